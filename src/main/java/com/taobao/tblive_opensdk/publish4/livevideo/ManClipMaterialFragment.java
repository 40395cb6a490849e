/*
 * Plays the first clip material of a TimeMovingEntity in an embedded player, with a range seek
 * bar, and lets the user delete it, deliver it, open it for editing or save it to the system
 * album. initData caches the material's fields, and initView (run from onCreateView) wires the
 * views and sets the status and deliver-button state from those fields. The player is built lazily
 * on the first tab selection, and its lifecycle callbacks drive the seek bar, time labels and
 * play/pause icon. Delete and deliver send network requests, then broadcast results through
 * PelreRixEventCenter. This fragment also observes the deliver event to refresh its own button
 * state.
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

public class ManClipMaterialFragment extends LiveVideoBaseFragment implements IEventObserver, View.OnClickListener, IMediaPlayLifecycleListener {
    private String mVideoPath;
    private String mCoverUrl;
    private MediaPlayCenter mMediaPlayCenter;
    private FrameLayout mRoot;
    private View mRootView;
    private View mRetryView;
    /**
     * Set in onStartTrackingTouch and read by onRangeChanged, so the range listener knows whether
     * the left, right or center thumb is being dragged.
     */
    boolean isSeekLeft;
    boolean isSeekCenter;
    private TextView mPublishStatusView;
    private TextView mPublishView;
    private String mTimeMovingId;
    /**
     * True from the start of either download until its success or error callback; a tap in between
     * only shows the "downloading, don't close the page" toast.
     */
    private boolean mLoading;
    private View mLoadingView;
    private int mLauncherType;
    private long mItemId;
    private long mLiveId;
    private String mPlayControlMaterialType;
    /**
     * Copied from the first material's securityStatus only when playInfo.auditStatus is 1;
     * otherwise it stays 0, which initView handles like any value other than 3.
     */
    private int mAuditResult;
    private ConfirmPopupWindow mConfirmPop;
    private TextView mEditView;
    private TextView mDownloadView;
    private TextView mDelView;
    private RangeSeekBar mSeekBarView;
    private View mLoadingProgress;
    private ImageView mPlayOrPauseView;
    private TextView mStartTime;
    private TextView mEndTime;
    private TBCircularProgress mDownloadProgress;
    private TextView mCurTime;
    /**
     * Id returned by Downloader.fetch; 0 means nothing has been fetched yet, so downloadFile
     * cancels only when it is nonzero.
     */
    private int mLastDownloadId;
    /**
     * Media length in whole seconds; it becomes the seek bar maximum, so every thumb progress
     * value in this class is in seconds.
     */
    private int mM3u8Duration;
    private DownloadTask mM3u8Fetcher;
    private TextView mSeekTime;
    /**
     * Set to true only by the download tap; both download methods return at once while it is
     * false. downloadM3u8 clears it, so each tap starts at most one conversion; downloadFile
     * leaves it set.
     */
    private boolean mDownload;
    private String mContentType;
    private TextView mEditStatus;
    private String mMaterialStatusString;
    private String mMaterialStatusAlterString;
    private TimeMovingEntity mPlayInfo;
    /**
     * Pattern "#00" prints at least two integer digits and no decimals, e.g. progress 0.073 gives
     * 7.3 and prints "07".
     */
    private DecimalFormat df = new DecimalFormat("#00");

    /**
     * Inflates with the fragment's own context instead of the passed inflater, binds views, then
     * registers for events; onDestroy unregisters the same observer.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.timemoving_man_edit_fragment, container, false);
        initView();
        PelreRixEventCenter.getInstance().registerObserver(this);
        return mRootView;
    }


    /**
     * Every value comes from the first manClipMaterials entry; an empty or null list throws inside
     * the try and is swallowed, so fields assigned before the throw keep their new values and the
     * rest are unchanged. Call this before the view is created, because initView reads
     * mMaterialStatusAlterString, mAuditResult, mLauncherType and mPlayControlMaterialType.
     */
    public void initData(TimeMovingEntity playInfo) {
        try {
            mPlayInfo = playInfo;
            mVideoPath = playInfo.manClipMaterials.get(0).playUrl;
            mCoverUrl = playInfo.manClipMaterials.get(0).timeMovingCoverImg;
            mTimeMovingId = playInfo.timeMovingId;
            mLauncherType = playInfo.manClipMaterials.get(0).launcherType;
            mItemId = playInfo.itemId;
            mLiveId = playInfo.liveId;
            mPlayControlMaterialType = playInfo.playControlMaterialType;
            mMaterialStatusString = playInfo.manClipMaterials.get(0).materialStatusString;
            mMaterialStatusAlterString = playInfo.manClipMaterials.get(0).materialStatusAlterString;
            if (playInfo.auditStatus == 1) {
                mAuditResult = playInfo.manClipMaterials.get(0).securityStatus;
            }

            mContentType = playInfo.manClipMaterials.get(0).contentType;
        } catch (Exception e) {
            //do nothing
        }
    }

    private void initView() {
        mLoadingView = mRootView.findViewById(R.id.player_loading);
        mRetryView = mRootView.findViewById(R.id.player_txt);
        mRetryView.setOnClickListener(this);
        mPublishStatusView = mRootView.findViewById(R.id.timemoving_status);
        mPublishView = mRootView.findViewById(R.id.timemoving_publish);
        mRoot = mRootView.findViewById(R.id.player_cotainer);
        // The publish button gets this class as its listener here, but the branch below may
        // replace it.
        mRootView.findViewById(R.id.timemoving_publish).setOnClickListener(this);
        mDownloadView = mRootView.findViewById(R.id.timemoving_download);
        mDownloadView.setOnClickListener(this);
        mEditView = mRootView.findViewById(R.id.timemoving_edit);
        mEditView.setOnClickListener(this);
        mEditStatus = mRootView.findViewById(R.id.timemoving_status);
        mEditStatus.setText(mMaterialStatusAlterString);
        // Shows the delivering state only when the audit result is 3 and the launcher type, as a
        // decimal string, equals mPlayControlMaterialType, e.g. launcherType 2 and "2". The button
        // then reads "投放中" (delivering) and stops taking clicks.
        if (mAuditResult == 3 &&
                String.valueOf(mLauncherType).equals(mPlayControlMaterialType)) {
            mEditStatus.setTextColor(Color.parseColor("#FFFF000A"));
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setText("投放中");
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);

            mEditStatus.setText(mMaterialStatusString);
        }
        // For any audit result other than 3, this lambda replaces onClick, so a tap only toasts
        // that only approved explanations can be delivered. If the result is 3 but the types
        // differ, the earlier listener stays and a tap calls publishVideo.
        if (mAuditResult != 3){
            mPublishView.setText("投放");
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setOnClickListener((v)->{
                ToastUtils.showToast(getContext(),"审核通过的直播讲解才可以进行投放！");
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
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float centerValue,
                                       boolean isFromUser) {
                if (isFromUser) {
                    // The cast binds before the multiply, so fractions are dropped first: 12.8
                    // seconds becomes 12, then 12000 ms.
                    mSeekTime.setText(MediaTimeUtils.msStringForTime((int) leftValue * 1000) + "|"
                            + MediaTimeUtils.msStringForTime((int) rightValue * 1000));
                    // keep playback inside the selected range while a side thumb is dragged
                    if (mMediaPlayCenter != null
                            && isSeekLeft
                            && !isSeekCenter
                            && mMediaPlayCenter.getCurrentPosition() < mSeekBarView
                            .getLeftSeekBar().getProgress() * 1000) {
                        mMediaPlayCenter.seekTo(
                                (int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                    } else if (mMediaPlayCenter != null
                            && !isSeekLeft
                            && !isSeekCenter
                            && mMediaPlayCenter.getCurrentPosition() > mSeekBarView
                            .getRightSeekBar().getProgress() * 1000) {
                        // When playback has passed the right thumb, the player jumps back to the
                        // left thumb, not the right one, so the selected section restarts from its
                        // beginning.
                        mMediaPlayCenter.seekTo(
                                (int) mSeekBarView.getLeftSeekBar().getProgress() * 1000);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter) {

                // The center thumb shows the current playback time; a side thumb shows the
                // "start|end" range text instead.
                isSeekLeft = isLeft;
                isSeekCenter  = isCenter;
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
                // Only the center thumb seeks, and only on release, to its progress in seconds
                // times 1000; side thumbs only move the range.
                if (isCenter && mMediaPlayCenter != null) {
                    mMediaPlayCenter.seekTo(
                            (int) mSeekBarView.getCenterSeekBar().getProgress() * 1000);
                }
                mSeekTime.setVisibility(View.GONE);
                mCurTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTrackingTouchLimit(RangeSeekBar view, boolean exceeds, boolean lower) {

            }

        });

        // The icon is not changed here; onMediaStart, onMediaPlay and onMediaPause update it when
        // the player reports the state change.
        mPlayOrPauseView.setOnClickListener((view) -> {
            if (mMediaPlayCenter != null && mMediaPlayCenter.isPlaying()) {
                mMediaPlayCenter.pause();
            } else if (mMediaPlayCenter != null) {
                mMediaPlayCenter.start();
            }
        });

    }

    /**
     * Does nothing once a player exists, so repeated tab selections build at most one. The cover
     * image loads asynchronously, and its success handler sets it on the player, which is already
     * assigned by then.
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

            mMediaPlayCenter.setMediaUrl(mVideoPath);
            mMediaPlayCenter.hiddenPlayingIcon(true);
            mMediaPlayCenter.setNeedScreenButton(false);
            mMediaPlayCenter.hideController();

            // setup must come before start; the loading view stays visible until onMediaStart or
            // onMediaPlay hides it.
            mMediaPlayCenter.setup();
            mLoadingView.setVisibility(View.VISIBLE);
            mRetryView.setVisibility(View.GONE);
            mMediaPlayCenter.start();
            // Lifecycle callbacks from here on feed the seek bar, time labels, retry view and
            // play/pause icon.
            mMediaPlayCenter.setMediaLifecycleListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            // Added at index 0, so the player view is drawn beneath any children mRoot already
            // holds.
            mRoot.addView(mMediaPlayCenter.getView(), 0, params);
        }

    }

    @Override
    public void onClick(View v) {
        // The retry view rebuilds playback of the same URL by releasing, setting up and starting
        // again, and shows the loading indicator meanwhile.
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
            // The negative button, "是" (yes), confirms the delete; the positive one, "否" (no),
            // only closes the popup. The popup is built once and reused, with its texts and
            // handlers set again on each tap.
            mConfirmPop.setNegativeBtn("是", (view) -> {
                mConfirmPop.dismiss();
                delPureVideo();
            });

            mConfirmPop.setPositiveBtn("否", (view) -> {
                mConfirmPop.dismiss();
            });
            mConfirmPop.show();
            UT.utCustom("explain_edit",2101,"del_click","","",null);
        } else if (v.getId() == R.id.timemoving_publish) {
            publishVideo();
            UT.utCustom("explain_edit",2101,"publish_click","","",null);
        } else if (v.getId() == R.id.timemoving_edit) {
            // Passes the basic play info's m3u8 URL and its start seek time, cast to int, with the
            // spot duration, id, cover and content type, to the edit page URI.
            String videoPath = mPlayInfo.timeMovingBasicPlayInfo.timeMovingM3u8Url;
            long marKTime =  mPlayInfo.timeMovingBasicPlayInfo.startSeekTime;
            int duration = mPlayInfo.timeMovingBasicPlayInfo.spotDuration;
            Nav.from(getContext())
                    .toUri(ActionUtils.getLiveVideoEditUrl(videoPath
                    ,mTimeMovingId ,mCoverUrl,(int)marKTime,duration,mContentType));
            UT.utCustom("explain_edit",2101,"cut_click","","",null);
        } else if (v.getId() == R.id.timemoving_download) {
            HashMap<String,String> params = new HashMap<>();
            params.put("video","2");
            UT.utCustom("explain_edit",2101,"download_click","","",params);
            // Armed before the permission check, so the download call in
            // onRequestPermissionsResult gets past the gate after a grant.
            mDownload = true;
            if (PermissionChecker.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match the check in onRequestPermissionsResult, or the grant
                // never triggers the download.
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // "video" content downloads the whole file; any other value, null included,
                // converts the selected range. For example, left 12.4 and right 47.9 give start 12
                // and duration (int)35.5 = 35 seconds.
                if ("video".equals(mContentType)) {
                    downloadFile(mVideoPath);
                } else {
                    int duration = (int) (mSeekBarView.getRightSeekBar().getProgress()
                            - mSeekBarView.getLeftSeekBar().getProgress());
                    int startTime = (int) (mSeekBarView.getLeftSeekBar().getProgress());
                    downloadM3u8(mVideoPath, startTime, duration);
                }
            }
        }
    }

    /**
     * Gate order: an unarmed call returns silently, and a call during a running download only
     * toasts. Both come before any state changes.
     */
    public void downloadM3u8(String videoPath, int startTime, int duration) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils.showToast(getActivity(),"视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        mDownload = false;
        // The converter is initialised with the application context on each call, and the task is
        // kept so onDestroy can stop it.
        ConvertManager.getInstance().init(SystemUtils.sApplication);
        mM3u8Fetcher = ConvertManager.getInstance().createTask(videoPath, startTime,
                duration);
        mM3u8Fetcher.setListener(new ConvertCallback() {
            @Override
            public void onDownloadComplete() {

            }

            @Override
            public void onDownloaded(String path) {
                mLoadingView.setVisibility(View.GONE);
                // The converted file is copied to a DCIM path with an .mp4 extension and then
                // saved to the album; the toast reports whether the album save worked, and
                // mLoading is cleared either way.
                String outPath = FileUtils.getSDcardDCIMFile(path, ".mp4");
                FileUtils.copyFile(path, outPath);
                if (FileUtils.saveVideoToSystemAlbum(outPath, getContext())) {
                    ToastUtils.showToast(getContext(), "视频下载成功，请在系统相册查看");
                } else {
                    ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                }
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(int status, String errMsg) {
                ToastUtils.showToast(getContext(), "视频下载失败，请重试");
                mLoading = false;
                mDownloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress can arrive on any thread, so it is written directly only on the main
                // looper and otherwise posted to the progress view's queue.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mDownloadProgress.setProgressText("视频下载中，当前进度"+df.format((progress*100)) + "%");
                } else {
                    mDownloadProgress.post(() -> mDownloadProgress.setProgressText("视频下载中，当前进度"+df.format((progress*100))  + "%"));
                }
            }
        });
        // The progress view is shown before start so the first progress update has a visible
        // target.
        mDownloadProgress.setVisibility(View.VISIBLE);
        mM3u8Fetcher.start();
    }

    /**
     * Runs on every tab selection, so page-appear and exposure events are sent each time this tab
     * is shown.
     */
    private void updatePageName() {
        //告诉UT我们页面的名字
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this,"explain_edit");
        Map<String, String> Property = new HashMap<>();
        Property.put("account_id",Login.getUserId());
        UT.utShow2("explain_edit","page_expose",Property);
        UT.utCustom("explain_edit",2101,"page_expose_explain_edit_manclip",Property);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks the paired arrays up to the shorter length, and only the write-storage entry acts.
        // A denial toasts and stops the loop; a grant makes the same whole-file or range choice as
        // onClick.
        if (requestCode == 1 && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getContext().getApplicationContext(), "文件写入权限被关闭，请开启权限后重试");
                        break;
                    }
                    if ("video".equals(mContentType)) {
                        downloadFile(mVideoPath);
                    } else {
                        int duration = (int) (mSeekBarView.getRightSeekBar().getProgress()
                                - mSeekBarView.getLeftSeekBar().getProgress());
                        int startTime = (int) (mSeekBarView.getLeftSeekBar().getProgress());
                        downloadM3u8(mVideoPath, startTime, duration);
                    }
                }
            }
        }
        // The superclass is called for every request code, after this fragment's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the delete request with the id, the launcher type as deleteType, and the live and item
     * ids. Success needs a non-null response with non-null data; it then posts the delete event at
     * once, posts the update event 2000 ms later through the root view's queue, and logs an
     * analytics event.
     */
    private void delPureVideo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("timemovingId", mTimeMovingId);
        paramMap.put("deleteType", mLauncherType + "");
        paramMap.put("liveId", mLiveId + "");
        paramMap.put("itemId", mItemId + "");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "删除成功");
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_pure_del");
                    mRootView.postDelayed(() -> {
                        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
                    }, 2000);
                    Map<String,String> utParmas = new HashMap<String,String>();
                    utParmas.put("timemovingId",mTimeMovingId);
                    utParmas.put("deleteType",mLauncherType + "");
                    utParmas.put("account_id", Login.getUserId());
                    UT.utCustom("explain_edit",2101,"del_edit","","",utParmas);
                } else {
                    ToastUtils.showTextToast(getContext(), "删除失败，请重试");
                }

            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(getContext(), "删除失败，请重试");
            }

        },request, true);
    }

    /**
     * Same request shape as delete. On success the deliver event carries mLauncherType; this
     * fragment observes it too, so onEvent calls updateVideoStatus and marks itself as delivering.
     */
    private void publishVideo() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.timemoving.delivery";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("timemovingId", "" + mTimeMovingId);
        paramMap.put("launcherType", mLauncherType + "");
        paramMap.put("liveId", mLiveId + "");
        paramMap.put("itemId", mItemId + "");
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(getContext(), "投放成功");
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_publish",mLauncherType);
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

        },request, true);
    }

    /**
     * Releases and destroys the player, stops any conversion task, and unregisters the observer
     * that onCreateView registered.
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
     * 播放开始
     */
    @Override
    public void onMediaStart() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    @Override
    public void onMediaPlay() {
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        setPauseSrc();
    }

    /**
     * 播放准备
     */
    @Override
    public void onMediaPrepared(IMediaPlayer iMediaPlayer) {
        // getDuration is in milliseconds, and integer division drops the remainder, e.g. 95500
        // gives 95, so a trailing partial second is outside the seek bar range.
        mM3u8Duration = (int) (iMediaPlayer.getDuration() / 1000);
        initSeekBar();
    }

    /**
     * seekto
     */
    @Override
    public void onMediaSeekTo(int i) {

    }

    private void initSeekBar() {
        // Side thumbs are hidden and the whole length is selected, so a range download defaults to
        // the full media unless the range changes.
        mSeekBarView.getLeftSeekBar().setVisible(false);
        mSeekBarView.getRightSeekBar().setVisible(false);
        mSeekBarView.setMaxProgress(mM3u8Duration);
        mSeekBarView.setRange(0, mM3u8Duration, 20f, 300f);
        mSeekBarView.setProgress(0, mM3u8Duration);

        mStartTime.setText(MediaTimeUtils.msStringForTime(0));
        // The end label converts seconds back to milliseconds for the formatter, e.g. 95 gives
        // 95000.
        mEndTime.setText(MediaTimeUtils.msStringForTime(mM3u8Duration * 1000));
    }

    /**
     * 播放暂停
     */
    @Override
    public void onMediaPause(boolean b) {
        setPlaySrc();
    }

    /**
     * 播放错误
     */
    @Override
    public void onMediaError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Shows the retry view, whose tap (player_txt in onClick) rebuilds the player.
        mRetryView.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.GONE);
        setPlaySrc();
    }

    @Override
    public void onMediaInfo(IMediaPlayer iMediaPlayer, long what, long extra, long ext, Object obj) {

    }


    /**
     * 播放完成
     */
    @Override
    public void onMediaComplete() {
        setPlaySrc();
    }

    /**
     * 播放关闭
     */
    public void onMediaClose() {

    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

    }

    /**
     * @param position 当前播放时间
     * @param buffer   已缓存时间百分比时间，0-100
     * @param duration 视频总时间
     */
    @Override
    public void onMediaProgressChanged(int position, int buffer, int duration) {
        // Position is in milliseconds; the center thumb gets whole seconds, e.g. 12750 gives 12,
        // while the label shows the full millisecond value.
        mSeekBarView.setCenterProgress(position / 1000);
        mCurTime.setText(MediaTimeUtils.msStringForTime(position));
    }

    /**
     * The null check leaves the icon alone if a player callback arrives while the view is not
     * bound.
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



    private void downloadFile(String url) {
        if (!mDownload) {
            return;
        }
        if (mLoading) {
            ToastUtils.showToast(getActivity(),"视频下载中，请不要关闭页面");
            return;
        }
        mLoading = true;
        // Cancels the previously fetched id, if any, before a new fetch replaces it.
        if (mLastDownloadId != 0) {
            Downloader.getInstance().cancel(mLastDownloadId);
        }
        mDownloadProgress.setVisibility(View.VISIBLE);
        // The returned id is stored so the next call can cancel this fetch.
        mLastDownloadId = Downloader.getInstance().fetch(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
                // Downloader callbacks are marshalled to the UI thread through the activity, and
                // are dropped once the fragment has no activity.
                runOnUi(() -> mDownloadProgress.setProgressText("视频下载中，当前进度" + progress + "%"));
            }

            @Override
            public void onDownloadError(String url, int errCode, String errMsg) {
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
                    // Same save path as the m3u8 branch: copy to a DCIM .mp4 file, add it to the
                    // album, toast the result, and clear mLoading.
                    String outPath = FileUtils.getSDcardDCIMFile(path, ".mp4");
                    FileUtils.copyFile(path, outPath);
                    if (FileUtils.saveVideoToSystemAlbum(outPath, getActivity())) {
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

    /**
     * The edit-update event re-broadcasts the general update and closes the activity. The deliver
     * event's payload is a launcher type, unboxed from Integer.
     */
    @Override
    public void onEvent(String event, Object o) {
        if ("com.taobao.taolive.timemoving_video_edit_update".equals(event)) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_update");
            getActivity().finish();
        } else if ("com.taobao.taolive.timemoving_publish".equals(event)) {
            updateVideoStatus((Integer) o);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
            "com.taobao.taolive.timemoving_video_edit_update",
            "com.taobao.taolive.timemoving_publish",
        };
    }

    /**
     * On selection, an existing player resumes, and initPlayer builds and starts one only the
     * first time. On deselection, the player pauses.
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

    /**
     * A matching launcher type shows the delivering state; any other type restores the alternate
     * status text in grey and a red, clickable "投放" button. setClickable(true) re-enables
     * whichever listener initView left on the button.
     */
    private void updateVideoStatus(int launcherType) {
        //更新投放状态
        if (mLauncherType == launcherType) {
            //正在投放
            mEditStatus.setText("投放中");
            mEditStatus.setTextColor(Color.parseColor("#FFFF000A"));
            mPublishView.setText("投放中");
            mPublishView.setTextColor(Color.WHITE);
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg2);
            mPublishView.setClickable(false);

        } else {
            //取消投放
            mEditStatus.setText(mMaterialStatusAlterString);
            mEditStatus.setTextColor(Color.parseColor("#FFBFBFBF"));
            mPublishView.setText("投放");
            mPublishView.setTextColor(Color.parseColor("#FFFF000A"));
            mPublishView.setBackgroundResource(R.drawable.timemoving_edit_btn_bg1);
            mPublishView.setClickable(true);
        }
    }

}
