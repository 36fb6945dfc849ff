/*
 * Shows the system conversation's messages as one-line digests in a plain list, built once when
 * the screen is created.
 */
package com.hyphenate.easeim.section.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeim.R;
import com.hyphenate.easeim.section.base.BaseActivity;
import com.hyphenate.easeui.manager.EaseSystemMsgManager;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息：系统会话的消息，最新的在前
 */
public class SystemMsgsActivity extends BaseActivity {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, SystemMsgsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_system_msgs);
        List<String> texts = new ArrayList<>();
        for (EMMessage message : EaseSystemMsgManager.getInstance().getConversation().getAllMessages()) {
            // Inserting each digest at index 0 reverses the order the conversation returns. If it
            // returns A, B, C oldest first, the list shows C, B, A.
            texts.add(0, EaseCommonUtils.getMessageDigest(message));
        }
        ListView list = findViewById(R.id.list);
        // The adapter gets the list once, so system messages that arrive while the screen is open
        // are not added.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
    }
}
