/*
 * Contract for a module's startup hook, which receives the running Application.
 */
package cn.cyranor.library.base.app;

import android.app.Application;

/**
 * 组件（模块）的初始化入口，由主 Application 按类名加载
 */
public interface IComponentApplication {
    void init(Application application);
}
