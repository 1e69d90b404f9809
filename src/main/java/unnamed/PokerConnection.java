/*
 * Runs one client connection to a game server on its own thread. A polling loop drives a numeric
 * state: it opens a socket, sends the login packet, reads length-prefixed packets and passes each
 * to a protocol handler chosen by type and subtype. The handlers are built in the constructor and
 * given this connection. sendPacket frames outgoing packets under a lock and encrypts them once
 * ciphers are set. Timers kept in the loop track idle time, the ping interval and a one-shot
 * countdown, and each closes the connection with a reason code that is reported to the listener.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class PokerConnection implements Runnable
{
    public ScreenListener listener;
    private boolean running;
    /**
     * Drives run(): 1 does nothing, 2 opens the socket, 5 exchanges packets and 6 closes without
     * telling the listener; sendPacket refuses states 1, 2 and 6.
     */
    public int state;
    /**
     * Held around each framed write so the header and payload of one packet go out together.
     */
    private Object writeLock;
    private SocketConnection socket;
    private DataInputStream input;
    private ByteSink output;
    private boolean buffered;
    /**
     * Maximum milliseconds in state 5 without a received packet before the connection drops with
     * reason 3.
     */
    private long timeout;
    /**
     * Time of the last ping sent, or of loop start. The loop pings 20 s after it when pingPending
     * is set, and gives up 30 s after it while a pong is awaited.
     */
    public long lastActivity;
    public long sentTime;
    /**
     * Set from outside to ask for a ping; cleared only when the ping is actually sent.
     */
    public boolean pingPending;
    private boolean waitingPong;
    public String url;
    private Thread thread;
    private Cipher inCipher;
    private Cipher outCipher;
    /**
     * Framed byte counts including the header; incoming packets with nonzero flags are not
     * counted.
     */
    private int bytesReceived;
    private int bytesSent;
    public int errorCode;
    private String userId;
    private String authToken;
    private String deviceId;
    private String locale;
    private String clientVersion;
    private String appName;
    private int gameType;
    private String tableName;
    public LoginHandler authHandler;
    public ChatHandler chatHandler;
    public AuthProtocol lobbyHandler;
    private PingHandler timeSync;
    public ServerPacketHandler roomHandler;
    private NotificationHandler sessionHandler;
    /**
     * Milliseconds since the last received packet, built from measured loop deltas; reset in state
     * 1 and on each packet.
     */
    private long idleTime;
    public boolean timeoutActive;
    /**
     * One-shot countdown armed by setTimeout; when it falls below zero in state 5, the connection
     * drops with reason 3.
     */
    private long timeoutRemaining;

    public PokerConnection(String userId, String authToken, String deviceId, String locale, String clientVersion, String appName, int gameType, String tableName, ScreenListener listener, boolean reserved)
    {
        this.state = 1;
        this.writeLock = new Object();
        this.timeout = 45000L;
        this.errorCode = -1;
        this.userId = userId;
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.locale = locale;
        this.clientVersion = clientVersion;
        this.appName = appName;
        this.gameType = gameType;
        this.tableName = tableName;
        this.listener = listener;
        this.buffered = true;

        // Only game types 233 and 264 get a LoginHandler; all others get an AuthProtocol and the
        // other field stays null. login() and type 2 packets use authHandler, while type 1 packets
        // use lobbyHandler.
        if (this.gameType != 233 && this.gameType != 264)
        {
            this.lobbyHandler = new AuthProtocol(this, this.listener);
        }
        else
        {
            this.authHandler = new LoginHandler(this, this.listener);
        }

        this.chatHandler = new ChatHandler(this, this.listener);
        this.timeSync = new PingHandler(this);
        this.roomHandler = new ServerPacketHandler(this, this.listener);
        this.sessionHandler = new NotificationHandler(this);
    }

    /**
     * Starts the loop thread unless running is already true; running is set inside run() itself.
     */
    public final void start()
    {
        if (this.running)
        {
            return;
        }
        else
        {
            this.thread = new Thread(this);
            this.thread.start();
            return;
        }
    }

    /**
     * Wraps the current input so every byte read after this call, headers included, is decrypted;
     * sendPacket uses outCipher from the next packet on.
     */
    public final void setCiphers(Cipher inCipher, Cipher outCipher)
    {
        this.inCipher = inCipher;
        this.outCipher = outCipher;
        this.input = new DataInputStream(new DecryptingInputStream(this.input, this.inCipher));
    }

    /**
     * Writes one frame. A 10-byte payload gives length 11 and 13 bytes on the wire (0x00, 0x0B,
     * type, payload), which matches the 3 + 10 added to bytesSent. Any write failure closes the
     * connection with reason 1.
     */
    public final synchronized void sendPacket(byte type, byte[] payload)
    {
        switch (this.state)
        {
            // These states have no open output, so the packet is dropped and the connection reset
            // with reason 4.
            case 1:
            case 2:
            case 6:
                this.disconnect(4);
                return;

            default:
                // Counted before writing, so a packet whose write fails is still included.
                this.bytesSent += 3;
                this.bytesSent += payload.length;

                synchronized (this.writeLock)
                {
                    try
                    {
                        // Frame: 16-bit length (payload plus type byte), type byte, payload.
                        int length = payload.length + 1;
                        int i;

                        // Each byte, the header included, passes through encrypt singly in wire
                        // order.
                        if (this.outCipher != null)
                        {
                            this.output.writeByte(this.outCipher.encrypt((byte)(255 & length >>> 8)));
                            this.output.writeByte(this.outCipher.encrypt((byte)(255 & length)));
                            this.output.writeByte(this.outCipher.encrypt(type));

                            for (i = 0; i < payload.length; ++i)
                            {
                                this.output.writeByte(this.outCipher.encrypt(payload[i]));
                            }
                        }
                        else
                        {
                            this.output.writeByte((byte)(255 & length >>> 8));
                            this.output.writeByte((byte)(255 & length));
                            this.output.writeByte(type);

                            for (i = 0; i < payload.length; ++i)
                            {
                                this.output.writeByte(payload[i]);
                            }
                        }

                        this.output.flush();
                    }
                    catch (Exception e)
                    {
                        this.disconnect(1);
                    }

                    return;
                }
        }
    }

    /**
     * Closes input, output and socket separately and swallows each failure, so one bad close does
     * not stop the others. It then drops the streams and ciphers and returns to state 1. Reason 0
     * is silent; any other code goes to listener.removeEntry. The codes used here are 1 for I/O
     * failure, 3 for timeouts, 4 for a send while not connected, 5 for a security refusal and 6
     * for an unreachable target.
     */
    private void disconnect(int reason)
    {
        this.timeoutActive = false;

        try
        {
            if (this.input != null)
            {
                this.input.close();
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            if (this.output != null)
            {
                this.output.close();
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            if (this.socket != null)
            {
                this.socket.close();
            }
        }
        catch (Exception e)
        {
        }

        this.input = null;
        this.output = null;
        this.socket = null;
        // With the ciphers cleared, a new connection reads and writes plain bytes until setCiphers
        // is called again.
        this.inCipher = null;
        this.outCipher = null;
        this.state = 1;

        if (reason != 0)
        {
            this.listener.removeEntry(reason);
        }
    }

    /**
     * Credentials are passed on only in state 5; in any other state, state 6 makes the loop close
     * the connection without notifying the listener.
     */
    public final void login(String username, String password)
    {
        if (this.state != 5)
        {
            this.state = 6;
        }
        else
        {
            this.authHandler.authUsername(username, password);
        }
    }

    public final void sendChat(String message)
    {
        this.roomHandler.sendChat(message);
        // Each chat message replaces any remaining countdown with 30 s.
        this.setTimeout(30000L);
    }

    public final void sendBets(int[] first, int[] second)
    {
        this.roomHandler.sendBets(first, second);
    }

    public final void sendAction()
    {
        this.roomHandler.sendAction();
    }

    public final void sendRaw(byte[] data)
    {
        this.roomHandler.sendRawData(data);
    }

    /**
     * Replaces any running countdown; the loop subtracts measured elapsed time from it only in
     * state 5.
     */
    public final void setTimeout(long millis)
    {
        this.timeoutRemaining = millis;
        this.timeoutActive = true;
    }

    /**
     * Polls about every 40 ms until running is false, feeding the measured time between passes
     * into idleTime and the countdown. An exception not caught inside a state leaves the loop
     * after disconnect(1).
     */
    public final void run()
    {
        running = true;
        long previousTime = System.currentTimeMillis();
        idleTime = 0L;
        lastActivity = previousTime;

        try
        {
            while (running)
            {
                long now = System.currentTimeMillis();
                long elapsed = now - previousTime;
                idleTime += elapsed;

                switch (state)
                {
                    // Keeps idleTime at zero while idle, so a later connection starts a fresh idle
                    // window.
                    case 1:
                        idleTime = 0L;
                        break;

                    case 2:
                        try
                        {
                            // Connector.open blocks this thread until it succeeds or fails; the
                            // state becomes 5 only after both streams exist.
                            socket = (SocketConnection) Connector.open(url);
                            input = socket.openDataInputStream();
                            output = new ByteSink(socket.openDataOutputStream(), buffered);
                            state = 5;
                            waitingPong = false;
                            bytesReceived = 0;
                            // The login line joins the platform system property and the listener's
                            // title with ';'.
                            String title = listener.getTitle();
                            sessionHandler.sendLogin(
                                    System.getProperty("microedition.platform") + ';' + title,
                                    userId, locale, authToken, deviceId, clientVersion, appName, gameType, tableName);
                            // Arms a 30 s countdown right after the login packet; it fires with
                            // reason 3 unless cleared first.
                            setTimeout(30000L);
                        }
                        catch (SecurityException e)
                        {
                            // A refused connection permission maps to reason 5, an unreachable
                            // target or unsupported scheme to 6, and any other failure to 1.
                            disconnect(5);
                        }
                        catch (ConnectionNotFoundException e)
                        {
                            disconnect(6);
                        }
                        catch (Exception e)
                        {
                            disconnect(1);
                        }

                        break;

                    case 5:
                        try
                        {
                            if (pingPending)
                            {
                                long pingTime = now;

                                // A ping goes out only on request and at least 20 s after
                                // lastActivity; sending it restarts that clock and marks a pong as
                                // awaited.
                                if (pingTime - lastActivity > 20000L)
                                {
                                    timeSync.sendPingRequest(pingTime);
                                    lastActivity = now;
                                    pingPending = false;
                                    waitingPong = true;
                                }
                            }
                            else if (waitingPong && now - lastActivity > 30000L)
                            {
                                // If a pong is awaited and 30 s pass since the ping, the
                                // connection drops with reason 3.
                                disconnect(3);
                            }

                            // The state check skips reading when the line above just disconnected
                            // and input is null. available() keeps the loop from blocking while
                            // nothing is waiting, but once a header starts, the whole packet is
                            // read with blocking calls.
                            if (state == 5 && input.available() > 0)
                            {
                                idleTime = 0L;
                                // Header: two length bytes, packet type, flags byte.
                                byte lengthHigh = input.readByte();
                                byte lengthLow = input.readByte();
                                byte packetType = input.readByte();
                                byte packetFlags = input.readByte();
                                // The length counts type, flags and payload, so 2 is subtracted:
                                // bytes 0x00 0x0A give 10 - 2 = 8 payload bytes.
                                int payloadLength = ((lengthHigh & 255) << 8 | lengthLow & 255) - 2;

                                // Only flags 0 is dispatched and counted; any other flags value
                                // reads and discards the payload so the next header lines up.
                                if (packetFlags == 0)
                                {
                                    bytesReceived += 3;
                                    bytesReceived += payloadLength;
                                    dispatch(packetType, packetFlags, input, payloadLength);
                                }
                                else
                                {
                                    for (int i = 0; i < payloadLength; ++i)
                                    {
                                        input.readByte();
                                    }
                                }
                            }

                            // Drops with reason 3 once more than 45 s pass without a received
                            // packet.
                            if (idleTime > timeout)
                            {
                                disconnect(3);
                            }

                            if (timeoutActive)
                            {
                                // Counts down by the real time since the last pass, not by the
                                // nominal 40 ms sleep.
                                timeoutRemaining -= elapsed;

                                if (timeoutRemaining < 0L)
                                {
                                    timeoutActive = false;
                                    disconnect(3);
                                }
                            }
                        }
                        catch (IOException e)
                        {
                            disconnect(1);
                        }

                        break;

                    case 6:
                        // Closes with reason 0, so the listener is not told.
                        disconnect(0);
                }

                previousTime = now;

                try
                {
                    // Sets the poll rate only; timers use measured time, so a slow pass delays
                    // checks but does not skew them.
                    Thread.sleep(40L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            disconnect(1);
        }
    }

    /**
     * Reads a 2-byte subtype for each listed type and calls the matching handler. That handler
     * must consume the rest of the payload exactly, since the loop reads the next header right
     * after. Unmatched packets are skipped: for type 5, subtype 30 and length 8, the subtype takes
     * 2 bytes and the skip loop discards the other 6.
     */
    private void dispatch(byte type, byte flags, InputStream stream, int length) throws IOException
    {
        if (flags == 0)
        {
            boolean handled = false;
            int subtype;
            DataInputStream data;

            switch (type)
            {
                case 1:
                    data = new DataInputStream(stream);
                    subtype = data.readShort();

                    switch (subtype)
                    {
                        case 2:
                            lobbyHandler.onLogin(data);
                            handled = true;
                            break;

                        case 3:
                            lobbyHandler.onPlay(data);
                            handled = true;
                    }

                    break;

                case 2:
                    data = new DataInputStream(stream);
                    subtype = data.readShort();

                    switch (subtype)
                    {
                        case 3:
                            authHandler.onAuthResponse(data);
                            handled = true;
                    }

                    break;

                case 3:
                    data = new DataInputStream(stream);
                    subtype = data.readShort();

                    switch (subtype)
                    {
                        case 1:
                            timeSync.handleRequest(data);
                            handled = true;
                            break;

                        case 2:
                            timeSync.handleResponse(data);
                            handled = true;
                    }

                    break;

                case 5:
                    data = new DataInputStream(stream);
                    subtype = data.readShort();

                    switch (subtype)
                    {
                        case 3:
                            roomHandler.readFlagUpdate(data);
                            handled = true;
                            break;

                        case 5:
                            roomHandler.readModeChange(data);
                            handled = true;
                            break;

                        case 6:
                            roomHandler.readTableState(data);
                            handled = true;
                            break;

                        case 8:
                            roomHandler.readJoin(data);
                            handled = true;
                            break;

                        case 10:
                            roomHandler.readSkipBytes(data);
                            handled = true;
                            break;

                        case 12:
                            roomHandler.readCheckResult(data);
                            handled = true;
                            break;

                        case 14:
                            roomHandler.readSeatChange(data);
                            handled = true;
                            break;

                        case 16:
                            roomHandler.readDealerEvent(data);
                            handled = true;
                            break;

                        case 18:
                            roomHandler.readActionResult(data);
                            handled = true;
                            break;

                        case 20:
                            roomHandler.readPotUpdate(data);
                            handled = true;
                            break;

                        // Subtypes 21, 22 and 23 call handlers without the stream, so nothing past
                        // the subtype is read for them.
                        case 21:
                            roomHandler.onReset();
                            handled = true;
                            break;

                        case 22:
                            roomHandler.onTurnStart();
                            handled = true;
                            break;

                        case 23:
                            roomHandler.onTick();
                            handled = true;
                            break;

                        case 25:
                            roomHandler.readShowdown(data);
                            handled = true;
                    }

                    break;

                case 6:
                    data = new DataInputStream(stream);
                    subtype = data.readShort();

                    switch (subtype)
                    {
                        case 1:
                            sessionHandler.onEvent(data);
                            handled = true;
                    }

                    break;

                case 7:
                    data = new DataInputStream(stream);
                    subtype = data.readShort();

                    switch (subtype)
                    {
                        case 3:
                            chatHandler.onMessage(data);
                            handled = true;
                            break;

                        case 4:
                            chatHandler.onChatMessage(data);
                            handled = true;
                            break;

                        case 5:
                            chatHandler.onChatList(data);
                            handled = true;
                    }
            }

            // Skip the payload of packets no handler consumed.
            if (!handled)
            {
                // Types with a case above have already consumed their 2 subtype bytes.
                for (int i = (type >= 1 && type <= 7 && type != 4) ? 2 : 0; i < length; ++i)
                {
                    stream.read();
                }
            }
        }
    }
}
