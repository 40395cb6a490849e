/*
 * A pop-up frame for muting the author of a live-chat comment. It inflates its layout into a
 * ViewStub and shows the target's nick in bold black. Each of its two options sends a mute request
 * for the current live, with type 0 or 1, through NetworkRequest. The frame then toasts the
 * server's message, or a fallback on error, and hides in every reply case. The target id, nick and
 * comment id come from the constructor or setUserData, and the nick label is written only once
 * onCreateView has found the views.
 */
package com.taobao.pelrerix_opensdk.widget.chat.blackuser;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.tblive_common.adapter.MtopTaobaoBlackUserRequest;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBResponse;

public class BlackUserFrame extends BaseFrame {

    private long mBlackUserId;
    private String mBlackUserNick;
    private String mCommentId;

    public BlackUserFrame(Context context, long blackUserId, String userNick, String commentId) {
        super(context);
        this.mBlackUserId = blackUserId;
        this.mBlackUserNick = userNick;
        this.mCommentId = commentId;
    }

    /**
     * Replaces the target for the next request. The label is refreshed only if onCreateView has
     * already run; otherwise onCreateView writes it from the stored nick. An empty or null nick
     * leaves the previous label text unchanged.
     */
    public void setUserData(long blackUserId, String userNick, String commentId) {
        this.mBlackUserId = blackUserId;
        this.mBlackUserNick = userNick;
        this.mCommentId = commentId;

        if (!TextUtils.isEmpty(this.mBlackUserNick) && this.mUserNickView != null) {
            // Html.fromHtml turns the font and b tags into styled spans, so only the nick shows
            // bold and black inside the sentence.
            String spanStr = "你正在对 <font color='#000000'><b>" + mBlackUserNick + "</b></font> 进行禁言设置";
            this.mUserNickView.setText(Html.fromHtml(spanStr));
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With no stub, mContainer keeps whatever BaseFrame already holds, and the method stops if
        // that is null, so no listeners or views get wired.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_blackuser_set_frame);
            mContainer = viewStub.inflate();
        }

        if (mContainer == null) {
            return;
        }
        // Tapping the background dismisses the frame; the two option views have their own click
        // listeners.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mSingelView = (TextView) mContainer.findViewById(R.id.blackuser_set_single_view);
        mAllView = (TextView) mContainer.findViewById(R.id.blackuser_set_all_view);
        mUserNickView = (TextView) mContainer.findViewById(R.id.blackuser_set_user_view);

        if (!TextUtils.isEmpty(mBlackUserNick)) {
            String spanStr = "你正在对 <font color='#000000'><b>" + mBlackUserNick + "</b></font> 进行禁言设置";
            this.mUserNickView.setText(Html.fromHtml(spanStr));
        }

        // The single option sends type 0 and the all option sends type 1; both go to the same
        // request path.
        mSingelView.setOnClickListener(v -> {
            setBlackUser(0);
        });

        mAllView.setOnClickListener(v -> {
            setBlackUser(1);
        });
    }

    /**
     * Does nothing, with no toast and no hide, when PelreRixGlobals has no video info. liveId is
     * converted with Long.valueOf, so it must hold a numeric value.
     */
    private void setBlackUser(int flag) {
        if (PelreRixGlobals.getVideoInfo() != null) {
            MtopTaobaoBlackUserRequest request = new MtopTaobaoBlackUserRequest();
            request.setBlackUserId(mBlackUserId);
            request.setLiveId(Long.valueOf(PelreRixGlobals.getVideoInfo().liveId));
            request.setType(flag);
            // A null, empty or non-numeric comment id throws here and is swallowed, so the request
            // is still sent, just without a comment id.
            try {
                request.setCommentId(Long.valueOf(mCommentId));
            } catch (Exception e) {

            }
            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    if (response != null) {
                        JSONObject data = response.data;
                        if (data != null) {
                            String message = data.getString("info");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(mContext, message);
                            }
                        }
                    }
                    // Hides even when the response or its info text is missing, so a success never
                    // leaves the frame open.
                    hide();
                }

                @Override
                public void onError(TBResponse response) {
                    // Prefers the server's errorMsg; a null response or an empty message falls
                    // back to the fixed text.
                    if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                        ToastUtils.showToast(mContext, response.errorMsg);
                    } else {
                        ToastUtils.showToast(mContext, "禁言失败，请稍候再试");
                    }
                    hide();
                }
            }, request);
        }
    }

    private TextView mSingelView;
    private TextView mAllView;
    private TextView mUserNickView;
}
