/*
 * Drives XBusiness.call end to end with canned answers. A test writes a file named after the API
 * plus .json into a temporary directory and points the mtop.responses system property at it. The
 * listener writes which callback fired into got, and await keeps the Robolectric main looper
 * running until something is written. The property is cleared after each test, so a test that sets
 * none gets no answer.
 */
package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/** A container call: the named API's answer reaches the listener parsed, a failed call as a system error. */
@RunWith(RobolectricTestRunner.class)
public class XBusinessTest {

    /**
     * Output class handed to call; the answer's data object is parsed into the data map that
     * onSuccess reads back.
     */
    public static class Out extends BaseOutDo {
        public HashMap<String, String> data;

        @Override
        public Object getData() {
            return data;
        }
    }

    /**
     * Shared by the listener and await; an empty buffer means no callback has fired yet.
     */
    private final StringBuilder got = new StringBuilder();

    private final IRemoteBaseListener listener = new IRemoteBaseListener() {
        @Override
        public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
            // The cast holds because Out.class is the output class passed to call.
            got.append("success ").append(((Out) outDo).data.get("name"));
        }

        @Override
        public void onError(int type, MtopResponse response, Object context) {
            got.append("error ").append(response.getApi());
        }

        @Override
        public void onSystemError(int type, MtopResponse response, Object context) {
            got.append("system ").append(response.getApi());
        }
    };

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    /**
     * Polls up to 300 times at 10 ms, about three seconds, idling the main looper each round so
     * posted callbacks run. It stops early once a callback has written.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 300 && got.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void namedApiAnswerReachesListener() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.test.container.get.json").toPath(),
                "{\"api\":\"mtop.test.container.get\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"name\":\"feed\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        HashMap<String, String> params = new HashMap<>();
        params.put("API_NAME", "mtop.test.container.get");
        params.put("VERSION", "2.0");

        XBusiness.call(params, listener, Out.class, true, true);
        await();

        assertEquals("success feed", got.toString());
    }

    @Test
    public void unansweredDefaultApiIsSystemError() throws Exception {
        // No response directory is set, so the default API gets no answer and the listener hears
        // onSystemError rather than onError.
        XBusiness.call(new HashMap<>(), listener, Out.class, false, false);
        await();

        assertEquals("system mtop.taobao.social.feed.aggregate", got.toString());
    }
}
