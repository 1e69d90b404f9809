/*
 * Screen that pages through seven labelled texts. It shows a title, a centred label button between
 * previous and next arrow buttons, a scrolling list holding the current text, and a two-pane bar
 * at the bottom. selectIndex puts the label on the middle button and the matching text into the
 * list. The arrow buttons, through setFocus, step the index with wraparound. Key and pointer
 * events go to the base class first and are then routed to the arrows or the bottom pane.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

public final class MainMenuScreen extends ScreenBase implements GameCallbacks {
   private TextLabelItem title;
   private Button previousButton;
   private Button valueButton;
   private Button nextButton;
   private ListContainer menuList;
   private TextWidget valueText;
   DualPaneScreen dualPane;
   private String[] labels;
   private String[] values;
   private int currentIndex;
   int count;

   public MainMenuScreen(
      InputCanvas canvas, SpriteSheet sheet, TextRenderer font, TextRenderer listFont, SpriteSheet paneSheet, MobilePoker poker
   ) {
      super(ColorPalette.colors[2], canvas);
      this.currentIndex = 0;
      this.labels = new String[]{
         Strings.sharedTexts[90],
         Strings.sharedTexts[87],
         Strings.sharedTexts[55],
         Strings.sharedTexts[82],
         Strings.sharedTexts[88],
         Strings.sharedTexts[86],
         Strings.sharedTexts[81]
      };
      // These four app properties serve only as format arguments for the last text below.
      this.values = new String[]{
         poker.getAppProperty("Codebase-Version"),
         poker.getAppProperty("Codebase-Build-Number"),
         poker.getAppProperty("MIDlet-Version"),
         poker.getAppProperty("Aggregate-Build-Number")
      };
      // In this initializer, this.values still refers to the four properties, because the field is
      // reassigned only after the array is built. The last text is therefore aggregateTexts[0]
      // filled with those four values.
      this.values = new String[]{
         Strings.aggregateTexts[5],
         Strings.aggregateTexts[3],
         Strings.aggregateTexts[6],
         Strings.aggregateTexts[1],
         Strings.aggregateTexts[4],
         Strings.aggregateTexts[2],
         HandHistoryStore.format(Strings.aggregateTexts[0], this.values).toString()
      };
      // Seven texts, matching the seven labels. Both arrays are indexed by currentIndex.
      this.count = this.values.length;
      int topMargin = LayoutConstants.topMargin;
      ItemBuilder titleBuilder = new ItemBuilder(font);
      titleBuilder.text = Strings.sharedTexts[53];
      ItemBuilder sizedTitle;
      (sizedTitle = titleBuilder
         .setPosition(0, topMargin)
         .setSizeHint(canvas.getWidth(), font.lineHeight())).maxLength = 17;
      this.title = sizedTitle.build();
      // The frame is set before getFrameWidth so that the measurement uses frame 17.
      sheet.currentFrame = 17;
      int buttonX = canvas.getWidth() / 2 - sheet.getFrameWidth() / 2;
      ActorBuilder valueBuilder = new ActorBuilder(sheet, 17, 17)
         .setLabel("", font, 17);
      valueBuilder.labelY = SizeConstants.iconGap;
      this.valueButton = valueBuilder
         .setOffset(buttonX, SizeConstants.menuHeight)
         .build();
      sheet.currentFrame = 4;
      // The previous arrow sits directly left of the label button, using frame 4's width.
      buttonX = this.valueButton.getBounds().x - sheet.getFrameWidth();
      // Centres the arrows vertically on the label button. For example, y 40, height 20 and frame
      // height 10 give 40 + 10 - 5 = 45.
      int buttonY = this.valueButton.getBounds().y + this.valueButton.getBounds().size.height / 2 - sheet.getFrameHeight() / 2;
      ActorBuilder previousBuilder = new ActorBuilder(sheet, 4, 3).setOffset(buttonX, buttonY);
      previousBuilder.listener = this;
      this.previousButton = previousBuilder.build();
      // The next arrow starts right where the label button ends.
      buttonX = this.valueButton.getBounds().x + this.valueButton.getBounds().size.width;
      ActorBuilder nextBuilder = new ActorBuilder(sheet, 6, 5).setOffset(buttonX, buttonY);
      nextBuilder.listener = this;
      this.nextButton = nextBuilder.build();
      this.dualPane = new DualPaneScreen(canvas.getHeight(), canvas.getWidth(), paneSheet, 0, 1, 2, true);
      this.dualPane.setRightText(Strings.sharedTexts[1]);
      int listTop = SizeConstants.dialogWidth;
      int listLeft = SizeConstants.lineHeight;
      int listWidth = canvas.getWidth() - SizeConstants.lineHeight * 2;
      // Fills the space between the list top and the bottom pane. For example, 220 - 40 - 20 - 1 =
      // 159, which becomes 156 after rounding to 12-pixel lines.
      int listHeight = canvas.getHeight() - listTop - this.dualPane.getBounds().size.height - 1;
      int lineHeight = listFont.lineHeight();
      // Round the list height down to whole text lines.
      listHeight = listHeight / lineHeight * lineHeight;
      LabelBuilder textBuilder = new LabelBuilder(listFont).setPosition(listLeft, listTop).setSize(listWidth, listHeight);
      textBuilder.alignment = 20;
      this.valueText = textBuilder.build();
      int itemHeight = LayoutConstants.itemHeight;
      this.menuList = new ListContainer(new Bounds2(0, listTop, canvas.getWidth(), listHeight), itemHeight, 1, 1, 0, ColorPalette.colors[11]);
      // Runs only after the label button, text widget and list exist, since selectIndex uses all
      // three.
      this.selectIndex(0);
      this.addChild(this.title);
      this.addChild(this.previousButton);
      this.addChild(this.valueButton);
      this.addChild(this.nextButton);
      this.addChild(this.menuList);
      this.addChild(this.dualPane);
      // The list starts with focus, so keys scroll the text first.
      this.changeFocus(this.menuList);
   }

   /**
    * index must be in 0..count-1 and is not checked. The list is cleared and refilled with the
    * single text widget on every change.
    */
   final void selectIndex(int index) {
      this.currentIndex = index;
      this.valueButton.setText(this.labels[this.currentIndex]);
      this.valueText.setText(this.values[this.currentIndex], true);
      this.menuList.clearItems();
      this.menuList.addItem(this.valueText);
   }

   public final void onKeyAction(int key) {
      super.onKeyAction(key);
      switch(key) {
         case 2:
            this.previousButton.onFocus();
            break;
         // After focusing the next button this case falls into the empty cases and breaks, so key
         // 5 never reaches the pane.
         case 5:
            this.nextButton.onFocus();
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         default:
            break;
         // Only keys 20 and 21 are passed on to the bottom pane.
         case 20:
         case 21:
            this.dualPane.onKeyAction(key);
      }
   }

   public final void onPointerDown(int key) {
      super.onPointerDown(key);
      switch(key) {
         case 2:
            this.previousButton.getKeyHandler().setFocus(this.previousButton);
            this.previousButton.onBlur();
            break;
         case 5:
            this.nextButton.getKeyHandler().setFocus(this.nextButton);
            this.nextButton.onBlur();
         case 3:
         case 4:
         case 6:
         case 7:
         default:
      }
   }

   /**
    * Only the two arrow buttons change the index, and other widgets are ignored. For example,
    * previous at index 0 goes to 6, and next at index 6 goes back to 0.
    */
   public final void setFocus(Widget widget) {
      if(widget == this.previousButton) {
         int previous;
         if((previous = this.currentIndex - 1) < 0) {
            previous = this.count - 1;
         }

         this.selectIndex(previous);
      } else if(widget == this.nextButton) {
         int next;
         if((next = this.currentIndex + 1) > this.count - 1) {
            next = 0;
         }

         this.selectIndex(next);
      }

   }
}
