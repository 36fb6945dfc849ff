// Stand-in for VasSonic's SonicSession: fetches its page on a background thread, has the bound client load it,
// and serves the fetched copy once for the request of that URL.
package com.tencent.sonic.sdk;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SonicSession {
    private final String url;
    private final CountDownLatch fetched = new CountDownLatch(1);
    private volatile byte[] page;
    private SonicSessionClient client;
    private boolean served;

    SonicSession(String url) {
        this.url = url;
        new Thread(this::fetch, "sonic-session").start();
    }

    /**
     * Fetches the whole page anew with no cache, unlike VasSonic, which keeps a local copy and
     * template to serve.
     */
    private void fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                page = out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // 取不到副本时页面由 WebView 自己加载
        } finally {
            fetched.countDown();
        }
    }

    public synchronized boolean bindClient(SonicSessionClient client) {
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public synchronized SonicSessionClient getSessionClient() {
        return client;
    }

    synchronized void onClientReady() {
        client.loadUrl(url, null);
    }

    /**
     * 本会话的 url 第一次被请求时，等获取结束后交出副本
     */
    Object onClientRequestResource(String requestUrl) {
        synchronized (this) {
            if (served || !url.equals(requestUrl)) {
                return null;
            }
            served = true;
        }
        try {
            fetched.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] copy = page;
        return copy == null ? null : new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(copy));
    }

    public synchronized void destroy() {
        served = true;
        if (client != null) {
            client.bindSession(null);
            client = null;
        }
    }
}
