package cn.net.calnolor.signalgenerator;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.app.App;
import stubs.usb.SigGenAttach;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app the way the launcher does, with the device stand-in attached, for the tests. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Device attached, HomeActivity created, started and resumed, start-up work run. */
    public static ActivityController<HomeActivity> startHome() {
        SigGenAttach.reset();
        SigGenAttach.attach();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(2500);
        return home;
    }

    /** Ends the screen so its pollers and subscriptions stop before the next test. */
    public static void stop(ActivityController<?> controller) {
        // Runs what a last click posted (ButterKnife re-enables clicks from the main looper).
        idle(100);
        controller.pause().stop().destroy();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the hardware control thread has run what was queued, then runs the main looper. */
    public static void drainHardware() {
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            App.getInstance().getThreadPool().execute(done::countDown);
            try {
                assertTrue(done.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(1000);
        }
    }

    /** What the app runs once the device grants licence slot position + 1 (behind the gate). */
    public static void grantLicence(HomeActivity home, int position) {
        try {
            Method openFunction = HomeActivity.class.getDeclaredMethod("openFunction", int.class);
            openFunction.setAccessible(true);
            openFunction.invoke(home, position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle(100);
    }

    /** Types a value into the shown CustomSpinnerDialog and presses OK. */
    public static Dialog enterValue(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(value);
        dialog.findViewById(R.id.ok_btn).performClick();
        idle(100);
        return dialog;
    }

    public static void click(View view) {
        view.performClick();
        idle(100);
    }
}
