package com.hyphenate.easeim;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeim.common.livedatas.LiveDataBus;
import com.hyphenate.easeim.common.utils.PreferenceManager;
import com.hyphenate.easeim.section.chat.delegates.ChatEndPayAdapterDelegate;
import com.hyphenate.easeim.section.chat.delegates.ChatPaidPayAdapterDelegate;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.model.EaseEvent;

/**
 * IM 模块的启动与状态：IM 客户端、偏好设置、消息卡片的注册
 */
public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();

    public static DemoHelper getInstance() {
        return instance;
    }

    /**
     * 每次应用启动时调用
     */
    public void init(Context context) {
        PreferenceManager.init(context);
        EMClient.getInstance().init(context);
        LiveDataBus.get().clear();
        // 收到新消息时通知聊天页和会话列表刷新
        EMClient.getInstance().chatManager().addMessageListener(messages -> LiveDataBus.get().with("message_change")
                .postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE)));
        EaseMessageTypeSetManager.getInstance()
                .addMessageType(new ChatEndPayAdapterDelegate())
                .addMessageType(new ChatPaidPayAdapterDelegate());
    }

    public void setAutoLogin(boolean autoLogin) {
        PreferenceManager.getInstance().setAutoLogin(autoLogin);
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * 首次安装：会话尚未从服务器拉取过
     */
    public boolean isFirstInstall() {
        return PreferenceManager.getInstance().isFirstInstall();
    }

    public void makeNotFirstInstall() {
        PreferenceManager.getInstance().setNotFirstInstall();
    }
}
