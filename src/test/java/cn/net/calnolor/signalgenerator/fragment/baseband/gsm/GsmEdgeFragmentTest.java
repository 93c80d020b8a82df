/*
 * Walks the GSM editor from the home grid with the CellularScreens helpers: the GSM screen, the
 * downlink or uplink settings page it starts, the dialogs on their rows, and then OK or the back
 * arrow, which hands each result to the screen below. One test follows BSIC and training-sequence
 * edits down to the device and to GsmEdgeControl in Constants. The other checks that link
 * direction switches which settings row is shown, and that backing out leaves the direction, the
 * baseband index and the device untouched. drag feeds the number wheel touch events and draws
 * frames by hand so the wheel settles on a row.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.gsm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.global.GsmEdgeControl;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.gsm.CellularScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GsmEdgeFragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        // startHome clears the Constants singleton first, so each test starts from default
        // settings.
        controller = startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 0);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void downlinkBsicAndTscReachTheDevice() {
        ActivityController<? extends Activity> gsm = openGridItem(home, R.string.f_gsm);
        // The downlink row starts its settings page for a result; startNext builds that page and
        // records its request code, which ok later hands back under.
        tap(gsm.get(), s(R.string.downlink));
        ActivityController<? extends Activity> dl = startNext(gsm.get());
        Activity page = dl.get();

        tap(page, s(R.string.gsm_bsic));
        Dialog bsic = ShadowDialog.getLatestDialog();
        // The BSIC dialog's left wheel is dragged to its end, then its OK button applies the
        // value.
        drag(bsic.findViewById(R.id.left_wheel), -2000);
        AppTestSupport.click(bsic.findViewById(R.id.ok_btn));
        // Left wheel at its last digit: BSIC 70 (octal), 56.
        assertEquals("70", value(page, s(R.string.gsm_bsic)));
        tap(page, s(R.string.gsm_seq_tsc));
        choose(3);
        assertEquals("TSC 3", value(page, s(R.string.gsm_seq_tsc)));

        // Results go back innermost first: the downlink page to the GSM screen, then the GSM
        // screen to home, which starts the load.
        ok(dl, gsm.get());
        ok(gsm, home);

        // Baseband index 6 is what the GSM load leaves in Constants.
        assertLoaded(home, 6);
        GsmEdgeControl.DownLinkControl sent = constants().getGsmEdgeControl().getDownLinkControl();
        assertEquals(56, sent.getBsic());
        assertEquals(3, sent.getTscDlIndex());
        // GSM's level correction is its own, whatever modulation the custom digital page holds.
        assertEquals(14f, constants().getCaliData(), 0);
    }

    @Test
    public void linkDirectionPicksTheSettingsPageAndBackDiscards() {
        ActivityController<? extends Activity> gsm = openGridItem(home, R.string.f_gsm);
        Activity top = gsm.get();
        // Downlink is the default direction, so only its settings row is visible.
        assertTrue(shown(top, s(R.string.downlink)));
        assertFalse(shown(top, s(R.string.uplink)));
        tap(top, s(R.string.link_direction));
        // Entry 1 of the direction dialog is uplink, and the rows swap at once, before any OK.
        choose(1);
        assertEquals(s(R.string.uplink), value(top, s(R.string.link_direction)));
        assertFalse(shown(top, s(R.string.downlink)));
        assertTrue(shown(top, s(R.string.uplink)));

        tap(top, s(R.string.uplink));
        ActivityController<? extends Activity> ul = startNext(top);
        tap(ul.get(), s(R.string.gsm_seq_tsc));
        choose(5);
        // Back cancels the uplink page, so the TSC 5 chosen there is not stored and the reopened
        // page shows TSC 0.
        back(ul, top);
        assertEquals(0, constants().getGsmEdgeControl().getUpLinkControl().getTscUlIndex());

        tap(top, s(R.string.uplink));
        ul = startNext(top);
        assertEquals("TSC 0", value(ul.get(), s(R.string.gsm_seq_tsc)));
        // Two keys: the FACCH settings group title, then the data source row inside that group.
        tap(ul.get(), s(R.string.gsm_facch_settings), s(R.string.gsm_data_source));
        choose(2);
        ok(ul, top);
        // The uplink page's OK writes into Constants while the GSM screen above it is still open.
        assertEquals(2, constants().getGsmEdgeControl().getUpLinkControl().getFacchPnIndex());

        // Backing out of the GSM screen drops its uplink choice: direction returns to 0, the
        // baseband index stays 0 and no I/Q data frame reaches the device.
        back(gsm, home);
        AppTestSupport.drainHardware();
        assertEquals(0, constants().getGsmEdgeControl().getUpDownIndex());
        assertEquals(0, constants().getBasebandIndex());
        assertFalse(SigGenDevice.getLog().stream().anyMatch(l -> l.startsWith("FRAME IQ_DATA")));
    }

    private String s(int res) {
        return home.getString(res);
    }

    /**
     * A slow drag of dy px over the wheel (-2000: up past its last row), then 1.6 s of frames.
     * The wheel settles on a row while it is drawn (computeScroll); Robolectric draws no frames
     * itself, so they are drawn here.
     */
    private static void drag(View wheel, int dy) {
        // All three events share one down time, and the move and the up are stamped 1 s and 2 s
        // after it, at the wheel's centre x.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
        View window = wheel.getRootView();
        // An offscreen bitmap the size of the root view gives the frames a canvas to be drawn
        // into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888));
        // 100 frames at 16 ms each; drawing the root view is what runs the wheel's computeScroll.
        for (int i = 0; i < 100; i++) {
            AppTestSupport.idle(16);
            window.draw(canvas);
        }
    }
}
