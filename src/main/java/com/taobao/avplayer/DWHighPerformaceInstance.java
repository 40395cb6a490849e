/*
 * Builds a lightweight video-or-picture player widget for an Activity and exposes simple playback
 * calls on it. The nested Builder fills a DWPerformaceParams bag. The constructor copies that bag
 * into a DWContext and its MediaPlayControlContext, then calls setup, which fills in defaults,
 * records tracking parameters and creates either a DWHighPerformanceVideoController or a
 * DWPicController inside one FrameLayout root. Playback calls are forwarded to the video
 * controller and do nothing while it is null. Video lifecycle callbacks coming back from the
 * player are relayed to up to two registered listeners.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.adapter.ITLogAdapter;
import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWFollowAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.common.IDWTelecomAdapter;
import com.taobao.avplayer.common.IDWUserInfoAdapter;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.mediaplay.MediaPlayControlContext;
import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.taobaoavsdk.util.DWLogUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Owns the root FrameLayout and whichever controllers exist, and is registered as both
 * video-lifecycle and instance-lifecycle listener so it can relay player events and toggle the
 * picture overlay.
 */
public class DWHighPerformaceInstance implements IDWVideoLifecycleListener2,IDWLifecycleListener {

    /**
     * Shared state for both controllers; playback settings, sizes and tracking parameters all live
     * here rather than on this class.
     */
    protected DWContext mDWContext;

    private FrameLayout mRootView;

    private DWHighPerformanceVideoController mDWHighPerformanceVideoController;
    private DWPicController mDWPicController;

    private IDWRootViewClickListener mRootViewClickListener;
    private IDWVideoLifecycleListener mVideoLifecycleListener;
    private IDWVideoLifecycleListener2 mVideoLifecycleListener2;

    private DWLifecycleType mDWLifecycleType;

    /**
     * Handed to the picture controller when initPicMode builds it; it is not pushed to an existing
     * controller.
     */
    private IDWRootViewClickListener mPicViewClickListener;

    private FirstRenderAdapter mExternFirstRenderAdapter;

