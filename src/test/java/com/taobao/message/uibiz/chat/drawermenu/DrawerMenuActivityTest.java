/*
 * Creates an MPDrawerMenuComponent on an OpenContext whose only answer is the chat activity, and
 * calls show with a title and a menu JSON. It then launches DrawerMenuActivity from the intent
 * that show started. The two tests differ only in whether the JSON has a header. With
 * header.title, the page shows that title; without it, the page shows the title passed to show.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.uibiz.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The drawer menu component's show opens the declared page, which shows the menu's title. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuActivityTest {

    @Test
    public void showOpensThePageWithTheMenuTitle() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContext openContext = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> m.getName().equals("getContext") ? chat : null);
        MPDrawerMenuComponent component = new MPDrawerMenuComponent();
        // The component is created and mounted before show is called; the mount argument is a
        // plain Object.
        component.onCreate(new RuntimeContext(openContext));
        component.componentWillMount(new Object());
        // The JSON's header.title, 店铺菜单, is the title expected on the page in place of the passed
        // 菜单. The template carries an HTML text body.
        component.show("菜单", "{\"header\":{\"title\":\"店铺菜单\"},"
                + "\"template\":{\"id\":20002,\"data\":{\"text\":\"<p>营业时间 9:00-21:00</p>\"}}}");

        // The page is built from the intent that show started, so it receives exactly what the
        // component put in it.
        Intent started = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(DrawerMenuActivity.class, started).setup().get();

        assertFalse(page.isFinishing());
        assertEquals("店铺菜单", ((TextView) page.findViewById(R.id.mp_drawer_menu_title_center_tv)).getText().toString());
    }

    @Test
    public void aMenuWithoutHeaderStillOpensWithThePassedTitle() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContext openContext = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> m.getName().equals("getContext") ? chat : null);
        MPDrawerMenuComponent component = new MPDrawerMenuComponent();
        component.onCreate(new RuntimeContext(openContext));
        component.componentWillMount(new Object());
        // This JSON has only the template, so the page must fall back to the title argument 菜单.
        component.show("菜单", "{\"template\":{\"id\":20002,\"data\":{\"text\":\"<p>营业时间 9:00-21:00</p>\"}}}");

        Intent started = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(DrawerMenuActivity.class, started).setup().get();

        // The main looper is advanced by 500 ms so any delayed work after setup runs before the
        // page and component are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(page.isFinishing());
        // isShowing stays true, so the headerless menu is still treated as open.
        assertTrue(component.isShowing());
        assertEquals("菜单", ((TextView) page.findViewById(R.id.mp_drawer_menu_title_center_tv)).getText().toString());
    }
}
