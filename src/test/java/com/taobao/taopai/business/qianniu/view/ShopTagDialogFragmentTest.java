/*
 * Shows the shop tag dialog in a bare FragmentActivity with four tags and one preselected, then
 * checks its layout, selection and confirm callback. Four tags at three per row give two rows.
 * "热卖" is the second tag, so it sits at index 1 of the first row. Tapping the first cell of the
 * second row (the fourth tag) and then OK hands that tag to the callback, clears the earlier
 * selection and removes the dialog.
 */
package com.taobao.taopai.business.qianniu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share page that opens the dialog is out of the build, so a plain activity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ShopTagDialogFragmentTest {

    @Test
    public void showsTagsInRowsOfThreeAndConfirmsTheTappedOne() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ShopTagDialogFragment dialog = ShopTagDialogFragment.newInstance(
                new ArrayList<>(Arrays.asList("新品", "热卖", "清仓", "包邮")), "热卖");
        List<String> picked = new ArrayList<>();
        dialog.setOkCallback(picked::add);
        dialog.show(host.getSupportFragmentManager(), "tag");
        // show() commits asynchronously, so the main looper must be idled before the dialog's view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        LinearLayout rows = root.findViewById(com.taobao.taopai.business.R.id.radioGroup_container);
        assertEquals(2, rows.getChildCount());
        TextView selected = (TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(1);
        assertTrue(selected.isSelected());
        ((LinearLayout) rows.getChildAt(1)).getChildAt(0).performClick();
        root.findViewById(com.taobao.taopai.business.R.id.tp_tag_ok).performClick();
        // Idle again so the dismissal is processed before the fragment manager is queried by tag.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("包邮"), picked);
        assertTrue(!selected.isSelected());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("tag"));
    }
}
