/*
 * Holds layout numbers as public static int fields: an unnamed run value1 to value24, then named
 * sizes, paddings and positions. None is final, so any code can reassign a field at run time and
 * every later reader sees the new number. No field is computed from another, so fields that share
 * a value have to be edited one by one to stay equal.
 */
package unnamed;

public final class LayoutConstants {
     public static int value1 = 3;
     public static int value2 = 9;
     public static int value3 = 22;
     public static int value4 = 10;
     public static int value5 = 5;
     public static int value6 = 44;
     public static int value7 = 156;
     public static int value8 = 44;
     public static int value9 = 100;
     public static int value10 = 16;
     public static int value11 = 8;
     public static int value12 = 154;
     public static int value13 = 135;
     public static int value14 = 7;
     public static int value15 = 2;
     public static int value16 = 10;
     public static int value17 = 150;
     public static int value18 = 16;
     public static int value19 = 32;
     public static int value20 = 3;
     public static int value21 = 5;
     public static int value22 = 13;
     public static int value23 = 15;
     public static int value24 = 5;

     // Named sizes for the 176x220 screen. blockSize and tileSize are the frame size of
     // blocks.png, iconSize that of MenuIcons.png.
     public static int blockSize = 8;
     public static int tileSize = 8;
     public static int iconSize = 32;
     public static int gap = 4;
     public static int padLeft = 6;
     public static int padRight = 6;
     public static int padTop = 6;
     public static int padBottom = 6;
     public static int verticalPadding = 3;
     public static int topMargin = 4;
     public static int titleTop = 4;
     public static int titleY = 4;
     public static int headerY = 24;
     public static int firstRowY = 30;
     public static int rowStep = 60;
     /**
      * 160 of the 176-pixel width, leaving 16 pixels; listWidth holds the same 160 as a separate
      * field.
      */
     public static int buttonWidth = 160;
     public static int buttonGap = 2;
     public static int listY = 52;
     public static int listWidth = 160;
     public static int listHeight = 14;
     public static int listSpacing = 8;
     /**
      * Same 14 as listHeight, but the two fields are independent.
      */
     public static int listStyle = 14;
     public static int listMarginX = 4;
     public static int listMarginY = 4;
     public static int itemWidth = 148;
     public static int itemHeight = 100;
     public static int cellSize = 20;
     /**
      * Kept at half of cellSize by hand (20 / 2 = 10); changing cellSize does not update it.
      */
     public static int halfCell = 10;
     public static int bottomY = 40;
     public static int spacingX = 14;
     public static int spacingY = 8;
     /**
      * Same numbers as itemWidth and itemHeight (148 by 100), held in separate fields.
      */
     public static int iconWidth = 148;
     public static int iconHeight = 100;
     public static int marginX = 4;
     public static int marginY = 4;
}
