package unnamed;

/**
 * Fixed layout constants shared as statics. Writing to them changes every user.
 */
public final class Bounds
{
    public static int x;
    public static int y;
    public static int width;
    public static int height;
    public static int paddingX;
    public static int paddingY;
    public static int totalWidth;
    public static int rowHeight;
    
    static {
        Bounds.x = 10;
        Bounds.y = 138;
        Bounds.width = 44;
        Bounds.height = 279;
        Bounds.paddingX = 5;
        Bounds.paddingY = 5;
        Bounds.totalWidth = 234;
        Bounds.rowHeight = 3;
    }
}