    /**
     * Field copies run before setup because setup, checkParams and the controllers read only from
     * mDWContext, never from params directly.
     */
    DWHighPerformaceInstance(DWPerformaceParams params){

        mDWContext = new DWContext(params.mContext,true);
        mDWContext.mPlayContext = new MediaPlayControlContext(params.mContext);
        mDWContext.mPlayContext.mTBVideoSourceAdapter = new DWTBVideoSourceAdapter(mDWContext);

        mDWContext.mPlayContext.mConfigGroup="DWInteractive";

        mDWContext.mPlayContext.setVideoUrl(params.mVideoUrl);

        mDWContext.setNeedAD(false);

        mDWContext.mPlayContext.mHighPerformancePlayer = true;


        mDWContext.mContentId = params.mContentId;
        mDWContext.mCid = params.mCid;

        //设置是否是本地视频
        mDWContext.mPlayContext.mLocalVideo = params.mLocalVideo;
        mDWContext.setVideoAspectRatio(params.mVideoAspectRatio);

        //设置是否要关闭ut上报表
        mDWContext.setNeedCloseUT(params.mNeedCloseUT);
        mDWContext.setNeedFirstPlayUT(params.mNeedFirstPlayUT);
        //设置登录adapter
        mDWContext.setUserInfoAdapter(params.mUserInfoAdapter);

        //userid和width、height
        mDWContext.mUserId = params.mUserId;
        mDWContext.mWidth = params.mWidth;
        mDWContext.mHeight = params.mHeight;

        //重要 视频相关信息对象
        mDWContext.setDWVideoInfoData(params.mVideoInfoData);

        // Remembers the initial size as the normal (non-floating) size; setFrame updates it again
        // only while not floating.
        mDWContext.mNormalWidth=mDWContext.mWidth;
        mDWContext.mNormalHeight=mDWContext.mHeight;

        //初始化各Adapter

        mDWContext.mDWImageAdapter = params.mImageAdapter;
        mDWContext.mNetworkAdapter = params.mNetworkAdapter;
        mDWContext.mUTAdapter = params.mUTAdapter;
        mDWContext.mConfigAdapter = params.mConfigAdapter;

        mDWContext.mConfigParamsAdapter = params.mConfigParamsAdapter;
        mDWContext.mNetworkFlowAdapter = params.mNetworkFlowAdapter;
        mDWContext.mDWAlarmAdapter = params.mDWAlarmAdapter;
        mDWContext.mFollowAdapter = params.mFollowAdapter;

        mDWContext.mFrom = mDWContext.mPlayContext.mFrom = params.mFrom;

        mDWContext.setPlayScenes(params.mPlayScenes);

        mDWContext.mVideoId = mDWContext.mPlayContext.mVideoId = params.mVideoId;
        mDWContext.setVideoToken(params.mVideoToken);
        mDWContext.mPlayContext.setVideoToken(params.mVideoToken);
        mDWContext.mVideoSource = mDWContext.mPlayContext.mVideoSource = params.mVideoSource;

        mDWContext.mute(params.mMute);
        mDWContext.setVolume(params.mVolume);
        mDWContext.mMuteIconDisplay = params.mMuteIconDisplay;
        mDWContext.mNeedVideoCache = params.mNeedVideoCache;

        mDWContext.mScene = params.mScene;
        mDWContext.mLoop = params.mLoop;

        mDWContext.mMuteDisplay = params.mMuteDisplay;


        //设置后台模式
        mDWContext.mPlayContext.mBackgroundMode = params.mBackgroundMode;
        mDWContext.mBackgroundVideo = params.mBackgroundVideo;

        mDWContext.mPlayContext.setMediaInfoParams(params.mMediaInfoParams);

        mDWContext.mPanoType = params.mPanoEroMode;

        mDWContext.mStartPos = params.mStartPos;
        // A bizCode (mFrom) found in the remotely configured usePicModeBizCodeList forces picture
        // mode whatever the caller requested; setInstanceType later refuses any switch for these
        // codes.
        String picModeBizCodes = "";
        if (mDWContext.mConfigAdapter != null) {
            picModeBizCodes = mDWContext.mConfigAdapter.getConfig("", "usePicModeBizCodeList", "");
        }
        if (AndroidUtils.isInList(mDWContext.mFrom, picModeBizCodes)) {
            params.mDWInstanceType = DWInstanceType.PIC;
        }
        mDWContext.setInstanceType(params.mDWInstanceType);
        mDWContext.setSourcePageName(params.mSourcePageName);
        //保存当前根布局
        mRootView = new FrameLayout(mDWContext.getActivity());

        // A missing lifecycle type falls back to BEFORE.
        mDWLifecycleType = params.mDWLifecycleType == null ? DWLifecycleType.BEFORE : params.mDWLifecycleType;

        // Subclass hook; it runs after the context is filled and before the play token and UI are
        // built.
        initAdapter(params);

        mDWContext.genPlayToken();

        // Without a config-params adapter the utdid is empty, so the request id becomes "_"
        // followed by the current millisecond time.
        String utdid = (mDWContext.mConfigParamsAdapter != null) ? mDWContext.mConfigParamsAdapter.getUtdid(mDWContext.getActivity()) : "";
        //默认开启瞬时seek功能
        mDWContext.setInstantSeekingEnable(true);
        mDWContext.setPlayRateBtnEnable(true);


        mDWContext.setRID(utdid + "_" + System.currentTimeMillis());


        // The caller's pause-in-background choice is applied only when a config adapter exists and
        // its pauseInBackground switch parses true; the switch defaults to "true" when unset.
        if (mDWContext.mConfigAdapter != null
                && AndroidUtils.parseBoolean(mDWContext.mConfigAdapter.getConfig("DWInteractive", "pauseInBackground", "true"))) {
            mDWContext.setPauseInBackground(params.mPauseInBackground);
        }

        //一切配置基本完成，开始构造UI
        setup(params);
    }

    /**
     * Empty by default; subclasses override it to install extra adapters on mDWContext.
     */
    protected void initAdapter(DWPerformaceParams params){

    }


    /**
     * Plain parameter bag filled by Builder and read once by the constructor; fields the Builder
     * does not set keep the defaults declared here.
     */
    static class DWPerformaceParams{

        String mVideoId;

