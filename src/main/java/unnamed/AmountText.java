/*
 * Caches the formatted text of a money amount and reformats it only when setValue receives a
 * different value. Equality and hashing use the raw amount, not the text.
 */
package unnamed;

public final class AmountText {

	private long value;
	private String text;
	private static final StringBuffer buffer = new StringBuffer(15);

	public AmountText() {
		// -1 differs from 0, so the setValue call below always formats and text is never left
		// null.
		this.value = -1L;
		this.setValue(0L);
	}

	public final boolean setValue(long amount) {
		if(this.value != amount) {
			buffer.setLength(0);
			HandHistoryStore.appendMoney(amount, buffer);
			this.text = buffer.toString();
			this.value = amount;
			return true;
		} else {
			return false;
		}
	}

	public final String getText() {
		return this.text;
	}

	public final boolean equals(Object other) {
		if(this == other) {
			return true;
		} else if(other != null && this.getClass() == other.getClass()) {
			AmountText that = (AmountText)other;
			return this.value == that.value;
		} else {
			return false;
		}
	}

	public final int hashCode() {
		return (int)(this.value ^ this.value >>> 32);
	}

	public final String toString() {
		return "Amount{" + this.text + '\u007d';
	}
}
