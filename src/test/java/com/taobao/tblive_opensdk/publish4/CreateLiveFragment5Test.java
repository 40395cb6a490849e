/*
 * Drives the real push screen host. fillAndStart initialises the application, grants camera and
 * audio, and opens UniHostActivity from the unihost link. It then fills every create-live row,
 * taps start and waits until a toast, the activity finishing or a different top page ends the
 * wait. Server replies come from JSON files that answer writes into a temporary folder named by
 * the mtop.responses property; an API with no file gets no answer. clear tears down the activity
 * and resets the property and the shared singletons between tests.
 */
package com.taobao.tblive_opensdk.publish4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.live4anchor.widget.CreateShowItemView;
import com.taobao.pelrerix_opensdk.publish4.LiveMidFragment4;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.taolive.unihost.UniHostActivity;
import com.taobao.tblive_opensdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The push screen's create-live page: a filled form's start creates the live and shows the live page. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveFragment5Test {

    /**
     * Kept in a field so clear can take the activity through pause, stop and destroy after each
     * test.
     */
    private ActivityController<UniHostActivity> host;

    @After
    public void clear() {
        // Skipped when a test failed before the host was built.
        if (host != null) host.pause().stop().destroy();
        System.clearProperty("mtop.responses");
        LiveDataManager.getInstance().setLiveData(null);
        ContainerManager.getInstance().destroy();
        LiveDataHolder.setVideoInfo(null);
    }

    /** Opens the push screen, fills the create-live page's rows and taps its start; returns the top page once it settles. */
    private Fragment fillAndStart() throws Exception {
        ((TaoLiveAnchorApplication) RuntimeEnvironment.getApplication()).init();
        // Granted before the activity is built, so the host already holds both permissions when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(UniHostActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taolive/unihost.html"))).setup();
        FragmentActivity activity = host.get();
        // Runs posted work so the create-live page is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.live_4_publish_fragment);
        View form = page.getView();
        int[] rows = {R.id.create_cover_url_1x1, R.id.create_cover_url_16x9, R.id.create_type, R.id.create_title,
                R.id.create_intro, R.id.create_channel, R.id.create_location};
        // The title gets text; every other row gets the same image URL, because any non-empty
        // value will do.
        for (int row : rows) {
            ((CreateShowItemView) form.findViewById(row)).setContent(row == R.id.create_title ? "新品直播" : "https://img.example/c.jpg");
        }
        form.findViewById(R.id.create_start).performClick();
        // Up to 300 rounds of 10 ms, about 3 seconds. The loop ends at the first of three outcomes
        // the tests check: a toast, the activity finishing, or a different fragment in the page
        // slot.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null && !activity.isFinishing()
                && activity.getSupportFragmentManager().findFragmentById(R.id.live_4_publish_fragment) == page; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Looked up again rather than returning page, so the caller gets the replacement if one
        // came.
        return activity.getSupportFragmentManager().findFragmentById(R.id.live_4_publish_fragment);
    }

    /** Answers the API with this data from the response folder. */
    private static void answer(String api, String data) throws Exception {
        // The folder is created on the first answer of a test and reused for that test's later
        // answers. clear removes the property, so the next test gets a new folder.
        if (System.getProperty("mtop.responses") == null) {
            System.setProperty("mtop.responses", Files.createTempDirectory("mtop").toString());
        }
        // Wraps data with the API name and a SUCCESS ret, giving the same shape for every canned
        // reply.
        Files.write(new File(System.getProperty("mtop.responses"), api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A created-live reply with live id 12345 and topic topic-1; the first test reads the topic
     * back from LiveDataManager.
     */
    private static final String CREATED = "{\"liveId\":\"12345\",\"topic\":\"topic-1\",\"channelId\":\"0\",\"status\":4,\"curItemNum\":0,\"maxItemNum\":50}";

    @Test
    public void aCreatedLiveShowsTheLivePage() throws Exception {
        answer("mtop.mediaplatform.live.create", CREATED);

        Fragment shown = fillAndStart();

        assertTrue(String.valueOf(shown), shown instanceof LiveMidFragment4);
        assertEquals("topic-1", LiveDataManager.getInstance().getLiveData().getString("topic"));
        // The main live fragment sits among LiveMidFragment4's child fragments, so they are
        // scanned for an added LiveFragment5.
        boolean holdsMain = false;
        for (Fragment child : shown.getChildFragmentManager().getFragments()) {
            holdsMain |= child instanceof com.taobao.pelrerix_opensdk.publish4.LiveFragment5 && child.isAdded();
        }
        assertTrue(holdsMain);
    }

    @Test
    public void aLiveThatNeedsFaceVerificationOpensTheCertifyPageInstead() throws Exception {
        answer("mtop.mediaplatform.live.create", CREATED);
        // A verify.check reply of true turns the same create into the face-certify route. The host
        // finishes, and the started activity's data holds app-live-face-certify and ends with
        // liveId=12345.
        answer("mtop.taobao.hector.live.verify.check", "{\"result\":true}");

        Fragment shown = fillAndStart();

        assertTrue(String.valueOf(shown), shown instanceof CreateLiveFragment5);
        assertTrue(host.get().isFinishing());
        String opened = shadowOf(host.get()).getNextStartedActivity().getDataString();
        assertTrue(opened, opened.contains("app-live-face-certify") && opened.endsWith("liveId=12345"));
    }

    @Test
    public void aFailedCreateShowsTheServersMessageAndStays() throws Exception {
        // No reply files are written, so the create request gets no answer. The page stays, and
        // the toast carries the network error text.
        Fragment shown = fillAndStart();

        assertTrue(String.valueOf(shown), shown instanceof CreateLiveFragment5);
        assertEquals("network error: no response", ShadowToast.getTextOfLatestToast());
    }
}
