/*
 * Gets the module registered as "msg-global-event" and gives it a weex instance whose
 * fireGlobalEventCallback records each event by name instead of sending it to a page. Calling
 * messageCountChanged makes it listen. A group display-name event posted on RxBus then reaches the
 * instance with the same data map. After onActivityDestroy, the same post reaches nothing.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;

import com.taobao.message.container.common.custom.appfrm.RxBus;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A page that listens for message changes gets a group's new name as a global event, until it is destroyed. */
@RunWith(RobolectricTestRunner.class)
public class WeexMsgGlobalEventModuleTest {

    @Test
    public void aGroupRenameReachesTheListeningPage() {
        final Map<String, Object> fired = new HashMap<>();
        WeexMsgGlobalEventModule module = WeexCompatRegisterTest.registered("msg-global-event");
        // The overridden callback stores params by event name, so the test can compare the map
        // that was posted.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication()) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                fired.put(eventName, params);
            }
        };
        // A null callback is passed; this call alone is what starts the listening checked below.
        module.messageCountChanged(null);

        Map<String, Object> group = Collections.singletonMap("displayName", "new name");
        RxBus.instance().post(Event.obtain("notify.event.group.update.displayName", "", group));
        assertEquals(group, fired.get("notify.event.group.update.displayName"));

        module.onActivityDestroy();
        // Cleared so that the size check counts only what arrives after destroy.
        fired.clear();
        RxBus.instance().post(Event.obtain("notify.event.group.update.displayName", "", group));
        assertEquals(0, fired.size());
    }
}
