/*
 * Walks the path a user takes: from the home grid into the 5G NR baseband screen, where carrier 0
 * is set to uplink, then the channel list and one uplink page. The test edits rows on that page,
 * confirms it, confirms the baseband screen and passes that screen's result to home. Home then
 * loads the waveform onto the stub device, whose IQ frame count must grow. The parameters are read
 * back from the global NR control. The last three tests stop at the page and check UCI and SRS row
 * rules. Every activity started along the way is stopped after the test, before home itself.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.NR5gSettingActivity;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UplinkRows.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UplinkRows.click;
import static cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UplinkRows.enter;
import static cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink.UplinkRows.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The uplink channel pages of 5G NR, from the home grid to the device. */
@RunWith(RobolectricTestRunner.class)
public class UplinkPagesTest {

    private ActivityController<HomeActivity> home;
    /**
     * Every controller that open() builds, stopped in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Kept so the baseband result can be delivered against the same intent that home started it
     * with.
     */
    private Intent baseBandRequest;
    /**
     * The baseband screen whose OK menu produces the result handed back to home.
     */
    private BaseBandActivity baseBand;

    @Before
    public void setUp() {
        home = AppTestSupport.startHome();
    }

    @After
    public void tearDown() {
        // Pages are stopped before home, in the order they were opened.
        for (ActivityController<?> c : opened) {
            AppTestSupport.stop(c);
        }
        AppTestSupport.stop(home);
    }

    @Test
    public void uciPageReachesDevice() {
        RecyclerView page = openUplinkPage("UCI Settings");
        // The UCI channel is switched on first, before its format is chosen.
        choose(page, "Enabled", "On");
        choose(page, "PUCCH Format", "Format 1");
        // After Format 1 is picked, the page shows first symbol 10 and last symbol 13.
        assertEquals("10", value(page, "First Symbol"));
        assertEquals("13", value(page, "Last Symbol"));
        enter(page, "Allocated Slots", "0:3");
        click(page, "UCI Bits");
        // The UCI bits dialog lays out bit cells in a grid; two taps on its first cells and OK
        // give the string 10.
        GridLayout bits = ShadowDialog.getLatestDialog().findViewById(R.id.gridLayout);
        AppTestSupport.click(bits.getChildAt(0));
        AppTestSupport.click(bits.getChildAt(1));
        AppTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        assertEquals("10", value(page, "UCI Bits"));
        NR5GParas sent = saveToDevice(page);
        assertEquals(0, sent.getUCIEnable());
        assertEquals(1, sent.getUCIPUCCHFormat());
        assertEquals(10, sent.getUCIFirstSymbol());
        assertEquals("0:3", sent.getUCIAllocatedSlots());
        assertEquals("10", sent.getPUCCHUCIBit());
        // Switching UCI on left UL-SCH switched off (1).
        assertEquals(1, sent.getULSCHEnable());
    }

    @Test
    public void ulSchPageReachesDevice() {
        RecyclerView page = openUplinkPage("UL-SCH Settings");
        enter(page, "MCS", "20");
        assertEquals("64QAM", value(page, "Modulation"));
        assertEquals("143400", value(page, "Transport Block Size"));
        NR5GParas sent = saveToDevice(page);
        assertEquals(0, sent.getULSCHEnable());
        assertEquals(20, sent.getULSCHMcs());
        // 64QAM is stored as modulation 6.
        assertEquals(6, sent.getULSCHModulation());
        assertEquals(143400, sent.getULSCHTransportBlockSize());
    }

    @Test
    public void srsPageReachesDevice() {
        RecyclerView page = openUplinkPage("SRS Settings");
        choose(page, "Enabled", "On");
        choose(page, "Number of Antenna Ports", "4");
        enter(page, "Number of symbols (N_symb_SRS)", "4");
        assertEquals("4", value(page, "Number of Antenna Ports"));
        NR5GParas sent = saveToDevice(page);
        assertEquals(0, sent.getSRSEnable());
        assertEquals(4, sent.getSRSNumberAntennaPort());
        assertEquals(4, sent.getSRSNumbersymbols());
        // Switching SRS on left UL-SCH and UCI switched off (1).
        assertEquals(1, sent.getULSCHEnable());
        assertEquals(1, sent.getUCIEnable());
    }

