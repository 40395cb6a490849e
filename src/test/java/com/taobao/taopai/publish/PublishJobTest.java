/*
 * Drives a PublishJob through its listener and checks two rules. A job built from a
 * PublicationRequest reports each item's outcome through onJobUpdate and signals completion once
 * through onJobFinish. A second start call throws IllegalStateException.
 */
package com.taobao.taopai.publish;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.api.publish.PublishMedia;
import com.taobao.taopai.api.publish.PublishRequest;
import com.uploader.a.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

    @Test
    public void failedUploadsFinishTheJobOnceAfterAnUpdatePerItem() {
        PublishRequest request = new PublishRequest();
        request.getItems().add(new PublishMedia("video", "/sdcard/a.mp4", "mp4", null));
        request.getItems().add(new PublishMedia("image", "/sdcard/a.jpg", "jpg", null));
        PublishJob job = new PublishJob(n.a(), new PublicationRequest("p1", request));

        // One-element arrays let the anonymous listener count its calls, since captured locals
        // must be effectively final.
        final int[] updates = {0};
        final int[] finishes = {0};
        job.start(new PublishListener() {
            @Override
            public void onJobUpdate(PublishJob j) {
                updates[0]++;
            }

            @Override
            public void onJobFinish(PublishJob j) {
                finishes[0]++;
            }
        }, new Handler(Looper.getMainLooper()));
        // The job's callbacks go through the handler on the main looper, so the looper is drained
        // here before the counts are read.
        ShadowLooper.idleMainLooper();

        // With no upload service each item fails: one update per item, and the job finishes
        // only when the last item is done.
        assertEquals(2, updates[0]);
        assertEquals(1, finishes[0]);
    }

    @Test(expected = IllegalStateException.class)
    public void aJobStartsOnlyOnce() {
        PublishJob job = new PublishJob(n.a(), new PublicationRequest("p2", new PublishRequest()));
        PublishListener listener = new PublishListener() {
            @Override
            public void onJobUpdate(PublishJob j) {
            }

            @Override
            public void onJobFinish(PublishJob j) {
            }
        };
        // The first start accepts a null handler and an empty request. The second call on the same
        // job is the one that must throw.
        job.start(listener, null);
        job.start(listener, null);
    }
}
