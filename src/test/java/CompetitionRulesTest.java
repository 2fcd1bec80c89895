/*
 * Drives the game's cup and league routines directly through Phone's set, call and get helpers
 * instead of through the screens, after the game has started once for the whole class. Every test
 * writes the fields it needs, calls the routines in the order the game would (reset or clear, then
 * build, advance, sort or sync) and checks the arrays they fill. The shared table rows give column
 * 1 as points and columns 5 and 6 as a goal difference stored high byte first. Values persist
 * between tests, so none may rely on another's leftovers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under J19-J24: group and league tables, knockout advance, the league schedule, a
 *  league save read back. Each method sets the fields it uses. */
public class CompetitionRulesTest {
    /**
     * Fetched once and written in place; the tests expect the game to read these writes, as the
     * save test shows by checking the array after a reload.
     */
    private static byte[][] stats;

    @BeforeClass
    public static void load() {
        Phone.start();
        // Startup may take a while, so the rows are read only after the game reaches state 9, with
        // up to 60 s allowed.
        assertTrue(Phone.waitFor(() -> GameCanvas.state == 9, 60000));
        stats = (byte[][]) Phone.get("tableRows");
    }

    /**
     * Stores gd as a 16-bit value, high byte first: -300 is 0xFED4, giving 0xFE then 0xD4; values
     * outside the short range lose their upper bits.
     */
    private static void goalDifference(int slot, int gd) {
        stats[slot][5] = (byte) (gd >> 8);
        stats[slot][6] = (byte) gd;
    }

    /** The player's match: result 3/2/1 = win/draw/loss. */
    private static void played(int result, int goalsA, int goalsB) {
        // Results use 3 for a win, 2 for a draw and 1 for a loss; the goals go to the home and
        // away sides.
        Phone.set("lastResult", (byte) result);
        MatchState.homeTeam.score = goalsA;
        MatchState.awayTeam.score = goalsB;
    }

    @Test
    public void groupRankedOnPointsThenGoalDifference() {
        Phone.set("matchType", 1);
        Phone.set("teamCount", 4);
        Phone.set("divisionIndex", 0);
        Phone.call("resetCup");
        Phone.set("roundIndex", 2);
        Phone.set("userSlot", 0);
        // Slots 0 and 3 start on 4 points each; a 0-0 draw lifts both to 5, so the tie is settled
        // by goal difference, 5 against 1, putting slot 3 first.
        stats[0][1] = 4;
        goalDifference(0, 1);
        stats[3][1] = 4;
        goalDifference(3, 5);
        played(2, 0, 0); // round 2: slot 0 draws with slot 3, both on 5 points
        Phone.call("advanceCup");
        byte[] bracket = (byte[]) Phone.get("bracket");
        assertEquals("group winner: the better goal difference", 3, bracket[0]);
        assertEquals("runner-up", 0, bracket[1]);
        assertEquals("through", 0, Phone.num("knockedOut"));
    }

    @Test
    public void knockoutWinnerMovesOn() {
        // Runs a loss (1) and then a win (3), stepping over the draw because a knockout tie needs
        // a winner.
        for (int result = 1; result <= 3; result += 2) {
            Phone.set("teamCount", 16);
            Phone.call("resetCup");
            Phone.set("roundIndex", 5); // semi-finals: entries 24..27, winners to 28..29
            byte[] bracket = (byte[]) Phone.get("bracket");
            // Semi-final pairs are 5 v 9 and 1 v 2; the player is team 9, so a 2-1 win sends 9 to
            // entry 28 and a 0-1 loss sends 5. The other semi is not fixed, so either 1 or 2
            // reaches 29.
            System.arraycopy(new byte[] {5, 9, 1, 2}, 0, bracket, 24, 4);
            Phone.set("userSlot", 9);
            ((int[]) Phone.get("matchTeams"))[0] = 9;
            played(result, result == 3 ? 2 : 0, 1);
            Phone.call("advanceCup");
            assertEquals(result == 3 ? 9 : 5, bracket[28]);
            assertTrue(bracket[29] == 1 || bracket[29] == 2);
            assertEquals("out after a defeat", result == 3 ? 0 : 1, Phone.num("knockedOut"));
        }
    }

