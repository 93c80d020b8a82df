/*
 * Robolectric tests that drive the 5G NR screens from the home grid through BaseBandActivity and
 * its NR5gSettingActivity pages. Rows are edited through their dialogs, confirmed with the OK menu
 * item, and the result is handed back to HomeActivity so the stub SigGenDevice receives the
 * carrier. Each test resets the shared Constants singleton and opens a fresh HomeActivity. openNr
 * must run before saveToHome, because it stores the request intent that the result is matched
 * against. Every controller built by start is recorded and stopped in reverse order once the test
 * ends.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.NR5gSettingActivity;
import cn.net.calnolor.signalgenerator.engine.ModulationEngine;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.Nr5gControl;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 5G NR jobs from the start: grid item behind licence 17, BaseBandActivity type 9 with
 * Nr5gFragment, its NR5gSettingActivity pages, and the save that loads the carrier into the device.
 */
@RunWith(RobolectricTestRunner.class)
public class Nr5gFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Request intent captured by openNr and replayed by saveToHome, so the result reaches
     * HomeActivity with the request it answers; it is null until openNr runs.
     */
    private Intent nrRequest;
    /**
     * Controllers in the order start built them: the top screen first, then each page opened from
     * it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Constants is a process-wide singleton: start every test from the 2.3 GHz default and
        // fresh NR parameters.
        Constants.getInstance().setNr5gControl(new Nr5gControl());
        Constants.getInstance().setFreq(2.3, 0);
        controller = AppTestSupport.startHome();
        home = controller.get();
    }

    @After
    public void tearDown() {
        // Stops the newest page first, so each page stops before the screen that opened it;
        // HomeActivity is stopped last.
        for (int i = started.size() - 1; i >= 0; i--) {
            AppTestSupport.stop(started.get(i));
        }
        AppTestSupport.stop(controller);
    }

    @Test
    public void linkDirectionIsSavedAndTheCarrierLoadsIntoTheDevice() {
        BaseBandActivity top = openNr();
        assertEquals("Downlink", rowValue(top, "Carrier 0 Link Direction"));
        assertEquals("Carrier 0", rowValue(top, "Carrier"));
        clickRow(top, "Carrier 0 Link Direction");
        pick("Uplink");
        assertEquals("Uplink", rowValue(top, "Carrier 0 Link Direction"));

        // Frame count before the save; a successful load adds exactly one frame.
        int frames = SigGenDevice.getIqFrames();
        saveToHome(top);

        assertEquals(frames + 1, SigGenDevice.getIqFrames());
        assertTrue(SigGenDevice.isIqOn());
        assertTrue(((Checkable) home.findViewById(R.id.iq_mod_btn)).isChecked());
        NR5GParas loaded = Constants.getInstance().getNr5gControl().getParams();
        // Uplink is stored as 1 in the link direction.
        assertEquals(1, loaded.getN5GLinkDirection());
        assertEquals(1, loaded.getNCarrierType());
        assertEquals(0, loaded.getULSCHEnable());
        assertEquals(1, loaded.getSSBEnable());
        // The stored frequency is in Hz: the 2.3 GHz from setUp reads back as 2300e6.
        assertEquals(2300e6, loaded.getNPreviousFreq(), 0);
    }

    @Test
    public void generalSettingsRecomputeTheCarrierAndReachTheGenerator() {
        BaseBandActivity top = openNr();
        // A page edits its own copy: leaving it without OK keeps nothing.
        NR5gSettingActivity page = openPage(top, "Carrier 0 General Settings");
        clickRow(page, "Cell ID");
        AppTestSupport.enterValue("7");
        // Back without OK discards the edited Cell ID, so reopening the page below shows the
        // default 0.
        page.onBackPressed();
        AppTestSupport.idle(100);
        assertTrue(page.isFinishing());
        page = openPage(top, "Carrier 0 General Settings");
        assertEquals("0", rowValue(page, "Cell ID"));

        clickRow(page, "Bandwidth");
        pick("FR1 20MHz");
        // 20 MHz at the default 30 kHz spacing gives 51 RBs.
        assertEquals("51", rowValue(page, "Max RB for 30 kHz"));
        // The configured bandwidth is 51 x 12 x 30 kHz = 18.36 MHz, and Point A sits half of that
        // below the centre, at -9.18 MHz.
        assertEquals("18.36 MHz", rowValue(page, "Configured Bandwidth"));
        assertEquals("-9.18 MHz", rowValue(page, "Frequency Offset of Point A"));
        clickRow(page, "Numerology");
        pick("μ= 0: 15 kHz");
        assertEquals("106", rowValue(page, "Max RB for 15 kHz"));
        clickRow(page, "Cell ID");
        // 1008 is refused with a toast and the entry dialog stays open; the next entry goes to the
        // same dialog.
        Dialog dialog = AppTestSupport.enterValue("1008");
        assertEquals("The value is out of range", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        AppTestSupport.enterValue("500");
        assertFalse(dialog.isShowing());
        assertEquals("500", rowValue(page, "Cell ID"));
        clickRow(page, "Window Method");
        pick("Start at Symbol Boundary");
        save(page);

        saveToHome(top);
        NR5GParas loaded = Constants.getInstance().getNr5gControl().getParams();
        assertEquals(500, loaded.getNCellID());
        assertEquals(1, loaded.getNWidowMethod());
        // Max RB follows the later 15 kHz choice (106), while the BWP keeps the 51 RBs it was cut
        // to at 30 kHz.
        assertEquals(106, loaded.getNMaxRB());
        assertEquals(51, loaded.getBWP()[0].getNRBNumber());
        // The engine reports the sample rate after the load, not the page.
        assertEquals(30.72, ModulationEngine.nr5gGetSampleRate(), 0);
    }

    @Test
    public void bwpOffsetAndCoresetBitmapAreSaved() {
        BaseBandActivity top = openNr();
        NR5gSettingActivity page = openPage(top, "Carrier 0 BWP Settings");
        clickRow(page, "RB Offset (N_BWP_start)");
        // An offset of 273 would leave none of the 273 default RBs, so it is refused and the
        // dialog stays open.
        Dialog dialog = AppTestSupport.enterValue("273");
        assertTrue(dialog.isShowing());
        AppTestSupport.enterValue("8");
        // 273 - 8 = 265 RBs remain after the offset.
        assertEquals("265", rowValue(page, "RB Number (N_BWP_size)"));
        // The first 6-aligned RB after offset 8 is 12, and (265 + 8 - 12) / 6 = 43.5 gives 43
        // bits.
        assertEquals(repeat('1', 43), rowValue(page, "Frequency Domain Bitmap (43 bits)"));
        // One bit per 6 RBs of the CORESET from the first 6-aligned RB of the BWP after its offset.
        clickRow(page, "RB Offset");
        AppTestSupport.enterValue("5");
        // The CORESET offset of 5 takes 5 more RBs: (261 - 5) / 6 = 42.67 gives 42 bits.
        assertEquals(repeat('1', 42), rowValue(page, "Frequency Domain Bitmap (42 bits)"));

        clickRow(page, "Frequency Domain Bitmap (42 bits)");
        Dialog binary = ShadowDialog.getLatestDialog();
        ViewGroup grid = binary.findViewById(R.id.gridLayout);
        // The binary dialog shows one cell per bit.
        assertEquals(42, grid.getChildCount());
        // Clicking the first cell clears bit 0, which gives the leading 0 of the bitmap asserted
        // below.
        AppTestSupport.click(grid.getChildAt(0));
        AppTestSupport.click(binary.findViewById(R.id.ok_btn));
        String bitmap = "0" + repeat('1', 41);
        assertEquals(bitmap, rowValue(page, "Frequency Domain Bitmap (42 bits)"));
        save(page);

        saveToHome(top);
        NR5GParas loaded = Constants.getInstance().getNr5gControl().getParams();
        assertEquals(8, loaded.getBWP()[0].getNRBoffset());
        assertEquals(265, loaded.getBWP()[0].getNRBNumber());
        assertEquals(5, loaded.getBWP()[0].getNCoresetRBOffset());
        assertEquals(bitmap, loaded.getBWP()[0].getNFreqDomainBitmap());
    }

    @Test
    public void channelListOpensTheFourDownlinkChannelPages() {
        BaseBandActivity top = openNr();
        NR5gSettingActivity list = openPage(top, "Carrier 0 Channel Settings");
        // The channel list has no OK item; only the channel pages it opens save anything.
        assertNull(shadowOf(list).getOptionsMenu().findItem(R.id.menu_ok));
        String[] channels = {"SS/PBCH Settings", "DCI Settings", "DL-SCH Settings", "CSI-RS Settings"};
        // The adapter holds one row more than the four channel rows.
        assertEquals(channels.length + 1, ((RecyclerView) list.findViewById(R.id.recycler)).getAdapter().getItemCount());
        for (int i = 0; i < channels.length; i++) {
            clickRow(list, channels[i]);
            Intent intent = nextStarted(list, NR5gSettingActivity.class);
            // The channel pages take setting types 3 to 6, in list order.
            assertEquals(3 + i, intent.getIntExtra("setting_type", -1));
            assertEquals(channels[i], intent.getStringExtra("setting_title"));
        }
    }

    @Test
    public void settingPagesAreBuiltAgainAfterARecreation() {
        NR5gSettingActivity list = openPage(openNr(), "Carrier 0 Channel Settings");
        openPage(list, "DL-SCH Settings");
        // A rotation or a process restore re-creates each open page.
        ActivityController<?> channels = started.get(started.size() - 2).recreate();
        ActivityController<?> dlSch = started.get(started.size() - 1).recreate();
        AppTestSupport.idle(200);
        assertEquals(5, ((RecyclerView) channels.get().findViewById(R.id.recycler)).getAdapter().getItemCount());
        // The re-created DL-SCH page shows the default 20 slots at 30 kHz.
        assertEquals("0:19", rowValue(dlSch.get(), "Allocated Slots"));
    }

    @Test
    public void ssPbchActiveIndicesPowerAndMibAreSaved() {
        BaseBandActivity top = openNr();
        NR5gSettingActivity page = openChannel(top, "SS/PBCH Settings");
        clickRow(page, "Active Indices");
        // A colon range is not accepted here, unlike the DL-SCH slot list, so the dialog stays
        // open.
        Dialog dialog = AppTestSupport.enterValue("0:7");
        assertEquals("Error, invalid input!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // An empty entry is refused the same way.
        AppTestSupport.enterValue("1,,2");
        assertTrue(dialog.isShowing());
        AppTestSupport.enterValue("0,2");
        assertFalse(dialog.isShowing());
        assertEquals("0,2", rowValue(page, "Active Indices"));

        clickRow(page, "Power Boosting of Each SS Block");
        Dialog power = ShadowDialog.getLatestDialog();
        // Fields are collected depth-first in layout order; index 1 is SS block 1.
        EditText ssb1 = fieldsOf(power.findViewById(R.id.gridLayout)).get(1);
        AppTestSupport.click(ssb1);
        AppTestSupport.enterValue("-3");
        assertEquals("-3 dB", ssb1.getText().toString());
        AppTestSupport.click(power.findViewById(R.id.ok_btn));
        // The row lists all four blocks with two decimals; the untouched blocks stay at 0.
        assertEquals("0.00 dB, -3.00 dB, 0.00 dB, 0.00 dB", rowValue(page, "Power Boosting of Each SS Block"));

        clickRow(page, "RB Offset (by 15 kHz SCS)");
        AppTestSupport.enterValue("100");
        // The carrier edge at -49.14 MHz (273 x 12 x 30 kHz halved), plus 100 x 12 x 15 kHz = 18
        // MHz, plus 3.6 MHz (half of 240 subcarriers at 30 kHz), gives -27.54 MHz.
        assertEquals("-27.54MHz", rowValue(page, "Delta Frequency to Carrier Center"));
        assertEquals("0", rowValue(page, "SSB Subcarrier Offset"));

        clickRow(page, "PDCCH-ConfigSIB1");
        AppTestSupport.enterValue("255");
        // The value 255 shows up as the eight 1s at bits 13 to 20 of the 24-bit MIB.
        assertEquals("000000010000011111111000", rowValue(page, "Master Information Block (MIB)"));
        clickRow(page, "Channel Coding");
        pick("Off");
        // Turning channel coding off leaves scrambling before coding Off and scrambling after
        // coding On.
        assertEquals("Off", rowValue(page, "Scrambling Before Channel Coding"));
        assertEquals("On", rowValue(page, "Scrambling After Channel Coding"));
        save(page);

        saveToHome(top);
        NR5GParas loaded = Constants.getInstance().getNr5gControl().getParams();
        assertEquals("0,2", loaded.getSSBActiveIndices());
        // Only the first four flags are compared, one per SS block; indices 0 and 2 are set.
        assertTrue(Arrays.equals(new boolean[]{true, false, true, false},
                Arrays.copyOf(loaded.getSSBActiveIndicesEnable(), 4)));
        assertEquals(-3.0, loaded.getSSBPowBoostingEachSSB()[1], 0);
        assertEquals(100, loaded.getSSBRBOffset());
        // Channel coding Off is stored as 1.
        assertEquals(1, loaded.getSSBChannelCoding());
    }

    @Test
    public void dciFormatAndFieldsAreSaved() {
        BaseBandActivity top = openNr();
        NR5gSettingActivity page = openChannel(top, "DCI Settings");
        // The DCI Format row stays hidden, so rowValue returns null, until Auto DCI is On.
        assertNull(rowValue(page, "DCI Format"));
        clickRow(page, "Auto DCI");
        pick("On");
        clickRow(page, "DCI Format");
        pick("Format 0_0");
        String format00 = rowValue(page, "DCI Bits");
        assertEquals(37, format00.length());

        clickRow(page, "DCI Bits");
        Dialog fields = ShadowDialog.getLatestDialog();
        RecyclerView rows = fields.findViewById(R.id.recycler);
        View mcs = rowView(rows, R.id.tv_name, "Modulation and Coding Scheme");
        // The MCS field is 5 bits wide in format 0_0.
        assertEquals("5", ((TextView) mcs.findViewById(R.id.tv_number_of_bits)).getText().toString());
        AppTestSupport.click(mcs.findViewById(R.id.et_value_decimal));
        AppTestSupport.enterValue("5");
        AppTestSupport.click(fields.findViewById(R.id.ok_btn));
        // Fields before the MCS take 1 + 16 + 4 + 1 bits of format 0_0.
        String bits = rowValue(page, "DCI Bits");
        // 5 in 5 bits is 00101, which replaces bits 22 to 26; the other bits are unchanged.
        assertEquals(format00.substring(0, 22) + "00101" + format00.substring(27), bits);
        save(page);

        saveToHome(top);
        NR5GParas loaded = Constants.getInstance().getNr5gControl().getParams();
        assertEquals(0, loaded.getDCIFormat());
        assertEquals(bits, loaded.getDCIBits());
        // The MCS is entry 4 of the format 0_0 fields, after the four fields of 1, 16, 4 and 1
        // bits.
        assertEquals(5, loaded.getDCI_0_0()[4].getValueD());
    }

    @Test
    public void dlSchSlotsMcsAndRbgBitmapAreSaved() {
        BaseBandActivity top = openNr();
        NR5gSettingActivity page = openChannel(top, "DL-SCH Settings");
        clickRow(page, "Allocated Slots");
        AppTestSupport.enterValue("0:20");
        // A range past the last slot still leaves 0:19, the 20 slots of the default numerology.
        assertEquals("0:19", rowValue(page, "Allocated Slots"));
        clickRow(page, "Allocated Slots");
        AppTestSupport.enterValue("0:2:10");
        // start:step:end is expanded into a comma list.
        assertEquals("0,2,4,6,8,10", rowValue(page, "Allocated Slots"));

        clickRow(page, "MCS");
        AppTestSupport.enterValue("10");
        assertEquals("16QAM", rowValue(page, "Modulation"));
        // 38.214 5.1.3.2 over 273 RBs at R = 340/1024; the RBG bitmap below drops the first 16.
        assertEquals("56368", rowValue(page, "Transport Block Size"));

        // The RBG bitmap stays hidden until RA Type is Type0; the RB Number row is hidden from
        // then on.
        assertNull(rowValue(page, "RBG Bitmap"));
        clickRow(page, "RA Type");
        pick("Type0");
        assertNull(rowValue(page, "RB Number"));
        // 273 RBs in RBGs of 16 take ceil(273 / 16) = 18 bits.
        assertEquals(repeat('1', 18), rowValue(page, "RBG Bitmap"));
        clickRow(page, "RBG Bitmap");
        Dialog binary = ShadowDialog.getLatestDialog();
        AppTestSupport.click(((ViewGroup) binary.findViewById(R.id.gridLayout)).getChildAt(0));
        AppTestSupport.click(binary.findViewById(R.id.ok_btn));
        assertEquals("0" + repeat('1', 17), rowValue(page, "RBG Bitmap"));
        // Clearing the first RBG removes 16 RBs (273 - 16 = 257), so the TBS drops to 53288.
        assertEquals("53288", rowValue(page, "Transport Block Size"));
        save(page);

        saveToHome(top);
        NR5GParas loaded = Constants.getInstance().getNr5gControl().getParams();
        assertEquals("0,2,4,6,8,10", loaded.getDLSCH()[0].getAllocatedSlots());
        assertEquals(10, loaded.getDLSCH()[0].getMcs());
        assertEquals(0, loaded.getDLSCH()[0].getRaType());
        assertEquals(257, loaded.getDLSCH()[0].getN_PDSCH_RB_2());
        assertEquals(53288, loaded.getDLSCH()[0].getTransportBlockSize());
    }

    @Test
    public void dlSchPageOpensWithRbgConfig2OnAWideBwp() {
        // The default BWP has 273 RBs, where both RBG configurations give 16.
        Constants.getInstance().getNr5gControl().getParams().getDLSCH()[0].setConfig(1);
        NR5gSettingActivity page = openChannel(openNr(), "DL-SCH Settings");
        clickRow(page, "RA Type");
        pick("Type0");
        assertEquals("16", rowValue(page, "RBG Size"));
    }

    @Test
    public void dmrsPortsAboveTheLimitAreDropped() {
        // Type1 with single-symbol DMRS allows ports 0 to 3.
        NR5gSettingActivity page = openChannel(openNr(), "DL-SCH Settings");
        clickRow(page, "DMRS Ports");
        AppTestSupport.enterValue("1,9");
        // Port 9 is dropped, and the number of layers follows the count of ports kept.
        assertEquals("1", rowValue(page, "DMRS Ports"));
        assertEquals("1", rowValue(page, "Number of Layers"));
    }

    @Test
    public void mcs28IsCutTo27By256Qam() {
        NR5gSettingActivity page = openChannel(openNr(), "DL-SCH Settings");
        clickRow(page, "MCS");
        AppTestSupport.enterValue("28");
        clickRow(page, "MCS Table");
        pick("256QAM");
        // The 256QAM table tops out at MCS 27, so the 28 entered before is cut to 27.
        assertEquals("27", rowValue(page, "MCS"));
        assertEquals("256QAM", rowValue(page, "Modulation"));
    }

    @Test
    public void csiRsRowIndexAndAllocationAreSaved() {
        BaseBandActivity top = openNr();
        NR5gSettingActivity page = openChannel(top, "CSI-RS Settings");
        clickRow(page, "Row Index of CSI-RS Location Table");
        AppTestSupport.enterValue("18");
        // Row 18 of the CSI-RS location table sets the ports, CDM type and bitmap all at once.
        assertEquals("32", rowValue(page, "Number of Antenna Ports"));
        assertEquals("CDM8 (FD2,TD4)", rowValue(page, "CDM Type"));
        assertEquals("001111", rowValue(page, "Frequency Domain Bitmap"));
        clickRow(page, "RB Offset");
        AppTestSupport.enterValue("10");
        // The 10 entered reads back as 8, and 8 is the value that is saved.
        assertEquals("8", rowValue(page, "RB Offset"));
        save(page);

        saveToHome(top);
        NR5GParas loaded = Constants.getInstance().getNr5gControl().getParams();
        assertEquals(18, loaded.getCSIRSRowIndexLocalTable());
        assertEquals(32, loaded.getCSIRSNumAntennaPorts());
        assertEquals(8, loaded.getCSIRSRBOffset());
    }

    @Test
    public void loadIsRefusedBelow80MHz() {
        // At 50 in unit index 1, the load below is refused with the under-80 MHz toast.
        Constants.getInstance().setFreq(50, 1);
        BaseBandActivity top = openNr();
        int frames = SigGenDevice.getIqFrames();
        saveToHome(top);
        assertEquals("The frequency is lower than 80MHz.", ShadowToast.getTextOfLatestToast());
        // A refused load sends no frame and leaves IQ off.
        assertEquals(frames, SigGenDevice.getIqFrames());
        assertFalse(SigGenDevice.isIqOn());
    }

    @Test
    public void loadIsRefusedWithEveryDownlinkChannelOff() {
        // Uplink switches the downlink channels off; back to Downlink switches only the uplink
        // channels off.
        BaseBandActivity top = openNr();
        clickRow(top, "Carrier 0 Link Direction");
        pick("Uplink");
        clickRow(top, "Carrier 0 Link Direction");
        pick("Downlink");
        int frames = SigGenDevice.getIqFrames();
        saveToHome(top);
        assertEquals("The downlink channels are all closed, please reconfigure.", ShadowToast.getTextOfLatestToast());
        assertEquals(frames, SigGenDevice.getIqFrames());
        assertFalse(SigGenDevice.isIqOn());
    }

    // ---------------------------------------------------------------- helpers

    /** Licence 17 enables the grid item; its click starts BaseBandActivity type 9. */
    private BaseBandActivity openNr() {
        AppTestSupport.grantLicence(home, 17);
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // The click goes to item_linear inside the grid row labelled "5G NR".
        AppTestSupport.click(rowView(grid, R.id.item_tv, "5G NR").findViewById(R.id.item_linear));
        // Kept in the field for saveToHome.
        nrRequest = nextStarted(home, BaseBandActivity.class);
        assertEquals(9, nrRequest.getIntExtra("type", -1));
        return start(BaseBandActivity.class, nrRequest);
    }

    private NR5gSettingActivity openPage(Activity from, String arrowRow) {
        clickRow(from, arrowRow);
        return start(NR5gSettingActivity.class, nextStarted(from, NR5gSettingActivity.class));
    }

    private NR5gSettingActivity openChannel(BaseBandActivity top, String channel) {
        // The channel list page stays open in started underneath the channel page.
        return openPage(openPage(top, "Carrier 0 Channel Settings"), channel);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; idle then lets posted work
        // such as list binding run.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        AppTestSupport.idle(200);
        return c.get();
    }

    /** The next activity started from the screen, skipping others (such as permission requests). */
    private static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent;
        // Pops the started-activity queue until an intent for cls appears; any other intents are
        // consumed and lost.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        fail("nothing started: " + cls.getSimpleName());
        // Not reached, since fail throws; it is needed only because the method must return.
        return null;
    }

    private static void save(Activity page) {
        shadowOf(page).clickMenuItem(R.id.menu_ok);
        AppTestSupport.idle(100);
        // The page finishes only when OK accepted its values.
        assertTrue(page.isFinishing());
    }

    /** Menu OK on the NR screen, its result back in Home1Fragment, and the hardware thread run. */
    private void saveToHome(BaseBandActivity top) {
        save(top);
        // Results are not passed back on their own under Robolectric, so the page's result is
        // replayed into HomeActivity with the original request intent.
        shadowOf(home).receiveResult(nrRequest, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        // Runs the queued hardware work, so the device stub sees the load before the asserts.
        AppTestSupport.drainHardware();
    }

    private static void clickRow(Activity page, String key) {
        View row = rowView(page.findViewById(R.id.recycler), R.id.key_tv, key);
        // Rows with a value are clicked on their linear container; other rows are clicked as a
        // whole. Either way the target must be enabled.
        View target = row.findViewById(R.id.value_tv) != null ? row.findViewById(R.id.linear) : row;
        assertTrue(key + " can be clicked", target.isEnabled());
        AppTestSupport.click(target);
    }

    /** The value of the shown row with this key, or null when no such row is shown. */
    private static String rowValue(Activity page, String key) {
        View row = findRow(page.findViewById(R.id.recycler), R.id.key_tv, key);
        // Returns null for a row that is hidden or absent, which lets tests assert that a row is
        // not shown.
        return row == null ? null : ((TextView) row.findViewById(R.id.value_tv)).getText().toString();
    }

    /** Picks an entry of the shown CustomSingleDialog. */
    private static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.click(rowView(dialog.findViewById(R.id.recycler), R.id.text_view, item));
    }

    private static View rowView(RecyclerView list, int textId, String text) {
        View row = findRow(list, textId, text);
        if (row == null) {
            fail("no row " + text);
        }
        return row;
    }

    private static View findRow(RecyclerView list, int textId, String text) {
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            // Scrolls to each position so its holder is bound; the short idle lets the layout run
            // before the holder is looked up.
            list.scrollToPosition(pos);
            AppTestSupport.idle(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
            TextView label = holder == null ? null : holder.itemView.findViewById(textId);
            // Rows that are bound but not VISIBLE are treated as absent.
            if (label != null && holder.itemView.getVisibility() == View.VISIBLE
                    && text.equals(label.getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static List<EditText> fieldsOf(ViewGroup group) {
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                fields.add((EditText) child);
            } else if (child instanceof ViewGroup) {
                // Recurses into nested groups, so the fields come out depth-first in layout order.
                fields.addAll(fieldsOf((ViewGroup) child));
            }
        }
        return fields;
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }
}
