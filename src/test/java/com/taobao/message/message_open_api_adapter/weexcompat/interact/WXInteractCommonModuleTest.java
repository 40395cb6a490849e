/*
 * Page is a ContextWrapper over the application that also supplies a dynamic container built from
 * two JDK proxies. The layer-manager proxy records each notifyLayers event in the page's list. The
 * open-context proxy answers getLayerManager with that layer manager and null for everything else.
 * The test runs setBackgroundColor through the registered module, then calls WeexEventHelper
 * directly with a nameless event.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContextWrapper;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.message_open_api_adapter.weexcompat.WeexCompatRegisterTest;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The weex page's background call reaches the chat container's layers as an event; a nameless event reaches none. */
@RunWith(RobolectricTestRunner.class)
public class WXInteractCommonModuleTest {

    static class Page extends ContextWrapper implements INeedDynamicContainer {
        /**
         * Shared by every container the page hands out, so events from all calls collect in one
         * list.
         */
        final List<NotifyEvent> events = new ArrayList<>();

        Page() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public OpenContext getDynamicContainer() {
            // Only notifyLayers is recorded; every other method answers null.
            ILayerManager layers = (ILayerManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ILayerManager.class},
                    (p, m, a) -> {
                        if (m.getName().equals("notifyLayers")) {
                            events.add((NotifyEvent) a[0]);
                        }
                        return null;
                    });
            // A new pair of proxies is built on each call, but all of them write to the same
            // events list.
            return (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                    (p, m, a) -> m.getName().equals("getLayerManager") ? layers : null);
        }
    }

    @Test
    public void backgroundColourIsSentToTheContainer() {
        Page page = new Page();
        WXInteractCommonModule module = WeexCompatRegisterTest.registered("mpm-interact-common");
        module.mWXSDKInstance = new WXSDKInstance(page);
        module.setBackgroundColor("#FFFFFF");
        assertEquals(1, page.events.size());
        assertEquals("event.back.color.set", page.events.get(0).name);
        assertEquals("#FFFFFF", page.events.get(0).object);

        // An empty event name makes sendEvent2Container answer false, and the next line checks
        // that no event was added.
        assertFalse(WeexEventHelper.sendEvent2Container(page, new NotifyEvent("")));
        assertEquals(1, page.events.size());
    }
}
