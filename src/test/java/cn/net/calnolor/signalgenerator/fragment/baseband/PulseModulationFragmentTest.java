/*
 * Robolectric tests cover the pulse modulation editor. It is opened from the pulse card on the
 * home activity's Common tab, not from the grid. The tests check how period and width entries are
 * validated and scaled to nanoseconds. They also check how a save reaches the Constants singleton,
 * the stub device and the pulse switch on home, and that turning the switch off sends another
 * frame. Each test starts home with licence 9.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.widget.CompoundButton;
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
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.global.PulseModuControl;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.lastIqFrame;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PulseModulationFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 9);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void pulseCardEditsAreLoadedAndTheCommonTabSwitchTurnsOn() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.awgn_mode);
        // The mode is picked by its localised label, so the string resource is read from home.
        choose(home.getString(R.string.pulse_only));
        clickRow(editor.get(), R.string.single_pulse_period);
        AppTestSupport.enterValue("2");
        // The period row takes milliseconds, so 2 here means 2 ms.
        assertEquals("2.0ms", rowValue(editor.get(), R.string.single_pulse_period));
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        PulseModuControl saved = Constants.getInstance().getPulseModuControl();
        // Stored in microseconds: 2 ms becomes 2000 us.
        assertEquals(2000, saved.getPeriodUs(), 1e-9);
        assertTrue(saved.isPulseModeEnable());
        // One save sends exactly one frame, counted from before the save.
        assertEquals(frames + 1, SigGenDevice.getIqFrames());
        // The save also turns on and labels the pulse switch on the Common tab.
        assertTrue(((CompoundButton) home.findViewById(R.id.pulse_modulation_switch)).isChecked());
        assertEquals(home.getString(R.string.pulse_only),
                ((TextView) home.findViewById(R.id.pulse_modulation_mode_tv)).getText().toString());

        // Edited again while the switch is on: the new period still reaches the device.
        editor = open();
        clickRow(editor.get(), R.string.single_pulse_period);
        AppTestSupport.enterValue("3");
        assertTrue(save(editor, home));
        // The second save adds a second frame, two more than the count taken before the first
        // save.
        assertEquals(frames + 2, SigGenDevice.getIqFrames());

        // Switching pulse off on the Common tab stops it on the device.
        AppTestSupport.click(home.findViewById(R.id.pulse_modulation_switch));
        AppTestSupport.drainHardware();
        assertFalse(Constants.getInstance().getPulseModuControl().isPulseModeEnable());
        // The last frame sent after switching off is a 4-byte IQ data frame.
        assertEquals("FRAME IQ_DATA 4 bytes", lastIqFrame());
    }

    @Test
    public void periodAndWidthMustBeWholeTensOfNanosecondsInRange() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.single_pulse_period);
        // 400 ns is below the 500 ns minimum; the dialog stays open.
        AppTestSupport.enterValue("0.0004");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 1235 ns does not end in 0: refused, the period stays.
        AppTestSupport.enterValue("0.001235");
        assertEquals(home.getString(R.string.toast_inputdata_error), ShadowToast.getTextOfLatestToast());
        // 1.0 ms is the period the editor opened with.
        assertEquals("1.0ms", rowValue(editor.get(), R.string.single_pulse_period));
        // A period shorter than the width cuts the width down to it.
        clickRow(editor.get(), R.string.single_pulse_period);
        // 0.1 ms is 100 us.
        AppTestSupport.enterValue("0.1");
        assertEquals("0.1ms", rowValue(editor.get(), R.string.single_pulse_period));
        // The width was cut down to match the new period, which means it started above 100 us.
        assertEquals("100.0us", rowValue(editor.get(), R.string.single_pulse_width));
        clickRow(editor.get(), R.string.single_pulse_width);
        // 101 us is longer than the 100 us period, so it is refused.
        AppTestSupport.enterValue("101");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("");
        // An empty entry gets its own toast, not the out-of-range one.
        assertEquals(home.getString(R.string.toast_cannot_null), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        AppTestSupport.stop(editor);
    }

    @Test
    public void decimalsOnWholeTensOfNanosecondsAreTaken() {
        ActivityController<BaseBandActivity> editor = open();
        // 2.01 ms and 2.01 us scale to 2009999.9999999998 ns and 2009.9999999999998 ns.
        clickRow(editor.get(), R.string.single_pulse_period);
        // Both values are accepted, so the tens-of-nanoseconds check lets through the small
        // floating-point error shown in the comment above.
        AppTestSupport.enterValue("2.01");
        assertEquals("2.01ms", rowValue(editor.get(), R.string.single_pulse_period));
        clickRow(editor.get(), R.string.single_pulse_width);
        AppTestSupport.enterValue("2.01");
        assertEquals("2.01us", rowValue(editor.get(), R.string.single_pulse_width));
        AppTestSupport.stop(editor);
    }

    private ActivityController<BaseBandActivity> open() {
        // Clicking the card starts the editor, and startNext picks up the BaseBandActivity that
        // the click launched.
        AppTestSupport.click(home.findViewById(R.id.pulse_modulation_card));
        return startNext(home, BaseBandActivity.class);
    }
}
