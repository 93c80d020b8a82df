/*
 * Robolectric tests drive the custom digital modulation editor and check that saving it changes
 * the shared Constants singleton and the stub signal generator device. Each test starts the home
 * activity, grants a licence, and opens a BaseBandActivity editor from the home grid. It sets rows
 * through their dialogs, then saves back to home. Frame counts are read from SigGenDevice just
 * before a save, so the effect of the save can be checked as a change from that count. The last
 * test clears the modulation-load flag on the singleton, and later steps in that test see the
 * cleared flag.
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

import java.io.ByteArrayInputStream;
import java.io.IOException;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.assertIqLoaded;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.openFromGrid;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomDigitalModulationFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        // Licence 7 is the only licence for most of these tests; the symbol-rate test adds licence
        // 18 part way through.
        AppTestSupport.grantLicence(home, 7);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void chosenModulationTypeIsLoadedWithTheShippedPointData() {
        // The shipped point data must already have loaded when home started; otherwise the save
        // below could not load IQ data.
        assertTrue("modulation.txt loaded at start", Constants.getInstance().isLoadModulationSuccess());
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.modulation_type);
        choose("16QAM");
        assertEquals("16QAM", rowValue(editor.get(), R.string.modulation_type));
        // Captured before the save so that assertIqLoaded can compare the device's frame count
        // with it.
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        // The label chosen in the dialog is stored as an index; "16QAM" is expected to be index
        // 13.
        assertEquals(13, Constants.getInstance().getCustomDigitalModuControl().getModuTypeIndex());
        assertIqLoaded(home, frames);
        // The level correction follows the modulation type: 16QAM's -0.6 - (-1.21).
        assertEquals(0.61f, Constants.getInstance().getCaliData(), 1e-5);
    }

    @Test
    public void symbolRateAbove20MsymNeedsThe100MLicence() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.symbol_rate);
        // 50000 ksym/s is 50 Msym/s. With only licence 7 it is refused: the toast reports it out
        // of range and the dialog stays open.
        AppTestSupport.enterValue("50000");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The editor is closed before licence 18 is granted and then opened again, rather than
        // reused, so that the retry runs in a new editor.
        AppTestSupport.stop(editor);

        AppTestSupport.grantLicence(home, 18);
        editor = open();
        clickRow(editor.get(), R.string.symbol_rate);
        AppTestSupport.enterValue("50000");
        // With licence 18 the same entry is accepted and shown in ksym/s.
        assertEquals("50000.0ksym/s", rowValue(editor.get(), R.string.symbol_rate));
        // 50 Msym/s allows sequences up to 220000 symbols; the length row follows the rate.
        clickRow(editor.get(), R.string.sequence_length);
        AppTestSupport.enterValue("300000");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        // The refused 300000 leaves the dialog open, so the limit itself is entered next and
        // accepted.
        AppTestSupport.enterValue("220000");
        assertEquals("220000" + home.getString(R.string.units_symbols), rowValue(editor.get(), R.string.sequence_length));
        AppTestSupport.stop(editor);
    }

    @Test
    public void withoutGoodPointDataTheBasebandIsRefused() throws IOException {
        // readModulationPoints returns null both for a header with no point lines after it and for
        // an empty stream.
        assertNull(Constants.readModulationPoints(new ByteArrayInputStream("4\nQPSK\n".getBytes())));
        assertNull(Constants.readModulationPoints(new ByteArrayInputStream(new byte[0])));

        // What a start without good point data leaves (the next start reloads it).
        Constants.getInstance().setLoadModulationSuccess(false);
        int frames = SigGenDevice.getIqFrames();
        // The save still returns true even though the point data is not loaded.
        assertTrue(save(open(), home));
        assertEquals("Load modulation.txt Error...", ShadowToast.getTextOfLatestToast());
        // The refused load sends no IQ frame to the device and leaves IQ off.
        assertEquals(frames, SigGenDevice.getIqFrames());
        assertFalse(SigGenDevice.isIqOn());
    }

    /**
     * Each call opens a new editor from the grid entry for custom digital modulation.
     */
    private ActivityController<BaseBandActivity> open() {
        return openFromGrid(home, R.string.f_custom_digital_modu, BaseBandActivity.class);
    }
}
