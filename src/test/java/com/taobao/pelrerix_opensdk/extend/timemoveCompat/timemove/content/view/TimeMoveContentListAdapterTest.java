/*
 * Builds three GoodsLiveItem entries whose liveItemDO JSON gives each an item id, a timepoint and
 * a time-moving map keyed by that same id. It hands them to TimeMoveContentListAdapter, deletes
 * the explanation for item 102 and checks that only the second item's deleteTimeMoving flag is
 * set.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.tblive_opensdk.business.goods.GoodsLiveItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The time-move goods cards: a deleted explanation is marked on its own card only. */
@RunWith(RobolectricTestRunner.class)
public class TimeMoveContentListAdapterTest {

    private static GoodsLiveItem goods(String itemId) {
        GoodsLiveItem item = new GoodsLiveItem();
        // timeMovingTypeInfo is keyed by the item's own id, so each goods entry carries
        // time-moving info only for itself.
        item.liveItemDO = JSON.parseObject("{\"itemId\":\"" + itemId + "\",\"extendVal\":{\"timepoint\":\"1200\","
                + "\"timeMovingTypeInfo\":{\"" + itemId + "\":\"1\"}}}");
        return item;
    }

    @Test
    public void deletingOneExplanationMarksOnlyThatGoods() {
        List<GoodsLiveItem> list = new ArrayList<>();
        list.add(goods("101"));
        list.add(goods("102"));
        list.add(goods("103"));
        // The assertions read this same list, so the adapter must set its flags on these item
        // objects.
        TimeMoveContentListAdapter adapter = new TimeMoveContentListAdapter(RuntimeEnvironment.getApplication(), list, "5001");

        adapter.deleteTimeMovePlayInfo("102");

        // Items 101 and 103 stay false, so the deletion matches by item id and is not applied to
        // every row.
        assertFalse(list.get(0).deleteTimeMoving);
        assertTrue(list.get(1).deleteTimeMoving);
        assertFalse(list.get(2).deleteTimeMoving);
    }
}
