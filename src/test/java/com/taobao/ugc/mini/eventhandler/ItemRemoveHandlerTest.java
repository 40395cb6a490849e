/*
 * Node is a minimal ViewResolver that keeps its JSON data and attributes and counts bindData
 * calls. It has no view, parent or children, and the preview test reuses it. The page's goods
 * section has minNum 1, maxNum 5 and two items. Removing the tapped id "1" through the registry
 * must drop that item, set permitCount and rebind the page once. Repeating the removal changes
 * nothing, and an emptied items list fails ItemLogicHandler.validate.
 */
package com.taobao.ugc.mini.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ResolverViewModel;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.logic.handler.ItemLogicHandler;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemRemoveHandlerTest {

    /** A template node that keeps what is bound to it. */
    static class Node implements ViewResolver {
        JSONObject data;
        final HashMap<String, Object> attrs = new HashMap<>();
        /**
         * The bind count lets the test see whether a handler rebound the page after changing it.
         */
        int binds;

        Node(String json) {
            data = JSON.parseObject(json);
        }

        @Override public View getView() { return null; }
        /**
         * The data is replaced and the bind is counted, so later getData calls see what the
         * handler bound.
         */
        @Override public void bindData(JSONObject d) { data = d; binds++; }
        @Override public JSONObject getData() { return data; }
        @Override public ViewResolver findViewResolverById(String id) { return null; }
        /**
         * A new ResolverViewModel wrapping this node is built on every call.
         */
        @Override public ResolverViewModel getViewModel() { return new ResolverViewModel(this); }
        @Override public HashMap<String, Object> getAttribute() { return attrs; }
        @Override public int getIndexInParent() { return 0; }
        @Override public ViewResolver getParent() { return null; }
    }

    @Test
    public void theTappedGoodsLeaveThePostAndAnUnknownOneChangesNothing() {
        Node page = new Node("{\"goods\":{\"attr\":{\"minNum\":1,\"maxNum\":5},\"items\":[{\"id\":\"1\"},{\"id\":\"2\"}]}}");
        Node tapped = new Node("{\"id\":\"1\"}");
        tapped.attrs.put("vm", "goods");
        EventHandlerRegistry registry = new EventHandlerRegistry(RuntimeEnvironment.getApplication(), page);

        EventHandler2 handler = registry.getHandler("remove", ItemRemoveHandler.class, tapped);
        // The registry hands back the same handler for the same name, class and node.
        assertSame(handler, registry.getHandler("remove", ItemRemoveHandler.class, tapped));
        handler.handleEvent();

        JSONObject goods = page.getData().getJSONObject("goods");
        assertEquals(1, goods.getJSONArray("items").size());
        assertEquals("2", goods.getJSONArray("items").getJSONObject(0).getString("id"));
        // A count of 4 is maxNum 5 less the 1 item left.
        assertEquals(4, goods.getIntValue("permitCount"));
        assertEquals(1, page.binds);

        // Id "1" is no longer in the list, so the second call finds nothing to remove and does not
        // rebind.
        handler.handleEvent();
        assertEquals(1, page.binds);

        goods.put("items", JSON.parseArray("[]"));
        assertFalse(new ItemLogicHandler(RuntimeEnvironment.getApplication(), goods, page).validate());
    }
}
