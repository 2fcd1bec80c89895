import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
  /**
   * 50 columns by 20 rows of tile cells.
   */
  private static final int tileCellCount = 1000;
  static final int     particleCount  = 60;
    public static int projectedX;
    public static int projectedY;
    private static boolean loopRunning = true;
    // ── Timing ────────────────────────────────────────────────────────────────
    public static long frameTicks = 0L;
    public static long gameTime = 0L;
    static long lastFrameTime;
    public static int state = 1;
    public static int stateTick = 0;
    public static boolean menuTrackPending = true;
    private static Graphics graphics;
    public static boolean drawingFrame;
    static boolean busy;
    private static boolean moreGamesSeen = false;

	// ── UI text state ─────────────────────────────────────────────────────────
	public static String[]  texts;
    static int pitchStyle;
    public static boolean stageLoading = false;
    /**
     * spriteWidths, spriteHeights and spriteMirrored are parallel and must keep the same length of seven.
     * Seven entries each, indexed by the selection of status 125, which wraps over 7.
     */
    private static final byte[] spriteWidths;
    private static final byte[] spriteHeights = {38, 36, 38, 37, 39, 39, 39};
    private static final boolean[] spriteMirrored;
    static byte[][] cupRleData;
    static int[][] cupPalettes;
    static int[] cupPaletteSizes;
    static int[] cupShifts;
    static int[] pixelBuffer;
    static int[][] imagePalettes;
    public static byte[] cardIds;
    private static int phaseA;
    private static int cardIndex;
    private static int firstCard;
    private static int lastCard;
    private static int[] pickedCards = new int[2];
    public static int linkIndex;
    public static int menuScreen;
    public static int nextScreen = 101;
    private static int returnScreen;
    private static int unlockedTeam;
    private static int competitionKind;
    private static int groupDrawMode = 0;
    private static boolean grandCupChosen = false;
    public static int menuTopRow = 0;
    /**
     * Each entry is the JAD or manifest attribute, which is null when the attribute is absent, so
     * readers check for null and "" before use. The array is indexed by selectedIndex in status
     * 132 and by linkIndex in status 133. It is filled during class initialisation, so
     * RealFootball.midlet must already be set before this class is first used.
     */
    public static final String[] serverUrls = { RealFootball.midlet.getAppProperty("URL-MDPL"),
            RealFootball.midlet.getAppProperty("URL-ASP2"), RealFootball.midlet.getAppProperty("URL-PPTT"),
            RealFootball.midlet.getAppProperty("URL-OPERATOR") };
    private static Image titleBackdrop;

	// ── Images ────────────────────────────────────────────────────────────────
	private static Image startupLogo;
    private static Image moreGamesBadge;
    private static Image barImage;
    private static Image teamIconSheet;
    private static Image pickedTeamIcons;
    private static Image hudImage;
    private static Image statusLineImage;
    private static Image stripeImage;
    private static Image cursorImage;
    private static Image iconImage2;
    private static Image backgroundImage2;
    private static Image cursorImage2;
    private static Image pickedSmallIcons;
    private static Image smallIconSheet;
    private static Image logoImage;
    private static Image menuBackdrop;
    private static Image[] pitchPreviews = new Image[2];
    private static Image listRowImage;
    private static Image[] fontImages = new Image[16];
    static Graphics hudGraphics;
    static Graphics statusLineGraphics;
    static Graphics iconStripGraphics;
    public static int mainMenuChoice = 0;
    private static boolean seasonOver = false;
    private static int backScreen = 101;
    private static int screenTick;
    private static int selectedIndex;
    private static int durationIndex = 1;
    private static int defaultDuration = 1;
    private static int pickingSide = 0;
    private static int[] matchTeams = new int[2];
    static int markedRow = -1;
    static boolean drawingLabel;
    static int labelScrollX = 0;
    static int labelStripTick = 0;
    static int listOffset;
	public static byte[] lineUpOrder = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
    public static boolean lineUpChanged = false;
	/**
	 * A value of -1 never equals a member index from 1 to 10, so unused slots mark no player.
	 */
	public static byte[] substitutedRows = { -1, -1, -1, -1, -1, -1 };
    public static int subsLeft = 3;
    /**
     * Static fields initialize in declaration order, so this takes subsLeft's value 3.
     */
    public static int announcedSubsLeft = subsLeft;
    private static int fixtureCount = 0;
    private static int scrollTop = 0;
    private static int rowY = 0;
    private static boolean knockoutStage = false;
    public static String scorerLine;
    public static int scorerSide = -1;
    private static String statusText;
    /**
	 * Read once when the class initialises, so RealFootball.midlet must already be set before
	 * anything touches GameCanvas.
	 */
    private static final String version = RealFootball.midlet.getAppProperty("MIDlet-Version");
    public static int labelY = 0;
    private static boolean firstLoad = true;
    private static boolean repaintLoadingHeader = false;
    static byte[][][] tipSprites;
    private static int[] loadingTips = new int[3];
    public static int overlayTick = 0;
    public static int bandInset = 0;
    public static int lineSlideX = 0;
    public static int wordSpacing = 0;
    private static int slotBoxTop;
    public static final int[] magicNumbers = { 748054, 2327587 };
    public static int cursorNudge = 0;
    public static int[] polyX = new int[5];
    public static int[] polyY = new int[5];
    public static byte leadMask = 0;
    public static int textLineCount = 0;
    public static int scrollX = 0;
    public static int blinkTick = 0;
    public static int sparkleTeam = 0;
    public static int sparkleColor = 16755370;
    public static short[][] teamPositions;
    public static int sparkleSize = 5;
    public static short[][] angleTable;
    private static boolean closing = false;
    private static boolean quickMatch = false;
    private static boolean shootoutMode = false;
    private static int extraTimeSetting = 0;
    public static int kitChoice;
    private static int tacticStyle = 2;
    private static int attackWeight = 5;
    private static int defenceWeight = 5;
    public static String[] formationNames = new String[2];
    public static boolean matchPaused = false;
    private static int boxX = 20;
    private static int boxY = 52;
    private static int boxW = 88;
    private static int promptMode = 0;
    public static int homeFormation = 0;
    public static int awayFormation = 0;
    private static final Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static boolean needRedraw = false;
    private static int defaultLineOffsetX = -4;
    private static int defaultLineOffsetY = 8;
    public static int matchPeriod;
    public static long periodElapsed;
    private static long lastClock;
    public static int clockMinutes;
    public static int clockSeconds;
    public static int drawnSeconds;
    public static int phaseLimit;
    private static boolean clockHeld;
    private static int mapWidth;
    private static int mapHeight;
    protected static int cameraX;
    protected static int cameraY;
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
    public static boolean cameraAtTarget;
    private static byte[] mapBytes;
    private static Image tileBuffer;
    private static Graphics tileBufferGraphics;
    private static Image groundTiles;
    private static Image overlayTiles;
    private static boolean fullRedraw;
    private static int lastMinX;
    private static int lastMinY;
    private static int lastMaxX;
    private static int lastMaxY;
  
  /** Cached maps. */
  static byte          mapCache[][] = new byte[8][];
  /** Index of the current map. */
  static int           currentMap   = 0;
  /** Index of the first map in the range. */
  static int           firstMap     = 0;
  /** Number of maps in the range. */
  static int           mapRangeLength            = 8;
  /** Time at which the current map is replaced. */
  static long          mapExpiry    = 0L;
  /** Width of the current map. */
  static int           mapCols;
  /** Height of the current map. */
  static int           mapRows;
  /** Shown cell values: color index | variant << 5, -1 if empty. */
  static byte          tileCells[]  = new byte[tileCellCount];
    /** Cells still to change, as (x<<8|y); picked in random order. */
    static short[] cellOrder = new short[tileCellCount];
  /** Number of entries left in cellOrder. */
  static int           cellCount;
    /** Tile images, three variants per color. */
    static Image[] tileImages;
  /** Mapping between tile pixel and color index. */
  static int           tileIndexMap[];
  /** Shade of each color index, -1 if transparent. */
  static int           tileAlphas[];
  /** Time of the next step of moveCrowdSprite. */
  static long          nextCrowdMove = 0L;
    static final short[] crowdPositions = { 779, 229, 796, 229, 827, 214, 606, 679, 620, 713, 639, 727, 670, 726, 702, 746, 717,
            743, 766, 760, 829, 774, 996, 758, 2276, 346, 2211, 247, 2165, 232, 2148, 215, 2084, 199, 2067, 200, 1701,
            86, 1684, 71, 1651, 55, 1605, 39, 1587, 39, 1526, 8, 123, 455, 91, 456, 91, 520, 106, 553, 140, 553, 174,
            569, 190, 567, 237, 601 };
    /** X-position of each particle. */
    static final short[] particleX = new short[particleCount];
  /** Y-position of each particle. */
  static final short   particleY[]    = new short[particleCount];
  /** Speed added to particleY of each particle. */
  static final byte    particleFallSpeed[] = new byte[particleCount];
  /** Speed added to particleX of each particle. */
  static final byte    particleDrift[] = new byte[particleCount];
  /** Current horizontal sway. */
  static int           swayX;
  /** Frames until the sway changes. */
  static int           swayTimer;
  /** Color of each particle. */
  static final int     particleColors[] = new int[particleCount];
    private static int moveCounter;
  /** Whether a dialog is to be shown. */
  static boolean       dialogOpen;
    public static boolean popupShown = false;
    private static boolean redrawHud = true;

	// Current text being displayed
	public static String currentText = null;
    public static int barX = 72;
    public static int barY = 108;
    public static int iconWidth = 61;
    public static int iconHeight = 12;
    public static int iconHoldX = 65;
    public static int iconY = 52;
    public static int iconSlideStep = 30;
    public static int iconStartX = 215;
    private static int iconX = 0;
    private static int fillWidth;
    public static long deadline = 0L;
    public static boolean powerActive = false;
    private static boolean showPopup = true;
    public static boolean showCrowd = true;
    private static boolean showRadar = false;
  /** Glyph widths per font. */
  static byte[][]      glyphWidths;
    /**
     * One entry per font, matching the two slots of pitchPreviews.
     * Entry 1 plus 4 pixels is the height of the link label box in status 132.
     */
    static final byte[] glyphHeights = { 11, 5 };
    static final byte[] glyphGaps = { 0, 1 };
    static final byte[] spaceAdvance = { 6, 3 };
    static final byte[] accentHeight = { 3, 3 };
    static final byte[] accentWidth = { 11, 4 };
    /**
     * accentMap, accentOffsets and accentAbove run parallel to the 20-character accent string;
     * accentMap holds the ASCII base letter.
     */
    static final byte[] accentMap = {65, 79, 85, 65, 65, 69, 69, 73, 73, 79, 79, 85, 85, 65, 65, 69, 79, 79, 67, 78};
    static final byte[] accentOffsets = { 0, 0, 0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 4, 3, 4, 3, 4, 5, 3 };
    static final boolean[] accentAbove = {true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, false, true};
    static int scrollTextLeft;
    static int marqueeX = 0;
    public static int blinkCounter;
    public static int aimMarkerX = 0;
    public static boolean aimMovingRight = true;
    public static int aimBarX = 73;
    public static int aimBarY = 120;
    public static boolean barVisible = false;
    private static short[] replayBuffer;
    public static int replayStart;
    public static int replayEnd;
    public static int replayPos;
    public static boolean hasRecording;
    /**
     * One frame is 3 header entries, 4 per event and 1 trailing length, so 228 entries fit at most
     * 56 events.
     */
    private static short[] frameBuffer = new short[228];
    private static int frameLength;
    public static boolean replayPlaying = true;
    public static boolean cacheValid;
    private static int framesPlayed = 0;
    private static long[] lastPressTimes = new long[14];
    private static long[] pressIntervals = new long[14];
    private static int keysDown = 0;
    private static int keysPressed = 0;
    private static int keysReleased = 0;
    private static int keysPrev = 0;
    public static int playMode;
    public static int homeColor = 0;
    public static int awayColor = 0;
    public static int homeOutlineColor = 0;
    public static int awayOutlineColor = 0;
    private static boolean blinkOn;
    private static Random random = new Random();
    public static int rowTotal = 365;
    public static int formationCount = 0;
    public static byte[] formationData;
    public static int statCount = 10;
    public static int coinCount = 0;
    public static int alignLeft = 1;
    public static int alignCenter = 2;
    public static int alignRight = 3;
    public static int homeX = 4;
    public static int homeY = 5;
    public static int statPassesDone = 6;
    public static int statPasses = 7;
    public static int statPossession = 8;
    public static int statPossessionTotal = 9;
    /**
     * Row 0 holds the first side and row 1 the second. The column indexes include statPassesDone,
     * statPasses, statPossession and statPossessionTotal (6 to 9 as initialised), plus the raw rows 0 to 5 drawn in
     * status 106. So statCount must be at least 10 for those reads to stay in range.
     * Sized from statCount, which must stay declared above this line.
     */
    public static short[][] matchStats = new short[2][statCount];
    /**
     * Five bytes per event record, so 500 bytes hold 100 records. Status 106 caps its row count at
     * 108, which is 8 statistic rows plus these 100 records. Byte 0 and byte 2 are compared to
     * pick the "OG" prefix, byte 1 identifies the player, and byte 3 is the minute, or -1 for the
     * texts[100] label.
     */
    private static byte[] goalRecords = new byte[500];
    static byte[] dbData;
    private static String[] teamCodes = new String[72];
    static String[] teamNames = new String[2];
    public static String[][] squadNames = new String[2][16];
    public static String[] lineupNames = new String[11];
    public static byte[][] teamRatings = new byte[2][4];
    /**
     * Nine bytes per entry, so 288 bytes hold 32 entries. Byte 8 of each entry is the id matched
     * against event byte 1. Bytes 0 to 3 are the values compared between two entries in status
     * 105.
     */
    // ── Board/Sprite data ─────────────────────────────────────────────────────
    /**
	 * 288 bytes is 2 teams × 16 players × 9 bytes, which matches squadNames[2][16].
	 */
    public static byte[] squadData = new byte[288];
    private static byte[] kitColors = new byte[2];
    private static boolean soundEnabled = true;
    private static Player[] soundPlayers;
    private static int currentTrack;
    static byte[][] soundData;
    public static int difficulty;
    public static int defaultDifficulty = 0;
    public static int variant;
    /**
     * Five choices indexed by durationIndex, which wraps over 5 in status 102.
     * Match lengths in minutes, chosen by durationIndex and defaultDuration.
     */
    private static final byte[] durationMinutes = { 3, 5, 7, 10, 20 };
    /**
     * Real milliseconds that one 90-minute match lasts.
     * 300000 ms is 5 minutes, matching defenceWeight and durationMinutes[durationIndex].
     */
    private static int matchLengthMs = 300000;
    private static boolean extraTimeOn = true;
    private static boolean penaltiesOn = true;
    public static final byte[] recordBuffer = new byte[693];
	// per team: [0] strength, [1] points, [2] wins, [3] draws, [4] losses, [5..6] goal difference
	private static byte[][] tableRows = new byte[32][7];
    // Cup bracket: slots of each round, rounds start at the offsets below
    private static byte[] bracket = new byte[32];
    /**
     * Start offset of each knockout row in bracket. Rows have 16, 8, 4 and 2 entries, 30 slots
     * in all.
     */
    private static final byte[] roundStarts = { 0, 16, 24, 28, 30 };
    static final short[] bitMasks = { 1, 2, 4, 8, 16, 32, 64, 128, 256 };
    private static byte[] slotTeams = new byte[32];
    private static byte[] teamPool = new byte[56];
    private static int teamCount = 0;
    private static int userSlot = 0;
    private static int roundIndex = 0;
	// four bytes per match: first team, second team, first team goals, second team goals
	private static byte[] roundResults = new byte[64];
    private static int moveCount = 0;
    private static byte lastResult = 0;
    private static boolean knockedOut;
    private static int groupIndex = 0;
    private static int matchType = 0;
    private static int divisionIndex = 0;
    private static int cupIndex;
    private static int colorIndex;
    /**
     * 24 set bits, one per team id 32..55.
     */
    private static int lockMask = 16777215;
    private static boolean grandCup;
    private static int grandCupStage = 0;
    static RecordStore recordStore = null;
    private static byte[] saveBuffer;
    private static byte[][] schedule;
    private static byte[] standings;
    private static int userRank = 0;
    private static int lastTrophy = 0;
    public static int matchesPlayed = 0;
    /**
     * 236 bytes, the size of the layout written by packGameState.
     */
    private static byte[] gameSaveBuffer = new byte[236];
    /**
     * Three counters per team id: wins, draws and losses.
     * Three bytes per card code, read at 3 * code, 3 * code + 1 and 3 * code + 2. A code must
     * therefore be at most 77 for all three reads to fall inside the 236 bytes.
     */
    private static byte[] teamResults = new byte[236];
    /**
     * Seven pairs, one per entry of the seven-way selection in status 125. The first byte of a
     * pair is 1 when the entry is filled; the second is the team index passed to setTeam and
     * drawTeamIcon.
     */
    private static byte[] trophies = new byte[14];
    private static int cheatStep;
    private static boolean cheatOn;
    private static boolean debugMenuOn;
    private static int unlockStep;
    private static boolean allUnlocked;

    public static int zPosition = 0;
    public static int menuIndex = 0;

    static {
        // drawRleFrame indexes spriteWidths and spriteMirrored by part, so the two arrays must keep the same
        // length.
        spriteWidths = new byte[]{15, 13, 19, 12, 16, 13, 15};
        spriteMirrored = new boolean[]{false, true, true, true, false, true, true};
    }
    private static Image frameImage;
    private static Image overlayImage;
  public static int   keyCode;
  public static int   lastKey;
	private static Image offscreenImage;
	private static Image titleImage;
    private static Image ballImage;
    private static Image chipImage;
    
    public GameCanvas() {
        this.setFullScreenMode(true);
        initParticles();
    }
    
    // Projects pitch coordinates (x, y, height) to screen coordinates.
    public static final void toScreen(final int x, final int y, final int h) {
        // Fixed point: the coefficients are scaled by 2048 and removed by >>11, then >>8 turns
        // 1/256 units into pixels. Example: x=2048, y=0, h=0 gives 1859>>8 = 7, so projectedX = 823,
        // and -622>>8 = -3 (arithmetic shift rounds down), so projectedY = 261.
        projectedX = 816 + ((y * 1749 >> 11) + (x * 1859 >> 11) >> 8);
        // Height is subtracted before the final shift, so it is in the same 1/256 units and a
        // larger h moves the point up the screen. Results go into the shared projectedX/projectedY, so
        // callers must read them before the next projection or toWorld call.
        projectedY = 264 + ((y * 582 >> 11) + (x * -622 >> 11) - h >> 8);
    }
    
    // Inverse of toScreen for height 0.
    public static final void toWorld(final int screenX, final int screenY) {
        // -2169816 is the negated determinant of the toScreen matrix (1859*582 + 1749*622). The
        // <<11 undoes only the >>11 scaling, not the >>8, so results come out 256 times coarser
        // than toScreen's input. Example: screen (823, 261) gives projectedX 8 for the original
        // x=2048.
        projectedX = ((screenY - 264) * 1749 - (screenX - 816) * 582 << 11) / -2169816;
        // Integer division truncates toward zero, so the round trip is approximate: that same
        // point gives projectedY -1 rather than 0.
        projectedY = ((screenX - 816) * -622 - (screenY - 264) * 1859 << 11) / -2169816;
    }
    
    /**
     * Reached through callSerially, so each frame runs on the event thread and schedules the next.
     * Frames are paced to at least 105 ms by sleeping off the remainder.
     */
    public final void run() {
        if (GameCanvas.loopRunning) {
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
            GameCanvas.frameTicks += 1;
            Display.getDisplay(RealFootball.midlet).callSerially(this);
            return;
        }
        // Once loopRunning is cleared, no further call is scheduled and the MIDlet is destroyed.
        // Afterwards RealFootball.midlet is null.
        RealFootball.midlet.destroyApp(true);
        RealFootball.midlet = null;
    }
    
    private static void endSession() {
        try {
            stopPlayer();
        }
        catch (final Exception ex) {}
        // Takes effect only on the next run() call. Errors from stopPlayer are swallowed so the
        // flag is always cleared.
        GameCanvas.loopRunning = false;
    }
    
    public static final void setState(final int newState) {
        GameCanvas.state = newState;
        // stateTick drives the sequencing inside each state. When setState is called during
        // paint, the ++stateTick at the end of paint means the new state's first frame sees 1,
        // not 0. State 8 relies on that with its stateTick == 1 check.
        GameCanvas.stateTick = 0;
        if (newState == 6) {
            // pick three random indices, skipping 13
            for (int i = 0; i < GameCanvas.loadingTips.length; ++i) {
                GameCanvas.loadingTips[i] = randomRange(0, 17);
                // Stepping i back redraws a 13, so 13 is never kept. Duplicates among the three
                // indices are still possible.
                if (GameCanvas.loadingTips[i] == 13) {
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
        // In state 2, key edges are not refreshed until menuScreen reaches 50, so input is not read
        // during a fade.
        if (GameCanvas.state != 2 || GameCanvas.menuScreen == 50) {
            updateKeyEdges();
        }
        switch (GameCanvas.state) {
            case 1: {
                fillScreen(0);
                // Frame 0 only loads and shows the logo, then returns, so the logo is on screen
                // before the first loading step runs.
                if (GameCanvas.stateTick == 0) {
                    try {
                        GameCanvas.startupLogo = Image.createImage("/logo.png");
                        // Anchor 17 is HCENTER | TOP, so x=65 centres the image on the 130-pixel
                        // width.
                        g.drawImage(GameCanvas.startupLogo, 65, (130 - GameCanvas.startupLogo.getHeight()) / 2, 17);
                        System.gc();
                    }
                    catch (final Exception ignored) {
                    }
                    break;
                }
                g.drawImage(GameCanvas.startupLogo, 65, (130 - GameCanvas.startupLogo.getHeight()) / 2, 17);
                drawProgressBar(58, 95, 60, GameCanvas.stateTick, 31);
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
                    handleDebugMenu();
                    if (GameCanvas.debugMenuOn) {
                        break;
                    }
                }
                if (isKeyPressed(8192) && MatchState.activeMode != 101 && MatchState.activeMode != 102
                        && MatchState.activeMode != 103 && MatchState.activeMode != 9
                        && (MatchState.activeMode != 1 || MatchState.stateStep != 0)) {
                    if (GameCanvas.playMode == 6) {
                        MatchState.tutorialOpen = false;
                        if (GameCanvas.mainMenuChoice < 2) {
                            GameCanvas.playMode = 0;
                            setState(3);
                        }
                        else {
                            leaveMatch();
                            GameCanvas.nextScreen = 131;
                            MatchState.tutorialOpen = true;
                        }
                    }
                    else {
                        setState(2);
                        setScreen(3);
                        GameCanvas.matchPaused = true;
                    }
                }
                if (GameCanvas.playMode == 6 && !MatchState.tutorialOpen && isKeyPressed(4096)) {
                    MatchState.tutorialOpen = true;
                }
                if (!MatchState.tutorialOpen && GameCanvas.playMode == 6 && (MatchState.activeMode == 0
                        || (MatchState.activeMode == 2 && MatchState.stateStep == 3) || MatchState.activeMode == 1)) {
                    MatchState.updateTutorial();
                }
                // While this overlay is up the match does not advance; only the map, sprites and
                // info are drawn. Key 256 closes it only after gameTime passes holdUntil, so it
                // stays up for a minimum time.
                if (MatchState.tutorialOpen && GameCanvas.state != 5) {
                    if (GameCanvas.gameTime > MatchState.holdUntil && isKeyPressed(256)) {
                        MatchState.tutorialOpen = false;
                    }
                    drawMapAt(GameCanvas.cameraX, GameCanvas.cameraY);
                    renderGameFrame();
                    drawInfoOverlay();
                    break;
                }
                updateMatch();
                renderFrame2();
                updateCamera(false);
                drawMapAt(GameCanvas.cameraX, GameCanvas.cameraY);
                // drawingFrame is true only while renderGameFrame draws the main match frame.
                GameCanvas.drawingFrame = true;
                renderGameFrame();
                GameCanvas.drawingFrame = false;
                drawOverlay();
                if (GameCanvas.showRadar && GameCanvas.matchPeriod != 99 && ((MatchState.activeMode == 0 && GameCanvas.playMode != 5)
                        || (MatchState.activeMode <= 7 && MatchState.activeMode > 0 && MatchState.stateStep == 4)
                        || (MatchState.activeMode == 8 && MatchState.stateStep == 7))
                        && GameCanvas.playMode != 2 && GameCanvas.playMode != 6) {
                    drawRadar();
                }
                // The back and front layers are drawn after the sprites so they cover them. The
                // front layer can be turned off with showCrowd.
                if (MatchState.activeMode == 0 || MatchState.activeMode == 1 || MatchState.activeMode == 2 || MatchState.stateStep > 3 || MatchState.clockTicks >= 10010) {
                    Assets2.backLayer.draw(g, GameCanvas.cameraX, GameCanvas.cameraY, Assets.backLayerImage);
                    if (GameCanvas.showCrowd) {
                        Assets2.frontLayer.draw(g, GameCanvas.cameraX, GameCanvas.cameraY, MatchState.overlayImage);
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
                g.drawImage(GameCanvas.titleBackdrop, 0, 0, 0);
                // With sound off, the banner is skipped by jumping straight to frame 92.
                if (GameCanvas.stateTick == 1 && !GameCanvas.soundEnabled) {
                    GameCanvas.stateTick = 92;
                }
                if (GameCanvas.soundEnabled && GameCanvas.stateTick < 92) {
                    // banner slides in, holds, then slides out
                    int bannerY = 140;
                    // Banner timing: frames 1-23 slide up from y 130 to 108, frames 24-69 hold at
                    // 107, and frames 70-91 slide back down to 129. From frame 92 on, the prompt
                    // shows instead.
                    if (GameCanvas.stateTick - 1 < 23) {
                        bannerY = 130 - (GameCanvas.stateTick - 1);
                    }
                    else if (GameCanvas.stateTick - 1 < 69) {
                        bannerY = 107;
                    }
                    else if (GameCanvas.stateTick - 1 < 92) {
                        bannerY = 107 + (GameCanvas.stateTick - 69);
                    }
                    g.setClip(0, 0, 130, 130);
                    g.setColor(26396);
                    g.fillRect(21, bannerY + 1, 88, 21);
                    drawFrameCorners(20, bannerY, 90, 23);
                    drawWrappedText(GameCanvas.texts[146], 65, bannerY + 4, 9, 1, 1, 0, -1);
                }
                if (GameCanvas.stateTick >= 92) {
                    // The prompt blinks, shown for 5 frames and hidden for 5.
                    if (GameCanvas.stateTick % 10 < 5) {
                        drawText(g, GameCanvas.texts[182], 65, 117, 1, 1, 0);
                    }
                    if (isKeyPressed(256)) {
                        setState(2);
                        setScreen(GameCanvas.nextScreen);
                        // The icon image is dropped and collected, with a short pause, before the
                        // next image is created.
                        GameCanvas.titleBackdrop = null;
                        System.gc();
                        try {
                            Thread.sleep(200L);
                            GameCanvas.menuBackdrop = Image.createImage(GameCanvas.texts[303]);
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
                if (!GameCanvas.matchPaused) {
                    g.setColor(0);
                    g.setClip(0, 0, 130, 130);
                    g.fillRect(0, 0, 130, 130);
                }
                drawFilledBox(17, 28, 96, 60, 5592405, 1);
                g.setColor(16777215);
                // Uses text 277 when menuScreen is 16, otherwise 276.
                drawWrappedText(GameCanvas.texts[276 + ((GameCanvas.menuScreen == 16) ? 1 : 0)], 65, 38, 10, 1, 1, 0, -1);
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
                    GameCanvas.soundEnabled = GameCanvas.selectedIndex == 0;
                    setState(8);
                    playTrack(8);
                    GameCanvas.menuTrackPending = false;
                }
                break;
            }
            default:
                break;
        }
        ++GameCanvas.stateTick;
        // While matchPaused is set, every player on both teams ages by one each frame, whatever the
        // state. Both lists need at least 11 entries.
        if (GameCanvas.matchPaused) {
            for (int i = 0; i < 11; ++i) {
                MatchState.homeTeam.squad[i].lastSeen += 1L;
                MatchState.awayTeam.squad[i].lastSeen += 1L;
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
            if ((GameCanvas.stateTick & 0x1) != 0x0) {
                logMemory(GameCanvas.stateTick + " begin: ");
            }
            switch (GameCanvas.stateTick) {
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
                    syncGameSave(false);
                    resetCup();
                    syncUnlocks(false);
                    break;
                }
                case 9: {
                    GameCanvas.titleBackdrop = Image.createImage(GameCanvas.texts[336]);
                    break;
                }
                case 11: {
                    // temporary buffers used while decoding the images
                    GameCanvas.pixelBuffer = new int[4290];
                    GameCanvas.imagePalettes = new int[4][256];
                    GameCanvas.fontImages[0] = loadImage(GameCanvas.texts[314], 0);
                    GameCanvas.fontImages[4] = loadImage(GameCanvas.texts[315], 0);
                    GameCanvas.fontImages[8] = loadImage(GameCanvas.texts[316], 0);
                    GameCanvas.fontImages[12] = loadImage(GameCanvas.texts[317], 0);
                    // Released straight after the four images, so the memory is free for later
                    // steps.
                    GameCanvas.pixelBuffer = null;
                    GameCanvas.imagePalettes = null;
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
            if ((GameCanvas.stateTick & 0x1) != 0x0) {
                logMemory(GameCanvas.stateTick + " end: ");
            }
        }
        catch (final Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Main game canvas. Loads and releases its resources step by step,
     * one step per state tick.
     */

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
                    if (!firstLoad)
                        menuBackdrop = Image.createImage(texts[303]);
                    break;
                case 5:
                    // The cup arrays hold seven slots, one per cup image loaded below, and must
                    // exist before those loadImage calls.
                    imagePalettes = new int[4][256];
                    cupRleData = new byte[7][];
                    cupPalettes = new int[7][];
                    cupShifts = new int[7];
                    cupPaletteSizes = new int[7];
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
                    pitchPreviews[0] = Image.createImage(texts[304]);
                    pitchPreviews[1] = Image.createImage(texts[305]);
                    break;
                case 11:
                    // Scratch buffer for decoding the images loaded from here to step 25, where it
                    // is dropped together with imagePalettes.
                    pixelBuffer = new int[9620];

                    fontImages[1] = loadImage(texts[314], 1);
                    fontImages[2] = loadImage(texts[314], 2);

                    teamIconSheet = loadImage(texts[313], 0);

                    smallIconSheet = loadImage(texts[326], 0);
                    break;
                case 13:
                    listRowImage = loadImage(texts[327], 0);
                    break;
                case 15:
                    fontImages[5] = loadImage(texts[315], 1);
                    fontImages[6] = loadImage(texts[315], 2);
                    fontImages[7] = loadImage(texts[315], 3);
                    barImage = loadImage(texts[318], 0);
                    break;
                case 17:
                    fontImages[9] = loadImage(texts[316], 1);
                    fontImages[10] = loadImage(texts[316], 2);

                    fontImages[13] = loadImage(texts[317], 1);
                    fontImages[14] = loadImage(texts[317], 2);
                    fontImages[15] = loadImage(texts[317], 3);
                    break;
                case 19:
                    cursorImage = loadImage(texts[323], 0);
                    break;
                case 21:
                    stripeImage = loadImage(texts[319], 0);
                    if (!moreGamesSeen)
                        moreGamesBadge = loadImage(texts[320], 0);
                    break;
                case 23:
                    cursorImage2 = loadImage(texts[325], 0);
                    break;
                case 25:
                    logoImage = loadImage(texts[306], 0);
                    // The bracket's trophy strip (five 20 x 22 frames) has no picture: a blank one.
                    chipImage = Image.createImage(100, 22);
                    imagePalettes = (int[][]) null;
                    pixelBuffer = null;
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
                    playMode = 0;
                    loadMusic();
                    break;
                case 31:
                    matchPaused = false;
                    // The first pass goes to phase 9 and drops the logo. Later passes go to phase
                    // 2 and switch to nextScreen.
                    if (firstLoad) {
                        setState(9);
                        firstLoad = false;
                        startupLogo = null;
                        System.gc();
                        break;
                    }
                    setState(2);
                    setScreen(nextScreen);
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
            logoImage = null;

            listRowImage = null;
            menuBackdrop = null;
            fontImages[15] = null;
            fontImages[14] = null;
            fontImages[13] = null;

            fontImages[10] = null;
            fontImages[9] = null;

            fontImages[7] = null;
            fontImages[6] = null;
            fontImages[5] = null;

            fontImages[2] = null;
            fontImages[1] = null;

            moreGamesBadge = null;

            cupRleData = (byte[][]) null;
            cupPalettes = (int[][]) null;
            cupPaletteSizes = null;
            cupShifts = null;

            pitchPreviews[1] = (pitchPreviews[0] = null);

            Player2.sheets[3] = null;
            tileImages = null;
            cardIds = null;

            teamPositions = (short[][]) null;
            angleTable = (short[][]) null;

            stripeImage = null;

            barImage = null;
            teamIconSheet = null;
            smallIconSheet = null;
            cursorImage2 = null;
            backgroundImage2 = null;
            iconImage2 = null;

            cursorImage = null;

            iconStripGraphics = null;

            statusLineImage = null;

            hudImage = null;

            pixelBuffer = null;
            tileBuffer = null;
            tileBufferGraphics = null;
            groundTiles = null;
            overlayTiles = null;
            hudImage = null;
            hudGraphics = null;
            statusLineImage = null;
            statusLineGraphics = null;

            dbData = null;
            if (Player2.sheetCache != null)
                Player2.sheetCache.release();
            replayBuffer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads stage resources one step per odd stateTick. stageLoading is set on every tick, so each tick
     * from 45 up to 86 renders a frame, and tick 86 clears stageLoading and moves to phase 3.
     */
    private static void loadStageRes() {
        try {
            if ((stateTick & 1) != 0) {
                logMemory(String.valueOf(stateTick) + " begin: ");
            }
            stageLoading = true;
            if (stateTick == 1) {
                prerenderTeamIcons();
                clearImages();
                stopMusic();
            } else if (stateTick == 3)
                createTileBuffer();
            else if (stateTick == 5)
                overlayTiles = Image.createImage(texts[307]);
            else if (stateTick == 7)
                Player2.sheets[3] = Image.createImage("/goal_new.png");
            else if (stateTick == 9) {
                // The 40x64 stage image is built from two halves in ticks 11 and 13.
                groundTiles = Image.createImage(40, 64);
            } else if (stateTick == 11) {
                // pixelBuffer is allocated just before decoding and dropped afterward, sized for
                // that tick's images, to keep peak memory low.
                pixelBuffer = new int[5200];
                Image upperImage = loadImage(texts[308], pitchStyle);
                Graphics stageGraphics = groundTiles.getGraphics();
                // The upper half is drawn 2 pixels up, which hides its top two rows.
                stageGraphics.drawImage(upperImage, 0, -2, 0);
            } else if (stateTick == 13) {
                Image lowerImage = loadImage(texts[309], pitchStyle);
                Graphics stageGraphics = groundTiles.getGraphics();
                // The clip keeps the upper half intact: only rows 32 to 63 are painted, with the
                // lower image starting at y 30.
                stageGraphics.setClip(0, 32, groundTiles.getWidth(), 32);
                stageGraphics.drawImage(lowerImage, 0, 30, 0);
                pixelBuffer = null;
            } else if (stateTick == 15) {
            } else if (stateTick == 17) {
                replayBuffer = new short[2580];
            } else if (stateTick == 19) {
                pixelBuffer = new int[2500];
                barImage = loadImage(texts[318], 0);
            } else if (stateTick == 21) {
                // The tile sheet and sprites are loaded only in game modes 0, 3 and 6.
                if ((playMode == 0) || (playMode == 3) || (playMode == 6)) {
                    loadTileSheet("/tifo.gli");
                    buildTifoImages();
                }
            } else if (stateTick == 23) {
                iconImage2 = loadImage(texts[312], 0);
            } else if (stateTick == 25) {
                stripeImage = loadImage(texts[319], 0);
                pixelBuffer = null;
            } else if (stateTick == 27) {
                Player2.sheetCache.reset();
            } else if (stateTick == 29) {
                pixelBuffer = new int[1800];
                cursorImage = loadImage(texts[323], 0);
            } else if (stateTick == 31) {
            } else if (stateTick == 33) {
                backgroundImage2 = loadImage(texts[311], 0);
                pixelBuffer = null;
            } else if (stateTick == 35) {
                pixelBuffer = new int[2000];
                fontImages[5] = loadImage(texts[315], 1);
                fontImages[6] = loadImage(texts[315], 2);
                fontImages[7] = loadImage(texts[315], 3);
                pixelBuffer = null;
            } else if (stateTick == 37) {
                pixelBuffer = new int[198];
                fontImages[9] = loadImage(texts[316], 1);
                fontImages[10] = loadImage(texts[316], 2);

                fontImages[13] = loadImage(texts[317], 1);
                fontImages[14] = loadImage(texts[317], 2);
                fontImages[15] = loadImage(texts[317], 3);
                pixelBuffer = null;
            } else if (stateTick == 39) {
                pixelBuffer = new int[675];
                cursorImage2 = loadImage(texts[325], 0);
                pixelBuffer = null;
            } else if (stateTick == 41) {
                // The HUD and button buffers are created and cleared to black. Their Graphics stay
                // in hudGraphics and statusLineGraphics for later drawing.
                hudImage = Image.createImage(74, 11);
                hudGraphics = hudImage.getGraphics();
                hudGraphics.setClip(0, 0, 74, 11);
                hudGraphics.setColor(0);
                hudGraphics.fillRect(0, 0, 74, 11);

                statusLineImage = Image.createImage(64, 5);
                statusLineGraphics = statusLineImage.getGraphics();
                statusLineGraphics.setColor(0);
                statusLineGraphics.fillRect(0, 0, 64, 5);
            } else if (stateTick == 43) {
                tipSprites = (byte[][][]) null;

                homeFormation = MatchState.homeTeam.formationIndex;
                awayFormation = MatchState.awayTeam.formationIndex;

                MatchState.homeTeam.setFormation(homeFormation);
                MatchState.awayTeam.setFormation(awayFormation);

                // The mode is forced to 6 only when matchesPlayed is at most 1 and mainMenuChoice is below 2.
                if ((matchesPlayed > 1) || (mainMenuChoice >= 2)) {
                } else {
                    playMode = 6;
                    MatchState.lessonIndex = matchesPlayed;
                }

                if (!stageLoading)
                    setState(3);
            } else if (stateTick == 45) {
                if (stageLoading) {
                    resetMatch();

                    updateMatch();

                    updateCamera(false);
                    drawMapAt(cameraX, cameraY);
                    drawingFrame = true;
                    renderGameFrame();
                    drawingFrame = false;
                }
            } else if (stateTick == 86) {
                stageLoading = false;
                setState(3);
            } else if ((stateTick > 45) && (stageLoading)) {
                updateMatch();
                updateCamera(false);
                drawMapAt(cameraX, cameraY);
                drawingFrame = true;
                renderGameFrame();
                drawingFrame = false;
            }

            if ((stateTick & 1) != 0)
                logMemory(String.valueOf(stateTick) + " end: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an RLE frame into pixelBuffer and draws it. part indexes spriteWidths and spriteMirrored, so it
     * must be 0 to 6. The clip height is always 78.
     */
    public static final void drawRleFrame(int[] magicNumbers, byte[] data,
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
            int color = magicNumbers[(paletteBase + index)];
            // The last run is written in full even past w * h, so the caller must allocate
            // pixelBuffer with that much room.
            for (int end = pixel + run + 1; pixel < end; ) pixelBuffer[(pixel++)] = color;
        }
        // For parts flagged true, the decoded half is drawn left of x, then mirrored and drawn
        // from x. Each half is clipped to spriteWidths[part].
        if (spriteMirrored[part]) {
            graphics.setClip(x - spriteWidths[part], y, spriteWidths[part], 78);
            graphics.drawRGB(pixelBuffer, 0, w, x - spriteWidths[part], y, w, h, true);

            graphics.setClip(x, y, spriteWidths[part], 78);
            // Mirror every row so the right half is drawn flipped
            int rowEnd = -1;
            int rowStart;
            for (int row = 0; row < h; row++) {
                // Rows are stored back to back with stride w, so row n spans n*w to n*w + w - 1.
                int right = (rowStart = rowEnd + 1) + w - 1;
                rowEnd = right;
                for (int left = rowStart; left < right; ) {
                    int tmp = pixelBuffer[left];
                    pixelBuffer[left] = pixelBuffer[right];
                    pixelBuffer[right] = tmp;
                    right--;
                    left++;
                }
            }
            graphics.drawRGB(pixelBuffer, 0, w, x, y, w, h, true);
        } else {
            // Other parts are drawn once, centred on x. Width 15 puts the clip at x - 7.
            graphics.setClip(x - (spriteWidths[part] >> 1), y, spriteWidths[part], 78);
            graphics.drawRGB(pixelBuffer, 0, w, x - (spriteWidths[part] >> 1), y, w, h, true);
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
        // On screen 5, imagePalettes is not replaced. Its existing rows must already be at least
        // paletteCount by paletteSize.
        if (state != 5)
            imagePalettes = new int[paletteCount][];
        // Paths of the form "/cupN..." are kept as palettes plus raw RLE bytes instead of being
        // decoded, and "/cup1" maps to slot 0. cupPalettes, cupPaletteSizes, cupShifts and cupRleData must
        // already be allocated with room for that slot.
        if (path.substring(1, 4).equals("cup")) {
            int cup = path.charAt(4) - '1';
            cupPalettes[cup] = new int[paletteCount * paletteSize];
            cupPaletteSizes[cup] = paletteSize;
        }
        for (int pal = 0; pal < paletteCount; pal++) {
            if (state != 5)
                imagePalettes[pal] = new int[paletteSize];
            for (int entry = 0; entry < paletteSize; entry++) {
                int color;
                // Entries with zero alpha become 0, so every transparent color compares equal.
                if (((color = dataInputStream.readInt()) & 0xFF000000) == 0)
                    color = 0;
                imagePalettes[pal][entry] = color;
                if (path.substring(1, 4).equals("cup")) {
                    int cup = path.charAt(4) - '1';
                    cupPalettes[cup][(pal * paletteSize + entry)] = color;
                }
            }
        }
        if (path.substring(1, 4).equals("cup")) {
            int cup = path.charAt(4) - '1';
            cupShifts[cup] = bits;
            cupRleData[cup] = new byte[dataLength];
            dataInputStream.readFully(cupRleData[cup]);
            dataInputStream.close();
            // Cup images return null, so callers must not use the result.
            return null;
        }
        int pixel = 0;
        int total = width * height;
        // Decoding goes through pixelBuffer, which must hold width * height ints plus the
        // overshoot of the last run.
        while (pixel < total) {
            int value;
            int run = (value = dataInputStream.readUnsignedByte()) >> bits;
            int color = imagePalettes[layer][(value & mask)];
            int end = pixel + run + 1;
            while (pixel < end) pixelBuffer[(pixel++)] = color;
        }
        // Screens 5 and 6 keep the palettes. Elsewhere they are dropped to free memory.
        if ((state != 5) && (state != 6))
            imagePalettes = (int[][]) null;
        dataInputStream.close();
        return Image.createRGBImage(pixelBuffer, width, height, true);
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
            readMapData(dataInputStream);
            readEntities(dataInputStream);
            readAnimationSets(dataInputStream);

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
                char[] upperChars = texts[i].toCharArray();
                for (int j = 0; j < upperChars.length; j++)
                    if (upperChars[j] > 'z') {
                        upperChars[j] = original[j];
                    }
                texts[i] = new String(upperChars);
            }
        }
    }

    private static void readMapData(DataInputStream dataInputStream) throws Exception {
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

    private static void readEntities(DataInputStream dataInputStream) throws Exception {
        int count = dataInputStream.readUnsignedShort();
        count *= 4;
        dataInputStream.skipBytes(count);

        Assets2.readAssets(dataInputStream);
    }

    /**
     * Must run after readEntities. Each Assets2 entry is linked to animSets[animSetIndex], so every
     * animSetIndex must be below the object count.
     */
    private static void readAnimationSets(DataInputStream dataInputStream) throws Exception {
        int objCount = dataInputStream.readUnsignedShort();
        Player2.animSets = new Player2[objCount];

        for (int i = 0; i < objCount; i++) {
            // Each object record starts with two bytes that are skipped.
            dataInputStream.skipBytes(2);
            Player2.animSets[i] = new Player2();
            Player2.animSets[i].index = i;
            Player2.animSets[i].readPlayer(dataInputStream);
        }

        for (int i = 0; i < Assets2.entityCount; i++) {
            Assets2.entities[i].frames = Player2.animSets[Assets2.entities[i].animSetIndex];
            Assets2.entities[i].setAnimation(Assets2.entities[i].startAnim, true);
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
            tipSprites = new byte[layerCount][][];
            for (int row = 0; row < layerCount; row++) {
                byte count = data[(offset++)];
                tipSprites[row] = new byte[count][];
                for (int col = 0; col < count; col++) {
                    tipSprites[row][col] = new byte[8];
                    System.arraycopy(data, offset, tipSprites[row][col], 0, 8);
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
                glyphWidths = rows;
            }
        } else {
            // Chunks 2 and 4 are tables of shorts, stored as teamPositions and angleTable.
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
                teamPositions = table;
            } else {
                angleTable = table;
            }
        }
    }

    /**
     * Handles keys for the screen id held in menuScreen. Each case reads isKeyPressed or isKeyHeld
     * and changes screen through setScreen.
     */
    private static void handleMenuKeys() {
        switch (menuScreen) {
            case 101: {
                // Screens 102 and 110 return to backScreen on back. It is reset here, so only 110
                // or 120 can redirect that return.
                backScreen = 101;
                if (isKeyPressed(16)) {
                    // A window of 4 rows scrolls over 11 entries, with menuTopRow 0..7 as its top
                    // row. From row 10 at menuTopRow 7, pressing down wraps both values to 0.
                    if (selectedIndex == menuTopRow + 4 - 1) {
                        if (menuTopRow == 7) {
                            menuTopRow = 0;
                        } else {
                            ++menuTopRow;
                        }
                    }
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, 11);
                    break;
                }
                if (isKeyPressed(1)) {
                    // The upward mirror of the case above: from row 0 at menuTopRow 0, pressing up
                    // jumps to row 10 with menuTopRow 7.
                    if (selectedIndex == menuTopRow) {
                        if (menuTopRow == 0) {
                            menuTopRow = 7;
                        } else {
                            --menuTopRow;
                        }
                    }
                    selectedIndex = GameCanvas.wrapIndex(--selectedIndex, 11);
                    break;
                }
                if (!isKeyPressed(8448)) break;
                mainMenuChoice = selectedIndex;
                quickMatch = false;
                if (selectedIndex == 0) {
                    // quick match: two random unlocked teams from the same group
                    quickMatch = true;
                    durationIndex = 0;
                    matchLengthMs = durationMinutes[0] * 60 * 1000;
                    matchType = 0;
                    // Team ids run 0..71. The second team comes from the same range as the first
                    // (0..55 or 56..71), must differ from it and must be unlocked. The loop needs
                    // at least one such id to finish.
                    do {
                        matchTeams[0] = randomRange(0, 71);
                    } while (isLocked(matchTeams[0]));
                    do {
                        if (matchTeams[0] < 56) {
                            matchTeams[1] = randomRange(0, 55);
                            continue;
                        }
                        matchTeams[1] = randomRange(56, 71);
                    } while (matchTeams[0] == matchTeams[1] || isLocked(matchTeams[1]));
                    setTeam(0, matchTeams[0], 0);
                    setTeam(1, matchTeams[1], 0);
                    extraTimeOn = false;
                    penaltiesOn = false;
                    kitChoice = 0;
                    // Equal kit colours push the away side to its second kit. This matches
                    // kitChoice 1 on screen 104.
                    if (kitColors[0] == kitColors[1]) {
                        kitChoice = 1;
                        setTeam(1, matchTeams[1], 1);
                    }
                    GameCanvas.setScreen(104);
                    break;
                }
                if (selectedIndex == 1) {
                    GameCanvas.setScreen(102);
                    matchType = 0;
                    break;
                }
                if (selectedIndex == 2) {
                    grandCupChosen = true;
                    competitionKind = 0;
                    GameCanvas.setScreen(129);
                    break;
                }
                if (selectedIndex == 3) {
                    competitionKind = 1;
                    GameCanvas.setScreen(129);
                    break;
                }
                if (selectedIndex == 4) {
                    roundIndex = 0;
                    matchType = 2;
                    extraTimeOn = false;
                    penaltiesOn = false;
                    competitionKind = 2;
                    GameCanvas.setScreen(129);
                    break;
                }
                if (selectedIndex == 5) {
                    shootoutMode = true;
                    matchType = 0;
                    // matchLengthMs is in milliseconds: 3 minutes gives 3 * 60 * 1000 = 180000.
                    matchLengthMs = durationMinutes[0] * 60 * 1000;
                    extraTimeOn = true;
                    penaltiesOn = true;
                    GameCanvas.setScreen(103);
                    break;
                }
                if (selectedIndex == 6) {
                    GameCanvas.setScreen(131);
                    break;
                }
                // moreGamesSeen is a one-time flag. The first visit saves settings and drops moreGamesBadge.
                // Later visits fall through the tests below, none of which match 8, and end at the
                // break.
                if (selectedIndex == 8) {
                    try {
                        // The old image is released and collected before the new one is created,
                        // so both need not be in memory at once. A failed load leaves menuBackdrop
                        // null.
                        menuBackdrop = null;
                        System.gc();
                        Thread.sleep(200L);
                        menuBackdrop = Image.createImage("/0.png");
                    } catch (Exception exception) {}
                    GameCanvas.setScreen(132);
                    if (!moreGamesSeen) {
                        moreGamesSeen = true;
                        syncGameSave(true);
                        moreGamesBadge = null;
                        break;
                    }
                }
                if (selectedIndex == 7) {
                    GameCanvas.setScreen(120);
                    break;
                }
                if (selectedIndex == 9) {
                    GameCanvas.setScreen(119);
                    break;
                }
                if (selectedIndex != 10) break;
                promptMode = 1;
                GameCanvas.setScreen(124);
                break;
            }
            case 15: {
                if (!isKeyPressed(8448)) break;
                soundEnabled = selectedIndex == 0;
                GameCanvas.setScreen(101);
                break;
            }
            case 102: {
                if (isKeyPressed(8448)) {
                    // Entered from screen 120, confirming stores the chosen defaults instead of
                    // starting a match.
                    if (backScreen == 120) {
                        defaultDifficulty = difficulty;
                        defaultDuration = durationIndex;
                        syncGameSave(true);
                        GameCanvas.setScreen(backScreen);
                        break;
                    }
                    GameCanvas.setScreen(103);
                    // durationIndex 1 gives 5 minutes, or 300000 ms, the same as matchLengthMs's start
                    // value.
                    matchLengthMs = durationMinutes[durationIndex] * 60 * 1000;
                    if (matchType != 0) break;
                    // For a single match, both flags follow phase == 0.
                    penaltiesOn = extraTimeOn = extraTimeSetting == 0;
                    break;
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setScreen(backScreen);
                // Backing out to 110 rewrites the save slot of the running competition, using the
                // same names as screen 129.
                if (backScreen == 110) {
                    if (competitionKind == 0) {
                        if (!grandCup) {
                            syncCompetition(false, new StringBuffer().append("cup_sav").append(cupIndex).toString());
                        } else {
                            syncCompetition(false, "go2006_sav");
                        }
                    } else if (competitionKind == 1) {
                        syncCompetition(false, new StringBuffer().append("cup_sav").append(cupIndex).toString());
                    } else {
                        syncCompetition(false, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                    }
                }
                if (backScreen != 120) break;
                defaultDifficulty = difficulty;
                defaultDuration = durationIndex;
                syncGameSave(true);
                break;
            }
            case 103: {
                if (isKeyPressed(8448)) {
                    // A locked team is refused only for match types 0 and 1 outside final mode.
                    if (grandCup || matchType != 1 && matchType != 0 || !isLocked(cardIds[cardIndex])) {
                        needRedraw = true;
                        if (matchType == 1 && pickingSide == 0) {
                            int found;
                            int slot;
                            byte teamId = cardIds[cardIndex];
                            // Non-final variants 0 and 3 skip the groups and start straight at
                            // knockout round 3. bracket gets the identity order 0..teamCount-1.
                            if (!grandCup && (cupIndex == 0 || cupIndex == 3)) {
                                divisionIndex = 0;
                                roundIndex = 3;
                                pickTeams(variant == 0, teamCount);
                                found = 0;
                                // This loop does not stop at the first match, so if the id occurs
                                // twice, the last slot holding it wins.
                                for (slot = 0; slot < teamCount; ++slot) {
                                    bracket[slot] = (byte)slot;
                                    if (slotTeams[slot] != teamId) continue;
                                    matchTeams[0] = slot;
                                    userSlot = slot;
                                    found = 1;
                                }
                                // If the chosen team is not in the draw, insertTeam places it, and
                                // that call is expected to set userSlot.
                                if (found == 0) {
                                    insertTeam(teamId, false);
                                }
                                GameCanvas.setScreen(113);
                                return;
                            }
                            boolean lockedDraw = false;
                            // Only for non-final variant 4 with alternate 0 is the draw made with
                            // false and the inserted team passed true.
                            if (!grandCup && cupIndex == 4 && groupDrawMode == 0) {
                                pickTeams(lockedDraw, teamCount);
                                lockedDraw = true;
                            } else {
                                pickTeams(variant == 0, teamCount);
                            }
                            found = 0;
                            for (slot = 0; slot < teamCount; ++slot) {
                                if (slotTeams[slot] != teamId) continue;
                                matchTeams[0] = slot;
                                userSlot = slot;
                                found = 1;
                                break;
                            }
                            if (found == 0) {
                                insertTeam(teamId, lockedDraw);
                            }
                            // Slots form groups of four: slot 13 is in group 3.
                            groupIndex = userSlot >> 2;
                            GameCanvas.setScreen(113);
                            return;
                        }
                        if (matchType == 2 && pickingSide == 0) {
                            int slot;
                            byte teamId;
                            pickTeams(variant == 0, teamCount);
                            if (isLocked(teamId = cardIds[cardIndex])) return;
                            int found = 0;
                            for (slot = 0; slot < teamCount; ++slot) {
                                if (slotTeams[slot] != teamId) continue;
                                matchTeams[0] = slot;
                                userSlot = slot;
                                found = 1;
                                break;
                            }
                            if (found == 0) {
                                insertTeam(teamId, false);
                            }
                            GameCanvas.setScreen(113);
                        } else {
                            // Two-row picker. Row 0's card is remembered so that going back from
                            // row 1 restores it.
                            pickedCards[pickingSide] = cardIndex;
                            matchTeams[pickingSide] = cardIds[cardIndex];
                            if (pickingSide == 0) {
                                ++pickingSide;
                                // Row 1 starts on card 0, or on card 1 when the first pick's id is
                                // 0.
                                cardIndex = matchTeams[0] == 0 ? 1 : 0;
                                pickedCards[1] = cardIndex;
                                matchTeams[1] = cardIds[cardIndex];
                                setTeam(pickingSide, matchTeams[1], 0);
                            } else {
                                kitChoice = 0;
                                if (kitColors[0] == kitColors[1]) {
                                    kitChoice = 1;
                                    setTeam(1, matchTeams[1], 1);
                                }
                                GameCanvas.setScreen(104);
                            }
                        }
                    }
                } else if (isKeyPressed(4096)) {
                    needRedraw = true;
                    if (pickingSide > 0) {
                        --pickingSide;
                        cardIndex = pickedCards[pickingSide];
                        setTeam(pickingSide, cardIds[cardIndex], 0);
                    } else {
                        GameCanvas.setScreen(shootoutMode ? 101 : 102);
                    }
                }
                // 85 is 1 | 4 | 16 | 64. Browsing is allowed only on rows 0 and 1, and the card
                // index wraps within firstCard..lastCard inclusive.
                if (pickingSide >= 2 || !isKeyPressed(85)) break;
                needRedraw = true;
                if (isKeyPressed(4)) {
                    if (++cardIndex > lastCard) {
                        cardIndex = firstCard;
                    }
                } else if (isKeyPressed(64) && --cardIndex < firstCard) {
                    cardIndex = lastCard;
                }
                setTeam(pickingSide, cardIds[cardIndex], 0);
                matchTeams[pickingSide] = cardIds[cardIndex];
                break;
            }
            case 104: {
                if (isKeyPressed(8448)) {
                    updateTeamColors();
                    // Clashing colours replace the away pair with the fixed 0x808080 / 0x404040
                    // pair.
                    if (homeColor == awayColor) {
                        awayColor = 8421504;
                        awayOutlineColor = 4210752;
                    }
                    if (shootoutMode || quickMatch) {
                        playMode = 0;
                        pitchStyle = randomRange(0, 1);
                        setState(6);
                        break;
                    }
                    GameCanvas.setScreen(109);
                    break;
                }
                if (isKeyPressed(4096)) {
                    if (matchType == 0) {
                        GameCanvas.setScreen(quickMatch ? 101 : 103);
                        break;
                    }
                    if (matchType != 1 && matchType != 2) break;
                    GameCanvas.setScreen(116);
                    break;
                }
                if (!isKeyPressed(68)) break;
                // 68 is 4 | 64, the two bits tested here.
                kitChoice = isKeyPressed(64) ? --kitChoice : ++kitChoice;
                // kitChoice 0..3 packs both kit choices: /2 is the home kit and %2 the away
                // kit. 3 means both second kits, and 1 means home first and away second.
                kitChoice = GameCanvas.wrapIndex(kitChoice, 4);
                // Outside a single match, matchTeams hold slots, so the team id is looked up in
                // slotTeams.
                setTeam(0, matchType == 0 ? matchTeams[0] : slotTeams[matchTeams[0]], kitChoice / 2);
                setTeam(1, matchType == 0 ? matchTeams[1] : slotTeams[matchTeams[1]], kitChoice % 2);
                break;
            }
            case 106: {
                if (!isKeyPressed(8448)) break;
                // record win / draw / loss for the player's team
                if (matchType == 0) {
                    GameCanvas.setScreen(101);
                    // teamResults keeps three counters per team id: wins at 3 * id, draws at +1 and
                    // losses at +2.
                    if (MatchState.homeTeam.score > MatchState.awayTeam.score && teamResults[3 * matchTeams[0]] < 255) {
                        int cell = 3 * matchTeams[0];
                        teamResults[cell] = (byte)(teamResults[cell] + 1);
                    } else if (MatchState.homeTeam.score == MatchState.awayTeam.score && teamResults[3 * matchTeams[0] + 1] < 255) {
                        int cell = 3 * matchTeams[0] + 1;
                        teamResults[cell] = (byte)(teamResults[cell] + 1);
                    } else if (teamResults[3 * matchTeams[0] + 2] < 255) {
                        int cell = 3 * matchTeams[0] + 2;
                        teamResults[cell] = (byte)(teamResults[cell] + 1);
                    }
                } else {
                    if (MatchState.homeTeam.score > MatchState.awayTeam.score) {
                        // lastResult 3 means a win, 2 a draw and 1 a loss. Screen 111 tests it
                        // again at round 7.
                        lastResult = 3;
                    } else if (MatchState.homeTeam.score == MatchState.awayTeam.score) {
                        lastResult = 2;
                    } else {
                        lastResult = 1;
                    }
                    // lastResult 3, 2 and 1 (win, draw, loss) land on offsets +0, +1 and +2,
                    // the same layout as above. For team 10, a draw gives cell 31.
                    if (teamResults[3 * slotTeams[matchTeams[0]] + 3 - lastResult] < 255) {
                        int cell = 3 * slotTeams[matchTeams[0]] + 3 - lastResult;
                        teamResults[cell] = (byte)(teamResults[cell] + 1);
                    }
                    if (matchType == 1) {
                        advanceCup();
                        ++roundIndex;
                        // With divisionIndex 1 the knockout starts at round 4, whose row holds 8
                        // slots, so round 3 is skipped. 857 and 790 test the same start as 3 +
                        // divisionIndex % 2.
                        if (roundIndex == 3 && divisionIndex == 1) {
                            ++roundIndex;
                        }
                        // The cup is saved only while it continues, so a finished cup is never
                        // written back.
                        if (roundIndex < 7 && !knockedOut) {
                            syncCompetition(true, new StringBuffer().append("cup_sav").append(cupIndex).toString());
                        }
                    } else {
                        playLeagueRound();
                        syncCompetition(true, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                    }
                }
                if (matchType == 1) {
                    // In final mode, a win over an opponent with id 32..55 unlocks that opponent
                    // if it is still locked. Otherwise a won round-7 final unlocks the player's
                    // own team.
                    if (grandCup && lastResult == 3 && slotTeams[matchTeams[1]] >= 32 && slotTeams[matchTeams[1]] < 56) {
                        if (isLocked(slotTeams[matchTeams[1]])) {
                            // Shift binds tighter than ^, so this is mask &= ~(1 << (id - 32)).
                            // Ids 32..55 map to bits 0..23: id 40 clears bit 8.
                            lockMask &= 1 << slotTeams[matchTeams[1]] - 32 ^ 0xFFFFFFFF;
                            syncUnlocks(true);
                            unlockedTeam = slotTeams[matchTeams[1]];
                            returnScreen = 115;
                            setTeam(1, unlockedTeam, 0);
                            GameCanvas.setScreen(130);
                        } else if (roundIndex == 7) {
                            byte teamId = slotTeams[userSlot];
                            lockMask &= 1 << teamId - 32 ^ 0xFFFFFFFF;
                            syncUnlocks(true);
                            unlockedTeam = teamId;
                            returnScreen = 111;
                            setTeam(1, unlockedTeam, 0);
                            GameCanvas.setScreen(130);
                        } else {
                            GameCanvas.setScreen(115);
                        }
                    } else {
                        GameCanvas.setScreen(115);
                    }
                } else if (matchType == 2) {
                    GameCanvas.setScreen(122);
                } else {
                    GameCanvas.setScreen(101);
                }
                // Settings are saved after every result, whatever the match type.
                syncGameSave(true);
                break;
            }
            case 105: {
                if (isKeyPressed(4096)) {
                    GameCanvas.setScreen(matchPaused ? 3 : 108);
                    markedRow = -1;
                    listOffset = 0;
                }
                if (isKeyPressed(16) || isKeyHeld(16)) {
                    // A window of 6 rows over 16 entries, with listOffset 0..10. Wrapping matches
                    // wrapIndex(…, 16).
                    if (selectedIndex == listOffset + 6 - 1) {
                        if (listOffset == 10) {
                            listOffset = 0;
                        } else {
                            ++listOffset;
                        }
                    }
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, 16);
                    needRedraw = true;
                } else if (isKeyPressed(1) || isKeyHeld(1)) {
                    if (selectedIndex == listOffset) {
                        if (listOffset == 0) {
                            listOffset = 10;
                        } else {
                            --listOffset;
                        }
                    }
                    selectedIndex = GameCanvas.wrapIndex(--selectedIndex, 16);
                    needRedraw = true;
                }
                // The first press marks a row. A press on a different row swaps the two rows, and
                // a press on the same row clears the mark.
                if (isKeyPressed(256)) {
                    if (markedRow == -1) {
                        markedRow = selectedIndex;
                    } else if (markedRow != selectedIndex) {
                        GameCanvas.swapRows(markedRow, selectedIndex);
                        markedRow = -1;
                    } else if (markedRow == selectedIndex) {
                        markedRow = -1;
                        needRedraw = true;
                    }
                    needRedraw = true;
                }
                // 512 cancels a pending mark without swapping.
                if (!isKeyPressed(512) || markedRow < 0) break;
                markedRow = -1;
                needRedraw = true;
                break;
            }
            case 107: {
                if (isKeyPressed(4352)) {
                    // Preset 2 uses the fixed camera offsets -4 and 8 instead of the weights.
                    if (tacticStyle == 2) {
                        MatchState.homeTeam.lineShift = defaultLineOffsetX;
                        MatchState.homeTeam.lineSpread = defaultLineOffsetY;
                    } else {
                        // Subtraction binds before <<, so this is (5 - attackWeight) * 2, which lies
                        // in -10..10. attackWeight 3 gives 4.
                        MatchState.homeTeam.lineShift = 5 - attackWeight << 1;
                        // The same form: defenceWeight 7 gives 4.
                        MatchState.homeTeam.lineSpread = defenceWeight - 5 << 1;
                    }
                    GameCanvas.setScreen(matchPaused ? 3 : 108);
                }
                if (selectedIndex == 0 && isKeyPressed(68)) {
                    if (isKeyPressed(4)) {
                        ++homeFormation;
                    } else {
                        --homeFormation;
                    }
                    homeFormation = GameCanvas.wrapIndex(homeFormation, formationCount);
                    MatchState.homeTeam.setFormation(homeFormation);
                    needRedraw = true;
                }
                if (selectedIndex == 1) {
                    if (isKeyPressed(4)) {
                        tacticStyle = GameCanvas.wrapIndex(++tacticStyle, 5);
                    } else if (isKeyPressed(64)) {
                        tacticStyle = GameCanvas.wrapIndex(--tacticStyle, 5);
                    }
                    // Each preset keeps attackWeight + defenceWeight = 10: 0/10, 3/7, 5/5, 7/3 and
                    // 10/0.
                    if (tacticStyle == 4) {
                        defenceWeight = 0;
                        attackWeight = 10;
                    } else if (tacticStyle == 3) {
                        defenceWeight = 3;
                        attackWeight = 7;
                    } else if (tacticStyle == 2) {
                        attackWeight = 5;
                        defenceWeight = 5;
                    } else if (tacticStyle == 1) {
                        defenceWeight = 7;
                        attackWeight = 3;
                    } else if (tacticStyle == 0) {
                        defenceWeight = 10;
                        attackWeight = 0;
                    }
                }
                if (selectedIndex == 2) {
                    if (isKeyPressed(4) && attackWeight < 10) {
                        ++attackWeight;
                    } else if (isKeyPressed(64) && attackWeight > 0) {
                        --attackWeight;
                    }
                    // Editing one value by hand keeps the sum at 10 by moving the other.
                    defenceWeight = 10 - attackWeight;
                } else if (selectedIndex == 3) {
                    if (isKeyPressed(4) && defenceWeight < 10) {
                        ++defenceWeight;
                    } else if (isKeyPressed(64) && defenceWeight > 0) {
                        --defenceWeight;
                    }
                    attackWeight = 10 - defenceWeight;
                }
                moveSelection(2);
                break;
            }
            case 108: {
                moveSelection(4);
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 0) {
                        if (matchType != 0) {
                            pitchStyle = randomRange(0, 1);
                        }
                        playMode = 0;
                        setState(6);
                        break;
                    }
                    if (selectedIndex == 1) {
                        GameCanvas.setScreen(105);
                        break;
                    }
                    if (selectedIndex == 2) {
                        GameCanvas.setScreen(107);
                        break;
                    }
                    GameCanvas.setScreen(101);
                    break;
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setScreen(109);
                break;
            }
            case 109: {
                if (isKeyPressed(8448)) {
                    GameCanvas.setScreen(108);
                } else if (isKeyPressed(4096)) {
                    GameCanvas.setScreen(104);
                }
                if (isKeyPressed(16) || isKeyHeld(16)) {
                    // A window of 6 rows over 11 entries, with listOffset 0..5.
                    if (selectedIndex == listOffset + 6 - 1) {
                        if (listOffset == 5) {
                            listOffset = 0;
                        } else {
                            ++listOffset;
                        }
                    }
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, 11);
                    needRedraw = true;
                    break;
                }
                if (!isKeyPressed(1) && !isKeyHeld(1)) break;
                if (selectedIndex == listOffset) {
                    if (listOffset == 0) {
                        listOffset = 5;
                    } else {
                        --listOffset;
                    }
                }
                selectedIndex = GameCanvas.wrapIndex(--selectedIndex, 11);
                needRedraw = true;
                break;
            }
            case 110: {
                moveSelection(2);
                if (isKeyPressed(4096)) {
                    GameCanvas.setScreen(129);
                    break;
                }
                if (!isKeyPressed(8448)) break;
                if (grandCup) {
                    if (selectedIndex == 0) {
                        grandCupStage = 0;
                        teamCount = 16;
                        resetCup();
                        GameCanvas.setScreen(102);
                        backScreen = 110;
                        knockoutStage = false;
                        // grandCupStage was just set to 0, so a restart here always uses divisionIndex
                        // 1, the 16-team qualifier.
                        divisionIndex = grandCupStage == 0 ? 1 : 0;
                        break;
                    }
                    // Continuing needs a played round in the qualifier (grandCupStage 0), but the main
                    // cup (grandCupStage 1) may resume at round 0.
                    if ((grandCupStage != 0 || roundIndex <= 0) && (grandCupStage != 1 || roundIndex < 0)) break;
                    GameCanvas.setScreen(111);
                    setTeam(0, slotTeams[userSlot], 0);
                    divisionIndex = grandCupStage == 0 ? 1 : 0;
                    break;
                }
                if (matchType == 1) {
                    if (selectedIndex == 0) {
                        // Variant 4 draws 32 teams, and every other variant draws 16.
                        teamCount = cupIndex == 4 ? 32 : 16;
                        resetCup();
                        GameCanvas.setScreen(102);
                        backScreen = 110;
                        knockoutStage = false;
                        break;
                    }
                    if (roundIndex <= 0) break;
                    GameCanvas.setScreen(111);
                    setTeam(0, slotTeams[userSlot], 0);
                    break;
                }
                if (selectedIndex == 0) {
                    backScreen = 110;
                    // Division 0 has 32 teams and division 1 has 16.
                    teamCount = 32 - divisionIndex * 16;
                    clearLeague();
                    pickLeagueTeams();
                    buildFixtures();
                    clearStandings();
                    GameCanvas.setScreen(102);
                    break;
                }
                if (roundIndex <= 0) break;
                GameCanvas.setScreen(122);
                setTeam(0, slotTeams[userSlot], 0);
                break;
            }
            // Cup pairing for round roundIndex. Rounds 0 to 2 are a round robin inside each group
            // of four slots, rounds 3 to 6 walk the knockout rows in bracket, and round 7
            // means the cup is over.
            case 111: {
                // find the next opponent in the cup bracket
                int pos;
                if (roundIndex == 0) {
                    // Round 0 pairs neighbouring slots, so slot 5 meets 4 and slot 4 meets 5.
                    moveCount = userSlot + (userSlot % 2 == 0 ? 1 : -1);
                } else if (roundIndex == 1) {
                    // Round 1 pairs the first two slots of a group with the last two, so slot 1
                    // meets 3 and slot 6 meets 4.
                    if (userSlot % 4 / 2 == 0) {
                        moveCount = (byte)(userSlot + 2);
                    } else {
                        moveCount = (byte)(userSlot - 2);
                    }
                } else if (roundIndex == 2) {
                    // Round 2 mirrors the slot inside its group: slot 5 gives 4 + 3 - 1 = 6.
                    // Together with rounds 0 and 1, each slot meets the other three in its group
                    // once.
                    moveCount = (byte)((userSlot >> 2) * 4 + 3 - userSlot % 4);
                } else if (roundIndex < 7) {
                    if (knockedOut) {
                        GameCanvas.setScreen(112);
                        return;
                    }
                    // Knockout row r - 3 starts at roundStarts[r - 3] and holds bitMasks[7 - r]
                    // slots. Round 3 uses 16 entries at 0..15, round 4 uses 8 at 16..23, round 5
                    // uses 4 at 24..27 and round 6 uses 2 at 28..29. The loop finds the player's
                    // position in that row.
                    for (pos = 0; pos < bitMasks[7 - roundIndex] && bracket[roundStarts[roundIndex - 3] + pos] != userSlot; ++pos) {
                    }
                    // The opponent is the neighbouring entry in the same row: position 6 meets 7,
                    // and position 7 meets 6.
                    moveCount = bracket[roundStarts[roundIndex - 3] + pos + (pos % 2 == 0 ? 1 : -1)];
                } else if (roundIndex == 7) {
                    // Round 7 is reached only after the last knockout match. lastResult 1 is a
                    // loss.
                    if (lastResult == 1) {
                        GameCanvas.setScreen(112);
                    } else {
                        GameCanvas.setScreen(113);
                        syncGameSave(true);
                    }
                    return;
                }
                matchTeams[1] = moveCount;
                setTeam(1, slotTeams[matchTeams[1]], 0);
                // Kept in step: both flags are true for knockout rounds and false for group
                // rounds.
                extraTimeOn = penaltiesOn = roundIndex > 2;
                // Screen 128 comes before the first group match and before every knockout match.
                // Non-final cup variants 2 and 3 skip it.
                if (roundIndex == 0 || roundIndex > 2) {
                    if (grandCup || cupIndex != 2 && cupIndex != 3) {
                        GameCanvas.setScreen(128);
                        break;
                    }
                    GameCanvas.setScreen(114);
                    break;
                }
                GameCanvas.setScreen(114);
                break;
            }
            case 112: {
                if (isKeyPressed(8448)) {
                    // The first confirm shows the final screen once, and the second leaves the
                    // tournament.
                    if (!closing) {
                        closing = true;
                        resetCounters();
                    } else {
                        exitToMainMenu();
                    }
                }
                break;
            }
            case 113: {
                if (isKeyPressed(8448)) {
                    if (matchType == 1) {
                        if (roundIndex == 7) {
                            // A round-7 win in the final-mode qualifier (grandCupStage 0) starts the
                            // main cup at round 0 with grandCupStage 1.
                            if (grandCup && grandCupStage == 0) {
                                // final tournament qualifier won: start the main cup
                                byte teamId = slotTeams[userSlot];
                                GameCanvas.setScreen(111);
                                grandCupStage = 1;
                                matchType = 1;
                                divisionIndex = 0;
                                roundIndex = 0;
                                teamCount = 32;
                                resetCup();
                                knockoutStage = false;
                                needRedraw = true;
                                boolean lockedDraw = false;
                                if (groupDrawMode == 0) {
                                    pickTeams(lockedDraw, teamCount);
                                    lockedDraw = true;
                                } else {
                                    pickTeams(variant == 0, teamCount);
                                }
                                insertTeam(teamId, lockedDraw);
                                groupIndex = userSlot >> 2;
                                syncCompetition(true, "go2006_sav");
                            } else if (!closing) {
                                closing = true;
                                resetCounters();
                                break;
                            } else {
                                GameCanvas.finishGame();
                                break;
                            }
                        } else if (roundIndex == 3 + divisionIndex % 2) {
                            GameCanvas.setScreen(111);
                        } else if (roundIndex == 0) {
                            GameCanvas.setScreen(111);
                        }
                    } else {
                        if (roundIndex != 0) {
                            if (!closing) {
                                closing = true;
                                resetCounters();
                                break;
                            }
                            GameCanvas.finishGame();
                            break;
                        }
                        GameCanvas.setScreen(122);
                    }
                    // pixelBuffer is dropped only on paths that did not just show the final
                    // screen.
                    if (closing) break;
                    pixelBuffer = null;
                }
                break;
            }
            case 114: {
                if (roundIndex >= 3 && matchType != 2) {
                    if (isKeyPressed(16)) {
                        scrollTop = -98;
                    } else if (isKeyPressed(1)) {
                        scrollTop = -27;
                    }
                }
                if (isKeyPressed(8448)) {
                    if (matchType == 1) {
                        if (grandCup && grandCupStage != 1 || 0 < roundIndex && roundIndex < 3) {
                            GameCanvas.setScreen(116);
                        } else {
                            GameCanvas.setScreen(116);
                        }
                        prepareCupRound();
                        // The banner is shown only for knockout rounds.
                        knockoutStage = roundIndex >= 3;
                    } else {
                        GameCanvas.setScreen(116);
                        // seasonOver is set only after the last league round. Here the save is
                        // rewritten with roundIndex 0 for a new season.
                        if (seasonOver) {
                            roundIndex = 0;
                            syncCompetition(true, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                            GameCanvas.setScreen(101);
                            seasonOver = false;
                        } else {
                            prepareLeagueRound();
                        }
                    }
                } else if (isKeyPressed(4096)) {
                    GameCanvas.setScreen(101);
                }
                if (matchType == 1) {
                    if (isKeyPressed(4)) {
                        // One page per group of four slots: 32 teams give 8 pages.
                        selectedIndex = GameCanvas.wrapIndex(++selectedIndex, teamCount >> 2);
                        break;
                    }
                    if (!isKeyPressed(64)) break;
                    selectedIndex = GameCanvas.wrapIndex(--selectedIndex, teamCount >> 2);
                    break;
                }
                moveSelection(teamCount - 3);
                break;
            }
            case 115: {
                if (!isKeyPressed(8448)) break;
                // When the next round is the first knockout round, the group tables on screen 126
                // are shown before the pairing.
                if (roundIndex == 3 + divisionIndex % 2 && matchType == 1) {
                    GameCanvas.setScreen(126);
                    return;
                }
                GameCanvas.setScreen(matchType == 1 ? 111 : 114);
                break;
            }
            case 131: {
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 2) {
                        playMode = 2;
                    } else {
                        playMode = 6;
                        MatchState.lessonIndex = selectedIndex;
                    }
                    pitchStyle = randomRange(0, 1);
                    setState(6);
                    break;
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setScreen(101);
                break;
            }
            case 128: {
                if (!isKeyPressed(8448)) break;
                GameCanvas.setScreen(114);
                break;
            }
            case 126: {
                if (isKeyPressed(8448)) {
                    // knockedOut skips pairing and goes straight to the end screen.
                    GameCanvas.setScreen(knockedOut ? 112 : 111);
                    return;
                }
                if (isKeyPressed(4)) {
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, teamCount >> 2);
                    break;
                }
                if (!isKeyPressed(64)) break;
                selectedIndex = GameCanvas.wrapIndex(--selectedIndex, teamCount >> 2);
                break;
            }
            case 130: {
                if (!isKeyPressed(8448)) break;
                // A final that unlocked the opponent shows this screen a second time for the
                // player's own team before returning to returnScreen.
                if (roundIndex == 7 && unlockedTeam != slotTeams[userSlot]) {
                    lockMask &= 1 << slotTeams[userSlot] - 32 ^ 0xFFFFFFFF;
                    syncUnlocks(true);
                    unlockedTeam = slotTeams[userSlot];
                    returnScreen = 111;
                    setTeam(1, unlockedTeam, 0);
                    return;
                }
                GameCanvas.setScreen(returnScreen);
                overlayTick = 0;
                break;
            }
            case 124: {
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 0) {
                        if (promptMode == 0) {
                            leaveMatch();
                            // promptMode 0 quits a running match, returning to screen 131 for
                            // playMode 2. promptMode 1 is set from main-menu entry 10 and quits
                            // the application.
                            nextScreen = playMode == 2 ? 131 : 101;
                            matchPaused = false;
                        } else {
                            endSession();
                        }
                    } else {
                        GameCanvas.setScreen(matchPaused ? 3 : 101);
                    }
                }
                moveSelection(2);
                break;
            }
            // League round robin. With teamCount teams there are teamCount - 1 rounds, and
            // roundIndex counts played rounds.
            case 122: {
                if (roundIndex == teamCount - 1) {
                    sortStandings();
                    // userRank 0 ends the season on screen 113. Otherwise the table is shown, and
                    // seasonOver makes the next confirm on 114 save and return to the menu.
                    if (userRank == 0) {
                        GameCanvas.setScreen(113);
                        break;
                    }
                    GameCanvas.setScreen(114);
                    seasonOver = true;
                    break;
                }
                // Nothing is simulated before round 1. After later rounds, the other fixtures are
                // simulated and the results shown on 115.
                if (++roundIndex == 1) {
                    prepareLeagueRound();
                    GameCanvas.setScreen(114);
                    break;
                }
                sortStandings();
                GameCanvas.setScreen(115);
                break;
            }
            case 116: {
                if (isKeyPressed(4096)) {
                    GameCanvas.setScreen(114);
                    break;
                }
                if (!isKeyPressed(8448)) break;
                GameCanvas.setScreen(104);
                break;
            }
            case 127: {
                moveSelection(2);
                if (isKeyPressed(8448)) {
                    pitchStyle = selectedIndex;
                    setState(6);
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setScreen(quickMatch ? 104 : 108);
                break;
            }
            case 129: {
                if (isKeyPressed(8448)) {
                    // The save names built here ("cup_sav" + cupIndex, the final-mode name,
                    // "league_sav" + divisionIndex) are the ones rewritten on screens 102, 106,
                    // 113 and 114. They must stay in step.
                    if (competitionKind == 0) {
                        if (selectedIndex == 0) {
                            matchType = 1;
                            divisionIndex = 0;
                            cupIndex = 4;
                            roundIndex = 0;
                            teamCount = 32;
                            syncCompetition(false, new StringBuffer().append("cup_sav").append(cupIndex).toString());
                        } else if (selectedIndex == 1) {
                            grandCup = true;
                            matchType = 1;
                            roundIndex = 0;
                            syncCompetition(false, "go2006_sav");
                            divisionIndex = grandCupStage == 0 ? 1 : 0;
                        }
                    } else if (competitionKind == 1) {
                        matchType = 1;
                        cupIndex = selectedIndex;
                        // Cup variants 1 and 2 use divisionIndex 1, so their knockout begins at
                        // round 4.
                        divisionIndex = cupIndex != 1 && cupIndex != 2 ? 0 : 1;
                        roundIndex = 0;
                        syncCompetition(false, new StringBuffer().append("cup_sav").append(cupIndex).toString());
                    } else {
                        // Option 0 picks division 1 and option 1 picks division 0.
                        divisionIndex = 1 - selectedIndex;
                        roundIndex = 0;
                        teamCount = 32;
                        userRank = 0;
                        clearLeague();
                        syncCompetition(false, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                    }
                    GameCanvas.setScreen(110);
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setScreen(101);
                break;
            }
            case 125: {
                if (!isKeyPressed(4352)) break;
                // mainMenuChoice holds the main-menu entry that was chosen. Entry 7 came from screen
                // 120 and returns there.
                GameCanvas.setScreen(mainMenuChoice == 7 ? 120 : 101);
                break;
            }
            case 119: {
                if (!isKeyPressed(4352)) break;
                GameCanvas.setScreen(101);
                break;
            }
            case 120: {
                if (!isKeyPressed(4096)) break;
                if (matchPaused) {
                    GameCanvas.setScreen(3);
                    break;
                }
                GameCanvas.setScreen(101);
                break;
            }
            case 121: {
                if (!isKeyPressed(4352)) break;
                GameCanvas.setScreen(120);
                break;
            }
            case 132: {
                // browse the link screens, one image per entry
                if (isKeyPressed(64)) {
                    screenTick = 0;
                    selectedIndex = GameCanvas.wrapIndex(--selectedIndex, 4);
                    if (selectedIndex < 4) {
                        try {
                            menuBackdrop = null;
                            System.gc();
                            Thread.sleep(200L);
                            // Entry n shows "/n.png" and matches serverUrls[n].
                            menuBackdrop = Image.createImage(new StringBuffer().append("/").append(selectedIndex).append(".png").toString());
                        } catch (Exception exception) {}
                    }
                    break;
                }
                if (isKeyPressed(4)) {
                    screenTick = 0;
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, 4);
                    if (selectedIndex < 4) {
                        try {
                            menuBackdrop = null;
                            System.gc();
                            Thread.sleep(200L);
                            menuBackdrop = Image.createImage(new StringBuffer().append("/").append(selectedIndex).append(".png").toString());
                        } catch (Exception exception) {}
                    }
                    break;
                }
                // getAppProperty returns null for a property that is absent, so entries without a
                // URL cannot be confirmed.
                if (serverUrls[selectedIndex] != null && !serverUrls[selectedIndex].equals("") && isKeyPressed(8448)) {
                    linkIndex = selectedIndex;
                    // soundEnabled only controls whether the music is stopped. Screen 133 follows either
                    // way, and failures from stopPlayer are ignored.
                    if (soundEnabled) {
                        try {
                            stopPlayer();
                        } catch (Exception exception) {}
                    }
                    GameCanvas.setScreen(133);
                    break;
                }
                if (!isKeyPressed(4096)) break;
                try {
                    menuBackdrop = null;
                    System.gc();
                    Thread.sleep(200L);
                    // Leaving reloads the image named by texts[303] for the main menu.
                    menuBackdrop = Image.createImage(texts[303]);
                } catch (Exception exception) {}
                GameCanvas.setScreen(101);
                break;
            }
            default:
                break;
        }
    }

	public static final void setScreen(int mode) {
		// Counters are kept when leaving or entering mode 3.
		if (menuScreen != 3) {
			if (mode != 3) {
				resetCounters();
			}
		}
		closing = false;
		menuScreen = mode;
		needRedraw = true;
		selectedIndex = 0;
		screenTick = 0;
		scrollTop = 54;
		if (mode == 103) {
			phaseA = 0;
			// Each match type picks a range of cardIds, and grandCup overrides it with 32-55.
			if (matchType == 0) {
				cardIndex = 0;
				lastCard = 71;
			} else if (matchType == 1) {
				if (cupIndex != 2 && cupIndex != 3) {
					cardIndex = 0;
					lastCard = 55;
				} else {
					cardIndex = 56;
					lastCard = 71;
				}
			} else if (matchType == 2) {
				cardIndex = divisionIndex == 0 ? 0 : 56;
				lastCard = divisionIndex == 0 ? 55 : 71;
			}
			if (grandCup) {
				cardIndex = 32;
				lastCard = 55;
			}
			firstCard = cardIndex;
			pickingSide = 0;
			matchTeams[0] = matchTeams[1] = cardIds[cardIndex];
			setTeam(pickingSide, matchTeams[0], 0);
			return;
		}
		if (mode != 124 && mode != 53 && mode != 133) {
			if (mode == 106) {
				scrollTop = 90;
				return;
			}
			if (mode == 114 || mode == 126) {
				if (mode == 114 && roundIndex >= 3 && matchType != 2) {
					scrollTop = -27;
				}
				if (matchType == 1) {
					// Four slots per group, so slot 9 selects group 2.
					groupIndex = userSlot >> 2;
					selectedIndex = groupIndex;
				} else {
					selectedIndex = userRank;
					// Keeps four rows visible from the selection to the end of the list.
					if (selectedIndex > teamCount - 4) {
						selectedIndex = teamCount - 4;
					}
				}
				return;
			}
			if (mode == 101) {
				selectedIndex = mainMenuChoice;
				shootoutMode = false;
				grandCupChosen = false;
				grandCup = false;
				marqueeX = 0;
				return;
			}
			if (mode == 130) {
				overlayTick = 0;
				return;
			}
			if (mode == 125) {
				// A new buffer on every entry, so earlier points are dropped.
				pixelBuffer = new int[2886];
				if (lastTrophy == 0) {
					Player2.reset(0, -3, 0, 0, 0);
				} else {
					selectedIndex = lastTrophy;
					// trophies holds pairs, and the second byte of the saved pair is loaded.
					setTeam(0, trophies[selectedIndex * 2 + 1], 0);
				}
				return;
			} else if (mode == 113) {
				pixelBuffer = new int[2886];
				return;
			} else if (mode == 104 && matchType != 0) {
				// With kitChoice 0 both sides load with 0 (0/2 and 0%2).
				kitChoice = 0;
				setTeam(0, slotTeams[matchTeams[0]], kitChoice / 2);
				setTeam(1, slotTeams[matchTeams[1]], kitChoice % 2);
				// both sides share a kit colour: switch the second side to its alternate kit
				if (kitColors[0] == kitColors[1]) {
					setTeam(1, slotTeams[matchTeams[1]], kitChoice = 1);
				}
			} else {
				if (mode == 129) {
					grandCup = false;
					return;
				}
				if (mode == 102) {
					durationIndex = defaultDuration;
					difficulty = defaultDifficulty;
				} else {
					if (mode == 110) {
						knockedOut = false;
					}
				}
			}
			return;
		}
		selectedIndex = 1;
	}

	private static int wrapIndex(int value, int size) {
		// Holds for value from -size upward: -1 with size 5 gives 4, and 5 gives 0.
		return (value + size) % size;
	}

	private static void moveSelection(int size) {
		if (isKeyPressed(16)) {
			selectedIndex = wrapIndex(++selectedIndex, size);
			needRedraw = true;
		} else if (isKeyPressed(1)) {
			selectedIndex = wrapIndex(--selectedIndex, size);
			needRedraw = true;
		}
	}

	private static void drawPlayerPanel() {
		graphics.setClip(0, 0, 130, 130);
		drawFilledBox(76, 21, 52, 83, 10986151, 0);
		if (matchPaused) {
			drawSideIcon(0, 82, 23);
		} else {
			drawTeamIcon(graphics, (matchType == 0 ? matchTeams[0]
					: slotTeams[matchTeams[0]]), 82, 23);
			drawIconShadow(graphics, (matchType == 0 ? matchTeams[0]
					: slotTeams[matchTeams[0]]), 82, 23, 0);
		}
		int playerIndex = matchType == 0 ? matchTeams[0] : slotTeams[matchTeams[0]];
		drawText(graphics, teamCodes[playerIndex], 100, 25, 1, 0,
				2);
		int centerY = 88;
		int centerX = 101;
		int positionIndex;
		int base;
		int highlightBase;
		int offset;
		if (menuScreen == 105) {
			drawArrowButtons(leadMask, centerX, centerY, (positionIndex = 9),
					selectedIndex == 0);
			// Each squadData row has nine bytes. The indicator uses bytes 0-3 as (4 - value) * 2,
			// so 0 gives 8 pixels and 4 gives 0.
			base = (selectedIndex + 0) * positionIndex;
			drawRatingDiamond(centerX, centerY, (4 - squadData[base + 0]) * 2,
					(4 - squadData[base + 1]) * 2, (4 - squadData[base + 3]) * 2,
					(4 - squadData[base + 2]) * 2, false);
			// The highlighted row is drawn over the selected one, with split triangles joining
			// matching corners.
			if (markedRow != -1) {
				highlightBase = (markedRow + 0) * positionIndex;
				drawRatingDiamond(centerX, centerY, (4 - squadData[highlightBase + 0]) * 2,
						(4 - squadData[highlightBase + 1]) * 2,
						(4 - squadData[highlightBase + 3]) * 2,
						(4 - squadData[highlightBase + 2]) * 2, true);
				drawSplitTriangle(centerX, centerY, (4 - squadData[highlightBase + 0]) * 2,
						-(4 - squadData[highlightBase + 2]) * 2, (4 - squadData[base + 0]) * 2,
						-(4 - squadData[base + 2]) * 2);
				drawSplitTriangle(centerX, centerY, -(4 - squadData[highlightBase + 1]) * 2,
						-(4 - squadData[highlightBase + 2]) * 2, -(4 - squadData[base + 1]) * 2,
						-(4 - squadData[base + 2]) * 2);
				drawSplitTriangle(centerX, centerY, -(4 - squadData[highlightBase + 1]) * 2,
						(4 - squadData[highlightBase + 3]) * 2, -(4 - squadData[base + 1]) * 2,
						(4 - squadData[base + 3]) * 2);
				drawSplitTriangle(centerX, centerY, (4 - squadData[highlightBase + 0]) * 2,
						(4 - squadData[highlightBase + 3]) * 2, (4 - squadData[base + 0]) * 2,
						(4 - squadData[base + 3]) * 2);
			}
			graphics.setColor(0);
			graphics.fillRect(77, 60, 52, 10);
			graphics.drawLine(82, 54, 123, 54);
			graphics.drawLine(123, 32, 123, 54);
			graphics.setColor(0);
			for (offset = 1; offset < 4; offset++) {
				graphics.drawLine(77, 60 - offset, 96 - offset, 60 - offset);
				graphics.drawLine(102 + offset, 54 + offset, 123, 54 + offset);
			}
			graphics.setColor(6381153);
			graphics.drawLine(77, 56, 91, 56);
			graphics.drawLine(129, 59, 96, 59);
			graphics.drawLine(93, 56, 96, 59);
			graphics.drawLine(77, 70, 129, 70);
			// For labelStripTick 1 to 3 a line grows from the right edge by 18 pixels a tick (0, 18,
			// 36). After that the label scrolls.
			if (labelStripTick - 1 <= 2) {
				graphics.setColor(15623680);
				graphics.setClip(77, 59, 52, 10);
				graphics.drawLine(129 - (labelStripTick - 1) * 18, 64, 129, 64);
			} else {
				String label = describePlayer(selectedIndex);
				drawingLabel = true;
				drawText(graphics, label, 86 - labelScrollX, 63, 1, 0, 0);
				drawingLabel = false;
				// scroll the label and wrap it around once it has left the strip
				if (labelScrollX < measureText(label, 1) + 30) {
					labelScrollX += 4;
				} else {
					labelScrollX = -(measureText(label, 1) + 30);
				}
				graphics.setColor(0);
				// Black bars narrow the strip from above and below. They are 3 pixels high at
				// labelStripTick 4 and empty from 5 on.
				graphics.fillRect(77, 60, 52, labelStripTick - 2 < 3 ? 5 - (labelStripTick - 2) : 0);
				graphics.fillRect(77, 65 + (labelStripTick - 2), 52,
						labelStripTick - 2 < 3 ? 5 - (labelStripTick - 2) : 0);
			}
			++labelStripTick;
		} else if (menuScreen == 109) {
			drawText(graphics, texts[103], 103, 57, 1, 1,
					2);
			drawText(graphics, formationNames[0], 100, 65, 1, 1,
					2);
			leadMask = 0;
			drawArrowButtons(leadMask, centerX, centerY, 9, false);
			drawRatingDiamond(centerX, centerY, (4 - teamRatings[0][3]) * 2,
					(4 - teamRatings[0][2]) * 2, (4 - teamRatings[0][1]) * 2,
					(4 - teamRatings[0][0]) * 2, true);
		}
		drawMiniPitch(80, 31);
	}

	private static void drawMessageBox(String bodyText, int headerIndex) {
		graphics.setClip(0, 0, 130, 130);
		drawFilledBox(1, 24, 124, 76, 6710886, 1);
		drawButton(graphics, 1, 88, 125, 13);
		drawText(graphics, texts[(headerIndex)], 65, 92, 1, 1,
				2);
		graphics.setClip(1, 26, 124, 62);
		graphics.setColor(16777215);
		int lineHeight = 10;
		// scrollTop is the top of the text, and it moves up one pixel per call.
		int lineCount = drawWrappedText(bodyText, 65, scrollTop, 10, 1, 1, 0, -1);
		--scrollTop;
		// restart the scroll once the last line has passed the top
		if (scrollTop + lineHeight * lineCount < 14) {
			scrollTop = 100;
		}
	}

	private static void drawLineup() {
		int y = 30;
		for (int row = listOffset; row < listOffset + 6; ++row) {
			// Starters read their position from the home lineup, bench rows from cell 7.
			int position = row < 11 ? MatchState.homeTeam.squad[row].role
					: squadData[row * 9 + 7];
			graphics.setClip(0, 0, 130, 130);
			if (row < 11) {
				graphics.setColor(row % 2 == 0 ? 13355465 : 10526880);
				graphics.fillRect(-2, y - 3, 74, 13);
				graphics.setColor(14736861);
				graphics.drawLine(8, y - 3, 8, 98);
				graphics.drawLine(19, y - 3, 19, 98);
			}
			if (menuScreen == 105) {
				if (row == markedRow) {
					graphics.setColor(15425025);
					graphics.fillRect(-2, y - 2, 74, 11);
				} else if (row == selectedIndex) {
					graphics.setColor(16751166);
					graphics.fillRect(1, y - 2, 71, 11);
					graphics.setColor(15425025);
					graphics.drawRect(1, y - 2, 70, 10);
					graphics.setColor(16777215);
					graphics.drawLine(0, y - 2, 0, y + 12 - 2);
				} else if (row > 10) {
					// Bench rows already used as substitutes (20 or more) get their own colour.
					graphics.setColor(lineUpOrder[row] >= 20 ? 10027008
							: row % 2 == 1 ? 7500145 : 6447457);
					graphics.fillRect(-2, y - 3, 74, 13);
					graphics.setColor(5658198);
					graphics.drawLine(8, y - 3, 8, 98);
					graphics.drawLine(19, y - 3, 19, 98);
				}
			}
			graphics.setColor(row < 11 ? 14736861 : 5658198);
			graphics.drawLine(-2, y - 3, 71, y - 3);
			if (menuScreen == 105) {
				if (row == selectedIndex) {
					graphics.setColor(16777215);
					graphics.drawLine(-2, y - 3, 71, y - 3);
					graphics.drawLine(-2, y + 12 - 3, 71, y + 12 - 3);
				} else if (row == selectedIndex + 1) {
					graphics.drawLine(-2, y - 3, 71, y - 3);
				}
			}
			drawText(graphics, texts[(105 + position)], 10,
					y + 1, 1, 0, 2);
			drawText(graphics, squadNames[0][row], 22,
					y + 1, 1, 0, 2);
			graphics.setClip(2, y, 5, 6);
			graphics.setColor(0);
			graphics.fillRect(2, y, 5, 6);
			byte direction;
			// Cell 4 picks a 6-pixel frame of cursorImage2 through the 5x6 clip. Any value above 2
			// uses the -6 frame.
			if ((direction = squadData[(row) * 9 + 4]) == 0) {
				graphics.drawImage(cursorImage2, 1, y, 20);
			} else if (direction == 1) {
				graphics.drawImage(cursorImage2, 1, y - 18, 20);
			} else if (direction == 2) {
				graphics.drawImage(cursorImage2, 1, y - 12, 20);
			} else {
				graphics.drawImage(cursorImage2, 1, y - 6, 20);
			}

			y += 12;
		}
		graphics.setClip(0, 0, 130, 130);
		graphics.setColor(16777215);
		graphics.drawRect(0, 26, 72, 72);
		graphics.setColor(0);
		graphics.drawLine(73, 26, 73, 98);
		graphics.drawLine(-1, 99, 73, 99);
	}

	// Swaps two lineup rows; rows 0-10 are the starters, 11-15 the bench.
	static final void swapRows(int first, int second) {
		// The swap needs two different rows. The higher row must not hold a used substitute (20 or
		// more) unless both rows are on the bench.
		if (first != second && (lineUpOrder[first < second ? second : first] < 20 || (first < second ? first : second) >= 11)) {
			// Rows 0 and 11 only swap with each other. For 0 and 5 the product is 0, but 11*16=176
			// is no multiple of 121, so it returns. For 0 and 11, 11*22=242 is one, so the swap
			// goes ahead.
			if (first * second % 11 == 0 && (first + 11) * (second + 11) % 121 != 0) {
				return;
			}
			if (matchPaused) {
				byte swapped = lineUpOrder[first];
				lineUpOrder[first] = lineUpOrder[second];
				lineUpOrder[second] = swapped;
				byte benchCount = 0;
				for (int slot = 0; slot < 5; slot++) {
					// Counts bench slots holding a starter or a used substitute.
					if (lineUpOrder[11 + slot] < 11 || lineUpOrder[11 + slot] >= 20) {
						benchCount++;
					}
					// more than three changes on the bench: undo the swap
					if (benchCount > 3) {
						byte restored = lineUpOrder[second];
						lineUpOrder[second] = lineUpOrder[first];
						lineUpOrder[first] = restored;
						return;
					}
				}
			}
			int firstBase = 0 + first * 9;
			int secondBase = 0 + second * 9;
			// Each row owns nine bytes of squadData, and all of them move with the name.
			for (int cell = 0; cell < 9; cell++) {
				byte value = squadData[firstBase + cell];
				squadData[firstBase + cell] = squadData[secondBase + cell];
				squadData[secondBase + cell] = value;
			}
			String name = squadNames[0][first];
			squadNames[0][first] = squadNames[0][second];
			squadNames[0][second] = name;
			if (matchPaused) {
				lineUpChanged = true;
			}
			return;
		}
	}

	// Records the pending substitutions and restores the starter order.
	public static final void commitSubstitutions() {
		// substitutedRows keeps the bench rows that came on at 0-2 and the starter rows that went
		// off at 3-5. subsLeft is the number of changes still allowed.
		if (subsLeft == 0) {
			return;
		}
		int remaining = subsLeft;
		for (int slot = 0; slot < 5; slot++) {
			// A bench entry below 11 holds a starter's row, so that bench player goes on. With
			// subsLeft 3, lineUpOrder[13]=4 writes 13 to substitutedRows[0] and makes lineUpOrder[13] 24.
			if (lineUpOrder[11 + slot] < 11) {
				substitutedRows[3 - subsLeft] = (byte) (11 + slot);
				// Adding 20 marks the slot as used, so later calls skip it and swapRows keeps it
				// off the field.
				lineUpOrder[11 + slot] += 20;
				subsLeft--;
			}
		}
		// A starter entry above 10 names the bench row that replaced it. The starter's row is
		// stored from index 3 on, counted from subsLeft as it was on entry.
		for (int slot = 0; slot < 11; slot++) {
			if (lineUpOrder[slot] > 10) {
				substitutedRows[6 - remaining] = (byte) slot;
				remaining--;
			}
		}
		// Only the starter entries are reset; bench entries keep their +20 mark.
		for (int slot = 0; slot < 11; slot++) {
			lineUpOrder[slot] = (byte) slot;
		}
	}

	private static void drawFixtures() {
		graphics.setClip(0, 0, 130, 130);
		drawFilledBox(12, 25, 104, 74, 10986151, 1);
		drawButton(graphics, 12, 87, 105, 13);
		String title;
		if (matchType == 1) {
			int roundOffset = menuScreen == 115 ? 4 : 3;
			if (!knockoutStage) {
				title = texts[91];
			} else {
				// The title follows roundIndex, offset by 4 when menuScreen is 115 and by 3
				// otherwise.
				title = texts[(92 + roundIndex - roundOffset)];
			}
		} else {
			title = texts[21];
		}

		drawText(graphics, title, 65, 91, 1, 1, 2);
		fixtureCount = 0;
		// roundResults holds four bytes per fixture: two indices into slotTeams and two scores. The
		// list ends at -1 or at half of teamCount.
		while (fixtureCount < teamCount >> 1 && roundResults[fixtureCount * 4] != -1) {
			fixtureCount++;
		}

		rowY = scrollTop;

		for (int row = 0; row < fixtureCount; ++row) {
			// In matchType 1 without the banner, each pair of fixtures gets a group header
			// lettered from row / 2 (A, B, ...).
			if (row % 2 == 0 && !knockoutStage && matchType == 1) {
				rowY += 24;
				if (rowY > 25 + glyphHeights[1] && rowY < 79 - glyphHeights[1]) {
					drawText(graphics,
							"" + texts[90] + " " + (char) (65 + (row >> 1)), 20,
							rowY + 3, 1, 0, 2);
				}

				rowY += 4;
			}

			rowY += 15;
			if (rowY > 37 && rowY < 75) {
				// Fixtures with the selected team blink, shown five frames out of ten.
				if (roundResults[row * 4] != matchTeams[0] || screenTick % 10 < 5) {
					drawTeamIcon(graphics, slotTeams[roundResults[row * 4]], 20, rowY);
					drawIconBorder(graphics, slotTeams[roundResults[row * 4]], 20, rowY);
				}

				drawText(graphics, teamCodes[slotTeams[roundResults[row * 4]]], 36, rowY + 1,
						1, 0, 2);
				if (roundResults[row * 4 + 1] != matchTeams[0] || screenTick % 10 < 5) {
					drawTeamIcon(graphics, slotTeams[roundResults[row * 4 + 1]], 97, rowY);
					drawIconBorder(graphics, slotTeams[roundResults[row * 4 + 1]], 97, rowY);
				}

				drawText(graphics, teamCodes[slotTeams[roundResults[row * 4 + 1]]], 78,
						rowY + 1, 1, 0, 2);
				if (menuScreen == 115) {
					drawText(graphics,
							"" + roundResults[row * 4 + 2] + " - " + roundResults[row * 4 + 3],
							66, rowY + 1, 1, 1, 2);
				} else {
					drawText(graphics, "    -   ", 65, rowY + 1, 1, 1, 2);
				}
			}
		}

		--scrollTop;
		// Restarts once the estimated list height has scrolled past: 27 pixels per fixture with
		// group headers, 18 without.
		if (scrollTop + fixtureCount * (!knockoutStage && matchType == 1 ? 3 : 2) * 18 / 2 < 42) {
			scrollTop = 88;
		}
	}

	public static final void updateGoalMessage() {
		// Each event takes five bytes of goalRecords, indexed by total goals minus one. The cap at 99
		// keeps it within the 100 entries. At least one goal must have been scored.
		int eventIndex = MatchState.homeTeam.score + MatchState.awayTeam.score - 1;
		if (eventIndex > 99) {
			eventIndex = 99;
		}

		// Byte 0 differing from byte 2 marks an own goal, and byte 2 then picks the side for the
		// name. Byte 1 is the scorer and byte 3 the minute.
		if (goalRecords[eventIndex * 5] != goalRecords[eventIndex * 5 + 2]) {
			if (goalRecords[eventIndex * 5 + 2] == 0) {
				scorerLine = scorerName(eventIndex, scorerSide = 0);
			} else {
				scorerLine = squadNames[scorerSide = 1][goalRecords[eventIndex * 5 + 1]];
			}

			scorerLine = scorerLine + " OG ";
		} else if (goalRecords[eventIndex * 5] == 0) {
			scorerLine = scorerName(eventIndex, scorerSide = 0);
		} else {
			scorerLine = squadNames[scorerSide = 1][goalRecords[eventIndex * 5 + 1]];
		}

		scorerLine = scorerLine + " " + goalRecords[eventIndex * 5 + 3] + "'";
	}

	public static final String scorerName(int eventIndex, int side) {
		for (int row = 0; row < 16; ++row) {
			// Compares the scorer byte with cell 8 of rows 0-15 only. Returns an empty string when
			// no row matches.
			if (goalRecords[eventIndex * 5 + 1] == squadData[(row) * 9 + 8]) {
				String name = squadNames[side][row];
				return name + " ";
			}
		}

		return "";
	}

	private static void drawCursor(int x, int y, int variant) {
		y += 4;
		graphics.setClip(x, y, 27, 30);
		graphics.drawImage(cursorImage, x, y, 0);
	}

	// ── Status line text ──────────────────────────────────────────────────────

	private static void drawHeader(boolean skipEditor, boolean drawStripes) {
		graphics.setClip(0, 0, 130, 130);
		if (!skipEditor && matchPaused) {
			drawMapAt(cameraX, cameraY);
			renderGameFrame();
		}
		if (drawStripes && stripeImage != null) {
			graphics.setClip(0, 0, 130, 130);
			for (int y = 20; y < 130; y += 2) {
				graphics.drawImage(stripeImage, 0, y, 0);
			}
		}
		if (menuScreen == 108) {
			statusText = teamNames[0] + "  vs  " + teamNames[1];
			return;
		}
		if (menuScreen == 3) {
			if (playMode == 2) {
				statusText = texts[21];
				return;
			}
			statusText = teamNames[0] + "  vs  " + teamNames[1] + "    " + clockMinutes
					+ "'" + "    " + MatchState.homeTeam.score + " : " + MatchState.awayTeam.score + "    ";
			// Each goal event takes 5 bytes; at most 100 fit in the buffer
			int goalCount = MatchState.homeTeam.score + MatchState.awayTeam.score;
			if (goalCount > 100) {
				goalCount = 100;
			}
			for (int goal = 0; goal < goalCount; goal++) {
				int base = goal * 5;
				// Byte 0 and byte 2 of a goal event are side codes; when they differ the goal is
				// an own goal.
				if (goalRecords[base] != goalRecords[base + 2]) {
					statusText += "OG ";
					// Side 0 scorers are found by matching byte 1 against byte 8 of each 9-byte
					// board record; if none of the 16 match, no name is added.
					if (goalRecords[base + 2] == 0) {
						for (int slot = 0; slot < 16; slot++) {
							if (goalRecords[base + 1] == squadData[slot * 9 + 8]) {
								statusText += squadNames[0][slot] + " ";
								break;
							}
						}
					} else {
						// For side 1, byte 1 is used directly as the index into squadNames[1].
						statusText += squadNames[1][goalRecords[base + 1]] + " ";
					}
				} else if (goalRecords[base] == 0) {
					for (int slot = 0; slot < 16; slot++) {
						if (goalRecords[base + 1] == squadData[slot * 9 + 8]) {
							statusText += squadNames[0][slot] + " ";
							break;
						}
					}
				} else {
					statusText += squadNames[1][goalRecords[base + 1]] + " ";
				}
				// Byte 3 is printed with an apostrophe; -1 prints "--" instead.
				statusText += " " + (goalRecords[base + 3] == -1 ? "--  "
						: "" + goalRecords[base + 3] + "'  ");
			}
		} else {
			// && binds tighter than ||, so screen 114 only matches here when matchType is 2.
			if (menuScreen == 101 || menuScreen == 110 || menuScreen == 124
					|| menuScreen == 114 && matchType == 2) {
				statusText = texts[149];
				return;
			}
			if (menuScreen == 114 && roundIndex < 3 && matchType == 1) {
				statusText = texts[150];
				return;
			}
			if (menuScreen == 102 || menuScreen == 107) {
				statusText = texts[151];
				return;
			}
			if (menuScreen == 103) {
				// phaseA 8..15 picks texts[278] when cardIndex is 0 or 1, texts[279] otherwise.
				if (phaseA > 7 && phaseA < 16) {
					statusText = texts[278 + (cardIndex < 2 ? 0 : 1)];
					return;
				}
				statusText = texts[154];
				return;
			}
			if (menuScreen == 104) {
				statusText = texts[155];
				return;
			}
			if (menuScreen == 121 || menuScreen == 119) {
				statusText = texts[153];
				return;
			}
			if (menuScreen == 125) {
				statusText = texts[156];
				return;
			}
			if (menuScreen == 105) {
				// Every '~' in the template becomes the current subsLeft value.
				statusText = replaceToken(texts[275], '~', "" + subsLeft);
				return;
			}
			statusText = texts[148];
		}
	}

	public static final void drawButtons(String title, boolean leftKey, boolean rightKey) {
		if (title != null) {
			drawTitleBar(graphics, null);
			drawText(graphics, title, 65, 4, 0, 1, 0);
		}
		if (leftKey) {
			drawText(graphics, texts[menuScreen == 114 ? 0 : 142], 3, 123, 1, 0, 0);
		}
		if (rightKey) {
			drawText(graphics, texts[141], 127, 123, 1, 2, 0);
		}
	}

	// ── Player description from the board record (9 bytes per player) ────────

	private static String describePlayer(int playerIndex) {
		// Low 6 bits of byte 5 and the high nibble of byte 6; the mask after the shift drops sign
		// extension, so byte 6 = 0xA5 gives 10, not -6.
		byte traitCode     = (byte) (squadData[playerIndex * 9 + 5] & 0x3f);
		byte conditionCode = (byte) (squadData[playerIndex * 9 + 6] >> 4 & 0xf);
		byte role          = squadData[playerIndex * 9 + 7];
		// A trait wins over a condition, and either wins over the role-based text; trait 3 selects
		// texts[198].
		if (traitCode != 0) {
			return texts[196 + traitCode - 1];
		}
		if (conditionCode != 0) {
			return texts[184 + conditionCode - 1];
		}
		byte sideCode     = squadData[playerIndex * 9 + 0];
		byte attackLevel  = squadData[playerIndex * 9 + 2];
		byte defenseLevel = squadData[playerIndex * 9 + 3];
		if (role == 0) {
			if (defenseLevel != 2 && defenseLevel != 3) {
				return texts[213];
			}
			return texts[212];
		}
		if (role == 1) {
			if (sideCode == 1) return texts[214];
			if (sideCode == 0) return texts[215];
			if (defenseLevel == 3) return texts[216];
			if (defenseLevel == 2) return texts[217];
			if (defenseLevel == 1) return texts[218];
			if (defenseLevel == 0) return texts[219];
		} else {
			if (role == 2) {
				if (attackLevel > defenseLevel) {
					if (defenseLevel == 3) return texts[220];
					if (defenseLevel == 2) return texts[221];
					return texts[222];
				}
				if (attackLevel == 3) return texts[223];
				if (attackLevel == 2) return texts[224];
				return texts[225];
			}
			if (role == 3) {
				if (sideCode == 1) return texts[226];
				if (sideCode == 0) return texts[227];
				if (attackLevel == 3) return texts[228];
				if (attackLevel == 2) return texts[229];
				if (attackLevel == 1) return texts[230];
				if (attackLevel == 0) return texts[231];
			}
		}
		return "Error , please contact Jan Novak and Tom Berg";
	}

	// ── Text helpers ('^' separates lines) ────────────────────────────────────

	static final boolean hasLongLine(String text) {
		// Identity comparison: an equal string held in another object returns false and is drawn
		// unwrapped.
		if (text != currentText && text != texts[MatchState.tutorialText]) return false;
		int length = text.length();
		int start  = 0;
		int end;
		while (start < length) {
			end = text.indexOf('^', start);
			if (end == -1) end = length;
			// Any '^'-separated line longer than 20 characters triggers rewrapping.
			if (end - start > 20) return true;
			start = end + 1;
		}
		return false;
	}

	static final String rewrapText(String text) {
		int length = text.length();
		int i      = 0;
		int j;
		while (i < length) {
			j = text.indexOf('^', i);
			// First pass removes every '^': dropped outright when a neighbour is already a space,
			// otherwise replaced by a space.
			if (j != -1 && j != length - 1) {
				if (text.charAt(j - 1) == ' ' || text.charAt(j + 1) == ' ') {
					text = text.substring(0, j) + text.substring(j + 1);
				} else {
					text = text.substring(0, j) + " " + text.substring(j + 1);
				}
				length = text.length();
			} else {
				j = length;
			}
			i = j;
		}
		text    = text.trim();
		length  = text.length();
		text    = text.trim();
		// Collapse runs of spaces to one so the reflow below counts each gap as one character.
		for (int pos = text.indexOf("  ", 0); pos != -1; pos = text.indexOf("  ", 0)) {
			text = text.substring(0, pos) + text.substring(pos + 1);
		}
		length = text.length();
		i      = 0;
		int lineLen = 0;
		while (i < length) {
			j = text.indexOf(' ', i);
			if (j != -1 && j != length - 1) {
				if (text.charAt(j + 1) != ' ') {
					lineLen += j - i + 1;
				}
				int k = text.indexOf(' ', j + 1);
				if (k == -1 || k == length - 1) k = length;
				// (k - j - 1) is the next word's length; if adding it to the current line exceeds
				// 20, a '^' is inserted after the space and the count restarts.
				if ((k - j) + lineLen - 1 > 20) {
					text    = text.substring(0, j + 1) + '^' + text.substring(j + 1);
					length  = text.length();
					lineLen = 0;
					// continue after the inserted '^'
					i       = j + 2;
					continue;
				}
			} else {
				j = length;
			}
			i = j + 1;
		}
		return text;
	}

	private static int drawWrappedText(String text, int x, int y,
	                                                int lineSpacing, int align,
	                                                int boxStyle, int colorIndex,
	                                                int maxLines) {
		// Spacing below 9 pixels would overlap lines of the small font.
		if (lineSpacing < 9) lineSpacing = 9;
		if (hasLongLine(text)) text = rewrapText(text);
		int length  = text.length();
		int lines   = 0;
		int pos     = 0;
		int slashPos;

		graphics.setFont(menuFont);

		while (pos < length) {
			slashPos = text.indexOf('^', pos);
			if (slashPos == -1) slashPos = length;

			// Lines outside 1..129 are skipped but still advance y and the count, so the return
			// value is the total line count.
			if (y > 0 && y < 130) {
				String line = text.substring(pos, slashPos);

				// On these screens line 7 gets the version appended
				if (menuScreen == 119 || menuScreen == 121 || menuScreen == -1) {
					// On screens 119 and -1 the eighth line (index 7) gets the version appended;
					// screen 121 never does.
					if (lines == 7 && menuScreen != 121) {
						line += version;
					} else if (line.indexOf("2006 GAMELOFT") != -1) {
						line = "\u00a9 " + line;
					}
					colorIndex = 0;
					// A leading '-' is a colour marker: it selects colour 1 and is stripped before
					// drawing.
					if (line.length() != 0 && line.charAt(0) == '-') {
						colorIndex = 1;
						line = line.substring(1, line.length());
					}
				}

				if (menuScreen == -1) colorIndex = 2;

				if (align == 0) {
					graphics.drawString(line, x, y, boxStyle);
				} else {
					if (maxLines == -1) {
						if (menuScreen == 119 || menuScreen == 121) {
							// Screens 119 and 121 only show lines with y in 30..79.
							if (y > 29 && y < 80) {
								drawText(graphics, line, x, y,
										menuScreen == 113 ? 0 : 1,
										boxStyle, colorIndex);
							}
						} else {
							drawText(graphics, line, x, y,
									menuScreen == 113 ? 0 : 1,
									boxStyle, colorIndex);
						}
					} else {
						// Only lines in a window of maxLines rows from labelY are drawn, e.g.
						// labelY 93, spacing 9, maxLines 3 shows y 93..111.
						if (y >= labelY && y <= labelY + lineSpacing * (maxLines - 1)) {
							drawText(graphics, line, x, y, 1, boxStyle, colorIndex);
						}
					}
				}
			}

			y    += lineSpacing;
			pos   = slashPos + 1;
			lines++;
		}
		return lines;
	}

	// ── Loading screen renderer ───────────────────────────────────────────────

	private static void drawLoadingScreen() {
		// Nothing is drawn until at least one frame has been counted.
		if (stateTick == 0) return;
		graphics.setClip(0, 0, 130, 130);

		if (firstLoad) {
			fillScreen(0);
			// Centre the image vertically; anchor 17 is HCENTER|TOP.
			int headerHeight = (130 - startupLogo.getHeight()) / 2;
			graphics.drawImage(startupLogo, 65, headerHeight, 17);
			drawProgressBar(58, 95, 60, stateTick + 13, 31);
		} else {
			// The header is painted once, then the flag is cleared so later frames only redraw the
			// box.
			if (repaintLoadingHeader) {
				fillScreen(29238);
				drawText(graphics, texts[80], 65, 26, 1, 1, 0);
				repaintLoadingHeader = false;
			}
			graphics.setClip(0, 0, 130, 130);
			graphics.setColor(8355711);
			graphics.fillRect(30, 48, 70, 10);
			graphics.setColor(0);
			graphics.fillRect(30, 58, 70, 10);
			drawFrameCorners(29, 47, 72, 22);
			graphics.setColor(16777215);
			drawText(graphics, texts[163], 65, 50, 1, 1, 0);
			if (stateTick != 0) {
				drawProgressBar(48, 62, 40, stateTick, 22);
			}
		}
	}

	// ── Match preview panel (drawn during loading phase) ──────────────────────

	private static void drawMatchPreview() {
		int frame = stateTick;
		// Capping at 44 keeps frame / 15 within 0..2, the bounds of loadingTips.
		if (frame >= 44) frame = 44;
		if (frame == 0) return;

		fillScreen(1717547);
		drawFilledBox(10, 6, 110, 104, 8355711, 1);
		drawButton(graphics, 10, 6, 111, 15);
		graphics.setColor(16777215);
		graphics.drawLine(11, 100, 119, 100);

		drawText(graphics, texts[112], 65, 8, 0, 1, 0);

		int previewIndex = loadingTips[frame / 15];
		drawWrappedText(texts[164 + previewIndex], 14, 24, 8, 1, 0, 0, -1);

		if (playMode == 2) {
			drawText(graphics, texts[44], 65, 94, 1, 1, 0);
		} else if (playMode == 5) {
			drawText(graphics, texts[42 + MatchState.loadingTextOffset], 65, 94, 1, 1, 0);
		} else if (frame < 10) {
			if (teamNames[0] != null) {
                String label = "";
                if (matchType == 0) {
                    label += teamCodes[matchTeams[0]];
                } else {
                    label += teamCodes[slotTeams[matchTeams[0]]];
                }
                label += "   VS   ";
                if (matchType == 0) {
                    label += teamCodes[matchTeams[1]];
                } else {
                    label += teamCodes[slotTeams[matchTeams[1]]];
                }
				drawText(graphics, label, 65, 93, 1, 1, 0);
			}
		} else {
			// Frames 10..42 step through club names 0..10, three frames each; 43 and 44 give 11
			// and show nothing.
			int clubIndex = (frame - 10) / 3;
			if (clubIndex < 11) {
				drawText(graphics, squadNames[0][clubIndex], 65, 93, 1, 1, 0);
			}
		}

		// When stageLoading, progress advances at half speed against a total of 42.
		drawProgressBar(48, 104, 94, stateTick / (stageLoading ? 2 : 1), 42);

		if (tipSprites == null || previewIndex >= tipSprites.length
		    || tipSprites[previewIndex] == null) return;

		for (int k = 0; k < tipSprites[previewIndex].length; k++) {
			// Each layer record: byte 0 sprite index, byte 3 x, short at offset 4 y, byte 6 == 1
			// flag, short at offset 1 and byte 7 passed through.
			Player2.animSets[tipSprites[previewIndex][k][0]].draw(
				graphics,
				tipSprites[previewIndex][k][3] - 30,
				readShort(tipSprites[previewIndex][k], 4) - 50,
				tipSprites[previewIndex][k][6] == 1,
				false,
				readShort(tipSprites[previewIndex][k], 1),
				tipSprites[previewIndex][k][7]
			);
		}
	}

	// ── Generic progress bar renderer ─────────────────────────────────────────

	private static void drawProgressBar(int x, int y, int width,
	                                                       int progress, int total) {
		// The bar is always centred horizontally: width 60 gives barX 35.
		int barX = (130 - width) >> 1;
		int barY = y * 130 / 130;
		graphics.setClip(0, 0, 130, 130);

		if (firstLoad) {
			graphics.setColor(8355711);
			graphics.fillRect(barX, barY + 2, width, 1 + (firstLoad ? 1 : 0));
			graphics.setColor(16741378);
			// Clamped so the fill never passes the outline; total must not be zero.
			if (progress > total) progress = total;
			graphics.fillRect(barX, barY + 2, progress * width / total,
					1 + (firstLoad ? 1 : 0));
			graphics.setColor(13421772);
			graphics.drawRect(barX - 2, barY, width + 3, 4 + (firstLoad ? 1 : 0));
		} else {
			graphics.setColor(16777215);
			graphics.fillRect(barX, barY, width, 4);
			graphics.setColor(0);
			graphics.drawRect(barX, barY, width - 1, 3);
			graphics.setColor(16741378);
			if (progress > total) progress = total;
			graphics.fillRect(barX + 1, barY + 1,
					progress * width / total - 2, 2);
		}
	}

	// ── Horizontal divider line ───────────────────────────────────────────────

	private static void drawDivider(int x, int width) {
		graphics.setClip(0, 0, 130, 130);
		graphics.setColor(6710886);
		// The first argument is the top y and the second the band height.
		graphics.fillRect(0, x, 130, width);
		graphics.setColor(16777215);
		graphics.drawLine(0, x + width, 130, x + width);
		graphics.setColor(0);
		graphics.drawLine(0, x + width + 1, 130, x + width + 1);
	}

	// ── Sliding banner ────────────────────────────────────────────────────────

	private static void drawSlideBanner(String text) {
		// The banner only shows while MatchState.timer is in 10..240 (mode 6) or 200..240.
		if (MatchState.activeMode == 6) {
			if (MatchState.timer < 10 || MatchState.timer > 240) return;
		} else if (MatchState.timer < 200 || MatchState.timer > 240) {
			return;
		}

		graphics.setClip(0, 37, 130, 31);

		// Two lines grow 36 px per step from opposite edges; by step 4 (144 px) they span the
		// 130-px width.
		if (overlayTick < 23) {
			graphics.setColor(16777215);
			graphics.drawLine(0, 37 + bandInset,
					overlayTick * 36, 37 + bandInset);
			graphics.drawLine(130 - overlayTick * 36, 66 - bandInset,
					130, 66 - bandInset);
		} else {
			graphics.setColor(16777215);
			graphics.drawLine(lineSlideX, 37 + bandInset,
					130, 37 + bandInset);
		}

		if (overlayTick > 3) {
			final int bannerColor = 6381153;
			graphics.setColor(
				(MatchState.activeMode == 8 || MatchState.activeMode == 5) ? 16752128 : bannerColor);
			graphics.fillRect(0, 38 + bandInset, 130, 28 - bandInset * 2);
			graphics.setClip(0, 0, 130, 130);
			if (overlayTick < 17) {
				graphics.drawImage(backgroundImage2,
						130 - backgroundImage2.getWidth() - 4,
						52 - backgroundImage2.getHeight() + 10, 0);
			}
			if (overlayTick < 18) {
				drawText(graphics, text, (130 - backgroundImage2.getWidth()) / 2,
						48, 0, 1, 0);
			}
			// Steps 18..22 close the band toward its middle by 6 px per step; from step 23 the top
			// line slides out 65 px per step.
			if (overlayTick > 17 && overlayTick < 23) bandInset  += 3;
			if (overlayTick > 22)                  lineSlideX += 65;
		}
		// This method only advances overlayTick, bandInset and lineSlideX; they are never reset
		// here.
		overlayTick++;
	}

	// ── Team versus overlay (score display screen) ────────────────────────────

	private static void drawTeamVersus() {
		if (playMode == 2) return;
		// Everything below is shifted down 7 px; undone at the end.
		translateView(0, 7);

		graphics.setClip(0, 0, 130, 130);
		drawSlideBar(88, 18, 50, 16752128);
		int animEnd = 45;

		if (overlayTick > 3 && overlayTick < animEnd) {
			drawSideIcon(0, 39, 92);
			drawIconShadow(graphics, 0, 39, 92, 0);
			drawSideIcon(1, 81, 92);
			drawIconShadow(graphics, 1, 81, 92, 0);

			// matchType 0 indexes teamCodes directly; other types go through slotTeams.
			String leftName = teamCodes[
				matchType == 0 ? matchTeams[0] : slotTeams[matchTeams[0]]];
			String rightName = teamCodes[
				matchType == 0 ? matchTeams[1] : slotTeams[matchTeams[1]]];

			drawText(graphics, leftName,  14, 94, 1, 0, 0);
			drawText(graphics, rightName, 116, 94, 1, 2, 0);

			// In mode 1, the score of the side not named by kickingSide blinks: shown while timer % 6
			// is 0..2.
			if (MatchState.activeMode != 1 || MatchState.kickingSide == 0
			    || (MatchState.timer % 6) < 3) {
				drawText(graphics, String.valueOf(MatchState.homeTeam.score), 60, 94, 1, 2, 0);
			}
			if (MatchState.activeMode != 1 || MatchState.kickingSide == 1
			    || (MatchState.timer % 6) < 3) {
				drawText(graphics, String.valueOf(MatchState.awayTeam.score),  72, 94, 1, 0, 0);
			}
			drawText(graphics, ":", 67, 94, 1, 1, 0);
		}
		translateView(0, -7);
	}

	// ── Bottom text ticker ────────────────────────────────────────────────────

	private static void drawPendingText(String text, int lane) {
		// The ticker appears only once MatchState.timer passes 40 in mode 6, or 240 otherwise.
		int valueRange = MatchState.activeMode == 6 ? 40 : 240;
		if (MatchState.timer <= valueRange) return;

		commitSubstitutions();
		textLineCount = countLines(currentText);
		int barHeight = 35;
		int barY      = 89;
		int yPos      = 30;

		drawSlideBar(barY, yPos, barHeight, 8355711);

		if (overlayTick > 3 && overlayTick < 30) {
			if (announcedSubsLeft == subsLeft) {
				// Text over 3 lines scrolls through the extra lines instead of being drawn
				// statically.
				if (textLineCount > 3) {
					drawScrollingText(currentText, 30, 93, 35, 3, 4,
							textLineCount - 3);
				} else {
					drawWrappedText(currentText, 30, 93, 9, 1, 0, 0, -1);
				}
			} else {
				drawSubstitutionBoard(0, overlayTick < 17 ? 3 : 0);
				// At the last step the override ends, so the next ticker shows text again.
				if (overlayTick == 29 && announcedSubsLeft != subsLeft) {
					announcedSubsLeft = subsLeft;
				}
			}
			drawCursor(1, 81, 0);
		}
	}

	public static final void drawSubstitutionBoard( int cmd, int type )
	{
		final int list_x = 10;
		final int list_y = 13;
		final int list_w = 110;
		final int list_h = 71;
		int posx, posy;

		graphics.setClip(0, 0, 130, 130);
		drawImageBox(list_x, list_y, list_w, list_h);

		// drawImageBox leaves the clip narrowed to the box, so the full screen clip is restored
		// before the outlines.
		graphics.setClip(0, 0, 130, 130);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(list_x + 29, list_y + 53, 52, 18);

		graphics.drawArc(48, -4, 34, 34, 180, 180);

		drawMarker( 65, 74, 0, false );
		for (int p = 1; p < 11; p++) {
			final Assets player = MatchState.teams[0].squad[p];

			int cy;
			if ( player.role == 3 )			cy = player.attackDepth - 6;
			else
				if ( player.role == 2 )		cy = player.homeDepth;
				else					cy = player.defendDepth;

			// The pitch depth is taken in 32nds and scaled so 33 units fill the 71-pixel box
			// height. For example, cy = 33 gives 33 << 5 = 1056, and 71 * 1056 / 1056 = 71.
			cy = 71 * (cy << 5) / 1056;

			int cx = (player.column << 5);
			// The width is scaled the same way, so 21 units (672 / 32) fill the 110-pixel box. For
			// example, column = 21 gives cx = 110.
			cx = cx * 110 / 672;

			posx = cx + 55;
			// The depth is flipped so larger values sit higher. For example, cy = 0 gives posy =
			// 71 - 50 + 13 = 34.
			posy = list_h - (cy + 15 + 35) + list_y;
			posx += 10;

			boolean rep = false;

			// This runs announcedSubsLeft - subsLeft times, which is zero with the starting values
			// because announcedSubsLeft starts equal to subsLeft.
			for (int k = 0; k < ( announcedSubsLeft - subsLeft ); k++)
				if ( substitutedRows[ k + 3 - announcedSubsLeft ] == p )
					{ rep = true; break; }

			drawMarker( posx, posy, player.role, rep );
		}// for p

		drawSideIcon( cmd, 30, 96 );
		graphics.setColor(0xcccccc);
		for (int i = 0; i < ( announcedSubsLeft - subsLeft ); i++) {
			graphics.setColor( type == 3 ? 0xcccccc : 0x999999 );
			graphics.setClip( 30, 93, 100, 33 );
			graphics.fillRect(48, 88 + ( 8 * i ) + 8, 88, 7);
			graphics.setColor( type == 3 ? 0x009900 : 0xFF6600 );
			int py = 94 + ( 8 * i );
			graphics.fillTriangle(119, py - ( 5 * (type==3?0:1)) + 8,
					128, py - (5 * (type==3?0:1)) + 8, 123,
					py - (5 * (type==3?1:0)) + 8);
			// squadData holds 9-byte records and byte 7 is the kind, so texts[105 + kind] picks the
			// kind label shown before the club name.
			drawText( graphics, texts[105 + squadData[0 + ( substitutedRows[ i + type + 3 - announcedSubsLeft] ) * 9 + 7 ]] + "    " + squadNames[0][substitutedRows[i + type + 3 - announcedSubsLeft]], 50, 89 + ( 8 * i ) + 8, 1, 0, type == 3 ? 2 : 0 );
		}
	}
	private static void drawFrameCorners(int x, int y, int w, int h) {
		graphics.setClip(0, 0, 130, 130);
		graphics.setColor(0xffffff);
		graphics.drawLine(x, y + 2, x, y + h - 3);
		graphics.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 3);
		graphics.drawLine(x + 2, y, x + w - 3, y);
		graphics.drawLine(x + 2, y + h - 1, x + w - 3, y + h - 1);
		graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
		graphics.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);
		graphics.drawLine(x + 1, y + h - 2, x + 1, y + h - 2);
		graphics.drawLine(x + w - 2, y + h - 2, x + w - 2, y + h - 2);
	}

	private static void drawSlotBox(int x, int y, int w, int count,
			int textOffset, int textWidth, boolean active, boolean highlight) {
		graphics.setClip(0, 0, 130, 130);
		graphics.setColor(0xffffff);
		slotBoxTop = y + 2;
		graphics.setColor(0x555555);
		graphics.fillRect(x + 1, y + 1, w - 1, 12 * count - 1);
		if (highlight) {
			for (int i = 1; i < count; i += 2) {
				graphics.setColor(0x333333);
				graphics.fillRect(x + 1, y + 1 + 12 * i, w - 1, 12);
			}
		}
		graphics.setColor(0xffffff);
		graphics.drawRect(x, y, w, 12 * count);
		graphics.setColor(0);
		graphics.drawLine(x + 1, y + 12 * count + 1, x + w, y + 12 * count + 1);
		graphics.drawLine(x + w + 1, y + 1, x + w + 1, y + 12 * count + 1);
		graphics.setColor(0xffffff);
		// The highlight row comes from the static selectedIndex, not from any parameter.
		graphics.drawRect(x, y + 12 * selectedIndex, w, 12);
		graphics.setColor(0xEB5E01);
		graphics.drawRect(x + 1, y + 12 * selectedIndex + 1, w - 2, 10);
		graphics.setColor(0xFF9E00);
		graphics.fillRect(x + 2, y + 12 * selectedIndex + 2, w - 3, 9);
		// An inactive box draws its rows and highlight but no text fields.
		if (!active) {
			return;
		}
		for (int i = 0; i < count; i++) {
			// In menuScreen 120 only the first three rows get text fields, or only the first row
			// when count is 2.
			if (menuScreen == 120 && (i > 2 || (count == 2 && i > 0))) {
				continue;
			}
			graphics.setColor(0xffffff);
			graphics.fillRect(x + textOffset, y + 2 + 12 * i, textWidth, 9);
			graphics.setColor(0);
			graphics.drawLine(x + textOffset, y + 2 + 12 * i, x + textOffset,
					y + 2 + 12 * i + 9);
			graphics.drawLine(x + textOffset, y + 2 + 12 * i, x + textOffset
					+ textWidth, y + 2 + 12 * i);
		}
	}

	private static void drawMiniPitch(int x, int y) {
		Assets player;
		int px, py;
		int frameIdx;
		int width = 42;
		int height = 22;
		int knobHalf = 6;
		int knobH = 12;
		graphics.setClip(0, 0, 130, 130);
		for (int i = 0; i < 7; i++) {
			graphics.setColor(magicNumbers[i % 2]);
			graphics.fillRect(x, y + 1 + i * height / 7, width, 3);
		}
		graphics.setColor(0xffffff);
		graphics.drawRect(x, y, width, height);
		graphics.drawLine(x + width / 2 - 1 + 1, y, x + width / 2 - 1 + 1, y
				+ height);
		graphics.drawRect(x, y + 5, knobHalf, knobH);
		graphics.drawRect(x + width - knobHalf, y + 5,
				knobHalf, knobH);
		graphics.drawArc(x + width / 2 - knobHalf, y + height / 2
				- knobHalf, knobH, knobH, 0, 360);
		for (int i = 0; i < 11; i++) {
			if (i == 0) {
				// Member 0 is not read from the team. It is always drawn at a fixed spot left of
				// center.
				px = -20;
				py = -1;
				frameIdx = 16;
			} else {
				player = MatchState.teams[0].squad[i];
				int playerY = player.homeDepth;
				if ( player.role == 3 )	frameIdx = 17;
				else if ( player.role == 2 )	frameIdx = 18;
				else									frameIdx = 16;
				
				// This view is turned relative to drawSubstitutionBoard: homeDepth maps to width (33 units to 42
				// px) and column maps to height (21 units to 22 px).
				px = (playerY << 5);
				px = width * px / 1056;
				py = (player.column << 5);
				py = height * py / 672;
				py -= 2;
			}
			// A 3x3 clip limits each sprite to a small dot centered on the player's spot.
			graphics.setClip(px + width / 2 - 1 + x, py + height / 2 - 1 + y,
					3, 3);
			if (i == selectedIndex && menuScreen == 105) {
				Assets2.selectedSprite.setAnimation(19, false);
				Assets2.selectedSprite.animate();
				Assets2.selectedSprite.frames.drawFrame(graphics, px + width
						/ 2 + x, py + height / 2 + y + 2, false, false,
						Assets2.selectedSprite.currentFrame, 0);
				continue;
			}
			if (i == markedRow && menuScreen == 105) {
				Assets2.normalSprite.setAnimation(20, false);
				Assets2.normalSprite.frames.drawFrame(graphics, px + width / 2
						+ x, py + height / 2 + y + 2, false, false,
						Assets2.normalSprite.currentFrame, 0);
				continue;
			}
			Assets2.normalSprite.setAnimation(frameIdx, false);
			Assets2.normalSprite.frames.drawFrame(graphics, px + width / 2
					+ x, py + height / 2 + y + 2, false, false,
					Assets2.normalSprite.currentFrame, 0);
		}// for i
		// Substitutes are hidden in menuScreen 107 and 109.
		if (menuScreen == 107 || menuScreen == 109) {
			return;
		}
		// substitutes
		for (int i = 11; i < 16; i++) {
			graphics.setClip(106 - 1 + (4 * (i - 11)), 56 - 3, 3,
					3);
			final byte kind;
			if (i == selectedIndex && menuScreen == 105) {
				Assets2.selectedSprite.setAnimation(19, false);
				Assets2.selectedSprite.animate();
				Assets2.selectedSprite.frames.drawFrame(graphics, 106
						+ 4 * (i - 11), 56, false, false,
						Assets2.selectedSprite.currentFrame, 0);
				continue;
			}
			if (i == markedRow && menuScreen == 105) {
				Assets2.normalSprite.setAnimation(20, false);
				Assets2.normalSprite.frames.drawFrame(graphics, 106
						+ 4 * (i - 11), 56, false, false,
						Assets2.normalSprite.currentFrame, 0);
				continue;
			}
			// Substitutes have no members entry, so their kind is read from byte 7 of their
			// squadData record.
			if ((kind = squadData[0 + i * 9 + 7]) == 3 )		frameIdx = 17;
			else if ( kind == 2 )										frameIdx = 18;
			else																		frameIdx = 16;
			Assets2.normalSprite.setAnimation(frameIdx, false);
			Assets2.normalSprite.frames.drawFrame(graphics, 106 + 4
					* (i - 11), 56, false, false,
					Assets2.normalSprite.currentFrame, 0);
		}// for i
	}

	private static void drawProgressBar(int x, int y, int direction, int segments) {
		int baseColor = direction == 0 ? 255 : 0xffff00;
		// A step of 6 * 1024 changes the green channel by 24 per segment. Direction 0 starts blue
		// and gains green, and any other direction starts yellow and loses green.
		int colorStep = direction == 0 ? 6 * 1024 : -6 * 1024;
		graphics.setClip(x - 1, y - 1, 53, 6);
		graphics.setColor(0);
		graphics.fillRect(x, y, 51, 4);
		for (int i = 0; i < segments; i++) {
			graphics.setColor(baseColor + i * colorStep);
			// Segments are 5 px wide, so ten of them fill the 51-pixel track.
			graphics.fillRect(x + i * 5, y, 5, 4);
			graphics.setColor(0);
			graphics.drawRect(x + i * 5, y, 5, 3);
		}
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(x - 1, y - 1, 52, 5);
	}

	public static final void drawListItems(Graphics g, int x, int y, int width, int selected, int offset, int padding) {
		// In menuScreen 101 a four-row window starting at menuTopRow is drawn. Otherwise the width
		// argument is used as the row count, starting at 0.
		int start = ( menuScreen == 101 ) ? menuTopRow : 0;
		int listHeight = start + 4;
		boolean textFaded = false;
		
		int max = menuScreen == 101 ? listHeight : width;
		
		for (int i = start; i < max; i++) {
			g.setClip( x, y, 111, 16);
			g.drawImage(listRowImage, x - 9, y
					- ((selected != i) ? 16 : 0), 0);
			if (selected == i) {
				g.setClip(x - 3 - cursorNudge, y, 9, 16);
				g.drawImage(listRowImage, x - 3 - cursorNudge, y, 0);
				// The cursor nudge cycles 0 to 3, advancing once per drawn selected row.
				cursorNudge = cursorNudge < 3 ? cursorNudge + 1 : 0;
			}
			// Row 8 in menuScreen 101 also gets a background patch and a second copy of its text,
			// placed about 5 px per character plus 25 to the right.
			textFaded = menuScreen == 101 && i == 8;
			if (textFaded && !moreGamesSeen ) {
				g.setClip( x + 111 - 26 + cursorNudge, y + 3 - 1, 21, 9);
				g.drawImage( moreGamesBadge, x + 111 - 26 + cursorNudge, y + 3, 0);
				drawText( g, texts[ offset + i ], x + padding + ( texts[ offset + i ].length() * 5 ) + (25), y + 5, 1, 0,
						selected == i ? 2 : (textFaded ? 1 : 0));
			}
			drawText( g, texts[ offset + i ], x + padding, y + 5, 1, 0,
					selected == i ? 2 : (textFaded ? 1 : 0));
			y += 18;
		}
	}

	public static final void drawTitleBar(Graphics g, String text) {
		int width = 130;
		int height = 20;
		g.setClip(0, 0, 130, 130);
		g.setColor(0x1A352B);
		g.fillRect(0, 0, width, height);
		g.setColor(0xEB5E01);
		g.drawLine(0, height - 1, width, height - 1);
		drawBottomBar();
	}

	public static final void drawBottomBar() {
		int x = 0;
		int y = 120;
		int width = 130;
		int height = 30;
		graphics.setClip(x, y, width, height);
		graphics.setColor(0x0E4D4D);
		int colorIdx = 0;
		for (int i = 0; i < 3; i++) {
			graphics.drawLine(x, y + colorIdx, x + 35 + colorIdx
					+ (menuScreen == 114 || menuScreen == 132 ? 15 : 0), y + colorIdx);
			graphics.drawLine(130, y + colorIdx, 130 - 35
					- colorIdx, y + colorIdx);
			colorIdx++;
		}
		// This fills the band from y = 123 to the bottom of the 130-pixel screen.
		graphics.fillRect(0, 123, 130, height - 23);
	}

	public static final void drawPolygon(Graphics g, int[] xs, int[] ys, int count) {
		int from;
		int to;
		for (int i = 0; i < count; i++) {
			from = i;
			// The last point joins back to the first, so the polyline is closed. A count of 0
			// draws nothing.
			to = i < count - 1 ? i + 1 : 0;
			g.drawLine(xs[from], ys[from], xs[to], ys[to]);
		}
	}

	public static final void drawFilledBox(int x, int y, int width, int height, int bodyColor, int flipDir) {
		graphics.setClip(x - 1, y - 1, width + 3, height + 5);
		graphics.setColor(bodyColor);
		graphics.fillRect( x, y, width, height );
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(x, y, width, height );
		graphics.setColor(0);
		// flipDir 0 puts the shadow on the left and bottom, and 1 puts it on the right and bottom.
		// Any other value draws no shadow.
		if (flipDir == 0) {
			graphics.drawLine(x - 1, y + 1, x - 1, y + height);
			graphics.drawLine(x - 1, y + height + 1, x + width - 1, y + height + 1);
		}
		if (flipDir == 1) {
			graphics.drawLine(x + width + 1, y + 1, x + width + 1, y + height );
			graphics.drawLine(x + 1, y + height + 1, x + width + 1, y + height + 1);
		}
		graphics.setClip(0, 0, 130, 130);
	}

	public static final void drawArrowButtons(byte direction, int cx, int cy, int size, boolean pressed) {
		// Bits 0x01, 0x02, 0x04 and 0x08 select the top, left, bottom and right labels. A set bit
		// draws that label in style 1 instead of 2.
		drawText( graphics, texts[ 61 + ( pressed ? 2 : 0 ) ], cx + 1, cy - size - 6, 1, 1, (direction & 0x01) == 0 ? 2 : 1);
		drawText( graphics, texts[ 60 + ( pressed ? 0 : 4 ) ], cx + 1 - size - 1, cy - 1, 1, 2, (direction & 0x02) == 0 ? 2 : 1);
		drawText( graphics, texts[ 62 ], cx + 1, cy + size + 2, 1, 1, (direction & 0x04) == 0 ? 2 : 1);
		drawText( graphics, texts[ 59 ], cx + 1 + size + 2, cy - 1, 1, 0, (direction & 0x08) == 0 ? 2 : 1);
		
		graphics.setColor(0xFFFFFF);
		graphics.setClip(0, 0, 130, 130);
		graphics.fillTriangle(cx, cy - size, cx, cy + size, cx - size, cy);
		graphics.fillTriangle(cx, cy - size, cx, cy + size, cx + size, cy);
		graphics.setColor(0);
		graphics.drawLine(cx + 1, cy - size, cx + size + 1, cy);
		graphics.drawLine(cx + 1, cy + size, cx + size + 1, cy);
	}

	public static final void drawRatingDiamond(int x, int y, int halfW,
			int upFactor, int halfButton, int downFactor, boolean active) {
		// This writes into the shared polyX and polyY arrays and uses only the first four entries.
		polyX[0] = x;
		polyY[0] = y - downFactor;
		polyX[1] = x + halfW;
		polyY[1] = y;
		polyX[2] = x;
		polyY[2] = y + halfButton;
		polyX[3] = x - upFactor;
		polyY[3] = y;
		graphics.setColor(active ? 0x99FF : 0xFFCC99);
		graphics.fillTriangle(polyX[0], polyY[0], polyX[1], polyY[1], polyX[3],
				polyY[3]);
		graphics.fillTriangle(polyX[2], polyY[2], polyX[1], polyY[1], polyX[3],
				polyY[3]);
		graphics.setColor(active ? 0xFF : 0xFF9900);
		drawPolygon( graphics, polyX, polyY, 4 );
	}

	// Fills the triangle spanned by the shorter of each pair of offsets; when the
	// two offset pairs cross, the crossing point is filled and outlined as well.
	public static final void drawSplitTriangle(int x, int y, int dx1, int dy1, int dx2, int dy2) {
		graphics.setColor(0x675C75);
		graphics.fillTriangle(x, y, x + (abs(dx1) < abs(dx2) ? dx1 : dx2), y,
				x, y + (abs(dy1) < abs(dy2) ? dy1 : dy2));
		if (abs(dx1) < abs(dx2) && abs(dy1) > abs(dy2) || abs(dx1) > abs(dx2) && abs(dy1) < abs(dy2)) {
			graphics.fillTriangle(x + intersectX(dx1, dy1, dx2, dy2), y + intersectY(dx1, dy1, dx2, dy2),
					x + (abs(dx1) < abs(dx2) ? dx1 : dx2), y,
					x, y + (abs(dy1) < abs(dy2) ? dy1 : dy2));
			graphics.setColor(abs(dx1) < abs(dx2) ? 0xFF : 0x66361F);
			graphics.drawLine(x + intersectX(dx1, dy1, dx2, dy2), y + intersectY(dx1, dy1, dx2, dy2),
					x + (abs(dx1) < abs(dx2) ? dx1 : dx2), y);
			graphics.setColor(abs(dx1) > abs(dx2) ? 0xFF : 0x66361F);
			graphics.drawLine(x + intersectX(dx1, dy1, dx2, dy2), y + intersectY(dx1, dy1, dx2, dy2),
					x, y + (abs(dy1) < abs(dy2) ? dy1 : dy2));
			return;
		}
		// The two tests together mean abs(dx1) == abs(dx2), so the edge color is chosen by
		// comparing the dy offsets instead.
		if (abs(dx1) >= abs(dx2) && abs(dx1) <= abs(dx2)) {
			graphics.setColor(abs(dy1) < abs(dy2) ? 0xFF : 0x66361F);
			graphics.drawLine(x + (abs(dx1) < abs(dx2) ? dx1 : dx2), y,
					x, y + (abs(dy1) < abs(dy2) ? dy1 : dy2));
			return;
		}
		graphics.setColor(abs(dx1) < abs(dx2) ? 0xFF : 0x66361F);
		graphics.drawLine(x + (abs(dx1) < abs(dx2) ? dx1 : dx2), y,
				x, y + (abs(dy1) < abs(dy2) ? dy1 : dy2));
	}

	public static final int abs(int value) {
		if (value < 0) {
			// Integer.MIN_VALUE has no positive counterpart, so it comes back unchanged and still
			// negative.
			return -value;
		}
		return value;
	}

	public static final void drawButton(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xFF9A3E);
		g.fillRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		// Using w - 1 keeps the outline inside the w by h area.
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(0xEB5E01);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	public static final void drawSlideInPanelLine(int x, int y, int startTime, int startDuration, int length) {
		final int screenWidth = 130;
		final int stripSize = 70;

		if ( overlayTick - startTime < startDuration + 1 && overlayTick - startTime >= 0 )
		{
			graphics.setClip(0, y - 1, screenWidth, 2);
			graphics.setColor(0xFFFFFF);
			graphics.drawLine(screenWidth - lineSlideX, y, screenWidth - lineSlideX + stripSize, y);
			// The strip slides in from the right by half of (130 - x) per tick and stops once it
			// passes x. For example, x = 30 moves it 50 px per tick.
			if ( screenWidth - lineSlideX - 1 > x )		lineSlideX += ( screenWidth - x ) >> 1;
		}
		else if ( overlayTick - startTime > startDuration + 1 && overlayTick - startTime < startDuration + 3 )
		{
			// Between the slide-in and slide-out phases, the offset snaps to exactly x so the
			// slide-out starts from the resting position.
			lineSlideX = x;
		} else if ( overlayTick - startTime < startDuration + length + 1 && overlayTick - startTime >= length )
		{
			graphics.setClip(0, y - 1, screenWidth, 2);
			graphics.setColor(0xFFFFFF);
			graphics.drawLine(lineSlideX, y, lineSlideX + stripSize, y);
			if (lineSlideX < screenWidth)		lineSlideX += (screenWidth - x) >> 1;
		}
		
		// The shared tick counter advances on every call, so the strip timing assumes one call per
		// frame. lineSlideX is shared by every strip and is not reset here.
		overlayTick++;
	}

	public static final void drawSlideBar(int y, int h, int speed, int color) {
		y--;
		h += 2;
		// The band closes by h/8 per side each tick. For example, h = 20 becomes 22 and gives an
		// accel of 11 / 4 = 2.
		int accel = (h >> 1) / 4;

		graphics.setClip(0, y, 130, h + 1);
		graphics.setColor(0xFFFFFF);

		if ( overlayTick < speed )
		{
			// The two edge lines grow 36 px per tick from opposite sides, so they span the
			// 130-pixel screen after four ticks.
			graphics.drawLine(0, y + bandInset, overlayTick * 36, y + bandInset);
			graphics.drawLine(130 - overlayTick * 36, y + h - bandInset, 130, y + h - bandInset);
		}
		else
		{
			graphics.drawLine(lineSlideX, y + h / 2, 130, y + h / 2);
		}

		if ( overlayTick > 3 ) {
			graphics.setColor( color );
			graphics.fillRect(0, y + 1 + bandInset, 130, h - 1 - bandInset * 2);
			if (	( overlayTick > speed - 6 )
				 && ( overlayTick < speed )	)
							bandInset += accel;
			// After speed ticks the middle line is shortened from the left by 65 px per tick, so
			// it is gone after two ticks.
			if (overlayTick > speed) 	lineSlideX += 65;
		}
		overlayTick++;
		
	}

	public static final void drawScrollingText(String text, int x, int y,
			int endTime, int startTime, int length, int lines) {
		int ticks = overlayTick - startTime;
		// Each text line gets an equal share of the time left after the 10-tick hold. If that span
		// is smaller than lines, stepTicks is 0 and the % below throws ArithmeticException.
		int stepTicks = (endTime - startTime - length - 10) / lines;
		int offset = 0;
		graphics.setClip(0, y, 130, 29);
		labelY = y;
		if (ticks <= 10) {
			offset = 0;
		} else if (((ticks - 10) % stepTicks) < 4) {
			// For the first line the offset runs 0, 2, 4, 6 over four ticks and then holds at 9
			// until the next step.
			offset = 2 * ((ticks - 10) % stepTicks) + (((ticks - 10) / stepTicks) * 9);
		} else {
			offset = (((ticks - 10) / stepTicks) * 9) + 9;
		}
		drawWrappedText( currentText, x, y - offset, 9, 1, 0, 0, 3);
	}

	public static final void drawImageBox(int x, int y, int width, int height) {
		int clipX = x;
		if (stripeImage != null) {
			graphics.setClip(clipX, y, width, height);
			for (int yy = y; yy < width; yy += 2) {
				graphics.drawImage(stripeImage, 0, yy, 0);
			}
		}
		// The clip is one pixel larger than the box so the right and bottom edges of drawRect stay
		// visible.
		graphics.setClip(clipX, y, width + 1, height + 1);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(clipX, y, width, height);
	}

    /**
     * All state is static, and every screen draws into a 130 x 130 area through gfx. The draw methods
     * advance their own tick counters, so each call is one frame.
     */

    public static final void drawMenuBackground() {
        graphics.setColor(16777215);
        graphics.setClip(0, 0, 130, 130);
        graphics.fillRect(0, 20, 130, 167);
        // Moves the map 10 px up; the translateView(0, 10) at the end must stay paired with this
        // call.
        translateView(0, -10);
        for (int copy = 0; copy < 2; copy++) {
            // Copy 0 is skipped once it starts past the 130 px screen, and copy 1 at scrollX-225
            // fills from the left.
            if (copy != 0 || scrollX <= 130) {
                graphics.drawImage(logoImage, scrollX - 225 * copy, 36, 0);
            }
        }
        if (menuScreen == 128) {
            for (int copy = 0; copy < 2; copy++) {
                if (copy != 0 || scrollX <= 130) {
                    drawTeamMarkers(roundIndex, scrollX - 225 * copy);
                }
            }
        } else {
            // Adding 257 raises green and blue by one each. From the start value the color reaches
            // white after 85 frames and is then held there.
            sparkleColor = sparkleColor < 16777215 ? (sparkleColor += 257) : 16777215;
            for (int copy = 0; copy < 2; copy++) {
                if (copy != 0 || scrollX <= 130) {
                    drawRotatedSquare(scrollX - copy * 225 + teamPositions[sparkleTeam][0], 36 + teamPositions[sparkleTeam][1], sparkleColor, blinkTick, sparkleSize);
                    graphics.setColor(16777215);
                    graphics.fillRect(scrollX - copy * 225 + teamPositions[sparkleTeam][0] - 2, 36 + teamPositions[sparkleTeam][1] - 2, 5, 5);
                    graphics.setColor(blinkTick % 7 < 5 ? 16751001 : 16777215);
                    graphics.fillRect(scrollX - copy * 225 + teamPositions[sparkleTeam][0] - 1, 36 + teamPositions[sparkleTeam][1] - 1, 3, 3);
                }
            }
            // blinkTick runs from 1 to 80 and then wraps. It also drives the square's angle and
            // the dot's 5-of-7 blink.
            blinkTick = blinkTick == 80 ? 1 : ++blinkTick;
            // Once sparkleSize passes 70, the sparkle restarts at a random location with its
            // initial size and color.
            if (sparkleSize > 70) {
                sparkleSize = 5;
                sparkleColor = 16755370;
                sparkleTeam = randomRange(0, 47);
            }
            sparkleSize++;
        }
        scrollX++;
        // The two background copies are 225 px apart, so wrapping at 225 keeps them tiling without
        // a seam.
        if (scrollX - 225 == 0) {
            scrollX = 0;
        }
        translateView(0, 10);
    }

    public static final void drawTeamMarkers(int round, int offsetX) {
        if (round == 0) {
            // League 0 shows 32 teams; any other league shows 16.
            int count = divisionIndex == 0 ? 32 : 16;
            for (int team = 0; team < count; team++) {
                if (team != userSlot || scrollX % 10 >= 5) {
                    drawTeamIcon(graphics, slotTeams[team], offsetX - 5 + teamPositions[slotTeams[team]][0], 36 + teamPositions[slotTeams[team]][1]);
                }
            }
        } else if (round > 2 && round < 7) {
            // Round r from 3 to 6 covers 2^(7-r) slots starting at roundStarts[r-3]. Round 3 uses
            // slots 0-15, round 4 uses 16-23, round 5 uses 24-27 and round 6 uses 28-29. Rounds 1,
            // 2 and those above 6 draw nothing.
            for (int slot = 0; slot < power(2, 7 - round); slot++) {
                // Team ids above 47 get no marker. The selected team is hidden on 5 of every 10
                // frames, so it blinks.
                if ((bracket[roundStarts[round - 3] + slot] != userSlot || scrollX % 10 >= 5) && slotTeams[bracket[roundStarts[round - 3] + slot]] <= 47) {
                    drawTeamIcon(graphics, slotTeams[bracket[roundStarts[round - 3] + slot]], offsetX - 5 + teamPositions[slotTeams[bracket[roundStarts[round - 3] + slot]]][0],
                            36 + teamPositions[slotTeams[bracket[roundStarts[round - 3] + slot]]][1]);
                }
            }
        }
    }

    public static final void drawRotatedSquare(int centerX, int centerY, int color, int angle, int size) {
        // angleTable values are scaled by 10000, and only 8 angle steps are used. Each vertex
        // is a quarter turn of the previous one, which gives a square around the center. The
        // vertices are written into the shared polyX/polyY arrays.
        int dx = size * angleTable[angle % 8][0] / 10000;
        int dy = size * angleTable[angle % 8][1] / 10000;
        polyX[0] = centerX - dx;
        polyY[0] = centerY - dy;
        polyX[1] = centerX + dy;
        polyY[1] = centerY - dx;
        polyX[2] = centerX + dx;
        polyY[2] = centerY + dy;
        polyX[3] = centerX - dy;
        polyY[3] = centerY + dx;
        graphics.setColor(color);
        drawPolygon(graphics, polyX, polyY, 4);
    }

    public static final void drawEliminationScreen() {
        overlayTick++;
        graphics.setColor(16777215);
        graphics.setClip(0, 0, 130, 130);
        graphics.fillRect(0, 0, 130, 130);
        if (!closing || overlayTick < 15) {
            // When closing, bandInset rises on even ticks 6-14. After these 5 steps curtain is
            // 5*65/7 = 46, so the white bands cover the whole 30..95 window. From tick 15 the
            // scene inside is skipped.
            int curtain = bandInset * 65 / 7;
            graphics.drawImage(logoImage, -48, -3, 0);
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 130, 30 + curtain);
            graphics.fillRect(0, 95 - curtain, 130, 35 + curtain);
            graphics.setColor(16752128);
            graphics.drawLine(0, 30 + curtain, 130, 30 + curtain);
            graphics.drawLine(0, 95 - curtain, 130, 95 - curtain);
            // (overlayTick>>1)%20 forms a triangle wave. The two passes are drawn 2 px apart.
            drawText(graphics, texts[111], 60 + ((overlayTick >> 1) % 20 < 10 ? (overlayTick >> 1) % 20 - 2 : 22 - (overlayTick >> 1) % 20), 60, 0, 1, 1);
            drawText(graphics, texts[111], 60 + ((overlayTick >> 1) % 20 < 10 ? (overlayTick >> 1) % 20 : 20 - (overlayTick >> 1) % 20), 60, 0, 1, 2);
        }
        drawText(graphics, texts[104], 122, 121, 1, 2, 2);
        if (!closing) {
            return;
        }
        if (overlayTick >= 5 && overlayTick < 15 && overlayTick % 2 == 0) {
            bandInset++;
        }
        // The orange line shrinks from the left by 26 px per tick over ticks 15-19, and
        // exitToMainMenu runs at tick 21.
        if (overlayTick > 14 && overlayTick < 20) {
            graphics.setColor(16752128);
            graphics.drawLine(0 + lineSlideX, 62, 130, 62);
            lineSlideX += 26;
        }
        if (overlayTick > 20) {
            exitToMainMenu();
        }
    }

    public static final void exitToMainMenu() {
        setScreen(101);
        roundIndex = 0;
        resetCounters();
        closing = false;
    }

    public static final void drawMessage(String text) {
        int length = text.length();
        int lineCount = 1;
        int indexOf;
        // Count the lines, separated by '^'
        for (int pos = 0; pos < length; pos = indexOf + 1) {
            // lineCount ends as one more than the number of '^' characters, so an empty text
            // counts as one line.
            if ((indexOf = text.indexOf(94, pos)) == -1) {
                indexOf = length;
            } else {
                lineCount++;
            }
        }
        overlayTick++;
        graphics.setColor(16777215);
        graphics.setClip(0, 0, 130, 130);
        graphics.fillRect(0, 0, 130, 130);
        int curtain = bandInset * 65 / 10;
        graphics.drawImage(logoImage, -48, 23, 0);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 130, 15 + curtain);
        graphics.fillRect(0, 110 - curtain, 130, 20 + curtain);
        graphics.setColor(16752128);
        graphics.drawLine(130 - lineSlideX, 15 + curtain, 130, 15 + curtain);
        graphics.drawLine(0, 110 - curtain, lineSlideX, 110 - curtain);
        if (overlayTick > 6) {
            int sprite = grandCup ? 4 : matchType == 1 ? cupIndex : 5 + divisionIndex;
            // y is (130 - height)/2, so a 38 px sprite starts at 46. The sprite index must stay
            // below the 7 entries of the size tables.
            drawRleFrame(cupPalettes[sprite], cupRleData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], cupShifts[sprite], sprite, 2, cupPaletteSizes[sprite]);
            graphics.setColor(16777215);
            int wave = (overlayTick >> 1) % 20;
            // Lines are 20 px apart and the block is centered on y 65. With 3 lines and a font
            // height of 11, the top is 65 - (40+11)/2 = 40.
            drawWrappedText(text, 60 + (wave < 10 ? (overlayTick >> 1) % 20 - 2 : 22 - wave), 65 - ((lineCount - 1) * 20 + glyphHeights[0] >> 1), 20, 1, 1, 1, -1);
            drawWrappedText(text, 60 + (wave < 10 ? (overlayTick >> 1) % 20 : 20 - wave), 65 - (lineCount * 20 - 20 + glyphHeights[0] >> 1), 20, 1, 1, 2, -1);
        }
        graphics.setClip(0, 121, 130, 5);
        drawText(graphics, texts[104], 122, 121, 1, 2, 2);
        // Opening sequence: the edge lines grow 26 px per tick over ticks 1-5 (130 px), and the
        // bands then widen on ticks 7-9.
        if (overlayTick < 6) {
            lineSlideX += 26;
        }
        if (overlayTick > 6 && overlayTick < 10) {
            bandInset++;
        }
    }

    public static final void drawVictoryScreen() {
        overlayTick++;
        fillScreen(16777215);
        if (!closing || overlayTick < 986) {
            int curtain = bandInset * 65 / 7;
            graphics.drawImage(logoImage, 0, 32, 0);
            if (closing && overlayTick >= 18) {
                graphics.setColor(16777215);
                graphics.fillRect(0, 30, 130, 65);
                int sprite = grandCup ? 4 : matchType == 1 ? cupIndex : 5 + divisionIndex;
                drawRleFrame(cupPalettes[sprite], cupRleData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], cupShifts[sprite], sprite, 2, cupPaletteSizes[sprite]);
                if (overlayTick > 26 && overlayTick < 976) {
                    // state is -1 only during this call and is set to 113 afterwards, whatever it
                    // held before.
                    menuScreen = -1;
                    // The text scrolls up 2 px per tick from y 95, starting at tick 27.
                    int lines = drawWrappedText(texts[162], 4, 95 - 2 * (overlayTick - 18 - 8), 10, 1, 0, 2, -1);
                    menuScreen = 113;
                    // Skip ahead once the scrolling text has left the top
                    if (95 - 2 * (overlayTick - 18 - 8) + lines * 10 < 20) {
                        overlayTick = 976;
                    }
                }
            } else {
                for (int y = 0; y < 65; y += 3) {
                    // While closing, the grid lines thicken from 1 to 3 px, cycling every 18
                    // ticks.
                    for (int thickness = 0; thickness <= (!closing ? 0 : overlayTick / 6 % 3); thickness++) {
                        graphics.drawLine(0, 30 + y + thickness, 130, 30 + y + thickness);
                    }
                }
                for (int x = 0; x < 130; x += 3) {
                    for (int thickness = 0; thickness <= (!closing ? 0 : overlayTick / 6 % 3); thickness++) {
                        graphics.drawLine(0 + x + thickness, 30, 0 + x + thickness, 95);
                    }
                }
                if (closing) {
                    int sprite = grandCup ? 4 : matchType == 1 ? cupIndex : 5 + divisionIndex;
                    drawRleFrame(cupPalettes[sprite], cupRleData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], cupShifts[sprite], sprite, 2, cupPaletteSizes[sprite]);
                } else {
                    int sprite = grandCup ? 4 : matchType == 1 ? cupIndex : 5 + divisionIndex;
                    drawRleFrame(cupPalettes[sprite], cupRleData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], cupShifts[sprite], sprite, 0, cupPaletteSizes[sprite]);
                }
            }
            graphics.setClip(0, 30, 130, 65);
            updateParticles();
            graphics.setColor(16777215);
            if (!closing || overlayTick < 83) {
                int wave = (overlayTick >> 1) % 14;
                // For ticks 1-8 each character slides in at x 88 or 109 and is drawn in place from
                // the tick after. Up to substring(0, 3) is taken, so texts[160] needs at least 3
                // characters.
                if (!closing && overlayTick < 9) {
                    int step = (overlayTick - 0) / 1;
                    graphics.setClip(0, 60, 130, glyphHeights[0]);
                    if ((step + 1) / 3 > 0) {
                        drawText(graphics, texts[160].substring(0, (step + 1) / 3), 65, 60, 0, 1, 1);
                    }
                    graphics.setClip(0, 60, 130, glyphHeights[0]);
                    if (step % 3 != 2) {
                        drawText(graphics, texts[160].substring(0 + step / 3, 1 + step / 3), 130 - 21 * (1 + (overlayTick - 0) / 1 % 3), 60, 0, 1,
                                1);
                    }
                } else {
                    graphics.setClip(0, 60, 130, glyphHeights[0]);
                    drawText(graphics, texts[160], 62 + (closing ? 0 - 21 * overlayTick : wave < 7 ? wave - 1 : 16 - wave), 60, 0, 1, 2);
                    graphics.setClip(0, 60, 130, glyphHeights[0]);
                    drawText(graphics, texts[160], 62 + (closing ? 1 - 21 * overlayTick : wave < 7 ? wave + 1 : 15 - wave), 60, 0, 1, 2);
                    graphics.setClip(0, 60, 130, glyphHeights[0]);
                    drawText(graphics, texts[160], 62 + (closing ? 0 - 21 * overlayTick : wave < 7 ? wave : 14 - wave), 60, 0, 1, 1);
                }
            }
            graphics.setColor(16777215);
            graphics.setClip(0, 0, 130, 130);
            graphics.fillRect(0, 0, 130, 30 + curtain);
            graphics.fillRect(0, 95 - curtain, 130, 35 + curtain);
            graphics.setColor(16752128);
            graphics.drawLine(0, 30 + curtain, 130, 30 + curtain);
            graphics.drawLine(0, 95 - curtain, 130, 95 - curtain);
            graphics.setClip(0, 121, 130, 5);
            drawText(graphics, texts[104], 122, 121, 1, 2, 2);
        }
        if (!closing) {
            return;
        }
        // The curtain closes on even ticks 976-984 (5 steps, curtain 46), and from tick 986 the
        // scene is skipped.
        if (overlayTick >= 976 && overlayTick < 986 && overlayTick % 2 == 0) {
            bandInset++;
        }
        if (overlayTick >= 986 && overlayTick < 999) {
            graphics.setColor(16752128);
            // The clip width grows 13 px per tick, revealing texts[118] from the left while the
            // line retreats. finishGame runs at tick 1000.
            graphics.setClip(0, 62 - glyphHeights[0] / 2, 0 + lineSlideX, glyphHeights[0]);
            drawText(graphics, texts[118], 65, 62 - glyphHeights[0] / 2, 0, 1, 1);
            graphics.setClip(0, 62 - glyphHeights[0] / 2, 130, glyphHeights[0]);
            graphics.drawLine(0 + lineSlideX, 62, 130, 62);
            lineSlideX += 13;
        }
        if (overlayTick > 999) {
            finishGame();
        }
    }

    public static final void finishGame() {
        int unlocked = 0;
        int bit = 16;
        // Only the first reward id from 48 to 55 that is still locked (isLocked) is granted per call, and
        // its bit is cleared from lockMask.
        while (bit < 24) {
            if (!isLocked(32 + bit)) {
                bit++;
                continue;
            }
            lockMask &= ~(1 << bit);
            unlockedTeam = 32 + bit;
            setTeam(1, unlockedTeam, 0);
            syncUnlocks(true);
            unlocked = 1;
            break;
        }
        recordWin();
        pixelBuffer = null;
        if (unlocked != 0) {
            // When a reward is granted, state 130 runs first and returnScreen leads on to 125.
            returnScreen = 125;
            setScreen(130);
        } else {
            setScreen(125);
        }
        roundIndex = 0;
        grandCupStage = 0;
        // The save slot name depends on the competition type.
        syncCompetition(true, matchType == 1 ? new StringBuffer().append("cup_sav").append(cupIndex).toString()
                : new StringBuffer().append("league_sav").append(divisionIndex).toString());
        resetCounters();
        closing = false;
    }

    public static final void resetCounters() {
        overlayTick = 0;
        lineSlideX = 0;
        bandInset = 0;
    }

    /**
     * Only the first occurrence is replaced. When the marker is absent, source itself is returned.
     * An empty replacement just deletes the marker.
     */
    public static final String replaceToken(String source, char marker, String replacement) {
        StringBuffer buffer = new StringBuffer(source);
        int indexOf;
        if ((indexOf = source.indexOf(marker)) != -1) {
            buffer.deleteCharAt(indexOf);
            return buffer.insert(indexOf, replacement).toString();
        }
        return source;
    }

    // Line intersection, x coordinate
    public static final int intersectX(int x1, int y1, int x2, int y2) {
        // The arguments are axis intercepts: line one crosses the x axis at x1 and the y axis at
        // y1, line two at x2 and y2. For x1=4, y1=2, x2=2, y2=4 the divisor is -12 and the result
        // is 1 (exactly 4/3, truncated). Parallel lines make the divisor zero, and the int
        // division then throws ArithmeticException.
        return x1 * x2 * (y1 - y2) / (x2 * y1 - x1 * y2);
    }

    // Line intersection, y coordinate
    public static final int intersectY(int x1, int y1, int x2, int y2) {
        // Uses the same intercept form and divisor as intersectX; the example there also gives 1
        // here.
        return y1 * y2 * (x2 - x1) / (x2 * y1 - x1 * y2);
    }

    /**
     * Canvas that draws and drives the menu screens. paintMenu dispatches on menuScreen, and each case
     * draws its screen into the fixed 130 by 130 area and reacts to keys.
     */

    // Draws the screen of the current menu status, handles its keys and advances the frame counter.
    private static void paintMenu() {
        System.out.println(new StringBuffer().append("menuStatus ").append(menuScreen).toString());

        switch (menuScreen) {
            case 3: {
                // Four rows instead of six in playMode 2 or 5, or when activeMode is 9 and
                // isMatchDecided holds.
                int rowCount = playMode != 2 && playMode != 5 && (MatchState.activeMode != 9 || !isMatchDecided()) ? 6 : 4;
                if (needRedraw) {
                    drawMapAt(cameraX, cameraY);
                    renderGameFrame();
                    if (MatchState.activeMode == 101 || MatchState.activeMode == 103) {
                        drawBand(-1, true);
                    } else if (MatchState.activeMode == 102) {
                        drawBand(-1, false);
                    }
                    drawHeader(true, true);
                    drawSlotBox(26, 30, 78, rowCount, 22, 72, false, true);

                    for (int row = 0; row < rowCount; row++) {
                        int slot = row;
                        // In playMode 2 the rows after the first skip two slots, so rows 0..3 map
                        // to slots 0, 3, 4 and 5. The key handling below relies on the same
                        // mapping.
                        if (playMode == 2 && slot > 0) {
                            slot += 2;
                        }

                        int maxLen = 0;
                        // The widest label is taken over texts[76] to texts[76 + rowCount - 1],
                        // counted as 5 pixels per character.
                        for (int idx = 76; idx < 76 + rowCount; idx++) {
                            if (maxLen < texts[idx].length()) {
                                maxLen = texts[idx].length();
                            }
                        }

                        // For example, a widest label of 10 characters gives x = (130 - 50 + 8) /
                        // 2 = 44.
                        int textX = (130 - maxLen * 5 + 8) / 2;
                        drawText(graphics, texts[76 + slot], textX, slotBoxTop + row * 12 + 3, 1, 0,
                                row == selectedIndex ? 2 : 3);
                    }

                    needRedraw = false;
                }

                drawButtons(texts[113], true, true);
                moveSelection(rowCount);
                // The highlighted row is remapped the same way as the drawn rows, so sel is a slot
                // number from 0 to 5.
                int sel = selectedIndex;
                if (playMode == 2 && sel > 0) {
                    sel += 2;
                }

                // 8448 is 256 + 8192, the two keys status 5 tests separately, so either one
                // confirms. 4096 leaves the screen.
                if (isKeyPressed(8448)) {
                    if (sel == 0) {
                        setState(4);
                        matchPaused = false;
                    } else if (sel == 3) {
                        setState(2);
                        setScreen(120);
                    } else if (sel == 4) {
                        promptMode = 0;
                        setScreen(124);
                    } else if (sel == 5) {
                        promptMode = 1;
                        setScreen(124);
                    } else if (sel == 1) {
                        setState(2);
                        setScreen(105);
                    } else if (sel == 2) {
                        setState(2);
                        setScreen(107);
                    }
                } else if (isKeyPressed(4096)) {
                    setState(4);
                    matchPaused = false;
                }
                break;
            }
            case 5: {
                replayPlaying = false;
                playRecording();
                graphics.setColor(255, 0, 0);
                graphics.drawString(texts[77], 0, 0, 0);
                if (isKeyPressed(256) || isKeyPressed(8192)) {
                    replayPlaying = true;
                    setScreen(3);
                    matchPaused = true;
                }
                break;
            }
            case 15: {
                graphics.setClip(0, 0, 130, 130);
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 130, 130);
                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawFilledBox(17, 28, 96, 60, 5592405, 1);
                graphics.setColor(16777215);
                drawWrappedText(texts[276], 65, 38, 10, 1, 1, 0, -1);
                drawSlotBox(17, 68, 110, 2, 32, 50, false, true);
                if (selectedIndex == 1) {
                    graphics.setColor(5592405);
                    graphics.drawLine(18, 68, 112, 68);
                }

                drawText(graphics, texts[109], 65, 75, 1, 1, selectedIndex == 0 ? 2 : 0);
                drawText(graphics, texts[110], 65, 87, 1, 1, selectedIndex == 1 ? 2 : 0);
                moveSelection(2);
                handleMenuKeys();
                break;
            }
            case 50: {
                playRecording();
                if (isKeyPressed(256)) {
                    replayPlaying = !replayPlaying;
                }

                // Key 256 was already used above to toggle replayPlaying. At the end of the buffer the
                // same key also leaves the replay, and replayPlaying is forced back to true.
                if (isKeyPressed(8192) || replayPos == replayEnd && isKeyPressed(256)) {
                    replayPlaying = true;
                    fullRedraw = true;
                    MatchState.replayOver = true;
                    setState(4);
                    break;
                }

                drawBand(104, false);
                // Shown on 5 of every 10 frames.
                if (screenTick % 10 < 5) {
                    drawText(graphics, "R", 5, 4, 1, 0, 0);
                }

                if (isKeyPressed(64) || isKeyHeld(64)) {
                    graphics.setColor(251, 207, 2);
                    replayPlaying = false;
                } else {
                    graphics.setColor(16777215);
                }

                drawText(graphics, "4", 4, 123, 1, 0, 0);
                graphics.setClip(0, 0, 130, 130);
                graphics.fillTriangle(14, 120, 10, 124, 14, 128);
                graphics.setColor(16777215);
                graphics.drawRect(15, 122, 36, 4);
                graphics.setColor(228, 140, 6);
                // Replay progress; the buffer position wraps around after 2580 entries
                int done = replayPos - replayStart;
                int total = replayEnd - replayStart;
                if (done < 0) {
                    done = replayPos + 2580 - replayStart;
                }

                // A total of zero or less means the recording wrapped, or started and ended at the
                // same position. With replayEnd equal to replayStart the total becomes the full
                // 2580 entries.
                if (total <= 0) {
                    total = replayEnd + 2580 - replayStart;
                }

                // The bar is at most 35 pixels wide. For example, done 180 of total 360 fills 17
                // pixels.
                graphics.fillRect(16, 123, 35 * done / total, 3);
                if (isKeyPressed(4) || isKeyHeld(4)) {
                    graphics.setColor(251, 207, 2);
                    replayPlaying = false;
                } else {
                    graphics.setColor(16777215);
                }

                graphics.fillTriangle(53, 120, 57, 124, 53, 128);
                drawText(graphics, "6", 59, 123, 1, 0, 0);
                // A solid red square shows that the position has reached the end of the recording.
                // Otherwise two bars show while replayPlaying is set and a green triangle shows while
                // it is clear; both are drawn on 5 of every 10 frames.
                if (replayPos == replayEnd) {
                    graphics.setColor(16711680);
                    graphics.fillRect(72, 123, 5, 5);
                } else if (replayPlaying) {
                    if (screenTick % 10 < 5) {
                        graphics.setColor(16711680);
                        graphics.fillRect(72, 123, 3, 5);
                        graphics.fillRect(76, 123, 3, 5);
                    }
                } else if (screenTick % 10 < 5) {
                    graphics.setColor(65280);
                    graphics.fillTriangle(73, 120, 77, 124, 73, 128);
                }

                drawText(graphics, "5", 82, 123, 1, 0, 0);
                break;
            }
            case 51:
                fullRedraw = true;
                // Rewinds to the start of the recording and plays it in status 50.
                replayPos = replayStart;
                setScreen(50);
                break;
            case 52:
                replayFrame();
                drawHeader(true, true);
                drawSlotBox(26, 30, 78, 3, 22, 72, false, true);

                for (int i2 = 0; i2 < 3; i2++) {
                    // Rows 1 and 2 skip three entries, so the labels are texts[76], texts[80] and
                    // texts[81].
                    drawText(graphics, texts[76 + (i2 > 0 ? i2 + 3 : i2)], 40, slotBoxTop + i2 * 12 + 3, 1, 0,
                            i2 == selectedIndex ? 2 : 3);
                }

                statusText = texts[149];
                drawButtons(texts[113], false, true);
                moveSelection(3);
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 0) {
                        replayFrame();
                        setScreen(50);
                    } else if (selectedIndex == 1) {
                        setScreen(53);
                        promptMode = 0;
                    } else if (selectedIndex == 2) {
                        setScreen(53);
                        promptMode = 1;
                    }
                }
                break;
            case 53:
                replayFrame();
                drawHeader(true, true);
                drawSlotBox(26, 30, 78, 2, 22, 72, false, true);

                for (int i2 = 0; i2 < 2; i2++) {
                    drawText(graphics, texts[109 + i2], 40, slotBoxTop + i2 * 12 + 3, 1, 0,
                            i2 == selectedIndex ? 2 : 3);
                }

                statusText = texts[149];
                // promptMode picks the label and the action: 0 restarts the match, 1 ends the
                // session.
                drawButtons(texts[80 + promptMode], false, true);
                moveSelection(2);
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 0) {
                        if (promptMode == 0) {
                            leaveMatch();
                            replayFrame();
                            drawHeader(false, true);
                            statusText = texts[149];
                            drawButtons(texts[113], false, false);
                            menuTrackPending = true;
                            nextScreen = 101;
                        } else {
                            endSession();
                        }
                    } else {
                        setScreen(52);
                    }
                }
                break;
            case 101:
                // Track 8 starts only on the frame where screenTick is 1, and only while menuTrackPending is
                // set. With soundEnabled set, menuTrackPending is cleared so a later pass through frame 1 does
                // not start it again.
                if (screenTick == 1 && menuTrackPending) {
                    playTrack(8);

                    if (soundEnabled) {
                        menuTrackPending = false;
                    }
                }

                if (needRedraw) {
                    drawHeader(true, false);
                    if (!matchPaused) {
                        graphics.setClip(0, 0, 130, 130);
                        drawMenuBackground();
                    }

                    int maxLen = 0;
                    for (int idx = 17; idx < 28; idx++) {
                        if (maxLen < texts[idx].length()) {
                            maxLen = texts[idx].length();
                        }
                    }

                    int menuX;
                    // The label column is centred on 111 pixels assuming 5 pixels per character.
                    // It never starts left of x = 11.
                    if ((menuX = (111 - maxLen * 5 + 8) / 2) < 11) {
                        menuX = 11;
                    }

                    scrollTextLeft = menuX + 9;
                    // marqueeX moves left one step per redraw and restarts at 25 once it has
                    // passed the full width of texts[25]. For example, a 12-character text
                    // restarts below -60.
                    marqueeX--;
                    if (marqueeX < -texts[25].length() * 5) {
                        marqueeX = 25;
                    }

                    drawListItems(graphics, 9, 35, 4, selectedIndex, 17, menuX);
                    drawArrowPair(65, 65, 36, 0);
                }

                drawButtons(texts[0], false, true);
                handleMenuKeys();
                checkCheatCode();
                break;
            case 102: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                // matchType 0 has four rows and other types have two. When reached from the
                // options screen (backScreen 120) there are two rows, and when grandCupChosen is set
                // there are three.
                int rows = matchType == 0 ? 4 : 2;
                if (backScreen == 120) {
                    rows = 2;
                } else if (grandCupChosen) {
                    rows = 3;
                }

                // The view is shifted down 22 pixels for the shorter layouts. It is shifted back
                // by the matching call below, which must stay paired with this one.
                if (matchType != 0 || backScreen == 120) {
                    translateView(0, 22);
                }

                drawSlotBox(0, 21, 130, rows, 74, 48, true, true);

                for (int row = 0; row < rows; row++) {
                    if (row == selectedIndex) {
                        drawArrowPair(98, slotBoxTop - 1 + row * 12, 25, 1);
                    }

                    // Labels from texts[48] are drawn for the first two or three rows only. Row
                    // 3's label and the grandCupChosen row's label are drawn separately below.
                    if (row < (grandCupChosen ? 2 : 3)) {
                        drawText(graphics, texts[48 + row], 2, slotBoxTop + row * 12 + 3, 1, 0,
                                selectedIndex == row ? 2 : 3);
                    }
                }

                drawText(graphics, new StringBuffer().append("").append(durationMinutes[durationIndex]).toString(),
                        98, slotBoxTop + 3, 1, 1, 2);
                drawText(graphics, texts[54 + difficulty], 98, slotBoxTop + 12 + 3, 1, 1, 2);
                if (matchType == 0 && backScreen != 120) {
                    drawText(graphics, texts[109 + extraTimeSetting], 98, slotBoxTop + 24 + 3, 1, 1, 2);
                    drawText(graphics, texts[274], 2, slotBoxTop + 36 + 3, 1, 0, selectedIndex == 3 ? 2 : 3);
                    drawText(graphics, pitchStyle == 0 ? texts[272] : texts[273], 98, slotBoxTop + 36 + 3, 1, 1, 2);
                    drawFilledBox(0, 69, 130, 34, 10066329, 1);
                    graphics.drawImage(pitchPreviews[pitchStyle], 38, 71, 0);
                } else if (grandCupChosen) {
                    drawText(graphics, texts[51], 2, slotBoxTop + 24 + 3, 1, 0, selectedIndex == 2 ? 2 : 3);
                    drawText(graphics, texts[52 + groupDrawMode], 98, slotBoxTop + 24 + 3, 1, 1, 2);
                }

                if (matchType != 0 || backScreen == 120) {
                    translateView(0, -22);
                }

                drawButtons(texts[1], true, backScreen != 120);
                moveSelection(rows);
                // Key 64 steps the highlighted setting one way and key 4 the other way. Row 2
                // changes alternate when grandCupChosen is set and phase otherwise, so only one of them
                // changes per press.
                if (isKeyPressed(64)) {
                    if (selectedIndex == 0) {
                        durationIndex = wrapIndex(--durationIndex, 5);
                    } else if (selectedIndex == 1) {
                        difficulty = wrapIndex(--difficulty, 3);
                    } else if (selectedIndex == 2) {
                        if (grandCupChosen) {
                            groupDrawMode = 1 - groupDrawMode;
                        } else {
                            extraTimeSetting = 1 - extraTimeSetting;
                        }
                    } else if (selectedIndex == 3) {
                        pitchStyle = 1 - pitchStyle;
                    }
                }

                if (isKeyPressed(4)) {
                    if (selectedIndex == 0) {
                        durationIndex = wrapIndex(++durationIndex, 5);
                    } else if (selectedIndex == 1) {
                        difficulty = wrapIndex(++difficulty, 3);
                    } else if (selectedIndex == 2) {
                        if (grandCupChosen) {
                            groupDrawMode = 1 - groupDrawMode;
                        } else {
                            extraTimeSetting = 1 - extraTimeSetting;
                        }
                    } else if (selectedIndex == 3) {
                        pitchStyle = 1 - pitchStyle;
                    }
                }

                handleMenuKeys();
                break;
            }
            case 103: {
                if (needRedraw) {
                    drawHeader(true, false);
                    leadMask = 0;
                    // leadMask becomes a four-bit mask of which of the two players' fitness
                    // values is higher. Index 3 adds 8, index 2 adds 2, index 1 adds 4 and index 0
                    // adds 1, so a lead only in indexes 3 and 0 gives 9. The mask is built only
                    // once a second card is chosen in matchType 0.
                    if (pickingSide > 0 && matchType == 0) {
                        if (teamRatings[0][3] > teamRatings[1][3]) {
                            leadMask = 8;
                        }

                        if (teamRatings[0][2] > teamRatings[1][2]) {
                            leadMask += 2;
                        }

                        if (teamRatings[0][1] > teamRatings[1][1]) {
                            leadMask += 4;
                        }

                        if (teamRatings[0][0] > teamRatings[1][0]) {
                            leadMask++;
                        }
                    }

                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                translateView(0, 7);
                graphics.setColor(16777215);
                graphics.drawRect(6, 22, 48, (matchType == 0 ? 2 : 1) * 25 + 1);
                graphics.setColor(0);
                graphics.drawLine(7, 22 + (matchType == 0 ? 2 : 1) * 25 + 2, 55,
                        22 + (matchType == 0 ? 2 : 1) * 25 + 2);
                graphics.drawLine(55, 23, 55, 22 + (matchType == 0 ? 2 : 1) * 25 + 1);

                for (int row = 0; row < (matchType == 0 ? 2 : 1); row++) {
                    graphics.setColor(6381153);
                    graphics.fillRect(7, 23 + row * 25, 47, 12);
                    graphics.setColor(8355711);
                    graphics.fillRect(7, 35 + row * 25, 47, 13);
                }

                byte cardCode = cardIds[cardIndex];
                // hidden is 1 only when matchType is 0, 1 or 2, grandCup is off, and isLocked
                // holds for the card under the cursor. In that case the first slot shows "???"
                // until pickingSide leaves 0, the second slot stays "???", and the statistics line
                // is replaced by texts[137].
                int hidden = matchType != 2 && matchType != 1 && matchType != 0 || grandCup
                        || !isLocked(cardCode) ? 0 : 1;

                drawTeamIcon(graphics, hidden != 0 && pickingSide == 0 ? -1 : matchTeams[0], 13, 26);
                drawIconShadow(graphics, matchTeams[0], 13, 26, 0);
                drawText(graphics, hidden != 0 && pickingSide == 0 ? "???" : teamCodes[matchTeams[0]], 28, 28,
                        1, 0, 0);
                drawText(graphics, hidden != 0 && pickingSide == 0 ? "?-?-?-?" : formationNames[0], 14, 38, 1, 0, 3);
                if (matchType == 0) {
                    drawTeamIcon(graphics, hidden == 0 && pickingSide != 0 ? matchTeams[1] : -1, 13, 51);
                    drawIconShadow(graphics, hidden == 0 && pickingSide != 0 ? matchTeams[1] : -1, 13, 51, 0);
                    drawText(graphics, hidden == 0 && pickingSide != 0 ? teamCodes[matchTeams[1]] : "???", 28,
                            53, 1, 0, 0);
                    drawText(graphics, hidden == 0 && pickingSide != 0 ? formationNames[1] : "?-?-?-?", 14, 63, 1, 0, 3);
                }

                graphics.setClip(0, 0, 130, 130);
                drawFilledBox(59, 22, 66, 51, 10986151, 0);
                drawArrowButtons(leadMask, 92, 47, 9, false);
                if (matchType == 0) {
                    if (hidden == 0 || pickingSide != 0) {
                        // Each arm length is (4 - value) * 2, so a fitness of 4 gives 0 pixels and
                        // 0 gives 8. The split triangles negate some arms to point them the other
                        // way.
                        drawRatingDiamond(92, 47, (4 - teamRatings[0][3]) * 2,
                                (4 - teamRatings[0][2]) * 2, (4 - teamRatings[0][1]) * 2,
                                (4 - teamRatings[0][0]) * 2, false);
                    }

                    if (pickingSide > 0 && hidden == 0) {
                        drawRatingDiamond(92, 47, (4 - teamRatings[1][3]) * 2,
                                (4 - teamRatings[1][2]) * 2, (4 - teamRatings[1][1]) * 2,
                                (4 - teamRatings[1][0]) * 2, true);
                        drawSplitTriangle(92, 47, (4 - teamRatings[0][3]) * 2,
                                -(4 - teamRatings[0][0]) * 2, (4 - teamRatings[1][3]) * 2,
                                -(4 - teamRatings[1][0]) * 2);
                        drawSplitTriangle(92, 47, -(4 - teamRatings[0][2]) * 2,
                                -(4 - teamRatings[0][0]) * 2, -(4 - teamRatings[1][2]) * 2,
                                -(4 - teamRatings[1][0]) * 2);
                        drawSplitTriangle(92, 47, -(4 - teamRatings[0][2]) * 2,
                                (4 - teamRatings[0][1]) * 2, -(4 - teamRatings[1][2]) * 2,
                                (4 - teamRatings[1][1]) * 2);
                        drawSplitTriangle(92, 47, (4 - teamRatings[0][3]) * 2,
                                (4 - teamRatings[0][1]) * 2, (4 - teamRatings[1][3]) * 2,
                                (4 - teamRatings[1][1]) * 2);
                    }
                }

                if ((matchType == 1 || matchType == 2) && hidden == 0) {
                    drawRatingDiamond(92, 47, (4 - teamRatings[0][3]) * 2, (4 - teamRatings[0][2]) * 2,
                            (4 - teamRatings[0][1]) * 2, (4 - teamRatings[0][0]) * 2, false);
                }

                graphics.setClip(0, 0, 130, 130);
                drawFilledBox(0, 79, 128, 23, 10986151, 1);
                graphics.setColor(8355711);
                graphics.fillRect(1, 94, 127, 8);
                if (hidden != 0) {
                    drawText(graphics, texts[137], 65, 97, 1, 1, 0);
                } else {
                    drawText(graphics,
                            new StringBuffer().append(teamResults[3 * cardCode]).append(" ").append(texts[138])
                                    .append(" ").append(teamResults[3 * cardCode + 1]).append(" ")
                                    .append(texts[139]).append(" ").append(teamResults[3 * cardCode + 2])
                                    .append(" ").append(texts[140]).toString(),
                            65, 96, 1, 1, 0);
                }

                drawArrowPair(65, 81, 58, 1);
                // Cards are shown eight per row. For example, cardIndex 19 gives row 2, cells 16
                // to 23. Cells holding -1 are left empty.
                int rowBase = cardIndex >> 3;
                for (int slot = 0; slot < 8; slot++) {
                    byte cell;
                    if ((cell = cardIds[rowBase * 8 + slot]) != -1) {
                        if (grandCup || !isLocked(cell)) {
                            drawTeamIcon(graphics, cell, 11 + slot * 14, 83);
                            drawIconBorder(graphics, cell, 11 + slot * 14, 83);
                        } else {
                            drawTeamIcon(graphics, cell, 11 + slot * 14, 83);
                            drawIconBorder(graphics, cell, 11 + slot * 14, 83);
                            // The clip limits the overlay glyph 72 to the 9 by 7 card cell. It is
                            // widened again before the frames below are drawn.
                            graphics.setClip(11 + slot * 14, 83, 9, 7);
                            drawTeamIcon(graphics, 72, 11 + slot * 14, 83);
                        }
                    }
                }

                graphics.setColor(16777215);
                for (int slot = 0; slot < 2; slot++) {
                    // Saved selections are outlined only while pickedCards[0] lies in the same row
                    // of eight as the cursor. Each outline's column comes from its own entry.
                    if (pickingSide > slot && pickedCards[0] / 8 == cardIndex / 8) {
                        // The clip was narrowed to a single cell above, so it is widened before
                        // the outlines are drawn.
                        graphics.setClip(0, 0, 130, 130);
                        graphics.drawRect(11 + pickedCards[slot] % 8 * 14 - 1, 82, 10, 8);
                    }
                }

                // The cursor is drawn on 6 of every 7 frames. Its two pairs of edges switch
                // between two colours on different frames.
                if (pickingSide < 2) {
                    if (screenTick % 7 < 6) {
                        int cursorColor = screenTick % 7 / 1 != 1 && screenTick % 7 / 1 != 4 ? 16776960 : 16750899;
                        graphics.setClip(0, 0, 130, 130);
                        graphics.setColor(cursorColor);
                        graphics.drawLine(11 + cardIndex % 8 * 14 - 1, 83, 11 + cardIndex % 8 * 14 - 1, 89);
                        graphics.drawLine(11 + cardIndex % 8 * 14 - 1, 82, 11 + cardIndex % 8 * 14 - 1 + 9 + 1, 82);
                        int colorB = screenTick % 7 / 1 != 0 && screenTick % 7 / 1 != 3 ? 16776960 : 16750899;
                        graphics.setColor(colorB);
                        graphics.drawLine(11 + cardIndex % 8 * 14 - 1, 90, 11 + cardIndex % 8 * 14 - 1 + 9 + 1, 90);
                        graphics.drawLine(11 + cardIndex % 8 * 14 + 9, 83, 11 + cardIndex % 8 * 14 + 9, 89);
                    }
                }

                translateView(0, -7);
                drawButtons(texts[2], true, true);
                handleMenuKeys();
                checkUnlockCode();
                break;
            }
            case 104: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawDivider(26, 17);
                if (matchType == 0) {
                    drawTeamIcon(graphics, matchTeams[0], 15, 32);
                    drawIconBorder(graphics, matchTeams[0], 15, 32);
                } else {
                    drawTeamIcon(graphics, slotTeams[matchTeams[0]], 15, 32);
                    drawIconBorder(graphics, slotTeams[matchTeams[0]], 15, 32);
                }

                drawText(graphics, matchType == 0 ? teamCodes[matchTeams[0]] : teamCodes[slotTeams[matchTeams[0]]],
                        29, 33, 1, 0, 0);
                if (matchType == 0) {
                    drawTeamIcon(graphics, matchTeams[1], 106, 32);
                    drawIconBorder(graphics, matchTeams[1], 106, 32);
                } else {
                    drawTeamIcon(graphics, slotTeams[matchTeams[1]], 106, 32);
                    drawIconBorder(graphics, slotTeams[matchTeams[1]], 106, 32);
                }

                drawText(graphics,
                        matchType == 0 ? teamCodes[matchTeams[1]] : teamCodes[slotTeams[matchTeams[1]]],
                        101, 33, 1, 2, 0);
                graphics.setClip(0, 0, 130, 130);
                graphics.setColor(16777215);
                graphics.drawRect(6, 49, 116, 49);
                graphics.setColor(10986151);
                graphics.fillRect(7, 50, 115, 38);
                graphics.setColor(16752128);
                graphics.fillRect(7, 88, 115, 12);
                graphics.setColor(16777215);
                graphics.drawRect(6, 88, 116, 12);
                graphics.setColor(15425025);
                graphics.drawRect(7, 89, 114, 10);
                graphics.setColor(0);
                graphics.drawLine(7, 101, 122, 101);
                graphics.drawLine(123, 50, 123, 101);
                // kitChoice packs two choices: / 2 picks the left label and % 2 the right.
                // For example, 2 gives texts[66] on the left and texts[65] on the right.
                drawText(graphics, texts[65 + kitChoice / 2], 38, 92, 1, 1, 2);
                drawText(graphics, texts[65 + kitChoice % 2], 92, 92, 1, 1, 2);
                drawArrowPair(65, 89, 50, 1);
                graphics.setClip(0, 0, 130, 130);
                // The timer is advanced only on every second frame.
                if (screenTick % 2 == 0) {
                    Assets2.kitPreview.animate();
                }

                Assets2.kitPreview.setAnimation(82, false);
                Assets2.kitPreview.frames.drawFrame(graphics, 35, 80, Assets2.kitPreview.flipX,
                        Assets2.kitPreview.flipY, Assets2.kitPreview.currentFrame, 0);
                Assets2.kitPreview.frames.drawFrame(graphics, 93, 80, Assets2.kitPreview.flipX,
                        Assets2.kitPreview.flipY, Assets2.kitPreview.currentFrame, 1);
                drawButtons(texts[3], true, true);
                handleMenuKeys();
                break;
            }
            case 105:
                if (screenTick < 2) {
                    listOffset = 0;
                }

                drawHeader(!matchPaused, matchPaused);
                if (needRedraw) {
                    labelScrollX = 0;
                    labelStripTick = 0;
                    needRedraw = false;
                    leadMask = 0;
                    // This is the same four-bit mask as in status 103, built from two nine-byte
                    // squadData entries. A bit is set where the selected entry is lower than the
                    // highlighted one: byte 0 adds 8, byte 1 adds 2, byte 3 adds 4 and byte 2 adds
                    // 1. With markedRow at -1 the mask stays 0.
                    if (markedRow != -1) {
                        int i2 = 0 + selectedIndex * 9;
                        int i3 = 0 + markedRow * 9;
                        if (squadData[i2 + 0] < squadData[i3 + 0]) {
                            leadMask = 8;
                        }

                        if (squadData[i2 + 1] < squadData[i3 + 1]) {
                            leadMask += 2;
                        }

                        if (squadData[i2 + 3] < squadData[i3 + 3]) {
                            leadMask += 4;
                        }

                        if (squadData[i2 + 2] < squadData[i3 + 2]) {
                            leadMask++;
                        }
                    }
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 20, 130, 7);
                    graphics.drawImage(menuBackdrop, 0, 27, 0);
                }

                translateView(0, 7);
                drawLineup();
                drawArrowPair(35, 58, 37, 0);
                drawPlayerPanel();
                translateView(0, -7);
                drawButtons(texts[11], true, false);
                handleMenuKeys();
                break;
            case 106: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawDivider(26, 74);
                drawText(graphics, matchType == 0 ? teamCodes[matchTeams[0]] : teamCodes[slotTeams[matchTeams[0]]],
                        8, 35, 1, 0, 3);
                drawText(graphics, matchType == 0 ? teamCodes[matchTeams[1]] : teamCodes[slotTeams[matchTeams[1]]],
                        122, 35, 1, 2, 3);
                if (matchType == 0) {
                    drawTeamIcon(graphics, matchTeams[0], 27, 32);
                    drawIconShadow(graphics, matchTeams[0], 27, 32, 0);
                    drawTeamIcon(graphics, matchTeams[1], 94, 32);
                    drawIconShadow(graphics, matchTeams[1], 94, 32, 0);
                } else {
                    drawTeamIcon(graphics, slotTeams[matchTeams[0]], 27, 32);
                    drawIconShadow(graphics, slotTeams[matchTeams[0]], 27, 32, 0);
                    drawTeamIcon(graphics, slotTeams[matchTeams[1]], 92, 32);
                    drawIconShadow(graphics, slotTeams[matchTeams[1]], 92, 32, 0);
                }

                drawText(graphics, new StringBuffer().append("").append(MatchState.homeTeam.score).append(" : ")
                        .append(MatchState.awayTeam.score).toString(), 65, 32, 0, 1, 1);
                int rowTotal;
                // Eight statistic rows plus one row per goal, capped at 108 so the event rows
                // never pass the 100 records goalRecords can hold.
                if (MatchState.homeTeam.score + MatchState.awayTeam.score > 100) {
                    rowTotal = 108;
                } else {
                    rowTotal = 8 + MatchState.homeTeam.score + MatchState.awayTeam.score;
                }

                // Scrolls the statistics list upwards and restarts it once it has passed
                scrollTop--;
                // The list scrolls up one pixel per frame. It restarts at 90 once its last row has
                // risen above y = 61. For example, with 10 rows the reset comes when scrollTop
                // drops below -32.
                if (scrollTop + rowTotal * 9 + 3 < 61) {
                    scrollTop = 90;
                }

                for (int row = 0; row < rowTotal; row++) {
                    // Alternates colours 0 and 3 on successive rows.
                    int tint = row % 2 * 3;
                    // Only rows whose y falls in 51..90 are drawn, which keeps the scrolling list
                    // inside the panel.
                    if (scrollTop + row * 9 + 3 >= 51 && scrollTop + row * 9 + 3 <= 90) {
                        if (row < 8) {
                            drawText(graphics, texts[129 + row], 65, scrollTop + row * 9 + 3, 1, 1, tint);
                        }

                        // Row statPassesDone shows matchStats[statPassesDone] as a percentage of
                        // matchStats[statPasses], and 0 when that count is zero. For example, 3 of 12
                        // shows 25%. The larger side is drawn in colour 1.
                        if (row == statPassesDone) {
                            int leftPercent = matchStats[0][statPasses] == 0 ? 0
                                    : 100 * matchStats[0][statPassesDone] / matchStats[0][statPasses];
                            int rightPercent = matchStats[1][statPasses] == 0 ? 0
                                    : 100 * matchStats[1][statPassesDone] / matchStats[1][statPasses];
                            drawText(graphics, new StringBuffer().append("").append(leftPercent).append('%').toString(), 4,
                                    scrollTop + row * 9 + 3, 1, 0, leftPercent > rightPercent ? 1 : tint);
                            drawText(graphics, new StringBuffer().append("").append(rightPercent).append('%').toString(),
                                    126, scrollTop + row * 9 + 3, 1, 2, rightPercent > leftPercent ? 1 : tint);
                        } else if (row == 7) {
                            int leftPercent = matchStats[0][statPossession] == 0 ? 0
                                    : 100 * matchStats[0][statPossession] / matchStats[0][statPossessionTotal];
                            int rightPercent = matchStats[1][statPossession] == 0 ? 0
                                    : 100 * matchStats[1][statPossession] / matchStats[1][statPossessionTotal];
                            drawText(graphics, new StringBuffer().append("").append(leftPercent).append('%').toString(), 4,
                                    scrollTop + row * 9 + 3, 1, 0, leftPercent > rightPercent ? 1 : tint);
                            drawText(graphics, new StringBuffer().append("").append(rightPercent).append('%').toString(),
                                    126, scrollTop + row * 9 + 3, 1, 2, rightPercent > leftPercent ? 1 : tint);
                        } else if (row > 7) {
                            String prefix = "";
                            // When bytes 0 and 2 of a record differ, the label gets an "OG"
                            // prefix. The name then comes from the side given by byte 2 instead of
                            // byte 0.
                            if (goalRecords[(row - 8) * 5] != goalRecords[(row - 8) * 5 + 2]) {
                                prefix = new StringBuffer().append(prefix).append("OG ").toString();
                                // For side 0, the player is found by searching the 16 squadData
                                // entries for an id equal to byte 1. If none matches, no name is
                                // added.
                                if (goalRecords[(row - 8) * 5 + 2] == 0) {
                                    int k = 0;
                                    while (true) {
                                        if (k >= 16) {
                                            break;
                                        }

                                        if (goalRecords[(row - 8) * 5 + 1] == squadData[0 + k * 9 + 8]) {
                                            prefix = new StringBuffer().append(prefix).append(squadNames[0][k]).append(" ")
                                                    .toString();
                                            break;
                                        }

                                        k++;
                                    }
                                } else {
                                    prefix = new StringBuffer().append(prefix).append(squadNames[1][goalRecords[(row - 8) * 5 + 1]])
                                            .append(" ").toString();
                                }
                            } else if (goalRecords[(row - 8) * 5] == 0) {
                                int k = 0;
                                while (true) {
                                    if (k >= 16) {
                                        break;
                                    }

                                    if (goalRecords[(row - 8) * 5 + 1] == squadData[0 + k * 9 + 8]) {
                                        prefix = new StringBuffer().append(prefix).append(squadNames[0][k]).append(" ")
                                                .toString();
                                        break;
                                    }

                                    k++;
                                }
                            } else {
                                prefix = new StringBuffer().append(prefix).append(squadNames[1][goalRecords[(row - 8) * 5 + 1]])
                                        .append(" ").toString();
                            }

                            String label;
                            // -1 marks an event without a minute, which gets texts[100] instead.
                            if (goalRecords[(row - 8) * 5 + 3] == -1) {
                                label = new StringBuffer().append(prefix).append(texts[100]).toString();
                            } else {
                                label = new StringBuffer().append(prefix).append(" ").append(goalRecords[(row - 8) * 5 + 3])
                                        .append("'").toString();
                            }

                            drawText(graphics, new StringBuffer().append("").append(label).toString(), 65,
                                    scrollTop + row * 9 + 3, 1, 1, 0);
                        } else {
                            drawText(graphics, new StringBuffer().append("").append(matchStats[0][row]).toString(),
                                    4, scrollTop + row * 9 + 3, 1, 0,
                                    matchStats[0][row] > matchStats[1][row] ? 1 : tint);
                            drawText(graphics, new StringBuffer().append("").append(matchStats[1][row]).toString(),
                                    126, scrollTop + row * 9 + 3, 1, 2,
                                    matchStats[1][row] > matchStats[0][row] ? 1 : tint);
                        }
                    }
                }

                drawButtons(texts[7], false, true);
                handleMenuKeys();
                break;
            }
            case 107: {
                if (needRedraw) {
                    drawHeader(!matchPaused, matchPaused);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawFilledBox(9, 30, 112, 32, 10986151, 1);
                drawMiniPitch(13, 36);
                graphics.setColor(0);
                graphics.drawLine(15, 59, 56, 59);
                graphics.drawLine(56, 37, 56, 59);
                drawSlotBox(15, 69, 100, 2, 14, 72, true, true);
                drawArrowPair(67, 71 + 12 * selectedIndex, 40, 1);
                drawText(graphics, formationNames[0], 67, slotBoxTop + 3, 1, 1, 2);
                drawText(graphics, texts[67 + tacticStyle], 67, slotBoxTop + 12 + 3, 1, 1, 2);
                drawProgressBar(62, 42, 1, attackWeight);
                drawText(graphics, texts[70], 61, 35, 1, 0, 2);
                // The stored values are shown times ten. For example, 5 shows as 50.
                drawText(graphics, new StringBuffer().append("").append(attackWeight * 10).toString(), 115, 35, 1, 2, 2);
                drawProgressBar(62, 56, 0, defenceWeight);
                drawText(graphics, texts[68], 61, 48, 1, 0, 2);
                drawText(graphics, new StringBuffer().append("").append(defenceWeight * 10).toString(), 115, 48, 1, 2, 2);
                drawButtons(texts[75], true, false);
                handleMenuKeys();
                break;
            }
            case 108:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawSlotBox(15, 38, 98, 4, 20, 80, false, true);

                for (int i2 = 0; i2 < 4; i2++) {
                    if (i2 == 3) {
                        drawText(graphics, texts[0], 32, slotBoxTop + i2 * 12 + 3, 1, 0, i2 == selectedIndex ? 2 : 3);
                    } else {
                        drawText(graphics, texts[73 + i2], 32, slotBoxTop + i2 * 12 + 3, 1, 0, i2 == selectedIndex ? 2 : 3);
                    }
                }

                drawButtons(texts[10], true, true);
                handleMenuKeys();
                break;
            case 109:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                translateView(0, 7);
                drawLineup();
                if (screenTick < 2) {
                    listOffset = 0;
                }

                // listOffset advances every 8 frames and cycles through 0..5, so a full cycle
                // takes 48 frames.
                if (screenTick % 8 == 0) {
                    if (listOffset < 5) {
                        listOffset++;
                    } else {
                        listOffset = 0;
                    }
                }

                drawPlayerPanel();
                translateView(0, -7);
                drawButtons(texts[9], true, true);
                handleMenuKeys();
                break;
            case 110:
                if (needRedraw) {
                    drawHeader(true, false);
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                translateView(0, 7);
                if (needRedraw) {
                    drawFilledBox(4, 58, 117, 44, 10066329, 1);
                    if (selectedIndex == 0) {
                        if (grandCup) {
                            drawWrappedText(texts[126], 7, 61, 9, 1, 0, 2, -1);
                        } else {
                            // texts are laid out in pairs per matchType starting at 120. matchType
                            // 1 uses 120/121 and 2 uses 122/123, so this branch expects matchType
                            // to be at least 1.
                            drawWrappedText(texts[120 + (matchType - 1) * 2], 7, 61, 9, 1, 0, 2, -1);
                        }

                        drawText(graphics, texts[124], 7, 79, 1, 0, 2);
                        drawWrappedText(texts[125], 7, 86, 9, 1, 0, 2, -1);
                    } else if (roundIndex == 0 && (!grandCup || grandCupStage != 1)) {
                        if (grandCup) {
                            drawWrappedText(texts[127], 7, 66, 9, 1, 0, 2, -1);
                        } else {
                            drawWrappedText(texts[121 + (matchType - 1) * 2], 7, 66, 9, 1, 0, 2, -1);
                        }
                    } else {
                        drawTeamIcon(graphics, slotTeams[matchTeams[0]], 40, 63);
                        setTeam(0, slotTeams[matchTeams[0]], 0);
                        drawText(graphics, teamNames[0], 60, 65, 1, 0, 2);
                        if (matchType == 1) {
                            // The counter shown depends on the mode. Outside grandCup, and with
                            // cupIndex other than 4, it is roundIndex - 3 for divisionIndex 0;
                            // otherwise it is roundIndex, minus 1 once past 3. In grandCup or
                            // with cupIndex 4, divisionIndex % 2 is subtracted from 3 guesses on.
                            // For example, roundIndex 5 with divisionIndex 0 shows 2.
                            int shown = !grandCup && cupIndex != 4
                                    ? roundIndex - (divisionIndex == 0 ? 3 : roundIndex <= 3 ? 0 : 1)
                                    : roundIndex - (roundIndex < 3 ? 0 : divisionIndex % 2);
                            if (grandCup && grandCupStage == 1) {
                                shown += 6;
                            }

                            // The total is 13 in grandCup and 7 for cupIndex 4. Otherwise it is
                            // 4, or 6 when divisionIndex is odd.
                            int total = grandCup ? 13 : cupIndex == 4 ? 7 : 4 + divisionIndex % 2 * 2;
                            drawWrappedText(new StringBuffer().append(texts[128]).append(":  ^").append(shown)
                                    .append(" of ").append(total).toString(), 65, 86, 9, 1, 1, 2, -1);
                        } else {
                            // The total is 31 for an even divisionIndex and 15 for an odd one.
                            drawWrappedText(new StringBuffer().append(texts[128]).append(":  ^").append(roundIndex)
                                    .append(" of ").append(31 - divisionIndex % 2 * 16).toString(), 65, 86, 9, 1, 1, 2,
                                    -1);
                        }
                    }
                }

                drawListItems(graphics, 12, 22, 2, selectedIndex, 82, 40);
                translateView(0, -7);
                drawButtons(texts[83], true, true);
                handleMenuKeys();
                break;
            case 111:
            case 122:
                handleMenuKeys();
                break;
            case 112:
                drawEliminationScreen();
                handleMenuKeys();
                break;
            case 113:
                // Track 8 plays once on frame 1: for matchType 1 only at 7 guesses, for matchType
                // 2 after any guess.
                if (screenTick == 1 && (roundIndex == 7 && matchType == 1 || matchType == 2 && roundIndex != 0)) {
                    playTrack(8);
                }

                if (matchType == 1) {
                    if (roundIndex == 7) {
                        if (grandCup && grandCupStage == 0) {
                            drawMessage(texts[28]);
                        } else {
                            drawVictoryScreen();
                        }
                    } else if (grandCup && grandCupStage == 0) {
                        drawMessage(new StringBuffer().append(texts[29]).append('^').append(texts[161]).toString());
                    } else if (cupIndex == 0) {
                        drawMessage(texts[30]);
                    } else if (cupIndex == 1) {
                        drawMessage(texts[31]);
                    } else if (cupIndex == 2) {
                        drawMessage(texts[32]);
                    } else if (cupIndex == 3) {
                        drawMessage(texts[33]);
                    } else {
                        drawMessage(texts[28]);
                    }
                } else if (roundIndex == 0) {
                    drawMessage(texts[21]);
                } else {
                    drawVictoryScreen();
                }

                handleMenuKeys();
                break;
            case 114:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    fillScreen(16777215);
                    graphics.setClip(0, 0, 130, 130);
                    graphics.drawImage(menuBackdrop, 0, 27, 0);
                }

                translateView(0, 7);
                if (roundIndex >= 3 && matchType != 2) {
                    drawBracket();
                    drawArrowPair(65, 58, 37, 0);
                } else {
                    drawStandings();
                }

                translateView(0, -7);
                if (grandCup && grandCupStage == 0) {
                    drawButtons(texts[144], true, true);
                } else {
                    // Button labels from texts[5] are indexed by matchType starting at 1.
                    drawButtons(texts[5 + matchType - 1], true, true);
                }

                handleMenuKeys();
                break;
            case 115:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                translateView(0, 7);
                drawFixtures();
                translateView(0, -7);
                drawButtons(texts[8], false, true);
                handleMenuKeys();
                break;
            case 116:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                translateView(0, 7);
                drawFixtures();
                translateView(0, -7);
                drawButtons(grandCup && grandCupStage == 0 ? texts[144] : texts[5 + matchType - 1], true, true);
                handleMenuKeys();
                break;
            case 119:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawMessageBox(texts[162], 26);
                drawButtons(texts[26], true, false);
                handleMenuKeys();
                break;
            case 120: {
                if (needRedraw) {
                    drawHeader(!matchPaused, matchPaused);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                int rows = matchPaused ? 4 : 6;
                int reduced;
                // playMode 2 and 6 show a reduced list of two rows whose labels start two entries
                // later, at texts[38].
                if ((reduced = playMode == 2 || playMode == 6 ? 1 : 0) != 0) {
                    rows = 2;
                }

                drawSlotBox(1, 21 + (matchPaused ? 10 : 0), 126, rows, 94, 24, true, true);

                for (int row = 0; row < rows; row++) {
                    drawText(graphics, texts[36 + row + (reduced != 0 ? 2 : 0)], 4, slotBoxTop + row * 12 + 3, 1, 0,
                            selectedIndex == row ? 2 : 3);
                }

                if (selectedIndex < (reduced != 0 ? 1 : 3)) {
                    drawArrowPair(107, slotBoxTop + selectedIndex * 12, 14, 1);
                }

                // The first value column shows soundEnabled in the reduced list and showPopup in the
                // full list.
                drawText(graphics, texts[114 + ((reduced != 0 ? soundEnabled : showPopup) ? 0 : 1)], 108, slotBoxTop + 3, 1,
                        1, 2);
                if (reduced == 0) {
                    // soundEnabled sits on the third row (+24) and showRadar on the second (+12),
                    // matching the selection handling below.
                    drawText(graphics, texts[114 + (soundEnabled ? 0 : 1)], 108, slotBoxTop + 3 + 24, 1, 1, 2);
                    drawText(graphics, texts[114 + (showRadar ? 0 : 1)], 108, slotBoxTop + 3 + 12, 1, 1, 2);
                }

                boolean dim = selectedIndex >= (reduced != 0 ? 1 : 3);
                drawButtons(texts[24], true, dim);
                handleMenuKeys();
                moveSelection(rows);
                // Key 256 leaves only from the toggle rows: row 0 in the reduced list, rows 0 to 2
                // otherwise. The destination is status 3 in edit mode and 101 otherwise.
                if (isKeyPressed(256)
                        && (reduced != 0 && selectedIndex == 0 || reduced == 0 && selectedIndex < 3)) {
                    if (matchPaused) {
                        setScreen(3);
                    } else {
                        setScreen(101);
                    }
                }

                if (reduced != 0) {
                    if (selectedIndex == 0) {
                        // 68 is 64 + 4, so either direction key toggles the setting.
                        if (isKeyPressed(68)) {
                            soundEnabled = !soundEnabled;
                            if (!soundEnabled) {
                                // The toggle has already changed when stopping the player fails;
                                // the exception is dropped.
                                try {
                                    stopPlayer();
                                } catch (Exception e1) {
                                }
                            }
                        }
                    } else if (selectedIndex == 1 && isKeyPressed(8448)) {
                        setScreen(121);
                    }
                } else if (selectedIndex == 0) {
                    if (isKeyPressed(68)) {
                        showPopup = !showPopup;
                    }
                } else if (selectedIndex == 1) {
                    if (isKeyPressed(68)) {
                        showRadar = !showRadar;
                        if (showRadar) {
                            aimBarX = 73;
                            aimBarY = 120;
                            barX = 72;
                            barY = 108;
                        } else {
                            aimBarX = 73;
                            aimBarY = 120;
                            barX = 72;
                            barY = 108;
                        }
                    }
                } else if (selectedIndex == 2) {
                    if (isKeyPressed(68)) {
                        soundEnabled = !soundEnabled;
                        if (!soundEnabled) {
                            try {
                                stopPlayer();
                            } catch (Exception e1) {
                            }
                        }
                    }
                } else if (selectedIndex == 3) {
                    if (isKeyPressed(8448)) {
                        setScreen(121);
                    }
                } else if (selectedIndex == 4) {
                    if (isKeyPressed(8448)) {
                        setScreen(125);
                    }
                } else if (selectedIndex == 5 && isKeyPressed(8448)) {
                    setScreen(102);
                    // backScreen 120 makes status 102 show its two-row layout.
                    backScreen = 120;
                }
                break;
            }
            case 121:
                if (needRedraw) {
                    drawHeader(!matchPaused, matchPaused);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawMessageBox(texts[183], 39);
                drawButtons(texts[39], true, false);
                handleMenuKeys();
                break;
            case 124:
                if (needRedraw) {
                    drawHeader(!matchPaused, matchPaused);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    drawMenuBackground();
                }

                drawSlotBox(boxX, boxY, boxW, 2, 20, 80, false, true);

                for (int i2 = 0; i2 < 2; i2++) {
                    drawText(graphics, texts[109 + i2], 65, slotBoxTop + i2 * 12 + 3, 1, 1,
                            i2 == selectedIndex ? 2 : 3);
                }

                drawButtons(texts[80 + promptMode], false, true);
                handleMenuKeys();
                break;
            case 125: {
                graphics.setClip(0, 0, 130, 130);
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    drawMenuBackground();
                }

                drawFilledBox(6, 32, 112, 74, 10066329, 1);
                drawFilledBox(6, 94, 112, 12, 16750848, 1);
                drawArrowPair(64, 95, 48, 1);
                int selIndex = selectedIndex;
                // The title index is 30 + i for entries 0 to 3, 28 for entry 4, and 40 - i for
                // entries 5 and 6 (35 and 34).
                String title = texts[selIndex < 4 ? 30 + selIndex : selIndex == 4 ? 28 : 40 - selIndex];
                drawText(graphics, title, 64, 98, 1, 1, 2);
                // scrollTop is reset to 29 on every frame here; status 106 also uses it as its
                // scroll offset.
                scrollTop = 29;
                int shownFlag;
                // shownFlag is 0 when the entry's first trophies byte is 1. In that case the
                // team name is drawn; otherwise texts[119] is shown. The flag is passed on to
                // drawRleFrame.
                if ((shownFlag = trophies[selectedIndex * 2] == 1 ? 0 : 1) == 1) {
                    graphics.setColor(16777215);
                    drawWrappedText(texts[119], 65, 37, 10, 1, 1, 0, -1);
                } else {
                    setTeam(0, trophies[selectedIndex * 2 + 1], 0);
                    drawTeamIcon(graphics, trophies[selectedIndex * 2 + 1], 21, 36);
                    drawText(graphics, teamNames[0], 32, 38, 1, 0, 0);
                    drawText(graphics, texts[47], 65, 47, 1, 1, 0);
                }

                drawRleFrame(cupPalettes[selectedIndex], cupRleData[selectedIndex], 65, 55, spriteWidths[selectedIndex],
                        spriteHeights[selectedIndex], cupShifts[selectedIndex], selectedIndex, shownFlag, cupPaletteSizes[selectedIndex]);
                if (isKeyPressed(64)) {
                    // Changing the entry reloads that entry's team and asks for a redraw.
                    selectedIndex = wrapIndex(--selectedIndex, 7);
                    setTeam(0, trophies[selectedIndex * 2 + 1], 0);
                    needRedraw = true;
                } else if (isKeyPressed(4)) {
                    selectedIndex = wrapIndex(++selectedIndex, 7);
                    setTeam(0, trophies[selectedIndex * 2 + 1], 0);
                    needRedraw = true;
                }

                drawButtons(texts[40], true, false);
                handleMenuKeys();
                break;
            }
            case 126:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawStandings();
                drawButtons(texts[5], false, true);
                handleMenuKeys();
                break;
            case 127: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawSlotBox(15, 26, 98, 2, 20, 80, true, true);
                drawText(graphics, new StringBuffer().append(texts[274]).append(" ").append(texts[272]).toString(),
                        65, slotBoxTop + 0 + 3, 1, 1, 2);
                drawText(graphics, texts[273], 65, slotBoxTop + 12 + 3, 1, 1, 2);
                drawButtons(texts[274], true, true);
                handleMenuKeys();
                break;
            }
            case 128: {
                if (needRedraw) {
                    graphics.setClip(0, 0, 130, 130);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 130, 130);
                    drawHeader(true, false);
                    needRedraw = false;
                }

                drawMenuBackground();
                drawText(graphics, texts[104], 122, 121, 1, 2, 2);
                drawButtons(texts[143], false, true);
                handleMenuKeys();
                break;
            }
            case 129: {
                int rows = competitionKind == 1 ? 4 : 2;
                // step is the first label index for the list, 28, 30 or 34 by competitionKind. The
                // two-row list is moved 15 pixels down.
                int step = competitionKind == 0 ? 28 : competitionKind == 1 ? 30 : 34;
                if (needRedraw) {
                    drawHeader(true, false);
                    if (!matchPaused) {
                        graphics.setClip(0, 0, 130, 130);
                        drawMenuBackground();
                    }

                    drawListItems(graphics, 9, 28 + (rows == 2 ? 15 : 0), rows, selectedIndex, step,
                            step == 30 ? 11 : 15);
                }

                drawButtons(texts[19 + competitionKind], true, true);
                moveSelection(rows);
                handleMenuKeys();
                break;
            }
            case 130: {
                fillScreen(16777215);
                if (!matchPaused) {
                    graphics.setClip(0, 0, 130, 130);
                    drawMenuBackground();
                }

                drawFilledBox(1, 25, 125, 66, 10066329, 1);
                drawButton(graphics, 1, 25, 126, 15);
                // texts[157] is shown when the guess differs from the active slot, texts[158] when
                // it matches.
                drawText(graphics, texts[157 + (unlockedTeam != slotTeams[userSlot] ? 0 : 1)], 65, 27, 0, 1, 0);
                if (unlockedTeam != slotTeams[userSlot]) {
                    drawWrappedText(texts[232], 65, 50, 8, 1, 1, 2, -1);
                    // On a wrong guess the guessed digit shows for 5 of every 10 frames. overlayTick
                    // cycles 0..9 for that.
                    if (overlayTick % 10 < 5) {
                        drawTeamIcon(graphics, unlockedTeam, 46, 73);
                        drawIconShadow(graphics, unlockedTeam, 46, 73, 0);
                    }

                    overlayTick++;
                    if (overlayTick == 10) {
                        overlayTick = 0;
                    }

                    drawText(graphics, teamNames[1], 67, 75, 1, 0, 0);
                } else {
                    drawText(graphics, teamNames[0], 65, 46, 1, 1, 1);
                    drawWrappedText(texts[159], 65, 63, 9, 1, 1, 2, -1);
                }

                drawText(graphics, texts[104], 122, 121, 1, 2, 2);
                handleMenuKeys();
                break;
            }
            case 131:
                if (needRedraw) {
                    drawHeader(!matchPaused, matchPaused);
                    needRedraw = false;
                }

                if (!matchPaused) {
                    drawMenuBackground();
                }

                drawSlotBox(15, 46, 98, 3, 20, 80, false, true);

                for (int i2 = 0; i2 < 3; i2++) {
                    drawText(graphics, texts[42 + i2], 65, slotBoxTop + i2 * 12 + 3, 1, 1, i2 == selectedIndex ? 2 : 3);
                }

                drawButtons(texts[23], true, true);
                handleMenuKeys();
                moveSelection(3);
                break;
            case 132: {
                if (screenTick < 2) {
                    // overlayTick holds the link label's width plus 14 pixels of padding. It is
                    // measured only during the first two frames of this status.
                    overlayTick = measureText(texts[301 + (selectedIndex < 3 ? 1 : 0)], 1) + 14;
                    measureText(texts[296 + selectedIndex], 1);
                }

                fillScreen(16777215);
                graphics.setClip(0, 0, 130, 130);
                graphics.drawImage(menuBackdrop, 0, 3, 0);
                drawArrowPair(65, 46, 55, 1);
                // The first three entries put their text below the image. The others put it near
                // the top, 6 pixels higher when it wraps past three lines.
                if (selectedIndex < 3) {
                    drawWrappedText(texts[296 + selectedIndex], 65, 98, 10, 1, 1, 2, -1);
                } else {
                    int lineCount = countLines(texts[296 + selectedIndex]);
                    drawWrappedText(texts[296 + selectedIndex], 65, 40 + (lineCount > 3 ? -6 : 0), 10, 1, 1, 2, -1);
                }

                // The link label blinks only when a link is configured for this entry
                if (screenTick >= 2 && screenTick % 15 < 10 && serverUrls[selectedIndex] != null
                        && !serverUrls[selectedIndex].equals("")) {
                    graphics.setColor(16711680);
                    // Shift binds looser than minus, so this is (130 - w) >> 1 with w = overlayTick
                    // rounded down to an even number, which centres the box on the 130-pixel
                    // screen. For example, overlayTick = 51 gives w = 50 and x = 40. The box moves
                    // up 26 pixels for the first three entries, matching the label drawn below it.
                    graphics.fillRect(130 - overlayTick / 2 * 2 >> 1, 73 - (selectedIndex < 3 ? 26 : 0),
                            overlayTick / 2 * 2, glyphHeights[1] + 4);
                    drawWrappedText(texts[301 + (selectedIndex < 3 ? 1 : 0)], 65, 75 - (selectedIndex < 3 ? 26 : 0),
                            10, 1, 1, 0, -1);
                }

                drawBottomBar();
                drawText(graphics, texts[0], 3, 123, 1, 0, 3);
                // The tick mark is shown only for entries with a configured link.
                if (serverUrls[selectedIndex] != null && !serverUrls[selectedIndex].equals("")) {
                    graphics.setColor(13421772);
                    graphics.setClip(0, 0, 130, 130);
                    graphics.drawLine(110, 124, 112, 126);
                    graphics.drawLine(116, 122, 112, 126);
                }

                handleMenuKeys();
                break;
            }
            case 133: {
                graphics.setClip(0, 0, 130, 130);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 130, 130);
                drawFilledBox(2, 28, 126, 68, 5592405, 1);
                graphics.setColor(16777215);
                drawWrappedText(texts[300], 65, 36, 10, 1, 1, 0, -1);
                drawSlotBox(2, 76, 126, 2, 32, 50, false, true);
                if (selectedIndex == 1) {
                    graphics.setColor(5592405);
                    graphics.drawLine(3, 76, 127, 76);
                }

                drawText(graphics, texts[109], 65, 81, 1, 1, selectedIndex == 0 ? 2 : 0);
                drawText(graphics, texts[110], 65, 93, 1, 1, selectedIndex == 1 ? 2 : 0);
                drawButtons(null, true, true);

                try {
                    if (isKeyPressed(1)) {
                        selectedIndex--;
                        // Adding 2 before the modulo keeps the index in 0..1. For example, 0 - 1 =
                        // -1 becomes (1) % 2 = 1, so the selection wraps instead of going
                        // negative.
                        selectedIndex = (selectedIndex + 2) % 2;
                    } else if (isKeyPressed(16)) {
                        selectedIndex++;
                        selectedIndex = (selectedIndex + 2) % 2;
                    } else if (isKeyPressed(8448)) {
                        if (selectedIndex == 1) {
                            // The image is loaded before the mode changes. If createImage throws,
                            // the outer catch drops the exception and the screen stays on 133 with
                            // the selection unchanged.
                            menuBackdrop = Image.createImage(new StringBuffer().append("/").append(linkIndex).append(".png")
                                    .toString());
                            setScreen(132);
                            selectedIndex = linkIndex;
                        } else {
                            // Opens the configured link and closes the application
                            endSession();

                            try {
                                RealFootball.midlet.platformRequest(serverUrls[linkIndex]);
                            } catch (Exception e1) {
                                // Any failure of platformRequest is only printed; destroyApp still
                                // runs afterwards.
                                e1.printStackTrace();
                            }

                            RealFootball.midlet.destroyApp(true);
                        }
                    } else if (isKeyPressed(4096)) {
                        menuBackdrop = Image.createImage(new StringBuffer().append("/").append(linkIndex).append(".png")
                                .toString());
                        setScreen(132);
                        selectedIndex = linkIndex;
                    }
                } catch (Exception e1) {
                }
                break;
            }
        }

        // The blink, scroll and first-frame checks above read this counter. It advances once per
        // call whatever the status.
        screenTick++;
    }

    static final void translateView(int dx, int dy) {
        // The clip is set after translating, so it is in the new coordinates and covers a wide
        // area around the new origin.
        graphics.translate(dx, dy);
        graphics.setClip(-100, -100, 400, 400);
    }

    /**
     * This returns both sides, the counters and the clock to a fresh match; playMode decides how
     * play restarts.
     */
    private static void resetMatch() {
        MatchState.homeTeam.controlledBy = 0;
        MatchState.awayTeam.controlledBy = 1;
        if (playMode == 3) {
            MatchState.homeTeam.controlledBy = 1;
        } else if (playMode == 2) {
            MatchState.homeTeam.lineShift = defaultLineOffsetX;
            MatchState.homeTeam.lineSpread = defaultLineOffsetY;
        }
        MatchState.kickingSide = 0;
        MatchState.homeTeam.attacksRight = true;
        MatchState.awayTeam.attacksRight = false;
        int i1 = 0;
        while (i1 < statCount) {
            matchStats[0][i1] = (short) 0;
            matchStats[1][i1] = (short) 0;
            i1++;
        }
        MatchState.homeTeam.score = 0;
        MatchState.awayTeam.score = 0;
        MatchState.lastShooter = null;
        MatchState.lastToucher = null;
        Assets.soundOn = null;
        Assets.chasers[0] = null;
        Assets.chasers[1] = null;
        Assets.bankData[0] = false;
        Assets.bankData[1] = false;
        MatchState.lastTouchSide = -1;
        int i2 = 0;
        while (true) {
            i1 = i2;
            if (i1 >= 2) {
                break;
            }
            i2 = 0;
            while (i2 < 11) {
                MatchState.teams[i1].squad[i2].clear();
                i2++;
            }
            i2 = i1 + 1;
        }
        int i3 = 0;
        while (true) {
            i1 = i3;
            if (i1 >= 2) {
                break;
            }
            MatchState.teams[i1].possessionTicks = 0;
            MatchState.teams[i1].switchDelay = 0;
            i3 = i1 + 1;
        }
        MatchState.tutorialOpen = false;
        MatchState.timer = -1;
        // Mode 4 starts from a fixed scroll with activeMode 0 and runs no phases.
        if (playMode == 4) {
            Assets2.placeBall(83968, 0);
            updateCamera(true);
            MatchState.activeMode = 0;
        } else {
            Assets player;
            // These modes, or a pending stageLoading flag, restart with cue 2. Otherwise the kick-off
            // sequence runs and every player is first put at fixed start positions.
            if (playMode == 2 || playMode == 1 || playMode == 6 || stageLoading) {
                MatchState.enterMode(2, MatchState.kickingSide, 0, 0);
            } else {
                MatchState.reset();
                MatchState.activeMode = -1;
                MatchState.previousMode = MatchState.activeMode;
                if (!shootoutMode) {
                    panCameraTo(true, 392, 71, 0, -1);
                    updateCamera(true);
                    selectMapRange(0, 2);
                    MatchState.enterMode(101, MatchState.kickingSide, 0, 0);
                    Assets2.placeBall(0, 0);
                }
                int i4 = 0;
                while (true) {
                    i1 = i4;
                    if (i1 >= 11) {
                        break;
                    }
                    (player = MatchState.homeTeam.squad[i1]).posX = -3840;
                    player.posY = -100096;
                    player.facing = 4;
                    player.place(true);
                    (player = MatchState.awayTeam.squad[i1]).posX = -1280;
                    player.posY = -100096;
                    player.facing = 4;
                    player.place(true);
                    i4 = i1 + 1;
                }
            }
            // Starting from 0 means startPhase makes this phase 1.
            matchPeriod = 0;
            startPhase();
            drawScoreboard();
        }
        // Demo mode goes straight to phase 99 after the setup above.
        if (shootoutMode) {
            matchPeriod = 99;
            MatchState.attemptCount = 0;
            MatchState.kickingSide = 0;
            MatchState.homeTeam.attacksRight = true;
            MatchState.awayTeam.attacksRight = false;
            Assets2.placeBall(105216, 256);
            updateCamera(true);
            MatchState.enterMode(8, MatchState.kickingSide, 104960, 256);
        }
        replayStart = 0;
        replayEnd = 0;
        hasRecording = false;
        if (playMode == 0 || playMode == 3) {
            playTrack(2);
        }
    }

    public static final void leaveMatch() {
        // stageLoading turns one call into a no-op and is cleared by it, so only that next call skips.
        if (stageLoading) {
            stageLoading = false;
            return;
        }
        setState(5);
        drawMapAt(cameraX, cameraY);
        renderGameFrame();
        drawHeader(false, true);
        drawButtons(texts[113], false, false);
        menuTrackPending = true;
        int i1 = 0;
        while (true) {
            int i2 = i1;
            if (i2 >= 16) {
                break;
            }
            // All 16 entries are rerolled and lineUpOrder returns to the identity 0..15. Only the
            // first six substitutedRows exist, and they go back to -1 as at start.
            randomizeStat(0, i2);
            lineUpOrder[i2] = (byte) i2;
            if (i2 < 6) {
                substitutedRows[i2] = (byte) -1;
            }
            i1 = i2 + 1;
        }
        subsLeft = 3;
        announcedSubsLeft = subsLeft;
    }

    public static final boolean isMatchDecided() {
        boolean done = false;
        // Only phases 2 and 4 can end the match, and they do when their flag is false or the
        // scores differ. Phase 99 always ends it; phases 1 and 3 never do.
        if (matchPeriod == 2) {
            if (!extraTimeOn) {
                done = true;
            } else if (MatchState.homeTeam.score != MatchState.awayTeam.score) {
                done = true;
            }
        } else if (matchPeriod == 4) {
            if (!penaltiesOn) {
                done = true;
            } else if (MatchState.homeTeam.score != MatchState.awayTeam.score) {
                done = true;
            }
        } else if (matchPeriod == 99) {
            done = true;
        }
        return done;
    }

    public static final void advancePhase() {
        if (isMatchDecided()) {
            leaveMatch();
            nextScreen = 106;
            // matchesPlayed stops at 255.
            if (matchesPlayed < 255) {
                matchesPlayed++;
            }
        } else if (matchPeriod == 4) {
            matchPeriod = 99;
            MatchState.attemptCount = 0;
            MatchState.kickingSide = 0;
            MatchState.homeTeam.attacksRight = true;
            MatchState.awayTeam.attacksRight = false;
            MatchState.enterMode(8, MatchState.kickingSide, 105216, 256);
        } else {
            // Otherwise the sides swap turn and selection before the next phase starts.
            MatchState.kickingSide = 1 - MatchState.kickingSide;
            MatchState.homeTeam.attacksRight = !MatchState.homeTeam.attacksRight;
            MatchState.awayTeam.attacksRight = !MatchState.awayTeam.attacksRight;
            MatchState.enterMode(2, MatchState.kickingSide, 0, 0);
            startPhase();
        }
        // Any exception from stopPlayer is swallowed, so the phase change above still stands.
        try {
            stopPlayer();
            return;
        } catch (Exception e1) {
            return;
        }
    }

    private static void startPhase() {
        matchPeriod++;
        periodElapsed = 0;
        // matchPeriod counts phases: 1 and 2 last 45 minutes, 3 and 4 last 15, and 99 is set for the
        // cue-8 phase. clockMinutes starts at the display offset that updateClock adds in phases 2
        // and 4.
        clockMinutes = matchPeriod == 2 ? 45 : matchPeriod == 4 ? 15 : 0;
        clockSeconds = 0;
        clockHeld = false;
        phaseLimit = matchPeriod <= 2 ? 45 : 15;
    }

    // Advances the match clock: clockMinutes holds the minutes, clockSeconds the seconds.
    private static void updateClock() {
        if (stateTick != 1 && MatchState.activeMode == 0) {
            if (playMode == 2 || playMode == 6 || matchPeriod == 99) {
                return;
            }
            long currentTimeMillis;
            if (!clockHeld) {
                currentTimeMillis = System.currentTimeMillis();
                periodElapsed += currentTimeMillis - lastClock;
                lastClock = currentTimeMillis;
                // 5400 is the seconds in 90 minutes, so with matchLengthMs at 300000 every 300 real
                // seconds give 5400 game seconds. For example, 150000 ms elapsed gives 2700 s,
                // shown as 45:00. periodElapsed is long, so the product cannot overflow int.
                clockSeconds = (int) ((5400 * periodElapsed) / matchLengthMs);
                clockMinutes = clockSeconds / 60;
                clockSeconds %= 60;
            }
            // The limit is tested against this phase's own minutes. The offsets below are added
            // afterwards, only for display, so moving them above this test would end the second
            // half at once.
            if (clockMinutes >= phaseLimit) {
                boolean canEnd = false;
                // At the limit the end cue waits until the ball's posX is within ±67584. It also
                // fires in mode 3 when the active team's selected flag is clear beyond +67584 or
                // set beyond −67584. Until then clockHeld stays true, which stops the clock
                // recomputing and holds it at the limit.
                if (Assets2.ballSprite.posX <= 67584 && Assets2.ballSprite.posX >= -67584) {
                    canEnd = true;
                } else if (Assets2.ballSprite.posX > 67584) {
                    if (!(MatchState.activeMode == 0 || MatchState.activeMode != 3 || MatchState.teams[MatchState.setPieceSide].attacksRight)) {
                        canEnd = true;
                    }
                } else if (Assets2.ballSprite.posX < -67584 && MatchState.activeMode != 0 && MatchState.activeMode == 3 && MatchState.teams[MatchState.setPieceSide].attacksRight) {
                    canEnd = true;
                }
                if (canEnd) {
                    MatchState.enterMode(9, MatchState.kickingSide, Assets2.ballSprite.posX, Assets2.ballSprite.posY);
                    clockHeld = false;
                } else {
                    clockHeld = true;
                }
                clockMinutes = phaseLimit;
                clockSeconds = 0;
            }
            if (matchPeriod == 2) {
                clockMinutes += 45;
            } else if (matchPeriod == 4) {
                clockMinutes += 15;
            }
            // The clock is redrawn only when the seconds move more than 14 from the last drawn
            // value or wrap to 0. For example, after 30, 44 is skipped and 45 is drawn.
            if (clockSeconds <= drawnSeconds + 14 && clockSeconds != 0 && clockSeconds + 14 >= drawnSeconds) {
                return;
            }
            drawClock();
            drawnSeconds = clockSeconds;
            return;
        }
        // Outside live play the reference time moves up to now, so paused time is never added to
        // periodElapsed.
        lastClock = System.currentTimeMillis();
    }

    // Live play only: runs after updateMatch and before the camera moves. The pieces give it
    // nothing to do beyond updateMatch's step, so it is kept as the live-play hook.
    private static void renderFrame2() {
    }

    private static void updateMatch() {
        // Entities step in reverse order, and only those with busyTicks at 0.
        for (int i2 = Assets2.entityCount - 1; i2 >= 0; i2--) {
            Assets2 entity;
            if ((entity = Assets2.entities[i2]).busyTicks == 0) {
                entity.step();
            }
        }
        Assets.updateHolder();
        // Once the match is over, only ballSprite still ticks.
        if (MatchState.isOver()) {
            Assets2.ballSprite.tick();
            return;
        }
        MatchState.tick();
        if (!(playMode == 1 || playMode == 4)) {
            MatchState.homeTeam.update();
        }
        MatchState.awayTeam.update();
        if (playMode == 4) {
            MatchState.awayTeam.keeper.think();
        } else {
            // Players update from index 10 down to 0, and playMode decides which ones run. In
            // modes 1 and 2, awayTeam updates only its keeper.
            int i3 = 10;
            while (true) {
                int i2 = i3;
                if (i2 < 0) {
                    break;
                }
                if (playMode != 6 || MatchState.timer < 50 || MatchState.homeTeam.squad[i2].inPlay) {
                    MatchState.homeTeam.squad[i2].think();
                }
                if (!(playMode == 2 || playMode == 1 || (playMode == 6 && i2 != 0 && MatchState.activeMode == 0 && (MatchState.timer < 50 || i2 != 9)))) {
                    MatchState.awayTeam.squad[i2].think();
                } else if (i2 == 0) {
                    MatchState.awayTeam.keeper.think();
                }
                i3 = i2 - 1;
            }
        }
        Assets2.ballSprite.tick();
    }

    public static final void setCameraOnBall(boolean snap) {
        cameraMode = 0;
        cameraSnap = snap;
    }

    public static final void setCameraTarget(boolean snap, Assets2 target, boolean isPlayer) {
        cameraMode = 1;
        cameraSnap = snap;
        cameraTarget = target;
        cameraTargetIsPlayer = isPlayer;
    }

    public static final void panCameraTo(boolean z1, int i1, int i2, int i3, int i4) {
        int i5 = i2;
        int i6 = i1;
        // i4 picks one of eight directions that shift the point 32 px sideways and/or 25 px up or
        // down; other values leave it unshifted. updateCamera uses the same table for a player's
        // facing.
        switch (i4) {
            case 0:
                i6 -= 32;
                i5 = i2 - 25;
                break;
            case 1:
                i5 = i2 - 25;
                break;
            case 2:
                i6 += 32;
                i5 = i2 - 25;
                break;
            case 3:
                i6 = i1 + 32;
                break;
            case 4:
                i6 += 32;
                i5 = i2 + 25;
                break;
            case 5:
                i5 = i2 + 25;
                break;
            case 6:
                i6 -= 32;
                i5 = i2 + 25;
                break;
            case 7:
                i6 -= 32;
                break;
        }
        cameraMode = 2;
        cameraSnap = z1;
        // The glide is recomputed only when the target point changes, so repeated calls with the
        // same point keep the glide already in progress.
        if (targetX != i6 - 65 || targetY != i5 - 65) {
            // 65 is half the 130-px view, so the point ends up centred.
            targetX = i6 - 65;
            targetY = i5 - 65;
            targetX = clampInt(targetX, 0, mapWidth);
            targetY = clampInt(targetY, 0, mapHeight);
            int distX = Math.abs(targetX - cameraX);
            int distY = Math.abs(targetY - cameraY);
            // Steps are 8.8 fixed point. The longer axis moves at speed i3 and the shorter is
            // scaled to keep a straight path. For example, dx 100, dy 50 and i3 4 give stepX 1024
            // and stepY 512, that is 4 and 2 px per frame.
            if (!(distX == 0 || distY == 0)) {
                if (distX > distY) {
                    stepX = clampInt(i3, 0, distX) << 8;
                    stepY = (stepX * distY) / distX;
                } else {
                    stepY = clampInt(i3, 0, distY) << 8;
                    stepX = (stepY * distX) / distY;
                }
            } else {
                // With one axis at zero the ratio would divide by zero, so each axis is clamped on
                // its own.
                stepX = clampInt(i3, 0, distX) << 8;
                stepY = clampInt(i3, 0, distY) << 8;
            }
            if (targetX < cameraX) {
                stepX = -stepX;
            }
            if (targetY < cameraY) {
                stepY = -stepY;
            }
            stepCount = 1;
            startX = cameraX;
            startY = cameraY;
        }
    }

    public static final void updateCamera(boolean z1) {
        // cameraSnap is one-shot: it forces a jump on this call and is then cleared.
        if (cameraSnap) {
            z1 = true;
            cameraSnap = false;
        }
        if (cameraMode == 0) {
            if ((Assets.ballHolder == null || (Assets.holdTime <= 2 && MatchState.activeMode == 0)) && Assets.lastSeedTime == null) {
                cameraTarget = Assets2.ballSprite;
                cameraTargetIsPlayer = false;
            } else {
                cameraTarget = Assets.ballHolder != null ? Assets.ballHolder : Assets.lastSeedTime;
                cameraTargetIsPlayer = true;
            }
        }
        if (cameraMode == 0 || cameraMode == 1) {
            toScreen(cameraTarget.posX, cameraTarget.posY, 0);
            // In follow modes stepX and stepY are overwritten with the pointer-to-sprite offset,
            // which then limits the per-frame move. panCameraTo sets them again only when its
            // target point changes.
            stepX = projectedX - cameraTarget.drawX;
            stepY = projectedY - cameraTarget.drawY;
            targetX = projectedX - 65;
            targetY = projectedY - 65;
            if (cameraTargetIsPlayer) {
                switch (((Assets) cameraTarget).facing) {
                    case 0:
                        targetX -= 32;
                        targetY -= 25;
                        break;
                    case 1:
                        targetY -= 25;
                        break;
                    case 2:
                        targetX += 32;
                        targetY -= 25;
                        break;
                    case 3:
                        targetX += 32;
                        break;
                    case 4:
                        targetX += 32;
                        targetY += 25;
                        break;
                    case 5:
                        targetY += 25;
                        break;
                    case 6:
                        targetX -= 32;
                        targetY += 25;
                        break;
                    case 7:
                        targetX -= 32;
                        break;
                }
            }
        }
        if (z1) {
            fullRedraw = true;
            cameraX = targetX;
            cameraY = targetY;
            velX = 0;
            velY = 0;
        } else if (cameraMode == 2) {
            cameraAtTarget = false;
            // The position is start plus step times count rather than a running sum, so the 8.8
            // fractions do not pile up rounding error.
            int i1 = startX + ((stepX * stepCount) >> 8);
            int i2 = startY + ((stepY * stepCount) >> 8);
            if (projectsBetween(targetX, targetY, cameraX, cameraY, i1, i2)) {
                cameraX = targetX;
                cameraY = targetY;
            } else if (cameraX == targetX && cameraY == targetY) {
                // cameraAtTarget is set only when the camera already sits on the target.
                cameraAtTarget = true;
            } else {
                cameraX = i1;
                cameraY = i2;
                stepCount++;
            }
        } else {
            int moveX = targetX - cameraX;
            int moveY = targetY - cameraY;
            moveX = clampStep(moveX, stepX);
            moveY = clampStep(moveY, stepY);
            // If the move would reverse last frame's direction on an axis, that axis holds still
            // for one frame, which damps back-and-forth jitter.
            if ((velX > 0 && moveX < 0) || (velX < 0 && moveX > 0)) {
                moveX = 0;
            }
            if ((velY > 0 && moveY < 0) || (velY < 0 && moveY > 0)) {
                moveY = 0;
            }
            cameraX += moveX;
            cameraY += moveY;
            velX = moveX;
            velY = moveY;
        }
        // Every mode, a snap included, ends clamped to 0..mapWidth and 0..mapHeight.
        cameraX = clampInt(cameraX, 0, mapWidth);
        cameraY = clampInt(cameraY, 0, mapHeight);
        // sideStripA's draw point depends on which of four cameraX bands the view is in.
        if (cameraX < 337) {
            Assets2.sideStripA.drawX = 51;
            Assets2.sideStripA.drawY = 329;
        } else if (cameraX < 816) {
            Assets2.sideStripA.drawX = 625;
            Assets2.sideStripA.drawY = 520;
        } else if (cameraX < 1296) {
            Assets2.sideStripA.drawX = 1010;
            Assets2.sideStripA.drawY = 8;
        } else {
            Assets2.sideStripA.drawX = 1584;
            Assets2.sideStripA.drawY = 200;
        }
    }

    // Limits a camera move to the given step, plus one or two pixels.
    private static int clampStep(int i1, int i2) {
        // For example, i1 -20 with i2 5 gives -7, and i1 10 with i2 3 gives 4. A move no larger
        // than the step is returned unchanged.
        if (Math.abs(i1) > Math.abs(i2)) {
            i1 = (i1 < 0 ? -1 : 1) * (Math.abs(i2) + (Math.abs(i1) < 16 ? 1 : 2));
        }
        return i1;
    }

    private static void createTileBuffer() {
        // 144 px is 18 tiles, the most a 130-px view can touch: at x 7 it spans tiles 0 to 17.
        tileBuffer = Image.createImage(144, 144);
        tileBufferGraphics = tileBuffer.getGraphics();
    }

    // Redraws newly exposed tiles into the 144x144 wrap-around buffer and copies the 130x130 view from it.
    private static void drawMapAt(int x, int y) {
        int left = x >> 3;
        int top = y >> 3;
        int right = (x + 130) >> 3;
        int bottom = (y + 130) >> 3;
        // After a snap every visible tile is redrawn. Otherwise only the columns and rows just
        // exposed are drawn, since the rest are still in the buffer.
        if (fullRedraw) {
            fullRedraw = false;
            drawTileRange(left, top, right, bottom);
            lastMinX = left;
            lastMinY = top;
            lastMaxX = right;
            lastMaxY = bottom;
        } else {
            int first;
            int last;
            if (lastMinX != left || lastMaxX != right) {
                // Moving left draws from the new first column up to the old one; any other change
                // draws past the old last column to the new one.
                if (lastMinX >= left && lastMaxX >= right) {
                    first = left;
                    last = lastMinX - 1;
                } else {
                    first = lastMaxX + 1;
                    last = right;
                }
                // New columns cover the new row span, and new rows then cover the new column span,
                // so the corner is drawn too.
                drawTileRange(first, top, last, bottom);
                lastMinX = left;
                lastMaxX = right;
            }
            if (lastMinY != top || lastMaxY != bottom) {
                if (lastMinY >= top && lastMaxY >= bottom) {
                    first = top;
                    last = lastMinY - 1;
                } else {
                    first = lastMaxY + 1;
                    last = bottom;
                }
                drawTileRange(left, first, right, last);
                lastMinY = top;
                lastMaxY = bottom;
            }
        }
        // The view origin in the buffer is the map position mod 144. When the 130-px window
        // crosses the buffer edge it is copied in two or four pieces. For example, at x 100 it
        // copies buffer columns 100..143 (44 px) and then 0..85 (86 px).
        left = x % 144;
        top = y % 144;
        right = (x + 130) % 144;
        bottom = (y + 130) % 144;
        if (right > left) {
            if (bottom > top) {
                drawTilePart(left, top, 130, 130, 0, 0);
            } else {
                drawTilePart(left, top, 130, 130 - bottom, 0, 0);
                drawTilePart(left, 0, 130, bottom, 0, 130 - bottom);
            }
        } else if (bottom > top) {
            drawTilePart(left, top, 130 - right, 130, 0, 0);
            drawTilePart(0, top, right, 130, 130 - right, 0);
        } else {
            drawTilePart(left, top, 130 - right, 130 - bottom, 0, 0);
            drawTilePart(left, 0, 130 - right, bottom, 0, 130 - bottom);
            drawTilePart(0, top, right, 130 - bottom, 130 - right, 0);
            drawTilePart(0, 0, right, bottom, 130 - right, 130 - bottom);
        }
        // This leaves the clip on the whole view for later drawing.
        graphics.setClip(0, 0, 130, 130);
    }

    // Draws the tiles from column minCol to maxCol and row minRow to maxRow; the map is 203 tiles wide, two bytes per tile.
    private static void drawTileRange(int minCol, int minRow, int maxCol, int maxRow) {
        // pos is the byte offset of the first tile, and rowSkip skips the rest of each map row, since
        // (maxCol - minCol + 1) + (202 - maxCol + minCol) = 203 tiles.
        int pos = ((minRow * 203) + minCol) * 2;
        int rowSkip = ((202 - maxCol) + minCol) * 2;
        int bufY = (minRow << 3) % 144;
        int startBufX = (minCol << 3) % 144;
        for (int row = minRow; row <= maxRow; row++) {
            int bufX = startBufX;
            for (int col = minCol; col <= maxCol; col++) {
                int overlaySrcX;
                int overlaySrcY;
                int overlayIndex;
                byte baseCell = mapBytes[pos++];
                byte overlayCell = mapBytes[pos++];
                // The two top bits go to tileFlags, and the low six index groundTiles, laid out
                // five tiles per row. For example, index 12 sits at (16, 16).
                int baseTransform = Player2.tileFlags((baseCell & 128) != 0, (baseCell & 64) != 0);
                int baseIndex = baseCell & 63;
                int baseSrcX = (baseIndex % 5) << 3;
                int baseSrcY = (baseIndex / 5) << 3;
                // Each tile is clipped to its 8x8 cell. Without a transform the whole sheet is
                // drawn offset so that only this tile shows.
                tileBufferGraphics.setClip(bufX, bufY, 8, 8);
                if (baseTransform == 0) {
                    tileBufferGraphics.drawImage(groundTiles, bufX - baseSrcX, bufY - baseSrcY, 0);
                } else {
                    tileBufferGraphics.drawRegion(groundTiles, baseSrcX, baseSrcY, 8, 8, baseTransform, bufX, bufY, 0);
                }
                // A second byte of -1 means no overlay tile, so 0xFF can never name one. The
                // overlay sheet has seven tiles per row.
                if (overlayCell != (byte) -1) {
                    int overlayTransform = Player2.tileFlags((overlayCell & 128) != 0, (overlayCell & 64) != 0);
                    overlayIndex = overlayCell & 63;
                    overlaySrcX = (overlayIndex % 7) << 3;
                    overlaySrcY = (overlayIndex / 7) << 3;
                    if (overlayTransform == 0) {
                        tileBufferGraphics.drawImage(overlayTiles, bufX - overlaySrcX, bufY - overlaySrcY, 0);
                    } else {
                        tileBufferGraphics.drawRegion(overlayTiles, overlaySrcX, overlaySrcY, 8, 8, overlayTransform, bufX, bufY, 0);
                    }
                }
                bufX += 8;
                // Buffer positions wrap at 144, matching the modulo copy in drawMapAt.
                if (bufX >= 144) {
                    bufX -= 144;
                }
            }
            pos += rowSkip;
            bufY += 8;
            if (bufY >= 144) {
                bufY -= 144;
            }
        }
    }

    private static void drawTilePart(int srcX, int srcY, int width, int height, int destX, int destY) {
        // In activeMode 101 the map is confined to rows 12 to 117 of the view.
        if (MatchState.activeMode == 101) {
            graphics.setClip(0, 12, 130, 106);
        } else {
            graphics.setClip(0, 0, 130, 130);
        }
        graphics.clipRect(destX, destY, width, height);
        // The offset (destX - srcX, destY - srcY) puts buffer point (srcX, srcY) at view point (destX, destY).
        graphics.drawImage(tileBuffer, destX - srcX, destY - srcY, 0);
    }

    /**
     * This builds eight pixel blocks for composeBlocks. Blocks 1 and 5 are 9x7 cut-outs of
     * pickedTeamIcons scaled to 18x14. Blocks 3 and 7 are names rendered with the first pixel of
     * the cut-out before them. Blocks 0, 2, 4 and 6 are empty {0, 0, 1} blocks.
     */
    static final void buildTifoImages() {
        int[] nameBlock;
        int[][] iArr = new int[8][];
        int[] iArr2 = new int[3];
        iArr2[0] = 0;
        iArr2[1] = 0;
        iArr2[2] = 1;
        iArr[0] = iArr2;
        // 66 is the 9 x 7 pixels plus the width, height and trailing value that scaleImage
        // expects.
        iArr2 = new int[66];
        iArr2[63] = 9;
        iArr2[64] = 7;
        iArr2[65] = 1;
        iArr[1] = iArr2;
        pickedTeamIcons.getRGB(iArr[1], 0, 9, 0, 0, 9, 7);
        iArr[1] = scaleImage(iArr[1], 2);
        int[] iArr3 = new int[3];
        iArr3[0] = 0;
        iArr3[1] = 0;
        iArr3[2] = 1;
        iArr[2] = iArr3;
        int i2 = iArr[1][0];
        // When matchType is not 0, the name index goes through slotTeams first.
        if (matchType == 0) {
            nameBlock = renderText(teamCodes[matchTeams[0]], 3, 1, i2);
        } else {
            nameBlock = renderText(teamCodes[slotTeams[matchTeams[0]]], 3, 1, i2);
        }
        iArr[3] = nameBlock;
        iArr3 = new int[3];
        iArr3[0] = 0;
        iArr3[1] = 0;
        iArr3[2] = 1;
        iArr[4] = iArr3;
        iArr2 = new int[66];
        iArr2[63] = 9;
        iArr2[64] = 7;
        iArr2[65] = 1;
        iArr[5] = iArr2;
        pickedTeamIcons.getRGB(iArr[5], 0, 9, 0, 7, 9, 7);
        iArr[5] = scaleImage(iArr[5], 2);
        iArr3 = new int[3];
        iArr3[0] = 0;
        iArr3[1] = 0;
        iArr3[2] = 1;
        iArr[6] = iArr3;
        int i3 = iArr[5][0];
        if (matchType == 0) {
            nameBlock = renderText(teamCodes[matchTeams[1]], 7, 1, i3);
        } else {
            nameBlock = renderText(teamCodes[slotTeams[matchTeams[1]]], 7, 1, i3);
        }
        iArr[7] = nameBlock;
        composeBlocks(iArr);
        selectMapRange(0, 2);
    }

    // Enlarges a pixel block by the given factor; the last three entries hold width, height and the source's last value.
    static final int[] scaleImage(int[] pixels, int factor) {
        readBlockSize(pixels);
        // After readBlockSize, mapCols and mapRows give the source size. For example, 9x7 at factor
        // 2 gives 18x14, which is 252 pixels plus 3 trailer entries.
        int outW = mapCols * factor;
        int outH = mapRows * factor;
        int[] scaled = new int[((outW * outH) + 3)];
        scaled[outW * outH] = outW;
        scaled[(outW * outH) + 1] = outH;
        scaled[(outW * outH) + 2] = pixels[pixels.length - 1];
        for (int srcY = 0; srcY < mapRows; srcY++) {
            for (int srcX = 0; srcX < mapCols; srcX++) {
                int pixel = pixels[srcX + (srcY * mapCols)];
                int outX = srcX * factor;
                int outY = srcY * factor;
                // Each source pixel fills a factor x factor square.
                for (int dy = 0; dy < factor; dy++) {
                    for (int dx = 0; dx < factor; dx++) {
                        scaled[(outX + dx) + ((outY + dy) * outW)] = pixel;
                    }
                }
            }
        }
        return scaled;
    }
  
  // /////////////////////////////////////////////////////////
  // TILE
  // /////////////////////////////////////////////////////////
  
  /**
   * Create image of each tile color and its variants, and compress the maps.
   */
  final static void composeBlocks(int palettes[][]) {
    int colorCount;
    int mapNum;
    final int max_map_colors = 20;
    int tmp[] = new int[max_map_colors];
    // collect colors
    // compress the cached maps
    for (colorCount = 0, mapNum = 0; mapNum < 8; ++mapNum) {
      readBlockSize(palettes[mapNum]);
      mapCache[mapNum] = new byte[(mapCols * mapRows + 3)];
      mapCache[mapNum][mapCols * mapRows] = (byte) mapCols;
      mapCache[mapNum][mapCols * mapRows + 1] = (byte) mapRows;
      mapCache[mapNum][mapCols * mapRows + 2] = (byte) palettes[mapNum][palettes[mapNum].length-1];
      for (int y = 0; y < mapRows; ++y) {
        for (int x = 0; x < mapCols; ++x) {
          int newCol;
          if (((newCol = palettes[mapNum][x + y * mapCols]) & 0xff000000) == 0) {
            mapCache[mapNum][x + y * mapCols] = -1;
            continue;
          }
          if (colorCount == 0) {
            tmp[colorCount] = newCol;
            mapCache[mapNum][x + y * mapCols] = (byte) (colorCount++);
            continue;
          }
          int index = 0;
          for (; index < colorCount && tmp[index] != newCol; ++index) {
          }
          if (index >= max_map_colors) {
            continue;
          }
          if (index >= colorCount) {
            tmp[index] = newCol;
            colorCount++;
          }
          mapCache[mapNum][x + y * mapCols] = (byte) index;
        }
      }
    }
    int tile_surface[] = new int[tileIndexMap.length];
    // create tile frames
    tileImages = new Image[colorCount * 3];
    for (int color = 0; color < colorCount; ++color) {
      applyTileColor(tile_surface, tmp[color]);
      // One 21x4 image per colour holds three 7x4 variants side by side. frames[colour * 3 +
      // variant] matches the cell encoding that drawTifo reads. tileIndexMap must hold at least
      // 84 entries.
      Image image = Image.createRGBImage(tile_surface, 21, 4, true);
      for (int frame = 0; frame < 3; ++frame) {
        tileImages[color * 3 + frame] = Image.createImage(image, frame * 7, 0, 7, 4, 0);
      }
    }
    // clear buffers
    tileIndexMap = null;
    tileAlphas = null;
  }
  
  /**
   * Render text.
   */
  final static int[] renderText(String text, int indx, int maxWidth,
      int color) {
    text = text.toUpperCase();
    int pixels[];
    // total text width
    int textW = measureText(text, 0);
    // image width
    int imgW = (textW < 9 ? 9 : textW) + 2;
    // With the 11-pixel glyph height, imgH is 14. imgW is at least 11; for example, text 30 pixels
    // wide gives 32.
    int imgH = ((byte) 7 > glyphHeights[0]?7:glyphHeights[0]) + 3;
    pixels = new int[imgW * imgH + 3];
    // The pixels are followed by width, height and maxWidth, so callers read the size from the
    // last three entries.
    pixels[(imgW) * (imgH)] = imgW;
    pixels[(imgW) * (imgH) + 1] = imgH;
    pixels[(imgW) * (imgH) + 2] = maxWidth;
    int textY = imgH / 2 - glyphHeights[0] / 2;
    int xOffs = imgW / 2 - textW / 2;
    Image textImage = Image.createImage(imgW, imgH);
    Graphics g = textImage.getGraphics();
    color &= 0xffffff;
    if ((color & 0xff) > 200 && (color & 0xff) > 200
        && (color & 0xff) > 200) {
      color = 16515588;
    }
    g.setColor(color);
    g.fillRect(0, 0, imgW, imgH);
    // The clip limits each drawImage to one glyph height of the vertical font strip, which is
    // drawn shifted up by the glyph's index.
    g.setClip(xOffs, textY, imgW, glyphHeights[0]);
    int glyphIndex;
    final int length = text.length();
    for (int n = 0; n < length; ++n) {
      char c = text.charAt(n);
      if ((glyphIndex = charIndex(c)) == -1) {
        if ((glyphIndex = ":.-',%#?\u00bf/()@\u00a9!\u00a1".indexOf(c)) == -1) {
          // A character found neither by charIndex nor in the punctuation list only advances by a
          // space.
          xOffs += spaceAdvance[0];
        } else {
          g.drawImage(fontImages[0], xOffs, textY - (36 + glyphIndex) * glyphHeights[0], 20);
          xOffs += glyphWidths[0][36 + glyphIndex] + 1;
        }
      } else {
        g.drawImage(fontImages[0], xOffs, textY - glyphIndex * glyphHeights[0], 20);
        xOffs += glyphWidths[0][glyphIndex] + glyphGaps[0];
      }
    }
    textImage.getRGB(pixels, 0, imgW, 0, 0, imgW, imgH);
    return pixels;
  }
  
  // ////////////////////////////////////////////////////////
  // MAP RENDERING
  // ////////////////////////////////////////////////////////
  
  final static void advanceTifo() {
    // return if map is not expired
    if (gameTime < mapExpiry && mapCols != 0 && mapRows != 0) {
      return;
    }
    int next = nextMapIndex(); // index of the next map
    // move onto next map if transition is finished
    if (processCellQueue(mapCache[next], mapCache[next][mapCache[next].length-1])) {
      // The next change starts 50 units of gameTime after this one ends.
      mapExpiry = gameTime + 50;
      currentMap = next;
      // prepare the transition to the following map
      prepareMapCells(mapCache[currentMap]);
    }
  }
  
  /**
   * Load new cached map.
   */
  final static void showTifoImage(byte[] mapData) {
    prepareMapCells(mapData);
    // Here x counts rows and y counts columns. Cells outside the map's size are cleared.
    for (int x = 0; x < 20; ++x) {
      for (int y = 0; y < 50; ++y) {
        if (y < mapCols && x < mapRows) {
          setCell(y, x, mapData[y + x * mapCols]);
        } else {
          setCell(y, x, -1);
        }
      }
    }
  }
  
  /**
   * Set which maps to move between.
   */
  final static void selectMapRange(int baseIndex, int rangeLen) {
    // The first map is shown whole at once, and changes start after 50 units of gameTime.
    mapExpiry = gameTime + 50;
    currentMap = firstMap = baseIndex;
    mapRangeLength = rangeLen;
    showTifoImage(mapCache[currentMap]);
  }
  
  final static void readBlockSize(int map[]) {
		mapCols = map[map.length - 3];
		mapRows = map[map.length - 2];
	}
  final static void prepareMapCells(byte newMap[]) {
    mapCols = newMap[newMap.length - 3];
    mapRows = newMap[newMap.length - 2];
    byte oldMap[];
    if ((oldMap = mapCache[nextMapIndex()]) == null) {
      return;
    }
    // The queue covers the larger width and the larger height of this map and the map after it.
    // That way cells used only by the larger map are cleared during the change. If the following
    // map is not cached, the queue is left as it was.
    int w = oldMap[oldMap.length - 3];
    int h = oldMap[oldMap.length - 2];
    w = (w < mapCols) ? mapCols : w;
    h = (h < mapRows) ? mapRows : h;
    cellCount = w * h;
    // queue every cell; processCellQueue picks them in random order
    for (short i = 0; i < cellCount; ++i) {
      // Cells are packed as x << 8 | y, so both must stay below 256. w * h must not exceed 1000,
      // the size of cellOrder. setCell also needs x below 50 and y below 20.
      cellOrder[i] = (short) ((i % w) << 8 | (((i / w) & 0xff)));
    }
  }
  
  /**
   * Cycles through firstMap to firstMap + mapRangeLength - 1. With firstMap 2 and mapRangeLength 3 the
   * order is 2, 3, 4, 2.
   */
  final static int nextMapIndex() {
    return ((currentMap < firstMap + mapRangeLength - 1) ? (currentMap + 1) : firstMap);
  }
  
  /**
   * Only op 1 animates. Each call replaces up to 30 queued cells chosen at random, and the call
   * returns true once the queue is empty. Any other op returns false, so advanceTifo keeps the
   * current map.
   */
  final static boolean processCellQueue(byte newMap[], int op) {
    if (op == 1) {
      byte w = newMap[newMap.length - 3];
      byte h = newMap[newMap.length - 2];
      for (int n = 0; n < 30; ++n) {
        if (cellCount <= 0) {
          return true;
        }
        int pick = randomRange(0, cellCount - 1);
        int x = (cellOrder[pick] >> 8) & 0xff;
        int y = (cellOrder[pick] & 0xff);
        if (x < w && y < h) {
          setCell(x, y, newMap[x + y * w]);
        } else {
          setCell(x, y, -1);
        }
        // Shifting the tail down keeps the unpicked cells contiguous in the first cellCount
        // entries.
        for (int j = pick + 1; j < cellCount; ++j) {
          cellOrder[j - 1] = cellOrder[j];
        }
        --cellCount;
      }
    }
    return false;
  }
  
  final static void setCell(int tile, int frame, int pal) {
    int side = 0;
    if (pal != -1) {
      side = randomRange(0, 2);
      pal = (side << 5) | (pal);
    }
    // tileCells is 20 rows of 50 cells, where tile is the column and frame the row. A filled cell
    // stores a variant from randomRange(0, 2) shifted left by 5, above a colour index below 32.
    tileCells[tile + frame * 50] = (byte) pal;
  }
  
  final static void drawTifo(int x, int y) {
    for (int n = 0; n < 20; ++n) {
      int cx = x + 3 * n;
      int cy = y + 3 * n;
      final int rowOffset = n * 50;
      for (int col = 0; col < 50; ++col) {
        byte index;
        if ((index = tileCells[col + rowOffset]) == -1) {
          continue;
        }
        // Isometric layout: each row moves 3 right and 3 down, and each column moves 6 right and 2
        // up. Row 1, column 2 lands at (x + 15, y - 1).
        int px = cx + 6 * col;
        int py = cy - 2 * col;
        // In mode 101 only tiles overlapping x 0..129 and y 12..117 are drawn. Other modes skip
        // the horizontal test and keep any tile overlapping y 0..129.
        if ((px + 7) < 0 || px >= 130 || py + 4 < 12 || py >= 118) {
          if ((MatchState.activeMode == 101)
              || py + 4 < 0 || py >= 130) {
            continue;
          }
        }
        graphics.drawImage(
            tileImages[((index & 31) >> 0) * 3
                + ((index & 224) >> 5)], px, py,
            Graphics.LEFT | Graphics.TOP);
      }
    }
  }
  
  /**
   * Load the tile sheet from a resource file.
   */
  final static void loadTileSheet(String fileName)
      throws Exception {
    // The lookup goes through String's class, so a name without a leading slash is resolved
    // relative to the java.lang package.
    InputStream inputStream = fileName.getClass().getResourceAsStream(
        fileName);
    DataInputStream dataInputStream = new DataInputStream(inputStream);
    dataInputStream.skipBytes(4);
    int tile_width = dataInputStream.readUnsignedShort();
    int tile_height = dataInputStream.readUnsignedShort();
    int value = dataInputStream.skipBytes(1);
    value = dataInputStream.readUnsignedByte();
    int shift = value;
    // This is a mask of the low shift bits; shift 3 gives 7.
    int indexMask = 255 >> (8 - shift);
    int transparency = dataInputStream.readInt();
    value = dataInputStream.skipBytes(1);
    value = dataInputStream.readUnsignedByte();
    int numAlphaSamples = value;
    int alphaBuckets[] = new int[numAlphaSamples];
    int maxAlpha = 0;
    for (int n = 0; n < numAlphaSamples; n++) {
      int pixel = dataInputStream.readInt();
      int alpha;
      if ((pixel & 0xff000000) == 0) {
        alpha = (-1);
      } else {
        // The green channel of each palette entry is used as the pixel's shade.
        alpha = (pixel & 0xff00) >> 8;
        if (maxAlpha < alpha) {
          maxAlpha = alpha;
        }
      }
      alphaBuckets[n] = alpha;
    }
    tileAlphas = new int[numAlphaSamples];
    for (int n = 0; n < numAlphaSamples; n++) {
      if (alphaBuckets[n] == -1) {
        tileAlphas[n] = -1;
      } else {
        // Shades are scaled so the brightest entry becomes 256, which applyTileColor treats as
        // full colour. Green 128 with a maximum of 192 gives 170.
        tileAlphas[n] = (alphaBuckets[n] << 8) / maxAlpha;
      }
    }
    int totalTiles = tile_width * tile_height;
    tileIndexMap = new int[totalTiles];
    int idx = 0;
    while (idx < totalTiles) {
      int b = dataInputStream.readUnsignedByte() & 0xff;
      int color_segment = b;
      int segLength = (color_segment >> shift) + 1;
      int runEnd = idx + segLength;
      while (idx < runEnd) {
        // Each byte is one run: the low shift bits give the palette index and the remaining bits
        // give the run length minus one. With shift 3, byte 43 fills 6 pixels with index 3. A run
        // must not go past totalTiles.
        tileIndexMap[idx++] = color_segment & indexMask;
      }
    }
    dataInputStream.close();
  }
  
  /**
   * Tint the tile with a color, scaled by the shade of each pixel.
   */
  final static void applyTileColor(int tileColors[], int tileColor) {
    for (int n = 0; n < tileColors.length; ++n) {
      int alpha;
      if ((alpha = tileAlphas[tileIndexMap[n]]) != -1) {
        // Red and blue are scaled in a single multiply. The mask after the shift removes the bits
        // that red leaves in the green byte. Shade 256 keeps the colour and 128 halves each
        // channel.
        final int red = (tileColor & 0xff00ff) * alpha >> 8 & 0xff00ff;
        final int green = (tileColor & 0xff00) * alpha >> 8;
        tileColors[n] = 255 << 24 | red | green;
      } else {
        tileColors[n] = 0;
      }
    }
  }
  
  // /////////////////////////////////////////////////////////
  // TRANSITION ANIMATIONS
  // /////////////////////////////////////////////////////////
  
  /**
   * Move the crowd animation to a new random position.
   */
  final static void moveCrowdSprite() {
    if (gameTime < nextCrowdMove) {
      return;
    }
    // In mode 101 with room below the view, the crowd jumps to a random point in the 130x130 view.
    // The next move is scheduled only when projectedX and projectedY land in the accepted window;
    // otherwise another point is tried on the next call.
    if (MatchState.activeMode == 101 && ((cameraY + 130) < 320)) {
      Assets2.crowdSprite.drawX = randomRange(cameraX, cameraX + 130 - 1);
      Assets2.crowdSprite.drawY = randomRange(cameraY, cameraY + 130 - 1);
      toWorld(Assets2.crowdSprite.drawX, Assets2.crowdSprite.drawY);
      if (projectedX > -528 && projectedX < 528
          && projectedY > -672 && projectedY < -426) {
        nextCrowdMove = gameTime + randomRange(1, 5);
        Assets2.crowdSprite.setAnimation(0, true);
        return;
      }
    } else {
      int first;
      int count;
      if (MatchState.activeMode == 101) {
        first = 0;
        count = 3;
      } else if (cameraX < 337) {
        first = 24;
        count = 8;
      } else if (cameraX < 816) {
        first = 3;
        count = 9;
      } else if (cameraX < 1296) {
        first = 18;
        count = 6;
      } else {
        first = 12;
        count = 6;
      }
      final int point = randomRange(first, first + count - 1);
      // crowdPositions holds x, y pairs. The mode and cameraX bands choose points 0-2, 24-31, 3-11,
      // 18-23 or 12-17, so it needs at least 32 points.
      Assets2.crowdSprite.drawX = crowdPositions[point * 2 + 0];
      Assets2.crowdSprite.drawY = crowdPositions[point * 2 + 1];
      nextCrowdMove = gameTime + randomRange(1, 5);
      Assets2.crowdSprite.setAnimation(0, true);
    }
  }
  
  /**
   * Init swaying particle animation.
   */
  final static void initParticles() {
    for (int n = 0; n < particleCount; ++n) {
      // nextInt() % 100 ranges from -99 to 99. Positions therefore start between -128 and 128,
      // particleFallSpeed between 1 and 11, and particleDrift between -1 and 7.
      particleX[n] = (short) ((random.nextInt() % 100) * 130 / 100);
      particleY[n] = (short) ((random.nextInt() % 100) * 130 / 100);
      particleFallSpeed[n] = (byte) (6 + (random.nextInt() % 100) * 6 / 100);
      particleDrift[n] = (byte) (3 + (random.nextInt() % 100) * 5 / 100);
      particleColors[n] = randomRange(0, 0xffffff);
    }
  }
  
  /**
   * Render and update swaying particle animation.
   */
  final static void updateParticles() {
    int digits;
    if (swayTimer > 1) {
      swayTimer--;
    } else {
      // Each sway lasts 121 to 279 frames, and swayX is between -9 and 9.
      swayTimer = 200 + (random.nextInt() % 100) * 80 / 100;
      swayX = (random.nextInt() % 100) / 10;
    }
    for (int n = digits = 0; n < particleCount; ++n) {
      if (n % 9 == 0) {
        // One random int supplies the digits for nine particles. A negative int gives negative
        // digits, which count as below 2 and slow the particle.
        digits = random.nextInt();
      }
      particleY[n] += particleFallSpeed[n];
      if (particleY[n] > 130) {
        particleY[n] = 0;
      }
      particleX[n] += particleDrift[n] + swayX;
      if (particleX[n] > 130) {
        particleX[n] = 0;
      }
      if (particleX[n] < 0) {
        particleX[n] += 130;
      }
      int digit = digits % 10;
      digits /= 10;
      if (digit > 8) {
        ++particleDrift[n];
      }
      if (digit < 2) {
        --particleDrift[n];
      }
      if (particleDrift[n] < 0) {
        particleDrift[n] = 0;
      }
      // A speed above 5 drops back to 4, and a speed below 0 stops at 0.
      if (particleDrift[n] > 5) {
        particleDrift[n] = 4;
      }
      graphics.setColor(particleColors[n]);
      final int w = randomRange(1, 4);
      final int h = randomRange(1, 4);
      graphics.fillRect(particleX[n], particleY[n], w, h);
    }
  }
  
  // //////////////////////////////////////////////////
  // GAME FRAME
  // //////////////////////////////////////////////////
  
  private static void renderGameFrame() {
    beginRecording();
    Assets2.visibleCount = 0;
    int ballX = 0;
    int ballY = 0;
    int k3;
    Assets2 ent;
    // sort visible entities by depth
    for (k3 = 0; k3 < Assets2.entityCount; ++k3) {
      ent = Assets2.entities[k3];
      if (ent.drawMode == 3) {
        continue;
      }
      ent.project(cameraX, cameraY);
      // The ball stays in the list even when not visible, so its projection still reaches the
      // shadow.
      if (!ent.visible && ent.category != 2) {
        continue;
      }
      if (ent.drawMode == 2) {
        if (!stageLoading) {
          // drawMode 2 entities are drawn immediately, behind everything sorted. drawMode 3
          // entities are neither drawn nor updated.
          ent.draw(graphics, cameraX, cameraY);
        }
      } else {
        if (ent.category == 2) {
          ballX = ent.drawX;
          ballY = ent.drawY;
          ent.drawX = Assets2.ballDrawX;
          ent.drawY = Assets2.ballDrawY;
          if (Assets.nudgeBall) {
            --ent.drawY;
          }
        }
        Assets player;
        // In playMode 1 or 2, a category 0 entity with info.state 1 and a non-zero actionTimer is
        // left out of the frame.
        if ((playMode != 2 && playMode != 1)
            || ent.category != 0
            || (player = ((Assets) ent)).owner.controlledBy != 1
            || player.actionTimer == 0) {
          int i1 = 0;
          // Inserting by screenY keeps drawOrder sorted, so entities lower on screen are drawn
          // later. An entity with equal screenY goes ahead of those already placed. drawOrder
          // needs room for every entity.
          while (i1 < Assets2.visibleCount && Assets2.drawOrder[i1].drawY < ent.drawY) {
            ++i1;
          }
          for (int i2 = Assets2.visibleCount; i2 > i1; --i2) {
            Assets2.drawOrder[i2] = Assets2.drawOrder[i2 - 1];
          }
          Assets2.drawOrder[i1] = ent;
          ++Assets2.visibleCount;
        }
      }
    }
    // the shadow takes the ball's projected position
    Assets2.shadow.drawX = ballX;
    Assets2.shadow.drawY = ballY;
    // Beyond ±135168 in posX, the entry at ballIndex is dropped and Assets2.shadow is placed at
    // goalIndex, shifting the entries between them. Which side of the goal it ends up on follows
    // shadowInFront(), and the count is unchanged.
    if (Assets2.shadow.posX > Assets.GOAL_X || Assets2.shadow.posX < -Assets.GOAL_X) {
      int goalIndex = -1;
      int ballIndex = -1;
      for (int pos = 0; pos < Assets2.visibleCount; ++pos) {
        ent = Assets2.drawOrder[pos];
        if (ent.category == 3) {
          goalIndex = pos;
        } else if (ent.category == 2) {
          ballIndex = pos;
        }
      }
      if (goalIndex != -1 && ballIndex != -1) {
        if (goalIndex < ballIndex) {
          if (!Assets2.shadowInFront()) {
            for (int x = ballIndex; x > goalIndex; --x) {
              Assets2.drawOrder[x] = Assets2.drawOrder[x - 1];
            }
            Assets2.drawOrder[goalIndex] = Assets2.shadow;
          }
        } else if (Assets2.shadowInFront()) {
          for (int k = ballIndex; k < goalIndex; ++k) {
            Assets2.drawOrder[k] = Assets2.drawOrder[k + 1];
          }
          Assets2.drawOrder[goalIndex] = Assets2.shadow;
        }
      }
    }
    // draw the aim marker
    if (barVisible) {
      int aimX = MatchState.currentTeam.attacksRight ? Assets.GOAL_X : -Assets.GOAL_X;
      // aimY moves from aimMinY to aimMaxY as aimMarkerX goes from aimBarX to aimBarX + 36;
      // halfway gives the midpoint.
      int aimY = Assets.aimMinY
          + ((Assets.aimMaxY - Assets.aimMinY) * (aimMarkerX - aimBarX))
          / 36;
      Assets2.aimMarker.setAnimation(MatchState.currentTeam.attacksRight ? 23
          : 24, true);
      toScreen(aimX, aimY, 0);
      Assets2.aimMarker.drawX = projectedX;
      Assets2.aimMarker.drawY = projectedY;
      if (!stageLoading) {
        Assets2.aimMarker.draw(graphics, cameraX, cameraY);
      }
    }
    // draw trajectory points
    for (k3 = 0; k3 < Assets2.visibleCount; ++k3) {
      if (Assets2.drawOrder[k3].category == 2
          && ((Assets2.showTrajectory && powerActive && Assets.humanPlayer.owner.control == 0) || dialogOpen)) {
        Assets2.drawingTrajectory = true;
        ent = Assets2.drawOrder[k3];
        int savedX = ent.posX;
        int savedY = ent.posY;
        int savedZ = ent.posZ;
        int savedFrame = ent.animFrame;
        int savedDelay = ent.animDelay;
        for (int point = 0; point < Assets2.trajectoryLength; ++point) {
          if (Assets2.trajectoryResult == 7) {
            break;
          }
          ent.posX = Assets2.trajectory[point * Assets2.trajectoryStride];
          ent.posY = Assets2.trajectory[point * Assets2.trajectoryStride + 1];
          ent.posZ = Assets2.trajectory[point * Assets2.trajectoryStride + 2];
          if ((Assets2.trajectoryResult == 9 && (Assets.humanPlayer.flags & 2) != 0)
              || (Assets2.trajectoryResult == 1 && (Assets.humanPlayer.flags & 8) != 0)
              || (Assets2.trajectoryResult == 2 && (Assets.humanPlayer.flags & 4) != 0)
              || (Assets.target != null && (Assets.target.flags & 1) != 0)
              || dialogOpen) {
            // Points use animations numbered downward from the end of the trajectory: from 5
            // onward in the highlighted cases, from 1 onward otherwise.
            ent.setAnimation((5 + Assets2.trajectoryLength - point - 1), true);
          } else {
            ent.setAnimation((1 + Assets2.trajectoryLength - point - 1), true);
          }
          ent.project(cameraX, cameraY);
          if (!stageLoading) {
            ent.draw(graphics, cameraX, cameraY);
          }
        }
        ent.posX = savedX;
        ent.posY = savedY;
        ent.posZ = savedZ;
        ent.setAnimation(0, true);
        // animFrame and animDelay are written back after setAnimation, so the saved values are the
        // ones that remain.
        ent.animFrame = savedFrame;
        ent.animDelay = savedDelay;
        ent.project(cameraX, cameraY);
        Assets2.drawingTrajectory = false;
      }
      // stageLoading only suppresses drawing; entities still move and update.
      if (!stageLoading) {
        Assets2.drawOrder[k3].draw(graphics, cameraX, cameraY);
      }
    }
    // render dialog
    if (dialogOpen) {
      if (!stageLoading) {
        Assets2.popup.draw(graphics, cameraX, cameraY);
      }
      Assets2.popup.animate();
      if (Assets2.popup.finished) {
        dialogOpen = false;
      }
    }
    // update entities; a fast ball is updated every few frames
    if (drawingFrame) {
      for (k3 = 0; k3 < Assets2.entityCount; ++k3) {
        Assets2 entity = Assets2.entities[k3];
        if (entity.category == 2) {
          int speedSum = Math.abs(entity.velX) + Math.abs(entity.velY)
              + Math.abs(entity.velZ);
          if (speedSum > 1024) {
            speedSum = 1024;
          }
          // speedSum is capped at 1024, so speed runs from -6 to 10. Below 192 (speed 8 or more)
          // the ball is not updated here; at 512 (speed 2) it is updated every third frame, and at
          // 1024 every frame. moveCounter is shared by all balls.
          int speed = (10 - (speedSum >> 6));
          if (moveCounter++ < speed || speed >= 8) {
            continue;
          }
          moveCounter = 0;
          entity.animate();
        } else if (entity.drawMode != 3) {
          entity.animate();
        }
      }
    }
    endRecording();
    if (MatchState.activeMode == 101 || MatchState.activeMode == 1
        || MatchState.animateCrowd) {
      Assets2.crowdSprite.animate();
    }
  }
  
  private static void drawCornerIcon() {
    if (MatchState.activeMode != 101
        && MatchState.activeMode != 102
        && MatchState.activeMode != 103
        && MatchState.activeMode != 9
        && (MatchState.activeMode != 1 || MatchState.stateStep != 0)
        && playMode != 6) {
      // Drawn rotated 180 degrees (transform 3) in the bottom-right corner. This is skipped in
      // modes 101, 102, 103 and 9, in phase 0 of mode 1 (the goal celebration), and in playMode 6.
      graphics.drawRegion(Player2.sheets[1], 70, 14, 7, 4, 3, 122, 125, 0);
      return;
    }
  }

	private static void drawOverlay() {
		drawAimBar();
		drawMeter();
		if (playMode == 6) {
			graphics.setColor(0);
			graphics.fillRect(0, 118, 130, 12);
			// The footer text switches once mainMenuChoice reaches 2.
			drawText(graphics, texts[mainMenuChoice < 2 ? 45 : 46], 127, 123, 1, 2, 0);
			drawText(graphics, texts[145], 3, 123, 1, 0, 0);
		}
		if (playMode != 2 && playMode != 6) {
			// The HUD redraw is off by default for these modes. Only the default case, or case 9
			// on its first tick, turns it back on.
			redrawHud = false;
			switch (MatchState.activeMode) {
				case 1: {
					moveCrowdSprite();

					if (MatchState.timer <= 100) {
						drawIcon();
					}
					break;
				}
				case 2: {
					if (MatchState.stateStep == 3) {
						drawTeamVersus();
					}
					break;
				}
				case 3: {
					if (MatchState.stateStep == 3) {
						drawPendingText(texts[136], statPossession);
					}
					if (MatchState.timer <= 250) {
						drawSlideBanner(texts[99]);
					}
					break;
				}
				case 4: {
					if (MatchState.stateStep == 3) {
						drawPendingText(new StringBuffer().append(texts[129]).append(' ')
								.append(texts[130]).toString(), alignLeft);
					}

					if (MatchState.timer <= 250) {
						drawSlideBanner(texts[96]);
					}
					break;
				}
				case 5: {
					if (MatchState.stateStep == 3) {
						drawPendingText(texts[97], alignCenter);
					}

					if (MatchState.timer <= 250) {
						drawSlideBanner(texts[97]);
					}
					break;
				}
				case 6: {
					if (MatchState.stateStep == 3) {
						drawPendingText(texts[98], alignRight);
					}

					if (MatchState.timer <= 250) {
						drawSlideBanner(texts[101]);
					}
					break;
				}
				case 7: {
					if (MatchState.stateStep == 3) {
						drawPendingText(texts[98], alignRight);
					}

					if (MatchState.timer <= 250) {
						drawSlideBanner(texts[102]);
					}
					break;
				}
				case 8: {
					// aimSide 0 draws no aim marker.
					if (MatchState.stateStep == 3 && MatchState.kickingSide == 1) {
						final Assets player = MatchState.homeTeam.squad[0];

						if (MatchState.aimSide == -1) {
							// The marker sits 7680 world units above the first player (below it
							// for aimSide 1). Its screen position is read from projectedX and
							// projectedY right after the camera call.
							toScreen(player.posX, player.posY - 7680, 0);
							Assets2.aimMarker.drawX = projectedX;
							Assets2.aimMarker.drawY = projectedY;
							// The overlay flag is held only for this one draw and is cleared
							// straight after.
							Assets2.aimMarker.overlay = true;
							Assets2.aimMarker.setAnimation(23, true);
							Assets2.aimMarker.draw(graphics, cameraX, cameraY);
							Assets2.aimMarker.overlay = false;
						} else if (MatchState.aimSide == 1) {

							toScreen(player.posX, player.posY + 7680, 0);
							Assets2.aimMarker.drawX = projectedX;
							Assets2.aimMarker.drawY = projectedY;
							Assets2.aimMarker.overlay = true;
							Assets2.aimMarker.setAnimation(24, true);
							Assets2.aimMarker.draw(graphics, cameraX, cameraY);
							Assets2.aimMarker.overlay = false;
						}
					}
					if (MatchState.timer <= 245) {
						if (matchPeriod == 99 && MatchState.attemptCount != 0) {
							drawFilledBox(16, 80, 98, 30, 6710886, 1);
							drawFilledBox(16, 109, 98, 10, 0, 1);
							graphics.setClip(0, 0, 130, 130);
							graphics.setColor(3355443);
							graphics.drawLine(36, 95, 112, 95);

							for (int column = 0; column < 5; column++) {
								graphics.drawLine(36 + 15 * column, 81, 36 + 15 * column, 108);
							}

							drawSideIcon(0, 23, 85);
							drawIconBorder(graphics, 0, 23, 85);
							drawSideIcon(1, 23, 98);
							drawIconBorder(graphics, 1, 23, 98);
							drawText(graphics, texts[100], 65, 112, 1, 1, 0);

							// one mark per attempt, two rows of up to five columns
							for (int attempt = 0; attempt < (MatchState.attemptCount - 1) % 10 + 1; attempt++) {
								// Consecutive attempts fill a column top then bottom before moving
								// right. For example, attempt 3 lands at column 1, row 1, so x =
								// 53 and y = 97.
								int x = 36 + 15 * (attempt / 2) + 2;
								int y = 80 + 15 * (attempt % 2) + 2;

								if (MatchState.attemptResults[attempt]) {
									graphics.setColor(16758054);
									graphics.drawArc(x, y, 10, 10, 0, 360);
								} else {
									graphics.setColor(16777215);
									graphics.drawLine(x, y, x + 10, y + 10);
									graphics.drawLine(x + 10, y, x, y + 10);
								}
							}

						} else {
							graphics.setColor(0);
							drawSlideBanner(texts[100]);
						}
					}
					break;
				}
				case 9: {
					if (MatchState.timer == 1) {
						redrawHud = true;
					}

					if (state == 5) {
						drawMapAt(cameraX, cameraY);
						renderGameFrame();
					}

					if (MatchState.timer < 55) {
						drawTeamVersus();
					} else if (MatchState.timer == 55) {
						resetCounters();
					} else {
						translateView(0, 7);
						drawSlideBar(84, 31, 80, 8355711);

						if (overlayTick > 3 && overlayTick < 75) {
							textLineCount = countLines(currentText);

							// Text longer than three lines scrolls through the extra lines instead
							// of being wrapped.
							if (textLineCount > 3) {
								drawScrollingText(currentText, 30, 88, 80, 3, 4, textLineCount - 3);
							} else {
								drawWrappedText(currentText, 30, 88, 7, 1, 0, 0, -1);
							}

							drawCursor(1, 78, 0);
						}

						translateView(0, -7);
					}
					break;
				}
				case 101:
				case 102: {
					if (MatchState.activeMode == 101) {
						moveCrowdSprite();
						advanceTifo();
						drawTifo(360 - cameraX, 72 - cameraY);
						drawBand(104, true);
						graphics.setClip(0, 12, 130, 106);
						updateParticles();
					}

					// Modes 101 and 102 share this case, so the panel index is 0 or 1. Only 101
					// also redraws the map and particles behind it.
					drawMatchIntro(MatchState.activeMode - 101);
					break;
				}
				case 103: {
					moveCrowdSprite();
					advanceTifo();
					drawTifo(360 - cameraX, 72 - cameraY);
					graphics.setClip(0, 0, 130, 130);
					updateParticles();
					drawBand(104, true);
					translateView(0, 7);
					drawSlideBar(72, 28, 7 * 8 - 1, 8355711);

					if (overlayTick > 3 && overlayTick < 50) {
						if (overlayTick < 30) {
							graphics.setClip(0, 74, 130, 26);
							graphics.setColor(8355711);
							graphics.fillRect(0, 74, 130, 26);
							labelY = 76;
							textLineCount = countLines(currentText);

							if (textLineCount > 3) {
								drawScrollingText(currentText, 30, 76, 7 * 8 - 1, 3, 4, textLineCount - 3);
							} else {
								drawWrappedText(currentText, 30, 76, 8, 1, 0, 0, 3);
							}
						} else {
							graphics.setClip(0, 74, 130, 26);
							drawSideIcon(scorerSide, 30, 76);
							drawText(graphics, scorerLine, 30, 88, 1, 0, 0);
						}

						drawCursor(1, 66, 0);
					}

					translateView(0, -7);

					// This case leaves on either timeout or key mask 8448. The return skips the
					// HUD drawing and the final clip reset below.
					if (MatchState.timer >= 60 || isKeyPressed(8448)) {
						setState(2);
						setScreen(51);
						resetCounters();
						MatchState.activeMode = 1;
						MatchState.stateStep = 2;
						return;
					}
					break;
				}

				default: {
					redrawHud = true;
					break;
				}
			}

			if (redrawHud) {
				if (matchPeriod != 99) {
					if (Assets2.frameTick == 1 || Assets2.frameTick == 10) {
						if (!Assets2.markerHidden) {
							toScreen(Assets2.markerX, Assets2.markerY, 0);
							Assets2.aimMarker.drawX = projectedX;
							Assets2.aimMarker.drawY = projectedY;
							Assets2.aimMarker.setAnimation(10, true);
							Assets2.aimMarker.draw(graphics, cameraX, cameraY);
						}
					}

					graphics.drawImage(hudImage, 51, 2, 0);
					drawGauge();
					drawPopup();
				} else {
					drawGauge();
				}
			} else if (MatchState.activeMode == 8 && MatchState.stateStep > 1) {
				graphics.setClip(0, 0, 130, 130);

				if (matchPeriod != 99) {
					graphics.drawImage(hudImage, 51, 2, 0);
				}

				drawGauge();
			} else if ((MatchState.activeMode != 7 && MatchState.activeMode != 3 && MatchState.activeMode != 6
					&& MatchState.activeMode != 5 && MatchState.activeMode != 4) || MatchState.stateStep <= 3) {
				if (MatchState.activeMode == 1 && MatchState.stateStep <= 2) {
					graphics.setClip(0, 0, 130, 130);
					updateParticles();

					if (MatchState.timer >= 35) {
						drawTeamVersus();
					}

					graphics.drawImage(hudImage, 51, 2, 0);
				}
			} else {
				graphics.setClip(0, 0, 130, 130);
				graphics.drawImage(hudImage, 51, 2, 0);
				drawGauge();
			}
			graphics.setClip(0, 0, 130, 130);
		}
		drawCornerIcon();
	}

	private static void drawMeter() {
		// The meter is drawn in a view shifted by (-67, -20), which is undone at the end.
		translateView(-67, -20);
		int powerWidth = 0;

		if (Assets.viewLeft == 5 && Assets.viewTop >= 3 || Assets.viewLeft == 2 || Assets.viewLeft == 3
				|| Assets.humanPlayer != null && (Assets.humanPlayer.actionState == 3 || Assets.humanPlayer.actionState == 4)
				|| gameTime < Assets.meterEndTime) {
			if (Assets.humanPlayer != null
					&& (Assets.humanPlayer.actionState == 3 || Assets.humanPlayer.actionState == 4)) {
				if (!Assets.humanPlayer.owner.attacksLeft) {
					if (Assets.humanPlayer.posX >= Assets.SHOOT_X) {
						translateView(67, 20);
						return;
					}
				} else if (Assets.humanPlayer.posX <= -Assets.SHOOT_X) {
					translateView(67, 20);
					return;
				}
			}

			if (Assets.powerLevel != 0) {
				// Power level 0 to 12 maps onto 37 px; level 6 gives 18 px. Larger levels are
				// clamped to 37 at the clip.
				powerWidth = 37 * Assets.powerLevel / 12;
				graphics.setClip(barX + 1, barY + 1, powerWidth < 37 ? powerWidth : 37, 6);
				// The clip shows only the fill strip; offsetting the draw by 23 px up brings that
				// strip of the sheet into the clip.
				graphics.drawImage(barImage, barX + 1, barY + 1 - 23, 0);
			}

			// viewTop uses the same scale as power level, so 12 fills the full 37 px.
			int levelWidth = 37 * Assets.viewTop / 12;
			graphics.setClip(barX + 1, barY + 1, levelWidth, 6);
			graphics.drawImage(barImage, barX + 1, barY + 1 - 18, 0);
			// Grey covers whatever lies past the wider of the two fills, out to 39 px.
			int filled = powerWidth > levelWidth ? powerWidth : levelWidth;
			graphics.setClip(barX + 1 + filled, barY + 1, 39 - filled, 6);
			graphics.setColor(8355711);
			graphics.fillRect(barX + 1 + filled, barY + 1, 39 - filled, 6);
			graphics.setClip(barX, barY, 38, 8);
			graphics.drawImage(barImage, barX, barY, 0);
			graphics.setClip(barX + 37 + 3, barY + 1, 13, 6);
			graphics.drawImage(barImage, barX + 37 + 3 - 37, barY + 1 - 18, 0);
			graphics.setClip(barX, barY, 38 + 1, 10 + 1);
			graphics.setColor(16777215);
			graphics.drawRect(barX, barY, 38, 7);
			graphics.setClip(0, 0, 130, 130);
		}
		translateView(67, 20);
	}

	public static final void drawScoreboard() {
		hudGraphics.setClip(0, 0, 74, 11);
		hudGraphics.setColor(16751166);
		hudGraphics.fillRect(0, 0, 48, 11);
		hudGraphics.setColor(16777215);
		hudGraphics.drawRect(0, 0, 73, 10);
		hudGraphics.setColor(15425025);
		hudGraphics.drawRect(1, 1, 71, 8);
		if (pickedSmallIcons != null) {
			hudGraphics.setClip(3, 2, 8, 7);
			hudGraphics.drawImage(pickedSmallIcons, 3, 2, 0);
			hudGraphics.setClip(37, 2, 8, 7);
			// pickedSmallIcons holds two 7 px rows. Drawing it 7 px above the clip shows the second
			// glyph.
			hudGraphics.drawImage(pickedSmallIcons, 37, -5, 0);
		}
		drawText(hudGraphics, new StringBuffer().append(MatchState.homeTeam.score).append("-")
				.append(MatchState.awayTeam.score).toString(), 24, 3, 1, 1, 2);
		drawClock();
	}

	public static final void drawClock() {
		hudGraphics.setClip(46, 1, 27, 9);
		hudGraphics.setColor(6381153);
		hudGraphics.fillRect(46, 1, 27, 9);
		// With clockHeld on, the time shows on 5 of every 10 frames.
		if (!clockHeld || stateTick % 10 >= 5) {
			StringBuffer buffer = new StringBuffer();
			// Minutes and seconds are zero-padded to two digits, so 5 and 7 become "05:07".
			if (clockMinutes < 10)
				buffer.append('0');
			buffer.append(clockMinutes);
			buffer.append(':');
			if (clockSeconds < 10)
				buffer.append('0');
			buffer.append(clockSeconds);
			drawText(hudGraphics, buffer.toString(), 60, 3, 1, 1, 0);
		}
	}

	private static void drawIcon() {
		if (MatchState.timer < 35) {
			if (MatchState.timer < 5) {
				// While sliding in, the icon moves left by iconSlideStep each tick from iconStartX:
				// 215, 185, 155, 125, 95.
				iconX = iconStartX - MatchState.timer * iconSlideStep;
			} else if (MatchState.timer < 5 + 10) {
				// Ticks 5 to 14 hold the icon at iconHoldX.
				iconX = iconHoldX;
			} else if (MatchState.timer < 6 + 15) {
				// From tick 15 it slides out left at the same speed: 65, 35, 5, -25 and so on.
				iconX = iconHoldX - (MatchState.timer - 15) * iconSlideStep;
			}
			// During the hold the icon blinks, hidden on two ticks of every four.
			if (!(MatchState.timer > 5 && MatchState.timer < 5 + 10 && MatchState.timer % 4 < 2)) {
				// iconWidth >> 1 centres the icon on iconX; a width of 61 gives a 30 px shift.
				graphics.setClip(iconX - (iconWidth >> 1), iconY, iconWidth, iconHeight);
				graphics.drawImage(iconImage2, iconX - (iconWidth >> 1), iconY, 0);
			}
		} else {
			drawTeamVersus();
		}
	}

	private static void drawGauge() {
		if (playMode == 3 || playMode == 6)
			return;
		Assets icon;
		if ((icon = Assets.humanPlayer) != null) {
			// A gauge above 107 starts a flash lasting 300 gameTime units. The gauge is then
			// zeroed and the plain bar returns.
			if (!powerActive && icon.owner.gauge > 107) {
				powerActive = true;
				deadline = gameTime + 300L;
			}
			if (powerActive) {
				if (gameTime < deadline) {
					graphics.setClip(6, 107, 37, 6);
					// The colour alternates on the parity of gameTime.
					if ((gameTime % 2L) == 0) {
						graphics.setColor(0xFFFFFF);
					} else {
						graphics.setColor(75421);
					}
					graphics.fillRect(6, 107, 37, 6);
				} else {
					powerActive = false;
					icon.owner.gauge = 0;
				}
			} else {
				// Gauge 0 to 110 maps onto 37 px; gauge 55 gives 18 px.
				fillWidth = icon.owner.gauge * 37 / 110;
				graphics.setClip(6, 107, 37, 6);
				graphics.drawImage(barImage, 6, 84, 0);
				graphics.setColor(8355711);
				graphics.fillRect(6 + fillWidth, 107, 37 - fillWidth, 6);
			}
		}
		graphics.setClip(5, 106, 56, 18);
		graphics.drawImage(barImage, 5, 106, 0);
		graphics.setClip(6, 107, 53 + 1, 15 + 1);
		// This centres statusLineImage within 54 px; a 60 px image starts at x = 4.
		graphics.drawImage(statusLineImage, 7 - (statusLineImage.getWidth() - 54) / 2, 116, 0);
	}

	private static void drawPopup() {
		if (showPopup && popupShown) {
			Assets2.popupSprite.drawX = cameraX + 65;
			Assets2.popupSprite.drawY = 28 + cameraY;
			Assets2.popupSprite.animate();
			Assets2.popupSprite.draw(graphics, cameraX, cameraY);
			// The flag clears once the sprite finishes, so the popup plays once until popupShown
			// is set again.
			if (Assets2.popupSprite.finished) {
				popupShown = false;
			}
		}
	}

	public static final void drawStatusLine(String text) {
		statusLineGraphics.setClip(0, 0, 64, 5);
		statusLineGraphics.setColor(0);
		statusLineGraphics.fillRect(0, 0, 64, 5);
		drawText(statusLineGraphics, text, 32, 0, 1, 1, 0);
	}

	private static void drawTeamIcon(Graphics graphics, int row, int x, int y) {
		graphics.setClip(x, y, 9, 7);
		// Row r is read (r + 1) * 7 px down, so the top 7 px row of the sheet is never used here.
		graphics.drawImage(teamIconSheet, x, y - (row + 1) * 7, 0);
	}

	private static void drawIconShadow(Graphics graphics, int index, int x, int y, int color) {
		graphics.setClip(x, y, 11, 8);
		graphics.setColor(color);
		graphics.drawLine(x + 1, y + 7, x + 9, y + 7);
		graphics.fillRect(x + 9, y + 1, 2, 7);
	}

	private static void drawIconBorder(Graphics graphics, int index, int x, int y) {
		graphics.setClip(x - 1, y - 1, 11, 9);
		graphics.setColor(0);
		graphics.drawRect(x - 1, y - 1, 10, 8);
	}

	private static void drawScoreboardIcon(Graphics graphics, int row, int x, int y) {
		graphics.setClip(x, y, 8, 7);
		graphics.drawImage(smallIconSheet, x, y - (row + 1) * 7, 0);
	}

	private static void drawSideIcon(int row, int x, int y) {
		graphics.setClip(x, y, 9, 7);
		// pickedTeamIcons has no skipped row, so row 0 is its first glyph.
		graphics.drawImage(pickedTeamIcons, x, y - row * 7, 0);
	}

	// pre-renders the two selected glyphs into two-row strips
	private static void prerenderTeamIcons() {
		// Each call replaces both strip images, which hold the two chosen glyphs stacked 7 px
		// apart. iconStripGraphics is left pointing at pickedSmallIcons.
		if (playMode != 2) {
			pickedTeamIcons = Image.createImage(9, 7 * 2);
			iconStripGraphics = pickedTeamIcons.getGraphics();
			if (matchType == 0) {
				drawTeamIcon(iconStripGraphics, matchTeams[0], 0, 0);
				drawTeamIcon(iconStripGraphics, matchTeams[1], 0, 7);
			} else {
				// In a non-zero matchType the glyph indices go through slotTeams. Those slot
				// values must be valid sheet rows.
				drawTeamIcon(iconStripGraphics, slotTeams[matchTeams[0]], 0, 0);
				drawTeamIcon(iconStripGraphics, slotTeams[matchTeams[1]], 0, 7);
			}
			pickedSmallIcons = Image.createImage(8, 7 * 2);
			iconStripGraphics = pickedSmallIcons.getGraphics();
			if (matchType == 0) {
				drawScoreboardIcon(iconStripGraphics, matchTeams[0], 0, 0);
				drawScoreboardIcon(iconStripGraphics, matchTeams[1], 0, 7);
			} else {
				drawScoreboardIcon(iconStripGraphics, slotTeams[matchTeams[0]], 0, 0);
				drawScoreboardIcon(iconStripGraphics, slotTeams[matchTeams[1]], 0, 7);
			}
		}
	}

	private static void drawArrowPair(int x, int y, int spread, int direction) {
		y += 5;
		// The animation id is 13 + direction.
		Assets2.arrowSprite.setAnimation(13 + direction, false);
		Assets2.arrowSprite.animate();
		// Direction 1 draws a left/right pair with the left one mirrored. Any other value draws an
		// up/down pair with the lower one flipped.
		if (direction == 1) {
			Assets2.arrowSprite.frames.drawFrame(graphics, x - spread, y, true, false, Assets2.arrowSprite.currentFrame, 0);
			Assets2.arrowSprite.frames.drawFrame(graphics, x + spread, y, false, false, Assets2.arrowSprite.currentFrame, 0);
		} else {
			Assets2.arrowSprite.frames.drawFrame(graphics, x, y - spread, false, false, Assets2.arrowSprite.currentFrame, 0);
			Assets2.arrowSprite.frames.drawFrame(graphics, x, y + spread, false, true, Assets2.arrowSprite.currentFrame, 0);
		}
	}

    /**
     * Canvas that draws every screen into a 130 x 130 area and holds the replay ring buffer. All of
     * its state is static.
     */

    private static void drawMatchIntro(int mode) {
        int charIndex;
        if (mode != 0) {
            drawBand(104, false);
            if (MatchState.timer > 5 && MatchState.timer < 172 || MatchState.timer > 192 && MatchState.timer < 358) {
                graphics.setClip(0, 0, 130, 130);
                graphics.setColor(8355711);
                graphics.fillRect(0, 96, 130, 24);
                graphics.setColor(16777215);
                graphics.drawRect(-1, 96, 132, 23); }
            if (MatchState.timer > 5 && MatchState.timer < 186) {
                drawSlideInPanelLine(30, 108, 0, 3, 161); }
            // Tick 186 falls between the two panels, so the counters restart for the second one.
            if (MatchState.timer - 186 == 0) {
                resetCounters(); }
            if (MatchState.timer > 192) {
                drawSlideInPanelLine(30, 108, 0, 3, 161); }
        }

        // outside the first panel's time window only the second panel is drawn
        if ((MatchState.timer < 10 || MatchState.timer > 176) && mode != 0) {
            if (MatchState.timer <= 196 || MatchState.timer >= 362) {
                return;
            }
            // Panel 2 runs from timer 197 to 361.
            mode = 2;
        }

        if (mode == 0) {
            if (MatchState.timer < 20 || MatchState.timer >= 100) {
                if (MatchState.timer == 100) {
                    resetCounters();
                    return;
                }
                if (MatchState.timer > 100) {
                    drawSlideBar(84, 34, 80, 8355711);
                    if (overlayTick > 3 && overlayTick < 75) {
                        charIndex = overlayTick - 4;
                        int delta = 62 / (wordSpacing == 235 ? 3 : 4);
                        graphics.setClip(0, 86, 130, 29);
                        graphics.setColor(8355711);
                        graphics.fillRect(0, 96, 130, 29);
                        labelY = 89;
                        // After 10 ticks the text scrolls up 9 px over 9 ticks, then holds for the
                        // rest of a 15-tick period (20 when wordSpacing is 235). For example,
                        // period 15 and charIndex 25 give an offset of 9.
                        delta = charIndex <= 10 ? 0 : (charIndex - 10) % delta < 9 ? (charIndex - 10) % delta + (charIndex - 10) / delta * 9 : (charIndex - 10) / delta * 9 + 9;
                        drawWrappedText(currentText, 30, labelY - delta, 9, 1, 0, 0, 3);
                        drawCursor(1, 78, 0);
                    }
                }
                return;
            }
            drawSlideBar(38, 53, 50, 8355711);
            if (overlayTick > 3) {
                if (MatchState.timer < 30 && overlayTick < 45) {
                    // Slides in at 10 px per tick from timer 20: the first line from x 190 to 100,
                    // the second from -14 to 76, before settling at 10 and 120.
                    drawText(graphics, teamNames[0], 190 - (MatchState.timer - 20) * 10, 43, 0, 0, 0);
                    drawText(graphics, teamNames[1], -14 + (MatchState.timer - 20) * 10, 75, 0, 2, 0);
                    return;
                }
                if (overlayTick < 45) {
                    drawText(graphics, teamNames[0], 10, 43, 0, 0, 0);
                    drawText(graphics, teamNames[1], 120, 75, 0, 2, 0);
                }
                if (overlayTick < 47) {
                    graphics.setClip(56, 61, 18, 8);
                    graphics.drawImage(iconImage2, 56 - iconWidth, 61, 0);
                    return;
                }
            }
        } else {
            graphics.setClip(0, 0, 130, 130);
            drawImageBox(10, 13, 110, 71);
            // Both panels count from 0: panel 1 from timer 10 and panel 2 from timer 196. Each
            // 12-tick slot shows one item.
            charIndex = mode == 1 ? MatchState.timer - 10 : MatchState.timer - 196;
            if (charIndex >= 0 && charIndex < 12) {
                drawText(graphics, teamNames[mode - 1], 50,  101 + glyphHeights[1], 1, 0, 0);
            }

            if (charIndex >= 12 && charIndex < 24) {
                drawText(graphics, new StringBuffer().append(texts[103]).append(": ").toString(), 44,  101 + glyphHeights[1] - 5, 1, 0, 0);
                drawText(graphics, formationNames[mode - 1], 44,  101 + glyphHeights[1] + 5, 1, 0, 0);
            }

            graphics.setClip(0, 0, 130, 130);
            graphics.setColor(16777215);
            graphics.drawRect(39, 66, 52, 18);
            graphics.drawArc('0', -4, 34, 34, 180, 180);
            drawMarker(65, 77, 0, MatchState.timer >= 34 && MatchState.timer < 46 || MatchState.timer < 236 && MatchState.timer > 218);
            if (charIndex >= 24 && charIndex < 36) {
                // Each side owns 144 bytes of squadData, 9 per entry. Byte 7 selects the text
                // shown before the club name.
                drawText(graphics, new StringBuffer().append(texts[105 + squadData[(mode - 1) * 144 + 0 + 7]]).append("  ").append(squadNames[mode - 1][0]).toString(), 44,  101 + glyphHeights[1], 1, 0, 0);
            }

            for (int i = 1; i < 11; i++) {
                Assets player = MatchState.teams[mode - 1].squad[i];
                int depth;
                if (player.role == 3) {
                    depth = player.attackDepth - 6;
                } else if (player.role == 2) {
                    depth = player.homeDepth;
                } else {
                    depth = player.defendDepth;
                }

                // Scales positions onto the 110 x 71 field box; for example, posX 21 gives 110 and
                // ay 33 gives 71. Y is flipped, so larger values draw higher.
                int markY = (depth << 5) * 71 / 1056;
                int markX = (player.column << 5) * 110 / 672;
                // Entry i is highlighted for charIndex 24 + 12i through 35 + 12i.
                drawMarker(markX + 55 + 10 - 1, 71 - (markY + 15 + 35) + 13 + 3, player.role, (charIndex - 24) / 12 == i && (mode == 1 ? MatchState.timer % 12 < 6 : (MatchState.timer - 186) % 12 < 6));
                if ((charIndex - 24) / 12 == i) {
                    drawText(graphics, new StringBuffer().append(texts[105 + squadData[(mode - 1) * 144 + i * 9 + 7]]).append("  ").append(squadNames[mode - 1][i]).toString(), 44,  101 + glyphHeights[1], 1, 0, 0);
                }
            }

            if (MatchState.activeMode - 101 > 0 && charIndex < 156) {
                drawSideIcon(mode - 1, 30, 104);
                graphics.setClip(30, 104, 10, 8);
                graphics.setColor(0);
                graphics.drawRect(30, 104, 9, 7);
                drawCursor(1, 86, 0);
            }
        }
    }

    private static void drawMarker(int x, int y, int sectorType, boolean blink) {
        graphics.setClip(x - 2, y, 10, 10);
        if (sectorType == 0 || sectorType == 1) {
            graphics.setColor(48177);
        } else if (sectorType == 2) {
            graphics.setColor(3645659);
        } else {
            graphics.setColor(13381181);
        }

        graphics.fillRect(x - 2, y, 4, 4);
        // Blinking markers switch to the highlight colour on even ticks.
        if (blink & MatchState.timer % 2 == 0) {
            graphics.setColor(16768904);
            graphics.fillRect(x - 2, y, 4, 4);
        }

    }

    // Glyph index in the font strip: letters first, digits after them, -1 for anything else.
    private static int charIndex(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 65;
        } else if (ch >= '0' && ch <= '9') {
            // For example, '0' gives 26 and '9' gives 35. Lowercase letters share the capital's
            // glyph.
            return 26 - '0' + ch;
        } else {
            return ch >= 'a' && ch <= 'z' ? ch - 97 : -1;
        }
    }

    private static int measureText(String text, int size) {
        int width = 0;
        int index = 0;

        char ch;
        int index2;
        int index3;
        for (index2 = text.length(); index < index2; ++index) {
            ch = text.charAt(index);
            // lowercase accented letters are measured as their capitals, as drawText draws them
            if ("\u00c4\u00d6\u00dc\u00c1\u00c0\u00c9\u00c8\u00cd\u00cc\u00d3\u00d2\u00da\u00d9\u00c2\u00c3\u00ca\u00d5\u00d4\u00c7\u00d1".indexOf(ch - 32) != -1) {
                ch -= 32;
            }
            // accented capitals are measured as their base letter
            if ((index3 = "\u00c4\u00d6\u00dc\u00c1\u00c0\u00c9\u00c8\u00cd\u00cc\u00d3\u00d2\u00da\u00d9\u00c2\u00c3\u00ca\u00d5\u00d4\u00c7\u00d1".indexOf(ch)) != -1) {
                ch = (char) accentMap[index3];
            }

            if ((index3 = charIndex(ch)) == -1) {
                if ((index3 = ":.-',%#?\u00bf/()@\u00a9!\u00a1".indexOf(ch)) == -1) {
                    width += spaceAdvance[size];
                } else {
                    // Punctuation widths follow the 36 letters and digits in the width table.
                    // Unknown characters, space included, take spaceAdvance.
                    width += glyphWidths[size][36 + index3] + 1;
                }
            } else {
                width += glyphWidths[size][index3] + glyphGaps[size];
            }
        }

        return width;
    }


    private static int drawText(Graphics graphics, String text, int x, int y, int size, int align, int fillID) {
        // Images are indexed size * 4 + fillID, so fillID runs 0..3. Size 1 has no fill 3 and
        // falls back to 0.
        if (1 == size && fillID == 3) {
            fillID = 0;
        }

        if (text == null) {
            return 0;
        } else {
            int width = measureText(text, size);
            if (align == 1) {
                x -= width >> 1;
            } else if (align == 2) {
                x -= width;
            }

            if (text.equals(texts[25]) && !moreGamesSeen) {
                // The returned width does not include this scroll offset.
                x += marqueeX;
            }

            if (drawingLabel) {
                graphics.setClip(77, y, 52, glyphHeights[size]);
            } else if (menuScreen != 113 || (matchType != 1 || roundIndex != 7) && (matchType != 2 || roundIndex == 0) || grandCup && grandCupStage == 0) {
                graphics.setClip(x, y, width + 20, glyphHeights[size]);
            }

            int length = text.length();

            for (int index = 0; index < length; ++index) {
                boolean canDraw = true;
                char ch = text.charAt(index);
                ch = ch == 8211 ? 45 : ch;
                int glyph = charIndex(ch);
                // the scrolling text is only drawn inside its visible window
                if (text.equals(texts[25])) {
                    int right = !moreGamesSeen ? 89 : 130;
                    // Glyphs outside the window are skipped but x still advances, so the text
                    // keeps its layout while it scrolls.
                    if (x < scrollTextLeft || x > right) {
                        canDraw = false;
                    }
                }

                if (glyph == -1) {
                    int punct;
                    if ((punct = ":.-',%#?\u00bf/()@\u00a9!\u00a1".indexOf(ch)) == -1) {
                        int accent;
                        if ((accent = "\u00c4\u00d6\u00dc\u00c1\u00c0\u00c9\u00c8\u00cd\u00cc\u00d3\u00d2\u00da\u00d9\u00c2\u00c3\u00ca\u00d5\u00d4\u00c7\u00d1".indexOf(ch)) == -1) {
                            // Lowercase accented letters sit 32 code points above their capitals,
                            // so they reuse the capital's entry.
                            accent = "\u00c4\u00d6\u00dc\u00c1\u00c0\u00c9\u00c8\u00cd\u00cc\u00d3\u00d2\u00da\u00d9\u00c2\u00c3\u00ca\u00d5\u00d4\u00c7\u00d1".indexOf(ch - 32);
                        }

                        if (accent == -1) {
                            x += spaceAdvance[size];
                        } else {
                            // base letter first, then the accent mark above or below it
                            int row = accentMap[accent] - 65;
                            if (canDraw) {
                                // Each font image is a vertical strip of glyph rows. Drawing it
                                // shifted up by row times glyph height, inside a one-glyph clip,
                                // shows just that glyph.
                                graphics.drawImage(fontImages[size * 4 + fillID], x, y - row * glyphHeights[size], 20);
                            }

                            // Marks flagged false are drawn below the letter and the others above
                            // it, each inside a clip one baseline high.
                            if (accentAbove[accent]) {
                                graphics.setClip(drawingLabel ? 77 : x, y - accentHeight[size], drawingLabel ? 52 : accentWidth[size], accentHeight[size]);
                                graphics.clipRect(drawingLabel ? 77 : x, y - accentHeight[size], drawingLabel ? 52 : accentWidth[size], accentHeight[size]);
                                if (canDraw) {
                                    // Accent marks come from the image 8 slots later;
                                    // accentOffsets picks the row, in steps of baseline height.
                                    graphics.drawImage(fontImages[size * 4 + fillID + 8], x, y - accentHeight[size] - accentHeight[size] * accentOffsets[accent], 20);
                                }
                            } else {
                                graphics.setClip(drawingLabel ? 77 : x, y + glyphHeights[size], drawingLabel ? 52 : accentWidth[size], accentHeight[size]);
                                graphics.clipRect(drawingLabel ? 77 : x, y + glyphHeights[size], drawingLabel ? 52 : accentWidth[size], accentHeight[size]);
                                if (canDraw) {
                                    graphics.drawImage(fontImages[size * 4 + fillID + 8], x, y + glyphHeights[size] - accentHeight[size] * accentOffsets[accent], 20);
                                }
                            }

                            // Restores the one-line clip before the next glyph.
                            graphics.setClip(drawingLabel ? 77 : x, y, drawingLabel ? 52 : width + 20, glyphHeights[size]);
                            graphics.clipRect(drawingLabel ? 77 : x, y, drawingLabel ? 52 : width + 20, glyphHeights[size]);
                            x += glyphWidths[size][row] + glyphGaps[size];
                        }
                    } else {
                        if (canDraw) {
                            graphics.drawImage(fontImages[size * 4 + fillID], x, y - (36 + punct) * glyphHeights[size], 20);
                        }
                        // Punctuation always advances its width + 1, whatever the size's usual
                        // gap.
                        x += glyphWidths[size][36 + punct] + 1;
                    }
                } else {
                    if (canDraw) {
                        graphics.drawImage(fontImages[size * 4 + fillID], x, y - glyph * glyphHeights[size], 20);
                    }

                    x += glyphWidths[size][glyph] + glyphGaps[size];
                }
            }

            graphics.setClip(0, 0, 130, 130);
            return width;
        }
    }

    public static final int countLines(String line) {
        String newLine = line;
        int count = 1;
        int init = -1;
        if (hasLongLine(line)) {
            newLine = rewrapText(line);
        }

        // '^' marks a line break. The search starts at init + 2, so a '^' at index 0, or one
        // directly after another, is not counted.
        while ((init = newLine.indexOf('^', init + 2)) > 0) {
            ++count;
        }

        return count;
    }

    private static void drawInfoOverlay() {
        drawBand(mainMenuChoice < 2 ? 45 : 46, false);
        // The text is hidden one frame in every 16, when blinkCounter is 0.
        if (blinkCounter != 0) {
            drawText(graphics, texts[148], 65, 4, 1, 1, 1); }
        ++blinkCounter;
        if (blinkCounter > 15) {
            blinkCounter = 0; }
        String line = texts[MatchState.tutorialText];
        translateView(0, 7);
        // Ten pixels per line plus 5. For example, 2 lines give 25 and a bar top of 82.
        int height = countLines(line) * 10 + 5;
        if (overlayTick < 44) {
            drawSlideBar(85 - height + 22, height, 50, 8355711);
            if (overlayTick >= 44) {
                overlayTick = 43;
            }
        }
        drawWrappedText(texts[MatchState.tutorialText], 80, 90 - height + 22, 10, 1, 1, 0, -1);
        drawCursor(1, 103 - cursorImage.getHeight(), 0);
        translateView(0, -7);
    }


    private static void drawBand(int topText, boolean lastLine) {
        graphics.setClip(0, 0, 130, 130);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 130, 12);
        graphics.fillRect(0, 118, 130, 12);
        if (topText != -1) {
            drawText(graphics, texts[topText], 127, 123, 1, 2, 0); }
    }


    private static void drawAimBar() {
        translateView(-67, -20);
        barVisible = (MatchState.activeMode == 0 && matchPeriod != 99 || MatchState.showBar) && (Assets.selected == null || Assets.selected.owner.screenId == 0) && Assets.shooter != null && Assets.shooter.canShoot() && Assets.aimMinY != Assets.aimMaxY;
        if (!barVisible) {
            translateView(67, 20);
            return;
        }
        int len = Assets.aimMaxY - Assets.aimMinY;
        if (len == 0) {
            len = 1;
        }
        // Fill width in pixels of the 36-pixel bar, inversely proportional to the range. For
        // example, a range of 35840 gives 18.
        int size = 645120 / len;
        int start = aimBarX + 1 + (-Assets.POST_Y - Assets.aimMinY) * 36 / len;
        // Trims the fill so it ends by aimBarX + 36 and, below, so it starts no earlier than
        // aimBarX. A negative width makes fillRect draw nothing.
        int fillLength = start + size <= aimBarX + 36 ? size : aimBarX + 36 - start;
        if (start < aimBarX) {
            fillLength = start + fillLength - aimBarX;
            start = aimBarX;
        }
        graphics.setClip(0, 0, 130, 130);
        graphics.setColor(0);
        graphics.fillRect(aimBarX, aimBarY - 1, 37, 5);
        graphics.setColor(16777215);
        graphics.drawRect(aimBarX - 1, aimBarY - 2, 38, 6);
        graphics.setClip(aimBarX + 37 + 2, aimBarY - 2, 15, 6);
        graphics.drawImage(barImage, aimBarX + 2, aimBarY - 2 - 24, 0);
        graphics.setClip(0, 0, 130, 130);
        graphics.setColor(16754250);
        graphics.fillRect(start, aimBarY - 1, fillLength, 5);
        // Assets.shooter cannot be null in this block, because barVisible required it.
        if (Assets.viewLeft != 3 && (Assets.shooter == null || Assets.shooter.actionState != 4) || MatchState.activeMode != 0 && MatchState.stateStep != 8) {
            // the marker bounces between both ends of the bar
            aimMarkerX += aimMovingRight ? Assets.shooter.aimSpeed : -Assets.shooter.aimSpeed;
            if (aimMarkerX >= aimBarX + 36) {
                aimMarkerX = aimBarX + 36;
                aimMovingRight = false;
            } else if (aimMarkerX <= aimBarX) {
                aimMarkerX = aimBarX;
                aimMovingRight = true;
            }
        }

        graphics.setClip(aimMarkerX - 3, aimBarY - 2, 7, 7);
        graphics.drawImage(barImage, aimMarkerX - 3 - 52, aimBarY - 2 - 18, 0);
        translateView(67, 20);
    }

    public static final boolean recordingOff() {
        // Recording runs only when this returns false: in state 4 with activeMode 0, with phase 9,
        // or during the first 14 ticks of phase 0 in activeMode 1.
        return state != 4 || MatchState.activeMode != 0 && MatchState.stateStep != 9 && (MatchState.activeMode != 1 || MatchState.stateStep != 0 || MatchState.timer > 14);
    }

    public static final void beginRecording() {
        if (!recordingOff()) {
            // In the header, entry 0 gets the length in endRecording, and entries 1 and 2 hold the
            // ball position cut to short.
            frameLength = 3;
            frameBuffer[1] = (short) cameraX;
            frameBuffer[2] = (short) cameraY;
        }
    }

    public static final void recordSprite(int animSetId, int x, int y, boolean flipX, boolean flipY, int spriteFrame, int palette) {
        if (!recordingOff()) {
            // The high byte holds player and the low byte holds frame, so frame must lie in
            // 0..255. x and y are shifted left to carry a flag in bit 0, so they must fit in 15
            // bits. Nothing checks bounds here.
            frameBuffer[frameLength++] = (short) ((animSetId << 8) + palette);
            frameBuffer[frameLength++] = (short) ((x << 1) + (flipX ? 1 : 0));
            frameBuffer[frameLength++] = (short) ((y << 1) + (flipY ? 1 : 0));
            frameBuffer[frameLength++] = (short) spriteFrame;
        }
    }

    // Appends the current frame to the 2580-entry ring buffer, dropping the oldest frames when full.
    public static final void endRecording() {
        if (!recordingOff()) {
            int available;
            // available is the free space between the write position replayStart and the oldest frame
            // at replayEnd, counted across the wrap.
            if (replayStart >= replayEnd && hasRecording) {
                available = replayStart - replayEnd;
            } else {
                available = 2580 - replayEnd + replayStart;
            }

            // Reserves the trailing length entry. A frame with 2 events is 3 + 8 + 1 = 12 entries.
            ++frameLength;
            // Drops the oldest frames until the new one fits. The strict <= keeps at least one
            // entry free, so the write position never lands on the oldest frame's start, and
            // playback's start and end tests stay distinct.
            while (available <= frameLength) {
                available += replayBuffer[replayStart];
                replayStart += replayBuffer[replayStart];
                if (replayStart >= 2580) {
                    replayStart -= 2580;
                }
            }

            frameBuffer[0] = (short) frameLength;
            // The length is stored at both ends of the frame: the first entry lets playback step
            // forward, the last lets it step back.
            frameBuffer[frameLength - 1] = (short) frameLength;
            if (replayEnd + frameLength < 2580) {
                System.arraycopy(frameBuffer, 0, replayBuffer, replayEnd, frameLength);
                replayEnd += frameLength;
            } else {
                int remaining = 2580 - replayEnd;
                System.arraycopy(frameBuffer, 0, replayBuffer, replayEnd, remaining);
                System.arraycopy(frameBuffer, remaining, replayBuffer, 0, frameLength - remaining);
                replayEnd = frameLength - remaining;
            }

            hasRecording = true;
        }
    }

    public static final boolean playRecording() {
        try {
            if (!replayPlaying && !isKeyPressed(68) && !isKeyHeld(68)) {
                return false;
            }

            if (replayPlaying) {
                long pauseStart = System.currentTimeMillis();
                long pauseEnd = pauseStart + 80L;
                // Busy-waits 80 ms per frame, so automatic playback runs at a fixed pace.
                while (System.currentTimeMillis() < pauseEnd) {}
            }


            if (!replayPlaying && (isKeyPressed(4) || isKeyHeld(4)) || replayPlaying) {
                // Reaching the write position is the only case that returns true. Every other path
                // returns false, including a caught exception.
                if (replayPos == replayEnd) {
                    return true;
                }

                frameLength = replayBuffer[replayPos];
                ++framesPlayed;
                if (replayPos + frameLength < 2580) {
                    System.arraycopy(replayBuffer, replayPos, frameBuffer, 0, frameLength);
                } else {
                    int remaining = 2580 - replayPos;
                    System.arraycopy(replayBuffer, replayPos, frameBuffer, 0, remaining);
                    System.arraycopy(replayBuffer,0, frameBuffer, remaining, frameLength - remaining);
                }

                replayPos += frameLength;
                if (replayPos >= 2580) {
                    replayPos -= 2580;
                }
            } else if (!replayPlaying && (isKeyPressed(64) || isKeyHeld(64))) {
                // Stepping back stops at the oldest stored frame, or once every frame stepped
                // forward has been undone.
                if (replayPos == replayStart) {
                    return false;
                }

                if (framesPlayed <= 0) {
                    return false;
                }

                --framesPlayed;
                // each frame stores its length in its last entry, so the previous one can be found
                int prev = replayPos - 1;
                if (prev < 0) {
                    prev += 2580;
                }

                frameLength = replayBuffer[prev];
                if (replayPos - frameLength >= 0) {
                    System.arraycopy(replayBuffer, replayPos - frameLength, frameBuffer, 0, frameLength);
                } else {
                    System.arraycopy(replayBuffer, 0, frameBuffer, frameLength - replayPos, replayPos);
                    System.arraycopy(replayBuffer, 2580 - (frameLength - replayPos), frameBuffer, 0, frameLength - replayPos);
                }

                replayPos -= frameLength;
                if (replayPos < 0) {
                    replayPos += 2580;
                }
            }

            drawMapAt(frameBuffer[1], frameBuffer[2]);

            // Stops before the last entry, which holds the frame length rather than event data.
            for (int i = 3; i < frameLength - 1; i += 4) {
                // Playback reads the high byte as the index into Player2.animSets and passes the
                // low byte as draw's last argument.
                int animSetId = frameBuffer[i] >> 8;
                int palette = frameBuffer[i] & 255;
                int x = frameBuffer[i + 1] >> 1;
                int y = frameBuffer[i + 2] >> 1;
                boolean flipX = (frameBuffer[i + 1] & 1) == 1;
                boolean flipY = (frameBuffer[i + 2] & 1) == 1;
                short spriteFrame = frameBuffer[i + 3];
                Player2.animSets[animSetId].drawFrame(graphics, x, y, flipX, flipY, spriteFrame, palette);
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Redraws the frame last loaded into frameBuffer without moving the playback position.
     */
    private static void replayFrame() {
        drawMapAt(frameBuffer[1], frameBuffer[2]);

        for (int i = 3; i < frameLength - 1; i += 4) {
            int animSetId = frameBuffer[i] >> 8;
            int palette = frameBuffer[i] & 255;
            int x = frameBuffer[i + 1] >> 1;
            int y = frameBuffer[i + 2] >> 1;
            boolean flipX = (frameBuffer[i + 1] & 1) == 1;
            boolean flipY = (frameBuffer[i + 2] & 1) == 1;
            short spriteFrame = frameBuffer[i + 3];
            Player2.animSets[animSetId].drawFrame(graphics, x, y, flipX, flipY, spriteFrame, palette);
        }
    }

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
            pressIntervals[keyIndex] = gameTime - lastPressTimes[keyIndex];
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
        return mask == 256 ? pressIntervals[keyIndex] < 10L : pressIntervals[keyIndex] < 5L;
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
        // -1 and -2 mark the special slots set by setTeam, and those use white. Otherwise the
        // team's colour entry sits at index * 32 + 4.
        homeColor = kitColors[0] != -1 && kitColors[0] != -2 ?
            expandColor4(Player2.colorTable[kitColors[0] * 32 + 4]) : 0xFFFFFF;
        homeOutlineColor = darkenColor(homeColor);
        awayColor = kitColors[1] != -1 && kitColors[1] != -2 ?
            expandColor4(Player2.colorTable[kitColors[1] * 32 + 4]) : 0xFFFFFF;
        awayOutlineColor = darkenColor(awayColor);
    }

    // Lowers each RGB channel by 128, clamped at 0.
    public static final int darkenColor(int color) {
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

        Assets2 player;
        for (int awayIndex = 0; awayIndex < 11; awayIndex++) {
            if ((player = MatchState.awayTeam.squad[awayIndex]) != null) {
                // Positions carry 8 fractional bits. Dividing by 20 scales them to radar pixels
                // around the pitch centre at (31, 87).
                int px = 31 + ((player.posX >> 8) / 20) - 1;
                int py = 87 + ((player.posY >> 8) / 20) - 1;
                graphics.setColor(awayOutlineColor);
                graphics.drawRect(px - 1, py - 1, 2, 2);
                graphics.setColor(awayColor);
                graphics.drawLine(px, py, px, py);
            }
        }

        // Home dots are drawn after away dots, so they cover overlapping away dots.
        for (int homeIndex = 0; homeIndex < 11; homeIndex++) {
            if ((player = MatchState.homeTeam.squad[homeIndex]) != null) {
                int px = 31 + ((player.posX >> 8) / 20) - 1;
                int py = 87 + ((player.posY >> 8) / 20) - 1;
                graphics.setColor(homeOutlineColor);
                graphics.drawRect(px - 1, py - 1, 2, 2);
                graphics.setColor(homeColor);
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

        Assets2 ball = Assets2.ballSprite;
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
        return fixedSqrt((dx >> 8) * dx + (dy >> 8) * dy);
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
    public static final boolean projectsBetween(int px, int py, int ax, int ay, int bx, int by) {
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
    public static final int fixedSqrt(int value) {
        if (value == 0) { return 0; }
        int root = value;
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
            formationCount = (in = new DataInputStream("/form.bin".getClass().getResourceAsStream("/form.bin"))).readByte();
            // The first byte is the record count, and each record is 67 bytes. If the read fails,
            // saveBuffer keeps its earlier value.
            formationData = new byte[formationCount * 67];
            in.readFully(formationData);
            in.close();
        } catch (Exception e) {
            return;
        }
    }

    public static final void countStat(int row, int col) {
        matchStats[row][col]++;
    }

    public static final void recordGoal(int kind) {
        Assets target;
        if (matchPeriod == 99) {
            target = MatchState.penaltyTaker;
        } else if (Assets.overlayScreen != null) {
            target = Assets.overlayScreen;
        } else {
            target = Assets.scorer;
        }

        int index;
        // Events take 5 bytes each, capped at 100 events, which fills the 500-byte buffer. The
        // combined team count must be at least 1, or the index is -1.
        if ((index = MatchState.homeTeam.score + MatchState.awayTeam.score - 1) >= 100) {
            return;
        }

        goalRecords[index * 5] = (byte) kind;
        goalRecords[index * 5 + 2] = (byte) target.owner.sideIndex;

        if (matchPeriod == 3 || matchPeriod == 4) {
            goalRecords[index * 5 + 3] = (byte) (clockMinutes + 90);
        } else if (matchPeriod == 99) {
            goalRecords[index * 5 + 3] = -1;
        } else {
            goalRecords[index * 5 + 3] = (byte) clockMinutes;
        }

        goalRecords[index * 5 + 4] = (byte) clockSeconds;

        if (target.owner.sideIndex == 0) {
            for (int slot = 0; slot < 16; slot++) {
                // This compares references, not contents, so lineupNames must hold the same
                // String object as squadNames[0].
                if (lineupNames[target.teamIndex] == squadNames[0][slot]) {
                    goalRecords[index * 5 + 1] = squadData[0 + slot * 9 + 8];
                    break;
                }
            }
        } else {
            goalRecords[index * 5 + 1] = (byte) target.teamIndex;
        }

        if (kind == target.owner.sideIndex) {
            // The scorer's counter changes even when another player was the target.
            Assets.scorer.counter += 5;
        } else {
            Assets.scorer.counter -= 5;
        }
    }

    static final void loadDatabase() {
        dbData = new byte[17900];
        readResource("/db.bin", dbData);
        loadTeamCodes();
    }

    private static void loadTeamCodes() {
        for (int index = 0; index < 72; index++) {
            // These are the three code bytes that setTeam skips.
            teamCodes[index] = new String(dbData, 72 + index * 16 + 3, 3);
        }
    }

    private static void loadTeamStrengths() {
        for (int index = 0; index < teamCount; index++) {
            tableRows[index][0] = dbData[slotTeams[index]];
        }
    }

    static final void setTeam(int side, int index, int variant) {
        // Team records are 16 bytes each, starting at 72. Bytes 0-1 hold the name offset, 2 the
        // length, 3-5 a three-character code, 6-11 two colour triples, 12 the score value, 13-14
        // the roster offset, and 15 four packed 2-bit values.
        int pos = 72 + index * 16;

        short nameOff = readShort(dbData, pos);
        pos += 2;

        byte nameLen = dbData[pos++];
        teamNames[side] = readDbString(nameOff, nameLen);
        pos += 3;

        byte shirt = dbData[pos++];
        byte shorts = dbData[pos++];
        byte socks = dbData[pos++];
        byte altShirt = dbData[pos++];
        byte altShorts = dbData[pos++];
        byte altSocks = dbData[pos++];

        if (side == 0) {
            homeFormation = dbData[pos++];
            MatchState.homeTeam.setFormation(homeFormation);
        } else {
            awayFormation = dbData[pos++];
            MatchState.awayTeam.setFormation(awayFormation);
        }

        // Team 55, or team 47 as the away side in playMode 6, uses slots -1/-2 instead of 19.
        // updateTeamColors then falls back to white.
        if (index == 55 || playMode == 6 && index == 47 && side == 1) {
            if (variant == 0) {
                kitColors[side] = -1;
                Player2.reset(side, -1, shirt, shorts, socks);
            } else {
                kitColors[side] = -2;
                Player2.reset(side, -2, altShirt, altShorts, altSocks);
            }
        } else if (variant == 0) {
            kitColors[side] = shirt;
            Player2.reset(side, 19, shirt, shorts, socks);
        } else {
            kitColors[side] = altShirt;
            Player2.reset(side, 19, altShirt, altShorts, altSocks);
        }

        short rosterOff = readShort(dbData, pos);
        pos += 2;
        loadPlayers(side, rosterOff);

        byte packedFitness = dbData[pos];
        // Each 2-bit field is inverted, so a stored 0 becomes 3.
        teamRatings[side][0] = (byte) (3 - (packedFitness >> 6 & 3));
        teamRatings[side][1] = (byte) (3 - (packedFitness >> 4 & 3));
        teamRatings[side][2] = (byte) (3 - (packedFitness >> 2 & 3));
        teamRatings[side][3] = (byte) (3 - (packedFitness & 3));
    }

    static final void loadPlayers(int side, int offset) {
        int pos;
        for (int slot = 0; slot < 16; slot++) {
            // Each side has 16 cells of 9 bytes, a stride of 144, and squadData holds 2 * 144 =
            // 288.
            int base = side * 144 + slot * 9;
            // The roster offset is 1-based. Player records are 7 bytes starting at 1224, which is
            // 72 + 72 * 16, directly after the team table.
            pos = 1224 + 7 * (offset + slot - 1);

            short nameOff = readShort(dbData, pos);
            pos += 2;
            byte nameLen = dbData[pos];
            pos++;
            squadNames[side][slot] = readDbString(nameOff, nameLen);

            squadData[base + 7] = (byte) (dbData[pos] & 3);
            pos++;

            short flagsByte = (short) dbData[pos];
            squadData[base + 0] = (byte) (3 - (flagsByte & 3));
            squadData[base + 1] = (byte) (3 - (flagsByte >> 2 & 3));
            squadData[base + 2] = (byte) (3 - (flagsByte >> 4 & 3));
            squadData[base + 3] = (byte) (3 - (flagsByte >> 6 & 3));

            // Cell 4 is written only here. Otherwise it keeps whatever an earlier load left.
            if (menuScreen == 103 || menuScreen == 110 || quickMatch) {
                randomizeStat(side, slot);
            }

            pos++;
            squadData[base + 5] = dbData[pos];
            pos++;
            squadData[base + 6] = dbData[pos];
            // Cell 8 keeps the roster slot, which recordSprite copies out.
            squadData[base + 8] = (byte) slot;
        }
    }

    public static final void randomizeStat(int side, int slot) {
        int base = side * 144 + slot * 9;
        int roll;
        // The roll gives 1 with 50%, 0 with 20% and 2 with 30% probability.
        if ((roll = randomRange(1, 100)) <= 50) {
            squadData[base + 4] = 1;
        } else if (roll <= 70) {
            squadData[base + 4] = 0;
        } else {
            squadData[base + 4] = 2;
        }
    }

    /**
     * Returns the byte count read, up to a full buffer, or -1 on any failure, including a missing
     * resource.
     */
    public static final int readResource(String name, byte[] buffer) {
        try {
            InputStream stream;
            int read = (stream = name.getClass().getResourceAsStream(name)).read(buffer);
            int more;
            while (read >= 0 && read < buffer.length && (more = stream.read(buffer, read, buffer.length - read)) > 0) {
                read += more;
            }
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
        if (soundPlayers != null) { return; }

        try {
            DataInputStream stream = new DataInputStream("/s.bin".getClass().getResourceAsStream("/s.bin"));
            byte[] header = new byte[4];
            stream.read(header);
            int count;
            // The header is a little-endian count, followed by count little-endian offsets. Clip
            // sizes are differences between consecutive offsets, so only count - 1 clips are read.
            byte[] offsets = new byte[(count = readIntLE(header, 0)) * 4];
            stream.readFully(offsets, 0, count * 4);
            int clipCount;
            soundPlayers = new Player[(clipCount = count - 1) + 1];
            soundData = new byte[clipCount][];

            for (int i = 0; i < clipCount; i++) {
                int size;
                if ((size = readIntLE(offsets, (i + 1) * 4) - readIntLE(offsets, i * 4)) > 1773) {
                    // throwCaught catches its own exception, so an oversized clip is still loaded.
                    throwCaught("MAX_SOUND_SIZE too little");
                }
                soundData[i] = new byte[size];
                stream.read(soundData[i], 0, size);
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadMusic();
    }

    private static void loadMusic() {
        // Slot 8 holds the MIDI music player, so players must have at least 9 entries.
        if (soundPlayers[8] != null) { return; }

        try {
            byte[] data = new byte[5669];
            readResource("/mc.bin", data);
            InputStream stream = new ByteArrayInputStream(data);
            soundPlayers[8] = Manager.createPlayer(stream, "audio/midi");
            soundPlayers[8].realize();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void stopMusic() {
        if (soundPlayers[8] == null) { return; }

        try {
            soundPlayers[8].stop();
            soundPlayers[8].deallocate();
            soundPlayers[8].close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the slot lets loadMusic build a new player.
        soundPlayers[8] = null;
    }

	/**
	 * Nothing plays while stageLoading is set on screen 6, for an out-of-range index, while soundEnabled is
	 * false, or for track 7.
	 */
	public static final void playTrack(int track) {
		if (GameCanvas.stageLoading && state == 6) {
			return;
		}

		if (track < 0 || track >= soundPlayers.length) {
			return;
		}

		if (!soundEnabled) return;

		if (track == 7) {
			return;
		}

		// The current player is always released first. Tracks below 8 are then rebuilt from
		// soundData: 0 and 1 as WAV, 2 to 6 as MIDI.
		try {
			stopPlayer();
			if (track < 8) {
				InputStream is;
				if (track < 2) {
					is = new ByteArrayInputStream(soundData[track]);
					soundPlayers[track] = Manager.createPlayer(is, "audio/x-wav");
				} else {
					is = new ByteArrayInputStream(soundData[track]);
					soundPlayers[track] = Manager.createPlayer(is, "audio/midi");
				}
				soundPlayers[track].realize();
				is.close();
			}
			// 400 is Player.STARTED. stopPlayer has just dropped the current player, so a freshly
			// realized track passes this test even when it is already the current track.
			if ((soundPlayers[track] != null) && ((currentTrack != track) && (track != 7 || 8 != currentTrack)
					|| soundPlayers[currentTrack] == null || soundPlayers[currentTrack].getState() != 400)) {
				currentTrack = track;
				soundPlayers[currentTrack].start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping moves the player to PREFETCHED (300), which can then be deallocated. Clearing the
	 * slot makes the next call on this track rebuild it.
	 */
	private static void stopPlayer() throws Exception {
		if (soundPlayers[currentTrack] == null) {
			return;
		}

		if (soundPlayers[currentTrack].getState() == 400) {
			soundPlayers[currentTrack].stop();
		}
		if (soundPlayers[currentTrack].getState() == 300) {
			soundPlayers[currentTrack].deallocate();
		}
		soundPlayers[currentTrack].close();
		soundPlayers[currentTrack] = null;
	}

	/**
	 * difficulty 0 selects normal and 2 selects hard. Any other value selects medium.
	 */
	public static final int pickByDifficulty(int normal, int medium, int hard) {
		if (GameCanvas.difficulty == 0) {
			return normal;
		}
		if (GameCanvas.difficulty == 2) {
			return hard;
		}
		return medium;
	}

	// Returns 3, 2 or 1 for a win, draw or loss of the first team.
	private static byte playFixture(final int from, final int to) {
		// The player's own match takes its score from the MatchEngine squads and its result from
		// lastResult.
		if (from == GameCanvas.userSlot) {
			GameCanvas.roundResults[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 2] = (byte) MatchState.homeTeam.score;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 3] = (byte) MatchState.awayTeam.score;
			++GameCanvas.moveCount;
			final short fromDiff = (short) (readShort(GameCanvas.tableRows[from], 5)
					+ (MatchState.homeTeam.score - MatchState.awayTeam.score));
			GameCanvas.tableRows[from][5] = (byte) ((fromDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[from][6] = (byte) (fromDiff & 0xFF);
			final short toDiff = (short) (readShort(GameCanvas.tableRows[to], 5)
					+ (MatchState.awayTeam.score - MatchState.homeTeam.score));
			GameCanvas.tableRows[to][5] = (byte) ((toDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[to][6] = (byte) (toDiff & 0xFF);
			return GameCanvas.lastResult;
		}
		// Here the player's team is second, so the goals are swapped in the row. 4 - lastResult
		// turns a 3 into a 1 and a 1 into a 3, and leaves a draw as 2.
		if (to == GameCanvas.userSlot) {
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.roundResults[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 3] = (byte) MatchState.homeTeam.score;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 2] = (byte) MatchState.awayTeam.score;
			++GameCanvas.moveCount;
			final int fromDiff = readShort(GameCanvas.tableRows[from], 5)
					+ (MatchState.awayTeam.score - MatchState.homeTeam.score);
			GameCanvas.tableRows[from][5] = (byte) ((fromDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[from][6] = (byte) (fromDiff & 0xFF);
			final int toDiff = readShort(GameCanvas.tableRows[to], 5)
					+ (MatchState.homeTeam.score - MatchState.awayTeam.score);
			GameCanvas.tableRows[to][5] = (byte) ((toDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[to][6] = (byte) (toDiff & 0xFF);
			return (byte) (4 - GameCanvas.lastResult);
		}
		// For a simulated match, strongerSide is the index of the stronger team (ties count as the first
		// team). strongGoals is the stronger team's goals and weakGoals the weaker team's goals.
		final int[] strengths;
		(strengths = new int[2])[0] = GameCanvas.tableRows[from][0];
		strengths[1] = GameCanvas.tableRows[to][0];
		final int averageStrength = (strengths[0] + strengths[1]) / 2;
		final int strongerSide = (strengths[0] >= strengths[1]) ? 0 : 1;
		int baseGoals;
		// Strengths 80 and 40 average 60, giving (80 - 60) / 10 = 2 base goals. A value of 0 is
		// raised to 1.
		if ((baseGoals = (strengths[strongerSide] - averageStrength) / 10) == 0) {
			baseGoals = 1;
		}
		int strongGoals;
		if ((strongGoals = baseGoals + randomRange(-2, 2)) < 0) {
			strongGoals = 0;
		}
		int weakGoals = randomRange(0, 2);
		// From round 3 on the rounds are knockout, so a level score goes to the stronger team and
		// no draw is possible.
		if (GameCanvas.roundIndex > 2 && weakGoals == strongGoals) {
			++strongGoals;
		}
		// Goal difference is kept as a big-endian short in tableRows[5..6]. It changes by the
		// winning margin for one team and by minus that margin for the other.
		if (strongerSide == 0) {
			final int fromDiff = readShort(GameCanvas.tableRows[from], 5) + (strongGoals - weakGoals);
			GameCanvas.tableRows[from][5] = (byte) ((fromDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[from][6] = (byte) (fromDiff & 0xFF);
			final int toDiff = readShort(GameCanvas.tableRows[to], 5) + (weakGoals - strongGoals);
			GameCanvas.tableRows[to][5] = (byte) ((toDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[to][6] = (byte) (toDiff & 0xFF);
			GameCanvas.roundResults[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 2] = (byte) strongGoals;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 3] = (byte) weakGoals;
			++GameCanvas.moveCount;
			if (strongGoals > weakGoals) {
				return 3;
			}
			if (strongGoals == weakGoals) {
				return 2;
			}
			return 1;
		} else {
			final int toDiff = readShort(GameCanvas.tableRows[to], 5) + (strongGoals - weakGoals);
			GameCanvas.tableRows[to][5] = (byte) ((toDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[to][6] = (byte) (toDiff & 0xFF);
			final int fromDiff = readShort(GameCanvas.tableRows[from], 5) + (weakGoals - strongGoals);
			GameCanvas.tableRows[from][5] = (byte) ((fromDiff & 0xFF00) >> 8);
			GameCanvas.tableRows[from][6] = (byte) (fromDiff & 0xFF);
			GameCanvas.roundResults[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 2] = (byte) weakGoals;
			GameCanvas.roundResults[GameCanvas.moveCount * 4 + 3] = (byte) strongGoals;
			++GameCanvas.moveCount;
			if (strongGoals > weakGoals) {
				return 1;
			}
			if (strongGoals == weakGoals) {
				return 2;
			}
			return 3;
		}
	}

	/**
	 * Plays round roundIndex. Rounds 0 to 2 are the group matches and rounds 3 to 6 are the
	 * knockout rounds. roundResults holds 16 matches, so at most 32 teams (8 groups) fit.
	 */
	private static void advanceCup() {
		GameCanvas.moveCount = 0;
		for (int i = 0; i < 64; ++i) {
			GameCanvas.roundResults[i] = -1;
		}
		if (GameCanvas.roundIndex < 3) {
			// Group pairings by round, as group offsets: round 0 plays 0-1 and 2-3, round 1 plays
			// 0-2 and 1-3, round 2 plays 0-3 and 1-2. Each team meets every other team once.
			for (int j = 0; j < teamCount / 4; ++j) {
				final byte firstResult = playFixture(j * 4, j * 4 + GameCanvas.roundIndex + 1);
				// 5 - result maps 3, 2, 1 to wins, draws, losses for the first team. 1 + result
				// maps them to losses, draws, wins for the second team.
				GameCanvas.tableRows[j * 4][5 - firstResult]++;
				GameCanvas.tableRows[j * 4 + GameCanvas.roundIndex + 1][1 + firstResult]++;
				if (firstResult == 3) {
					GameCanvas.tableRows[j * 4][1] += 3;
				} else if (firstResult == 2) {
					GameCanvas.tableRows[j * 4][1]++;
					GameCanvas.tableRows[j * 4 + GameCanvas.roundIndex + 1][1]++;
				} else {
					GameCanvas.tableRows[j * 4 + GameCanvas.roundIndex + 1][1] += 3;
				}
				final byte secondResult = playFixture(j * 4 + (4 - GameCanvas.roundIndex) / 2,
						j * 4 + 3 - GameCanvas.roundIndex / 2);
				GameCanvas.tableRows[j * 4 + (4 - GameCanvas.roundIndex) / 2][5 - secondResult]++;
				GameCanvas.tableRows[j * 4 + 3 - GameCanvas.roundIndex / 2][1 + secondResult]++;
				if (secondResult == 3) {
					GameCanvas.tableRows[j * 4 + (4 - GameCanvas.roundIndex) / 2][1] += 3;
				} else if (secondResult == 2) {
					GameCanvas.tableRows[j * 4 + (4 - GameCanvas.roundIndex) / 2][1]++;
					GameCanvas.tableRows[j * 4 + 3 - GameCanvas.roundIndex / 2][1]++;
				} else {
					GameCanvas.tableRows[j * 4 + 3 - GameCanvas.roundIndex / 2][1] += 3;
				}
			}
			// After the last group round each group is ranked by points, then by goal difference,
			// both descending.
			if (GameCanvas.roundIndex == 2) {
				for (int k = 0; k < teamCount / 4; ++k) {
					final byte[] points = new byte[4];
					final short[] goalDiffs = new short[4];
					for (int l = 0; l < 4; ++l) {
						points[l] = GameCanvas.tableRows[k * 4 + l][1];
						goalDiffs[l] = readShort(GameCanvas.tableRows[k * 4 + l], 5);
					}
					final byte[] ranking = { 0, 1, 2, 3 };
					for (int pos = 0; pos < 4; ++pos) {
						for (int other = pos + 1; other < 4; ++other) {
							if (points[pos] < points[other]
									|| (points[pos] == points[other] && goalDiffs[pos] < goalDiffs[other])) {
								final short tmpPoints = points[pos];
								points[pos] = points[other];
								points[other] = (byte) tmpPoints;
								final short tmpTeam = ranking[pos];
								ranking[pos] = ranking[other];
								ranking[other] = (byte) tmpTeam;
								final short tmpDiff = goalDiffs[pos];
								goalDiffs[pos] = goalDiffs[other];
								goalDiffs[other] = tmpDiff;
							}
						}
					}
					// on a full tie with second place the player's team is moved up
					if (k * 4 <= GameCanvas.userSlot && GameCanvas.userSlot <= k * 4 + 3) {
						if (ranking[3] + k * 4 == GameCanvas.userSlot) {
							if (points[3] == points[1] && goalDiffs[3] == goalDiffs[1]) {
								final byte tmpTeam = ranking[3];
								ranking[3] = ranking[1];
								ranking[1] = tmpTeam;
							}
						} else if (ranking[2] + k * 4 == GameCanvas.userSlot && points[2] == points[1]
								&& goalDiffs[2] == goalDiffs[1]) {
							final byte tmpTeam = ranking[2];
							ranking[2] = ranking[1];
							ranking[1] = tmpTeam;
						}
						// knockedOut is set when the player's team ends outside the top two of its
						// group.
						if (ranking[0] + k * 4 != GameCanvas.userSlot
								&& ranking[1] + k * 4 != GameCanvas.userSlot) {
							GameCanvas.knockedOut = true;
						} else {
							GameCanvas.knockedOut = false;
						}
					}
					// The winner of group k goes to bracket entry k*2 and the runner-up to k*2+1.
					// The bracket half is chosen by divisionIndex.
					GameCanvas.bracket[GameCanvas.divisionIndex % 2 * 16 + k * 2] = (byte) (ranking[0] + k * 4);
					GameCanvas.bracket[GameCanvas.divisionIndex % 2 * 16 + k * 2
							+ 1] = (byte) (ranking[1] + k * 4);
				}
				// With teamCount 32, entries 1 and 8, 3 and 10, 5 and 12, 7 and 14 are swapped.
				// After the swap, entry k*2+1 holds the winner of group k+4 and entry k*2+8 holds
				// the runner-up of group k.
				for (int pair = 0; pair < teamCount / 8; ++pair) {
					final byte tmpEntry = GameCanvas.bracket[GameCanvas.divisionIndex % 2 * 16 + pair * 2 + 1];
					GameCanvas.bracket[GameCanvas.divisionIndex % 2 * 16 + pair * 2 + 1] = GameCanvas.bracket[GameCanvas.divisionIndex
							% 2 * 16 + pair * 2 + teamCount / 4];
					GameCanvas.bracket[GameCanvas.divisionIndex % 2 * 16 + pair * 2
							+ teamCount / 4] = tmpEntry;
				}
			}
		} else if (GameCanvas.roundIndex < 7) {
			// knockedOut stays true unless the player's team (matchTeams[0]) wins its tie.
			// Winners are written into the next round's block at roundStarts[roundIndex - 2].
			GameCanvas.knockedOut = true;
			// Round 3 has 8 ties, then 4, 2 and 1.
			for (int tie = 0; tie < power(2, 6 - GameCanvas.roundIndex); ++tie) {
				if (playFixture(
						GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex - 3] + tie * 2],
						GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex - 3] + tie * 2 + 1]) == 3) {
					GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex - 2] + tie] = GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex
							- 3] + tie * 2];
					if (GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex - 3]
							+ tie * 2] == GameCanvas.matchTeams[0]) {
						GameCanvas.knockedOut = false;
					}
				} else {
					GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex - 2] + tie] = GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex
							- 3] + tie * 2 + 1];
					if (GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex - 3] + tie * 2
							+ 1] == GameCanvas.matchTeams[0]) {
						GameCanvas.knockedOut = false;
					}
				}
			}
		}
	}

	/**
	 * Lists the pairings of round roundIndex without playing them, and stores the player's
	 * opponent in matchTeams[1]. The pairing formulas must stay identical to those in
	 * advanceCup. Goal columns are left at -1.
	 */
	private static void prepareCupRound() {
		GameCanvas.moveCount = 0;
		for (int i = 0; i < 64; ++i) {
			GameCanvas.roundResults[i] = -1;
		}
		if (GameCanvas.roundIndex < 3) {
			for (int j = 0; j < teamCount >> 2; ++j) {
				GameCanvas.roundResults[GameCanvas.moveCount * 4] = (byte) (j * 4);
				GameCanvas.roundResults[GameCanvas.moveCount * 4
						+ 1] = (byte) (j * 4 + GameCanvas.roundIndex + 1);
				++GameCanvas.moveCount;
				GameCanvas.roundResults[GameCanvas.moveCount * 4] = (byte) (j * 4
						+ (4 - GameCanvas.roundIndex) / 2);
				GameCanvas.roundResults[GameCanvas.moveCount * 4 + 1] = (byte) (j * 4 + 3
						- GameCanvas.roundIndex / 2);
				++GameCanvas.moveCount;
			}
			for (int n = 0; n < teamCount >> 1; ++n) {
				if (GameCanvas.roundResults[n << 2] == GameCanvas.matchTeams[0]) {
					GameCanvas.matchTeams[1] = GameCanvas.roundResults[(n << 2) + 1];
					break;
				}
				if (GameCanvas.roundResults[(n << 2) + 1] == GameCanvas.matchTeams[0]) {
					GameCanvas.matchTeams[1] = GameCanvas.roundResults[n << 2];
					break;
				}
			}
		} else if (GameCanvas.roundIndex < 7) {
			for (int n2 = 0; n2 < power(2, 6 - GameCanvas.roundIndex); ++n2) {
				GameCanvas.roundResults[GameCanvas.moveCount * 4] = GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex
						- 3] + n2 * 2];
				GameCanvas.roundResults[GameCanvas.moveCount * 4 + 1] = GameCanvas.bracket[GameCanvas.roundStarts[GameCanvas.roundIndex
						- 3] + n2 * 2 + 1];
				if (GameCanvas.roundResults[GameCanvas.moveCount * 4] == GameCanvas.matchTeams[0]) {
					GameCanvas.matchTeams[1] = GameCanvas.roundResults[GameCanvas.moveCount * 4 + 1];
				} else if (GameCanvas.roundResults[GameCanvas.moveCount * 4
						+ 1] == GameCanvas.matchTeams[0]) {
					GameCanvas.matchTeams[1] = GameCanvas.roundResults[GameCanvas.moveCount * 4];
				}
				++GameCanvas.moveCount;
			}
		}
	}

	/**
	 * Integer power by repeated multiplication. An exponent of 0 or less gives 1.
	 */
	private static int power(final int n, final int n2) {
		int n3 = 1;
		for (int i = 0; i < n2; ++i) {
			n3 *= n;
		}
		return n3;
	}

	/**
	 * A bracket entry of -1 marks a slot that is not yet decided.
	 */
	private static void resetCup() {
		GameCanvas.roundIndex = 0;
		for (int i = 0; i < GameCanvas.tableRows.length; ++i) {
			for (int j = 0; j < 7; ++j) {
				GameCanvas.tableRows[i][j] = 0;
			}
			GameCanvas.bracket[i] = -1;
		}
	}

	/**
	 * Puts team b into a random slot and makes that slot the player's. With b2 set, slots whose
	 * team is below 32 and a multiple of 4 are redrawn. At least one other slot must exist, or the
	 * drawing never stops.
	 */
	private static void insertTeam(final byte team, final boolean b2) {
		int slot;
		if (b2) {
			do {
				slot = randomRange(0, teamCount - 1);
				if (GameCanvas.slotTeams[slot] < 32 && GameCanvas.slotTeams[slot] % 4 == 0) {
					continue;
				}
				break;
			} while (true);
		} else {
			slot = randomRange(0, teamCount - 1);
		}
		GameCanvas.slotTeams[slot] = team;
		GameCanvas.tableRows[slot][0] = GameCanvas.dbData[GameCanvas.slotTeams[slot]];
		GameCanvas.matchTeams[0] = slot;
		GameCanvas.userSlot = slot;
	}

	/**
	 * moveCount is the size of the team pool: 16, 32, or 32 plus the non-excluded ids 32 to 55.
	 * With b set, n distinct teams are drawn from the pool. n must not exceed moveCount, or the
	 * probing never stops.
	 */
	private static void pickTeams(final boolean b, final int n) {
		int poolSize = 16;
		if (GameCanvas.matchType == 1) {
			if (GameCanvas.grandCup) {
				if (GameCanvas.grandCupStage == 0) {
					for (int i = 0; i < 16; ++i) {
						GameCanvas.teamPool[i] = (byte) (32 + i);
					}
				} else {
					poolSize = 32;
					for (int j = 0; j < 32; ++j) {
						GameCanvas.teamPool[j] = (byte) j;
					}
				}
			} else if (GameCanvas.cupIndex == 2 || GameCanvas.cupIndex == 3) {
				for (int k = 0; k < 16; ++k) {
					GameCanvas.teamPool[k] = (byte) (56 + k);
				}
			} else {
				poolSize = 32;
				for (int n2 = 0; n2 < 32; ++n2) {
					GameCanvas.teamPool[n2] = (byte) n2;
				}
				for (int l = 32; l < 56; ++l) {
					if (!isLocked(l)) {
						GameCanvas.teamPool[poolSize] = (byte) l;
						++poolSize;
					}
				}
			}
		} else if (GameCanvas.matchType == 2) {
			if (GameCanvas.divisionIndex == 0) {
				poolSize = 32;
				for (int n3 = 0; n3 < 32; ++n3) {
					GameCanvas.teamPool[n3] = (byte) n3;
				}
				for (int n4 = 32; n4 < 56; ++n4) {
					if (!isLocked(n4)) {
						GameCanvas.teamPool[poolSize] = (byte) n4;
						++poolSize;
					}
				}
			} else if (GameCanvas.divisionIndex == 1) {
				for (int n5 = 0; n5 < 16; ++n5) {
					GameCanvas.teamPool[n5] = (byte) (56 + n5);
				}
			}
		}
		if (!b) {
			for (int n6 = 0; n6 < 32; ++n6) {
				GameCanvas.slotTeams[n6] = GameCanvas.teamPool[n6];
			}
		} else {
			for (int n7 = 0; n7 < GameCanvas.slotTeams.length; ++n7) {
				GameCanvas.slotTeams[n7] = -1;
			}
			for (int index = 0; index < n; ++index) {
				int pick = randomRange(0, poolSize - 1);
				// Probes forward with wraparound from the random start until it finds an id not
				// already chosen.
				while (true) {
					boolean b2 = false;
					for (int n8 = 0; n8 < index; ++n8) {
						if (GameCanvas.slotTeams[n8] == GameCanvas.teamPool[pick]) {
							b2 = true;
							break;
						}
					}
					if (!b2) {
						break;
					}
					++pick;
					pick = wrapIndex(pick, poolSize);
				}
				GameCanvas.slotTeams[index] = GameCanvas.teamPool[pick];
			}
		}
		loadTeamStrengths();
	}

	/**
	 * Draws the standings sorted by points, then goal difference. matchType 1 shows only group
	 * selectedIndex, labelled A, B and so on. Other types show four rows of the full list starting at
	 * selectedIndex.
	 */
	private static void drawStandings() {
		int n = 0;
		final byte[] array = new byte[(GameCanvas.matchType == 1) ? 4 : teamCount];
		for (byte b = 0; b < array.length; ++b) {
			array[b] = b;
		}
		final byte[] array2 = new byte[array.length];
		final short[] array3 = new short[array.length];
		if (GameCanvas.matchType == 1) {
			for (int i = 0; i < 4; ++i) {
				array2[i] = GameCanvas.tableRows[GameCanvas.selectedIndex * 4 + i][1];
				array3[i] = readShort(GameCanvas.tableRows[GameCanvas.selectedIndex * 4 + i], 5);
			}
		} else {
			for (int j = 0; j < array.length; ++j) {
				array2[j] = GameCanvas.tableRows[j][1];
				array3[j] = readShort(GameCanvas.tableRows[j], 5);
			}
		}
		for (int n2 = 0; n2 < array.length; ++n2) {
			for (int k = n2 + 1; k < array.length; ++k) {
				if (array2[n2] < array2[k]
						|| (array2[n2] == array2[k] && array3[n2] < array3[k])) {
					final short n3 = array2[n2];
					array2[n2] = array2[k];
					array2[k] = (byte) n3;
					final short n4 = array[n2];
					array[n2] = array[k];
					array[k] = (byte) n4;
					final short n5 = array3[n2];
					array3[n2] = array3[k];
					array3[k] = n5;
				}
			}
		}
		if (GameCanvas.matchType == 1) {
			n = 40;
			drawDivider(1 * 24, 15);
			drawText(GameCanvas.graphics,
					String.valueOf(String.valueOf(new StringBuffer(String.valueOf(GameCanvas.texts[90]))
							.append(" ").append((char) (65 + GameCanvas.selectedIndex))).toString()),
					65, 30, 1, 1, 0);
			drawArrowPair(1 * 64, 27, 48, 1);
		} else {
			n = 25;
			drawArrowPair(65, 55, 32, 0);
		}
		// Layout: the box starts at n + 3, the header is 5 lower, and each row is 11 pixels below
		// the one before it from header + 12.
		graphics.setClip(0, 0, 130, 130);
		final int n6 = n + 3;
		drawFilledBox(3, n6, 116, 60, 10986151, 1);
		graphics.setColor(0);
		final int n7 = n6 + 5;
		// Columns 0, 2 and 4 are shaded to separate the stats.
		for (int l = 0; l < 6; ++l) {
			if (l % 2 == 0) {
				graphics.setColor(8355711);
				graphics.fillRect(24 + l * 16, n7 + 3, 17, 50);
			}
		}
		drawButton(GameCanvas.graphics, 4, n7 - 1 * 5, 116, 14);
		for (int n8 = 0; n8 < 6; ++n8) {
			drawText(GameCanvas.graphics, GameCanvas.texts[(1 * 84) + n8],
					22 + n8 * 16 + 10, n7, 1, 1, 2);
		}
		// On the first frame the view jumps to the player's row. It is clamped so that four rows
		// stay visible.
		if (GameCanvas.matchType == 2 && screenTick == 1) {
			for (int n9 = 0; n9 < array.length; ++n9) {
				if (GameCanvas.userSlot == array[n9]) {
					GameCanvas.selectedIndex = n9;
					break;
				}
			}
			if (GameCanvas.selectedIndex > array.length - 4) {
				GameCanvas.selectedIndex = array.length - 4;
			}
		}
		for (int n10 = 0; n10 < 4; ++n10) {
			if (GameCanvas.matchType == 1) {
				// The player's row blinks, drawn 5 frames out of every 10.
				if (GameCanvas.selectedIndex * 4 + array[n10] != GameCanvas.userSlot
						|| screenTick % 10 < 5) {
					drawTeamIcon(GameCanvas.graphics, GameCanvas.slotTeams[GameCanvas.selectedIndex * 4 + array[n10]], 9,
							n7 + 12 + n10 * 11);
					drawIconBorder(GameCanvas.graphics, GameCanvas.slotTeams[GameCanvas.selectedIndex * 4 + array[n10]], 9,
							n7 + 12 + n10 * 11);
				}
				drawText(GameCanvas.graphics, new StringBuffer("").append(n10 + 1).toString(), 32,
						n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				// Columns 1 to 4 are points, wins, draws and losses. Goal difference follows at x
				// 112.
				for (int n11 = 1; n11 < 5; ++n11) {
					drawText(GameCanvas.graphics, new StringBuffer("").append(
							GameCanvas.tableRows[GameCanvas.selectedIndex * 4 + array[n10]][n11]).toString(),
							22 + n11 * 16 + 10, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				}
				drawText(
						GameCanvas.graphics, new StringBuffer("").append(
								readShort(GameCanvas.tableRows[GameCanvas.selectedIndex * 4 + array[n10]], 5))
								.toString(),
						112, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
			} else {
				if (array[GameCanvas.selectedIndex + n10] != GameCanvas.userSlot || screenTick % 10 < 5) {
					drawTeamIcon(GameCanvas.graphics, GameCanvas.slotTeams[array[n10 + GameCanvas.selectedIndex]], 9,
							n7 + 12 + n10 * 11);
					drawIconBorder(GameCanvas.graphics, GameCanvas.slotTeams[array[n10 + GameCanvas.selectedIndex]], 9,
							n7 + 12 + n10 * 11);
				}
				drawText(GameCanvas.graphics,
						new StringBuffer("").append(GameCanvas.selectedIndex + n10 + 1).toString(), 32,
						n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				for (int n12 = 1; n12 < 5; ++n12) {
					drawText(GameCanvas.graphics, new StringBuffer("").append(
							GameCanvas.tableRows[array[n10 + GameCanvas.selectedIndex]][n12]).toString(),
							22 + n12 * 16 + 10, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				}
				drawText(GameCanvas.graphics,
						new StringBuffer(
								"").append(
										readShort(GameCanvas.tableRows[array[n10 + GameCanvas.selectedIndex]],
												5))
								.toString(),
						112, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
			}
		}
	}

            private static void drawBracket() {
        int offsetY = scrollTop;
        drawDivider(26, 72);
        // A value of 0 lays out 8 teams per side 16 pixels apart; 1 lays out 4 per side 32 pixels
        // apart, shifted right by 8.
        int half = divisionIndex % 2;
        for(int slot = 0; slot < 8 / (1 + half); slot++) {
            int x = 3 + 8 * half + slot * (16 + half * 16);
            int yTop = 33 + half * 6 + offsetY;
            // the player's own team blinks
            if(bracket[half * 16 + slot] != matchTeams[0] || screenTick % 10 < 5) {
                drawTeamIcon(graphics, slotTeams[bracket[half * 16 + slot]], x, yTop + 25);
                drawIconBorder(graphics, slotTeams[bracket[half * 16 + slot]], x, yTop + 25);
            }
            int yBottom = 213 - half * 6 + offsetY;
            if(bracket[half * 16 + slot + 8 / (1 + half)] != matchTeams[0] || screenTick % 10 < 5) {
                drawTeamIcon(graphics, slotTeams[bracket[half * 16 + slot + 8 / (1 + half)]], x, yBottom - 30);
                drawIconBorder(graphics, slotTeams[bracket[half * 16 + slot + 8 / (1 + half)]], x, yBottom - 30);
            }
        }
        graphics.setClip(0, 0, 130, 130);
        // bracket lines, from the outer level inwards
        for(int level = 4; level > 0; level--) {
            if(divisionIndex != 1 || level != 4) {
                for(int idx = 0; idx < 2 << level - 1; idx++) {
                    int sign = idx % 4 <= 1 ? 1 : -1;
                    int side;
                    int dir = (side = idx % 2) * 2 - 1;
                    // A line is coloured once roundIndex passes 6 - level, e.g. level 4 lines
                    // after round 2.
                    if(roundIndex > 6 - level) {
                        if(level == 1){
                            if (bracket[28 + side] == matchTeams[0]) {
                                graphics.setColor(0xFF4000);
                            } else {
                                graphics.setColor(0xFFFF00);
                            }
                        }else if(bracket[(4 - level) * (10 - 2 * (4 - level)) * 2 + side * bitMasks[level - 1] + idx / 2] == matchTeams[0]) {
                            graphics.setColor(0xFF4000);
                        }
                        else{
                            graphics.setColor(0xFFFF00);
                        }
                    } else {
                        graphics.setColor(0xFFFFFF);
                    }
                    // For level 4 this is idx / 2 * 16; for level 3 it is 8 + idx / 2 * 32.
                    int lineX = 8 * (bitMasks[4 - level] - 1) + idx / 2 * bitMasks[4 + (4 - level)];
                    int nextX = 8 * (bitMasks[4 - (level - 1)] - 1) + idx / 2 / 2 * bitMasks[4 + (4 - (level - 1))];
                    for(int lineNo = 0; lineNo < 2; lineNo++) {
                        graphics.drawLine(8 + lineX + lineNo * sign, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - level) * dir + 1 * dir, 8 + lineX + lineNo * sign, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - (level) + 1) * dir);
                    }
                    if(level != 1) {
                        // Colours the joining line when the team at the next level, e.g.
                        // bracket[16 + side * 4 + idx / 4] for level 4, matches this branch's
                        // team.
                        if(bracket[16 + (4 - level) * (10 - 2 * (4 - level)) + side * bitMasks[level - 2] + idx / 2 / 2] == bracket[(4 - level) * (10 - 2 * (4 - level)) * 2 + side * bitMasks[level - 1] + idx / 2] && roundIndex > 6 - level + 1) {
                            if (bracket[16 + (4 - level) * (10 - 2 * (4 - level)) + side * bitMasks[level - 2] + idx / 2 / 2] == matchTeams[0]) {
                                graphics.setColor(0xFF4000);
                            }
                            else{
                                graphics.setColor(0xFFFF00);
                            }
                        } else {
                            graphics.setColor(0xFFFFFF);
                        }
                        for(int lineNo = 0; lineNo < 2; lineNo++) {
                            graphics.drawLine(8 + lineX, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - (level) + 1) * dir + lineNo * dir, 8 + nextX, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - (level) + 1) * dir + lineNo * dir);
                        }
                    }
                }
            }
        }
        int cells = grandCup ? 4 : cupIndex;
        // The clip is one 20 by 22 frame, and the strip is shifted left by cells * 20 to show
        // frame cells.
        graphics.setClip(55, 33 + (offsetY > -50 ? 38 : 0), 20, 22);
        graphics.drawImage(chipImage, 55 - cells * 20, 33 + (offsetY > -50 ? 38 : 0), 0);
    }
       
        /**
         * Bit i of lockMask is stored as byte i, 0x01 or 0x00, over 24 bytes. Loading rebuilds the
         * mask from scratch. With no record yet, the current mask is written as record 1. Any
         * error is ignored and lockMask keeps its value.
         */
        private static void syncUnlocks(boolean save) {
        try {
            byte[] bytes = new byte[24];
            recordStore = RecordStore.openRecordStore("lockinfo", true);
            if(save) {
                for(int i = 0; i < 24; i++) {
                    if((lockMask & (1 << i)) != 0x00000000) {
                        bytes[i] = 0x01;
                    } else {
                        bytes[i] = 0x00;
                    }
                }
                recordStore.setRecord(1, bytes, 0, bytes.length);
            } else {
                if(recordStore.getNumRecords() > 0) {
                    recordStore.getRecord(1, bytes, 0);
                    lockMask = 0x00000000;
                    for(int i = 0; i < 24; i++) {
                        if(bytes[i] == 0x01) {
                            lockMask = lockMask | (1 << i);
                        }
                    }
                } else {
                    for(int i = 0; i < 24; i++) {
                        if((lockMask & (1 << i)) != 0x00000000) {
                            bytes[i] = 0x01;
                        } else {
                            bytes[i] = 0x00;
                        }
                    }
                    recordStore.addRecord(bytes, 0, bytes.length);
                }
            }
            recordStore.closeRecordStore();
        } catch(Exception e) {}
    }
       /**
        * Only indices 32 to 55 map onto the mask, at bit index - 32; for example 40 tests bit 8.
        * Any other index returns false.
        */
       private static boolean isLocked(int index) {
        if(index >= 32 && index < 56 && (lockMask & (1 << (index - 32))) != 0x00000000) {
            return true;
        } else {
            return false;
        }
    }
       /**
        * Layout: 0-2 round, player team and team count; 3-226 are 32 rows of 7 stats; 227-258
        * bracket; 259-322 roundResults; 323 durationIndex; 324 difficulty; 325-356 slotTeams; 357
        * knockedOut; 358 lastResult. Then either a teamCount by teamCount schedule from 359, or two
        * compact bytes at 359 and 360. This writes into saveBuffer, so it only works while
        * syncCompetition holds it.
        */
       private static void packCompetition() {
        saveBuffer[0] = (byte)roundIndex;
        saveBuffer[1] = (byte)userSlot;
        saveBuffer[2] = (byte)teamCount;
        for(int i = 0; i < 32; i++) {
            System.arraycopy(tableRows[i], 0, saveBuffer, 3 + (i * 7), 7);
        }
        System.arraycopy(bracket, 0, saveBuffer, 227, 32);
        System.arraycopy(roundResults, 0, saveBuffer, 259, 64);
        saveBuffer[323] = (byte)durationIndex;
        saveBuffer[324] = (byte)difficulty;
        for(int i = 0; i < 32; i++) {
            saveBuffer[325 + i] = slotTeams[i];
        }
        if(knockedOut) {
            saveBuffer[357] = 0x01;
        } else {
            saveBuffer[357] = 0x00;
        }
        saveBuffer[358] = lastResult;
        if(matchType == 2) {
            for(int i = 0; i < teamCount; i++) {
                System.arraycopy(schedule[i], 0, saveBuffer, 359 + (i * teamCount), teamCount);
            }
        }
        if(grandCup) {
            saveBuffer[359] = (byte)grandCupStage;
            saveBuffer[360] = (byte)groupDrawMode;
        }
    }
       private static void unpackCompetition() {
        roundIndex = saveBuffer[0];
        userSlot = saveBuffer[1];
        matchTeams[0] = userSlot;
        teamCount = saveBuffer[2];
        for(int i = 0; i < 32; i++) {
            System.arraycopy(saveBuffer, 3 + (i * 7), tableRows[i], 0, 7);
        }
        System.arraycopy(saveBuffer, 227, bracket, 0, 32);
        System.arraycopy(saveBuffer, 259, roundResults, 0, 64);
        durationIndex = saveBuffer[323];
        // durationIndex indexes durationMinutes, so it must be 0 to 4. For example, 2 gives 7 * 60 * 1000
        // = 420000 ms.
        matchLengthMs = durationMinutes[durationIndex] * 60 * 1000;
        difficulty = saveBuffer[324];
        for(int i = 0; i < 32; i++) {
            slotTeams[i] = saveBuffer[325 + i];
        }
        knockedOut = saveBuffer[357] == 0x01;
        lastResult = saveBuffer[358];
        if(matchType == 2) {
            // The grid is sized from teamCount read at byte 2, so it must be allocated before the
            // rows are copied in.
            clearLeague();
            for(int i = 0; i < teamCount; i++) {
                System.arraycopy(saveBuffer, 359 + (i * teamCount), schedule[i], 0, teamCount);
            }
        }
        if(grandCup) {
            grandCupStage = saveBuffer[359];
            groupDrawMode = saveBuffer[360];
        }
    }
       /**
        * The buffer size follows the mode: 361 bytes for compact saves, 359 for competition type
        * 1, and 1383 otherwise (359 plus a 32 by 32 schedule). matchType and grandCup
        * must therefore be set before loading. A stored record larger than the buffer makes
        * getRecord throw.
        */
       private static void syncCompetition(boolean save, String storeName) {
        try {
            if(grandCup) {
                storeName = "go2006_sav";
                saveBuffer = new byte[361];
            } else {
                if(matchType == 1) {
                    saveBuffer = new byte[359];
                } else {
                    saveBuffer = new byte[1383];
                }
            }
            recordStore = RecordStore.openRecordStore(storeName, true);
            if(save) {
                packCompetition();
                recordStore.setRecord(1, saveBuffer, 0, saveBuffer.length);
            } else {
                if(recordStore.getNumRecords() > 0) {
                    recordStore.getRecord(1, saveBuffer, 0);
                    unpackCompetition();
                } else {
                    packCompetition();
                    recordStore.addRecord(saveBuffer, 0, saveBuffer.length);
                }
            }
            recordStore.closeRecordStore();
            // Dropped after each access. packCompetition and unpackCompetition must not run outside this
            // method.
            saveBuffer = null;
        } catch(Exception err) {
            // Errors are only printed; on failure the loaded state may be partly applied.
            err.printStackTrace();
        }
    }
       private static void clearLeague() {
        schedule = new byte[teamCount][teamCount];
        standings = new byte[teamCount];
    }
       /**
        * Resets only the first teamCount rows; rows beyond that keep their values.
        */
       private static void clearStandings() {
        roundIndex = 0;
        for(int i = 0; i < teamCount; i++) {
            for(int j = 0; j < 7; j++) {
                tableRows[i][j] = 0x00;
            }
        }
    }

    private static void pickLeagueTeams() {
        for(int i = 0; i < teamCount; i++) {
            slotTeams[i] = (byte)i;
        }
    }
       // fills in the round in which each pair of teams meets
       private static void buildFixtures() {
        for(int i = 0; i < teamCount; i++) {
            for(int j = 0; j < teamCount; j++) {
                schedule[i][j] = 0x00;
            }
        }
        for(byte team = 1; team < teamCount; team++) {
            schedule[0][team] = team;
        }
        for(byte team = 1; team < teamCount - 1; team++) {
            for(int i = team + 1; i < teamCount; i++) {
                byte round = (byte)(schedule[team - 1][i] + 1);
                boolean found = false;
                while(!found) {
                    if(round > teamCount - 1) {
                        round = (byte)(round - (teamCount - 1));
                    }
                    boolean clash = false;
                    for(int k = 0; k < team; k++) {
                        if(schedule[k][team] == round) {
                            clash = true;
                            break;
                        }
                    }
                    if(clash) {
                        round++;
                    } else {
                        found = true;
                    }
                }
                schedule[team][i] = round;
            }
        }
    }
       /**
        * Each fixture takes 4 bytes, and the two team indices are stored in the first two.
        * Clearing teamCount * 2 bytes covers the teamCount / 2 fixtures of one round.
        * matchTeams[1] keeps its old value if the player's team has no fixture this round.
        */
       private static void prepareLeagueRound() {
        for(int i = 0; i < teamCount * 2; i++) {
            roundResults[i] = -1;
        }
        int count = 0;
        for(byte teamA = 0; teamA < teamCount; teamA++) {
            for(byte teamB = 0; teamB < teamCount; teamB++) {
                if(schedule[teamA][teamB] == roundIndex) {
                    roundResults[4 * count] = teamA;
                    roundResults[4 * count + 1] = teamB;
                    // remember the opponent of the player's team
                    if(roundResults[count * 4] == matchTeams[0]) {
                        matchTeams[1] = roundResults[count * 4 + 1];
                    } else if(roundResults[count * 4 + 1] == matchTeams[0]) {
                        matchTeams[1] = roundResults[count * 4];
                    }
                    count++;
                }
            }
        }
        setTeam(1, slotTeams[matchTeams[1]], 0);
    }
       /**
        * playFixture must return 1 to 3, where 3 favours team i and 1 favours team j. Column 1
        * holds points. Columns 2 to 4 count results: 3 adds to column 2 for i and column 4 for j,
        * and 1 does the reverse.
        */
       private static void playLeagueRound() {
        moveCount = 0;
        for(int i = 0; i < teamCount; i++) {
            for(int j = 0; j < teamCount; j++) {
                if(schedule[i][j] == roundIndex) {
                    byte result = playFixture(i, j);
                    tableRows[i][5 - result]++;
                    tableRows[j][1 + result]++;
                    // 3 points for a win, 1 each for a draw
                    if(result == 3) {
                        tableRows[i][1] += 3;
                    } else if(result == 2) {
                        tableRows[i][1]++;
                        tableRows[j][1]++;
                    } else {
                        tableRows[j][1] += 3;
                    }
                }
            }
        }
    }
       /**
        * Orders team indices by points, descending, and breaks ties with the short read from stats
        * bytes 5 and 6. Needs standings from clearLeague. userRank is 0 for the top place.
        */
       private static void sortStandings() {
        byte[] points = new byte[teamCount];
        short[] goalDiffs = new short[teamCount];
        for(int i = 0; i < teamCount; i++) {
            standings[i] = (byte)i;
            points[i] = tableRows[i][1];
            goalDiffs[i] = readShort(tableRows[i], 5);
        }
        for(int i = 0; i < teamCount; i++) {
            for(int j = i + 1; j < teamCount; j++) {
                if(points[i] < points[j] || points[i] == points[j] && goalDiffs[i] < goalDiffs[j]) {
                    short tmpPoints = (short)points[i];
                    points[i] = points[j];
                    points[j] = (byte)tmpPoints;
                    short tmpTeam = (short)standings[i];
                    standings[i] = standings[j];
                    standings[j] = (byte)tmpTeam;
                    short tmpDiff = goalDiffs[i];
                    goalDiffs[i] = goalDiffs[j];
                    goalDiffs[j] = tmpDiff;
                }
            }
        }
        for(int i = 0; i < teamCount; i++) {
            if(standings[i] == matchTeams[0]) {
                userRank = i;
            }
        }
    }
       /**
        * Layout: 0-215 teamResults, 216 lastTrophy, 217-230 seven flag and team pairs, 231
        * matchesPlayed, 232-235 settings. When backScreen is 120, bytes 0-231 keep whatever the
        * buffer already holds and only the settings are refreshed.
        */
       private static void packGameState() {
        if(backScreen != 120) {
            for(int i = 0; i < 216; i++) {
                gameSaveBuffer[i] = teamResults[i];
            }
            gameSaveBuffer[216] = (byte)lastTrophy;
            System.arraycopy(trophies, 0, gameSaveBuffer, 217, 14);
            gameSaveBuffer[231] = (byte)matchesPlayed;
        }
        gameSaveBuffer[232] = (byte)(showPopup ? 1 : 0);
        gameSaveBuffer[233] = (byte)defaultDifficulty;
        gameSaveBuffer[234] = (byte)defaultDuration;
        gameSaveBuffer[235] = (byte)(moreGamesSeen ? 1 : 0);
    }
       private static void unpackGameState() {
        for(int i = 0; i < 216; i++) {
            teamResults[i] = gameSaveBuffer[i];
        }
        lastTrophy = gameSaveBuffer[216];
        System.arraycopy(gameSaveBuffer, 217, trophies, 0, 14);
        matchesPlayed = gameSaveBuffer[231];
        showPopup = gameSaveBuffer[232] == 1;
        defaultDifficulty = gameSaveBuffer[233];
        defaultDuration = gameSaveBuffer[234];
        moreGamesSeen = gameSaveBuffer[235] == 1;
    }
       private static void syncGameSave(boolean save) {
        try {
            if(save) {
                recordStore = RecordStore.openRecordStore("game_sav", true);
                packGameState();
                recordStore.setRecord(1, gameSaveBuffer, 0, gameSaveBuffer.length);
            } else {
                recordStore = RecordStore.openRecordStore("game_sav", true);
                if(recordStore.getNumRecords() > 0) {
                    recordStore.getRecord(1, gameSaveBuffer, 0);
                    unpackGameState();
                } else {
                    packGameState();
                    recordStore.addRecord(gameSaveBuffer, 0, gameSaveBuffer.length);
                }
            }
            recordStore.closeRecordStore();
        } catch(Exception e) {}
    }
       /**
        * The slot is 4 for compact saves, cupIndex for competition type 1, and otherwise 5 +
        * divisionIndex. trophies has 7 pairs, so the slot must stay within 0 to 6. The win is
        * saved immediately.
        */
       private static void recordWin() {
        int index;
        if(grandCup) {
            index = 4;
        } else if(matchType == 1) {
            index = cupIndex;
        } else {
            index = 5 + divisionIndex;
        }
        trophies[index * 2] = 0x01;
        trophies[index * 2 + 1] = slotTeams[matchTeams[0]];
        lastTrophy = index;
        syncGameSave(true);
    }
       // a fixed key sequence turns on cheat mode
       private static void checkCheatCode() {
        if(!cheatOn) {
            if(screenTick == 1) {
                cheatStep = 0;
            }
            // Keys must arrive in order, and any other key restarts the count. The count also
            // restarts when frameTick is 1. Once on, cheat mode stays on.
            if(cheatStep == 0 && isKeyPressed(1024) || cheatStep == 1 && isKeyPressed(64) || cheatStep == 2 && isKeyPressed(128) || cheatStep == 3 && isKeyPressed(32)) {
                cheatStep++;
            } else if(anyKeyPressed()) {
                cheatStep = 0;
            }
            if(cheatStep == 4) {
                cheatOn = true;
            }
        }
        if(cheatOn) {
            graphics.setClip(0, 0, 130, 130);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Cheat mode enabled", 0, 0, 0);
        }
    }
       private static void handleDebugMenu() {
        // The menu is offered only when MatchState.activeMode is 0 and playMode is not 2. Key 2048
        // toggles it.
        if(MatchState.activeMode != 0) {
            return;
        }
        if(playMode == 2) {
            return;
        }
        if(isKeyPressed(2048)) {
            debugMenuOn = !debugMenuOn;
        }
        if(debugMenuOn) {
            fillScreen(0);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("*: back", 0, 0, 0);
            graphics.drawString("1: power cut", 0, 15, 0);
            graphics.drawString("2: forza milan", 0, 30, 0);
            graphics.drawString("3: qiao inter", 0, 45, 0);
            if(isKeyPressed(128)) {
                matchPeriod = 4;
                advancePhase();
                debugMenuOn = false;
                return;
            }
            // Keys 1 and 2 each credit one side, redraw the scoreboard and move it to phase 2.
            if(isKeyPressed(1)) {
                MatchState.enterMode(1, 1, 0, 0);
                MatchState.teams[0].score++;
                drawScoreboard();
                recordGoal(0);
                MatchState.stateStep = 2;
                MatchState.replayOver = true;
                debugMenuOn = false;
                return;
            }
            if(isKeyPressed(2)) {
                MatchState.enterMode(1, 0, 0, 0);
                MatchState.teams[1].score++;
                drawScoreboard();
                recordGoal(1);
                MatchState.stateStep = 2;
                MatchState.replayOver = true;
                debugMenuOn = false;
            }
        }
    }
        // a fixed key sequence unlocks every team
        private static void checkUnlockCode() {
        if(!allUnlocked) {
            if(screenTick == 1) {
                unlockStep = 0;
            }
            // Completing the sequence clears every bit of lockMask and saves it at once.
            if(unlockStep == 0 && isKeyPressed(1024) || unlockStep == 1 && isKeyPressed(128) || unlockStep == 2 && isKeyPressed(2) || unlockStep == 3 && isKeyPressed(1024)) {
                unlockStep++;
            } else if(anyKeyPressed()) {
                unlockStep = 0;
            }
            if(unlockStep == 4) {
                allUnlocked = true;
                lockMask = 0x00000000;
                syncUnlocks(true);
            }
        }
        if(allUnlocked) {
            graphics.setClip(0, 0, 130, 130);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("All team unlocked!", 0, 0, 0);
        }
    }
        protected final void hideNotify() {
        // Cleared so keys held while hidden do not stay pressed after return.
        keysDown = 0;
        if(state == 4) {
            setState(2);
            setScreen(3);
            matchPaused = true;
        } else if(state == 2 && menuScreen == 50) {
            setScreen(52);
        }
        try {
            // Failures while stopping playback are ignored so hiding always completes.
            stopPlayer();
        } catch(Exception e) {}
    }
       protected final void showNotify() {
        needRedraw = true;
        // Resume is flagged only after the first run on screen 5.
        if(state == 5 && !firstLoad) {
            repaintLoadingHeader = true;
        }
        if((state == 2 && (menuScreen == 124 || menuScreen == 53 || state == 133)) && selectedIndex == 0) {
            // Set only from 0, so an existing pause state is kept.
            selectedIndex = 1;
        }
        if(state == 2 && (menuScreen == 3 || menuScreen == 52) || state == 9) {
            selectedIndex = 0;
        }
    }
}
