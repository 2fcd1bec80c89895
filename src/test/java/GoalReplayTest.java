import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: a goal, its celebration, the instant replay (5 pauses, 4/6 step) and its pause menu. */
public class GoalReplayTest {
    @Test
    public void goalShowsCelebrationAndReplay() {
        Phone.toMatch();
        Phone.live(); // skip the intro
        // Play on until the replay buffer has filled and wrapped. Only live play is recorded, so
        // a restart (the ball put out by the CPU) is taken with 5.
        assertTrue("the buffer wraps", Phone.waitFor(() -> {
            if (MatchState.activeMode != 0) {
                Phone.press(Phone.FIRE);
            }
            return GameCanvas.hasRecording && GameCanvas.replayStart > 0;
        }, 60000));
        assertTrue("goal", Phone.waitFor(() -> { // the ball into the net
            Assets.ballHolder = null;
            Assets2 ball = Assets2.ballSprite;
            ball.velX = ball.velY = ball.velZ = 0;
            ball.posY = ball.posZ = 0;
            ball.posX = Assets.GOAL_X + 2048;
            return MatchState.activeMode == 1;
        }, 5000));
        assertEquals(1, MatchState.teams[0].score + MatchState.teams[1].score);
        assertTrue("celebration", Phone.waitFor(() -> MatchState.activeMode == 103, 15000));
        assertEquals(GameCanvas.texts[280], GameCanvas.currentText);
        Phone.press(Phone.FIRE);
        assertTrue("replay", Phone.at(50));
        assertTrue("the buffer wrapped", GameCanvas.hasRecording && GameCanvas.replayStart > 0);

        Phone.press(Phone.FIRE); // 5 pauses
        assertFalse(GameCanvas.replayPlaying);
        int at = GameCanvas.replayPos;
        Phone.frames(5);
        assertEquals("paused", at, GameCanvas.replayPos);
        Phone.press(Phone.RIGHT); // 6 steps on
        assertTrue(GameCanvas.replayPos != at);
        // 4 held steps back to the oldest stored frame and stops there.
        Phone.display().keyPressed(Phone.LEFT);
        Phone.frames(80);
        Phone.display().keyReleased(Phone.LEFT);
        assertEquals("rewound to the oldest frame", GameCanvas.replayStart, GameCanvas.replayPos);

        // Hidden during the replay: its own pause menu, "resume replay" goes back.
        Phone.interrupt();
        assertTrue("replay pause menu", Phone.at(52));
        Phone.press(Phone.FIRE);
        assertTrue("resume replay", Phone.at(50));

        Phone.press(Phone.SOFT_RIGHT); // leave
        assertTrue("kick-off", Phone.waitFor(() -> GameCanvas.state == 4 && MatchState.activeMode == 2, 5000));
    }
}
