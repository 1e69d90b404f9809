/*
 * A non-focusable blank form entry that paints nothing, returns null and reserves one normal-font
 * line plus 4 pixels of height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EmptyItem extends FormItem
{
	@Override
	public final boolean canFocus() {
		return false;
	}
	
	@Override
	public final void paint(final Graphics graphics) {
	}
	
	@Override
	public final void updateHeight() {
		this.itemHeight = Localization.normalFont.getHeight() + 4;
	}
	
	@Override
	public final Object getValue() {
		return null;
	}
}
