/*
 * Holds eight integer values in public static fields that are not final, so any code can reassign
 * them and every reader sees the current value.
 */
package app.resources;

public final class AnimIds {
    public static int anim0 = 2131230895;
    public static int anim1 = 2131231227;
    public static int anim2 = 2131231229;
    public static int anim3 = 2131231265;
    public static int anim4 = 2131231266;
    public static int anim5 = 2131231268;
    public static int anim6 = 2131231270;
    public static int anim7 = 2131231274;
}
