/*
 * Plays one recorded explanation clip inside a tab, shows its review and publish state, and lets
 * the user pick a sub-range on a three-thumb seek bar, download that range to the photo album,
 * delete the clip or publish it. Data must arrive through initData before onCreateView, because
 * initView reads the audit, launcher and status fields to set up the buttons. The player is built
 * only when the tab is selected, and onMediaPrepared sizes the seek bar in whole seconds from the
 * player's duration. Progress callbacks then drive the centre thumb. Downloads take one of three
 * routes chosen in startDownload, guarded by the shared mDownload and mLoading flags. State
 * changes travel through the event center: this fragment posts delete, publish and refresh events
 * and listens for edit-update and publish events.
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
import com.taobao.taopai.m3u8.DownloadTask;
import com.taobao.taopai.m3u8.ConvertCallback;
import com.taobao.taopai.m3u8.ConvertManager;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AccountTimeMoveLiveConfigInfo;
import com.taobao.live4anchor.livevideo.cache.IVideoCacheCallBack;
import com.taobao.live4anchor.livevideo.cache.VideoCacheManager;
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own click handler, player lifecycle listener and event-center observer, so every
 * button, player callback and observed event lands in the methods of this class.
 */
public class PureClipMaterialFragment extends LiveVideoBaseFragment implements IEventObserver, View.OnClickListener, IMediaPlayLifecycleListener {
    private FrameLayout mRoot;
    private MediaPlayCenter mMediaPlayCenter;
    private View mLoadingView;

    private TextView mEditView;
    private TextView mPublishView;
    private TextView mDelView;
    private TextView mEditStatus;
    private TextView mPublishStatusView;

    //编辑相关查看
    private TextView mSeekTime;
    private TextView mCurTime;
    private TextView mStartTime;
    private TextView mEndTime;
    private TBCircularProgress mDownloadProgress;
    private TextView mDownloadView;

    private DownloadTask mM3u8Fetcher;

    private View mRootView;

    /**
     * Clip source URL, used for playback, caching, editing and downloading alike.
     */
    private String mVideoPath;
    private String mCoverUrl;
    private String mContentType;
    /**
     * Offset where playback starts, in milliseconds: seekTo takes it directly, while the seek bar
     * divides it by 1000.
     */
    private int mStartSeekTime;
    private String mPlayControlMaterialType;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;
    /**
     * Review result of the first material; only the value 3 unlocks editing, publishing and
     * pre-caching, and it stays 0 unless initData saw auditStatus 1.
     */
    private int mAuditResult;
    private String mTimeMovingId;
    private long mItemId;
    /**
     * Delivery slot of this clip; compared with the payload of publish events to decide whether
     * this clip is the one now delivered.
     */
    private int mLauncherType;
    private long mLiveId;
    private TimeMovingConfig mConfig;
    private int mDuration;

    private View mRetryView;
    private View mLoadingProgress;
    private ConfirmPopupWindow mConfirmPop;
    /**
     * Clip length in whole seconds, filled in by onMediaPrepared; it stays 0 until the player has
     * prepared.
     */
    private int mM3u8Duration;
    /**
     * Set when a thumb drag starts, so onRangeChanged knows whether the left or right edge is
     * moving.
     */
    boolean isSeekLeft;
    //标记是否为滑动进度条中点改变
    boolean isSeekCenter;
    /**
     * Handle of the current plain-file download; 0 means none is running, which is what onDestroy
     * and downloadFile check before cancelling.
     */
    private int mLastDownloadId;
    private RangeSeekBar mSeekBarView;
    /**
     * Set only by a download click and cleared when downloadM3u8 starts, so a download runs only
     * after an explicit request.
     */
    private boolean mDownload;
    /**
     * True while any download route runs; each route clears it on success and on failure, and a
     * new request made meanwhile only shows a toast.
     */
    private boolean mLoading;

