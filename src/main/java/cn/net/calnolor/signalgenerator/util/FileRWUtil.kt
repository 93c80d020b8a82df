/*
 * Writes single lines to a file, reads a file line by line through a callback that can stop early,
 * and deletes files, all by absolute path. Failures are printed and swallowed rather than
 * reported, so callers only see that a result is missing.
 */
package cn.net.calnolor.signalgenerator.util

import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

object FileRWUtil {

    /**
     * 保存数据
     * @param line 要保存的单行数据
     * @param filePath 绝对文件路径
     * @param isAppend 是否追加保存，如果false直接覆盖源文件
     */
    fun saveDataOnceLine(line: String, filePath: String, isAppend: Boolean) {
        // Nothing is written unless external storage is mounted, whatever directory filePath
        // names.
        val sdState = Environment.getExternalStorageState()
        if (sdState == Environment.MEDIA_MOUNTED) {
            try {
                // With isAppend false the file is truncated first; use closes the stream even when
                // a write throws.
                FileOutputStream(filePath, isAppend).use {
                    it.write(line.toByteArray())
                    it.write("\n".toByteArray())
                    it.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 按行读取数据
     * @param filePath 文件绝对路径
     * @param callback 返回每行的数据,返回false停止读取
     * @param completeCallback 读取完毕回调
     */
    fun readDataByLine(
        filePath: String,
        callback: (String) -> Boolean,
        completeCallback: ((Boolean) -> Unit)? = null
    ) {
        val file = File(filePath)
        // A missing path or a directory returns without calling either callback.
        if (file.exists() && file.isFile) {
            try {
                val input = FileInputStream(file)
                BufferedReader(InputStreamReader(input)).use { reader ->
                    while (true) {
                        val line = reader.readLine() ?: break
                        // A false return stops reading early, yet completeCallback still receives
                        // true.
                        if (!callback.invoke(line)) {
                            break
                        }
                    }
                    reader.close()
                    input.close()
                    completeCallback?.invoke(true)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as passing null for completeCallback.
     */
    fun readDataByLine(filePath: String, callback: (String) -> Boolean) {
        readDataByLine(filePath, callback, null)
    }

    /**
     * 删除文件
     * @param filePath 文件绝对路径
     */
    fun deleteFile(filePath: String) {
        val file = File(filePath)
        // The Boolean result of delete is ignored, so a failed delete goes unnoticed.
        if (file.exists()) file.delete()
    }
}
