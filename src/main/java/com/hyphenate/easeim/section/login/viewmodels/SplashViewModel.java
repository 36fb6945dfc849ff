/*
 * Decides whether the saved login can be reused and returns a new LiveData on each call, holding
 * either success or a USER_NOT_LOGIN error.
 */
package com.hyphenate.easeim.section.login.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeim.common.net.Resource;
import com.hyphenate.easeim.common.utils.PreferenceManager;

/**
 * 自动登录：上次登录仍有效且开启了自动登录时成功
 */
public class SplashViewModel extends ViewModel {

    public LiveData<Resource<Boolean>> getLoginData() {
        MutableLiveData<Resource<Boolean>> data = new MutableLiveData<>();
        // Both the saved auto-login flag and the client's record of a previous login are required.
        // On success, groups and conversations are loaded into memory before success is posted, so
        // the screens that follow can read them.
        if (PreferenceManager.getInstance().getAutoLogin() && EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            data.postValue(Resource.success(true));
        } else {
            data.postValue(Resource.error(EMError.USER_NOT_LOGIN, "User is not login"));
        }
        return data;
    }
}
