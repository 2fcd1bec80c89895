import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws every screen into a 130 x 130 area and holds the replay ring buffer. All of
 * its state is static.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int pointerX;
    public static int animStep;
    public static int state = 1;
    private static Graphics graphics;
    public static boolean recording;
    private static boolean paused = false;
    public static String[] texts;
    private static final boolean[] flags = {false, true, true, true, false, true, true};
    static byte[][] tileData;
    static int[][] frameTable;
    public static int screenId;
    private static boolean eventCountMatch = false;
    public static int frameIndex = 0;
    private static Image barImage;
    private static Image backImage;
    private static Image iconImage;
    private static Image iconImage2;
    private static Image cursorImage;
    private static Image[] glyphImages2 = new Image[16];
    public static int menuState = 0;
    static boolean drawingLabel;
    public static int labelY = 0;
    public static int animStep3 = 0;
    public static int wordSpacing = 0;
    public static byte currentPage = 0;
    public static int animStep2 = 0;
    public static short[][] glyphOffsets;
    public static String[] lines = new String[2];
    private static final Font smallFont = Font.getFont(64, 0, 8);
    public static int gameStage;
    protected static int ballX;
    protected static int ballY;
    public static String currentText = null;
    public static int arrowX = 61;
    public static int barHeight = 12;
    public static int barLeft = 65;
    public static int barTop = 52;
    static byte[][] glyphWidths;
    static final byte[] glyphHeights = {11, 5};
    static final byte[] glyphGaps = {0, 1};
    static final byte[] spaceAdvance = {6, 3};
    static final byte[] baseline = {3, 3};
    static final byte[] clipWidth = {11, 4};
    /**
     * accentMap, accentOffsets and enabledFlags run parallel to the 20-character accent string;
     * accentMap holds the ASCII base letter.
     */
    static final byte[] accentMap = {65, 79, 85, 65, 65, 69, 69, 73, 73, 79, 79, 85, 85, 65, 65, 69, 79, 79, 67, 78};
    static final byte[] accentOffsets = {0, 0, 0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 4, 3, 4, 3, 4, 5, 3};
    static final boolean[] enabledFlags = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, true};
    static int chunkIndex;
    static int scrollOffset = 0;
    public static int blinkCounter;
    public static int fadeStep = 0;
    public static boolean progressDir = true;
    public static int ballRadius = 73;
    public static int barY2 = 120;
    public static boolean barVisible = false;
    private static short[] eventBuffer;
    public static int bufferCount;
    public static int baseTime;
    public static int currentTime;
    public static boolean bufferWrapped;
    /**
     * One frame is 3 header entries, 4 per event and 1 trailing length, so 228 entries fit at most
     * 56 events.
     */
    private static short[] frameBuffer = new short[228];
    private static int frameLength;
    public static boolean autoPlay = true;
    private static int frameDepth = 0;
    static String[] recordDetails = new String[2];
    public static String[][] clubNames = new String[2][16];
    public static byte[] boardCells = new byte[288];
    private static int guessCount = 0;
    private static int matchType = 0;
    private static boolean finalMode;
    private static int bonusFlag = 0;

    private static void drawMenuPanel(int mode) {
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
                    if (animStep3 > 3 && animStep3 < 75) {
                        charIndex = animStep3 - 4;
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
            if (animStep3 > 3) {
                if (MatchState.timer < 30 && animStep3 < 45) {
                    // Slides in at 10 px per tick from timer 20: the first line from x 190 to 100,
                    // the second from -14 to 76, before settling at 10 and 120.
                    drawText(graphics, recordDetails[0], 190 - (MatchState.timer - 20) * 10, 43, 0, 0, 0);
                    drawText(graphics, recordDetails[1], -14 + (MatchState.timer - 20) * 10, 75, 0, 2, 0);
                    return;
                }
                if (animStep3 < 45) {
                    drawText(graphics, recordDetails[0], 10, 43, 0, 0, 0);
                    drawText(graphics, recordDetails[1], 120, 75, 0, 2, 0);
                }
                if (animStep3 < 47) {
                    graphics.setClip(56, 61, 18, 8);
                    graphics.drawImage(iconImage2, 56 - arrowX, 61, 0);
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
                drawText(graphics, recordDetails[mode - 1], 50,  101 + glyphHeights[1], 1, 0, 0);
            }

            if (charIndex >= 12 && charIndex < 24) {
                drawText(graphics, new StringBuffer().append(texts[103]).append(": ").toString(), 44,  101 + glyphHeights[1] - 5, 1, 0, 0);
                drawText(graphics, lines[mode - 1], 44,  101 + glyphHeights[1] + 5, 1, 0, 0);
            }

            graphics.setClip(0, 0, 130, 130);
            graphics.setColor(16777215);
            graphics.drawRect(39, 66, 52, 18);
            graphics.drawArc('0', -4, 34, 34, 180, 180);
            drawMarker(65, 77, 0, MatchState.timer >= 34 && MatchState.timer < 46 || MatchState.timer < 236 && MatchState.timer > 218);
            if (charIndex >= 24 && charIndex < 36) {
                // Each side owns 144 bytes of boardCells, 9 per entry. Byte 7 selects the text
                // shown before the club name.
                drawText(graphics, new StringBuffer().append(texts[105 + boardCells[(mode - 1) * 144 + 0 + 7]]).append("  ").append(clubNames[mode - 1][0]).toString(), 44,  101 + glyphHeights[1], 1, 0, 0);
            }

            for (int i = 1; i < 11; i++) {
                Assets formation = MatchState.screenX[mode - 1].pageData[i];
                int ay;
                if (formation.kind == 3) {
                    ay = formation.lineY - 6;
                } else if (formation.kind == 2) {
                    ay = formation.homeY;
                } else {
                    ay = formation.posY;
                }

                // Scales positions onto the 110 x 71 field box; for example, posX 21 gives 110 and
                // ay 33 gives 71. Y is flipped, so larger values draw higher.
                int stepY = (ay << 5) * 71 / 1056;
                int stepX = (formation.posX << 5) * 110 / 672;
                // Entry i is highlighted for charIndex 24 + 12i through 35 + 12i.
                drawMarker(stepX + 55 + 10 - 1, 71 - (stepY + 15 + 35) + 13 + 3, formation.kind, (charIndex - 24) / 12 == i && (mode == 1 ? MatchState.timer % 12 < 6 : (MatchState.timer - 186) % 12 < 6));
                if ((charIndex - 24) / 12 == i) {
                    drawText(graphics, new StringBuffer().append(texts[105 + boardCells[(mode - 1) * 144 + i * 9 + 7]]).append("  ").append(clubNames[mode - 1][i]).toString(), 44,  101 + glyphHeights[1], 1, 0, 0);
                }
            }

            if (MatchState.activeMode - 101 > 0 && charIndex < 156) {
                drawGlyph(mode - 1, 30, 104);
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

            if (text.equals(texts[25]) && !paused) {
                // The returned width does not include this scroll offset.
                x += scrollOffset;
            }

            if (drawingLabel) {
                graphics.setClip(77, y, 52, glyphHeights[size]);
            } else if (screenId != 113 || (matchType != 1 || guessCount != 7) && (matchType != 2 || guessCount == 0) || finalMode && bonusFlag == 0) {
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
                    int right = !paused ? 89 : 130;
                    // Glyphs outside the window are skipped but x still advances, so the text
                    // keeps its layout while it scrolls.
                    if (x < chunkIndex || x > right) {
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
                                graphics.drawImage(glyphImages2[size * 4 + fillID], x, y - row * glyphHeights[size], 20);
                            }

                            // Marks flagged false are drawn below the letter and the others above
                            // it, each inside a clip one baseline high.
                            if (enabledFlags[accent]) {
                                graphics.setClip(drawingLabel ? 77 : x, y - baseline[size], drawingLabel ? 52 : clipWidth[size], baseline[size]);
                                graphics.clipRect(drawingLabel ? 77 : x, y - baseline[size], drawingLabel ? 52 : clipWidth[size], baseline[size]);
                                if (canDraw) {
                                    // Accent marks come from the image 8 slots later;
                                    // accentOffsets picks the row, in steps of baseline height.
                                    graphics.drawImage(glyphImages2[size * 4 + fillID + 8], x, y - baseline[size] - baseline[size] * accentOffsets[accent], 20);
                                }
                            } else {
                                graphics.setClip(drawingLabel ? 77 : x, y + glyphHeights[size], drawingLabel ? 52 : clipWidth[size], baseline[size]);
                                graphics.clipRect(drawingLabel ? 77 : x, y + glyphHeights[size], drawingLabel ? 52 : clipWidth[size], baseline[size]);
                                if (canDraw) {
                                    graphics.drawImage(glyphImages2[size * 4 + fillID + 8], x, y + glyphHeights[size] - baseline[size] * accentOffsets[accent], 20);
                                }
                            }

                            // Restores the one-line clip before the next glyph.
                            graphics.setClip(drawingLabel ? 77 : x, y, drawingLabel ? 52 : width + 20, glyphHeights[size]);
                            graphics.clipRect(drawingLabel ? 77 : x, y, drawingLabel ? 52 : width + 20, glyphHeights[size]);
                            x += glyphWidths[size][row] + glyphGaps[size];
                        }
                    } else {
                        if (canDraw) {
                            graphics.drawImage(glyphImages2[size * 4 + fillID], x, y - (36 + punct) * glyphHeights[size], 20);
                        }
                        // Punctuation always advances its width + 1, whatever the size's usual
                        // gap.
                        x += glyphWidths[size][36 + punct] + 1;
                    }
                } else {
                    if (canDraw) {
                        graphics.drawImage(glyphImages2[size * 4 + fillID], x, y - glyph * glyphHeights[size], 20);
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
        if (hasLongWord(line)) {
            newLine = wrapLongWords(line);
        }

        // '^' marks a line break. The search starts at init + 2, so a '^' at index 0, or one
        // directly after another, is not counted.
        while ((init = newLine.indexOf('^', init + 2)) > 0) {
            ++count;
        }

        return count;
    }

    private static void drawTitle() {
        drawBand(menuState < 2 ? 45 : 46, false);
        // The text is hidden one frame in every 16, when blinkCounter is 0.
        if (blinkCounter != 0) {
            drawText(graphics, texts[148], 65, 4, 1, 1, 1); }
        ++blinkCounter;
        if (blinkCounter > 15) {
            blinkCounter = 0; }
        String line = texts[MatchState.titleIndex];
        translateView(0, 7);
        // Ten pixels per line plus 5. For example, 2 lines give 25 and a bar top of 82.
        int height = countLines(line) * 10 + 5;
        if (animStep3 < 44) {
            drawSlideBar(85 - height + 22, height, 50, 8355711);
            if (animStep3 >= 44) {
                animStep3 = 43;
            }
        }
        drawWrappedText(texts[MatchState.titleIndex], 80, 90 - height + 22, 10, 1, 1, 0, -1);
        drawCursor(1, 103 - iconImage.getHeight(), 0);
        translateView(0, -7);
    }


    private static void drawBand(int topText, boolean lastLine) {
        graphics.setClip(0, 0, 130, 130);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 130, 12);
        graphics.fillRect(0, 118, 130, lastLine ? 12 : 12);
        if (topText != -1) {
            drawText(graphics, texts[topText], 127, 123, 1, 2, 0); }
    }


    private static void drawProgressBar2() {
        translateView(-67, -20);
        barVisible = (MatchState.activeMode == 0 && gameStage != 99 || MatchState.showBar) && (Assets.selected == null || Assets.selected.messages.screenId == 0) && Assets.active != null && Assets.active.isReady() && Assets.rangeStart != Assets.rangeEnd;
        if (!barVisible) {
            return;
        }
        int len = Assets.rangeEnd - Assets.rangeStart;
        if (len == 0) {
            len = 1;
        }
        // Fill width in pixels of the 36-pixel bar, inversely proportional to the range. For
        // example, a range of 35840 gives 18.
        int size = 645120 / len;
        int start = ballRadius + 1 + (-8960 - Assets.rangeStart) * 36 / len;
        // Trims the fill so it ends by ballRadius + 36 and, below, so it starts no earlier than
        // ballRadius. A negative width makes fillRect draw nothing.
        int size0 = start + size <= ballRadius + 36 ? size : ballRadius + 36 - start;
        if (start < ballRadius) {
            size0 = start + size0 - ballRadius;
            start = ballRadius;
        }
        graphics.setClip(0, 0, 130, 130);
        graphics.setColor(0);
        graphics.fillRect(ballRadius, barY2 - 1, 37, 5);
        graphics.setColor(16777215);
        graphics.drawRect(ballRadius - 1, barY2 - 2, 38, 6);
        graphics.setClip(ballRadius + 37 + 2, barY2 - 2, 15, 6);
        graphics.drawImage(barImage, ballRadius + 2, barY2 - 2 - 24, 0);
        graphics.setClip(0, 0, 130, 130);
        graphics.setColor(16754250);
        graphics.fillRect(start, barY2 - 1, size0, 5);
        // Assets.active cannot be null in this block, because barVisible required it.
        if (Assets.viewLeft != 3 && (Assets.active == null || Assets.active.recordState != 4) || MatchState.activeMode != 0 && MatchState.phase != 8) {
            // the marker bounces between both ends of the bar
            fadeStep += progressDir ? Assets.active.step : -Assets.active.step;
            if (fadeStep >= ballRadius + 36) {
                fadeStep = ballRadius + 36;
                progressDir = false;
            } else if (fadeStep <= ballRadius) {
                fadeStep = ballRadius;
                progressDir = true;
            }
        }

        graphics.setClip(fadeStep - 3, barY2 - 2, 7, 7);
        graphics.drawImage(barImage, fadeStep - 3 - 52, barY2 - 2 - 18, 0);
        translateView(67, 20);
    }

    public static final boolean canRecord() {
        // Recording runs only when this returns false: in state 4 with activeMode 0, with phase 9,
        // or during the first 14 ticks of phase 0 in activeMode 1.
        return state != 4 || MatchState.activeMode != 0 && MatchState.phase != 9 && (MatchState.activeMode != 1 || MatchState.phase != 0 || MatchState.timer > 14);
    }

    public static final void beginRecording() {
        if (!canRecord()) {
            // In the header, entry 0 gets the length in endRecording, and entries 1 and 2 hold the
            // ball position cut to short.
            frameLength = 3;
            frameBuffer[1] = (short) ballX;
            frameBuffer[2] = (short) ballY;
        }
    }

    public static final void recordEvent(int player, int x, int y, boolean b0, boolean b1, int anim, int frame) {
        if (!canRecord()) {
            // The high byte holds player and the low byte holds frame, so frame must lie in
            // 0..255. x and y are shifted left to carry a flag in bit 0, so they must fit in 15
            // bits. Nothing checks bounds here.
            frameBuffer[frameLength++] = (short) ((player << 8) + frame);
            frameBuffer[frameLength++] = (short) ((x << 1) + (b0 ? 1 : 0));
            frameBuffer[frameLength++] = (short) ((y << 1) + (b1 ? 1 : 0));
            frameBuffer[frameLength++] = (short) anim;
        }
    }

    // Appends the current frame to the 2580-entry ring buffer, dropping the oldest frames when full.
    public static final void endRecording() {
        if (!canRecord()) {
            int available;
            // available is the free space between the write position baseTime and the oldest frame
            // at bufferCount, counted across the wrap.
            if (bufferCount >= baseTime && bufferWrapped) {
                available = bufferCount - baseTime;
            } else {
                available = 2580 - baseTime + bufferCount;
            }

            // Reserves the trailing length entry. A frame with 2 events is 3 + 8 + 1 = 12 entries.
            ++frameLength;
            // Drops the oldest frames until the new one fits. The strict <= keeps at least one
            // entry free, so the write position never lands on the oldest frame's start, and
            // playback's start and end tests stay distinct.
            while (available <= frameLength) {
                available += eventBuffer[bufferCount];
                bufferCount += eventBuffer[bufferCount];
                if (bufferCount >= 2580) {
                    bufferCount -= 2580;
                }
            }

            frameBuffer[0] = (short) frameLength;
            // The length is stored at both ends of the frame: the first entry lets playback step
            // forward, the last lets it step back.
            frameBuffer[frameLength - 1] = (short) frameLength;
            if (baseTime + frameLength < 2580) {
                System.arraycopy(frameBuffer, 0, eventBuffer, baseTime, frameLength);
                baseTime += frameLength;
            } else {
                int remaining = 2580 - baseTime;
                System.arraycopy(frameBuffer, 0, eventBuffer, baseTime, remaining);
                System.arraycopy(frameBuffer, remaining, eventBuffer, 0, frameLength - remaining);
                baseTime = frameLength - remaining;
            }

            bufferWrapped = true;
        }
    }

    public static final boolean playRecording() {
        try {
            if (!autoPlay && !isKeyPressed(68) && !isKeyHeld(68)) {
                return false;
            }

            if (autoPlay) {
                long pauseStart = System.currentTimeMillis();
                long pauseEnd = pauseStart + 80L;
                // Busy-waits 80 ms per frame, so automatic playback runs at a fixed pace.
                while (System.currentTimeMillis() < pauseEnd) {}
            }


            if (!autoPlay && (isKeyPressed(4) || isKeyHeld(4)) || autoPlay) {
                // Reaching the write position is the only case that returns true. Every other path
                // returns false, including a caught exception.
                if (currentTime == baseTime) {
                    return true;
                }

                frameLength = eventBuffer[currentTime];
                ++frameDepth;
                if (currentTime + frameLength < 2580) {
                    System.arraycopy(eventBuffer, currentTime, frameBuffer, 0, frameLength);
                } else {
                    int remaining = 2580 - currentTime;
                    System.arraycopy(eventBuffer, currentTime, frameBuffer, 0, remaining);
                    System.arraycopy(eventBuffer,0, frameBuffer, remaining, frameLength - remaining);
                }

                currentTime += frameLength;
                if (currentTime >= 2580) {
                    currentTime -= 2580;
                }
            } else if (!autoPlay && (isKeyPressed(64) || isKeyHeld(64))) {
                // Stepping back stops at the oldest stored frame, or once every frame stepped
                // forward has been undone.
                if (currentTime == bufferCount) {
                    return false;
                }

                if (frameDepth <= 0) {
                    return false;
                }

                --frameDepth;
                // each frame stores its length in its last entry, so the previous one can be found
                int prev = currentTime - 1;
                if (prev < 0) {
                    prev += 2580;
                }

                frameLength = eventBuffer[prev];
                if (currentTime - frameLength >= 0) {
                    System.arraycopy(eventBuffer, currentTime - frameLength, frameBuffer, 0, frameLength);
                } else {
                    System.arraycopy(eventBuffer, 0, frameBuffer, frameLength - currentTime, currentTime);
                    System.arraycopy(eventBuffer, 2580 - (frameLength - currentTime), frameBuffer, 0, frameLength - currentTime);
                }

                currentTime -= frameLength;
                if (currentTime < 0) {
                    currentTime += 2580;
                }
            }

            drawMapAt(frameBuffer[1], frameBuffer[2]);

            // Stops before the last entry, which holds the frame length rather than event data.
            for (int i = 3; i < frameLength - 1; i += 4) {
                // Playback reads the high byte as the index into Player2.players and passes the
                // low byte as draw's last argument.
                int sectorType = frameBuffer[i] >> 8;
                int player = frameBuffer[i] & 255;
                int x = frameBuffer[i + 1] >> 1;
                int y = frameBuffer[i + 2] >> 1;
                boolean pendingMove = (frameBuffer[i + 1] & 1) == 1;
                boolean moveType = (frameBuffer[i + 2] & 1) == 1;
                short stepX = frameBuffer[i + 3];
                Player2.players[sectorType].draw(graphics, x, y, pendingMove, moveType, stepX, player);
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
            int sectorType = frameBuffer[i] >> 8;
            int player = frameBuffer[i] & 255;
            int x = frameBuffer[i + 1] >> 1;
            int y = frameBuffer[i + 2] >> 1;
            boolean pendingMove = (frameBuffer[i + 1] & 1) == 1;
            boolean moveType = (frameBuffer[i + 2] & 1) == 1;
            short stepX = frameBuffer[i + 3];
            Player2.players[sectorType].draw(graphics, x, y, pendingMove, moveType, stepX, player);
        }
    }

}
