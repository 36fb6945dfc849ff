/*
 * Draws a custom chat message in the paid-pay layout, showing a title, a bracketed type and a
 * price prefixed with a yuan sign. Sent and received rows use different layouts. The view fields
 * are bound once and then filled from the message's string parameters, so onSetUpView depends on
 * onFindViewById having set them.
 */
package com.hyphenate.easeim.section.chat.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.easeim.R;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.Map;

public class chatRowPaidPay extends EaseChatRow {
    public chatRowPaidPay(Context context, boolean isSender) {
        super(context, isSender);
    }
    private TextView titleView;
    private TextView priceView;
    private TextView typeView;
    private ImageView headImageView;
    @Override
    protected void onInflateView() {
        // Inflating into this row attaches the chosen sent or received layout as its content.
        inflater.inflate(showSenderType ? R.layout.ease_row_sent_paid_pay : R.layout.ease_row_received_paid_pay, this);

    }

    @Override
    protected void onFindViewById() {
        titleView = findViewById(R.id.user_nick_name);
        priceView = findViewById(R.id.user_id);
        typeView=findViewById(R.id.user_card);
        headImageView=findViewById(R.id.head_Image_view);
    }

    @Override
    protected void onSetUpView() {
        EMCustomMessageBody body=(EMCustomMessageBody) message.getBody();
        Map<String,String> params=body.getParams();
        String title=params.get("title");
        titleView.setText(title);
        String type=params.get("type");
        typeView.setText("["+type+"]");
        String price=params.get("price");
        // A price of "30" reads "￥30". A missing price reads "￥null", because string concatenation
        // turns null into the text "null".
        priceView.setText("￥"+price);
    }
}
