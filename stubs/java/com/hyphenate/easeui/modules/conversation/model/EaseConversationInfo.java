// Stand-in for the Hyphenate (Easemob) UI kit's EaseConversationInfo: one row of the conversation list.
package com.hyphenate.easeui.modules.conversation.model;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class EaseConversationInfo {
    /** 置顶标记，存在会话的扩展字段里 */
    private static final String TOP = "top";
    private final Object info;

    public EaseConversationInfo(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }

    public boolean isTop() {
        return info instanceof EMConversation && TOP.equals(((EMConversation) info).getExtField());
    }

    public void setTop(boolean top) {
        ((EMConversation) info).setExtField(top ? TOP : "");
    }

    public long getTimestamp() {
        EMMessage last = info instanceof EMConversation ? ((EMConversation) info).getLastMessage() : null;
        return last == null ? 0 : last.getMsgTime();
    }
}
