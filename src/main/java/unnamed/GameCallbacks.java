package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Callbacks the game core makes into the host for alerts, pages, storage, drawing and layout.
 */
public interface GameCallbacks {
   /**
    * Type selects the alert style; title, text and extra are shown as supplied.
    */
   void showAlert(int type, String title, String text, String extra);

   void onSelectId(int id);

   void onOpenId(int id);

   void onCloseId(int id);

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

   /**
    * Reads one flag from the stream, so the stream position moves on.
    */
   boolean readFlag(DataInputStream in);

   void setTiming(boolean flag, long start, long end);

   void loadTiming(boolean flag, long start, long end, DataInputStream in);

   String getTitle();

   int getCount();

   String getLabel(int index);

   void reload();

   void setName(String name);

   void setTimeout2(long timeout);

   /**
    * Looks up a page by id, unlike getPage, which takes a list index.
    */
   PageItem findPage(long id);

   void addPage(PageItem page);

   void setDeadline(long deadline);

   Widget getFocusedComponent();

   void paintView(Graphics g);

   void paintTheme(TextRenderer theme, Graphics g);

   boolean isRunning();

   int getState();

   PageItem getPage(int index);

   void setDuration(long duration);

   void flush();

   PageItem currentPage();

   /**
    * Index places the page in the page list; removePage takes the same index form.
    */
   void insertPage(PageItem page, int index);

   void putPair(String key, String value);

   void removePage(PageItem page, int index);

   DualPaneScreen getDataSource();

   String translate(String text);

   void setBounds(int x, int y, int width, int height);

   void setSize(int width, int height);

   void setPosition2(int x, int y);

   void setOffset(int dx, int dy);

   /**
    * Stored bytes are keyed by string; writeBytes and removeKey use the same keys.
    */
   byte[] readBytes(String key);

   void writeBytes(String key, byte[] data);

   void removeKey(String key);

   void addComponent(Widget widget);

   void removeComponent(Widget widget);

   void onNavigate(int id);

   void onMenuId(int id);

   void onPopupId(int id);

   void dispose();

   void setFocus(Widget widget);
}
