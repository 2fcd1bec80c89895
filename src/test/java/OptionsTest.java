import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 27: the options (screen 120) and the default match settings, kept in the record store game_sav. */
public class OptionsTest {
    @Test
    public void optionsChangeWithTheKeysAndAreKeptAfterARestart() {
        Phone.toMainMenu();
        Phone.press(Phone.DOWN, 7);
        Phone.press(Phone.FIRE);
        assertEquals("options", 120, GameCanvas.menuScreen);
        Phone.press(Phone.RIGHT); // popups on -> off
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT); // radar off -> on
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT); // sound off -> on
        assertEquals(false, Phone.get("showPopup"));
        assertEquals(true, Phone.get("showRadar"));
        assertEquals(true, Phone.get("soundEnabled"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("help", 121, GameCanvas.menuScreen);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(120, GameCanvas.menuScreen);
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        assertEquals("trophies", 125, GameCanvas.menuScreen);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(120, GameCanvas.menuScreen);
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.FIRE);
        assertEquals("default match settings", 102, GameCanvas.menuScreen);
        Phone.press(Phone.RIGHT); // length 5 -> 7 minutes
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT); // next difficulty
        Phone.press(Phone.FIRE); // saves game_sav
        assertEquals(120, GameCanvas.menuScreen);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.menuScreen);

        // A restart: the settings in memory are forgotten, then read back as start-up does.
        Phone.set("showPopup", true);
        Phone.set("defaultDuration", 1);
        GameCanvas.defaultDifficulty = 0;
        Phone.call("syncGameSave", false); // load
        assertEquals(false, Phone.get("showPopup"));
        assertEquals(2, Phone.get("defaultDuration"));
        assertEquals(1, GameCanvas.defaultDifficulty);
    }
}
