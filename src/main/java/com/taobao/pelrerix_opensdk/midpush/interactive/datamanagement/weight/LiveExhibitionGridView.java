/*
 * Shows live-room statistics in a one-row grid that stays hidden until the first successful
 * statsboard response and then refreshes itself on a timer. The caller inflates it with
 * createView, adds getView() to a parent, and calls bind, which stores the room and tracking page,
 * starts the polling loop and logs an exposure event. Each fetch's callback renders the
 * statistics, keeps the link from the response and queues the next poll on a main-looper handler
 * after the interval the server sent. onPause stops the loop and onResume restarts it with a fresh
 * fetch.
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.LiveExhibitionData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveExhibitionGridView extends BaseComponent2 {

    private static final int MSG_POLL = 1;
    private String liveId;
    private GridView gridView;
    private ExhibitionAdapter2 adapter;
    private Handler handler;
    /**
     * Milliseconds between polls, taken from the latest successful response; it is 0 until one
     * arrives, so an error before any success queues nothing.
     */
    private int pollInterval;
    private View rootView;
    private String trackPage;
    /**
     * Set by onPause; while true, responses are dropped and no next poll is queued.
     */
    boolean paused;
    /**
     * Link opened by a tap on the board or on a grid item; every parsed response overwrites it, so
     * a response without a url makes both taps do nothing.
     */
    private String url;
    private String extra;

    public LiveExhibitionGridView(Context context) {
        super(context);
    }

    @Override public void onCreateView(ViewStub viewStub) {

    }

    public void createView(ViewGroup el) {
        // attachToRoot is false, so el only supplies layout parameters and the caller adds
        // getView() itself; the view starts GONE until a response arrives.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.kb_live_exhibition_layout2, el, false);
        rootView.setVisibility(View.GONE);
        gridView = (GridView) rootView.findViewById(R.id.live_exhibition_grid);
        adapter = new ExhibitionAdapter2(mContext);
        gridView.setAdapter(adapter);
        paused = false;
        rootView.setOnClickListener(this::handleRootClick);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            handleItemClick(parent, view, position, id);
        });
    }

    private void handleRootClick(View v) {
        if (!TextUtils.isEmpty(url)) {
            ActionUtils.actionClick(url);
        }
    }

    /**
     * Opens the same link as a root tap, then logs a click with the room id and the current user
     * id as both account and user; without a link neither happens.
     */
    private void handleItemClick(AdapterView parent, View view, int position, long id) {
        if (!TextUtils.isEmpty(url)) {
            ActionUtils.actionClick(url);
            HashMap<String, String> utParams = new HashMap<>();
            utParams.put("live_id", liveId);
            utParams.put("account_id", Login.getUserId());
            utParams.put("user_id", Login.getUserId());
            utParams.put("spm-cnt", "a21171.8904213");
            UTTracker.sendCustomEvent(trackPage, 2101, "livedata_CLK", "", liveId, utParams);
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
     * Must run before onResume or onPause, because it creates the handler that fetchStats and
     * onPause use.
     */
    public void bind(String liveId, String trackPage, String extra) {
        this.liveId = liveId;
        this.trackPage = trackPage;
        this.extra = extra;
        startPolling();

        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("live_id", liveId);
        utParams.put("account_id", Login.getUserId());
        utParams.put("user_id", Login.getUserId());
        utParams.put("spm-cnt", "a21171.8904213");
        UTTracker.sendCustomEvent(trackPage, 2201, "livedataTL_EXP", "", liveId, utParams);
    }

    private void fetchStats() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.statsboard.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("showType", "2");
        request.paramMap = map;
        // Clears any poll already queued, so a fetch started from onResume does not leave a second
        // timer waiting beside the old one.
        handler.removeCallbacksAndMessages(null);

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse data) {
                if (paused) {
                    return;
                }

                // Any successful callback reveals the board, even one that carries no data.
                if (rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                }

                if (data != null
                        && data.data != null) {

                    LiveExhibitionData parseData = JSON.parseObject(data.data
                            .toJSONString(), LiveExhibitionData.class);

                    url = parseData.url;
                    if (parseData != null) {
                        renderStats(parseData);
                    }

                    // For example, 5000 queues the next fetch five seconds later; 0 or less ends
                    // the loop until onResume fetches again.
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

                // An error reuses the last interval, so one failed request does not stop polling
                // once a success has set it.
                if (pollInterval > 0) {
                    handler.sendEmptyMessageDelayed(MSG_POLL, pollInterval);
                }
            }
        }, request);
    }

    /**
     * A response without statistics leaves the values already shown in place instead of clearing
     * them.
     */
    private void renderStats(LiveExhibitionData data) {
        if (data == null
                || data.statistics == null
                || data.statistics.size() == 0) {
            return;
        }

        // One column per statistic keeps them on a single row: four entries give four columns.
        gridView.setNumColumns(data.statistics.size());
        gridView.setClickable(false);
        adapter.setData(data.statistics);
    }
}
