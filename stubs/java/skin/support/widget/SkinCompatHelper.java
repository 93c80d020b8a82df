/*
 * Stand-in for skin-support's SkinCompatHelper: skin-support is served by no package registry
 * these machines reach.
 */
package skin.support.widget;

public class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    /**
     * A resource id has the form 0xPPTTEEEE with non-zero package and type bytes. Anything else
     * (0 included) gives INVALID_ID; a valid id is returned as it is.
     */
    public static int checkResourceId(int resId) {
        if ((resId >>> 24) == 0 || ((resId >>> 16) & 0xFF) == 0) {
            return INVALID_ID;
        }
        return resId;
    }
}
