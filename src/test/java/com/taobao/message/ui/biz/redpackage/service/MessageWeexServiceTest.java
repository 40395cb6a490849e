/*
 * Checks that an intent aimed at MessageWeexService reaches the service's render step with the
 * decoded url, using a data URI that carries a percent-encoded url query parameter. Log lines are
 * captured through the ConfigManager log adapter. tearDown clears that adapter so later tests stop
 * writing into this test's list.
 */
package com.taobao.message.ui.biz.redpackage.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.message.kit.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The alpha layer's "service" type hands its link to the declared service, which renders the weex page it names. */
@RunWith(RobolectricTestRunner.class)
public class MessageWeexServiceTest {

    @After
    public void tearDown() {
        ConfigManager.getInstance().setLogAdapter(null);
    }

    @Test
    public void theStartIntentRendersTheUrlItCarries() {
        List<String> lines = new ArrayList<>();
        ConfigManager.getInstance().setLogAdapter((priority, tag, msg) -> lines.add(msg));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MessageWeexService.class)
            .setData(Uri.parse("https://h5.example/layer?type=service&url=https%3A%2F%2Fh5.example%2Fredpacket.js"));
        // A non-null resolveService result shows that the manifest declares the service. Without
        // this check, the direct onHandleIntent call below would still pass if the declaration
        // were removed.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));

        // onHandleIntent is called directly on the created service, and idling the main looper
        // then runs whatever was queued there before the log is read.
        Robolectric.buildIntentService(MessageWeexService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lines.toString(), lines.contains("renderByUrl : https://h5.example/redpacket.js"));
    }
}
