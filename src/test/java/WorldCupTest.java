import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J19, J23, J24: the 32-team world cup from the hub: a group round won, its table, left, continued
 *  from the hub after a restart, then lost out of the groups to the "out" screen. */
public class WorldCupTest {
    @Test
    public void roundPlayedSavedContinuedAndEliminated() {
        Phone.menu(2);
        Phone.at(129);
        Phone.fire(110);
        assertEquals("world cup slot", 4, Phone.num("cupIndex"));
        Phone.fire(102); // new
        Phone.fire(103);
        Phone.fire(113);
        assertEquals(32, Phone.num("teamCount"));
        Phone.fire(128); // world map before the first group match
        Phone.fire(114);
        Phone.fire(116);
        Phone.playMatch(2, 0);
        assertTrue(Phone.at(115));
        byte[][] stats = (byte[][]) Phone.get("tableRows");
        int slot = Phone.num("userSlot");
        assertEquals("one round played", 1, Phone.num("roundIndex"));
        assertEquals("3 points for the win", 3, stats[slot][1]);
        Phone.fire(114);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.at(101));

        Phone.forget();
        Phone.menu(2);
        Phone.at(129);
        Phone.fire(110); // loads cup_sav4
        assertEquals(1, Phone.num("roundIndex"));
        assertEquals(slot, Phone.num("userSlot"));
        assertEquals(3, ((byte[][]) Phone.get("tableRows"))[slot][1]);
        Phone.press(Phone.DOWN);
        Phone.fire(114); // continue: 111 pairs round 1, the table follows
        for (int round = 1; round < 3; round++) {
            Phone.fire(116);
            Phone.playMatch(0, 9);
            assertTrue(Phone.at(115));
            Phone.fire(round < 2 ? 114 : 126); // final group tables after the last group round
        }
        Phone.fire(112); // out: third or fourth in the group
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.at(101));
    }
}
