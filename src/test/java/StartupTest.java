import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Jobs 1-4: start-up and loading, the sound prompt, the title screen, the main menu. */
public class StartupTest {
    @Test
    public void startsToTheMainMenu() {
        Phone.start();
        assertTrue("loads and asks about sound", Phone.waitFor(() -> GameCanvas.state == 9, 60000));
        Phone.press(Phone.DOWN); // "no": the title then takes fire at once
        Phone.press(Phone.FIRE);
        assertTrue("title screen", Phone.waitFor(() -> GameCanvas.state == 8, 5000));
        Phone.press(Phone.FIRE);
        assertTrue("main menu", Phone.waitFor(() -> GameCanvas.state == 2 && GameCanvas.menuScreen == 101, 5000));
        Phone.frames(3);
        BufferedImage screen = Phone.screen();
        Set<Integer> colours = new HashSet<Integer>();
        for (int y = 0; y < 130; y++) {
            for (int x = 0; x < 130; x++) {
                colours.add(screen.getRGB(x, y));
            }
        }
        assertTrue("the menu is drawn", colours.size() > 2);
    }
}
