/*
 * Drives an in-app notice through an anonymous MsgCenterInnerNotification. Its content view is a
 * plain TextView, its remind check always passes, and its click and tracking hooks record into
 * seen. The test installs an EnvParamsProvider proxy and a current-activity provider that returns
 * the test page; tearDown clears both. A first notice must attach the banner and record tracking
 * states around a tap. Once the banner preference is off, a second notice must attach nothing and
 * record nothing.
 */
package com.taobao.message.chat.notification.inner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** An in-app notice shows its banner over the page on screen and a tap opens it; with banners switched off none shows. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterInnerNotificationTest {

    /**
     * Ordered record of hook calls: "click" for each performClick and "ut" plus the state number
     * for each performUT.
     */
    private final List<String> seen = new ArrayList<>();

    @After
    public void tearDown() {
        ConfigManager.getInstance().setEnvParamsProvider(null);
        ConfigManager.getInstance().setCurrentActivityProvider(null);
    }

    private TextView notify(Activity page) {
        TextView banner = new TextView(page);
        new MsgCenterInnerNotification("", "title", "hello", null, "m1") {
            @Override
            protected View assembleContentView() {
                return banner;
            }

            @Override
            protected boolean isRemind() {
                return true;
            }

            @Override
            public String performClick() {
                seen.add("click");
                return null;
            }

            @Override
            public void performUT(int state) {
                seen.add("ut" + state);
            }
        }.performNotify();
        // Idling the main looper runs queued work, so the banner's attached state can be checked
        // as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    @Test
    public void theBannerShowsAndATapOpensIt() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == boolean.class ? false : null));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManager.getInstance().setCurrentActivityProvider(() -> page);

        TextView banner = notify(page);
        assertTrue(banner.isAttachedToWindow());
        banner.performClick();
        assertFalse(banner.isAttachedToWindow());
        // Expected order: state 2 before the click hook, then states 3 and 4 after it.
        assertEquals(java.util.Arrays.asList("ut2", "click", "ut3", "ut4"), seen);

        seen.clear();
        // commit writes the preference synchronously, so the next notify already sees banners
        // switched off.
        PreferenceManager.getDefaultSharedPreferences(page).edit().putBoolean("settingAppBanner", false).commit();
        assertFalse(notify(page).isAttachedToWindow());
        assertTrue(seen.isEmpty());
    }
}
