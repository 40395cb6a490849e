package com.taobao.message.chat.page.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.init.job.NavInitJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A chat link opens the chat page, which closes when the message SDK can't be started for it. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void chatLinkOpensChatPageWhichClosesWithoutTheMessageSdk() {
        Application app = RuntimeEnvironment.getApplication();
        new NavInitJob().execute("NavInitJob");

        assertTrue(Nav.from(app).toUri("http://tb.cn/n/im/dynamic/chat.html?targetType=3&bizType=11001&targetId=42"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());

        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, started).setup();
        // The SDK is not started for the page's account: the page tries one re-init and waits.
        assertFalse(page.get().isFinishing());
        // Back on the page with the SDK still down, it gives up and closes.
        page.pause().resume();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void chatPageWhoseExtrasCannotBeReadClosesInsteadOfCrashing() {
        Intent unreadable = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class) {
            @Override
            public Bundle getExtras() {
                throw new RuntimeException("extras cannot be read");
            }
        };
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, unreadable).create();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }
}
