package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.uplink;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Finds the rows of an NR settings list by their label, the way the user reads them. */
final class UplinkRows {

    private UplinkRows() {
    }

    /** The first shown row with this label (rows off screen are scrolled to). */
    static View row(RecyclerView list, String key) {
        AppTestSupport.idle(50);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                list.scrollToPosition(i);
                AppTestSupport.idle(50);
                holder = list.findViewHolderForAdapterPosition(i);
            }
            if (holder == null || holder.itemView.getVisibility() != View.VISIBLE) {
                continue;
            }
            TextView label = holder.itemView.findViewById(R.id.key_tv);
            if (label != null && key.equals(label.getText().toString())) {
                return holder.itemView;
            }
        }
        fail("no row " + key);
        return null;
    }

    static String value(RecyclerView list, String key) {
        return ((TextView) row(list, key).findViewById(R.id.value_tv)).getText().toString();
    }

    /** Taps the row; a value row must be enabled, as a disabled one takes no touch. */
    static void click(RecyclerView list, String key) {
        View row = row(list, key);
        View linear = row.findViewById(R.id.linear);
        if (linear != null && linear.hasOnClickListeners()) {
            assertTrue(key + " is disabled", linear.isEnabled());
            AppTestSupport.click(linear);
        } else {
            AppTestSupport.click(row);
        }
    }

    /** Taps the entry with this text in the shown single-choice dialog. */
    static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.recycler);
        AppTestSupport.idle(50);
        for (int i = 0; i < choices.getAdapter().getItemCount(); i++) {
            choices.scrollToPosition(i);
            AppTestSupport.idle(50);
            RecyclerView.ViewHolder holder = choices.findViewHolderForAdapterPosition(i);
            if (holder != null && text.equals(((TextView) holder.itemView.findViewById(R.id.text_view)).getText().toString())) {
                AppTestSupport.click(holder.itemView);
                return;
            }
        }
        fail("no choice " + text);
    }

    /** Clicks a row, types the value into its number dialog and presses OK. */
    static void enter(RecyclerView list, String key, String value) {
        click(list, key);
        AppTestSupport.enterValue(value);
    }

    /** Clicks a row and picks an entry of its single-choice dialog, which then closes. */
    static void choose(RecyclerView list, String key, String text) {
        click(list, key);
        pick(text);
        assertFalse(key + " dialog still open", ShadowDialog.getLatestDialog().isShowing());
    }
}
