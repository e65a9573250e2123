/*
 * Two public static int identifiers, each equal to the hex in its name.
 */
package app.resource;

public final class ResourceIdGroupG {
	public static int res_7f13015b = 0x7f13015b;
	public static int res_7f13027c = 0x7f13027c;
}
