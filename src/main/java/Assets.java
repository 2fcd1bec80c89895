import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * A footballer: movement, control by keys, kicking, and the statics the HUD and camera read.
 * World units are 8.8 fixed point; the pitch centre is (0,0), the goal lines x = +-135168.
 */
public class Assets extends Assets2 {
    // Animation ids in the player sprite set, plus the facing 0..7 (tools/ObjectsSection.java).
    static final int ANIM_STAND = 0;
    static final int ANIM_RUN = 8;
    static final int ANIM_KICK = 16;
    static final int ANIM_SLIDE = 24;
    static final int ANIM_DIVE = 40;
    static final int ANIM_WALK = 48;

    // One step of length 256 in each facing. Facing is in screen terms (0 up-left, 1 up, ...,
    // 7 left); on this pitch's projection, up-right is +x and down-right is +y.
    static final int[] DIR_X = { 0, 181, 256, 181, 0, -181, -256, -181 };
    static final int[] DIR_Y = { -256, -181, 0, 181, 256, 181, 0, -181 };

    static final int GOAL_X = 135168;
    static final int POST_Y = 8960;
    static final int BAR_Z = 5888;
    static final int TOUCH_Y = 86016;
    // Beyond this x towards the attacked goal, the aim bar replaces the power meter.
    static final int SHOOT_X = 55808;
    static final int RUN = 1100;
    static final int WALK = 600;

    static Random random = new Random();

    public static long matchStartTick;
    public static Image backLayerImage;
    public static Assets soundOn;
    // The player of each side running for the ball.
    public static Assets[] chasers = new Assets[2];
    public static boolean[] bankData = new boolean[2];
    // The player with the ball, and how long he has had it.
    public static Assets ballHolder;
    public static int holdTime;
    public static Assets lastSeedTime;
    public static boolean nudgeBall;
    // The human-controlled player.
    public static Assets humanPlayer;
    public static Assets target;
    public static Assets selected;
    // The player aiming, and the aim bar's world y range.
    public static Assets shooter;
    public static int aimMinY = -12800;
    public static int aimMaxY = 12800;
    // Power meter.
    public static int viewLeft;
    public static int viewTop;
    public static int powerLevel;
    public static long meterEndTime;
    // Goal credit.
    public static Assets scorer;
    public static Assets overlayScreen;

    public Team owner;
    public int teamIndex;
    public int role;
    public int facing;
    // 3 while a kick is charged, 4 while a shot is charged (the aim marker stops).
    public int actionState;
    public int actionTimer;
    public int flags;
    public int counter;
    public boolean inPlay = true;
    // Speed of the aim marker while this player aims.
    public int aimSpeed = 3;
    public long lastSeen;
    // Formation cells: column, and the depth for midfielders, forwards and defenders.
    public int column;
    public int homeDepth;
    public int attackDepth;
    public int defendDepth;

    // Where the player is heading, and how fast.
    int targetX;
    int targetY;
    int speed;
    // Ticks before he may touch the ball again, and how long 5 has been held.
    int kickWait;
    int charge;
    // The last player to pass and the team mate he aimed at, until someone takes the ball.
    static Assets passer;
    static Assets receiver;

