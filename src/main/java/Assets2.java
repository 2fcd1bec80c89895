import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Anything drawn in the world or on the HUD: position, animation, draw and update. The statics
 * hold every object read from /o.bin and the named ones the game reaches directly.
 *
 * World positions are 8.8 fixed point (see GameCanvas.toScreen); drawX/drawY are map pixels.
 * An anchored object keeps the drawX/drawY it was given, and project() only tests visibility.
 *
 * The records (written by tools/ObjectsSection.java) give, in this order: entities 0..10 the home
 * players and 11..21 the away players (the Assets objects of MatchState.teams[side].squad,
 * palette = side), 22 the ball, 23 its shadow, 24/25 the goals at -x/+x, then the crowd flash,
 * sideStripA, popup, popupSprite, aimMarker, selectedSprite, normalSprite, arrowSprite,
 * kitPreview, backLayer and frontLayer.
 */
public class Assets2 {
    public static Assets2[] entities;
    public static int entityCount;
    // Filled by GameCanvas each frame, sorted by drawY.
    public static Assets2[] drawOrder;
    public static int visibleCount;

    // The ball, and its shadow (not drawn by itself: it paints the shadow and then the ball).
    public static Assets2 ballSprite;
    public static Assets2 shadow;
    // Map point where the ball is drawn, raised by its height.
    public static int ballDrawX;
    public static int ballDrawY;

    // HUD marker: aim side (anims 23/24) and target cross (anim 10).
    public static Assets2 aimMarker;
    // Dialog popup (HUD anim 11) and goal banner (HUD anim 12). Whoever sets
    // GameCanvas.dialogOpen/popupShown restarts them with setAnimation(.., true); popup also needs
    // its drawX/drawY in map pixels.
    public static Assets2 popup;
    public static Assets2 popupSprite;
    public static Assets2 crowdSprite;
    public static Assets2 sideStripA;
    public static Assets2 selectedSprite;
    public static Assets2 normalSprite;
    public static Assets2 arrowSprite;
    // The player shown in both kits on the kit-choice screen.
    public static Assets2 kitPreview;
    // Full images drawn over the pitch at their map position.
    public static Assets2 backLayer;
    public static Assets2 frontLayer;

    // Preview of the ball's flight, filled by tick() while showTrajectory is set: point p is
    // trajectory[p * stride .. + 2]. Result 7 draws nothing.
    public static boolean showTrajectory;
    public static boolean drawingTrajectory;
    public static int trajectoryLength;
    public static int trajectoryResult = 7;
    public static int trajectoryStride = 3;
    public static int[] trajectory = new int[4 * 3];

    // HUD target cross at world (markerX, markerY) while frameTick is 1 or 10.
    public static int frameTick;
    public static boolean markerHidden;
    public static int markerX;
    public static int markerY;

    public int posX;
    public int posY;
    public int posZ;
    public int velX;
    public int velY;
    public int velZ;
    public int drawX;
    public int drawY;
    // 3: drawn by GameCanvas itself; 2: drawn behind all sorted sprites; else depth sorted.
    public int drawMode;
    public boolean visible;
    // 0 footballer, 2 ball, 3 goal.
    public int category;
    public int busyTicks;
    public int animFrame;
    public int animDelay;
    public int currentFrame;
    public Player2 frames;
    public int animSetIndex;
    public int startAnim;
    public boolean flipX;
    public boolean flipY;
    public boolean overlay;
    public boolean finished;
    public int palette;
    public boolean anchored;
    public int anim = -1;

