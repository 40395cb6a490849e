/*
 * Tests the follow-state cache of PelreRixFollowBusiness. A successful follow check stores the
 * account's answer, and a later cache lookup replays it through the callback. A lookup that misses
 * sends a check whose failure reaches the callback as an error, as a failed follow() does. Each
 * callback is logged as a string in answers, so the assertions read the calls in the order they
 * happened.
 */
package com.taobao.taolive.room.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.taolive.room.business.account.follow.FollowDetailResponse;
import com.taobao.taolive.room.business.account.follow.FollowDetailResponseData;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follow state cache: filled by a follow check's answer, asked on a miss, failures reach the caller. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixFollowBusinessTest {
    private final List<String> answers = new ArrayList<>();

    private final PelreRixFollowBusiness.PelreRixFollowBusinessCallback callback = new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
        @Override
        public void onError(int id, NetResponse netResponse) {
            answers.add("error " + id + " " + netResponse.getRetCode());
        }

        @Override
        public void onSuccess(int id, NetResponse netResponse, boolean follow) {
            answers.add("success " + id + " " + follow);
        }
    };

    @After
    public void tearDown() {
        // The cache is static, so clearing it keeps the entry for "42" out of other tests.
        PelreRixFollowBusiness.clearCache();
    }

    @Test
    public void aCheckAnswerFillsTheCacheAndAMissAsksTheServer() {
        FollowDetailResponse response = new FollowDetailResponse();
        response.setData(new FollowDetailResponseData());
        response.getData().follow = true;
        // Calling onSuccess directly with id 30 plays the server's answer for account 42 without
        // sending a request.
        new PelreRixFollowBusiness("42", 0, null, callback).onSuccess(30, new NetResponse(), response, null);
        assertEquals("success 30 true", answers.get(0));
        // A hit answers at once through the callback with id 0 and the cached follow flag.
        assertTrue(PelreRixFollowBusiness.checkFollowFromCache("42", callback));
        assertEquals("success 0 true", answers.get(1));

        // Nothing is cached for "7", yet the call still returns true. The check it starts fails
        // under id 30, and follow() then fails under id 10.
        assertTrue(PelreRixFollowBusiness.checkFollowFromCache("7", callback));
        new PelreRixFollowBusiness("7", 2, "livewatch", callback).follow();
        assertEquals("error 30 NETWORK_ERROR", answers.get(2));
        assertEquals("error 10 NETWORK_ERROR", answers.get(3));
    }
}
