package cn.net.calnolor.signalgenerator.engine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Supplier;

import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.bean.BatteryBean;
import cn.net.calnolor.signalgenerator.event.LowBatteryEvent;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.Nr5gControl;
import cn.net.calnolor.signalgenerator.global.AnalogModuControl;
import cn.net.calnolor.signalgenerator.global.ArbControl;
import cn.net.calnolor.signalgenerator.global.AwgnControl;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.global.CustomDigitalModuControl;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.global.GnssInterferenceControl;
import cn.net.calnolor.signalgenerator.global.GsmEdgeControl;
import cn.net.calnolor.signalgenerator.global.LinearFreqModuControl;
import cn.net.calnolor.signalgenerator.global.LoraControl;
import cn.net.calnolor.signalgenerator.global.NbIotControl;
import cn.net.calnolor.signalgenerator.global.Pilot5gControl;
import cn.net.calnolor.signalgenerator.global.PulseModuControl;
import cn.net.calnolor.signalgenerator.global.SideLinkControl;
import cn.net.calnolor.signalgenerator.global.TwoToneModuControl;
import cn.net.calnolor.signalgenerator.global.WcdmaControl;
import cn.net.calnolor.signalgenerator.util.BytesUtils;

/**
 * Drives the signal generator through UsbHost. Switches and reads are vendor control transfers
 * that carry only a request code; values and I/Q data go out as bulk frames. The constants below
 * are the whole command table, shared with anything that has to speak to the device.
 *
 * Baseband loads run one at a time on the App thread pool ("Hardware Control Thread"): each
 * generates the I/Q bytes with ModulationEngine, sends them, and then always posts message 100
 * (LOAD_FINISHED) to the handler given by setHandler, whether the load worked or not. Everything
 * else runs on the caller's thread.
 */
public class HardwareManager {

    // ---- Vendor control OUT (UsbHost.CtrlWrite): the request code is the whole command.
    public static final int REQ_RF_ON = 0x10;
    public static final int REQ_RF_OFF = 0x11;
    public static final int REQ_IQ_ON = 0x12;
    public static final int REQ_IQ_OFF = 0x13;
    public static final int REQ_SWEEP_STOP = 0x14;
    /** RF off, IQ off, sweep stopped. */
    public static final int REQ_RESET = 0x1F;

    // ---- Vendor control IN (UsbHost.CtrlRead): the request code selects what is read.
    /** 2 bytes: percent, charging (0 or 1). */
    public static final int REQ_BATTERY = 0xB0;
    /** LICENSE_SLOTS bytes, one per slot 1..LICENSE_SLOTS: 0 licensed, anything else not. */
    public static final int REQ_LICENSE_STATES = 0xB1;
    /** 1 byte: 0 when the last CMD_LICENSE code was accepted. */
    public static final int REQ_LICENSE_RESULT = 0xB2;
    /** 1 byte: 1 when no single sweep is running (finished or stopped). */
    public static final int REQ_SWEEP_STATUS = 0xB3;
    /** 1 byte: DAC resolution in bits (14 or 16). */
    public static final int REQ_DAC_INFO = 0xB4;
    /** Memory read used by UsbHost.CaliRead: wValue = address low half, wIndex = high half. */
    public static final int REQ_CALI_READ = 0xDA;

    public static final int LICENSE_SLOTS = 32;
    /** DPD table in device memory, read with CaliRead. */
    public static final int DPD_TABLE_ADDR = 0x00012000;
    public static final int DPD_TABLE_LEN = 6000;

    // ---- Bulk OUT frames: int command, int payload length (both little-endian), then the payload.
    public static final int FRAME_HEADER_LEN = 8;
    /** Payload: long frequency in Hz. */
    public static final int CMD_FREQ = 0x01;
    /** Payload: double level in dBm = requested level - I/Q average power + calibration. */
    public static final int CMD_AMP = 0x02;
    /**
     * Payload: long start Hz, long stop Hz, long step Hz, int mode (0 single, 1 continuous), int
     * dwell per point (ms).
     */
    public static final int CMD_SWEEP = 0x03;
    /** Payload: the PWM/ADD word as given, low byte first (e.g. 01 0E). */
    public static final int CMD_PWM = 0x04;
    /** Payload: interleaved I/Q int16 little-endian samples; an empty payload clears the data. */
    public static final int CMD_IQ_DATA = 0x05;
    /** Payload: int slot, long licence code; the answer is read with REQ_LICENSE_RESULT. */
    public static final int CMD_LICENSE = 0x06;
    /** Largest single bulk transfer. */
    public static final int MAX_BULK_BYTES = 16 * 1024;

