/*
 * Hosts Level1WebFragment in a bare FragmentActivity with its url pointing at a local server, then
 * checks the loaded URL, that intercepting the same URL yields the served body, and how the
 * "android" bridge answers getUserInfo depending on the page's host.
 */
package cn.cyranor.sample.ui.common;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.cyranor.library.config.ConfigData;
import cn.cyranor.sample.ui.common.m_web.ui.Level1WebFragment;
import cn.cyranor.sample.weight.agent.sonic.SonicJavaScriptInterface;

import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Level1WebFragment：页面来自 Sonic 会话取得的副本，JS 桥经 SonicJavaScriptInterface */
@RunWith(RobolectricTestRunner.class)
public class SonicPageTest {

    @Test
    public void sessionServesThePageAndTheBridgeAnswers() throws Exception {
        String url = LocalHost.serve("/page", "<html>sonic</html>", new AtomicInteger());
        try {
            Bundle args = new Bundle();
            args.putString("url_key", url);
            Level1WebFragment page = Level1WebFragment.getInstance(args);
            Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                    .beginTransaction().add(android.R.id.content, page).commitNow();
            WebView web = (WebView) ((ViewGroup) page.getView()).getChildAt(0);

            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertEquals("<html>sonic</html>", new Scanner(web.getWebViewClient()
                    .shouldInterceptRequest(web, url).getData(), "UTF-8").useDelimiter("\\A").next());

            SonicJavaScriptInterface bridge = (SonicJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
            bridge.callAndroid("{\"action\":\"vue2app_getUserInfo\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(web).getLastEvaluatedJavascript());
            web.loadUrl(ConfigData.BASE_H5_URL_GUIDE);
            bridge.callAndroid("{\"action\":\"vue2app_getUserInfo\"}");
            shadowOf(Looper.getMainLooper()).idle();
            // After the guide H5 base URL is loaded the same request is answered; the argument is
            // a quoted JSON string, hence the quote before the brace.
            assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("callByAndroidParam(\"{"));
        } finally {
            LocalHost.server.stop(0);
        }
    }
}