    public static void readAssets(DataInputStream in) throws IOException {
        entityCount = in.readUnsignedShort();
        entities = new Assets2[entityCount];
        drawOrder = new Assets2[entityCount];
        for (int i = 0; i < entityCount; i++) {
            int role = in.readUnsignedByte();
            int category = in.readUnsignedByte();
            Assets2 e = category == 0 ? MatchState.teams[role / 11].squad[role % 11] : new Assets2();
            e.category = category;
            e.drawMode = in.readUnsignedByte();
            int flags = in.readUnsignedByte();
            e.anchored = (flags & 1) != 0;
            e.flipX = (flags & 2) != 0;
            e.flipY = (flags & 4) != 0;
            e.animSetIndex = in.readUnsignedByte();
            e.startAnim = in.readUnsignedByte();
            e.palette = in.readUnsignedByte();
            e.posX = in.readInt();
            e.posY = in.readInt();
            e.posZ = in.readInt();
            if (e.anchored) {
                e.drawX = e.posX;
                e.drawY = e.posY;
            }
            entities[i] = e;
            if (category != 0) {
                switch (role) {
                    case 1: ballSprite = e; break;
                    case 2: popup = e; break;
                    case 3: popupSprite = e; break;
                    case 4: aimMarker = e; break;
                    case 5: crowdSprite = e; break;
                    case 6: sideStripA = e; break;
                    case 7: selectedSprite = e; break;
                    case 8: normalSprite = e; break;
                    case 9: arrowSprite = e; break;
                    case 10: kitPreview = e; break;
                    case 11: backLayer = e; break;
                    case 12: frontLayer = e; break;
                    case 13: shadow = e; break;
                }
            }
        }
    }

    // Puts the ball at rest on the ground at (x, y).
    public static void placeBall(int x, int y) {
        Assets2 b = ballSprite;
        b.posX = x;
        b.posY = y;
        b.posZ = 0;
        b.velX = 0;
        b.velY = 0;
        b.velZ = 0;
        shadow.posX = x;
        shadow.posY = y;
    }

    // Asked when the ball is beyond a goal line: the net of the -x goal lies towards the viewer.
    public static boolean shadowInFront() {
        return shadow.posX < 0;
    }

    public void setAnimation(int a, boolean restart) {
        if (!restart && a == anim) {
            return;
        }
        anim = a;
        animFrame = 0;
        finished = false;
        byte[] s = frames.anims[a];
        currentFrame = s[1] & 255;
        animDelay = s[2] & 255;
    }

    // One animation tick; a non-looping animation holds its last step and sets finished.
    public void animate() {
        byte[] s = frames.anims[anim];
        if (--animDelay > 0) {
            return;
        }
        int next = animFrame + 1;
        if (next * 2 + 1 >= s.length) {
            if (s[0] == 0) {
                finished = true;
                animDelay = 0;
                return;
            }
            next = 0;
        }
        animFrame = next;
        currentFrame = s[next * 2 + 1] & 255;
        animDelay = s[next * 2 + 2] & 255;
    }

    public void project(int camX, int camY) {
        if (!anchored) {
            GameCanvas.toScreen(posX, posY, category == 2 ? 0 : posZ);
            drawX = GameCanvas.projectedX;
            drawY = GameCanvas.projectedY;
            if (category == 2) {
                // The shadow gets the ground point, the ball is drawn at the raised one.
                GameCanvas.toScreen(posX, posY, posZ);
                if (drawingTrajectory) {
                    drawX = GameCanvas.projectedX;
                    drawY = GameCanvas.projectedY;
                } else {
                    ballDrawX = GameCanvas.projectedX;
                    ballDrawY = GameCanvas.projectedY;
                }
            }
        }
        visible = drawX > camX - 40 && drawX < camX + 170 && drawY > camY - 10 && drawY < camY + 170;
    }

    public void draw(Graphics g, int camX, int camY) {
        if (this == shadow || (this == ballSprite && !drawingTrajectory)) {
            shadow.paint(g, camX, camY);
            ballSprite.paint(g, camX, camY);
        } else {
            paint(g, camX, camY);
        }
    }

    // Draws the current frame and records it for the replay.
    final void paint(Graphics g, int camX, int camY) {
        int x = drawX - camX;
        int y = drawY - camY;
        frames.drawFrame(g, x, y, flipX, flipY, currentFrame, palette);
        if (!drawingTrajectory && !overlay) {
            GameCanvas.recordSprite(frames.index, x, y, flipX, flipY, currentFrame, palette);
        }
    }

