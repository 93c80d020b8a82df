/*
 * Robolectric tests drive the Sweep page of the home screen the way a user would. Each test fills
 * the five sweep fields, picks a mode, taps the send button and then checks the page's switches,
 * the toasts, and what the stub signal generator logged or reports. setUp selects the tab and
 * looks up the page and both buttons; every test and helper works on those shared fields.
 * waitUntil alternates between running the main looper and sleeping, so results produced off the
 * main thread can be posted back and seen.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.app.App;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The "Sweep" tab (licence slot 11): settings, their checks, start/stop and the Common RF switch. */
@RunWith(RobolectricTestRunner.class)
public class Home2FragmentTest {

    /**
     * Expected log prefix for a centre of 1000 and a width of 10 from fill: 1000 − 10/2 = 995 and
     * 1000 + 10/2 = 1005, sent in Hz, so the fields are read in MHz and a step of "1" becomes
     * 1000000 Hz; tests append the mode and the dwell.
     */
    private static final String SWEEP_1000_10 =
            "FRAME SWEEP 995000000..1005000000 Hz step 1000000 Hz, ";

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Root view of the Home2Fragment found in setUp; if no such fragment is attached it stays null
     * and setUp fails on the next lookup.
     */
    private View page;
    private CheckedTextView send;
    /**
     * Looked up on the activity rather than on the page, because the Common RF switch is not part
     * of the Sweep fragment's view.
     */
    private CheckedTextView commonRf;

