/*
 * Shows the paster material popup in a bare activity and waits until its material-type request
 * ends in the error view, with the progress bar hidden. One test sets up no answer file; the other
 * answers successfully with a data object that has no type list. clearAnswers resets the responses
 * property after each test.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.MtopBuilder;

import com.taobao.pelrerix_opensdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The paster panel asks for the material types when shown; a failed request shows its error view. */
@RunWith(RobolectricTestRunner.class)
public class InteractivePopupWindowTest {

    @Test
    public void failedMaterialRequestShowsErrorView() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteractivePopupWindow popup = new InteractivePopupWindow(activity);
        // show sends the material-type request; the error view is looked up once and then polled.
        popup.show();
        // the request answers from a worker thread: wait for its answer to reach the main looper
        View error = popup.findViewById(R.id.tp_fl_error_flow);
        // Each round sleeps 100 ms, then runs all ready main-looper tasks; 50 rounds give about 5
        // seconds before the assertions decide.
        for (int i = 0; i < 50 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.tp_vp_pb).getVisibility());
    }

    @After
    public void clearAnswers() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
    }

    @Test
    public void answerWithoutTypeListShowsErrorView() throws Exception {
        // A fresh temp directory holds the answer file, named after the category-list API so the
        // popup's request reads it.
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.acp.taopai.material.category.list.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        // The property is set before the popup is built and shown, so its request already sees the
        // folder.
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getAbsolutePath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteractivePopupWindow popup = new InteractivePopupWindow(activity);
        popup.show();
        View error = popup.findViewById(R.id.tp_fl_error_flow);
        for (int i = 0; i < 50 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, error.getVisibility());
        // The progress bar must be gone in both outcomes, so a spinner left showing fails here.
        assertEquals(View.GONE, popup.findViewById(R.id.tp_vp_pb).getVisibility());
    }
}
