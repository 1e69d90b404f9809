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
        // Sized for the 176x220 screen: the amount box inside the bottom info bar, and the
        // width of the dialog boxes.
        Bounds.x = 10;
        Bounds.y = 160;
        Bounds.width = 156;
        Bounds.height = 16;
        Bounds.paddingX = 5;
        Bounds.paddingY = 5;
        Bounds.totalWidth = 170;
        Bounds.rowHeight = 3;
    }
}
