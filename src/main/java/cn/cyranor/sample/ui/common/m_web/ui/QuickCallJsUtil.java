/*
 * Holds the action names shared by the app and the web page, together with the builder for
 * messages sent to the page. Names prefixed app2vue_ label messages the app sends, and vue2app_
 * names label the commands the page sends, which Level1WebFragment_2 matches in its switch.
 * getJson wraps an action, an error code, a payload and a text into one JSON string. That string
 * is passed to the page function callByAndroidParam or carried by an EventBus event.
 */
package cn.cyranor.sample.ui.common.m_web.ui;

import cn.cyranor.library.utils.LogUtil;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class QuickCallJsUtil {









    /**
     * app2vue_ values go into the "action" field of JSON built by getJson, so the page can tell
     * which reply it received.
     */
    public static final String ACTION_2_JS_weChatLogin = "app2vue_weChatLogin";
    public static final String ACTION_2_JS_toLogin = "app2vue_toLogin";
    public static final String ACTION_2_JS_getUserInfo = "app2vue_getUserInfo";
    public static final String ACTION_2_JS_cacheSize = "app2vue_cacheSize";
    public static final String ACTION_2_JS_appVersion = "app2vue_appVersion";

    public static final String ACTION_2_JS_uploadImages = "app2vue_uploadImages";
    public static final String ACTION_2_JS_uploadVideo = "app2vue_uploadVideo";
    public static final String ACTION_2_JS_uploadAvatar = "app2vue_uploadAvatar";

    public static final String ACTION_2_JS_updateCity = "app2vue_updateCity";
    public static final String ACTION_2_JS_weChatPay = "app2vue_weChatPay";
    public static final String ACTION_2_JS_aliPay = "app2vue_aliPay";



    /**
     * vue2app_ values must equal the page's "action" strings exactly, because the dispatcher
     * switches on them with case-sensitive string matching. Any constant without a case there is
     * ignored when it arrives.
     */
    public static final String ACTION_2_APP_weChatLogin = "vue2app_weChatLogin";

    public static final String ACTION_2_APP_saveUserInfo = "vue2app_saveUserInfo";
    public static final String ACTION_2_APP_updateUserInfo = "vue2app_updateUserInfo";
    public static final String ACTION_2_APP_getUserInfo = "vue2app_getUserInfo";
    public static final String ACTION_2_APP_cleanUserInfo = "vue2app_cleanUserInfo";

    public static final String ACTION_2_APP_back = "vue2app_back";
    public static final String ACTION_2_APP_backIndex = "vue2app_backIndex";


    public static final String ACTION_2_APP_goImByNormal = "vue2app_goImByNormal";
    public static final String ACTION_2_APP_goImByArticle = "vue2app_goImByArticle";




    public static final String ACTION_2_APP_getCacheSize = "vue2app_getCacheSize";
    public static final String ACTION_2_APP_cleanCacheSize = "vue2app_cleanCacheSize";


    public static final String ACTION_2_APP_updateCity = "vue2app_updateCity";
    public static final String ACTION_2_APP_guideOpenMainIndex = "vue2app_guideOpenMainIndex";



    public static final String ACTION_2_APP_appVersion = "vue2app_appVersion";
    public static final String ACTION_2_APP_appUpdate = "vue2app_appUpdate";


    public static final String ACTION_2_APP_reminderPay = "vue2app_reminderPay";
    public static final String ACTION_2_APP_endPay = "vue2app_endPay";
    public static final String ACTION_2_APP_weChatPay = "vue2app_weChatPay";
    public static final String ACTION_2_APP_aliPay = "vue2app_aliPay";
    public static final String ACTION_2_APP_paidPay = "vue2app_paidPay";


    public static final String ACTION_2_APP_shareImageUrl = "vue2app_shareImageUrl";
    public static final String ACTION_2_APP_shareWebUrl = "vue2app_shareWebUrl";
    public static final String ACTION_2_APP_shareWxMini = "vue2app_shareWxMini";
    public static final String ACTION_2_APP_uploadImages = "vue2app_uploadImages";
    public static final String ACTION_2_APP_uploadVideo = "vue2app_uploadVideo";
    public static final String ACTION_2_APP_uploadAvatar = "vue2app_uploadAvatar";







    /**
     * Puts the four arguments into a map under the keys action, data, msg and errcode and
     * serializes it with Gson. For example, errcode 0 with a user map gives
     * {"action":"app2vue_getUserInfo","data":{...},"msg":...,"errcode":0}, with the data map
     * nested as a JSON object.
     */
    public static String getJson(String action, int errcode, Object data, String msg) {
        String json = "";
        try {
            // A HashMap fixes no key order, so the page must read the fields by name, not by
            // position.
            Map map = new HashMap();
            map.put("action", action);
            map.put("data", data);
            map.put("msg", msg);
            map.put("errcode", errcode);
            json = GsonUtils.toJson(map);
            LogUtil.e("--Android发送的命令:" + json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

}
