package unnamed;

/**
 * Values are public, static and not final, so any class can reassign them at run time.
 */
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
}
