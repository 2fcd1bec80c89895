import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animation set read from /o.bin: frames made of coloured boxes or sheet regions, and
 * animations of (frame, delay) steps. Also holds the two kits the frames are coloured with.
 */
public class Player2 {
    public static Player2[] animSets;
    // Sheets: [1] the HUD sheet (made by reset()), [3] /goal_new.png (loaded by GameCanvas).
    public static Image[] sheets = new Image[4];
    // The sheet cache: release() drops the sheets made here, reset() makes them again.
    public static Player2 sheetCache = new Player2();
    // Colour table, 32 entries per colour number; entry 4 is the colour as 0x0RGB.
    public static short[] colorTable = new short[16 * 32];
    // Colour numbers of shirt, shorts and socks for palette 0 (home) and 1 (away).
    static int[][] kits = new int[2][3];

    static {
        // 0 white 1 black 2 red 3 blue 4 green 5 yellow 6 orange 7 sky blue 8 purple 9 maroon
        // 10 navy 11 grey 12 skin 13 hair 14 shadow 15 light yellow
        short[] rgb = {0xFFF, 0x000, 0xD22, 0x24C, 0x2A3, 0xEE2, 0xF82, 0x8CF, 0x83A, 0x813,
                0x226, 0x888, 0xFCA, 0x531, 0x131, 0xFF8};
        for (int i = 0; i < 16; i++) {
            colorTable[i * 32 + 4] = rgb[i];
        }
    }

    public int index;
    // Per frame, 7 bytes per box: x, y (from the hotspot), w, h, colour, sheet x, sheet y.
    // Colour 0..15 is a colour number, 16..18 the kit's shirt/shorts/socks, 32 + k sheet k.
    byte[][] boxes;
    // Per animation: loop flag, then frame and delay of each step.
    byte[][] anims;

    public void readPlayer(DataInputStream in) throws IOException {
        boxes = new byte[in.readUnsignedByte()][];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new byte[in.readUnsignedByte() * 7];
            in.readFully(boxes[i]);
        }
        anims = new byte[in.readUnsignedByte()][];
        for (int i = 0; i < anims.length; i++) {
            int loop = in.readUnsignedByte();
            anims[i] = new byte[1 + in.readUnsignedByte() * 2];
            anims[i][0] = (byte) loop;
            in.readFully(anims[i], 1, anims[i].length - 1);
        }
    }

    // Paints frame with its hotspot at (x, y); flips mirror about the hotspot.
    public void drawFrame(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame, int palette) {
        if (frame < 0 || frame >= boxes.length) {
            return;
        }
        byte[] frameBoxes = boxes[frame];
        int[] kit = kits[palette & 1];
        for (int i = 0; i < frameBoxes.length; i += 7) {
            int w = frameBoxes[i + 2] & 255;
            int h = frameBoxes[i + 3] & 255;
            int px = flipX ? x - frameBoxes[i] - w : x + frameBoxes[i];
            int py = flipY ? y - frameBoxes[i + 1] - h : y + frameBoxes[i + 1];
            int colorCode = frameBoxes[i + 4];
            if (colorCode >= 32) {
                Image sheet = sheets[colorCode - 32];
                if (sheet != null) {
                    g.drawRegion(sheet, frameBoxes[i + 5] & 255, frameBoxes[i + 6] & 255, w, h, tileFlags(flipX, flipY),
                            px, py, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.setColor(GameCanvas.expandColor4(colorTable[(colorCode >= 16 ? kit[colorCode - 16] : colorCode) * 32 + 4]));
                g.fillRect(px, py, w, h);
            }
        }
    }

    public void draw(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame, int palette) {
        drawFrame(g, x, y, flipX, flipY, frame, palette);
    }

    public void release() {
        sheets[1] = null;
    }

    // The HUD sheet is a blank placeholder; GameCanvas draws its corner icon from (70, 14).
    public void reset() {
        sheets[1] = Image.createImage(77, 18);
        Graphics g = sheets[1].getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 77, 18);
    }

    // Sets the kit drawn with palette side. Every style takes its three colour numbers as they
    // are (style -3 passes 0, white).
    public static void reset(int side, int style, int shirt, int shorts, int socks) {
        kits[side][0] = shirt & 15;
        kits[side][1] = shorts & 15;
        kits[side][2] = socks & 15;
    }

    // drawRegion transform for mirrored (h) and/or flipped (v) drawing; 0 when neither.
    public static int tileFlags(boolean flipX, boolean flipY) {
        return (flipX ? 2 : 0) | (flipY ? 1 : 0);
    }
}
