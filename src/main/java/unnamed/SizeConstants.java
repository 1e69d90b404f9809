/*
 * Nine mutable static ints holding sizes and gaps that other code reads and can overwrite.
 */
package unnamed;

public final class SizeConstants 
{
  public static int smallGap = 4;
  public static int lineHeight = 27;
  public static int tinyGap = 18;
  public static int menuWidth = 130;
  public static int menuHeight = 30;
  public static int iconGap = 11;
  public static int dialogWidth = 90;
  public static int indentX = 8;
  public static int verticalSpacing = 2;
}
