/*
 * Seven public static int identifiers sharing the upper bits 0x7f07, each equal to the hex in its
 * name.
 */
package app.resource;

public final class ResourceIdGroupB {
	public static int res_7f070299 = 0x7f070299;
	public static int res_7f0702b2 = 0x7f0702b2;
	public static int res_7f0702b3 = 0x7f0702b3;
	public static int res_7f0702dd = 0x7f0702dd;
	public static int res_7f0702e2 = 0x7f0702e2;
	public static int res_7f0702e3 = 0x7f0702e3;
	public static int res_7f0702e4 = 0x7f0702e4;
}
