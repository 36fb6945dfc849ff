/*
 * Process-wide stack of live activities. BaseActivity pushes itself on create and removes itself
 * on destroy, currentActivity reads the top, and finishAllActivity closes everything.
 */
package cn.cyranor.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    /**
     * Insertion order is creation order, so the last element is the newest activity still
     * registered.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前（最后加入的）Activity，没有时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        // The loop walks a copy so that removals triggered by finishing cannot disturb it. clear
        // then drops entries whose onDestroy has not run yet.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
