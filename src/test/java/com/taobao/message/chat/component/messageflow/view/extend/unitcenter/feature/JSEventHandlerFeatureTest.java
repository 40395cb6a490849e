/*
 * Registers JSEventHandlerFeature for a message type whose template data points at layout 64001,
 * with the template and layout sync services replaced by proxies. It then feeds the feature a
 * card-event-dispatch bubble event whose definition names a handler registered in ClassPool. The
 * handler stores the action it receives in a static field. The test waits on the logic schedule
 * before checking the action's name, its data after expressions are bound against the card data,
 * and the uniqueKey in its context.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner.Schedules;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A DX card's event runs the layout's event handler with its data bound over the card data. */
@RunWith(RobolectricTestRunner.class)
public class JSEventHandlerFeatureTest {

    /**
     * Static because the feature creates the handler from its class, so the test reads the result
     * here rather than from an instance it holds.
     */
    static Action handled;

    /**
     * ClassPool receives this class rather than an instance, under the same type name the event
     * definition uses.
     */
    public static class BuyHandler implements EventHandler {
        @Override
        public void handle(Action action, ActionDispatcher dispatcher, CommandHandler commandHandler, ServiceProvider provider) {
            handled = action;
        }
    }

    /**
     * Removes both proxy services from the shared container so later tests do not see them.
     */
    @After
    public void tearDown() {
        DelayInitContainer.getInstance().register(ITemplateSyncService.class, null);
        DelayInitContainer.getInstance().register(ILayoutSyncService.class, null);
    }

    @Test
    public void cardEventRunsItsHandlerWithBoundData() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        UnitCenterLayoutInfoModel layout = new UnitCenterLayoutInfoModel();
        layout.layoutId = "64001";
        // Every getTemplateData call answers with a namespace and layoutId 64001; every other
        // method on this proxy returns null.
        DelayInitContainer.getInstance().register(ITemplateSyncService.class, (ITemplateSyncService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ITemplateSyncService.class},
                (p, m, a) -> m.getName().equals("getTemplateData") ? "{\"nameSpace\":\"ns\",\"layoutId\":\"64001\"}" : null));
        // Every method on this proxy returns the same layout model, whose layoutId matches the
        // template data.
        DelayInitContainer.getInstance().register(ILayoutSyncService.class, (ILayoutSyncService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILayoutSyncService.class}, (p, m, a) -> layout));
        ClassPool.instance().put("eventhandler.test.buy", BuyHandler.class);
        JSEventHandlerFeature feature = new JSEventHandlerFeature();
        MessageVO messageVO = new MessageVO();
        // The message type matches the layoutId given by the template proxy.
        messageVO.msgType = 64001;
        feature.registerEventHandlert(messageVO);

        BubbleEvent<Object> event = new BubbleEvent<>("event.message.msgflow.cardEventDispatch");
        // The event definition: type selects the registered handler; data has one expression,
        // item, and one literal, from.
        event.strArg0 = "{\"type\":\"eventhandler.test.buy\",\"data\":{\"item\":\"${items.id}\",\"from\":\"card\"}}";
        // strArg1 is expected to come back as uniqueKey in the action context.
        event.strArg1 = "k1";
        Map<String, Object> cardData = new HashMap<>();
        // items holds two maps with ids a and b. The expected bound value of item is b, the second
        // element's id.
        cardData.put("items", Arrays.asList(Collections.singletonMap("id", "a"), Collections.singletonMap("id", "b")));
        event.data = cardData;
        event.object = new Object[]{"buy", "", "1"};
        feature.handleEvent(event);
        CountDownLatch done = new CountDownLatch(1);
        // Posting a countdown on the logic schedule and waiting for it, up to five seconds, gives
        // the dispatched handling time to run before handled is read.
        Schedules.logic(done::countDown);
        done.await(5, TimeUnit.SECONDS);

        assertEquals("eventhandler.test.buy", handled.getName());
        // The expression was replaced with a value taken from the card data.
        assertEquals("b", ((Map) handled.getData()).get("item"));
        // A literal value passes through unchanged.
        assertEquals("card", ((Map) handled.getData()).get("from"));
        assertEquals("k1", handled.getContext().get("uniqueKey"));
    }
}
