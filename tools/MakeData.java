/*
 * MakeData writes every data file the game loads into src/main/resources, from the plain
 * sources in tools/data. Run it from the project root after changing a source:
 *
 *     javac -d /tmp/md tools/*.java && java -cp /tmp/md MakeData
 *
 * All integers are big-endian except in /s.bin (little-endian). Layouts written here:
 *
 * /o.bin      u16 3 + 3 x s32 (offsets of sections 1, 2, 3; the game skips them), then
 *             1 strings: u16 n, n x s32 (string offsets, skipped), n x writeUTF (data/texts.txt,
 *               line N = texts[N])
 *             2 pitch map: u16 1, s32 (12 + map length), 12-byte header (u16 203 columns,
 *               u16 68 rows, u16 8, u16 8, s32 0; skipped), 203 x 68 tiles x 2 bytes row by row:
 *               byte 0 = tile of the grass sheet (always 0), byte 1 = tile of the line sheet
 *               texts[307] (7 per row) or 0xFF for none. No flip flags are used.
 *             3, 4 records and objects: written by ObjectsSection.write.
 * /form.bin   u8 count, count x 67-byte records (data/forms.txt):
 *             byte 0 = number of lines L in the name (3 or 4), then 11 players (0 = keeper) x 6
 *             signed bytes: kind (0 GK, 1 DF, 2 MF, 3 FW), homeX (column, -10..10, cells of 32
 *             world px), homeY (home depth), lineY (depth when the team has the ball = home + 6),
 *             advancedY (depth when the other team has it), line (0 keeper, 1..L back to front).
 *             Depths are menu cells: -23 = own goal line, 10 = halfway line (world x from the own
 *             goal side = (depth - 10) x 16 for a team attacking +x). Name = players per line,
 *             joined with '-' ("4-4-1-1").
 * /array.bin  s16 4, 4 x s16 (start of chunks 1-4 after the table), chunks 0-4 as the game
 *             parses them: 0 loading-tip scenes (data/scenes.txt), 1 unused (empty), 2 world-map point
 *             of each team (x, y), 3 glyph widths of the big and small font, 4 rotation table.
 * /s.bin      LE s32 9, 9 x LE s32 clip offsets, 8 clips: 0-1 WAV, 2-7 MIDI.  /mc.bin: MIDI.
 * /db.bin     72 strengths, 72 x 16-byte teams, 1152 x 7-byte players, string pool at 9288
 *             (data/teams.txt, data/players.txt).
 * Images: .png via ImageIO; .gli = 4 bytes 0, u16 w, u16 h, byte 0, u8 bits, s32 RLE length,
 *             u8 palettes, u8 entries, ARGB palettes, RLE bytes ((run - 1) << bits | index).
 *             Fonts come from data/font.txt.
 */
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import javax.imageio.ImageIO;

public class MakeData {
    static final String OUT = "src/main/resources/";
    static final String SRC = "tools/data/";

    public static void main(String[] args) throws IOException {
        new File(OUT).mkdirs();
        String[] texts = lines(SRC + "texts.txt", false);
        writeObin(texts);
        writeForms();
        Font font = new Font(lines(SRC + "font.txt", false));
        writeArray(font);
        writeSounds();
        writeDb();
        writeImages(texts, font);
    }

    // ---------------------------------------------------------------- sources

