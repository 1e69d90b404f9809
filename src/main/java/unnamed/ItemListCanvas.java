package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class ItemListCanvas extends FormCanvas
{
	
	public ItemListCanvas( CommandListener listener )
	{
		super( listener, (FormItem) null );
		titleBar = null;
		canScroll = false;
		leftCommand = Localization.confirmCommand;
		rightCommand = Localization.closeCommand;
	}
	
	public final void paint(Graphics graphics)
	{
		//-- Make room for the bottom bar
		int requiredHeight = getContentHeight();
		// Pushes the content to the bottom of the screen. When the content is taller than the
		// screen, the offset stays 0 and the list is drawn from the top.
		topBarHeight = requiredHeight > getHeight() ? 0 : getHeight() - requiredHeight;
		
		topBarHeight = Math.max( 0, topBarHeight - bottomBarHeight );
		visibleHeight = getHeight() - topBarHeight - bottomBarHeight + 1;
		
		super.paint( graphics );
	}
	
	/**
	 * An index of -1 appends. The first item that can take focus becomes selected, and
	 * focusIndex is set to the slot where that item was inserted.
	 */
	public final void insert(FormItem formItem, int index)
	{
		if( formItem.getWidth() == 0 )
		{
			formItem.setWidth( getWidth() / 2 );
			formItem.xOffset = 0;
		}
		if( index == -1 )
			items.addElement( formItem );
		else
			items.insertElementAt( formItem, index );
		if( formItem.canFocus() && focusIndex == -1 )
		{
			formItem.setSelected( true );
			focusIndex = index == -1 ? items.size() - 1 : index;
		}
	}

}
