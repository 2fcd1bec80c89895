import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static, and every screen draws into a 130 x 130 area through gfx. The draw methods
 * advance their own tick counters, so each call is one frame.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int status;
    public static long timestamp = 0L;
    private static Graphics gfx;
    public static String[] texts;
    private static final byte[] spriteWidths = {15, 13, 19, 12, 16, 13, 15};
    private static final byte[] spriteHeights = {38, 36, 38, 37, 39, 39, 39};
    static byte[][] spriteData;
    static int[][] spritePalettes;
    static int[] spriteAttributes;
    static int[] spriteOffsets;
    static int[] tempBuffer;
    public static byte[] byteBuffer;
    public static int previousState;
    public static int state;
    public static int pendingState = 101;
    private static int returnState;
    private static int rewardIndex;
    public static int menuIndex = 0;
    private static Image frameImage;
    private static Image iconImage;
    private static Image overlayImage;
    private static Image backgroundImage;
    public static int animTick = 0;
    public static int curtainStep = 0;
    public static int lineSweep = 0;
    public static int[] polyX = new int[5];
    public static int[] polyY = new int[5];
    public static int scrollX = 0;
    public static int blinkTick = 0;
    public static int sparkleIndex = 0;
    public static int sparkleColor = 16755370;
    public static short[][] locationPoints;
    public static int sparkleSize = 5;
    public static short[][] rotationTable;
    private static boolean closing = false;
    static final byte[] fontHeights = {11, 5};
    static final boolean[] enabledFlags = {true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, false, true};
    public static int slotCount = 6;
    // Cup bracket: slots of each round, rounds start at the offsets below
    private static byte[] bracketOrder = new byte[32];
    private static final byte[] roundOffsets = {0, 16, 24, 28, 30};
    private static byte[] teamIds = new byte[32];
    private static int currentRound = 0;
    private static int selectedTeam = 0;
    private static int competitionType = 0;
    private static int leagueIndex = 0;
    private static int cupIndex;
    private static int rewardMask = 16777215;
    private static boolean specialMode;
    private static int matchCounter = 0;

    public static final void drawMap() {
        gfx.setColor(16777215);
        gfx.setClip(0, 0, 130, 130);
        gfx.fillRect(0, 20, 130, 167);
        // Moves the map 10 px up; the shiftOrigin(0, 10) at the end must stay paired with this
        // call.
        shiftOrigin(0, -10);
        for (int copy = 0; copy < 2; copy++) {
            // Copy 0 is skipped once it starts past the 130 px screen, and copy 1 at scrollX-225
            // fills from the left.
            if (copy != 0 || scrollX <= 130) {
                gfx.drawImage(backgroundImage, scrollX - 225 * copy, 36, 0);
            }
        }
        if (state == 128) {
            for (int copy = 0; copy < 2; copy++) {
                if (copy != 0 || scrollX <= 130) {
                    drawTeamMarkers(currentRound, scrollX - 225 * copy);
                }
            }
        } else {
            // Adding 257 raises green and blue by one each. From the start value the color reaches
            // white after 85 frames and is then held there.
            sparkleColor = sparkleColor < 16777215 ? (sparkleColor += 257) : 16777215;
            for (int copy = 0; copy < 2; copy++) {
                if (copy != 0 || scrollX <= 130) {
                    fillRotatedSquare(scrollX - copy * 225 + locationPoints[sparkleIndex][0], 36 + locationPoints[sparkleIndex][1], sparkleColor, blinkTick, sparkleSize);
                    gfx.setColor(16777215);
                    gfx.fillRect(scrollX - copy * 225 + locationPoints[sparkleIndex][0] - 2, 36 + locationPoints[sparkleIndex][1] - 2, 5, 5);
                    gfx.setColor(blinkTick % 7 < 5 ? 16751001 : 16777215);
                    gfx.fillRect(scrollX - copy * 225 + locationPoints[sparkleIndex][0] - 1, 36 + locationPoints[sparkleIndex][1] - 1, 3, 3);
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
                sparkleIndex = randomRange(0, 47);
            }
            sparkleSize++;
        }
        scrollX++;
        // The two background copies are 225 px apart, so wrapping at 225 keeps them tiling without
        // a seam.
        if (scrollX - 225 == 0) {
            scrollX = 0;
        }
        shiftOrigin(0, 10);
    }

    public static final void drawTeamMarkers(int round, int offsetX) {
        if (round == 0) {
            // League 0 shows 32 teams; any other league shows 16.
            int count = leagueIndex == 0 ? 32 : 16;
            for (int team = 0; team < count; team++) {
                if (team != selectedTeam || scrollX % 10 >= 5) {
                    drawTeamIcon(gfx, teamIds[team], offsetX - 5 + locationPoints[teamIds[team]][0], 36 + locationPoints[teamIds[team]][1]);
                }
            }
        } else if (round > 2 && round < 7) {
            // Round r from 3 to 6 covers 2^(7-r) slots starting at roundOffsets[r-3]. Round 3 uses
            // slots 0-15, round 4 uses 16-23, round 5 uses 24-27 and round 6 uses 28-29. Rounds 1,
            // 2 and those above 6 draw nothing.
            for (int slot = 0; slot < power(2, 7 - round); slot++) {
                // Team ids above 47 get no marker. The selected team is hidden on 5 of every 10
                // frames, so it blinks.
                if ((bracketOrder[roundOffsets[round - 3] + slot] != selectedTeam || scrollX % 10 >= 5) && teamIds[bracketOrder[roundOffsets[round - 3] + slot]] <= 47) {
                    drawTeamIcon(gfx, teamIds[bracketOrder[roundOffsets[round - 3] + slot]], offsetX - 5 + locationPoints[teamIds[bracketOrder[roundOffsets[round - 3] + slot]]][0],
                            36 + locationPoints[teamIds[bracketOrder[roundOffsets[round - 3] + slot]]][1]);
                }
            }
        }
    }

    public static final void fillRotatedSquare(int centerX, int centerY, int color, int angle, int size) {
        // rotationTable values are scaled by 10000, and only 8 angle steps are used. Each vertex
        // is a quarter turn of the previous one, which gives a square around the center. The
        // vertices are written into the shared polyX/polyY arrays.
        int dx = size * rotationTable[angle % 8][0] / 10000;
        int dy = size * rotationTable[angle % 8][1] / 10000;
        polyX[0] = centerX - dx;
        polyY[0] = centerY - dy;
        polyX[1] = centerX + dy;
        polyY[1] = centerY - dx;
        polyX[2] = centerX + dx;
        polyY[2] = centerY + dy;
        polyX[3] = centerX - dy;
        polyY[3] = centerY + dx;
        gfx.setColor(color);
        fillPolygon(gfx, polyX, polyY, 4);
    }

    public static final void drawTitle() {
        animTick++;
        gfx.setColor(16777215);
        gfx.setClip(0, 0, 130, 130);
        gfx.fillRect(0, 0, 130, 130);
        if (!closing || animTick < 15) {
            // When closing, curtainStep rises on even ticks 6-14. After these 5 steps curtain is
            // 5*65/7 = 46, so the white bands cover the whole 30..95 window. From tick 15 the
            // scene inside is skipped.
            int curtain = curtainStep * 65 / 7;
            gfx.drawImage(backgroundImage, -48, -3, 0);
            gfx.setColor(16777215);
            gfx.fillRect(0, 0, 130, 30 + curtain);
            gfx.fillRect(0, 95 - curtain, 130, 35 + curtain);
            gfx.setColor(16752128);
            gfx.drawLine(0, 30 + curtain, 130, 30 + curtain);
            gfx.drawLine(0, 95 - curtain, 130, 95 - curtain);
            // (animTick>>1)%20 forms a triangle wave. The two passes are drawn 2 px apart.
            drawText(gfx, texts[111], 60 + ((animTick >> 1) % 20 < 10 ? (animTick >> 1) % 20 - 2 : 22 - (animTick >> 1) % 20), 60, 0, 1, 1);
            drawText(gfx, texts[111], 60 + ((animTick >> 1) % 20 < 10 ? (animTick >> 1) % 20 : 20 - (animTick >> 1) % 20), 60, 0, 1, 2);
        }
        drawText(gfx, texts[104], 122, 121, 1, 2, 2);
        if (!closing) {
            return;
        }
        if (animTick >= 5 && animTick < 15 && animTick % 2 == 0) {
            curtainStep++;
        }
        // The orange line shrinks from the left by 26 px per tick over ticks 15-19, and
        // finishTitle runs at tick 21.
        if (animTick > 14 && animTick < 20) {
            gfx.setColor(16752128);
            gfx.drawLine(0 + lineSweep, 62, 130, 62);
            lineSweep += 26;
        }
        if (animTick > 20) {
            finishTitle();
        }
    }

    public static final void finishTitle() {
        setMode(101);
        currentRound = 0;
        resetAnimation();
        closing = false;
    }

    public static final void drawBanner(String text) {
        int length = text.length();
        int textWidth = 0;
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
        int row = 0;
        animTick++;
        gfx.setColor(16777215);
        gfx.setClip(0, 0, 130, 130);
        gfx.fillRect(0, 0, 130, 130);
        int curtain = curtainStep * 65 / 10;
        gfx.drawImage(backgroundImage, -48, 23, 0);
        gfx.setColor(16777215);
        gfx.fillRect(0, 0, 130, 15 + curtain);
        gfx.fillRect(0, 110 - curtain, 130, 20 + curtain);
        gfx.setColor(16752128);
        gfx.drawLine(130 - lineSweep, 15 + curtain, 130, 15 + curtain);
        gfx.drawLine(0, 110 - curtain, lineSweep, 110 - curtain);
        if (animTick > 6) {
            int sprite = specialMode ? 4 : competitionType == 1 ? cupIndex : 5 + leagueIndex;
            // y is (130 - height)/2, so a 38 px sprite starts at 46. The sprite index must stay
            // below the 7 entries of the size tables.
            drawRleFrame(spritePalettes[sprite], spriteData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], spriteOffsets[sprite], sprite, 2, spriteAttributes[sprite]);
            gfx.setColor(16777215);
            int wave = (animTick >> 1) % 20;
            // Lines are 20 px apart and the block is centered on y 65. With 3 lines and a font
            // height of 11, the top is 65 - (40+11)/2 = 40.
            drawWrappedText(text, 60 + (wave < 10 ? (animTick >> 1) % 20 - 2 : 22 - wave), 65 - ((lineCount - 1) * 20 + fontHeights[0] >> 1), 20, 1, 1, 1, -1);
            drawWrappedText(text, 60 + (wave < 10 ? (animTick >> 1) % 20 : 20 - wave), 65 - (lineCount * 20 - 20 + fontHeights[0] >> 1), 20, 1, 1, 2, -1);
        }
        gfx.setClip(0, 121, 130, 5);
        drawText(gfx, texts[104], 122, 121, 1, 2, 2);
        // Opening sequence: the edge lines grow 26 px per tick over ticks 1-5 (130 px), and the
        // bands then widen on ticks 7-9.
        if (animTick < 6) {
            lineSweep += 26;
        }
        if (animTick > 6 && animTick < 10) {
            curtainStep++;
        }
    }

    public static final void drawVictory() {
        animTick++;
        clearScreen(16777215);
        if (!closing || animTick < 986) {
            int curtain = curtainStep * 65 / 7;
            gfx.drawImage(backgroundImage, 0, 32, 0);
            if (closing && animTick >= 18) {
                gfx.setColor(16777215);
                gfx.fillRect(0, 30, 130, 65);
                int sprite = specialMode ? 4 : competitionType == 1 ? cupIndex : 5 + leagueIndex;
                drawRleFrame(spritePalettes[sprite], spriteData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], spriteOffsets[sprite], sprite, 2, spriteAttributes[sprite]);
                if (animTick > 26 && animTick < 976) {
                    // state is -1 only during this call and is set to 113 afterwards, whatever it
                    // held before.
                    state = -1;
                    // The text scrolls up 2 px per tick from y 95, starting at tick 27.
                    int lines = drawWrappedText(texts[162], 4, 95 - 2 * (animTick - 18 - 8), 10, 1, 0, 2, -1);
                    state = 113;
                    // Skip ahead once the scrolling text has left the top
                    if (95 - 2 * (animTick - 18 - 8) + lines * 10 < 20) {
                        animTick = 976;
                    }
                }
            } else {
                for (int y = 0; y < 65; y += 3) {
                    // While closing, the grid lines thicken from 1 to 3 px, cycling every 18
                    // ticks.
                    for (int thickness = 0; thickness <= (!closing ? 0 : animTick / 6 % 3); thickness++) {
                        gfx.drawLine(0, 30 + y + thickness, 130, 30 + y + thickness);
                    }
                }
                for (int x = 0; x < 130; x += 3) {
                    for (int thickness = 0; thickness <= (!closing ? 0 : animTick / 6 % 3); thickness++) {
                        gfx.drawLine(0 + x + thickness, 30, 0 + x + thickness, 95);
                    }
                }
                if (closing) {
                    int sprite = specialMode ? 4 : competitionType == 1 ? cupIndex : 5 + leagueIndex;
                    drawRleFrame(spritePalettes[sprite], spriteData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], spriteOffsets[sprite], sprite, 2, spriteAttributes[sprite]);
                } else {
                    int sprite = specialMode ? 4 : competitionType == 1 ? cupIndex : 5 + leagueIndex;
                    drawRleFrame(spritePalettes[sprite], spriteData[sprite], 65, 130 - spriteHeights[sprite] >> 1, spriteWidths[sprite], spriteHeights[sprite], spriteOffsets[sprite], sprite, 0, spriteAttributes[sprite]);
                }
            }
            gfx.setClip(0, 30, 130, 65);
            drawEffects();
            gfx.setColor(16777215);
            if (!closing || animTick < 83) {
                int wave = (animTick >> 1) % 14;
                // For ticks 1-8 each character slides in at x 88 or 109 and is drawn in place from
                // the tick after. Up to substring(0, 3) is taken, so texts[160] needs at least 3
                // characters.
                if (!closing && animTick < 9) {
                    int step = (animTick - 0) / 1;
                    gfx.setClip(0, 60, 130, fontHeights[0]);
                    if ((step + 1) / 3 > 0) {
                        drawText(gfx, texts[160].substring(0, (step + 1) / 3), 65, 60, 0, 1, 1);
                    }
                    gfx.setClip(0, 60, 130, fontHeights[0]);
                    if (step % 3 != 2) {
                        drawText(gfx, texts[160].substring(0 + step / 3, 1 + step / 3), 130 - 21 * (1 + (animTick - 0) / 1 % 3), 60, 0, 1,
                                1);
                    }
                } else {
                    gfx.setClip(0, 60, 130, fontHeights[0]);
                    drawText(gfx, texts[160], 62 + (closing ? 0 - 21 * animTick : wave < 7 ? wave - 1 : 16 - wave), 60, 0, 1, 2);
                    gfx.setClip(0, 60, 130, fontHeights[0]);
                    drawText(gfx, texts[160], 62 + (closing ? 1 - 21 * animTick : wave < 7 ? wave + 1 : 15 - wave), 60, 0, 1, 2);
                    gfx.setClip(0, 60, 130, fontHeights[0]);
                    drawText(gfx, texts[160], 62 + (closing ? 0 - 21 * animTick : wave < 7 ? wave : 14 - wave), 60, 0, 1, 1);
                }
            }
            gfx.setColor(16777215);
            gfx.setClip(0, 0, 130, 130);
            gfx.fillRect(0, 0, 130, 30 + curtain);
            gfx.fillRect(0, 95 - curtain, 130, 35 + curtain);
            gfx.setColor(16752128);
            gfx.drawLine(0, 30 + curtain, 130, 30 + curtain);
            gfx.drawLine(0, 95 - curtain, 130, 95 - curtain);
            gfx.setClip(0, 121, 130, 5);
            drawText(gfx, texts[104], 122, 121, 1, 2, 2);
        }
        if (!closing) {
            return;
        }
        // The curtain closes on even ticks 976-984 (5 steps, curtain 46), and from tick 986 the
        // scene is skipped.
        if (animTick >= 976 && animTick < 986 && animTick % 2 == 0) {
            curtainStep++;
        }
        if (animTick >= 986 && animTick < 999) {
            gfx.setColor(16752128);
            // The clip width grows 13 px per tick, revealing texts[118] from the left while the
            // line retreats. finishVictory runs at tick 1000.
            gfx.setClip(0, 62 - fontHeights[0] / 2, 0 + lineSweep, fontHeights[0]);
            drawText(gfx, texts[118], 65, 62 - fontHeights[0] / 2, 0, 1, 1);
            gfx.setClip(0, 62 - fontHeights[0] / 2, 130, fontHeights[0]);
            gfx.drawLine(0 + lineSweep, 62, 130, 62);
            lineSweep += 13;
        }
        if (animTick > 999) {
            finishVictory();
        }
    }

    public static final void finishVictory() {
        int unlocked = 0;
        int bit = 16;
        // Only the first reward id from 48 to 55 that checkReward accepts is granted per call, and
        // its bit is cleared from rewardMask.
        while (bit < 24) {
            if (!checkReward(32 + bit)) {
                bit++;
                continue;
            }
            rewardMask &= ~(1 << bit);
            rewardIndex = 32 + bit;
            notifyReward(1, rewardIndex, 0);
            updateRewards(true);
            unlocked = 1;
            break;
        }
        releaseResources();
        tempBuffer = null;
        if (unlocked != 0) {
            // When a reward is granted, state 130 runs first and returnState leads on to 125.
            returnState = 125;
            setMode(130);
        } else {
            setMode(125);
        }
        currentRound = 0;
        matchCounter = 0;
        // The save slot name depends on the competition type.
        saveGame(true, competitionType == 1 ? new StringBuffer().append("cup_sav").append(cupIndex).toString()
                : new StringBuffer().append("league_sav").append(leagueIndex).toString());
        resetAnimation();
        closing = false;
    }

    public static final void resetAnimation() {
        animTick = 0;
        lineSweep = 0;
        curtainStep = 0;
    }

    /**
     * Only the first occurrence is replaced. When the marker is absent, source itself is returned.
     * An empty replacement just deletes the marker.
     */
    public static final String replaceFirst(String source, char marker, String replacement) {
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
}
