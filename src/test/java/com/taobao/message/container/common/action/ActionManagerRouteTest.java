package com.taobao.message.container.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.message.container.common.action.meta.SimpleSubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberMethodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The container's action bus: an "mdc://scope/method?..." action reaches the method the index
 * lists for an object bound under that scope, with the query as its data; an unbound object gets
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionManagerRouteTest {

    public static class TitleBridge {
        ActionParam got;

        public void setTitle(ActionParam param) {
            got = param;
        }
    }

    @Test
    public void actionReachesBoundMethodUntilUnbound() {
        ActionManager manager = ActionManager.instance();
        manager.addIndex(cls -> cls == TitleBridge.class
                ? new SimpleSubscriberInfo(TitleBridge.class, new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("setTitle", "posting")})
                : null);
        TitleBridge bridge = new TitleBridge();
        manager.bindObject("route_header", bridge);

        manager.callAction("mdc://route_header/setTitle?title=Hi");
        assertEquals("Hi", bridge.got.getData().get("title"));

        bridge.got = null;
        manager.unBindObject(bridge);
        manager.callAction("mdc://route_header/setTitle?title=Again");
        assertNull(bridge.got);
    }
}
