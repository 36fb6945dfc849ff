/*
 * Holds app-wide constants: a debug flag, cache limits, API and H5 base addresses, and page URL
 * templates for the guide and tourist sites. Templates containing {0} or {1} are filled with
 * java.text.MessageFormat by callers such as Level1WebFragment. isAppPage compares a URL's host
 * with the same two H5 bases, so changing a base address changes both the generated links and
 * which pages count as the app's own.
 */
package cn.cyranor.library.config;

import android.net.Uri;

public class ConfigData {
    /**
     * 是否debug状态
     */
    public static final boolean isDebug = true;

    /**
     * Builds a new array on every call, so a caller may reorder or change it without affecting
     * other callers; the four entries are platform color resource ids, not color values.
     */
    public static int[] getColorResIds() {
        return new int[]{android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light};
    }


    /**
     * 缓存最大值：30M
     */
    public static final int CACHE_MAXSIZE = 1024 * 1024 * 30;
    /**
     * 缓存时间 秒
     */
    public static final int TIME_CACHE = 1 * 60 * 60;


    //url
    public static final String URL_BASE = "https://api.app-service.example";
    public static final String IMAGE_BASE_URL = "https://api.app-service.example/";

    public static final String BASE_H5_URL = "http://www.app-service.example/";
    /**
     * Ends in '#', so every route appended below, together with its ?time query, sits in the URL
     * fragment, which a browser keeps on the client instead of sending to the server.
     */
    public static final String BASE_H5_URL_GUIDE = "http://h5.dy.app-service.example/#";
    public static final String BASE_H5_URL_TOURIST = "http://h5.yk.app-service.example/#";
    /**
     * 是否本应用的 H5 页（导游端、游客端站点）：JS 桥只把用户信息交给它们
     */
    public static boolean isAppPage(String url) {
        // A null URL gives a null host and so false; a relative path or text with no scheme also
        // parses to a Uri without a host and is rejected the same way.
        String host = url == null ? null : Uri.parse(url).getHost();
        // Only hosts are compared, so any path, scheme or fragment on either H5 site matches,
        // while the host of BASE_H5_URL does not; the '#' routes in the base strings do not change
        // their hosts.
        return host != null && (host.equals(Uri.parse(BASE_H5_URL_GUIDE).getHost()) || host.equals(Uri.parse(BASE_H5_URL_TOURIST).getHost()));
    }

    /**
     * Each System.currentTimeMillis() in these static finals runs once, when the class is
     * initialized, so every URL carries the same fixed time value for the life of the process
     * rather than a fresh one per load.
     */
    public static final String YSZC = "http://api.privacy-host.example/privacy.html" + "?time=" + System.currentTimeMillis();


    public static final String WECHAT_ID_GUIDE = "YOUR_WECHAT_APP_ID_GUIDE";
    public static final String WECHAT_ID_TOURIST = "YOUR_WECHAT_APP_ID_TOURIST";

    //导览H5
    public static final String GUIDE_HOME = BASE_H5_URL_GUIDE + "/pages/tabbar/home" + "?time=" + System.currentTimeMillis();
    public static final String GUIDE_FORUM = BASE_H5_URL_GUIDE + "/pages/tabbar/forum" + "?time=" + System.currentTimeMillis();
    public static final String GUIDE_TASK = BASE_H5_URL_GUIDE + "/pages/tabbar/task" + "?time=" + System.currentTimeMillis();
    public static final String GUIDE_MY = BASE_H5_URL_GUIDE + "/pages/tabbar/my" + "?time=" + System.currentTimeMillis();


    public static final String GUIDE_VERIFY = BASE_H5_URL_GUIDE + "/pages/my/authentication" + "?time=" + System.currentTimeMillis();
    public static final String GUIDE_VERIFY_ZGZ = BASE_H5_URL_GUIDE + "/pages/my/authentication_Guide" + "?time=" + System.currentTimeMillis();
    public static final String GUIDE_VERIFY_QIANYUE = BASE_H5_URL_GUIDE + "/pages/Verified/address" + "?time=" + System.currentTimeMillis();
    public static final String GUIDE_CONTRACT = BASE_H5_URL_GUIDE + "/pages/forum/contract" + "?url={0}&type=2" + "&time=" + System.currentTimeMillis();
    /**
     * The value filled into {0} goes straight after the slash, and the time is joined with '&'
     * with no '?' added here; Level1WebFragment fills it with the 'link' field sent by the page.
     */
    public static final String GUIDE_LINK = BASE_H5_URL_GUIDE + "/{0}" + "&time=" + System.currentTimeMillis();
    public static final String GUIDE_MY_PAGE = BASE_H5_URL_GUIDE + "/pages/my/Homepage" + "?time=" + System.currentTimeMillis();
    /**
     * {0} takes the user id and {1} the user type; current is 0 here and 1 in TOURIST_USER_PAGE.
     */
    public static final String GUIDE_USER_PAGE = BASE_H5_URL_GUIDE + "/pages/forum/Homepage" + "?id={0}" + "&current=0" + "&userType={1}" + "&time=" + System.currentTimeMillis();
    public static final String GUIDE_LOGIN = BASE_H5_URL_GUIDE + "/pages/login/index" + "?time=" + System.currentTimeMillis();
    public static final String GUIDE_ORDER_PUSH = BASE_H5_URL_GUIDE + "/pages/my/orderDetails" + "?id={0}" + "&time=" + System.currentTimeMillis();
    public static final String GUIDE_ORDER = BASE_H5_URL_GUIDE + "/{0}" + "&time=" + System.currentTimeMillis();




    //游客H5
    public static final String TOURIST_HOME = BASE_H5_URL_TOURIST + "/pages/tabbar/home" + "?time=" + System.currentTimeMillis();
    public static final String TOURIST_FORUM = BASE_H5_URL_TOURIST + "/pages/tabbar/forum" + "?time=" + System.currentTimeMillis();
    public static final String TOURIST_TASK = BASE_H5_URL_TOURIST + "/pages/tabbar/task" + "?time=" + System.currentTimeMillis();
    public static final String TOURIST_MY = BASE_H5_URL_TOURIST + "/pages/tabbar/my" + "?time=" + System.currentTimeMillis();

    public static final String TOURIST_VERIFY = BASE_H5_URL_TOURIST + "/pages/my/authentication" + "?time=" + System.currentTimeMillis();
    public static final String TOURIST_CONTRACT = BASE_H5_URL_TOURIST + "/pages/forum/contract" + "?url={0}&type=2" + "&time=" +System.currentTimeMillis();
    public static final String TOURIST_LINK = BASE_H5_URL_TOURIST + "/{0}" + "&time=" + System.currentTimeMillis();
    public static final String TOURIST_ORDER_PUSH = BASE_H5_URL_TOURIST + "/pages/my/orderDetails" + "?id={0}" + "&time=" + System.currentTimeMillis();
    public static final String TOURIST_MY_PAGE = BASE_H5_URL_TOURIST + "/pages/my/Homepage" + "?time=" + System.currentTimeMillis();
    public static final String TOURIST_USER_PAGE = BASE_H5_URL_TOURIST + "/pages/forum/Homepage" + "?id={0}" + "&current=1" + "&userType={1}" + "&time=" + System.currentTimeMillis();

    /**
     * Unlike the other templates, this one carries no time parameter.
     */
    public static final String TOURIST_ORDER = BASE_H5_URL_TOURIST + "/{0}";



}
