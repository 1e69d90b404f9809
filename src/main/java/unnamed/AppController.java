/*
 * Central command handler and screen builder for the client's menus, login, registration, account,
 * pay-in, pay-out, help and message flows. Each builder makes a screen, stores it in one of the
 * static screen fields and shows it through ScreenManager. commandAction works out which screen
 * raised a command by comparing the displayable against those fields by reference. Most branches
 * then collect the form values and pass them to startRequest, which runs a ServerRequest on its
 * own thread. Replies come back through the static on... callbacks and show... builders. All state
 * is static, and onScreenClosed and clearScreens null the screen references so a stale screen no
 * longer matches a branch.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * One lazily created instance is registered as the CommandListener of every screen built here. It
 * has no instance fields, so all routing depends on the static fields below.
 */
public final class AppController implements CommandListener {
    /** Current screens */

    private static Displayable mainScreen = null,
            messageScreen = null,
            helpScreen = null,
            gameAreaScreen = null,
            accountSettingsScreen = null,
            registerScreen = null,
            loginScreen = null,
            msisdnHeaderScreen = null,
            updateScreen = null,
            accountScreen = null,
            infoScreen = null,
            payinBvScreen = null,
            payinCcScreen = null,
            creditCardScreen = null,
            payinHelpScreen = null,
            agbAcceptScreen = null,
            confirmCloseScreen = null,
            payoutScreen = null,
            payoutCcScreen = null,
            mainMenuScreen = null,
            payinPaysafeScreen = null,
            migrationScreen = null,
            countrySelectScreen = null,
            aliasScreen = null,
            startScreen = null,
            textBoxScreen = null,
            listScreen = null;

    /**
     * Created on first use by getInstance and passed as the listener to every FormScreen, dialog,
     * TextBox and List made here.
     */
    private static AppController instance = null;
    /**
     * Login message kept by onLoginOk and onLoginSuccess so that onMigrationResult can show it
     * again after a successful migration.
     */
    private static String lastMessage;
    /**
     * Fee text from the last credit-card list reply. It is appended under the amount label in
     * showPayinCard and keeps its old value when a reply omits "feetxt".
     */
    private static String feeText = "";
    /**
     * Comma-separated card types from the last credit-card list reply. showPayinCard offers them
     * as choices for a new card, and the value persists when a reply omits "supported_cc".
     */
    private static String supportedCards = "";
    /**
     * Credentials taken from the submitted login form by onLoginOk and onLoginSuccess. The alias
     * screen branch sends them again with the MAP_NICK request.
     */
    static String username, password;

    /**
     * Country id to name map rebuilt by showCountrySelect. showRegister reads it to show the
     * chosen country's name, so showCountrySelect must run first.
     */
    private static Hashtable countryNames;

    /**
     * Live main menu built by rebuildMainMenu. onLoggedIn and addMenuItem edit it in place instead
     * of rebuilding it, so they depend on the item order rebuildMainMenu produces.
     */
    private static FormScreen mainMenu = null;

    /**
     * Custom commands and BaseItem.placeholder markers replayed by every rebuildMainMenu. It stays
     * null until resetMenuItems runs, and addMenuItem and rebuildMainMenu dereference it.
     */
    private static Vector menuItems;

    /**
     * Shown on the account screen by string concatenation, so an unset value prints as "null".
     * They are updated only through setBalance and setCurrency.
     */
    private static String balance, currencyCode;

    /**
     * Server session set by setSession. callServer, checkUpdates, showUpdateDialog and
     * showPayinCard all dereference it, so it must be set before any of them runs.
     */
    private static GameApi session = null;
    /**
     * Reply values shared with other code. onLoggedIn reads "sp_id" and "currency" from it, and
     * onLoginOk replaces it with a new table holding only "migr_id".
     */
    public static Hashtable sessionParams;

    /**
     * Flag indicating an expired session. Reset before each server request.
     */
    volatile static boolean expired = false;

    /**
     * Field whose text is being edited in the native TextBox. The textBoxScreen branch copies the
     * TextBox content back into it only on the OK command.
     */
    private static TextField editedField = null;

    /**
     * Choice field being edited, either through the List from showChoiceList or through the
     * free-text TextBox from showOtherInput. It is set even when neither screen ends up being
     * shown.
     */
    private static ChoiceField editedChoice;

    /**
     * Create an empty list of custom menu items.
     */
    static final void resetMenuItems() {
        menuItems = null;
        // After this, a rebuilt menu contains only the fixed entries until addMenuItem is called
        // again.
        menuItems = new Vector();
    }

    static final void setSession(GameApi session) {
        // Must be called before any server request or message query, because the session is
        // dereferenced without a null check.
        AppController.session = session;
    }

    /**
     * Check promotion and message messages.
     */
    static final void checkUpdates() {
        // The game restart, the pause-screen reset and the switch to the main menu all happen
        // before any dialog is shown, so a teaser or update dialog opens on top of the main menu.
        AppContext.instance.restartGame();
        ScreenManager.resetPauseScreen();
        showMainMenu();
        FormScreen fs;
        // A teaser takes precedence over other messages. Its screen is stored as messageScreen,
        // where OK opens showUpdateDialog and cancel just closes it, so the new-version message or
        // promotion is reached after the teaser.
        if (session.getTeaser() != null) {
            (fs = new FormScreen(getInstance(),
                    LocaleStrings.getString("message")))
            .addItem(new TextItem(null, session.getTeaser()), -1);
            fs.addItem(LocaleStrings.okSecondaryCommand, -1);
            fs.addItem(LocaleStrings.cancelCommand, -1);
            messageScreen = fs;
            ScreenManager.showScreen(fs);
            return;
        } else if (session.getNvMessage() != null
                || session.getPromotion() != null) {
            showUpdateDialog();
        }
    }

    public static final void onLoggedIn() {
        // The two removals assume the menu was built while logged out. In that case
        // rebuildMainMenu puts the login command and a spacer first, and these calls take exactly
        // those two off.
        AppContext.initialized = true;
        mainMenu.removeFirstItem();
        mainMenu.removeFirstItem();
        mainMenu.selectItem(0);
        // The command is recreated because its label embeds the current username. The mainScreen
        // branch matches it by identity against LocaleStrings.logoutCommand, so the new object
        // must be stored there.
        LocaleStrings.logoutCommand = new Command(LocaleStrings.getString("logout") + " (" + UserProfile.getInstance().username + ")", Command.ITEM, 10);
        // Inserting at size() - 1 places logout just before the last item, which rebuildMainMenu
        // always makes the exit command.
        mainMenu.addItem(LocaleStrings.logoutCommand, mainMenu.items.size() - 1);
        // The stored "sp_id" is sent again with the next LOGIN request from the login screen
        // branch.
        AppContext.startupMessage = (String) sessionParams.get("sp_id");
        UserProfile.getInstance().currency = (String) sessionParams.get("currency");

        // startupStep records why login was opened. A value of 3, set when the account was
        // requested while logged out, leads straight to the account screen. A value of 2, set by
        // the login command, is just reset to 1.
        if (AppContext.startupStep == 1) {
            return;
        } else if (AppContext.startupStep == 3) {
            AppContext.startupStep = 1;
            showAccount();
        } else {
            AppContext.startupStep = 1;
        }
    }

    static final void onLoggedOut() {
        // The flag is cleared before the rebuild because rebuildMainMenu reads it to add the login
        // entries and to leave out logout.
        AppContext.initialized = false;
        AppContext.startupMessage = null;
        rebuildMainMenu();
        showMainMenu();
    }

    static final void removeMenuItem(Command cmd) {
        // The command is removed from both the replay list and the live menu, so a later
        // rebuildMainMenu does not bring it back.
        menuItems.removeElement(cmd);
        mainMenu.removeItem(cmd);
    }

