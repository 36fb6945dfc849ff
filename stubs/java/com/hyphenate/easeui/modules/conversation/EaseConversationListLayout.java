// Stand-in for the Hyphenate (Easemob) UI kit's conversation list layout: the IM client's conversations in a
// ListView, pinned first, then by their last message's time; pin state is kept in the conversation's ext field.
package com.hyphenate.easeui.modules.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class EaseConversationListLayout extends FrameLayout {
    private final ListView listView;
    private final ListAdapter adapter = new ListAdapter();
    private final EaseConversationListFragment fragment;

    EaseConversationListLayout(android.content.Context context, EaseConversationListFragment fragment) {
        super(context);
        this.fragment = fragment;
        listView = new ListView(context);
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
        info.setTop(true);
        sortAndShow();
        fragment.notifyAllChange();
    }

    public void cancelConversationTop(int position, EaseConversationInfo info) {
        info.setTop(false);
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

    public class ListAdapter extends BaseAdapter {
        private final List<EaseConversationInfo> data = new ArrayList<>();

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
        public int getCount() {
            return data.size();
        }

        @Override
        public EaseConversationInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            Object info = data.get(position).getInfo();
            if (info instanceof EMConversation) {
                EMConversation conversation = (EMConversation) info;
                int unread = conversation.getUnreadMsgCount();
                row.setText(conversation.conversationId() + (unread > 0 ? "  (" + unread + ")" : "") + "\n"
                        + EaseCommonUtils.getMessageDigest(conversation.getLastMessage()));
            }
            return row;
        }
    }
}
