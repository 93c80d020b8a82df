/*
 * Callback reporting a clicked view together with its item position.
 */
package cn.net.calnolor.signalgenerator.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,int position);
}
