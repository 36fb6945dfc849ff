/*
 * Starts the sample app: after the library base class has run, it creates the component modules
 * named in MODULES_LIST by reflection and sets up the WebView resource cache. It then copies the
 * build's guide flag into SwapData.isGuide and sets global options for the image picker and
 * dialogs. All of these write process-wide singletons or static fields, so they affect every
 * screen created afterwards.
 */
package cn.cyranor.sample.base.app;

import android.graphics.Color;

import cn.cyranor.library.base.app.IComponentApplication;
import cn.cyranor.library.base.app.LibApplication;
import cn.cyranor.library.base.glide.GlideImageLoader;
import cn.cyranor.library.config.SwapData;
import cn.cyranor.library.utils.LogUtil;
import cn.cyranor.sample.BuildConfig;
import cn.cyranor.sample.R;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.Notification;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class BaseApplication extends LibApplication {

    /**
     * Fully qualified class names created by reflection at startup; each needs a public
     * no-argument constructor, and a created object that doesn't implement IComponentApplication
     * is skipped.
     */
    private static final String[] MODULES_LIST = new String[]{// 核心业务
            "com.hyphenate.easeim.EaseIMApplication",
             };


    @Override
    public void onCreate() {
        LogUtil.v("Application===>onCreate");
        super.onCreate();
        // Runs after super.onCreate, so the base class has finished its own setup before modules
        // are handed getInstance().
        modulesApplicationInit();
        initWebViewCacheInterceptor();
        // Level1WebFragment reads this flag to choose the guide_ or tourist_ IM account prefix;
        // because it is set after module and WebView setup, code running in those steps still sees
        // the earlier value.
        SwapData.isGuide = BuildConfig.isGuide;
        initImagePicker();
        initDialogV3Settings();
    }

    /**
     * WebView数据缓存
     */
    private void initWebViewCacheInterceptor() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // Static and dynamic caches go into two subfolders of the app cache directory; the size
        // cap works out to 1,048,576,000 bytes.
        builder.setCachePath(new File(this.getCacheDir(), "cache_path_web"))
                .setDynamicCachePath(new File(this.getCacheDir(), "dynamic_webview_cache"))
                // 约 1 GB
                .setCacheSize(1024L * 1024L * 1000L)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20)
                .setDebug(true)
                .setCacheType(CacheType.NORMAL);
        //设置全局资源拦截器
        builder.setResourceInterceptor(new ResourceInterceptor() {
            @Override
            public boolean interceptor(String url) {
                // Returning true for every URL means this filter excludes no resource.
                return true;
            }
        });
        builder.setAssetsDir("static");
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    private void modulesApplicationInit() {
        for (String moduleImpl : MODULES_LIST) {
            try {
                // A failure to find, construct or init a module is caught and printed, and the
                // loop goes on to the next name instead of aborting startup.
                Class<?> clazz = Class.forName(moduleImpl);
                Object obj = clazz.newInstance();
                if (obj instanceof IComponentApplication) {
                    ((IComponentApplication) obj).init(getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // Allows up to nine images in multi-select; cropping applies only to single selection and
        // produces a 1024 by 1024 pixel rectangle.
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1024);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1024);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1024);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1024);//保存文件的高度。单位像素
    }

    private void initDialogV3Settings() {
        DialogSettings.init();
        // These are static fields, so the values set here apply to every dialog built after this
        // method runs.
        DialogSettings.checkRenderscriptSupport(this);
        DialogSettings.DEBUGMODE = true;//调试模式，正式打包前请记得关闭
        DialogSettings.isUseBlur = true;//启用模糊背景
        DialogSettings.autoShowInputKeyboard = true;//在InputDialog出现时唤起键盘
        Notification.mode = Notification.Mode.FLOATING_WINDOW;//Notification通知模式
        DialogSettings.backgroundColor = Color.parseColor("#1770AD");//修改对话框的背景色（日间模式）
        DialogSettings.style = DialogSettings.STYLE.STYLE_MIUI;//设置对话框风格
        DialogSettings.okButtonDrawable = this.getDrawable(R.drawable.shape_radius_main_25_selected);
        DialogSettings.theme = DialogSettings.THEME.LIGHT;
    }
}
