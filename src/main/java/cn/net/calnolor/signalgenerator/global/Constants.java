/*
 * Holds the app-wide signal generator state in one lazily created instance: the frequency and
 * amplitude settings with their limits, the selected baseband index, and one settings object per
 * baseband type filled with starting values. getInstance builds that instance on first use. The
 * constructor fills every control object and loads point data from the modulation.txt asset
 * through readModulationPoints. The frequency band flag is read from MMKV and written back to it,
 * and it picks the limit tables that setFreq clamps against. The amplitude limits then follow the
 * stored frequency, so setFreq should run before setAmpValue, and getCaliData turns basebandIndex
 * into a power calibration offset.
 */
package cn.net.calnolor.signalgenerator.global;

import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.engine.HardwareManager;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.Nr5gControl;

import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the static constants, instances carry mutable state; since the constructor is private,
 * code reaches that state only through getInstance.
 */
public class Constants {
    /**
     * 调试开关
     */
    public static final boolean DEBUG = false;
    /**
     * MMKV key for the frequency band flag; the freqFlag field initializer reads it and
     * setFreqFlag writes it on each change.
     */
    public static final String KEY_FLAG_FREQ = "keyForFreqFlag";
    /**
     * Band flags used as switch keys in getFreqMin and getFreqMax; in MHz, flag 0 allows 10 to
     * 6000, flag 1 0.5 to 6000, flag 2 0.3 to 6000 and flag 3 0.3 to 6500. Flag 3 is the one whose
     * entry or exit makes setFreqFlag call initDPD.
     */
    public static final int FLAG_FREQ_10_6000 = 0;
    public static final int FLAG_FREQ_500_6000 = 1;
    public static final int FLAG_FREQ_300_6000 = 2;
    public static final int FLAG_FREQ_300_6500 = 3;
    /**
     * 基带信号类型
     */
    public static final int BASEBAND_TYPE_CW = 0;
    /**
     * Values for basebandIndex; getCaliData gives a nonzero result only for BASEBAND_TYPE_GSM and
     * BASEBAND_TYPE_CUSTOM_DIGITAL_MODU.
     */
    public static final int BASEBAND_TYPE_PULSE_MODU = 1;
    public static final int BASEBAND_TYPE_LINEAR_FREQ_MODU = 2;
    public static final int BASEBAND_TYPE_ANALOG_MODU = 3;
    public static final int BASEBAND_TYPE_TWOTONE_MODU = 4;
    public static final int BASEBAND_TYPE_CUSTOM_DIGITAL_MODU = 5;
    public static final int BASEBAND_TYPE_GSM = 6;
    public static final int BASEBAND_TYPE_WCDMA = 7;
    public static final int BASEBAND_TYPE_LTE = 8;
    public static final int BASEBAND_TYPE_NR_5G = 9;
    public static final int BASEBAND_TYPE_NB_IOT = 10;
    public static final int BASEBAND_TYPE_LORA = 11;
    public static final int BASEBAND_TYPE_ARB = 12;
    public static final int BASEBAND_TYPE_GNSS = 13;
    public static final int BASEBAND_TYPE_SIDE_LINK = 14;
    public static final int BASEBAND_TYPE_PILOT_5G = 15;
    public static final int BASEBAND_TYPE_AWGN_ONLY_NOISE = 17;
    /**
     * The single instance, null until the first getInstance call creates it.
     */
    private static Constants constants;
    /**
     * Restores the flag last saved by setFreqFlag, or FLAG_FREQ_10_6000 when none is stored; as a
     * field initializer it runs before the constructor body, so MMKV must already be initialized
     * when getInstance is first called.
     */
    private int freqFlag = MMKV.defaultMMKV().decodeInt(KEY_FLAG_FREQ, Constants.FLAG_FREQ_10_6000);
    /**
     * Starting frequency 2.3 in unit index 0; getFreqValue4Mhz scales index 0 by 1000, giving
     * 2300, where getAmpMin returns -130 and getAmpMax 15. This default is not passed through the
     * setFreq clamp.
     */
    private double freqValue = 2.3;
    private int freqUnitIndex = 0;
    /**
     * Starting amplitude; only setAmpValue clamps it, and a later setFreq does not re-clamp it
     * against the new frequency's limits.
     */
    private float ampValue = -6;
    /**
     * Only stored and returned; nothing in this class converts ampValue by this index.
     */
    private int ampUnitIndex = 0;

    /**
     * Selects the branch in getCaliData; the default 0 is BASEBAND_TYPE_CW, for which getCaliData
     * returns 0.
     */
    private int basebandIndex = 0;

