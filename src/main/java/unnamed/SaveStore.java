/*
 * Persists one byte array per named record store, prefixed with the signature string so that only
 * data saved under the same signature is read back. Failures in saving and deleting are swallowed,
 * and loading reports any failure as null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore {
	/**
	 * Must be set before saveRecord is called; when it is null, signature.length() throws inside
	 * the try and nothing is saved.
	 */
	public static String signature;

	/**
	 * Record layout is the signature written with writeUTF followed by the raw data. After a
	 * successful save the store holds only the new record.
	 */
	public static void saveRecord(String name, byte[] data) {
		RecordStore store = null;

		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream(
					data.length + signature.length());
			DataOutputStream os = new DataOutputStream(buf);
			os.writeUTF(signature);
			os.write(data);
			byte[] record = buf.toByteArray();
			store = RecordStore.openRecordStore(name, true);
			int newId = store.addRecord(record, 0, record.length);
			// Older records are removed only once the new one is stored.
			RecordEnumeration old = store.enumerateRecords(null, null, false);
			try {
				while (old.hasNextElement()) {
					int id = old.nextRecordId();
					if (id != newId) {
						store.deleteRecord(id);
					}
				}
			} finally {
				old.destroy();
			}
		} catch (Exception e) {
			return;
		} finally {
			if (store != null) {
				closeStore(store);
			}

		}

	}

	/**
	 * RMS counts opens and fully closes a store only after it has been closed as many times as it
	 * was opened, so this loops until the store reports that it is not open, or until another
	 * error occurs.
	 */
	private static void closeStore(RecordStore store) {
		try {
			while (true) {
				store.closeRecordStore();
			}
		} catch (RecordStoreNotOpenException e) {
			;
		} catch (RecordStoreException e) {
			;
		}
	}

	/**
	 * Returns the payload of the first enumerated record. It returns null when the store is
	 * missing, empty or unreadable, or when the record carries a different signature.
	 */
	public static byte[] loadRecord(String name) {
		RecordStore store = null;
		RecordEnumeration enumeration = null;

		try {
			byte[] buf = (enumeration = (store = RecordStore
					.openRecordStore(name, false)).enumerateRecords(null,
					null, false)).nextRecord();
			DataInputStream input = new DataInputStream(
					new ByteArrayInputStream(buf));
			String signature = input.readUTF();
			// The payload is everything after the signature.
			buf = new byte[input.available()];
			if (signature.equals(SaveStore.signature)) {
				input.read(buf);
				return buf;
			}
		} catch (RecordStoreNotFoundException e) {
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (store != null) {
				closeStore(store);
			}

			if (enumeration != null) {
				enumeration.destroy();
			}

		}

		return null;
	}

	/**
	 * Removes the whole store; a missing store or any other error is ignored.
	 */
	public static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			;
		}

	}
}
