/*
 * Holds 76 integer values in public static int fields that are not final. They are read at run
 * time rather than inlined, cannot serve as switch case labels, and can be reassigned by any code.
 * The declaration order is string-sorted by name, so dimen10 follows dimen1 and dimen2 follows
 * dimen19.
 */
package app.resources;

/**
 * The values fall into runs rather than one ascending sequence. dimen0 to dimen5 are consecutive,
 * from 2131165603 to 2131165608. From dimen26 to dimen74, even and odd suffixes alternate between
 * two ranges: the even names sit near 2131165320 to 2131165601 and the odd names near 2131165731
 * to 2131165826.
 */
public final class DimenIds {
    public static int dimen0 = 2131165603;
    public static int dimen1 = 2131165604;
    public static int dimen10 = 2131165645;
    public static int dimen11 = 2131165646;
    public static int dimen12 = 2131165650;
    public static int dimen13 = 2131165651;
    public static int dimen14 = 2131165652;
    public static int dimen15 = 2131165684;
    public static int dimen16 = 2131165685;
    public static int dimen17 = 2131165687;
    public static int dimen18 = 2131165691;
    public static int dimen19 = 2131165692;
    /**
     * dimen2 = 2131165605 sits between dimen1 = 2131165604 and dimen3 = 2131165606, even though
     * dimen19 is declared between them.
     */
    public static int dimen2 = 2131165605;
    public static int dimen20 = 2131165693;
    public static int dimen21 = 2131165705;
    public static int dimen22 = 2131165706;
    public static int dimen23 = 2131165707;
    public static int dimen24 = 2131165708;
    public static int dimen25 = 2131165709;
    /**
     * dimen26 = 2131165320 is the smallest value here, well below dimen0, which is a further sign
     * that the suffix does not track the value.
     */
    public static int dimen26 = 2131165320;
    public static int dimen27 = 2131165731;
    public static int dimen28 = 2131165321;
    public static int dimen29 = 2131165733;
    public static int dimen3 = 2131165606;
    public static int dimen30 = 2131165322;
    public static int dimen31 = 2131165752;
    public static int dimen32 = 2131165327;
    public static int dimen33 = 2131165764;
    public static int dimen34 = 2131165328;
    public static int dimen35 = 2131165765;
    public static int dimen36 = 2131165330;
    public static int dimen37 = 2131165766;
    public static int dimen38 = 2131165331;
    public static int dimen39 = 2131165777;
    public static int dimen4 = 2131165607;
    public static int dimen40 = 2131165335;
    public static int dimen41 = 2131165779;
    public static int dimen42 = 2131165339;
    public static int dimen43 = 2131165784;
    public static int dimen44 = 2131165340;
    public static int dimen45 = 2131165789;
    public static int dimen46 = 2131165345;
    public static int dimen47 = 2131165795;
    public static int dimen48 = 2131165351;
    public static int dimen49 = 2131165798;
    public static int dimen5 = 2131165608;
    public static int dimen50 = 2131165360;
    public static int dimen51 = 2131165800;
    public static int dimen52 = 2131165361;
    public static int dimen53 = 2131165804;
    public static int dimen54 = 2131165364;
    public static int dimen55 = 2131165806;
    public static int dimen56 = 2131165366;
    public static int dimen57 = 2131165807;
    public static int dimen58 = 2131165367;
    public static int dimen59 = 2131165808;
    public static int dimen6 = 2131165616;
    /**
     * The even-suffix run continues at dimen60 = 2131165582, after dimen58 = 2131165367, and
     * climbs to dimen74 = 2131165601.
     */
    public static int dimen60 = 2131165582;
    public static int dimen61 = 2131165810;
    public static int dimen62 = 2131165583;
    public static int dimen63 = 2131165815;
    public static int dimen64 = 2131165584;
    public static int dimen65 = 2131165818;
    public static int dimen66 = 2131165590;
    public static int dimen67 = 2131165819;
    public static int dimen68 = 2131165594;
    public static int dimen69 = 2131165820;
    public static int dimen7 = 2131165617;
    public static int dimen70 = 2131165599;
    public static int dimen71 = 2131165821;
    public static int dimen72 = 2131165600;
    public static int dimen73 = 2131165826;
    public static int dimen74 = 2131165601;
    /**
     * dimen75 = 2131165602 is exactly one less than dimen0 = 2131165603.
     */
    public static int dimen75 = 2131165602;
    public static int dimen8 = 2131165643;
    public static int dimen9 = 2131165644;
}
