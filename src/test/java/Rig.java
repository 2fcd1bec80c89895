import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The competition tests' shared path: GameCanvas's private statics by reflection, screens, a match. */
public class Rig {
    private static boolean started;

    public static Object get(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int num(String name) {
        Object v = get(name);
        return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).intValue();
    }

    public static void set(String name, Object value) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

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

    public static boolean locked(int team) {
        return ((Boolean) call("isLocked", team)).booleanValue();
    }

    /** Waits for menu screen id (state 2). */
    public static boolean at(int screen) {
        return Phone.waitFor(() -> GameCanvas.state == 2 && GameCanvas.fadeLevel == screen, 20000);
    }

    /** Confirms the current screen and waits for the next one. */
    public static void fire(int next) {
        Phone.press(Phone.FIRE);
        if (!at(next)) {
            throw new AssertionError("expected screen " + next + ", state " + GameCanvas.state + " screen " + GameCanvas.fadeLevel);
        }
    }

    /** Start-up (sound off) to main menu entry i, confirmed. */
    public static void menu(int entry) {
        if (!started) {
            started = true;
            Phone.start();
            Phone.waitFor(() -> GameCanvas.state == 9, 60000);
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            Phone.waitFor(() -> GameCanvas.state == 8, 5000);
            Phone.press(Phone.FIRE);
            at(101);
        }
        while (num("selectedIndex") != entry) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    /** What a restart of the emulator leaves: the competition fields as at start-up, the record
     *  stores kept. */
    public static void forget() {
        call("resetCup");
        java.util.Arrays.fill((byte[]) get("codeSlots"), (byte) 0);
        set("activeSlot", 0);
        set("listSize", 32);
    }

    /** From fixtures (116) through kit, tactics and pre-match menu into the match, which ends
     *  goalsA : goalsB; confirms the result screen 106. The match engine does not reach live play
     *  yet (the debug menu needs it), so the end is the debug menu's key 1: phase 4, advancePhase. */
    public static void playMatch(int goalsA, int goalsB) {
        fire(104);
        fire(109);
        fire(108);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> GameCanvas.state == 4, 60000);
        Phone.frames(3);
        MatchState.playerA.score = goalsA;
        MatchState.playerB.score = goalsB;
        GameCanvas.bestScore = 4;
        call("advancePhase");
        if (!at(106)) {
            throw new AssertionError("no result screen");
        }
        Phone.frames(3);
        Phone.press(Phone.FIRE);
    }
}
