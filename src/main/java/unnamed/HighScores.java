/*
 * Keeps two sets of statistics, with index 0 for tournament and 1 otherwise. Each set holds a
 * top-five score table, five int values per score entry, and seven counters. load fills these
 * arrays from the HIGHSCORES record, and record updates them and then rewrites the whole record,
 * so load must run before the first record call or stored data is replaced by zeros. recordBest
 * and getBestBytes keep a separate four-byte record per mode under the keys below.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HighScores {

	private final RecordStorage storage;
	/**
	 * Scores per mode, sorted from highest at rank 0 down to rank 4.
	 */
	private final int[][] scores;
	/**
	 * Five values saved alongside the score at the same mode and rank; they move with that score
	 * when it shifts rank.
	 */
	private final int[][][] entries;
	/**
	 * Per-mode counters: index 0 counts games recorded, 1 counts completed games, 2 to 5 count
	 * finishes in places 1 to 4, and 6 counts any other finish.
	 */
	private final int[][] counters;
	private static final String[] keys = {"TOURNAMENTSTATS", "HEADSUPSTATS"};

	public HighScores(RecordStorage recordStore) {

		this.scores = new int[2][5];
		this.entries = new int[2][5][5];
		this.counters = new int[2][7];

		this.storage = recordStore;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller that writes into it changes the
	 * table that the next record call saves.
	 */
	public final int[] getEntries(boolean tournament, int place) {

		int slot = slotFor(tournament);
		return this.entries[slot][place];
	}

	private static int slotFor(boolean tournament) {

		if (tournament) {
			return 0;
		}
		return 1;
	}

	public final int getPlayed(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		return this.counters[slot][0];
	}

	public final int getCompleted(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		return this.counters[slot][1];
	}

	public final int getFirstPlaceCount(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		return this.counters[slot][2];
	}

	public final int getSecondPlaceCount(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		return this.counters[slot][3];
	}

	public final int getThirdPlaceCount(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		return this.counters[slot][4];
	}

	public final int getFourthPlaceCount(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		return this.counters[slot][5];
	}

	public final int getOtherPlaceCount(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		return this.counters[slot][6];
	}

	/**
	 * Record layout: for each mode, five ranks, each an int score followed by five ints; then
	 * seven int counters per mode. That is 74 ints, or 296 bytes.
	 */
	public final void load() {

		byte[] data;

		try {
			// With no record the arrays keep their current contents, which are all zeros after
			// construction.
			if ((data = this.storage.readBytes("HIGHSCORES")) != null) {

				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

				for (int slot = 0; slot < 2; slot++) {
					for (int rank = 0; rank < 5; rank++) {

						this.scores[slot][rank] = stream.readInt();

						for (int card = 0; card < 5; card++) {
							this.entries[slot][rank][card] = stream.readInt();
						}
					}
				}

				for (int slot = 0; slot < 2; slot++) {
					for (int field = 0; field < 7; field++) {
						this.counters[slot][field] = stream.readInt();
					}
				}
			}
		} catch (IOException ignored) {
			// A truncated record returns early, so fields read before the failure keep their new
			// values.
			return;
		}
	}

	public final void record(boolean qualifies, int score, byte[] boardCards, boolean tournament, boolean completed, int finish, boolean singleTable) {

		// The score table is chosen by the tournament flag, but the counters are chosen separately
		// by singleTable.
		int slot = slotFor(tournament);
		boolean flag = singleTable;
		int counterSlot = singleTable ? 0 : 1;

		if (qualifies) {

			int rank;

			// Walks up from the bottom, moving each lower score down one rank. Example: scores
			// 90,70,50,30,10 and score 60 shift 30 and 50 down and stop at 70, leaving rank 2, so
			// the result is 90,70,60,50,30. A tie stops the walk, so the new score lands below an
			// equal one.
			for (rank = 5; rank > 0 && this.scores[slot][rank - 1] < score; rank--) {
				// The rank < 5 guard skips the first pass, because rank 5 has no slot; the old
				// last score is simply dropped.
				if (rank < 5) {

					this.scores[slot][rank] = this.scores[slot][rank - 1];
					System.arraycopy(this.entries[slot][rank - 1], 0, this.entries[slot][rank], 0, 5);
				}
			}

			// Rank stays 5 when the score beats none of the five, and nothing is inserted.
			if (rank < 5) {

				this.scores[slot][rank] = score;
				for (int card = 0; card < 5; card++) {
					// Only the first five boardCards values are read, so the array must hold at
					// least five.
					this.entries[slot][rank][card] = boardCards[card];
				}
			}
		}

		// Counters change only for tournament games; finish 1 to 4 maps to counters 2 to 5, and
		// any other value, including 0 or negative, goes to counter 6.
		if (tournament) {

			this.counters[counterSlot][0]++;

			if (completed) {
				this.counters[counterSlot][1]++;
			}

			switch (finish) {

				case 1:
					this.counters[counterSlot][2]++;
					break;
				case 2:
					this.counters[counterSlot][3]++;
					break;
				case 3:
					this.counters[counterSlot][4]++;
					break;
				case 4:
					this.counters[counterSlot][5]++;
					break;
				default:
					this.counters[counterSlot][6]++;
					break;
			}
		}

		// The whole record is rewritten on every call, even when nothing qualified and no counter
		// changed.
		try {

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(stream);

			for (int i = 0; i < 2; i++) {
				for (int rank = 0; rank < 5; rank++) {

					dataOut.writeInt(this.scores[i][rank]);

					for (int card = 0; card < 5; card++) {
						dataOut.writeInt(this.entries[i][rank][card]);
					}
				}
			}

			for (int i = 0; i < 2; i++) {
				for (int field = 0; field < 7; field++) {
					dataOut.writeInt(this.counters[i][field]);
				}
			}

			byte[] payload = stream.toByteArray();
			this.storage.writeBytes("HIGHSCORES", payload);

		} catch (IOException ignored) {
			return;
		}
	}

	/**
	 * Keeps one byte per handIndex, which must be 0 to 3. A stored 0 means no value yet; otherwise
	 * the smaller of the old and new scores is kept.
	 */
	public final void recordBest(int score, int handIndex, boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		byte[] data = this.storage.readBytes(keys[slot]);
		byte[] best = new byte[4];

		if (data != null) {
			try {

				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

				// A record shorter than four bytes ends the loop with an exception, which is
				// caught, and the unread slots stay 0.
				for (int attempt = 0; attempt < 4; attempt++) {
					best[attempt] = stream.readByte();
				}

				stream.close();
			} catch (IOException ignored) {
			}
		}

		if (best[handIndex] == 0) {
			best[handIndex] = (byte) score;
		} else {
			// The byte cast keeps only the low eight bits, so scores outside -128 to 127 wrap
			// before they are stored.
			best[handIndex] = (byte) Math.min(score, best[handIndex]);
		}

		try {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);

			for (int i = 0; i < 4; i++) {
				dataOut.write(best[i]);
			}

			this.storage.writeBytes(keys[slot], out.toByteArray());
			out.close();
			dataOut.close();

		} catch (IOException ignored) {
			return;
		}
	}

	/**
	 * Returns the stored bytes exactly as read, or four zero bytes when the key has no record yet.
	 */
	public final byte[] getBestBytes(boolean tournament) {

		boolean flag = tournament;
		int slot = tournament ? 0 : 1;

		byte[] data;

		if ((data = this.storage.readBytes(keys[slot])) == null) {
			return new byte[4];
		}

		return data;
	}
}