    /** Lines of a UTF-8 file; with skip, '#' comment lines and blank lines are dropped. */
    static String[] lines(String path, boolean skip) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        List<String> list = new ArrayList<String>();
        for (String s; (s = in.readLine()) != null; )
            if (!skip || (s.trim().length() > 0 && !s.startsWith("#")))
                list.add(s);
        in.close();
        return list.toArray(new String[0]);
    }

    static void save(String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(OUT + name);
        out.write(data);
        out.close();
    }

    static int[] ints(String s, String sep) {
        String[] p = s.trim().split(sep);
        int[] r = new int[p.length];
        for (int i = 0; i < p.length; i++) r[i] = Integer.parseInt(p[i].trim());
        return r;
    }

    // ---------------------------------------------------------------- /o.bin

    static void writeObin(String[] texts) throws IOException {
        ByteArrayOutputStream b1 = new ByteArrayOutputStream();
        DataOutputStream s1 = new DataOutputStream(b1);
        s1.writeShort(texts.length);
        int off = 0;
        for (int i = 0; i < texts.length; i++) {
            s1.writeInt(off);
            off += utfSize(texts[i]);
        }
        for (int i = 0; i < texts.length; i++) s1.writeUTF(texts[i]);

        byte[] map = pitchMap();
        ByteArrayOutputStream b2 = new ByteArrayOutputStream();
        DataOutputStream s2 = new DataOutputStream(b2);
        s2.writeShort(1);
        s2.writeInt(12 + map.length);
        s2.writeShort(203);
        s2.writeShort(68);
        s2.writeShort(8);
        s2.writeShort(8);
        s2.writeInt(0);
        s2.write(map);

        ByteArrayOutputStream b3 = new ByteArrayOutputStream();
        DataOutputStream s3 = new DataOutputStream(b3);
        ObjectsSection.write(s3);
        s3.flush();

        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(all);
        int start = 2 + 3 * 4;
        o.writeShort(3);
        o.writeInt(start);
        o.writeInt(start + b1.size());
        o.writeInt(start + b1.size() + b2.size());
        o.write(b1.toByteArray());
        o.write(b2.toByteArray());
        o.write(b3.toByteArray());
        save("o.bin", all.toByteArray());
    }

    static int utfSize(String s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new DataOutputStream(b).writeUTF(s);
        return b.size();
    }

    // The pitch: map pixel (X, Y) of world point (x, y) in world px is
    // X = 816 + (1749 y + 1859 x) / 2048, Y = 264 + (582 y - 622 x) / 2048 (GameCanvas.toScreen).
    // Lines of constant x run with slope +1/3 and are drawn as Y = c + X/3 (c a multiple of 8);
    // lines of constant y run with slope -1/3, drawn as Y = d - X/3 (d = 7 mod 8). Snapping c and
    // d this way makes every line use the same few 8x8 tiles.
    static final int MAP_W = 203 * 8, MAP_H = 68 * 8;
    static boolean[] ink;
    static List<long[]> lineTiles;

    static int cOf(int x) {
        double cx = 816 + x * 1859 / 2048.0, cy = 264 - x * 622 / 2048.0;
        return 8 * (int) Math.round((cy - cx / 3) / 8);
    }

    static int dOf(int y) {
        double cx = 816 + y * 1749 / 2048.0, cy = 264 + y * 582 / 2048.0;
        return 8 * (int) Math.round((cy + cx / 3 - 7) / 8) + 7;
    }

    /** The line x = x0 from y = y1 to y2. */
    static void xLine(int x0, int y1, int y2) {
        int c = cOf(x0);
        for (int X = (int) Math.round(1.5 * (dOf(y1) - c)); X <= Math.round(1.5 * (dOf(y2) - c)); X++)
            dot(X, c + Math.floorDiv(X, 3));
    }

    /** The line y = y0 from x = x1 to x2. */
    static void yLine(int y0, int x1, int x2) {
        int d = dOf(y0);
        for (int X = (int) Math.round(1.5 * (d - cOf(x1))); X <= Math.round(1.5 * (d - cOf(x2))); X++)
            dot(X, d - Math.floorDiv(X, 3));
    }

    static void dot(int X, int Y) {
        if (X >= 0 && Y >= 0 && X < MAP_W && Y < MAP_H) ink[Y * MAP_W + X] = true;
    }

    static byte[] pitchMap() {
        ink = new boolean[MAP_W * MAP_H];
        int[] ends = {-528, 528};
        for (int s = 0; s < 2; s++) {
            int g = ends[s], f = s == 0 ? 1 : -1;
            yLine(ends[s] * 336 / 528, -528, 528);            // touch lines at y = -336, 336
            xLine(g, -336, 336);                              // goal line
            xLine(g + f * 165, -201, 201);                    // penalty area
            yLine(-201, Math.min(g, g + f * 165), Math.max(g, g + f * 165));
            yLine(201, Math.min(g, g + f * 165), Math.max(g, g + f * 165));
            xLine(g + f * 55, -91, 91);                       // goal area
            yLine(-91, Math.min(g, g + f * 55), Math.max(g, g + f * 55));
            yLine(91, Math.min(g, g + f * 55), Math.max(g, g + f * 55));
        }
        xLine(0, -336, 336);                                  // halfway line
        lineTiles = new ArrayList<long[]>();
        Map<Long, Integer> index = new HashMap<Long, Integer>();
        byte[] map = new byte[203 * 68 * 2];
        for (int ty = 0; ty < 68; ty++)
            for (int tx = 0; tx < 203; tx++) {
                long bits = 0;
                for (int i = 0; i < 64; i++)
                    if (ink[(ty * 8 + i / 8) * MAP_W + tx * 8 + i % 8]) bits |= 1L << i;
                int at = (ty * 203 + tx) * 2;
                map[at] = 0;
                map[at + 1] = (byte) 0xFF;
                if (bits != 0) {
                    Integer k = index.get(bits);
                    if (k == null) {
                        k = lineTiles.size();
                        index.put(bits, k);
                        lineTiles.add(new long[]{bits});
                    }
                    map[at + 1] = (byte) (int) k;
                }
            }
        if (lineTiles.size() > 63) throw new IllegalStateException("too many line tiles: " + lineTiles.size());
        return map;
    }

    // ---------------------------------------------------------------- /form.bin

    static void writeForms() throws IOException {
        String[] src = lines(SRC + "forms.txt", true);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(src.length);
        for (int f = 0; f < src.length; f++) {
            String[] part = src[f].split("\\|");
            String[] pl = part[1].trim().split("\\s+");
            if (pl.length != 11) throw new IllegalStateException("11 players needed: " + src[f]);
            int[][] p = new int[11][];
            TreeSet<Integer> depths = new TreeSet<Integer>();
            for (int i = 0; i < 11; i++) {
                p[i] = ints(pl[i], ":");
                if (i > 0) depths.add(p[i][2]);
            }
            List<Integer> order = new ArrayList<Integer>(depths);
            int[] count = new int[order.size()];
            byte[] rec = new byte[67];
            rec[0] = (byte) order.size();
            for (int i = 0; i < 11; i++) {
                int kind = p[i][0], home = p[i][2];
                int line = i == 0 ? 0 : order.indexOf(home) + 1;
                if (i > 0) count[line - 1]++;
                int at = 1 + 6 * i;
                rec[at] = (byte) kind;
                rec[at + 1] = (byte) p[i][1];
                rec[at + 2] = (byte) home;
                rec[at + 3] = (byte) (home + (kind == 0 ? 3 : 6));
                rec[at + 4] = (byte) (home - (kind == 0 ? 1 : kind == 1 ? 2 : 4));
                rec[at + 5] = (byte) line;
            }
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < count.length; i++) name.append(i == 0 ? "" : "-").append(count[i]);
            if (!name.toString().equals(part[0].trim()))
                throw new IllegalStateException("lines give " + name + ": " + src[f]);
            b.write(rec);
        }
        save("form.bin", b.toByteArray());
    }

    // ---------------------------------------------------------------- /array.bin

    static void writeArray(Font font) throws IOException {
        ByteArrayOutputStream[] ch = new ByteArrayOutputStream[5];
        for (int i = 0; i < 5; i++) ch[i] = new ByteArrayOutputStream();
        // Tip pictures (data/scenes.txt): per scene a count and 8-byte sprites: set, frame (s16),
        // x + 30, y + 50 (s16), flip, palette; the game draws them at (x, y).
        String[] scenes = lines(SRC + "scenes.txt", true);
        if (scenes.length != 18) throw new IllegalStateException("18 scenes needed");
        ch[0].write(18);
        for (int i = 0; i < 18; i++) {
            String[] sp = scenes[i].split(";");
            ch[0].write(sp.length);
            for (int k = 0; k < sp.length; k++) {
                int[] v = ints(sp[k], "\\s+");
                if (v.length != 6 || v[2] + 30 > 127) throw new IllegalStateException("bad sprite: " + sp[k]);
                ch[0].write(new byte[]{(byte) v[0], (byte) (v[1] >> 8), (byte) v[1], (byte) (v[2] + 30),
                        (byte) (v[3] + 50 >> 8), (byte) (v[3] + 50), (byte) v[4], (byte) v[5]});
            }
        }
        ch[1].write(0);
        DataOutputStream c2 = new DataOutputStream(ch[2]);
        c2.write(72);                            // world map (225 x 42): 12 teams a row
        for (int t = 0; t < 72; t++) {
            c2.write(2);
            c2.writeShort(10 + t % 12 * 18);
            c2.writeShort(3 + t / 12 * 6);
        }
        ch[3].write(2);
        for (int s = 0; s < 2; s++) {
            ch[3].write(52);
            for (int g = 0; g < 52; g++) ch[3].write(font.width(s, g));
        }
        DataOutputStream c4 = new DataOutputStream(ch[4]);
        c4.write(8);                             // 8 steps of a quarter turn, x 10000
        for (int k = 0; k < 8; k++) {
            double a = Math.PI / 2 * k / 8;
            c4.write(2);
            c4.writeShort((int) Math.round(Math.cos(a) * 10000));
            c4.writeShort((int) Math.round(Math.sin(a) * 10000));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(4);
        int at = 0;
        for (int i = 1; i < 5; i++) {
            at += ch[i - 1].size();
            o.writeShort(at);
        }
        for (int i = 0; i < 5; i++) o.write(ch[i].toByteArray());
        if (b.size() > 985) throw new IllegalStateException("array.bin over 985 bytes");
        save("array.bin", b.toByteArray());
    }

    // ---------------------------------------------------------------- sounds

    static byte[] wav() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeBytes("RIFF");
        o.writeInt(Integer.reverseBytes(38));
        o.writeBytes("WAVEfmt ");
        o.writeInt(Integer.reverseBytes(16));
        o.writeShort(Short.reverseBytes((short) 1));      // PCM
        o.writeShort(Short.reverseBytes((short) 1));      // mono
        o.writeInt(Integer.reverseBytes(8000));
        o.writeInt(Integer.reverseBytes(8000));
        o.writeShort(Short.reverseBytes((short) 1));
        o.writeShort(Short.reverseBytes((short) 8));
        o.writeBytes("data");
        o.writeInt(Integer.reverseBytes(2));
        o.write(0x80);                                    // two silent samples
        o.write(0x80);
        return b.toByteArray();
    }

    /** A format-0 MIDI file: one track holding the given events and the end-of-track event. */
    static byte[] midi(int[] events) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeBytes("MThd");
        o.writeInt(6);
        o.writeShort(0);
        o.writeShort(1);
        o.writeShort(96);
        o.writeBytes("MTrk");
        o.writeInt(events.length + 4);
        for (int i = 0; i < events.length; i++) o.write(events[i]);
        o.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        return b.toByteArray();
    }

    static void writeSounds() throws IOException {
        byte[][] clip = new byte[8][];
        clip[0] = clip[1] = wav();
        for (int i = 2; i < 8; i++) clip[i] = midi(new int[0]);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeInt(Integer.reverseBytes(9));
        int off = 0;
        for (int i = 0; i < 9; i++) {
            o.writeInt(Integer.reverseBytes(off));
            if (i < 8) off += clip[i].length;
        }
        for (int i = 0; i < 8; i++) o.write(clip[i]);
        save("s.bin", b.toByteArray());
        // Menu music: four quarter notes, C E G C.
        int[] notes = {60, 64, 67, 72};
        int[] ev = new int[notes.length * 8];
        for (int i = 0; i < notes.length; i++) {
            int[] e = {0, 0x90, notes[i], 80, 96, 0x80, notes[i], 0};
            System.arraycopy(e, 0, ev, i * 8, 8);
        }
        save("mc.bin", midi(ev));
    }

    // ---------------------------------------------------------------- /db.bin

    static void writeDb() throws IOException {
        String[] teams = lines(SRC + "teams.txt", true);
        String[] squads = lines(SRC + "players.txt", true);
        if (teams.length != 72 || squads.length != 72) throw new IllegalStateException("72 teams needed");
        byte[] db = new byte[9288];
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        Map<String, Integer> pooled = new HashMap<String, Integer>();
        Random rnd = new Random(2006);
        for (int t = 0; t < 72; t++) {
            String[] f = teams[t].split("\\|");
            String code = f[1].trim();
            int strength = Integer.parseInt(f[2].trim());
            int[] kit1 = ints(f[3], ","), kit2 = ints(f[4], ","), rate = ints(f[6], ",");
            db[t] = (byte) strength;
            int at = 72 + t * 16;
            putString(db, at, f[0].trim(), pool, pooled);
            for (int i = 0; i < 3; i++) {
                db[at + 3 + i] = (byte) code.charAt(i);
                db[at + 6 + i] = (byte) kit1[i];
                db[at + 9 + i] = (byte) kit2[i];
            }
            db[at + 12] = (byte) Integer.parseInt(f[5].trim());
            int roster = t * 16 + 1;
            db[at + 13] = (byte) (roster >> 8);
            db[at + 14] = (byte) roster;
            db[at + 15] = (byte) (rate[0] << 6 | rate[1] << 4 | rate[2] << 2 | rate[3]);
            String[] names = squads[t].split(",");
            if (names.length != 16) throw new IllegalStateException("16 players needed: " + squads[t]);
            // Roles by slot: 0 and 11 keepers, 1-4 and 12 defenders, 5-8, 13 and 14 midfielders,
            // 9, 10 and 15 forwards. Skills (0..3, 3 best) grow with the team's strength.
            int[] roles = {0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 0, 1, 2, 2, 3};
            for (int s = 0; s < 16; s++) {
                int p = 1224 + 7 * (t * 16 + s);
                int role = roles[s];
                putString(db, p, names[s].trim(), pool, pooled);
                db[p + 3] = (byte) role;
                int base = (strength - 50) * 3 / 40;
                int skills = 0;
                for (int k = 0; k < 4; k++) {
                    // bits 1-0 speed, 3-2 passing, 5-4 attack, 7-6 defence
                    int bonus = (k == 2 && role == 3) || (k == 3 && role <= 1) ? 1 : 0;
                    int v = Math.max(0, Math.min(3, base + bonus + rnd.nextInt(3) - 1));
                    skills |= v << (2 * k);
                }
                db[p + 4] = (byte) skills;
                db[p + 5] = (byte) (rnd.nextInt(6) == 0 ? 1 + rnd.nextInt(16) : 0);
                db[p + 6] = (byte) (rnd.nextInt(6) == 0 ? (1 + rnd.nextInt(12)) << 4 : 0);
            }
        }
        if (pool.size() > 17900 - 9288) throw new IllegalStateException("string pool too big");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(db);
        b.write(pool.toByteArray());
        save("db.bin", b.toByteArray());
    }

    /** Writes s16 pool offset and u8 length of s at db[at]; equal strings share one copy. */
    static void putString(byte[] db, int at, String s, ByteArrayOutputStream pool, Map<String, Integer> pooled)
            throws IOException {
        Integer off = pooled.get(s);
        if (off == null) {
            off = pool.size();
            pooled.put(s, off);
            pool.write(s.getBytes("ISO-8859-1"));
        }
        db[at] = (byte) (off >> 8);
        db[at + 1] = (byte) (int) off;
        db[at + 2] = (byte) s.length();
    }

    // ---------------------------------------------------------------- images

    static final int WHITE = 0xFFFFFFFF, TRANSPARENT = 0;

    static void writeImages(String[] texts, Font font) throws IOException {
        png("/logo.png", 80, 40, 0x2E7D32);
        png(texts[303], 130, 93, 0x2E6B3A);               // menu backdrop
        png(texts[304], 54, 30, 0x3C9A3C);                // pitch previews on 102
        png(texts[305], 54, 30, 0x2A6E2A);
        png(texts[336], 130, 130, 0x1B5E20);              // title picture
        for (int i = 0; i < 4; i++) png("/" + i + ".png", 130, 90, 0x3060A0);   // links screen

        BufferedImage lines = new BufferedImage(56, 72, BufferedImage.TYPE_INT_ARGB);
        for (int k = 0; k < lineTiles.size(); k++)
            for (int i = 0; i < 64; i++)
                if ((lineTiles.get(k)[0] >> i & 1) != 0) lines.setRGB(k % 7 * 8 + i % 8, k / 7 * 8 + i / 8, WHITE);
        ImageIO.write(lines, "png", new File(OUT + texts[307].substring(1)));

        BufferedImage goal = new BufferedImage(64, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 40; y++)
                if (x < 2 || x > 61 || y < 2) goal.setRGB(x, y, WHITE);
        ImageIO.write(goal, "png", new File(OUT + "goal_new.png"));

        plain(texts[306], 225, 42, 0xFF4A90D9);           // world map
        int[][] grass = {{0xFF3C9A3C}, {0xFF2A6E2A}};      // pitch variants 0 and 1
        gli(texts[308], 40, 34, new int[40 * 34], grass);
        gli(texts[309], 40, 34, new int[40 * 34], grass);
        plain(texts[311], 24, 24, 0xFFFFD000);            // event banner icon
        plain(texts[312], 79, 12, WHITE);                 // goal icon 61 x 12 + "vs" 18 x 8
        plain(texts[313], 9, 74 * 7, 0xFF3060C0);         // flags: unknown, teams 0-71, lock
        plain(texts[319], 130, 1, 0x40000000);            // stripe over the menus
        plain(texts[320], 21, 9, 0xFFE03020);             // badge on menu entry 8
        plain(texts[323], 27, 30, 0xFFD0A070);            // portrait
        plain(texts[326], 8, 73 * 7, 0xFF3060C0);         // small flags

        // HUD sheet 59 x 30: rows 0-7 a white frame 38 x 8 over clear, rows 18-23 the green
        // level fill, rows 23-29 the orange power fill, x 52-58 rows 18-24 the white aim marker.
        int[] hud = new int[59 * 30];
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 59; x++) {
                int v = 0;
                if (y < 8 && x < 38 && (x == 0 || x == 37 || y == 0 || y == 7)) v = 1;
                if (y >= 18 && y < 23) v = 2;
                if (y >= 23) v = 3;
                if (x >= 52 && y >= 18 && y < 25) v = 1;
                hud[y * 59 + x] = v;
            }
        gli(texts[318], 59, 30, hud, new int[][]{{TRANSPARENT, WHITE, 0xFF30C030, 0xFFFF8000}});

        // Form marks: four 6 x 6 frames (form 0 red, other grey, form 2 green, form 1 yellow).
        int[] form = new int[6 * 24];
        for (int i = 0; i < form.length; i++) form[i] = i / 36;
        gli(texts[325], 6, 24, form, new int[][]{{0xFFE03020, 0xFF909090, 0xFF30C030, 0xFFFFD000}});

        // List selector: selected row (orange) above the other rows (dark grey).
        int[] sel = new int[120 * 32];
        for (int i = 120 * 16; i < sel.length; i++) sel[i] = 1;
        gli(texts[327], 120, 32, sel, new int[][]{{0xFFFF9E00, 0xFF555555}});

        // Trophies: fixed sizes, palettes 0 normal, 1 not won, 2 banner.
        int[] cw = {15, 13, 19, 12, 16, 13, 15}, ch = {38, 36, 38, 37, 39, 39, 39};
        for (int k = 0; k < 7; k++) {
            int[] px = new int[cw[k] * ch[k]];
            Arrays.fill(px, 1);
            gli(texts[329 + k], cw[k], ch[k], px, new int[][]{
                    {TRANSPARENT, 0xFFE0B020}, {TRANSPARENT, 0xFF808080}, {TRANSPARENT, 0xFFFFE060}});
        }
        plain("/tifo.gli", 21, 4, WHITE);                 // card stunt: one full shade

        int[][] ink = {{TRANSPARENT, WHITE}, {TRANSPARENT, 0xFFFFB000}, {TRANSPARENT, 0xFF000000},
                {TRANSPARENT, 0xFFC8C8C8}};
        for (int s = 0; s < 2; s++) {
            gli(texts[314 + s], 5, 52 * Font.HEIGHT[s], font.strip(s), ink);
            gli(texts[316 + s], Font.ACCENT_W[s], 18, font.accents(s), ink);
        }
    }

    static void png(String name, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ImageIO.write(img, "png", new File(OUT + name.substring(1)));
    }

    static void plain(String name, int w, int h, int argb) throws IOException {
        gli(name, w, h, new int[w * h], new int[][]{{argb}});
    }

    /** Writes a palette image: w x h palette indices, RLE-coded so that it decodes exactly. */
    static void gli(String name, int w, int h, int[] px, int[][] pal) throws IOException {
        int bits = 1;
        while ((1 << bits) < pal[0].length) bits++;
        int maxRun = 256 >> bits;
        ByteArrayOutputStream rle = new ByteArrayOutputStream();
        for (int i = 0; i < px.length; ) {
            int run = 1;
            while (i + run < px.length && px[i + run] == px[i] && run < maxRun) run++;
            rle.write((run - 1) << bits | px[i]);
            i += run;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeInt(0);
        o.writeShort(w);
        o.writeShort(h);
        o.write(0);
        o.write(bits);
        o.writeInt(rle.size());
        o.write(pal.length);
        o.write(pal[0].length);
        for (int p = 0; p < pal.length; p++)
            for (int e = 0; e < pal[p].length; e++) o.writeInt(pal[p][e]);
        o.write(rle.toByteArray());
        save(name.substring(1), b.toByteArray());
    }

    // ---------------------------------------------------------------- fonts

    /** The glyphs of data/font.txt: [0] big, [1] small, [2] big accents, [3] small accents. */
    static class Font {
        static final int[] HEIGHT = {11, 5}, TOP = {2, 0}, ACCENT_W = {5, 3};
        List<List<String[]>> parts = new ArrayList<List<String[]>>();

        Font(String[] src) {
            // Lines before the first section are comments; '#' also starts glyph rows.
            for (int i = 0; i < src.length; i++) {
                if (src[i].trim().length() == 0 || (parts.isEmpty() && !src[i].startsWith("["))) continue;
                if (src[i].startsWith("[")) {
                    parts.add(new ArrayList<String[]>());
                    continue;
                }
                String[] f = src[i].trim().split("\\s+");
                parts.get(parts.size() - 1).add(Arrays.copyOfRange(f, 1, f.length));
            }
            if (parts.get(0).size() != 52 || parts.get(1).size() != 52) throw new IllegalStateException("52 glyphs");
        }

        /** Width entry of glyph g: the big font has no gap, so its letters and digits add one. */
        int width(int size, int g) {
            return parts.get(size).get(g)[0].length() + (size == 0 && g < 36 ? 1 : 0);
        }

        int[] strip(int size) {
            int[] px = new int[5 * 52 * HEIGHT[size]];
            for (int g = 0; g < 52; g++) {
                String[] rows = parts.get(size).get(g);
                for (int r = 0; r < rows.length; r++)
                    for (int x = 0; x < rows[r].length(); x++)
                        if (rows[r].charAt(x) == '#') px[(g * HEIGHT[size] + TOP[size] + r) * 5 + x] = 1;
            }
            return px;
        }

        int[] accents(int size) {
            int w = ACCENT_W[size];
            int[] px = new int[w * 18];
            List<String[]> marks = parts.get(2 + size);
            for (int m = 0; m < 6; m++)
                for (int r = 0; r < 3; r++)
                    for (int x = 0; x < w; x++)
                        if (marks.get(m)[r].charAt(x) == '#') px[(m * 3 + r) * w + x] = 1;
            return px;
        }
    }
}
