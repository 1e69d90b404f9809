/*
 * A BoxWidget that, on every tick, also updates a GameOverlay at the overlay position taken from
 * Layout. Drawing and every other behaviour come from BoxWidget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Box widget which updates a {@link GameOverlay} on every tick.
 */
public final class MenuScreen2 extends BoxWidget {

	/**
	 * The overlay updated on every tick.
	 */
	private GameOverlay navigator;
	
	/**
	 * Constructs a {@link MenuScreen2}.
	 */
	public MenuScreen2(
		int x,						// Left x coordinate
		int y,						// Top y coordinate
		int w,						// Width
		int h,						// Height
		int dx,						// Horizontal displacement of label
		int dy,						// Vertical displacement of label
		int bc,						// Border color
		int fc,						// Fill color
		MessageFormatter f,			// Formatter
		Graphics gi2d,				// Graphics instance
		GameOverlay navigator		// The overlay to update
	) {
		super(x, y, w, h, dx, dy, bc, fc, f, gi2d);
		
		this.navigator = navigator;
	}
	
	/**
	 * (non-Javadoc)
	 * @see unnamed.BoxWidget#onTick()
	 */
	public final void onTick() {
		// The base tick runs first, so the overlay update always follows the widget's own update.
		super.onTick();

		// Update the overlay at its layout position
		navigator.update(Layout.overlayX, Layout.overlayY);
	}
}
