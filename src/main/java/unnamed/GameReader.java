package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Decodes table messages from the server stream into Packet events queued on the game screen. Each
 * read method must consume exactly the bytes of its message, even fields it ignores, or every
 * later read on the stream is misaligned.
 */
public final class GameReader extends BaseHandler {

    private PokerGameScreen game;

    public GameReader(PokerGameScreen game_) {
        super(game_.getServerConnection());
        game = game_;
    }

    public final void readIndexEvent(DataInputStream reader)
            throws IOException {
        Packet event = Packet.create(1);
        event.intValue = reader.readByte();
        game.enqueue(event);
    }

    public final void readFlagList(DataInputStream din)
            throws IOException {
        Packet pkt = null;
        // A zero or negative count enqueues nothing and reads no further entries.
        short count = din.readShort();
        for (int i = 0; i < count; ++i) {
            pkt = Packet.create(14);
            pkt.code = din.readByte();
            pkt.value = din.readLong();
            pkt.flag3 = din.readBoolean();
            // A param2 of -1 is set on every entry of this list.
            pkt.param2 = -1;
            game.enqueue(pkt);
        }
    }

    public final void readResetPair(DataInputStream dataIn) throws IOException {
        // Both packets are attributed to the local player's seat; the stream itself carries only
        // the two values.
        byte slot = (byte)game.getCurrentGame().mySeat;

        Packet pkt = null;
        pkt = Packet.create(9);
        pkt.code = slot;
        pkt.param = dataIn.readByte();
        pkt.flag = false;
        game.enqueue(pkt);

        pkt = Packet.create(9);
        pkt.code = slot;
        pkt.param = dataIn.readByte();
        pkt.flag = false;
        game.enqueue(pkt);
    }

    public final void readPairs(DataInputStream dInput)
            throws IOException {
        Packet packet = null;
        short count = dInput.readShort();
        for (int idx = 0; idx < count; ++idx) {
            packet = Packet.create(9);
            packet.code = dInput.readByte();
            packet.param = dInput.readByte();
            // Unlike the other type-9 producers here, these entries set flag to true.
            packet.flag = true;
            game.enqueue(packet);
        }
        // The trailing byte after the pair list always produces one type-5 event, even when the
        // list is empty.
        packet = Packet.create(5);
        packet.code = dInput.readByte();
        game.enqueue(packet);
    }

    public final void readSpriteEvent(DataInputStream stream)
            throws IOException {
        Packet evt = Packet.create(20);
        evt.code = stream.readByte();
        evt.id = stream.readLong();
        evt.text2 = stream.readUTF();

        evt.value = stream.readLong();
        evt.timestamp = stream.readLong();

        // Wire values 0 and 1 map to true; every other value maps to false.
        switch (stream.readByte()) {
            default:
                evt.flag2 = false;
                break;
            case 0:
            case 1:
                evt.flag2 = true;
                break;
        }
        game.enqueue(evt);
    }

    public final void sendReset() {
        Packet pkt = Packet.create(32);
        // The numeric field repeats the packet type, 32.
        pkt.numeric = 32;
        game.enqueue(pkt);
    }

    public final void readStats(DataInputStream inputStream) throws IOException {
        // All four fields are read before anything is enqueued, and the clock offset int trails
        // the packet. Reading it first would shift every field.
        Packet packet = Packet.create(11);
        long firstf = inputStream.readLong();
        long second = inputStream.readLong();
        long thirdf = inputStream.readLong();
        short item = inputStream.readShort();
        packet.first = firstf;
        packet.second = second;
        packet.third = thirdf;
        packet.count = item;
        // Local receipt time, so consumers can measure elapsed time against the server-supplied
        // values.
        packet.timestamp = System.currentTimeMillis();
        game.enqueue(packet);
        game.setClockOffset(inputStream.readInt());
    }

    public final void readSpeedEvent(DataInputStream dis)
            throws IOException {
        Packet pkt = Packet.create(38);
        // Only a wire value of 0 yields intValue 0. Every other value, listed or not, yields 1.
        switch (dis.readByte()) {
            default:
                pkt.intValue = 1;
                break;
            case 0:
                pkt.intValue = 0;
                break;
            case 1:
                pkt.intValue = 1;
                break;
            case 3:
                pkt.intValue = 1;
                break;
            case 2:
                pkt.intValue = 1;
                break;
        }
        game.enqueue(pkt);
    }

