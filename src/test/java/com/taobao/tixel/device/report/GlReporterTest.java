/*
 * Feeds GlReporter a GlInfo for version 3.2 twice and collects what it records through an
 * ErrorReporter subclass. The key is built from majorVersion and minorVersion, 3 and 2 giving
 * OPENGL_ES_3_2, and the value carries the full version string; the repeated call with the same
 * string records nothing.
 */
package com.taobao.tixel.device.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.retrovk.opengl.GlInfo;
import com.taobao.taopai.tracking.ErrorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** A GL version is recorded under its OPENGL_ES_major_minor key, once for each version string. */
@RunWith(RobolectricTestRunner.class)
public class GlReporterTest {

    @Test
    public void glVersionIsRecordedOncePerVersionString() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        ErrorReporter reporter = new ErrorReporter() {
            @Override
            protected void onRecordEvent(String key, String value) {
                events.add(key);
                events.add(value);
            }
        };
        // AsyncTask bodies run at once on this thread, so both report calls finish recording
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GlInfo info = new GlInfo();
        info.majorVersion = 3;
        info.minorVersion = 2;
        info.versionString = "OpenGL ES 3.2 V@415.0";

        GlReporter.reportGlVersion(context, reporter, info);
        GlReporter.reportGlVersion(context, reporter, info);

        assertEquals(2, events.size());
        assertEquals("OPENGL_ES_3_2", events.get(0));
        // Only containment is checked, so the value may hold more than the version string.
        assertTrue(events.get(1).contains("OpenGL ES 3.2 V@415.0"));
    }
}
