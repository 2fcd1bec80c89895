import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J20, J25: the qualification campaign: a win over a locked team unlocks it (130, lockinfo),
 *  then two heavy defeats put the team out of its group. */
public class QualifyingTest {
    @Test
    public void winUnlocksTheOpponentThenOut() {
        Rig.menu(2);
        Rig.at(129);
        Phone.press(Phone.DOWN);
        Rig.fire(110);
        assertEquals(1, Rig.num("finalMode"));
        Rig.fire(102);
        Rig.fire(103);
        Rig.fire(113);
        assertEquals("16-team qualifier", 16, Rig.num("listSize"));
        Rig.fire(128);
        Rig.fire(114);
        Rig.fire(116);
        int opponent = ((byte[]) Rig.get("codeSlots"))[((int[]) Rig.get("glyphIndices"))[1]];
        assertTrue(opponent >= 32 && opponent < 48);
        assertTrue(Rig.locked(opponent));
        Rig.playMatch(1, 0);
        assertTrue("unlock screen", Rig.at(130));
        assertFalse(Rig.locked(opponent));
        Rig.set("lockMask", 0xFFFFFF);
        Rig.call("saveUnlocks", false); // lockinfo read back
        assertFalse(Rig.locked(opponent));
        Rig.fire(115);
        Rig.fire(114);
        for (int round = 1; round < 3; round++) {
            Rig.fire(116);
            Rig.playMatch(0, 9);
            assertTrue(Rig.at(115));
            Rig.fire(round < 2 ? 114 : 126); // final group tables after the last group round
        }
        Rig.fire(112);
    }
}
