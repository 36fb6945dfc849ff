/*
 * Static log helpers that write under one tag, and only when ConfigData.isDebug is true. The
 * caller still builds the message string even when nothing is logged.
 */
package cn.cyranor.library.utils;

import android.util.Log;

import cn.cyranor.library.config.ConfigData;

/**
 * 日志，仅 debug 时输出
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void v(String msg) {
        if (ConfigData.isDebug) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (ConfigData.isDebug) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (ConfigData.isDebug) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (ConfigData.isDebug) Log.e(TAG, msg);
    }
}
