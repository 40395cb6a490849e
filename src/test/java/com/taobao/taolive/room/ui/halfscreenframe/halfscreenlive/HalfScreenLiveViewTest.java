/*
 * Exercises the half-screen live view, built straight from a stub with a share callback and a
 * height of 300. The view is usable right after construction, with no separate create call, and
 * its children are looked up on the view itself.
 */
package com.taobao.taolive.room.ui.halfscreenframe.halfscreenlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The half-screen room view fills its stub, shows the viewer count, sends share taps to its presenter and covers the video at the end. */
@RunWith(RobolectricTestRunner.class)
public class HalfScreenLiveViewTest {
    @Test
    public void showsCountSharesAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        // A one-element array lets the lambda record that the share tap happened.
        boolean[] shared = {false};
        HalfScreenLiveView view = new HalfScreenLiveView(() -> shared[0] = true, activity, stub, 300);

        // A count of 123456 shows as 12.35万: 123456 / 10000 = 12.3456, which rounds to two
        // decimals as 12.35.
        view.onShowLive(123456);
        assertEquals("12.35万观看", ((TextView) view.findViewById(R.id.taolive_video_item_watch_num)).getText().toString());
        view.findViewById(R.id.taolive_share_btn).performClick();
        assertTrue(shared[0]);

        view.onShowEnd();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.taolive_video_item_top).getVisibility());
        // The height of 300 given to the constructor ends up on the layout params of the home
        // button's parent.
        assertEquals(300, ((View) view.findViewById(R.id.taolive_btn_home).getParent()).getLayoutParams().height);
    }
}
