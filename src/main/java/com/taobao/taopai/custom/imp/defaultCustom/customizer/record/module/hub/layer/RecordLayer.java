/*
 * Runs the recording screen's top-level UI. The constructor takes the record, camera, effect,
 * video and decoration editors from one shared MediaEditorSession and builds a timeline, a camera
 * overlay and three sub-layers: settings, business entries and process buttons. After that, an
 * IObserver on the session receives property strings and sends each one to a refresh method, such
 * as updateRecordState, responseListChange, updateCurrentModel plus update, or setFilterShow.
 * Those methods change which views the sub-layers show. Shared state ties the methods together:
 * modle holds the current capture mode that update and responseListChange read, shouldHideTab
 * picks the tab-hiding variant on a mode change, and checkedMode picks the storage threshold when
 * the camera opens. A filter-name banner is shown on each filter change and hidden again by a 1.5
 * s handler message.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.base.interceptor.CIntercepterResult;
import com.taobao.taopai.container.base.interceptor.IContainerIntercepter;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the Handler.Callback for its own main-looper handler, which uses it only to hide
 * the filter name, and as the click listener for the back button.
 */
public class RecordLayer extends BasicViewLayer implements Handler.Callback, View.OnClickListener {

    //用来配置按钮
    private RecordSettingsLayer recordSettingsBinding;
    //业务相关的入口(滤镜,贴纸,音乐等)
    private RecordBusinessLayer recordBusinessBinding;
    //用来定义按钮
    private RecordProcessLayer recordProcessBinding;
    //用来定义刻度尺
    private TimelineBinding bindingTimeline;

    /**
     * Built in initCameraOverlayBinding from a view looked up on the hosting activity, not on this
     * layer's content view.
     */
    private CameraOverlayBinding bindingCameraOverlay;
    private EffectEditor mEffectEditor;

    /**
     * Mode passed to the permission check, later reused by the observer to choose the storage
     * threshold when the camera opens.
     */
    private String checkedMode;
    private RecorderModel mRecorderModel;

    private RecordEditor mRecordEditor;
    private CameraEditor mCameraEditor;
    private VideoEditor mVideoEditor;

    private DecorationEditor mDecorationEditor;
    private MediaEditorSession mMediaEditorSession;
    private View viewActionButtonParent;
    private Fragment mFragment;
    private TaopaiParams mParams;
    private ImageView mImageViewClose;

    /**
     * Bound to the main looper so the delayed hide message runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    //拍照或者视频的提示view
    private View ll169landscapetips;
    /**
     * Ratio saved before pose mode forces ratio 8 in picture mode; 0 means nothing was saved, so
     * switching back to video leaves the ratio alone.
     */
    private int mLastRecordRatio = 0;
    /**
     * Current capture mode string: "record_mode_pic", "record_mode_video" or
     * "record_mode_template". responseListChange and updateRecordState call equals on it, so they
     * rely on a mode having been set first.
     */
    private String modle;
    /**
     * Set by updateMode and read when the mode-change event arrives, to choose between
     * updateHideModel and updateNoHideModel.
     */
    private boolean shouldHideTab;
    /**
     * Latest sticker selection; the async parse callback compares against it to drop results for a
     * sticker that is no longer current.
     */
    private PasterItemBean mResetPasterItemBean;


    private View mHudView;
    //filter
    private TextView mFilterNameTxt;
    private FilterManager mFilterManager;

