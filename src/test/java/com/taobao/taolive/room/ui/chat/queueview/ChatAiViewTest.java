/*
 * Builds ChatAiView directly from a JSON string into a parent. With both headerline and content,
 * its text reads header, full-width colon, content. Without content, nothing is added to the
 * parent.
 */
package com.taobao.taolive.room.ui.chat.queueview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatAiViewTest {

    @Test
    public void cardShowsHeaderThenContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The constructor adds its view to the parent itself, so the instance is not kept.
        new ChatAiView(activity, parent, "{\"headerline\":\"小助手\",\"content\":\"欢迎来到直播间\"}");
        TextView text = parent.findViewById(R.id.taolive_room_chatai_textcontent);
        assertEquals("小助手：欢迎来到直播间", text.getText().toString());
    }

    @Test
    public void cardWithoutContentIsNotAdded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // Only headerline is given, and the parent is expected to keep zero children.
        new ChatAiView(activity, parent, "{\"headerline\":\"小助手\"}");
        assertEquals(0, parent.getChildCount());
    }
}
