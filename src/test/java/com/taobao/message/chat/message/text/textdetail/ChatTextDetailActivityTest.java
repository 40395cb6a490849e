/*
 * Opens the text detail page through Nav with the content in extras, takes the intent that
 * Robolectric records as started, and builds the activity from it. The page must show the content
 * trimmed of its surrounding spaces. It must stay open until a touch reaches the text view's
 * parent, after which the activity is finishing.
 */
package com.taobao.message.chat.message.text.textdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A double-tapped text message opens its full text on a page of its own; a touch closes it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextDetailActivityTest {

    @Test
    public void theTextLinkShowsTheWholeTextUntilTouched() {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        Bundle extras = new Bundle();
        extras.putString(ChatTextDetailFragment.ARG_DETAIL_CONTENT, "  明天见 ");
        // A true result means navigation found a target, and the intent it started carries the
        // extras into the activity built below.
        assertTrue(Nav.from(app).withExtras(extras).toUri("https://tb.cn/n/im/chat_text_detail.html"));
        Intent started = shadowOf(app).getNextStartedActivity();

        ChatTextDetailActivity page = Robolectric.buildActivity(ChatTextDetailActivity.class, started).setup().get();
        TextView text = page.findViewById(R.id.mp_chat_text_detail_tv);
        assertEquals("明天见", text.getText().toString());
        assertFalse(page.isFinishing());

        long now = SystemClock.uptimeMillis();
        ((android.view.View) text.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(page.isFinishing());
    }
}
