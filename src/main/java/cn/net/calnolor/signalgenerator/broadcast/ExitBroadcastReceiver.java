/*
 * Ends the whole process with status 1 when a broadcast's "from" extra names a package other than
 * this app's; a missing extra or this app's own package is ignored.
 */
package cn.net.calnolor.signalgenerator.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        if (from != null) {
            if (!from.equals(context.getPackageName())) {
                System.exit(1);
            }
        }
    }
}
