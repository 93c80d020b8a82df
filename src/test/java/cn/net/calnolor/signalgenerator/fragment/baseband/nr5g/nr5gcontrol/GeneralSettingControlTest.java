/*
 * Unit tests of GeneralSettingControl over one NR5GParas per test, which JUnit creates anew for
 * each test method. Each case picks a bandwidth or numerology index, calls the matching selection
 * handler, and checks the recomputed carrier values and how the BWP, DL-SCH, CSI-RS and UL-SCH
 * settings are cut to fit. One case first shifts the BWP through BwpSettingControl to show that
 * both controls act on the same parameters.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** What the general settings page recomputes when the bandwidth or the numerology changes. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingControlTest {

    private final NR5GParas paras = new NR5GParas();

    /**
     * Each call builds a new control over the same paras; initData must run before the handlers.
     */
    private GeneralSettingControl page() {
        GeneralSettingControl control = new GeneralSettingControl(paras);
        control.initData();
        return control;
    }

    @Test
    public void narrowerBandwidthRecomputesTheCarrierAndCutsTheBwpAndChannels() {
        GeneralSettingControl control = page();
        // Index 3 gives 51 RBs at the default 30 kHz spacing.
        control.setBandWidthIndex(3);
        control.OnCbnSelchangeComboGeneralBandwidth();

        assertEquals(51, paras.getNLimitMaxRB());
        assertEquals(51, paras.getNMaxRB());
        assertEquals(30.72, paras.getNBasebandSampleRate(), 0);
        // 51 x 12 x 30 kHz = 18.36 MHz.
        assertEquals(18.36, paras.getNConfigBandwidth(), 1e-9);
        NR5GBwp bwp = paras.getBWP()[0];
        assertEquals(51, bwp.getNRBNumber());
        assertEquals("11111111", bwp.getNFreqDomainBitmap());
        // 51 / 6 = 8.5 gives 8 bits, all set, and 8 CCEs.
        assertEquals(8, bwp.getNCoresetCCEMaxNumber());
        NR5GDLSCH dlsch = paras.getDLSCH()[0];
        assertEquals(51, dlsch.getRBNumber());
        assertEquals(4, dlsch.getRbgSize());
        // ceil(51 / 4) = 13 RBGs of 4 RBs each.
        assertEquals("1111111111111", dlsch.getRbgBitmap());
        assertEquals(51, dlsch.getN_PDSCH_RB_2());
        assertEquals(1864, dlsch.getTransportBlockSize());
        // The CSI-RS sizes in these tests read as the BWP size rounded down to a multiple of 4 (51
        // to 48, 173 to 172).
        assertEquals(48, paras.getCSIRSRBNumber());
        assertEquals(51, paras.getULSCHRBNumber());
    }

    @Test
    public void numerologyChangeRecomputesSlotsAndSsbAndCutsTheSlotLists() {
        GeneralSettingControl control = page();
        control.setNumerologyIndex(0);
        control.OnCbnSelchangeComboGeneralNumberology();
        assertEquals(0, paras.getNNumerology());
        assertEquals(15, control.getNumerologyValue());
        assertEquals(10, paras.getN5GSlotsforFrame());
        assertEquals(275, paras.getNMaxRB());
        assertEquals(61.44, paras.getNBasebandSampleRate(), 0);
        assertEquals(0, paras.getSSBBlockPattern());
        // The slot list is cut to the 10 slots of 15 kHz.
        assertEquals("0:9", paras.getDLSCH()[0].getAllocatedSlots());
        assertEquals(0, paras.getSSBEnable());

        // 60 kHz with extended CP: 12 symbols a slot, and the SS/PBCH block goes off.
        control.setNumerologyIndex(3);
        control.OnCbnSelchangeComboGeneralNumberology();
        assertEquals(5, paras.getNNumerology());
        assertEquals(1, paras.getNCPType());
        assertEquals(12, paras.getN5GSymbolforSlot());
        assertEquals(40, paras.getN5GSlotsforFrame());
        // The last symbol of 12 per slot is 11.
        assertEquals(11, paras.getDLSCH()[0].getLastSymbol());
        assertEquals(135, paras.getNMaxRB());
        assertEquals(1, paras.getSSBEnable());
    }

    @Test
    public void narrowerBandwidthUnderAnOffsetBwpRefitsItsCoresetBitmap() {
        // BWP page: start 8, so 265 RBs and 43 bitmap bits; then 5 MHz leaves 3 RBs and no bits.
        BwpSettingControl bwpPage = new BwpSettingControl(paras);
        paras.getBWP()[0].setNRBoffset(8);
        bwpPage.RBOffsetEditControl();
        // The first 6-aligned RB after offset 8 is 12, and (265 + 8 - 12) / 6 gives 43.
        assertEquals(43, paras.getBWP()[0].getFreqDomainBitmapNumber());
        GeneralSettingControl control = page();
        control.setBandWidthIndex(0);
        control.OnCbnSelchangeComboGeneralBandwidth();
        assertEquals(3, paras.getBWP()[0].getNRBNumber());
        // 3 RBs hold no full 6-RB group, so the bitmap is empty.
        assertEquals("", paras.getBWP()[0].getNFreqDomainBitmap());

        // Start 101 with 12 RBs has one bit at 100 MHz; 10 MHz moves the BWP to 0, which has two.
        paras.getBWP()[0].setNRBoffset(101);
        paras.getBWP()[0].setNRBNumber(12);
        control.setBandWidthIndex(12);
        control.OnCbnSelchangeComboGeneralBandwidth();
        // From start 101, the first aligned RB is 102, and (12 + 101 - 102) / 6 gives one bit.
        assertEquals("1", paras.getBWP()[0].getNFreqDomainBitmap());
        control.setBandWidthIndex(1);
        control.OnCbnSelchangeComboGeneralBandwidth();
        assertEquals(0, paras.getBWP()[0].getNRBoffset());
        // From start 0, 12 / 6 gives two bits, both set.
        assertEquals("11", paras.getBWP()[0].getNFreqDomainBitmap());
        assertEquals(2, paras.getBWP()[0].getNCoresetCCEMaxNumber());
    }

    @Test
    public void maxRbEditAt60kHzExtendedCpUsesTheSpacingOf60kHz() {
        GeneralSettingControl control = page();
        control.setNumerologyIndex(3);
        control.OnCbnSelchangeComboGeneralNumberology();
        assertEquals(5, paras.getNNumerology());
        paras.setNMaxRB(100);
        control.MaxRBEditControl();
        // 100 RBs x 12 x 15 kHz x 2^2.
        assertEquals(72.0, paras.getNConfigBandwidth(), 1e-9);
        // Point A sits half the configured bandwidth below the centre.
        assertEquals(-36.0, paras.getNFreqOffsetPointA(), 1e-9);
    }
}
