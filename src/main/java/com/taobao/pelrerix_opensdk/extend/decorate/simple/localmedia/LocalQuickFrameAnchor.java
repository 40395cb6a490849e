/*
 * Drives the anchor-side control bar for a local video mixed into the live stream, and uploads
 * audio from it at regular intervals. The constructor takes the shared decorate data and the
 * LocalMediaCompat plugin from the DecorateProcessEngine singleton, sets the server's useVideo
 * flag to true, and schedules the first audio message four minutes out. onCreateView wires the
 * mute, base, play, menu and delete buttons; each one toggles the plugin, then reads its state
 * back to pick the icon. Every four minutes the handler has the plugin encode an AAC file.
 * onAacComplate wraps that file in an upload task, and on success the returned string goes to the
 * watermark request. onDestroy clears pending messages, which ends the cycle.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple.localmedia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtebex.base.event.center.EventCenter;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;
import com.taobao.pelrerix_plugin.stream.AACEventListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.uploader.a.d;
import com.uploader.a.e;
import com.uploader.a.i;
import com.uploader.a.k;
import com.uploader.a.l;
import com.uploader.a.n;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 主播端选择本地视频的功能入口
 */
public class LocalQuickFrameAnchor extends BaseComponent2 implements AACEventListener {
    private ImageView mShowMenuView;
    private ImageView mMuteView;//关闭视频声音
    private ImageView mBaseStateView;//摄像头/视频主体切换
    private ImageView mPlayStateView;//播放状态
    private DecorateProcessEngine mDecorateProcessEngine;
    private LocalMediaCompat mLocalMediaCompat;//本地视频控制类
    private DecorateData mDecorateData;
    private Dialog mConfirmDialog;
    /**
     * Passed as the token argument of every UT event this component sends.
     */
    String mToken;

    public LocalQuickFrameAnchor(Context context, String token) {
        super(context);
        mToken = token;
        // The engine is a singleton, so mDecorateData is the same object that
        // DecorateDataUtils.save later receives through getDecorateData.
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());

        // Obtained once per instance and used by onAacComplate to submit each audio task.
        manager = n.a();
        // Static, so each new instance replaces it with a main-looper handler; it is the third
        // argument to manager.a.
        handler = new Handler(Looper.getMainLooper());
        // 1000*60*4 = 240000 ms, four minutes; mHander is already set here because field
        // initializers run before the constructor body.
        mHander.sendEmptyMessageDelayed(100,1000*60*4);
        // Does nothing when no live id is known yet (see the guard in sendUseVideoRequest).
        sendUseVideoRequest(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every queued message stops the self-rescheduling 100 message; without this the
        // encode loop would outlive the component.
        if(mHander != null){
            mHander.removeCallbacksAndMessages(null);
        }
    }

