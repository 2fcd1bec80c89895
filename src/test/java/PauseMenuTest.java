import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 14: the pause menu in a match, each row, and the phone hiding the canvas (hideNotify). */
public class PauseMenuTest {
    static void pick(int row, int screen) {
        Phone.select(row);
        Phone.press(Phone.FIRE);
        assertTrue("row " + row, Phone.at(screen));
    }

    @Test
    public void eachPauseEntryDoesWhatItSays() {
        Phone.toMatch();
        Phone.pause();
        Phone.press(Phone.FIRE);
        assertTrue("resume", Phone.waitFor(() -> GameCanvas.state == 4 && !GameCanvas.matchPaused, 2000));
        Phone.pause();
        pick(2, 107); // tactics
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("tactics -> pause", Phone.at(3));
        pick(3, 120); // options
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("options -> pause", Phone.at(3));
        for (int prompt = 0; prompt < 2; prompt++) { // quit match, exit game: "no" keeps playing
            pick(4 + prompt, 124);
            assertEquals(prompt, Phone.get("promptMode"));
            Phone.select(1);
            Phone.press(Phone.FIRE);
            assertTrue("no -> pause", Phone.at(3));
        }
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("back resumes", Phone.waitFor(() -> GameCanvas.state == 4, 2000));

        // A call hides the canvas: the match is paused on the first row.
        Phone.interrupt();
        assertTrue("hidden -> pause", Phone.at(3));
        assertEquals(0, Phone.get("selectedIndex"));

        pick(4, 124);
        Phone.select(0);
        Phone.press(Phone.FIRE); // yes: the match is dropped
        assertTrue("main menu", Phone.at(101));
    }
}
