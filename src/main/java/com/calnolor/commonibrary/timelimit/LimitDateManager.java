/*
 * Enforces an expiry date for the host app. A single shared instance is set up with an application
 * context and key. A timer then compares the clock against records kept by SecretFile and posts
 * OutOfDateEvent on EventBus when the period has run out or the clock appears to have moved
 * backwards. The same instance subscribes to that event and opens OutOfDateActivity. initAppKey
 * has to run before getFileUtils or startChecking, because SecretFile is built lazily from the
 * stored context and key.
 */
package com.calnolor.commonibrary.timelimit;

import android.content.Context;
import android.content.Intent;

import com.calnolor.commonibrary.timelimit.comon.SecretFile;
import com.calnolor.commonibrary.timelimit.model.OutOfDateEvent;
import com.calnolor.commonibrary.timelimit.ui.InputPasswordDialog;
import com.calnolor.commonibrary.timelimit.ui.OutOfDateActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LimitDateManager {

    private String appKey;
    private Context context;
    private SecretFile mFileUtils;
    private boolean isRunUpdateTime;

    /**
     * Registering here means the singleton receives OutOfDateEvent from its first access on,
     * whether or not checking has started.
     */
    private LimitDateManager() {
        EventBus.getDefault().register(this);
    }

    public static LimitDateManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void initAppKey(Context context, String key) {
        this.appKey = key;
        // Holding the application context lets the timer callback and the event handler start an
        // activity without keeping an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Built once and cached, so a later initAppKey with a different key does not replace the
     * SecretFile already created.
     */
    public SecretFile getFileUtils() {
        if (mFileUtils == null) {
            mFileUtils = new SecretFile(context, appKey);
        }

        return mFileUtils;
    }

    public void startChecking() {
        if (context == null) {
            throw new RuntimeException("You should call the method `public void initAppKey(Context context, String key)` to complete init");
        }
        if (appKey == null || appKey.isEmpty()) {
            throw new RuntimeException("You should set appKey a value");
        }

        // Once the flag is set, later calls return here, so this instance schedules its timer just
        // once.
        if (isRunUpdateTime)
            return;

        isRunUpdateTime = true;

        final SecretFile fileUtils = getFileUtils();
        final Timer timer = new Timer();
        // The first check runs after 5000 ms and then every 3 * 60 * 1000 = 180000 ms, on the
        // Timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                long saveRunTime = fileUtils.getSaveRunTime();

                // Missing run time record or clock moved backwards: treat as expired
                if (saveRunTime == 0 || currentTimeMillis < saveRunTime) {
                    EventBus.getDefault().post(new OutOfDateEvent());

                } else {
                    // The current time is saved before the expiry is read, so the next tick
                    // compares against this one; a clock set back between ticks lands in the first
                    // branch.
                    fileUtils.saveRuntime(currentTimeMillis);

                    long validTime = fileUtils.getValidTime();
                    // validTime is 0 when the invalid marker exists or no expiry can be read, and
                    // 0 is below any current time, so those cases also expire here.
                    if (validTime < currentTimeMillis) {
                        // After the marker is written, getValidTime returns 0 until
                        // createOrUpdateTime deletes it, even if the clock is later turned back.
                        fileUtils.genInvalidFile();
                        EventBus.getDefault().post(new OutOfDateEvent());
                    }
                }

            }
        }, 5000L, 3 * 60 * 1000L);
    }

    public void showPasswordInputDialog(Context context) {
        InputPasswordDialog dialog = new InputPasswordDialog(context);
        dialog.show();
    }

    /**
     * MAIN thread mode moves delivery off the Timer thread onto the UI thread before the activity
     * is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveOutOfDate(OutOfDateEvent event) {
        Intent intent = new Intent(context, OutOfDateActivity.class);
        // NEW_TASK is needed because the stored context is the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class SingletonHolder {
        private static final LimitDateManager sInstance = new LimitDateManager();
    }
}