    /** Message posted to the handler after every baseband load. */
    public static final int LOAD_FINISHED = 100;
    /** A reading below this percent while not charging posts LowBatteryEvent. */
    public static final int LOW_BATTERY_PERCENT = 20;
    /** Sample clock given to the LFM generator (Hz), the same as the NR default baseband rate. */
    public static final double BASEBAND_SAMPLE_RATE_HZ = 122.88e6;

    private static volatile HardwareManager instance = null;

    private final Context mContext;
    private final UsbHost mUsbHost;
    private volatile Handler mHandler;

    private HardwareManager(Context context) {
        mContext = context;
        mUsbHost = UsbHost.getInstance(context);
    }

    /**
     * Only the application context is kept. The first call opens the USB host, which waits up to
     * 6 s when no device is attached.
     */
    public static HardwareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HardwareManager.class) {
                if (instance == null) {
                    instance = new HardwareManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void reset() {
        mUsbHost.CtrlWrite(REQ_RESET);
    }

    public void setRf(boolean on) {
        mUsbHost.CtrlWrite(on ? REQ_RF_ON : REQ_RF_OFF);
    }

    public void setModulation(boolean iqOn) {
        mUsbHost.CtrlWrite(iqOn ? REQ_IQ_ON : REQ_IQ_OFF);
    }

    public void setFreq(double mhz) {
        sendFrame(CMD_FREQ, BytesUtils.long2ByteLittle(Math.round(mhz * 1e6)));
    }

    /**
     * avgPower is the average power (dBFS) of the I/Q data while IQ is on, else 0. The device gets
     * the level that makes the output dbm: raised by as much as the I/Q data sits below full
     * scale, plus the baseband's calibration offset (Constants.getCaliData) while IQ is on.
     */
    public void setAmp(float dbm, float avgPower) {
        double level = dbm - avgPower;
        if (avgPower != 0) {
            level += Constants.getInstance().getCaliData();
        }
        sendFrame(CMD_AMP, BytesUtils.doubleToBytes(level));
    }

    /**
     * start false stops the sweep. Mode 0 is a single sweep, 1 continuous; speed is the dwell per
     * point.
     */
    public void setSweep(double centerMhz, double spanMhz, double stepMhz, int mode, int speed,
                         boolean start) {
        if (!start) {
            closeSweep();
            return;
        }
        sendFrame(CMD_SWEEP, BytesUtils.joinBytesArrays(
                BytesUtils.long2ByteLittle(Math.round((centerMhz - spanMhz / 2) * 1e6)),
                BytesUtils.long2ByteLittle(Math.round((centerMhz + spanMhz / 2) * 1e6)),
                BytesUtils.long2ByteLittle(Math.round(stepMhz * 1e6)),
                BytesUtils.intToBytes(mode),
                BytesUtils.intToBytes(speed)));
    }

    public void closeSweep() {
        mUsbHost.CtrlWrite(REQ_SWEEP_STOP);
    }

    /**
     * A failed read also counts as finished, so the caller's poller cannot run forever without a
     * device.
     */
    public boolean getSingleSweepFinishedFlag() {
        byte[] buf = new byte[1];
        if (mUsbHost.CtrlRead(REQ_SWEEP_STATUS, buf, 1) < 1) {
            return true;
        }
        return buf[0] == 1;
    }

    /**
     * The battery pollers skip their reads while the PWM word is being sent.
     */
    public void loadPWMConfig(byte[] word) {
        BatterCmdPauseBean.INSTANCE.setPWMConfigComplete(false);
        try {
            sendFrame(CMD_PWM, word);
        } finally {
            BatterCmdPauseBean.INSTANCE.setPWMConfigComplete(true);
        }
    }

    public void setPulseModulation(PulseModuControl control) {
        load(0, () -> ModulationEngine.pulseModulation(control));
    }

    /**
     * Queued behind any pending load so the stop is not overtaken; posts no message.
     */
    public void closePulseModulation() {
        App.getInstance().getThreadPool().execute(() -> {
            byte[] data = ModulationEngine.closePulseModulation();
            if (data != null) {
                sendFrame(CMD_IQ_DATA, data);
            }
        });
    }

    /**
     * The generator returns noise when the control is enabled and no data (noise off) otherwise.
     */
    public void setAwgnModulation(AwgnControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.awgnModulation(control, ampValue()));
    }

    public void setLFModulation(LinearFreqModuControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.lfModulation(control.getChirpRateHzS(),
                BASEBAND_SAMPLE_RATE_HZ, ampValue()));
    }

    /**
     * Rate is the depth or deviation of the chosen modulation type: 0 AM depth (%), 1 PM deviation
     * (rad), 2 FM deviation (kHz). No filter is selected in the control.
     */
    public void setAnalogModu(AnalogModuControl control, double freqMhz) {
        double rate;
        switch (control.getModuTypeIndex()) {
            case 0:
                rate = control.getAmDepth();
                break;
            case 1:
                rate = control.getPmDeviation();
                break;
            default:
                rate = control.getFmDeviation();
                break;
        }
        final double moduRate = rate;
        load(freqMhz, () -> ModulationEngine.analogModulation(control.getModuTypeIndex(),
                control.getWaveTypeIndex(), control.getFreq(), control.getFmDeviationRange(),
                freqMhz, 0, moduRate, ampValue()));
    }

    public void setTwoToneModulation(TwoToneModuControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.twoToneModulation(control.getTwoToneModeIndex(),
                control.getTwoToneFreqHz(), control.getTwoToneFreqOffsetHz(),
                control.getTwoToneLowFreqHz(), control.getTwoToneHighFreqHz(), ampValue(), 0));
    }

    /**
     * withPointerDataArray is the point data loaded from modulation.txt (Constants); the control
     * has no tenth setting, so d10 is 0.
     */
    public void setCustomModu(CustomDigitalModuControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.customDigitalModulation(control.getModuTypeIndex(),
                control.getSymbolRateSym(), control.getPRBSMode(), control.getSequenceLength(),
                control.getFilterIndex(), control.getImpulseLength(), control.getOversampling(),
                control.getRollOffFactor(), control.getBt(), control.getFskDeviationHz(),
                control.getAskDepth(), 0, Constants.getInstance().getModulationPoints(),
                ampValue(), true));
    }

    public void setGsmModu(GsmEdgeControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.gsmModulation(control, ampValue()));
    }

    public void setWcdmaModulation(WcdmaControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.wcdmaModulation(control, ampValue()));
    }

    public void setLteModu(EutraLteControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.tddFddModulation(control, ampValue()));
    }

    /**
     * The carrier frequency (Hz) is stored in the parameters before they go to the generator.
     */
    public void setNr5gModulation(Nr5gControl control, double freqMhz) {
        load(freqMhz, () -> {
            NR5GParas params = control.getParams();
            params.setNPreviousFreq(freqMhz * 1e6);
            return ModulationEngine.nr5gModulation(params, ampValue());
        });
    }

    public void setNbIotModulation(NbIotControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.nbIotMoidulation(control, ampValue()));
    }

    public void setLoRaModulation(LoraControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.loraModulation(control, ampValue()));
    }

    public void setArbSetting(ArbControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.arbSetting(control, ampValue()));
    }

    public void setGnssModulation(GnssInterferenceControl control, double freqMhz,
                                  Constants constants) {
        load(freqMhz, () -> ModulationEngine.gnssModulation(control, constants.getAmpValue()));
    }

    public void setSideLinkModulation(SideLinkControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.sideLinkModulation(control, ampValue()));
    }

    public void setPilot5gModulation(Pilot5gControl control, double freqMhz) {
        load(freqMhz, () -> ModulationEngine.pilot5gModulation(control, ampValue()));
    }

    public void initDAC() {
        byte[] buf = new byte[1];
        ModulationEngine.setIs14DAC(mUsbHost.CtrlRead(REQ_DAC_INFO, buf, 1) == 1 && buf[0] == 14);
    }

    /**
     * Copies the DPD table from device memory into "Signal Generator/Baseband Data" (created by
     * FileUtils.createDpdDir), then sets up predistortion for the current carrier.
     */
    public void initDPD() {
        byte[] table = new byte[DPD_TABLE_LEN];
        if (mUsbHost.CaliRead(DPD_TABLE_ADDR, table, table.length) == table.length) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Signal Generator" + File.separator + "Baseband Data", "dpd.bin");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(table);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ModulationEngine.initDPD((int) Constants.getInstance().getFreqValue4Mhz());
    }

    /**
     * Returns the slot's state byte (0 = licensed) or -1 when the device cannot be read.
     */
    public int readLicenseState(int slot) {
        byte[] buf = new byte[LICENSE_SLOTS];
        if (slot < 1 || slot > LICENSE_SLOTS
                || mUsbHost.CtrlRead(REQ_LICENSE_STATES, buf, LICENSE_SLOTS) < slot) {
            return -1;
        }
        return buf[slot - 1] & 0xFF;
    }

    /**
     * The device checks the code and keeps it when accepted. Returns 0 when accepted, the device's
     * non-zero answer when refused, -1 when the device cannot be reached.
     */
    public int compareLicense(int slot, long license) {
        if (sendFrame(CMD_LICENSE, BytesUtils.joinBytesArrays(BytesUtils.intToBytes(slot),
                BytesUtils.long2ByteLittle(license))) < 0) {
            return -1;
        }
        byte[] buf = new byte[1];
        if (mUsbHost.CtrlRead(REQ_LICENSE_RESULT, buf, 1) < 1) {
            return -1;
        }
        return buf[0] & 0xFF;
    }

    public String getSerialNumber() {
        String serial = mUsbHost.getSerialNumber();
        return serial == null ? "" : serial;
    }

    /**
     * Null when the battery cannot be read. A low reading while not charging also posts
     * LowBatteryEvent.
     */
    public BatteryBean getBattery() {
        byte[] buf = new byte[2];
        if (mUsbHost.CtrlRead(REQ_BATTERY, buf, 2) < 2) {
            return null;
        }
        BatteryBean bean = new BatteryBean(buf[1] != 0, buf[0] & 0xFF);
        if (!bean.isCharge() && bean.getBatteryPercent() < LOW_BATTERY_PERCENT) {
            EventBus.getDefault().post(new LowBatteryEvent(bean.getBatteryPercent()));
        }
        return bean;
    }

    public void destroy() {
        mUsbHost.Destroy();
    }

    /**
     * Level handed to the generators: the amplitude set on the main screen.
     */
    private static double ampValue() {
        return Constants.getInstance().getAmpValue();
    }

    /**
     * Runs a baseband load on the hardware thread. The predistortion is set for the carrier first
     * (freqMhz 0: the pulse load has no carrier and keeps the current one). The battery pollers
     * pause while it runs, and message 100 is posted at the end even when the generator or the
     * transfer failed, because it is what closes the loading dialog.
     */
    private void load(double freqMhz, Supplier<byte[]> generator) {
        App.getInstance().getThreadPool().execute(() -> {
            BatterCmdPauseBean.INSTANCE.setDataConfigComplete(false);
            try {
                if (freqMhz > 0) {
                    ModulationEngine.initDPD((int) freqMhz);
                }
                byte[] data = generator.get();
                if (data != null) {
                    sendFrame(CMD_IQ_DATA, data);
                }
            } finally {
                BatterCmdPauseBean.INSTANCE.setDataConfigComplete(true);
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(LOAD_FINISHED);
                }
            }
        });
    }

    /**
     * Sends the header, then the payload in transfers of at most MAX_BULK_BYTES. Frames are sent
     * whole, one at a time. Returns the last transfer's result (negative on failure).
     */
    private synchronized int sendFrame(int cmd, byte[] payload) {
        byte[] header = BytesUtils.joinBytesArrays(BytesUtils.intToBytes(cmd),
                BytesUtils.intToBytes(payload.length));
        int ret = mUsbHost.BulkWrite(header, header.length);
        for (int off = 0; ret >= 0 && off < payload.length; off += MAX_BULK_BYTES) {
            ret = mUsbHost.BulkWrite(payload, off, Math.min(MAX_BULK_BYTES, payload.length - off));
        }
        return ret;
    }
}
