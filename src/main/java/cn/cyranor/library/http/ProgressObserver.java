/*
 * RxJava observer that may show a progress dialog when subscribed and passes items and errors on
 * to the listener. The dialog closes on error or on completion. Cancelling the dialog disposes the
 * subscription, after which no further callbacks arrive.
 */
package cn.cyranor.library.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.cyranor.library.utils.AppManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求观察者：按需在当前页面显示加载框（可取消时取消即中断请求），结果交给 listener
 */
public class ProgressObserver<T> implements Observer<T> {
    private final Context context;
    private final boolean showProgress;
    private final boolean cancelable;
    private final ObserverResponseListener<T> listener;
    private ProgressDialog progressDialog;

    public ProgressObserver(Context context, boolean showProgress, boolean cancelable, ObserverResponseListener<T> listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A context that is not an activity falls back to the top of the AppManager stack. If
        // there is no activity, or the activity is finishing, no dialog is shown.
        Activity activity = context instanceof Activity ? (Activity) context : AppManager.getAppManager().currentActivity();
        if (showProgress && activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(cancelable);
            // The dialog can only be cancelled when cancelable is true. Disposing then stops the
            // request without calling onError or onComplete.
            progressDialog.setOnCancelListener(dialog -> d.dispose());
            progressDialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        // Items do not close the dialog; it stays open until onError or onComplete.
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        listener.onError(e);
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
