/*
 * Drives the poker client as one screen whose paint method runs a step chosen by screenState:
 * loading resources, logging in, joining the lobby, finding or building tables, and running the
 * game view. Connection and dialog callbacks change screenState and ask the screen router to show
 * this screen again, so most work happens on the next paint rather than inside the callback.
 * Requests are written as a short message type plus fields into a DataOutputStream and sent on the
 * connection's lobby or messaging channel. Incoming game messages are dispatched by readFlag to
 * the GameReader, and table list replies are merged by loadState into the table list view.
 * Settings, statistics, the user profile, a saved offline game and an update notice live in one
 * RecordStorage, and errors end the session and show a dialog whose event ids are handled in
 * onNavigate and onMenuId.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PokerGameScreen extends ScreenBase implements Callback, ListenerType {

    /**
     * One single-element table id per quick-seat bet step, filled by requestBetOptions from
     * ratesTable and sent by the index betStepIndex.
     */
    private int[][] amounts = new int[3][1];

    /**
     * Bet steps tried in order by quick seat. The index advances during a search and is reset
     * when a new quick-seat search starts.
     */
    private int betSteps[] = new int[3];

    /**
     * Index into betSteps and amounts; gameFindTable advances it to 1 and then 2 when no table is
     * free, and requestBetOptions sets it back to 0 for each quick-seat search.
     */
    private int betStepIndex = 0;

    // table fields requested with each table list
    private static final int[] requestEventIds = new int[]
    {
        1011,
        2001,
        2002,
        2003,
        2004,
        1007
    };

    /**
     * Builds the menus, login form and stake, seat and option choices; it is created in
     * loadResources, so menu calls before that step would find it null.
     */
    private TableOptionsScreen tableScreen;

    /**
     * Persistent choices read from the mainmenu record in loadResources and saved again by onLogin
     * and requestBetOptions.
     */
    private GameSettings userProfile;

    /**
     * Selects what paint does next; callbacks set it and then ask the router to show this screen,
     * e.g. 38 builds an offline game view on the next paint and -1 keeps paint idle while the host
     * has control.
     */
    private int screenState;

    /**
     * Current table view: a GameScene for offline games and a CommandSender for online ones;
     * resetGameView releases it and sets it to null.
     */
    private GameScreen2 gameView;

    /**
     * Shared dialog for errors and notices; its message and button texts are rewritten by each
     * user, so callers set them just before showDialog.
     */
    private TextFieldItem mainDialog;

    /**
     * Built only when both a saved game record and its state exist, to offer resuming it with
     * event 4.
     */
    private TextFieldItem offlineDialog;

    /**
     * Shown on connection errors during play or table selection; onSelectId ignores further errors
     * while this dialog is the current scene.
     */
    private TextFieldItem confirmDialog;

    /**
     * Last error message built by onSelectId or showError, with the numeric code in parentheses.
     */
    private String statusText;

    /**
     * Option flags read from the settings record; populateOptions and buildTag read them by index.
     */
    private Options settingsStore;

    /**
     * Connection to the game server; its state field is set directly here: 2 in gameLoggedOut
     * before the thread starts, 5 before login and 6 in endSession.
     */
    private GameConnection serverConnection;

    /**
     * Receives the game messages dispatched by readFlag and is passed to each online CommandSender
     * view.
     */
    private GameReader eventListener;

    /**
     * Table list built by loadState; set to null before each new list request so the next reply
     * starts a fresh list.
     */
    private TableScreen roundView;

    /**
     * Packets added by enqueue and showText and taken by pollMessage; cleared when a view is
     * created and on connection loss so old packets don't reach the new game.
     */
    private ObjectQueue messageQueue;

    private GameState currentGame;

    private SessionState session = new SessionState();

    /**
     * Low end of the chosen stake range, set by requestBetOptions to the small bet and used for
     * the table list title and quick-seat joins.
     */
    private long lastBalance;

    /**
     * High end of the stake range: twice the small bet for betting types 0 and 1, equal to it for
     * type 2, and 0 for other types.
     */
    private long lastPot;

    /**
     * Offline table choice: the skill level from selectBetAmount, the type given to joinTable or
     * the value saved under TABLETYPE; it is passed to GameScene and used as the heads-up selected
     * seat.
     */
    private int tableType;

    /**
     * Replaced in the constructor by the NGP-ConnectString property; it keeps this default only if
     * reading properties throws before that assignment.
     */
    private String connectString = "foo";

    /**
     * Stake and seat entries parsed by loadRates; showRaiseMenu, showCardMenu and
     * requestBetOptions look entries up in it, so they need a lobby reply loaded first.
     */
    private TileIndex ratesTable;

    /**
     * Single table id requested outside quick seat; onKeyId sends it again once the lobby join is
     * confirmed.
     */
    private int[] cardIds;

    /**
     * Last error code shown, also stored as statsRecord.gameCount and saved.
     */
    private int errorCode;

    /**
     * Twenty labels copied from sharedTexts in loadResources; the entries stay null until then.
     */
    public static String[] textLabels;

    // values read from the application properties
    private String clientVersion;

    private String language;

    private String protocolVersion;

    private String proxyProtocolVersion;

    /**
     * True only when the alternatenameandbalance property is exactly "true"; passed to every game
     * view.
     */
    private boolean alternateNameAndBalance;

    /**
     * Reason of the last update notice; written under UPDATE once the notice is acknowledged, so
     * showAlert can skip a later notice with the same reason.
     */
    private String updateMessage = "";

    private InputCanvas canvas;

    private MobilePoker midlet;

    private DeviceProfile deviceInfo;

    /**
     * Chooses the overlay and the dialog scene; setOverlay(this) is how a new screenState gets
     * painted.
     */
    private GameLoop screenRouter;

    /**
     * Usage counters and the last table choice, read from the bblinda record in the constructor
     * and listed in the same field order by buildTag.
     */
    private Rendering statsRecord;

    private HandHistoryStore cache;

    private HighScores clockState;

    private UsernameStore usernameStore;

    /**
     * Waiting animation, painted and advanced once per paint in the waiting states.
     */
    private CenteredSprite animation;

    private RecordStorage recordStorage;

    /**
     * Builds the stores on one RecordStorage and reads properties and saved stats; resources,
     * dialogs and the connection are left for paint state 0 so the canvas exists when they are
     * loaded.
     */
    public PokerGameScreen(MobilePoker midlet, InputCanvas canvas,
            DeviceProfile deviceInfo, GameLoop screenRouter) {
        super(canvas);
        this.midlet = midlet;
        this.canvas = canvas;
        this.deviceInfo = deviceInfo;
        this.screenRouter = screenRouter;
        // The storage name is "v" followed by the MIDlet-Version property, so a different version
        // passes a different name.
        recordStorage = new RecordStorage("v"
                + this.midlet.getAppProperty("MIDlet-Version"));
        statsRecord = new Rendering(recordStorage);
        cache = new HandHistoryStore(recordStorage);
        clockState = new HighScores(recordStorage);
        usernameStore = new UsernameStore(recordStorage);
        // Any exception while reading properties is swallowed, leaving the fields not yet assigned
        // at their defaults.
        try {
            connectString = this.midlet.getAppProperty("NGP-ConnectString");
            clientVersion = this.midlet.getAppProperty("MIDlet-Version") + '_'
                    + this.midlet.getAppProperty("Aggregate-Build-Number");
            language = this.midlet.getAppProperty("MGF-Language");
            protocolVersion = this.midlet.getAppProperty("NGP-GameProtocolVersion");
            proxyProtocolVersion = this.midlet.getAppProperty("NGP-ProxyProtocolVersion");
            alternateNameAndBalance = "true".equals(this.midlet.getAppProperty("alternatenameandbalance"));
        } catch (Exception ex) {
        }
        // Sets up the packet pool that showText draws its packets from.
        Packet.initPool();
        messageQueue = new ObjectQueue();
        clockState.load();
        Rendering statsRecord = this.statsRecord;
        try {
            // Fields must be read in the order they were stored; a short or malformed record
            // throws, and the catch keeps whatever fields were read before the failure.
            byte[] statsBytes = statsRecord.callbacks.readBytes("bblinda");
            if (statsBytes != null) {
                DataInputStream ds = new DataInputStream(new ByteArrayInputStream(statsBytes));
                statsRecord.sessionCount = ds.readInt();
                statsRecord.handCount = ds.readInt();
                statsRecord.winCount = ds.readInt();
                statsRecord.loseCount = ds.readInt();
                statsRecord.foldCount = ds.readInt();
                statsRecord.callCount = ds.readInt();
                statsRecord.raiseCount = ds.readInt();
                statsRecord.allInCount = ds.readInt();
                statsRecord.tipCount = ds.readInt();
                statsRecord.bonusCount = ds.readInt();
                statsRecord.gameCount = ds.readInt();
                statsRecord.modeName = ds.readUTF();
                statsRecord.typeName = ds.readUTF();
                statsRecord.stakeLevel = ds.readInt();
                statsRecord.balance = ds.readLong();
                statsRecord.pendingBalance = ds.readLong();
            } else {
                // With no saved stats every counter starts at zero and both names at the literal
                // text "null".
                statsRecord.sessionCount = 0;
                statsRecord.handCount = 0;
                statsRecord.winCount = 0;
                statsRecord.loseCount = 0;
                statsRecord.foldCount = 0;
                statsRecord.callCount = 0;
                statsRecord.raiseCount = 0;
                statsRecord.allInCount = 0;
                statsRecord.tipCount = 0;
                statsRecord.bonusCount = 0;
                statsRecord.gameCount = 0;
                statsRecord.modeName = "null";
                statsRecord.typeName = "null";
                statsRecord.stakeLevel = 0;
                statsRecord.balance = 0L;
                statsRecord.pendingBalance = 0L;
            }
        } catch (Exception ex) {
        }
        userProfile = new GameSettings(recordStorage);
        settingsStore = new Options(recordStorage);
        textLabels = new String[20];
        // Quick seat tries the bet steps 5, then 10, then 2, in that order.
        betSteps[0] = 5;
        betSteps[1] = 10;
        betSteps[2] = 2;
        // State 0 makes the first paint call loadResources.
        screenState = 0;
    }

    public final Rendering getStats() {
        return statsRecord;
    }

    public final void enqueue(Packet message) {
        messageQueue.enqueue(message);
    }

    public final Packet pollMessage() {
        return messageQueue.dequeue();
    }

    public final GameState getCurrentGame() {
        return currentGame;
    }

    public final SessionState getSession() {
        return session;
    }

    /**
     * Requests garbage collection; called between resource loads so the temporaries of one load
     * can be freed before the next.
     */
    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Runs from paint state 0: loads colors, the intro, graphics, settings, texts, fonts and the
     * profile, builds the dialogs and the connection, then keeps the intro up for at least 3
     * seconds in all.
     */
    private void loadResources() {
        collectGarbage();
        // Start time for the minimum display time checked at the end.
        long displayStartTime = System.currentTimeMillis();
        ColorPalette.colors = ColorPalette.loadColors2("Colors.dat");
        collectGarbage();
        // The intro is drawn and flushed only outside hosted mode, then released at once.
        if (!midlet.hostedMode) {
            AppGraphics.drawIntro(canvas.getGraphics(), deviceInfo,
                    canvas.getWidth(), canvas.getHeight());
            ((GameCanvas) canvas).flushGraphics();
            AppGraphics.releaseIntro();
        }
        AppGraphics.loadGraphics(deviceInfo);
        Options settingsStore = this.settingsStore;
        byte[] settingsBytes = settingsStore.callbacks.readBytes("settings");
        if (settingsBytes != null) {
            // Each stored byte equal to 1 sets the flag with the same index to true; any other
            // value sets it false.
            for (int i = 0; i < settingsBytes.length; i++) {
                settingsStore.flags[i] = settingsBytes[i] == 1;
            }
        }
        String language = this.language;
        Strings.language = language;
        // Each text set comes from a file named by a prefix, the MGF-Language value and ".dat",
        // e.g. SharedTexts_ plus the language.
        StringBuffer languageFileName = new StringBuffer("SharedTexts_");
        languageFileName.append(Strings.language);
        languageFileName.append(".dat");
        Strings.sharedTexts = Strings.loadTexts(languageFileName.toString());
        collectGarbage();
        languageFileName = new StringBuffer("OfflineTableTexts_");
        languageFileName.append(Strings.language);
        languageFileName.append(".dat");
        Strings.offlineTableTexts = Strings.loadTexts(languageFileName.toString());
        collectGarbage();
        languageFileName = new StringBuffer("TableTexts_");
        languageFileName.append(Strings.language);
        languageFileName.append(".dat");
        Strings.tableTexts = Strings.loadTexts(languageFileName.toString());
        collectGarbage();
        languageFileName = new StringBuffer("AggregateTexts_");
        languageFileName.append(Strings.language);
        languageFileName.append(".dat");
        Strings.aggregateTexts = Strings.loadTexts(languageFileName.toString());
        collectGarbage();
        DeviceProfile deviceInfo = this.deviceInfo;
        MIDlet midlet = this.midlet;
        // The fontsize property picks one of four file sets; each loads a big, a small and a micro
        // sheet and derives two, two and four fonts from them by index. Any other value loads no
        // fonts here.
        if ( "large".equals( midlet.getAppProperty("fontsize"))){
        	SpriteSheet fontImage = Resources.loadGraphics(deviceInfo, "BigFontGfx_large.gfx");
        	collectGarbage();
        	Resources.largeFont = Resources.loadFont("BigFont_large.fnt", fontImage, 1, false);
        	collectGarbage();
        	Resources.boldFont = Resources.loadFont("BigFont_large.fnt", fontImage, 0, false);
        	collectGarbage();
        	fontImage = Resources.loadGraphics(deviceInfo, "SmallFontGfx_large.gfx");
            collectGarbage();
        	Resources.defaultFont = Resources.loadFont("SmallFont_large.fnt", fontImage, 1, false);
        	collectGarbage();
        	Resources.headerFont = Resources.loadFont("SmallFont_large.fnt", fontImage, 0, false);
        	collectGarbage();
        	fontImage = Resources.loadGraphics(deviceInfo, "MicroFontGfx_large.gfx");
        	collectGarbage();
        	// Three micro fonts come from the bold file and the hint font from the plain file, all
        	// four drawn from the same sheet.
        	Resources.smallFont = Resources.loadFont("MicroFontBold_large.fnt", fontImage, 0, true);
        	collectGarbage();
        	Resources.buttonFont = Resources.loadFont("MicroFontBold_large.fnt", fontImage, 1, true);
        	collectGarbage();
        	Resources.digitFont = Resources.loadFont("MicroFontBold_large.fnt", fontImage, 2, true);
        	collectGarbage();
        	Resources.hintFont = Resources.loadFont("MicroFont_large.fnt", fontImage, 3, true);
        	collectGarbage();
        }
        if ( "x_large".equals( midlet.getAppProperty("fontsize"))){
        	SpriteSheet fontImage = Resources.loadGraphics(deviceInfo, "BigFontGfx_xlarge.gfx");
        	collectGarbage();
        	Resources.largeFont = Resources.loadFont("BigFont_xlarge.fnt", fontImage, 1, false);
        	collectGarbage();
        	Resources.boldFont = Resources.loadFont("BigFont_xlarge.fnt", fontImage, 0, false);
        	collectGarbage();
        	fontImage = Resources.loadGraphics(deviceInfo, "SmallFontGfx_xlarge.gfx");
            collectGarbage();
        	Resources.defaultFont = Resources.loadFont("SmallFont_xlarge.fnt", fontImage, 1, false);
        	collectGarbage();
        	Resources.headerFont = Resources.loadFont("SmallFont_xlarge.fnt", fontImage, 0, false);
        	collectGarbage();
        	fontImage = Resources.loadGraphics(deviceInfo, "MicroFontGfx_xlarge.gfx");
        	collectGarbage();
        	Resources.smallFont = Resources.loadFont("MicroFontBold_xlarge.fnt", fontImage, 0, true);
        	collectGarbage();
        	Resources.buttonFont = Resources.loadFont("MicroFontBold_xlarge.fnt", fontImage, 1, true);
        	collectGarbage();
        	Resources.digitFont = Resources.loadFont("MicroFontBold_xlarge.fnt", fontImage, 2, true);
        	collectGarbage();
        	Resources.hintFont = Resources.loadFont("MicroFont_xlarge.fnt", fontImage, 3, true);
        	collectGarbage();
        }
        if ( "medium".equals( midlet.getAppProperty("fontsize"))){
		 	SpriteSheet fontImage = Resources.loadGraphics(deviceInfo, "BigFontGfx_medium.gfx");
        	collectGarbage();
        	Resources.largeFont = Resources.loadFont("BigFont_medium.fnt", fontImage, 1, false);
        	collectGarbage();
        	Resources.boldFont = Resources.loadFont("BigFont_medium.fnt", fontImage, 0, false);
        	collectGarbage();
        	fontImage = Resources.loadGraphics(deviceInfo, "SmallFontGfx_medium.gfx");
            collectGarbage();
        	Resources.defaultFont = Resources.loadFont("SmallFont_medium.fnt", fontImage, 1, false);
        	collectGarbage();
        	Resources.headerFont = Resources.loadFont("SmallFont_medium.fnt", fontImage, 0, false);
        	 collectGarbage();
        	fontImage = Resources.loadGraphics(deviceInfo, "MicroFontGfx_medium.gfx");
        	collectGarbage();
        	Resources.smallFont = Resources.loadFont("MicroFontBold_medium.fnt", fontImage, 0, true);
        	collectGarbage();
        	Resources.buttonFont = Resources.loadFont("MicroFontBold_medium.fnt", fontImage, 1, true);
        	collectGarbage();
        	Resources.digitFont = Resources.loadFont("MicroFontBold_medium.fnt", fontImage, 2, true);
       		collectGarbage();
        	Resources.hintFont = Resources.loadFont("MicroFont_medium.fnt", fontImage, 3, true);
        	collectGarbage();
        }
        if ( "small".equals( midlet.getAppProperty("fontsize"))){
        	 SpriteSheet fontImage = Resources.loadGraphics(deviceInfo, "BigFontGfx_small.gfx");
        	 collectGarbage();
        	 Resources.largeFont = Resources.loadFont("BigFont_small.fnt", fontImage, 1, false);
        	 collectGarbage();
        	 Resources.boldFont = Resources.loadFont("BigFont_small.fnt", fontImage, 0, false);
        	 collectGarbage();
        	 fontImage = Resources.loadGraphics(deviceInfo, "SmallFontGfx_small.gfx");
             collectGarbage();
        	 Resources.defaultFont = Resources.loadFont("SmallFont_small.fnt", fontImage, 1, false);
         	 collectGarbage();
         	 Resources.headerFont = Resources.loadFont("SmallFont_small.fnt", fontImage, 0, false);
         	 collectGarbage();
       		 fontImage = Resources.loadGraphics(deviceInfo, "MicroFontGfx_small.gfx");
        	 collectGarbage();
         	 Resources.smallFont = Resources.loadFont("MicroFontBold_small.fnt", fontImage, 0, true);
         	 collectGarbage();
         	 Resources.buttonFont = Resources.loadFont("MicroFontBold_small.fnt", fontImage, 1, true);
        	 collectGarbage();
         	 Resources.digitFont = Resources.loadFont("MicroFontBold_small.fnt", fontImage, 2, true);
        	 collectGarbage();
        	 Resources.hintFont = Resources.loadFont("MicroFont_small.fnt", fontImage, 3, true);
          	 collectGarbage();
        }
        collectGarbage();
        animation = new CenteredSprite(canvas.getWidth(),
                canvas.getHeight());
        this.usernameStore.getUsername();
        // Screens taller than 128 pixels are passed as true to the table options screen.
        tableScreen = new TableOptionsScreen(this, screenRouter, deviceInfo,
                AppGraphics.wizGfx, AppGraphics.touchButtonGfx,
                canvas.getHeight() > 128, this.midlet.hostedMode, canvas, this.midlet);
        GameSettings userProfile = this.userProfile;
        // Profile fields are read in stored order; an IOException is printed and leaves the fields
        // not yet read at their earlier values.
        byte[] profileBytes = userProfile.store.readBytes("mainmenu");
        if (profileBytes != null) {
            DataInputStream ds = new DataInputStream(new ByteArrayInputStream(profileBytes));
            try {
                userProfile.realMoney = ds.readBoolean();
                userProfile.online = ds.readBoolean();
                userProfile.quickSeat = ds.readBoolean();
                userProfile.numberOfSeats = ds.readInt();
                userProfile.offlineSkillLevel = ds.readInt();
                userProfile.bettingType = ds.readInt();
                userProfile.smallBet = ds.readLong();
                userProfile.username = ds.readUTF();
                // An empty stored name becomes null, so routeAfterLogin doesn't prefill the name
                // field.
                if ("".equals(userProfile.username)) {
                    userProfile.username = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Labels map to sharedTexts out of order: label 0 from 9, 1 from 20, 2 to 8 from 22 to 28,
        // 9 to 18 from 10 to 19, and 19 from 21.
        textLabels[ 0] = Strings.sharedTexts[ 9];
        textLabels[ 1] = Strings.sharedTexts[20];
        textLabels[ 2] = Strings.sharedTexts[22];
        textLabels[ 3] = Strings.sharedTexts[23];
        textLabels[ 4] = Strings.sharedTexts[24];
        textLabels[ 5] = Strings.sharedTexts[25];
        textLabels[ 6] = Strings.sharedTexts[26];
        textLabels[ 7] = Strings.sharedTexts[27];
        textLabels[ 8] = Strings.sharedTexts[28];
        textLabels[ 9] = Strings.sharedTexts[10];
        textLabels[10] = Strings.sharedTexts[11];
        textLabels[11] = Strings.sharedTexts[12];
        textLabels[12] = Strings.sharedTexts[13];
        textLabels[13] = Strings.sharedTexts[14];
        textLabels[14] = Strings.sharedTexts[15];
        textLabels[15] = Strings.sharedTexts[16];
        textLabels[16] = Strings.sharedTexts[17];
        textLabels[17] = Strings.sharedTexts[18];
        textLabels[18] = Strings.sharedTexts[19];
        textLabels[19] = Strings.sharedTexts[21];
        // The main dialog starts with no left button; later users change its texts.
        mainDialog = buildDialog();
        collectGarbage();
        mainDialog.setLeftButtonText((String) null);
        mainDialog.setRightButtonText(Strings.sharedTexts[134]);
        // The confirm dialog keeps these fixed texts and is the dialog onSelectId checks for.
        confirmDialog = buildDialog();
        confirmDialog.setMessage(Strings.sharedTexts[130]);
        confirmDialog.setLeftButtonText(Strings.sharedTexts[138]);
        confirmDialog.setRightButtonText(Strings.sharedTexts[133]);
        // A stored update reason is restored so showAlert can skip a repeat of the same notice; a
        // record that can't be read is removed.
        byte[] globalSettings = this.recordStorage.readBytes("UPDATE");
        if (globalSettings != null) {
            try {
                ByteArrayInputStream istream = new ByteArrayInputStream(globalSettings);
                DataInputStream ds = new DataInputStream(istream);
                updateMessage = ds.readUTF();
            } catch (Exception ex) {
                recordStorage.removeKey("UPDATE");
            }
        }
        // The operator id property is parsed with Integer.valueOf, so a missing or non-numeric
        // value throws NumberFormatException here.
        serverConnection = new GameConnection("poker",
                this.midlet.getAppProperty("Aggregate-Game-Client-Code"), clientVersion,
                "p5-client-mobile", proxyProtocolVersion, protocolVersion, Integer.valueOf(this.midlet.getAppProperty("Aggregate-Operator-Id")).intValue(),
                language, this, deviceInfo.isBlackBerry());
        eventListener = new GameReader(this);
        collectGarbage();
        // In hosted mode the game's entries join the host's main menu (they need the texts loaded
        // above) and the screen stays idle (state -1) until the host routes into it, as after
        // gameRequestReturn. Otherwise the main menu is shown straight away.
        if (this.midlet.hostedMode) {
            this.midlet.initMenu();
            screenState = -1;
        } else {
            tableScreen.showMainMenu();
        }
        long displayEndTime = System.currentTimeMillis();
        // Sleeps for what is left of 3000 ms: a 1200 ms load sleeps 1800 ms, and a load over 3000
        // ms doesn't sleep.
        long displayDelta = 3000L - (displayEndTime - displayStartTime);
        if (displayDelta > 0) {
            try {
                Thread.sleep(displayDelta);
            } catch (InterruptedException ie) {
            }
        }
        collectGarbage();

    }

    /**
     * Builds a new dialog centred on the surface, sized from Bounds, with the dialog window and
     * button graphics and colors 8 and 7; every call returns a new instance.
     */
    private TextFieldItem buildDialog() {
        SpriteSheet buttonFrames = AppGraphics.dialogButtonGfx;
        int dialogWidth = Bounds.paddingX;
        int dialogHeight = Bounds.paddingY;
        ViewBuilder builder = new ViewBuilder(surface.getWidth(),
                surface.getHeight()).setImage(
                AppGraphics.dialogWindowGfx, 0, 1);
        builder.width = Bounds.totalWidth;
        builder.font = Resources.defaultFont;
        builder = builder.setOrigin(surface.getWidth() / 2, surface.getHeight() / 2);
        builder.anchor = 3;
        builder = builder.setSize(Bounds.paddingX, Bounds.paddingY)
                .setColors(ColorPalette.colors[8],
                ColorPalette.colors[7]);
        builder.setFrame(buttonFrames, 1, 0, 0, 10, false).setRange(dialogWidth,
                dialogHeight, true);
        return builder.build();
    }

    /**
     * Paints the base, then runs the step for screenState; states 18, 24, 35, 39 and any unlisted
     * state paint nothing more, and 14, 16, 19, 21 and 100 show the waiting animation.
     */
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        switch (screenState) {
            case -1:
                return;
            case 0:
                loadResources();
                return;
            case 2:
                gameInGame();
                return;
            case 3:
                gameRequestReturn();
                return;
            case 13:
                gameLoggedOut();
                return;
            case 14:
            case 16:
            case 19:
            case 21:
            case 100:
                gameConnecting(graphics);
                break;
            case 15:
                gameSendLogin();
                return;
            case 18:
                return;
            case 24:
                return;
            case 25:
                gameShowTable();
                return;
            case 26:
                gameExitTable();
                return;
            case 28:
                gameFindTable();
                return;
            case 35:
                return;
            case 38:
                gameCreateView();
                return;
            case 39:
                return;
            case 139:
                gameEnterLobby();
                return;
            default:
                break;
        }
    }

    /**
     * Menu items 30, 31, 36, 37, 39, 33 and 32 are enabled from flags 2, 0, 1, 4, 3, 5 and 6
     * respectively.
     */
    public final void populateOptions(AbstractPanel uiMenu) {
        uiMenu.setItemEnabled(30, settingsStore.flags[2]);
        uiMenu.setItemEnabled(31, settingsStore.flags[0]);
        uiMenu.setItemEnabled(36, settingsStore.flags[1]);
        uiMenu.setItemEnabled(37, settingsStore.flags[4]);
        uiMenu.setItemEnabled(39, settingsStore.flags[3]);
        uiMenu.setItemEnabled(33, settingsStore.flags[5]);
        uiMenu.setItemEnabled(32, settingsStore.flags[6]);
    }

    /**
     * State 2: updates and paints the game view on every paint.
     */
    private void gameInGame() {
        gameView.update(true);
        gameView.paint();
    }

    /**
     * State 3: leaves any online table, drops the view and saves stats, then goes back to the host
     * in idle state -1 or to the main menu.
     */
    private void gameRequestReturn() {
        sendLeaveTable();
        resetGameView();
        collectGarbage();
        statsRecord.save();
        if (midlet.hostedMode) {
            midlet.initMenu();
            midlet.returnToHost();
            screenState = -1;
            screenRouter.setOverlay(this);
            return;
        }
        tableScreen.showMainMenu();
    }

    /**
     * State 13: starts connecting and switches to state 14 so the following paints show the
     * animation.
     */
    private void gameLoggedOut() {
        // A reconnect drops the old game view first.
        if (session.reconnecting) {
            resetGameView();
            collectGarbage();
        }
        screenState = 14;
        // On devices where the profile's isMotorola check holds, a blank TextBox is made current
        // and the thread waits 400 ms before connecting; other devices connect at once.
        if (deviceInfo.isMotorola()) {
            Display.getDisplay(midlet).setCurrent(
                    new TextBox("", "", 20, 0));
            try {
                Thread.sleep(400);
            } catch (InterruptedException ie) {
            }
        }
        // The connect string and state 2 are set before the thread starts, and a new thread is
        // made only when the connection isn't already running.
        GameConnection connection = serverConnection;
        connection.connectString = connectString;
        connection.state = 2;
        if (!connection.running) {
            connection.thread = new Thread(connection);
            connection.thread.start();
        }
    }

    /**
     * State 15: sends the login and moves to state 16, which shows the waiting animation.
     */
    private void gameSendLogin() {
        screenState = 16;
        // Hosted mode takes the credentials from AppContext instead of the session.
        if (midlet.hostedMode) {
            String openId = AppContext.instance.getOpenId();
            String password = AppContext.instance.getPassword();
            serverConnection.login(openId, password);
            return;
        }
        GameConnection connection = serverConnection;
        String username = session.username;
        String password = session.password;
        // Login needs the connection in state 5; in any other state it disconnects with code 4 and
        // no login is sent.
        if (connection.state != 5) {
            connection.disconnect(4);
            return;
        }
        // The credentials go to the handshake handler, whose connection is reset before the
        // handler is set to state 7.
        HandshakeSession loginHandler = connection.loginHandler;
        loginHandler.username = username;
        loginHandler.password = password;
        loginHandler.connection.reset();
        loginHandler.setState(7);
    }

    /**
     * State 38: builds an offline game, restored from saved records when resuming, then moves to
     * state 25 so the next paint shows the table.
     */
    private void gameCreateView() {
        collectGarbage();
        messageQueue.clear();
        if (session.resumeOfflineGame) {
            try {
                // TABLETYPE holds tableKind then tableType, the order saveTableType writes them; a
                // missing record keeps the current values.
                byte[] typeBytes = recordStorage.readBytes("TABLETYPE");
                if (typeBytes != null) {
                    DataInputStream ds = new DataInputStream(new ByteArrayInputStream(typeBytes));
                    session.tableKind = ds.readInt();
                    tableType = ds.readInt();
                }
            } catch (IOException ex) {
            }
        }
        gameView = new GameScene(tableType, this, canvas.getGraphics(), cache,
                clockState, deviceInfo, canvas, recordStorage, alternateNameAndBalance);
        // Ten seats unless the session is heads-up, which uses two and sets the positions of seats
        // 0 and 1.
        int seatCount = 10;
        if (session.isHeadsUp()) {
            seatCount = 2;
            ((TableScreen2) gameView.renderer).setSelectedSeat(tableType);
            TableScreen2.initSeatPositions(0, (byte) 0);
            TableScreen2.initSeatPositions(1, (byte) 1);
        }
        GameState game = new GameState(recordStorage);
        game.gameState = 1;
        game.targetOccupied = seatCount;
        // The multiplier of 100 is also passed to Board as its step.
        game.multiplier = 100L;
        Board.setStep((int) game.multiplier);
        game.baseScore = 0L;
        game.running = false;
        game.paused = false;
        // restart and resetRound run before any load, so a restored game is loaded onto a freshly
        // reset one.
        game.restart();
        game.resetRound();
        currentGame = game;
        currentGame.dealerSeat = 0;
        currentGame.setPile(0, Strings.sharedTexts[116], 0L, 0L, true);
        // Resuming loads GAMESTATE with the table kind read above; a new game instead deletes the
        // record store named OFFLINEPOKERGAME, ignoring failure.
        if (session.resumeOfflineGame) {
            byte[] stateBytes = recordStorage.readBytes("GAMESTATE");
            try {
                currentGame.load(new DataInputStream(new ByteArrayInputStream(stateBytes)), session.tableKind);
            } catch (IOException ex) {
            }
        } else {
            try {
                RecordStore.deleteRecordStore("OFFLINEPOKERGAME");
            } catch (RecordStoreException rse) {
            }
        }
        gameView.setup(currentGame, session);
        screenState = 25;
    }

    /**
     * Drops the view before sending the leave message; without a lobby connection it asks to
     * rejoin and waits in state 100 with a 30 s timeout, else it shows the existing table list in
     * state 23.
     */
    private void gameExitTable() {
        resetGameView();
        sendLeaveTable();
        if (!session.connectedToLobby) {
            SessionPacketHandler lobby = serverConnection.lobby;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            try {
                // Message 2 with the lobby name, sent on channel 5 like every lobby request in
                // this class.
                dataOut.writeShort(2);
                dataOut.writeUTF("mobile-lobby");
                lobby.channel.send((byte) 5, stream.toByteArray());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            serverConnection.setTimeout(30000L);
            screenState = 100;
            return;
        }
        if (roundView != null) {
            screenRouter.setOverlay(roundView);
            screenState = 23;
        }
    }

    /**
     * State 28: joins the first free table in the list; under quick seat an empty result moves to
     * the next bet step and asks again, and after the last step a dialog with event 11 reports
     * that no table was found.
     */
    private void gameFindTable() {
        PageItem table = null;
        if (roundView != null) {
            table = roundView.findAvailableBet();
        }
        if (table != null) {
            // The bet step goes in enterTable's smallBet argument; with betStepIndex 1, for
            // example, 10 becomes session.seats and the stake level.
            enterTable(table.getId(), session.realMoneyMode, 0, betSteps[betStepIndex],
                    table.getName().toString(), lastBalance, lastPot);
            return;
        }
        // Index 2 is the last of three steps, so at most two more requests follow the first.
        if (session.quickSeat && betStepIndex < 2) {
            betStepIndex++;
            // roundView is cleared so loadState builds a new list for the next step's reply.
            roundView = null;
            serverConnection.sendSelection(amounts[betStepIndex], requestEventIds);
            return;
        }
        screenState = 29;
        int status = roundView.state;
        mainDialog.setRightButtonText(Strings.sharedTexts[1]);
        // A list in state 2 selects a table text; any other state selects a shared text.
        if (status == 2) {
            mainDialog.setMessage(Strings.tableTexts[54]);
        } else {
            mainDialog.setMessage(Strings.sharedTexts[41]);
        }
        showDialog(mainDialog, this, 11);
    }

    /**
     * State 139: rejoins the saved table on a reconnect, shows table options when the lobby is
     * already joined, otherwise asks to join the lobby and waits in state 19.
     */
    private void gameEnterLobby() {
        if (session.reconnecting && !session.connectionLost) {
            screenState = 24;
            // Passes the fields enterTable saved, in the same argument order, so the rejoin
            // repeats the last join.
            enterTable(session.tableId, session.realMoneyMode, session.limitType,
                    session.seats, session.joinTableName, session.smallBlind,
                    session.bigBlind);
            return;
        }
        if (session.connectedToLobby) {
            tableScreen.showTableOptions(userProfile);
            return;
        }
        screenState = 19;
        SessionPacketHandler lobby = serverConnection.lobby;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(stream);
        try {
            // Message 24 with the lobby name on the lobby channel.
            dataOut.writeShort(24);
            dataOut.writeUTF("mobile-lobby");
            lobby.channel.send((byte) 5, stream.toByteArray());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Paints the current animation frame and advances it, so each paint shows the next frame.
     */
    private void gameConnecting(Graphics graphics) {
        animation.sprite.paint(graphics);
        animation.sprite.nextFrame();
    }

    /**
     * State 25: chooses the opponent, loads graphics for it, updates the renderer and moves to
     * state 2, where input is forwarded.
     */
    private void gameShowTable() {
        collectGarbage();
        if (session.onlineGame) {
            if (session.isHeadsUp() && !session.reconnecting) {
                // A fresh online heads-up table picks its seat from bits 12 to 23 of the clock; a
                // masked value of 0x3A5000 shifts down to 933.
                long timeTick = System.currentTimeMillis() & 0xfff000L;
                ((TableScreen2) gameView.renderer)
                        .setSelectedSeat((int) timeTick >> 12);
            }
        } else if (!session.resumeOfflineGame) {
            // A new offline game runs menu action 0 on the view; a resumed one doesn't.
            gameView.onMenuAction(0);
        }
        if (session.isHeadsUp()) {
            AppGraphics.loadOpponentGfx(deviceInfo,
                    ((TableScreen2) gameView.renderer).getSelectedSeat());
        } else {
            AppGraphics.loadDefaults(deviceInfo);
        }
        gameView.renderer.onUpdate();
        // When resuming in hosted mode, the host's pause screen is closed and the canvas shown
        // again.
        if (midlet.hostedMode && session.resumeOfflineGame) {
            ScreenManager.closePauseScreenIfTop();
            Display.getDisplay(midlet).setCurrent(canvas);
        }
        screenState = 2;
        gameView.onLevelChange();
    }

    /**
     * Queues state 3, which leaves the table and returns to the menu, for the next paint.
     */
    public final void startGame() {
        screenState = 3;
        screenRouter.setOverlay(this);
    }

    /**
     * Leaves the online table for the lobby (state 26): the view is dropped, the leave message is
     * sent and the lobby is rejoined or its table list shown again.
     */
    public final void returnToLobby() {
        screenState = 26;
        screenRouter.setOverlay(this);
    }

    /**
     * Starts a new offline game of the given type on the next paint through state 38; any old view
     * is dropped first.
     */
    public final void joinTable(int typeId) {
        resetGameView();
        session.resumeOfflineGame = false;
        tableType = typeId;
        screenState = 38;
        screenRouter.setOverlay(this);
    }

    public final GameConnection getServerConnection() {
        return serverConnection;
    }

    /**
     * Chooses the step after going online: enter the lobby when logged in, connect when
     * credentials are known or in hosted mode, otherwise build the login form.
     */
    public final void routeAfterLogin() {
        session.setOnline(true);
        if (session.loggedIn) {
            screenState = 139;
            screenRouter.setOverlay(this);
            return;
        }
        if ((session.username != null)
                && (session.password != null)) {
            screenState = 13;
            screenRouter.setOverlay(this);
            return;
        }
        // In hosted mode the host's pause screen covers the wait; on devices where isNokia holds,
        // pause waiting is switched off before it is shown.
        if (midlet.hostedMode) {
            if (deviceInfo.isNokia()) {
                ScreenManager.setPauseWaiting(false);
            }
            ScreenManager.showPauseScreen();
            screenState = 13;
            screenRouter.setOverlay(this);
            return;
        }
        // The form reuses tableScreen: reload comes first, then the labels, fields and command
        // menu are added in display order.
        tableScreen.reload();
        tableScreen.commandMenu.setRightText(Strings.sharedTexts[1]);
        tableScreen.commandMenu.setRightItem(new ExitAction2(tableScreen, userProfile));
        tableScreen.commandMenu.setLeftText(Strings.sharedTexts[57]);
        tableScreen.commandMenu.setLeftItem(new ConnectAction(tableScreen));
        if (userProfile.username != null) {
            tableScreen.nameField.setText(userProfile.username);
        }
        tableScreen.addChild(tableScreen.titleLabel);
        tableScreen.addChild(tableScreen.chatTitleLabel);
        tableScreen.addChild(tableScreen.nameField);
        tableScreen.addChild(tableScreen.chatLabel);
        tableScreen.addChild(tableScreen.chatField);
        tableScreen.addChild(tableScreen.commandMenu);
        tableScreen.navigator.setOverlay(tableScreen);
    }

    /**
     * Switches to offline play; if both a saved game record and its state exist it asks whether to
     * resume with event 4 in state 39, otherwise it shows the seat options.
     */
    public final void resumeOrPlayOffline() {
        userProfile.online = false;
        session.realMoneyMode = false;
        session.setOnline(false);
        statsRecord.foldCount++;
        byte[] recordByte = recordStorage.readBytes("OFFLINEPOKERGAME");
        byte[] gameBytes = recordStorage.readBytes("GAMESTATE");
        if ((recordByte != null) && (gameBytes != null)) {
            if (midlet.hostedMode) {
                Graphics graphics = canvas.getGraphics();
                // In hosted mode the canvas is filled with color value 2 before the dialog.
                graphics.setColor(2);
                graphics.fillRect(0, 0, canvas.getWidth(),
                        canvas.getHeight());
            }
            offlineDialog = buildDialog();
            offlineDialog.setMessage(Strings.offlineTableTexts[15]);
            offlineDialog.setLeftButtonText(Strings.offlineTableTexts[14]);
            offlineDialog.setRightButtonText(Strings.offlineTableTexts[13]);
            screenState = 39;
            showDialog(offlineDialog, this, 4);
            screenRouter.setOverlay(this);
            return;
        }
        tableScreen.showSeatOptions(userProfile);
    }

    /**
     * Records the chosen table in stats and session, sends the join request and waits in state
     * 100. smallBet is stored as session.seats, balance as session.smallBlind, lastBalance as
     * session.bigBlind and serverAddress as the table name.
     */
    public final void enterTable(long tableId, boolean realMoneyMode, int tableType,
            int smallBet, String serverAddress, long balance, long lastBalance) {
        Rendering statsRecord = this.statsRecord;
        if (realMoneyMode) {
            statsRecord.modeName = "real";
        } else {
            statsRecord.modeName = "play";
        }
        // Limit types 0, 1 and 2 are recorded as FL, NL and PL; any other value as Error.
        switch (tableType) {
            case 0:
                statsRecord.typeName = "FL";
                break;
            case 1:
                statsRecord.typeName = "NL";
                break;
            case 2:
                statsRecord.typeName = "PL";
                break;
            default:
                statsRecord.typeName = "Error";
                break;
        }
        statsRecord.stakeLevel = smallBet;
        statsRecord.balance = balance;
        statsRecord.pendingBalance = lastBalance;
        // tableKind is 1 only for a screen taller than 128 pixels with smallBet 2; a 160-pixel
        // screen with 10, for example, gives 0.
        if ((this.canvas.getHeight() <= 128) || (smallBet != 2)) {
            session.tableKind = 0;
        } else {
            session.tableKind = 1;
        }
        session.tableId = tableId;
        session.realMoneyMode = realMoneyMode;
        session.limitType = tableType;
        session.seats = smallBet;
        session.smallBlind = balance;
        session.bigBlind = lastBalance;
        session.joinTableName = serverAddress;
        SessionPacketHandler lobby = serverConnection.lobby;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(stream);
        try {
            // Message 7 carries the table id as a long.
            dataOut.writeShort(7);
            dataOut.writeLong(tableId);
            lobby.channel.send((byte) 5, stream.toByteArray());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        screenState = 100;
        screenRouter.setOverlay(this);
    }

    public final void setWaiting() {
        screenState = 100;
    }

    /**
     * Sets connection state 6 and clears the session flags; every error shown through showError
     * passes through here.
     */
    public final void endSession() {
        serverConnection.state = 6;
        session.resetFlags();
    }

    /**
     * Sends message 19 only while online and logged in; otherwise nothing is sent.
     */
    public final void sendLeaveTable() {
        if ((session.onlineGame) && (session.loggedIn)) {
            SessionPacketHandler lobby = serverConnection.lobby;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            try {
                dataOut.writeShort(19);
                lobby.channel.send((byte) 5, stream.toByteArray());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null dialog and listener with event 0 clear the scene, as resetGameView and cancelDialog
     * do.
     */
    public final void showDialog(TextFieldItem dialogFrame, ListenerType parent,
            int eventId) {
        screenRouter.setScene(dialogFrame, parent, eventId);
    }

    /**
     * Returns whichever dialog the router currently shows, which need not be the offline dialog.
     */
    public final TextFieldItem getOfflineDialog() {
        return screenRouter.scene;
    }

    /**
     * Input is forwarded only in state 2, while a game view is shown; in other states it is
     * dropped.
     */
    public final void onKeyAction(int key) {
        if ( screenState == 2) {
            gameView.onKeyAction(key);
        }
    }

    public final void onPointerDown(int keyCode) {
        if ( screenState == 2) {
            gameView.onPointerDown(keyCode);
        }
    }

    public final void onPress(int x, int y) {
        if ( screenState == 2) {
            gameView.pointerPressed(x, y);
        }
    }

    public final void onDrag(int x, int y) {
        if ( screenState == 2) {
            gameView.pointerDragged(x, y);
        }
    }

    public final void onRelease(int x, int y) {
        if ( screenState == 2) {
            gameView.pointerReleased(x, y);
        }
    }

    /**
     * Real money goes straight on to routing; play money shows the blind options first.
     */
    public final void onLoginResult(boolean midletOn) {
        userProfile.realMoney = midletOn;
        userProfile.online = true;
        if (midletOn) {
            session.setRealMoneyMode(midletOn);
            routeAfterLogin();
        } else {
            tableScreen.showBlindOptions(userProfile);
        }
    }

    /**
     * Always play money; a false result falls back to offline play.
     */
    public final void onAuthResult(boolean midletOn) {
        userProfile.realMoney = false;
        userProfile.online = midletOn;
        if (midletOn) {
            session.setRealMoneyMode(false);
            routeAfterLogin();
        } else {
            resumeOrPlayOffline();
        }
    }

    public final void disconnect() {
        settingsStore.save();
        midlet.exitApp();
    }

    /**
     * Keeps the credentials in the session, saves the name in the profile and, when not empty, as
     * UTF under username in the username store, then routes.
     */
    public final void onLogin(String openId, String password) {
        session.username = openId;
        session.password = password;
        userProfile.username = openId;
        userProfile.save();
        if (openId != null && openId.length() > 0) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                new DataOutputStream(stream).writeUTF(openId);
                usernameStore.store.writeBytes("username", stream.toByteArray());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        routeAfterLogin();
    }

    public final GameSettings getUserProfile() {
        return userProfile;
    }

    /**
     * Choosing quick seat increments winCount and fixes tableKind at 0; the other choice
     * increments loseCount.
     */
    public final void onModeChanged(boolean midletOn) {
        userProfile.online = true;
        userProfile.quickSeat = midletOn;
        if (midletOn) {
            statsRecord.winCount++;
            session.tableKind = 0;
            session.quickSeat = true;
        } else {
            statsRecord.loseCount++;
            session.quickSeat = false;
        }
        tableScreen.showSizeOptions(userProfile);
    }

    /**
     * Online, lists stake ranges for the seat count from ratesTable; offline, shows four skill
     * options with the stored one selected.
     */
    public final void showRaiseMenu(int tableKind) {
        userProfile.numberOfSeats = tableKind;
        if (userProfile.online) {
            // The balance line is fixed English text followed by the formatted active balance.
            StringBuffer balance = new StringBuffer("Current balance: ");
            balance.append(HandHistoryStore.appendMoney(session.getActiveBalance(),
                    new StringBuffer(8)));
            // Row 0 of betOptions holds minimums and row 1 maximums; each option shows both
            // formatted by appendMoney and joined with '-', and its bet is the minimum.
            int[][] betOptions = ratesTable.select(userProfile.realMoney,
                    userProfile.bettingType, tableKind);
            String[] options = new String[betOptions[0].length];
            long[] bets = new long[betOptions[0].length];
            for (int i = 0; i < options.length; i++) {
                StringBuffer item = new StringBuffer(12);
                long minValue = betOptions[0][i];
                long maxValue = betOptions[1][i];
                item.append(HandHistoryStore.appendMoney(minValue, new StringBuffer(
                        8)));
                item.append('-');
                item.append(HandHistoryStore.appendMoney(maxValue, new StringBuffer(
                        8)));
                options[i] = item.toString();
                bets[i] = minValue;
            }
            tableScreen.showStakeOptions(userProfile, balance.toString(),
                    options, bets);
            return;
        }
        tableScreen.reload();
        tableScreen.commandMenu.setRightText(Strings.sharedTexts[1].toString());
        tableScreen.commandMenu.setRightItem(new OpenAction(tableScreen, userProfile));
        tableScreen.addBackCommand();
        tableScreen.optionList.selected = 1;
        tableScreen.headerLabel.setText(Strings.sharedTexts[131].toString());
        tableScreen.addChild(tableScreen.headerLabel);
        tableScreen.addChild(tableScreen.optionList);
        Button selectedItem = tableScreen.option30Item;
        // Skill levels 0 to 3 select options 30, 35, 33 and 31; any other level keeps option 30.
        switch (userProfile.offlineSkillLevel) {
            case 0:
                selectedItem = tableScreen.option30Item;
                break;
            case 1:
                selectedItem = tableScreen.option35Item;
                break;
            case 2:
                selectedItem = tableScreen.option33Item;
                break;
            case 3:
                selectedItem = tableScreen.option31Item;
                break;
            default:
                break;
        }
        tableScreen.selectionGroup.addButton(tableScreen.option30Item);
        tableScreen.selectionGroup.addButton(tableScreen.option35Item);
        tableScreen.selectionGroup.addButton(tableScreen.option33Item);
        tableScreen.selectionGroup.addButton(tableScreen.option31Item);
        tableScreen.addChild(tableScreen.selectionGroup);
        tableScreen.changeFocus(tableScreen.selectionGroup);
        tableScreen.selectionGroup.addWidget(selectedItem);
        tableScreen.showCommands(true);
        tableScreen.navigator.setOverlay(tableScreen);
    }

    /**
     * Starts an offline game with the chosen skill level as the table type; two seats give
     * tableKind 1, any other count 0.
     */
    public final void selectBetAmount(int midletOn) {
        userProfile.offlineSkillLevel = midletOn;
        // Ends any online session first.
        endSession();
        tableType = userProfile.offlineSkillLevel;
        if (userProfile.numberOfSeats == 2) {
            session.tableKind = 1;
        } else {
            session.tableKind = 0;
        }
        screenRouter.setOverlay(this);
        session.resumeOfflineGame = false;
        screenState = 38;
    }

    /**
     * Stores the betting type; quick seat goes straight to stakes for 10 seats, otherwise it
     * offers the seat counts any rate entry allows.
     */
    public final void showCardMenu(int midletOn) {
        userProfile.bettingType = midletOn;
        if (userProfile.quickSeat) {
            showRaiseMenu(10);
            return;
        }
        TileIndex ratesTable = this.ratesTable;
        boolean realMoney = userProfile.realMoney;
        // Column 1 of each entry is used for real money and 0 for play money.
        int moneyIndex = 0;
        if (realMoney) {
            moneyIndex = 1;
        }
        int gameType = 0;
        switch (midletOn) {
            case 0:
                gameType = 0;
                break;
            case 1:
                gameType = 1;
                break;
            case 2:
                gameType = 2;
                break;
            default:
                break;
        }
        // each set bit n of the mask allows a table with n + 2 seats
        int rules = 0;
        for (int i = 0; i < ratesTable.entryCount; i++) {
            // OR-ing every entry gives the union of allowed seat counts across entries.
            rules |= ratesTable.entries[i][moneyIndex][gameType];
        }
        int count = 0;
        // Counts set bits to size the array; mask 0b100001, for example, has two.
        for (int total = rules; total != 0; total /= 2) {
            if ((total & 0x01) != 0) {
                count++;
            }
        }
        int[] values = new int[count];
        int countIndex = count - 1;
        int seatValue = 2;
        // Fills from the end, so counts come out largest first: mask 0b100001 gives {7, 2}.
        while (rules > 0) {
            if ((rules & 0x01) > 0) {
                values[countIndex--] = seatValue;
            }
            rules /= 2;
            seatValue++;
        }
        int[] seats = values;
        String[] labels = new String[values.length];
        for (int j = 0; j < seats.length; j++) {
            // Two seats get their own label; other counts are formatted into text 150.
            if (seats[j] == 2) {
                labels[j] = Strings.sharedTexts[52];
            } else {
                labels[j] = HandHistoryStore.format( Strings.sharedTexts[150],
                        new String[]
                        {
                            Integer.toString(seats[j])
                        }).toString();
            }
        }
        tableScreen.reload();
        tableScreen.commandMenu.setRightText(Strings.sharedTexts[1]);
        tableScreen.commandMenu.setRightItem(new ItemActionListener(tableScreen, userProfile));
        tableScreen.addBackCommand();
        tableScreen.headerLabel.setText(Strings.sharedTexts[111]);
        tableScreen.addChild(tableScreen.headerLabel);
        tableScreen.stakesList.selected = 1;
        tableScreen.addChild(tableScreen.stakesList);
        Button[] items = new Button[seats.length];
        // Buttons start just below the list and are placed 50 pixels apart.
        int itemY = tableScreen.stakesList.getBounds().y
                + tableScreen.stakesList.getBounds().size.height;
        Button selectedItem = null;
        for (int j = 0; j < seats.length; j++) {
            int seatCount = seats[j];
            items[j] = tableScreen.createButton(tableScreen.contentX, itemY,
                    Integer.toString(seatCount), new ScoreSelectListener(tableScreen, seatCount),
                    new MenuItemSelector(tableScreen, labels, j), false);
            itemY += 50;
            tableScreen.selectionGroup.addButton(items[j]);
            if (userProfile.numberOfSeats == seatCount) {
                selectedItem = items[j];
            }
        }
        // The stored seat count is preselected when it is offered, else the first and largest
        // count.
        if (selectedItem != null) {
            tableScreen.selectionGroup.addWidget(selectedItem);
        } else {
            tableScreen.selectionGroup.addWidget(items[0]);
        }
        tableScreen.addChild(tableScreen.selectionGroup);
        tableScreen.changeFocus(tableScreen.selectionGroup);
        tableScreen.showCommands(true);
        tableScreen.navigator.setOverlay(tableScreen);
    }

    /**
     * Saves the small bet, sets the stake range and requests table lists: three single-id requests
     * tried in turn under quick seat, otherwise one for the chosen seat count; then waits in state
     * 21.
     */
    public final void requestBetOptions(int mtType) {
        long smallBet = mtType;
        userProfile.smallBet = smallBet;
        userProfile.save();
        // findEntry gets index 0 for real money and 1 for play money.
        int playMoneyIndex = 1;
        if (userProfile.realMoney) {
            playMoneyIndex = 0;
        }
        lastBalance = smallBet;
        // A small bet of 5 with betting type 0 gives the range 5 to 10; type 2 gives 5 to 5; other
        // types give a top of 0.
        switch (userProfile.bettingType) {
            case 0:
            case 1:
                lastPot = mtType * 2;
                break;
            case 2:
                lastPot = mtType;
                break;
            default:
                lastPot = 0;
                break;
        }
        // Clearing roundView makes loadState start a new list for the reply.
        roundView = null;
        if (userProfile.quickSeat) {
            // One id for each bet step 5, 10 and 2; only the first is sent now and gameFindTable
            // sends the others.
            for (int i = 0; i < 3; i++) {
                amounts[i][0] = ratesTable.findEntry(mtType,
                        playMoneyIndex, userProfile.bettingType, betSteps[i]);
            }
            betStepIndex = 0;
            serverConnection.sendSelection(amounts[betStepIndex], requestEventIds);
        } else {
            cardIds = new int[]
            {
                ratesTable.findEntry(mtType, playMoneyIndex,
                userProfile.bettingType, userProfile.numberOfSeats)
            };
            serverConnection.sendSelection(cardIds, requestEventIds);
        }
        screenState = 21;
        screenRouter.setOverlay(this);
    }

    public final void requestExit() {
        if (midlet.hostedMode) {
            midlet.returnToHost();
            screenState = -1;
            screenRouter.setOverlay(this);
        } else {
            tableScreen.showMainMenu();
        }
    }

    public final HighScores getClockState() {
        return clockState;
    }

    public final HandHistoryStore getCache() {
        return cache;
    }

    public final void refreshBalance() {
        showRaiseMenu(userProfile.numberOfSeats);
    }

    public final void setClockOffset(int clockOffset) {
        currentGame.clockOffset = clockOffset;
    }

    /**
     * While online, sends message 0 or 1 on messaging channel 7, chosen by the flag, each carrying
     * "-GA-R5-" followed by the table id.
     */
    public final void sendTag(boolean useBlueTag) {
        if (session.onlineGame) {
            String tagValue = "-GA-R5-" + session.tableId;
            ControlPacketHandler messaging = serverConnection.messaging;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            if (useBlueTag) {
                try {
                    dataOut.writeShort(0);
                    dataOut.writeUTF(tagValue);
                    messaging.channel.send((byte) 7, stream.toByteArray());
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    dataOut.writeShort(1);
                    dataOut.writeUTF(tagValue);
                    messaging.channel.send((byte) 7, stream.toByteArray());
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows error 304 and drops any queued packets.
     */
    public final void onConnectionLost() {
        showError(304);
        messageQueue.clear();
    }

    /**
     * Refreshes the view from the game; while it is unfinished and the session busy, a nearly
     * empty table requests an update and stays put when seated or queued, or is redrawn; otherwise
     * dispose2 runs before the redraw in state 25.
     */
    public final void updateTableView() {
        gameView.setup(currentGame, session);
        if (!currentGame.isFinished() && session.isBusy()) {
            if (currentGame.isNearlyEmpty()) {
                if (session.isSeatedOrQueued()) {
                    serverConnection.requestUpdate();
                    return;
                }
                screenState = 25;
                screenRouter.setOverlay(this);
                return;
            }
            gameView.dispose2();
        }
        screenState = 25;
        screenRouter.setOverlay(this);
    }

    /**
     * Marks the session as leaving, requests an update and waits in state 100.
     */
    public final void finishHand() {
        screenRouter.setOverlay(this);
        session.leaving = true;
        serverConnection.requestUpdate();
        screenState = 100;
    }

    /**
     * Message 13 is sent only while connected to the lobby.
     */
    public final void sendRequest() {
        if (session.connectedToLobby) {
            SessionPacketHandler lobby = serverConnection.lobby;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            try {
                dataOut.writeShort(13);
                lobby.channel.send((byte) 5, stream.toByteArray());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Chat goes out as messaging message 2 only while chatEnabled, which the mute setters control.
     */
    public final void sendChatMessage(String message) {
        if (session.chatEnabled) {
            ControlPacketHandler messaging = serverConnection.messaging;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            try {
                dataOut.writeShort(2);
                dataOut.writeUTF(message);
                messaging.channel.send((byte) 7, stream.toByteArray());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a semicolon-separated line: version and build, a device id from a platform-specific
     * system property (fixed text on platform 3), the sixteen stats fields in stored order, then
     * option flags 4, 5, 1, 3, 2, 0 and 6.
     */
    public final String buildTag() {
        Rendering s = statsRecord;
        MobilePoker m = midlet;
        DeviceProfile d = deviceInfo;
        Options o = settingsStore;
        String tag = "" + m.getAppProperty("MIDlet-Version");
        tag += "_" + m.getAppProperty("Aggregate-Build-Number");
        tag += ";";
        // System.getProperty returns null for an absent property, which appears as "null" in the
        // line.
        switch (d.platform) {
            case 0:
                tag += System.getProperty("com.motorola.IMEI");
                break;
            case 1:
                tag += System.getProperty("com.nokia.IMEI");
                break;
            case 3:
                tag += "IMEI-BLACKBERRY";
                break;
            case 2:
                tag += System.getProperty("com.samsung.imei");
                break;
            default:
                tag += System.getProperty("com.sonyericsson.imei");
                break;
        }
        tag += ";" + s.sessionCount;
        tag += ";" + s.handCount;
        tag += ";" + s.winCount;
        tag += ";" + s.loseCount;
        tag += ";" + s.foldCount;
        tag += ";" + s.callCount;
        tag += ";" + s.raiseCount;
        tag += ";" + s.allInCount;
        tag += ";" + s.tipCount;
        tag += ";" + s.bonusCount;
        tag += ";" + s.gameCount;
        tag += ";" + s.modeName;
        tag += ";" + s.typeName;
        tag += ";" + s.stakeLevel;
        tag += ";" + s.balance;
        tag += ";" + s.pendingBalance;
        tag += ";" + o.flags[4];
        tag += ";" + o.flags[5];
        tag += ";" + o.flags[1];
        tag += ";" + o.flags[3];
        tag += ";" + o.flags[2];
        tag += ";" + o.flags[0];
        tag += ";" + o.flags[6];
        return tag;
    }

    public final synchronized void clearScreen() {
    }

    /**
     * Handles a connection error: records resultCode + 101 (3 gives 104), resets session flags,
     * then shows the confirm dialog or an error message depending on screenState.
     */
    public final synchronized void onSelectId(int resultCode) {
        // An error arriving while the confirm dialog is up is ignored, so a burst of errors shows
        // one dialog.
        if (screenRouter.scene == confirmDialog) {
            return;
        }
        if (deviceInfo.isMotorola()) {
            Display.getDisplay(midlet).setCurrent(canvas);
        }
        errorCode = resultCode + 101;
        statsRecord.gameCount = errorCode;
        statsRecord.save();
        session.resetFlags();
        session.connectionLost = false;
        switch (screenState) {
            case 2:
                // During play the HUD is set to state 0 before the confirm dialog.
                gameView.getHud().setState(0);
                screenRouter.setOverlay(this);
                showDialog(confirmDialog, this, 3);
                return;
            case 21:
            case 22:
            case 23:
            case 26:
                // In these states the loss is marked, which stops gameEnterLobby from rejoining
                // the saved table.
                session.connectionLost = true;
                screenRouter.setOverlay(this);
                showDialog(confirmDialog, this, 3);
                return;
            case 24:
            case 25:
                showDialog(confirmDialog, this, 3);
                return;
            default:
                StringBuffer errorText = new StringBuffer();
                // Result codes 3, 5, 6 and 10 have their own texts, others the general one; code
                // 5, for example, shows text 39 followed by " (106)".
                switch (resultCode) {
                    case 3:
                        errorText.append(Strings.sharedTexts[40]);
                        break;
                    case 5:
                        errorText.append(Strings.sharedTexts[39]);
                        break;
                    case 6:
                        errorText.append(Strings.sharedTexts[37]);
                        break;
                    case 10:
                        errorText.append(Strings.sharedTexts[75]);
                        break;
                    default:
                        errorText.append(Strings.sharedTexts[38]);
                        break;
                }
                errorText.append(" (");
                errorText.append(errorCode);
                errorText.append(')');
                statusText = errorText.toString();
                // In hosted mode while logging in (states 13, 14, 139) the message goes to the
                // host instead of a dialog, after any current scene is closed.
                if (midlet.hostedMode
                        && ((screenState == 14)
                        || (screenState == 13)
                        || (screenState == 139))) {
                    if (this.screenRouter.scene != null) {
                        showDialog(null, null, 0);
                    }
                    midlet.showError(statusText);
                    return;
                }
                mainDialog.setMessage(statusText);
                showDialog(mainDialog, this, 10);
                // State 35 paints nothing more while the dialog with event 10 waits.
                screenState = 35;
        }
    }

    /**
     * 0 marks the session logged in, takes its id and moves to lobby entry in state 139; any other
     * value ends the session and reports text 60.
     */
    public final void onToggleId(int testId) {
        switch (testId) {
            case 0:
                screenState = 139;
                session.loggedIn = true;
                session.sessionId = serverConnection.sessionId;
                try {
                    // Deletes the record store named bblinda, ignoring failure.
                    RecordStore.deleteRecordStore("bblinda");
                } catch (RecordStoreException rse) {
                }
                return;
        }
        endSession();
        String errorDetails = Strings.sharedTexts[60];
        if (midlet.hostedMode) {
            screenState = -1;
            midlet.showError(errorDetails.toString());
        } else {
            screenState = 18;
            mainDialog.setMessage(errorDetails);
            // Event 6 makes onNavigate clear the password before starting over.
            showDialog(mainDialog, this, 6);
        }
    }

    /**
     * 1 goes on to login, 2 and 3 show an update dialog with the URL kept in session.updateUrl, 4
     * does the same unless its reason matches the stored one, and other ids show text 61.
     */
    public final void showAlert(int responseId, String reason, String partnerId,
            String version) {
        if (deviceInfo.isMotorola()) {
            Display.getDisplay(midlet).setCurrent(canvas);
        }
        StringBuffer message = new StringBuffer();
        int dialogId;
        switch (responseId) {
            case 1:
                screenState = 15;
                return;
            case 2:
                message.append(Strings.sharedTexts[7]);
                message.append('\n');
                message.append(partnerId);
                session.updateUrl = version;
                dialogId = 9;
                mainDialog.setRightButtonText(Strings.sharedTexts[133]);
                mainDialog.setLeftButtonText(Strings.sharedTexts[138]);
                screenState = 36;
                break;
            case 3:
                message.append(Strings.sharedTexts[8]);
                message.append('\n');
                message.append(partnerId);
                session.updateUrl = version;
                mainDialog.setRightButtonText(Strings.sharedTexts[133]);
                mainDialog.setLeftButtonText(Strings.sharedTexts[138]);
                dialogId = 7;
                screenState = 40;
                break;
            case 4:
                // A notice whose reason is already stored skips the dialog and goes on to login
                // with connection state 5.
                if (reason.equals(updateMessage)) {
                    serverConnection.state = 5;
                    screenState = 15;
                    return;
                }
                // The reason is remembered now but written to storage only when onNavigate handles
                // event 7.
                updateMessage = reason;
                message.append(Strings.sharedTexts[8]);
                message.append('\n');
                message.append(partnerId);
                session.updateUrl = version;
                mainDialog.setRightButtonText(Strings.sharedTexts[133]);
                mainDialog.setLeftButtonText(Strings.sharedTexts[138]);
                dialogId = 7;
                screenState = 40;
                break;
            default:
                message.append(Strings.sharedTexts[61]);
                dialogId = 8;
                screenState = 18;
        }
        mainDialog.setMessage(message.toString());
        showDialog(mainDialog, this, dialogId);
    }

    /**
     * Event 12 makes onNavigate run onLayerId(0) again.
     */
    public final void refreshView() {
        mainDialog.setLeftButtonText((String) null);
        mainDialog.setRightButtonText(Strings.sharedTexts[1]);
        mainDialog.setMessage(Strings.sharedTexts[42]);
        showDialog(mainDialog, this, 12);
    }

    public final void pause() {
        showError(304);
    }

    /**
     * Ends the session, saves the code in stats and shows the general error text with the code,
     * e.g. 1000 gives text 38 followed by " (1000)", waiting in state 35 with event 10.
     */
    private void showError(int errorCode) {
        endSession();
        this.errorCode = errorCode;
        statsRecord.gameCount = errorCode;
        statsRecord.save();
        StringBuffer messageBuffer = new StringBuffer();
        messageBuffer.append(Strings.sharedTexts[38]);
        messageBuffer.append(" (");
        messageBuffer.append(errorCode);
        messageBuffer.append(')');
        statusText = messageBuffer.toString();
        mainDialog.setMessage(statusText);
        screenState = 35;
        showDialog(mainDialog, this, 10);
    }

    public final void onBackId(int resultCode) {
        switch (resultCode) {
            case 0:
                session.loggedIn = false;
        }
    }

    /**
     * Reads a short message type and passes the rest of the stream to the matching GameReader
     * method, returning true for types 1 to 43 and false for any other; types 17, 28, 34 and 43
     * read nothing more here, and 32 and 33 are accepted without a call.
     */
    public final boolean readFlag(DataInputStream inputStream) {
        boolean marked = false;
        try {
            PacketHandler handler = this.eventListener;
            // Wraps the given stream again; reads still come from the same underlying data.
            DataInputStream messageStream = new DataInputStream(inputStream);
            boolean handled;
            switch (messageStream.readShort()) {
                case 1:
                    handler.handleMessage1(messageStream);
                    handled = true;
                    break;
                case 2:
                    handler.handleMessage2(messageStream);
                    handled = true;
                    break;
                case 3:
                    handler.handleMessage3(messageStream);
                    handled = true;
                    break;
                case 4:
                    handler.handleMessage4(messageStream);
                    handled = true;
                    break;
                case 5:
                    handler.handleMessage5(messageStream);
                    handled = true;
                    break;
                case 6:
                    handler.handleMessage6(messageStream);
                    handled = true;
                    break;
                case 7:
                    handler.handleMessage7(messageStream);
                    handled = true;
                    break;
                case 8:
                    handler.handleMessage8(messageStream);
                    handled = true;
                    break;
                case 9:
                    handler.handleMessage9(messageStream);
                    handled = true;
                    break;
                case 10:
                    handler.handleMessage10(messageStream);
                    handled = true;
                    break;
                case 11:
                    handler.handleMessage11(messageStream);
                    handled = true;
                    break;
                case 12:
                    handler.handleMessage12(messageStream);
                    handled = true;
                    break;
                case 13:
                    handler.handleMessage13(messageStream);
                    handled = true;
                    break;
                case 14:
                    handler.handleMessage14(messageStream);
                    handled = true;
                    break;
                case 15:
                    handler.handleMessage15(messageStream);
                    handled = true;
                    break;
                case 16:
                    handler.handleMessage16(messageStream);
                    handled = true;
                    break;
                case 17:
                    handler.handleMessage17();
                    handled = true;
                    break;
                case 18:
                    handler.handleMessage18(messageStream);
                    handled = true;
                    break;
                case 19:
                    handler.handleMessage19(messageStream);
                    handled = true;
                    break;
                case 20:
                    handler.handleMessage20(messageStream);
                    handled = true;
                    break;
                case 21:
                    handler.handleMessage21(messageStream);
                    handled = true;
                    break;
                case 22:
                    handler.handleMessage22(messageStream);
                    handled = true;
                    break;
                case 23:
                    handler.handleMessage23(messageStream);
                    handled = true;
                    break;
                case 24:
                    handler.handleMessage24(messageStream);
                    handled = true;
                    break;
                case 25:
                    handler.handleMessage25(messageStream);
                    handled = true;
                    break;
                case 26:
                    handler.handleMessage26(messageStream);
                    handled = true;
                    break;
                case 27:
                    handler.handleMessage27(messageStream);
                    handled = true;
                    break;
                case 28:
                    handler.handleMessage28();
                    handled = true;
                    break;
                case 29:
                    handler.handleMessage29(messageStream);
                    handled = true;
                    break;
                case 30:
                    handler.handleMessage30(messageStream);
                    handled = true;
                    break;
                case 31:
                    handler.handleMessage31(messageStream);
                    handled = true;
                    break;
                case 32:
                    handled = true;
                    break;
                case 33:
                    handled = true;
                    break;
                case 34:
                    handler.handleMessage34();
                    handled = true;
                    break;
                case 35:
                    handler.handleMessage35(messageStream);
                    handled = true;
                    break;
                case 36:
                    handler.handleMessage36(messageStream);
                    handled = true;
                    break;
                case 37:
                    handler.handleMessage37(messageStream);
                    handled = true;
                    break;
                case 38:
                    handler.handleMessage38(messageStream);
                    handled = true;
                    break;
                case 39:
                    handler.handleMessage39(messageStream);
                    handled = true;
                    break;
                case 40:
                    handler.handleMessage40(messageStream);
                    handled = true;
                    break;
                case 41:
                    handler.handleMessage41(messageStream);
                    handled = true;
                    break;
                case 42:
                    handler.handleMessage42(messageStream);
                    handled = true;
                    break;
                case 43:
                    handler.handleMessage43();
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }
            marked = handled;
        } catch (IOException ex) {
            ex.printStackTrace();
            showError(1000);
        }
        return marked;
    }

    /**
     * On success stores both balances; on failure clears the flags and shows error 1100.
     */
    public final void setTiming(boolean force, long playMsec, long realMsec) {
        if (force) {
            session.playMoney = playMsec;
            session.realMoney = realMsec;
        } else {
            session.resetFlags();
            session.connectionLost = false;
            showError(1100);
        }
    }

    /**
     * Queues a type 18 packet carrying the text, to be taken by pollMessage.
     */
    public final void showText(String text) {
        Packet message = Packet.acquire(18);
        message.label = text;
        enqueue(message);
    }

    /**
     * 0 calls setMuted(true), 1 calls setMuted(false), and any other value changes nothing.
     */
    public final void setMutedFlag(int text) {
        switch (text) {
            case 0:
                setMuted(true);
                return;
            case 1:
                setMuted(false);
        }
    }

    /**
     * Stores the value as session.chatEnabled and updates the view's hold item when a view exists.
     */
    private void setMuted(boolean musicOff) {
        session.chatEnabled = musicOff;
        if (gameView == null) {
            return;
        }
        gameView.updateHoldItem(musicOff);
    }

    /**
     * 0 builds the game with the real or play balance by mode and an online view; otherwise the
     * error is 401 + code (2 gives 403) via showError, or the raw code when hosted.
     */
    public final void onFocusId(int errorCode) {
        if (errorCode == 0) {
            messageQueue.clear();
            session.seated = false;
            if (session.realMoneyMode) {
                currentGame = GameState.create(session.realMoney,
                        session.limitType, session.seats,
                        session.smallBlind, true,
                        recordStorage);
            } else {
                currentGame = GameState.create(session.playMoney,
                        session.limitType, session.seats,
                        session.smallBlind, false,
                        recordStorage);
            }
            gameView = new CommandSender(this, eventListener,
                    canvas.getGraphics(), cache, clockState, deviceInfo, canvas, alternateNameAndBalance);
            return;
        }
        session.reconnecting = false;
        if (midlet.hostedMode) {
            midlet.showError(Strings.sharedTexts[38]
                    + " (" + errorCode + ")");
        } else {
            showError(401 + errorCode);
        }
    }

    /**
     * 0 marks the lobby joined and repeats the table request for cardIds; any other value shows
     * error 701 + code.
     */
    public final void onKeyId(int errorCode) {
        switch (errorCode) {
            case 0:
                this.session.connectedToLobby = true;
                this.serverConnection.sendSelection(cardIds, requestEventIds);
                return;
        }
        showError(701 + errorCode);
    }

    /**
     * On success stores both balances, loads the rates table and shows table options; failure
     * shows 1401.
     */
    public final void loadTiming(boolean force, long playMsec, long realMsec,
            DataInputStream ds) {
        if (force) {
            this.session.connectedToLobby = true;
            this.session.playMoney = playMsec;
            this.session.realMoney = realMsec;
            this.loadRates(ds);
            this.tableScreen.showTableOptions(this.userProfile);
            // Hosted, the host's pause screen shown by routeAfterLogin gives way to the canvas
            // with the lobby menu, as gameShowTable does for a hosted resume.
            if (midlet.hostedMode) {
                ScreenManager.closePauseScreenIfTop();
                Display.getDisplay(midlet).setCurrent(canvas);
            }
        } else {
            this.showError(1401);
        }
    }

    /**
     * 0 replaces the rates table; any other value shows error 1301 + code.
     */
    public final void loadRecord(int errorCode, DataInputStream ds) {
        if (errorCode == 0) {
            loadRates(ds);
            return;
        }
        showError(1301 + errorCode);
    }

    /**
     * Parses a field list and then rows of field flags into a new TileIndex and calls build;
     * negative counts and out-of-range field indexes throw, which is caught and printed.
     */
    private void loadRates(DataInputStream ds) {
        ratesTable = new TileIndex();
        try {
            TileIndex rates = ratesTable;
            rates.columnCount = ds.readShort();
            if (rates.columnCount < 0) {
                throw new IOException("Invalid field count: " + rates.columnCount);
            }
            rates.cells = new PropertyCriterion[rates.columnCount];
            Hashtable fieldIds = new Hashtable(rates.columnCount);
            for (int i = 0; i < rates.columnCount; i++) {
                PropertyCriterion field = new PropertyCriterion();
                field.propertyId = ds.readInt();
                // Field 2005 carries an int value and every other field a single byte, so the next
                // read's position depends on this choice.
                if (field.propertyId == 2005) {
                    field.propertyValue = ds.readInt();
                } else {
                    field.propertyValue = ds.readByte();
                }
                rates.cells[i] = field;
                // The Hashtable keeps each id once, so order holds distinct ids in the table's
                // enumeration order, which need not match the stream order.
                fieldIds.put(new Integer(field.propertyId), new Integer(field.propertyId));
            }
            rates.order = new int[fieldIds.size()];
            Enumeration keys = fieldIds.keys();
            int index = 0;
            while (keys.hasMoreElements()) {
                Integer id = (Integer) keys.nextElement();
                rates.order[index++] = id.intValue();
            }
            rates.rowCount = ds.readShort();
            if (rates.rowCount < 0) {
                throw new IOException("Invalid row count: " + rates.rowCount);
            }
            rates.flags = new boolean[rates.rowCount][rates.columnCount];
            for (int row = 0; row < rates.rowCount; row++) {
                // Each row gives the number of indexes that follow, then the column indexes set
                // for that row; 2, 0, 3 sets columns 0 and 3.
                byte fieldsInRow = ds.readByte();
                for (int j = 0; j < fieldsInRow; j++) {
                    byte fieldIndex = ds.readByte();
                    if (fieldIndex < 0 || fieldIndex >= rates.columnCount) {
                        throw new IOException("Invalid field index: " + fieldIndex);
                    }
                    rates.flags[row][fieldIndex] = true;
                }
            }
            rates.build();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 0 calls setMuted(false) and any other code setMuted(true).
     */
    public final void setMutedById(int errorCode) {
        switch (errorCode) {
            case 0:
                setMuted(false);
                break;
            default:
                setMuted(true);
        }
    }

    /**
     * On 0, a seated-or-queued player not yet seated goes to table search in state 28; otherwise
     * seated is cleared and the screen moves to lobby entry, the menu under quick seat, or lobby
     * return. Nonzero shows 501 + code.
     */
    public final void onLayerId(int errorCode) {
        if (errorCode == 0) {
            if ((session.isSeatedOrQueued())
                    && (!session.seated)) {
                screenState = 28;
            } else {
                if (session.reconnectToLobby) {
                    session.seated = false;
                    session.reconnectToLobby = false;
                    screenState = 139;
                    screenRouter.setOverlay(this);
                } else if (session.quickSeat) {
                    session.seated = false;
                    startGame();
                } else {
                    session.seated = false;
                    screenState = 26;
                    screenRouter.setOverlay(this);
                }
            }

        } else {
            showError(501 + errorCode);
        }

    }

    /**
     * 0 drops the table list and marks the lobby connection gone; any other value shows 801 +
     * code.
     */
    public final void onTimerId(int errorCode) {
        {
            if (errorCode == 0) {
                roundView = null;
                collectGarbage();
                session.connectedToLobby = false;
            } else {
                showError(801 + errorCode);
            }
        }
    }

    /**
     * Nonzero codes show error 601 + code.
     */
    public final void onSoundId(int code) {
        switch (code) {
            case 0:
                break;
            default:
                showError(601 + code);
        }
    }

    /**
     * Any state except 2 shows error 1200.
     */
    public final void resume() {
        if (screenState != 2) {
            showError(1200);
        }
    }

    /**
     * Merges one table list reply into roundView: new entries, field updates, then ids passed to
     * setTimeout2. The first reply after roundView was cleared builds the view and enters state
     * 22, which stop later leaves.
     */
    public final void loadState(DataInputStream ds) {
        TableScreen host;
        if (roundView == null) {
            roundView = new TableScreen(this, canvas.getGraphics(),
                    session, deviceInfo, canvas);
            TableScreen view = roundView;
            view.tableType = userProfile.numberOfSeats;
            view.realMoney = session.realMoneyMode;
            view.playerCount = userProfile.bettingType;
            view.lowerBound = lastBalance;
            view.upperBound = lastPot;
            view.logBuffer.setLength(0);
            // The title is the money mode text, a comma and a space, then the low and high bounds
            // formatted with '-' between.
            view.logBuffer.append(Strings.sharedTexts[session.realMoneyMode ? 136 : 135]);
            view.logBuffer.append(',');
            view.logBuffer.append(' ');
            HandHistoryStore.appendMoney(lastBalance, view.logBuffer);
            view.logBuffer.append('-');
            HandHistoryStore.appendMoney(lastPot, view.logBuffer);
            view.title = view.logBuffer.toString();
            // Betting types 0, 1 and 2 pick texts 45, 106 and 125; other types leave the tag as it
            // was.
            if (userProfile.bettingType == 0) {
                view.tag = Strings.sharedTexts[45];
            } else if (userProfile.bettingType == 1) {
                view.tag = Strings.sharedTexts[106];
            } else if (userProfile.bettingType == 2) {
                view.tag = Strings.sharedTexts[125];
            }
            view.betList.putPair(view.title, view.tag);
            screenState = 22;
            roundView.onPause();
        }
        try {
            host = roundView;
            // New entries carry every field in fixed order: name, stake byte, buy-in long, rank
            // byte, limit short and minimum buy-in long.
            int count = ds.readShort();
            int i = 0;
            while (i < count) {
                long playerId = ds.readLong();
                PageItem player = new PageItem(playerId);
                player.setName(ds.readUTF());
                player.setStake(ds.readByte());
                player.setBuyIn(ds.readLong());
                player.setRank(ds.readByte());
                player.setLimit(ds.readShort());
                player.setMinBuyIn(ds.readLong());
                player.computeSortKey();
                host.addPage(player);
                i++;
            }
            count = ds.readShort();
            i = 0;
            while (i < count) {
                long playerId = ds.readLong();
                PageItem player = host.findPage(playerId);
                // Updates for an unknown id go to a throwaway entry so their fields are still read
                // from the stream.
                if (player == null) {
                    player = new PageItem(-1L);
                }
                byte fields = ds.readByte();
                byte handCount = -1;
                for (int j = 0; j < fields; j++) {
                    switch (ds.readInt()) {
                        case 1007:
                            player.setMinBuyIn(ds.readLong());
                            break;
                        case 1011:
                            player.setName(ds.readUTF());
                            break;
                        case 2001:
                            handCount = ds.readByte();
                            player.setStake(handCount);
                            break;
                        case 2002:
                            player.setBuyIn(ds.readLong());
                            break;
                        case 2003:
                            player.setRank(ds.readByte());
                            break;
                        case 2004:
                            player.setLimit(ds.readShort());
                            break;
                        default:
                            break;
                    }
                }
                player.computeSortKey();

                // An update that includes field 2001 also passes the id to setDeadline.
                if (handCount != -1) {
                    host.setDeadline(playerId);
                }
                i++;
            }
            count = ds.readShort();
            i = 0;
            while (i < count) {
                long playerId = ds.readLong();
                host.setTimeout2(playerId);
                i++;
            }
            roundView = host;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves state 22: to table search if the player is queued but not yet seated, else shows the
     * table list in state 23.
     */
    public final void stop() {
        switch (screenState) {
            case 22:
                if ((session.isSeatedOrQueued())
                        && (!session.seated)) {
                    screenState = 28;
                    screenRouter.setOverlay(this);
                } else {
                    screenState = 23;
                    screenRouter.setOverlay(roundView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes tableKind then the given type, the order gameCreateView reads them; write failures
     * are ignored.
     */
    public final void saveTableType(int midletOn) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            dataOut.writeInt(session.tableKind);
            dataOut.writeInt(midletOn);
            recordStorage.writeBytes("TABLETYPE", stream.toByteArray());
        } catch (IOException ex) {
        }
    }

    /**
     * Returns the connection's last ping time only when asked and a connection exists, else 0.
     */
    public final long getPotValue(boolean ignore) {
        if (ignore && (serverConnection != null)) {
            return serverConnection.lastPingTime;
        }
        return 0L;
    }

    public final Options getSettings() {
        return settingsStore;
    }

    /**
     * Closes the dialog, then: 3 restarts without reconnecting, 4 shows seat options for a new
     * offline game, 6 clears the password and restarts like 10 and 11, 12 repeats onLayerId(0), 7
     * saves the update reason and goes on to login, and 9 logs out.
     */
    public final void onNavigate(int index) {
        showDialog(null, null, 0);
        switch (index) {
            case 3:
                session.reconnecting = false;
                startGame();
                break;
            case 4:
                tableScreen.showSeatOptions(userProfile);
                break;
            case 6:
                // No break, so execution falls through to startGame.
                session.password = null;
            case 10:
            case 11:
                startGame();
                break;
            case 12:
                onLayerId(0);
                break;
            case 7:
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    DataOutputStream dataOut = new DataOutputStream(stream);
                    dataOut.writeUTF(updateMessage);
                    recordStorage.writeBytes("UPDATE", stream.toByteArray());
                } catch (IOException ignore) {
                }
                screenState = 15;
                serverConnection.state = 5;
                break;
            case 9:
                session.loggedIn = false;
                break;
            default:
                break;
        }
    }

    /**
     * Releases the view when one exists, then closes any dialog either way.
     */
    private void resetGameView() {
        if (gameView != null) {
            gameView.release();
        }
        gameView = null;
        showDialog(null, null, 0);
        collectGarbage();
    }

    public final void cancelDialog() {
        showDialog(null, null, 0);
    }

    /**
     * 3 clears the screen and reconnects, 4 resumes the saved offline game in state 38, and 7 and
     * 9 open the update URL and exit; if that throws, an error dialog with event 5 is shown.
     */
    public final void onMenuId(int optionId) {
        Graphics graphics = canvas.getGraphics();
        switch (optionId) {
            case 3:
                showDialog(null, null, 0);
                graphics.setColor(ColorPalette.colors[2]);
                graphics.fillRect(0, 0, canvas.getWidth(),
                        canvas.getHeight());
                session.reconnecting = true;
                routeAfterLogin();
                break;
            case 4:
                showDialog(null, null, 0);
                endSession();
                screenRouter.setOverlay(this);
                session.resumeOfflineGame = true;
                if (midlet.hostedMode) {
                    ScreenManager.showPauseScreen();
                }
                screenState = 38;
                break;
            case 7:
            case 9:
                showDialog(null, null, 0);
                String url = session.updateUrl;
                try {
                    // destroyApp and notifyDestroyed run only after platformRequest returns
                    // without throwing.
                    midlet.platformRequest(url);
                    midlet.destroyApp(true);
                    midlet.notifyDestroyed();
                } catch (Exception error) {
                    mainDialog.setMessage(Strings.sharedTexts[43]);
                    mainDialog.setLeftButtonText((String) null);
                    mainDialog.setRightButtonText(Strings.sharedTexts[134]);
                    showDialog(mainDialog, this, 5);
                }
                break;
            default:
                break;
        }
    }

    public final MobilePoker getMidlet() {
        return midlet;
    }
}
