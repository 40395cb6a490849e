/*
 * Shows one algorithm-produced clip in an embedded player and lets the anchor publish, delete or
 * download it. initData copies the first material's fields before onCreateView inflates the
 * layout, and initView styles the status and publish button from those values. The player is built
 * lazily in initPlayer when the tab is selected; its lifecycle callbacks drive the loading, retry
 * and play/pause views and size the range seek bar once the duration is known. Downloads go
 * through either Downloader for plain videos or a ConvertManager task for other content, and the
 * mLoading flag keeps them to one at a time. Publish and delete results are broadcast over
 * PelreRixEventCenter, which this fragment also listens to so it can restyle itself.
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
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingEntity;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.FileUtils;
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
 * 算法产出的素材，可以播放
 */
public class AlgoClipMaterialFragment extends LiveVideoBaseFragment implements IEventObserver, View.OnClickListener, IMediaPlayLifecycleListener {

    private View mRootView;
    private MediaPlayCenter mMediaPlayCenter;
    private TextView mEditStatus;
    private TextView mPublishView;
    private TextView mDownloadView;
    private TextView mDelView;
    private FrameLayout mRoot;
    private View mRetryView;
    private View mLoadingView;
    private String mVideoPath;
    private String mTimeMovingId;
    private TextView mPublishStatusView;
    private int mLauncherType;
    private TimeMovingEntity mPlayInfo;
    private ConfirmPopupWindow mConfirmPop;
    private long mItemId;
    private long mLiveId;
    private String mPlayControlMaterialType;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;
    private int mAuditResult;
    private String mCoverUrl;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mSeekTime;
    private TextView mCurTime;
    private TBCircularProgress mDownloadProgress;
    private RangeSeekBar mSeekBarView;
    /**
     * Which thumb the current drag started on, captured in onStartTrackingTouch and read by
     * onRangeChanged to decide whether playback must jump back to the left bound.
     */
    boolean isSeekLeft;
    private View mLoadingProgress;
    private ImageView mPlayOrPauseView;
    boolean isSeekCenter;
    private String mContentType;
    private DownloadTask mM3u8Fetcher;
    /**
     * Set by the download button so the permission callback and the download methods only start a
     * transfer the user asked for; downloadM3u8 clears it once it starts.
     */
    private boolean mDownload;
    /**
     * Downloader id of the last fetch, 0 meaning none; used to cancel it before a new fetch and in
     * onDestroy.
     */
    private int mLastDownloadId;
    /**
     * Playback length in whole seconds, truncated from the player's millisecond duration, and the
     * unit used for all seek bar values.
     */
    private int mM3u8Duration;
    /**
     * True while a download is running; a second request only shows a toast until a success or
     * error callback resets it.
     */
    private boolean mLoading;
    /**
     * Two-digit minimum, no fraction: a progress of 0.053 gives 5.3 and prints "05", while 1.0
     * prints "100".
     */
    private DecimalFormat df = new DecimalFormat("#00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation reads nothing from initData, but initView right after does, so initData must
        // run before the view is created.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_algo_edit_fragment, container, false);
        initView();
        // Registered here and unregistered in onDestroy; events arriving in between reach onEvent.
        PelreRixEventCenter.getInstance().registerObserver(this);
        return mRootView;
    }

