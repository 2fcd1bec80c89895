import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 6-9, 11 and 12 as a new player meets them: main-menu entry 1, the friendly settings, two
 * team picks, the kit choice, the line-up and the pre-match menu, the tactics, then "play" and the
 * loading screen with its tips up to the kick-off, each value read where the match uses it.
 */
public class FriendlyMatchTest {
    @Test
    public void setsUpAndStartsTheChosenFriendly() {
        Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue("entry 1: friendly settings", Phone.at(102));
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("back to the main menu", Phone.at(101));
        Phone.press(Phone.FIRE);
        assertTrue("entry 1 again", Phone.at(102));

        // J6: length 5 -> 10 -> 7 min, difficulty wraps easy -> hard, extra time off, dark pitch.
        Phone.press(Phone.RIGHT, 2);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertTrue("team selection", Phone.at(103));
        assertEquals("7 minutes of play", 7 * 60000, Phone.get("matchLengthMs"));
        assertEquals("hard", 3, GameCanvas.pickByDifficulty(1, 2, 3));
        assertEquals("no extra time or penalties", false, Phone.get("extraTimeOn"));
        assertEquals("dark pitch tiles", 1, GameCanvas.pitchStyle);

        // J7: team 55 is locked and refused; 56 home, then card 0 away; back steps one pick.
        Phone.press(Phone.LEFT, 17);
        Phone.press(Phone.FIRE);
        assertEquals("locked team refused", 0, Phone.get("pickingSide"));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("second pick", 1, Phone.get("pickingSide"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("back to the first pick", 0, Phone.get("pickingSide"));
        Phone.press(Phone.FIRE, 2);
        assertTrue("kit choice", Phone.at(104));
        assertArrayEquals(new int[] {56, 0}, (int[]) Phone.get("matchTeams"));

        // J8: both second kits (white shirts) clash, so the radar paints the away side grey.
        Phone.press(Phone.LEFT);
        assertEquals(3, GameCanvas.kitChoice);
        Phone.press(Phone.FIRE);
        assertTrue("line-up", Phone.at(109));
        assertEquals(0x808080, GameCanvas.awayColor);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("back to the kits", Phone.at(104));
        Phone.press(Phone.FIRE);

        // J9 and J11: pre-match menu, tactics (formation +1, style "attack"), back there.
        Phone.press(Phone.FIRE);
        assertTrue("pre-match menu", Phone.at(108));
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("back to the line-up", Phone.at(109));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        assertTrue("tactics", Phone.at(107));
        int formation = (GameCanvas.homeFormation + 1) % GameCanvas.formationCount;
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue("tactics applied", Phone.at(108));
        assertEquals(formation, MatchState.homeTeam.formationIndex);
        assertEquals("lines up", -4, MatchState.homeTeam.lineShift);
        assertEquals("lines closer", -4, MatchState.homeTeam.lineSpread);

        // J12: play -> loading with three tips (never tip 13) -> kick-off.
        Phone.press(Phone.FIRE);
        assertTrue("loading", Phone.waitFor(() -> GameCanvas.state == 6, 2000));
        for (int tip : (int[]) Phone.get("loadingTips")) {
            assertTrue(tip >= 0 && tip <= 17 && tip != 13);
        }
        assertTrue("match", Phone.waitFor(() -> GameCanvas.state == 4, 30000));
        assertEquals("the first matches are the tutorial", 6, GameCanvas.playMode);
        assertArrayEquals(new int[] {56, 0}, (int[]) Phone.get("matchTeams"));
        assertArrayEquals("home second kit", new int[] {0, 8, 0}, Player2.kits[0]);
        assertArrayEquals("away second kit", new int[] {0, 2, 0}, Player2.kits[1]);
        assertEquals(7 * 60000, Phone.get("matchLengthMs"));
        assertEquals(formation, MatchState.homeTeam.formationIndex);
    }
}
