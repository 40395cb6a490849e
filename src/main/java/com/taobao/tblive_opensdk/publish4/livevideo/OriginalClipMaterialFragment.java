/*
 * Shows a live-replay explanation clip in an embedded player and lets the anchor choose a time
 * window on a three-handle range bar, then save, restore, publish, download or open that window in
 * an editor. initData copies the entity's fields and downloads the playlist, which parseIndex
 * splits into header lines and segments. The player is created when the tab is first selected, and
 * onMediaPrepared seeks to the mark time and sizes the range bar from the media length. The left
 * and right handles, in seconds, feed every action: saveEdit rebuilds a trimmed playlist from the
 * parsed segments, and downloads pass the left value and the window length. Publishing posts an
 * event that this fragment also observes to restyle its publish button, and mSeeked tracks unsaved
 * drags for the leave and back prompts.
 */
package com.taobao.tblive_opensdk.publish4.livevideo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.nav.Nav;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.login4android.Login;
import com.taobao.media.MediaTimeUtils;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.m3u8.DownloadTask;
import com.taobao.taopai.m3u8.ConvertCallback;
import com.taobao.taopai.m3u8.ConvertManager;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AccountTimeMoveLiveConfigInfo;
import com.taobao.live4anchor.livevideo.cache.IVideoCacheCallBack;
import com.taobao.live4anchor.livevideo.cache.VideoCacheManager;
import com.taobao.tblive_opensdk.publish4.livevideo.data.timemoving.M3U8;
import com.taobao.live4anchor.livevideo.data.M3uSegment;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingEntity;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.FileUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.tblive_opensdk.widget.editvideo.OnRangeChangedListener;
import com.taobao.tblive_opensdk.widget.editvideo.RangeSeekBar;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.ut.mini.UTAnalytics;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own observer for publish events, as click handler for the retry, save, edit,
 * download and publish views, and as lifecycle listener for the player it creates in initPlayer.
 */
public class OriginalClipMaterialFragment extends LiveVideoBaseFragment implements IEventObserver, View.OnClickListener, IMediaPlayLifecycleListener {

    private static final String TAG = OriginalClipMaterialFragment.class.getSimpleName();
    /**
     * Base margin in seconds, the unit the range bar and mark time use: the window may start up to
     * this far before the mark, and initSeekBar derives the right limit from it.
     */
    private static final int MAX_DURATION_TIME = 300;
    /**
     * Twice the base margin; initSeekBar only compares it with mDuration to choose between its two
     * right-limit formulas.
     */
    private static final int MAX_DURATION_INTERVAL_TIME = MAX_DURATION_TIME * 2;
    /**
     * Mark point in seconds into the replay: the player seeks here once prepared, the left handle
     * starts here, and any value above zero makes getVideoPath pick the replay URL.
     */
    private int mMarKTime;
    private View mRootView;

    private MediaPlayCenter mMediaPlayCenter;
    private String mVideoPath;
    private View mLoadingView;
    private View mLoadingProgress;
    private View mRetryView;
    private FrameLayout mRoot;
    /**
     * Clip length in seconds; zero means none is set, and the right handle then goes to the media
     * end.
     */
    private int mDuration;
    private boolean mSeeked;//是否点击过滑动控件
    private TBCircularProgress mDownloadProgress;
    private String mTimeMovingId;
    private String mCoverUrl;
    private M3U8 mM3U8;
    /**
     * Guards startDownloadVideo so one clip export runs at a time; every success and failure
     * callback resets it.
     */
    private boolean mLoading;
    /**
     * Audit status; 1 means approved, which enables editing and publishing in initView and permits
     * startCache.
     */
    private int mAuditResult;

