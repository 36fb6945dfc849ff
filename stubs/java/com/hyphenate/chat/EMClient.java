// Stand-in for the Hyphenate (Easemob) IM SDK's EMClient: an in-process IM client for this one device.
// The vendor's sign-in service is played by a name/password table: the first login registers a name,
// later logins must give the same password. Conversations and messages live in memory.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient instance = new EMClient();
    /** 登录服务：账号 -> 密码（首次登录时注册） */
    private static final Map<String, String> accounts = new HashMap<>();

    private String currentUser;
    private EMChatManager chatManager;
    private EMGroupManager groupManager;
    private EMUserInfoManager userInfoManager;

    public static EMClient getInstance() {
        return instance;
    }

    /** 进程启动时的初始化：内存中的会话与登录状态从空开始 */
    public void init(Context context) {
        currentUser = null;
        chatManager = new EMChatManager(this);
        groupManager = new EMGroupManager();
        userInfoManager = new EMUserInfoManager(this);
    }

    /**
     * Answers on the caller's thread before returning, whereas the SDK reports login results from
     * a background thread.
     */
    public void login(String username, String password, EMCallBack callBack) {
        if (currentUser != null) {
            callBack.onError(EMError.USER_ALREADY_LOGIN, "User is already login");
        } else if (TextUtils.isEmpty(username)) {
            callBack.onError(EMError.INVALID_USER_NAME, "Username is invalid");
        } else if (TextUtils.isEmpty(password)) {
            callBack.onError(EMError.INVALID_PASSWORD, "Password is invalid");
        } else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
            callBack.onError(EMError.USER_AUTHENTICATION_FAILED, "Username or password is wrong");
        } else {
            accounts.put(username, password);
            currentUser = username;
            callBack.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        currentUser = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * This is the same test as isLoggedInBefore here. In the SDK it reports the live server
     * connection, while isLoggedInBefore reports a saved login.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }
}
