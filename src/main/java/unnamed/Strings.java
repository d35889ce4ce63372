/*
 * Gives game text by id, where id N is line N of a UTF-8 resource, read and split into a Vector on
 * the first call.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

/** Game text: string N is line N of the UTF-8 resource /strings.txt, read once. */
public final class Strings {


    private static Vector lines;


    public static String get(int id) {
        // Any failure while loading is swallowed and lines stays as it is, so get then returns
        // null for those ids without retrying.
        if (lines == null) {
            lines = new Vector();
            try {
                final InputStream in = Strings.class.getResourceAsStream("/strings.txt");
                final String text = new String(ResourceStore.readAll(in), "UTF-8");
                in.close();
                int start = 0;
                int end;
                // The text after the last newline is added as the final line, so a trailing
                // newline yields an empty last string.
                while ((end = text.indexOf('\n', start)) >= 0) {
                    lines.addElement(text.substring(start, end));
                    start = end + 1;
                }
                lines.addElement(text.substring(start));
            } catch (Exception ex) {
            }
        }
        // An id past the last line gives null; a negative id makes elementAt throw.
        return id < lines.size() ? (String) lines.elementAt(id) : null;
    }
}
