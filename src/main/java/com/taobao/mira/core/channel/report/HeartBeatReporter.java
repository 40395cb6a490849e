/*
 * Wraps a serialized event array in a MtopTaobaoIliadEventReportBatchRequest and sends it through
 * the TLiveAdapter network adapter. The ids passed alongside become the request's numeric liveId
 * and anchorId.
 */
package com.taobao.mira.core.channel.report;

import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class HeartBeatReporter {

    /**
     * An empty payload is dropped. Each id is parsed only when it is all digits; otherwise the
     * request keeps its default 0. A digit string too large for a long throws
     * NumberFormatException, which AlgoReporter's try blocks catch.
     */
    public static void reportLiveEvents(String liveEventsJson,String feedId,String accountId) {
        if(TextUtils.isEmpty(liveEventsJson)) {
            return;
        }
        MtopTaobaoIliadEventReportBatchRequest request = new MtopTaobaoIliadEventReportBatchRequest();
        request.setLiveEventsJson(liveEventsJson);
        if (!TextUtils.isEmpty(feedId) && TextUtils.isDigitsOnly(feedId)) {
            request.setLiveId(Long.parseLong(feedId));
        }
        if(!TextUtils.isEmpty(accountId) && TextUtils.isDigitsOnly(accountId)) {
            request.setAnchorId(Long.parseLong(accountId));
        }

        // The listener argument is null, so the response is not handled here.
        TLiveAdapter.getInstance().getNetworkAdapter().request(request, null, true);
    }
}
