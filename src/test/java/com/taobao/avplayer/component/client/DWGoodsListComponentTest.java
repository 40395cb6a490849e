/*
 * Builds a goods list component for five items in the normal screen and checks its paging, its
 * hiding by screen type and its close callback. Each item is a plain JSON object that carries only
 * an itemId. The component is rendered inside a Robolectric activity before its views are looked
 * up by id.
 */
package com.taobao.avplayer.component.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.interactive.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The player's goods list overlay: pages of two items in the normal screen, closed by its icon. */
@RunWith(RobolectricTestRunner.class)
public class DWGoodsListComponentTest {

    /**
     * Makes n items whose itemId is the index as a string, from 0 up to n minus 1.
     */
    private static List<DWItemObject> items(int n) throws Exception {
        List<DWItemObject> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new DWItemObject(new JSONObject().put("itemId", "" + i)));
        }
        return list;
    }

    @Test
    public void normalScreenPagesTwoItemsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DWContext context = new DWContext(activity, false);
        DWGoodsListComponent component = new DWGoodsListComponent(context, items(5), false, false,
                DWVideoScreenType.NORMAL, null);
        final boolean[] closed = {false};
        // The callback stores the flag it is handed, and the close click below must hand it true.
        component.setGoodsListCallback(toNormal -> closed[0] = toNormal);
        component.renderView();
        ViewGroup view = (ViewGroup) component.getView();
        ViewPager pager = view.findViewById(R.id.dw_goodslist_viewpager_layout);
        // Five items at two per page round up to three pages, holding 2, 2 and 1 items.
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup dots = view.findViewById(R.id.dw_goodslist_indicator_layout);
        // There is one indicator dot per page, and the first dot is selected.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // Landscape full screen hides the whole overlay as GONE, and going back to the normal
        // screen shows it again.
        component.showComponentView(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
        assertEquals(View.GONE, view.getVisibility());
        component.showComponentView(DWVideoScreenType.NORMAL);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.findViewById(R.id.dw_goodslist_close_icon).performClick();
        assertTrue(closed[0]);
    }
}
