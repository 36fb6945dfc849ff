/*
 * Shared instance whose timer method emits once on the Android main thread after the delay. The
 * callback receives 0, the single value Observable.timer emits. Disposing the returned handle
 * before the delay cancels the callback.
 */
package cn.cyranor.library.utils.rxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 定时器
 */
public class RxTimer {
    private static final RxTimer instance = new RxTimer();

    public static RxTimer getInstance() {
        return instance;
    }

    public interface IRxNext {
        void doNext(long number);
    }

    /**
     * millis 毫秒后在主线程回调一次，返回值可取消它
     */
    public Disposable timer(long millis, IRxNext next) {
        return Observable.timer(millis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(next::doNext);
    }
}
