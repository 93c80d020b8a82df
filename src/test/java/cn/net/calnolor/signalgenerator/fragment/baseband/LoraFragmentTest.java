/*
 * Robolectric tests check that choosing a LoRa frame type and saving it stores the type's index in
 * the shared Constants and loads IQ data onto the stub device. Home is started without a licence
 * in setUp. The test grants licence 5 itself before opening the editor from the grid.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoraFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = BasebandTestSupport.startHome();
        home = controller.get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void chosenSpreadingFactorIsLoadedAndIqSwitchedOn() {
        // Granted before the editor opens.
        AppTestSupport.grantLicence(home, 5);
        ActivityController<BaseBandActivity> editor = openFromGrid(home, R.string.f_lora, BaseBandActivity.class);
        clickRow(editor.get(), R.string.side_link_lteType);
        choose("frameSF8PL10CR2");
        // The row shows the label chosen in the dialog.
        assertEquals("frameSF8PL10CR2", rowValue(editor.get(), R.string.side_link_lteType));
        // Captured just before the save so that assertIqLoaded can measure the save's effect.
        int frames = SigGenDevice.getIqFrames();

        assertTrue(save(editor, home));

        // The label is stored by its index in the list, and "frameSF8PL10CR2" is expected at index
        // 1.
        assertEquals(1, Constants.getInstance().getLoraControl().getSfModeIndex());
        assertIqLoaded(home, frames);
    }
}
