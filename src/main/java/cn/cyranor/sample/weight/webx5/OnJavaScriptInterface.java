/*
 * Receiver for strings a page passes to callAndroid, called after the hop to the main thread.
 */
package cn.cyranor.sample.weight.webx5;

/**
 * 页面通过 android.callAndroid 发来的命令（主线程）
 */
public interface OnJavaScriptInterface {
    void callAndroid(String data);
}
