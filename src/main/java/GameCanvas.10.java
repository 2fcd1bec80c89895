import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
  public static int   pointerX;
  public static int   pendingCount;
  private static boolean   running                     = true;
  public static long  elapsedTime                      = 0L;
  public static long  gameTime                         = 0L;
  public static int   state                            = 1;
  public static int   frameCounter                     = 0;
  private static Graphics graphics;
  public static boolean   drawingFrame;
  private static boolean   paused                      = false;
  public static String texts[];
  public static boolean   dirty                        = false;
  static byte         tileData[][];
  static int          cupPixels[][];
  private static int  phaseA;
  private static int  cardIndex;
  public static int   fadeLevel;
  public static int   nextState                        = 101;
  private static boolean   paused2                     = false;
  public static int   frameIndex                       = 0;
  private static Image backImage;
  private static Image backgroundImage;
  private static Image hudImage;
  private static Image buttonImage;
  private static Image panelImage;
  private static Image glyphImage8;
  private static Image crowdImage;
  private static Image logoImage;
  private static Image altImage2;
  private static Image fontImages[]               = new Image[16];
  static Graphics      bufferGraphics;
  static Graphics      offscreenGraphics;
  private static int   animFrame;
  private static int   rowY                        = 0;
  public static String lastMessage;
  private static boolean   compactLayout           = true;
  static byte[][][]    mapLayers;
  private static int   lastY;
  public static byte   currentPage                 = 0;
  public static int   scrollOffset                 = 0;
  public static int   keyCode;
  public static long  startTime;
  public static int   lastKey;
  protected static int cursorX;
  protected static int cursorY;
  
  /** Cached maps. */
  static byte          mapCache[][] = new byte[8][];
  /** Index of the current map. */
  static int           currentMap   = 0;
  /** Index of the first map in the range. */
  static int           firstMap     = 0;
  /** Number of maps in the range. */
  static int           frameDelay            = 8;
  /**
   * 50 columns by 20 rows of tile cells.
   */
  private static final int maxTilesC = 1000;
  /** Time at which the current map is replaced. */
  static long          mapExpiry    = 0L;
  /** Width of the current map. */
  static int           bufferX;
  /** Height of the current map. */
  static int           bufferY;
  /** Shown cell values: color index | variant << 5, -1 if empty. */
  static byte          tileCells[]  = new byte[maxTilesC];
  /** Cells still to change, as (x<<8|y); picked in random order. */
  static short         cellOrder[]  = new short[maxTilesC];
  /** Number of entries left in cellOrder. */
  static int           cellCount;
  /** Tile images, three variants per color. */
  static Image         frames[];
  /** Mapping between tile pixel and color index. */
  static int           tileIndexMap[];
  /** Shade of each color index, -1 if transparent. */
  static int           tileAlphas[];
  /** Time of the next step of updateTransition. */
  static long          nextActionTime = 0L;
  static final int     particleCount  = 60;
  /** X-position of each particle. */
  static final short   particleX[]    = new short[particleCount];
  /** Y-position of each particle. */
  static final short   particleY[]    = new short[particleCount];
  /** Speed added to particleY of each particle. */
  static final byte    particleSpeedX[] = new byte[particleCount];
  /** Speed added to particleX of each particle. */
  static final byte    particleSpeedY[] = new byte[particleCount];
  /** Current horizontal sway. */
  static int           animStep;
  /** Frames until the sway changes. */
  static int           flashY;
  /** Color of each particle. */
  static final int     particleColors[] = new int[particleCount];
  private static int   moveCounter;
  /** Whether a dialog is to be shown. */
  static boolean       dialogOpen;
  public static boolean autoPlay2 = false;
  /** Glyph widths per font. */
  static byte[][]      glyphWidths;
  static final byte glyphHeights[] = { 11, 5 };
  static final byte glyphGaps[]    = { 0, 1 };
  static final byte spaceAdvance[] = { 6, 3 };
  static final boolean enabledFlags[] =
  { true, true, true, true, true, true, true, true, true, true, true,
      true, true, true, true, true, true, true, false, true };
  public static int   fadeStep     = 0;
  public static int   ballRadius   = 73;
  public static boolean barVisible = false;
  public static int   bufferCount;
  public static int   currentTime;
  public static int   gameMode2;
  public static int   awayTextColor = 0;
  private static Random  random                 = new Random();
  public static int  rowTotal               = 365;
  public static int  itemCount                 = 10;
  public static int  coinCount                 = 0;
  public static int   alignCenter               = 2;
  public static int   alignRight               = 3;
  public static int   homeX                   = 4;
  public static int   homeY                   = 5;
  public static int   maxLevel2                   = 6;
  public static int   sideStep                   = 7;
  public static int   slotC                   = 8;
  public static int   accelX                  = 0;
  
  // /////////////////////////////////////////////////////////
  // TILE
  // /////////////////////////////////////////////////////////
  
  /**
   * Create image of each tile color and its variants, and compress the maps.
   */
  final static void buildTileImages(int palettes[][]) {
    int colorCount;
    int mapNum;
    final int max_map_colors = 20;
    int tmp[] = new int[max_map_colors];
    // collect colors
    // compress the cached maps
    for (colorCount = 0, mapNum = 0; mapNum < 8; ++mapNum) {
      readMapSize(palettes[mapNum]);
      mapCache[mapNum] = new byte[(bufferX * bufferY + 3)];
      mapCache[mapNum][bufferX * bufferY] = (byte) bufferX;
      mapCache[mapNum][bufferX * bufferY + 1] = (byte) bufferY;
      mapCache[mapNum][bufferX * bufferY + 2] = (byte) palettes[mapNum][palettes[mapNum].length-1];
      for (int y = 0; y < bufferY; ++y) {
        for (int x = 0; x < bufferX; ++x) {
          int newCol;
          if (((newCol = palettes[mapNum][x + y * bufferX]) & 0xff000000) == 0) {
            mapCache[mapNum][x + y * bufferX] = -1;
            continue;
          }
          if (colorCount == 0) {
            tmp[colorCount] = newCol;
            mapCache[mapNum][x + y * bufferX] = (byte) (colorCount++);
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
          mapCache[mapNum][x + y * bufferX] = (byte) index;
        }
      }
    }
    int tile_surface[] = new int[tileIndexMap.length];
    // create tile frames
    frames = new Image[colorCount * 3];
    for (int color = 0; color < colorCount; ++color) {
      applyTileColor(tile_surface, tmp[color]);
      // One 21x4 image per colour holds three 7x4 variants side by side. frames[colour * 3 +
      // variant] matches the cell encoding that drawTiles reads. tileIndexMap must hold at least
      // 84 entries.
      Image image = Image.createRGBImage(tile_surface, 21, 4, true);
      for (int frame = 0; frame < 3; ++frame) {
        frames[color * 3 + frame] = Image.createImage(image, frame * 7, 0, 7, 4, 0);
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
    Image tmp = Image.createImage(imgW, imgH);
    Graphics g = tmp.getGraphics();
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
    int c2;
    final int length = text.length();
    for (int n = 0; n < length; ++n) {
      char c = text.charAt(n);
      if ((c2 = charIndex(c)) == -1) {
        if ((c2 = ":.-',%#?\u00bf/()@\u00a9!\u00a1".indexOf(c)) == -1) {
          // A character found neither by charIndex nor in the punctuation list only advances by a
          // space.
          xOffs += spaceAdvance[0];
        } else {
          g.drawImage(fontImages[0], xOffs, textY - (36 + c2) * 5, 20);
          xOffs += glyphWidths[0][36 + c2] + 1;
        }
      } else {
        g.drawImage(fontImages[0], xOffs, textY - c2 * glyphHeights[0], 20);
        xOffs += glyphWidths[0][c2] + glyphGaps[0];
      }
    }
    tmp.getRGB(pixels, 0, imgW, 0, 0, imgW, imgH);
    return pixels;
  }
  
  // ////////////////////////////////////////////////////////
  // MAP RENDERING
  // ////////////////////////////////////////////////////////
  
  final static void advanceMap() {
    // return if map is not expired
    if (gameTime < mapExpiry && bufferX != 0 && bufferY != 0) {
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
  final static void loadMapData(byte[] mapData) {
    prepareMapCells(mapData);
    // Here x counts rows and y counts columns. Cells outside the map's size are cleared.
    for (int x = 0; x < 20; ++x) {
      for (int y = 0; y < 50; ++y) {
        if (y < bufferX && x < bufferY) {
          setCell(y, x, mapData[y + x * bufferX]);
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
    frameDelay = rangeLen;
    loadMapData(mapCache[currentMap]);
  }
  
  final static void readMapSize(int map[]) {
		bufferX = map[map.length - 3];
		bufferY = map[map.length - 2];
	}
  final static void prepareMapCells(byte newMap[]) {
    bufferX = newMap[newMap.length - 3];
    bufferY = newMap[newMap.length - 2];
    byte oldMap[];
    if ((oldMap = mapCache[nextMapIndex()]) == null) {
      return;
    }
    // The queue covers the larger width and the larger height of this map and the map after it.
    // That way cells used only by the larger map are cleared during the change. If the following
    // map is not cached, the queue is left as it was.
    int w = oldMap[oldMap.length - 3];
    int h = oldMap[oldMap.length - 2];
    w = (w < bufferX) ? bufferX : w;
    h = (h < bufferY) ? bufferY : h;
    cellCount = w * h;
    // queue every cell; processCellQueue picks them in random order
    for (short i = 0; i < cellCount; ++i) {
      // Cells are packed as x << 8 | y, so both must stay below 256. w * h must not exceed 1000,
      // the size of cellOrder. setCell also needs x below 50 and y below 20.
      cellOrder[i] = (short) ((i % w) << 8 | (((i / w) & 0xff)));
    }
  }
  
  /**
   * Cycles through firstMap to firstMap + frameDelay - 1. With firstMap 2 and frameDelay 3 the
   * order is 2, 3, 4, 2.
   */
  final static int nextMapIndex() {
    return ((currentMap < firstMap + frameDelay - 1) ? (currentMap + 1) : firstMap);
  }
  
  /**
   * Only op 1 animates. Each call replaces up to 30 queued cells chosen at random, and the call
   * returns true once the queue is empty. Any other op returns false, so advanceMap keeps the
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
  
  final static void drawTiles(int x, int y) {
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
            frames[((index & 31) >> 0) * 3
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
    int count = 0;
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
    int rleSamples = 255 >> (8 - shift);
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
      int pos2 = idx + segLength;
      while (idx < pos2) {
        // Each byte is one run: the low shift bits give the palette index and the remaining bits
        // give the run length minus one. With shift 3, byte 43 fills 6 pixels with index 3. A run
        // must not go past totalTiles.
        tileIndexMap[idx++] = color_segment & rleSamples;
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
  final static void updateTransition() {
    if (gameTime < nextActionTime) {
      return;
    }
    // In mode 101 with room below the view, the crowd jumps to a random point in the 130x130 view.
    // The next move is scheduled only when pointerX and pendingCount land in the accepted window;
    // otherwise another point is tried on the next call.
    if (MatchState.activeMode == 101 && ((cursorY + 130) < 320)) {
      Player2.crowdImage.screenX = randomRange(cursorX, cursorX + 130 - 1);
      Player2.crowdImage.screenY = randomRange(cursorY, cursorY + 130 - 1);
      setView(Player2.crowdImage.screenX, Player2.crowdImage.screenY);
      if (pointerX > -528 && pointerX < 528
          && pendingCount > -672 && pendingCount < -426) {
        nextActionTime = gameTime + randomRange(1, 5);
        Player2.crowdImage.setAnimation(0, true);
        return;
      }
    } else {
      int first;
      int count;
      if (MatchState.activeMode == 101) {
        first = 0;
        count = 3;
      } else if (cursorX < 337) {
        first = 24;
        count = 8;
      } else if (cursorX < 816) {
        first = 3;
        count = 9;
      } else if (cursorX < 1296) {
        first = 18;
        count = 6;
      } else {
        first = 12;
        count = 6;
      }
      final int point = randomRange(first, first + count - 1);
      // pitchPolygon holds x, y pairs. The mode and cursorX bands choose points 0-2, 24-31, 3-11,
      // 18-23 or 12-17, so it needs at least 32 points.
      Player2.crowdImage.screenX = pitchPolygon[point * 2 + 0];
      Player2.crowdImage.screenY = pitchPolygon[point * 2 + 1];
      nextActionTime = gameTime + randomRange(1, 5);
      Player2.crowdImage.setAnimation(0, true);
    }
  }
  
  /**
   * Init swaying particle animation.
   */
  final static void initParticles() {
    for (int n = 0; n < particleCount; ++n) {
      // nextInt() % 100 ranges from -99 to 99. Positions therefore start between -128 and 128,
      // particleSpeedX between 1 and 11, and particleSpeedY between -1 and 7.
      particleX[n] = (short) ((random.nextInt() % 100) * 130 / 100);
      particleY[n] = (short) ((random.nextInt() % 100) * 130 / 100);
      particleSpeedX[n] = (byte) (6 + (random.nextInt() % 100) * 6 / 100);
      particleSpeedY[n] = (byte) (3 + (random.nextInt() % 100) * 5 / 100);
      particleColors[n] = randomRange(0, 0xffffff);
    }
  }
  
  /**
   * Render and update swaying particle animation.
   */
  final static void updateParticles() {
    int digits;
    if (flashY > 1) {
      flashY--;
    } else {
      // Each sway lasts 121 to 279 frames, and animStep is between -9 and 9.
      flashY = 200 + (random.nextInt() % 100) * 80 / 100;
      animStep = (random.nextInt() % 100) / 10;
    }
    for (int n = digits = 0; n < particleCount; ++n) {
      if (n % 9 == 0) {
        // One random int supplies the digits for nine particles. A negative int gives negative
        // digits, which count as below 2 and slow the particle.
        digits = random.nextInt();
      }
      particleY[n] += particleSpeedX[n];
      if (particleY[n] > 130) {
        particleY[n] = 0;
      }
      particleX[n] += particleSpeedY[n] + animStep;
      if (particleX[n] > 130) {
        particleX[n] = 0;
      }
      if (particleX[n] < 0) {
        particleX[n] += 130;
      }
      int digit = digits % 10;
      digits /= 10;
      if (digit > 8) {
        ++particleSpeedY[n];
      }
      if (digit < 2) {
        --particleSpeedY[n];
      }
      if (particleSpeedY[n] < 0) {
        particleSpeedY[n] = 0;
      }
      // A speed above 5 drops back to 4, and a speed below 0 stops at 0.
      if (particleSpeedY[n] > 5) {
        particleSpeedY[n] = 4;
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
    Player2.visibleCount = 0;
    int xMax = 0;
    int yMax = 0;
    int k3;
    Player2 ent;
    // sort visible entities by depth
    for (k3 = 0; k3 < Player2.entityCount; ++k3) {
      ent = Player2.entities[k3];
      if (ent.drawMode == 3) {
        continue;
      }
      ent.project(cursorX, cursorY);
      // The ball stays in the list even when not visible, so its projection still reaches the
      // shadow.
      if (!ent.visible && ent.category != 2) {
        continue;
      }
      if (ent.drawMode == 2) {
        if (!dirty) {
          // drawMode 2 entities are drawn immediately, behind everything sorted. drawMode 3
          // entities are neither drawn nor updated.
          ent.draw(graphics, cursorX, cursorY);
        }
      } else {
        if (ent.category == 2) {
          xMax = ent.screenX;
          yMax = ent.screenY;
          ent.screenX = Player2.ballDrawX;
          ent.screenY = Player2.ballDrawY;
          if (Assets.nudgeBall) {
            --ent.screenY;
          }
        }
        Assets ei2;
        // In gameMode2 1 or 2, a category 0 entity with info.state 1 and a non-zero actionTimer is
        // left out of the frame.
        if ((gameMode2 != 2 && gameMode2 != 1)
            || ent.category != 0
            || (ei2 = ((Assets) ent)).info.state != 1
            || ei2.actionTimer == 0) {
          int i1 = 0;
          // Inserting by screenY keeps drawOrder sorted, so entities lower on screen are drawn
          // later. An entity with equal screenY goes ahead of those already placed. drawOrder
          // needs room for every entity.
          while (i1 < Player2.visibleCount && Player2.drawOrder[i1].screenY < ent.screenY) {
            ++i1;
          }
          for (int i2 = Player2.visibleCount; i2 > i1; --i2) {
            Player2.drawOrder[i2] = Player2.drawOrder[i2 - 1];
          }
          Player2.drawOrder[i1] = ent;
          ++Player2.visibleCount;
        }
      }
    }
    // the shadow takes the ball's projected position
    Player2.shadow.screenX = xMax;
    Player2.shadow.screenY = yMax;
    // Beyond ±135168 in posX, the entry at ballIndex is dropped and Player2.shadow is placed at
    // goalIndex, shifting the entries between them. Which side of the goal it ends up on follows
    // shadowInFront(), and the count is unchanged.
    if (Player2.shadow.posX > 135168 || Player2.shadow.posX < -135168) {
      int goalIndex = -1;
      int ballIndex = -1;
      for (int l2 = 0; l2 < Player2.visibleCount; ++l2) {
        ent = Player2.drawOrder[l2];
        if (ent.category == 3) {
          goalIndex = l2;
        } else if (ent.category == 2) {
          ballIndex = l2;
        }
      }
      if (goalIndex != -1 && ballIndex != -1) {
        if (goalIndex < ballIndex) {
          if (!Player2.shadowInFront()) {
            for (int x = ballIndex; x > goalIndex; --x) {
              Player2.drawOrder[x] = Player2.drawOrder[x - 1];
            }
            Player2.drawOrder[goalIndex] = Player2.shadow;
          }
        } else if (Player2.shadowInFront()) {
          for (int l3 = ballIndex; l3 < goalIndex; ++l3) {
            Player2.drawOrder[l3] = Player2.drawOrder[l3 + 1];
          }
          Player2.drawOrder[goalIndex] = Player2.shadow;
        }
      }
    }
    // draw the aim marker
    if (barVisible) {
      int aimX = MatchState.currentTeam.attacksRight ? 135168 : -135168;
      // aimY moves from aimLow to aimHigh as fadeStep goes from ballRadius to ballRadius + 36;
      // halfway gives the midpoint.
      int aimY = Assets.aimLow
          + ((Assets.aimHigh - Assets.aimLow) * (fadeStep - ballRadius))
          / 36;
      Player2.aimMarker.setAnimation(MatchState.currentTeam.attacksRight ? 23
          : 24, true);
      setViewOffset(aimX, aimY, 0);
      Player2.aimMarker.screenX = pointerX;
      Player2.aimMarker.screenY = pendingCount;
      if (!dirty) {
        Player2.aimMarker.draw(graphics, cursorX, cursorY);
      }
    }
    // draw trajectory points
    for (k3 = 0; k3 < Player2.visibleCount; ++k3) {
      if (Player2.drawOrder[k3].category == 2
          && ((Player2.showTrajectory && autoPlay2 && Assets.controlled.info.control == 0) || dialogOpen)) {
        Player2.drawingTrajectory = true;
        ent = Player2.drawOrder[k3];
        int savedX = ent.posX;
        int savedY = ent.posY;
        int savedZ = ent.posZ;
        int savedFrame = ent.animFrame;
        int savedDelay = ent.animDelay;
        for (int point = 0; point < Player2.trajectoryLength; ++point) {
          if (Player2.trajectoryResult == 7) {
            break;
          }
          int cnt = point;
          ent.posX = Player2.trajectory[cnt * Player2.trajectoryStride];
          ent.posY = Player2.trajectory[cnt * Player2.trajectoryStride + 1];
          ent.posZ = Player2.trajectory[cnt * Player2.trajectoryStride + 2];
          if ((Player2.trajectoryResult == 9 && (Assets.controlled.flags & 2) != 0)
              || (Player2.trajectoryResult == 1 && (Assets.controlled.flags & 8) != 0)
              || (Player2.trajectoryResult == 2 && (Assets.controlled.flags & 4) != 0)
              || (Assets.target != null && (Assets.target.flags & 1) != 0)
              || dialogOpen) {
            // Points use animations numbered downward from the end of the trajectory: from 5
            // onward in the highlighted cases, from 1 onward otherwise.
            ent.setAnimation((5 + Player2.trajectoryLength - point - 1), true);
          } else {
            ent.setAnimation((1 + Player2.trajectoryLength - point - 1), true);
          }
          ent.project(cursorX, cursorY);
          if (!dirty) {
            ent.draw(graphics, cursorX, cursorY);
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
        ent.project(cursorX, cursorY);
        Player2.drawingTrajectory = false;
      }
      // dirty only suppresses drawing; entities still move and update.
      if (!dirty) {
        Player2.drawOrder[k3].draw(graphics, cursorX, cursorY);
      }
    }
    // render dialog
    if (dialogOpen) {
      if (!dirty) {
        Player2.popup.draw(graphics, cursorX, cursorY);
      }
      Player2.popup.update();
      if (Player2.popup.finished) {
        dialogOpen = false;
      }
    }
    // update entities; a fast ball is updated every few frames
    if (drawingFrame) {
      for (k3 = 0; k3 < Player2.entityCount; ++k3) {
        Player2 e2 = Player2.entities[k3];
        if (e2.category == 2) {
          int speedSum = Math.abs(e2.velX) + Math.abs(e2.velY)
              + Math.abs(e2.velZ);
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
          e2.update();
        } else if (e2.drawMode != 3) {
          e2.update();
        }
      }
    }
    endRecording();
    if (MatchState.activeMode == 101 || MatchState.activeMode == 1
        || MatchState.animateCrowd) {
      Player2.crowdImage.update();
    }
  }
  
  private static void drawCornerIcon() {
    if (MatchState.activeMode != 101
        && MatchState.activeMode != 102
        && MatchState.activeMode != 103
        && MatchState.activeMode != 9
        && (MatchState.activeMode != 1 || MatchState.phase == 0)
        && gameMode2 != 6) {
      // Drawn rotated 180 degrees (transform 3) in the bottom-right corner. This is skipped in
      // modes 101, 102, 103 and 9, in mode 1 after phase 0, and in gameMode2 6.
      graphics.drawRegion(Sprites.images[1], 70, 14, 7, 4, 3, 122, 125, 0);
      return;
    }
  }
}
