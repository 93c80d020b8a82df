/*
 * Stores and reads back an encrypted record of a numeric type for a device, kept as a file on
 * external storage. The constructor makes sure the directory exists. saveFreqPsFileWithType builds
 * a colon-separated record wrapped in "#@" and "@#" markers, encrypts it with Encrypt and
 * overwrites the device's file. getFreqPasswordType reads that file line by line and decrypts each
 * line. It returns the stored type only when the markers, field count and device number all match.
 */
package cn.net.calnolor.signalgenerator.license

import android.os.Environment
import cn.net.calnolor.signalgenerator.util.FileRWUtil
import com.calnolor.commonibrary.utils.Encrypt
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class LicenseManager(private val validDeviceNo: String) {

    companion object {
        private const val FILE_PATH_FREQ_PASSWORD = "/sdcard/Signal Generator/"
    }

    init {
        mkdir()
    }

    private fun mkdir() {
        val directory = File(FILE_PATH_FREQ_PASSWORD)
        if (!directory.exists()) {
            directory.mkdirs()
        }
    }

    /**
     * Reads the password file of the given device and returns the stored type, or null
     */
    fun getFreqPasswordType(deviceNo: String): Int? {
        // Both device numbers must be non-empty, or no file lookup happens and the result is null.
        if (deviceNo.isEmpty()) {
            return null
        }
        if (validDeviceNo.isEmpty()) {
            return null
        }
        var type: Int? = null
        // The file is chosen by the deviceNo argument, but a line is accepted only if it carries
        // validDeviceNo.
        FileRWUtil.readDataByLine(FILE_PATH_FREQ_PASSWORD + deviceNo + "_GPM-S001") {
            val decrypt = Encrypt.decrypt(it)
            if (decrypt.isEmpty()) {
                return@readDataByLine false
            }
            val arrays = decrypt.split(":")
            if (arrays.size == 5) {
                val flagStartStr = arrays[0]
                val flagEndStr = arrays[4]
                if (flagStartStr == "#@" && flagEndStr == "@#") {
                    val fileDeviceNo = arrays[1]
                    if (validDeviceNo == fileDeviceNo) {
                        val typeStr = arrays[2]
                        try {
                            val typeInt = typeStr.toInt()
                            // Files store the type plus 45, so a stored 47 gives 2; values that
                            // would fall below zero leave type null.
                            if (typeInt - 45 >= 0) {
                                type = typeInt - 45
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            false
        }
        return type
    }

    /**
     * Write password to file after entering correct password
     */
    fun saveFreqPsFileWithType(type: Int): Boolean {
        if (validDeviceNo.isEmpty()) {
            return false
        }
        mkdir()
        // Five fields, in the order the reader checks: start marker, device number, type plus 45,
        // current time in milliseconds, end marker.
        val contentStr = "#@:$validDeviceNo:${type + 45}:${System.currentTimeMillis()}:@#"
        val cipherText = Encrypt.encrypt(contentStr)
        // When external storage is not mounted, the method returns false before any file is
        // opened.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return false
        }
        var fos: FileOutputStream? = null
        try {
            // The false flag means overwrite, not append, so each save replaces any earlier
            // record.
            fos = FileOutputStream(FILE_PATH_FREQ_PASSWORD + validDeviceNo + "_GPM-S001", false)
            fos.write(cipherText.toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            fos?.flush()
            fos?.close()
        }
        return true
    }
}
