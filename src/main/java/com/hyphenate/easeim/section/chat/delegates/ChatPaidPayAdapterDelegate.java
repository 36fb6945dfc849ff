/*
 * Routes custom chat messages whose event is "PaidOrder" to a paid-order chat row. The adapter
 * asks isForViewType about each message, and for each match it builds a chatRowPaidPay view
 * through getEaseChatRow. That view is then wrapped in a ChatPaidPayViewHolder, which handles
 * bubble clicks.
 */
package com.hyphenate.easeim.section.chat.delegates;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeim.section.chat.viewholder.ChatPaidPayViewHolder;
import com.hyphenate.easeim.section.chat.views.chatRowPaidPay;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class ChatPaidPayAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    /**
     * The body is cast only after the type check confirms a CUSTOM message. Any other message
     * type, or any other event string, returns false, so the row is left to other delegates.
     */
    @Override
    public boolean isForViewType(EMMessage item, int position) {
        if(item.getType()== EMMessage.Type.CUSTOM){
            EMCustomMessageBody body= (EMCustomMessageBody) item.getBody();
            return body.event().equals("PaidOrder");
        }
        return false;
    }

    /**
     * isSender is passed on to the row, where it picks the sent or received layout.
     */
    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        return new chatRowPaidPay(parent.getContext(), isSender);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new ChatPaidPayViewHolder(view, itemClickListener);
    }

}
