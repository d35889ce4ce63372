/*
 * Reads binary resources named by a group and an index as byte arrays and wraps them in a
 * DataInputStream. Arrays stored by cacheLevel are served from the static cache. Any other name is
 * read from the resource each time and not kept, and a missing resource ends in an IOException
 * that carries its name.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/** Resources named from a group and an index, e.g. /5/1.bin, with an in-memory cache. */
public final class ResourceStore {


    private static Hashtable cache = new Hashtable();


    private static String name(int group, int index) {
        return "/" + group + "/" + index + ".bin";
    }


    public static DataInputStream openStream(int group, int index) throws IOException {
        byte[] data = (byte[]) cache.get(name(group, index));
        // An uncached read is not put in the cache, so the next call for the same name reads the
        // resource again.
        if (data == null) {
            data = read(group, index);
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }


    public static boolean isCached(int group, int index) {
        return cache.containsKey(name(group, index));
    }


    public static void cacheLevel(int group, int index) throws IOException {
        // Put replaces any earlier array stored under the same name; a read failure leaves the
        // cache unchanged.
        cache.put(name(group, index), read(group, index));
    }


    private static byte[] read(int group, int index) throws IOException {
        final InputStream in = ResourceStore.class.getResourceAsStream(name(group, index));
        if (in == null) {
            // For example, an absent /5/3.bin becomes an IOException whose message is that name.
            throw new IOException(name(group, index));
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }


    static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[512];
        int n;
        // Copies in 512-byte chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
