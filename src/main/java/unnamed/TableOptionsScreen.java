/*
 * Builds one full-screen options overlay that shows one page at a time, each page a group of
 * choices with preselection of the current setting. The pages are a two-way login choice, a mode
 * choice, an auth choice, seat count, table type and a stake list. The constructor creates every
 * widget once. Each show method then calls reload to clear the screen, puts a page's widgets back
 * with fresh command-menu actions, and hands the screen to the navigator with setOverlay. Focus
 * callbacks by widget identity forward choices to the game and update the status line. Popup ids
 * open the settings and statistics screens.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TableOptionsScreen extends ScreenBase implements CommandListener, GameCallbacks, FocusListener, ListenerType, PopupListener
{
  /**
   * Game session that receives every choice made on a page, through setFocus and the popup
   * handlers.
   */
  PokerGameScreen game;
  public GameLoop navigator;
  /**
   * Sprite sheet handed to the DualPaneScreen command menu built in the constructor.
   */
  private SpriteSheet tableSettings;
  /**
   * When false, the two-seat button is neither linked nor offered, and the seat page always
   * preselects ten seats.
   */
  private boolean smallTables;
  boolean chatEnabled;
  /**
   * Left edge shared by every button, set once in the constructor so that buttons on all pages
   * line up.
   */
  public int contentX;
  /**
   * Bottom command bar whose left and right actions each show method replaces; its height also
   * places the status line, dialog panel and list panel.
   */
  public DualPaneScreen commandMenu;
  /**
   * Multi-line text area directly above the command bar, filled by addComponent with a description
   * of the current choice.
   */
  FrameWidget statusLine;
  /**
   * Menu panel built by MenuFactory; while it is enabled, onKeyAction keeps keys away from the
   * command bar, and onPopupId reads its item states.
   */
  AbstractPanel dialogPanel;
  private ListContainer listPanel;
  /**
   * Button group for the page on screen; reload empties it, and each page adds its buttons and
   * then marks one as chosen with addWidget.
   */
  public ImageWidget selectionGroup;
  private Button onItem;
  private Button cancelItem;
  private TextWidget okButton;
  private TextWidget cancelButton;
  private Button option10Item;
  private Button option2Item;
  private TextWidget stakesLabel;
  private TextWidget hintLabel;
  public TextLabelItem titleLabel;
  public TextLabelItem chatTitleLabel;
  public TextLabelItem chatLabel;
  public TextField2 nameField;
  public TextField2 chatField;
  private TextBox nameTextBox;
  private TextBox chatTextBox;
  private Command okCommand;
  private Command cancelCommand;
  private Button option29Item;
  private Button option28Item;
  public TextLabelItem headerLabel;
  public SelectorRow optionList;
  private Button tenItem;
  private Button twoItem;
  public Button option30Item;
  public Button option35Item;
  public Button option33Item;
  public Button option31Item;
  /**
   * Two-entry header row, sharing position with stakesList, shown instead of it when the settings'
   * quickSeat flag is set.
   */
  private SelectorRow stakesListAlt;
  /**
   * Three-entry header row; entry 0 is rewritten by setFocus to name the chosen table type.
   */
  public SelectorRow stakesList;
  private Button fullTableItem;
  private Button smallTableItem;
  private Button largeTableItem;
  /**
   * Result of pickTextColor on palette color 21; createButton maps it to the button's background
   * and fill styles.
   */
  private int titleAlignment;
  /**
   * Result of pickTextColor on palette color 20 in mid-range mode; createButton maps it to label
   * and border styles.
   */
  private int buttonStyle;
  private MainMenuScreen gameSettingsForm;
  private StatisticsScreen helpForm;
  /**
   * One ScreenSwitchAction shared as the back action of both the settings form and the statistics
   * form.
   */
  private GameCallbacks backListener;

  /**
   *
   * @param game                 game session to coordinate
   * @param navigator            screen stack used for navigation
   * @param deviceProfile        platform capability profile
   * @param settingsSheet        settings sprite sheet
   * @param tableSettings        table sizing sprite sheet
   * @param smallTables          true when small tables are enabled
   * @param chatEnabled          true when chat is enabled
   * @param canvas               game canvas for rendering
   * @param midlet               MIDlet handling lifecycle
   */
  public TableOptionsScreen(PokerGameScreen game, GameLoop navigator, DeviceProfile deviceProfile, SpriteSheet settingsSheet, SpriteSheet tableSettings, boolean smallTables, boolean chatEnabled, InputCanvas canvas, MobilePoker midlet)
  {
    super(ColorPalette.colors[2], canvas);

    this.game = game;
    this.navigator = navigator;
    this.tableSettings = tableSettings;
    this.smallTables = smallTables;
    this.chatEnabled = chatEnabled;

    this.gameSettingsForm = new MainMenuScreen(canvas, AppGraphics.wizGfx, Resources.smallFont, Resources.defaultFont, AppGraphics.touchButtonGfx, midlet);
    this.helpForm = new StatisticsScreen(canvas, AppGraphics.wizGfx, Resources.smallFont, Resources.defaultFont, AppGraphics.touchButtonGfx, midlet);

    this.titleAlignment = pickTextColor(ColorPalette.colors[21], false);
    this.buttonStyle = pickTextColor(ColorPalette.colors[20], true);
    settingsSheet.currentFrame = 29;
    this.contentX = canvas.getWidth() / 2 - settingsSheet.getFrameWidth() / 2;
    // Must be built before the dialog panel, status line and list panel, because all three take
    // their heights from its bounds.
    this.commandMenu = new DualPaneScreen(this.surface.getHeight(), this.surface.getWidth(), this.tableSettings, 0, 1, 2, true);

    // login choice buttons with their description labels
    int firstRowY = LayoutConstants.firstRowY;
    // Each description label sits one button height plus a gap below its button, in a box as wide
    // as the button and as tall as it.
    this.onItem = this.createButton(this.contentX, firstRowY, Strings.sharedTexts[119], this, null);
    int labelWidth = LayoutConstants.buttonWidth;
    int labelX = this.surface.getWidth() / 2 - labelWidth / 2;
    int buttonGap = LayoutConstants.buttonGap;
    LabelBuilder onLabelBuilder = (new LabelBuilder(Resources.defaultFont)).setPosition(labelX, firstRowY + this.onItem.getBounds().size.height + buttonGap).setSize(labelWidth, this.onItem.getBounds().size.height);
    onLabelBuilder.alignment = 17;
    onLabelBuilder.text = Strings.sharedTexts[120];
    this.okButton = onLabelBuilder.build();
    // The second choice starts one row step below the first; the same step spaces the mode and
    // auth buttons.
    int secondRowY = firstRowY + LayoutConstants.rowStep;
    this.cancelItem = this.createButton(this.contentX, secondRowY, Strings.sharedTexts[117], this, null);
    LabelBuilder cancelLabelBuilder = (new LabelBuilder(Resources.defaultFont)).setPosition(labelX, secondRowY + this.cancelItem.getBounds().size.height + buttonGap).setSize(labelWidth, this.cancelItem.getBounds().size.height);
    cancelLabelBuilder.alignment = 17;
    cancelLabelBuilder.text = Strings.sharedTexts[118];
    this.cancelButton = cancelLabelBuilder.build();
    // Linking the pair lets focus move between the two buttons; the same pattern joins each pair
    // of choices below.
    link(this.onItem, this.cancelItem);

    // mode choice buttons
    int modeRowY = LayoutConstants.firstRowY;
    // Mode buttons are built unframed and pass this screen as their focus listener, so
    // addComponent and removeComponent see them.
    this.option29Item = this.createButton(this.contentX, modeRowY, Strings.sharedTexts[128], this, this, false);
    modeRowY += LayoutConstants.rowStep;
    this.option28Item = this.createButton(this.contentX, modeRowY, Strings.sharedTexts[55], this, this, false);
    link(this.option29Item, this.option28Item);

    // auth choice buttons with their description labels
    int authRowY = LayoutConstants.firstRowY;
    this.option10Item = this.createButton(this.contentX, authRowY, Strings.sharedTexts[123], this, null);
    int authLabelWidth = LayoutConstants.buttonWidth;
    int authLabelX = this.surface.getWidth() / 2 - authLabelWidth / 2;
    int authGap = LayoutConstants.buttonGap;
    LabelBuilder authLabelBuilder = (new LabelBuilder(Resources.defaultFont)).setPosition(authLabelX, authRowY + this.option10Item.getBounds().size.height + authGap).setSize(authLabelWidth, this.option10Item.getBounds().size.height);
    authLabelBuilder.alignment = 17;
    this.stakesLabel = authLabelBuilder.setText(Strings.sharedTexts[124]).build();
    int authSecondRowY = authRowY + LayoutConstants.rowStep;
    this.option2Item = this.createButton(this.contentX, authSecondRowY, Strings.sharedTexts[121], this, null);
    this.hintLabel = (new LabelBuilder(Resources.defaultFont)).setPosition(authLabelX, authSecondRowY + this.option2Item.getBounds().getSize().getHeight() + authGap).setSize(authLabelWidth, this.option10Item.getBounds().getSize().getHeight()).setAlign(17).setText(Strings.sharedTexts[122]).build();
    link(this.option10Item, this.option2Item);

    // name and chat entry fields
    int fieldX = SizeConstants.indentX;
    int titleY = LayoutConstants.headerY;
    int fieldGap = SizeConstants.verticalSpacing;
    int smallLineHeight = Resources.smallFont.lineHeight() + 1;
    // The field title and the header label use the bold font, with a height of one small-font line
    // plus one pixel.
    this.titleLabel = (new ItemBuilder(Resources.smallFont)).setFont(Resources.boldFont).setPosition(0, titleY).setSizeHint(this.surface.getWidth(), smallLineHeight).setText(Strings.sharedTexts[57].toString()).setMaxLength(1).build();
    int regularLineHeight = Resources.defaultFont.lineHeight();
    int fieldY = titleY + (this.titleLabel.getBounds().getSize().getHeight() + fieldGap);
    ItemBuilder labelBuilder = new ItemBuilder(Resources.defaultFont);
    labelBuilder.setPosition(fieldX, fieldY).setSizeHint(this.surface.getWidth(), regularLineHeight).setMaxLength(4).setText(Strings.aggregateTexts[7].toString());
    this.chatTitleLabel = labelBuilder.build();
    fieldY += this.chatTitleLabel.getBounds().getSize().getHeight() + fieldGap;
    // One builder makes both text fields, so they share the font, width and height; each field's y
    // advances by the field height plus the vertical gap.
    FieldBuilder fieldBuilder = new FieldBuilder(Resources.defaultFont, SizeConstants.menuWidth, SizeConstants.tinyGap);
    fieldBuilder.font = Resources.headerFont;
    FieldBuilder placedField = fieldBuilder.setPosition(fieldX, fieldY).setListener(this);
    this.nameField = new TextField2(placedField);
    fieldY += SizeConstants.tinyGap + fieldGap;
    labelBuilder.setPosition(fieldX, fieldY).setText(Strings.sharedTexts[58].toString());
    this.chatLabel = labelBuilder.build();
    fieldY += this.chatLabel.getBounds().getSize().getHeight() + fieldGap;
    // The masked flag is set only after nameField has been built from this builder, so it is
    // applied to chatField alone.
    placedField.masked = true;
    placedField.setPosition(fieldX, fieldY).setListener(this);
    this.chatField = new TextField2(placedField);
    link(this.nameField, this.chatField);

    // Native MIDP text boxes, capped at 20 characters, used to edit the two fields; constraint 0
    // is TextField.ANY.
    this.nameTextBox = new TextBox(Strings.aggregateTexts[7].toString(), "", 20, 0);
    // Command type 4 is Command.OK and type 2 is Command.BACK; both boxes share these two
    // instances, so commandAction compares by identity.
    this.okCommand = new Command(Strings.sharedTexts[134].toString(), 4, 1);
    this.cancelCommand = new Command(Strings.sharedTexts[1].toString(), 2, 1);
    this.nameTextBox.addCommand(this.okCommand);
    this.nameTextBox.addCommand(this.cancelCommand);
    this.nameTextBox.setCommandListener(this);
    this.chatTextBox = new TextBox(Strings.sharedTexts[58].toString(), "", 20, 0);
    // password-style input
    this.chatTextBox.setConstraints(65536);
    this.chatTextBox.addCommand(this.okCommand);
    this.chatTextBox.addCommand(this.cancelCommand);
    this.chatTextBox.setCommandListener(this);

    int headerY = LayoutConstants.headerY;
    int headerHeight = Resources.smallFont.lineHeight() + 1;
    // Header label with a 17-character limit, shared by the seat, size and stake pages, each of
    // which sets its own text.
    this.headerLabel = (new ItemBuilder(Resources.smallFont)).setFont(Resources.boldFont).setText(Strings.sharedTexts[57]).setPosition(0, headerY).setSizeHint(this.surface.getWidth(), headerHeight).setMaxLength(17).build();

    int listY = LayoutConstants.listY;
    int listWidth = LayoutConstants.listWidth;
    int listX = this.surface.getWidth() / 2 - listWidth / 2;
    // Two-entry header for the seat page; setFocus writes the chosen seat count into entry 0.
    this.optionList = new SelectorRow(new String[]
      {
        Strings.sharedTexts[112], Strings.sharedTexts[131]
      }, listX, listY, listWidth, Resources.defaultFont, LayoutConstants.cellSize, LayoutConstants.halfCell);
    int seatY = this.optionList.getBounds().getY() + this.optionList.getBounds().getSize().getHeight();
    // Seat buttons start right below optionList and sit 50 pixels apart; the bet buttons that
    // follow use the same spacing.
    this.tenItem = this.createButton(this.contentX, seatY, "10", this, this, false);
    seatY += 50;
    this.twoItem = this.createButton(this.contentX, seatY, "2", this, this, false);
    // Without small tables the two-seat button is never linked, so focus cannot move to it.
    if (this.smallTables)
    {
      link(this.tenItem, this.twoItem);
    }
    int betY = this.optionList.getBounds().getY() + this.optionList.getBounds().getSize().getHeight();
    this.option30Item = this.createButton(this.contentX, betY, Strings.sharedTexts[29], this, this, false);
    betY += 50;
    this.option35Item = this.createButton(this.contentX, betY, Strings.sharedTexts[35], this, this, false);
    betY += 50;
    this.option33Item = this.createButton(this.contentX, betY, Strings.sharedTexts[33], this, this, false);
    betY += 50;
    this.option31Item = this.createButton(this.contentX, betY, Strings.sharedTexts[31], this, this, false);
    // Builds the two stake header rows and the three table-type buttons, which sit below them.
    this.buildStakeLists();

    int commandHeight = this.commandMenu.getBounds().getSize().getHeight();
    // The dialog panel takes the command bar height, so that bar must already exist.
    this.dialogPanel = MenuFactory.buildMenu(true, this.surface.getHeight(), this, commandHeight);
    // The status line is four default-font lines tall and ends at the command bar's top; for
    // example, a canvas 320 high, a 40-pixel bar and 12-pixel lines give a height of 48 at y 232.
    int statusHeight = Resources.defaultFont.lineHeight() << 2;
    int statusY = canvas.getHeight() - this.commandMenu.getBounds().getSize().getHeight() - statusHeight;
    // The status line takes its x and width from the second login button, so that button must be
    // created first.
    int statusX = this.cancelItem.getBounds().getX();
    int statusWidth = this.cancelItem.getBounds().getSize().width;
    this.statusLine = new FrameWidget(statusX, statusY, statusWidth, statusHeight, Resources.defaultFont);
    // The list panel fills the gap between the fixed bottom y and the top of the status line.
    int listTop = LayoutConstants.bottomY;
    int listHeight = canvas.getHeight() - listTop - statusHeight - this.commandMenu.getBounds().getSize().getHeight();
    this.listPanel = new ListContainer(new Bounds2(0, listTop, canvas.getWidth(), listHeight), LayoutConstants.listHeight, 1, 1, 0, ColorPalette.colors[11]);
    int panelX = this.listPanel.getBounds().getX();
    int panelY = this.listPanel.getBounds().getY();
    // The selection group starts at the list panel's top-left corner, so the panel must be built
    // first.
    this.selectionGroup = new ImageWidget(panelX, panelY, LayoutConstants.spacingX, LayoutConstants.spacingY, LayoutConstants.iconWidth, LayoutConstants.iconHeight, AppGraphics.pickerBackground, AppGraphics.selector, AppGraphics.pickerButtonGfx,
    LayoutConstants.marginX, LayoutConstants.marginY);
    // A single back action is made here and reused for every form this screen opens.
    this.backListener = new ScreenSwitchAction(this, navigator);
  }

  /**
   * Picks a text color index based on background brightness.
   *
   * @param backgroundColor color used behind the text
   * @param useDarkForDarkBg true to use style 2 for mid-range brightness
   * @return text color index for contrast readability
   */
  private static int pickTextColor(int backgroundColor, boolean useDarkForDarkBg)
  {
    // Average of the red, green and blue bytes; for example, 0x808080 gives 128, 0xFFFFFF gives
    // 255 and 0x000000 gives 0.
    int brightness = ((backgroundColor >> 16 & 255) + (backgroundColor >> 8 & 255) + (backgroundColor & 255)) / 3;
    // Above 160 gives 0 and below 40 gives 1; anything in between gives 2 in mid-range mode,
    // otherwise 0. So 128 gives 2 or 0, 255 gives 0 and 0 gives 1.
    return brightness > 160 ? 0 : (brightness < 40 ? 1 : (useDarkForDarkBg ? 2 : 0));
  }

  /**
   * Both stake rows share one position, and selectStakes decides which is shown. Index 0 in both
   * is text 54 and the last index is text 139, which lets the two rows' selections point at the
   * same heading.
   */
  private void buildStakeLists()
  {
    int listY = LayoutConstants.listY;
    int listWidth  = LayoutConstants.listWidth;
    int listX  = super.surface.getWidth() / 2 - listWidth  / 2;
    String[] altTitles = new String[]{Strings.sharedTexts[54], Strings.sharedTexts[139]};
    this.stakesListAlt = new SelectorRow(altTitles, listX, listY, listWidth, Resources.defaultFont, LayoutConstants.cellSize, LayoutConstants.halfCell);
    String[] titles = new String[]{Strings.sharedTexts[54], Strings.sharedTexts[112], Strings.sharedTexts[139]};
    this.stakesList    = new SelectorRow(titles, listX, listY, listWidth, Resources.defaultFont, LayoutConstants.cellSize, LayoutConstants.halfCell);
    int y          = this.stakesList.getBounds().y + this.stakesList.getBounds().size.height;
    this.fullTableItem  = this.createButton(this.contentX, y, Strings.sharedTexts[45], this, this, false);
    y += 50;
    this.smallTableItem = this.createButton(this.contentX, y, Strings.sharedTexts[106], this, this, false);
    y += 50;
    this.largeTableItem = this.createButton(this.contentX, y, Strings.sharedTexts[125], this, this, false);
  }

  /**
   * Builds a framed button that has no secondary listener; the secondaryCallback argument is not
   * passed on.
   */
  private Button createButton(int x, int y, String label, GameCallbacks listener, FocusListener secondaryCallback)
  {
    return this.createButton(x, y, label, listener, null, true);
  }

  /**
   * Styles come from the two pickTextColor results, while frameButton chooses between a
   * sprite-framed button and a full-width bar two small-font lines tall.
   */
  public final Button createButton(int x, int y, String label, GameCallbacks listener, FocusListener secondaryCallback, boolean frameButton)
  {
    TextRenderer labelStyle = null;
    TextRenderer background = null;
    TextRenderer border = null;
    TextRenderer fill = null;
    // Style 0 uses only the bold label font; styles 1 and 2 use the small label font with a bold
    // border style. Any other value leaves both null.
    switch (this.buttonStyle)
    {
      case 0:
        labelStyle = Resources.boldFont;
        break;
      case 1:
        labelStyle = Resources.smallFont;
        border = Resources.boldFont;
        break;
      case 2:
        labelStyle = Resources.smallFont;
        border = Resources.boldFont;
        break;
      default:
        break;
    }
    // Same mapping for the background and fill styles, driven by titleAlignment.
    switch (this.titleAlignment)
    {
      case 0:
        background = Resources.boldFont;
        break;
      case 1:
        background = Resources.smallFont;
        fill = Resources.boldFont;
        break;
      case 2:
        background = Resources.smallFont;
        fill = Resources.boldFont;
        break;
      default:
        break;
    }

    ActorBuilder buttonBuilder;
    // Framed buttons take frames 29 and 30 of the shared button graphics and also carry the border
    // and fill styles as hover and pressed styles.
    if (frameButton)
    {
      buttonBuilder = new ActorBuilder(AppGraphics.wizGfx, 29, 30);
      buttonBuilder.hoverStyle = border;
      buttonBuilder.pressedStyle = fill;
    }
    else
    {
      buttonBuilder = new ActorBuilder(super.surface.getWidth(), Resources.smallFont
                    .lineHeight() << 1);
    }

    // Label style, background style, click listener and position go on the same builder before the
    // button is built.
    ActorBuilder labelled = buttonBuilder.setLabel(label.toString(), labelStyle, 3);
    labelled.style = background;
    labelled.listener = listener;
    labelled.setOffset(x, y);
    // The focus listener is set only when one is given, so buttons without one skip focus
    // feedback.
    if (secondaryCallback != null)
    {
      buttonBuilder.secondaryListener = secondaryCallback;
    }

    return buttonBuilder.build();
  }

  /**
   * The base class handles the key first. While the dialog panel is enabled, only key code 21 acts
   * here, and it closes the screen; otherwise each key goes to the command bar.
   */
  public final void onKeyAction(int keyCode)
  {
    super.onKeyAction(keyCode);
    if (this.dialogPanel.isEnabledFlag())
    {
      if (keyCode == 21)
      {
        this.dispose();
      }
    }
    else
    {
      this.commandMenu.onKeyAction(keyCode);
    }
  }

  /**
   * Every show method calls this first. Without it, widgets from the previous page would stay as
   * children, and the selection group would keep the old buttons.
   */
  public final void reload()
  {
    super.clearChildren();
    this.listPanel.clearItems();
    // Guards the selection group's clear against a null group.
    if (this.selectionGroup != null)
    {
      this.selectionGroup.group.clearItems();
    }

    (this.statusLine.label).clearText();
    this.commandMenu.reset();
    this.headerLabel.text = "";
  }

  /**
   * The command bar is always added; the selection pages also add the status line, while the login
   * and auth pages show fixed labels instead.
   */
  public final void showCommands(boolean showStatusLine)
  {
    super.addChild(this.commandMenu);
    if (showStatusLine)
    {
      super.addChild(this.statusLine);
    }

  }

  /**
   * Shows one of the two stake header rows and sets its selection. With quickSeat set the
   * two-entry row gets iDValue; otherwise the three-entry row gets theValue.
   */
  private void selectStakes(boolean altTitleOnly, int theValue, int iDValue)
  {
    if (altTitleOnly)
    {
      this.stakesListAlt.selected = iDValue;
      super.addChild(this.stakesListAlt);
    }
    else
    {
      this.stakesList.selected = theValue;
      super.addChild(this.stakesList);
    }

  }

  /**
   * Login choice page: two framed buttons, each with a fixed description label, a right action
   * built around ExitListener and no status line.
   */
  public final void showMainMenu()
  {
    this.reload();
    this.commandMenu.setRightText(Strings.sharedTexts[44]);
    this.commandMenu.setRightItem(new ExitListener(this));
    this.addBackCommand();
    super.addChild(this.onItem);
    super.addChild(this.cancelItem);
    this.showCommands(false);
    super.addChild(this.okButton);
    super.addChild(this.cancelButton);
    // Handing the overlay to the navigator comes last, after the page is fully built; every show
    // method ends this way.
    this.navigator.setOverlay(this);
  }

  /**
   * Left command used on every page, with text 113 and a ConfirmAction bound to this screen.
   */
  public final void addBackCommand()
  {
    this.commandMenu.setLeftText(Strings.sharedTexts[113]);
    this.commandMenu.setLeftItem(new ConfirmAction(this));
  }

  /**
   * Clears the navigator's scene and the dialog panel's items; the popup and menu handlers call
   * this before moving elsewhere.
   */
  public final void dispose()
  {
    this.navigator.setScene(null, null, 0);
    this.dialogPanel.clearItems();
  }

  /**
   * Mode page: the quickSeat flag from the settings decides which of the two mode buttons starts
   * chosen.
   */
  public final void showTableOptions(GameSettings theHeadValue)
  {
    this.reload();
    this.commandMenu.setRightText(Strings.sharedTexts[1]);
    this.commandMenu.setRightItem(new HomeListener(this));
    this.addBackCommand();
    (this.selectionGroup).addButton(this.option29Item);
    (this.selectionGroup).addButton(this.option28Item);
    super.addChild((Widget) this.selectionGroup);
    super.changeFocus(this.selectionGroup);
    if (theHeadValue.quickSeat)
    {
      (this.selectionGroup).addWidget(this.option29Item);
    }
    else
    {
      (this.selectionGroup).addWidget(this.option28Item);
    }

    this.showCommands(true);
    this.navigator.setOverlay(this);
  }

  /**
   * Auth page: the right action carries the given settings into a SettingsListener, and the page
   * shows both auth buttons with their fixed hint labels.
   */
  public final void showBlindOptions(GameSettings gsVm)
  {
    this.reload();
    this.commandMenu.setRightText(Strings.sharedTexts[1]);
    this.commandMenu.setRightItem(new SettingsListener(this, gsVm));
    this.addBackCommand();
    super.addChild(this.option10Item);
    super.addChild(this.option2Item);
    this.showCommands(false);
    super.addChild(this.stakesLabel);
    super.addChild(this.hintLabel);
    this.navigator.setOverlay(this);
  }

  /**
   * Seat page: optionList is reset to entry 0 and headed by text 111, and the right action carries
   * the settings into a ResumeAction.
   */
  public final void showSeatOptions(GameSettings turnVm)
  {
    this.reload();
    this.commandMenu.setRightText(Strings.sharedTexts[1]);
    this.commandMenu.setRightItem(new ResumeAction(this, turnVm));
    this.addBackCommand();
    this.optionList.selected = 0;
    this.headerLabel.setText(Strings.sharedTexts[111].toString());
    super.addChild(this.headerLabel);
    super.addChild(this.optionList);
    (this.selectionGroup).addButton(this.tenItem);
    // The two-seat button joins the group only when small tables are enabled.
    if (this.smallTables)
    {
      (this.selectionGroup).addButton(this.twoItem);
    }

    super.addChild((Widget) this.selectionGroup);
    super.changeFocus(this.selectionGroup);
    // Ten seats start chosen when the settings already say 10, or when small tables are off; for
    // example, numberOfSeats 2 with small tables on selects the two-seat button.
    if (turnVm.numberOfSeats == 10 || !this.smallTables)
    {
      (this.selectionGroup).addWidget(this.tenItem);
    }
    else
    {
      (this.selectionGroup).addWidget(this.twoItem);
    }

    this.showCommands(true);
    this.navigator.setOverlay(this);
  }

  /**
   * Table type page: header text 54 with stake-row entry 0, which is text 54 in both rows, and the
   * three table-type buttons.
   */
  public final void showSizeOptions(GameSettings theHunkValue)
  {
    this.reload();
    this.commandMenu.setRightText(Strings.sharedTexts[1]);
    this.commandMenu.setRightItem(new ActionListener(this, theHunkValue));
    this.addBackCommand();
    (this.headerLabel).setText(Strings.sharedTexts[54]);
    super.addChild(this.headerLabel);
    // Passing 0 for both rows selects entry 0, which is text 54 whichever row quickSeat picks.
    this.selectStakes(theHunkValue.quickSeat, 0, 0);
    Button selected = this.fullTableItem;
    // bettingType 0, 1 or 2 picks the full, small or large table button; any other value keeps the
    // full-table default.
    switch (theHunkValue.bettingType)
    {
      case 0:
        selected = this.fullTableItem;
        break;
      case 1:
        selected = this.smallTableItem;
        break;
      case 2:
        selected = this.largeTableItem;
        break;
      default:
        break;
    }

    (this.selectionGroup).addButton(this.fullTableItem);
    (this.selectionGroup).addButton(this.smallTableItem);
    (this.selectionGroup).addButton(this.largeTableItem);
    super.addChild((Widget) this.selectionGroup);
    super.changeFocus(this.selectionGroup);
    (this.selectionGroup).addWidget(selected);
    this.showCommands(true);
    this.navigator.setOverlay(this);
  }

  /**
   * Stake page: one button per label, in order, each bound by a SeekListener to the value at the
   * same index, so selectorValues must be at least as long as selectorLabels.
   */
  public final void showStakeOptions(GameSettings selectionState, String selectorTitle, String[] selectorLabels, long[] selectorValues)
  {
    this.reload();
    this.commandMenu.setRightText(Strings.sharedTexts[1]);
    this.commandMenu.setRightItem(new ConditionalActionListener(this, selectionState));
    this.addBackCommand();
    this.statusLine.setText(selectorTitle);
    this.headerLabel.setText(Strings.sharedTexts[139]);
    super.addChild(this.headerLabel);
    // Index 2 of the three-entry row and index 1 of the two-entry row are both text 139, matching
    // the header set just above.
    this.selectStakes(selectionState.quickSeat, 2, 1);
    // These buttons are rebuilt on every call, starting just below stakesList and 50 pixels apart.
    Button[] buttons = new Button[selectorLabels.length];
    int buttonY = this.stakesList.getBounds().y + this.stakesList.getBounds().size.height;
    Button selectedButton = null;
    // An empty label array leaves buttons empty, and reading buttons[0] below would throw, so at
    // least one label is required.
    for (int index = 0; index < selectorLabels.length; ++index)
    {
      long currentValue = selectorValues[index];
      int buttonX = this.contentX;
      String label = selectorLabels[index];
      SeekListener action = new SeekListener(this, currentValue);
      buttons[index] = this.createButton(buttonX, buttonY, label, action, null, false);
      buttonY += 50;
      (this.selectionGroup).addButton(buttons[index]);
      // The button whose value equals smallBet becomes the choice; if values repeat, the last
      // match wins. For example, values {5, 10, 20} with smallBet 10 select the second button.
      if (selectionState.smallBet == currentValue)
      {
        selectedButton = buttons[index];
      }
    }

    // Chains each button to the next so focus can walk the list in order.
    for (int i = 0; i < buttons.length - 1; ++i)
    {
      link(buttons[i], buttons[i + 1]);
    }

    // When no value matches smallBet, the first button is chosen.
    if (selectedButton != null)
    {
      (this.selectionGroup).addWidget(selectedButton);
    }
    else
    {
      (this.selectionGroup).addWidget(buttons[0]);
    }

    super.addChild((Widget) this.selectionGroup);
    super.changeFocus(this.selectionGroup);
    this.showCommands(true);
    this.navigator.setOverlay(this);
  }

  /**
   * Handles the native text boxes. Only OK copies the edited text into the matching on-screen
   * field, so the back command discards the edit.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.okCommand)
    {
      if (displayable == this.nameTextBox)
      {
        this.nameField.setText((this.nameTextBox).getString());
      }
      else if (displayable == this.chatTextBox)
      {
        this.chatField.setText((this.chatTextBox).getString());
      }
    }

    // Both commands hand the display back to the navigator's canvas in full-screen mode, ending
    // the native edit.
    this.navigator.display.setCurrent(this.navigator.view);
    ((Canvas)this.navigator.view).setFullScreenMode(true);
  }

  /**
   * Dispatches popup ids; an id not listed here is ignored.
   */
  public final void onPopupId(int popupId)
  {
    switch (popupId)
    {
      // Asks the game to exit, then clears the scene.
      case 3:
        this.game.requestExit();
        this.dispose();
        return;
      // Closes the scene, then sends code 8 to the focused widget as both a key action and a
      // pointer press.
      case 4:
        this.dispose();
        (super.getFocused()).onKeyAction(8);
        (super.getFocused()).onPointerDown(8);
        return;
      // Ids 20 to 26 open the settings form on pages 0 to 6.
      case 20:
        this.showSettingsForm(0);
        return;
      case 21:
        this.showSettingsForm(1);
        return;
      case 22:
        this.showSettingsForm(2);
        return;
      case 23:
        this.showSettingsForm(3);
        return;
      case 24:
        this.showSettingsForm(4);
        return;
      case 25:
        this.showSettingsForm(5);
        return;
      case 26:
        this.showSettingsForm(6);
        return;
      // Ids 30 and 31 copy the dialog item's enabled state into settings flags[2] and flags[0].
      case 30:
      {
        Options settings = this.game.getSettings();
        boolean enabled = this.dialogPanel.isItemEnabled(30);
        settings.flags[2] = enabled;
        return;
      }
      case 31:
      {
        Options settings = this.game.getSettings();
        boolean enabled = this.dialogPanel.isItemEnabled(31);
        settings.flags[0] = enabled;
        return;
      }
      case 32:
        return;
      // Ids 41 and 42 open the statistics form with the shared back action. Its content is a
      // SummaryScreen for 41 or a LoadStep for 42, both fed the game's clock state and cache.
      case 41:
      {
        this.dispose();
        this.helpForm.setBackListener(this.backListener);
        StatisticsScreen helpForm = this.helpForm;
        HighScores clockState = this.game.getClockState();
        HandHistoryStore cache = this.game.getCache();
        helpForm.setNavigator(new SummaryScreen(helpForm, clockState, true, cache));
        this.navigator.setOverlay(this.helpForm);
        this.dispose();
        return;
      }
      case 42:
      {
        this.dispose();
        this.helpForm.setBackListener(this.backListener);
        StatisticsScreen helpForm = this.helpForm;
        HighScores clockState = this.game.getClockState();
        HandHistoryStore cache = this.game.getCache();
        helpForm.setNavigator(new LoadStep(helpForm, clockState, true, cache));
        this.navigator.setOverlay(this.helpForm);
        this.dispose();
        break;
      }
      default:
        break;
    }
  }

  /**
   * Moves to the shared settings form on the page given, with the shared back action as its right
   * command.
   */
  private void showSettingsForm(int selectedPage)
  {
    this.dispose();
    MainMenuScreen settingsForm = this.gameSettingsForm;
    GameCallbacks listener = this.backListener;
    int page = selectedPage;
    // Page numbers outside 0 to count-1 fall back to 0; for example, with a count of 5, page 6
    // opens page 0.
    if (page < 0 || page > settingsForm.count - 1)
    {
      page = 0;
    }
    settingsForm.selectIndex(page);
    settingsForm.dualPane.setRightItem(listener);
    this.navigator.setOverlay(this.gameSettingsForm);
  }

  /**
   * Acts on whichever widget is given, by identity; a widget that matches none of the branches
   * does nothing.
   */
  public final void setFocus(Widget component)
  {
    // Table-type choices rename entry 0 of both stake rows and tell the game the type index: 0 for
    // full, 1 for small, 2 for large.
    if (component == this.fullTableItem)
    {
      this.stakesList.values[0] = Strings.sharedTexts[47];
      this.stakesListAlt.values[0] = Strings.sharedTexts[47];
      this.game.showCardMenu(0);
    }
    else if (component == this.smallTableItem)
    {
      this.stakesList.values[0] = Strings.sharedTexts[108];
      this.stakesListAlt.values[0] = Strings.sharedTexts[108];
      this.game.showCardMenu(1);
    }
    else if (component == this.largeTableItem)
    {
      this.stakesList.values[0] = Strings.sharedTexts[127];
      this.stakesListAlt.values[0] = Strings.sharedTexts[127];
      this.game.showCardMenu(2);
    }
    else if (component == this.tenItem)
    {
      // The chosen seat count goes into optionList entry 0 and on to the game.
      this.optionList.setValueAt(0, 10);
      this.game.showRaiseMenu(10);
    }
    else if (component == this.twoItem)
    {
      this.optionList.setValueAt(0, 2);
      this.game.showRaiseMenu(2);
    }
    else if (component == this.option10Item)
    {
      this.game.onAuthResult(true);
    }
    else if (component == this.option2Item)
    {
      this.game.onAuthResult(false);
    }
    else if (component == this.option29Item)
    {
      this.game.onModeChanged(true);
    }
    else if (component == this.option28Item)
    {
      this.game.onModeChanged(false);
    }
    else if (component == this.onItem)
    {
      this.game.onLoginResult(true);
    }
    else if (component == this.cancelItem)
    {
      this.game.onLoginResult(false);
    }
    else if (component == this.option30Item)
    {
      this.game.selectBetAmount(0);
    }
    else if (component == this.option35Item)
    {
      this.game.selectBetAmount(1);
    }
    else if (component == this.option33Item)
    {
      this.game.selectBetAmount(2);
    }
    else if (component == this.option31Item)
    {
      this.game.selectBetAmount(3);
    }
    else if (component == this.nameField)
    {
      (this.nameTextBox).setString(this.nameField.text);
      // Choosing a text field opens its native box filled with the field's current text;
      // commandAction brings the result back.
      this.navigator.showDisplayable(this.nameTextBox);
    }
    else if (component == this.chatField)
    {
      (this.chatTextBox).setString(this.chatField.text);
      this.navigator.showDisplayable(this.chatTextBox);
    }
  }

  /**
   * Writes the description of the given choice into the status line; widgets with no branch here
   * leave its text as it was.
   */
  public final void addComponent(Widget component)
  {
    if (component == this.fullTableItem)
    {
      this.statusLine.setText(Strings.sharedTexts[46]);
    }
    else if (component == this.smallTableItem)
    {
      this.statusLine.setText(Strings.sharedTexts[107]);
    }
    else if (component == this.largeTableItem)
    {
      this.statusLine.setText(Strings.sharedTexts[126]);
    }
    else if (component == this.tenItem)
    {
      // The ten-seat description is a fixed literal, while every other description comes from the
      // shared text table.
      this.statusLine.setText("Full table");
    }
    else if (component == this.twoItem)
    {
      this.statusLine.setText(Strings.sharedTexts[52]);
    }
    else if (component == this.option29Item)
    {
      this.statusLine.setText(Strings.sharedTexts[129]);
    }
    else if (component == this.option28Item)
    {
      this.statusLine.setText(Strings.sharedTexts[56]);
    }
    else if (component == this.option30Item)
    {
      this.statusLine.setText(Strings.sharedTexts[30]);
    }
    else if (component == this.option35Item)
    {
      this.statusLine.setText(Strings.sharedTexts[36]);
    }
    else if (component == this.option33Item)
    {
      this.statusLine.setText(Strings.sharedTexts[34]);
    }
    else if (component == this.option31Item)
    {
      this.statusLine.setText(Strings.sharedTexts[32]);
    }
    else if (component == this.option10Item)
    {
      this.statusLine.setText(Strings.sharedTexts[124]);
    }
    else if (component == this.option2Item)
    {
      this.statusLine.setText(Strings.sharedTexts[122]);
    }
    else if (component == this.onItem)
    {
      this.statusLine.setText(Strings.sharedTexts[120]);
    }
    else if (component == this.cancelItem)
    {
      this.statusLine.setText(Strings.sharedTexts[118]);
    }

  }

  /**
   * Only the two login buttons clear the status line; for any other widget the last description
   * stays.
   */
  public final void removeComponent(Widget component)
  {
    if (component == this.onItem)
    {
      (this.statusLine.label).clearText();
    }
    else if (component == this.cancelItem)
    {
      (this.statusLine.label).clearText();
    }

  }

  /**
   * Only menu id 400 acts, and it closes the scene.
   */
  public final void onMenuId(int menuId)
  {
    switch (menuId)
    {
      case 400:
        this.dispose();
        break;
      default:
        break;
    }
  }

  /**
   * Only navigation id 400 acts, and it closes the scene, the same as onMenuId.
   */
  public final void onNavigate(int navigationId)
  {
    switch (navigationId)
    {
      case 400:
        this.dispose();
        break;
      default:
        break;
    }
  }
}
