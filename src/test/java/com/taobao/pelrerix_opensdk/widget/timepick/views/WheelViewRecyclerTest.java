/*
 * Checks ViewRecycler on a three-item WheelView: recycleInvisible removes the layout's children
 * that fall outside the range it is given and stores them for reuse. In a non-cyclic wheel, views
 * at real item indexes go to the cache, and views beyond the items go to the trash. In a cyclic
 * wheel every removed view is cached and none is trashed.
 */
package com.taobao.pelrerix_opensdk.widget.timepick.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.widget.timepick.adapters.WheelViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Views scrolled out of the wheel's range are kept for reuse: item views apart from padding ones. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewRecyclerTest {
    private final Context context = RuntimeEnvironment.application;

    /**
     * The adapter builds a fresh view on each call and never notifies observers, so only the item
     * count of 3 and the cyclic flag shape the result.
     */
    private WheelView wheelOfThree(boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new WheelViewAdapter() {
            public int getItemsCount() { return 3; }
            public View getItem(int index, View convertView, ViewGroup parent) { return new TextView(context); }
            public View getEmptyItem(View convertView, ViewGroup parent) { return new View(context); }
            public void registerDataSetObserver(DataSetObserver observer) { }
            public void unregisterDataSetObserver(DataSetObserver observer) { }
        });
        wheel.setCyclic(cyclic);
        return wheel;
    }

    // Children for item indexes -1..3 of a three-item wheel
    private View[] fill(LinearLayout layout) {
        View[] views = new View[5];
        for (int i = 0; i < views.length; i++) {
            layout.addView(views[i] = new View(context));
        }
        return views;
    }

    @Test
    public void itemViewsCachedPaddingTrashed() {
        ViewRecycler recycler = new ViewRecycler(wheelOfThree(false));
        LinearLayout layout = new LinearLayout(context);
        View[] views = fill(layout);
        // Starting at index -1 with BasePreStat(0, 2), the children for indexes 0 and 1 stay.
        // Index 2 (views[3]) is cached, and indexes -1 and 3, outside items 0 to 2, are trashed in
        // that order.
        assertEquals(0, recycler.recycleInvisible(layout, -1, new BasePreStat(0, 2)));
        assertEquals(2, layout.getChildCount());
        assertSame(views[3], recycler.getCachedView());
        assertNull(recycler.getCachedView());
        assertSame(views[0], recycler.getTrashView());
        assertSame(views[4], recycler.getTrashView());
    }

    @Test
    public void cyclicWheelCachesEveryView() {
        ViewRecycler recycler = new ViewRecycler(wheelOfThree(true));
        LinearLayout layout = new LinearLayout(context);
        View[] views = fill(layout);
        // With BasePreStat(1, 1) only index 1 (views[2]) stays, and the first view taken back from
        // the cache is index -1 (views[0]).
        recycler.recycleInvisible(layout, -1, new BasePreStat(1, 1));
        assertSame(views[2], layout.getChildAt(0));
        assertSame(views[0], recycler.getCachedView());
        assertNull(recycler.getTrashView());
    }
}
