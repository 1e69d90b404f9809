/*
 * Exposes one named entry of a PAK archive as a bounded stream. The constructor requires version
 * 1, reads the table of name, offset and length records, keeps the first match and skips forward
 * to the entry's data. After that, reads, skips and available are all capped by the bytes left in
 * the entry, so nothing past it is returned. close closes the underlying stream, and mark and
 * reset are unsupported.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PakInputStream extends InputStream
{
	private DataInputStream input;
	private long entryOffset;
	private long remaining;
	
	public PakInputStream(final InputStream inputStream, final String entryName) throws IOException {
		this.input = new DataInputStream(inputStream);
		if (this.input.readInt() != 1) {
			throw new IOException("Invalid PAK version");
		}
		final int entryCount = this.input.readInt();
		boolean found = false;
		// the whole table is read so the offset is relative to its end
		for (int n = 0; n < entryCount; ++n) {
			final String name = this.input.readUTF();
			final long offset = this.input.readLong();
			final long length = this.input.readLong();
			// Only the first entry with a given name counts; later duplicates are read past and
			// ignored.
			if (!found && name.equals(entryName)) {
				found = true;
				this.entryOffset = offset;
				this.remaining = length;
			}
		}
		if (!found) {
			throw new IOException(new StringBuffer().append("Entry '").append(entryName).append("' not found in PAK file").toString());
		}
		// The offset counts from the end of the table; skip may move less than asked, so it is
		// repeated until the whole offset is passed.
		long toSkip = this.entryOffset;
		while (toSkip > 0L) {
			final long skipped = this.input.skip(toSkip);
			if (skipped > 0L) {
				toSkip -= skipped;
			} else if (this.input.read() != -1) {
				--toSkip;
			} else {
				throw new IOException("Unexpected end of PAK file");
			}
		}
	}
	
	public final int read() throws IOException {
		if (this.remaining == 0L) {
			return -1;
		}
		--this.remaining;
		return this.input.read();
	}

	public final int read(final byte[] array) throws IOException {
		return this.read(array, 0, array.length);
	}
	
	public final int read(final byte[] array, final int off, final int len) throws IOException {
		// A zero-length request at the end of the entry returns 0 instead of -1, as the
		// InputStream contract requires.
		if (this.remaining == 0L && len > 0) {
			return -1;
		}
		// The min keeps the value within int range and the entry, e.g. len 4096 with 100 bytes
		// left asks for only 100.
		final int toRead = (int)Math.min(len, this.remaining);
		final int read = this.input.read(array, off, toRead);
		if (read != -1) {
			this.remaining -= read;
		}
		return read;
	}
	
	public final long skip(final long n) throws IOException {
		final long skipped = this.input.skip(Math.min(n, this.remaining));
		if (skipped > 0L) {
			this.remaining -= skipped;
		}
		return skipped;
	}
	
	public final int available() throws IOException {
		final long available = this.input.available();
		// available is clamped to the entry, e.g. 5000 buffered bytes with 300 left reports 300.
		if (available > this.remaining) {
			return (int)this.remaining;
		}
		return (int)available;
	}
	
	public final void close() throws IOException {
		this.input.close();
	}
	
	public final void mark(final int n) {
	}
	
	public final void reset() throws IOException {
		throw new IOException("Mark not supported");
	}
	
	public final boolean markSupported() {
		return false;
	}
}
