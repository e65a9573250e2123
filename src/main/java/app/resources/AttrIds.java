/*
 * Holds 57 integer values in public static int fields. Because the fields are not final, javac
 * does not inline them as compile-time constants, so every read happens at run time. For the same
 * reason they cannot serve as case labels in a switch statement. Any code can also overwrite a
 * field, and later readers see the new value.
 */
package app.resources;

/**
 * The fields are declared in string-sorted name order, so the numeric suffix does not match the
 * declaration position. The values do not rise with the suffix either.
 */
public final class AttrIds {
    public static int attr0 = 2130969220;
    public static int attr1 = 2130969341;
    public static int attr10 = 2130969456;
    public static int attr11 = 2130969480;
    public static int attr12 = 2130969481;
    public static int attr13 = 2130969485;
    public static int attr14 = 2130969573;
    public static int attr15 = 2130969679;
    public static int attr16 = 2130969680;
    public static int attr17 = 2130969681;
    public static int attr18 = 2130969682;
    public static int attr19 = 2130969702;
    /**
     * attr2 follows attr19 because the names sort as text, and the same happens for attr3 through
     * attr9.
     */
    public static int attr2 = 2130969374;
    public static int attr20 = 2130969703;
    public static int attr21 = 2130969704;
    public static int attr22 = 2130969705;
    public static int attr23 = 2130969706;
    public static int attr24 = 2130969736;
    public static int attr25 = 2130969765;
    /**
     * attr26 = 2130968640 is smaller than attr0 = 2130969220, so a lookup cannot assume ascending
     * values by suffix.
     */
    public static int attr26 = 2130968640;
    public static int attr27 = 2130969797;
    public static int attr28 = 2130968649;
    public static int attr29 = 2130969827;
    public static int attr3 = 2130969375;
    public static int attr30 = 2130968676;
    public static int attr31 = 2130969841;
    public static int attr32 = 2130968706;
    public static int attr33 = 2130969878;
    public static int attr34 = 2130968708;
    public static int attr35 = 2130969882;
    public static int attr36 = 2130968710;
    public static int attr37 = 2130968711;
    public static int attr38 = 2130968813;
    public static int attr39 = 2130968827;
    public static int attr4 = 2130969388;
    public static int attr40 = 2130968842;
    public static int attr41 = 2130968846;
    public static int attr42 = 2130968876;
    public static int attr43 = 2130968882;
    public static int attr44 = 2130968883;
    public static int attr45 = 2130968887;
    public static int attr46 = 2130968896;
    public static int attr47 = 2130968902;
    public static int attr48 = 2130968907;
    public static int attr49 = 2130968912;
    public static int attr5 = 2130969394;
    public static int attr50 = 2130969043;
    public static int attr51 = 2130969045;
    public static int attr52 = 2130969046;
    public static int attr53 = 2130969047;
    public static int attr54 = 2130969050;
    public static int attr55 = 2130969086;
    public static int attr56 = 2130969116;
    public static int attr6 = 2130969396;
    public static int attr7 = 2130969399;
    public static int attr8 = 2130969400;
    public static int attr9 = 2130969446;
}
