/*
 * Checks that VideoExporter passes a transcoder failure straight through to its IExportCallBack.
 * The callback stores the exception in a one-slot array, because the anonymous class can only
 * write through an effectively final reference.
 */
package com.taobao.taopai.business.videomerge;

import static org.junit.Assert.assertSame;

import com.taobao.taopai.mediafw.MediaPipelineException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A failed transcode reaches the merge callback as its error. */
@RunWith(RobolectricTestRunner.class)
public class VideoExporterTest {

    @Test
    public void transcoderErrorGoesToCallback() {
        Exception[] seen = new Exception[1];
        VideoExporter exporter = new VideoExporter(RuntimeEnvironment.application, new IExportCallBack() {
            @Override public void onProgress(float progress) { }
            @Override public void onComplete(String videoPath) { }
            @Override public void onError(Exception e) { seen[0] = e; }
        });
        MediaPipelineException failure = new MediaPipelineException(new IllegalStateException("codec"));

        // The first argument is null, which shows the failure is forwarded without it.
        exporter.onError(null, failure);

        // assertSame checks identity, so the exception reaches the callback unwrapped.
        assertSame(failure, seen[0]);
    }
}
