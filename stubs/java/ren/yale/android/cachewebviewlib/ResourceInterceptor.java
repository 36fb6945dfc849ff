// Stand-in for the web view cache library's ResourceInterceptor: which URLs the cache may serve.
package ren.yale.android.cachewebviewlib;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
