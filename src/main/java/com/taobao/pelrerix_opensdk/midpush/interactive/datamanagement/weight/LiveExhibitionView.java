/*
 * Shows live-room statistics in a grid inflated from the given ViewStub, hidden until the first
 * successful statsboard response and then refreshed on a server-set timer. bind stores the room
 * and tracking values and starts polling. The mhasNewRealData flag on the shared LiveDataManager
 * instance decides both the request form and where the link behind the "more" button comes from.
 * Each response is rendered, may supply that link, and queues the next poll on a main-looper
 * handler; onPause stops the loop and onResume restarts it.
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
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveExhibitionData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveExhibitionView extends BaseComponent2 {
    private static final int MSG_POLL = 1;
    private String liveId;
    private GridView gridView;
    private ExhibitionAdapter adapter;
    private Handler handler;
    private int pollInterval;
    private View rootView;
    private View moreButton;
    /**
     * Link behind the "more" button; it is built in bind or taken from a response, depending on
     * mhasNewRealData.
     */
    private String actionUrl;
    private String pageName;
    private String spmCnt;
    boolean paused;

    public LiveExhibitionView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated, and rootView, gridView and adapter stay null.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_live_exhibition_layout);
            rootView = viewStub.inflate();
            rootView.setVisibility(View.GONE);
            gridView = (GridView) rootView.findViewById(R.id.live_exhibition_grid);
            adapter = new ExhibitionAdapter(mContext);
            gridView.setAdapter(adapter);
            moreButton = rootView.findViewById(R.id.more_action);
            moreButton.setOnClickListener(this::handleMoreClick);
        }

        paused = false;
    }

    /**
     * Opens actionUrl and logs a click carrying the spm value passed to bind; without a link the
     * tap does nothing.
     */
    private void handleMoreClick(View v) {
        if (!TextUtils.isEmpty(actionUrl)) {
            ActionUtils.actionClick(actionUrl);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("account_id", Login.getUserId());
            paramMap.put("live_id", liveId);
            paramMap.put("spm-cnt", spmCnt);
            UTTracker.sendButtonClickEventWithMap(pageName, "detaildata_CLK", paramMap);
        }
    }

    /**
     * The handler is made only once, so a second bind neither starts a second loop nor fetches
     * again.
     */
    private void startPolling() {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_POLL) {
                    fetchStats();
                }
            }
        };
        fetchStats();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        paused = false;
        fetchStats();
    }

    @Override public void onPause() {
        super.onPause();
        paused = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before onResume or onPause, because it creates the handler those methods use.
     */
    public void bind(String liveId, String pageName, String spmCnt) {
        this.liveId = liveId;
        this.pageName = pageName;
        this.spmCnt = spmCnt;
        startPolling();
        // When the flag is false, the link is a configured base URL followed by the room id, and
        // responses never replace it.
        if (!LiveDataManager.getInstance().mhasNewRealData) {
            actionUrl = TaoLiveOrangeConfig.getOnlineDataUrl() + this.liveId;
        }
    }

    private void fetchStats() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.statsboard.get";
        // With the flag set, version 2.0 is requested with showType 1; otherwise version 1.0 is
        // requested with only the room id.
        if (LiveDataManager.getInstance().mhasNewRealData) {
            request.apiVersion = "2.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> map = new HashMap<>();
            map.put("liveId", liveId);
            map.put("showType", "1");
            request.paramMap = map;
        } else {
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> map = new HashMap<>();
            map.put("liveId", liveId);
            request.paramMap = map;
        }
        // Clears any poll already queued, so a fetch from onResume does not leave two timers
        // running.
        handler.removeCallbacksAndMessages(null);

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse data) {
                // A paused view ignores the response and queues no next poll; onResume starts the
                // loop again.
                if (paused) {
                    return;
                }

                if (rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                }

                if (data != null
                    && data.data != null) {

                    LiveExhibitionData parseData = JSON.parseObject(data.data
                        .toJSONString(), LiveExhibitionData.class);

                    // Only under the flag does a response set the link, and an empty url keeps the
                    // previous one.
                    if (!TextUtils.isEmpty(parseData.url) && LiveDataManager.getInstance().mhasNewRealData) {
                        actionUrl = parseData.url;
                    }
                    if (parseData != null) {
                        renderStats(parseData);
                    }

                    // The interval is in milliseconds: 3000 polls again three seconds later, while
                    // 0 or less stops polling until onResume.
                    pollInterval = parseData.pollInterval;
                    if (pollInterval > 0) {
                        handler.sendEmptyMessageDelayed(MSG_POLL, pollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                if (paused) {
                    return;
                }

                // An error reuses the last interval; before any success that interval is 0, so
                // nothing is queued.
                if (pollInterval > 0) {
                    handler.sendEmptyMessageDelayed(MSG_POLL, pollInterval);
                }
            }
        }, request);
    }

    /**
     * An absent or empty statistics list keeps whatever the grid already shows.
     */
    private void renderStats(LiveExhibitionData data) {
        if (data == null
            || data.statistics == null
            || data.statistics.size() == 0) {
            return;
        }

        // One column per statistic puts them all on one row, so three entries give three columns.
        gridView.setNumColumns(data.statistics.size());
        adapter.setData(data.statistics);
    }
}
