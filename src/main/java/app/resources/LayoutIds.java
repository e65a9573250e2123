/*
 * Holds three integer values in public static fields that are not final, so they can be reassigned
 * at run time.
 */
package app.resources;

public final class LayoutIds {
    public static int layout0 = 2131427330;
    public static int layout1 = 2131427365;
    public static int layout2 = 2131427382;
}
