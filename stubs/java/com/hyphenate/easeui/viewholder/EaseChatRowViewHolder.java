// Stand-in for the Hyphenate (Easemob) UI kit's EaseChatRowViewHolder: binds a message to its row; a tap on the
// row (its bubble) reaches onBubbleClick.
package com.hyphenate.easeui.viewholder;

import android.content.Context;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowViewHolder {
    public final View itemView;
    private final MessageListItemClickListener itemClickListener;

    public EaseChatRowViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        this.itemView = itemView;
        this.itemClickListener = itemClickListener;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void setUpView(EMMessage message) {
        ((EaseChatRow) itemView).setUpView(message);
        itemView.setOnClickListener(v -> onBubbleClick(message));
    }

    public void onBubbleClick(EMMessage message) {
        if (itemClickListener != null) {
            itemClickListener.onBubbleClick(message);
        }
    }
}
