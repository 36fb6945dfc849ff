/*
 * Hosts an X5 web page inside a fragment and acts as the bridge between that page's JavaScript and
 * the app. During lazy loading, a JavaScript object named "android" is registered, and its
 * callback hands each message to getJSData2Android. That method parses the message as JSON and
 * switches on its "action" field. It then updates the user fields kept in SPUtils, logs in to or
 * out of the IM client, opens chats, moves between pages, or reports cache size. Replies go back
 * to the page through sendAndroidData2JS or, for cache size, as event-bus messages with code 16.
 */
package cn.cyranor.sample.ui.common.m_web.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.config.ConfigData;
import cn.cyranor.library.config.SwapData;
import cn.cyranor.library.eventbus.EventBusUtils;
import cn.cyranor.library.utils.DataCleanManager;
import cn.cyranor.library.utils.LogUtil;
import cn.cyranor.sample.weight.webx5.AndroidInterface;
import cn.cyranor.sample.weight.webx5.OnJavaScriptInterface;
import cn.cyranor.sample.weight.webx5.OnPageFinishedInterface;
import cn.cyranor.sample.weight.webx5.SuperWebX5Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.MyImUtil;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.smtt.sdk.WebView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static cn.cyranor.sample.ui.common.m_web.ui.QuickCallJsUtil.*;

public class Level1WebFragment_2 extends SuperWebX5Fragment {


    /**
     * Creates the fragment and attaches the bundle as its arguments; with a null bundle no
     * arguments are set, so any code that reads them must allow for that.
     */
    public final static Level1WebFragment_2 getInstance(Bundle bundle) {
        Level1WebFragment_2 webFragment = new Level1WebFragment_2();
        if (bundle != null) {
            webFragment.setArguments(bundle);
        }
        return webFragment;
    }


    @Override
    public void initView(View view) {
        super.initView(view);


    }