    static final Hashtable callServer(boolean noDispatchRts,
            boolean suppressError, boolean recovery, String action, Hashtable param) {
        // Sends the request synchronously on the calling thread and returns the reply table. On a
        // ServerException, recovery shows a retry dialog stored as startScreen, whose
        // commandAction branch resends INIT on OK or exits. suppressError shows a plain error
        // dialog. Otherwise the error goes back in the table. recovery is checked before
        // suppressError, and in both dialog modes the returned table is empty.
        Object source = null;
        // Because the flag is reset here, a true value seen in the catch block can only come from
        // this request.
        expired = false;
        Hashtable ret;
        try {
            ret = session.request(true, action, param);
        } catch (final ServerException se) {
            ret = new Hashtable();
            if (recovery) {
                // Code -4 shows the server message without the retry hint. All other codes show
                // either the expired text or the message followed by the retry prompt. In both
                // cases the dialog becomes startScreen.
                if (se.code == -4) {
                    ScreenManager.showCommandDialog(getInstance(), LocaleStrings.getString("error.any"), se.getMessage());
                    startScreen = ScreenManager.getLastDialog();
                } else {
                    startScreen = ScreenManager.showCommandDialogAndGet(
                            getInstance(),
                            LocaleStrings.getString("error.any"),
                            expired ? LocaleStrings.getString("expired")
                            : se.getMessage()
                            + "\n"
                            + LocaleStrings.getString("error.retry"));

                }
            } else if (suppressError) {
                // Code -2 uses the "error" title and every other code uses "error.any". The empty
                // table gives the caller no error details in this mode.
                if (se.code == -2) {
                    ScreenManager.showDialog(LocaleStrings.getString("error"),
                            se.getMessage(), 2);
                } else {
                    ScreenManager.showDialog(LocaleStrings.getString("error.any"),
                            se.getMessage(), 2);
                }

            } else {
                // The error is returned to the caller
                ret.put("err_msg", se.getMessage());
                // The caller receives the code as text, for example a ServerException with code -3
                // yields status "-3" alongside err_msg.
                ret.put("status", Integer.toString(se.code));
            }
        }
        return ret;
    }

