import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Text in a match, drawn by the game's own code on its thread: the team names that renderText
 * writes for the match's banners show punctuation as drawText does, and a message longer than
 * three lines scrolls up one 9 px line a step.
 */
public class MatchTextTest {
    @Test
    public void bannerNamesShowPunctuation() {
        Phone.toMainMenu();
        MatchRulesTest.onGameThread(() -> {
            int[] banner = GameCanvas.renderText("A.", 3, 1, 0x3060C0);
            int w = banner[banner.length - 3], h = banner[banner.length - 2];
            // renderText centres the text and puts the 11 px glyph row 2 px down.
            int x = w / 2 - ((Integer) Phone.call("measureText", "A.", 0)).intValue() / 2;
            Image expected = Image.createImage(w, h);
            Graphics g = expected.getGraphics();
            g.setColor(0x3060C0);
            g.fillRect(0, 0, w, h);
            Phone.call("drawText", g, "A.", x, 2, 0, 0, 0);
            int[] want = new int[w * h];
            expected.getRGB(want, 0, w, 0, 0, w, h);
            assertArrayEquals(want, Arrays.copyOf(banner, w * h));
        });
    }

    @Test
    public void longMessageScrollsALineAStep() {
        Phone.toMainMenu();
        MatchRulesTest.onGameThread(() -> {
            Object screen = Phone.get("graphics");
            String text = GameCanvas.currentText;
            int tick = GameCanvas.overlayTick, labelY = GameCanvas.labelY;
            try {
                GameCanvas.currentText = "ONE^TWO^THREE^FOUR^FIVE";
                // As the match draws it: two extra lines share 80 - 3 - 4 - 10 ticks, 31 a step.
                int[] held = scrolled(3 + 10 + 5); // step 0 after its four moving ticks
                assertFalse("the text moved", Arrays.equals(scrolled(3 + 10), held));
                assertArrayEquals("step 1 starts where step 0 held", held, scrolled(3 + 10 + 31));
            } finally {
                Phone.set("graphics", screen);
                GameCanvas.currentText = text;
                GameCanvas.overlayTick = tick;
                GameCanvas.labelY = labelY;
            }
        });
    }

    static int[] scrolled(int tick) {
        Image image = Image.createImage(130, 130);
        Graphics g = image.getGraphics();
        g.setColor(8355711); // the message bar's grey
        g.fillRect(0, 0, 130, 130);
        Phone.set("graphics", g);
        GameCanvas.overlayTick = tick;
        GameCanvas.drawScrollingText(GameCanvas.currentText, 30, 88, 80, 3, 4, 2);
        int[] rgb = new int[130 * 130];
        image.getRGB(rgb, 0, 130, 0, 0, 130, 130);
        return rgb;
    }
}
