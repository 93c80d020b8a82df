/*
 * Robolectric tests cover the linear frequency modulation (chirp) editor. The chirp rate row is
 * derived from bandwidth and duration and cannot be edited. The editor keeps bandwidth and
 * duration inside limits and stores the chirp rate in Hz/s when saved. Both tests start home with
 * licence 14 and open a BaseBandActivity editor from the grid.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.assertIqLoaded;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.openFromGrid;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.row;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinearFrequencyModulationFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 14);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void longerChirpIsLoadedWithTheChirpRateItGives() {
        ActivityController<BaseBandActivity> editor = openFromGrid(home, R.string.f_lfm, BaseBandActivity.class);
        // Bandwidth is left at its starting value here; only the duration changes.
        clickRow(editor.get(), R.string.lfm_duration);
        AppTestSupport.enterValue("10");
        // 20 MHz over 10 us.
        assertEquals("2000000.0MHz/s", rowValue(editor.get(), R.string.lfm_chirp_rate));
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        // 20 MHz / 10 us = 2e12 Hz/s. The row shows the same rate as 2000000.0 MHz/s, and the
        // saved control holds it in Hz/s.
        assertEquals(2e12, Constants.getInstance().getLinearFreqModuControl().getChirpRateHzS(), 1);
        assertIqLoaded(home, frames);
    }

    @Test
    public void bandwidthAndDurationStayWithinTheirLimits() {
        ActivityController<BaseBandActivity> editor = openFromGrid(home, R.string.f_lfm, BaseBandActivity.class);
        clickRow(editor.get(), R.string.bandwidth);
        // 20.5 MHz is above the bandwidth limit, and the dialog stays open, so 5 can be entered
        // into it next.
        AppTestSupport.enterValue("20.5");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("5");
        assertEquals("5.0MHz", rowValue(editor.get(), R.string.bandwidth));
        clickRow(editor.get(), R.string.lfm_duration);
        // 1.2 us is below the minimum duration, so it is refused and the dialog remains open for
        // 1.25.
        AppTestSupport.enterValue("1.2");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.enterValue("1.25");
        // 5 MHz / 1.25 us = 4e12 Hz/s, which is 4000000 MHz/s. The rate updates as soon as the
        // duration is accepted.
        assertEquals("4000000.0MHz/s", rowValue(editor.get(), R.string.lfm_chirp_rate));
        // The chirp rate is shown, not edited.
        assertFalse(row(editor.get(), R.string.lfm_chirp_rate).findViewById(R.id.linear).isEnabled());
        AppTestSupport.stop(editor);
    }
}
