/*
 * Shows a short Snackbar anchored to the activity's content root with a custom background. The
 * resource-id overload resolves the string and then delegates.
 */
package cn.cyranor.library.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtils {

    public static void showSnackBar(Activity activity, int resId, int backgroundColor) {
        showSnackBar(activity, activity.getString(resId), backgroundColor);
    }

    public static void showSnackBar(Activity activity, String text, int backgroundColor) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(backgroundColor);
        snackbar.show();
    }
}
