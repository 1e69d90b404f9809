package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageWriter {
	DataOutputStream output;
	byte buffer[] = new byte[4096];
	int length = 0;
	boolean buffered = true;
	
	public MessageWriter(DataOutputStream stream, boolean buffer) {
		output = stream;
		length = 0;
		buffered = buffer;
	}
	
	public final void writeByte(byte value) throws IOException {
		try{
			// In buffered mode bytes stay in the 4096 byte array; nothing here writes them to the
			// stream.
			if(buffered) {
				// store in the send buffer
				buffer[length] = value;
				++length;
			}
			else {
				// write directly to the stream
				output.writeByte(value);
            }
        }
		catch(ArrayIndexOutOfBoundsException ex) {
			// The 4097th buffered byte ends up here as an IOException with length still 4096.
			throw new IOException("MessageBuffer overflow " + length);
		}
    }
}
