/*
 * Measures the start-up stages of a live room against one page-start time and reports them
 * together as a single tracking event. pageInitBegin resets all state and fixes the start time,
 * and updateParam must follow it to set the room id, because every stage method ignores calls
 * whose id differs from the stored one. Each stage stores a Duration and a TotalDuration entry in
 * mParams through doUT, with the total as an offset from the page start. send emits kLifeCycle
 * only after UI render, interactive render, H5 render, play-data receipt and first frame have all
 * been recorded. Everything is skipped when the config flag read in the constructor is off.
 */
package com.taobao.taolive.room.perfomence;

import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.stability.StabilityManager;

import java.util.HashMap;
import java.util.Map;

public class PerfomenceTrackManager {
    private static final String TAG = "PerfomenceTrackManager";

    /**
     * While this is true, all methods except updateParam return without effect.
     */
    private boolean mReInit = false;

    private String mId;
    private String mLiveSource;
    private String mTrackInfo;
    private String mPlayerToken;
    private String mDirectPlayUrl;

    /**
     * Read once in the constructor; when it is false, every public method returns immediately.
     */
    private final boolean enablePerformanceLiveRoomStart;


    /**
     * Absolute page-start time in ms, used as the base of the TotalDuration values.
     */
    private long mFistTimestamp;

    private long mMtopReceiveTimestamp;

    private static final String PAGE_TAOLIVE_WATCH = "Page_TaoLiveWatch";

    /**
     * Collects the key pairs of each stage until send. It is cleared only by pageInitBegin, so a
     * later stage with the same tag overwrites an earlier one.
     */
    private Map<String, String> mParams = new HashMap<>();


    private static final String DURATION = "Duration";
    private static final String TOTAL_DURATION = "TotalDuration";

    private static final String PAGE_INIT_BEGIN = "kPageInitBegin";
    private static final String PAGE_INIT_FINISH = "kPageInitFinish";
    private static final String PlayerReceivePlayData = "kPlayerReceivePlayData";
    private static final String PlayerReceivePlayDataTotalDuration = "kPlayerReceivePlayDataTotalDuration";
    /**
     * Absolute time at which the play data arrived, not an offset; it stays -1 until setPlayerUrl
     * records it.
     */
    private long mPlayerReceivePlayData = -1;
    private boolean mHasPlayerReceivePlayData = false;

    private static final String LIVE_ROOM_START = "kLifeCycle";
    private long mMotpBegionTimestamp;
    private long mParseDataTimestamp;
    private static final String MTOP_BEGIN = "kMtopBegin";
    private static final String MTOP_RECEIVE = "kMtopReceive";

    private static final String MtopParsered = "kMtopParsered";
    /**
     * This field and the two interactive fields below are offsets from the page start. Each stays
     * -1 until its stage runs, and send requires all three to be positive.
     */
    private long mUiRenderFinish = -1;
    private static final String UI_RENDER_FINISH = "kUIRenderFinish";

    private static final String INTERACTIVE_H5_LOAD_FINISH = "kInteractiveH5LoadFinish";
    private static final String INTERACTIVE_H5_RENDER_FINISH = "kInteractiveH5RenderFinish";
    private static final String INTERACTIVE_RENDER_FINISH = "kInteractiveRenderFinish";

    private long mInteractiveRenderFinish = -1;
    private long mInteractiveH5RenderFinish = -1;

    /**
     * Set by playerFirstFrameFinish; send accepts 0 here, which is what the zeroed case produces.
     */
    private long mFirstFrameTime = -1;


    public PerfomenceTrackManager() {
        enablePerformanceLiveRoomStart = TaoLiveConfig.enablePerformanceLiveRoomStart();
    }

