/*
 * Builds a batch event report from a JSON events string and optional numeric live and anchor IDs,
 * then sends it through the live SDK's network adapter without a listener.
 */
package com.taobao.mira.core.channel.report;

import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class MiraDataReport {

    public static void report(String events, String liveId, String accountId) {
        if (TextUtils.isEmpty(events)) {
            return;
        }
        MtopTaobaoIliadEventReportBatchRequest request = new MtopTaobaoIliadEventReportBatchRequest();
        request.setLiveEventsJson(events);
        // An ID containing any non-digit is left unset rather than parsed. A digit string too long
        // for a long still makes parseLong throw.
        if (!TextUtils.isEmpty(liveId) && TextUtils.isDigitsOnly(liveId)) {
            request.setLiveId(Long.parseLong(liveId));
        }
        if (!TextUtils.isEmpty(accountId) && TextUtils.isDigitsOnly(accountId)) {
            request.setAnchorId(Long.parseLong(accountId));
        }
        TLiveAdapter.getInstance().getNetworkAdapter().request(request, null, true);
    }
}
