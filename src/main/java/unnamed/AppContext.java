/*
 * Base MIDlet that boots the application, tracks its lifecycle state and saves the user profile on
 * exit. The constructor registers the static instance, reads JAD or localized properties and
 * creates the screen manager. The first startApp runs the startup sequence ending in an INIT
 * request, while later calls only re-show the screen. destroyApp writes the profile to record 1 of
 * the "baw-commons" store. Most static methods forward to AppController, and subclasses supply the
 * app id, version, title, command handling and restart.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class AppContext extends MIDlet {
    /**
     * Lifecycle state: 1 before the first start or after destroy, 2 once started, 3 while paused.
     */
    private int state;
    public static AppContext instance;
    protected static boolean initialized;
    protected static int startupStep;
    protected static int features;
    public static String startupMessage;

    public AppContext() {
        this.state = 1;
        initialized = false;
        // Must come before the readProperty calls below, which reach the MIDlet through this
        // static field.
        instance = this;
        String playmoney;
        if ((playmoney = readProperty("MGF-Playmoney")) != null) {
            // Any non-null value sets bit 8, whatever its text.
            enableFeature(8);
        }
        // A missing property gives 0, and a non-numeric one throws NumberFormatException out of
        // the constructor. The one local is reused for each property read.
        int screenHeight = (playmoney = readProperty("MGF-Screen-Height")) == null ? 0 : Integer.parseInt(playmoney);
        int screenWidth = (playmoney = readProperty("MGF-Screen-Width")) == null ? 0 : Integer.parseInt(playmoney);
        // The manager is not kept here. startApp later reaches it through
        // ScreenManager.getInstance().
        new ScreenManager(Display.getDisplay(this), screenHeight, screenWidth);
    }

    public void startApp() {
        // Only the first start after construction or destroy runs the startup sequence. A resume
        // from pause just shows the screen again, below.
        if (this.state == 1) {
            startupStep = 1;
            startupMessage = null;
            try {
                AppController.resetMenuItems();
                LocaleStrings.loadLocale(UserProfile.getInstance().language);
                ScreenManager.showPauseScreen();
                AppController.rebuildMainMenu();
                new GameApi(this);
                // The sequence ends by sending INIT with an empty parameter table.
                AppController.startRequest("INIT", new Hashtable());
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                Alert alert;
                (alert = new Alert("Error", ex.getMessage(), null, AlertType.ERROR)).setTimeout(-2);
                Display.getDisplay(this).setCurrent(alert);
                alert.setCommandListener(new CommandListener() {
                    public final void commandAction(Command cmd, Displayable disp) {
                        AppContext.this.exitApp();
                    }
                });
            }
            // The state becomes 2 even when startup failed, so a later startApp takes the resume
            // path.
            this.state = 2;
            return;
        }
        Display.getDisplay(this).setCurrent(ScreenManager.getInstance());
        this.state = 2;
    }

    protected void pauseApp() {
        this.state = 3;
    }

    public void destroyApp(final boolean b) {
        this.state = 1;
        final UserProfile current = UserProfile.getInstance();
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore("baw-commons", true);
            final ByteArrayOutputStream byteArrayOutputStream;
            final DataOutputStream outputStream;
            // Null fields become empty strings because DataOutputStream.writeUTF throws on null.
            if (current.username == null) {
                current.username = "";
            }
            if (current.password == null) {
                current.password = "";
            }
            if (current.msisdn == null) {
                current.msisdn = "";
            }
            if (current.sessionKey == null) {
                current.sessionKey = "";
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            outputStream = new DataOutputStream(byteArrayOutputStream);
            // Record layout: five UTF strings (username, password, language, msisdn, session key),
            // then the languageSet flag. Any reader must use the same order.
            outputStream.writeUTF(current.username);
            outputStream.writeUTF(current.password);
            outputStream.writeUTF(current.language);
            outputStream.writeUTF(current.msisdn);
            outputStream.writeUTF(current.sessionKey);
            outputStream.writeBoolean(current.languageSet);
            outputStream.close();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            // A next record id of 1 means no record was ever added. The first save adds record 1,
            // and later saves overwrite it.
            if (openRecordStore.getNextRecordID() == 1) {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            } else {
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (openRecordStore != null) {
                try {
                    openRecordStore.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // From here on, getState and readProperty would dereference a null instance until a new
        // AppContext is constructed.
        instance = null;
    }

    public final void exitApp() {
        // Saves the profile before telling the platform the MIDlet has finished.
        this.destroyApp(false);
        this.notifyDestroyed();
    }

    public static void rebuildMainMenu() {
        AppController.rebuildMainMenu();
    }

    public static void showLogin() {
        AppController.showLogin();
    }

    public void showMainMenu() {
        AppController.showMainMenu();
    }

    public static void addMenuItem(final Command command) {
        AppController.addMenuItem(command);
    }

    public static void removeMenuItem(final Command command) {
        AppController.removeMenuItem(command);
    }

    public abstract void handleCommand(final Command p0);

    public void releaseMenu() {
    }

    public static int getState() {
        return instance.state;
    }

    public static boolean isInitialized() {
        return AppContext.initialized;
    }

    public abstract int getMgfVersion();

    public abstract String getAppId();

    final String resolveAppId() {
        String appProperty;
        // MGF-APP-ID from the JAD or the locale strings takes precedence over the subclass's id.
        if ((appProperty = readProperty("MGF-APP-ID")) != null) {
            return appProperty;
        }
        return this.getAppId();
    }

    public abstract String getTitle2();

    // Looks up a JAD property first, then the localized strings; null if neither defines it.
    static String readProperty(final String s) {
        String s2;
        if ((s2 = ((MIDlet) AppContext.instance).getAppProperty(s)) != null) {
            return s2;
        }
        final String localized = LocaleStrings.getString(s);
        // A localized value equal to its own key counts as undefined.
        if (localized.equals(s)) {
            return null;
        }
        return localized;
    }

    public static void enableFeature(final int n) {
        // Bits only accumulate here. Enabling 8 twice leaves features at 8.
        AppContext.features |= n;
    }

    public abstract void restartGame();

    public static GameApi getSession() {
        return AppController.getSession();
    }

    public void handleResult(final Hashtable hashtable) {
        AppController.onLoggedIn();
    }

    public void onLoggedOut() {
        AppController.onLoggedOut();
    }

    /**
     * The user name and password of the last LOGIN or REGISTER, for the game's own sign-in.
     */
    public String getOpenId() {
        return AppController.username;
    }

    public String getPassword() {
        return AppController.password;
    }

    static {
        // Defaults at class load. The constructor sets initialized to false again.
        AppContext.initialized = false;
        AppContext.startupStep = 1;
        AppContext.features = 0;
        AppContext.startupMessage = null;
    }
}
