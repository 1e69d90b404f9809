/*
 * Abstract TextFieldItem for panels that place labels at given coordinates, with or without a
 * TextRenderer style, and get or set the enabled and selected state of items by index. Subclasses
 * also clear items and return child panels.
 */
package unnamed;

public abstract class AbstractPanel extends TextFieldItem
{
	public abstract void addLabel(String label, int labelX, int labelY);
	public abstract void addLabelWithStyle(String label, int labelX, int labelY, TextRenderer style);
	
	public abstract void setItemEnabled(int index, boolean enabled);
	public abstract boolean isItemEnabled(int index);
	public abstract void setItemSelected(int index, boolean selected);
	
	public abstract void clearItems();
	
	public abstract AbstractPanel getChildPanel(int index);
}
