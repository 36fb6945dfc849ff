/*
 * Callback pair that ProgressObserver forwards each emitted item and any error to.
 */
package cn.cyranor.library.http;

/**
 * 网络请求结果回调
 */
public interface ObserverResponseListener<T> {
    void onNext(T t);

    void onError(Throwable e);
}
