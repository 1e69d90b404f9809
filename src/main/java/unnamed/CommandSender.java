package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class CommandSender extends GameScreen2 {

    private GameReader game;

    public CommandSender(PokerGameScreen screen, GameReader game, Graphics graphics, Formatter formatter, HighScores highScores, Settings settings, Screen3 view, boolean flag) {
        super(screen, graphics, formatter, highScores, settings, view, flag);
        this.game = game;
    }

    public final void onMenuAction(int index) {
        ClientProtocol protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(108);
            out.writeByte((byte) index);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.board.actionPending = true;
        this.board.selectedIndex = index;
        this.board.slots[index].state = 5;
    }

    public final void onBack() {
        ClientProtocol protocol = this.game;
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
        this.host.getSession().waitingPong = false;
        this.host.startGame();
    }

    public final void onVisibility(boolean visible) {
        ClientProtocol protocol = this.game;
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
        if(!this.host.getSession().sessionReady) {
            this.host.getSession().sessionReady = true;
            this.host.sendTag(false);
            this.game.sendPause();
            this.host.getServerConnection().flushQueue();
        }
    }

    public final void onExit() {
        ClientProtocol protocol = this.game;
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
        if(this.board.hasPendingAction()) {
            ClientProtocol protocol = this.game;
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
            boolean confirm = this.board.phase == 2 || !this.host.getSettings().flags[6];
            ClientProtocol protocol = this.game;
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
        if(this.board.canBet() && this.board.amountFor(this.board.playerIndex) != amount) {
            this.game.sendCommand((short)8, amount);
        } else if(this.board.canCheck()) {
            this.game.sendCommand((short)128, amount);
        } else if(this.board.canRaise() && this.board.amountFor(this.board.playerIndex) != amount) {
            this.game.sendCommand((short)16, amount);
        } else if(this.board.canFold()) {
            this.game.sendCommand((short)512, amount);
        }
    }

    public final void onFlag(boolean value) {
    }

    public final void onDifficulty(int choice) {
        if(choice == 1) {
            this.game.sendCommand((short)1, 0L);
        } else if(this.board.currentBet == 0L) {
            this.game.sendCommand((short)2, 0L);
        } else if(this.board.currentBet >= this.board.amountFor(this.board.playerIndex)) {
            this.game.sendCommand((short)64, 0L);
        } else {
            this.game.sendCommand((short)4, 0L);
        }

    }

    public final void onSound(boolean value) {
        ClientProtocol protocol = this.game;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeShort(105);
            out.writeBoolean(true);
            out.writeBoolean(value);
            protocol.connection.send(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onPause(boolean paused) {
        ClientProtocol protocol = this.game;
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
        ClientProtocol protocol = this.game;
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
        if(!this.board.hasPendingAction()) {
            this.game.sendPause();
        }

        ClientProtocol protocol = this.game;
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
        ClientProtocol protocol = this.game;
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
