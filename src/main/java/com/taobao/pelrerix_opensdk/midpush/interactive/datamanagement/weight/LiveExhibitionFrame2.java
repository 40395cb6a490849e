/*
 * A live-statistics strip that shows server-supplied figures in a one-row grid and refreshes them
 * by polling a network API. setData stores the live id and page name, creates the main-thread
 * handler and sends the first request. Each successful reply fills the adapter, reveals the hidden
 * view and schedules the next request through a delayed handler message. onPause sets mStop and
 * clears queued polls, and onResume clears the flag and fetches again. Both the container and the
 * grid items open the reply's url when one was given.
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
import com.taobao.gardelix.framework.frame.BaseFrame;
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

public class LiveExhibitionFrame2 extends BaseFrame{

    private View mContentView;

    private GridView mGridView;

    private ExhibitionAdapter2 mExhibitionAdapter;

    /**
     * Poll delay in milliseconds, taken from the last successful reply; zero or less means no
     * further request is scheduled, and error retries reuse the last value.
     */
    private int mPollInterval;
    private Handler mHandler;

    /**
     * Set by onPause so that a reply arriving after the pause neither touches the view nor
     * schedules another poll.
     */
    boolean mStop;

    private String mLiveId;

    private String mPageName;

    /**
     * Action url from the latest reply; both click handlers do nothing while it is empty.
     */
    private String mMoreAction;

    private String mSpm;

    public LiveExhibitionFrame2(Context context) {
        super(context);
    }

    /**
     * Left empty: this frame builds its view through the ViewGroup overload instead.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    public void onCreateView(ViewGroup viewGroup) {

        // Inflated without attaching to the parent, and kept GONE until the first successful reply
        // arrives.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_live_exhibition_layout2,viewGroup,false);
        mContentView.setVisibility(View.GONE);
        mGridView = (GridView) mContentView.findViewById(R.id.live_exhibition_grid);
        mExhibitionAdapter = new ExhibitionAdapter2(mContext);
        mGridView.setAdapter(mExhibitionAdapter);
        mStop = false;

        mContentView.setOnClickListener(v->{
            if(!TextUtils.isEmpty(LiveExhibitionFrame2.this.mMoreAction)){
                ActionUtils.actionClick(LiveExhibitionFrame2.this.mMoreAction);
            }
        });

        // Unlike the container click, an item click also reports an analytics event carrying the
        // live id and the logged-in user id.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            if(!TextUtils.isEmpty(LiveExhibitionFrame2.this.mMoreAction)){
                ActionUtils.actionClick(LiveExhibitionFrame2.this.mMoreAction);
                Map<String, String> prop = new HashMap<>();
                prop.put("live_id", LiveExhibitionFrame2.this.mLiveId);
                prop.put("account_id", Login.getUserId());
                prop.put("user_id",Login.getUserId());
                prop.put("spm-cnt", "a21171.8904213");
                UT.utCustom(LiveExhibitionFrame2.this.mPageName,2101,"livedata_CLK","",LiveExhibitionFrame2.this.mLiveId,prop);
            }
        });
    }

    /**
     * The guard makes the handler a one-time setup, so only the first setData call sends a
     * request; later calls only update the stored fields. Message what 1 is the poll tick.
     */
    private void initHandler(){
        if(mHandler != null){
            return;
        }
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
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
        // Fetches at once rather than waiting for a poll delay, which also restarts the poll chain
        // that onPause cut off.
        requestLiveDataInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStop = true;
        // Drops any queued poll; a request already in flight is stopped by the mStop check in its
        // callback instead.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setData(String liveId, String pageName, String spm) {
        this.mLiveId = liveId;
        this.mPageName = pageName;
        this.mSpm = spm;
        initHandler();
        Map<String, String> prop = new HashMap<>();
        prop.put("live_id", mLiveId);
        prop.put("account_id", Login.getUserId());
        prop.put("user_id",Login.getUserId());
        prop.put("spm-cnt", "a21171.8904213");
        UT.utCustom(mPageName,2201,"livedataTL_EXP","",mLiveId,prop);

    }

    /**
     * Pending messages are removed before sending, so at most one future poll stays queued even
     * when onResume and a delayed tick overlap.
     */
    private void requestLiveDataInfo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.user.statsboard.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", mLiveId);
        paramMap.put("showType","2");
        request.paramMap = paramMap;
        mHandler.removeCallbacksAndMessages(null);
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if(mStop){
                    return;
                }
                // The first successful reply is what makes the strip visible; errors alone never
                // show it.
                if(mContentView.getVisibility() != View.VISIBLE){
                    mContentView.setVisibility(View.VISIBLE);
                }
                LiveExhibitionData liveExhibitionData = null;
                if(tbResponse != null && tbResponse.data != null){
                    liveExhibitionData = JSON.parseObject(tbResponse.data.toJSONString(), LiveExhibitionData.class);
                    mMoreAction = liveExhibitionData.url;
                    if (liveExhibitionData != null) {
                        updateView(liveExhibitionData);
                    }
                    // With a pollInterval of 5000 the next request goes out 5 s later; a reply
                    // with 0 ends polling until the next onResume.
                    mPollInterval = liveExhibitionData.pollInterval;
                    if(mPollInterval > 0){
                        mHandler.sendEmptyMessageDelayed(1,mPollInterval);
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                if(mStop){
                    return;
                }
                // Retries only if an earlier reply set a positive interval; before any success the
                // interval is 0, so a first failure is not retried.
                if(mPollInterval > 0){
                    mHandler.sendEmptyMessageDelayed(1,mPollInterval);
                }
            }
        },request);

    }

    /**
     * The column count equals the number of statistics, so three entries give three columns in one
     * row; a null or empty list leaves the previous content in place.
     */
    private void updateView(LiveExhibitionData liveExhibitionData){
        if (liveExhibitionData != null && liveExhibitionData.statistics != null && liveExhibitionData.statistics.size() != 0) {
            mGridView.setNumColumns(liveExhibitionData.statistics.size());
            mGridView.setClickable(false);
            mExhibitionAdapter.setData(liveExhibitionData.statistics);
        }
    }

}
