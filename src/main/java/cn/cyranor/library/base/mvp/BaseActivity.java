/*
 * Subclasses supply a layout id and two setup hooks. onCreate wires the page in and calls the
 * hooks, and onDestroy undoes each registration in the same order. Permission requests go through
 * MPermissionUtils with one fixed request code. The system's answer comes back here and is sorted
 * into one of three callbacks on the listener kept from the most recent requestPermission call.
 */
package cn.cyranor.library.base.mvp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.cyranor.library.eventbus.BindEventBus;
import cn.cyranor.library.utils.AppManager;
import cn.cyranor.library.utils.MPermissionUtils;

import com.baixiaohu.permission.imp.OnPermissionsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity 基类：加载布局，加入 AppManager，按 @BindEventBus 注册 EventBus，再 initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * This request code is both sent with the system request and checked on the result, so answers
     * to other requests are ignored here.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x100;

    protected View viewRoot;
    protected BaseActivity mContext;
    /**
     * Listener from the latest requestPermission call. A second call made before the answer
     * arrives replaces the first listener.
     */
    private OnPermissionsResult mPermissionsResult;

    public abstract int getContentView();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is inflated without a parent, so the root's layout params from the XML are
        // dropped. The view is kept in viewRoot for subclasses.
        viewRoot = LayoutInflater.from(this).inflate(getContentView(), null);
        setContentView(viewRoot);
        AppManager.getAppManager().addActivity(this);
        // The annotation is checked on the runtime class and is not inherited, so it must sit on
        // the concrete subclass. That class also needs at least one @Subscribe method, or EventBus
        // rejects the registration.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().register(this);
        }
        // initView runs before initData, and both run after the content view and the registrations
        // are in place.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the same check as in onCreate, so registration and unregistration stay paired.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 申请权限：全部已授予时直接 onAllow，否则弹出系统申请框，结果在 onRequestPermissionsResult 中回调
     */
    public void requestPermission(OnPermissionsResult permissionsResult, String... permissions) {
        // The listener is saved before the request because the answer may arrive later in
        // onRequestPermissionsResult. If every permission is already granted, onAllow is called at
        // once.
        mPermissionsResult = permissionsResult;
        MPermissionUtils.requestPermissionsResult(this, REQUEST_CODE_PERMISSION, permissions, permissionsResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 申请被打断时系统返回空数组，视为取消
        if (requestCode != REQUEST_CODE_PERMISSION || mPermissionsResult == null || permissions.length == 0) {
            return;
        }
        // denied collects every refused permission. forbidden is the subset of denied for which
        // the rationale can no longer be shown.
        List<String> denied = new ArrayList<>();
        List<String> forbidden = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // 拒绝且不再询问：不能再显示申请说明
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    forbidden.add(permissions[i]);
                }
            }
        }
        // permissions holds only those still missing when the request was made, so onAllow lists
        // that subset. Precedence: when any forbidden entry exists, onForbid receives only those
        // entries; otherwise onNoAllow receives every refused one. Example: CAMERA refused and
        // STORAGE refused permanently gives onForbid([STORAGE]).
        if (denied.isEmpty()) {
            mPermissionsResult.onAllow(Arrays.asList(permissions));
        } else if (!forbidden.isEmpty()) {
            mPermissionsResult.onForbid(forbidden);
        } else {
            mPermissionsResult.onNoAllow(denied);
        }
    }
}
