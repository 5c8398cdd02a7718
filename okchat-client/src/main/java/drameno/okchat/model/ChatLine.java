/*
 * Plain holder of one chat line's strings, style, integer sizes and bounding Rectangle, all public
 * fields with no behaviour.
 */
package drameno.okchat.model;

import java.awt.Rectangle;

/**
 * One drawn line of a chat area.
 */
public class ChatLine {
    public String prefix;
    public String text;
    public String message;
    public String user;
    public int style;
    public int height;
    public int width;
    public int smallWidth;
    public int smallHeight;
    public int linkCount;
    public int span;
    public int bottom;
    public int checked;
    public Rectangle bounds;
}
