/*
 * Indexes a list of Criterion entries against a boolean matrix flags[row][entry]. build gathers
 * the entries where hasPropertyId2005 holds and sorts their propertyValue ascending together with
 * their entry indices. It then fills valueTable and shortTable in three equal bands, one for each
 * state 0, 1 and 2. computeBits and findIndex find entries by property id and value, then scan the
 * rows whose flags mark all the chosen entries. entries, flags and rowCount must be set before
 * build, and findIndex needs build first.
 */
package unnamed;

public final class StateTable
{
	public int typeCode;
	public int rowCount;
	public Criterion[] entries;
	public boolean[][] flags;
	public int[] indices;
	private int[] sortedValues;
	private int[] sortedIndices;
	public int tripleCount;
	public int[][] valueTable;
	public short[][][] shortTable;
	
	public void build() {
		sortedValues = new int[countActive()];
		sortedIndices = new int[countActive()];
		int n = 0;
		{ int i = 0;
		while (i < entries.length) {
			if (entries[i].hasPropertyId2005()) {
				sortedValues[n] = entries[i].propertyValue;
				sortedIndices[n++] = i;
			}
			i++; } }
		// The bubble sort swaps sortedIndices together with sortedValues so each value keeps its
		// entry index, and equal values keep their order.
		for (boolean swapped = true; swapped;) {
			swapped = false;
			int j = 0;
			while (j < sortedValues.length - 1) {
				if (sortedValues[j] > sortedValues[j + 1]) {
					int temp = sortedValues[j];
					int idx = sortedIndices[j];
					sortedValues[j] = sortedValues[j + 1];
					sortedIndices[j] = sortedIndices[j + 1];
					sortedValues[j + 1] = temp;
					sortedIndices[j + 1] = idx;
					swapped = true;
				}
				j++;
			}
		}
		int[] sorted = sortedValues;
		// Three slots per sorted value. With values {10, 20}, tripleCount is 6, valueTable[0]
		// becomes {10,20,5,10,10,20} and valueTable[1] becomes {20,40,10,20,10,20}.
		tripleCount = sorted.length * 3;
		valueTable = new int[2][tripleCount];
		shortTable = new short[tripleCount][2][3];
		int halfSize;
		int k = 0;
		while (k < (halfSize = tripleCount / 3)) {
			valueTable[0][k] = sorted[k % (tripleCount / 3)];
			valueTable[1][k] = sorted[k % (tripleCount / 3)] << 1;
			shortTable[k][0][0] = (short) computeBits(k % (tripleCount / 3), 1, 0);
			shortTable[k][1][0] = (short) computeBits(k % (tripleCount / 3), 0, 0);
			shortTable[k][0][1] = 0;
			shortTable[k][1][1] = 0;
			shortTable[k][0][2] = 0;
			shortTable[k][1][2] = 0;
			k++;
		}
		k = halfSize;
		// halfSize now marks the end of the second band, 2 * tripleCount/3.
		while (k < (halfSize = tripleCount / 3 << 1)) {
			valueTable[0][k] = sorted[k % (tripleCount / 3)] / 2;
			valueTable[1][k] = sorted[k % (tripleCount / 3)];
			shortTable[k][0][1] = (short) computeBits(k % (tripleCount / 3), 1, 1);
			shortTable[k][1][1] = (short) computeBits(k % (tripleCount / 3), 0, 1);
			shortTable[k][0][0] = 0;
			shortTable[k][1][0] = 0;
			shortTable[k][0][2] = 0;
			shortTable[k][1][2] = 0;
			k++;
		}
		int l = halfSize;
		while (l < tripleCount) {
			valueTable[0][l] = sorted[l % (tripleCount / 3)];
			valueTable[1][l] = sorted[l % (tripleCount / 3)];
			shortTable[l][0][2] = (short) computeBits(l % (tripleCount / 3), 1, 2);
			shortTable[l][1][2] = (short) computeBits(l % (tripleCount / 3), 0, 2);
			shortTable[l][0][0] = 0;
			shortTable[l][1][0] = 0;
			shortTable[l][0][1] = 0;
			shortTable[l][1][1] = 0;
			l++;
		}
	}
	
	/**
	 * Sums 1 << (value - 2) for each flagged 1006 entry in every row that also flags the chosen
	 * 1001, 1004 and sorted entries. Matches are added, so the same bit counted twice carries into
	 * the next bit; value 3 contributes 4.
	 */
	private int computeBits(int segment, int ctypeVal, int state) {
		int bits = 0;
		int ctypeIdx = indexOfEntry(1001, ctypeVal);
		int stateIdx = indexOfEntry(1004, state);
		int mask = 0;
		int count = 0;
		for (int i = 0; i < entries.length; i++)
			if (entries[i].propertyId == 1006)
				count++;
		// Row 0 holds entry indices; row 1 holds their property values.
		int[][] indices = new int[2][count];
		int j = 0;
		while (j < entries.length) {
			if (entries[j].propertyId == 1006) {
				indices[0][mask] = j;
				indices[1][mask++] = entries[j].propertyValue;
			}
			j++;
		}
		int groupId = 0;
		while (groupId < rowCount) {
			int i = 0;
			while (i < indices[0].length) {
				if (flags[groupId][ctypeIdx] && flags[groupId][stateIdx]) {
					if (flags[groupId][sortedIndices[segment]]) {
						if (flags[groupId][indices[0][i]])
							bits += 1 << indices[1][i] - 2;
					}
				}
				i++;
			}
			groupId++;
		}
		return bits;
	}
	
	/**
	 * Returns the first row flagged for all four entries, or 0 when none matches. For state 1 the
	 * sorted value searched is twice the segment.
	 */
	public final int findIndex(int segment, int ctypeVal, int state, int propertyValue) {
		int ctypeIdx = indexOfEntry(1001, ctypeVal);
		int stateIdx = indexOfEntry(1004, state);
		int propIdx = indexOfEntry(1006, propertyValue);
		int end = indexOfValue(state == 1 ? segment << 1 : segment);
		int group = 0;
		while (group < rowCount) {
			if (flags[group][ctypeIdx])
				if (flags[group][stateIdx])
					if (flags[group][propIdx]) {
						if (flags[group][sortedIndices[end]])
							return group;
					}
			group++;
		}
		return 0;
	}
	
	/**
	 * Returns 0 when x is absent, which falls back to the first sorted entry.
	 */
	private int indexOfValue(int x) {
		int i = 0;
		while (i < sortedValues.length) {
			if (sortedValues[i] == x)
				return i;
			i++;
		}
		return 0;
	}
	
	private int countActive() {
		int n;
		int i;
		for (n = 0, i = 0; i < entries.length; i++)
			if (entries[i].hasPropertyId2005())
				n++;
		return n;
	}
	
	/**
	 * Returns 0 when no entry matches, so a missing pair tests the flags of entry 0.
	 */
	private int indexOfEntry(int pid, int value) {
		int i = 0;
		while (i < entries.length) {
			if (entries[i].propertyId == pid) {
				if (entries[i].propertyValue == value)
					return i;
			}
			i++;
		}
		return 0;
	}
}
