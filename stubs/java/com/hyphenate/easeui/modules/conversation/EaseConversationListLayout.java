// Stand-in for the Hyphenate (Easemob) UI kit's conversation list layout: the IM client's conversations in a
// ListView, pinned first, then by their last message's time; pin state is kept in the conversation's ext field.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ListView with plain text rows here, unlike the UI kit, whose conversation list is a
 * RecyclerView.
 */
public class EaseConversationListLayout extends FrameLayout {
    private final ListView listView;
    private final ListAdapter adapter;
    private final EaseConversationListFragment fragment;

    EaseConversationListLayout(Context context, EaseConversationListFragment fragment) {
        super(context);
        this.fragment = fragment;
        adapter = new ListAdapter(context, new ArrayList<>());
        listView = new ListView(context);
        listView.setId(android.R.id.list);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> fragment.onItemClick(view, position));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            fragment.showMenu(view, position);
            return true;
        });
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public EaseConversationInfo getItem(int position) {
        return adapter.data.get(position);
    }

    public void setData(List<EaseConversationInfo> data) {
        List<EaseConversationInfo> list = new ArrayList<>(data);
        adapter.data.clear();
        adapter.data.addAll(list);
        sortAndShow();
    }

    public void loadDefaultData() {
        List<EaseConversationInfo> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            list.add(new EaseConversationInfo(conversation));
        }
        setData(list);
    }

    public void makeConversationTop(int position, EaseConversationInfo info) {
        setTop(info, true);
    }

    public void cancelConversationTop(int position, EaseConversationInfo info) {
        setTop(info, false);
    }

    private void setTop(EaseConversationInfo info, boolean top) {
        info.setTop(top);
        sortAndShow();
        fragment.notifyAllChange();
    }

    public void deleteConversation(int position, EaseConversationInfo info) {
        EMClient.getInstance().chatManager().deleteConversation(((EMConversation) info.getInfo()).conversationId(), true);
        adapter.data.remove(info);
        adapter.notifyDataSetChanged();
        fragment.notifyItemChange(position);
    }

    private void sortAndShow() {
        Collections.sort(adapter.data, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getTimestamp(), a.getTimestamp()));
        adapter.notifyDataSetChanged();
    }

    public class ListAdapter extends ArrayAdapter<EaseConversationInfo> {
        private final List<EaseConversationInfo> data;

        ListAdapter(Context context, List<EaseConversationInfo> data) {
            super(context, android.R.layout.simple_list_item_1, data);
            this.data = data;
        }

        public List<EaseConversationInfo> getData() {
            return data;
        }

        /** 列表为空时显示的布局 */
        public void setEmptyLayoutId(int layoutId) {
            View empty = LayoutInflater.from(getContext()).inflate(layoutId, EaseConversationListLayout.this, false);
            addView(empty);
            listView.setEmptyView(empty);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            EMConversation conversation = (EMConversation) data.get(position).getInfo();
            int unread = conversation.getUnreadMsgCount();
            row.setText(conversation.conversationId() + (unread > 0 ? "  (" + unread + ")\n" : "\n")
                    + EaseCommonUtils.getMessageDigest(conversation.getLastMessage()));
            return row;
        }
    }
}
