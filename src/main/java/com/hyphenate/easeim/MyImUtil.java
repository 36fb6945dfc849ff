/*
 * Wraps the Hyphenate chat SDK (EMClient) for the app. It builds chat ids, opens a chat screen,
 * copies the avatar and nickname stored in SPUtils to the user's server profile, sends
 * custom-typed messages, answers login and unread-count queries, and logs in and out. Every send
 * method follows one pattern: it builds a CUSTOM message whose body holds an event string and a
 * string map, sets the recipient, makes sure a conversation exists, attaches a status callback
 * that shows a toast and posts a "message_change" event on LiveDataBus, then sends. Login runs
 * through LoginFragmentViewModel: the observer is registered before login is triggered. On success
 * the observer loads groups and conversations, syncs with the server, pushes avatar and nickname,
 * and then notifies the caller.
 */
package com.hyphenate.easeim;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.cyranor.library.utils.LogUtil;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.easeim.common.interfaceOrImplement.OnResourceParseCallback;
import com.hyphenate.easeim.common.interfaceOrImplement.ResultCallBack;
import com.hyphenate.easeim.common.livedatas.LiveDataBus;
import com.hyphenate.easeim.common.utils.PreferenceManager;
import com.hyphenate.easeim.common.utils.ToastUtils;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;
import com.hyphenate.easeim.section.login.viewmodels.LoginFragmentViewModel;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.util.EMLog;

import java.util.HashMap;
import java.util.Map;

/**
 * IM 工具类
 */
public class MyImUtil {
    /**
     * 根据类型获取IMID
     * @param type  0游客 1导游
     * @param id     id
     */
    public static String getImIdByType(String type,String id){
        // Only the exact string "1" selects the guide prefix; any other value, null included,
        // falls to the tourist prefix. For example, type "1" with id "42" gives "guide_42", and
        // type "0" or null gives "tourist_42". A null id is concatenated as the text "null".
        return "1".equals(type)?"guide_"+id:"tourist_"+id;
    }


    public static void openSingleChatById(Context context,String id,String name) {
        // The id and display name go straight to ChatActivity.actionStart together with the
        // literal 1, whose meaning is defined there; nothing is checked here.
        ChatActivity.actionStart(context, id, 1,name);
    }


