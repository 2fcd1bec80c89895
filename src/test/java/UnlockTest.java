import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J25: a locked team is refused in the friendly's team picker; the code 0-1-3-0 there unlocks
 *  every team (kept in lockinfo), and the team is then taken. */
public class UnlockTest {
    @Test
    public void lockedTeamRefusedThenUnlockedByTheCode() {
        Rig.menu(1);
        Rig.at(102);
        Rig.fire(103);
        byte[] cards = (byte[]) Rig.get("cardIds");
        while (!Rig.locked(cards[Rig.num("cardIndex")])) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.frames(3);
        assertEquals("refused", 0, Rig.num("cursorRow2"));
        for (int key : new int[] {48, 49, 51, 48}) {
            Phone.press(key);
        }
        assertEquals("all unlocked", 0, Rig.num("lockMask"));
        Phone.press(Phone.FIRE);
        assertTrue("taken", Phone.waitFor(() -> Rig.num("cursorRow2") == 1, 5000));
        Rig.set("lockMask", 0xFFFFFF);
        Rig.call("saveUnlocks", false); // read back from lockinfo
        assertEquals(0, Rig.num("lockMask"));
    }
}
