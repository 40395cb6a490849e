/*
 * Applies recording options and mode changes to the recorder model, the camera controller and the
 * session, reports capture events to one optional listener, and drops the last recorded clip. The
 * constructor fixes every collaborator, and the listener is attached later through
 * setCaptureListener.
 */
package com.taobao.taopai.container.record;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.social.RecordingTracker;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.session.SessionUsage;

public class RecordController {
    private TaopaiParams params;
    private RecorderModel recordConfig;
    private TPClipManager clipManager;
    private CameraController tixelSession;
    private Session sessionBridge;
    private MusicPlayerManager mediaManager;
    private RecordHub recordHub;


    private String recordMode;
    CaptureListener listener;

    public String getRecordMode() {
        return recordMode;
    }

    public RecordController(TaopaiParams params, RecorderModel recordConfig, CameraController tixelSession, Session sessionBridge,
                            TPClipManager clipManager, MusicPlayerManager mediaManager,RecordHub recordHub) {
        this.params = params;
        this.recordConfig = recordConfig;
        this.tixelSession = tixelSession;
        this.sessionBridge = sessionBridge;
        this.clipManager = clipManager;
        this.mediaManager = mediaManager;
        this.recordHub = recordHub;
    }

    public RecorderModel getRecordConfig() {
        return recordConfig;
    }

    public CameraController getTixelSession() {
        return tixelSession;
    }

    //--------------------业务接口
    /**
     * 设置画幅
     *
     * @param frame
     */
    public void setCaptureOption(Integer frame) {
        // Unboxing throws on a null Integer; the value goes unchanged into the model's aspect
        // ratio.
        recordConfig.setAspectRatio(frame.intValue());
    }

    public void setPreviewOption(Integer frame) {
        // Same unboxing rule; the value becomes the model's speed level.
        recordConfig.setSpeedLevel(frame.intValue());
    }

    public void setAudioEnabled(Boolean enabled) {
        // Does nothing without a camera controller; otherwise the one flag sets both HDR on the
        // controller and grid visibility in the model.
        if (tixelSession != null) {
            tixelSession.setHdrEnabled(enabled.booleanValue());
            recordConfig.setGridVisible(enabled.booleanValue());
        }
    }

    /**
     * 设置相机
     */
    public void reset() {
        //前后置
        recordConfig.toggleCameraFacing();
        // Reads the facing value just toggled, so the toggle must come first; tixelSession is not
        // checked here and must be non-null.
        tixelSession.setZoomLevel(recordConfig.getCameraFacing());
    }

    public void setRecordMode(String recordMode) {
        // 模式切换
        switch (recordMode) {
            case "record_mode_video":
                // Video mode is refused while the model is not idle, so a running capture keeps
                // its mode; picture mode has no such check.
                if (!recordConfig.isIdle()) {
                    return;
                }
                recordConfig.setCaptureMode("record_mode_video");
                RecordingTracker.setRecordingState(0);
                applyRecordMode();
                break;
            case "record_mode_pic":
                recordConfig.setCaptureMode("record_mode_pic");
                RecordingTracker.setRecordingState(1);
                applyRecordMode();
                break;
            default:
        }

    }

    public void applyRecordMode() {
        if (null != tixelSession) {
            // Smoothing is on for every mode except picture, unknown modes included: video gives
            // true, picture gives false.
            boolean isCarmerSmoothingEnabled = !"record_mode_pic".equals(recordConfig.getCaptureMode());
            tixelSession.setSmoothingEnabled(isCarmerSmoothingEnabled);
        }
        if (sessionBridge != null) {
            boolean isSessionUsageImage = "record_mode_pic".equals(recordConfig.getCaptureMode());
            // Any mode other than picture selects VIDEO_CAPTURE.
            sessionBridge.setUsage(isSessionUsageImage ? SessionUsage.IMAGE_CAPTURE : SessionUsage.VIDEO_CAPTURE);
        }
    }

    public void onRecordEvent(String eventType) {
        if (listener != null) {
            // Events are inspected only when a listener is set; start and pause both report
            // onCaptureStart, and unmatched names are ignored.
            switch (eventType) {
                case "record_cap_start":
                case "record_cap_pause":
                    listener.onCaptureStart();
                    break;
                case "record_cap_complate":
                    listener.onCaptureComplete();
                    break;
                default:
            }
        }

    }

    public void setRecordFlag(Boolean isStarted) {
        // The flag is passed unchanged to setMediaPaused.
        recordConfig.setMediaPaused(isStarted);
    }

    public void finishClip() {
        // 移除最后的视频片段
        if (clipManager.getClipCount() > 0) {
            clipManager.removeLastClip();
        }
    }
    public  void setCaptureListener(CaptureListener listener){
        this.listener = listener;
    }
    // 录制回调
    public  interface  CaptureListener {
        public  void onCaptureStart();
        public  void onCaptureComplete();
    }
}
