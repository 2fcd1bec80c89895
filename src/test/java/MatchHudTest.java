import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Issue 10 in a quick match: the match gets the quick match's 3 minutes, the pause arrow is in
 * the bottom-right corner in live play and not in the intro, and the line under the gauge names
 * the player under control, also after the control passes to another.
 */
public class MatchHudTest {
    /** Whether the 7 x 4 corner where the arrow goes is all the HUD sheet's colour (white). */
    static boolean arrowShown() {
        BufferedImage screen = Phone.screen();
        for (int y = 125; y < 129; y++) {
            for (int x = 122; x < 129; x++) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the status line (statusLineImage) holds the controlled player's name as the game
     *  writes its text on black. */
    static boolean lineNamesControlled() {
        Assets controlled = Assets.humanPlayer;
        if (controlled == null) {
            return false;
        }
        Image expected = Image.createImage(64, 5);
        Graphics g = expected.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 64, 5);
        Phone.call("drawText", g, GameCanvas.lineupNames[controlled.teamIndex], 32, 0, 1, 1, 0);
        int[] want = new int[64 * 5];
        int[] line = new int[64 * 5];
        expected.getRGB(want, 0, 64, 0, 0, 64, 5);
        ((Image) Phone.get("statusLineImage")).getRGB(line, 0, 64, 0, 0, 64, 5);
        return Arrays.equals(want, line);
    }

    @Test
    public void quickMatchHudAndLength() {
        Phone.toMainMenu();
        Phone.set("matchLengthMs", 20 * 60 * 1000); // as after a 20-minute friendly
        Phone.toMatch();
        assertEquals("3 minutes", 3 * 60 * 1000, Phone.num("matchLengthMs"));
        assertTrue(Phone.waitFor(() -> MatchState.activeMode == 101, 10000));
        Phone.frames(2);
        assertFalse("no arrow in the intro", arrowShown());

        Phone.live();
        assertTrue("arrow in live play", Phone.waitFor(MatchHudTest::arrowShown, 5000));
        assertTrue("line names the controlled player", Phone.waitFor(MatchHudTest::lineNamesControlled, 5000));
        Assets first = Assets.humanPlayer;
        assertTrue("control passes", Phone.waitFor(() -> {
            // Turned to his own half, the player with the ball passes back to a team mate.
            Phone.press(Phone.LEFT);
            Phone.press(Phone.FIRE);
            return MatchState.activeMode == 0 && Assets.humanPlayer != null && Assets.humanPlayer != first;
        }, 60000));
        assertTrue("the line follows", Phone.waitFor(MatchHudTest::lineNamesControlled, 5000));
    }
}
