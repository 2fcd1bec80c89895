import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J22, J23, J24: league division 1 (16 teams): round 1 played, left, continued after a restart,
 *  then every round won to the champion's victory sequence and trophy 6. */
public class LeagueTest {
    @Test
    public void seasonPlayedToTheTitle() {
        Phone.menu(4);
        Phone.at(129);
        Phone.fire(110); // row 0: division 1
        assertEquals(1, Phone.num("divisionIndex"));
        Phone.fire(102);
        Phone.fire(103);
        Phone.fire(113);
        Phone.fire(114); // 122 prepares round 1, the table is shown
        Phone.fire(116);
        Phone.playMatch(3, 0);
        assertTrue(Phone.at(115)); // 122 simulated the other fixtures
        int slot = Phone.num("userSlot");
        assertEquals(3, ((byte[][]) Phone.get("tableRows"))[slot][1]);
        Phone.fire(114);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.at(101));

        Phone.forget();
        Phone.menu(4);
        Phone.at(129);
        Phone.fire(110); // loads league_sav1
        assertEquals(16, Phone.num("teamCount"));
        assertEquals(3, ((byte[][]) Phone.get("tableRows"))[slot][1]);
        Phone.press(Phone.DOWN);
        Phone.fire(115);
        for (int round = 2; round <= 15; round++) {
            Phone.fire(114);
            Phone.fire(116);
            Phone.playMatch(3, 0);
            assertTrue(Phone.at(round < 15 ? 115 : 113));
        }
        assertEquals("45 points", 45, ((byte[][]) Phone.get("tableRows"))[slot][1]);
        assertEquals("first place", 0, Phone.num("userRank"));
        Phone.press(Phone.FIRE); // the victory sequence; a second confirm ends it (finishGame)
        Phone.frames(30);
        Phone.fire(130); // team 48 unlocked
        Phone.fire(125);
        assertEquals("trophy 6 (division 1)", 1, ((byte[]) Phone.get("trophies"))[12]);
    }
}
