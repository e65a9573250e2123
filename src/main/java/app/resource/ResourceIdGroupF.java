/*
 * Holds twenty public static int identifiers under the upper bits 0x7f12, each equal to the hex in
 * its name; because they are non-final, they are not constant expressions.
 */
package app.resource;

public final class ResourceIdGroupF {
	/**
	 * A consecutive pair, 0x7f1200a2 and 0x7f1200a3.
	 */
	public static int res_7f1200a2 = 0x7f1200a2;
	public static int res_7f1200a3 = 0x7f1200a3;
	public static int res_7f120174 = 0x7f120174;
	public static int res_7f120177 = 0x7f120177;
	public static int res_7f12017f = 0x7f12017f;
	public static int res_7f120181 = 0x7f120181;
	public static int res_7f120182 = 0x7f120182;
	public static int res_7f120184 = 0x7f120184;
	public static int res_7f120185 = 0x7f120185;
	/**
	 * 0x7f12018a through 0x7f120191 form an unbroken run of eight consecutive values.
	 */
	public static int res_7f12018a = 0x7f12018a;
	public static int res_7f12018b = 0x7f12018b;
	public static int res_7f12018c = 0x7f12018c;
	public static int res_7f12018d = 0x7f12018d;
	public static int res_7f12018e = 0x7f12018e;
	public static int res_7f12018f = 0x7f12018f;
	public static int res_7f120190 = 0x7f120190;
	public static int res_7f120191 = 0x7f120191;
	public static int res_7f1201bb = 0x7f1201bb;
	public static int res_7f1201ce = 0x7f1201ce;
	public static int res_7f1201cf = 0x7f1201cf;
}
