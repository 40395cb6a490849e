/*
 * Taps the switch inside a CoMenuSwitchView and checks two things. The row itself flips to
 * checked, and the row's own click listener receives the row rather than the checkbox.
 */
package com.taobao.qui.component.menuitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.taobao.qui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoMenuSwitchViewTest {

    @Test
    public void tappingTheSwitchTogglesItAndReportsTheRow() {
        CoMenuSwitchView row = new CoMenuSwitchView(RuntimeEnvironment.getApplication());
        final List<View> clicks = new ArrayList<>();
        row.setOnClickListener(clicks::add);
        CheckBox box = row.findViewById(R.id.setting_item_switch);
        box.performClick();
        assertTrue(row.isChecked());
        assertEquals(1, clicks.size());
        // assertSame checks identity: the listener gets the row object itself.
        assertSame(row, clicks.get(0));
    }
}
