/*
 * Opens the UL-SCH page of the NR settings activity directly by intent and drives its rows through
 * the UplinkRows helpers. It checks both the values the rows show and what the page writes back
 * when its OK menu item is pressed. Before each test a new parameter set is put into the shared
 * singleton, so anything a test sets before openPage becomes the page's starting state. The cases
 * cover the rule against switching every uplink channel off, coding rate, modulation and TB size
 * from the MCS table and MCS, transform precoding, the CRC error flag, DMRS port limits, HARQ-ACK
 * rows and the RB window.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.NR5gSettingActivity;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance;

import static cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UplinkRows.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UplinkRows.enter;
import static cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UplinkRows.value;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the UL-SCH page (NR5gSettingActivity type 8), entered through its rows. */
@RunWith(RobolectricTestRunner.class)
public class ULSchRulesTest {

    /**
     * Set by openPage; a test that reopens the page stops the old controller first.
     */
    private ActivityController<NR5gSettingActivity> controller;
    private RecyclerView page;

    @Before
    public void setUp() {
        // Replacing the shared parameters keeps one test's saved values out of the next test.
        NR5gSharedInstance.INSTANCE.setSharedParams(new NR5GParas());
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    private void openPage() {
        // The title and type extras choose which settings page the activity builds; the type
        // constant selects the UL-SCH rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NR5gSettingActivity.class)
                .putExtra("setting_title", "UL-SCH Settings")
                .putExtra("setting_type", NR5gSettingActivity.TYPE_UL_SCH_SETTING);
        controller = Robolectric.buildActivity(NR5gSettingActivity.class, intent).setup();
        // The idle time lets the list lay out its rows before labels are looked up.
        AppTestSupport.idle(500);
        page = controller.get().findViewById(R.id.recycler);
    }

    private NR5GParas save() {
        // The OK menu item writes the page's values back into the shared parameters that are
        // returned below.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_ok);
        AppTestSupport.idle(100);
        return NR5gSharedInstance.INSTANCE.getSharedParams();
    }

    @Test
    public void enableRefusesToTurnEveryUplinkChannelOff() {
        openPage();
        choose(page, "Enabled", "Off");
        // The toast gives the reason for the refusal, the row still reads On, and the saved switch
        // is still 0 (On).
        assertEquals("All channel enable switches cannot be turned off", ShadowToast.getTextOfLatestToast());
        assertEquals("On", value(page, "Enabled"));
        assertEquals(0, save().getULSCHEnable());

        // With UCI on, UL-SCH may go off; turning it on again switches UCI and SRS off.
        NR5gSharedInstance.INSTANCE.getSharedParams().setUCIEnable(0);
        // The page is rebuilt so that it reads the UCI switch set just above.
        AppTestSupport.stop(controller);
        openPage();
        choose(page, "Enabled", "Off");
        assertEquals("Off", value(page, "Enabled"));
        choose(page, "Enabled", "On");
        NR5GParas saved = save();
        assertEquals(0, saved.getULSCHEnable());
        assertEquals(1, saved.getUCIEnable());
        assertEquals(1, saved.getSRSEnable());
    }

    @Test
    public void mcsTableAndMcsSetCodingRateModulationAndTbSize() {
        openPage();
        // Values shown before any edit, taken from the page's default table and MCS.
        assertEquals("0.1171875", value(page, "Coding Rate"));
        assertEquals("QPSK", value(page, "Modulation"));
        assertEquals("9984", value(page, "Transport Block Size"));

        enter(page, "MCS", "20");
        // 0.5537109375 is 567/1024.
        assertEquals("0.5537109375", value(page, "Coding Rate"));
        assertEquals("64QAM", value(page, "Modulation"));
        assertEquals("143400", value(page, "Transport Block Size"));
        choose(page, "xOverhead", "18");
        // xOverhead 18 lowers the TB size from 143400 to 131176.
        assertEquals("131176", value(page, "Transport Block Size"));

        choose(page, "MCS Table", "256QAM");
        enter(page, "MCS", "27");
        // 0.92578125 is 948/1024.
        assertEquals("0.92578125", value(page, "Coding Rate"));
        assertEquals("256QAM", value(page, "Modulation"));

        choose(page, "MCS Table", "64QAMLowSE");
        enter(page, "MCS", "0");
        // 0.029296875 is 30/1024.
        assertEquals("0.029296875", value(page, "Coding Rate"));
        // The only modulation this MCS offers can be picked again.
        choose(page, "Modulation", "QPSK");
        assertEquals("QPSK", value(page, "Modulation"));
    }

    @Test
    public void transformPrecodingEnabledUsesTpTablesAndRbSizes() {
        openPage();
        // Type0 is chosen first, so the saved RA type of 1 on the last line shows that transform
        // precoding changed it.
        choose(page, "RA Type", "Type0");
        enter(page, "MCS", "28");
        // Enabling transform precoding switches the table to 64QAM TP, lowers MCS 28 to 27 and
        // sets 270 RBs.
        choose(page, "Transform Precoding", "Enabled");
        assertEquals("64QAM TP", value(page, "MCS Table"));
        assertEquals("27", value(page, "MCS"));
        assertEquals("270", value(page, "RB Number"));

        enter(page, "MCS", "28");
        // 28 lies above the top of the TP table, so it is refused with this toast.
        assertEquals("The value is out of range", ShadowToast.getTextOfLatestToast());
        enter(page, "MCS", "0");
        assertEquals("pi/2 BPSK", value(page, "Modulation"));
        // 0.234375 is 240/1024 for pi/2 BPSK; choosing QPSK halves it to 0.1171875.
        assertEquals("0.234375", value(page, "Coding Rate"));
        choose(page, "Modulation", "QPSK");
        assertEquals("0.1171875", value(page, "Coding Rate"));

        enter(page, "RB Number", "7");
        // With transform precoding on, the entry 7 is stored as 6.
        assertEquals("6", value(page, "RB Number"));
        assertEquals(1, save().getULSCHRaType());
    }

    @Test
    public void crcErrorFlagKeepsOneBitPerCodeBlockGroup() {
        openPage();
        // Without CBGs the flag is one bit: 10 keeps only its first character, 1.
        enter(page, "CRC Error Flag", "10");
        assertEquals("1", value(page, "CRC Error Flag"));
        // A digit other than 0 or 1 becomes 0.
        enter(page, "CRC Error Flag", "7");
        assertEquals("0", value(page, "CRC Error Flag"));

        choose(page, "CBG Transmission", "On");
        // Switching CBG transmission on widens the flag to eight bits, all 0.
        assertEquals("00000000", value(page, "CRC Error Flag"));
        choose(page, "Max CBGs per TB", "4");
        // With four CBGs, 1201 becomes 1001 because the 2 is replaced by 0.
        enter(page, "CRC Error Flag", "1201");
        assertEquals("1001", value(page, "CRC Error Flag"));
        enter(page, "CRC Error Flag", "11");
        // Input shorter than four bits is padded with zeros, so 11 is saved as 1100.
        assertEquals("1100", save().getULSCHCrcErrorFlag());
    }

    @Test
    public void dmrsPortIsCutToThePortsOfTheDmrsType() {
        openPage();
        enter(page, "DMRS Ports", "5");
        // With the default single-symbol DMRS, port 5 is cut to 3; the PTRS port follows it, and
        // one port gives one layer.
        assertEquals("3", value(page, "DMRS Ports"));
        assertEquals("3", value(page, "PTRS Ports"));
        assertEquals("1", value(page, "Number of Layers"));

        choose(page, "DMRS Duration", "Double Symbol");
        enter(page, "DMRS Ports", "9");
        // Double symbol raises the port limit, so 9 is cut to 7.
        assertEquals("7", value(page, "DMRS Ports"));
        choose(page, "DMRS Configuration", "Type2");
        enter(page, "DMRS Ports", "12");
        // Type2 with double symbol allows ports up to 11.
        assertEquals("11", save().getULSCHDmrsPort());
    }

    @Test
    public void harqAckPayloadSizeRowShowsTheHarqAckSize() {
        // Set before the page opens, so the row shows it from the start.
        NR5gSharedInstance.INSTANCE.getSharedParams().setULSCHHARQACKSize(20);
        openPage();
        assertEquals("20", value(page, "Payload Size"));
    }

    @Test
    public void harqAckBetaOffsetIsSaved() {
        // HARQ-ACK is switched on (0) before the page opens.
        NR5gSharedInstance.INSTANCE.getSharedParams().setULSCHHARQACKEnable(0);
        openPage();
        enter(page, "Beta Offset Index", "5");
        assertEquals(5, save().getULSCHHARQBetaOffsetIndex());
    }

    @Test
    public void rbOffsetMovesTheRbWindow() {
        openPage();
        enter(page, "RB Number", "100");
        enter(page, "RB Offset", "10");
        NR5GParas saved = save();
        assertEquals(10, saved.getN_PUSCH_RB()[0]);
        // 100 RBs starting at offset 10 end at RB 10 + 100 - 1 = 109.
        assertEquals(109, saved.getULSCHLastRB());
    }

    @Test
    public void lastDmrsPortInCdmGroup1RaisesTheCdmGroups() {
        // Ports 0 and 2 are set before the page opens; after switching to double symbol the page
        // shows two layers and two CDM groups.
        NR5gSharedInstance.INSTANCE.getSharedParams().setULSCHDmrsPort("0,2");
        openPage();
        choose(page, "DMRS Duration", "Double Symbol");
        assertEquals("2", value(page, "Number of Layers"));
        assertEquals("2", value(page, "Number of DMRS CDM Groups without Data"));
    }
}
