/*
 * Robolectric tests cover the sidelink editor. Derived rows are checked to update as soon as the
 * cell ID is entered, and rejected entries raise the out-of-range toast. The tests also check that
 * the subframe bitmap length row is editable only under configuration "None". Each test starts
 * home with licence 19 and opens a BaseBandActivity editor from the grid. bitmapLengthEnabled
 * reads whether the bitmap length row is enabled.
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
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.openFromGrid;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.row;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SideLinkFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 19);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void newCellIdIsLoadedWithTheShiftsItGives() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.side_link_cell_id);
        AppTestSupport.enterValue("100");
        // Both shift rows update from the cell ID right after it is entered, before any save.
        assertEquals("6", rowValue(editor.get(), R.string.side_link_sequence_Shift));
        assertEquals("2", rowValue(editor.get(), R.string.side_link_cyclic_Shift));
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        // The cell ID entered in the dialog is stored unchanged on save.
        assertEquals(100, Constants.getInstance().getSideLinkControl().getnCellID());
        assertIqLoaded(home, frames);
    }

    @Test
    public void valuesStayInRangeAndOnlyConfigurationNoneFreesTheBitmapLength() {
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.side_link_cell_id);
        // 336 is just above the accepted cell ID range. Each refused dialog is dismissed so that
        // the next row opens its own.
        AppTestSupport.enterValue("336");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(editor.get(), R.string.side_link_indicator_offset);
        // An indicator offset of 160 is refused.
        AppTestSupport.enterValue("160");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(editor.get(), R.string.side_link_PSBCH_pow);
        // A PSBCH power of -61 is refused.
        AppTestSupport.enterValue("-61");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // Under the starting configuration the bitmap length row cannot be edited.
        assertFalse(bitmapLengthEnabled(editor));
        clickRow(editor.get(), R.string.side_link_txUpDownConfig);
        choose("None");
        assertTrue(bitmapLengthEnabled(editor));
        clickRow(editor.get(), R.string.side_link_subframeBitmapLength);
        choose("100");
        assertEquals("100", rowValue(editor.get(), R.string.side_link_subframeBitmapLength));
        // Configuration 3 fixes the length again.
        clickRow(editor.get(), R.string.side_link_txUpDownConfig);
        choose("3");
        assertFalse(bitmapLengthEnabled(editor));
        // Choosing configuration 3 replaces the 100 chosen above with 30.
        assertEquals("30", rowValue(editor.get(), R.string.side_link_subframeBitmapLength));
        AppTestSupport.stop(editor);
    }

    private ActivityController<BaseBandActivity> open() {
        return openFromGrid(home, R.string.f_sidelink, BaseBandActivity.class);
    }

    /**
     * Returns the enabled state of the row's inner R.id.linear view, which is used here as the
     * sign of whether the row can be edited.
     */
    private static boolean bitmapLengthEnabled(ActivityController<BaseBandActivity> editor) {
        return row(editor.get(), R.string.side_link_subframeBitmapLength).findViewById(R.id.linear).isEnabled();
    }
}