    public final void sendPair() {
        Packet req = Packet.create(42);
        game.enqueue(req);
        req = Packet.create(26);
        game.enqueue(req);
    }

    public final void readModeEvent(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.create(44);
        evt.code = inputStream.readByte();
        game.enqueue(evt);
    }

    public final void readBitmask(DataInputStream stream)
            throws IOException {
        Packet pkt = null;
        GameState state = game.getCurrentGame();
        short mask = stream.readShort();

        // Only the low 10 bits of the mask are examined, so seats 0 to 9. For example, a mask of
        // 0x0005 selects seats 0 and 2.
        for (int bit = 0; bit < 10; ++bit) {
            if ((1 << bit & mask) == 0) {
                continue;
            }
            // The local player's seat is skipped even when its bit is set.
            if (state.mySeat == bit) {
                continue;
            }
            // Two identical events with param -1 are queued per selected seat, matching the
            // two-value form that readResetPair sends for the own seat.
            pkt = Packet.create(9);
            pkt.code = (byte) bit;
            pkt.param = -1;
            pkt.flag = false;
            game.enqueue(pkt);

            pkt = Packet.create(9);
            pkt.code = (byte) bit;
            pkt.param = -1;
            pkt.flag = false;
            game.enqueue(pkt);
        }
    }

    public final void sendClear() {
        Packet req = Packet.create(43);
        game.enqueue(req);
    }

    public final void readTimeStamp(DataInputStream input) throws IOException {
        // The leading byte is consumed only to keep the stream aligned.
        input.readByte();
        Packet pkt = Packet.create(19);

        pkt.value = input.readLong();
        pkt.extra = input.readLong();
        pkt.timestamp = System.currentTimeMillis();
        game.enqueue(pkt);
        game.setClockOffset(input.readInt());
    }

    public final void readLevelInfo(DataInputStream in) throws IOException {
        GameState state = game.getCurrentGame();
        SessionState session = game.getSession();
        long valueA = 0;
        long valueB = 0;
        // The state is cleared before any field is read, so a read failure part-way leaves a
        // reset, partly filled state.
        state.reset();
        state.tableName = in.readUTF();

        // For an unknown value seatMode keeps whatever reset() left.
        switch (in.readByte()) {
            default:
                break;
            case 0:
                state.seatMode = 0;
                break;
            case 1:
                state.seatMode = 1;
                break;
            case 2:
                state.seatMode = 2;
                break;
        }
        // Unused fields here and below are still read, in wire order, so later fields line up. The
        // stage, deadline and clock values are held back until the seats are rebuilt.
        in.readByte();
        state.dealer = in.readByte();
        state.blindLevel = in.readByte();
        state.stackSize = in.readLong();
        state.minBet = in.readLong();
        state.lastAmount = in.readLong();
        state.maxAmount = in.readLong();
        state.potSize = in.readLong();
        String title = in.readUTF();
        state.tableTitle = title;
        byte activePlayer = in.readByte();
        byte dealerSeat = in.readByte();
        byte mode = in.readByte();
        in.readInt();
        int lastClockOffset = in.readInt();
        long quantity = in.readLong();
        long actionDeadline = in.readLong();
        long timestamp3 = in.readLong();
        short roundStage = in.readShort();
        long buttonDeadline = in.readLong();
        long timeStamp5 = in.readLong();
        state.clearSeats();
        short seatCount = in.readShort();

        // Each listed seat is marked with -1 before players fill them.
        for (int slot = 0; slot < seatCount; ++slot) {
            byte entry = in.readByte();
            state.updateSeat(entry, -1);
        }

        short playerCount = in.readShort();
        for (int idx = 0; idx < playerCount; ++idx) {
            byte seat = in.readByte();
            valueA = in.readLong();
            String seatName = in.readUTF();
            valueB = in.readLong();
            long timestamp6 = in.readLong();
            byte statusFlag = in.readByte();
            boolean isActive = false;
            if (statusFlag == 0) {
                isActive = true;
            }
            // A player whose first long equals the session timestamp is the local player.
            // Otherwise, in heads-up mode, the seat is remembered as pending; the last such player
            // wins.
            if (valueA == session.timestamp) {
                state.mySeat = seat;
                state.onMySeatAssigned();
            } else if (session.isHeadsUp()) {
                state.pendingSeat = seat;
            }

            state.updatePlayer(seat, seatName, valueB, timestamp6, isActive);
        }

        if (session.reconnecting) {
            // A value of 99 means no seat was sent. Only on reconnect are the active and dealer
            // seats restored; a fresh join clears them instead.
            if (activePlayer != 99) {
                state.updateSeat(activePlayer, state.mySeat);
            }
            if (dealerSeat != 99) {
                state.updateSeat(dealerSeat, state.mySeat);
            }
        } else {
            state.activeSeat = -1;
            state.clearActive();
        }
        // The table view refreshes before the mode packet is queued, so the replayed type-19 or
        // type-11 event follows a rebuilt table.
        game.updateTableView();

        Packet pkt = null;
        // Mode 1 replays a timestamp event and mode 2 a stats event, in the same form
        // readTimeStamp and readStats build. Any other mode ends without a packet.
        switch (mode) {
            default:
                return;
            case 1:
                pkt = Packet.create(19);
                pkt.value = buttonDeadline;
                pkt.extra = timeStamp5;
                pkt.timestamp = System.currentTimeMillis();
                game.enqueue(pkt);
                game.setClockOffset(lastClockOffset);
                break;
            case 2:
                pkt = Packet.create(11);
                pkt.first = quantity;
                pkt.second = actionDeadline;
                pkt.third = timestamp3;
                pkt.count = roundStage;
                pkt.timestamp = System.currentTimeMillis();
                game.enqueue(pkt);
                game.setClockOffset(lastClockOffset);
                break;
        }
    }

