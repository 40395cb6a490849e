/*
 * Builds a notice view on a view stub in a bare activity, then feeds messages straight into the
 * engine singleton and checks the notice's text and visibility. A type 1023 message sets the text
 * from its JSON notice field and shows the notice's parent. A message of another type changes
 * nothing, and moving the main looper clock five seconds on hides the notice.
 */
package com.taobao.pelrerix_opensdk.midpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A 1023 engine message shows its notice text, and the notice hides again after five seconds. */
@RunWith(RobolectricTestRunner.class)
public class NoticeViewTest {

    @Test
    public void noticeMessageShowsItsTextForFiveSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        NoticeView noticeView = new NoticeView(activity);
        // findViewById on the root finds the notice text only once onCreateView has put the notice
        // layout into the tree.
        noticeView.onCreateView(stub);
        TextView text = root.findViewById(R.id.notice);

        TLiveMsg msg = new TLiveMsg();
        msg.data = "{\"notice\":\"十点开抢\"}".getBytes(StandardCharsets.UTF_8);
        // The message goes through the engine singleton, not the view, so the view must already be
        // listening when it arrives.
        PelreRixVideoEngine.getInstance().onMessageReceived(1023, msg);
        assertEquals("十点开抢", text.getText().toString());
        // Visibility is checked on the text's parent, the part that shows and hides.
        View shown = (View) text.getParent();
        assertEquals(View.VISIBLE, shown.getVisibility());

        // another type leaves the notice alone
        TLiveMsg other = new TLiveMsg();
        other.data = "{\"notice\":\"x\"}".getBytes(StandardCharsets.UTF_8);
        PelreRixVideoEngine.getInstance().onMessageReceived(1024, other);
        assertEquals("十点开抢", text.getText().toString());

        // idleFor moves the main looper clock exactly five seconds on and runs every task due by
        // then, including the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, shown.getVisibility());
    }
}
