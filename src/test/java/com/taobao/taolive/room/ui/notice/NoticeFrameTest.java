/*
 * Feeds the notice frame engine messages and checks its visibility and text. Here the parent is
 * set as the activity's content, and the notice is taken as the root's first child, which is the
 * view that replaced the stub. Teardown destroys the engine and removes the config.
 */
package com.taobao.taolive.room.ui.notice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room's text notice: a notice message shows its text, the end message hides the frame. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFrameTest {
    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void noticeMessageShowsTextAndEndHides() {
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        NoticeFrame frame = new NoticeFrame(activity);
        frame.onCreateView(stub);
        View notice = root.getChildAt(0);
        // The notice stays hidden until a notice message arrives.
        assertEquals(View.GONE, notice.getVisibility());

        TLiveMsg msg = new TLiveMsg();
        // The payload is JSON bytes, and its notice field becomes the shown text.
        msg.data = "{\"notice\":\"welcome\"}".getBytes();
        PelreRixVideoEngine.getInstance().onMessageReceived(1023, msg);
        assertEquals("welcome", ((TextView) root.findViewById(R.id.taolive_notice_content)).getText().toString());
        assertEquals(View.VISIBLE, notice.getVisibility());

        // Message 1004 with no payload hides the notice again.
        PelreRixVideoEngine.getInstance().onMessageReceived(1004, null);
        assertEquals(View.GONE, notice.getVisibility());
    }
}