    // //////////////////////////////////////////////////////////////////////// //
    // Command action is primary event processor
    // //////////////////////////////////////////////////////////////////////// //
    public final void commandAction(Command cmd, Displayable disp) {
        // Exit is handled first, then back (except on list screens), then one branch per
        // remembered screen. For example, the login command on the login form reads the form
        // values, adds any stored sp_id and starts a LOGIN request on a new thread, so this method
        // returns before the reply arrives. A ServerException raised here is shown directly as a
        // dialog.
        try {
            final Displayable scr = disp;
            final Command ecmd = cmd;
            // Exit is tested before any screen, so it works the same from every screen.
            if (cmd == LocaleStrings.exitCommand) {
                AppContext.instance.exitApp();
                return;
            }

            // The back key is not consumed in list screen
            if (ecmd == LocaleStrings.backCommand && !(disp instanceof ListScreen)) {

                ScreenManager.goBack();
                return;
            }
            // Command menu of the current screen
            else if (scr == mainMenuScreen) {
                // The command menu is closed first, so every peekScreen call below returns the
                // screen the menu was opened over.
                ScreenManager.goBack();
                // The hidden select entry inserted by sortAndShowMenu forwards key code 8 to the
                // underlying form's keyPressed.
                if (ecmd == LocaleStrings.selectCommand) {
                    final Displayable cc = ScreenManager.peekScreen();
                    if (cc instanceof FormScreen) {
                        ((FormScreen) cc).keyPressed(8);
                    }
                    return;

                } else if (ecmd == LocaleStrings.infoCommand) {
                    // Show info screen
                    final FormScreen infoScreen =
                            new FormScreen(getInstance(), LocaleStrings.getString("info"));
                    // The info screen copies the underlying form's helpTopic, because its help
                    // command later requests a translation of the helpTopic of the screen on top,
                    // which is the info screen itself.
                    infoScreen.helpTopic =
                            ((FormScreen) ScreenManager.peekScreen()).helpTopic;
                    infoScreen.addItem(LocaleStrings.helpCommand, -1);
                    infoScreen.addItem(LocaleStrings.legalCommand, -1);
                    infoScreen.addItem(LocaleStrings.versionCommand, -1);
                    infoScreen.addItem(LocaleStrings.messageCommand, -1);
                    AppController.infoScreen = infoScreen;
                    ScreenManager.showScreen(infoScreen);
                    return;
                } else if (ecmd == LocaleStrings.mainMenuCommand) {
                    showMainMenu();
                    return;
                } else if (ecmd == LocaleStrings.backCommand) {
                    // The menu was already popped at the top of this branch, so back from the menu
                    // closes the screen beneath it as well.
                    ScreenManager.goBack();
                    return;
                } else if (ecmd == LocaleStrings.closeCommand) {
                    return;
                }
                // Commands not handled above are passed to ScreenManager's own commandAction along
                // with the screen the menu covered.
                final ScreenManager sm = ScreenManager.getInstance();
                sm.commandAction(ecmd, ScreenManager.peekScreen());
                return;
            } else if (scr == messageScreen) {
                // The teaser dialog from checkUpdates closes on either command. OK then opens the
                // update dialog.
                ScreenManager.goBack();
                if (ecmd == LocaleStrings.okSecondaryCommand) {
                    showUpdateDialog();
                }

            } else if (scr == helpScreen) {
                ScreenManager.goBack();
            } else if (scr == gameAreaScreen) {
                // Only the download commands built by showGameArea are of type ITEM, and their
                // priority carries the game id. For example, pm_id3 of "42" becomes priority 42
                // and is turned back into "42" here.
                if (ecmd.getCommandType() == Command.ITEM) {
                    showMsisdnHeader("" + ecmd.getPriority());
                }
            } else if (scr == accountSettingsScreen) {
                // Any command on the settings form submits it. The reply is handled by
                // onSettingsSaved.
                final Hashtable param = getFormValues(scr);

                startRequest("UPDATE_DATA", param);
            } else if (scr == registerScreen) {
                if (ecmd == LocaleStrings.registerCommand) {
                    final Hashtable param = getFormValues(scr);
                    // compare password
                    if (!param.get("pwd_confirm").equals(param.get("pwd"))) {
                        ScreenManager.showDialog(
                                "error.any", "\"" + LocaleStrings.getString("pwd") + "\"" + LocaleStrings.getString("error.mismatch") + "\"" + LocaleStrings.getString("pwd_confirm") + "\"",
                                2);
                        return;
                    }

                    startRequest("REGISTER_CONFIRM", param);
                } else if (ecmd == LocaleStrings.legalCommand) {
                    requestTranslation("agb_accept");
                }
            } else if (scr == agbAcceptScreen) {
                final Hashtable param = getFormValues(scr);
                // The referer is added only when the application property is present. The values
                // are read before goBack closes the screen.
                if (AppContext.readProperty("MGF-Referer") != null) {
                    param.put("referer", AppContext.readProperty("MGF-Referer"));
                }

                ScreenManager.goBack();

                // Only OK sends REGISTER. Any other command just closes the terms dialog.
                if (ecmd == LocaleStrings.okSecondaryCommand) {
                    startRequest("REGISTER", param);
                }
            } else if (scr == loginScreen) {
                if (ecmd == LocaleStrings.loginCommand) {
                    final Hashtable param = getFormValues(scr);

                    // The sp_id remembered by onLoggedIn is sent again with the login.
                    if (AppContext.startupMessage != null) {
                        param.put("sp_id", AppContext.startupMessage);
                    }
                    startRequest("LOGIN", param);
                } else if (ecmd == LocaleStrings.registerCommand) {

                    // Registration starts by requesting the country list, not by opening the
                    // registration form.
                    startRequest("COUNTRY_LIST", null);
                } else {
                    // notify the platform that the midlet can be destroyed
                    // now
                    ((MIDlet) AppContext.instance).notifyDestroyed();
                }
            } else if (scr == countrySelectScreen) {
                final Hashtable param = getFormValues(scr);

                startRequest("FEDERALSTATE_LIST", param);
            } else if (scr == msisdnHeaderScreen) {
                // The form closes on either command. Only OK saves the number in the profile and
                // sends PUSH with the id carried by the form's disabled m_id field.
                ScreenManager.goBack();
                if (ecmd == LocaleStrings.okCommand) {
                    final Hashtable param = getFormValues(scr);
                    UserProfile.getInstance().msisdn =
                            (String) param.get("msisdn");

                    startRequest("PUSH", param);
                }
            } else if (scr == updateScreen) {
                // The m_id field built by showUpdateDialog holds the application id or the push
                // id. When the values contain no m_id, OK just closes the dialog. Otherwise it
                // leads to the number prompt.
                if (ecmd == LocaleStrings.okSecondaryCommand) {
                    final Hashtable param = getFormValues(scr);
                    if (param.get("m_id") != null) {
                        showMsisdnHeader((String) param.get("m_id"));
                    } else {
                        ScreenManager.goBack();
                    }
                } else if (GameApi.isNvEnabled()) {
                    AppContext.instance.exitApp();
                } else {
                    ScreenManager.goBack();
                }
            } else if (scr == payinCcScreen) {
                // On the card payment form, only the proceed command submits.
                if (ecmd == LocaleStrings.proceedCommand) {
                    final Hashtable param = getFormValues(scr);

                    startRequest("PAYIN_CC", param);
                }
            } else if (scr == payinBvScreen) {
                // The voucher form and the paysafe form each submit on any of their commands.
                final Hashtable param = getFormValues(scr);

                startRequest("PAYIN_BV", param);

            } else if (scr == payinPaysafeScreen) {
                final Hashtable param = getFormValues(scr);

                startRequest("PAYIN_PAYSAFE", param);
            } else if (scr == creditCardScreen) {
                // The values are read before the screen is closed. The selected option's key is
                // the card Hashtable built by showCreditCards.
                final Hashtable param = getFormValues(scr);

                ScreenManager.goBack();

                if (ecmd == LocaleStrings.proceedCommand) {
                    showPayinCard((Hashtable) param.get("creditcard_id"));
                } else if (ecmd == LocaleStrings.newCardCommand) {
                    // A card with id "-1" makes showPayinCard build the empty, editable form for a
                    // new card.
                    final Hashtable ccData = new Hashtable();
                    ccData.put("id", "-1");
                    showPayinCard(ccData);
                }
            } else if (scr == payinHelpScreen) {
                // payinHelpScreen is the pay-in menu built in the accountScreen branch. The
                // voucher code form is stored as payinBvScreen, so its OK sends PAYIN_BV.
                if (ecmd == LocaleStrings.freeBetCommand) {
                    final FormScreen form =
                            new FormScreen(getInstance(), LocaleStrings.getString("code"));
                    form.helpTopic = "PayinHelp";
                    form.addItem(new TextField("code", "", 12, 13, 0), -1);
                    form.addItem(LocaleStrings.okCommand, -1);
                    payinBvScreen = form;
                    ScreenManager.showScreen(form);
                } else if (ecmd == LocaleStrings.paySafeCardCommand) {
                    final FormScreen form =
                            new FormScreen(getInstance(), LocaleStrings.getString("paysafecard"));
                    form.helpTopic = "PayinHelp";
                    form.addItem(new TextField("amount", "", 2, 3, 2), -1);
                    form.addItem(new TextField("paysafe_code",
                            "", 16, 16, 2), -1);
                    // The password field is added only when the profile says paysafe needs one, so
                    // the PAYIN_PAYSAFE values may or may not contain "paysafe_pwd".
                    if (UserProfile.getInstance().paysafePwdRequired) {
                        form.addItem(new TextField("paysafe_pwd", "", 0, 20, 65536), -1);
                    }
                    form.addItem(LocaleStrings.okCommand, -1);
                    payinPaysafeScreen = form;
                    ScreenManager.showScreen(form);
                } else if (ecmd == LocaleStrings.creditCardCommand) {
                    startRequest("CC_LIST", null);
                }
            } else if (scr == accountScreen) {

                // Transactions need feature bit 2 and play money needs bit 8. With features 6, the
                // transactions request is sent while the play money command falls through to
                // handleCommand, because 6 & 8 is 0.
                if (ecmd == LocaleStrings.accountSettingsCommand) {
                    startRequest("USER_DETAILS", null);
                } else if (ecmd == LocaleStrings.payInCommand) {
                    final FormScreen payInMenu =
                            new FormScreen(getInstance(),
                            LocaleStrings.getString("pay_in"));
                    payInMenu.addItem(LocaleStrings.creditCardCommand, -1);
                    payInMenu.addItem(LocaleStrings.freeBetCommand, -1);
                    payInMenu.addItem(LocaleStrings.paySafeCardCommand, -1);
                    payInMenu.addSpacer();
                    payInMenu.helpTopic = "PayinHelp";
                    payinHelpScreen = payInMenu;
                    ScreenManager.showScreen(payInMenu);
                } else if (ecmd == LocaleStrings.payOutCommand) {
                    final FormScreen payoutMenu =
                            new FormScreen(getInstance(),
                            LocaleStrings.getString("pay_out"));
                    payoutMenu.helpTopic = "PayoutHelp";
                    // The pay-out choice offers two fixed card types, each using the same string
                    // as key and label. The form's pay-out command sends PAYOUT_CC_LIST.
                    final ChoiceField accountChoice = new ChoiceField("cc_type");
                    payoutMenu.addItem(accountChoice, -1);
                    final String visa = "Visa";
                    accountChoice.addOption(visa, visa);
                    final String diners = "Diners";
                    accountChoice.addOption(diners, diners);
                    payoutMenu.addItem(LocaleStrings.payOutCommand, -1);
                    payoutScreen = payoutMenu;
                    ScreenManager.showScreen(payoutMenu);
                } else if (ecmd == LocaleStrings.txListCommand
                        && (AppContext.features & 2) != 0) {
                    startRequest("TRANSACTIONS", null);
                } else if (ecmd == LocaleStrings.playMoneyCommand
                        && (AppContext.features & 8) != 0) {
                    startRequest("FIC_REFILL_MONEY", new Hashtable());
                } else {
                    // Commands not matched above, such as pending bets and game settings, are
                    // passed on to AppContext.
                    AppContext.instance.handleCommand(ecmd);
                }
            } else if (scr == infoScreen) {
                if (ecmd == LocaleStrings.helpCommand) {
                    // The screen on top is the info screen itself, whose helpTopic was copied from
                    // the form it was opened over.
                    requestTranslation(((FormScreen) ScreenManager.peekScreen()).helpTopic);
                } else if (ecmd == LocaleStrings.messageCommand) {
                    // showUpdateDialog pushes a new dialog, so peekScreen returns that dialog. Its
                    // help topic and info command are removed so info cannot be reopened from it,
                    // and OK becomes the left command if no commands remain.
                    showUpdateDialog();
                    FormScreen fs = ((FormScreen) ScreenManager.peekScreen());
                    fs.helpTopic = null;
                    if (fs.commands.contains(LocaleStrings.infoCommand)) {
                        fs.commands.removeElement(LocaleStrings.infoCommand);
                        if (fs.commands.size() == 0) {
                            fs.leftCommand = LocaleStrings.okCommand;
                        }
                    }
                } else if (ecmd == LocaleStrings.legalCommand) {
                    requestTranslation("agb");
                } else if (ecmd == LocaleStrings.versionCommand) {
                    final FormScreen form =
                            new FormScreen(getInstance(),
                            LocaleStrings.getString("version"));
                    form.addItem(new TextItem(null, LocaleStrings.getString("version_text")), -1);
                    form.helpTopic = null;
                    // The version form is stored as helpScreen, so any of its commands just close
                    // it.
                    helpScreen = form;
                    ScreenManager.showScreen(form);
                }
            } else if (scr == mainScreen) {

                if (ecmd == LocaleStrings.loginCommand) {
                    // startupStep 2 marks a plain login and 3 marks a login started from the
                    // account command. onLoggedIn reads the value when login completes.
                    AppContext.startupStep = 2;
                    showLogin();
                } else if (ecmd == LocaleStrings.logoutCommand) {
                    startRequest("LOGOUT", null);
                } else if (ecmd == LocaleStrings.accountCommand) {
                    // When logged out, the account command opens the login form first, and
                    // onLoggedIn then shows the account screen.
                    if(AppContext.isInitialized()) {
                        showAccount();
                    }else {
                        AppContext.startupStep = 3;
                        showLogin();
                    }
                } else if (ecmd == LocaleStrings.gameAreaCommand) {
                    startRequest("PROMOTED", null);
                } else {
                    AppContext.instance.handleCommand(ecmd);
                }
            } else if (scr == confirmCloseScreen) {
                // Only OK on the close confirmation exits. Any other command returns to the
                // previous screen.
                if (ecmd == LocaleStrings.okSecondaryCommand) {
                    AppContext.instance.exitApp();
                } else {

                    ScreenManager.goBack();
                }
            } else if (scr == payoutScreen) {
                if (ecmd == LocaleStrings.payOutCommand) {
                    final Hashtable param = getFormValues(scr);

                    startRequest("PAYOUT_CC_LIST", param);
                }
            } else if (scr == payoutCcScreen) {
                final Hashtable param = getFormValues(scr);

                startRequest("PAYOUT_CC", param);
            } else if (scr == migrationScreen) {

                // The user's choice is sent as the string "true" or "false". The screen is closed
                // before the request, which is why onMigrationResult closes it only if it is still
                // on top.
                final Hashtable param = getFormValues(scr);

                if (ecmd == LocaleStrings.okSecondaryCommand) {
                    param.put("migr_acc", "true");
                } else {
                    param.put("migr_acc", "false");
                }
                ScreenManager.goBack();
                startRequest("MIGRATION", param);
            } else if (scr == aliasScreen) {

                final Hashtable param = getFormValues(scr);

                // The alias request carries the credentials kept by the last successful login.
                param.put("username", username);
                param.put("pwd", password);

                ScreenManager.goBack();

                startRequest("MAP_NICK", param);
            } else if (scr == startScreen) {
                // A start dialog without a right command offers no retry, so any command on it
                // exits.
                if(scr instanceof AlertScreen) {
                    if(((AlertScreen)scr).rightCommand == null) {
                        AppContext.instance.exitApp();
                        return;
                    }
                }

                // OK closes the dialog and resends INIT with an empty table. Every other command
                // exits.
                if(ecmd == LocaleStrings.okSecondaryCommand) {
                    ScreenManager.goBack();
                    startRequest("INIT", new Hashtable());
                }else {
                    AppContext.instance.exitApp();
                }
            } else if (scr == textBoxScreen) {
                if (ecmd == LocaleStrings.okSecondaryCommand) {
                    // Only OK copies the edited text back. Both OK and back close the TextBox.
                    editedField.text = ((TextBox) scr).getString();
                }
                ScreenManager.goBack();
            } else if (scr == listScreen) {
                // listScreen is either the List from showChoiceList or the free-text TextBox from
                // showOtherInput. List.SELECT_COMMAND arrives when an item of the implicit List is
                // chosen.
                if (ecmd == LocaleStrings.okSecondaryCommand || ecmd == List.SELECT_COMMAND) {
                    if (scr instanceof List) {
                        ScreenManager.goBack();
                        // After the index is applied, showOtherInput opens a free-text box only
                        // when the selected value is "-1".
                        editedChoice.selectIndex(((List) scr).getSelectedIndex());
                        showOtherInput(editedChoice, editedChoice.getValue(), editedChoice.getLabel());
                    } else {
                        editedChoice.setCurrentValue(((TextBox) scr).getString());
                        ScreenManager.goBack();
                    }
                } else {
                    ScreenManager.goBack();
                }
            }
        } catch (final ServerException se) {
            // API exception occured, error message is displayed to the user
            // without
            // any processing
            ScreenManager.showDialog("error.any", se.getMessage(),
                    2);

        }
    }

