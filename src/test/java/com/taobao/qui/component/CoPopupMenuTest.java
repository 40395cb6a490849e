/*
 * Shows a two-entry popup menu at an anchor view and inspects its content view. Rows are separated
 * by CeDivider lines, and tapping a row closes the menu. The select listener overrides nothing,
 * yet a tap still closes the menu.
 */
package com.taobao.qui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.qui.cell.CeDivider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoPopupMenuTest {

    @Test
    public void showsTheRowsWithLinesBetweenAndATapWithAListenerCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        CoPopupMenu menu = new CoPopupMenu(activity, CoPopupMenu.DIR_RIGHT_DOWN,
            new CoPopupMenu.OnSelectMenuListener() { });
        menu.setMenus(new String[] {"扫一扫", "设置"});
        menu.show(anchor);
        assertTrue(menu.isShowing());
        ViewGroup rows = (ViewGroup) menu.getContentView();
        // Three children for two entries: row, divider, row, so "设置" sits at index 2.
        assertEquals(3, rows.getChildCount());
        assertTrue(rows.getChildAt(1) instanceof CeDivider);
        assertEquals("设置", ((TextView) rows.getChildAt(2)).getText().toString());
        // Clicks the second row; having a listener set is enough for the tap to close the menu.
        rows.getChildAt(2).performClick();
        assertFalse(menu.isShowing());
    }
}
