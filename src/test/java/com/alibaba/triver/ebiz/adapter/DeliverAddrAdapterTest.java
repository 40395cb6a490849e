/*
 * Checks DeliverAddrAdapter's single selection through the row views it builds. The row whose id
 * matches the home address starts with the selected background; a click moves that colour to the
 * clicked row, resets the old row to white and reports the clicked position. A recycled view
 * rebound to another address must keep that address after a different row is clicked.
 */
package com.alibaba.triver.ebiz.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliverAddrAdapterTest {

    /**
     * Every field is derived from the id, so a row's name text, such as n3 for id 3, shows which
     * address the row is bound to.
     */
    private static DeliverAddrInfo address(String id) {
        DeliverAddrInfo info = new DeliverAddrInfo();
        info.setId(id);
        info.setName("n" + id);
        info.setMobile("m" + id);
        info.setAddress("a" + id);
        return info;
    }

    /**
     * Row backgrounds are expected to be plain ColorDrawables; any other drawable fails this cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void homeAddressStartsSelectedAndAClickMovesTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        DeliverAddrAdapter adapter = new DeliverAddrAdapter(activity, (info, position) -> picked.add(position));
        adapter.setData(Arrays.asList(address("1"), address("2")));
        adapter.setHomeAddressId("2");
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        View home = adapter.getView(1, null, parent);
        // The expected colour is resolved from the resource, so the check does not depend on a
        // literal value.
        int selected = activity.getResources().getColor(com.alibaba.triver.api.ebiz.R.color.triver_address_list_item_select_bg);
        assertEquals(selected, background(home));

        first.performClick();
        assertEquals(Arrays.asList(0), picked);
        assertEquals(selected, background(first));
        assertEquals(Color.WHITE, background(home));
    }

    @Test
    public void aRecycledSelectedRowKeepsItsNewAddressWhenAnotherRowIsPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeliverAddrAdapter adapter = new DeliverAddrAdapter(activity, (info, position) -> { });
        adapter.setData(Arrays.asList(address("1"), address("2"), address("3")));
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        first.performClick();

        // Passing first as convertView rebinds that view to address 3 while it is still the
        // selected row; clicking second must not put address 1 back on it.
        View recycled = adapter.getView(2, first, parent);
        second.performClick();
        assertEquals("n3", ((TextView) recycled.findViewById(com.alibaba.triver.api.ebiz.R.id.delivery_address_name)).getText().toString());
    }
}
