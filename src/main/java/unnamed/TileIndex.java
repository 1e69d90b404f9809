package unnamed;

/**
 * A lookup table built from the special cells and the row flags.
 *
 * Every special cell value gets three entries; each entry holds two keys
 * and bit masks for two flag columns and three groups.
 */
public final class TileIndex {

    public int columnCount;
    public int rowCount;
    public PropertyCriterion[] cells;
    public boolean[][] flags;
    public int[] order;

    /**
     * Values of the special cells, sorted ascending.
     */
    private int[] sortedValues;

    /**
     * Cell indexes matching the entries of sortedValues.
     */
    private int[] sortedIndices;

    /**
     * Number of entries (three per sorted value).
     */
    public int entryCount;

    /**
     * Two keys per entry.
     */
    private int[][] keys;

    /**
     * Bit masks, indexed by entry, flag column (0 or 1) and group (0 to 2).
     */
    public short[][][] entries;

    /**
     * Builds the lookup table on loaded entries.
     */
    public final void build(){
        // Creates sorting arrays.
        sortedValues = new int[countCells()];
        sortedIndices = new int[this.countCells()];

        // Fills them with the special cells.
        int lineIndex = 0;
        for(int i = 0; i < cells.length; i++){
            if(cells[i].isSpecial()){
                sortedValues[lineIndex] = cells[i].propertyValue;
                sortedIndices[lineIndex] = i;
                lineIndex++;
            }
        }

        // Simple array sorting loop.
        boolean sorted = true;
        // Bubble sort; it repeats passes until one makes no swap, and it moves each index along
        // with its value so sortedIndices keeps pointing at the cell of the same value.
        while(sorted){
            sorted = false;
            for(int i = 0; i < sortedValues.length - 1; i++){
                if(sortedValues[i] > sortedValues[i + 1]){
                    int _v = sortedValues[i];
                    int _i = sortedIndices[i];
                    sortedValues[i] = sortedValues[i + 1];
                    sortedIndices[i] = sortedIndices[i + 1];
                    sortedValues[i + 1] = _v;
                    sortedIndices[i + 1] = _i;
                    sorted = true;
                }
            }
        }

        // Creates other lists needed for the lookup index.
        int ix = this.sortedValues.length;
        // Each special value produces three entries, one per group, laid out as three consecutive
        // blocks of ix entries: [0, ix) for group 0, [ix, 2ix) for group 1, [2ix, 3ix) for group
        // 2.
        this.entryCount = ix * 3;
        // keys[0] and keys[1] run parallel to entries, so keys[k][j] is the k-th key of entry j.
        this.keys = new int[2][entryCount];
        this.entries = new short[entryCount][2][3];

        // Loads the keys and entries themselves.
        for(int i = 0; i < entryCount / 3; i++){           
            // first key
            this.keys[0][i] = this.sortedValues[i % (entryCount / 3)];

            // second key
            this.keys[1][i] = this.sortedValues[i % (entryCount / 3)] << 1;

            // first mask value
            this.entries[i][0][0] = (short) countMatching(i % (entryCount / 3), 1, 0);
            // second mask value
            this.entries[i][1][0] = (short) countMatching(i % (entryCount / 3), 0, 0);
            // Only the group of this block gets a mask; the other groups stay zero so select never
            // matches this entry for them.
            this.entries[i][0][1] = 0;
            this.entries[i][1][1] = 0;
            this.entries[i][0][2] = 0;
            this.entries[i][1][2] = 0;
        }

        // Second block, group 1: the first key is the value halved (integer division, 7 gives 3)
        // and the second key is the value itself.
        for(int i = entryCount / 3; i < (entryCount / 3) << 1; i++){
            // first key
            this.keys[0][i] = this.sortedValues[i % (entryCount / 3)] / 2;

            // second key
            this.keys[1][i] = this.sortedValues[i % (entryCount / 3)];

            // first mask value
            this.entries[i][0][1] = (short) countMatching(i % (entryCount / 3), 1, 1);
            // second mask value
            this.entries[i][1][1] = (short) countMatching(i % (entryCount / 3), 0, 1);
            this.entries[i][0][0] = 0;
            this.entries[i][1][0] = 0;
            this.entries[i][0][2] = 0;
            this.entries[i][1][2] = 0;
        }

        // Third block, group 2: both keys are the plain value.
        for(int i = entryCount / 3 << 1; i < entryCount; i++){
            // first key
            this.keys[0][i] = this.sortedValues[i % (entryCount / 3)];

            // second key
            this.keys[1][i] = this.sortedValues[i % (entryCount / 3)];

            // first mask value
            this.entries[i][0][2] = (short) countMatching(i % (entryCount / 3), 1, 2);
            // second mask value
            this.entries[i][1][2] = (short) countMatching(i % (entryCount / 3), 0, 2);
            this.entries[i][0][0] = 0;
            this.entries[i][1][0] = 0;
            this.entries[i][0][1] = 0;
            this.entries[i][1][1] = 0;
        }        
    }

