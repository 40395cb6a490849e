/*
 * A bottom panel for muting one commenter, which sends a block request for the user given to
 * setUserData. onCreateView inflates the layout, writes the nickname into the header and wires two
 * choices to requestMute with type 0 or 1. Tapping the backdrop or the close button hides the
 * panel. setUserData must run before onCreateView for the header to show the nickname, while the
 * user and comment ids are read only when a choice is tapped. The panel closes whether the request
 * succeeds or fails.
 */
package com.taobao.pelrerix_opensdk.widget.chat.blackuser;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.tblive_common.adapter.MtopTaobaoBlackUserRequest;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

public class BlackUserSetView extends BaseComponent2 {

    private long blackUserId;
    private String commentId;
    private String nickname;


    /**
     * Passes a null context to the base component.
     */
    protected BlackUserSetView() {
        super(null);
    }

    public void setUserData(long blackUserId, String nickname, String commentId) {
        this.blackUserId = blackUserId;
        this.nickname = nickname;
        this.commentId = commentId;
    }

    private TextView singleView, allView, userView;

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_blackuser_set_frame);
            mContainer = viewStub.inflate();
        }
        // Without a stub, setup continues only if mContainer was already set.
        if (mContainer == null) {
            return;
        }
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        singleView = (TextView) mContainer
                .findViewById(R.id.blackuser_set_single_view);
        allView = (TextView) mContainer
                .findViewById(R.id.blackuser_set_all_view);
        userView = (TextView) mContainer
                .findViewById(R.id.blackuser_set_user_view);

        // An empty or null nickname leaves the layout's default header text.
        if (!TextUtils.isEmpty(nickname)) {
            // The nickname is placed inside bold black markup and rendered with Html.fromHtml.
            String htmlText = "你正在对 <font color='#000000'><b>"
                    + nickname + "</b></font> 进行禁言设置";
            userView.setText(Html.fromHtml(htmlText));
        }
        mContainer.findViewById(R.id.blackuser_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        singleView.setOnClickListener(view -> onSingleViewClick(view));
        allView.setOnClickListener(view -> onAllViewClick(view));
    }

    private void onSingleViewClick(View v) {
        requestMute(0);
    }

    private void onAllViewClick(View v) {
        requestMute(1);
    }

    private void requestMute(final int type) {
        // Without current video info, nothing is sent and the panel stays open.
        if (LiveDataHolder.getVideoInfo() != null) {
            MtopTaobaoBlackUserRequest request = new MtopTaobaoBlackUserRequest();
            request.setBlackUserId(blackUserId);
            request.setLiveId(Long.valueOf(LiveDataHolder.getVideoInfo().liveId));
            request.setType(type);
            // A null or non-numeric commentId makes Long.valueOf throw. The exception is swallowed
            // and the request is sent without a comment id.
            try {
                request.setCommentId(Long.valueOf(commentId));
            } catch (Exception e) {

            }
            NetworkRequest networkRequest = new NetworkRequest();
            RequestCallback callback = new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    // A non-empty info field in the response data is shown as a toast before the
                    // panel closes.
                    if (response != null && response.data != null) {
                        String info = response.data.getString("info");
                        if (!TextUtils.isEmpty(info)) {
                            ToastUtils2.showToast(mContext, (CharSequence) info);
                        }
                    }
                    hide();
                }

                @Override
                public void onError(TBResponse response) {
                    // Uses the server's error message when present, otherwise a fixed fallback
                    // text.
                    if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                        ToastUtils2.showToast(mContext, (CharSequence) response.errorMsg);
                    } else {
                        ToastUtils2.showToast(mContext, (CharSequence) "禁言失败，请稍候再试");
                    }
                    hide();
                }
            };
            networkRequest.sendRequest(callback, request);

        }
    }

}
