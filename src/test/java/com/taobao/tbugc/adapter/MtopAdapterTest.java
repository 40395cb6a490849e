/*
 * Tests MtopAdapter.sendRequest against canned replies. When the "mtop.responses" property names a
 * folder holding a file named after the API, the request is answered from it. send() builds the
 * request, waits for the listener and returns both result slots. The success test writes the file.
 * The error test sets no property, so the request fails and is reported through onError.
 */
package com.taobao.tbugc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.taobao.android.ugc.adapter.network.IRemoteListener;
import com.taobao.android.ugc.adapter.network.Request;
import com.taobao.android.ugc.adapter.network.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MtopAdapterTest {
    private static final String API = "mtop.test.ugc.publish";

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    private static Response[] send() throws InterruptedException {
        Request request = new Request();
        request.setApiName(API);
        request.setVersion("1.0");
        // Slot 0 holds the success response and slot 1 the error response; both stay null if
        // neither callback arrives in time.
        final Response[] got = new Response[2];
        new MtopAdapter().sendRequest(request, new IRemoteListener() {
            @Override public void onSuccess(Response response) { got[0] = response; }
            @Override public void onError(Response response) { got[1] = response; }
        });
        // Waits up to 150 × 20 ms (about 3 s), idling the main looper so that a callback posted
        // there can run.
        for (int i = 0; i < 150 && got[0] == null && got[1] == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void answerBodyGoesBackAsText() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"id\":\"v1\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Response ok = send()[0];
        assertNotNull(ok);
        // getData returns the body as text, so the reply's id is found as a quoted substring.
        assertTrue(ok.getData().contains("\"v1\""));
    }

    @Test
    public void noNetworkIsReportedAsError() throws Exception {
        Response[] got = send();
        assertEquals(null, got[0]);
        assertNotNull(got[1]);
        assertNotNull(got[1].getErrorCode());
    }
}
