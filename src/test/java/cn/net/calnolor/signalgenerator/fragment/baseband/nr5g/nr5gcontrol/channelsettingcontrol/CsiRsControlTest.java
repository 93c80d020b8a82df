/*
 * Runs a CSI-RS control over one parameter set. For several row indices of the location table it
 * checks the antenna ports, CDM type, density text and frequency-domain bitmap that the control
 * derives. Each row is set on the parameters and then applied by ParasUpdateForRowIndex, after
 * initData has run once. The test also calls the bitmap edit handler with too few ones and checks
 * that the stored bitmap stays at the count of ones the row needs.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** What a CSI-RS row of the location table (38.211 Table 7.4.1.5.3-1) sets. */
@RunWith(RobolectricTestRunner.class)
public class CsiRsControlTest {

    @Test
    public void rowIndexSetsPortsCdmTypeDensityAndTheOnesOfTheBitmap() {
        NR5GParas paras = new NR5GParas();
        CsiRsControl control = new CsiRsControl(paras);
        control.initData();

        paras.setCSIRSRowIndexLocalTable(1);
        // Row 1 yields one port, no CDM, a density shown as 3 and a four-bit bitmap with three
        // ones.
        control.ParasUpdateForRowIndex();
        assertEquals(1, paras.getCSIRSNumAntennaPorts());
        assertEquals("No CDM", paras.getNCSIRSCDMType());
        assertEquals("3", control.getCSIRSDensityStr());
        assertEquals("0111", paras.getCSIRSFreqDomainBitmap());

        // Row 6: eight ports from four frequency positions, so four ones.
        paras.setCSIRSRowIndexLocalTable(6);
        control.ParasUpdateForRowIndex();
        assertEquals(8, paras.getCSIRSNumAntennaPorts());
        assertEquals("FD-CDM2", paras.getNCSIRSCDMType());
        assertEquals("001111", paras.getCSIRSFreqDomainBitmap());
        // Row 6 fixes its density, so the density selector is disabled.
        assertFalse(control.isDensityEnable());
        // Two ones where row 6 needs four: the stored bitmap stays at 001111.
        control.EditControlgForDCISetting("000011");
        assertEquals("001111", paras.getCSIRSFreqDomainBitmap());

        // Row 7 needs two; row 18 is the last row of the table.
        paras.setCSIRSRowIndexLocalTable(7);
        control.ParasUpdateForRowIndex();
        // One one where row 7 needs two: the typed value is not stored, and the bitmap reads
        // 000011.
        control.EditControlgForDCISetting("000001");
        assertEquals("000011", paras.getCSIRSFreqDomainBitmap());
        paras.setCSIRSRowIndexLocalTable(18);
        control.ParasUpdateForRowIndex();
        assertEquals(32, paras.getCSIRSNumAntennaPorts());
        assertEquals("CDM8 (FD2,TD4)", paras.getNCSIRSCDMType());
        // For row 18 the largest allowed first symbol becomes 10.
        assertEquals(10, control.getCSIRSFirstSymbolMax());
    }
}
