// Stand-in for the Kongzue dialog library's Notification: how notifications are shown.
package com.kongzue.dialog.v3;

public class Notification {
    public enum Mode {
        TOAST, FLOATING_WINDOW
    }

    public static Mode mode = Mode.TOAST;
}
