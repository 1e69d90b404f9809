/*
 * An InputStream over one named entry inside a pack. The constructor reads an int version that
 * must be 1, an int entry count, and then for each entry a UTF name, a long offset and a long
 * length. The first entry whose name matches is used, and the stream skips forward to its data.
 * From then on, every read, skip and available call is limited to the entry's remaining length.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PakEntryStream extends InputStream {
    private DataInputStream stream;
    private long offset;
    private long remaining;
    
    public PakEntryStream(final InputStream source, final String entry) throws IOException {
        stream = new DataInputStream(source);
        int version = stream.readInt();
        if (version != 1) {
            throw new IOException("Invalid PAK version");
        }
        
        int entryCount = stream.readInt();
        int found = 0;
        for (int i = 0; i < entryCount; i++) {
            String entryName = stream.readUTF();
            long entryOffset = stream.readLong();
            long entryLength = stream.readLong();
            // The whole table is still read after a match, because the offsets count from the end
            // of the table.
            if (found == 0 && entryName.equals(entry)) {
                found = 1;
                offset = entryOffset;
                remaining = entryLength;
            }
        }
        if (found == 0) {
            throw new IOException(new StringBuffer().append("Entry '").append(entry).append("' not found in PAK file").toString());
        }
        // Skipping starts after the last table record, so offset 100 means the entry begins 100
        // bytes past the table.
        long toSkip = offset;
        while (toSkip > 0) {
            long skipped = stream.skip(toSkip);
            // If skip makes no progress, a single byte is read instead; at end of stream the loop
            // stops, leaving the stream at the end.
            if (skipped <= 0) {
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            toSkip -= skipped;
        }
    }
    
    @Override
    public final int read() throws IOException {
        // Once the entry's length is used up, -1 is returned even if the underlying stream has
        // more data.
        if (remaining == 0) {
            return -1;
        }
        remaining--;
        return stream.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
    	return read(buffer, 0, buffer.length);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
    	// A request for 0 bytes at the end is not treated as end of stream; it reads 0 bytes.
    	if (remaining == 0 && length > 0) {
            return -1;
        }
        // For example, with 10 bytes remaining and a request for 64, at most 10 are read.
        final int readLength = (int) Math.min(length, remaining);
	final int count = stream.read(buffer, offset, readLength);
	if (count != -1) {
	    remaining -= count;
	}
	return count;
    }

    @Override
    public final long skip(long length) throws IOException {
	// Skipping is capped at the remaining length so that it cannot run into the data after the
	// entry.
	final long skipLength = Math.min(length, remaining);
	final long skipped = stream.skip(skipLength);
	if (skipped > 0) {
	    remaining -= skipped;
	}
	return skipped;
    }
    
    @Override
    public final int available() throws IOException {
	// Reports the smaller of what the source has buffered and what is left in the entry.
	final long available = stream.available();
	if (available > remaining) {
	    return (int) remaining;
	} else {
	    return (int) available;
	}
    }
    
    @Override
    public final void close() throws IOException {
	// Closing the DataInputStream also closes the source stream passed to the constructor.
	stream.close();
    }

    @Override
    public final void mark(int readLimit) {
    }

    @Override
    public final void reset() throws IOException {
    	throw new IOException("Mark not supported");
    }

    @Override
    public final boolean markSupported() {
    	return false;
    }
}
