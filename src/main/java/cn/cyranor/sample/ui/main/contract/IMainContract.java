/*
 * MVP contract for the main screen. The view adds nothing to IBaseView, and the presenter supplies
 * the entries for the tab bar.
 */
package cn.cyranor.sample.ui.main.contract;

import cn.cyranor.library.base.mvp.IBasePresenter;
import cn.cyranor.library.base.mvp.IBaseView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * 主页面契约
 */
public interface IMainContract {

    interface IView extends IBaseView {
    }

    interface IPresenter extends IBasePresenter {
        /**
         * 底部五个 tab，顺序与 ViewPager 的页面一致
         */
        ArrayList<CustomTabEntity> getTabEntity();
    }
}
