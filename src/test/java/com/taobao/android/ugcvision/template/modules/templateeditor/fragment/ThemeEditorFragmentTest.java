/*
 * Adds the theme panel to a plain activity whose intent data carries a JSON template list. The
 * panel's list is then laid out by hand, and the name and text color of its first two rows are
 * read.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditorFragmentTest {

    /**
     * Nothing in the tree hosts the theme panel (the editor registers its other panels), so a plain
     * activity does: it lists the page's templates (le_temp_list), the current one marked.
     */
    @Test
    public void listsThePageTemplatesWithTheCurrentOneMarked() {
        // Two templates, A and B, are passed URL-encoded in le_temp_list, so the adapter should
        // report two items.
        Intent intent = new Intent().setData(Uri.parse("https://h5.m.taobao.com/umi/template.html?le_temp_list="
                + Uri.encode("[{\"name\":\"A\",\"tid\":\"1\"},{\"name\":\"B\",\"tid\":\"2\"}]")));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        ThemeEditorFragment fragment = new ThemeEditorFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The fragment's root view is itself the RecyclerView.
        RecyclerView list = (RecyclerView) fragment.getView();
        // Measured and laid out by hand, since the test reads rows through getChildAt, which has
        // children only after layout.
        list.measure(1080, 400);
        list.layout(0, 0, 1080, 400);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_name);
        TextView second = list.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("A", first.getText().toString());
        // Only the first row gets the marked color; the second stays white.
        assertEquals(Color.parseColor("#FF8800"), first.getCurrentTextColor());
        assertEquals(Color.WHITE, second.getCurrentTextColor());
    }
}
