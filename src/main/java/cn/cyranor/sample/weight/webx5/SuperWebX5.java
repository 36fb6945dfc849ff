/*
 * Wraps one X5 WebView so callers can expose Java objects to page scripts and call page functions
 * by name. Both accessor methods return this same instance, so every call reaches the same
 * WebView.
 */
package cn.cyranor.sample.weight.webx5;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * H5 页面：持有 X5 WebView，向页面注入 Java 对象、调用页面的 JS 函数
 */
public class SuperWebX5 {
    private final WebView mWebView;

    public SuperWebX5(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public SuperWebX5 getJsInterfaceHolder() {
        return this;
    }

    public void addJavaObject(String name, Object obj) {
        mWebView.addJavascriptInterface(obj, name);
    }

    public SuperWebX5 getJsEntraceAccess() {
        return this;
    }

    /**
     * 调用页面的 JS 函数，参数作为 JS 字符串传入
     */
    public void quickCallJs(String function, String... args) {
        // Builds a call expression such as f("a","b") for function f and args a, b.
        // JSONObject.quote keeps quotes and backslashes inside one JS string literal, and with no
        // args the result is f().
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        // The result callback is null, so any value the page function returns is discarded.
        mWebView.evaluateJavascript(js.append(')').toString(), null);
    }
}
