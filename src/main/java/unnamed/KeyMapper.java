/*
 * Builds a table that translates device key codes, read as numbers from a property source, into
 * fixed internal key codes. mapKey then looks codes up with a linear search.
 */
package unnamed;

public class KeyMapper {
    /**
     * Row 0 holds the device codes and row 1 the matching internal codes, with one column for each
     * of the 21 keys.
     */
    private int[][] keyMap;

    public KeyMapper(PropertySource source) {
        this.keyMap = new int[2][21];
        this.putKey(source, 0, "keyLeftSoft", 20);
        this.putKey(source, 1, "keyRightSoft", 21);
        this.putKey(source, 2, "keyUp", 1);
        this.putKey(source, 3, "keyDown", 6);
        this.putKey(source, 4, "keyLeft", 2);
        this.putKey(source, 5, "keyRight", 5);
        this.putKey(source, 6, "keyFire", 8);
        this.putKey(source, 7, "keyNum0", 48);
        this.putKey(source, 8, "keyNum1", 49);
        this.putKey(source, 9, "keyNum2", 50);
        this.putKey(source, 10, "keyNum3", 51);
        this.putKey(source, 11, "keyNum4", 52);
        this.putKey(source, 12, "keyNum5", 53);
        this.putKey(source, 13, "keyNum6", 54);
        this.putKey(source, 14, "keyNum7", 55);
        this.putKey(source, 15, "keyNum8", 56);
        this.putKey(source, 16, "keyNum9", 57);
        this.putKey(source, 17, "keyStar", 42);
        this.putKey(source, 18, "keyPound", 35);
        this.putKey(source, 19, "keyDelete", 30);
        this.putKey(source, 20, "keyBack", 31);
    }

    private void putKey(PropertySource source, int index, String property, int code) {
        try {
            // The property is parsed before either row is written, so a value that fails to parse
            // leaves that column at 0 in both rows.
            this.keyMap[0][index] = Integer.parseInt(source.translate(property));
            this.keyMap[1][index] = code;
        } catch (NumberFormatException e) {
            // Keys without a numeric setting stay unmapped.
        }

    }

    public final int mapKey(int keyCode) {
        // When two keys share a device code, the first column wins. An unmapped column holds 0 in
        // both rows, so a key code of 0 returns 0.
        for(int i = 0; i < this.keyMap[0].length; ++i) {
            if(this.keyMap[0][i] == keyCode) {
                return this.keyMap[1][i];
            }
        }

        // 666 is returned whenever no column matches.
        return 666;
    }
}
