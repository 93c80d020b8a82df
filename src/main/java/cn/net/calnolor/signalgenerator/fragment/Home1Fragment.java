/*
 * Home screen of the signal generator. It shows frequency, amplitude, the RF and IQ toggles, the
 * AWGN and pulse-modulation cards and a grid of baseband functions. Each user action updates the
 * shared settings in mConstants and pushes them to the HardwareManager singleton. Grid cells open
 * BaseBandActivity with the baseband type as request code, and onActivityResult stores that index
 * and calls modulate to load the waveform. Hardware completion and RF toggling come back as
 * handler messages 100 and 103 on the main thread, where the RF and IQ switches are reconciled.
 * License grants from HomeActivity enable grid entries or reveal cards, and an EventBus
 * subscription registered in initData keeps the RF switch in step with sweep events until
 * onDestroy.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.AwgnActivity;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.adapter.FunctionAdapter;
import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.bean.FunctionBean;
import cn.net.calnolor.signalgenerator.bean.SweepStatusEvent;
import cn.net.calnolor.signalgenerator.bean.SweepStatusEvent2;
import cn.net.calnolor.signalgenerator.bean.TypeAndValue;
import cn.net.calnolor.signalgenerator.engine.HardwareManager;
import cn.net.calnolor.signalgenerator.engine.ModulationEngine;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.global.ConstantsArray;
import cn.net.calnolor.signalgenerator.global.GnssInterferenceControl;
import cn.net.calnolor.signalgenerator.listener.OnItemClickListener;
import cn.net.calnolor.signalgenerator.listener.OnItemLongClickListener;
import cn.net.calnolor.signalgenerator.util.BytesUtils;
import cn.net.calnolor.signalgenerator.util.DoubleOperateUtil;
import cn.net.calnolor.signalgenerator.util.LogUtils;
import cn.net.calnolor.signalgenerator.util.Utility2;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;
import cn.net.calnolor.signalgenerator.view.LoadingDialog;
import cn.net.calnolor.signalgenerator.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home1Fragment extends BaseFragment {

    private static final String TAG = "Home1Fragment";
    /**
     * Request code 0x10 (16) lies outside the baseband types 1 to 15 that startBaseBandActivity
     * uses as request codes, so onActivityResult can tell the AWGN screen apart from every
     * baseband screen.
     */
    public static final int REQUEST_CODE_AWGN = 0x10;

    @BindView(R.id.rf_out_btn)
    CheckedTextView mRFOutSwitch;
    @BindView(R.id.iq_mod_btn)
    CheckedTextView mIQModSwitch;
    @BindView(R.id.freq_linear)
    LinearLayout mFreqLinear;
    @BindView(R.id.freq_value_tv)
    TextView mFreqValueTv;
    @BindView(R.id.freq_unit_tv)
    TextView mFreqUnitTv;
    @BindView(R.id.amp_linear)
    LinearLayout mAmpLinear;
    @BindView(R.id.amp_value_tv)
    TextView mAmpValueTv;
    @BindView(R.id.amp_unit_tv)
    TextView mAmpUnitTv;
    @BindView(R.id.awgn_mode_tv)
    TextView mAwgnModeTv;
    @BindView(R.id.awgn_card)
    LinearLayout mAwgnCard;
    @BindView(R.id.pulse_modulation_mode_tv)
    TextView mPModuModeTv;
    @BindView(R.id.pulse_modulation_card)
    LinearLayout mPModuCard;
    @BindView(R.id.awgn_switch)
    SwitchButton mAwgnSwitch;
    @BindView(R.id.pulse_modulation_switch)
    SwitchButton mPModuSwitch;
    @BindView(R.id.recycler_view)
    RecyclerView mRecycler;

    @BindView(R.id.tv_pep)
    TextView mPepTV;
    @BindView(R.id.tv_pep_title)
    TextView mPepTitleTV;

    /**
     * Grid model built by refreshList from enabled baseBandList entries only, so a grid position
     * generally differs from a baseband index; getPos maps between them by name.
     */
    private FunctionAdapter mAdapter;
    private List<FunctionBean> mList = new ArrayList<>();

    /**
     * Default for both stored tuning steps; getMinStep divides it by the frequency unit's scale
     * factor to get the smallest allowed frequency step in the displayed unit.
     */
    private static final double MIN_STEP = 0.1;
    private static final String[] FREQ_UNIT = ConstantsArray.getFreqUnit();
    private static final String[] AMP_UNIT = ConstantsArray.getAmpUnit();

    private LoadingDialog mLoadingDialog;
    protected HardwareManager mHardwareManager;
    /**
     * Indexed by baseBandList position in refreshList, so entry i must be the icon for baseband
     * type i; there are 16 entries, for indices 0 to 15.
     */
    private int[] mFunctionIcons = {
            R.drawable.ic_cw,
            R.drawable.ic_pm,
            R.drawable.ic_lfm,
            R.drawable.ic_am,
            R.drawable.ic_twotone,
            R.drawable.ic_dm,
            R.drawable.ic_2g,
            R.drawable.ic_3g,
            R.drawable.ic_4g,
            R.drawable.ic_5g,
            R.drawable.ic_nb,
            R.drawable.ic_lora,
            R.drawable.ic_arb,
            R.drawable.ic_gnss2,
            R.drawable.ic_sidelink,
            R.drawable.ic_5g
    };
    /**
     * Position in this list is the baseband index stored by mConstants.setBasebandIndex, so
     * onLicGranted, refreshList and the message-100 grid selection all address entries by that
     * index.
     */
    private List<TypeAndValue> baseBandList;
    private HomeActivity mActivity;
    /**
     * Set true when a grid cell is clicked, and false on a direct click of the AWGN switch or
     * after returning from the AWGN screen; onAWGNSwitch reverts to CW on switch-off only when it
     * is false.
     */
    private boolean isClickFromAdapter;
    /**
     * Records the last type passed to startBaseBandActivity.
     */
    private int preBaseBandType;
    /**
     * Created with the no-argument constructor while the fragment is built, so it runs on the main
     * thread. Worker threads in the RF handling can therefore post 103 and let the views be
     * changed here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Baseband load finished: decide the IQ state for the selected baseband. CW (0)
                // and pulse (1) force IQ off, GNSS (13) depends on the interference type, 17 (AWGN
                // alone) follows the AWGN switch, and every other baseband forces IQ on.
                case 100:
                    //基带加载完成后的处理
                    if (mConstants.getBasebandIndex() == 1) {
                        mIQModSwitch.setChecked(false);
                        mIQModSwitch.setText(getString(R.string.iq_mod)
                                + "\n" + getString(R.string.state_off));
                        startIQ(false);
                    } else if (mConstants.getBasebandIndex() == 13) {
                        // Interference type 0 is a sweep. The display shows its centre and level,
                        // e.g. start 1575 and stop 1605 show 1590.0 MHz. Only the text views
                        // change; the stored frequency and amplitude in mConstants stay as they
                        // were.
                        if (mConstants.getGnssInterferenceControl().getTypeModeIndex() == 0) {
                            double v = (mConstants.getGnssInterferenceControl().getStopFreq()
                                    + mConstants.getGnssInterferenceControl().getStartFreq()) / 2;
                            mFreqValueTv.setText(v + "");
                            mFreqUnitTv.setText("MHz");
                            double sweepLev = mConstants.getGnssInterferenceControl().getSweepLev();
                            mAmpValueTv.setText(sweepLev + "");
                            mAmpUnitTv.setText("dBm");
                        }

                        //干扰类型为0或1时，IQ将会关闭
                        if (mConstants.getGnssInterferenceControl().getTypeModeIndex() == 0 ||
                                mConstants.getGnssInterferenceControl().getTypeModeIndex() == 1) {
                            mIQModSwitch.setChecked(false);
                            mIQModSwitch.setText(getString(R.string.iq_mod)
                                    + "\n" + getString(R.string.state_off));
                            startIQ(false);
                        } else {
                            mIQModSwitch.setChecked(true);
                            startIQ(true);
                            mIQModSwitch.setText(getString(R.string.iq_mod)
                                    + "\n" + getString(R.string.state_on));
                        }
                    } else if (mConstants.getBasebandIndex() == 0) {
                        Log.e("qwer", "mConstants.getBasebandIndex(): " + mConstants.getBasebandIndex());
                        mIQModSwitch.setChecked(false);
                        mIQModSwitch.setText(getString(R.string.iq_mod)
                                + "\n" + getString(R.string.state_off));
                        startIQ(false);
                    } else if (mConstants.getBasebandIndex() == 17) {
                        /*
                        AWGN开关打开时，如果IQ没有开启，需要开启；
                        AWGN开关关闭时，如果IQ处于开启状态，需要将其关闭
                         */
                        if (mAwgnSwitch.isChecked()) {
                            if (!mIQModSwitch.isChecked()) {
                                mIQModSwitch.setChecked(true);
                                mIQModSwitch.setText(getString(R.string.iq_mod)
                                        + "\n" + getString(R.string.state_on));
                                startIQ(true);
                            }
                        } else {
                            if (mIQModSwitch.isChecked()) {
                                mIQModSwitch.setChecked(false);
                                mIQModSwitch.setText(getString(R.string.iq_mod)
                                        + "\n" + getString(R.string.state_off));
                                startIQ(false);
                            }
                        }
                    } else {
                        if (!mIQModSwitch.isChecked()) {
                            mIQModSwitch.setChecked(true);
                            startIQ(true);
                            mIQModSwitch.setText(getString(R.string.iq_mod)
                                    + "\n" + getString(R.string.state_on));
                        }
                    }
                    // Closes the dialog that modulate or onAWGNSwitch opened, then recomputes PEP
                    // (which may lower the amplitude) before setParameter sends frequency and
                    // amplitude.
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    updatePepValue();
                    setParameter();
                    LogUtils.e(TAG, "handleMessage: 执行结束");
                    // Index 17 is the AWGN-only state, whose grid selection onAWGNSwitch cleared
                    // to -1, so no cell is selected for it; other indices select the cell whose
                    // name matches baseBandList at that index.
                    if (mConstants.getBasebandIndex() != 17) {
                        int pos = getPos(baseBandList.get(mConstants.getBasebandIndex()).getValue());
                        mAdapter.setCheckedPos(pos);
                    }
                    // The ADD command mirrors the IQ switch, except for GNSS interference types 0
                    // and 1, the same cases in which IQ is held off.
                    if ((mConstants.getBasebandIndex() != 13) ||
                            (mConstants.getGnssInterferenceControl().getTypeModeIndex() != 0 &&
                                    mConstants.getGnssInterferenceControl().getTypeModeIndex() != 1))
                        sendAddCmd(mIQModSwitch.isChecked());

                    break;
                //RF开关状态切换完成
                case 103:
                    // RF toggling finished on a worker thread. The switch itself is flipped only
                    // here, on the main thread, so b is the new RF state.
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    //状态切换
                    boolean b = !mRFOutSwitch.isChecked();
                    mRFOutSwitch.setChecked(b);
                    mRFOutSwitch.setText(getString(R.string.rf_out)
                            + "\n" + (b ? getString(R.string.state_on) : getString(R.string.state_off)));

                    // For a GNSS sweep, the sweep follows the new RF state: it is started when RF
                    // has just turned on and stopped when RF has just turned off.
                    if (mConstants.getBasebandIndex() == 13) {
                        //干扰类型
                        int typeModeIndex = mConstants.getGnssInterferenceControl().getTypeModeIndex();
                        if (typeModeIndex == 0) {
                            double stopFreq = mConstants.getGnssInterferenceControl().getStopFreq();
                            //起始频率
                            double startFreq = mConstants.getGnssInterferenceControl().getStartFreq();
                            // Centre and span are derived from the start and stop bounds, e.g.
                            // start 1575 and stop 1605 give centre 1590 and span 30.
                            double centerFreq = (stopFreq + startFreq) / 2;
                            //扫描带宽
                            double sweepSpan = mConstants.getGnssInterferenceControl().getStopFreq() - mConstants.getGnssInterferenceControl().getStartFreq();
                            //扫描步进
                            double sweepStep = mConstants.getGnssInterferenceControl().getSweepStep();
                            //扫描频点驻留时间
                            int sweepSpeed = mConstants.getGnssInterferenceControl().getSweepSpeed();
                            if (b) {
                                mHardwareManager.setSweep(centerFreq, sweepSpan, sweepStep, 1, sweepSpeed, true);
                            } else {
                                mHardwareManager.setSweep(centerFreq, sweepSpan, sweepStep, 1, sweepSpeed, false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.fragment_home1;
    }

    @Override
    protected void initData() {
        // baseBandList must be loaded before refreshList reads it. The handler is handed to
        // HardwareManager here so that its completion messages reach case 100.
        super.initData();
        baseBandList = mConstantsArray.getBaseBand();
        mActivity = ((HomeActivity) getActivity());
        mHardwareManager = HardwareManager.getInstance(mContext);
        mHardwareManager.setHandler(mHandler);
        mHardwareManager.reset();
        // Both cards stay hidden until onLicGranted reveals them (license index 16 for AWGN, 9 for
        // pulse modulation).
        mAwgnCard.setVisibility(View.GONE);
        mPModuCard.setVisibility(View.GONE);
        refreshList();

        // Paired with the unregister call in onDestroy; it lets sweepStatusChange receive
        // SweepStatusEvent2.
        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilds the grid from scratch in baseBandList order, skipping disabled entries while still
     * using the baseband index to pick the icon. The adapter check covers calls made before
     * setAdapter has created it.
     */
    private void refreshList() {
        mList.clear();
        for (int i = 0; i < baseBandList.size(); i++) {
            if (baseBandList.get(i).isEnable()) {
                FunctionBean bean = new FunctionBean();
                bean.setName(baseBandList.get(i).getValue());
                bean.setSelectedRes(mFunctionIcons[i]);
                mList.add(bean);
            }
        }
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        super.initView();
        // Views start from the values stored in mConstants, and both the RF and IQ labels start as
        // off.
        mLoadingDialog = new LoadingDialog(mContext);
        mFreqValueTv.setText(mConstants.getFreqValue() + "");
        mFreqUnitTv.setText(FREQ_UNIT[mConstants.getFreqUnitIndex()]);
        mAmpValueTv.setText(mConstants.getAmpValue() + "");
        mAmpUnitTv.setText(AMP_UNIT[mConstants.getAmpUnitIndex()]);
        mRFOutSwitch.setText(getString(R.string.rf_out)
                + "\n" + getString(R.string.state_off));
        mIQModSwitch.setText(getString(R.string.iq_mod)
                + "\n" + getString(R.string.state_off));
        mAwgnModeTv.setText(getAwgnMode());
        mPModuModeTv.setText(getPModuMode());
        // A direct tap on the AWGN switch marks the change as not coming from the grid, which lets
        // onAWGNSwitch fall back to CW when it is switched off.
        mAwgnSwitch.setOnClickListener(v -> isClickFromAdapter = false);

        // The AWGN mode is reset to index 0 on startup and shown, so the first AWGN use starts in
        // mode 0.
        if (mConstants.getAwgnControl().getAwgnModeIndex() != 0) {
            mConstants.getAwgnControl().setAwgnModeIndex(0);
            mAwgnModeTv.setText(getAwgnMode());
        }
    }

    /**
     * The stored mode index selects a label from the array, so it must be within the array's
     * bounds.
     */
    private String getAwgnMode() {
        return mConstantsArray.getAwgnMode()[mConstants.getAwgnControl().getAwgnModeIndex()];
    }

    private String getPModuMode() {
        return mConstantsArray.getPModeMode()[mConstants.getPulseModuControl().getpModeModeIndex()];
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // Four-column grid of the enabled functions.
        mRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new FunctionAdapter(mContext, mList);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The clicked view's text is taken as the function title, so each grid cell view must be a
        // TextView. The title is turned into a baseband type through getBaseBandType rather than
        // by position, because positions shift as licenses enable entries.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                isClickFromAdapter = true;
                String title = ((TextView) view).getText().toString();
                startBaseBandActivity(getBaseBandType(title));
            }
        });

        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // Maps each license index to a baseBandList index to enable. Indices 2 and 3 both enable
        // LTE (8) and also set the TDD or FDD flag that modulate case 8 checks; 9 and 16 reveal
        // cards instead; 6, 11, 12 and 18 only log.
        mActivity.setOnLicGrantedListener(new HomeActivity.OnLicGrantedListener() {
            @Override
            public void onLicGranted(int index) {
                switch (index) {
                    case 0:
                        //GSM
                        Log.e(TAG, "initData: 开启GSM");
                        baseBandList.get(6).setEnable(true);
                        break;
                    case 1:
                        //WCDMA
                        Log.e(TAG, "initData: 开启WCDMA");
                        baseBandList.get(7).setEnable(true);
                        break;
                    case 2:
                        //TDD-LTE
                        Log.e(TAG, "initData: 开启TDD-LTE");
                        baseBandList.get(8).setEnable(true);
                        mConstants.setEnableTdd(true);
                        break;
                    case 3:
                        //FDD-LTE
                        Log.e(TAG, "initData: 开启FDD-LTE");
                        baseBandList.get(8).setEnable(true);
                        mConstants.setEnableFdd(true);
                        break;
                    case 4:
                        //NB-IoT
                        Log.e(TAG, "initData: 开启NB-IoT");
                        baseBandList.get(10).setEnable(true);
                        break;
                    case 5:
                        //LoRa
                        Log.e(TAG, "initData: 开启LoRa");
                        baseBandList.get(11).setEnable(true);
                        break;
                    case 6:
                        //TD-SCDMA
                        Log.e(TAG, "initData: 开启TD-SCDMA");
                        break;
                    case 7:
                        //Custom digital
                        Log.e(TAG, "initData: 开启Custom digital");
                        baseBandList.get(5).setEnable(true);
                        break;
                    case 8:
                        //ARB
                        Log.e(TAG, "initData: 开启ARB");
                        baseBandList.get(12).setEnable(true);
                        break;
                    case 9:
                        //Pulse Modulation
                        Log.e(TAG, "initData: 开启Pulse Modulation");
                        if (mPModuCard != null) mPModuCard.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        //Analog Modulation
                        Log.e(TAG, "initData: 开启Analog Modulation");
                        baseBandList.get(3).setEnable(true);
                        break;
                    case 11:
                        //Sweep Mode
                        Log.e(TAG, "initData: 开启Sweep Mode");
                        break;
                    case 12:
                        //10M REF IN/OUT
                        Log.e(TAG, "initData: 开启10M REF IN/OUT");
                        break;
                    case 13:
                        //Two Tone
                        Log.e(TAG, "initData: 开启Two Tone");
                        baseBandList.get(4).setEnable(true);
                        break;
                    case 14:
                        //LFM
                        Log.e(TAG, "initData: 开启LFM");
                        baseBandList.get(2).setEnable(true);
                        break;
                    case 15:
                        //GNSS Interference
                        Log.e(TAG, "initData: 开启GNSS Interference");
                        baseBandList.get(13).setEnable(true);
                        break;
                    case 16:
                        //AWGN
                        Log.e(TAG, "initData: 开启AWGN");
                        if (mAwgnCard != null) mAwgnCard.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        //5GNR
                        Log.e(TAG, "initData: 开启 5G NR");
                        baseBandList.get(9).setEnable(true);
                        break;
                    case 18:
                        //Custom digital 100M
                        Log.e(TAG, "initData: 开启Custom digital 100M");
                        break;
                    case 19:
                        //V2X
                        Log.e(TAG, "initData: 开启V2X-LTE");
                        baseBandList.get(14).setEnable(true);
                        break;
                    case 20:
                        //5GPILOT
                        Log.e(TAG, "initData: 开启5G Pilot");
                        baseBandList.get(15).setEnable(true);
                        break;
                    default:
                        break;
                }
                // Runs after every grant so the grid reflects the newly enabled entry.
                refreshList();
            }
        });

    }

    @OnLongClick({R.id.amp_plus_img, R.id.amp_sub_img, R.id.freq_plus_img, R.id.freq_sub_img})
    public void onViewLongClicked(View view) {
        // A long press on a plus or minus button edits the step used by the short press, stored in
        // SharedPreferences. The amplitude step is in dB with no minimum; the frequency step uses
        // the displayed unit and the minimum from getMinStep.
        switch (view.getId()) {
            case R.id.amp_plus_img:
            case R.id.amp_sub_img:
                new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.fine_tune_setting)
                        .setValue(getAmpTuningSp() + "")
                        .setUnits("dB")
                        .setHasSigned(false)
                        .setIsInteger(false)
                        .setOnPositiveClickListener((value, unitIndex) -> setAmpTuningSp(Float.parseFloat(value)))
                        .create()
                        .show();
                break;
            case R.id.freq_plus_img:
            case R.id.freq_sub_img:
                double min = getMinStep();
                new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.fine_tune_setting)
                        .setValue(getFreqTuningSp() + "")
                        .setUnits(mFreqUnitTv.getText().toString())
                        .setHasSigned(false)
                        .setIsInteger(false)
                        .setMin(min)
                        .setOnPositiveClickListener((value, i) -> setFreqTuningSp(Float.parseFloat(value)))
                        .create()
                        .show();
                break;
        }
    }

    // 通过最小调谐值 和 频率单位 来计算真实的最小值
    private double getMinStep() {
        // The minimum step is 0.1 divided by the unit ratio, computed with 10 decimal places. For
        // example, unit index 1 (ratio 1,000,000) gives 0.0000001, unit index 0 gives
        // 0.0000000001, and any other index gives 0.1.
        double ratio = getStepRatio();
        return DoubleOperateUtil.div(MIN_STEP + "", ratio + "", 10);
    }

    /**
     * Unit indices other than 0, 1 and 2 leave the ratio at 1.
     */
    private double getStepRatio() {
        double ratio = 1;
        int freqUnitIndex = mConstants.getFreqUnitIndex();
        switch (freqUnitIndex) {
            case 0:
                ratio = 1000000000;
                break;
            case 1:
                ratio = 1000000;
                break;
            case 2:
                ratio = 1000.0;
                break;
            default:
                break;
        }
        return ratio;
    }

    @OnClick({R.id.rf_out_btn, R.id.iq_mod_btn, R.id.awgn_card, R.id.pulse_modulation_card, R.id.freq_linear, R.id.amp_linear, R.id.amp_plus_img, R.id.amp_sub_img, R.id.freq_plus_img, R.id.freq_sub_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The sequence runs on the app thread pool because of its 100 ms pauses between
            // hardware commands, with the loading dialog covering it. The switch is only read
            // here, and case 103 flips it afterwards.
            case R.id.rf_out_btn:
                mLoadingDialog.show();
                App.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean b;
                        b = !mRFOutSwitch.isChecked();

                        // Turning on: send ADD for the current IQ state, then frequency and
                        // amplitude, then RF, and for a GNSS sweep finally the sweep itself.
                        if (b) {
                            sendAddCmd(mIQModSwitch.isChecked());
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            setParameter();

                            //延时开启rf
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHardwareManager.setRf(b);

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            GnssInterferenceControl gnssInterferenceControl = mConstants.getGnssInterferenceControl();
                            if (mConstants.getBasebandIndex() == 13) {
                                if (gnssInterferenceControl.getTypeModeIndex() == 0) {
                                    double stopFreq = gnssInterferenceControl.getStopFreq();
                                    //起始频率
                                    double startFreq = gnssInterferenceControl.getStartFreq();
                                    double centerFreq = (stopFreq + startFreq) / 2;
                                    //扫描带宽
                                    double sweepSpan = gnssInterferenceControl.getStopFreq() - gnssInterferenceControl.getStartFreq();
                                    //扫描步进
                                    double sweepStep = gnssInterferenceControl.getSweepStep();
                                    //扫描频点驻留时间
                                    int sweepSpeed = gnssInterferenceControl.getSweepSpeed();
                                    // The sweep runs at its own level, sent first as the Sweep tab does.
                                    mHardwareManager.setAmp((float) gnssInterferenceControl.getSweepLev(), 0);
                                    mHardwareManager.setSweep(centerFreq, sweepSpan, sweepStep, 1, sweepSpeed, true);
                                }
                            }
                        } else {
                            // Turning off runs in reverse order: stop a GNSS sweep first, then ADD
                            // off, then RF off, and then announce that the sweep has stopped.
                            if (mConstants.getBasebandIndex() == 13 &&
                                    mConstants.getGnssInterferenceControl().getTypeModeIndex() == 0) {
                                mHardwareManager.closeSweep();
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //需要关闭ADD_CMD
                            sendAddCmd(false);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHardwareManager.setRf(b);
                            //关闭的时候需要通知sweep停止状态
                            EventBus.getDefault().post(new SweepStatusEvent(false, false));
                        }
                        // Always posted, whichever direction was taken, so the loading dialog is
                        // dismissed and the switch flipped.
                        mHandler.sendEmptyMessage(103);
                    }
                });
                break;
            case R.id.amp_plus_img:
                //判断是否满足
                if (mConstants.isEnableApm()) {
                    // Both operands go to DoubleOperateUtil as strings, e.g. -10.0 plus a step of
                    // 0.5 gives -9.5, which is stored as a float.
                    double addDouble = DoubleOperateUtil.addDouble(String.valueOf(mConstants.getAmpValue()), String.valueOf(getAmpTuningSp()));
                    mConstants.setAmpValue((float) addDouble);
                    mAmpValueTv.setText(mConstants.getAmpValue() + "");
                    updatePepValue();
                    // Hardware is updated only while RF is on; otherwise the RF-on sequence sends
                    // the value through setParameter.
                    if (mRFOutSwitch.isChecked()) {
                        setParameter();
                    }
                } else {
                    return;
                }
                break;
            case R.id.amp_sub_img:
                double subDouble = DoubleOperateUtil.subDouble(String.valueOf(mConstants.getAmpValue()), String.valueOf(getAmpTuningSp()));
                mConstants.setAmpValue((float) subDouble);
                mAmpValueTv.setText(mConstants.getAmpValue() + "");
                updatePepValue();
                if (mRFOutSwitch.isChecked()) {
                    setParameter();
                }
                break;

            case R.id.iq_mod_btn:
                //基带信号为CW的时候直接提前结束 ， 以及Sweep底噪的时候
                if (mConstants.getBasebandIndex() == 0) return;
                if (mConstants.getBasebandIndex() == 13) {
                    int typeModeIndex = mConstants.getGnssInterferenceControl().getTypeModeIndex();
                    if ((typeModeIndex == 0) || (typeModeIndex == 1)) {
                        return;
                    }
                }
                boolean b;
                b = !mIQModSwitch.isChecked();
                mIQModSwitch.setChecked(b);
                mIQModSwitch.setText(getString(R.string.iq_mod)
                        + "\n" + (b ? getString(R.string.state_on) : getString(R.string.state_off)));
                // The new IQ state is sent before PEP is recomputed, because PEP and setParameter
                // both depend on the switch.
                mHardwareManager.setModulation(b);
                updatePepValue();
                boolean sendAddStatus = true;
                if (mConstants.getBasebandIndex() == 13) {
                    int typeModeIndex = mConstants.getGnssInterferenceControl().getTypeModeIndex();
                    if ((typeModeIndex == 0) || (typeModeIndex == 1)) {
                        sendAddStatus = false;
                    }
                }
                //如果AWGN打开，并且是叠加模式则不发送命令行
                if ((mAwgnSwitch.isChecked() && mConstants.getAwgnControl().getAwgnModeIndex() == 1)) {
                    sendAddStatus = false;
                }
                if (sendAddStatus) {
                    sendAddCmd(b);
                }

                if (mRFOutSwitch.isChecked()) {
                    setParameter();
                }
                break;
            case R.id.freq_plus_img:
                // The step is added in the current unit and the unit is kept, e.g. 100.0 plus 0.1
                // gives 100.1 in the same unit.
                int i = mConstants.getFreqUnitIndex();
                double sum = DoubleOperateUtil.addDouble(mConstants.getFreqValue() + "", getFreqTuningSp() + "");
                mConstants.setFreq(sum, i);
                mFreqValueTv.setText(mConstants.getFreqValue() + "");
                mFreqUnitTv.setText(FREQ_UNIT[i]);
                updatePepValue();
                if (mRFOutSwitch.isChecked()) {
                    setParameter();
                }
                break;
            case R.id.freq_sub_img:
                int j = mConstants.getFreqUnitIndex();
                double sub = DoubleOperateUtil.subDouble(mConstants.getFreqValue() + "", getFreqTuningSp() + "");
                mConstants.setFreq(sub, j);
                mFreqValueTv.setText(mConstants.getFreqValue() + "");
                mFreqUnitTv.setText(FREQ_UNIT[j]);
                updatePepValue();
                if (mRFOutSwitch.isChecked()) {
                    setParameter();
                }
                break;
            case R.id.awgn_card:
                // The AWGN screen returns with request code 16, which onActivityResult handles
                // without modulating a baseband.
                startActivityForResult(new Intent(mContext, AwgnActivity.class),
                        REQUEST_CODE_AWGN);
                break;

            case R.id.pulse_modulation_card:
                // Pulse settings use the baseband screen with type 1; a result without data comes
                // back as request code 1 and switches pulse modulation on.
                startBaseBandActivity(1);
                break;
            case R.id.freq_linear:
                // The dialog bounds input to the stored frequency limits. The chosen value is
                // rounded half-up to 4 decimals before it is shown and stored.
                new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.frequency)
                        .setValue(mConstants.getFreqValue() + "")
                        .setUnits(FREQ_UNIT)
                        .setSelected(mConstants.getFreqUnitIndex())
                        .setMin(mConstants.getFreqMin())
                        .setMax(mConstants.getFreqMax())
                        .setHasSigned(false)
                        .setOnPositiveClickListener((value, unitIndex) -> {
                            String unit = FREQ_UNIT[unitIndex];
                            double tempValue = Utils.round4HalfUp(Double.parseDouble(value));
                            mFreqValueTv.setText(tempValue + "");
                            mFreqUnitTv.setText(unit);

                            // The old frequency in MHz is captured before setFreq so
                            // resendBaseBandData can compare the old and new values.
                            double preFreqValue = mConstants.getFreqValue4Mhz();
                            mConstants.setFreq(tempValue, unitIndex);

                            //联动
                            float ampValue = mConstants.getAmpValue();
                            // The amplitude limits are read after the new frequency is stored and
                            // the amplitude is clamped into them. For example, 10 with a maximum
                            // of 5 becomes 5, which is both shown and stored.
                            if (ampValue > mConstants.getAmpMax()) {
                                ampValue = (float) mConstants.getAmpMax();
                                mAmpValueTv.setText(ampValue + "");
                            }

                            if (ampValue < mConstants.getAmpMin()) {
                                ampValue = (float) mConstants.getAmpMin();
                                mAmpValueTv.setText(ampValue + "");
                            }
                            mConstants.setAmpValue(ampValue);

                            if (mRFOutSwitch.isChecked()) {
                                setParameter();
                            }
                            //判断需不需要重发
                            if (mIQModSwitch.isChecked()) {
                                resendBaseBandData(preFreqValue,
                                        mConstants.getFreqValue4Mhz());
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.amp_linear:
                new CustomSpinnerDialog.Builder(mContext)
                        .setTitle(R.string.amplitude)
                        .setValue(mConstants.getAmpValue() + "")
                        .setUnits(AMP_UNIT)
                        .setSelected(mConstants.getAmpUnitIndex())
                        .setMin(mConstants.getAmpMin())
                        .setMax(mConstants.getAmpMax())
                        .setHasSigned(true)
                        .setOnPositiveClickListener((value, unitIndex) -> {
                            String unit = AMP_UNIT[unitIndex];
                            // The amplitude is signed and rounded half-up to 2 decimals. Both the
                            // value and the unit index are stored.
                            double tempValue = Utils.round2HalfUp(Double.parseDouble(value));
                            mAmpValueTv.setText(tempValue + "");
                            mAmpUnitTv.setText(unit);
                            mConstants.setAmpValue((float) tempValue);
                            mConstants.setAmpUnitIndex(unitIndex);
                            updatePepValue();
                            if (mRFOutSwitch.isChecked()) {
                                setParameter();
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * PEP is the amplitude plus ModulationEngine's peak-to-average ratio, rounded to 1 decimal. If
     * it exceeds the maximum, the amplitude is lowered so PEP equals the maximum. For example,
     * amplitude 0, ratio 8.5 and maximum 5 give amplitude -3.5 and PEP 5.0 dBm, and raising is
     * then blocked through setEnableApm(false). With IQ off, the PEP views are hidden and raising
     * stays allowed.
     */
    private void updatePepValue() {

        mConstants.setEnableApm(true);
        if (mIQModSwitch.isChecked()) {
            mPepTitleTV.setVisibility(View.VISIBLE);
            mPepTV.setVisibility(View.VISIBLE);
            double peakToAvgRatio = ModulationEngine.getPeakToAvgRatio();
            double amp = Utils.round1HalfUp(mConstants.getAmpValue() + peakToAvgRatio);
            //需要同步amp
            double ampMax = mConstants.getAmpMax();
            if (amp > ampMax) {
                mConstants.setEnableApm(false);
                amp = Utils.round1HalfUp(ampMax - peakToAvgRatio);
                mConstants.setAmpValue((float) amp);
                mAmpValueTv.setText(amp + "");
                amp = ampMax;
            }
            mPepTV.setText(amp + "dBm");
        } else {
            mPepTitleTV.setVisibility(View.GONE);
            mPepTV.setVisibility(View.GONE);
        }
    }

    //发送ADD命令，最低位为开关状态
    private void sendAddCmd(boolean tag) {
        // The short is 0x0E00 with the low bit set to the state: 0x0E01 when on and 0x0E00 when
        // off (& binds before |). It goes to loadPWMConfig through BytesUtils.shortByteWithLow.
        mHardwareManager.loadPWMConfig(BytesUtils.shortByteWithLow((short) ((tag ? 1 : 0) & 0xFF | 0x0E00)));
    }

    //参数1为修改前的频率，参数2为修改后的频率
    private void resendBaseBandData(double param, double currentParam) {
        // CW (0) and pulse (1) are never reloaded. Every baseband other than 15 is always
        // reloaded. For 15 the reload is skipped while both frequencies stay in the same band for
        // the SSB pattern.
        if (mConstants.getBasebandIndex() != 0 && mConstants.getBasebandIndex() != 1) {
            if (mConstants.getBasebandIndex() == 15) {
                int ssBlockPattern = mConstants.getPilot5GControl().getDownLinkControl().getSsBlockPattern();
                //判断SSBpattern A和B
                if (ssBlockPattern == 0 || ssBlockPattern == 1) {

                    //都在3000以下
                    if (param <= 3000 && currentParam <= 3000) {
                        return;
                    }
                    //都在3000~6000
                    if (param > 3000 && param <= 6000 && currentParam > 3000 &&
                            currentParam <= 6000) {
                        return;
                    }
                }

                //判断SSB PATTERN C
                else if (ssBlockPattern == 2) {
                    if (param <= 2400 && currentParam <= 2400) {
                        return;
                    }

                    if (param > 2400 && param <= 6000 && currentParam > 2400 && currentParam <= 6000) {
                        return;
                    }
                }
            }
            modulate(mConstants.getBasebandIndex());
        }
    }

    private void setParameter() {
        //判断特殊情况
        if (mConstants.getBasebandIndex() == 4 && mConstants.getTwoToneModuControl().getTwoToneModeIndex() == 3 && mIQModSwitch.isChecked()) {
            mHardwareManager.setFreq(mConstants.getTwoToneModuControl().getDtmfTrueCenterFreqMhz());
        } else {
            mHardwareManager.setFreq(mConstants.getFreqValue4Mhz());
        }

        // With IQ on, ModulationEngine's average power is passed with the amplitude; with IQ off
        // it is 0. startIQ uses the same rule.
        if (mIQModSwitch.isChecked()) {
            mHardwareManager.setAmp(mConstants.getAmpValue(), (float) ModulationEngine.getAveragePower());
        } else {
            mHardwareManager.setAmp(mConstants.getAmpValue(), 0);
        }
    }

    /**
     * The type is both the baseband index and the request code. Type 0 (CW) is applied here on the
     * calling thread with about 600 ms of pauses plus startIQ's 200 ms, while types 1 to 15 open
     * BaseBandActivity.
     */
    public void startBaseBandActivity(int type) {
        switch (type) {
            case 0:
                //停止发射波形
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Sweep and pulse modulation are closed before the baseband index is set to 0,
                // with 100 ms between commands.
                mHardwareManager.closeSweep();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHardwareManager.closePulseModulation();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mConstants.setBasebandIndex(0);
                setParameter();
                mIQModSwitch.setChecked(false);
                mIQModSwitch.setText(getString(R.string.iq_mod)
                        + "\n" + getString(R.string.state_off));
                // Unchecking a checked switch triggers onPModuSwitch(false), which closes pulse
                // modulation again and calls modulate(0), which does nothing.
                mPModuSwitch.setChecked(false);

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                //恢复awgn的idx = 0
                if (type == 0 && mConstants.getAwgnControl().getAwgnModeIndex() != 0) {
                    mConstants.getAwgnControl().setAwgnModeIndex(0);
                    mAwgnModeTv.setText(getAwgnMode());
                }
                // Unchecking a checked AWGN switch runs onAWGNSwitch(false), which with mode 0
                // just stored keeps CW as the baseband.
                mAwgnSwitch.setChecked(false);
                startIQ(false);
                mAdapter.setCheckedPos(0);
                updatePepValue();

                // Signals that no sweep is running, with the second flag true, as onActivityResult
                // also sends.
                EventBus.getDefault().post(new SweepStatusEvent(false, true));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                // The type doubles as the request code, so onActivityResult receives it as the
                // baseband index to store and modulate.
                startActivityForResult(new Intent(mContext, BaseBandActivity.class).putExtra("type", type), type);
                break;

            default:
                break;
        }
        preBaseBandType = type;
    }

    /**
     * Turns the modulator on or off, then re-sends the amplitude with the matching average-power
     * argument, pausing 100 ms after each command. An interrupt is rethrown as a RuntimeException.
     */
    private void startIQ(boolean b) {
        LogUtils.e("qwer", "startIQ:" + b);
        Log.e("qwer", "startIQ:" + b);
        //发送给引擎
        if (!b) {
            mHardwareManager.setModulation(false);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            mHardwareManager.setAmp(mConstants.getAmpValue(), 0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } else {
            mHardwareManager.setModulation(true);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            mHardwareManager.setAmp(mConstants.getAmpValue(), (float) ModulationEngine.getAveragePower());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Linear search of the grid by name. A title that is not found, such as a disabled baseband,
     * gives position 0.
     */
    private int getPos(String title) {
        int pos = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (title.equals(mList.get(i).getName())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Maps a localized grid title back to its baseband type. An unmatched title falls to 0, so it
     * is handled as CW. The 5G NR title maps to 9 and the 5G pilot title to 15.
     */
    private int getBaseBandType(String title) {
        int type = 0;
        if (title.equals(getString(R.string.f_cw))) {
            type = 0;
        } else if (title.equals(getString(R.string.f_pulse_modu))) {
            type = 1;
        } else if (title.equals(getString(R.string.f_lfm))) {
            type = 2;
        } else if (title.equals(getString(R.string.f_analog_modu))) {
            type = 3;
        } else if (title.equals(getString(R.string.f_multiple_tone_modu))) {
            type = 4;
        } else if (title.equals(getString(R.string.f_custom_digital_modu))) {
            type = 5;
        } else if (title.equals(getString(R.string.f_gsm))) {
            type = 6;
        } else if (title.equals(getString(R.string.f_wcdma))) {
            type = 7;
        } else if (title.equals(getString(R.string.f_lte))) {
            type = 8;
        } else if (title.equals(getString(R.string.f_pilot_5g))) {
            type = 15;
        } else if (title.equals(getString(R.string.f_nb_iot))) {
            type = 10;
        } else if (title.equals(getString(R.string.f_lora))) {
            type = 11;
        } else if (title.equals(getString(R.string.f_arb))) {
            type = 12;
        } else if (title.equals(getString(R.string.f_gnss))) {
            type = 13;
        } else if (title.equals(getString(R.string.f_sidelink))) {
            type = 14;
        } else if (title.equals(getString(R.string.f_nr_5g))) {
            type = 9;
        }
        return type;
    }

    @OnCheckedChanged(R.id.awgn_switch)
    public void onAWGNSwitch(boolean isChecked) {
        // Only mode 0 (replacement) changes the baseband: turning AWGN on makes 17 the baseband
        // and clears the grid selection, and the loading dialog waits for message 100.
        if (mConstants.getAwgnControl().getAwgnModeIndex() == 0) {
            if (isChecked) {
                mLoadingDialog.show();
                mConstants.setBasebandIndex(17);
                //主界面点击awgn取消所有调制状态
                mAdapter.setCheckedPos(-1);
            } else {
                //点击关闭，并且不是从adapter点击的情况
                if (!isClickFromAdapter) {
                    mConstants.setBasebandIndex(0);
                    int pos = getPos(baseBandList.get(mConstants.getBasebandIndex()).getValue());
                    mAdapter.setCheckedPos(pos);
                }
            }
        }
        startAwgn(isChecked);
    }

    private void startAwgn(boolean isChecked) {
        LogUtils.e("qwer", "startAwgn:" + isChecked);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Switching off: AWGN is disabled in hardware, the current baseband is reloaded (nothing
        // when it is CW), IQ is turned off if on, and in mode 0 ADD is cleared. Each step is
        // separated by 100 ms.
        if (!isChecked) {
            mConstants.getAwgnControl().setAwgnEnable(false);
            mHardwareManager.setAwgnModulation(mConstants.getAwgnControl(), mConstants.getFreqValue4Mhz());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            modulate(mConstants.getBasebandIndex());

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mIQModSwitch.isChecked()) {
                mIQModSwitch.setChecked(false);
                mIQModSwitch.setText(getString(R.string.iq_mod)
                        + "\n" + getString(R.string.state_off));
                startIQ(false);
                updatePepValue();
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mConstants.getAwgnControl().getAwgnModeIndex() == 0) {
                sendAddCmd(false);
            }

        } else {
            // Switching on enables AWGN at the current frequency. Mode 1 (superposition) also
            // reloads the current baseband so noise is added to it.
            mConstants.getAwgnControl().setAwgnEnable(true);
            mHardwareManager.setAwgnModulation(mConstants.getAwgnControl(), mConstants.getFreqValue4Mhz());
            //叠加模式下需要重新加载基带
            if (mConstants.getAwgnControl().getAwgnModeIndex() == 1) {
                modulate(mConstants.getBasebandIndex());
            }
        }
    }

    @OnCheckedChanged(R.id.pulse_modulation_switch)
    public void onPModuSwitch(boolean isChecked) {
        startPModu(isChecked);
    }

    /**
     * Switching off disables the pulse flag, closes pulse modulation in hardware and reloads the
     * current baseband. Switching on sends the stored pulse settings.
     */
    private void startPModu(boolean isChecked) {
        Log.e("qwer", "startPulse Modulation:" + isChecked);
        Log.e("qwer", "getpModeModeIndex()" + mConstants.getPulseModuControl().getpModeModeIndex());
        if (!isChecked) {
            //发送给引擎,关闭脉冲调制
            mConstants.getPulseModuControl().setPulseModeEnable(false);
            mHardwareManager.closePulseModulation();

            //需要重新调用
            modulate(mConstants.getBasebandIndex());
        } else {
            mConstants.getPulseModuControl().setPulseModeEnable(true);
            mHardwareManager.setPulseModulation(mConstants.getPulseModuControl());
        }
    }

    /**
     * Dispatches the stored control object and frequency in MHz to the HardwareManager call for
     * the baseband. Each branch that sends also shows the loading dialog, which case 100
     * dismisses. Indices 0, 17 and any unlisted index send nothing.
     */
    private void modulate(int basebandIndex) {
        Log.e("qwer", "modulate: index" + basebandIndex);
        switch (basebandIndex) {
            case 1:
                mHardwareManager.setPulseModulation(mConstants.getPulseModuControl());
                mLoadingDialog.show();
                break;
            case 2:
                mHardwareManager.setLFModulation(mConstants.getLinearFreqModuControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 3:
                mHardwareManager.setAnalogModu(mConstants.getAnalogModuControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 4:
                mHardwareManager.setTwoToneModulation(mConstants.getTwoToneModuControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 5:
                // The custom digital baseband loads only when the modulation file loaded;
                // otherwise a toast is shown and nothing is sent.
                if (Constants.getInstance().isLoadModulationSuccess()) {
                    mHardwareManager.setCustomModu(mConstants.getCustomDigitalModuControl(),
                            mConstants.getFreqValue4Mhz());
                    mLoadingDialog.show();
                } else {
                    Toast.makeText(App.getInstance(), "Load modulation.txt Error...", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                mHardwareManager.setGsmModu(mConstants.getGsmEdgeControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 7:
                mHardwareManager.setWcdmaModulation(mConstants.getWcdmaControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 8:
                // Duplexing index 0 needs the TDD license and index 1 the FDD license, both set in
                // onLicGranted; otherwise an unauthorized toast is shown.
                if ((mConstants.getEutraLteControl().getDuplexingIndex() == 0 && mConstants.isEnableTdd())
                        || (mConstants.getEutraLteControl().getDuplexingIndex() == 1 && mConstants.isEnableFdd())) {
                    mHardwareManager.setLteModu(mConstants.getEutraLteControl(),
                            mConstants.getFreqValue4Mhz());
                    mLoadingDialog.show();
                } else {
                    Utils.t(mContext, R.string.toast_unauthorized);
                }
                break;
            case 9:
                // 5G NR is refused below 80 MHz.
                if (mConstants.getFreqValue4Mhz() < 80) {
                    Utility2.ts(mContext, "The frequency is lower than 80MHz.");
                    return;
                }

                //下行信道全部关闭时需要告警
                NR5GParas param = mConstants.getNr5gControl().getParams();
                // For carrier type 0, the case in which the SSB, DCI, selected DL-SCH and CSI-RS
                // flags all equal 1 is treated as all downlink channels closed, and nothing is
                // sent.
                if (param.getNCarrierType() == 0) {
                    if (param.getSSBEnable() == 1 && param.getDCIEnable() == 1 &&
                            param.getDLSCH()[NR5gSharedInstance.INSTANCE.getNDLSCH()].getEnable() == 1
                            && param.getCSIRSEnable() == 1) {
                        Utility2.ts(mContext, "The downlink channels are all closed, please reconfigure.");
                        return;
                    }
                }

                mHardwareManager.setNr5gModulation(mConstants.getNr5gControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 10:
                mHardwareManager.setNbIotModulation(mConstants.getNbIotControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 11:
                mHardwareManager.setLoRaModulation(mConstants.getLoraControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;

            case 12:
                mHardwareManager.setArbSetting(mConstants.getArbControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 13:
                mHardwareManager.setGnssModulation(mConstants.getGnssInterferenceControl(),
                        mConstants.getFreqValue4Mhz(), mConstants);
                mLoadingDialog.show();
                break;
            case 14:
                mHardwareManager.setSideLinkModulation(mConstants.getSideLinkControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            case 15:
                mHardwareManager.setPilot5gModulation(mConstants.getPilot5GControl(),
                        mConstants.getFreqValue4Mhz());
                mLoadingDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("qwer", "onActivityResult: requestCode" + requestCode);
        Log.e("qwer", "data: " + (data == null));
        // Only RESULT_OK is handled. A result with data comes from a baseband screen; one without
        // data is pulse (1) or AWGN (16).
        if (resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new SweepStatusEvent(false, true));
            int typeModeIndex;
            if (data != null) {
                // Choosing a baseband ends the AWGN-only state, so a mode 0 AWGN switch is turned
                // off; that runs onAWGNSwitch(false).
                if (mConstants.getAwgnControl().getAwgnModeIndex() == 0 && mAwgnSwitch.isChecked()) {
                    mAwgnSwitch.setChecked(false);
                }
                //干扰类型为0或1时只能是替代模式
                typeModeIndex = mConstants.getGnssInterferenceControl().getTypeModeIndex();
                // The AWGN mode follows the new baseband: 0 (replacement) for GNSS interference
                // types 0 and 1, and 1 (superposition) otherwise.
                if (requestCode == 13 && ((typeModeIndex == 0)
                        || (typeModeIndex == 1))) {
                    mConstants.getAwgnControl().setAwgnModeIndex(0);
                    mAwgnModeTv.setText(getAwgnMode());
                } else {
                    mConstants.getAwgnControl().setAwgnModeIndex(1);
                    mAwgnModeTv.setText(getAwgnMode());
                }
                // Without a "baseband" extra, the baseband index is not changed and nothing is
                // modulated; this return also skips super.onActivityResult.
                if (data.getStringExtra("baseband") == null) return;
                //记住当前的调制状态
                mConstants.setBasebandIndex(requestCode);
                // The request code is the baseband type, so it becomes the stored baseband index
                // and is loaded.
                modulate(requestCode);
            } else {
                Log.e("qwer", "onActivityResult: requestCode" + requestCode);
                switch (requestCode) {
                    //脉冲调制模块
                    case 1:
                        mPModuModeTv.setText(getPModuMode());
                        // The switch is already on after an earlier edit, so the handler is called
                        // directly to send the new pulse settings.
                        if (mPModuSwitch.isChecked()) {
                            onPModuSwitch(true);
                        } else {
                            mPModuSwitch.setChecked(true);
                        }
                        break;
                    case REQUEST_CODE_AWGN:
                        mAwgnModeTv.setText(getAwgnMode());
                        // setChecked(true) on a switch that is already on fires no change, so the
                        // handler is called directly to send the new AWGN settings.
                        if (mAwgnSwitch.isChecked()) {
                            onAWGNSwitch(true);
                        } else {
                            mAwgnSwitch.setChecked(true);
                        }

                        // In mode 0, ADD is re-sent to match the IQ switch.
                        if (mConstants.getAwgnControl().getAwgnModeIndex() == 0) {
                            sendAddCmd(mIQModSwitch.isChecked());
                        }
                        isClickFromAdapter = false;
                        break;
                    default:
                        break;

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the frequency step as a bare number, applied in whichever unit is current when it is
     * used.
     */
    private void setFreqTuningSp(float f) {
        mContext.getSharedPreferences("sp_tuning", Context.MODE_PRIVATE)
                .edit()
                .putFloat("freqF", f)
                .apply();
    }

    /**
     * Defaults to MIN_STEP and is raised to the unit's minimum step. For example, a stored
     * 0.00000000001 with unit index 0 returns 0.0000000001.
     */
    private float getFreqTuningSp() {
        float getF = mContext.getSharedPreferences("sp_tuning", Context.MODE_PRIVATE).getFloat("freqF", (float) MIN_STEP);
        double minStep = getMinStep();
        if (getF < minStep) {
            getF = Float.parseFloat(String.valueOf(minStep));
        }
        return getF;
    }

    /**
     * Stores the amplitude step in dB, with no lower bound.
     */
    private void setAmpTuningSp(float f) {
        mContext.getSharedPreferences("sp_tuning", Context.MODE_PRIVATE)
                .edit()
                .putFloat("ampF", f)
                .apply();
    }

    private float getAmpTuningSp() {
        return mContext.getSharedPreferences("sp_tuning", Context.MODE_PRIVATE).getFloat("ampF", (float) MIN_STEP);
    }

    public void showLoading() {
        mLoadingDialog.show();
    }

    public void dismissLoading() {
        mLoadingDialog.dismiss();
    }

    /**
     * Returns false while the view is not bound, so callers can ask at any time.
     */
    public boolean isFROutOn() {
        if (mRFOutSwitch != null) {
            return mRFOutSwitch.isChecked();
        }
        return false;
    }

    /**
     * Does nothing when RF is already off. Otherwise nb is false in the worker, so setParameter is
     * skipped and RF is turned off; after 500 ms, message 103 flips the switch and stops a GNSS
     * sweep. Unlike the RF button path, no ADD command is sent here.
     */
    public void closeRFOutIfOpen() {
        if (!mRFOutSwitch.isChecked()) {
            return;
        }

        App.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean nb = !mRFOutSwitch.isChecked();
                if (nb) {
                    setParameter();
                }
                mHardwareManager.setRf(nb);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(103);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sweepStatusChange(SweepStatusEvent2 event) {
        boolean open = event.isOpen();
        mRFOutSwitch.setChecked(open);
        mRFOutSwitch.setText(getString(R.string.rf_out)
                + "\n" + (open ? getString(R.string.state_on) : getString(R.string.state_off)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData so the event bus keeps no reference to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
