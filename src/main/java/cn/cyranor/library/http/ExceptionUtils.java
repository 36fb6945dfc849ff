/*
 * Turns request outcomes into short toasts on the application context. serviceException reports
 * whether a response status is 200 and shows the server message when it is not. handleException
 * maps a thrown error to a fixed message by its type.
 */
package cn.cyranor.library.http;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 接口状态与请求异常的处理
 */
public class ExceptionUtils {

    /**
     * 服务器状态是否成功（200）；不成功时提示服务器给出的信息
     */
    public static boolean serviceException(int status, String msg) {
        if (serviceIs200(status)) {
            return true;
        }
        showToast(msg);
        return false;
    }

    public static boolean serviceIs200(int code) {
        return code == 200;
    }

    /**
     * 请求失败：提示用户失败原因
     */
    public static void handleException(Throwable e) {
        // The checks run in order and the first match wins. For example, an HttpException with
        // code 404 shows the server-error text ending in (404), and any type not listed gets the
        // generic message.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            showToast("网络不可用，请检查网络");
        } else if (e instanceof SocketTimeoutException) {
            showToast("网络连接超时，请稍后重试");
        } else if (e instanceof HttpException) {
            showToast("服务器错误（" + ((HttpException) e).code() + "）");
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            showToast("数据解析错误");
        } else {
            showToast("请求失败，请稍后重试");
        }
    }

    private static void showToast(String msg) {
        // This uses Utils.getApp, so Utils.init must already have run. It must be called from a
        // thread with a Looper, normally the main thread.
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
