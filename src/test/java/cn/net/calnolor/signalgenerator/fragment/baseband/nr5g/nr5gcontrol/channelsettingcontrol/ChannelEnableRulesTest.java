/*
 * Calls the enable handlers of the four downlink channel controls on a parameter set with a chosen
 * set of switches on. It checks that a request to switch off the only channel that is on leaves
 * that channel on. A second test shows the same handlers do switch a channel off while another
 * channel stays on. It also shows that the SS/PBCH handler refuses to switch on at numerology 2.
 * The SS/PBCH handler returns the switch value it kept and the DCI handler returns whether the
 * change was made; the DL-SCH and CSI-RS handlers are judged only by the stored switch.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The enable switches of SS/PBCH, DCI, DL-SCH and CSI-RS (0 On, 1 Off): none of them may switch off
 * the last downlink channel that is on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEnableRulesTest {

    /** Every downlink channel off except the one given On. */
    private static NR5GParas onlyOn(String channel) {
        // Each call starts from a new parameter set and overwrites all four switches, so no value
        // carries over from an earlier case.
        NR5GParas paras = new NR5GParas();
        paras.setSSBEnable(channel.equals("SSB") ? 0 : 1);
        paras.setDCIEnable(channel.equals("DCI") ? 0 : 1);
        // The DL-SCH switch lives on the first entry of its array, not on the parameter set
        // itself.
        paras.getDLSCH()[0].setEnable(channel.equals("DLSCH") ? 0 : 1);
        paras.setCSIRSEnable(channel.equals("CSIRS") ? 0 : 1);
        return paras;
    }

    @Test
    public void theLastDownlinkChannelOnCannotBeSwitchedOff() {
        NR5GParas paras = onlyOn("SSB");
        // The return value is the switch state kept, 0 for On, and it matches the stored field
        // checked next.
        assertEquals(0, new SsPbchControl(paras).OnSelchangeComboSsPbchEnable(1));
        assertEquals(0, paras.getSSBEnable());

        paras = onlyOn("DCI");
        // false means the switch-off was refused.
        assertFalse(new DciControl(paras).OnCbnSelchangeComboDciEnable(1));
        assertEquals(0, paras.getDCIEnable());

        paras = onlyOn("DLSCH");
        // The return value is not checked here; the stored switch on the next line is the
        // evidence.
        new DlSchControl(paras).OnCbnSelchangeComboDlschEnable(1);
        assertEquals(0, paras.getDLSCH()[0].getEnable());

        paras = onlyOn("CSIRS");
        new CsiRsControl(paras).OnCbnSelchangeComboCsirsEnable(1);
        assertEquals(0, paras.getCSIRSEnable());
    }

    @Test
    public void aChannelGoesOffWhileAnotherStaysOn() {
        NR5GParas paras = onlyOn("DCI");
        // SS/PBCH is also switched on, so two channels are on and one of them may go off.
        paras.setSSBEnable(0);
        // Returns 1, the Off that was applied.
        assertEquals(1, new SsPbchControl(paras).OnSelchangeComboSsPbchEnable(1));
        assertEquals(1, paras.getSSBEnable());

        paras = onlyOn("SSB");
        paras.setDCIEnable(0);
        assertTrue(new DciControl(paras).OnCbnSelchangeComboDciEnable(1));
        assertEquals(1, paras.getDCIEnable());

        // Below 20 RBs or at 60 kHz the SS/PBCH block cannot be switched on.
        paras = onlyOn("DLSCH");
        // With numerology 2 the switch-on request (0) returns 1 and the stored switch stays Off.
        paras.setNNumerology(2);
        assertEquals(1, new SsPbchControl(paras).OnSelchangeComboSsPbchEnable(0));
        assertEquals(1, paras.getSSBEnable());
    }
}
