/*
 * Shows a short toast from any thread by posting it to the main looper, using the application from
 * Utils.getApp as the context.
 */
package com.hyphenate.easeim.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class ToastUtils {
    /**
     * 任意线程可调：在主线程显示
     */
    public static void showToast(String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
