/*
 * Signs in to the IM server and reports the outcome through loginObservable as loading, then
 * success or error.
 */
package com.hyphenate.easeim.section.login.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.common.net.Resource;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * IM 登录
 */
public class LoginFragmentViewModel extends ViewModel {
    private final MutableLiveData<Resource<EaseUser>> loginObservable = new MutableLiveData<>();

    public LiveData<Resource<EaseUser>> getLoginObservable() {
        return loginObservable;
    }

    /**
     * 用户名与密码登录（客户端只有密码登录，isTokenFlag 不改变登录方式）
     */
    public void login(String userName, String pwd, boolean isTokenFlag) {
        // setValue updates observers immediately, so login must be called on the main thread.
        loginObservable.setValue(Resource.loading(null));
        EMClient.getInstance().login(userName, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Auto login is turned on before success is posted, so SplashViewModel's check
                // passes on the next launch.
                DemoHelper.getInstance().setAutoLogin(true);
                // The user is built from the client's current user after login, not from the name
                // passed in.
                loginObservable.postValue(Resource.success(new EaseUser(EMClient.getInstance().getCurrentUser())));
            }

            @Override
            public void onError(int code, String error) {
                loginObservable.postValue(Resource.error(code, error));
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