    public void initData(TimeMovingEntity playInfo) {
        try {
            // Assigned first so it survives if a later line throws; with an empty or null material
            // list the remaining fields keep their previous values and the exception is swallowed.
            mPlayInfo = playInfo;
            // Only the first material is used; any further entries in the list are ignored by this
            // fragment.
            mVideoPath = playInfo.algoCutMaterials.get(0).playUrl;
            mCoverUrl = playInfo.algoCutMaterials.get(0).timeMovingCoverImg;
            mTimeMovingId = playInfo.timeMovingId;
            mLauncherType = playInfo.algoCutMaterials.get(0).launcherType;
            mItemId = playInfo.itemId;
            mLiveId = playInfo.liveId;
            mPlayControlMaterialType = playInfo.playControlMaterialType;
            mMaterialStatusString = playInfo.algoCutMaterials.get(0).materialStatusString;
            mMaterialStatusAlterString = playInfo.algoCutMaterials.get(0).materialStatusAlterString;
            mContentType = playInfo.algoCutMaterials.get(0).contentType;
            // The security status is only taken when auditStatus is 1; otherwise mAuditResult
            // stays 0 and initView treats the clip as not yet approved.
            if (playInfo.auditStatus == 1) {
                mAuditResult = playInfo.algoCutMaterials.get(0).securityStatus;
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        mLoadingView = mRootView.findViewById(R.id.player_loading);
        mRetryView = mRootView.findViewById(R.id.player_txt);
        mRetryView.setOnClickListener(this);
        mPublishStatusView = mRootView.findViewById(R.id.timemoving_status);
        mRoot = mRootView.findViewById(R.id.player_cotainer);
        mPublishView = mRootView.findViewById(R.id.timemoving_publish);
        // This listener is replaced further down by a toast-only listener when the audit result is
        // not 3, because a later setOnClickListener call overrides an earlier one.
        mRootView.findViewById(R.id.timemoving_publish).setOnClickListener(this);
        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);

        // Looks up the same view id as mPublishStatusView; both fields refer to one TextView.
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        mEditStatus.setText(mMaterialStatusAlterString);
        // Only when the audit result is 3 and this material's launcher type equals the type
        // currently in play does the button turn into a disabled "in delivery" label with the red
        // status text.
        if (mAuditResult == 3 && String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {//推荐中
            mPublishView.setTextColor(0xffffffff);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mEditStatus.setTextColor(0xffff000a);
            mPublishView.setClickable(false);
            mPublishView.setText("投放中");
            mEditStatus.setText(mMaterialStatusString);
        }

        // Any audit result other than 3 leaves the button enabled but swaps its click action for a
        // toast, so publishVideo cannot be reached from it.
        if (mAuditResult != 3) {
            mPublishView.setText("投放");
            mPublishView.setTextColor(0xffffffff);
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
        mSeekBarView.setOnRangeChangedListener(new OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float centerValue, boolean isFromUser) {
                // Programmatic updates such as setCenterProgress from playback progress are
                // ignored here; only user drags move the range text or the playback position.
                if (isFromUser) {
                    // Seek bar values are seconds; the int cast happens before multiplying, so a
                    // left value of 5.7 shows as the time for 5000 ms.
                    mSeekTime.setText(MediaTimeUtils.msStringForTime((int) leftValue * 1000) + "|" + MediaTimeUtils.msStringForTime((int) rightValue * 1000));
                    // jump back to the left bound when playback falls outside the selected range
                    if (!(mMediaPlayCenter != null && isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() < (mSeekBarView.getLeftSeekBar().getProgress() * 1000))
                            && (mMediaPlayCenter == null || isSeekLeft || isSeekCenter || mMediaPlayCenter.getCurrentPosition() <= (mSeekBarView.getRightSeekBar().getProgress() * 1000))) {
                        return;
                    }
                    // Both cases restart from the left bound, keeping playback inside the selected
                    // range.
                    mMediaPlayCenter.seekTo(((int) mSeekBarView.getLeftSeekBar().getProgress() * 1000));
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                isSeekLeft = isLeft;
                isSeekCenter = isCenter;
                // The centre thumb scrubs playback, so the current-time label is shown; edge
                // thumbs show the start|end range label instead.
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
                // The centre seek is applied once on release rather than on every move; edge drags
                // were already handled in onRangeChanged.
                if (isCenter) mMediaPlayCenter.seekTo(((int) mSeekBarView.getCenterSeekBar().getProgress() * 1000));
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTrackingTouchLimit(RangeSeekBar view, boolean isMaxLimit, boolean isLeftLimit) {

            }
        });
        mPlayOrPauseView.setOnClickListener(v -> {
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
        });
    }

    private void initPlayer() {
        // Runs once; later tab selections find the existing player and only onTabItemSelected's
        // start call resumes it.
        if (mMediaPlayCenter == null) {

            mMediaPlayCenter = new MediaPlayCenter(getContext());
            if (!TextUtils.isEmpty(mCoverUrl)) {
                // The cover is fetched asynchronously and attached to the player whenever it
                // arrives, which may be after playback has begun.
                PhenixCreator phenixCreator = Phenix.instance().load(mCoverUrl);
                phenixCreator.succListener((SuccPhenixEvent succEvent) -> {
                    BitmapDrawable drawable = succEvent.getDrawable();
                    mMediaPlayCenter.setCoverImg(drawable, true);//默认裁剪
                    return false;
                });
                phenixCreator.fetch();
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
            // setup must precede start; the loading overlay is shown until onMediaStart or
            // onMediaPlay hides it.
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
            mMediaPlayCenter.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Inserted at index 0 so the player view sits beneath the loading and retry views
            // drawn from the same container.
            mRoot.addView(mMediaPlayCenter.getView(), 0, layoutParams);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_txt) {
            // Retry rebuilds the player from scratch by releasing and setting it up again before
            // restarting, and restores the loading overlay.
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        } else if (v.getId() == R.id.timemoving_pure_del) {
            // The popup is created once and reused; title, text and both button actions are reset
            // on every click.
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("提示");
            mConfirmPop.setDesc("确认要删除吗？");
            // The "是" (yes) button is wired as the negative button and is the one that triggers
            // deletion; "否" only closes the popup.
            mConfirmPop.setNegativeBtn("是", view -> {
                mConfirmPop.dismiss();
                delPureVideo();
            });
            mConfirmPop.setPositiveBtn("否", view -> {
                mConfirmPop.dismiss();
            });
            mConfirmPop.show();

            UT.utCustom("explain_edit", 2101, "del_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_publish) {
            publishVideo();
            UT.utCustom("explain_edit", 2101, "publish_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_edit) {
            String videoPath = mPlayInfo.timeMovingBasicPlayInfo.timeMovingM3u8Url;
            long marKTime = mPlayInfo.timeMovingBasicPlayInfo.startSeekTime;
            int duration = mPlayInfo.timeMovingBasicPlayInfo.spotDuration;
            Nav.from(getContext()).toUri(ActionUtils.getLiveVideoEditUrl(videoPath, mTimeMovingId, mCoverUrl, (int) marKTime, duration, mContentType));
            UT.utCustom("explain_edit", 2101, "cut_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_download) {
            HashMap<String, String> map = new HashMap<>();
            map.put("video", "2");
            UT.utCustom("explain_edit", 2101, "download_click", "", "", map);

            mDownload = true;
            // Without write permission the request goes out with code 1, and
            // onRequestPermissionsResult resumes the same download once granted.
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Plain video content is fetched whole by URL; anything else goes through the
                // segment converter with the seek bar's range.
                if ("video".equals(mContentType)) {
                    downloadFile(mVideoPath);
                } else {
                    // Range is taken in whole seconds after truncation: left 12.6 and right 40.2
                    // give startTime 12 and duration 27.
                    float duration = (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
                    float startTime = mSeekBarView.getLeftSeekBar().getProgress();
                    downloadM3u8(mVideoPath, (int) startTime, (int) duration);
                }
            }
        }
    }

    /**
     * Builds a conversion task for the clip starting at startTime seconds for duration seconds,
     * shows the progress view and starts the task; the callbacks copy the result into the DCIM
     * folder and register it with the system album.
     */
    public void downloadM3u8(String murl, int startTime, int duration) {
        // Only proceeds after a download button press; the flag is cleared below so a repeated
        // permission callback cannot start a second task.
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }

        mLoading = true;
        mDownload = false;

        // Initialised with the application context on every call before creating the task.
        ConvertManager.getInstance().init(SystemUtils.sApplication);
        mM3u8Fetcher = ConvertManager.getInstance().createTask(murl, startTime, duration);
        mM3u8Fetcher.setListener(new ConvertCallback() {
            @Override
            public void onDownloadComplete() {

            }

            @Override
            public void onDownloaded(String path) {
                mLoadingView.setVisibility(View.GONE);
                // The converter's output is copied to a DCIM path with an .mp4 extension, and it
                // is that copy that goes to the system album.
                String targetFile = FileUtils.getSDcardDCIMFile(path, ".mp4");
                FileUtils.copyFile(path, targetFile);
                if (FileUtils.saveVideoToSystemAlbum(targetFile, getContext())) {
                    ToastUtils.showToast(getContext(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                }
                // Reset after both success and failure so the next download request is accepted.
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
                // Progress may be reported off the main thread; the view is only touched directly
                // when already on it, otherwise the update is posted to it.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100f) + "%");
                } else {
                    mDownloadProgress.post(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100f) + "%"));
                }
            }
        });
        mDownloadProgress.setVisibility(View.VISIBLE);
        mM3u8Fetcher.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the request made by the download button; other codes only reach
        // the superclass.
        if (requestCode == 1 && permissions != null && grantResults != null) {
            int N = permissions.length;
            for (int i = 0; i < N && i < grantResults.length; i++) {
                String permission = permissions[i];
                if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    int result = grantResults[i];
                    // A denial shows a toast and stops scanning; a grant starts the same download
                    // path as the button, including the mDownload check.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "文件写入权限被关闭，请开启权限后重试");
                        break;
                    }
                    // 开始下载
                    if ("video".equals(mContentType)) {
                        downloadFile(mVideoPath);
                    } else {
                        float duration = (mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress());
                        float startTime = mSeekBarView.getLeftSeekBar().getProgress();
                        downloadM3u8(mVideoPath, (int) startTime, (int) duration);

                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reports the page appearance and two exposure events tagged with the current user id; called
     * each time the tab becomes selected.
     */
    private void updatePageName() {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "explain_edit");
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        UT.utShow2("explain_edit", "page_expose", map);
        UT.utCustom("explain_edit", 2101, "page_expose_explain_edit_algo", map);
    }

    private void delPureVideo() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delete";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        // The material is identified by moment id, its launcher type as the delete type, and the
        // live and item ids.
        paramMap.put("timemovingId", mTimeMovingId);
        paramMap.put("deleteType", mLauncherType + "");
        paramMap.put("liveId", mLiveId + "");
        paramMap.put("itemId", mItemId + "");
        tbRequest.paramMap = paramMap;
        NetworkRequest request = new NetworkRequest();
        request.sendRequest(new ITBNetworkListener() {

            @Override
            public void onSuccess(TBResponse response) {
                // Success requires a response with data; a response without data is reported as a
                // failure just like onError.
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "删除成功");
                    // The delete event goes out at once, and the list update event follows 2000 ms
                    // later via the root view's message queue.
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_pure_del");
                    mRootView.postDelayed(() -> PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update"), 2000);

                    Map<String, String> arg = new HashMap<>();
                    arg.put("timemovingId", mTimeMovingId);
                    arg.put("deleteType", mLauncherType + "");
                    arg.put("account_id", Login.getUserId());
                    UT.utCustom("explain_edit", 2101, "del_edit", "", "", arg);

                } else {
                    ToastUtils.showTextToast(getContext(), "删除失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(getContext(), "删除失败，请重试");
            }

        }, tbRequest, true);
    }

    /**
     * Sends a delivery request for this material; on success it broadcasts the publish event with
     * mLauncherType as payload and, 2000 ms later, a list update event.
     */
    private void publishVideo() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delivery";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("timemovingId", mTimeMovingId + "");
        paramMap.put("launcherType", mLauncherType + "");
        paramMap.put("liveId", mLiveId + "");
        paramMap.put("itemId", mItemId + "");
        tbRequest.paramMap = paramMap;
        NetworkRequest request = new NetworkRequest();
        request.sendRequest(new ITBNetworkListener() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "投放成功");
                    // This fragment observes the same event, so its own onEvent receives it and
                    // restyles the button through updateVideoStatus.
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_publish", mLauncherType);
                    mRootView.postDelayed(() -> PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update"), 2000);
                } else {
                    ToastUtils.showTextToast(getContext(), "投放失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(getContext(), "投放失败，请重试");
            }

        }, tbRequest, true);
    }

    @Override
    public void onDestroy() {
        // Tears down everything started here: the player, any running conversion task, the last
        // Downloader fetch, and the event registration made in onCreateView.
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

    /**
     * Start and play both clear the overlays and switch the button to the pause icon, so the
     * button shows the action a tap will perform.
     */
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
        // Converts milliseconds to whole seconds with truncation; 65400 ms becomes 65, and the
        // seek bar is sized only after this point.
        mM3u8Duration = (int) (iMediaPlayer.getDuration() / 1000L);
        initSeekBar();
    }

    /**
     * The left and right thumbs are hidden and the progress spans 0 to the full duration, so
     * unless the range changes a segment download covers the whole video.
     */
    private void initSeekBar() {
        //seekbar
        mSeekBarView.getLeftSeekBar().setVisible(false);
        mSeekBarView.getRightSeekBar().setVisible(false);
        mSeekBarView.setMaxProgress(mM3u8Duration);
        mSeekBarView.setRange(0, mM3u8Duration, 20, 300);
        mSeekBarView.setProgress(0, mM3u8Duration);
        mStartTime.setText(MediaTimeUtils.msStringForTime(0));
        mEndTime.setText(MediaTimeUtils.msStringForTime(mM3u8Duration * 1000));
    }

    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int what, int extra) {
        mRetryView.setVisibility(View.VISIBLE);
        // Shows the retry view, which the retry branch of onClick hides again when it restarts the
        // player.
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
    public void onMediaProgressChanged(int cu, int bu, int tol) {
        // The centre thumb follows playback in whole seconds by integer division, so 12999 ms
        // moves it to 12.
        mSeekBarView.setCenterProgress(cu / 1000);
        mCurTime.setText(MediaTimeUtils.msStringForTime(cu));
    }

    /**
     * Null-checked because player callbacks can arrive while the view is absent.
     */
    public void setPauseSrc() {
        if (mPlayOrPauseView != null)
            mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_pause);
    }

    public void setPlaySrc() {
        if (mPlayOrPauseView != null)
            mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_play);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayCenter != null) mMediaPlayCenter.pause();
    }

    /**
     * Fetches the file by URL through Downloader, cancelling any previously recorded fetch first,
     * and on finish copies it into DCIM and registers it with the system album; mDownload is not
     * cleared here.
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
        // Replaces the previous fetch, whose id would otherwise be lost when mLastDownloadId is
        // overwritten below.
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }

        mDownloadProgress.setVisibility(View.VISIBLE);
        mLastDownloadId = Downloader.getInstance().fetch(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
                // Downloader callbacks are moved to the UI thread via the activity, and are
                // dropped once the fragment has no activity.
                runOnUi(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + progress + "%"));

            }

            @Override
            public void onDownloadError(String path, int errorCode, String message) {
                runOnUi(() -> {
                    ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                });
            }

            @Override
            public void onDownloadFinish(String url, String path) {
                // The finish handler copies the downloaded file to a DCIM .mp4 path and saves that
                // copy to the album on the UI thread before releasing the loading flag.
                runOnUi(() -> {
                    mLoadingView.setVisibility(View.GONE);
                    String targetFile = FileUtils.getSDcardDCIMFile(path, ".mp4");
                    FileUtils.copyFile(path, targetFile);
                    if (FileUtils.saveVideoToSystemAlbum(targetFile, getActivity())) {
                        ToastUtils.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                    } else {
                        ToastUtils.showToast(getActivity(), "视频下载失败，请重试");
                    }
                    mLoading = false;
                    mDownloadProgress.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFinish(boolean successful) {
            }
        });
    }

    @Override
    public void onEvent(String event, Object object) {
        // An edit update triggers a list refresh event and closes the hosting activity.
        if ("com.taobao.taolive.timemoving_video_edit_update".equals(event)) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
            getActivity().finish();
        } else if ("com.taobao.taolive.timemoving_publish".equals(event)) {
            // The payload is the launcher type posted by publishVideo, auto-boxed as an Integer,
            // so the unboxing cast matches it.
            updateVideoStatus((int) object);
        }
    }

    @Override
    public String[] observeEvents() {
        // Must list every event handled in onEvent, since only these are delivered to this
        // observer.
        return new String[]{"com.taobao.taolive.timemoving_video_edit_update", "com.taobao.taolive.timemoving_publish"};
    }

    @Override
    public void onTabItemSelected(boolean priority) {
        // On first selection start is skipped because no player exists yet, and initPlayer creates
        // and starts one; later selections resume the existing player and initPlayer does nothing.
        if (priority) {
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

    private void updateVideoStatus(int launcherType) {
        // A publish of another material resets this one to a clickable "投放" button with the grey
        // alternate status, so at most one material appears as in delivery.
        if (mLauncherType == launcherType) {//如果是自己不用更新列表 直接切换状态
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
}
