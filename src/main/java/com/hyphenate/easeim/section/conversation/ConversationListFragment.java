/*
 * Shows the IM conversation list under a title bar and a hidden search header, and keeps the list
 * current. initData loads local conversations or, on a first install with nothing stored, asks
 * ConversationListViewModel to fetch them from the server. Observers set up in initViewModel
 * reload the list after delete, read, message, group, contact and call events, and an EventBus
 * subscriber rebuilds everything on event code 5. The EventBus registration made in initView is
 * undone in onDestroy. Item clicks open a chat or the system message page, and the search entry
 * opens search.
 */
package com.hyphenate.easeim.section.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.eventbus.BindEventBus;
import cn.cyranor.library.eventbus.MessageEvent;
import cn.cyranor.library.utils.LogUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.MyImHelper;
import com.hyphenate.easeim.R;
import com.hyphenate.easeim.common.interfaceOrImplement.OnResourceParseCallback;
import com.hyphenate.easeim.common.interfaceOrImplement.ResultCallBack;
import com.hyphenate.easeim.common.livedatas.LiveDataBus;
import com.hyphenate.easeim.common.net.Resource;
import com.hyphenate.easeim.common.utils.ToastUtils;
import com.hyphenate.easeim.section.base.BaseActivity;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;
import com.hyphenate.easeim.section.chat.viewmodel.MessageViewModel;
import com.hyphenate.easeim.section.conversation.viewmodel.ConversationListViewModel;
import com.hyphenate.easeim.section.dialog.DemoDialogFragment;
import com.hyphenate.easeim.section.dialog.SimpleDialogFragment;
import com.hyphenate.easeim.section.message.SystemMsgsActivity;
import com.hyphenate.easeim.section.search.SearchConversationActivity;
import com.hyphenate.easeui.manager.EaseSystemMsgManager;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseSearchTextView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class ConversationListFragment extends EaseConversationListFragment implements View.OnClickListener {

    /**
     * Stays null until initViewModel runs from initView, so every observer and the EventBus
     * handler depend on initView having run.
     */
    private ConversationListViewModel mViewModel;
    /**
     * The search entry inside the header; initListener needs initView to have assigned it already.
     */
    private EaseSearchTextView tvSearch;

    /**
     * Unregisters here to pair with the register call in initView, so no EventBus events arrive
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only event code 5 is handled, and every other code is ignored. ThreadMode.MAIN delivers the
     * event on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent<Object> event) {
        if (event != null) {
            switch (event.getCode()) {
                case 5:
                    LogUtil.e("--刷新聊天会话");
                    try {
                        // When logged in, groups and conversations are loaded, and the list is
                        // reloaded at once. The server sync reloads the list a second time only if
                        // its callback succeeds. When logged out, the adapter's data is cleared
                        // and the view is redrawn, so no earlier conversations stay visible.
                        if (AppConfig.INSTANCE.isLogin()) {
                            // 获取群组列表
                            EMClient.getInstance().groupManager().loadAllGroups();
                            //获取当前用户所有对话列表
                            EMClient.getInstance().chatManager().loadAllConversations();
                            //同步当前用户所有对话列表信息，这里同步的是当前用户的会话列表，包含离线消息信息
                            EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(new ResultCallBack<Map<String, EMConversation>>() {
                                @Override
                                public void onSuccess(Map<String, EMConversation> map) {
                                    LogUtil.d("--IM 已同步线上消息 成功");
                                    mViewModel.loadConversationList();
                                }

                                @Override
                                public void onError(int code, String error) {
                                    LogUtil.d("--IM 同步线上消息 失败：error：" + code + ",errorMsg" + error);
                                }
                            });
                            // Runs before the asynchronous sync finishes, so the list shows local
                            // data right away.
                            mViewModel.loadConversationList();
                        } else {
                            conversationListLayout.getListAdapter().getData().clear();
                            conversationListLayout.getListAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any exception during the refresh is printed and swallowed, so it never
                        // propagates out of the subscriber.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * super runs first so llRoot and conversationListLayout exist. Both views are inserted at
     * index 0: the search header goes in first and the title is then placed in front of it, so the
     * order is title, search header, then the base content.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // onEventBusResult receives nothing until this registration has run.
        EventBus.getDefault().register(this);
        // add header,item click area, add or remove items you want
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.demo_layout_search, null);
        llRoot.addView(headerView, 0);
        tvSearch = headerView.findViewById(R.id.tv_search);
        // The search header stays in the layout but hidden, so tvSearch is still found and still
        // gets its click listener.
        headerView.setVisibility(View.GONE);
        View titleView = LayoutInflater.from(mContext).inflate(R.layout.demo_layout_title, null);
        llRoot.addView(titleView, 0);
        // The adapter shows this layout when the list has no items.
        conversationListLayout.getListAdapter().setEmptyLayoutId(R.layout.ease_layout_default_no_data);
        initViewModel();
    }

    /**
     * Only items backed by an EMConversation get pin, unpin and delete handling. A handled action
     * returns true to consume the click, and anything else goes to the base class.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item, int position) {
        EaseConversationInfo info = conversationListLayout.getItem(position);
        if (info.getInfo() instanceof EMConversation) {
            int itemId = item.getItemId();
            if (itemId == R.id.action_con_make_top) {
                //置顶会话
                conversationListLayout.makeConversationTop(position, info);
                return true;
            } else if (itemId == R.id.action_con_cancel_top) {
                //取消置顶会话
                conversationListLayout.cancelConversationTop(position, info);
                return true;
            } else if (itemId == R.id.action_con_delete) {
                // Deletion waits for the user to confirm in the dialog, and cancelling leaves the
                // conversation in place.
                showDeleteDialog(position, info);
                return true;
            }
        }
        return super.onMenuItemClick(item, position);
    }

    /**
     * The confirm listener captures position and info, so the deletion uses the row that was
     * chosen when the dialog opened.
     */
    private void showDeleteDialog(int position, EaseConversationInfo info) {
        new SimpleDialogFragment.Builder((FragmentActivity) mContext)
                .setTitle(R.string.delete_conversation)
                .setOnConfirmClickListener(R.string.delete, new DemoDialogFragment.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        //删除会话
                        conversationListLayout.deleteConversation(position, info);
                        //删除会话后，演示消息和会话列表同步
                        LiveDataBus.get().with("conversation_delete").postValue(
                                new EaseEvent("conversation_delete", EaseEvent.TYPE.MESSAGE));
                    }
                })
                .showCancelButton(true)
                .show();
    }

    /**
     * tvSearch must already have been assigned by initView, or this call throws a
     * NullPointerException.
     */
    @Override
    public void initListener() {
        super.initListener();
        tvSearch.setOnClickListener(this);
    }

    /**
     * A server fetch happens only when the first-install flag is set and no conversation exists
     * locally. In every other case the base class loads local data. Exceptions are printed and
     * swallowed, leaving the list as it was.
     */
    @Override
    public void initData() {
        // you can call this method to load conversation list or not, it depends on you
        // load local conversations
        try {
            //第一次进入app从服务器拉取消息
            if (DemoHelper.getInstance().isFirstInstall() && EMClient.getInstance().chatManager().getAllConversations().isEmpty()) {
                mViewModel.fetchConversationsFromServer();
            } else {
                super.initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every observer is bound to getViewLifecycleOwner(), so updates stop with the view, and the
     * view must already exist when initView calls this.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        // A successful delete posts message_clear for MESSAGE events and invite_clear for every
        // other type, then reloads the list.
        mViewModel.getDeleteObservable().observe(getViewLifecycleOwner(), response -> {
            parseResource(response, new OnResourceParseCallback<EaseEvent>() {
                @Override
                public void onSuccess(EaseEvent event) {
                    if (event.type == EaseEvent.TYPE.MESSAGE) {
                        LiveDataBus.get().with("message_clear").postValue(true);
                    } else {
                        LiveDataBus.get().with("invite_clear").postValue(true);
                    }
                    conversationListLayout.loadDefaultData();
                }
            });
        });
        // A successful read only needs the list reloaded.
        mViewModel.getReadObservable().observe(getViewLifecycleOwner(), response -> {
            parseResource(response, new OnResourceParseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    conversationListLayout.loadDefaultData();
                }
            });
        });
        // The returned items replace the list's data as a whole through setData.
        mViewModel.getConversationInfoObservable().observe(getViewLifecycleOwner(), response -> {
            parseResource(response, new OnResourceParseCallback<List<EaseConversationInfo>>(true) {
                @Override
                public void onSuccess(List<EaseConversationInfo> data) {
                    conversationListLayout.setData(data);
                }
            });
        });
        // Keys that carry an EaseEvent go through the filter in loadList, while the two keys that
        // carry a Boolean go through refreshList.
        LiveDataBus messageChange = new ViewModelProvider(this).get(MessageViewModel.class).getMessageChange();
        messageChange.with("notify_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("message_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("group_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("chat_room_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("conversation_delete", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("conversation_read", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("contact_change", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("contact_add", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("contact_update", EaseEvent.class).observe(getViewLifecycleOwner(), event -> {
            loadList(event);
        });
        messageChange.with("message_call_save", Boolean.class).observe(getViewLifecycleOwner(), event -> {
            refreshList(event);
        });
        messageChange.with("message_not_send", Boolean.class).observe(getViewLifecycleOwner(), event -> {
            refreshList(event);
        });
    }

    /**
     * null and false are ignored, and only true reloads the default data.
     */
    private void refreshList(Boolean value) {
        if (value == null) {
            return;
        }
        if (value) {
            conversationListLayout.loadDefaultData();
        }
    }

    /**
     * Reloads only for the event kinds listed. A null event, or any other kind of EaseEvent,
     * leaves the list unchanged. CHAT_ROOM is matched by comparing the type directly.
     */
    private void loadList(EaseEvent event) {
        if (event == null) {
            return;
        }
        if (event.isMessageChange() || event.isNotifyChange() || event.isGroupLeave()
                || event.isChatRoomLeave() || event.isContactChange() || event.type == EaseEvent.TYPE.CHAT_ROOM || event.isGroupChange()) {
            conversationListLayout.loadDefaultData();
        }
    }

    /**
     * Uses the host's parser when the fragment sits in a BaseActivity; otherwise a new MyImHelper
     * is created to parse each response.
     */
    public <T> void parseResource(Resource<T> response, OnResourceParseCallback<T> callback) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).parseResource(response, callback);
        } else {
            new MyImHelper().parseResource(response, callback);
        }
    }

    public void showToast(String toastStr) {
        ToastUtils.showToast(toastStr);
    }

    /**
     * Only the search entry is wired to this listener, and any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            SearchConversationActivity.actionStart(mContext);
        }
    }

    /**
     * Base handling runs first. A system conversation opens SystemMsgsActivity, and any other
     * conversation opens ChatActivity with its id, the chat type derived from it and an empty
     * extra string. Items whose info is not an EMConversation get no navigation here.
     */
    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        EaseConversationInfo info = conversationListLayout.getItem(position);
        Object object = info.getInfo();
        if (object instanceof EMConversation) {
            // demo系统会话
            if (EaseSystemMsgManager.getInstance().isSystemConversation((EMConversation) object)) {
                SystemMsgsActivity.actionStart(mContext);
            } else {
                // enter chat activity
                ChatActivity.actionStart(mContext, ((EMConversation) object).conversationId(),
                        EaseCommonUtils.getChatType((EMConversation) object), "");
            }
        }
    }

    /**
     * After the base update, a message_change event of type MESSAGE is posted on LiveDataBus for
     * listeners of that key.
     */
    @Override
    public void notifyItemChange(int position) {
        super.notifyItemChange(position);
        LiveDataBus.get().with("message_change").postValue(
                new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
    }

    @Override
    public void notifyAllChange() {
        super.notifyAllChange();
    }
}
