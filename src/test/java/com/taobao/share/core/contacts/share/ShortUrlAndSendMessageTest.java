/*
 * Calls the task's background step and its post-execute step directly on the test thread. It then
 * takes the next started activity from the application's shadow to check the SMS intent, its
 * recipient and its body, and checks that the listener was told.
 */
package com.taobao.share.core.contacts.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Sending a share by SMS: with no short link from the server, the message carries the long URL. */
@RunWith(RobolectricTestRunner.class)
public class ShortUrlAndSendMessageTest {
    @Test
    public void unshortenedLinkIsSentInTheSmsBody() {
        Application app = RuntimeEnvironment.getApplication();
        ShortUrlAndSendMessage task = new ShortUrlAndSendMessage("10086", "https://m.example.com/i?id=1", "a live");
        final boolean[] told = {false};
        task.setSMSListener(() -> told[0] = true);

        // Passing the background result straight into onPostExecute keeps the run synchronous, so
        // the started intent exists by the time the next line reads it.
        task.onPostExecute(task.doInBackground());

        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:10086", sent.getDataString());
        // The body is a fixed bracketed prefix, a space, the share text, a space, and then the
        // unchanged long URL.
        assertEquals("【我发了一个分享给你】 a live https://m.example.com/i?id=1", sent.getStringExtra("sms_body"));
        assertTrue(told[0]);
    }
}
