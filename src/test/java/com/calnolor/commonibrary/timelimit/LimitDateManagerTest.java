package com.calnolor.commonibrary.timelimit;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.commonibrary.R;
import com.calnolor.commonibrary.timelimit.comon.SecretFile;
import com.calnolor.commonibrary.timelimit.ui.InputPasswordDialog;
import com.calnolor.commonibrary.timelimit.ui.OutOfDateActivity;
import com.calnolor.commonibrary.timelimit.ui.UpdateEndTimeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watchdog is a singleton whose timer starts once per JVM (first check after 5 s, then every
 * 3 min), so its whole job is one test. The password itself is never produced: the test goes on
 * from what InputPasswordDialog opens once the code is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitDateManagerTest {

    private static final int[] DIGITS = {R.id.editText1, R.id.editText2, R.id.editText3,
            R.id.editText4, R.id.editText5, R.id.editText6};

    private ActivityController<OutOfDateActivity> outOfDate;

    @After
    public void tearDown() {
        if (outOfDate != null) {
            outOfDate.pause().stop().destroy();
        }
    }

    @Test
    public void watchdogShowsOutOfDateUntilValidityIsExtendedBehindThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        LimitDateManager manager = LimitDateManager.getInstance();
        manager.initAppKey(app, "limitTestKey");
        manager.startChecking();

        // No run time saved yet: the first check reports the app out of date.
        Intent started = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(OutOfDateActivity.class.getName(), started.getComponent().getClassName());
        outOfDate = Robolectric.buildActivity(OutOfDateActivity.class, started).setup();

        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password instanceof InputPasswordDialog);
        assertEquals("Expired", text(password, R.id.tv_end_time));
        click(password, R.id.btn_ensure);
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        // Each box takes one digit, and a typed digit moves on to the next box.
        for (int i = 0; i < DIGITS.length; i++) {
            password.getCurrentFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1 + i));
            assertEquals(String.valueOf(i + 1), text(password, DIGITS[i]));
        }
        ((EditText) password.findViewById(R.id.editText1)).setText("12");
        assertEquals("1", text(password, R.id.editText1));
        for (int id : DIGITS) {
            ((EditText) password.findViewById(id)).setText("0");
        }
        click(password, R.id.btn_ensure);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isShowing());

        // Behind the check: the dialog InputPasswordDialog opens on a right code.
        UpdateEndTimeDialog update = new UpdateEndTimeDialog(password.getContext());
        update.show();
        password.dismiss();
        click(update, R.id.btn_update_time);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(update, R.id.tv_end_time).startsWith("Valid until") ? true : null);
        idle(1500);
        assertFalse(update.isShowing());
        assertTrue(outOfDate.get().isFinishing());

        // What the watchdog's next check reads: a run time not ahead of the clock, a validity ahead.
        SecretFile file = manager.getFileUtils();
        long now = System.currentTimeMillis();
        assertTrue(file.getSaveRunTime() > 0 && file.getSaveRunTime() <= now);
        assertTrue(file.getValidTime() > now);
    }

    /** Runs the main looper until the background work gives a value (the timer, the update thread). */
    private static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 20_000L;
        while (true) {
            idle(0);
            T result = value.get();
            if (result != null) {
                return result;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        assertNotNull(dialog.findViewById(id));
        dialog.findViewById(id).performClick();
        idle(100);
    }
}
