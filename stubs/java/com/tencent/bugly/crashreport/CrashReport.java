/*
 * Stand-in for Tencent Bugly's CrashReport: the served AAR loads Android-only native libraries,
 * and its crash-report service cannot be reached from these machines. It records nothing; the
 * call only logs one line.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting is off (stand-in), app id " + appId + ", debug " + isDebug);
    }
}
