/*
 * Builds the recording screen's mode bar: flash, self-timer, speed, aspect-ratio and camera-switch
 * buttons, plus picture and video tabs. Clicks go to components taken from the EditorController in
 * the constructor: a camera component, a screen component that takes mode strings, and a video
 * component for aspect ratios. Speed choices go through a ShiftSpeedManager bound to the same
 * screen component. Each visibility setter combines the caller's flag with a TaopaiParams switch,
 * so a feature turned off in params stays hidden. The constructor registers a listener on the
 * editor context, and release removes it.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.component.CameraController;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.component.RecordEditor;
import com.taobao.taopai.social.RecordingTracker;

import java.util.HashMap;

/**
 * 拍照摄像拍摄模式栏
 * 负责拍摄状态下摄像模式切换、拍摄设置
 */

@SuppressLint("UseSparseArrays")
public class RecordModeBar extends BaseModule implements View.OnClickListener {


    private ImageView flashButton;
    private ImageView selfTimerButton;
    private ImageView shiftSpeedButton;

    private ImageView ratioButton;
    /**
     * Keys are the ratio flag values 1, 8, 2 and 4 checked in the init methods; an entry exists
     * only for ratios that params enables. The size of videoRatioIcons gates the ratio button.
     */
    private HashMap<Integer, Integer> videoRatioIcons = new HashMap<>();
    private HashMap<Integer, Integer> picRatioIcons = new HashMap<>();
    /**
     * Starts false; while true, setRatioVisible keeps the ratio button hidden.
     */
    private boolean ratioLocked = false;

    private ImageView cameraRotateButton;
    private EditViewModel aspectRatioController;

    private LinearLayout modeLayout;
    private TextView picModeText;
    private LinearLayout picModeLayout;
    private View picModeIndicator;
    private LinearLayout videoModeLayout;
    private TextView videoModeText;
    private View videoModeIndicator;

    private TaopaiParams params;
    private CameraController cameraController;
    private RecordEditor modeSwitcher;
    private EditorController editorContext;
    private ShiftSpeedManager shiftSpeedManager;

    public RecordModeBar(Context context, View contentView, TaopaiParams params,
                         EditorController editorContext) {
        super(context, contentView);
        this.params = params;
        this.editorContext = editorContext;
        this.cameraController = this.editorContext.getTimelineEditor();
        this.modeSwitcher = this.editorContext.getScreenComponent();
        this.aspectRatioController = this.editorContext.getVideoComponent();
        // This listener stays registered until release is called.
        this.editorContext.addListener(editorListener);

        // Order matters: views are bound before the ratio maps are filled, and the maps are filled
        // before setRatioVisible, which needs more than one video ratio. setRatioIcon also needs
        // ratioButton bound.
        bindViews();
        initVideoRatios();
        initPicRatios();
        setRatioVisible(true);
        setRatioIcon(this.params.defaultAspectRatio);

        // Created after bindViews because it needs the speed root view; hideShiftSpeed still
        // guards against it being null.
        shiftSpeedManager = new ShiftSpeedManager(findView(R.id.rl_shift_speed_root), modeSwitcher);
        // Whether the rotate button appears here depends on cameraController.isRecording() at
        // construction time.
        setCameraRotateVisible(true);
        setShiftSpeedVisible(true);
    }


    //绑定view
    private void bindViews() {
        ratioButton = findView(R.id.taopai_record_ratio);
        flashButton = findView(R.id.btn_toggle_flash);
        selfTimerButton = findView(R.id.taopai_recorder_self_timer_text);
        shiftSpeedButton = findView(R.id.taopai_recorder_shift_speed_text);
        cameraRotateButton = findView(R.id.taopai_record_video_camera_rotate_img);
        picModeText = findView(R.id.taopai_social_modle_pic_textview);
        videoModeText = findView(R.id.taopai_social_modle_video_textview);
        picModeIndicator = findView(R.id.taopai_social_modle_pic_view);
        videoModeIndicator = findView(R.id.taopai_social_modle_video_view);
        picModeLayout = findView(R.id.taopai_social_modle_pic_layout);
        videoModeLayout = findView(R.id.taopai_social_modle_video_layout);
        modeLayout = findView(R.id.taopai_social_modle_layout);
        ratioButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        selfTimerButton.setOnClickListener(this);
        shiftSpeedButton.setOnClickListener(this);
        cameraRotateButton.setOnClickListener(this);
        picModeLayout.setOnClickListener(this);
        videoModeLayout.setOnClickListener(this);
    }