    public final void readMarker(DataInputStream stream)
            throws IOException {
        stream.readByte();
    }

    public final void readColorEvent(DataInputStream in) throws IOException {
        Packet pkt = null;
        byte slot = in.readByte();
        byte code = in.readByte();
        // These three bytes and the action list below are read only to stay aligned with the
        // stream.
        in.readByte();
        in.readByte();
        in.readByte();

        short entryCount = in.readShort();
        for (int i = 0; i < entryCount; ++i) {
            pkt = Packet.create(9);
            pkt.code = slot;
            pkt.param = in.readByte();
            pkt.flag = false;
            game.enqueue(pkt);
        }

        short actionCount = in.readShort();
        for (int j = 0; j < actionCount; ++j) {
            in.readByte();
        }

        // Queued after all the slot's type-9 entries, so consumers see the entries before this
        // closing event.
        pkt = Packet.create(31);
        pkt.code = slot;
        pkt.param2 = code;
        game.enqueue(pkt);
    }

    public final void readTargetEvent(DataInputStream dataInput) throws IOException {
        Packet event = Packet.create(37);
        // An unknown value leaves intValue at the Packet.create default.
        switch (dataInput.readByte()) {
            default:
                break;
            case 0:
                event.intValue = 0;
                break;
            case 1:
                event.intValue = 1;
                break;
            case 2:
                event.intValue = 1;
                break;
        }
        game.enqueue(event);
    }

    public final void sendEnd() {
        Packet packet = Packet.create(39);
        game.enqueue(packet);
    }

    public final void readFlagEvent(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.create(2);
        switch (inputStream.readByte()) {
            default:
                evt.intValue = 1;
                break;
            case 0:
                evt.intValue = 0;
                break;
        }
        game.enqueue(evt);
    }

    public final void readBoolEvent(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.create(8);
        evt.code = inputStream.readByte();
        inputStream.readBoolean();
        evt.value = inputStream.readLong();
        evt.extra = inputStream.readLong();
        game.enqueue(evt);
    }

    public final void skipPair(DataInputStream input) throws IOException {
        input.readByte();
        input.readByte();
    }

    public final void readIdEvent(DataInputStream dIn) throws IOException {
        Packet pkt = Packet.create(34);
        pkt.code = dIn.readByte();
        game.enqueue(pkt);
    }

