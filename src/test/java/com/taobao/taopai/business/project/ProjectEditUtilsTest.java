/*
 * Creates a real session from an empty intent, takes its project, and checks that the video group
 * starts empty and holds one clip after addVideoClip. The session is closed in finally, so it is
 * released even when an assertion fails.
 */
package com.taobao.taopai.business.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.system.OsConstants;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionFactory2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowOs;

@RunWith(RobolectricTestRunner.class)
public class ProjectEditUtilsTest {

    @Test
    public void aClipAddedToTheSessionProjectFillsItsVideoGroup() {
        // The session's performance monitor sizes its tables by the CPU count, which Robolectric leaves unset.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        // The factory's own createSession builds a session; the cast to SessionClient gives access
        // to getProject and close.
        SessionClient session = (SessionClient) SessionFactory2
                .createSession(RuntimeEnvironment.getApplication(), new Intent(), null).createSession();
        try {
            Project project = session.getProject();
            assertTrue(ProjectEditUtils.isVideoGroupEmpty(project));

            // Only the clip count is checked afterwards, not the media at the given path.
            ProjectEditUtils.addVideoClip(project, 0, "/sdcard/clip.mp4", 2_000_000L);

            assertFalse(ProjectEditUtils.isVideoGroupEmpty(project));
            // A count of exactly 1 shows that one call adds a single clip.
            assertEquals(1, ProjectEditUtils.getVideoClipCount(project));
        } finally {
            session.close();
        }
    }
}
