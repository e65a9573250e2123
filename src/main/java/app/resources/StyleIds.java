/*
 * Holds 32 integer values in public static int fields that are not final, declared in
 * string-sorted name order. Reads happen at run time, and any code can overwrite a value. The
 * suffix does not follow the values: the lowest values belong to style6 onward, not to style0.
 */
package app.resources;

public final class StyleIds {
    public static int style0 = 2131558539;
    public static int style1 = 2131558540;
    /**
     * style10 to style19 run from 2131558448 to 2131558458 with one value skipped between style11
     * = 2131558449 and style12 = 2131558451.
     */
    public static int style10 = 2131558448;
    public static int style11 = 2131558449;
    public static int style12 = 2131558451;
    public static int style13 = 2131558452;
    public static int style14 = 2131558453;
    public static int style15 = 2131558454;
    public static int style16 = 2131558455;
    public static int style17 = 2131558456;
    public static int style18 = 2131558457;
    public static int style19 = 2131558458;
    public static int style2 = 2131558541;
    public static int style20 = 2131558499;
    public static int style21 = 2131558500;
    public static int style22 = 2131558501;
    public static int style23 = 2131558503;
    public static int style24 = 2131558504;
    public static int style25 = 2131558505;
    public static int style26 = 2131558529;
    public static int style27 = 2131558530;
    public static int style28 = 2131558531;
    public static int style29 = 2131558533;
    public static int style3 = 2131558542;
    public static int style30 = 2131558535;
    public static int style31 = 2131558538;
    public static int style4 = 2131558544;
    public static int style5 = 2131558545;
    /**
     * style6 to style9 are consecutive, from 2131558444 to 2131558447, and continue directly into
     * style10 = 2131558448.
     */
    public static int style6 = 2131558444;
    public static int style7 = 2131558445;
    public static int style8 = 2131558446;
    public static int style9 = 2131558447;
}
