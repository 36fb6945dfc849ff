/*
 * EventBus registration spans onCreate to onDestroy, while the AgentWeb instance exists only
 * between onViewCreated and onDestroyView, so events that arrive while no view exists are dropped.
 * Subclasses change what loads by overriding getUrl and can intercept requests by returning a
 * middleware client.
 */
package cn.cyranor.sample.weight.agent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.cyranor.library.eventbus.MessageEvent;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.MiddlewareWebClientBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AgentWeb H5 页面的基类：视图建好后建 AgentWeb 并加载 getUrl()；
 * EventBus 16 把数据交给页面的 callByAndroidParam，1 刷新页面
 */
public class AgentWebFragment extends Fragment {
    protected AgentWeb mAgentWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Empty container that AgentWeb fills with its own web view in onViewCreated.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // -1 is MATCH_PARENT for both width and height.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) view, new FrameLayout.LayoutParams(-1, -1))
                .useMiddlewareWebClient(getMiddlewareWebClient())
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    /**
     * 要加载的页面，为 null 时不加载
     */
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url_key");
    }

    public MiddlewareWebClientBase getMiddlewareWebClient() {
        // Null means no middleware. A subclass can return, for example,
        // SonicImpl.createSonicClientMiddleWare.
        return null;
    }

    /**
     * 页面内能后退则后退，否则关闭所在 Activity
     */
    public void goBack() {
        // back returns false when the page history is empty, and the host activity is finished
        // then. Call this only while mAgentWeb is set.
        if (!mAgentWeb.back()) {
            goFinish();
        }
    }

    public void goFinish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Delivered on the main thread, because the WebView calls below must run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> event) {
        if (mAgentWeb == null) {
            return;
        }
        if (event.getCode() == 16) {
            // The data is sent in its string form, so null arrives in the page as the text null.
            mAgentWeb.getJsAccessEntrace().quickCallJs("callByAndroidParam", String.valueOf(event.getData()));
        } else if (event.getCode() == 1) {
            // Any other code is ignored.
            mAgentWeb.getWebCreator().getWebView().reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is released before the reference is cleared. A new view later builds a
        // fresh AgentWeb.
        mAgentWeb.getWebLifeCycle().onDestroy();
        mAgentWeb = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the fragment still receives events while
        // only its view is torn down.
        EventBus.getDefault().unregister(this);
    }
}