    // //////////////////////////////////////////////////////////////////////// //
    // Separated initialization code
    // //////////////////////////////////////////////////////////////////////// //

    public static final void showTextBox(final TextField field, String title, String text, int maxSize, int constraints) {
        // The native TextBox works on a copy of the text, and the textBoxScreen branch writes the
        // result into editedField only on OK.
        editedField = field;
        final Displayable textBox = new TextBox(title, text, maxSize, constraints);
        textBox.addCommand(LocaleStrings.okSecondaryCommand);
        textBox.addCommand(LocaleStrings.backCommand);
        textBox.setCommandListener(getInstance());
        textBoxScreen = textBox;
        ScreenManager.showScreen(textBox);
    }

    public static final void showOtherInput(final ChoiceField field, Object value, String text) {
        // The field is recorded even when the method returns early. Only the value "-1" opens a
        // 10-character TextBox, whose text the listScreen branch stores with setCurrentValue.
        editedChoice = field;
        final String selValue = "-1";
        if (!selValue.equals(value)) {
            return;
        }
        Displayable textList = new TextBox(text, "", 10, 0);
        textList.addCommand(LocaleStrings.okSecondaryCommand);
        textList.addCommand(LocaleStrings.backCommand);
        textList.setCommandListener(getInstance());

        listScreen = textList;
        ScreenManager.showScreen(textList);
    }

    public static final void showChoiceList(final ChoiceField field, Vector items, int selectedIndex) {
        // An empty item list records the field but shows nothing. Items are displayed through
        // string concatenation, and selectedIndex must lie within the list or
        // List.setSelectedIndex throws.
        editedChoice = field;
        if (items.size() == 0) {
            return;
        }
        final List choiceList = new List(LocaleStrings.getString("edit"), Choice.IMPLICIT);
        choiceList.addCommand(LocaleStrings.okSecondaryCommand);
        choiceList.addCommand(LocaleStrings.cancelCommand);
        for (int i = 0; i < items.size(); i++) {
            choiceList.append("" + items.elementAt(i), null);
        }
        choiceList.setSelectedIndex(selectedIndex, true);
        choiceList.setCommandListener(getInstance());
        listScreen = choiceList;
        ScreenManager.showScreen(choiceList);
    }

    /**
     * The parameter has the same name as the mainMenu field, which is left untouched. The screen's
     * commands are copied, sorted by ascending priority and shown as a ListScreen stored in
     * mainMenuScreen.
     */
    public static final void sortAndShowMenu(FormScreen mainMenu) {

        // Sort and show
        final Vector actions = new Vector();
        for (int i = 0; i < mainMenu.commands.size(); i++) {
            actions.addElement(mainMenu.commands.elementAt(i));
        }

        sortByPriority(actions);

        // Insert hidden select command on first place
        actions.insertElementAt(LocaleStrings.selectCommand, 0);

        final FormScreen fs = new ListScreen(getInstance());

        for (int i = 0; i < actions.size(); i++) {
            fs.addItem((Command) actions.elementAt(i), -1);
        }

        mainMenuScreen = fs;
        ScreenManager.showScreen(fs);
    }

    // //////////////////////////////////////////////////////////////////////// //
    // Screen builders
    // //////////////////////////////////////////////////////////////////////// //
    private static void showAccount() {
        // Feature bits decide the optional entries: 4 adds pending bets, 8 adds play money and 1
        // adds game settings. For example, features 5 gives pending bets and game settings but no
        // play money. The balance line uses the last values from setBalance and setCurrency.
        final FormScreen fs =
                new FormScreen(getInstance(),
                LocaleStrings.getString("account"));

        final TextItem ti = new TextItem(null, LocaleStrings.getString("balance")+" "+ balance+" "+currencyCode);
        fs.addItem(ti, -1);
        if ((AppContext.features & 4) > 0) {
            fs.addItem(LocaleStrings.pendingBetsCommand, -1);
        }

        fs.addItem(LocaleStrings.txListCommand, -1);
        fs.addItem(LocaleStrings.payInCommand, -1);
        fs.addItem(LocaleStrings.payOutCommand, -1);
        if ((AppContext.features & 8) > 0) {
            fs.addItem(LocaleStrings.playMoneyCommand, -1);
        }

        fs.addItem(LocaleStrings.accountSettingsCommand ,-1);
        if ((AppContext.features & 1) > 0) {
            fs.addItem(LocaleStrings.gameSettingsCommand, -1);
        }

        fs.addSpacer();

        accountScreen = fs;
        ScreenManager.showScreen(fs);
    }

