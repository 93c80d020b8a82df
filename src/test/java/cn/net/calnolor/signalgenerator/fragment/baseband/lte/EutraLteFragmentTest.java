/*
 * Covers the LTE editor end to end with the CellularScreens helpers: the licence each duplexing
 * needs, which rows show for each duplexing, link direction and test model, the numbers the
 * downlink and uplink pages refuse, and values derived from other rows. Each screen is opened for
 * a result from the one below and closed with ok or back in reverse order, so edits travel from
 * page to LTE screen to home. A load that succeeds leaves baseband index 8 and sends I/Q data to
 * the device. setUp starts home on fresh settings but grants no licence, so each test grants the
 * one it needs. The last test checks the derived uplink limits on UplinkLTEParas directly, without
 * any screen.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.lte;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.global.EutraLteControl;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.gsm.CellularScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EutraLteFragmentTest {

    /**
     * Licence arguments for TDD and FDD LTE; each duplexing is checked against its own licence
     * when the LTE screen is applied.
     */
    private static final int TDD_LICENCE = 2;
    private static final int FDD_LICENCE = 3;

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = startHome();
        home = controller.get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void downlinkCellIdReachesTheDevice() {
        AppTestSupport.grantLicence(home, TDD_LICENCE);
        ActivityController<? extends Activity> lte = openGridItem(home, R.string.f_lte);
        ActivityController<? extends Activity> dl = openPage(lte, R.string.lte_general_dl_setting);
        // Cell ID 100 splits as 3 × 33 + 1, so the group row reads 33 and the layer row reads 1.
        enter(dl.get(), "100", s(R.string.lte_cell_id));
        assertEquals("33", value(dl.get(), s(R.string.lte_physical_cell_id_group)));
        assertEquals("1", value(dl.get(), s(R.string.lte_physical_layer_id)));

        ok(dl, lte.get());
        ok(lte, home);

        // Index 8 is what a successful LTE load leaves in Constants.
        assertLoaded(home, 8);
        assertEquals(100, constants().getEutraLteControl().getDownlinkLTEParas().getCellId());
    }

    @Test
    public void eachDuplexingNeedsItsOwnLicenceWhenApplied() {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // With no licence granted, the home grid holds a single item.
        assertEquals(1, grid.getAdapter().getItemCount());
        AppTestSupport.grantLicence(home, TDD_LICENCE);

        ActivityController<? extends Activity> lte = openGridItem(home, R.string.f_lte);
        tap(lte.get(), s(R.string.lte_duplexing));
        // Entry 1 is FDD, which the TDD licence does not cover: OK still closes the screen, but
        // the load is refused with the unauthorized toast and no I/Q data frame is sent.
        choose(1);
        ok(lte, home);
        AppTestSupport.drainHardware();
        assertEquals(s(R.string.toast_unauthorized), ShadowToast.getTextOfLatestToast());
        assertFalse(SigGenDevice.getLog().stream().anyMatch(line -> line.startsWith("FRAME IQ_DATA")));

        AppTestSupport.grantLicence(home, FDD_LICENCE);
        // The FDD choice survived the refused load, so the reopened screen already shows FDD LTE,
        // and with the FDD licence it now loads.
        lte = openGridItem(home, R.string.f_lte);
        assertEquals("FDD LTE", value(lte.get(), s(R.string.lte_duplexing)));
        ok(lte, home);
        assertLoaded(home, 8);
    }

    @Test
    public void rowsFollowDuplexingLinkDirectionAndTestModel() {
        AppTestSupport.grantLicence(home, TDD_LICENCE);
        ActivityController<? extends Activity> lte = openGridItem(home, R.string.f_lte);
        Activity top = lte.get();
        ActivityController<? extends Activity> dl = openPage(lte, R.string.lte_general_dl_setting);
        // TDD is the default duplexing, so the TDD-only rows show on the downlink page.
        assertTrue(shown(dl.get(), s(R.string.lte_tdd_frame_structure)));
        assertTrue(shown(dl.get(), s(R.string.lte_ul_dl_config)));
        back(dl, top);

        tap(top, s(R.string.lte_duplexing));
        choose(1);
        // A fresh downlink page is opened after the change, and under FDD its TDD-only rows are
        // hidden.
        dl = openPage(lte, R.string.lte_general_dl_setting);
        assertFalse(shown(dl.get(), s(R.string.lte_tdd_frame_structure)));
        assertFalse(shown(dl.get(), s(R.string.lte_ul_dl_config)));
        back(dl, top);

        tap(top, s(R.string.lte_test_setups_models));
        // Test model entry 1 hides the downlink setting and frame config rows, and entry 0 brings
        // the downlink row back.
        choose(1);
        assertFalse(shown(top, s(R.string.lte_general_dl_setting)));
        assertFalse(shown(top, s(R.string.lte_frame_config)));
        tap(top, s(R.string.lte_test_setups_models));
        choose(0);
        assertTrue(shown(top, s(R.string.lte_general_dl_setting)));

        tap(top, s(R.string.link_direction));
        // Uplink hides the test-model and downlink rows and shows the uplink setting row; with FDD
        // still chosen, the uplink page has no TDD frame structure row.
        choose(1);
        assertFalse(shown(top, s(R.string.lte_test_setups_models)));
        assertFalse(shown(top, s(R.string.lte_general_dl_setting)));
        assertTrue(shown(top, s(R.string.lte_general_ul_setting)));
        ActivityController<? extends Activity> ul = openPage(lte, R.string.lte_general_ul_setting);
        assertFalse(shown(ul.get(), s(R.string.lte_tdd_frame_structure)));
        back(ul, top);
    }

    @Test
    public void downlinkPagesCheckRangesAndKeepTheEnhancedChannelEdits() {
        AppTestSupport.grantLicence(home, TDD_LICENCE);
        ActivityController<? extends Activity> lte = openGridItem(home, R.string.f_lte);
        ActivityController<? extends Activity> dl = openPage(lte, R.string.lte_general_dl_setting);
        Activity page = dl.get();
        // refused checks the out-of-range toast and cancels the open dialog, so only the enter
        // calls below set values.
        refused(page, "504", s(R.string.lte_cell_id));
        refused(page, "168", s(R.string.lte_physical_cell_id_group));
        refused(page, "3", s(R.string.lte_physical_layer_id));
        refused(page, "61", s(R.string.lte_ra_rnti));
        enter(page, "2", s(R.string.lte_physical_layer_id));
        // With layer 2 and group 10 the cell ID becomes 3 × 10 + 2 = 32, the reverse of the split
        // in the first test.
        enter(page, "10", s(R.string.lte_physical_cell_id_group));
        assertEquals("32", value(page, s(R.string.lte_cell_id)));
        ok(dl, lte.get());

        ActivityController<? extends Activity> frame = openPage(lte, R.string.lte_frame_config);
        page = frame.get();
        refused(page, "29", s(R.string.mcs));
        refused(page, "101", s(R.string.num_of_rbs));
        // An RB offset of 1 is refused with the page's RB count left as it is; the last screen
        // test shows the offset range following the RB count.
        refused(page, "1", s(R.string.rb_offset));
        enter(page, "20", s(R.string.mcs));
        tap(page, s(R.string.config_pcfich_phich_pdcch));
        // The PCFICH/PHICH/PDCCH row starts a nested page from the frame page, so the frame page
        // is the one it hands back to.
        ActivityController<? extends Activity> enhanced = startNext(page);
        refused(enhanced.get(), "4", s(R.string.pdcch_format));
        enter(enhanced.get(), "3", s(R.string.pdcch_format));
        // Three OKs unwind the stack in order: enhanced page to frame page, frame page to LTE
        // screen, LTE screen to home.
        ok(enhanced, page);
        ok(frame, lte.get());
        ok(lte, home);

        assertLoaded(home, 8);
        EutraLteControl.DownlinkLTEParas sent = constants().getEutraLteControl().getDownlinkLTEParas();
        assertEquals(32, sent.getCellId());
        assertEquals(20, sent.getMcs());
        assertEquals(3, sent.getPdcchFormat());
    }

    @Test
    public void uplinkPagesCheckRangesAndFollowBandwidthChannelAndFormat() {
        AppTestSupport.grantLicence(home, TDD_LICENCE);
        ActivityController<? extends Activity> lte = openGridItem(home, R.string.f_lte);
        tap(lte.get(), s(R.string.link_direction));
        choose(1);

        ActivityController<? extends Activity> ul = openPage(lte, R.string.lte_general_ul_setting);
        Activity page = ul.get();
        // RNTI is refused at both 0 and 65536.
        refused(page, "0", s(R.string.lte_rnti));
        refused(page, "65536", s(R.string.lte_rnti));
        refused(page, "8", s(R.string.lte_n1_cs));
        // 3 MHz has 15 resource blocks: the PUCCH RBs (100) are cut to 15 and 16 is refused.
        tap(page, s(R.string.lte_channel_bandwidth));
        choose(1);
        assertEquals("15", value(page, s(R.string.lte_num_of_rbs_used_for_pucch)));
        refused(page, "16", s(R.string.lte_num_of_rbs_used_for_pucch));
        ok(ul, lte.get());

        ActivityController<? extends Activity> frame = openPage(lte, R.string.lte_frame_config);
        page = frame.get();
        refused(page, "29", s(R.string.mcs));
        refused(page, "1", s(R.string.rv_index));
        tap(page, s(R.string.ul_channel_selection));
        // Channel selection entry 1 sets the channel type row to PRACH and disables the subframe
        // row's inner layout.
        choose(1);
        assertEquals("PRACH", value(page, s(R.string.ul_channel_type)));
        assertFalse(row(page, s(R.string.ul_subframe_no)).findViewById(R.id.linear).isEnabled());
        tap(page, s(R.string.pucch_format));
        // PUCCH format entry 3 makes the n2 PUCCH row visible.
        choose(3);
        assertTrue(shown(page, s(R.string.n2_pucch)));
        ok(frame, lte.get());
        ok(lte, home);

        assertLoaded(home, 8);
        EutraLteControl.UplinkLTEParas sent = constants().getEutraLteControl().getUplinkLTEParas();
        // The cut to 15 PUCCH RBs made by the bandwidth change is the value that reaches
        // Constants.
        assertEquals(15, sent.getNumOfPucchRbs());
        assertEquals(1, sent.getUlChannelSelecIndex());
        assertEquals(3, sent.getPucchFormatIndex());
    }

    @Test
    public void downlinkRbOffsetTakesTheBlocksTheRbsLeave() {
        AppTestSupport.grantLicence(home, TDD_LICENCE);
        ActivityController<? extends Activity> lte = openGridItem(home, R.string.f_lte);
        ActivityController<? extends Activity> dl = openPage(lte, R.string.lte_general_dl_setting);
        tap(dl.get(), s(R.string.lte_channel_bandwidth));
        choose(2); // 5 MHz: 25 resource blocks
        ok(dl, lte.get());

        ActivityController<? extends Activity> frame = openPage(lte, R.string.lte_frame_config);
        Activity page = frame.get();
        // 10 of the 25 RBs leave 25 − 10 = 15 for the offset, so 16 is refused and 15 is taken.
        enter(page, "10", s(R.string.num_of_rbs));
        refused(page, "16", s(R.string.rb_offset));
        enter(page, "15", s(R.string.rb_offset));
        assertEquals("15", value(page, s(R.string.rb_offset)));
        ok(frame, lte.get());
        // The frame page's OK stores the offset even though the LTE screen itself is never
        // confirmed.
        assertEquals(15, constants().getEutraLteControl().getDownlinkLTEParas().getRbOffset());
    }

    @Test
    public void uplinkLimitsFollowTheirOwnRbCounts() {
        // Works on the UplinkLTEParas of the fresh Constants directly; no screen is opened.
        EutraLteControl.UplinkLTEParas ul = constants().getEutraLteControl().getUplinkLTEParas();
        // Format 1, 100 PUCCH RBs, N2RB 1, delta shift 2, normal prefix: 99 * 3 * 12 / 2 - 1
        // (not 161 from the 10 PUSCH RBs).
        ul.setPucchFormatIndex(0);
        assertEquals(1781, ul.getN12PucchMax());
        // Hopping type 1 on 100 RBs: y = ceil(log2(5050)) - 2 = 11, max floor(2^11 / 100) = 20.
        ul.setEnableFreqHopping(true);
        assertEquals(20, ul.getNumOfPuschRbsMax());
        // Type 2 with one subband: min(y, 100) = 11.
        ul.setFreqHoppingTypeIndex(1);
        assertEquals(11, ul.getNumOfPuschRbsMax());
    }

    /** Taps the (shown) arrow row of the LTE screen and returns the settings page it starts. */
    private ActivityController<? extends Activity> openPage(ActivityController<? extends Activity> lte, int rowRes) {
        // tap asserts that the row is shown and enabled, so this also checks that the page's row
        // is visible.
        tap(lte.get(), s(rowRes));
        return startNext(lte.get());
    }

    private String s(int res) {
        return home.getString(res);
    }
}
