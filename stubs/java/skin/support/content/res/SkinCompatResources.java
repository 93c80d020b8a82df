/*
 * Stand-in for skin-support's SkinCompatResources: skin-support is served by no package registry
 * these machines reach. Only built-in skins: a skin's resources are the app's own, named
 * <entryName><suffix> (suffix "_outdoor" for the skin "outdoor").
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SkinCompatResources {
    /**
     * Null while the default theme is in use. Set by SkinCompatManager.
     */
    private static String sSkinSuffix;

    public static void setSkinSuffix(String suffix) {
        sSkinSuffix = suffix;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getTargetResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, getTargetResId(context, resId));
    }

    /**
     * The resource of the same type and package named <entryName><suffix> where one exists,
     * else resId itself.
     */
    private static int getTargetResId(Context context, int resId) {
        if (sSkinSuffix == null) {
            return resId;
        }
        Resources res = context.getResources();
        int targetId = res.getIdentifier(res.getResourceEntryName(resId) + sSkinSuffix,
                res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return targetId != 0 ? targetId : resId;
    }
}
