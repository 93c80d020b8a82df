/*
 * Stand-in for skin-support's SkinCompatManager: skin-support is served by no package registry
 * these machines reach. Only built-in skins (strategy 1) are handled; the skin's resources are
 * resolved by SkinCompatResources.
 */
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    private static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static SkinCompatManager sInstance;

    private final Application mApplication;

    /**
     * Activities between onCreate and onDestroy; their views are re-skinned on every change.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private SkinCompatManager(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    /**
     * Sets the manager up for the application; later calls for it return the same manager. A
     * different application (each Robolectric test brings one into the same class loader) gets a
     * new manager that starts from the default theme, as a new process would.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            SkinCompatResources.setSkinSuffix(null);
            sInstance = new SkinCompatManager(application);
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "SkinCompatManager.withoutActivity(Application) must be called before getInstance()");
        }
        return sInstance;
    }

    /**
     * Built-in skin: each resource resolves to the one named <entryName>_<skinName> where that
     * exists. May run before any activity exists; views built later resolve through the skin.
     */
    public void loadSkin(String skinName, int strategy) {
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            throw new IllegalArgumentException("only built-in skins (strategy 1) are supported, got " + strategy);
        }
        SkinCompatResources.setSkinSuffix("_" + skinName);
        applySkinToActivities();
    }

    public void restoreDefaultTheme() {
        SkinCompatResources.setSkinSuffix(null);
        applySkinToActivities();
    }

    private void applySkinToActivities() {
        for (Activity activity : mActivities) {
            // peekDecorView: an activity whose content is not set yet has no views to re-skin, and
            // getDecorView would install the decor too early.
            View decor = activity.getWindow().peekDecorView();
            if (decor != null) {
                applySkin(decor);
            }
        }
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
