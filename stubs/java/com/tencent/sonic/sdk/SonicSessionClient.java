// Stand-in for VasSonic's SonicSessionClient: the web view's side of a session.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /**
     * 让 WebView 加载 url
     */
    public abstract void loadUrl(String url, Bundle extraData);

    /**
     * WebView 已就绪：会话开始加载页面
     */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    /**
     * WebView 请求资源时调用：会话已取得的页面副本（WebResourceResponse），没有则 null
     */
    public Object requestResource(String url) {
        return session == null ? null : session.onClientRequestResource(url);
    }
}
