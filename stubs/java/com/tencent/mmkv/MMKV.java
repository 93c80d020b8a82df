/*
 * Stand-in for Tencent MMKV: the served AAR holds only Android native libraries (libmmkv.so),
 * which cannot load on the JVM host. Only the members the app calls; the values are kept in the
 * app's SharedPreferences file "mmkv", so they last across starts.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {
    private static MMKV defaultInstance;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Must run before the first defaultMMKV call. Returns the folder that holds the values.
     */
    public static String initialize(Context context) {
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE));
        return new File(context.getFilesDir().getParentFile(), "shared_prefs").getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        if (defaultInstance == null) {
            throw new IllegalStateException("MMKV.initialize(Context) must be called before defaultMMKV()");
        }
        return defaultInstance;
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Written at once, as MMKV does; returns whether the write succeeded.
     */
    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
