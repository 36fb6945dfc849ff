/*
 * Hosts a web page in an AgentWeb view with a Sonic session, and turns JSON commands sent by the
 * page's JavaScript into native actions. onViewCreated creates the Sonic session and registers a
 * JavaScript object named "android", whose callAndroid forwards each JSON string to
 * getJSData2Android. That method switches on the "action" field to store or clear the user profile
 * in SPUtils, log into or out of the IM client, open chats, report cache size, or navigate.
 * Results go back to the page through sendAndroidData2JS or as EventBus messages. The Sonic
 * session lives from onViewCreated to onDestroyView.
 */
package cn.cyranor.sample.ui.common.m_web.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.config.ConfigData;
import cn.cyranor.library.config.SwapData;
import cn.cyranor.library.eventbus.EventBusUtils;
import cn.cyranor.library.utils.DataCleanManager;
import cn.cyranor.library.utils.LogUtil;
import cn.cyranor.sample.weight.agent.AgentWebFragment;
import cn.cyranor.sample.weight.agent.sonic.SonicImpl;
import cn.cyranor.sample.weight.agent.sonic.SonicJavaScriptInterface;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.MyImUtil;
import com.hyphenate.easeui.domain.EaseUser;
import com.just.agentweb.MiddlewareWebClientBase;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Level1WebFragment extends AgentWebFragment {

    /**
     * Sonic session for the address in the "url_key" argument; every method that dereferences it
     * depends on onViewCreated having run first.
     */
    private SonicImpl mSonicImpl;

    /**
     * @param bundle 启动参数
     * @return 新的实例
     */
    public static final Level1WebFragment getInstance(Bundle bundle) {
        // onViewCreated reads "url_key" and "clickTime" from the arguments, so a usable instance
        // needs a non-null bundle carrying them.
        Level1WebFragment level1WebFragment = new Level1WebFragment();
        if (bundle != null)
            level1WebFragment.setArguments(bundle);
        return level1WebFragment;
    }

    @Override
    public String getUrl() {
        // Returns no address; the page address goes to SonicImpl from the arguments instead.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created before super.onViewCreated so that the session exists if the base class asks
        // getMiddlewareWebClient for its middleware during view setup.
        mSonicImpl = new SonicImpl(getArguments().getString("url_key"), getContext());
        mSonicImpl.onCreateSession();
        super.onViewCreated(view, savedInstanceState);
        // mAgentWeb is only touched after super.onViewCreated. The Intent carries the argument's
        // clickTime and the current time as loadUrlTime into the interface. Page calls to
        // callAndroid are routed to getJSData2Android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new SonicJavaScriptInterface(mSonicImpl.getSonicSessionClient(),
                new Intent().putExtra("clickTime", getArguments().getLong("clickTime")).putExtra("loadUrlTime", System.currentTimeMillis()), new SonicJavaScriptInterface.OnJavaScriptInterface() {
            @Override
            public void callAndroid(String json) {
                getJSData2Android(json);
            }
        }));
        // Binding happens last, once the web view and its JavaScript object are both in place.
        mSonicImpl.bindAgentWeb(mAgentWeb);
    }

    @Override
    public MiddlewareWebClientBase getMiddlewareWebClient() {
        return mSonicImpl.createSonicClientMiddleWare();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before onViewCreated assigned the session.
        super.onDestroyView();
        if (mSonicImpl != null)
            mSonicImpl.destrory();
    }

    private void sendAndroidData2JS(String action, int state, Object data, String msg) {
        // Calls the page's global function callByAndroidParam with one JSON argument built from
        // the action, state, data and message; state 0 marks success and -1 an empty result in the
        // calls below.
        mAgentWeb.getJsAccessEntrace().quickCallJs("callByAndroidParam", QuickCallJsUtil.getJson(action, state, data, msg));
    }

    //    {"action":"vue2app_saveUserInfo","data":{"token":"111","id":"1","name":"name","avatar":"avatar","phone":"111"}}
