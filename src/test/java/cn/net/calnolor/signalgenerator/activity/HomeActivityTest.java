package cn.net.calnolor.signalgenerator.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import android.widget.TextView;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        controller = AppTestSupport.startHome();
        home = controller.get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void startShowsCommonTabWithOnlyCwWhileNoLicenceIsGranted() {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Common", tabs.getTabAt(0).getText().toString());
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("CW", ((TextView) grid.getChildAt(0).findViewById(R.id.item_tv)).getText().toString());
        assertTrue(SigGenDevice.getLog().contains("CTRL OUT RESET"));
    }
}
