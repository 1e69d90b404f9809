/*
 * Lays out a screen on a TableScreen and manages its list of pages. The constructor adds, in
 * order, a title label from sharedTexts[55], a status label, a scrollable ImageWidget list, a
 * bottom bar whose right button gets a ScoreReturnListener, and a FrameWidget centred above that
 * bar. Each PageItem is wrapped in a LabeledWidget and either appended or inserted by sort key.
 * Later calls read pages back by position or by selection. The static display and sharedPool are
 * replaced whenever a Game is built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Game {

    private InputCanvas canvas;
    private ImageWidget cardList;
    private DualPaneScreen bottomBar;
    private static ExitAction sharedPool;
    private TextLabelItem statusBar;
    FrameWidget commandBar;
    private int topMargin;
    private int baseY;
    static TableScreen display;
    
    public Game(InputCanvas canvas, TableScreen display1) {
        this.canvas = canvas;
        display = display1;
        sharedPool = new ExitAction();
        // Height of each card view is two large-font lines, so a 14-pixel line gives 28.
        baseY = Resources.largeFont.lineHeight() << 1;
        topMargin = LayoutConstants.headerY;
        int textHeight = Resources.largeFont.lineHeight() + 1;
        ItemBuilder itemBuilder = new ItemBuilder(Resources.largeFont);

        itemBuilder.target = Resources.boldFont;
		itemBuilder.text = Strings.sharedTexts[55];

		ItemBuilder builder = itemBuilder.setPosition(0, LayoutConstants.titleY).setSizeHint(canvas.getWidth(), textHeight);
        builder.maxLength = 17;
        display1.addChild(builder.build());

        // The label is two small-font lines tall because putPair writes exactly two lines joined
        // by a newline.
        ItemBuilder textLabelItem = new ItemBuilder(Resources.smallFont).setPosition(0, topMargin).setSizeHint(canvas.getWidth(), Resources.smallFont.lineHeight() << 1);
        textLabelItem.maxLength = 17;
        statusBar = textLabelItem.build();

        display1.addChild(statusBar);
        cardList = new ImageWidget(0, LayoutConstants.listY, LayoutConstants.listHeight, LayoutConstants.listSpacing, LayoutConstants.itemWidth, LayoutConstants.itemHeight, AppGraphics.pickerBackground, AppGraphics.selector, AppGraphics.pickerButtonGfx, LayoutConstants.listMarginX, LayoutConstants.listMarginY);
        display1.addChild((Widget) cardList);
        bottomBar = new DualPaneScreen(canvas.getHeight(), canvas.getWidth(), AppGraphics.touchButtonGfx, 0, 1, 2, true);
		bottomBar.setRightText(Strings.sharedTexts[1]);
        bottomBar.setRightItem(new ScoreReturnListener());
        display1.addChild(bottomBar);

        SpriteSheet spriteSheet = AppGraphics.wizGfx;
        spriteSheet.currentFrame = 29;

        // The x value centres the sprite frame width, and the y value puts the widget's bottom
        // edge at the bottom bar's top. Example: a canvas 320 high, a bar 40 high and a small line
        // of 12 give y = 320 - 40 - 72 = 208 and a height of 72.
        commandBar = new FrameWidget(canvas.getWidth() / 2 - spriteSheet.getFrameWidth() / 2, canvas.getHeight() - bottomBar.getBounds().size.height - Resources.smallFont.lineHeight() * 6, spriteSheet.getFrameWidth(), Resources.smallFont.lineHeight() * 6, Resources.smallFont);
        display1.addChild(commandBar);
    }

    public final Widget getFocusedComponent() {
        return cardList;
    }

    public final void paintView(Graphics g) {

    }

    public final void paintTheme(TextRenderer theme, Graphics g) {
        g.setColor(ColorPalette.colors[2]);
        // Fills the header band from the top down to topMargin plus two lines of the given theme
        // font.
        g.fillRect(0, 0, canvas.getWidth(), topMargin + (theme.lineHeight() << 1));
    }

    public final void scrollToId(long id) {
        // Holds the lock on cardList for the whole scan, so other code locking it cannot change
        // the list midway; only the first page with a matching id is scrolled to.
        synchronized(cardList) {
            for(int i = 0; i < cardList.group.getItemCount(); i++) {
                LabeledWidget item = (LabeledWidget) cardList.getWidget(i);
                if(item.parent.getId() == id){
                    cardList.scrollTo(i);
                    break;
                }
            }
        }
    }

    public final void insertPage(PageItem p_tiptap, int index) {
        LabeledWidget tiptapListItem = createCardView(p_tiptap);

        // Scrolls to any entry already holding a page with the same id, then still appends the new
        // view, so a repeated id leaves two entries.
        for(int i = 0; i < cardList.group.getItemCount(); i++) {
            LabeledWidget item = (LabeledWidget) cardList.getWidget(i);

            if(item.parent.getId() == p_tiptap.getId()){
                cardList.scrollTo(i);
                break;
            }
        }

        cardList.addButton(tiptapListItem);

        // Only the first entry of an empty list gets the extra addWidget call.
        if(cardList.group.getItemCount() == 1){
            cardList.addWidget(tiptapListItem);
        }
    }

    public final void insertSorted(PageItem page, int index) {
        LabeledWidget listItem = createCardView(page);

        boolean added = false;
        
        for(int i = 0; i < cardList.group.getItemCount(); i++) {

            // Keeps sort keys in descending order: the new view goes before the first entry whose
            // key is less than or equal. Keys 9, 5, 2 plus a new 5 insert at index 1, giving 9, 5
            // (new), 5, 2.
            if(((LabeledWidget) cardList.getWidget(i)).parent.getSortKey() <= listItem.parent.getSortKey()){
                cardList.group.insertItem(listItem, i);
                added = true;
                break;
            }
        }
        
        // No existing key was less or equal, so the new view is the smallest and goes last.
        if(!added){
            cardList.addButton(listItem);
        }

        if(cardList.group.getItemCount() == 1){
            cardList.addWidget(listItem);
        }
    }

    private LabeledWidget createCardView(PageItem page) {
        return new LabeledWidget(LayoutConstants.itemWidth, baseY, page, Resources.boldFont, Resources.largeFont, 3, sharedPool, new ScoreTextUpdater(this), null, 0);
    }

    public final boolean isRunning() {
        // True when the list group holds no pages.
        return cardList.group.isEmpty();
    }

    public final int getCount() {
        return cardList.group.getItemCount();
    }

    public final PageItem getPage(int index) {
        return ((LabeledWidget) cardList.getWidget(index)).parent;
    }
    
    public final void flush() {
        cardList.group.clearItems();
    }

    public final PageItem currentPage() {
        // The cast expects the selected entry to be a LabeledWidget, as createCardView builds
        // them.
        return ((LabeledWidget) cardList.group.getSelectedItem()).parent;
    }

    public final void putPair(String upper, String inner) {
        statusBar.setText(new StringBuffer().append(upper).append("\n").append(inner).toString());
    }

    public final DualPaneScreen getDataSource() {
        return bottomBar;
    }

}
