/*
 * Java entry point to the native "modulation-lib" library, which the static block loads before any
 * method can run. Most methods are static natives that take a control object or plain numbers and
 * return a byte array built by the library; a few return single values such as powers, a clock
 * rate or a sample rate. The public wrappers unpack a control object and, where they branch, send
 * index 0 to the Dl native and any other value to the Ul native. A helper shows a short toast
 * through the application context.
 */
package cn.net.calnolor.signalgenerator.engine;

import android.widget.Toast;

import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;
import cn.net.calnolor.signalgenerator.global.ArbControl;
import cn.net.calnolor.signalgenerator.global.AwgnControl;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import cn.net.calnolor.signalgenerator.global.GnssInterferenceControl;
import cn.net.calnolor.signalgenerator.global.GsmEdgeControl;
import cn.net.calnolor.signalgenerator.global.LoraControl;
import cn.net.calnolor.signalgenerator.global.NbIotControl;
import cn.net.calnolor.signalgenerator.global.Pilot5gControl;
import cn.net.calnolor.signalgenerator.global.PulseModuControl;
import cn.net.calnolor.signalgenerator.global.SideLinkControl;
import cn.net.calnolor.signalgenerator.global.WcdmaControl;

/**
 * JNI finds each native method by package, class and method name, so renaming a native or moving
 * this class breaks linking at the first call.
 */
public class ModulationEngine {
    /**
     * Receives the raw up/down index plus both link controls; the public overload below supplies
     * all three from one GsmEdgeControl.
     */
    private static native byte[] gsmModulation(int mUpDownIndex, double dbmValue,
                                               GsmEdgeControl.DownLinkControl downLinkControl,
                                               GsmEdgeControl.UpLinkControl upLinkControl);
    public static byte[] gsmModulation(GsmEdgeControl gsm, double dbmValue) {
        return gsmModulation(gsm.getUpDownIndex(), dbmValue, gsm.getDownLinkControl(),
                gsm.getUpLinkControl());
    }

    private static native byte[] tddFddDlModulation(int workModelIndex, int duplexindex,
                                                    double dbmValue,
                                                    EutraLteControl.DownlinkLTEParas parameters);

    private static native byte[] tddFddUlModulation(int workModelIndex, int duplexindex,
                                                    double dbmValue,
                                                    EutraLteControl.UplinkLTEParas parameters);

    /**
     * Link direction index 0 calls the downlink native with the downlink parameters; any other
     * value calls the uplink native with the uplink parameters, and both get the duplexing and
     * test-model indexes in the same order.
     */
    public static byte[] tddFddModulation(EutraLteControl lte, double dbmValue) {
        byte data[];
        if (lte.getLinkDirectionIndex() == 0) {
            data = tddFddDlModulation(lte.getDuplexingIndex(),
                    lte.getTestModelsIndex(),
                    dbmValue,
                    lte.getDownlinkLTEParas());
        } else {
            data = tddFddUlModulation(lte.getDuplexingIndex(),
                    lte.getTestModelsIndex(),
                    dbmValue,
                    lte.getUplinkLTEParas());
        }
        return data;
    }

    private static native byte[] pilot5gDlModulation(Pilot5gControl.DownLinkControl downLinkControl,
                                                     double dbmValue);

    /**
     * Only the control's downlink part is forwarded, together with the power value.
     */
    public static byte[] pilot5gModulation(Pilot5gControl pilot5g, double dbmValue) {
        return pilot5gDlModulation(pilot5g.getDownLinkControl(), dbmValue);
    }

    /**
     * Takes NR5GParas directly, with no wrapper and no direction branch.
     */
    public static native byte[] nr5gModulation(NR5GParas parameters, double dbmValue);

    private static native byte[] wcdmaDlModulation(WcdmaControl.DownLinkControl downLinkControl, double dbmValue);

    private static native byte[] wcdmaUlModulation(WcdmaControl.UpLinkControl upLinkControl,
                                                   WcdmaControl.DtchControl[] dtchControls,
                                                   double dbmValue);

