/*
 * Shows one custom-uploaded explanation video for a time-moving entry in an embedded player, with
 * a range seek bar for picking a segment and buttons to publish, delete, edit or download it.
 * initData must fill the material fields before onCreateView runs, because initView reads the
 * audit result and status strings once to style the buttons; the server config fetched in
 * initConfig may later reveal the edit button. The player is created lazily when the tab is
 * selected, and its callbacks size the seek bar in whole seconds and move the center thumb as
 * playback advances. Downloads go through the video cache manager when that switch is on,
 * otherwise through a plain file downloader or an m3u8 converter, and the shared mDownload and
 * mLoading flags stop a second download from starting while one is running. Publish and delete
 * send network requests and broadcast events through the event center, which this fragment also
 * observes so it can refresh its own status or close the page.
 */
package com.taobao.tblive_opensdk.publish4.livevideo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
 * Fragment for one uploaded video. It is both the event observer registered in onCreateView and
 * the player lifecycle listener attached in initPlayer, so UI state changes arrive from both
 * sources.
 */
public class CustomUploadMaterialFragment extends LiveVideoBaseFragment implements IEventObserver, View.OnClickListener, IMediaPlayLifecycleListener {

    private View mRootView;
    private String mVideoPath;
    private String mCoverUrl;
    private String mTimeMovingId;
    /**
     * Material launcher type. It is compared as a string with mPlayControlMaterialType to detect
     * the material currently being delivered, and is sent as deleteType or launcherType in
     * requests.
     */
    private int mLauncherType;
    private long mItemId;
    private long mLiveId;
    /**
     * Set from the material's security status only when the entry's auditStatus is 1; otherwise it
     * stays 0. Any value other than 3 locks the edit and publish buttons in initView and
     * suppresses startCache.
     */
    private int mAuditResult;
    private String mContentType;

    private View mLoadingView;
    private View mRetryView;
    private FrameLayout mRoot;

    private TextView mEditStatus;
    private TextView mPublishStatusView;
    private TextView mPublishView;
    private TextView mDelView;
    private TextView mEditView;
    private TextView mDownloadView;

    private String mPlayControlMaterialType;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;

    /**
     * Whole entry passed to initData; initView uses its basic play info to decide whether the
     * delete button is shown.
     */
    private TimeMovingEntity mPlayInfo;
    // 时刻直播配置信息
    private TimeMovingConfig mConfig;

    private ConfirmPopupWindow mConfirmPop;

    private MediaPlayCenter mMediaPlayCenter;
    private View mLoadingProgress;
    private RangeSeekBar mSeekBarView;
    private TextView mStartTime;
    private TextView mCurTime;
    private TextView mSeekTime;
    private TextView mEndTime;
    private ImageView mPlayOrPauseView;
    /**
     * Video length in whole seconds, taken from the prepared player. It is the upper bound of the
     * seek bar and the span cached by startCache.
     */
    private int mM3u8Duration;
    private TBCircularProgress mDownloadProgress;

    /**
     * Set when a touch starts and read by onRangeChanged to decide which thumb's bound to compare
     * the playback position with.
     */
    boolean isSeekLeft;
    /**
     * True while the center (playback) thumb is dragged. onRangeChanged then skips its bound
     * checks, leaving the seek to onStopTrackingTouch.
     */
    boolean isSeekCenter;

    /**
     * Pads the m3u8 progress to at least two integer digits: progress 0.05 becomes 5 and prints
     * "05", and 0.4567 becomes 45.67 and prints "46".
     */
    private DecimalFormat df = new DecimalFormat("#00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_custom_upload_edit_fragment, container, false);
        initView();
        initConfig();
        // Registered here and unregistered in onDestroy, so events can reach this fragment for its
        // whole lifetime, including while another tab is selected.
        PelreRixEventCenter.getInstance().registerObserver(this);
        return mRootView;
    }

