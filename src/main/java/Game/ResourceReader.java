/*
 * Reads entries from the bundled resource files by index and returns them as images, strings or
 * byte arrays. Each loader constructs a throwaway ResourceReader only to point the shared static
 * stream at the entry, then reads from that stream, so calls must not interleave. In INDEXED mode
 * every lookup reopens the file. In CACHED mode, set through setMode, the first lookup copies a
 * file's body into memory and later lookups read from that copy. Failures inside the loaders
 * return null.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceReader {

    /**
     * Also compared against the results of read and indexOf, which both use -1 for end of stream
     * or not found.
     */
    private static final int ERROR = -1;
    private static final int CACHED = 0;
    private static final int INDEXED = 1;
    private static final int ENGLISH = 0;
    /**
     * Caps CACHED mode at file numbers 0 to 49.
     */
    private static final int NUMBER_FILES = 50;
    private static final String SEPARATOR = "|";
    private static int mode = INDEXED;
    private static DataInputStream stream = null;
    private static int language = ENGLISH;
    private static byte[][] cache = null;
    private static boolean cacheReady = false;

    // Opens the resource file and positions the stream at the start of the entry with the given index.
    private ResourceReader(int index, int file) {
        close(stream);
        DataInputStream dataInputStream = null;
        try {
            int entryOffset;
            // Both sources are read the same way. An INDEXED stream first skips the file's length
            // int, while a cached copy never held it.
            if (mode != CACHED || cache[file] != null) {
                if (mode == CACHED) {
                    stream = new DataInputStream(new ByteArrayInputStream(cache[file]));
                } else if (mode == INDEXED) {
                    if (file == 0) {
                        stream = new DataInputStream(getClass().getResourceAsStream("/res/data.res"));
                    } else {
                        stream = new DataInputStream(getClass().getResourceAsStream("/res/data" + file + ".res"));
                    }
                    stream.readInt();
                }
                // The entry table starts with the first index it covers, so skip is the slot
                // number within the table. A negative skip returns with the stream just after that
                // int.
                int skip = index - stream.readInt();
                if (skip < 0) {
                    return;
                }
                stream.skipBytes(skip * 4);
                entryOffset = stream.readInt();
                // Offsets count from the start of the file, so the length int, 4 header bytes and
                // (1 + skip) slots are already consumed. Example: skip 2, offset 40 gives
                // 40 - 16 - 4 = 20 more bytes.
                stream.skipBytes(entryOffset - ((2 + skip) * 4) - 4);
                return;
            }
            if (file == 0) {
                dataInputStream = new DataInputStream(getClass().getResourceAsStream("/res/data.res"));
            } else {
                dataInputStream = new DataInputStream(getClass().getResourceAsStream("/res/data" + file + ".res"));
            }
            // The leading int gives the body length, and only the body is stored. Cache positions
            // therefore run 4 behind file offsets, so the same skip arithmetic lands file offset
            // 40 at cache position 36.
            int length = dataInputStream.readInt();
            cache[file] = new byte[length];
            int offset = 0;
            // read may return fewer bytes than asked, so reading repeats until the buffer is full
            // or the stream ends.
            while (true) {
                int n = dataInputStream.read(cache[file], offset, cache[file].length - offset);
                offset += n;
                if (n == ResourceReader.ERROR || offset >= cache[file].length) {
                    break;
                }
            }
            stream = new DataInputStream(new ByteArrayInputStream(cache[file]));
            int skip = index - stream.readInt();
            if (skip < 0) {
                return;
            }
            stream.skipBytes(skip * 4);
            entryOffset = stream.readInt();
            stream.skipBytes(entryOffset - ((2 + skip) * 4) - 4);
        } catch (Exception e) {
        } finally {
            // Only the temporary file stream is closed here; the shared stream stays open for the
            // loader that called.
            close(dataInputStream);
        }
    }

    private static void close(DataInputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Setting a mode closes and drops the shared stream; the cache array is created once and kept
     * across later mode changes.
     */
    public static void setMode(int thisMode) {
        ResourceReader.mode = thisMode;
        close(ResourceReader.stream);
        ResourceReader.stream = null;
        if (thisMode == ResourceReader.CACHED && !cacheReady) {
            cache = new byte[NUMBER_FILES][];
            for (int i = 0; i < NUMBER_FILES; i++) {
                cache[i] = null;
            }
            cacheReady = true;
        }
    }

    public static Image getImage(int index) {
        return ResourceReader.loadImage(index, 0);
    }

    private static Image loadImage(int index, int file) {
        try {
            new ResourceReader(index, file);
            // Image and byte entries start with an int length followed by that many bytes.
            byte[] data = new byte[stream.readInt()];
            int offset = 0;
            while (true) {
                int n = stream.read(data, offset, data.length - offset);
                offset += n;
                if (n == ResourceReader.ERROR || offset >= data.length) {
                    break;
                }
            }
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(int index) {
        return ResourceReader.loadString(index, 0);
    }

    private static String loadString(int index, int file) {
        try {
            new ResourceReader(index, file);
            // A string containing | holds one part per language, chosen by position. For example,
            // 'Yes|No|Ok' with language 1 ends the loop at startIndex 4 and endIndex 6, giving
            // 'No'. Language 2 takes the tail 'Ok', and language 3 runs out of separators and
            // gives 'Bad Language'. Strings without | come back whole for every language.
            String str = stream.readUTF();
            if (str.indexOf(ResourceReader.SEPARATOR) != ResourceReader.ERROR) {
                int startIndex = 0;
                int endIndex = str.indexOf(ResourceReader.SEPARATOR);
                int i = 0;
                while (i != language && endIndex != ResourceReader.ERROR) {
                    startIndex = endIndex + 1;
                    endIndex = str.indexOf(ResourceReader.SEPARATOR, endIndex + 1);
                    i++;
                }
                if (i == language) {
                    if (endIndex != ResourceReader.ERROR) {
                        str = str.substring(startIndex, endIndex);
                    } else {
                        str = str.substring(startIndex);
                    }
                } else {
                    str = "Bad Language";
                }
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always reads from file 0, like getImage and getString.
     */
    public static byte[] getBytes(int index) {
        return ResourceReader.loadBytes(index, 0);
    }

    private static byte[] loadBytes(int index, int file) {
        try {
            new ResourceReader(index, file);
            byte[] data = new byte[stream.readInt()];
            int offset = 0;
            while (true) {
                int n = stream.read(data, offset, data.length - offset);
                offset += n;
                if (n == ResourceReader.ERROR || offset >= data.length) {
                    break;
                }
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes effect on the next getString; 0 selects the first part.
     */
    public static void setLanguage(int thisLanguage) {
        ResourceReader.language = thisLanguage;
    }
}
