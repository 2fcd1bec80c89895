import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws and drives the menu screens. paintMenu dispatches on menuStatus, and each case
 * draws its screen into the fixed 130 by 130 area and reacts to keys.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public static int pendingCount;
    private static boolean firstRun = true;

    public static long elapsedTime = 0L;
    public static int state = 1;
    public static boolean running = true;
    private static Graphics graphics;
    public static String[] texts;
    static int iconIndex;
    /**
     * Seven entries each, indexed by the selection of status 125, which wraps over 7.
     */
    private static final byte[] widths = { 15, 13, 19, 12, 16, 13, 15 };
    private static final byte[] heights = { 38, 36, 38, 37, 39, 39, 39 };
    private static final boolean[] flags = { false, true, true, true, false, true, true };
    static byte[][] tileData;
    static int[][] cupPixels;
    static int[] cupWidths;
    static int[] cupShifts;
    public static byte[] cardIds;
    private static int cardIndex;
    private static int[] savedCursor = new int[2];
    public static int frame;
    public static int menuStatus;
    public static int nextState = 101;
    private static int guess;
    private static int gameMode;
    private static int alternate = 0;
    private static boolean paused2 = false;
    /**
     * Each entry is the JAD or manifest attribute, which is null when the attribute is absent, so
     * readers check for null and "" before use. The array is indexed by selectedIndex in status
     * 132 and by frame in status 133. It is filled during class initialisation, so
     * RealFootball.midlet must already be set before this class is first used.
     */
    public static final String[] serverUrls = { RealFootball.midlet.getAppProperty("URL-MDPL"),
            RealFootball.midlet.getAppProperty("URL-ASP2"), RealFootball.midlet.getAppProperty("URL-PPTT"),
            RealFootball.midlet.getAppProperty("URL-OPERATOR") };
    private static Image iconImage;
    private static Image backImage;
    private static Image imgLogo;
    private static Image iconImage2;
    private static Image backgroundImage2;
    private static Image cursorImage2;
    private static Image glyphImage8;
    private static Image crowdImage;
    private static Image altImage2;
    private static Image[] glyphImages = new Image[2];
    private static int menuState2 = 101;
    private static int animFrame;
    private static int selectedIndex;
    private static int durationIndex = 1;
    private static int cursorRow2 = 0;
    private static int[] glyphIndices = new int[2];
    static int highlightIndex = -1;
    static int animX = 0;
    static int animTick = 0;
    static int listOffset;
    private static int kickAdjust = 0;
    private static String statusText;
    private static final String version = RealFootball.midlet.getAppProperty("MIDlet-Version");
    private static boolean inGame = false;
    public static int animStep3 = 0;
    private static int lastY;
    public static int[] polyX = new int[5];
    public static byte currentPage = 0;
    public static int menuState = 0;
    public static short[][] glyphOffsets;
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
    public static int bestScore = 0;
    /**
     * A proportional, plain, small font.
     */
    private static final Font menuFont = Font.getFont(64, 0, 8);
    private static boolean needRedraw = false;
    public static int phaseLimit;
    protected static int cursorX;
    protected static int cursorY;
    private static boolean autoPlay;
    static int bufferX;
    public static int barX = 72;
    public static int barY = 108;
    public static int barTop = 52;
    private static boolean showPopup = true;
    private static boolean highlight = false;
    /**
     * Entry 1 plus 4 pixels is the height of the link label box in status 132.
     */
    static final byte[] glyphHeights = { 11, 5 };
    static int chunkIndex;
    static int loadStep = 0;
    public static int ballRadius = 73;
    public static int barY2 = 120;
    public static int baseTime;
    public static int bufferCount;
    public static int currentTime;
    public static boolean blinkFlag = true;
    public static int gameMode2;
    public static int currentColor = 0;
    public static int awayColor = 0;
    public static int coinCount = 0;
    public static int maxLevel2 = 6;
    public static int sideStep = 7;
    public static int slotC = 8;
    public static int statColD = 9;
    /**
     * Row 0 holds the first side and row 1 the second. The column indexes include maxLevel2,
     * sideStep, slotC and statColD (6 to 9 as initialised), plus the raw rows 0 to 5 drawn in
     * status 106. So itemCount must be at least 10 for those reads to stay in range.
     */
    public static short[][] hitCounts = new short[2][((GameCanvas) null).itemCount];
    /**
     * Five bytes per event record, so 500 bytes hold 100 records. Status 106 caps its row count at
     * 108, which is 8 statistic rows plus these 100 records. Byte 0 and byte 2 are compared to
     * pick the "OG" prefix, byte 1 identifies the player, and byte 3 is the minute, or -1 for the
     * texts[100] label.
     */
    private static byte[] eventBuf = new byte[500];
    private static String[] playerNames = new String[72];
    static String[] clubNames2 = new String[2];
    public static String[][] clubNames = new String[2][16];
    public static byte[][] playerFitness = new byte[2][4];
    /**
     * Nine bytes per entry, so 288 bytes hold 32 entries. Byte 8 of each entry is the id matched
     * against event byte 1. Bytes 0 to 3 are the values compared between two entries in status
     * 105.
     */
    public static byte[] boardCells = new byte[288];
    private static boolean autoSave = true;
    public static int lastIndex;
    /**
     * Five choices indexed by durationIndex, which wraps over 5 in status 102.
     */
    private static final byte[] durationMinutes = { 3, 5, 7, 10, 20 };
    private static byte[] codeSlots = new byte[32];
    private static int guessCount = 0;
    private static int activeSlot = 0;
    private static int matchType = 0;
    private static int divisionIndex = 0;
    private static int variant2;
    private static boolean finalMode;
    private static int bonusFlag = 0;
    /**
     * Three bytes per card code, read at 3 * code, 3 * code + 1 and 3 * code + 2. A code must
     * therefore be at most 77 for all three reads to fall inside the 236 bytes.
     */
    private static byte[] statistics = new byte[236];
    /**
     * Seven pairs, one per entry of the seven-way selection in status 125. The first byte of a
     * pair is 1 when the entry is filled; the second is the team index passed to loadTeam and
     * drawSmallDigit.
     */
    private static byte[] gridLayout = new byte[14];

    // Draws the screen of the current menu status, handles its keys and advances the frame counter.
    private static void paintMenu() {
        int unused = 0;
        System.out.println(new StringBuffer().append("menuStatus ").append(menuStatus).toString());

        switch (menuStatus) {
            case 3: {
                // Four rows instead of six in gameMode2 2 or 5, or when activeMode is 9 and
                // isPhaseDone holds.
                int rowCount = gameMode2 != 2 && gameMode2 != 5 && (Match.activeMode != 9 || !isPhaseDone()) ? 6 : 4;
                if (needRedraw) {
                    drawMapAt(cursorX, cursorY);
                    renderGameFrame();
                    if (Match.activeMode == 101 || Match.activeMode == 103) {
                        drawBand(-1, true);
                    } else if (Match.activeMode == 102) {
                        drawBand(-1, false);
                    }
                    drawHeader(true, true);
                    drawSlotBox(26, 30, 78, rowCount, 22, 72, false, true);

                    for (int row = 0; row < rowCount; row++) {
                        int slot = row;
                        // In gameMode2 2 the rows after the first skip two slots, so rows 0..3 map
                        // to slots 0, 3, 4 and 5. The key handling below relies on the same
                        // mapping.
                        if (gameMode2 == 2 && slot > 0) {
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
                        drawText(graphics, texts[76 + slot], textX, lastY + row * 12 + 3, 1, 0,
                                row == selectedIndex ? 2 : 3);
                    }

                    needRedraw = false;
                }

                drawButtons(texts[113], true, true);
                moveSelection(rowCount);
                // The highlighted row is remapped the same way as the drawn rows, so sel is a slot
                // number from 0 to 5.
                int sel = selectedIndex;
                if (gameMode2 == 2 && sel > 0) {
                    sel += 2;
                }

                // 8448 is 256 + 8192, the two keys status 5 tests separately, so either one
                // confirms. 4096 leaves the screen.
                if (isKeyPressed(8448)) {
                    if (sel == 0) {
                        gotoScreen(4);
                        editMode = false;
                    } else if (sel == 3) {
                        gotoScreen(2);
                        setMode(120);
                    } else if (sel == 4) {
                        promptMode = 0;
                        setMode(124);
                    } else if (sel == 5) {
                        promptMode = 1;
                        setMode(124);
                    } else if (sel == 1) {
                        gotoScreen(2);
                        setMode(105);
                    } else if (sel == 2) {
                        gotoScreen(2);
                        setMode(107);
                    }
                } else if (isKeyPressed(4096)) {
                    gotoScreen(4);
                    editMode = false;
                }
                break;
            }
            case 5: {
                blinkFlag = false;
                playRecording();
                graphics.setColor(255, 0, 0);
                graphics.drawString(texts[77], 0, 0, 0);
                if (isKeyPressed(256) || isKeyPressed(8192)) {
                    blinkFlag = true;
                    setMode(3);
                    editMode = true;
                }
                break;
            }
            case 15: {
                graphics.setClip(0, 0, 130, 130);
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 130, 130);
                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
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
                drawFooter();
                break;
            }
            case 50: {
                playRecording();
                if (isKeyPressed(256)) {
                    blinkFlag = !blinkFlag;
                }

                // Key 256 was already used above to toggle blinkFlag. At the end of the buffer the
                // same key also leaves the replay, and blinkFlag is forced back to true.
                if (isKeyPressed(8192) || currentTime == bufferCount && isKeyPressed(256)) {
                    blinkFlag = true;
                    autoPlay = true;
                    Match.shadowImage = true;
                    gotoScreen(4);
                    break;
                }

                drawBand(104, false);
                // Shown on 5 of every 10 frames.
                if (animFrame % 10 < 5) {
                    drawText(graphics, "R", 5, 4, 1, 0, 0);
                }

                if (isKeyPressed(64) || isKeyHeld(64)) {
                    graphics.setColor(251, 207, 2);
                    blinkFlag = false;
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
                int done = currentTime - baseTime;
                int total = bufferCount - baseTime;
                if (done < 0) {
                    done = currentTime + 2580 - baseTime;
                }

                // A total of zero or less means the recording wrapped, or started and ended at the
                // same position. With bufferCount equal to baseTime the total becomes the full
                // 2580 entries.
                if (total <= 0) {
                    total = bufferCount + 2580 - baseTime;
                }

                // The bar is at most 35 pixels wide. For example, done 180 of total 360 fills 17
                // pixels.
                graphics.fillRect(16, 123, 35 * done / total, 3);
                if (isKeyPressed(4) || isKeyHeld(4)) {
                    graphics.setColor(251, 207, 2);
                    blinkFlag = false;
                } else {
                    graphics.setColor(16777215);
                }

                graphics.fillTriangle(53, 120, 57, 124, 53, 128);
                drawText(graphics, "6", 59, 123, 1, 0, 0);
                // A solid red square shows that the position has reached the end of the recording.
                // Otherwise two bars show while blinkFlag is set and a green triangle shows while
                // it is clear; both are drawn on 5 of every 10 frames.
                if (currentTime == bufferCount) {
                    graphics.setColor(16711680);
                    graphics.fillRect(72, 123, 5, 5);
                } else if (blinkFlag) {
                    if (animFrame % 10 < 5) {
                        graphics.setColor(16711680);
                        graphics.fillRect(72, 123, 3, 5);
                        graphics.fillRect(76, 123, 3, 5);
                    }
                } else if (animFrame % 10 < 5) {
                    graphics.setColor(65280);
                    graphics.fillTriangle(73, 120, 77, 124, 73, 128);
                }

                drawText(graphics, "5", 82, 123, 1, 0, 0);
                break;
            }
            case 51:
                autoPlay = true;
                // Rewinds to the start of the recording and plays it in status 50.
                currentTime = baseTime;
                setMode(50);
                break;
            case 52:
                replayFrame();
                drawHeader(true, true);
                drawSlotBox(26, 30, 78, 3, 22, 72, false, true);

                for (int i2 = 0; i2 < 3; i2++) {
                    // Rows 1 and 2 skip three entries, so the labels are texts[76], texts[80] and
                    // texts[81].
                    drawText(graphics, texts[76 + (i2 > 0 ? i2 + 3 : i2)], 40, lastY + i2 * 12 + 3, 1, 0,
                            i2 == selectedIndex ? 2 : 3);
                }

                statusText = texts[149];
                drawButtons(texts[113], false, true);
                moveSelection(3);
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 0) {
                        replayFrame();
                        setMode(50);
                    } else if (selectedIndex == 1) {
                        setMode(53);
                        promptMode = 0;
                    } else if (selectedIndex == 2) {
                        setMode(53);
                        promptMode = 1;
                    }
                }
                break;
            case 53:
                replayFrame();
                drawHeader(true, true);
                drawSlotBox(26, 30, 78, 2, 22, 72, false, true);

                for (int i2 = 0; i2 < 2; i2++) {
                    drawText(graphics, texts[109 + i2], 40, lastY + i2 * 12 + 3, 1, 0,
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
                            setupMatch();
                            replayFrame();
                            drawHeader(false, true);
                            statusText = texts[149];
                            drawButtons(texts[113], false, false);
                            running = true;
                            nextState = 101;
                        } else {
                            endSession();
                        }
                    } else {
                        setMode(52);
                    }
                }
                break;
            case 101:
                // Track 8 starts only on the frame where animFrame is 1, and only while running is
                // set. With autoSave set, running is cleared so a later pass through frame 1 does
                // not start it again.
                if (animFrame == 1 && running) {
                    playTrack(8);

                    if (autoSave) {
                        running = false;
                    }
                }

                if (needRedraw) {
                    drawHeader(true, false);
                    if (!editMode) {
                        graphics.setClip(0, 0, 130, 130);
                        drawIntro();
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

                    chunkIndex = menuX + 9;
                    // loadStep moves left one step per redraw and restarts at 25 once it has
                    // passed the full width of texts[25]. For example, a 12-character text
                    // restarts below -60.
                    loadStep--;
                    if (loadStep < -texts[25].length() * 5) {
                        loadStep = 25;
                    }

                    drawListItems(graphics, 9, 35, 4, selectedIndex, 17, menuX);
                    drawArrowPair(65, 65, 36, 0);
                }

                drawButtons(texts[0], false, true);
                drawFooter();
                updateSide();
                break;
            case 102: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                // matchType 0 has four rows and other types have two. When reached from the
                // options screen (menuState2 120) there are two rows, and when paused2 is set
                // there are three.
                int rows = matchType == 0 ? 4 : 2;
                if (menuState2 == 120) {
                    rows = 2;
                } else if (paused2) {
                    rows = 3;
                }

                // The view is shifted down 22 pixels for the shorter layouts. It is shifted back
                // by the matching call below, which must stay paired with this one.
                if (matchType != 0 || menuState2 == 120) {
                    translateView(0, 22);
                }

                drawSlotBox(0, 21, 130, rows, 74, 48, true, true);

                for (int row = 0; row < rows; row++) {
                    if (row == selectedIndex) {
                        drawArrowPair(98, lastY - 1 + row * 12, 25, 1);
                    }

                    // Labels from texts[48] are drawn for the first two or three rows only. Row
                    // 3's label and the paused2 row's label are drawn separately below.
                    if (row < (paused2 ? 2 : 3)) {
                        drawText(graphics, texts[48 + row], 2, lastY + row * 12 + 3, 1, 0,
                                selectedIndex == row ? 2 : 3);
                    }
                }

                drawText(graphics, new StringBuffer().append("").append(durationMinutes[durationIndex]).toString(),
                        98, lastY + 3, 1, 1, 2);
                drawText(graphics, texts[54 + lastIndex], 98, lastY + 12 + 3, 1, 1, 2);
                if (matchType == 0 && menuState2 != 120) {
                    drawText(graphics, texts[109 + phase], 98, lastY + 24 + 3, 1, 1, 2);
                    drawText(graphics, texts[274], 2, lastY + 36 + 3, 1, 0, selectedIndex == 3 ? 2 : 3);
                    drawText(graphics, iconIndex == 0 ? texts[272] : texts[273], 98, lastY + 36 + 3, 1, 1, 2);
                    drawFilledBox(0, 69, 130, 34, 10066329, 1);
                    graphics.drawImage(glyphImages[iconIndex], 38, 71, 0);
                } else if (paused2) {
                    drawText(graphics, texts[51], 2, lastY + 24 + 3, 1, 0, selectedIndex == 2 ? 2 : 3);
                    drawText(graphics, texts[52 + alternate], 98, lastY + 24 + 3, 1, 1, 2);
                }

                if (matchType != 0 || menuState2 == 120) {
                    translateView(0, -22);
                }

                drawButtons(texts[1], true, menuState2 != 120);
                moveSelection(rows);
                // Key 64 steps the highlighted setting one way and key 4 the other way. Row 2
                // changes alternate when paused2 is set and phase otherwise, so only one of them
                // changes per press.
                if (isKeyPressed(64)) {
                    if (selectedIndex == 0) {
                        durationIndex = wrapIndex(--durationIndex, 5);
                    } else if (selectedIndex == 1) {
                        lastIndex = wrapIndex(--lastIndex, 3);
                    } else if (selectedIndex == 2) {
                        if (paused2) {
                            alternate = 1 - alternate;
                        } else {
                            phase = 1 - phase;
                        }
                    } else if (selectedIndex == 3) {
                        iconIndex = 1 - iconIndex;
                    }
                }

                if (isKeyPressed(4)) {
                    if (selectedIndex == 0) {
                        durationIndex = wrapIndex(++durationIndex, 5);
                    } else if (selectedIndex == 1) {
                        lastIndex = wrapIndex(++lastIndex, 3);
                    } else if (selectedIndex == 2) {
                        if (paused2) {
                            alternate = 1 - alternate;
                        } else {
                            phase = 1 - phase;
                        }
                    } else if (selectedIndex == 3) {
                        iconIndex = 1 - iconIndex;
                    }
                }

                drawFooter();
                break;
            }
            case 103: {
                if (needRedraw) {
                    drawHeader(true, false);
                    currentPage = 0;
                    // currentPage becomes a four-bit mask of which of the two players' fitness
                    // values is higher. Index 3 adds 8, index 2 adds 2, index 1 adds 4 and index 0
                    // adds 1, so a lead only in indexes 3 and 0 gives 9. The mask is built only
                    // once a second card is chosen in matchType 0.
                    if (cursorRow2 > 0 && matchType == 0) {
                        if (playerFitness[0][3] > playerFitness[1][3]) {
                            currentPage = 8;
                        }

                        if (playerFitness[0][2] > playerFitness[1][2]) {
                            currentPage += 2;
                        }

                        if (playerFitness[0][1] > playerFitness[1][1]) {
                            currentPage += 4;
                        }

                        if (playerFitness[0][0] > playerFitness[1][0]) {
                            currentPage++;
                        }
                    }

                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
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
                // hidden is 1 only when matchType is 0, 1 or 2, finalMode is off, and isRevealed
                // holds for the card under the cursor. In that case the first slot shows "???"
                // until cursorRow2 leaves 0, the second slot stays "???", and the statistics line
                // is replaced by texts[137].
                int hidden = matchType != 2 && matchType != 1 && matchType != 0 || finalMode
                        || !isRevealed(cardCode) ? 0 : 1;

                drawSmallDigit(graphics, hidden != 0 && cursorRow2 == 0 ? -1 : glyphIndices[0], 13, 26);
                drawColorBox(graphics, glyphIndices[0], 13, 26, 0);
                drawText(graphics, hidden != 0 && cursorRow2 == 0 ? "???" : playerNames[glyphIndices[0]], 28, 28,
                        1, 0, 0);
                drawText(graphics, hidden != 0 && cursorRow2 == 0 ? "?-?-?-?" : lines[0], 14, 38, 1, 0, 3);
                if (matchType == 0) {
                    drawSmallDigit(graphics, hidden == 0 && cursorRow2 != 0 ? glyphIndices[1] : -1, 13, 51);
                    drawColorBox(graphics, hidden == 0 && cursorRow2 != 0 ? glyphIndices[1] : -1, 13, 51, 0);
                    drawText(graphics, hidden == 0 && cursorRow2 != 0 ? playerNames[glyphIndices[1]] : "???", 28,
                            53, 1, 0, 0);
                    drawText(graphics, hidden == 0 && cursorRow2 != 0 ? lines[1] : "?-?-?-?", 14, 63, 1, 0, 3);
                }

                graphics.setClip(0, 0, 130, 130);
                drawFilledBox(59, 22, 66, 51, 10986151, 0);
                drawGauge(currentPage, 92, 47, 9, false);
                if (matchType == 0) {
                    if (hidden == 0 || cursorRow2 != 0) {
                        // Each arm length is (4 - value) * 2, so a fitness of 4 gives 0 pixels and
                        // 0 gives 8. The split triangles negate some arms to point them the other
                        // way.
                        drawTriangleIndicator(92, 47, (4 - playerFitness[0][3]) * 2,
                                (4 - playerFitness[0][2]) * 2, (4 - playerFitness[0][1]) * 2,
                                (4 - playerFitness[0][0]) * 2, false);
                    }

                    if (cursorRow2 > 0 && hidden == 0) {
                        drawTriangleIndicator(92, 47, (4 - playerFitness[1][3]) * 2,
                                (4 - playerFitness[1][2]) * 2, (4 - playerFitness[1][1]) * 2,
                                (4 - playerFitness[1][0]) * 2, true);
                        drawSplitTriangle(92, 47, (4 - playerFitness[0][3]) * 2,
                                -(4 - playerFitness[0][0]) * 2, (4 - playerFitness[1][3]) * 2,
                                -(4 - playerFitness[1][0]) * 2);
                        drawSplitTriangle(92, 47, -(4 - playerFitness[0][2]) * 2,
                                -(4 - playerFitness[0][0]) * 2, -(4 - playerFitness[1][2]) * 2,
                                -(4 - playerFitness[1][0]) * 2);
                        drawSplitTriangle(92, 47, -(4 - playerFitness[0][2]) * 2,
                                (4 - playerFitness[0][1]) * 2, -(4 - playerFitness[1][2]) * 2,
                                (4 - playerFitness[1][1]) * 2);
                        drawSplitTriangle(92, 47, (4 - playerFitness[0][3]) * 2,
                                (4 - playerFitness[0][1]) * 2, (4 - playerFitness[1][3]) * 2,
                                (4 - playerFitness[1][1]) * 2);
                    }
                }

                if ((matchType == 1 || matchType == 2) && hidden == 0) {
                    drawTriangleIndicator(92, 47, (4 - playerFitness[0][3]) * 2, (4 - playerFitness[0][2]) * 2,
                            (4 - playerFitness[0][1]) * 2, (4 - playerFitness[0][0]) * 2, false);
                }

                graphics.setClip(0, 0, 130, 130);
                drawFilledBox(0, 79, 128, 23, 10986151, 1);
                graphics.setColor(8355711);
                graphics.fillRect(1, 94, 127, 8);
                if (hidden != 0) {
                    drawText(graphics, texts[137], 65, 97, 1, 1, 0);
                } else {
                    drawText(graphics,
                            new StringBuffer().append(statistics[3 * cardCode]).append(" ").append(texts[138])
                                    .append(" ").append(statistics[3 * cardCode + 1]).append(" ")
                                    .append(texts[139]).append(" ").append(statistics[3 * cardCode + 2])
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
                        if (finalMode || !isRevealed(cell)) {
                            drawSmallDigit(graphics, cell, 11 + slot * 14, 83);
                            drawFrame(graphics, cell, 11 + slot * 14, 83);
                        } else {
                            drawSmallDigit(graphics, cell, 11 + slot * 14, 83);
                            drawFrame(graphics, cell, 11 + slot * 14, 83);
                            // The clip limits the overlay glyph 72 to the 9 by 7 card cell. It is
                            // widened again before the frames below are drawn.
                            graphics.setClip(11 + slot * 14, 83, 9, 7);
                            drawSmallDigit(graphics, 72, 11 + slot * 14, 83);
                        }
                    }
                }

                graphics.setColor(16777215);
                for (int slot = 0; slot < 2; slot++) {
                    // Saved selections are outlined only while savedCursor[0] lies in the same row
                    // of eight as the cursor. Each outline's column comes from its own entry.
                    if (cursorRow2 > slot && savedCursor[0] / 8 == cardIndex / 8) {
                        // The clip was narrowed to a single cell above, so it is widened before
                        // the outlines are drawn.
                        graphics.setClip(0, 0, 130, 130);
                        graphics.drawRect(11 + savedCursor[slot] % 8 * 14 - 1, 82, 10, 8);
                    }
                }

                // The cursor is drawn on 6 of every 7 frames. Its two pairs of edges switch
                // between two colours on different frames.
                if (cursorRow2 < 2) {
                    if (animFrame % 7 < 6) {
                        int cursorColor = animFrame % 7 / 1 != 1 && animFrame % 7 / 1 != 4 ? 16776960 : 16750899;
                        graphics.setClip(0, 0, 130, 130);
                        graphics.setColor(cursorColor);
                        graphics.drawLine(11 + cardIndex % 8 * 14 - 1, 83, 11 + cardIndex % 8 * 14 - 1, 89);
                        graphics.drawLine(11 + cardIndex % 8 * 14 - 1, 82, 11 + cardIndex % 8 * 14 - 1 + 9 + 1, 82);
                        int colorB = animFrame % 7 / 1 != 0 && animFrame % 7 / 1 != 3 ? 16776960 : 16750899;
                        graphics.setColor(colorB);
                        graphics.drawLine(11 + cardIndex % 8 * 14 - 1, 90, 11 + cardIndex % 8 * 14 - 1 + 9 + 1, 90);
                        graphics.drawLine(11 + cardIndex % 8 * 14 + 9, 83, 11 + cardIndex % 8 * 14 + 9, 89);
                    }
                }

                translateView(0, -7);
                drawButtons(texts[2], true, true);
                drawFooter();
                updateStats();
                break;
            }
            case 104: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawDivider(26, 17);
                if (matchType == 0) {
                    drawSmallDigit(graphics, glyphIndices[0], 15, 32);
                    drawFrame(graphics, glyphIndices[0], 15, 32);
                } else {
                    drawSmallDigit(graphics, codeSlots[glyphIndices[0]], 15, 32);
                    drawFrame(graphics, codeSlots[glyphIndices[0]], 15, 32);
                }

                drawText(graphics, matchType == 0 ? playerNames[glyphIndices[0]] : playerNames[codeSlots[glyphIndices[0]]],
                        29, 33, 1, 0, 0);
                if (matchType == 0) {
                    drawSmallDigit(graphics, glyphIndices[1], 106, 32);
                    drawFrame(graphics, glyphIndices[1], 106, 32);
                } else {
                    drawSmallDigit(graphics, codeSlots[glyphIndices[1]], 106, 32);
                    drawFrame(graphics, codeSlots[glyphIndices[1]], 106, 32);
                }

                drawText(graphics,
                        matchType == 0 ? playerNames[glyphIndices[1]] : playerNames[codeSlots[glyphIndices[1]]],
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
                // cursorPosition packs two choices: / 2 picks the left label and % 2 the right.
                // For example, 2 gives texts[66] on the left and texts[65] on the right.
                drawText(graphics, texts[65 + cursorPosition / 2], 38, 92, 1, 1, 2);
                drawText(graphics, texts[65 + cursorPosition % 2], 92, 92, 1, 1, 2);
                drawArrowPair(65, 89, 50, 1);
                graphics.setClip(0, 0, 130, 130);
                // The timer is advanced only on every second frame.
                if (animFrame % 2 == 0) {
                    MatchScene.screenTimer.running();
                }

                MatchScene.screenTimer.drawBand(82, false);
                MatchScene.screenTimer.animator.drawSprite(graphics, 35, 80, MatchScene.screenTimer.arrowImage,
                        MatchScene.screenTimer.hudImage, MatchScene.screenTimer.auValue, 0);
                MatchScene.screenTimer.animator.drawSprite(graphics, 93, 80, MatchScene.screenTimer.arrowImage,
                        MatchScene.screenTimer.hudImage, MatchScene.screenTimer.auValue, 1);
                drawButtons(texts[3], true, true);
                drawFooter();
                break;
            }
            case 105:
                if (animFrame < 2) {
                    listOffset = 0;
                }

                drawHeader(!editMode, editMode);
                if (needRedraw) {
                    animX = 0;
                    animTick = 0;
                    needRedraw = false;
                    currentPage = 0;
                    // This is the same four-bit mask as in status 103, built from two nine-byte
                    // boardCells entries. A bit is set where the selected entry is lower than the
                    // highlighted one: byte 0 adds 8, byte 1 adds 2, byte 3 adds 4 and byte 2 adds
                    // 1. With highlightIndex at -1 the mask stays 0.
                    if (highlightIndex != -1) {
                        int i2 = 0 + selectedIndex * 9;
                        int i3 = 0 + highlightIndex * 9;
                        if (boardCells[i2 + 0] < boardCells[i3 + 0]) {
                            currentPage = 8;
                        }

                        if (boardCells[i2 + 1] < boardCells[i3 + 1]) {
                            currentPage += 2;
                        }

                        if (boardCells[i2 + 3] < boardCells[i3 + 3]) {
                            currentPage += 4;
                        }

                        if (boardCells[i2 + 2] < boardCells[i3 + 2]) {
                            currentPage++;
                        }
                    }
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 20, 130, 7);
                    graphics.drawImage(altImage2, 0, 27, 0);
                }

                translateView(0, 7);
                drawRowList();
                drawArrowPair(35, 58, 37, 0);
                drawCodePanel();
                translateView(0, -7);
                drawButtons(texts[11], true, false);
                drawFooter();
                break;
            case 106: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawDivider(26, 74);
                drawText(graphics, matchType == 0 ? playerNames[glyphIndices[0]] : playerNames[codeSlots[glyphIndices[0]]],
                        8, 35, 1, 0, 3);
                drawText(graphics, matchType == 0 ? playerNames[glyphIndices[1]] : playerNames[codeSlots[glyphIndices[1]]],
                        122, 35, 1, 2, 3);
                if (matchType == 0) {
                    drawSmallDigit(graphics, glyphIndices[0], 27, 32);
                    drawColorBox(graphics, glyphIndices[0], 27, 32, 0);
                    drawSmallDigit(graphics, glyphIndices[1], 94, 32);
                    drawColorBox(graphics, glyphIndices[1], 94, 32, 0);
                } else {
                    drawSmallDigit(graphics, codeSlots[glyphIndices[0]], 27, 32);
                    drawColorBox(graphics, codeSlots[glyphIndices[0]], 27, 32, 0);
                    drawSmallDigit(graphics, codeSlots[glyphIndices[1]], 92, 32);
                    drawColorBox(graphics, codeSlots[glyphIndices[1]], 92, 32, 0);
                }

                drawText(graphics, new StringBuffer().append("").append(Match.frameCount.goals).append(" : ")
                        .append(Match.awayPlayer.goals).toString(), 65, 32, 0, 1, 1);
                int rowTotal;
                // Eight statistic rows plus one row per goal, capped at 108 so the event rows
                // never pass the 100 records eventBuf can hold.
                if (Match.frameCount.goals + Match.awayPlayer.goals > 100) {
                    rowTotal = 108;
                } else {
                    rowTotal = 8 + Match.frameCount.goals + Match.awayPlayer.goals;
                }

                // Scrolls the statistics list upwards and restarts it once it has passed
                kickAdjust--;
                // The list scrolls up one pixel per frame. It restarts at 90 once its last row has
                // risen above y = 61. For example, with 10 rows the reset comes when kickAdjust
                // drops below -32.
                if (kickAdjust + rowTotal * 9 + 3 < 61) {
                    kickAdjust = 90;
                }

                for (int row = 0; row < rowTotal; row++) {
                    // Alternates colours 0 and 3 on successive rows.
                    int tint = row % 2 * 3;
                    // Only rows whose y falls in 51..90 are drawn, which keeps the scrolling list
                    // inside the panel.
                    if (kickAdjust + row * 9 + 3 >= 51 && kickAdjust + row * 9 + 3 <= 90) {
                        if (row < 8) {
                            drawText(graphics, texts[129 + row], 65, kickAdjust + row * 9 + 3, 1, 1, tint);
                        }

                        // Row maxLevel2 shows hitCounts[maxLevel2] as a percentage of
                        // hitCounts[sideStep], and 0 when that count is zero. For example, 3 of 12
                        // shows 25%. The larger side is drawn in colour 1.
                        if (row == maxLevel2) {
                            int pct0 = hitCounts[0][sideStep] == 0 ? 0
                                    : 100 * hitCounts[0][maxLevel2] / hitCounts[0][sideStep];
                            int pct1 = hitCounts[1][sideStep] == 0 ? 0
                                    : 100 * hitCounts[1][maxLevel2] / hitCounts[1][sideStep];
                            drawText(graphics, new StringBuffer().append("").append(pct0).append('%').toString(), 4,
                                    kickAdjust + row * 9 + 3, 1, 0, pct0 > pct1 ? 1 : tint);
                            drawText(graphics, new StringBuffer().append("").append(pct1).append('%').toString(),
                                    126, kickAdjust + row * 9 + 3, 1, 2, pct1 > pct0 ? 1 : tint);
                        } else if (row == 7) {
                            int pct0 = hitCounts[0][slotC] == 0 ? 0
                                    : 100 * hitCounts[0][slotC] / hitCounts[0][statColD];
                            int pct1 = hitCounts[1][slotC] == 0 ? 0
                                    : 100 * hitCounts[1][slotC] / hitCounts[1][statColD];
                            drawText(graphics, new StringBuffer().append("").append(pct0).append('%').toString(), 4,
                                    kickAdjust + row * 9 + 3, 1, 0, pct0 > pct1 ? 1 : tint);
                            drawText(graphics, new StringBuffer().append("").append(pct1).append('%').toString(),
                                    126, kickAdjust + row * 9 + 3, 1, 2, pct1 > pct0 ? 1 : tint);
                        } else if (row > 7) {
                            String prefix = "";
                            // When bytes 0 and 2 of a record differ, the label gets an "OG"
                            // prefix. The name then comes from the side given by byte 2 instead of
                            // byte 0.
                            if (eventBuf[(row - 8) * 5] != eventBuf[(row - 8) * 5 + 2]) {
                                prefix = new StringBuffer().append(prefix).append("OG ").toString();
                                // For side 0, the player is found by searching the 16 boardCells
                                // entries for an id equal to byte 1. If none matches, no name is
                                // added.
                                if (eventBuf[(row - 8) * 5 + 2] == 0) {
                                    int k = 0;
                                    while (true) {
                                        if (k >= 16) {
                                            break;
                                        }

                                        if (eventBuf[(row - 8) * 5 + 1] == boardCells[0 + k * 9 + 8]) {
                                            prefix = new StringBuffer().append(prefix).append(clubNames[0][k]).append(" ")
                                                    .toString();
                                            break;
                                        }

                                        k++;
                                    }
                                } else {
                                    prefix = new StringBuffer().append(prefix).append(clubNames[1][eventBuf[(row - 8) * 5 + 1]])
                                            .append(" ").toString();
                                }
                            } else if (eventBuf[(row - 8) * 5] == 0) {
                                int k = 0;
                                while (true) {
                                    if (k >= 16) {
                                        break;
                                    }

                                    if (eventBuf[(row - 8) * 5 + 1] == boardCells[0 + k * 9 + 8]) {
                                        prefix = new StringBuffer().append(prefix).append(clubNames[0][k]).append(" ")
                                                .toString();
                                        break;
                                    }

                                    k++;
                                }
                            } else {
                                prefix = new StringBuffer().append(prefix).append(clubNames[1][eventBuf[(row - 8) * 5 + 1]])
                                        .append(" ").toString();
                            }

                            String label;
                            // -1 marks an event without a minute, which gets texts[100] instead.
                            if (eventBuf[(row - 8) * 5 + 3] == -1) {
                                label = new StringBuffer().append(prefix).append(texts[100]).toString();
                            } else {
                                label = new StringBuffer().append(prefix).append(" ").append(eventBuf[(row - 8) * 5 + 3])
                                        .append("'").toString();
                            }

                            drawText(graphics, new StringBuffer().append("").append(label).toString(), 65,
                                    kickAdjust + row * 9 + 3, 1, 1, 0);
                        } else {
                            drawText(graphics, new StringBuffer().append("").append(hitCounts[0][row]).toString(),
                                    4, kickAdjust + row * 9 + 3, 1, 0,
                                    hitCounts[0][row] > hitCounts[1][row] ? 1 : tint);
                            drawText(graphics, new StringBuffer().append("").append(hitCounts[1][row]).toString(),
                                    126, kickAdjust + row * 9 + 3, 1, 2,
                                    hitCounts[1][row] > hitCounts[0][row] ? 1 : tint);
                        }
                    }
                }

                drawButtons(texts[7], false, true);
                drawFooter();
                break;
            }
            case 107: {
                if (needRedraw) {
                    drawHeader(!editMode, editMode);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawFilledBox(9, 30, 112, 32, 10986151, 1);
                drawTurnBar(13, 36);
                graphics.setColor(0);
                graphics.drawLine(15, 59, 56, 59);
                graphics.drawLine(56, 37, 56, 59);
                drawSlotBox(15, 69, 100, 2, 14, 72, true, true);
                drawArrowPair(67, 71 + 12 * selectedIndex, 40, 1);
                drawText(graphics, lines[0], 67, lastY + 3, 1, 1, 2);
                drawText(graphics, texts[67 + difficultyIndex], 67, lastY + 12 + 3, 1, 1, 2);
                drawProgressBar(62, 42, 1, leftWeight);
                drawText(graphics, texts[70], 61, 35, 1, 0, 2);
                // The stored values are shown times ten. For example, 5 shows as 50.
                drawText(graphics, new StringBuffer().append("").append(leftWeight * 10).toString(), 115, 35, 1, 2, 2);
                drawProgressBar(62, 56, 0, periodMinutes);
                drawText(graphics, texts[68], 61, 48, 1, 0, 2);
                drawText(graphics, new StringBuffer().append("").append(periodMinutes * 10).toString(), 115, 48, 1, 2, 2);
                drawButtons(texts[75], true, false);
                drawFooter();
                break;
            }
            case 108:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawSlotBox(15, 38, 98, 4, 20, 80, false, true);

                for (int i2 = 0; i2 < 4; i2++) {
                    if (i2 == 3) {
                        drawText(graphics, texts[0], 32, lastY + i2 * 12 + 3, 1, 0, i2 == selectedIndex ? 2 : 3);
                    } else {
                        drawText(graphics, texts[73 + i2], 32, lastY + i2 * 12 + 3, 1, 0, i2 == selectedIndex ? 2 : 3);
                    }
                }

                drawButtons(texts[10], true, true);
                drawFooter();
                break;
            case 109:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                translateView(0, 7);
                drawRowList();
                if (animFrame < 2) {
                    listOffset = 0;
                }

                // listOffset advances every 8 frames and cycles through 0..5, so a full cycle
                // takes 48 frames.
                if (animFrame % 8 == 0) {
                    if (listOffset < 5) {
                        listOffset++;
                    } else {
                        listOffset = 0;
                    }
                }

                drawCodePanel();
                translateView(0, -7);
                drawButtons(texts[9], true, true);
                drawFooter();
                break;
            case 110:
                if (needRedraw) {
                    drawHeader(true, false);
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                translateView(0, 7);
                if (needRedraw) {
                    drawFilledBox(4, 58, 117, 44, 10066329, 1);
                    if (selectedIndex == 0) {
                        if (finalMode) {
                            drawWrappedText(texts[126], 7, 61, 9, 1, 0, 2, -1);
                        } else {
                            // texts are laid out in pairs per matchType starting at 120. matchType
                            // 1 uses 120/121 and 2 uses 122/123, so this branch expects matchType
                            // to be at least 1.
                            drawWrappedText(texts[120 + (matchType - 1) * 2], 7, 61, 9, 1, 0, 2, -1);
                        }

                        drawText(graphics, texts[124], 7, 79, 1, 0, 2);
                        drawWrappedText(texts[125], 7, 86, 9, 1, 0, 2, -1);
                    } else if (guessCount == 0 && (!finalMode || bonusFlag != 1)) {
                        if (finalMode) {
                            drawWrappedText(texts[127], 7, 66, 9, 1, 0, 2, -1);
                        } else {
                            drawWrappedText(texts[121 + (matchType - 1) * 2], 7, 66, 9, 1, 0, 2, -1);
                        }
                    } else {
                        drawSmallDigit(graphics, codeSlots[glyphIndices[0]], 40, 63);
                        loadTeam(0, codeSlots[glyphIndices[0]], 0);
                        drawText(graphics, clubNames2[0], 60, 65, 1, 0, 2);
                        if (matchType == 1) {
                            // The counter shown depends on the mode. Outside finalMode, and with
                            // variant2 other than 4, it is guessCount - 3 for divisionIndex 0;
                            // otherwise it is guessCount, minus 1 once past 3. In finalMode or
                            // with variant2 4, divisionIndex % 2 is subtracted from 3 guesses on.
                            // For example, guessCount 5 with divisionIndex 0 shows 2.
                            int shown = !finalMode && variant2 != 4
                                    ? guessCount - (divisionIndex == 0 ? 3 : guessCount <= 3 ? 0 : 1)
                                    : guessCount - (guessCount < 3 ? 0 : divisionIndex % 2);
                            if (finalMode && bonusFlag == 1) {
                                shown += 6;
                            }

                            // The total is 13 in finalMode and 7 for variant2 4. Otherwise it is
                            // 4, or 6 when divisionIndex is odd.
                            int total = finalMode ? 13 : variant2 == 4 ? 7 : 4 + divisionIndex % 2 * 2;
                            drawWrappedText(new StringBuffer().append(texts[128]).append(":  ^").append(shown)
                                    .append(" of ").append(total).toString(), 65, 86, 9, 1, 1, 2, -1);
                        } else {
                            // The total is 31 for an even divisionIndex and 15 for an odd one.
                            drawWrappedText(new StringBuffer().append(texts[128]).append(":  ^").append(guessCount)
                                    .append(" of ").append(31 - divisionIndex % 2 * 16).toString(), 65, 86, 9, 1, 1, 2,
                                    -1);
                        }
                    }
                }

                drawListItems(graphics, 12, 22, 2, selectedIndex, 82, 40);
                translateView(0, -7);
                drawButtons(texts[83], true, true);
                drawFooter();
                break;
            case 111:
            case 122:
                drawFooter();
                break;
            case 112:
                drawIntroPanel();
                drawFooter();
                break;
            case 113:
                // Track 8 plays once on frame 1: for matchType 1 only at 7 guesses, for matchType
                // 2 after any guess.
                if (animFrame == 1 && (guessCount == 7 && matchType == 1 || matchType == 2 && guessCount != 0)) {
                    playTrack(8);
                }

                if (matchType == 1) {
                    if (guessCount == 7) {
                        if (finalMode && bonusFlag == 0) {
                            drawMessage(texts[28]);
                        } else {
                            drawMatchScreen();
                        }
                    } else if (finalMode && bonusFlag == 0) {
                        drawMessage(new StringBuffer().append(texts[29]).append('^').append(texts[161]).toString());
                    } else if (variant2 == 0) {
                        drawMessage(texts[30]);
                    } else if (variant2 == 1) {
                        drawMessage(texts[31]);
                    } else if (variant2 == 2) {
                        drawMessage(texts[32]);
                    } else if (variant2 == 3) {
                        drawMessage(texts[33]);
                    } else {
                        drawMessage(texts[28]);
                    }
                } else if (guessCount == 0) {
                    drawMessage(texts[21]);
                } else {
                    drawMatchScreen();
                }

                drawFooter();
                break;
            case 114:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    fillBackground(16777215);
                    graphics.setClip(0, 0, 130, 130);
                    graphics.drawImage(altImage2, 0, 27, 0);
                }

                translateView(0, 7);
                if (guessCount >= 3 && matchType != 2) {
                    drawSquad();
                    drawArrowPair(65, 58, 37, 0);
                } else {
                    drawPanel();
                }

                translateView(0, -7);
                if (finalMode && bonusFlag == 0) {
                    drawButtons(texts[144], true, true);
                } else {
                    // Button labels from texts[5] are indexed by matchType starting at 1.
                    drawButtons(texts[5 + matchType - 1], true, true);
                }

                drawFooter();
                break;
            case 115:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                translateView(0, 7);
                drawStats();
                translateView(0, -7);
                drawButtons(texts[8], false, true);
                drawFooter();
                break;
            case 116:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                translateView(0, 7);
                drawStats();
                translateView(0, -7);
                drawButtons(finalMode && bonusFlag == 0 ? texts[144] : texts[5 + matchType - 1], true, true);
                drawFooter();
                break;
            case 119:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawMessageBox(texts[162], 26);
                drawButtons(texts[26], true, false);
                drawFooter();
                break;
            case 120: {
                if (needRedraw) {
                    drawHeader(!editMode, editMode);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                int rows = editMode ? 4 : 6;
                int reduced;
                // gameMode2 2 and 6 show a reduced list of two rows whose labels start two entries
                // later, at texts[38].
                if ((reduced = gameMode2 == 2 || gameMode2 == 6 ? 1 : 0) != 0) {
                    rows = 2;
                }

                drawSlotBox(1, 21 + (editMode ? 10 : 0), 126, rows, 94, 24, true, true);

                for (int row = 0; row < rows; row++) {
                    drawText(graphics, texts[36 + row + (reduced != 0 ? 2 : 0)], 4, lastY + row * 12 + 3, 1, 0,
                            selectedIndex == row ? 2 : 3);
                }

                if (selectedIndex < (reduced != 0 ? 1 : 3)) {
                    drawArrowPair(107, lastY + selectedIndex * 12, 14, 1);
                }

                // The first value column shows autoSave in the reduced list and showPopup in the
                // full list.
                drawText(graphics, texts[114 + ((reduced != 0 ? autoSave : showPopup) ? 0 : 1)], 108, lastY + 3, 1,
                        1, 2);
                if (reduced == 0) {
                    // autoSave sits on the third row (+24) and highlight on the second (+12),
                    // matching the selection handling below.
                    drawText(graphics, texts[114 + (autoSave ? 0 : 1)], 108, lastY + 3 + 24, 1, 1, 2);
                    drawText(graphics, texts[114 + (highlight ? 0 : 1)], 108, lastY + 3 + 12, 1, 1, 2);
                }

                boolean dim = selectedIndex >= (reduced != 0 ? 1 : 3);
                drawButtons(texts[24], true, dim);
                drawFooter();
                moveSelection(rows);
                // Key 256 leaves only from the toggle rows: row 0 in the reduced list, rows 0 to 2
                // otherwise. The destination is status 3 in edit mode and 101 otherwise.
                if (isKeyPressed(256)
                        && (reduced != 0 && selectedIndex == 0 || reduced == 0 && selectedIndex < 3)) {
                    if (editMode) {
                        setMode(3);
                    } else {
                        setMode(101);
                    }
                }

                if (reduced != 0) {
                    if (selectedIndex == 0) {
                        // 68 is 64 + 4, so either direction key toggles the setting.
                        if (isKeyPressed(68)) {
                            autoSave = !autoSave;
                            if (!autoSave) {
                                // The toggle has already changed when stopping the player fails;
                                // the exception is dropped.
                                try {
                                    stopPlayer();
                                } catch (Exception e1) {
                                }
                            }
                        }
                    } else if (selectedIndex == 1 && isKeyPressed(8448)) {
                        setMode(121);
                    }
                } else if (selectedIndex == 0) {
                    if (isKeyPressed(68)) {
                        showPopup = !showPopup;
                    }
                } else if (selectedIndex == 1) {
                    if (isKeyPressed(68)) {
                        highlight = !highlight;
                        if (highlight) {
                            ballRadius = 73;
                            barY2 = 120;
                            barX = 72;
                            barY = 108;
                        } else {
                            ballRadius = 73;
                            barY2 = 120;
                            barX = 72;
                            barY = 108;
                        }
                    }
                } else if (selectedIndex == 2) {
                    if (isKeyPressed(68)) {
                        autoSave = !autoSave;
                        if (!autoSave) {
                            try {
                                stopPlayer();
                            } catch (Exception e1) {
                            }
                        }
                    }
                } else if (selectedIndex == 3) {
                    if (isKeyPressed(8448)) {
                        setMode(121);
                    }
                } else if (selectedIndex == 4) {
                    if (isKeyPressed(8448)) {
                        setMode(125);
                    }
                } else if (selectedIndex == 5 && isKeyPressed(8448)) {
                    setMode(102);
                    // menuState2 120 makes status 102 show its two-row layout.
                    menuState2 = 120;
                }
                break;
            }
            case 121:
                if (needRedraw) {
                    drawHeader(!editMode, editMode);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawMessageBox(texts[183], 39);
                drawButtons(texts[39], true, false);
                drawFooter();
                break;
            case 124:
                if (needRedraw) {
                    drawHeader(!editMode, editMode);
                    needRedraw = false;
                }

                if (!editMode) {
                    drawIntro();
                }

                drawSlotBox(boxX, boxY, boxW, 2, 20, 80, false, true);

                for (int i2 = 0; i2 < 2; i2++) {
                    drawText(graphics, texts[109 + i2], 65, lastY + i2 * 12 + 3, 1, 1,
                            i2 == selectedIndex ? 2 : 3);
                }

                drawButtons(texts[80 + promptMode], false, true);
                drawFooter();
                break;
            case 125: {
                graphics.setClip(0, 0, 130, 130);
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    drawIntro();
                }

                drawFilledBox(6, 32, 112, 74, 10066329, 1);
                drawFilledBox(6, 94, 112, 12, 16750848, 1);
                drawArrowPair(64, 95, 48, 1);
                int selIndex = selectedIndex;
                // The title index is 30 + i for entries 0 to 3, 28 for entry 4, and 40 - i for
                // entries 5 and 6 (35 and 34).
                String title = texts[selIndex < 4 ? 30 + selIndex : selIndex == 4 ? 28 : 40 - selIndex];
                drawText(graphics, title, 64, 98, 1, 1, 2);
                // kickAdjust is reset to 29 on every frame here; status 106 also uses it as its
                // scroll offset.
                kickAdjust = 29;
                int shownFlag;
                // shownFlag is 0 when the entry's first gridLayout byte is 1. In that case the
                // team name is drawn; otherwise texts[119] is shown. The flag is passed on to
                // drawRleFrame.
                if ((shownFlag = gridLayout[selectedIndex * 2] == 1 ? 0 : 1) == 1) {
                    graphics.setColor(16777215);
                    drawWrappedText(texts[119], 65, 37, 10, 1, 1, 0, -1);
                } else {
                    loadTeam(0, gridLayout[selectedIndex * 2 + 1], 0);
                    drawSmallDigit(graphics, gridLayout[selectedIndex * 2 + 1], 21, 36);
                    drawText(graphics, clubNames2[0], 32, 38, 1, 0, 0);
                    drawText(graphics, texts[47], 65, 47, 1, 1, 0);
                }

                drawRleFrame(cupPixels[selectedIndex], tileData[selectedIndex], 65, 55, widths[selectedIndex],
                        heights[selectedIndex], cupShifts[selectedIndex], selectedIndex, shownFlag, cupWidths[selectedIndex]);
                if (isKeyPressed(64)) {
                    // Changing the entry reloads that entry's team and asks for a redraw.
                    selectedIndex = wrapIndex(--selectedIndex, 7);
                    loadTeam(0, gridLayout[selectedIndex * 2 + 1], 0);
                    needRedraw = true;
                } else if (isKeyPressed(4)) {
                    selectedIndex = wrapIndex(++selectedIndex, 7);
                    loadTeam(0, gridLayout[selectedIndex * 2 + 1], 0);
                    needRedraw = true;
                }

                drawButtons(texts[40], true, false);
                drawFooter();
                break;
            }
            case 126:
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawPanel();
                drawButtons(texts[5], false, true);
                drawFooter();
                break;
            case 127: {
                if (needRedraw) {
                    drawHeader(true, false);
                    needRedraw = false;
                }

                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawSlotBox(15, 26, 98, 2, 20, 80, true, true);
                drawText(graphics, new StringBuffer().append(texts[274]).append(" ").append(texts[272]).toString(),
                        65, lastY + 0 + 3, 1, 1, 2);
                drawText(graphics, texts[273], 65, lastY + 12 + 3, 1, 1, 2);
                drawButtons(texts[274], true, true);
                drawFooter();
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

                drawIntro();
                drawText(graphics, texts[104], 122, 121, 1, 2, 2);
                drawButtons(texts[143], false, true);
                drawFooter();
                break;
            }
            case 129: {
                int rows = gameMode == 1 ? 4 : 2;
                // step is the first label index for the list, 28, 30 or 34 by gameMode. The
                // two-row list is moved 15 pixels down.
                int step = gameMode == 0 ? 28 : gameMode == 1 ? 30 : 34;
                if (needRedraw) {
                    drawHeader(true, false);
                    if (!editMode) {
                        graphics.setClip(0, 0, 130, 130);
                        drawIntro();
                    }

                    drawListItems(graphics, 9, 28 + (rows == 2 ? 15 : 0), rows, selectedIndex, step,
                            step == 30 ? 11 : 15);
                }

                drawButtons(texts[19 + gameMode], true, true);
                moveSelection(rows);
                drawFooter();
                break;
            }
            case 130: {
                fillBackground(16777215);
                if (!editMode) {
                    graphics.setClip(0, 0, 130, 130);
                    drawIntro();
                }

                drawFilledBox(1, 25, 125, 66, 10066329, 1);
                drawTitleBar(graphics, 1, 25, 126, 15);
                // texts[157] is shown when the guess differs from the active slot, texts[158] when
                // it matches.
                drawText(graphics, texts[157 + (guess != codeSlots[activeSlot] ? 0 : 1)], 65, 27, 0, 1, 0);
                if (guess != codeSlots[activeSlot]) {
                    drawWrappedText(texts[232], 65, 50, 8, 1, 1, 2, -1);
                    // On a wrong guess the guessed digit shows for 5 of every 10 frames. animStep3
                    // cycles 0..9 for that.
                    if (animStep3 % 10 < 5) {
                        drawSmallDigit(graphics, guess, 46, 73);
                        drawColorBox(graphics, guess, 46, 73, 0);
                    }

                    animStep3++;
                    if (animStep3 == 10) {
                        animStep3 = 0;
                    }

                    drawText(graphics, clubNames2[1], 67, 75, 1, 0, 0);
                } else {
                    drawText(graphics, clubNames2[0], 65, 46, 1, 1, 1);
                    drawWrappedText(texts[159], 65, 63, 9, 1, 1, 2, -1);
                }

                drawText(graphics, texts[104], 122, 121, 1, 2, 2);
                drawFooter();
                break;
            }
            case 131:
                if (needRedraw) {
                    drawHeader(!editMode, editMode);
                    needRedraw = false;
                }

                if (!editMode) {
                    drawIntro();
                }

                drawSlotBox(15, 46, 98, 3, 20, 80, false, true);

                for (int i2 = 0; i2 < 3; i2++) {
                    drawText(graphics, texts[42 + i2], 65, lastY + i2 * 12 + 3, 1, 1, i2 == selectedIndex ? 2 : 3);
                }

                drawButtons(texts[23], true, true);
                drawFooter();
                moveSelection(3);
                break;
            case 132: {
                if (animFrame < 2) {
                    // animStep3 holds the link label's width plus 14 pixels of padding. It is
                    // measured only during the first two frames of this status.
                    animStep3 = measureText(texts[301 + (selectedIndex < 3 ? 1 : 0)], 1) + 14;
                    measureText(texts[296 + selectedIndex], 1);
                }

                fillBackground(16777215);
                graphics.setClip(0, 0, 130, 130);
                graphics.drawImage(altImage2, 0, 3, 0);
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
                if (animFrame >= 2 && animFrame % 15 < 10 && serverUrls[selectedIndex] != null
                        && !serverUrls[selectedIndex].equals("")) {
                    graphics.setColor(16711680);
                    // Shift binds looser than minus, so this is (130 - w) >> 1 with w = animStep3
                    // rounded down to an even number, which centres the box on the 130-pixel
                    // screen. For example, animStep3 = 51 gives w = 50 and x = 40. The box moves
                    // up 26 pixels for the first three entries, matching the label drawn below it.
                    graphics.fillRect(130 - animStep3 / 2 * 2 >> 1, 73 - (selectedIndex < 3 ? 26 : 0),
                            animStep3 / 2 * 2, glyphHeights[1] + 4);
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

                drawFooter();
                break;
            }
            case 133: {
                graphics.setClip(0, 0, 130, 130);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 130, 130);
                int i2 = 0;
                int i3 = 0;
                int i4 = 0;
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
                            altImage2 = Image.createImage(new StringBuffer().append("/").append(frame).append(".png")
                                    .toString());
                            setMode(132);
                            selectedIndex = frame;
                        } else {
                            // Opens the configured link and closes the application
                            endSession();

                            try {
                                RealFootball.midlet.platformRequest(serverUrls[frame]);
                            } catch (Exception e1) {
                                // Any failure of platformRequest is only printed; destroyApp still
                                // runs afterwards.
                                Exception e2 = e1;
                                e1.printStackTrace();
                            }

                            RealFootball.midlet.destroyApp(true);
                        }
                    } else if (isKeyPressed(4096)) {
                        altImage2 = Image.createImage(new StringBuffer().append("/").append(frame).append(".png")
                                .toString());
                        setMode(132);
                        selectedIndex = frame;
                    }
                } catch (Exception e1) {
                }
                break;
            }
        }

        // The blink, scroll and first-frame checks above read this counter. It advances once per
        // call whatever the status.
        animFrame++;
    }
}
