/*
 * Checks that DynamicPopWindowManager's mAlertRequest flag, which is true while an alert request
 * is in flight, clears when the reply carries data but no traceId. The reply is written to a
 * temporary folder as a file named after the API, and the "mtop.responses" property points there
 * until it is cleared after the test.
 */
package com.taobao.tblive_opensdk.widget.dynamic;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An alert reply that shows nothing leaves later alert requests free to go. (Apart from
 * DynamicPopWindowManagerTest, whose tear-down needs the pop window's container.)
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPopWindowManagerAlertTest {

    /**
     * Clearing the property keeps other tests from reading this test's reply folder.
     */
    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void alertReplyWithoutTraceIdDoesNotBlockTheNextRequest() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.taobao.dreamweb.live.tools.pop.json").toPath(),
                ("{\"api\":\"mtop.taobao.dreamweb.live.tools.pop\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"title\":\"开播提醒\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        DynamicPopWindowManager manager = DynamicPopWindowManager.getInstance();

        // The reply only has a title, with no trace id, so it shows nothing; the point is that the
        // flag still resets.
        manager.requestAlertInfo(Robolectric.buildActivity(Activity.class).setup().get(), "tool1", "pop");
        // Waits up to 300 × 10 ms, idling the main looper so that the reply callback runs, and
        // stops as soon as the flag clears.
        for (int i = 0; i < 300 && manager.mAlertRequest; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(manager.mAlertRequest);
    }
}
