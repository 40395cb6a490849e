/*
 * Sends the two broadcasts the receiver handles, addressed to this package, then idles the main
 * looper so Robolectric delivers them, and checks what each leaves behind: a token stored in the
 * push_sp preferences under a key built from XPushManager.appKey, and a posted notification built
 * from a type 1 message.
 */
package com.alibaba.tcms.hwpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.tcms.XPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HWBroadcastReceiver, the vendor push receiver declared in the manifest (the broadcasts reach it through that declaration): keeps the token per app key and shows a notice push. */
@RunWith(RobolectricTestRunner.class)
public class HWBroadcastReceiverTest {

    @Test
    public void tokenBroadcastIsStoredUnderTheAppKey() {
        Application app = RuntimeEnvironment.getApplication();
        // appKey is static; with "k1" the token is expected under push_token_key_k1, the key read
        // below.
        XPushManager.appKey = "k1";
        app.sendBroadcast(new Intent("com.alibaba.hwpush.action_token").setPackage(app.getPackageName())
                .putExtra("push_token", "tok"));
        // sendBroadcast only queues delivery; onReceive runs when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("tok", app.getSharedPreferences("push_sp", Context.MODE_PRIVATE)
                .getString("push_token_key_k1", ""));
    }

    @Test
    public void noticeMessageIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        // The message nests title and content under data.data2; the content "hello" is what the
        // notification text must show.
        app.sendBroadcast(new Intent("com.alibaba.hwpush.action_msg").setPackage(app.getPackageName())
                .putExtra("push_msg", "{\"data\":{\"type\":1,\"data2\":{\"title\":\"t\",\"content\":\"hello\"}}}"));
        shadowOf(Looper.getMainLooper()).idle();

        // get(0) needs at least one posted notification; with none it throws
        // IndexOutOfBoundsException instead of failing an assertion.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("hello", shadowOf(n).getContentText());
    }
}
