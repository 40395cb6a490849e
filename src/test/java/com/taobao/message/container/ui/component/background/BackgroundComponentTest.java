/*
 * Drives a BackgroundComponent through onCreate, parent assignment and componentWillMount inside a
 * Robolectric activity, then reads the colour drawn on the parent's root view. The open context
 * and the component parent are dynamic proxies. Each answers one method and returns null for every
 * other call, so the component must need nothing more from them on this path.
 */
package com.taobao.message.container.ui.component.background;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentParent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** The container page's background: a props colour paints the parent's view; an unreadable colour falls back to the default. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundComponentTest {

    @Test
    public void propsColourPaintsTheParentAndBadColoursFallBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        // The proxy hands back the activity for getContext, which onCreate receives through the
        // RuntimeContext built below.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        FrameLayout root = new FrameLayout(activity);
        IComponentParent parent = (IComponentParent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IComponentParent.class},
                (p, m, a) -> m.getName().equals("getUIView") ? root : null);
        BackgroundComponent background = new BackgroundComponent();
        background.onCreate(new RuntimeContext(open, new Bundle()));
        // assignParent is reached by reflection with access forced. It must run before
        // componentWillMount, because the asserted colour is read from the view this parent
        // returns.
        Method assign = AbsComponent.class.getDeclaredMethod("assignParent", IComponentParent.class);
        assign.setAccessible(true);
        assign.invoke(background, parent);

        BackgroundContract.Props props = new BackgroundContract.Props();
        props.setBgColor("#FF0000");
        background.componentWillMount(props);
        // "#FF0000" parses to opaque red, which equals Color.RED.
        assertEquals(Color.RED, ((ColorDrawable) root.getBackground()).getColor());

        // "red1" is not a readable colour, so the expected result is the white fallback rather
        // than the red set just before.
        background.setBackground("red1");
        assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
    }
}
