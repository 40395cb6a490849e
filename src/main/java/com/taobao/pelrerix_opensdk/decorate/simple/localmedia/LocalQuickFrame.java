/*
 * Runs the on-screen controls for a local video that is mixed into the live stream: mute,
 * camera/media base, play/pause, open the decorate menu, and delete with a confirmation dialog.
 * Construction starts a repeating timer on mHander that asks the LocalMediaCompat plugin to encode
 * an AAC clip into the cache directory. The plugin then calls onAacComplate with the clip path.
 * That method uploads the clip through the uploader manager, and a successful upload leads to
 * sendWaterMaskRequest with the returned file URL. Whether video is in use is reported through
 * sendUseVideoRequest: true on construction, false after a confirmed delete.
 */
package com.taobao.pelrerix_opensdk.decorate.simple.localmedia;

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
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_plugin.codec.OnAACEventListener;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as a view frame and as the AAC listener. Every encode started by mHander reports its
 * finished file back through onAacComplate.
 */
public class LocalQuickFrame extends BaseFrame implements OnAACEventListener {
    private ImageView mMuteView, mBaseStateView, mPlayStateView, mShowMenuView;
    /**
     * Rebuilt on each delete click, so the field always holds the most recently shown confirmation
     * dialog.
     */
    private Dialog mConfirmDialog;
    /**
     * Drives the recording loop with message code 100. The same code is used for the first post in
     * the constructor and for each re-post here, so removeCallbacksAndMessages(null) in onDestroy
     * stops the whole chain.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every 4 minutes, record an AAC clip and schedule the next one
            if (msg.what == 100) {
                // The listener is set again before every encode, so the result always reaches this
                // frame's onAacComplate.
                mLocalMediaCompat.setOnAACEventListener(LocalQuickFrame.this::onAacComplate);
                // The output name is the cache directory plus the current millisecond time, so
                // each clip gets its own file instead of overwriting the last one.
                mLocalMediaCompat.encodeAAC(FileUtils.getCacheFile(mContext) + File.separator + System.currentTimeMillis() + ".aac");
                // Re-posting from inside the handler keeps the loop running. Each tick schedules
                // the next one 240 * 1000 = 240000 ms later.
                mHander.sendEmptyMessageDelayed(100, 240 * 1000);
            }
        }
    };
    /**
     * Shared by every clip upload. Only onSuccess does anything; waits, progress, pauses, failures
     * and cancels are all ignored, so a failed clip is simply dropped.
     */
    private ITaskListener videoTaskListener = new ITaskListener() {
        @Override
        public void onWait(IUploaderTask iUploaderTask) {
        }

        @Override
        public void onStart(IUploaderTask iUploaderTask) {
        }

        @Override
        public void onPause(IUploaderTask iUploaderTask) {
        }

        @Override
        public void onResume(IUploaderTask iUploaderTask) {
        }

        @Override
        public void onProgress(IUploaderTask iUploaderTask, int i) {
        }

        @Override
        public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
            // The uploaded file's URL is passed on as a relative part. sendWaterMaskRequest
            // prefixes it with a fixed base URL and skips the request if it is empty.
            sendWaterMaskRequest(iTaskResult.getFileUrl());
        }

