package drameno.okchat.logging;

import drameno.okchat.server.ChatServer;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Abstract logger.
 *
 */

abstract class AbstractLogger implements Logger
{
    protected static final String tag = decode("");

          protected int level = LEVEL_ERROR;

    public final String getName() {
        return decode("");
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setLevelByName(String level) {
        // Flow guard counter shared with FileLogger and ChatServer
        int flow = FileLogger.counter;
        boolean matches = decode("").equalsIgnoreCase(level);
        if (flow == 0) {
            if (matches)
                this.level = LEVEL_OFF;
            else if (decode("").equalsIgnoreCase(level))
                this.level = LEVEL_ERROR;
            else if (decode("").equalsIgnoreCase(level))
                this.level = LEVEL_WARN;
            else if (decode("").equalsIgnoreCase(level))
                this.level = LEVEL_INFO;
            else if (decode("").equalsIgnoreCase(level))
                this.level = LEVEL_DEBUG;
        } else if (matches) {
            this.level = LEVEL_DEBUG;
        }
        if (ChatServer.counter != 0)
            FileLogger.counter = flow + 1;
    }

    public abstract void write(String message);

    public final void logException(Exception ex, String message) {
        logThrowable(message, ex);
    }

    public final void logAt(String message, int level) {
        // Log at level?
        if (this.level >= level)
            write(message);
    }

    public final void logThrowable(String message, Throwable th) {
        StringWriter sw = new StringWriter();
        PrintWriter  pw = new PrintWriter(sw);
        pw.println(message);
        th.printStackTrace(pw);
        write(sw.toString());
    }

    public final void logThrowableAt(String message, Throwable th, int level) {
        // Log at level ?
        if (this.level >= level)
            logThrowable(message, th);
    }

    /**
     * Helper: decode an XOR-encoded string so the class does not contain
     * plain string literals.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        int n = chars.length;
        // Check the end before the first char, so an empty string stays empty
        boolean checkEnd = true;
        for (;;) {
            if (checkEnd) {
                if (i >= n) {
                    return new String(chars);
                }
                checkEnd = false;
                continue;
            }

            chars[i] = (char) (chars[i] ^ ("f^\u0001og".charAt(i % 5)));

            i++;
            checkEnd = true;
        }
    }
}
