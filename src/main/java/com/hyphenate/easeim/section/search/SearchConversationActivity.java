/*
 * Filters all local conversations by whether their id contains the typed text and refreshes on
 * every edit. matches and the adapter are filled in the same order, so a tapped row's position
 * picks the right conversation. That conversation opens in ChatActivity with an empty name, so the
 * chat title falls back to the id.
 */
package com.hyphenate.easeim.section.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeim.R;
import com.hyphenate.easeim.section.base.BaseActivity;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索会话：按输入的内容筛选会话 id，点击进入聊天
 */
public class SearchConversationActivity extends BaseActivity {
    /**
     * Parallel to the adapter rows: both must be cleared and filled together, or a tap opens the
     * wrong conversation.
     */
    private final List<EMConversation> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, SearchConversationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_search_conversation);
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            EMConversation conversation = matches.get(position);
            ChatActivity.actionStart(this, conversation.conversationId(), EaseCommonUtils.getChatType(conversation), "");
        });
        EditText etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, and an empty string matches every id because contains("")
                // is true.
                filter(s.toString().trim());
            }
        });
        // The first call with empty text lists all conversations before anything is typed.
        filter("");
    }

    private void filter(String text) {
        matches.clear();
        adapter.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Case-sensitive substring match: "ab" matches "cab1" but not "CAB1".
            if (conversation.conversationId().contains(text)) {
                matches.add(conversation);
                adapter.add(conversation.conversationId());
            }
        }
    }
}
