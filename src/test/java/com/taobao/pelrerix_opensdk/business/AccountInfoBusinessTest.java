/*
 * Sends AccountInfoBusiness.sendGetIdentityRequest while the mtop.responses system property points
 * at a temporary directory holding a JSON reply for the publish permission query API. The test
 * waits for the listener, then checks for a single success whose data has hasPermission true.
 */
package com.taobao.pelrerix_opensdk.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.TBResponse;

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

/** The anchor's identity (publish permission) query of the stream SDK, through the mtop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoBusinessTest {

    /**
     * Records each callback in arrival order; the list is synchronized and last is volatile
     * because a callback may arrive on a thread other than the test's.
     */
    static class Listener implements ITBNetworkListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        volatile TBResponse last;
        @Override public void onError(TBResponse response) { last = response; calls.add("error"); }
        @Override public void onSuccess(TBResponse response) { last = response; calls.add("success"); }
    }

    /**
     * Polls at most 300 times at 10 ms, about 3 seconds, stopping at the first callback; each
     * round idles the main looper so callbacks posted there can run.
     */
    private static void waitFor(Listener l) throws InterruptedException {
        for (int i = 0; i < 300 && l.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void clearResponses() {
        // System properties are global to the JVM, so the directory setting is cleared after each
        // test.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void answeredIdentityQueryHandsOnItsData() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The file name is the API name plus .json; the reply's ret is SUCCESS::ok and its data
        // holds hasPermission as the string "true".
        Files.write(new File(dir, "mtop.mediaplatform.publish.permission.query.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.publish.permission.query\",\"v\":\"1.0\","
                        + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasPermission\":\"true\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Listener listener = new Listener();
        AccountInfoBusiness.sendGetIdentityRequest(listener);
        waitFor(listener);
        // Exactly one callback, a success, arrived within the wait.
        assertEquals(Collections.singletonList("success"), listener.calls);
        // getBooleanValue reads the string "true" from the JSON as the boolean true.
        assertTrue(listener.last.data.getBooleanValue("hasPermission"));
    }
}
