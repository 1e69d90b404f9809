/*
 * Decodes server messages from a DataInputStream into Event objects that go to the client canvas
 * through showMessage, and writes some values straight into the table and session state the canvas
 * returns. Each readSection method reads its own fixed or count-prefixed layout of big-endian
 * fields in order. Every field is read, even one whose value is then dropped, because the stream
 * is sequential and a skipped read would shift every later field. The large snapshot reader resets
 * and refills the table, then calls onTableUpdate before replaying any round event. The post
 * methods read nothing and only send a fixed event.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ServerPacketDecoder extends PacketHandler2 {
    /**
     * Canvas that every handler posts events to and reads table and session state from; it is set
     * once in the constructor.
     */
    private PokerGameCanvas client;

    /**
     * The connection is taken from the client and given to the superclass, so a null client throws
     * a NullPointerException before the field is assigned.
     */
    public ServerPacketDecoder(PokerGameCanvas client) {
        super(client.getConnection());
        this.client = client;
    }

    /**
     * Reads a type byte and a long amount; only type 0 acts, copying the amount into both
     * realMoney and playerMoney, so a 0 followed by 500 sets both to 500, while other types read
     * the long and drop it.
     */
    public final void readSection1(DataInputStream stream) throws IOException {
        var message = stream.readByte();
        var moneyAmount = stream.readLong();

        switch (message) {
            case 0:
                this.client.getGameState().realMoney = moneyAmount;
                this.client.getGameState().playerMoney = moneyAmount;
                break;
        }
    }

    /**
     * Reads two bytes and drops them, so that the next message starts at the right place.
     */
    public final void readSection2(DataInputStream stream) throws IOException {
        stream.readByte();
        stream.readByte();
    }

    /**
     * Reads two count-prefixed lists. In the first, each entry is a seat byte followed by two
     * action bytes, and each action becomes its own non-silent type 9 event for that seat; a count
     * of 2 reads 6 bytes and posts 4 events. In the second list each action byte becomes a type 9
     * event with seat -1. A negative or zero count skips its loop.
     */
    public final void readSection15(DataInputStream stream) throws IOException {
        var gameState = this.client.getTable();
        var betEvent = (Event)null;

        var sideBetCount = stream.readShort();
        for (int i = 0; i < sideBetCount; i++) {
            var playerSeat = stream.readByte();
            betEvent = Event.create(9);
            betEvent.action = stream.readByte();
            betEvent.seat = playerSeat;
            betEvent.silent = false;
            this.client.showMessage(betEvent);

            betEvent = Event.create(9);
            betEvent.action = stream.readByte();
            betEvent.seat = playerSeat;
            betEvent.silent = false;
            this.client.showMessage(betEvent);
        }

        var currentBetCount = stream.readShort();
        for (int i = 0; i < currentBetCount; i++) {
            betEvent = Event.create(9);
            betEvent.seat = -1;
            betEvent.action = stream.readByte();
            betEvent.silent = false;
            this.client.showMessage(betEvent);
        }

        // Unlike readSection3, the type 35 follow-up needs both a seated table and a non-empty
        // second list.
        if (gameState.isSeated() && currentBetCount > 0) {
            betEvent = Event.create(35);
            this.client.showMessage(betEvent);
        }
    }

    /**
     * The seat byte, the short selector and the long amount are all read before the switch, so the
     * stream stays aligned whichever branch runs. The selector is matched exactly against single
     * bit values, so a combined value such as 3 posts nothing. Selector 64 with amount 250 posts a
     * type 24 event with amount 250 for that seat.
     */
    public final void readSection24(DataInputStream stream) throws IOException {
        var betType = stream.readByte();
        var payoutData = stream.readShort();
        var result = stream.readLong();

        var betResult = (Event)null;
        switch (payoutData) {
            case 1:
                betResult = Event.create(17);
                betResult.seat = betType;
                this.client.showMessage(betResult);
                return;
            case 2:
                betResult = Event.create(16);
                betResult.seat = betType;
                this.client.showMessage(betResult);
                return;
            case 4:
                betResult = Event.create(15);
                // For selector 4 the amount is forced to -1, and the long read above is dropped.
                betResult.amount = -1L;
                betResult.seat = betType;
                this.client.showMessage(betResult);
                return;
            case 8:
                betResult = Event.create(8);
                betResult.amount = result;
                betResult.seat = betType;
                this.client.showMessage(betResult);
                return;
            case 16:
                betResult = Event.create(8);
                betResult.amount = result;
                betResult.seat = betType;
                this.client.showMessage(betResult);
                return;
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
                betResult = Event.create(24);
                betResult.amount = result;
                betResult.seat = betType;
                this.client.showMessage(betResult);
                break;
        }
    }

    /**
     * Skips one byte, posts a type 19 event carrying two longs, then reads an int and passes it to
     * setRoundTime after the event is posted.
     */
    public final void readSection12(DataInputStream stream) throws IOException {
        stream.readByte();
        var sideBetEvent = Event.create(19);
        sideBetEvent.amount = stream.readLong();
        sideBetEvent.extra = stream.readLong();
        // The timestamp comes from the local clock at decode time, not from the stream.
        sideBetEvent.timestamp = System.currentTimeMillis();
        this.client.showMessage(sideBetEvent);

        var timer = stream.readInt();
        this.client.setRoundTime(timer);
    }

    /**
     * Same layout as the case 2 replay in readSection6: three longs and a short flags value go
     * into a type 11 event, and a trailing int sets the round time.
     */
    public final void readSection11(DataInputStream stream) throws IOException {
        var betEvent = Event.create(11);
        betEvent.sessionId = stream.readLong();
        betEvent.limitLow = stream.readLong();
        betEvent.limitHigh = stream.readLong();
        betEvent.flags = stream.readShort();
        betEvent.timestamp = System.currentTimeMillis();
        this.client.showMessage(betEvent);

        var timer = stream.readInt();
        this.client.setRoundTime(timer);
    }

    /**
     * Posts the same event type as selectors 8 and 16 in readSection24, but this one also fills
     * extra; the boolean between seat and amount is read and dropped.
     */
    public final void readSection19(DataInputStream stream) throws IOException {
        var event = Event.create(8);
        event.seat = stream.readByte();
        stream.readBoolean();
        event.amount = stream.readLong();
        event.extra = stream.readLong();
        this.client.showMessage(event);
    }

    /**
     * Reads one byte and drops it.
     */
    public final void readSection18(DataInputStream stream) throws IOException {
        stream.readByte();
    }

    /**
     * Posts each count-prefixed action byte as a type 9 event with seat -1, then posts type 35
     * whenever the table is seated, even when the count is zero.
     */
    public final void readSection3(DataInputStream stream) throws IOException {
        var betEvent = (Event)null;
        var actionCount = stream.readShort();
        for (int i = 0; i < actionCount; i++) {
            betEvent = Event.create(9);
            betEvent.seat = -1;
            betEvent.action = stream.readByte();
            betEvent.silent = false;
            this.client.showMessage(betEvent);
        }

        if (this.client.getTable().isSeated()) {
            betEvent = Event.create(35);
            this.client.showMessage(betEvent);
        }
    }

    /**
     * The low ten bits of the short are a seat mask, and bits 10 to 15 are ignored. For each set
     * bit other than the current seat, two type 9 events with action -1 are posted. For example,
     * mask 5 with currentSeat 2 has bits 0 and 2 set, so seat 0 gets two events and seat 2 is
     * skipped.
     */
    public final void readSection36(DataInputStream stream) throws IOException {
        var betEvent = (Event)null;
        var gameState = this.client.getTable();
        var seatMask = stream.readShort();

        for (var bit = 0; bit < 10; bit++) {
            if ((1 << bit & seatMask) != 0 && (gameState.currentSeat != bit)) {
                betEvent = Event.create(9);
                betEvent.action = -1;
                betEvent.seat = bit;
                betEvent.silent = false;
                this.client.showMessage(betEvent);

                betEvent = Event.create(9);
                betEvent.action = -1;
                betEvent.seat = bit;
                betEvent.silent = false;
                this.client.showMessage(betEvent);
            }
        }
    }

    /**
     * Reads one seat byte into a type 5 event, the same shape as the trailing event in
     * readSection4.
     */
    public final void readSection9(DataInputStream stream) throws IOException {
        var playerEvent = Event.create(5);
        playerEvent.seat = stream.readByte();
        this.client.showMessage(playerEvent);
    }

    /**
     * Rebuilds the whole table from a snapshot. resetTableState runs before any field is read, so
     * values not covered below come from the reset and not from the previous table.
     */
    public final void readSection6(DataInputStream stream) throws IOException {
        var gameState = this.client.getTable();
        var sessionState = this.client.getGameState();

        gameState.resetTableState();
        gameState.playerName = stream.readUTF();

        // Read game mode
        var gameMode = stream.readByte();
        // Only mode values 0 to 2 are copied; any other byte leaves gameMode as it was after the
        // reset.
        switch (gameMode) {
            case 0:
                gameState.gameMode = 0;
                break;
            case 1:
                gameState.gameMode = 1;
                break;
            case 2:
                gameState.gameMode = 2;
                break;
        }

        stream.readByte();
        gameState.roundState = stream.readByte();
        gameState.handPhase = stream.readByte();
        gameState.pot = stream.readLong();
        gameState.currentBet = stream.readLong();
        gameState.chips = stream.readLong();
        gameState.bank = stream.readLong();
        gameState.timeBank = stream.readLong();
        gameState.tableTitle = stream.readUTF();

        // These values come before the seat and player lists in the stream, so they are held in
        // locals and used only after the table has been refilled.
        var seatAction1 = stream.readByte();
        var seatAction2 = stream.readByte();
        var extraAmount = stream.readByte();
        stream.readInt();
        var currentBet = stream.readInt();
        var sessionId = stream.readLong();
        var limitLow = stream.readLong();
        var limitHigh = stream.readLong();
        var flagsByte = stream.readShort();
        var betAmount = stream.readLong();
        var timeBankValue = stream.readLong();

        // Seats are cleared before the seat-action list is applied, so only seats in this snapshot
        // keep actions.
        gameState.clearSeats();

        // Read seat actions
        var seatActionCount = stream.readShort();
        // Each listed seat gets setSeatAction(seat, -1).
        for (int i = 0; i < seatActionCount; i++) {
            var actionSeat = stream.readByte();
            gameState.setSeatAction(actionSeat, -1);
        }

        // Read players data
        var playerCount = stream.readShort();
        // Each player record holds a seat byte, a long compared against the session's
        // lastActivityTime, a UTF name, chips, a bet and a flag byte.
        for (int i = 0; i < playerCount; i++) {
            var seat = stream.readByte();
            var lastActivity = stream.readLong();
            var playerName = stream.readUTF();
            var chips = stream.readLong();
            var betAmtPlayer = stream.readLong();
            // A flag byte of 0 gives true; any nonzero value gives false.
            var isDealer = stream.readByte() == 0;
            gameState.addPlayer(seat, new StringBuffer(playerName), chips, betAmtPlayer, isDealer);

            // The record whose long matches the session value becomes currentSeat and is
            // activated. Otherwise, in heads-up play, pendingSeat is overwritten by each
            // non-matching record, so the last one read wins.
            if (lastActivity == sessionState.lastActivityTime) {
                gameState.currentSeat = seat;
                gameState.activateSeat();
            } else if (sessionState.isHeadsUp()) {
                gameState.pendingSeat = seat;
            }
        }

        // When reconnecting, each of the two held seat actions is applied to currentSeat unless it
        // is 99. currentSeat is whatever the player loop set, or the reset value if no record
        // matched.
        if (sessionState.reconnecting) {
            if (seatAction1 != 99) {
                gameState.setSeatAction(seatAction1, gameState.currentSeat);
            }
            if (seatAction2 != 99) {
                gameState.setSeatAction(seatAction2, gameState.currentSeat);
            }
        } else {
            // When not reconnecting, the selection is cleared and seats are refreshed instead of
            // restoring actions.
            gameState.selectedSeat = -1;
            gameState.refreshSeats();
        }

        // onTableUpdate runs before the replayed round event, so handlers of that event see the
        // rebuilt table.
        this.client.onTableUpdate();

        // Value 1 replays what readSection12 would post, and value 2 replays what readSection11
        // would post. Both pass the int read into currentBet to setRoundTime. Any other value
        // posts nothing, and the held longs are dropped.
        switch (extraAmount) {
            case 1:
                var winEvent = Event.create(19);
                winEvent.amount = betAmount;
                winEvent.extra = timeBankValue;
                winEvent.timestamp = System.currentTimeMillis();
                this.client.showMessage(winEvent);
                this.client.setRoundTime(currentBet);
                break;
            case 2:
                var betEvent = Event.create(11);
                betEvent.sessionId = sessionId;
                betEvent.limitLow = limitLow;
                betEvent.limitHigh = limitHigh;
                betEvent.flags = flagsByte;
                betEvent.timestamp = System.currentTimeMillis();
                this.client.showMessage(betEvent);
                this.client.setRoundTime(currentBet);
                break;
        }
    }

    /**
     * Reads nothing from the stream; posts a type 32 event whose value field is also 32.
     */
    public final void postEvent32() {
        var event = Event.create(32);
        event.value = 32;
        this.client.showMessage(event);
    }

    /**
     * Reads a seat byte and a data byte, then skips three bytes. Each byte of the first
     * count-prefixed list becomes a type 9 event for that seat, and the second list is read only
     * to stay aligned. A final type 31 event carries the seat and the data byte as index. Counts 2
     * and 1 read 8 + 3 bytes in total.
     */
    public final void readSection21(DataInputStream stream) throws IOException {
        var playerActionEvent = (Event)null;
        var seatIndex = stream.readByte();
        var playerData = stream.readByte();
        stream.readByte();
        stream.readByte();
        stream.readByte();
        var listCount = stream.readShort();
        for (int i = 0; i < listCount; i++) {
            playerActionEvent = Event.create(9);
            playerActionEvent.action = stream.readByte();
            playerActionEvent.seat = seatIndex;
            playerActionEvent.silent = false;
            this.client.showMessage(playerActionEvent);
        }
        var betList = stream.readShort();
        for (int i = 0; i < betList; i++) {
            stream.readByte();
        }

        playerActionEvent = Event.create(31);
        playerActionEvent.seat = seatIndex;
        playerActionEvent.index = playerData;
        this.client.showMessage(playerActionEvent);
    }

    /**
     * Each entry is 10 bytes: a seat byte, a long amount and a boolean. Each entry becomes a type
     * 14 event with index fixed at -1.
     */
    public final void readSection25(DataInputStream stream) throws IOException {
        var betEvent = (Event)null;
        var betCount = stream.readShort();
        for (int i = 0; i < betCount; i++) {
            betEvent = Event.create(14);
            betEvent.seat = stream.readByte();
            betEvent.amount = stream.readLong();
            betEvent.enabled = stream.readBoolean();
            betEvent.index = -1;
            this.client.showMessage(betEvent);
        }
    }

    /**
     * Seat and action pairs are posted with silent set to true, unlike every other type 9 producer
     * here. A final seat byte becomes a type 5 event, as in readSection9.
     */
    public final void readSection4(DataInputStream stream) throws IOException {
        var betEvent = (Event)null;
        var actionCount = stream.readShort();
        for (int i = 0; i < actionCount; i++) {
            betEvent = Event.create(9);
            betEvent.seat = stream.readByte();
            betEvent.action = stream.readByte();
            betEvent.silent = true;
            this.client.showMessage(betEvent);
        }

        betEvent = Event.create(5);
        betEvent.seat = stream.readByte();
        this.client.showMessage(betEvent);
    }

    /**
     * The boolean is inverted: true gives subType 0 and false gives 1.
     */
    public final void readSection22(DataInputStream stream) throws IOException {
        var sessionState = Event.create(45);
        sessionState.subType = stream.readBoolean() ? (byte)0 : (byte)1;
        this.client.showMessage(sessionState);
    }

    /**
     * Reads a four-byte int and drops it.
     */
    public final void readSection33(DataInputStream stream) throws IOException {
        stream.readInt();
    }

    /**
     * readUTF reads a two-byte length followed by that many bytes of modified UTF-8, and the
     * result becomes the text of a type 6 event.
     */
    public final void readSection17(DataInputStream stream) throws IOException {
        var chatEvent = Event.create(6);
        chatEvent.text = stream.readUTF();
        this.client.showMessage(chatEvent);
    }

    /**
     * Wraps one seat byte in a type 44 event.
     */
    public final void readSection7(DataInputStream stream) throws IOException {
        var joinEvent = Event.create(44);
        var seat = stream.readByte();
        joinEvent.seat = seat;
        this.client.showMessage(joinEvent);
    }

    /**
     * Unlike most handlers, this one takes the timestamp from the stream. A final byte of 0 or 1
     * marks isPlaying as true, and any other value marks it false.
     */
    public final void readSection8(DataInputStream stream) throws IOException {
        var spectatorEvent = Event.create(20);
        spectatorEvent.seat = stream.readByte();
        spectatorEvent.tableId = stream.readLong();
        spectatorEvent.playerName = stream.readUTF();
        spectatorEvent.amount = stream.readLong();
        spectatorEvent.timestamp = stream.readLong();

        switch (stream.readByte()) {
            case 0:
            case 1:
                spectatorEvent.isPlaying = true;
                break;
            default:
                spectatorEvent.isPlaying = false;
                break;
        }
        this.client.showMessage(spectatorEvent);
    }

    /**
     * Wraps one seat byte in a type 34 event.
     */
    public final void readSection10(DataInputStream stream) throws IOException {
        var seatEvent = Event.create(34);
        seatEvent.seat = stream.readByte();
        this.client.showMessage(seatEvent);
    }

    /**
     * Reads nothing; posts a bare type 43 event.
     */
    public final void postEvent43() {
        var playerEvent = Event.create(43);
        this.client.showMessage(playerEvent);
    }

    /**
     * Wraps one byte in a type 13 event as its seat.
     */
    public final void readSection30(DataInputStream stream) throws IOException {
        var playerEvent = Event.create(13);
        var actionByte = stream.readByte();
        playerEvent.seat = actionByte;
        this.client.showMessage(playerEvent);
    }

    /**
     * Reads the seat, a status byte and an extra status byte; the third byte is always read
     * because neither branch returns early.
     */
    public final void readSection16(DataInputStream stream) throws IOException {
        var gameState = this.client.getTable();
        var seatPos = stream.readByte();
        var statusByte = stream.readByte();

        switch (statusByte) {
            case 0:
                // Skipped only for the current seat while it can still act
                if (seatPos != gameState.currentSeat || !gameState.canAct(gameState.currentSeat)) {
                    // For example, status 0 for seat 3, while seat 3 is current and canAct returns
                    // true, posts nothing.
                    var eventAwaiting = Event.create(4);
                    eventAwaiting.seat = seatPos;
                    this.client.showMessage(eventAwaiting);
                }
                break;
            case 2:
                // Posts type 23 when the seat is current and can act, or when it differs from
                // lastAction. Only a non-current or blocked seat that equals lastAction is
                // skipped.
                if ((seatPos == gameState.currentSeat && gameState.canAct(gameState.currentSeat))
                        || seatPos != gameState.lastAction) {
                    var eventBetInfo = Event.create(23);
                    eventBetInfo.seat = seatPos;
                    this.client.showMessage(eventBetInfo);
                }
                break;
        }

        var extraStatus = stream.readByte();
        switch (extraStatus) {
            case 0:
                // Only an extra status of 0 posts type 28; other values are read and ignored.
                var allInEvent = Event.create(28);
                allInEvent.seat = seatPos;
                this.client.showMessage(allInEvent);
                break;
        }
    }

    public final void readSection35(DataInputStream stream) throws IOException {
        var betEvent = (Event)null;
        // Both type 9 events use the table's current seat narrowed to a byte, and take only their
        // action bytes from the stream.
        var seat = (byte) this.client.getTable().currentSeat;
        betEvent = Event.create(9);
        betEvent.seat = seat;
        betEvent.action = stream.readByte();
        betEvent.silent = false;
        this.client.showMessage(betEvent);

        betEvent = Event.create(9);
        betEvent.seat = seat;
        betEvent.action = stream.readByte();
        betEvent.silent = false;
        this.client.showMessage(betEvent);
    }

    /**
     * Posts types 12 and 21 from two longs. The following seat byte and long are always read, but
     * type 33 is posted only for seat 0 or above, so -1 means no seat and its amount is dropped.
     */
    public final void readSection20(DataInputStream stream) throws IOException {
        var chipEvent = (Event)null;
        chipEvent = Event.create(12);
        chipEvent.amount = stream.readLong();
        this.client.showMessage(chipEvent);

        var chipConfigEvent = Event.create(21);
        chipConfigEvent.amount = stream.readLong();
        this.client.showMessage(chipConfigEvent);

        var amt2 = stream.readByte();
        var betAmt = stream.readLong();
        if (amt2 > -1) {
            var paidEvent = Event.create(33);
            paidEvent.seat = amt2;
            paidEvent.amount = betAmt;
            this.client.showMessage(paidEvent);
        }
    }

    /**
     * Reads a byte and a long and drops both.
     */
    public final void readSection29(DataInputStream stream) throws IOException {
        stream.readByte();
        stream.readLong();
    }

    /**
     * Reads one byte and drops it.
     */
    public final void readSection28(DataInputStream stream) throws IOException {
        stream.readByte();
    }

    /**
     * Reads a seat byte and a long amount into a type 25 event.
     */
    public final void readSection26(DataInputStream stream) throws IOException {
        var showdownEvent = Event.create(25);
        showdownEvent.seat = stream.readByte();
        showdownEvent.amount = stream.readLong();
        this.client.showMessage(showdownEvent);
    }

    /**
     * A byte of 0 gives subType 0; any other value gives 1.
     */
    public final void readSection23(DataInputStream stream) throws IOException {
        var authEvent = Event.create(2);
        var authSuccess = stream.readByte();

        switch (authSuccess) {
            case 0:
                authEvent.subType = 0;
                break;
            default:
                authEvent.subType = 1;
        }
        this.client.showMessage(authEvent);
    }

    /**
     * All five fields are read before the switch, so the stream advances the same way whatever the
     * leave type is.
     */
    public final void readSection5(DataInputStream stream) throws IOException {
        var gameState = this.client.getTable();
        var leaveType = stream.readByte();
        var rejoinData = stream.readByte();
        stream.readLong();
        var chipAmount = stream.readLong();
        var timeBankAmt = stream.readInt();

        var leaveEvent = Event.create(36);

        switch (leaveType) {
            // Type 0 writes the chip amount into the table, calls requestLeave, sets the round
            // time and fills seat and a local timestamp before the event is posted.
            case 0:
                gameState.chips = chipAmount;
                this.client.requestLeave();
                this.client.setRoundTime(timeBankAmt);
                leaveEvent.subType = 0;
                leaveEvent.seat = rejoinData;
                leaveEvent.timestamp = System.currentTimeMillis();
                break;
            default:
                // Any nonzero type posts subType 1 only; the chip amount, rejoin byte and time
                // value are dropped.
                leaveEvent.subType = 1;
                break;
        }
        this.client.showMessage(leaveEvent);
    }

    /**
     * Reads nothing; posts a bare type 39 event.
     */
    public final void postEvent39() {
        var playerEvent = Event.create(39);
        this.client.showMessage(playerEvent);
    }

    public final void readSection27(DataInputStream stream) throws IOException {
        stream.readByte();
    }

    /**
     * The byte is copied into subType without mapping.
     */
    public final void readSection31(DataInputStream stream) throws IOException {
        var betEvent = Event.create(1);
        betEvent.subType = stream.readByte();
        this.client.showMessage(betEvent);
    }

    /**
     * Byte 0 gives subType 0; every other value, including the ones listed, gives 1.
     */
    public final void readSection13(DataInputStream stream) throws IOException {
        var behavior = Event.create(38);
        switch (stream.readByte()) {
            case 0:
                behavior.subType = 0;
                break;
            case 1:
                behavior.subType = 1;
                break;
            case 2:
                behavior.subType = 1;
                break;
            case 3:
                behavior.subType = 1;
                break;
            default:
                behavior.subType = 1;
                break;
        }
        this.client.showMessage(behavior);
    }

    /**
     * Bytes 1 and 2 give 1 and byte 0 gives 0; any other value leaves subType as Event.create
     * returned it.
     */
    public final void readSection14(DataInputStream stream) throws IOException {
        var event14 = Event.create(37);
        switch (stream.readByte()) {
            case 0:
                event14.subType = 0;
                break;
            case 1:
                event14.subType = 1;
                break;
            case 2:
                event14.subType = 1;
                break;
        }
        this.client.showMessage(event14);
    }

    /**
     * subType starts at 1, and bytes 0 and 2 turn it to 0.
     */
    public final void readSection32(DataInputStream stream) throws IOException {
        var evt32 = Event.create(40);
        evt32.subType = 1;
        switch (stream.readByte()) {
            case 0:
                evt32.subType = 0;
                break;
            case 2:
                evt32.subType = 0;
                break;
        }
        this.client.showMessage(evt32);
    }

    /**
     * Reads one boolean and drops it.
     */
    public final void readSection34(DataInputStream stream) throws IOException {
        stream.readBoolean();
    }

    /**
     * Only bytes 0 and 1 set subType; other values leave it as created.
     */
    public final void readSection37(DataInputStream stream) throws IOException {
        var catalogEvent = Event.create(41);
        switch (stream.readByte()) {
            case 0:
                catalogEvent.subType = 0;
                break;
            case 1:
                catalogEvent.subType = 1;
                break;
        }
        this.client.showMessage(catalogEvent);
    }

    /**
     * Reads nothing; posts type 42 and then type 26, in that order.
     */
    public final void postEvents42And26() {
        var e42 = Event.create(42);
        this.client.showMessage(e42);

        var e26 = Event.create(26);
        this.client.showMessage(e26);
    }
}
