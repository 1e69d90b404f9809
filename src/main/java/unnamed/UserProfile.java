package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class UserProfile {
	private static UserProfile instance;
	public String username;
	public String password;
	public String language = "en";
	public String msisdn;
	public String sessionKey = "";
	public String currency = "EUR";
	public boolean languageSet = false;
	public boolean agbAccepted = false;
	public boolean paysafePwdRequired = false;
	public String uniqueId;
	
	/**
	 * Lazily creates the single instance. A present MGF-Language property wins unless languageSet is
	 * set, and otherwise the stored language stays, falling back to "en" when none is set.
	 */
	static UserProfile getInstance() {
		if (instance == null) {
			instance = new UserProfile();

			if (AppContext.readProperty("MGF-Language") != null && !instance.languageSet) {
				instance.language = AppContext.readProperty("MGF-Language");
			} else if (instance.language == null) {
				instance.language = "en";
			}
		}
		return instance;
	}
	
	private UserProfile() {
		RecordStore store = null;
		try {
			// The store is not created when missing, and in that case the defaults stay.
			byte[] record = (store = RecordStore.openRecordStore("baw-commons", false)).getRecord(1);
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));

			// The read order must match the writer: username, password, language, msisdn,
			// sessionKey, languageSet.
			this.username = input.readUTF();
			this.password = input.readUTF();
			this.language = input.readUTF();
			this.msisdn = input.readUTF();
			this.sessionKey = input.readUTF();
			this.languageSet = input.readBoolean();
			input.close();
		} catch (RecordStoreNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
	}
}
