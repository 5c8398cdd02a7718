/*
 * Logger that prints each written message to standard output with println and takes level checks
 * from AbstractLogger.
 */
package drameno.okchat.logging;

/**
 * Standard output logger.
 *
 */

public final class StdoutLogger extends AbstractLogger
{
    protected static final String tag4  = decode4("");

    public StdoutLogger() {
        super();
    }

    public void write(String message) {
        System.out.println(message);
    }

    private static String decode4(String s) {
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

            // Each character is XORed with the key character at i % 5, so the key repeats every
            // five characters.
            c[i] = (char) (c[i] ^ ("\u0011@ISK".charAt(i % 5)));
            i++;
            check_end = true;
        }
    }
}