    /**
     * 更新用户头像
     */
    public static void updateUserAvatar() {
        // Any exception thrown by the SDK is caught and printed, so callers never see a failure;
        // the outcome is reported only through the log lines in the asynchronous callback.
        try {
            // If there is no user info manager, the method returns without sending anything and
            // without logging.
            if (EMClient.getInstance().userInfoManager() == null) {
                return;
            }
            // The avatar URL must be saved under "SP_AVATAR" before this runs; if the key is
            // absent, the empty default is what gets sent to the server.
            String url = SPUtils.getInstance().getString("SP_AVATAR","");
            // The update is asynchronous, so this method returns before the server answers and the
            // callback may run later.
            EMClient.getInstance().userInfoManager().updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType.AVATAR_URL, url, new EMValueCallBack<String>() {
                @Override
                public void onSuccess(String value) {
                    // The local preference is written only after the server confirms, so the local
                    // avatar follows the server value instead of running ahead of it.
                    PreferenceManager.getInstance().setCurrentUserAvatar(url);
                    LogUtil.d("更新用户头像成功 Value："+value);
                }

                @Override
                public void onError(int error, String errorMsg) {
                    // On failure only a log line is written; the local preference keeps its
                    // previous value.
                    LogUtil.e("更新用户头像失败："+errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户昵称
     */
    public static void updateUserNickName() {
        try {
            // Mirrors the avatar update: with no manager it returns silently, and any SDK
            // exception is swallowed by the surrounding catch.
            if (EMClient.getInstance().userInfoManager() == null) {
                return;
            }
            // The nickname is read from "SP_NICK_NAME"; when that key is missing, the empty
            // default is sent as the nickname.
            String nickname = SPUtils.getInstance().getString("SP_NICK_NAME","");
            EMClient.getInstance().userInfoManager().updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType.NICKNAME, nickname, new EMValueCallBack<String>() {
                @Override
                public void onSuccess(String value) {
                    // The stored current nickname changes only when the server accepts the update;
                    // on error it stays as it was.
                    PreferenceManager.getInstance().setCurrentUserNick(nickname);
                    LogUtil.d("更新用户昵称 Value："+value);
                }

                @Override
                public void onError(int error, String errorMsg) {
                    LogUtil.e("更新用户昵称失败："+errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a custom message with event "linkArticle" to toId. The receiver gets uid, title,
     * avatar, url, guideUrl and type as string params; toId itself is not placed in the map.
     */
    public static void sendLinkByArticle(String uid, String toId, String title,String avatar,String url,String guideUrl,String type) {
        // Create a EMMessage for sending
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 自定义消息体
        EMCustomMessageBody body = new EMCustomMessageBody("linkArticle");
        // Every value is a String; any code that parses this body must read these exact key names.
        Map<String, String> params = new HashMap<String, String>();
        //自定义要传递的参数
        params.put("uid",uid);
        params.put("title",title);
        params.put("avatar",avatar);
        params.put("url",url);
        params.put("guideUrl",guideUrl);
        params.put("type",type);
        body.setParams(params);
        message.setBody(body);
        message.setTo(toId);
        // The true flag creates a local conversation if none exists. It is keyed by uid, not by
        // the recipient toId, and the returned conversation is not used.
        EMClient.getInstance().chatManager().getConversation(uid, EMConversation.EMConversationType.Chat, true);
        // The status callback is attached before sendMessage so it is already in place when the
        // SDK reports the result.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link success");
                ToastUtils.showToast("发送链接成功");
                // The same "message_change" event is posted on both success and failure, so
                // observers refresh their message views whatever the outcome.
                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onError(int code, String error) {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link failed code:"+code+"  errorMsg:"+error);
                ToastUtils.showToast("发送链接失败");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // The send is asynchronous; the only result is the status callback above, and this method
        // returns nothing.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Sends event "contract" to touristId. The keys are filled as follows: touristName goes under
     * "uid", touristId under "toId" and as recipient, projectId under "title", the two URLs under
     * "urlTourist" and "urlGuide", programmeId under "price", and orderId under "type".
     */
    public static void sendDzht(String touristName, String touristId, String projectId,String touristUrl,String guideUrl,String programmeId,String orderId) {
        // Create a EMMessage for sending

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 自定义消息体
        EMCustomMessageBody body = new EMCustomMessageBody("contract");
        // Receivers read these params by key, so the key names, not the Java parameter names,
        // define what each value means on the other side.
        Map<String, String> params = new HashMap<String, String>();
        //自定义要传递的参数
        params.put("uid",touristName);
        params.put("toId",touristId);
        params.put("title",projectId);
        params.put("urlTourist",touristUrl);
        params.put("urlGuide",guideUrl);

        params.put("price",programmeId);
        params.put("type",orderId);

        body.setParams(params);
        message.setBody(body);
        message.setTo(touristId);
        // As with the link message, the conversation is created or fetched under touristName,
        // while the message itself is addressed to touristId.
        EMClient.getInstance().chatManager().getConversation(touristName, EMConversation.EMConversationType.Chat, true);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link success");
                ToastUtils.showToast("发送合同成功");

                // Both outcomes post the same refresh event; only the toast text tells success and
                // failure apart.
                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onError(int code, String error) {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link failed code:"+code+"  errorMsg:"+error);
                ToastUtils.showToast("发送合同失败");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * Sends event "ReminderPay". It uses a different key layout from the "contract" message:
     * touristUrl goes under "url" and guideUrl under "orderId"; programmeId and orderId still go
     * under "price" and "type".
     */
    public static void sendReminderPay(String touristName, String touristId, String projectId,String touristUrl,String guideUrl,String programmeId,String orderId) {
        // Create a EMMessage for sending

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 自定义消息体
        EMCustomMessageBody body = new EMCustomMessageBody("ReminderPay");
        // Key names match those of "PaidOrder" and "EndOrder", so a receiver can share parsing
        // across these three events.
        Map<String, String> params = new HashMap<String, String>();
        //自定义要传递的参数
        params.put("uid",touristName);
        params.put("toId",touristId);
        params.put("title",projectId);
        params.put("url",touristUrl);
        params.put("orderId",guideUrl);
        params.put("price",programmeId);
        params.put("type",orderId);

        body.setParams(params);
        message.setBody(body);
        message.setTo(touristId);
        // The conversation lookup uses touristName while the recipient is touristId, the same
        // split as in the other order messages.
        EMClient.getInstance().chatManager().getConversation(touristName, EMConversation.EMConversationType.Chat, true);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link success");
                ToastUtils.showToast("发送付款提醒成功");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onError(int code, String error) {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link failed code:"+code+"  errorMsg:"+error);
                ToastUtils.showToast("发送付款提醒失败");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * Sends event "PaidOrder" with the same seven-key layout as "ReminderPay"; only the event
     * string and toast texts differ.
     */
    public static void sendPaidOrder(String touristName, String touristId, String projectId,String touristUrl,String guideUrl,String programmeId,String orderId) {
        // Create a EMMessage for sending

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 自定义消息体
        EMCustomMessageBody body = new EMCustomMessageBody("PaidOrder");
        Map<String, String> params = new HashMap<String, String>();
        //自定义要传递的参数
        params.put("uid",touristName);
        params.put("toId",touristId);
        params.put("title",projectId);
        params.put("url",touristUrl);
        params.put("orderId",guideUrl);
        params.put("price",programmeId);
        params.put("type",orderId);

        body.setParams(params);
        message.setBody(body);
        message.setTo(touristId);
        // Uses the same conversation lookup under touristName, with the message still addressed to
        // touristId.
        EMClient.getInstance().chatManager().getConversation(touristName, EMConversation.EMConversationType.Chat, true);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link success");
                ToastUtils.showToast("发送已付款提醒成功");
                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onError(int code, String error) {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link failed code:"+code+"  errorMsg:"+error);
                ToastUtils.showToast("发送已付款提醒失败");
                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Sends event "EndOrder", again with the "ReminderPay" key layout; keep these methods in step
     * if keys change.
     */
    public static void sendEndOrder(String touristName, String touristId, String projectId,String touristUrl,String guideUrl,String programmeId,String orderId) {
        // Create a EMMessage for sending

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 自定义消息体
        EMCustomMessageBody body = new EMCustomMessageBody("EndOrder");
        Map<String, String> params = new HashMap<String, String>();
        //自定义要传递的参数
        params.put("uid",touristName);
        params.put("toId",touristId);
        params.put("title",projectId);
        params.put("url",touristUrl);
        params.put("orderId",guideUrl);
        params.put("price",programmeId);
        params.put("type",orderId);

        body.setParams(params);
        message.setBody(body);
        message.setTo(touristId);
        // Uses the same conversation lookup and callback pattern as the other order messages.
        EMClient.getInstance().chatManager().getConversation(touristName, EMConversation.EMConversationType.Chat, true);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link success");
                ToastUtils.showToast("发送行程结束提醒成功");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onError(int code, String error) {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link failed code:"+code+"  errorMsg:"+error);
                ToastUtils.showToast("发送行程结束提醒失败");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Sends event "verify" with five params: touristName under "uid", touristId under "toId" and
     * as recipient, projectId under "title", touristUrl under "url" and type under "type".
     */
    public static void sendVerify(String touristName, String touristId, String projectId,String touristUrl,String type) {
        // Create a EMMessage for sending
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 自定义消息体
        EMCustomMessageBody body = new EMCustomMessageBody("verify");
        Map<String, String> params = new HashMap<String, String>();
        //自定义要传递的参数
        params.put("uid",touristName);
        params.put("toId",touristId);
        params.put("title",projectId);
        params.put("url",touristUrl);
        params.put("type",type);

        body.setParams(params);
        message.setBody(body);
        message.setTo(touristId);
        // Creates or fetches the local conversation under touristName before sending to touristId.
        EMClient.getInstance().chatManager().getConversation(touristName, EMConversation.EMConversationType.Chat, true);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link success");
                ToastUtils.showToast("发送实名认证提醒成功");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
            }
            @Override
            public void onError(int code, String error) {
                EMLog.d(MyImUtil.class.getSimpleName(), "sendCustomMsg link failed code:"+code+"  errorMsg:"+error);
                ToastUtils.showToast("发送实名认证提醒失败");

                LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));

            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }



    //接口返回回调
    public interface ImLoginCallback{
        /**
         * Receives the user from a normal login, or null when the server answers
         * USER_ALREADY_LOGIN, so implementations must accept a null argument.
         */
        void onSuccess(EaseUser data);
        /**
         * Can fire many times for one logIn call, because every automatic retry reports back
         * through the same observer.
         */
        void onError(int code, String error);
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin(){
        // Reflects the live connection state, so it can be false for a user who is logged in but
        // currently offline; any exception also yields false.
        boolean login = false;
        try {
            login = EMClient.getInstance().isConnected();
        }catch (Exception e){
            login = false;
        }
        return login;
    }
    /**
     * Unlike isLogin, this checks only that a current user id is recorded, so it can be true while
     * the connection is down.
     */
    public static boolean isLogin2(){
        boolean isLogin = false;
        try {
            //返回当前登录用户的Id，如果没有登录过，那么返回为空
            isLogin = !TextUtils.isEmpty(EMClient.getInstance().getCurrentUser());
        }catch (Exception e){
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * 获取IM未读消息条数
     */
    public static int getUnreadMessageCount(){
        // Falls back to 0 if the SDK throws, so a result of 0 cannot tell "no unread messages"
        // apart from "query failed".
        int unreadMessageCount = 0;
        try {
            unreadMessageCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
        } catch (Exception e){
            unreadMessageCount = 0;
        }
        return unreadMessageCount;
    }

    /**
     * 注销退出IM
     */
    public static void logOut(){
        // Delegates to DemoHelper with false and no callback, so the caller gets no report of when
        // the logout finishes or whether it failed.
        DemoHelper.getInstance().logout(false,null);
    }

    /**
     * IM登录
     * @param viewModelStoreOwner this
     * @param lifecycleOwner this
     * @param mUserName   userName
     * @param mPwd        密码
     * @param mImLoginCallback   IM登录回调
     */
    public static void logIn(ViewModelStoreOwner viewModelStoreOwner , LifecycleOwner lifecycleOwner , String mUserName, String mPwd, MyImUtil.ImLoginCallback mImLoginCallback){
        // ViewModelProvider returns the same view model for the same owner, so calling logIn again
        // on one owner adds another observer, and each login result is then delivered once per
        // observer.
        LogUtil.e("--用户名："+mUserName);

        // 环信IM登录
        LoginFragmentViewModel mFragmentViewModel = new ViewModelProvider(viewModelStoreOwner).get(LoginFragmentViewModel.class);
        //登录后数据监听
        mFragmentViewModel.getLoginObservable().observe(lifecycleOwner, response -> {
            // Each emitted resource is handed to MyImHelper.parseResource, which routes it to the
            // success, loading, hide or error method below. The observer is registered before the
            // login call at the end, so the first result is not missed.
            new MyImHelper().parseResource(response, new OnResourceParseCallback<EaseUser>(false) {
                @Override
                public void onSuccess(EaseUser data) {
                    // Loads locally stored groups and conversations into memory before the server
                    // sync, so lists have data while the sync runs.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    //同步会话列表
                    EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(new ResultCallBack<Map<String, EMConversation>>() {
                        @Override
                        public void onSuccess(Map<String, EMConversation> emConversationMap) {
                            // The sync result is only logged; the login callback does not wait for
                            // it.
                            LogUtil.d("--IM 已同步线上消息 成功");

                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            LogUtil.d("--IM 同步线上消息 失败：error："+error+",errorMsg"+errorMsg);
                        }
                    });

                    //更新用户头像地址
                    MyImUtil.updateUserAvatar();
                    //更新用户昵称
                    MyImUtil.updateUserNickName();

                    //登录成功回调
                    if (mImLoginCallback !=null){
                        // Runs right after the profile updates are started, not after they finish,
                        // because those updates are asynchronous.
                        mImLoginCallback.onSuccess(data);
                    }
                }

                @Override
                public void onLoading(EaseUser data) {
                    // Only forwards to the base class; loading state gets no extra handling here.
                    super.onLoading(data);
                }

                @Override
                public void hideLoading() {
                    // Only forwards to the base class.
                    super.hideLoading();
                }
                @Override
                public void onError(int code, String message) {
                    // The base class handles the error first; the branching below then decides
                    // between success, retry and error reporting.
                    super.onError(code, message);
                    LogUtil.e("--login--"+code+"--"+message);
                    // The server saying the user is already logged in is treated as success, and
                    // null is passed because no user object is available.
                    if (code == EMError.USER_ALREADY_LOGIN) {
                        if (null!=mImLoginCallback){
                            mImLoginCallback.onSuccess(null);
                        }
                    } else {//登录失败
                        // Authentication failures are not retried, since the same credentials
                        // would fail again. Any other code schedules another attempt 30000 ms (30
                        // s) later.
                        if (code != EMError.USER_AUTHENTICATION_FAILED) {
                            // retry the login after 30 seconds
                            Handler handler = new Handler();
                            // The Handler is created without an explicit Looper on the thread that
                            // delivers the observer callback.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry passes true as the third argument. Its result
                                    // comes back through the same observer, so a repeated
                                    // non-authentication error schedules the next attempt and
                                    // retries go on every 30 s until one succeeds or
                                    // authentication fails.
                                    mFragmentViewModel.login(mUserName, mPwd, true);
                                }
                            }, 30000);
                        }
                        //登录失败错误信息回调
                        if (null!=mImLoginCallback){
                            // The caller is told of each failure, including those that are
                            // followed by an automatic retry.
                            mImLoginCallback.onError(code, message);
                        }
                    }
                }
            });


        });
        //从环信服务器 登录
        mFragmentViewModel.login(mUserName, mPwd, false);

    }
}
