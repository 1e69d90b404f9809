/*
 * Accepts connections on a daemon thread and gives each Client its own thread. The Client reads
 * frames, decrypting byte by byte once a login has installed the decoder, and dispatches on type *
 * 100 + subtype. Until a login sets userId, only frames of types 1, 2, 3 and 6 are handled. On
 * login the encoder is set under the client's lock right after the login answer is sent, so that
 * answer goes out plain and later frames go out encrypted. Each Table runs its own daemon thread,
 * started at its first buy-in, that waits on the table until a user is seated and two seats hold
 * chips. Moves from client threads wake it with notifyAll. Each hand runs blinds, hole cards,
 * three streets and a payout with side pots, with hands scored by evaluate over all five-card
 * subsets of seven cards.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Md5Hash;
import unnamed.StreamCipher;

/**
 * Stand-in for the poker game server (a plain local server, not the real one) that lets the client
 * run on 127.0.0.1. It speaks the client's framing (client frames: u16 length, u8 type, payload;
 * server frames: u16 length, u8 type, u8 flags 0, payload), the hello and its version answer, the
 * nonce/HMAC-MD5 login (a wrong password is refused; all bytes then pass the StreamCipher) or the
 * hosted client's session-key login (any name the hosting platform signed in), pings both ways,
 * the lobby (balances and a rates table, the table list and its updates, join, leave, rejoin; a quick-seat
 * player is seated on joining), chat
 * (switched on when asked, lines echoed) and two no-limit tables where computer players and the
 * seated users play hands dealt from a shuffled deck: "Oak" with 6 seats and three computer players,
 * and the heads-up "Elm" with 2 seats and one.
 * Run: mvn -q test-compile && java -cp target/classes:target/test-classes stubs.PokerServer [port [user password]]
 */
public final class PokerServer implements Runnable {
    public static final int PORT = 17001;
    public static final long TABLE_ID = 501L, HEADS_UP_ID = 502L;
    static final long SMALL_BLIND = 100L, BIG_BLIND = 200L, MIN_BUY_IN = 4000L, MAX_BUY_IN = 20000L;

    private final ServerSocket server;
    private final Map<String, String> accounts = new HashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Table[] tables = {new Table(TABLE_ID, "Oak", new String[] {"Ann", null, "Bob", null, "Cid", null}),
            new Table(HEADS_UP_ID, "Elm", new String[] {"Dan", null})};
    private final Random random = new Random();
    private int nextUserId = 1001;
    /** Milliseconds a computer player thinks, a user may take for a move, and the pause between hands. */
    public volatile int botDelay = 700, turnTime = 30000, handPause = 3000;
    /** When set, every frame goes out in two writes 100 ms apart. */
    public volatile boolean splitFrames;
    /** Answers (3/3) the clients gave to the server's pings. */
    public volatile int pongs;

