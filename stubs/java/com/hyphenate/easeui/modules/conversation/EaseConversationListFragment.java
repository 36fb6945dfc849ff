// Stand-in for the Hyphenate (Easemob) UI kit's EaseConversationListFragment: the conversation list screen,
// a tap reports the row, a long press offers pin, unpin and delete.
package com.hyphenate.easeui.modules.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.hyphenate.easeim.R;

public class EaseConversationListFragment extends Fragment {
    protected Activity mContext;
    protected LinearLayout llRoot;
    protected EaseConversationListLayout conversationListLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = requireActivity();
        llRoot = new LinearLayout(mContext);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        conversationListLayout = new EaseConversationListLayout(mContext, this);
        llRoot.addView(conversationListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return llRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initListener();
        initData();
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initListener() {
    }

    public void initData() {
        conversationListLayout.loadDefaultData();
    }

    public void onItemClick(View view, int position) {
    }

    void showMenu(View view, int position) {
        PopupMenu menu = new PopupMenu(mContext, view);
        menu.inflate(R.menu.ease_conversation_menu);
        boolean top = conversationListLayout.getItem(position).isTop();
        menu.getMenu().findItem(R.id.action_con_make_top).setVisible(!top);
        menu.getMenu().findItem(R.id.action_con_cancel_top).setVisible(top);
        menu.setOnMenuItemClickListener(item -> onMenuItemClick(item, position));
        menu.show();
    }

    public boolean onMenuItemClick(MenuItem item, int position) {
        return false;
    }

    /** 列表删除了一项之后 */
    public void notifyItemChange(int position) {
    }

    /** 列表重新排序之后 */
    public void notifyAllChange() {
    }
}
