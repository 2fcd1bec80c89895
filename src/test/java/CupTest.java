import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21, J24, J25, J26: cup variant 0 (16-team knockout), a round left and continued after a
 *  restart, won to the victory sequence, which unlocks team 48 and shows the trophy in the room. */
public class CupTest {
    @Test
    public void knockoutCupWonToTheTrophyRoom() {
        Phone.menu(3);
        Phone.at(129);
        Phone.fire(110);
        Phone.fire(102);
        Phone.fire(103);
        Phone.fire(113);
        assertEquals("straight to the knockout", 3, Phone.num("roundIndex"));
        int team = ((byte[]) Phone.get("slotTeams"))[Phone.num("userSlot")];
        Phone.fire(128);
        Phone.fire(114); // bracket
        Phone.fire(116);
        Phone.playMatch(1, 0);
        assertTrue(Phone.at(115));
        Phone.fire(128); // 115 -> 111 -> world map
        Phone.fire(114); // the bracket, left from here
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.at(101));

        Phone.forget();
        Phone.menu(3);
        Phone.at(129);
        Phone.fire(110); // loads cup_sav0
        assertEquals(4, Phone.num("roundIndex"));
        Phone.press(Phone.DOWN);
        Phone.fire(128);
        for (int round = 4; round < 7; round++) {
            Phone.fire(114);
            Phone.fire(116);
            Phone.playMatch(1, 0);
            assertTrue(Phone.at(115));
            Phone.fire(round < 6 ? 128 : 113);
        }
        assertTrue(Phone.locked(48));
        Phone.press(Phone.FIRE); // the victory sequence; a second confirm ends it (finishGame)
        Phone.frames(30);
        Phone.fire(130); // team 48 unlocked
        assertFalse(Phone.locked(48));
        Phone.fire(125);
        byte[] trophies = (byte[]) Phone.get("trophies");
        assertEquals("trophy 0 won", 1, trophies[0]);
        assertEquals("by the player's team", team, trophies[1]);
        trophies[0] = 0;
        Phone.call("syncGameSave", false); // read back from game_sav
        assertEquals(1, ((byte[]) Phone.get("trophies"))[0]);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.at(101));
    }
}
