/*
 * Makes sure a "Signal Generator/Baseband Data" folder exists under external storage. Only when it
 * is newly created does it ask MediaScannerConnection to index it, using the context from App.
 */
package cn.net.calnolor.signalgenerator.util;

import android.media.MediaScannerConnection;
import android.os.Environment;

import cn.net.calnolor.signalgenerator.app.App;

import java.io.File;

public class FileUtils {
    public static void createDpdDir() {

        File file = new File(Environment.getExternalStorageDirectory() + File.separator
                + "Signal Generator" + File.separator + "Baseband Data");
        if (file.exists() && file.isDirectory()) {

        } else {
            // If mkdirs fails and returns false, no scan is requested.
            boolean mkdirs = file.mkdirs();
            if (mkdirs) {
                scanFile(file);
            }
        }
    }

    public static void scanFile(File file) {
        // A null file is ignored instead of reaching the scanner.
        if (file != null) {
            MediaScannerConnection.scanFile(App.getInstance().getApplicationContext(), new String[]{
                file.getAbsolutePath()
            }, null, null);
        }
    }
}