    /**
     * When stub is null, mContainer must already be set elsewhere, because the view lookups below
     * dereference it.
     */
    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.frame_localmedia_quick);
            mContainer = stub.inflate();
        }
        //UT打点
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"mute_EXP",mToken, LiveDataHolder.getVideoInfo().liveId,null);
        // One exposure event for each of the four controls, all tagged with the current liveId.
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"change_EXP",mToken,LiveDataHolder.getVideoInfo().liveId,null);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"pause_EXP",mToken,LiveDataHolder.getVideoInfo().liveId,null);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"delete_EXP",mToken,LiveDataHolder.getVideoInfo().liveId,null);
        mMuteView = (ImageView) mContainer.findViewById(R.id.localmedia_mute);
        mBaseStateView = (ImageView) mContainer.findViewById(R.id.localmedia_basechange);
        mPlayStateView = (ImageView) mContainer.findViewById(R.id.localmedia_statechange);
        mShowMenuView = (ImageView) mContainer.findViewById(R.id.localmedia_showvideos);
        // The listener toggles first and then reads isMuteLocalMedia, so the icon and toast follow
        // the plugin's actual state rather than an assumed one.
        mMuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换
                mLocalMediaCompat.changeLocalMediaMute();
                if (mLocalMediaCompat.isMuteLocalMedia()) {
                    mMuteView.setImageResource(R.drawable.localmedia_mute);
                    ToastUtils2.showToast(mContext, "视频已静音");
                } else {
                    mMuteView.setImageResource(R.drawable.localmedia_unmute);
                    ToastUtils2.showToast(mContext, "视频声音已恢复");
                }
                //UT打点
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"mute_CLK",mToken,LiveDataHolder.getVideoInfo().liveId,null);
            }
        });
        // The base choice is also persisted, so that reload() can restore it through loadLocal.
        mBaseStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalMediaCompat.changeLocalMediaBase();
                if (mLocalMediaCompat.isCameraBase()) {
                    mBaseStateView.setImageResource(R.drawable.localmedia_base_camera);
                } else {
                    mBaseStateView.setImageResource(R.drawable.localmedia_base_media);
                }
                // Created lazily, so a toggle after the delete dialog has nulled the data still
                // has somewhere to store cameraBase.
                if (mDecorateData.mLocalMediaData == null) {
                    mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                }
                mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                // Saves the whole decorate data, not just the local media part.
                DecorateDataUtils.save(mContext, DecorateProcessEngine.getInstance().getDecorateData());
                //UT打点
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"change_CLK",mToken,LiveDataHolder.getVideoInfo().liveId,null);
            }
        });
        mPlayStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalMediaCompat.changeLocalMediaState();
                // The icon shows the next action: a pause icon while playing, a play icon while
                // paused.
                if (mLocalMediaCompat.isLocalMediaPlaying()) {
                    mPlayStateView.setImageResource(R.drawable.localmedia_state_pause);
                } else {
                    mPlayStateView.setImageResource(R.drawable.localmedia_state_play);
                }
                //UT打点
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"pause_CLK",mToken,LiveDataHolder.getVideoInfo().liveId,null);
            }
        });
        mShowMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the named event; no local state changes here.
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_decorate");
            }
        });
        mContainer.findViewById(R.id.localmedia_destroy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click and replaces the field; the inner buttons
                // dismiss it through that field.
                mConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
                View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_localmedia_exit, null);
                view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order on accept: clear the server flag, close the dialog, destroy the
                        // plugin media, drop and save the stored data, then hide the bar.
                        sendUseVideoRequest(false);
                        mConfirmDialog.dismiss();
                        mLocalMediaCompat.destroyLocalMedia();
                        // With this null, reload() becomes a no-op until new local media data is
                        // stored.
                        mDecorateData.mLocalMediaData = null;
                        DecorateDataUtils.save(mContext, DecorateProcessEngine.getInstance().getDecorateData());
                        hide();
                    }
                });
                TextView tv_reject = (TextView)view.findViewById(R.id.tv_reject);
                tv_reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                    }
                });
                mConfirmDialog.setContentView(view);
                // Outside taps no longer dismiss it, but the back key still can, because
                // setCancelable is left at its default.
                mConfirmDialog.setCanceledOnTouchOutside(false);
                mConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                mConfirmDialog.show();
                //UT打点
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"delete_CLK",mToken,LiveDataHolder.getVideoInfo().liveId,null);
            }
        });
    }

    /**
     * The plugin is looked up again on every show, so the field follows whatever instance the
     * engine currently holds.
     */
    @Override
    public void show() {
        super.show();
        if (mDecorateProcessEngine != null) {
            mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
        }
    }

    //重新加载本地视频
    public void reload() {
        // Without saved data nothing is loaded and the icons stay as they are.
        if (mDecorateData != null && mDecorateData.mLocalMediaData != null) {
            // Replays the stored path with the stored camera/media base choice.
            mLocalMediaCompat.loadLocal(mDecorateData.mLocalMediaData.videoPath, mDecorateData.mLocalMediaData.cameraBase);
            LiveSenceReportUtil.videoSelectedReport();
            //恢复UI状态
            if (mMuteView != null) {
                // Resets the icons to unmuted and playing, the pause icon meaning playing (see the
                // play button listener).
                mMuteView.setImageResource(R.drawable.localmedia_unmute);
            }
            if (mPlayStateView != null) {
                mPlayStateView.setImageResource(R.drawable.localmedia_state_pause);
            }
        }
    }

    /**
     * Only destroys the plugin media; unlike the delete dialog, it leaves the saved data and the
     * server useVideo flag untouched.
     */
    public void destryMedia() {
        mLocalMediaCompat.destroyLocalMedia();
    }

    /**
     * False before onCreateView has inflated the container.
     */
    public boolean isShow() {
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
    }

    //每4分钟编码一段AAC音频并重新排期
    private Handler mHander = new Handler(){
        // Only message 100 is handled; any other what value is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    // The AAC listener is registered again before each encode, pointing the plugin
                    // back at onAacComplate.
                    mLocalMediaCompat.setOnAACEventListener(LocalQuickFrameAnchor.this::onAacComplate);
                    // The file name is the current time in milliseconds, for example <cache
                    // dir>/<millis>.aac, so each run writes a new file.
                    mLocalMediaCompat.encodeAAC(FileHelper.getCachePath(mContext)+ File.separator+System.currentTimeMillis()+".aac");
                    // Re-posts unconditionally, so the four-minute cycle continues until onDestroy
                    // removes pending messages.
                    mHander.sendEmptyMessageDelayed(100,1000*60*4);
                    break;
            }
        }
    };
    private i manager;
    /**
     * Of the upload callbacks, only onSuccess does anything; the rest are empty.
     */
    private d videoTaskListener = new d(){
        @Override
        public void onCancel(k task) {

        }

        @Override
        public void onStart(k task) {

        }

        @Override
        public void onProgress(k task, int progress) {

        }

        @Override
        public void onPause(k task) {

        }

        @Override
        public void onResume(k task) {

        }

        @Override
        public void onSuccess(k task, e result) {
            // The string from result.b() becomes audioUrl; sendWaterMaskRequest drops it if it is
            // empty.
            sendWaterMaskRequest(result.b());
        }

        @Override
        public void onFailure(k task, l error) {

        }

        @Override
        public void onWait(k task) {

        }
    };
    private static Handler handler;

    @Override
    public void onAacComplate(String aacPath) {
        // Null, empty or missing files end here without creating an upload task.
        if(TextUtils.isEmpty(aacPath)){
            return;
        }
        if(!new File(aacPath).exists()){
            return;
        }
        String key = "audio/"+ Login.getUserId()+"/"+ LiveDataHolder.getVideoInfo().liveId+"/time_"+System.currentTimeMillis()+".aac";
        Map<String, String> metaInfo = new HashMap<>();
        // The directory is audio/<userId>/<liveId>, and the file name is time_<millis>.aac.
        metaInfo.put("directoryPath", "audio/"+ Login.getUserId()+"/"+ LiveDataHolder.getVideoInfo().liveId);
        metaInfo.put("fileName","time_"+System.currentTimeMillis()+".aac");
        // An anonymous task that reports the AAC path, the meta map, the fixed biz type and the
        // .aac file type.
        k task  = new k() {
            @NonNull
            @Override
            public String getFilePath() {
                return aacPath;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return metaInfo;
            }

            @NonNull
            @Override
            public String getBizType() {
                return "lrcAnti";
            }

            @NonNull
            @Override
            public String getFileType() {
                return ".aac";
            }
        };
        // Submits the task with the shared listener and the static main-looper handler.
        manager.a(task,videoTaskListener,handler);
    }

    /**
     * Sets the live's useVideo feature to the string "true" or "false"; the response is ignored,
     * since both callbacks are empty.
     */
    private void sendUseVideoRequest(boolean isUse){

        // Without a live id there is nothing to update, so the call is skipped silently.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("liveId",  LiveDataManager.getInstance().getLiveId());
        paramMap.put("name", "useVideo");
        if(isUse){
            paramMap.put("value", "true");
        }else{
            paramMap.put("value", "false");
        }

        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {

            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);
    }

    /**
     * Reports the uploaded audio location for the current live; it is skipped if the live id or
     * the audioUrl is empty.
     */
    private void sendWaterMaskRequest(String audioUrl){
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.live.watermark.upload";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        // The upload result string is appended to a fixed storage prefix to form the full audio
        // URL.
        paramMap.put("audioUrl", "https://media-storage.example/"+audioUrl);
        // JSON built by concatenation with liveid left unquoted; for live id 123 with no context
        // this gives {"liveid":123,"platform":"Android","version":"5.0.0"}.
        String screenInfo = "{\"liveid\":" + LiveDataManager.getInstance().getLiveId() + ",\"platform\":\"Android\",\"version\":\"" + getVersionName() + "\"}";
        paramMap.put("screenInfo", screenInfo);
        paramMap.put("duration", "65");

        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {

            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);
    }

    /**
     * Returns the app's versionName, or "5.0.0" when there is no context or the package lookup
     * throws NameNotFoundException.
     */
    public String getVersionName(){
        if(mContext == null){
            return "5.0.0";
        }
        try {
            // Uses the application package name, so the host app's version is reported.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getApplicationContext().getPackageName(),0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "5.0.0";
    }
}
