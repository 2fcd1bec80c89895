import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The key codes in the code: 0-4-1-7 on the main menu turns on cheat mode; then in a match '*'
 * opens the debug menu: 2 and 3 score for a side, 1 ("power cut") ends the match. (0-1-3-0: UnlockTest.) */
public class CheatTest {
    static final int ZERO = 48, ONE = 49, THREE = 51, SEVEN = 55, STAR = 42;

    static void debugKey(int key) {
        Phone.press(STAR);
        assertEquals("debug menu", true, Phone.get("debugMenuOn"));
        Phone.press(key);
        assertEquals(false, Phone.get("debugMenuOn"));
    }

    @Test
    public void cheatModeAndDebugKeys() {
        Phone.toMainMenu();
        for (int key : new int[] {ZERO, Phone.LEFT, ONE, SEVEN}) {
            Phone.press(key);
        }
        assertEquals("cheat mode", true, Phone.get("cheatOn"));

        GameCanvas.matchesPlayed = 2;
        Phone.select(0);
        Phone.press(Phone.FIRE, 2);
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 4, 30000));
        Phone.live();
        debugKey(Phone.UP); // 2: a goal for the home side, then kick-off
        assertEquals(1, MatchState.teams[0].score);
        assertTrue(Phone.waitFor(() -> MatchState.activeMode == 2, 2000));
        Phone.live();
        debugKey(THREE); // 3: a goal for the away side
        assertEquals(1, MatchState.teams[1].score);
        Phone.live();
        debugKey(ONE); // 1: power cut, the match ends
        assertTrue("result", Phone.at(106));
    }
}
