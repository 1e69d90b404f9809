/*
 * Routes the commands of the screens this controller builds and builds those screens.
 * commandAction identifies the source by comparing the displayable with a set of static screen
 * references. It then pushes a new canvas, pops the screen stack, or calls startRequest, which
 * runs a RequestTask for a named protocol method on a new thread. The show* and on* methods build
 * screens from server reply tables, where repeated entries use a key plus a running index from 1,
 * and store each screen in its field so later commands can be matched. onScreenClosed and
 * clearScreens drop those references. clearCommands must run before showMainMenu or addCommand2,
 * because commandList starts out null, and showMainMenu must run before anything that uses
 * mainForm.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * All members are static; the single instance exists only to be the CommandListener given to each
 * screen built here, and getInstance creates it on first use.
 */
public final class ScreenController implements CommandListener {
	/**
	 * Each screen field holds the latest screen of its kind so commandAction can match the source
	 * by reference; once a newer screen replaces the reference, commands from an older one match
	 * no branch, apart from exit and back, which are handled before any screen match.
	 */
	private static Displayable mainScreen = null; 			// the Main Menu screen
	private static Displayable messageScreen = null;		// the message shown with a notice
	private static Displayable helpScreen = null;			// text screen for help, version and transactions
	private static Displayable gameScreen = null;			// the game area screen 
	private static Displayable profileScreen = null;		// the account settings screen 
	private static Displayable registerScreen = null;		// the registration screen
	private static Displayable loginScreen = null;			// the login screen
	private static Displayable msisdnScreen = null;			// the phone number entry screen
	private static Displayable noticeScreen = null;			// the notice screen - for version and message notices
	private static Displayable balanceScreen = null;		// the account screen
	private static Displayable infoScreen = null;			// the info screen 
	private static Displayable payinBvScreen = null;		// the pay-in code screen
	private static Displayable payinCcScreen = null;		// the pay-in via credit card screen
	private static Displayable creditCardScreen = null;		// the credit card selection screen
	private static Displayable payinHelpScreen = null;		// the pay-in method selection screen
	private static Displayable agbAlertScreen = null;		// the legalities alert
	private static Displayable confirmCloseScreen = null;	// the 'are you sure you want to exit' screen
	private static Displayable payoutScreen = null;			// the pay-out initial screen used to retrieve the available credit cards
	private static Displayable payoutCcScreen = null;		// the pay-out (credit card) screen
	private static Displayable menuScreen = null;			// the context menu used on certain screens
	private static Displayable paysafeScreen = null;		// the pay-in via paysafecard screen
	private static Displayable migrationScreen = null;		// the player migration screen
	private static Displayable federalStateScreen = null;	// the country selection screen; confirming it requests the federal states
	private static Displayable aliasScreen = null;			// the 'alias' screen
	private static Displayable alertScreen = null;			// an error alert offering a retry
	private static Displayable textBoxScreen = null;		// a generic input screen
	private static Displayable selectionScreen = null;		// a generic selection screen.
	
	private static ScreenController instance = null;
	/**
	 * Server message from the last login or relogin reply, kept so onMigrationAck can show it
	 * again once the migration succeeds.
	 */
	private static String loginMessage;
	
	/**
	 * feeText and supportedCc stay empty until a credit card list reply carries feetxt or
	 * supported_cc; a later reply without those keys keeps the earlier values, which showPayinCard
	 * reads.
	 */
	private static String feeText = "";
	private static String supportedCc = "";

	/**
	 * Credentials from the last migration login or relogin dialog; the alias screen adds them to
	 * the MAP_NICK request because its form holds only the alias.
	 */
	private static String username;
	private static String password;
	/**
	 * Maps country id to display name from the last country list, plus "-1" for the other-country
	 * entry; showRegisterForm looks up the chosen id here.
	 */
	private static Hashtable countryNames;
	/**
	 * The main menu canvas. onLoginSuccess and addCommand2 edit it by item position, so they
	 * depend on the layout that showMainMenu produces.
	 */
	private static FormCanvas mainForm = null;
	/**
	 * Application commands and FormItem.defaultItem separator markers in menu order, replayed by
	 * showMainMenu on each rebuild.
	 */
	private static Vector commandList;
	/**
	 * Shown as they are on the account screen; if the setters have not run, string concatenation
	 * prints "null".
	 */
	private static String balanceAmount;
	private static String balanceCurrency;
	/**
	 * Supplies the notice texts and pay-in info and performs the server call in sendRequest; it
	 * must be set through setNoticeInfo before showNotice, showUpdateNotice, showPayinCard or
	 * sendRequest runs.
	 */
	private static ModeFlags noticeInfo = null;
	/**
	 * onLoginSuccess reads sp_id and currency from this table; onMigrationLogin replaces it with a
	 * table that holds only migr_id.
	 */
	public static Hashtable sessionParams;
	/**
	 * Volatile so a write on one thread is seen on another, since startRequest runs work on new
	 * threads; sendRequest clears it before each request and reads it when it words the retry
	 * dialog.
	 */
	static volatile boolean sessionExpired = false;
	/**
	 * The field being edited in the text box opened by showInputBox; a confirm command writes the
	 * text back into it.
	 */
	private static InputField inputField = null;
	/**
	 * The choice item being edited in the list or the other-country text box; commandAction
	 * updates its selection or its value.
	 */
	private static ChoiceItem choiceField;



	/**
	 * Replaces the list with an empty one; removeCommand, addCommand2 and showMainMenu all use
	 * commandList, so this must run first.
	 */
	static final void clearCommands() {
		commandList = null;
		commandList = new Vector();
	}
	
	static final void setNoticeInfo (ModeFlags mflags) {
		ScreenController.noticeInfo = mflags;
	}

