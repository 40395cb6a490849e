/*
 * Shows a grid of live statistics for one live session and keeps it current by polling. setData
 * stores the live id and tracking names, builds a main-thread handler and sends the first request.
 * Each successful response fills the grid, may replace the "more" link, and schedules the next
 * request after the server-given interval, using message 1 to re-enter requestLiveDataInfo.
 * onPause sets mStop and clears queued messages, so late callbacks neither touch the view nor
 * reschedule; onResume clears the flag and requests again. The "more" button opens the stored link
 * and logs a click event.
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
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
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

/**
 * 直播大屏
 */
public class LiveExhibitionFrameAnchor extends AnchorBaseFrame {
    /**
     * Starts GONE and is made visible by the first successful response.
     */
    private View mContentView;
    private GridView mGridView;
    private ExhibitionAdapter mExhibitionAdapter;
    private Handler mHandler;
    private String mLiveId;
    /**
     * Delay in milliseconds taken from the last parsed response; onError reuses it, so while it is
     * still 0 a failed request stops the polling.
     */
    private int mPollInterval;
    /**
     * Link opened by the "more" button: the config URL plus the live id in old-data mode, or the
     * response url in new-data mode.
     */
    private String mMoreAction;
    private View mMoreActionView;
    /**
     * Set while paused; both network callbacks check it and drop their result.
     */
    boolean mStop;
    private String mPageName;
    private String mSpm;
    public LiveExhibitionFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_exhibition_layout);
            mContentView = viewStub.inflate();
            // Hidden until data arrives, so the panel never appears empty before the first
            // response.
            mContentView.setVisibility(View.GONE);
            mGridView = (GridView) mContentView.findViewById(R.id.live_exhibition_grid);
            mExhibitionAdapter = new ExhibitionAdapter(mContext);
            mGridView.setAdapter(mExhibitionAdapter);

            mMoreActionView = mContentView.findViewById(R.id.more_action);
            // Does nothing, and logs nothing, until mMoreAction has a value.
            mMoreActionView.setOnClickListener((v)->{
                if (!TextUtils.isEmpty(mMoreAction)) {

                    /**
                     点击直播大屏按钮
                     主播("主播账号","live_id","spm-cnt")
                     */
                    ActionUtils.actionClick(mMoreAction);
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("account_id", Login.getUserId());
                    utParams.put("live_id", mLiveId);
                    utParams.put("spm-cnt", mSpm);
                    UT.utButtonClick(mPageName, "detaildata_CLK", utParams);
                }
            });
        }
        mStop = false;
    }

    /**
     * Only the first call builds the handler and sends the first request; later calls return at
     * once, so a second setData does not start a parallel polling chain.
     */
    private void initHandler() {
        if (mHandler != null) {
            return;
        }

        // Bound to the main looper, so each poll message is handled on the UI thread.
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
    public View getView() {
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        mStop = false;
        // Restarts polling after a pause; requestLiveDataInfo clears queued messages first, so
        // only one chain continues.
        requestLiveDataInfo();
    }

    @Override
    public void onPause() {
        super.onPause();

        mStop = true;
        // Drops any queued poll so no request fires while paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setData(String liveId, String pageName, String spm) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        initHandler();
        // In old-data mode the link is the config base URL with the live id appended directly,
        // with no separator added here.
        if (!LiveDataManager.getInstance().mhasNewRealData) {
            mMoreAction = OrangeUtils.getOnlineDataUrl() + mLiveId;
        }
    }


    private void requestLiveDataInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.statsboard.get";
        // The flag selects API version 2.0 with showType "1", or version 1.0 with only liveId;
        // both require login.
        if (LiveDataManager.getInstance().mhasNewRealData) {
            request.apiVersion = "2.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("liveId", mLiveId);
            paramMap.put("showType", "1");
            request.paramMap = paramMap;
        } else {
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("liveId", mLiveId);
            request.paramMap = paramMap;
        }

        // Removes any queued poll before sending, so an extra call such as onResume does not leave
        // two delayed requests pending.
        mHandler.removeCallbacksAndMessages(null);
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // Paused: the response is ignored and nothing is rescheduled; onResume sends a
                // fresh request.
                if (mStop) {
                    return;
                }

                if (mContentView.getVisibility() != View.VISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                }

                if (tbResponse != null && tbResponse.data != null) {
                    // The data object is serialised back to JSON text and parsed into
                    // LiveExhibitionData.
                    LiveExhibitionData frameData = JSON.parseObject(tbResponse.data.toJSONString(), LiveExhibitionData.class);
                    // A non-empty url from the response replaces the link only in new-data mode;
                    // an empty one keeps the previous link.
                    if (!TextUtils.isEmpty(frameData.url) && LiveDataManager.getInstance().mhasNewRealData) {
                        mMoreAction = frameData.url;
                    }

                    if (frameData != null) {
                        updateView(frameData);
                    }

                    // For example, a pollInterval of 5000 sends the next request 5 seconds later,
                    // while 0 or less ends polling until onResume. A response with no data
                    // schedules nothing.
                    mPollInterval = frameData.pollInterval;
                    if (mPollInterval > 0) {
                        mHandler.sendEmptyMessageDelayed(1, mPollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                if (mStop) {
                    return;
                }

                // On failure, retries at the last known interval.
                if (mPollInterval > 0) {
                    mHandler.sendEmptyMessageDelayed(1, mPollInterval);
                }
            }
        }, request);
    }

    private void updateView(LiveExhibitionData frameData) {
        // Missing or empty statistics leave the grid's previous content in place.
        if (frameData == null || frameData.statistics == null || frameData.statistics.size() == 0) {
            return;
        }
        // One column per statistic puts all items in a single row; for example, 4 statistics give
        // 4 columns.
        mGridView.setNumColumns(frameData.statistics.size());
        mExhibitionAdapter.setData(frameData.statistics);
    }
}
