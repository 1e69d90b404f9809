package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Reads a saved username from a record store. The record "username" holds a modified-UTF string,
 * which is decoded from the record's bytes.
 */
public final class UsernameStore 
{
  public final RecordStorage store;

  public UsernameStore(final RecordStorage rs)
  {
    this.store = rs;
  }

  public final String getUsername()
  {
    String k = null;
    try {
      // A missing record gives null data, and the method then returns null.
      final byte[] data = store.readBytes("username");
      if (data != null) {        
        final DataInputStream s =
            new DataInputStream(
                new ByteArrayInputStream(data));
        // Any failure while reading or decoding is swallowed, so callers get null rather than an
        // exception.
        k = s.readUTF();
      }
    } catch (final Exception e) {
    }
    return k;
  }
}
