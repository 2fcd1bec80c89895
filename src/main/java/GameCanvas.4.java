import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	public static int pendingCount;
	public static long elapsedTime = 0L;
	public static boolean running = true;
	private static Graphics graphics;
	public static String[] texts;
	private static final boolean[] flags = new boolean[] { false, true, true, true, false, true, true };
	static int[] cachedPoints;
	public static byte[] cardIds;
	private static int phaseA;
	private static int cardIndex;
	private static int currentIndex;
	private static int cursorMax;
	public static int frame;
	public static int fadeLevel;
	private static boolean paused2 = false;
	public static int frameIndex = 0;
	private static Image cursorImage;
	private static Image backgroundImage;
	private static Image cursorImage2;
	public static int menuSelection = 0;
	private static int animFrame;
	private static int selectedIndex;
	private static int durationIndex = 1;
	private static int defaultIndex = 1;
	private static int cursorRow2 = 0;
	private static int[] glyphIndices = new int[2];
	static int highlightIndex = -1;
	static boolean drawingLabel;
	static int animX = 0;
	static int animTick = 0;
	static int listOffset;
	public static byte[] colorMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	public static boolean dirty = false;
	public static byte[] placedIndices = new byte[] { -1, -1, -1, -1, -1, -1 };
	public static int baseSlots = 3;
	private static int lastX = 0;
	private static int kickAdjust = 0;
	private static int rowY = 0;
	private static boolean bannerShown = false;
	public static String lastMessage;
	public static int selectedIndex2 = -1;
	public static int animStep3 = 0;
	public static byte currentPage = 0;
	private static boolean loaded = false;
	private static boolean demoMode = false;
	public static int cursorPosition;
	public static String[] lines = new String[2];
	public static boolean editMode = false;
	public static int cameraAngle = 0;
	public static int awayGoals = 0;
	private static boolean needRedraw = false;
	public static int bestScore;
	static final byte[] glyphHeights = new byte[] { 11, 5 };
	static int loadStep = 0;
	private static byte[] eventBuf = new byte[500];
	private static String[] playerNames = new String[72];
	public static String[][] clubNames = new String[2][16];
	public static byte[][] teamCodes = new byte[2][4];
	public static byte[] boardCells = new byte[288];
	private static byte[] pendingColors = new byte[2];
	public static int lastIndex;
	public static int defaultSelect = 0;
	private static byte[] codeSlots = new byte[32];
	private static int guessCount = 0;
	private static int activeSlot = 0;
	private static byte[] historyRows = new byte[64];
	private static boolean finished;
	private static int listSize = 0;
	private static int groupIndex = 0;
	private static int matchType = 0;
	private static int divisionIndex = 0;
	private static int variant2;
	private static boolean finalMode;
	private static int minIndex = 0;
	private static int savedState = 0;
	private static byte[] gridLayout = new byte[14];

	public static final void setMode(int mode) {
		// Counters are kept when leaving or entering mode 3.
		if (fadeLevel != 3) {
			if (mode != 3) {
				resetCounters();
			}
		}
		loaded = false;
		fadeLevel = mode;
		needRedraw = true;
		selectedIndex = 0;
		animFrame = 0;
		kickAdjust = 54;
		if (mode == 103) {
			phaseA = 0;
			// Each match type picks a range of cardIds, and finalMode overrides it with 32-55.
			if (matchType == 0) {
				cardIndex = 0;
				cursorMax = 71;
			} else if (matchType == 1) {
				if (variant2 != 2 && variant2 != 3) {
					cardIndex = 0;
					cursorMax = 55;
				} else {
					cardIndex = 56;
					cursorMax = 71;
				}
			} else if (matchType == 2) {
				cardIndex = divisionIndex == 0 ? 0 : 56;
				cursorMax = divisionIndex == 0 ? 55 : 71;
			}
			if (finalMode) {
				cardIndex = 32;
				cursorMax = 55;
			}
			currentIndex = cardIndex;
			cursorRow2 = 0;
			glyphIndices[0] = glyphIndices[1] = cardIds[cardIndex];
			loadTeam(cursorRow2, glyphIndices[0], 0);
			return;
		}
		if (mode != 124 && mode != 53 && mode != 133) {
			if (mode == 106) {
				kickAdjust = 90;
				return;
			}
			if (mode == 114 || mode == 126) {
				if (mode == 114 && guessCount >= 3 && matchType != 2) {
					kickAdjust = -27;
				}
				if (matchType == 1) {
					// Four slots per group, so slot 9 selects group 2.
					groupIndex = activeSlot >> 2;
					selectedIndex = groupIndex;
				} else {
					selectedIndex = minIndex;
					// Keeps four rows visible from the selection to the end of the list.
					if (selectedIndex > listSize - 4) {
						selectedIndex = listSize - 4;
					}
				}
				return;
			}
			if (mode == 101) {
				selectedIndex = menuSelection;
				demoMode = false;
				paused2 = false;
				finalMode = false;
				loadStep = 0;
				return;
			}
			if (mode == 130) {
				animStep3 = 0;
				return;
			}
			if (mode == 125) {
				// A new buffer on every entry, so earlier points are dropped.
				cachedPoints = new int[2886];
				if (savedState == 0) {
					Player2.reset(0, -3, 0, 0, 0);
				} else {
					selectedIndex = savedState;
					// gridLayout holds pairs, and the second byte of the saved pair is loaded.
					loadTeam(0, gridLayout[selectedIndex * 2 + 1], 0);
				}
				return;
			} else if (mode == 113) {
				cachedPoints = new int[2886];
				return;
			} else if (mode == 104 && matchType != 0) {
				// With cursorPosition 0 both sides load with 0 (0/2 and 0%2).
				cursorPosition = 0;
				loadTeam(0, codeSlots[glyphIndices[0]], cursorPosition / 2);
				loadTeam(1, codeSlots[glyphIndices[1]], cursorPosition % 2);
				// both sides share a kit colour: switch the second side to its alternate kit
				if (pendingColors[0] == pendingColors[1]) {
					loadTeam(1, codeSlots[glyphIndices[1]], cursorPosition = 1);
				}
			} else {
				if (mode == 129) {
					finalMode = false;
					return;
				}
				if (mode == 102) {
					durationIndex = defaultIndex;
					lastIndex = defaultSelect;
				} else {
					if (mode == 110) {
						finished = false;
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

	private static void drawsCodePanel() {
		graphics.setClip(0, 0, 130, 130);
		drawFilledBox(76, 21, 52, 83, 10986151, 0);
		if (editMode) {
			drawGlyph(0, 82, 23);
		} else {
			drawSmallDigit(graphics, (matchType == 0 ? glyphIndices[0]
					: codeSlots[glyphIndices[0]]), 82, 23);
			drawColorBox(graphics, (matchType == 0 ? glyphIndices[0]
					: codeSlots[glyphIndices[0]]), 82, 23, 0);
		}
		int playerIndex = matchType == 0 ? glyphIndices[0] : codeSlots[glyphIndices[0]];
		drawText(graphics, playerNames[playerIndex], 100, 25, 1, 0,
				2);
		int centerY = 88;
		int centerX = 101;
		int positionIndex;
		int base;
		int highlightBase;
		int offset;
		if (fadeLevel == 105) {
			drawArrowButtons(currentPage, centerX, centerY, (positionIndex = 9),
					selectedIndex == 0);
			// Each boardCells row has nine bytes. The indicator uses bytes 0-3 as (4 - value) * 2,
			// so 0 gives 8 pixels and 4 gives 0.
			base = (selectedIndex + 0) * positionIndex;
			drawTriangleIndicator(centerX, centerY, (4 - boardCells[base + 0]) * 2,
					(4 - boardCells[base + 1]) * 2, (4 - boardCells[base + 3]) * 2,
					(4 - boardCells[base + 2]) * 2, false);
			// The highlighted row is drawn over the selected one, with split triangles joining
			// matching corners.
			if (highlightIndex != -1) {
				highlightBase = (highlightIndex + 0) * positionIndex;
				drawTriangleIndicator(centerX, centerY, (4 - boardCells[highlightBase + 0]) * 2,
						(4 - boardCells[highlightBase + 1]) * 2,
						(4 - boardCells[highlightBase + 3]) * 2,
						(4 - boardCells[highlightBase + 2]) * 2, true);
				drawSplitTriangle(centerX, centerY, (4 - boardCells[highlightBase + 0]) * 2,
						-(4 - boardCells[highlightBase + 2]) * 2, (4 - boardCells[base + 0]) * 2,
						-(4 - boardCells[base + 2]) * 2);
				drawSplitTriangle(centerX, centerY, -(4 - boardCells[highlightBase + 1]) * 2,
						-(4 - boardCells[highlightBase + 2]) * 2, -(4 - boardCells[base + 1]) * 2,
						-(4 - boardCells[base + 2]) * 2);
				drawSplitTriangle(centerX, centerY, -(4 - boardCells[highlightBase + 1]) * 2,
						(4 - boardCells[highlightBase + 3]) * 2, -(4 - boardCells[base + 1]) * 2,
						(4 - boardCells[base + 3]) * 2);
				drawSplitTriangle(centerX, centerY, (4 - boardCells[highlightBase + 0]) * 2,
						(4 - boardCells[highlightBase + 3]) * 2, (4 - boardCells[base + 0]) * 2,
						(4 - boardCells[base + 3]) * 2);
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
			// For animTick 1 to 3 a line grows from the right edge by 18 pixels a tick (0, 18,
			// 36). After that the label scrolls.
			if (animTick - 1 <= 2) {
				graphics.setColor(15623680);
				graphics.setClip(77, 59, 52, 10);
				graphics.drawLine(129 - (animTick - 1) * 18, 64, 129, 64);
			} else {
				String label = getPlayerPosition(selectedIndex);
				drawingLabel = true;
				drawText(graphics, label, 86 - animX, 63, 1, 0, 0);
				drawingLabel = false;
				// scroll the label and wrap it around once it has left the strip
				if (animX < measureText(label, 1) + 30) {
					animX += 4;
				} else {
					animX = -(measureText(label, 1) + 30);
				}
				graphics.setColor(0);
				// Black bars narrow the strip from above and below. They are 3 pixels high at
				// animTick 4 and empty from 5 on.
				graphics.fillRect(77, 60, 52, animTick - 2 < 3 ? 5 - (animTick - 2) : 0);
				graphics.fillRect(77, 65 + (animTick - 2), 52,
						animTick - 2 < 3 ? 5 - (animTick - 2) : 0);
			}
			++animTick;
		} else if (fadeLevel == 109) {
			drawText(graphics, texts[103], 103, 57, 1, 1,
					2);
			drawText(graphics, lines[0], 100, 65, 1, 1,
					2);
			currentPage = 0;
			drawArrowButtons(currentPage, centerX, centerY, 9, false);
			drawTriangleIndicator(centerX, centerY, (4 - teamCodes[0][3]) * 2,
					(4 - teamCodes[0][2]) * 2, (4 - teamCodes[0][1]) * 2,
					(4 - teamCodes[0][0]) * 2, true);
		}
		drawTurnBar(80, 31);
	}

	private static void drawMessageBox(String bodyText, int headerIndex) {
		graphics.setClip(0, 0, 130, 130);
		drawFilledBox(1, 24, 124, 76, 6710886, 1);
		drawFooterBar(graphics, 1, 88, 125, 13);
		drawText(graphics, texts[(headerIndex)], 65, 92, 1, 1,
				2);
		graphics.setClip(1, 26, 124, 62);
		graphics.setColor(16777215);
		int lineHeight = 10;
		// kickAdjust is the top of the text, and it moves up one pixel per call.
		int lineCount = drawWrappedText(bodyText, 65, kickAdjust, 10, 1, 1, 0, -1);
		--kickAdjust;
		// restart the scroll once the last line has passed the top
		if (kickAdjust + lineHeight * lineCount < 14) {
			kickAdjust = 100;
		}
	}

	private static void drawRowList() {
		int y = 30;
		for (int row = listOffset; row < listOffset + 6; ++row) {
			// Starters read their position from the home lineup, bench rows from cell 7.
			int position = row < 11 ? MatchState.home.players[row].position
					: boardCells[row * 9 + 7];
			graphics.setClip(0, 0, 130, 130);
			if (row < 11) {
				graphics.setColor(row % 2 == 0 ? 13355465 : 10526880);
				graphics.fillRect(-2, y - 3, 74, 13);
				graphics.setColor(14736861);
				graphics.drawLine(8, y - 3, 8, 98);
				graphics.drawLine(19, y - 3, 19, 98);
			}
			if (fadeLevel == 105) {
				if (row == highlightIndex) {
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
					graphics.setColor(colorMap[row] >= 20 ? 10027008
							: row % 2 == 1 ? 7500145 : 6447457);
					graphics.fillRect(-2, y - 3, 74, 13);
					graphics.setColor(5658198);
					graphics.drawLine(8, y - 3, 8, 98);
					graphics.drawLine(19, y - 3, 19, 98);
				}
			}
			graphics.setColor(row < 11 ? 14736861 : 5658198);
			graphics.drawLine(-2, y - 3, 71, y - 3);
			if (fadeLevel == 105) {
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
			drawText(graphics, clubNames[0][row], 22,
					y + 1, 1, 0, 2);
			graphics.setClip(2, y, 5, 6);
			graphics.setColor(0);
			graphics.fillRect(2, y, 5, 6);
			byte direction;
			// Cell 4 picks a 6-pixel frame of cursorImage2 through the 5x6 clip. Any value above 2
			// uses the -6 frame.
			if ((direction = boardCells[(row) * 9 + 4]) == 0) {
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
		if (first != second && (colorMap[first < second ? second : first] < 20 || (first < second ? first : second) >= 11)) {
			// Rows 0 and 11 only swap with each other. For 0 and 5 the product is 0, but 11*16=176
			// is no multiple of 121, so it returns. For 0 and 11, 11*22=242 is one, so the swap
			// goes ahead.
			if (first * second % 11 == 0 && (first + 11) * (second + 11) % 121 != 0) {
				return;
			}
			if (editMode) {
				int swapCount = 0;
				byte swapped = colorMap[first];
				colorMap[first] = colorMap[second];
				colorMap[second] = swapped;
				byte benchCount = 0;
				for (int slot = 0; slot < 5; slot++) {
					// Counts bench slots holding a starter or a used substitute.
					if (colorMap[11 + slot] < 11 || colorMap[11 + slot] >= 20) {
						benchCount++;
					}
					// more than three changes on the bench: undo the swap
					if (benchCount > 3) {
						byte restored = colorMap[second];
						colorMap[second] = colorMap[first];
						colorMap[first] = restored;
						return;
					}
				}
			}
			int firstBase = 0 + first * 9;
			int secondBase = 0 + second * 9;
			// Each row owns nine bytes of boardCells, and all of them move with the name.
			for (int cell = 0; cell < 9; cell++) {
				byte value = boardCells[firstBase + cell];
				boardCells[firstBase + cell] = boardCells[secondBase + cell];
				boardCells[secondBase + cell] = value;
			}
			String name = clubNames[0][first];
			clubNames[0][first] = clubNames[0][second];
			clubNames[0][second] = name;
			if (editMode) {
				dirty = true;
			}
			return;
		}
	}

	// Records the pending substitutions and restores the starter order.
	public static final void commitSubstitutions() {
		// placedIndices keeps the bench rows that came on at 0-2 and the starter rows that went
		// off at 3-5. baseSlots is the number of changes still allowed.
		if (baseSlots == 0) {
			return;
		}
		int remaining = baseSlots;
		for (int slot = 0; slot < 5; slot++) {
			// A bench entry below 11 holds a starter's row, so that bench player goes on. With
			// baseSlots 3, colorMap[13]=4 writes 13 to placedIndices[0] and makes colorMap[13] 24.
			if (colorMap[11 + slot] < 11) {
				placedIndices[3 - baseSlots] = (byte) (11 + slot);
				// Adding 20 marks the slot as used, so later calls skip it and swapRows keeps it
				// off the field.
				colorMap[11 + slot] += 20;
				baseSlots--;
			}
		}
		// A starter entry above 10 names the bench row that replaced it. The starter's row is
		// stored from index 3 on, counted from baseSlots as it was on entry.
		for (int slot = 0; slot < 11; slot++) {
			if (colorMap[slot] > 10) {
				placedIndices[6 - remaining] = (byte) slot;
				remaining--;
			}
		}
		// Only the starter entries are reset; bench entries keep their +20 mark.
		for (int slot = 0; slot < 11; slot++) {
			colorMap[slot] = (byte) slot;
		}
	}

	private static void drawsHistory() {
		graphics.setClip(0, 0, 130, 130);
		drawFilledBox(12, 25, 104, 74, 10986151, 1);
		drawFooterBar(graphics, 12, 87, 105, 13);
		String title;
		if (matchType == 1) {
			int firstRow = 0;
			int roundOffset = fadeLevel == 115 ? 4 : 3;
			if (!bannerShown) {
				title = texts[91];
			} else {
				// The title follows guessCount, offset by 4 when fadeLevel is 115 and by 3
				// otherwise.
				title = texts[(92 + guessCount - roundOffset)];
			}
		} else {
			title = texts[21];
		}

		drawText(graphics, title, 65, 91, 1, 1, 2);
		lastX = 0;
		// historyRows holds four bytes per fixture: two indices into codeSlots and two scores. The
		// list ends at -1 or at half of listSize.
		while (lastX < listSize >> 1 && historyRows[lastX * 4] != -1) {
			lastX++;
		}

		rowY = kickAdjust;

		for (int row = 0; row < lastX; ++row) {
			// In matchType 1 without the banner, each pair of fixtures gets a group header
			// lettered from row / 2 (A, B, ...).
			if (row % 2 == 0 && !bannerShown && matchType == 1) {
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
				if (historyRows[row * 4] != glyphIndices[0] || animFrame % 10 < 5) {
					drawSmallDigit(graphics, codeSlots[historyRows[row * 4]], 20, rowY);
					drawSmallColorBox(graphics, codeSlots[historyRows[row * 4]], 20, rowY);
				}

				drawText(graphics, playerNames[codeSlots[historyRows[row * 4]]], 36, rowY + 1,
						1, 0, 2);
				if (historyRows[row * 4 + 1] != glyphIndices[0] || animFrame % 10 < 5) {
					drawSmallDigit(graphics, codeSlots[historyRows[row * 4 + 1]], 97, rowY);
					drawSmallColorBox(graphics, codeSlots[historyRows[row * 4 + 1]], 97, rowY);
				}

				drawText(graphics, playerNames[codeSlots[historyRows[row * 4 + 1]]], 78,
						rowY + 1, 1, 0, 2);
				if (fadeLevel == 115) {
					drawText(graphics,
							"" + historyRows[row * 4 + 2] + " - " + historyRows[row * 4 + 3],
							66, rowY + 1, 1, 1, 2);
				} else {
					drawText(graphics, "    -   ", 65, rowY + 1, 1, 1, 2);
				}
			}
		}

		--kickAdjust;
		// Restarts once the estimated list height has scrolled past: 27 pixels per fixture with
		// group headers, 18 without.
		if (kickAdjust + lastX * (!bannerShown && matchType == 1 ? 3 : 2) * 18 / 2 < 42) {
			kickAdjust = 88;
		}
	}

	public static final void updateStatusText() {
		// Each event takes five bytes of eventBuf, indexed by total goals minus one. The cap at 99
		// keeps it within the 100 entries. At least one goal must have been scored.
		int eventIndex = MatchState.home.goals + MatchState.away.goals - 1;
		if (eventIndex > 99) {
			eventIndex = 99;
		}

		// Byte 0 differing from byte 2 marks an own goal, and byte 2 then picks the side for the
		// name. Byte 1 is the scorer and byte 3 the minute.
		if (eventBuf[eventIndex * 5] != eventBuf[eventIndex * 5 + 2]) {
			if (eventBuf[eventIndex * 5 + 2] == 0) {
				lastMessage = describeRow(eventIndex, selectedIndex2 = 0);
			} else {
				lastMessage = clubNames[selectedIndex2 = 1][eventBuf[eventIndex * 5 + 1]];
			}

			lastMessage = lastMessage + " OG ";
		} else if (eventBuf[eventIndex * 5] == 0) {
			lastMessage = describeRow(eventIndex, selectedIndex2 = 0);
		} else {
			lastMessage = clubNames[selectedIndex2 = 1][eventBuf[eventIndex * 5 + 1]];
		}

		lastMessage = lastMessage + " " + eventBuf[eventIndex * 5 + 3] + "'";
	}

	public static final String describeRow(int eventIndex, int side) {
		for (int row = 0; row < 16; ++row) {
			// Compares the scorer byte with cell 8 of rows 0-15 only. Returns an empty string when
			// no row matches.
			if (eventBuf[eventIndex * 5 + 1] == boardCells[(row) * 9 + 8]) {
				String name = clubNames[side][row];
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

}
