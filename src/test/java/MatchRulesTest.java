import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * The referee's rules, run by the match's own code on the game's thread between two frames: a
 * ball over a goal line between the posts is a goal for the side attacking that end, outside them
 * a goal kick or a corner; after a goal the side that conceded kicks off from the centre.
 */
public class MatchRulesTest {
    static void onGameThread(Runnable r) {
        Throwable[] failed = new Throwable[1];
        boolean[] done = new boolean[1];
        Display.getDisplay(RealFootball.midlet).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failed[0] = t;
            }
            done[0] = true;
        });
        assertTrue(Phone.waitFor(() -> done[0], 5000));
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
    }

    static void ballAt(int x, int y, int side) {
        Assets2.placeBall(x, y);
        Assets.ballHolder = null;
        MatchState.lastTouchSide = side;
        MatchState.livePlay(Assets2.ballSprite);
    }

    @Test
    public void goalsOutsAndTheRestart() {
        Phone.toMainMenu();
        GameCanvas.matchesPlayed = 2; // no tutorial
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 4 && MatchState.activeMode == 101, 30000));
        onGameThread(() -> {
            assertTrue(MatchState.homeTeam.attacksRight); // home attacks +x
            ballAt(Assets.GOAL_X + 512, 4000, 0);
            assertEquals("goal for home", 1, MatchState.homeTeam.score);
            assertEquals(1, MatchState.activeMode);
            assertEquals("away kicks off next", 1, MatchState.kickingSide);
            ballAt(-Assets.GOAL_X - 512, -4000, 0);
            assertEquals("own goal at -x counts for away", 1, MatchState.awayTeam.score);
            assertEquals(0, MatchState.kickingSide);
            ballAt(Assets.GOAL_X + 512, 20000, 0);
            assertEquals("home put it out at +x: goal kick", 3, MatchState.activeMode);
            assertEquals(1, MatchState.setPieceSide);
            ballAt(Assets.GOAL_X + 512, 20000, 1);
            assertEquals("away put it out at its own end: corner", 4, MatchState.activeMode);
            assertEquals(0, MatchState.kickingSide);
            assertEquals(2, MatchState.homeTeam.score + MatchState.awayTeam.score);

            MatchState.enterMode(1, 1, 0, 0);
            MatchState.stateStep = 2;
            MatchState.replayOver = true; // the replay is over
            MatchState.tick();
            assertEquals("kick-off", 2, MatchState.activeMode);
            assertEquals(0, Assets2.ballSprite.posX);
            assertEquals(0, Assets2.ballSprite.posY);
            assertSame(MatchState.awayTeam, MatchState.taker.owner);
        });
        assertTrue(Phone.waitFor(() -> MatchState.stateStep == 4, 8000));
        assertSame("the away side takes the kick-off", MatchState.awayTeam, Assets.ballHolder.owner);
    }
}
