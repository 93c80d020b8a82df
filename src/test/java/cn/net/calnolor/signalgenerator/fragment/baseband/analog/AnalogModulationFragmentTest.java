/*
 * Drives the analog modulation editor through Robolectric from the home screen's grid. Each test
 * opens the baseband screen, sets the waveform tab and rows through the shared BasebandTestSupport
 * helpers, saves back to home, then checks the AnalogModuControl held by Constants. The tests
 * share one HomeActivity, started in setUp with a licence already granted and stopped in tearDown.
 * The rows of the waveform pages live in child fragments of the analog fragment, not in the
 * editor's own list, so clickShapeRow finds the page the ViewPager shows and taps its row.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.analog;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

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
import cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport;
import cn.net.calnolor.signalgenerator.global.AnalogModuControl;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalogModulationFragmentTest {

    /**
     * Kept so tearDown stops the same activity the test ran against.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 10);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void amOnASquareWaveIsLoaded() {
        ActivityController<BaseBandActivity> editor = open();
        // Tab 1 becomes the saved wave type index asserted below, and row 0 of that tab's page
        // takes the LF frequency, here 5.
        selectShape(editor.get(), 1);
        clickShapeRow(editor.get(), 0);
        AppTestSupport.enterValue("5");
        // Depth is entered as a plain number and shown with a percent sign, so 50 reads back as
        // "50%".
        clickRow(editor.get(), R.string.depth);
        AppTestSupport.enterValue("50");
        assertEquals("50%", rowValue(editor.get(), R.string.depth));
        // Device frame count taken before saving and handed to assertIqLoaded as its baseline.
        int frames = SigGenDevice.getIqFrames();

        // save returns true when the editor took the values and closed back to home; the FM test
        // relies on it returning false on a refusal.
        assertTrue(save(editor, home));

        AnalogModuControl saved = Constants.getInstance().getAnalogModuControl();
        assertEquals(1, saved.getWaveTypeIndex());
        // Frequency and depth are doubles, compared within 1e-9.
        assertEquals(5, saved.getFreq(), 1e-9);
        assertEquals(50, saved.getAmDepth(), 1e-9);
        assertIqLoaded(home, frames);
    }

    @Test
    public void fmDeviationMustStayWithinATenthToTenTimesTheLfFrequency() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.pattern);
        choose(home.getString(R.string.fm));
        // LF 1 kHz: 0.1 .. 10 kHz.
        clickRow(editor.get(), R.string.deviation);
        // 10.5 is above the 10 kHz top, so the dialog shows the out-of-range toast, while 10 is
        // the top itself and is taken.
        AppTestSupport.enterValue("10.5");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("10");
        // Raising the LF to 200 kHz moves the range to 20 .. 2000 kHz: the deviation shown is
        // raised to 20, but the one entered is out of range and saving is refused.
        clickShapeRow(editor.get(), 0);
        AppTestSupport.enterValue("200");
        assertEquals("20.0kHz", rowValue(editor.get(), R.string.deviation));
        // Here the refusal comes from save, and its toast is a literal English message, unlike the
        // dialog's resource toast checked above.
        assertFalse(save(editor, home));
        assertEquals("Error, Deviation out of range!", ShadowToast.getTextOfLatestToast());
        clickRow(editor.get(), R.string.deviation);
        // Only once the entered deviation is 20, the bottom of the new range, does save succeed.
        AppTestSupport.enterValue("20");
        assertTrue(save(editor, home));
        assertEquals(20, Constants.getInstance().getAnalogModuControl().getFmDeviation(), 1e-9);
    }

    private ActivityController<BaseBandActivity> open() {
        // Finds the grid item by its title string and expects it to start a BaseBandActivity.
        return openFromGrid(home, R.string.f_analog_modu, BaseBandActivity.class);
    }

    /**
     * Selecting the tab switches the waveform page, and the 100 ms idle lets the pager and its
     * fragment settle before a row is tapped.
     */
    private static void selectShape(Activity editor, int index) {
        TabLayout tabs = editor.findViewById(R.id.tablayout);
        tabs.getTabAt(index).select();
        AppTestSupport.idle(100);
    }

    /** Taps a row of the waveform page on show. */
    private static void clickShapeRow(Activity editor, int position) {
        // The loop keeps the last AnalogModulationFragment the manager lists.
        AnalogModulationFragment analog = null;
        for (Fragment f : ((BaseBandActivity) editor).getSupportFragmentManager().getFragments()) {
            if (f instanceof AnalogModulationFragment) {
                analog = (AnalogModulationFragment) f;
            }
        }
        // Child fragments are matched to the pager's current item by their "index" argument,
        // because the manager can hold pages besides the one on show.
        int current = ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.viewpager)).getCurrentItem();
        for (Fragment f : analog.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("index") == current) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                // The row at position must already be laid out; findViewHolderForAdapterPosition
                // returns null for a row that is not.
                View row = list.findViewHolderForAdapterPosition(position).itemView;
                AppTestSupport.click(row);
                return;
            }
        }
        // Reached only when no child page carries the current index.
        throw new AssertionError("no page " + current);
    }
}
