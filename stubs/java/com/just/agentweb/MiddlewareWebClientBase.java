// Stand-in for AgentWeb's MiddlewareWebClientBase: a link of the web view's client chain that passes on to the next client what it does not handle.
package com.just.agentweb;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Only these two are passed on; the library forwards all callbacks.
 */
public class MiddlewareWebClientBase extends WebViewClient {
    private WebViewClient mDelegate = new WebViewClient();

    void setDelegate(WebViewClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return mDelegate.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mDelegate.onPageFinished(view, url);
    }
}
