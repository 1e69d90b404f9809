/*
 * Runs the client side of a login exchange as a small state machine driven by setState. State 7
 * sends the username and a fresh 16-byte client nonce. The server reply, handled by handleMessage,
 * gives a server nonce and a key; the method derives a 32-byte digest from the password and both
 * nonces, builds the two ciphers, and moves to state 4, which sends the password encrypted.
 * handleEvent then reads the outcome: success hands the ciphers and session id to the connection,
 * and either outcome notifies the connection's listener and returns to state 0. username and
 * password must be set before state 7, and handleMessage must run before state 4 or a successful
 * event.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class HandshakeSession extends AbstractEventHandler {
    /**
     * Only states 1, 2, 4, 7 and 8 trigger work in setState; every other value is just recorded.
     */
    private int state;
    private GameConnection context;
    public Callback listener;
    public String username;
    public String password;
    private byte[] clientNonce = new byte[16];
    private byte[] serverNonce = new byte[16];
    private byte[] sessionKey = new byte[16];
    private byte[] digest;
    private StreamCipher encoder;
    private StreamCipher decoder;
    /**
     * Set by handleEvent, then passed to the connection listener when the state becomes 1 or 2.
     */
    private int messageType;

    public HandshakeSession(GameConnection context, Callback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.state = 0;
    }

    public final void setState(int newState) {
        this.state = newState;
        switch(this.state) {
            case 1:
            case 2:
                // Success and failure share this path: the connection is marked as wanting a ping,
                // its activity time is stamped, its deadline is cleared, and the listener gets the
                // message type. The recursive call to state 0 then falls into default and returns.
                this.listener.clearScreen();
                GameConnection ctx = this.context;
                int type = this.messageType;
                ctx.pingRequested = true;
                ctx.lastActivity = System.currentTimeMillis();
                ctx.hasDeadline = false;
                ctx.listener.onToggleId(type);
                this.setState(0);
                return;
            case 3:
            case 5:
            default:
                return;
            case 4:
                // The deadline is cleared first. sendPassword then records state 5, and only
                // afterwards is the 30-second timeout armed.
                this.context.hasDeadline = false;
                this.listener.clearScreen();
                this.sendPassword();
                this.context.setTimeout(30000L);
                return;
            case 7:
                Random random = new Random(System.currentTimeMillis());
                for(int i = 0; i < this.clientNonce.length; ++i) {
                    // The cast keeps the low 8 bits of each random int.
                    this.clientNonce[i] = (byte)random.nextInt();
                }

                String user = this.username;
                byte[] nonce = this.clientNonce;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(stream);
                try {
                    // Layout is a short 0, the username in modified UTF-8, a short length (16) and
                    // the nonce bytes, sent on channel byte 1.
                    out.writeShort(0);
                    out.writeUTF(user);
                    out.writeShort(nonce.length);
                    out.write(nonce, 0, nonce.length);
                    this.connection.send((byte)1, stream.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // State 5 only records the value, so the session waits here until handleMessage
                // runs.
                this.setState(5);
                this.context.setTimeout(30000L);
                this.listener.clearScreen();
                return;
            case 8:
                // The connection's own state is set to 6 and this session goes back to 0.
                this.context.state = 6;
                this.setState(0);
                return;
        }
    }

    private void sendPassword() {
        // Each char is cast to a byte, so only its low 8 bits are encrypted. The encoder's state
        // advances with each byte, and the encoder exists only after handleMessage has run.
        int length = this.password.length();
        byte[] encrypted = new byte[length];

        for(int i = 0; i < length; ++i) {
            encrypted[i] = this.encoder.process((byte)this.password.charAt(i));
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            // Layout is a short 1, a short length and the encrypted bytes.
            out.writeShort(1);
            out.writeShort(encrypted.length);
            out.write(encrypted, 0, encrypted.length);
            this.connection.send((byte)1, stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.setState(5);
    }

    public final void handleMessage(DataInputStream in) throws IOException {
        // Reply layout is a short length and the server nonce bytes, then a short length and the
        // key bytes. A negative length makes the array creation throw, and the exception goes to
        // the caller.
        short nonceLength = in.readShort();
        this.serverNonce = new byte[nonceLength];

        int i;
        for(i = 0; i < this.serverNonce.length; ++i) {
            this.serverNonce[i] = in.readByte();
        }

        // i is reused here to hold the key length.
        i = in.readShort();
        this.sessionKey = new byte[i];

        int length;
        for(length = 0; length < this.sessionKey.length; ++length) {
            this.sessionKey[length] = in.readByte();
        }

        new Md5Hash();
        length = this.password.length();
        byte[] passwordBytes = new byte[length];
        byte[] passwordHash = new byte[16];
        // The first 16 bytes get HMAC-MD5 over the client nonce and the last 16 over the server
        // nonce, both keyed with the MD5 of the password bytes.
        this.digest = new byte[32];

        int j;
        for(j = 0; j < length; ++j) {
            passwordBytes[j] = (byte)this.password.charAt(j);
        }

        Md5Hash.md5Digest(passwordBytes, passwordHash, 0);
        Md5Hash.hmacMd5(passwordHash, this.clientNonce, this.digest, 0);
        Md5Hash.hmacMd5(passwordHash, this.serverNonce, this.digest, 16);
        // Both ciphers are built from the same digest and key and differ only in the boolean
        // passed first.
        this.encoder = new StreamCipher(true, this.digest, this.sessionKey);
        this.decoder = new StreamCipher(false, this.digest, this.sessionKey);
        this.setState(4);
    }

    public final void handleEvent(DataInputStream in) throws IOException {
        // Reads a one-byte type and a four-byte code. State 6 is recorded before dispatch, and
        // type 0 is the only value treated as success.
        this.messageType = in.readByte();
        int code = in.readInt();
        this.setState(6);
        switch(this.messageType) {
            case 0:
                GameConnection ctx = this.context;
                ctx.sessionId = code;
                // The decoder goes first and the encoder second, matching the order setCiphers
                // takes.
                this.context.setCiphers(this.decoder, this.encoder);
                this.setState(1);
                return;
            default:
                this.setState(2);
                return;
        }
    }
}
