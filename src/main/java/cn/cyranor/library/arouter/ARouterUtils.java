/*
 * Static shortcuts to the ARouter singleton: inject routed fields into an activity, or build a
 * path, attach the extras and navigate.
 */
package cn.cyranor.library.arouter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由跳转
 */
public class ARouterUtils {

    public static void injectActivity(Activity activity) {
        ARouter.getInstance().inject(activity);
    }

    public static void navigation(String path, Bundle extras) {
        ARouter.getInstance().build(path).with(extras).navigation();
    }
}
