/*
 * Runs the signal generator's main tabbed screen. It hosts a ViewPager of fragments, a settings
 * popup (theme, language, licence entry, about, frequency-range chooser), hardware start-up and
 * low-battery handling. initData runs first: it sends a kill broadcast, registers its receiver and
 * EventBus, gets the HardwareManager, asks for storage permission (which starts DAC and DPD init)
 * and seeds the pager with the common tab only. A delayed task then polls licence slots and calls
 * openFunction for each granted slot. openFunction can grow the pager to three tabs and pushes the
 * 100M flag into the shared Constants modulation control. setListener relies on initView having
 * inflated the popup views it attaches to.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.HomePagerAdapter;
import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.broadcast.ExitBroadcastReceiver;
import cn.net.calnolor.signalgenerator.engine.HardwareManager;
import cn.net.calnolor.signalgenerator.event.LowBatteryEvent;
import cn.net.calnolor.signalgenerator.fragment.Home1Fragment;
import cn.net.calnolor.signalgenerator.fragment.Home2Fragment;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.global.CustomDigitalModuControl;
import cn.net.calnolor.signalgenerator.license.LicenseManager;
import cn.net.calnolor.signalgenerator.listsweep.ListSweepFragment;
import cn.net.calnolor.signalgenerator.util.FileUtils;
import cn.net.calnolor.signalgenerator.util.LogUtils;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;
import cn.net.calnolor.signalgenerator.view.LicenseDialog;
import cn.net.calnolor.signalgenerator.view.SkinTabLayout;

import com.google.android.material.tabs.TabLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import skin.support.SkinCompatManager;

/**
 * Implements the EasyPermissions callbacks so that results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied.
 */
