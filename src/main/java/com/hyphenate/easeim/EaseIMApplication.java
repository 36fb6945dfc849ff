/*
 * Component entry point that starts the IM module by passing the application to DemoHelper.init;
 * it keeps no state of its own.
 */
package com.hyphenate.easeim;

import android.app.Application;

import cn.cyranor.library.base.app.IComponentApplication;

/**
 * IM 模块的初始化入口（BaseApplication 经 MODULES_LIST 按类名加载）
 */
public class EaseIMApplication implements IComponentApplication {
    @Override
    public void init(Application application) {
        DemoHelper.getInstance().init(application);
    }
}
