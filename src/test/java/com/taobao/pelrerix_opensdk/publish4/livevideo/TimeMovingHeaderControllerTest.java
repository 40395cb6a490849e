/*
 * Builds TimeMovingHeaderController on a themed FragmentActivity while the pure-flow query API
 * answers with a reply that has code and success but no count. It then checks that the
 * auto_pure_container banner stays GONE.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.pelrerix_opensdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The pending-upload banner follows the count the server reports. */
@RunWith(RobolectricTestRunner.class)
public class TimeMovingHeaderControllerTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    /** A reply without the count leaves the banner hidden instead of failing in the callback. */
    @Test
    public void pendingReplyWithoutCountKeepsBannerHidden() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.dreamweb.timemove.pureflow.query";
        // The data object has only code 0 and success true.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"code\":0,\"success\":true}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();

        TimeMovingHeaderController header = new TimeMovingHeaderController(activity);
        // Gives the request about 0.5 s, 50 rounds of 10 ms, idling the main looper so its
        // callback runs on this thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Visibility is read before onDestroy() and asserted after it, so the controller is
        // destroyed even when the assertion fails.
        int visibility = header.getView().findViewById(R.id.auto_pure_container).getVisibility();
        header.onDestroy();
        assertEquals(View.GONE, visibility);
    }
}
