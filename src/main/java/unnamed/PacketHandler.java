package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base for packet callbacks: a subclass implements one handler per numbered packet plus the
 * lifecycle hooks. The final helpers build outgoing frames and hand them to the connection.
 */
public abstract class PacketHandler {
	public GameConnection connection;
	
	public PacketHandler(GameConnection connection) {
		this.connection = connection;
	}

	public abstract void onPacket1(DataInputStream input) throws IOException;

	public abstract void onPacket2(DataInputStream input) throws IOException;

	public abstract void onPacket3(DataInputStream input) throws IOException;

	public abstract void onPacket4(DataInputStream input) throws IOException;

	public abstract void onPacket5(DataInputStream input) throws IOException;

	public abstract void onPacket6(DataInputStream input) throws IOException;

	public abstract void onPacket7(DataInputStream input) throws IOException;

	public abstract void onPacket8(DataInputStream input) throws IOException;

	public abstract void onPacket9(DataInputStream input) throws IOException;

	public abstract void onPacket10(DataInputStream input) throws IOException;

	public abstract void onPacket11(DataInputStream input) throws IOException;

	public abstract void onPacket12(DataInputStream input) throws IOException;

	public abstract void onPacket13(DataInputStream input) throws IOException;

	public abstract void onPacket14(DataInputStream input) throws IOException;

	public abstract void onPacket15(DataInputStream input) throws IOException;

	public abstract void onPacket16(DataInputStream input) throws IOException;

	public abstract void onInit();

	public abstract void onPacket17(DataInputStream input) throws IOException;

	public abstract void onPacket18(DataInputStream input) throws IOException;

	public abstract void onPacket19(DataInputStream input) throws IOException;

	public abstract void onPacket20(DataInputStream input) throws IOException;

	public abstract void onPacket21(DataInputStream input) throws IOException;

	public abstract void onPacket22(DataInputStream input) throws IOException;

	public abstract void onPacket23(DataInputStream input) throws IOException;

	public abstract void onPacket24(DataInputStream input) throws IOException;

	public abstract void onPacket25(DataInputStream input) throws IOException;

	public abstract void onPacket26(DataInputStream input) throws IOException;

	public abstract void onStart();

	public abstract void onPacket27(DataInputStream input) throws IOException;

	public abstract void onPacket28(DataInputStream input) throws IOException;

	public abstract void onPacket29(DataInputStream input) throws IOException;

	public abstract void onStop();

	public abstract void onPacket30(DataInputStream input) throws IOException;

	public abstract void onPacket31(DataInputStream input) throws IOException;

	public abstract void onPacket32(DataInputStream input) throws IOException;

	public abstract void onPacket33(DataInputStream input) throws IOException;

	public abstract void onPacket34(DataInputStream input) throws IOException;

	public abstract void onPacket35(DataInputStream input) throws IOException;

	public abstract void onPacket36(DataInputStream input) throws IOException;

	public abstract void onPacket37(DataInputStream input) throws IOException;

	public abstract void onDispose();

	/**
	 * Writes a 12-byte big-endian frame: short 102, short code, long value. For example, code 5
	 * and value 1 give 00 66 00 05 00 00 00 00 00 00 00 01.
	 */
	public final void sendTimed(short code, long value) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(buffer);
		try {
			output.writeShort(102);
			output.writeShort(code);
			output.writeLong(value);
			// The whole frame goes to sendRaw as one array, and no length prefix is added here.
			this.connection.sendRaw(buffer.toByteArray());
		} catch (IOException e) {
			// A write or send failure is only printed, so the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * The ping frame is only the two-byte short 113.
	 */
	public final void sendPing() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(buffer);
		try {
			output.writeShort(113);
			this.connection.sendRaw(buffer.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
