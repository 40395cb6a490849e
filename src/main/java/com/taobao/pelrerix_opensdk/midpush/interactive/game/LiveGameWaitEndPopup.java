/*
 * Popup shown after a game while results are tallied. On show it polls the leaderboard query for
 * the given game id until the server reports isReady, then swaps the progress view for a send
 * button. Polling re-posts a runnable on the content view every 2000 ms, gives up with a toast
 * after 10 retries, and is cancelled by dismiss. Pressing send pushes the leaderboard and, on
 * success, closes the popup and posts the send-result event.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.game;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtebex.core.event.center.EventCenter;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveGameWaitEndPopup extends LiveBasePopupWindow {

    private TextView mTvTitle;
    private TextView mTvDesc;
    private View mBtnSend;
    private View mProgress;

    /**
     * Game id sent with both the query and the push request.
     */
    private int mGameId;
    /**
     * Counts re-queries over the popup's lifetime; it is never reset, so reaching 10 ends polling.
     */
    private int mRetryCount;
    private ConstraintLayout mContentView;

    public LiveGameWaitEndPopup(Context context, int gameId) {
        super(context);
        mGameId = gameId;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.kb_game_wait_end_layout, null);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvDesc = (TextView) mContentView.findViewById(R.id.tv_desc);
        mProgress = mContentView.findViewById(R.id.progress_loading);
        mBtnSend = mContentView.findViewById(R.id.tv_send);
        return mContentView;
    }

    @Override
    public void dismiss() {
        if (mContentView != null) {
            // Cancels a pending re-query so polling stops once the popup closes; the null check
            // covers a dismiss before the content view exists.
            mContentView.removeCallbacks(mRunnable);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        queryGameResult();
    }

    //查询结果，展示查询状态
    private void queryGameResult() {
        // Queries the leaderboard state for the current live room, anchor and game.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.game.anchor.leaderboard.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        map.put("anchorId", LiveDataHolder.getVideoInfo().broadCaster.accountId);
        map.put("gameId", String.valueOf(mGameId));
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A missing body counts as not ready. The first query plus up to 10 retries, each
                // 2000 ms apart, gives roughly 20 s of waiting before the 11th unready reply
                // toasts and dismisses.
                if (response == null || response.data == null || !response.data.getBooleanValue("isReady")) {
                    //结果未准备好，轮询获取
                    if (mRetryCount >= 10) {
                        ToastUtils2.showToast(getContext(), "查询榜单失败");
                        dismiss();
                        return;
                    }
                    mRetryCount++;
                    mContentView.postDelayed(mRunnable, 2000);
                    return;
                }
                //结果准备好了，展示结果按钮
                mContentView.removeCallbacks(mRunnable);
                mTvTitle.setText("游戏结果已统计完毕");
                mTvDesc.setText("点击“ 发送结果” ，粉丝将看到挑战结果");
                mProgress.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.VISIBLE);
                mBtnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pushGameResult();
                    }
                });
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(getContext(), response != null ? response.errorMsg : "查询榜单失败");
                // Any request error ends polling at once, unlike an unready reply.
                dismiss();
            }
        }, request);
    }

    /**
     * Posted on the content view for each delayed retry, and removed by dismiss and when the
     * result is ready.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            queryGameResult();
        }
    };

    //发送游戏结果
    private void pushGameResult() {
        // Sends the same parameters as the query to the push API. The popup closes only on
        // success; on error it stays open with the send button, so the anchor can press it again.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.game.leaderboard.push";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        map.put("anchorId", LiveDataHolder.getVideoInfo().broadCaster.accountId);
        map.put("gameId", String.valueOf(mGameId));
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                dismiss();
                EventCenter.getInstance().postEvent("gardelix_anchor_live_game_send_result");
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(getContext(), response != null ? response.errorMsg : "发送结果失败");
            }
        }, request);
    }

}
