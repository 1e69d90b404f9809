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
  public boolean notificationsOn = false;
  
  public boolean vibrationOn = false;
  
  /**
   * Created on first use. A present MGF-Language property wins unless notifications are on, and
   * otherwise the stored language stays, falling back to "en" when none is set.
   */
  static UserAccount getInstance()
  {
    if (instance == null)
    {
      instance = new UserAccount();
      
      if ((AppState.getProperty("MGF-Language") != null) && (!instance.notificationsOn)) {
        instance.language = AppState.getProperty("MGF-Language");
      } else if (instance.language == null) {
        instance.language = "en";
      }
    }
    return instance;
  }
  
  /**
   * Reads record 1 of "baw-commons" in fixed field order. A missing store keeps the defaults.
   * Other errors are printed and keep whatever fields were already read.
   */
  private UserAccount()
  {
    RecordStore localRecordStore1 = null;
    try
    {
      byte[] arrayOfByte = (localRecordStore1 = RecordStore.openRecordStore("baw-commons", false)).getRecord(1);
      DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
      this.playerName = localDataInputStream.readUTF();
      this.playerId = localDataInputStream.readUTF();
      this.language = localDataInputStream.readUTF();
      this.region = localDataInputStream.readUTF();
      this.nickname = localDataInputStream.readUTF();
      this.notificationsOn = localDataInputStream.readBoolean();
      localDataInputStream.close();
    }
    catch (RecordStoreNotFoundException localRecordStoreNotFoundException) {}catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localRecordStore1 != null) {
        try
        {
          localRecordStore1.closeRecordStore();
        }
        catch (Exception localCloseException) {}
      }
    }
  }
}
