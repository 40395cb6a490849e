/*
 * Builds a RoomTopView on the application context and drives its setters to check when the
 * fans-level icon shows and what the content text holds.
 */
package com.pelrerix.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's top message bar: its badge slots show only what they are given. */
@RunWith(RobolectricTestRunner.class)
public class RoomTopViewTest {

    @Test
    public void badgesShowWhenSetAndResetHidesThem() {
        RoomTopView view = new RoomTopView(RuntimeEnvironment.getApplication());
        // A background is already set when the view is constructed.
        assertNotNull(view.getBackground());
        ImageView fans = view.findViewById(R.id.chat_top_fanslevel);

        view.setFansIcon(new ColorDrawable(0xffff0000));
        view.setIconFontTextView(0xff00ff00, "\u7c89");
        view.setContentTextView(0xffffffff, "bought 1 item");
        assertEquals(View.VISIBLE, fans.getVisibility());
        assertEquals("bought 1 item", view.getTextView().getText().toString());

        // A null drawable hides the icon rather than leaving an empty slot.
        view.setFansIcon(null);
        assertEquals(View.GONE, fans.getVisibility());

        view.setFansIcon(new ColorDrawable(0xffff0000));
        // reset() hides the icon again but leaves the content text as it was.
        view.reset();
        assertEquals(View.GONE, fans.getVisibility());
        assertEquals("bought 1 item", view.getTextView().getText().toString());
    }
}
