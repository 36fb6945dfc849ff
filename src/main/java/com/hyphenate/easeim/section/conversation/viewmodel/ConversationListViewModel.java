/*
 * Delivers conversation data to the list screen as LiveData of Resource values.
 * loadConversationList reads the conversations held locally and posts them as a success.
 * fetchConversationsFromServer posts loading, then success or error from the server callback. A
 * successful fetch also clears the first-install flag that DemoHelper.isFirstInstall reports.
 */
package com.hyphenate.easeim.section.conversation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.common.interfaceOrImplement.ResultCallBack;
import com.hyphenate.easeim.common.net.Resource;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表的数据：本地会话、首次安装时从服务器拉取的会话
 */
public class ConversationListViewModel extends ViewModel {
    private final MutableLiveData<Resource<List<EaseConversationInfo>>> conversationInfoObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<EaseEvent>> deleteObservable = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> readObservable = new MutableLiveData<>();

    public LiveData<Resource<List<EaseConversationInfo>>> getConversationInfoObservable() {
        return conversationInfoObservable;
    }

    public LiveData<Resource<EaseEvent>> getDeleteObservable() {
        return deleteObservable;
    }

    public LiveData<Resource<String>> getReadObservable() {
        return readObservable;
    }

    public void loadConversationList() {
        // Converts every local conversation to an EaseConversationInfo, in the map's iteration
        // order.
        conversationInfoObservable.postValue(Resource.success(toInfos(EMClient.getInstance().chatManager().getAllConversations())));
    }

    public void fetchConversationsFromServer() {
        // Posted before the request starts so observers can show progress; its data is null.
        conversationInfoObservable.postValue(Resource.loading(null));
        EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(new ResultCallBack<Map<String, EMConversation>>() {
            @Override
            public void onSuccess(Map<String, EMConversation> conversations) {
                // The flag is cleared before success is posted, so an observer that checks
                // isFirstInstall on success already sees false.
                DemoHelper.getInstance().makeNotFirstInstall();
                conversationInfoObservable.postValue(Resource.success(toInfos(conversations)));
            }

            @Override
            public void onError(int code, String error) {
                conversationInfoObservable.postValue(Resource.error(code, error));
            }
        });
    }

    /**
     * An empty map gives an empty list, never null.
     */
    private static List<EaseConversationInfo> toInfos(Map<String, EMConversation> conversations) {
        List<EaseConversationInfo> infos = new ArrayList<>();
        for (EMConversation conversation : conversations.values()) {
            infos.add(new EaseConversationInfo(conversation));
        }
        return infos;
    }
}
