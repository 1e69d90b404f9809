/*
 * Holds column, row, position, dirty and shown flags and a drag source; one constructor sets
 * padding 4 and cellSize 16, the other zeroes both.
 */
package unnamed;

public final class Layer2
{
    int column;
    int row;
    int cellSize;
    private int padding;
    int x;
    int y;
    boolean dirty;
    boolean shown;
    DragListener source;

    public Layer2(DragListener source) {
        this.padding = 4;
        this.cellSize = this.padding * this.padding;
        this.source = source;
    }

    public Layer2(DragListener source, int variant) {
        this(source);
        this.padding = 0;
        this.cellSize = 0;
    }
}
