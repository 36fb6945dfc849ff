// Stand-in for the Hyphenate (Easemob) UI kit's chat message list: one row per message, made by the first
// registered delegate that accepts it, else a plain row with the message's text or its [event name].
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

public class EaseChatMessageList extends LinearLayout {

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds every row at once in a vertical LinearLayout, unlike the kit's list, which recycles
     * rows in a RecyclerView.
     */
    public void setMessages(List<EMMessage> messages) {
        removeAllViews();
        for (int i = 0; i < messages.size(); i++) {
            EMMessage message = messages.get(i);
            boolean isSender = message.direct() == EMMessage.Direct.SEND;
            EaseChatRowViewHolder holder = null;
            for (EaseMessageAdapterDelegate<EMMessage, ?> delegate : EaseMessageTypeSetManager.getInstance().getDelegates()) {
                if (delegate.isForViewType(message, i)) {
                    holder = delegate.onCreateViewHolder(this, isSender, null);
                    break;
                }
            }
            if (holder == null) {
                holder = new EaseChatRowViewHolder(new PlainRow(getContext(), isSender), null);
            }
            holder.setUpView(message);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static class PlainRow extends EaseChatRow {
        private TextView textView;

        PlainRow(Context context, boolean isSender) {
            super(context, isSender);
        }

        @Override
        protected void onInflateView() {
            textView = new TextView(getContext());
            addView(textView);
        }

        @Override
        protected void onFindViewById() {
        }

        @Override
        protected void onSetUpView() {
            textView.setText(EaseCommonUtils.getMessageDigest(message));
        }
    }
}
