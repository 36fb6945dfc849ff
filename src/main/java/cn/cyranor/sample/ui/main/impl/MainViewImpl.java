/*
 * Builds the home screen's five-page pager and its bottom tab bar, and keeps the two in step. The
 * constructor finds both views and fills the pager with four web pages around a chat conversation
 * list at index 2. initData must come after bindPresenter, because the tab titles come from the
 * presenter. The hosting activity later calls setSelectIndex and updateMsgCount to switch or
 * refresh pages and to set the chat tab's unread badge.
 */
package cn.cyranor.sample.ui.main.impl;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.cyranor.library.base.adapter.BasePagerAdapter;
import cn.cyranor.library.base.mvp.IBasePresenter;
import cn.cyranor.library.config.ConfigData;
import cn.cyranor.library.config.SwapData;
import cn.cyranor.library.eventbus.EventBusUtils;
import cn.cyranor.library.utils.AppManager;
import cn.cyranor.library.utils.LogUtil;
import cn.cyranor.library.utils.MPermissionUtils;
import cn.cyranor.sample.BuildConfig;
import cn.cyranor.sample.R;
import cn.cyranor.sample.ui.common.m_web.ui.Level1WebFragment_2;
import cn.cyranor.sample.ui.main.contract.IMainContract;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hyphenate.easeim.section.conversation.ConversationListFragment;
import com.ns.yc.ycutilslib.viewPager.NoSlidingViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainViewImpl implements IMainContract.IView, View.OnClickListener {

    /**
     * The five pages in a fixed order, with web fragments at 0, 1, 3 and 4 and the conversation
     * list at 2; the index-based casts in setSelectIndex depend on this order.
     */
    List<Fragment> fragments;
    public NoSlidingViewPager vpHome;
    public CommonTabLayout ctlTable;
    private MainPresenterImpl mPresenter;
    private View root;
    /**
     * The last page chosen through setSelectIndex or a tab tap; in this class it is only written,
     * never read back.
     */
    private int selectIndex;

    /**
     * 999 is a sentinel that refreshes every web page without switching; any other value switches
     * to that page and refreshes it unless it is the chat page. For example, 3 shows page 3 and
     * reloads it, while 2 shows the conversation list without a refresh call.
     */
    public void setSelectIndex(int selectIndex) {
        if(selectIndex==999){
            //刷新下级页面
            ((Level1WebFragment_2) fragments.get(0)).goRefresh();
            ((Level1WebFragment_2) fragments.get(1)).goRefresh();
            ((Level1WebFragment_2) fragments.get(3)).goRefresh();
            ((Level1WebFragment_2) fragments.get(4)).goRefresh();

        }else{
            //切换底部tab
            this.selectIndex=selectIndex;
            // When the page changes, the pager fires onPageSelected, which moves the tab bar to
            // match.
            vpHome.setCurrentItem(selectIndex);
            //刷新下级页面
            if(selectIndex!=2){//聊天页面除外
                ((Level1WebFragment_2) fragments.get(selectIndex)).goRefresh();
            }
        }

    }

    /**
     * Shows the unread count as a badge on tab 2, the chat tab; zero or a negative count hides the
     * badge.
     */
    public void updateMsgCount(int msg) {
        LogUtil.d("未读消息数量："+msg);
        if(msg>0){
            ctlTable.showMsg(2, msg);
        }else{
            ctlTable.hideMsg(2);
        }
    }

    /**
     * initView runs at once, so root must already contain vp_home and ctl_tab.
     */
    public MainViewImpl(View root) {
        this.root = root;
        initView();
    }


    @Override
    public void initView() {
        vpHome = root.findViewById(R.id.vp_home);
        ctlTable = root.findViewById(R.id.ctl_tab);
        initViewPager();
    }


    @Override
    public void bindPresenter(IBasePresenter presenter) {
        // The presenter passed in must be a MainPresenterImpl, or this cast throws
        // ClassCastException.
        mPresenter = (MainPresenterImpl) presenter;
    }


    @Override
    public void responseResult(String methodName, Object result) {

    }

    @Override
    public void initData() {

        // mPresenter must already be set by bindPresenter, since initTabLayout asks it for the tab
        // data.
        initTabLayout();
    }

    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntity = mPresenter.getTabEntity();
        ctlTable.setTabData(tabEntity);
        // A tap moves the pager. Tapping tab 2 also posts event code 5 with data 2, which
        // MainActivity routes back into setSelectIndex(2).
        ctlTable.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectIndex=position;
                vpHome.setCurrentItem(selectIndex);
                LogUtil.e("--页面："+selectIndex);
                if (position==2){
                    EventBusUtils.sendMessageEvent(5, 2);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    private void initViewPager() {
        //加载页面
        fragments = new ArrayList<>();
        // Copies the build flag into SwapData so that other screens can read which page set is in
        // use.
        SwapData.isGuide=BuildConfig.isGuide;

        // Both branches build the same five-page layout; only the url_key values given to the web
        // pages differ between the guide and tourist builds.
        if (BuildConfig.isGuide) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("url_key", ConfigData.GUIDE_HOME);
            fragments.add(Level1WebFragment_2.getInstance(bundle1));
            Bundle bundle2 = new Bundle();
            bundle2.putString("url_key", ConfigData.GUIDE_FORUM);
            fragments.add(Level1WebFragment_2.getInstance(bundle2));
            fragments.add(new ConversationListFragment());
            Bundle bundle3 = new Bundle();
            bundle3.putString("url_key", ConfigData.GUIDE_TASK);
            fragments.add(Level1WebFragment_2.getInstance(bundle3));
            Bundle bundle4 = new Bundle();
            bundle4.putString("url_key", ConfigData.GUIDE_MY);
            fragments.add(Level1WebFragment_2.getInstance(bundle4));

        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putString("url_key", ConfigData.TOURIST_HOME);
            fragments.add(Level1WebFragment_2.getInstance(bundle1));
            Bundle bundle2 = new Bundle();
            bundle2.putString("url_key", ConfigData.TOURIST_FORUM);
            fragments.add(Level1WebFragment_2.getInstance(bundle2));
            fragments.add(new ConversationListFragment());
            Bundle bundle3 = new Bundle();
            bundle3.putString("url_key", ConfigData.TOURIST_TASK);
            fragments.add(Level1WebFragment_2.getInstance(bundle3));
            Bundle bundle4 = new Bundle();
            bundle4.putString("url_key", ConfigData.TOURIST_MY);
            fragments.add(Level1WebFragment_2.getInstance(bundle4));

        }

        // The adapter uses the fragment manager of whatever activity AppManager reports as
        // current, which must be a FragmentActivity for this cast to succeed.
        BasePagerAdapter adapter = new BasePagerAdapter(((FragmentActivity) AppManager.getAppManager().currentActivity()).getSupportFragmentManager(), fragments);

        // 设置Adapter
        vpHome.setAdapter(adapter);

        // 设置ViewPager改变监听
        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //viewpager选中位置
                ctlTable.setCurrentTab(position);
                // Each page change requests storage read and write permission with request code 1
                // and no result callback.
                MPermissionUtils.requestPermissionsResult(AppManager.getAppManager().currentActivity(), 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 设置ViewPager缓存界面数
        vpHome.setOffscreenPageLimit(fragments.size());

        //选中第一页
        vpHome.setCurrentItem(0);

    }


    @Override
    public void onClick(View view) {
    }

}
