/*
 * Keeps the IM module's SharedPreferences in a static instance created by init. getInstance
 * returns null until init has run, and calling init again replaces the instance. Writes use apply,
 * so later reads in this process see the new value at once while the disk write finishes in the
 * background.
 */
package com.hyphenate.easeim.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 模块的偏好设置（SharedPreferences "easeim"）
 */
public class PreferenceManager {
    private static PreferenceManager instance;
    private final SharedPreferences prefs;

    private PreferenceManager(Context context) {
        prefs = context.getSharedPreferences("easeim", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceManager(context);
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    public void setCurrentUserAvatar(String avatar) {
        prefs.edit().putString("current_user_avatar", avatar).apply();
    }

    public void setCurrentUserNick(String nick) {
        prefs.edit().putString("current_user_nick", nick).apply();
    }

    public void setAutoLogin(boolean autoLogin) {
        prefs.edit().putBoolean("auto_login", autoLogin).apply();
    }

    public boolean getAutoLogin() {
        // Defaults to false, so auto login stays off until a successful login sets it.
        return prefs.getBoolean("auto_login", false);
    }

    public boolean isFirstInstall() {
        // Defaults to true when the key was never written, so a fresh install reports first
        // install until setNotFirstInstall runs.
        return prefs.getBoolean("first_install", true);
    }

    public void setNotFirstInstall() {
        prefs.edit().putBoolean("first_install", false).apply();
    }
}
