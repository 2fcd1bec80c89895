import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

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

    private static boolean started, inMenus;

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

    /** The emulator's display, to hold a key down (keyPressed) or let it go (keyReleased). */
    public static DisplayAccess display() {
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
        final long end = GameCanvas.frameTicks + n;
        if (!waitFor(() -> GameCanvas.frameTicks >= end, 10000 + 200L * n)) {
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

    /** GameCanvas's static field name (private too). */
    public static Object get(String name) {
        try {
            return field(name).get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** GameCanvas's static int (or boolean as 1/0) field name. */
    public static int num(String name) {
        Object v = get(name);
        return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).intValue();
    }

    /** Sets GameCanvas's static field name. */
    public static void set(String name, Object value) {
        try {
            field(name).set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Calls GameCanvas's static method name with as many arguments. */
    public static Object call(String name, Object... args) {
        for (Method m : GameCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Presses the key n times. */
    public static void press(int keyCode, int n) {
        for (int i = 0; i < n; i++) {
            press(keyCode);
        }
    }

    /** Waits (up to 30 s) for menu screen id (GameCanvas.menuScreen in state 2). */
    public static boolean at(int screen) {
        return waitFor(() -> GameCanvas.state == 2 && GameCanvas.menuScreen == screen, 30000);
    }

    /** Confirms the current screen and checks that the next one follows. */
    public static void fire(int next) {
        press(FIRE);
        assertTrue("expected screen " + next + ", state " + GameCanvas.state + " screen " + GameCanvas.menuScreen, at(next));
    }

    /** Start-up to the main menu (101), sound "no", once per JVM. */
    public static void toMainMenu() {
        start();
        if (!inMenus) {
            inMenus = true;
            assertTrue("sound prompt", waitFor(() -> GameCanvas.state == 9, 60000));
            press(DOWN);
            press(FIRE);
            assertTrue("title", waitFor(() -> GameCanvas.state == 8, 5000));
            press(FIRE);
            assertTrue("main menu", at(101));
        }
    }

    /** Moves the menu's selection (GameCanvas.selectedIndex) down to row. */
    public static void select(int row) {
        for (int i = 0; i < 12 && num("selectedIndex") != row; i++) {
            press(DOWN);
        }
    }

    /** From start-up to main-menu entry, confirmed. */
    public static void menu(int entry) {
        toMainMenu();
        select(entry);
        press(FIRE);
    }

    /** Main menu to a quick match (entry 0, kits), without the tutorial. */
    public static void toMatch() {
        toMainMenu();
        GameCanvas.matchesPlayed = 2; // two matches played: no tutorial
        press(FIRE, 2);
        assertTrue("match", waitFor(() -> GameCanvas.state == 4, 30000));
    }

    /** In a match: skips the intro and opens the pause menu (screen 3). */
    public static void pause() {
        assertTrue("pause menu", waitFor(() -> {
            press(MatchState.activeMode > 100 ? FIRE : SOFT_RIGHT);
            return GameCanvas.state == 2 && GameCanvas.menuScreen == 3;
        }, 20000));
    }

    /** In a match: presses fire (intro, kick-off) until live play. */
    public static void live() {
        assertTrue("live play", waitFor(() -> {
            press(FIRE);
            return MatchState.activeMode == 0;
        }, 30000));
    }

    /** A call: another screen hides the canvas for a second, then it is shown again. */
    public static void interrupt() {
        Display display = Display.getDisplay(RealFootball.midlet);
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form("call"));
        waitFor(() -> false, 1000);
        display.setCurrent(canvas);
    }

    /** Whether team is locked (GameCanvas.isLocked). */
    public static boolean locked(int team) {
        return ((Boolean) call("isLocked", team)).booleanValue();
    }

    /** What a restart of the emulator leaves: the competition fields as at start-up, the record
     *  stores kept. */
    public static void forget() {
        call("resetCup");
        java.util.Arrays.fill((byte[]) get("slotTeams"), (byte) 0);
        set("userSlot", 0);
        set("teamCount", 32);
    }

    /** From fixtures (116) through kit, tactics and pre-match menu into the match, which ends
     *  goalsA : goalsB; confirms the result screen 106. A match by keys lasts minutes of real time
     *  (QuickMatchTest plays one) and a competition needs many results, so the score is set and the
     *  match ended as the debug menu's key 1 ends it: phase 4, advancePhase. */
    public static void playMatch(int goalsA, int goalsB) {
        fire(104);
        fire(109);
        fire(108);
        press(FIRE);
        waitFor(() -> GameCanvas.state == 4, 60000);
        frames(3);
        MatchState.homeTeam.score = goalsA;
        MatchState.awayTeam.score = goalsB;
        GameCanvas.matchPeriod = 4;
        call("advancePhase");
        assertTrue("no result screen", at(106));
        frames(3);
        press(FIRE);
    }
}
