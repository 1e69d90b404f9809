/*
 * Holds a caller-supplied Vector of strings without copying it: getCount and getLabel read it,
 * reload clears it and setName appends.
 */
package unnamed;

import java.util.Vector;

public final class TextList {
	private final Vector labels;

	public TextList(Vector labels) {
		this.labels = labels;
	}

	public final int getCount() {
		return this.labels.size();
	}

	public final String getLabel(int index) {
		return (String) this.labels.elementAt(index);
	}

	public final void reload() {
		this.labels.removeAllElements();
	}

	public final void setName(String name) {
		this.labels.addElement(name);
	}
}
