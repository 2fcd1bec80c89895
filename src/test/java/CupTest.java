import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J21, J24, J25, J26: cup variant 0 (16-team knockout), a round left and continued after a
 *  restart, won to the victory sequence, which unlocks team 48 and shows the trophy in the room. */
public class CupTest {
    @Test
    public void knockoutCupWonToTheTrophyRoom() {
        Rig.menu(3);
        Rig.at(129);
        Rig.fire(110);
        Rig.fire(102);
        Rig.fire(103);
        Rig.fire(113);
        assertEquals("straight to the knockout", 3, Rig.num("guessCount"));
        int team = ((byte[]) Rig.get("codeSlots"))[Rig.num("activeSlot")];
        Rig.fire(128);
        Rig.fire(114); // bracket
        Rig.fire(116);
        Rig.playMatch(1, 0);
        assertTrue(Rig.at(115));
        Rig.fire(128); // 115 -> 111 -> world map
        Rig.fire(114); // the bracket, left from here
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Rig.at(101));

        Rig.forget();
        Rig.menu(3);
        Rig.at(129);
        Rig.fire(110); // loads cup_sav0
        assertEquals(4, Rig.num("guessCount"));
        Phone.press(Phone.DOWN);
        Rig.fire(128);
        for (int round = 4; round < 7; round++) {
            Rig.fire(114);
            Rig.fire(116);
            Rig.playMatch(1, 0);
            assertTrue(Rig.at(115));
            Rig.fire(round < 6 ? 128 : 113);
        }
        assertTrue(Rig.locked(48));
        Phone.press(Phone.FIRE); // the victory sequence; a second confirm ends it (finishGame)
        Phone.frames(30);
        Rig.fire(130); // team 48 unlocked
        assertFalse(Rig.locked(48));
        Rig.fire(125);
        byte[] trophies = (byte[]) Rig.get("gridLayout");
        assertEquals("trophy 0 won", 1, trophies[0]);
        assertEquals("by the player's team", team, trophies[1]);
        trophies[0] = 0;
        Rig.call("saveSettings", false); // read back from game_sav
        assertEquals(1, ((byte[]) Rig.get("gridLayout"))[0]);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Rig.at(101));
    }
}
