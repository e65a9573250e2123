/*
 * Holds forty-five public static int identifiers that all share the upper bits 0x7f0d, each equal
 * to the hex in its name. None is final, so none is a compile-time constant: callers cannot use
 * them as switch case labels, and any code can reassign them.
 */
package app.resource;

/**
 * No constructor is declared, so the default public one allows instances even though every member
 * is static.
 */
public final class ResourceIdGroupE {
	/**
	 * These run from 0x7f0d00bd to 0x7f0d00cf without a gap, but lower values follow, so
	 * declaration order is not numeric order.
	 */
	public static int res_7f0d00bd = 0x7f0d00bd;
	public static int res_7f0d00be = 0x7f0d00be;
	public static int res_7f0d00bf = 0x7f0d00bf;
	public static int res_7f0d00c0 = 0x7f0d00c0;
	public static int res_7f0d00c1 = 0x7f0d00c1;
	public static int res_7f0d00c2 = 0x7f0d00c2;
	public static int res_7f0d00c3 = 0x7f0d00c3;
	public static int res_7f0d00c4 = 0x7f0d00c4;
	public static int res_7f0d00c5 = 0x7f0d00c5;
	public static int res_7f0d00c6 = 0x7f0d00c6;
	public static int res_7f0d00c7 = 0x7f0d00c7;
	public static int res_7f0d00c8 = 0x7f0d00c8;
	public static int res_7f0d00c9 = 0x7f0d00c9;
	public static int res_7f0d00ca = 0x7f0d00ca;
	public static int res_7f0d00cb = 0x7f0d00cb;
	public static int res_7f0d00cc = 0x7f0d00cc;
	public static int res_7f0d00cd = 0x7f0d00cd;
	public static int res_7f0d00ce = 0x7f0d00ce;
	public static int res_7f0d00cf = 0x7f0d00cf;
	/**
	 * A second unbroken run of nine values, 0x7f0d0049 to 0x7f0d0051.
	 */
	public static int res_7f0d0049 = 0x7f0d0049;
	public static int res_7f0d004a = 0x7f0d004a;
	public static int res_7f0d004b = 0x7f0d004b;
	public static int res_7f0d004c = 0x7f0d004c;
	public static int res_7f0d004d = 0x7f0d004d;
	public static int res_7f0d004e = 0x7f0d004e;
	public static int res_7f0d004f = 0x7f0d004f;
	public static int res_7f0d0050 = 0x7f0d0050;
	public static int res_7f0d0051 = 0x7f0d0051;
	/**
	 * From here the values climb to 0x7f0d00bc, just below the first run's start at 00bd.
	 */
	public static int res_7f0d00a8 = 0x7f0d00a8;
	public static int res_7f0d00a9 = 0x7f0d00a9;
	public static int res_7f0d00aa = 0x7f0d00aa;
	public static int res_7f0d00ac = 0x7f0d00ac;
	public static int res_7f0d00ad = 0x7f0d00ad;
	public static int res_7f0d00ae = 0x7f0d00ae;
	public static int res_7f0d00af = 0x7f0d00af;
	public static int res_7f0d00b0 = 0x7f0d00b0;
	public static int res_7f0d00b2 = 0x7f0d00b2;
	public static int res_7f0d00b3 = 0x7f0d00b3;
	public static int res_7f0d00b4 = 0x7f0d00b4;
	public static int res_7f0d00b5 = 0x7f0d00b5;
	public static int res_7f0d00b7 = 0x7f0d00b7;
	public static int res_7f0d00b8 = 0x7f0d00b8;
	public static int res_7f0d00b9 = 0x7f0d00b9;
	public static int res_7f0d00ba = 0x7f0d00ba;
	public static int res_7f0d00bc = 0x7f0d00bc;
}
