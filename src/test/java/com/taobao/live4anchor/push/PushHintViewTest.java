/*
 * Covers the push banner's setData parsing and its show-then-tap path. A JSON string with a title
 * and a text fills both text views. Any other string goes to the text view as given. Once shown,
 * the banner sits on the activity's decor view, and tapping it detaches the banner and starts the
 * push message activity.
 */
package com.taobao.live4anchor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push banner shows a JSON push as title and text, and any other push as it came. */
@RunWith(RobolectricTestRunner.class)
public class PushHintViewTest {

    @Test
    public void jsonPushFillsTitleAndTextOtherPushShowsRaw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushHintView view = new PushHintView(activity);
        view.setData("{\"title\":\"开播提醒\",\"text\":\"主播开播了\"}");
        TextView title = view.mRootView.findViewById(R.id.taolive_push_msg_title);
        TextView text = view.mRootView.findViewById(R.id.taolive_push_hint_txt);
        assertEquals("开播提醒", title.getText().toString());
        assertEquals("主播开播了", text.getText().toString());

        // A string that is not JSON lands in the text view unchanged; the title left by the
        // previous call is not checked.
        view.setData("plain words");
        assertEquals("plain words", text.getText().toString());
    }

    @Test
    public void tappingTheShownBannerOpensPushMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushHintView view = new PushHintView(activity);
        view.show();
        // The banner's root is expected to be added straight to the decor view, not into the
        // activity's content.
        assertEquals(activity.getWindow().getDecorView(), view.mRootView.getParent());

        // performClick runs the click listener synchronously, so the removal and the started
        // activity can be checked without idling the looper.
        view.mRootView.performClick();
        assertNull(view.mRootView.getParent());
        assertEquals(PelreRixAnchorPushMsgActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
