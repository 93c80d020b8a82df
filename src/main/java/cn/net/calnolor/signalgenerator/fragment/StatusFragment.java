/*
 * Keeps a status bar showing the current time and the battery state. A single-thread scheduler
 * runs every 5 seconds and, once BatterCmdPauseBean reports both the data and PWM configuration
 * complete, reads the battery into mBean. It then sends message 1 to mHandler, which redraws the
 * time and battery views on the handler's looper. onDestroy stops the scheduler.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.bean.BatteryBean;
import cn.net.calnolor.signalgenerator.engine.BatterCmdPauseBean;
import cn.net.calnolor.signalgenerator.engine.HardwareManager;
import cn.net.calnolor.signalgenerator.view.BatteryView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时获取电量和时间，5s一次，不能执行太频繁，耗电
 */
public class StatusFragment extends BaseFragment {
    private ScheduledExecutorService mExecutor;
    private TextView mTimeTv;
    private HardwareManager mManager;
    private BatteryView mBatteryView;
    private BatteryBean mBean;

    @Override
    protected void initData() {
        super.initData();
        mManager = HardwareManager.getInstance(mContext);
        // Shows the time at once, before the first poll. mBean is still null at that point, so the
        // battery view is skipped.
        mHandler.sendEmptyMessage(1);

        mExecutor = new ScheduledThreadPoolExecutor(1);
        mExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Until both flags are set no message is sent, so the clock text is not refreshed
                // either.
                if (mHandler != null && BatterCmdPauseBean.INSTANCE.isDataConfigComplete() && BatterCmdPauseBean.INSTANCE.isPWMConfigComplete()) {
                    // Written on the executor thread and read by the handler.
                    mBean = mManager.getBattery();
                    mHandler.sendEmptyMessage(1);
                }

            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored until initView has looked up the time view.
            if (msg.what == 1 && mTimeTv != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                mTimeTv.setText(sdf.format(new Date()));
                if (mBatteryView != null && mBean != null) {
                    mBatteryView.setCharge(mBean.isCharge());
                    mBatteryView.setPercent(mBean.getBatteryPercent());
                }
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        mTimeTv = (TextView) getView(R.id.time_text);
        mBatteryView = (BatteryView) getView(R.id.battery_view);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_status_bar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExecutor != null) {
            // isShutdown is true right after shutdown, so shutdownNow follows, dropping queued
            // runs and interrupting one in progress.
            mExecutor.shutdown();
            if (mExecutor.isShutdown()) {
                mExecutor.shutdownNow();
            }
        }

    }
}