    /**
     * The editors are fetched first because TimelineBinding, the listeners and every sub-layer
     * below use them or the same session.
     */
    public RecordLayer(View contentView, Fragment fragment, TaopaiParams params, RecorderModel recorderModel, MediaEditorSession mediaEditorSession) {
        super(contentView.getContext(), contentView);

        mFragment = fragment;
        mParams = params;
        mRecorderModel = recorderModel;
        mMediaEditorSession = mediaEditorSession;

        //获取各个编辑器
        mRecordEditor = mMediaEditorSession.getRecordEditor();
        mCameraEditor = mMediaEditorSession.getCameraEditor();
        mEffectEditor = mMediaEditorSession.getEffectEditor();
        mVideoEditor = mMediaEditorSession.getVideoEditor();
        mDecorationEditor = mMediaEditorSession.getDecorationEditor();

        // The limit callback only pauses recording; the pause then comes back through the observer
        // as a record state change.
        bindingTimeline = new TimelineBinding(contentView, mRecorderModel);
        //设置回调,这个时候是时间过长的回调
        bindingTimeline.setOnRecordLimitReachedCallback(this::onRecordLimitReached);

        //初始化一些组件
        initView();

        //添加监听器
        mMediaEditorSession.addObserver(observer);
        // Watches the sticker catalog so that a new selection adds or clears the paster
        // decoration.
        mRecorderModel.getStickerCatalogNavigation().addOnPropertyChangedCallback(onPropertyChanged);

        //划分出一个模块进行滤镜的处理
        mFilterManager = mRecorderModel.getFilterManager();
        //初始化滤镜的基础资源版块信息,这里是在加我们的资源文件
        mFilterManager.initBeautyFilterRes(new ArrayList<>());

        //业务功能的布局
        recordBusinessBinding = new RecordBusinessLayer(contentView, fragment, mParams, mRecorderModel, mediaEditorSession);
        //这里进行设置的业务布局,倒数,比例等一些功能
        recordSettingsBinding = new RecordSettingsLayer(getContext(), contentView, mParams, mediaEditorSession);
        //这里进行录制功能的开始,删除等功能
        recordProcessBinding = new RecordProcessLayer(getContentView(), mParams, fragment, mRecorderModel, mMediaEditorSession);

        //初始化相机的覆盖层,包括对焦以及滑动切换滤镜
        initCameraOverlayBinding();
        // Runs last, after all sub-layers exist, because the mode it sets can come back through
        // the observer, whose handlers touch each sub-layer.
        updateModel();
    }

    //对录制的模式功能进行初始化
    private void updateModel() {
        // A null mediaType falls into video mode. The exact matches are tested before the prefix
        // matches, otherwise "photo" would be caught by startsWith("photo") and lose tab hiding.
        // Example: "photo" gives picture mode with hidden tabs and a picture permission check,
        // while "photo_video" gives picture mode with tabs kept and a video permission check.
        if (mParams.mediaType == null) {
            updateMode("record_mode_video", true);
            checkPermissions("record_mode_video");
        } else if (mParams.mediaType.equals("photo")) {
            updateMode("record_mode_pic", true);
            checkPermissions("record_mode_pic");
        } else if (mParams.mediaType.equals("video")) {
            updateMode("record_mode_video", true);
            checkPermissions("record_mode_video");
        } else if (mParams.mediaType.startsWith("photo")) {
            updateMode("record_mode_pic", false);
            //无论图片的模式如何设置，权限都检查视频
            checkPermissions("record_mode_video");
        } else if (mParams.mediaType.startsWith("video")) {
            updateMode("record_mode_video", false);
            //无论视频的模式如何设置，权限都检查视频
            checkPermissions("record_mode_video");
        } else {
            //默认都设置成视频的
            updateMode("record_mode_video", true);
            checkPermissions("record_mode_video");
        }

    }


    private void updateMode(String mode, boolean shouldHideTab) {
        // Tracker state is 1 for picture mode and 0 otherwise. shouldHideTab is stored before
        // setRecordMode so the mode-change handler already sees it.
        SocialRecordTracker.setState(mode.equals("record_mode_pic") ? 1 : 0);
        this.shouldHideTab = shouldHideTab;
        mRecordEditor.setRecordMode(mode);
    }

    private void checkPermissions(String checkedMode) {
        // The command is fire-and-forget here; onCommandResponse ignores any reply.
        this.checkedMode = checkedMode;
        //发送一个请求说明我们需要进行录制模式的检查,这里是权限检查该模式
        mMediaEditorSession.postCommand("plugin_checkpermision", this.checkedMode);
    }

