/*
 * Shows a gift ranking entry whose data comes from two paths: an initial request made in
 * createView, and pushed messages of type 70007 that carry a JSON array of rankings. Both paths
 * end in showRankings, which stores and sorts the list, shows or hides the container, and reports
 * exposure once. A click opens the ranking page for this live id. The listener stays registered on
 * the engine singleton until unregister is called.
 */
package com.taobao.tblive_opensdk.midpush.interactive.leadboard;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.tao.powermsg.common.g;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.business.LeadBoardData;
import com.taobao.tblive_opensdk.business.FastCutHeaderConfig;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.Collections;
import java.util.List;

public class LeadBoardView implements View.OnClickListener, RequestCallback {
    private ViewGroup container;
    private String liveId;
    private List<LeadBoardData.TopRanking> rankings;
    /**
     * Decodes the push payload bytes with the platform default charset and parses them as a JSON
     * array of TopRanking. The type is checked again here even though the filter in createView
     * already limits delivery to 70007.
     */
    private MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object msg) {
            if (type == 70007) {
                g message = (g) msg;
                if (message != null) {
                    String rankingsStr = new String(message.r);
                    String s = "onMessageReceived: thread=" + Thread.currentThread() + "    " + rankingsStr;
                    List<LeadBoardData.TopRanking> rankings = JSON.parseArray(rankingsStr, LeadBoardData.TopRanking.class);
                    showRankings(rankings);
                }
            }
        }
    };
    private boolean reported = false;

    public LeadBoardView(Context context, String liveId) {
        this.liveId = liveId;
    }

    /**
     * Inflates the container before requesting and registering, because both paths call
     * showRankings, which uses container.
     */
    public void createView(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.gift_lead_board);
        container = (ViewGroup) viewStub.inflate();
        container.setOnClickListener(this);

        requestRankings();

        PelreRixVideoEngine.getInstance().registerMessageListener(messageListener, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == 70007;
            }
        });
    }

    @Override
    public void onSuccess(TBResponse response) {
        // A null response or missing data is ignored and the board keeps its current state.
        if (response != null && response.data != null) {
            String s = "onSuccess: thread=" + Thread.currentThread();
            LeadBoardData leadBoardData = response.data.toJavaObject(LeadBoardData.class);
            if (leadBoardData != null) {
                showRankings(leadBoardData.getTopRankings());
            }
        }
    }

    @Override
    public void onError(TBResponse response) {
        // Failures only build a message string; the visibility of the board does not change.
        String s = "onError: errorCode=" + (response == null ? "unknown" : response.errorCode)
                + "  errorMsg=" + (response == null ? "unknown" : response.errorMsg);
    }

    private void requestRankings() {
        FastCutHeaderConfig.requestLeadBoard(liveId, this);
    }

    private void showRankings(List<LeadBoardData.TopRanking> rankings) {
        this.rankings = rankings;
        // INVISIBLE hides the entry but keeps its layout space.
        if (rankings == null || rankings.size() == 0) {
            container.setVisibility(View.INVISIBLE);
            return;
        }
        // Sorts in place by TopRanking's natural order, so the list passed in is changed too.
        Collections.sort(rankings);

        container.setVisibility(View.VISIBLE);

        trackExposure();
    }

    @Override
    public void onClick(View view) {
        // The page URL with its liveid parameter is encoded before being added after "&url=". This
        // way its own "?" and "&" become part of one parameter value and do not split the outer
        // query.
        String url = TaoLiveOrangeConfig.getLeadBoardActionUrl() + "&url=";
        Uri uri = Uri.parse(TaoLiveOrangeConfig.getLeadBoardPageUrl());
        uri = uri.buildUpon()
                .appendQueryParameter("liveid", liveId)
                .build();
        url += Uri.encode(uri.toString());

        ActionUtils.actionClick(url);
        trackClick();
    }

    /**
     * Call when the view goes away, otherwise the engine keeps delivering 70007 messages to this
     * instance.
     */
    public void unregister() {
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(messageListener);
    }

    private void trackClick() {
        UTTracker.trackClick("Page_TaobaoLiveWatch_On", "RewardRanking", null);
    }

    private void trackExposure() {
        // Reports only on the first non-empty list per instance; later pushes are not reported
        // again.
        if (reported) {
            return;
        }
        UTTracker.trackExposure("Page_TaobaoLiveWatch_On", "RewardRanking", null);
        reported = true;
    }
}
