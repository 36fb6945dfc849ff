/*
 * Robolectric tests drive the web page bridge of CommonActivity. Each test navigates by route with
 * an "extUrl" extra, builds the activity from the intent that navigation started, takes the system
 * WebView out of the first fragment, and then registers for EventBus. A command is sent by calling
 * the "android" JavaScript interface's callAndroid with a JSON action prefixed "vue2app_" and then
 * draining the main looper. Replies are read back from the last script the view evaluated, and
 * posted events are recorded as "code:data" strings so tests can compare the list as text.
 */
package cn.cyranor.sample.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.cyranor.library.arouter.ARouterUtils;
import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.config.ConfigData;
import cn.cyranor.library.eventbus.MessageEvent;
import cn.cyranor.library.utils.DataCleanManager;
import cn.cyranor.sample.BuildConfig;
import cn.cyranor.sample.ui.common.m_web.ui.CommonActivity;
import cn.cyranor.sample.weight.webx5.AndroidInterface;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Level1WebFragment_2 的 JS 桥：经 ARouter 打开 CommonActivity，页面经 "android" 对象发命令 */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {
    /**
     * The URL the router passes in; tests check that it was loaded, and reload it after switching
     * to another host.
     */
    private static final String PAGE = ConfigData.BASE_H5_URL_TOURIST + "/pages/index";
    /**
     * Holds events in posting order, so a single event with code 5 and data 999 prints as
     * "[5:999]".
     */
    private final List<String> events = new ArrayList<>();
    private CommonActivity activity;
    private WebView web;

    @Subscribe
    public void onEvent(MessageEvent<?> event) {
        events.add(event.getCode() + ":" + event.getData());
    }

    @Before
    public void open() {
        Bundle extras = new Bundle();
        extras.putString("extUrl", PAGE);
        // Navigation only records a started intent on the shadow application, and next() on the
        // following line consumes it to build the activity.
        ARouterUtils.navigation("/ModuleX_Common_WebView/CommonActivity", extras);
        activity = Robolectric.buildActivity(CommonActivity.class, next()).setup().get();
        // Relies on the first fragment's root view holding the X5 WebView at child 0; getView()
        // yields the Android WebView, so the Robolectric shadow can be queried.
        ViewGroup page = (ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView();
        web = (WebView) ((com.tencent.smtt.sdk.WebView) page.getChildAt(0)).getView();
        // Registers after setup, so events posted while the activity is created are not recorded.
        EventBus.getDefault().register(this);
    }

    /**
     * Each call consumes one started intent and returns null once none is left, which the
     * goImByNormal test relies on.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Both the action and the data are pasted in raw, so data must already be JSON text, and a
     * quote in the action makes the whole command invalid JSON.
     */
    private void js(String action, String data) {
        ((AndroidInterface) shadowOf(web).getJavascriptInterface("android"))
                .callAndroid("{\"action\":\"vue2app_" + action + "\",\"data\":" + data + "}");
        // Runs the main-thread tasks the bridge posted, so their effects are visible before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 页面的 callByAndroidParam 收到的 JSON */
    private JSONObject answer() throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("callByAndroidParam("));
        // Index 19 is the length of "callByAndroidParam(", and the last character is the closing
        // parenthesis. Wrapping the argument in brackets and reading element 0 unescapes it as a
        // JS string literal, and that string is then parsed as the reply JSON.
        return new JSONObject(new JSONArray("[" + js.substring(19, js.length() - 1) + "]").getString(0));
    }

    private void save() {
        js("saveUserInfo", "{\"token\":\"tk\",\"id\":\"7\",\"name\":\"Ann\",\"avatar\":\"a\",\"phone\":\"1\"}");
    }

    @Test
    public void routerOpensTheExtUrlWithTheBridge() {
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void saveUserInfoStoresTheUserAndLogsInToIm() {
        save();
        // The IM account is the build's role prefix plus the saved id 7.
        String account = (BuildConfig.isGuide ? "guide_" : "tourist_") + "7";
        assertEquals("tk", SPUtils.getInstance().getString("SP_TOKEN"));
        assertEquals(account, SPUtils.getInstance().getString("SP_IM_ACCOUNT"));
        assertTrue(AppConfig.INSTANCE.isLogin());
        assertEquals(account, EMClient.getInstance().getCurrentUser());
        assertEquals("[5:999]", events.toString());
    }

    @Test
    public void getUserInfoAnswersWithTheUpdatedUser() throws Exception {
        // Before any user is saved, the reply carries errcode -1.
        js("getUserInfo", "{}");
        assertEquals(-1, answer().getInt("errcode"));
        save();
        web.loadUrl("http://127.0.0.1:9/index");
        js("getUserInfo", "{}");
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("tk"));
        // Goes back to the page URL so the following commands are answered again.
        web.loadUrl(PAGE);
        js("updateUserInfo", "{\"name\":\"Bob\",\"avatar\":\"b\",\"phone\":\"2\"}");
        js("getUserInfo", "{}");
        assertEquals(0, answer().getInt("errcode"));
        assertEquals("Bob", answer().getJSONObject("data").getString("name"));
    }

    @Test
    public void cleanUserInfoWipesTheUserAndLogsOut() {
        save();
        js("cleanUserInfo", "{}");
        assertFalse(SPUtils.getInstance().contains("SP_TOKEN"));
        assertFalse(AppConfig.INSTANCE.isLogin());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void backWithoutHistoryClosesThePage() {
        js("back", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIndexSwitchesTabAndClosesThePage() {
        js("backIndex", "{\"index\":\"3\"}");
        assertEquals("[5:3]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goImByArticleLogsInFirstThenOpensTheChatAndSendsTheLink() {
        save();
        EMClient.getInstance().logout(false, null);
        next();
        js("goImByArticle", "{\"uid\":\"5\",\"uName\":\"G\",\"type\":\"1\",\"user_type\":\"1\",\"link\":\"a?id=2\",\"img\":\"i\",\"title\":\"T\"}");
        // A user_type of "1" selects the "guide_" prefix for uid 5.
        assertEquals("guide_5", next().getStringExtra("conversationId"));
        EMCustomMessageBody link = (EMCustomMessageBody) EMClient.getInstance().chatManager()
                .getConversation("guide_5", null, false).getLastMessage().getBody();
        assertEquals(MessageFormat.format(ConfigData.TOURIST_LINK, "a?id=2"), link.getParams().get("url"));
        assertEquals("攻略", link.getParams().get("type"));
    }

    @Test
    public void goImByNormalOpensTheChatWithOthersOnly() {
        // A user_type of "0" gives "tourist_5", and this works with no saved user.
        js("goImByNormal", "{\"uid\":\"5\",\"uName\":\"G\",\"user_type\":\"0\"}");
        assertEquals("tourist_5", next().getStringExtra("conversationId"));
        save();
        // The uid and user_type match the saved user's own account, so no chat is opened and
        // next() returns null.
        js("goImByNormal", "{\"uid\":\"7\",\"uName\":\"Ann\",\"user_type\":\"" + (BuildConfig.isGuide ? "1" : "0") + "\"}");
        assertNull(next());
    }

    @Test
    public void cacheSizeReachesThePageThroughCode16() throws Exception {
        // A file in the cache dir makes cleaning observable through its deletion.
        File junk = new File(activity.getCacheDir(), "junk");
        assertTrue(junk.createNewFile());
        js("getCacheSize", "{}");
        assertEquals(DataCleanManager.getTotalCacheSize(activity), answer().getString("data"));
        js("cleanCacheSize", "{}");
        assertFalse(junk.exists());
        assertEquals(DataCleanManager.getTotalCacheSize(activity), answer().getString("data"));
    }

    @Test
    public void updateCityRefreshesAllPages() {
        js("updateCity", "{}");
        assertEquals("[5:999]", events.toString());
    }

    @Test
    public void malformedCommandsChangeNothing() {
        // These are a quoted action that yields invalid JSON, an update with no saved user, and a
        // backIndex without an index.
        js("updateUserInfo\"", "{}");
        js("updateUserInfo", "{}");
        js("backIndex", "{}");
        assertTrue(events.isEmpty());
        // This check relies on preferences being empty when each test starts.
        assertTrue(SPUtils.getInstance().getAll().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void staticResourcesComeFromTheWebCacheOnceFetched() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        String url = LocalHost.serve("/app.js", "var a;", hits);
        try {
            // The first request reaches the server, and the second must come from the cache, so
            // the hit count stays at 1.
            web.getWebViewClient().shouldInterceptRequest(web, url);
            WebResourceResponse cached = web.getWebViewClient().shouldInterceptRequest(web, url);
            assertEquals(1, hits.get());
            // The "\A" delimiter makes the whole stream a single token.
            assertEquals("var a;", new Scanner(cached.getData(), "UTF-8").useDelimiter("\\A").next());
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            LocalHost.server.stop(0);
        }
    }
}
