/*
 * Exercises MainActivity and the flows it starts: the five tab pages, MessageEvent codes sent
 * through EventBusUtils, the back key, and user info, version and IM login fetched from a local
 * ApiServer fed a temporary properties file. start builds and idles the activity and only then
 * registers on EventBus, so codes holds only events posted after startup; stopServer clears
 * api.base.url and stops the server after each test. webView is public because LaunchApp uses it
 * too.
 */
package cn.cyranor.sample.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import cn.cyranor.library.base.adapter.BasePagerAdapter;
import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.config.ConfigData;
import cn.cyranor.library.eventbus.EventBusUtils;
import cn.cyranor.library.eventbus.MessageEvent;
import cn.cyranor.sample.BuildConfig;
import cn.cyranor.sample.R;
import cn.cyranor.sample.ui.common.m_web.ui.Level1WebFragment_2;
import cn.cyranor.sample.ui.login.ui.SplashActivity;
import cn.cyranor.sample.ui.main.view.MainActivity;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeim.MyImUtil;
import com.hyphenate.easeim.section.conversation.ConversationListFragment;
import com.sun.net.httpserver.HttpServer;

import apiserver.ApiServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<Integer> codes = new ArrayList<>();
    private HttpServer server;

    @Subscribe
    public void onEvent(MessageEvent<?> event) {
        codes.add(event.getCode());
    }

    @After
    public void stopServer() {
        System.clearProperty("api.base.url");
        if (server != null) server.stop(0);
    }

    /**
     * Each argument becomes one line of the properties file that ApiServer serves from.
     */
    private void serve(String... data) throws Exception {
        Path file = Files.createTempFile("api", ".properties");
        Files.write(file, Arrays.asList(data));
        // Started on port 0; the port it bound is read back for api.base.url.
        server = ApiServer.start(0, file);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep, about five seconds of real time: the sleep lets
        // network threads finish and idle runs what they posted. On timeout it returns quietly and
        // the following assertions fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static android.webkit.WebView webView(View view) {
        // Depth-first search returning the first android WebView, or null for null, a plain view
        // or a tree without one.
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs startup work posted to the main thread before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().register(this);
        return activity;
    }

    private static BasePagerAdapter pages(MainActivity activity) {
        return (BasePagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_home)).getAdapter();
    }

    @Test
    public void startShowsFivePagesAndThePrivacyPageOnce() {
        MainActivity activity = start();
        BasePagerAdapter pages = pages(activity);
        assertEquals(5, pages.getCount());
        for (int i = 0; i < 5; i++) {
            // Only page 2 is the conversation list.
            assertEquals(i == 2, pages.getItem(i) instanceof ConversationListFragment);
        }
        assertEquals("消息", ((CommonTabLayout) activity.findViewById(R.id.ctl_tab)).getTitleView(2).getText());
        assertEquals(BuildConfig.isGuide ? ConfigData.GUIDE_HOME : ConfigData.TOURIST_HOME, shadowOf(webView(pages.getItem(0).getView())).getLastLoadedUrl());
        // On first start MainActivity opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.btn_agree).performClick();
        assertTrue(splash.isFinishing());
        // After agreeing once, a new SplashActivity finishes at once.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
    }

    @Test
    public void tabsSwitchAndRefreshPages() {
        MainActivity activity = start();
        BasePagerAdapter pages = pages(activity);
        ViewPager pager = activity.findViewById(R.id.vp_home);
        CommonTabLayout tabs = activity.findViewById(R.id.ctl_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        // Code 5 with data 3 moves pager and tab to 3 and reloads that page once; data 999 keeps
        // the current page and reloads page 3 and page 0.
        EventBusUtils.sendMessageEvent(5, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, tabs.getCurrentTab());
        android.webkit.WebView page3 = webView(pages.getItem(3).getView());
        assertEquals(BuildConfig.isGuide ? ConfigData.GUIDE_TASK : ConfigData.TOURIST_TASK, shadowOf(page3).getLastLoadedUrl());
        assertEquals(1, shadowOf(page3).getReloadInvocations());
        EventBusUtils.sendMessageEvent(5, 999);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(2, shadowOf(page3).getReloadInvocations());
        assertEquals(1, shadowOf(webView(pages.getItem(0).getView())).getReloadInvocations());
        // Page 1 contains no WebView at all.
        assertNull(webView(pages.getItem(1).getView()));
    }

    @Test
    public void unreadBadgeOnTheChatTab() {
        MainActivity activity = start();
        CommonTabLayout tabs = activity.findViewById(R.id.ctl_tab);
        // Code 6 carries the unread count for the chat tab; 0 hides the badge.
        EventBusUtils.sendMessageEvent(6, 4);
        assertEquals(View.VISIBLE, tabs.getMsgView(2).getVisibility());
        assertEquals("4", tabs.getMsgView(2).getText().toString());
        EventBusUtils.sendMessageEvent(6, 0);
        assertEquals(View.GONE, tabs.getMsgView(2).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        // The first back only shows the toast; a second one in the time window finishes the
        // activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoIsFetchedAndCached() throws Exception {
        // The entry maps token-1002 to id, phone and nickname; the token is stored after start,
        // and code 2 asks for user info.
        serve("user.token-1002=1002,13800000002,李四,0");
        MainActivity activity = start();
        SPUtils.getInstance().put("SP_TOKEN", "token-1002");
        EventBusUtils.sendMessageEvent(2, null);
        // Code 1 is posted once the fetched user has been saved.
        idleUntil(() -> codes.contains(1));
        assertEquals("1002", SPUtils.getInstance().getString("SP_ID"));
        assertEquals("13800000002", SPUtils.getInstance().getString("SP_PHONE"));
        assertEquals("李四", SPUtils.getInstance().getString("SP_NICK_NAME"));
        assertTrue(AppConfig.INSTANCE.isLogin());
        assertEquals(3, SPUtils.getInstance().getInt("SP_USER_INFO_STATE"));

        // A token the server does not know leads to the expired-login toast.
        SPUtils.getInstance().put("SP_TOKEN", "unknown");
        EventBusUtils.sendMessageEvent(2, null);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network nothing is awaited; one idle shows the offline snackbar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EventBusUtils.sendMessageEvent(2, null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbarText = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.net_work_offline), snackbarText.getText().toString());
    }

    private DialogFragment updateDialogAfterStart(String version) throws Exception {
        // The key ends in 1 for the guide flavour and 0 otherwise; the value is the version text
        // under test, then the apk URL and notes.
        serve("version.android." + (BuildConfig.isGuide ? 1 : 0) + "=" + version + ",http://127.0.0.1/app.apk,修复已知问题");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        // Five simulated seconds let delayed startup checks run, then idleUntil waits for the
        // reply; if no dialog appears in that time the method returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdateFragment") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateFragment");
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() throws Exception {
        // With 1.0.0 treated as current by the same-version test, 1.0.1 gives a dialog that can be
        // dismissed, while the 1.1.0,2 entry gives one that cannot.
        assertTrue(updateDialogAfterStart("1.0.1,1").isCancelable());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        assertFalse(updateDialogAfterStart("1.1.0,2").isCancelable());
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        assertNull(updateDialogAfterStart("1.0.0,1"));
    }

    @Test
    public void olderVersionWithMoreDigitsOpensNothing() throws Exception {
        // 0.9.10 is older despite its longer last segment, since 0 against 1 in the first segment
        // already decides.
        assertNull(updateDialogAfterStart("0.9.10,1"));
    }

    @Test
    public void imSessionIsResumedWithStoredAccount() throws Exception {
        AppConfig.INSTANCE.setLogin(true);
        // The stored account is Guide_7, yet the client logs in as guide_7, so the account is
        // lower-cased on the way.
        SPUtils.getInstance().put("SP_IM_ACCOUNT", "Guide_7");
        SPUtils.getInstance().put("SP_IM_PASSWORD", "7");
        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setBody(new EMTextMessageBody("你好"));
        incoming.setFrom("guide_1");
        // A message delivered before start shows as an unread count of 1 on the chat tab.
        EMClient.getInstance().chatManager().deliverMessage(incoming);
        MainActivity activity = start();
        assertEquals("guide_7", EMClient.getInstance().getCurrentUser());
        assertEquals("1", ((CommonTabLayout) activity.findViewById(R.id.ctl_tab)).getMsgView(2).getText().toString());

        MyImUtil.logOut();
        assertFalse(EMClient.getInstance().isConnected());
        // After logout, code 49 logs in again with the stored account.
        EventBusUtils.sendMessageEvent(49, null);
        assertEquals("guide_7", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void withoutImAccountTheUserIsLoggedOut() {
        AppConfig.INSTANCE.setLogin(true);
        SPUtils.getInstance().put("SP_TOKEN", "token-1001");
        start();
        // Without an IM account, start logs the user out: the login flag drops, the token becomes
        // empty and SP_YSZC reads true.
        assertFalse(AppConfig.INSTANCE.isLogin());
        assertEquals("", SPUtils.getInstance().getString("SP_TOKEN"));
        assertTrue(SPUtils.getInstance().getBoolean("SP_YSZC"));
    }
}
