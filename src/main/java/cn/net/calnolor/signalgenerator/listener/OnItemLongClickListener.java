/*
 * Callback reporting a long-clicked view together with its item position.
 */
package cn.net.calnolor.signalgenerator.listener;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
