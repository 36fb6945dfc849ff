/*
 * Robolectric tests for the shared library. They cover login state stored through SPUtils, toast
 * texts for request failures, EventBus and AppManager binding in BaseActivity, the three
 * permission outcomes, and cache size text. BoundActivity is a minimal BaseActivity marked with
 * BindEventBus that records received event data and permission results for the tests to check.
 */
package cn.cyranor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import cn.cyranor.library.base.config.AppConfig;
import cn.cyranor.library.base.mvp.BaseActivity;
import cn.cyranor.library.eventbus.BindEventBus;
import cn.cyranor.library.eventbus.EventBusUtils;
import cn.cyranor.library.eventbus.MessageEvent;
import cn.cyranor.library.http.ExceptionUtils;
import cn.cyranor.library.utils.AppManager;
import cn.cyranor.library.utils.DataCleanManager;

import com.baixiaohu.permission.imp.OnPermissionsResult;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The binding test expects BaseActivity to register activities carrying this annotation with
     * EventBus.
     */
    @BindEventBus
    public static class BoundActivity extends BaseActivity {
        /**
         * Records callback names in arrival order so permissionOutcomes can compare the whole
         * sequence at once.
         */
        final List<String> outcomes = new ArrayList<>();
        Object received;

        @Override
        public int getContentView() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        /**
         * Receives the event sent by EventBusUtils.sendMessageEvent and keeps only its data.
         */
        @Subscribe
        public void onEvent(MessageEvent<Object> event) {
            received = event.getData();
        }

        void ask() {
            requestPermission(new OnPermissionsResult() {
                @Override
                public void onAllow(List<String> names) {
                    outcomes.add("allow");
                }

                @Override
                public void onNoAllow(List<String> names) {
                    outcomes.add("noAllow");
                }

                @Override
                public void onForbid(List<String> names) {
                    outcomes.add("forbid");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Test
    public void loginStateIsWipedWithTheUserData() {
        // The test expects login state to live in SPUtils' default store, so clearing that store
        // must make isLogin false.
        AppConfig.INSTANCE.setLoginAndUserInfo(3);
        assertTrue(AppConfig.INSTANCE.isLogin());
        SPUtils.getInstance().clear();
        assertFalse(AppConfig.INSTANCE.isLogin());
    }

    @Test
    public void requestFailuresAreToldToTheUser() {
        // Each exception type should produce its own toast text. For the HttpException, the
        // expected text includes the status code, 502.
        ExceptionUtils.handleException(new UnknownHostException());
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        ExceptionUtils.handleException(new SocketTimeoutException());
        assertEquals("网络连接超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        ExceptionUtils.handleException(new HttpException(Response.error(502, ResponseBody.create(MediaType.get("text/plain"), ""))));
        assertEquals("服务器错误（502）", ShadowToast.getTextOfLatestToast());
        ExceptionUtils.handleException(new JsonParseException("bad"));
        assertEquals("数据解析错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityIsBoundToEventBusAndAppManagerWhileAlive() {
        // setup drives the activity through create, start and resume before any checks run.
        ActivityController<BoundActivity> controller = Robolectric.buildActivity(BoundActivity.class).setup();
        BoundActivity activity = controller.get();
        assertTrue(AppManager.getAppManager().currentActivity() == activity);
        // Code 7 with data "x" should reach onEvent before the call returns, because EventBus's
        // default posting mode runs subscribers on the calling thread.
        EventBusUtils.sendMessageEvent(7, "x");
        assertEquals("x", activity.received);
        controller.destroy();
        // After destroy, the activity must be unregistered and removed from AppManager, leaving no
        // current activity.
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertTrue(AppManager.getAppManager().currentActivity() == null);
    }

    @Test
    public void permissionOutcomes() {
        Application app = RuntimeEnvironment.getApplication();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        BoundActivity activity = Robolectric.buildActivity(BoundActivity.class).setup().get();
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // Expected sequence: a denial while a rationale should be shown gives noAllow, a denial
        // without a rationale gives forbid, and a granted permission gives allow.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        activity.ask();
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no system dialog, so the denial is fed back by hand using the request
        // code the shadow recorded.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[]{permission}, denied);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        activity.ask();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[]{permission}, denied);
        shadowOf(app).grantPermissions(permission);
        // The permission is already granted at this point, so ask should report allow.
        activity.ask();
        assertEquals("[noAllow, forbid, allow]", activity.outcomes.toString());
    }

    @Test
    public void cacheSizeTextBeforeAndAfterCleaning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cache is cleared first so files left by other tests do not change the measured size.
        DataCleanManager.clearAllCache(app);
        try (RandomAccessFile file = new RandomAccessFile(new File(app.getCacheDir(), "page.bin"), "rw")) {
            // 1536 × 1024 = 1,572,864 bytes, which is 1536 KB; 1536 divided by 1024 gives the
            // expected 1.5MB.
            file.setLength(1536 * 1024);
        }
        assertEquals("1.5MB", DataCleanManager.getTotalCacheSize(app));
        DataCleanManager.clearAllCache(app);
        // Once cleaned, the size text is expected to read 0K.
        assertEquals("0K", DataCleanManager.getTotalCacheSize(app));
    }
}
