package com.taobao.live4anchor.push.message;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message screen hosts the message tab's fragment, which shows its list. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void showsTheMessageList() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof MessageFragment);
        assertTrue(fragment.getView() instanceof android.support.v7.widget.RecyclerView);
    }
}
