/*
 * Three public static ints with starting values 5, 3 and 160, which any code can read or
 * overwrite.
 */
package unnamed;

public final class Defaults 
{ 
  public static int defaultA = 5;
  public static int defaultB = 3;
  public static int defaultC = 160;
}
