/*
 * Plays one pure-flow clip material and lets the anchor choose a time range on a three-thumb seek
 * bar, download that range to the gallery, publish it, delete it or open it in the editor.
 * initData copies the first material's fields, and onCreateView then builds the views from those
 * fields, so initData has to run first for the status and audit styling to apply. The player is
 * created the first time the tab becomes visible, and onMediaPrepared sizes the seek bar from the
 * clip length. A download passes a permission check, then startDownload picks VideoCacheManager,
 * FileDownloader or the m3u8 ConvertManager, and all three share the mLoading busy flag. Publish
 * and delete send remote requests and announce the result on EventBus2; this fragment also listens
 * for publish events to redraw its own status.
 */
package com.taobao.live4anchor.livevideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.android.nav.Nav;
import com.taobao.downloader.FileDownloader;
import com.taobao.downloader.callback.DownloadListener;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.cache.CacheListener;
import com.taobao.live4anchor.livevideo.cache.VideoCacheManager;
import com.taobao.live4anchor.livevideo.data.TimeMovingConfig;
import com.taobao.live4anchor.livevideo.data.TimeMovingConfigManager;
import com.taobao.live4anchor.livevideo.data.TimeMovingEntity;
import com.taobao.login4android.Login;
import com.taobao.media.MediaTimeUtils;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.mediaplay.player.MediaLifecycleListener;
import com.taobao.phenix.loader.Phenix;
import com.taobao.taopai.m3u8.ConvertCallback;
import com.taobao.taopai.m3u8.ConvertManager;
import com.taobao.taopai.m3u8.DownloadTask;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.FileUtils2;
import com.taobao.tblive_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.tblive_opensdk.widget.editvideo.RangeSeekBar;
import com.taobao.tblive_opensdk.widget.editvideo.RangeSeekListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.ut.mini.UTAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One instance handles the button clicks, the EventBus2 events and the player lifecycle callbacks,
 * so every UI update below runs against the same set of fields.
 */
