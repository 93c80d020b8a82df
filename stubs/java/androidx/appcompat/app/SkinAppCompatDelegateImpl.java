/*
 * Stand-in for skin-support's SkinAppCompatDelegateImpl (it lives in the androidx package):
 * skin-support is served by no package registry these machines reach. It hands out AppCompat's
 * own delegate, one per activity; views are re-skinned by SkinCompatManager.
 */
package androidx.appcompat.app;

import java.util.HashMap;
import java.util.Map;

public class SkinAppCompatDelegateImpl {
    private static final Map<AppCompatActivity, AppCompatDelegate> sDelegates = new HashMap<>();

    /**
     * Returns the same delegate on every call for an activity, as AppCompat requires.
     */
    public static AppCompatDelegate get(AppCompatActivity activity, AppCompatCallback callback) {
        // The delegate holds its activity, so entries are dropped here once their activity is
        // destroyed. The asking activity keeps its own: its onDestroy still calls getDelegate.
        sDelegates.keySet().removeIf(a -> a != activity && a.isDestroyed());
        AppCompatDelegate delegate = sDelegates.get(activity);
        if (delegate == null) {
            delegate = AppCompatDelegate.create(activity, callback);
            sDelegates.put(activity, delegate);
        }
        return delegate;
    }
}
