/*
 * Hosts the home screen and ties it to login, chat, and update checks. initView creates
 * MainViewImpl and binds its presenter. initData then fills the tabs, logs into the chat service
 * when the user is logged in, and asks for storage permission before scheduling an update check.
 * Event-bus messages arriving on the main thread drive user-info refresh (code 2), tab switching
 * (5), the unread badge (6), and chat re-login (49). The back key must be pressed twice within
 * 2000 ms to exit.
 */
package cn.cyranor.sample.ui.main.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import cn.cyranor.library.arouter.ARouterUtils;
import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.base.mvp.BaseActivity;
import cn.cyranor.library.eventbus.BindEventBus;
import cn.cyranor.library.eventbus.EventBusUtils;
import cn.cyranor.library.eventbus.MessageEvent;
import cn.cyranor.library.http.ExceptionUtils;
import cn.cyranor.library.http.ObserverResponseListener;
import cn.cyranor.library.http.ProgressObserver;
import cn.cyranor.library.http.RetrofitWrapper;
import cn.cyranor.library.utils.AppManager;
import cn.cyranor.library.utils.AppUtils;
import cn.cyranor.library.utils.LogUtil;
import cn.cyranor.library.utils.SnackBarUtils;
import cn.cyranor.library.utils.rxUtils.RxTimer;
import cn.cyranor.sample.BuildConfig;
import cn.cyranor.sample.R;
import cn.cyranor.sample.api.RequestAPI;
import cn.cyranor.sample.ui.login.beans.UserInfoBean;
import cn.cyranor.sample.ui.login.ui.SplashActivity;
import cn.cyranor.sample.ui.main.impl.MainPresenterImpl;
import cn.cyranor.sample.ui.main.impl.MainViewImpl;
import cn.cyranor.sample.ui.tab4_me.m_me.beans.UpdateBean;

