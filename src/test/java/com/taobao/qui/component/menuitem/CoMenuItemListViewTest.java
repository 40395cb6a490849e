/*
 * Binds two SettingItems to a CoMenuItemListView and taps the first row's switch, before and after
 * an item click listener is set, to check when a tap is written back to the item.
 */
package com.taobao.qui.component.menuitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.taobao.qui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoMenuItemListViewTest {

    @Test
    public void aSwitchTapIsKeptInTheItemOnlyWithAListener() {
        CoMenuItemListView list = new CoMenuItemListView(RuntimeEnvironment.getApplication());
        List<CoMenuItemListView.SettingItem> items =
            Arrays.asList(new CoMenuItemListView.SettingItem(), new CoMenuItemListView.SettingItem());
        list.initSettingItems(items);
        assertEquals(2, list.getChildCount());

        // Without a listener the box flips but the item does not, and a refresh puts the box back.
        CheckBox first = list.getChildAt(0).findViewById(R.id.setting_item_switch);
        first.performClick();
        assertFalse(items.get(0).isChecked());
        // Rebinding row 0 from its item resets the box to the item's unchecked state.
        list.notifyDataItemChanged(0);
        assertFalse(first.isChecked());

        // An empty listener is enough to make taps update the item.
        list.setOnItemClickListener(new CoMenuItemListView.ItemClickListener() {
        });
        first.performClick();
        assertTrue(items.get(0).isChecked());
        // Only the tapped item changes.
        assertFalse(items.get(1).isChecked());
    }
}
