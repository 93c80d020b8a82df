/*
 * Robolectric tests that walk the WCDMA screens as a user would. From the home grid they open the
 * WCDMA page, tap the downlink or uplink row to launch its settings page, type or toggle values,
 * and then leave with ok or back. Each row is found by its visible label, which is why every label
 * is resolved through s. Values confirmed with ok are read back from the WCDMA control that
 * constants() holds, and a page left with back is checked to have kept nothing.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.wcdma;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.global.WcdmaControl;

import static cn.net.calnolor.signalgenerator.fragment.baseband.gsm.CellularScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WcdmaFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        // Every test begins at a fresh home activity with licence 1 granted, so no screen state
        // carries over between tests.
        controller = startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 1);
    }

    @After
    public void tearDown() {
        // Stopping the controller here ends the home activity that setUp started.
        AppTestSupport.stop(controller);
    }

    @Test
    public void downlinkScramblingCodeReachesTheDevice() {
        ActivityController<? extends Activity> wcdma = openGridItem(home, R.string.f_wcdma);
        tap(wcdma.get(), s(R.string.wcdma_dl));
        // startNext picks up the page that the tap above launched, so it has to follow that tap.
        ActivityController<? extends Activity> dl = startNext(wcdma.get());
        enter(dl.get(), "100", s(R.string.wcdma_dl_pscram_id));
        assertEquals("100", value(dl.get(), s(R.string.wcdma_dl_pscram_id)));

        // The first ok closes the downlink page into the WCDMA page, and the second closes that
        // page into home. The value is checked on the device control only after both pages have
        // been confirmed.
        ok(dl, wcdma.get());
        ok(wcdma, home);

        assertLoaded(home, 7);
        assertEquals(100, constants().getWcdmaControl().getDownLinkControl().getpScramID());
    }

    @Test
    public void downlinkRangesAndTheRowsThatFollowTheSlotFormatAndCoding() {
        ActivityController<? extends Activity> wcdma = openGridItem(home, R.string.f_wcdma);
        tap(wcdma.get(), s(R.string.wcdma_dl));
        ActivityController<? extends Activity> dl = startNext(wcdma.get());
        Activity page = dl.get();
        String dpch = s(R.string.wcdma_dl_dpch);

        // Each refused value is typed into the named row and must be rejected. 17 is refused while
        // 16 is taken just below, which shows that 16 is the top slot format.
        refused(page, "512", s(R.string.wcdma_dl_pscram_id));
        refused(page, "16", s(R.string.wcdma_dl_sscram_id));
        tap(page, dpch);
        refused(page, "17", dpch, s(R.string.wcdma_dl_slot_format));
        // Slot format 16 is spreading factor 4: 960 ksps, channel codes 0..3 (5 is cut to 3).
        enter(page, "16", dpch, s(R.string.wcdma_dl_slot_format));
        assertEquals("960.0", value(page, dpch, s(R.string.wcdma_dl_symbol_rate)));
        // The channel code stays at 3 and 4 is refused, so the code can't exceed the spreading
        // factor minus one: 4 − 1 = 3.
        assertEquals("3", value(page, dpch, s(R.string.wcdma_dl_channel_code)));
        refused(page, "4", dpch, s(R.string.wcdma_dl_channel_code));
        refused(page, "25", dpch, s(R.string.wcdma_tb));

        String pccpch = s(R.string.wcdma_dl_pccpch);
        tap(page, pccpch);
        assertTrue(shown(page, pccpch, s(R.string.wcdma_tb_size)));
        tap(page, pccpch, s(R.string.wcdma_dl_pccpch_channel_code_state));
        // Switching PCCPCH coding off hides the transport block size row.
        assertFalse(shown(page, pccpch, s(R.string.wcdma_tb_size)));

        // Leaving with back drops the page's edits: the slot format returns to 0 and coding stays
        // enabled despite the toggle above.
        back(dl, wcdma.get());
        WcdmaControl.DownLinkControl kept = constants().getWcdmaControl().getDownLinkControl();
        assertEquals(0, kept.getDpchSlotFormat());
        assertTrue(kept.isPccpchCodingEnable());
    }

    @Test
    public void uplinkChannelModeShowsItsRowsAndRanges() {
        ActivityController<? extends Activity> wcdma = openGridItem(home, R.string.f_wcdma);
        Activity top = wcdma.get();
        tap(top, s(R.string.link_direction));
        // Option 1 of the link direction hides the downlink row.
        choose(1);
        assertFalse(shown(top, s(R.string.wcdma_dl)));
        tap(top, s(R.string.wcdma_ul));
        ActivityController<? extends Activity> ul = startNext(top);
        Activity page = ul.get();

        // Both ends of the uplink scrambling code are refused: 0, and 16777216, which is 2 to the
        // 24th power.
        refused(page, "0", s(R.string.wcdma_ul_scrambling_code));
        refused(page, "16777216", s(R.string.wcdma_ul_scrambling_code));
        assertTrue(shown(page, s(R.string.wcdma_ul_dpcch_settings)));
        assertFalse(shown(page, s(R.string.wcdma_ul_prach_settings)));

        tap(page, s(R.string.wcdma_ul_ch_mode));
        // Channel mode 1 swaps the DPCCH and DPDCH groups for the PRACH group.
        choose(1);
        assertFalse(shown(page, s(R.string.wcdma_ul_dpcch_settings)));
        assertFalse(shown(page, s(R.string.wcdma_ul_dpdch_settings)));
        assertTrue(shown(page, s(R.string.wcdma_ul_prach_settings)));
        assertTrue(shown(page, s(R.string.wcdma_ul_prach_data_power)));
        refused(page, "16", s(R.string.wcdma_ul_prach_signature));
        refused(page, "11", s(R.string.wcdma_ul_prach_pre_repetition));
        refused(page, "3", s(R.string.wcdma_ul_prach_msg_length));

        tap(page, s(R.string.wcdma_ul_ch_mode));
        // Mode 2 keeps the PRACH group but shows preamble power in place of data power.
        choose(2);
        assertTrue(shown(page, s(R.string.wcdma_ul_prach_pre_power)));
        assertFalse(shown(page, s(R.string.wcdma_ul_prach_data_power)));

        ok(ul, top);
        // Confirming the uplink page with ok stores the chosen mode index 2.
        assertEquals(2, constants().getWcdmaControl().getUpLinkControl().getChModeIndex());
    }

    @Test
    public void dpchSymbolRateRowShowsTheSlotFormatsRate() {
        ActivityController<? extends Activity> wcdma = openGridItem(home, R.string.f_wcdma);
        tap(wcdma.get(), s(R.string.wcdma_dl));
        ActivityController<? extends Activity> dl = startNext(wcdma.get());
        String dpch = s(R.string.wcdma_dl_dpch);
        tap(dl.get(), dpch);
        // The default slot format 0 is spreading factor 512: 7.5 ksps.
        assertEquals("7.5", value(dl.get(), dpch, s(R.string.wcdma_dl_symbol_rate)));
        back(dl, wcdma.get());
    }

    /**
     * Resolves a string resource so rows can be found by the same label text the user sees.
     */
    private String s(int res) {
        return home.getString(res);
    }
}