    @Before
    public void setUp() {
        controller = AppTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 11);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Index 1 is the second tab; setUp has already granted its licence.
        tabs.getTabAt(1).select();
        // Lets the fragment transaction run so the page has a view before it is searched.
        AppTestSupport.idle(100);
        // Should several Home2Fragment instances be attached, the last one listed wins.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Home2Fragment) {
                page = fragment.getView();
            }
        }
        send = page.findViewById(R.id.send_btn);
        commonRf = home.findViewById(R.id.rf_out_btn);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void singleSweepRunsOnTheDeviceUntilItReportsTheSweepFinished() {
        // Level −10 and speed 10 show up in the log below as "AMP -10.00 dBm" and "dwell 10 ms".
        fill("1000", "10", "1", "-10", "10");
        AppTestSupport.click(send);

        assertTrue(send.isChecked());
        assertEquals(home.getString(R.string.state_on), send.getText().toString());
        assertTrue(commonRf.isChecked());
        List<String> log = SigGenDevice.getLog();
        assertTrue(log.contains("FRAME AMP -10.00 dBm"));
        assertTrue(log.contains("CTRL OUT RF_ON"));
        // The mode word "single" follows the shared prefix because no mode was chosen and the
        // switch is left as it starts.
        assertTrue(log.contains(SWEEP_1000_10 + "single, dwell 10 ms"));

        // 11 points of 10 ms: the device then reports the sweep finished.
        waitUntil(() -> !send.isChecked());
        // The page only returns to off through the device's finished report, which is why this
        // check comes after waitUntil and not straight after the click.
        assertEquals(home.getString(R.string.toast_single_sweep_finished), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.state_off), send.getText().toString());
        assertFalse(SigGenDevice.isSweepRunning());
        assertFalse(SigGenDevice.isRfOn());
        assertFalse(commonRf.isChecked());
    }

    @Test
    public void continuousSweepClosesCommonRfFirstAndStopsFromItsButton() {
        AppTestSupport.click(commonRf);
        AppTestSupport.drainHardware();
        assertTrue(commonRf.isChecked());
        // Only log lines written after this point are inspected, so the RF_ON from the first click
        // cannot satisfy the checks.
        int before = SigGenDevice.getLog().size();

        fill("1000", "10", "1", "-10", "10");
        chooseContinuous();
        AppTestSupport.click(send);
        AppTestSupport.drainHardware();

        List<String> log = SigGenDevice.getLog().subList(before, SigGenDevice.getLog().size());
        int sweep = log.indexOf(SWEEP_1000_10 + "continuous, dwell 10 ms");
        // RF_OFF must come before the sweep frame; if the sweep line is missing, indexOf gives −1
        // and the comparison fails.
        assertTrue(log.indexOf("CTRL OUT RF_OFF") >= 0 && log.indexOf("CTRL OUT RF_OFF") < sweep);
        assertTrue(SigGenDevice.isSweepRunning());
        assertTrue(SigGenDevice.isRfOn());
        assertTrue(commonRf.isChecked());
        assertTrue(send.isChecked());

        // A second tap stops a continuous sweep right away, with no draining needed before the
        // checks.
        AppTestSupport.click(send);
        assertFalse(send.isChecked());
        assertEquals(home.getString(R.string.state_off), send.getText().toString());
        assertFalse(SigGenDevice.isSweepRunning());
        assertFalse(SigGenDevice.isRfOn());
        assertFalse(commonRf.isChecked());
    }

    @Test
    public void stoppingBeforeTheDelayedStartLeavesRfAndTheSweepOff() throws InterruptedException {
        AppTestSupport.click(commonRf);
        AppTestSupport.drainHardware();
        fill("1000", "10", "1", "-10", "10");
        chooseContinuous();
        // Common RF is on, so the start waits 600 ms; the second click stops it before then, once
        // the hardware thread has closed RF (without running the main looper on).
        AppTestSupport.click(send);
        // A marker task is queued on the app thread pool, and the test waits up to 10 s for it to
        // run while the main looper stays paused, so the delayed start cannot fire yet.
        CountDownLatch closed = new CountDownLatch(1);
        App.getInstance().getThreadPool().execute(closed::countDown);
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        AppTestSupport.click(send);
        // 700 ms is past the 600 ms delay, so a start that had not been cancelled would run during
        // this idle.
        AppTestSupport.idle(700);
        AppTestSupport.drainHardware();
        assertFalse(send.isChecked());
        assertFalse(SigGenDevice.isSweepRunning());
        assertFalse(SigGenDevice.isRfOn());
    }

    @Test
    public void commonRfSwitchOffEndsTheSweepInBothModes() {
        fill("1000", "10", "1", "-10", "10");
        chooseContinuous();
        AppTestSupport.click(send);
        // Starting a sweep also turns the Common RF switch on, which is what lets the next tap
        // switch it off.
        assertTrue(commonRf.isChecked());
        AppTestSupport.click(commonRf);
        AppTestSupport.drainHardware();
        assertFalse(send.isChecked());
        assertFalse(SigGenDevice.isSweepRunning());
        assertFalse(SigGenDevice.isRfOn());

        // A single sweep long enough (1001 points of 100 ms) that only the switch can end it.
        fill("1000", "100", "0.1", "-10", "100");
        // Index 0 selects the single mode again after the continuous run above.
        chooseMode(0);
        AppTestSupport.click(send);
        assertTrue(SigGenDevice.isSweepRunning());
        AppTestSupport.click(commonRf);
        AppTestSupport.drainHardware();
        // A single sweep is reported as ended from the sweep's poller thread, so the test has to
        // wait for it.
        waitUntil(() -> !send.isChecked());
        assertFalse(SigGenDevice.isSweepRunning());
        assertFalse(SigGenDevice.isRfOn());
        assertFalse(commonRf.isChecked());
    }

    @Test
    public void startStopAndCentreWidthFollowEachOtherOnLeavingAField() {
        type(R.id.center_freq_edit, "1000");
        type(R.id.sweep_width_edit, "200");
        type(R.id.sweep_step_edit, "500");
        // Moving focus to the level field takes it off the step field, and that focus change is
        // what triggers the recalculation: 1000 ± 200/2 gives 900.0 and 1100.0.
        focus(R.id.sweep_lev_edit);
        assertEquals("900.0", text(R.id.start_freq_edit));
        assertEquals("1100.0", text(R.id.stop_freq_edit));
        // A step wider than the span falls back to 0.1.
        assertEquals("0.1", text(R.id.sweep_step_edit));

        // With start 900 and stop 1300, leaving the field gives a width of 1300 − 900 = 400 and a
        // centre of (900 + 1300)/2 = 1100.
        type(R.id.stop_freq_edit, "1300");
        focus(R.id.sweep_lev_edit);
        assertEquals("400.0", text(R.id.sweep_width_edit));
        assertEquals("1100.0", text(R.id.center_freq_edit));

        type(R.id.center_freq_edit, "");
        // Cleared so that the toast checked next can only come from this focus change.
        ShadowToast.reset();
        focus(R.id.sweep_lev_edit);
        assertEquals("Input Error", ShadowToast.getTextOfLatestToast());
        // Bad input leaves the derived start value as it was before.
        assertEquals("900.0", text(R.id.start_freq_edit));
    }

    @Test
    public void sendRefusesEachSettingOutOfRangeWithItsToast() {
        String speed = home.getString(R.string.toast_sweep_speed_rang_error);
        String span = home.getString(R.string.toast_freq_width_error);
        String step = home.getString(R.string.toast_step_width_error);
        String level = home.getString(R.string.toast_lev_error);
        // One row per refusal, each differing from the valid settings 1000/10/1/−10/10 in one
        // field, except the 0.05 width row, whose 0.01 step also changes.
        String[][] cases = {
                // centre, width, step, level, speed, toast
                {"1000", "10", "1", "-10", "", home.getString(R.string.toast_cannot_null)},
                {"1000", "10", "1", "-10", "9", speed},
                {"1000", "10", "1", "-10", "101", speed},
                {"14", "10", "1", "-10", "10", span},
                {"5996", "10", "1", "-10", "10", span},
                {"1000", "0.05", "0.01", "-10", "10", span},
                {"1000", "10", "0", "-10", "10", step},
                {"1000", "10", "1", "-131", "10", level},
                {"1000", "10", "1", "16", "10", level},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], c[3], c[4]);
            ShadowToast.reset();
            AppTestSupport.click(send);
            // The joined row is used as the failure message, so a failing assertion names the case
            // that broke.
            assertEquals(String.join(" ", c), c[5], ShadowToast.getTextOfLatestToast());
            assertFalse(send.isChecked());
        }
        // A refused send must not reach the device at all, so no sweep frame may appear anywhere
        // in the log.
        for (String line : SigGenDevice.getLog()) {
            assertFalse(line, line.startsWith("FRAME SWEEP"));
        }
    }

    // ---------------------------------------------------------------- helpers

    private void fill(String centre, String width, String step, String level, String speed) {
        ((EditText) page.findViewById(R.id.center_freq_edit)).setText(centre);
        ((EditText) page.findViewById(R.id.sweep_width_edit)).setText(width);
        ((EditText) page.findViewById(R.id.sweep_step_edit)).setText(step);
        ((EditText) page.findViewById(R.id.sweep_lev_edit)).setText(level);
        ((EditText) page.findViewById(R.id.sweep_speed_view)).setText(speed);
    }

    /** Enters text the way a user does: the field takes focus (the previous one loses it). */
    private void type(int id, String value) {
        // Focus is taken before the text is set, so the field that was focused before loses focus
        // with its own value complete.
        focus(id);
        ((EditText) page.findViewById(id)).setText(value);
    }

    private void focus(int id) {
        // Fails the test if the field cannot take focus, since the checks depend on focus changes.
        assertTrue(page.findViewById(id).requestFocus());
        // Runs the focus-change callbacks queued on the main looper.
        AppTestSupport.idle(10);
    }

    private String text(int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    private void chooseContinuous() {
        // Index 1 is the second item, the continuous mode.
        chooseMode(1);
    }

    /** Taps the mode switch in the middle of item index (of two). */
    private void chooseMode(int index) {
        View mode = page.findViewById(R.id.sweep_mode_view);
        // Taps the centre of the chosen half: index 0 gives width × 1/4, index 1 gives width ×
        // 3/4.
        float x = mode.getWidth() * (index * 2 + 1) / 4f;
        float y = mode.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mode.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event, at the same point, to make a plain tap.
        mode.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the main looper 400 ms to handle the tap before the test continues.
        AppTestSupport.idle(400);
    }

    /** Runs the main looper while the sweep's poller thread works, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // The wait gives up after 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppTestSupport.idle(10);
            try {
                // The sleep gives other threads real time to run; an interrupt is turned into a
                // test failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
