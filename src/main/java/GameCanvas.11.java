import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	public static int pointerX;
	public static int pendingCount;
	private static boolean running2 = true;
	public static long elapsedTime = 0L;
	public static long gameTime = 0L;
	public static int state = 1;
	public static int frameCounter = 0;
	private static Graphics graphics;
	public static String[] texts;
	private static final boolean[] flags = { false, true, true, true, false, true, true };
	static byte[][] tileData;
	public static int frame;
	public static int fadeLevel;
	public static int frameIndex = 0;
	private static Image barImage;
	private static Image backImage;
	private static Image backgroundImage;
	private static Image hudImage;
	private static Image buttonImage;
	private static Image iconImage2;
	private static Image cursorImage2;
	private static Image glyphImage8;
	private static Image crowdImage;
	private static Image logoImage;
	private static Image altImage2;
	static Graphics bufferGraphics;
	static Graphics barGraphics;
	static Graphics canvasGraphics;
	public static int animStep2 = 0;
	private static boolean paused3 = false;
	private static int animFrame;
	private static int[] glyphIndices = new int[2];
	private static int lastX = 0;
	private static int kickAdjust = 0;
	public static String lastMessage;
	public static int selectedIndex2 = -1;
	public static int labelY = 0;
	public static int animStep3 = 0;
	public static int textLineCount = 0;
	public static int menuState = 0;
	public static short[][] glyphOffsets;
	public static int maxLevel = 5;
	public static int cameraAngle = 0;
	public static int bestScore;
	public static int cursorRow;
	public static int cursorCol;
	public static int direction;
	public static int phaseLimit;
	private static boolean blink;
	protected static int cursorX;
	protected static int cursorY;

	static int bufferX;
	static int slotR;
	static int frameCount;
	static int animStep;
	static int flashY;

	public static boolean popupShown = false;
	private static boolean redrawHud = true;
	public static String currentText = null;
	public static int barX = 72;
	public static int barY = 108;
	public static int arrowX = 61;
	public static int barHeight = 12;
	public static int barLeft = 65;
	public static int barTop = 52;
	public static int fieldLeft = 30;
	public static int fieldRight = 215;
	private static int slideX = 0;
	private static int fillWidth;
	public static long deadline = 0L;
	public static boolean autoPlay2 = false;
	private static boolean showPopup = true;

	public static int gameMode2;
	public static int alignLeft = 1;
	public static int alignCenter = 2;
	public static int alignRight = 3;
	public static int maxLevel2 = 6;
	public static int sideStep = 7;
	public static int slotC = 8;

	private static byte[] codeSlots = new byte[32];

	private static int matchType = 0;

	private static void drawOverlay() {
		prepareFrame();
		drawMeter();
		if (gameMode2 == 6) {
			graphics.setColor(0);
			graphics.fillRect(0, 118, 130, 12);
			// The footer text switches once animStep2 reaches 2.
			drawText(graphics, texts[animStep2 < 2 ? 45 : 46], 127, 123, 1, 2, 0);
			drawText(graphics, texts[145], 3, 123, 1, 0, 0);
		}
		if (gameMode2 != 2 && gameMode2 != 6) {
			// The HUD redraw is off by default for these modes. Only the default case, or case 9
			// on its first tick, turns it back on.
			redrawHud = false;
			switch (MatchState.activeMode) {
				case 1: {
					updateTransition();

					if (MatchState.stateTimer <= 100) {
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
						drawPendingText(texts[136], slotC);
					}
					if (MatchState.stateTimer <= 250) {
						drawSlideBanner(texts[99]);
					}
					break;
				}
				case 4: {
					if (MatchState.stateStep == 3) {
						drawPendingText(new StringBuffer().append(texts[129]).append(' ')
								.append(texts[130]).toString(), alignLeft);
					}

					if (MatchState.stateTimer <= 250) {
						drawSlideBanner(texts[96]);
					}
					break;
				}
				case 5: {
					if (MatchState.stateStep == 3) {
						drawPendingText(texts[97], alignCenter);
					}

					if (MatchState.stateTimer <= 250) {
						drawSlideBanner(texts[97]);
					}
					break;
				}
				case 6: {
					if (MatchState.stateStep == 3) {
						drawPendingText(texts[98], alignRight);
					}

					if (MatchState.stateTimer <= 250) {
						drawSlideBanner(texts[101]);
					}
					break;
				}
				case 7: {
					if (MatchState.stateStep == 3) {
						drawPendingText(texts[98], alignRight);
					}

					if (MatchState.stateTimer <= 250) {
						drawSlideBanner(texts[102]);
					}
					break;
				}
				case 8: {
					// aimSide 0 draws no aim marker.
					if (MatchState.stateStep == 3 && MatchState.subPhase == 1) {
						final Assets player = MatchState.teamA.players[0];

						if (MatchState.aimSide == -1) {
							// The marker sits 7680 world units above the first player (below it
							// for aimSide 1). Its screen position is read from pointerX and
							// pendingCount right after the camera call.
							setCamera(player.worldX, player.worldY - 7680, 0);
							Assets2.stateTick.screenX = pointerX;
							Assets2.stateTick.screenY = pendingCount;
							// The overlay flag is held only for this one draw and is cleared
							// straight after.
							Assets2.stateTick.overlay = true;
							Assets2.stateTick.setAnimation(23, true);
							Assets2.stateTick.draw(graphics, cursorX, cursorY);
							Assets2.stateTick.overlay = false;
						} else if (MatchState.aimSide == 1) {

							setCamera(player.worldX, player.worldY + 7680, 0);
							Assets2.stateTick.screenX = pointerX;
							Assets2.stateTick.screenY = pendingCount;
							Assets2.stateTick.overlay = true;
							Assets2.stateTick.setAnimation(24, true);
							Assets2.stateTick.draw(graphics, cursorX, cursorY);
							Assets2.stateTick.overlay = false;
						}
					}
					if (MatchState.stateTimer <= 245) {
						if (bestScore == 99 && MatchState.attemptCount != 0) {
							drawFilledBox(16, 80, 98, 30, 6710886, 1);
							drawFilledBox(16, 109, 98, 10, 0, 1);
							graphics.setClip(0, 0, 130, 130);
							graphics.setColor(3355443);
							graphics.drawLine(36, 95, 112, 95);

							for (int column = 0; column < 5; column++) {
								graphics.drawLine(36 + 15 * column, 81, 36 + 15 * column, 108);
							}

							drawGlyph(0, 23, 85);
							drawFrame(graphics, 0, 23, 85);
							drawGlyph(1, 23, 98);
							drawFrame(graphics, 1, 23, 98);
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
					if (MatchState.stateTimer == 1) {
						redrawHud = true;
					}

					if (state == 5) {
						drawMapAt(cursorX, cursorY);
						renderGameFrame();
					}

					if (MatchState.stateTimer < 55) {
						drawTeamVersus();
					} else if (MatchState.stateTimer == 55) {
						resetCounters();
					} else {
						translateView(0, 7);
						drawSlideBar(84, 31, 80, 8355711);

						if (animStep3 > 3 && animStep3 < 75) {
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
						updateTransition();
						advanceMap();
						drawTiles(360 - cursorX, 72 - cursorY);
						drawBand(104, true);
						graphics.setClip(0, 12, 130, 106);
						updateParticles();
					}

					// Modes 101 and 102 share this case, so the panel index is 0 or 1. Only 101
					// also redraws the map and particles behind it.
					drawMenuPanel(MatchState.activeMode - 101);
					break;
				}
				case 103: {
					updateTransition();
					advanceMap();
					drawTiles(360 - cursorX, 72 - cursorY);
					graphics.setClip(0, 0, 130, 130);
					updateParticles();
					drawBand(104, true);
					translateView(0, 7);
					drawSlideBar(72, 28, 7 * 8 - 1, 8355711);

					if (animStep3 > 3 && animStep3 < 50) {
						if (animStep3 < 30) {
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
							drawGlyph(selectedIndex2, 30, 76);
							drawText(graphics, lastMessage, 30, 88, 1, 0, 0);
						}

						drawCursor(1, 66, 0);
					}

					translateView(0, -7);

					// This case leaves on either timeout or key mask 8448. The return skips the
					// HUD drawing and the final clip reset below.
					if (MatchState.stateTimer >= 60 || isKeyPressed(8448)) {
						setPhase(2);
						setMode(51);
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
				if (bestScore != 99) {
					if (Assets2.frameTick == 1 || Assets2.frameTick == 10) {
						if (!Assets2.markerHidden) {
							setCamera(Assets2.tapCountA, Assets2.boardOffset, 0);
							Assets2.stateTick.screenX = pointerX;
							Assets2.stateTick.screenY = pendingCount;
							Assets2.stateTick.setAnimation(10, true);
							Assets2.stateTick.draw(graphics, cursorX, cursorY);
						}
					}

					graphics.drawImage(hudImage, 51, 2, 0);
					drawHealthBar();
					drawPopup();
				} else {
					drawHealthBar();
				}
			} else if (MatchState.activeMode == 8 && MatchState.stateStep > 1) {
				graphics.setClip(0, 0, 130, 130);

				if (bestScore != 99) {
					graphics.drawImage(hudImage, 51, 2, 0);
				}

				drawHealthBar();
			} else if ((MatchState.activeMode != 7 && MatchState.activeMode != 3 && MatchState.activeMode != 6
					&& MatchState.activeMode != 5 && MatchState.activeMode != 4) || MatchState.stateStep <= 3) {
				if (MatchState.activeMode == 1 && MatchState.stateStep <= 2) {
					graphics.setClip(0, 0, 130, 130);
					updateParticles();

					if (MatchState.stateTimer >= 35) {
						drawTeamVersus();
					}

					graphics.drawImage(hudImage, 51, 2, 0);
				}
			} else {
				graphics.setClip(0, 0, 130, 130);
				graphics.drawImage(hudImage, 51, 2, 0);
				drawHealthBar();
			}
			graphics.setClip(0, 0, 130, 130);
		}
	}

	private static void drawMeter() {
		// The meter is drawn in a view shifted by (-67, -20), which is undone at the end.
		translateView(-67, -20);
		int powerWidth = 0;

		if (Assets.viewLeft == 5 && Assets.viewTop >= 3 || Assets.viewLeft == 2 || Assets.viewLeft == 3
				|| Assets.iconImage != null && (Assets.iconImage.actionState == 3 || Assets.iconImage.actionState == 4)
				|| gameTime < Assets.meterEndTime) {
			if (Assets.iconImage != null
					&& (Assets.iconImage.actionState == 3 || Assets.iconImage.actionState == 4)) {
				if (!Assets.iconImage.owner.mirrored) {
					if (Assets.iconImage.worldX >= 55808) {
						return;
					}
				} else if (Assets.iconImage.worldX <= -55808) {
					return;
				}
			}

			if (Assets.powerLevel != 0) {
				// Power level 0 to 12 maps onto 37 px; level 6 gives 18 px. Larger levels are
				// clamped to 37 at the clip.
				powerWidth = 37 * Assets.powerLevel / (Assets.viewLeft == 2 ? 12 : 12);
				graphics.setClip(barX + 1, barY + 1, powerWidth < 37 ? powerWidth : 37, 6);
				// The clip shows only the fill strip; offsetting the draw by 23 px up brings that
				// strip of the sheet into the clip.
				graphics.drawImage(barImage, barX + 1, barY + 1 - 23, 0);
			}

			// viewTop uses the same scale as power level, so 12 fills the full 37 px.
			int levelWidth = 37 * Assets.viewTop / (Assets.viewLeft == 2 ? 12 : 12);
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
		bufferGraphics.setClip(0, 0, 74, 11);
		bufferGraphics.setColor(16751166);
		bufferGraphics.fillRect(0, 0, 48, 11);
		bufferGraphics.setColor(16777215);
		bufferGraphics.drawRect(0, 0, 73, 10);
		bufferGraphics.setColor(15425025);
		bufferGraphics.drawRect(1, 1, 71, 8);
		if (glyphImage8 != null) {
			bufferGraphics.setClip(3, 2, 8, 7);
			bufferGraphics.drawImage(glyphImage8, 3, 2, 0);
			bufferGraphics.setClip(37, 2, 8, 7);
			// glyphImage8 holds two 7 px rows. Drawing it 7 px above the clip shows the second
			// glyph.
			bufferGraphics.drawImage(glyphImage8, 37, -5, 0);
		}
		drawText(bufferGraphics, new StringBuffer().append(MatchState.teamA.score).append("-")
				.append(MatchState.teamB.score).toString(), 24, 3, 1, 1, 2);
		drawClock();
	}

	public static final void drawClock() {
		bufferGraphics.setClip(46, 1, 27, 9);
		bufferGraphics.setColor(6381153);
		bufferGraphics.fillRect(46, 1, 27, 9);
		// With blink on, the time shows on 5 of every 10 frames.
		if (!blink || frameCounter % 10 >= 5) {
			StringBuffer buffer = new StringBuffer();
			// Minutes and seconds are zero-padded to two digits, so 5 and 7 become "05:07".
			if (cursorRow < 10)
				buffer.append('0');
			buffer.append(cursorRow);
			buffer.append(':');
			if (cursorCol < 10)
				buffer.append('0');
			buffer.append(cursorCol);
			drawText(bufferGraphics, buffer.toString(), 60, 3, 1, 1, 0);
		}
	}

	private static void drawIcon() {
		if (MatchState.stateTimer < 35) {
			if (MatchState.stateTimer < 5) {
				// While sliding in, the icon moves left by fieldLeft each tick from fieldRight:
				// 215, 185, 155, 125, 95.
				slideX = fieldRight - MatchState.stateTimer * fieldLeft;
			} else if (MatchState.stateTimer < 5 + 10) {
				// Ticks 5 to 14 hold the icon at barLeft.
				slideX = barLeft;
			} else if (MatchState.stateTimer < 6 + 15) {
				// From tick 15 it slides out left at the same speed: 65, 35, 5, -25 and so on.
				slideX = barLeft - (MatchState.stateTimer - 15) * fieldLeft;
			}
			// During the hold the icon blinks, hidden on two ticks of every four.
			if (!(MatchState.stateTimer > 5 && MatchState.stateTimer < 5 + 10 && MatchState.stateTimer % 4 < 2)) {
				// arrowX >> 1 centres the icon on slideX; a width of 61 gives a 30 px shift.
				graphics.setClip(slideX - (arrowX >> 1), barTop, arrowX, barHeight);
				graphics.drawImage(iconImage2, slideX - (arrowX >> 1), barTop, 0);
			}
		} else {
			drawTeamVersus();
		}
	}

	private static void drawHealthBar() {
		if (gameMode2 == 3 || gameMode2 == 6)
			return;
		Assets icon;
		if ((icon = Assets.iconImage) != null) {
			// A gauge above 107 starts a flash lasting 300 gameTime units. The gauge is then
			// zeroed and the plain bar returns.
			if (!autoPlay2 && icon.owner.gauge > 107) {
				autoPlay2 = true;
				deadline = gameTime + 300L;
			}
			if (autoPlay2) {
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
					autoPlay2 = false;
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
		// This centres buttonImage within 54 px; a 60 px image starts at x = 4.
		graphics.drawImage(buttonImage, 7 - (buttonImage.getWidth() - 54) / 2, 116, 0);
	}

	private static void drawPopup() {
		if (showPopup && popupShown) {
			Assets2.popupSprite.screenX = cursorX + 65;
			Assets2.popupSprite.screenY = 28 + cursorY;
			Assets2.popupSprite.update();
			Assets2.popupSprite.draw(graphics, cursorX, cursorY);
			// The flag clears once the sprite finishes, so the popup plays once until popupShown
			// is set again.
			if (Assets2.popupSprite.finished) {
				popupShown = false;
			}
		}
	}

	public static final void drawStatusLine(String text) {
		barGraphics.setClip(0, 0, 64, 5);
		barGraphics.setColor(0);
		barGraphics.fillRect(0, 0, 64, 5);
		drawText(barGraphics, text, 32, 0, 1, 1, 0);
	}

	private static void drawSmallDigit(Graphics graphics, int row, int x, int y) {
		graphics.setClip(x, y, 9, 7);
		// Row r is read (r + 1) * 7 px down, so the top 7 px row of the sheet is never used here.
		graphics.drawImage(backImage, x, y - (row + 1) * 7, 0);
	}

	private static void drawColorBox(Graphics graphics, int index, int x, int y, int color) {
		graphics.setClip(x, y, 11, 8);
		graphics.setColor(color);
		graphics.drawLine(x + 1, y + 7, x + 9, y + 7);
		graphics.fillRect(x + 9, y + 1, 2, 7);
	}

	private static void drawFrame(Graphics graphics, int index, int x, int y) {
		graphics.setClip(x - 1, y - 1, 11, 9);
		graphics.setColor(0);
		graphics.drawRect(x - 1, y - 1, 10, 8);
	}

	private static void drawLargeDigit(Graphics graphics, int row, int x, int y) {
		graphics.setClip(x, y, 8, 7);
		graphics.drawImage(crowdImage, x, y - (row + 1) * 7, 0);
	}

	private static void drawGlyph(int row, int x, int y) {
		graphics.setClip(x, y, 9, 7);
		// backgroundImage has no skipped row, so row 0 is its first glyph.
		graphics.drawImage(backgroundImage, x, y - row * 7, 0);
	}

	// pre-renders the two selected glyphs into two-row strips
	private static void buildGlyphImages() {
		// Each call replaces both strip images, which hold the two chosen glyphs stacked 7 px
		// apart. canvasGraphics is left pointing at glyphImage8.
		if (gameMode2 != 2) {
			backgroundImage = Image.createImage(9, 7 * 2);
			canvasGraphics = backgroundImage.getGraphics();
			if (matchType == 0) {
				drawSmallDigit(canvasGraphics, glyphIndices[0], 0, 0);
				drawSmallDigit(canvasGraphics, glyphIndices[1], 0, 7);
			} else {
				// In a non-zero matchType the glyph indices go through codeSlots. Those slot
				// values must be valid sheet rows.
				drawSmallDigit(canvasGraphics, codeSlots[glyphIndices[0]], 0, 0);
				drawSmallDigit(canvasGraphics, codeSlots[glyphIndices[1]], 0, 7);
			}
			glyphImage8 = Image.createImage(8, 7 * 2);
			canvasGraphics = glyphImage8.getGraphics();
			if (matchType == 0) {
				drawLargeDigit(canvasGraphics, glyphIndices[0], 0, 0);
				drawLargeDigit(canvasGraphics, glyphIndices[1], 0, 7);
			} else {
				drawLargeDigit(canvasGraphics, codeSlots[glyphIndices[0]], 0, 0);
				drawLargeDigit(canvasGraphics, codeSlots[glyphIndices[1]], 0, 7);
			}
		}
	}

	private static void drawArrowPair(int x, int y, int spread, int direction) {
		y += 5;
		// The animation id is 13 + direction.
		Assets2.arrowSprite.setAnimation(13 + direction, false);
		Assets2.arrowSprite.update();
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
}
