/*
 * Application base that stores itself in a static field during onCreate, then initialises the
 * utility library and ARouter. getInstance returns null until onCreate has run.
 */
package cn.cyranor.library.base.app;

import android.app.Application;

import cn.cyranor.library.config.ConfigData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

/**
 * 基础库的 Application：保存实例，初始化工具类和路由
 */
public class LibApplication extends Application {

    private static LibApplication instance;

    public static LibApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // The log and debug switches are set before ARouter.init, which reads them when it starts.
        if (ConfigData.isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }
}
