/*
 * Wraps a media streaming engine for one live broadcast session. The constructor creates and
 * initialises the engine from Config, role, orientation, definition, stream mode and environment.
 * The caller then takes getView, drives preview and pushing through onStart, startLive, onStop and
 * stopLive, and finishes with destroy. The engine reports state, network quality, errors, link-mic
 * events and camera brightness back into this object, which posts them to the registered listeners
 * on the activity's UI thread. The flags mHasStarted, mHasPreview and mHasStop tie the lifecycle
 * calls together, so a push stopped by onStop is restarted by the next onStart.
 */
package com.taobao.pelrerix_push.live;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.living.api.TBMediaSDKEngine;
import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.internal.TBMediaSDKEngineImpl;
import com.taobao.living.utils.TBLSLog;
import com.taobao.tao.log.TLog;
import com.taobao.pelrerix_push.common.IAppConfig;
import com.taobao.pelrerix_push.common.IUserConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * This object is passed as all three engine listeners in initTBMediaSDKLive, so every engine
 * state, network and link-mic callback lands here.
 */
public class PushInstance implements TBMediaSDKEngineImpl.OnLinkMicEventListener, TBMediaSDKEngineImpl.OnNetworkStatusListener, TBMediaSDKEngineImpl.OnTBMediaSDKStateListener{

    private final static String TAG = "PushInstance";
    /**
     * This value is static, so it is shared by every instance and overwritten by each network
     * report: 0 for worse, 1 for normal (also the start value) and 2 for excellent. Any other
     * status leaves it unchanged.
     */
    public static int sNETWORK_LEVEL = 1;

    public final static int LIVE_STATUS_LIVE = 0;
    public final static int LIVE_STATUS_END = 1;
    public final static int LIVE_STATUS_PAUSE = 3;
    public final static int LIVE_STATUS_UNSTART = 4;

    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 2;
    public static final int CAMERA_CLOSE = -1;

    /**
     * Used to build views, read display metrics and post every listener callback onto the UI
     * thread.
     */
    private Activity mContext;
    private Config mConfig;
    /**
     * Only whether this equals FANS matters: init turns any other role into the ANCHOR engine
     * role.
     */
    private TBConstants.Role mRole;
    private TBMediaSDKEngine mTBMediaSDK;
    private boolean mIsLandscape;
    private boolean mIs720;
    /**
     * The RTMP default is always replaced by the constructor argument before the engine config is
     * built.
     */
    private TBConstants.PushStreamMode mPushStreamMode = TBConstants.PushStreamMode.MODE_RTMP;
    private String mRoomId;
    private String mRoomUrl;
    /**
     * Created by getView and handed to the engine as the preview container in onStart, so getView
     * has to run before onStart.
     */
    private RelativeLayout mParent;
    /**
     * True only after an engine startLive call succeeded, and cleared again by a successful
     * stopLive.
     */
    private boolean mHasStarted;
    private boolean mHasPreview;
    /**
     * Set when stopLive succeeds, so the next onStart restarts the push with the saved room id and
     * URL.
     */
    private boolean mHasStop;
    private int mEnv = 0;
    /**
     * Holds the most recent frame from onVideoFrame; it is null until the first frame arrives.
     */
    private ArtcExternalVideoProcess.VideoFrame mVideoFrame;

    private ILinkMicStatusListener mLinkMicStatusListeners;
    private IPushStatusListener mPushStatusListener;
    private IPushCameraLightListener mPushCameraLightListener;

    /**
     * The engine is created inside the constructor, so config must already hold an app config, a
     * user config and non-null user info.
     */
    public PushInstance(Activity context, Config config, TBConstants.Role role, boolean isL, boolean is720, TBConstants.PushStreamMode pushStreamMode, int env) {
        mContext = context;
        mConfig = config;
        mRole = role;
        mIsLandscape = isL;
        mIs720 = is720;
        mEnv = env;
        mPushStreamMode = pushStreamMode;
        // init runs last because the engine config reads every field assigned above.
        init();
    }