    public void updateParam(String id, String liveSource,String directPlayUrl,String playerToken) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        mId = id;
        mLiveSource = liveSource;
        mPlayerToken = playerToken;
        mDirectPlayUrl = directPlayUrl;
        // The track info pairs the id with the page-start time, so id 123 and start 1000 give
        // 123_1000; pageInitBegin must therefore have run first.
        mTrackInfo = mId + "_" + mFistTimestamp;
        PelreRixGlobals.setUtTrackInfo(mTrackInfo);
    }

    public void pageInitBegin(long startTime) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (!mReInit) {
            // Clearing the id turns calls that carry the previous room's id into no-ops until
            // updateParam sets the new one.
            mId = "";
            // Stage results of an earlier room are dropped so they cannot be sent for this one.
            mParams.clear();
            mPlayerReceivePlayData = -1;
            mHasPlayerReceivePlayData = false;
            mUiRenderFinish = -1;
            mInteractiveRenderFinish = -1;
            mInteractiveH5RenderFinish = -1;
            mFirstFrameTime = -1;
            // A start time of 0 or below falls back to the current clock.
            mFistTimestamp = startTime <= 0 ? System.currentTimeMillis() : startTime;
        } else {
            return;
        }
        StabilityManager.getInstance().trackPoint(TAG, "pageInitBegin");
    }

    public void pageInitFinish(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit) {
            return;
        }
        if (id == null || !id.equals(mId)) {
            return;
        }

        long now = System.currentTimeMillis();
        long duration = now - mFistTimestamp;
        // Page init has no earlier stage, so both values equal the time since the page start.
        doUT(PAGE_INIT_FINISH, duration, duration);
    }

    public void mtopBegin(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        mMotpBegionTimestamp = System.currentTimeMillis();
        TLiveAdapter.getInstance().getTLogAdapter().logd("livedetailResponse","mtopBegin"+mMotpBegionTimestamp);
    }

    public void parseDataBegin(String id,long startTime) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        mParseDataTimestamp = startTime;
    }

    public void setPlayerUrl(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        // Recorded only once per cycle; the flag is reset in pageInitBegin and in send after a complete report.
        if (mReInit || id == null || !id.equals(mId) || mHasPlayerReceivePlayData) {
            return;
        }
        mHasPlayerReceivePlayData = true;
        mPlayerReceivePlayData = System.currentTimeMillis();
        long now = mPlayerReceivePlayData;
        long durationPlayerRecvPlayData = now - mFistTimestamp;
        doUT(PlayerReceivePlayData, durationPlayerRecvPlayData, durationPlayerRecvPlayData);


    }

    public void mtopReceive(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        mMtopReceiveTimestamp = System.currentTimeMillis();
        // Receipt is timed from mtopBegin and the parsed stage from the time given to
        // parseDataBegin; both totals are the same offset from the page start.
        doUT(MTOP_RECEIVE, mMtopReceiveTimestamp - mMotpBegionTimestamp, mMtopReceiveTimestamp - mFistTimestamp);

        doUT(MtopParsered, mMtopReceiveTimestamp - mParseDataTimestamp, mMtopReceiveTimestamp - mFistTimestamp);

    }

    public void uiRenderFinish(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        long now = System.currentTimeMillis();
        mUiRenderFinish = now - mFistTimestamp;
        // The stage duration runs from the mtop receipt and the total from the page start; for
        // example, start 1000, receipt 1800 and now 2500 give 700 and 1500.
        doUT(UI_RENDER_FINISH, now - mMtopReceiveTimestamp, mUiRenderFinish);
    }

    public void interactiveItemLoadFinish(String id,String url, long duration) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        long now = System.currentTimeMillis();
        long total = now - mFistTimestamp;
        // The url is part of the tag, so each item gets its own keys, such as
        // kInteractiveH5LoadFinish#<url>#Duration; the duration value comes from the caller.
        doUT(INTERACTIVE_H5_LOAD_FINISH+"#"+url+"#", duration, total);
    }

    public void interactiveItemRenderFinish(String id,String url, long duration) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        long now = System.currentTimeMillis();
        long total = now - mFistTimestamp;
        // Item render keys share the INTERACTIVE_RENDER_FINISH prefix but carry the url, so they
        // do not overwrite the keys written by interactiveRenderFinish.
        doUT(INTERACTIVE_RENDER_FINISH+"#"+url+"#", duration, total);
    }

    public void interactiveRenderFinish(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        long now = System.currentTimeMillis();
        mInteractiveRenderFinish = now - mFistTimestamp;
        doUT(INTERACTIVE_RENDER_FINISH, now - mMtopReceiveTimestamp, mInteractiveRenderFinish);
    }

    public void interactiveH5RenderFinish(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        long now = System.currentTimeMillis();
        mInteractiveH5RenderFinish = now - mFistTimestamp;
        doUT(INTERACTIVE_H5_RENDER_FINISH, now - mMtopReceiveTimestamp, mInteractiveH5RenderFinish);
    }

    public void playerCreateFinish(String id, long duration) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        long now = System.currentTimeMillis();
        long total = now - mFistTimestamp;
        // The argument is subtracted from the current time, so with now at 5000 and an argument of
        // 4200 the recorded duration is 800.
        doUT(PLAYER_CREATE_PLAYER_FINISH, now - duration, total);
    }

    private static final String PLAYER_CREATE_PLAYER_FINISH = "kPlayerCreateFinish";


    private static final String PLAYER_FIRST_FRAME_FINISH = "kPlayerFirstFrameFinish";
    private static final String PLAYER_FIRST_FRAME_REAL_FINISH = "kPlayerFirstFrameRealFinish";
    public void playerFirstFrameFinish(String id,long startTime) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        long endTime = System.currentTimeMillis();
        long originalStartTime = startTime;
        if (startTime <= 0) {
            startTime = endTime;
        }

        // Duration is counted from the play-data receipt; for example, receipt 2000, page start
        // 1000 and start 2600 give 600 and 1600.
        long duration = startTime - mPlayerReceivePlayData;

        long total = startTime - mFistTimestamp;


        // a start time of exactly 0 reports zero durations
        if (originalStartTime == 0 || duration < 0) {
            // A start earlier than the play-data receipt also zeroes both values.
            duration = 0;
            total = 0;
        }
        mFirstFrameTime = total;
        doUT(PLAYER_FIRST_FRAME_FINISH, duration, total);

        // The real stage always uses the clock at this call, whatever start time was passed in.
        doUT(PLAYER_FIRST_FRAME_REAL_FINISH, endTime - mPlayerReceivePlayData, endTime-mFistTimestamp);


    }
    private void doUT(String tag, long duration, long totalDuration) {
        // Keys are the tag plus a suffix, so kMtopReceive gives kMtopReceiveDuration and
        // kMtopReceiveTotalDuration.
        mParams.put(tag + DURATION, String.valueOf(duration));
        mParams.put(tag + TOTAL_DURATION, String.valueOf(totalDuration));
        StabilityManager.getInstance().trackPoint(TAG, tag);
    }


    public void send(String id) {
        if (!enablePerformanceLiveRoomStart) {
            return;
        }
        if (mReInit || id == null || !id.equals(mId)) {
            return;
        }
        // Any missing stage blocks the report, and send can be called again once the remaining
        // stages arrive.
        if (mFirstFrameTime < 0 || mUiRenderFinish <= 0 || mPlayerReceivePlayData <=0 || mInteractiveRenderFinish <=0 || mInteractiveH5RenderFinish <=0) {
            return;
        }
        // Allows setPlayerUrl to record again after a complete report.
        mHasPlayerReceivePlayData = false;
        mParams.put("feedId", mId);
        mParams.put("livesource", mLiveSource);
        mParams.put("deviceLevel", String.valueOf(PelreRixGlobals.getDeviceLevel()));
        mParams.put("trackInfo", mTrackInfo);
        mParams.put("directPlayUrl", mDirectPlayUrl);
        mParams.put("playerToken", mPlayerToken);
        // liveroomStatus is added only when video info is available.
        if(PelreRixGlobals.getVideoInfo()!=null) {
            mParams.put("liveroomStatus", String.valueOf(PelreRixGlobals.getVideoInfo().status));
        }

        TrackUtils.trackBtnWithExtras(LIVE_ROOM_START, mParams);

    }
}