    public void initCameraOverlayBinding() {
        // The overlay gets the camera client directly, so focus and touch handling go through it
        // and not through this layer.
        View find = mFragment.getActivity().findViewById(R.id.camera_overlay);

        bindingCameraOverlay = new CameraOverlayBinding(mFragment.getActivity(), find, mCameraEditor.getCameraClient());
        // The recordFilterOff flag is handed to the overlay's touch interception.
        bindingCameraOverlay.interceptTouchEvent(mParams.recordFilterOff);
        //这里设置返回的一个监听器,设置滑动,以及点击事件
        bindingCameraOverlay.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {
            @Override
            public void updateFilter(int direction) {
                // Swipes are ignored while recording, and also when the params have no filter
                // entry.
                if (null != mRecorderModel.getFilterManager()
                        && !mRecordEditor.isRecording()) {
                    if (mParams.hasRecordFilterEntry()) {

                        // The current filter is taken from the first type_filter effect, and its
                        // filterIndex is its position in the manager's list.
                        List<EffectEditor.Effect> filterList = mEffectEditor.getEffects("type_filter");

                        if (filterList == null || filterList.size() <= 0) {
                            return;
                        }
                        FilterRes1 data = (FilterRes1) filterList.get(0).data;
                        int index = data.filterIndex;
                        // This is the currently applied filter, passed on so updateCurrentFilter
                        // can clear its choosed flag.
                        FilterRes1 filterRes = (FilterRes1) mRecorderModel.getFilterManager().getResArrayList().get(index);
                        // Direction 0 steps forward and any other value steps back, wrapping at
                        // both ends. Example with 5 filters: index 4 forward gives 0, and index 0
                        // backward gives 4.
                        if (direction == 0) {//切换到下一个滤镜
                            if (index < mRecorderModel.getFilterManager()
                                    .getResArrayList().size() - 1) {
                                updateCurrentFilter(filterRes, index + 1);
                            } else if (index == mRecorderModel.getFilterManager()
                                    .getResArrayList().size() - 1) {
                                updateCurrentFilter(filterRes, 0);
                            }

                        } else {//切换到上一个滤镜
                            if (index > 0) {
                                updateCurrentFilter(filterRes, index - 1);
                            } else if (index == 0) {
                                updateCurrentFilter(filterRes, mRecorderModel.getFilterManager()
                                        .getResArrayList().size() - 1);
                            }
                        }

                    }
                }
                // Tracked on every swipe, including swipes ignored above or with no filter set.
                SocialRecordTracker.onFilterSlide(mParams);
            }

            @Override
            public void onTouch(MotionEvent event) {
                // On finger lift, restarts the 1.5 s timer for message 1, which hides the filter
                // name banner; removing the old message first keeps only one pending hide.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        });
    }

    //相机的对焦处理
    public void focusInCenter() {
        bindingCameraOverlay.focusInCenter();
    }

    private void initView() {
        mHudView = findViewById(R.id.hud);
        mImageViewClose = (ImageView) findViewById(R.id.btn_back);
        //是否显示视频拍摄长宽的提示
        ll169landscapetips = findViewById(R.id.ll_169_landscape_tips);
        viewActionButtonParent = findViewById(R.id.taopai_recorder_video_topfunction_layout);
        //展示name
        mFilterNameTxt = (TextView) findViewById(R.id.taopai_filter_name_txt);
        //设置监听
        mImageViewClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Every non-null interceptor is executed, even after one has intercepted; a single true
        // result blocks the back action. Null results count as not intercepting.
        if (id == R.id.btn_back) {
            boolean intercept = false;
            List<IContainerIntercepter> interceptorCloseList = CIntercepterEngine.instance().interceptorCloseList;
            for (IContainerIntercepter interceptor : interceptorCloseList) {
                if (interceptor != null) {
                    CIntercepterResult cIntercepterResult = interceptor.execute();
                    if (cIntercepterResult != null && cIntercepterResult.intercept) {
                        intercept = true;
                    }
                }
            }

            if (!intercept) {
                //上报返回
                RecordPageTracker.TRACKER.onConfirmCancel();
                processBack();
            }
        }
    }

    /**
     * Quit confirmation uses request code 258; the answer arrives in onActivityResult, which
     * finishes the activity on RESULT_OK.
     */
    public void processBack() {
        // 显示退出二次确认
        new AlertDialogFragment.Builder()
                .setMessage(mRecordEditor.isPicMode() ?
                        R.string.taopai_recorder_dlg_record_quit_image_message : R.string.taopai_recorder_dlg_record_quit_message)
                .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
                .setNegativeButton(R.string.taopai_cancel)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(mFragment, 258)
                .showAllowingStateLoss(mFragment.getFragmentManager(), null);

    }

    /**
     * Compares free megabytes with a configured reserve: the video reserve for "record_mode_video"
     * and the image reserve for any other mode, null included.
     */
    private void checkStorageAvailable(String mode) {
        final OrangeConfig orange = OrangeConfig.getInstance();
        long remain = FileUtil.megabytesAvailable();
        long reserve;
        if ("record_mode_video".equals(mode)) {
            reserve = OrangeUtil.getVideoAvailableSize(orange);
        } else {
            reserve = OrangeUtil.getImageAvailableSize(orange);
        }
        // The warning shows when free space is less than or equal to the reserve, so 200 MB free
        // against a 200 MB reserve still warns. This dialog shares request code 258 with the quit
        // dialog, so its positive result takes the same onActivityResult branch.
        if (remain <= reserve) {
            // 显示存储空间不足的提示
            new AlertDialogFragment.Builder()
                    .setTitleRes(R.string.taopai_storage_aviable_title)
                    .setMessage(R.string.taopai_storage_aviable_detail)
                    .setPositiveButton(R.string.taopai_storage_aviable_cancel)
                    .setNegativeButton(R.string.taopai_storage_aviable_confim)
                    .setCanceledOnTouchOutside(false)
                    .requestWindowFeature(Window.FEATURE_NO_TITLE)
                    .get(mFragment, 258)
                    .showAllowingStateLoss(mFragment.getFragmentManager(), null);
        }
    }


    private void updateNoHideModel(String mode) {
        // Keeps both mode tabs visible.
        updateCurrentModel(mode, false, false);
    }


    private void updateHideModel(String mode) {
        // Hides both the current and the other mode tab.
        updateCurrentModel(mode, true, true);
    }

    //根据模式
    private void updateCurrentModel(String modle, boolean hideOtherLayout, boolean hideCurrentLayout) {
        // Stores the mode in modle before refreshing the business layer and the import icon. Only
        // the picture and video strings change the settings views; any other mode changes only
        // these two calls and the tracker.
        this.modle = modle;
        recordBusinessBinding.updateCaptureMode(this.modle);
        //这里是更新icon的图标,但是边框没有被处理
        recordProcessBinding.updateImportIcon(modle);

        if (modle.equals("record_mode_pic")) {//图片模式的状态更新
            //module local
            recordProcessBinding.onStateChange();

            recordSettingsBinding.setModelPicViewVisibility(true);
            recordSettingsBinding.setModelVideoViewVisibility(false);

            //模式文字颜色
            recordSettingsBinding.setModelPicTextColor(R.color.white);
            recordSettingsBinding.setModelVideoTextColor(R.color.taopai_white_60percent);

            //视频设置
            recordBusinessBinding.setMusicVisibility(false);

            recordSettingsBinding.setSpeedVisibility(false);
            // In pose mode, picture capture is pinned to ratio 8 and the ratio picker is hidden;
            // the previous ratio is kept in mLastRecordRatio so video mode can restore it.
            if (mParams.isPoseActive()) {
                mLastRecordRatio = mVideoEditor.getCurrentRatio();
                recordSettingsBinding.setVideoRatio(8);
                recordSettingsBinding.setVideoRatioVisibility(false);
                mVideoEditor.setVideoRatio(8);
            } else {
                recordSettingsBinding.setVideoRatioVisibility(true);
            }
            //照片没有倒计时
            recordSettingsBinding.setSpeedVisibility(false);
            recordSettingsBinding.setCountdownVisibility(false);
            recordSettingsBinding.hideSpeedView();
            if (hideCurrentLayout) {
                //控制model以及描述的隐藏
                recordSettingsBinding.setModelPicLayoutVisibility(false);
            }
            if (hideOtherLayout) {
                recordSettingsBinding.setModelVideoLayoutVisibility(false);
                // Zeroes the margins of the video tab's params and gives that same params object
                // to the picture tab, so the visible picture tab shifts left.
                if (recordSettingsBinding.getModelPicView().getVisibility() != View.GONE) {
                    //去掉边距,向左靠近
                    LinearLayout.LayoutParams contentLl = (LinearLayout.LayoutParams) recordSettingsBinding.getModelVideoView().getLayoutParams();
                    contentLl.setMargins(0, 0, 0, 0);
                    recordSettingsBinding.getModelPicView().setLayoutParams(contentLl);
                }
            }

        } else if (modle.equals("record_mode_video")) {//视频模式的更新
            //module local
            recordProcessBinding.onRecordingStateChanged();

            recordSettingsBinding.setModelPicViewVisibility(false);
            recordSettingsBinding.setModelVideoViewVisibility(true);

            //模式文字颜色
            recordSettingsBinding.setModelPicTextColor(R.color.taopai_white_60percent);
            recordSettingsBinding.setModelVideoTextColor(R.color.white);

            //视频设置
            recordSettingsBinding.setVideoRatioVisibility(true);
            recordBusinessBinding.setMusicVisibility(!mRecordEditor.isRecording()
                    && mRecorderModel.isClipsEmpty() && !mParams.recordMusicOff);
            // Restores the ratio saved on entering pose picture mode; if pose mode never ran, the
            // field stays 0 and the current ratio is kept.
            if (mLastRecordRatio != 0) {
                mRecorderModel.setVideoAspectRatioMode(mLastRecordRatio);
                recordSettingsBinding.setVideoRatio(mLastRecordRatio);
            }
            recordSettingsBinding.setSpeedVisibility(true);
            recordSettingsBinding.setCountdownVisibility(true);


            if (hideCurrentLayout) {
                //控制model以及描述的隐藏
                recordSettingsBinding.setModelVideoLayoutVisibility(false);

            }
            if (hideOtherLayout) {
                recordSettingsBinding.setModelPicLayoutVisibility(false);
                // Same as the picture branch with the roles swapped: the picture tab's params are
                // zeroed and reused by the video tab.
                if (recordSettingsBinding.getModelVideoView().getVisibility() != View.GONE) {
                    //去掉边距,向左靠近
                    LinearLayout.LayoutParams contentLl = (LinearLayout.LayoutParams) recordSettingsBinding.getModelPicView().getLayoutParams();
                    contentLl.setMargins(0, 0, 0, 0);
                    recordSettingsBinding.getModelVideoView().setLayoutParams(contentLl);
                }
            }
        }

        //标识当前的拍摄状态
        SocialRecordTracker.setState(!modle.equals("record_mode_pic") ? 1 : 0);
    }

    /**
     * With isMagic true, modle becomes "record_mode_template" for good; later mode changes replace
     * it only through updateCurrentModel.
     */
    private void update(boolean isMagic) {

        if (isMagic) {
            modle = "record_mode_template";
        }

        // The landscape tip is visible only when auto-rotate is allowed, nothing is recording, the
        // video is landscape and the device is not yet landscape.
        if (ll169landscapetips != null)
            ll169landscapetips.setVisibility(mRecorderModel.isAutoRotateDisabled() || mRecordEditor.isRecording() ||
                    !mRecorderModel.isVideoLandscape() || mRecorderModel.isDeviceLandscape() ?
                    View.INVISIBLE : View.VISIBLE);

        //顶部的按钮根据是否在录制以及横屏状态显示
        if (viewActionButtonParent != null) {
            // Top buttons hide while recording, or when both the video and the device are
            // landscape.
            viewActionButtonParent.setVisibility(mRecordEditor.isRecording() ||
                    (mRecorderModel.isVideoLandscape() && mRecorderModel.isDeviceLandscape()) ? View.INVISIBLE : View.VISIBLE);
        }

        //视频的导入按钮由当前是否在录制以及是否是照片以及视频的状态 && 手机系统是否支持的同时才会成立
        recordProcessBinding.setViewImportVisibility(mParams.isEnableImport()
                && !OrangeUtil.isInImportBlackList() && !mRecordEditor.isRecording()
                && mRecorderModel.isClipsEmpty() && !isMagic);

        //预览按钮
        recordProcessBinding.setViewPreviewVisibility(!mRecordEditor.isRecording()
                && !mRecorderModel.isClipsEmpty()
                && mParams.hasFeatureBit(1024));

        //滤镜入口的状态改变
        recordBusinessBinding.setFilterVisibility(!mRecordEditor.isRecording() && mParams.hasRecordFilterEntry());
        //贴纸功能
        recordBusinessBinding.setPasterVisibility(!mRecordEditor.isRecording() && !mParams.pasterEntryOff);
        //音乐按钮,非照片模式且未录制时显示
        recordBusinessBinding.setMusicVisibility(!"record_mode_pic".equals(modle) && !mRecordEditor.isRecording()
                && mRecorderModel.isClipsEmpty() && !mParams.recordMusicOff);

        //显示侧边栏的入口
        if (isMagic) {
            // The side entrance changes only in template mode (hidden) or video mode; in picture
            // mode it keeps its previous visibility.
            recordBusinessBinding.setBtnSideEntranceVisibility(false);
        } else {
            if ("record_mode_video".equals(modle)) {
                recordBusinessBinding.setBtnSideEntranceVisibility(mRecorderModel.isClipsEmpty() && !mRecordEditor.isRecording());
            }
        }
    }

    public void responseListChange() {
        // When the clip limit or jump time is reached, the finish button is hidden; the empty and
        // non-empty branches below are skipped.
        if (mRecorderModel.isMaxClipNumsReached() || mRecorderModel.isReachClipJumpTime()) {//达到了最大片段数或跳转时间
            recordProcessBinding.onRecordLimitReached();
            //完成按钮处于不可见的状态
            recordProcessBinding.setViewRecordOKVisibility(false);
        } else {
            if (mRecorderModel.isClipsEmpty()) {//控件的显示依赖于当前是否有列表数据支持

                //控件显示与否的选项
                recordProcessBinding.setDeleteCbVisibility(false);
                // On an empty list the mode tabs and ratio picker come back, except in template
                // mode.
                if (!modle.equals("record_mode_template")) {
                    recordSettingsBinding.setModelLayoutVisibility(true);
                    recordSettingsBinding.setVideoRatioVisibility(true);
                }
                //控件显示与否的选项
                recordProcessBinding.setTimeLineVisibility(false);
                //控件显示与否的选项
                recordSettingsBinding.setSpeedVisibility(true);
                recordProcessBinding.setViewRecordOKVisibility(false);
                recordProcessBinding.onClipListChanged();
            } else {
                //设置完成状态
                recordProcessBinding.setViewRecordOKVisibility(true);
                //控件显示与否的选项
                recordSettingsBinding.setSpeedVisibility(false);
                recordProcessBinding.onClipListChanged();
            }
        }

        //这里只是对于view的显示于隐藏进行处理
        update(modle.equals("record_mode_template"));

        // Runs after update, so its value replaces the music visibility update just set; this one
        // checks only the empty list and recordMusicOff.
        updateMusicEntranceVisibility();
    }


    private void updateRecordState() {
        // Only the start and pause states are handled; any other state string leaves the UI
        // unchanged.
        switch (mRecordEditor.getRecordState()) {
            // On start, delete and finish are hidden and disabled, the timeline appears and the
            // mode tabs hide, so the mode cannot change mid-clip.
            case "record_cap_start":
                //已经录制
                recordBusinessBinding.updateState("record_cap_start");
                //时间线布局渲染出来
                recordProcessBinding.setTimeLineVisibility(true);

                //刷新各入口的显示状态
                update(modle.equals("record_mode_template"));

                //录制完成按钮
                recordProcessBinding.setViewRecordOKVisibility(false);
                recordProcessBinding.setDeleteCbVisibility(false);
                recordProcessBinding.setDeleteCbEnable(false);

                //相关回调,这里是对于子控件的业务回调
                recordProcessBinding.onRecordStart();
                bindingTimeline.onRecordStart();

                //tab栏目隐藏
                recordSettingsBinding.setModelLayoutVisibility(false);
                break;
            // On pause, delete is re-enabled at once, but delete, the HUD and the finish button
            // are shown only when at least one clip exists.
            case "record_cap_pause":

                //删除键可用
                recordProcessBinding.setDeleteCbEnable(true);
                //非空显示背景
                if (!mRecorderModel.isClipsEmpty()) {
                    recordProcessBinding.setDeleteCbVisibility(true);
                    mHudView.setVisibility(View.VISIBLE);
                    recordProcessBinding.setViewRecordOKVisibility(true);
                }
                //刷新各入口的显示状态
                update(modle.equals("record_mode_template"));
                //比例按钮隐藏
                recordSettingsBinding.setVideoRatioVisibility(false);
                //倍速按钮隐藏
                recordSettingsBinding.setSpeedVisibility(false);

                //当前业务回调暂停录制,这里是view的回调
                recordProcessBinding.onRecordStop();
                bindingTimeline.onRecordStop();
                break;
        }
    }

    //根据分镜列表更新音乐入口
    private void updateMusicEntranceVisibility() {
        //将右上角按钮显示且需判定分镜列表
        recordBusinessBinding.setMusicVisibility(mRecorderModel.isClipsEmpty() && !mParams.recordMusicOff);
    }

    //延时隐藏滤镜名称
    @Override
    public boolean handleMessage(Message msg) {
        // Any message hides the filter name layout; only message 1 is posted in this class.
        // Returning false reports the message as not handled.
        if (mFilterNameTxt != null) {
            ((View) findViewById(R.id.taopai_filter_name_layout)).setVisibility(View.INVISIBLE);
        }
        return false;
    }


    //请求动效进行一个动效的执行操作
    private void updateCurrentFilter(FilterRes1 filterRes1, int pos) {
        // Clears the choosed flag on the outgoing filter and sets it on the filter at pos, then
        // tells the manager about the new one.
        FilterRes1 currentRes = filterRes1;
        currentRes.choosed = false;
        FilterRes1 filterRes11 = (FilterRes1) mRecorderModel.getFilterManager().getResArrayList().get(pos);
        if (filterRes11 != null) {
            filterRes11.choosed = true;
            //共享配置
            int index = mFilterManager.getResArrayList().indexOf(filterRes11);
            if (index != -1) {
                mFilterManager.onItemOnClick(filterRes11, index);
            }
        }

        // A new type_filter effect is added carrying the chosen resource; if the list entry was
        // null, the effect carries null data.
        EffectEditor.Effect effect = new EffectEditor.Effect();
        effect.type = "type_filter";
        effect.data = filterRes11;
        //设置当前的项目滤镜,这里需要传递进来一个fitlerRes,按照index统一一个管理模块
        mEffectEditor.addEffect(effect);
    }

    //展示当前的的效果
    private void setFilterShow(@Nullable FilterRes1 newFilter) {
        // A null filter or a filter with a null name shows the fallback name string. The 1.5 s
        // hide timer restarts on each call, so fast swipes keep the banner up.
        String name = null;
        if (null != newFilter) {
            name = newFilter.name;
        }

        ((View) findViewById(R.id.taopai_filter_name_layout)).setVisibility(View.VISIBLE);
        if (name == null) {
            mFilterNameTxt.setText(R.string.taopai_null_filter_name);
        } else {
            mFilterNameTxt.setText(name);
        }
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 1500);
    }


    public void onRecordTimeChanged() {
        bindingTimeline.onRecordTimeChanged();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 258 is this layer's own dialogs; any other code goes to both sub-layers in turn.
        if (requestCode == 258) {
            if (Activity.RESULT_OK == resultCode) {
                // An active recording is paused before the activity finishes, so capture stops
                // through the editor. A non-OK result for 258 does nothing.
                if (mRecordEditor.getRecordState().equals("record_cap_start")) {
                    mRecordEditor.setRecordState("record_cap_pause");
                }
                // 点击确认，退出Activity
                getActivity().finish();
            }
        } else {
            recordBusinessBinding.onActivityResult(requestCode, resultCode, data);
            recordProcessBinding.onActivityResult(requestCode, resultCode, data);
        }
    }

    //监听编辑器的状态变化
    private IObserver observer = new IObserver() {
        @Override
        public void onEditorDataChanged(String property) {
            // Property strings not listed below are ignored.
            switch (property) {
                case "state_data_recordMaxTimeChange":
                    onRecordTimeChanged();
                    break;
                //录制的状态改变
                case "state_data_recordStateChange":
                    updateRecordState();
                    break;
                //录制模式改变
                case "state_data_recordModeChange":
                    // The chosen hide variant depends on shouldHideTab from updateMode.
                    // update(false) then refreshes the entries for the new mode and leaves modle
                    // as updateCurrentModel set it.
                    if (shouldHideTab) {
                        updateHideModel(mRecordEditor.getRecordMode());
                    } else {
                        updateNoHideModel(mRecordEditor.getRecordMode());
                    }
                    update(false);
                    break;
                case "state_data_cameraStateChange":
                    switch (mCameraEditor.getCameraState()) {
                        case "camera_state_open":
                            // Opening the camera triggers the storage check for the mode chosen in
                            // checkPermissions and syncs the flashlight toggle.
                            checkStorageAvailable(checkedMode);
                            recordSettingsBinding.setFlashlightEnabled(mCameraEditor.isFlashLightEnable());
                            break;
                        case "camera_state_configure":
                            recordProcessBinding.onCameraConfigure();
                            break;
                        case "camera_state_previewStart":
                            focusInCenter();
                            break;
                    }
                    break;
                case "state_data_cameraFacingChange":
                    // Facing changes are received but deliberately cause no UI change here.
                    break;
                case "state_data_filterchange":
                    // Shows the name of the first type_filter effect; with no filter effect the
                    // banner is left as is.
                    List<EffectEditor.Effect> filterList = mEffectEditor.getEffects("type_filter");
                    if (filterList != null && filterList.size() > 0) {
                        FilterRes1 data = (FilterRes1) filterList.get(0).data;
                        setFilterShow(data);
                    }
                    break;
                case "state_data_recordListChange":
                    responseListChange();
                    break;
                case "state_data_videoAspectratiochange":
                    SocialRecordTracker.switchRatio(mVideoEditor.getCurrentRatio(),mParams);
                    recordSettingsBinding.setVideoRatio(mVideoEditor.getCurrentRatio());
                    break;
                case "state_data_videoSpeedChange":
                    onRecordTimeChanged();
                    recordSettingsBinding.setSpeedLevel(mRecordEditor.getRecordSpeed());
                    break;
                case "state_data_timerModeChange":
                    recordProcessBinding.setTimer(mRecorderModel.isSelfTimeOpen());
                    break;
                case "state_data_hasFontCameraFacing":
                    recordSettingsBinding.setCameraFrontVisibility(true);
                    break;
                case "state_data_flashlightStateChange":
                    recordSettingsBinding.doChangeFlashlight(mCameraEditor.isFlashOn());
                    break;
                case "state_data_flashlightEnableChange":
                    recordSettingsBinding.setFlashlightEnabled(mCameraEditor.isFlashLightEnable());
                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object data) {

        }

        @Override
        public void onPlayStateChanged(String state, Object data) {

        }
    };

    //监听当前选中贴纸的变化
    private Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Only property id 15 from the sticker catalog leads to a sticker refresh.
            if (propertyId == 15) {
                onStickerChanged();
            }
        }
    };

