/*
 * Decodes server game messages into pooled Packet events and queues them on the game screen. Each
 * handleMessageN reads its fields from the DataInputStream in a fixed order, fills a Packet
 * acquired by type number, and passes it to game.enqueue. Some handlers only read and discard
 * fields so the stream stays aligned. Timing handlers apply a clock offset to the screen after
 * queuing their event. handleMessage6 rebuilds the current GameState from a full table snapshot
 * before it replays a timing event, and several handlers compare seats against that state's
 * selected and hintIndex values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class GameReader extends PacketHandler {

    private PokerGameScreen game;

    /**
     * The screen's server connection goes to the base handler, and the screen itself is kept to
     * receive every queued event.
     */
    public GameReader(PokerGameScreen game_) {
        super(game_.getServerConnection());
        game = game_;
    }

    /**
     * The byte is copied into code as read, with no range check.
     */
    public final void handleMessage36(DataInputStream reader)
            throws IOException {
        Packet event = Packet.acquire(1);
        event.code = reader.readByte();
        game.enqueue(event);
    }

    /**
     * Each entry is a slot byte, a start time long and a selected flag, giving one type-14 event;
     * a count of zero or less queues nothing.
     */
    public final void handleMessage26(DataInputStream din)
            throws IOException {
        Packet pkt = null;
        short count = din.readShort();
        for (int i = 0; i < count; ++i) {
            pkt = Packet.acquire(14);
            pkt.slot = din.readByte();
            pkt.startTime = din.readLong();
            pkt.selected = din.readBoolean();
            // An index of -1 is set on every entry of this list.
            pkt.index = -1;
            game.enqueue(pkt);
        }
    }

    /**
     * The message carries no seat: both flag bytes go to the local seat, taken from the current
     * game's selected value and narrowed to a byte.
     */
    public final void handleMessage40(DataInputStream dataIn) throws IOException {
        byte slot = (byte)game.getCurrentGame().selected;

        Packet pkt = null;
        pkt = Packet.acquire(9);
        pkt.slot = slot;
        pkt.flags = dataIn.readByte();
        pkt.active = false;
        game.enqueue(pkt);

        pkt = Packet.acquire(9);
        pkt.slot = slot;
        pkt.flags = dataIn.readByte();
        pkt.active = false;
        game.enqueue(pkt);
    }

    /**
     * A counted list of seat and flag pairs is followed by one trailing seat byte, which queues a
     * type-5 event even when the list is empty.
     */
    public final void handleMessage4(DataInputStream dInput)
            throws IOException {
        Packet packet = null;
        short count = dInput.readShort();
        for (int idx = 0; idx < count; ++idx) {
            packet = Packet.acquire(9);
            packet.slot = dInput.readByte();
            packet.flags = dInput.readByte();
            // Unlike the other type-9 producers here, these entries set active to true.
            packet.active = true;
            game.enqueue(packet);
        }
        packet = Packet.acquire(5);
        packet.slot = dInput.readByte();
        game.enqueue(packet);
    }

    /**
     * Wire order is slot, timestamp, subtitle, start time, end time, then a visibility byte.
     */
    public final void handleMessage8(DataInputStream stream)
            throws IOException {
        Packet evt = Packet.acquire(20);
        evt.slot = stream.readByte();
        evt.timestamp = stream.readLong();
        evt.subtitle = stream.readUTF();

        evt.startTime = stream.readLong();
        evt.endTime = stream.readLong();

        // Visibility is true only for wire values 0 and 1; for example 2 or -1 gives false.
        switch (stream.readByte()) {
            default:
                evt.visible = false;
                break;
            case 0:
            case 1:
                evt.visible = true;
                break;
        }
        game.enqueue(evt);
    }

    /**
     * Reads nothing from the stream.
     */
    public final void handleMessage17() {
        Packet pkt = Packet.acquire(32);
        // The kind field repeats the packet type, 32.
        pkt.kind = 32;
        game.enqueue(pkt);
    }

    /**
     * The three longs and the short are read into locals and then copied; endTime records the
     * local time of receipt.
     */
    public final void handleMessage11(DataInputStream inputStream) throws IOException {
        Packet packet = Packet.acquire(11);
        long firstf = inputStream.readLong();
        long second = inputStream.readLong();
        long thirdf = inputStream.readLong();
        short item = inputStream.readShort();
        packet.duration = firstf;
        packet.deadline = second;
        packet.timeout = thirdf;
        packet.priority = item;
        packet.endTime = System.currentTimeMillis();
        game.enqueue(packet);
        // The clock offset int follows the packet fields on the wire and is applied only after the
        // event is queued.
        game.setClockOffset(inputStream.readInt());
    }

    public final void handleMessage13(DataInputStream dis)
            throws IOException {
        Packet pkt = Packet.acquire(38);
        // Only a wire value of 0 yields code 0. Every other value, listed or not, yields 1.
        switch (dis.readByte()) {
            default:
                pkt.code = 1;
                break;
            case 0:
                pkt.code = 0;
                break;
            case 1:
                pkt.code = 1;
                break;
            case 3:
                pkt.code = 1;
                break;
            case 2:
                pkt.code = 1;
                break;
        }
        game.enqueue(pkt);
    }

    /**
     * Reads no payload and queues a type-42 event followed by a type-26 event, in that order.
     */
    public final void handleMessage43() {
        Packet req = Packet.acquire(42);
        game.enqueue(req);
        req = Packet.acquire(26);
        game.enqueue(req);
    }

    public final void handleMessage7(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.acquire(44);
        evt.slot = inputStream.readByte();
        game.enqueue(evt);
    }

    public final void handleMessage41(DataInputStream stream)
            throws IOException {
        Packet pkt = null;
        GameState state = game.getCurrentGame();
        // The short is a bitmask over seats 0 to 9, and higher bits are ignored. For example, mask
        // 5 with selected seat 2 sets bits 0 and 2, but seat 2 is skipped, so events are queued
        // for seat 0 only.
        short mask = stream.readShort();

        for (int bit = 0; bit < 10; ++bit) {
            if ((1 << bit & mask) == 0) {
                continue;
            }
            if (state.selected == bit) {
                continue;
            }
            // Two identical events with flags -1 are queued per selected seat, matching the
            // two-value form that handleMessage40 sends for the own seat.
            pkt = Packet.acquire(9);
            pkt.slot = (byte) bit;
            pkt.flags = -1;
            pkt.active = false;
            game.enqueue(pkt);

            pkt = Packet.acquire(9);
            pkt.slot = (byte) bit;
            pkt.flags = -1;
            pkt.active = false;
            game.enqueue(pkt);
        }
    }

    /**
     * Reads no payload and queues a single type-43 event.
     */
    public final void handleMessage28() {
        Packet req = Packet.acquire(43);
        game.enqueue(req);
    }

    public final void handleMessage12(DataInputStream input) throws IOException {
        // The leading byte is read and discarded.
        input.readByte();
        Packet pkt = Packet.acquire(19);

        pkt.startTime = input.readLong();
        pkt.delay = input.readLong();
        // endTime holds the local time of receipt, as in handleMessage11.
        pkt.endTime = System.currentTimeMillis();
        game.enqueue(pkt);
        // The trailing int is the clock offset, applied after queuing, as in handleMessage11.
        game.setClockOffset(input.readInt());
    }

    public final void handleMessage6(DataInputStream in) throws IOException {
        GameState state = game.getCurrentGame();
        SessionState session = game.getSession();
        long valueA = 0;
        long valueB = 0;
        // The current state is restarted before any snapshot field is written into it.
        state.restart();
        state.playerName = in.readUTF();

        // For an unknown value variant keeps whatever restart() left.
        switch (in.readByte()) {
            default:
                break;
            case 0:
                state.variant = 0;
                break;
            case 1:
                state.variant = 1;
                break;
            case 2:
                state.variant = 2;
                break;
        }
        // This byte, the one after dealerSeat and the int before lastClockOffset are read only to
        // advance the stream.
        in.readByte();
        state.dealerSeat = in.readByte();
        in.readByte();
        state.elapsedTime = in.readLong();
        state.deadline = in.readLong();
        state.bestTime = in.readLong();
        state.multiplier = in.readLong();
        state.baseScore = in.readLong();
        String title = in.readUTF();
        state.message = title;
        // These two values are held until after the player loop, because they are placed on
        // state.selected, which that loop sets.
        byte activePlayer = in.readByte();
        byte dealerSeat = in.readByte();
        // mode picks which timing event is replayed at the end. The fields after it are read in
        // every case, used or not, so the stream stays aligned.
        byte mode = in.readByte();
        in.readInt();
        // The first int is discarded. The second is the clock offset that both replay modes apply.
        int lastClockOffset = in.readInt();
        long quantity = in.readLong();
        long actionDeadline = in.readLong();
        long timestamp3 = in.readLong();
        short roundStage = in.readShort();
        long buttonDeadline = in.readLong();
        long timeStamp5 = in.readLong();
        // Piles are cleared before any card or seat from this snapshot is placed.
        state.clearPiles();
        short seatCount = in.readShort();

        // The listed board cards are placed on no seat (-1) before players fill the seats.
        for (int slot = 0; slot < seatCount; ++slot) {
            byte entry = in.readByte();
            state.placeCard(entry, -1);
        }

        short playerCount = in.readShort();
        for (int idx = 0; idx < playerCount; ++idx) {
            // Per-player wire order is seat, id, name, a second long, a timestamp, then a status
            // byte.
            byte seat = in.readByte();
            valueA = in.readLong();
            String seatName = in.readUTF();
            valueB = in.readLong();
            long timestamp6 = in.readLong();
            // A status of 0 marks the seat active; any other value leaves it inactive.
            byte statusFlag = in.readByte();
            boolean isActive = false;
            if (statusFlag == 0) {
                isActive = true;
            }
            // A player whose first long equals the session id is the local player.
            // Otherwise, in heads-up mode, the seat is remembered as pending; the last such player
            // wins.
            if (valueA == session.sessionId) {
                state.selected = seat;
                state.commitSelection();
            } else if (session.isHeadsUp()) {
                state.hintIndex = seat;
            }

            // setPile runs after the selection check, so the local seat is already selected when
            // its pile is set.
            state.setPile(seat, seatName, valueB, timestamp6, isActive);
        }

        if (session.reconnecting) {
            // A value of 99 means no card was sent. Only on reconnect are the own two cards
            // restored; a fresh join clears the acting seat instead.
            if (activePlayer != 99) {
                state.placeCard(activePlayer, state.selected);
            }
            if (dealerSeat != 99) {
                state.placeCard(dealerSeat, state.selected);
            }
        } else {
            state.lastMoveIndex = -1;
            state.cancelPending();
        }
        // The table view is refreshed once, after all seats and cards are in place and before any
        // replayed timing event is queued.
        game.updateTableView();

        Packet pkt = null;
        // Mode 1 replays a timestamp event and mode 2 a stats event, in the same form
        // handleMessage12 and handleMessage11 build. Any other mode ends without a packet.
        switch (mode) {
            default:
                // Returning here also skips the clock offset update.
                return;
            case 1:
                pkt = Packet.acquire(19);
                pkt.startTime = buttonDeadline;
                pkt.delay = timeStamp5;
                pkt.endTime = System.currentTimeMillis();
                game.enqueue(pkt);
                game.setClockOffset(lastClockOffset);
                break;
            case 2:
                pkt = Packet.acquire(11);
                pkt.duration = quantity;
                pkt.deadline = actionDeadline;
                pkt.timeout = timestamp3;
                pkt.priority = roundStage;
                pkt.endTime = System.currentTimeMillis();
                game.enqueue(pkt);
                game.setClockOffset(lastClockOffset);
                break;
        }
    }

    public final void handleMessage19(DataInputStream stream)
            throws IOException {
        // Reads and discards one byte; nothing is queued.
        stream.readByte();
    }

    public final void handleMessage22(DataInputStream in) throws IOException {
        Packet pkt = null;
        byte slot = in.readByte();
        byte code = in.readByte();
        // The three bytes after the code are skipped.
        in.readByte();
        in.readByte();
        in.readByte();

        // Each flag byte in this counted list becomes a type-9 event on the message's slot.
        short entryCount = in.readShort();
        for (int i = 0; i < entryCount; ++i) {
            pkt = Packet.acquire(9);
            pkt.slot = slot;
            pkt.flags = in.readByte();
            pkt.active = false;
            game.enqueue(pkt);
        }

        short actionCount = in.readShort();
        // The action list is read only to move past it.
        for (int j = 0; j < actionCount; ++j) {
            in.readByte();
        }

        // The closing type-31 event carries the code byte in index and is queued after all the
        // type-9 events.
        pkt = Packet.acquire(31);
        pkt.slot = slot;
        pkt.index = code;
        game.enqueue(pkt);
    }

    public final void handleMessage14(DataInputStream dataInput) throws IOException {
        Packet event = Packet.acquire(37);
        // An unknown value leaves code as the pooled Packet held it.
        switch (dataInput.readByte()) {
            default:
                break;
            case 0:
                event.code = 0;
                break;
            case 1:
                event.code = 1;
                break;
            case 2:
                event.code = 1;
                break;
        }
        game.enqueue(event);
    }

    public final void handleMessage34() {
        Packet packet = Packet.acquire(39);
        game.enqueue(packet);
    }

    public final void handleMessage24(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.acquire(2);
        // Only wire value 0 gives code 0; every other value gives 1.
        switch (inputStream.readByte()) {
            default:
                evt.code = 1;
                break;
            case 0:
                evt.code = 0;
                break;
        }
        game.enqueue(evt);
    }

    public final void handleMessage20(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.acquire(8);
        evt.slot = inputStream.readByte();
        // The boolean between slot and start time is read and dropped.
        inputStream.readBoolean();
        evt.startTime = inputStream.readLong();
        evt.delay = inputStream.readLong();
        game.enqueue(evt);
    }

    public final void handleMessage2(DataInputStream input) throws IOException {
        // Both bytes are discarded and nothing is queued.
        input.readByte();
        input.readByte();
    }

    public final void handleMessage10(DataInputStream dIn) throws IOException {
        Packet pkt = Packet.acquire(34);
        pkt.slot = dIn.readByte();
        game.enqueue(pkt);
    }

    public final void handleMessage3(DataInputStream stream)
            throws IOException {
        Packet pkt = null;
        short count = stream.readShort();
        for (int j = 0; j < count; ++j) {
            pkt = Packet.acquire(9);
            // Slot -1 is the same no-seat value that handleMessage6 uses for board cards.
            pkt.slot = -1;
            pkt.flags = stream.readByte();
            pkt.active = false;
            game.enqueue(pkt);
        }
        GameState gameState = game.getCurrentGame();
        // The check runs after the list, so a type-35 event, when queued, follows every type-9
        // event from this message.
        if (gameState.hasSelectedFirstCard()) {
            pkt = Packet.acquire(35);
            game.enqueue(pkt);
        }
    }

    public final void handleMessage31(DataInputStream dis) throws IOException {
        // The byte and the long are read only to advance the stream.
        dis.readByte();
        dis.readLong();
    }

    public final void handleMessage37(DataInputStream dataStream) throws IOException {
        Packet event = Packet.acquire(40);
        // code starts at 1 and becomes 0 only for wire values 0 and 2; for example 1 or 3 leaves
        // it at 1.
        event.code = 1;
        switch (dataStream.readByte()) {
            default:
                break;
            case 0:
                event.code = 0;
                break;
            case 2:
                event.code = 0;
                break;
        }
        game.enqueue(event);
    }

    public final void handleMessage27(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.acquire(25);
        evt.slot = inputStream.readByte();
        evt.startTime = inputStream.readLong();
        game.enqueue(evt);
    }

    public final void handleMessage15(DataInputStream in) throws IOException {
        Packet pkt = null;
        GameState gameState = game.getCurrentGame();
        // Each first-list entry has a seat byte and two flag bytes, queued as two type-9 events,
        // as in handleMessage40. The second list holds unseated entries with slot -1.
        short firstCount = in.readShort();
        for (int slot = 0; slot < firstCount; ++slot) {
            byte code = in.readByte();
            pkt = Packet.acquire(9);
            pkt.slot = code;
            pkt.flags = in.readByte();
            pkt.active = false;
            game.enqueue(pkt);

            pkt = Packet.acquire(9);
            pkt.slot = code;
            pkt.flags = in.readByte();
            pkt.active = false;
            game.enqueue(pkt);
        }
        short secondCount = in.readShort();
        for (int slot2 = 0; slot2 < secondCount; ++slot2) {
            pkt = Packet.acquire(9);
            pkt.slot = -1;
            pkt.flags = in.readByte();
            pkt.active = false;
            game.enqueue(pkt);
        }
        // A type-35 event follows only when a pending action exists and at least one unseated
        // entry arrived. handleMessage3 sends it even for an empty list.
        if (gameState.hasSelectedFirstCard()) {
            if (secondCount > 0) {
                pkt = Packet.acquire(35);
                game.enqueue(pkt);
            }
        }
    }

    public final void handleMessage5(DataInputStream stream)
            throws IOException {
        GameState state = game.getCurrentGame();
        int lastClockOffset = 0;

        byte code = stream.readByte();
        byte id = stream.readByte();
        // The first long is discarded.
        stream.readLong();
        long amount = stream.readLong();
        int clockOffset = stream.readInt();
        Packet evt = Packet.acquire(36);

        // Only code 0 changes state. Any other code queues the type-36 event with code 1, and this
        // method leaves its slot and endTime unset.
        switch (code) {
            case 0:
                lastClockOffset = clockOffset;
                // keep the amount unless it exceeds a non-zero maximum
                if (amount <= state.multiplier || state.multiplier == 0) {
                    state.initialMinBuyIn = amount;
                } else if (state.bestTime <= amount) {
                    state.initialMinBuyIn = state.bestTime;
                }
                // bestTime is overwritten only after the comparison above has used its old value.
                state.bestTime = amount;
                // The session is marked seated before the request is sent and the offset applied.
                game.getSession().seated = true;
                game.sendRequest();
                game.setClockOffset(lastClockOffset);
                evt.code = 0;
                evt.slot = id;
                evt.endTime = System.currentTimeMillis();
                break;
            default:
                evt.code = 1;
                break;
        }
        game.enqueue(evt);
    }

    public final void handleMessage21(DataInputStream stream) throws IOException {
        Packet evt = null;
        long state = 0;
        // The type-12 and type-21 events are queued unconditionally, each from its own long.
        evt = Packet.acquire(12);
        evt.startTime = stream.readLong();
        game.enqueue(evt);

        evt = Packet.acquire(21);
        evt.startTime = stream.readLong();
        game.enqueue(evt);

        byte code = stream.readByte();
        state = stream.readLong();
        // A negative code byte means no seat. The long is still read, but no type-33 event is
        // queued.
        if (code > -1) {
            evt = Packet.acquire(33);
            evt.slot = code;
            evt.startTime = state;
            game.enqueue(evt);
        }
    }

    public final void handleMessage18(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.acquire(6);
        evt.label = inputStream.readUTF();
        game.enqueue(evt);
    }

    public final void handleMessage23(DataInputStream input) throws IOException {
        Packet packet = Packet.acquire(45);
        // true gives code 0 and false gives code 1.
        boolean flag = input.readBoolean();
        if (flag) {
            packet.code = 0;
        } else {
            packet.code = 1;
        }
        game.enqueue(packet);
    }

    public final void handleMessage35(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.acquire(13);
        evt.slot = inputStream.readByte();
        game.enqueue(evt);
    }

    /**
     * Builds the same type-5 event as the trailing seat in handleMessage4.
     */
    public final void handleMessage9(DataInputStream inputStream)
            throws IOException {
        Packet evt = Packet.acquire(5);
        evt.slot = inputStream.readByte();
        game.enqueue(evt);
    }

    public final void handleMessage1(DataInputStream dataInput)
            throws IOException {
        byte modeFlag = dataInput.readByte();
        long frozenBalance = dataInput.readLong();
        // Both balance fields receive the same long only when the mode byte is 0. For any other
        // mode the long is read and dropped.
        switch (modeFlag) {
            case 0:
                game.getSession().realMoney = frozenBalance;
                game.getSession().playMoney = frozenBalance;
                break;
        }
    }

    public final void handleMessage25(DataInputStream dis)
            throws IOException {
        byte seat = dis.readByte();
        short code = dis.readShort();
        long bet = dis.readLong();

        Packet eventPacket = null;
        // code is a single-bit action value. 1 and 2 queue seat-only events, 4 carries the bet in
        // a type-15 event, 8 and 16 share type 8, and 32 through 512 share type 24. Any other
        // value, including combined bits such as 3, queues nothing.
        switch (code) {
            case 1:
                eventPacket = Packet.acquire(17);
                eventPacket.slot = seat;
                game.enqueue(eventPacket);
                break;
            case 2:
                eventPacket = Packet.acquire(16);
                eventPacket.slot = seat;
                game.enqueue(eventPacket);
                break;
            case 4:
                eventPacket = Packet.acquire(15);
                eventPacket.startTime = bet;
                eventPacket.slot = seat;
                game.enqueue(eventPacket);
                break;
            case 8:
            case 16:
                eventPacket = Packet.acquire(8);
                eventPacket.startTime = bet;
                eventPacket.slot = seat;
                game.enqueue(eventPacket);
                break;
            case 64:
            case 128:
            case 256:
            case 32:
            case 512:
                eventPacket = Packet.acquire(24);
                eventPacket.startTime = bet;
                eventPacket.slot = seat;
                game.enqueue(eventPacket);
                break;
        }
    }

    public final void handleMessage16(DataInputStream inputStream)
            throws IOException {
        Packet packet = null;
        GameState state = game.getCurrentGame();
        byte activeSeat = inputStream.readByte();
        switch (inputStream.readByte()) {
            default:
                break;
            case 2:
                // && binds tighter than ||. For example, with selected 3 and hintIndex 5, seat 5
                // queues nothing because it is neither the finished local seat nor different from
                // the hint, while seat 4 queues type 23 because it differs from the hint.
                if (activeSeat == state.selected && state.isPileFinished(state.selected)
                        || activeSeat != state.hintIndex) {
                    packet = Packet.acquire(23);
                    packet.slot = activeSeat;
                    game.enqueue(packet);
                }
                break;
            case 0:
                // This condition reduces to every seat except the local seat when its pile is
                // finished. For example, with selected 3, seat 3 is skipped only if its pile is
                // finished.
                if (activeSeat == state.selected && !state.isPileFinished(state.selected)
                        || activeSeat != state.selected) {
                    packet = Packet.acquire(4);
                    packet.slot = activeSeat;
                    game.enqueue(packet);
                }
                break;
        }
        // A second status byte, read after the first switch, adds a type-28 event for the same
        // seat only when its value is 0.
        switch (inputStream.readByte()) {
            default:
                break;
            case 0:
                packet = Packet.acquire(28);
                packet.slot = activeSeat;
                game.enqueue(packet);
                break;
        }
    }

    public final void handleMessage29(DataInputStream input) throws IOException {
        // Reads and discards one byte.
        input.readByte();
    }

    public final void handleMessage30(DataInputStream in) throws IOException {
        in.readByte();
    }

    public final void handleMessage38(DataInputStream dIn) throws IOException {
        // Reads and discards one int.
        dIn.readInt();
    }

    public final void handleMessage39(DataInputStream dataInput) throws IOException {
        // Reads and discards one boolean.
        dataInput.readBoolean();
    }

    public final void handleMessage42(DataInputStream dataStream)
            throws IOException {
        Packet pkt = Packet.acquire(41);
        // Wire values other than 0 and 1 leave code as the pooled Packet held it.
        switch (dataStream.readByte()) {
            default:
                break;
            case 1:
                pkt.code = 1;
                break;
            case 0:
                pkt.code = 0;
                break;
        }
        game.enqueue(pkt);
    }
}
