/*
 * Each test gets one interact module from the weex registry by the name a page uses and runs one
 * call through send. It then checks the single NotifyEvent that reached the fake page from
 * WXInteractCommonModuleTest. Besides the event name, each test checks the field that carries the
 * call's argument: data, boolArg0, object or strArg0, depending on the module.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.message.message_open_api_adapter.weexcompat.WeexCompatRegisterTest;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Each weex interact module (registered by WeexCompatRegister) hands its page's call to the chat container as an event. */
@RunWith(RobolectricTestRunner.class)
public class InteractModulesTest {

    /**
     * Gives the module a weex instance wrapping a recording Page, runs the call, and requires
     * exactly one event before returning it.
     */
    private static NotifyEvent send(MessageBaseWXModule module, Runnable call) {
        WXInteractCommonModuleTest.Page page = new WXInteractCommonModuleTest.Page();
        module.mWXSDKInstance = new WXSDKInstance(page);
        call.run();
        assertEquals(1, page.events.size());
        return page.events.get(0);
    }

    /**
     * Returns a mutable map because some tests add a second entry after creating it.
     */
    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void baseModuleSendsANamedEventWithItsJsonData() {
        WXInteractBaseModule module = WeexCompatRegisterTest.registered("mpm-interact-base");
        Map<String, Object> event = map("name", "msg.refresh");
        // The data is passed as a JSON string; the event carries it parsed, so "count" reads back
        // as the Integer 2.
        event.put("data", "{\"count\":2}");
        NotifyEvent sent = send(module, () -> module.sendNotifyEvent(event));
        assertEquals("msg.refresh", sent.name);
        assertEquals(2, sent.data.get("count"));
    }

    @Test
    public void chatModuleSendsTheFixedStatus() {
        WXInteractChatModule module = WeexCompatRegisterTest.registered("mpm-interact-chatLayer");
        // The "fixed" flag of true lands in the event's boolArg0.
        NotifyEvent sent = send(module, () -> module.setFixedStatus(map("fixed", true)));
        assertEquals("setFixedStatus", sent.name);
        assertTrue(sent.boolArg0);
    }

    @Test
    public void fixModuleAddsAComponentStyledByItsStyleValue() {
        WXInteractFixModule module = WeexCompatRegisterTest.registered("mpm-interact-fixLayer");
        Map<String, Object> info = map("name", "banner");
        // The "styleValue" entry becomes the style of the ComponentInfo sent as the event's
        // object.
        info.put("styleValue", "top");
        NotifyEvent sent = send(module, () -> module.addComponent(info));
        assertEquals("event.base.fixlayer.addComponent", sent.name);
        assertEquals("top", ((ComponentInfo) sent.object).style);
    }

    @Test
    public void headerModuleSetsTheTitle() {
        WXInteractHeaderModule module = WeexCompatRegisterTest.registered("mpm-interact-navibar");
        // The nested "attr" map with viewType "text" becomes the DynamicViewVO sent as the event's
        // object.
        NotifyEvent sent = send(module, () -> module.setTitle(map("attr", map("viewType", "text"))));
        assertEquals("event.header.title.set", sent.name);
        assertEquals("text", ((DynamicViewVO) sent.object).attr.viewType);
    }

    @Test
    public void compatChatModuleSendsTheFixedStatus() {
        CompatWXInteractChatModule module = WeexCompatRegisterTest.registered("msg-chat-interact");
        NotifyEvent sent = send(module, () -> module.setFixedStatus(map("fixed", false)));
        assertEquals("setFixedStatus", sent.name);
        // A false flag is carried through as false, not dropped.
        assertEquals(false, sent.boolArg0);
    }

    @Test
    public void compatContextModuleSendsThePageEventWithItsInstance() {
        CompatWXInteractContextModule module = WeexCompatRegisterTest.registered("msg-dynamic-panel");
        Map<String, Object> params = map("k", "v");
        // The params map arrives as the event's data, and the module's weex instance id arrives in
        // strArg0.
        NotifyEvent sent = send(module, () -> module.actionEvent("panel.close", params));
        assertEquals("panel.close", sent.name);
        assertEquals(params, sent.data);
        assertEquals(module.mWXSDKInstance.getInstanceId(), sent.strArg0);
    }

    @Test
    public void compatHeaderModuleSetsTheBackgroundColour() {
        CompatWXInteractHeaderModule module = WeexCompatRegisterTest.registered("msg-chat-navigation");
        // The colour string itself is sent in strArg0.
        NotifyEvent sent = send(module, () -> module.setBackgroundColor("#000000"));
        assertEquals("event.header.bgColor.set", sent.name);
        assertEquals("#000000", sent.strArg0);
    }
}
