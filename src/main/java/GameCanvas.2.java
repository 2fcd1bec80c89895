import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas. Loads and releases its resources step by step,
 * one step per state tick.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int pendingCount;

    public static long elapsedTime = 0L;
    public static int screenId = 1;
    public static int stateTick = 0;

    public static boolean running = true;

    private static Graphics graphics;
    public static boolean drawingMap;
    private static boolean debugFlag = false;

    static int iconIndex;
    public static boolean dirty = false;

    private static final byte[] widths;
    private static final boolean[] flags;

    static int[][] formations;
    public static byte[] cardIds;

    public static int nextState = 101;

    private static Image logoImage;
    private static Image bgImage;

    private static Image barImage;

    private static Image backImage;
    private static Image hudImage;
    private static Image buttonImage;
    private static Image imgLogo;

    private static Image iconImage2;
    private static Image backgroundImage2;

    private static Image logoImage2;
    private static Image cursorImage2;
    private static Image[] shortImages = new Image[2];
    private static Image selectorImage;
    private static Image[] glyphImages2 = new Image[16];

    static Graphics barGraphics;
    public static int animStep2 = 0;
    private static boolean firstRun = true;

    public static int zPosition = 0;
    public static int menuIndex = 0;
    public static int highlightColor = 16755370;
    public static int lineSpacing = 5;
    protected static int cursorX;
    protected static int cursorY;

    private static Assets2 currentAssets;
    private static byte[] mapBytes;
    private static Image tileBuffer;
    private static Graphics mainGraphics;
    private static Image stageImage;
    private static Image bufferImage;

    static Graphics bufferGraphics;
    static Image[] frames;
    static byte[][] compressedFrames;
    private static short[] eventBuffer;
    public static int gameMode2;
    static byte[] dbData;
    public static int accelX = 0;

    static {
        // drawRleFrame indexes widths and flags by part, so the two arrays must keep the same
        // length.
        widths = new byte[]{15, 13, 19, 12, 16, 13, 15};
        flags = new boolean[]{false, true, true, true, false, true, true};
    }

    /**
     * Loads menu resources one step per odd stateTick. Even ticks, and ticks past 31, fall to the
     * default, which runs the garbage collector and sleeps 200 ms so memory is reclaimed between
     * loads. An exception aborts only the current step.
     */
    private static void loadMenuRes() {
        try {
            if ((stateTick & 1) != 0) {
                logMemory(String.valueOf(stateTick) + " loadMenuRes begin: ");
            }

            switch (stateTick) {
                case 1:
                    clearImages();
                    break;
                case 3:
                    // The cursor image is loaded only after the first run.
                    if (!firstRun)
                        cursorImage2 = Image.createImage(texts[303]);
                    break;
                case 5:
                    // The cup arrays hold seven slots, one per cup image loaded below, and must
                    // exist before those loadImage calls.
                    formations = new int[4][256];
                    tileData = new byte[7][];
                    cupPixels = new int[7][];
                    cupShifts = new int[7];
                    cupWidths = new int[7];
                    loadImage(texts[329], 0);
                    loadImage(texts[330], 0);
                    loadImage(texts[331], 0);
                    loadImage(texts[332], 0);
                    loadImage(texts[333], 0);
                    loadImage(texts[334], 0);
                    loadImage(texts[335], 0);
                    break;
                case 7:
                    loadDatabase();
                    break;
                case 9:
                    shortImages[0] = Image.createImage(texts[304]);
                    shortImages[1] = Image.createImage(texts[305]);
                    break;
                case 11:
                    // Scratch buffer for decoding the images loaded from here to step 25, where it
                    // is dropped together with formations.
                    cachedPoints = new int[9620];

                    glyphImages2[1] = loadImage(texts[314], 1);
                    glyphImages2[2] = loadImage(texts[314], 2);

                    backImage = loadImage(texts[313], 0);

                    crowdImage = loadImage(texts[326], 0);
                    break;
                case 13:
                    selectorImage = loadImage(texts[327], 0);
                    break;
                case 15:
                    glyphImages2[5] = loadImage(texts[315], 1);
                    glyphImages2[6] = loadImage(texts[315], 2);
                    glyphImages2[7] = loadImage(texts[315], 3);
                    barImage = loadImage(texts[318], 0);
                    break;
                case 17:
                    glyphImages2[9] = loadImage(texts[316], 1);
                    glyphImages2[10] = loadImage(texts[316], 2);

                    glyphImages2[13] = loadImage(texts[317], 1);
                    glyphImages2[14] = loadImage(texts[317], 2);
                    glyphImages2[15] = loadImage(texts[317], 3);
                    break;
                case 19:
                    cursorImage = loadImage(texts[323], 0);
                    break;
                case 21:
                    imgLogo = loadImage(texts[319], 0);
                    if (!debugFlag)
                        bgImage = loadImage(texts[320], 0);
                    break;
                case 23:
                    panelImage = loadImage(texts[325], 0);
                    break;
                case 25:
                    altImage = loadImage(texts[306], 0);
                    formations = (int[][]) null;
                    cachedPoints = null;
                    break;
                case 27:
                    // /array.bin is read into exactly 985 bytes. Chunk 3 is not parsed in this
                    // step.
                    byte []arrayData = new byte[985];
                    readResource("/array.bin", arrayData);
                    for (int j = 0; j < 5; j++)
                    {
                        if (j == 3)
                            continue;
                        parseChunk(arrayData, j);
                    }

                    break;
                case 29:
                    gameMode2 = 0;
                    loadMusic();
                    break;
                case 31:
                    editMode = false;
                    // The first pass goes to phase 9 and drops the logo. Later passes go to phase
                    // 2 and switch to nextState.
                    if (firstRun) {
                        setPhase(9);
                        firstRun = false;
                        logoImage = null;
                        System.gc();
                        break;
                    }
                    setPhase(2);
                    setMode(nextState);
                    break;
                default:
                    System.gc();
                    Thread.sleep(200L);
                    break;
            }

            if ((stateTick & 1) != 0)
                logMemory(String.valueOf(stateTick) + " end: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops references to menu and stage resources so the garbage collector can reclaim them
     * before the next set loads. Callers must reload anything they use afterward.
     */
    private static void clearImages() {
        try {
            altImage = null;

            selectorImage = null;
            cursorImage2 = null;
            glyphImages2[15] = null;
            glyphImages2[14] = null;
            glyphImages2[13] = null;

            glyphImages2[10] = null;
            glyphImages2[9] = null;

            glyphImages2[7] = null;
            glyphImages2[6] = null;
            glyphImages2[5] = null;

            glyphImages2[2] = null;
            glyphImages2[1] = null;

            bgImage = null;

            tileData = (byte[][]) null;
            cupPixels = (int[][]) null;
            cupWidths = null;
            cupShifts = null;

            shortImages[1] = (shortImages[0] = null);

            Player2.frameCount[3] = null;
            frames = null;
            cardIds = null;

            glyphOffsets = (short[][]) null;
            angleTable = (short[][]) null;

            imgLogo = null;

            barImage = null;
            backImage = null;
            crowdImage = null;
            panelImage = null;
            backgroundImage2 = null;
            iconImage2 = null;

            cursorImage = null;

            canvasGraphics = null;

            buttonImage = null;

            hudImage = null;

            cachedPoints = null;
            tileBuffer = null;
            mainGraphics = null;
            stageImage = null;
            bufferImage = null;
            hudImage = null;
            bufferGraphics = null;
            buttonImage = null;
            barGraphics = null;

            dbData = null;
            if (Player2.inputEnabled != null)
                Player2.inputEnabled.release();
            eventBuffer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads stage resources one step per odd stateTick. dirty is set on every tick, so each tick
     * from 45 up to 86 renders a frame, and tick 86 clears dirty and moves to phase 3.
     */
    private static void loadStageRes() {
        try {
            if ((stateTick & 1) != 0) {
                logMemory(String.valueOf(stateTick) + " begin: ");
            }
            dirty = true;
            if (stateTick == 1) {
                resetView();
                clearImages();
                stopMusic();
            } else if (stateTick == 3)
                prepareStage();
            else if (stateTick == 5)
                bufferImage = Image.createImage(texts[307]);
            else if (stateTick == 7)
                Player2.frameCount[3] = Image.createImage("/goal_new.png");
            else if (stateTick == 9) {
                // The 40x64 stage image is built from two halves in ticks 11 and 13.
                stageImage = Image.createImage(40, 64);
            } else if (stateTick == 11) {
                // cachedPoints is allocated just before decoding and dropped afterward, sized for
                // that tick's images, to keep peak memory low.
                cachedPoints = new int[5200];
                Image upperImage = loadImage(texts[308], iconIndex);
                Graphics stageGraphics = stageImage.getGraphics();
                // The upper half is drawn 2 pixels up, which hides its top two rows.
                stageGraphics.drawImage(upperImage, 0, -2, 0);
            } else if (stateTick == 13) {
                Image lowerImage = loadImage(texts[309], iconIndex);
                Graphics stageGraphics = stageImage.getGraphics();
                // The clip keeps the upper half intact: only rows 32 to 63 are painted, with the
                // lower image starting at y 30.
                stageGraphics.setClip(0, 32, stageImage.getWidth(), 32);
                stageGraphics.drawImage(lowerImage, 0, 30, 0);
                cachedPoints = null;
            } else if (stateTick == 15) {
            } else if (stateTick == 17) {
                eventBuffer = new short[2580];
            } else if (stateTick == 19) {
                cachedPoints = new int[2500];
                barImage = loadImage(texts[318], 0);
            } else if (stateTick == 21) {
                // The tile sheet and sprites are loaded only in game modes 0, 3 and 6.
                if ((gameMode2 == 0) || (gameMode2 == 3) || (gameMode2 == 6)) {
                    loadTileSheet("/tifo.gli");
                    loadSprites();
                }
            } else if (stateTick == 23) {
                iconImage2 = loadImage(texts[312], 0);
            } else if (stateTick == 25) {
                imgLogo = loadImage(texts[319], 0);
                cachedPoints = null;
            } else if (stateTick == 27) {
                Player2.inputEnabled.reset();
            } else if (stateTick == 29) {
                cachedPoints = new int[1800];
                cursorImage = loadImage(texts[323], 0);
            } else if (stateTick == 31) {
            } else if (stateTick == 33) {
                backgroundImage2 = loadImage(texts[311], 0);
                cachedPoints = null;
            } else if (stateTick == 35) {
                cachedPoints = new int[2000];
                glyphImages2[5] = loadImage(texts[315], 1);
                glyphImages2[6] = loadImage(texts[315], 2);
                glyphImages2[7] = loadImage(texts[315], 3);
                cachedPoints = null;
            } else if (stateTick == 37) {
                cachedPoints = new int[198];
                glyphImages2[9] = loadImage(texts[316], 1);
                glyphImages2[10] = loadImage(texts[316], 2);

                glyphImages2[13] = loadImage(texts[317], 1);
                glyphImages2[14] = loadImage(texts[317], 2);
                glyphImages2[15] = loadImage(texts[317], 3);
                cachedPoints = null;
            } else if (stateTick == 39) {
                cachedPoints = new int[675];
                panelImage = loadImage(texts[325], 0);
                cachedPoints = null;
            } else if (stateTick == 41) {
                // The HUD and button buffers are created and cleared to black. Their Graphics stay
                // in bufferGraphics and barGraphics for later drawing.
                hudImage = Image.createImage(74, 11);
                bufferGraphics = hudImage.getGraphics();
                bufferGraphics.setClip(0, 0, 74, 11);
                bufferGraphics.setColor(0);
                bufferGraphics.fillRect(0, 0, 74, 11);

                buttonImage = Image.createImage(64, 5);
                barGraphics = buttonImage.getGraphics();
                barGraphics.setColor(0);
                barGraphics.fillRect(0, 0, 64, 5);
            } else if (stateTick == 43) {
                mapLayers = (byte[][][]) null;

                cameraAngle = MatchState.frameCount.value;
                awayGoals = MatchState.awayStats.value;

                MatchState.frameCount.setValue(cameraAngle);
                MatchState.awayStats.setValue(awayGoals);

                // The mode is forced to 6 only when accelX is at most 1 and animStep2 is below 2.
                if ((accelX > 1) || (animStep2 >= 2)) {
                } else {
                    gameMode2 = 6;
                    MatchState.xValue = accelX;
                }

                if (!dirty)
                    setPhase(3);
            } else if (stateTick == 45) {
                if (dirty) {
                    resetMatch();

                    renderFrame();

                    updateCamera(false);
                    drawMapAt(cursorX, cursorY);
                    drawingMap = true;
                    renderGameFrame();
                    drawingMap = false;
                }
            } else if (stateTick == 86) {
                dirty = false;
                setPhase(3);
            } else if ((stateTick > 45) && (dirty)) {
                renderFrame();
                updateCamera(false);
                drawMapAt(cursorX, cursorY);
                drawingMap = true;
                renderGameFrame();
                drawingMap = false;
            }

            if ((stateTick & 1) != 0)
                logMemory(String.valueOf(stateTick) + " end: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an RLE frame into cachedPoints and draws it. part indexes widths and flags, so it
     * must be 0 to 6. The clip height is always 78.
     */
    public static final void drawRleFrame(int[] palette, byte[] data,
                                          int x, int y, int w, int h, int shift, int part, int sx, int sy) {
        int pixel = 0;
        int src = 0;
        int total = w * h;
        // sx * sy selects a palette block within the flat palette array. The array must hold
        // paletteBase plus 2^shift entries.
        int paletteBase = sx * sy;
        while (pixel < total) {
            // Each byte packs a run and a palette index. The top bits, shifted down by shift, give
            // the run length minus one, and the low shift bits give the index. With shift 3, byte
            // 45 gives run 5 (six pixels) and index 5.
            int run = (data[(src++)] & 0xFF) >> shift;
            // The mask is 255 >> (8 - shift), because >> binds tighter than &. Shift 3 gives 7.
            int index = data[(src - 1)] & 0xFF & 255 >> 8 - shift;
            int color = palette[(paletteBase + index)];
            // The last run is written in full even past w * h, so the caller must allocate
            // cachedPoints with that much room.
            for (int end = pixel + run + 1; pixel < end; ) cachedPoints[(pixel++)] = color;
        }
        // For parts flagged true, the decoded half is drawn left of x, then mirrored and drawn
        // from x. Each half is clipped to widths[part].
        if (flags[part]) {
            graphics.setClip(x - widths[part], y, widths[part], 78);
            graphics.drawRGB(cachedPoints, 0, w, x - widths[part], y, w, h, true);

            graphics.setClip(x, y, widths[part], 78);
            // Mirror every row so the right half is drawn flipped
            int rowEnd = -1;
            int rowStart;
            for (int row = 0; row < h; row++) {
                // Rows are stored back to back with stride w, so row n spans n*w to n*w + w - 1.
                int right = (rowStart = rowEnd + 1) + w - 1;
                rowEnd = right;
                for (int left = rowStart; left < right; ) {
                    int tmp = cachedPoints[left];
                    cachedPoints[left] = cachedPoints[right];
                    cachedPoints[right] = tmp;
                    right--;
                    left++;
                }
            }
            graphics.drawRGB(cachedPoints, 0, w, x, y, w, h, true);
        } else {
            // Other parts are drawn once, centred on x. Width 15 puts the clip at x - 7.
            graphics.setClip(x - (widths[part] >> 1), y, widths[part], 78);
            graphics.drawRGB(cachedPoints, 0, w, x - (widths[part] >> 1), y, w, h, true);
        }
    }

    /**
     * Reads this image format: 4 skipped bytes, width and height as unsigned shorts, one skipped
     * byte, bits per index, data length, palette count and palette size, then ARGB palettes and
     * RLE pixels. layer picks the palette used for decoding and must be below the palette count.
     */
    public static final Image loadImage(String path, int layer)
            throws Exception {
        DataInputStream dataInputStream = new DataInputStream(path.getClass().getResourceAsStream(path));
        dataInputStream.skipBytes(4);
        int width = dataInputStream.readUnsignedShort();
        int height = dataInputStream.readUnsignedShort();
        dataInputStream.skipBytes(1);
        int bits = dataInputStream.readUnsignedByte();
        // Bits 4 gives mask 15, so the low four bits of each pixel byte are the index and the rest
        // is the run.
        int mask = 255 >> 8 - bits;
        int dataLength = dataInputStream.readInt();
        int paletteCount = dataInputStream.readUnsignedByte();
        int paletteSize = dataInputStream.readUnsignedByte();
        // On screen 5, formations is not replaced. Its existing rows must already be at least
        // paletteCount by paletteSize.
        if (screenId != 5)
            formations = new int[paletteCount][];
        // Paths of the form "/cupN..." are kept as palettes plus raw RLE bytes instead of being
        // decoded, and "/cup1" maps to slot 0. cupPixels, cupWidths, cupShifts and tileData must
        // already be allocated with room for that slot.
        if (path.substring(1, 4).equals("cup")) {
            int cup = path.charAt(4) - '1';
            cupPixels[cup] = new int[paletteCount * paletteSize];
            cupWidths[cup] = paletteSize;
        }
        for (int pal = 0; pal < paletteCount; pal++) {
            if (screenId != 5)
                formations[pal] = new int[paletteSize];
            for (int entry = 0; entry < paletteSize; entry++) {
                int color;
                // Entries with zero alpha become 0, so every transparent color compares equal.
                if (((color = dataInputStream.readInt()) & 0xFF000000) == 0)
                    color = 0;
                formations[pal][entry] = color;
                if (path.substring(1, 4).equals("cup")) {
                    int cup = path.charAt(4) - '1';
                    cupPixels[cup][(pal * paletteSize + entry)] = color;
                }
            }
        }
        if (path.substring(1, 4).equals("cup")) {
            int cup = path.charAt(4) - '1';
            cupShifts[cup] = bits;
            tileData[cup] = new byte[dataLength];
            dataInputStream.readFully(tileData[cup]);
            dataInputStream.close();
            // Cup images return null, so callers must not use the result.
            return null;
        }
        int pixel = 0;
        int total = width * height;
        // Decoding goes through cachedPoints, which must hold width * height ints plus the
        // overshoot of the last run.
        while (pixel < total) {
            int value;
            int run = (value = dataInputStream.readUnsignedByte()) >> bits;
            int color = formations[layer][(value & mask)];
            int end = pixel + run + 1;
            while (pixel < end) cachedPoints[(pixel++)] = color;
        }
        // Screens 5 and 6 keep the palettes. Elsewhere they are dropped to free memory.
        if ((screenId != 5) && (screenId != 6))
            formations = (int[][]) null;
        dataInputStream.close();
        return Image.createRGBImage(cachedPoints, width, height, true);
    }

    /**
     * o.bin starts with a count and a table of that many four-byte entries, which is skipped.
     * Strings, text data, records and objects follow in that order, each with its own count and
     * table. Any failure is swallowed, which leaves later sections unread and texts possibly null.
     */
    private static void loadDataFiles() {
        try {
            DataInputStream dataInputStream = new DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
            int strCount = dataInputStream.readUnsignedShort();

            strCount *= 4;
            dataInputStream.skipBytes(strCount);

            readStrings(dataInputStream);
            readTextData(dataInputStream);
            readRecords(dataInputStream);
            readObjects(dataInputStream);

            dataInputStream.close();
        } catch (Exception ignored) {
        }
    }

    private static void readStrings(DataInputStream dataInputStream) throws Exception {
        int strCount = dataInputStream.readUnsignedShort();

        dataInputStream.skipBytes(strCount * 4);

        texts = new String[strCount];
        for (int i = 0; i < strCount; i++) {
            texts[i] = dataInputStream.readUTF();
            // Entry 162 is upper-cased, but characters above 'z' are restored from the original.
            // This relies on toUpperCase keeping the length.
            if (i == 162) {
                // Upper-case this entry, keeping characters above 'z' as they were
                char[] original = texts[i]
                        .toCharArray();
                texts[i] = texts[i].toUpperCase();
                char[] chars1 = texts[i].toCharArray();
                for (int j = 0; j < chars1.length; j++)
                    if (chars1[j] > 'z') {
                        chars1[j] = original[j];
                    }
                texts[i] = new String(chars1);
            }
        }
    }

    private static void readTextData(DataInputStream dataInputStream) throws Exception {
        int pairCount = dataInputStream.readUnsignedShort();
        byte[] offsets = new byte[pairCount * 4];
        dataInputStream.readFully(offsets);
        dataInputStream.skip(12L);

        // The first offset counts the 12 skipped bytes, so subtracting 12 gives the map data
        // length. An offset of 112 reads 100 bytes.
        int dataLen = readInt(offsets, 0) - 12;
        mapBytes = new byte[dataLen];
        dataInputStream.readFully(mapBytes);
        // The map dimensions are fixed, not read from the file.
        mapWidth = 1493;
        mapHeight = 413;
    }

    private static void readRecords(DataInputStream dataInputStream) throws Exception {
        int count = dataInputStream.readUnsignedShort();
        count *= 4;
        dataInputStream.skipBytes(count);

        Assets2.readAssets(dataInputStream);
    }

    /**
     * Must run after readRecords. Each Assets2 entry is linked to players[arValue], so every
     * arValue must be below the object count.
     */
    private static void readObjects(DataInputStream dataInputStream) throws Exception {
        int objCount = dataInputStream.readUnsignedShort();
        Player2.players = new Player2[objCount];

        for (int i = 0; i < objCount; i++) {
            // Each object record starts with two bytes that are skipped.
            dataInputStream.skipBytes(2);
            Player2.players[i] = new Player2();
            Player2.players[i].messages = i;
            Player2.players[i].readPlayer(dataInputStream);
        }

        for (int i = 0; i < Assets2.count; i++) {
            Assets2.playerList[i].inputEnabled = Player2.players[Assets2.playerList[i].arValue];
            Assets2.playerList[i].updatePlayer(Assets2.playerList[i].asValue, true);
        }
    }

    /**
     * The data starts with a chunk count n followed by n shorts. Chunk 0 begins right after that
     * table, and chunk k above 0 starts at that point plus table entry k-1. With n 4, chunk 0
     * starts at byte 10 and chunk 2 at 10 plus the short at byte 4. Counts are signed bytes, so
     * each must be 0 to 127.
     */
    static final void parseChunk(byte[] data, int chunk) {
        int offset = 2 + readShort(data, 0) * 2;
        if (chunk != 0) {
            offset += readShort(data, 2 + (chunk - 1) * 2);
        }
        if (chunk == 0) {
            // Chunk 0 holds layers of fixed 8-byte records.
            byte layerCount = data[(offset++)];
            mapLayers = new byte[layerCount][][];
            for (int row = 0; row < layerCount; row++) {
                byte count = data[(offset++)];
                mapLayers[row] = new byte[count][];
                for (int col = 0; col < count; col++) {
                    mapLayers[row][col] = new byte[8];
                    System.arraycopy(data, offset, mapLayers[row][col], 0, 8);
                    offset += 8;
                }
            }
        } else if ((chunk != 2) && (chunk != 4)) {
            if ((chunk != 1) && (chunk != 3)) {
                // Chunk numbers above 4 are ignored.
                return;
            }
            byte[][] rows = new byte[data[(offset++)]][];
            for (int row = 0; row < rows.length; row++) {
                byte count = data[(offset++)];
                rows[row] = new byte[count];
                System.arraycopy(data, offset, rows[row], 0, count);
                offset += count;
            }
            // The rows of chunk 1 are discarded, and cardIds is always the identity 0 to 71.
            if (chunk == 1) {
                cardIds = new byte[72];
                for (int k = 0; k < 72; k++)
                    cardIds[k] = (byte) k;
            } else {
                compressedFrames = rows;
            }
        } else {
            // Chunks 2 and 4 are tables of shorts, stored as glyphOffsets and angleTable.
            short[][] table = new short[data[(offset++)]][];
            for (int row = 0; row < table.length; row++) {
                byte count = data[(offset++)];
                table[row] = new short[count];
                for (int col = 0; col < count; col++) {
                    table[row][col] = readShort(data, offset);
                    offset += 2;
                }
            }
            if (chunk == 2) {
                glyphOffsets = table;
            } else {
                angleTable = table;
            }
        }
    }

    public static short[][] glyphOffsets;
    public static short[][] angleTable;
    public static boolean editMode;
    static byte[][][] mapLayers;
    public static int cameraAngle;
    public static int awayGoals;
    private static int mapWidth;
    private static int mapHeight;
    static int colCount = 8;
    static int ballRadius;
    static int bufferCount;
    static short[] cellOrder = new short[1000];
    static int[][] cupPixels;
    static int[] cupWidths;
    static int[] cupShifts;
    public static int arrowX = 61;
    static byte[][] tileData;
    public static int ballRadiusValue = 73;
    public static int barY2 = 120;
    static int[] cachedPoints;

    public static String[] texts = null;
        private static Image altImage;

        private static Image panelImage;
        private static Image crowdImage;
        private static Image cursorImage;
    static Graphics canvasGraphics;

}
