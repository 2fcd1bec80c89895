import javax.microedition.lcdui.Image;

/**
 * The match: the referee state machine (activeMode, stateStep, timer), the two sides and the
 * state the HUD reads. All static.
 *
 * activeMode: 0 live play, 1 goal, 2 kick-off, 3 goal kick, 4 corner, 5 free kick (ball over a
 * touchline), 8 penalty, 9 end of period, 101 stadium intro, 102 line-ups, 103 goal panel.
 */
public class MatchState {
    public static int activeMode = -1;
    public static int previousMode = -1;
    public static int stateStep;
    public static int timer;
    // The side taking the current kick-off, set piece or penalty; after a goal, the side that
    // conceded.
    public static int kickingSide;
    public static Team[] teams = { new Team(0), new Team(1) };
    public static Team homeTeam = teams[0];
    public static Team awayTeam = teams[1];
    // The team of the player aiming.
    public static Team currentTeam = homeTeam;
    // The side taking a goal kick.
    public static int setPieceSide;
    // Tutorial overlay: open, not closable before holdUntil, showing texts[tutorialText].
    public static boolean tutorialOpen;
    public static long holdUntil;
    public static int tutorialText;
    // Tutorial lesson 0 or 1.
    public static int lessonIndex;
    public static int loadingTextOffset;
    // Side of the last touch (-1 none), the last player to touch the ball, the last shooter.
    public static int lastTouchSide = -1;
    public static Assets lastToucher;
    public static Assets lastShooter;
    // Shoot-out: kicks taken and whether each scored.
    public static int attemptCount;
    public static boolean[] attemptResults = new boolean[10];
    // The human keeper's dive at a penalty: -1, 0 or +1.
    public static int aimSide;
    public static Assets ballPlayer;
    // The shoot-out kicker.
    public static Assets penaltyTaker;
    public static boolean showBar;
    public static boolean animateCrowd;
    public static Image overlayImage;
    public static int clockTicks;
    // Set by GameCanvas when the goal replay is over.
    public static boolean replayOver;

    // A CPU taker kicks once timer passes this.
    static int readyTime;
    // The taker of the current restart, and the keeper facing a penalty.
    static Assets taker;
    static Assets goalie;
    static int kickTime;
    static int[] penGoals = new int[2];
    static int lessonStep;
    static int lessonTicks;
    static int lessonNext;

    static {
        Assets.scorer = homeTeam.squad[10];
    }

