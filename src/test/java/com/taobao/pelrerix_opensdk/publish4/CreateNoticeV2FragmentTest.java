/*
 * Adds CreateNoticeV2Fragment to a plain FragmentActivity with commitNow(), then checks the
 * publish button's text and the title item's completeness.
 */
package com.taobao.pelrerix_opensdk.publish4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.CreateShowItemViewV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new-notice form opens with its publish button, and an empty form is not complete. */
@RunWith(RobolectricTestRunner.class)
public class CreateNoticeV2FragmentTest {

    @Test
    public void newNoticeFormShows() {
        // Unlike the older form's test, no CameraSurfaceSupport host is used here.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CreateNoticeV2Fragment form = new CreateNoticeV2Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();

        assertEquals("发布预告", ((TextView) form.getView().findViewById(R.id.start_notice)).getText().toString());
        CreateShowItemViewV2 title = form.getView().findViewById(R.id.title_item);
        // isComplete() returns an int: 0 while the title is empty, and 1 once content is set, here
        // a single character.
        assertEquals(0, title.isComplete());
        title.setContent("t");
        assertEquals(1, title.isComplete());
    }
}