public class PureClipMaterialFragment extends LiveVideoBaseFragment implements View.OnClickListener,
        EventListener2, MediaLifecycleListener {

    private View mRootView;
    private View mRetryView;
    private MediaPlayCenter mMediaPlayCenter;
    private String mVideoPath;
    /**
     * Busy flag shared by the three download paths: set when a download starts and cleared in each
     * path's finish or error callback, so a second tap only shows a toast.
     */
    private boolean mLoading;
    private FrameLayout mRoot;
    /**
     * Clip length in whole seconds, set in onMediaPrepared; it stays 0 until the player is
     * prepared, and that 0 is also what the edit link passes.
     */
    private int mM3u8Duration;
    private int mDuration;
    private View mLoadingView;

    private TextView mEditView;
    private TextView mDelView;
    private ImageView mPlayOrPauseView;

    private TextView mStartTime;
    private TextView mCurTime;
    private TextView mEndTime;

    private RangeSeekBar mSeekBarView;
    private TBCircularProgress mDownloadProgress;
    private TextView mPublishStatusView;
    private TextView mPublishView;
    private TextView mDownloadView;
    private String mCoverUrl;
    private TextView mEditStatus;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;
    private String mPlayControlMaterialType;
    private DownloadTask mM3u8Fetcher;
    private String mContentType;
    /**
     * Start offset in milliseconds. The player seeks to it directly, while the seek bar gets it
     * divided by 1000.
     */
    private int mStartSeekTime;
    private TextView mSeekTime;
    private View mLoadingProgress;
    /**
     * Set by the download button. downloadM3u8 and downloadFile return at once while it is false,
     * and downloadM3u8 clears it again.
     */
    private boolean mDownload;
    private TimeMovingConfig mConfig;
    /**
     * Stays at the default 0 unless initData copies a security status; the value 3 unlocks
     * editing, publishing and cache prefetch.
     */
    private int mAuditResult;
    private String mTimeMovingId;
    private long mItemId;
    private int mLauncherType;
    private long mLiveId;
    /**
     * Id returned by FileDownloader; a non-zero value is cancelled before a new download starts
     * and again in onDestroy.
     */
    private int mLastDownloadId;
    private ConfirmPopupWindow mConfirmPop;

    public PureClipMaterialFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_pure_edit_fragment, container, false);
        initView();
        // Loads the config asynchronously; the callback can only show the edit button, never hide
        // it.
        initConfig();
        // Paired with removeListener in onDestroy, so events stop reaching this fragment once it
        // is destroyed.
        EventBus2.getInstance().addListener(this);
        return mRootView;
    }

    /**
     * Reads everything from element 0 of pureFlowMaterials. A null or empty list throws inside the
     * try and is swallowed, which leaves every field assigned before the failure in place and the
     * rest at their defaults. Must be called before onCreateView, because initView reads these
     * fields.
     */
    public void initData(TimeMovingEntity item) {

        try {
            mVideoPath = item.pureFlowMaterials.get(0).playUrl;
            mCoverUrl = item.pureFlowMaterials.get(0).timeMovingCoverImg;
            mPlayControlMaterialType = item.playControlMaterialType;
            mTimeMovingId = item.timeMovingId;
            mLauncherType = item.pureFlowMaterials.get(0).launcherType;
            mItemId = item.itemId;
            mLiveId = item.liveId;
            // The security status is copied only when auditStatus is 1; for any other status
            // mAuditResult keeps its default of 0, which initView treats as not approved.
            if (item.auditStatus == 1) {
                mAuditResult = item.pureFlowMaterials.get(0).securityStatus;
            }
            mMaterialStatusString = item.pureFlowMaterials.get(0).materialStatusString;
            mMaterialStatusAlterString = item.pureFlowMaterials.get(0).materialStatusAlterString;
            mContentType = item.pureFlowMaterials.get(0).contentType;
            // The long is truncated to int milliseconds, for example 30000.0 becomes 30000.
            mStartSeekTime = (int) item.pureFlowMaterials.get(0).startSeekTime;
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the views and wires their listeners. The audit checks further down can replace the
     * edit and publish listeners set here, so those two buttons only reach onClick when
     * mAuditResult is 3.
     */
    private void initView() {
        mLoadingView = mRootView.findViewById(R.id.player_loading);
        mRetryView = mRootView.findViewById(R.id.player_txt);
        mRetryView.setOnClickListener(this);

        mPublishStatusView = mRootView.findViewById(R.id.timemoving_status);
        mRoot = mRootView.findViewById(R.id.player_cotainer);

        mRootView.findViewById(R.id.timemoving_publish).setOnClickListener(this);
        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);

        mEditView = mRootView.findViewById(R.id.timemoving_edit);
        mEditView.setOnClickListener(this);
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        // This is the default text; the branch below replaces it with mMaterialStatusString when
        // this material is the one being served.
        mEditStatus.setText(mMaterialStatusAlterString);

        mPublishView = mRootView.findViewById(R.id.timemoving_publish);

        // The launcher type is compared as a string with mPlayControlMaterialType; when both match
        // and the audit value is 3, the publish button is shown as already active and made
        // unclickable.
        if (mAuditResult == 3 && String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {
            mEditStatus.setTextColor(0xffff000a);
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setText("投放中");
            mEditStatus.setText(mMaterialStatusString);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
        }

        // Replaces the earlier onClick wiring for edit and publish with lambdas that only show a
        // toast, so neither request can start for a material that is not approved.
        if (mAuditResult != 3) {
            mEditView.setBackgroundResource(R.drawable.timemoving_edit_btn_unclick_bg);
            mEditView.setTextColor(Color.WHITE);
            mEditView.setOnClickListener(view -> {
                ToastUtils2.showToast(getContext(), "审核通过的直播讲解才可以进行编辑！");
            });
            mPublishView.setText("投放");
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setOnClickListener(view -> {
                ToastUtils2.showToast(getContext(), "审核通过的直播讲解才可以进行投放！");
            });
        }

        mDelView = mRootView.findViewById(R.id.timemoving_pure_del);
        mDelView.setOnClickListener(this);

        mSeekBarView = mRootView.findViewById(R.id.timemoving_edit_range);
        mLoadingProgress = mRootView.findViewById(R.id.player_loading_progress);
        mPlayOrPauseView = mRootView.findViewById(R.id.timemoving_edit_play_btn);
        mStartTime = mRootView.findViewById(R.id.timemoving_edit_starttime);
        mEndTime = mRootView.findViewById(R.id.timemoving_edit_endtime);
        mDownloadProgress = mRootView.findViewById(R.id.timemoving_edit_download_progress);
        mDownloadProgress.setOnClickListener(this);
        mCurTime = mRootView.findViewById(R.id.timemoving_edit_curtime);
        mSeekTime = mRootView.findViewById(R.id.timemoving_edit_seektime);
        mSeekBarView.getLeftSeekBar().setThumbDrawableId(R.drawable.ic_slider_left);
        mSeekBarView.getRightSeekBar().setThumbDrawableId(R.drawable.ic_slider_right);

        // The range bar works in seconds. Callbacks here convert to milliseconds for the player by
        // truncating to int and multiplying by 1000.
        mSeekBarView.setOnRangeChangedListener(new RangeSeekListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float progressValue, boolean isFromUser) {
                if (isFromUser) {
                    // The cast binds before the multiply, so a left value of 12.7 becomes 12 and
                    // then 12000 ms.
                    mSeekTime.setText(MediaTimeUtils.msStringForTime((int) leftValue * 1000) + "|" + MediaTimeUtils.msStringForTime((int) rightValue * 1000));
                    // && binds tighter than ||, giving two cases. Dragging the left thumb past the
                    // playhead, or dragging the right thumb below it, both move playback to the
                    // left edge. Example: range 10..60 s, playing at 5 s while the left thumb
                    // moves, so the player seeks to 10000.
                    if (mMediaPlayCenter != null && isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() < mSeekBarView.getLeftSeekBar().getProgress() * 1000||
                            mMediaPlayCenter != null && !isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() > mSeekBarView.getRightSeekBar().getProgress() * 1000) {
                        mMediaPlayCenter.seekTo((int) (mSeekBarView.getLeftSeekBar().getProgress()) * 1000);
                    }
                }
            }

            @Override
            public void onRangeMoveEnd(RangeSeekBar bar, boolean left, boolean flag) {
                // flag is true only when the centre thumb was moved. The seek target is the
                // centre position in seconds times 1000.
                if (flag && mMediaPlayCenter != null) {
                    // Before initPlayer has created the player nothing seeks.
                    mMediaPlayCenter.seekTo((int) (mSeekBarView.getCenterSeekBar().getProgress()) * 1000);
                }
                // Every drag end switches the label back to the current time, whichever thumb was
                // dragged.
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRangeMoveStart(RangeSeekBar bar, boolean left, boolean flag) {
            }

            @Override
            public void onSeekTypeChanged(RangeSeekBar bar, boolean isSeekLeft, boolean isSeekCenter) {
                // Stored in fields because onRangeChanged has no argument telling which thumb
                // moves.
                PureClipMaterialFragment.this.isSeekLeft = isSeekLeft;
                PureClipMaterialFragment.this.isSeekCenter = isSeekCenter;
                // Dragging the centre thumb keeps the current-time label; dragging either edge
                // shows the start and end of the range instead.
                if(isSeekCenter) {
                    mSeekTime.setVisibility(View.GONE);
                    mCurTime.setVisibility(View.VISIBLE);
                }else{
                    mSeekTime.setVisibility(View.VISIBLE);
                    mCurTime.setVisibility(View.GONE);
                }
            }
        });

        // Tapping toggles by the player's state; if the player is not yet created, the tap does
        // nothing.
        mPlayOrPauseView.setOnClickListener(view -> {
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
        });
    }

    /**
     * Written only by onSeekTypeChanged and read by onRangeChanged.
     */
    boolean isSeekLeft, isSeekCenter;


    /**
     * Creates and starts the player only once, on the first call while mMediaPlayCenter is null;
     * later calls do nothing.
     */
    private void initPlayer() {
        if (mMediaPlayCenter == null) {
            mMediaPlayCenter = new MediaPlayCenter(getContext());

            if (!TextUtils.isEmpty(mCoverUrl)) {
                // The cover loads asynchronously and is applied to the player when it arrives,
                // which may be after playback has begun.
                Phenix.instance().load(mCoverUrl).succListener(succPhenixEvent -> {
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    mMediaPlayCenter.setCoverImg(drawable, true);
                    return false;
                }).fetch();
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

            // setMediaUrl comes before setup() and start(), so mVideoPath must already be set by
            // initData.
            mMediaPlayCenter.setMediaUrl(mVideoPath);
            mMediaPlayCenter.hiddenPlayingIcon(true);
            mMediaPlayCenter.setNeedScreenButton(false);
            mMediaPlayCenter.hideController();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();

            mMediaPlayCenter.setMediaLifecycleListener(this);
            // -1 is MATCH_PARENT for both sides, so the video fills the container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
            // Index 0 puts the video under the container's existing children, so the loading and
            // retry overlays draw above it.
            mRoot.addView(mMediaPlayCenter.getView(), 0, layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // The retry view only appears from onMediaError, which needs an existing player. Retry
        // rebuilds that player with release, setup and start rather than creating a new one.
        if (view.getId() == R.id.player_txt) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        } else if (view.getId() == R.id.timemoving_pure_del) {
            // The popup is created once and reused; its texts and buttons are set again on every
            // tap.
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle(" ");
            mConfirmPop.setDesc("确认要删除吗？");
            // The button set through setNegativeBtn is the one that dismisses the popup and sends
            // the delete request.
            mConfirmPop.setNegativeBtn("是", v -> {
                mConfirmPop.dismiss();
                delPureVideo();
            });
            mConfirmPop.setPositiveBtn("否", v -> mConfirmPop.dismiss());
            mConfirmPop.show();
            UTTracker.sendCustomEvent("explain_edit", 2101, "del_click", "", "", null);
        } else if (view.getId() == R.id.timemoving_publish) {
            publishVideo();
            UTTracker.sendCustomEvent("explain_edit", 2101, "publish_click", "", "", null);
        } else if (view.getId() == R.id.timemoving_edit) {
            Nav.from(getContext()).toUri(ActionUtils.getLiveVideoEditUrl(mVideoPath, mTimeMovingId, mCoverUrl, 0, mM3u8Duration, mContentType));
            UTTracker.sendCustomEvent("explain_edit", 2101, "cut_click", "", "", null);
        } else if (view.getId() == R.id.timemoving_download) {
            HashMap<String, String> args = new HashMap<>();
            args.put("video", 2 + "");
            UTTracker.sendCustomEvent("explain_edit", 2101, "download_click", "", "", args);
            // Arms the download before the permission check, so the download can still run after a
            // later grant in onRequestPermissionsResult.
            mDownload = true;
            if (!checkPermissions()) {
                // On API 33 and up the request asks for READ_MEDIA_IMAGES, otherwise for
                // WRITE_EXTERNAL_STORAGE. Request code 1 is the code onRequestPermissionsResult
                // checks for.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String[] tmp = {Manifest.permission.READ_MEDIA_IMAGES};
                    requestPermissions(tmp, 1);
                } else {
                    String[] tmp = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(tmp, 1);
                }
                // The hint stays visible until onRequestPermissionsResult hides it.
                mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
            } else {
                startDownload();
            }
        }
    }

    /**
     * 检查文件读写权限
     *
     * @return 文件读写权限是否已经获取
     */
    private boolean checkPermissions() {
        boolean hasPermission;
        // On API 33 and up only READ_MEDIA_IMAGES counts; below that, read and write storage must
        // both be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int grantPermissionImage = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES);
            hasPermission = (grantPermissionImage == PackageManager.PERMISSION_GRANTED);
        } else {
            int grantPermissionRead =
                    PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int grantPermissionWrite =
                    PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasPermission = (grantPermissionRead == PackageManager.PERMISSION_GRANTED) &&
                    (grantPermissionWrite == PackageManager.PERMISSION_GRANTED);
        }
        return hasPermission;
    }

    /**
     * Cuts a range out of an HLS stream with ConvertManager; start and duration are whole seconds
     * taken from the seek bar.
     */
    public void downloadM3u8(String url, int start, int duration) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils2.showToast((Context) getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        // Clearing mDownload means a later call does nothing until the download button is tapped
        // again.
        mLoading = true;
        mDownload = false;

        // The manager is initialised with the application context on every call, before the task
        // is created.
        ConvertManager.getInstance().init(SystemUtils.sApplication);
        mM3u8Fetcher = ConvertManager.getInstance().createTask(url, start, duration);
        mM3u8Fetcher.setListener(new ConvertCallback() {
            @Override
            public void onDownloaded(String filePath) {
                mLoadingView.setVisibility(View.GONE);

                // The converted file is copied to a .mp4 path from FileUtils2 and then added to
                // the MediaStore, and the toast reports whether that insert succeeded.
                String toFilePath = FileUtils2.getLiveAnchorPath(filePath, ".mp4");
                FileUtils2.copyFile(filePath, toFilePath);

                boolean suss = FileUtils2.insertVideoToMediaStore(toFilePath, getContext());
                if (suss) {
                    ToastUtils2.showToast(getContext(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils2.showToast(getContext(), "视频下载失败，请重试");
                }
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils2.showToast(getContext(), "视频下载失败，请重试");
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress may arrive off the main thread; in that case the text update is posted
                // to the progress view so it runs on the UI thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100) + "%");
                } else {
                    mDownloadProgress.post(() -> {
                        mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100) + "%");
                    });
                }
            }
        });
        mDownloadProgress.setVisibility(View.VISIBLE);
        mM3u8Fetcher.start();
    }

    /**
     * Progress is multiplied by 100 and rounded to at least two digits, so 0.057 shows "06" and
     * 1.0 shows "100".
     */
    private DecimalFormat df = new DecimalFormat("#00");

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each granted storage permission starts a download; the first denied one shows a toast
        // and stops the loop.
        if (requestCode == 1 && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || TextUtils.equals(permissions[i], Manifest.permission.READ_MEDIA_IMAGES)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils2.showToast(getContext().getApplicationContext(),
                                "文件写入权限被关闭，请开启权限后重试");
                        break;
                    } else {
                        startDownload();
                    }
                }
            }
        }

        // Runs for every request code, so the hint is hidden even when the loop did nothing.
        mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The cache manager path handles both content types. Otherwise "video" content downloads the
     * whole file and everything else cuts an m3u8 range.
     */
    private void startDownload() {
        if (TaoLiveOrangeConfig.isVideoCacheManagerEnabled()) {
            mDownloadProgress.setVisibility(View.VISIBLE);

            if (mLoading) {
                ToastUtils2.showToast((Context) getActivity(), "视频下载中，请不要关闭页面");
                return;
            }

            mLoading = true;

            // Thumb values are seconds and are truncated to long after subtracting: left 10.5 and
            // right 70.2 give start 10 and duration 59.
            long duration = (long) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
            long start = (long) (mSeekBarView.getLeftSeekBar().getProgress());

            // The boolean tells the cache manager whether the content is a plain video rather than
            // a stream. Unlike the other paths, this one does not check mDownload.
            VideoCacheManager.getInstance().cache(getContext(), "video".equals(mContentType), mVideoPath, start, duration, new CacheListener() {
                @Override
                public void onCacheFinish(String key, String videoUrl, final String filePath) {

                    // Cache callbacks are marshalled to the UI thread through the activity, and
                    // are dropped once the activity is detached.
                    runOnUi(() -> {
                        mLoadingView.setVisibility(View.GONE);

                        String toFilePath = FileUtils2.getLiveAnchorPath(filePath, ".mp4");
                        FileUtils2.copyFile(filePath, toFilePath);

                        boolean suss = FileUtils2.insertVideoToMediaStore(toFilePath, getActivity());
                        if (suss) {
                            ToastUtils2.showToast((Context) getActivity(), "视频下载成功，请在系统相册查看");
                        } else {
                            ToastUtils2.showToast((Context) getActivity(), "视频下载失败，请重试");
                        }

                        mLoading = false;
                        mDownloadProgress.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onCacheProgress(String key, final int progress) {
                    runOnUi(() -> {
                        mDownloadProgress.setProgressText("视频下载中，当前进度" + progress + "%");
                    });
                }

                @Override
                public void onCacheError(String key, int code, String msg) {

                    runOnUi(() -> {
                        mLoading = false;
                        ToastUtils2.showToast((Context) getActivity(), "视频下载失败，请重试");

                        mDownloadProgress.setVisibility(View.GONE);
                    });
                }
            });
        } else {
            // Plain video goes to downloadFile with the full URL, so the selected range is not
            // used on this path.
            if ("video".equals(mContentType)) {
                downloadFile(mVideoPath);
            } else {
                // Same arithmetic as above, cast to int for ConvertManager: 10.5..70.2 gives start
                // 10 and duration 59.
                float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
                float start = mSeekBarView.getLeftSeekBar().getProgress();
                downloadM3u8(mVideoPath, (int) start, (int) duration);
            }
        }
    }

    /**
     * Marks the page as shown and sends the exposure events with the current user and live ids;
     * called each time the tab becomes visible.
     */
    private void updatePageName() {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "explain_edit");
        Map<String, String> args = new HashMap<>();
        args.put("account_id", Login.getUserId());
        args.put("liveId", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendShowEvent("explain_edit", "page_expose", args);
        UTTracker.sendCustomEventWithLive("explain_edit", 2101, "page_expose_explain_edit_pure", args);
    }

    /**
     * Sends the delete request with the material's id, launcher type, live id and item id.
     */
    private void delPureVideo() {
        TBRequest mTBRequest = new TBRequest();
        mTBRequest.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delete";
        mTBRequest.apiVersion = "1.0";
        mTBRequest.needLogin = true;
        mTBRequest.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("timemovingId", mTimeMovingId);
        map.put("deleteType", mLauncherType + "");
        map.put("liveId", mLiveId + "");
        map.put("itemId", mItemId + "");
        mTBRequest.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse data) {
                // A response counts as success only when both the response and its data are
                // non-null; anything else shows the failure toast.
                if (data != null && data.data != null) {
                    ToastUtils2.showCustomToast(getContext(), "删除成功");
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_pure_del");
                    // The update broadcast is sent 2000 ms after the delete event and is posted
                    // through mRootView.
                    mRootView.postDelayed(() -> notifyUpdate(), 2000);

                    Map<String, String> args = new HashMap<>();
                    args.put("timemovingId", mTimeMovingId);
                    args.put("deleteType", mLauncherType + "");
                    args.put("account_id", Login.getUserId());
                    UTTracker.sendCustomEvent("explain_edit", 2101, "del_edit", "", "", args);
                } else {
                    ToastUtils2.showCustomToast(getContext(), "删除失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse data) {
                ToastUtils2.showCustomToast(getContext(), "删除失败，请重试");
            }
        }, mTBRequest, true);
    }

    /**
     * Sends the publish request for this material's launcher type.
     */
    private void publishVideo() {
        TBRequest mTBRequest = new TBRequest();
        mTBRequest.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delivery";
        mTBRequest.apiVersion = "1.0";
        mTBRequest.needLogin = true;
        mTBRequest.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("timemovingId", "" + mTimeMovingId);
        map.put("launcherType", "" + mLauncherType);
        map.put("liveId", "" + mLiveId);
        map.put("itemId", "" + mItemId);
        mTBRequest.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse data) {
                if (data != null && data.data != null) {
                    ToastUtils2.showCustomToast(getContext(), "投放成功");
                    // The launcher type travels with the event, so each listening fragment,
                    // including this one, compares it in updateVideoStatus against its own type.
                    EventBus2.getInstance().postEvent("com.taobao.taolive.timemoving_publish", mLauncherType);
                    mRootView.postDelayed(() -> notifyUpdate(), 2000);
                } else {
                    ToastUtils2.showCustomToast(getContext(), "投放失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse data) {
                ToastUtils2.showCustomToast(getContext(), "还原失败，请重试");
            }
        }, mTBRequest, true);
    }

    /**
     * Static because it only sends a global event and touches no fragment state.
     */
    private static void notifyUpdate() {
        EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_update");
    }

    /**
     * Releases and destroys the player if it was created, stops event delivery, and cancels an
     * unfinished file download.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.destroy();
        }
        EventBus2.getInstance().removeListener(this);
        if (mLastDownloadId != 0) {
            FileDownloader.getInstance().cancel(mLastDownloadId);
        }
    }

    /**
     * Checks for an attached activity twice, once before posting and again when the task runs, so
     * work queued before a detach is dropped.
     */
    private void runOnUi(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (getActivity() != null) {
                    r.run();
                }
            });
        }
    }

    @Override
    public void onMediaClose() {

    }

    @Override
    public void onMediaError(IMediaPlayer player, int what, int extra) {
        // On error the retry view replaces the spinner and the button goes back to the play icon.
        mRetryView.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.GONE);
        setPlaySrc();
    }

    @Override
    public void onMediaComplete() {
        setPlaySrc();
    }

    @Override
    public void onMediaPause(boolean showCover) {
        setPlaySrc();
    }

    /**
     * Both play and start hide the overlays and show the pause icon, so the button shows the
     * action the next tap performs.
     */
    @Override
    public void onMediaPlay() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaStart() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaInfo(IMediaPlayer iMediaPlayer, long arg1, long arg2, long arg3, Object extra) {
    }

    /**
     * Order matters here: mM3u8Duration must be computed before initSeekBar, which reads it.
     */
    @Override
    public void onMediaPrepared(IMediaPlayer player) {
        mMediaPlayCenter.seekTo(mStartSeekTime);
        // Milliseconds to whole seconds, truncating: 95500 gives 95.
        mM3u8Duration = (int) (player.getDuration() / (long) 1000);
        initSeekBar();
    }

    /**
     * Sets the bar to the clip's length in seconds and places the thumbs at the start offset and
     * the end, then prefetches.
     */
    private void initSeekBar() {
        mSeekBarView.getLeftSeekBar().setIndicatorVisible(false);
        mSeekBarView.getRightSeekBar().setIndicatorVisible(false);
        mSeekBarView.setMaxProgress(mM3u8Duration);
        mSeekBarView.setRange(0, mM3u8Duration, 20, 300);
        // A start of 30000 ms puts the left thumb at 30.0 and the right thumb at the full
        // duration.
        mSeekBarView.setProgress(((float) mStartSeekTime / 1000), (float) mM3u8Duration);

        mStartTime.setText(MediaTimeUtils.msStringForTime(0));
        mEndTime.setText(MediaTimeUtils.msStringForTime(mM3u8Duration * 1000));

        // Passes the start in seconds and the whole clip length as the duration.
        startCache(mVideoPath, (float) mStartSeekTime / 1000, mM3u8Duration);
    }

    /**
     * Prefetches into VideoCacheManager with callbacks that do nothing; it does nothing at all
     * when the cache manager is off or the audit value is not 3.
     */
    public void startCache(String url, float start, float duration){
        if (TaoLiveOrangeConfig.isVideoCacheManagerEnabled()) {
            if (mAuditResult != 3) {
                return;
            }
            VideoCacheManager.getInstance().cache(getContext(), "video".equals(mContentType), url, (long) start, (long) duration, new CacheListener() {
                @Override
                public void onCacheFinish(String key, String videoUrl, final String filePath) {
                }

                @Override
                public void onCacheProgress(String key, final int progress) {
                }

                @Override
                public void onCacheError(String key, int code, String msg) {
                }
            });

        }
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

    }

    @Override
    public void onMediaSeekTo(int progress) {

    }

    @Override
    public void onMediaProgressChanged(int currentPosition, int duration, int bufferPercent) {
        // Milliseconds become whole seconds for the centre thumb, so 45300 places it at 45.
        mSeekBarView.setCenterProgress((int) (currentPosition / 1000));
        mCurTime.setText(MediaTimeUtils.msStringForTime(currentPosition));
    }

    /**
     * Null check because player callbacks may run when the view is not set.
     */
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

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.pause();
        }
    }

    /**
     * Downloads the whole file through FileDownloader; this path does not clear mDownload.
     */
    private void downloadFile(String url) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils2.showToast((Context) getActivity(), "视频下载中，请不要关闭页面");
            return;
        }

        mLoading = true;
        // Only one FileDownloader task is tracked, so an earlier one is cancelled before its id is
        // overwritten.
        if (mLastDownloadId != 0) {
            FileDownloader.getInstance().cancel(mLastDownloadId);
        }

        mDownloadProgress.setVisibility(View.VISIBLE);

        // Each callback is sent to the UI thread through runOnUi before it touches views or shows
        // a toast.
        mLastDownloadId = FileDownloader.getInstance().download(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(final int progress) {
                runOnUi(() -> {
                    mDownloadProgress.setProgressText("视频下载中，当前进度" + progress + "%");
                });
            }

            @Override
            public void onDownloadError(String url, int errorCode, final String errorMsg) {
                runOnUi(() -> {
                    ToastUtils2.showToast((Context) getActivity(), "视频下载失败，请重试");
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                });
            }

            @Override
            public void onDownloadFinish(String url, final String filePath) {

                runOnUi(() -> {
                    mLoadingView.setVisibility(View.GONE);

                    String toFilePath = FileUtils2.getLiveAnchorPath(filePath, ".mp4");
                    FileUtils2.copyFile(filePath, toFilePath);

                    boolean suss = FileUtils2.insertVideoToMediaStore(toFilePath, getActivity());
                    if (suss) {
                        ToastUtils2.showToast((Context) getActivity(), "视频下载成功，请在系统相册查看");
                    } else {
                        ToastUtils2.showToast((Context) getActivity(), "视频下载失败，请重试");
                    }

                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFinish(boolean isSuccess) {
            }
        });
    }

    /**
     * The config callback can only make the edit button visible; a failure leaves it as the layout
     * defines it.
     */
    private void initConfig() {
        TimeMovingConfigManager.getInstance().loadConfig(new TimeMovingConfigManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(TBResponse response, TimeMovingConfig timeMovingConfig) {
                if (timeMovingConfig != null) {
                    mConfig = timeMovingConfig;
                    if (mConfig.showWirelessClipCut) {
                        mEditView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onConfigFailed(TBResponse response) {

            }
        });
    }

    @Override
    public void onEvent(String eventType, Object object) {
        // An edit-finished event broadcasts the update and closes the host activity; getActivity()
        // must be non-null at that point.
        if ("com.taobao.taolive.timemoving_video_edit_update".equals(eventType)) {
            notifyUpdate();
            getActivity().finish();
        } else if ("com.taobao.taolive.timemoving_publish".equals(eventType)) {
            // The payload must be an Integer, as sent by publishVideo; a null would fail when
            // unboxed.
            updateVideoStatus((Integer) object);
        }
    }

    /**
     * Only these two event names are delivered to onEvent.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.timemoving_video_edit_update",
                "com.taobao.taolive.timemoving_publish",
        };
    }

    @Override
    public void onTabItemSelected(boolean visible) {
        // On the first show mMediaPlayCenter is null, so initPlayer creates it and starts
        // playback; later shows restart the existing player and initPlayer returns at once.
        if (visible) {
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

    /**
     * A match shows this material as served and locks the publish button; any other type restores
     * the alternate status text and makes the button clickable again.
     */
    private void updateVideoStatus(int type) {
        if (mLauncherType == type) {
            mEditStatus.setText("投放中");
            mEditStatus.setTextColor(0xffff000a);
            mPublishView.setText("投放中");
            mPublishView.setTextColor(Color.WHITE);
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
}
