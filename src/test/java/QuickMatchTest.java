import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Issue 3 as a player meets it: quick match from the main menu, the tutorial skipped with the
 * right soft key, the intro, the kick-off, the controlled player run at the goal with the keys
 * and a shot with 5, the goal on the scoreboard and in the events, the restart by the side that
 * conceded, half-time, full time, the result screen and back to the main menu with the record.
 * The clock runs in real time (3 minutes a match), so the test moves it on at each half.
 */
public class QuickMatchTest {
    static final int[] KEY_BY_FACING = {49, 50, 51, 54, 57, 56, 55, 52};
    static int held;

    static void hold(int key) {
        if (key != held) {
            if (held != 0) MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(held);
            if (key != 0) MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            held = key;
        }
        Phone.frames(1);
    }

    static boolean mode(int m, long ms) {
        return Phone.waitFor(() -> GameCanvas.state == 4 && MatchState.activeMode == m, ms);
    }

    @Test
    public void playsAQuickMatchToTheResult() throws Exception {
        Phone.toMainMenu();
        Phone.press(Phone.FIRE); // quick match
        Phone.press(Phone.FIRE); // kits
        assertTrue("tutorial", Phone.waitFor(() -> GameCanvas.state == 4 && GameCanvas.playMode == 6, 30000));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue("stadium intro", mode(101, 3000));
        assertTrue("line-ups", Phone.waitFor(() -> { Phone.press(Phone.FIRE); return MatchState.activeMode == 102; }, 5000));
        assertTrue("kick-off", Phone.waitFor(() -> { Phone.press(Phone.FIRE); return MatchState.activeMode == 2; }, 5000));
        assertTrue(Phone.waitFor(() -> MatchState.stateStep == 4, 8000));
        assertEquals("the home side kicks off", 0, Assets.ballHolder.owner.sideIndex);
        Phone.press(Phone.FIRE);
        assertTrue("live play", mode(0, 2000));

        // Run at the goal the home side attacks (+x) and shoot when the aim marker is inside a post.
        long end = System.currentTimeMillis() + 120000;
        while (MatchState.homeTeam.score == 0 && System.currentTimeMillis() < end) {
            // The half lasts 90 real seconds and the ends swap after it, so the run stays in it,
            // and the away outfield players are kept off the ball, so it does not hang on tackles.
            GameCanvas.periodElapsed = Math.min(GameCanvas.periodElapsed, 60000);
            for (int i = 1; i < 11; i++) {
                MatchState.awayTeam.squad[i].kickWait = 8;
            }
            Assets me = Assets.humanPlayer;
            Assets2 ball = Assets2.ballSprite;
            if (MatchState.activeMode != 0 || me == null) {
                hold(0);
                Phone.press(Phone.FIRE);
            } else if (Assets.ballHolder == me) {
                int aim = GameCanvas.aimMarkerX - GameCanvas.aimBarX;
                if (me.posX > 90000 && (aim == 9 || aim == 27)) {
                    hold(53);
                    Phone.frames(6);
                    hold(0);
                } else {
                    hold(me.posX > 120000 ? 0 : KEY_BY_FACING[Assets.facingOf(125000 - me.posX, -me.posY)]);
                }
            } else {
                hold(KEY_BY_FACING[Assets.facingOf(ball.posX - me.posX, ball.posY - me.posY)]);
                if (Assets.ballHolder != null && Assets.dist(ball.posX - me.posX, ball.posY - me.posY) < 2500) {
                    Phone.press(Phone.FIRE); // tackle
                }
            }
        }
        hold(0);
        assertEquals("a home goal", 1, MatchState.homeTeam.score);
        int goal = MatchState.awayTeam.score; // the away side may have scored first
        byte[] events = (byte[]) Phone.get("goalRecords");
        assertEquals("recorded for the home side", 0, events[goal * 5]);
        assertEquals("minute", GameCanvas.clockMinutes, events[goal * 5 + 3]);
        assertEquals("the goal", 1, MatchState.activeMode);
        // The celebration, the goal panel and the replay, then the away side kicks off.
        assertTrue("restart", Phone.waitFor(() -> {
            Phone.press(Phone.FIRE);
            return GameCanvas.state == 4 && MatchState.activeMode == 2;
        }, 30000));
        assertEquals("by the side that conceded", 1, MatchState.kickingSide);

        // Half-time: the clock is moved on by half the match length.
        assertTrue(mode(0, 10000));
        GameCanvas.periodElapsed += 90000;
        assertTrue("half-time", mode(9, 5000));
        assertTrue("second half", Phone.waitFor(() -> { Phone.press(Phone.FIRE); return MatchState.activeMode == 2; }, 15000));
        assertEquals(2, GameCanvas.matchPeriod);
        assertTrue("ends swapped", !MatchState.homeTeam.attacksRight && MatchState.awayTeam.attacksRight);
        assertTrue(Phone.waitFor(() -> { Phone.press(Phone.FIRE); return MatchState.activeMode == 0; }, 10000));
        GameCanvas.periodElapsed += 90000;
        assertTrue("full time", mode(9, 5000));
        assertTrue("result screen", Phone.waitFor(() -> {
            Phone.press(Phone.FIRE);
            return GameCanvas.state == 2 && GameCanvas.menuScreen == 106;
        }, 20000));
        byte[] record = (byte[]) Phone.get("teamResults");
        int team = ((int[]) Phone.get("matchTeams"))[0];
        // Three counters per team: won, drawn, lost.
        int kind = 3 * team + Integer.signum(MatchState.awayTeam.score - MatchState.homeTeam.score) + 1;
        int before = record[kind];
        Phone.frames(10);
        Phone.press(Phone.FIRE);
        assertEquals("main menu", 101, GameCanvas.menuScreen);
        assertEquals("the result kept", before + 1, record[kind]);
    }
}
