/*
 * Routed activity that hosts one web fragment directly in the content root. The extUrl extra is
 * handed to the fragment under url_key, the argument key that AgentWebFragment.getUrl reads.
 */
package cn.cyranor.sample.ui.common.m_web.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 通用 H5 页：在 Level1WebFragment_2 中打开 extUrl
 */
@Route(path = "/ModuleX_Common_WebView/CommonActivity")
public class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and adding it again would stack a second page.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url_key", getIntent().getStringExtra("extUrl"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, Level1WebFragment_2.getInstance(bundle))
                    .commit();
        }
    }
}
