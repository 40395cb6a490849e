/*
 * Plays one clip material in an embedded player, lets the user pick a time range on a range seek
 * bar, and offers delete, publish, edit and download actions for it. initData copies the entity's
 * fields, and onCreateView then builds the views from them, so the status texts reflect only data
 * set before the view exists. The player is created the first time the tab is selected; its
 * prepared callback sizes the seek bar, and its progress callbacks move the centre handle. Delete
 * and publish send network requests whose results go out on the event bus, which this fragment
 * also listens to. Download either fetches the whole file or cuts the selected range from a
 * stream, gated by the mDownload and mLoading flags.
 */
package com.taobao.live4anchor.livevideo;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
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
import com.taobao.downloader.Downloader;
import com.taobao.downloader.callback.DownloadListener;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.data.TimeMovingEntity;
import com.taobao.login4android.Login;
import com.taobao.media.MediaTimeUtils;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.mediaplay.player.MediaLifecycleListener;
import com.taobao.phenix.loader.ImageLoader;
import com.taobao.taopai.m3u8.ConvertCallback;
import com.taobao.taopai.m3u8.ConvertManager;
import com.taobao.taopai.m3u8.DownloadTask;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.FileUtils2;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.tblive_opensdk.widget.editvideo.OnRangeChangedListener;
import com.taobao.tblive_opensdk.widget.editvideo.RangeSeekBar;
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
 * Acts as its own click handler, event-bus listener and player lifecycle listener, so the
 * callbacks below are registered with this instance in onCreateView, initView and initPlayer.
 */
public class ManClipMaterialFragment extends LiveVideoBaseFragment implements View.OnClickListener, EventListener2, MediaLifecycleListener {

    private FrameLayout mRoot;
    private RangeSeekBar mSeekBarView;
    private MediaPlayCenter mMediaPlayCenter;
    private View mLoadingView;
    private View mRetryView;
    private ImageView mPlayOrPauseView;
    private TextView mStartTime;
    private TextView mCurTime;
    private TextView mEndTime;
    private TextView mSeekTime;
    private String mVideoPath;
    private TextView mPublishView;
    /**
     * Formats download fractions as percentages with at least two integer digits; for example 0.05
     * becomes 5 and prints as 05, and 0.456 becomes 45.6 and prints as 46.
     */
    private DecimalFormat df = new DecimalFormat("#00");
    private String mTimeMovingId;
    private String mCoverUrl;
    private int mLauncherType;

    private View mLoadingProgress;
    private long mItemId;
    private long mLiveId;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;
    /**
     * Stays 0 unless the entity's auditStatus is 1. Because initView only enables publishing when
     * this equals 3, the default of 0 leaves publishing blocked.
     */
    private int mAuditResult;
    private String mPlayControlMaterialType;
    private TextView mEditStatus;
    private TextView mPublishStatusView;
    private ConfirmPopupWindow mConfirmPop;
    /**
     * These record which handle the current drag started on, set in onStartTrackingTouch and read
     * in onRangeChanged to decide whether playback must jump back into the range.
     */
    boolean isSeekLeft;
    boolean isSeekCenter;
    private View mRootView;
    private TextView mDelView;
    private TextView mEditView;
    private TBCircularProgress mDownloadProgress;
    private TimeMovingEntity mPlayInfo;

