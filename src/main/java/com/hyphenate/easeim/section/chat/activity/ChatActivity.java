/*
 * Chat screen for one conversation. actionStart packs the conversation id, chat type and title
 * into the Intent, and onCreate opens the conversation and shows its messages. Every
 * message_change event on LiveDataBus reloads the whole list and marks it read. Sending text posts
 * the same event, so the list refreshes by one path whether the change came from this user or from
 * the DemoHelper message listener.
 */
package com.hyphenate.easeim.section.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeim.R;
import com.hyphenate.easeim.common.livedatas.LiveDataBus;
import com.hyphenate.easeim.section.base.BaseActivity;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.widget.EaseChatMessageList;

/**
 * 聊天页：会话的消息（含订单卡片）与文字输入
 */
public class ChatActivity extends BaseActivity {
    private EMConversation conversation;
    private EaseChatMessageList messageList;
    private EditText inputView;

    /**
     * @param chatType 1 单聊
     */
    public static void actionStart(Context context, String conversationId, int chatType, String name) {
        Intent intent = new Intent(context, ChatActivity.class)
                .putExtra("conversationId", conversationId)
                .putExtra("chatType", chatType)
                .putExtra("name", name);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        String conversationId = getIntent().getStringExtra("conversationId");
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.im_chat_title)).setText(TextUtils.isEmpty(name) ? conversationId : name);
        // The type is always Chat here. The final true asks the client to create the conversation
        // when none exists.
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
        messageList = findViewById(R.id.im_chat_message_list);
        inputView = findViewById(R.id.im_chat_input);
        findViewById(R.id.im_chat_send).setOnClickListener(v -> sendText());
        // The observer is bound to this activity's lifecycle, so it delivers only while the
        // activity is started and is removed when it is destroyed.
        LiveDataBus.get().with("message_change", EaseEvent.class).observe(this, event -> showMessages());
        showMessages();
    }

    private void showMessages() {
        // Replaces the list with every loaded message and then marks them all read, so opening or
        // refreshing the screen clears the unread count.
        messageList.setMessages(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
    }

    private void sendText() {
        String text = inputView.getText().toString();
        // Empty input sends nothing. The text is not trimmed, so whitespace-only input is still
        // sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, conversation.conversationId()));
        inputView.setText("");
        // Posts the event so every observer, including this screen, reloads its list after the
        // send.
        LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
    }
}
