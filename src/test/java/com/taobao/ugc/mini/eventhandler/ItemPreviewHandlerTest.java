/*
 * Fires the "preview" handler from EventHandlerRegistry on a real Activity. It uses
 * ItemRemoveHandlerTest's Node for a page holding two goods and for a tapped node naming that
 * section. The Activity must then have started PreviewActivity with the tapped item's index, a
 * type of 1, and the whole goods list as JSON.
 */
package com.taobao.ugc.mini.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.ugc.kit.activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemPreviewHandlerTest {

    @Test
    public void tappedGoodsOpenThePreviewAtTheirPlaceInTheWholeList() {
        Activity page0 = Robolectric.buildActivity(Activity.class).setup().get();
        ItemRemoveHandlerTest.Node page = new ItemRemoveHandlerTest.Node(
                "{\"goods\":{\"items\":[{\"id\":\"1\"},{\"id\":\"2\"}]}}");
        ItemRemoveHandlerTest.Node tapped = new ItemRemoveHandlerTest.Node("{\"id\":\"2\"}");
        // The vm attribute names the key in the page data under which the handler finds the goods
        // list.
        tapped.attrs.put("vm", "goods");

        new EventHandlerRegistry(page0, page).getHandler("preview", ItemPreviewHandler.class, tapped).handleEvent();

        Intent intent = shadowOf(page0).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped id "2" is second in items, so its position is 1. The -1 default would show
        // the extra was missing.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(1, intent.getIntExtra("type", 0));
        // The data holds the whole list of 2 goods, not only the tapped one.
        assertEquals(2, JSON.parseArray(intent.getStringExtra("data")).size());
    }
}
