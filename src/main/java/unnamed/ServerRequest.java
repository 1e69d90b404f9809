/*
 * Runs one named server request, typically on a worker thread since it is a Runnable, and routes
 * the reply to the matching AppController handler or to GameApi for INIT. run makes one blocking
 * call through AppController.callServer and acts only when the reply status is "0", except for
 * CC_LIST, whose reply is always handled.
 */
package unnamed;

import java.util.Hashtable;

public final class ServerRequest implements Runnable {
	private String requestType = "";
	private Hashtable params;

	ServerRequest(String requestType, Hashtable params) {
		this.requestType = requestType;
		this.params = params;
	}

	public final void run() {
		Object result = null;
		String action = this.requestType;
		Hashtable requestParams = this.params;

		// the confirmation text is requested as a translation
		if ("REGISTER_CONFIRM".equals(this.requestType)) {
			// REGISTER_CONFIRM sends a TRANSLATE request with its own parameter table, while the
			// caller's params are kept and later passed to showAgb.
			requestParams = new Hashtable();
			requestParams.put("baw_string", "agb_accept");
			action = "TRANSLATE";
		}

		// The second flag is false only for CC_LIST and the third is true only for INIT.
		Hashtable response = AppController.callServer(true, !"CC_LIST".equals(this.requestType),
				"INIT".equals(this.requestType), action, requestParams);

		// A non-zero status ends run with no handler call, so failures are left to callServer or
		// to the caller.
		if ("0".equals(response.get("status"))
				|| "CC_LIST".equals(this.requestType)) {

			// FIC_REFILL_MONEY has no branch in the chain below; this dialog showing the reply's
			// msg is its only effect.
			if ("FIC_REFILL_MONEY".equals(this.requestType)) {
				ScreenManager.showDialog("playmoney", (String) response.get("msg"), 3);
			}

			if ("REGISTER_CONFIRM".equals(this.requestType)) {
				AppController.showAgb(response, this.params);
			} else if ("CC_LIST".equals(this.requestType)) {
				AppController.showCreditCards(response);
			} else if ("PAYIN_CC".equals(this.requestType)) {
				AppController.onPayinOk(response);
			} else if ("PAYIN_BV".equals(this.requestType)) {
				AppController.onPayinFailed(response);
			} else if ("PAYIN_PAYSAFE".equals(this.requestType)) {
				AppController.onPayinPending(response);
			} else if ("PUSH".equals(this.requestType)) {
				AppController.confirmClose();
			} else if ("LOGIN".equals(this.requestType)) {
				AppController.onLoginOk(response, this.params);
			} else if ("MIGRATION".equals(this.requestType)) {
				AppController.onMigrationResult(response);
			} else if ("MAP_NICK".equals(this.requestType)) {
				AppController.onLoginPrompt(response);
			} else if ("LOGOUT".equals(this.requestType)) {
				AppController.onLogout(response);
			} else if ("REGISTER".equals(this.requestType)) {
				AppController.onLoginSuccess(response, this.params);
			} else if ("UPDATE_DATA".equals(this.requestType)) {
				AppController.onSettingsSaved(response, this.params);
			} else if ("USER_DETAILS".equals(this.requestType)) {
				AppController.showAccountSettings(response);
			} else if ("PROMOTED".equals(this.requestType)) {
				AppController.showGameArea(response);
			} else if ("TRANSACTIONS".equals(this.requestType)) {
				AppController.showTransactions(response);
			} else if ("TRANSLATE".equals(this.requestType)) {
				AppController.showHelp(response, this.params);
			} else if ("PAYOUT_CC_LIST".equals(this.requestType)) {
				AppController.showPayoutCard(response);
			} else if ("PAYOUT_CC".equals(this.requestType)) {
				AppController.onPayoutResult(response);
			} else if ("COUNTRY_LIST".equals(this.requestType)) {
				AppController.showCountrySelect(response);
			} else if ("FEDERALSTATE_LIST".equals(this.requestType)) {
				AppController.showRegister(response, this.params);
			} else if ("INIT".equals(this.requestType)) {
				GameApi.instance.applySettings(response);
			}
		}
	}
}
