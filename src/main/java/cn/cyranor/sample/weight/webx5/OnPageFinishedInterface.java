/*
 * Callback fired with the web view and the loaded URL when a page finishes loading.
 */
package cn.cyranor.sample.weight.webx5;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载完成
 */
public interface OnPageFinishedInterface {
    void onPageFinished(WebView view, String url);
}