    //******************************拍摄设置**********************************//

    /**
     * 开关闪光灯
     */
    public void setFlashSelected(boolean selected) {
        flashButton.setSelected(selected);
    }

    public void setFlashEnabled(boolean enabled) {
        if (flashButton != null) {
            flashButton.setEnabled(enabled);
        }
    }

    /**
     * 切换摄像头显示状态
     */
    public void setCameraRotateVisible(boolean visible) {
        // The rotate button shows only if the caller allows it, params does not turn rotation off,
        // and cameraController.isRecording() is true.
        visible = visible && !params.recordCamRotateOff;
        setVisible(cameraRotateButton, cameraController.isRecording() && visible);
    }

    /**
     * 变速入口显示状态
     */
    public void setShiftSpeedVisible(boolean visible) {
        visible = !params.isSpeedEntryOff() && visible;
        setVisible(shiftSpeedButton, visible);
    }

    /**
     * 延时拍照显示状态
     */
    public void setSelfTimerVisible(boolean visible) {
        visible = visible && !params.recordTimerOff;
        setVisible(selfTimerButton, visible);
    }

    /**
     * 设置变速显示的速度
     */
    public void setShiftSpeedLevel(int level) {
        shiftSpeedManager.setSpeedLevel(level);
    }

    /**
     * 设置隐藏变速选择视图
     */
    public void hideShiftSpeed() {
        if (shiftSpeedManager != null) {
            shiftSpeedManager.hide();
        }
    }

    //******************************拍摄设置**********************************//

    //******************************选择比例**********************************//

    /**
     * 初始化视频比例
     */
    private void initVideoRatios() {
        if (params.hasAspectRatio(VideoRatio.VIDEO_RATIO_9_16)) {
            // For example, if only 9:16 and 1:1 are enabled, the map holds keys 1 and 2, and with
            // two entries the ratio button may show.
            videoRatioIcons.put(1, R.drawable.taopai_social_ratio_9_16);
        }
        if (params.hasAspectRatio(VideoRatio.VIDEO_RATIO_3_4)) {
            videoRatioIcons.put(8, R.drawable.taopai_social_ratio_3_4);
        }
        if (params.hasAspectRatio(VideoRatio.VIDEO_RATIO_1_1)) {
            videoRatioIcons.put(2, R.drawable.taopai_social_ratio_1_1);
        }
        if (params.hasAspectRatio(VideoRatio.VIDEO_RATIO_16_9)) {
            videoRatioIcons.put(4, R.drawable.taopai_social_ratio_16_9);
        }
    }

    /**
     * 初始化照片的比例
     */
    private void initPicRatios() {
        // Uses the same keys and icons as the video map, but checked through hasAspectPicRatio
        // with the values written out.
        if (params.hasAspectPicRatio(1)) {
            picRatioIcons.put(1, R.drawable.taopai_social_ratio_9_16);
        }
        if (params.hasAspectPicRatio(8)) {
            picRatioIcons.put(8, R.drawable.taopai_social_ratio_3_4);
        }
        if (params.hasAspectPicRatio(2)) {
            picRatioIcons.put(2, R.drawable.taopai_social_ratio_1_1);
        }
        if (params.hasAspectPicRatio(4)) {
            picRatioIcons.put(4, R.drawable.taopai_social_ratio_16_9);
        }
    }

    /**
     * 切换比例
     */
    private void toggleRatio() {
        // No cycling happens here; which ratio follows depends wholly on getFlags and selectOption
        // in the video component.
        int ratios = aspectRatioController.getFlags();
        aspectRatioController.selectOption(ratios);
    }

    /**
     * 比例选择显示状态
     */
    public void setRatioVisible(boolean visible) {
        // All conditions must hold: the component is not ready, more than one video ratio is
        // enabled, the ratio is not locked, the caller allows it, and recordRatioOff is unset.
        // With one enabled ratio the size is 1 and the button hides. The picture ratio map plays
        // no part.
        visible = !aspectRatioController.isReady() && (videoRatioIcons.size() > 1) && !ratioLocked && visible;
        visible = visible && !params.recordRatioOff;
        setVisible(ratioButton, visible);
    }

