package com.zenvevan.utils;

import android.util.Log;

/**
 * Error log that the caller can switch off.
 */
public class LogUtil {

    //isShow为true时才输出
    public static void e(String tag, String msg, boolean isShow) {
        if (isShow) {
            Log.e(tag, msg);
        }
    }
}
