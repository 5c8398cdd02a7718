/*
 * Declares the logging contract: a numeric level and methods that write plain messages or messages
 * with a throwable.
 */
package drameno.okchat.logging;

/**
 * Logger interface.
 *
 */

public interface Logger
{
    /**
     * Higher values are more verbose; LEVEL_OFF is the smallest int, so a test of logger level >=
     * message level fails for every positive message level.
     */
    public static final int LEVEL_OFF = Integer.MIN_VALUE;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = LEVEL_ERROR + 1;
    public static final int LEVEL_INFO = LEVEL_WARN + 1;
    public static final int LEVEL_DEBUG = LEVEL_INFO + 1;

    public String getName();

    public int getLevel();

    public void setLevel(int level);

    public void write(String message);

    public void logException(Exception ex, String message);

    public void logThrowable(String message, Throwable th);

    public void logAt(String message, int level);

    public void logThrowableAt(String message, Throwable th, int level);
}
