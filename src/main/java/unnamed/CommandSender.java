/*
 * Turns the callbacks of a game screen into outgoing packets and local board updates. Most
 * handlers build a packet in memory with a DataOutputStream, starting with a 16-bit code followed
 * by that action's fields, and pass the bytes to the connection reached through the game reader.
 * Some handlers instead delegate to the game's sendTimed or sendPing, or to the host, or combine
 * these. Every IOException while building or sending is printed and dropped, so callers never see
 * a failure. The board, host and settings come from the parent screen and are read as shared state
 * to choose codes and payloads.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class CommandSender extends GameScreen2 {

    /**
     * Serves both as the packet sender, through its connection, and as the source of the sendTimed
     * and sendPing helpers.
     */
    private GameReader game;

    public CommandSender(PokerGameScreen screen, GameReader game, Graphics graphics, HandHistoryStore formatter, HighScores highScores, DeviceProfile settings, InputCanvas view, boolean flag) {
        super(screen, graphics, formatter, highScores, settings, view, flag);
        this.game = game;
    }

    public final void onMenuAction(int index) {
        // A GameReader is assigned to PacketHandler here, so its inherited connection does the
        // sending.
        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(108);
            // The cast keeps only the low 8 bits, so an index of 200 goes out as the byte -56.
            out.writeByte((byte) index);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The board is marked after the send attempt whether or not it succeeded, and index must
        // be a valid stacks position or this throws once the packet is already sent.
        this.board.pendingMove = true;
        this.board.pendingIndex = index;
        this.board.stacks[index].state = 5;
    }

    public final void onBack() {
        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(115);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onRedraw() {
        // The pong wait flag is cleared before the game starts, so the restarted game does not
        // begin already waiting.
        this.host.getSession().waitingPong = false;
        this.host.startGame();
    }

    public final void onVisibility(boolean visible) {
        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(100);
            out.writeBoolean(visible);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onMessage(String message) {
        this.host.sendChatMessage(message);
    }

    public final void onLevelChange() {
        // The guard makes this block run only while sessionReady is still false, and it sets the
        // flag first so the block cannot run twice.
        if(!this.host.getSession().sessionReady) {
            this.host.getSession().sessionReady = true;
            this.host.sendTag(false);
            this.game.sendPing();
            // The queue is flushed after the tag and ping, so anything queued goes out behind
            // them.
            this.host.getServerConnection().flushQueue();
        }
    }

    public final void onExit() {
        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(104);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onTimeSet(long value) {
        // A selected first card picks a short packet with code 107 and the value; otherwise code
        // 109 carries the value plus a confirm flag.
        if(this.board.hasSelectedFirstCard()) {
            PacketHandler protocol = this.game;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            try {
                out.writeShort(107);
                out.writeLong(value);
                protocol.connection.send(stream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Confirm is true for variant 2 or when settings flag 6 is off; for example, variant 1
            // with flag 6 set gives false.
            boolean confirm = this.board.variant == 2 || !this.host.getSettings().flags[6];
            PacketHandler protocol = this.game;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            try {
                out.writeShort(109);
                out.writeLong(value);
                out.writeBoolean(confirm);
                protocol.connection.send(stream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void onScoreSet(long amount) {
        // The flag checks run in a fixed order and only the first match sends anything, so with
        // none matching nothing goes out. The hidden and disabled branches also need the amount to
        // differ from the selected pile value: a hidden flag with an equal amount falls through to
        // the lock check.
        if(this.board.hasHiddenFlag() && this.board.getPileValue(this.board.selected) != amount) {
            this.game.sendTimed((short)8, amount);
        } else if(this.board.hasLockFlag()) {
            this.game.sendTimed((short)128, amount);
        } else if(this.board.hasDisabledFlag() && this.board.getPileValue(this.board.selected) != amount) {
            this.game.sendTimed((short)16, amount);
        } else if(this.board.hasPausedFlag()) {
            this.game.sendTimed((short)512, amount);
        }
    }

    /**
     * The value is ignored and nothing is sent.
     */
    public final void onFlag(boolean value) {
    }

    public final void onDifficulty(int choice) {
        // Choice 1 always sends code 1. Otherwise a zero timestamp sends 2, a timestamp at or
        // above the selected pile value sends 64, and anything lower sends 4. For example,
        // timestamp 500 against a pile of 300 sends 64.
        if(choice == 1) {
            this.game.sendTimed((short)1, 0L);
        } else if(this.board.timeStamp == 0L) {
            this.game.sendTimed((short)2, 0L);
        } else if(this.board.timeStamp >= this.board.getPileValue(this.board.selected)) {
            this.game.sendTimed((short)64, 0L);
        } else {
            this.game.sendTimed((short)4, 0L);
        }

    }

    public final void onSound(boolean value) {
        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(105);
            // The first boolean is always true, and only the second carries the caller's value.
            out.writeBoolean(true);
            out.writeBoolean(value);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onPause(boolean paused) {
        PacketHandler protocol = this.game;
        // Settings flag 6 is read before the packet is built and goes out as the second boolean,
        // after the paused state.
        boolean flag = this.host.getSettings().flags[5];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(103);
            out.writeBoolean(paused);
            out.writeBoolean(flag);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onReset() {
        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(101);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onFinish() {
        // A ping goes first only when no first card is selected; the code 110 packet follows in
        // every case.
        if(!this.board.hasSelectedFirstCard()) {
            this.game.sendPing();
        }

        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(110);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onSave() {
        PacketHandler protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(114);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
