/*
 * Holds a single integer value in a public static field that any code can reassign.
 */
package app.resources;

public final class IntegerIds {
    public static int integer0 = 2131755010;
}
