/*
 * Shows live-session statistics in a grid, refreshed by polling a stats API. setData stores the
 * ids and creates a main-thread handler, which sends the first request. Each reply feeds the
 * adapter, sets one column per statistic, and schedules message 1 after the server's poll
 * interval. LiveDataManager's mhasNewRealData flag chooses between API version 2.0, with a "more"
 * URL supplied by the server, and version 1.0, with a URL built from configuration plus the live
 * id. onCreateView must run before a reply arrives, and setData before onResume or onPause.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight.ExhibitionAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveExhibitionData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveExhibitionFrame extends BaseFrame {

    private View mContentView;
    private Handler mHandler;
    private String mLiveId;
    private String mPageName;
    private ExhibitionAdapter mExhibitionAdapter;
    private GridView mGridView;
    /**
     * URL opened by the "more" view; a click is ignored while it is empty.
     */
    private String mMoreAction;
    private int mPollInterval;
    private View mMoreActionView;
    private String mSpm;
    /**
     * Set by onPause; replies that arrive while it is set are dropped without rescheduling.
     */
    boolean mStop;

    public LiveExhibitionFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Content is built only from a non-null stub; otherwise mContentView stays null.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_exhibition_layout);
            mContentView = viewStub.inflate();
            mContentView.setVisibility(View.GONE);
            mGridView = mContentView.findViewById(R.id.live_exhibition_grid);
            mExhibitionAdapter = new ExhibitionAdapter(mContext);
            mGridView.setAdapter(mExhibitionAdapter);
            mMoreActionView = mContentView.findViewById(R.id.more_action);
            mMoreActionView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(mMoreAction)) {
                    ActionUtils.actionClick(mMoreAction);
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("account_id", Login.getUserId());
                    args.put("live_id", mLiveId);
                    args.put("spm-cnt", mSpm);
                    UT.utButtonClick(mPageName, "detaildata_CLK", args);
                }
            });
        }
        mStop = false;
    }

    private void initHandler() {

        if (mHandler != null) {
            return;
        }

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A tick only requests again; the reply schedules the next tick.
                if (msg.what == 1) {
                    requestLiveDataInfo();
                }
            }
        };
        // The first request goes out as soon as the handler exists.
        requestLiveDataInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStop = false;
        // Requests at once, since onPause dropped every pending tick.
        requestLiveDataInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStop = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setData(String liveId, String pageName, String spm) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        initHandler();
        // Without the new-data flag, the "more" URL is fixed here as the configured base URL with
        // the live id appended.
        if (!LiveDataManager.getInstance().mhasNewRealData) {
            mMoreAction = OrangeUtils.getOnlineDataUrl() + mLiveId;
        }
    }

    private void requestLiveDataInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.statsboard.get";

        // The flag selects version 2.0 with showType "1", or version 1.0 with only the live id.
        if (LiveDataManager.getInstance().mhasNewRealData) {
            request.apiVersion = "2.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> map = new HashMap<String, String>();
            map.put("liveId", mLiveId);
            map.put("showType", "1");
            request.paramMap = map;
        } else {
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> map = new HashMap<String, String>();
            map.put("liveId", mLiveId);
            request.paramMap = map;
        }
        // Clears pending ticks so that only this request's reply schedules the next one.
        mHandler.removeCallbacksAndMessages(null);
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (mStop) {
                    return;
                }
                if (mContentView.getVisibility() != View.VISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                if (response != null && response.data != null) {
                    LiveExhibitionData info = JSON.parseObject(response.data.toJSONString(), LiveExhibitionData.class);

                    if (!TextUtils.isEmpty(info.url)) {
                        if (LiveDataManager.getInstance().mhasNewRealData) {
                            // On the new-data path each reply's URL replaces the "more" target; on
                            // the old path the value from setData stays.
                            mMoreAction = info.url;
                        }
                    }
                    if (info != null) {
                        updateView(info);
                    }

                    // Overwritten on each reply; zero or less stops polling until onResume
                    // requests again.
                    mPollInterval = info.pollInterval;
                    if (mPollInterval > 0) {
                        mHandler.sendEmptyMessageDelayed(1, mPollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                if (mStop) {
                    return;
                }
                // Retries after the last known interval; before any successful reply it is 0, so
                // nothing is retried.
                if (mPollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(1, mPollInterval);
                }
            }
        }, request);
    }

    private void updateView(LiveExhibitionData info) {
        if (info == null) {
            return;
        }
        // A missing or empty statistics list leaves the grid showing its previous data.
        if (info.statistics == null || info.statistics.size() == 0) {
            return;
        }
        // One column per statistic keeps every value in a single row; for example, 4 statistics
        // give 4 columns.
        mGridView.setNumColumns(info.statistics.size());
        mExhibitionAdapter.setData(info.statistics);
    }
}