    public final void readItemList(DataInputStream stream)
            throws IOException {
        Packet pkt = null;
        short count = stream.readShort();
        for (int j = 0; j < count; ++j) {
            pkt = Packet.create(9);
            pkt.code = -1;
            pkt.param = stream.readByte();
            pkt.flag = false;
            game.enqueue(pkt);
        }
        GameState gameState = game.getCurrentGame();
        if (gameState.hasPendingAction()) {
            pkt = Packet.create(35);
            game.enqueue(pkt);
        }
    }

    public final void skipLong(DataInputStream dis) throws IOException {
        dis.readByte();
        dis.readLong();
    }

    public final void readRoleEvent(DataInputStream dataStream) throws IOException {
        Packet event = Packet.create(40);
        event.intValue = 1;
        // Defaults to 1; only wire values 0 and 2 give 0.
        switch (dataStream.readByte()) {
            default:
                break;
            case 0:
                event.intValue = 0;
                break;
            case 2:
                event.intValue = 0;
                break;
        }
        game.enqueue(event);
    }

    public final void readPositionEvent(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.create(25);
        evt.code = inputStream.readByte();
        evt.value = inputStream.readLong();
        game.enqueue(evt);
    }

    public final void readObjects(DataInputStream in) throws IOException {
        Packet pkt = null;
        GameState gameState = game.getCurrentGame();
        short firstCount = in.readShort();
        for (int slot = 0; slot < firstCount; ++slot) {
            byte code = in.readByte();
            pkt = Packet.create(9);
            pkt.code = code;
            pkt.param = in.readByte();
            pkt.flag = false;
            game.enqueue(pkt);

            pkt = Packet.create(9);
            pkt.code = code;
            pkt.param = in.readByte();
            pkt.flag = false;
            game.enqueue(pkt);
        }
        short secondCount = in.readShort();
        for (int slot2 = 0; slot2 < secondCount; ++slot2) {
            pkt = Packet.create(9);
            pkt.code = -1;
            pkt.param = in.readByte();
            pkt.flag = false;
            game.enqueue(pkt);
        }
        // A type-35 event follows only when a pending action exists and at least one unseated
        // entry arrived. readItemList sends it even for an empty list.
        if (gameState.hasPendingAction()) {
            if (secondCount > 0) {
                pkt = Packet.create(35);
                game.enqueue(pkt);
            }
        }
    }

    public final void readMoveEvent(DataInputStream stream)
            throws IOException {
        GameState state = game.getCurrentGame();
        int lastClockOffset = 0;

        byte code = stream.readByte();
        byte id = stream.readByte();
        // The first long is read for alignment and ignored.
        stream.readLong();
        long amount = stream.readLong();
        int clockOffset = stream.readInt();
        Packet evt = Packet.create(36);

        switch (code) {
            case 0:
                lastClockOffset = clockOffset;
                // keep the amount unless it exceeds a non-zero maximum
                if (amount <= state.maxAmount || state.maxAmount == 0) {
                    state.clampedAmount = amount;
                } else if (state.lastAmount <= amount) {
                    state.clampedAmount = state.lastAmount;
                }
                // lastAmount is updated after the comparison above, which needs the prior value.
                state.lastAmount = amount;
                game.sendRequest();
                game.setClockOffset(lastClockOffset);
                evt.intValue = 0;
                evt.code = id;
                evt.timestamp = System.currentTimeMillis();
                break;
            default:
                evt.intValue = 1;
                break;
        }
        game.enqueue(evt);
    }

    public final void readDualEvent(DataInputStream stream) throws IOException {
        Packet evt = null;
        long state = 0;
        evt = Packet.create(12);
        evt.value = stream.readLong();
        game.enqueue(evt);

        evt = Packet.create(21);
        evt.value = stream.readLong();
        game.enqueue(evt);

        byte code = stream.readByte();
        state = stream.readLong();
        // A negative code means there is no third event, but its long is still read so the stream
        // stays aligned.
        if (code > -1) {
            evt = Packet.create(33);
            evt.code = code;
            evt.value = state;
            game.enqueue(evt);
        }
    }

    public final void readTextEvent(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.create(6);
        evt.text = inputStream.readUTF();
        game.enqueue(evt);
    }

