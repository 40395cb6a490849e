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
        Observer<List<String>> observer = info -> seen.add(ListChangeInfo.convert(info));
        list.addObserver(observer);
        list.addObserver(observer); // registered once

        list.addItem("a");
        list.addItem("b");
        assertTrue("observers are told only on the main thread's next turn", seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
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
        center.addEventListener((event, param) -> got.add(event + ":" + param.get("tabKey")));
        OnionParam param = OnionParam.instance();
        param.put("tabKey", 1);
        center.sendEventSync("activeTab", param);
        assertEquals("activeTab:1", got.get(0));
    }
}
