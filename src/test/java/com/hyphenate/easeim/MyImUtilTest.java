/*
 * Tests MyImUtil's login, message senders, unread count and logout against the in-memory IM client
 * under Robolectric. logIn records each callback as "ok <name>" or "error <code>" in results, so a
 * whole sequence is asserted at once. sent() flattens the last message's custom body to
 * "event|value|...".
 */
package com.hyphenate.easeim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeim.common.livedatas.LiveDataBus;
import com.hyphenate.easeim.section.login.viewmodels.LoginFragmentViewModel;
import com.hyphenate.easeui.domain.EaseUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyImUtilTest {
    private final List<String> results = new ArrayList<>();

    /**
     * The first login of a name registers it with "pw"; a later login with another password then
     * fails with 202.
     */
    static void signIn(String name) {
        new LoginFragmentViewModel().login(name, "pw", false);
    }

    private void logIn(String name, String pwd) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyImUtil.logIn(activity, activity, name, pwd, new MyImUtil.ImLoginCallback() {
            public void onSuccess(EaseUser data) {
                results.add("ok " + (data == null ? null : data.getUsername()));
            }

            public void onError(int code, String error) {
                results.add("error " + code);
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String cached(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("easeim", 0).getString(key, null);
    }

    /**
     * Values follow the order of keys, and a missing one prints as "null". The size check fails if
     * the body carries any param not listed.
     */
    private static String sent(String to, String... keys) {
        EMMessage message = EMClient.getInstance().chatManager().getConversation(to, null, false).getLastMessage();
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        StringBuilder values = new StringBuilder(body.event());
        for (String key : keys) values.append('|').append(body.getParams().get(key));
        assertEquals(keys.length, body.getParams().size());
        return values.toString();
    }

    @Test
    public void imIdFollowsTheType() {
        assertEquals("guide_42", MyImUtil.getImIdByType("1", "42"));
        assertEquals("tourist_42", MyImUtil.getImIdByType("0", "42"));
    }

    @Test
    public void loginSucceedsOrIsAlreadyOnAndProfileIsCachedOnlyOnceTaken() {
        SPUtils.getInstance().put("SP_AVATAR", "http://img/a.png");
        SPUtils.getInstance().put("SP_NICK_NAME", "Ann");
        MyImUtil.updateUserAvatar();
        MyImUtil.updateUserNickName();
        // Nothing may be cached before a login: the profile is expected in the "easeim"
        // preferences only after one succeeds.
        assertNull(cached("current_user_avatar"));
        assertNull(cached("current_user_nick"));
        logIn("login_ok", "pw");
        logIn("login_ok", "pw");
        // The second login meets an already logged-in client, which gives error 200. MyImUtil is
        // expected to report that as success with no user, hence "ok null".
        assertEquals("[ok login_ok, ok null]", results.toString());
        assertEquals("http://img/a.png", cached("current_user_avatar"));
        assertEquals("Ann", cached("current_user_nick"));
    }

    @Test
    public void wrongPasswordIsNotRetriedOtherFailuresAreAfter30s() {
        signIn("login_202");
        MyImUtil.logOut();
        // A wrong password gives 202. An empty password gives 102, before the password table is
        // consulted.
        logIn("login_202", "other");
        logIn("login_102", "");
        // Only the 102 failure is retried: nothing new after 29 s, a second "error 102" at 30 s,
        // and never another 202.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals("[error 202, error 102]", results.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[error 202, error 102, error 102]", results.toString());
    }

    @Test
    public void senderStoresItsMessageToastsAndPostsMessageChangeEitherWay() {
        List<Object> events = new ArrayList<>();
        LiveDataBus.get().with("message_change").observeForever(events::add);
        // The user is not yet signed in, so sendMessage fails with 201 and the failure toast
        // shows.
        MyImUtil.sendLinkByArticle("me", "peer", "T", "av", "u", "gu", "3");
        idle();
        assertEquals("发送链接失败", ShadowToast.getTextOfLatestToast());
        signIn("sender");
        MyImUtil.sendLinkByArticle("me", "peer", "T", "av", "u", "gu", "3");
        idle();
        assertEquals("发送链接成功", ShadowToast.getTextOfLatestToast());
        // One message_change per send, whether it failed or succeeded.
        assertEquals(2, events.size());
        assertEquals("linkArticle|me|T|av|u|gu|3", sent("peer", "uid", "title", "avatar", "url", "guideUrl", "type"));
        // A conversation keyed by the uid "me" is expected too, though sendMessage itself files
        // messages only under the recipient.
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().containsKey("me"));
    }

    @Test
    public void sendersPutTheirArgumentsUnderTheirKeys() {
        signIn("mapper");
        MyImUtil.sendDzht("tn", "c1", "proj", "tu", "gu", "prog", "ord");
        // Arguments map by position: the second is also the conversation id, the third goes under
        // title and the sixth under price. The fourth and fifth go under urlTourist and urlGuide
        // for sendDzht, but under url and orderId for sendReminderPay.
        assertEquals("contract|tn|c1|proj|tu|gu|prog|ord", sent("c1", "uid", "toId", "title", "urlTourist", "urlGuide", "price", "type"));
        MyImUtil.sendReminderPay("tn", "c2", "proj", "tu", "gu", "prog", "ord");
        assertEquals("ReminderPay|tn|c2|proj|tu|gu|prog|ord", sent("c2", "uid", "toId", "title", "url", "orderId", "price", "type"));
        MyImUtil.sendVerify("tn", "c3", "proj", "tu", "1");
        assertEquals("verify|tn|c3|proj|tu|1", sent("c3", "uid", "toId", "title", "url", "type"));
    }

    @Test
    public void unreadCountSumsReceivedMessages() {
        for (String from : new String[]{"a", "b"}) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setBody(new EMTextMessageBody("hi"));
            message.setFrom(from);
            EMClient.getInstance().chatManager().deliverMessage(message);
        }
        // Two senders give two conversations with one unread message each, so the sum is 2.
        assertEquals(2, MyImUtil.getUnreadMessageCount());
    }

    @Test
    public void logOutEndsBothLoginChecks() {
        signIn("leaver");
        assertTrue(MyImUtil.isLogin() && MyImUtil.isLogin2());
        MyImUtil.logOut();
        assertFalse(MyImUtil.isLogin() || MyImUtil.isLogin2());
    }
}
