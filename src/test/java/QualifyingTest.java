import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J20, J25: the qualification campaign: a win over a locked team unlocks it (130, lockinfo),
 *  then two heavy defeats put the team out of its group. */
public class QualifyingTest {
    @Test
    public void winUnlocksTheOpponentThenOut() {
        Phone.menu(2);
        Phone.at(129);
        Phone.press(Phone.DOWN);
        Phone.fire(110);
        assertEquals(1, Phone.num("grandCup"));
        Phone.fire(102);
        Phone.fire(103);
        Phone.fire(113);
        assertEquals("16-team qualifier", 16, Phone.num("teamCount"));
        Phone.fire(128);
        Phone.fire(114);
        Phone.fire(116);
        int opponent = ((byte[]) Phone.get("slotTeams"))[((int[]) Phone.get("matchTeams"))[1]];
        assertTrue(opponent >= 32 && opponent < 48);
        assertTrue(Phone.locked(opponent));
        Phone.playMatch(1, 0);
        assertTrue("unlock screen", Phone.at(130));
        assertFalse(Phone.locked(opponent));
        Phone.set("lockMask", 0xFFFFFF);
        Phone.call("syncUnlocks", false); // lockinfo read back
        assertFalse(Phone.locked(opponent));
        Phone.fire(115);
        Phone.fire(114);
        for (int round = 1; round < 3; round++) {
            Phone.fire(116);
            Phone.playMatch(0, 9);
            assertTrue(Phone.at(115));
            Phone.fire(round < 2 ? 114 : 126); // final group tables after the last group round
        }
        Phone.fire(112);
    }
}
