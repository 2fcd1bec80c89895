/*
 * Plays a penalty shoot-out through the emulated phone. startShootout picks main-menu entry 5,
 * confirms team selection and kits, and waits for mode 8 in period 99. The test then pauses and
 * feeds kick strings to penaltyResult through decidedAt. It resets the counters, re-enters mode 8
 * and resumes, and toResult plays on to result screen 106.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: main-menu entry 5 plays a penalty shoot-out to a winner; best of five, then sudden death. */
public class ShootoutTest {
    static void startShootout() {
        Phone.select(5);
        Phone.press(Phone.FIRE);
        assertTrue("team selection", Phone.at(103));
        Phone.press(Phone.FIRE, 2);
        assertTrue("kits", Phone.at(104));
        Phone.press(Phone.FIRE);
        assertTrue("shoot-out", Phone.waitFor(() -> GameCanvas.state == 4 && MatchState.activeMode == 8, 30000));
        assertEquals(99, GameCanvas.matchPeriod);
    }

    static void toResult() {
        assertTrue("result", Phone.waitFor(() -> {
            // Fire is pressed only at step 7 when side 0 kicks; the other kicks are left to the
            // game.
            if (MatchState.activeMode == 8 && MatchState.stateStep == 7 && MatchState.kickingSide == 0) {
                Phone.press(Phone.FIRE); // the player's kick
            }
            return GameCanvas.state == 2 && GameCanvas.menuScreen == 106;
        }, 300000));
    }

    // Kicks taken in turn (home first), 'o' scored: the kick that decides it, or 0.
    static int decidedAt(String kicks) {
        // Clears the counters and scores so each string is judged as a fresh shoot-out.
        MatchState.attemptCount = MatchState.penGoals[0] = MatchState.penGoals[1] = 0;
        MatchState.teams[0].score = MatchState.teams[1].score = 0;
        for (int i = 0; i < kicks.length(); i++) {
            // Mode 9 is how penaltyResult ends the shoot-out, so mode 8 is set again before each
            // kick. The side alternates 0, 1, 0 and so on, home first.
            MatchState.activeMode = 8;
            MatchState.kickingSide = i % 2;
            MatchState.penaltyResult(kicks.charAt(i) == 'o');
            if (MatchState.activeMode == 9) {
                return i + 1;
            }
        }
        return 0;
    }

    @Test
    public void playsAShootoutToAWinner() {
        Phone.toMainMenu();
        startShootout();

        // The rules, with the shoot-out paused; then it starts again as advancePhase starts it.
        Phone.pause();
        assertEquals("3-0 after three each", 6, decidedAt("oxoxox"));
        assertEquals("level after five each", 0, decidedAt("oooooooooo"));
        assertEquals("sudden death: home scores, away misses", 12, decidedAt("ooooooooooox"));
        assertTrue(MatchState.teams[0].score > MatchState.teams[1].score);
        assertEquals("sudden death: away wins", 14, decidedAt("ooooooooooooxo"));
        assertEquals(7, MatchState.penGoals[1]);
        // An empty string only zeroes the counters before the shoot-out is re-entered.
        decidedAt("");
        MatchState.enterMode(8, 0, 105216, 256);
        // Leaves the pause menu, so the restarted shoot-out runs.
        Phone.press(Phone.SOFT_LEFT);

        toResult();
        assertTrue("a winner", MatchState.teams[0].score != MatchState.teams[1].score);
        assertTrue("at least three kicks each", MatchState.attemptCount >= 6);
        Phone.press(Phone.FIRE);
        assertTrue("main menu", Phone.at(101));
    }
}