        /**
         * -1 means no user; initUTParams skips the userId entry for this value.
         */
        long mUserId=-1;

        Activity mContext;

        int mWidth;
        int mHeight;

        boolean mMute;
        boolean mMuteIconDisplay;
        boolean mMuteDisplay;

        boolean mLoop;
        JSONObject mMediaInfoParams;

        boolean mLocalVideo;

        /**
         * Defaults to true and is copied to the play context unchanged.
         */
        boolean mBackgroundMode = true;
        boolean mBackgroundVideo = false;

        String mScene;

        String mVideoSource;

        String mContentId;

        String mCid;

        String mVideoToken;

        IDWImageAdapter mImageAdapter;

        IDWNetworkAdapter mNetworkAdapter;

        IDWTelecomAdapter mTelecomAdapter;

        IDWUserTrackAdapter mUTAdapter;

        int mPanoEroMode = 0;

        /**
         * Start offset copied into mDWContext.mStartPos.
         */
        int mStartPos = 0;
        //是否需要在播放器结束时关闭ut上报，默认是关闭的
        boolean mNeedCloseUT = true;
        //是否需要上报首次播放数据，默认上报
        boolean mNeedFirstPlayUT = true;


        //视频是否需要预加载
        boolean mNeedVideoCache = false;
        // 是否需要配置Tlog
        ITLogAdapter mDWTlogAdapter;
        DWVideoScreenType mInitVideoScreenType = DWVideoScreenType.NORMAL;
        boolean mNeedMSG = false;

        DWVideoInfoData mVideoInfoData;

        IDWConfigAdapter mConfigAdapter;

        IDWNetworkFlowAdapter mNetworkFlowAdapter;
        IDWStabilityAdapter mDWAlarmAdapter;

        IDWFollowAdapter mFollowAdapter;

        IDWConfigParamsAdapter mConfigParamsAdapter;

        IDWUserInfoAdapter mUserInfoAdapter;

        public String mPlayScenes;

        String mFrom;
        Map<String, String> mUtParams;
        //视频打点自定义field
        Map<String, String> mPlayExpUtParams;

        DWAspectRatio mVideoAspectRatio;

        DWLifecycleType mDWLifecycleType;

        /**
         * Defaults to VIDEO; the constructor may overwrite it with PIC based on the bizCode list.
         */
        DWInstanceType mDWInstanceType = DWInstanceType.VIDEO;

        /**
         * -1 is passed straight to setVolume like any other value.
         */
        float mVolume = -1;


        //是否挂在后台的时候暂停视频 默认不暂停
        boolean mPauseInBackground = false;


        String mSourcePageName;

        String mVideoUrl;
    }


    /**
     * Marks the instance as set up first, so later setVideoUrl calls are ignored, then normalises
     * parameters before recording tracking data, because initUTParams reads the defaults
     * checkParams fills in.
     */
    public void setup(DWPerformaceParams params) {
        mSetup = true;

        // A false result only leads to an error log; setup continues and still builds the UI.
        if (!checkParams()) {
            // Debuggable builds log the current UT parameters as key=value; pairs; other builds
            // log the video URL instead.
            if (DWSystemUtils.isApkDebuggable()) {
                StringBuilder error = new StringBuilder(20);
                if (mDWContext.getUTParams() != null) {
                    Iterator<Map.Entry<String, String>> iterator = mDWContext.getUTParams().entrySet().iterator();
                    Map.Entry<String, String> entry;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        error.append(entry.getKey());
                        error.append("=");
                        error.append(entry.getValue());
                        error.append(";");
                    }
                }
                if (mDWContext != null) {
                    DWLogUtils.e(mDWContext.mTlogAdapter, " please set mBizCode , mVideoSource and  mVideoUrl parameters" + error);
                }
            } else {
                if (mDWContext != null) {
                    DWLogUtils.e(mDWContext.mTlogAdapter, "  please set mBizCode , mVideoSource and  mVideoUrl parameters" + mDWContext.mPlayContext.getVideoUrl());
                }
            }
        }

        initUTParams(params);
        initPlayExpUTParams(params);

