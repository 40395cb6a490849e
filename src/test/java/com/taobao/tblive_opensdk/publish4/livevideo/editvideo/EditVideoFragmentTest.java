/*
 * Tests EditVideoFragment against canned network replies. setUp points
 * MtopBuilder.RESPONSES_PROPERTY at a temporary folder, where a test may write the reply as a JSON
 * file named after the API, and attaches the fragment. Each test then selects the tab to start the
 * load and waits with waitFor, because the reply is delivered asynchronously. When no reply file
 * is written, the load fails and the error view is expected.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.editvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.tblive_opensdk.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The edit-video tab: selecting it loads the clips waiting to be published; a failed load shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoFragmentTest {
    /**
     * TemporaryFolder gives every test a fresh, empty folder, so one test's reply file never
     * reaches another; the failure test relies on that emptiness.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private EditVideoFragment fragment;

    @Before
    public void setUp() {
        // The property is set before the fragment is created and before any request is sent, so
        // every request reads from this test's folder.
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new EditVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void clear() {
        // The system property is process-wide; clearing it keeps later tests from reading a folder
        // that TemporaryFolder has already deleted.
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
    }

    /**
     * Polls up to 250 times at 20 ms (about 5 s), idling the main looper each round so that posted
     * callbacks run. On timeout it returns quietly and leaves the following asserts to report the
     * failure.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void selectingTheTabListsTheUnpublishedClips() throws Exception {
        // The reply holds exactly one clip with hasMore false, so a single load yields one list
        // item.
        Files.write(new File(dir.getRoot(), "mtop.dreamweb.anchor.replay.clip.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasMore\":false,\"replayClipVOS\":"
                        + "[{\"videoId\":\"v1\",\"title\":\"t\"}]}}").getBytes(StandardCharsets.UTF_8));
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.tb_anchor_editvideo_list_unpublish);
        fragment.onTabItemSelected(true);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void selectingTheTabAgainListsEachClipOnce() throws Exception {
        Files.write(new File(dir.getRoot(), "mtop.dreamweb.anchor.replay.clip.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasMore\":false,\"replayClipVOS\":"
                        + "[{\"videoId\":\"v1\",\"title\":\"t\"}]}}").getBytes(StandardCharsets.UTF_8));
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.tb_anchor_editvideo_list_unpublish);
        fragment.onTabItemSelected(true);
        // mRequest is read as the in-flight flag. Waiting for it to clear between selections makes
        // the second load start only after the first has finished; the count of 1 then shows that
        // the clip is not listed twice.
        waitFor(() -> !fragment.mRequest);
        fragment.onTabItemSelected(true);
        waitFor(() -> !fragment.mRequest);

        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadShowsTheErrorView() throws Exception {
        // No reply file exists in the folder, so the request fails.
        View error = fragment.getView().findViewById(R.id.tb_anchor_editvideo_error);
        fragment.onTabItemSelected(true);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tb_anchor_editvideo_list_unpublish).getVisibility());
    }
}
