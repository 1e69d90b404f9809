package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageWriter {
	DataOutputStream out;
	byte buffer[] = new byte[4096];
	int count = 0;
	boolean buffered = true;
	
	public MessageWriter(DataOutputStream stream, boolean buffer) {
		out = stream;
		count = 0;
		buffered = buffer;
	}
	
	public final void writeByte(byte value) throws IOException {
		try{
			// In buffered mode bytes stay in the 4096 byte array; nothing here writes them to the
			// stream.
			if(buffered) {
				// store in the send buffer
				buffer[count] = value;
				++count;
			}
			else {
				// write directly to the stream
				out.writeByte(value);
            }
        }
		catch(ArrayIndexOutOfBoundsException ex) {
			// The 4097th buffered byte ends up here as an IOException with count still 4096.
			throw new IOException("MessageBuffer overflow " + count);
		}
    }
}
