/*
 * Holds the y of the bottom info row and the soft-key bar for it. The constructor picks the row
 * from whether the score is shown and, if so, wraps message 58 once. drawBalance draws text 116, a
 * space and the formatted amount on that row. drawTextBox draws a filled, outlined box with
 * centred text and an icon placed to the left of the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScoreCounter
{
	int rowY;
	SoftKeyPainter bar = null;

	PlatformDetector host;
	
	
	public ScoreCounter( boolean scoreVisible, PlatformDetector host )
	{			
		// wrap edits the shared messages[58] in place, so every construction wraps the same buffer
		// again, keeping the newlines it already holds.
		if( scoreVisible )
		{
			// wrap the message to 176 pixels
			Icons.smallFontAlt.wrap( ImageBank.messages[58], 176 );

			// The row sits bottomBarHeight above y = 220; a hidden score moves it by
			// scoreRowShift.
			rowY = 220 - Layout.bottomBarHeight;
		}
		else
		{
			rowY = 220 - Layout.bottomBarHeight + Layout.scoreRowShift;
		}
		
		// buttons bar
		bar = new SoftKeyPainter( Icons.smallFontAlt, host );
		
		this.host = host;
	}

	/**
	 * Draws the balance.
	 */
	protected final void drawBalance( long bc, MessageFormatter f, int anchor, Graphics g )
	{
		// A new buffer on each call, so nothing is shared between draws.
		StringBuffer sb = new StringBuffer( 20 );
		sb.append( ImageBank.texts[ 116 ] );
		sb.append( ' ' );
		sb.append( GameOverlay.formatAmount( bc, new StringBuffer( 8 ) ) );
		
		f.drawAligned( sb, false, Layout.balanceX, rowY + 2, anchor, g );
	}


	/**
	 * Draws a framed text box with an icon beside the text.
	 */
	protected static void drawTextBox( Graphics g, StringBuffer sb )
	{		
		// box
		g.setColor( ColorLoader.colors[ 15 ] );
		// Fill and outline use the same rectangle. Graphics.drawRect covers width + 1 by height +
		// 1 pixels, so the outline's right and bottom edges fall just outside the fill.
		g.fillRect( Layout.textBoxX, Layout.textBoxY, Layout.textBoxWidth, Layout.textBoxHeight );
		g.setColor( ColorLoader.colors[ 14 ] );
		g.drawRect( Layout.textBoxX, Layout.textBoxY, Layout.textBoxWidth, Layout.textBoxHeight );

		// text
		Icons.microFontBold1.drawAligned( sb, false, Layout.textBoxX + Layout.textBoxWidth / 2 + GfxCache.inGameGfx.getFrameWidth() / 2 + Layout.textBoxGap / 2, Layout.textBoxY + Layout.textBoxHeight / 2 + Layout.textBoxGap / 2, Graphics.HCENTER|Graphics.VCENTER, g );
		
		// icon
		GfxCache.inGameGfx.drawFrame( Layout.textBoxX + Layout.textBoxWidth / 2 - GfxCache.inGameGfx.getFrameWidth() / 2 - Layout.textBoxGap / 2 - Icons.microFontBold1.measureWidth( sb, false ) / 2, Layout.textBoxY + Layout.textBoxHeight / 2 - GfxCache.inGameGfx.getFrameHeight() / 2, g );
	}
}