//      {"action":"vue2app_updateUserInfo","data":{"name":"name","avatar":"avatar","phone":"111"}}
//      {"action":"vue2app_getUserInfo"}
//      {"action":"vue2app_cleanUserInfo"}
    private void getJSData2Android(String json) {
        try {
            // A malformed string or a missing "action" throws JSONException, so the command is
            // dropped at the catch below and nothing is answered.
            JSONObject jsonObjectAction = new JSONObject(json);
            String action = jsonObjectAction.getString("action");
            // 只记录命令名，数据中可能含有登录凭证
            LogUtil.e("JS发送的命令：" + action);
            // Actions with no matching case are ignored.
            switch (action) {
                case "vue2app_saveUserInfo":
                    JSONObject jsonObject = jsonObjectAction.getJSONObject("data");
                    // Fields are written one at a time, so if "phone" is missing the token, id,
                    // name and avatar are already saved when getString throws.
                    SPUtils.getInstance().put("SP_TOKEN", jsonObject.getString("token"));
                    String id = jsonObject.getString("id");
                    SPUtils.getInstance().put("SP_ID", id);
                    SPUtils.getInstance().put("SP_NICK_NAME", jsonObject.getString("name"));
                    SPUtils.getInstance().put("SP_AVATAR", jsonObject.getString("avatar"));
                    SPUtils.getInstance().put("SP_PHONE", jsonObject.getString("phone"));
                    // The IM account is a role prefix plus the user id, with the id as password;
                    // for example id "1" outside guide mode gives account "tourist_1" and password
                    // "1".
                    if(SwapData.isGuide){
                        SPUtils.getInstance().put("SP_IM_ACCOUNT", "guide_" + id);
                        SPUtils.getInstance().put("SP_IM_PASSWORD", id);
                    }else{
                        SPUtils.getInstance().put("SP_IM_ACCOUNT", "tourist_" + id);
                        SPUtils.getInstance().put("SP_IM_PASSWORD", id);
                    }
                    AppConfig.INSTANCE.setLogin(true);

                    // Read back from preferences and lowercased; the IM login uses the lowercased
                    // account.
                    String userName = SPUtils.getInstance().getString("SP_IM_ACCOUNT", "").toLowerCase();
                    String passWord = SPUtils.getInstance().getString("SP_IM_PASSWORD", "");

                    // An empty id makes the password empty, so no login is attempted even though
                    // the account prefix is present.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                        // The login is asynchronous; the event with code 5 and value 999 below is
                        // posted right away and does not wait for its result.
                        MyImUtil.logIn(this, this, userName, passWord, new MyImUtil.ImLoginCallback() {
                            @Override
                            public void onSuccess(EaseUser user) {
                                LogUtil.d("--IM 手动登录成功");
                                DemoHelper.getInstance().setAutoLogin(true);
                                MyImUtil.updateUserAvatar();
                                MyImUtil.updateUserNickName();
                            }

                            @Override
                            public void onError(int code, String error) {
                                // A failed login is only logged.
                                LogUtil.d("--IM 手动登录失败,重新登录");
                            }
                        });
                        EventBusUtils.sendMessageEvent(5, 999);
                    }

                    break;
                case "vue2app_updateUserInfo":
                    JSONObject jsonObjectUpdate = jsonObjectAction.getJSONObject("data");
                    // Only display fields change; token, id and IM credentials stay as saved.
                    SPUtils.getInstance().put("SP_NICK_NAME", jsonObjectUpdate.getString("name"));
                    SPUtils.getInstance().put("SP_AVATAR", jsonObjectUpdate.getString("avatar"));
                    SPUtils.getInstance().put("SP_PHONE", jsonObjectUpdate.getString("phone"));
                    MyImUtil.updateUserAvatar();
                    MyImUtil.updateUserNickName();
                    break;
                case "vue2app_getUserInfo":
                    // Replies only while the web view's current address passes
                    // ConfigData.isAppPage; otherwise the page gets no answer at all.
                    if (!ConfigData.isAppPage(mAgentWeb.getWebCreator().getWebView().getUrl())) {
                        break;
                    }
                    String tokenSend = SPUtils.getInstance().getString("SP_TOKEN", "");
                    String idSend = SPUtils.getInstance().getString("SP_ID", "");
                    String nameSend = SPUtils.getInstance().getString("SP_NICK_NAME", "");
                    String avatarSend = SPUtils.getInstance().getString("SP_AVATAR", "");
                    String phoneSend = SPUtils.getInstance().getString("SP_PHONE", "");

                    Map<String, Object> map = new HashMap<>();
                    map.put("token", tokenSend);
                    map.put("id", idSend);
                    map.put("name", nameSend);
                    map.put("avatar", avatarSend);
                    map.put("phone", phoneSend);

                    // The map is sent in both cases; with no token its values are whatever was
                    // stored, or empty strings for missing keys.
                    if (TextUtils.isEmpty(tokenSend)) {
                        sendAndroidData2JS("app2vue_getUserInfo", -1, map, "获取信息为空");
                    } else {
                        sendAndroidData2JS("app2vue_getUserInfo", 0, map, "获取信息成功");
                    }

                    break;
                case "vue2app_cleanUserInfo":
                    // Clears the whole default SPUtils store, not only the user keys written
                    // above.
                    SPUtils.getInstance().clear();
                    AppConfig.INSTANCE.setLogin(false);
                    MyImUtil.logOut();
                    break;
                case "vue2app_back":
                    goBack();
                    break;
                case "vue2app_backIndex":
                    JSONObject jsonObjectBackIndex = jsonObjectAction.getJSONObject("data");
                    // The index arrives as a string and is parsed before being posted with event
                    // code 5; the fragment then finishes.
                    int index = Integer.parseInt(jsonObjectBackIndex.getString("index"));
                    EventBusUtils.sendMessageEvent(5, index);
                    goFinish();
                    break;
                case "vue2app_goImByArticle":
                    JSONObject jsonObjectIm = jsonObjectAction.getJSONObject("data");
                    String uid = jsonObjectIm.getString("uid");
                    String uName = jsonObjectIm.getString("uName");
                    String type = jsonObjectIm.getString("type");
                    String user_type = jsonObjectIm.getString("user_type");
                    String link = jsonObjectIm.getString("link");
                    String img = jsonObjectIm.getString("img");
                    String title = jsonObjectIm.getString("title");
                    String myId = SPUtils.getInstance().getString("SP_IM_ACCOUNT", "").toLowerCase();
                    String uImID = MyImUtil.getImIdByType(user_type, uid);
                    // MessageFormat substitutes link into the placeholders of the two configured
                    // link patterns.
                    String guideUrl = MessageFormat.format(ConfigData.GUIDE_LINK, link);
                    String touristUrl = MessageFormat.format(ConfigData.TOURIST_LINK, link);
                    // When the IM client is connected the chat opens and the article link is sent
                    // at once; otherwise the stored credentials are used to log in first and the
                    // same two calls run in onSuccess. A type of "1" selects the first label, any
                    // other type the second.
                    if (EMClient.getInstance().isConnected()) {
                        MyImUtil.openSingleChatById(getContext(), uImID, uName);
                        MyImUtil.sendLinkByArticle(myId, uImID, title, img, touristUrl, guideUrl, type.equals("1") ? "攻略" : "游记");
                    } else {
                        // Account is lowercased here as in the save path so the same login name is
                        // used.
                        MyImUtil.logIn(this, this, SPUtils.getInstance().getString("SP_IM_ACCOUNT", "").toLowerCase(), SPUtils.getInstance().getString("SP_IM_PASSWORD", ""), new MyImUtil.ImLoginCallback() {
                            @Override
                            public void onSuccess(EaseUser user) {
                                LogUtil.d("--IM 手动登录成功");
                                DemoHelper.getInstance().setAutoLogin(true);
                                MyImUtil.updateUserAvatar();
                                MyImUtil.updateUserNickName();
                                MyImUtil.openSingleChatById(getContext(), uImID, uName);
                                MyImUtil.sendLinkByArticle(myId, uImID, title, img, touristUrl, guideUrl, type.equals("1") ? "攻略" : "游记");
                            }

                            @Override
                            public void onError(int code, String error) {
                                LogUtil.d("--IM 手动登录失败,重新登录");
                            }
                        });
                    }
                    break;
                case "vue2app_goImByNormal":
                    JSONObject jsonObjectImNormal = jsonObjectAction.getJSONObject("data");
                    String uidNormal = jsonObjectImNormal.getString("uid");
                    String uNameNormal = jsonObjectImNormal.getString("uName");
                    String user_typeNormal = jsonObjectImNormal.getString("user_type");
                    String myIdNormal = SPUtils.getInstance().getString("SP_IM_ACCOUNT", "").toLowerCase();
                    String uImIDNormal = MyImUtil.getImIdByType(user_typeNormal, uidNormal);
                    // Both sides are lowercased account ids, so a user never opens a chat with
                    // themselves; this case returns without any further work.
                    if (myIdNormal.equals(uImIDNormal)) {
                        return;
                    } else {
                        MyImUtil.openSingleChatById(getContext(), uImIDNormal, uNameNormal);
                    }
                    break;
                case "vue2app_getCacheSize":
                    // The size is not sent to the page directly but wrapped as JSON and posted as
                    // an event with code 16.
                    EventBusUtils.sendMessageEvent(16, QuickCallJsUtil.getJson("app2vue_cacheSize", 0, DataCleanManager.getTotalCacheSize(getContext()), "获取缓存大小"));
                    break;
                case "vue2app_cleanCacheSize":
                    DataCleanManager.clearAllCache(getContext());
                    // Size is measured again after clearing, so the reported value is what
                    // remains.
                    EventBusUtils.sendMessageEvent(16, QuickCallJsUtil.getJson("app2vue_cacheSize", 0, DataCleanManager.getTotalCacheSize(getContext()), "获取缓存大小"));
                    break;
                case "vue2app_updateCity":
                    EventBusUtils.sendMessageEvent(5, 999);
                    break;
            }
        } catch (JSONException e) {
            // JSON errors are only printed; the page receives no error reply.
            e.printStackTrace();
        }
    }
}