    private static void showUpdateDialog() {
        final FormScreen dialog =
                new FormScreen(
                getInstance(),
                LocaleStrings.getString("message"));
        // The m_id field carries the application id when a new version is flagged and the push id
        // otherwise. The value may be null, and cancel is offered only when it is not.
        final String pushMessage =
                (session.getNvMessage() != null)
                ? AppContext.instance.resolveAppId()
                : session.getPush();
        TextField tf = new TextField("m_id",
                pushMessage,
                0,
                10,
                2);
        tf.disable();
        dialog.addItem(tf, -1);
        // The body shows a new-version message first, then a promotion, then the "no_messages"
        // text when neither exists.
        if (session.getNvMessage() != null) {
            dialog.addItem(new TextItem(LocaleStrings.getString("new_version"),
                    session.getNvMessage()), -1);
        } else if (session.getPromotion() != null) {
            dialog.addItem(new TextItem(null, session.getPromotion()), -1);
        } else {
            dialog.addItem(new TextItem(null, LocaleStrings.getString("no_messages")), -1);
        }
        dialog.addItem(LocaleStrings.okSecondaryCommand, -1);
        if (pushMessage != null) {
            dialog.addItem(LocaleStrings.cancelCommand, -1);
        }

        updateScreen = dialog;
        ScreenManager.showScreen(dialog);
    }

    static final void showLogin() {
        final FormScreen form =
                new FormScreen(getInstance(),
                LocaleStrings.getString("login"));

        form.addItem(new TextItem(null, LocaleStrings.getString("login_prompt")), -1);

        // The name and password fields are prefilled from the stored profile.
        form.addItem(new TextField("username", UserProfile.getInstance().username,
                5, 15, 0), -1);
        form.addItem(new TextField("pwd", UserProfile.getInstance().password,
                5, 15, 65536), -1);
        form.addItem(LocaleStrings.loginCommand, -1);
        form.addItem(LocaleStrings.registerCommand, -1);
        loginScreen = form;
        ScreenManager.showScreen(form);
    }

    static final void showMainMenu() {
        // mainScreen is set to the same object as mainMenu, so the mainScreen branch handles the
        // menu's commands.
        ScreenManager.showRootScreen(mainMenu);
        mainScreen = mainMenu;
    }

    static final void showAgb(Hashtable sessionParams, Hashtable inParams) {
        // The dialog shows the "translation" reply text. Storing it as agbAcceptScreen routes its
        // OK to the REGISTER request.
        final AlertScreen result = ScreenManager.showCommandDialogWithTable(getInstance(), "message", (String) sessionParams.get("translation"), inParams);
        ((FormScreen) result).helpTopic = "agb_accept";
        agbAcceptScreen = result;
    }

    static final void showCreditCards(Hashtable parameters) {
        // Cards come numbered from 1 (id1, nr1, type1 ...). The loop probes indices 1 to size() -
        // 1 and skips missing ids. For example, a reply with 12 keys is probed at 1 through 11.
        // Each card becomes a Hashtable option labelled with its number.
        final ChoiceField cardsChoice = new ChoiceField("creditcard_id");
        for (int i = 1; i < parameters.size(); i++) {
            if (parameters.get("id" + i) != null) {
                final Hashtable ccData = new Hashtable();
                ccData.put("id", parameters.get("id" + i));
                ccData.put("nr", parameters.get("nr" + i));
                ccData.put("type", parameters.get("type" + i));
                ccData.put("year", parameters.get("year" + i));
                ccData.put("month", parameters.get("month" + i));
                cardsChoice.addOption(ccData, ccData.get("nr"));
            }
        }
        if (parameters.get("feetxt") != null) {
            feeText = (String) parameters.get("feetxt");
        }
        if (parameters.get("supported_cc") != null) {
            supportedCards = (String) parameters.get("supported_cc");
        }

        final FormScreen form = new FormScreen(getInstance(), LocaleStrings.getString("creditcard"));
        form.addItem(cardsChoice, -1);
        form.addItem(LocaleStrings.newCardCommand, -1);
        // Proceed is offered only when at least one card was found. Otherwise only the new card
        // command is available.
        if (cardsChoice.keys.size() > 0) {
            form.addItem(LocaleStrings.proceedCommand, -1);
        }
        form.helpTopic = "PayinHelp";
        creditCardScreen = form;
        ScreenManager.showScreen(form);

    }

    private static final void showAliasPrompt(Hashtable sessionParams) {
        final FormScreen form = new FormScreen(getInstance(),
                LocaleStrings.getString("alias_title"));

        form.addItem(new TextItem(LocaleStrings.getString("alias_title"), (String) sessionParams.get("msg")), -1);
        form.addItem(new TextField("alias", "", 4, 12, 0), -1);
        form.addItem(LocaleStrings.okCommand, -1);
        aliasScreen = form;
        ScreenManager.showScreen(form);
    }

    static final void showAccountSettings(Hashtable sessionParams) {
        final FormScreen form = new FormScreen(getInstance(),
                LocaleStrings.getString("account_settings"));

        final ChoiceField langChoice = new ChoiceField("language");

        // The two lists are parallel, so a label token is consumed even for a language that has no
        // locale. For example, "a,b,c" with labels "A,B,C" where b is missing gives options a/A
        // and c/C, and i counts only added options, so selectIndex matches the option position.
        final CommaTokenizer languages = new CommaTokenizer(LocaleStrings.getString("languages"));
        final CommaTokenizer labels = new CommaTokenizer(LocaleStrings.getString("languages_labels"));
        String code = null;
        int i = 0;
        final String currentLang = LocaleStrings.getLanguage();
        while ((code = languages.nextToken()) != null) {
            if (LocaleStrings.localeExists(code)) {
                langChoice.addOption(code, labels.nextToken().trim());
                if (code.equals(currentLang)) {
                    langChoice.selectIndex(i);
                }
                i++;
            } else {
                labels.nextToken();
            }
        }
        form.addItem(new TextField("email",
                (String) sessionParams.get("email"), 5, 255, 1), -1);
        form.addItem(new TextField("msisdn",
                (String) sessionParams.get("msisdn"), 10, 22, 3), -1);
        form.addItem(new TextField("street",
                (String) sessionParams.get("street"), 0, 256, 0), -1);
        form.addItem(new TextField("zipcode",
                (String) sessionParams.get("zipcode"), 0, 10, 0), -1);
        form.addItem(new TextField("city",
                (String) sessionParams.get("city"), 0, 256, 0), -1);
        form.addItem(langChoice, -1);
        // The password field always starts empty, whatever the reply holds.
        form.addItem(new TextField("pwd", "", 5, 15, 65536), -1);
        form.addItem(LocaleStrings.okCommand, -1);
        accountSettingsScreen = form;
        ScreenManager.showScreen(form);
    }

    static final void showGameArea(Hashtable parameters) {
        final FormScreen form = new FormScreen(getInstance(),
                LocaleStrings.getString("game_area"));
        // The heading and each game name use LocaleStrings colour 4. Each game i is described by
        // pm_id, pm_name and pm_desc, and indices 1 to size() - 1 are probed.
        final TextItem pm_head = new TextItem(null, (String) parameters.get("pm_head"));

        pm_head.textColor = LocaleStrings.getColor(4);
        form.addItem(pm_head, -1);
        form.addItem(new TextItem(null, (String) parameters.get("pm_text")), -1);
        form.addSpacer();
        for (int i = 1; i < parameters.size(); i++) {
            if (parameters.get("pm_id" + i) != null) {
                // A spacer goes before every entry with index above 1, even when earlier indices
                // were absent.
                if (i > 1) {
                    form.addSpacer();
                }
                final ScrollingLabel pm_name = new ScrollingLabel((String) parameters.get("pm_name" + i));
                // The game id becomes the command priority, which the gameAreaScreen branch turns
                // back into a string. A non-numeric pm_id makes Integer.parseInt throw
                // NumberFormatException.
                final Command gameSelect = new Command(LocaleStrings.getString("download"), Command.ITEM, Integer.parseInt((String) parameters.get("pm_id" + i)));
                pm_name.color = LocaleStrings.getColor(4);
                pm_name.unfocusedBorderColor = 1;
                form.addItem(pm_name, -1);
                form.addItem(new TextItem(null, (String) parameters.get("pm_desc" + i)), -1);
                final ScrollingLabel download = new ScrollingLabel(gameSelect);
                download.unfocusedBorderColor = 8;
                form.addItem(download, -1);
            }
        }

        gameAreaScreen = form;
        ScreenManager.showScreen(form);
    }

