/*
 * Hosts an X5 WebView in an empty FrameLayout and loads the page named by the url_key argument.
 * The load happens once, the first time the fragment is both resumed and visible. onLazyLoad
 * builds the WebView and its client, then lazyLoad loads the URL, so subclasses can add Java
 * objects in between. Resource requests are answered from the shared cache interceptor when it has
 * a response, and otherwise go to the network. EventBus events can reach the page or refresh it
 * from onCreate until onDestroy.
 */
package cn.cyranor.sample.weight.webx5;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.cyranor.library.eventbus.MessageEvent;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * X5 H5 页面的基类：第一次显示时建 WebView 并加载参数 url_key 的页面（懒加载），
 * 静态资源走 Web 缓存；EventBus 16 把数据交给页面的 callByAndroidParam，1 刷新页面
 */
public class SuperWebX5Fragment extends Fragment {
    /**
     * Set in onAttach by casting the context, so the host must be an Activity. It is used to build
     * the WebView and to finish the screen.
     */
    protected Activity mContext;
    protected SuperWebX5 mSuperWebX5;
    private OnPageFinishedInterface mOnPageFinishedInterface;
    /**
     * Makes lazyLoad run once per view. onDestroyView resets it, so a recreated view loads the
     * page again.
     */
    private boolean mLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here until onDestroy, so events can arrive while no view or
        // WebView exists. This is why code 16 and goRefresh check mSuperWebX5 for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is a bare FrameLayout, and onLazyLoad later adds the WebView to it with
        // MATCH_PARENT in both directions.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles visibility changes in a pager. It loads only if the fragment is already resumed;
        // otherwise onResume does the load.
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a fragment that became visible before it resumed, such as the first page a pager
        // shows.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * 子类在 super.onLazyLoad() 之后注入的对象须在页面加载前就位，所以等 onLazyLoad() 返回后再加载
     */
    private void lazyLoad() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        onLazyLoad();
        // Nothing loads if a subclass override did not create mSuperWebX5 or if no arguments were
        // set.
        if (mSuperWebX5 != null && getArguments() != null) {
            mSuperWebX5.getWebView().loadUrl(getArguments().getString("url_key"));
        }
    }

    /**
     * 第一次显示时调用：建 X5 WebView 放进本页面，返回后加载 url_key
     */
    public void onLazyLoad() {
        WebView webView = new WebView(mContext);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The cache library returns a platform android.webkit response. It is rewrapped
                // into the X5 type from its MIME type, encoding and stream. Null lets the WebView
                // fetch normally.
                android.webkit.WebResourceResponse cached = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                return cached == null ? null : new WebResourceResponse(cached.getMimeType(), cached.getEncoding(), cached.getData());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-based callback goes through the URL version, so both entry points
                // share one cache path.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener is read each time a page finishes, so a listener set after
                // onLazyLoad still gets later callbacks.
                if (mOnPageFinishedInterface != null) {
                    mOnPageFinishedInterface.onPageFinished(view, url);
                }
            }
        });
        ((ViewGroup) getView()).addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // lazyLoad runs only once the fragment is resumed, which is after onViewCreated, so
        // getView() above is non-null. The wrapper exists only after the WebView is attached.
        mSuperWebX5 = new SuperWebX5(webView);
    }

    /**
     * Can be called before or after the page loads, because onPageFinished reads the field on
     * every callback.
     */
    public void setmOnPageFinishedInterface(OnPageFinishedInterface onPageFinishedInterface) {
        mOnPageFinishedInterface = onPageFinishedInterface;
    }

    /**
     * 页面内能后退则后退，否则关闭所在 Activity
     */
    public void goBack() {
        // Before onLazyLoad, or after onDestroyView, there is no WebView, so back finishes the
        // Activity directly.
        if (mSuperWebX5 != null && mSuperWebX5.getWebView().canGoBack()) {
            mSuperWebX5.getWebView().goBack();
        } else {
            goFinish();
        }
    }

    public void goFinish() {
        if (mContext != null) {
            mContext.finish();
        }
    }

    /**
     * 重新加载；页面还没建好时不做事
     */
    public void goRefresh() {
        if (mSuperWebX5 != null) {
            mSuperWebX5.getWebView().reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> event) {
        // Code 16 passes the event data to callByAndroidParam as one quoted JS string. For
        // example, data 42 becomes callByAndroidParam("42"), and null data becomes the string
        // "null". Other codes are ignored.
        if (event.getCode() == 16 && mSuperWebX5 != null) {
            mSuperWebX5.getJsEntraceAccess().quickCallJs("callByAndroidParam", String.valueOf(event.getData()));
        } else if (event.getCode() == 1) {
            goRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the WebView together with the view and clears the wrapper, so later events,
        // back and refresh see no page.
        if (mSuperWebX5 != null) {
            mSuperWebX5.getWebView().destroy();
            mSuperWebX5 = null;
        }
        mLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