    /** Enters situation cue now, for side, with the ball at (x, y). */
    public static void enterMode(int cue, int side, int x, int y) {
        activeMode = cue;
        previousMode = cue;
        kickingSide = side;
        stateStep = 0;
        timer = 0;
        replayOver = false;
        showBar = false;
        aimSide = 0;
        GameCanvas.resetCounters();
        Assets2 ball = Assets2.ballSprite;
        if (ball == null) {
            return;
        }
        Assets.receiver = null;
        if (cue != 1 && cue != 101) {
            Assets.ballHolder = null;
            ballPlayer = null;
            Assets2.placeBall(x, y);
        }
        Team team = teams[side];
        switch (cue) {
            case 1:
                // Everybody walks back for the kick-off while the goal is celebrated.
                kickOffTargets(side, Assets.WALK);
                break;
            case 2:
                kickOff(side);
                stateStep = 3;
                // The camera leaves the intro's pan and follows the ball again.
                GameCanvas.setCameraOnBall(true);
                if (homeTeam.score + awayTeam.score == 0) {
                    // A new match: the tutorial script starts again.
                    lessonStep = 0;
                    lessonTicks = 0;
                    lessonNext = 0;
                    lessonGoals = 0;
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                setPieceSide = side;
                timer = 199;
                Assets.chasers[0] = Assets.chasers[1] = null;
                team.formation(1, x, y, Assets.RUN);
                teams[1 - side].formation(2, x, y, Assets.RUN);
                keepBack(teams[1 - side], x, y);
                taker = cue == 3 ? team.keeper : nearest(team, x, y);
                taker.moveTo(x - team.dir() * 1280, y, Assets.RUN);
                break;
            case 8:
                penalty(side, x, y);
                break;
            case 9:
                ball.velX = ball.velY = ball.velZ = 0;
                for (int s = 0; s < 2; s++) {
                    for (int i = 0; i < 11; i++) {
                        teams[s].squad[i].place(false);
                    }
                }
                break;
            case 102:
                // The teams walk out; the camera goes with the home side.
                kickOffTargets(side, Assets.WALK);
                GameCanvas.setCameraTarget(false, homeTeam.squad[5], false);
                break;
        }
    }

    // Sends both sides towards their kick-off spots.
    static void kickOffTargets(int side, int speed) {
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                Assets player = teams[s].squad[i];
                teams[s].kickOffSpot(player, s == side);
                player.speed = speed;
            }
        }
    }

    // Kick-off: both sides in their halves, a forward of the kicking side at the ball.
    static void kickOff(int side) {
        kickOffTargets(side, 0);
        Team team = teams[side];
        taker = nearest(team, 0, 0);
        taker.targetX = -team.dir() * 1280;
        taker.targetY = 0;
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                Assets player = teams[s].squad[i];
                player.posX = player.targetX;
                player.posY = player.targetY;
                player.facing = teams[s].attacksRight ? 2 : 6;
                player.place(true);
            }
        }
    }

    // Shoot-out or penalty kick: the kicker behind the spot, the keeper on his line, the rest
    // outside the box.
    static void penalty(int side, int x, int y) {
        int sgn = x > 0 ? 1 : -1;
        if (attemptCount == 0) {
            penGoals[0] = penGoals[1] = 0;
        }
        timer = 199;
        stateStep = 1;
        Team team = teams[side];
        taker = team.squad[10 - attemptCount / 2 % 10];
        goalie = teams[1 - side].keeper;
        penaltyTaker = taker;
        currentTeam = team;
        Assets.shooter = taker;
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                Assets player = teams[s].squad[i];
                player.posX = sgn * 61440 - s * sgn * 4096;
                player.posY = (i - 5) * 6144;
                player.facing = sgn > 0 ? 2 : 6;
                player.place(true);
            }
        }
        taker.posX = x - sgn * 2560;
        taker.posY = y;
        taker.place(true);
        goalie.posX = sgn * (Assets.GOAL_X - 1024);
        goalie.posY = 0;
        goalie.facing = sgn > 0 ? 6 : 2;
        goalie.place(true);
    }

    // The outfield player of t nearest (x, y).
    static Assets nearest(Team team, int x, int y) {
        Assets best = team.squad[10];
        int bestDist = 1 << 30;
        for (int i = 1; i < 11; i++) {
            Assets player = team.squad[i];
            int d = Assets.dist(player.posX - x, player.posY - y);
            if (d < bestDist) {
                bestDist = d;
                best = player;
            }
        }
        return best;
    }

    // Opponents stand back from a set piece.
    static void keepBack(Team team, int x, int y) {
        for (int i = 0; i < 11; i++) {
            Assets player = team.squad[i];
            int dx = player.targetX - x;
            int dy = player.targetY - y;
            int d = Assets.dist(dx, dy);
            if (d < 24576) {
                if (d == 0) {
                    dx = -team.dir();
                    d = 1;
                }
                player.targetX = x + dx * 24576 / d;
                player.targetY = y + dy * 24576 / d;
            }
        }
    }

    /** One frame of the referee, before the teams' AI and the players' think(). */
    public static void tick() {
        timer++;
        if (GameCanvas.lineUpChanged) {
            takeLineUp();
        }
        if (activeMode != previousMode) {
            // GameCanvas changed the mode itself: back from the goal panel (the GOAL image is
            // not shown again), or a start straight into play.
            if (activeMode == 1 && stateStep == 2 && timer <= 100) {
                timer = 101;
            }
            previousMode = activeMode;
        }
        Assets2 ball = Assets2.ballSprite;
        if (ball == null) {
            return;
        }
        animateCrowd = activeMode == 9;
        if (GameCanvas.playMode == 6 && activeMode > 2 && activeMode < 9) {
            // GameCanvas asks the tutorial in play, goals and kick-offs; set pieces ask here.
            updateTutorial();
        }
        switch (activeMode) {
            case 0:
                livePlay(ball);
                break;
            case 1:
                if (stateStep == 0) {
                    if (timer == 15) {
                        ball.velX = ball.velY = ball.velZ = 0;
                    } else if (timer == 35) {
                        GameCanvas.resetCounters();
                    } else if (timer > 40 && timer < 100 && GameCanvas.isKeyPressed(256)) {
                        // 5 cuts the celebration short.
                        timer = 99;
                    } else if (timer >= 100 && (GameCanvas.playMode == 2 || GameCanvas.playMode == 6)) {
                        // These modes show no goal panel and no replay.
                        enterMode(2, kickingSide, 0, 0);
                    } else if (timer >= 100) {
                        GameCanvas.currentText = GameCanvas.texts[280];
                        activeMode = previousMode = 103;
                        timer = 0;
                        GameCanvas.resetCounters();
                    }
                } else if (stateStep == 2 && replayOver) {
                    enterMode(2, kickingSide, 0, 0);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                restart(ball);
                break;
            case 8:
                penaltyStep(ball);
                break;
            case 9:
                if (timer == 1) {
                    int text = 289;
                    if (GameCanvas.matchPeriod == 99 || GameCanvas.isMatchDecided()) {
                        text = 290;
                    } else if (GameCanvas.matchPeriod == 4) {
                        text = 292;
                    } else if (GameCanvas.matchPeriod >= 2) {
                        text = 291;
                    }
                    GameCanvas.currentText = GameCanvas.texts[text];
                } else if (timer == 135 || timer > 70 && timer < 135 && GameCanvas.isKeyPressed(256)) {
                    // The whistle's message, then the next period (5 skips the rest).
                    timer = 135;
                    GameCanvas.advancePhase();
                }
                break;
            case 101:
                if (timer == 1) {
                    GameCanvas.currentText = GameCanvas.texts[287];
                }
                if (timer >= 180 || timer > 20 && GameCanvas.isKeyPressed(256)) {
                    enterMode(102, kickingSide, 0, 0);
                }
                break;
            case 102:
                if (timer >= 362 || timer > 10 && GameCanvas.isKeyPressed(256)) {
                    enterMode(2, kickingSide, 0, 0);
                }
                break;
        }
    }

    // Kick-off and set pieces: banner, ticker, then the taker at the ball until he kicks.
    static void restart(Assets2 ball) {
        if (activeMode == 2) {
            if (stateStep == 3 && timer >= 40) {
                ready(ball);
            }
        } else if (stateStep == 0 && timer > 240) {
            stateStep = 3;
            GameCanvas.resetCounters();
        } else if (stateStep == 3 && timer >= 280) {
            taker.posX = taker.targetX;
            taker.posY = taker.targetY;
            taker.place(true);
            ready(ball);
        }
        if (stateStep == 4 && Assets.ballHolder != taker) {
            // The ball is played: back to live play.
            activeMode = previousMode = 0;
            stateStep = 0;
        }
    }

    static void ready(Assets2 ball) {
        stateStep = 4;
        taker.facing = Assets.facingOf(taker.owner.dir() * Assets.GOAL_X - taker.posX, -taker.posY);
        Assets.ballHolder = ballPlayer = taker;
        Assets.holdTime = 0;
        taker.dribble(ball);
        readyTime = timer + 20;
    }

    // Live play: goals and the ball leaving the pitch.
    static void livePlay(Assets2 ball) {
        int x = ball.posX;
        int y = ball.posY;
        if (x > Assets.GOAL_X || x < -Assets.GOAL_X) {
            int sgn = x > 0 ? 1 : -1;
            // The side defending this end is the one attacking the other.
            int defending = homeTeam.attacksRight == (sgn > 0) ? 1 : 0;
            if (y < Assets.POST_Y && y > -Assets.POST_Y && ball.posZ < Assets.BAR_Z) {
                goal(1 - defending);
            } else if (lastTouchSide == defending) {
                GameCanvas.countStat(1 - defending, 1);
                enterMode(4, 1 - defending, sgn * (Assets.GOAL_X - 1024), y > 0 ? Assets.TOUCH_Y - 1024 : 1024 - Assets.TOUCH_Y);
            } else {
                enterMode(3, defending, sgn * (Assets.GOAL_X - 16384), 0);
            }
        } else if (y > Assets.TOUCH_Y || y < -Assets.TOUCH_Y) {
            int side = lastTouchSide == 0 ? 1 : 0;
            GameCanvas.countStat(side, 4);
            enterMode(5, side, x > 126976 ? 126976 : x < -126976 ? -126976 : x, y > 0 ? Assets.TOUCH_Y - 1024 : 1024 - Assets.TOUCH_Y);
        }
    }

    // A goal for side s: score, record, scoreboard, then the goal situation.
    static void goal(int side) {
        Assets.scorer = lastToucher != null ? lastToucher : teams[side].squad[10];
        Assets.overlayScreen = null;
        teams[side].score++;
        GameCanvas.recordGoal(side);
        GameCanvas.drawScoreboard();
        GameCanvas.updateGoalMessage();
        enterMode(1, 1 - side, 0, 0);
    }

    // Penalty: banner, keeper's choice, kick, flight, result.
    static void penaltyStep(Assets2 ball) {
        Team kicking = teams[kickingSide];
        if (stateStep == 1 && timer > 240) {
            stateStep = 3;
            readyTime = timer + 40;
            GameCanvas.resetCounters();
        } else if (stateStep == 3) {
            if (goalie.owner.controlledBy == 0) {
                if (GameCanvas.isKeyPressed(64)) aimSide = -1;
                if (GameCanvas.isKeyPressed(4)) aimSide = 1;
            }
            if (kicking.controlledBy == 0 || timer >= readyTime) {
                stateStep = 7;
                showBar = kicking.controlledBy == 0;
                Assets.shooter = taker;
                currentTeam = kicking;
                Assets.ballHolder = ballPlayer = taker;
                taker.facing = ball.posX > 0 ? 2 : 6;
                taker.dribble(ball);
                readyTime = timer + 20;
            }
        } else if (stateStep == 7 && Assets.ballHolder != taker) {
            // The kick is struck: the keeper dives.
            stateStep = 8;
            showBar = false;
            kickTime = timer;
            int diveY = aimSide * 7680;
            if (goalie.owner.controlledBy == 1) {
                int guess = 0;
                if (ball.velX != 0) {
                    guess = ball.posY + ball.velY * (goalie.posX - ball.posX) / ball.velX;
                }
                diveY = Assets.random.nextInt(100) < GameCanvas.pickByDifficulty(35, 50, 65) ? guess
                        : (Assets.random.nextInt(3) - 1) * 7680;
            }
            goalie.moveTo(goalie.posX, diveY, Assets.RUN * 2);
        } else if (stateStep == 8) {
            boolean past = ball.posX > Assets.GOAL_X || ball.posX < -Assets.GOAL_X;
            boolean scored = past && ball.posY < Assets.POST_Y && ball.posY > -Assets.POST_Y && ball.posZ < Assets.BAR_Z;
            if (scored || past || Assets.ballHolder == goalie || timer > kickTime + 50) {
                penaltyResult(scored);
            }
        } else if (stateStep == 9 && timer >= readyTime) {
            enterMode(8, 1 - kickingSide, 105216, 256);
        }
    }

    static void penaltyResult(boolean scored) {
        if (GameCanvas.matchPeriod != 99) {
            if (scored) {
                Assets.scorer = taker;
                goal(kickingSide);
            } else {
                int goalX = goalie.owner.attacksRight ? -Assets.GOAL_X : Assets.GOAL_X;
                enterMode(3, goalie.owner.sideIndex, goalX + (goalX > 0 ? -16384 : 16384), 0);
            }
            return;
        }
        if (scored) {
            teams[kickingSide].score++;
            penGoals[kickingSide]++;
            GameCanvas.recordGoal(kickingSide);
            GameCanvas.drawScoreboard();
        }
        attemptResults[attemptCount % 10] = scored;
        attemptCount++;
        // Best of five each, then sudden death after pairs.
        int kicksA = (attemptCount + 1) / 2;
        int kicksB = attemptCount / 2;
        // Kicks each side takes in this stage: five, then one more each in sudden death.
        int round = kicksA > 5 ? kicksA : 5;
        boolean decided = penGoals[0] > penGoals[1] + round - kicksB || penGoals[1] > penGoals[0] + round - kicksA;
        if (decided) {
            enterMode(9, kickingSide, Assets2.ballSprite.posX, Assets2.ballSprite.posY);
        } else {
            stateStep = 9;
            readyTime = timer + 30;
        }
    }

    public static void reset() {
        stateStep = 0;
        replayOver = false;
        showBar = false;
        animateCrowd = false;
        aimSide = 0;
        attemptCount = 0;
        ballPlayer = null;
        penaltyTaker = null;
        currentTeam = homeTeam;
        taker = null;
        goalie = null;
        homeTeam.gauge = 0;
        awayTeam.gauge = 0;
        Assets.ballHolder = null;
        Assets.humanPlayer = null;
        Assets.shooter = null;
        Assets.passer = null;
        Assets.scorer = homeTeam.squad[10];
        Assets.overlayScreen = null;
        takeLineUp();
    }

    /** The home side's eleven on the pitch are the first eleven rows of the line-up screen. */
    static void takeLineUp() {
        for (int i = 0; i < 11; i++) {
            GameCanvas.lineupNames[i] = GameCanvas.squadNames[0][i];
        }
        GameCanvas.lineUpChanged = false;
    }

    /** True once the final whistle has handed the match back to GameCanvas. */
    public static boolean isOver() {
        return activeMode == 9 && timer > 135;
    }

    // Tutorial lessons: {text, moment} pairs (texts 233-253), shown one at a time, each at its
    // moment, never sooner than 30 ticks after the last one: ANY, LOOSE no home player has the
    // ball, HOME one has it, PASS he has just passed, NEAR he has it near the away goal, AWAY an
    // away player has it, GOAL a home goal (a goal skips to it). Lesson 2's set pieces (mode +
    // 10 * side taking it) are called from live play, and their messages come when the taker is
    // at the ball.
    static final int ANY = 0, LOOSE = -1, HOME = -2, NEAR = -3, AWAY = -4, GOAL = -5, PASS = -6;
    static final int[][][] LESSONS = {
        { { 233, ANY }, { 234, ANY }, { 235, ANY }, { 236, LOOSE }, { 237, HOME }, { 238, PASS },
          { 239, NEAR }, { 240, NEAR }, { 241, GOAL }, { 242, ANY }, { 243, AWAY }, { 244, ANY },
          { 245, GOAL } },
        { { 246, ANY }, { 247, 4 }, { 248, 4 }, { 249, 7 }, { 250, 8 }, { 251, 18 }, { 252, 5 },
          { 253, ANY } } };
    static int lessonGoals;

    /** The tutorial director (playMode 6): opens the next lesson message when due. */
    public static void updateTutorial() {
        int[][] lesson = LESSONS[lessonIndex == 1 ? 1 : 0];
        boolean goal = homeTeam.score > lessonGoals;
        lessonGoals = homeTeam.score;
        lessonTicks++;
        for (int i = lessonStep; goal && i < lesson.length; i++) {
            if (lesson[i][1] == GOAL) {
                lessonStep = i;
                break;
            }
        }
        if (lessonStep >= lesson.length) {
            return;
        }
        int when = lesson[lessonStep][1];
        boolean due = lessonTicks >= lessonNext;
        Assets holder = Assets.ballHolder;
        boolean trigger;
        if (when > 0) {
            int mode = when % 10;
            int side = when / 10;
            if (activeMode == 0 && lessonTicks >= lessonNext + 90) {
                // The lesson's set piece: at the away goal's corner, outside the box, at the
                // penalty spot, on the touchline.
                int x = mode == 4 ? Assets.GOAL_X - 1024 : mode == 7 ? 86016 : mode == 8 ? 105216 : 40960;
                int y = mode == 8 ? 256 : mode == 7 ? 16384 : Assets.TOUCH_Y - 1024;
                enterMode(mode, side, teams[side].dir() * x, y);
            }
            // At a penalty the kicker aims at step 7, the keeper dives from step 3.
            trigger = due && activeMode == mode && kickingSide == side
                    && (mode == 8 ? stateStep == (side == 0 ? 7 : 3) : stateStep == 4 && holder == taker);
        } else if (activeMode > 2 || when != GOAL && !due) {
            trigger = false;
        } else if (when == GOAL) {
            trigger = goal;
        } else if (when == ANY) {
            trigger = true;
        } else if (when == PASS) {
            trigger = Assets.passer != null && Assets.passer.owner == homeTeam;
        } else if (when == LOOSE) {
            trigger = holder == null || holder.owner != homeTeam;
        } else if (when == AWAY) {
            trigger = holder != null && holder.owner == awayTeam;
        } else {
            trigger = holder != null && holder.owner == homeTeam
                    && (when == HOME || Assets.dist(holder.posX - homeTeam.dir() * Assets.GOAL_X, holder.posY) < 40960);
        }
        if (trigger) {
            showLesson(lesson[lessonStep++][0]);
        }
    }

    static void showLesson(int text) {
        tutorialText = text;
        holdUntil = GameCanvas.gameTime + 8;
        tutorialOpen = true;
        lessonNext = lessonTicks + 30;
    }
}