    private void onRecordLimitReached() {
        // Called by the timeline when the time limit is hit; setting the pause state leads to
        // updateRecordState's pause branch.
        mRecordEditor.setRecordState("record_cap_pause");
    }

    //对于当前的动态贴纸进行处理以及集成进行销毁
    private void onStickerChanged() {
        // A null selection clears every paster decoration. Otherwise the sticker zip is parsed
        // asynchronously in HD or normal form.
        mResetPasterItemBean = mRecorderModel.getStickerCatalogNavigation().getCurrentMetadata();
        if (mResetPasterItemBean != null) {
            String tid = mResetPasterItemBean.tid;
            String name = mResetPasterItemBean.name;
            JsonParse.parseStickerAsync(mResetPasterItemBean.zipPath, checkIfUseHDSticker()).subscribe((file, throwable) -> {
                // tid and name are captured before the async call; the result is applied only if
                // the field still holds a sticker with the same tid and name, so a late parse of
                // an older choice is discarded. A null file or a parse error adds nothing.
                if (file != null && mResetPasterItemBean != null
                        && TextUtils.equals(mResetPasterItemBean.tid, tid)
                        && TextUtils.equals(mResetPasterItemBean.name, name)) {
                    StickerTrack stickerTrack = mDecorationEditor.createStickerTrack(file, tid, name);
                    DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
                    decoration.type = "type_paster";
                    decoration.data = stickerTrack;
                    mDecorationEditor.addDecoration(decoration);
                }
            });
        } else {
            mDecorationEditor.clearDecorations("type_paster");
        }
    }

