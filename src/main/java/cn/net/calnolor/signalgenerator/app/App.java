package cn.net.calnolor.signalgenerator.app;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import cn.net.calnolor.signalgenerator.util.ThreadPoolHelper;
import cn.net.calnolor.signalgenerator.view.StatusView;
import skin.support.SkinCompatManager;

/**
 * Application. Holds what every screen shares: the hardware control thread and the one status view
 * that BaseActivity moves from screen to screen.
 */
public class App extends Application {

    private static App instance;

    private ThreadPoolHelper mThreadPool;

    private StatusView mStatusView;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Constants reads MMKV in its field initialisers, so MMKV is ready before the first screen.
        MMKV.initialize(this);
        mThreadPool = new ThreadPoolHelper();
        // The theme chosen in the settings popup (themeId 1 = outdoor) is applied again at start.
        SkinCompatManager.withoutActivity(this);
        if (getSharedPreferences("sp_theme", Context.MODE_PRIVATE).getInt("themeId", 0) == 1) {
            SkinCompatManager.getInstance().loadSkin("outdoor", 1);
        }
    }

    public ThreadPoolHelper getThreadPool() {
        return mThreadPool;
    }

    public StatusView getStatusView() {
        return mStatusView;
    }

    public void setStatusView(StatusView statusView) {
        mStatusView = statusView;
    }
}
