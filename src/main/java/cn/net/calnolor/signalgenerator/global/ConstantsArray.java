/*
 * Supplies the option lists shown by the UI. Instance methods read localized labels from string
 * resources through the Context given to the constructor, so they need that Context to still be
 * usable. Static methods return fixed English labels and need no Context. Every call builds a new
 * array or list, so a caller may modify the result without affecting later calls. The position of
 * an entry in each array is the only link between that entry and the index a caller stores for it.
 */
package cn.net.calnolor.signalgenerator.global;

import android.content.Context;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.bean.TypeAndValue;

import java.util.ArrayList;
import java.util.List;

public class ConstantsArray {

    /**
     * Kept for the life of this object; every instance getter calls getString on it.
     */
    private Context context;

    public ConstantsArray(Context context) {
        this.context=context;
    }

    /**
     * Index 0 is the downlink label and index 1 the uplink label.
     */
    public String[] getLinkDirection(){
        return new String[]{
                context.getString(R.string.downlink),
                context.getString(R.string.uplink)
        };
    }

    public String[] getLteLinkDirection(){
        return new String[]{
                context.getString(R.string.lte_downlink),
                context.getString(R.string.lte_uplink)
        };
    }

    /**
     * Index 0 is the normal label and index 1 the extended label.
     */
    public String[] getNormalExtended(){
        return new String[]{
                context.getString(R.string.normal),
                context.getString(R.string.extended)
        };
    }

    public String[] getPdschScheduling(){
        return new String[]{
                context.getString(R.string.mannual),
                context.getString(R.string.auto_dci)
        };
    }

    public String[] getAwgnMode(){
        return new String[]{
                context.getString(R.string.noise_only),
                context.getString(R.string.additive_noise)
        };
    }


    public String[] getPModeMode(){
        return new String[]{
                context.getString(R.string.pulse_only),
                context.getString(R.string.additive_pulse)
        };
    }

    public String[] getNPuschFormats(){
        return new String[]{
                context.getString(R.string.format_1),
                context.getString(R.string.format_2)
        };
    }

    /**
     * Builds the baseband menu with one entry per signal type, in display order. The first
     * argument is a group label that several entries share, such as the four under "Also". The
     * second is the localized name. The third is true only for the first entry and false for all
     * the others.
     */
    public List<TypeAndValue> getBaseBand(){
        List<TypeAndValue> typeAndValues=new ArrayList<>();
        typeAndValues.add(new TypeAndValue("NONE",context.getString(R.string.f_cw),true));
        typeAndValues.add(new TypeAndValue("Also",context.getString(R.string.f_pulse_modu),false));
        typeAndValues.add(new TypeAndValue("Also",context.getString(R.string.f_lfm),false));
        typeAndValues.add(new TypeAndValue("Also",context.getString(R.string.f_analog_modu),false));
        typeAndValues.add(new TypeAndValue("Also",context.getString(R.string.f_multiple_tone_modu),false));
        typeAndValues.add(new TypeAndValue("Misc",context.getString(R.string.f_custom_digital_modu),false));
        typeAndValues.add(new TypeAndValue("TDMA Standards",context.getString(R.string.f_gsm),false));
        typeAndValues.add(new TypeAndValue("CDMA Standards",context.getString(R.string.f_wcdma),false));
        typeAndValues.add(new TypeAndValue("4G Standards",context.getString(R.string.f_lte),false));

        typeAndValues.add(new TypeAndValue("5G NR",context.getString(R.string.f_nr_5g),false));
        // NB-IoT and LoRa are both placed under the same group label.
        typeAndValues.add(new TypeAndValue("Beyond 5G Standards",context.getString(R.string.f_nb_iot),false));
        typeAndValues.add(new TypeAndValue("Beyond 5G Standards",context.getString(R.string.f_lora),false));
        typeAndValues.add(new TypeAndValue("ARB Generator",context.getString(R.string.f_arb),false));
        typeAndValues.add(new TypeAndValue("GNSS",context.getString(R.string.f_gnss),false));
        typeAndValues.add(new TypeAndValue("V2X-LTE",context.getString(R.string.f_sidelink),false));
        typeAndValues.add(new TypeAndValue("5G Standards",context.getString(R.string.f_pilot_5g),false));
        return typeAndValues;
    }

    /**
     * Units are ordered from largest to smallest, so index 0 is GHz and index 3 is Hz.
     */
    public static String[] getFreqUnit(){
        return new String[]{"GHz", "MHz", "kHz", "Hz"};
    }

    public static String[] getAmpUnit(){
        return new String[]{"dBm"};
    }

    //数字调制列表
    public static List<TypeAndValue> getCDMType(){
        // Lists the digital modulation types grouped into ASK, PSK, QAM and FSK, with the group
        // passed as the first argument. The third argument is true for every entry except AQPSK.
        List<TypeAndValue> typeAndValues=new ArrayList<>();
        typeAndValues.add(new TypeAndValue("ASK","ASK",true));
        typeAndValues.add(new TypeAndValue("PSK","BPSK",true));
        typeAndValues.add(new TypeAndValue("PSK","QPSK",true));
        // The two literals are joined into the single label "QPSK 45° Offset".
        typeAndValues.add(new TypeAndValue("PSK","QPSK 45°"+" Offset",true));
        typeAndValues.add(new TypeAndValue("PSK","QPSK EDGE",true));
        typeAndValues.add(new TypeAndValue("PSK","AQPSK",false));
        typeAndValues.add(new TypeAndValue("PSK","OQPSK",true));
        typeAndValues.add(new TypeAndValue("PSK","π/4-QPSK",true));
        typeAndValues.add(new TypeAndValue("PSK","π/2-DBPSK",true));
        typeAndValues.add(new TypeAndValue("PSK","π/4-DQPSK",true));
        typeAndValues.add(new TypeAndValue("PSK","π/8-D8PSK",true));
        typeAndValues.add(new TypeAndValue("PSK","8PSK",true));
        typeAndValues.add(new TypeAndValue("PSK","8PSK EDGE",true));
        typeAndValues.add(new TypeAndValue("QAM","16QAM",true));
        typeAndValues.add(new TypeAndValue("QAM","16QAM EDGE",true));
        typeAndValues.add(new TypeAndValue("QAM","32QAM",true));
        typeAndValues.add(new TypeAndValue("QAM","32QAM EDGE",true));
        typeAndValues.add(new TypeAndValue("QAM","64QAM",true));
        typeAndValues.add(new TypeAndValue("QAM","128QAM",true));
        typeAndValues.add(new TypeAndValue("QAM","256QAM",true));
        typeAndValues.add(new TypeAndValue("FSK","MSK",true));
        typeAndValues.add(new TypeAndValue("FSK","2FSK",true));
        typeAndValues.add(new TypeAndValue("FSK","4FSK",true));
        typeAndValues.add(new TypeAndValue("FSK","8FSK",true));

        return typeAndValues;
    }
}
