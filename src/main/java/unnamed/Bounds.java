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
    // Dialog boxes: the box width (dialogMargin, dialogGap, infoBarAngle, panelPadding) and the
    // text and button insets (dialogWidth/Height, marginX/Y, panelWidth/Height).
    public static int dialogWidth;
    public static int dialogHeight;
    public static int dialogMargin;
    public static int dialogGap;
    public static int marginX;
    public static int marginY;
    public static int infoBarAngle;
    public static int panelPadding;
    public static int panelWidth;
    public static int panelHeight;
    public static int sliderLeft;
    public static int sliderTop;
    public static int sliderWidth;
    public static int sliderHeight;
    
    static {
        Bounds.x = 10;
        Bounds.y = 138;
        Bounds.width = 44;
        Bounds.height = 279;
        Bounds.paddingX = 5;
        Bounds.paddingY = 5;
        Bounds.totalWidth = 234;
        Bounds.rowHeight = 3;
        Bounds.dialogWidth = 6;
        Bounds.dialogHeight = 6;
        Bounds.dialogMargin = 160;
        Bounds.dialogGap = 160;
        Bounds.marginX = 6;
        Bounds.marginY = 6;
        Bounds.infoBarAngle = 170;
        Bounds.panelPadding = 160;
        Bounds.panelWidth = 6;
        Bounds.panelHeight = 6;
        Bounds.sliderLeft = 18;
        Bounds.sliderTop = 150;
        Bounds.sliderWidth = 140;
        Bounds.sliderHeight = 10;
    }
}
