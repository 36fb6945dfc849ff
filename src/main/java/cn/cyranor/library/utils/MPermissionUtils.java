/*
 * Checks each permission first. If none is missing, the listener hears onAllow at once. Otherwise
 * the system is asked for the missing ones, and the answer goes to the activity's
 * onRequestPermissionsResult.
 */
package cn.cyranor.library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baixiaohu.permission.imp.OnPermissionsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请：只申请尚未授予的权限
 */
public class MPermissionUtils {

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionsResult listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // The listener may be null, in which case an already-granted request produces no
            // callback. An empty permissions array also lands here, with an empty list.
            if (listener != null) {
                listener.onAllow(Arrays.asList(permissions));
            }
        } else {
            // The answer is delivered to the activity under this requestCode, not to the listener.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }
}
