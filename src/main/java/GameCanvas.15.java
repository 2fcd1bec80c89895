import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    public static int pendingCount;
    public static int screenId = 1;
    private static Graphics graphics;
    private static boolean debugFlag = false;
    private static final boolean[] enabledSlots = { false, true, true, true, false, true, true };
    public static int screenTimer;
    private static int animIndex = 0;
    private static Image ballImage;
    private static Image buttonImage;
    private static Image chipImage;
    private static Image boardImage;
    private static int cameraAngle = 101;
    private static int frameTick;
    private static int pauseState;
    private static int difficulty = 1;
    private static int musicSetting = 1;
    private static int[] selectedCells = new int[2];
    private static int boardOffset = 0;
    private static boolean firstRun = true;
    private static boolean resumeRequested = false;
    public static int[] slotsA = new int[5];
    public static boolean exitRequested = false;
    private static boolean wasShown = false;
    public static int nextScreen;
    static short[] shortBuffer = new short[1000];
    private static boolean optionEnabled = true;
    public static int sharedValue;
    private static int keyFlags = 0;
    public static int playMode;
    public static int statusCode = 0;
    public static int statusArg = 0;
    public static int statusExtra = 0;
    private static Random random = new Random();
    public static int daysPerYear = 365;
    public static int dayIndex = 0;
    public static int countLimit = 10;
    public static int idZero = 0;
    public static int idOne = 1;
    public static int idTwo = 2;
    public static int idThree = 3;
    public static int idFour = 4;
    public static int idFive = 5;
    public static int idSix = 6;
    public static int idSeven = 7;
    public static int idEight = 8;
    public static int idNine = 9;
    public static int savedChoice;
    public static int optionIndex = 0;
    // match length in minutes for each difficulty
    private static final byte[] dialOffsets = { 3, 5, 7, 10, 20 };
    /**
     * 5 minutes in milliseconds, matching dialOffsets[1] for the default difficulty of 1.
     */
    private static int timeLimit = 300000;
    private static byte[][] cellStats = new byte[32][7];
    private static byte[] playerX = new byte[32];
    static final short[] bitMasks = { 1, 2, 4, 8, 16, 32, 64, 128, 256 };
    private static byte[] playerZ = new byte[32];
    private static int currentRound = 0;
    private static int playerTeam = 0;
    private static byte[] ballBytes = new byte[64];
    private static int resultCount = 0;
    private static byte stageCode = 0;
    private static boolean stageFlag;
    private static int teamCount = 0;
    private static int competitionType = 0;
    private static int tournamentStage = 0;
    private static int cupIndex;
    // one bit per locked team
    private static int lockMask = 0x00FFFFFF;
    private static boolean compactSave;
    private static int bonusValue = 0;
    static RecordStore recordStore = null;
    private static byte[] saveBuffer;
    private static byte[][] schedule;
    private static byte[] standings;
    private static int playerRank = 0;
    private static int lastWinIndex = 0;
    public static int progressValue = 0;
    /**
     * 236 bytes, the size of the layout written by packGameState.
     */
    private static byte[] gameSaveBuffer = new byte[236];
    private static byte[] gameSaveData = new byte[236];
    private static byte[] winRecords = new byte[14];
    private static int cheatStep;
    private static boolean cheatOn;
    private static boolean debugMenuOn;
    private static int unlockStep;
    private static boolean allUnlocked;

            private static void drawBoardPanel() {
        int offsetY = boardOffset;
        drawDivider(26, 72);
        // A value of 0 lays out 8 teams per side 16 pixels apart; 1 lays out 4 per side 32 pixels
        // apart, shifted right by 8.
        int half = tournamentStage % 2;
        for(int slot = 0; slot < 8 / (1 + half); slot++) {
            int x = 3 + 8 * half + slot * (16 + half * 16);
            int yTop = 33 + half * 6 + offsetY;
            // the player's own team blinks
            if(playerX[half * 16 + slot] != selectedCells[0] || frameTick % 10 < 5) {
                drawSmallDigit(graphics, playerZ[playerX[half * 16 + slot]], x, yTop + 25);
                drawFrame(graphics, playerZ[playerX[half * 16 + slot]], x, yTop + 25);
            }
            int yBottom = 213 - half * 6 + offsetY;
            if(playerX[half * 16 + slot + 8 / (1 + half)] != selectedCells[0] || frameTick % 10 < 5) {
                drawSmallDigit(graphics, playerZ[playerX[half * 16 + slot + 8 / (1 + half)]], x, yBottom - 30);
                drawFrame(graphics, playerZ[playerX[half * 16 + slot + 8 / (1 + half)]], x, yBottom - 30);
            }
        }
        graphics.setClip(0, 0, 130, 130);
        // bracket lines, from the outer level inwards
        for(int level = 4; level > 0; level--) {
            if(tournamentStage != 1 || level != 4) {
                for(int idx = 0; idx < 2 << level - 1; idx++) {
                    int sign = idx % 4 <= 1 ? 1 : -1;
                    int side;
                    int dir = (side = idx % 2) * 2 - 1;
                    // A line is coloured once currentRound passes 6 - level, e.g. level 4 lines
                    // after round 2.
                    if(currentRound > 6 - level) {
                        if(level == 1){
                            if (playerX[28 + side] == selectedCells[0]) {
                                graphics.setColor(0xFF4000);
                            } else {
                                graphics.setColor(0xFFFF00);
                            }
                        }else if(playerX[(4 - level) * (10 - 2 * (4 - level)) * 2 + side * bitMasks[level - 1] + idx / 2] == selectedCells[0]) {
                            graphics.setColor(0xFF4000);
                        }
                        else{
                            graphics.setColor(0xFFFF00);
                        }
                    } else {
                        graphics.setColor(0xFFFFFF);
                    }
                    // For level 4 this is idx / 2 * 16; for level 3 it is 8 + idx / 2 * 32.
                    int lineX = 8 * (bitMasks[4 - level] - 1) + idx / 2 * bitMasks[4 + (4 - level)];
                    int nextX = 8 * (bitMasks[4 - (level - 1)] - 1) + idx / 2 / 2 * bitMasks[4 + (4 - (level - 1))];
                    for(int lineNo = 0; lineNo < 2; lineNo++) {
                        graphics.drawLine(8 + lineX + lineNo * sign, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - level) * dir + 1 * dir, 8 + lineX + lineNo * sign, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - (level) + 1) * dir);
                    }
                    if(level != 1) {
                        // Colours the joining line when the team at the next level, e.g.
                        // playerX[16 + side * 4 + idx / 4] for level 4, matches this branch's
                        // team.
                        if(playerX[16 + (4 - level) * (10 - 2 * (4 - level)) + side * bitMasks[level - 2] + idx / 2 / 2] == playerX[(4 - level) * (10 - 2 * (4 - level)) * 2 + side * bitMasks[level - 1] + idx / 2] && currentRound > 6 - level + 1) {
                            if (playerX[16 + (4 - level) * (10 - 2 * (4 - level)) + side * bitMasks[level - 2] + idx / 2 / 2] == selectedCells[0]) {
                                graphics.setColor(0xFF4000);
                            }
                            else{
                                graphics.setColor(0xFFFF00);
                            }
                        } else {
                            graphics.setColor(0xFFFFFF);
                        }
                        for(int lineNo = 0; lineNo < 2; lineNo++) {
                            graphics.drawLine(8 + lineX, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - (level) + 1) * dir + lineNo * dir, 8 + nextX, 33 + offsetY + 180 * side - 35 * dir - 6 * (4 - (level) + 1) * dir + lineNo * dir);
                        }
                    }
                }
            }
        }
        int cells = compactSave ? 4 : cupIndex;
        // The clip is one 20 by 22 frame, and the strip is shifted left by cells * 20 to show
        // frame cells.
        graphics.setClip(55, 33 + (offsetY > -50 ? 38 : 0), 20, 22);
        graphics.drawImage(chipImage, 55 - cells * 20, 33 + (offsetY > -50 ? 38 : 0), 0);
    }
       
        /**
         * Bit i of lockMask is stored as byte i, 0x01 or 0x00, over 24 bytes. Loading rebuilds the
         * mask from scratch. With no record yet, the current mask is written as record 1. Any
         * error is ignored and lockMask keeps its value.
         */
        private static void accessLockInfo(boolean save) {
        try {
            byte[] bytes = new byte[24];
            recordStore = RecordStore.openRecordStore("lockinfo", true);
            if(save) {
                for(int i = 0; i < 24; i++) {
                    if((lockMask & (1 << i)) != 0x00000000) {
                        bytes[i] = 0x01;
                    } else {
                        bytes[i] = 0x00;
                    }
                }
                recordStore.setRecord(1, bytes, 0, bytes.length);
            } else {
                if(recordStore.getNumRecords() > 0) {
                    recordStore.getRecord(1, bytes, 0);
                    lockMask = 0x00000000;
                    for(int i = 0; i < 24; i++) {
                        if(bytes[i] == 0x01) {
                            lockMask = lockMask | (1 << i);
                        }
                    }
                } else {
                    for(int i = 0; i < 24; i++) {
                        if((lockMask & (1 << i)) != 0x00000000) {
                            bytes[i] = 0x01;
                        } else {
                            bytes[i] = 0x00;
                        }
                    }
                    recordStore.addRecord(bytes, 0, bytes.length);
                }
            }
            recordStore.closeRecordStore();
        } catch(Exception e) {}
    }
       /**
        * Only indices 32 to 55 map onto the mask, at bit index - 32; for example 40 tests bit 8.
        * Any other index returns false.
        */
       private static boolean isUnlocked(int index) {
        if(index >= 32 && index < 56 && (lockMask & (1 << (index - 32))) != 0x00000000) {
            return true;
        } else {
            return false;
        }
    }
       /**
        * Layout: 0-2 round, player team and team count; 3-226 are 32 rows of 7 stats; 227-258
        * playerX; 259-322 ballBytes; 323 difficulty; 324 savedChoice; 325-356 playerZ; 357
        * stageFlag; 358 stageCode. Then either a teamCount by teamCount schedule from 359, or two
        * compact bytes at 359 and 360. This writes into saveBuffer, so it only works while
        * accessRecord holds it.
        */
       private static void packState() {
        saveBuffer[0] = (byte)currentRound;
        saveBuffer[1] = (byte)playerTeam;
        saveBuffer[2] = (byte)teamCount;
        for(int i = 0; i < 32; i++) {
            System.arraycopy(cellStats[i], 0, saveBuffer, 3 + (i * 7), 7);
        }
        System.arraycopy(playerX, 0, saveBuffer, 227, 32);
        System.arraycopy(ballBytes, 0, saveBuffer, 259, 64);
        saveBuffer[323] = (byte)difficulty;
        saveBuffer[324] = (byte)savedChoice;
        for(int i = 0; i < 32; i++) {
            saveBuffer[325 + i] = playerZ[i];
        }
        if(stageFlag) {
            saveBuffer[357] = 0x01;
        } else {
            saveBuffer[357] = 0x00;
        }
        saveBuffer[358] = stageCode;
        if(competitionType == 2) {
            for(int i = 0; i < teamCount; i++) {
                System.arraycopy(schedule[i], 0, saveBuffer, 359 + (i * teamCount), teamCount);
            }
        }
        if(compactSave) {
            saveBuffer[359] = (byte)bonusValue;
            saveBuffer[360] = (byte)animIndex;
        }
    }
       private static void unpackState() {
        currentRound = saveBuffer[0];
        playerTeam = saveBuffer[1];
        selectedCells[0] = playerTeam;
        teamCount = saveBuffer[2];
        for(int i = 0; i < 32; i++) {
            System.arraycopy(saveBuffer, 3 + (i * 7), cellStats[i], 0, 7);
        }
        System.arraycopy(saveBuffer, 227, playerX, 0, 32);
        System.arraycopy(saveBuffer, 259, ballBytes, 0, 64);
        difficulty = saveBuffer[323];
        // difficulty indexes dialOffsets, so it must be 0 to 4. For example, 2 gives 7 * 60 * 1000
        // = 420000 ms.
        timeLimit = dialOffsets[difficulty] * 60 * 1000;
        savedChoice = saveBuffer[324];
        for(int i = 0; i < 32; i++) {
            playerZ[i] = saveBuffer[325 + i];
        }
        stageFlag = saveBuffer[357] == 0x01;
        stageCode = saveBuffer[358];
        if(competitionType == 2) {
            // The grid is sized from teamCount read at byte 2, so it must be allocated before the
            // rows are copied in.
            allocateGrid();
            for(int i = 0; i < teamCount; i++) {
                System.arraycopy(saveBuffer, 359 + (i * teamCount), schedule[i], 0, teamCount);
            }
        }
        if(compactSave) {
            bonusValue = saveBuffer[359];
            animIndex = saveBuffer[360];
        }
    }
       /**
        * The buffer size follows the mode: 361 bytes for compact saves, 359 for competition type
        * 1, and 1383 otherwise (359 plus a 32 by 32 schedule). competitionType and compactSave
        * must therefore be set before loading. A stored record larger than the buffer makes
        * getRecord throw.
        */
       private static void accessRecord(boolean save, String storeName) {
        try {
            if(compactSave) {
                storeName = "go2006_sav";
                saveBuffer = new byte[361];
            } else {
                if(competitionType == 1) {
                    saveBuffer = new byte[359];
                } else {
                    saveBuffer = new byte[1383];
                }
            }
            recordStore = RecordStore.openRecordStore(storeName, true);
            if(save) {
                packState();
                recordStore.setRecord(1, saveBuffer, 0, saveBuffer.length);
            } else {
                if(recordStore.getNumRecords() > 0) {
                    recordStore.getRecord(1, saveBuffer, 0);
                    unpackState();
                } else {
                    packState();
                    recordStore.addRecord(saveBuffer, 0, saveBuffer.length);
                }
            }
            recordStore.closeRecordStore();
            // Dropped after each access. packState and unpackState must not run outside this
            // method.
            saveBuffer = null;
        } catch(Exception err) {
            // Errors are only printed; on failure the loaded state may be partly applied.
            err.printStackTrace();
        }
    }
       private static void allocateGrid() {
        schedule = new byte[teamCount][teamCount];
        standings = new byte[teamCount];
    }
       /**
        * Resets only the first teamCount rows; rows beyond that keep their values.
        */
       private static void clearCounts() {
        currentRound = 0;
        for(int i = 0; i < teamCount; i++) {
            for(int j = 0; j < 7; j++) {
                cellStats[i][j] = 0x00;
            }
        }
    }

    private static void initPlayerOrder() {
        for(int i = 0; i < teamCount; i++) {
            playerZ[i] = (byte)i;
        }
    }
       // fills in the round in which each pair of teams meets
       private static void buildLatinSquare() {
        for(int i = 0; i < teamCount; i++) {
            for(int j = 0; j < teamCount; j++) {
                schedule[i][j] = 0x00;
            }
        }
        for(byte b1 = 1; b1 < teamCount; b1++) {
            schedule[0][b1] = b1;
        }
        for(byte b1 = 1; b1 < teamCount - 1; b1++) {
            for(int i = b1 + 1; i < teamCount; i++) {
                byte b2 = (byte)(schedule[b1 - 1][i] + 1);
                boolean found = false;
                while(!found) {
                    if(b2 > teamCount - 1) {
                        b2 = (byte)(b2 - (teamCount - 1));
                    }
                    boolean clash = false;
                    for(int k = 0; k < b1; k++) {
                        if(schedule[k][b1] == b2) {
                            clash = true;
                            break;
                        }
                    }
                    if(clash) {
                        b2++;
                    } else {
                        found = true;
                    }
                }
                schedule[b1][i] = b2;
            }
        }
    }
       /**
        * Each fixture takes 4 bytes, and the two team indices are stored in the first two.
        * Clearing teamCount * 2 bytes covers the teamCount / 2 fixtures of one round.
        * selectedCells[1] keeps its old value if the player's team has no fixture this round.
        */
       private static void fillBallPositions() {
        for(int i = 0; i < teamCount * 2; i++) {
            ballBytes[i] = -1;
        }
        int count = 0;
        for(byte b1 = 0; b1 < teamCount; b1++) {
            for(byte b2 = 0; b2 < teamCount; b2++) {
                if(schedule[b1][b2] == currentRound) {
                    ballBytes[4 * count] = b1;
                    ballBytes[4 * count + 1] = b2;
                    // remember the opponent of the player's team
                    if(ballBytes[count * 4] == selectedCells[0]) {
                        selectedCells[1] = ballBytes[count * 4 + 1];
                    } else if(ballBytes[count * 4 + 1] == selectedCells[0]) {
                        selectedCells[1] = ballBytes[count * 4];
                    }
                    count++;
                }
            }
        }
        loadTeam(1, playerZ[selectedCells[1]], 0);
    }
       /**
        * evaluateMove must return 1 to 3, where 3 favours team i and 1 favours team j. Column 1
        * holds points. Columns 2 to 4 count results: 3 adds to column 2 for i and column 4 for j,
        * and 1 does the reverse.
        */
       private static void countScores() {
        resultCount = 0;
        for(int i = 0; i < teamCount; i++) {
            for(int j = 0; j < teamCount; j++) {
                if(schedule[i][j] == currentRound) {
                    byte result = evaluateMove(i, j);
                    cellStats[i][5 - result]++;
                    cellStats[j][1 + result]++;
                    // 3 points for a win, 1 each for a draw
                    if(result == 3) {
                        cellStats[i][1] += 3;
                    } else if(result == 2) {
                        cellStats[i][1]++;
                        cellStats[j][1]++;
                    } else {
                        cellStats[j][1] += 3;
                    }
                }
            }
        }
        resultCount = resultCount;
    }
       /**
        * Orders team indices by points, descending, and breaks ties with the short read from stats
        * bytes 5 and 6. Needs standings from allocateGrid. playerRank is 0 for the top place.
        */
       private static void sortPlayers() {
        byte[] scores = new byte[teamCount];
        short[] keys = new short[teamCount];
        for(int i = 0; i < teamCount; i++) {
            standings[i] = (byte)i;
            scores[i] = cellStats[i][1];
            keys[i] = readShort(cellStats[i], 5);
        }
        for(int i = 0; i < teamCount; i++) {
            for(int j = i + 1; j < teamCount; j++) {
                if(scores[i] < scores[j] || scores[i] == scores[j] && keys[i] < keys[j]) {
                    short tmpScore = (short)scores[i];
                    scores[i] = scores[j];
                    scores[j] = (byte)tmpScore;
                    short tmpIndex = (short)standings[i];
                    standings[i] = standings[j];
                    standings[j] = (byte)tmpIndex;
                    short tmpKey = keys[i];
                    keys[i] = keys[j];
                    keys[j] = tmpKey;
                }
            }
        }
        for(int i = 0; i < teamCount; i++) {
            if(standings[i] == selectedCells[0]) {
                playerRank = i;
            }
        }
    }
       /**
        * Layout: 0-215 gameSaveData, 216 lastWinIndex, 217-230 seven flag and team pairs, 231
        * progressValue, 232-235 settings. When cameraAngle is 120, bytes 0-231 keep whatever the
        * buffer already holds and only the settings are refreshed.
        */
       private static void packGameState() {
        if(cameraAngle != 120) {
            for(int i = 0; i < 216; i++) {
                gameSaveBuffer[i] = gameSaveData[i];
            }
            gameSaveBuffer[216] = (byte)lastWinIndex;
            System.arraycopy(winRecords, 0, gameSaveBuffer, 217, 14);
            gameSaveBuffer[231] = (byte)progressValue;
        }
        gameSaveBuffer[232] = (byte)(optionEnabled ? 1 : 0);
        gameSaveBuffer[233] = (byte)optionIndex;
        gameSaveBuffer[234] = (byte)musicSetting;
        gameSaveBuffer[235] = (byte)(debugFlag ? 1 : 0);
    }
       private static void unpackGameState() {
        for(int i = 0; i < 216; i++) {
            gameSaveData[i] = gameSaveBuffer[i];
        }
        lastWinIndex = gameSaveBuffer[216];
        System.arraycopy(gameSaveBuffer, 217, winRecords, 0, 14);
        progressValue = gameSaveBuffer[231];
        optionEnabled = gameSaveBuffer[232] == 1;
        optionIndex = gameSaveBuffer[233];
        musicSetting = gameSaveBuffer[234];
        debugFlag = gameSaveBuffer[235] == 1;
    }
       private static void accessGame(boolean save) {
        try {
            if(save) {
                recordStore = RecordStore.openRecordStore("game_sav", true);
                packGameState();
                recordStore.setRecord(1, gameSaveBuffer, 0, gameSaveBuffer.length);
            } else {
                recordStore = RecordStore.openRecordStore("game_sav", true);
                if(recordStore.getNumRecords() > 0) {
                    recordStore.getRecord(1, gameSaveBuffer, 0);
                    unpackGameState();
                } else {
                    packGameState();
                    recordStore.addRecord(gameSaveBuffer, 0, gameSaveBuffer.length);
                }
            }
            recordStore.closeRecordStore();
        } catch(Exception e) {}
    }
       /**
        * The slot is 4 for compact saves, cupIndex for competition type 1, and otherwise 5 +
        * tournamentStage. winRecords has 7 pairs, so the slot must stay within 0 to 6. The win is
        * saved immediately.
        */
       private static void recordUnlock() {
        int index;
        if(compactSave) {
            index = 4;
        } else if(competitionType == 1) {
            index = cupIndex;
        } else {
            index = 5 + tournamentStage;
        }
        winRecords[index * 2] = 0x01;
        winRecords[index * 2 + 1] = playerZ[selectedCells[0]];
        lastWinIndex = index;
        accessGame(true);
    }
       // a fixed key sequence turns on cheat mode
       private static void updateCheatCode() {
        if(!cheatOn) {
            if(frameTick == 1) {
                cheatStep = 0;
            }
            // Keys must arrive in order, and any other key restarts the count. The count also
            // restarts when frameTick is 1. Once on, cheat mode stays on.
            if(cheatStep == 0 && isKeyPressed(1024) || cheatStep == 1 && isKeyPressed(64) || cheatStep == 2 && isKeyPressed(128) || cheatStep == 3 && isKeyPressed(32)) {
                cheatStep++;
            } else if(anyKeyPressed()) {
                cheatStep = 0;
            }
            if(cheatStep == 4) {
                cheatOn = true;
            }
        }
        if(cheatOn) {
            graphics.setClip(0, 0, 130, 130);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Cheat mode enabled", 0, 0, 0);
        }
    }
       private static void updateDebugMenu() {
        // The menu is offered only when Match.activeMode is 0 and playMode is not 2. Key 2048
        // toggles it.
        if(Match.activeMode != 0) {
            return;
        }
        if(playMode == 2) {
            return;
        }
        if(isKeyPressed(2048)) {
            debugMenuOn = !debugMenuOn;
        }
        if(debugMenuOn) {
            clearDebugArea(0);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("*: back", 0, 0, 0);
            graphics.drawString("1: power cut", 0, 15, 0);
            graphics.drawString("2: forza milan", 0, 30, 0);
            graphics.drawString("3: qiao inter", 0, 45, 0);
            if(isKeyPressed(128)) {
                nextScreen = 4;
                exitToMenu();
                debugMenuOn = false;
                return;
            }
            // Keys 1 and 2 each credit one side, reset the match and move it to phase 2.
            if(isKeyPressed(1)) {
                Match.addEntry(1, 1, 0, 0);
                Match.players[0].count++;
                resetMatch();
                recordEvent(0);
                Match.phase = 2;
                Match.ready = true;
                debugMenuOn = false;
                return;
            }
            if(isKeyPressed(2)) {
                Match.addEntry(1, 0, 0, 0);
                Match.players[1].count++;
                resetMatch();
                recordEvent(1);
                Match.phase = 2;
                Match.ready = true;
                debugMenuOn = false;
            }
        }
    }
        // a fixed key sequence unlocks every team
        private static void updateUnlockCode() {
        if(!allUnlocked) {
            if(frameTick == 1) {
                unlockStep = 0;
            }
            // Completing the sequence clears every bit of lockMask and saves it at once.
            if(unlockStep == 0 && isKeyPressed(1024) || unlockStep == 1 && isKeyPressed(128) || unlockStep == 2 && isKeyPressed(2) || unlockStep == 3 && isKeyPressed(1024)) {
                unlockStep++;
            } else if(anyKeyPressed()) {
                unlockStep = 0;
            }
            if(unlockStep == 4) {
                allUnlocked = true;
                lockMask = 0x00000000;
                accessLockInfo(true);
            }
        }
        if(allUnlocked) {
            graphics.setClip(0, 0, 130, 130);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("All team unlocked!", 0, 0, 0);
        }
    }
        protected final void hideNotify() {
        // Cleared so keys held while hidden do not stay pressed after return.
        keyFlags = 0;
        if(screenId == 4) {
            setPhase(2);
            setMode(3);
            exitRequested = true;
        } else if(screenId == 2 && screenTimer == 50) {
            setMode(52);
        }
        try {
            // Failures while stopping playback are ignored so hiding always completes.
            stopPlayer();
        } catch(Exception e) {}
    }
       protected final void showNotify() {
        wasShown = true;
        // Resume is flagged only after the first run on screen 5.
        if(screenId == 5 && !firstRun) {
            resumeRequested = true;
        }
        if((screenId == 2 && (screenTimer == 124 || screenTimer == 53 || screenId == 133)) && pauseState == 0) {
            // Set only from 0, so an existing pause state is kept.
            pauseState = 1;
        }
        if(screenId == 2 && (screenTimer == 3 || screenTimer == 52) || screenId == 9) {
            pauseState = 0;
        }
    }
    
}
