package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class UserSettings {
	private static UserSettings instance;
	String nick;
	String token;
	public String language = "en";
	public String country;
	public String region = "";
	public String currency = "EUR";
	public boolean remember = false;
	public boolean agbAccepted = false;
	
	/**
	 * Lazily creates the single instance. A present MGF-Language property wins unless remember is
	 * set, and otherwise the language falls back to "en".
	 */
	static UserSettings getInstance() {
		if (instance == null) {
			instance = new UserSettings();

			if (GameMidlet.getAppProperty("MGF-Language") != null && !instance.remember) {
				instance.language = GameMidlet.getAppProperty("MGF-Language");
			} else {
				instance.language = "en";
			}
		}
		return instance;
	}
	
	private UserSettings() {
		try {
			RecordStore store;
			// The store is not created when missing, and in that case the defaults stay.
			byte[] record = (store = RecordStore.openRecordStore("baw-commons", false)).getRecord(1);
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));

			// The read order must match the writer: nick, token, language, country, region,
			// remember.
			this.nick = input.readUTF();
			this.token = input.readUTF();
			this.language = input.readUTF();
			this.country = input.readUTF();
			this.region = input.readUTF();
			this.remember = input.readBoolean();
			input.close();
			store.closeRecordStore();
		} catch (RecordStoreNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
