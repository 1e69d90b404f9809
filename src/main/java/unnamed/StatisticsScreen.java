/*
 * Builds a statistics screen from a title, a centered online play button with an arrow actor on
 * each side, a text label and a list that share one area, and a soft-key bar. The arrows use this
 * screen as their listener, so setFocus can swap in a navigator derived from the current one.
 * setNavigator empties the list and the label and resets the navigator, so every switch starts
 * from a blank view. Keys 2 and 5 focus the arrows, and keys 20 and 21 go to the soft-key bar.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

public final class StatisticsScreen extends ScreenBase implements GameCallbacks 
{

	private TextLabelItem titleBar;
	
	private Button lastGames;
	private Button allTime;
	
	Button onlinePlayButton;
	
	ListContainer menuList;	
	TextWidget footerBar;	
	
	private DualPaneScreen selector;
	
	private ChainBase navigator;

	public StatisticsScreen(InputCanvas screen, SpriteSheet blackFrame, TextRenderer normal, TextRenderer small, SpriteSheet finger, MobilePoker poker) 
	{
		super(ColorPalette.colors[2], screen);
		int temp,x,y;
		
		// Title
		x = 0;
		y = LayoutConstants.titleTop;
		ItemBuilder titleBuilder = new ItemBuilder(normal);
		titleBuilder.text = "Statistics";
		ItemBuilder sizedTitle = titleBuilder.setPosition(x, y).setSizeHint(screen.getWidth(), normal.lineHeight());
		sizedTitle.maxLength = 17;
		this.titleBar = sizedTitle.build();
		
		// Online play button
		temp = SizeConstants.menuHeight;
		// Frame 17 is selected first so that getFrameWidth measures the button image, which is
		// then centered horizontally.
		blackFrame.currentFrame = 17;
		x = screen.getWidth() / 2 - blackFrame.getFrameWidth() / 2;
		y = temp;
		int gap = SizeConstants.iconGap;		
		// select finger 
		blackFrame.currentFrame = 4;
		selector = new DualPaneScreen(screen.getHeight(), screen.getWidth(), finger, 0, 1, 2, true);
		selector.setRightText(Strings.sharedTexts[1]);

		ActorBuilder onlineBuilder = new ActorBuilder(blackFrame, 17, 17).setLabel("Online play", normal, 17);
		onlineBuilder.labelY = gap;
		this.onlinePlayButton = onlineBuilder.setOffset(x, y).build();
		
		// left finger
		blackFrame.currentFrame = 4;
		// Frame 4 was selected above, so this width belongs to the left arrow and places it flush
		// against the button's left edge; y centers the arrow on the button's vertical midpoint.
		x = onlinePlayButton.getBounds().x - blackFrame.getFrameWidth();
		y = onlinePlayButton.getBounds().y + onlinePlayButton.getBounds().size.height / 2 - blackFrame.getFrameHeight() / 2;
		ActorBuilder actorBuilder2 = new ActorBuilder(blackFrame, 4, 3).setOffset(x, y);
		actorBuilder2.listener = this;
		this.lastGames = actorBuilder2.build();
		
		// right finger
		x = onlinePlayButton.getBounds().x + onlinePlayButton.getBounds().size.width;
		ActorBuilder actorBuilder = new ActorBuilder(blackFrame, 6, 5).setOffset(x, y);
		actorBuilder.listener = this;
		this.allTime = actorBuilder.build();

		temp = Config.rowHeight;
		x = SizeConstants.lineHeight;
		int spaceX = SizeConstants.lineHeight << 1;
		int w = screen.getWidth() - spaceX;
		int spaceY = selector.getBounds().size.height + 1;
		int h = screen.getHeight() - temp - spaceY;		
		int lineH = small.lineHeight();
		// round the height down to whole lines
		h = (h / lineH) * lineH;
		
		LabelBuilder labelBuilder = new LabelBuilder(small).setPosition(x, temp).setSize(w, h);
		labelBuilder.alignment = 17;
		this.footerBar = labelBuilder.build();

		this.menuList = new ListContainer(new Bounds2(0, temp, screen.getWidth(), h), LayoutConstants.listStyle, 1, 1, 0, ColorPalette.colors[11]);
		
		// Add children to root
		addChild(titleBar);
		addChild(onlinePlayButton);
		addChild(lastGames);
		addChild(allTime);
		addChild((Widget) menuList);
		addChild(selector);
		
		// This call must come after footerBar and menuList are built, because setNavigator clears
		// both; it also sets navigator, which setFocus later uses.
		setNavigator(new ChainBase());
		changeFocus(menuList);
	}
	
	public final void setBackListener(GameCallbacks gameCallbacks) 
	{
		this.selector.setRightItem(gameCallbacks);
	}

	public final void onKeyAction(int keyAction) 
	{		
		super.onKeyAction(keyAction);
		switch (keyAction) 
		{
			case 2:
			{
				lastGames.onFocus();	
				break;
			}
			case 5:
			{
				allTime.onFocus();
				break;
			}
			case 20:
			case 21:
			{
				selector.onKeyAction(keyAction);							
				break;
			}
			default:
			{
			}
		}
	}
	
	public final void onPointerDown(int keyAction) 
	{
		super.onPointerDown(keyAction);		
		switch (keyAction) 
		{
			case 2:
			{
				// A pointer press moves focus to the arrow through its key handler, then calls
				// onBlur on it.
				lastGames.getKeyHandler().setFocus(lastGames);
				lastGames.onBlur();
				break;
			}
			case 5:
			{
				allTime.getKeyHandler().setFocus(allTime);
				allTime.onBlur();
				break;
			}			
		}
	}
	
	/**
	 * Any widget other than the two arrows leaves the navigator unchanged.
	 */
	public final void setFocus(Widget comp) 
	{
		if (comp == lastGames) 
		{
			setNavigator(navigator.chain());
		} 
		else if (comp == allTime)
		{
			setNavigator(navigator.identity());
		}
	}

	public final void setNavigator(ChainBase chain)
	{
		navigator = chain;
		menuList.clearItems();
		footerBar.clearText();
		navigator.reset();
	}	
	
}
