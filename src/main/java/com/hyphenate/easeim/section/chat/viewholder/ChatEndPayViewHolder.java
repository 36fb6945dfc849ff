/*
 * Handles taps on the end-of-order chat bubble, whose view comes from chatRowEndPay either through
 * create or through ChatEndPayAdapterDelegate. On a click the holder reads the message's custom
 * params and checks the shared SwapData.isGuide flag. When the flag is set it shows a snackbar;
 * otherwise it opens the common web view route through ARouter, passing an extUrl argument.
 */
package com.hyphenate.easeim.section.chat.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.cyranor.library.arouter.ARouterUtils;
import cn.cyranor.library.config.ConfigData;
import cn.cyranor.library.config.SwapData;
import cn.cyranor.library.utils.SnackBarUtils;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeim.section.chat.views.chatRowEndPay;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

import java.text.MessageFormat;
import java.util.Map;

public class ChatEndPayViewHolder extends EaseChatRowViewHolder {

    public ChatEndPayViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Builds the row view itself instead of taking a prepared one, and isSender selects the sent
     * or received layout.
     */
    public static ChatEndPayViewHolder create(ViewGroup parent, boolean isSender,MessageListItemClickListener itemClickListener) {
        return new ChatEndPayViewHolder(new chatRowEndPay(parent.getContext(), isSender), itemClickListener);
    }

    /**
     * Base click handling runs first, and only CUSTOM messages with event "EndOrder" get the extra
     * handling. getContext() is cast to Activity, so the row must sit in an Activity context or
     * the snackbar branch throws.
     */
    @Override
    public void onBubbleClick(EMMessage message) {
        super.onBubbleClick(message);
        if(message.getType()== EMMessage.Type.CUSTOM) {
            EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();//获取自定义消息体
            if(body.event().equals("EndOrder")){
                Map<String, String> params = body.getParams();
                Bundle bundle = new Bundle();
                // When isGuide is set only the snackbar appears, with its fixed text and fixed
                // color, and no navigation happens.
                if(SwapData.isGuide){
                    SnackBarUtils.showSnackBar((Activity) getContext(), "已提醒对方结束行程", 0xFF4CB04E);
                }else{
                    // A non-empty url param wins. Otherwise orderId is placed into
                    // ConfigData.TOURIST_ORDER_PUSH at {0}. Because orderId is a String it goes in
                    // unchanged, so "42" stays "42", and a missing orderId becomes "null".
                    if(TextUtils.isEmpty(params.get("url"))){
                        bundle.putString("extUrl", MessageFormat.format(ConfigData.TOURIST_ORDER_PUSH, params.get("orderId")));
                    }else{
                        bundle.putString("extUrl", params.get("url"));
                    }
                    ARouterUtils.navigation("/ModuleX_Common_WebView/CommonActivity", bundle);
                }
            }
        }
    }
}
