/*
 * Runs a login handshake as a state machine: setState runs each state's entry action, and two
 * packet handlers move it forward. State 7 sends the username with a fresh client nonce. readEvent
 * then reads the server nonce and a MAC key, derives the session key and enters state 4, which
 * sends the encrypted password. readResult installs the ciphers on success and finishes through
 * state 1 or 2.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class AuthProtocol extends LegacyPacketHandler {
	private int state;
	private PokerConnection owner;
	public ScreenListener settings;
	public String username;
	public String password;
	private byte[] clientNonce;
	private byte[] serverNonce;
	private byte[] macKey;
	private byte[] sessionKey;
	private Cipher encoder;
	private Cipher decoder;
	/**
	 * Result byte from readResult, handed to the listener's setMode in states 1 and 2.
	 */
	private int pendingOp;

	public AuthProtocol(PokerConnection connection, ScreenListener settings) {
		super(connection);
		this.clientNonce = new byte[16];
		this.serverNonce = new byte[16];
		this.macKey = new byte[16];
		this.owner = connection;
		this.settings = settings;
		this.state = 0;
	}

	/**
	 * States 0, 3, 5 and 6 only record the value. Entry actions call setState again, so one call
	 * can pass through several states.
	 */
	public final void setState(int newState) {
		this.state = newState;
		switch (this.state) {
		// Both end the same way and reset to 0; after that nested call the code falls through to
		// the break.
		case 1:
		case 2:
			this.settings.clearItems();
			this.owner.pingPending = true;
			this.owner.lastActivity = System.currentTimeMillis();
			this.owner.timeoutActive = false;
			this.owner.listener.setMode(this.pendingOp);
			this.setState(0);
		case 3:
		case 5:
		case 6:
		default:
			break;
		case 4:
			this.owner.timeoutActive = false;
			this.settings.clearItems();
			this.sendCredentials();
			this.owner.setTimeout(30000L);
			break;
		case 7:
			// 16 bytes from a Random seeded with the current time, reused later in readEvent's key
			// derivation.
			Random random = new Random(System.currentTimeMillis());

			for (int i = 0; i < this.clientNonce.length; i++) {
				this.clientNonce[i] = (byte) random.nextInt();
			}

			String name = this.username;
			byte[] nonce = this.clientNonce;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);

			try {
				// Packet type 1, sub-code 0: the username as UTF, then a short nonce length and
				// the nonce bytes.
				out.writeShort(0);
				out.writeUTF(name);
				out.writeShort(nonce.length);
				out.write(nonce, 0, nonce.length);
				this.context.sendPacket((byte) 1, buf.toByteArray());
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			}

			this.setState(5);
			this.owner.setTimeout(30000L);
			this.settings.clearItems();
			break;
		case 8:
			this.owner.state = 6;
			this.setState(0);
		}

	}

	/**
	 * Each char is cut to its low byte and run through the encoder, so readEvent must have built
	 * the encoder first; the result is sent as packet type 1, sub-code 1.
	 */
	private void sendCredentials() {
		int length;
		byte[] encrypted = new byte[length = this.password.length()];

		for (int i = 0; i < length; i++) {
			encrypted[i] = this.encoder
					.process((byte) this.password.charAt(i));
		}

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);

		try {
			out.writeShort(1);
			out.writeShort(encrypted.length);
			out.write(encrypted, 0, encrypted.length);
			this.context.sendPacket((byte) 1, buf.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.setState(5);
	}

	/**
	 * Each field is a signed short length followed by its bytes; a length of 32768 or more reads
	 * as negative and the allocation throws.
	 */
	public final void readEvent(DataInputStream stream) throws IOException {
		this.serverNonce = new byte[stream.readShort()];

		for (int i = 0; i < this.serverNonce.length; i++) {
			this.serverNonce[i] = stream.readByte();
		}

		this.macKey = new byte[stream.readShort()];

		for (int i = 0; i < this.macKey.length; i++) {
			this.macKey[i] = stream.readByte();
		}

		new Md5Hmac();
		int length;
		byte[] passwordBytes = new byte[length = this.password.length()];
		byte[] passwordHash = new byte[16];
		this.sessionKey = new byte[32];

		for (int i = 0; i < length; i++) {
			passwordBytes[i] = (byte) this.password.charAt(i);
		}

		// sessionKey bytes 0 to 15 hold the keyed hash of the client nonce under the password
		// digest, and bytes 16 to 31 hold the same for the server nonce.
		Md5Hmac.digest(passwordBytes, passwordHash, 0);
		Md5Hmac.hmac(passwordHash, this.clientNonce, this.sessionKey, 0);
		Md5Hmac.hmac(passwordHash, this.serverNonce, this.sessionKey, 16);
		this.encoder = new Cipher(true, this.sessionKey, this.macKey);
		this.decoder = new Cipher(false, this.sessionKey, this.macKey);
		this.setState(4);
	}

	/**
	 * Only result 0 keeps the int as the connection's error code and installs the ciphers, decoder
	 * first, before state 1; any other result drops the int and enters state 2.
	 */
	public final void readResult(DataInputStream stream) throws IOException {
		this.pendingOp = stream.readByte();
		int value = stream.readInt();
		this.setState(6);
		switch (this.pendingOp) {
		case 0:
			this.owner.errorCode = value;
			this.owner.setCiphers(this.decoder, this.encoder);
			this.setState(1);
			break;
		default:
			this.setState(2);
		}

	}
}