    static final void showTransactions(Hashtable param) {
        // The list text is shown first, then each entry i found by its date key. A missing time,
        // amount, currency or description prints as "null". The form is stored as helpScreen, so
        // any command just closes it.
        final FormScreen form = new FormScreen(getInstance(),
                LocaleStrings.getString("txlist"));
        form.addItem(new TextItem(null, (String) param.get("max_trans")), -1);
        for (int i = 1; i < param.size(); i++) {
            if (param.get("date" + i) != null) {
                ScrollingLabel descr =
                        new ScrollingLabel(param.get("date" + i) + " "
                        + param.get("time" + i));
                descr.color = LocaleStrings.getColor(4);
                descr.unfocusedBorderColor = 1;
                form.addItem(descr, -1);
                form.addItem(new TextItem(null, param.get("amount" + i) + " "
                        + param.get("currency" + i) + "\n"
                        + param.get("description" + i)), -1);
            }
        }
        helpScreen = form;
        ScreenManager.showScreen(form);
    }

    static final void showHelp(Hashtable sessionParams, Hashtable params) {
        final FormScreen form;
        // Hashtable.contains checks values, not keys, so it matches the "agb" string that
        // requestTranslation puts under "baw_string". The legal title is used only when that is
        // true and the info screen is current.
        final String title =
                (ScreenManager.currentScreen == infoScreen
                && params.contains("agb")) ? LocaleStrings.getString("legal") : LocaleStrings.getString("help");
        form = new FormScreen(getInstance(), title);
        form.addItem(new TextItem(null, (String) sessionParams.get("translation")), -1);
        // A help page opened from the info screen gets no help topic of its own.
        if (ScreenManager.currentScreen == infoScreen) {
            form.helpTopic = null;
        }
        helpScreen = form;
        ScreenManager.showScreen(form);
    }

    static final void showPayoutCard(Hashtable sessionParams) {
        // An empty cc_id shows an error dialog. A missing cc_id gives null, which does not equal
        // "", so the form is still built.
        final String payoutCode = (String) sessionParams.get("cc_id");
        if (!"".equals(payoutCode)) {
            final FormScreen form = new FormScreen(getInstance(),
                    LocaleStrings.getString("creditcard"));
            form.helpTopic = "PayoutHelp";
            // The disabled fields carry the card id and type into the form values sent with
            // PAYOUT_CC, while the labels show type, number and expiry to the user.
            TextField id = new TextField("cc_id", payoutCode,
                    1, 20, 2);
            id.disable();
            form.addItem(id, -1);
            id = new TextField("cc_type", (String) sessionParams.get("cc_type"),
                    1, 20, 0);
            id.disable();
            form.addItem(id, -1);
            form.addLabel((String) sessionParams.get("cc_type"));
            form.addLabel((String) sessionParams.get("cc_nr"));
            form.addLabel(LocaleStrings.getString("cc_expiry")
                    + " " + (String) sessionParams.get("cc_expiry"));
            form.addItem(new TextField("amount",
                    LocaleStrings.getString("amount") + " ["
                    + UserProfile.getInstance().currency + "]",
                    "", 2, 10, 2), -1);
            form.addItem(new TextField("pwd", "", 5, 15, 65536), -1);
            form.addItem(new TextItem(null, (String) sessionParams.get("question")), -1);
            form.addItem(new TextField("answer", "", 0, 15, 0), -1);
            form.addItem(LocaleStrings.payOutCommand, -1);
            payoutCcScreen = form;
            ScreenManager.showScreen(form);
        } else {
            ScreenManager.showDialog(LocaleStrings.getString("error"), "No Credit Card available",
                    2);
        }
    }

    static final void showCountrySelect(Hashtable params) {
        final FormScreen form = new FormScreen(getInstance(), LocaleStrings.getString("country_sel"));
        final ChoiceField countryChoice = new ChoiceField("country");
        countryNames = new Hashtable();
        for (int i = 1; i < params.size(); i++) {
            if (params.get("ci" + i) != null && !"".equals(params.get("cn" + i))) {
                countryChoice.addOption((String) params.get("ci" + i), (String) params.get("cn" + i));
                // The id-to-name map is kept so that showRegister can show the chosen country's
                // name.
                countryNames.put(params.get("ci" + i), params.get("cn" + i));
            }
        }
        // The "-1" other-country entry is always added last, and it gets a name in the map as
        // well.
        countryChoice.addOption("-1", LocaleStrings.getString("other_country"));
        countryNames.put("-1", LocaleStrings.getString("other_country"));
        form.addItem(countryChoice, -1);
        form.addItem(LocaleStrings.okCommand, -1);
        form.helpTopic = "agb";
        countrySelectScreen = form;
        ScreenManager.showScreen(form);
    }

    static final void showRegister(Hashtable params, Hashtable data) {
        final FormScreen form = new FormScreen(getInstance(), LocaleStrings.getString("register"));
        form.helpTopic = "agb";
        // The choices for federal states and currencies are created empty here and filled from the
        // reply after the form is laid out.
        final ChoiceField fedstateChoice = new ChoiceField("fedstate");
        final ChoiceField currencyChoice = new ChoiceField("currency");
        ChoiceField gender = new ChoiceField("gender");
        gender.addOption("1", "MALE");
        gender.addOption("2", "FEMALE");
        form.addItem(new TextField("first", "", 1, 50, 0), -1);
        form.addItem(new TextField("last", "", 1, 50, 0), -1);
        form.addItem(gender, -1);
        ChoiceField day = new ChoiceField("birthdd");
        // Days 1 to 31 are offered for every month.
        for (int i = 1; i <= 31; i++) {
            final String option = Integer.toString(i);
            day.addOption(option, option);
        }
        form.addItem(day, -1);
        ChoiceField month = new ChoiceField("birthmm");
        for (int i = 1; i <= 12; i++) {
            final String option = Integer.toString(i);
            month.addOption(option, option);
        }
        form.addItem(month, -1);
        form.addItem(new TextField("birthyy","", 4, 4, 2), -1);
        form.addItem(new TextField("username", "", 5, 15, 0), -1);
        form.addItem(new TextField("pwd", "", 5, 15, 65536), -1);
        form.addItem(new TextField("pwd_confirm", "", 5, 15, 65536), -1);
        form.addItem(new TextField("email", "", 5, 50, 1), -1);

        form.addItem(new TextField("msisdn",
                UserProfile.getInstance().msisdn, 10, 22, 3), -1);

        final String countryCode = (String) data.get("country");
        // For the "-1" other country, the name is the text the user typed under "country_val".
        // Otherwise it comes from the map filled by showCountrySelect.
        final String countryName =
                ("-1".equals(countryCode) ? (String) data.get("country_val") : (String) countryNames.get(countryCode));

        // Two fields share the name "country": the first shows the name and is not editable, and
        // the second is disabled and holds the code.
        TextField tf = new TextField("country",
                countryName,
                1,
                30,
                0);
        tf.editable = false;
        form.addItem(tf, -1);
        tf = new TextField("country",
                countryCode,
                1,
                20,
                2);
        tf.disable();
        form.addItem(tf, -1);
        form.addItem(fedstateChoice, -1);
        form.addItem(new TextField("zipcode", "", 4, 10, 0), -1);
        form.addItem(currencyChoice, -1);
        form.addItem(LocaleStrings.registerCommand, -1);


        // Federal states (fs_id_i / fs_name_i) and currencies (cur_i) are read in one pass over
        // indices 1 to size() - 1, and each option uses the currency code as both key and label.
        for (int i = 1; i < params.size(); i++) {
            if (params.get("fs_id_" + i) != null) {
                fedstateChoice.addOption((String) params.get("fs_id_" + i), (String) params.get("fs_name_" + i));
            }
            if (params.get("cur" + i) != null) {
                currencyChoice.addOption((String) params.get("cur" + i), (String) params.get("cur" + i));
            }
        }
        registerScreen = form;
        ScreenManager.showScreen(form);
    }

