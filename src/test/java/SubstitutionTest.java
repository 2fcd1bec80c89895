import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 10 during a match: the pause menu's line-up screen shows the substitutes under the pitch,
 * swaps a starter for a substitute, at most three changes are allowed in a match, and a player who
 * went off cannot come back.
 */
public class SubstitutionTest {
    @Test
    public void substitutesDuringAMatch() {
        Phone.toMatch(); // quick match, kits
        Phone.pause();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue("substitutions", GameCanvas.menuScreen == 105 && GameCanvas.matchPaused);
        // The five substitutes are dots in their kind's colour along the foot of the pitch (the
        // screen is drawn 7 px down), 4 px apart.
        Phone.frames(2);
        for (int k = 0; k < 5; k++) {
            int rgb = Phone.screen().getRGB(106 + 4 * k, 61) & 0xFFFFFF;
            assertTrue("substitute " + k, rgb == 0x22AA33 || rgb == 0xDD2222 || rgb == 0x2244CC);
        }

        // Keys: mark row 2, move to bench row 12, swap (each press moves two rows while held).
        String on = GameCanvas.squadNames[0][12];
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.FIRE);
        assertSame(on, GameCanvas.squadNames[0][2]);
        assertEquals(12, GameCanvas.lineUpOrder[2]);

        // Two more changes are allowed, a fourth is undone.
        GameCanvas.swapRows(4, 13);
        GameCanvas.swapRows(6, 14);
        String starter = GameCanvas.squadNames[0][8];
        GameCanvas.swapRows(8, 15);
        assertSame("fourth change refused", starter, GameCanvas.squadNames[0][8]);
        assertEquals(15, GameCanvas.lineUpOrder[15]);
        GameCanvas.commitSubstitutions();
        assertEquals("no changes left", 0, GameCanvas.subsLeft);
        String off = GameCanvas.squadNames[0][12];
        GameCanvas.swapRows(2, 12);
        assertSame("a player who went off stays off", off, GameCanvas.squadNames[0][12]);

        Phone.press(Phone.SOFT_LEFT);
        assertEquals("back to the pause menu", 3, GameCanvas.menuScreen);
        Phone.press(Phone.FIRE);
        assertTrue("play resumes", Phone.waitFor(() -> GameCanvas.state == 4, 2000));
        Phone.frames(5);
        assertSame("the substitute plays", on, GameCanvas.lineupNames[2]);
    }
}
