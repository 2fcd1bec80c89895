import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J19, J23, J24: the 32-team world cup from the hub: a group round won, its table, left, continued
 *  from the hub after a restart, then lost out of the groups to the "out" screen. */
public class WorldCupTest {
    @Test
    public void roundPlayedSavedContinuedAndEliminated() {
        Rig.menu(2);
        Rig.at(129);
        Rig.fire(110);
        assertEquals("world cup slot", 4, Rig.num("variant2"));
        Rig.fire(102); // new
        Rig.fire(103);
        Rig.fire(113);
        assertEquals(32, Rig.num("listSize"));
        Rig.fire(128); // world map before the first group match
        Rig.fire(114);
        Rig.fire(116);
        Rig.playMatch(2, 0);
        assertTrue(Rig.at(115));
        byte[][] stats = (byte[][]) Rig.get("cellStats");
        int slot = Rig.num("activeSlot");
        assertEquals("one round played", 1, Rig.num("guessCount"));
        assertEquals("3 points for the win", 3, stats[slot][1]);
        Rig.fire(114);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Rig.at(101));

        Rig.forget();
        Rig.menu(2);
        Rig.at(129);
        Rig.fire(110); // loads cup_sav4
        assertEquals(1, Rig.num("guessCount"));
        assertEquals(slot, Rig.num("activeSlot"));
        assertEquals(3, ((byte[][]) Rig.get("cellStats"))[slot][1]);
        Phone.press(Phone.DOWN);
        Rig.fire(114); // continue: 111 pairs round 1, the table follows
        for (int round = 1; round < 3; round++) {
            Rig.fire(116);
            Rig.playMatch(0, 9);
            assertTrue(Rig.at(115));
            Rig.fire(round < 2 ? 114 : 126); // final group tables after the last group round
        }
        Rig.fire(112); // out: third or fourth in the group
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Rig.at(101));
    }
}
