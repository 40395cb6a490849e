/*
 * Fetches one page of uploaded videos through FetchUploadTaskBusiness against a reply file and
 * checks the counts, the task list and the paging flag. Listener records each callback by name and
 * keeps the success data, and waitFor polls until the first callback while idling the main looper.
 * The test writes the content.query reply and points mtop.responses at its folder, and
 * clearResponses removes the property afterwards.
 */
package com.taobao.taopai.business.request.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.business.request.base.MtopRequestListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/** The upload list: one page of the user's uploaded videos, fetched through its mtop client. */
@RunWith(RobolectricTestRunner.class)
public class FetchUploadTaskBusinessTest {

    /**
     * The list is synchronized and data is volatile because callbacks may come from another
     * thread. All calls are kept, so the test can require exactly one.
     */
    static class Listener implements MtopRequestListener<UploadTaskModel> {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        volatile UploadTaskModel data;
        @Override public void onSuccess(UploadTaskModel d) { data = d; calls.add("success"); }
        @Override public void onFailure(MtopResponse r) { calls.add("failure"); }
        @Override public void onSystemFailure(MtopResponse r) { calls.add("system"); }
    }

    private static void waitFor(Listener l) throws InterruptedException {
        // Up to 300 × 10 ms, about 3 s, idling the main looper on each pass.
        for (int i = 0; i < 300 && l.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void clearResponses() {
        // The property is process-wide; clearing it stops this reply folder from reaching later
        // tests.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void answeredPageGivesItsVideosAndWhetherMoreFollow() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The reply is page 1 of 2 pages (12 videos at 10 a page) with a single listed item, and
        // pendingNum 2 and rejectNum 1 sit beside the page.
        Files.write(new File(dir, "mtop.taobao.media.content.query.json").toPath(),
                ("{\"api\":\"mtop.taobao.media.content.query\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"rejectNum\":1,\"pendingNum\":2,\"videoResponseVO\":{\"total\":12,"
                        + "\"pageNum\":1,\"pageSize\":10,\"totalPage\":2,\"list\":[{\"id\":\"5\","
                        + "\"title\":\"t\",\"status\":\"1\"}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Listener listener = new Listener();
        FetchUploadTaskBusiness business = new FetchUploadTaskBusiness();
        business.execute(new FetchUploadTaskParams(1), listener);
        waitFor(listener);

        assertEquals(Collections.singletonList("success"), listener.calls);
        assertFalse(business.isRequesting());
        assertEquals(2, listener.data.pendingNum);
        // getTask must reach the list nested in videoResponseVO, since id "5" appears nowhere else
        // in the reply.
        assertEquals("5", listener.data.getTask().get(0).id);
        // On page 1 of totalPage 2, the page object must report that more can be loaded.
        assertTrue(listener.data.videoResponseVO.canLoadMore());
    }
}
