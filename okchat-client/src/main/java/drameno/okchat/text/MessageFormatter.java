package drameno.okchat.text;

/**
 * Formats chat text for the display modes.
 */
public class MessageFormatter {

    // writes each character outside printable ASCII as a Java unicode escape
    public static String escape(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < ' ' || c > '~') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // mode 0 shows the text as it is, the other modes escaped
    public static String format(String text, int mode) {
        if (mode == 0) {
            return text;
        }
        return escape(text);
    }
}
