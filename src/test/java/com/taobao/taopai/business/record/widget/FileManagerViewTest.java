/*
 * Inflates FileManagerView directly and calls updateUI with a draft count of 3 and then 0, reading
 * the badge, logo and tip text. A positive count puts the number in the badge, hides the logo and
 * shows the unfinished tip. Zero hides the badge, shows the logo and switches the tip to the
 * drafts label.
 */
package com.taobao.taopai.business.record.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker's drafts entry: unfinished drafts show their count in the badge instead of the logo. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerViewTest {

    @Test
    public void unfinishedDraftsShowTheirCountAndNoneShowsTheLogo() {
        // The constructor builds the children, so they can be looked up right away.
        FileManagerView view = new FileManagerView(RuntimeEnvironment.getApplication());
        TextView badge = view.findViewById(R.id.bv_piker_file_num);
        View logo = view.findViewById(R.id.img_picker_file_manage);
        TextView tips = view.findViewById(R.id.tv_picker_file_manage);

        view.updateUI(3);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals("未完成", tips.getText().toString());

        // The same view is reused, so this call must undo each change the first call made.
        view.updateUI(0);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals("草稿箱", tips.getText().toString());
    }
}
