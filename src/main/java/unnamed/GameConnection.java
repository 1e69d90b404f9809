/*
 * Drives one socket session for the game client: a thread running run() wakes about every 40 ms
 * and acts on state, where 1 idles, 2 opens the socket and sends the hello frame, 5 reads incoming
 * frames and enforces ping, idle and deadline timeouts, and 6 closes without a callback. Outgoing
 * frames go through send(byte, byte[]) under writeLock, optionally encrypted byte by byte.
 * Incoming frames are routed by dispatchPacket to the handler objects built in the constructor,
 * keyed by frame type and a two-byte subtype. disconnect tears everything down, returns state to 1
 * and reports any nonzero reason to listener.onSelectId.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

// Game network connection driver
public final class GameConnection implements Runnable {
    private SocketConnection connection;
    private DataInputStream input;
    /**
     * Socket writer; send fills it and then pushes its buffered bytes when buffered is set, and
     * disconnect discards them before closing.
     */
    private MessageWriter output;
    public Callback listener;
    /**
     * Both ciphers stay null until setCiphers, and disconnect clears them, so each new connection
     * starts in plaintext.
     */
    private StreamCipher inCipher;
    private StreamCipher outCipher;
    /**
     * Serializes frame writes in send with the flushes in flushQueue, which is not a synchronized
     * method.
     */
    private Object writeLock;
    public String connectString;
    /**
     * Milliseconds since the last incoming frame; run adds each loop's elapsed time, zeroes it on
     * a frame or in state 1, and drops the link once it exceeds timeoutMillis.
     */
    private long idleMillis;
    private long timeoutMillis;
    /**
     * Time of the last ping sent, set at thread start; the ping and pong checks in run measure
     * from it.
     */
    public long lastActivity;
    public long lastPingTime;
    private boolean keepAliveEnabled;
    public boolean pingRequested;
    /**
     * Set after a ping goes out; while pingRequested is clear, 30 s with this set ends the
     * connection with reason 3.
     */
    private boolean waitingPong;
    private Timer keepAliveTimer;
    private TimeoutTask keepAliveTask;
    /**
     * One-shot countdown armed by setTimeout; run subtracts elapsed time from deadlineRemaining in
     * state 5 and disconnects with reason 3 when it goes negative.
     */
    public boolean hasDeadline;
    private long deadlineRemaining;
    /**
     * Also passed to the MessageWriter constructor and, through keepAliveEnabled, turns the
     * keep-alive timer on.
     */
    private boolean encrypted;
    public Thread thread;
    public boolean running;
    public int state;
    /**
     * Traffic counters count three header bytes plus the payload for each frame; reset() zeroes
     * both.
     */
    private int bytesReceived;
    private int bytesSent;
    public int sessionId;
    private String userName;
    private String password;
    private String deviceId;
    private String channel;
    private String partner;
    private String locale;
    private int clientType;
    private String token;

    /**
     * Exactly one of authHandler and loginHandler is created, chosen by clientType in the
     * constructor; frame types 2 and 1 are routed to them respectively.
     */
    private SessionKeyHandler authHandler;
    public ControlPacketHandler messaging;
    public HandshakeSession loginHandler;
    /**
     * Frame types 3 and 6 go to timeHandler and connectHandler; type 5 goes to lobby and type 7 to
     * messaging.
     */
    private TimeSyncReader timeHandler;
    public SessionPacketHandler lobby;
    private ChatReader connectHandler;

    /**
     * Leaves the connection idle in state 1 with session id -1 and a 45 s idle timeout; keep-alive
     * is enabled exactly when encrypted is true.
     */
    public GameConnection(String userName, String password, String deviceId, String channel, String partner, String locale, int clientType, String token, Callback listener, boolean encrypted) {
        this.writeLock = new Object();
        this.state = 1;
        this.sessionId = -1;
        this.timeoutMillis = 45000L;
        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
        this.channel = channel;
        this.partner = partner;
        this.locale = locale;
        this.clientType = clientType;
        this.token = token;
        this.listener = listener;
        this.encrypted = encrypted;
        this.keepAliveEnabled = encrypted;
        // client types 233 and 264 log in with a session key
        if(this.clientType == 233 || this.clientType == 264) {
            this.authHandler = new SessionKeyHandler(this, this.listener);
        } else {
            this.loginHandler = new HandshakeSession(this, this.listener);
        }
        this.messaging = new ControlPacketHandler(this, this.listener);
        this.timeHandler = new TimeSyncReader(this);
        this.lobby = new SessionPacketHandler(this, this.listener);
        this.connectHandler = new ChatReader(this);
    }

    /**
     * Wraps whatever stream input holds at the time of the call, so it belongs after run has
     * opened the socket; output is not wrapped because send encrypts each byte itself.
     */
    public final void setCiphers(StreamCipher inCipher, StreamCipher outCipher) {
        this.inCipher = inCipher;
        this.outCipher = outCipher;
        this.input = new DataInputStream(new DecryptingInputStream(this.input, this.inCipher));
    }

    /**
     * In states 1, 2 and 6 there is no usable stream, so the frame is dropped and the link is
     * closed with reason 4. Otherwise a frame is a big-endian two-byte length counting the type
     * byte plus payload, then the type, then the payload: a 10-byte payload gives length 11,
     * written as 0x00 0x0B, and bytesSent grows by 13.
     */
    public final synchronized void send(byte type, byte[] payload) {
        switch(this.state) {
            case 1:
            case 2:
            case 6:
                this.disconnect(4);
                return;
            default:
                this.bytesSent += 3;
                this.bytesSent += payload.length;
                synchronized(this.writeLock) {
                    try {
                        // A payload of 65535 bytes or more makes length exceed 16 bits, and only
                        // its low 16 bits are written.
                        int length = payload.length + 1;
                        int i;
                        if(this.outCipher != null) {
                            this.output.writeByte(this.outCipher.encrypt((byte)(length >>> 8 & 255)));
                            this.output.writeByte(this.outCipher.encrypt((byte)(length & 255)));
                            this.output.writeByte(this.outCipher.encrypt(type));

                            for(i = 0; i < payload.length; ++i) {
                                this.output.writeByte(this.outCipher.encrypt(payload[i]));
                            }
                        } else {
                            this.output.writeByte((byte)(length >>> 8 & 255));
                            this.output.writeByte((byte)(length & 255));
                            this.output.writeByte(type);

                            for(i = 0; i < payload.length; ++i) {
                                this.output.writeByte(payload[i]);
                            }
                        }

                        MessageWriter writer;
                        // When buffered, the accumulated bytes go to the socket in one write and
                        // count is zeroed so they are not sent again.
                        if((writer = this.output).buffered) {
                            writer.out.write(writer.buffer, 0, writer.count);
                            writer.out.flush();
                            writer.count = 0;
                        } else {
                            writer.out.flush();
                        }
                    } catch (Exception e) {
                        this.disconnect(1);
                    }

                }
        }
    }

    public final void reset() {
        this.bytesReceived = 0;
        this.bytesSent = 0;
    }

    /**
     * Flushes the socket stream; send has already handed it every buffered frame.
     */
    public final void flushQueue() {
        synchronized(this.writeLock) {
            try {
                // output is null after disconnect, so flushing then does nothing.
                if(this.output != null) {
                    this.output.out.flush();
                }
            } catch (Exception e) {
                this.disconnect(1);
            }
        }
    }

    /**
     * Cancelling the Timer as well as the task stops its background thread; both exist only when
     * keep-alive is enabled.
     */
    private void cancelTimers() {
        if(this.keepAliveEnabled) {
            if(this.keepAliveTask != null) {
                this.keepAliveTask.cancel();
            }

            if(this.keepAliveTimer != null) {
                this.keepAliveTimer.cancel();
            }
        }

    }

    /**
     * Reason 1 marks I/O failure, 3 a timeout, 4 a call in the wrong state, 5 a security refusal
     * and 6 an unreachable address; 0 closes silently, as state 6 does. Close errors are ignored
     * so every resource is still released and state always returns to 1.
     */
    public final void disconnect(int reason) {
        this.hasDeadline = false;
        this.cancelTimers();
        if(this.input != null) {
            try {
                this.input.close();
            } catch (Exception e) {
            }
        }
        if(this.output != null) {
            try {
                MessageWriter writer;
                (writer = this.output).count = 0;
                writer.out.close();
            } catch (Exception e) {
            }
        }
        if(this.connection != null) {
            try {
                this.connection.close();
            } catch (Exception e) {
            }
        }
        this.input = null;
        this.output = null;
        this.connection = null;
        this.inCipher = null;
        this.outCipher = null;
        this.state = 1;
        if(reason != 0) {
            this.listener.onSelectId(reason);
        }
    }

    /**
     * Valid only in state 5 and relies on authHandler, which exists only for the session-key
     * client types. It fills a 16-byte client key from a time-seeded Random, keeping the low 8
     * bits of each nextInt, and sends it in a type-2 frame with subtype 0. For login "ab" the
     * payload is 2 + 4 + 2 + 16 = 24 bytes, frame length 25.
     */
    public final void login(String login, String hexKey) {
        if(this.state != 5) {
            this.disconnect(4);
        } else {
            SessionKeyHandler handler;
            (handler = this.authHandler).hexKey = hexKey;
            handler.clientKey = new byte[16];
            Random random = new Random(System.currentTimeMillis());

            for(int i = 0; i < handler.clientKey.length; ++i) {
                handler.clientKey[i] = (byte)random.nextInt();
            }

            // Arms a 30 s deadline through the handler's owner2, so a missing reply ends the
            // session.
            handler.owner2.setTimeout(30000L);

            byte[] clientKey = handler.clientKey;
            SingleReadPacketHandler packetHandler = handler;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);

            try {
                out.writeShort(0);
                out.writeUTF(login);
                out.writeShort(clientKey.length);
                out.write(clientKey, 0, clientKey.length);
                packetHandler.owner.send((byte)2, bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends a type-5 frame with subtype 4 and two int arrays, each preceded by a short count;
     * first {7} and an empty second give 2 + 2 + 4 + 2 = 10 payload bytes.
     */
    public final void sendSelection(int[] first, int[] second) {
        AbstractPacketHandler handler = this.lobby;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeShort(4);
            out.writeShort(first.length);

            int i;
            for(i = 0; i < first.length; ++i) {
                out.writeInt(first[i]);
            }

            out.writeShort(second.length);

            for(i = 0; i < second.length; ++i) {
                out.writeInt(second[i]);
            }

            handler.channel.send((byte)5, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Type-5 frame whose payload is only subtype 11, two bytes.
     */
    public final void requestUpdate() {
        AbstractPacketHandler handler = this.lobby;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeShort(11);
            handler.channel.send((byte)5, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Type-5 frame with subtype 9, a short length, then the raw bytes; three bytes of data give a
     * 7-byte payload.
     */
    public final void send(byte[] data) {
        AbstractPacketHandler handler = this.lobby;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeShort(9);
            out.writeShort(data.length);
            out.write(data, 0, data.length);
            handler.channel.send((byte)5, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any pending deadline; when the loop thread is not running nothing would count it
     * down, so the connection is closed with reason 1 instead. 30000 ms lasts roughly 750 loop
     * passes at 40 ms each.
     */
    public final void setTimeout(long millis) {
        if(!this.running) {
            this.disconnect(1);
        } else {
            this.deadlineRemaining = millis;
            this.hasDeadline = true;
        }
    }

    /**
     * Exits only when running is cleared or an exception escapes a state's own handling; timing
     * uses wall-clock differences between passes, so elapsed includes the 40 ms sleep and any time
     * spent reading.
     */
    public final void run() {
        this.running = true;
        long previous = System.currentTimeMillis();
        this.idleMillis = 0L;
        this.lastActivity = previous;

        try {
            while(this.running) {
                long now = System.currentTimeMillis();
                long elapsed = now - previous;
                previous = now;
                this.idleMillis += elapsed;
                switch(this.state) {
                    case 1:
                        this.idleMillis = 0L;
                        break;
                    case 2:
                        try {
                            // connectString must be set before state becomes 2; Connector.open
                            // uses it as the address.
                            this.connection = (SocketConnection) Connector.open(this.connectString);
                            this.input = this.connection.openDataInputStream();
                            this.output = new MessageWriter(this.connection.openDataOutputStream(), this.encrypted);
                            // State moves to 5 before the hello frame because send refuses states
                            // 1, 2 and 6.
                            this.state = 5;
                            this.waitingPong = false;
                            this.bytesReceived = 0;
                            this.cancelTimers();
                            if(this.keepAliveEnabled) {
                                this.keepAliveTimer = new Timer();
                                this.keepAliveTask = new TimeoutTask(this);
                                // Fires every 45 s starting 45 s after connecting; each incoming
                                // frame sets the task's fired flag.
                                this.keepAliveTimer.scheduleAtFixedRate(this.keepAliveTask, 45000L, 45000L);
                            }

                            String title = this.listener.buildTag();
                            SingleReadHandler handler = this.connectHandler;
                            // The platform property and the listener's tag joined by ';'; a null
                            // property appends the text "null".
                            String client = (new StringBuffer()).append(System.getProperty("microedition.platform")).append(';').append(title).toString();

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            DataOutputStream out = new DataOutputStream(bytes);

                            // Hello payload is subtype 0, the client string, then the credentials
                            // in this order, with clientType as an int before the token. A null
                            // field makes writeUTF throw NullPointerException, which the outer
                            // catch turns into disconnect(1).
                            try {
                                out.writeShort(0);
                                out.writeUTF(client);
                                out.writeUTF(this.userName);
                                out.writeUTF(this.channel);
                                out.writeUTF(this.password);
                                out.writeUTF(this.deviceId);
                                out.writeUTF(this.partner);
                                out.writeUTF(this.locale);
                                out.writeInt(this.clientType);
                                out.writeUTF(this.token);
                                handler.owner.send((byte)6, bytes.toByteArray());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The server has 30 s to answer the hello before the deadline drops
                            // the link with reason 3.
                            this.setTimeout(30000L);
                        } catch (SecurityException e) {
                            this.disconnect(5);
                        } catch (ConnectionNotFoundException e) {
                            this.disconnect(6);
                        } catch (Exception e) {
                            this.disconnect(1);
                        }
                        break;
                    case 5:
                        try {
                            // A requested ping waits until 20 s have passed since the previous
                            // one, then sends a type-3 frame with subtype 0 and the current time.
                            if(this.pingRequested) {
                                if(now - this.lastActivity > 20000L) {
                                    DualReadHandler timeReader = this.timeHandler;
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    DataOutputStream out = new DataOutputStream(bytes);

                                    try {
                                        out.writeShort(0);
                                        out.writeLong(now);
                                        timeReader.owner.send((byte)3, bytes.toByteArray());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    this.lastActivity = now;
                                    this.pingRequested = false;
                                    this.waitingPong = true;
                                }
                            } else if(this.waitingPong && now - this.lastActivity > 30000L) {
                                this.disconnect(3);
                            }

                            // state is checked again because a timeout above may have disconnected
                            // and nulled input; available() keeps the loop from blocking when no
                            // frame has started arriving.
                            if(this.state == 5 && this.input.available() > 0) {
                                this.idleMillis = 0L;
                                if(this.keepAliveEnabled && this.keepAliveTask != null) {
                                    this.keepAliveTask.fired = true;
                                }
                                // Header is length high, length low, type, flags; length counts
                                // type and flags, so the payload is length minus 2. Header 00 06
                                // 05 00 gives a 4-byte payload, and bytesReceived grows by 7.
                                byte lengthHigh = this.input.readByte();
                                byte lengthLow = this.input.readByte();
                                byte type = this.input.readByte();
                                byte flags = this.input.readByte();
                                int length = ((lengthHigh & 255) << 8 | lengthLow & 255) - 2;
                                if(flags == 0) {
                                    this.bytesReceived += 3;
                                    this.bytesReceived += length;
                                    this.dispatchPacket(type, flags, this.input, length);
                                } else {
                                    // a frame with flags is not dispatched, but its payload is read past
                                    for(int i = 0; i < length; ++i) {
                                        this.input.read();
                                    }
                                }
                            }

                            // The 45 s idle limit applies however the keep-alive is configured.
                            if(this.idleMillis > this.timeoutMillis) {
                                this.disconnect(3);
                            }

                            if(this.hasDeadline) {
                                this.deadlineRemaining -= elapsed;
                                if(this.deadlineRemaining < 0L) {
                                    this.hasDeadline = false;
                                    this.disconnect(3);
                                }
                            }
                        } catch (IOException e) {
                            this.disconnect(1);
                        }
                        break;
                    // Reason 0 closes without calling the listener.
                    case 6:
                        this.disconnect(0);
                        break;
                    default:
                        break;
                }

                try {
                    // One frame at most is read per 40 ms pass.
                    Thread.sleep(40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            this.disconnect(1);
            this.running = false;
        }

    }

    /**
     * Only called with flags 0. A handled frame is not skipped afterwards, so each handler must
     * read exactly the rest of its payload or the next header is read from leftover bytes.
     */
    private void dispatchPacket(byte type, byte flags, InputStream stream, int length) throws IOException {
        if(flags == 0) {
            int handled = 0;
            // bytes of the payload read before a frame turns out to be unhandled: the subtype
            int consumed = 2;
            switch(type) {
                case 1: {
                    AbstractEventHandler handler = this.loginHandler;
                    DataInputStream data;
                    switch((data = new DataInputStream(stream)).readShort()) {
                        case 2:
                            handler.handleMessage(data);
                            handled = 1;
                            break;
                        case 3:
                            handler.handleEvent(data);
                            handled = 1;
                            break;
                        default:
                            handled = 0;
                    }
                    break;
                }
                case 2: {
                    SingleReadPacketHandler handler = this.authHandler;
                    DataInputStream data;
                    switch((data = new DataInputStream(stream)).readShort()) {
                        case 3:
                            handler.readSingle(data);
                            handled = 1;
                            break;
                        default:
                            handled = 0;
                    }
                    break;
                }
                case 3: {
                    DualReadHandler handler = this.timeHandler;
                    DataInputStream data;
                    switch((data = new DataInputStream(stream)).readShort()) {
                        case 1:
                            handler.readStart(data);
                            handled = 1;
                            break;
                        case 2:
                            handler.readEnd(data);
                            handled = 1;
                            break;
                        default:
                            handled = 0;
                    }
                    break;
                }
                case 6: {
                    SingleReadHandler handler = this.connectHandler;
                    DataInputStream data;
                    switch((data = new DataInputStream(stream)).readShort()) {
                        case 1:
                            handler.readData(data);
                            handled = 1;
                            break;
                        default:
                            handled = 0;
                    }
                    break;
                }
                case 7: {
                    ControlPacketHandler handler = this.messaging;
                    DataInputStream data;
                    switch((data = new DataInputStream(stream)).readShort()) {
                        case 3:
                            handler.readHeader(data);
                            handled = 1;
                            break;
                        case 4:
                            handler.readBody(data);
                            handled = 1;
                            break;
                        case 5:
                            handler.readFooter(data);
                            handled = 1;
                            break;
                        default:
                            handled = 0;
                    }
                    break;
                }
                case 5: {
                    AbstractPacketHandler handler = this.lobby;
                    DataInputStream data;
                    switch((data = new DataInputStream(stream)).readShort()) {
                        case 3:
                            handler.handleFlag(data);
                            handled = 1;
                            break;
                        case 5:
                            handler.handleLevel(data);
                            handled = 1;
                            break;
                        case 6:
                            handler.handleLoad(data);
                            handled = 1;
                            break;
                        case 8:
                            handler.handleMode(data);
                            handled = 1;
                            break;
                        case 10:
                            handler.skipBytes(data);
                            handled = 1;
                            break;
                        case 12:
                            handler.handleSwitch(data);
                            handled = 1;
                            break;
                        case 14:
                            handler.handleState(data);
                            handled = 1;
                            break;
                        case 16:
                            handler.handleToggle(data);
                            handled = 1;
                            break;
                        case 18:
                            handler.handleData(data);
                            handled = 1;
                            break;
                        case 20:
                            handler.handleTeleport(data);
                            handled = 1;
                            break;
                        case 21:
                            // Subtypes 21 to 23 read nothing past the subtype.
                            handler.stopAll();
                            handled = 1;
                            break;
                        case 22:
                            handler.reset();
                            handled = 1;
                            break;
                        case 23:
                            handler.flush();
                            handled = 1;
                            break;
                        case 25:
                            handler.handleExtended(data);
                            handled = 1;
                            break;
                        default:
                            handled = 0;
                    }
                    break;
                }
                default:
                    consumed = 0;
                    break;
            }

            // unhandled packets are read and dropped
            if(handled == 0) {
                for(int i = consumed; i < length; ++i) {
                    stream.read();
                }
            }
        }

    }

}
