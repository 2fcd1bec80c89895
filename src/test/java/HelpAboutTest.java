/*
 * Opens help from the options and about from the main menu, and checks that each one's text
 * scrolls up by itself inside its box. The about test also reads the JAD file named by the "jad"
 * system property and expects its MIDlet-Version to be the version the game holds. Both tests use
 * the shared check for scrolling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** Jobs 28 and 29: help (screen 121, from the options) and about (screen 119), texts scrolling in a box. */
public class HelpAboutTest {
    @Test
    public void helpScrollsItsText() {
        Phone.toMainMenu();
        // Main-menu entry 7 opens the options; three DOWN presses reach the row that opens help,
        // screen 121.
        Phone.select(7);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        assertEquals(121, GameCanvas.menuScreen);
        assertScrolls();
        // FIRE leaves help for the options screen, 120.
        Phone.press(Phone.FIRE);
        assertEquals(120, GameCanvas.menuScreen);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.menuScreen);
    }

    @Test
    public void aboutScrollsItsTextWithTheVersion() throws Exception {
        Phone.toMainMenu();
        Phone.select(9);
        Phone.press(Phone.FIRE);
        assertEquals(119, GameCanvas.menuScreen);
        assertScrolls();
        Properties jad = new Properties(); // "Name: value" lines, as in the jar's manifest
        // Without the "jad" system property the path is null and the stream constructor throws
        // NullPointerException.
        try (FileInputStream in = new FileInputStream(System.getProperty("jad"))) {
            jad.load(in);
        }
        assertEquals("appended to the about text", jad.getProperty("MIDlet-Version"), Phone.get("version"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.menuScreen);
    }

    /** The text box (x 1..124, y 26..87) moves up by itself. */
    private static void assertScrolls() {
        int top = (Integer) Phone.get("scrollTop");
        // Pixels of the 124 x 62 box, read with a scan width of 124, for comparison after ten
        // frames.
        int[] before = Phone.screen().getRGB(1, 26, 124, 62, null, 0, 124);
        Phone.frames(10);
        assertTrue("text moves up", (Integer) Phone.get("scrollTop") < top);
        assertFalse("box redrawn", Arrays.equals(before, Phone.screen().getRGB(1, 26, 124, 62, null, 0, 124)));
    }
}
