/*
 * Checks how the span-click feature turns a tapped span into a page open. A PageHandler registered
 * in GlobalContainer records each opened uri, and tearDown registers null again so the handler
 * does not carry into other tests. The feature is mounted on a message flow whose runtime context
 * wraps an activity and a page lifecycle that never emits. Two span-click events are then handled
 * in order, and the recorded uris show which field of each ActivePart was opened.
 */
package com.taobao.message.chat.message.text.spanclick;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** A tapped span of a chat tip opens its url, or for an "openapi" span its actionValue. */
@RunWith(RobolectricTestRunner.class)
public class ChatSpanClickFeatureTest {

    @After
    public void tearDown() {
        GlobalContainer.getInstance().register(PageHandler.class, null);
    }

    @Test
    public void openapiSpansOpenTheirActionValue() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        GlobalContainer.getInstance().register(PageHandler.class, new PageHandler() {
            @Override
            public void open(PageInfo pageInfo, String source) {
                opened.add(pageInfo.uri.toString());
            }

            @Override
            public void close(String source) {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContext openContext = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> m.getName().equals("getContext") ? activity
                        : m.getName().equals("getPageLifecycle") ? Observable.never() : null);
        RuntimeContext runtimeContext = new RuntimeContext(openContext, new Bundle());
        ChatSpanClickFeature feature = new ChatSpanClickFeature();
        feature.componentWillMount(new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }
        });

        // A span with no action type opens its url unchanged, while the openapi span opens its
        // actionValue; since part makes the two fields differ, the recorded list shows which one
        // was used.
        feature.handleEvent(click(part(null, "https://shop.example/a")));
        feature.handleEvent(click(part("openapi", "https://shop.example/b")));

        assertEquals(java.util.Arrays.asList("https://shop.example/a", "https://shop.example/b?openapi"), opened);
    }

    private static ActivePart part(String actionType, String url) {
        ActivePart part = new ActivePart();
        part.url = url;
        part.actionType = actionType;
        // actionValue is the url plus ?openapi, so each part's two fields always differ, e.g. b
        // becomes b?openapi.
        part.actionValue = url + "?openapi";
        return part;
    }

    private static BubbleEvent<?> click(ActivePart part) {
        Map<String, Object> data = new HashMap<>();
        // The event data carries text type 4, an empty MessageVO and the ActivePart under these
        // fixed keys, and the feature takes the span from that map.
        data.put("MPMMLTextType", 4);
        data.put("MPMMLMessageVO", new MessageVO());
        data.put("MPMMLText", part);
        BubbleEvent<Object> event = new BubbleEvent<>("MPMMIEventBubbleSpanClicked");
        event.data = data;
        return event;
    }
}
