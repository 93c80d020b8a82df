/*
 * Robolectric tests cover the multi-tone editor. Tone count and spacing are limited to an even
 * count and a total bandwidth of at most 100 MHz. In mode 0 (MSB) the tones are centred, and under
 * LSB the count is shown as pairs. Saving stores the count as tones whichever mode is shown. Each
 * test starts home with licence 13 and opens a BaseBandActivity editor from the grid.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.app.Dialog;
import android.widget.EditText;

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
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.global.TwoToneModuControl;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.assertIqLoaded;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.openFromGrid;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TwoToneModulationFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 13);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void fourTonesTwoMegahertzApartAreLoaded() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.two_tone_frequency);
        // The spacing is entered in MHz: 2 means 2 MHz between tones.
        AppTestSupport.enterValue("2");
        clickRow(editor.get(), R.string.n_tone);
        AppTestSupport.enterValue("4");
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        TwoToneModuControl saved = Constants.getInstance().getTwoToneModuControl();
        assertEquals(4, saved.getnTone());
        // The spacing is stored in Hz, so 2 MHz becomes 2e6.
        assertEquals(2e6, saved.getTwoToneFreqHz(), 1e-6);
        // Mode 0 centres the tones: offset minus half the spacing.
        assertEquals(-1e6, saved.getTwoToneFreqOffsetHz(), 1e-6);
        assertIqLoaded(home, frames);
    }

    @Test
    public void toneCountIsEvenAndTheTotalBandwidthAtMost100Megahertz() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.n_tone);
        // enterValue returns the dialog, so the error set on its edit field can be read. An odd
        // count keeps the dialog open.
        Dialog dialog = AppTestSupport.enterValue("3");
        assertEquals(home.getString(R.string.only_even),
                ((EditText) dialog.findViewById(R.id.edittext)).getError().toString());
        assertTrue(dialog.isShowing());
        // 120 tones 1 MHz apart: cut to the 100 that fit.
        AppTestSupport.enterValue("120");
        assertEquals(home.getString(R.string.tip_max_bandwidth), ShadowToast.getTextOfLatestToast());
        // 120 tones at the 1 MHz starting spacing would need 120 MHz, so the count is cut to 100
        // and the bandwidth toast is shown.
        assertEquals("100", rowValue(editor.get(), R.string.n_tone));
        // With 100 tones the spacing can be at most 1 MHz.
        clickRow(editor.get(), R.string.two_tone_frequency);
        AppTestSupport.enterValue("3");
        // 100 tones × 3 MHz would need 300 MHz, so the spacing is cut to 100 MHz / 100 = 1 MHz.
        assertEquals("1.0MHz", rowValue(editor.get(), R.string.two_tone_frequency));
        // Outside mode 0 the count is entered as pairs: 100 tones show as 50.
        clickRow(editor.get(), R.string.pattern);
        choose("LSB");
        assertEquals("50", rowValue(editor.get(), R.string.n_tone));
        assertTrue(save(editor, home));
        // After LSB is chosen the row shows 50 pairs, but the saved count is still 100 tones. The
        // offset is 0 because the tones are not centred outside mode 0.
        assertEquals(100, Constants.getInstance().getTwoToneModuControl().getnTone());
        assertEquals(0, Constants.getInstance().getTwoToneModuControl().getTwoToneFreqOffsetHz(), 0);
    }

    @Test
    public void onePairBackInMode0KeepsTwoTones() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.pattern);
        choose("LSB");
        clickRow(editor.get(), R.string.n_tone);
        // Under LSB, an entry of 1 is one pair.
        AppTestSupport.enterValue("1");
        // Back in MSB (mode 0) the single pair is not halved to 0 tones.
        clickRow(editor.get(), R.string.pattern);
        choose("MSB");
        assertEquals("2", rowValue(editor.get(), R.string.n_tone));
        assertTrue(save(editor, home));
        // The single pair is saved as 2 tones.
        assertEquals(2, Constants.getInstance().getTwoToneModuControl().getnTone());
    }

    private ActivityController<BaseBandActivity> open() {
        return openFromGrid(home, R.string.f_multiple_tone_modu, BaseBandActivity.class);
    }
}
