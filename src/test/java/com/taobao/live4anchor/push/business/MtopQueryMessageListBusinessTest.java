/*
 * Writes a success answer for the message-list API into a temporary directory and points the
 * mtop.responses system property at it. It then installs the SDK's default network adapter and
 * issues a push-message query. A listener records which callback fires. The test waits for the
 * first record and expects a single success carrying MtopQueryMessageListResponse, and it clears
 * the property afterwards.
 */
package com.taobao.live4anchor.push.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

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

/** A push-message page is queried through the live SDK's network adapter; the answer reaches the listener as the query's response class. */
@RunWith(RobolectricTestRunner.class)
public class MtopQueryMessageListBusinessTest {
    @After
    public void clear() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void answeredQueryReachesListener() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId";
        // The file is named after the API and holds version 2.0, a SUCCESS return code and empty
        // data, so the query should end in a success.
        Files.write(new File(dir, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // The adapter is set on the TLiveAdapter singleton, so later network calls in the same
        // process go through it as well.
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        // The list is synchronized because the callback may arrive on a thread other than the
        // test's.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        new MtopQueryMessageListBusiness(new INetworkListener() {
            public void onSuccess(int type, NetResponse response, NetBaseOutDo outDo, Object handler) {
                calls.add("success " + outDo.getClass().getSimpleName());
            }

            public void onError(int type, NetResponse response, Object handler) {
                calls.add("error");
            }

            public void onSystemError(int type, NetResponse response, Object handler) {
                calls.add("system error");
            }
        }).getPushMessages("0", "false");
        // Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper, and stops at the
        // first recorded callback.
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing the whole list also rules out a second callback, such as an error, recorded by
        // the time the check runs.
        assertEquals(Collections.singletonList("success MtopQueryMessageListResponse"), calls);
    }
}
