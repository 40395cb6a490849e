/*
 * Binds the first of two filters, with the second preselected, and checks that the row shows its
 * name in opaque white; a click on that row then moves the selection onto it, clears it from the
 * other filter, and hands that same TPFilter instance to the listener.
 */
package com.taobao.taopai.business.edit.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TPEditFilterAdapterTest {

    @Test
    public void clickingAFilterSelectsOnlyItAndTellsTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        List<TPFilter> filters = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TPFilter filter = new TPFilter();
            filter.mName = "filter" + i;
            filter.mImgId = android.R.drawable.ic_menu_camera;
            filter.mSelected = i == 1;
            filters.add(filter);
        }
        TPEditFilterAdapter adapter = new TPEditFilterAdapter(context);
        adapter.setData(filters);
        final TPFilter[] clicked = new TPFilter[1];
        // A one-slot array lets the lambda record the clicked filter, since a lambda can capture
        // only effectively final locals.
        adapter.setIFilterItemClickListener(f -> clicked[0] = f);

        // The holder is created and bound by hand with a bare FrameLayout as parent, so no
        // RecyclerView or layout pass is involved.
        TPEditFilterAdapter.FilterHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        TextView text = (TextView) holder.itemView.findViewById(com.taobao.taopai.business.R.id.tp_filter_text);
        assertEquals("filter0", text.getText().toString());
        assertEquals(0xffffffff, text.getCurrentTextColor());

        holder.itemView.performClick();

        assertTrue(filters.get(0).mSelected);
        assertFalse(filters.get(1).mSelected);
        assertSame(filters.get(0), clicked[0]);
    }
}
