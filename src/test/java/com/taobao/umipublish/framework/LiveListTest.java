/*
 * Exercises LiveList and EventCenter. LiveList defers each change notification to the main looper,
 * so the tests idle the looper before reading what observers heard. EventCenter's sendEventSync
 * calls its listeners before returning. The last test removes an observer and a listener from
 * inside their own callbacks to show delivery survives that.
 */
package com.taobao.umipublish.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Publishing's subscribable list: observers hear each change later on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @Test
    public void firstAddIsAWholeUpdateLaterOnesNameTheItem() {
        LiveList<String> list = new LiveList<>();
        List<ListChangeInfo<String>> seen = new ArrayList<>();
        // ListChangeInfo.convert reads the list fields (change type, changed item, data) out of
        // the generic ChangeInfo.
        Observer<List<String>> observer = info -> seen.add(ListChangeInfo.convert(info));
        list.addObserver(observer);
        // Adding the same observer twice must not double the notifications: two adds yield two
        // entries, not four.
        list.addObserver(observer); // registered once

        list.addItem("a");
        list.addItem("b");
        assertTrue("observers are told only on the main thread's next turn", seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        // The first add reports UPDATE_ALL with no item. The second reports ADD_ITEM naming b,
        // with both items in data.
        assertEquals(ChangeInfo.ChangeType.UPDATE_ALL, seen.get(0).changeType);
        assertNull(seen.get(0).changeItem);
        assertEquals(ChangeInfo.ChangeType.ADD_ITEM, seen.get(1).changeType);
        assertEquals("b", seen.get(1).changeItem);
        assertEquals(2, seen.get(1).data.size());
    }

    @Test
    public void eventCenterHandsTheParamToEveryListener() {
        EventCenter center = new EventCenter();
        List<Object> got = new ArrayList<>();
        // The listener joins the event name and the tabKey value, so sending activeTab with tabKey
        // 1 gives activeTab:1.
        center.addEventListener((event, param) -> got.add(event + ":" + param.get("tabKey")));
        OnionParam param = OnionParam.instance();
        param.put("tabKey", 1);
        center.sendEventSync("activeTab", param);
        assertEquals("activeTab:1", got.get(0));
    }

    /** An observer or listener that unregisters itself while it hears a change breaks no delivery. */
    @Test
    public void aListenerMayRemoveItselfWhileHearing() {
        List<Object> got = new ArrayList<>();
        LiveList<String> list = new LiveList<>();
        list.addObserver(new Observer<List<String>>() {
            @Override
            public void onChanged(ChangeInfo<List<String>> info) {
                // data.get(0) is a, the only item added.
                got.add(info.data.get(0));
                list.removeObserver(this);
            }
        });
        list.addItem("a");
        shadowOf(Looper.getMainLooper()).idle();
        EventCenter center = new EventCenter();
        center.addEventListener(new EventCenter.IEventListener() {
            @Override
            public void onReceiveEvent(String event, OnionParam param) {
                got.add(event);
                center.removeEventListener(this);
            }
        });
        // A null param is accepted here because the listener reads only the event name.
        center.sendEventSync("activeTab", null);
        // Each callback heard exactly one event before removing itself, so each value appears
        // once, in delivery order.
        assertEquals(List.of("a", "activeTab"), got);
    }
}
