// Stand-in for the Hyphenate (Easemob) IM SDK's EMChatManager: keeps the conversations in memory and
// plays the server's part for sending and delivering messages.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * Empty here, whereas the SDK loads locally stored conversations into memory; this class keeps
     * them only in memory.
     */
    public void loadAllConversations() {
    }

    public void asyncFetchConversationsFromServer(EMValueCallBack<Map<String, EMConversation>> callBack) {
        callBack.onSuccess(new LinkedHashMap<>(conversations));
    }

    /** 发送：消息存入收信人的会话，结果经消息的状态回调告知（未登录则失败） */
    public void sendMessage(EMMessage message) {
        // Runs synchronously and calls the status callback before returning, unlike the SDK, which
        // sends in the background.
        if (!client.isConnected()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.callBack != null) message.callBack.onError(EMError.USER_NOT_LOGIN, "User is not login");
            return;
        }
        message.setFrom(client.getCurrentUser());
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).addMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (message.callBack != null) message.callBack.onSuccess();
    }

    /** 服务器投递对方发来的消息：存入发信人的会话，计为未读，并通知监听者 */
    public void deliverMessage(EMMessage message) {
        message.setUnread(true);
        getConversation(message.getFrom(), EMConversation.EMConversationType.Chat, true).addMessage(message);
        for (EMMessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }
}
