/*
 * Checks that opening an aichat link through Nav starts the agent's chat activity and that the
 * scene code in the link's query reaches the started Intent unchanged.
 */
package com.taobao.live4anchor.aiAgent.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's agent links (aichat.html with a scene) open the agent's chat page. */
@RunWith(RobolectricTestRunner.class)
public class AIChatRouteTest {

    @Test
    public void aichatLinkOpensTheChatPageWithItsScene() {
        Application app = RuntimeEnvironment.getApplication();

        // toUri returns true only when Nav handled the link, so a false here means no route
        // matched before any activity was started.
        assertTrue(Nav.from(app).toUri("https://h5.m.taobao.com/liveanchor/aichat.html?sceneLimitCode=5"));
        // The shadow application records started Intents instead of launching them, so the Intent
        // can be checked directly.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The component is resolved against the package manager, so this checks the manifest's
        // routing rather than an explicit class set on the Intent.
        assertEquals(AIChatActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
        // The data URI is passed through whole, so the chat page can read the scene code from it;
        // "5" goes in and "5" comes out.
        assertEquals("5", started.getData().getQueryParameter("sceneLimitCode"));
    }
}
