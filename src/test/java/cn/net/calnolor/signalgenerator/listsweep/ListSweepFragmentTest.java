/*
 * Robolectric tests for the list sweep tab of the home activity. Frequencies are added through a
 * keypad dialog, shown sorted in a list, deleted by a confirmed long press, and sent to the stub
 * device either once or in a loop. setUp clears the process-wide running flag, grants licence 11,
 * shows tab 2, and keeps the fragment's view and send button. The run works off the main thread,
 * so waitUntil alternates looper idling with real sleeps until the stub's state or log shows the
 * expected step. runLog narrows that log to the RF, frequency and amplitude commands from a given
 * entry on.
 */
package cn.net.calnolor.signalgenerator.listsweep;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.listsweep.common.CrossingParams;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "List Sweep" tab (licence slot 11): the frequency list, its dialog, and the run. */
@RunWith(RobolectricTestRunner.class)
public class ListSweepFragmentTest {

    /**
     * Key codes of the dialog keypad, matched against each key's first code in press. BACK deletes
     * the last character and SIGN toggles the minus sign.
     */
    private static final int GHZ = 58000, MHZ = 58001, KHZ = 58002, SIGN = 58200, BACK = -5;

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private View page;
    private CheckedTextView send;

    @Before
    public void setUp() {
        // A process-wide flag: a new process starts with false.
        CrossingParams.INSTANCE.setListSweepRunning(false);
        controller = AppTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 11);
        showTab(2);
        // The fragment is found by type among those the manager holds, since the pager creates it.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListSweepFragment) {
                page = fragment.getView();
            }
        }
        send = page.findViewById(R.id.send_btn);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void addedFrequenciesAreListedInAscendingOrderWithTheirUnits() {
        addFrequency(GHZ, '1', '.', '5');
        // BACK drops the trailing 5, so this adds 100 MHz.
        addFrequency(MHZ, '1', '0', '0', '5', BACK);
        addFrequency(KHZ, '2', '5', '0', '0', '0');
        // Sorting goes by true frequency, not by entry order: 25000 kHz is 25 MHz, which is below
        // 100 MHz and 1.5 GHz.
        assertEquals(Arrays.asList("25000.0kHz", "100.0MHz", "1.5GHz"), shownFrequencies());
    }

    @Test
    public void longPressDeletesAFrequencyOnceConfirmed() {
        addFrequency(MHZ, '1', '0', '0');
        addFrequency(MHZ, '2', '0', '0');

        item(0).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.delete_this_freq, "100.0MHz"), shadowOf(confirm).getTitle().toString());
        // Negative keeps the list as it was; positive, further down, removes the pressed item.
        AppTestSupport.click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Arrays.asList("100.0MHz", "200.0MHz"), shownFrequencies());

        item(0).performLongClick();
        AppTestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("200.0MHz"), shownFrequencies());
    }

    @Test
    public void singleRunSendsEachFrequencyAtTheSetAmplitudeForTheDwellTime() {
        addFrequency(MHZ, '2', '0', '0');
        addFrequency(MHZ, '1', '0', '0');
        AppTestSupport.click(page.findViewById(R.id.et_pm));
        AppTestSupport.enterValue("-20.456");
        // The amplitude is rounded to two decimals, so -20.456 becomes -20.46.
        assertEquals("-20.46", ((EditText) page.findViewById(R.id.et_pm)).getText().toString());
        ((EditText) page.findViewById(R.id.et_stay_time)).setText("400");
        int before = SigGenDevice.getLog().size();

        assertEquals(home.getString(R.string.state_off), send.getText().toString());
        // The frequencies were added as 200 and then 100, yet the run sends them in list order,
        // 100 first.
        AppTestSupport.click(send);
        assertEquals(home.getString(R.string.state_on), send.getText().toString());
        // The frequency being sent is the one checked on screen.
        waitUntil(() -> SigGenDevice.getFreqHz() == 100_000_000L && item(0).isChecked());
        waitUntil(() -> SigGenDevice.getFreqHz() == 200_000_000L && item(1).isChecked() && !item(0).isChecked());
        // In single mode the run ends by itself after the last frequency, unchecking send and
        // switching RF off.
        waitUntil(() -> !send.isChecked() && !SigGenDevice.isRfOn());

        assertEquals(home.getString(R.string.state_off), send.getText().toString());
        assertFalse(item(1).isChecked());
        // Each step sends its frequency and then its amplitude, all between one RF on and one RF
        // off.
        assertEquals(Arrays.asList("CTRL OUT RF_ON", "FRAME FREQ 100000000 Hz", "FRAME AMP -20.46 dBm",
                "FRAME FREQ 200000000 Hz", "FRAME AMP -20.46 dBm", "CTRL OUT RF_OFF"), runLog(before));
    }

    @Test
    public void continuousRunClosesCommonRfFirstAndRepeatsUntilStopped() {
        showTab(0);
        // RF is switched on from the common tab first, so the list run has to close it.
        AppTestSupport.click(home.findViewById(R.id.rf_out_btn));
        AppTestSupport.drainHardware();
        assertTrue(SigGenDevice.isRfOn());
        showTab(2);
        int before = SigGenDevice.getLog().size();

        addFrequency(MHZ, '1', '0', '0');
        addFrequency(MHZ, '2', '0', '0');
        ((EditText) page.findViewById(R.id.et_stay_time)).setText("10");
        chooseContinuous();
        AppTestSupport.click(send);
        AppTestSupport.drainHardware();
        // The list starts over: 100 MHz comes again after 200 MHz.
        waitUntil(() -> Collections.frequency(runLog(before), "FRAME FREQ 100000000 Hz") >= 2);
        List<String> run = runLog(before);
        assertTrue(run.indexOf("FRAME FREQ 200000000 Hz") < run.lastIndexOf("FRAME FREQ 100000000 Hz"));
        // RF_OFF appears before RF_ON, which shows the common RF was closed before the list began.
        assertTrue(run.indexOf("CTRL OUT RF_OFF") < run.indexOf("CTRL OUT RF_ON"));

        // Stopping switches RF off and resets the label at once, before the loop itself reacts.
        AppTestSupport.click(send);
        assertFalse(SigGenDevice.isRfOn());
        assertEquals(home.getString(R.string.state_off), send.getText().toString());
        // The loop ends at its next frequency and switches RF off once more.
        int stopped = SigGenDevice.getLog().size();
        waitUntil(() -> runLog(stopped).contains("CTRL OUT RF_OFF"));
        int ended = SigGenDevice.getLog().size();
        // After idling and sleeping, the log must hold no further commands, which proves the loop
        // really ended.
        AppTestSupport.idle(100);
        sleep(200);
        assertEquals(new ArrayList<String>(), runLog(ended));
        assertFalse(send.isChecked());
    }

    @Test
    public void stoppingAndStartingWithinADwellRunsTheListOnce() {
        addFrequency(MHZ, '1', '0', '0');
        addFrequency(MHZ, '2', '0', '0');
        ((EditText) page.findViewById(R.id.et_stay_time)).setText("1500");
        AppTestSupport.click(send);
        waitUntil(() -> SigGenDevice.getFreqHz() == 100_000_000L);
        AppTestSupport.click(send);
        int restart = SigGenDevice.getLog().size();
        AppTestSupport.click(send);

        // The first run, still waiting out its dwell, must not go on beside the new one.
        waitUntil(() -> !send.isChecked() && !SigGenDevice.isRfOn());
        List<String> run = runLog(restart);
        // Amplitude lines are dropped, so the check covers only the order of frequencies and RF
        // switches.
        run.removeIf(line -> line.startsWith("FRAME AMP"));
        assertEquals(Arrays.asList("CTRL OUT RF_ON", "FRAME FREQ 100000000 Hz", "FRAME FREQ 200000000 Hz",
                "CTRL OUT RF_OFF"), run);
    }

    @Test
    public void endingTheScreenMidRunSwitchesRfOffAndClearsTheRunningFlag() {
        addFrequency(MHZ, '1', '0', '0');
        ((EditText) page.findViewById(R.id.et_stay_time)).setText("100000");
        AppTestSupport.click(send);
        waitUntil(() -> SigGenDevice.getFreqHz() == 100_000_000L);
        assertTrue(SigGenDevice.isRfOn());

        // Stopping the activity must end the run: RF goes off and the shared flag is cleared.
        AppTestSupport.stop(controller);
        assertFalse(SigGenDevice.isRfOn());
        assertFalse(CrossingParams.INSTANCE.isListSweepRunning());
        // tearDown ends this one.
        controller = AppTestSupport.startHome();
    }

    @Test
    public void frequencyDialogRefusesEmptyNonNumericNegativeAndOutOfRangeValues() {
        String outOfBound = home.getString(R.string.out_of_bound);
        Dialog dialog = openFrequencyDialog();
        // An empty field gives the please-set toast, and a lone dot is out of bound.
        assertEnterRefused(dialog, home.getString(R.string.toast_please_set_the_value));
        press(dialog, '.');
        assertEnterRefused(dialog, outOfBound);
        // BACK removes the dot and SIGN adds a minus, giving -20, which is refused.
        press(dialog, BACK, SIGN, '2', '0');
        assertEquals("-20", value(dialog));
        assertEnterRefused(dialog, outOfBound);
        // SIGN removes the minus and two BACKs clear the field, so 200 kHz is what gets typed. It
        // lies below the range, just as 7 GHz further down lies above it.
        press(dialog, SIGN, BACK, BACK, '2', '0', '0', KHZ);
        assertEquals("200", value(dialog));
        assertEnterRefused(dialog, outOfBound);
        press(dialog, BACK, BACK, BACK, '7', GHZ);
        assertEnterRefused(dialog, outOfBound);

        // The lowest frequency of the range is taken.
        press(dialog, BACK, '1', '0', MHZ);
        AppTestSupport.click(dialog.findViewById(R.id.freqEnter));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("10.0MHz"), shownFrequencies());
    }

    @Test
    public void runIsRefusedWithoutFrequenciesOrWithTheDwellTimeOutOfRange() {
        EditText dwell = page.findViewById(R.id.et_stay_time);
        EditText amplitude = page.findViewById(R.id.et_pm);
        String range = home.getString(R.string.toast_sweep_speed_rang_error);
        dwell.setText("100");
        assertRunRefused(home.getString(R.string.tip_freq_not_null));

        addFrequency(MHZ, '1', '0', '0');
        // Clearing the dwell field raises its toast at once, before any run is tried.
        dwell.setText("");
        assertEquals(home.getString(R.string.toast_cannot_null), ShadowToast.getTextOfLatestToast());
        assertRunRefused(home.getString(R.string.toast_cannot_null));
        // 9 and 100001 lie just outside the accepted dwell, and 12345678901 is too large for an
        // int. Each is refused both when typed and when run.
        for (String value : new String[]{"9", "100001", "12345678901"}) {
            ShadowToast.reset();
            dwell.setText(value);
            assertEquals(range, ShadowToast.getTextOfLatestToast());
            assertRunRefused(range);
        }

        // The amplitude dialog keeps the value within the level range.
        AppTestSupport.click(amplitude);
        AppTestSupport.enterValue("16");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        // The out-of-range amplitude 16 is not taken, and the field keeps 0.
        assertEquals("0", amplitude.getText().toString());
        // None of the refused attempts ever switched RF on.
        assertFalse(SigGenDevice.getLog().contains("CTRL OUT RF_ON"));
    }

    @Test
    public void addAndDeleteAreRefusedWhileTheListRuns() {
        addFrequency(MHZ, '1', '0', '0');
        ((EditText) page.findViewById(R.id.et_stay_time)).setText("100000");
        AppTestSupport.click(send);
        waitUntil(() -> SigGenDevice.getFreqHz() == 100_000_000L);
        String firstStop = home.getString(R.string.tip_first_stop);

        // The latest dialog is the one addFrequency closed. If add or the long press opened a new
        // dialog, this reference would no longer be the latest.
        Dialog frequencyDialog = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        AppTestSupport.click(page.findViewById(R.id.btn_add));
        assertEquals(firstStop, ShadowToast.getTextOfLatestToast());
        assertFalse(frequencyDialog.isShowing());
        ShadowToast.reset();
        item(0).performLongClick();
        AppTestSupport.idle(100);
        assertEquals(firstStop, ShadowToast.getTextOfLatestToast());
        // The long press opened no delete confirmation.
        assertSame(frequencyDialog, ShadowDialog.getLatestDialog());

        AppTestSupport.click(send);
        AppTestSupport.click(page.findViewById(R.id.btn_add));
        // Once the run is stopped, add shows the same dialog object again.
        assertTrue(frequencyDialog.isShowing());
    }

    @Test
    public void commonTabStillWorksAfterVisitingTheListTab() {
        showTab(0);
        CheckedTextView commonRf = home.findViewById(R.id.rf_out_btn);
        AppTestSupport.click(commonRf);
        AppTestSupport.drainHardware();
        // The common tab's RF button still reaches the device after the list tab was visited.
        assertTrue(commonRf.isChecked());
        assertTrue(SigGenDevice.isRfOn());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the tab, then lets the pager settle on the page as the frames after the tap would. */
    private void showTab(int position) {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(position).select();
        AppTestSupport.idle(1000);
        ViewPager pager = home.findViewById(R.id.view_pager);
        pager.computeScroll();
        pager.computeScroll();
        AppTestSupport.idle(100);
    }

    private Dialog openFrequencyDialog() {
        AppTestSupport.click(page.findViewById(R.id.btn_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Opens the dialog, types the keys, picks the unit and presses OK. */
    private void addFrequency(int unit, int... keys) {
        Dialog dialog = openFrequencyDialog();
        press(dialog, keys);
        press(dialog, unit);
        AppTestSupport.click(dialog.findViewById(R.id.freqEnter));
        assertFalse(dialog.isShowing());
    }

    /** Touches the keys of the dialog's keypad. */
    private static void press(Dialog dialog, int... codes) {
        // For each code the keypad's keys are scanned, and the last key whose first code matches
        // is used.
        KeyboardView keypad = dialog.findViewById(R.id.freq_keyboard_view);
        for (int code : codes) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : keypad.getKeyboard().getKeys()) {
                if (k.codes[0] == code) {
                    key = k;
                }
            }
            // The touch lands at the key's centre, offset by the view's padding because key
            // positions are measured inside it.
            float x = keypad.getPaddingLeft() + key.x + key.width / 2f;
            float y = keypad.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            keypad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            keypad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            // Idling lets the keypad handle one press before the next key is touched.
            AppTestSupport.idle(10);
        }
    }

    private static String value(Dialog dialog) {
        return ((EditText) dialog.findViewById(R.id.freqValue)).getText().toString();
    }

    private static void assertEnterRefused(Dialog dialog, String toast) {
        ShadowToast.reset();
        AppTestSupport.click(dialog.findViewById(R.id.freqEnter));
        // The entered value serves as the failure message, so a failed case shows its input.
        assertEquals(value(dialog), toast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    private void assertRunRefused(String toast) {
        ShadowToast.reset();
        AppTestSupport.click(send);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused run leaves send unchecked.
        assertFalse(send.isChecked());
    }

    private void chooseContinuous() {
        View mode = page.findViewById(R.id.sweep_mode_view);
        // A touch at three quarters of the width and half the height lands in the right half of
        // the mode control, the part this test uses for continuous mode.
        float x = mode.getWidth() * 3 / 4f;
        float y = mode.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mode.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mode.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idle(400);
    }

    private CheckedTextView item(int index) {
        return (CheckedTextView) ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(index);
    }

    private List<String> shownFrequencies() {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((CheckedTextView) list.getChildAt(i)).getText().toString());
        }
        return shown;
    }

    /** The RF, frequency and amplitude commands the device received from entry from on. */
    private static List<String> runLog(int from) {
        List<String> log = SigGenDevice.getLog();
        List<String> run = new ArrayList<>();
        // Only entries logged at or after index from are kept, which leaves out the commands from
        // setup and earlier steps.
        for (String line : log.subList(from, log.size())) {
            if (line.startsWith("CTRL OUT RF_") || line.startsWith("FRAME FREQ") || line.startsWith("FRAME AMP")) {
                run.add(line);
            }
        }
        return run;
    }

    /** Runs the main looper while the list's coroutine works, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // Each pass runs the main looper for 10 ms and then sleeps 10 ms so the background work
        // can move on. After 10 seconds the assertion fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppTestSupport.idle(10);
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt during the sleep fails the test.
            throw new AssertionError(e);
        }
    }
}