        // Instance types other than VIDEO and PIC build no controller, leaving the root view
        // empty.
        switch (mDWContext.getInstanceType()) {
            case VIDEO:
                initVideoMode();
                break;
            case PIC:
                initPicMode();
                break;
            default:
                break;
        }
    }

    /**
     * 设置视频播放地址，仅在setup之前生效
     * @param staticUrl
     */
    public void setVideoUrl(String staticUrl) {
        // Since the constructor always ends by calling setup, this returns immediately on any
        // instance obtained from Builder.create; set the URL through Builder.setVideoUrl instead.
        if (mSetup) {
            return;
        }

        mDWContext.mPlayContext.setVideoUrl(staticUrl);
    }


    /**
     * 视频是否要循环播放
     * @param loop
     */
    public void setVideoLoop(boolean loop){
        // Loop flag is stored on the context and, when a video controller exists, also pushed to
        // it.
        if (mDWContext!=null) {
            mDWContext.setLooping(loop);
        }
        if (mDWHighPerformanceVideoController!=null){
            mDWHighPerformanceVideoController.setVideoLoop(loop);
        }
    }



    /**
     * 设置fov
     * @param fovX
     * @param fovY
     * @param xDegree
     */
    public void setFov(float fovX ,float fovY ,float xDegree){
        // Needs both a video controller and a live video; otherwise the call is silently dropped.
        if (mDWHighPerformanceVideoController!=null
                &&mDWContext.getVideo()!=null) {
            mDWContext.getVideo().setFov(fovX,fovY,xDegree);
        }
    }

    /**
     * 视频动态刷新屏幕
     */
    public void refreshScreen(){
        if (mDWHighPerformanceVideoController!=null
                &&mDWContext.getVideo()!=null) {
            mDWContext.getVideo().refreshScreen();
        }
    }

    /**
     * 视频内部的hitest点击
     */
    public List<HitTestResult> hitTest(List<HitTestRequest> requests){
        if (mDWHighPerformanceVideoController!=null
                &&mDWContext.getVideo()!=null) {
            // Returns null when there is no video controller or video.
            return mDWContext.getVideo().hitTest(requests);
        }
        return null;
    }



    /**
     * Only PIC to VIDEO and VIDEO to PIC transitions do anything; requesting the current type, or
     * any type for a bizCode listed in usePicModeBizCodeList, returns without change.
     */
    public void setInstanceType(DWInstanceType type) {
        if (type == mDWContext.getInstanceType()) {
            return;
        }
        String picModeBizCodes = "";
        if (mDWContext.mConfigAdapter != null) {
            picModeBizCodes = mDWContext.mConfigAdapter.getConfig("", "usePicModeBizCodeList", "");
        }
        if (AndroidUtils.isInList(mDWContext.mFrom, picModeBizCodes)) {
            return;
        }
        if (mDWContext.getInstanceType() == DWInstanceType.PIC && type == DWInstanceType.VIDEO) {
            mDWContext.setInstanceType(DWInstanceType.VIDEO);
            // initVideoMode reuses an existing video controller, so toggling back to video does
            // not rebuild it; the picture controller stays in place.
            initVideoMode();
        } else if (mDWContext.getInstanceType() == DWInstanceType.VIDEO && type == DWInstanceType.PIC) {
            mDWContext.setInstanceType(DWInstanceType.PIC);
            if (mDWPicController == null) {
                initPicMode();
            } else {
                // When a picture controller already exists, the video controller is set to the
                // BEFORE lifecycle instead of a second picture view being added.
                mDWHighPerformanceVideoController.setLifecycleType(DWLifecycleType.BEFORE);
            }
        }
    }

    /**
     * 设置视图宽高
     * @param width
     * @param height
     */
    public void setFrame(final int width, final int height) {

        // Size is recorded even when no video controller exists, so controllers created later pick
        // it up from the context.
        mDWContext.mWidth = width;
        mDWContext.mHeight = height;
        if (!mDWContext.isFloating()) {
            mDWContext.mNormalWidth = width;
            mDWContext.mNormalHeight = height;
        }

        if (mDWHighPerformanceVideoController != null && mRootView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
            // The first call adds the video view with the new size; later calls resize its
            // existing layout params in place.
            if (mDWHighPerformanceVideoController.getView().getParent() == null) {
                mRootView.addView(mDWHighPerformanceVideoController.getView(), layoutParams);
            } else {
                mDWHighPerformanceVideoController.getView().getLayoutParams().width = mDWContext.mWidth;
                mDWHighPerformanceVideoController.getView().getLayoutParams().height = mDWContext.mHeight;
            }

            if (mRootView != null) {
                // Changing layout params in place does not itself trigger a layout pass, so one is
                // requested on the next frame; the null check covers destroy running before the
                // posted task.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRootView != null) {
                            mRootView.requestLayout();
                        }
                    }
                });
            }
        }
    }

    /**
     * Custom tracking fields are added only when the caller supplied a map; null adds nothing.
     */
    public void initPlayExpUTParams(DWPerformaceParams params){
        if (params.mPlayExpUtParams!=null) {
            //增加自定义field聚搞打点
            mDWContext.addPlayExpUtParams(params.mPlayExpUtParams);
        }
    }

    /**
     * Builds the default tracking map and merges the caller's map last with putAll, so a caller
     * key such as "page" overrides the default one.
     */
    private void initUTParams(DWPerformaceParams params) {
        Map<String, String> utParams = new HashMap<>();

        // -1 acts as the "unset" marker for both the interaction id and the user id.
        if (mDWContext.mInteractiveId != -1L) {
            utParams.put("interactId", mDWContext.mInteractiveId + "");
        }
        if (mDWContext.mUserId != -1L) {
            utParams.put("userId", mDWContext.mUserId + "");
        }
        if (!TextUtils.isEmpty(mDWContext.mFrom)) {
            // The bizCode is lower-cased, so "Detail" is reported as "detail".
            utParams.put("page", mDWContext.mFrom.toLowerCase());
        }
        if (!TextUtils.isEmpty(mDWContext.mContentId)) {
            utParams.put("contentId", mDWContext.mContentId);
        }
        // String concatenation turns a null id or source into the text "null" rather than skipping
        // the key.
        utParams.put("video_id", mDWContext.mVideoId + "");
        utParams.put("videoSource", mDWContext.mVideoSource + "");

        utParams.put("mediaType", "1");
        utParams.put("playerScene", "highPerformance");

        if(params.mUtParams!=null){
            utParams.putAll(params.mUtParams);
        }
        //增加默认聚搞打点
        mDWContext.addUtParams(utParams);
    }


    /**
     * Adds the picture view on top of whatever the root already holds, sized from the context's
     * current width and height.
     */
    private void initPicMode(){
        mDWContext.setInstanceType(DWInstanceType.PIC);

        mDWPicController = new DWPicController(mDWContext);
        mDWPicController.setPicViewClickListener(mPicViewClickListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
        mRootView.addView(mDWPicController.getView(), layoutParams);
    }


    /**
     * Hides the view before destroying the controller and clears the field so the method can run
     * again without effect.
     */
    private void destroyPicMode(){
        if (mDWPicController != null && mDWPicController.getView() != null) {
            mDWPicController.getView().setVisibility(View.GONE);
            mDWPicController.destroy();
            mDWPicController = null;
        }
    }


    /**
     * Creates the video controller only once; later calls just reset the instance type on the
     * context.
     */
    private void initVideoMode() {
        mDWContext.setInstanceType(DWInstanceType.VIDEO);
        if (mDWHighPerformanceVideoController == null) {
            mDWHighPerformanceVideoController = new DWHighPerformanceVideoController(mDWContext);
            // The pending first-render adapter is handed to the controller once and then cleared.
            if(mExternFirstRenderAdapter!=null){
                mDWHighPerformanceVideoController.setFirstRenderAdapter(mExternFirstRenderAdapter);
                mExternFirstRenderAdapter = null;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
            //视频要放最下面
            mRootView.addView(mDWHighPerformanceVideoController.getView(), 0 ,layoutParams);
            //添加后才好拿video
            mDWContext.getVideo().registerIVideoLifecycleListener(this);

            // A click listener set before the controller existed is applied here.
            if (mRootViewClickListener != null) {
                mDWHighPerformanceVideoController.setRootViewClickListener(mRootViewClickListener);
            }

            // Registers this instance for lifecycle changes so onLifecycleChanged can show or hide
            // the picture view.
            mDWHighPerformanceVideoController.registerLifecycle(this);
        }
    }

    /**
     * Stored as well as forwarded, so a video controller built later by initVideoMode also
     * receives it.
     */
    public void setRootViewClickListener(IDWRootViewClickListener rootViewClickListener) {
        mRootViewClickListener = rootViewClickListener;
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.setRootViewClickListener(mRootViewClickListener);
        }
    }

    /**
     * Receives the relayed callbacks including screen changes; onVideoInfo reaches it with values
     * narrowed to int.
     */
    public void setVideoLifecycleListener(IDWVideoLifecycleListener videoLifecycleListener) {
        mVideoLifecycleListener = videoLifecycleListener;
    }


    /**
     * Receives the full-width onVideoInfo values but no screen-change callbacks.
     */
    public void setVideoLifecycleListener2(IDWVideoLifecycleListener2 videoLifecycleListener) {
        mVideoLifecycleListener2 = videoLifecycleListener;
    }


    /**
     * Ignored until a video controller exists, for example in picture mode.
     */
    public void seekTo(int position) {
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        mDWHighPerformanceVideoController.seekTo(position);
    }


    public void start(){
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.startVideo();
        }
    }


    public void asyncPrepareVideo(){
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.asyncPrepareVideo();
        }
    }


    /**
     * Not stored; if no video controller exists yet the listener is dropped.
     */
    public void setIDWMutedChangeListener(IDWMutedChangeListener changeListener){
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.setIDWMutedChangeListener(changeListener);
        }
    }

    public void playVideo(){
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.playVideo();
        }
    }


    public void pauseVideo(){
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.pauseVideo();
        }
    }


    public void closeVideo(){
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.closeVideo();
        }
    }

    /**
     * 是否被静音
     * @return
     */
    public boolean isMute(){
        // Reads the context flag, so it reports false once the context is null.
        return mDWContext != null && mDWContext.isMute();
    }

    /**
     * Returns 0 whenever no video exists, such as in picture mode.
     */
    public int getVideoState(){
        if(mDWContext.getVideo()==null){
            return 0;
        }
        return mDWContext.getVideo().getVideoState();
    }

    /**
     * Returns 0 without a video controller or video.
     */
    public int getCurrentPosition(){
        if (mDWHighPerformanceVideoController != null && mDWContext.getVideo() != null) {
            return mDWContext.getVideo().getCurrentPosition();
        }
        return 0;
    }

    /**
     * The context is updated even when no video controller exists, so a controller created later
     * starts with this setting.
     */
    public void mute(boolean mute){
        mDWContext.mute(mute);
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.mute(mute);
        }
    }

    /**
     * 返回视图
     * @return
     */
    public ViewGroup getView() {
        return mRootView;
    }

    /**
     * Makes destroy idempotent: a second call returns at once.
     */
    private boolean mDestroy;

    /**
     * Tears down the video controller, the picture controller and then the context; afterwards the
     * controller-guarded calls do nothing and getView returns null.
     */
    public void destroy() {
        if (mDestroy) {
            return;
        }
        mDestroy = true;
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.destroy();
            mDWHighPerformanceVideoController = null;
        }

        destroyPicMode();

        if (mDWContext != null) {
            mDWContext.destroy();
        }
        mRootView = null;

    }



    /**
     * Each callback below is relayed first to mVideoLifecycleListener and then to
     * mVideoLifecycleListener2, each only when set.
     */
    @Override
    public void onVideoStart() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoStart();
        }

        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoStart();
        }
    }

    @Override
    public void onVideoPause(boolean isUserPause) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPause(isUserPause);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoPause(isUserPause);
        }
    }

    @Override
    public void onVideoPlay() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPlay();
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoPlay();
        }
    }

    @Override
    public void onVideoSeekTo(int position) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoSeekTo(position);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoSeekTo(position);
        }
    }


    @Override
    public void onVideoPrepared(Object obj) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPrepared(obj);
        }

        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoPrepared(obj);
        }
    }

    @Override
    public void onVideoError(Object obj, int what, int extra) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoError(obj, what, extra);
        }

        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoError(obj, what, extra);
        }
    }

    /**
     * The older listener receives what and extra cast to int, which wraps values beyond the int
     * range, for example 4294967297L becomes 1; the newer listener gets the original longs plus
     * the extra arguments.
     */
    @Override
    public void onVideoInfo(Object o, long what, long extra, long ext, Object obj) {


        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoInfo(o, (int) what, (int) extra);
        }

        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoInfo(o, what, extra,ext,obj);
        }
    }

    @Override
    public void onVideoComplete() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoComplete();
        }

        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoComplete();
        }

    }

    @Override
    public void onVideoClose() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoClose();
        }

        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoClose();
        }
    }

    /**
     * Only the older listener is told of screen changes: NORMAL maps to onVideoNormalScreen and
     * every other screen type to onVideoFullScreen.
     */
    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {
        if (mVideoLifecycleListener != null) {
            if (screenType == DWVideoScreenType.NORMAL) {
                mVideoLifecycleListener.onVideoNormalScreen();
            } else {
                mVideoLifecycleListener.onVideoFullScreen();
            }
        }
    }


    @Override
    public void onVideoProgressChanged(int currentTime, int totalTime,int bufferedPosition) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoProgressChanged(currentTime, totalTime,bufferedPosition);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoProgressChanged(currentTime, totalTime,bufferedPosition);
        }
    }


    /**
     * Set by setup; once true, setVideoUrl ignores new URLs.
     */
    private boolean mSetup;

    /**
     * Registers only when a video already exists and the listener is non-null; otherwise the
     * listener is silently dropped.
     */
    public void setIVideoLoopCompleteListener(IDWVideoLoopCompleteListener loopCompleteListener) {
        if (mDWContext != null && mDWContext.getVideo() != null && loopCompleteListener != null) {
            mDWContext.getVideo().registerIVideoLoopCompleteListener(loopCompleteListener);
        }
    }


    /**
     * @param alternateView
     */
    public void setPicImageView(ImageView alternateView) {
        // Null views are ignored, and so is the call when no picture controller exists.
        if (alternateView == null) {
            return;
        }
        if (mDWPicController != null) {
            mDWPicController.setPicImageView(alternateView);
        }
    }

    /**
     * Returns 0 when no context or video exists.
     */
    public long getDuration(){
        if (mDWContext != null) {
            if (mDWContext.getVideo() != null) {
                return mDWContext.getVideo().getDuration();
            }
        }
        return 0;
    }

    @Override
    public void onLifecycleChanged(DWLifecycleType lifecycleType) {
        // MID makes the picture view INVISIBLE, keeping its layout space, and BEFORE makes it
        // VISIBLE again; other lifecycle types are ignored.
        if (lifecycleType == DWLifecycleType.MID) {
            if (mDWPicController != null) {
                mDWPicController.getView().setVisibility(View.INVISIBLE);
            }
        }else if(lifecycleType == DWLifecycleType.BEFORE) {
            if (mDWPicController != null) {
                mDWPicController.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills defaults for a missing bizCode ("default") and video source ("TBVideo"), derives a
     * missing videoId from the URL, and reports whether a videoId is present.
     */
    private boolean checkParams() {

        // This only logs; the defaults below are applied regardless.
        if (TextUtils.isEmpty(mDWContext.mFrom)
                || TextUtils.isEmpty(mDWContext.mVideoSource)
                || TextUtils.isEmpty(mDWContext.mVideoId)) {
            DWLogUtils.e("TBDWInstance", "缺少必填参数 bizCode、videoSource、videoId！！");
        }
        if (TextUtils.isEmpty(mDWContext.mFrom)) {
            mDWContext.mFrom = "default";
        }
        if (TextUtils.isEmpty(mDWContext.mVideoSource)) {
            mDWContext.mVideoSource = mDWContext.mPlayContext.mVideoSource = "TBVideo";
        }
        if (!TextUtils.isEmpty(mDWContext.mPlayContext.getVideoUrl())) {
            // Derivation happens only for the TBVideo source with a URL but no videoId.
            if (TextUtils.isEmpty(mDWContext.getVideoId()) && "TBVideo".equals(mDWContext.getVideoSource())) {
                try {
                    //从url路径中截取文件名作为videoId
                    String path = new URI(mDWContext.mPlayContext.getVideoUrl()).getRawPath();
                    int last1 = path.lastIndexOf('/');
                    int last2 = path.lastIndexOf('.');
                    // For the raw path "/a/b/abc123.mp4" the last slash and dot give "abc123". A
                    // path like "/a.b/video" has its dot before the slash and yields nothing, and
                    // so does "/a/.mp4", whose dot sits right after the slash.
                    if (last1 >= 0 && last2 >= 0 && last1 + 1 < path.length() && last2 > last1 + 1) {
                        mDWContext.mVideoId = mDWContext.mPlayContext.mVideoId = path.substring(last1 + 1, last2);
                    }
                } catch (Exception e) {

                }
            }
        }
        if (TextUtils.isEmpty(mDWContext.mVideoId)) {
            return false;
        } else {
            return true;
        }
    }


    private static String TAG = "DWHighPerformaceInstance";

    /**
     * Fluent setters write into one params object; create passes that same object to the
     * constructor, which may modify it by forcing PIC mode.
     */
    public static class Builder {

        protected DWPerformaceParams mParams = new DWPerformaceParams();

        /**
         * The Activity supplies the context for the player and the root FrameLayout.
         */
        public Builder(Activity activity) {
            mParams.mContext = activity;
        }

        public Builder setVideoUrl(String videoUrl){
            mParams.mVideoUrl  = videoUrl;
            return this;
        }

        /**
         * 设置视频播放类型，包含视频播放，图片模式
         *
         * @param instanceType
         * @return
         */
        public Builder setDWInstanceType(DWInstanceType instanceType) {
            mParams.mDWInstanceType = instanceType;
            return this;
        }

        public Builder setVideoId(String videoId) {
            mParams.mVideoId = videoId;
            return this;
        }

        public Builder setPanoType(int ero) {
            mParams.mPanoEroMode = ero;
            return this;
        }

        public Builder setStartPos(int startPos){
            mParams.mStartPos=startPos;
            return this;
        }

        public Builder setVideoLoop(boolean loop){
            mParams.mLoop=loop;
            return this;
        }


        public Builder setVideoSource(String videoSource) {
            mParams.mVideoSource = videoSource;
            return this;
        }



        public Builder setUserId(long userId){
            mParams.mUserId=userId;
            return this;
        }


        public Builder setWidth(int width){
            // A width of zero or less falls back to the screen width.
            if (width <= 0) {
                width = DWViewUtil.getScreenWidth();
            }
            mParams.mWidth = width;
            return this;
        }


        public Builder setHeight(int height){
            // A height of zero or less falls back to DWViewUtil.getRealPxByWidth(600f).
            if (height <= 0) {
                height = DWViewUtil.getRealPxByWidth(600f);
            }
            mParams.mHeight = height;
            return this;
        }


        public Builder setBizCode(String bizCode) {
            // Stored as mFrom, which the instance uses as its bizCode and which also decides
            // forced picture mode.
            mParams.mFrom = bizCode;
            return this;
        }


        /**
         * These entries override the default tracking keys set up by initUTParams.
         */
        public Builder setUTParams(HashMap<String, String> utParams) {
            mParams.mUtParams = utParams;
            return this;
        }


        public Builder setMute(boolean mute) {
            mParams.mMute = mute;
            return this;
        }


        public Builder setContentId(String contentId) {
            mParams.mContentId = contentId;
            return this;
        }

        public Builder setCId(String cId){
            mParams.mCid=cId;
            return this;
        }

        /**
         * Despite the parameter name, this sets the play scenes value, not the bizCode.
         */
        public Builder setPlayScenes(String from) {
            mParams.mPlayScenes = from;
            return this;
        }


        public Builder setVideoAspectRatio(DWAspectRatio aspectRatio) {
            mParams.mVideoAspectRatio = aspectRatio;
            return this;
        }



        /**
         * Returns a fully set up instance, because the constructor runs setup; each call builds a
         * new instance from the same params object.
         */
        public DWHighPerformaceInstance create() {
            return new DWHighPerformaceInstance(mParams);
        }

    }




}
