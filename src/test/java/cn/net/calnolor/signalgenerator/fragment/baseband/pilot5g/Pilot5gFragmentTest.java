/*
 * Drives the 5G pilot screens from the home grid: it opens the pilot entry and its downlink page,
 * edits rows and confirms each screen back toward home. The GSM cellular screen helpers do the UI
 * work, and s() turns string resources into the row labels. The first test follows a cell ID
 * through both confirmations until home has loaded and the pilot control holds it. The second test
 * checks refused entries and the k_SSB and block pattern values that change with numerology; it
 * confirms only the downlink page before reading the pilot control.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.pilot5g;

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
import cn.net.calnolor.signalgenerator.global.Pilot5gControl;

import static cn.net.calnolor.signalgenerator.fragment.baseband.gsm.CellularScreens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Pilot5gFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 20);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void downlinkCellIdReachesTheDevice() {
        ActivityController<? extends Activity> pilot = openGridItem(home, R.string.f_pilot_5g);
        tap(pilot.get(), s(R.string.downlink));
        ActivityController<? extends Activity> dl = startNext(pilot.get());
        enter(dl.get(), "500", s(R.string.nr_5g_dl_cell_id));
        assertEquals("500", value(dl.get(), s(R.string.nr_5g_dl_cell_id)));

        // OK on the downlink page returns to the pilot screen, and OK there returns to home.
        ok(dl, pilot.get());
        ok(pilot, home);

        assertLoaded(home, 15);
        assertEquals(500, constants().getPilot5GControl().getDownLinkControl().getnCellId());
    }

    @Test
    public void downlinkRangesAndTheValuesThatFollowTheNumerology() {
        ActivityController<? extends Activity> pilot = openGridItem(home, R.string.f_pilot_5g);
        tap(pilot.get(), s(R.string.downlink));
        ActivityController<? extends Activity> dl = startNext(pilot.get());
        Activity page = dl.get();

        // 1008 is refused; NR cell IDs run from 0 to 1007.
        refused(page, "1008", s(R.string.nr_5g_dl_cell_id));
        // RB counts on both sides of the accepted span are refused.
        refused(page, "19", s(R.string.nr_5g_dl_rb));
        refused(page, "276", s(R.string.nr_5g_dl_rb));
        // A k_SSB of 24 is refused.
        refused(page, "24", s(R.string.nr_5g_dl_k_ssb));
        // 30 kHz (the default) takes even k_SSB only: 7 is stored as 6.
        enter(page, "7", s(R.string.nr_5g_dl_k_ssb));
        assertEquals("6", value(page, s(R.string.nr_5g_dl_k_ssb)));
        // At the default numerology the pattern reads case C.
        assertEquals("case C", value(page, s(R.string.nr_5g_dl_ss_block_pattern)));
        tap(page, s(R.string.nr_5g_dl_numerology));
        // After numerology entry 0 is picked, the pattern becomes case A and an odd k_SSB of 7 is
        // kept.
        choose(0);
        assertEquals("case A", value(page, s(R.string.nr_5g_dl_ss_block_pattern)));
        enter(page, "7", s(R.string.nr_5g_dl_k_ssb));
        assertEquals("7", value(page, s(R.string.nr_5g_dl_k_ssb)));
        // Only the downlink page is confirmed; the values are read back from the pilot control
        // below.
        ok(dl, pilot.get());

        Pilot5gControl.DownLinkControl kept = constants().getPilot5GControl().getDownLinkControl();
        // Case A is stored as pattern 0.
        assertEquals(0, kept.getSsBlockPattern());
        assertEquals(7, kept.getkSsb());
    }

    /**
     * Resolves a string resource to the label text the rows display.
     */
    private String s(int res) {
        return home.getString(res);
    }
}