    // Per-frame ball bookkeeping, run before the referee: who holds the ball, tackles, stats.
    public static void updateHolder() {
        Assets2 ball = Assets2.ballSprite;
        if (ball == null) {
            return;
        }
        Assets holder = ballHolder;
        boolean live = MatchState.activeMode == 0 || MatchState.activeMode == 8 && MatchState.stateStep == 8;
        if (holder != null) {
            if (dist(holder.posX - ball.posX, holder.posY - ball.posY) > 4096) {
                holder = null;
            } else if (MatchState.activeMode == 0) {
                Team other = MatchState.teams[1 - holder.owner.sideIndex];
                for (int i = 1; i < 11; i++) {
                    Assets opponent = other.squad[i];
                    if (opponent.kickWait == 0 && dist(opponent.posX - ball.posX, opponent.posY - ball.posY) < 1800
                            && random.nextInt(100) < (opponent.actionState == 1 ? 45
                                    : other.controlledBy == 1 ? GameCanvas.pickByDifficulty(3, 5, 8) : 2)) {
                        holder.kickWait = 12;
                        holder.actionState = 0;
                        holder = opponent;
                        break;
                    }
                }
            }
        }
        if (holder == null && live) {
            int best = 1 << 30;
            for (int side = 0; side < 2; side++) {
                for (int i = 0; i < 11; i++) {
                    Assets player = MatchState.teams[side].squad[i];
                    int reach = i == 0 && player.inOwnBox(ball.posX, ball.posY) ? 3200 : 1800;
                    int d = dist(player.posX - ball.posX, player.posY - ball.posY);
                    if (player.kickWait == 0 && d < reach && ball.posZ < (i == 0 ? 5120 : 1800) && d < best) {
                        best = d;
                        holder = player;
                    }
                }
            }
            if (holder != null) {
                if (passer != null && passer != holder && passer.owner == holder.owner) {
                    GameCanvas.countStat(holder.owner.sideIndex, 6);
                }
                if (holder.teamIndex == 0 && MatchState.lastShooter != null && MatchState.lastShooter.owner != holder.owner) {
                    GameCanvas.countStat(holder.owner.sideIndex, 5);
                }
                passer = null;
                receiver = null;
                MatchState.lastShooter = null;
            }
        }
        if (holder != ballHolder) {
            holdTime = 0;
            if (holder != null) {
                MatchState.lastToucher = holder;
                MatchState.lastTouchSide = holder.owner.sideIndex;
            }
        }
        ballHolder = holder;
        MatchState.ballPlayer = holder;
        if (holder != null) {
            holdTime++;
            if (MatchState.activeMode == 0 && (holdTime & 3) == 0) {
                GameCanvas.countStat(0, 9);
                GameCanvas.countStat(1, 9);
                GameCanvas.countStat(holder.owner.sideIndex, 8);
            }
        }
        nudgeBall = holder != null && holder.speed > 0 && (GameCanvas.gameTime & 2) != 0;
    }

    static int dist(int dx, int dy) {
        return GameCanvas.approxDistance(dx, dy);
    }

    // +1 when the team attacks the +x goal.
    int dir() {
        return owner.attacksRight ? 1 : -1;
    }

    boolean inOwnBox(int x, int y) {
        return x * dir() < -GOAL_X + 40960 && y < 40960 && y > -40960;
    }

    boolean inShootZone() {
        return posX * dir() >= SHOOT_X;
    }

    public void place(boolean stand) {
        velX = 0;
        velY = 0;
        speed = 0;
        targetX = posX;
        targetY = posY;
        actionState = 0;
        charge = 0;
        if (stand) {
            setAnimation(ANIM_STAND + facing, true);
        }
    }

    public void clear() {
        velX = 0;
        velY = 0;
        speed = 0;
        kickWait = 0;
        charge = 0;
        actionState = 0;
        actionTimer = 0;
        busyTicks = 0;
        flags = 0;
        counter = 0;
        inPlay = true;
        palette = owner.sideIndex;
    }

    public boolean canShoot() {
        return ballHolder == this && owner.controlledBy == 0 && kickWait == 0
                && (MatchState.activeMode == 0 ? inShootZone() : MatchState.showBar);
    }

    // Heads for (x, y) at the given speed; stops once there.
    void moveTo(int x, int y, int v) {
        targetX = x;
        targetY = y;
        speed = v;
    }

    // Movement: the velocity set by think() is applied on the next frame's step.
    public void step() {
        posX += velX;
        posY += velY;
        if (posX > 143360) posX = 143360;
        if (posX < -143360) posX = -143360;
        if (posY > 102400) posY = 102400;
        if (posY < -102400) posY = -102400;
    }

