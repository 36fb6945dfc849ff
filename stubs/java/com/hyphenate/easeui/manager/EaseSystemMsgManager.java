// Stand-in for the Hyphenate (Easemob) UI kit's EaseSystemMsgManager: the system messages' conversation.
package com.hyphenate.easeui.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

public class EaseSystemMsgManager {
    public static final String SYSTEM_CONVERSATION_ID = "em_system";
    private static final EaseSystemMsgManager instance = new EaseSystemMsgManager();

    public static EaseSystemMsgManager getInstance() {
        return instance;
    }

    public boolean isSystemConversation(EMConversation conversation) {
        return SYSTEM_CONVERSATION_ID.equals(conversation.conversationId());
    }

    public EMConversation getConversation() {
        return EMClient.getInstance().chatManager()
                .getConversation(SYSTEM_CONVERSATION_ID, EMConversation.EMConversationType.Chat, true);
    }
}
