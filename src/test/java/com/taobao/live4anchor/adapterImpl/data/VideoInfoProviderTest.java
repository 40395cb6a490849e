/*
 * Sends VideoInfoProvider.getVideoInfo through a real NetworkAdapter with no canned mtop
 * responses, then checks that the listener hears exactly one failure and no success. The answer
 * may come on another thread, so results go into a synchronized list and a polling loop waits for
 * them while draining the main looper.
 */
package com.taobao.live4anchor.adapterImpl.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A room detail request that the server never answers reaches the listener as a failure. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoProviderTest {
    @Test
    public void unansweredDetailRequestFails() throws Exception {
        // Clearing the property drops any canned responses another test may have set, so this
        // request really goes unanswered.
        System.clearProperty("mtop.responses");
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        new VideoInfoProvider().getVideoInfo("1001", null, null, new ILiveDataProvider.IGetVideoInfoListener() {
            public void onGetVideoInfoSuccess(VideoInfo videoInfo, String rawData) {
                calls.add("success");
            }

            public void onGetVideoInfoFail(String errorCode) {
                calls.add("fail");
            }
        });
        // Polls up to 300 times at 10 ms, about 3 seconds, and stops at the first callback; the
        // main looper is idled on each turn because callbacks posted there would not run otherwise
        // under Robolectric.
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing with a singleton list also proves that no success was recorded alongside the
        // failure.
        assertEquals(Collections.singletonList("fail"), calls);
    }
}
