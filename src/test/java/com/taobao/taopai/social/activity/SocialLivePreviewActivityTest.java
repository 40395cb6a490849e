/*
 * Starts SocialLivePreviewActivity through Robolectric with a video path and checks how far
 * onCreate gets on the JVM. The layout is inflated and the exit button shown; then building the
 * player throws a LinkageError from inside the compositor.
 */
package com.taobao.taopai.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.system.OsConstants;
import android.view.View;

import com.taobao.taopai.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowOs;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The one-video preview page, declared by class (no file starts it). */
@RunWith(RobolectricTestRunner.class)
public class SocialLivePreviewActivityTest {

    @Test
    public void thePageLaysOutItsPreviewThenStopsAtTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed processor count is set to 4 before the page starts, so start-up code that
        // reads it sees four CPUs.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        Intent intent = new Intent().setComponent(new ComponentName(app, SocialLivePreviewActivity.class))
                .putExtra(SocialLivePreviewActivity.KEY_VIDEO_PATH, "/sdcard/clip.mp4")
                .putExtra("NEED_DELETE", false);
        // getActivityInfo throws when the manifest lacks the component, so this line proves the
        // activity is declared by class.
        assertNotNull(app.getPackageManager().getActivityInfo(intent.getComponent(), 0));

        ActivityController<SocialLivePreviewActivity> page = Robolectric.buildActivity(SocialLivePreviewActivity.class, intent);
        try {
            // create runs onCreate, which must throw; reaching fail means a player was built
            // without the native libraries.
            page.create();
            fail("the preview player was made without the engine libraries");
        } catch (LinkageError expected) {
            // The page has laid out its preview; its player is the engine's compositor, whose
            // native libraries the JVM lacks.
            StringWriter trace = new StringWriter();
            // The whole stack trace is searched, not just the message, because the compositor
            // class shows up in the frames.
            expected.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("LegacyCompositor"));
        }
        // The controller still holds the activity after the failed create, so views inflated
        // before the error can be checked.
        assertNotNull(page.get().findViewById(R.id.taopai_preview_surface));
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.btn_exit).getVisibility());
    }
}
