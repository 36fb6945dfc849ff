/*
 * JavaScript calls arrive on a WebView background thread. callAndroid posts each message to the
 * main looper, so the listener runs on the UI thread in arrival order.
 */
package cn.cyranor.sample.weight.webx5;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 页面中名为 "android" 的对象：把页面的命令转到主线程交给监听者
 */
public class AndroidInterface {
    private final Handler deliver = new Handler(Looper.getMainLooper());
    private final OnJavaScriptInterface mListener;

    public AndroidInterface(SuperWebX5 superWebX5, Activity activity, OnJavaScriptInterface listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void callAndroid(final String msg) {
        deliver.post(() -> mListener.callAndroid(msg));
    }
}