    // Layers: the image at this object's map position.
    public void draw(Graphics g, int camX, int camY, Image image) {
        if (image != null) {
            g.drawImage(image, drawX - camX, drawY - camY, Graphics.TOP | Graphics.LEFT);
        }
    }

    // Moves by the velocity; the ball moves in tick() instead.
    public void step() {
        if (category != 2) {
            posX += velX;
            posY += velY;
        }
    }

    // Ball physics, once per frame.
    public void tick() {
        move(this);
        shadow.posX = posX;
        shadow.posY = posY;
        if (showTrajectory) {
            predict();
        }
    }

    static final int GRAVITY = 40;
    static final int GOAL_LINE = 135168;
    static final int TOUCHLINE = 86016;
    static final int POST = 8960;
    static final int CROSSBAR = 5888;
    static final int NET = 4096;
    static final int BOARDS = 10240;

    // One frame of flight, bounce, friction, the goal net and the boards around the pitch.
    static void move(Assets2 b) {
        int oldX = b.posX;
        b.posX += b.velX;
        b.posY += b.velY;
        b.posZ += b.velZ;
        if (b.posZ > 0) {
            b.velZ -= GRAVITY;
            b.velX -= b.velX / 64;
            b.velY -= b.velY / 64;
        } else {
            b.posZ = 0;
            if (b.velZ < -2 * GRAVITY) {
                b.velZ = -b.velZ / 2;
            } else {
                b.velZ = 0;
            }
            b.velX -= b.velX / 16;
            b.velY -= b.velY / 16;
            if (b.velX < 16 && b.velX > -16 && b.velY < 16 && b.velY > -16) {
                b.velX = 0;
                b.velY = 0;
            }
        }
        int ax = b.posX < 0 ? -b.posX : b.posX;
        int ay = b.posY < 0 ? -b.posY : b.posY;
        if (ax > GOAL_LINE) {
            int oldAx = oldX < 0 ? -oldX : oldX;
            if (oldAx <= GOAL_LINE && ay < POST + 512 && ay > POST - 512) {
                // a post: back into the field
                b.posX = oldX;
                b.velX = -b.velX / 2;
            } else if (oldAx <= GOAL_LINE && ay < POST && b.posZ > CROSSBAR - 256 && b.posZ < CROSSBAR + 256) {
                // the crossbar
                b.posX = oldX;
                b.velX = -b.velX / 2;
                b.velZ = -b.velZ / 2;
            } else if (ay < POST && b.posZ < CROSSBAR && ax > GOAL_LINE + NET) {
                // in the net: held by its back
                b.posX = b.posX < 0 ? -(GOAL_LINE + NET) : GOAL_LINE + NET;
                b.velX = 0;
                b.velY = 0;
            }
        }
        if (ax > GOAL_LINE + BOARDS) {
            b.posX = b.posX < 0 ? -(GOAL_LINE + BOARDS) : GOAL_LINE + BOARDS;
            b.velX = -b.velX / 4;
        }
        if (ay > TOUCHLINE + BOARDS) {
            b.posY = b.posY < 0 ? -(TOUCHLINE + BOARDS) : TOUCHLINE + BOARDS;
            b.velY = -b.velY / 4;
        }
    }

    static Assets2 probe;

    // Runs the ball ahead and keeps every fourth position as a preview point.
    static void predict() {
        Assets2 b = ballSprite;
        if (b.velX == 0 && b.velY == 0 && b.velZ == 0) {
            trajectoryResult = 7;
            return;
        }
        if (probe == null) {
            probe = new Assets2();
        }
        probe.posX = b.posX;
        probe.posY = b.posY;
        probe.posZ = b.posZ;
        probe.velX = b.velX;
        probe.velY = b.velY;
        probe.velZ = b.velZ;
        trajectoryLength = 4;
        trajectoryResult = 0;
        for (int p = 0; p < 4; p++) {
            for (int k = 0; k < 4; k++) {
                move(probe);
            }
            trajectory[p * 3] = probe.posX;
            trajectory[p * 3 + 1] = probe.posY;
            trajectory[p * 3 + 2] = probe.posZ;
        }
    }
}