    public PokerServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public PokerServer start() {
        Thread thread = new Thread(this, "poker-stub");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Closes the sockets first: a write blocked on a client that reads no more then ends. */
    public void close() throws IOException {
        server.close();
        for (Client c : clients) c.close();
        for (Table t : tables) t.stop();
    }

    /** Sends a raw frame to every logged-in client (for tests of the framing). */
    public void inject(int type, int flags, byte[] payload) {
        for (Client c : clients) if (c.userId != 0) c.frame(type, flags, payload);
    }

    public void run() {
        try {
            while (true) {
                Client c = new Client(server.accept());
                clients.add(c);
                Thread thread = new Thread(c, "poker-stub-client");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    public static void main(String[] args) throws IOException {
        PokerServer stub = new PokerServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        stub.addAccount(args.length > 2 ? args[1] : "demo", args.length > 2 ? args[2] : "demo");
        System.out.println("poker stand-in on 127.0.0.1:" + stub.getPort());
        stub.run();
    }

    /** A payload under construction. */
    static final class Msg {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Msg b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Msg s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Msg i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Msg l(long v) { try { out.writeLong(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Msg z(boolean v) { try { out.writeBoolean(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Msg u(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Msg raw(byte[] v) { bytes.write(v, 0, v.length); return this; }
        byte[] get() { return bytes.toByteArray(); }
    }

    /** A game message (inside 5/10): s16 code, then the body. */
    static Msg game(int code) {
        return new Msg().s(code);
    }

    static byte[] lobbyRates() {
        // fields: play money, no limit, 6 seats, stake 200 cents, 10 seats, 2 seats; rows: 10, 6 and 2 seats (quick
        // seat asks for 5 seats first, which no row has: the client's lookup then gives row 0)
        return new Msg().s(6).i(1001).b(1).i(1004).b(1).i(1006).b(6).i(2005).i((int) BIG_BLIND).i(1006).b(10).i(1006).b(2)
                .s(3).b(4).b(0).b(1).b(4).b(3).b(4).b(0).b(1).b(2).b(3).b(4).b(0).b(1).b(5).b(3).get();
    }

    /** One connection. */
    final class Client implements Runnable {
        final Socket socket;
        final InputStream in;
        final OutputStream out;
        StreamCipher decoder, encoder, pendingDecoder, pendingEncoder;
        String user, password;
        int userId;
        long playMoney = 100000L;
        boolean seatOnJoin;
        /** The table whose list updates the client gets (none: null), and the table it joined last. */
        Table listed, table = tables[0];
        int seat = -1, chosenSeat = -1;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        int read() throws IOException {
            int b = in.read();
            if (b < 0) throw new EOFException();
            return decoder == null ? b : decoder.process((byte) b) & 255;
        }

        public void run() {
            try {
                while (true) {
                    int length = read() << 8 | read();
                    int type = read();
                    byte[] payload = new byte[length - 1];
                    for (int i = 0; i < payload.length; i++) payload[i] = (byte) read();
                    handle(type, new DataInputStream(new ByteArrayInputStream(payload)));
                }
            } catch (IOException e) {
                // gone
            } finally {
                table.leave(this);
                clients.remove(this);
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void send(int type, Msg m) {
            frame(type, 0, m.get());
        }

        void sendGame(Msg m) {
            byte[] g = m.get();
            send(5, new Msg().s(10).s(g.length).raw(g));
        }

        synchronized void frame(int type, int flags, byte[] payload) {
            byte[] f = new byte[payload.length + 4];
            f[0] = (byte) (payload.length + 2 >> 8);
            f[1] = (byte) (payload.length + 2);
            f[2] = (byte) type;
            f[3] = (byte) flags;
            System.arraycopy(payload, 0, f, 4, payload.length);
            if (encoder != null) for (int i = 0; i < f.length; i++) f[i] = encoder.encrypt(f[i]);
            try {
                if (splitFrames) {
                    out.write(f, 0, 3);
                    out.flush();
                    Thread.sleep(100);
                    out.write(f, 3, f.length - 3);
                } else {
                    out.write(f);
                }
                out.flush();
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        void handle(int type, DataInputStream d) throws IOException {
            int subtype = d.readShort();
            if (userId == 0 && type != 6 && type != 1 && type != 2 && type != 3) return;
            switch (type * 100 + subtype) {
            case 600: { // hello: tag, product, channel, client code, version, proxy and game protocol, operator, language
                String[] hello = new String[7];
                for (int i = 0; i < 7; i++) hello[i] = d.readUTF();
                d.readInt();
                d.readUTF();
                // game protocol 1 proceeds to the login; any other must update (kind 2)
                boolean current = "1".equals(hello[6]);
                send(6, new Msg().s(1).b(current ? 1 : 2).u(current ? "" : "protocol " + hello[6]).u(current ? "" : "This client is out of date.").u(""));
                break;
            }
            case 100: {
                user = d.readUTF();
                byte[] clientNonce = d.readNBytes(d.readShort());
                byte[] serverNonce = new byte[16], sessionKey = new byte[16];
                random.nextBytes(serverNonce);
                random.nextBytes(sessionKey);
                password = accounts.get(user);
                byte[] digest = digest(password != null ? password : Long.toString(random.nextLong()), clientNonce, serverNonce);
                pendingDecoder = new StreamCipher(true, digest, sessionKey);
                pendingEncoder = new StreamCipher(false, digest, sessionKey);
                send(1, new Msg().s(2).s(16).raw(serverNonce).s(16).raw(sessionKey));
                break;
            }
            case 101: {
                byte[] sent = d.readNBytes(d.readShort());
                boolean ok = pendingDecoder != null && password != null && sent.length == password.length();
                for (int i = 0; i < sent.length && ok; i++) ok = pendingDecoder.process(sent[i]) == (byte) password.charAt(i);
                if (!ok) {
                    send(1, new Msg().s(3).b(1).i(0));
                    break;
                }
                synchronized (PokerServer.this) {
                    userId = nextUserId++;
                }
                synchronized (this) {
                    send(1, new Msg().s(3).b(0).i(userId));
                    encoder = pendingEncoder;
                }
                decoder = pendingDecoder;
                send(3, new Msg().s(2).l(System.currentTimeMillis()));
                break;
            }
            case 200: { // session-key login of the hosted client: the hosting platform has signed the user in
                user = d.readUTF();
                d.readNBytes(d.readShort());
                if (user.length() == 0) {
                    send(2, new Msg().s(3).b(1).i(0));
                    break;
                }
                synchronized (PokerServer.this) {
                    userId = nextUserId++;
                }
                send(2, new Msg().s(3).b(0).i(userId));
                break;
            }
            case 300:
                send(3, new Msg().s(1).l(d.readLong()));
                break;
            case 303:
                d.readLong();
                pongs++;
                break;
            case 502: // back to the lobby after a table
                d.readUTF();
                send(5, new Msg().s(3).b(0));
                break;
            case 504: { // table list for the chosen rate rows
                Set<Integer> rows = new HashSet<>();
                for (int n = d.readShort(); n > 0; n--) rows.add(d.readInt());
                // rows 0 and 1 (10 and 6 seats) list "Oak", row 2 (2 seats) the heads-up table
                listed = rows.contains(2) ? tables[1] : rows.contains(0) || rows.contains(1) ? tables[0] : null;
                // a search for another seat count than Oak's 6 (quick seat, heads-up) leaves the seat to the
                // server: the client waits at the table to be seated (GameScreen2 state 4)
                seatOnJoin = !rows.contains(1);
                Msg m = new Msg().s(6).s(0);
                if (listed != null) {
                    m.s(1);
                    listed.listEntry(m);
                } else {
                    m.s(0);
                }
                send(5, m.s(0).s(0));
                break;
            }
            case 507: {
                long id = d.readLong();
                for (Table t : tables) if (t.id == id) table = t;
                table.join(this, id);
                break;
            }
            case 509:
                table.gameMessage(this, new DataInputStream(new ByteArrayInputStream(d.readNBytes(d.readShort()))));
                break;
            case 511: // leave the table and go on searching
                table.leave(this);
                send(5, new Msg().s(12).b(0));
                break;
            case 513: // leave the lobby once seated: no more list updates until the next 5/4
                listed = null;
                send(5, new Msg().s(14).b(0));
                break;
            case 519:
                table.leave(this);
                break;
            case 524: { // enter the lobby: balances and rates
                d.readUTF();
                byte[] rates = lobbyRates();
                send(5, new Msg().s(25).b(0).l(playMoney).l(0L).s(rates.length).raw(rates));
                break;
            }
            case 700:
            case 701: // chat room of the game: chat on
                d.readUTF();
                send(7, new Msg().s(3).b(0));
                break;
            case 702:
                table.chat(this, user + ": " + d.readUTF());
                break;
            default:
                break;
            }
        }
    }

    static byte[] digest(String password, byte[] clientNonce, byte[] serverNonce) {
        byte[] passwordBytes = new byte[password.length()], passwordHash = new byte[16], digest = new byte[32];
        for (int i = 0; i < passwordBytes.length; i++) passwordBytes[i] = (byte) password.charAt(i);
        Md5Hash.md5Digest(passwordBytes, passwordHash, 0);
        Md5Hash.hmacMd5(passwordHash, clientNonce, digest, 0);
        Md5Hash.hmacMd5(passwordHash, serverNonce, digest, 16);
        return digest;
    }

    /** Best 5 of the cards (card = suit * 13 + rank, rank 12 = ace): category << 20 | ranks. */
    static int evaluate(int[] cards) {
        int best = -1;
        for (int a = 0; a < cards.length; a++) {
            for (int b = a + 1; b < cards.length; b++) {
                int[] five = new int[5];
                int n = 0;
                for (int k = 0; k < cards.length && n < 5; k++) if (k != a && k != b) five[n++] = cards[k];
                best = Math.max(best, score5(five));
            }
        }
        return best;
    }

    static int score5(int[] c) {
        int[] count = new int[13];
        boolean flush = true;
        for (int card : c) {
            count[card % 13]++;
            flush &= card / 13 == c[0] / 13;
        }
        // ranks ordered by how often they occur, then by rank
        int[] order = new int[5];
        int n = 0;
        for (int times = 4; times > 0; times--) for (int r = 12; r >= 0; r--) if (count[r] == times) for (int k = 0; k < times; k++) order[n++] = r;
        boolean distinct = count[order[0]] == 1;
        int top = -1;
        if (distinct && order[0] - order[4] == 4) top = order[0];
        if (distinct && order[0] == 12 && order[1] == 3) top = 3;
        int category;
        if (top >= 0 && flush) category = top == 12 ? 9 : 8;
        else if (count[order[0]] == 4) category = 7;
        else if (count[order[0]] == 3 && count[order[3]] == 2) category = 6;
        else if (flush) category = 5;
        else if (top >= 0) category = 4;
        else if (count[order[0]] == 3) category = 3;
        else if (count[order[0]] == 2 && count[order[2]] == 2) category = 2;
        else if (count[order[0]] == 2) category = 1;
        else category = 0;
        int value = category;
        for (int k = 0; k < 5; k++) value = value << 4 | (top >= 0 ? top : order[k]);
        return value;
    }

    /** A table: its seats, with computer players where bots names one. */
    final class Table implements Runnable {
        final long id;
        final String name;
        final int seats;
        final String[] names;
        final long[] chips, bet, total;
        final boolean[] bot, in, allIn;
        final Client[] users;
        final List<Client> watchers = new ArrayList<>();
        final int[][] hole;
        final int[] board = new int[5];
        int boardCount, dealer = -1, hand, moveSeat = -1, moveAction;
        long currentBet, minRaise, moveAmount;
        boolean moved, playing;
        volatile boolean running = true;
        volatile Thread thread;

        Table(long id, String name, String[] bots) {
            this.id = id;
            this.name = name;
            seats = bots.length;
            names = new String[seats];
            chips = new long[seats];
            bet = new long[seats];
            total = new long[seats];
            bot = new boolean[seats];
            in = new boolean[seats];
            allIn = new boolean[seats];
            users = new Client[seats];
            hole = new int[seats][2];
            for (int s = 0; s < seats; s++) {
                if (bots[s] != null) {
                    bot[s] = true;
                    names[s] = bots[s];
                    chips[s] = MAX_BUY_IN;
                }
            }
        }

        void stop() {
            running = false;
            if (thread != null) thread.interrupt();
        }

        int players() {
            int n = 0;
            for (String name : names) if (name != null) n++;
            return n;
        }

        void listEntry(Msg m) {
            m.l(id).u(name).b(players()).l(0L).b(seats).s(0).l(BIG_BLIND);
        }

        void broadcast(Msg m) {
            for (Client c : watchers) c.sendGame(m);
        }

        void lobbyUpdate() {
            for (Client c : clients) {
                if (c.listed == this) c.send(5, new Msg().s(6).s(0).s(0).s(1).l(id).b(1).i(2001).b(players()).s(0));
            }
        }

        synchronized void join(Client c, long id) {
            if (id != this.id) {
                c.send(5, new Msg().s(8).b(1));
                return;
            }
            if (!watchers.contains(c)) watchers.add(c);
            c.send(5, new Msg().s(8).b(0));
            // name, limit (1 = no limit), dealer, big blind, buy-in range, chip unit, pot, no own cards, board
            long pot = 0L;
            for (long t : total) pot += t;
            Msg m = game(6).u(name).b(1).b(0).b(dealer).b(0).l(BIG_BLIND).l(MIN_BUY_IN).l(MAX_BUY_IN).l(100L).l(pot).u("NL 1/2")
                    .b(99).b(99).b(0).i(0).i(0).l(0L).l(0L).l(0L).s(0).l(0L).l(0L).s(playing ? boardCount : 0);
            for (int k = 0; playing && k < boardCount; k++) m.b(board[k]);
            m.s(players());
            for (int s = 0; s < seats; s++) {
                if (names[s] != null) m.b(s).l(bot[s] ? -1 - s : users[s].userId).u(names[s]).l(chips[s]).l(bet[s]).b(playing && !in[s] ? 1 : 0);
            }
            c.sendGame(m);
            for (int s = 0; c.seatOnJoin && c.seat < 0 && s < seats; s++) {
                if (names[s] == null) {
                    offerSeat(c, s, true);
                    break;
                }
            }
        }

        /** Code 5: seat s is the client's to buy in at (0), or not (1). */
        void offerSeat(Client c, int s, boolean free) {
            c.chosenSeat = free ? s : -1;
            c.sendGame(game(5).b(free ? 0 : 1).b(s).l(0L).l(Math.min(c.playMoney, MAX_BUY_IN)).i(turnTime));
        }

        synchronized void leave(Client c) {
            standUp(c);
            watchers.remove(c);
        }

        void standUp(Client c) {
            int s = c.seat;
            if (s < 0) return;
            if (playing && in[s]) {
                in[s] = false;
                broadcast(game(25).b(s).s(1).l(0L));
            }
            in[s] = false;
            c.playMoney += chips[s];
            users[s] = null;
            names[s] = null;
            chips[s] = 0L;
            c.seat = -1;
            broadcast(game(35).b(s));
            notifyAll();
            lobbyUpdate();
        }

        /** Stands the user up and tells it the leave is done (code 37, 0). */
        void leaveSeat(Client c) {
            if (c.seat < 0) return;
            standUp(c);
            c.sendGame(game(37).b(0));
        }

        synchronized void chat(Client c, String line) {
            if (!watchers.contains(c)) c.send(7, new Msg().s(5).u(line));
            for (Client w : watchers) w.send(7, new Msg().s(5).u(line));
        }

        synchronized void gameMessage(Client c, DataInputStream d) throws IOException {
            switch (d.readShort()) {
            case 108: { // take a seat
                int s = d.readByte();
                offerSeat(c, s, s >= 0 && s < seats && names[s] == null && c.seat < 0);
                break;
            }
            case 107:
            case 109: { // buy in
                long amount = Math.max(MIN_BUY_IN, Math.min(d.readLong(), Math.min(c.playMoney, MAX_BUY_IN)));
                int s = c.chosenSeat;
                if (s < 0 || names[s] != null || c.seat >= 0 || c.playMoney < amount) {
                    c.sendGame(game(36).b(1));
                    break;
                }
                c.playMoney -= amount;
                users[s] = c;
                names[s] = c.user;
                chips[s] = amount;
                c.seat = s;
                broadcast(game(8).b(s).l(c.userId).u(c.user).l(amount).l(0L).b(0));
                c.sendGame(game(36).b(0));
                lobbyUpdate();
                if (thread == null) {
                    thread = new Thread(this, "poker-stub-table");
                    thread.setDaemon(true);
                    thread.start();
                }
                notifyAll();
                break;
            }
            case 102: { // a move
                int action = d.readShort();
                long amount = d.readLong();
                if (c.seat >= 0 && c.seat == moveSeat && !moved) {
                    moveAction = action;
                    moveAmount = amount;
                    moved = true;
                    notifyAll();
                }
                break;
            }
            case 104: // stand up now (a hand in play is folded)
            case 115:
                leaveSeat(c);
                break;
            case 110: // leave the table: the lobby's 5/12 tells the client it may go on (table list, search, rejoin)
                leave(c);
                c.send(5, new Msg().s(12).b(0));
                break;
            default: // 100, 101, 103, 105, 113, 114: options, sit-out and readiness, nothing to answer
                break;
            }
        }

        public synchronized void run() {
            try {
                while (running) {
                    if (hasUser() && ready() >= 2) {
                        playHand();
                        pause(handPause);
                    } else {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }

        boolean hasUser() {
            for (Client u : users) if (u != null) return true;
            return false;
        }

        int ready() {
            int n = 0;
            for (int s = 0; s < seats; s++) {
                if (bot[s] && chips[s] == 0L) {
                    chips[s] = MAX_BUY_IN;
                    broadcast(game(27).b(s).l(chips[s]));
                }
                if (names[s] != null && chips[s] > 0L) n++;
            }
            return n;
        }

        void pause(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (running && ms > 0) {
                wait(ms);
                ms = end - System.currentTimeMillis();
            }
        }

        int next(int s) {
            for (int k = 1; k <= seats; k++) if (in[(s + k) % seats]) return (s + k) % seats;
            return s;
        }

        int count(boolean needChips) {
            int n = 0;
            for (int s = 0; s < seats; s++) if (in[s] && (!needChips || !allIn[s])) n++;
            return n;
        }

        void playHand() throws InterruptedException {
            hand++;
            playing = true;
            for (int s = 0; s < seats; s++) {
                in[s] = names[s] != null && chips[s] > 0L;
                allIn[s] = false;
                bet[s] = total[s] = 0L;
            }
            dealer = next(dealer < 0 ? seats - 1 : dealer);
            List<Integer> deck = new ArrayList<>();
            for (int card = 0; card < 52; card++) deck.add(card);
            java.util.Collections.shuffle(deck, random);
            broadcast(game(17));
            broadcast(game(18).u("Hand #" + hand));
            broadcast(game(9).b(dealer));
            int small = count(false) == 2 ? dealer : next(dealer), big = next(small);
            put(small, SMALL_BLIND, true);
            put(big, BIG_BLIND, true);
            currentBet = BIG_BLIND;
            minRaise = BIG_BLIND;
            int mask = 0;
            for (int s = 0; s < seats; s++) {
                if (in[s]) {
                    hole[s][0] = deck.remove(0);
                    hole[s][1] = deck.remove(0);
                    mask |= 1 << s;
                }
            }
            for (Client w : watchers) {
                if (w.seat >= 0 && in[w.seat]) w.sendGame(game(40).b(hole[w.seat][0]).b(hole[w.seat][1]));
                w.sendGame(game(41).s(mask));
            }
            boardCount = 0;
            bettingRound(next(big));
            for (int street = 3; street <= 5; street++) {
                if (count(false) < 2) break;
                collect();
                Msg cards = game(3).s(street - boardCount);
                while (boardCount < street) cards.b(board[boardCount++] = deck.remove(0));
                broadcast(cards);
                currentBet = 0L;
                minRaise = BIG_BLIND;
                if (count(true) > 1) bettingRound(next(dealer));
            }
            collect();
            payout();
            playing = false;
        }

        void put(int s, long amount, boolean blind) {
            long pay = Math.min(amount, chips[s]);
            chips[s] -= pay;
            bet[s] += pay;
            total[s] += pay;
            allIn[s] = chips[s] == 0L;
            if (blind) broadcast(game(20).b(s).z(true).l(pay).l(0L));
        }

        void bettingRound(int first) throws InterruptedException {
            boolean[] acted = new boolean[seats];
            for (int s = first; count(false) > 1; s = (s + 1) % seats) {
                boolean done = true;
                for (int k = 0; k < seats; k++) if (in[k] && !allIn[k] && (!acted[k] || bet[k] < currentBet)) done = false;
                if (done) return;
                if (in[s] && !allIn[s] && (!acted[s] || bet[s] < currentBet)) {
                    if (act(s)) Arrays.fill(acted, false);
                    acted[s] = true;
                }
            }
        }

        /** One move of seat s; true when it raised. */
        boolean act(int s) throws InterruptedException {
            long toCall = currentBet - bet[s];
            int action;
            long amount = 0L;
            broadcast(game(10).b(s));
            if (bot[s]) {
                pause(botDelay);
                int roll = random.nextInt(100);
                action = toCall == 0L ? (roll < 75 ? 2 : 8) : roll < 12 ? 1 : roll < 90 ? 4 : 16;
                amount = toCall + minRaise;
            } else {
                Client u = users[s];
                int options = 1;
                if (toCall < chips[s]) {
                    options += toCall + minRaise >= chips[s] ? (toCall == 0L ? 128 : 512) : (toCall == 0L ? 8 : 16);
                }
                options += toCall >= chips[s] ? 64 : toCall == 0L ? 2 : 4;
                u.sendGame(game(11).l(toCall).l(minRaise).l(chips[s] - toCall).s(options).i(turnTime));
                moveSeat = s;
                moved = false;
                long end = System.currentTimeMillis() + turnTime;
                while (!moved && users[s] == u && running && System.currentTimeMillis() < end) wait(Math.max(1L, end - System.currentTimeMillis()));
                moveSeat = -1;
                action = moved && users[s] == u ? moveAction : toCall == 0L ? 2 : 1;
                amount = moveAmount;
                if (!in[s]) return false;
            }
            if (action == 2 && toCall > 0L) action = 1;
            switch (action) {
            case 1:
                in[s] = false;
                broadcast(game(25).b(s).s(1).l(0L));
                return false;
            case 2:
                broadcast(game(25).b(s).s(2).l(0L));
                return false;
            case 4:
            case 64: {
                long before = bet[s];
                put(s, toCall, false);
                broadcast(game(25).b(s).s(allIn[s] ? 64 : 4).l(bet[s] - before));
                return false;
            }
            default: { // 8, 16, 128, 512: bet or raise by the chips put in
                long before = bet[s];
                put(s, Math.max(amount, toCall + minRaise), false);
                long raise = bet[s] - currentBet;
                if (raise <= 0L) {
                    broadcast(game(25).b(s).s(allIn[s] ? 64 : 4).l(bet[s] - before));
                    return false;
                }
                minRaise = Math.max(minRaise, raise);
                broadcast(game(25).b(s).s(allIn[s] ? 32 : currentBet == 0L ? 8 : 16).l(bet[s] - before));
                currentBet = bet[s];
                return true;
            }
            }
        }

        void collect() {
            long pot = 0L;
            for (int s = 0; s < seats; s++) {
                pot += total[s];
                bet[s] = 0L;
            }
            broadcast(game(21).l(pot).l(0L).b(-1).l(0L));
        }

        void payout() {
            int[] score = new int[seats];
            List<Integer> contenders = new ArrayList<>();
            for (int s = 0; s < seats; s++) if (in[s]) contenders.add(s);
            if (contenders.size() > 1) {
                for (int s : contenders) {
                    score[s] = evaluate(new int[] {hole[s][0], hole[s][1], board[0], board[1], board[2], board[3], board[4]});
                    broadcast(game(22).b(s).b((score[s] >> 20) + 2).b(0).b(0).b(0).s(2).b(hole[s][0]).b(hole[s][1]).s(0));
                }
            }
            long[] won = new long[seats];
            long paid = 0L;
            while (true) { // side pots, smallest stake first
                long level = Long.MAX_VALUE;
                for (int s : contenders) if (total[s] > paid) level = Math.min(level, total[s]);
                if (level == Long.MAX_VALUE) break;
                long slice = 0L;
                for (int s = 0; s < seats; s++) slice += Math.max(0L, Math.min(total[s], level) - paid);
                int best = -1;
                List<Integer> winners = new ArrayList<>();
                for (int s : contenders) {
                    if (total[s] < level) continue;
                    if (score[s] > best) winners.clear();
                    if (score[s] >= best) {
                        best = score[s];
                        winners.add(s);
                    }
                }
                for (int k = 0; k < winners.size(); k++) won[winners.get(k)] += slice / winners.size() + (k == 0 ? slice % winners.size() : 0);
                paid = level;
            }
            Msg m = game(26);
            int n = 0;
            for (long w : won) if (w > 0L) n++;
            m.s(n);
            for (int s = 0; s < seats; s++) {
                if (won[s] > 0L) {
                    chips[s] += won[s];
                    m.b(s).l(won[s]).z(false);
                }
            }
            broadcast(m);
            for (int s = 0; s < seats; s++) if (names[s] != null) broadcast(game(27).b(s).l(chips[s]));
        }
    }
}
