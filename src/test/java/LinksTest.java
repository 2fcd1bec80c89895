/*
 * Checks the links menu (screen 132), whose four entries take their URLs from serverUrls. The
 * first test clears entry 1's URL and expects no tick and a refused confirm. The second expects a
 * URL and a tick on every entry, a confirm dialog (133) that returns on "no", and on "yes" the URL
 * passed to the emulator and the game ended. The methods run in name order because the second one
 * ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Job 30: the links (screens 132 and 133), the URL-* properties of the jar's manifest. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinksTest {
    private static final int TICK = 0xCCCCCC; // the tick mark at (111, 125), drawn when the entry has a URL

    @Test
    public void a_entryWithoutItsPropertyCannotBeConfirmed() {
        toLinks();
        Phone.press(Phone.RIGHT);
        String url = GameCanvas.serverUrls[1];
        GameCanvas.serverUrls[1] = null; // as getAppProperty gives it when the property is absent
        // Restored in finally so that a failed assertion cannot leave entry 1 without a URL for
        // the next test.
        try {
            // A few frames let the screen be redrawn before its pixel is read.
            Phone.frames(3);
            // The alpha byte is masked off so that only the colour is compared.
            assertNotEquals("no tick", TICK, Phone.screen().getRGB(111, 125) & 0xFFFFFF);
            Phone.press(Phone.FIRE);
            assertEquals(132, GameCanvas.menuScreen);
        } finally {
            GameCanvas.serverUrls[1] = url;
        }
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.menuScreen);
    }

    @Test
    public void b_fourEntriesAndYesHandsTheUrlToThePhone() {
        // A synchronized list, since messages may arrive on another thread while the test polls.
        List<String> messages = new Vector<String>();
        Message.addListener((level, title, text, e) -> messages.add(text));
        toLinks();
        for (int entry = 0; entry < 4; entry++) {
            assertEquals(entry, Phone.get("selectedIndex"));
            assertTrue(GameCanvas.serverUrls[entry].startsWith("http://localhost:8080/"));
            Phone.frames(3);
            assertEquals("tick", TICK, Phone.screen().getRGB(111, 125) & 0xFFFFFF);
            // After the loop's last RIGHT, one LEFT lands on entry 3, which the check after "no"
            // confirms.
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.LEFT); // entry 3, URL-OPERATOR
        Phone.press(Phone.FIRE);
        assertEquals("open the link?", 133, GameCanvas.menuScreen);
        Phone.press(Phone.FIRE); // "no" is selected first
        assertEquals(132, GameCanvas.menuScreen);
        assertEquals(3, Phone.get("selectedIndex"));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.display().keyPressed(Phone.FIRE); // "yes": the game ends
        // Waits until the emulator has reported a message holding entry 3's URL.
        assertTrue(Phone.waitFor(() -> messages.toString().contains(GameCanvas.serverUrls[3]), 5000));
        assertTrue("the game ended", Phone.waitFor(() -> MIDletBridge.getMIDletContext().isLauncher(), 5000));
    }

    private static void toLinks() {
        // Main-menu entry 8 opens the links screen.
        Phone.menu(8);
        assertEquals(132, GameCanvas.menuScreen);
    }
}
