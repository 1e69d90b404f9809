package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the sounds the JAD names, one at a time, on its own thread. SoundController sets
 * requestedSound and playRequest; the thread starts that sound. With no sounds named the player
 * list is empty and nothing plays.
 */
public final class SoundPlayer extends Thread {
    public Player[] players;
    public boolean soundEnabled;
    public boolean running;
    public int requestedSound;
    public int playRequest;
    public int currentSound;
    public int threadType;
    private int volume;

    public SoundPlayer(String[] names, String[] mimeTypes, int volume, int threadType) {
        this.players = new Player[names.length];
        this.threadType = threadType;
        this.volume = volume;
        this.currentSound = -1;
        this.running = true;

        for(int i = 0; i < names.length; ++i) {
            try {
                InputStream in = this.getClass().getResourceAsStream("/" + names[i]);
                // A sound the jar does not hold stays null and is never played.
                if(in != null) {
                    this.players[i] = Manager.createPlayer(in, mimeTypes[i]);
                    this.players[i].realize();
                    this.players[i].prefetch();
                    if(volume > 0) {
                        VolumeControl control = (VolumeControl) this.players[i].getControl("VolumeControl");
                        if(control != null) {
                            control.setLevel(volume);
                        }
                    }
                }
            } catch (Throwable e) {
                this.players[i] = null;
            }
        }
    }

    public final void run() {
        while(this.running) {
            // Thread type 4 starts its sounds in SoundController.playSound.
            if(this.playRequest == 1 && this.threadType != 4) {
                this.playRequest = 0;
                this.play(this.requestedSound);
            }

            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }

        for(int i = 0; i < this.players.length; ++i) {
            if(this.players[i] != null) {
                this.players[i].close();
                this.players[i] = null;
            }
        }
    }

    private void play(int sound) {
        if(sound < 0 || sound >= this.players.length || this.players[sound] == null) {
            return;
        }

        try {
            if(this.currentSound >= 0 && this.players[this.currentSound] != null) {
                this.players[this.currentSound].stop();
            }

            this.players[sound].setMediaTime(0L);
            this.players[sound].setLoopCount(1);
            this.players[sound].start();
            this.currentSound = sound;
        } catch (Throwable e) {
        }
    }
}