public class HomeActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "HomeActivity";

    @BindView(R.id.setting_img)
    ImageView mSettingImg;
    @BindView(R.id.tab_layout)
    SkinTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    private HomePagerAdapter mPagerAdapter;
    /**
     * Fragments and titles are kept as parallel lists handed to HomePagerAdapter; openFunction
     * clears and refills both and then notifies the adapter, so they must always have the same
     * length with matching indices.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private PopupWindow mPopupWindow;

    private TextView mTheme;
    private TextView mLanguage;
    private TextView mLicense;
    private TextView mAbout;

    /**
     * Popup entry that opens the frequency-range chooser; its value travels to mFreqFlagHandler as
     * a message.
     */
    private TextView chooseFreRange;

    /**
     * home2Fragment and listSweepFragment stay null until licence position 11 is granted in
     * openFunction, so every use of them is null-checked.
     */
    private Home1Fragment home1Fragment;
    private Home2Fragment home2Fragment;
    private ListSweepFragment listSweepFragment;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long mExitTime = 0;

    /**
     * Mirrors the popup's visibility; set when shown in onViewClick and cleared only by the
     * popup's dismiss listener.
     */
    private boolean mIsPopupShowing = false;

    /**
     * Becomes true once licence position 18 is granted and is never reset here; openFunction
     * copies it into mModuControl on every call.
     */
    private boolean customDigitalModulation_100M_flag = false;

    /**
     * Working copy of the Constants modulation control, created in initData and written back to
     * Constants by openFunction.
     */
    private CustomDigitalModuControl mModuControl;

    private Handler mFreqFlagHandler;//处理频率切换的handler
    private HardwareManager mHardwareManager;

    private static final String ACTION = "com.calnolor.shutdown";

    private ExitBroadcastReceiver broadcastReceiver;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_CODE = 1024;

    @Override
    protected int layoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
        super.initData();
        // Sends the TO_KILL action with this package name in the from extra, and only afterwards
        // registers an ExitBroadcastReceiver for the same action.
        Intent intent = new Intent("cn.net.calnolor.TO_KILL");
        intent.putExtra("from", getPackageName());
        sendBroadcast(intent);

        broadcastReceiver = new ExitBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.net.calnolor.TO_KILL");
        registerReceiver(broadcastReceiver, filter);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // ADJUST_PAN makes the window pan rather than resize when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registration is needed for lowBatteryEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mHardwareManager = HardwareManager.getInstance(mContext);
        // Must follow the HardwareManager lookup, because requestPermission only initialises the
        // DAC and DPD when mHardwareManager is non-null.
        requestPermission();

        // Only the common tab exists at start; the sweep and list-sweep tabs are added later by
        // openFunction.
        Fragment fragment = new Home1Fragment();
        home1Fragment = (Home1Fragment) fragment;
        mFragments.add(fragment);

        mTitles.add(getString(R.string.tab_common));


        // A clone, so flag changes in openFunction reach Constants only through
        // setCustomDigitalModuControl.
        mModuControl = (CustomDigitalModuControl) mConstants.getCustomDigitalModuControl().clone();
        //读取已授权的功能和当前频率标记
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 21; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    if (mHardwareManager.readLicenseState(i + 1) == 0) {
                        //判断是否要打开一些特殊的功能
                        openFunction(i);
                    }
                }
                Integer reFreqFlag;
                String serialCode = mHardwareManager.getSerialNumber();
                LicenseManager licenseManager = new LicenseManager(serialCode);
                // When LicenseManager yields a frequency type for this serial, it replaces the
                // flag in Constants and the locally stored keyForFreqFlag entry is removed; a null
                // result leaves both untouched.
                if ((reFreqFlag = licenseManager.getFreqPasswordType(serialCode)) != null){
                    mConstants.setFreqFlag(reFreqFlag);
                    //清除本地存储的频率标记
                    MMKV mkv = MMKV.defaultMMKV();
                    mkv.remove("keyForFreqFlag");

                }
            }
        },300);

        // Bound to the main looper so fragment calls are safe. Each message shows the loading
        // view, then does the work 500 ms later and always dismisses loading at the end.
        mFreqFlagHandler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                home1Fragment.showLoading();
                int flag = msg.what;
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean changeFlag = false;
                        // Only four exact values are recognised, mapping to flags 0 to 3; for
                        // example an entered 3006000 sets flag 2. Any other number leaves the flag
                        // and changeFlag unchanged, but the current flag is still saved below.
                        if (flag == 106000){
                            changeFlag =  mConstants.setFreqFlag(0);
                        }else if (flag == 5006000){
                            changeFlag =  mConstants.setFreqFlag(1);
                        }else if (flag == 3006000){
                            changeFlag = mConstants.setFreqFlag(2);
                        }else if (flag == 3006500){
                            changeFlag = mConstants.setFreqFlag(3);
                        }

                        int freqFlag = mConstants.getFreqFlag();
                        LicenseManager licenseManager = new LicenseManager(mHardwareManager.getSerialNumber());
                        // The current flag, changed or not, is written to the licence frequency
                        // file for this serial.
                        licenseManager.saveFreqPsFileWithType(freqFlag);
                        //频率切换成功之后，需要修改相应逻辑
                        if (changeFlag && Constants.getInstance().getBasebandIndex() != 0 && home1Fragment != null){
                            home1Fragment.startBaseBandActivity(0);
                        }
                        home1Fragment.dismissLoading();
                    }
                },500);

            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        // popup window
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popup, null);
        // Popup width is fixed at 100 dp converted to pixels; height wraps its content.
        mPopupWindow = new PopupWindow(view, Utils.dp2px(mContext, 100),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 外部是否可以点击
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsPopupShowing = false;
            }
        });
        // element
        mTheme = view.findViewById(R.id.theme);
        mLanguage = view.findViewById(R.id.language);
        mLicense = view.findViewById(R.id.license);
        mAbout = view.findViewById(R.id.about);

        chooseFreRange = view.findViewById(R.id.chooseFreChange);

        mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        // All three pages stay created: a page's view rebuilt after leaving the pager's reach would
        // register its fragment on EventBus a second time (Home1Fragment.initData).
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setupWithViewPager(mViewPager);

        // Selecting tab 1 while the baseband index is not 0 calls startBaseBandActivity(0). Tab 2
        // marks the list-sweep fragment as current and any other tab clears that mark, once that
        // fragment exists.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 1 &&
                        Constants.getInstance().getBasebandIndex() != 0 && home1Fragment != null){
                    home1Fragment.startBaseBandActivity(0);
                }
                if (listSweepFragment != null){
                    if (position == 2){
                        listSweepFragment.setCurrent(true);
                    }else {
                        listSweepFragment.setCurrent(false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Delegates to the common fragment; answers false when it does not exist.
     */
    public boolean isFROutOn() {
        if (home1Fragment != null) {
            return home1Fragment.isFROutOn();
        }
        return false;
    }

    /**
     * Delegates to the common fragment; does nothing when it does not exist.
     */
    public void closeRFOutIfOpen() {
        if (home1Fragment != null) {
            home1Fragment.closeRFOutIfOpen();
        }
    }

    /**
     * batteryLowCount rises by one for each event below 8% and falls by one (not below 0)
     * otherwise; lowTimeCount counts every event and paces the toasts.
     */
    private int batteryLowCount = 0;
    private int lowTimeCount = 0;

    /**
     * ASYNC mode delivers events off the main thread, so every toast and the finish call are
     * posted with runOnUiThread, while the counters are updated on the delivering thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void lowBatteryEvent(LowBatteryEvent lowBatteryEvent) {
        int batteryPercent = lowBatteryEvent.getBatteryPercent();

        if (batteryPercent < 8) {
            batteryLowCount++;
        } else {
            if (batteryLowCount > 0) {
                batteryLowCount--;
            }
        }
        // Below 8%, a toast with 20 minus the count appears whenever the count is a multiple of 3.
        // For example, count 3 shows 17 and count 18 shows 2. Once the count passes 20 (21 net low
        // events), the activity finishes and runs reboot -p.
        if (batteryPercent < 8) {
            if (batteryLowCount % 3 == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (20 - batteryLowCount > 0) {
                            Toast.makeText(HomeActivity.this, getString(R.string.toast_warning_shut_down, 20 - batteryLowCount), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            if(batteryLowCount > 20){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        try {
                            Runtime.getRuntime().exec("reboot -p");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (batteryPercent < 10) {
            if (lowTimeCount % 3 == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, getString(R.string.toast_warning_power_value, batteryPercent), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // At 10% or more the count is reset to 0, and a generic low-power toast still appears
            // on every fifth event.
            batteryLowCount = 0;
            if (lowTimeCount % 5 == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, getString(R.string.toast_warning_lower_power), Toast.LENGTH_LONG).show();
                    }
                });

            }
        }

        // Incremented after the checks, so the very first event (count 0) always produces a toast
        // in whichever branch applies.
        lowTimeCount++;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Theme choice is stored as themeId in sp_theme: 0 (default) restores the default skin, 1
        // loads the outdoor skin. The navigation bar colour is set to match either way.
        mTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomSingleDialog.Builder builder = new CustomSingleDialog.Builder(mContext);
                builder.setTitle(R.string.title_theme)
                        .setSingleChoiceItems(new String[]{
                                        getString(R.string.theme_indoor),
                                        getString(R.string.theme_outdoor)},
                                getSharedPreferences("sp_theme", Context.MODE_PRIVATE)
                                        .getInt("themeId", 0),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("sp_theme", Context.MODE_PRIVATE)
                                                .edit()
                                                .putInt("themeId", which)
                                                .apply();
                                        if (which == 1) {
                                            SkinCompatManager.getInstance().loadSkin(
                                                    "outdoor", 1);
                                            getWindow().setNavigationBarColor(
                                                    ContextCompat.getColor(mContext,
                                                            R.color.appLayoutBg_outdoor));
                                        } else {
                                            SkinCompatManager.getInstance().restoreDefaultTheme();
                                            getWindow().setNavigationBarColor(
                                                    ContextCompat.getColor(mContext,
                                                            R.color.appLayoutBg));
                                        }
                                        dialog.dismiss();
                                    }
                                }).create().show();
                mPopupWindow.dismiss();
            }
        });
        // If no languageId is stored, the preselected item is 1 when the current locale's language
        // is Chinese, else 0 (English).
        mLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomSingleDialog.Builder builder = new CustomSingleDialog.Builder(mContext);
                builder.setTitle(R.string.title_language)
                        .setSingleChoiceItems(new String[]{
                                        "English",
                                        "\u7b80\u4f53\u4e2d\u6587"},
                                getSharedPreferences("sp_language", Context.MODE_PRIVATE)
                                        .getInt("languageId", Locale.CHINESE.getLanguage().equals(
                                                getResources().getConfiguration().locale.getLanguage()) ? 1 : 0),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("sp_language", Context.MODE_PRIVATE)
                                                .edit()
                                                .putInt("languageId", which)
                                                .apply();
                                        setLanguage(which);
                                        dialog.dismiss();
                                        // setLanguage only updates the current resources, so after
                                        // 300 ms the activity is started again and the process
                                        // exits so that all screens reload in the new locale.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //重新启动页面并结束当前进程
                                                Intent i2 = new Intent(mContext, HomeActivity.class);
                                                startActivity(i2);
                                                System.exit(0);
                                            }
                                        },300);

                                    }
                                }).create().show();
                mPopupWindow.dismiss();
            }
        });
        // Dialog position p (0 to 18) is licence slot p+1 and openFunction index p. In this class
        // only position 11 (Sweep Mode) and 18 (Custom Digital Modulation-100M) change the UI or
        // flags; every position also reaches mListener.
        mLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] type = new String[]{
                        "GSM",
                        "WCDMA",
                        "TDD-LTE",
                        "FDD-LTE",
                        "NB-IoT",
                        "LoRa",
                        "TD-SCDMA",
                        "Custom Digital Modulation",
                        "ARB",
                        "Pulse Modulation",
                        "Analog Modulation",
                        "Sweep Mode",
                        "10M REF IN/OUT",
                        "Two Tone",
                        "LFM",
                        "GNSS Interference",
                        "AWGN",
                        "5G NR",
                        "Custom Digital Modulation-100M"
                };
                LicenseDialog.Builder builder = new LicenseDialog.Builder(mContext);
                builder.setTitle(R.string.title_license)
                        .setSerial(mHardwareManager.getSerialNumber())
                        .setType(type)
                        .setOnPositiveClickListener(new LicenseDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, String license, int position) {
                                // An already granted slot is only re-applied, and the dialog stays
                                // open. Otherwise a text that is not a long (too many digits) cannot
                                // be a licence and is refused like a wrong code. Only a matching
                                // compare dismisses the dialog.
                                if (mHardwareManager.readLicenseState(position + 1) == 0) {
                                    //判断是否要打开一些特殊的功能
                                    openFunction(position);
                                    Utils.t(mContext,getString(R.string.license_wrote_already,type[position]));

                                } else {
                                    Long licenseValue = StringsKt.toLongOrNull(license);
                                    if (licenseValue != null && mHardwareManager.compareLicense(position + 1, licenseValue) == 0) {
                                        //判断是否要打开一些特殊的功能
                                        openFunction(position);
                                        Utils.t(mContext,getString(R.string.license_write_success,type[position]));

                                        dialog.dismiss();
                                    } else {
                                        Utils.t(mContext,getString(R.string.license_write_wrong,type[position]));
                                    }
                                }
                            }
                        })
                        .create().show();
                mPopupWindow.dismiss();
            }
        });
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AboutActivity.class));
                mPopupWindow.dismiss();
            }
        });

        // Integer input from 0 to 10000000, starting at 0; the value is passed unchanged as
        // msg.what to mFreqFlagHandler.
        chooseFreRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomSpinnerDialog.Builder builder = new CustomSpinnerDialog.Builder(mContext);
                builder.setTitle(R.string.title_choose)
                        .setValue("0")
                        .setMin(0)
                        .setMax(10000000)
                        .setIsInteger(true)
                        .setOnPositiveClickListener(new CustomSpinnerDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(String value, int position) {
                                int intValue = Integer.valueOf(value);
                                Message msg = mFreqFlagHandler.obtainMessage();
                                msg.what = intValue;
                                mFreqFlagHandler.sendMessage(msg);
                                // Closes the popup only if it is still open, so the dismiss
                                // listener is not triggered needlessly.
                                if (mIsPopupShowing) {
                                    mPopupWindow.dismiss();
                                }
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Toggles the settings popup under the settings icon; the flag is set here and cleared only by
     * the dismiss listener.
     */
    @OnClick({R.id.setting_img})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.setting_img:
                if (mIsPopupShowing) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(mSettingImg);
                    mIsPopupShowing = true;
                }
                break;
        }
    }

    /**
     * 0 selects English and any other id selects Chinese; only this context's resources are
     * updated, hence the restart in the language listener.
     */
    private void setLanguage(int languageId) {
        // 获取应用程序资源信息
        Resources resources = getResources();
        // 获取显示信息，比如像素点信息
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // 获取设置对象
        Configuration configuration = resources.getConfiguration();
        // 修改国际化信息
        configuration.locale = languageId == 0 ? Locale.ENGLISH : Locale.CHINESE;
        // 重新设置
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * A back press first closes an open popup. Otherwise the first press shows a toast and records
     * the time, and a second press within 2000 ms releases the hardware and exits. Presses at 0
     * and 1500 ms exit; presses at 0 and 2500 ms only show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (mIsPopupShowing) {
            mPopupWindow.dismiss();
            return;
        }

        if (System.currentTimeMillis() - mExitTime > 2000) {
            Utils.t(this, R.string.toast_back_pressed);
            mExitTime = System.currentTimeMillis();
        } else {
            destroyHW();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the application's status view if present, then undoes the EventBus and receiver
        // registrations made in initData.
        super.onDestroy();
        if (App.getInstance().getStatusView() != null){
            App.getInstance().getStatusView().destroy();
        }
        EventBus.getDefault().unregister(this);
        // 解注册Receiver
        unregisterReceiver(broadcastReceiver);
    }


    private OnLicGrantedListener mListener;

    /**
     * Notifies mListener first. Position 11 rebuilds both lists as common, sweep and list-sweep
     * tabs, reusing existing fragments so repeated grants never add duplicates. Position 18 sets
     * the 100M flag. Every call then writes the current flag into mModuControl and Constants.
     */
    private void openFunction(int position) {
        if (mListener != null) {
            mListener.onLicGranted(position);
        }

        // 扫频模式
        if (position == 11) {
            mTitles.clear();

            mTitles.add(getString(R.string.tab_common));
            mTitles.add(getString(R.string.tab_sweep));
            mTitles.add(getString(R.string.tab_list_sweep));

            mFragments.clear();
            mFragments.add(home1Fragment);
            if (home2Fragment == null) {
                home2Fragment = new Home2Fragment();
            }
            mFragments.add(home2Fragment);
            if (listSweepFragment == null) {
                listSweepFragment = new ListSweepFragment();
            }
            mFragments.add(listSweepFragment);
            // The adapter may still be null when this runs before initView, in which case the
            // lists are simply ready when the adapter is built.
            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }
        }
        // 自定义数字调制100M
        if (position == 18) {
            customDigitalModulation_100M_flag = true;
            Log.e(TAG,"1CustomDigitalModuControl: " + customDigitalModulation_100M_flag);
        }

        // 自定义数字调制100M是否有打开
        mModuControl.setFlag100M(customDigitalModulation_100M_flag);
        mConstants.setCustomDigitalModuControl(mModuControl);
    }


    /**
     * Releases the hardware before System.exit in onBackPressed; skipped when the manager was
     * never obtained.
     */
    private void destroyHW() {
        if (mHardwareManager != null) {
            mHardwareManager.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * When both permissions are held, creates the DPD folder, then initialises the DAC before the
     * DPD. Otherwise it asks for them under PERMISSION_CODE, and EasyPermissions calls this method
     * again once all are granted.
     */
    @AfterPermissionGranted(PERMISSION_CODE)
    private void requestPermission() {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            LogUtils.d(TAG, "requestPermission: ");
            // 创建文件夹
            FileUtils.createDpdDir();
            if (mHardwareManager != null) {
                mHardwareManager.initDAC();
                Log.e(TAG,"2CustomDigitalModuControl: " + customDigitalModulation_100M_flag);
                mHardwareManager.initDPD();
            }
        } else {
            EasyPermissions.requestPermissions(this, "应用需要获取权限", PERMISSION_CODE, PERMISSIONS);
        }
    }

    /**
     * Repeats the folder creation and DAC then DPD init for PERMISSION_CODE; other request codes
     * are ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_CODE) {
            LogUtils.d(TAG, "onPermissionsGranted: 获取权限成功");
            // 创建文件夹
            FileUtils.createDpdDir();
            if (mHardwareManager != null) {
                mHardwareManager.initDAC();
                Log.e(TAG,"3CustomDigitalModuControl: " + customDigitalModulation_100M_flag);
                mHardwareManager.initDPD();
            }
        }
    }


    /**
     * Only a permanent denial opens the app-settings dialog; an ordinary denial just logs, and the
     * next requestPermission call asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted: 获取权限失败");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Receives each licence position passed to openFunction, at start-up and from the licence
     * dialog.
     */
    public interface OnLicGrantedListener {
        void onLicGranted(int position);
    }

    /**
     * Holds a single listener; setting a new one replaces the previous one, and null stops
     * notifications.
     */
    public void setOnLicGrantedListener(OnLicGrantedListener listener) {
        mListener = listener;
    }


    /**
     * On each ACTION_DOWN, hides the keyboard when the touch lands outside the focused EditText,
     * and always passes the event on so normal handling continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideKeyboard(v, ev)) { //判断用户点击的是否是输入框以外的区域
                Utils.hideSoftInput(HomeActivity.this);   //收起键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true only when the focused view is an EditText and the raw touch point lies outside
     * its on-screen bounds. The bounds test is strict: with left 100 and width 200, a touch at x
     * 300 counts as outside. Any other focus, or none, returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {  //判断得到的焦点控件是否包含EditText
            int[] I_location = {0, 0};  //得到输入框在屏幕中上下左右的位置
            v.getLocationOnScreen(I_location);
            int left = I_location[0], top = I_location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
