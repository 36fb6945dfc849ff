/*
 * Base class for callbacks driven by MyImHelper.parseResource. Subclasses must implement
 * onSuccess, the loading hooks do nothing by default, and errors show a toast by default.
 */
package com.hyphenate.easeim.common.interfaceOrImplement;

import com.hyphenate.easeim.common.utils.ToastUtils;

/**
 * Resource 的结果回调；出错时提示错误信息（hideErrorMsg 为 true 时不提示）
 */
public abstract class OnResourceParseCallback<T> {
    private final boolean hideErrorMsg;

    public OnResourceParseCallback() {
        this(false);
    }

    public OnResourceParseCallback(boolean hideErrorMsg) {
        this.hideErrorMsg = hideErrorMsg;
    }

    public abstract void onSuccess(T data);

    public void onError(int code, String message) {
        // Passing true to the constructor suppresses the toast, and overriding onError replaces
        // this behavior entirely.
        if (!hideErrorMsg) {
            ToastUtils.showToast(message);
        }
    }

    public void onLoading(T data) {
    }

    public void hideLoading() {
    }
}
