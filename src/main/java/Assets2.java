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
            Assets2 entity = category == 0 ? MatchState.teams[role / 11].squad[role % 11] : new Assets2();
            entity.category = category;
            entity.drawMode = in.readUnsignedByte();
            int flags = in.readUnsignedByte();
            entity.anchored = (flags & 1) != 0;
            entity.flipX = (flags & 2) != 0;
            entity.flipY = (flags & 4) != 0;
            entity.animSetIndex = in.readUnsignedByte();
            entity.startAnim = in.readUnsignedByte();
            entity.palette = in.readUnsignedByte();
            entity.posX = in.readInt();
            entity.posY = in.readInt();
            entity.posZ = in.readInt();
            if (entity.anchored) {
                entity.drawX = entity.posX;
                entity.drawY = entity.posY;
            }
            entities[i] = entity;
            if (category != 0) {
                switch (role) {
                    case 1: ballSprite = entity; break;
                    case 2: popup = entity; break;
                    case 3: popupSprite = entity; break;
                    case 4: aimMarker = entity; break;
                    case 5: crowdSprite = entity; break;
                    case 6: sideStripA = entity; break;
                    case 7: selectedSprite = entity; break;
                    case 8: normalSprite = entity; break;
                    case 9: arrowSprite = entity; break;
                    case 10: kitPreview = entity; break;
                    case 11: backLayer = entity; break;
                    case 12: frontLayer = entity; break;
                    case 13: shadow = entity; break;
                }
            }
        }
    }

    // Puts the ball at rest on the ground at (x, y).
    public static void placeBall(int x, int y) {
        Assets2 ball = ballSprite;
        ball.posX = x;
        ball.posY = y;
        ball.posZ = 0;
        ball.velX = 0;
        ball.velY = 0;
        ball.velZ = 0;
        shadow.posX = x;
        shadow.posY = y;
    }

    // Asked when the ball is beyond a goal line: the net of the -x goal lies towards the viewer.
    public static boolean shadowInFront() {
        return shadow.posX < 0;
    }

    public void setAnimation(int animId, boolean restart) {
        if (!restart && animId == anim) {
            return;
        }
        anim = animId;
        animFrame = 0;
        finished = false;
        byte[] steps = frames.anims[animId];
        currentFrame = steps[1] & 255;
        animDelay = steps[2] & 255;
    }

    // One animation tick; a non-looping animation holds its last step and sets finished.
    public void animate() {
        byte[] steps = frames.anims[anim];
        if (--animDelay > 0) {
            return;
        }
        int next = animFrame + 1;
        if (next * 2 + 1 >= steps.length) {
            if (steps[0] == 0) {
                finished = true;
                animDelay = 0;
                return;
            }
            next = 0;
        }
        animFrame = next;
        currentFrame = steps[next * 2 + 1] & 255;
        animDelay = steps[next * 2 + 2] & 255;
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
    static final int NET = 4096;
    static final int BOARDS = 10240;

    // One frame of flight, bounce, friction, the goal net and the boards around the pitch.
    static void move(Assets2 ball) {
        int oldX = ball.posX;
        ball.posX += ball.velX;
        ball.posY += ball.velY;
        ball.posZ += ball.velZ;
        if (ball.posZ > 0) {
            ball.velZ -= GRAVITY;
            ball.velX -= ball.velX / 64;
            ball.velY -= ball.velY / 64;
        } else {
            ball.posZ = 0;
            if (ball.velZ < -2 * GRAVITY) {
                ball.velZ = -ball.velZ / 2;
            } else {
                ball.velZ = 0;
            }
            ball.velX -= ball.velX / 16;
            ball.velY -= ball.velY / 16;
            if (ball.velX < 16 && ball.velX > -16 && ball.velY < 16 && ball.velY > -16) {
                ball.velX = 0;
                ball.velY = 0;
            }
        }
        int ax = ball.posX < 0 ? -ball.posX : ball.posX;
        int ay = ball.posY < 0 ? -ball.posY : ball.posY;
        if (ax > Assets.GOAL_X) {
            int oldAx = oldX < 0 ? -oldX : oldX;
            if (oldAx <= Assets.GOAL_X && ay < Assets.POST_Y + 512 && ay > Assets.POST_Y - 512) {
                // a post: back into the field
                ball.posX = oldX;
                ball.velX = -ball.velX / 2;
            } else if (oldAx <= Assets.GOAL_X && ay < Assets.POST_Y && ball.posZ > Assets.BAR_Z - 256 && ball.posZ < Assets.BAR_Z + 256) {
                // the crossbar
                ball.posX = oldX;
                ball.velX = -ball.velX / 2;
                ball.velZ = -ball.velZ / 2;
            } else if (ay < Assets.POST_Y && ball.posZ < Assets.BAR_Z && ax > Assets.GOAL_X + NET) {
                // in the net: held by its back
                ball.posX = ball.posX < 0 ? -(Assets.GOAL_X + NET) : Assets.GOAL_X + NET;
                ball.velX = 0;
                ball.velY = 0;
            }
        }
        if (ax > Assets.GOAL_X + BOARDS) {
            ball.posX = ball.posX < 0 ? -(Assets.GOAL_X + BOARDS) : Assets.GOAL_X + BOARDS;
            ball.velX = -ball.velX / 4;
        }
        if (ay > Assets.TOUCH_Y + BOARDS) {
            ball.posY = ball.posY < 0 ? -(Assets.TOUCH_Y + BOARDS) : Assets.TOUCH_Y + BOARDS;
            ball.velY = -ball.velY / 4;
        }
    }

    static Assets2 probe;

    // Runs the ball ahead and keeps every fourth position as a preview point.
    static void predict() {
        Assets2 ball = ballSprite;
        if (ball.velX == 0 && ball.velY == 0 && ball.velZ == 0) {
            trajectoryResult = 7;
            return;
        }
        if (probe == null) {
            probe = new Assets2();
        }
        probe.posX = ball.posX;
        probe.posY = ball.posY;
        probe.posZ = ball.posZ;
        probe.velX = ball.velX;
        probe.velY = ball.velY;
        probe.velZ = ball.velZ;
        trajectoryLength = 4;
        trajectoryResult = 0;
        for (int point = 0; point < 4; point++) {
            for (int k = 0; k < 4; k++) {
                move(probe);
            }
            trajectory[point * 3] = probe.posX;
            trajectory[point * 3 + 1] = probe.posY;
            trajectory[point * 3 + 2] = probe.posZ;
        }
    }
}
