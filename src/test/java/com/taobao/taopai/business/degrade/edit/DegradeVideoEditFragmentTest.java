/*
 * Registers a fake frame for a video path with the shadow metadata retriever, then adds the
 * fragment to a bare AppCompat activity, passing the path and enter params as arguments. The test
 * clicks confirm repeatedly until the host finishes. It then checks that the OK result carries the
 * video path and a cover path ending in .jpg.
 */
package com.taobao.taopai.business.degrade.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The degraded edit page in a plain host (nothing in the tree adds it): confirming returns the video and its cover. */
@RunWith(RobolectricTestRunner.class)
public class DegradeVideoEditFragmentTest {

    @After
    public void tearDown() {
        // Releasing TPControllerInstance after each test keeps whatever it holds from carrying
        // into the next test.
        TPControllerInstance.relase();
    }

    @Test
    public void confirmReturnsTheVideoAndItsCover() throws Exception {
        String video = "/sdcard/DCIM/degrade.mp4";
        // The shadow retriever returns a frame only for a registered source and time, so the cover
        // code gets this 8x8 bitmap instead of reading a real file.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), -1000,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Bundle args = new Bundle();
        // The params go in under the same extra key that the activities use, because the fragment
        // reads them from its arguments.
        args.putSerializable("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html")));
        args.putString("VIDEO_PATH", video);
        DegradeVideoEditFragment fragment = new DegradeVideoEditFragment();
        fragment.setArguments(args);
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow attaches the fragment synchronously, so its views exist before the first click
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The confirm button waits for the cover, which a background task writes.
        for (int i = 0; i < 100 && !host.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The click repeats each round because confirming only completes once the cover
            // exists; the loop gives up after 100 rounds of about 50 ms each.
            host.findViewById(R.id.ensure).performClick();
        }

        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(video, shadowOf(host).getResultIntent().getStringExtra("videoURL"));
        // The test does not fix the cover's file name, so only its extension is checked.
        assertTrue(shadowOf(host).getResultIntent().getStringExtra("coverImage").endsWith(".jpg"));
    }
}