    public void think() {
        Assets2 ball = Assets2.ballSprite;
        if (ball == null) {
            return;
        }
        if (kickWait > 0) {
            kickWait--;
        }
        boolean live = MatchState.activeMode == 0;
        if (this == ballHolder) {
            handleBall(ball, live);
        } else if (live && this == humanPlayer && owner.controlledBy == 0) {
            steer();
            if (GameCanvas.isKeyPressed(256)) {
                // Without the ball 5 tackles: a good chance to win it for a few ticks.
                actionState = 1;
                actionTimer = 4;
            }
        } else if (live && teamIndex == 0) {
            keepGoal(ball);
        }
        if (actionState == 1 && --actionTimer <= 0) {
            actionState = 0;
            actionTimer = 0;
        }
        // Walk towards the target, unless the keys steer.
        if (!(this == humanPlayer && owner.controlledBy == 0 && live && speed < 0)) {
            int dx = targetX - posX;
            int dy = targetY - posY;
            int d = dist(dx, dy);
            int v = speed < 0 ? -speed : speed;
            if (d < 512 || v == 0) {
                velX = 0;
                velY = 0;
                if (d < 512 && this != ballHolder) {
                    facing = facingOf(ball.posX - posX, ball.posY - posY);
                }
            } else {
                if (v > d) {
                    v = d;
                }
                velX = dx * v / d;
                velY = dy * v / d;
                facing = facingOf(dx, dy);
            }
        }
        if (this == ballHolder) {
            dribble(ball);
        }
        int anim = ANIM_STAND;
        if (kickWait > 6) {
            anim = ANIM_KICK;
        } else if (actionState == 1) {
            anim = ANIM_SLIDE;
        } else if (teamIndex == 0 && speed > RUN * 3 / 2) {
            anim = ANIM_DIVE;
        } else if (velX != 0 || velY != 0) {
            anim = speed > 0 && speed <= WALK ? ANIM_WALK : ANIM_RUN;
        }
        // The side frames face right.
        flipX = facing == 0 || facing >= 5;
        setAnimation(anim + facing, false);
    }

    // The human's keys: 2/4/6/8 and 1/3/7/9 run in that screen direction.
    void steer() {
        int keys = 0;
        for (int bit = 0; bit < 8; bit++) {
            if (GameCanvas.isKeyHeld(1 << bit)) {
                keys = bit + 1;
            }
        }
        if (keys == 0) {
            speed = -1;
            velX = 0;
            velY = 0;
            return;
        }
        facing = keys % 8;
        int v = this == ballHolder ? RUN * 9 / 10 : RUN;
        velX = DIR_X[facing] * v >> 8;
        velY = DIR_Y[facing] * v >> 8;
        speed = -v;
    }

