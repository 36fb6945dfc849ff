// Stand-in for the Hyphenate (Easemob) IM SDK's EMUserInfoManager: keeps the logged-in user's profile
// fields in memory.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfoManager {
    private final EMClient client;
    private final Map<String, Map<EMUserInfo.EMUserInfoType, String>> infos = new HashMap<>();

    EMUserInfoManager(EMClient client) {
        this.client = client;
    }

    /**
     * Kept only in memory and called back at once; the SDK saves it remotely.
     */
    public void updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType type, String value, EMValueCallBack<String> callBack) {
        String user = client.getCurrentUser();
        if (user == null) {
            callBack.onError(EMError.USER_NOT_LOGIN, "User is not login");
            return;
        }
        if (!infos.containsKey(user)) {
            infos.put(user, new HashMap<>());
        }
        infos.get(user).put(type, value);
        callBack.onSuccess(value);
    }
}