	/**
	 * Refreshes the midlet, resets to the main screen, and then stacks at most one notice on top
	 * of it. A plain message takes precedence, and confirming it leads on to showUpdateNotice;
	 * without a message, the update notice opens directly if there is a new version or info text.
	 */
	static final void showNotice() {
		AppState.midlet.refresh();
		AppCanvas.updateMessage();

		// Resetting to the main screen first means the notice sits directly over the main menu.
		showMainScreen();
		if (noticeInfo.getMessage() != null) {
			FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("message"));
			canvas.insert(new WrappedTextItem(null, noticeInfo.getMessage()), -1);
			canvas.insertCommand(Localization.confirmCommand, -1);
			canvas.insertCommand(Localization.cancelCommand, -1);
			messageScreen = (Displayable)canvas;
			AppCanvas.pushScreen(messageScreen);
		} else if (noticeInfo.getNewVersion() != null || noticeInfo.getInfoText() != null) {
			showUpdateNotice();
		}
	}

	/**
	 * Turns the logged-out main menu into the logged-in one in place rather than rebuilding it;
	 * sessionParams must already hold sp_id and currency.
	 */
	public final static void onLoginSuccess() {
		AppState.loggedIn = true;
		// In showMainMenu's logged-out layout, the login command and its separator are items 0 and
		// 1, so removing index 0 twice drops both.
		mainForm.removeAt(0);		// remove the login command
		mainForm.removeAt(0);		// remove the separator after it
		mainForm.focusItem(0);

		Localization.spareCommand = new Command(Localization.getString("logout")+" ("+UserAccount.getInstance().username+")", Command.ITEM, 10);
		// Placed before the last item, which is the exit command that showMainMenu adds last.
		mainForm.insertCommand(Localization.spareCommand, mainForm.items.size()-1);
		AppState.spId = (String)sessionParams.get("sp_id");
		UserAccount.getInstance().currency = (String)sessionParams.get("currency");

		// State 1 returns at once; state 3, set when the account command needed a login, opens the
		// account after resetting to 1; any other value, such as 2 from the login command, just
		// becomes 1.
		if (AppState.loginState == 1) {
			return;
		} else if (AppState.loginState == 3) {
			// login was started from the account command, so continue to the account
			AppState.loginState = 1;
			showAccount();

		} else {
			AppState.loginState = 1; 
		}
		

	}

	/**
	 * The menu must be rebuilt before showMainScreen displays it, so the logged-out form with the
	 * login command at the top is what appears.
	 */
	static final void resetLogin() {
		AppState.loggedIn = false;
		AppState.spId = null;
		showMainMenu();
		showMainScreen();
	}

	/**
	 * Each call starts its own thread, so the command handler returns without waiting for the
	 * server.
	 */
	static final void startRequest(String method, Hashtable dialogData) {
		Thread thread = new Thread(new RequestTask (method, dialogData)); 
		thread.start();
	}

	/**
	 * Exit and back are handled first for every screen except the command popup (an
	 * ItemListCanvas), whose back command goes to the popup branch. The source screen is then
	 * matched by reference; most branches return, and a few fall out of the chain, after which
	 * nothing more happens.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		try {
			if (command == Localization.exitCommand) {
				AppState.midlet.goBack();
				return;
			} else if (command == Localization.backCommand && !(displayable instanceof ItemListCanvas)) {
				// Back on a normal screen only pops it; no request is sent.
				AppCanvas.popScreen();
				return;
			}
			
			// The popup is closed for every command, so afterwards the top screen is the form the
			// menu was opened from.
			if (displayable == menuScreen) {
				// close the popup
				AppCanvas.popScreen();
	
				if (command == Localization.selectCommand) {
					// simulate a select keypress on the underlying screen
					displayable = AppCanvas.getTopScreen();
					if (displayable instanceof FormCanvas) {
						((FormCanvas)displayable).keyPressed(8);
					}
					return;
					
				} else if (command == Localization.infoCommand) {
					// The info screen copies the help key (screenName) of the form beneath it, so
					// its help command can ask for that form's help text.
					FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("info"));
					canvas.screenName = ((FormCanvas)AppCanvas.getTopScreen()).screenName;
					canvas.insertCommand(Localization.helpCommand, -1);
					canvas.insertCommand(Localization.legalCommand, -1);
					canvas.insertCommand(Localization.versionCommand, -1);
					canvas.insertCommand(Localization.messageCommand, -1);

					infoScreen = canvas;
					AppCanvas.pushScreen(infoScreen);
					return;
				} else if (command == Localization.mainMenuCommand) {
					showMainScreen();
					return;
				} else if (command == Localization.backCommand){
					AppCanvas.popScreen();
					return;
				} else if (command == Localization.closeCommand) {
					// Close only dismisses the popup, which has already been popped above.
					return;
				}
				
				// Any other menu command goes to AppCanvas's own listener as if it had been fired
				// on the form beneath.
				AppCanvas.getInstance().commandAction(command, AppCanvas.getTopScreen());
				return;
				
			////////////////////// Screen events  ////////////////////
			} else if (displayable == messageScreen) {
				// The message screen is popped for either command; confirm then opens the update
				// notice.
				AppCanvas.popScreen();
				if (command == Localization.confirmCommand) {
					showUpdateNotice();
					return;
				}
			} else if (displayable == helpScreen) {
				AppCanvas.popScreen();
			} else if (displayable == gameScreen && command.getCommandType() == Command.ITEM) {
				// Download buttons in the game area are ITEM commands whose priority carries the
				// game id (see showGameArea); that id goes to the phone number form.
				showMsisdnForm(""+command.getPriority());

			} else if (displayable == profileScreen) {
				// Any command on the account settings form sends its values as UPDATE_DATA.
				startRequest("UPDATE_DATA", getFormData(displayable));
			} else if (displayable == registerScreen) {
				if (command == Localization.registerCommand) {
					Hashtable dialogData = getFormData(displayable);
					
					// Passwords are compared before sending; on a mismatch the error names both
					// fields and the register form stays open for correction.
					if (!dialogData.get("pwd_confirm").equals(dialogData.get("pwd"))) {
						AppCanvas.showDialog("error.any", "\""+Localization.getString("pwd")+"\""+
								Localization.getString("error.mismatch")+"\""+Localization.getString("pwd_confirm")+"\"", 2);
					} else {					
						startRequest("REGISTER_CONFIRM", dialogData);
					}
					return;
				} else if (command == Localization.legalCommand) {
					// The legal command asks the server for the agb_accept text rather than
					// sending the registration.
					requestTranslation("agb_accept");
					return;
				}
			} else if (displayable == agbAlertScreen) {
				// The values read from the acceptance alert are sent with REGISTER, plus the
				// MGF-Referer header when AppState holds one; any command other than confirm just
				// closes the alert.
				Hashtable dialogData = getFormData(displayable);
				
				if (AppState.getHeader("MGF-Referer") != null) {
					dialogData.put("referer", AppState.getHeader("MGF-Referer"));
				}
				
				AppCanvas.popScreen();
				if (command == Localization.confirmCommand) {
					startRequest("REGISTER", dialogData);
				}
				
			} else if (displayable == loginScreen) {
				// Login adds the stored sp_id when one is known; register starts by fetching the
				// country list; any other command ends the MIDlet through notifyDestroyed.
				if (command == Localization.loginCommand) {
					Hashtable dialogData = getFormData(displayable);
					
					if (AppState.spId != null) {
						dialogData.put("sp_id", AppState.spId);
					}
					startRequest("LOGIN", dialogData);
				} else if (command == Localization.registerCommand) {
					startRequest("COUNTRY_LIST", null);
				} else {
					((MIDlet)AppState.midlet).notifyDestroyed();
				}
				return;
			} else if (displayable == federalStateScreen) {
				// Any command on the country selection sends the chosen country to fetch its
				// federal states.
				startRequest("FEDERALSTATE_LIST", getFormData(displayable));
				return;
			} else if (displayable == msisdnScreen) {
				// The phone form is closed for every command; on OK the number is also kept in
				// UserAccount, where showRegisterForm and showMsisdnForm prefill from it.
				AppCanvas.popScreen();
				if (command == Localization.okCommand) {
					Hashtable dialogData = getFormData(displayable);
					UserAccount.getInstance().msisdn = (String)dialogData.get("msisdn");
					startRequest("PUSH", dialogData);
					return;
				}
			} else if (displayable == noticeScreen) {
				
				// Confirm with an m_id from the locked id field (see showUpdateNotice) leads to
				// the phone number form for that id; without one, the notice just closes.
				if (command == Localization.confirmCommand) {
					Hashtable dialogData = getFormData(displayable);
	
					if (dialogData.get("m_id") != null) {
						showMsisdnForm((String)dialogData.get("m_id"));
					} else {
						AppCanvas.popScreen();
					}
				} else {
					// A non-confirm command goes back through the midlet while ModeFlags reports
					// busy, and otherwise only closes the notice.
					if (ModeFlags.isBusy()) {
						AppState.midlet.goBack();
					} else {
						AppCanvas.popScreen();
					}
				}
				return;
			} else if (displayable == payinCcScreen) {
				// Only proceed sends the card pay-in; other commands fall out of the chain and do
				// nothing.
				if (command == Localization.proceedCommand) {
					Hashtable dialogData = getFormData(displayable);
					startRequest("PAYIN_CC", dialogData);
					return;
				}
			} else if (displayable == payinBvScreen) {
				Hashtable dialogData = getFormData(displayable);
				startRequest("PAYIN_BV", dialogData);
				return;
			} else if (displayable == paysafeScreen) {
				Hashtable dialogData = getFormData(displayable);
				startRequest("PAYIN_PAYSAFE", dialogData);
				return;
			} else if (displayable == creditCardScreen) {
				// The values are read before the pop; the creditcard_id value is the whole card
				// table that showCreditCardList stored as the choice entry.
				Hashtable dialogData = getFormData(displayable);
				AppCanvas.popScreen();
				if (command == Localization.proceedCommand) {
					showPayinCard((Hashtable)dialogData.get("creditcard_id"));
					return;
				} else if (command == Localization.newCardCommand) {
					// A new card is marked by id "-1", which showPayinCard treats as a blank card
					// that needs number, name and expiry.
					Hashtable ccData = new Hashtable();
					ccData.put("id", "-1");
					showPayinCard(ccData);
					return;
				}
			} else if (displayable == payinHelpScreen) {
				
				if (command == Localization.freeBetCommand) {
					FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("code"));
					canvas.screenName = "PayinHelp";
					canvas.insert(new InputField("code", "", 12, 13, 0), -1);
					canvas.insertCommand(Localization.okCommand, -1);
					payinBvScreen = canvas;
					AppCanvas.pushScreen(payinBvScreen);
					return;
					
				} else if (command == Localization.paySafeCardCommand) {
					FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("paysafecard"));
					canvas.screenName = "PayinHelp";
					canvas.insert(new InputField("amount", "", 2, 3, TextField.NUMERIC), -1);
					canvas.insert(new InputField("paysafe_code", "", 16, 16, TextField.NUMERIC), -1);
					// The paysafecard password field is added only when the account flags that one
					// is needed.
					if (UserAccount.getInstance().paysafePwdRequired) {
						canvas.insert(new InputField("paysafe_pwd", "", 0, 20, TextField.PASSWORD), -1);
					}
					canvas.insertCommand(Localization.okCommand, -1);
					paysafeScreen = canvas;
					AppCanvas.pushScreen(paysafeScreen);
					return;
					
				} else if (command == Localization.creditCardCommand) {
					startRequest("CC_LIST", null);
					return;
				}
			} else if (displayable == balanceScreen) {
				// Builds the pay-in method chooser, the payout type chooser, or sends a request,
				// depending on the command; commands not handled here go to the midlet's
				// handleCommand.
				if (command == Localization.accountSettingsCommand) {
					startRequest("USER_DETAILS", null);
					return;
				} else if (command == Localization.payInCommand) {
					FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("pay_in"));
					canvas.insertCommand(Localization.creditCardCommand, -1);
					canvas.insertCommand(Localization.freeBetCommand, -1);
					canvas.insertCommand(Localization.paySafeCardCommand, -1);
					canvas.addDefaultItem();
					
					canvas.screenName = "PayinHelp";
					payinHelpScreen = canvas;
					AppCanvas.pushScreen(payinHelpScreen);
					return;
				} else if (command == Localization.payOutCommand) {
					FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("pay_out"));
					canvas.screenName = "PayoutHelp";
					
					// Payout starts with a fixed choice of two card types; confirming sends the
					// type to fetch the matching card via PAYOUT_CC_LIST.
					ChoiceItem item = new ChoiceItem("cc_type");
					canvas.insert(item, -1);
					item.addItem((Object)"Visa");
					item.addItem((Object)"Diners");
					
					canvas.setDefaultCommand(Localization.payOutCommand);
					payoutScreen = canvas;
					AppCanvas.pushScreen(payoutScreen);
					return;
					
				} else if (command == Localization.txListCommand && (AppState.accountFlags & 2) != 0) {
					// Transactions and play money are handled here only when accountFlags has bit
					// 2 or bit 8 set, respectively; otherwise the command falls to the else branch
					// and the midlet handles it.
					startRequest("TRANSACTIONS", null);
					return;
				} else if (command == Localization.playMoneyCommand && (AppState.accountFlags & 8) != 0) {
					startRequest("FIC_REFILL_MONEY", new Hashtable());
					return;
				} else {
					AppState.midlet.handleCommand(command);
					return;
				}
			} else if (displayable == infoScreen) {
				if (command == Localization.helpCommand) {
					// The top screen is the info screen itself, whose screenName was copied from
					// the form underneath.
					displayable = AppCanvas.getTopScreen();
					requestTranslation(((FormCanvas)displayable).screenName);
					return;
					
				} else if (command == Localization.messageCommand) {
					// Opens the update notice, then clears its help key and removes the info
					// command from it, using OK as the left command when no commands remain.
					showUpdateNotice();
					FormCanvas canvas = (FormCanvas)AppCanvas.getTopScreen();
					canvas.screenName = null;
					if (canvas.commands.contains(Localization.infoCommand)) {
						canvas.commands.removeElement(Localization.infoCommand);
						if (canvas.commands.size() == 0) {
							canvas.leftCommand = Localization.okCommand;
						}
					}
					return;
				} else if (command == Localization.legalCommand) {
					requestTranslation("agb");
					return;
				} else if (command == Localization.versionCommand) {
					// The version text reuses helpScreen, so any command on it just pops it.
					FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("version"));
					canvas.append2(new WrappedTextItem(null, Localization.getString("version_text")));
					canvas.screenName = null;
					helpScreen = canvas;
					AppCanvas.pushScreen(helpScreen);
					return;
				}
				return;
			} else if (displayable == mainScreen) {
				if (command == Localization.loginCommand) {
					// Login state 2 marks a login started from the login command; onLoginSuccess
					// then only resets the state.
					AppState.loginState = 2;
					showLogin();
					return;
				} else if (command == Localization.spareCommand) {
					startRequest("LOGOUT", null);
					return;
				} else if (command == Localization.accountCommand) {
					if (AppState.isLoggedIn()) {
						showAccount();
					} else {
						// State 3 makes onLoginSuccess go on to the account screen once the login
						// succeeds.
						AppState.loginState = 3;
						showLogin();
					}
					return;
				} else if (command == Localization.gameAreaCommand) {
					startRequest("PROMOTED", null);
					return;
				} else {
					// Application commands added through addCommand2 end up here.
					AppState.midlet.handleCommand(command);
				}
				
				return;
			}  else if (displayable == confirmCloseScreen) {
				// Confirm leaves through goBack; any other command only closes the question.
				if (command == Localization.confirmCommand) {
					AppState.midlet.goBack();
				} else {
					AppCanvas.popScreen();
				}
				return;
			} else if (displayable == payoutScreen) {
				if (command == Localization.payOutCommand) {
					// Only the payout command sends; other commands fall out of the chain.
					startRequest("PAYOUT_CC_LIST", getFormData(displayable));
					return;
				}
			} else if (displayable == payoutCcScreen) {
				startRequest("PAYOUT_CC", getFormData(displayable));
				return;
				
			} else if (displayable == migrationScreen) {
				Hashtable dialogData = getFormData(displayable);
				// migr_acc records whether the user accepted the migration; the MIGRATION request
				// is sent in both cases.
				if (command == Localization.confirmCommand) {
					dialogData.put("migr_acc", "true");
				} else {
					dialogData.put("migr_acc", "false");
				}
				AppCanvas.popScreen();
				startRequest("MIGRATION", dialogData);
			} else if (displayable == aliasScreen) {
				// The alias form holds only the alias, so the credentials saved at login are added
				// before MAP_NICK is sent.
				Hashtable dialogData = getFormData(displayable);
				dialogData.put("username", username);
				dialogData.put("pwd", password);
				AppCanvas.popScreen();
				startRequest("MAP_NICK", dialogData);
			} else if (displayable == alertScreen) {
				// An alert without text goes straight back; otherwise confirm pops the alert and
				// restarts with INIT, and any other command goes back.
				if (displayable instanceof AlertScreen) {
					if (((AlertScreen)displayable).text == null) {
						AppState.midlet.goBack();
						return;
					}
				}

				if (command == Localization.confirmCommand) {
					AppCanvas.popScreen();
					startRequest("INIT", new Hashtable());
				} else {
					AppState.midlet.goBack();
				}
				return;
			} else if (displayable == textBoxScreen) {
				// Only confirm copies the typed text into the edited field; back discards it, and
				// both close the box.
				if (command == Localization.confirmCommand) {
					inputField.value = ((TextBox)displayable).getString();
				}
				AppCanvas.popScreen();
			} else if (displayable == selectionScreen) {
				// selectionScreen is either the List from showEditList or the TextBox from
				// showOtherCountryInput, so the screen type decides which edit applies.
				if (command == Localization.confirmCommand || command == List.SELECT_COMMAND) {
					// could be the selection screen or the text input screen (country 'Other' option) 
					if (displayable instanceof List) {
						// close the List screen
						AppCanvas.popScreen();
						choiceField.setSelectedIndex(((List)displayable).getSelectedIndex());
						
						// After a list pick, the free-text box opens only when the chosen value is
						// "-1", the other-country entry; for any other value it returns at once.
						showOtherCountryInput(choiceField, choiceField.getValue(), choiceField.getText());
						
						return;
					} else {
						// The typed text replaces the value of the other-country entry.
						choiceField.replaceValue(((TextBox)displayable).getString());
						// close the TextBox screen
						AppCanvas.popScreen();
					}
				} else {
					// cancel - close the selection screen
					AppCanvas.popScreen();
				}
			}
		} catch(ProtocolException e) {
			// A ProtocolException raised while a command is handled is shown as an error dialog
			// instead of escaping the listener.
			AppCanvas.showDialog("error.any", e.getMessage(), 2);
		}
	}
	
	/**
	 * The field is stored first so the confirm branch of commandAction knows where to write the
	 * text. MIDP's TextBox rejects an initial value longer than maxSize, or one that breaks the
	 * constraints, with IllegalArgumentException.
	 */
	public final static void showInputBox(InputField item, String title, String value, int maxSize, int constraints) {
		TextBox screen;
		ScreenController.inputField = item;
		
		screen = new TextBox(title, value, maxSize, constraints);
		screen.addCommand(Localization.confirmCommand);
		screen.addCommand(Localization.backCommand);
		screen.setCommandListener(getInstance());
		textBoxScreen = screen;
		AppCanvas.pushScreen(textBoxScreen);
	}
	
	/**
	 * The item is stored before the value check, so choiceField is updated even when no box opens.
	 */
	public final static void showOtherCountryInput(ChoiceItem item, Object value, String title) {
		TextBox screen;
		ScreenController.choiceField = item;
		
		// only the 'other' entry asks for free text
		if (!"-1".equals(value)) {
			return;
		}
		
		// The free-text country name is limited to 10 characters of any kind.
		screen = new TextBox(title, "", 10, TextField.ANY);
		screen.addCommand(Localization.confirmCommand);
		screen.addCommand(Localization.backCommand);
		screen.setCommandListener(getInstance());
		selectionScreen = screen;
		AppCanvas.pushScreen(selectionScreen);
	}

	/**
	 * An empty list opens nothing; otherwise index must be a valid position, since
	 * List.setSelectedIndex throws IndexOutOfBoundsException for any other value.
	 */
	public final static void showEditList(ChoiceItem item, Vector values, int index) {
		List screen;
		ScreenController.choiceField = item;
		
		if (values.size() == 0) {
			return;
		}
		
		screen = new List(Localization.getString("edit"), List.IMPLICIT);
		screen.addCommand(Localization.confirmCommand);
		screen.addCommand(Localization.cancelCommand);
		for (int i=0 ; i < values.size() ; i++) {
			// Each value is turned into text by string concatenation; a null element appears as
			// "null".
			screen.append(""+values.elementAt(i), null);
		}
		screen.setSelectedIndex(index, true);
		screen.setCommandListener(getInstance());
		selectionScreen = screen;
		AppCanvas.pushScreen(selectionScreen);
	}
	
	/**
	 * Builds the command popup over the given form; its choices run through the menu branch of
	 * commandAction.
	 */
	public final static void showMenu(FormCanvas source) {
		Vector commands;
		
		// Copies the commands so that sorting does not reorder the source form's own vector.
		commands = new Vector();
		for (int i=0 ; i < source.commands.size() ; i++) {
			commands.addElement(source.commands.elementAt(i));
		}
		
		sortCommands(commands);
		
		// Select is placed first whatever its priority, ahead of the sorted commands.
		commands.insertElementAt(Localization.selectCommand, 0);

		// An ItemListCanvas is used so commandAction can tell that back belongs to the popup.
		FormCanvas screen = new ItemListCanvas(getInstance());
		for (int i=0 ; i < commands.size() ; i++) {		
			screen.insertCommand((Command)commands.elementAt(i), -1);
		}
		
		menuScreen = screen;
		AppCanvas.pushScreen(menuScreen);
	}

	
	
	/**
	 * The account commands depend on bits of accountFlags: 4 adds pending bets, 8 adds play money,
	 * 1 adds game settings. For example, flags 5 show pending bets and game settings but no play
	 * money. A new screen is pushed on each call, so the balance text is current.
	 */
	private static void showAccount() {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("account"));
		
		canvas.insert(new WrappedTextItem(null, Localization.getString("balance")+" "+balanceAmount+" "+balanceCurrency), -1);
		if ((AppState.accountFlags & 4) > 0) {
			canvas.insertCommand(Localization.pendingBetsCommand, -1);
		}
		
		canvas.insertCommand(Localization.txListCommand, -1);
		canvas.insertCommand(Localization.payInCommand, -1);
		canvas.insertCommand(Localization.payOutCommand, -1);

		if ((AppState.accountFlags & 8) > 0) {
			canvas.insertCommand(Localization.playMoneyCommand, -1);
		}

		canvas.insertCommand(Localization.accountSettingsCommand, -1);
		if ((AppState.accountFlags & 1) > 0) {
			canvas.insertCommand(Localization.gameSettingsCommand, -1);
		}

		canvas.addDefaultItem();
		
		balanceScreen =(Displayable)canvas;
		AppCanvas.pushScreen(balanceScreen);
	}

	/**
	 * Show the notice screen with the new version or info text, if any.
	 */
	private final static void showUpdateNotice() {
		// The id shown is the midlet's active id when a new version is announced, and otherwise
		// the notice's current id.
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("message"));
		WrappedTextItem field;

		String idChanged = noticeInfo.getNewVersion() != null ? AppState.midlet.getActiveId() : noticeInfo.getCurrentId();
		InputField idField = (new InputField("m_id", idChanged, 0, 10, TextField.NUMERIC));

		// The id field is locked so it cannot be edited but still yields m_id for the confirm
		// branch in commandAction.
		idField.lock(true);
		canvas.insert(idField, -1);

		// Only one text is shown: the new version takes precedence over the info text, and the
		// no_messages text appears when neither is set.
		if (noticeInfo.getNewVersion() != null) {
			field = new WrappedTextItem(Localization.getString("new_version"), noticeInfo.getNewVersion());
			canvas.insert(field, -1);
		} else if (noticeInfo.getInfoText() != null) {
			field = new WrappedTextItem(null, noticeInfo.getInfoText());
			canvas.insert(field, -1);
		} else {
			field = new WrappedTextItem(null, Localization.getString("no_messages"));
			canvas.insert(field, -1);
		}
		
		canvas.insertCommand(Localization.confirmCommand, -1);
		// Cancel is offered only when there is an id to act on.
		if (idChanged != null) {
			canvas.insertCommand(Localization.cancelCommand, -1);
		}
		
		noticeScreen = (Displayable)canvas;
		AppCanvas.pushScreen(noticeScreen);
	}



	/**
	 * The locals shadow the static credentials, which this method leaves untouched; the fields are
	 * prefilled from UserAccount.
	 */
	static final void showLogin() {
		String username;
		String password;
		
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("login"));
		
		canvas.insert(new WrappedTextItem(null, Localization.getString("login_prompt")), -1);

		username = UserAccount.getInstance().username;
		canvas.insert(new InputField("username", username, 5, 15, TextField.ANY), -1);

		password = UserAccount.getInstance().password;
		canvas.insert(new InputField("pwd", password, 5, 15, TextField.PASSWORD), -1);
		
		
		canvas.insertCommand(Localization.loginCommand, -1);
		canvas.insertCommand(Localization.registerCommand, -1);
		
		loginScreen =(Displayable)canvas;
		AppCanvas.pushScreen(loginScreen);
	}
	
	static final void showMainScreen() {
		// mainScreen is set only after clearAndShow, so commandAction can match the main form by
		// reference.
		AppCanvas.clearAndShow(mainForm);
		mainScreen = mainForm;
	}
	
	static final void showAgbAlert(Hashtable serverData, Hashtable dialogData) {
		// The alert keeps the registration data given here, and its screenName agb_accept is the
		// help key offered for it.
		AlertScreen dialog = AppCanvas.createDialogWithData(getInstance(), "message", (String)serverData.get("translation"), dialogData);
		((FormCanvas)dialog).screenName = "agb_accept";
		agbAlertScreen = dialog;
	}
	
	static final void showCreditCardList(Hashtable serverData) {
		ChoiceItem cardChoice = new ChoiceItem("creditcard_id");
		// Indexes run from 1 to size-1, skipping missing ones. Each card brings several keys, so
		// the bound covers every card index; for example, five keys for card 1 plus feetxt give
		// size 6 and i from 1 to 5.
		for (int i=1 ; i < serverData.size() ; i++) {
			if (serverData.get("id"+i) != null) {
				Hashtable card = new Hashtable();
				card.put("id", serverData.get("id"+i));
				card.put("nr", serverData.get("nr"+i));
				card.put("type", serverData.get("type"+i));
				card.put("year", serverData.get("year"+i));
				card.put("month", serverData.get("month"+i));
				cardChoice.addEntry(card, card.get("nr"));
			}
		}
		// The fee text and the supported types are stored for the pay-in card form that follows.
		if (serverData.get("feetxt") != null) {
			feeText = (String)serverData.get("feetxt");
		}
		if (serverData.get("supported_cc") != null) {
			supportedCc = (String)serverData.get("supported_cc");
		}
		
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("creditcard"));
		canvas.insert(cardChoice, -1);
		canvas.insertCommand(Localization.newCardCommand, -1);
		// Proceed needs a selected card, so it is offered only when at least one card was listed.
		if (cardChoice.getItemCount() > 0) {
			canvas.insertCommand(Localization.proceedCommand, -1);
		}
		canvas.screenName = "PayinHelp";
		creditCardScreen = canvas;
		AppCanvas.pushScreen(creditCardScreen);
	}
	
	/**
	 * Shows the server message and asks for an alias of 4 to 12 characters; OK sends MAP_NICK
	 * through the alias branch of commandAction.
	 */
	private final static void showAliasPrompt(Hashtable serverData) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("alias_title"));
		canvas.insert(new WrappedTextItem(Localization.getString("alias_title"), (String)serverData.get("msg")), -1);
		canvas.insert(new InputField("alias", "", 4, 12, TextField.ANY), -1);
		canvas.insertCommand(Localization.okCommand, -1);
		aliasScreen = canvas;
		AppCanvas.pushScreen(aliasScreen);
	}
	
	static final void showAccountSettings(Hashtable serverData) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("account_settings"));
		ChoiceItem languageChoice = new ChoiceItem("language");
		// The language codes and their labels are read in parallel from two token lists.
		Tokenizer languages = new Tokenizer(Localization.getString("languages"));
		Tokenizer labels = new Tokenizer(Localization.getString("languages_labels"));
		int index = 0;
		String current = Localization.getCurrentLanguage();
		String language;
		// An unavailable language still consumes its label so the two lists stay aligned. index
		// counts only the languages that were added, so the selection matches the entry. For
		// example, with "de en fr" and en unavailable, fr gets index 1.
		while ((language = languages.nextToken()) != null) {
			if (Localization.isLanguageAvailable(language)) {
				languageChoice.addEntry(language, labels.nextToken().trim());
				if (language.equals(current)) {
					languageChoice.setSelectedIndex(index);
				}
				index++;
			} else {
				// skip the label of a language that is not available
				labels.nextToken();
			}
		}
		
		// Fields are prefilled from the USER_DETAILS reply; the password field starts empty.
		canvas.insert(new InputField("email", (String)serverData.get("email"), 5, 255, TextField.EMAILADDR), -1);
		canvas.insert(new InputField("msisdn", (String)serverData.get("msisdn"), 10, 22, TextField.PHONENUMBER), -1);
		canvas.insert(new InputField("street", (String)serverData.get("street"), 0, 256, TextField.ANY), -1);
		canvas.insert(new InputField("zipcode", (String)serverData.get("zipcode"), 0, 10, TextField.ANY), -1);
		canvas.insert(new InputField("city", (String)serverData.get("city"), 0, 256, TextField.ANY), -1);
		canvas.insert(languageChoice, -1);
		canvas.insert(new InputField("pwd", "", 5, 15, TextField.PASSWORD), -1);
		canvas.insertCommand(Localization.okCommand, -1);
		profileScreen = canvas;
		AppCanvas.pushScreen(profileScreen);
	}
	
	/**
	 * The intro header and text come first, followed by a block for each game index found in the
	 * reply.
	 */
	static final void showGameArea(Hashtable serverData) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("game_area"));
		WrappedTextItem header = new WrappedTextItem(null, (String)serverData.get("pm_head"));
		((FormItem)header).font = Localization.getFont(4);
		canvas.insert(header, -1);
		canvas.insert(new WrappedTextItem(null, (String)serverData.get("pm_text")), -1);
		canvas.addDefaultItem();
		
		for (int i=1 ; i < serverData.size() ; i++) {
			if (serverData.get("pm_id"+i) != null) {
				// Each game except index 1 gets a separator first; index 1 follows the separator
				// after the intro.
				if (i > 1) {
					canvas.addDefaultItem();
				}
				// The game id is parsed into the priority of the download command;
				// Integer.parseInt throws NumberFormatException when pm_id is not a decimal
				// integer.
				CommandWrapper title = new CommandWrapper((String)serverData.get("pm_name"+i));
				// the command priority carries the game id
				Command download = new Command(Localization.getString("download"), Command.ITEM, 
						Integer.parseInt((String)serverData.get("pm_id"+i)));
				title.font = Localization.getFont(4);
				title.layout = 1;
				canvas.insert(title, -1);
				canvas.insert(new WrappedTextItem(null, (String)serverData.get("pm_desc"+i)), -1);
				CommandWrapper button = new CommandWrapper(download);
				button.layout = 8;
				canvas.insert(button, -1);
			}
		}
		gameScreen = canvas;
		AppCanvas.pushScreen(gameScreen);
	}
	
	/**
	 * Lists each transaction index that has a date, as a bold date and time line followed by
	 * amount, currency and description.
	 */
	static final void showTransactions(Hashtable serverData) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("txlist"));
		canvas.insert(new WrappedTextItem(null, (String)serverData.get("max_trans")), -1);
		
		for (int i=1 ; i < serverData.size() ; i++) {
			if (serverData.get("date"+i) != null) {
				CommandWrapper dateItem = new CommandWrapper((String)serverData.get("date"+i)+" "+(String)serverData.get("time"+i));
				((FormItem)dateItem).font = Localization.getFont(4);
				dateItem.layout = 1;
				canvas.insert(dateItem, -1);
				canvas.insert(new WrappedTextItem(null, (String)serverData.get("amount"+i)+" "+(String)serverData.get("currency"+i)
						+"\n"+(String)serverData.get("description"+i)), -1);
			}
		}
		// Stored as helpScreen, so any command on the list just pops it.
		helpScreen = canvas;
		AppCanvas.pushScreen(helpScreen);
	}
	
	static final void showTranslation(Hashtable serverData, Hashtable dialogData) {
		// Hashtable.contains searches values, so the legal title is used only when the request
		// came from the info screen with "agb" as a value; every other case gets the help title.
		String title = AppCanvas.currentScreen == infoScreen && dialogData.contains("agb") ? Localization.getString("legal") : Localization.getString("help");
		FormCanvas canvas = new FormCanvas(getInstance(), title);
		canvas.insert(new WrappedTextItem(null, (String)serverData.get("translation")), -1);
		// A page opened from the info screen has its help key cleared, so it does not offer help
		// again.
		if (AppCanvas.currentScreen == infoScreen) {
			canvas.screenName = null;
		}
		helpScreen = canvas;
		AppCanvas.pushScreen(helpScreen);
	}
	
	static final void showPayoutCard(Hashtable serverData) {
		String cardId = (String)serverData.get("cc_id");
		// An empty cc_id shows an error dialog instead of a form; a missing cc_id (null) does not
		// match and the form is still built.
		if ("".equals(cardId)) {
			AppCanvas.showDialog(Localization.getString("error"), "No Credit Card available", 2);
			return;
		}
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("creditcard"));
		canvas.screenName = "PayoutHelp";
		// The locked id and type fields carry the card to PAYOUT_CC through getFormData, while the
		// appended text only shows it.
		InputField idField = new InputField("cc_id", cardId, 1, 20, TextField.NUMERIC);
		idField.lock(true);
		canvas.insert(idField, -1);
		InputField typeField = new InputField("cc_type", (String)serverData.get("cc_type"), 1, 20, TextField.ANY);
		typeField.lock(true);
		canvas.insert(typeField, -1);
		canvas.appendText((String)serverData.get("cc_type"));
		canvas.appendText((String)serverData.get("cc_nr"));
		canvas.appendText(Localization.getString("cc_expiry")+" "+(String)serverData.get("cc_expiry"));
		canvas.insert(new InputField("amount", Localization.getString("amount")+" ["+UserAccount.getInstance().currency+"]", "", 2, 10, TextField.NUMERIC), -1);
		canvas.insert(new InputField("pwd", "", 5, 15, TextField.PASSWORD), -1);
		canvas.insert(new WrappedTextItem(null, (String)serverData.get("question")), -1);
		canvas.insert(new InputField("answer", "", 0, 15, TextField.ANY), -1);
		canvas.insertCommand(Localization.payOutCommand, -1);
		payoutCcScreen = canvas;
		AppCanvas.pushScreen(payoutCcScreen);
	}
	
	static final void showCountryList(Hashtable serverData) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("country_sel"));
		ChoiceItem countryChoice = new ChoiceItem("country");
		countryNames = new Hashtable();
		// Entries with an empty name are skipped; the other-country entry "-1" is always added
		// last, so the list is never empty.
		for (int i=1 ; i < serverData.size() ; i++) {
			if (serverData.get("ci"+i) != null && !"".equals(serverData.get("cn"+i))) {
				countryChoice.addEntry((String)serverData.get("ci"+i), (String)serverData.get("cn"+i));
				countryNames.put(serverData.get("ci"+i), serverData.get("cn"+i));
			}
		}
		countryChoice.addEntry("-1", Localization.getString("other_country"));
		countryNames.put("-1", Localization.getString("other_country"));
		canvas.insert(countryChoice, -1);
		canvas.insertCommand(Localization.okCommand, -1);
		canvas.screenName = "agb";
		federalStateScreen = canvas;
		AppCanvas.pushScreen(federalStateScreen);
	}
	
	/**
	 * Country comes from dialogData: for "-1" the typed country_val is shown, otherwise the name
	 * is looked up in countryNames from showCountryList.
	 */
	static final void showRegisterForm(Hashtable serverData, Hashtable dialogData) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("register"));
		canvas.screenName = "agb";
		ChoiceItem stateChoice = new ChoiceItem("fedstate");
		ChoiceItem currencyChoice = new ChoiceItem("currency");
		ChoiceItem genderChoice = new ChoiceItem("gender");
		genderChoice.addEntry("1", "MALE");
		genderChoice.addEntry("2", "FEMALE");
		canvas.insert(new InputField("first", "", 1, 50, TextField.ANY), -1);
		canvas.insert(new InputField("last", "", 1, 50, TextField.ANY), -1);
		canvas.insert(genderChoice, -1);
		
		ChoiceItem dayChoice = new ChoiceItem("birthdd");
		// Days run from 1 to 31 for every month; the form does no calendar check.
		for (int i=1 ; i <= 31 ; i++) {
			String day = Integer.toString(i);
			dayChoice.addEntry(day, day);
		}
		canvas.insert(dayChoice, -1);
		
		ChoiceItem monthChoice = new ChoiceItem("birthmm");
		for (int i=1 ; i <= 12 ; i++) {
			String month = Integer.toString(i);
			monthChoice.addEntry(month, month);
		}
		canvas.insert(monthChoice, -1);
		
		canvas.insert(new InputField("birthyy", "", 4, 4, TextField.NUMERIC), -1);
		canvas.insert(new InputField("username", "", 5, 15, TextField.ANY), -1);
		canvas.insert(new InputField("pwd", "", 5, 15, TextField.PASSWORD), -1);
		canvas.insert(new InputField("pwd_confirm", "", 5, 15, TextField.PASSWORD), -1);
		canvas.insert(new InputField("email", "", 5, 50, TextField.EMAILADDR), -1);
		canvas.insert(new InputField("msisdn", UserAccount.getInstance().msisdn, 10, 22, TextField.PHONENUMBER), -1);
		
		String countryId = (String)dialogData.get("country");
		String countryName = "-1".equals(countryId) ? (String)dialogData.get("country_val") : (String)countryNames.get(countryId);
		// Two fields share the key "country": a read-only name for display and a locked numeric
		// id.
		InputField countryNameField = new InputField("country", countryName, 1, 30, TextField.ANY);
		countryNameField.editable = false;
		canvas.insert(countryNameField, -1);
		InputField countryIdField = new InputField("country", countryId, 1, 20, TextField.NUMERIC);
		countryIdField.lock(true);
		canvas.insert(countryIdField, -1);
		
		canvas.insert(stateChoice, -1);
		canvas.insert(new InputField("zipcode", "", 4, 10, TextField.ANY), -1);
		canvas.insert(currencyChoice, -1);
		canvas.insertCommand(Localization.registerCommand, -1);
		
		// Federal states (fs_id_/fs_name_) and currencies (cur) are filled in the same pass after
		// the choices are inserted; indexes that are missing are skipped.
		for (int i=1 ; i < serverData.size() ; i++) {
			if (serverData.get("fs_id_"+i) != null) {
				stateChoice.addEntry((String)serverData.get("fs_id_"+i), (String)serverData.get("fs_name_"+i));
			}
			if (serverData.get("cur"+i) != null) {
				currencyChoice.addEntry((String)serverData.get("cur"+i), (String)serverData.get("cur"+i));
			}
		}
		registerScreen = canvas;
		AppCanvas.pushScreen(registerScreen);
	}
	
	/**
	 * The key is sent as baw_string in a TRANSLATE request.
	 */
	private final static void requestTranslation(String key) {
		Hashtable dialogData = new Hashtable();
		dialogData.put("baw_string", key);
		startRequest("TRANSLATE", dialogData);
	}
	
	/**
	 * A card with id "-1" gets a blank number, a choice of every supported type, and name and
	 * expiry fields. A stored card gets its single type with number and type read-only.
	 */
	private final static void showPayinCard(Hashtable card) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("creditcard"));
		canvas.screenName = "PayinHelp";
		ChoiceItem typeChoice = new ChoiceItem("creditcard");
		InputField idField = new InputField("ccid", (String)card.get("id"), 1, 20, TextField.NUMERIC);
		idField.lock(true);
		canvas.insert(idField, -1);
		InputField numberField = new InputField("ccnumber", (String)card.get("nr"), 10, 50, TextField.NUMERIC);
		canvas.insert(numberField, -1);
		canvas.insert(typeChoice, -1);
		
		if ("-1".equals(card.get("id"))) {
			// a new card: offer all supported card types
			Tokenizer types = new Tokenizer(supportedCc);
			String type;
			while ((type = types.nextToken()) != null) {
				typeChoice.addEntry(type, type);
			}
			// The number is cleared because a new card table has no nr.
			numberField.value = "";
			canvas.insert(new InputField("ccname", "", 5, 50, TextField.ANY), -1);
			canvas.insert(new InputField("ccexpiry", "", 6, 6, TextField.NUMERIC), -1);
		} else {
			Object type = card.get("type");
			typeChoice.addEntry(type, type);
			numberField.editable = false;
			typeChoice.editable = false;
		}
		
		canvas.insert(new InputField("cccvc2", "", 3, 4, TextField.NUMERIC), -1);
		canvas.insert(new WrappedTextItem(null, noticeInfo.getPayinInfo()), -1);
		canvas.insert(new InputField("ccamount", Localization.getString("ccamount")+" ["+UserAccount.getInstance().currency+"]\n"+feeText, "", 2, 10, TextField.NUMERIC), -1);
		canvas.insertCommand(Localization.proceedCommand, -1);
		payinCcScreen = canvas;
		AppCanvas.pushScreen(payinCcScreen);
	}
	
	/**
	 * The locked m_id field carries the given id into the PUSH request, and the number is
	 * prefilled from UserAccount.
	 */
	private final static void showMsisdnForm(String id) {
		FormCanvas canvas = new FormCanvas(getInstance(), Localization.getString("msisdn_header"));
		InputField idField = new InputField("m_id", id, 1, 20, TextField.NUMERIC);
		idField.lock(true);
		canvas.insert(idField, -1);
		canvas.insert(new InputField("msisdn", Localization.getString("msisdn"), UserAccount.getInstance().msisdn, 10, 22, TextField.PHONENUMBER), -1);
		canvas.insertCommand(Localization.okCommand, -1);
		canvas.insertCommand(Localization.cancelCommand, -1);
		msisdnScreen = canvas;
		AppCanvas.pushScreen(msisdnScreen);
	}
	
	/**
	 * Created on first use; every screen built here shares this one listener.
	 */
	private static ScreenController getInstance() {
		if (instance == null) {
			instance = new ScreenController();
		}
		return instance;
	}
	
	/**
	 * Sorts the commands by ascending priority (insertion sort).
	 */
	private final static void sortCommands(Vector commands) {
		// Insertion sort on ascending priority. The test is a strict greater-than, so equal
		// priorities keep their order. For example, priorities 5,1,3 become 1,5,3 and then 1,3,5.
		int size = commands.size();
		for (int i=1 ; i < size ; i++) {
			Command command = (Command)commands.elementAt(i);
			int priority = command.getPriority();
			int j;
			for (j=i ; j > 0 && ((Command)commands.elementAt(j-1)).getPriority() > priority ; j--) {
				commands.setElementAt(commands.elementAt(j-1), j);
			}
			commands.setElementAt(command, j);
		}
	}
	
	/**
	 * Rebuilds the main menu with its application command links.
	 */
	static final void showMainMenu() {
		// Logged out, the layout is login, separator, application commands, separator, account,
		// game area, separator, exit; logged in, the login pair is missing and logout comes before
		// exit.
		mainForm = null;
		mainForm = new FormCanvas(getInstance(), AppState.midlet.getTitle());

		if (!AppState.loggedIn) {
			mainForm.insertCommand(Localization.loginCommand, -1);
			mainForm.addDefaultItem();
		}
		
		for (int i=0 ; i < commandList.size() ; i++) {
			Object item = commandList.elementAt(i);
			if (item == FormItem.defaultItem) {
				mainForm.addDefaultItem();
			} else {
				mainForm.insertCommand((Command)item, -1);
			}
		}
		
		mainForm.addDefaultItem();
		
		mainForm.insertCommand(Localization.accountCommand, -1);
		mainForm.insertCommand(Localization.gameAreaCommand, -1);
		mainForm.addDefaultItem();
		
		if (AppState.loggedIn) {
			Localization.spareCommand = new Command(Localization.getString("logout")+" ("+UserAccount.getInstance().username+")", Command.ITEM, 10);
			mainForm.insertCommand(Localization.spareCommand, -1);
		}
		// add the close command at the end
		mainForm.insertCommand(Localization.exitCommand, -1);
	}
	
	
	
	static final void setBalance(String balance) {
		balanceAmount = balance;
	}

	static final void setBalanceCurrency(String currency) {
		balanceCurrency = currency;
	}
	
	/**
	 * Adds an item command to the main menu.
	 * 
	 * @param command the command to add.
	 */
	static final void addCommand2(Command command) {
		// The command goes to the front of commandList and is inserted into mainForm at 0 when
		// logged in, or at 2 (after login and its separator) when logged out, matching the next
		// rebuild.
		commandList.insertElementAt(command, 0);

		int i = (AppState.loggedIn ? 0 : 2);
		
		mainForm.insert(new CommandWrapper(command), i);
	}
	
	/**
	 * Removed from both the list and the live form, so the next rebuild agrees with the current
	 * menu.
	 */
	static final void removeCommand(Command command) {
		commandList.removeElement(command);
		mainForm.removeItem(command);
	}

	
	
	/**
	 * Sends a request to the server. On failure the error is shown or returned in the response, as the flags ask.
	 * 
	 * @param method the protocol method to invoke.
	 * @param data the request data
	 */
	static final Hashtable sendRequest(boolean showStatus, boolean showError, boolean errorDialog, String method, Hashtable data) {
		// On failure, one of three outcomes: errorDialog builds a retry alert, showError shows a
		// plain dialog, and otherwise err_msg and status are put into the returned table. A failed
		// call therefore returns a table that is either empty or holds only those two keys.
		Hashtable response;
		
		sessionExpired = false;
		try {
			response = noticeInfo.request(true, method, data);
		} catch (ProtocolException e) {
			response = new Hashtable();
			if (errorDialog) {
				// Error code -4 gets a dialog with the raw message; any other code gets a retry
				// prompt whose confirm restarts with INIT through the alertScreen branch of
				// commandAction.
				if (e.errorCode == -4) {
					AppCanvas.showCommandDialog(getInstance(), Localization.getString("error.any"), e.getMessage(), 2);
					alertScreen = AppCanvas.getDialog();
				} else {
					alertScreen = AppCanvas.createCommandDialog(getInstance(), 
							Localization.getString("error.any"), 
							sessionExpired ? Localization.getString("expired") : (e.getMessage()+"\n"+Localization.getString("error.retry")));
				}
			} else if (showError) {
				// Code -2 is titled error and every other code error.any.
				switch (e.errorCode) {
					default:
						AppCanvas.showDialog(Localization.getString("error.any"), e.getMessage(), 2);
						break;
					case -2:
						AppCanvas.showDialog(Localization.getString("error"), e.getMessage(), 2);
						break;
				}
			} else {
				// The status is the error code as a decimal string, for example "-2".
				response.put("err_msg", e.getMessage());
				response.put("status", Integer.toString(e.errorCode));
			}
		}
		
		return response;
	}


	static final ModeFlags getNoticeInfo() {
		return noticeInfo;
	}

	/**
	 * Pops two screens and pushes a fresh account screen, so the balance shown is rebuilt, then
	 * shows the server message as a dialog.
	 */
	private final static void showPayinResult(Hashtable dialogData) {
		AppCanvas.popScreen();
		AppCanvas.popScreen();
		showAccount();
		AppCanvas.showDialog("payin", (String)dialogData.get("msg"), 3);
		return;
	}
	
	/**
	 * Result, error and notice are all handled the same way by showPayinResult.
	 */
	static final void onPayinResult(Hashtable dialogData) {
		showPayinResult(dialogData);
	}
	
	static final void onPayinError(Hashtable dialogData) {
		showPayinResult(dialogData);
	}
	
	static final void onPayinNotice(Hashtable dialogData) {
		showPayinResult(dialogData);
	}
	

	/**
	 * While busy the app goes back without asking; otherwise a question screen is stored, and its
	 * commands are handled in commandAction.
	 */
	static final void confirmClose() {
		if (ModeFlags.isBusy()) {
			AppState.midlet.goBack();
		} else {
			confirmCloseScreen = AppCanvas.createCommandDialog(getInstance(), "confirm_close", Localization.getString("confirm_close_msg"));
		}
	}
	
	/**
	 * Stores the credentials for a later alias request and closes the login screen before choosing
	 * what follows.
	 */
	static final void onMigrationLogin(Hashtable serverData, Hashtable dialogData) {
		UserAccount.getInstance().username = (String)dialogData.get("username");
		username = (String)dialogData.get("username");
		password = (String)dialogData.get("pwd");
		// close the login screen
		AppCanvas.popScreen();
		
		
		// A migr_id in the reply opens the migration question and replaces sessionParams with a
		// table holding only that id; map_nick "1" asks for an alias; otherwise the login message
		// is kept and shown.
		if (serverData.containsKey("migr_id")) {
			AlertScreen dialog = new AlertScreen(getInstance(), Localization.getString("message"), (String)serverData.get("msg"), 5);
			sessionParams = new Hashtable();
			sessionParams.put("migr_id", (String)serverData.get("migr_id"));
			migrationScreen = dialog;
			AppCanvas.pushScreen(migrationScreen);
			return;
			
		} else if (serverData.containsKey("map_nick") && serverData.get("map_nick").equals("1")) {
			// we should map an alias for the player
			showAliasPrompt(serverData);
			
		} else {
			loginMessage = (String)serverData.get("msg");
			AppCanvas.showDialogWithData("login", loginMessage, 4, serverData);
		}
	}


	/**
	 * The migration question is popped only when it is still on top, so a newer screen is not
	 * closed by mistake.
	 */
	static final void onMigrationAck(Hashtable serverData) {
		// close the migration warning screen if it is still shown
		if (migrationScreen != null && AppCanvas.getTopScreen() == migrationScreen) {
			AppCanvas.popScreen();
		}
		// On success the saved login message is shown again; otherwise the server's migration
		// title and message are shown.
		if (serverData.containsKey("migr_ok")) {
			AppCanvas.showDialogWithData("login", loginMessage, 4, serverData);
		} else {
			AppCanvas.showDialogWithData((String)serverData.get("migr_title"), (String)serverData.get("msg"), 2, serverData);
		}
	}

	/**
	 * A map_nick of "1" asks for an alias instead of showing the login dialog.
	 */
	static final void onLoginResult(Hashtable serverData) {

		if (serverData.containsKey("map_nick") && serverData.get("map_nick").equals("1")) {
			showAliasPrompt(serverData);
		} else {
			AppCanvas.showDialogWithData("login", (String)serverData.get("msg"), 4, serverData);
		}
	}
	
	

	
	/**
	 * The session is reset through the midlet before the server's logout message is shown.
	 */
	static final void onLogout(Hashtable serverData) {
		AppState.midlet.resetSession();
		AppCanvas.showDialog("logout", (String)serverData.get("msg"), 3);
	}
	
	/**
	 * Like onMigrationLogin without the migration case, but it resets to the main screen instead
	 * of popping the login form.
	 */
	static final void onRelogin(Hashtable serverData, Hashtable dialogData) {
		UserAccount.getInstance().username = (String)dialogData.get("username");

		username = (String)dialogData.get("username");
		password = (String)dialogData.get("pwd");
		showMainScreen();
		
		if (serverData.containsKey("map_nick") && serverData.get("map_nick").equals("1")) {
			showAliasPrompt(serverData);
			
		} else {
			loginMessage = (String)serverData.get("msg");
			AppCanvas.showDialogWithData("login", loginMessage, 4, serverData);
		}
	}
	
	
	static final void onSettingsSaved(Hashtable serverData, Hashtable dialogData) {
		// dialogData must hold language, because it is lowercased here; the locale is loaded
		// before the menu rebuild so the rebuilt labels use the new language.
		UserAccount.getInstance().language = ((String)dialogData.get("language")).toLowerCase();
		UserAccount.getInstance().languageChosen = true;
		Localization.loadLocale(UserAccount.getInstance().language);

		UserAccount.getInstance().msisdn = (String)dialogData.get("msisdn");
		showMainMenu();

		showMainScreen();
		// tell the user that the details were updated
		AppCanvas.showDialog("settings", (String)serverData.get("msg"), 3);
	}
	
	
	/**
	 * Like showPayinResult: it pops two screens, pushes a fresh account screen and shows the
	 * server message.
	 */
	static final void onPayoutResult(Hashtable dialogData) {
		
		AppCanvas.popScreen();
		AppCanvas.popScreen();
		
		showAccount();
		
		AppCanvas.showDialog("payout", (String)dialogData.get("msg"), 1);
	}
	
	/**
	 * The screen must be a FormCanvas, because its values are read through the cast.
	 */
	private final static Hashtable getFormData(Displayable screen) {
		Hashtable dialogData = new Hashtable();
		dialogData = ((FormCanvas)screen).getValues();
		return dialogData;
	}
	
	/**
	 * Clears only the first reference that matches the closed screen, so a later command from it
	 * matches no branch.
	 */
	public final static void onScreenClosed(FormCanvas displayable) {
		if (displayable == mainScreen) {mainScreen = null; return;}
		if (displayable == messageScreen) {messageScreen = null; return;}
		if (displayable == helpScreen) {helpScreen = null; return;}
		if (displayable == gameScreen) {gameScreen = null; return;}
		if (displayable == profileScreen) {profileScreen = null; return;}
		if (displayable == registerScreen) {registerScreen = null; return;}
		if (displayable == loginScreen) {loginScreen = null; return;}
		if (displayable == msisdnScreen) {msisdnScreen = null; return;}
		if (displayable == noticeScreen) {noticeScreen = null; return;}
		if (displayable == balanceScreen) {balanceScreen = null; return;}
		if (displayable == infoScreen) {infoScreen = null; return;}
		if (displayable == payinBvScreen) {payinBvScreen = null; return;}
		if (displayable == payinCcScreen) {payinCcScreen = null; return;}
		if (displayable == creditCardScreen) {creditCardScreen = null; return;}
		if (displayable == payinHelpScreen) {payinHelpScreen = null; return;}
		if (displayable == agbAlertScreen) {agbAlertScreen = null; return;}
		if (displayable == confirmCloseScreen) {confirmCloseScreen = null; return;}
		if (displayable == payoutScreen) {payoutScreen = null; return;}
		if (displayable == payoutCcScreen) {payoutCcScreen = null; return;}
		if (displayable == menuScreen) {menuScreen = null; return;}
		if (displayable == paysafeScreen) {paysafeScreen = null; return;}
		if (displayable == migrationScreen) {migrationScreen = null; return;}
		if (displayable == federalStateScreen) {federalStateScreen = null; return;}
		if (displayable == aliasScreen) {aliasScreen = null; return;}
		if (displayable == alertScreen) {alertScreen = null; return;}
		if (displayable == textBoxScreen) {textBoxScreen = null; return;}
		if (displayable == selectionScreen) {selectionScreen = null; return;}
	}
	
	/**
	 * Forgets all tracked screens.
	 */
	public final static void clearScreens() {
		// Only the screen references are cleared; mainForm, commandList and the session fields
		// keep their values.
		mainScreen = null;
		messageScreen = null;
		helpScreen = null;
		gameScreen = null;
		profileScreen = null;
		registerScreen = null;
		loginScreen = null;
		msisdnScreen = null;
		noticeScreen = null;
		balanceScreen = null;
		infoScreen = null;
		payinBvScreen = null;
		payinCcScreen = null;
		creditCardScreen = null;
		payinHelpScreen = null;
		agbAlertScreen = null;
		confirmCloseScreen = null;
		payoutScreen = null;
		payoutCcScreen = null;
		menuScreen = null;
		paysafeScreen = null;
		migrationScreen = null;
		federalStateScreen = null;
		aliasScreen = null;
		alertScreen = null;
		textBoxScreen = null;
		selectionScreen = null;
	}
}
