/*
 * Calls LiveBusiness against an Mtop layer that answers from files. A system property names a
 * directory, and a file named after the API with a .json suffix holds the response. The listener
 * stores the answer in one of two fields, and awaitAnswer polls those fields while running the
 * main looper, so a callback posted there reaches the listener. One test supplies an answer file;
 * the other sets no directory and expects a network error.
 */
package com.taobao.pelrerix_push.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveLivedetailRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live push requests: the server's answer reaches the listener as a TBResponse. */
@RunWith(RobolectricTestRunner.class)
public class LiveBusinessRequestTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each test method, so both fields start null.
     */
    private TBResponse success;
    private TBResponse error;

    private final ITBNetworkListener listener = new ITBNetworkListener() {
        @Override
        public void onError(TBResponse response) {
            error = response;
        }

        @Override
        public void onSuccess(TBResponse response) {
            success = response;
        }
    };

    @After
    public void clear() {
        // System properties are JVM-wide; clearing this one keeps the answer directory from
        // reaching the other test, which depends on having none.
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
    }

    private void awaitAnswer() throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, ending as soon as either field is set.
        for (int i = 0; i < 250 && success == null && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void createLiveHandsOnTheAnswersData() throws Exception {
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.create.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"liveId\":\"42\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        TBRequest request = new TBRequest();
        // The apiName must match the answer file's name without .json for this answer to be used.
        request.apiName = "mtop.mediaplatform.live.create";
        request.apiVersion = "1.0";
        request.paramMap = new HashMap<>();
        request.paramMap.put("title", "t");

        LiveBusiness.createLive(request, listener);
        awaitAnswer();

        assertNull(error);
        assertNotNull(success);
        assertEquals("42", success.data.getString("liveId"));
        assertEquals(MtopResponse.SUCCESS, success.errorCode);
    }

    @Test
    public void liveDetailWithoutAnAnswerReportsTheNetworkError() throws Exception {
        LiveBusiness.liveDetail(new MtopMediaplatformLiveLivedetailRequest(), listener);
        awaitAnswer();

        assertNull(success);
        assertNotNull(error);
        assertEquals(MtopResponse.NETWORK_ERROR, error.errorCode);
        assertNull(error.data);
    }
}
