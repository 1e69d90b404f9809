/*
 * Builds, draws and drives a tree of popup menus with at most twenty items per level. As the code
 * treats them, item types are -1 separator, 0 action, 1 checkbox, 2 submenu and 3 header. A
 * submenu counts as open while its item's checked flag is set. When that flag is set, drawMenu
 * draws the child over the parent and handleKey forwards keys to it, and the child closes itself
 * by clearing that flag in its parent. Lookups by id recurse into every submenu. The static layout
 * fields, textRenderer and iconSheet must be set before addItem or drawMenu runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Menu
{
	/**
	 * Parallel arrays indexed by item slot; itemCount says how many slots are used.
	 */
	private StringBuffer[] itemTexts;
	private int[] itemIds;
	private int[] itemWidths;
	private int[] itemTypes;
	/**
	 * For checkboxes this is the tick; for submenu items it marks the child as open.
	 */
	private boolean[] itemChecked;
	private boolean[] itemEnabled;
	private Menu[] subMenus;
	private int itemCount;
	/**
	 * Width of the widest item added, in pixels.
	 */
	private int menuWidth;
	/**
	 * Starts at 2 for the border, then adds 1 per enabled separator and lineHeight per other
	 * enabled item.
	 */
	private int menuHeight;
	/**
	 * -1 means no item can be selected.
	 */
	private int selectedIndex;
	/**
	 * Null for the top menu; a child uses it to clear its own open flag.
	 */
	private Menu parentMenu;
	
	/**
	 * Layout values shared by every menu; addItem reads them, so they must be set first.
	 */
	static int lineHeight;
	static int paddingTop;
	static int paddingLeft;
	static int checkedIconIndex;
	static int submenuIconIndex;
	static int checkIconHeight;
	static int checkIconWidth;
	static int submenuIconHeight;
	static int submenuIconWidth;
	static MessageFormatter textRenderer;
	static SpriteSheet iconSheet;
	
	private Menu( Menu menu )
	{
		//-- Internal construction, eg sub menus
		itemTexts = new StringBuffer[ 20 ];
		itemIds = new int[ 20 ];
		itemWidths = new int[ 20 ];
		itemTypes = new int[ 20 ];
		itemChecked = new boolean[ 20 ];
		itemEnabled = new boolean[ 20 ];
		subMenus = new Menu[ 20 ];
		menuHeight = 2;
		parentMenu = menu;
	}
	
	public Menu()
	{
		//-- Main menu construction
		itemTexts = new StringBuffer[ 20 ];
		itemIds = new int[ 20 ];
		itemWidths = new int[ 20 ];
		itemTypes = new int[ 20 ];
		itemChecked = new boolean[ 20 ];
		itemEnabled = new boolean[ 20 ];
		subMenus = new Menu[ 20 ];
		menuHeight = 2;
	}
	
	/**
	 * Item width is text width + 2*paddingLeft + 2, plus paddingLeft and the icon width for
	 * checkboxes and submenus; text width 40, paddingLeft 3 and checkIconWidth 8 give 59.
	 */
	public final void addItem( StringBuffer text, int id, int type )
	{
		itemTexts[ itemCount ] = text;
		itemIds[ itemCount ] = id;
		itemTypes[ itemCount ] = type;
		if( text != null )
			itemWidths[ itemCount ] = textRenderer.getTextWidth( text, true ) + 2 * paddingLeft + 2;
		else
			itemWidths[ itemCount ] = 0;
		itemChecked[ itemCount ] = false;
		itemEnabled[ itemCount ] = true;
		// A submenu item starts with an empty child; updateItemText fills it later.
		if( type == 2 )
		{
			subMenus[ itemCount ] = new Menu( this );
			itemWidths[ itemCount ] += paddingLeft + submenuIconWidth;
		}
		else
		{
			subMenus[ itemCount ] = null;
			if( type == 1 )
				itemWidths[ itemCount ] += paddingLeft + checkIconWidth;
		}
		if( type == -1 )
			menuHeight++;
		else
			menuHeight += lineHeight;
		// Selection follows the item just added.
		selectedIndex = itemCount;
		if( itemWidths[ itemCount ] > menuWidth )
			menuWidth = itemWidths[ itemCount ];
		itemCount++;
	}
	
	/**
	 * Finds the item with the given id and appends a new item to that item's submenu, searching
	 * children depth first. The matched item must be a submenu, because subMenus holds null for
	 * other types.
	 */
	public final void updateItemText( int id, StringBuffer text, int newId, int newType )
	{
		int index = 0;
		while( index < itemCount )
		{
			if( itemIds[ index ] == id )
			{
				subMenus[ index ].addItem( text, newId, newType );
				return;
			}
			else if( itemTypes[ index ] == 2 )
				subMenus[ index ].updateItemText( id, text, newId, newType );
			index++;
		}
	}
	
	/**
	 * Sets every item with this id, at any depth.
	 */
	public final void setItemChecked( int id, boolean checked )
	{
		int index = 0;
		while( index < itemCount )
		{
			if( itemIds[ index ] == id )
				itemChecked[ index ] = checked;
			else if( itemTypes[ index ] == 2 )
				subMenus[ index ].setItemChecked( id, checked );
			index++;
		}
	}
	
	/**
	 * Combines a match at this level with the results from children, so a checked item anywhere
	 * below can make the answer true.
	 */
	public final boolean isItemChecked( int id )
	{
		boolean checked = false;
		int index = 0;
		while( index < itemCount )
		{
			if( itemIds[ index ] == id )
				checked = itemChecked[ index ];
			else if( itemTypes[ index ] == 2 )
				checked |= subMenus[ index ].isItemChecked( id );
			index++;
		}
		return checked;
	}
	
	/**
	 * Height changes only when the flag really flips, so repeating a call does not count an item
	 * twice.
	 */
	public final void setItemEnabled( int id, boolean enabled )
	{
		int index = 0;
		while( index < itemCount )
		{
			if( itemIds[ index ] == id )
			{
				// Height tracks enabled items. A separator counts 1 pixel and other items lineHeight.
				if( itemEnabled[ index ] && !enabled )
					menuHeight -= itemTypes[ index ] == -1 ? 1 : lineHeight;
				else if( !itemEnabled[ index ] && enabled )
					menuHeight += itemTypes[ index ] == -1 ? 1 : lineHeight;
				itemEnabled[ index ] = enabled;
				// Disabling the selected item moves the selection, because drawMenu and handleKey
				// index arrays with selectedIndex.
				if( !enabled && index == selectedIndex )
				{
					selectedIndex = 0;
					// Moves to the first enabled item that is not a separator or header, or to -1
					// when there is none.
					while( selectedIndex < itemCount && ( !itemEnabled[ selectedIndex ] || itemTypes[ selectedIndex ] == -1 || itemTypes[ selectedIndex ] == 3 ) )
						selectedIndex++;
					if( selectedIndex >= itemCount )
						selectedIndex = -1;
				}
			}
			else if( itemTypes[ index ] == 2 )
				subMenus[ index ].setItemEnabled( id, enabled );
			index++;
		}
	}
	
	/**
	 * Picks the first enabled item that is not a header; unlike the search in setItemEnabled, this
	 * one can land on a separator.
	 */
	private void findFirstSelectable()
	{
		int index;
		selectedIndex = -1;
		for( index = 0; index < itemCount; index++ )
			if( itemEnabled[ index ] && itemTypes[ index ] != 3 )
				break;
		if( index < itemCount )
			selectedIndex = index;
	}
	
	/**
	 * Recursively closes every open submenu and reselects. Checkbox ticks stay as they are,
	 * because only submenu items are cleared.
	 */
	public final void resetSelection()
	{
		int index = 0;
		while( index < itemCount )
		{
			if( itemTypes[ index ] == 2 )
			{
				itemChecked[ index ] = false;
				subMenus[ index ].resetSelection();
			}
			index++;
		}
		findFirstSelectable();
	}
	
	/**
	 * (x, y) is the bottom-left corner, so the menu grows upward from y. Disabled items take no
	 * space.
	 */
	public final void drawMenu( int x, int y, Graphics graphics )
	{
		//-- Draw the menu background
		graphics.setColor( ColorLoader.colors[ 7 ] );
		graphics.drawRect( x, y - menuHeight, menuWidth - 1, menuHeight - 1 );
		graphics.setColor( ColorLoader.colors[ 10 ] );
		graphics.fillRect( x + 1, y - menuHeight + 1, menuWidth - 2, menuHeight - 2 );
		int lineY = y - menuHeight + 1;
		int subMenuIndex = -1;
		int subY = 0;
		int subX = 0;
		int index = 0;
		while( index < itemCount )
		{
			if( itemEnabled[ index ] )
				if( itemTypes[ index ] == -1 )
				{
					//-- Separator line
					graphics.setColor( ColorLoader.colors[ 7 ] );
					graphics.drawLine( x, lineY, x + menuWidth - 1, lineY );
					lineY++;
				}
				else
				{
					//-- Text item or checkbox
					if( index == selectedIndex )
					{
						graphics.setColor( ColorLoader.colors[ 11 ] );
						graphics.fillRect( x + 1, lineY, menuWidth - 2, lineHeight );
					}
					if( itemTypes[ index ] == 3 )
					{
						//-- Section header background
						graphics.setColor( ColorLoader.colors[ 7 ] );
						graphics.fillRect( x + 1, lineY, menuWidth - 2, lineHeight );
					}
					else if( itemTypes[ index ] == 1 )
					{
						if( itemChecked[ index ] )
						{
							iconSheet.currentFrame = checkedIconIndex;
							iconSheet.drawFrame( x + menuWidth - paddingLeft - 1 - checkIconWidth, lineY + ( lineHeight - checkIconHeight ) / 2, graphics );
						}
					}
					else if( itemTypes[ index ] == 2 )
					{
						iconSheet.currentFrame = submenuIconIndex;
						iconSheet.drawFrame( x + menuWidth - paddingLeft - 1 - submenuIconWidth, lineY + ( lineHeight - submenuIconHeight ) / 2, graphics );
						if( itemChecked[ index ] )
						{
							// Only the last open submenu is kept. It is drawn after the loop so it
							// lies on top of this menu.
							subMenuIndex = index;
							subX = x + menuWidth - paddingLeft;
							// Keeps the child's right edge at or left of x 176.
							if( subX + subMenus[ index ].menuWidth > 176 )
								subX = 176 - subMenus[ index ].menuWidth;
							// Centres the child's bottom on this row, then clamps it between its
							// own height and y. With lineY 50, lineHeight 16 and child height 40,
							// subY is 50 + 28 = 78.
							subY = lineY + ( lineHeight + subMenus[ index ].menuHeight ) / 2;
							if( subY > y )
								subY = y;
							if( subY < subMenus[ index ].menuHeight )
								subY = subMenus[ index ].menuHeight;
						}
					}
					textRenderer.drawText( itemTexts[ index ], true, x + paddingLeft, lineY + paddingTop, 0, graphics );
					lineY += lineHeight;
				}
			index++;
		}
		//-- Draw the sub-menu if one should be displayed
		if( subMenuIndex >= 0 )
			subMenus[ subMenuIndex ].drawMenu( subX, subY, graphics );
	}
	
	/**
	 * Returns -1 for no action, an item id for an action or a checkbox toggle, and 1000 when a
	 * child closes itself. Keys 1/50 and 6/56 step to the previous or next enabled item, skipping
	 * separators and headers.
	 */
	public final int handleKey( int key )
	{
		int index;
		int result = -1;
		// With nothing selectable, only the back keys act.
		if( selectedIndex < 0 )
		{
			if( ( key == 2 || key == 52 ) && parentMenu != null )
			{
				parentMenu.itemChecked[ parentMenu.selectedIndex ] = false;
				result = 1000;
			}
		}
		else if( itemTypes[ selectedIndex ] == 2 && itemChecked[ selectedIndex ] )
			result = subMenus[ selectedIndex ].handleKey( key );
		else
			switch( key )
			{
				case 1:
				case 50:
				{
					for( index = selectedIndex - 1; index >= 0; index-- )
						if( itemEnabled[ index ] && itemTypes[ index ] != -1 && itemTypes[ index ] != 3 )
							break;
					if( index >= 0 )
						selectedIndex = index;
					break;
				}
				case 2:
				case 52:
				{
					if( parentMenu != null )
					{
						parentMenu.itemChecked[ parentMenu.selectedIndex ] = false;
						result = 1000;
					}
					break;
				}
				// Keys 8/53 return the id of an action item and fall through, so they also toggle
				// checkboxes and open submenus like 5/54.
				case 8:
				case 53:
				{
					if( itemTypes[ selectedIndex ] == 0 )
					{
						result = itemIds[ selectedIndex ];
						itemChecked[ selectedIndex ] = false;
					}
				}
				//-- falls through to the checkbox and sub-menu handling
				case 5:
				case 54:
				{
					if( itemTypes[ selectedIndex ] == 1 )
					{
						itemChecked[ selectedIndex ] = !itemChecked[ selectedIndex ];
						result = itemIds[ selectedIndex ];
					}
					else if( itemTypes[ selectedIndex ] == 2 )
					{
						// Opens the child and selects its first selectable item.
						itemChecked[ selectedIndex ] = true;
						subMenus[ selectedIndex ].findFirstSelectable();
					}
					break;
				}
				case 6:
				case 56:
				{
					for( index = selectedIndex + 1; index < itemCount; index++ )
						if( itemEnabled[ index ] && itemTypes[ index ] != -1 && itemTypes[ index ] != 3 )
							break;
					if( index < itemCount )
						selectedIndex = index;
					break;
				}
			}
		return result;
	}
}
