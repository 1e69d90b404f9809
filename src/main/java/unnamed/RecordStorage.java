/*
 * Keeps one byte array per record store name, each tagged with this instance's name. A write
 * prepends the name as a UTF header, adds the record, then deletes every other record in the
 * store. A read opens the store without creating it, takes the first enumerated record, and
 * returns its payload only when the header matches. Failures are swallowed: writes do nothing and
 * reads return null. Stores are always fully closed afterwards.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStorage {
    /**
     * Written as the first field of each record and compared on read, so data saved under another
     * name is not returned.
     */
    private String name;

    public RecordStorage(String name) {
        this.name = name;
    }

    public final void writeBytes(String storeName, byte[] data) {
        RecordStore store = null;

        try {
            String header = this.name;
            // The capacity is only a starting size; the stream grows as needed, including the
            // 2-byte length writeUTF adds.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(data.length + header.length());
            DataOutputStream out = new DataOutputStream(buffer);
            OutputStream raw = out;
            // Record layout is the header through writeUTF (a 2-byte length and modified UTF-8),
            // followed by the raw data.
            out.writeUTF(header);
            raw.write(data);
            byte[] record = buffer.toByteArray();
            // Passing true creates the store if it does not exist.
            store = RecordStore.openRecordStore(storeName, true);
            int newId = store.addRecord(record, 0, record.length);
            // Remove older records only once the new one is stored.
            RecordEnumeration old = store.enumerateRecords(null, null, false);
            try {
                while(old.hasNextElement()) {
                    int id = old.nextRecordId();
                    // Every id except the new one is deleted, so after a successful write the
                    // store holds a single record.
                    if(id != newId) {
                        store.deleteRecord(id);
                    }
                }
            } finally {
                old.destroy();
            }
        } catch (Exception e) {
            // Any failure ends the write silently, and the caller cannot tell whether the data was
            // saved.
            return;
        } finally {
            if(store != null) {
                closeStore(store);
            }

        }

    }

    private static void closeStore(RecordStore store) {
        // Each open call must be matched by a close, so close until the store reports it is closed.
        try {
            // The loop only ends when closeRecordStore throws, whether it reports not-open or
            // another store error.
            while(true) {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreException e) {
        }

    }

    public final byte[] readBytes(String storeName) {
        RecordStore store = null;
        RecordEnumeration enumeration = null;

        byte[] result;
        try {
            // Passing false means a missing store throws instead of being created, and that
            // exception yields null.
            store = RecordStore.openRecordStore(storeName, false);
            enumeration = store.enumerateRecords(null, null, false);
            // Takes the first enumerated record. An empty store throws here, which also yields
            // null.
            byte[] record = enumeration.nextRecord();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            String header = in.readUTF();
            // Sized to the bytes left after the header, so it covers the whole payload.
            result = new byte[in.available()];
            // A header mismatch returns null, and the finally block still closes the store and
            // destroys the enumeration.
            if(!header.equals(this.name)) {
                return null;
            }

            // The array-backed stream has all the bytes, so this single read fills the result.
            in.read(result);
            return result;
        } catch (RecordStoreNotFoundException e) {
            result = null;
        } catch (Exception e) {
            result = null;
        } finally {
            if(store != null) {
                closeStore(store);
            }

            if(enumeration != null) {
                enumeration.destroy();
            }
        }

        return result;
    }

    public final void removeKey(String storeName) {
        try {
            // Removes the whole store, not one record. Errors, including a store that does not
            // exist, are ignored.
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        }

    }
}
