package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

/**
 * The framework's strings, fonts, colour palette, soft-key codes and shared commands. Strings come
 * from the resource "/locale_<lang>.txt" (UTF-8, one "key=value" per line, '#' starts a comment),
 * which holds only the entries that differ from their key: a missing string is the key itself.
 */
public final class LocaleStrings {
    public static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int gapVertical = 2;
    // MicroEmulator's soft keys; the back key is the one SonyEricsson phones send.
    public static int softkeyLeft = -6;
    public static int softkeyRight = -7;
    public static int softkeyBack = -11;

    /**
     * RGB by index: 0 background, 1 text, 4 focus background / alert fill, 5 focus text / alert
     * border, 8 field border, 9 field background, 10/11 arrow on/off, 12-15 header band, subtitle,
     * top strip and brand, 16/17 footer background and text, 18 loading band, 19 splash background.
     */
    private static final int[] colors = {
        0xFFFFFF, 0x000000, 0x808080, 0xC0C0C0, 0xFF9900, 0x000000, 0x404040, 0xE0E0E0, 0x808080, 0xFFFFFF,
        0x000000, 0xC0C0C0, 0x003366, 0xFFFFFF, 0x001A33, 0xFF9900, 0x003366, 0xFFFFFF, 0x003366, 0x003366
    };

    private static Hashtable strings = new Hashtable();
    private static String language;

    public static Command okSecondaryCommand, okCommand, backCommand, cancelCommand, exitCommand, selectCommand,
            optionsCommand, closeCommand, infoCommand, mainMenuCommand, helpCommand, legalCommand, versionCommand,
            messageCommand, loginCommand, logoutCommand, registerCommand, accountCommand, gameAreaCommand,
            accountSettingsCommand, payInCommand, payOutCommand, txListCommand, playMoneyCommand, pendingBetsCommand,
            gameSettingsCommand, creditCardCommand, freeBetCommand, paySafeCardCommand, newCardCommand, proceedCommand;

    static {
        createCommands();
    }

    private LocaleStrings() {
    }

    public static int getColor(int index) {
        return colors[index];
    }

    /**
     * Returns the string for the key, or the key instance itself when there is none.
     */
    public static String getString(String key) {
        String value = (String) strings.get(key);
        return value != null ? value : key;
    }

    public static String getLanguage() {
        return language;
    }

    public static boolean localeExists(String code) {
        InputStream in = LocaleStrings.class.getResourceAsStream("/locale_" + code + ".txt");
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Loads the strings of the language (none when it has no file) and builds the commands again
     * with the new labels.
     */
    public static void loadLocale(String lang) {
        language = lang;
        strings = new Hashtable();
        InputStream in = LocaleStrings.class.getResourceAsStream("/locale_" + lang + ".txt");
        if (in != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                byte[] data = out.toByteArray();
                String text = decodeUtf8(data, data.length);
                int start = 0;
                while (start < text.length()) {
                    int end = text.indexOf('\n', start);
                    if (end < 0) {
                        end = text.length();
                    }
                    String line = text.substring(start, end);
                    int eq = line.indexOf('=');
                    // The value is kept as it is, spaces included; only a CR before the LF goes.
                    if (eq > 0 && !line.startsWith("#")) {
                        strings.put(line.substring(0, eq).trim(),
                                line.endsWith("\r") ? line.substring(eq + 1, line.length() - 1) : line.substring(eq + 1));
                    }
                    start = end + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        createCommands();
    }

    public static String decodeUtf8(byte[] data, int length) {
        try {
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            return new String(data, 0, length);
        }
    }

    private static void createCommands() {
        okSecondaryCommand = new Command(getString("ok"), Command.OK, 1);
        okCommand = new Command(getString("ok"), Command.ITEM, 1);
        infoCommand = new Command(getString("info"), Command.SCREEN, 2);
        mainMenuCommand = new Command(getString("main_menu"), Command.SCREEN, 3);
        backCommand = new Command(getString("back"), Command.BACK, 4);
        cancelCommand = new Command(getString("cancel"), Command.CANCEL, 5);
        closeCommand = new Command(getString("close"), Command.STOP, 9);
        exitCommand = new Command(getString("exit"), Command.EXIT, 9);
        selectCommand = new Command(getString("select"), Command.ITEM, 0);
        optionsCommand = new Command(getString("options"), Command.HELP, 0);
        helpCommand = new Command(getString("help"), Command.ITEM, 0);
        legalCommand = new Command(getString("legal"), Command.ITEM, 0);
        versionCommand = new Command(getString("version"), Command.ITEM, 0);
        messageCommand = new Command(getString("message"), Command.ITEM, 0);
        loginCommand = new Command(getString("login"), Command.ITEM, 0);
        logoutCommand = new Command(getString("logout"), Command.ITEM, 10);
        registerCommand = new Command(getString("register"), Command.ITEM, 0);
        accountCommand = new Command(getString("account"), Command.ITEM, 0);
        gameAreaCommand = new Command(getString("game_area"), Command.ITEM, 0);
        accountSettingsCommand = new Command(getString("account_settings"), Command.ITEM, 0);
        payInCommand = new Command(getString("pay_in"), Command.ITEM, 0);
        payOutCommand = new Command(getString("pay_out"), Command.ITEM, 0);
        txListCommand = new Command(getString("txlist"), Command.ITEM, 0);
        playMoneyCommand = new Command(getString("playmoney"), Command.ITEM, 0);
        pendingBetsCommand = new Command(getString("pending_bets"), Command.ITEM, 0);
        gameSettingsCommand = new Command(getString("game_settings"), Command.ITEM, 0);
        creditCardCommand = new Command(getString("creditcard"), Command.ITEM, 0);
        freeBetCommand = new Command(getString("free_bet"), Command.ITEM, 0);
        paySafeCardCommand = new Command(getString("paysafecard"), Command.ITEM, 0);
        newCardCommand = new Command(getString("new_card"), Command.ITEM, 0);
        proceedCommand = new Command(getString("proceed"), Command.ITEM, 0);
    }
}