    @Test
    public void leagueEachPairMeetsOnceAndOncePerRound() {
        for (int teams = 16; teams <= 32; teams += 16) {
            Phone.set("teamCount", teams);
            Phone.call("clearLeague");
            Phone.call("buildFixtures");
            byte[][] schedule = (byte[][]) Phone.get("schedule");
            for (int team = 0; team < teams; team++) {
                boolean[] rounds = new boolean[teams];
                for (int other = 0; other < teams; other++) {
                    // Only the upper triangle is read: the pair (a, b) with a < b holds the round
                    // they meet in. Each team's rounds must be at least 1 and all different, and
                    // they must fit in an array of size teams; for 16 teams the 15 opponents fill
                    // rounds 1 to 15.
                    int round = team < other ? schedule[team][other] : schedule[other][team];
                    assertTrue(other == team || round >= 1 && !rounds[round]);
                    rounds[round] = other != team;
                }
            }
        }
    }

    @Test
    public void leagueTableOnPointsThenGoalDifference() {
        Phone.set("teamCount", 4);
        Phone.call("clearLeague");
        Phone.call("clearStandings");
        for (int i = 0; i < 4; i++) {
            // Points are 3, 6, 6 and 1; slots 1 and 2 tie on 6 and are split by goal difference,
            // +4 against -2, so the expected order is 2, 1, 0, 3.
            stats[i][1] = (byte) new int[] {3, 6, 6, 1}[i];
        }
        goalDifference(1, -2);
        goalDifference(2, 4);
        ((int[]) Phone.get("matchTeams"))[0] = 1;
        Phone.call("sortStandings");
        assertArrayEquals(new byte[] {2, 1, 0, 3}, (byte[]) Phone.get("standings"));
        // Team 1 is the player's, and it stands second, giving a zero-based rank of 1.
        assertEquals("player's place", 1, Phone.num("userRank"));
    }

    @Test
    public void leagueSaveReadBackTheSame() {
        Phone.set("matchType", 2);
        Phone.set("divisionIndex", 1);
        Phone.set("teamCount", 16);
        Phone.call("clearLeague");
        Phone.call("syncCompetition", false, "league_sav1"); // creates the slot, as screen 129 does
        Phone.call("buildFixtures");
        Phone.call("clearStandings");
        Phone.set("roundIndex", 6);
        Phone.set("userSlot", 7);
        stats[7][1] = 12;
        // -300 needs both bytes, so a save that kept only one of them would fail the read-back.
        goalDifference(7, -300);
        byte[] teams = (byte[]) Phone.get("slotTeams");
        teams[15] = 71;
        // Copied so that the expected row is a snapshot that later writes to the schedule cannot
        // change.
        byte[] row = ((byte[][]) Phone.get("schedule"))[3].clone();
        Phone.call("syncCompetition", true, "league_sav1");
        Phone.forget();
        // The league is cleared between the save and the load, so matching values can only come
        // from the stored record.
        Phone.call("clearLeague");
        Phone.call("syncCompetition", false, "league_sav1");
        assertEquals(6, Phone.num("roundIndex"));
        assertEquals(7, Phone.num("userSlot"));
        assertEquals(12, stats[7][1]);
        // Rebuilds the signed value: the low byte is masked with 0xFF so that its sign bit does
        // not spread, and the cast to short restores the sign of the high byte.
        assertEquals(-300, (short) ((stats[7][5] << 8) | (stats[7][6] & 0xFF)));
        assertEquals(71, teams[15]);
        assertArrayEquals(row, ((byte[][]) Phone.get("schedule"))[3]);
    }
}
