// Stand-in for the Hyphenate (Easemob) UI kit's EaseChatRow: one message's row, sent rows at the end, received at the start.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected boolean showSenderType;
    protected EMMessage message;

    public EaseChatRow(Context context, boolean isSender) {
        super(context);
        inflater = LayoutInflater.from(context);
        showSenderType = isSender;
        setGravity(isSender ? Gravity.END : Gravity.START);
        onInflateView();
        onFindViewById();
    }

    public void setUpView(EMMessage message) {
        this.message = message;
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();
}
