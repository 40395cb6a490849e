/*
 * Opens ArtcLiveActivity the way the app does. open sets a signed-in user id through a system
 * property, initialises the application, and puts a live record into the LiveDataManager
 * singleton. It then fires the Nav URL from a plain FragmentActivity and builds the page from the
 * intent that produced. Server replies come from JSON files, one per API and named after it, in
 * the directory that the mtop.responses property points to. The singleton and the properties
 * outlive each test, so close tears the page down and clears them after every test. The tests
 * cover the first button states, starting the live, and how a cancelled link-mic request leaves
 * room for the next one.
 */
package com.taobao.live4anchor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.pelrerix_push.business.LiveDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The live page, opened by the Nav URL that the create-live form goes to, hosting ArtcLiveMainFragment. */
@RunWith(RobolectricTestRunner.class)
public class ArtcLiveActivityTest {

    /**
     * Kept so close can take the page through its lifecycle. It stays null when a test fails
     * before open builds the page.
     */
    private ActivityController<ArtcLiveActivity> page;

    @After
    public void close() {
        // Runs the lifecycle down in order. The null check covers tests that failed before the
        // page existed.
        if (page != null) page.pause().stop().destroy();
        LiveDataManager.getInstance().setLiveData(null);
        System.clearProperty("mtop.responses");
        System.clearProperty("login.userId");
    }

    private ArtcLiveActivity open() {
        // the page is opened by a signed-in anchor
        System.setProperty("login.userId", "1001");
        ((TaoLiveAnchorApplication) RuntimeEnvironment.getApplication()).init();
        JSONObject live = new JSONObject();
        live.put("liveId", "8888");
        live.put("roomNum", "R8888");
        live.put("topic", "topic-1");
        live.put("status", 4);
        live.put("landScape", false);
        live.put("curItemNum", 0);
        live.put("maxItemNum", 50);
        live.put("startTime", 0L);
        live.put("totalJoinCount", 3L);
        live.put("viewCount", 5L);
        live.put("praiseCount", 7L);
        live.put("inputStreamUrl", "rtmp://push/8888");
        // The page shows values from this shared record, such as the room number, so the record
        // must be in place before the activity is built.
        LiveDataManager.getInstance().setLiveData(live);
        Bundle extras = new Bundle();
        extras.putString("live_id", "8888");
        extras.putBoolean("is_self_live", true);
        FragmentActivity form = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Nav.from(form).withExtras(extras).toUri("http://h5.m.taobao.com/live/artc.htm");
        Intent intent = shadowOf(form).getNextStartedActivity();
        // Nav may return either an explicit component or an implicit intent. The fallback resolves
        // an implicit one through the package manager, so both forms are checked against the same
        // class.
        assertEquals(ArtcLiveActivity.class.getName(), intent.getComponent() != null
                ? intent.getComponent().getClassName()
                : form.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        page = Robolectric.buildActivity(ArtcLiveActivity.class, intent).setup();
        // Lets work posted during setup finish before the page is handed to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return page.get();
    }

    @Test
    public void navUrlOpensThePageShowingTheLiveBeforeItStarts() {
        ArtcLiveActivity activity = open();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.artc_live_container));
        assertEquals("ID:R8888", ((TextView) activity.findViewById(R.id.tv_live_id)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_end).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_item).getVisibility());
    }

    @Test
    public void startAsksTheServerThenShowsTheLiveAsStarted() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // Writes one reply file named after the start API. Its SUCCESS ret lets the start request
        // succeed without a network.
        Files.write(new File(dir, "mtop.mediaplatform.live.start.json").toPath(),
                "{\"api\":\"mtop.mediaplatform.live.start\",\"v\":\"3.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        ArtcLiveActivity activity = open();

        activity.findViewById(R.id.bt_start).performClick();
        // The start button hides at once, before the server reply arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.bt_start).getVisibility());
        // The reply may arrive on another thread, so the loop alternates 100 ms looper steps with
        // short real sleeps. It gives up after 300 rounds, and the assertion below then reports
        // the failure.
        for (int i = 0; i < 300 && !"直播开始了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }

        assertEquals("直播开始了", ShadowToast.getTextOfLatestToast());
        // After a successful start, the shared live record holds status 0.
        assertEquals(0, LiveDataManager.getInstance().getLiveData().getIntValue("status"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_end).getVisibility());
    }

    @Test
    public void aCallerWhoCancelsLeavesLinkingOpenToTheNextCaller() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.mediaplatform.live.start.json").toPath(),
                "{\"api\":\"mtop.mediaplatform.live.start\",\"v\":\"3.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        ArtcLiveActivity activity = open();
        activity.findViewById(R.id.bt_start).performClick();
        for (int i = 0; i < 300 && !"直播开始了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // The fragment's link-mic entry points are called directly instead of through incoming
        // messages.
        ArtcLiveMainFragment live = (ArtcLiveMainFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.artc_live_container);

        // A request from user 2001 opens a dialog, and the remote cancel must close it.
        live.onLinkMicRequested("2001", null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        live.onRemoteCancel();
        assertFalse(first.isShowing());

        live.onLinkMicRequested("2002", null);
        Dialog second = ShadowDialog.getLatestDialog();
        // A new dialog object, rather than the first one shown again, shows that the cancelled
        // request left nothing blocking the next caller.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }
}
