import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas
extends Canvas
implements Runnable {
    public static int currentState;
    public static long elapsedTime = 0L;
    private static boolean paused = false;
    public static String[] texts;
    static int iconIndex;
    private static final boolean[] flags = {false, true, true, true, false, true, true};
    static int[] cachedPoints;
    public static byte[] cardIds;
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
     * Read once when the class loads, so RealFootball.midlet must already be set. Index n matches
     * link screen n on screen 132.
     */
    public static final String[] serverUrls = new String[]{RealFootball.midlet.getAppProperty("URL-MDPL"), RealFootball.midlet.getAppProperty("URL-ASP2"), RealFootball.midlet.getAppProperty("URL-PPTT"), RealFootball.midlet.getAppProperty("URL-OPERATOR")};
    private static Image bgImage;
    private static Image altImage2;
    public static int animStep2 = 0;
    private static boolean paused3 = false;
    private static int menuState2 = 101;
    private static int animFrame;
    private static int selectedIndex;
    private static int durationIndex = 1;
    private static int defaultIndex = 1;
    private static int cursorRow2 = 0;
    private static int[] glyphIndices = new int[2];
    static int highlightIndex = -1;
    static int listOffset;
    private static int kickAdjust = 0;
    private static boolean bannerShown = false;
    private static boolean inGame = false;
    public static int animStep3 = 0;
    public static int[] polyX = new int[5];
    public static int cursorX2 = 0;
    public static int fieldHalf = 0;
    private static boolean loaded = false;
    private static boolean forceUpdate = false;
    private static boolean demoMode = false;
    private static int phase = 0;
    public static int cursorPosition;
    private static int difficultyIndex = 2;
    private static int leftWeight = 5;
    private static int periodMinutes = 5;
    public static boolean editMode = false;
    private static int promptMode = 0;
    public static int cameraAngle = 0;
    /**
     * Proportional face, plain style, small size.
     */
    private static final Font menuFont = Font.getFont(64, 0, 8);
    private static boolean needRedraw = false;
    private static int cameraOffsetX = -4;
    private static int cameraOffsetY = 8;
    public static int arrowX = 61;
    static final boolean[] enabledFlags = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, true};
    public static int baseTime;
    public static int bufferCount;
    public static int currentTime;
    public static int gameMode2;
    public static int currentColor = 0;
    public static int awayColor = 0;
    public static int awayTextColor = 0;
    public static int rowTotal = 365;
    public static int formCount = 0;
    public static int itemCount = 10;
    public static int coinCount = 0;
    public static int alignLeft = 1;
    public static int alignCenter = 2;
    public static int alignRight = 3;
    private static byte[] pendingColors = new byte[2];
    private static boolean autoSave = true;
    public static int lastIndex;
    public static int defaultSelect = 0;
    public static int variant;
    /**
     * Match lengths in minutes, chosen by durationIndex and defaultIndex.
     */
    private static final byte[] durationMinutes = new byte[]{3, 5, 7, 10, 20};
    /**
     * Match length in milliseconds. The start value of 300000 equals 5 minutes.
     */
    private static int mapScale = 300000;
    private static boolean firstHalfFlag = true;
    private static boolean rightEnabled = true;
    private static byte[] layoutSlots = new byte[32];
    /**
     * Start offset of each knockout row in layoutSlots. Rows have 16, 8, 4 and 2 entries, 30 slots
     * in all.
     */
    private static final byte[] rowStarts = new byte[]{0, 16, 24, 28, 30};
    static final short[] powersOfTwo = new short[]{1, 2, 4, 8, 16, 32, 64, 128, 256};
    private static byte[] codeSlots = new byte[32];
    private static int guessCount = 0;
    private static int activeSlot = 0;
    private static int nextIndex = 0;
    private static byte defaultResult = 0;
    private static boolean finished;
    private static int listSize = 0;
    private static int groupIndex = 0;
    private static int matchType = 0;
    private static int divisionIndex = 0;
    private static int variant2;
    /**
     * 24 set bits, one per team id 32..55.
     */
    private static int availableMask = 16777215;
    private static boolean finalMode;
    private static int bonusFlag = 0;
    private static int minIndex = 0;
    /**
     * Three counters per team id: wins, draws and losses.
     */
    private static byte[] statistics = new byte[236];

    /**
     * Handles keys for the screen id held in fadeLevel. Each case reads isKeyPressed or isKeyHeld
     * and changes screen through setMode.
     */
    private static void handleInput() {
        switch (fadeLevel) {
            case 101: {
                // Screens 102 and 110 return to menuState2 on back. It is reset here, so only 110
                // or 120 can redirect that return.
                menuState2 = 101;
                if (isKeyPressed(16)) {
                    // A window of 4 rows scrolls over 11 entries, with frameIndex 0..7 as its top
                    // row. From row 10 at frameIndex 7, pressing down wraps both values to 0.
                    if (selectedIndex == frameIndex + 4 - 1) {
                        if (frameIndex == 7) {
                            frameIndex = 0;
                        } else {
                            ++frameIndex;
                        }
                    }
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, 11);
                    break;
                }
                if (isKeyPressed(1)) {
                    // The upward mirror of the case above: from row 0 at frameIndex 0, pressing up
                    // jumps to row 10 with frameIndex 7.
                    if (selectedIndex == frameIndex) {
                        if (frameIndex == 0) {
                            frameIndex = 7;
                        } else {
                            --frameIndex;
                        }
                    }
                    selectedIndex = GameCanvas.wrapIndex(--selectedIndex, 11);
                    break;
                }
                if (!isKeyPressed(8448)) break;
                animStep2 = selectedIndex;
                forceUpdate = false;
                if (selectedIndex == 0) {
                    // quick match: two random unlocked teams from the same group
                    forceUpdate = true;
                    durationIndex = 0;
                    matchType = 0;
                    // Team ids run 0..71. The second team comes from the same range as the first
                    // (0..55 or 56..71), must differ from it and must be unlocked. The loop needs
                    // at least one such id to finish.
                    do {
                        glyphIndices[0] = randomInt(0, 71);
                    } while (isLocked(glyphIndices[0]));
                    do {
                        if (glyphIndices[0] < 56) {
                            glyphIndices[1] = randomInt(0, 55);
                            continue;
                        }
                        glyphIndices[1] = randomInt(56, 71);
                    } while (glyphIndices[0] == glyphIndices[1] || isLocked(glyphIndices[1]));
                    setTeam(0, glyphIndices[0], 0);
                    setTeam(1, glyphIndices[1], 0);
                    firstHalfFlag = false;
                    rightEnabled = false;
                    cursorPosition = 0;
                    // Equal kit colours push the away side to its second kit. This matches
                    // cursorPosition 1 on screen 104.
                    if (pendingColors[0] == pendingColors[1]) {
                        cursorPosition = 1;
                        setTeam(1, glyphIndices[1], 1);
                    }
                    GameCanvas.setMode(104);
                    break;
                }
                if (selectedIndex == 1) {
                    GameCanvas.setMode(102);
                    matchType = 0;
                    break;
                }
                if (selectedIndex == 2) {
                    paused2 = true;
                    gameMode = 0;
                    GameCanvas.setMode(129);
                    break;
                }
                if (selectedIndex == 3) {
                    gameMode = 1;
                    GameCanvas.setMode(129);
                    break;
                }
                if (selectedIndex == 4) {
                    guessCount = 0;
                    matchType = 2;
                    firstHalfFlag = false;
                    rightEnabled = false;
                    gameMode = 2;
                    GameCanvas.setMode(129);
                    break;
                }
                if (selectedIndex == 5) {
                    demoMode = true;
                    matchType = 0;
                    // mapScale is in milliseconds: 3 minutes gives 3 * 60 * 1000 = 180000.
                    mapScale = durationMinutes[0] * 60 * 1000;
                    firstHalfFlag = true;
                    rightEnabled = true;
                    GameCanvas.setMode(103);
                    break;
                }
                if (selectedIndex == 6) {
                    GameCanvas.setMode(131);
                    break;
                }
                // paused is a one-time flag. The first visit saves settings and drops bgImage.
                // Later visits fall through the tests below, none of which match 8, and end at the
                // break.
                if (selectedIndex == 8) {
                    try {
                        // The old image is released and collected before the new one is created,
                        // so both need not be in memory at once. A failed load leaves altImage2
                        // null.
                        altImage2 = null;
                        System.gc();
                        Thread.sleep(200L);
                        altImage2 = Image.createImage("/0.png");
                    } catch (Exception exception) {}
                    GameCanvas.setMode(132);
                    if (!paused) {
                        paused = true;
                        saveSettings(true);
                        bgImage = null;
                        break;
                    }
                }
                if (selectedIndex == 7) {
                    GameCanvas.setMode(120);
                    break;
                }
                if (selectedIndex == 9) {
                    GameCanvas.setMode(119);
                    break;
                }
                if (selectedIndex != 10) break;
                promptMode = 1;
                GameCanvas.setMode(124);
                break;
            }
            case 15: {
                if (!isKeyPressed(8448)) break;
                autoSave = selectedIndex == 0;
                GameCanvas.setMode(101);
                break;
            }
            case 102: {
                if (isKeyPressed(8448)) {
                    // Entered from screen 120, confirming stores the chosen defaults instead of
                    // starting a match.
                    if (menuState2 == 120) {
                        defaultSelect = lastIndex;
                        defaultIndex = durationIndex;
                        saveSettings(true);
                        GameCanvas.setMode(menuState2);
                        break;
                    }
                    GameCanvas.setMode(103);
                    // durationIndex 1 gives 5 minutes, or 300000 ms, the same as mapScale's start
                    // value.
                    mapScale = durationMinutes[durationIndex] * 60 * 1000;
                    if (matchType != 0) break;
                    // For a single match, both flags follow phase == 0.
                    rightEnabled = firstHalfFlag = phase == 0;
                    break;
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setMode(menuState2);
                // Backing out to 110 rewrites the save slot of the running competition, using the
                // same names as screen 129.
                if (menuState2 == 110) {
                    if (gameMode == 0) {
                        if (!finalMode) {
                            saveGame(false, new StringBuffer().append("cup_sav").append(variant2).toString());
                        } else {
                            saveGame(false, "go2006_sav");
                        }
                    } else if (gameMode == 1) {
                        saveGame(false, new StringBuffer().append("cup_sav").append(variant2).toString());
                    } else {
                        saveGame(false, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                    }
                }
                if (menuState2 != 120) break;
                defaultSelect = lastIndex;
                defaultIndex = durationIndex;
                saveSettings(true);
                break;
            }
            case 103: {
                if (isKeyPressed(8448)) {
                    // A locked team is refused only for match types 0 and 1 outside final mode.
                    if (finalMode || matchType != 1 && matchType != 0 || !isLocked(cardIds[cardIndex])) {
                        needRedraw = true;
                        if (matchType == 1 && cursorRow2 == 0) {
                            int found;
                            int slot;
                            byte teamId = cardIds[cardIndex];
                            // Non-final variants 0 and 3 skip the groups and start straight at
                            // knockout round 3. layoutSlots gets the identity order 0..listSize-1.
                            if (!finalMode && (variant2 == 0 || variant2 == 3)) {
                                divisionIndex = 0;
                                guessCount = 3;
                                drawTeams(variant == 0, listSize);
                                found = 0;
                                // This loop does not stop at the first match, so if the id occurs
                                // twice, the last slot holding it wins.
                                for (slot = 0; slot < listSize; ++slot) {
                                    layoutSlots[slot] = (byte)slot;
                                    if (codeSlots[slot] != teamId) continue;
                                    glyphIndices[0] = slot;
                                    activeSlot = slot;
                                    found = 1;
                                }
                                // If the chosen team is not in the draw, insertTeam places it, and
                                // that call is expected to set activeSlot.
                                if (found == 0) {
                                    insertTeam(teamId, false);
                                }
                                GameCanvas.setMode(113);
                                return;
                            }
                            boolean lockedDraw = false;
                            // Only for non-final variant 4 with alternate 0 is the draw made with
                            // false and the inserted team passed true.
                            if (!finalMode && variant2 == 4 && alternate == 0) {
                                drawTeams(lockedDraw, listSize);
                                lockedDraw = true;
                            } else {
                                drawTeams(variant == 0, listSize);
                            }
                            found = 0;
                            for (slot = 0; slot < listSize; ++slot) {
                                if (codeSlots[slot] != teamId) continue;
                                glyphIndices[0] = slot;
                                activeSlot = slot;
                                found = 1;
                                break;
                            }
                            if (found == 0) {
                                insertTeam(teamId, lockedDraw);
                            }
                            // Slots form groups of four: slot 13 is in group 3.
                            groupIndex = activeSlot >> 2;
                            GameCanvas.setMode(113);
                            return;
                        }
                        if (matchType == 2 && cursorRow2 == 0) {
                            int slot;
                            byte teamId;
                            drawTeams(variant == 0, listSize);
                            if (isLocked(teamId = cardIds[cardIndex])) return;
                            int found = 0;
                            for (slot = 0; slot < listSize; ++slot) {
                                if (codeSlots[slot] != teamId) continue;
                                glyphIndices[0] = slot;
                                activeSlot = slot;
                                found = 1;
                                break;
                            }
                            if (found == 0) {
                                insertTeam(teamId, false);
                            }
                            GameCanvas.setMode(113);
                        } else {
                            // Two-row picker. Row 0's card is remembered so that going back from
                            // row 1 restores it.
                            savedCursor[cursorRow2] = cardIndex;
                            glyphIndices[cursorRow2] = cardIds[cardIndex];
                            if (cursorRow2 == 0) {
                                ++cursorRow2;
                                // Row 1 starts on card 0, or on card 1 when the first pick's id is
                                // 0.
                                cardIndex = glyphIndices[0] == 0 ? 1 : 0;
                                savedCursor[1] = cardIndex;
                                glyphIndices[1] = cardIds[cardIndex];
                                setTeam(cursorRow2, glyphIndices[1], 0);
                            } else {
                                cursorPosition = 0;
                                if (pendingColors[0] == pendingColors[1]) {
                                    cursorPosition = 1;
                                    setTeam(1, glyphIndices[1], 1);
                                }
                                GameCanvas.setMode(104);
                            }
                        }
                    }
                } else if (isKeyPressed(4096)) {
                    needRedraw = true;
                    if (cursorRow2 > 0) {
                        --cursorRow2;
                        cardIndex = savedCursor[cursorRow2];
                        setTeam(cursorRow2, cardIds[cardIndex], 0);
                    } else {
                        GameCanvas.setMode(demoMode ? 101 : 102);
                    }
                }
                // 85 is 1 | 4 | 16 | 64. Browsing is allowed only on rows 0 and 1, and the card
                // index wraps within currentIndex..cursorMax inclusive.
                if (cursorRow2 >= 2 || !isKeyPressed(85)) break;
                needRedraw = true;
                if (isKeyPressed(4)) {
                    if (++cardIndex > cursorMax) {
                        cardIndex = currentIndex;
                    }
                } else if (isKeyPressed(64) && --cardIndex < currentIndex) {
                    cardIndex = cursorMax;
                }
                setTeam(cursorRow2, cardIds[cardIndex], 0);
                glyphIndices[cursorRow2] = cardIds[cardIndex];
                break;
            }
            case 104: {
                if (isKeyPressed(8448)) {
                    applyKitColors();
                    // Clashing colours replace the away pair with the fixed 0x808080 / 0x404040
                    // pair.
                    if (currentColor == awayColor) {
                        awayColor = 8421504;
                        awayTextColor = 4210752;
                    }
                    if (demoMode || forceUpdate) {
                        gameMode2 = 0;
                        iconIndex = randomInt(0, 1);
                        enterGameState(6);
                        break;
                    }
                    GameCanvas.setMode(109);
                    break;
                }
                if (isKeyPressed(4096)) {
                    if (matchType == 0) {
                        GameCanvas.setMode(forceUpdate ? 101 : 103);
                        break;
                    }
                    if (matchType != 1 && matchType != 2) break;
                    GameCanvas.setMode(116);
                    break;
                }
                if (!isKeyPressed(68)) break;
                // 68 is 4 | 64, the two bits tested here.
                cursorPosition = isKeyPressed(64) ? --cursorPosition : ++cursorPosition;
                // cursorPosition 0..3 packs both kit choices: /2 is the home kit and %2 the away
                // kit. 3 means both second kits, and 1 means home first and away second.
                cursorPosition = GameCanvas.wrapIndex(cursorPosition, 4);
                // Outside a single match, glyphIndices hold slots, so the team id is looked up in
                // codeSlots.
                setTeam(0, matchType == 0 ? (int)glyphIndices[0] : (int)codeSlots[glyphIndices[0]], cursorPosition / 2);
                setTeam(1, matchType == 0 ? (int)glyphIndices[1] : (int)codeSlots[glyphIndices[1]], cursorPosition % 2);
                break;
            }
            case 106: {
                if (!isKeyPressed(8448)) break;
                // record win / draw / loss for the player's team
                if (matchType == 0) {
                    GameCanvas.setMode(101);
                    // statistics keeps three counters per team id: wins at 3 * id, draws at +1 and
                    // losses at +2.
                    if (Team.homeSide.goals > Team.awaySide.goals && statistics[3 * glyphIndices[0]] < 255) {
                        int cell = 3 * glyphIndices[0];
                        statistics[cell] = (byte)(statistics[cell] + 1);
                    } else if (Team.homeSide.goals == Team.awaySide.goals && statistics[3 * glyphIndices[0] + 1] < 255) {
                        int cell = 3 * glyphIndices[0] + 1;
                        statistics[cell] = (byte)(statistics[cell] + 1);
                    } else if (statistics[3 * glyphIndices[0] + 2] < 255) {
                        int cell = 3 * glyphIndices[0] + 2;
                        statistics[cell] = (byte)(statistics[cell] + 1);
                    }
                } else {
                    if (Team.homeSide.goals > Team.awaySide.goals) {
                        // defaultResult 3 means a win, 2 a draw and 1 a loss. Screen 111 tests it
                        // again at round 7.
                        defaultResult = 3;
                    } else if (Team.homeSide.goals == Team.awaySide.goals) {
                        defaultResult = 2;
                    } else {
                        defaultResult = 1;
                    }
                    // defaultResult 3, 2 and 1 (win, draw, loss) land on offsets +0, +1 and +2,
                    // the same layout as above. For team 10, a draw gives cell 31.
                    if (statistics[3 * codeSlots[glyphIndices[0]] + 3 - defaultResult] < 255) {
                        int cell = 3 * codeSlots[glyphIndices[0]] + 3 - defaultResult;
                        statistics[cell] = (byte)(statistics[cell] + 1);
                    }
                    if (matchType == 1) {
                        advanceCup();
                        ++guessCount;
                        // With divisionIndex 1 the knockout starts at round 4, whose row holds 8
                        // slots, so round 3 is skipped. 857 and 790 test the same start as 3 +
                        // divisionIndex % 2.
                        if (guessCount == 3 && divisionIndex == 1) {
                            ++guessCount;
                        }
                        // The cup is saved only while it continues, so a finished cup is never
                        // written back.
                        if (guessCount < 7 && !finished) {
                            saveGame(true, new StringBuffer().append("cup_sav").append(variant2).toString());
                        }
                    } else {
                        updateLeague();
                        saveGame(true, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                    }
                }
                if (matchType == 1) {
                    // In final mode, a win over an opponent with id 32..55 unlocks that opponent
                    // if it is still locked. Otherwise a won round-7 final unlocks the player's
                    // own team.
                    if (finalMode && defaultResult == 3 && codeSlots[glyphIndices[1]] >= 32 && codeSlots[glyphIndices[1]] < 56) {
                        if (isLocked(codeSlots[glyphIndices[1]])) {
                            // Shift binds tighter than ^, so this is mask &= ~(1 << (id - 32)).
                            // Ids 32..55 map to bits 0..23: id 40 clears bit 8.
                            availableMask &= 1 << codeSlots[glyphIndices[1]] - 32 ^ 0xFFFFFFFF;
                            saveUnlocks(true);
                            guess = codeSlots[glyphIndices[1]];
                            returnScreen = 115;
                            setTeam(1, guess, 0);
                            GameCanvas.setMode(130);
                        } else if (guessCount == 7) {
                            byte teamId = codeSlots[activeSlot];
                            availableMask &= 1 << teamId - 32 ^ 0xFFFFFFFF;
                            saveUnlocks(true);
                            guess = teamId;
                            returnScreen = 111;
                            setTeam(1, guess, 0);
                            GameCanvas.setMode(130);
                        } else {
                            GameCanvas.setMode(115);
                        }
                    } else {
                        GameCanvas.setMode(115);
                    }
                } else if (matchType == 2) {
                    GameCanvas.setMode(122);
                } else {
                    GameCanvas.setMode(101);
                }
                // Settings are saved after every result, whatever the match type.
                saveSettings(true);
                break;
            }
            case 105: {
                if (isKeyPressed(4096)) {
                    GameCanvas.setMode(editMode ? 3 : 108);
                    highlightIndex = -1;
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
                    if (highlightIndex == -1) {
                        highlightIndex = selectedIndex;
                    } else if (highlightIndex != selectedIndex) {
                        GameCanvas.swapRows(highlightIndex, selectedIndex);
                        highlightIndex = -1;
                    } else if (highlightIndex == selectedIndex) {
                        highlightIndex = -1;
                        needRedraw = true;
                    }
                    needRedraw = true;
                }
                // 512 cancels a pending mark without swapping.
                if (!isKeyPressed(512) || highlightIndex < 0) break;
                highlightIndex = -1;
                needRedraw = true;
                break;
            }
            case 107: {
                if (isKeyPressed(4352)) {
                    // Preset 2 uses the fixed camera offsets -4 and 8 instead of the weights.
                    if (difficultyIndex == 2) {
                        Team.homeSide.y = cameraOffsetX;
                        Team.homeSide.z = cameraOffsetY;
                    } else {
                        // Subtraction binds before <<, so this is (5 - leftWeight) * 2, which lies
                        // in -10..10. leftWeight 3 gives 4.
                        Team.homeSide.y = 5 - leftWeight << 1;
                        // The same form: periodMinutes 7 gives 4.
                        Team.homeSide.z = periodMinutes - 5 << 1;
                    }
                    GameCanvas.setMode(editMode ? 3 : 108);
                }
                if (selectedIndex == 0 && isKeyPressed(68)) {
                    if (isKeyPressed(4)) {
                        ++cameraAngle;
                    } else {
                        --cameraAngle;
                    }
                    cameraAngle = GameCanvas.wrapIndex(cameraAngle, formCount);
                    Team.homeSide.setAngle(cameraAngle);
                    needRedraw = true;
                }
                if (selectedIndex == 1) {
                    if (isKeyPressed(4)) {
                        difficultyIndex = GameCanvas.wrapIndex(++difficultyIndex, 5);
                    } else if (isKeyPressed(64)) {
                        difficultyIndex = GameCanvas.wrapIndex(--difficultyIndex, 5);
                    }
                    // Each preset keeps leftWeight + periodMinutes = 10: 0/10, 3/7, 5/5, 7/3 and
                    // 10/0.
                    if (difficultyIndex == 4) {
                        periodMinutes = 0;
                        leftWeight = 10;
                    } else if (difficultyIndex == 3) {
                        periodMinutes = 3;
                        leftWeight = 7;
                    } else if (difficultyIndex == 2) {
                        leftWeight = 5;
                        periodMinutes = 5;
                    } else if (difficultyIndex == 1) {
                        periodMinutes = 7;
                        leftWeight = 3;
                    } else if (difficultyIndex == 0) {
                        periodMinutes = 10;
                        leftWeight = 0;
                    }
                }
                if (selectedIndex == 2) {
                    if (isKeyPressed(4) && leftWeight < 10) {
                        ++leftWeight;
                    } else if (isKeyPressed(64) && leftWeight > 0) {
                        --leftWeight;
                    }
                    // Editing one value by hand keeps the sum at 10 by moving the other.
                    periodMinutes = 10 - leftWeight;
                } else if (selectedIndex == 3) {
                    if (isKeyPressed(4) && periodMinutes < 10) {
                        ++periodMinutes;
                    } else if (isKeyPressed(64) && periodMinutes > 0) {
                        --periodMinutes;
                    }
                    leftWeight = 10 - periodMinutes;
                }
                navigateMenu(2);
                break;
            }
            case 108: {
                navigateMenu(4);
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 0) {
                        if (matchType != 0) {
                            iconIndex = randomInt(0, 1);
                        }
                        gameMode2 = 0;
                        enterGameState(6);
                        break;
                    }
                    if (selectedIndex == 1) {
                        GameCanvas.setMode(105);
                        break;
                    }
                    if (selectedIndex == 2) {
                        GameCanvas.setMode(107);
                        break;
                    }
                    GameCanvas.setMode(101);
                    break;
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setMode(109);
                break;
            }
            case 109: {
                if (isKeyPressed(8448)) {
                    GameCanvas.setMode(108);
                } else if (isKeyPressed(4096)) {
                    GameCanvas.setMode(104);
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
                navigateMenu(2);
                if (isKeyPressed(4096)) {
                    GameCanvas.setMode(129);
                    break;
                }
                if (!isKeyPressed(8448)) break;
                if (finalMode) {
                    if (selectedIndex == 0) {
                        bonusFlag = 0;
                        listSize = 16;
                        resetCup();
                        GameCanvas.setMode(102);
                        menuState2 = 110;
                        bannerShown = false;
                        // bonusFlag was just set to 0, so a restart here always uses divisionIndex
                        // 1, the 16-team qualifier.
                        divisionIndex = bonusFlag == 0 ? 1 : 0;
                        break;
                    }
                    // Continuing needs a played round in the qualifier (bonusFlag 0), but the main
                    // cup (bonusFlag 1) may resume at round 0.
                    if ((bonusFlag != 0 || guessCount <= 0) && (bonusFlag != 1 || guessCount < 0)) break;
                    GameCanvas.setMode(111);
                    setTeam(0, codeSlots[activeSlot], 0);
                    divisionIndex = bonusFlag == 0 ? 1 : 0;
                    break;
                }
                if (matchType == 1) {
                    if (selectedIndex == 0) {
                        // Variant 4 draws 32 teams, and every other variant draws 16.
                        listSize = variant2 == 4 ? 32 : 16;
                        resetCup();
                        GameCanvas.setMode(102);
                        menuState2 = 110;
                        bannerShown = false;
                        break;
                    }
                    if (guessCount <= 0) break;
                    GameCanvas.setMode(111);
                    setTeam(0, codeSlots[activeSlot], 0);
                    break;
                }
                if (selectedIndex == 0) {
                    menuState2 = 110;
                    // Division 0 has 32 teams and division 1 has 16.
                    listSize = 32 - divisionIndex * 16;
                    clearLeague();
                    pickLeagueTeams();
                    buildFixtures();
                    clearStandings();
                    GameCanvas.setMode(102);
                    break;
                }
                if (guessCount <= 0) break;
                GameCanvas.setMode(122);
                setTeam(0, codeSlots[activeSlot], 0);
                break;
            }
            // Cup pairing for round guessCount. Rounds 0 to 2 are a round robin inside each group
            // of four slots, rounds 3 to 6 walk the knockout rows in layoutSlots, and round 7
            // means the cup is over.
            case 111: {
                // find the next opponent in the cup bracket
                int pos;
                if (guessCount == 0) {
                    // Round 0 pairs neighbouring slots, so slot 5 meets 4 and slot 4 meets 5.
                    nextIndex = activeSlot + (activeSlot % 2 == 0 ? 1 : -1);
                } else if (guessCount == 1) {
                    // Round 1 pairs the first two slots of a group with the last two, so slot 1
                    // meets 3 and slot 6 meets 4.
                    if (activeSlot % 4 / 2 == 0) {
                        nextIndex = (byte)(activeSlot + 2);
                    } else {
                        nextIndex = (byte)(activeSlot - 2);
                    }
                } else if (guessCount == 2) {
                    // Round 2 mirrors the slot inside its group: slot 5 gives 4 + 3 - 1 = 6.
                    // Together with rounds 0 and 1, each slot meets the other three in its group
                    // once.
                    nextIndex = (byte)((activeSlot >> 2) * 4 + 3 - activeSlot % 4);
                } else if (guessCount < 7) {
                    if (finished) {
                        GameCanvas.setMode(112);
                        return;
                    }
                    // Knockout row r - 3 starts at rowStarts[r - 3] and holds powersOfTwo[7 - r]
                    // slots. Round 3 uses 16 entries at 0..15, round 4 uses 8 at 16..23, round 5
                    // uses 4 at 24..27 and round 6 uses 2 at 28..29. The loop finds the player's
                    // position in that row.
                    for (pos = 0; pos < powersOfTwo[7 - guessCount] && layoutSlots[rowStarts[guessCount - 3] + pos] != activeSlot; ++pos) {
                    }
                    // The opponent is the neighbouring entry in the same row: position 6 meets 7,
                    // and position 7 meets 6.
                    nextIndex = layoutSlots[rowStarts[guessCount - 3] + pos + (pos % 2 == 0 ? 1 : -1)];
                } else if (guessCount == 7) {
                    // Round 7 is reached only after the last knockout match. defaultResult 1 is a
                    // loss.
                    if (defaultResult == 1) {
                        GameCanvas.setMode(112);
                    } else {
                        GameCanvas.setMode(113);
                        saveSettings(true);
                    }
                    return;
                }
                glyphIndices[1] = nextIndex;
                setTeam(1, codeSlots[glyphIndices[1]], 0);
                // Kept in step: both flags are true for knockout rounds and false for group
                // rounds.
                firstHalfFlag = rightEnabled = guessCount > 2;
                // Screen 128 comes before the first group match and before every knockout match.
                // Non-final cup variants 2 and 3 skip it.
                if (guessCount == 0 || guessCount > 2) {
                    if (finalMode || variant2 != 2 && variant2 != 3) {
                        GameCanvas.setMode(128);
                        break;
                    }
                    GameCanvas.setMode(114);
                    break;
                }
                GameCanvas.setMode(114);
                break;
            }
            case 112: {
                if (isKeyPressed(8448)) {
                    // The first confirm shows the final screen once, and the second leaves the
                    // tournament.
                    if (!loaded) {
                        loaded = true;
                        showFinalScreen();
                    } else {
                        leaveTournament();
                    }
                }
                break;
            }
            case 113: {
                if (isKeyPressed(8448)) {
                    if (matchType == 1) {
                        if (guessCount == 7) {
                            // A round-7 win in the final-mode qualifier (bonusFlag 0) starts the
                            // main cup at round 0 with bonusFlag 1.
                            if (finalMode && bonusFlag == 0) {
                                // final tournament qualifier won: start the main cup
                                byte teamId = codeSlots[activeSlot];
                                GameCanvas.setMode(111);
                                bonusFlag = 1;
                                matchType = 1;
                                divisionIndex = 0;
                                guessCount = 0;
                                listSize = 32;
                                resetCup();
                                bannerShown = false;
                                needRedraw = true;
                                boolean lockedDraw = false;
                                if (alternate == 0) {
                                    drawTeams(lockedDraw, listSize);
                                    lockedDraw = true;
                                } else {
                                    drawTeams(variant == 0, listSize);
                                }
                                insertTeam(teamId, lockedDraw);
                                groupIndex = activeSlot >> 2;
                                saveGame(true, "go2006_sav");
                            } else if (!loaded) {
                                loaded = true;
                                showFinalScreen();
                                break;
                            } else {
                                GameCanvas.finishGame();
                                break;
                            }
                        } else if (guessCount == 3 + divisionIndex % 2) {
                            GameCanvas.setMode(111);
                        } else if (guessCount == 0) {
                            GameCanvas.setMode(111);
                        }
                    } else {
                        if (guessCount != 0) {
                            if (!loaded) {
                                loaded = true;
                                showFinalScreen();
                                break;
                            }
                            GameCanvas.finishGame();
                            break;
                        }
                        GameCanvas.setMode(122);
                    }
                    // cachedPoints is dropped only on paths that did not just show the final
                    // screen.
                    if (loaded) break;
                    cachedPoints = null;
                }
                break;
            }
            case 114: {
                if (guessCount >= 3 && matchType != 2) {
                    if (isKeyPressed(16)) {
                        kickAdjust = -98;
                    } else if (isKeyPressed(1)) {
                        kickAdjust = -27;
                    }
                }
                if (isKeyPressed(8448)) {
                    if (matchType == 1) {
                        if (finalMode && bonusFlag != 1 || 0 < guessCount && guessCount < 3) {
                            GameCanvas.setMode(116);
                        } else {
                            GameCanvas.setMode(116);
                        }
                        prepareCupRound();
                        // The banner is shown only for knockout rounds.
                        bannerShown = guessCount >= 3;
                    } else {
                        GameCanvas.setMode(116);
                        // paused3 is set only after the last league round. Here the save is
                        // rewritten with guessCount 0 for a new season.
                        if (paused3) {
                            guessCount = 0;
                            saveGame(true, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                            GameCanvas.setMode(101);
                            paused3 = false;
                        } else {
                            prepareLeagueRound();
                        }
                    }
                } else if (isKeyPressed(4096)) {
                    GameCanvas.setMode(101);
                }
                if (matchType == 1) {
                    if (isKeyPressed(4)) {
                        // One page per group of four slots: 32 teams give 8 pages.
                        selectedIndex = GameCanvas.wrapIndex(++selectedIndex, listSize >> 2);
                        break;
                    }
                    if (!isKeyPressed(64)) break;
                    selectedIndex = GameCanvas.wrapIndex(--selectedIndex, listSize >> 2);
                    break;
                }
                navigateMenu(listSize - 3);
                break;
            }
            case 115: {
                if (!isKeyPressed(8448)) break;
                // When the next round is the first knockout round, the group tables on screen 126
                // are shown before the pairing.
                if (guessCount == 3 + divisionIndex % 2 && matchType == 1) {
                    GameCanvas.setMode(126);
                    return;
                }
                GameCanvas.setMode(matchType == 1 ? 111 : 114);
                break;
            }
            case 131: {
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 2) {
                        gameMode2 = 2;
                    } else {
                        gameMode2 = 6;
                        Team.mode = selectedIndex;
                    }
                    iconIndex = randomInt(0, 1);
                    enterGameState(6);
                    break;
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setMode(101);
                break;
            }
            case 128: {
                if (!isKeyPressed(8448)) break;
                GameCanvas.setMode(114);
                break;
            }
            case 126: {
                if (isKeyPressed(8448)) {
                    // finished skips pairing and goes straight to the end screen.
                    GameCanvas.setMode(finished ? 112 : 111);
                    return;
                }
                if (isKeyPressed(4)) {
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, listSize >> 2);
                    break;
                }
                if (!isKeyPressed(64)) break;
                selectedIndex = GameCanvas.wrapIndex(--selectedIndex, listSize >> 2);
                break;
            }
            case 130: {
                if (!isKeyPressed(8448)) break;
                // A final that unlocked the opponent shows this screen a second time for the
                // player's own team before returning to returnScreen.
                if (guessCount == 7 && guess != codeSlots[activeSlot]) {
                    availableMask &= 1 << codeSlots[activeSlot] - 32 ^ 0xFFFFFFFF;
                    saveUnlocks(true);
                    guess = codeSlots[activeSlot];
                    returnScreen = 111;
                    setTeam(1, guess, 0);
                    return;
                }
                GameCanvas.setMode(returnScreen);
                animStep3 = 0;
                break;
            }
            case 124: {
                if (isKeyPressed(8448)) {
                    if (selectedIndex == 0) {
                        if (promptMode == 0) {
                            quitMatch();
                            // promptMode 0 quits a running match, returning to screen 131 for
                            // gameMode2 2. promptMode 1 is set from main-menu entry 10 and quits
                            // the application.
                            nextState = gameMode2 == 2 ? 131 : 101;
                            editMode = false;
                        } else {
                            quitApp();
                        }
                    } else {
                        GameCanvas.setMode(editMode ? 3 : 101);
                    }
                }
                navigateMenu(2);
                break;
            }
            // League round robin. With listSize teams there are listSize - 1 rounds, and
            // guessCount counts played rounds.
            case 122: {
                if (guessCount == listSize - 1) {
                    simulateLeagueRound();
                    // minIndex 0 ends the season on screen 113. Otherwise the table is shown, and
                    // paused3 makes the next confirm on 114 save and return to the menu.
                    if (minIndex == 0) {
                        GameCanvas.setMode(113);
                        break;
                    }
                    GameCanvas.setMode(114);
                    paused3 = true;
                    break;
                }
                // Nothing is simulated before round 1. After later rounds, the other fixtures are
                // simulated and the results shown on 115.
                if (++guessCount == 1) {
                    prepareLeagueRound();
                    GameCanvas.setMode(114);
                    break;
                }
                simulateLeagueRound();
                GameCanvas.setMode(115);
                break;
            }
            case 116: {
                if (isKeyPressed(4096)) {
                    GameCanvas.setMode(114);
                    break;
                }
                if (!isKeyPressed(8448)) break;
                GameCanvas.setMode(104);
                break;
            }
            case 127: {
                navigateMenu(2);
                if (isKeyPressed(8448)) {
                    iconIndex = selectedIndex;
                    enterGameState(6);
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setMode(forceUpdate ? 104 : 108);
                break;
            }
            case 129: {
                if (isKeyPressed(8448)) {
                    // The save names built here ("cup_sav" + variant2, the final-mode name,
                    // "league_sav" + divisionIndex) are the ones rewritten on screens 102, 106,
                    // 113 and 114. They must stay in step.
                    if (gameMode == 0) {
                        if (selectedIndex == 0) {
                            matchType = 1;
                            divisionIndex = 0;
                            variant2 = 4;
                            guessCount = 0;
                            listSize = 32;
                            saveGame(false, new StringBuffer().append("cup_sav").append(variant2).toString());
                        } else if (selectedIndex == 1) {
                            finalMode = true;
                            matchType = 1;
                            guessCount = 0;
                            saveGame(false, "go2006_sav");
                            divisionIndex = bonusFlag == 0 ? 1 : 0;
                        }
                    } else if (gameMode == 1) {
                        matchType = 1;
                        variant2 = selectedIndex;
                        // Cup variants 1 and 2 use divisionIndex 1, so their knockout begins at
                        // round 4.
                        divisionIndex = variant2 != 1 && variant2 != 2 ? 0 : 1;
                        guessCount = 0;
                        saveGame(false, new StringBuffer().append("cup_sav").append(variant2).toString());
                    } else {
                        // Option 0 picks division 1 and option 1 picks division 0.
                        divisionIndex = 1 - selectedIndex;
                        guessCount = 0;
                        listSize = 32;
                        minIndex = 0;
                        clearLeague();
                        saveGame(false, new StringBuffer().append("league_sav").append(divisionIndex).toString());
                    }
                    GameCanvas.setMode(110);
                }
                if (!isKeyPressed(4096)) break;
                GameCanvas.setMode(101);
                break;
            }
            case 125: {
                if (!isKeyPressed(4352)) break;
                // animStep2 holds the main-menu entry that was chosen. Entry 7 came from screen
                // 120 and returns there.
                GameCanvas.setMode(animStep2 == 7 ? 120 : 101);
                break;
            }
            case 119: {
                if (!isKeyPressed(4352)) break;
                GameCanvas.setMode(101);
                break;
            }
            case 120: {
                if (!isKeyPressed(4096)) break;
                if (editMode) {
                    GameCanvas.setMode(3);
                    break;
                }
                GameCanvas.setMode(101);
                break;
            }
            case 121: {
                if (!isKeyPressed(4352)) break;
                GameCanvas.setMode(120);
                break;
            }
            case 132: {
                // browse the link screens, one image per entry
                if (isKeyPressed(64)) {
                    animFrame = 0;
                    selectedIndex = GameCanvas.wrapIndex(--selectedIndex, 4);
                    if (selectedIndex < 4) {
                        try {
                            altImage2 = null;
                            System.gc();
                            Thread.sleep(200L);
                            // Entry n shows "/n.png" and matches serverUrls[n].
                            altImage2 = Image.createImage(new StringBuffer().append("/").append(selectedIndex).append(".png").toString());
                        } catch (Exception exception) {}
                    }
                    break;
                }
                if (isKeyPressed(4)) {
                    animFrame = 0;
                    selectedIndex = GameCanvas.wrapIndex(++selectedIndex, 4);
                    if (selectedIndex < 4) {
                        try {
                            altImage2 = null;
                            System.gc();
                            Thread.sleep(200L);
                            altImage2 = Image.createImage(new StringBuffer().append("/").append(selectedIndex).append(".png").toString());
                        } catch (Exception exception) {}
                    }
                    break;
                }
                // getAppProperty returns null for a property that is absent, so entries without a
                // URL cannot be confirmed.
                if (serverUrls[selectedIndex] != null && !serverUrls[selectedIndex].equals("") && isKeyPressed(8448)) {
                    frame = selectedIndex;
                    // autoSave only controls whether the link is opened. Screen 133 follows either
                    // way, and failures from openLink are ignored.
                    if (autoSave) {
                        try {
                            openLink();
                        } catch (Exception exception) {}
                    }
                    GameCanvas.setMode(133);
                    break;
                }
                if (!isKeyPressed(4096)) break;
                try {
                    altImage2 = null;
                    System.gc();
                    Thread.sleep(200L);
                    // Leaving reloads the image named by texts[303] for the main menu.
                    altImage2 = Image.createImage(texts[303]);
                } catch (Exception exception) {}
                GameCanvas.setMode(101);
                break;
            }
            default:
                break;
        }
    }

}
