/**
 * One side of the match: the eleven players ([0] is the keeper), the goals, the formation and
 * the tactics, and the side's per-frame AI in update().
 */
public class Team {
    public Assets[] squad = new Assets[11];
    // The same object as squad[0].
    public Assets keeper;
    // Goals this match, shoot-out goals included.
    public int score;
    // Formation index into /form.bin.
    public int formationIndex;
    // 0 human, 1 CPU.
    public int controlledBy;
    public int control;
    public int screenId;
    // True while the side attacks the +x goal; attacksLeft is its opposite.
    public boolean attacksRight;
    public boolean attacksLeft;
    // Tactics from screen 107: lineShift moves the lines up (+) or back (-), lineSpread spreads them.
    public int lineShift = -4;
    public int lineSpread = 8;
    // Ticks this side has held the ball in a row, and the ticks until control may switch again.
    public int possessionTicks;
    public int switchDelay;
    // Special-power gauge 0..110 shown on the HUD.
    public int gauge;
    // Side index: 0 home, 1 away.
    public int sideIndex;

    public Team(int side) {
        sideIndex = side;
        controlledBy = side;
        control = side;
        screenId = side;
        attacksRight = side == 0;
        attacksLeft = !attacksRight;
        for (int i = 0; i < 11; i++) {
            Assets p = squad[i] = new Assets();
            p.owner = this;
            p.teamIndex = i;
            p.palette = side;
            // A plain 4-4-2 until a /form.bin record is applied.
            p.role = i == 0 ? 0 : i < 5 ? 1 : i < 9 ? 2 : 3;
            p.column = i == 0 ? 0 : i < 9 ? (i - 1) % 4 * 5 - 8 : i * 6 - 57;
            p.homeDepth = i == 0 ? -21 : i < 5 ? -15 : i < 9 ? -6 : 3;
            p.attackDepth = p.homeDepth + (i == 0 ? 3 : 6);
            p.defendDepth = p.homeDepth - (i == 0 ? 1 : p.role == 1 ? 2 : 4);
        }
        keeper = squad[0];
    }

