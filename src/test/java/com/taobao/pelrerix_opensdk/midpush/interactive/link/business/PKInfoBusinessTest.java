/*
 * Checks the PK info query in two steps sharing one recording listener: first through
 * PKInfoBusiness with no network adapter installed, where an empty id sends nothing and pk1 ends
 * at once in a system error of type 0, and then through PKInfoRequester with a ReplyAdapter that
 * answers FAIL_BIZ and logs the API name with its version. The second answer arrives later, so the
 * test sleeps and drains the main looper until the listener has two entries. clearAdapter removes
 * the adapter from the TLiveAdapter singleton after the test.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import static org.junit.Assert.assertEquals;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The PK info query: the listener given at construction hears the answer; type 3 asks API 2.0. */
@RunWith(RobolectricTestRunner.class)
public class PKInfoBusinessTest {

    final List<String> got = new ArrayList<>();
    final INetworkListener listener = new INetworkListener() {
        @Override public void onSuccess(int type, NetResponse r, NetBaseOutDo outDo, Object h) { got.add("success"); }
        @Override public void onError(int type, NetResponse r, Object h) { got.add("error"); }
        @Override public void onSystemError(int type, NetResponse r, Object h) { got.add("system " + type); }
    };

    @After
    public void clearAdapter() {
        TLiveAdapter.getInstance().setNetworkAdapter(null);
    }

    @Test
    public void emptyIdSendsNothingAndFailureReachesListener() throws InterruptedException {
        PKInfoBusiness business = new PKInfoBusiness(listener, 3);
        // The empty id returns before any request, so the listener has heard nothing.
        business.getPKInfo("");
        assertEquals(0, got.size());
        business.getPKInfo("pk1");
        assertEquals("system 0", got.get(0));
        assertEquals("pk1", business.getPkId());

        // This subclass records the version too and answers FAIL_BIZ to every call, ignoring the
        // replies list.
        PKLinkGetThemesBusinessTest.ReplyAdapter adapter = new PKLinkGetThemesBusinessTest.ReplyAdapter() {
            @Override public synchronized NetResponse request(com.taobao.taolive.sdk.adapter.network.NetRequest request) {
                apis.add(request.getApiName() + " " + request.getVersion());
                return PKLinkGetThemesBusinessTest.reply("FAIL_BIZ", "{}");
            }
        };
        TLiveAdapter.getInstance().setNetworkAdapter(adapter);
        new PKInfoRequester(listener, 3).requestPkInfo("pk2");
        for (int i = 0; i < 200 && got.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("mtop.mediaplatform.linklive.queryBbLinkPkGame 2.0", adapter.apis.get(0));
        // FAIL_BIZ reaches the listener through onError, not onSystemError.
        assertEquals("error", got.get(1));
    }
}