    @Test
    public void srsSequenceIdentityTakes1023() {
        RecyclerView page = openUplinkPage("SRS Settings");
        choose(page, "Enabled", "On");
        enter(page, "Sequence identity (n_ID_SRS)", "1023");
        // 1023 is kept as typed rather than refused or cut.
        assertEquals("1023", value(page, "Sequence identity (n_ID_SRS)"));
    }

    @Test
    public void uciFormat3TakesAdditionalDmrs() {
        RecyclerView page = openUplinkPage("UCI Settings");
        choose(page, "Enabled", "On");
        choose(page, "PUCCH Format", "Format 3");
        choose(page, "Additional DMRS", "On");
        // With Format 3 the Additional DMRS row accepts On.
        assertEquals("On", value(page, "Additional DMRS"));
    }

    @Test
    public void uciFormat0LastSymbolFollowsALaterFirstSymbol() {
        RecyclerView page = openUplinkPage("UCI Settings");
        choose(page, "Enabled", "On");
        choose(page, "PUCCH Format", "Format 0");
        enter(page, "First Symbol", "5");
        enter(page, "First Symbol", "10");
        // The last symbol moves up to 10 with the later first symbol.
        assertEquals("10", value(page, "Last Symbol"));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, and the idle lets posted work finish before the
        // screen is used.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        AppTestSupport.idle(500);
        return c;
    }

    /** Home grid "5G NR", link direction Uplink, channel list, then the named page. */
    private RecyclerView openUplinkPage(String pageName) {
        HomeActivity h = home.get();
        AppTestSupport.grantLicence(h, 17);
        RecyclerView grid = h.findViewById(R.id.recycler_view);
        // Only children the grid has already laid out are searched for the 5G NR item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.item_tv);
            if ("5G NR".equals(name.getText().toString())) {
                AppTestSupport.click(grid.getChildAt(i).findViewById(R.id.item_linear));
                break;
            }
        }
        // The grid click starts the baseband activity; its intent is kept for delivering the
        // result later.
        baseBandRequest = shadowOf(h).getNextStartedActivity();
        baseBand = open(BaseBandActivity.class, baseBandRequest).get();
        RecyclerView nr = baseBand.findViewById(R.id.recycler);
        choose(nr, "Carrier 0 Link Direction", "Uplink");
        click(nr, "Carrier 0 Channel Settings");
        // Each row tap starts the next screen; the shadow hands over that intent and open() builds
        // it.
        Activity channels = open(NR5gSettingActivity.class, shadowOf(baseBand).getNextStartedActivity()).get();
        click(channels.findViewById(R.id.recycler), pageName);
        Activity page = open(NR5gSettingActivity.class, shadowOf(channels).getNextStartedActivity()).get();
        return page.findViewById(R.id.recycler);
    }

    /** Menu OK on the page and on the 5G NR screen; home loads the waveform. */
    private NR5GParas saveToDevice(RecyclerView page) {
        // The list lives in the page activity, so its context gives back the activity whose OK is
        // pressed.
        Activity pageActivity = (Activity) page.getContext();
        shadowOf(pageActivity).clickMenuItem(R.id.menu_ok);
        AppTestSupport.idle(100);
        // OK must finish the page.
        assertTrue(pageActivity.isFinishing());
        // The frame count is read before saving, so a higher count later shows a new load.
        int frames = SigGenDevice.getIqFrames();
        ShadowActivity bb = shadowOf(baseBand);
        bb.clickMenuItem(R.id.menu_ok);
        AppTestSupport.idle(100);
        assertEquals(Activity.RESULT_OK, bb.getResultCode());
        // Robolectric does not route results between activities, so the baseband result is handed
        // to home by hand.
        shadowOf(home.get()).receiveResult(baseBandRequest, Activity.RESULT_OK, bb.getResultIntent());
        AppTestSupport.drainHardware();
        assertTrue(SigGenDevice.getIqFrames() > frames);
        // Read from the global NR control rather than the page, so they are what home loaded.
        return Constants.getInstance().getNr5gControl().getParams();
    }
}
