import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static int pointerX = 0;

    public static int pointerY = 0;

    private static boolean running = true;

    public static long elapsedTime = 0;

    public static int state = 1;

    public static int frameCounter = 0;

    public static boolean running2 = true;

    private static Graphics graphics;

    public static String[] texts;
    static int iconIndex = 0;

    public static boolean dirty = false;

    static byte[][] tileData;

    static int[][] cupPixels;

    private static int[] savedCursor = new int[2];

    public static int frame = 0;

    public static int fadeLevel = 0;

    public static int nextState = 101;

    private static Image iconImage;

    private static Image backImage;

    private static Image backgroundImage;

    private static Image iconImage2;
    private static Image backgroundImage2;
    private static Image cursorImage2;
    private static Image altImage2;
    private static Image[] glyphImages = new Image[2];

    static Graphics barGraphics;

    private static boolean paused3 = false;

    private static int[] glyphIndices = new int[2];
    public static byte[] colorMap = {(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15};

    public static boolean dirty2 = false;

    public static byte[] placedIndices = {(byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1};
    public static int baseSlots = 3;

    public static int savedDifficulty = baseSlots;

    private static final String version = RealFootball.instance.getAppProperty("MIDlet-Version");

    static byte[][][] mapLayers;

    public static int[] polyX = new int[5];

    public static int[] polyY = new int[5];

    public static int cursorX2 = 0;

    public static int fieldHalf = 0;

    public static int menuState = 0;

    public static int highlightColor = 16755370;
    private static boolean demoMode = false;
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

    protected static int cursorX;

    protected static int cursorY;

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
    static int currentMapIndex = 0;

    static int colCount = 0;
    static int frameDelay = 8;
    static int bufferX = 0;
    static int bufferY = 0;
    static int frameCount = 0;

    static Image[] frames;

    static int animStep = 0;
    public static int baseTime = 0;

    public static int bufferCount = 0;

    public static boolean bufferWrapped;

    private static long[] lastPressTimes = new long[14];

    public static int gameMode2;

    public static int itemCount = 10;

    public static int alignCenter = 2;

    public static int alignRight = 3;

    public static int maxLevel2 = 6;

    public static int sideStep = 7;
    public static short[][] hitCounts = new short[2][itemCount];
    private static String[] playerNames = new String[72];

    // Real milliseconds that one 90-minute match lasts.
    private static int mapScale = 300000;
    private static boolean firstHalfFlag = true;
    private static boolean rightEnabled = true;
    private static byte[] codeSlots = new byte[32];
    private static int matchType = 0;

    public static int accelX = 0;

    static final void translateView(int i1, int i2) {
        // The clip is set after translating, so it is in the new coordinates and covers a wide
        // area around the new origin.
        graphics.translate(i1, i2);
        graphics.setClip(-100, -100, 400, 400);
    }

    /**
     * This returns both sides, the counters and the clock to a fresh match; gameMode2 decides how
     * play restarts.
     */
    private static void resetMatch() {
        MatchState.playerA.state = 0;
        MatchState.playerB.state = 1;
        if (gameMode2 == 3) {
            MatchState.playerA.state = 1;
        } else if (gameMode2 == 2) {
            MatchState.playerA.offsetX = cameraOffsetX;
            MatchState.playerA.offsetY = cameraOffsetY;
        }
        MatchState.turn = 0;
        MatchState.playerA.selected = true;
        MatchState.playerB.selected = false;
        int i1 = 0;
        while (i1 < itemCount) {
            hitCounts[0][i1] = (short) 0;
            hitCounts[1][i1] = (short) 0;
            i1++;
        }
        MatchState.playerA.score = 0;
        MatchState.playerB.score = 0;
        MatchState.slotsB = null;
        MatchState.slotsA = null;
        Assets.soundOn = null;
        Assets.graphicsB[0] = null;
        Assets.graphicsB[1] = null;
        Assets.bankData[0] = false;
        Assets.bankData[0] = false;
        MatchState.lastIndex = -1;
        int i2 = 0;
        while (true) {
            i1 = i2;
            if (i1 >= 2) {
                break;
            }
            i2 = 0;
            while (i2 < 11) {
                MatchState.teams[i1].pageData[i2].clear();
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
            MatchState.teams[i1].counter = 0;
            MatchState.teams[i1].subCounter = 0;
            i3 = i1 + 1;
        }
        MatchState.selectedCells = false;
        MatchState.timer = -1;
        // Mode 4 starts from a fixed scroll with activeMode 0 and runs no phases.
        if (gameMode2 == 4) {
            Assets2.setScroll(83968, 0);
            updateCamera(true);
            MatchState.activeMode = 0;
        } else {
            Assets la;
            // These modes, or a pending dirty flag, restart with cue 2. Otherwise the kick-off
            // sequence runs and every player is first put at fixed start positions.
            if (gameMode2 == 2 || gameMode2 == 1 || gameMode2 == 6 || dirty) {
                MatchState.playCue(2, MatchState.turn, 0, 0);
            } else {
                MatchState.reset();
                MatchState.activeMode = -1;
                MatchState.previousMode = MatchState.activeMode;
                if (!demoMode) {
                    setCameraOffset(true, 392, 71, 0, -1);
                    updateCamera(true);
                    selectMapRange(0, 2);
                    MatchState.playCue(101, MatchState.turn, 0, 0);
                    Assets2.setScroll(0, 0);
                }
                int i4 = 0;
                while (true) {
                    i1 = i4;
                    if (i1 >= 11) {
                        break;
                    }
                    (la = MatchState.playerA.pageData[i1]).posX = -3840;
                    la.posY = -100096;
                    la.facing = 4;
                    la.place(true);
                    (la = MatchState.playerB.pageData[i1]).posX = -1280;
                    la.posY = -100096;
                    la.facing = 4;
                    la.place(true);
                    i4 = i1 + 1;
                }
            }
            // Starting from 0 means startPhase makes this phase 1.
            bestScore = 0;
            startPhase();
            drawScoreBar();
        }
        // Demo mode goes straight to phase 99 after the setup above.
        if (demoMode) {
            bestScore = 99;
            MatchState.stage = 0;
            MatchState.turn = 0;
            MatchState.playerA.selected = true;
            MatchState.playerB.selected = false;
            Assets2.setScroll(105216, 256);
            updateCamera(true);
            MatchState.playCue(8, MatchState.turn, 104960, 256);
        }
        baseTime = 0;
        bufferCount = 0;
        bufferWrapped = false;
        if (gameMode2 == 0 || gameMode2 == 3) {
            playTrack(2);
        }
    }

    public static final void setupMatch() {
        // dirty turns one call into a no-op and is cleared by it, so only that next call skips.
        if (dirty) {
            dirty = false;
            return;
        }
        setPhase(5);
        drawMapAt(cursorX, cursorY);
        renderGameFrame();
        drawHeader(false, true);
        drawButtons(texts[113], false, false);
        running2 = true;
        int i1 = 0;
        while (true) {
            int i2 = i1;
            if (i2 >= 16) {
                break;
            }
            // All 16 entries are rerolled and colorMap returns to the identity 0..15. Only the
            // first six placedIndices exist, and they go back to -1 as at start.
            randomizeStat(0, i2);
            colorMap[i2] = (byte) i2;
            if (i2 < 6) {
                placedIndices[i2] = (byte) -1;
            }
            i1 = i2 + 1;
        }
        baseSlots = 3;
        savedDifficulty = baseSlots;
    }

    public static final boolean isPhaseDone() {
        boolean z1 = false;
        // Only phases 2 and 4 can end the match, and they do when their flag is false or the
        // scores differ. Phase 99 always ends it; phases 1 and 3 never do.
        if (bestScore == 2) {
            if (!firstHalfFlag) {
                z1 = true;
            } else if (MatchState.playerA.score != MatchState.playerB.score) {
                z1 = true;
            }
        } else if (bestScore == 4) {
            if (!rightEnabled) {
                z1 = true;
            } else if (MatchState.playerA.score != MatchState.playerB.score) {
                z1 = true;
            }
        } else if (bestScore == 99) {
            z1 = true;
        }
        return z1;
    }

    public static final void advancePhase() {
        if (isPhaseDone()) {
            setupMatch();
            nextState = 106;
            // accelX stops at 255.
            if (accelX < 255) {
                accelX++;
            }
        } else if (bestScore == 4) {
            bestScore = 99;
            MatchState.stage = 0;
            MatchState.turn = 0;
            MatchState.playerA.selected = true;
            MatchState.playerB.selected = false;
            MatchState.playCue(8, MatchState.turn, 105216, 256);
        } else {
            // Otherwise the sides swap turn and selection before the next phase starts.
            MatchState.turn = 1 - MatchState.turn;
            MatchState.playerA.selected = !MatchState.playerA.selected;
            MatchState.playerB.selected = !MatchState.playerB.selected;
            MatchState.playCue(2, MatchState.turn, 0, 0);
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
        bestScore++;
        lastInputTime = 0;
        // bestScore counts phases: 1 and 2 last 45 minutes, 3 and 4 last 15, and 99 is set for the
        // cue-8 phase. cursorRow starts at the display offset that updateClock adds in phases 2
        // and 4.
        cursorRow = bestScore == 2 ? 45 : bestScore == 4 ? 15 : 0;
        cursorCol = 0;
        blink = false;
        phaseLimit = bestScore <= 2 ? 45 : 15;
    }

    // Advances the match clock: cursorRow holds the minutes, cursorCol the seconds.
    private static void updateClock() {
        if (frameCounter != 1 && MatchState.activeMode == 0) {
            if (gameMode2 == 2 || gameMode2 == 6 || bestScore == 99) {
                return;
            }
            long currentTimeMillis;
            if (!blink) {
                currentTimeMillis = System.currentTimeMillis();
                lastInputTime += currentTimeMillis - lastClock;
                lastClock = currentTimeMillis;
                // 5400 is the seconds in 90 minutes, so with mapScale at 300000 every 300 real
                // seconds give 5400 game seconds. For example, 150000 ms elapsed gives 2700 s,
                // shown as 45:00. lastInputTime is long, so the product cannot overflow int.
                cursorCol = (int) ((5400 * lastInputTime) / mapScale);
                cursorRow = cursorCol / 60;
                cursorCol %= 60;
            }
            // The limit is tested against this phase's own minutes. The offsets below are added
            // afterwards, only for display, so moving them above this test would end the second
            // half at once.
            if (cursorRow >= phaseLimit) {
                boolean z1 = false;
                // At the limit the end cue waits until the ball's posX is within ±67584. It also
                // fires in mode 3 when the active team's selected flag is clear beyond +67584 or
                // set beyond −67584. Until then blink stays true, which stops the clock
                // recomputing and holds it at the limit.
                if (Assets2.targetSprite.posX <= 67584 && Assets2.targetSprite.posX >= -67584) {
                    z1 = true;
                } else if (Assets2.targetSprite.posX > 67584) {
                    if (!(MatchState.activeMode == 0 || MatchState.activeMode != 3 || MatchState.teams[MatchState.activeIndex].selected)) {
                        z1 = true;
                    }
                } else if (Assets2.targetSprite.posX < -67584 && MatchState.activeMode != 0 && MatchState.activeMode == 3 && MatchState.teams[MatchState.activeIndex].selected) {
                    z1 = true;
                }
                if (z1) {
                    MatchState.playCue(9, MatchState.turn, Assets2.targetSprite.posX, Assets2.targetSprite.posY);
                    blink = false;
                } else {
                    blink = true;
                }
                cursorRow = phaseLimit;
                cursorCol = 0;
            }
            if (bestScore == 2) {
                cursorRow += 45;
            } else if (bestScore == 4) {
                cursorRow += 15;
            }
            // The clock is redrawn only when the seconds move more than 14 from the last drawn
            // value or wrap to 0. For example, after 30, 44 is skipped and 45 is drawn.
            if (cursorCol <= direction + 14 && cursorCol != 0 && cursorCol + 14 >= direction) {
                return;
            }
            drawClock();
            direction = cursorCol;
            return;
        }
        // Outside live play the reference time moves up to now, so paused time is never added to
        // lastInputTime.
        lastClock = System.currentTimeMillis();
    }

    private static void renderFrame() {
        // Entities step in reverse order, and only those with busyTicks at 0.
        for (int i2 = Assets2.entityCount - 1; i2 >= 0; i2--) {
            Assets2 le;
            if ((le = Assets2.entities[i2]).busyTicks == 0) {
                le.step();
            }
        }
        Assets.drawPending();
        // Once the match is over, only targetSprite still ticks.
        if (MatchState.isOver()) {
            Assets2.targetSprite.tick();
            return;
        }
        MatchState.tick();
        if (!(gameMode2 == 1 || gameMode2 == 4)) {
            MatchState.playerA.update();
        }
        MatchState.playerB.update();
        if (gameMode2 == 4) {
            MatchState.playerB.keeper.update();
        } else {
            // Players update from index 10 down to 0, and gameMode2 decides which ones run. In
            // modes 1 and 2, playerB updates only its keeper.
            int i3 = 10;
            while (true) {
                int i2 = i3;
                if (i2 < 0) {
                    break;
                }
                if (gameMode2 != 6 || MatchState.timer < 50 || MatchState.playerA.pageData[i2].active) {
                    MatchState.playerA.pageData[i2].update();
                }
                if (!(gameMode2 == 2 || gameMode2 == 1 || (gameMode2 == 6 && i2 != 0 && MatchState.activeMode == 0 && (MatchState.timer < 50 || i2 != 9)))) {
                    MatchState.playerB.pageData[i2].update();
                } else if (i2 == 0) {
                    MatchState.playerB.keeper.update();
                }
                i3 = i2 - 1;
            }
        }
        Assets2.targetSprite.tick();
    }

    public static final void setSnapMode(boolean z1) {
        cameraMode = 0;
        cameraSnap = z1;
    }

    public static final void setCameraTarget(boolean z1, Assets2 target, boolean z2) {
        cameraMode = 1;
        cameraSnap = z1;
        cameraTarget = target;
        cameraTargetIsPlayer = z2;
    }

    public static final void setCameraOffset(boolean z1, int i1, int i2, int i3, int i4) {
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
            int abs = Math.abs(targetX - cursorX);
            int abs2 = Math.abs(targetY - cursorY);
            // Steps are 8.8 fixed point. The longer axis moves at speed i3 and the shorter is
            // scaled to keep a straight path. For example, dx 100, dy 50 and i3 4 give stepX 1024
            // and stepY 512, that is 4 and 2 px per frame.
            if (!(abs == 0 || abs2 == 0)) {
                if (abs > abs2) {
                    stepX = clampInt(i3, 0, abs) << 8;
                    stepY = (stepX * abs2) / abs;
                } else {
                    stepY = clampInt(i3, 0, abs2) << 8;
                    stepX = (stepY * abs) / abs2;
                }
            } else {
                // With one axis at zero the ratio would divide by zero, so each axis is clamped on
                // its own.
                stepX = clampInt(i3, 0, abs) << 8;
                stepY = clampInt(i3, 0, abs2) << 8;
            }
            if (targetX < cursorX) {
                stepX = -stepX;
            }
            if (targetY < cursorY) {
                stepY = -stepY;
            }
            stepCount = 1;
            startX = cursorX;
            startY = cursorY;
        }
    }

    public static final void updateCamera(boolean z1) {
        // cameraSnap is one-shot: it forces a jump on this call and is then cleared.
        if (cameraSnap) {
            z1 = true;
            cameraSnap = false;
        }
        if (cameraMode == 0) {
            if ((Assets.shortImages == null || (Assets.holdTime <= 2 && MatchState.activeMode == 0)) && Assets.lastSeedTime == null) {
                cameraTarget = Assets2.targetSprite;
                cameraTargetIsPlayer = false;
            } else {
                cameraTarget = Assets.shortImages != null ? Assets.shortImages : Assets.lastSeedTime;
                cameraTargetIsPlayer = true;
            }
        }
        if (cameraMode == 0 || cameraMode == 1) {
            followTarget(cameraTarget.posX, cameraTarget.posY, 0);
            // In follow modes stepX and stepY are overwritten with the pointer-to-sprite offset,
            // which then limits the per-frame move. setCameraOffset sets them again only when its
            // target point changes.
            stepX = pointerX - cameraTarget.drawX;
            stepY = pointerY - cameraTarget.drawY;
            targetX = pointerX - 65;
            targetY = pointerY - 65;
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
            autoPlay = true;
            cursorX = targetX;
            cursorY = targetY;
            velX = 0;
            velY = 0;
        } else if (cameraMode == 2) {
            cameraStuck = false;
            // The position is start plus step times count rather than a running sum, so the 8.8
            // fractions do not pile up rounding error.
            int i1 = startX + ((stepX * stepCount) >> 8);
            int i2 = startY + ((stepY * stepCount) >> 8);
            if (sameSide(targetX, targetY, cursorX, cursorY, i1, i2)) {
                cursorX = targetX;
                cursorY = targetY;
            } else if (cursorX == targetX && cursorY == targetY) {
                // cameraStuck is set only when the camera already sits on the target.
                cameraStuck = true;
            } else {
                cursorX = i1;
                cursorY = i2;
                stepCount++;
            }
        } else {
            int f1 = targetX - cursorX;
            int f2 = targetY - cursorY;
            f1 = clampStep(f1, stepX);
            f2 = clampStep(f2, stepY);
            // If the move would reverse last frame's direction on an axis, that axis holds still
            // for one frame, which damps back-and-forth jitter.
            if ((velX > 0 && f1 < 0) || (velX < 0 && f1 > 0)) {
                f1 = 0;
            }
            if ((velY > 0 && f2 < 0) || (velY < 0 && f2 > 0)) {
                f2 = 0;
            }
            cursorX += f1;
            cursorY += f2;
            velX = f1;
            velY = f2;
        }
        // Every mode, a snap included, ends clamped to 0..mapWidth and 0..mapHeight.
        cursorX = clampInt(cursorX, 0, mapWidth);
        cursorY = clampInt(cursorY, 0, mapHeight);
        // sideStripA's draw point depends on which of four cursorX bands the view is in.
        if (cursorX < 337) {
            Assets2.sideStripA.drawX = 51;
            Assets2.sideStripA.drawY = 329;
        } else if (cursorX < 816) {
            Assets2.sideStripA.drawX = 625;
            Assets2.sideStripA.drawY = 520;
        } else if (cursorX < 1296) {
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

    private static void createBuffer() {
        // 144 px is 18 tiles, the most a 130-px view can touch: at x 7 it spans tiles 0 to 17.
        tileBuffer = Image.createImage(144, 144);
        mainGraphics = tileBuffer.getGraphics();
    }

    // Redraws newly exposed tiles into the 144x144 wrap-around buffer and copies the 130x130 view from it.
    private static void drawMapAt(int i1, int i2) {
        int i3 = i1 >> 3;
        int i4 = i2 >> 3;
        int i5 = (i1 + 130) >> 3;
        int i6 = (i2 + 130) >> 3;
        // After a snap every visible tile is redrawn. Otherwise only the columns and rows just
        // exposed are drawn, since the rest are still in the buffer.
        if (autoPlay) {
            autoPlay = false;
            drawTileRange(i3, i4, i5, i6);
            lastMinX = i3;
            lastMinY = i4;
            lastMaxX = i5;
            lastMaxY = i6;
        } else {
            int i7;
            int i8;
            if (lastMinX != i3 || lastMaxX != i5) {
                // Moving left draws from the new first column up to the old one; any other change
                // draws past the old last column to the new one.
                if (lastMinX >= i3 && lastMaxX >= i5) {
                    i7 = i3;
                    i8 = lastMinX - 1;
                } else {
                    i7 = lastMaxX + 1;
                    i8 = i5;
                }
                // New columns cover the new row span, and new rows then cover the new column span,
                // so the corner is drawn too.
                drawTileRange(i7, i4, i8, i6);
                lastMinX = i3;
                lastMaxX = i5;
            }
            if (lastMinY != i4 || lastMaxY != i6) {
                if (lastMinY >= i4 && lastMaxY >= i6) {
                    i7 = i4;
                    i8 = lastMinY - 1;
                } else {
                    i7 = lastMaxY + 1;
                    i8 = i6;
                }
                drawTileRange(i3, i7, i5, i8);
                lastMinY = i4;
                lastMaxY = i6;
            }
        }
        // The view origin in the buffer is the map position mod 144. When the 130-px window
        // crosses the buffer edge it is copied in two or four pieces. For example, at x 100 it
        // copies buffer columns 100..143 (44 px) and then 0..85 (86 px).
        i3 = i1 % 144;
        i4 = i2 % 144;
        i5 = (i1 + 130) % 144;
        i6 = (i2 + 130) % 144;
        if (i5 > i3) {
            if (i6 > i4) {
                drawTilePart(i3, i4, 130, 130, 0, 0);
            } else {
                drawTilePart(i3, i4, 130, 130 - i6, 0, 0);
                drawTilePart(i3, 0, 130, i6, 0, 130 - i6);
            }
        } else if (i6 > i4) {
            drawTilePart(i3, i4, 130 - i5, 130, 0, 0);
            drawTilePart(0, i4, i5, 130, 130 - i5, 0);
        } else {
            drawTilePart(i3, i4, 130 - i5, 130 - i6, 0, 0);
            drawTilePart(i3, 0, 130 - i5, i6, 0, 130 - i6);
            drawTilePart(0, i4, i5, 130 - i6, 130 - i5, 0);
            drawTilePart(0, 0, i5, i6, 130 - i5, 130 - i6);
        }
        // This leaves the clip on the whole view for later drawing.
        graphics.setClip(0, 0, 130, 130);
    }

    // Draws the tiles from column i1 to i3 and row i2 to i4; the map is 203 tiles wide, two bytes per tile.
    private static void drawTileRange(int i1, int i2, int i3, int i4) {
        // i5 is the byte offset of the first tile, and i6 skips the rest of each map row, since
        // (i3 - i1 + 1) + (202 - i3 + i1) = 203 tiles.
        int i5 = ((i2 * 203) + i1) * 2;
        int i6 = ((202 - i3) + i1) * 2;
        int i7 = (i2 << 3) % 144;
        int i8 = (i1 << 3) % 144;
        for (int i9 = i2; i9 <= i4; i9++) {
            int i10 = i8;
            for (int i13 = i1; i13 <= i3; i13++) {
                int ox1;
                int oy1;
                int index1;
                byte cell1 = mapBytes[i5++];
                byte cell2 = mapBytes[i5++];
                // The two top bits go to tileFlags, and the low six index stageImage, laid out
                // five tiles per row. For example, index 12 sits at (16, 16).
                int attr1 = Player2.tileFlags((cell1 & 128) != 0, (cell1 & 64) != 0);
                int index2 = cell1 & 63;
                int ox2 = (index2 % 5) << 3;
                int oy2 = (index2 / 5) << 3;
                // Each tile is clipped to its 8x8 cell. Without a transform the whole sheet is
                // drawn offset so that only this tile shows.
                mainGraphics.setClip(i10, i7, 8, 8);
                if (attr1 == 0) {
                    mainGraphics.drawImage(stageImage, i10 - ox2, i7 - oy2, 0);
                } else {
                    mainGraphics.drawRegion(stageImage, ox2, oy2, 8, 8, attr1, i10, i7, 0);
                }
                // A second byte of -1 means no overlay tile, so 0xFF can never name one. The
                // overlay sheet has seven tiles per row.
                if (cell2 != (byte) -1) {
                    int attr2 = Player2.tileFlags((cell2 & 128) != 0, (cell2 & 64) != 0);
                    index1 = cell2 & 63;
                    ox1 = (index1 % 7) << 3;
                    oy1 = (index1 / 7) << 3;
                    if (attr2 == 0) {
                        mainGraphics.drawImage(bufferImage, i10 - ox1, i7 - oy1, 0);
                    } else {
                        mainGraphics.drawRegion(bufferImage, ox1, oy1, 8, 8, attr2, i10, i7, 0);
                    }
                }
                i10 += 8;
                // Buffer positions wrap at 144, matching the modulo copy in drawMapAt.
                if (i10 >= 144) {
                    i10 -= 144;
                }
            }
            i5 += i6;
            i7 += 8;
            if (i7 >= 144) {
                i7 -= 144;
            }
        }
    }

    private static void drawTilePart(int i1, int i2, int i3, int i4, int i5, int i6) {
        // In activeMode 101 the map is confined to rows 12 to 117 of the view.
        if (MatchState.activeMode == 101) {
            graphics.setClip(0, 12, 130, 106);
        } else {
            graphics.setClip(0, 0, 130, 130);
        }
        graphics.clipRect(i5, i6, i3, i4);
        // The offset (i5 - i1, i6 - i2) puts buffer point (i1, i2) at view point (i5, i6).
        graphics.drawImage(tileBuffer, i5 - i1, i6 - i2, 0);
    }

    /**
     * This builds eight pixel blocks for composeBlocks. Blocks 1 and 5 are 9x7 cut-outs of
     * backgroundImage scaled to 18x14. Blocks 3 and 7 are names rendered with the first pixel of
     * the cut-out before them. Blocks 0, 2, 4 and 6 are empty {0, 0, 1} blocks.
     */
    static final void loadSprites() {
        int[] readMapSize;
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
        backgroundImage.getRGB(iArr[1], 0, 9, 0, 0, 9, 7);
        iArr[1] = scaleImage(iArr[1], 2);
        int[] iArr3 = new int[3];
        iArr3[0] = 0;
        iArr3[1] = 0;
        iArr3[2] = 1;
        iArr[2] = iArr3;
        int i2 = iArr[1][0];
        // When matchType is not 0, the name index goes through codeSlots first.
        if (matchType == 0) {
            readMapSize = renderText(playerNames[glyphIndices[0]], 3, 1, i2);
        } else {
            readMapSize = renderText(playerNames[codeSlots[glyphIndices[0]]], 3, 1, i2);
        }
        iArr[3] = readMapSize;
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
        backgroundImage.getRGB(iArr[5], 0, 9, 0, 7, 9, 7);
        iArr[5] = scaleImage(iArr[5], 2);
        iArr3 = new int[3];
        iArr3[0] = 0;
        iArr3[1] = 0;
        iArr3[2] = 1;
        iArr[6] = iArr3;
        int i3 = iArr[5][0];
        if (matchType == 0) {
            readMapSize = renderText(playerNames[glyphIndices[1]], 7, 1, i3);
        } else {
            readMapSize = renderText(playerNames[codeSlots[glyphIndices[1]]], 7, 1, i3);
        }
        iArr[7] = readMapSize;
        composeBlocks(iArr);
        selectMapRange(0, 2);
    }

    // Enlarges a pixel block by the factor i1; the last three entries hold width, height and the source's last value.
    static final int[] scaleImage(int[] iArr, int i1) {
        readMapSize(iArr);
        // After readMapSize, bufferX and bufferY give the source size. For example, 9x7 at factor
        // 2 gives 18x14, which is 252 pixels plus 3 trailer entries.
        int i2 = bufferX * i1;
        int i3 = bufferY * i1;
        int[] iArr2 = new int[((i2 * i3) + 3)];
        iArr2[i2 * i3] = i2;
        iArr2[(i2 * i3) + 1] = i3;
        iArr2[(i2 * i3) + 2] = iArr[iArr.length - 1];
        for (int i4 = 0; i4 < bufferY; i4++) {
            for (int i5 = 0; i5 < bufferX; i5++) {
                int i6 = iArr[i5 + (i4 * bufferX)];
                int i7 = i5 * i1;
                int i8 = i4 * i1;
                // Each source pixel fills an i1 x i1 square.
                for (int i9 = 0; i9 < i1; i9++) {
                    for (int i10 = 0; i10 < i1; i10++) {
                        iArr2[(i7 + i10) + ((i8 + i9) * i2)] = i6;
                    }
                }
            }
        }
        return iArr2;
    }
}
