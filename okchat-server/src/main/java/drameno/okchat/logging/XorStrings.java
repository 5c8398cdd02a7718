package drameno.okchat.logging;

/**
 * String obfuscation helper. All string literals in this class are encoded
 * with a repeating key and decoded at class initialization time so the
 * plain text does not appear as literals in the compiled class files.
 */

public class XorStrings
{
    public static final String VALUE = decode("");

    private static String decode(String s) {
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

            c[i] = (char) (c[i] ^ ("uCcYB".charAt(i % 5)));
            i++;
            check_end = true;
        }
    }

}