    /**
     * 各类信号对象
     */
    private
    AnalogModuControl analogModuControl;
    private
    PulseModuControl pulseModuControl;
    private
    TwoToneModuControl twoToneModuControl;
    private
    LinearFreqModuControl linearFreqModuControl;
    private
    CustomDigitalModuControl customDigitalModuControl;
    private
    EutraLteControl eutraLteControl;
    private
    GsmEdgeControl gsmEdgeControl;
    private
    ArbControl arbControl;
    private
    Pilot5gControl pilot5GControl;
    private
    Nr5gControl nr5gControl;
    private
    WcdmaControl wcdmaControl;
    private
    NbIotControl nbIotControl;
    private
    AwgnControl awgnControl;
    private
    SideLinkControl sideLinkControl;
    private
    LoraControl loraControl;
    private
    GnssInterferenceControl gnssInterferenceControl;
    /**
     * The constructor never assigns this field, so getSideLink5GControl returns null until
     * setSideLink5GControl is called.
     */
    private SideLink5GControl sideLink5GControl;
    /**
     * TDD and FDD start disabled and APM starts enabled; these flags have no logic in this class
     * beyond their accessors.
     */
    private boolean enableTdd = false;
    private boolean enableFdd = false;
    private boolean isEnableApm = true;
    /**
     * Runs once, from getInstance. It calls App.getInstance() for the asset manager, so the App
     * instance must exist before the first getInstance call. Each control object built here can
     * later be swapped out through its setter.
     */
    private Constants() {
        // Each of the six waveform sub-controls starts at frequency value 1, and the rectangle one
        // also gets duty cycle 30; they are built first and attached to analogModuControl at the
        // end of this block.
        AnalogModuControl.SineControl sineControl =
                new AnalogModuControl.SineControl();
        sineControl.setSineFreq(1d);
        AnalogModuControl.SquareControl squareControl =
                new AnalogModuControl.SquareControl();
        squareControl.setSquareFreq(1d);
        AnalogModuControl.TriangleControl triangleControl =
                new AnalogModuControl.TriangleControl();
        triangleControl.setTriangleFreq(1d);
        AnalogModuControl.RectangleControl rectangleControl =
                new AnalogModuControl.RectangleControl();
        rectangleControl.setRectangleFreq(1d);
        rectangleControl.setDutyCycle(30d);
        AnalogModuControl.RampUpControl repeatUpControl =
                new AnalogModuControl.RampUpControl();
        repeatUpControl.setRampUpFreq(1d);
        AnalogModuControl.RampDownControl repeatDownControl =
                new AnalogModuControl.RampDownControl();
        repeatDownControl.setRampDownFreq(1d);
        analogModuControl = new AnalogModuControl();
        analogModuControl.setModuTypeIndex(0);
        analogModuControl.setAmDepth(30);
        analogModuControl.setPmDeviation(1.57);
        analogModuControl.setFmDeviation(10);
        analogModuControl.setWaveTypeIndex(0);
        analogModuControl.setPeriod(1d);
        analogModuControl.setPeriodUnitIndex(1);
        analogModuControl.setWidth(500d);
        analogModuControl.setWidthUnitIndex(0);
        analogModuControl.setFmDeviationRange(1d);

        analogModuControl.setSineControl(sineControl);
        analogModuControl.setSquareControl(squareControl);
        analogModuControl.setTriangleControl(triangleControl);
        analogModuControl.setRectangleControl(rectangleControl);
        analogModuControl.setRampUpControl(repeatUpControl);
        analogModuControl.setRampDownControl(repeatDownControl);

        pulseModuControl = new PulseModuControl();

        pulseModuControl.setpModeModeIndex(1);
        pulseModuControl.setPeriod(1d);
        pulseModuControl.setPeriodUnitIndex(2);
        pulseModuControl.setWidth(500d);
        pulseModuControl.setWidthUnitIndex(1);

        twoToneModuControl = new TwoToneModuControl();
        twoToneModuControl.setTwoToneModeIndex(0);
        twoToneModuControl.setFreq(1d);
        twoToneModuControl.setFreqUnitIndex(2);
        twoToneModuControl.setFreqOffset(0d);
        twoToneModuControl.setFreqOffsetUnitIndex(2);
        twoToneModuControl.setLowFreq(2200d);
        twoToneModuControl.setLowFreqUnitIndex(2);
        twoToneModuControl.setHighFreq(2400d);
        twoToneModuControl.setHighFreqUnitIndex(2);

        linearFreqModuControl = new LinearFreqModuControl();
        linearFreqModuControl.setBandWidth(20d);
        linearFreqModuControl.setBandWidthUnitIndex(2);
        linearFreqModuControl.setDuration(2d);
        linearFreqModuControl.setDurationUnitIndex(0);

        customDigitalModuControl = new CustomDigitalModuControl();
        customDigitalModuControl.setSequenceLength(1000);
        customDigitalModuControl.setDataSourceIndex(2);
        customDigitalModuControl.setPrbsTypeIndex(0);
        customDigitalModuControl.setSymbolRate(270.833333);
        customDigitalModuControl.setSymbolRateUnitIndex(1);
        customDigitalModuControl.setFilterIndex(0);
        customDigitalModuControl.setImpulseLengthAuto(true);
        customDigitalModuControl.setOversamplingAuto(true);
        customDigitalModuControl.setImpulseLength(20);
        customDigitalModuControl.setOversampling(16);

        customDigitalModuControl.setRollOffFactor(0.35d);
        // Modulation index 2 has no case in getCaliData, so with this default the custom digital
        // calibration is the fallback -0.6.
        customDigitalModuControl.setModuTypeIndex(2);

        customDigitalModuControl.setFskDeviation(135.4165);
        customDigitalModuControl.setAskDepth(100);
        customDigitalModuControl.setFskDeviationUnitIndex(1);
        customDigitalModuControl.setBt(0.3);
        customDigitalModuControl.setFlag100M(false);
        // The point data customDigitalModulation is given; the custom digital baseband is refused
        // until it has loaded.
        try (InputStream in = App.getInstance().getAssets().open("modulation.txt")) {
            modulationPoints = readModulationPoints(in);
        } catch (IOException e) {
            // On a read failure the stack trace is printed and construction carries on with
            // modulationPoints still null.
            e.printStackTrace();
        }
        // True only when readModulationPoints returned an array. A missing asset, which open
        // reports as an IOException, any other read error, a bad line or a file with no numbers
        // all leave it false.
        isLoadModulationSuccess = modulationPoints != null;
        // Both the downlink and uplink parameter sets are built and attached here, independent of
        // the link direction index set on this object.
        eutraLteControl = new EutraLteControl();
        eutraLteControl.setDuplexingIndex(0);
        eutraLteControl.setLinkDirectionIndex(0);
        eutraLteControl.setTestModelsIndex(0);

        EutraLteControl.DownlinkLTEParas downlinkLTEParas =
                new EutraLteControl.DownlinkLTEParas();
        downlinkLTEParas.setChannelBwIndex(5);
        downlinkLTEParas.setUlDlConfigIndex(0);
        downlinkLTEParas.setSpecialSubframeIndex(0);
        downlinkLTEParas.setPdschSchedulingIndex(0);
        downlinkLTEParas.setMimoConfigIndex(0);
        downlinkLTEParas.setSimAntennaIndex(0);
        downlinkLTEParas.setCellId(0);
        downlinkLTEParas.setCellIdGroup(0);
        downlinkLTEParas.setLayerId(0);
        downlinkLTEParas.setPrefixIndex(0);
        downlinkLTEParas.setPdschPB(0d);
        downlinkLTEParas.setPdcchRatio(0d);
        downlinkLTEParas.setPhichDuringIndex(0);
        downlinkLTEParas.setPhichNgIndex(0);
        downlinkLTEParas.setRaRNTI(1);
        downlinkLTEParas.setPsTxAntennaIndex(0);
        downlinkLTEParas.setpSyncPower(0d);
        downlinkLTEParas.setsSyncPower(0d);
        downlinkLTEParas.setEnablePdsch(true);
        downlinkLTEParas.setMcs(1);
        downlinkLTEParas.setNumOfRbs(100);
        downlinkLTEParas.setRbOffset(0);
        downlinkLTEParas.setEnableEnhancedChannel(true);
        downlinkLTEParas.setEnableScramblingState(true);
        downlinkLTEParas.setControlRegion4PdcchIndex(1);


        downlinkLTEParas.setUserOfNumIndex(0);
        downlinkLTEParas.setAckNackPatternIndex(0);
        downlinkLTEParas.setDciFormatIndex(1);
        downlinkLTEParas.setPdcchFormat(0);
        EutraLteControl.UplinkLTEParas uplinkLTEParas =
                new EutraLteControl.UplinkLTEParas();
        uplinkLTEParas.setChannelBwIndex(5);
        uplinkLTEParas.setUlDlConfigIndex(0);
        uplinkLTEParas.setSpecialSubframeIndex(0);
        uplinkLTEParas.setCellId(0);
        uplinkLTEParas.setCellIdGroup(0);
        uplinkLTEParas.setLayerId(0);
        uplinkLTEParas.setPrefixIndex(0);
        uplinkLTEParas.setRnti(1);
        uplinkLTEParas.setEnableGroupHopping(false);
        uplinkLTEParas.setEnableSequenceHopping(false);
        uplinkLTEParas.setDeltaSeqShfit(0);
        uplinkLTEParas.setN1DmrsIndex(0);
        uplinkLTEParas.setEnablePrach(false);
        uplinkLTEParas.setEnableHighSpeedMode(false);
        uplinkLTEParas.setPrachFreqOffset(0);
        uplinkLTEParas.setPrachConfigIndex(0);
        uplinkLTEParas.setPrachConfigSubindex(0);
        uplinkLTEParas.setZeroCorrZoneConfig(0);
        uplinkLTEParas.setPrachLogicalRoot(0);
        uplinkLTEParas.setPrachPreamble(0);
        uplinkLTEParas.setPrachTimeOffsetIndex(0);
        uplinkLTEParas.setFreqHoppingModeIndex(0);
        uplinkLTEParas.setPuschHoppingOffset(0);
        uplinkLTEParas.setNumOfSubbands(1);
        uplinkLTEParas.setNumOfPucchRbs(100);
        uplinkLTEParas.setDeltaShift(2);
        uplinkLTEParas.setN1Cs(6);
        uplinkLTEParas.setN2Rb(1);

        uplinkLTEParas.setEnableSrsConfigParas(false);
        uplinkLTEParas.setSrsCyclicShift(0);
        uplinkLTEParas.setcSrs(5);
        uplinkLTEParas.setbSrs(1);
        uplinkLTEParas.setiSrs(0);
        uplinkLTEParas.setSrsSubframeConfig(0);
        uplinkLTEParas.setkTcIndex(0);
        uplinkLTEParas.setSrsHoppingBw(0);
        uplinkLTEParas.setnRrc(0);
        uplinkLTEParas.setEnableAnSrsSimTx(true);
        uplinkLTEParas.setEnableSrsMaxupPts(false);


        uplinkLTEParas.setUlChannelSelecIndex(0);
        uplinkLTEParas.setUlSubframeNoIndex(2);
        uplinkLTEParas.setUlChannelTypeIndex(1);
        uplinkLTEParas.setEnableOnlySrsChannel(false);

        uplinkLTEParas.setPucchFormatIndex(5);
        uplinkLTEParas.setN12Pucch(0);
        uplinkLTEParas.setAckNackDataSourceIndex(4);
        uplinkLTEParas.setCqiDataSourceIndex(5);
        uplinkLTEParas.setEnableSrsPucchChannel(false);
        uplinkLTEParas.setN2DmrsIndex(0);
        uplinkLTEParas.setMcs(0);

        uplinkLTEParas.setEnableFreqHopping(false);
        uplinkLTEParas.setFreqHoppingTypeIndex(0);
        uplinkLTEParas.setInfoInHoppingBits(0);
        uplinkLTEParas.setRbOffset(0);
        uplinkLTEParas.setRv(0);
        uplinkLTEParas.setNumOfRbsForPusch(10);


        eutraLteControl.setDownlinkLTEParas(downlinkLTEParas);
        eutraLteControl.setUplinkLTEParas(uplinkLTEParas);

        // As with LTE, both link sets are filled and attached whatever up/down index is chosen.
        gsmEdgeControl = new GsmEdgeControl();
        gsmEdgeControl.setUpDownIndex(0);

        GsmEdgeControl.DownLinkControl downLinkControl =
                new GsmEdgeControl.DownLinkControl();
        downLinkControl.setTscDlIndex(0);
        downLinkControl.setBcchPnIndex(0);
        downLinkControl.setSchPnIndex(0);
        downLinkControl.setCcchPnIndex(0);

        GsmEdgeControl.UpLinkControl upLinkControl =
                new GsmEdgeControl.UpLinkControl();
        upLinkControl.setTscUlIndex(0);
        upLinkControl.setTchfsPnIndex(0);
        upLinkControl.setFacchPnIndex(0);
        upLinkControl.setSacchPnIndex(0);
        gsmEdgeControl.setDownLinkControl(downLinkControl);
        gsmEdgeControl.setUpLinkControl(upLinkControl);
        /**
         * ARB
         */
        arbControl = new ArbControl();
        arbControl.setFileTypeindex(0);
        arbControl.setFileFormatindex(0);
        arbControl.setEndiannessIndex(0);
        arbControl.setSpeparatorIndex(0);
        arbControl.setClockRate(61.44d);
        arbControl.setDataLength(1000);
        /**
         * 5G 下行
         */
        pilot5GControl = new Pilot5gControl();

        pilot5GControl.setLinkDirection(0);
        Pilot5gControl.DownLinkControl downLinkControl1 =
                new Pilot5gControl.DownLinkControl();
        downLinkControl1.setnCellId(666);
        downLinkControl1.setkSsb(0);
        downLinkControl1.setScsCaseIndex(1);
        downLinkControl1.setuNrIndex(1);
        downLinkControl1.setRb(275);
        pilot5GControl.setDownLinkControl(downLinkControl1);
        /**
         * 5G 上行+下行
         */
        nr5gControl = new Nr5gControl();
        nr5gControl.setNoOfCarriersIndex(0);
        wcdmaControl = new WcdmaControl();

// -------------------------------WCDMA上行--------------------------------------
        wcdmaControl.setUpDownIndex(0);
        WcdmaControl.UpLinkControl upLinkControl1 = new WcdmaControl.UpLinkControl();
        upLinkControl1.setScramblingCode(1);
        upLinkControl1.setChModeIndex(0);
        upLinkControl1.setScramblingModeIndex(0);
        upLinkControl1.setDpcchPower(0d);
        upLinkControl1.setDpcchSlotFormatIndex(0);
        upLinkControl1.setDpcchTfci(0);
        upLinkControl1.setDpcchTpcSourceIndex(0);
        upLinkControl1.setDpcchFbiSourceIndex(0);
        upLinkControl1.setDpdchPower(0d);
        upLinkControl1.setDpdchSymbolRateIndex(0);
        upLinkControl1.setPrachPrePower(0d);
        upLinkControl1.setPrachSignature(1);
        upLinkControl1.setPrachPreRepetition(1);
        upLinkControl1.setPrachDataPower(0d);
        upLinkControl1.setPrachControlPower(0d);
        upLinkControl1.setPrachMsgLength(1);
        upLinkControl1.setPrachSlotFormatIndex(0);
        upLinkControl1.setPrachTfci(0);
        upLinkControl1.setPrachDataSourceIndex(2);
        upLinkControl1.setPrachCodingState(true);
        upLinkControl1.setPrachCodingTypeIndex(1);

        wcdmaControl.setUpLinkControl(upLinkControl1);
// -------------------------------WCDMA下行--------------------------------------
        WcdmaControl.DownLinkControl downLinkControl2 =
                new WcdmaControl.DownLinkControl();
        downLinkControl2.setpScramID(0);
        downLinkControl2.setsScramID(0);
        downLinkControl2.setPageIndicatorsIndex(0);
        downLinkControl2.setDiversityIndex(0);
        downLinkControl2.setPccpchDataSourceIndex(2);
        downLinkControl2.setSccpchDataSourceIndex(2);
        downLinkControl2.setPichDataSourceIndex(2);
        downLinkControl2.setDpchDataSourceIndex(2);
        downLinkControl2.setPccpchChannelCode(1);
        downLinkControl2.setSccpchChannelCode(2);
        downLinkControl2.setPichChannelCode(3);
        downLinkControl2.setAichChannelCode(4);
        downLinkControl2.setDpchChannelCode(5);
        downLinkControl2.setAichStr("0000");
        downLinkControl2.setDpchSlotFormat(0);
        downLinkControl2.setSccpchSlotFormat(0);
        downLinkControl2.setPccpchCodingEnable(true);
        downLinkControl2.setPccpchInter2Enable(false);
        downLinkControl2.setPccpchTbSize(20);
        downLinkControl2.setPccpchCrcIndex(0);
        downLinkControl2.setSccpchTfci(0);
        downLinkControl2.setDpchTfci(0);
        downLinkControl2.setDpchTpcSourceIndex(0);
        downLinkControl2.setDpchTb(1);
        downLinkControl2.setDpchTbSize(244);
        downLinkControl2.setDpchCrcIndex(2);
        downLinkControl2.setDpchErrorIndex(1);
        downLinkControl2.setDpchInter2Enable(true);
        downLinkControl2.setPcpichEnable(true);
        downLinkControl2.setPschEnable(true);
        downLinkControl2.setSschEnable(true);
        downLinkControl2.setPccpchEnable(true);
        wcdmaControl.setDownLinkControl(downLinkControl2);
        /**
         * nb iot
         */
        nbIotControl = new NbIotControl();
        nbIotControl.setLinkDirectionIndex(0);
        nbIotControl.setSequenceLength(1);


        NbIotControl.DownLinkControl downLinkControl3 = new NbIotControl.DownLinkControl();
        downLinkControl3.setCellId(127);
        downLinkControl3.setCellIdGroup(42);
        downLinkControl3.setLayerId(1);
        downLinkControl3.setCpIndex(0);

        NbIotControl.UpLinkControl upLinkControl2 = new NbIotControl.UpLinkControl();
        upLinkControl2.setCellId(0);
        upLinkControl2.setCellIdGroup(0);
        upLinkControl2.setLayerId(0);
        upLinkControl2.setCpIndex(0);
        upLinkControl2.setRnti(0);
        upLinkControl2.setnPushFormatIndex(0);
        upLinkControl2.setiRu(0);
        upLinkControl2.setnRu(1);
        upLinkControl2.setiSc(0);
        upLinkControl2.setnRuSc(1);
        upLinkControl2.setEnableGroupHopping(false);
        upLinkControl2.setEnableBaseSeqScheduling(false);
        upLinkControl2.setDeltaSs(0);
        upLinkControl2.setPreambleFormat(0);
        upLinkControl2.setnPrachPeriod(10);
        upLinkControl2.setnPrachStart(0);
        upLinkControl2.setnInit(0);
        nbIotControl.setDownLinkControl(downLinkControl3);
        nbIotControl.setUpLinkControl(upLinkControl2);
        /**
         * AwgnControl
         * */
        awgnControl = new AwgnControl();
        awgnControl.setAwgnEnable(false);
        awgnControl.setAwgnModeIndex(1);
        awgnControl.setCinr(0d);
        awgnControl.setNoiseBandwidth(1d);
        awgnControl.setNoisePower(-10d);
        awgnControl.setCarrierBandwidth(1d);

        /** V2X SideLink
         *
         */
        sideLinkControl = new SideLinkControl();
        // The product is an int constant expression that evaluates to 307200.
        sideLinkControl.setFrameLen(3072 * 100);
        sideLinkControl.setFFT_Size(2048);
        sideLinkControl.setnCellID(110);
        sideLinkControl.setCpFlag(0);
        sideLinkControl.setLteType(0);
        sideLinkControl.setTransMode(0);
        sideLinkControl.setBandwidthMode(5);
        sideLinkControl.setAntenna_portp(1020);//天线端口号
        sideLinkControl.setIndicatorOffset(0);
        sideLinkControl.setOverLappingCheck(false);
        sideLinkControl.setAdjacency_PSCCH_PSSCH(1);

        sideLinkControl.setSubchannelSize(5);//子信道大小
        sideLinkControl.setSubchannelNumber(10);//子信道数量
        sideLinkControl.setSubchannelStartRB(0);
        //-----------------------------------LTE上下行控制-----------------------------------
        sideLinkControl.setTxUpDownConfig(0);
        sideLinkControl.setTxSpecialSubframeConfig(0);

        //-------------------------------Sidelink控制-----------------------------------
        // ---PSBCH
        sideLinkControl.setBch_DataType(2);
        sideLinkControl.setGroup_hopping(0);
        sideLinkControl.setSequ_hopping(0);
        sideLinkControl.setSwitchDMRS_PSBCH(true);
        sideLinkControl.setSwitchPSBCH(true);
        sideLinkControl.setSwitchSPSS(true);
        sideLinkControl.setSwitchSSSS(true);
        sideLinkControl.setPSBCH_pow(0d);
        sideLinkControl.setDMRS_PSBCH_pow(0d);
        sideLinkControl.setSPSS_pow(0.65);
        sideLinkControl.setSSSS_pow(0.65);
        sideLinkControl.setSubframeBitmapLength(1);
        sideLinkControl.setPSBCH_Modulation("QPSK");
        //---PSSCH
        sideLinkControl.setnSwitchPSSCH(false);
        sideLinkControl.setPSSCH_pow(0d);
        sideLinkControl.setPSSCH_DMRS_pow(0d);
        sideLinkControl.setUECategory_SL_C_Tx(4);
        sideLinkControl.setMCS_index(0);
        sideLinkControl.setModuType_PSSCH(0);
        sideLinkControl.setTBSIndex(0);
        sideLinkControl.setTransportBlockSize(56);
        sideLinkControl.setTransmissionFormat(0);
        sideLinkControl.setRBSizeRestriction(true);
        sideLinkControl.setSLSCH_DataType(0);
        sideLinkControl.setGroup_hopping_PSSCH(1);
        sideLinkControl.setSequ_hopping_PSSCH(0);
        //---PSCCH
        sideLinkControl.setnSwitchPSCCH(false);
        sideLinkControl.setPSSCH_pow(0d);
        sideLinkControl.setPSSCH_DMRS_pow(0d);
        sideLinkControl.setSCI_Foramt(1);
        sideLinkControl.setPSCCH_DMRS_Cyc_shift(0);
        sideLinkControl.setSCIContentInputMode(0);
        sideLinkControl.setGroup_hopping_PSCCH(0);
        sideLinkControl.setSequ_hopping_PSCCH(0);
        sideLinkControl.setSequ_Shift_PSCCH(8);

        //Lora信号控制界面类
        loraControl = new LoraControl();
        loraControl.setSfModeIndex(0);

        //GnssInterferenceControl
        gnssInterferenceControl = new GnssInterferenceControl();
        gnssInterferenceControl.setTypeModeIndex(0);
        gnssInterferenceControl.setStartFreq(1258d);
        gnssInterferenceControl.setStopFreq(1278d);
        gnssInterferenceControl.setSweepStep(0.1);
        gnssInterferenceControl.setSweepLev(0d);
        gnssInterferenceControl.setSweepSpeedIndex(0);
        gnssInterferenceControl.setPulsePeriod(1000d);
        gnssInterferenceControl.setPulseWidth(500d);
        gnssInterferenceControl.setBandwidth(1d);
    }

