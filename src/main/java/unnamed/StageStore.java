/*
 * Keeps a five-entry score table and five stage values in record stores, wraps text into
 * width-limited lines, and plays sounds from the players array. initData and loadStages each open
 * a store into the shared store field. readEntry, saveScores, readLowestScore and closeStore act
 * on whichever store was opened last. Score records 1 to 5 hold "text&score" strings written with
 * writeUTF, and saveScores keeps them ordered highest first, so record 5 holds the lowest score.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class StageStore {
	public DataInputStream stream = null;
	public Hashtable cache = new Hashtable();
	/**
	 * stopPlayers reads indexes 0 to 3, so this array needs at least four non-null players before
	 * sounds are played or stopped.
	 */
	public Player[] players = null;
	public RecordStore store = null;
	public String storeName = "data";
	public String stageStoreName = "stage";
	public String[] lastEntry = null;
	public String[] defaultEntries = { "*&0", "*&0", "*&0", "*&0", "*&0" };
	public boolean passed = false;
	public String[] defaultStages = { "0", "0", "0", "0", "0" };
	public int[][] grid;
	public int currentStage;
	/**
	 * Loop bound for initData only; the other methods use a fixed 5.
	 */
	public byte entryCount = 5;
	public int stageCount;

	// True when the open store already holds its five records, or when counting fails.
	private boolean checkLimit() {
		boolean result = true;
		try {
			int count = this.store.getNumRecords();
			// More than five records also counts as full.
			result = count >= 5;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Splits text into lines whose measured width is at most width, preferring a break right after
	 * one of breakChars and honouring newlines. Any exception, such as a null text, ends the loop
	 * and returns the lines found so far. Take one unit per character, width 5 and breakChars " ":
	 * "ab cdefg" grows end to 5 ("ab cd") and backs off to just after the space, giving "ab ".
	 * "cdefg" then fits whole and becomes the second line.
	 */
	public static Vector wrapText(String text, TextMeasurer measurer,
			int width, String breakChars) {
		Vector lines = new Vector();

		try {
			// end carries over between lines, so each search starts from the previous line's
			// length and steps up or down from there.
			int end = 1;
			String rest = text;

			while (!rest.equals("")) {
				int cut = rest.indexOf("\n");
				// A newline is ignored if the text before it is too wide, so that line is wrapped
				// by width instead; a newline at index 0 gives cut 0 and an empty line.
				if (cut > 0 && measurer.measure(rest.substring(0, cut)) > width) {
					cut = -1;
				}

				if (cut == -1) {
					if (end > rest.length()) {
						end = rest.length();
					} else {
						// Steps down while the prefix is too wide and up while it fits. It stops
						// where the prefix fits but one more character would not, or at the end of
						// the text.
						int step = measurer.measure(rest.substring(0,
								end)) > width ? -1 : 1;
						if (end < rest.length()) {
							do {
								if (measurer.measure(rest.substring(0, end)) <= width
										&& measurer.measure(rest.substring(
												0, end + 1)) > width) {
									break;
								}
								end += step;
							} while (end != rest.length());
						}
					}

					// move the break back to the last break character, if there is one
					if (!breakChars.equals("") && end < rest.length()) {
						// Scans back from end for a break character; when one is found the line
						// ends just after it, otherwise end keeps the width-based cut.
						cut = end;

						do {
							if (breakChars.indexOf(rest.substring(
									cut - 1, cut)) != -1) {
								end = cut;
								break;
							}
						} while (--cut != 0);
					}
				} else {
					end = cut;
				}

				lines.addElement(rest.substring(0, end));
				if (end == rest.length()) {
					rest = "";
				} else {
					rest = rest.substring(end);
					// Drops one newline so it does not start the next line; a second newline in a
					// row yields an empty line.
					if (rest.substring(0, 1).equals("\n")) {
						rest = rest.substring(1);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("getSubsection:" + e);
		}

		return lines;
	}

	/**
	 * Splits at the first '&', e.g. "abc&120" gives {"abc", "120"}; a string without '&' throws
	 * StringIndexOutOfBoundsException.
	 */
	private static String[] splitPair(String pair) {
		String[] parts = new String[2];
		int separator = pair.indexOf("&", 0);
		parts[0] = pair.substring(0, separator);
		parts[1] = pair.substring(separator + 1);
		return parts;
	}

	public final void stopPlayers() {
		for (int index = 0; index < 4; ++index) {
			// Only the first started player is stopped; the loop breaks after it.
			if (this.players[index].getState() == Player.STARTED) {
				try {
					this.players[index].stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	public final void closeStream() {
		try {
			if (this.stream != null) {
				this.stream.close();
				this.stream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On a store that already holds five records, reads them back; otherwise seeds five "*&0"
	 * entries written with writeUTF so readEntry can decode them.
	 */
	public final void initData() {
		this.lastEntry = new String[2];

		try {
			this.store = RecordStore.openRecordStore(this.storeName, true);
			if (this.checkLimit()) {
				for (byte index = 0; index < this.entryCount; ++index) {
					// lastEntry is overwritten on each pass and ends holding record 5.
					this.lastEntry = this.readEntry(index + 1);
					System.out.println(
							index + " " + this.lastEntry[0] + " " + this.lastEntry[1]);
				}
			} else {
				for (byte index = 0; index < this.entryCount; ++index) {
					String entry = this.defaultEntries[index];
					try {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						new DataOutputStream(bytes).writeUTF(entry);
						byte[] data = bytes.toByteArray();
						this.store.addRecord(data, 0, data.length);
					} catch (RecordStoreException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stage records hold raw bytes from getBytes, not writeUTF, so they are read with new String
	 * rather than readEntry. Afterwards store refers to the stage store, and readEntry and
	 * saveScores act on it.
	 */
	public final String[] loadStages() {
		String[] stages = new String[5];

		try {
			this.store = RecordStore.openRecordStore(this.stageStoreName, true);
			if (this.checkLimit()) {
				for (byte index = 0; index < 5; ++index) {
					// Record ids start at 1, so stage index i lives in record i + 1. If opening
					// the store fails, the returned array still holds nulls.
					stages[index] = new String(this.store.getRecord(index + 1));
					System.out.println("stage passed?" + stages[index]);
				}
			} else {
				for (byte index = 0; index < 5; ++index) {
					stages[index] = this.defaultStages[index];
					try {
						// Stored with getBytes in the platform default charset, matching the new
						// String used when reading back.
						byte[] data = stages[index].getBytes();
						this.store.addRecord(data, 0, data.length);
					} catch (RecordStoreException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreCorruptException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return stages;
	}

	public final void closeStore() {
		try {
			this.store.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops a started player first. loop true passes -1 to setLoopCount, which repeats without
	 * end, and false plays once. Any failure, including a bad index, is printed and ignored.
	 */
	public final void playSound(int index, boolean loop) {
		try {
			this.stopPlayers();
			this.players[index].setLoopCount(loop ? -1 : 1);
			this.players[index].setMediaTime(-1L);
			this.players[index].start();
		} catch (Exception e) {
			System.out.println("Sound :" + e.toString());
		}

	}

	/**
	 * newEntry must be "text&score" with an integer score. It joins the five stored entries, the
	 * six are sorted highest first, and only the top five are written back. Stored 50, 40, 30, 20,
	 * 10 plus "x&35" become 50, 40, 35, 30, 20.
	 */
	public final void saveScores(String newEntry) {
		System.out.println(newEntry);
		String[][] entries = new String[6][2];
		int[] scores = new int[6];

		byte index;
		for (index = 0; index < 5; ++index) {
			entries[index] = this.readEntry(index + 1);
		}

		entries[5] = splitPair(newEntry);

		for (index = 0; index < 6; ++index) {
			// A score that is not an integer throws here, before any record is rewritten.
			scores[index] = Integer.parseInt(entries[index][1]);
		}

		// order the six entries by score, highest first
		byte other;
		for (index = 0; index < 6; ++index) {
			for (other = 0; other < 6; ++other) {
				if (scores[index] > scores[other]) {
					int score = scores[index];
					scores[index] = scores[other];
					scores[other] = score;
					String[] entry = entries[index];
					entries[index] = entries[other];
					entries[other] = entry;
				}
			}
		}

		String[] lines = new String[6];

		for (index = 0; index < 6; ++index) {
			lines[index] = entries[index][0] + "&" + entries[index][1];
			System.out.println(lines[index]);
		}

		for (other = 0; other < 5; ++other) {
			int recordId = other + 1;
			String line = lines[other];
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				new DataOutputStream(bytes).writeUTF(line);
				byte[] data = bytes.toByteArray();
				this.store.setRecord(recordId, data, 0, data.length);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * If reading fails, the entry reads as the empty "*&0".
	 */
	public final String[] readEntry(int recordId) {
		DataInputStream input = null;
		String text = "*&0";

		try {
			byte[] data = this.store.getRecord(recordId);
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			input = new DataInputStream(bytes);
			text = input.readUTF();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIdException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return splitPair(text);
	}

	public final int readLowestScore(int index) {
		// Reads record 5, which saveScores leaves holding the lowest of the five scores.
		String[] entry = this.readEntry(5);
		return Integer.parseInt(entry[1]);
	}
}
