package cn.net.calnolor.signalgenerator.fragment.baseband.gsm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cellular editors' screens as a user walks them: grid item, baseband screen, settings page,
 * rows of the item lists, single-choice dialogs and the menu OK that hands the result back.
 */
public final class CellularScreens {

    /**
     * The request code each started screen was asked for with. Its result goes back under it
     * (Robolectric's receiveResult tells same-class screens apart by their intents' filters only).
     */
    private static final Map<Activity, Integer> REQUEST_CODES = new IdentityHashMap<>();

    private CellularScreens() {
    }

    /** HomeActivity started on fresh in-memory settings (Constants lives on between tests). */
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

    /** Clicks the grid item with this title; returns the baseband screen it starts. */
    public static ActivityController<? extends Activity> openGridItem(HomeActivity home, int titleRes) {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        AppTestSupport.idle(100);
        String title = home.getString(titleRes);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.item_tv)).getText().toString())) {
                AppTestSupport.click(item.findViewById(R.id.item_linear));
                return startNext(home);
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** Builds and shows the activity the given one asked for last. */
    public static ActivityController<? extends Activity> startNext(Activity from) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        ActivityController<? extends Activity> controller = build(next.intent);
        REQUEST_CODES.put(controller.get(), next.requestCode);
        AppTestSupport.idle(100);
        return controller;
    }

    private static void handBack(ActivityController<? extends Activity> screen, Activity below) {
        Activity activity = screen.get();
        shadowOf(below).callOnActivityResult(REQUEST_CODES.remove(activity),
                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        AppTestSupport.idle(100);
        screen.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The row of the screen's item list whose key or title is the last of keys, searched after
     * the rows matching the earlier keys in order (e.g. a group title, then a row in it).
     */
    public static View row(Activity activity, String... keys) {
        return find(activity, false, keys);
    }

    /** As row; with shownOnly, rows the list hides are passed over (a tap cannot reach them). */
    private static View find(Activity activity, boolean shownOnly, String... keys) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        int k = 0;
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            View item = itemAt(list, pos);
            String key = key(item);
            // A group title may carry a state mark after two spaces ("DPCH  ✓").
            if (key != null && (key.equals(keys[k]) || key.startsWith(keys[k] + "  "))) {
                if (k < keys.length - 1) {
                    k++;
                } else if (!shownOnly || item.getVisibility() == View.VISIBLE) {
                    return item;
                }
            }
        }
        throw new AssertionError((shownOnly ? "no shown row " : "no row ") + String.join(" / ", keys));
    }

    /** The item view at pos, scrolled into the list if it is not laid out. */
    private static View itemAt(RecyclerView list, int pos) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        if (holder == null) {
            list.scrollToPosition(pos);
            AppTestSupport.idle(50);
            holder = list.findViewHolderForAdapterPosition(pos);
        }
        return holder.itemView;
    }

    private static String key(View row) {
        TextView key = row.findViewById(R.id.key_tv);
        if (key == null) {
            key = row.findViewById(R.id.title_tv);
        }
        return key == null ? null : key.getText().toString();
    }

    public static String value(Activity activity, String... keys) {
        return ((TextView) row(activity, keys).findViewById(R.id.value_tv)).getText().toString();
    }

    public static boolean shown(Activity activity, String... keys) {
        return row(activity, keys).getVisibility() == View.VISIBLE;
    }

    /** Taps a shown row the way the user does (on its inner layout where that takes the tap). */
    public static void tap(Activity activity, String... keys) {
        View row = find(activity, true, keys);
        View inner = row.findViewById(R.id.linear);
        View target = inner != null && inner.hasOnClickListeners() ? inner : row;
        assertTrue("row disabled: " + String.join(" / ", keys), target.isEnabled());
        AppTestSupport.click(target);
    }

    /** Taps the entry at position in the shown single-choice dialog. */
    public static void choose(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.recycler);
        AppTestSupport.idle(1000);
        list.scrollToPosition(position);
        AppTestSupport.idle(1000);
        AppTestSupport.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps a row that opens a number dialog and enters the value. */
    public static Dialog enter(Activity activity, String value, String... keys) {
        tap(activity, keys);
        return AppTestSupport.enterValue(value);
    }

    /** Enters a value the number dialog must refuse as out of range; it stays open, then is cancelled. */
    public static void refused(Activity activity, String value, String... keys) {
        ShadowToast.reset();
        Dialog dialog = enter(activity, value, keys);
        assertEquals(activity.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        AppTestSupport.click(dialog.findViewById(R.id.cancel_btn));
    }

    /**
     * After the baseband screen's OK: the load ran on the hardware thread, the device received the
     * I/Q data, and message 100 switched I/Q on (device and button).
     */
    public static void assertLoaded(HomeActivity home, int basebandIndex) {
        AppTestSupport.drainHardware();
        assertEquals(basebandIndex, constants().getBasebandIndex());
        assertTrue(SigGenDevice.getLog().stream().anyMatch(line -> line.startsWith("FRAME IQ_DATA")));
        assertTrue(SigGenDevice.isIqOn());
        assertTrue(((TextView) home.findViewById(R.id.iq_mod_btn)).getText().toString()
                .endsWith(home.getString(R.string.state_on)));
    }

    /** Menu OK on a screen started for a result; hands its result back to the screen below. */
    public static void ok(ActivityController<? extends Activity> screen, Activity below) {
        Activity activity = screen.get();
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        AppTestSupport.idle(100);
        assertTrue("screen stayed open", activity.isFinishing());
        handBack(screen, below);
    }

    /** The toolbar back arrow: the screen closes and its (cancelled) result goes to the one below. */
    public static void back(ActivityController<? extends Activity> screen, Activity below) {
        Activity activity = screen.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                AppTestSupport.click(toolbar.getChildAt(i));
            }
        }
        assertTrue("screen stayed open", activity.isFinishing());
        handBack(screen, below);
    }

    public static Constants constants() {
        return Constants.getInstance();
    }
}