    private static final void requestTranslation(String translate) {
        // The topic goes out under "baw_string". showHelp later checks this value to choose the
        // legal title.
        final Hashtable param = new Hashtable();
        param.put("baw_string", translate);
        startRequest("TRANSLATE", param);
    }

    private static final void showPayinCard(Hashtable creditCardData) {
        // A card id of "-1" builds a new-card form: types come from supportedCards, the number is
        // cleared, and name and expiry fields are added. For a stored card, the type is fixed and
        // the number cannot be edited. The limit text comes from the session, and the stored fee
        // text follows the amount label.
        final FormScreen form = new FormScreen(getInstance(),
                LocaleStrings.getString("creditcard"));
        form.helpTopic = "PayinHelp";
        final ChoiceField cardChoice = new ChoiceField("creditcard");
        TextField id = new TextField("ccid",
                (String) creditCardData.get("id"), 1, 20, 2);
        id.disable();
        form.addItem(id, -1);
        final TextField nrField =
                new TextField("ccnumber",
                (String) creditCardData.get("nr"),
                10, 50, 2);
        form.addItem(nrField, -1);
        form.addItem(cardChoice, -1); // card type

        if ("-1".equals(creditCardData.get("id"))) {
            final CommaTokenizer cardTypes = new CommaTokenizer(supportedCards);
            String ct;
            while ((ct = cardTypes.nextToken()) != null) {
                cardChoice.addOption(ct, ct);
            }
            nrField.text = "";
            form.addItem(new TextField("ccname", "", 5, 50, 0), -1); // card name
            form.addItem(new TextField("ccexpiry", "", 6, 6, 2), -1); // card expiry
        } else {
            cardChoice.addOption(creditCardData.get("type"), creditCardData.get("type"));
            nrField.editable = false;
            cardChoice.interactive = false;
        }
        form.addItem(new TextField("cccvc2", "", 3, 4, 2), -1); // card security nr

        // user disclaimer
        form.addItem(new TextItem(null, session.getLimit()), -1);
        //amount
        form.addItem(new TextField("ccamount",
                LocaleStrings.getString("ccamount") + " ["
                + UserProfile.getInstance().currency + "]\n"
                + feeText, "", 2, 10, 2), -1);

        form.addItem(LocaleStrings.proceedCommand, -1);
        payinCcScreen = form;
        ScreenManager.showScreen(form);
    }

    private static final void showMsisdnHeader(String id) {
        // The disabled m_id field carries the game or push id into the PUSH request, and the
        // number is prefilled from the profile.
        final FormScreen form = new FormScreen(getInstance(),
                LocaleStrings.getString("msisdn_header"));
        TextField tf = new TextField("m_id", id, 1, 20, 2);
        tf.disable();
        form.addItem(tf, -1);
        form.addItem(new TextField("msisdn",
                LocaleStrings.getString("msisdn"),
                UserProfile.getInstance().msisdn, 10, 22, 3), -1);
        form.addItem(LocaleStrings.okCommand, -1);
        form.addItem(LocaleStrings.cancelCommand, -1);
        msisdnHeaderScreen = form;
        ScreenManager.showScreen(form);
    }

