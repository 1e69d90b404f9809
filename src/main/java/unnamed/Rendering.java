/*
 * Collects counters, two names, a stake level and two balances, and save writes them as one byte
 * array through the given storage. The format is eleven 4-byte ints, two UTF strings, one int and
 * two 8-byte longs, so with both strings empty a record is 44 + 2 + 2 + 4 + 16 = 68 bytes. Any
 * reader must use the same field order and widths. A failure during writing drops the whole save
 * without any signal.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Holds the usage counters persisted under the "bblinda" key. The fields are written in declaration
 * order.
 */
public final class Rendering
{
    public int sessionCount;
    public int handCount;
    public int winCount;
    public int loseCount;
    public int foldCount;
    public int callCount;
    public int raiseCount;
    public int allInCount;
    public int tipCount;
    public int bonusCount;
    public int gameCount;
    public String modeName;
    public String typeName;
    public int stakeLevel;
    public long balance;
    public long pendingBalance;
    public final RecordStorage callbacks;
    
    public Rendering(final RecordStorage callbacks) {
        this.callbacks = callbacks;
    }
    
    public final void save() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream outputStream = new DataOutputStream(byteArrayOutputStream);
            outputStream.writeInt(this.sessionCount);
            outputStream.writeInt(this.handCount);
            outputStream.writeInt(this.winCount);
            outputStream.writeInt(this.loseCount);
            outputStream.writeInt(this.foldCount);
            outputStream.writeInt(this.callCount);
            outputStream.writeInt(this.raiseCount);
            outputStream.writeInt(this.allInCount);
            outputStream.writeInt(this.tipCount);
            outputStream.writeInt(this.bonusCount);
            outputStream.writeInt(this.gameCount);
            // writeUTF throws on a null modeName or typeName. That exception is swallowed below, so
            // nothing is saved.
            outputStream.writeUTF(this.modeName);
            outputStream.writeUTF(this.typeName);
            outputStream.writeInt(this.stakeLevel);
            outputStream.writeLong(this.balance);
            outputStream.writeLong(this.pendingBalance);
            this.callbacks.writeBytes("bblinda", byteArrayOutputStream.toByteArray());
        }
        catch (Exception ex) {}
    }
}
