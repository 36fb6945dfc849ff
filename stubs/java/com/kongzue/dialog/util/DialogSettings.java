// Stand-in for the Kongzue dialog library's DialogSettings: the global dialog settings.
package com.kongzue.dialog.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DialogSettings {
    public enum STYLE {
        STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS, STYLE_MIUI
    }

    public enum THEME {
        LIGHT, DARK
    }

    public static boolean DEBUGMODE;
    public static boolean isUseBlur;
    public static boolean autoShowInputKeyboard;
    public static int backgroundColor;
    public static STYLE style = STYLE.STYLE_MATERIAL;
    public static THEME theme = THEME.LIGHT;
    public static Drawable okButtonDrawable;

    public static void init() {
    }

    /** 模糊背景需要 RenderScript：有则可用 */
    public static boolean checkRenderscriptSupport(Context context) {
        try {
            Class.forName("android.renderscript.RenderScript");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
