/*
 * Robolectric tests cover the GNSS interference editor's sweep, pulse and wide band types. They
 * check what saving each type does to the stub device, to the home activity's Common tab, and to
 * the RF output. Each test starts home with licence 15 and opens a BaseBandActivity editor from
 * the grid. The tests read the device state only after drainHardware has been called. The sweep
 * test follows a fixed order: edit, save, then switch RF on and off from home.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.widget.TextView;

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
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.assertIqLoaded;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.openFromGrid;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GnssInterferenceFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 15);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void sweepInterferenceRunsOnTheDeviceWhileRfIsOn() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.gnss_stop_freq);
        // The stop frequency is entered before the start frequency.
        AppTestSupport.enterValue("1600");
        clickRow(editor.get(), R.string.gnss_start_freq);
        AppTestSupport.enterValue("1560");
        clickRow(editor.get(), R.string.gnss_sweep_speed);
        choose("MIDDLE");
        clickRow(editor.get(), R.string.amplitude);
        AppTestSupport.enterValue("-20");
        // Captured so the save can be checked to add exactly one frame.
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        // A sweep save sends one frame but leaves IQ off, unlike the wide band save at the end of
        // the next test.
        assertEquals(frames + 1, SigGenDevice.getIqFrames());
        assertFalse(SigGenDevice.isIqOn());
        // The Common tab shows the sweep centre and level instead of the carrier.
        assertEquals("1580.0", text(R.id.freq_value_tv));
        // 1580.0 is the midpoint of the 1560 and 1600 MHz entered above.
        assertEquals("MHz", text(R.id.freq_unit_tv));
        assertEquals("-20.0", text(R.id.amp_value_tv));

        // The first click turns RF on. The sweep starts only now, not at save time.
        AppTestSupport.click(home.findViewById(R.id.rf_out_btn));
        AppTestSupport.drainHardware();
        assertTrue(SigGenDevice.isRfOn());
        assertTrue(SigGenDevice.isSweepRunning());
        // Start and stop appear in Hz. This test enters neither the 100000 Hz step nor the 50 ms
        // dwell.
        assertTrue(SigGenDevice.getLog().contains(
                "FRAME SWEEP 1560000000..1600000000 Hz step 100000 Hz, continuous, dwell 50 ms"));
        // The device sweeps at the sweep level, not the main amplitude.
        assertEquals(-20, SigGenDevice.getLevelDbm(), 0.01);

        // A second click on the same button turns RF off, and the sweep stops with it.
        AppTestSupport.click(home.findViewById(R.id.rf_out_btn));
        AppTestSupport.drainHardware();
        assertFalse(SigGenDevice.isRfOn());
        assertFalse(SigGenDevice.isSweepRunning());
    }

    @Test
    public void eachTypeKeepsItsValuesInRangeAndWideBandTurnsIqOn() {
        ActivityController<BaseBandActivity> editor = open();
        // The sweep stays inside its own span.
        clickRow(editor.get(), R.string.gnss_stop_freq);
        // 1250 MHz is outside the sweep span, so it is refused. The dialog is dismissed so that
        // the next row can open its own.
        AppTestSupport.enterValue("1250");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(editor.get(), R.string.gnss_sweep_step);
        // A step of 21 is above the allowed step range.
        AppTestSupport.enterValue("21");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        clickRow(editor.get(), R.string.side_link_lteType);
        choose("PULSE");
        clickRow(editor.get(), R.string.single_pulse_width);
        // A pulse width of 1001 us is above the width limit.
        AppTestSupport.enterValue("1001");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        // A period below the width cuts the width.
        clickRow(editor.get(), R.string.single_pulse_period);
        AppTestSupport.enterValue("300");
        // The width was never accepted above, so it still held its starting value, and that value
        // was larger than 300 us.
        assertEquals("300.0us", rowValue(editor.get(), R.string.single_pulse_width));

        clickRow(editor.get(), R.string.side_link_lteType);
        choose("WIDE BAND");
        clickRow(editor.get(), R.string.bandwidth);
        // 101 is refused and the same dialog then takes 20.
        AppTestSupport.enterValue("101");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("20");
        int frames = SigGenDevice.getIqFrames();
        assertTrue(save(editor, home));
        // Unlike the sweep, a wide band save loads IQ data, as checked by assertIqLoaded.
        assertIqLoaded(home, frames);
    }

    private ActivityController<BaseBandActivity> open() {
        return openFromGrid(home, R.string.f_gnss, BaseBandActivity.class);
    }

    /**
     * Reads the text shown in a TextView on the home activity, not in the editor.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
