import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 18: the training screen's two lessons and free practice, and the first match as tutorial. */
public class TrainingTest {
    static void message(int text) {
        assertTrue("message " + text, Phone.waitFor(() -> {
            if (MatchState.activeMode > 100 || MatchState.activeMode == 2 && MatchState.stateStep == 4) {
                Phone.press(Phone.FIRE); // skip the intro, kick off
            }
            return MatchState.tutorialOpen && MatchState.tutorialText == text;
        }, 40000));
        Phone.waitFor(() -> GameCanvas.gameTime > MatchState.holdUntil, 3000);
        Phone.press(Phone.FIRE);
        assertTrue("closed", Phone.waitFor(() -> !MatchState.tutorialOpen, 1000));
    }

    static void play(int row) {
        Phone.select(row);
        Phone.press(Phone.FIRE);
        assertTrue("row " + row, Phone.waitFor(() -> GameCanvas.state == 4, 30000));
    }

    @Test
    public void playsEachLessonAndFreePractice() {
        Phone.toMainMenu();
        Phone.select(6);
        Phone.press(Phone.FIRE);
        assertTrue("training", Phone.at(131));
        int[][] lessons = {{233, 234}, {246, 247}};
        for (int lesson = 0; lesson < 2; lesson++) {
            play(lesson);
            assertEquals(6, GameCanvas.playMode);
            assertEquals(lesson, MatchState.lessonIndex);
            message(lessons[lesson][0]);
            message(lessons[lesson][1]);
            Phone.press(Phone.SOFT_LEFT); // help shows the message again
            assertTrue(MatchState.tutorialOpen);
            Phone.press(Phone.SOFT_RIGHT); // the lesson ends
            assertTrue("back to training", Phone.at(131));
        }

        play(2);
        assertEquals("free practice", 2, GameCanvas.playMode);
        Phone.pause();
        Phone.select(2); // rows: resume, options, quit match, exit game
        Phone.fire(124);
        assertEquals(0, Phone.get("promptMode"));
        Phone.select(0);
        Phone.press(Phone.FIRE);
        assertTrue("back to training", Phone.at(131));

        // The first match from the main menu runs as the tutorial; the right soft key skips it.
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("main menu", Phone.at(101));
        Phone.select(0);
        Phone.press(Phone.FIRE, 2);
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 4, 30000));
        assertEquals("tutorial", 6, GameCanvas.playMode);
        assertTrue("real match", Phone.waitFor(() -> {
            Phone.press(MatchState.activeMode > 100 ? Phone.FIRE : Phone.SOFT_RIGHT);
            return GameCanvas.playMode == 0;
        }, 20000));
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 4, 2000));
    }
}