    /**
     * 设置比例显示通用方法
     */
    public void setRatioIcon(int value) {
        // Values without a case leave the current icon unchanged.
        switch (value) {
            case VideoRatio.VIDEO_RATIO_1_1:
                ratioButton.setImageResource(R.drawable.taopai_social_ratio_1_1);
                break;
            case VideoRatio.VIDEO_RATIO_16_9:
                ratioButton.setImageResource(R.drawable.taopai_social_ratio_16_9);
                break;
            case VideoRatio.VIDEO_RATIO_9_16:
                ratioButton.setImageResource(R.drawable.taopai_social_ratio_9_16);
                break;
            case VideoRatio.VIDEO_RATIO_3_4:
                ratioButton.setImageResource(R.drawable.taopai_social_ratio_3_4);
                break;
        }
    }

    //******************************选择比例**********************************//

    //******************************拍照视频选择**********************************//
    /**
     * 拍照文字颜色
     */
    public void setPicTextColor(int color) {
        // color is a color resource id, resolved through ContextCompat against this module's
        // context.
        picModeText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * 视频文字颜色
     */
    public void setVideoTextColor(int color) {
        videoModeText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * 拍照/视频选中状态
     */
    public void setPicTabSelected(boolean selected) {
        picModeLayout.setSelected(selected);
    }

    public void setVideoTabSelected(boolean selected) {
        videoModeLayout.setSelected(selected);
    }

    /**
     * 照片选中标识
     */
    public void setPicIndicatorVisible(boolean visible) {
        setVisible(picModeIndicator, visible);
    }

    /**
     * 视频选中标识
     */
    public void setVideoIndicatorVisible(boolean visible) {
        setVisible(videoModeIndicator, visible);
    }

    /**
     * 拍照布局
     */
    public void setPicLayoutVisible(boolean visible) {
        setVisible(picModeLayout, visible);
    }

    /**
     * 视频布局
     */
    public void setVideoLayoutVisible(boolean visible) {
        setVisible(videoModeLayout, visible);
    }

    /**
     * 拍照视频模块布局
     */
    public void setModeLayoutVisible(boolean visible) {
        setVisible(modeLayout, visible);
    }

    public View getPicModeIndicator() {
        return picModeIndicator;
    }

    public View getVideoModeIndicator() {
        return videoModeIndicator;
    }

    //******************************拍照视频选择**********************************//

    //******************************点击事件**********************************//
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_toggle_flash) {
            // The flash button calls setMirrored with the negation of isPreviewing; its selected
            // state is changed only by callers through setFlashSelected.
            cameraController.setMirrored(!cameraController.isPreviewing());
        } else if (id == R.id.taopai_record_ratio) {//比例
            toggleRatio();
        } else if (id == R.id.taopai_record_video_camera_rotate_img) {//切换camera
            switchCamera();
        } else if (id == R.id.taopai_recorder_shift_speed_text) {//变速
            // Shows the speed picker, then records the tap for tracking.
            shiftSpeedManager.show();
            RecordingTracker.trackSpeed(params);
        }  else if (id == R.id.taopai_social_modle_pic_layout) {//拍照模式
            RecordingTracker.trackModeSwitch(params);
            // The tabs only send the mode string to the screen component; selection, indicators
            // and text colors change only through the setters above.
            modeSwitcher.setRecordStatus("record_mode_pic");
        } else if (id == R.id.taopai_social_modle_video_layout) {//视频模式
            RecordingTracker.trackModeSwitch(params);
            modeSwitcher.setRecordStatus("record_mode_video");
        }
    }
    //******************************点击事件**********************************//

    //******************************切换camera**********************************//
    public void switchCamera() {
        // The camera id reported to tracking is read after release has been called on the camera
        // component.
        cameraController.release();
        RecordingTracker.trackCameraLens(params, cameraController.getCameraId());
    }
    //******************************切换camera**********************************//

    //******************************数据监听返回**********************************//
    private final EditorListener editorListener = new EditorListener() {
        @Override
        public void onEditorDataChanged(String keyPath) {
            // No key leads to any action; the mode-change case breaks just like the default.
            switch (keyPath) {
                case "state_data_recordModeChange":
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object result) {
        }

        @Override
        public void onPlayStateChanged(String state, Object value) {
        }
    };
    //******************************数据监听返回**********************************//

    //******************************公共方法**********************************//
    private void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so hidden buttons give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    //******************************公共方法**********************************//


    public void release() {
        // Removes the listener added in the constructor, so the editor context no longer calls
        // into this bar.
        editorContext.removeListener(editorListener);
    }
}
