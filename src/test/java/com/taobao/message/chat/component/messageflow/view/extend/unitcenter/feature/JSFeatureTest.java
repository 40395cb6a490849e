/*
 * Feeds JSFeature a stub MessageFlowComponent and a message list whose card type has bundleJs
 * recorded in RenderAttrsManager. The stub captures the list-changed callback the feature
 * registers and records every component assembled into it as a component/props pair. Calling the
 * callback twice, once with a duplicate entry, must still assemble exactly one JSIComponent, whose
 * props carry the script url.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIContract;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;
import com.taobao.unit.center.renderattrs.RenderAttrsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

/** A card type whose layout names bundle js starts one JSI component for that script, however often the list changes. */
@RunWith(RobolectricTestRunner.class)
public class JSFeatureTest {

    @Test
    public void bundleJsCardStartsOneJsComponent() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The renderAttrs value is itself a JSON string holding bundleJs, hence the double
        // escaping. It is recorded for type 167004, the type of the card below.
        RenderAttrsManager.INSTANCE.recordRenderAttrs(
                new JSONObject("{\"renderAttrs\":\"{\\\"bundleJs\\\":\\\"https://example.com/card.js\\\"}\"}"), 167004);
        // The proxy answers getIdentifier with "u1" and getPageLifecycle with an Observable that
        // never emits; every other method returns null.
        OpenContext openContext = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> m.getName().equals("getIdentifier") ? "u1"
                        : m.getName().equals("getPageLifecycle") ? Observable.never() : null);
        RuntimeContext runtimeContext = new RuntimeContext(openContext);
        List<OnListChangedCallback> callbacks = new ArrayList<>();
        List<Object> assembled = new ArrayList<>();
        new JSFeature().componentWillMount(new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            // Answers any component lookup with the stub itself, so the feature finds this object
            // whatever class it asks for.
            @Override
            public <T extends IComponentized> Observable<T> observeComponentByClass(Class<T> clazz) {
                return Observable.just((T) this);
            }

            @Override
            public void addOnListChangedCallback(OnListChangedCallback callback) {
                callbacks.add(callback);
            }

            // Stores component and props one after the other, so each assembly adds two entries.
            @Override
            public void assembleComponent(IComponentized component, Object props) {
                assembled.add(component);
                assembled.add(props);
            }
        });
        MessageVO card = new MessageVO();
        card.msgType = 167004;
        // The same card appears twice in one change, and a second change repeats it, to check that
        // neither duplicate starts a second component.
        callbacks.get(0).onChanged(Arrays.asList(card, card));
        callbacks.get(0).onChanged(Arrays.asList(card));
        // Lets work the feature posted to the main looper run before the assertions.
        ShadowLooper.idleMainLooper();

        // Two entries mean exactly one component/props pair.
        assertEquals(2, assembled.size());
        assertTrue(assembled.get(0) instanceof JSIComponent);
        assertEquals("https://example.com/card.js", ((JSIContract.JSProps) assembled.get(1)).getUrl());
    }
}
