/*
 * Call onCreateSession first, then bindAgentWeb once the AgentWeb exists; bindAgentWeb needs the
 * session client created by onCreateSession. The middleware reads the client field on each
 * request, so it falls back to normal loading until a client exists. destrory ends the session.
 */
package cn.cyranor.sample.weight.agent.sonic;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.MiddlewareWebClientBase;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * 页面的 Sonic 会话：会话一建就开始获取页面，绑定 AgentWeb 后由会话加载，请求页面时交出已取得的副本
 */
public class SonicImpl {
    private final String url;
    private SonicSession sonicSession;
    /**
     * Also read by the middleware on WebView request threads.
     */
    private SessionClient sonicSessionClient;

    public SonicImpl(String url, Context context) {
        this.url = url;
    }

    public void onCreateSession() {
        sonicSession = SonicEngine.getInstance().createSession(url);
        sonicSessionClient = new SessionClient();
        // Binding links the session to this client, so the session's page loads and resource
        // lookups go through it.
        sonicSession.bindClient(sonicSessionClient);
    }

    public SonicSessionClient getSonicSessionClient() {
        return sonicSessionClient;
    }

    public void bindAgentWeb(AgentWeb agentWeb) {
        // The web view must be set before clientReady, because the session may call loadUrl on
        // this client straight away.
        sonicSessionClient.webView = agentWeb.getWebCreator().getWebView();
        sonicSessionClient.clientReady();
    }

    /**
     * 在 WebView 的请求里先问会话要页面副本
     */
    public MiddlewareWebClientBase createSonicClientMiddleWare() {
        return new MiddlewareWebClientBase() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The field is read once into a local, so it cannot change between the null check
                // and the call.
                SonicSessionClient client = sonicSessionClient;
                Object response = client == null ? null : client.requestResource(url);
                // Anything other than a WebResourceResponse, including null when the session has
                // nothing, falls back to the default handling.
                return response instanceof WebResourceResponse ? (WebResourceResponse) response : super.shouldInterceptRequest(view, url);
            }
        };
    }

    public void destrory() {
        if (sonicSession != null) {
            // Nulling the session makes a second call do nothing.
            sonicSession.destroy();
            sonicSession = null;
        }
    }

    private static class SessionClient extends SonicSessionClient {
        /**
         * Must be set by bindAgentWeb before the session asks this client to load a page.
         */
        private WebView webView;

        @Override
        public void loadUrl(String url, Bundle extraData) {
            webView.loadUrl(url);
        }
    }
}
