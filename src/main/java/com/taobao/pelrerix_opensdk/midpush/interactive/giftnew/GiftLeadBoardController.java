/*
 * Shows a gift reward-ranking entry view and keeps its visibility in step with ranking data. init
 * inflates the stub, attaches the click handler, sends the first ranking request with this object
 * as listener, and registers a message listener limited to gift-board messages. The network
 * response and pushed messages both end in bindData, which hides the view for an empty list and
 * otherwise sorts the list and shows the view. A click opens a configured action wrapping the
 * ranking page URL for this live id, and destroy must be called to unregister the message listener
 * added in init.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.giftnew;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.LeadBoardBusiness;
import com.taobao.pelrerix_opensdk.business.LeadBoardData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.Collections;
import java.util.List;

/**
 * 礼物打赏排行榜入口
 */
public class GiftLeadBoardController implements View.OnClickListener, ITBNetworkListener {

    private static final String TAG = "GiftLeadBoardController";
    private static final String TAOLIVE_PAGE = "Page_TaobaoLiveWatch_On";

    private String mLiveId;
    private ViewGroup mContentView;
    private List<LeadBoardData.TopRanking> mData;

    /**
     * Pushed gift-board messages carry a JSON array of rankings; the type check repeats the filter
     * given at registration.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object o) {
            // 排行榜更新消息
            if (type == TBAnchorMessageProvider.MSG_TYPE_GIFT_BOARD) {
                PowerMessage msg = (PowerMessage) o;
                if (msg != null) {
                    // The payload bytes are decoded with the platform default charset.
                    String content = new String(msg.data);
                    Log.d(TAG, "onMessageReceived: thread=" + Thread.currentThread() + "    " + content);
                    List<LeadBoardData.TopRanking> rankingList = JSON.parseArray(content, LeadBoardData.TopRanking.class);
                    bindData(rankingList);
                }
            }
        }
    };

    /**
     * The context is not kept; only the live id is stored, for the request and the click URL.
     */
    public GiftLeadBoardController(Context context, String liveId) {
        this.mLiveId = liveId;
    }

    /**
     * The request is sent only after inflation, so a response reaching bindData finds mContentView
     * set; calling bindData before init would throw.
     */
    public void init(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.gift_lead_board);
        mContentView = (ViewGroup) viewStub.inflate();
        mContentView.setOnClickListener(this);
        requestLeadData();
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == TBAnchorMessageProvider.MSG_TYPE_GIFT_BOARD;
            }
        });
    }


    @Override
    public void onSuccess(TBResponse tbResponse) {
        // A null response or payload is ignored and leaves the view as inflated.
        if (tbResponse == null || tbResponse.data == null) {
            return;
        }

        Log.d(TAG, "onSuccess: thread=" + Thread.currentThread());
        LeadBoardData leadBoardData = tbResponse.data.toJavaObject(LeadBoardData.class);
        if (leadBoardData != null) {
            bindData(leadBoardData.getTopRankings());
        }
    }

    @Override
    public void onError(TBResponse tbResponse) {
        Log.d(TAG, "onError: errorCode=" + (tbResponse == null ? "unknown" : tbResponse.errorCode)
                + "  errorMsg=" + (tbResponse == null ? "unknown" : tbResponse.errorMsg));
    }

    private void requestLeadData() {
        LeadBoardBusiness.send(mLiveId, this);
    }

    /**
     * mData always holds the latest list, even null or empty; INVISIBLE keeps the entry's layout
     * space reserved.
     */
    private void bindData(List<LeadBoardData.TopRanking> data) {
        mData = data;
        if (data == null || data.size() == 0) {
            mContentView.setVisibility(View.INVISIBLE);
            return;
        }
        // Sorts the given list in place by TopRanking's natural order, so mData sees the sorted
        // order too.
        Collections.sort(data);
        mContentView.setVisibility(View.VISIBLE);
        trackShow();
    }


    private boolean hasShow = false;
    @Override
    public void onClick(View v) {
        // Example: with configured ranking URL "p" and live id "9", the inner URI is "p?liveid=9",
        // encoded as "p%3Fliveid%3D9", giving "<action>&url=p%3Fliveid%3D9"; encoding keeps the
        // inner ? and = from splitting the outer query.
        String url = OrangeUtils.getLeadBoardAction() + "&url=";
        Uri uri = Uri.parse(OrangeUtils.getLeadBoardUrl()).buildUpon().appendQueryParameter("liveid", mLiveId).build();
        url += Uri.encode(uri.toString());
        ActionUtils.actionClick(url);
        trackClick();
    }

    public void destroy() {
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    private void trackClick() {
        UT.utClick(TAOLIVE_PAGE, "RewardRanking", null);
    }

    private void trackShow(){
        // The show event is reported at most once per controller, however many updates arrive.
        if(hasShow){
            return;
        }
        hasShow = true;
        UT.utShow(TAOLIVE_PAGE, "RewardRanking", null);
    }
}
