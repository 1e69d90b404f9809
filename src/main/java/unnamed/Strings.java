package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The game's text tables, one per <Name>Texts_<language>.dat file. A file holds one text per
 * line in UTF-8; line i is entry i of the table.
 */
public final class Strings {
    public static String language;
    public static String[] sharedTexts;
    public static String[] offlineTableTexts;
    public static String[] tableTexts;
    public static String[] aggregateTexts;

    private Strings() {
    }

    public static String[] loadTexts(String path) {
        InputStream stream = null;
        try {
            stream = ResourceLoader.openLocaleResource(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            String text = new String(bytes.toByteArray(), "UTF-8");
            Vector lines = new Vector();
            int start = 0;
            int end;
            while ((end = text.indexOf('\n', start)) != -1) {
                lines.addElement(text.substring(start, end));
                start = end + 1;
            }
            // A last line without a newline is an entry too.
            if (start < text.length()) {
                lines.addElement(text.substring(start));
            }
            String[] texts = new String[lines.size()];
            lines.copyInto(texts);
            return texts;
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("loadTexts(): ").append(path).toString());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