    // The player with the ball: the human charges and releases 5, the CPU decides.
    void handleBall(Assets2 ball, boolean live) {
        boolean human = owner.controlledBy == 0 && (this == humanPlayer || !live);
        boolean mayKick = live || MatchState.stateStep == 4 || MatchState.stateStep == 7;
        if (human) {
            if (live && actionState < 3) {
                steer();
            } else if (!live) {
                // At a set piece the taker turns on the spot.
                for (int bit = 0; bit < 8; bit++) {
                    if (GameCanvas.isKeyPressed(1 << bit)) {
                        facing = (bit + 1) % 8;
                    }
                }
                speed = 0;
            }
            if (!mayKick || kickWait > 0) {
                return;
            }
            if (actionState < 3 && GameCanvas.isKeyPressed(256)) {
                actionState = canShoot() ? 4 : 3;
                charge = 0;
            }
            if (actionState >= 3) {
                speed = 0;
                velX = 0;
                velY = 0;
                charge++;
                powerLevel = charge > 12 ? 12 : charge;
                if (!GameCanvas.isKeyHeld(256) || charge >= 16) {
                    if (actionState == 4) {
                        int aimY = aimMinY + (aimMaxY - aimMinY) * (GameCanvas.aimMarkerX - GameCanvas.aimBarX) / 36;
                        shoot(aimY, powerLevel);
                    } else if (powerLevel < 5) {
                        pass(facing);
                    } else {
                        kickTowards(posX + DIR_X[facing] * 160, posY + DIR_Y[facing] * 160, 2400 + powerLevel * 150, 200 + powerLevel * 25);
                    }
                    meterEndTime = GameCanvas.gameTime + 10;
                }
            }
            return;
        }
        if (!mayKick || kickWait > 0) {
            speed = 0;
            return;
        }
        if (!live) {
            // CPU set piece: a pass once the referee is ready, or a shot at a penalty.
            if (MatchState.timer > MatchState.readyTime) {
                if (MatchState.activeMode == 8) {
                    int spread = GameCanvas.pickByDifficulty(9000, 7500, 6000);
                    shoot(random.nextInt(2 * spread) - spread, 8);
                } else {
                    pass(-1);
                }
            }
            return;
        }
        int goalX = dir() * GOAL_X;
        if (teamIndex == 0) {
            // The keeper holds it a moment, then clears it upfield.
            speed = 0;
            if (holdTime > 20) {
                if (random.nextInt(2) == 0) {
                    pass(-1);
                } else {
                    kickTowards(dir() * 40960, random.nextInt(60000) - 30000, 4000, 500);
                }
            }
            return;
        }
        int toGoal = dist(goalX - posX, -posY);
        if (toGoal < GameCanvas.pickByDifficulty(36000, 42000, 50000) && holdTime > 3) {
            int spread = GameCanvas.pickByDifficulty(10000, 8000, 6500);
            shoot(random.nextInt(2 * spread) - spread, 6 + random.nextInt(7));
            return;
        }
        Assets near = nearestOpponent();
        int nearDist = near == null ? 1 << 30 : dist(near.posX - posX, near.posY - posY);
        if (holdTime > 6 && (nearDist < 5000 && random.nextInt(4) == 0 || holdTime > 60)) {
            pass(-1);
            return;
        }
        moveTo(goalX, posY * 3 / 4, RUN * GameCanvas.pickByDifficulty(80, 88, 96) / 100);
    }

    // Keeps the ball at the holder's feet; the ball's own tick adds the same step as his.
    void dribble(Assets2 ball) {
        ball.posX = posX + DIR_X[facing] * 5;
        ball.posY = posY + DIR_Y[facing] * 5;
        ball.posZ = 0;
        ball.velX = velX;
        ball.velY = velY;
        ball.velZ = 0;
    }

    // The keeper off the ball: between ball and goal, and out for a loose ball near him.
    void keepGoal(Assets2 ball) {
        int goalX = -dir() * GOAL_X;
        if (ballHolder == null && inOwnBox(ball.posX, ball.posY)
                && (ball.velX < 0 ? -ball.velX : ball.velX) + (ball.velY < 0 ? -ball.velY : ball.velY) < 1500) {
            moveTo(ball.posX, ball.posY, RUN);
            return;
        }
        int y = ball.posY / 4;
        int v = RUN;
        // A ball flying at the goal: move across to where it will cross the line, as fast as the
        // difficulty lets him, so that a shot near a post can beat him.
        if (ballHolder == null && ball.velX * dir() < -1000) {
            int lineTicks = (goalX - ball.posX) / ball.velX;
            if (lineTicks > 0 && lineTicks < 60) {
                y = ball.posY + ball.velY * lineTicks;
                v = RUN * (owner.controlledBy == 1 ? GameCanvas.pickByDifficulty(45, 55, 65) : 55) / 100;
            }
        }
        if (y > 8000) y = 8000;
        if (y < -8000) y = -8000;
        moveTo(goalX + dir() * 3072, y, v);
    }

