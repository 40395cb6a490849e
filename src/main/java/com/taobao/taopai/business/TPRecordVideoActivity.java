/*
 * Runs the video capture screen: init builds a rendering stage from the session and a camera
 * controller, audio endpoint and preview recorder, hands them to an injected component that fills
 * the model, bindings, clip manager and managers, then builds the views. Taps, the self-timer
 * countdown and swipes reach toggleRecorder, which calls startRecord or stopRecord; those update
 * the clip manager, modelRecorder and every binding. recordComplete sets mMergeVideoing and, once
 * capture has stopped, onRecordComplete checks each clip file before opening the post-recording
 * page. onResume starts the compositor and preview, onPause stops recording and preview, and
 * onDestroy releases everything. mRatioPadding is filled by the window-insets listener and read by
 * onVideoSizeChanged.
 */
package com.taobao.taopai.business;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.Observable;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.business.module.capture.GoodsDialogFragment;
import com.taobao.taopai.business.module.capture.PasterPanelController;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.record.CameraOverlayTouchListener;
import com.taobao.taopai.business.record.RecordButtonBinding;
import com.taobao.taopai.business.record.RecordTagBinding;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.CaptureController;
import com.taobao.taopai.business.record.SettingsBinding;
import com.taobao.taopai.business.record.StickerUsageBinding;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.record.CurtainInsetListener;
import com.taobao.taopai.business.record.fragment.RecordStateConsumer;
import com.taobao.taopai.business.record.recordline.TPRecorderTimeline;
import com.taobao.taopai.business.record.setting.TPRecordSettingsChangeListener;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.ResultListener;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.social.RecordingTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.OrientationListener;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.TPPlayer;
import com.taobao.taopai.camera.SizeSelector;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.common.ITPLoginAdapter;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.CameraStage;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.taopai.stage.SurfaceHolderOutput;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.file.ImportMonitor;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrack;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.api.recorder.AbstractSession;
import com.taobao.tixel.api.recorder.PreviewSession;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.effect.EffectHost;
import com.taobao.tixel.dom.v1.AudioTrack;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class TPRecordVideoActivity extends BaseActivity implements View.OnClickListener, CameraController.Callback, ObjectLocator<Activity>, RecorderModel.Callback, ResultListener {

    private final String TAG = "TPRecordVideoActivity";

    /**
     * Milliseconds the filter-name panel stays on screen after the last touch-up before the
     * handler hides it.
     */
    private static final long DISPLAY_TIME = 1500;

    /**
     * Request codes passed to the navigator's forResult and matched in onActivityResult;
     * REQUEST_QUIT is shared by the back-confirmation and low-storage dialogs.
     */
    private static final int REQUEST_PREVIEW = 257;

    private static final int REQUEST_QUIT = 258;

    private static final int REQUEST_UPLOAD_MANAGER = 260;

    public static final int REQUEST_QNA = 259;

    /**
     * Result code of the delete-last-clip confirmation dialog; a RESULT_OK answer removes the last
     * clip.
     */
    public static final int REQUEST_CODE_DELETE_CLIP_BACK = 3;

    /**
     * Values of the TYPE_OPEN_CAMERA_ERROR_TYPE extra sent in the local broadcast from onError.
     */
    public static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN = 0;

    public static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1;

    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";

    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";

    /**
     * Name of the private SharedPreferences file that holds the self-timer choice under the
     * "needTimer" key.
     */
    public static final String KEY_CHECKED_SETTINGS = "CHECKED_SETTINGS";

    /**
     * The only message code sent to handler; any message it receives hides the filter-name panel.
     */
    private static final int UPDATE_FILTER = 1;

    /**
     * Filled by component.inject in init, along with the other package-private fields below, so it
     * is null before that call.
     */
    BeautyFilterManager beautyFilterManager;

    FaceTemplateManager faceTemplateManager;

    private CheckBox mDeleteLastClipCb;

    private View mRecordOKImg;

    private View mSettingImg;

    private View mRotateCameraImg;

    private TextView mFilterNameTxt, mFilterTitleTxt;

    private View mRecordControllLayout;

    private View mSettingLayout;

    private RadioGroup mRadioGroupSelfTimer;

    private RadioButton mSelfTtimeOpen, mSelfTimeClose;

    /**
     * Set by recordComplete and cleared when onRecordComplete finishes or fails; while true, a
     * second recordComplete returns at once, and onRecordComplete does nothing unless it is true.
     */
    private volatile boolean mMergeVideoing;

    private PreviewSession mTPMediaRecorder;

    private CameraController mTPCameraInstance;

    private TextView tvShiftFilterEntry;

    private TextView tvShiftSpeedEntry;

    private View imgPasterEntry;

    private View imgAddMusic;

    private PasterPanelController pasterManager;

    /**
     * Created in init and nulled in onDestroy; used to hide the filter-name panel after a delay.
     */
    private Handler handler;

    /**
     * Height of the display cutout in pixels; stays 0 unless the insets listener finds a notch,
     * and is added to the top paddings and the top bar margin.
     */
    private int cutOutHeight = 0;

    private long mVideoSliceStartTime;

    FilterManager filterManger;

    private ShiftSpeedManager shiftSpeedManager;

    private SurfaceView cameraPreviewView;

    private TextView templateTitle;

    private TextView templateDesc;

    private ImageView mUserSelfImageView;

    private ShapeData shapeData;

    private BeautyData beautyData;

    private LinearLayout mTopFunctionLayout;

    TPClipManager mClipManager;

    private PasterItemBean topicItem;

    private StageOutput2 compositor;

    RecorderModel modelRecorder;

    RecorderBinding bindingRecorder;

    private RecordButtonBinding bindingRecordButton;

    private CaptureController bindingSelfTimer;

    private CameraOverlayTouchListener bindingCameraOverlay;

    private ContentAreaLayoutBinding bindingCameraArea;

    private SettingsBinding bindingSettings;

    private TimelineBinding bindingTimeline;

    private RecordTagBinding recordTagBinding;

    private RecorderComponent component;

    private TPRecorderTimeline recorderTimeline;

    private EffectHost visionExtension;

    private TPPlayer player;

    private ObjectAnimator animator;

    /**
     * Guards doPlayerAnimation so the guide player moves and shrinks only on the first record
     * toggle.
     */
    private boolean isPlayerAnimated;

    private PasterItemBean curPasterItem;

    private TopicMediaAction topicMediaAction;

    MusicPlayerManager pasterMusicManager;

    /**
     * Receives the results of the topic request started in initTopic; every callback first
     * dismisses the progress shown there.
     */
    private final TopicMediaAction.TopicCallback topicCallback = new TopicMediaAction.TopicCallback() {
        @Override
        public void onFacePasterSucess(PasterItemBean pasterItem) {
            dismissProgress();

            if (mFilterNameTxt != null) {
                String actionTips = StickerUsageBinding.getActionTips(getResources(), pasterItem.action);
                if (!TextUtils.isEmpty(actionTips)) {
                    mFilterNameTxt.setText(actionTips);
                }
            }

            // Applies the sticker first and then records it as the topic sticker on the model.
            onPasterIntemUpdate(pasterItem);
            modelRecorder.setTopicSticker(pasterItem);
        }

        @Override
        public void onMusicSucess(MusicInfo musicInfo) {
            dismissProgress();

            Project project = session.getProject();
            ProjectEditUtils.setMusic(project, musicInfo);
        }

        @Override
        public void templateParseReady(RecordTemplateParser.TemplateModel model) {
            dismissProgress();

            MLTDocumentElement.RecordAttr recordAttr = model.recordAttr;
            if (recordAttr != null) {
                int lensFacing = recordAttr.getLensFacing();
                final int currentLensFacing = modelRecorder.getCameraFacing();
                // The camera is toggled only when the template's lens differs from the current
                // one, since toggleCamera flips facing rather than setting it.
                if (lensFacing != currentLensFacing) {
                    toggleCamera();
                }

                shiftSpeedManager.setSpeedLevel(recordAttr.getSpeedLevel());

                boolean countDownOpen = recordAttr.countDownOpen();
                bindingSelfTimer.setSelfTimerOn(countDownOpen);

                MLTDocumentElement.BaseAttr audio = recordAttr.audio;
                // The featureOff flags are written into mTaopaiParams before setOptions and
                // update, so bindings that read those params see the new values.
                if (audio != null) {
                    mTaopaiParams.recordMusicOff = audio.featureOff;
                }

                MLTDocumentElement.BaseAttr paster = recordAttr.paster;
                if (paster != null) {
                    mTaopaiParams.pasterEntryOff = paster.featureOff;
                }

                if (recordAttr.rate != null) {
                    mTaopaiParams.rateOff = recordAttr.rate.featureOff;
                }

                modelRecorder.setOptions(recordAttr);

                bindingRecorder.update();

                // rateOff decides the speed entry's visibility here; onPasterIntemUpdate and
                // onClipListChanged may show it again based on isSpeedEntryOff.
                tvShiftSpeedEntry.setVisibility(mTaopaiParams.rateOff ? View.GONE : View.VISIBLE);
            }

            Project project = session.getProject();
            ProjectEditUtils.installMusicTrack(project, model.audioTrack);

            onPasterIntemUpdate(model.pasterItemBean);
        }

        @Override
        public void templateParseFail(String errorMsg) {
            dismissProgress();

            ToastUtil.showToast(TPRecordVideoActivity.this, errorMsg);
        }
    };

    /**
     * Fired when the self-timer countdown ends; it starts recording through the same path as a
     * direct tap.
     */
    private final CaptureController.SelfTimerListener selfTimerCallback = new CaptureController.SelfTimerListener() {
        @Override
        public void onCountdownFinished() {
            toggleRecorder();
        }
    };

    TPQNAActivity.QNAModel qnaInfo;
    /**
     * Handles the record-tag list request made in initView; only a non-empty result is tracked and
     * passed to the model, and both failure kinds are ignored.
     */
    private final MtopRequestListener<TagListModel> tagListModelListener = new MtopRequestListener<TagListModel>() {
        @Override
        public void onSuccess(TagListModel result) {
            if(result != null && result.result != null && result.result.size() != 0){
                RecordPageTracker.TRACKER.materialRecordTagExpose();

                modelRecorder.setTagList(result.result);
            }
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {

        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            // System failures go through the same empty handling as ordinary failures.
            onFailure(mtopResponse);
        }
    };

    /**
     * Registered on both modelRecorder and its capture module; each known property id is sent to
     * one handler and any other id is ignored.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            // property ids as generated for the recorder model bindings
            switch (propertyId) {
                case 15:
                    onStickerChanged();
                    break;
                case 16:
                    onVideoSpeedChanged();
                    break;
                case 22:
                    onFlashlightStateChanged();
                    break;
                case 18:
                    onVideoAspectRatioChanged();
                    break;
                case 21:
                    onVideoWorkflowTypeChanged();
                    break;
                case 20:
                    recordTagBinding.onTagListChanged();
                    break;
                case 19:
                    recordTagBinding.onActiveTagChanged();
                    break;
            }
        }
    };

    @Override
    protected void init() {
        KitKatCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(),
                new KitKatCompat.OnApplyWindowInsetsListenerCompat() {
                    @Override
                    public KitKatCompat.WindowInsetsCompat onApplyWindowInsets(View view, KitKatCompat.WindowInsetsCompat insets) {
                        // Only a notched display on a manufacturer other than the one named here
                        // sets cutOutHeight; otherwise the value stays as it was and the paddings
                        // use it.
                        if (ScreenUtils.hasNotch(getApplicationContext(), insets.getWrapper())) {
                            if(!Build.MANUFACTURER.equals("HUAWEI")){
                                cutOutHeight = ScreenUtils.getNotchHeight(getApplicationContext(), insets.getWrapper());
                            }
                        }
                        // Slots 0 to 2 hold the 3:4, 1:1 and 16:9 top paddings plus the cutout;
                        // slot 3 holds the 3:4 dimension without it and is used for 9:16. For a
                        // 100 px dimension and an 80 px notch, slot 0 is 180 and slot 3 is 100.
                        mRatioPadding[0] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) + cutOutHeight;
                        mRatioPadding[1] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) + cutOutHeight;
                        mRatioPadding[2] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) + cutOutHeight;
                        mRatioPadding[3] = getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4);
                        return insets;
                    }
                });

        // Keeps the screen on for the whole time this activity is shown, so it does not dim during
        // recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session.setSubmission(SubMission.RECORE);
        session.setUsage(SessionUsage.VIDEO_CAPTURE);

        // The face-detection auth string is passed only when the params ask for a face detector;
        // otherwise the stage is created with null.
        String facePlusToken = null;
        if (mTaopaiParams.hasFaceDetector()) {
            facePlusToken = getString(R.string.taopai_alinn_face_auth_code);
        }
        compositor = bootstrap.createStage(session, facePlusToken);

        visionExtension = compositor.getEffect(EffectHost.class);

        final SurfaceHolder surfaceHolderTarget = compositor.getEffect(CameraStage.class).getSurfaceHolder();

        final Project project = session.getProject();
        // Clears the project so a new capture starts without clips or edits from an earlier run.
        ProjectCompat.reset(project);

        mTPCameraInstance = SessionFactory2.createEditor(this, this, mTaopaiParams.isDegradationCamera1());
        mTPCameraInstance.setPreviewDisplay(surfaceHolderTarget);
        if (visionExtension != null) {
            // When the stage provides an effect host, camera preview frames are also handed to it
            // through its parameters.
            mTPCameraInstance.setPreviewCallback(visionExtension.getParameters());
        }

        // Any message hides the filter-name panel; the overlay touch listener schedules
        // UPDATE_FILTER after DISPLAY_TIME.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mFilterNameTxt != null) {
                    final View pannel = findViewById(R.id.taopai_filter_name_layout);
                    pannel.setVisibility(View.GONE);
                }
            }
        };

        final MediaTrackEndpoint audioCaptureDevice;
        {
            // A separate Handler bound to the calling thread's looper is given to the audio
            // endpoint, so its callbacks run on that thread.
            Handler handler = new Handler();
            audioCaptureDevice = bootstrap.createHandlerBinding(session, handler);
        }

        mTPMediaRecorder = bootstrap.createDevice(session);
        // Recorder completion always routes to onRecordComplete, which ignores it unless
        // recordComplete has set mMergeVideoing.
        mTPMediaRecorder.setCompletionListener((recorder, error) -> onRecordComplete(recorder));

        RecorderComponent.Builder builder = DaggerRecorderComponent.builder();
        builder.setActivity(this);
        builder.setAudioCaptureDevice(audioCaptureDevice);
        builder.setCameraClient(mTPCameraInstance);
        builder.setProject(project);
        builder.setViewfinderMarginTop(mRatioPadding);
        builder.setCompositor(compositor);
        builder.setMediaRecorder(mTPMediaRecorder);
        // The component receives the same mRatioPadding array object, so paddings written later by
        // the insets listener are visible to everything built from it.
        component = builder.get();

        setContentView(R.layout.tp_recorder_video_activity);

        // Injection runs after setContentView and fills modelRecorder, bindingRecorder,
        // mClipManager and the managers; nothing above this line may use them.
        component.inject(this);

        modelRecorder.addOnPropertyChangedCallback(onPropertyChanged);

        initData();

        audioCaptureDevice.setFormatCallback(this::onConfigureFailed);
        audioCaptureDevice.setFormatListener(RecordStateConsumer.create(modelRecorder));

        modelRecorder.setCameraFacing(mTaopaiParams.getDefaultLensFacing());
        // Passes the maximum duration in milliseconds, for example 15 s becomes 15000, and 1000 ms
        // as the base duration.
        modelRecorder.setZoomLevel(1000 * mTaopaiParams.getMaxDurationS());
        modelRecorder.setBaseDuration(1000);

        modelRecorder.applyClipSettings();
        modelRecorder.setCallback(this);
        modelRecorder.setDeferLayout(mTaopaiParams.autoRotate);
        // A Q&A topic forces both the default aspect ratio and the allowed-ratio bitmask to 1
        // before they are applied below.
        if (mTaopaiParams.isQnaTopic()) {
            mTaopaiParams.defaultAspectRatio = 1;
            mTaopaiParams.aspectRatioBitmask = 1;
        }
        modelRecorder.applyAspectRatio(mTaopaiParams.defaultAspectRatio, true);
        modelRecorder.setCycleModes(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));

        initView();

        screenOrientationListener = new OrientationListener(this, new OrientationListener.OrientationCallback() {
            @Override
            public void onRotationChanged(int orientation) {
                // setRotation returns true when the rotation changes the layout, and only then is
                // the viewfinder recomputed; the effect layer receives every orientation.
                boolean check_rotation_switch = modelRecorder.setRotation(orientation);
                if(check_rotation_switch){
                    onVideoSizeChanged();
                }
                if(visionExtension != null){
                    visionExtension.setLayer(orientation);
                }

            }
        });

        // requestRecordPermissions returns whether the permissions are already granted; while a
        // request is pending the model is flagged, which makes onConfigureFailed skip its
        // audio-failure toast.
        boolean permissionsGranted = PermissionUtil.requestRecordPermissions(this);
        modelRecorder.setRequestingPermission(!permissionsGranted);

        downLoadMp3File();
    }

    /**
     * Returns at once when params are null; otherwise it clears the project again, seeds the
     * filter manager with an empty list, sets the camera size chooser from the desired width and
     * caps the clip count at 10.
     */
    protected void initData() {
        if (null == mTaopaiParams) {
            TPLogUtils.d("TP Recorder initData,param null");
            return;
        }

        final Project project = session.getProject();
        ProjectCompat.reset(project);

        ArrayList<FilterRes1> resArrayList = new ArrayList<>();
        filterManger.initFilterList(resArrayList);

        mTPCameraInstance.setSizeChooser(new SizeSelector(mTaopaiParams.desiredVideoWidth));

        mClipManager.setMaxClipCount(10);

        // finish() does not return, so init keeps running after this toast when the project has no
        // directory.
        if (!project.hasProjectDir()) {
            ToastUtil.showToast(this, getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            finish();
        }

    }

    /**
     * Parses a decimal string; an empty, null or unparsable value gives 0. For example "720" gives
     * 720 and "abc" gives 0.
     */
    private int obtainQuality(String quality) {
        if (!TextUtils.isEmpty(quality)) {
            try {
                return Integer.parseInt(quality);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Restores the self-timer radio state. With no stored value the open and stop buttons are
     * found by their own ids and the stop button is checked; with a stored id both lookups return
     * that one button, which is then checked.
     */
    private void initSettings() {
        try {
            RadioButton checkedButton;

            Log.e(TAG, "initSettings sucess");
            SharedPreferences sp = getSharedPreferences(KEY_CHECKED_SETTINGS, MODE_PRIVATE);
            if (sp != null) {
                int[] ids = new int[2];
                ids[0] = R.id.radioButton_open_self_timer;
                ids[1] = R.id.radioButton_stop_self_timer;
                checkedButton = (RadioButton) mRadioGroupSelfTimer.findViewById(sp.getInt("needTimer", ids[0]));
                mSelfTtimeOpen = checkedButton;
                checkedButton = (RadioButton) mRadioGroupSelfTimer.findViewById(sp.getInt("needTimer", ids[1]));
                mSelfTimeClose = checkedButton;

                if (mSelfTimeClose != null) {
                    mSelfTimeClose.setChecked(true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Top paddings per aspect ratio, indexed as described in the insets listener in init.
     */
    private final int[]  mRatioPadding = new int[4] ;
    /**
     * Finds and wires every view, creates the bindings that need the views, and runs the feature
     * initializers; it must run after injection and after setContentView.
     */
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final Project project = session.getProject();

        mTopFunctionLayout = (LinearLayout) findViewById(R.id.taopai_recorder_video_topfunction_layout);
        // Posted so it runs once layout has assigned params; it pushes the top bar down by half
        // the cutout, for example 40 px for an 80 px notch.
        mTopFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                if(cutOutHeight !=0){
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTopFunctionLayout.getLayoutParams();
                    layoutParams.topMargin = layoutParams.topMargin + (cutOutHeight / 2);
                    mTopFunctionLayout.setLayoutParams(layoutParams);
                }

            }
        });

        DelegateLayout vSurfaceParent = (DelegateLayout) findViewById(R.id.taopai_record_video_mask_view);
        View vCameraOverlay = vSurfaceParent.findViewById(R.id.camera_overlay);
        bindingCameraOverlay = new CameraOverlayTouchListener(this, vCameraOverlay, mTPCameraInstance);
        // Swipe and touch handling on the overlay are turned off when the record filter is
        // switched off.
        bindingCameraOverlay.setTouchDisabled(mTaopaiParams.recordFilterOff);
        bindingCameraOverlay.setGestureListener(new CameraOverlayTouchListener.OnOverlayGestureListener() {
            @Override
            public void onSwipe(int move) {
                if (project != null && filterManger != null && !modelRecorder.isRecordingOrPaused()) {
                    int currIndex = ProjectEditUtils.getRecorderFilterIndex(project);
                    // The current filter is passed along so updateCurrentFilter can clear its
                    // chosen mark.
                    FilterRes1 filterRes = filterManger.getFilterList().get(currIndex);
                    if (move == 0) {
                        if (currIndex < filterManger.getFilterList().size() - 1) {
                            updateCurrentFilter(filterRes, currIndex + 1);
                        } else if (currIndex == filterManger.getFilterList().size() - 1) {
                            updateCurrentFilter(filterRes, 0);
                        }
                    } else {
                        if (currIndex > 0) {
                            updateCurrentFilter(filterRes, currIndex - 1);
                        } else if (currIndex == 0) {
                            updateCurrentFilter(filterRes, filterManger.getFilterList().size() - 1);
                        }
                    }
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                // Each touch-up removes the pending hide message and schedules a new one, so the
                // panel stays for DISPLAY_TIME after the last touch-up.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    handler.removeMessages(UPDATE_FILTER);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(UPDATE_FILTER, DISPLAY_TIME);
                    }
                }
            }
        });

        bindingCameraArea = new ContentAreaLayoutBinding(vSurfaceParent);
        View vCurtain = findViewById(R.id.viewfinder_curtain);
        CurtainInsetListener bindingViewfinder = new CurtainInsetListener(vCurtain);
        bindingCameraArea.addOnInsetChangeListener(bindingViewfinder);

        mRecordControllLayout = findViewById(R.id.taopai_recorder_video_recorder_controller);

        ViewGroup flRecorderRoot = (ViewGroup) findViewById(R.id.taopai_record_root_view);

        mDeleteLastClipCb = (CheckBox) findViewById(R.id.taopai_recorder_video_delete_last_clip_cb);

        cameraPreviewView = (SurfaceView) findViewById(R.id.camera_view);

        // The mask view stays hidden until onConfigure shows it once the camera has a configured
        // size.
        findViewById(R.id.taopai_record_video_mask_view).setVisibility(View.GONE);

        {
            SurfaceHolderOutput surfaceOutputExtension = compositor.getEffect(SurfaceHolderOutput.class);
            // Points the stage's surface output at the on-screen preview SurfaceView, so rendered
            // frames reach the screen.
            surfaceOutputExtension.setSurfaceHolder(cameraPreviewView.getHolder());
        }

        bindingRecorder.setPreviewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPUTUtil.onVideoRecordingPreview();
                startPreviewActivity();
            }
        });

        bindingRecorder.onClipListChanged();

        if (bindingRecorder != null) {
            // When the project's music comes from a sticker, the recorder binding is hidden; the
            // same check follows every clip-list change.
            if (ProjectCompat.isMusicPaster(project)) {
                bindingRecorder.hide();
            }
        }

        // These read the injected managers and set up the entries that open the beauty, filter and
        // sticker panels and load a topic.
        initFaceBeautyShape();
        initFilter();
        initPaster();
        initTopic();

        mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSetting();
            }
        });

        bindingSettings = new SettingsBinding(flRecorderRoot, modelRecorder, mTPCameraInstance, mTaopaiParams);

        mRadioGroupSelfTimer = (RadioGroup) findViewById(R.id.radioGroup_recorder_self_timer);

        TPRecordSettingsChangeListener listener = new TPRecordSettingsChangeListener(this, modelRecorder);
        // The same settings listener serves both the self-timer radio group and the settings
        // binding.
        mRadioGroupSelfTimer.setOnCheckedChangeListener(listener);
        bindingSettings.setOnCheckedChangeListener(listener);

        initSettings();

        mRotateCameraImg = findViewById(R.id.taopai_record_video_camera_rotate_img);
        mSettingImg = findViewById(R.id.taopai_record_video_setting_img);
        mRecordOKImg = findViewById(R.id.taopai_record_video_ok_img);

        View viewHUD = findViewById(R.id.hud);
        bindingRecordButton = new RecordButtonBinding(viewHUD, modelRecorder, new RecordButtonBinding.RecordListener() {

            long mRecordStartTime;

            // A long press turns the self-timer off. A fresh start with the model's isMuted flag
            // set and a self-timer present starts the countdown, and selfTimerCallback toggles the
            // recorder when it ends; any other case toggles directly.
            @Override
            public void toRecord(boolean isLongPressed) {
                mRecordStartTime = System.currentTimeMillis();

                if (isLongPressed) {
                    bindingSelfTimer.setSelfTimerOn(false);
                }

                if (!modelRecorder.isRecordingOrPaused() && modelRecorder.isMuted() && bindingSelfTimer != null) {
                    bindingSelfTimer.startRecording();
                } else {
                    toggleRecorder();
                }

            }

            @Override
            public void toStop() {
                toggleRecorder();
            }
        });

        findViewById(R.id.v_add_local_video).setOnClickListener(this);

        bindingTimeline = new TimelineBinding(flRecorderRoot, modelRecorder);
        // The timeline calls onRecordLimitReached when the recorded time hits its limit.
        bindingTimeline.setOnRecordLimitReachedCallback(this::onRecordLimitReached);

        mFilterTitleTxt = (TextView) findViewById(R.id.taopai_filter_title_txt);
        mFilterNameTxt = (TextView) findViewById(R.id.taopai_filter_name_txt);

        // With the camera not open the rotate button is hidden and 0 is passed; otherwise the
        // current facing is passed to setZoomLevel.
        if (!mTPCameraInstance.isOpen()) {
            mRotateCameraImg.setVisibility(View.GONE);
            mTPCameraInstance.setZoomLevel(0);
        } else {
            mTPCameraInstance.setZoomLevel(modelRecorder.getCameraFacing());
        }

        bindingSettings.onCameraCharaChanged();

        recorderTimeline = new TPRecorderTimeline(findViewById(R.id.taopai_record_video_timeline), mClipManager);

        TaopaiParams.RecordingGuide guide = mTaopaiParams.getRecordingGuide();
        if (guide != null) {
            // The guide index is zero-based and shown one-based, so index 0 appears as 1 in the
            // title.
            int index = guide.index + 1;
            final String templateTitle = guide.title;
            final String templateDesc = guide.description;
            final float templateDuration = guide.duration;

            // The guide clip plays muted and looping until the first record toggle animates it
            // aside.
            player = (TPPlayer) findViewById(R.id.record_player);
            player.setVisibility(View.VISIBLE);
            player.setVideoPath(guide.path);
            player.setLoop(true);
            player.setMute(true);
            player.setShowPlayWhenComplete(false);
            player.start();

            this.templateTitle = (TextView) findViewById(R.id.tv_title);
            final String title = getString(R.string.taopai_recorder_guide_title, index, templateTitle, templateDuration);
            this.templateTitle.setText(title);
            this.templateTitle.setVisibility(View.VISIBLE);

            this.templateDesc = (TextView) findViewById(R.id.tv_desc);
            this.templateDesc.setText(templateDesc);
            this.templateDesc.setVisibility(View.VISIBLE);
        }

        initAddMusic();
        initShiftSpeedFeature();

        setViewListeners();

        // Created after the other bindings and set as the model's listener; it is read by the
        // record-button listener and onPause, which run only after this point.
        bindingSelfTimer = new CaptureController(modelRecorder, flRecorderRoot);
        modelRecorder.setListener(bindingSelfTimer);

        bindingSelfTimer.setListener(selfTimerCallback);

        mUserSelfImageView = (ImageView) findViewById(R.id.taopai_record_self_imageview);
        // Without the profile feature the icon is hidden, yet its image and click listener are
        // still set.
        if (!mTaopaiParams.hasFeatureBit(TaopaiParams.FEATURE_USER_PROFILE_ICON)) {
            mUserSelfImageView.setVisibility(View.GONE);
        }
        String profile = UserSessionSupport.getUserProfilePhoto(this, mTaopaiParams);
        ImageOptions options;
        {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.circleCrop();
            options = builder.build();
        }
        ImageSupport.setImageOptions(mUserSelfImageView, options);
        ImageSupport.setImageUrl(mUserSelfImageView, profile, options);
        mUserSelfImageView.setOnClickListener(this);

        findViewById(android.R.id.content);
        recordTagBinding = new RecordTagBinding(flRecorderRoot, modelRecorder, mTaopaiParams);

        // The tag list is fetched only when the record-tag feature bit is set; startRecord checks
        // the same bit before requiring a tag.
        if (mTaopaiParams.hasFeatureBit(TaopaiParams.FEATURE_RECORD_TAG)) {
            DataService.newInstance(this).getRecordMaterialTagList(tagListModelListener);
        }
    }

    /**
     * Clears the chosen mark on the previous filter, applies the filter at index to the model and
     * manager, and shows its name; errors such as an index out of range are printed and leave the
     * filter unchanged.
     */
    public void updateCurrentFilter(FilterRes1 res, int index) {
        try {
            res.choosed = false;
            FilterRes1 filterRes = filterManger.getFilterList().get(index);
            modelRecorder.setFilter(filterRes);
            filterRes.choosed = true;
            filterManger.notifyFilterSelected(filterRes, index);
            if (mFilterNameTxt != null) {
                final View pannel = findViewById(R.id.taopai_filter_name_layout);
                pannel.setVisibility(View.VISIBLE);
                mFilterNameTxt.setText(filterRes.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Tracks the new ratio and recomputes the viewfinder layout for it.
     */
    public void onSettingsCheckedChanged(int ratio) {
        RecordPageTracker.TRACKER.onVideoAspectRatioChanged(ratio);
        onVideoSizeChanged();

    }


    /**
     * A null sticker clears the model's attached media by passing nulls; otherwise the sticker's
     * unzipped folder is parsed to fill its action, and a parse failure is logged and leaves the
     * action unchanged.
     */
    public void setStickerRes(@Nullable PasterItemBean pasterModel) {
        StickerDocument1 res = null;
        File root = null;
        String tid = null;
        String name = null;
        if (pasterModel != null) {
            root = pasterModel.getPath();
            tid = pasterModel.getContentId();
            name = pasterModel.getName();

            try {
                res = JsonParse.parseUzipedRes(root, false);
            } catch (Throwable e) {
                Log.fe(TAG, e, "failed to load sticker: %s", pasterModel.tid);
            }
            if (res != null) {
                pasterModel.action = StickerDocuments.getAction(res);
            }
        }

        if (modelRecorder != null) {
            modelRecorder.attachMedia(root, tid, name);
        }

        // Stickers carrying an item URL also open the goods dialog, which the timer closes after 5
        // seconds.
        if (pasterModel != null) {
            if (pasterModel.itemMainUrl != null) {
                showGoodsDialog(pasterModel);
            }
        }
    }

    /**
     * Always applies the sticker; only for a non-null sticker whose materialType is not "9" does
     * it show the speed entry, enable the music button and refresh the recorder binding, each
     * still subject to its params switch.
     */
    public void onPasterIntemUpdate(PasterItemBean pasterModel) {
        setStickerRes(pasterModel);
        if (pasterModel != null &&
                !"9".equals(pasterModel.materialType)) {
            // keep the speed and music entries usable once a sticker is applied
            if (tvShiftSpeedEntry != null && !mTaopaiParams.isSpeedEntryOff()) {
                tvShiftSpeedEntry.setVisibility(View.VISIBLE);
            }

            if (imgAddMusic != null) {
                if (!mTaopaiParams.recordMusicOff) {
                    imgAddMusic.setEnabled(true);
                }
            }

            if (bindingRecorder != null) {
                bindingRecorder.update();
            }
        }
    }

    /**
     * Reacts to a sticker chosen in the capture module; tracking happens only when the selected
     * sticker has an item id.
     */
    private void onStickerChanged() {
        PasterItemBean itemBean = modelRecorder.getCaptureModule().getSelectedPaster();

        onPasterIntemUpdate(itemBean);

        if (null != itemBean) {
            String paserItemId = itemBean.itemId;
            if (null != paserItemId) {
                RecordingTracker.TRACKER.trackEmojiSelected(itemBean.tid, paserItemId, mTaopaiParams);
            }
        }
    }

    /**
     * Registers the shared property callback on the capture module, which is how sticker changes
     * reach onStickerChanged.
     */
    private void initPaster() {
        imgPasterEntry = findViewById(R.id.img_add_paster);
        imgPasterEntry.setEnabled(true);

        modelRecorder.getCaptureModule().addOnPropertyChangedCallback(onPropertyChanged);

        imgPasterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker panel controller is created lazily on the first tap and reused after
                // that.
                if (pasterManager == null) {
                    View pane = findViewById(R.id.pane_sticker);
                    pasterManager = new PasterPanelController(pane, modelRecorder.getCaptureModule(), mTaopaiParams);
                    pasterManager.setWindowDismissListener(new WindowDismissListener() {
                        @Override
                        public void windowDismiss() {
                            bindingRecorder.updateInWindowMode(false);
                        }
                    });
                }
                // show is posted so it runs after this click has finished; window mode is switched
                // on at once and switched off by the dismiss listener.
                imgPasterEntry.post(new Runnable() {
                    @Override
                    public void run() {
                        pasterManager.show();
                    }
                });
                bindingRecorder.updateInWindowMode(true);
            }
        });
    }
    /**
     * Enables beauty and reshape from the params and passes the manager's current data to the
     * model; the locals shadow the fields of the same names, which keep their values.
     */
    private void initFaceBeautyShape() {
        BeautyData beautyData = faceTemplateManager.getCurrentBeauty();
        ShapeData shapeData = faceTemplateManager.getShapeData();

        modelRecorder.setBeautyEnabled(mTaopaiParams.hasFaceBeautifier());
        modelRecorder.setShapeEnabled(mTaopaiParams.hasFeatureBit(TaopaiParams.FEATURE_FACE_RESHAPER));
        modelRecorder.setShapeData(shapeData);
        modelRecorder.setBeautyData(beautyData);
    }
    private void initFilter() {
        tvShiftFilterEntry = (TextView) findViewById(R.id.taopai_recorder_filter_text);
        // Without a record filter entry the text is made invisible; onClipListChanged makes it
        // visible again when the clip list empties and the entry is allowed.
        if (!mTaopaiParams.hasRecordFilterEntry()) {
            tvShiftFilterEntry.setVisibility(View.INVISIBLE);
        }

        beautyFilterManager.setWindowDismissListener(new WindowDismissListener() {
            @Override
            public void windowDismiss() {
                bindingRecorder.updateInWindowMode(false);
            }
        });

        tvShiftFilterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyFilterManager.show();
                bindingRecorder.updateInWindowMode(true);
                RecordingTracker.trackFilterEntry(mTaopaiParams);
            }
        });
    }

    /**
     * Runs only when a material id is given; the progress shown here is dismissed by whichever
     * topicCallback method answers.
     */
    private void initTopic() {
        if (mTaopaiParams != null && !TextUtils.isEmpty(mTaopaiParams.materialId)) {
            showProgress(R.string.taopai_recorder_loading_template);

            topicMediaAction = component.getTopicMediaActionFactory().apply(topicCallback);
            topicMediaAction.requestTopicMedia(mTaopaiParams.materialId);
        }
    }

    private void initShiftSpeedFeature() {
        tvShiftSpeedEntry = (TextView) findViewById(R.id.taopai_recorder_shift_speed_text);

        View root = findViewById(R.id.rl_shift_speed_root);
        // The manager is built eagerly here; the click handler rebuilds it only if it has become
        // null.
        shiftSpeedManager = new ShiftSpeedManager(root, modelRecorder);
        if (mTaopaiParams.isSpeedEntryOff()) {
            tvShiftSpeedEntry.setVisibility(View.GONE);
        }

        tvShiftSpeedEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shiftSpeedManager == null) {
                    shiftSpeedManager = new ShiftSpeedManager(root, modelRecorder);
                }
                shiftSpeedManager.show();
            }
        });
    }

    /**
     * Maps speed levels -2 to 2 to their labels; any other level keeps the old text. The timeline
     * is refreshed for every level.
     */
    private void onVideoSpeedChanged() {
        int level = modelRecorder.getSpeedLevel();
        switch (level) {
            case 2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fastest));
                break;
            case 1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fast));
                break;
            case 0:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_normal));
                break;
            case -1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slow));
                break;
            case -2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slowest));
                break;
        }

        if (bindingTimeline != null) {
            bindingTimeline.onRecordTimeChanged();
        }
    }

    /**
     * Passes the model's isGridVisible value to the camera's setHdrEnabled, then refreshes the
     * settings binding.
     */
    private void onFlashlightStateChanged() {
        if (mTPCameraInstance != null) {
            boolean on = modelRecorder.isGridVisible();
            mTPCameraInstance.setHdrEnabled(on);
        }
        bindingSettings.onFlashlightStateChanged();
    }

    private void onVideoAspectRatioChanged() {
        final int ratio = modelRecorder.getAspectRatio();
        onSettingsCheckedChanged(ratio);
    }

    /**
     * The Q&A workflow limits ratios to 9:16, applies it and opens the Q&A page; any other
     * workflow restores the ratios from the params bitmask and clears the topic fields.
     */
    private void onVideoWorkflowTypeChanged() {
        if (RecorderModel.WORKFLOW_TYPE_QA == modelRecorder.getWorkflowType()) {
            modelRecorder.setCycleModes(TaopaiParams.getRatioSupported(VideoRatio.VIDEO_RATIO_9_16));
            modelRecorder.setAspectRatio(VideoRatio.VIDEO_RATIO_9_16);
            jump2QAPage();
        } else {
            modelRecorder.setCycleModes(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
            qnaInfo = null;
            mTaopaiParams.topicId = null;
            mTaopaiParams.topicTitle = null;
            mTaopaiParams.topicType = TaopaiParams.TOPIC_TYPE_NORMAL;
        }
    }

    @Override
    public void tochangeQna() {
        jump2QAPage();
    }

    /**
     * Passes the current qnaInfo, null when none was picked; the answer returns through
     * onActivityResult under REQUEST_QNA.
     */
    private void jump2QAPage() {
        Bundle info = new Bundle();
        info.putSerializable("qna_info", qnaInfo);
        ITPNavAdapter navigator = NavSupport.navigation(this);
        navigator.putExtra(info);
        navigator.forResult(REQUEST_QNA);
        navigator.start(PageUrlConstants.QNA_PAGE_URL);
    }

    private void initAddMusic() {
        imgAddMusic = findViewById(R.id.img_add_music);
        if (mTaopaiParams.recordMusicOff) {
            imgAddMusic.setVisibility(View.INVISIBLE);
        }

        final Project project = session.getProject();
        imgAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the project already has music, its track prefills the dialog; otherwise the
                // dialog opens with no music info.
                RecordingTracker.trackMusic(mTaopaiParams);
                if (ProjectEditUtils.hasMusic(project)) {
                    showMusicDialog(project);
                } else {
                    showMusicDialog(null, "no_category");
                }
            }
        });
    }

    /**
     * Saves the session into the bundle for the preview page and hides its delete button; the
     * returned selection reaches resetClipList through onActivityResult.
     */
    private void startPreviewActivity() {
        Bundle info = new Bundle();
        session.saveToBundle(info);
        info.putBoolean("HIDE_DELETE_BUTTON", true);
        info.putSerializable("taopai_enter_param", mTaopaiParams);
        ITPNavAdapter navigator = NavSupport.navigation(this);
        navigator.putExtra(info);
        navigator.forResult(REQUEST_PREVIEW);
        navigator.start(RouteConstants.livePreviewUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent openRequest) {
        switch (requestCode) {
            case REQUEST_QUIT:
                if (Activity.RESULT_OK == resultCode) {
                    RecordPageTracker.TRACKER.onConfirmCancel();
                    confirmExit();
                }
                break;
            case REQUEST_UPLOAD_MANAGER:
                // do nothing;
                break;
            case REQUEST_CODE_DELETE_CLIP_BACK:
                if (Activity.RESULT_OK == resultCode) {
                    deleteLastClip();
                    RecordingTracker.TRACKER.trackDelete();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, openRequest);
                if (null != openRequest) {
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    switch (requestCode) {
                        case REQUEST_PREVIEW:
                            int[] selection = LivePreviewActivity.getSelection(openRequest);
                            resetClipList(selection);
                            break;
                        case REQUEST_QNA:
                            qnaInfo = TPQNAActivity.getSelectedInfo(openRequest);
                            // A picked question with a non-empty title becomes the topic; anything
                            // else switches the workflow back to normal and clears the topic
                            // fields.
                            if (qnaInfo != null && !TextUtils.isEmpty(qnaInfo.title)) {
                                bindingRecorder.setQnaText(qnaInfo.title);

                                mTaopaiParams.topicTitle = qnaInfo.title;
                                mTaopaiParams.topicId = qnaInfo.id;
                                mTaopaiParams.topicType = TaopaiParams.TOPIC_TYPE_QNA;
                            } else {
                                modelRecorder.setWorkflowType(RecorderModel.WORKFLOW_TYPE_NORMAL);
                                bindingRecorder.update();

                                mTaopaiParams.topicType = TaopaiParams.TOPIC_TYPE_NORMAL;
                                mTaopaiParams.topicTitle = null;
                                mTaopaiParams.topicId = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
        }
    }

    /**
     * Turns the project's music track into a MusicInfo so the dialog opens showing the current
     * choice.
     */
    private void showMusicDialog(Project project) {
        AudioTrack audioTrack = ProjectEditUtils.getMusicTrack(project);
        MusicInfo info = ProjectEditUtils.toMusicInfo(audioTrack);

        showMusicDialog(info, "no_category");
    }

    /**
     * Pauses media while the dialog is shown; save resumes it, stores the music on the project and
     * notifies the compositor that the project changed.
     */
    private void showMusicDialog(MusicInfo info, String categoryName) {

        final Project project = session.getProject();

        TPMusicDialogFragment tpMusicFragment = new TPMusicDialogFragment();
        FragmentManager manager = getSupportFragmentManager();
        tpMusicFragment.show(manager, "tp");

        modelRecorder.setMediaPaused(true);
        tpMusicFragment.setCategoryName(categoryName);

        Bundle music = new Bundle();
        music.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO, info);
        music.putSerializable("taopai_enter_param", mTaopaiParams);
        tpMusicFragment.setArguments(music);

        tpMusicFragment.registerTpMusicFragment(new TPMusicDialogFragment.TPMusicCallback() {
            @Override
            public void save(MusicInfo musicInfo1, String audioType) {
                modelRecorder.setMediaPaused(false);
                MusicInfo.MusicAttr musicAttr;
                if (musicInfo1 != null && (musicAttr = musicInfo1.musicAttr) != null) {
                    // The range values arrive in milliseconds and are stored in seconds, so in
                    // 2500 becomes 2.5.
                    ProjectEditUtils.setMusicRange(project, musicInfo1,
                            musicAttr.in / 1000f, musicAttr.out / 1000f, musicAttr.scroll / 1000f);
                } else {
                    // Without a range the music is set as given, including null.
                    ProjectEditUtils.setMusic(project, musicInfo1);
                }

                compositor.getContentTypes().onProjectChanged(project, 16);
            }
        });
    }

    /**
     * One goods dialog fragment is reused for every sticker and nulled in onDestroy.
     */
    GoodsDialogFragment fragment;

    private void showGoodsDialog(PasterItemBean pasterItemBean) {
        try {
            if (null == fragment) {
                fragment = new GoodsDialogFragment();
            }

            Bundle bundle = GoodsDialogFragment.newArguments(pasterItemBean, mTaopaiParams.topicGoodsID);
            fragment.setArguments(bundle);
            FragmentManager manager = getSupportFragmentManager();
            fragment.show(manager, "TP");
            // Restarting the timer gives each new dialog a full 5 seconds before
            // dismissGoodsDialog runs.
            if (timer != null) {
                timer.cancel();
                timer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 5000 ms with 1000 ms ticks that do nothing; only its finish closes the goods dialog.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismissGoodsDialog();
        }
    };

    /**
     * Dismisses only a visible dialog; errors from dismissing are printed.
     */
    private void dismissGoodsDialog() {
        try {
            if (null != fragment && fragment.isVisible()) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These views all route their clicks to onClick.
     */
    private void setViewListeners() {
        mDeleteLastClipCb.setOnClickListener(this);
        mRotateCameraImg.setOnClickListener(this);
        mRecordOKImg.setOnClickListener(this);
        mSettingImg.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Runs on the first record toggle only; it hides the guide text and slides the player's parent
     * down.
     */
    private void doPlayerAnimation() {
        if (player != null && !isPlayerAnimated) {
            isPlayerAnimated = true;
            templateDesc.setVisibility(View.INVISIBLE);
            templateTitle.setVisibility(View.INVISIBLE);
            animateView((View) player.getParent());
        }
    }

    /**
     * Moves the view so its bottom edge sits near the screen bottom. With screen height 1920, top
     * 200, height 400 and status bar 60: 400*5/4 is 500, so the target is 1920 - 700 + 60 = 1280.
     */
    private void animateView(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);

        int screenHeight = TPViewUtil.getPortraitScreenHeight(this);
        float finalY = screenHeight - (location[1] + v.getHeight() * 5 / 4) + TPViewUtil.getStatusBarHeight(this);
        animator = ObjectAnimator.ofFloat(v, "translationY", v.getTranslationY(), finalY).setDuration(300);
        final int width = player.getWidth();
        final int height = player.getHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                Log.d(TAG, "onAnimationUpdate: " + fraction + ",w=" + width + ",h=" + height);
                ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
                // The player shrinks by up to 37 percent per side as the fraction goes to 1, so a
                // 600 px width ends at 600 - 222 = 378.
                layoutParams.width = width - (int) (width * fraction * 0.37);
                layoutParams.height = height - (int) (height * fraction * 0.37);
                player.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    /**
     * Dispatches clicks by view id; the profile icon triggers the login adapter when present and
     * then opens the upload manager page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.getId() == R.id.taopai_record_video_camera_rotate_img) {
            toggleCamera();
        } else if (v.getId() == R.id.btn_back) {
            processBack();
        } else if (v.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            clickDeleteLastClip();
        } else if (v.getId() == R.id.taopai_record_video_ok_img) {
            recordComplete();
        } else if (id == R.id.v_add_local_video) {
            openPickLocalVideoActivity();
            RecordingTracker.trackImportClick(mTaopaiParams);
        } else if (id == R.id.taopai_record_video_setting_img) {
            toggleSetting();
        } else if (id == R.id.taopai_record_self_imageview) {
            ITPLoginAdapter mLoginAdapter = TPAdapterInstance.mLoginAdapter;
            if (null != mLoginAdapter) {
                mLoginAdapter.login();
            }

            RecordPageTracker.onAccountLog();

            Bundle uploadBundle = new Bundle();
            uploadBundle.putBoolean("force_back", true);
            uploadBundle.putSerializable("taopai_enter_param", mTaopaiParams);
            uploadBundle.putBoolean("taopai-is-workflow", false);
            ITPNavAdapter navigator = NavSupport.navigation(this);
            navigator.forResult(REQUEST_UPLOAD_MANAGER);
            navigator.putExtra(uploadBundle);
            navigator.start(PageUrlConstants.UPLOAD_MANAGER_PAGE_URL);
        }
    }

    /**
     * Uses request code 110, the same as the editor, so its result goes through the default path
     * of onActivityResult.
     */
    private void openPickLocalVideoActivity() {
        Bundle pickVideoInfo = new Bundle();
        pickVideoInfo.putBoolean("from_record_page", true);
        pickVideoInfo.putSerializable("taopai_enter_param", mTaopaiParams);

        ITPNavAdapter pickVideoNav = NavSupport.navigation(this);
        pickVideoNav.forResult(110);
        pickVideoNav.putExtra(pickVideoInfo);
        pickVideoNav.start(RouteConstants.pickVideoUrl);
    }

    /**
     * Saves the self-timer choice on every toggle, then swaps the settings panel with the record
     * controls.
     */
    private void toggleSetting() {
        if (null == mSettingLayout) {
            mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        }

        if (null != mSettingLayout) {
            savaCheckState();

            if (mSettingLayout.isShown()) {
                mRecordControllLayout.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.GONE);
            } else {
                mRecordControllLayout.setVisibility(View.GONE);
                mSettingLayout.setVisibility(View.VISIBLE);

                RecordPageTracker.TRACKER.onShowSettings();
            }
        }

    }

    /**
     * Toggling also animates the guide player out of the way the first time.
     */
    public void toggleRecorder() {
        doPlayerAnimation();

        toggleRecord();
    }

    /**
     * A fresh start needs the preview recorder; once recording or paused the same call stops.
     */
    private void toggleRecord() {
        if (!modelRecorder.isRecordingOrPaused()) {
            if (mTPMediaRecorder == null) {
                return;
            }
            startRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * Called from the timeline and from stopRecord; it stops, finishes the capture and notifies
     * the record button.
     */
    private void onRecordLimitReached() {
        stopRecord();
        recordComplete();
        bindingRecordButton.onRecordLimitReached();
    }

    /**
     * Does nothing when there are no clips or a completion is already in progress. If capture has
     * stopped the check runs now; otherwise onRecordComplete waits for the recorder's completion
     * listener.
     */
    private void recordComplete() {
        Log.e(TAG, "recordComplete");
        // The first clause is true only for a non-null, empty manager, and the list-size clauses
        // catch the other empty cases.
        if ((mClipManager != null && mClipManager.isEmpty())
                || mClipManager.getClipList() == null || mClipManager.getClipList().size() == 0
                || mMergeVideoing) {

            ImportMonitor.reportImportFailure("", "4", "recordComplete but video info error");
            TPLogUtils.e("recordComplete but video info error");

            return;
        }

        mMergeVideoing = true;
        showProgress();

        if (!modelRecorder.isCapturing()) {
            onRecordComplete(null);
        } else {
            Log.e(TAG, "mTPMediaRecorder is starting");
        }
    }

    /**
     * Opens the editor only when every clip's file name is non-empty and readable; at the first
     * bad clip it shows a toast and clears the progress and the flag on the UI thread, leaving the
     * flag set until that post runs.
     */
    private void onRecordComplete(AbstractSession mediaRecorder) {
        if (!mMergeVideoing || mClipManager == null) {
            return;
        }

        final Project project = session.getProject();

        for (TPVideoBean bean : mClipManager.getClipList()) {
            if (!TextUtils.isEmpty(bean.videoFile)
                    && MediaFiles.isReadableFile(bean.videoFile)) {
                continue;
            }

            RecordPageTracker.TRACKER.onCorruptedMediaFile(bean);

            ToastUtil.showToast(this, getResources().getString(R.string.taopai_recorder_videofile_fail));
            UIPoster.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    mMergeVideoing = false;
                }
            });

            return;
        }

        openEditActivity();
        RecordPageTracker.TRACKER.onRecordComplete(mClipManager, project, mTaopaiParams);

        dismissProgress();
        mMergeVideoing = false;
    }

    /**
     * Applies the model's defaults to the project before the session is saved into the bundle, so
     * the next page receives them; the target URL comes from the params.
     */
    protected void openEditActivity() {
        Project project = session.getProject();
        modelRecorder.applyProjectDefaults(project);

        String url = mTaopaiParams.getPostRecordingPageUrl();

        Bundle info = new Bundle();
        session.saveToBundle(info);
        info.putSerializable("taopai_enter_param", mTaopaiParams);

        ITPNavAdapter navigator = NavSupport.navigation(this);
        navigator.forResult(110);
        navigator.putExtra(info);
        navigator.start(url);
    }

    /**
     * The rotate button stays unclickable until onConfigure re-enables it, so repeated taps cannot
     * switch again before the camera is reconfigured.
     */
    private void toggleCamera() {
        bindingRecordButton.onSwitchCamera();
        mRotateCameraImg.setClickable(false);
        modelRecorder.toggleCameraFacing();
        mTPCameraInstance.setZoomLevel(modelRecorder.getCameraFacing());

        bindingSettings.onCameraChanged();

        RecordingTracker.trackCameraLens(mTaopaiParams, modelRecorder.getCameraFacing());
    }


    /**
     * The OK and delete buttons appear only when at least one clip exists.
     */
    private void showIcon() {
        if (!mClipManager.isEmpty()) {
            mRecordOKImg.setVisibility(View.VISIBLE);
            mDeleteLastClipCb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides and unchecks the delete control and deselects the last clip while recording;
     * stopRecord enables the delete control again.
     */
    private void resetRecordState() {
        mRecordOKImg.setVisibility(View.INVISIBLE);
        mDeleteLastClipCb.setVisibility(View.INVISIBLE);
        mDeleteLastClipCb.setChecked(false);
        mDeleteLastClipCb.setEnabled(false);
        mClipManager.setLastClipSelected(false);

        bindingSettings.onRecorderStateChange();
    }

    /**
     * Checks readiness, the tag rule and the clip limits before starting; when a limit is hit it
     * shows the reason and finishes the capture instead.
     */
    public void startRecord() {
        if (!modelRecorder.isReadyToStart()) {
            return;
        }

        if (mTaopaiParams.hasFeatureBit(TaopaiParams.FEATURE_RECORD_TAG) && modelRecorder.isMissingTag()) {
            ToastUtil.showToast(this, R.string.tp_record_tag_select_tips);
            return;
        }

        if (mTPMediaRecorder == null || mClipManager == null) {
            Log.e(TAG, "media recorder not initialized");
        }

        RecordingTracker.TRACKER.trackRecordingStart(mTaopaiParams);

        if (mClipManager.isMaxDurationReached() || mClipManager.isReachJumpTime() || mClipManager.isMaxClipNumsReached()) {
            if (mClipManager.isReachJumpTime()) {

                // Converts the remaining time to seconds for the toast, for example 3000 ms shows
                // as 3.0.
                final float remainTime = mClipManager.getMinClipRecordTime() / 1000f;
                ToastUtil.showFormattedToast(this, R.string.taopai_recorder_video_remain_time_limit, remainTime);
            }

            if (mClipManager.isMaxClipNumsReached()) {
                ToastUtil.showToast(this, getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
            }

            recordComplete();
            return;
        }

        session.getProject();

        // If the model fails to start, the UI is left untouched.
        if (!modelRecorder.startRecording()) {
            Log.e(TAG, "failed to start recording");
            return;
        }
        bindingRecorder.update();
        bindingSettings.update();
        recordTagBinding.onTagListChanged();

        resetRecordState();

        bindingRecordButton.onRecordStart();
        bindingTimeline.onRecordStart();
        // The sticker music resumes at the total recorded duration, so after 4000 ms of clips it
        // starts at the 4000 ms mark.
        pasterMusicManager.setStartPosition(mClipManager.getDuration());
        pasterMusicManager.play();
    }

    /**
     * No-op when not recording or paused. A last clip shorter than the minimum is dropped with a
     * toast unless the maximum duration was reached, and the end is tracked only for kept clips.
     */
    public void stopRecord() {
        if (!modelRecorder.isRecordingOrPaused()) {
            return;
        }
        mDeleteLastClipCb.setEnabled(true);

        // Read before onRecordPaused so it reflects the clip that just ended.
        boolean deleteLastClip = mClipManager.isLastClipMinTime();
        mClipManager.onRecordPaused();
        if (deleteLastClip && !mClipManager.isMaxDurationReached()) {
            float minVideoDuration = mClipManager.getMinClipRecordDuration();
            ToastUtil.showFormattedToast(this, R.string.taopai_recorder_video_time_limit, minVideoDuration);
            deleteLastClip();
        }
        bindingTimeline.onRecordStop();

        modelRecorder.stopRecording();

        showIcon();
        bindingRecorder.update();
        bindingSettings.update();
        recordTagBinding.onTagListChanged();

        bindingRecordButton.onRecordStop();

        if (!deleteLastClip || mClipManager.isMaxDurationReached()) {
            RecordingTracker.TRACKER.trackRecordingEnd(mClipManager, mTaopaiParams);
        }

        bindingRecorder.onClipListChanged();
        Project project = session.getProject();
        if (bindingRecorder != null) {
            if (ProjectCompat.isMusicPaster(project)) {
                bindingRecorder.hide();
            }
        }
        if (pasterMusicManager != null) {
            pasterMusicManager.stop();
        }

        // Reaching the clip-count or jump-time limit finishes the capture at once.
        if (mClipManager.isMaxClipNumsReached() || mClipManager.isReachJumpTime()) {
            onRecordLimitReached();
        }
    }

    private void clickDeleteLastClip() {
        showCheckBackDialog();
    }

    /**
     * The answer comes back as REQUEST_CODE_DELETE_CLIP_BACK, and only a positive answer deletes.
     */
    private void showCheckBackDialog() {
        AlertDialogFragment.AlertDialogBuilder builder = new AlertDialogFragment.AlertDialogBuilder();
        builder.setMessageRes(R.string.taopai_delete_last_clip_query);
        builder.setPositiveRes(R.string.taopai_delete_last_confirm);
        builder.setNegativeRes(R.string.taopai_delete_last_cancel);
        builder.setCanceledOnTouchOutside(true);
        builder.setRequestWindowFeature(1);

        AlertDialogFragment dialog = (AlertDialogFragment) builder.createForActivity(this, REQUEST_CODE_DELETE_CLIP_BACK);
        dialog.showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    /**
     * Removes the last clip and refreshes the timeline and every clip-dependent control.
     */
    private void deleteLastClip() {
        session.getProject();

        mClipManager.removeLastClip();

        bindingTimeline.onRecordTimeChanged();
        onClipListChanged();
    }

    /**
     * Applies the clips kept on the preview page and refreshes the timeline and controls the same
     * way.
     */
    private void resetClipList(int[] selection) {
        mClipManager.setSelection(selection);

        bindingTimeline.onRecordTimeChanged();
        onClipListChanged();
    }

    /**
     * Refreshes bindings after any clip change; once no clips remain it hides OK and delete and
     * re-enables the filter, music, speed, sticker and tag entries, skipping music, speed and the
     * binding update when the music comes from a sticker.
     */
    private void onClipListChanged() {
        final Project project = session.getProject();

        bindingRecorder.onClipListChanged();
        bindingSettings.update();

        if (bindingRecorder != null) {
            if (ProjectCompat.isMusicPaster(project)) {
                bindingRecorder.hide();
            }
        }

        if (mClipManager.isEmpty()) {
            mDeleteLastClipCb.setVisibility(View.INVISIBLE);
            mRecordOKImg.setVisibility(View.INVISIBLE);

            if (tvShiftFilterEntry != null) {
                if (!!mTaopaiParams.hasRecordFilterEntry()) {
                    tvShiftFilterEntry.setVisibility(View.VISIBLE);
                }
            }

        } else {
            mRecordOKImg.setVisibility(View.VISIBLE);
        }

        bindingRecordButton.onClipListChanged();

        if (mClipManager != null && mClipManager.isEmpty()) {
            if (imgAddMusic != null && !mTaopaiParams.recordMusicOff) {
                if (!ProjectCompat.isMusicPaster(project)) {
                    imgAddMusic.setEnabled(true);
                }
            }

            if (tvShiftSpeedEntry != null && !mTaopaiParams.isSpeedEntryOff()) {
                if (!ProjectCompat.isMusicPaster(project)) {
                    tvShiftSpeedEntry.setVisibility(View.VISIBLE);
                }
            }

            if (imgPasterEntry != null && !mTaopaiParams.pasterEntryOff) {
                imgPasterEntry.setVisibility(View.VISIBLE);
                imgPasterEntry.setEnabled(true);
            }

            if (tvShiftFilterEntry != null) {
                tvShiftFilterEntry.setEnabled(true);
            }

            if (bindingRecorder != null) {
                if (!ProjectCompat.isMusicPaster(project)) {
                    bindingRecorder.update();
                }
            }

            if (recordTagBinding != null) {
                recordTagBinding.onTagListChanged();
            }
        }


    }

    @Override
    public void onError(CameraController cameraClient, int cameraId, Exception exception) {
        Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        String errorMessage = exception.getMessage();
        int type = TYPE_OPEN_CAMERA_ERROR_UNKNOWN;
        if (!TextUtils.isEmpty(errorMessage)) {
            if (errorMessage.contains("permission")) {
                type = TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE;
            }
        }
        intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onOpen(CameraController cameraClient) {
        Log.d("TPRecordVideoActivity", "TPRecord onOpen");

        checkStorageAvailable();
    }

    @Override
    public void onStop(CameraController cameraClient) {
    }

    @Override
    public void onConfigure(CameraController cameraClient) {
        int width = cameraClient.getSensorOrientation();
        int height = cameraClient.getDisplayOrientation();

        cameraPreviewView.getHolder().setFixedSize(width, height);

        findViewById(R.id.taopai_record_video_mask_view).setVisibility(View.VISIBLE);

        bindingSettings.onCameraCharaChanged();

        compositor.resize(width, height);
        modelRecorder.setTargetSize(width, height);

        onVideoSizeChanged();

        mRotateCameraImg.setClickable(true);

        bindingRecordButton.onCameraConfigure();
    }

    @Override
    public void onPreviewStart(CameraController cameraClient) {
        bindingCameraOverlay.focusAtCenter();
    }

    /**
     * Shows an exit prompt when free megabytes are at or below the threshold from the remote
     * config; it reuses REQUEST_QUIT, so a RESULT_OK answer exits through confirmExit.
     */
    private void checkStorageAvailable() {
        OrangeConfig orange = OrangeConfig.getInstance();
        float availableSize = FileUtil.megabytesAvailable();
        if (availableSize <= BeautyValueConverter.getVideoMinStorage(orange)) {
            AlertDialogFragment.AlertDialogBuilder builder = new AlertDialogFragment.AlertDialogBuilder();
            builder.setTitleRes(R.string.taopai_storage_aviable_title);
            builder.setMessageRes(R.string.taopai_storage_aviable_detail);
            builder.setPositiveRes(R.string.taopai_storage_aviable_cancel);
            builder.setNegativeRes(R.string.taopai_storage_aviable_confim);
            builder.setCanceledOnTouchOutside(false);
            builder.setRequestWindowFeature(1);

            AlertDialogFragment dialog = (AlertDialogFragment) builder.createForActivity(this, REQUEST_QUIT);
            dialog.showAllowingStateLoss(getSupportFragmentManager(), null);
        }
    }

    /**
     * Picks the top padding for the current ratio, with 0 for any ratio not listed, and lays out
     * the viewfinder from the output and target sizes.
     */
    private void onVideoSizeChanged() {
        int inWidth = modelRecorder.getTargetWidth();
        int inHeight = modelRecorder.getTargetHeight();

        int outWidth = modelRecorder.getOutputWidth();
        int outHeight = modelRecorder.getOutputHeight();

        int topPadding = 0;
        switch (modelRecorder.getAspectRatio()) {
            case VideoRatio.VIDEO_RATIO_9_16:

                topPadding = mRatioPadding[3];
                break;
            case VideoRatio.VIDEO_RATIO_1_1:
                topPadding = mRatioPadding[1];

                break;
            case VideoRatio.VIDEO_RATIO_16_9:
                topPadding = mRatioPadding[2];

                break;
            case VideoRatio.VIDEO_RATIO_3_4:
                topPadding = mRatioPadding[0];

                break;
        }

        bindingCameraArea.setContentArea(outWidth, outHeight, inWidth, inHeight, topPadding);
        // Tall outputs fill the width and stretch vertically: 1280/720 is about 1.78, above 1.5,
        // while 1:1 gives 1.0 and is centered.
        float hwr = (float)outHeight / (float)outWidth;
        if(hwr > 1.5f){
            bindingCameraArea.setGravity(Gravity.TOP| Gravity.BOTTOM |Gravity.FILL_HORIZONTAL);
        }else{
            bindingCameraArea.setGravity(Gravity.CENTER);
        }
        bindingRecorder.update();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (!supported) {
                return;
            }

            if (compositor != null) {
                compositor.start();
            }

            if (mTPCameraInstance != null) {
                mTPCameraInstance.startPreview();
            }

            modelRecorder.onResume(this);
            bindingSettings.onFlashlightStateChanged();

            RecordingTracker.TRACKER.onActivityResume(this, mTaopaiParams);

            if (player != null) {
                player.resume();
            }
            if(screenOrientationListener != null){
                // The orientation listener is enabled only when the sensor can report orientation,
                // and it is disabled again in onPause.
                if(screenOrientationListener.canDetectOrientation()){
                    screenOrientationListener.enable();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onResume", e);
        }
    }

    @Override
    protected void onPause() {
        if(screenOrientationListener !=null){
            screenOrientationListener.disable();
        }
        super.onPause();
        Log.e(TAG, "onPause");

        if (!supported) {
            return;
        }

        // The check is on bindingRecorder, while the call goes to bindingSelfTimer.
        if (bindingRecorder != null) {
            bindingSelfTimer.stopRecording();
        }

        stopRecord();

        if (mTPCameraInstance != null) {
            mTPCameraInstance.stopPreview();
        }

        modelRecorder.finishRecording();
        if (null != compositor) {
            compositor.stop();
        }

        if (pasterMusicManager != null) {
            pasterMusicManager.stop();
        }

        RecordingTracker.TRACKER.onActivityPause(this);

        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context wrapper=new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }

                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(wrapper);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (bindingRecordButton != null) {
            bindingRecordButton.onDestroy();
        }

        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }

        if (modelRecorder != null) {
            modelRecorder.closeRecorder();
        }

        if (mTPMediaRecorder !=null){
            mTPMediaRecorder.close();
        }

        UIPoster.destory();

        if (null != topicMediaAction) {
            topicMediaAction.destory();
        }

        if (null != fragment) {
            fragment = null;
        }

        if (null != compositor) {
            compositor.close();
        }

        if (pasterMusicManager != null) {
            pasterMusicManager.release();
            pasterMusicManager = null;
        }
        super.onDestroy();
    }

    /**
     * Stores the radio group's tag as the self-timer choice with a synchronous commit; a tag that
     * is null or not an Integer throws, and the error is only printed.
     */
    private void savaCheckState() {
        try {
            SharedPreferences sp = getSharedPreferences(KEY_CHECKED_SETTINGS, MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            if (mRadioGroupSelfTimer != null) {
                edit.putInt("needTimer", (Integer) mRadioGroupSelfTimer.getTag());
            }
            edit.commit();
            TPLogUtils.info("savaCheckState success");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Audio configuration failures are reported only when no permission request is pending, so a
     * failure caused by the prompt stays silent.
     */
    private void onConfigureFailed(MediaTrack audioRecord, MediaFormat format, Throwable error) {
        if (!modelRecorder.isRequestingPermission()) {
            ToastUtil.showToast(this, R.string.taopai_recorder_audio_fail);

            RecordPageTracker.TRACKER.onAudioRecordConfigureFailed(format, error);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (modelRecorder != null) {
            modelRecorder.onResume(this);
        }
        PermissionUtil.handlePermissionResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops any recording and clears the project before closing, so no half-made capture remains.
     */
    private void confirmExit() {
        stopRecord();
        Project project = session.getProject();
        ProjectCompat.reset(project);

        finish();
    }

    /**
     * The answer returns as REQUEST_QUIT; RESULT_OK ends in confirmExit.
     */
    protected void processBack() {
        AlertDialogFragment.AlertDialogBuilder builder = new AlertDialogFragment.AlertDialogBuilder();
        builder.setMessageRes(R.string.taopai_recorder_dlg_record_quit_message);
        builder.setPositiveRes(R.string.taopai_recorder_dlg_record_quit_confirm);
        builder.setNegativeRes(R.string.taopai_cancel);
        builder.setCanceledOnTouchOutside(false);
        builder.setRequestWindowFeature(1);

        AlertDialogFragment dialog = (AlertDialogFragment) builder.createForActivity(this, REQUEST_QUIT);
        dialog.showAllowingStateLoss(getSupportFragmentManager(), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && supported) {
            if (null != mSettingLayout && mSettingLayout.isShown()) {
                mRecordControllLayout.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.GONE);
            } else {
                processBack();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null job means there is no music to fetch; the progress is dismissed whether the download
     * succeeds or fails.
     */
    private void downLoadMp3File() {
        Single<File> job = modelRecorder.getMusicFile();
        if (null != job) {
            showProgress(R.string.taopai_recorder_loading_music);
            job.subscribe((path, e)-> dismissProgress() );
        }
    }

    /**
     * Created in init and reporting rotation to the model and effect layer.
     */
    private OrientationListener screenOrientationListener ;

    @Override
    public <T> T locate(Activity activity, Class<T> type) {
        if (TaopaiParams.class == type) {
            return type.cast(mTaopaiParams);
        }

        return null;
    }
}
