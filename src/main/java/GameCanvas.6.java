import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	public static int screenX, pendingCount;
	public static long gameTime = 0;
	static int highlightIndex = -1;
	/**
	 * A value of -1 never equals a member index from 1 to 10, so unused slots mark no player.
	 */
	public static byte[] placedIndices = { -1, -1, -1, -1, -1, -1 };
	public static String currentText = null;
	public static int barHeight = 12, barLeft = 65, barY2 = 120,
			baseTime, baseSlots = 3;
	public static int savedDifficulty = baseSlots, labelY = 0, animStep3 = 0, scrollStep = 0, scrollOffset = 0;
	public static String[] texts;

	public static final void drawMenu( int cmd, int type )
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
			final Assets pd = MatchState.teams[0].members[p];

			int cy;
			if ( pd.kind == 3 )			cy = pd.barY2 - 6;
			else
				if ( pd.kind == 2 )		cy = pd.yValue;
				else					cy = pd.advancedY;

			// The pitch depth is taken in 32nds and scaled so 33 units fill the 71-pixel box
			// height. For example, cy = 33 gives 33 << 5 = 1056, and 71 * 1056 / 1056 = 71.
			cy = 71 * (cy << 5) / 1056;

			int cx = (pd.zValue << 5);
			// The width is scaled the same way, so 21 units (672 / 32) fill the 110-pixel box. For
			// example, zValue = 21 gives cx = 110.
			cx = cx * 110 / 672;

			posx = cx + 55;
			// The depth is flipped so larger values sit higher. For example, cy = 0 gives posy =
			// 71 - 50 + 13 = 34.
			posy = list_h - (cy + 15 + 35) + list_y;
			posx += 10;

			boolean rep = false;

			// This runs savedDifficulty - baseSlots times, which is zero with the starting values
			// because savedDifficulty starts equal to baseSlots.
			for (int k = 0; k < ( savedDifficulty - baseSlots ); k++)
				if ( placedIndices[ k + 3 - savedDifficulty ] == p )
					{ rep = true; break; }

			drawMarker( posx, posy, pd.kind, rep );
		}// for p

		drawMenuOptions( cmd, 30, 96 );
		graphics.setColor(0xcccccc);
		for (int i = 0; i < ( savedDifficulty - baseSlots ); i++) {
			graphics.setColor( type == 3 ? 0xcccccc : 0x999999 );
			graphics.setClip( 30, 93, 100, 33 );
			graphics.fillRect(48, 88 + ( 8 * i ) + 8, 88, 7);
			graphics.setColor( type == 3 ? 0x009900 : 0xFF6600 );
			int py = 94 + ( 8 * i );
			graphics.fillTriangle(119, py - ( 5 * (type==3?0:1)) + 8,
					128, py - (5 * (type==3?0:1)) + 8, 123,
					py - (5 * (type==3?1:0)) + 8);
			// teamData holds 9-byte records and byte 7 is the kind, so texts[105 + kind] picks the
			// kind label shown before the club name.
			drawText( graphics, texts[105 + teamData[0 + ( placedIndices[ i + type + 3 - savedDifficulty] ) * 9 + 7 ]] + "    " + clubNames[0][placedIndices[i + type + 3 - savedDifficulty]], 50, 89 + ( 8 * i ) + 8, 1, 0, type == 3 ? 2 : 0 );
		}
	}

	private static int lastY;
	private static Graphics graphics;
	private static boolean debugFlag = false;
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
		lastY = y + 2;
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
			// In fadeLevel 120 only the first three rows get text fields, or only the first row
			// when count is 2.
			if (fadeLevel == 120 && (i > 2 || (count == 2 && i > 0))) {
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

	private static void drawTurnBar(int x, int y) {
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
				player = MatchState.teams[0].members[i];
				int playerY = player.yValue;
				if ( player.kind == 3 )	frameIdx = 17;
				else if ( player.kind == 2 )	frameIdx = 18;
				else									frameIdx = 16;
				
				// This view is turned relative to drawMenu: yValue maps to width (33 units to 42
				// px) and zValue maps to height (21 units to 22 px).
				px = (playerY << 5);
				px = width * px / 1056;
				py = (player.zValue << 5);
				py = height * py / 672;
				py -= 2;
			}
			// A 3x3 clip limits each sprite to a small dot centered on the player's spot.
			graphics.setClip(px + width / 2 - 1 + x, py + height / 2 - 1 + y,
					3, 3);
			if (i == selectedIndex && fadeLevel == 105) {
				Assets2.selectedSprite.setFrame(19, false);
				Assets2.selectedSprite.reset();
				Assets2.selectedSprite.frames.drawFrame(graphics, px + width
						/ 2 + x, py + height / 2 + y + 2, false, false,
						Assets2.selectedSprite.currentFrame, 0);
				continue;
			}
			if (i == highlightIndex && fadeLevel == 105) {
				Assets2.normalSprite.setFrame(20, false);
				Assets2.normalSprite.frames.drawFrame(graphics, px + width / 2
						+ x, py + height / 2 + y + 2, false, false,
						Assets2.normalSprite.currentFrame, 0);
				continue;
			}
			Assets2.normalSprite.setFrame(frameIdx, false);
			Assets2.normalSprite.frames.drawFrame(graphics, px + width / 2
					+ x, py + height / 2 + y + 2, false, false,
					Assets2.normalSprite.currentFrame, 0);
		}// for i
		// Substitutes are hidden in fadeLevel 107 and 109.
		if (fadeLevel == 107 || fadeLevel == 109) {
			return;
		}
		// substitutes
		for (int i = 11; i < 16; i++) {
			graphics.setClip(130 - 6 + (5 * (i - 11)), 60 - 6 + 1, 3,
					3);
			final byte kind;
			if (i == selectedIndex && fadeLevel == 105) {
				Assets2.selectedSprite.setFrame(19, false);
				Assets2.selectedSprite.reset();
				Assets2.selectedSprite.frames.drawFrame(graphics, 106
						+ 4 * (i - 11), 56, false, false,
						Assets2.selectedSprite.currentFrame, 0);
				continue;
			}
			if (i == highlightIndex && fadeLevel == 105) {
				Assets2.normalSprite.setFrame(20, false);
				Assets2.normalSprite.frames.drawFrame(graphics, 106
						+ 4 * (i - 11), 56, false, false,
						Assets2.normalSprite.currentFrame, 0);
				continue;
			}
			// Substitutes have no members entry, so their kind is read from byte 7 of their
			// teamData record.
			if ((kind = teamData[0 + i * 9 + 7]) == 3 )		frameIdx = 17;
			else if ( kind == 2 )										frameIdx = 18;
			else																		frameIdx = 16;
			Assets2.normalSprite.setFrame(frameIdx, false);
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

	static byte[][] tileData;

	public static final void drawListItems(Graphics g, int x, int y, int width, int selected, int offset, int padding) {
		// In fadeLevel 101 a four-row window starting at frameIndex is drawn. Otherwise the width
		// argument is used as the row count, starting at 0.
		int start = ( fadeLevel == 101 ) ? frameIndex : 0;
		int listHeight = start + 4;
		boolean textFaded = false;
		
		int max = fadeLevel == 101 ? listHeight : width;
		
		for (int i = start; i < max; i++) {
			g.setClip( x, y, 111, 16);
			g.drawImage(selectorImage, x - 9, y
					- ((selected != i) ? 16 : 0), 0);
			if (selected == i) {
				g.setClip(x - 3 - animFrame2, y, 9, 16);
				g.drawImage(selectorImage, x - 3 - animFrame2, y, 0);
				// The cursor nudge cycles 0 to 3, advancing once per drawn selected row.
				animFrame2 = animFrame2 < 3 ? animFrame2 + 1 : 0;
			}
			// Row 8 in fadeLevel 101 also gets a background patch and a second copy of its text,
			// placed about 5 px per character plus 25 to the right.
			textFaded = fadeLevel == 101 && i == 8;
			if (textFaded && !debugFlag ) {
				g.setClip( x + 111 - 26 + animFrame2, y + 3 - 1, 21, 9);
				g.drawImage( bgImage, x + 111 - 26 + animFrame2, y + 3, 0);
				drawText( g, texts[ offset + i ], x + padding + ( texts[ offset + i ].length() * 5 ) + (25), y + 5, 1, 0,
						selected == i ? 2 : (textFaded ? 1 : 0));
			}
			drawText( g, texts[ offset + i ], x + padding, y + 5, 1, 0,
					selected == i ? 2 : (textFaded ? 1 : 0));
			y += 18;
		}
	}
	public static final int[] magicNumbers = { 748054, 2327587 };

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
					+ (fadeLevel == 114 || fadeLevel == 132 ? 15 : 0), y + colorIdx);
			graphics.drawLine(130, y + colorIdx, 130 - 35
					- colorIdx, y + colorIdx);
			colorIdx++;
		}
		// This fills the band from y = 123 to the bottom of the 130-pixel screen.
		graphics.fillRect(0, 123, 130, height - 23);
	}

	public static final void drawPolyline(Graphics g, int[] xs, int[] ys, int count) {
		int idx0;
		int idx1;
		for (int i = 0; i < count; i++) {
			idx0 = i;
			// The last point joins back to the first, so the polyline is closed. A count of 0
			// draws nothing.
			idx1 = i < count - 1 ? i + 1 : 0;
			g.drawLine(xs[idx0], ys[idx0], xs[idx1], ys[idx1]);
		}
	}

	public static int animFrame2 = 0;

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

	public static int frameIndex = 0;
	private static Image bgImage;
	private static Image imgLogo;
	private static Image backgroundImage2;
	private static Image selectorImage;

	public static byte[] cardIds;
	
	static int[][] cupPixels;
	static int[][] formations;
	private static int selectedIndex;
	public static int fadeLevel;
	
	public static int[] polyX = new int[5], polyY = new int[5];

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

	public static final void drawTriangleIndicator(int x, int y, int halfW,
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
		drawPolyline( graphics, polyX, polyY, 4 );
	}

	// Fills the triangle spanned by the shorter of each pair of offsets; when the
	// two offset pairs cross, the crossing point is filled and outlined as well.
	public static final void drawTriangleOverlap(int x, int y, int dx1, int dy1, int dx2, int dy2) {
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

	public static final void drawScrollStrip(int x, int y, int startTime, int startDuration, int length) {
		final int screenWidth = 130;
		final int stripSize = 70;

		if ( animStep3 - startTime < startDuration + 1 && animStep3 - startTime >= 0 )
		{
			graphics.setClip(0, y - 1, screenWidth, 2);
			graphics.setColor(0xFFFFFF);
			graphics.drawLine(screenWidth - scrollOffset, y, screenWidth - scrollOffset + stripSize, y);
			// The strip slides in from the right by half of (130 - x) per tick and stops once it
			// passes x. For example, x = 30 moves it 50 px per tick.
			if ( screenWidth - scrollOffset - 1 > x )		scrollOffset += ( screenWidth - x ) >> 1;
		}
		else if ( animStep3 - startTime > startDuration + 1 && animStep3 - startTime < startDuration + 3 )
		{
			// Between the slide-in and slide-out phases, the offset snaps to exactly x so the
			// slide-out starts from the resting position.
			scrollOffset = x;
		} else if ( animStep3 - startTime < startDuration + length + 1 && animStep3 - startTime >= length )
		{
			graphics.setClip(0, y - 1, screenWidth, 2);
			graphics.setColor(0xFFFFFF);
			graphics.drawLine(scrollOffset, y, scrollOffset + stripSize, y);
			if (scrollOffset < screenWidth)		scrollOffset += (screenWidth - x) >> 1;
		}
		
		// The shared tick counter advances on every call, so the strip timing assumes one call per
		// frame. scrollOffset is shared by every strip and is not reset here.
		animStep3++;
	}

	public static final void drawSlideBar(int y, int h, int speed, int color) {
		y--;
		h += 2;
		// The band closes by h/8 per side each tick. For example, h = 20 becomes 22 and gives an
		// accel of 11 / 4 = 2.
		int accel = (h >> 1) / 4;

		graphics.setClip(0, y, 130, h + 1);
		graphics.setColor(0xFFFFFF);

		if ( animStep3 < speed )
		{
			// The two edge lines grow 36 px per tick from opposite sides, so they span the
			// 130-pixel screen after four ticks.
			graphics.drawLine(0, y + scrollStep, animStep3 * 36, y + scrollStep);
			graphics.drawLine(130 - animStep3 * 36, y + h - scrollStep, 130, y + h - scrollStep);
		}
		else
		{
			graphics.drawLine(scrollOffset, y + h / 2, 130, y + h / 2);
		}

		if ( animStep3 > 3 ) {
			graphics.setColor( color );
			graphics.fillRect(0, y + 1 + scrollStep, 130, h - 1 - scrollStep * 2);
			if (	( animStep3 > speed - 6 )
				 && ( animStep3 < speed )	)
							scrollStep += accel;
			// After speed ticks the middle line is shortened from the left by 65 px per tick, so
			// it is gone after two ticks.
			if (animStep3 > speed) 	scrollOffset += 65;
		}
		animStep3++;
		
	}

	public static final void drawScrollingText(String text, int x, int y,
			int endTime, int startTime, int length, int lines) {
		int ticks = animStep3 - startTime;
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
			offset = 2 * (((ticks - 10) % stepTicks) + (((ticks - 10) / stepTicks) * 9));
		} else {
			offset = (((ticks - 10) / stepTicks) * 9) + 9;
		}
		drawWrappedText( currentText, x, y - offset, 9, 1, 0, 0, 3);
	}

	public static final void drawImageBox(int x, int y, int width, int height) {
		int clipX = x;
		if (imgLogo != null) {
			graphics.setClip(clipX, y, width, height);
			for (int yy = y; yy < width; yy += 2) {
				graphics.drawImage(imgLogo, 0, yy, 0);
			}
		}
		// The clip is one pixel larger than the box so the right and bottom edges of drawRect stay
		// visible.
		graphics.setClip(clipX, y, width + 1, height + 1);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(clipX, y, width, height);
	}

	public static String[][] clubNames = new String[ 2 ][ 16 ];
	/**
	 * 288 bytes is 2 teams × 16 players × 9 bytes, which matches clubNames[2][16].
	 */
	public static byte[] teamData = new byte[ 288 ];

}
