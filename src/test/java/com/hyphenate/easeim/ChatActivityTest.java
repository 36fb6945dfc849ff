/*
 * Drives the chat screen for one peer under Robolectric. Setup signs in, then fills the
 * conversation with "peer" with an ended order card, a paid order card and a received text. It
 * then builds the chat activity from the intent MyImUtil started. Views are found by their exact
 * text, and idle() drains the main looper after each action.
 */
package com.hyphenate.easeim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyranor.library.config.SwapData;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ChatActivity activity;

    @Before
    public void openChat() {
        MyImUtilTest.signIn("chat_me");
        MyImUtil.sendEndOrder("chat_me", "peer", "Trip A", "", "7", "99", "day tour");
        MyImUtil.sendPaidOrder("chat_me", "peer", "Trip B", "", "8", "120", "city walk");
        EMMessage text = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        text.setBody(new EMTextMessageBody("hello there"));
        text.setFrom("peer");
        EMClient.getInstance().chatManager().deliverMessage(text);
        Application app = RuntimeEnvironment.getApplication();
        MyImUtil.openSingleChatById(app, "peer", "Peer");
        // Robolectric only records started activities, so the recorded intent is fetched and the
        // activity is built from it by hand.
        activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for the first TextView, EditText included, whose text matches exactly; it
     * gives null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** 点文字所在的整行（卡片的气泡） */
    private void tapRowOf(String text) {
        // Climbs to the row, the view directly under EaseChatMessageList, and clicks it; a missing
        // text fails with a NullPointerException.
        View view = find(text);
        while (!(view.getParent() instanceof EaseChatMessageList)) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    @Test
    public void showsTheCardsAndTextAndMarksThemRead() {
        // Prices are expected as ￥ plus the amount and descriptions in brackets: "99" becomes
        // "￥99", and "day tour" becomes "[day tour]".
        for (String shown : new String[]{"Peer", "Trip A", "[day tour]", "￥99", "Trip B", "[city walk]", "￥120", "hello there"}) {
            assertNotNull(shown, find(shown));
        }
        // Only the delivered text was unread, so zero means opening the chat marked it read.
        assertEquals(0, MyImUtil.getUnreadMessageCount());
    }

    @Test
    public void sendsTypedTextButNotEmptyText() {
        ((EditText) activity.findViewById(R.id.im_chat_input)).setText("see you");
        activity.findViewById(R.id.im_chat_send).performClick();
        activity.findViewById(R.id.im_chat_send).performClick();
        idle();
        // Four are expected: two order cards, the received text and one "see you". The second
        // click, on the now empty box, must send nothing.
        assertEquals(4, EMClient.getInstance().chatManager().getConversation("peer", null, false).getAllMessages().size());
        assertNotNull(find("see you"));
    }

    @Test
    public void guideTapOnEndOrderAndTouristTapOnPaidOrderShowSnackbars() {
        SwapData.isGuide = true;
        tapRowOf("Trip A");
        assertNotNull(find("已提醒对方结束行程"));
        SwapData.isGuide = false;
        tapRowOf("Trip B");
        assertNotNull(find("已提醒对方已付款"));
    }
}
