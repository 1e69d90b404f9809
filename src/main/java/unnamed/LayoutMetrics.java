/*
 * Mutable static pixel measurements shared by the drawing code. CardSlot reads iconTop, iconLeft,
 * textGap, textTop, labelWidth, horizontalWidth, verticalWidth and rowHeight to lay out its rows
 * and columns.
 */
package unnamed;

public final class LayoutMetrics 
{
  public static int iconTop = 1;
  public static int iconLeft = 4;
  public static int textGap = 5;
  public static int textTop = 2;
  /**
   * Width of the compact slot's label column; compact text starts at labelWidth + textGap = 60
   * pixels.
   */
  public static int labelWidth = 55;
  /**
   * CardSlot divides this into three 57-pixel columns (171 / 3), with integer division dropping
   * nothing here.
   */
  public static int horizontalWidth = 171;
  public static int verticalWidth = 115;
  /**
   * One row is 13 pixels, so CardSlot slots come out 39 pixels tall (three rows) or 26 pixels tall
   * (two rows).
   */
  public static int rowHeight = 13;
  public static int cellGap = 9;
  public static int lineGap = 3;
  public static int panelLeft = 59;
  public static int panelTop = 130;
  public static int panelShift = -21;
  public static int panelBottom = 202;
  public static int panelRight = 268;
  public static int boxLeft = 54;
  public static int boxTop = 120;
  public static int boxShift = 19;
  public static int boxWidth = 120;
  public static int boxBottom = 307;
  public static int frameLeft = 54;
  public static int frameTop = 202;
  public static int frameRight = 268;
  public static int frameBottom = 276;
  public static int frameWidth = 256;
  /**
   * Height of the betting bar strip at the bottom of the table screen.
   */
  public static int buttonX = 64;
  public static int buttonWidth = 4;
  /**
   * Height of the soft-key row at the bottom of the screen.
   */
  public static int iconSize = 18;
  public static int inset = 1;
  public static int spacing = 12;
  public static int offsetX = 12;
  public static int titleX = 64;
  public static int titleWidth = 150;
  public static int titleHeight = 152;
  public static int panelWidth = 150;
  public static int panelHeight = 150;
  public static int boardWidth = 120;
  public static int maxWidth = 172;
  public static int maxHeight = 180;
  public static int barWidth = 88;
  public static int screenWidth = 190;
}
