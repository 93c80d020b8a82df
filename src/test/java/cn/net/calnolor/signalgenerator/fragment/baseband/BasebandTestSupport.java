package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the baseband editor tests do as the user: open an editor, tap its rows, save, go back. */
public final class BasebandTestSupport {

    private BasebandTestSupport() {
    }

    /** HomeActivity started as in a new process: fresh in-memory settings (Constants outlives tests). */
    public static ActivityController<HomeActivity> startHome() {
        try {
            Field instance = Constants.class.getDeclaredField("constants");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return AppTestSupport.startHome();
    }

    /** Taps the grid item with this title on the Common tab and drives the screen it starts. */
    public static <T extends Activity> ActivityController<T> openFromGrid(HomeActivity home, int titleRes,
                                                                          Class<T> screen) {
        String title = home.getString(titleRes);
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.item_tv)).getText().toString())) {
                AppTestSupport.click(item.findViewById(R.id.item_linear));
                return startNext(home, screen);
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** Drives the activity that the home screen asked to start last. */
    public static <T extends Activity> ActivityController<T> startNext(HomeActivity home, Class<T> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        AppTestSupport.idle(100);
        return controller;
    }

    /** Presses the menu OK; if the screen closes, its result goes back to the home screen. */
    public static boolean save(ActivityController<? extends Activity> editor, HomeActivity home) {
        Activity screen = editor.get();
        shadowOf(screen).clickMenuItem(R.id.menu_ok);
        AppTestSupport.idle(100);
        if (!screen.isFinishing()) {
            return false;
        }
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(home).receiveResult(editor.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppTestSupport.stop(editor);
        AppTestSupport.drainHardware();
        return true;
    }

    /**
     * One more I/Q load reached the device, IQ is on there and on the Common tab, the level sent
     * allows for the I/Q data's power, PEP is shown.
     */
    public static void assertIqLoaded(HomeActivity home, int framesBefore) {
        assertEquals(framesBefore + 1, SigGenDevice.getIqFrames());
        assertTrue(SigGenDevice.isIqOn());
        assertEquals(home.getString(R.string.iq_mod) + "\n" + home.getString(R.string.state_on),
                ((TextView) home.findViewById(R.id.iq_mod_btn)).getText().toString());
        assertNotEquals(Constants.getInstance().getAmpValue(), SigGenDevice.getLevelDbm(), 0.01);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_pep).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.tv_pep)).getText().toString().endsWith("dBm"));
    }

    /** What the device logged for the last I/Q data frame it received. */
    public static String lastIqFrame() {
        String last = null;
        for (String line : SigGenDevice.getLog()) {
            if (line.startsWith("FRAME IQ_DATA")) {
                last = line;
            }
        }
        return last;
    }

    /** The settings row with this key, scrolled into view in the screen's list. */
    public static View row(Activity screen, int keyRes) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        return row(list != null ? list : screen.findViewById(R.id.recycler_view), screen.getString(keyRes));
    }

    static View row(RecyclerView list, String key) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTestSupport.idle(10);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView keyView = holder == null ? null : holder.itemView.findViewById(R.id.key_tv);
            if (keyView != null && holder.itemView.getVisibility() == View.VISIBLE
                    && key.equals(keyView.getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + key);
    }

    public static String rowValue(Activity screen, int keyRes) {
        return ((TextView) row(screen, keyRes).findViewById(R.id.value_tv)).getText().toString();
    }

    /** Taps a row as the user can: only an enabled one. */
    public static void clickRow(Activity screen, int keyRes) {
        View row = row(screen, keyRes);
        View target = row.findViewById(R.id.linear).hasOnClickListeners() ? row.findViewById(R.id.linear) : row;
        assertTrue("row is disabled", target.isEnabled());
        AppTestSupport.click(target);
    }

    /** Taps the entry with this text in the list of the dialog on top. */
    public static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTestSupport.idle(10);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView label = holder == null ? null : holder.itemView.findViewById(R.id.text_view);
            if (label != null && text.equals(label.getText().toString())) {
                AppTestSupport.click(label.hasOnClickListeners() ? label : holder.itemView);
                return;
            }
        }
        fail("no entry " + text);
    }
}
