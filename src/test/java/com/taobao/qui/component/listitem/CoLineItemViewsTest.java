/*
 * Builds the single-line and double-line list rows in the application context and checks their
 * sizes and buttons.
 */
package com.taobao.qui.component.listitem;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.taobao.qui.QUI;
import com.taobao.qui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoLineItemViewsTest {

    @Test
    public void aBigSingleLineRowIsTallWithALargeHeadAndItsButtonWorks() {
        Context context = RuntimeEnvironment.getApplication();
        CoSingleLineItemView row = new CoSingleLineItemView(context);
        row.setType(CoSingleLineItemView.ItemType.BIG);
        // The BIG type takes the double-line row height from resources rather than a single-line
        // one.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.qui_double_line_item_height),
            row.findViewById(R.id.item_layout).getLayoutParams().height);
        // Big rows use a 48 dp head, converted with QUI.dp2px for the current density.
        assertEquals(QUI.dp2px(context, 48), row.mHeadImageView.getHeadSize());
        final List<View> clicks = new ArrayList<>();
        row.setButton("关注", clicks::add, true);
        // The button's click reaches the listener passed to setButton, once per tap.
        row.getButton().performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void aDoubleLineRowShowsItsRightSideOnlyWithAButton() {
        CoDoubleLineItemView row = new CoDoubleLineItemView(RuntimeEnvironment.getApplication());
        View right = row.findViewById(R.id.right_content);
        assertEquals(View.GONE, right.getVisibility());
        // The right side stays hidden with null text, and it shows once text is given, even with a
        // null listener.
        row.setButton(null, null, false);
        assertEquals(View.GONE, right.getVisibility());
        row.setButton("回复", null, false);
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