        @Override
        public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
        }

        @Override
        public void onCancel(IUploaderTask iUploaderTask) {
        }
    };

    /**
     * Taken once from the engine singleton. The button handlers and the delete flow edit
     * mDecorateData.mLocalMediaData in place and then save the engine's data.
     */
    private DecorateProcessEngine mDecorateProcessEngine;
    private DecorateData mDecorateData;
    private LocalMediaCompat mLocalMediaCompat;
    /**
     * Sent with every tracking event this frame reports.
     */
    String mToken;
    /**
     * Upload manager taken from UploaderCreator. onAacComplate uses it for each clip.
     */
    private IUploaderManager manager;

    /**
     * Order matters here. The plugin and uploader must be set before the timer fires or
     * onAacComplate runs.
     */
    public LocalQuickFrame(Context context, String token) {
        super(context);
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mDecorateData = mDecorateProcessEngine.getDecorateData();
        mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
        mToken = token;
        manager = UploaderCreator.get();
        // The handler field is static, so every new frame replaces the main-looper handler that
        // all instances pass to uploadAsync.
        handler = new Handler(Looper.getMainLooper());
        // The first clip is recorded 240 seconds after construction, not right away.
        mHander.sendEmptyMessageDelayed(100, 240 * 1000);
        // Reports at once that video is in use. It is skipped if no live id is known yet.
        sendUseVideoRequest(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHander) {
            // Without this, mHander would go on encoding and uploading clips after the frame is
            // gone.
            mHander.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show() {
        super.show();
        if (mDecorateProcessEngine != null) {
            // The plugin is looked up again on every show, so later calls use whatever instance
            // the engine returns now.
            mLocalMediaCompat = (LocalMediaCompat) mDecorateProcessEngine.findPlugin(LocalMediaCompat.class.getName());
        }
    }

    public void reload() {
        if (mDecorateData != null) {
            DecorateData.LocalMediaData localMediaData = mDecorateData.mLocalMediaData;
            if (localMediaData != null) {
                // Only runs when both the decorate data and its local media entry exist. It
                // replays the saved path and camera-base flag.
                mLocalMediaCompat.loadLocal(localMediaData.videoPath, localMediaData.cameraBase);

                LiveSenceReportUtil.videoSelectedReport();

                // After a reload the icons are set back to unmute and pause. The null checks cover
                // a reload that happens before onCreateView has found the views.
                if (mMuteView != null) {
                    mMuteView.setImageResource(R.drawable.localmedia_unmute);
                }

                if (mPlayStateView != null) {
                    mPlayStateView.setImageResource(R.drawable.localmedia_state_pause);
                }
            }
        }
    }

    public void destryMedia() {
        // Destroys the local media with no confirmation and without touching the saved decorate
        // data.
        mLocalMediaCompat.destroyLocalMedia();
    }

    /**
     * Returns true only when the layout has been inflated and is VISIBLE. It returns false before
     * onCreateView or when the frame is hidden or gone.
     */
    public boolean isShow() {
        if (mContainer != null) {
            return mContainer.getVisibility() == View.VISIBLE ? true : false;
        }
        return false;
    }

    @Override
    public void onCreateView(ViewStub parent) {
        if (parent != null) {
            parent.setLayoutResource(R.layout.frame_localmedia_quick);
            // If parent is null, mContainer must already hold the inflated layout, because every
            // lookup below reads from it.
            mContainer = parent.inflate();
        }

        // Four exposure events are sent once per view creation, one for each tracked control.
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mute_EXP", mToken, PelreRixGlobals.getVideoInfo().liveId, null);
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "change_EXP", mToken, PelreRixGlobals.getVideoInfo().liveId, null);
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "pause_EXP", mToken, PelreRixGlobals.getVideoInfo().liveId, null);
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "delete_EXP", mToken, PelreRixGlobals.getVideoInfo().liveId, null);

        mMuteView = (ImageView) mContainer.findViewById(R.id.localmedia_mute);
        mBaseStateView = (ImageView) mContainer.findViewById(R.id.localmedia_basechange);
        mPlayStateView = (ImageView) mContainer.findViewById(R.id.localmedia_statechange);
        mShowMenuView = (ImageView) mContainer.findViewById(R.id.localmedia_showvideos);

        mMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mute state is toggled first and read back afterwards, so the icon and toast
                // show the plugin's actual state rather than a guess.
                mLocalMediaCompat.changeLocalMediaMute();

                if (mLocalMediaCompat.isMuteLocalMedia()) {
                    mMuteView.setImageResource(R.drawable.localmedia_mute);
                    ToastUtils.showToast(mContext, "视频已静音");
                } else {
                    mMuteView.setImageResource(R.drawable.localmedia_unmute);
                    ToastUtils.showToast(mContext, "视频声音已恢复");
                }

                UT.utCustom("Page_Trace_Anchor_Live", 2101, "mute_CLK", mToken, PelreRixGlobals.getVideoInfo().liveId, null);
            }
        });

        mBaseStateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as mute: toggle, then read isCameraBase to pick the icon.
                mLocalMediaCompat.changeLocalMediaBase();

                if (mLocalMediaCompat.isCameraBase()) {
                    mBaseStateView.setImageResource(R.drawable.localmedia_base_camera);
                } else {
                    mBaseStateView.setImageResource(R.drawable.localmedia_base_media);
                }

                // LocalMediaData is created on demand, so the base choice can be stored even if no
                // video has been picked yet.
                if (null == mDecorateData.mLocalMediaData) {
                    mDecorateData.mLocalMediaData = mDecorateData.new LocalMediaData();
                }

                mDecorateData.mLocalMediaData.cameraBase = mLocalMediaCompat.isCameraBase();
                // Saves the engine's current decorate data so the new base flag survives. reload
                // later hands this flag to loadLocal.
                DecorateDataUtils.save(mContext, DecorateProcessEngine.getInstance().getDecorateData());

                UT.utCustom("Page_Trace_Anchor_Live", 2101, "change_CLK", mToken, PelreRixGlobals.getVideoInfo().liveId, null);
            }
        });

        mPlayStateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is picked after the toggle. A playing video shows the pause icon,
                // otherwise the play icon is shown.
                mLocalMediaCompat.changeLocalMediaState();
                if (mLocalMediaCompat.isLocalMediaPlaying()) {
                    mPlayStateView.setImageResource(R.drawable.localmedia_state_pause);
                } else {
                    mPlayStateView.setImageResource(R.drawable.localmedia_state_play);
                }

                UT.utCustom("Page_Trace_Anchor_Live", 2101, "pause_CLK", mToken, PelreRixGlobals.getVideoInfo().liveId, null);
            }
        });

        mShowMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the decorate tool event. Whoever listens for it opens the video list.
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_tool_decorate");
            }
        });

        View destroy = mContainer.findViewById(R.id.localmedia_destroy);
        destroy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and content view are inflated on every click. Tapping outside is
                // turned off, so only the two buttons close it.
                mConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_localmedia_exit, null);
                View mTvAccept = contentView.findViewById(R.id.tv_accept);
                mTvAccept.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs before the local media data is cleared. The request reads only the
                        // live id, so the order among these steps matters for state, not for the
                        // request.
                        sendUseVideoRequest(false);
                        mConfirmDialog.dismiss();
                        mLocalMediaCompat.destroyLocalMedia();
                        // Clearing the entry and saving means a later reload finds no local media
                        // and does nothing.
                        mDecorateData.mLocalMediaData = null;
                        DecorateDataUtils.save(mContext, DecorateProcessEngine.getInstance().getDecorateData());
                        // Hiding the frame makes isShow return false afterwards.
                        hide();
                    }
                });
                TextView mTvReject = (TextView) contentView.findViewById(R.id.tv_reject);
                mTvReject.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                    }
                });
                mConfirmDialog.setContentView(contentView);
                mConfirmDialog.setCanceledOnTouchOutside(false);
                mConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                mConfirmDialog.show();

                UT.utCustom("Page_Trace_Anchor_Live", 2101, "delete_CLK", mToken, PelreRixGlobals.getVideoInfo().liveId, null);
            }
        });
    }

    @Override
    public void onAacComplate(String path) {
        // Returns early on an empty path or a missing file, so a failed encode never reaches the
        // uploader.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File uploadFile = new File(path);
        if (!uploadFile.exists()) {
            return;
        }
        String bizType = "lrcAnti";
        String fileUploadPath = "audio/" + Login.getUserId() + "/" +
                PelreRixGlobals.getVideoInfo().liveId + "/" + "time_" + System.currentTimeMillis() + ".aac";
        // The directory is built from the logged-in user id and the live id. The file name uses a
        // fresh timestamp, so each clip gets its own remote name.
        Map<String, String> metaInfo = new HashMap();
        metaInfo.put("directoryPath", "audio/" + Login.getUserId() + "/" +
                PelreRixGlobals.getVideoInfo().liveId);
        metaInfo.put("fileName", "time_" + System.currentTimeMillis() + ".aac");

        // A minimal task made for each clip. It reads bizType, path and metaInfo from this call,
        // so nothing is shared between uploads.
        IUploaderTask task = new IUploaderTask() {
            @Override
            @NonNull
            public String getBizType() {
                return bizType;
            }

            @Override
            @NonNull
            public String getFilePath() {
                return path;
            }

            @Override
            @NonNull
            public String getFileType() {
                return ".aac";
            }

            @Override
            @Nullable
            public Map<String, String> getMetaInfo() {
                return metaInfo;
            }
        };

        // The result goes to videoTaskListener, which starts the watermark request on success. The
        // static main-looper handler is passed in with the task.
        manager.uploadAsync(task, videoTaskListener, handler);
    }

    /**
     * Static and replaced by each constructor. It is read only when an upload is started.
     */
    private static Handler handler;

    private void sendUseVideoRequest(boolean useVideo) {
        // With no live id, nothing is sent. The constructor's call is skipped in the same way if
        // the frame is built before a live id exists.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        TBRequest item = new TBRequest();
        item.apiName = "mtop.taobao.dreamweb.anchor.live.updateFeature";
        item.apiVersion = "1.0";
        item.needLogin = true;
        item.responseClass = TBResponse.class;
        Map<String, String> temp = new HashMap<>();
        temp.put("liveId", LiveDataManager.getInstance().getLiveId());
        temp.put("name", "useVideo");
        // Sends the flag as the literal strings "true" or "false". Both response callbacks are
        // empty, so failures go unreported.
        temp.put("value", useVideo ? "true" : "false");
        item.paramMap = temp;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, item, true);
    }

    private void sendWaterMaskRequest(String ossUrl) {
        // Requires both a live id and a non-empty upload URL. If either is missing, the clip
        // upload leads to no request.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId()) || TextUtils.isEmpty(ossUrl)) {
            return;
        }
        TBRequest item = new TBRequest();
        item.apiName = "mtop.taobao.hector.live.watermark.upload";
        item.apiVersion = "1.0";
        item.needLogin = true;
        item.responseClass = TBResponse.class;
        item.paramMap = new HashMap<String, String>();
        item.paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        // ossUrl is joined to the fixed base as-is, with no separator added, so it must not begin
        // with a slash.
        item.paramMap.put("audioUrl", "https://lrc-anti-piracy.oss-cn-zhangjiakou.aliyuncs.com/" + ossUrl);
        // screenInfo is a hand-built JSON string. The live id is inserted without quotes and the
        // version as a quoted string.
        item.paramMap.put("screenInfo", "{\"liveid\":" + LiveDataManager.getInstance().getLiveId() + "," +
                "\"platform\":\"Android\",\"version\":\"" + getVersionName() + "\"}");
        // The duration is sent as the fixed string "65" for every clip, whatever its real length.
        item.paramMap.put("duration", "65");

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, item, true);
    }

    public String getVersionName() {
        if (null == mContext) {
            // Falls back to "5.0.0" in two cases: when there is no context, and when the package
            // lookup throws NameNotFoundException after its stack trace is printed. So screenInfo
            // always gets a version string.
            return "5.0.0";
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getApplicationContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "5.0.0";
    }
}