    /**
     * Returns the keys of all entries whose mask for the given column and group has the given bit set.
     * @param com - selects the mask column (true for the first one).
     * @param type - group 0 to 2; other values use group 0.
     * @param code - bit number plus 2.
     * @return two rows of keys.
     */

    public final int[][] select( boolean com, int type, int code ){
        
        // Index on the mask column.
        int i = com ? 1 : 0;

        // Index on the group.
        int ix = 0;
        switch(type){
            case 0: { ix = 0; break; }
            case 1: { ix = 1; break; }
            case 2: { ix = 2; break; }
            default: { break; }
        }
        
        // Mask to identify the entry we need.
        int bit = (1 << (code - 2));
        
        // Counting the matching entries.
        int count = 0;
        // The first pass only sizes the result array; the second pass fills it, so both must use
        // the same test.
        for(int j = 0; j < entryCount; j++){
            if((this.entries[j][i][ix] & bit) == bit){
                count++;
            }
        }

        int[][] result = new int[2][count];

        // Filling every row with the data.
        int counter = 0;
        for(int j = 0; j < entryCount; j++){
            if((this.entries[j][i][ix] & bit) == bit){
                result[0][counter] = keys[0][j];
                result[1][counter] = keys[1][j];
                counter++;
            }
        }

        return result;
    }

    /**
     * Counts how often the 1006 cells are set on rows that also have the 1001 cell of m1,
     * the 1004 cell of m2 and the sorted cell of group, as a sum of bits per cell value.
     * @param group
     * @param m1
     * @param m2
     * @return
     */
    private int countMatching(int group, int m1, int m2){
      int result = 0;
      // findCell returns 0 when nothing matches, so a missing cell silently checks column 0 of the
      // flags.
      int pack = findCell(1001, m1);
      int sett = findCell(1004, m2);
      int index = 0;
      int len = this.cells.length;
      int area;
      int[][] matrix;

      // Counts the 1006 cells so the matrix can be sized before it is filled.
      for(int i = 0; i < len; i++){
        area = (this.cells[i].propertyId == 1006 ? 1 : 0);
        if(area != 0) index++;
      }

      int i1 = index;
      matrix = new int[2][i1];
      index = 0;

      for(int i = 0; i < this.cells.length; i++){
        area = this.cells[i].propertyId;

        if(area == 1006) {
          // Row 0 holds the cell index and row 1 holds that cell's value.
          matrix[0][index] = i;
          matrix[1][index] = this.cells[i].propertyValue;
          index++;
        }
      }

      len = this.rowCount;

      for(int i = 0; i < len; i++){
        area = matrix[0].length;

        for(int i2 = 0; i2 < area; i2++){
        // These row checks do not depend on i2; a row that fails any of them adds nothing.
        if(!this.flags[i][pack]) continue;
        if(!this.flags[i][sett]) continue;
        if(!this.flags[i][this.sortedIndices[group]]) continue;
        int vector = 0;

        if(this.flags[i][matrix[0][i2]]) vector = 1;
          // Each set 1006 cell adds the bit for its value minus 2, so a value of 4 adds 4; a value
          // below 2 gives a negative shift count. The result is cast to short by build, so bits
          // above 15 are lost.
          result += vector << (matrix[1][i2] - 2);
        }
      }

      return result;
    }

    /**
     * Finds the first row that has the 1001, 1004 and 1006 cells and the sorted cell
     * for position (doubled when type is 1).
     * @param position
     * @param group
     * @param type
     * @param code
     * @return row index, 0 if none matches.
     */
    public final int findEntry(int position, int group, int type, int code){
        int i = 0;
        int j = 0;
        int k = 0;
        int tmp = 0;

        i = this.findCell(1001, group);
        j = this.findCell(1004, type);
        k = this.findCell(1006, code);

        // For type 1 the sorted cell searched for has twice the position value, the inverse of the
        // halved first key of the group 1 block.
        if(type == 1) {
            tmp = indexOfValue(position << 1);
          } else {
            tmp = indexOfValue(position);
          }

        int width = this.rowCount;

        for(int r = 0; r < width; r++){
          if(this.flags[r][i]) if(this.flags[r][j]) if(this.flags[r][k]) if(this.flags[r][this.sortedIndices[tmp]]) return r;
        }
        
        // 0 is also a valid row, so a miss cannot be told apart from a match on the first row.
        return 0;
    }

    private int indexOfValue(int value){
        for(int i = 0; i < sortedValues.length; i++){
            if(sortedValues[i] == value){
                return i;
            }
        }
        // A missing value falls back to index 0, the smallest sorted value.
        return 0;
    }

    /**
     * Counts the special cells.
     * @return
     */
    private int countCells(){
        int result = 0;

        for(int i = 0; i < cells.length; i++){
            if(cells[i].isSpecial()){
                result++;
            }
        }

        return result;
    }

    /**
     * Finds the cell with the given id and value.
     * @param position
     * @param group
     * @return cell index, 0 if none matches.
     */
    private int findCell(int position, int group){
        for (int i = 0; i < cells.length; i++){
            if(cells[i].propertyId == position){
                if(cells[i].propertyValue == group){
                    return i;
                }
            }
        }
        return 0;
    }
}
