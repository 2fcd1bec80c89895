import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    public static int mode;
    public static long gameTime = 0L;
    public static int state = 1;
    private static Graphics graphics;
    static boolean busy;
    public static boolean paused = false;

    private static final boolean[] flags = {false, true, true, true, false, true, true};
    static int[] cupShifts;
    static int[] cachedPoints;
    static int[][] formations;
    private static int[] scratch = new int[2];
    public static int fadeLevel;

    public static int cameraZoom = 101;
    public static int cursorIndex = 0;

    /**
     * Read from the application properties; an entry is null when its property is absent.
     */
    public static final String[] serverUrls = {
        RealFootball.midlet.getAppProperty("URL-MDPL"),
        RealFootball.midlet.getAppProperty("URL-ASP2"),
        RealFootball.midlet.getAppProperty("URL-PPTT"),
        RealFootball.midlet.getAppProperty("URL-OPERATOR")
    };

    private static Image bgImage;
    private static Image barImage;
    private static boolean paused3 = false;
    static boolean drawingLabel;
    private static boolean bannerShown = false;
    private static final String version = RealFootball.midlet.getAppProperty("MIDlet-Version");
    private static boolean compactLayout = true;
    private static boolean forceUpdate = false;
    public static int cameraAngle = 0;
    public static int awayGoals = 0;
    /**
     * Proportional face, plain style, small size.
     */
    private static final Font menuFont = Font.getFont(64, 0, 8);
    public static int bestScore;
    public static int cursorRow;
    public static int cursorCol;
    private static Entity cameraTarget;
    static short[] shortBuffer = new short[1000];
    static Image[] images;

    public static int fieldLeft = 30;
    public static int fieldRight = 215;

    static final boolean[] itemFlags = {true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, false, true};
    static int menuIndex;
    static int menuOffset = 0;
    public static int blinkCounter;
    public static int fadeStep = 0;
    public static int ballRadius = 73;
    public static int barY2 = 120;
    private static long[] lastPressTimes = new long[14];
    private static long[] holdDurations = new long[14];
    private static int keysDown = 0;
    private static int keysPressed = 0;
    private static int keysReleased = 0;
    private static int keysPrev = 0;
    public static int gameMode2;
    public static int currentColor = 0;
    public static int awayColor = 0;
    public static int homeTextColor = 0;
    public static int awayTextColor = 0;
    private static boolean blinkOn;
    private static Random random = new Random();
    public static int formCount = 0;
    public static byte[] saveBuffer;
    public static short[][] hitCounts = new short[2][GameCanvas.hitColumnCount];
    private static byte[] eventBuf = new byte[500];
    static byte[] dbData;
    private static String[] playerNames = new String[72];
    static String[] clubNames2 = new String[2];
    public static String[][] clubNames = new String[2][16];
    public static String[] positionNames = new String[11];
    public static byte[][] playerFitness = new byte[2][4];
    public static byte[] boardCells = new byte[288];
    private static byte[] pendingColors = new byte[2];
    private static Player[] players;
    static byte[][] soundData;
    private static byte[][] cells = new byte[32][7];
    private static byte[] codeSlots = new byte[32];
    private static int listSize = 0;

    /**
     * Call once per frame. Pressed and released are the bits that changed since the last snapshot.
     */
    private static void updateKeyEdges() {
        keysPressed = ~keysPrev & keysDown;
        keysReleased = keysPrev & ~keysDown;
        keysPrev = keysDown;
    }

    private static void clearKeyEdges() {
        keysDown &= ~keysReleased;
        keysPressed = 0;
        keysReleased = 0;
    }

    /**
     * In state 2, presses are also ORed straight into keysPressed, so a press and release within
     * one frame still registers. In other states, only one key is tracked at a time: a press while
     * another key is down is ignored.
     */
    protected final void keyPressed(int keyCode) {
        if (state == 2) {
            keysPressed |= keyCodeToMask(keyCode);
            keysDown |= keysPressed;
        }
        int keyMask = keyCodeToMask(keyCode);
        if (keysDown == 0) {
            keysDown = keyMask;
            int keyIndex = floorLog2(keyMask);
            // Stores the time since the previous press of the same key, which isKeyTapped reads.
            // An unmapped key gives mask 0, and floorLog2(0) is 0, so it updates slot 0.
            holdDurations[keyIndex] = gameTime - lastPressTimes[keyIndex];
            lastPressTimes[keyIndex] = gameTime;
        }
    }

    protected final void keyReleased(int keyCode) {
        if (state == 2) {
            keysReleased |= keyCodeToMask(keyCode);
        }
        int keyMask = keyCodeToMask(keyCode);
        keysDown &= ~keyMask;
    }

    public static final boolean isKeyHeld(int mask) {
        return (keysDown & mask) != 0;
    }

    public static final boolean isKeyPressed(int mask) {
        // 12544 is 256 | 4096 | 8192. Track 7 plays whenever one of those keys is among the
        // pressed keys.
        if (state == 2 && (keysPressed & mask) != 0 && (keysPressed & 12544) != 0) {
            playTrack(7);
        }
        return (keysPressed & mask) != 0;
    }

    public static final boolean isKeyReleased(int mask) {
        return (keysReleased & mask) != 0;
    }

    /**
     * Expects a single-bit mask; with several bits, only the highest bit's timing is checked. Mask
     * 256 gets a 10-tick window, every other key gets 5.
     */
    public static final boolean isKeyTapped(int mask) {
        if (!isKeyPressed(mask)) {
            return false;
        }
        int keyIndex = floorLog2(mask);
        return mask == 256 ? holdDurations[keyIndex] < 10L : holdDurations[keyIndex] < 5L;
    }

    public static final boolean anyKeyPressed() {
        // 4095 covers bits 0 to 11, so masks 4096 and 8192 do not count.
        return isKeyPressed(4095);
    }

    /**
     * Codes 48 to 57 are the digit keys, 35 is '#' and 42 is '*'. The negative codes are device
     * keys. Several codes share a mask, for example 54 and -62 both give 4. The highest mask is
     * bit 13, which matches the 14-slot timing arrays.
     */
    private static int keyCodeToMask(int keyCode) {
        switch (keyCode) {
            case -62:
                return 4;
            case -61:
                return 64;
            case -60:
            case 56:
                return 16;
            case -59:
            case 50:
                return 1;
            case -26:
                return 256;
            case -4:
                return 8192;
            case -1:
                return 4096;
            case 35:
                return 512;
            case 42:
                return 2048;
            case 48:
                return 1024;
            case 49:
                return 128;
            case 51:
                return 2;
            case 52:
                return 64;
            case 53:
                return 256;
            case 54:
                return 4;
            case 55:
                return 32;
            case 57:
                return 8;
            default:
                return 0;
        }
    }

    public static final void updateTeamColors() {
        // -1 and -2 mark the special slots set by loadTeam, and those use white. Otherwise the
        // team's colour entry sits at index * 32 + 4.
        currentColor = pendingColors[0] != -1 && pendingColors[0] != -2 ?
            expandColor4(TileSet.tileBuffer[pendingColors[0] * 32 + 4]) : 0xFFFFFF;
        homeTextColor = darkenColor(currentColor);
        awayColor = pendingColors[1] != -1 && pendingColors[1] != -2 ?
            expandColor4(TileSet.tileBuffer[pendingColors[1] * 32 + 4]) : 0xFFFFFF;
        awayTextColor = darkenColor(awayColor);
    }

    // Lowers each RGB channel by 128, clamped at 0.
    public static final int darkenColor(int color) {
        int result = 0;
        int red, redOut;
        if ((red = (color >> 16) & 0xFF) > 128) { redOut = red - 128; } else { redOut = 0; }
        int green, greenOut;
        if ((green = (color >> 8) & 0xFF) > 128) { greenOut = green - 128; } else { greenOut = 0; }
        int blue, blueOut;
        if ((blue = color & 0xFF) > 128) { blueOut = blue - 128; } else { blueOut = 0; }
        return redOut << 16 | greenOut << 8 | blueOut;
    }

    private static void drawRadar() {
        graphics.translate(65, 19);
        graphics.setColor(16777215);
        graphics.setClip(0, 0, 130, 130);
        graphics.drawRect(5, 71, 52, 33);
        graphics.drawLine(31, 71, 31, 103);
        graphics.drawRect(5, 78, 7, 19);
        graphics.drawRect(50, 78, 7, 19);
        graphics.drawArc(25, 81, 12, 12, 0, 360);

        Entity p;
        for (int px3 = 0; px3 < 11; px3++) {
            if ((p = MatchState.awayTeam.players[px3]) != null) {
                // Positions carry 8 fractional bits. Dividing by 20 scales them to radar pixels
                // around the pitch centre at (31, 87).
                int px = 31 + ((p.posX >> 8) / 20) - 1;
                int py = 87 + ((p.posY >> 8) / 20) - 1;
                graphics.setColor(awayTextColor);
                graphics.drawRect(px - 1, py - 1, 2, 2);
                graphics.setColor(awayColor);
                graphics.drawLine(px, py, px, py);
            }
        }

        // Home dots are drawn after away dots, so they cover overlapping away dots.
        for (int px4 = 0; px4 < 11; px4++) {
            if ((p = MatchState.homeTeam.players[px4]) != null) {
                int px = 31 + ((p.posX >> 8) / 20) - 1;
                int py = 87 + ((p.posY >> 8) / 20) - 1;
                graphics.setColor(homeTextColor);
                graphics.drawRect(px - 1, py - 1, 2, 2);
                graphics.setColor(currentColor);
                graphics.drawLine(px, py, px, py);
            }
        }

        // The toggle flips on every call, so the ball and ball-holder colours alternate from frame
        // to frame.
        if (blinkOn) {
            blinkOn = false;
            graphics.setColor(16768134);
        } else {
            blinkOn = true;
            graphics.setColor(15310398);
        }

        Entity ball = Entity.ball;
        int bx = 31 + ((ball.posX >> 8) / 20) - 1;
        int by = 87 + ((ball.posY >> 8) / 20) - 1;
        graphics.fillRect(bx, by, 4, 4);
        graphics.setColor(13193474);
        graphics.drawRect(bx - 1, by - 1, 5, 5);

        if (MatchState.ballPlayer != null) {
            if (blinkOn) {
                graphics.setColor(4494062);
            } else {
                graphics.setColor(4486894);
            }
            int px = 31 + ((MatchState.ballPlayer.posX >> 8) / 20) - 1;
            int py = 87 + ((MatchState.ballPlayer.posY >> 8) / 20) - 1;
            graphics.fillRect(px, py, 4, 4);
            graphics.setColor(20172);
            graphics.drawRect(px - 1, py - 1, 5, 5);
        }

        graphics.translate(-65, -19);
        graphics.setClip(0, 0, 130, 130);
    }

    public static final int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    public static final short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
    }

    // Little-endian counterpart of readInt.
    public static final int readIntLE(byte[] data, int offset) {
        return (data[offset + 3] & 0xFF) << 24 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8 | data[offset] & 0xFF;
    }

    // Expands a 4-bit-per-channel 0x0RGB colour to opaque 0xAARRGGBB; 0 stays 0.
    public static final int expandColor4(short value) {
        if (value == 0) {
            return 0;
        }
        return -16777216 + ((value & 3840) << 12) + ((value & 3840) << 8) + ((value & 240) << 8) + ((value & 240) << 4) + ((value & 15) << 4) + (value & 15);
    }

    /**
     * Binary search over bit positions. For example 256 gives 8, and any value of 1 or less,
     * including 0 and negatives, gives 0.
     */
    public static final int floorLog2(int value) {
        int log, bound;
        int bound2, bound3, bound4;
        if (value >= 65536) { log = 16; bound = 0x1000000; } else { log = 0; bound = 256; }
        if (value >= bound) { log += 8; bound2 = bound << 4; } else { bound2 = bound >> 4; }
        if (value >= bound2) { log += 4; bound3 = bound2 << 2; } else { bound3 = bound2 >> 2; }
        if (value >= bound3) { log += 2; bound4 = bound3 << 1; } else { bound4 = bound3 >> 1; }
        if (value >= bound4) { log++; }
        return log;
    }

    public static final int clampInt(int value, int min, int max) {
        if (value > max) { return max; }
        if (value < min) { return min; }
        return value;
    }

    /**
     * Both bounds are inclusive, and their order does not matter.
     */
    public static final int randomRange(int lo, int hi) {
        if (hi == lo) { return lo; }
        if (hi < lo) { int tmp = lo; lo = hi; hi = tmp; }
        return Math.abs(random.nextInt()) % (hi - lo + 1) + lo;
    }

    // Octagonal approximation of sqrt(dx * dx + dy * dy).
    public static final int approxHypot(int dx, int dy) {
        if (dx < 0) { dx = -dx; }
        if (dy < 0) { dy = -dy; }
        int smaller = dx > dy ? dy : dx;
        // For example dx = 300 and dy = 400 give 700 - 150 - 75 + 37 = 512, against an exact 500.
        return dx + dy - (smaller >> 1) - (smaller >> 2) + (smaller >> 3);
    }

    public static final int approxDistance(int dx, int dy) {
        if (dx < 0) { dx = -dx; }
        if (dy < 0) { dy = -dy; }
        // Inputs carry 8 fractional bits, and (d >> 8) * d is roughly d*d/256. For example dx =
        // 768 and dy = 1024 (3 and 4) give 6400, and the root is 1280, which is 5 << 8.
        return integerSqrt((dx >> 8) * dx + (dy >> 8) * dy);
    }

    public static final int approxDistanceRotated(int x, int y) {
        int rotX = x * 959 / 1056 + y * 574 / 672;
        int rotY = x * -321 / 1056 + y * 191 / 672;
        // The rotated y component counts double, so equal results trace an ellipse.
        return approxHypot(rotX, rotY << 1);
    }

    /**
     * Despite the name, the result is true when the projection of P onto line AB falls between A
     * and B: (A-B)·(A-P) is positive while (A-B)·(B-P) is not.
     */
    public static final boolean sameSide(int px, int py, int ax, int ay, int bx, int by) {
        int dx = ax - bx;
        int dy = ay - by;
        int c = px * bx - px * ax + py * by - py * ay;
        return (dx * ax + dy * ay + c > 0) ^ (dx * bx + dy * by + c > 0);
    }

    /**
     * True when P is an endpoint, or when P projects inside segment AB and its perpendicular
     * distance is at most tolerance. approxHypot slightly overestimates |AB|, so the tolerance
     * comes out a little generous.
     */
    public static final boolean isNearLine(int px, int py, int ax, int ay, int bx, int by, int tolerance) {
        if (px == ax && py == ay || px == bx && py == by) {
            return true;
        }
        int dx = ax - bx;
        int dy = ay - by;
        int c = px * bx - px * ax + py * by - py * ay;
        if ((dx * ax + dy * ay + c > 0) ^ (dx * bx + dy * by + c > 0)) {
            if (Math.abs(-dy * px + dx * py + bx * ay - ax * by) <= tolerance * approxHypot(dx, dy)) {
                return true;
            }
        }
        return false;
    }

    // Newton iteration for a square root with 8 fractional bits.
    public static final int integerSqrt(int value) {
        if (value == 0) { return 0; }
        int root = value;
        int count = 0;
        while (true) {
            int next = root + value / root * 256 >> 1;
            if ((root >= next ? root - next : next - root) < 256) { break; }
            root = next;
        }
        return root;
    }

    public static final void logMemory(String label) {
        System.out.println(new StringBuffer().append(label).append(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()).toString());
    }

    /**
     * The exception never leaves this method, so callers always continue.
     */
    public static final void throwCaught(String message) {
        try {
            throw new Exception(message);
        } catch (Exception e) {
            return;
        }
    }

    public static final void loadFormData() {
        try {
            DataInputStream in;
            formCount = (in = new DataInputStream("/form.bin".getClass().getResourceAsStream("/form.bin"))).readByte();
            // The first byte is the record count, and each record is 67 bytes. If the read fails,
            // saveBuffer keeps its earlier value.
            saveBuffer = new byte[formCount * 67];
            in.readFully(saveBuffer);
            in.close();
        } catch (Exception e) {
            return;
        }
    }

    public static final void incrementHit(int row, int col) {
        hitCounts[row][col]++;
    }

    public static final void recordEvent(int kind) {
        Assets target;
        if (bestScore == 99) {
            target = MatchState.defaultScreen;
        } else if (Assets.overlayScreen != null) {
            target = Assets.overlayScreen;
        } else {
            target = Assets.mainScreen;
        }

        int index;
        // Events take 5 bytes each, capped at 100 events, which fills the 500-byte buffer. The
        // combined team count must be at least 1, or the index is -1.
        if ((index = MatchState.homeTeam.count + MatchState.awayTeam.count - 1) >= 100) {
            return;
        }

        eventBuf[index * 5] = (byte) kind;
        eventBuf[index * 5 + 2] = (byte) target.screenInfo.kind;

        if (bestScore == 3 || bestScore == 4) {
            eventBuf[index * 5 + 3] = (byte) (cursorRow + 90);
        } else if (bestScore == 99) {
            eventBuf[index * 5 + 3] = -1;
        } else {
            eventBuf[index * 5 + 3] = (byte) cursorRow;
        }

        eventBuf[index * 5 + 4] = (byte) cursorCol;

        if (target.screenInfo.kind == 0) {
            for (int slot = 0; slot < 16; slot++) {
                // This compares references, not contents, so positionNames must hold the same
                // String object as clubNames[0].
                if (positionNames[target.teamIndex] == clubNames[0][slot]) {
                    eventBuf[index * 5 + 1] = boardCells[0 + slot * 9 + 8];
                    break;
                }
            }
        } else {
            eventBuf[index * 5 + 1] = (byte) target.teamIndex;
        }

        if (kind == target.screenInfo.kind) {
            // The counter on mainScreen changes even when another screen was the target.
            Assets.mainScreen.counter += 5;
        } else {
            Assets.mainScreen.counter -= 5;
        }
    }

    static final void loadDatabase() {
        dbData = new byte[17900];
        readResource("/db.bin", dbData);
        loadTeamNames();
    }

    private static void loadTeamNames() {
        for (int index = 0; index < 72; index++) {
            // These are the three code bytes that loadTeam skips.
            playerNames[index] = new String(dbData, 72 + index * 16 + 3, 3);
        }
    }

    private static void loadRosterIndices() {
        for (int index = 0; index < listSize; index++) {
            cells[index][0] = dbData[codeSlots[index]];
        }
    }

    static final void loadTeam(int side, int index, int variant) {
        // Team records are 16 bytes each, starting at 72. Bytes 0-1 hold the name offset, 2 the
        // length, 3-5 a three-character code, 6-11 two colour triples, 12 the score value, 13-14
        // the roster offset, and 15 four packed 2-bit values.
        int pos = 72 + index * 16;

        short nameOff = readShort(dbData, pos);
        pos += 2;

        byte nameLen = dbData[pos++];
        clubNames2[side] = readDbString(nameOff, nameLen);
        pos += 3;

        byte first = dbData[pos++];
        byte second = dbData[pos++];
        byte third = dbData[pos++];
        byte fourth = dbData[pos++];
        byte fifth = dbData[pos++];
        byte sixth = dbData[pos++];

        if (side == 0) {
            cameraAngle = dbData[pos++];
            MatchState.homeTeam.setScore(cameraAngle);
        } else {
            awayGoals = dbData[pos++];
            MatchState.awayTeam.setScore(awayGoals);
        }

        // Team 55, or team 47 as the away side in gameMode2 6, uses slots -1/-2 instead of 19.
        // updateTeamColors then falls back to white.
        if (index == 55 || gameMode2 == 6 && index == 47 && side == 1) {
            if (variant == 0) {
                pendingColors[side] = -1;
                TileSet.setSlot(side, -1, first, second, third);
            } else {
                pendingColors[side] = -2;
                TileSet.setSlot(side, -2, fourth, fifth, sixth);
            }
        } else if (variant == 0) {
            pendingColors[side] = (byte) first;
            TileSet.setSlot(side, 19, first, second, third);
        } else {
            pendingColors[side] = (byte) fourth;
            TileSet.setSlot(side, 19, fourth, fifth, sixth);
        }

        short rosterOff = readShort(dbData, pos);
        pos += 2;
        loadPlayers(side, rosterOff);

        byte b8 = dbData[pos];
        // Each 2-bit field is inverted, so a stored 0 becomes 3.
        playerFitness[side][0] = (byte) (3 - (b8 >> 6 & 3));
        playerFitness[side][1] = (byte) (3 - (b8 >> 4 & 3));
        playerFitness[side][2] = (byte) (3 - (b8 >> 2 & 3));
        playerFitness[side][3] = (byte) (3 - (b8 & 3));
    }

    static final void loadPlayers(int side, int offset) {
        int pos;
        for (int slot = 0; slot < 16; slot++) {
            // Each side has 16 cells of 9 bytes, a stride of 144, and boardCells holds 2 * 144 =
            // 288.
            int base = side * 144 + slot * 9;
            // The roster offset is 1-based. Player records are 7 bytes starting at 1224, which is
            // 72 + 72 * 16, directly after the team table.
            pos = 1224 + 7 * (offset + slot - 1);

            short nameOff = readShort(dbData, pos);
            pos += 2;
            byte nameLen = dbData[pos];
            pos++;
            clubNames[side][slot] = readDbString(nameOff, nameLen);

            boardCells[base + 7] = (byte) (dbData[pos] & 3);
            pos++;

            short flagsByte = (short) dbData[pos];
            boardCells[base + 0] = (byte) (3 - (flagsByte & 3));
            boardCells[base + 1] = (byte) (3 - (flagsByte >> 2 & 3));
            boardCells[base + 2] = (byte) (3 - (flagsByte >> 4 & 3));
            boardCells[base + 3] = (byte) (3 - (flagsByte >> 6 & 3));

            // Cell 4 is written only here. Otherwise it keeps whatever an earlier load left.
            if (fadeLevel == 103 || fadeLevel == 110 || forceUpdate) {
                randomizeStat(side, slot);
            }

            pos++;
            boardCells[base + 5] = dbData[pos];
            pos++;
            boardCells[base + 6] = dbData[pos];
            // Cell 8 keeps the roster slot, which recordEvent copies out.
            boardCells[base + 8] = (byte) slot;
        }
    }

    public static final void randomizeStat(int side, int slot) {
        int base = side * 144 + slot * 9;
        int roll;
        // The roll gives 1 with 50%, 0 with 20% and 2 with 30% probability.
        if ((roll = randomRange(1, 100)) <= 50) {
            boardCells[base + 4] = 1;
        } else if (roll <= 70) {
            boardCells[base + 4] = 0;
        } else {
            boardCells[base + 4] = 2;
        }
    }

    /**
     * Returns the byte count from a single read, or -1 on any failure, including a missing
     * resource.
     */
    public static final int readResource(String name, byte[] buffer) {
        Object placeholder = null;
        try {
            InputStream stream;
            int read = (stream = name.getClass().getResourceAsStream(name)).read(buffer);
            stream.close();
            return read;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Strings live in a pool starting at byte 9288, and each byte maps to a char from 0 to 255.
     * readShort sign-extends, so name offsets above 32767 come out negative.
     */
    static final String readDbString(int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (dbData[offset + 9288 + i] & 0xFF);
        }
        String text;
        return text = new String(chars);
    }

    private static void loadSounds() {
        // Runs only once; later calls return while players is set.
        if (players != null) { return; }

        try {
            DataInputStream stream = new DataInputStream("/s.bin".getClass().getResourceAsStream("/s.bin"));
            byte[] header = new byte[4];
            stream.read(header);
            int count;
            // The header is a little-endian count, followed by count little-endian offsets. Clip
            // sizes are differences between consecutive offsets, so only count - 1 clips are read.
            byte[] offsets = new byte[(count = readIntLE(header, 0)) * 4];
            stream.readFully(offsets, 0, count * 4);
            int lastIndex;
            players = new Player[(lastIndex = count - 1) + 1];
            soundData = new byte[lastIndex][];

            for (int i = 0; i < lastIndex; i++) {
                int size;
                if ((size = readIntLE(offsets, (i + 1) * 4) - readIntLE(offsets, i * 4)) > 1773) {
                    // throwCaught catches its own exception, so an oversized clip is still loaded.
                    throwCaught("MAX_SOUND_SIZE too little");
                }
                soundData[i] = new byte[size];
                stream.read(soundData[i], 0, size);
                Object placeholder = null;
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadMusic();
    }

    private static void loadMusic() {
        // Slot 8 holds the MIDI music player, so players must have at least 9 entries.
        if (players[8] != null) { return; }

        try {
            byte[] data = new byte[5669];
            readResource("/mc.bin", data);
            InputStream stream = new ByteArrayInputStream(data);
            players[8] = Manager.createPlayer(stream, "audio/midi");
            players[8].realize();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void stopMusic() {
        if (players[8] == null) { return; }

        try {
            players[8].stop();
            players[8].deallocate();
            players[8].close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the slot lets loadMusic build a new player.
        players[8] = null;
    }

}