    private String mContentType;
    /**
     * Set by a download click and cleared by downloadM3u8. This lets the permission result start
     * only a download the user asked for.
     */
    private boolean mDownload;
    private TextView mDownloadView;
    /**
     * True while a download runs; both download methods refuse to start another and show a toast
     * instead.
     */
    private boolean mLoading;
    /**
     * Duration of the prepared media in whole seconds, used as the seek bar's maximum.
     */
    private int mM3u8Duration;
    private DownloadTask mM3u8Fetcher;
    /**
     * Id from the Downloader for the last plain-file download; 0 means none has been started yet.
     */
    private int mLastDownloadId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_man_edit_fragment, container, false);
        initView();
        // Paired with removeListener in onDestroy. Once registered, the fragment receives the
        // edit-update and publish events named in observeEvents.
        EventBus2.getInstance().addListener(this);
        return mRootView;
    }

    /**
     * Reads only the first entry of manClipMaterials. Any exception, such as an empty list, is
     * swallowed, which leaves the remaining fields at their previous values. This must run before
     * onCreateView, because initView reads these fields just once.
     */
    public void initData(TimeMovingEntity timeMovingEntity) {
        try {
            mPlayInfo = timeMovingEntity;
            mVideoPath = timeMovingEntity.manClipMaterials.get(0).playUrl;
            mCoverUrl = timeMovingEntity.manClipMaterials.get(0).timeMovingCoverImg;
            mTimeMovingId = timeMovingEntity.timeMovingId;
            mLauncherType = timeMovingEntity.manClipMaterials.get(0).launcherType;
            mItemId = timeMovingEntity.itemId;
            mLiveId = timeMovingEntity.liveId;
            mPlayControlMaterialType = timeMovingEntity.playControlMaterialType;
            mMaterialStatusString = timeMovingEntity.manClipMaterials.get(0).materialStatusString;
            mMaterialStatusAlterString = timeMovingEntity.manClipMaterials.get(0).materialStatusAlterString;
            // With auditStatus 0, for example, mAuditResult keeps its default of 0, so the view is
            // later shown as not yet publishable.
            if (timeMovingEntity.auditStatus == 1) {
                mAuditResult = timeMovingEntity.manClipMaterials.get(0).securityStatus;
            }
            mContentType = timeMovingEntity.manClipMaterials.get(0).contentType;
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
        // This listener gets replaced in the mAuditResult != 3 branch below, so the publish
        // request is reachable only for an audit result of 3.
        mRootView.findViewById(R.id.timemoving_publish).setOnClickListener(this);
        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);
        mEditView = mRootView.findViewById(R.id.timemoving_edit);
        mEditView.setOnClickListener(this);
        // Points at the same view id as mPublishStatusView, so both fields hold one TextView.
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        mEditStatus.setText(mMaterialStatusAlterString);
        // Audit result 3 plus a launcher type equal to the material type already being played
        // means this clip is live. The button then shows the in-delivery label, uses the second
        // background and stops taking clicks.
        if (mAuditResult == 3 && String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {
            mEditStatus.setTextColor(0xFFFF000A);
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setText("投放中");
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);
            mEditStatus.setText(mMaterialStatusString);
        }
        if (mAuditResult != 3) {
            mPublishView.setText("投放");
            mPublishView.setTextColor(Color.WHITE);
            // Replaces the click listener set above, so a tap only shows a toast saying the clip
            // needs audit approval before it can be published.
            mPublishView.setOnClickListener((v) -> {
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

        mSeekBarView.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onTrackingTouchCancel(RangeSeekBar view, boolean isLeft, boolean isLeftRelease) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isRightRelease) {
                if (isRightRelease && mMediaPlayCenter != null) {
                    // The cast binds before the multiply, so the centre handle is truncated to
                    // whole seconds; a progress of 12.7 seeks to 12000 ms.
                    mMediaPlayCenter.seekTo((int) mSeekBarView.getCenterSeekBar().getProgress() * 1000);
                }
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {
                isSeekLeft = isLeft;
                isSeekCenter = isCenter;
                if (isCenter) {
                    mSeekTime.setVisibility(View.GONE);
                    mCurTime.setVisibility(View.VISIBLE);
                } else {
                    mSeekTime.setVisibility(View.VISIBLE);
                    mCurTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftProgress, float rightProgress, float progress, boolean isFromUser) {
                if (isFromUser) {
                    // Progress values are in seconds and are converted to milliseconds after
                    // truncation. Left 5.9 and right 30.2 show as the times for 5000 ms and 30000
                    // ms.
                    mSeekTime.setText(MediaTimeUtils.msStringForTime((int) leftProgress * 1000) + "|" + MediaTimeUtils.msStringForTime((int) rightProgress * 1000));
                    // Jump back to the range start when playback falls outside the dragged handle
                    if (mMediaPlayCenter != null && isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() < mSeekBarView.getLeftSeekBar().getProgress() * 1000
                            || mMediaPlayCenter != null && !isSeekLeft && !isSeekCenter && mMediaPlayCenter.getCurrentPosition() > mSeekBarView.getRightSeekBar().getProgress() * 1000) {
                        mMediaPlayCenter.seekTo((int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                    }
                }
            }
        });
        mPlayOrPauseView.setOnClickListener((v) -> {
            // Pauses when playing. Otherwise it starts, once initPlayer has created the player;
            // before that the tap does nothing.
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
        });
    }

    /**
     * Builds the player only once; later calls do nothing while mMediaPlayCenter exists. All
     * configuration happens before setup(), and start() follows setup().
     */
    private void initPlayer() {
        if (mMediaPlayCenter == null) {
            mMediaPlayCenter = new MediaPlayCenter(getContext());
            if (!TextUtils.isEmpty(mCoverUrl)) {
                // The cover loads asynchronously and is applied to the player whenever it arrives,
                // possibly after playback has begun.
                ImageLoader.getInstance().load(mCoverUrl).onSuccess(event -> {
                    mMediaPlayCenter.setCoverImg(event.getDrawable(), true);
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
            mMediaPlayCenter.setMediaUrl(mVideoPath);
            mMediaPlayCenter.hiddenPlayingIcon(true);
            mMediaPlayCenter.setNeedScreenButton(false);
            mMediaPlayCenter.hideController();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
            mMediaPlayCenter.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            // Index 0 places the player view beneath the container's other children, so the
            // loading and retry views stay drawn on top of it.
            mRoot.addView(mMediaPlayCenter.getView(), 0, params);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry rebuilds playback by releasing and setting up the existing player again. It relies
        // on initPlayer having already created mMediaPlayCenter.
        if (v.getId() == R.id.player_txt) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
        } else if (v.getId() == R.id.timemoving_pure_del) {
            // The popup is created once and reused. Its texts and buttons are reset on every
            // delete tap, so each lambda captures the current state.
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(getContext());
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("提示");
            mConfirmPop.setDesc("确认要删除吗？");
            // The button labelled "yes" sits in the negative slot and is the one that deletes. The
            // "no" button in the positive slot only closes the popup.
            mConfirmPop.setNegativeBtn("是", (v1) -> {
                mConfirmPop.dismiss();
                delPureVideo();
            });

            mConfirmPop.setPositiveBtn("否", (v1) -> {
                mConfirmPop.dismiss();
            });
            mConfirmPop.show();
            UTTracker.sendCustomEvent("explain_edit", 2101, "del_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_publish) {
            publishVideo();
            UTTracker.sendCustomEvent("explain_edit", 2101, "publish_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_edit) {
            // Passes the stream URL, id, cover, start time truncated to an int, spot duration and
            // content type to the edit page, then navigates to that URL.
            String liveVideoEditUrl = ActionUtils.getLiveVideoEditUrl(
                    mPlayInfo.timeMovingBasicPlayInfo.timeMovingM3u8Url,
                    mTimeMovingId,
                    mCoverUrl,
                    (int) mPlayInfo.timeMovingBasicPlayInfo.startSeekTime,
                    mPlayInfo.timeMovingBasicPlayInfo.spotDuration,
                    mContentType);
            Nav.from(getContext()).toUri(liveVideoEditUrl);
            UTTracker.sendCustomEvent("explain_edit", 2101, "cut_click", "", "", null);
        } else if (v.getId() == R.id.timemoving_download) {
            HashMap<String, String> param = new HashMap<>();
            param.put("video", "2");
            UTTracker.sendCustomEvent("explain_edit", 2101, "download_click", "", "", param);
            // Marks a pending user download before the permission check. If permission is missing,
            // onRequestPermissionsResult starts the download once it is granted.
            mDownload = true;
            if (!checkPermissions()) {
                if (Build.VERSION.SDK_INT >= 33) {
                    requestPermissions(new String[]{ Manifest.permission.READ_MEDIA_IMAGES}, 1);
                } else {
                    requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                }
                mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
                return;
            }
            // The content type "video" downloads the whole file from mVideoPath. Any other type
            // cuts the selected seek-bar range from the stream.
            if ("video".equals(mContentType)) {
                downloadFile(mVideoPath);
            } else {
                // Both values are seek-bar progress in seconds, truncated to ints when passed on.
                // Left 10.6 and right 45.2 give start 10 and length 34.
                float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
                float start = mSeekBarView.getLeftSeekBar().getProgress();
                downloadM3u8(mVideoPath, (int) start, (int) duration);
            }
        }
    }

    /**
     * From API level 33 only READ_MEDIA_IMAGES is checked. Below that, both read and write
     * external storage must be granted.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED;
        } else {
            int imagePermissionResult = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermissionResult = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (imagePermissionResult == PermissionChecker.PERMISSION_GRANTED && writePermissionResult == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
    }

    /**
     * Clears mDownload at the start, so each click starts at most one cut. While mLoading is true,
     * another call only shows a toast. The converter is initialised with the application context
     * before each task is created.
     */
    public void downloadM3u8(String url, int start, int timeLength) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils2.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        mDownload = false;
        ConvertManager.getInstance().init(SystemUtils.sApplication);
        mM3u8Fetcher = ConvertManager.getInstance().createTask(url, start, timeLength);
        mM3u8Fetcher.setListener(new ConvertCallback() {
            @Override
            public void onDownloaded(String file) {
                mLoadingView.setVisibility(View.GONE);
                // The converted file is copied to an .mp4 path and then added to the media store.
                // The success toast depends only on that insert's result.
                String path = FileUtils2.getLiveAnchorPath(file, ".mp4");
                FileUtils2.copyFile(file, path);

                if (FileUtils2.insertVideoToMediaStore(path, getContext())) {
                    ToastUtils2.showToast(getContext(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils2.showToast(getContext(), "视频下载失败，请重试");
                }
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils2.showToast(getContext(), "视频下载失败，请重试");
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress can arrive off the main thread. In that case the text update is posted
                // to the progress view, so the view is only changed on the UI thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    updateProgressText(progress);
                } else {
                    mDownloadProgress.post(() -> updateProgressText(progress));
                }
            }

            @Override
            public void onDownloadComplete() {

            }

            private void updateProgressText(float progress) {
                mDownloadProgress.setProgressText("视频下载中，当前进度" + df.format(progress * 100) + "%");
            }
        });
        mDownloadProgress.setVisibility(View.VISIBLE);
        mM3u8Fetcher.start();
    }

    private void updatePageName() {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "explain_edit");
        Map<String, String> property = new HashMap<>();
        property.put("account_id", Login.getUserId());
        property.put("liveId", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendShowEvent("explain_edit","page_expose", property);
        UTTracker.sendCustomEventWithLive("explain_edit", 2101, "page_expose_explain_edit_manclip", property);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String [] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches both requestPermissions calls in onClick. The loop handles only
        // the write or media-images entry. A denial shows a toast and stops, while a grant starts
        // the same download the click would have started.
        if (requestCode == 1) {
            if (permissions != null && grantResults != null) {
                for(int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(permissions[i], Manifest.permission.READ_MEDIA_IMAGES)) {
                        if (grantResults[i] != PermissionChecker.PERMISSION_GRANTED) {
                            ToastUtils2.showToast(getContext().getApplicationContext(), "文件写入权限被关闭，请开启权限后重试");
                            break;
                        } else {
                            if ("video".equals(mContentType)) {
                                downloadFile(mVideoPath);
                            } else {
                                float duration = mSeekBarView.getRightSeekBar().getProgress() - mSeekBarView.getLeftSeekBar().getProgress();
                                float start = mSeekBarView.getLeftSeekBar().getProgress();
                                downloadM3u8(mVideoPath, (int) start, (int) duration);
                            }
                        }
                    }
                }
            }
        }
        // The permission hint shown in onClick is hidden whatever the result was.
        mRootView.findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the launcher type as deleteType. Success needs a non-null data field. It broadcasts
     * the delete event at once and then, after 2000 ms, the general update event.
     */
    private void delPureVideo() {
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
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showCustomToast(getContext(), "删除失败，请重试");
            }

            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils2.showCustomToast(getContext(), "删除成功");
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_pure_del");
                    mRootView.postDelayed(() -> updateTimeMoving(), 2000);
                    Map<String, String> args = new HashMap<>();
                    args.put("timemovingId", mTimeMovingId);
                    args.put("deleteType", mLauncherType + "");
                    args.put("account_id", Login.getUserId());
                    UTTracker.sendCustomEvent("explain_edit", 2101, "del_edit", "", "", args);
                }else {
                    ToastUtils2.showCustomToast(getContext(), "删除失败，请重试");
                }
            }

            private void updateTimeMoving() {
                EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_update");
            }
        }, request, true);
    }

    /**
     * Success needs a non-null response data field. The publish event carries mLauncherType, so
     * onEvent here, and any other listener, can compare it in updateVideoStatus before the delayed
     * update event follows.
     */
    private void publishVideo() {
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

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showCustomToast(getContext(), "投放失败，请重试");
            }

            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils2.showCustomToast(getContext(), "投放成功");
                    EventBus2.getInstance().postEvent("com.taobao.taolive.timemoving_publish", Integer.valueOf(mLauncherType));
                    mRootView.postDelayed(() -> updateTimeMoving(), 2000);
                }else {
                    ToastUtils2.showCustomToast(getContext(), "投放失败，请重试");
                }
            }

            private void updateTimeMoving() {
                EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_update");
            }

        }, request, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released and then destroyed; it exists only if the tab was selected at
        // least once.
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.release();
            mMediaPlayCenter.destroy();
        }
        EventBus2.getInstance().removeListener(this);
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
    public void onMediaClose() {
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {
    }

    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
        // getDuration is in milliseconds and is truncated to seconds; 95400 ms gives 95.
        mM3u8Duration = (int) (iMediaPlayer.getDuration() / 1000);
        initSeekBar();
    }

    /**
     * Hides both handle indicators and spans the range across the whole clip. The end label
     * converts seconds back to milliseconds, so 95 seconds displays as 95000 ms.
     */
    private void initSeekBar() {
        mSeekBarView.getLeftSeekBar().setShowIndicator(false);
        mSeekBarView.getRightSeekBar().setShowIndicator(false);
        mSeekBarView.setMaxProgress(mM3u8Duration);
        mSeekBarView.setRange(0, mM3u8Duration, 20f, 300f);
        mSeekBarView.setProgress(0, mM3u8Duration);
        mStartTime.setText(MediaTimeUtils.msStringForTime(0));
        mEndTime.setText(MediaTimeUtils.msStringForTime(mM3u8Duration * 1000));
    }

    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // On error the retry view appears, the loading spinner is hidden and the button returns to
        // the play icon, so a tap on the retry view can rebuild the player.
        mRetryView.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.GONE);
        setPlaySrc();
    }

    @Override
    public void onMediaInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {
    }

    @Override
    public void onMediaComplete() {
        setPlaySrc();
    }

    @Override
    public void onMediaSeekTo(int i) {
    }

    @Override
    public void onMediaProgressChanged(int i, int i1, int i2) {
        // The position arrives in milliseconds, and integer division turns it into whole seconds
        // for the centre handle; 12345 ms gives 12.
        mSeekBarView.setCenterProgress(i / 1000);
        mCurTime.setText(MediaTimeUtils.msStringForTime(i));
    }

    public void setPauseSrc() {
        if (mPlayOrPauseView != null) mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_pause);
    }

    public void setPlaySrc() {
        if (mPlayOrPauseView != null) mPlayOrPauseView.setImageResource(R.drawable.timemoving_edit_play);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaPlayCenter != null) {
            mMediaPlayCenter.pause();
        }
    }

    /**
     * Shares the same mDownload and mLoading gates as downloadM3u8 but leaves mDownload set. Any
     * earlier download id is cancelled before a new one is requested.
     */
    private void downloadFile(String fid) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils2.showToast(getActivity(), "视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }
        mDownloadProgress.setVisibility(View.VISIBLE);
        mLastDownloadId = Downloader.getInstance().download(fid, "anchor", new DownloadListener(){
            @Override
            public void onDownloadProgress(int i) {
                // Downloader callbacks are moved onto the UI thread. They are dropped once the
                // fragment has no activity.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showProgress(i));
                }
            }

            private void showProgress(int i) {
                mDownloadProgress.setProgressText("视频下载中，当前进度" + i + "%");
            }

            @Override
            public void onFinish(boolean b) {

            }

            @Override
            public void onDownloadError(String cacheId, int i, String s) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showError());
                }
            }

            private void showError() {
                // The activity is checked again on the UI thread, because the fragment can detach
                // between posting and running.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils2.showToast(getActivity(), "视频下载失败，请重试");
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadFinish(String cacheId, String path) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> handleDownloaded(path));
                }
            }

            // Copies the cached file to an .mp4 path, adds it to the media store and then clears
            // the loading state, matching the stream path in downloadM3u8.
            private void handleDownloaded(String path) {
                if (getActivity() == null) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                String filePath = FileUtils2.getLiveAnchorPath(path, ".mp4");
                FileUtils2.copyFile(path, filePath);
                if (FileUtils2.insertVideoToMediaStore(filePath, getActivity())) {
                    ToastUtils2.showToast(getActivity(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils2.showToast(getActivity(), "视频下载失败，请重试");
                }
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onEvent(String eventType, Object eventData) {
        // A finished edit triggers a general update event and closes the hosting activity.
        if ("com.taobao.taolive.timemoving_video_edit_update".equals(eventType)) {
            EventBus2.getInstance().sendEvent("com.taobao.taolive.timemoving_update");
            getActivity().finish();
        } else if ("com.taobao.taolive.timemoving_publish".equals(eventType)) {
            // The publish event data is the launcher type posted by publishVideo, unboxed from an
            // Integer here.
            updateVideoStatus((Integer)eventData);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {"com.taobao.taolive.timemoving_video_edit_update", "com.taobao.taolive.timemoving_publish"};
    }

    @Override
    public void onTabItemSelected(boolean selected) {
        // An existing player is restarted first. initPlayer then creates and starts one only if
        // none exists yet, and the page-exposure tracking runs on every selection.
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

    private void updateVideoStatus(int launchType) {
        // A matching launcher type locks the button in its in-delivery state. Any other type
        // restores the publishable look and makes the button clickable again.
        if (mLauncherType == launchType) {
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