    Assets nearestOpponent() {
        Team other = MatchState.teams[1 - owner.sideIndex];
        Assets best = null;
        int bestDist = 1 << 30;
        for (int i = 0; i < 11; i++) {
            Assets opponent = other.squad[i];
            int d = dist(opponent.posX - posX, opponent.posY - posY);
            if (d < bestDist) {
                bestDist = d;
                best = opponent;
            }
        }
        return best;
    }

    // Passes to the best placed team mate; with a facing, only one roughly in that direction.
    void pass(int face) {
        Assets best = null;
        int bestScore = -(1 << 30);
        for (int i = 1; i < 11; i++) {
            Assets mate = owner.squad[i];
            if (mate == this) {
                continue;
            }
            int dx = mate.posX - posX;
            int dy = mate.posY - posY;
            int d = dist(dx, dy);
            if (d < 4096 || d > 90000) {
                continue;
            }
            if (face >= 0 && (dx * DIR_X[face] + dy * DIR_Y[face]) / 256 < d / 2) {
                continue;
            }
            Assets opponent = mate.nearestOpponent();
            int free = opponent == null ? 20000 : dist(opponent.posX - mate.posX, opponent.posY - mate.posY);
            int score = dx * dir() / 2 - d / 3 + (free > 20000 ? 20000 : free);
            if (score > bestScore) {
                bestScore = score;
                best = mate;
            }
        }
        GameCanvas.countStat(owner.sideIndex, 7);
        receiver = best;
        if (best == null) {
            int kickFacing = face >= 0 ? face : facing;
            kickTowards(posX + DIR_X[kickFacing] * 100, posY + DIR_Y[kickFacing] * 100, 2600, 0);
        } else {
            int d = dist(best.posX - posX, best.posY - posY);
            int kickSpeed = d / 16 + 300;
            kickTowards(best.posX + best.velX * 6, best.posY + best.velY * 6, kickSpeed > 5000 ? 5000 : kickSpeed, d > 50000 ? 400 : 0);
        }
        passer = this;
        owner.gauge += 4;
    }

    // Shoots at the goal this side attacks, at height y on the goal line.
    void shoot(int y, int power) {
        int goalX = dir() * GOAL_X;
        if (MatchState.activeMode == 8) {
            goalX = posX > 0 ? GOAL_X : -GOAL_X;
        }
        GameCanvas.countStat(owner.sideIndex, 0);
        kickTowards(goalX, y, 5200 + power * 200, 250 + power * 40);
        MatchState.lastShooter = this;
        receiver = null;
        owner.gauge += 10;
    }

    void kickTowards(int x, int y, int kickSpeed, int lift) {
        Assets2 ball = Assets2.ballSprite;
        int dx = x - ball.posX;
        int dy = y - ball.posY;
        int d = dist(dx, dy);
        if (d == 0) {
            d = 1;
        }
        ball.velX = (int) ((long) dx * kickSpeed / d);
        ball.velY = (int) ((long) dy * kickSpeed / d);
        ball.velZ = lift;
        ball.posZ = 1;
        facing = facingOf(dx, dy);
        kickWait = 10;
        actionState = 0;
        charge = 0;
        speed = 0;
        if (ballHolder == this) {
            ballHolder = null;
            MatchState.ballPlayer = null;
        }
        MatchState.lastToucher = this;
        MatchState.lastTouchSide = owner.sideIndex;
        if (owner.gauge > 110) {
            owner.gauge = 110;
        }
    }

    // Nearest of the eight facings for a world direction.
    static int facingOf(int dx, int dy) {
        int ax = dx < 0 ? -dx : dx;
        int ay = dy < 0 ? -dy : dy;
        if (ax > ay * 5 / 2) {
            return dx > 0 ? 2 : 6;
        }
        if (ay > ax * 5 / 2) {
            return dy > 0 ? 4 : 0;
        }
        return dx > 0 ? (dy > 0 ? 3 : 1) : (dy > 0 ? 5 : 7);
    }
}
