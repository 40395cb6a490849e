/*
 * Sends the PK theme request three times through one business object and checks how each answer
 * reaches the listener: with no network adapter a system error arrives at once, then a
 * ReplyAdapter installed on the TLiveAdapter singleton serves a SUCCESS reply and a
 * FAIL_BIZ_NO_THEME reply in turn. ReplyAdapter and reply are package-level so PKInfoBusinessTest
 * can reuse them; clearAdapter removes the adapter after the test.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import static org.junit.Assert.assertEquals;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The PK theme list request: the reply reaches the listener parsed, a failure as its kind. */
@RunWith(RobolectricTestRunner.class)
public class PKLinkGetThemesBusinessTest {

    /** Answers every request with the next prepared reply, recording the API it was asked for. */
    static class ReplyAdapter implements INetworkAdapter {
        final List<NetResponse> replies = new ArrayList<>();
        final List<String> apis = new ArrayList<>();

        /**
         * The asynchronous overloads do nothing; only the synchronous request below answers.
         */
        @Override public void request(INetDataObject object, INetworkListener listener, boolean sync) { }
        @Override public void request(NetRequest request, INetworkListener listener) { }
        @Override public NetRequest buildRequest(INetDataObject request) {
            return NetUtils.convertToNetRequest(request);
        }
        @Override public synchronized NetResponse request(NetRequest request) {
            apis.add(request.getApiName());
            // Replies are consumed first in, first out; with none left, remove(0) throws
            // IndexOutOfBoundsException.
            return replies.remove(0);
        }
    }

    static NetResponse reply(String retCode, String body) {
        NetResponse response = new NetResponse();
        response.setRetCode(retCode);
        // A null body leaves the response without byte data.
        response.setBytedata(body == null ? null : body.getBytes());
        return response;
    }

    final List<String> got = new ArrayList<>();
    final INetworkListener listener = new INetworkListener() {
        @Override public void onSuccess(int type, NetResponse r, NetBaseOutDo outDo, Object h) {
            // The listener assumes outDo is a PKLinkGetThemesResponse and appends its model list's
            // toString, giving [PK, 带货] below.
            got.add("success " + ((PKLinkGetThemesResponse) outDo).getData().model);
        }
        @Override public void onError(int type, NetResponse r, Object h) { got.add("error " + r.getRetCode()); }
        @Override public void onSystemError(int type, NetResponse r, Object h) { got.add("system"); }
    };

    private void await(int count) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds, until got holds count entries; a timeout
        // surfaces in the assertions that follow.
        for (int i = 0; i < 200 && got.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void clearAdapter() {
        TLiveAdapter.getInstance().setNetworkAdapter(null);
    }

    @Test
    public void replyParsedAndFailuresSorted() throws InterruptedException {
        PKLinkGetThemesBusiness business = new PKLinkGetThemesBusiness(listener);
        business.request(new PKLinkGetThemesRequest());
        assertEquals("no network adapter: a system error", "system", got.get(0));

        ReplyAdapter adapter = new ReplyAdapter();
        adapter.replies.add(reply("SUCCESS", "{\"api\":\"x\",\"data\":{\"model\":[\"PK\",\"带货\"]}}"));
        adapter.replies.add(reply("FAIL_BIZ_NO_THEME", "{}"));
        TLiveAdapter.getInstance().setNetworkAdapter(adapter);
        business.request(new PKLinkGetThemesRequest());
        // Waiting for each answer before the next request keeps the two replies in order: the
        // first request takes SUCCESS, the second FAIL_BIZ_NO_THEME.
        await(2);
        business.request(new PKLinkGetThemesRequest());
        await(3);

        assertEquals("mtop.mediaplatform.linklive.getMainThemes", adapter.apis.get(0));
        assertEquals("success [PK, 带货]", got.get(1));
        assertEquals("error FAIL_BIZ_NO_THEME", got.get(2));
    }
}
