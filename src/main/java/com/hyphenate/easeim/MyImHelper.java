/*
 * Sends a Resource to the callback method that matches its status.
 */
package com.hyphenate.easeim;

import com.hyphenate.easeim.common.interfaceOrImplement.OnResourceParseCallback;
import com.hyphenate.easeim.common.net.Resource;

/**
 * 按状态把 Resource 交给回调
 */
public class MyImHelper {
    public <T> void parseResource(Resource<T> response, OnResourceParseCallback<T> callback) {
        // A null response or a null callback is ignored without any call.
        if (response == null || callback == null) {
            return;
        }
        // LOADING calls only onLoading. Any other status first calls hideLoading, then SUCCESS
        // goes to onSuccess and ERROR goes to onError with the code and message.
        if (response.status == Resource.Status.LOADING) {
            callback.onLoading(response.data);
        } else {
            callback.hideLoading();
            if (response.status == Resource.Status.SUCCESS) {
                callback.onSuccess(response.data);
            } else {
                callback.onError(response.errorCode, response.message);
            }
        }
    }
}
