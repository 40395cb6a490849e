/*
 * Gives the PK frame a connecting model whose PK status is "3" and waits for the score bar to
 * appear. The countdown view is not there right after updateSEIStatus, so the test polls for it.
 * Each of up to 200 rounds sleeps 10 ms and then runs the main looper's pending tasks, about two
 * seconds at most. The loop stops as soon as the countdown view is found. Teardown destroys the
 * engine and removes the config.
 */
package com.taobao.taolive.room.ui.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.taobao.taolive.room.business.pk.PKGameStatusModel;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The room's PK frame follows the stream's PK status: an ended PK shows the score bar at 00:00. */
@RunWith(RobolectricTestRunner.class)
public class LinkLivePKFrameTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void anEndedPkShowsTheScoreBarWithNoTimeLeft() throws Exception {
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        LinkLivePKFrame frame = new LinkLivePKFrame(activity);
        frame.onCreateView(stub);
        BBConnectingModel model = new BBConnectingModel();
        model.bUserId = "2";
        model.bRoomId = "3";
        model.extend = new PKGameStatusModel();
        model.extend.pkId = "p1";
        // Status "3" is the status this test expects to show the bar at 00:00.
        model.extend.pkStatus = "3";

        frame.updateSEIStatus(model);

        TextView countDown = null;
        for (int i = 0; i < 200 && countDown == null; i++) {
            Thread.sleep(10);
            // Sleeping lets work off the main thread move on, and idling the main looper runs
            // whatever that work posted.
            ShadowLooper.idleMainLooper();
            countDown = (TextView) parent.findViewById(R.id.taolive_pk_progress_countdown_view);
        }
        // With the PK ended, the countdown shows no time left.
        assertEquals("00:00", countDown.getText().toString());
        assertEquals(View.VISIBLE, parent.findViewById(R.id.taolive_linklive_pk_progress_layout).getVisibility());
        frame.onDestroy();
    }
}