    //根据配置以及设备内存等级判断是否使用高清贴纸
    private boolean checkIfUseHDSticker() {
        // HD is used only when the config flag parses as true, a level string is set, and the
        // device memory level is nonzero and at most that level. Example: level "2" accepts device
        // levels 1 and 2 but rejects 3 and 0.
        boolean useHDSticker = false;
        try {
            //近一步检查资源的配置文件是否符合当前的配置文件
            String enable = OrangeUtil.getEnableHDStickerStr();
            String level = OrangeUtil.getHDStickerMemLevelStr();
            if (!TextUtils.isEmpty(enable) && Boolean.parseBoolean(enable)
                    && !TextUtils.isEmpty(level)) {
                AliHAHardware.MemoryInfo memoryInfo = AliHAHardware.getInstance().getMemoryInfo();
                int memTargetLevel = Integer.parseInt(level);
                if (memoryInfo.deviceLevel <= memTargetLevel && memoryInfo.deviceLevel != 0) {
                    useHDSticker = true;
                }
            }
        } catch (Throwable e) {

        }
        return useHDSticker;
    }

    //生命周期销毁
    public void onDestroy() {
        // Each sub-layer is torn down first; the session observer is removed only if a session was
        // given.
        recordSettingsBinding.onDestory();
        recordBusinessBinding.onDestory();
        recordProcessBinding.onDestroy();
        if (mMediaEditorSession != null) {
            mMediaEditorSession.removeObserver(observer);
        }
    }

    public void onPause() {
        // Only the process layer receives the pause.
        recordProcessBinding.onPause();
    }
}
