/*
 * Holds 53 integer values in public static int fields that are not final, declared in
 * string-sorted name order. Each read takes the current value at run time. Any code can reassign a
 * field, and the fields cannot act as switch case labels. The suffix neither matches the
 * declaration position nor orders the values.
 */
package app.resources;

public final class ViewIds {
    public static int view0 = 2131362533;
    public static int view1 = 2131362536;
    public static int view10 = 2131362556;
    public static int view11 = 2131362557;
    public static int view12 = 2131362558;
    public static int view13 = 2131362559;
    public static int view14 = 2131362716;
    public static int view15 = 2131362778;
    public static int view16 = 2131362802;
    public static int view17 = 2131362803;
    public static int view18 = 2131362888;
    public static int view19 = 2131362891;
    public static int view2 = 2131362537;
    public static int view20 = 2131362892;
    public static int view21 = 2131362893;
    public static int view22 = 2131362894;
    public static int view23 = 2131362895;
    public static int view24 = 2131362896;
    public static int view25 = 2131362914;
    /**
     * view26 = 2131362029 is the smallest value and view27 = 2131363050 the largest, so adjacent
     * suffixes can be far apart.
     */
    public static int view26 = 2131362029;
    public static int view27 = 2131363050;
    public static int view28 = 2131362083;
    public static int view29 = 2131362110;
    public static int view3 = 2131362538;
    public static int view30 = 2131362138;
    public static int view31 = 2131362161;
    public static int view32 = 2131362163;
    public static int view33 = 2131362164;
    public static int view34 = 2131362317;
    public static int view35 = 2131362441;
    public static int view36 = 2131362442;
    public static int view37 = 2131362443;
    public static int view38 = 2131362446;
    public static int view39 = 2131362448;
    public static int view4 = 2131362539;
    public static int view40 = 2131362449;
    public static int view41 = 2131362451;
    public static int view42 = 2131362459;
    public static int view43 = 2131362468;
    public static int view44 = 2131362470;
    public static int view45 = 2131362471;
    public static int view46 = 2131362472;
    public static int view47 = 2131362473;
    /**
     * view48 to view52 are consecutive, from 2131362528 to 2131362532, and view0 = 2131362533
     * follows directly after them.
     */
    public static int view48 = 2131362528;
    public static int view49 = 2131362529;
    public static int view5 = 2131362543;
    public static int view50 = 2131362530;
    public static int view51 = 2131362531;
    public static int view52 = 2131362532;
    public static int view6 = 2131362545;
    public static int view7 = 2131362549;
    public static int view8 = 2131362554;
    public static int view9 = 2131362555;
}
