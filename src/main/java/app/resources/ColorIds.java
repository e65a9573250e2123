/*
 * Holds sixteen integer values in mutable public static fields, declared in string-sorted name
 * order. color0 through color15 are therefore not laid out by numeric suffix.
 */
package app.resources;

public final class ColorIds {
    public static int color0 = 2131099788;
    public static int color1 = 2131099816;
    /**
     * color6 through color10 are consecutive values, 2131100300 to 2131100304, while color11 jumps
     * to 2131100309.
     */
    public static int color10 = 2131100304;
    public static int color11 = 2131100309;
    public static int color12 = 2131100352;
    public static int color13 = 2131100375;
    public static int color14 = 2131100376;
    public static int color15 = 2131100379;
    public static int color2 = 2131099820;
    public static int color3 = 2131099821;
    public static int color4 = 2131099822;
    public static int color5 = 2131099823;
    public static int color6 = 2131100300;
    public static int color7 = 2131100301;
    public static int color8 = 2131100302;
    public static int color9 = 2131100303;
}
