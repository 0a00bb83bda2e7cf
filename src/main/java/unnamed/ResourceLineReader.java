package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import calrarel.CalraRel;

/**
 * A file line reader which is used to read the configuration text files.
 */
public final class ResourceLineReader {
    /** The resource stream being read, or null if none is open. */
    public InputStream stream;

    static {
        CalraRel.classLoaded("y");
    }

    /**
     * Opens the file line reader.
     * 
     * @param file The filename
     * @return True if there were no problems with the file open procedure.
     */
    public final boolean open(String file) {
        stream = CalraRel.getResourceAsStream(getClass(), file, "y");
        // False when the resource is not found; readLine then returns null.
        if (stream == null) return false;
        return true;
    }

    /**
     * Close the file line reader.
     */
    public final boolean close() {
        // Leaves stream set after closing and reports false only when close throws.
        if (stream != null)
            try {
                stream.close();
            } catch (IOException e) {
                return false;
            }
        return true;
    }

    private boolean isOpen() {
        if (stream == null) return false;
        return true;
    }

    /**
     * Return the next line of the file.
     * 
     * @return If the file line reader is opened, and it hasn't reached end of
     * file, this routine returns with a non-null reference to a String which has
     * the content of the line. Otherwise, returns null.
     */
    public final String readLine() {
        String lastLine = null;
        boolean finished = false;

        if (!isOpen()) return null;
        boolean comment = false;

        int lineLength;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Repeats until a non-empty token is found or the stream ends, so blank lines, a "\r\n"
        // pair and adjacent separators are skipped.
        do {
            line.reset();
            lineLength = 0;
            comment = false;
            for (;;) {
                int b;
                try {
                    b = stream.read();
                } catch (IOException e) {
                    return null;
                }
                if (b == -1) { // EOF
                    finished = true;
                    // Keeps the final token even when the stream ends without a line break.
                    if (lineLength > 0) {
                        lastLine = line.toString();
                    }
                    break;
                }
                // a line ends at a line break; outside a comment, tabs and
                // '=' signs end it as well
                boolean lineEnded = false;
                // '=', tab, CR and LF all end a token, so "name=value\n" comes back as "name" and
                // then "value". After '#', bytes are dropped until CR or LF, which still end the
                // token.
                switch (b) {
                case '#':
                    comment = true;
                    break;
                case '=':
                case '\t':
                    if (comment) break;
                    // fall through
                case 13:
                case 10:
                    lineEnded = true;
                    if (lineLength > 0) {
                        lastLine = line.toString();
                    }
                    break;
                default:
                    if (comment) break;
                    lineLength++;
                    line.write(b);
                    break;
                }

                if (lineEnded) break;
            }
            // Only a token of at least one byte is returned, and it is trimmed of leading and
            // trailing spaces.
            if (lastLine != null && lastLine.length() != 0) { // skip empty lines
                try {
                    line.close();
                } catch (IOException e) {
                }
                return lastLine.trim();
            }
        } while (!finished);
        return null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("y");
    }

    public static void staticSuperCleaningRoutine() {
    }

};
