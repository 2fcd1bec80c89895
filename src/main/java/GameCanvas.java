import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable
{
    public static int pointerX;
    public static int pointerY;
    private static boolean running2 = true;
    public static long elapsedTime = 0L;
    public static long gameTime = 0L;
    static long lastFrameTime;
    public static int state = 1;
    public static int frameCounter = 0;
    public static boolean running = true;
    private static Graphics graphics;
    public static boolean drawingFrame;
    static boolean busy;
    private static boolean paused = false;
    public static String[] texts;
    static int iconIndex;
    public static boolean dirty = false;
    /**
     * widths, heights and flags are parallel and must keep the same length of seven.
     */
    private static final byte[] widths = { 15, 13, 19, 12, 16, 13, 15 };
    private static final byte[] heights = { 38, 36, 38, 37, 39, 39, 39 };
    private static final boolean[] flags = { false, true, true, true, false, true, true };
    static byte[][] tileData;
    static int[][] cupPixels;
    static int[] cupWidths;
    static int[] cupShifts;
    static int[] cachedPoints;
    static int[][] formations;
    public static byte[] cardIds;
    private static int phaseA;
    private static int cardIndex;
    private static int currentIndex;
    private static int cursorMax;
    private static int[] savedCursor = new int[2];
    public static int frame;
    public static int fadeLevel;
    public static int nextState = 101;
    private static int returnScreen;
    private static int guess;
    private static int gameMode;
    private static int alternate = 0;
    private static boolean paused2 = false;
    public static int frameIndex = 0;
    /**
     * Read from the application properties when the class loads, so RealFootball.midlet must
     * already be set. A missing property gives null.
     */
    public static final String[] serverUrls = { RealFootball.midlet.getAppProperty("URL-MDPL"),
            RealFootball.midlet.getAppProperty("URL-ASP2"), RealFootball.midlet.getAppProperty("URL-PPTT"),
            RealFootball.midlet.getAppProperty("URL-OPERATOR") };
    private static Image iconImage;
    private static Image boardImage;
    private static Image bgImage;
    private static Image barImage;
    private static Image backImage;
    private static Image backgroundImage;
    private static Image hudImage;
    private static Image buttonImage;
    private static Image shadowImage;
    private static Image cursorImage;
    private static Image iconImage2;
    private static Image backgroundImage2;
    private static Image cursorImage2;
    private static Image glyphImage8;
    private static Image crowdImage;
    private static Image logoImage;
    private static Image altImage2;
    private static Image[] glyphImages = new Image[2];
    private static Image selectorImage;
    private static Image[] glyphImages2 = new Image[16];
    static Graphics bufferGraphics;
    static Graphics barGraphics;
    static Graphics canvasGraphics;
    public static int animStep2 = 0;
    private static boolean paused3 = false;
    private static int menuState2 = 101;
    private static int animFrame;
    private static int selectedIndex;
    private static int durationIndex = 1;
    private static int defaultIndex = 1;
    private static int cursorRow2 = 0;
    private static int[] selectedCells = new int[2];
    static int lastKey = -1;
    static boolean drawingLabel;
    static int pressCount = 0;
    static int releaseCount = 0;
    static int hitCount;
    public static byte[] paletteOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
    public static boolean dirty2 = false;
    public static byte[] placedIndices = { -1, -1, -1, -1, -1, -1 };
    public static int baseSlots = 3;
    /**
     * Static fields initialize in declaration order, so this takes baseSlots' value 3.
     */
    public static int savedDifficulty = baseSlots;
    private static int tapCountA = 0;
    private static int boardOffset = 0;
    private static int tapCountC = 0;
    private static boolean bannerShown = false;
    public static String lastMessage;
    public static int selectedIndex2 = -1;
    private static String statusText;
    /**
     * Also read at class load, so RealFootball.midlet must already be set here too.
     */
    private static final String appVersion = RealFootball.midlet.getAppProperty("MIDlet-Version");
    public static int labelY = 0;
    private static boolean compactLayout = true;
    private static boolean inGame = false;
    static byte[][][] mapLayers;
    private static int[] indexMap = new int[3];
    public static int scoreHome = 0;
    public static int scoreAway = 0;
    public static int scrollOffset = 0;
    public static int wordSpacing = 0;
    private static int bonusTimer;
    public static final int[] palette = { 748054, 2327587 };
    public static int animFrame2 = 0;
    public static int[] polyX = new int[5];
    public static int[] polyY = new int[5];
    public static byte currentPage = 0;
    public static int textLineCount = 0;
    public static int cursorX2 = 0;
    public static int fieldHalf = 0;
    public static int menuState = 0;
    public static int highlightColor = 16755370;
    public static short[][] glyphOffsets;
    public static int maxLevel = 5;
    public static short[][] formationB;
    private static boolean loaded = false;
    private static boolean forceUpdate = false;
    private static boolean demoMode = false;
    private static int phase = 0;
    public static int cursorPosition;
    private static int difficultyIndex = 2;
    private static int leftWeight = 5;
    private static int periodMinutes = 5;
    public static String[] lines = new String[2];
    public static boolean editMode = false;
    private static int boxX = 20;
    private static int boxY = 52;
    private static int boxW = 88;
    private static int promptMode = 0;
    public static int cameraAngle = 0;
    public static int awayGoals = 0;
    /**
     * Proportional face, plain style, small size.
     */
    private static final Font menuFont = Font.getFont(64, 0, 8);
    private static boolean needRedraw = false;
    private static int cameraOffsetX = -4;
    private static int cameraOffsetY = 8;
    public static int bestScore;
    public static long lastInputTime;
    private static long lastClock;
    public static int cursorRow;
    public static int cursorCol;
    public static int direction;
    public static int phaseLimit;
    private static boolean blink;
    private static int mapWidth;
    private static int mapHeight;
    protected static int viewLeft;
    protected static int viewTop;
    private static int velX;
    private static int velY;
    private static int cameraMode;
    private static boolean cameraSnap;
    private static Assets2 cameraTarget;
    private static boolean cameraTargetIsPlayer;
    private static int targetX;
    private static int targetY;
    private static int stepX;
    private static int stepY;
    private static int stepCount;
    private static int startX;
    private static int startY;
    public static boolean cameraStuck;
    private static byte[] mapBytes;
    private static Image tileBuffer;
    private static Graphics mainGraphics;
    private static Image stageImage;
    private static Image bufferImage;
    private static boolean autoPlay;
    private static int lastMinX;
    private static int lastMinY;
    private static int lastMaxX;
    private static int lastMaxY;
    static byte[][] cachedMaps = new byte[8][];
    static int currentMapIndex = 0;
    static int colCount = 0;
    static int frameDelay = 8;
    static long mapExpiry = 0L;
    static int bufferX;
    static int bufferY;
    static byte[] tileCells = new byte[1000];
    static short[] cellOrder = new short[1000];
    static int frameCount;
    static Image[] frames;
    static int[] tileIndexMap;
    static int[] tileAlphas;
    static long nextActionTime = 0L;
    static final short[] pitchPolygon = { 779, 229, 796, 229, 827, 214, 606, 679, 620, 713, 639, 727, 670, 726, 702, 746, 717,
            743, 766, 760, 829, 774, 996, 758, 2276, 346, 2211, 247, 2165, 232, 2148, 215, 2084, 199, 2067, 200, 1701,
            86, 1684, 71, 1651, 55, 1605, 39, 1587, 39, 1526, 8, 123, 455, 91, 456, 91, 520, 106, 553, 140, 553, 174,
            569, 190, 567, 237, 601 };
    /**
     * The particle arrays are parallel, with 60 entries each.
     */
    static final short[] particleX = new short[60];
    static final short[] particleY = new short[60];
    static final byte[] particleSpeedX = new byte[60];
    static final byte[] particleSpeedY = new byte[60];
    static int tCount;
    static int uCount;
    static final int[] particleColors = new int[60];
    private static int moveCounter;
    static boolean dialogOpen;
    public static boolean popupShown = false;
    private static boolean redrawHud = true;
    public static String currentText = null;
    public static int barX = 72;
    public static int barY = 108;
    public static int arrowX = 61;
    public static int labelWidth = 12;
    public static int barLeft = 65;
    public static int barTop = 52;
    public static int fieldLeft = 30;
    public static int fieldRight = 215;
    private static int slideX = 0;
    private static int fillWidth;
    public static long deadline = 0L;
    public static boolean autoPlay2 = false;
    private static boolean optionEnabled = true;
    public static boolean showCrowd = true;
    private static boolean showHud = false;
    static byte[][] compressedFrames;
    /**
     * One entry per font, matching the two slots of glyphImages.
     */
    static final byte[] glyphHeights = { 11, 5 };
    static final byte[] glyphGaps = { 0, 1 };
    static final byte[] spaceAdvance = { 6, 3 };
    static final byte[] baseline = { 3, 3 };
    static final byte[] clipWidth = { 11, 4 };
    /**
     * accentMap, accentOffsets and enabledFlags are parallel, with 20 entries each.
     */
    static final byte[] accentMap = { 65, 79, 85, 65, 65, 69, 69, 73, 73, 79, 79, 85, 85, 65, 65, 69, 79, 79, 67, 78 };
    static final byte[] accentOffsets = { 0, 0, 0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 4, 3, 4, 3, 4, 5, 3 };
    static final boolean[] enabledFlags = { true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, false, true };
    static int scratchIndex;
    static int loadStep = 0;
    public static int blinkCounter;
    public static int fadeStep = 0;
    public static boolean progressDir = true;
    public static int ballRadius = 73;
    public static int barY2 = 120;
    public static boolean popupShown2 = false;
    private static short[] glyphIndices;
    public static int baseTime;
    public static int bufferCount;
    public static int currentTime;
    public static boolean bufferWrapped;
    private static short[] frameBuffer = new short[228];
    private static int frameLength;
    public static boolean blinkFlag = true;
    public static boolean cacheValid;
    private static int frameDepth = 0;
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
    private static boolean currentTrackFlag;
    private static Random random = new Random();
    public static int rowTotal = 365;
    public static int formCount = 0;
    public static byte[] formData;
    public static int itemCount = 10;
    public static int coinCount = 0;
    public static int alignLeft = 1;
    public static int alignCenter = 2;
    public static int alignRight = 3;
    public static int homeX = 4;
    public static int homeY = 5;
    public static int maxLevel2 = 6;
    public static int sideStep = 7;
    public static int slotC = 8;
    public static int statColD = 9;
    /**
     * Sized from itemCount, which must stay declared above this line.
     */
    public static short[][] hitCounts = new short[2][itemCount];
    private static byte[] eventBuf = new byte[500];
    static byte[] dbData;
    private static String[] eventBuffer = new String[72];
    static String[] clubNames2 = new String[2];
    public static String[][] clubNames = new String[2][16];
    public static String[] positionNames = new String[11];
    public static byte[][] playerFitness = new byte[2][4];
    public static byte[] palette2 = new byte[288];
    private static byte[] pendingColors = new byte[2];
    private static boolean soundToggle = true;
    private static Player[] players;
    private static int currentTrack;
    static byte[][] soundData;
    public static int slotsA;
    public static int slotsB = 0;
    public static int defaultSelect;
    private static final byte[] durationMinutes = { 3, 5, 7, 10, 20 };
    /**
     * 300000 ms is 5 minutes, matching periodMinutes and durationMinutes[durationIndex].
     */
    private static int timeLimit = 300000;
    private static boolean firstHalfFlag = true;
    private static boolean rightEnabled = true;
    public static final byte[] recordBuffer = new byte[693];
    private static byte[][] cells = new byte[32][7];
    private static byte[] layoutSlots = new byte[32];
    /**
     * Each row is half the size of the one before it: 16, 8, 4 and 2 entries.
     */
    private static final byte[] rowStarts = { 0, 16, 24, 28, 30 };
    static final short[] powersOfTwo = { 1, 2, 4, 8, 16, 32, 64, 128, 256 };
    private static byte[] codeSlots = new byte[32];
    private static byte[] slotPool = new byte[56];
    private static int listSize = 0;
    private static int activeSlot = 0;
    private static int guessCount = 0;
    private static byte[] historyRows = new byte[64];
    private static int moveCount = 0;
    private static byte stateByte = 0;
    private static boolean finished;
    private static int groupIndex = 0;
    private static int matchType = 0;
    private static int divisionIndex = 0;
    private static int variant2 = 0;
    private static int colorIndex;
    /**
     * All of the low 24 bits are set.
     */
    private static int availableMask = 16777215;
    private static boolean finalMode;
    private static int bonusFlag = 0;
    static RecordStore recordStore = null;
    private static byte[] storeBuffer;
    private static byte[][] storeRows;
    private static byte[] storeBytes;
    private static int minIndex = 0;
    private static int savedState = 0;
    public static int gameMode3 = 0;
    private static byte[] primaryCoords = new byte[236];
    private static byte[] secondaryCoords = new byte[236];
    private static byte[] gridLayout = new byte[14];
    private static int lastBarY;
    private static boolean cheatOn;
    private static boolean debugMenuOn;
    private static int barRight;
    private static boolean allUnlocked;
    
    public GameCanvas() {
        this.setFullScreenMode(true);
        initParticles();
    }
    
    // Projects pitch coordinates (x, y, height) to screen coordinates.
    public static final void toScreen(final int x, final int y, final int h) {
        // Fixed point: the coefficients are scaled by 2048 and removed by >>11, then >>8 turns
        // 1/256 units into pixels. Example: x=2048, y=0, h=0 gives 1859>>8 = 7, so pointerX = 823,
        // and -622>>8 = -3 (arithmetic shift rounds down), so pointerY = 261.
        pointerX = 816 + ((y * 1749 >> 11) + (x * 1859 >> 11) >> 8);
        // Height is subtracted before the final shift, so it is in the same 1/256 units and a
        // larger h moves the point up the screen. Results go into the shared pointerX/pointerY, so
        // callers must read them before the next projection or toWorld call.
        pointerY = 264 + ((y * 582 >> 11) + (x * -622 >> 11) - h >> 8);
    }
    
    // Inverse of toScreen for height 0.
    public static final void toWorld(final int screenX, final int screenY) {
        // -2169816 is the negated determinant of the toScreen matrix (1859*582 + 1749*622). The
        // <<11 undoes only the >>11 scaling, not the >>8, so results come out 256 times coarser
        // than toScreen's input. Example: screen (823, 261) gives pointerX 8 for the original
        // x=2048.
        pointerX = ((screenY - 264) * 1749 - (screenX - 816) * 582 << 11) / -2169816;
        // Integer division truncates toward zero, so the round trip is approximate: that same
        // point gives pointerY -1 rather than 0.
        pointerY = ((screenX - 816) * -622 - (screenY - 264) * 1859 << 11) / -2169816;
    }
    
    /**
     * Reached through callSerially, so each frame runs on the event thread and schedules the next.
     * Frames are paced to at least 105 ms by sleeping off the remainder.
     */
    public final void run() {
        System.currentTimeMillis();
        if (GameCanvas.running2) {
            try {
                final long elapsed = System.currentTimeMillis() - GameCanvas.lastFrameTime;
                final int target = 105;
                if (elapsed < target) {
                    Thread.sleep(target - elapsed);
                }
                GameCanvas.lastFrameTime = System.currentTimeMillis();
            }
            catch (final Exception ex) {}
            this.repaint();
            // Counts frames, not milliseconds.
            GameCanvas.elapsedTime += 1;
            Display.getDisplay(RealFootball.midlet).callSerially(this);
            return;
        }
        // Once running2 is cleared, no further call is scheduled and the MIDlet is destroyed.
        // Afterwards RealFootball.midlet is null.
        RealFootball.midlet.destroyApp(true);
        RealFootball.midlet = null;
    }
    
    private static void shutdown() {
        try {
            stopPlayer();
        }
        catch (final Exception ex) {}
        // Takes effect only on the next run() call. Errors from stopPlayer are swallowed so the
        // flag is always cleared.
        GameCanvas.running2 = false;
    }
    
    public static final void setState(final int newState) {
        GameCanvas.state = newState;
        // frameCounter drives the sequencing inside each state. When setState is called during
        // paint, the ++frameCounter at the end of paint means the new state's first frame sees 1,
        // not 0. State 8 relies on that with its frameCounter == 1 check.
        GameCanvas.frameCounter = 0;
        if (newState == 6) {
            // pick three random indices, skipping 13
            for (int i = 0; i < GameCanvas.indexMap.length; ++i) {
                GameCanvas.indexMap[i] = randomRange(0, 17);
                // Stepping i back redraws a 13, so 13 is never kept. Duplicates among the three
                // indices are still possible.
                if (GameCanvas.indexMap[i] == 13) {
                    --i;
                }
            }
        }
        else if (newState == 3) {
            // Match timing counts from the tick at which state 3 is entered.
            Assets.matchStartTick = GameCanvas.gameTime;
        }
    }
    
    private static final void fillScreen(final int color) {
        GameCanvas.graphics.setClip(0, 0, 130, 130);
        GameCanvas.graphics.setColor(color);
        GameCanvas.graphics.fillRect(0, 0, 130, 130);
    }
    
    protected final void paint(final Graphics g) {
        // A paint arriving while another is still in progress draws nothing.
        if (GameCanvas.busy) {
            return;
        }
        GameCanvas.busy = true;
        GameCanvas.graphics = g;
        // In state 2, key edges are not refreshed until fadeLevel reaches 50, so input is not read
        // during a fade.
        if (GameCanvas.state != 2 || GameCanvas.fadeLevel == 50) {
            updateKeyEdges();
        }
        switch (GameCanvas.state) {
            case 1: {
                fillScreen(0);
                // Frame 0 only loads and shows the logo, then returns, so the logo is on screen
                // before the first loading step runs.
                if (GameCanvas.frameCounter == 0) {
                    try {
                        GameCanvas.boardImage = Image.createImage("/logo.png");
                        // Anchor 17 is HCENTER | TOP, so x=65 centres the image on the 130-pixel
                        // width.
                        g.drawImage(GameCanvas.boardImage, 65, (130 - GameCanvas.boardImage.getHeight()) / 2, 17);
                        System.gc();
                    }
                    catch (final Exception ignored) {
                    }
                    break;
                }
                g.drawImage(GameCanvas.boardImage, 65, (130 - GameCanvas.boardImage.getHeight()) / 2, 17);
                drawProgressBar(58, 95, 60, GameCanvas.frameCounter, 31);
                runLoadingStep();
                break;
            }
            case 2: {
                paintMenu();
                break;
            }
            case 3: {
                // State 3 lasts a single frame: the match is reset and play starts at once.
                resetMatch();
                setState(4);
                break;
            }
            case 4: {
                ++GameCanvas.gameTime;
                if (GameCanvas.cheatOn) {
                    handlePause();
                    if (GameCanvas.debugMenuOn) {
                        break;
                    }
                }
                if (isKeyPressed(8192) && MatchState.activeMode != 101 && MatchState.activeMode != 102
                        && MatchState.activeMode != 103 && MatchState.activeMode != 9
                        && (MatchState.activeMode != 1 || MatchState.subPhase != 0)) {
                    if (GameCanvas.gameMode2 == 6) {
                        MatchState.selectedCells = false;
                        if (GameCanvas.animStep2 < 2) {
                            GameCanvas.gameMode2 = 0;
                            setState(3);
                        }
                        else {
                            finishSession();
                            GameCanvas.nextState = 131;
                            MatchState.selectedCells = true;
                        }
                    }
                    else {
                        setState(2);
                        setMode(3);
                        GameCanvas.editMode = true;
                    }
                }
                if (GameCanvas.gameMode2 == 6 && !MatchState.selectedCells && isKeyPressed(4096)) {
                    MatchState.selectedCells = true;
                }
                if (!MatchState.selectedCells && GameCanvas.gameMode2 == 6 && (MatchState.activeMode == 0
                        || (MatchState.activeMode == 2 && MatchState.subPhase == 3) || MatchState.activeMode == 1)) {
                    MatchState.updateAutoPlay();
                }
                // While this overlay is up the match does not advance; only the map, sprites and
                // info are drawn. Key 256 closes it only after gameTime passes holdUntil, so it
                // stays up for a minimum time.
                if (MatchState.selectedCells && GameCanvas.state != 5) {
                    if (GameCanvas.gameTime > MatchState.holdUntil && isKeyPressed(256)) {
                        MatchState.selectedCells = false;
                    }
                    drawMapAt(GameCanvas.viewLeft, GameCanvas.viewTop);
                    renderGameFrame();
                    drawInfoOverlay();
                    break;
                }
                renderFrame();
                renderFrame2();
                updateCamera(false);
                drawMapAt(GameCanvas.viewLeft, GameCanvas.viewTop);
                // drawingFrame is true only while renderGameFrame draws the main match frame.
                GameCanvas.drawingFrame = true;
                renderGameFrame();
                GameCanvas.drawingFrame = false;
                renderFrame2Clip();
                if (GameCanvas.showHud && GameCanvas.bestScore != 99 && ((MatchState.activeMode == 0 && GameCanvas.gameMode2 != 5)
                        || (MatchState.activeMode <= 7 && MatchState.activeMode > 0 && MatchState.subPhase == 4)
                        || (MatchState.activeMode == 8 && MatchState.subPhase == 7))
                        && GameCanvas.gameMode2 != 2 && GameCanvas.gameMode2 != 6) {
                    drawRadar();
                }
                // The back and front layers are drawn after the sprites so they cover them. The
                // front layer can be turned off with showCrowd.
                if (MatchState.activeMode == 0 || MatchState.activeMode == 1 || MatchState.activeMode == 2 || MatchState.subPhase > 3 || MatchState.clockTicks >= 10010) {
                    Assets2.backLayer.draw(g, GameCanvas.viewLeft, GameCanvas.viewTop, Assets.backgroundImage);
                    if (GameCanvas.showCrowd) {
                        Assets2.frontLayer.draw(g, GameCanvas.viewLeft, GameCanvas.viewTop, MatchState.overlayImage);
                    }
                }
                // The clock advances last, after everything for this frame is drawn.
                updateClock();
                break;
            }
            case 5: {
                loadMenuRes();
                drawLoadingScreen();
                break;
            }
            case 6: {
                loadStageRes();
                drawMatchPreview();
                break;
            }
            case 8: {
                g.setClip(0, 0, 130, 140);
                g.drawImage(GameCanvas.iconImage, 0, 0, 0);
                // With sound off, the banner is skipped by jumping straight to frame 92.
                if (GameCanvas.frameCounter == 1 && !GameCanvas.soundToggle) {
                    GameCanvas.frameCounter = 92;
                }
                if (GameCanvas.soundToggle && GameCanvas.frameCounter < 92) {
                    // banner slides in, holds, then slides out
                    int y2 = 140;
                    // Banner timing: frames 1-23 slide up from y 130 to 108, frames 24-69 hold at
                    // 107, and frames 70-91 slide back down to 129. From frame 92 on, the prompt
                    // shows instead.
                    if (GameCanvas.frameCounter - 1 < 23) {
                        y2 = 130 - (GameCanvas.frameCounter - 1);
                    }
                    else if (GameCanvas.frameCounter - 1 < 69) {
                        y2 = 107;
                    }
                    else if (GameCanvas.frameCounter - 1 < 92) {
                        y2 = 107 + (GameCanvas.frameCounter - 69);
                    }
                    g.setClip(0, 0, 130, 130);
                    g.setColor(26396);
                    g.fillRect(21, y2 + 1, 88, 21);
                    drawFrameCorners(20, y2, 90, 23);
                    drawWrappedText(GameCanvas.texts[146], 65, y2 + 4, 9, 1, 1, 0, -1);
                }
                if (GameCanvas.frameCounter >= 92) {
                    // The prompt blinks, shown for 5 frames and hidden for 5.
                    if (GameCanvas.frameCounter % 10 < 5) {
                        drawText(g, GameCanvas.texts[182], 65, 117, 1, 1, 0);
                    }
                    if (isKeyPressed(256)) {
                        setState(2);
                        setMode(GameCanvas.nextState);
                        // The icon image is dropped and collected, with a short pause, before the
                        // next image is created.
                        GameCanvas.iconImage = null;
                        System.gc();
                        try {
                            Thread.sleep(200L);
                            GameCanvas.altImage2 = Image.createImage(GameCanvas.texts[303]);
                        }
                        catch (final Exception ex2) {}
                    }
                }
                break;
            }
            case 9: {
                g.setClip(0, 0, 130, 130);
                g.setColor(16777215);
                g.fillRect(0, 0, 130, 130);
                if (!GameCanvas.editMode) {
                    g.setColor(0);
                    g.setClip(0, 0, 130, 130);
                    g.fillRect(0, 0, 130, 130);
                }
                drawFilledBox(17, 28, 96, 60, 5592405, 1);
                g.setColor(16777215);
                // Uses text 277 when fadeLevel is 16, otherwise 276.
                drawWrappedText(GameCanvas.texts[276 + ((GameCanvas.fadeLevel == 16) ? 1 : 0)], 65, 38, 10, 1, 1, 0, -1);
                drawSlotBox(17, 68, 96, 2, 32, 50, false, true);
                if (GameCanvas.selectedIndex == 1) {
                    g.setColor(5592405);
                    g.drawLine(18, 68, 112, 68);
                }
                drawText(g, GameCanvas.texts[109], 65, 73, 1, 1, (GameCanvas.selectedIndex == 0) ? 2 : 0);
                drawText(g, GameCanvas.texts[110], 65, 85, 1, 1, (GameCanvas.selectedIndex == 1) ? 2 : 0);
                drawButtons(null, false, true);
                if (isKeyPressed(17)) {
                    // Either key in mask 17 toggles between the two choices.
                    GameCanvas.selectedIndex = 1 - GameCanvas.selectedIndex;
                }
                if (isKeyPressed(8448)) {
                    // Choice 0 turns sound on.
                    GameCanvas.soundToggle = GameCanvas.selectedIndex == 0;
                    setState(8);
                    playTrack(8);
                    GameCanvas.running = false;
                }
                break;
            }
            default:
                break;
        }
        ++GameCanvas.frameCounter;
        // While editMode is set, every player on both teams ages by one each frame, whatever the
        // state. Both lists need at least 11 entries.
        if (GameCanvas.editMode) {
            for (int i = 0; i < 11; ++i) {
                MatchState.teamHome.playerList[i].lastSeen += 1L;
                MatchState.teamAway.playerList[i].lastSeen += 1L;
            }
        }
        // State 2 clears key edges at the end of its frame, pairing with the fade-gated update at
        // the top of paint.
        if (GameCanvas.state == 2) {
            clearKeyEdges();
        }
        GameCanvas.busy = false;
    }
    
    private static void runLoadingStep() {
        try {
            // Odd frames run the numbered loading steps and log memory around them. Even frames
            // fall to the default case, which collects garbage and sleeps 200 ms, so every heavy
            // step is separated by a repaint and freed memory. Frame 13 leaves this state, so no
            // later step runs.
            if ((GameCanvas.frameCounter & 0x1) != 0x0) {
                logMemory(GameCanvas.frameCounter + " begin: ");
            }
            switch (GameCanvas.frameCounter) {
                case 1: {
                    loadFormData();
                    break;
                }
                case 3: {
                    loadDataFiles();
                    break;
                }
                case 5: {
                    final byte[] array = new byte[985];
                    readResource("/array.bin", array);
                    parseChunk(array, 3);
                    loadSounds();
                    break;
                }
                case 7: {
                    setSoundOn(false);
                    resetTables();
                    prepareBuffers(false);
                    break;
                }
                case 9: {
                    GameCanvas.iconImage = Image.createImage(GameCanvas.texts[336]);
                    break;
                }
                case 11: {
                    // temporary buffers used while decoding the images
                    GameCanvas.cachedPoints = new int[4290];
                    GameCanvas.formations = new int[4][256];
                    GameCanvas.glyphImages2[0] = loadImage(GameCanvas.texts[314], 0);
                    GameCanvas.glyphImages2[4] = loadImage(GameCanvas.texts[315], 0);
                    GameCanvas.glyphImages2[8] = loadImage(GameCanvas.texts[316], 0);
                    GameCanvas.glyphImages2[12] = loadImage(GameCanvas.texts[317], 0);
                    // Released straight after the four images, so the memory is free for later
                    // steps.
                    GameCanvas.cachedPoints = null;
                    GameCanvas.formations = null;
                    break;
                }
                case 13: {
                    setState(5);
                    break;
                }
                default: {
                    System.gc();
                    Thread.sleep(200L);
                    break;
                }
            }
            if ((GameCanvas.frameCounter & 0x1) != 0x0) {
                logMemory(GameCanvas.frameCounter + " end: ");
            }
        }
        catch (final Exception err) {
            err.printStackTrace();
        }
    }
}
