/*
 * Robolectric tests of the AWGN editor, opened from the home screen's AWGN card. Each test starts
 * home and runs the licence grant for slot 17 before it opens the editor. Values are typed into
 * CustomSpinnerDialog, and the tests check the row text, the toasts, the Constants singleton, the
 * home screen's switch and mode label, and the frames SigGenDevice records.
 */
package cn.net.calnolor.signalgenerator.activity;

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
import cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.assertIqLoaded;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.lastIqFrame;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.row;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AwgnActivityTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        // Calls HomeActivity.openFunction(16) directly, which is what the app runs when the device
        // grants slot 17.
        AppTestSupport.grantLicence(home, 16);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void noiseOnlyReplacesTheBasebandUntilSwitchedOff() {
        ActivityController<AwgnActivity> editor = open();
        clickRow(editor.get(), R.string.awgn_noise_bw);
        // The row shows the value in one-decimal form, so "50" is displayed as "50.0" plus the MHz
        // unit.
        AppTestSupport.enterValue("50");
        assertEquals("50.0" + home.getString(R.string.units_mhz), rowValue(editor.get(), R.string.awgn_noise_bw));
        // IQ frame count before saving, so assertIqLoaded can compare what was sent afterwards
        // against it.
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        // The bandwidth is a floating-point value, hence the 1e-9 tolerance.
        assertEquals(50, Constants.getInstance().getAwgnControl().getNoiseBandwidth(), 1e-9);
        assertEquals(Constants.BASEBAND_TYPE_AWGN_ONLY_NOISE, Constants.getInstance().getBasebandIndex());
        assertTrue(awgnSwitch().isChecked());
        assertEquals(home.getString(R.string.noise_only),
                ((TextView) home.findViewById(R.id.awgn_mode_tv)).getText().toString());
        assertIqLoaded(home, frames);

        // Switching AWGN off by hand goes back to CW.
        AppTestSupport.click(awgnSwitch());
        // The switch-off is sent on the hardware thread, so that queue must be drained before the
        // device state is read.
        AppTestSupport.drainHardware();
        assertEquals(Constants.BASEBAND_TYPE_CW, Constants.getInstance().getBasebandIndex());
        assertFalse(SigGenDevice.isIqOn());
        assertEquals("FRAME IQ_DATA 0 bytes", lastIqFrame());
    }

    @Test
    public void cinrAndCarrierBandwidthOnlyForAdditiveNoiseAndAllInRange() {
        ActivityController<AwgnActivity> editor = open();
        // The CINR and carrier bandwidth rows stay disabled until the additive-noise mode is
        // chosen.
        assertFalse(row(editor.get(), R.string.awgn_cinr).findViewById(R.id.linear).isEnabled());
        assertFalse(row(editor.get(), R.string.awgn_carrier_bw).findViewById(R.id.linear).isEnabled());
        clickRow(editor.get(), R.string.awgn_mode);
        choose(home.getString(R.string.additive_noise));
        clickRow(editor.get(), R.string.awgn_cinr);
        // An out-of-range value is refused with a toast, and the same dialog stays the latest one,
        // so the next value is typed into it.
        AppTestSupport.enterValue("-31");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("-12.5");
        assertEquals("-12.5" + home.getString(R.string.units_db), rowValue(editor.get(), R.string.awgn_cinr));
        clickRow(editor.get(), R.string.awgn_carrier_bw);
        AppTestSupport.enterValue("100.1");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        // After a refused value the dialog is still open, so it is closed by hand before the next
        // row is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(editor.get(), R.string.awgn_noise_bw);
        AppTestSupport.enterValue("0.05");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        // An empty entry gets its own toast, separate from the range check.
        AppTestSupport.enterValue("");
        assertEquals(home.getString(R.string.toast_cannot_null), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        // This test stops its editor itself. tearDown stops only home.
        AppTestSupport.stop(editor);
    }

    private ActivityController<AwgnActivity> open() {
        AppTestSupport.click(home.findViewById(R.id.awgn_card));
        // Takes the AwgnActivity that the card click started.
        return startNext(home, AwgnActivity.class);
    }

    private CompoundButton awgnSwitch() {
        // The switch lives on the home screen, not in the editor.
        return home.findViewById(R.id.awgn_switch);
    }
}
