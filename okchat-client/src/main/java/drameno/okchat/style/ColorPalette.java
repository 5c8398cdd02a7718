/*
 * Shares ten fixed AWT colours, four of them built from RGB values with 128 in one or two
 * channels, and aliases naming the colour of each line style.
 */
package drameno.okchat.style;

import java.awt.Color;

/**
 * The ten chat colours; line style k+1 is drawn in color k.
 */
public class ColorPalette {
    public static final Color color0 = Color.black;
    public static final Color color1 = Color.red;
    public static final Color color2 = Color.blue;
    public static final Color color3 = new Color(0, 128, 0);
    public static final Color color4 = Color.magenta;
    public static final Color color5 = Color.orange;
    public static final Color color6 = new Color(0, 128, 128);
    public static final Color color7 = Color.gray;
    public static final Color color8 = new Color(128, 0, 0);
    public static final Color color9 = new Color(0, 0, 128);

    /**
     * Each styleNColor is color(N-1), with defaultColor standing for style 1; styles 6 and 10 have
     * no alias here.
     */
    public static final Color defaultColor = color0;
    public static final Color style2Color = color1;
    public static final Color style3Color = color2;
    public static final Color style4Color = color3;
    public static final Color style5Color = color4;
    public static final Color style7Color = color6;
    public static final Color style8Color = color7;
    public static final Color style9Color = color8;
}
