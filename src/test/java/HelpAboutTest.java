import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** Jobs 28 and 29: help (screen 121, from the options) and about (screen 119), texts scrolling in a box. */
public class HelpAboutTest {
    @Test
    public void helpScrollsItsText() throws Exception {
        toMenuEntry(7);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals(121, GameCanvas.fadeLevel);
        assertScrolls();
        Phone.press(Phone.FIRE);
        assertEquals(120, GameCanvas.fadeLevel);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.fadeLevel);
    }

    @Test
    public void aboutScrollsItsTextWithTheVersion() throws Exception {
        toMenuEntry(9);
        Phone.press(Phone.FIRE);
        assertEquals(119, GameCanvas.fadeLevel);
        assertScrolls();
        Properties jad = new Properties(); // "Name: value" lines, as in the jar's manifest
        try (FileInputStream in = new FileInputStream(System.getProperty("jad"))) {
            jad.load(in);
        }
        assertEquals("appended to the about text", jad.getProperty("MIDlet-Version"), get("version"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.fadeLevel);
    }

    /** The text box (x 1..124, y 26..87) moves up by itself. */
    private static void assertScrolls() throws Exception {
        int top = (Integer) get("kickAdjust");
        int[] before = Phone.screen().getRGB(1, 26, 124, 62, null, 0, 124);
        Phone.frames(10);
        assertTrue("text moves up", (Integer) get("kickAdjust") < top);
        assertFalse("box redrawn", Arrays.equals(before, Phone.screen().getRGB(1, 26, 124, 62, null, 0, 124)));
    }

    private static void toMenuEntry(int entry) throws Exception {
        Phone.start();
        if (GameCanvas.fadeLevel != 101) {
            assertTrue(Phone.waitFor(() -> GameCanvas.state == 9, 60000));
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            assertTrue(Phone.waitFor(() -> GameCanvas.state == 8, 5000));
            Phone.press(Phone.FIRE);
            assertTrue(Phone.waitFor(() -> GameCanvas.fadeLevel == 101, 5000));
        }
        while ((Integer) get("selectedIndex") != entry) {
            Phone.press(Phone.DOWN);
        }
    }

    private static Object get(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