    private static AppController getInstance() {
        // Creates the listener on first use, so every screen built here shares one instance.
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    private static final void sortByPriority(final Vector commands) {
        // Insertion sort by ascending priority. The strict > keeps equal priorities in their
        // original order. For example, priorities 5, 2, 5, 1 become 1, 2, 5, 5, with the two 5s in
        // their original order.
        final int length = commands.size();

        // Loop through all elements to be sorted. Note that i is the index of
        // the
        // first unsorted element, whose index will be 1 greater than the last
        // sorted element.
        for (int i = 1; i < length; i++) {
            // Get first unsorted element
            final Command unsorted = (Command) commands.elementAt(i);
            final int priority = unsorted.getPriority();
            int sorted = i;
            // Loop through sorted elements for possible insertion point
            while (sorted > 0 && ((Command) commands.elementAt(sorted - 1)).getPriority() > priority) {
                // Copy each element to next location
                commands.setElementAt(commands.elementAt(sorted - 1), sorted);
                sorted -= 1; // This element has been sorted
            }
            commands.setElementAt(unsorted, sorted);
        }
    }

    static final void rebuildMainMenu() {
        // Order: login command and spacer (when logged out), custom items, spacer, account, game
        // area, spacer, logout (when logged in), exit. onLoggedIn, addMenuItem and the logout
        // insertion all rely on this layout.
        mainMenu = null;
        mainMenu = new FormScreen(getInstance(), AppContext.instance.getTitle2());
        if (!AppContext.initialized) {
            mainMenu.addItem(LocaleStrings.loginCommand, -1);
            mainMenu.addSpacer();
        }
        for (int i = 0; i < menuItems.size(); i++) {
            final Object menuItem = menuItems.elementAt(i);
            // Placeholder markers in the replay list become spacers instead of commands.
            if (menuItem == BaseItem.placeholder) {
                mainMenu.addSpacer();
            } else {
                mainMenu.addItem((Command)menuItem, -1);
            }
        }
        mainMenu.addSpacer();
        mainMenu.addItem(LocaleStrings.accountCommand, -1);
        mainMenu.addItem(LocaleStrings.gameAreaCommand, -1);
        mainMenu.addSpacer();
        if (AppContext.initialized) {
            LocaleStrings.logoutCommand =  new Command(LocaleStrings.getString("logout") + " (" + UserProfile.getInstance().username + ")", Command.ITEM, 10);
            mainMenu.addItem(LocaleStrings.logoutCommand, -1);
        }
        mainMenu.addItem(LocaleStrings.exitCommand, -1);

    }

    /**
     * Stored only, without redrawing. The next showAccount shows the new value.
     */
    static final void setBalance(String balance) {
        AppController.balance = balance;
    }

    /**
     * Stored only, without redrawing. The next showAccount shows the new currency.
     */
    static final void setCurrency(String currency) {
        AppController.currencyCode = currency;
    }

    static final void addMenuItem(Command cmd) {
        // The command is prepended to the replay list. The live menu receives a ScrollingLabel
        // wrapping it, at position 0 when logged in or 2 when logged out, which skips the login
        // command and spacer.
        menuItems.insertElementAt(cmd, 0);
        final int ordinal = AppContext.initialized ? 0 : 2;
        mainMenu.addItem(new ScrollingLabel(cmd), ordinal);
    }

    /**
     * Each request runs on a new thread, so commandAction returns at once. The result is handled
     * by ServerRequest, not by the caller.
     */
    static final void startRequest(String action, Hashtable params) {

        new Thread(new ServerRequest(action, params)).start();

    }

    /**
     * Returns whatever setSession stored last, or null before it is called.
     */
    static final GameApi getSession() {
        return session;
    }

    private static final void showPayinResult(Hashtable sessionParams) {
        // Two screens are popped before the account screen is rebuilt, so the balance shown is
        // whatever setBalance last stored. The result dialog is shown on top.
        ScreenManager.goBack();
        ScreenManager.goBack();
        showAccount();
        ScreenManager.showDialog("payin", (String) sessionParams.get("msg"), 3);
    }

    static final void onPayinOk(Hashtable sessionParams) {
        // Success, failure and pending pay-ins all show the same account screen and result dialog.
        showPayinResult(sessionParams);
    }

    static final void onPayinFailed(Hashtable sessionParams) {
        showPayinResult(sessionParams);
    }

    static final void onPayinPending(Hashtable sessionParams) {
        showPayinResult(sessionParams);
    }

    static final void confirmClose() {
        // When a new version is flagged, the application exits without asking.
        if (GameApi.isNvEnabled()) {
            AppContext.instance.exitApp();
            return;
        }
        confirmCloseScreen = ScreenManager.showCommandDialogAndGet(getInstance(), "confirm_close", LocaleStrings.getString("confirm_close_msg"));

    }

    static final void onLoginOk(Hashtable sessionParams, Hashtable parameters) {
        // A "migr_id" in the reply takes precedence: a migration alert is shown and sessionParams
        // is replaced by a table holding only that id. Otherwise map_nick "1" asks for an alias,
        // and any other reply shows the login message, kept in lastMessage.
        UserProfile.getInstance().username = (String) parameters.get("username");
        username = (String) parameters.get("username");
        password = (String) parameters.get("pwd");
        ScreenManager.goBack();
        if (sessionParams.containsKey("migr_id")) {
            final AlertScreen as = new AlertScreen(getInstance(),
                    LocaleStrings.getString("message"),
                    (String) sessionParams.get("msg"), 5);
            (AppController.sessionParams = new Hashtable()).put("migr_id", (String) sessionParams.get("migr_id"));
            migrationScreen = as;
            ScreenManager.showScreen(as);
            return;
        }

        if (sessionParams.containsKey("map_nick") && sessionParams.get("map_nick").equals("1")) {
            showAliasPrompt(sessionParams);
        } else {
            lastMessage = (String) sessionParams.get("msg");
            ScreenManager.showDialogWithTable("login", lastMessage, 4, sessionParams);
        }

    }

    static final void onMigrationResult(Hashtable sessionParams) {
        // The migration screen was closed when its command was handled; it is closed here only if
        // it is still shown.
        if (migrationScreen != null && ScreenManager.peekScreen() == migrationScreen) {
            ScreenManager.goBack();
        }
        // On "migr_ok", the login message saved by onLoginOk is shown again. Otherwise the reply's
        // own title and message are shown.
        if (sessionParams.containsKey("migr_ok")) {
            ScreenManager.showDialogWithTable("login", lastMessage, 4, sessionParams);
        } else {
            ScreenManager.showDialogWithTable((String) sessionParams.get("migr_title"), (String) sessionParams.get("msg"), 2, sessionParams);
        }
    }

    static final void onLoginPrompt(Hashtable sessionParams) {
        // Same choice as at the end of onLoginOk, but without storing the message.
        if (sessionParams.containsKey("map_nick") && sessionParams.get("map_nick").equals("1")) {
            showAliasPrompt(sessionParams);
        } else {
            ScreenManager.showDialogWithTable("login", (String) sessionParams.get("msg"), 4, sessionParams);
        }
    }

    static final void onLogout(Hashtable sessionParams) {
        // The logout is handed to AppContext, and the reply message is shown afterwards.
        AppContext.instance.onLoggedOut();
        ScreenManager.showDialog("logout", (String) sessionParams.get("msg"), 3);
    }

    static final void onLoginSuccess(Hashtable sessionParams, Hashtable parameters) {
        // Unlike onLoginOk, this callback shows the main menu instead of going back and does not
        // check for migration.
        UserProfile.getInstance().username = (String) parameters.get("username");
        username = (String) parameters.get("username");
        password = (String) parameters.get("pwd");
        showMainMenu();
        if (sessionParams.containsKey("map_nick") && sessionParams.get("map_nick").equals("1")) {
            showAliasPrompt(sessionParams);
        } else {
            lastMessage = (String) sessionParams.get("msg");
            ScreenManager.showDialogWithTable("login", lastMessage, 4, sessionParams);
        }
    }

    static final void onSettingsSaved(Hashtable sessionParams, Hashtable parameters) {
        // The locale is loaded before the menu is rebuilt so that the rebuilt logout label uses
        // the new language. The language code is lowercased before it is stored.
        UserProfile.getInstance().language = ((String) parameters.get("language")).toLowerCase();
        UserProfile.getInstance().languageSet = true;
        LocaleStrings.loadLocale(UserProfile.getInstance().language);
        UserProfile.getInstance().msisdn = (String) parameters.get("msisdn");
        rebuildMainMenu();
        showMainMenu();
        ScreenManager.showDialog("settings", (String) sessionParams.get("msg"), 3);
    }

    static final void onPayoutResult(Hashtable sessionParams) {
        // The pay-out form and menu are closed, the account screen is rebuilt and the result
        // dialog is shown on top.
        ScreenManager.goBack();
        ScreenManager.goBack();
        showAccount();
        ScreenManager.showDialog("payout", (String) sessionParams.get("msg"), 1);
    }

    private static final Hashtable getFormValues(Displayable scr) {
        // Only a FormScreen can be passed. Any other Displayable makes the cast throw
        // ClassCastException.
        final Hashtable param = new Hashtable();
        final FormScreen fs = (FormScreen) scr;
        return fs.getValues();
    }

    /**
     * Only the first field that matches the closed screen is cleared, so a later screen cannot be
     * routed to a branch for one that is gone.
     */
    public static final void onScreenClosed(final FormScreen scr) {
        // Drop the reference to the closed screen
        if (scr == mainScreen) {
            mainScreen = null;
        } else if (scr == messageScreen) {
            messageScreen = null;
        } else if (scr == helpScreen) {
            helpScreen = null;
        } else if (scr == gameAreaScreen) {
            gameAreaScreen = null;
        } else if (scr == accountSettingsScreen) {
            accountSettingsScreen = null;
        } else if (scr == registerScreen) {
            registerScreen = null;
        } else if (scr == loginScreen) {
            loginScreen = null;
        } else if (scr == msisdnHeaderScreen) {
            msisdnHeaderScreen = null;
        } else if (scr == updateScreen) {
            updateScreen = null;
        } else if (scr == accountScreen) {
            accountScreen = null;
        } else if (scr == infoScreen) {
            infoScreen = null;
        } else if (scr == payinBvScreen) {
            payinBvScreen = null;
        } else if (scr == payinCcScreen) {
            payinCcScreen = null;
        } else if (scr == creditCardScreen) {
            creditCardScreen = null;
        } else if (scr == payinHelpScreen) {
            payinHelpScreen = null;
        } else if (scr == agbAcceptScreen) {
            agbAcceptScreen = null;
        } else if (scr == confirmCloseScreen) {
            confirmCloseScreen = null;
        } else if (scr == payoutScreen) {
            payoutScreen = null;
        } else if (scr == payoutCcScreen) {
            payoutCcScreen = null;
        } else if (scr == mainMenuScreen) {
            mainMenuScreen = null;
        } else if (scr == payinPaysafeScreen) {
            payinPaysafeScreen = null;
        } else if (scr == migrationScreen) {
            migrationScreen = null;
        } else if (scr == countrySelectScreen) {
            countrySelectScreen = null;
        } else if (scr == aliasScreen) {
            aliasScreen = null;
        } else if (scr == startScreen) {
            startScreen = null;
        } else if (scr == textBoxScreen) {
            textBoxScreen = null;
        } else if (scr == listScreen) {
            listScreen = null;
        }

    }

    /**
     * Clears every screen field. It leaves mainMenu, the edited field and choice, and the login
     * data unchanged.
     */
    public static final void clearScreens() {
        mainScreen = null;
        messageScreen = null;
        helpScreen = null;
        gameAreaScreen = null;
        accountSettingsScreen = null;
        registerScreen = null;
        loginScreen = null;
        msisdnHeaderScreen = null;
        updateScreen = null;
        accountScreen = null;
        infoScreen = null;
        payinBvScreen = null;
        payinCcScreen = null;
        creditCardScreen = null;
        payinHelpScreen = null;
        agbAcceptScreen = null;
        confirmCloseScreen = null;
        payoutScreen = null;
        payoutCcScreen = null;
        mainMenuScreen = null;
        payinPaysafeScreen = null;
        migrationScreen = null;
        countrySelectScreen = null;
        aliasScreen = null;
        startScreen = null;
        textBoxScreen = null;
        listScreen = null;
    }
}
