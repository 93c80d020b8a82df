/*
 * Unit test of BwpSettingControl without the UI: it edits the BWP start and then the BWP size of a
 * default NR5GParas, calls the matching control method after each edit, and checks what follows in
 * the CORESET bitmap, the DL-SCH RBG layout and the CSI-RS RB count.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** What the BWP page recomputes when the BWP start or size changes. */
@RunWith(RobolectricTestRunner.class)
public class BwpSettingControlTest {

    @Test
    public void bwpStartAndSizeRefitTheCoresetBitmapAndTheChannelsInside() {
        NR5GParas paras = new NR5GParas();
        BwpSettingControl control = new BwpSettingControl(paras);
        NR5GBwp bwp = paras.getBWP()[0];
        NR5GDLSCH dlsch = paras.getDLSCH()[0];

        bwp.setNRBoffset(100);
        control.RBOffsetEditControl();
        // 273 default RBs minus the offset of 100 leave 173.
        assertEquals(173, bwp.getNRBNumber());
        // 6-RB groups from RB 102, the first 6-aligned RB of the BWP: (173 + 100 - 102) / 6.
        assertEquals(28, bwp.getFreqDomainBitmapNumber());
        assertEquals(28, bwp.getNCoresetCCEMaxNumber());
        assertEquals(173, dlsch.getRBNumber());
        assertEquals(16, dlsch.getRbgSize());
        // ceil((173 + 100 mod 16) / 16) = ceil(177 / 16) = 12 RBGs.
        assertEquals(12, dlsch.getRbgCount());
        assertEquals(173, dlsch.getN_PDSCH_RB_2());
        assertEquals(172, paras.getCSIRSRBNumber());

        bwp.setNFreqDomainBitmap("000000" + "1".repeat(22));
        bwp.setNRBNumber(52);
        control.RBNumberEditControl();
        // (52 + 100 - 102) / 6 = 8.33 gives 8 bits; the first 8 bits of the old bitmap are kept,
        // so two 1s remain.
        assertEquals("00000011", bwp.getNFreqDomainBitmap());
        // The CCE maximum matches the count of 1 bits.
        assertEquals(2, bwp.getNCoresetCCEMaxNumber());
        assertEquals(52, dlsch.getRBNumber());
        assertEquals(4, dlsch.getRbgSize());
        // 52 RBs in RBGs of 4 from start 100 (100 mod 4 = 0) give 13.
        assertEquals(13, dlsch.getRbgCount());
        assertEquals(52, paras.getCSIRSRBNumber());
    }
}
