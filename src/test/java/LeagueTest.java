import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J22, J23, J24: league division 1 (16 teams): round 1 played, left, continued after a restart,
 *  then every round won to the champion's victory sequence and trophy 6. */
public class LeagueTest {
    @Test
    public void seasonPlayedToTheTitle() {
        Rig.menu(4);
        Rig.at(129);
        Rig.fire(110); // row 0: division 1
        assertEquals(1, Rig.num("divisionIndex"));
        Rig.fire(102);
        Rig.fire(103);
        Rig.fire(113);
        Rig.fire(114); // 122 prepares round 1, the table is shown
        Rig.fire(116);
        Rig.playMatch(3, 0);
        assertTrue(Rig.at(115)); // 122 simulated the other fixtures
        int slot = Rig.num("activeSlot");
        assertEquals(3, ((byte[][]) Rig.get("cellStats"))[slot][1]);
        Rig.fire(114);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Rig.at(101));

        Rig.forget();
        Rig.menu(4);
        Rig.at(129);
        Rig.fire(110); // loads league_sav1
        assertEquals(16, Rig.num("listSize"));
        assertEquals(3, ((byte[][]) Rig.get("cellStats"))[slot][1]);
        Phone.press(Phone.DOWN);
        Rig.fire(115);
        for (int round = 2; round <= 15; round++) {
            Rig.fire(114);
            Rig.fire(116);
            Rig.playMatch(3, 0);
            assertTrue(Rig.at(round < 15 ? 115 : 113));
        }
        assertEquals("45 points", 45, ((byte[][]) Rig.get("cellStats"))[slot][1]);
        assertEquals("first place", 0, Rig.num("minIndex"));
        Phone.press(Phone.FIRE); // the victory sequence; a second confirm ends it (finishGame)
        Phone.frames(30);
        Rig.fire(130); // team 48 unlocked
        Rig.fire(125);
        assertEquals("trophy 6 (division 1)", 1, ((byte[]) Rig.get("gridLayout"))[12]);
    }
}
