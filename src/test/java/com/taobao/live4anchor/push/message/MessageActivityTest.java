/*
 * Runs the message screen under Robolectric and checks the list that its content fragment shows.
 * One test runs with no signed-in user and one sets a user id through the login.userId system
 * property. Both tests build the activity, then measure and lay out the RecyclerView by hand at
 * 720x1280 so that it creates its rows, because a list that was never laid out has no children to
 * inspect. The first row holds the entry buttons and the second holds the system notice row. The
 * after-hook removes the user id so that one test's setting cannot reach another.
 */
package com.taobao.live4anchor.push.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.BrowserActivity;
import com.taobao.live4anchor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The message screen hosts the message tab's fragment, which lists its rows. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void listsTheEntriesAndTheNoticeRow() {
        // setup() drives the activity through create, start and resume, so the fragment is
        // attached and its view exists before the test reads it.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof MessageFragment);
        RecyclerView list = (RecyclerView) fragment.getView();
        // Exact measure specs followed by layout make the RecyclerView bind its adapter's rows;
        // without them getChildCount would return 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // Exactly two rows, the entries row at index 0 and the notice row at index 1; with no
        // notices, the notice row shows placeholder text and hides its time label.
        assertEquals(2, list.getChildCount());
        View entries = list.getChildAt(0);
        assertEquals(View.INVISIBLE, entries.findViewById(R.id.taolive_fans_red_point).getVisibility());
        View notice = list.getChildAt(1);
        assertEquals("系统通知", ((TextView) notice.findViewById(R.id.taolive_pushitem_conversationName)).getText().toString());
        assertEquals("当前暂无系统通知~", ((TextView) notice.findViewById(R.id.taolive_pushitem_lastMessageContent)).getText().toString());
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.taolive_pushitem_modifyTime).getVisibility());

        // Nobody is signed in, so the private chat entry opens nothing.
        entries.findViewById(R.id.taolive_private_chat_layout).performClick();
        // getNextStartedActivity returns null when no start was recorded, and that is how "opens
        // nothing" is checked.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @After
    public void signOut() {
        System.clearProperty("login.userId");
    }

    @Test
    public void commentsEntryOpensItsPageInTheBrowser() {
        // The user id is read from this system property; the value 42 appears as userId=42 in the
        // expected page link below.
        System.setProperty("login.userId", "42");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // No page of the app takes the comments page's web link: the browser shows it.
        list.getChildAt(0).findViewById(R.id.taolive_comment_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent must name the browser activity as its component and carry the full
        // page link, with the user id filled in, as its data.
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://market.m.taobao.com/app/mtb/app-rax-daren-page1/pages/message/index.html?disableNav=YES&userId=42&spm=a21171.11221590",
                started.getDataString());
    }
}
