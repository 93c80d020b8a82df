/*
 * Holds the display strings for the frequency units (Hz up to GHz) and the amplitude units (dBm,
 * dBμV, and nV up to V), plus two marker annotations for tagging values as one of these two kinds.
 */
package cn.net.calnolor.signalgenerator.enum_type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Units {

    public static final String FREQ_TYPE_HZ = "Hz";
    public static final String FREQ_TYPE_KHZ = "kHz";
    public static final String FREQ_TYPE_MHZ = "MHz";
    public static final String FREQ_TYPE_GHZ = "GHz";

    public static final String AMP_TYPE_DBM = "dBm";
    public static final String AMP_TYPE_DBUV = "dBμV";
    public static final String AMP_TYPE_NV = "nV";
    public static final String AMP_TYPE_UV = "μV";
    public static final String AMP_TYPE_MV = "mV";
    public static final String AMP_TYPE_V = "V";

    // With SOURCE retention these annotations are dropped at compilation, so they only mark
    // declarations in source and have no runtime effect.
    @Retention(RetentionPolicy.SOURCE)
    public @interface FREQ_UNIT_TYPE {};

    @Retention(RetentionPolicy.SOURCE)
    public @interface AMP_UNIT_TYPE {};

}