    // 获取服务端下发的配置
    private void initConfig() {
        // The edit button stays as initView left it unless a non-null config arrives with
        // showWirelessClipCut set. An error leaves mConfig null and changes nothing.
        AccountTimeMoveLiveConfigInfo.getInstance().getLiveConfig(
                new AccountTimeMoveLiveConfigInfo.ILiveConfigNetworkListener() {
                    @Override
                    public void onSuccess(TBResponse response, TimeMovingConfig resultModel) {
                        if (resultModel != null) {
                            mConfig = resultModel;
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
     * Copies the first uploaded material's fields. Call this before the view is created, because
     * initView reads these values only once.
     */
    public void initData(TimeMovingEntity playInfoModels) {
        // Any exception, such as an empty material list or a null entry, stops the copying at that
        // point and is swallowed, so fields not yet reached keep their earlier values.
        try {
            mPlayInfo = playInfoModels;
            mVideoPath = playInfoModels.customUploadMaterials.get(0).playUrl;
            mCoverUrl = playInfoModels.customUploadMaterials.get(0).timeMovingCoverImg;
            mTimeMovingId = playInfoModels.timeMovingId;
            mLauncherType = playInfoModels.customUploadMaterials.get(0).launcherType;
            mItemId = playInfoModels.itemId;
            mLiveId = playInfoModels.liveId;
            mPlayControlMaterialType = playInfoModels.playControlMaterialType;
            mMaterialStatusString = playInfoModels.customUploadMaterials.get(0).materialStatusString;
            mMaterialStatusAlterString = playInfoModels.customUploadMaterials.get(0).materialStatusAlterString;
            // When auditStatus is not 1, mAuditResult keeps its previous value, which is 0 on a
            // fresh fragment.
            if (playInfoModels.auditStatus == 1){
                mAuditResult = playInfoModels.customUploadMaterials.get(0).securityStatus;
            }
            mContentType = playInfoModels.customUploadMaterials.get(0).contentType;
        } catch (Exception e) {

        }
    }

    private void initView() {

        mLoadingView = mRootView.findViewById(R.id.player_loading);
        mRetryView = mRootView.findViewById(R.id.player_txt);
        mRetryView.setOnClickListener(this);

        mPublishStatusView = mRootView.findViewById(R.id.timemoving_status);
        mPublishView = mRootView.findViewById(R.id.timemoving_publish);

        mRoot = mRootView.findViewById(R.id.player_cotainer);

        mRootView.findViewById(R.id.timemoving_publish).setOnClickListener(this);

        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);

        mEditView = mRootView.findViewById(R.id.timemoving_edit);
        mEditView.setOnClickListener(this);

        // timemoving_status is looked up a second time, so mEditStatus and mPublishStatusView
        // refer to the same TextView.
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        mEditStatus.setText(mMaterialStatusAlterString);
        // Approved material whose launcher type equals the entry's current play-control type is
        // shown as already delivered: red status text and a publish button that is no longer
        // clickable.
        if (mAuditResult == 3 && String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {
            mEditStatus.setTextColor(0xFFFF000A);
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setText("投放中");
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
            mEditStatus.setText(mMaterialStatusString);
        }

        // Any audit result other than 3 replaces the edit and publish click listeners with
        // toast-only lambdas, so onClick is never reached for those two buttons. This overrides
        // the listener set on the same views earlier in this method.
        if (mAuditResult != 3) {
            mEditView.setBackgroundResource(R.drawable.timemoving_edit_btn_unclick_bg);
            mEditView.setTextColor(Color.WHITE);
            mEditView.setOnClickListener(v -> ToastUtils.showToast(getContext(), "审核通过的直播讲解才可以进行编辑！"));
            mPublishView.setText("投放");
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setOnClickListener(v -> ToastUtils.showToast(getContext(), "审核通过的直播讲解才可以进行投放！"));
        }

        mDelView = mRootView.findViewById(R.id.timemoving_pure_del);
        mDelView.setOnClickListener(this);
        // Delete is shown only when the entry has a non-empty m3u8 URL in its basic play info; a
        // null entry or null basic info also hides it.
        mDelView.setVisibility(mPlayInfo == null || mPlayInfo.timeMovingBasicPlayInfo == null
                                       || TextUtils.isEmpty(mPlayInfo.timeMovingBasicPlayInfo.timeMovingM3u8Url) ? View.GONE : View.VISIBLE);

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
        // Seek bar values are in seconds while player positions are in milliseconds, so each
        // comparison and seek below multiplies by 1000.
        mSeekBarView.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float centerValue, boolean isFromUser) {
                // Programmatic changes, such as setCenterProgress from the progress callback,
                // arrive with isFromUser false and are ignored here.
                if (isFromUser) {
                    // Each value is cast to int before multiplying, so fractions are dropped: a
                    // left value of 12.7 becomes 12 and then 12000 ms.
                    mSeekTime.setText(MediaTimeUtils.msStringForTime((int) leftValue * 1000) + "|" + MediaTimeUtils.msStringForTime((int) rightValue * 1000));
                    if (mMediaPlayCenter == null || isSeekCenter) {
                        return;
                    }
                    //左边游标在滑动的时候，如果当前的时间小于左侧seek条的时间，则视频seek到左侧
                    boolean beforeLeft = isSeekLeft
                            && mMediaPlayCenter.getCurrentPosition() < (mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                    //右边游标在滑动的时候，如果当前的时间大于右侧seek条的时间，则视频seek到左侧
                    boolean afterRight = !isSeekLeft
                            && mMediaPlayCenter.getCurrentPosition() > (mSeekBarView.getRightSeekBar().getProgress() * 1000);
                    // Playback that still lies inside the selected range is left alone; only a
                    // position pushed outside it by the dragged thumb triggers a seek.
                    if (!beforeLeft && !afterRight) {
                        return;
                    }
                    mMediaPlayCenter.seekTo((int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                // Records which thumb is being dragged for onRangeChanged and switches the time
                // label: the selected range while a side thumb moves, the current time while the
                // center thumb moves.
                isSeekLeft = isLeft;
                isSeekCenter = isCenter;
                
                if (isCenter) {
                    mSeekTime.setVisibility(View.GONE);
                    mCurTime.setVisibility(View.VISIBLE);
                }
                else {
                    mSeekTime.setVisibility(View.VISIBLE);
                    mCurTime.setVisibility(View.GONE);
                }

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                // Playback follows the center thumb only when the drag ends, to its whole-second
                // position; side-thumb drags already seeked in onRangeChanged.
                if (isCenter) {
                    mMediaPlayCenter.seekTo((int) mSeekBarView.getCenterSeekBar().getProgress() * 1000);
                }
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTrackingTouchLimit(RangeSeekBar view, boolean exceeds, boolean lower) {

            }
        });

        // Does nothing until initPlayer has created the player; otherwise it toggles between pause
        // and start, and the icon is updated later by the lifecycle callbacks.
        mPlayOrPauseView.setOnClickListener(v -> {
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
        });
    }

    /**
     * Builds the player once; later calls return at once because mMediaPlayCenter is already set.
     * It is called each time the tab is selected.
     */
    private void initPlayer() {
        if(mMediaPlayCenter == null) {
            mMediaPlayCenter = new MediaPlayCenter(getContext());
            if (!TextUtils.isEmpty(mCoverUrl)) {
                // The cover is loaded asynchronously and set on the player once the fetch
                // succeeds; returning false from the listener leaves the event for any other
                // handlers.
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
            mMediaPlayCenter.setMediaUrl(mVideoPath);
            mMediaPlayCenter.hiddenPlayingIcon(true);
            mMediaPlayCenter.setNeedScreenButton(false);
            mMediaPlayCenter.hideController();
            mMediaPlayCenter.setup();
            // The loading view shown here is hidden again by onMediaStart or onMediaPlay, and the
            // retry view is shown by onMediaError.
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
            // The listener is attached after start() has been called, so callbacks fired before
            // this line do not reach this fragment.
            mMediaPlayCenter.setMediaLifecycleListener(this);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Inserted at index 0 so the player sits beneath the loading, retry and control views
            // already in the container.
            mRoot.addView(mMediaPlayCenter.getView(), 0, lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry rebuilds playback on the existing player: release, setup again, show loading, then
        // start.
        if (v.getId() == R.id.player_txt) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        } else if (v.getId() == R.id.timemoving_pure_del) {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();


            }
            mConfirmPop.setTitle("提示");
            mConfirmPop.setDesc("确认要删除吗？");
            // The "yes" text is placed on the negative button, and that button runs the delete;
            // the positive button only dismisses the dialog.
            mConfirmPop.setNegativeBtn("是", v1 -> {
                mConfirmPop.dismiss();
                delPureVideo();
            });
            mConfirmPop.setPositiveBtn("否", v12 -> mConfirmPop.dismiss());

            mConfirmPop.show();
            UT.utCustom("explain_edit", 2101, "del_click", "", "", null);

        } else if (v.getId() == R.id.timemoving_publish) {
            publishVideo();
            UT.utCustom("explain_edit", 2101, "publish_click", "", "", null);

        } else if (v.getId() == R.id.timemoving_edit) {
            // The selected range is passed to the edit page in whole seconds: left 10.6 and right
            // 40.2 give start 10 and duration 29.
            float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
            float startTime = mSeekBarView.getLeftSeekBar().getProgress();
            String path = mVideoPath;
            Nav.from(getContext()).toUri(ActionUtils.getLiveVideoEditUrl(path, mTimeMovingId, mCoverUrl, (int)startTime,
                    (int)duration, mContentType));
            UT.utCustom("explain_edit", 2101, "cut_click", "", "", null);

        } else if (v.getId() == R.id.timemoving_download) {
            Map<String, String> params = new HashMap<>();
            params.put("video","2");
            UT.utCustom("explain_edit", 2101, "download_click", "", "", params);
            // mDownload is set on every click; downloadFile and downloadM3u8 return without doing
            // anything unless it is true.
            mDownload = true;
            // Request code 1 is the value onRequestPermissionsResult checks before retrying
            // startDownload after the permission is granted.
            if (PermissionChecker.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
             startDownload();
            }
        }
    }

    /**
     * Chooses the download route. The cache manager handles both content types and cuts the
     * selected range; otherwise "video" content is fetched whole and any other content is
     * converted from m3u8 over the selected range.
     */
    private void startDownload() {
        if (OrangeUtils.enableVideoCacheManager()) {
            // The progress view is made visible before the mLoading check, so a refused second
            // click still shows it.
            mDownloadProgress.setVisibility(View.VISIBLE);
            if (mLoading) {
                ToastUtils.showToast(getActivity(), "视频下载中，请不要关闭页面");
                return;
            }
            mLoading = true;
            // Range is converted to whole seconds by dropping fractions; for example left 5.9 and
            // right 65.2 give start 5 and duration 60.
            long duration = (long) (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
            long startTime = (long) mSeekBarView.getLeftSeekBar().getProgress();
            VideoCacheManager.getInstance().startTask(getContext(), "video".equals(mContentType), mVideoPath, startTime, duration, new IVideoCacheCallBack() {

                @Override
                public void onSucced(String taskId, String uri, String finalUrl) {
                    // Cache callbacks are moved onto the UI thread. They are dropped once the
                    // fragment has no activity.
                    runOnUi(() -> {
                        mLoadingView.setVisibility(View.GONE);
                        // The cached result is copied to a DCIM path with an .mp4 suffix and then
                        // registered in the system album; the toast reports whether that
                        // registration succeeded.
                        String path = FileUtils.getSDcardDCIMFile(finalUrl, ".mp4");
                        FileUtils.copyFile(finalUrl, path);
                        if (FileUtils.saveVideoToSystemAlbum(path, getActivity())) {
                            ToastUtils.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                        } else {
                            ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                        }
                        // Clearing mLoading here and in onFailed is what allows the next download
                        // to start.
                        mLoading = false;
                        mDownloadProgress.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onFailed(String taskId, int errorCode, String message) {
                    runOnUi(() -> {
                        mLoading = false;
                        ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                        mDownloadProgress.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onProgress(String taskId, int percent) {
                    runOnUi(() -> {
                        mDownloadProgress.setProgressText("视频下载中，当前进度" + percent + "%");
                    });
                }
            });
        } else {
            if ("video".equals(mContentType)) {
                downloadFile(mVideoPath);
            } else {
                float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
                float startTime = mSeekBarView.getLeftSeekBar().getProgress();
                downloadM3u8(mVideoPath, (int)startTime, (int)duration);
            }
        }
    }

    /**
     * Only runs after a download click (mDownload) and when no other download is running. It
     * clears mDownload so a repeated permission result or a second call does not start another
     * conversion.
     */
    public void downloadM3u8(String uri, int startTime, int duration) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        mDownload = false;
        // Initialises the converter with the application context before each task is created; the
        // task is kept in mM3u8Fetcher so onDestroy can stop it.
        ConvertManager.getInstance().init(SystemUtils.sApplication);
        mM3u8Fetcher = ConvertManager.getInstance().createTask(uri, startTime, duration);
        mM3u8Fetcher.setListener(new ConvertCallback() {
            @Override
            public void onDownloadComplete() { }

            @Override
            public void onDownloaded(String path) {
                mLoadingView.setVisibility(View.GONE);
                String path1 = FileUtils.getSDcardDCIMFile(path, ".mp4");
                FileUtils.copyFile(path, path1);
                if (FileUtils.saveVideoToSystemAlbum(path1, getContext())) {
                    ToastUtils.showToast(getContext(),"视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils.showToast(getContext(),"视频下载失败，请重试");
                }
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(getContext(),"视频下载失败，请重试");
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress may arrive off the main thread, so the update is posted to the progress
                // view in that case and applied directly otherwise.
                if(Looper.getMainLooper() == Looper.myLooper()){
                    mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress*100) + "%");
                }else{
                    mDownloadProgress.post(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress*100) + "%"));
                }
            }
        });
        mDownloadProgress.setVisibility(View.VISIBLE);
        mM3u8Fetcher.start();
    }

    /**
     * Reports the page appearance and exposure events with the current user id; it runs on every
     * tab selection.
     */
    private void updatePageName(){
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "explain_edit");
        Map<String, String> extendParams = new HashMap<>();
        extendParams.put("account_id", Login.getUserId());
        UT.utShow2("explain_edit", "page_expose", extendParams);
        UT.utCustom("explain_edit", 2101, "page_expose_explain_edit_upload", extendParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 循环检查权限状态
        if (requestCode == 1 && permissions != null && grantResults != null) {
            // Bounded by both arrays so mismatched lengths cannot index past the shorter one.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                // 如果需要的权限没有被赋予，则提示用户开启权限
                if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "文件写入权限被关闭，请开启权限后重试");
                        break;
                    } else {
                        startDownload();
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Deletes the entry on the server, keyed by the time-moving id, launcher type, live id and
     * item id.
     */
    private void delPureVideo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("timemovingId", mTimeMovingId);
        params.put("deleteType", mLauncherType+"");
        params.put("liveId", mLiveId+"");
        params.put("itemId", mItemId+"");
        request.paramMap = params;

        NetworkRequest mAppNetworkRequest = new NetworkRequest();
        ITBNetworkListener listener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A success callback without data counts as failure, the same as onError.
                if (response == null || response.data == null) {
                    ToastUtils.showTextToast(getContext(), "删除失败，请重试");
                } else {
                    ToastUtils.showTextToast(getContext(), "删除成功");
                    // Sends the delete event at once and a general refresh event 2 seconds later
                    // through mRootView, so listeners can rebuild the list after the server has
                    // applied the delete.
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_pure_del");
                    mRootView.postDelayed(() -> PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update"), 2000);
                    Map<String, String> extendParams = new HashMap<>();
                    extendParams.put("timemovingId", mTimeMovingId);
                    extendParams.put("deleteType", mLauncherType+"");
                    extendParams.put("account_id", Login.getUserId());
                    UT.utCustom("explain_edit", 2101, "del_edit", "", "", extendParams);
                }
            }

            @Override
            public void onError(TBResponse response) {

                ToastUtils.showTextToast(getContext(), "删除失败，请重试");
            }
        };
        mAppNetworkRequest.sendRequest(listener, request, true);
    }

    /**
     * Delivers this material using the same ids as delete, with the launcher type sent as
     * launcherType instead of deleteType.
     */
    private void publishVideo() {
        TBRequest request = new TBRequest();
        request.apiName =  "mtop.taobao.dreamweb.timemove.timemoving.delivery";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("timemovingId", mTimeMovingId + "");
        params.put("launcherType", mLauncherType+"");
        params.put("liveId", mLiveId+"");
        params.put("itemId", mItemId+"");
        request.paramMap = params;

        NetworkRequest mAppNetworkRequest = new NetworkRequest();
        ITBNetworkListener listener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    ToastUtils.showTextToast(getContext(), "投放失败，请重试");
                } else {
                    ToastUtils.showTextToast(getContext(), "投放成功");
                    // The launcher type goes with the event; this fragment observes it too, and
                    // onEvent passes it to updateVideoStatus so sibling fragments switch their
                    // status labels.
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_publish", mLauncherType);
                    mRootView.postDelayed(() -> PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update"), 2000);
                }
            }

            @Override
            public void onError(TBResponse response) {

                ToastUtils.showTextToast(getContext(), "投放失败，请重试");
            }
        };
        mAppNetworkRequest.sendRequest(listener, request, true);
    }

    /**
     * Tears down everything started here: the player, an m3u8 conversion, any pending plain
     * download (id 0 means none) and the event registration from onCreateView.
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
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }


    @Override
    public void onMediaStart() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaPause(boolean b) {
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
        mM3u8Duration = (int) (iMediaPlayer.getDuration() / 1000);
        initSeekBar();
    }

    /**
     * Side thumbs are hidden and the range is reset to the whole video, so a later download or
     * edit covers 0 to the full duration unless the thumbs are moved.
     */
    private void initSeekBar() {
        mSeekBarView.getLeftSeekBar().setVisible(false);
        mSeekBarView.getRightSeekBar().setVisible(false);
        mSeekBarView.setMaxProgress(mM3u8Duration);
        mSeekBarView.setRange(0, mM3u8Duration, 20, 300);
        mSeekBarView.setProgress(0, mM3u8Duration);
        mStartTime.setText(MediaTimeUtils.msStringForTime(0));
        mEndTime.setText(MediaTimeUtils.msStringForTime(mM3u8Duration * 1000));
        // Caches the whole video as soon as its length is known.
        startCache(mVideoPath, 0, mM3u8Duration);
    }
    
    /**
     * Preloads through the cache manager only when the switch is on and the audit result is 3.
     * Despite its name, the third argument is passed where startDownload passes a duration, and
     * every callback ignores its result.
     */
    public void startCache(String videoUrl, float startTime, float endTime) {
        if (OrangeUtils.enableVideoCacheManager() && mAuditResult == 3) {
            VideoCacheManager.getInstance().startTask(getContext(), "video".equals(mContentType), videoUrl, (long)startTime, (long)endTime, new IVideoCacheCallBack() {

                @Override
                public void onSucced(String taskId, String uri, String finalUrl) {

                }

                @Override
                public void onFailed(String taskId, int errorCode, String message) {

                }

                @Override
                public void onProgress(String taskId, int percent) {

                }
            });
        }
    }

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

    @Override
    public void onMediaProgressChanged(int currentPosition, int bufferPercent, int total) {
        mSeekBarView.setCenterProgress(currentPosition / 1000);
        mCurTime.setText(MediaTimeUtils.msStringForTime(currentPosition));
    }

    /**
     * Shows the pause icon while playing; setPlaySrc shows the play icon. Both check for a null
     * view because player callbacks may come before initView.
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
     * Id returned by the plain downloader for the last fetch; 0 means nothing to cancel.
     */
    private int mLastDownloadId;
    private boolean mDownload;
    /**
     * True from the start of any download route until its success or failure callback; every route
     * refuses to start while it is set.
     */
    private boolean mLoading;
    private DownloadTask mM3u8Fetcher;
    /**
     * Fetches the whole file, with no range, and saves it to the album. Unlike downloadM3u8 it
     * leaves mDownload set after starting.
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
        // Any earlier fetch still known by id is cancelled before the new one replaces the id.
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }
        mDownloadProgress.setVisibility(View.VISIBLE);
        mLastDownloadId = Downloader.getInstance().fetch(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(final int progress) {
                // Downloader callbacks are moved onto the UI thread with runOnUi before any view
                // is touched.
                runOnUi(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + progress + "%"));
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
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
                    String path1 = FileUtils.getSDcardDCIMFile(path, ".mp4");
                    FileUtils.copyFile(path, path1);
                    if (FileUtils.saveVideoToSystemAlbum(path1, getActivity())) {
                        ToastUtils.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                    } else {
                        ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                    }
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
    }

    @Override
    public void onEvent(String event, Object params) {

        // After an edit finishes, the list is asked to refresh and the hosting activity is closed.
        if ("com.taobao.taolive.timemoving_video_edit_update".equals(event)) {
            // 视频编辑完成后刷新列表
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
            getActivity().finish();
        } else if ("com.taobao.taolive.timemoving_publish".equals(event)) {
            // The publish event carries the launcher type as an Integer; a missing or differently
            // typed payload fails at this cast.
            updateVideoStatus((Integer) params);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.timemoving_video_edit_update", "com.taobao.taolive.timemoving_publish"};
    }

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

    /**
     * Marks this material as delivered when the published launcher type is its own. Otherwise it
     * restores the normal status text and a clickable publish button, since delivering one type
     * replaces another.
     */
    private void updateVideoStatus(int launcherType) {
        if (mLauncherType == launcherType) {
            mEditStatus.setText("投放中");
            mEditStatus.setTextColor(0xFFFF000A);
            mPublishView.setText("投放中");
            mPublishView.setTextColor(Color.WHITE);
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
