/*
 * Builds a minimal request client and follows two paths. When nothing in the test environment can
 * answer, a request ends with exactly one system-failure callback and the client stops requesting.
 * A request cancelled right after execute leaves the requesting state at once and calls no
 * listener method.
 */
package com.taobao.umipublish.biz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Publishing's mtop requests: a request the server can't answer ends in a failure to the listener. */
@RunWith(RobolectricTestRunner.class)
public class AbsMtopRequestClientTest {

    /**
     * sendRequest must start the request itself, and setupRemoteBusiness adds nothing, so only the
     * base class's handling applies.
     */
    static class Client extends AbsMtopRequestClient<MtopRequestParams, String> {
        @Override protected String getApiName() { return "mtop.example.umi.publish"; }
        @Override protected String getApiVersion() { return "1.0"; }
        @Override protected void sendRequest(RemoteBusiness remoteBusiness) { remoteBusiness.startRequest(); }
        @Override protected void setupRemoteBusiness(RemoteBusiness request) { }
    }

    static class Listener implements MtopRequestListener<String> {
        /**
         * Callbacks may arrive on a thread other than the test's, which reads the list while
         * waiting, so the list is synchronized.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        @Override public void onSuccess(String result) { calls.add("success"); }
        @Override public void onFailure(MtopResponse response) { calls.add("failure"); }
        @Override public void onSystemFailure(MtopResponse response) { calls.add("system"); }
    }

    /**
     * The lambda works because the params type has a single abstract method; it supplies a
     * one-entry map.
     */
    private static final MtopRequestParams PARAMS = () -> Collections.<String, Object>singletonMap("itemId", "1");

    /**
     * Polls up to 200 times at 10 ms and idles the main looper after each sleep, so callbacks
     * posted there get to run.
     */
    private static void waitFor(Listener l) throws InterruptedException {
        for (int i = 0; i < 200 && l.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unansweredRequestEndsAsFailureAndStopsRequesting() throws Exception {
        Client client = new Client();
        Listener listener = new Listener();
        client.execute(PARAMS, listener);
        // isRequesting is already true when execute returns, before any response.
        assertTrue(client.isRequesting());

        waitFor(listener);
        // There is exactly one callback, and it is onSystemFailure rather than onFailure.
        assertEquals(1, listener.calls.size());
        assertEquals("system", listener.calls.get(0));
        assertFalse(client.isRequesting());
    }

    @Test
    public void cancelledRequestTellsNobody() throws Exception {
        Client client = new Client();
        Listener listener = new Listener();
        client.execute(PARAMS, listener);
        // The request is cancelled right after execute, before the looper has run anything posted
        // for it.
        client.cancel();
        assertFalse(client.isRequesting());
        // Sleeping and then idling once gives any late callback a chance to land before the list
        // is checked as empty.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.calls.isEmpty());
    }
}
