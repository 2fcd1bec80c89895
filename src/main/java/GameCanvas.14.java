import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {

	public static int currentTime;
	public static int screenId = 1;
	private static Graphics g;
	public static String[] texts;
	public static boolean dirty = false;
	public static int baseTime;
	private static Image offscreenImage;
	private static Image titleImage;
	private static Image panelImage;
	private static int frame;
	private static int tableIndex;
	private static int[] inputCandidates = new int[2];
	private static final String version = RealFootball.instance.getAppProperty("MIDlet-Version");
	public static int[] polyX = new int[5];
	static short[] shortTable = new short[1000];
	static final boolean[] optionFlags = { true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, false, true };
	public static int bufferCount;
	public static int pendingCount;
	public static int gameMode2;
	public static int menuCursor;
	public static int scrollOffset;
	public static int pendingAction = 0;
	private static Random random = new Random();
	static byte[] recordData;
	private static boolean autoSave = true;
	private static Player[] players;
	private static int currentTrack;
	static byte[][] eventTable;
	public static int lastIndex;
	// per team: [0] strength, [1] points, [2] wins, [3] draws, [4] losses, [5..6] goal difference
	private static byte[][] cellStats = new byte[32][7];
	private static byte[] playerX = new byte[32];
	private static final byte[] PLAYER_Y = { 0, 16, 24, 28, 30 };
	private static byte[] playerZ = new byte[32];
	private static byte[] slotPool = new byte[56];
	private static int guessCount = 0;
	private static int activeSlot = 0;
	// four bytes per match: first team, second team, first team goals, second team goals
	private static byte[] historyRows = new byte[64];
	private static int moveCount = 0;
	private static byte defaultResult = 0;
	private static boolean finished;
	private static int listSize = 0;
	private static int matchType = 0;
	private static int divisionIndex = 0;
	private static int variant2;
	private static boolean finalMode;
	private static int bonusFlag = 0;

	/**
	 * Nothing plays while dirty is set on screen 6, for an out-of-range index, while autoSave is
	 * false, or for track 7.
	 */
	public static final void playTrack(int track) {
		if (GameCanvas.dirty && screenId == 6) {
			return;
		}

		if (track < 0 || track >= players.length) {
			return;
		}

		if (!autoSave) return;

		if (track == 7) {
			return;
		}

		// The current player is always released first. Tracks below 8 are then rebuilt from
		// eventTable: 0 and 1 as WAV, 2 to 6 as MIDI.
		try {
			stopPlayer();
			if (track < 8) {
				InputStream is;
				if (track < 2) {
					is = new ByteArrayInputStream(eventTable[track]);
					players[track] = Manager.createPlayer(is, "audio/x-wav");
				} else {
					is = new ByteArrayInputStream(eventTable[track]);
					players[track] = Manager.createPlayer(is, "audio/midi");
				}
				players[track].realize();
				is.close();
			}
			// 400 is Player.STARTED. stopPlayer has just dropped the current player, so a freshly
			// realized track passes this test even when it is already the current track.
			if ((players[track] != null) && ((currentTrack != track) && (track != 7 || 8 != currentTrack)
					|| players[currentTrack] == null || players[currentTrack].getState() != 400)) {
				currentTrack = track;
				players[currentTrack].start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping moves the player to PREFETCHED (300), which can then be deallocated. Clearing the
	 * slot makes the next call on this track rebuild it.
	 */
	private static void stopPlayer() throws Exception {
		if (players[currentTrack] == null) {
			return;
		}

		if (players[currentTrack].getState() == 400) {
			players[currentTrack].stop();
		}
		if (players[currentTrack].getState() == 300) {
			players[currentTrack].deallocate();
		}
		players[currentTrack] = null;
	}

	/**
	 * lastIndex 0 selects normal and 2 selects hard. Any other value selects medium.
	 */
	public static final int pickByMode(int normal, int medium, int hard) {
		if (GameCanvas.lastIndex == 0) {
			return normal;
		}
		if (GameCanvas.lastIndex == 2) {
			return hard;
		}
		return medium;
	}

	// Returns 3, 2 or 1 for a win, draw or loss of the first team.
	private static byte evaluateMove(final int from, final int to) {
		// The player's own match takes its score from the MatchEngine squads and its result from
		// defaultResult.
		if (from == GameCanvas.activeSlot) {
			GameCanvas.historyRows[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 2] = (byte) MatchEngine.homeSquad.rating;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 3] = (byte) MatchEngine.awaySquad.rating;
			++GameCanvas.moveCount;
			final short n;
			final short n3 = (short) ((n = readShort(GameCanvas.cellStats[from], 5))
					+ (MatchEngine.homeSquad.rating - MatchEngine.awaySquad.rating));
			GameCanvas.cellStats[from][5] = (byte) ((n3 & 0xFF00) >> 8);
			GameCanvas.cellStats[from][6] = (byte) (n3 & 0xFF);
			final short n2;
			final short n4 = (short) ((n2 = readShort(GameCanvas.cellStats[to], 5))
					+ (MatchEngine.awaySquad.rating - MatchEngine.homeSquad.rating));
			GameCanvas.cellStats[to][5] = (byte) ((n4 & 0xFF00) >> 8);
			GameCanvas.cellStats[to][6] = (byte) (n4 & 0xFF);
			return GameCanvas.defaultResult;
		}
		// Here the player's team is second, so the goals are swapped in the row. 4 - defaultResult
		// turns a 3 into a 1 and a 1 into a 3, and leaves a draw as 2.
		if (to == GameCanvas.activeSlot) {
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.historyRows[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 3] = (byte) MatchEngine.homeSquad.rating;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 2] = (byte) MatchEngine.awaySquad.rating;
			++GameCanvas.moveCount;
			final short n5;
			final int n7 = (n5 = readShort(GameCanvas.cellStats[from], 5))
					+ (MatchEngine.awaySquad.rating - MatchEngine.homeSquad.rating);
			GameCanvas.cellStats[from][5] = (byte) ((n7 & 0xFF00) >> 8);
			GameCanvas.cellStats[from][6] = (byte) (n7 & 0xFF);
			final short n6;
			final int n8 = (n6 = readShort(GameCanvas.cellStats[to], 5))
					+ (MatchEngine.homeSquad.rating - MatchEngine.awaySquad.rating);
			GameCanvas.cellStats[to][5] = (byte) ((n8 & 0xFF00) >> 8);
			GameCanvas.cellStats[to][6] = (byte) (n8 & 0xFF);
			return (byte) (4 - GameCanvas.defaultResult);
		}
		// For a simulated match, n10 is the index of the stronger team (ties count as the first
		// team). n12 is the stronger team's goals and randomRange the weaker team's goals.
		final int[] array;
		(array = new int[2])[0] = GameCanvas.cellStats[from][0];
		array[1] = GameCanvas.cellStats[to][0];
		final int n9 = (array[0] + array[1]) / 2;
		final int n10 = (array[0] >= array[1]) ? 0 : 1;
		int n11;
		// Strengths 80 and 40 average 60, giving (80 - 60) / 10 = 2 base goals. A value of 0 is
		// raised to 1.
		if ((n11 = (array[n10] - n9) / 10) == 0) {
			n11 = 1;
		}
		int n12;
		if ((n12 = n11 + randomRange(-2, 2)) < 0) {
			n12 = 0;
		}
		int randomRange = randomRange(0, 2);
		// From round 3 on the rounds are knockout, so a level score goes to the stronger team and
		// no draw is possible.
		if (GameCanvas.guessCount > 2 && randomRange == n12) {
			++n12;
		}
		// Goal difference is kept as a big-endian short in cellStats[5..6]. It changes by the
		// winning margin for one team and by minus that margin for the other.
		if (n10 == 0) {
			final short n13;
			final int n15 = (n13 = readShort(GameCanvas.cellStats[from], 5)) + (n12 - randomRange);
			GameCanvas.cellStats[from][5] = (byte) ((n15 & 0xFF00) >> 8);
			GameCanvas.cellStats[from][6] = (byte) (n15 & 0xFF);
			final short n14;
			final int n16 = (n14 = readShort(GameCanvas.cellStats[to], 5)) + (randomRange - n12);
			GameCanvas.cellStats[to][5] = (byte) ((n16 & 0xFF00) >> 8);
			GameCanvas.cellStats[to][6] = (byte) (n16 & 0xFF);
			GameCanvas.historyRows[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 2] = (byte) n12;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 3] = (byte) randomRange;
			++GameCanvas.moveCount;
			if (n12 > randomRange) {
				return 3;
			}
			if (n12 == randomRange) {
				return 2;
			}
			return 1;
		} else {
			final short n17;
			final int n19 = (n17 = readShort(GameCanvas.cellStats[to], 5)) + (n12 - randomRange);
			GameCanvas.cellStats[to][5] = (byte) ((n19 & 0xFF00) >> 8);
			GameCanvas.cellStats[to][6] = (byte) (n19 & 0xFF);
			final short n18;
			final int n20 = (n18 = readShort(GameCanvas.cellStats[from], 5)) + (randomRange - n12);
			GameCanvas.cellStats[from][5] = (byte) ((n20 & 0xFF00) >> 8);
			GameCanvas.cellStats[from][6] = (byte) (n20 & 0xFF);
			GameCanvas.historyRows[GameCanvas.moveCount * 4] = (byte) from;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 1] = (byte) to;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 2] = (byte) randomRange;
			GameCanvas.historyRows[GameCanvas.moveCount * 4 + 3] = (byte) n12;
			++GameCanvas.moveCount;
			if (n12 > randomRange) {
				return 1;
			}
			if (n12 == randomRange) {
				return 2;
			}
			return 3;
		}
	}

	/**
	 * Plays round guessCount. Rounds 0 to 2 are the group matches and rounds 3 to 6 are the
	 * knockout rounds. historyRows holds 16 matches, so at most 32 teams (8 groups) fit.
	 */
	private static void buildPlan() {
		GameCanvas.moveCount = 0;
		for (int i = 0; i < 64; ++i) {
			GameCanvas.historyRows[i] = -1;
		}
		if (GameCanvas.guessCount < 3) {
			// Group pairings by round, as group offsets: round 0 plays 0-1 and 2-3, round 1 plays
			// 0-2 and 1-3, round 2 plays 0-3 and 1-2. Each team meets every other team once.
			for (int j = 0; j < listSize / 4; ++j) {
				final byte evaluateMove = evaluateMove(j * 4, j * 4 + GameCanvas.guessCount + 1);
				// 5 - result maps 3, 2, 1 to wins, draws, losses for the first team. 1 + result
				// maps them to losses, draws, wins for the second team.
				GameCanvas.cellStats[j * 4][5 - evaluateMove]++;
				GameCanvas.cellStats[j * 4 + GameCanvas.guessCount + 1][1 + evaluateMove]++;
				if (evaluateMove == 3) {
					GameCanvas.cellStats[j * 4][1] += 3;
				} else if (evaluateMove == 2) {
					GameCanvas.cellStats[j * 4][1]++;
					GameCanvas.cellStats[j * 4 + GameCanvas.guessCount + 1][1]++;
				} else {
					GameCanvas.cellStats[j * 4 + GameCanvas.guessCount + 1][1] += 3;
				}
				final byte evaluateMove2 = evaluateMove(j * 4 + (4 - GameCanvas.guessCount) / 2,
						j * 4 + 3 - GameCanvas.guessCount / 2);
				GameCanvas.cellStats[j * 4 + (4 - GameCanvas.guessCount) / 2][5 - evaluateMove2]++;
				GameCanvas.cellStats[j * 4 + 3 - GameCanvas.guessCount / 2][1 + evaluateMove2]++;
				if (evaluateMove2 == 3) {
					GameCanvas.cellStats[j * 4 + (4 - GameCanvas.guessCount) / 2][1] += 3;
				} else if (evaluateMove2 == 2) {
					GameCanvas.cellStats[j * 4 + (4 - GameCanvas.guessCount) / 2][1]++;
					GameCanvas.cellStats[j * 4 + 3 - GameCanvas.guessCount / 2][1]++;
				} else {
					GameCanvas.cellStats[j * 4 + 3 - GameCanvas.guessCount / 2][1] += 3;
				}
			}
			// After the last group round each group is ranked by points, then by goal difference,
			// both descending.
			if (GameCanvas.guessCount == 2) {
				for (int k = 0; k < listSize / 4; ++k) {
					final byte[] array25 = new byte[4];
					final short[] array26 = new short[4];
					for (int l = 0; l < 4; ++l) {
						array25[l] = GameCanvas.cellStats[k * 4 + l][1];
						array26[l] = readShort(GameCanvas.cellStats[k * 4 + l], 5);
					}
					final byte[] array27 = { 0, 1, 2, 3 };
					for (int n13 = 0; n13 < 4; ++n13) {
						for (int n14 = n13 + 1; n14 < 4; ++n14) {
							if (array25[n13] < array25[n14]
									|| (array25[n13] == array25[n14] && array26[n13] < array26[n14])) {
								final short n15 = array25[n13];
								array25[n13] = array25[n14];
								array25[n14] = (byte) n15;
								final short n16 = array27[n13];
								array27[n13] = array27[n14];
								array27[n14] = (byte) n16;
								final short n17 = array26[n13];
								array26[n13] = array26[n14];
								array26[n14] = n17;
							}
						}
					}
					// on a full tie with second place the player's team is moved up
					if (k * 4 <= GameCanvas.activeSlot && GameCanvas.activeSlot <= k * 4 + 3) {
						if (array27[3] + k * 4 == GameCanvas.activeSlot) {
							if (array25[3] == array25[1] && array26[3] == array26[1]) {
								final byte b = array27[3];
								array27[3] = array27[1];
								array27[1] = b;
							}
						} else if (array27[2] + k * 4 == GameCanvas.activeSlot && array25[2] == array25[1]
								&& array26[2] == array26[1]) {
							final byte b2 = array27[2];
							array27[2] = array27[1];
							array27[1] = b2;
						}
						// finished is set when the player's team ends outside the top two of its
						// group.
						if (array27[0] + k * 4 != GameCanvas.activeSlot
								&& array27[1] + k * 4 != GameCanvas.activeSlot) {
							GameCanvas.finished = true;
						} else {
							GameCanvas.finished = false;
						}
					}
					// The winner of group k goes to bracket entry k*2 and the runner-up to k*2+1.
					// The bracket half is chosen by divisionIndex.
					GameCanvas.playerX[GameCanvas.divisionIndex % 2 * 16 + k * 2] = (byte) (array27[0] + k * 4);
					GameCanvas.playerX[GameCanvas.divisionIndex % 2 * 16 + k * 2
							+ 1] = (byte) (array27[1] + k * 4);
				}
				// With listSize 32, entries 1 and 8, 3 and 10, 5 and 12, 7 and 14 are swapped.
				// After the swap, entry k*2+1 holds the winner of group k+4 and entry k*2+8 holds
				// the runner-up of group k.
				for (int n18 = 0; n18 < listSize / 8; ++n18) {
					final byte b3 = GameCanvas.playerX[GameCanvas.divisionIndex % 2 * 16 + n18 * 2 + 1];
					GameCanvas.playerX[GameCanvas.divisionIndex % 2 * 16 + n18 * 2 + 1] = GameCanvas.playerX[GameCanvas.divisionIndex
							% 2 * 16 + n18 * 2 + listSize / 4];
					GameCanvas.playerX[GameCanvas.divisionIndex % 2 * 16 + n18 * 2
							+ listSize / 4] = b3;
				}
			}
		} else if (GameCanvas.guessCount < 7) {
			// finished stays true unless the player's team (inputCandidates[0]) wins its tie.
			// Winners are written into the next round's block at PLAYER_Y[guessCount - 2].
			GameCanvas.finished = true;
			// Round 3 has 8 ties, then 4, 2 and 1.
			for (int n19 = 0; n19 < power(2, 6 - GameCanvas.guessCount); ++n19) {
				if (evaluateMove(
						GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount - 3] + n19 * 2],
						GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount - 3] + n19 * 2 + 1]) == 3) {
					GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount - 2] + n19] = GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount
							- 3] + n19 * 2];
					if (GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount - 3]
							+ n19 * 2] == GameCanvas.inputCandidates[0]) {
						GameCanvas.finished = false;
					}
				} else {
					GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount - 2] + n19] = GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount
							- 3] + n19 * 2 + 1];
					if (GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount - 3] + n19 * 2
							+ 1] == GameCanvas.inputCandidates[0]) {
						GameCanvas.finished = false;
					}
				}
			}
		}
	}

	/**
	 * Lists the pairings of round guessCount without playing them, and stores the player's
	 * opponent in inputCandidates[1]. The pairing formulas must stay identical to those in
	 * buildPlan. Goal columns are left at -1.
	 */
	private static void buildCandidates() {
		GameCanvas.moveCount = 0;
		for (int i = 0; i < 64; ++i) {
			GameCanvas.historyRows[i] = -1;
		}
		if (GameCanvas.guessCount < 3) {
			for (int j = 0; j < listSize >> 2; ++j) {
				GameCanvas.historyRows[GameCanvas.moveCount * 4] = (byte) (j * 4);
				GameCanvas.historyRows[GameCanvas.moveCount * 4
						+ 1] = (byte) (j * 4 + GameCanvas.guessCount + 1);
				++GameCanvas.moveCount;
				GameCanvas.historyRows[GameCanvas.moveCount * 4] = (byte) (j * 4
						+ (4 - GameCanvas.guessCount) / 2);
				GameCanvas.historyRows[GameCanvas.moveCount * 4 + 1] = (byte) (j * 4 + 3
						- GameCanvas.guessCount / 2);
				++GameCanvas.moveCount;
			}
			for (int n = 0; n < listSize >> 1; ++n) {
				if (GameCanvas.historyRows[n << 2] == GameCanvas.inputCandidates[0]) {
					GameCanvas.inputCandidates[1] = GameCanvas.historyRows[(n << 2) + 1];
					break;
				}
				if (GameCanvas.historyRows[(n << 2) + 1] == GameCanvas.inputCandidates[0]) {
					GameCanvas.inputCandidates[1] = GameCanvas.historyRows[n << 2];
					break;
				}
			}
		} else if (GameCanvas.guessCount < 7) {
			for (int n2 = 0; n2 < power(2, 6 - GameCanvas.guessCount); ++n2) {
				GameCanvas.historyRows[GameCanvas.moveCount * 4] = GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount
						- 3] + n2 * 2];
				GameCanvas.historyRows[GameCanvas.moveCount * 4 + 1] = GameCanvas.playerX[GameCanvas.PLAYER_Y[GameCanvas.guessCount
						- 3] + n2 * 2 + 1];
				if (GameCanvas.historyRows[GameCanvas.moveCount * 4] == GameCanvas.inputCandidates[0]) {
					GameCanvas.inputCandidates[1] = GameCanvas.historyRows[GameCanvas.moveCount * 4 + 1];
				} else if (GameCanvas.historyRows[GameCanvas.moveCount * 4
						+ 1] == GameCanvas.inputCandidates[0]) {
					GameCanvas.inputCandidates[1] = GameCanvas.historyRows[GameCanvas.moveCount * 4];
				}
				++GameCanvas.moveCount;
			}
		}
	}

	/**
	 * Integer power by repeated multiplication. An exponent of 0 or less gives 1.
	 */
	private static int power(final int n, final int n2) {
		int n3 = 1;
		for (int i = 0; i < n2; ++i) {
			n3 *= n;
		}
		return n3;
	}

	/**
	 * A bracket entry of -1 marks a slot that is not yet decided.
	 */
	private static void resetTables() {
		GameCanvas.guessCount = 0;
		for (int i = 0; i < GameCanvas.cellStats.length; ++i) {
			for (int j = 0; j < 7; ++j) {
				GameCanvas.cellStats[i][j] = 0;
			}
			GameCanvas.playerX[i] = -1;
		}
	}

	/**
	 * Puts team b into a random slot and makes that slot the player's. With b2 set, slots whose
	 * team is below 32 and a multiple of 4 are redrawn. At least one other slot must exist, or the
	 * drawing never stops.
	 */
	private static void placePiece(final byte b, final boolean b2) {
		int randomRange;
		if (b2) {
			do {
				randomRange = randomRange(0, listSize - 1);
				if (GameCanvas.playerZ[randomRange] < 32 && GameCanvas.playerZ[randomRange] % 4 == 0) {
					continue;
				}
				break;
			} while (true);
		} else {
			randomRange = randomRange(0, listSize - 1);
		}
		GameCanvas.playerZ[randomRange] = b;
		GameCanvas.cellStats[randomRange][0] = GameCanvas.recordData[GameCanvas.playerZ[randomRange]];
		GameCanvas.inputCandidates[0] = randomRange;
		GameCanvas.activeSlot = randomRange;
	}

	/**
	 * moveCount is the size of the team pool: 16, 32, or 32 plus the non-excluded ids 32 to 55.
	 * With b set, n distinct teams are drawn from the pool. n must not exceed moveCount, or the
	 * probing never stops.
	 */
	private static void buildSlots(final boolean b, final int n) {
		int moveCount = 16;
		if (GameCanvas.matchType == 1) {
			if (GameCanvas.finalMode) {
				if (GameCanvas.bonusFlag == 0) {
					for (int i = 0; i < 16; ++i) {
						GameCanvas.slotPool[i] = (byte) (32 + i);
					}
				} else {
					moveCount = 32;
					for (int j = 0; j < 32; ++j) {
						GameCanvas.slotPool[j] = (byte) j;
					}
				}
			} else if (GameCanvas.variant2 == 2 || GameCanvas.variant2 == 3) {
				for (int k = 0; k < 16; ++k) {
					GameCanvas.slotPool[k] = (byte) (56 + k);
				}
			} else {
				moveCount = 32;
				for (int n2 = 0; n2 < 32; ++n2) {
					GameCanvas.slotPool[n2] = (byte) n2;
				}
				for (int l = 32; l < 56; ++l) {
					if (!isExcluded(l)) {
						GameCanvas.slotPool[moveCount] = (byte) l;
						++moveCount;
					}
				}
			}
		} else if (GameCanvas.matchType == 2) {
			if (GameCanvas.divisionIndex == 0) {
				moveCount = 32;
				for (int n3 = 0; n3 < 32; ++n3) {
					GameCanvas.slotPool[n3] = (byte) n3;
				}
				for (int n4 = 32; n4 < 56; ++n4) {
					if (!isExcluded(n4)) {
						GameCanvas.slotPool[moveCount] = (byte) n4;
						++moveCount;
					}
				}
			} else if (GameCanvas.divisionIndex == 1) {
				for (int n5 = 0; n5 < 16; ++n5) {
					GameCanvas.slotPool[n5] = (byte) (56 + n5);
				}
			}
		}
		if (!b) {
			for (int n6 = 0; n6 < 32; ++n6) {
				GameCanvas.playerZ[n6] = GameCanvas.slotPool[n6];
			}
		} else {
			for (int n7 = 0; n7 < GameCanvas.playerZ.length; ++n7) {
				GameCanvas.playerZ[n7] = -1;
			}
			for (int index = 0; index < n; ++index) {
				int randomRange = randomRange(0, moveCount - 1);
				// Probes forward with wraparound from the random start until it finds an id not
				// already chosen.
				while (true) {
					boolean b2 = false;
					for (int n8 = 0; n8 < index; ++n8) {
						if (GameCanvas.playerZ[n8] == GameCanvas.slotPool[randomRange]) {
							b2 = true;
							break;
						}
					}
					if (!b2) {
						break;
					}
					++randomRange;
					randomRange = wrapIndex(randomRange, moveCount);
				}
				GameCanvas.playerZ[index] = GameCanvas.slotPool[randomRange];
			}
		}
		loadRosterIndices();
	}

	/**
	 * Draws the standings sorted by points, then goal difference. matchType 1 shows only group
	 * tableIndex, labelled A, B and so on. Other types show four rows of the full list starting at
	 * tableIndex.
	 */
	private static void drawPanel() {
		int n = 0;
		final byte[] array = new byte[(GameCanvas.matchType == 1) ? 4 : listSize];
		for (byte b = 0; b < array.length; ++b) {
			array[b] = b;
		}
		final byte[] array2 = new byte[array.length];
		final short[] array3 = new short[array.length];
		if (GameCanvas.matchType == 1) {
			for (int i = 0; i < 4; ++i) {
				array2[i] = GameCanvas.cellStats[GameCanvas.tableIndex * 4 + i][1];
				array3[i] = readShort(GameCanvas.cellStats[GameCanvas.tableIndex * 4 + i], 5);
			}
		} else {
			for (int j = 0; j < array.length; ++j) {
				array2[j] = GameCanvas.cellStats[j][1];
				array3[j] = readShort(GameCanvas.cellStats[j], 5);
			}
		}
		for (int n2 = 0; n2 < array.length; ++n2) {
			for (int k = n2 + 1; k < array.length; ++k) {
				if (array2[n2] < array2[k]
						|| (array2[n2] == array2[k] && array3[n2] < array3[k])) {
					final short n3 = array2[n2];
					array2[n2] = array2[k];
					array2[k] = (byte) n3;
					final short n4 = array[n2];
					array[n2] = array[k];
					array[k] = (byte) n4;
					final short n5 = array3[n2];
					array3[n2] = array3[k];
					array3[k] = n5;
				}
			}
		}
		if (GameCanvas.matchType == 1) {
			n = 40;
			drawDivider(1 * 24, 15);
			drawText(GameCanvas.g,
					String.valueOf(String.valueOf(new StringBuffer(String.valueOf(GameCanvas.texts[90]))
							.append(" ").append((char) (65 + GameCanvas.tableIndex))).toString()),
					65, 30, 1, 1, 0);
			drawArrowPair(1 * 64, 27, 48, 1);
		} else {
			n = 25;
			drawArrowPair(65, 55, 32, 0);
		}
		// Layout: the box starts at n + 3, the header is 5 lower, and each row is 11 pixels below
		// the one before it from header + 12.
		g.setClip(0, 0, 130, 130);
		final int n6 = n + 3;
		drawFilledBox(3, n6, 116, 60, 10986151, 1);
		g.setColor(0);
		final int n7 = n6 + 5;
		// Columns 0, 2 and 4 are shaded to separate the stats.
		for (int l = 0; l < 6; ++l) {
			if (l % 2 == 0) {
				g.setColor(8355711);
				g.fillRect(24 + l * 16, n7 + 3, 17, 50);
			}
		}
		drawButton(GameCanvas.g, 4, n7 - 1 * 5, 116, 14);
		for (int n8 = 0; n8 < 6; ++n8) {
			drawText(GameCanvas.g, GameCanvas.texts[(1 * 84) + n8],
					22 + n8 * 16 + 10, n7, 1, 1, 2);
		}
		// On the first frame the view jumps to the player's row. It is clamped so that four rows
		// stay visible.
		if (GameCanvas.matchType == 2 && frame == 1) {
			for (int n9 = 0; n9 < array.length; ++n9) {
				if (GameCanvas.activeSlot == array[n9]) {
					GameCanvas.tableIndex = n9;
					break;
				}
			}
			if (GameCanvas.tableIndex > array.length - 4) {
				GameCanvas.tableIndex = array.length - 4;
			}
		}
		for (int n10 = 0; n10 < 4; ++n10) {
			if (GameCanvas.matchType == 1) {
				// The player's row blinks, drawn 5 frames out of every 10.
				if (GameCanvas.tableIndex * 4 + array[n10] != GameCanvas.activeSlot
						|| frame % 10 < 5) {
					drawSmallDigit(GameCanvas.g, GameCanvas.playerZ[GameCanvas.tableIndex * 4 + array[n10]], 9,
							n7 + 12 + n10 * 11);
					drawFrame(GameCanvas.g, GameCanvas.playerZ[GameCanvas.tableIndex * 4 + array[n10]], 9,
							n7 + 12 + n10 * 11);
				}
				drawText(GameCanvas.g, new StringBuffer("").append(n10 + 1).toString(), 32,
						n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				// Columns 1 to 4 are points, wins, draws and losses. Goal difference follows at x
				// 112.
				for (int n11 = 1; n11 < 5; ++n11) {
					drawText(GameCanvas.g, new StringBuffer("").append(
							GameCanvas.cellStats[GameCanvas.tableIndex * 4 + array[n10]][n11]).toString(),
							22 + n11 * 16 + 10, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				}
				drawText(
						GameCanvas.g, new StringBuffer("").append(
								readShort(GameCanvas.cellStats[GameCanvas.tableIndex * 4 + array[n10]], 5))
								.toString(),
						112, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
			} else {
				if (array[GameCanvas.tableIndex + n10] != GameCanvas.activeSlot || frame % 10 < 5) {
					drawSmallDigit(GameCanvas.g, GameCanvas.playerZ[array[n10 + GameCanvas.tableIndex]], 9,
							n7 + 12 + n10 * 11);
					drawFrame(GameCanvas.g, GameCanvas.playerZ[array[n10 + GameCanvas.tableIndex]], 9,
							n7 + 12 + n10 * 11);
				}
				drawText(GameCanvas.g,
						new StringBuffer("").append(GameCanvas.tableIndex + n10 + 1).toString(), 32,
						n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				for (int n12 = 1; n12 < 5; ++n12) {
					drawText(GameCanvas.g, new StringBuffer("").append(
							GameCanvas.cellStats[array[n10 + GameCanvas.tableIndex]][n12]).toString(),
							22 + n12 * 16 + 10, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
				}
				drawText(GameCanvas.g,
						new StringBuffer(
								"").append(
										readShort(GameCanvas.cellStats[array[n10 + GameCanvas.tableIndex]],
												5))
								.toString(),
						112, n7 + 12 + 2 + n10 * 11, 1, 1, 2);
			}
		}
	}

}
