/*
 * Builds a recommend tab controller over an inflated tab layout with category code c1 and loads
 * its first page. With a canned reply, rooms from the same account are listed once and the reply's
 * start value becomes the next offset. With no reply file, the failed first page shows the error
 * view; the After method clears the reply folder so one test's file never reaches another.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendsCategorys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A recommend category tab lists the rooms of its first page once per account; a failed first page shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabControllerTest {
    private static final String API = "mtop.taobao.hector.anchor.moments.recommend.list.get";

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    /**
     * The tab layout is inflated with no parent, so the controller owns a view that is never
     * attached to a window.
     */
    private static RecommendTabController controller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendsCategorys.Tab tab = new RecommendsCategorys.Tab();
        tab.ttCode = "c1";
        View view = LayoutInflater.from(activity).inflate(R.layout.recommed_tab_item_layout, null);
        return new RecommendTabController(view, tab);
    }

    /**
     * The loop polls at most 150 rounds of 20 ms, about 3 s, idling the main looper so the result
     * posted back to it gets applied.
     */
    private static void waitFor(View v, int visibility) throws InterruptedException {
        for (int i = 0; i < 150 && v.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstPageFillsTheList() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // Three rooms come back, but u1 appears twice, so only two rows are expected; start 20 is
        // the offset for the next page.
        Files.write(new File(dir, API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"start\":20,\"list\":[{\"title\":\"a\",\"accountIdEnc\":\"u1\"},{\"title\":\"b\",\"accountIdEnc\":\"u2\"},{\"title\":\"c\",\"accountIdEnc\":\"u1\"}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        RecommendTabController controller = controller();
        // The first page starts at offset 0 and asks for the controller's maximum item count.
        controller.loadRecommends(0, RecommendTabController.MAX_QUERY_ITEM_NUM);
        View loading = controller.getView().findViewById(R.id.loading_progress);
        // The loading spinner hides once the reply is handled, so waiting for it is enough before
        // the list is read.
        waitFor(loading, View.GONE);
        RecyclerView list = controller.getView().findViewById(R.id.recylerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // startOffset takes the reply's start, 20, rather than the number of rooms received.
        assertEquals(20, controller.startOffset);
    }

    @Test
    public void failedFirstPageShowsErrorView() throws Exception {
        // No reply file is written here and the property was cleared after the previous test, so
        // the first page request fails.
        RecommendTabController controller = controller();
        controller.loadRecommends(0, RecommendTabController.MAX_QUERY_ITEM_NUM);
        View error = controller.getView().findViewById(R.id.error_view);
        waitFor(error, View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
