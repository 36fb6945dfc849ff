/*
 * Delivers two received custom order cards from guide_5 into the IM client, opens ChatActivity on
 * that conversation and taps each row, checking that CommonActivity starts with the expected
 * extUrl. tap consumes the recorded start, so each call sees only what its own click launched.
 */
package cn.cyranor.sample.ui.common;

import android.content.Intent;
import android.view.ViewGroup;

import cn.cyranor.library.config.ConfigData;
import cn.cyranor.sample.BuildConfig;
import cn.cyranor.sample.ui.common.m_web.ui.CommonActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeim.R;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;

import java.text.MessageFormat;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 聊天页中本端可点的订单卡片打开 CommonActivity：卡片的 url，无 url 时为带订单号的订单页 */
@RunWith(RobolectricTestRunner.class)
public class OrderCardTest {

    private void deliver(String url) {
        EMMessage card = EMMessage.createReceiveMessage(EMMessage.Type.CUSTOM);
        // The card's event name follows the build flavour, so the same test covers both apps.
        EMCustomMessageBody body = new EMCustomMessageBody(BuildConfig.isGuide ? "PaidOrder" : "EndOrder");
        body.setParams(new HashMap<>());
        body.getParams().put("orderId", "9");
        // A null url is the case where the tap falls back to the order page built from orderId.
        body.getParams().put("url", url);
        card.setBody(body);
        card.setFrom("guide_5");
        EMClient.getInstance().chatManager().deliverMessage(card);
    }

    private String tap(ViewGroup list, int row) {
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("extUrl");
    }

    @Test
    public void cardTapOpensTheOrderPage() {
        deliver(null);
        deliver("http://127.0.0.1:9/order");
        ViewGroup list = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("conversationId", "guide_5"))
                .setup().get().findViewById(R.id.im_chat_message_list);
        String push = BuildConfig.isGuide ? ConfigData.GUIDE_ORDER_PUSH : ConfigData.TOURIST_ORDER_PUSH;
        // Row 0 is the first card delivered, the one without url, so the expected URL is the
        // flavour's order-push pattern with "9" filled in as its first argument.
        assertEquals(MessageFormat.format(push, "9"), tap(list, 0));
        assertEquals("http://127.0.0.1:9/order", tap(list, 1));
    }
}
