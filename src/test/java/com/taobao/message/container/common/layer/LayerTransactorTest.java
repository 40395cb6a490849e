/*
 * Tests a page layer reached through a remote layer transactor that a stub layer manager hands
 * out. Events bubbled from a child event processor reach handlers registered with call. A proxied
 * interface turns mapped methods into notify events for a component that may subscribe later, and
 * sends unmapped methods straight to that component.
 */
package com.taobao.message.container.common.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** A page layer seen from outside: the clicks its children bubble up, and its remote interfaces. */
@RunWith(RobolectricTestRunner.class)
public class LayerTransactorTest {

    /**
     * The remote interface under test: setTitle is mapped to an event, while getTitle is left
     * unmapped.
     */
    interface Title {
        void setTitle(String title);

        String getTitle();
    }

    /**
     * Records each notify event it receives as "name=object", so the test can check the order and
     * arguments of mapped calls.
     */
    static class TitleComponent extends AbsComponent<Object> implements Title {
        final List<String> received = new ArrayList<>();

        @Override
        public void onReceive(NotifyEvent<?> event) {
            // The base handling runs before the event is recorded.
            super.onReceive(event);
            received.add(event.name + "=" + event.object);
        }

        @Override
        public void setTitle(String title) {
        }

        @Override
        public String getTitle() {
            // The fixed answer shows that an unmapped call went straight to this component.
            return "current";
        }

        @NonNull
        @Override
        public String getName() {
            return "title";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public View getUIView() {
            return null;
        }
    }

    static class Layer extends BaseLayer<Object> {
        /**
         * The proxy's method2Event maps setTitle to "event.title.set"; every other method gets
         * null, which leaves it unmapped.
         */
        final RemoteInterfaceProxy<TitleComponent, Title> proxy = new RemoteInterfaceProxy<TitleComponent, Title>() {
            @Override
            public String method2Event(String method) {
                return "setTitle".equals(method) ? "event.title.set" : null;
            }
        };

        @NonNull
        @Override
        public String getName() {
            return "layer.key.base.common";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        protected Object getChildProps(String componentName, Object parentProps) {
            return null;
        }

        @Override
        public <T> T getRemoteInterface(Class<T> clazz) {
            // Only Title is served by the proxy; any other interface falls back to the base layer.
            return clazz == Title.class ? clazz.cast(proxy.newProxy(Title.class)) : super.getRemoteInterface(clazz);
        }
    }

    /**
     * A dynamic proxy stands in for the layer manager: findLayerByName with this layer's name
     * emits the layer, and every other call answers an empty Observable.
     */
    private static LayerTransactor transactorOf(Layer layer) {
        ILayerManager manager = (ILayerManager) Proxy.newProxyInstance(ILayerManager.class.getClassLoader(),
                new Class[]{ILayerManager.class},
                (p, m, a) -> "findLayerByName".equals(m.getName()) && layer.getName().equals(a[0]) ? Observable.just(layer) : Observable.empty());
        // blockingFirst takes the transactor that is emitted once the name resolves, and throws if
        // none is emitted.
        return LayerTransactor.createRemoteTransactor("layer.key.base.common", manager).blockingFirst();
    }

    @Test
    public void aBubbledClickOfTheCalledNameReachesItsHandler() {
        Layer layer = new Layer();
        List<String> handled = new ArrayList<>();
        // Registers a handler for one event name only; the header's other click has no handler.
        transactorOf(layer).call(new Event<>("event.header.title.click"), e -> handled.add(e.name));
        EventProcessor header = new EventProcessor();
        // With the layer as the dispatch parent, bubble events from this processor travel up to
        // the layer and its registered handlers.
        header.setDispatchParent(layer);

        // dispatch returns true for the handled name and false for the unhandled one, and the
        // handler list records only the first.
        assertTrue(header.dispatch(new BubbleEvent<>("event.header.title.click")));
        assertFalse(header.dispatch(new BubbleEvent<>("event.header.more.click")));
        assertEquals(Collections.singletonList("event.header.title.click"), handled);
    }

    @Test
    public void remoteCallsWaitForTheComponentAndUnmappedOnesAskItDirectly() {
        Layer layer = new Layer();
        Title title = transactorOf(layer).getRemoteInterface(Title.class);
        // No component has subscribed yet; the assertion at the end shows this call is held and
        // delivered once a component subscribes.
        title.setTitle("before");
        // An unmapped getter with no component behind it returns null.
        assertEquals(null, title.getTitle());

        TitleComponent component = new TitleComponent();
        // Subscribing hands the proxy its component, so the held "before" arrives ahead of the
        // later "after".
        layer.proxy.subscribe(component);
        title.setTitle("after");

        assertEquals(Arrays.asList("event.title.set=before", "event.title.set=after"), component.received);
        assertEquals("current", title.getTitle());
    }
}
