/*
 * Holds 22 integer values in mutable public static fields, declared in string-sorted name order.
 * string10 and string11 therefore come before string2, and readers get whatever value is current
 * at run time.
 */
package app.resources;

public final class StringIds {
    public static int string0 = 2131886117;
    public static int string1 = 2131886206;
    /**
     * string10 to string13 are consecutive, from 2131886403 to 2131886406, and string14 skips to
     * 2131886409.
     */
    public static int string10 = 2131886403;
    public static int string11 = 2131886404;
    public static int string12 = 2131886405;
    public static int string13 = 2131886406;
    public static int string14 = 2131886409;
    public static int string15 = 2131886415;
    public static int string16 = 2131886420;
    public static int string17 = 2131886434;
    public static int string18 = 2131886435;
    public static int string19 = 2131886436;
    public static int string2 = 2131886207;
    public static int string20 = 2131886437;
    public static int string21 = 2131886482;
    public static int string3 = 2131886208;
    public static int string4 = 2131886210;
    public static int string5 = 2131886247;
    public static int string6 = 2131886307;
    public static int string7 = 2131886328;
    public static int string8 = 2131886360;
    public static int string9 = 2131886361;
}