    /**
     * Applies formation f of /form.bin: byte 0 is the number of lines, then 6 bytes per player
     * (kind, column, home depth, depth with the ball, depth without it, line). Also names it in
     * GameCanvas.formationNames[kind], e.g. "4-4-2".
     */
    public void setFormation(int formationId) {
        formationIndex = formationId;
        byte[] data = GameCanvas.formationData;
        if (data == null || formationId < 0 || formationId >= GameCanvas.formationCount) {
            return;
        }
        int recordStart = formationId * 67;
        int[] perLine = new int[data[recordStart]];
        for (int i = 0; i < 11; i++) {
            Assets player = squad[i];
            int offset = recordStart + 1 + i * 6;
            player.role = data[offset];
            player.column = data[offset + 1];
            player.homeDepth = data[offset + 2];
            player.attackDepth = data[offset + 3];
            player.defendDepth = data[offset + 4];
            if (i > 0 && data[offset + 5] > 0 && data[offset + 5] <= perLine.length) {
                perLine[data[offset + 5] - 1]++;
            }
        }
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < perLine.length; i++) {
            name.append(i == 0 ? "" : "-").append(perLine[i]);
        }
        GameCanvas.formationNames[sideIndex] = name.toString();
    }

    // +1 when attacking the +x goal.
    int dir() {
        return attacksRight ? 1 : -1;
    }

    /**
     * The side's AI for this frame: picks the human's player, sends one player after the ball
     * and the others to their formation spots, shifted with the ball.
     */
    public void update() {
        attacksLeft = !attacksRight;
        control = controlledBy;
        screenId = controlledBy;
        Assets2 ball = Assets2.ballSprite;
        if (ball == null || MatchState.activeMode != 0) {
            return;
        }
        Assets holder = Assets.ballHolder;
        boolean attacking = holder != null && holder.owner == this;
        possessionTicks = attacking ? possessionTicks + 1 : 0;
        if (gauge > 110) {
            gauge = 110;
        }
        // The outfield player nearest where the ball will be in a few ticks.
        int bx = ball.posX + ball.velX * 4;
        int by = ball.posY + ball.velY * 4;
        Assets chaser = null;
        int best = 1 << 30;
        for (int i = 1; i < 11; i++) {
            Assets player = squad[i];
            int d = Assets.dist(player.posX - bx, player.posY - by);
            if (d < best) {
                best = d;
                chaser = player;
            }
        }
        if (controlledBy == 0) {
            Assets controlled = Assets.humanPlayer;
            if (attacking && holder.teamIndex != 0) {
                controlled = holder;
            } else if (holder == null && Assets.receiver != null && Assets.receiver.owner == this) {
                // A pass to a team mate hands him the control.
                controlled = Assets.receiver;
            } else if (controlled == null || controlled.owner != this
                    || --switchDelay <= 0 && chaser != controlled && controlled != holder
                    && Assets.dist(controlled.posX - bx, controlled.posY - by) > best + 4096) {
                controlled = chaser;
                switchDelay = 8;
            }
            if (controlled != Assets.humanPlayer) {
                // The line under the gauge names the player now under control.
                GameCanvas.drawStatusLine(GameCanvas.lineupNames[controlled.teamIndex]);
            }
            Assets.humanPlayer = controlled;
            Assets.shooter = controlled;
            MatchState.currentTeam = this;
            chaser = controlled;
        }
        int speed = controlledBy == 1 ? Assets.RUN * GameCanvas.pickByDifficulty(88, 96, 104) / 100 : Assets.RUN;
        if (holder == null && Assets.receiver != null && Assets.receiver.owner == this) {
            // The team mate a pass is meant for runs to meet it.
            chaser = Assets.receiver;
        }
        Assets.chasers[sideIndex] = attacking ? null : chaser;
        if (chaser != holder && !attacking) {
            chaser.moveTo(bx, by, speed);
        }
        formation(attacking ? 1 : holder != null ? 2 : 0, ball.posX, ball.posY, speed);
    }

    /**
     * Sends the outfield players, except the holder, the human's player and the chaser, to their
     * formation spots for the ball at (bx, by): shape 1 with the ball, 2 without, 0 loose.
     */
    void formation(int shape, int bx, int by, int speed) {
        int shift = (lineShift + 4) / 2;
        for (int i = 1; i < 11; i++) {
            Assets player = squad[i];
            if (player == Assets.ballHolder || player == Assets.chasers[sideIndex]
                    || controlledBy == 0 && player == Assets.humanPlayer && MatchState.activeMode == 0) {
                continue;
            }
            int depth = (shape == 1 ? player.attackDepth : shape == 2 ? player.defendDepth : player.homeDepth) + shift;
            int x = dir() * (depth - 10) * 4096 + bx * 5 / 8;
            int y = player.column * 8192 * (24 + lineSpread) / 32 + by / 4;
            if (x > 126976) x = 126976;
            if (x < -126976) x = -126976;
            if (y > 81920) y = 81920;
            if (y < -81920) y = -81920;
            player.moveTo(x, y, Assets.dist(x - player.posX, y - player.posY) > 16384 ? speed : Assets.WALK);
        }
    }

    // The spot of player i at a kick-off: his home depth, kept inside his own half.
    void kickOffSpot(Assets player, boolean kicking) {
        int x = dir() * (player.homeDepth - 10) * 4096;
        if (x * dir() > -6144) {
            x = -6144 * dir();
        }
        int y = player.column * 8192;
        // Outside the centre circle unless this side kicks off.
        if (!kicking && Assets.dist(x, y) < 40960) {
            x = -40960 * dir();
        }
        player.targetX = x;
        player.targetY = y;
    }
}
