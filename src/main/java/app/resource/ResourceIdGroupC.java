/*
 * Four public static int identifiers, each equal to the hex value in its name.
 */
package app.resource;

public final class ResourceIdGroupC {
	public static int res_7f080106 = 0x7f080106;
	public static int res_7f0801cd = 0x7f0801cd;
	public static int res_7f080247 = 0x7f080247;
	public static int res_7f080248 = 0x7f080248;
}
