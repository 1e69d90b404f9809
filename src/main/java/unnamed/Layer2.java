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
    GameCallbacks source;

    public Layer2(GameCallbacks source) {
        this.padding = 4;
        // cellSize is padding squared, 16 by default; the two-argument form sets both to zero.
        this.cellSize = this.padding * this.padding;
        this.source = source;
    }

    public Layer2(GameCallbacks source, int variant) {
        this(source);
        this.padding = 0;
        this.cellSize = 0;
    }
}
