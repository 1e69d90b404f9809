/*
 * Declares what a receiver of server replies must implement: many methods carry only an int id,
 * while loadRecord, loadState, readFlag and loadTiming are handed a DataInputStream to read
 * further data from.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Replies from the poker server connection, reported by its packet handlers to the game.
 */
public interface Callback {
   void showAlert(int type, String title, String text, String extra);

   void onSelectId(int id);

   void setMutedFlag(int id);

   void setMutedById(int id);

   void showText(String text);

   void clearScreen();

   void onToggleId(int id);

   void refreshView();

   void onBackId(int id);

   void pause();

   void onKeyId(int id);

   void onTimerId(int id);

   void resume();

   void loadRecord(int id, DataInputStream in);

   void onSoundId(int id);

   void loadState(DataInputStream in);

   void stop();

   void onFocusId(int id);

   void onLayerId(int id);

   boolean readFlag(DataInputStream in);

   void setTiming(boolean flag, long start, long end);

   /**
    * Takes the same flag and two times as setTiming, plus a stream holding more data.
    */
   void loadTiming(boolean flag, long start, long end, DataInputStream in);

   String buildTag();
}