    private TextView mDownloadView, mPublishView, mEditView, mSaveView, mCurTime, mSeekTime;
    private TextView mPublishStatusView;
    //游标
    private RangeSeekBar mSeekBarView;
    private ImageView mPlayOrPauseView;
    private TextView mStartTime, mEndTime;
    private TextView mEditStatus;
    /**
     * Which handle the current drag started on, recorded in onStartTrackingTouch and read by
     * onRangeChanged.
     */
    boolean isSeekLeft;
    boolean isSeekCenter;
    /**
     * Allows one limit toast per drag: set on touch start, cleared after a toast is shown or on
     * touch stop.
     */
    boolean mRangeToastShow;
    private PopupWindow mNoticePop;
    private ConfirmPopupWindow mConfirmPop;
    /**
     * Media length in whole seconds, taken from the prepared player.
     */
    private int mM3u8Duration;
    /**
     * Left and right limits of the range bar in seconds, both computed in initSeekBar.
     */
    private int mMinStartTime;
    private int mMaxRightTime;
    /**
     * Id of the last playlist fetch, zero until the first one; downloadFile cancels the previous
     * id before starting another.
     */
    private int mLastDownloadId;
    /**
     * Pads download percentages to at least two digits: 5 shows as 05, 100 stays 100.
     */
    private DecimalFormat df = new DecimalFormat("#00");
    private String mTimeMovingM3u8Url;
    /**
     * Conversion task of the non-cache download path, kept so onDestroy can stop it.
     */
    private DownloadTask mM3u8Fetcher;
    private String mPlayControlMaterialType;
    private int mLauncherType;
    private long mItemId;
    private long mLiveId;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;
    private String mContentType;
    private TimeMovingConfig mConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_original_edit_fragment, container, false);
        // initView reads mAuditResult, mLauncherType and the status strings, so the styling it
        // applies reflects initData only if that ran before this view was created.
        initView();
        initConfig();
        // Undone in onDestroy; while registered, a publish event, including the one publishVideo
        // posts, restyles the status and publish views.
        PelreRixEventCenter.getInstance().registerObserver(this);
        return mRootView;
    }

    /**
     * Copies the entity fields used here and starts the playlist fetch. Any exception, such as a
     * null basic play info, ends the copy silently and leaves the remaining fields at their
     * previous values.
     */
    public void initData(TimeMovingEntity timeMovingEntity) {
        try {
            mVideoPath = timeMovingEntity.timeMovingBasicPlayInfo.liveReplayUrl;
            mCoverUrl = timeMovingEntity.timeMovingBasicPlayInfo.timeMovingCoverImg;
            mDuration = timeMovingEntity.timeMovingBasicPlayInfo.spotDuration;
            mMarKTime = timeMovingEntity.timeMovingBasicPlayInfo.oppositeTime;
            mTimeMovingM3u8Url = timeMovingEntity.timeMovingBasicPlayInfo.timeMovingM3u8Url;
            mTimeMovingId = timeMovingEntity.timeMovingId;
            mAuditResult = timeMovingEntity.auditStatus;
            mPlayControlMaterialType = timeMovingEntity.playControlMaterialType;
            mLauncherType = timeMovingEntity.timeMovingBasicPlayInfo.launcherType;
            mItemId = timeMovingEntity.itemId;
            mLiveId = timeMovingEntity.liveId;
            mMaterialStatusString = timeMovingEntity.timeMovingBasicPlayInfo.materialStatusString;
            mMaterialStatusAlterString = timeMovingEntity.timeMovingBasicPlayInfo.materialStatusAlterString;
            mContentType = timeMovingEntity.timeMovingBasicPlayInfo.contentType;
            // Must follow the assignments above, since getVideoPath reads mMarKTime and
            // mTimeMovingM3u8Url to choose the URL.
            downloadFile(getVideoPath());
            HashMap<String, String> params = new HashMap<>();
            params.put("video", "1");
            UT.utCustom("explain_edit", 2001, "page_expose", "", "", params);
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views and wires the range bar and play button. The status text starts as the
     * alternate string; an approved clip whose launcher type equals the play-control type is
     * styled as published with its publish button disabled.
     */
    private void initView() {
        mLoadingView = mRootView.findViewById(R.id.player_loading);
        mRetryView = mRootView.findViewById(R.id.player_txt);
        mRetryView.setOnClickListener(this);
        mRoot = mRootView.findViewById(R.id.player_cotainer);

        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);
        mPublishStatusView = (TextView) mRootView.findViewById(R.id.timemoving_status);
        mRootView.findViewById(R.id.timemoving_publish).setOnClickListener(this);
        mEditView = mRootView.findViewById(R.id.timemoving_edit);
        mPublishView = mRootView.findViewById(R.id.timemoving_publish);
        mEditView.setOnClickListener(this);
        mSaveView = mRootView.findViewById(R.id.timemoving_save);
        mSaveView.setOnClickListener(this);
        mSeekBarView = (RangeSeekBar) mRootView.findViewById(R.id.timemoving_edit_range);
        mLoadingProgress = mRootView.findViewById(R.id.player_loading_progress);
        mPlayOrPauseView = mRootView.findViewById(R.id.timemoving_edit_play_btn);
        mStartTime = mRootView.findViewById(R.id.timemoving_edit_starttime);
        mEndTime = mRootView.findViewById(R.id.timemoving_edit_endtime);
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        mEditStatus.setText(mMaterialStatusAlterString);
        // Compares as strings because the material type is a String and the launcher type an int;
        // launcher type 2 matches "2".
        if (mAuditResult == 1 && String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {
            mEditStatus.setTextColor(0xffff000a);
            mEditStatus.setText(mMaterialStatusString);
            mPublishView.setText("投放中");
            mPublishView.setTextColor(0xffffffff);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
        }
        // These lambdas replace the listeners set above, so an unapproved clip only gets toasts
        // and never reaches the edit or publish branches of onClick.
        if (mAuditResult != 1) {
            mEditView.setBackgroundResource(R.drawable.timemoving_edit_btn_unclick_bg);
            mEditView.setTextColor(0xffffffff);
            mEditView.setOnClickListener((View view) -> ToastUtils.showToast(getContext(), "审核通过的直播讲解才可以进行编辑！"));
            mPublishView.setText("投放");
            mPublishView.setTextColor(0xffffffff);

            mPublishView.setOnClickListener((View view) -> ToastUtils.showToast(getContext(), "审核通过的直播讲解才可以进行投放！"));
        }
        mDownloadProgress = mRootView.findViewById(R.id.timemoving_edit_download_progress);
        mDownloadProgress.setOnClickListener(this);
        mCurTime = mRootView.findViewById(R.id.timemoving_edit_curtime);
        mSeekTime = mRootView.findViewById(R.id.timemoving_edit_seektime);

        mSeekBarView.getLeftSeekBar().setThumbDrawableId(R.drawable.ic_slider_left);
        mSeekBarView.getRightSeekBar().setThumbDrawableId(R.drawable.ic_slider_right);
        mSeekBarView.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float yvalue, boolean isFromUser) {
                // Only user drags act. Values are seconds; the cast binds before the multiply, so
                // 12.7 becomes 12 and then 12000 ms.
                if (isFromUser) {
                    mSeekTime.setText(MediaTimeUtils.msStringForTime((int) leftValue * 1000) + "|" + MediaTimeUtils.msStringForTime((int) rightValue * 1000));
                    // Dragging the left handle past the playback point pulls playback to the new
                    // start; dragging the right handle below it restarts at the left handle,
                    // keeping playback inside the window.
                    if (mMediaPlayCenter != null && isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() < mSeekBarView.getLeftSeekBar().getProgress() * 1000) {
                        mMediaPlayCenter.seekTo((int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                    } else if (mMediaPlayCenter != null && !isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() > mSeekBarView.getRightSeekBar().getProgress() * 1000) {
                        mMediaPlayCenter.seekTo((int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                    }
                    // Any user-driven change marks the edit unsaved for unSaveData and
                    // onBackPressed.
                    mSeeked = true;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                // The center handle shows the playback time while dragged; side handles show the
                // start|end text instead.
                isSeekLeft = isLeft;
                isSeekCenter = isCenter;
                if (isCenter) {
                    mSeekTime.setVisibility(View.GONE);
                    mCurTime.setVisibility(View.VISIBLE);
                } else {
                    mSeekTime.setVisibility(View.VISIBLE);
                    mCurTime.setVisibility(View.GONE);
                }
                mRangeToastShow = true;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                if (isCenter && mMediaPlayCenter != null) {
                    // The center handle value is an absolute position in seconds, converted to
                    // milliseconds. Before initPlayer has created the player nothing seeks.
                    mMediaPlayCenter.seekTo((int) mSeekBarView.getCenterSeekBar().getProgress() * 1000);
                }
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);
                mRangeToastShow = false;
            }

            // isLimitExceeded on the left handle gets the 10-minute maximum toast and a
            // right-handle hit without it the 20-second minimum toast; other combinations show
            // nothing.
            @Override
            public void onTrackingTouchLimit(RangeSeekBar view, boolean isLimitExceeded, boolean right) {
                if (mRangeToastShow) {//只提示一次
                    if (isLimitExceeded && !right) {
                        ToastUtils.showToast(getContext(),"讲解时长不得大于10分钟");
                        mRangeToastShow = false;
                    } else if (right && !isLimitExceeded) {
                        ToastUtils.showToast(getContext(),"讲解时长不得低于20秒");
                        mRangeToastShow = false;
                    }
                }
            }
        });
        // Toggles by asking the player whether it is playing; before initPlayer has run a tap does
        // nothing.
        mPlayOrPauseView.setOnClickListener(v -> {
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else {
                if (mMediaPlayCenter != null) {
                    mMediaPlayCenter.start();
                }
            }
        });
    }

    /**
     * Called with the launcher type carried by a publish event. When it equals this clip's type
     * the clip is shown as published and the publish button is disabled; any other type restores
     * the unpublished look and makes the button clickable again.
     */
    private void updateVideoStatus(int launcherType) {
        if (mLauncherType == launcherType) {
            mEditStatus.setText("投放中");
            mEditStatus.setTextColor(0xffff000a);
            mPublishView.setText("投放中");
            mPublishView.setTextColor(0xffffffff);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
        } else {
            mEditStatus.setText(mMaterialStatusAlterString);
            mEditStatus.setTextColor(0xffbfbfbf);
            mPublishView.setText("投放");
            mPublishView.setTextColor(0xffff000a);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg1);
            mPublishView.setClickable(true);
        }
    }

    /**
     * Creates, configures and starts the player once; later calls do nothing while
     * mMediaPlayCenter is set. The cover image loads asynchronously and is applied when the fetch
     * succeeds, which may be after playback has started.
     */
    private void initPlayer() {
        if (mMediaPlayCenter == null) {
            mMediaPlayCenter = new MediaPlayCenter(getContext());
            if (!TextUtils.isEmpty(mCoverUrl)) {
                PhenixCreator creator = Phenix.instance().load(mCoverUrl);
                creator.succListener((SuccPhenixEvent succPhenixEvent) -> {
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    mMediaPlayCenter.setCoverImg(drawable, true);
                    return false;
                });
                creator.fetch();
            }
            mMediaPlayCenter.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
            mMediaPlayCenter.setPlayerType(3);
            mMediaPlayCenter.setScenarioType(2);
            mMediaPlayCenter.setEmbedLivePlay(false);
            mMediaPlayCenter.setNeedPlayControlView(false);
            mMediaPlayCenter.setShowNoWifiToast(true);
            mMediaPlayCenter.setConfigGroup("MediaLive");
            mMediaPlayCenter.setBusinessId("TBVideo");
            mMediaPlayCenter.setUserId(Login.getUserId());
            mMediaPlayCenter.mute(false);
            mMediaPlayCenter.setVideoLoop(false);
            // Plays the same URL that initData passed to downloadFile, as both go through
            // getVideoPath.
            mMediaPlayCenter.setMediaUrl(getVideoPath());
            mMediaPlayCenter.hiddenPlayingIcon(true);
            mMediaPlayCenter.setNeedScreenButton(false);
            mMediaPlayCenter.hideController();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
            mMediaPlayCenter.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Index 0 places the player view beneath the container's existing children.
            mRoot.addView(mMediaPlayCenter.getView(), 0, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry after a player error reuses the same player: release, set up again and start,
        // showing the loading view meanwhile.
        if (v.getId() == R.id.player_txt) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        } else if (v.getId() == R.id.timemoving_save) {
            // The button's current label picks the action; any other label does nothing.
            if ("保存".equals(mSaveView.getText())) {
                saveEdit();
                UT.utCustom("explain_edit", 2101, "save_click", "", "", null);
            } else if ("还原".equals(mSaveView.getText())) {
                resumeEdit();
                UT.utCustom("explain_edit", 2101, "restore_click", "", "", null);
            }
        } else if (v.getId() == R.id.timemoving_edit) {
            // Start and length are whole seconds from the side handles: left 95.6 and right 215.2
            // give start 95 and length 119.
            int duration = (int) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
            int startTime = (int) (mSeekBarView.getLeftSeekBar().getProgress());
            String videoPath = getVideoPath();
            Nav.from(getContext()).toUri(ActionUtils.getLiveVideoEditUrl(videoPath, mTimeMovingId, mCoverUrl, startTime, duration, mContentType));
            UT.utCustom("explain_edit", 2101, "cut_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_download) {
            HashMap<String, String> prams = new HashMap<>();
            prams.put("video", "1");
            UT.utCustom("explain_edit", 2101, "download_click", "", "", prams);
            // Request code 1 is matched in onRequestPermissionsResult, which starts the same
            // download once the permission is granted.
            if (PermissionChecker.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                int duration = (int) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
                int startTime = (int) (mSeekBarView.getLeftSeekBar().getProgress());
                startDownloadVideo(getVideoPath(), startTime, duration);
            }
        } else if (v.getId() == R.id.timemoving_publish) {
            publishVideo();
            UT.utCustom("explain_edit", 2101, "publish_click", "", "", null);
        }
    }

    /**
     * Sends the delivery request for this clip with its launcher, live and item ids. A reply with
     * data counts as success: it posts the publish event with mLauncherType, which onEvent here
     * turns into the published look, and posts the update event two seconds later on the root
     * view's queue. A reply without data or an error only shows a failure toast.
     */
    private void publishVideo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delivery";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("timemovingId", mTimeMovingId);
        params.put("launcherType", "" + mLauncherType);
        params.put("liveId", "" + mLiveId);
        params.put("itemId", "" + mItemId);
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "投放成功");
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_publish", mLauncherType);
                    mRootView.postDelayed(() -> {
                        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
                    }, 2000);
                } else {
                    ToastUtils.showTextToast(getContext(), "投放失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(getContext(), "投放失败，请重试");
            }
        }, request, true);
    }

    /**
     * Fetches the playlist file and parses it into mM3U8 when the download finishes; until then
     * getFileContent returns null and getStartShiftTime returns 0. Progress and finish callbacks
     * are ignored.
     */
    private void downloadFile(String videoPath) {
        // Zero means nothing was fetched yet; otherwise the earlier fetch is cancelled before a
        // new one starts.
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }
        mLastDownloadId = Downloader.getInstance().fetch(videoPath, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int i) {
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                ToastUtils.showToast(getActivity(), "资源加载失败，请重试");
            }

            @Override
            public void onDownloadFinish(String s, String path) {
                try {
                    // parseIndex catches its own exceptions, including a missing file, so such
                    // failures yield a partly or wholly empty playlist instead of this toast.
                    mM3U8 = parseIndex(path);
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "资源加载失败，请稍后重试");
                }
            }

            @Override
            public void onFinish(boolean b) {
            }
        });
    }

    /**
     * @param filePath  m3u8文件路径
     * @return  解析m3u8文件返回M3U8对象
     */
    public static M3U8 parseIndex(String filePath) {
        BufferedReader reader = null;
        M3U8 ret = new M3U8();
        ret.setFilePath(filePath);
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            //开始解析
            String line;
            float seconds = 0;
            boolean isHeader = true;
            // Lines before the first #EXTINF are kept as header, each with a newline; later tag
            // lines are dropped. Each #EXTINF sets the duration for the next URI line, which
            // becomes a segment and resets the duration to 0.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    if (line.startsWith("#EXTINF:")) {
                        isHeader = false;
                        // Drops the 8-character "#EXTINF:" prefix and a trailing comma, so
                        // "#EXTINF:10.0," yields 10.0.
                        line = line.substring(8);
                        if (line.endsWith(",")) {
                            line = line.substring(0, line.length() - 1);
                        }
                        seconds = Float.parseFloat(line);
                    }
                    // Tested after the #EXTINF check, so the first #EXTINF line itself is not
                    // stored as header.
                    if (isHeader) {
                        ret.addHeader(line + "\n");
                    }
                    continue;
                }
                // A URI with no #EXTINF since the previous segment gets duration 0.
                ret.addTs(new M3uSegment(line, seconds));
                seconds = 0;
            }
            reader.close();
            // Nulled after closing so the finally block does not close it a second time.
            reader = null;
        } catch (Exception e) {
            // keep whatever was parsed before the failure
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Reports the page appearance and exposure events with the user id; runs each time the tab is
     * selected.
     */
    private void updatePageName() {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "explain_edit");
        Map<String, String> parmas = new HashMap<>();
        parmas.put("account_id", Login.getUserId());
        UT.utShow2("explain_edit", "page_expose", parmas);
        UT.utCustom("explain_edit", 2101, "page_expose_explain_edit_original", parmas);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, the download request from onClick, is handled. For the storage
        // entry, a denial shows a toast and stops the loop, and a grant starts the download with
        // the current handle values.
        if (requestCode == 1 && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "文件写入权限被关闭，请开启权限后重试");
                        break;
                    }

                    int duration = (int) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
                    int startTime = (int) (mSeekBarView.getLeftSeekBar().getProgress());
                    startDownloadVideo(getVideoPath(), startTime, duration);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Pre-caches the window only when the remote switch enables the cache manager and the clip is
     * approved; all callbacks are ignored. The float times are truncated to whole seconds.
     */
    public void startCache(String urlStr, float startTime, float endTime) {
        if (OrangeUtils.enableVideoCacheManager() && mAuditResult == 1) {
            VideoCacheManager.getInstance().startTask(getContext(), false, urlStr, (long) startTime, (long) endTime, new IVideoCacheCallBack() {
                @Override
                public void onSucced(String requestId, String url, String cacheFilePath) {
                }

                @Override
                public void onFailed(String requestId, int errorCode, String filePath) {
                }

                @Override
                public void onProgress(String requestId, int progress) {
                }
            });
        }
    }

    /**
     * Exports a window of the video to the system album. With the cache manager enabled a cache
     * task produces the file; otherwise a convert task built from the URL does. Both paths copy
     * the result to a .mp4 path from getSDcardDCIMFile, add it to the album, toast the outcome and
     * reset mLoading.
     */
    public void startDownloadVideo(String urlStr, int startTime, int endTime) {
        // A second tap during an export only shows a toast; the callbacks below clear mLoading.
        if (mLoading) {
            ToastUtils.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        if (OrangeUtils.enableVideoCacheManager()) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            VideoCacheManager.getInstance().startTask(getContext(), false, urlStr, startTime, endTime, new IVideoCacheCallBack() {
                @Override
                public void onSucced(String requestId, String url, String cacheFilePath) {
                    mLoadingView.setVisibility(View.GONE);
                    String destPath = FileUtils.getSDcardDCIMFile(cacheFilePath, ".mp4");
                    FileUtils.copyFile(cacheFilePath, destPath);
                    if (FileUtils.saveVideoToSystemAlbum(destPath, getContext())) {
                        ToastUtils.showToast(getContext(), "视频下载成功，请在系统相册查看");
                    } else {
                        ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                    }
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                }

                @Override
                public void onFailed(String requestId, int errorCode, String filePath) {
                    ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(String requestId, int progress) {
                    // Progress may arrive off the main thread, in which case the text is posted to
                    // the view. The cache task reports whole percents, so 7 shows as 07.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress) + "%");
                    } else {
                        mDownloadProgress.post(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress) + "%"));
                    }
                }
            });
        } else {
            ConvertManager.getInstance().init(SystemUtils.sApplication);
            mM3u8Fetcher = ConvertManager.getInstance().createTask(urlStr, startTime, endTime);
            mM3u8Fetcher.setListener(new ConvertCallback() {
                @Override
                public void onDownloadComplete() {
                }

                @Override
                public void onDownloaded(String url) {
                    mLoadingView.setVisibility(View.GONE);
                    String destPath = FileUtils.getSDcardDCIMFile(url, ".mp4");
                    FileUtils.copyFile(url, destPath);
                    if (FileUtils.saveVideoToSystemAlbum(destPath, getContext())) {
                        ToastUtils.showToast(getContext(), "视频下载成功，请在系统相册查看");
                    } else {
                        ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                    }
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                }

                @Override
                public void onDownloadProgress(float progress) {
                    // The convert task reports a fraction, so 0.426 becomes 42.6 and shows as 43
                    // after formatting.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100) + "%");
                    } else {
                        mDownloadProgress.post(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100) + "%"));
                    }
                }
            });
            mDownloadProgress.setVisibility(View.VISIBLE);
            mM3u8Fetcher.start();
        }
    }

    /**
     * Sends the chosen window: seekTime is the left handle in whole seconds, duration the window
     * length, startShiftTime the offset in milliseconds inside the segment holding the start, and
     * fileContent the trimmed playlist. Success clears mSeeked and posts the update event;
     * failures only toast.
     */
    private void saveEdit() {
        // 调保存接口
        float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
        float seekTime = mSeekBarView.getLeftSeekBar().getProgress();

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.update.playinfo";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("timeMovingId", mTimeMovingId);
        // The long cast truncates: a left value of 15.8 is sent as 15, while startShiftTime and
        // fileContent use 15.8, giving 5800 ms with 10 s segments.
        params.put("seekTime", "" + ((long) seekTime));
        params.put("startShiftTime", "" + ((long) (getStartShiftTime(seekTime) * 1000)));
        params.put("duration", "" + ((long) duration));
        params.put("fileContent", getFileContent(seekTime, duration));
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    mSeeked = false;
                    ToastUtils.showTextToast(getContext(), "保存成功");
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
                    Map<String, String> params = new HashMap<>();
                    params.put("timeMovingId", mTimeMovingId);
                    params.put("account_id", Login.getUserId());
                    UT.utCustom("explain_edit", 2101, "save_edit", "", "", params);
                } else {
                    ToastUtils.showTextToast(getContext(), "保存失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(getContext(), "保存失败，请重试");
            }
        }, request, true);
    }

    /**
     * Builds a trimmed playlist: the parsed header, the segments that cover [seekTime, seekTime +
     * duration), and an end tag. Times are in seconds. Example with three 10 s segments, seekTime
     * 15 and duration 10: segment 1 ends at 10, before 15, so it is skipped. Segment 2 ends at
     * 20, and 20 < 25, so it is appended. Segment 3 ends at 30, which is not before 25, so the
     * loop stops. Returns null when no playlist has been parsed yet, so the saved fileContent can
     * be null.
     */
    private String getFileContent(float seekTime, float duration) {
        if (mM3U8 != null && mM3U8.getTsList() != null) {
            StringBuilder sb = new StringBuilder(mM3U8.getHeader());
            float curTime = 0;
            for (M3uSegment mM3U8Ts : mM3U8.getTsList()) {
                curTime += mM3U8Ts.getDuration();
                // A segment that ends before the seek point is skipped. From the segment holding
                // the start point on, every segment is judged only by its end time.
                if (curTime < seekTime) {
                    continue;
                } else if (seekTime + duration > curTime) {
                    sb.append(mM3U8Ts.toExtInf());
                } else {
                    break;
                }
            }
            // Appended even when no segment fell inside the window, so the result is then just the
            // header and this tag.
            sb.append("#EXT-X-ENDLIST\n");
            return sb.toString();
        }
        return null;
    }

    /**
     * Subtracts each segment's duration while the remainder is larger, and returns what is left as
     * seconds into the current segment. With 10 s segments, 15 gives 5, and exactly 10 gives 10
     * because a boundary stays in the earlier segment. Returns 0 when no playlist is parsed or the
     * seek lies beyond all segments.
     */
    private float getStartShiftTime(float seekTime) {
        float curSeekTime = seekTime;
        if (mM3U8 != null && mM3U8.getTsList() != null) {
            for (M3uSegment mM3U8Ts : mM3U8.getTsList()) {
                if (curSeekTime > mM3U8Ts.getDuration()) {
                    curSeekTime -= mM3U8Ts.getDuration();
                } else {
                    return curSeekTime;
                }
            }
        }
        return 0;
    }

    /**
     * Asks the server to restore the clip's play info. On success it posts the update event,
     * clears mSeeked and finishes the host activity; failures only toast.
     */
    private void resumeEdit() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.resume.yuncut.playinfo";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("timeMovingId", "" + mTimeMovingId);
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "还原成功");
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
                    mSeeked = false;
                    getActivity().finish();
                } else {
                    ToastUtils.showTextToast(getContext(), "还原失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(getContext(), "还原失败，请重试");
            }
        }, request, true);
    }

    /**
     * Releases the player, stops a running convert task and leaves the event center joined in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.destroy();
        }
        if (mM3u8Fetcher != null) {
            mM3u8Fetcher.stop();
        }
         PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * Hides the loading and retry views and switches the button to the pause image while playing;
     * onMediaPlay does the same.
     */
    @Override
    public void onMediaStart() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaPause(boolean isLive) {
        setPlaySrc();
    }

    @Override
    public void onMediaPlay() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaSeekTo(int msec) {
    }

    /**
     * Seeks to the mark time and reads the media length, truncating milliseconds to whole seconds
     * (3725400 ms becomes 3725), before the range bar is built from both.
     */
    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
        mMediaPlayCenter.seekTo(mMarKTime * 1000);
        mM3u8Duration = (int) (iMediaPlayer.getDuration() / 1000);
        initSeekBar();
    }

    /**
     * Sets the bar's limits around the mark. Example: mark 1000, duration 120, media 5000: 120 +
     * 600 is not over 1200, so the right limit is min(1000 + 120 + 300, 5000) = 1420, the left
     * limit is max(1000 - 300, 0) = 700, and the handles sit at 1000 and 1120.
     */
    private void initSeekBar() {
        if (mDuration > 0) {
            // Holds when mDuration exceeds 600; the right limit is then capped at mark + 1200
            // seconds.
            if (mDuration + MAX_DURATION_INTERVAL_TIME > MAX_DURATION_TIME * 4) {
                mMaxRightTime = Math.min(mMarKTime + MAX_DURATION_TIME * 4, mM3u8Duration);
            } else {
                mMaxRightTime = Math.min(mMarKTime + mDuration + MAX_DURATION_TIME, mM3u8Duration);
            }
        } else if (mDuration == 0) {
            mMaxRightTime = mM3u8Duration;
        }
        mSeekBarView.setMaxProgress(mMaxRightTime);
        mMinStartTime = Math.max(mMarKTime - MAX_DURATION_TIME, 0);
        // The limits cross when the mark lies at least 300 s past the media end: mark 5400 with
        // media 5000 gives left 5100 and right 5000, so the bar falls back to the whole media.
        if(mMinStartTime>=mMaxRightTime) {
            // The 20 and 600 here are the same seconds as the 20-second and 10-minute limits named
            // in the toasts.
            mSeekBarView.setRange( 0, mM3u8Duration, 20, 600);
        }else {
            mSeekBarView.setRange( mMinStartTime, mMaxRightTime, 20, 600);
        }
        if (mDuration > 0) {
            mSeekBarView.setProgress(mMarKTime, Math.min(mMarKTime + mDuration, mMaxRightTime));
        } else {
            mSeekBarView.setProgress(mMarKTime, mM3u8Duration);
        }
        mStartTime.setText(MediaTimeUtils.msStringForTime(mMinStartTime * 1000));
        mEndTime.setText(MediaTimeUtils.msStringForTime(mMaxRightTime * 1000));
        // The side handles are also hidden when the time-moving playlist is in use, leaving only
        // the center handle movable.
        if(mMinStartTime>=mMaxRightTime || !isNeedUseVideoPath()) {
            ToastUtils.showTextToast(getContext(), "当前直播讲解部分数据丢失，不支持调整时间范围");
            TLog.loge(TAG,"initSeekBar "+(mMinStartTime>=mMaxRightTime)+" "+isNeedUseVideoPath());
        }
        mSeekBarView.getLeftSeekBar().setVisible(mMinStartTime<mMaxRightTime && isNeedUseVideoPath());
        mSeekBarView.getRightSeekBar().setVisible(mMinStartTime<mMaxRightTime  && isNeedUseVideoPath());
        float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
        float startTime = mSeekBarView.getLeftSeekBar().getProgress();
        // Passes the left value and the window length, the same pair the download calls use.
        startCache(getVideoPath(), startTime, duration);
    }

    /**
     * Shows the retry view, hides the spinner and sets the play image; the retry tap in onClick
     * restarts the player.
     */
    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int what, int extra) {
        mRetryView.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.GONE);
        setPlaySrc();
    }

    @Override
    public void onMediaInfo(IMediaPlayer iMediaPlayer, long what, long extra, long ext, Object obj) {
    }

    @Override
    public void onMediaComplete() {
        setPlaySrc();
    }

    public void onMediaClose() {

    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

    }

    /**
     * The center handle follows playback in whole seconds (12999 ms becomes 12). Once playback
     * passes the right handle it jumps back to the left handle, so the window replays while the
     * player's own loop flag is off.
     */
    @Override
    public void onMediaProgressChanged(int currentPosition, int bufferPosition, int duration) {
        mSeekBarView.setCenterProgress(currentPosition / 1000);
        mCurTime.setText(MediaTimeUtils.msStringForTime(currentPosition));
        if (mMediaPlayCenter != null && mMediaPlayCenter.getCurrentPosition() / 1000 > mSeekBarView.getRightSeekBar().getProgress()) {
            mMediaPlayCenter.seekTo((int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
        }
    }

    public void setPauseSrc() {
        if (mPlayOrPauseView != null) {
            mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_pause);
        }
    }

    public void setPlaySrc() {
        if (mPlayOrPauseView != null) {
            mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_play);
        }
    }

    /**
     * Playback restarts only through onTabItemSelected or the play button.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.pause();
        }
    }

    /**
     * Fetches the account config; the edit button is made visible only when showWirelessClipCut is
     * set. Errors leave it as the layout defines it.
     */
    private void initConfig() {
        AccountTimeMoveLiveConfigInfo.getInstance().getLiveConfig(new AccountTimeMoveLiveConfigInfo.ILiveConfigNetworkListener() {
            @Override
            public void onSuccess(TBResponse response, TimeMovingConfig config) {
                if (config != null) {
                    mConfig = config;
                    if (mConfig.showWirelessClipCut) {
                        mEditView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        });
    }

    /**
     * Tells the caller of unSaveData whether a save was started; true does not wait for saveEdit's
     * reply.
     */
    public interface ISaveDataCallback {
        /**
         * 保存接口回调
         *
         * @param saved 数据是否已经保存
         */
        void onSave(boolean saved);
    }

    /**
     * With pending edits, shows the shared confirm popup: 是 starts saveEdit and reports true, 否
     * reports false, and both dismiss it and clear mSeeked. With nothing pending it reports false
     * at once. Buttons are rebound on each call because onBackPressed reuses the popup with other
     * actions.
     */
    public void unSaveData(ISaveDataCallback callback) {
        if (mSeeked) {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("提示");
            mConfirmPop.setDesc("当前有未保存的更改，确认要保存吗？");
            mConfirmPop.setNegativeBtn("是", view -> {
                saveEdit();
                mConfirmPop.dismiss();
                if (callback != null) {
                    callback.onSave(true);
                }
                mSeeked = false;
            });
            mConfirmPop.setPositiveBtn("否", v -> {
                if (callback != null) {
                    callback.onSave(false);
                }
                mConfirmPop.dismiss();
                mSeeked = false;
            });
            mConfirmPop.show();
        } else {
            if (callback != null) {
                callback.onSave(false);
            }
        }
    }

    /**
     * Returns true when it showed the exit prompt and so consumed the back press: 是 finishes the
     * activity, 否 only dismisses and keeps mSeeked set. Returns false with no pending edits.
     */
    public boolean onBackPressed() {
        if (mSeeked) {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("提示");
            mConfirmPop.setDesc("当前有未保存的更改，确认要退出吗");
            mConfirmPop.setNegativeBtn("是", view -> {
                mConfirmPop.dismiss();
                getActivity().finish();
                mSeeked = false;
            });
            mConfirmPop.setPositiveBtn("否", v -> {
                mConfirmPop.dismiss();
            });
            mConfirmPop.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The payload is the launcher type posted by publishVideo, unboxed as an int for
     * updateVideoStatus.
     */
    @Override
    public void onEvent(String eventName, Object object) {
        if ("com.taobao.taolive.timemoving_publish".equals(eventName)) {
            updateVideoStatus((int) object);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.timemoving_publish"};
    }

    /**
     * On selection an existing player is restarted, and initPlayer creates and starts one if none
     * exists; the page view is then reported. Deselection pauses playback.
     */
    @Override
    public void onTabItemSelected(boolean selected) {
        if (selected) {
            if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
            initPlayer();
            updatePageName();
        } else {
            if (mMediaPlayCenter != null) {
                mMediaPlayCenter.pause();
            }
        }
    }

    private boolean isNeedUseVideoPath(){
        // replay URL is used when a mark time exists or no time-moving m3u8 is available
        return mMarKTime>0 || TextUtils.isEmpty(mTimeMovingM3u8Url);
    }

    /**
     * Keeps playback, the playlist fetch, caching and downloads on one source: mark 0 with a
     * non-empty time-moving URL uses that URL, otherwise the replay URL.
     */
    private String getVideoPath(){
        return  isNeedUseVideoPath() ? mVideoPath : mTimeMovingM3u8Url;
    }

}
