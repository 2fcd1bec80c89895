import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The handset the tests hold: the game started in MicroEmulator's Headless mode inside the test
 * JVM (no window), keys sent to the current Canvas through the emulator's display, as its keypad
 * sends them, the screen read from the emulator's display image. The game runs on the system
 * class loader, so a test reads GameCanvas's statics directly (pom.xml lets its resources be found
 * as on a phone). The emulator's state is static, so there is one phone per JVM: surefire gives
 * each test class a fresh JVM.
 */
public class Phone {
    /** The handset's key codes (GameCanvas.keyCodeToMask). */
    public static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, SOFT_LEFT = -1, SOFT_RIGHT = -4;

    private static boolean started;

    /** Starts the game once per JVM and waits until it has drawn its first screen. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        // The MIDlet's properties (MIDlet-Version, URL-*): target/football.jad, set by surefire.
        String jad = System.getProperty("jad");
        Headless.main(jad == null
                ? new String[] {"--rms", "memory", "--appclassloader", "system", "RealFootball"}
                : new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad, "RealFootball"});
        if (!waitFor(() -> screen() != null, 30000)) {
            throw new AssertionError("the game drew nothing");
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses a key as a player does: held over two frames of the game loop, released for two. */
    public static void press(int keyCode) {
        display().keyPressed(keyCode);
        frames(2);
        display().keyReleased(keyCode);
        frames(2);
    }

    /** Waits until the game loop (GameCanvas.run, one repaint each) has run n more times. */
    public static void frames(int n) {
        final long end = GameCanvas.elapsedTime + n;
        if (!waitFor(() -> GameCanvas.elapsedTime >= end, 10000 + 200L * n)) {
            throw new AssertionError("the game loop stopped");
        }
    }

    /** Polls the condition until it holds (true) or ms pass (false). */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** The emulator's screen (176 x 220) as last painted, or null before the first paint. */
    public static BufferedImage screen() {
        if (DeviceFactory.getDevice() == null) {
            return null;
        }
        J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return image == null ? null : (BufferedImage) image.getImage();
    }
}
