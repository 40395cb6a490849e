package com.taobao.live4anchor.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_push.business.LiveBusiness;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveEndliveRequest;

/**
 * The anchor's live page: CreateLiveActivity opens it by the Nav URL http://h5.m.taobao.com/live/artc.htm
 * with the extras live_id, use_720 and is_self_live. It pushes the stream through a LivePushInstance
 * (RTMP first; the settings popup switches the protocol) and hosts ArtcLiveMainFragment. Written from
 * the fragment's calls: the first commit holds no file of it.
 */
public class ArtcLiveActivity extends FragmentActivity {

    private final Handler mHandler = new Handler();
    private LivePushInstance mPushInstance;
    private ArtcLiveMainFragment mFragment;
    private RelativeLayout mPreview;
    private TextView mCountDownTv;
    private boolean mIs720;
    private boolean mIsRtp;
    private boolean mStartedById;
    private boolean mNeedStopPushInstance = true;
    private int mCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIs720 = getIntent().getBooleanExtra("use_720", false);
        FrameLayout root = new FrameLayout(this);
        mPreview = new RelativeLayout(this);
        root.addView(mPreview);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.artc_live_container);
        root.addView(container);
        mCountDownTv = new TextView(this);
        mCountDownTv.setTextSize(60);
        mCountDownTv.setVisibility(View.GONE);
        root.addView(mCountDownTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        mPushInstance = createPushInstance();
        mFragment = (ArtcLiveMainFragment) getSupportFragmentManager().findFragmentById(R.id.artc_live_container);
        if (mFragment == null) {
            mFragment = new ArtcLiveMainFragment();
            Bundle args = getIntent().getExtras();
            mFragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.artc_live_container, mFragment).commitNow();
        }
    }

    // The push config of the first commit's PushInstance: beauty on, 20 s link call timeout.
    private LivePushInstance createPushInstance() {
        TBLSConfig config = new TBLSConfig.Builder()
                .setRole(TBConstants.Role.ANCHOR)
                .setSupportBeauty(true)
                .setCallTimeoutSec(20)
                .setIsLandscape(LiveDataManager.getInstance().getLiveData() != null
                        && LiveDataManager.getInstance().getLiveData().getBooleanValue("landScape"))
                .setPushStreamMode(mIsRtp ? TBConstants.PushStreamMode.MODE_RTP : TBConstants.PushStreamMode.MODE_RTMP)
                .setVideoDefinition(mIs720 ? TBConstants.VideoDefinition.HighDefinition
                        : TBConstants.VideoDefinition.StandardDefinition)
                .build();
        return new LivePushInstance(this, config);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPushInstance.startPreview(mPreview);
        if (mStartedById) {
            startById();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNeedStopPushInstance = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The item picker opened from the page keeps the stream pushing.
        if (mNeedStopPushInstance) {
            mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mPushInstance.destroy();
    }

    public LivePushInstance getPushInstance() {
        return mPushInstance;
    }

    public boolean isRtp() {
        return mIsRtp;
    }

    public boolean is720() {
        return mIs720;
    }

    public long getLiveId() {
        return Long.parseLong(getIntent().getStringExtra("live_id"));
    }

    public void setNeedStopPushInstance(boolean need) {
        mNeedStopPushInstance = need;
    }

    /** Pushes the stream of this live to the input stream URL the server gave it. */
    public void startById() {
        mStartedById = true;
        mPushInstance.startLive(String.valueOf(getLiveId()),
                LiveDataManager.getInstance().getLiveData().getString("inputStreamUrl"));
    }

    /** The 5-second count the page waits before it starts the live or a cut video. */
    public void startAnimation() {
        mHandler.removeCallbacksAndMessages(null);
        mCountDown = 5;
        mCountDownTv.setVisibility(View.VISIBLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCountDown == 0) {
                    mCountDownTv.setVisibility(View.GONE);
                    return;
                }
                mCountDownTv.setText(String.valueOf(mCountDown--));
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    public void cancelAnimation() {
        mHandler.removeCallbacksAndMessages(null);
        mCountDownTv.setVisibility(View.GONE);
    }

    /** Switches the push protocol between RTMP and RTP on a new push instance. */
    public void reset() {
        mFragment.resetBegin();
        mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
        mPushInstance.destroy();
        mIsRtp = !mIsRtp;
        mPushInstance = createPushInstance();
        mPushInstance.setLinkMicStatusListeners(mFragment);
        mPushInstance.startPreview(mPreview);
        if (mStartedById) {
            startById();
        }
        mFragment.reset(mIsRtp);
    }

    /**
     * Ends the live: the push stops and, when the anchor ended it (not the server), the live is
     * ended on the server; then the watch and praise counts show, and closing them leaves the page.
     */
    public void showEndView(boolean endedByServer) {
        mPushInstance.onStop(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
        if (!endedByServer) {
            MtopMediaplatformLiveEndliveRequest request = new MtopMediaplatformLiveEndliveRequest();
            request.setLiveId(getLiveId());
            LiveBusiness.endLive(request, null);
        }
        new AlertDialog.Builder(this)
                .setMessage("直播已结束\n观看数 " + LiveDataManager.getInstance().getWatchCount()
                        + "\n赞 " + LiveDataManager.getInstance().getFavorCount())
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
