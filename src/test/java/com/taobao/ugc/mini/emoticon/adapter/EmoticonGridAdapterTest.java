/*
 * Gives EmoticonGridAdapter a page of two emoticons with the delete button on. The adapter must
 * end with an extra delete cell using the ugc_emoji_delete drawable while leaving the caller's
 * list unchanged. Clicking that cell's emoticon_grid_item view must report position 2 to the
 * listener.
 */
package com.taobao.ugc.mini.emoticon.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;
import com.taobao.ugc.mini.emoticon.entity.PageEmoticonEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmoticonGridAdapterTest {
    @Test
    public void pageWithDeleteButtonEndsWithTheDeleteCellAndTapsReportThePosition() {
        List<EmoticonEntity> emoticons = new ArrayList<>();
        emoticons.add(new EmoticonEntity("[smile]", "file:///smile.png"));
        emoticons.add(new EmoticonEntity("[cry]", "file:///cry.png"));
        PageEmoticonEntity<EmoticonEntity> page = new PageEmoticonEntity<>();
        page.setEmoticons(emoticons);
        page.setShowDeleteButton(true);

        EmoticonGridAdapter adapter = new EmoticonGridAdapter(RuntimeEnvironment.getApplication(), page);
        // The count of 3 is the 2 emoticons plus 1 delete cell.
        assertEquals(3, adapter.getCount());
        // The passed list still holds 2 entries, so the delete cell is not appended to the
        // caller's list.
        assertEquals(2, emoticons.size());
        assertEquals("delete", adapter.getItem(2).getName());
        assertEquals(R.drawable.ugc_emoji_delete, adapter.getItem(2).getIconResId());

        final List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener(taps::add);
        // A real parent gives getView something to inflate the cell against.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.getView(2, null, parent).findViewById(R.id.emoticon_grid_item).performClick();
        assertEquals(List.of(2), taps);
    }
}