import com.baixiaohu.permission.imp.OnPermissionsResult;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.MyImHelper;
import com.hyphenate.easeim.MyImUtil;
import com.hyphenate.easeim.common.interfaceOrImplement.OnResourceParseCallback;
import com.hyphenate.easeim.common.interfaceOrImplement.ResultCallBack;
import com.hyphenate.easeim.section.login.viewmodels.SplashViewModel;
import com.hyphenate.easeui.domain.EaseUser;
import com.umeng.analytics.MobclickAgent;
import com.ycbjie.ycupdatelib.UpdateFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class MainActivity extends BaseActivity {


    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    private MainViewImpl mMainViewImpl;
    /**
     * The handle for the delayed update check; it stays null unless storage permission was
     * granted, and onDestroy disposes it.
     */
    private Disposable mUpdateTimer;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that the analytics agent can time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where permission was refused and no timer was ever
        // created.
        if (mUpdateTimer != null) {
            mUpdateTimer.dispose();
        }
    }

    @Override
    public void initView() {
        ARouterUtils.injectActivity(this);
        // viewRoot is the inflated activity_main layout. The presenter is bound here, before
        // initData needs it.
        mMainViewImpl = new MainViewImpl(viewRoot);
        mMainViewImpl.bindPresenter(new MainPresenterImpl(mMainViewImpl));
    }

    @Override
    public void initData() {
        // Relies on the presenter bound in initView to supply the tab data.
        mMainViewImpl.initData();

        //判断登录，启动IM
        if (AppConfig.INSTANCE.isLogin()) {
            // The chat login is only attempted when the app already considers the user logged in.
            loginIM();
        }

        //  版本更新
        requestPermission(new OnPermissionsResult() {
            // Only WRITE_EXTERNAL_STORAGE is requested; the refused and forbidden callbacks below
            // do nothing.
            @Override
            public void onAllow(List<String> permissionsName) {
                // The update check runs 5000 ms after the permission is granted. If the permission
                // is refused or forbidden, or the screen is destroyed within those 5000 ms, no check runs.
                mUpdateTimer = RxTimer.getInstance().timer(5000, l -> requestUpdateApp());
            }

            @Override
            public void onForbid(List<String> permissionsName) {
            }

            @Override
            public void onNoAllow(List<String> permissionsName) {
            }

        }, "android.permission.WRITE_EXTERNAL_STORAGE");

        //打开隐私政策协议页面
        AppUtils.openActivity(mContext, SplashActivity.class);
    }

    /**
     * Every back-key event, both down and up, is consumed so that the default back handling never
     * runs. Only the first down event counts, because held-key repeats are skipped. For example, a
     * press at 0 ms shows the toast and a press at 1500 ms exits, but a press at 2500 ms shows the
     * toast again. If anything throws, the event goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // 两秒内再按一次返回键才退出
                    if (!isExit) {
                        isExit = true;
                        Toast.makeText(getApplicationContext(), "再按一次退出程序",
                                Toast.LENGTH_SHORT).show();
                        // A new Timer is created for each first press; its background thread
                        // clears isExit after 2000 ms.
                        Timer tExit = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                isExit = false;
                            }
                        };
                        tExit.schedule(task, 2000);
                    } else {
                        // Tells the analytics agent the process is ending, then closes every
                        // activity that AppManager tracks, and this one as well.
                        MobclickAgent.onKillProcess(mContext);
                        AppManager.getAppManager().finishAllActivity();
                        finish();
                    }
                }
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Runs on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent messageEvent) {
        if (messageEvent != null) {
            // Codes other than 2, 5, 6 and 49 are ignored. Codes 5 and 6 cast the data to int, so
            // their senders must post an Integer.
            switch (messageEvent.getCode()) {
                case 2:
                    //请求个人信息
                    requestUserInfo();
                    break;
                case 5:
                    // 切换tab
                    mMainViewImpl.setSelectIndex((int) messageEvent.getData());
                    break;
                case 6:
                    //更新消息数量
                    mMainViewImpl.updateMsgCount((int) messageEvent.getData());
                    break;
                case 49:
                    //IM重新登录
                    String account = SPUtils.getInstance().getString("SP_IM_ACCOUNT", "").toLowerCase();
                    String password = SPUtils.getInstance().getString("SP_IM_PASSWORD", "");
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                        return;
                    }
                    // On success, auto-login is turned on and the avatar and nickname are pushed;
                    // on failure the error is only logged.
                    MyImUtil.logIn(this, this, account, password, new MyImUtil.ImLoginCallback() {
                        @Override
                        public void onSuccess(EaseUser currentUser) {

                            LogUtil.d("--IM 手动登录成功");
                            DemoHelper.getInstance().setAutoLogin(true);
                            MyImUtil.updateUserAvatar();
                            MyImUtil.updateUserNickName();

                        }

                        @Override
                        public void onError(int error, String msg) {
                            LogUtil.d("--IM 手动登录失败,重新登录");
                        }
                    });
                    break;


            }
        }
    }


    /**
     * 请求个人信息
     */
    public void requestUserInfo() {
        // When there is no network, a snackbar is shown and no request is made.
        if (!NetworkUtils.isConnected()) {
            SnackBarUtils.showSnackBar(this, R.string.net_work_offline, 0xFFF44336);
            return;
        }

        // The request runs on the io scheduler and the result is delivered on the main thread.
        RetrofitWrapper.getInstanceService("https://api.sample.example", RequestAPI.class)
                .requestUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver(Utils.getApp(), false, true, new ObserverResponseListener<UserInfoBean>() {

                    @Override
                    public void onNext(UserInfoBean response) {
                        // The cache and login state are only updated when serviceException returns
                        // true for the response status and message.
                        if (ExceptionUtils.serviceException(response.getStatus(), response.getMsg())) {
                            //缓存个人信息
                            SPUtils.getInstance().put("SP_ID", response.getResponse().getId() + "");
                            SPUtils.getInstance().put("SP_PHONE", response.getResponse().getPhone());
                            SPUtils.getInstance().put("SP_NICK_NAME", response.getResponse().getRealName());

                            AppConfig.INSTANCE.setLogin(true);

                            // 修改用户信息，按照用户的实名制认证，来更新用户信息状态
                            switch (response.getResponse().getStatus()) {
                                case -1:// 未认证
                                    AppConfig.INSTANCE.setLoginAndUserInfo(1);
                                    break;
                                case 0:// (待审核)审核中
                                    AppConfig.INSTANCE.setLoginAndUserInfo(3);
                                    break;
                                case 1:// （已上架）已认证
                                    AppConfig.INSTANCE.setLoginAndUserInfo(2);
                                    break;
                                case -99:// (已驳回)认证失败
                                    AppConfig.INSTANCE.setLoginAndUserInfo(4);
                                    break;
                            }

                            // 刷新页面，更新个人中心用户信息状态
                            EventBusUtils.sendMessageEvent(1, "ok");
                            //更新头像
                            MyImUtil.updateUserAvatar();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures are handed to ExceptionUtils for handling.
                        ExceptionUtils.handleException(e);
                    }
                }));
    }


    /**
     * 版本更新
     */
    public void requestUpdateApp() {
        // The request body carries the current version name, the OS, and a type of 1 for the guide
        // build or 0 otherwise.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("appVersion", AppUtils.getVersionName(mContext));
        hashMap.put("os", "android");
        // 0 C端   1 导游端
        hashMap.put("type", BuildConfig.isGuide ? "1" : "0");

        RetrofitWrapper.getInstanceService("https://api.sample.example", RequestAPI.class)
                .requestUpdateApp(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver(Utils.getApp(), true, true, new ObserverResponseListener<UpdateBean>() {
                    @Override
                    public void onNext(UpdateBean response) {
                        // Nothing happens unless serviceIs200 accepts the code and the data is
                        // present; request errors are dropped by the empty onError below.
                        if (ExceptionUtils.serviceIs200(response.getCode())) {
                            if (response.getData() != null) {
                                // 获取更新的版本号
                                String[] newVersion = response.getData().getAppVersion().split("\\.");
                                // 获取当前的版本号
                                String[] currentVersion = AppUtils.getVersionName(mContext).split("\\.");
                                // 逐段按数字比较，缺的段算 0
                                int compare = 0;
                                // Compares the versions segment by segment as integers and stops
                                // at the first segment that differs. For example, new 1.10 against
                                // current 1.9.3 gives 1 vs 1, then 10 vs 9, so compare is 1. For
                                // 1.2 against 1.2.0, the missing third segment counts as 0, so
                                // compare stays 0.
                                for (int i = 0; compare == 0 && i < Math.max(newVersion.length, currentVersion.length); i++) {
                                    compare = Integer.compare(i < newVersion.length ? Integer.parseInt(newVersion[i]) : 0,
                                            i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0);
                                }

                                // Only a strictly newer server version opens the update dialog; an
                                // equal or older one does nothing.
                                if (compare > 0) {
                                    LogUtil.e("app1:" + AppUtils.getPackage(mContext));

                                    // The update is forced only when isForcedUpdate equals 2. The
                                    // label appends the current time in milliseconds, so each call
                                    // produces a different label.
                                    UpdateFragment.showFragment(MainActivity.this,
                                            //2应用强制更新
                                            2 == response.getData().getIsForcedUpdate(),
                                            response.getData().getAppUrl(),//新版本下载地址
                                            "v" + response.getData().getAppVersion() + "_" + System.currentTimeMillis(),//新版本号
                                            response.getData().getUpdateRemark(),//新版本更新日志
                                            AppUtils.getPackage(mContext),//包名
                                            null//参数
                                    );
                                }
                            }
                        }
                    }

                    // Failed update checks are silently ignored.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }


    /**
     * 登录IM
     */
    private void loginIM() {
        // The view model is scoped to this activity, and its observer follows the activity's
        // lifecycle.
        SplashViewModel splashViewModel = new ViewModelProvider(this).get(SplashViewModel.class);

        splashViewModel.getLoginData().observe(this, response ->
                new MyImHelper().parseResource(response, new OnResourceParseCallback<Boolean>(true) {
                    @Override
                    public void onSuccess(Boolean data) {
                        // After an automatic login, the avatar and nickname are pushed, groups and
                        // local conversations are loaded, and a server sync is started. Then event
                        // code 6 carries the unread count to updateMsgCount.
                        LogUtil.d("--IM 自动登录成功");
                        // 保存自己的头像,昵称
                        MyImUtil.updateUserAvatar();//我的头像
                        MyImUtil.updateUserNickName();//我的昵称
                        //加载所有群组
                        EMClient.getInstance().groupManager().loadAllGroups();
                        //加载所有对话
                        EMClient.getInstance().chatManager().loadAllConversations();
                        //从服务器获取所有已经存在的会话（同步线上会话）
                        EMClient.getInstance().chatManager().asyncFetchConversationsFromServer(new ResultCallBack<Map<String, EMConversation>>() {
                            @Override
                            public void onSuccess(Map<String, EMConversation> stringEMConversationMap) {
                                // The outcome of the server sync is only logged in both branches.
                                LogUtil.d("--IM 已同步线上消息 成功");

                            }

                            @Override
                            public void onError(int error, String errorMsg) {
                                LogUtil.d("--IM 同步线上消息 失败：error：" + error + ",errorMsg" + errorMsg);
                            }
                        });
                        //IM未读消息获取
                        EventBusUtils.sendMessageEvent(6, MyImUtil.getUnreadMessageCount());

                    }

                    @Override
                    public void onError(int code, String message) {
                        // super.onError runs first so that the base callback's own error handling
                        // still happens.
                        super.onError(code, message);
                        //自动登录失败
                        LogUtil.d("--IM 自动登录失败，手动重新登录");
                        String account = SPUtils.getInstance().getString("SP_IM_ACCOUNT", "").toLowerCase();
                        String password = SPUtils.getInstance().getString("SP_IM_PASSWORD", "");
                        LogUtil.e("---保存2："+account);

                        // Without stored credentials, every saved preference is cleared. SP_YSZC
                        // is put back to true and the app returns to the logged-out state.
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                            //清除之前缓存的信息
                            SPUtils.getInstance().clear();
                            SPUtils.getInstance().put("SP_YSZC", true);
                            //回到未登录状态
                            AppConfig.INSTANCE.setLogin(false);
                            return;
                        }
                        // This manual fallback login also posts the unread count on success, which
                        // the code-49 re-login path does not do.
                        MyImUtil.logIn(mContext, mContext, account, password, new MyImUtil.ImLoginCallback() {
                            @Override
                            public void onSuccess(EaseUser currentUser) {

                                LogUtil.d("--IM 手动登录成功");
                                DemoHelper.getInstance().setAutoLogin(true);
                                MyImUtil.updateUserAvatar();
                                MyImUtil.updateUserNickName();
                                EventBusUtils.sendMessageEvent(6, MyImUtil.getUnreadMessageCount());

                            }

                            @Override
                            public void onError(int error, String msg) {
                                LogUtil.d("--IM 手动登录失败,重新登录");
                            }
                        });
                    }
                }));
    }


    /**
     * True during the 2000 ms window after a first back press; the exit Timer's thread resets it.
     */
    private boolean isExit = false;
}
