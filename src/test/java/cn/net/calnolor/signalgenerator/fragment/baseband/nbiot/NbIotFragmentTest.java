/*
 * Drives the NB-IoT editor with the CellularScreens helpers, under a licence granted in setUp. One
 * test enters a downlink cell ID and follows it through both OKs to the device and to
 * NbIotControl. The other switches to uplink and checks the ranges the uplink page refuses. It
 * also checks the rows derived from the resource-unit and subcarrier indices and from the PUSCH
 * format, and reads what the page's OK leaves in Constants.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nbiot;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.global.NbIotControl;

import static cn.net.calnolor.signalgenerator.fragment.baseband.gsm.CellularScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NbIotFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 4);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void downlinkCellIdReachesTheDevice() {
        ActivityController<? extends Activity> nbIot = openGridItem(home, R.string.f_nb_iot);
        tap(nbIot.get(), s(R.string.lte_general_dl_setting));
        ActivityController<? extends Activity> dl = startNext(nbIot.get());
        // 200 = 3 × 66 + 2, so the group row reads 66 and the layer row reads 2.
        enter(dl.get(), "200", s(R.string.lte_cell_id));
        assertEquals("66", value(dl.get(), s(R.string.lte_physical_cell_id_group)));
        assertEquals("2", value(dl.get(), s(R.string.lte_physical_layer_id)));

        ok(dl, nbIot.get());
        ok(nbIot, home);

        // Index 10 is what an NB-IoT load leaves in Constants.
        assertLoaded(home, 10);
        assertEquals(200, constants().getNbIotControl().getDownLinkControl().getCellId());
    }

    @Test
    public void uplinkRangesAndTheValuesThatFollowFormatAndAssignment() {
        ActivityController<? extends Activity> nbIot = openGridItem(home, R.string.f_nb_iot);
        Activity top = nbIot.get();
        tap(top, s(R.string.link_direction));
        choose(1);
        assertFalse(shown(top, s(R.string.lte_general_dl_setting)));
        tap(top, s(R.string.lte_general_ul_setting));
        ActivityController<? extends Activity> ul = startNext(top);
        Activity page = ul.get();

        refused(page, "504", s(R.string.lte_cell_id));
        refused(page, "65536", s(R.string.lte_rnti));
        // Each refused value is cancelled, so the rows keep their values until the enter calls
        // below.
        refused(page, "8", s(R.string.nb_iot_i_ru));
        refused(page, "19", s(R.string.nb_iot_i_sc));
        refused(page, "30", s(R.string.nb_iot_delta_ss));
        refused(page, "10", s(R.string.nb_iot_n_prach_start));
        refused(page, "1", s(R.string.nb_iot_n_init));
        // I_RU 6 shows 8 resource units, and I_SC 16 then shows 6 subcarriers per unit.
        enter(page, "6", s(R.string.nb_iot_i_ru));
        assertEquals("8", value(page, s(R.string.nb_iot_n_ru)));
        enter(page, "16", s(R.string.nb_iot_i_sc));
        assertEquals("6", value(page, s(R.string.nb_iot_n_ru_sc)));
        // With I_SC at 16, an n_init of 6 is refused and 5 is taken.
        refused(page, "6", s(R.string.nb_iot_n_init));
        enter(page, "5", s(R.string.nb_iot_n_init));

        tap(page, s(R.string.nb_iot_n_pusch_format));
        // PUSCH format entry 1 sets both derived counts to 1 and disables the base-sequence row.
        choose(1);
        assertEquals("1", value(page, s(R.string.nb_iot_n_ru)));
        assertEquals("1", value(page, s(R.string.nb_iot_n_ru_sc)));
        View baseSequence = row(page, s(R.string.nb_iot_base_seq_scheduling));
        assertFalse(baseSequence.isEnabled());
        ok(ul, top);

        NbIotControl.UpLinkControl kept = constants().getNbIotControl().getUpLinkControl();
        // The I_SC and n_init entered before the format change are kept as entered.
        assertEquals(16, kept.getiSc());
        assertEquals(5, kept.getnInit());
        assertEquals(1, kept.getnPushFormatIndex());
        // The uplink row stays shown on the NB-IoT screen after the page hands its result back.
        assertTrue(shown(top, s(R.string.lte_general_ul_setting)));
    }

    private String s(int res) {
        return home.getString(res);
    }
}
