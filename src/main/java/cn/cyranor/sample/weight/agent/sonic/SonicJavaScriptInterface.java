/*
 * Methods marked @JavascriptInterface run on a WebView background thread, so callAndroid reposts
 * to the main looper before the listener runs. getPerformance answers straight from the launching
 * intent's extras.
 */
package cn.cyranor.sample.weight.agent.sonic;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Sonic 页面中名为 "android" 的对象：命令转到主线程交给监听者；页面可读打开与加载的时间
 */
public class SonicJavaScriptInterface {
    private final Handler deliver = new Handler(Looper.getMainLooper());
    private final Intent intent;
    private final OnJavaScriptInterface mListener;

    public SonicJavaScriptInterface(SonicSessionClient sessionClient, Intent intent, OnJavaScriptInterface listener) {
        this.intent = intent;
        mListener = listener;
    }

    @JavascriptInterface
    public void callAndroid(final String json) {
        deliver.post(() -> mListener.callAndroid(json));
    }

    @JavascriptInterface
    public String getPerformance() {
        // Missing extras become -1, for example {"clickTime":-1,"loadUrlTime":-1} when neither
        // extra was set.
        return "{\"clickTime\":" + intent.getLongExtra("clickTime", -1)
                + ",\"loadUrlTime\":" + intent.getLongExtra("loadUrlTime", -1) + "}";
    }

    public interface OnJavaScriptInterface {
        void callAndroid(String json);
    }
}
