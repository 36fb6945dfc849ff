/*
 * Builds the main screen's tab entries from a fixed title list. Every tab shares the same selected
 * and unselected icons, so the title is the only thing that differs.
 */
package cn.cyranor.sample.ui.main.impl;

import cn.cyranor.sample.R;
import cn.cyranor.sample.ui.main.contract.IMainContract;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class MainPresenterImpl implements IMainContract.IPresenter {

    /**
     * Array order is tab order, so five titles give tabs at indexes 0 to 4.
     */
    private static final String[] TITLES = {"首页", "论坛", "消息", "任务", "我的"};

    private final IMainContract.IView mView;

    public MainPresenterImpl(IMainContract.IView view) {
        this.mView = view;
    }

    @Override
    public ArrayList<CustomTabEntity> getTabEntity() {
        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : TITLES) {
            tabEntities.add(new TabEntity(title));
        }
        return tabEntities;
    }

    /**
     * Both icon getters return fixed drawables whatever the title.
     */
    static class TabEntity implements CustomTabEntity {
        private final String title;

        TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return R.drawable.icon_tab_selected;
        }

        @Override
        public int getTabUnselectedIcon() {
            return R.drawable.icon_tab_unselected;
        }
    }
}
