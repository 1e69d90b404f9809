/*
 * Subclasses implement one handler per incoming message type, and most read their body from a
 * DataInputStream; handlers 17, 28, 34 and 43 take no input. Outgoing frames are built in memory
 * with a DataOutputStream and passed whole to the shared connection's send. The two senders write
 * a short type code first (102 for a timed value, 113 for a ping), in the big-endian order
 * DataOutputStream always uses.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PacketHandler {
	/**
	 * Public and shared with subclasses; both senders write to it, so it must be set before either
	 * is called.
	 */
	public GameConnection connection;
	
	public PacketHandler(GameConnection connection) {
		this.connection = connection;
	}

	public abstract void handleMessage1(DataInputStream input) throws IOException;

	public abstract void handleMessage2(DataInputStream input) throws IOException;

	public abstract void handleMessage3(DataInputStream input) throws IOException;

	public abstract void handleMessage4(DataInputStream input) throws IOException;

	public abstract void handleMessage5(DataInputStream input) throws IOException;

	public abstract void handleMessage6(DataInputStream input) throws IOException;

	public abstract void handleMessage7(DataInputStream input) throws IOException;

	public abstract void handleMessage8(DataInputStream input) throws IOException;

	public abstract void handleMessage9(DataInputStream input) throws IOException;

	public abstract void handleMessage10(DataInputStream input) throws IOException;

	public abstract void handleMessage11(DataInputStream input) throws IOException;

	public abstract void handleMessage12(DataInputStream input) throws IOException;

	public abstract void handleMessage13(DataInputStream input) throws IOException;

	public abstract void handleMessage14(DataInputStream input) throws IOException;

	public abstract void handleMessage15(DataInputStream input) throws IOException;

	public abstract void handleMessage16(DataInputStream input) throws IOException;

	/**
	 * No stream is passed, so the caller delivers this message with no body to read.
	 */
	public abstract void handleMessage17();

	public abstract void handleMessage18(DataInputStream input) throws IOException;

	public abstract void handleMessage19(DataInputStream input) throws IOException;

	public abstract void handleMessage20(DataInputStream input) throws IOException;

	public abstract void handleMessage21(DataInputStream input) throws IOException;

	public abstract void handleMessage22(DataInputStream input) throws IOException;

	public abstract void handleMessage23(DataInputStream input) throws IOException;

	public abstract void handleMessage24(DataInputStream input) throws IOException;

	public abstract void handleMessage25(DataInputStream input) throws IOException;

	public abstract void handleMessage26(DataInputStream input) throws IOException;

	public abstract void handleMessage27(DataInputStream input) throws IOException;

	public abstract void handleMessage28();

	public abstract void handleMessage29(DataInputStream input) throws IOException;

	public abstract void handleMessage30(DataInputStream input) throws IOException;

	public abstract void handleMessage31(DataInputStream input) throws IOException;

	public abstract void handleMessage34();

	public abstract void handleMessage35(DataInputStream input) throws IOException;

	public abstract void handleMessage36(DataInputStream input) throws IOException;

	public abstract void handleMessage37(DataInputStream input) throws IOException;

	public abstract void handleMessage38(DataInputStream input) throws IOException;

	public abstract void handleMessage39(DataInputStream input) throws IOException;

	public abstract void handleMessage40(DataInputStream input) throws IOException;

	public abstract void handleMessage41(DataInputStream input) throws IOException;

	public abstract void handleMessage42(DataInputStream input) throws IOException;

	public abstract void handleMessage43();

	/**
	 * Frame layout: short 102, short code, long value, 12 bytes in total; for example, code 5 with
	 * value 1000 gives 00 66 00 05 followed by 1000 as eight bytes.
	 */
	public final void sendTimed(short code, long value) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(buffer);
		try {
			output.writeShort(102);
			output.writeShort(code);
			output.writeLong(value);
			// The whole frame goes to send as one array, and no length prefix is added here.
			this.connection.send(buffer.toByteArray());
		} catch (IOException e) {
			// An IOException inside the try is only printed and not rethrown, so callers get no
			// failure signal.
			e.printStackTrace();
		}
	}

	public final void sendPing() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(buffer);
		try {
			// The ping is a bare 2-byte frame carrying only the type code 113.
			output.writeShort(113);
			this.connection.send(buffer.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