    public final void readPauseFlag(DataInputStream input) throws IOException {
        Packet packet = Packet.create(45);
        boolean flag = input.readBoolean();
        // The flag is inverted: true gives 0, false gives 1.
        if (flag) {
            packet.intValue = 0;
        } else {
            packet.intValue = 1;
        }
        game.enqueue(packet);
    }

    public final void readTypeEvent(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.create(13);
        evt.code = inputStream.readByte();
        game.enqueue(evt);
    }

    public final void readSingleByteEvent(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.create(5);
        evt.code = inputStream.readByte();
        game.enqueue(evt);
    }

    public final void applyTimeSync(DataInputStream dataInput)
            throws IOException {
        byte modeFlag = dataInput.readByte();
        long frozenBalance = dataInput.readLong();
        switch (modeFlag) {
            // Only mode 0 applies the balance, writing it to both the real and play fields. The
            // long is read for every mode.
            case 0:
                game.getSession().realMoney = frozenBalance;
                game.getSession().playMoney = frozenBalance;
                break;
        }
    }

    public final void readValueEvent(DataInputStream dis)
            throws IOException {
        byte seat = dis.readByte();
        short code = dis.readShort();
        long bet = dis.readLong();

        Packet eventPacket = null;
        // The code is a bit value. Codes 32 to 512 all map to type 24, and any unlisted code reads
        // its bytes but queues nothing.
        switch (code) {
            case 1:
                eventPacket = Packet.create(17);
                eventPacket.code = seat;
                game.enqueue(eventPacket);
                break;
            case 2:
                eventPacket = Packet.create(16);
                eventPacket.code = seat;
                game.enqueue(eventPacket);
                break;
            case 4:
                eventPacket = Packet.create(15);
                eventPacket.value = bet;
                eventPacket.code = seat;
                game.enqueue(eventPacket);
                break;
            case 8:
            case 16:
                eventPacket = Packet.create(8);
                eventPacket.value = bet;
                eventPacket.code = seat;
                game.enqueue(eventPacket);
                break;
            case 64:
            case 128:
            case 256:
            case 32:
            case 512:
                eventPacket = Packet.create(24);
                eventPacket.value = bet;
                eventPacket.code = seat;
                game.enqueue(eventPacket);
                break;
        }
    }

    public final void readTurnEvent(DataInputStream inputStream)
            throws IOException {
        Packet packet = null;
        GameState state = game.getCurrentGame();
        byte activeSeat = inputStream.readByte();
        switch (inputStream.readByte()) {
            default:
                break;
            case 2:
                // && binds tighter than ||, so the event is sent for any seat other than turnSeat,
                // or for the own seat while it is acting.
                if (activeSeat == state.mySeat && state.isSeatActing(state.mySeat)
                        || activeSeat != state.turnSeat) {
                    packet = Packet.create(23);
                    packet.code = activeSeat;
                    game.enqueue(packet);
                }
                break;
            case 0:
                // This reduces to: the event is sent for any seat except the own seat while it is
                // acting.
                if (activeSeat == state.mySeat && !state.isSeatActing(state.mySeat)
                        || activeSeat != state.mySeat) {
                    packet = Packet.create(4);
                    packet.code = activeSeat;
                    game.enqueue(packet);
                }
                break;
        }
        // The second byte is read even when the first produced no packet.
        switch (inputStream.readByte()) {
            default:
                break;
            case 0:
                packet = Packet.create(28);
                packet.code = activeSeat;
                game.enqueue(packet);
                break;
        }
    }

    public final void skipByteB(DataInputStream input) throws IOException {
        input.readByte();
    }

    public final void skipByte(DataInputStream in) throws IOException {
        in.readByte();
    }

    public final void skipInt(DataInputStream dIn) throws IOException {
        dIn.readInt();
    }

    public final void skipBool(DataInputStream dataInput) throws IOException {
        dataInput.readBoolean();
    }

    public final void readKindEvent(DataInputStream dataStream)
            throws IOException {
        Packet pkt = Packet.create(41);
        switch (dataStream.readByte()) {
            default:
                break;
            case 1:
                pkt.intValue = 1;
                break;
            case 0:
                pkt.intValue = 0;
                break;
        }
        game.enqueue(pkt);
    }
}