    /**
     * Pattern with two forced digits, so a progress of 0.05 shows as "05" and 0.456 becomes 45.6
     * and rounds to "46".
     */
    private DecimalFormat df = new DecimalFormat("#00");
    private ImageView mPlayOrPauseView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, wires the views, asks for the remote config and subscribes to
        // events; the subscription is dropped again in onDestroy.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_pure_edit_fragment, container, false);
        initView();
        initConfig();
        PelreRixEventCenter.getInstance().registerObserver(this);
        return mRootView;
    }

    /**
     * Copies what the page needs from the entity, reading only the first pure-flow material; must
     * run before onCreateView so initView sees these values.
     */
    public void initData(TimeMovingEntity info) {
        //基础数据
        try {
            mVideoPath = info.pureFlowMaterials.get(0).playUrl;
            mCoverUrl = info.pureFlowMaterials.get(0).timeMovingCoverImg;
            mPlayControlMaterialType = info.playControlMaterialType;
            mTimeMovingId = info.timeMovingId;
            mLauncherType = info.pureFlowMaterials.get(0).launcherType;
            mItemId = info.itemId;
            mLiveId = info.liveId;
            //审核通过之后，才需要获取审核状态
            if (info.auditStatus == 1) {
                mAuditResult = info.pureFlowMaterials.get(0).securityStatus;
            }
            mMaterialStatusString = info.pureFlowMaterials.get(0).materialStatusString;
            mMaterialStatusAlterString = info.pureFlowMaterials.get(0).materialStatusAlterString;
            mContentType = info.pureFlowMaterials.get(0).contentType;
            // The start offset is truncated to int and treated as milliseconds from here on.
            mStartSeekTime = (int) info.pureFlowMaterials.get(0).startSeekTime;
        } catch (Exception e) {

        }
    }

    /**
     * Looks up every view and installs click and seek-bar listeners; the button state it sets
     * depends on mAuditResult, mLauncherType and mPlayControlMaterialType already being filled.
     */
    private void initView() {
        mLoadingView = mRootView.findViewById(R.id.player_loading);
        mRetryView = mRootView.findViewById(R.id.player_txt);
        mRetryView.setOnClickListener(this);
        // The same view id is fetched again as mEditStatus, so both fields point at one status
        // label.
        mPublishStatusView = mRootView.findViewById(R.id.timemoving_status);
        mRoot = mRootView.findViewById(R.id.player_cotainer);
        // Same id as mPublishView; the click listener set here is the one the review check can
        // later replace.
        TextView publishViewFull = mRootView.findViewById(R.id.timemoving_publish);
        publishViewFull.setOnClickListener(this);
        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);
        mEditView = mRootView.findViewById(R.id.timemoving_edit);
        mEditView.setOnClickListener(this);
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        mEditStatus.setText(mMaterialStatusAlterString);

        mPublishView = mRootView.findViewById(R.id.timemoving_publish);
        //审核通过状态，“投放中”状态优先
        if (mAuditResult == 3
                && String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {
            mEditStatus.setTextColor(0xFFFF000A);
            mPublishView.setTextColor(0xFFFFFFFF);
            mPublishView.setText("投放中");
            mEditStatus.setText(mMaterialStatusString);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
        }
        //只有审核通过的直播讲解才可以进行编辑和投放
        if (mAuditResult != 3) {
            mEditView.setBackgroundResource(R.drawable.timemoving_edit_btn_unclick_bg);
            mEditView.setTextColor(0xFFFFFFFF);
            mEditView.setOnClickListener(v -> ToastUtils.showToast(getContext(), "审核通过的直播讲解才可以进行编辑！"));

            mPublishView.setText("投放");
            mPublishView.setTextColor(0xFFFFFFFF);
            mPublishView.setOnClickListener(v -> ToastUtils.showToast(getContext(), "审核通过的直播讲解才可以进行投放！"));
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
        // Thumb values are in seconds; they are turned into milliseconds for the label and the
        // player.
        mSeekBarView.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float centerValue, boolean isFromUser) {
                if (isFromUser) {
                    // The cast binds before the multiplication, so a thumb at 12.7 shows as 12000
                    // ms.
                    mSeekTime.setText(MediaTimeUtils.msStringForTime((int) leftValue * 1000) + "|" + MediaTimeUtils.msStringForTime((int) rightValue * 1000));
                    // Moving the start thumb past the current position jumps playback forward to
                    // the new start, e.g. left moved to 20 while playing at 15000 ms seeks to
                    // 20000.
                    if (mMediaPlayCenter != null && isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() < (mSeekBarView.getLeftSeekBar().getProgress() * 1000)) {
                        mMediaPlayCenter.seekTo((int) (mSeekBarView.getLeftSeekBar().getProgress()) * 1000);
                    } else if (mMediaPlayCenter != null && !isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() > (mSeekBarView.getRightSeekBar().getProgress() * 1000)) {
                        mMediaPlayCenter.seekTo((int) (mSeekBarView.getLeftSeekBar().getProgress()) * 1000);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                // These flags stay set after the drag so later onRangeChanged calls know which
                // thumb is moving.
                isSeekLeft = isLeft;
                isSeekCenter = isCenter;
                // Dragging the playhead shows the current-time label; dragging an edge shows the
                // "start|end" range label instead.
                if (isCenter) {
                    mSeekTime.setVisibility(View.GONE);
                    mCurTime.setVisibility(View.VISIBLE);
                } else {
                    mSeekTime.setVisibility(View.VISIBLE);
                    mCurTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {

                if (isCenter && mMediaPlayCenter != null) {
                    // The centre thumb already holds the absolute position in seconds; e.g. thumb
                    // 12 seeks to 12000 ms.
                    mMediaPlayCenter.seekTo((int) mSeekBarView.getCenterSeekBar().getProgress() * 1000);
                }

                // Whatever was dragged, the view falls back to the current-time label once the
                // finger lifts.
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTrackingTouchLimit(RangeSeekBar view, boolean exceeds, boolean lower) {

            }
        });

        // Only asks the player to change state; the icon follows later through onMediaStart,
        // onMediaPlay and onMediaPause.
        mPlayOrPauseView.setOnClickListener(view -> {
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
        });
    }

    /**
     * Builds and starts the player once; later calls do nothing while mMediaPlayCenter is set.
     */
    private void initPlayer() {
        if (mMediaPlayCenter == null) {
            mMediaPlayCenter = new MediaPlayCenter(getContext());
            if (!TextUtils.isEmpty(mCoverUrl)) {
                // The cover is fetched asynchronously and handed to the player whenever it
                // arrives; an empty cover URL skips it.
                PhenixCreator creator = Phenix.instance().load(mCoverUrl);
                creator.succListener((SuccPhenixEvent succPhenixEvent) -> {
                    BitmapDrawable bd = succPhenixEvent.getDrawable();
                    mMediaPlayCenter.setCoverImg(bd, true);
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
            mMediaPlayCenter.setMediaUrl(mVideoPath);
            mMediaPlayCenter.hiddenPlayingIcon(true);
            mMediaPlayCenter.setNeedScreenButton(false);
            mMediaPlayCenter.hideController();
            // All configuration setters run before setup, and setup runs before start.
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
            mMediaPlayCenter.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Inserted at index 0 so the loading and retry views in the same container stay drawn
            // above the video.
            mRoot.addView(mMediaPlayCenter.getView(), 0, params);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry rebuilds the player in place: release, setup again, show loading, start.
        if (v.getId() == R.id.player_txt) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        } else if (v.getId() == R.id.timemoving_pure_del) {
            // The confirm dialog is created once and reused; its texts and buttons are set again
            // on each delete click.
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle(" ");
            mConfirmPop.setDesc("确认要删除吗？");
            // The confirming answer sits on the negative button and is the one that triggers
            // deletion; the other button only closes the dialog.
            mConfirmPop.setNegativeBtn("是", v1 -> {
                mConfirmPop.dismiss();
                delPureVideo();
            });
            mConfirmPop.setPositiveBtn("否", v12 -> {
                mConfirmPop.dismiss();
            });
            mConfirmPop.show();
            UT.utCustom("explain_edit", 2101, "del_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_publish) {
            publishVideo();
            UT.utCustom("explain_edit", 2101, "publish_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_edit) {
            // Opens the editor with the clip path, id, cover, a zero start, the duration in
            // seconds and the content type.
            Nav.from(getContext()).toUri(ActionUtils.getLiveVideoEditUrl(mVideoPath, mTimeMovingId, mCoverUrl, 0L, mM3u8Duration, mContentType));
            UT.utCustom("explain_edit", 2101, "cut_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_download) {
            HashMap<String, String> args = new HashMap<>();
            args.put("video", "2");
            UT.utCustom("explain_edit", 2101, "download_click", "", "", args);
            // Marks an explicit download request, which downloadM3u8 and downloadFile require
            // before doing anything.
            mDownload = true;
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                //视频下载请求权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                startDownload();
            }
        }
    }

    /**
     * Converts a slice of a playlist stream, starting at seekStartTime and lasting clipDuration
     * seconds, into a local file and saves it to the album.
     */
    public void downloadM3u8(String path, int seekStartTime, int clipDuration) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        // Clearing the request here means a second call needs another download click.
        mDownload = false;
        ConvertManager.getInstance().init(SystemUtils.sApplication);
        mM3u8Fetcher = ConvertManager.getInstance().createTask(path, seekStartTime, clipDuration);
        mM3u8Fetcher.setListener(new ConvertCallback() {
            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onDownloaded(String path) {
                mLoadingView.setVisibility(View.GONE);
                // The downloaded file is copied to a DCIM path with an .mp4 suffix before being
                // added to the album.
                String saveFile = FileUtils.getSDcardDCIMFile(path, ".mp4");
                FileUtils.copyFile(path, saveFile);
                if (FileUtils.saveVideoToSystemAlbum(saveFile, getContext())) {
                    ToastUtils.showToast(getContext(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                }
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(int error, String errorMsg) {
                ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress may arrive off the main thread, so the text update is posted to the
                // view unless already on the main looper.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100) + "%");
                } else {
                    mDownloadProgress.post(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100) + "%"));
                }
            }
        });
        mDownloadProgress.setVisibility(View.VISIBLE);
        // The progress view is shown before the task starts so the first progress update has
        // somewhere to appear.
        mM3u8Fetcher.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Looks for the storage permission in the result; a denial shows a toast and stops, a
        // grant starts the download.
        if (requestCode == 1 && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                // Guards against a results array shorter than the permission array.
                if (i < grantResults.length && TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "文件写入权限被关闭，请开启权限后重试");
                        break;
                    }
                    startDownload();
                }

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Chooses the download route: the cache manager when enableVideoCacheManager() allows it,
     * otherwise a direct file fetch for plain videos or playlist conversion for other content.
     */
    private void startDownload() {
        if (OrangeUtils.enableVideoCacheManager()) {
            // The progress view appears even when an earlier download is still busy and the call
            // returns at the next check.
            mDownloadProgress.setVisibility(View.VISIBLE);
            if (mLoading) {
                ToastUtils.showToast(getActivity(), "视频下载中，请不要关闭页面");
                return;
            }
            mLoading = true;
            // Range values are truncated to whole seconds: left 10.6 and right 40.2 give start 10
            // and length (long) 29.6 = 29.
            long duration = (long) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
            long seekStartTime = (long) (mSeekBarView.getLeftSeekBar().getProgress());
            // This route does not check mDownload; only mLoading guards against overlapping runs.
            VideoCacheManager.getInstance().startTask(getContext(), "video".equals(mContentType),
                    mVideoPath, seekStartTime, duration, new IVideoCacheCallBack() {
                        @Override
                        public void onSucced(String id, String url, String path) {
                            // The cache callbacks switch to the UI thread before touching views,
                            // and are dropped once the fragment is detached.
                            runOnUi(() -> {
                                mLoadingView.setVisibility(View.GONE);
                                String saveFile = FileUtils.getSDcardDCIMFile(path, ".mp4");
                                FileUtils.copyFile(path, saveFile);
                                if (FileUtils.saveVideoToSystemAlbum(saveFile, getActivity())) {
                                    ToastUtils.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                                } else {
                                    ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                                }
                                mLoading = false;
                                mDownloadProgress.setVisibility(View.GONE);
                            });
                        }

                        @Override
                        public void onFailed(String id, int code, String msg) {
                            runOnUi(() -> {
                                mLoading = false;
                                ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                                mDownloadProgress.setVisibility(View.GONE);
                            });
                        }

                        @Override
                        public void onProgress(String id, int progress) {
                            runOnUi(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + progress + "%"));
                        }
                    });
        } else {
            if ("video".equals(mContentType)) {
                // Plain video content is fetched whole, ignoring the seek-bar range.
                downloadFile(mVideoPath);
            } else {
                float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
                float seekStartTime = mSeekBarView.getLeftSeekBar().getProgress();
                downloadM3u8(mVideoPath, (int) seekStartTime, (int) duration);
            }
        }
    }

    /**
     * Reports the page appearance and exposure with the account id; called each time the tab is
     * selected.
     */
    private void updatePageName() {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "explain_edit");
        Map<String, String> properties = new HashMap<>();
        properties.put("account_id", Login.getUserId());
        UT.utShow2("explain_edit", "page_expose", properties);
        //pureflow == 纯信息流
        UT.utCustom("explain_edit", 2101, "page_expose_explain_edit_pure", properties);
    }

    /**
     * 删除纯信息流直播讲解视频
     */
    private void delPureVideo() {
        // Sends the delete request with the clip id, launcher type as delete type, live id and
        // item id.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("timemovingId", mTimeMovingId);
        map.put("deleteType", mLauncherType + "");
        map.put("liveId", mLiveId + "");
        map.put("itemId", mItemId + "");
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success means a response with data; anything else counts as failure.
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "删除成功");
                    // Other screens learn of the deletion right away; the list refresh follows two
                    // seconds later, timed on the root view.
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_pure_del");
                    //等待服务端已放的状态修改
                    mRootView.postDelayed(() -> PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update"), 2000L);
                    Map<String, String> args = new HashMap<>();
                    args.put("timemovingId", mTimeMovingId);
                    args.put("deleteType", mLauncherType + "");
                    args.put("account_id", Login.getUserId());
                    UT.utCustom("explain_edit", 2101, "del_edit", "", "", args);
                } else {
                    ToastUtils.showTextToast(getContext(), "删除失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse errorResponse) {
                ToastUtils.showTextToast(getContext(), "删除失败，请重试");
            }
        }, request, true);
    }

    /**
     * 投放纯信息流直播讲解视频
     */
    private void publishVideo() {
        // Sends the delivery request carrying the same ids plus this clip's launcher type.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delivery";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("timemovingId", mTimeMovingId + "");
        map.put("launcherType", mLauncherType + "");
        map.put("liveId", mLiveId + "");
        map.put("itemId", mItemId + "");
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "投放成功");
                    // This fragment observes this event too, so its own updateVideoStatus runs
                    // with its launcher type and switches it to the delivered state, while
                    // fragments with another type revert to publishable.
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_publish", Integer.valueOf(mLauncherType));
                    //等待服务端已放的状态修改
                    mRootView.postDelayed(() -> PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update"), 2000L);
                } else {
                    ToastUtils.showTextToast(getContext(), "投放失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse errorResponse) {
                ToastUtils.showTextToast(getContext(), "还原失败，请重试");
            }
        }, request, true);
    }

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
        // 0 is the no-download marker, so cancel runs only after a fetch has returned an id.
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }
    }

    @Override
    public void onMediaStart() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaPause(boolean isComplete) {
        setPlaySrc();
    }

    @Override
    public void onMediaPlay() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaSeekTo(int i) {

    }

    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
        mMediaPlayCenter.seekTo(mStartSeekTime);
        mM3u8Duration = (int) (iMediaPlayer.getDuration() / 1000L);
        initSeekBar();
    }

    /**
     * Hides the edge thumbs so only the playhead shows at first, sizes the bar to the clip length
     * and places the playhead at the start offset converted to seconds.
     */
    private void initSeekBar() {
        mSeekBarView.getLeftSeekBar().setVisible(false);
        mSeekBarView.getRightSeekBar().setVisible(false);
        mSeekBarView.setMaxProgress(mM3u8Duration);
        mSeekBarView.setRange(0, mM3u8Duration, 20, 300);
        mSeekBarView.setProgress(mStartSeekTime / 1000f, mM3u8Duration);
        mStartTime.setText(MediaTimeUtils.msStringForTime(0));
        mEndTime.setText(MediaTimeUtils.msStringForTime(mM3u8Duration * 1000));
        // Pre-caches from the start offset for the full clip length, both in seconds.
        startCache(mVideoPath, mStartSeekTime / 1000f, mM3u8Duration);
    }

    /**
     * Pre-caches the clip through the cache manager, but only when that manager is enabled and the
     * review result is 3; its callbacks ignore the outcome.
     */
    public void startCache(String path, float startSeekTime, float duration) {
        if (OrangeUtils.enableVideoCacheManager()) {
            if (mAuditResult == 3) {
                VideoCacheManager.getInstance().startTask(getContext(), "video".equals(mContentType),
                        path, (long) startSeekTime, (long) duration, new IVideoCacheCallBack() {
                            @Override
                            public void onSucced(String id, String url, String path) {

                            }

                            @Override
                            public void onFailed(String id, int code, String msg) {

                            }

                            @Override
                            public void onProgress(String id, int progress) {

                            }
                        });
            }
        }
    }

    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Shows the retry view, whose click rebuilds the player in onClick.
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

    @Override
    public void onMediaProgressChanged(int curry, int p, int total) {
        //计算进度条当前值
        mSeekBarView.setCenterProgress(curry / 1000);
        mCurTime.setText(MediaTimeUtils.msStringForTime(curry));
    }

    /**
     * Null-checked because player callbacks may come before the view is wired.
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
     * Fetches the whole file through the downloader, then copies it into the album the same way as
     * the other routes.
     */
    private void downloadFile(String url) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        // Any earlier fetch still tracked is cancelled before a new one starts.
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }
        mDownloadProgress.setVisibility(View.VISIBLE);
        // The returned id is kept so a later fetch or onDestroy can cancel it.
        mLastDownloadId = Downloader.getInstance().fetch(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int i) {
                runOnUi(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + i + "%"));
            }

            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String msg) {
                runOnUi(() -> {
                    ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                });

            }

            @Override
            public void onDownloadFinish(String url, String path) {
                runOnUi(() -> {
                    mLoadingView.setVisibility(View.GONE);
                    //将下载到缓存路径的视频重命名后复制到系统相册
                    String saveFile = FileUtils.getSDcardDCIMFile(path, ".mp4");
                    FileUtils.copyFile(path, saveFile);
                    //重命名视频文件后然后在加入系统相册
                    if (FileUtils.saveVideoToSystemAlbum(saveFile, getActivity())) {
                        ToastUtils.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                    } else {
                        ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                    }
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFinish(boolean b) {

            }
        });
    }

    /**
     * Loads the account's config asynchronously; the edit button is only ever made visible here,
     * never hidden, and errors leave it unchanged.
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
            public void onError(TBResponse errorResponse) {

            }
        });
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.timemoving_video_edit_update".equals(event)) {
            //视频编辑更新后，通知列表刷新并关闭页面
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
            getActivity().finish();
        } else if ("com.taobao.taolive.timemoving_publish".equals(event)) {
            //投放状态更新
            updateVideoStatus((Integer) object);
        }
    }


    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.timemoving_video_edit_update", "com.taobao.taolive.timemoving_publish"
        };
    }

    @Override
    public void onTabItemSelected(boolean isSelected) {
        //外部切换选项卡，启动播放器
        if (isSelected) {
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
     * Marks this clip as delivered when the event's type matches its own; otherwise the status
     * text and a clickable publish button come back.
     */
    private void updateVideoStatus(int materialType) {
        //更新投放，取消投放状态
        if (mLauncherType == materialType) {
            mEditStatus.setText("投放中");
            mEditStatus.setTextColor(0xFFFF000A);
            mPublishView.setText("投放中");
            mPublishView.setTextColor(0xFFFFFFFF);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
        } else {
            mEditStatus.setText(mMaterialStatusAlterString);
            mEditStatus.setTextColor(0xFFBFBFBF);
            mPublishView.setText("投放");
            mPublishView.setTextColor(0xFFFF000A);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg1);
            mPublishView.setClickable(true);
        }
    }
}
