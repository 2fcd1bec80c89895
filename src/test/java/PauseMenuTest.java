import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 14: the pause menu in a match, each row, and the phone hiding the canvas (hideNotify). */
public class PauseMenuTest {
    static void toMatch() {
        Phone.start();
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 9, 60000));
        FriendlyMatchTest.press(Phone.DOWN, 1);
        FriendlyMatchTest.press(Phone.FIRE, 2);
        Phone.waitFor(() -> GameCanvas.state == 2 && GameCanvas.fadeLevel == 101, 5000);
        GameCanvas.accelX = 2; // no tutorial
        FriendlyMatchTest.press(Phone.FIRE, 2); // quick match, kits
        assertTrue("match", Phone.waitFor(() -> GameCanvas.state == 4, 30000));
    }

    static void pause() {
        assertTrue("pause menu", Phone.waitFor(() -> {
            Phone.press(MatchState.activeMode > 100 ? Phone.FIRE : Phone.SOFT_RIGHT);
            return GameCanvas.state == 2 && GameCanvas.fadeLevel == 3;
        }, 20000));
    }

    static void select(int row) {
        for (int i = 0; i < 12 && (int) FriendlyMatchTest.get("selectedIndex") != row; i++) {
            Phone.press(Phone.DOWN);
        }
    }

    static void pick(int row, int screen) {
        select(row);
        Phone.press(Phone.FIRE);
        FriendlyMatchTest.onScreen("row " + row, screen);
    }

    @Test
    public void eachPauseEntryDoesWhatItSays() {
        toMatch();
        pause();
        Phone.press(Phone.FIRE);
        assertTrue("resume", Phone.waitFor(() -> GameCanvas.state == 4 && !GameCanvas.editMode, 2000));
        pause();
        pick(2, 107); // tactics
        Phone.press(Phone.SOFT_LEFT);
        FriendlyMatchTest.onScreen("tactics -> pause", 3);
        pick(3, 120); // options
        Phone.press(Phone.SOFT_LEFT);
        FriendlyMatchTest.onScreen("options -> pause", 3);
        for (int prompt = 0; prompt < 2; prompt++) { // quit match, exit game: "no" keeps playing
            pick(4 + prompt, 124);
            assertEquals(prompt, FriendlyMatchTest.get("promptMode"));
            select(1);
            Phone.press(Phone.FIRE);
            FriendlyMatchTest.onScreen("no -> pause", 3);
        }
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("back resumes", Phone.waitFor(() -> GameCanvas.state == 4, 2000));

        // A call hides the canvas: the match is paused on the first row.
        Display display = Display.getDisplay(RealFootball.midlet);
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form("call"));
        Phone.waitFor(() -> false, 1000);
        display.setCurrent(canvas);
        FriendlyMatchTest.onScreen("hidden -> pause", 3);
        assertEquals(0, FriendlyMatchTest.get("selectedIndex"));

        pick(4, 124);
        select(0);
        Phone.press(Phone.FIRE); // yes: the match is dropped
        assertTrue("main menu", Phone.waitFor(() -> GameCanvas.state == 2 && GameCanvas.fadeLevel == 101, 30000));
    }
}
