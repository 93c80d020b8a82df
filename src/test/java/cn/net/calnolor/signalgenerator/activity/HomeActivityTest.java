/*
 * Tests HomeActivity under Robolectric. Each test first clears the Constants singleton so the
 * screen starts from default settings. It then drives the screen through its views, the settings
 * popup, dialogs, broadcasts and direct event calls. The checks cover the widgets, the stored
 * preferences and the command log kept by SigGenDevice. Calls that end the process go through
 * exitStatusOf, which installs ExitTrap to record the requested exit status and throw instead of
 * stopping the JVM. Battery readings arrive on a timer, so those tests poll the main looper with
 * waitFor and inspect the drawn battery through draw.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.event.LowBatteryEvent;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.view.BatteryView;
import cn.net.calnolor.signalgenerator.view.StatusView;
import skin.support.content.res.SkinCompatResources;
import android.widget.TextView;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Owns the lifecycle of the activity under test; tearDown passes it to AppTestSupport.stop so
     * no activity outlives its test.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A new process starts with the default settings (2.3 GHz, -6 dBm, CW).
        Field constants = Constants.class.getDeclaredField("constants");
        constants.setAccessible(true);
        constants.set(null, null);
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
        // With no licence granted, only the Common tab exists and its grid holds one entry, CW;
        // the log line shows that startup reset the device's output control.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Common", tabs.getTabAt(0).getText().toString());
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("CW", ((TextView) grid.getChildAt(0).findViewById(R.id.item_tv)).getText().toString());
        assertTrue(SigGenDevice.getLog().contains("CTRL OUT RESET"));
    }

    @Test
    public void startReadsEveryLicenceAndSetsUpDacAndDpdOnceStorageIsAllowed() {
        // Startup reads the licence state 21 times, matching the 21 grant positions, 0 to 20, used
        // in Home1FragmentTest.
        assertEquals(21, SigGenDevice.getLog().stream()
                .filter(line -> line.startsWith("CTRL IN LICENSE_STATES")).count());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions go out in one request with code 1024, and the DAC info is not
        // read until the result for that code comes back.
        assertEquals(1024, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(SigGenDevice.getLog().contains("CTRL IN DAC_INFO -> 16 bits"));

        // Robolectric does not answer the permission request on its own. The test therefore grants
        // both permissions in the shadow application and then delivers the result by hand with the
        // same code 1024.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        home.onRequestPermissionsResult(1024, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(SigGenDevice.getLog().contains("CTRL IN DAC_INFO -> 16 bits"));
        assertTrue(SigGenDevice.getLog().contains("CTRL IN CALI_READ -> 0x00012000, 4096 bytes"));
        // dpd.bin only appears under external storage after the grant, and its expected size is
        // 6000 bytes.
        File dpd = new File(Environment.getExternalStorageDirectory(),
                "Signal Generator/Baseband Data/dpd.bin");
        assertEquals(6000, dpd.length());
    }

    @Test
    public void tabsOfTheSweepLicenceSwitchPagesAndTheSweepTabReturnsToCw() {
        // Grant position 11 is licence slot 12, since the licence dialog logs selection 11 as slot
        // 12; it adds the Sweep and List Sweep tabs after Common.
        AppTestSupport.grantLicence(home, 11);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Sweep", tabs.getTabAt(1).getText().toString());
        assertEquals("List Sweep", tabs.getTabAt(2).getText().toString());

        // Position 13 (slot 14) unlocks Two-Tone. Returning RESULT_OK from its editor loads it,
        // and drainHardware lets the hardware thread switch IQ on before the check.
        AppTestSupport.grantLicence(home, 13);
        clickGridItem("Two-Tone");
        Intent editor = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("baseband", "Two-Tone"));
        AppTestSupport.drainHardware();
        assertTrue(SigGenDevice.isIqOn());

        ViewPager pager = home.findViewById(R.id.view_pager);
        // The List Sweep tab keeps baseband index 4 (Two-Tone), while the Sweep tab sets it back
        // to 0 (CW) and switches IQ off. idle(100) lets the pager and tab listeners run before
        // each check.
        tabs.getTabAt(2).select();
        AppTestSupport.idle(100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, Constants.getInstance().getBasebandIndex());
        tabs.getTabAt(1).select();
        AppTestSupport.idle(100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, Constants.getInstance().getBasebandIndex());
        assertFalse(SigGenDevice.isIqOn());
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsReleasesTheDeviceAndExits() throws InterruptedException {
        // While the settings popup is open, back only dismisses it: no toast, no exit.
        AppTestSupport.click(home.findViewById(R.id.setting_img));
        home.onBackPressed();
        assertFalse(latestPopup().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The app measures the two seconds on the wall clock.
        assertNull(exitStatusOf(home::onBackPressed));
        // The first back press with no popup asks for confirmation and does not exit.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Sleeping 2.1 s puts the next press outside the two-second window. That press only
        // repeats the toast, making two in total, and the device interface is still claimed.
        Thread.sleep(2100);
        assertNull(exitStatusOf(home::onBackPressed));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(SigGenDevice.getLog().contains("RELEASE interface 0"));

        // This third press falls within two seconds of the second one, so the app exits with
        // status 0 after releasing interface 0.
        assertEquals(Integer.valueOf(0), exitStatusOf(home::onBackPressed));
        assertTrue(SigGenDevice.getLog().contains("RELEASE interface 0"));
    }

    @Test
    public void killBroadcastOfAnotherAppEndsThisOneButItsOwnIsIgnored() {
        Context app = RuntimeEnvironment.getApplication();
        // A kill broadcast whose "from" extra is this app's own package is ignored, so no exit
        // status is recorded.
        Intent own = new Intent("cn.net.calnolor.TO_KILL").putExtra("from", app.getPackageName());
        assertNull(exitStatusOf(() -> {
            app.sendBroadcast(own);
            AppTestSupport.idle(100);
        }));

        // The same action sent from another package ends the app with status 1.
        Intent other = new Intent("cn.net.calnolor.TO_KILL").putExtra("from", "cn.net.calnolor.other");
        assertEquals(Integer.valueOf(1), exitStatusOf(() -> {
            app.sendBroadcast(other);
            AppTestSupport.idle(100);
        }));
    }

    @Test
    public void outdoorThemeSwapsInTheOutdoorColoursAndIndoorRestoresThem() {
        // Row 1 of the theme list stores themeId 1 in sp_theme and switches the navigation bar and
        // the normalTv skin colour to their outdoor variants.
        chooseInPopup(R.id.theme, 1);
        assertEquals(1, home.getSharedPreferences("sp_theme", Context.MODE_PRIVATE).getInt("themeId", 0));
        assertEquals(color(R.color.appLayoutBg_outdoor), home.getWindow().getNavigationBarColor());
        assertEquals(color(R.color.normalTv_outdoor), SkinCompatResources.getColor(home, R.color.normalTv));

        chooseInPopup(R.id.theme, 0);
        // Each getInt default is the opposite of the expected value, so a missing key fails the
        // check instead of passing by chance.
        assertEquals(0, home.getSharedPreferences("sp_theme", Context.MODE_PRIVATE).getInt("themeId", 1));
        assertEquals(color(R.color.appLayoutBg), home.getWindow().getNavigationBarColor());
        assertEquals(color(R.color.normalTv), SkinCompatResources.getColor(home, R.color.normalTv));
    }

    @Test
    public void chineseIsStoredAndAppliedAndTheAppRestartsInIt() {
        // Row 1 of the language list stores languageId 1 in sp_language and puts the Chinese
        // locale into the resource configuration at once.
        chooseInPopup(R.id.language, 1);
        assertEquals(1, home.getSharedPreferences("sp_language", Context.MODE_PRIVATE).getInt("languageId", 0));
        assertEquals(Locale.CHINESE, home.getResources().getConfiguration().locale);

        // The restart is delayed. Idling the looper 300 ms runs it, which exits with status 0 and
        // starts a new HomeActivity whose intent is then built to check the Chinese tab title.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> AppTestSupport.idle(300)));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        ActivityController<HomeActivity> restarted =
                Robolectric.buildActivity(HomeActivity.class, restart).setup();
        try {
            TabLayout tabs = restarted.get().findViewById(R.id.tab_layout);
            assertEquals("常规", tabs.getTabAt(0).getText().toString());
        } finally {
            // The restarted activity has its own controller, and tearDown only stops the first
            // one, so it is stopped here.
            AppTestSupport.stop(restarted);
        }
    }

    @Test
    public void licenceEntryRefusesAnEmptyFieldAndShowsTheDevicesRefusal() {
        // The licence dialog shows the device serial, here SigGenDevice.DEFAULT_SERIAL.
        clickInPopup(R.id.license);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(SigGenDevice.DEFAULT_SERIAL,
                ((TextView) dialog.findViewById(R.id.serial_tv)).getText().toString());
        // An empty code field is refused with "Input error" before any licence check is reported.
        AppTestSupport.click(dialog.findViewById(R.id.checkout_tv));
        assertEquals("Input error", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.license_edit)).setText("123456789");
        // The type spinner starts at position 0, which is sent as slot 1 and named GSM in the
        // refusal toast.
        AppTestSupport.click(dialog.findViewById(R.id.checkout_tv));
        assertTrue(SigGenDevice.getLog().contains("FRAME LICENSE slot 1 code 123456789 -> refused"));
        assertEquals("Wrong GSM license", ShadowToast.getTextOfLatestToast());

        ((Spinner) dialog.findViewById(R.id.type_spinner)).setSelection(11);
        // Spinner position 11 is sent as slot 12, the Sweep Mode licence.
        AppTestSupport.click(dialog.findViewById(R.id.checkout_tv));
        assertTrue(SigGenDevice.getLog().contains("FRAME LICENSE slot 12 code 123456789 -> refused"));
        assertEquals("Wrong Sweep Mode license", ShadowToast.getTextOfLatestToast());
        // A code too long for a long cannot be a licence: refused the same way.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.license_edit)).setText("12345678901234567890");
        AppTestSupport.click(dialog.findViewById(R.id.checkout_tv));
        // The toasts were reset just before, so this text shows that the 20-digit code produced a
        // new refusal rather than leaving the old toast.
        assertEquals("Wrong Sweep Mode license", ShadowToast.getTextOfLatestToast());
        // Refusals keep the dialog open and unlock nothing, so the Common tab is still the only
        // tab.
        assertTrue(dialog.isShowing());
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void aboutShowsTheVersionName() {
        // The About item starts AboutActivity. That screen is built from the captured intent so
        // its version text can be read.
        clickInPopup(R.id.about);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class, about).setup();
        try {
            assertEquals("1.0", ((TextView) screen.get().findViewById(R.id.version_text)).getText().toString());
        } finally {
            AppTestSupport.stop(screen);
        }
    }

    @Test
    public void statusBarShowsTheClockAndTheBatteryOfTheDevice() {
        ViewGroup title = home.findViewById(R.id.title_layout);
        // The title bar starts with a StatusView, which holds the clock text checked below.
        assertTrue(title.getChildAt(0) instanceof StatusView);
        BatteryView battery = home.findViewById(R.id.battery_view);
        // At 25 % and not charging, the battery view draws "25%" as its only text and fills the
        // round rect at index 3 in battery_red once the next poll has run.
        SigGenDevice.setBattery(25, false);

        waitFor(() -> draw(battery).getTextHistoryCount() == 1
                && "25%".equals(draw(battery).getDrawnTextEvent(0).text));
        assertEquals(color(R.color.battery_red), draw(battery).getDrawnRoundRect(3).paint.getColor());
        String clock = ((TextView) home.findViewById(R.id.time_text)).getText().toString();
        // The clock text must match yyyy/MM/dd HH:mm:ss in digits; the text itself serves as the
        // failure message.
        assertTrue(clock, clock.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // At 60 % while charging, the view draws no text at all.
        SigGenDevice.setBattery(60, true);
        waitFor(() -> draw(battery).getTextHistoryCount() == 0);
    }

    @Test
    public void lowBatteryOfTheDeviceGivesAWarning() {
        // A 9 % reading from the device reaches the low-battery warning through the periodic poll,
        // so the test waits rather than checking at once.
        SigGenDevice.setBattery(9, false);
        waitFor(() -> "Battery low (9%), please charge the device".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lowBatteryWarningsFollowTheirCounters() {
        // Two readings below 8 % show nothing. The third gives the critical warning, whose text
        // carries the number 17.
        for (int i = 0; i < 2; i++) {
            home.lowBatteryEvent(new LowBatteryEvent(5));
        }
        assertEquals(0, ShadowToast.shownToastCount());
        home.lowBatteryEvent(new LowBatteryEvent(5));
        assertEquals("Battery critically low, the device will shut down soon (17)",
                ShadowToast.getTextOfLatestToast());

        // A 9 % reading gives the low warning with its percentage.
        home.lowBatteryEvent(new LowBatteryEvent(9));
        assertEquals("Battery low (9%), please charge the device", ShadowToast.getTextOfLatestToast());
        // The first 15 % reading shows no toast, leaving the count at 2, and the second gives the
        // general low-battery warning.
        home.lowBatteryEvent(new LowBatteryEvent(15));
        assertEquals(2, ShadowToast.shownToastCount());
        home.lowBatteryEvent(new LowBatteryEvent(15));
        assertEquals("Low battery, please charge the device", ShadowToast.getTextOfLatestToast());

        // 15 % reset the count of low readings: one more below 8 % warns of nothing yet.
        home.lowBatteryEvent(new LowBatteryEvent(5));
        // The count stays at 3, so the 5 % reading after the reset showed nothing.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /**
     * Opens the settings popup, clicks the given item, then clicks the row at position in the list
     * of the dialog that opens.
     */
    private void chooseInPopup(int item, int position) {
        clickInPopup(item);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        AppTestSupport.click(list.getChildAt(position));
    }

    private void clickInPopup(int item) {
        AppTestSupport.click(home.findViewById(R.id.setting_img));
        PopupWindow popup = latestPopup();
        // Fails here if the settings button did not open the popup, rather than clicking into a
        // hidden one.
        assertTrue(popup.isShowing());
        AppTestSupport.click(popup.getContentView().findViewById(item));
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void clickGridItem(String name) {
        // Only rows already attached to the RecyclerView are searched; the AssertionError below
        // reports a name that no attached row shows.
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.item_tv)).getText().toString())) {
                // The click goes to item_linear inside the row, not to the row itself.
                AppTestSupport.click(item.findViewById(R.id.item_linear));
                return;
            }
        }
        throw new AssertionError("no grid item " + name);
    }

    private int color(int id) {
        return ContextCompat.getColor(home, id);
    }

    /** What the view draws, as the canvas recorded it. */
    private static ShadowCanvas draw(View view) {
        // The bitmap takes the view's current size. A view that has not been laid out has a zero
        // width or height, and Bitmap.createBitmap throws on that.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** Runs the main looper until the condition holds (the battery poll runs every 5 s). */
    private static void waitFor(BooleanSupplier condition) {
        // A 15 s deadline gives about three 5 s battery polls. Each round idles the looper 100 ms
        // and then sleeps 50 ms of real time, so work from other threads can post back.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            AppTestSupport.idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the action with System.exit refused and returns the status it asked for (null if none).
     * A JVM that no longer lets a test refuse System.exit skips the test instead.
     */
    @SuppressWarnings("removal")
    private static Integer exitStatusOf(Runnable action) {
        ExitTrap trap = new ExitTrap();
        try {
            // On JVMs that forbid installing a SecurityManager at run time, setSecurityManager
            // throws UnsupportedOperationException. assumeNoException then skips the test instead
            // of failing it.
            System.setSecurityManager(trap);
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException("this JVM cannot refuse System.exit", e);
        }
        try {
            action.run();
        } catch (RuntimeException e) {
            // Once checkExit has recorded a status, its SecurityException, or whatever the app
            // turns it into, is swallowed. Any other runtime failure is rethrown.
            if (trap.status == null) {
                throw e;
            }
        } finally {
            // The trap is removed even when the action fails, so later code and tests can exit
            // normally.
            System.setSecurityManager(null);
        }
        // Null means the action never called System.exit.
        return trap.status;
    }

    @SuppressWarnings("removal")
    private static final class ExitTrap extends SecurityManager {
        /**
         * Volatile so that a status set by an exit on another thread is seen by the test thread.
         */
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("System.exit(" + status + ") refused by the test");
        }
    }
}
