/*
 * Runs as a Robolectric lifecycle plugin before each test's application is set up, and puts
 * process-wide singletons back to a fresh-process state: the router is torn down and given an
 * executor that runs work inline, leftover activities are finished, and the EventBus default, the
 * SPUtils cache and the LiveDataBus map are dropped through reflection.
 */
package cn.cyranor.sample;

import cn.cyranor.library.utils.AppManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.easeim.common.livedatas.LiveDataBus;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * 每个测试开始前清掉上一个测试留下的静态状态（进程重启时它们本来就是空的；
 * 上个测试未处理的 LiveData postValue 会在主线程重置时丢失，使该键名此后不再分发）
 */
public class ResetStatics implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException e) {
            // 尚未初始化
        }
        // Overriding execute runs each task on the caller's thread, so router work finishes before
        // navigation returns; the pool's own threads are never started.
        ARouter.setExecutor(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        try {
            AppManager.getAppManager().finishAllActivity();
        } catch (RuntimeException e) {
            // 上一个测试的 Activity
        }
        try {
            Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
            eventBus.setAccessible(true);
            // A null default makes the next EventBus.getDefault() build a new bus that holds no
            // subscribers from earlier test instances.
            eventBus.set(null, null);
            Field spUtils = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            spUtils.setAccessible(true);
            ((Map<?, ?>) spUtils.get(null)).clear();
            Field liveData = LiveDataBus.class.getDeclaredField("bus");
            liveData.setAccessible(true);
            ((Map<?, ?>) liveData.get(LiveDataBus.get())).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field stops setup instead of letting a test run with stale
            // state.
            throw new IllegalStateException(e);
        }
    }
}
