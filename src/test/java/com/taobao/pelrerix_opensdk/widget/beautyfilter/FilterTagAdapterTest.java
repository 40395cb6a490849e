/*
 * Creates FilterTagAdapter over two tags, builds a holder with a plain FrameLayout as parent,
 * binds position 1 and clicks its label. The click is expected to write the tag id as a string
 * into preferences under a key that ends with the current login user id. The read below builds the
 * same key the same way.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.FilterTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The filter tags given to the adapter are listed, and tapping one stores its id. */
@RunWith(RobolectricTestRunner.class)
public class FilterTagAdapterTest {

    @Test
    public void listsTagsAndStoresTappedTagId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterTag first = new FilterTag();
        first.name = "a";
        first.id = 1;
        FilterTag second = new FilterTag();
        second.name = "b";
        second.id = 2;
        FilterTagAdapter adapter = new FilterTagAdapter(activity, Arrays.asList(first, second));
        assertEquals(2, adapter.getItemCount());

        // A detached FrameLayout is enough as the parent, since the holder is never added to a
        // RecyclerView here.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        TextView label = holder.itemView.findViewById(R.id.filter_tag_textview);
        assertEquals("b", label.getText().toString());
        label.performClick();
        // Id 2 is stored as the text "2", so the preference holds a string, not an int.
        assertEquals("2", PreferenceUtils.getString2(activity, "kb_filter_tag_id_" + Login.getUserId()));
    }
}
