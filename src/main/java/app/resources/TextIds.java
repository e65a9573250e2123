/*
 * Holds 39 integer values in mutable public static fields, declared in string-sorted name order.
 * Because the fields are not final, javac reads them at run time instead of inlining them, and
 * they cannot be used as switch case labels. The values are neither sorted nor contiguous, so code
 * must not derive one field from another by offset.
 */
package app.resources;

public final class TextIds {
    public static int text0 = 2131952727;
    public static int text1 = 2131952729;
    public static int text10 = 2131952792;
    public static int text11 = 2131952800;
    public static int text12 = 2131952804;
    /**
     * text13 = 2131951890 is the smallest value here, below text0 = 2131952727.
     */
    public static int text13 = 2131951890;
    public static int text14 = 2131952093;
    public static int text15 = 2131952155;
    public static int text16 = 2131952165;
    public static int text17 = 2131952199;
    public static int text18 = 2131952263;
    public static int text19 = 2131952462;
    public static int text2 = 2131952732;
    public static int text20 = 2131952533;
    public static int text21 = 2131952534;
    public static int text22 = 2131952535;
    /**
     * text20 to text26 are consecutive, from 2131952533 to 2131952539, and text27 skips to
     * 2131952541.
     */
    public static int text23 = 2131952536;
    public static int text24 = 2131952537;
    public static int text25 = 2131952538;
    public static int text26 = 2131952539;
    public static int text27 = 2131952541;
    public static int text28 = 2131952542;
    public static int text29 = 2131952543;
    public static int text3 = 2131952733;
    public static int text30 = 2131952692;
    public static int text31 = 2131952693;
    public static int text32 = 2131952701;
    public static int text33 = 2131952713;
    /**
     * text34 = 2131952719 is larger than text35 = 2131952715, so even neighbouring suffixes are
     * not in value order.
     */
    public static int text34 = 2131952719;
    public static int text35 = 2131952715;
    public static int text36 = 2131952720;
    public static int text37 = 2131952725;
    public static int text38 = 2131952726;
    public static int text4 = 2131952734;
    public static int text5 = 2131952757;
    public static int text6 = 2131952758;
    public static int text7 = 2131952768;
    public static int text8 = 2131952769;
    public static int text9 = 2131952770;
}