    @Override
    public void onTBMediaSDKState(TBConstants.TBMediaSDKState pelreRixStreamState) {
        // Only the error, connection-retry and connected states are forwarded. The listener is
        // checked again inside run because destroy may clear it between posting and execution.
        switch (pelreRixStreamState) {
            case TBMediaSDKStateError:
                if (mContext != null && null != mPushStatusListener) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPushStatusListener != null) {
                                mPushStatusListener.onError();
                                TLog.loge(TAG, "TBMediaSDKStateError");
                            }
                        }
                    });
                }
                break;
            case TBMediaSDKStateConnectionRetry:
                if (mContext != null && null != mPushStatusListener) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPushStatusListener != null) {
                                mPushStatusListener.onConnectionInterrupted();
                            }
                        }
                    });
                }
                break;
            case TBMediaSDKStateConnected:
                if (mContext != null && null != mPushStatusListener) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPushStatusListener != null) {
                                mPushStatusListener.onSuccess();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * The channel-id, software-encoder and slow-fps reports are received but not acted on.
     */
    @Override
    public void onTBMediaSDKLiveChannelId(String id) {

    }

    @Override
    public void onPelreRixEncoderSoftware(boolean isSoftware) {

    }

    @Override
    public void onVideoFpsTooSlow() {

    }

    @Override
    public void onTBMediaSDKError(final Map map) {
        // Handled like the error state: onError is posted to the UI thread, and the map is logged
        // as JSON only when it is non-null.
        if (mContext != null && null != mPushStatusListener) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                            mPushStatusListener.onError();
                            if(map!=null){
                                TLog.loge(TAG, "TBMediaSDKStateError error:"+ JSON.toJSONString(map));
                            }
                        }


                }
            });
        }

    }

    @Override
    public void onBlueToothDeviceConnected() {
        // Bluetooth connect and disconnect reports are posted unchanged to the status listener on
        // the UI thread.
        if (mContext != null && null != mPushStatusListener) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onBlueToothDeviceConnected();
                    }
                }
            });
        }
    }

    @Override
    public void onBlueToothDeviceDisconnected() {
        if (mContext != null && null != mPushStatusListener) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPushStatusListener != null) {
                        mPushStatusListener.onBlueToothDeviceDisconnected();
                    }
                }
            });
        }
    }

    /**
     * Returns the last frame the engine delivered, or null if no frame has arrived yet.
     */
    public ArtcExternalVideoProcess.VideoFrame getVideoFrame() {
        return mVideoFrame;
    }

    @Override
    public void onVideoFrame(ArtcExternalVideoProcess.VideoFrame videoFrame) {
        mVideoFrame = videoFrame;
    }

    @Override
    public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts pelreRixStreamNetworkStauts) {
        // Maps the three known network grades to the shared sNETWORK_LEVEL; for example, a worse
        // network sets it to 0.
        switch (pelreRixStreamNetworkStauts) {
            case TBMediaSDKNetworkWorse:
                sNETWORK_LEVEL = 0;
                break;
            case TBMediaSDKNetworkNormal:
                sNETWORK_LEVEL = 1;
                break;
            case TBMediaSDKNetworkExcellent:
                sNETWORK_LEVEL = 2;
                break;
        }
    }

    /**
     * The listener is checked when each brightness report runs, so it can be set before or after
     * the engine exists.
     */
    public void setPushCameraLightListener(IPushCameraLightListener listener) {
        mPushCameraLightListener = listener;
    }

    @Override
    public void handleLinkLiveEvent(TBConstants.VCLinkLiveEvent event, final Map params) {
        // Each recognised event is posted to the UI thread for the single link-mic listener, and
        // unrecognised events are dropped. For a local call, peerId and extension are read from
        // params at once. The other branches read params only inside the runnable.
        if (event == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCalled) {
            final String userId = (String) params.get("peerId");
            final String ext = (String) params.get("extension");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onLinkMicRequested(userId, ext);
                    }
                }
            });
        } else if (event == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteAccept) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        // The peerRole entry is cast and unboxed to int, so the engine must supply
                        // it as an Integer.
                        mLinkMicStatusListeners.onFansAccepted((String) params.get("peerId"), (int) params.get("peerRole"));
                    }
                }
            });
        } else if (event == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteReject) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onFansReject((String) params.get("peerId"));
                    }
                }
            });
        } else if (event == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteEnd) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onPeerEndLinkMic((String) params.get("peerId"));
                    }
                }
            });
        } else if (event == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallFailed) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onLinkCallFailed((String) params.get("peerId"));
                    }
                }
            });
        } else if (event == TBConstants.VCLinkLiveEvent.VCLinkLiveLocalCallTimeOut) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onLinkTimeOut();
                    }
                }
            });
        } else if (event == TBConstants.VCLinkLiveEvent.VCLinkLiveRemoteCancel) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLinkMicStatusListeners != null) {
                        mLinkMicStatusListeners.onRemoteCancel();
                    }
                }
            });
        }
    }

    /**
     * Both branches build a two-entry list with the local user first and the remote user second.
     * Only the rect arguments differ between the split and non-split modes. The call does nothing
     * until the engine exists.
     */
    public void setVideoLayout(String localUserId, String remoteUserId, boolean isSplit) {
        if (mTBMediaSDK != null) {
            ArtcVideoLayout videoLayout = new ArtcVideoLayout();
            ArrayList<ArtcVideoLayout.ArtcVideoRect> rects = new ArrayList<>();
            if(isSplit) {
                rects.add(videoLayout.new ArtcVideoRect(0, 150, 1, 500, 500, localUserId));
                rects.add(videoLayout.new ArtcVideoRect(500, 150, 1, 500, 500, remoteUserId));
                videoLayout.desc = rects;
                videoLayout.bg_color = 0x0;
                mTBMediaSDK.setVideoLayout(videoLayout);
            }else {
                rects.add(videoLayout.new ArtcVideoRect(0, 0, 0, 1000, 1000, localUserId));
                rects.add(videoLayout.new ArtcVideoRect(700, 750, 1, 250, 140, remoteUserId));
                videoLayout.desc = rects;
                videoLayout.bg_color = 0x0;
                mTBMediaSDK.setVideoLayout(videoLayout);
            }
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setPushStatusListener(IPushStatusListener listener) {
        mPushStatusListener = listener;
    }

    public void setLinkMicStatusListeners(ILinkMicStatusListener listener) {
        mLinkMicStatusListeners = listener;
    }


    /**
     * Each method is called on the UI thread from handleLinkLiveEvent, one per recognised engine
     * event.
     */
    public interface ILinkMicStatusListener {
        void onFansAccepted(String peerId, int peerRole);
        void onFansReject(String peerId);
        void onPeerEndLinkMic(String peerId);
        void onLinkCallFailed(String peerId);
        void onLinkTimeOut();
        void onLinkMicRequested(String peerId, String tag);
        void onRemoteCancel();
    }

    /**
     * If the engine check throws anything, including an Error, the method reports true instead of
     * failing.
     */
    public static boolean isHWCodecSupported() {
        boolean dynamic;
        try {
            dynamic = ArtcEngine.isHardwareVideoSupported();
        } catch (Throwable e) {
            dynamic = true;
        }
        return dynamic;
    }

    /**
     * Each call creates a new layout and replaces mParent, so onStart previews into whichever
     * layout was returned last.
     */
    public View getView(){
        mParent = new RelativeLayout(mContext);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The layout is sized to the full display in pixels as measured at the time of this call.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        mParent.setLayoutParams(layoutParams);
        return mParent;
    }

    private void initTBMediaSDKLive(boolean isLinkLive) {
        // This object is passed three times, once for each listener parameter the engine expects.
        mTBMediaSDK = TBMediaSDKEngine.create(mContext, getTBMediaSDKConfig(isLinkLive), this, this, this);
        mTBMediaSDK.init();
        // Brightness-support reports come from the engine and are posted to the UI thread for the
        // camera light listener.
        mTBMediaSDK.registCameraCallback(new IArtcCameraHandle() {
            @Override
            public void onAdjustBrightnessSupport(final int brightness) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPushCameraLightListener) {
                            mPushCameraLightListener.onAdjustBrightnessSupport(brightness);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads mConfig for the app key and user id, and turns hardware encoding off when this device
     * model is on the soft-encode list. The link-mic connection timeout is set to 20 seconds. A
     * 720 flag selects high definition; otherwise standard definition is used.
     */
    private TBLSConfig getTBMediaSDKConfig(boolean isLinkLive) {
        TBLSConfig.Builder builder = new TBLSConfig.Builder();
        // These engine log switches are global and are set again every time a config is built.
        ArtcLog.setPrintLog(true);
        ArtcLog.setUseTlog(true);
        builder.setAppKey(mConfig.mAppConfig.getAppKey())
                .setServiceName("taobao_live")
                // 默认开启美颜，如果关闭或打开可以在外部控制
                .setSupportBeauty(true)
                .setRole(isLinkLive? TBConstants.Role.ANCHOR: TBConstants.Role.FANS)
                // 本地UserId种子
                .setLocalUserId(mConfig.mUserConfig.getUserInfo().mUserId)
                .setPushStreamMode(mPushStreamMode)
                .setIsLandscape(mIsLandscape)
                // 连麦的建连超时时间
                .setCallTimeoutSec(20)
                .setEnv(mEnv)
                .setEnableHwcode(!SoftEncodeModelUtils.needSoftEncode())

                .setVideoDefinition(mIs720? TBConstants.VideoDefinition.HighDefinition:TBConstants.VideoDefinition.StandardDefinition);
        return builder.build();
    }

    private void init(){
        // Any role other than FANS passes true and builds an ANCHOR engine; FANS passes false and
        // stays FANS.
        initTBMediaSDKLive(mRole != TBConstants.Role.FANS);
    }

    /**
     * An engine ArtcException is swallowed, so a rejected brightness value has no visible effect.
     */
    public void setCameraBrightness(int brightness){
        if(mTBMediaSDK!=null){
            try {
                mTBMediaSDK.setCameraBrightness(brightness);
            } catch (ArtcException e) {
                // brightness not applied, ignored
            }
        }

    }

    /**
     * Returns false while no engine exists.
     */
    public boolean isBeautyAvailable(){
        if (mTBMediaSDK != null) {
            return mTBMediaSDK.isFaceBeautyAvaliable();
        }
        return false;
    }

    public void enableBeauty(boolean enable){
        if(mTBMediaSDK!=null){
            mTBMediaSDK.setFaceBeautyEnable(enable);
        }
    }

    public void enableCameraMirror(boolean enable){
        if(mTBMediaSDK!=null){
            mTBMediaSDK.setFrontCameraMirrored(enable);
        }
    }

    public void switchCamera(){
        if(mTBMediaSDK!=null){
            mTBMediaSDK.switchCamera();
        }
    }

    /**
     * This does nothing when the engine reports no usable camera light.
     */
    public void enableCameraLight(boolean enable){
        if(mTBMediaSDK!=null) {
            if (mTBMediaSDK.checkCameraLight()) {
                mTBMediaSDK.enableCameraLight(enable);
            }
        }
    }

    public boolean isFrontFacingCamera(){
        if(mTBMediaSDK!=null) {
            return mTBMediaSDK.isFrontFacingCamera();
        }
        return false;
    }

    /**
     * Ignored while a push is already running. The room id and URL are stored even without an
     * engine, so a later onStart restart can reuse them. mHasStarted is set only when the engine
     * call succeeds, so a failed start can be retried.
     */
    public void startLive(String roomId, String roomUrl){
        if (!mHasStarted) {
            mRoomId = roomId;
            mRoomUrl = roomUrl;
            if (mTBMediaSDK != null) {
                try {
                    TLog.loge(TAG, "startLive");
                    mTBMediaSDK.startLive(mRoomId, mRoomUrl);
                    mHasStarted = true;
                } catch (TBMediaSDKException e) {
                    TBLSLog.e(TAG, "error", e);
                }
            }
        }
    }

    /**
     * Does nothing unless a start succeeded. If the engine throws, all flags stay as they were, so
     * the push still counts as running.
     */
    public void stopLive(){
        if (mTBMediaSDK != null) {
            if (mHasStarted) {
                try {
                    TLog.loge(TAG, "stopLive");
                    mTBMediaSDK.stopLive();
                    mHasStop = true;
                    mHasStarted = false;
                } catch (TBMediaSDKException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * This and the following link-mic methods pass straight to the engine with null for the extra
     * engine arguments. Each one does nothing before the engine exists.
     */
    public void startLinkLiveWithPeer(String peerID, String clientType){
        if(mTBMediaSDK !=null){
            mTBMediaSDK.startLinkLiveWithPeer(peerID, null, clientType);
        }
    }

    public void setRemoteRenderView(RelativeLayout remoteRenderView){
        if (mTBMediaSDK != null) {
            mTBMediaSDK.setRemoteRenderView(remoteRenderView);
        }
    }

    public void endLinkLiveWithPeer(String peerID){
        if(mTBMediaSDK !=null){
            mTBMediaSDK.endLinkLiveWithPeer(peerID, null, null);
        }
    }

    public void cancelLinkLiveWithPeer(String peerID){
        if(mTBMediaSDK !=null){
            mTBMediaSDK.cancelLinkLiveWithPeer(peerID, null, null);
        }
    }

    public void respondToLinkLiveCall(String peerID, boolean answer){
        if(mTBMediaSDK !=null){
            mTBMediaSDK.respondToLinkLiveCall(peerID, answer, null, null);
        }
    }

    /**
     * Starts the preview once into mParent. If the last stopLive succeeded, it also restarts the
     * push. Example: after startLive("r1","u1") and onStop, a call to onStart("u2") restarts with
     * "r1" and "u2", while an empty roomUrl keeps "u1".
     */
    public void onStart(String roomUrl){
        if(mTBMediaSDK !=null && !mHasPreview){
            try {
                TLog.loge(TAG, "startPreview");
                mTBMediaSDK.startPreview(mParent);
                mHasPreview = true;
            } catch (TBMediaSDKException e) {
                TBLSLog.e(TAG, "error", e);
            }
        }

        // mHasStop is cleared before the restart, so a second onStart does not start the push
        // again.
        if(mHasStop){
            mHasStop = false;
            if (mTBMediaSDK != null) {
                if(!TextUtils.isEmpty(roomUrl)) {
                    mRoomUrl = roomUrl;
                }
                startLive(mRoomId, mRoomUrl);
            }
        }
    }

    /**
     * Runs only while a preview is active. It stops the preview, then stops the push, which sets
     * mHasStop so that onStart can resume it.
     */
    public void onStop(){
        if(mTBMediaSDK !=null && mHasPreview){
            mHasPreview = false;
            TLog.loge(TAG, "stopPreview");
            mTBMediaSDK.stopPreview();
            stopLive();
        }
    }

    /**
     * onResume and onPause have no effect; preview and push follow only onStart and onStop.
     */
    public void onResume(){

    }

    public void onPause(){

    }

    /**
     * Releases the engine, then clears the status and link-mic listeners so callbacks already
     * posted find null and skip.
     */
    public void destroy(){
        if(mTBMediaSDK !=null){
            mTBMediaSDK.deInit();
        }
        mPushStatusListener = null;
        mLinkMicStatusListeners = null;
    }

    /**
     * Calls arrive on the UI thread: onSuccess on connect, onConnectionInterrupted on a retry, and
     * onError on an engine error state or error report.
     */
    public interface IPushStatusListener {
        void onError();
        void onPoorPerformanceOfCameraCapture();
        void onConnectionLost();
        void onConnectionInterrupted();
        void onSuccess();
        void onBlueToothDeviceConnected();
        void onBlueToothDeviceDisconnected();
    }

    /**
     * The flag passed to onAdjustBrightnessSupport is the value the engine's camera callback
     * reported, delivered on the UI thread.
     */
    public interface  IPushCameraLightListener{
        void onAdjustBrightnessSupport(int flag);
    }

    /**
     * getTBMediaSDKConfig reads these package-private fields directly, and any config left unset
     * on the builder stays null.
     */
    public static class Config{
        IAppConfig mAppConfig;
        IUserConfig mUserConfig;
        public static class Builder{
            IAppConfig mAppConfig;
            IUserConfig mUserConfig;
            public Builder(){}
            public Builder setAppConfig(IAppConfig appConfig){
                mAppConfig = appConfig;
                return this;
            }
            public Builder setUserConfig(IUserConfig userConfig){
                mUserConfig = userConfig;
                return this;
            }
            /**
             * Copies the builder's current fields into a new Config, so the same builder can
             * produce further configs.
             */
            public Config builder(){
                Config config = new Config();
                config.mAppConfig = mAppConfig;
                config.mUserConfig = mUserConfig;
                return config;
            }
        }
    }
}
