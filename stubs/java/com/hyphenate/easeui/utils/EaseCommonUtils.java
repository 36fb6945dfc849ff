// Stand-in for the Hyphenate (Easemob) UI kit's EaseCommonUtils: chat type numbers and message digests.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    /** 聊天类型：1 单聊，2 群聊，3 聊天室 */
    public static int getChatType(EMConversation conversation) {
        EMConversation.EMConversationType type = conversation.getType();
        return type == EMConversation.EMConversationType.GroupChat ? 2 : type == EMConversation.EMConversationType.ChatRoom ? 3 : 1;
    }

    /** 消息摘要：文本消息的内容，自定义消息的 [事件名] */
    public static String getMessageDigest(EMMessage message) {
        if (message == null) return "";
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        if (message.getBody() instanceof EMCustomMessageBody) {
            return "[" + ((EMCustomMessageBody) message.getBody()).event() + "]";
        }
        // Bodies other than text or custom give an empty digest in this stub, while the UI kit
        // labels image, voice and other kinds.
        return "";
    }
}