    /**
     * Up/down index 0 selects downlink; otherwise the uplink control is sent together with the
     * array returned by that same control's getDtchControls().
     */
    public static byte[] wcdmaModulation(WcdmaControl wcdma, double dbmValue) {
        if (wcdma.getUpDownIndex() == 0) {
            return wcdmaDlModulation(wcdma.getDownLinkControl(), dbmValue);
        } else {
            return wcdmaUlModulation(wcdma.getUpLinkControl(),
                    wcdma.getUpLinkControl().getDtchControls(), dbmValue);
        }
    }

    /**
     * Unlike most modulation natives, the pulse pair takes no power argument, and
     * closePulseModulation takes no parameters at all.
     */
    public static native byte[] pulseModulation(PulseModuControl param);

    public static native byte[] closePulseModulation();

    public static native byte[] lfModulation(double frequence, double sampleRate, double dbmValue);

    public static native byte[] awgnModulation(AwgnControl param, double dbmValue);

    public static native byte[] gnssModulation(GnssInterferenceControl param, double dbmValue);

    private static native byte[] nbIotDlModulation(NbIotControl.DownLinkControl downLinkControl, double dbmValue);

    private static native byte[] nbIotUlModulation(NbIotControl.UpLinkControl upLinkControl, double dbmValue);

    /**
     * Same branch as the LTE wrapper: link direction 0 sends the downlink control, and any other
     * value sends the uplink control.
     */
    public static byte[] nbIotMoidulation(NbIotControl nbIot, double dbmValue) {
        if (nbIot.getLinkDirectionIndex() == 0) {
            return nbIotDlModulation(nbIot.getDownLinkControl(), dbmValue);
        } else {
            return nbIotUlModulation(nbIot.getUpLinkControl(), dbmValue);
        }
    }

    public static native byte[] analogModulation(int modulationType, int voiceType,
                                                 double voiceFreq, double signalFreq,
                                                 double carrier, int filterIndex, double rate,
                                                 double dbmValue);

    /**
     * The two-tone call takes no dbmValue; its level input is baseLevel.
     */
    public static native byte[] twoToneModulation(int toneIndex, double f1, double f2,
                                                  double f1sp, double f2sp, double baseLevel,
                                                  int filterIndex);

    /**
     * The three ARB calls share one ArbControl: arbgetClockRate returns a double for a given
     * accuracy and arbgetFileLength returns an int for a given file type.
     */
    public static native byte[] arbSetting(ArbControl param, double dbmValue);

    public static native double arbgetClockRate(ArbControl param, int accuracy);

    public static native int arbgetFileLength(ArbControl param, int fileType);

    public static native byte[] loraModulation(LoraControl param, double dbmValue);

    public static native byte[] sideLinkModulation(SideLinkControl param, double dbmValue);

    /**
     * The d5 to d10 values and the pointer-data array reach native code in this exact order; JNI
     * passes arguments by position, so any change to the number or types of parameters here must
     * be matched in the native function.
     */
    public static native byte[] customDigitalModulation(int modulationFormatIndex,
                                                        double symbolRate,
                                                        int modulationModelIndex,
                                                        int slotsPerFrame,
                                                        int basicParameterIndex,
                                                        int filterParameter,
                                                        int d5,
                                                        double d6,
                                                        double d7,
                                                        double d8,
                                                        double d9,
                                                        double d10,
                                                        double[] withPointerDataArray,
                                                        double dbmValue,
                                                        boolean needFiltering);

    public static native boolean initDPD(int frequency);

    public static native void setIs14DAC(boolean is14Bit);

    public static native void clearAveragePower();

    /**
     * These getters take no arguments, so any values they report come from the native library and
     * not from Java fields.
     */
    public static native double getNoisePower();

    public static native double getAveragePower();

    public static native double getPeakToAvgRatio();

    public static native double nr5gGetSampleRate();

    static {
        // Runs once when the class initializes; if the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("modulation-lib");
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread; the context
     * comes from App.getInstance(), so that object must already exist.
     */
    public static void showToast(String text) {
        Toast.makeText(App.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
