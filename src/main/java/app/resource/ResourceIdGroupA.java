/*
 * Six public static int identifiers, each holding the hex value spelled out in its own name.
 */
package app.resource;

public final class ResourceIdGroupA {
	public static int res_7f060027 = 0x7f060027;
	public static int res_7f060068 = 0x7f060068;
	public static int res_7f060085 = 0x7f060085;
	public static int res_7f0600df = 0x7f0600df;
	public static int res_7f0600e7 = 0x7f0600e7;
	public static int res_7f060336 = 0x7f060336;
}
