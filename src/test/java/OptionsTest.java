import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/** Job 27: the options (screen 120) and the default match settings, kept in the record store game_sav. */
public class OptionsTest {
    @Test
    public void optionsChangeWithTheKeysAndAreKeptAfterARestart() throws Exception {
        Phone.start();
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 9, 60000));
        Phone.press(Phone.DOWN); // sound "no"
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 8, 5000));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> GameCanvas.fadeLevel == 101, 5000));
        for (int i = 0; i < 7; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals("options", 120, GameCanvas.fadeLevel);
        Phone.press(Phone.RIGHT); // popups on -> off
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT); // radar off -> on
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT); // sound off -> on
        assertEquals(false, get("showPopup"));
        assertEquals(true, get("highlight"));
        assertEquals(true, get("autoSave"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("help", 121, GameCanvas.fadeLevel);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(120, GameCanvas.fadeLevel);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals("trophies", 125, GameCanvas.fadeLevel);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(120, GameCanvas.fadeLevel);
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals("default match settings", 102, GameCanvas.fadeLevel);
        Phone.press(Phone.RIGHT); // length 5 -> 7 minutes
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT); // next difficulty
        Phone.press(Phone.FIRE); // saves game_sav
        assertEquals(120, GameCanvas.fadeLevel);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.fadeLevel);

        // A restart: the settings in memory are forgotten, then read back as start-up does.
        set("showPopup", true);
        set("defaultIndex", 1);
        GameCanvas.defaultSelect = 0;
        Method load = GameCanvas.class.getDeclaredMethod("saveSettings", boolean.class);
        load.setAccessible(true);
        load.invoke(null, false);
        assertEquals(false, get("showPopup"));
        assertEquals(2, get("defaultIndex"));
        assertEquals(1, GameCanvas.defaultSelect);
    }

    private static Object get(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(String name, Object value) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
