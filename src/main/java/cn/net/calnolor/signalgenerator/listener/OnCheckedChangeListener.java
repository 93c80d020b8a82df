/*
 * Callback for a checked-state change, also carrying the item position.
 */
package cn.net.calnolor.signalgenerator.listener;

import android.widget.CompoundButton;

public interface OnCheckedChangeListener {
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
}
