import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes /o.bin sections 3 (records, read by Assets2.readAssets) and 4 (objects, read by
 * Player2.readPlayer), from section 3's u16 count to the end of the file. Big-endian.
 *
 * Section 3: u16 n, n x s32 (record offsets; skipped by the game), then readAssets' data:
 *   u16 n, n x 19-byte records: u8 role, u8 category, u8 drawMode, u8 flags (1 anchored:
 *   x/y are map pixels, 2 flipX, 4 flipY), u8 set, u8 first animation, u8 palette,
 *   s32 x, s32 y, s32 z. For category 0 (footballer) the role is side * 11 + index in
 *   MatchState.teams[side].squad; otherwise it names the static: 1 ballSprite,
 *   2 popup, 3 popupSprite, 4 aimMarker, 5 crowdSprite, 6 sideStripA, 7 selectedSprite,
 *   8 normalSprite, 9 arrowSprite, 10 kitPreview, 11 backLayer, 12 frontLayer, 13 shadow.
 * Section 4: u16 n, n x (u16 length of the set, skipped by the game; the set):
 *   u8 frames, each: u8 boxes, boxes x 7 bytes (s8 x, s8 y from the hotspot, u8 w, u8 h,
 *   u8 colour: 0..15 colour number, 16..18 kit shirt/shorts/socks, 32 + k region of sheet k
 *   at u8 sheet x, u8 sheet y); u8 animations, each: u8 loop (1) or once (0), u8 steps,
 *   steps x (u8 frame, u8 delay in ticks).
 *
 * Sets: 0 footballer, 1 HUD, 2 ball, 3 goal, 4 crowd flash, 5 side board (also the layers').
 * Footballer animations, d = facing 0..7 (0 up-left, 1 up, 2 up-right, 3 right, 4 down-right,
 * 5 down, 6 down-left, 7 left; side frames face right, so left-facing ones need flipX):
 *   0+d stand, 8+d run, 16+d kick (once), 24+d slide tackle (once), 32+d fall (once),
 *   40+d keeper dive (once), 48+d walk, 56+d throw-in (once), 64+d celebrate, 72..81 stand
 *   facing down, 82 jog facing down (the kit-choice screen).
 * HUD animations: 10 target cross, 11 dialog popup (once), 12 goal banner (once), 13 arrow up,
 *   14 arrow right, 16 green dot, 17 red dot, 18 blue dot, 19 blinking selected dot,
 *   20 white dot, 23 aim marker +x goal, 24 aim marker -x goal; the rest draw nothing.
 * Ball animations: 0 rolling, 1..4 preview dots, 5..8 highlighted dots, 9 the shadow.
 */
class ObjectsSection {
    static void write(DataOutputStream out) throws IOException {
        // ---- records
        ByteArrayOutputStream rb = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(rb);
        List<int[]> recs = new ArrayList<int[]>();
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < 11; i++)   // at rest in two rows beyond the far touchline
                recs.add(new int[] {side * 11 + i, 0, 0, side == 0 ? 0 : 2, 0, 5, side,
                        (i - 5) * 4096, -98304 - side * 2048, 0});
        recs.add(new int[] {1, 2, 0, 0, 2, 0, 0, 0, 0, 0});                 // ball
        recs.add(new int[] {13, 1, 3, 0, 2, 9, 0, 0, 0, 0});                // its shadow
        recs.add(new int[] {0, 3, 0, 0, 3, 0, 0, -135168, 0, 0});           // goals
        recs.add(new int[] {0, 3, 0, 0, 3, 0, 0, 135168, 0, 0});
        recs.add(new int[] {5, 4, 2, 1, 4, 0, 0, 0, 0, 0});                 // crowd flash
        recs.add(new int[] {6, 5, 0, 1, 5, 0, 0, 51, 329, 0});              // side board
        recs.add(new int[] {2, 6, 3, 1, 1, 11, 0, 0, 0, 0});                // popup
        recs.add(new int[] {3, 6, 3, 1, 1, 12, 0, 0, 0, 0});                // popupSprite
        recs.add(new int[] {4, 6, 3, 1, 1, 10, 0, 0, 0, 0});                // aimMarker
        recs.add(new int[] {7, 6, 3, 1, 1, 19, 0, 0, 0, 0});                // selectedSprite
        recs.add(new int[] {8, 6, 3, 1, 1, 20, 0, 0, 0, 0});                // normalSprite
        recs.add(new int[] {9, 6, 3, 1, 1, 13, 0, 0, 0, 0});                // arrowSprite
        recs.add(new int[] {10, 6, 3, 1, 0, 82, 0, 0, 0, 0});               // kitPreview
        recs.add(new int[] {11, 7, 3, 1, 5, 0, 0, 0, 0, 0});                // backLayer
        recs.add(new int[] {12, 7, 3, 1, 5, 0, 0, 0, 0, 0});                // frontLayer
        r.writeShort(recs.size());
        for (int[] e : recs) {
            for (int k = 0; k < 7; k++) r.writeByte(e[k]);
            for (int k = 7; k < 10; k++) r.writeInt(e[k]);
        }
        out.writeShort(recs.size());
        for (int i = 0; i < recs.size(); i++) out.writeInt(2 + i * 19);
        out.write(rb.toByteArray());

        // ---- objects
        byte[][] sets = {footballer(), hud(), ball(), goal(), crowd(), board()};
        out.writeShort(sets.length);
        for (byte[] s : sets) {
            out.writeShort(s.length);
            out.write(s);
        }
    }

    /** One set being built: frames (lists of boxes) and animations. */
    static class Set {
        List<int[]> frames = new ArrayList<int[]>();
        List<int[]> anims = new ArrayList<int[]>();

        /** Adds a frame of boxes {x, y, w, h, colour[, sheetX, sheetY]}; returns its index. */
        int frame(int[]... boxes) {
            List<Integer> f = new ArrayList<Integer>();
            for (int[] b : boxes)
                for (int k = 0; k < 7; k++) f.add(k < b.length ? b[k] : 0);
            int[] a = new int[f.size()];
            for (int k = 0; k < a.length; k++) a[k] = f.get(k);
            frames.add(a);
            return frames.size() - 1;
        }

        /** Sets animation id to loop (1) or once (0) over {frame, delay, frame, delay, ...}. */
        void anim(int id, int loop, int... steps) {
            while (anims.size() <= id) anims.add(null);
            int[] a = new int[steps.length + 1];
            a[0] = loop;
            System.arraycopy(steps, 0, a, 1, steps.length);
            anims.set(id, a);
        }

        byte[] bytes(int count) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(b);
            o.writeByte(frames.size());
            for (int[] f : frames) {
                o.writeByte(f.length / 7);
                for (int v : f) o.writeByte(v);
            }
            o.writeByte(count);
            for (int i = 0; i < count; i++) {
                int[] a = i < anims.size() && anims.get(i) != null ? anims.get(i) : new int[] {1, 0, 1};
                o.writeByte(a[0]);
                o.writeByte((a.length - 1) / 2);
                for (int k = 1; k < a.length; k++) o.writeByte(a[k]);
            }
            return b.toByteArray();
        }
    }

    static final int SKIN = 12, HAIR = 13, SHIRT = 16, SHORTS = 17, SOCKS = 18;

    // A figure 8 px wide and 16 px tall standing on its hotspot.
    static byte[] footballer() throws IOException {
        Set s = new Set();
        int[] head = {-2, -15, 4, 3, SKIN}, hair = {-2, -16, 4, 1, HAIR}, back = {-2, -16, 4, 4, HAIR};
        int[] shirt = {-3, -12, 6, 5, SHIRT}, shorts = {-3, -7, 6, 2, SHORTS};
        int[] armL = {-4, -12, 1, 4, SKIN}, armR = {3, -12, 1, 4, SKIN};
        int front = s.frame(hair, head, shirt, armL, armR, shorts, new int[] {-3, -5, 2, 5, SOCKS},
                new int[] {1, -5, 2, 5, SOCKS});
        int backF = s.frame(back, shirt, armL, armR, shorts, new int[] {-3, -5, 2, 5, SOCKS},
                new int[] {1, -5, 2, 5, SOCKS});
        int[] sHead = {-1, -15, 3, 3, SKIN}, sHair = {-2, -16, 3, 2, HAIR}, sShirt = {-2, -12, 4, 5, SHIRT};
        int[] sShorts = {-2, -7, 4, 2, SHORTS}, sArm = {0, -12, 1, 4, SKIN};
        int side = s.frame(sHair, sHead, sShirt, sArm, sShorts, new int[] {-1, -5, 2, 5, SOCKS});
        int frontA = s.frame(hair, head, shirt, armL, armR, shorts, new int[] {-3, -5, 2, 3, SOCKS},
                new int[] {1, -5, 2, 5, SOCKS});
        int frontB = s.frame(hair, head, shirt, armL, armR, shorts, new int[] {-3, -5, 2, 5, SOCKS},
                new int[] {1, -5, 2, 3, SOCKS});
        int backA = s.frame(back, shirt, armL, armR, shorts, new int[] {-3, -5, 2, 3, SOCKS},
                new int[] {1, -5, 2, 5, SOCKS});
        int backB = s.frame(back, shirt, armL, armR, shorts, new int[] {-3, -5, 2, 5, SOCKS},
                new int[] {1, -5, 2, 3, SOCKS});
        int sideA = s.frame(sHair, sHead, sShirt, sArm, sShorts, new int[] {-3, -5, 2, 5, SOCKS},
                new int[] {1, -5, 2, 5, SOCKS});
        int kick = s.frame(sHair, sHead, sShirt, sArm, sShorts, new int[] {-2, -5, 2, 5, SOCKS},
                new int[] {2, -6, 4, 2, SOCKS});
        int slide = s.frame(new int[] {-7, -6, 3, 3, SKIN}, new int[] {-4, -6, 5, 4, SHIRT},
                new int[] {1, -5, 2, 3, SHORTS}, new int[] {3, -4, 5, 2, SOCKS});
        int lying = s.frame(new int[] {-8, -3, 3, 3, SKIN}, new int[] {-5, -4, 6, 4, SHIRT},
                new int[] {1, -4, 2, 4, SHORTS}, new int[] {3, -3, 5, 3, SOCKS});
        int dive = s.frame(new int[] {5, -12, 3, 3, SKIN}, new int[] {-1, -12, 6, 4, SHIRT},
                new int[] {-3, -11, 2, 3, SHORTS}, new int[] {-8, -10, 5, 2, SOCKS});
        int arms = s.frame(hair, head, shirt, new int[] {-4, -17, 1, 5, SKIN}, new int[] {3, -17, 1, 5, SKIN},
                shorts, new int[] {-3, -5, 2, 5, SOCKS}, new int[] {1, -5, 2, 5, SOCKS});
        for (int d = 0; d < 8; d++) {
            boolean up = d <= 2, across = d == 3 || d == 7;
            int stand = up ? backF : across ? side : front;
            int runA = up ? backA : across ? sideA : frontA, runB = up ? backB : across ? side : frontB;
            s.anim(d, 1, stand, 1);
            s.anim(8 + d, 1, runA, 2, runB, 2);
            s.anim(16 + d, 0, across ? kick : stand, 3, stand, 2);
            s.anim(24 + d, 0, slide, 6);
            s.anim(32 + d, 0, lying, 10);
            s.anim(40 + d, 0, dive, 8, lying, 6);
            s.anim(48 + d, 1, runA, 4, stand, 4);
            s.anim(56 + d, 0, arms, 4, stand, 2);
            s.anim(64 + d, 1, arms, 3, stand, 3);
        }
        for (int i = 72; i < 82; i++) s.anim(i, 1, front, 1);
        s.anim(82, 1, frontA, 2, front, 1, frontB, 2, front, 1);
        return s.bytes(83);
    }

    static final int WHITE = 0, BLACK = 1, RED = 2, BLUE = 3, GREEN = 4, YELLOW = 5;

    static byte[] hud() throws IOException {
        Set s = new Set();
        int empty = s.frame();
        int up = s.frame(new int[] {0, -3, 1, 1, WHITE}, new int[] {-1, -2, 3, 1, WHITE},
                new int[] {-2, -1, 5, 1, WHITE});
        int right = s.frame(new int[] {2, -1, 1, 1, WHITE}, new int[] {1, -2, 1, 3, WHITE},
                new int[] {0, -3, 1, 5, WHITE});
        int green = s.frame(new int[] {-1, -3, 3, 3, GREEN});
        int red = s.frame(new int[] {-1, -3, 3, 3, RED});
        int blue = s.frame(new int[] {-1, -3, 3, 3, BLUE});
        int white = s.frame(new int[] {-1, -3, 3, 3, WHITE});
        int yellow = s.frame(new int[] {-1, -3, 3, 3, YELLOW});
        int cross = s.frame(new int[] {-3, 0, 7, 1, YELLOW}, new int[] {0, -3, 1, 7, YELLOW});
        int dialog = s.frame(new int[] {-30, -8, 60, 16, BLACK}, new int[] {-29, -7, 58, 14, WHITE});
        int bannerA = s.frame(new int[] {-40, -6, 80, 12, YELLOW});
        int bannerB = s.frame(new int[] {-40, -6, 80, 12, WHITE});
        int aimPlus = s.frame(new int[] {-1, -8, 3, 8, YELLOW});
        int aimMinus = s.frame(new int[] {-1, -8, 3, 8, 6});
        s.anim(10, 1, cross, 1);
        s.anim(11, 0, dialog, 20);
        s.anim(12, 0, bannerA, 3, bannerB, 3, bannerA, 3, bannerB, 3, bannerA, 3, bannerB, 3, empty, 1);
        s.anim(13, 1, up, 4, empty, 2);
        s.anim(14, 1, right, 4, empty, 2);
        s.anim(16, 1, green, 1);
        s.anim(17, 1, red, 1);
        s.anim(18, 1, blue, 1);
        s.anim(19, 1, yellow, 2, white, 2);
        s.anim(20, 1, white, 1);
        s.anim(23, 1, aimPlus, 1);
        s.anim(24, 1, aimMinus, 1);
        return s.bytes(25);
    }

    static byte[] ball() throws IOException {
        Set s = new Set();
        int shadow = s.frame(new int[] {-1, -1, 3, 1, 14});
        int rollA = s.frame(new int[] {-1, -3, 3, 3, WHITE});
        int rollB = s.frame(new int[] {-1, -3, 3, 3, WHITE}, new int[] {0, -2, 1, 1, BLACK});
        int dot = s.frame(new int[] {0, -1, 1, 1, 15});
        int lit = s.frame(new int[] {-1, -2, 2, 2, RED});
        s.anim(0, 1, rollA, 1, rollB, 1);
        for (int p = 1; p <= 4; p++) {
            s.anim(p, 1, dot, 1);
            s.anim(4 + p, 1, lit, 1);
        }
        s.anim(9, 1, shadow, 1);
        return s.bytes(10);
    }

    // The goal is the whole of /goal_new.png (64 x 40, Player2.sheets[3]) standing on the line.
    static byte[] goal() throws IOException {
        Set s = new Set();
        s.anim(0, 1, s.frame(new int[] {-32, -40, 64, 40, 32 + 3, 0, 0}), 1);
        return s.bytes(1);
    }

    // A camera flash in the stands, restarted by GameCanvas at random points.
    static byte[] crowd() throws IOException {
        Set s = new Set();
        int big = s.frame(new int[] {-1, -1, 3, 3, WHITE});
        int small = s.frame(new int[] {0, 0, 1, 1, WHITE});
        int none = s.frame();
        s.anim(0, 0, big, 1, small, 1, none, 1);
        return s.bytes(1);
    }

    // The board GameCanvas moves beside the view (sideStripA).
    static byte[] board() throws IOException {
        Set s = new Set();
        s.anim(0, 1, s.frame(new int[] {-12, -6, 24, 6, BLUE}, new int[] {-10, -4, 20, 2, WHITE}), 1);
        return s.bytes(1);
    }
}
