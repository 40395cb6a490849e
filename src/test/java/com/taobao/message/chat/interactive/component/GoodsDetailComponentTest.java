/*
 * Creates GoodsDetailComponent with a RuntimeContext built on a proxy OpenContext that returns the
 * test activity for getContext, then mounts props holding a price and a title. The test checks
 * that the two text views show those values. It also checks that a click on the root view hands
 * the parent EventProcessor, set through setDispatchParent, an event named
 * EVENT_GOODS_SINGLE_TOUCH.
 */
package com.taobao.message.chat.interactive.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.interactive.GoodsContract;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.uibiz.interactiver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The goods card of a picture shows its price and title; a tap on it is handed up as a goods tap. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailComponentTest {

    @Test
    public void theCardShowsTheGoodsAndATapBubblesUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy answers only getContext; every other OpenContext method returns null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> "getContext".equals(m.getName()) ? activity : null);
        GoodsDetailComponent card = new GoodsDetailComponent();
        card.onCreate(new RuntimeContext(open));
        List<String> events = new ArrayList<>();
        // The parent records the name of each bubbled event and returns true to mark it handled.
        card.setDispatchParent(new EventProcessor() {
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                events.add(event.name);
                return true;
            }
        });
        GoodsDetailContract.Props props = new GoodsDetailContract.Props();
        props.goodsPrice = "¥99";
        props.goodsContent = "a red scarf";
        // Props are given before getUIView is read, so the text views are checked as they stand
        // after mounting.
        card.componentWillMount(props);

        View view = card.getUIView();
        assertEquals("¥99", ((TextView) view.findViewById(R.id.tv_goods_price)).getText().toString());
        assertEquals("a red scarf", ((TextView) view.findViewById(R.id.tv_goods_content)).getText().toString());
        view.performClick();
        // Only the last recorded event is checked, so any events dispatched earlier do not affect
        // the result.
        assertEquals(GoodsContract.Event.EVENT_GOODS_SINGLE_TOUCH, events.get(events.size() - 1));
    }
}
