// Stand-in for the Hyphenate (Easemob) IM SDK's EMLog: logs to android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
