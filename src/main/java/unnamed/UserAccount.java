/*
 * Loads shared account settings from record 1 of the "baw-commons" record store and keeps them in
 * a single instance, created on the first getInstance call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class UserAccount
{
  private static UserAccount instance;
  String playerName;
  String playerId;
  public String language = "en";
  public String region;
  public String nickname = "";
  public String currency = "EUR";
  public boolean languageChosen = false;
  
  public boolean vibrationOn = false;
  
  /**
   * Created on first use. A present MGF-Language property wins unless a language was chosen, and
   * otherwise the stored language stays, falling back to "en" when none is set.
   */
  static UserAccount getInstance()
  {
    if (instance == null)
    {
      instance = new UserAccount();
      
      if ((AppState.getProperty("MGF-Language") != null) && (!instance.languageChosen)) {
        instance.language = AppState.getProperty("MGF-Language");
      } else if (instance.language == null) {
        instance.language = "en";
      }
    }
    return instance;
  }
  
  /**
   * Opens the store without creating it, so a missing store silently keeps the defaults. Fields
   * are read in order, so a failure partway keeps those already read, and the store is closed in
   * every case.
   */
  private UserAccount()
  {
    RecordStore store = null;
    try
    {
      byte[] record = (store = RecordStore.openRecordStore("baw-commons", false)).getRecord(1);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
      this.playerName = in.readUTF();
      this.playerId = in.readUTF();
      this.language = in.readUTF();
      this.region = in.readUTF();
      this.nickname = in.readUTF();
      this.languageChosen = in.readBoolean();
      in.close();
    }
    catch (RecordStoreNotFoundException missing) {}catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (store != null) {
        try
        {
          store.closeRecordStore();
        }
        catch (Exception ignored) {}
      }
    }
  }
}
