/*
 * Translates device key codes into action codes through a two-row table whose key codes are read
 * from settings text.
 */
package unnamed;

public final class KeyMap {
	/**
	 * Row 0 holds key codes parsed from settings, and row 1 holds the action code for the same
	 * column.
	 */
	private int[][] keyTable = new int[2][21];

	public KeyMap(ScreenListener settings) {
		this.mapKey(settings, 0, "keyLeftSoft", 20);
		this.mapKey(settings, 1, "keyRightSoft", 21);
		this.mapKey(settings, 2, "keyUp", 1);
		this.mapKey(settings, 3, "keyDown", 6);
		this.mapKey(settings, 4, "keyLeft", 2);
		this.mapKey(settings, 5, "keyRight", 5);
		this.mapKey(settings, 6, "keyFire", 8);
		this.mapKey(settings, 7, "keyNum0", 48);
		this.mapKey(settings, 8, "keyNum1", 49);
		this.mapKey(settings, 9, "keyNum2", 50);
		this.mapKey(settings, 10, "keyNum3", 51);
		this.mapKey(settings, 11, "keyNum4", 52);
		this.mapKey(settings, 12, "keyNum5", 53);
		this.mapKey(settings, 13, "keyNum6", 54);
		this.mapKey(settings, 14, "keyNum7", 55);
		this.mapKey(settings, 15, "keyNum8", 56);
		this.mapKey(settings, 16, "keyNum9", 57);
		this.mapKey(settings, 17, "keyStar", 42);
		this.mapKey(settings, 18, "keyPound", 35);
		this.mapKey(settings, 19, "keyDelete", 30);
		this.mapKey(settings, 20, "keyBack", 31);
	}

	/**
	 * The action code is stored only after the parse succeeds, so a setting that fails to parse
	 * leaves its whole column at 0.
	 */
	private void mapKey(ScreenListener settings, int index, String key, int cancelCode) {
		try {
			this.keyTable[0][index] = Integer.parseInt(settings.formatText(key));
			this.keyTable[1][index] = cancelCode;
		} catch (NumberFormatException e) {
			;
		}

	}

	/**
	 * Linear scan in which the first matching column wins when key codes repeat; 666 means no
	 * match. A key of 0 matches any unparsed column and yields 0 if that column is the first
	 * match.
	 */
	public final int getAction(int key) {
		for (int i = 0; i < this.keyTable[0].length; i++) {
			if (this.keyTable[0][i] == key) {
				return this.keyTable[1][i];
			}
		}

		return 666;
	}
}
