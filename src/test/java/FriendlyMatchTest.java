import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Jobs 6-9, 11 and 12 as a new player meets them: main-menu entry 1, the friendly settings, two
 * team picks, the kit choice, the line-up and the pre-match menu, the tactics, then "play" and the
 * loading screen with its tips up to the kick-off, each value read where the match uses it.
 */
public class FriendlyMatchTest {
    static Object get(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
        }
    }

    static void onScreen(String what, int screen) {
        assertTrue(what, Phone.waitFor(() -> GameCanvas.state == 2 && GameCanvas.fadeLevel == screen, 3000));
    }

    @Test
    public void setsUpAndStartsTheChosenFriendly() {
        Phone.start();
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 9, 60000));
        press(Phone.DOWN, 1);
        press(Phone.FIRE, 2);
        Phone.waitFor(() -> GameCanvas.state == 2 && GameCanvas.fadeLevel == 101, 5000);
        press(Phone.DOWN, 1);
        press(Phone.FIRE, 1);
        onScreen("entry 1: friendly settings", 102);
        press(Phone.SOFT_LEFT, 1);
        onScreen("back to the main menu", 101);
        press(Phone.FIRE, 1);
        onScreen("entry 1 again", 102);

        // J6: length 5 -> 10 -> 7 min, difficulty wraps easy -> hard, extra time off, dark pitch.
        press(Phone.RIGHT, 2);
        press(Phone.LEFT, 1);
        press(Phone.DOWN, 1);
        press(Phone.LEFT, 1);
        press(Phone.DOWN, 1);
        press(Phone.RIGHT, 1);
        press(Phone.DOWN, 1);
        press(Phone.LEFT, 1);
        press(Phone.FIRE, 1);
        onScreen("team selection", 103);
        assertEquals("7 minutes of play", 7 * 60000, get("mapScale"));
        assertEquals("hard", 3, GameCanvas.pickByMode(1, 2, 3));
        assertEquals("no extra time or penalties", false, get("firstHalfFlag"));
        assertEquals("dark pitch tiles", 1, GameCanvas.iconIndex);

        // J7: team 55 is locked and refused; 56 home, then card 0 away; back steps one pick.
        press(Phone.LEFT, 17);
        press(Phone.FIRE, 1);
        assertEquals("locked team refused", 0, get("cursorRow2"));
        press(Phone.RIGHT, 1);
        press(Phone.FIRE, 1);
        assertEquals("second pick", 1, get("cursorRow2"));
        press(Phone.SOFT_LEFT, 1);
        assertEquals("back to the first pick", 0, get("cursorRow2"));
        press(Phone.FIRE, 2);
        onScreen("kit choice", 104);
        assertArrayEquals(new int[] {56, 0}, (int[]) get("glyphIndices"));

        // J8: both second kits (white shirts) clash, so the radar paints the away side grey.
        press(Phone.LEFT, 1);
        assertEquals(3, GameCanvas.cursorPosition);
        press(Phone.FIRE, 1);
        onScreen("line-up", 109);
        assertEquals(0x808080, GameCanvas.awayColor);
        press(Phone.SOFT_LEFT, 1);
        onScreen("back to the kits", 104);
        press(Phone.FIRE, 1);

        // J9 and J11: pre-match menu, tactics (formation +1, style "attack"), back there.
        press(Phone.FIRE, 1);
        onScreen("pre-match menu", 108);
        press(Phone.SOFT_LEFT, 1);
        onScreen("back to the line-up", 109);
        press(Phone.FIRE, 1);
        press(Phone.DOWN, 2);
        press(Phone.FIRE, 1);
        onScreen("tactics", 107);
        int formation = (GameCanvas.cameraAngle + 1) % GameCanvas.formCount;
        press(Phone.RIGHT, 1);
        press(Phone.DOWN, 1);
        press(Phone.RIGHT, 1);
        press(Phone.SOFT_LEFT, 1);
        onScreen("tactics applied", 108);
        assertEquals(formation, MatchState.playerA.value);
        assertEquals("lines up", -4, MatchState.playerA.offsetX);
        assertEquals("lines closer", -4, MatchState.playerA.offsetY);

        // J12: play -> loading with three tips (never tip 13) -> kick-off.
        press(Phone.FIRE, 1);
        assertTrue("loading", Phone.waitFor(() -> GameCanvas.state == 6, 2000));
        for (int tip : (int[]) get("indexMap")) {
            assertTrue(tip >= 0 && tip <= 17 && tip != 13);
        }
        assertTrue("match", Phone.waitFor(() -> GameCanvas.state == 4, 30000));
        assertEquals("the first matches are the tutorial", 6, GameCanvas.gameMode2);
        assertArrayEquals(new int[] {56, 0}, (int[]) get("glyphIndices"));
        assertArrayEquals("home second kit", new int[] {0, 8, 0}, Player2.kits[0]);
        assertArrayEquals("away second kit", new int[] {0, 2, 0}, Player2.kits[1]);
        assertEquals(7 * 60000, get("mapScale"));
        assertEquals(formation, MatchState.playerA.value);
    }
}