    /**
     * Written by the constructor from the load result and by setLoadModulationSuccess; after the
     * setter is used it need not match whether modulationPoints is null.
     */
    private boolean isLoadModulationSuccess;

    /**
     * True once the constructor has loaded modulation.txt.
     */
    public boolean isLoadModulationSuccess() {
        return isLoadModulationSuccess;
    }

    /**
     * Overrides the load result without touching modulationPoints.
     */
    public void setLoadModulationSuccess(boolean loadModulationSuccess) {
        isLoadModulationSuccess = loadModulationSuccess;
    }

    /**
     * Point data from assets/modulation.txt, null when it is missing or bad.
     */
    private double[] modulationPoints;

    /**
     * Returns the stored array itself, not a copy, so writes by one caller change what every later
     * caller sees; null when loading failed.
     */
    public double[] getModulationPoints() {
        return modulationPoints;
    }

    /**
     * Reads modulation.txt: one number per non-empty line, the number of constellation points of
     * each format of ConstantsArray.getCDMType, in that order. Null when there is no number or a
     * line is not one.
     */
    public static double[] readModulationPoints(InputStream in) throws IOException {
        // Collects the parsed values in file order. Surrounding whitespace is trimmed and blank
        // lines are skipped, so the lines "4", "" and " 16 " give {4.0, 16.0}.
        List<Double> values = new ArrayList<>();
        // The caller owns the stream and closes it, as the constructor's try-with-resources does;
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                try {
                    // Double.parseDouble also accepts forms such as "1e3" or "NaN". A single
                    // unparseable line throws away everything read so far and returns null, so the
                    // lines "4" then "x" give null rather than {4.0}.
                    values.add(Double.parseDouble(line.trim()));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        // A stream with no lines or only blank lines yields null rather than an empty array, so
        // callers only need to handle the null case.
        if (values.isEmpty()) {
            return null;
        }
        // Unboxes the list into a primitive array of the same length and order.
        double[] points = new double[values.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = values.get(i);
        }
        return points;
    }

    /**
     * Double-checked creation: the first null test skips the lock once the instance exists. The
     * second test, inside the lock on the class, keeps a thread that waited on the lock from
     * building a second instance after another thread already built one.
     */
    public static Constants getInstance() {
        if (constants == null) {
            synchronized (Constants.class) {
                if (constants == null) {
                    constants = new Constants();
                }
            }
        }
        return constants;
    }

    /**
     * Returns true only when the flag changes and the old or new value is FLAG_FREQ_300_6500: 0 to
     * 3 or 3 to 1 give true, 0 to 2 gives false. Every change is persisted to MMKV, and passing
     * the current value does nothing and returns false. There is no range check, and a flag
     * outside 0 to 3 makes getFreqMin and getFreqMax return null.
     */
    public boolean setFreqFlag(int freqFlag) {
        boolean flag = false;
        if (this.freqFlag != freqFlag) {
            if (freqFlag == 3 || this.freqFlag == 3) {
                // The new flag is stored before initDPD runs, so a getFreqFlag call made during
                // initDPD already sees it.
                this.freqFlag = freqFlag;
                HardwareManager.getInstance(App.getInstance()).initDPD();
                flag = true;
            }
            // Covers changes that do not involve flag 3, which skip the assignment above; for flag
            // 3 changes it repeats the same value.
            this.freqFlag = freqFlag;
            MMKV.defaultMMKV().encode(KEY_FLAG_FREQ, freqFlag);
        }
        return flag;
    }

    public int getFreqFlag() {
        return freqFlag;
    }

    /**
     * Raw value in freqUnitIndex units; getFreqValue4Mhz gives the MHz-scale figure.
     */
    public double getFreqValue() {
        return freqValue;
    }

    /**
     * Clamps against the current band limits in the given unit before storing both: with flag 0
     * and unit index 1, 5 becomes 10 and 7000 becomes 6000. freqUnitIndex must be 0 to 3 because
     * it indexes four-entry limit arrays. Max is tested before min, and since min is below max a
     * value pulled down never drops under min. ampValue is not re-clamped here, so call
     * setAmpValue afterwards if the limits moved.
     */
    public void setFreq(double freqValue, int freqUnitIndex) {
        if (freqValue > getFreqMax()[freqUnitIndex]) {
            freqValue = getFreqMax()[freqUnitIndex];
        }
        if (freqValue < getFreqMin()[freqUnitIndex]) {
            freqValue = getFreqMin()[freqUnitIndex];
        }
        this.freqUnitIndex = freqUnitIndex;
        this.freqValue = freqValue;
    }

    /**
     * Scales by unit index: 0 is multiplied by 1000, 1 is kept, 2 is multiplied by 0.001 and 3 by
     * 1e-6. For example, 2.3 at index 0 gives 2300 and 2400 at index 2 gives 2.4. An index outside
     * 0 to 3 matches no case and returns the value unscaled.
     */
    public double getFreqValue4Mhz() {
        double value = freqValue;
        switch (freqUnitIndex) {
            case 0:
                value *= 1000d;
                break;
            case 1:
                break;
            case 2:
                value *= 0.001d;
                break;
            case 3:
                value *= 1e-6d;
                break;
        }
        return value;
    }

    
    public float getAmpValue() {
        return ampValue;
    }

    /**
     * Clamps to limits derived from the frequency stored at call time, so the frequency must be
     * set first. At 1 MHz the range is -110 to 10 and 12 is stored as 10; at 2300 MHz the range is
     * -130 to 15 and -140 becomes -130.
     */
    public void setAmpValue(float ampValue) {
        if (ampValue < getAmpMin()) {
            ampValue = (float) getAmpMin();
        }
        if (ampValue > getAmpMax()) {
            ampValue = (float) getAmpMax();
        }
        this.ampValue = ampValue;
    }

    /**
     * Minimum for each flag in the four frequency units, each entry 1000 times the one before and
     * indexed like freqUnitIndex; flags 2 and 3 share one minimum. A new array is built per call,
     * and a flag outside 0 to 3 returns null.
     */
    public double[] getFreqMin() {
        double[] range = null;
        switch (freqFlag) {
            case FLAG_FREQ_10_6000:
                range = new double[]{0.01d, 10d, 10000d, 10000000d};
                break;
            case FLAG_FREQ_500_6000:
                range = new double[]{0.0005d, 0.5d, 500d, 500000d};
                break;
            case FLAG_FREQ_300_6000:
                range = new double[]{0.0003d, 0.3d, 300d, 300000d};
                break;
            case FLAG_FREQ_300_6500:
                range = new double[]{0.0003d, 0.3d, 300d, 300000d};
                break;
        }
        return range;
    }

    /**
     * Same layout as getFreqMin: flags 0 to 2 top out at 6000 in unit index 1 and flag 3 at 6500.
     */
    public double[] getFreqMax() {
        double[] range = null;
        switch (freqFlag) {
            case FLAG_FREQ_10_6000:
                range = new double[]{6d, 6000d, 6000000d, 6000000000d};
                break;
            case FLAG_FREQ_500_6000:
                range = new double[]{6d, 6000d, 6000000d, 6000000000d};
                break;
            case FLAG_FREQ_300_6000:
                range = new double[]{6d, 6000d, 6000000d, 6000000000d};
                break;
            case FLAG_FREQ_300_6500:
                range = new double[]{6.5d, 6500d, 6500000d, 6500000000d};
                break;
        }
        return range;
    }

    /**
     * From 0.3 to 2.0 MHz inclusive the floor is -110 and elsewhere it is -130, so 1 MHz gives
     * -110 and 2300 MHz gives -130.
     */
    public double getAmpMin() {
        double freq = getFreqValue4Mhz();
        if (freq >= 0.3 && freq <= 2.0) {
            return -110;
        }
        return -130;
    }

    /**
     * Only 0.3 up to but not including 2.0 MHz gets the ceiling 10; every other frequency,
     * including those below 0.3, gets 15. At exactly 2.0 MHz the range is therefore -110 to 15.
     */
    public float getAmpMax() {
        double freq = getFreqValue4Mhz();
        if (freq >= 0.3 && freq < 2.0) {
            return 10;
        } else if (freq >= 2.0 && freq < 6000) {
            return 15;
        } else if (freq >= 6000) {
            return 15;
        } else {
            return 15;
        }
    }
    
    public int getFreqUnitIndex() {
        return freqUnitIndex;
    }
    
    
    public int getAmpUnitIndex() {
        return ampUnitIndex;
    }

    public void setAmpUnitIndex(int ampUnitIndex) {
        this.ampUnitIndex = ampUnitIndex;
    }
    
    /**
     * Each get/set pair from here on exposes one shared, mutable control object. A getter returns
     * the live object, so edits through it reach every later caller, and a setter replaces the
     * object outright.
     */
    public AnalogModuControl getAnalogModuControl() {
        return analogModuControl;
    }

    public void setAnalogModuControl(AnalogModuControl analogModuControl) {
        this.analogModuControl = analogModuControl;
    }

    public PulseModuControl getPulseModuControl() {
        return pulseModuControl;
    }

    public void setPulseModuControl(PulseModuControl pulseModuControl) {
        this.pulseModuControl = pulseModuControl;
    }

    public TwoToneModuControl getTwoToneModuControl() {
        return twoToneModuControl;
    }

    public void setTwoToneModuControl(TwoToneModuControl twoToneModuControl) {
        this.twoToneModuControl = twoToneModuControl;
    }

    public LinearFreqModuControl getLinearFreqModuControl() {
        return linearFreqModuControl;
    }

    public void setLinearFreqModuControl(LinearFreqModuControl linearFreqModuControl) {
        this.linearFreqModuControl = linearFreqModuControl;
    }

    public CustomDigitalModuControl getCustomDigitalModuControl() {
        return customDigitalModuControl;
    }

    public void setCustomDigitalModuControl(CustomDigitalModuControl customDigitalModuControl) {
        this.customDigitalModuControl = customDigitalModuControl;
    }

    public EutraLteControl getEutraLteControl() {
        return eutraLteControl;
    }

    public void setEutraLteControl(EutraLteControl eutraLteControl) {
        this.eutraLteControl = eutraLteControl;
    }

    public GsmEdgeControl getGsmEdgeControl() {
        return gsmEdgeControl;
    }

    public void setGsmEdgeControl(GsmEdgeControl gsmEdgeControl) {
        this.gsmEdgeControl = gsmEdgeControl;
    }

    public ArbControl getArbControl() {
        return arbControl;
    }

    public void setArbControl(ArbControl arbControl) {
        this.arbControl = arbControl;
    }

    public Nr5gControl getNr5gControl() {
        return nr5gControl;
    }

    public void setNr5gControl(Nr5gControl nr5gControl) {
        this.nr5gControl = nr5gControl;
    }

    public Pilot5gControl getPilot5GControl() {
        return pilot5GControl;
    }

    public void setPilot5GControl(Pilot5gControl pilot5GControl) {
        this.pilot5GControl = pilot5GControl;
    }

    
    public WcdmaControl getWcdmaControl() {
        return wcdmaControl;
    }

    public void setWcdmaControl(WcdmaControl wcdmaControl) {
        this.wcdmaControl = wcdmaControl;
    }

    public NbIotControl getNbIotControl() {
        return nbIotControl;
    }

    public void setNbIotControl(NbIotControl nbIotControl) {
        this.nbIotControl = nbIotControl;
    }

    public AwgnControl getAwgnControl() {
        return awgnControl;
    }

    public void setAwgnControl(AwgnControl awgnControl) {
        this.awgnControl = awgnControl;
    }

    public SideLinkControl getSideLinkControl() {
        return sideLinkControl;
    }

    public void setSideLinkControl(SideLinkControl sideLinkControl) {
        this.sideLinkControl = sideLinkControl;
    }

    public SideLink5GControl getSideLink5GControl() {
        return sideLink5GControl;
    }

    public void setSideLink5GControl(SideLink5GControl sideLink5GControl) {
        this.sideLink5GControl = sideLink5GControl;
    }

    public LoraControl getLoraControl() {
        return loraControl;
    }

    public void setLoraControl(LoraControl loraControl) {
        this.loraControl = loraControl;
    }

    public GnssInterferenceControl getGnssInterferenceControl() {
        return gnssInterferenceControl;
    }

    public void setGnssInterferenceControl(GnssInterferenceControl gnssInterferenceControl) {
        this.gnssInterferenceControl = gnssInterferenceControl;
    }

    public int getBasebandIndex() {
        return basebandIndex;
    }

    /**
     * No range check; any index other than BASEBAND_TYPE_GSM or BASEBAND_TYPE_CUSTOM_DIGITAL_MODU
     * makes getCaliData return 0.
     */
    public void setBasebandIndex(int basebandIndex) {
        this.basebandIndex = basebandIndex;
    }

    /**
     * GSM and custom digital get an offset and every other baseband gets 0. For custom digital the
     * offset is -0.6 minus a per-modulation figure: index 1 gives -0.6 - (-2.85), about 2.25, and
     * index 20 gives -0.6 - 0.97, about -1.57, while index 0 is a flat 3.4.
     */
    public float getCaliData() {
        float caliData = 0;

        // The custom digital case reads customDigitalModuControl, so that object must not be null
        // when basebandIndex is BASEBAND_TYPE_CUSTOM_DIGITAL_MODU. setCustomDigitalModuControl can
        // replace it.
        switch (basebandIndex) {
            case Constants.BASEBAND_TYPE_GSM:
                // This is a fixed 14.
                caliData = (float) (14d);
                break;
            case Constants.BASEBAND_TYPE_CUSTOM_DIGITAL_MODU:
                // 按自定义数字调制的调制方式索引取功率校准值
                switch (customDigitalModuControl.getModuTypeIndex()) {
                    case 0:
                        caliData = 3.4f;
                        break;
                    case 1:
                        // The float -0.6f widens to double before the subtraction and the result
                        // narrows back to float, so the stored value carries float rounding, such
                        // as roughly 2.25 rather than exactly 2.25.
                        caliData = (float) (-0.6f - (-2.85));
                        break;
                    case 3:
                        caliData = (float) (-0.6f - (-2.6));
                        break;
                    case 4:
                    case 9:
                        caliData = (float) (-0.6f - (-1.6));
                        break;
                    case 6:
                        caliData = (float) (-0.6f - 0.1);
                        break;
                    case 7:
                        caliData = (float) (-0.6f - (-1.48));
                        break;
                    case 8:
                        caliData = (float) (-0.6f - (-0.62));
                        break;
                    case 10:
                        caliData = (float) (-0.6f - (-2.1));
                        break;
                    case 11:
                        caliData = (float) (-0.6f - (-2.13));
                        break;
                    case 12:
                        caliData = (float) (-0.6f - (-1.98));
                        break;
                    case 13:
                        caliData = (float) (-0.6f - (-1.21));
                        break;
                    case 14:
                        caliData = (float) (-0.6f - (-3.8));
                        break;
                    case 15:
                        caliData = (float) (-0.6f - (-2.64));
                        break;
                    case 16:
                        caliData = (float) (-0.6f - (-3.36));
                        break;
                    case 17:
                        caliData = (float) (-0.6f - (-2.99));
                        break;
                    case 18:
                    case 19:
                        caliData = (float) (-0.6f - (-2.54d));
                        break;
                    case 20:
                        caliData = (float) (-0.6f - 0.97);
                        break;
                    case 21:
                        caliData = (float) (-0.6f - 1.0);
                        break;
                    case 22:
                        caliData = (float) (-0.6f - 0.88);
                        break;
                    default:
                        caliData = -0.6f;
                        break;
                }
                break;
            default:
                break;
        }

        return caliData;
    }


    /**
     * The TDD, FDD and APM flags are read by no other code in this class.
     */
    public boolean isEnableTdd() {
        return enableTdd;
    }

    public void setEnableTdd(boolean enableTdd) {
        this.enableTdd = enableTdd;
    }

    public boolean isEnableFdd() {
        return enableFdd;
    }

    public void setEnableFdd(boolean enableFdd) {
        this.enableFdd = enableFdd;
    }

    public boolean isEnableApm() {
        return isEnableApm;
    }

    public void setEnableApm(boolean enableApm) {
        isEnableApm = enableApm;
    }
}
