/*
 * Leaves a practice match through its pause menu and back to the menus, then exits the game from
 * the main menu. The second test ends the MIDlet, so the methods run in name order. A helper moves
 * the main-menu selection to a given entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Job 31: quit the match and exit the game (screen 124). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {
    /**
     * Runs first because the other test destroys the MIDlet.
     */
    @Test
    public void a_quitMatchGoesBackToTheMenus() {
        toMenuEntry(6); // training, free practice
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // row 2: free practice
        assertTrue("practice runs", Phone.waitFor(() -> GameCanvas.state == 4, 60000));
        Phone.frames(20);
        Phone.press(Phone.SOFT_RIGHT);
        // In a match, the right soft key opens the pause menu, screen 3.
        assertEquals("pause menu", 3, GameCanvas.menuScreen);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // practice: resume, options, quit match, exit
        assertEquals(124, GameCanvas.menuScreen);
        // On screen 124, "no" is selected first, so UP selects the confirming entry.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // Waits until the menus are back (state 2) on the training screen 131.
        assertTrue("back to training", Phone.waitFor(() -> GameCanvas.state == 2 && GameCanvas.menuScreen == 131, 30000));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(101, GameCanvas.menuScreen);
    }

    @Test
    public void b_exitFromTheMainMenuEndsTheGame() {
        toMenuEntry(10);
        Phone.press(Phone.FIRE);
        assertEquals(124, GameCanvas.menuScreen);
        Phone.press(Phone.FIRE); // "no" is selected first
        assertEquals(101, GameCanvas.menuScreen);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        // Sent straight to the display; the test then polls for the MIDlet's end instead of
        // stepping frames.
        Phone.display().keyPressed(Phone.FIRE); // "yes"
        assertTrue("the MIDlet is destroyed", Phone.waitFor(() -> RealFootball.midlet == null, 5000));
        assertTrue("the emulator shows its launcher", MIDletBridge.getMIDletContext().isLauncher());
    }

    /**
     * Presses UP until the wanted entry is selected, with no limit on presses, so an entry that
     * never comes up would hang the test.
     */
    private static void toMenuEntry(int entry) {
        Phone.toMainMenu();
        while (Phone.num("selectedIndex") != entry) {
            Phone.press(Phone.UP);
        }
    }
}
