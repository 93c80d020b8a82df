/*
 * Keeps the licensing state as hidden files in the public Documents directory. There are three
 * files: a last-run timestamp named from the app key, an expiry file, and an empty invalid marker.
 * The last two are named from an encoded form of the app key plus the device's ANDROID_ID. Values
 * go through Encrypt on write and on read. LimitDateManager saves the run time and reads the
 * expiry on each tick, while createOrUpdateTime starts a fresh 21-day period and removes the
 * marker. Read failures come back as 0, which callers treat as expired.
 */
package com.calnolor.commonibrary.timelimit.comon;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.calnolor.commonibrary.utils.Encrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class SecretFile {
    /**
     * Written in front of the expiry time; getValidTime accepts decoded content only if it starts
     * with this prefix.
     */
    private static final String FILE_CONTENT_PRE = "OBDSIA7H:";
    /**
     * Static and reassigned by every constructor, so all instances use the directory set by the
     * most recent one.
     */
    private static String rootDir = "/sdcard/";

    private Context mContext;
    private String appKey;
    private String filePath;
    private String invalidFilePath;
    private String timeFilePath;
    private String encryptID;

    public SecretFile(Context context, String appKey) {
        mContext = context;
        this.appKey = appKey;

        // The directory is created if absent, so the FileOutputStream calls below have a parent to
        // write into.
        rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator;
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private String getRunTimeFilePath() {
        if (timeFilePath == null) {
            // A leading dot hides the file; for example, key "abc" gives "<Documents>/.abc".
            timeFilePath = rootDir + "." + appKey;
        }
        return timeFilePath;
    }

    /**
     * Replaces the whole file with the encoded timestamp. Any failure is only printed, so callers
     * cannot tell that the write did not happen.
     */
    public void saveRuntime(long runtime) {
        try {
            String timeFilePath = getRunTimeFilePath();
            FileOutputStream fos = new FileOutputStream(timeFilePath);
            String encrypt = Encrypt.encrypt(runtime);
            fos.write(encrypt.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators before decoding. A missing file, a read error, or
     * decoded text that is not a number all end in the catch and give 0.
     */
    public long getSaveRunTime() {
        String timeFilePath = getRunTimeFilePath();
        String content = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(timeFilePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
            bufferedReader.close();
            fileInputStream.close();

            String decrypt = Encrypt.decrypt(content);
            long runTime = Long.parseLong(decrypt);
            return runTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    private String getEncryptID() {
        if (encryptID == null) {
            // Appending ANDROID_ID ties the marker and expiry file names to this device as well as
            // the app key.
            String ID = appKey + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ID.isEmpty()) {
                ID = "YURYP";
            }
            // "/" becomes "Y" and "=" is removed, so the encoded text can be used in a file name;
            // the result is cached for later calls.
            encryptID = Encrypt.encrypt(ID).replaceAll("/", "Y").replaceAll("=", "");
        }
        // Ids longer than 15 characters are cut to characters 5 through 14, a 10-character name;
        // shorter ids are used whole.
        if (encryptID.length() > 15) {
            return encryptID.substring(5, 15);
        } else return encryptID;
    }

    private String getFilePath() {
        if (filePath == null) {
            filePath = rootDir + "." + getEncryptID();
        }
        return filePath;
    }

    private String getInvalidFilePath() {
        if (invalidFilePath == null) {
            // Shares the encoded id with the expiry file and differs only in its ".CCP" prefix.
            invalidFilePath = rootDir + ".CCP" + getEncryptID();
        }
        return invalidFilePath;
    }


    /**
     * Records now as the last run, removes the invalid marker, then writes an expiry 21 days
     * ahead. Returns that expiry in milliseconds, or 0 if the expiry file could not be written.
     */
    public long createOrUpdateTime() {
        saveRuntime(System.currentTimeMillis());
        String invalidFilePath = getInvalidFilePath();
        File invalidFile = new File(invalidFilePath);
        if (invalidFile.exists()) {
            invalidFile.delete();
        }

        String path = getFilePath();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 21); //add 3 weeks: 3*7
        long addTime = calendar.getTimeInMillis();

        // The content is the prefix followed by the decimal millisecond value; it is encoded as a
        // whole.
        String content = FILE_CONTENT_PRE + addTime;
        String encryptContent = Encrypt.encrypt(content);

        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(encryptContent.getBytes());
            fos.flush();
            fos.close();
            return addTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * The file is left empty because getValidTime checks only whether it exists.
     */
    public void genInvalidFile() {
        try {
            String invalidFilePath = getInvalidFilePath();
            FileOutputStream fos = new FileOutputStream(invalidFilePath);
            fos.write("".getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the expiry in milliseconds. Returns 0 when the marker exists, the expiry file is
     * missing or is a directory, reading fails, or the decoded text lacks the prefix.
     */
    public long getValidTime() {
        //判断是否存在invalid 文件
        String invalidPath = getInvalidFilePath();
        File invalidFile = new File(invalidPath);
        if (invalidFile.exists() && invalidFile.isFile()) {
            return 0L;
        }

        String filePath = getFilePath();
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return 0L;
        }

        String content;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
            bufferedReader.close();
            fileInputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }

        String decrypt_content = Encrypt.decrypt(content);
        if (decrypt_content.startsWith(FILE_CONTENT_PRE)) {
            // Removing the prefix leaves the digits for parseLong. A non-numeric remainder throws
            // NumberFormatException out of this method instead of returning 0.
            String tempStr = decrypt_content.replace(FILE_CONTENT_PRE, "");
            long time = Long.parseLong(tempStr);
            return time;
        }

        return 0L;
    }
}
