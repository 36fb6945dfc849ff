/*
 * Shows the policy page in a WebView with agree and disagree buttons. Agreeing is stored in the
 * default SPUtils file under SP_YSZC, so later launches close at once.
 */
package cn.cyranor.sample.ui.login.ui;

import android.webkit.WebView;

import cn.cyranor.library.base.mvp.BaseActivity;
import cn.cyranor.library.config.ConfigData;
import cn.cyranor.library.utils.AppManager;
import cn.cyranor.sample.R;

import com.blankj.utilcode.util.SPUtils;

/**
 * 隐私政策：同意过则直接关闭；同意后记住，不同意则退出应用
 */
public class SplashActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        // Returning right after finish skips the page load, although BaseActivity has already
        // inflated the layout.
        if (SPUtils.getInstance().getBoolean("SP_YSZC", false)) {
            finish();
            return;
        }
        ((WebView) findViewById(R.id.wv_policy)).loadUrl(ConfigData.YSZC);
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            SPUtils.getInstance().put("SP_YSZC", true);
            finish();
        });
        // Finishes every activity in the AppManager stack, including this one. The process itself
        // is not ended here.
        findViewById(R.id.btn_disagree).setOnClickListener(v -> AppManager.getAppManager().finishAllActivity());
    }

    @Override
    public void initData() {
    }
}
