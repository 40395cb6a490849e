/*
 * Starts VideoMergeService under Robolectric with an intent that carries no merge parameters, and
 * listens on the local broadcast action "video_merge". The test first confirms that the manifest
 * resolves the service intent. It then checks that starting yields exactly one broadcast with
 * merge_state 0 and that the service stops itself.
 */
package com.taobao.taopai.business.videomerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The asynchronous merge service the preview page starts by class (declared in the manifest). */
@RunWith(RobolectricTestRunner.class)
public class VideoMergeServiceTest {

    @Test
    public void startWithoutParamsBroadcastsFailureAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, VideoMergeService.class);
        // queryIntentServices only sees declared components, so this fails if the manifest lacks
        // the service.
        assertTrue(app.getPackageManager().queryIntentServices(start, 0).size() > 0);
        List<Intent> seen = new ArrayList<>();
        // Registered before the service starts, so the broadcast sent while it handles the start
        // is captured.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, new IntentFilter("video_merge"));

        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand after create.
        VideoMergeService service = Robolectric.buildService(VideoMergeService.class, start).create().startCommand(0, 1).get();

        assertEquals(1, seen.size());
        // -1 is the fallback when merge_state is absent, so a missing extra can't pass as the
        // expected 0.
        assertEquals(0, seen.get(0).getIntExtra("merge_state", -1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
