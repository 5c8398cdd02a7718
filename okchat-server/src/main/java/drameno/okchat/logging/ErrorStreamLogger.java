/*
 * Logger that prints each written message to standard error with println and takes level checks
 * and throwable formatting from AbstractLogger.
 */
package drameno.okchat.logging;

/**
 * Error stream logger.
 *
 */

public final class ErrorStreamLogger extends AbstractLogger
{
    protected static final String tag3  = decode3("");

    public ErrorStreamLogger() {
        super();
    }

    public void write(String message) {
        System.err.println(message);
    }

    private static String decode3(String s) {
        char[] c = s.toCharArray();
        int i = 0;
        int len = c.length;
        // Check the end before the first char, so an empty string stays empty
        boolean check_end = true;
        for (;;) {
            if (check_end) {
                if (i >= len)
                    return new String(c);
                check_end = false;
                continue;
            }

            // Each character is XORed with the key character at position i % 5, so the key repeats
            // every five characters, and applying the same step twice restores the input.
            c[i] = (char) (c[i] ^ ("E!vi?".charAt(i % 5)));
            i++;
            check_end = true;
        }
    }
}
