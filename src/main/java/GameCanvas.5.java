import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Read once when the class initialises, so RealFootball.instance must already be set before
	 * anything touches GameCanvas.
	 */
	private static final String version =
		RealFootball.instance.getAppProperty("MIDlet-Version");

	public static int pendingCount;

	// ── Timing ────────────────────────────────────────────────────────────────
	public static long    elapsedTime = 0;
	public static int     frameCounter  = 0;
	private static Graphics graphics;

	// ── UI text state ─────────────────────────────────────────────────────────
	public static String[]  texts;
	public static boolean   dirty         = false;
	private static int      cardIndex;
	private static int      phaseA;
	public static int       frame;
	public static int       fadeLevel;
	public static int       labelY              = 0;
	private static boolean  compactLayout       = true;
	private static boolean  inGame              = false;
	private static int[]    indexMap            = new int[3];
	private static String   statusText;
	public static  int      animStep3               = 0;
	public static  int      scrollStep              = 0;
	public static  int      scrollOffset            = 0;
	public static  int      textLineCount           = 0;
	public static  int      menuState               = 0;
	public static short[][] glyphOffsets;

	// ── Images ────────────────────────────────────────────────────────────────
	private static Image boardImage;
	private static Image backImage;
	private static Image imgLogo;
	private static Image iconImage2;
	private static Image backgroundImage2;
	private static Image cursorImage2;

	public static       int  maxLevel = 5;
	public static       boolean editMode   = false;
	/**
	 * MIDP constants: FACE_PROPORTIONAL (64), STYLE_PLAIN (0), SIZE_SMALL (8).
	 */
	private static final Font menuFont = Font.getFont(64, 0, 8);
	public static        int  bestScore;
	public static        int  cursorRow;
	public static        int  cursorCol;
	public static        int  direction;
	protected static     int  cursorX;
	protected static     int  cursorY;
	        static       int  bufferX;
	        static       int  bufferY;
	static short              cellOrder[] = new short[1000];

	// Current text being displayed
	public static String currentText = null;

	public static int     gameMode2;
	private static byte[] eventBuf = new byte[500];

	private static int matchType = 0;

	private static String[] playerNames = new String[72];
	public static String[][] clubNames = new String[2][16];

	private static int[] glyphIndices = new int[2];
	static  byte[][]     tileData;
	static  byte[][][]   mapLayers;
	static  String[]     clubNames2     = new String[2];
	public static int baseSlots       = 3;
	public static int savedDifficulty = baseSlots;

	// ── Board/Sprite data ─────────────────────────────────────────────────────
	public static byte[] boardCells  = new byte[18 * 16];
	private static byte[] codeSlots   = new byte[32];
	private static int    guessCount  = 0;

	// ── Status line text ──────────────────────────────────────────────────────

	private static void refreshStatusText(boolean skipEditor, boolean drawStripes) {
		graphics.setClip(0, 0, 130, 130);
		if (!skipEditor && editMode) {
			drawMarker(cursorX, cursorY);
			drawEditorPanel();
		}
		if (drawStripes && imgLogo != null) {
			graphics.setClip(0, 0, 130, 130);
			for (int y = 20; y < 130; y += 2) {
				graphics.drawImage(imgLogo, 0, y, 0);
			}
		}
		if (fadeLevel == 108) {
			statusText = clubNames2[0] + "  vs  " + clubNames2[1];
			return;
		}
		if (fadeLevel == 3) {
			if (gameMode2 == 2) {
				statusText = texts[21];
				return;
			}
			statusText = clubNames2[0] + "  vs  " + clubNames2[1] + "    " + cursorRow
					+ "'" + "    " + Match.frameCount.goals + " : " + Match.awayTeam.goals + "    ";
			// Each goal event takes 5 bytes; at most 100 fit in the buffer
			int goalCount = Match.frameCount.goals + Match.awayTeam.goals;
			if (goalCount > 100) {
				goalCount = 100;
			}
			for (int goal = 0; goal < goalCount; goal++) {
				int base = goal * 5;
				// Byte 0 and byte 2 of a goal event are side codes; when they differ the goal is
				// an own goal.
				if (eventBuf[base] != eventBuf[base + 2]) {
					statusText += "OG ";
					// Side 0 scorers are found by matching byte 1 against byte 8 of each 9-byte
					// board record; if none of the 16 match, no name is added.
					if (eventBuf[base + 2] == 0) {
						for (int slot = 0; slot < 16; slot++) {
							if (eventBuf[base + 1] == boardCells[slot * 9 + 8]) {
								statusText += clubNames[0][slot] + " ";
								break;
							}
						}
					} else {
						// For side 1, byte 1 is used directly as the index into clubNames[1].
						statusText += clubNames[1][eventBuf[base + 1]] + " ";
					}
				} else if (eventBuf[base] == 0) {
					for (int slot = 0; slot < 16; slot++) {
						if (eventBuf[base + 1] == boardCells[slot * 9 + 8]) {
							statusText += clubNames[0][slot] + " ";
							break;
						}
					}
				} else {
					statusText += clubNames[1][eventBuf[base + 1]] + " ";
				}
				// Byte 3 is printed with an apostrophe; -1 prints "--" instead.
				statusText += " " + (eventBuf[base + 3] == -1 ? "--  "
						: "" + eventBuf[base + 3] + "'  ");
			}
		} else {
			// && binds tighter than ||, so screen 114 only matches here when matchType is 2.
			if (fadeLevel == 101 || fadeLevel == 110 || fadeLevel == 124
					|| fadeLevel == 114 && matchType == 2) {
				statusText = texts[149];
				return;
			}
			if (fadeLevel == 114 && guessCount < 3 && matchType == 1) {
				statusText = texts[150];
				return;
			}
			if (fadeLevel == 102 || fadeLevel == 107) {
				statusText = texts[151];
				return;
			}
			if (fadeLevel == 103) {
				// phaseA 8..15 picks texts[278] when cardIndex is 0 or 1, texts[279] otherwise.
				if (phaseA > 7 && phaseA < 16) {
					statusText = texts[278 + (cardIndex < 2 ? 0 : 1)];
					return;
				}
				statusText = texts[154];
				return;
			}
			if (fadeLevel == 104) {
				statusText = texts[155];
				return;
			}
			if (fadeLevel == 121 || fadeLevel == 119) {
				statusText = texts[153];
				return;
			}
			if (fadeLevel == 125) {
				statusText = texts[156];
				return;
			}
			if (fadeLevel == 105) {
				// Every '~' in the template becomes the current baseSlots value.
				statusText = replaceToken(texts[275], '~', "" + baseSlots);
				return;
			}
			statusText = texts[148];
		}
	}

	public static final void drawTitleAndSoftkeys(String title, boolean leftKey, boolean rightKey) {
		if (title != null) {
			drawHeader(graphics, null);
			drawText(graphics, title, 65, 4, 0, 1, 0);
		}
		if (leftKey) {
			drawText(graphics, texts[fadeLevel == 114 ? 0 : 142], 3, 123, 1, 0, 0);
		}
		if (rightKey) {
			drawText(graphics, texts[141], 127, 123, 1, 2, 0);
		}
	}

	// ── Player description from the board record (9 bytes per player) ────────

	private static String describePlayer(int playerIndex) {
		// Low 6 bits of byte 5 and the high nibble of byte 6; the mask after the shift drops sign
		// extension, so byte 6 = 0xA5 gives 10, not -6.
		byte traitCode     = (byte) (boardCells[playerIndex * 9 + 5] & 0x3f);
		byte conditionCode = (byte) (boardCells[playerIndex * 9 + 6] >> 4 & 0xf);
		byte role          = boardCells[playerIndex * 9 + 7];
		// A trait wins over a condition, and either wins over the role-based text; trait 3 selects
		// texts[198].
		if (traitCode != 0) {
			return texts[196 + traitCode - 1];
		}
		if (conditionCode != 0) {
			return texts[184 + conditionCode - 1];
		}
		byte sideCode     = boardCells[playerIndex * 9 + 0];
		byte attackLevel  = boardCells[playerIndex * 9 + 2];
		byte defenseLevel = boardCells[playerIndex * 9 + 3];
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

	static final boolean hasLongWord(String text) {
		// Identity comparison: an equal string held in another object returns false and is drawn
		// unwrapped.
		if (text != currentText && text != texts[Match.tickerTextIndex]) return false;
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

	static final String wrapLongWords(String text) {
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
		if (hasLongWord(text)) text = wrapLongWords(text);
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
				if (fadeLevel == 119 || fadeLevel == 121 || fadeLevel == -1) {
					// On screens 119 and -1 the eighth line (index 7) gets the version appended;
					// screen 121 never does.
					if (lines == 7 && fadeLevel != 121) {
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

				if (fadeLevel == -1) colorIndex = 2;

				if (align == 0) {
					graphics.drawString(line, x, y, boxStyle);
				} else {
					if (maxLines == -1) {
						if (fadeLevel == 119 || fadeLevel == 121) {
							// Screens 119 and 121 only show lines with y in 30..79.
							if (y > 29 && y < 80) {
								drawText(graphics, line, x, y,
										fadeLevel == 113 ? 0 : 1,
										boxStyle, colorIndex);
							}
						} else {
							drawText(graphics, line, x, y,
									fadeLevel == 113 ? 0 : 1,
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
		if (frameCounter == 0) return;
		graphics.setClip(0, 0, 130, 130);

		if (compactLayout) {
			fillBackground(0);
			// Centre the image vertically; anchor 17 is HCENTER|TOP.
			int headerHeight = (130 - boardImage.getHeight()) / 2;
			graphics.drawImage(boardImage, 65, headerHeight, 17);
			drawProgressBar(58, 95, 60, frameCounter + 13, 31);
		} else {
			// The header is painted once, then the flag is cleared so later frames only redraw the
			// box.
			if (inGame) {
				fillBackground(29238);
				drawText(graphics, texts[80], 65, 26, 1, 1, 0);
				inGame = false;
			}
			graphics.setClip(0, 0, 130, 130);
			graphics.setColor(8355711);
			graphics.fillRect(30, 48, 70, 10);
			graphics.setColor(0);
			graphics.fillRect(30, 58, 70, 10);
			drawFrame(29, 47, 72, 22);
			graphics.setColor(16777215);
			drawText(graphics, texts[163], 65, 50, 1, 1, 0);
			if (frameCounter != 0) {
				drawProgressBar(48, 62, 40, frameCounter, 22);
			}
		}
	}

	// ── Match preview panel (drawn during loading phase) ──────────────────────

	private static void drawMatchPreview() {
		int frame = frameCounter;
		// Capping at 44 keeps frame / 15 within 0..2, the bounds of indexMap.
		if (frame >= 44) frame = 44;
		if (frame == 0) return;

		fillBackground(1717547);
		drawFilledBox(10, 6, 110, 104, 8355711, 1);
		drawButton(graphics, 10, 6, 111, 15);
		graphics.setColor(16777215);
		graphics.drawLine(11, 100, 119, 100);

		drawText(graphics, texts[112], 65, 8, 0, 1, 0);

		int previewIndex = indexMap[frame / 15];
		drawWrappedText(texts[164 + previewIndex], 14, 24, 8, 1, 0, 0, -1);

		if (gameMode2 == 2) {
			drawText(graphics, texts[44], 65, 94, 1, 1, 0);
		} else if (gameMode2 == 5) {
			drawText(graphics, texts[42 + Match.loadingTextOffset], 65, 94, 1, 1, 0);
		} else if (frame < 10) {
			if (clubNames2[0] != null) {
                String label = "";
                if (matchType == 0) {
                    label += playerNames[glyphIndices[0]];
                } else {
                    label += playerNames[codeSlots[glyphIndices[0]]];
                }
                label += "   VS   ";
                if (matchType == 0) {
                    label += playerNames[glyphIndices[1]];
                } else {
                    label += playerNames[codeSlots[glyphIndices[1]]];
                }
				drawText(graphics, label, 65, 93, 1, 1, 0);
			}
		} else {
			// Frames 10..42 step through club names 0..10, three frames each; 43 and 44 give 11
			// and show nothing.
			int clubIndex = (frame - 10) / 3;
			if (clubIndex < 11) {
				drawText(graphics, clubNames[0][clubIndex], 65, 93, 1, 1, 0);
			}
		}

		// When dirty, progress advances at half speed against a total of 42.
		drawProgressBar(48, 104, 94, frameCounter / (dirty ? 2 : 1), 42);

		if (mapLayers == null || previewIndex >= mapLayers.length
		    || mapLayers[previewIndex] == null) return;

		for (int k = 0; k < mapLayers[previewIndex].length; k++) {
			// Each layer record: byte 0 sprite index, byte 3 x, short at offset 4 y, byte 6 == 1
			// flag, short at offset 1 and byte 7 passed through.
			Player2.sprites[mapLayers[previewIndex][k][0]].draw(
				graphics,
				mapLayers[previewIndex][k][3] - 30,
				readShort(mapLayers[previewIndex][k], 4) - 50,
				mapLayers[previewIndex][k][6] == 1,
				false,
				readShort(mapLayers[previewIndex][k], 1),
				mapLayers[previewIndex][k][7]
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

		if (compactLayout) {
			graphics.setColor(8355711);
			graphics.fillRect(barX, barY + 2, width, 1 + (compactLayout ? 1 : 0));
			graphics.setColor(16741378);
			// Clamped so the fill never passes the outline; total must not be zero.
			if (progress > total) progress = total;
			graphics.fillRect(barX, barY + 2, progress * width / total,
					1 + (compactLayout ? 1 : 0));
			graphics.setColor(13421772);
			graphics.drawRect(barX - 2, barY, width + 3, 4 + (compactLayout ? 1 : 0));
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
		// The banner only shows while gValue is in 10..240 (mode 6) or 200..240.
		if (Match.activeMode == 6) {
			if (Match.gValue < 10 || Match.gValue > 240) return;
		} else if (Match.gValue < 200 || Match.gValue > 240) {
			return;
		}

		graphics.setClip(0, 37, 130, 31);

		// Two lines grow 36 px per step from opposite edges; by step 4 (144 px) they span the
		// 130-px width.
		if (animStep3 < 23) {
			graphics.setColor(16777215);
			graphics.drawLine(0, 37 + scrollStep,
					animStep3 * 36, 37 + scrollStep);
			graphics.drawLine(130 - animStep3 * 36, 66 - scrollStep,
					130, 66 - scrollStep);
		} else {
			graphics.setColor(16777215);
			graphics.drawLine(scrollOffset, 37 + scrollStep,
					130, 37 + scrollStep);
		}

		if (animStep3 > 3) {
			final int bannerColor = 6381153;
			graphics.setColor(
				(Match.activeMode == 8 || Match.activeMode == 5) ? 16752128 : bannerColor);
			graphics.fillRect(0, 38 + scrollStep, 130, 28 - scrollStep * 2);
			graphics.setClip(0, 0, 130, 130);
			if (animStep3 < 17) {
				graphics.drawImage(backgroundImage2,
						130 - backgroundImage2.getWidth() - 4,
						52 - backgroundImage2.getHeight() + 10, 0);
			}
			if (animStep3 < 18) {
				drawText(graphics, text, (130 - backgroundImage2.getWidth()) / 2,
						48, 0, 1, 0);
			}
			// Steps 18..22 close the band toward its middle by 6 px per step; from step 23 the top
			// line slides out 65 px per step.
			if (animStep3 > 17 && animStep3 < 23) scrollStep  += 3;
			if (animStep3 > 22)                  scrollOffset += 65;
		}
		// This method only advances animStep3, scrollStep and scrollOffset; they are never reset
		// here.
		animStep3++;
	}

	// ── Team versus overlay (score display screen) ────────────────────────────

	private static void drawTeamVersus() {
		// Everything below is shifted down 7 px; undone at the end.
		translateView(0, 7);
		if (gameMode2 == 2) return;

		graphics.setClip(0, 0, 130, 130);
		drawSlideBar(88, 18, 50, 16752128);
		int animEnd = 45;

		if (animStep3 > 3 && animStep3 < animEnd) {
			drawGlyph(0, 39, 92);
			drawColorBox(graphics, 0, 39, 92, 0);
			drawGlyph(1, 81, 92);
			drawColorBox(graphics, 1, 81, 92, 0);

			// matchType 0 indexes playerNames directly; other types go through codeSlots.
			String name0 = playerNames[
				matchType == 0 ? glyphIndices[0] : codeSlots[glyphIndices[0]]];
			String name1 = playerNames[
				matchType == 0 ? glyphIndices[1] : codeSlots[glyphIndices[1]]];

			drawText(graphics, name0,  14, 94, 1, 0, 0);
			drawText(graphics, name1, 116, 94, 1, 2, 0);

			// In mode 1, the score of the side not named by cCount blinks: shown while gValue % 6
			// is 0..2.
			if (Match.activeMode != 1 || Match.cCount == 0
			    || (Match.gValue % 6) < 3) {
				drawText(graphics, String.valueOf(Match.frameCount.goals), 60, 94, 1, 2, 0);
			}
			if (Match.activeMode != 1 || Match.cCount == 1
			    || (Match.gValue % 6) < 3) {
				drawText(graphics, String.valueOf(Match.awayTeam.goals),  72, 94, 1, 0, 0);
			}
			drawText(graphics, ":", 67, 94, 1, 1, 0);
		}
		translateView(0, -7);
	}

	// ── Bottom text ticker ────────────────────────────────────────────────────

	private static void drawPendingText(String text, int lane) {
		// The ticker appears only once gValue passes 40 in mode 6, or 240 otherwise.
		int valueRange = Match.activeMode == 6 ? 40 : 240;
		if (Match.gValue <= valueRange) return;

		prepareTicker();
		textLineCount = countLines(currentText);
		int barHeight = 35;
		int barY      = 89;
		int yPos      = 30;

		drawSlideBar(barY, yPos, barHeight, 8355711);

		if (animStep3 > 3 && animStep3 < 30) {
			if (savedDifficulty == baseSlots) {
				// Text over 3 lines scrolls through the extra lines instead of being drawn
				// statically.
				if (textLineCount > 3) {
					drawScrollingText(currentText, 30, 93, 35, 3, 4,
							textLineCount - 3);
				} else {
					drawWrappedText(currentText, 30, 93, 9, 1, 0, 0, -1);
				}
			} else {
				drawMenu(0, animStep3 < 17 ? 3 : 0);
				// At the last step the override ends, so the next ticker shows text again.
				if (animStep3 == 29 && savedDifficulty != baseSlots) {
					savedDifficulty = baseSlots;
				}
			}
			drawCursor(1, 81, 0);
		}
	}
}
