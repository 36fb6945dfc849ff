/*
 * Starts the activity the manifest marks as launcher, lets the main looper run, then prints the
 * application and launcher classes, one line per bottom tab (title, selected mark, icon centre
 * colour, page class, last URL of any WebView in the page) and the activity that ends up on top.
 */
package cn.cyranor.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyranor.sample.ui.main.MainActivityTest;

import com.flyco.tablayout.CommonTabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 宿主的一部分：启动清单里的启动页，空转主线程，打印主页面（mvn -B test -Dtest=LaunchApp）
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names its component only by class name, so the class is loaded and
        // narrowed to Activity; a manifest without a launcher gives a null intent here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Ten seconds of simulated time let posted and delayed startup work run before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher: " + launcher.getName());
        CommonTabLayout tabs = activity.findViewById(R.id.ctl_tab);
        ViewPager pager = activity.findViewById(R.id.vp_home);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Fragment page = pages.getItem(i);
            // A page whose view is not created yet gives null here, and the URL part is left off.
            android.webkit.WebView web = MainActivityTest.webView(page.getView());
            // The icon must be a BitmapDrawable; masking with 0xFFFFFF drops alpha, so a centre
            // pixel 0xFF12AB34 prints as "#12AB34".
            Bitmap icon = ((BitmapDrawable) tabs.getIconView(i).getDrawable()).getBitmap();
            System.out.println("tab " + i + ": " + tabs.getTitleView(i).getText() + (i == tabs.getCurrentTab() ? " [selected]" : "")
                    + String.format(" | icon #%06X", 0xFFFFFF & icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2))
                    + " | " + page.getClass().getSimpleName() + (web != null ? " | loaded " + shadowOf(web).getLastLoadedUrl() : ""));
        }
        // Peeking does not consume the recorded start, so a page such as the splash is reported;
        // with none, the launcher itself counts as on top.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("on top: " + (next != null ? next.getComponent().getClassName() : activity.getClass().getName()));
    }
}
