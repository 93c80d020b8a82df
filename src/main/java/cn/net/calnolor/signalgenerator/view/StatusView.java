/*
 * A status bar layout that shows the current time and the battery state. A one-thread scheduler
 * polls HardwareManager.getBattery every 5 seconds, starting at once. It skips a round until both
 * configuration flags of BatterCmdPauseBean report complete. Each reading goes into mBean, and a
 * message wakes mHandler, which updates the clock text and the BatteryView on the handler's
 * thread, so the clock refreshes only on rounds that poll. destroy stops the scheduler and clears
 * the view registered with App.
 */
package cn.net.calnolor.signalgenerator.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.bean.BatteryBean;
import cn.net.calnolor.signalgenerator.engine.BatterCmdPauseBean;
import cn.net.calnolor.signalgenerator.engine.HardwareManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 顶部显示
 */
public class StatusView extends RelativeLayout {

    private Context mContext;
    /**
     * Message code sent by the polling task and matched in handleMessage.
     */
    private static final int BATTERY_RESULT = 0x003;
    private TextView mTimeTv;
    private BatteryView mBatteryView;
    private ScheduledExecutorService mExecutor;
    private HardwareManager mManager;
    /**
     * Latest battery reading, written on the scheduler thread and read by mHandler.
     */
    private BatteryBean mBean;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.fragment_status_bar, this);
        mTimeTv = (TextView) findViewById(R.id.time_text);
        mBatteryView = (BatteryView) findViewById(R.id.battery_view);
        mManager = HardwareManager.getInstance(mContext);
        mExecutor = new ScheduledThreadPoolExecutor(1);
        // The task runs on the executor's thread, so it does no view work itself and hands off
        // through mHandler. mHandler is a field initializer, so it is already set when the
        // constructor calls initView.
        mExecutor.scheduleAtFixedRate(new Runnable() {
                                          @Override
                                          public void run() {
                                              if (mHandler != null) {
                                                  //电源有数据才轮询
                                                  if (!BatterCmdPauseBean.INSTANCE.isDataConfigComplete()) {
                                                      return;
                                                  }
                                                  if (!BatterCmdPauseBean.INSTANCE.isPWMConfigComplete()) {
                                                      return;
                                                  }
                                                  mBean = mManager.getBattery();
                                                  mHandler.sendEmptyMessage(BATTERY_RESULT);
                                              }
                                          }
                                      }, 0L, 5, TimeUnit.SECONDS
        );
    }


    /**
     * Handler() binds to the looper of the thread that constructs this view, and the view updates
     * below run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BATTERY_RESULT) {
                if (mTimeTv != null) {
                    // The time shown is taken when the message is handled, as year/month/day with
                    // a 24-hour clock and seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = new Date();
                    mTimeTv.setText(sdf.format(date));
                }

                // mBean stays null until the first poll completes, so the battery view keeps its
                // state until then.
                if (mBatteryView != null && mBean != null) {
                    mBatteryView.setCharge(mBean.isCharge());
                    mBatteryView.setPercent(mBean.getBatteryPercent());
                }
            }
        }
    };


    /**
     * Must be called when the view is discarded, or the scheduler thread keeps polling;
     * shutdownNow also interrupts a poll in progress.
     */
    public void destroy() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            if (mExecutor.isShutdown()) {
                mExecutor.shutdownNow();
            }
        }
        // Clears the view registered with App so that App no longer refers to this instance.
        App.getInstance().setStatusView(null);
    }
}
