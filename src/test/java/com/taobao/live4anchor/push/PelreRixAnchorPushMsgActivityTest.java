/*
 * Takes the push and message activity through its full setup and checks that the fragment in its
 * page container is a visible push list.
 */
package com.taobao.live4anchor.push;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push/message screen opens on the push list page. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixAnchorPushMsgActivityTest {

    @Test
    public void opensOnThePushListPage() {
        PelreRixAnchorPushMsgActivity activity = Robolectric.buildActivity(PelreRixAnchorPushMsgActivity.class).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.page_fragment);
        // The fragment's string form is the failure message, so a wrong or missing page is named
        // when the check fails.
        assertTrue(String.valueOf(page), page instanceof PushFragment);
        assertTrue(page.isVisible());
    }
}
