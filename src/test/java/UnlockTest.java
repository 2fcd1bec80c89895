import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J25: a locked team is refused in the friendly's team picker; the code 0-1-3-0 there unlocks
 *  every team (kept in lockinfo), and the team is then taken. */
public class UnlockTest {
    @Test
    public void lockedTeamRefusedThenUnlockedByTheCode() {
        Phone.menu(1);
        Phone.at(102);
        Phone.fire(103);
        byte[] cards = (byte[]) Phone.get("cardIds");
        while (!Phone.locked(cards[Phone.num("cardIndex")])) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.frames(3);
        assertEquals("refused", 0, Phone.num("pickingSide"));
        for (int key : new int[] {48, 49, 51, 48}) {
            Phone.press(key);
        }
        assertEquals("all unlocked", 0, Phone.num("lockMask"));
        Phone.press(Phone.FIRE);
        assertTrue("taken", Phone.waitFor(() -> Phone.num("pickingSide") == 1, 5000));
        Phone.set("lockMask", 0xFFFFFF);
        Phone.call("syncUnlocks", false); // read back from lockinfo
        assertEquals(0, Phone.num("lockMask"));
    }
}
