/*
 * Builds a SessionClient on mission m7 at sequence 3 before each test and closes it after. One
 * test prepares it and checks that the saved bundle carries the mission with its sequence advanced
 * by one. The other drives the tracker through a start and two stops, listens on the local
 * debug-statistics broadcast, and expects exactly one first-frame report that names the mission.
 */
package com.taobao.taopai.business.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.system.OsConstants;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.taopai.mission.Mission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowOs;

import java.util.ArrayList;
import java.util.List;

/** A session on a mission: the mission handed on when it is prepared, and its first frame tracked. */
@RunWith(RobolectricTestRunner.class)
public class SessionClientTest {

    private Context context;
    private SessionClient session;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Sets a bit in the shared application flags before the session is built, so everything
        // the session reads from the application info sees it.
        context.getApplicationInfo().flags |= 0x02;
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        session = new SessionClient(context, new Mission("m7", 3), null, null);
    }

    @After
    public void tearDown() {
        // Every test gets a fresh session, and each one is closed whether or not it was prepared.
        session.close();
    }

    @Test
    public void aPreparedSessionHandsOnItsMissionWithTheNextSequence() {
        session.prepare();
        Bundle bundle = new Bundle();
        session.saveToBundle(bundle);
        assertEquals("m7", bundle.getString("taopai-mission-id"));
        // The sequence 3 given at construction comes back as 3 + 1 = 4.
        assertEquals(4, bundle.getInt("taopai-mission-seq"));
    }

    @Test
    public void theFirstRenderedFrameIsTrackedForTheMission() {
        List<String> reports = new ArrayList<>();
        // The receiver keeps each report's EXTRA_TEXT so its content can be searched below.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                reports.add(intent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }, new IntentFilter("com.taobao.taopai.ACTION_DEBUG_STATISTICS"));

        session.prepare();
        session.getTracker().onStart();
        session.getTracker().onStop();
        // The second stop must not add another first-frame report, because exactly one report is
        // expected.
        session.getTracker().onStop();
        // Local broadcasts are delivered through the main looper, so idling it delivers them
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("FirstFrame"));
        assertTrue(reports.get(0), reports.get(0).contains("m7"));
    }
}