    @Override
    public void onLazyLoad() {
        // The superclass call must come first, because mSuperWebX5 is read right after it; when it
        // is still null, no bridge object is registered and page messages are never handled.
        super.onLazyLoad();

        LogUtil.i("add android:" + mSuperWebX5);
        if (mSuperWebX5 != null) {
            // Registers the bridge under the name "android", so page script reaches it as
            // window.android; each string the page sends goes straight to getJSData2Android.
            mSuperWebX5.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mSuperWebX5, getActivity(), new OnJavaScriptInterface() {
                @Override
                public void callAndroid(String data) {
                    getJSData2Android(data);
                }
            }));
        }
        // Sets a page-finished listener whose body is empty, so finishing a load triggers no extra
        // work here.
        setmOnPageFinishedInterface(new OnPageFinishedInterface() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });


    }

    /**
     * Bound to the main looper so that posted work runs on the UI thread rather than on the thread
     * that delivers JavaScript bridge calls.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    /**
     * Handles a message from page script by posting it to the main thread, so that the SPUtils
     * writes, navigation and chat-opening steps in getJSData2Android run there.
     */
    @JavascriptInterface
    public void callAndroid(final String msg) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                getJSData2Android(msg);
            }
        });
    }


    /**
     * Calls the page's JavaScript function callByAndroidParam with the JSON that
     * QuickCallJsUtil.getJson builds from the action type, error code, payload and message.
     */
    private void sendAndroidData2JS(String type, int errCode, Object data, String msg) {
        mSuperWebX5.getJsEntraceAccess().quickCallJs("callByAndroidParam", QuickCallJsUtil.getJson(type, errCode, data, msg));
    }


    /**
     * Any JSONException, such as one from a missing "action", a missing "data" object or a missing
     * field, ends handling at that point and only prints the stack trace. An action that matches
     * no case does nothing.
     */
    private void getJSData2Android(String jsonData) {
        LogUtil.e("JS发送的命令："+jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            switch (jsonObject.getString("action")) {

                case ACTION_2_APP_saveUserInfo:
                    JSONObject jsonObjectS = jsonObject.getJSONObject("data");
                    // Fields are stored one at a time, so if a later field is missing, the earlier
                    // ones stay saved and the rest of this case is skipped.
                    SPUtils.getInstance().put("SP_TOKEN",jsonObjectS.getString("token"));
                    SPUtils.getInstance().put("SP_ID",jsonObjectS.getString("id"));
                    SPUtils.getInstance().put("SP_NICK_NAME",jsonObjectS.getString("name"));
                    SPUtils.getInstance().put("SP_AVATAR",jsonObjectS.getString("avatar"));
                    SPUtils.getInstance().put("SP_PHONE",jsonObjectS.getString("phone"));
                    // The IM account is the user id with a role prefix, and the password is the
                    // bare id; for example, id "42" as a guide gives account "guide_42" and
                    // password "42".
                    if (SwapData.isGuide){
                        SPUtils.getInstance().put("SP_IM_ACCOUNT","guide_"+jsonObjectS.getString("id"));
                        SPUtils.getInstance().put("SP_IM_PASSWORD",jsonObjectS.getString("id"));
                    }else {
                        SPUtils.getInstance().put("SP_IM_ACCOUNT","tourist_"+jsonObjectS.getString("id"));
                        SPUtils.getInstance().put("SP_IM_PASSWORD",jsonObjectS.getString("id"));
                    }
                    AppConfig.INSTANCE.setLogin(true);

                    // The account is read back and lowercased before login, so the IM client
                    // always sees lowercase accounts even though the stored value keeps its
                    // original case.
                    String account = SPUtils.getInstance().getString("SP_IM_ACCOUNT","").toLowerCase();
                    String password = SPUtils.getInstance().getString("SP_IM_PASSWORD","");
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
                        MyImUtil.logIn(this, this, account, password, new MyImUtil.ImLoginCallback() {
                            @Override
                            public void onSuccess(EaseUser data) {
                                LogUtil.d("--IM 手动登录成功");
                                DemoHelper.getInstance().setAutoLogin(true);
                                MyImUtil.updateUserAvatar();
                                MyImUtil.updateUserNickName();
                            }

                            @Override
                            public void onError(int code, String message) {
                                LogUtil.d("--IM 手动登录失败,重新登录");
                            }
                        });
                        // This event is posted as soon as login starts, without waiting for login
                        // to succeed or fail.
                        EventBusUtils.sendMessageEvent(5, 999);
                    }
                    break;
                case ACTION_2_APP_updateUserInfo:
                    JSONObject jsonObjectU = jsonObject.getJSONObject("data");
                    SPUtils.getInstance().put("SP_NICK_NAME",jsonObjectU.getString("name"));
                    SPUtils.getInstance().put("SP_AVATAR",jsonObjectU.getString("avatar"));
                    SPUtils.getInstance().put("SP_PHONE",jsonObjectU.getString("phone"));
                    MyImUtil.updateUserAvatar();
                    MyImUtil.updateUserNickName();
                    break;
                case ACTION_2_APP_getUserInfo:
                    // User data is answered only when the current page URL passes
                    // ConfigData.isAppPage; for other pages the request is dropped silently.
                    if (!ConfigData.isAppPage(mSuperWebX5.getWebView().getUrl())){
                        break;
                    }
                    String token = SPUtils.getInstance().getString("SP_TOKEN","");
                    String id = SPUtils.getInstance().getString("SP_ID","");
                    String name = SPUtils.getInstance().getString("SP_NICK_NAME","");
                    String avatar = SPUtils.getInstance().getString("SP_AVATAR","");
                    String phone = SPUtils.getInstance().getString("SP_PHONE","");
                    Map user = new HashMap();
                    user.put("token",token);
                    user.put("id",id);
                    user.put("name",name);
                    user.put("avatar",avatar);
                    user.put("phone",phone);
                    // The map is sent whether or not values exist; an empty token sets errCode to
                    // -1, while any non-empty token gives 0.
                    if (TextUtils.isEmpty(token)){
                        sendAndroidData2JS(ACTION_2_JS_getUserInfo, -1, user, "获取信息为空");
                    }else {
                        sendAndroidData2JS(ACTION_2_JS_getUserInfo, 0, user, "获取信息成功");
                    }
                        break;
                case ACTION_2_APP_cleanUserInfo:
                    // Clears every key in the default SPUtils store, not only the user fields
                    // written above, then marks the app as logged out and logs out of IM.
                    SPUtils.getInstance().clear();
                    AppConfig.INSTANCE.setLogin(false);
                    MyImUtil.logOut();
                    break;
                case ACTION_2_APP_back:
                    goBack();
                    break;
                case ACTION_2_APP_backIndex:
                    JSONObject jsonObjectBI = jsonObject.getJSONObject("data");
                    // The index comes as a string and is parsed to an int, which is sent as event
                    // code 5 before this page is finished.
                    int index =Integer.parseInt(jsonObjectBI.getString("index"));
                    EventBusUtils.sendMessageEvent(5, index);
                    goFinish();
                    break;
                case ACTION_2_APP_goImByArticle:
                    JSONObject jsonObjectIA = jsonObject.getJSONObject("data");

                    String uid = jsonObjectIA.getString("uid");
                    String uName = jsonObjectIA.getString("uName");
                    String type=jsonObjectIA.getString("type");
                    String usertype=jsonObjectIA.getString("user_type");
                    String link = jsonObjectIA.getString("link");
                    String img = jsonObjectIA.getString("img");
                    String title = jsonObjectIA.getString("title");
                    // The own account is captured here, before any login, so both branches below
                    // send the link from the same lowercased account.
                    String imAccount = SPUtils.getInstance().getString("SP_IM_ACCOUNT","").toLowerCase();
                    String targetImId = MyImUtil.getImIdByType(usertype,uid);
                    // Both links are made by substituting the article link into the guide and
                    // tourist templates from ConfigData.
                    String guideUrl  = MessageFormat.format(ConfigData.GUIDE_LINK, link );
                    String touristUrl  = MessageFormat.format(ConfigData.TOURIST_LINK, link );

                    // When IM is already connected, the chat opens and the link is sent at once;
                    // otherwise the same two steps run only after a login succeeds, and a failed
                    // login only writes a log line.
                    if (EMClient.getInstance().isConnected()){

                        MyImUtil.openSingleChatById(mContext,targetImId,uName);
                        // A type of "1" selects the first label, and any other value selects the
                        // second.
                        MyImUtil.sendLinkByArticle(imAccount,targetImId,title,img,touristUrl,guideUrl,"1".equals(type)?"攻略":"游记");
                    }else {
                        MyImUtil.logIn(this, this, SPUtils.getInstance().getString("SP_IM_ACCOUNT","").toLowerCase(), SPUtils.getInstance().getString("SP_IM_PASSWORD",""), new MyImUtil.ImLoginCallback() {
                            @Override
                            public void onSuccess(EaseUser data) {
                                LogUtil.d("--IM 手动登录成功");
                                DemoHelper.getInstance().setAutoLogin(true);
                                MyImUtil.updateUserAvatar();
                                MyImUtil.updateUserNickName();
                                MyImUtil.openSingleChatById(mContext,targetImId,uName);
                                MyImUtil.sendLinkByArticle(imAccount,targetImId,title,img,touristUrl,guideUrl,"1".equals(type)?"攻略":"游记");
                            }

                            @Override
                            public void onError(int code, String message) {
                                LogUtil.d("--IM 手动登录失败,重新登录");
                            }
                        });
                    }
                    break;
                case ACTION_2_APP_goImByNormal:
                    JSONObject jsonObjectIN = jsonObject.getJSONObject("data");
                    String uidN = jsonObjectIN.getString("uid");
                    String uNameN = jsonObjectIN.getString("uName");
                    String usertypeN=jsonObjectIN.getString("user_type");
                    String selfId = SPUtils.getInstance().getString("SP_IM_ACCOUNT","").toLowerCase();
                    String targetImIdN = MyImUtil.getImIdByType(usertypeN,uidN);
                    // Opening a chat is skipped when the target IM id equals the user's own
                    // lowercased account, so users cannot open a chat with themselves.
                    if (selfId.equals(targetImIdN)){
                    }else {
                        MyImUtil.openSingleChatById(mContext,targetImIdN,uNameN);

                    }
                    break;

                case ACTION_2_APP_getCacheSize:
                    // The size is not sent through callByAndroidParam; it is wrapped as JSON and
                    // posted as event code 16 for a listener elsewhere to deliver.
                    EventBusUtils.sendMessageEvent(16, QuickCallJsUtil.getJson(ACTION_2_JS_cacheSize, 0, DataCleanManager.getTotalCacheSize(mContext), "获取缓存大小"));
                    break;
                case ACTION_2_APP_cleanCacheSize:
                    // The cache is cleared first, so the size reported next reflects what remains
                    // after clearing.
                    DataCleanManager.clearAllCache(mContext);
                    EventBusUtils.sendMessageEvent(16, QuickCallJsUtil.getJson(ACTION_2_JS_cacheSize, 0, DataCleanManager.getTotalCacheSize(mContext), "获取缓存大小"));
                    break;
                case ACTION_2_APP_updateCity:
                    // Sends the same code 5 and value 999 event that a successful save of user
                    // info sends.
                    EventBusUtils.sendMessageEvent(5, 999);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
