/*
 * Binds the camera recording screen to an EditorController: the constructor pulls the record,
 * camera, effect, view-model and effect components out of the controller, builds the toolbar, mode
 * bar, action bar and RecordControl, then registers editorListener and the paster property
 * callback. Editor events arrive as strings in editorListener and are routed to mode switching
 * (applyMode), layout refresh (updateLayout), clip-list and record-state handlers that toggle the
 * bars' views. Overlay swipes cycle the filter list, and a main-thread Handler message 1 hides the
 * filter name 1500 ms after the last trigger. Both dialogs use request code 258, which
 * onActivityResult handles; release() detaches the editor listener.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.view;

import android.app.Activity;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.CameraOverlayTouchListener;
import com.taobao.taopai.business.record.RecordControl;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.container.base.config.InterceptResult;
import com.taobao.taopai.container.base.config.Interceptor;
import com.taobao.taopai.container.base.config.InterceptorManager;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.component.CameraController;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.component.EffectComponent;
import com.taobao.taopai.container.edit.component.EffectEditor;
import com.taobao.taopai.container.edit.component.RecordEditor;
import com.taobao.taopai.social.RecordingTracker;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.ArrayList;
import java.util.List;

public class RecordBinding extends BaseModule implements Handler.Callback, View.OnClickListener {

    private Fragment fragment;
    private TaopaiParams params;
    private RecorderModel recorderModel;
    private EditorController editorController;
    private RecordEditor recordEditor;
    private CameraController cameraController;
    private EffectEditor effectEditor;
    private EditViewModel editViewModel;
    private EffectComponent effectComponent;

    private RecordControl recordControl;
    private RecordToolbarModule toolbarModule;
    private RecordModeBar modeBar;
    private RecordActionBar actionBar;

    private FilterManager filterManager;
    /**
     * Main-looper Handler whose callback is this class; message 1 is the only one sent and means
     * "hide the filter name layout", always posted with a 1500 ms delay after removing any pending
     * one.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Last mode passed to applyMode, or "record_mode_template" once updateLayout(true) runs; the
     * clip and state handlers call equals on it, so they expect a mode to have been applied first.
     */
    private String currentMode;
    /**
     * Set by applyRecordMode and read on each record-mode-change event to choose between the
     * animated and quiet switch.
     */
    private boolean withTransition;
    /**
     * Mode key sent with the permission command and later used to pick the video or photo storage
     * minimum when the camera opens.
     */
    private String pluginKey;
    private PasterItemBean pasterItem;
    /**
     * Aspect ratio captured before pose mode forces 3:4 in picture mode; 0 means none captured,
     * and once set it is re-applied on every later switch to video.
     */
    private int savedRatio = 0;

    // view holder
    private View hudView;
    private ImageView backButton;
    private View landscapeTips;
    private View topFunctionLayout;
    // 滤镜名称
    private TextView filterNameText;

    private CameraOverlayTouchListener overlayTouchListener;
    private Observable.OnPropertyChangedCallback pasterChangeCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Only property id 15 triggers a reload; other property changes on the capture module
            // are ignored.
            if (propertyId == 15)
                loadPasterSticker();
        }
    };

    /**
     * Applies the capture module's selected paster as a sticker track, or clears all "type_paster"
     * effects when nothing is selected.
     */
    private void loadPasterSticker() {
        pasterItem = recorderModel.getCaptureModule().getSelectedPaster();
        if (pasterItem != null) {
            // The tid and name are captured now so the async callback can tell whether the
            // selection changed while the zip was being parsed.
            String paterId = this.pasterItem.tid;
            String paterName = this.pasterItem.name;
            // Parsing is asynchronous; the device-threshold flag is passed along, and the
            // throwable is not inspected, so a failed parse just leaves the effects unchanged.
            JsonParse.parseStickerAsync(pasterItem.zipPath,isDeviceBelowThreshold()).subscribe((resource, throwable) -> {
                // 回调之后判断要更换的贴纸是否存在
                if (resource != null) {
                    //下载回来的贴纸也有可能过时了
                    if (pasterItem != null && TextUtils.equals(pasterItem.tid, paterId) && TextUtils.equals(pasterItem.name, paterName)) {
                        // Reached only when the selected paster still has the same tid and name as
                        // when parsing began; a newer selection made during parsing makes this
                        // result be dropped.
                        StickerTrack stickerTrack = effectComponent.addSticker(resource, paterId, paterName);
                        EffectComponent.TrackItem trackItem = new EffectComponent.TrackItem();
                        trackItem.type = "type_paster";
                        trackItem.track = stickerTrack;
                        effectComponent.applyItem(trackItem);
                    }
                }
            });
        } else {
            // 移除贴纸
            effectComponent.clearType("type_paster");
        }
    }
    /**
     * 此处监听是编辑器内部内部监听，编辑器自己的事件走这里
     */
    private EditorListener editorListener = new EditorListener() {
        @Override
        public void onEditorDataChanged(String event) {
            // Each event string maps to one UI refresh; unknown events fall out of the switch with
            // no effect.
            switch (event) {
                case "state_data_hasFontCameraFacing":
                    // Falls through into the next case, which does nothing more, so this event
                    // only shows the camera-rotate control.
                    modeBar.setCameraRotateVisible(true);
                case "state_data_cameraFacingChange":
                    break;
                case "state_data_recordModeChange":
                    if (withTransition)
                        switchModeAnimated(recordEditor.getRecordStatus());
                    else
                        switchModeQuiet(recordEditor.getRecordStatus());
                    // Runs after the mode switch so the layout is computed against the newly
                    // stored currentMode.
                    updateLayout(false);
                    break;
                case "state_data_recordStateChange":
                    onRecordStateChanged();
                    break;
                case "state_data_recordListChange":
                    onRecordListChanged();
                    break;
                case "state_data_recordMaxTimeChange":
                    refreshRecordTime();
                    break;
                case "state_data_filterchange":
                    // 滤镜更改
                    List<EffectEditor.EffectItem> itemList = effectEditor.getItems("type_filter");
                    // Only the first "type_filter" item is shown; an empty or null list leaves the
                    // filter name untouched.
                    if (itemList != null && itemList.size() > 0) {
                        EffectEditor.EffectItem effectItem = itemList.get(0);
                        FilterRes1 filterRes = (FilterRes1) effectItem.data;
                        showFilterName(filterRes);
                    }
                    break;
                case "state_data_timerModeChange":
                    actionBar.setCaptureEnabled(recorderModel.isCountdownOn());
                    break;
                case "state_data_flashlightEnableChange":
                    modeBar.setFlashEnabled(cameraController.isOpened());
                    break;
                case "state_data_flashlightStateChange":
                    modeBar.setFlashSelected(cameraController.isPreviewing());
                    break;
                case "state_data_videoAspectratiochange":
                    RecordingTracker.trackFrameSwitch(editViewModel.getMode(), params);
                    modeBar.setRatioIcon(editViewModel.getMode());
                    break;
                case "state_data_videoSpeedChange":
                    refreshRecordTime();
                    modeBar.setShiftSpeedLevel(recordEditor.getRecordDuration());
                    break;
                case "state_data_cameraStateChange":
                    // The nested switch reacts to three camera states: configure enables
                    // recording, open checks free storage for pluginKey and updates the flash
                    // control, preview start focuses at the centre.
                    switch (cameraController.getCameraState()) {
                        case "camera_state_configure":
                            actionBar.enableRecordButton();
                            break;
                        case "camera_state_open":
                            checkStorageSpace(pluginKey);
                            modeBar.setFlashEnabled(cameraController.isOpened());
                            break;
                        case "camera_state_previewStart":
                            focusCamera();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object reply) {
        }

        @Override
        public void onPlayStateChanged(String state, Object params) {
        }
    };

    /**
     * Order matters: the editor components are fetched first because bindViews, the sub-modules
     * and initOverlayTouch use them, and initRecordMode runs last so a mode-change event it raises
     * finds the bars already built.
     */
    public RecordBinding(View view, Fragment fragment, TaopaiParams params,
                         RecorderModel model, EditorController controller) {
        super(view.getContext(), view);
        this.fragment = fragment;
        this.params = params;
        this.recorderModel = model;
        this.editorController = controller;
        this.recordEditor = editorController.getScreenComponent();
        this.cameraController = editorController.getTimelineEditor();
        this.effectEditor = editorController.getPreviewComponent();
        this.editViewModel = editorController.getVideoComponent();
        this.effectComponent = editorController.getEffectComponent();

        this.recordControl = new RecordControl(view, model);
        // When RecordControl reports it has finished, recording is paused through the editor.
        this.recordControl.setOnFinished(() -> pauseCapture());
        bindViews();
        editorController.addListener(editorListener);
        recorderModel.getCaptureModule().addOnPropertyChangedCallback(pasterChangeCallback);

        filterManager = model.getBeautyFilter();
        // The filter manager is started with an empty list here.
        filterManager.initFilterList(new ArrayList<>());
        toolbarModule = new RecordToolbarModule(view, fragment, params, model, controller);
        modeBar = new RecordModeBar(getContext(), view, params, controller);
        actionBar = new RecordActionBar(getView(), params, fragment, model, controller);
        initOverlayTouch();
        initRecordMode();
    }

    /**
     * 初始化录制模式(图片／视频)
     */
    private void initRecordMode() {
        // An exact "photo" or "video" is matched before the startsWith checks, so only other
        // values beginning with those words reach the un-animated branches, and those keep the
        // plugin key on video even in picture mode; null and unrecognised values fall back to
        // animated video.
        if (params.mediaType == null) {
            applyRecordMode("record_mode_video", true);
            setPluginKey("record_mode_video");
        } else if (params.mediaType.equals("photo")) {
            applyRecordMode("record_mode_pic", true);
            setPluginKey("record_mode_pic");
        } else if (params.mediaType.equals("video")) {
            applyRecordMode("record_mode_video", true);
            setPluginKey("record_mode_video");
        } else if (params.mediaType.startsWith("photo")) {
            applyRecordMode("record_mode_pic", false);
            setPluginKey("record_mode_video");
        } else if (params.mediaType.startsWith("video")) {
            applyRecordMode("record_mode_video", false);
            setPluginKey("record_mode_video");
        } else {
            applyRecordMode("record_mode_video", true);
            setPluginKey("record_mode_video");
        }
    }

    /**
     * Records the tracker state (1 for picture, 0 for video), stores whether the switch should
     * animate, then hands the mode to the record editor, which reports it back as a
     * record-mode-change event.
     */
    private void applyRecordMode(String recordMode, boolean anim) {
        boolean isPic = recordMode.equals("record_mode_pic");
        RecordingTracker.setRecordingState(isPic ? 1 : 0);
        withTransition = anim;
        recordEditor.setRecordStatus(recordMode);
    }

    /**
     * Stores the key before sending the permission command so checkStorageSpace later sees the
     * same mode.
     */
    private void setPluginKey(String mode) {
        pluginKey = mode;
        // 更新权限key
        editorController.handleCommand("plugin_checkpermision", pluginKey);
    }

    /**
     * Wires the camera overlay in the hosting activity to a touch listener that swipes through
     * filters and restarts the filter-name hide timer; touch is disabled when recording filters
     * are switched off.
     */
    public  void initOverlayTouch(){
        final View cameraOverlay = fragment.getActivity().findViewById(R.id.camera_overlay);
        overlayTouchListener = new CameraOverlayTouchListener(fragment.getActivity(), cameraOverlay, cameraController.getCameraConfig());
        overlayTouchListener.setTouchDisabled(params.recordFilterOff);
        overlayTouchListener.setGestureListener(new CameraOverlayTouchListener.OnOverlayGestureListener() {
            @Override
            public void onSwipe(int ori) {
                // A swipe only changes the filter when a beauty filter exists, nothing is being
                // recorded and the filter entry is enabled; the slide is tracked regardless.
                if (recorderModel.getBeautyFilter() != null && !recordEditor.isRecording() && params.hasRecordFilterEntry()) {
                    List<EffectEditor.EffectItem> itemList = effectEditor.getItems("type_filter");
                    if (itemList == null || itemList.size() <= 0) {
                        return;
                    }
                    EffectEditor.EffectItem effectItem = itemList.get(0);
                    FilterRes1 filterItem = (FilterRes1) effectItem.data;
                    // The current position comes from the filter item the effect editor currently
                    // holds, not from a stored index.
                    int curIdx = filterItem.filterIndex;
                    FilterRes1 filter = recorderModel.getBeautyFilter().getFilterList().get(curIdx);
                    // Orientation 0 steps forward and any other value steps back, both wrapping:
                    // with five filters, index 4 forward goes to 0 and index 0 backward goes to 4;
                    // the current filter is passed in so it can be unmarked.
                    if (ori == 0) {
                        if (curIdx < recorderModel.getBeautyFilter().getFilterList().size() - 1) {
                            selectFilter(filter, curIdx + 1);
                        } else if (curIdx == recorderModel.getBeautyFilter().getFilterList().size() - 1) {
                            // 放在滤镜组的第一个位置
                            selectFilter(filter, 0);
                        }
                    } else if (curIdx > 0) {
                        selectFilter(filter, curIdx - 1);
                    } else if (curIdx == 0) {
                        // 放在滤镜组的最后一个位置
                        selectFilter(filter, recorderModel.getBeautyFilter().getFilterList().size() - 1);
                    }
                }
                // 埋点
                RecordingTracker.trackFilterSlide(params);
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                // 1. 只有 UP 事件才处理
                // 2. 如果是 CANCEL，则不处理了
                int action = event.getAction();
                int actionMask = action & MotionEvent.ACTION_MASK;

                // Only ACTION_UP is acted on; removing the pending message first means the hide
                // fires 1500 ms after the last release.
                if (actionMask == MotionEvent.ACTION_UP) {
                    mainHandler.removeMessages(1);
                    mainHandler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        });
    }

    public void focusCamera(){
        // Called once the camera preview starts, via the editor listener.
        overlayTouchListener.focusAtCenter();
    }

    /**
     * Caches the HUD, back button, landscape tips, top function bar and filter name text; only the
     * back button gets a listener here.
     */
    private void bindViews() {
        hudView = findView(R.id.hud);
        backButton = (ImageView) findView(R.id.btn_back);

        landscapeTips = findView(R.id.ll_169_landscape_tips);
        topFunctionLayout = findView(R.id.taopai_recorder_video_topfunction_layout);

        filterNameText = (TextView) findView(R.id.taopai_filter_name_txt);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every close interceptor is asked for its result; if any reports intercepted, the quit
        // dialog is not shown and nothing is tracked.
        if(view.getId() == R.id.btn_back){
            boolean isIntercepted = false;
            for (Interceptor interceptor: InterceptorManager.getInstance().closeInterceptors) {
                if(interceptor != null){
                    InterceptResult interceptResult = interceptor.getResult();
                    if (interceptResult != null) {
                        if (interceptResult.intercepted == true) {
                            isIntercepted = true;
                        }
                    }
                }
            }
            if(!isIntercepted){
                VideoRecordingTracker.TRACKER.trackReturnClick();
                showQuitDialog();
            }
        }
    }

    /**
     * 显示退出对话框
     */
    public void showQuitDialog() {
        // The message differs for picture mode; request code 258 routes the dialog's answer to
        // onActivityResult, where RESULT_OK finishes the activity.
        AlertDialogFragment quitDialog = (AlertDialogFragment) new AlertDialogFragment.AlertDialogBuilder()
                .setMessageRes(recordEditor.isPicMode() ? R.string.taopai_recorder_dlg_record_quit_image_message : R.string.taopai_recorder_dlg_record_quit_message)
                .setPositiveRes(R.string.taopai_recorder_dlg_record_quit_confirm)
                .setNegativeRes(R.string.taopai_cancel).setCanceledOnTouchOutside(false).setRequestWindowFeature(1)
                .createForFragment(fragment, 258);
        quitDialog.showAllowingStateLoss(fragment.getFragmentManager(), null);
    }


    /**
     * 检查剩余空间
     */
    private void checkStorageSpace(String mode) {
        // Free space is in megabytes and the minimum comes from remote config, video or photo
        // depending on the mode key.
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        long available = FileUtil.megabytesAvailable();
        long mini = "record_mode_video".equals(mode) ? BeautyValueConverter.getVideoMinStorage(orangeConfig)
                : BeautyValueConverter.getPhotoMinStorage(orangeConfig);
        // The check uses <=, so exactly reaching the minimum already shows the dialog, e.g. 200 MB
        // free against a 200 MB minimum.
        if (available <= mini) {
            // This dialog shares request code 258 with the quit dialog, so its result goes through
            // the same branch in onActivityResult.
            AlertDialogFragment dialog = (AlertDialogFragment) new AlertDialogFragment.AlertDialogBuilder()
                    .setTitleRes(R.string.taopai_storage_aviable_title)
                    .setMessageRes(R.string.taopai_storage_aviable_detail)
                    .setPositiveRes(R.string.taopai_storage_aviable_cancel)
                    .setNegativeRes(R.string.taopai_storage_aviable_confim).setCanceledOnTouchOutside(false)
                    .setRequestWindowFeature(1)
                    .createForFragment(fragment, 258);
            dialog.showAllowingStateLoss(fragment.getFragmentManager(), null);
        }
    }

    private void switchModeQuiet(String recordMode) {
        applyMode(recordMode, false, false);
    }

    private void switchModeAnimated(String recordMode) {
        applyMode(recordMode, true, true);
    }

    /**
     * Both callers pass hasAnim and refreshControl with the same value (both true or both false);
     * the method updates the toolbar and action bar first, then sets the mode bar tabs, colours
     * and controls for picture or video.
     */
    private void applyMode(String recordMode, boolean hasAnim, boolean refreshControl) {
        currentMode = recordMode;
        toolbarModule.onModeChanged(recordMode);
        actionBar.switchRecordMode(recordMode);
        if (recordMode.equals("record_mode_pic")) {
            actionBar.activateRecordButton();
            modeBar.setPicTabSelected(true);
            modeBar.setVideoTabSelected(false);
            modeBar.setPicTextColor(R.color.white);
            modeBar.setVideoTextColor(R.color.taopai_white_60percent);
            toolbarModule.setMusicVisible(false);
            modeBar.setShiftSpeedVisible(false);
            // In pose mode the picture tab locks the ratio: the current ratio is saved, the icon
            // shows 3:4, the ratio control is hidden and option 8 is selected.
            if (params.isPoseActive()) {
                savedRatio = editViewModel.getMode();
                modeBar.setRatioIcon(VideoRatio.VIDEO_RATIO_3_4);
                modeBar.setRatioVisible(false);
                editViewModel.selectOption(8);
            } else {
                modeBar.setRatioVisible(true);
            }
            modeBar.setShiftSpeedVisible(false);
            modeBar.setSelfTimerVisible(false);
            modeBar.hideShiftSpeed();

            if (refreshControl) {
                modeBar.setPicIndicatorVisible(false);
            }

            if (hasAnim) {
                modeBar.setVideoIndicatorVisible(false);
                // The video indicator's LayoutParams object is zeroed in place and then set on the
                // picture indicator, so both views end up holding the same instance.
                if (modeBar.getPicModeIndicator().getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) modeBar.getVideoModeIndicator().getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    modeBar.getPicModeIndicator().setLayoutParams(params);
                }
            }

        } else if (recordMode.equals("record_mode_video")) {
            actionBar.updateRecordButton();
            modeBar.setPicTabSelected(false);
            modeBar.setVideoTabSelected(true);
            modeBar.setPicTextColor(R.color.taopai_white_60percent);
            modeBar.setVideoTextColor(R.color.white);
            modeBar.setRatioVisible(true);
            // Music is offered only before the first clip, while idle and when not switched off.
            toolbarModule.setMusicVisible(!recordEditor.isRecording() && recorderModel.isClipsEmpty() && !params.recordMusicOff);
            // Restores the ratio saved when pose mode took over the picture tab.
            if (savedRatio != 0) {
                recorderModel.setAspectRatio(savedRatio);
                modeBar.setRatioIcon(savedRatio);
            }
            modeBar.setShiftSpeedVisible(true);
            modeBar.setSelfTimerVisible(true);

            if (refreshControl) {
                modeBar.setVideoIndicatorVisible(false);
            }

            if (hasAnim){
                modeBar.setPicIndicatorVisible(false);
                if (modeBar.getVideoModeIndicator().getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) modeBar.getPicModeIndicator().getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    modeBar.getVideoModeIndicator().setLayoutParams(params);
                }
            }

        }
        // Tracker state is set after all view updates, at 0 for picture and 1 for video.
        RecordingTracker.setRecordingState(recordMode.equals("record_mode_pic") ? 0 : 1);
    }

    /**
     * Recomputes visibility of the tips, top bar and entry buttons from recording state, clip
     * count and params; passing true switches currentMode to template and hides the side entrance.
     */
    private void updateLayout(boolean useImportAsEntry) {
        if (useImportAsEntry) {
            currentMode = "record_mode_template";
        }

        if (landscapeTips != null) {
            // The landscape tip shows only when layout is not deferred, nothing is recording, the
            // ratio is wide and the device is not rotated sideways.
            boolean isFront = (recorderModel.shouldDeferLayout() || recordEditor.isRecording());
            boolean isDragging = recorderModel.isWideAspectRatio() && !recorderModel.isRotatedSideways();
            int visibility = (isFront || !isDragging) ? View.INVISIBLE : View.VISIBLE;
            landscapeTips.setVisibility(visibility);
        }
        if (topFunctionLayout != null) {
            int visibility = (recordEditor.isRecording() || (recorderModel.isWideAspectRatio() && recorderModel.isRotatedSideways())) ? View.INVISIBLE : View.VISIBLE;
            topFunctionLayout.setVisibility(visibility);
        }
        // 更新顶部按钮的状态
        actionBar.setAddLocalVideoVisible(params.isEnableImport() && !BeautyValueConverter.isEditDisabled() && !recordEditor.isRecording() && recorderModel.isClipsEmpty() && !useImportAsEntry);

        // 导入视频编辑
        boolean enableImport = !recordEditor.isRecording() && !recorderModel.isClipsEmpty() && params.hasFeatureBit(RecordBinding.FEATURE_IMPORT_EDIT);
        actionBar.setPreviewVisible(enableImport);

        // 录制界面滤镜入口控制
        toolbarModule.setFilterVisible(!recordEditor.isRecording() && params.hasRecordFilterEntry());

        // 录制界面贴纸入口控制
        toolbarModule.setPasterVisible(!recordEditor.isRecording() && !params.pasterEntryOff);
        // 录制界面音乐入口控制
        toolbarModule.setMusicVisible(!"record_mode_pic".equals(currentMode) && !recordEditor.isRecording() && recorderModel.isClipsEmpty() && !params.recordMusicOff);

        // In template mode the side entrance is hidden and the mode-specific step below is
        // skipped.
        if (useImportAsEntry) {
            toolbarModule.setSideEntranceVisible(false);
            return;
        }

        // In picture mode the side entrance is left as it was.
        if ("record_mode_video".equals(currentMode)) {
            // 显示音频入口控制
            toolbarModule.setSideEntranceVisible(recorderModel.isClipsEmpty() && !recordEditor.isRecording());
        }
    }


    /**
     * Undo or redo availability wins over the clip count; otherwise an empty list restores the
     * pre-record controls and a non-empty one shows delete-last-clip and hides the speed control.
     */
    public void onRecordListChanged() {
        if (recorderModel.canUndoClip() || recorderModel.canRedoClip()) {
            actionBar.markClipComplete();
            actionBar.setDeleteLastClipVisible(false);
        } else {
            if (recorderModel.isClipsEmpty()) {
                actionBar.setOkVisible(false);
                if (!currentMode.equals("record_mode_template")) {
                    modeBar.setModeLayoutVisible(true);
                    modeBar.setRatioVisible(true);
                }
                actionBar.setTimelineVisible(false);
                modeBar.setShiftSpeedVisible(true);
                actionBar.setDeleteLastClipVisible(false);
                actionBar.updateRecordButton();
            } else {
                actionBar.setDeleteLastClipVisible(true);
                modeBar.setShiftSpeedVisible(false);
                actionBar.updateRecordButton();
            }
        }
        updateLayout(currentMode.equals("record_mode_template"));
        // Runs after updateLayout, so its music visibility, which ignores mode and recording
        // state, is the one that stays.
        updateMusicButton();
    }

    private void onRecordStateChanged() {
        // Only start and pause messages change the UI; any other record message is ignored.
        switch (recordEditor.getRecordMessage()) {
            case "record_cap_start":
                toolbarModule.hideSideEntrance("record_cap_start");
                actionBar.setTimelineVisible(true);

                updateLayout(currentMode.equals("record_mode_template"));
                actionBar.setDeleteLastClipVisible(false);
                actionBar.setOkVisible(false);
                actionBar.setDeleteLastClipEnabled(false);
                actionBar.onRecordResumed();
                // RecordControl refreshes its time display only between start and the next pause.
                recordControl.startUpdates();
                modeBar.setModeLayoutVisible(false);
                break;
            case "record_cap_pause":
                actionBar.setDeleteLastClipEnabled(true);
                // OK, HUD and delete-last-clip appear on pause only if at least one clip exists.
                if (!recorderModel.isClipsEmpty()) {
                    actionBar.setOkVisible(true);
                    hudView.setVisibility(View.VISIBLE);
                    actionBar.setDeleteLastClipVisible(true);
                }
                updateLayout(currentMode.equals("record_mode_template"));
                modeBar.setRatioVisible(false);
                modeBar.setShiftSpeedVisible(false);
                actionBar.onRecordPaused();
                recordControl.stopUpdates();
                break;
        }
    }

    private void updateMusicButton() {
        boolean visible = recorderModel.isClipsEmpty() && !params.recordMusicOff;
        toolbarModule.setMusicVisible(visible);
    }

    /**
     * Any message hides the filter name layout; returning false lets the Handler's own
     * handleMessage run too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (filterNameText != null) {
            findView(R.id.taopai_filter_name_layout).setVisibility(View.INVISIBLE);
        }
        return false;
    }

    // 滚轮滤镜选择
    private void selectFilter(FilterRes1 notchoose, int filterIndex) {
        // 取消掉上次选择的
        notchoose.choosed = false;
        FilterRes1 selectFilterRes = recorderModel.getBeautyFilter().getFilterList().get(filterIndex);
        if (selectFilterRes != null) {
            // 使用filterManager中的index
            selectFilterRes.choosed = true;
            // The manager's list is searched with indexOf, and the notification is skipped when
            // the filter is not found there.
            int managerIndex = filterManager.getFilterList().indexOf(selectFilterRes);
            if (managerIndex != -1) {
                filterManager.notifyFilterSelected(selectFilterRes, managerIndex);
            }
        }
        // 通知编辑器滤镜改变
        EffectEditor.EffectItem effectItem = new EffectEditor.EffectItem();
        effectItem.type = "type_filter";
        effectItem.data = selectFilterRes;
        effectEditor.applyEffect(effectItem);
    }

    private void showFilterName(@Nullable FilterRes1 res) {
        String name = res != null ? res.name : null;
        // A null filter or null name shows the placeholder string; each call restarts the 1500 ms
        // hide timer.
        findView(R.id.taopai_filter_name_layout).setVisibility(View.VISIBLE);
        if (name == null) {
            filterNameText.setText(R.string.taopai_null_filter_name);
        } else {
            filterNameText.setText(name);
        }
        mainHandler.removeMessages(1);
        mainHandler.sendEmptyMessageDelayed(1, 1500);
    }

    public void refreshRecordTime() {
        recordControl.updateText();
    }

    /**
     * Code 258 comes from the dialogs: RESULT_OK pauses a running capture before finishing the
     * activity; any other code is forwarded to both the toolbar and the action bar.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 258:
                if (Activity.RESULT_OK == resultCode) {
                    if (recordEditor.getRecordMessage().equals("record_cap_start")) {
                        recordEditor.setRecordMode("record_cap_pause");
                    }
                    getActivity().finish();
                }
                break;
            default:
                toolbarModule.onActivityResult(requestCode, resultCode, data);
                actionBar.onDeleteClipResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Releases the three bars and detaches the editor listener so editor events no longer reach
     * this binding.
     */
    public void release() {
        modeBar.release();
        toolbarModule.release();
        actionBar.release();

        if (this.editorController != null) {
            this.editorController.removeListener(editorListener);
        }
    }

    public void onPause() {
        // Stopping capture on pause goes through the action bar.
        actionBar.stopCapture();
    }

    private void pauseCapture() {
        recordEditor.setRecordMode("record_cap_pause");
    }

    /**
     * Returns true only when the remote switch parses as true, a threshold is set, and the device
     * level is non-zero and at most the threshold, e.g. threshold "2" gives true for level 1 and
     * false for level 3; any exception, such as a non-numeric threshold, yields false.
     */
    private boolean isDeviceBelowThreshold() {
        boolean eligibility = false;
        try {
            String isEnable = BeautyValueConverter.getDeviceEvaluatorSwitch();
            String threshold = BeautyValueConverter.getDeviceEvaluatorLevel();
            if (!TextUtils.isEmpty(isEnable) && Boolean.parseBoolean(isEnable)) {
                if(!TextUtils.isEmpty(threshold)){
                    AliHAHardware.OutlineInfo deviceScoreInfo = AliHAHardware.getInstance().getOutlineInfo();
                    int swtichThreshold = Integer.parseInt(threshold);
                    eligibility = deviceScoreInfo.deviceLevel == 0 ? false : deviceScoreInfo.deviceLevel <= swtichThreshold;
                }
            }
        }catch (Throwable throwable){}

        return eligibility;
    }

    /**
     * Feature bit checked in updateLayout to allow previewing the recorded clips.
     */
    private static final int FEATURE_IMPORT_EDIT = 0x400;
}
