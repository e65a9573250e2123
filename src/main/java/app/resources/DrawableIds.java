/*
 * Holds twelve integer values in mutable public static fields. drawable0 to drawable3 are
 * consecutive, from 2130837515 to 2130837518, and drawable4 then jumps to 2130837529.
 */
package app.resources;

public final class DrawableIds {
    public static int drawable0 = 2130837515;
    public static int drawable1 = 2130837516;
    public static int drawable10 = 2130837536;
    public static int drawable11 = 2130837537;
    public static int drawable2 = 2130837517;
    public static int drawable3 = 2130837518;
    public static int drawable4 = 2130837529;
    public static int drawable5 = 2130837530;
    public static int drawable6 = 2130837531;
    public static int drawable7 = 2130837532;
    public static int drawable8 = 2130837534;
    public static int drawable9 = 2130837535;
}
