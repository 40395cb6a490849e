/*
 * Shows a grid of live statistics fetched by polling a stats-board endpoint. The caller builds the
 * views with onCreateView(ViewGroup), then calls setData, which logs an exposure and starts a
 * main-looper Handler that sends the first request. Each successful reply stores a "more" URL,
 * passes the statistics to the adapter with one column per item, and schedules message 1 after
 * pollInterval milliseconds to request again. Taps on the frame or on a grid cell open the stored
 * URL, and grid taps also log a click. onPause stops and clears polling, and onResume sends a
 * request again.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight.ExhibitionAdapter2;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveExhibitionData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveExhibitionFrame2Anchor extends AnchorBaseFrame {

    private View mContentView;
    private String mLiveId;
    private String mPageName;
    private String mSpm;
    private GridView mGridView;
    private Handler mHandler;
    private String mMoreAction;
    /**
     * Set by onPause and checked first by both network callbacks, so replies that arrive while
     * paused are ignored.
     */
    boolean mStop;
    private ExhibitionAdapter2 mExhibitionAdapter;
    /**
     * Polling delay in milliseconds from the last parsed reply; zero or less stops scheduling.
     */
    private int mPollInterval;
    public LiveExhibitionFrame2Anchor(Context context) {
        super(context);
    }


    @Override
    public View getView() {
        return mContentView;
    }

    /**
     * Builds nothing; this frame's views come only from the ViewGroup overload below.
     */
    @Override
    public void onCreateView(ViewStub root) {

    }

    public void onCreateView(ViewGroup root) {
        // The layout is inflated without being attached, so the caller must add getView() to its
        // parent.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_live_exhibition_layout2, root, false);
        mContentView.setVisibility(View.GONE);
        mGridView = mContentView.findViewById(R.id.live_exhibition_grid);
        mExhibitionAdapter = new ExhibitionAdapter2(mContext);
        mGridView.setAdapter(mExhibitionAdapter);
        mStop = false;
        mContentView.setOnClickListener((view) -> {
            if (!TextUtils.isEmpty(mMoreAction)) {
                ActionUtils.actionClick(mMoreAction);
            }
        });
        // The cell position is ignored: every cell opens the same URL, and a tap is logged only
        // when a URL is present.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (!TextUtils.isEmpty(mMoreAction)) {
                ActionUtils.actionClick(mMoreAction);
                HashMap<String, String> param = new HashMap<>();
                param.put("live_id", mLiveId);
                param.put("account_id", Login.getUserId());
                param.put("user_id", Login.getUserId());
                param.put("spm-cnt", "a21171.8904213");
                UT.utCustom(mPageName, 2101, "livedata_CLK", "", mLiveId, param);
            }
        });
    }
    /**
     * The handler is created once, so only the first setData call sends a request from here.
     */
    private void initHandler() {
        if (mHandler != null) {
            return;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    requestLiveDataInfo();

                }
            }
        };
        requestLiveDataInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStop = false;
        requestLiveDataInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStop = true;
        // mHandler is created by setData, which must have run before the frame is paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * An exposure event is logged on every call, not only the first.
     */
    public void setData(String liveId, String pageName, String spm) {
        this.mLiveId = liveId;
        this.mPageName = pageName;
        this.mSpm = spm;
        initHandler();
        HashMap<String, String> param = new HashMap<>();
        param.put("live_id", mLiveId);
        param.put("account_id", Login.getUserId());
        param.put("user_id", Login.getUserId());
        param.put("spm-cnt", "a21171.8904213");
        UT.utCustom(mPageName, 2201, "livedataTL_EXP", "", mLiveId, param);
    }


    /**
     * 请求直播基础数据
     */
    private void requestLiveDataInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.statsboard.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>(2);
        map.put("liveId", mLiveId);
        map.put("showType", "2");
        request.paramMap = map;
        // Clearing pending ticks before each request keeps at most one tick queued, because each
        // reply schedules one.
        mHandler.removeCallbacksAndMessages(null);
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (mStop) {
                    return;
                }
                if (mContentView.getVisibility() != View.VISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                if (response != null && response.data != null) {
                    LiveExhibitionData data = JSON.parseObject(response.data.toJSONString(), LiveExhibitionData.class);
                    // An empty URL here turns both tap handlers into no-ops until a later reply
                    // supplies one.
                    mMoreAction = data.url;
                    if (data != null) {
                        updateView(data);
                    }
                    // Each reply can change the interval; 0 ends polling until the next onResume.
                    mPollInterval = data.pollInterval;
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
                // The retry uses the last known interval; before any reply has set one, polling
                // stops until onResume.
                if (mPollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(1, mPollInterval);
                }
            }
        }, request);
    }

    /**
     * A missing or empty statistics list leaves the grid showing its previous contents.
     */
    private void updateView(LiveExhibitionData data) {
        if (data == null || data.statistics == null || data.statistics.size() == 0) {
            return;
        }
        // One column per statistic puts every item in a single row; for example, 4 items give 4
        // columns.
        mGridView.setNumColumns(data.statistics.size());
        mGridView.setClickable(false);
        mExhibitionAdapter.setData(data.statistics);
    }
}
