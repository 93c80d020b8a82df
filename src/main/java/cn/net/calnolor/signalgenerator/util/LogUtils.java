/*
 * d and e take a tag and a message and discard both.
 */
package cn.net.calnolor.signalgenerator.util;

public class LogUtils {

    public static void d(String tag, String value) {
    }

    public static void e(String tag, String value) {
    }

}
