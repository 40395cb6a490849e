/*
 * Runs the camera capture screen of a live-streaming flow as an Android fragment. On view creation
 * it builds a session, a render stage, a preview device and a dependency component, then wires a
 * record model, a record controller and an editor plugin hub around them. Camera callbacks (open,
 * configure, preview start, stop, error) drive the preview layout through onVideoSizeChanged,
 * which sizes the content area from the record model and a shared curtain padding array. A capture
 * press goes from the record controller to toggleRecorder, which either takes a photo that ends in
 * cahceBitmapAndGoNext and goNext, or starts and stops video clips. Completing a recording joins
 * the clips with a segment joiner, polling every 200 ms until capture has stopped, then routes to
 * an edit page. The host context must implement SessionProvider, and onDestroy tears the pipeline
 * down.
 */
package com.taobao.taopai.business.record.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGLSurface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.business.DaggerLiveRecordComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageLauncher;
import com.taobao.taopai.business.image.export.ExportParamsFactory;
import com.taobao.taopai.business.image.export.ImageExporter;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.record.CurtainInsetListener;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.business.session.SessionFactory;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.util.OrientationListener;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.SizeUtils;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.dialog.LoadingDialog;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.base.config.InterceptorManager;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.RecordProvider;
import com.taobao.taopai.container.plugin2.CurtainPlugin;
import com.taobao.taopai.container.plugin2.SessionClientPlugin;
import com.taobao.taopai.container.record.RecordComponent;
import com.taobao.taopai.container.record.RecordController;
import com.taobao.taopai.container.record.RecordHub;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.file.ImportMonitor;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.media.FrameInfo;
import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.media.export.JoinPlan;
import com.taobao.taopai.media.export.SegmentJoiner;
import com.taobao.taopai.util2.ResourceCleaner;
import com.taobao.taopai.social.RecordingTracker;
import com.taobao.taopai.stage.CameraStage;
import com.taobao.taopai.stage.ImageReaderRenderer;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.taopai.stage.SurfaceOutput;
import com.taobao.tixel.android.camera.CameraControl;
import com.taobao.tixel.android.camera.CameraMetadataReader;
import com.taobao.tixel.api.effect.EffectHost;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrack;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.EventListener2;
import com.taobao.tixel.api.recorder.PreviewSession;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 短视频录制容器
 */
public class SocialRecordVideoFragmentForLive extends Fragment implements ObjectLocator<Void>, CameraController.Callback {

    /**
     * Broadcast action and extra key sent through LocalBroadcastManager from onError; the extra
     * carries one of the two type codes below.
     */
    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";
    /**
     * PERMISSION_DISABLE is chosen in onError only when the exception message contains the word
     * permission; every other error reports UNKNOWN.
     */
    public static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN = 0;
    public static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1;

    /**
     * Message code handled by the handler below; each delivery re-runs tryFreedomRecordComplete,
     * which posts it again after 200 ms while capture is still running.
     */
    private static final int TRYRECORDCOMPLETE = 1000;
    private final String TAG = "SocialRecordVideoFragment";
    /**
     * Four curtain paddings copied from the curtain plugin in onCommandResponse; a three-element
     * plugin ratio leaves index 3 at 0. The same array goes to the dependency component builder
     * and to modelRecorder.setCropMargins, and onVideoSizeChanged picks one entry per aspect ratio
     * code.
     */
    private int[] mRatioPadding = new int[4];
    private OrientationListener screenOrientationListener;
    private String mVideoDir;
    RecordCallback recordCallBack;
    //音乐清单
    MusicPlayerManager mMusicManager;
    //片段时间轴
    TPClipManager mClipManager;
    // 数据
    RecorderModel modelRecorder;
    private RecordHub mCustomModuleManager;
    private EditorController editorSession;
    private EditorPluginHub mediaEditorManager;
    private com.taobao.taopai.business.RecordCallback component;
    /**
     * Watches the record model; only property id 18 triggers a preview relayout, all other
     * property changes are ignored.
     */
    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (propertyId == 18) {
                onVideoSizeChanged();
            }
        }
    };
    // 录制
    private CameraController mTPCameraInstance;
    private PreviewSession mTPMediaRecorder;
    private StageOutput2 compositor;
    SurfaceOutput eglExtension;
    private EffectHost visionExtension;
    private SurfaceHolder surfaceHolder;
    private RecordController modelCompat;

    public TaopaiParams mTaopaiParams;

    //视图
    private ContentAreaLayoutBinding bindingCameraArea;
    private LoadingDialog mLoadingView;
    /**
     * Returning false lets Handler fall through to its own handleMessage, which does nothing here;
     * onDestroy clears pending messages and nulls this field.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TRYRECORDCOMPLETE) {
                tryFreedomRecordComplete();
            }
            return false;
        }
    });
    /**
     * Set only when a face detector is requested; it is passed to createStage2 and used as the
     * exporter cache key, so both get null otherwise.
     */
    String authCode = null;
    /**
     * Seconds computed in toggleRecorder for high-resolution photos and handed to the exporter
     * through setOpacity.
     */
    private float renderTimestamp = 0;
    private boolean mIsLastClipMinTime;
    /**
     * Marks a join in progress: set before subscribing to the joiner and cleared on success, on
     * error, or on an invalid clip file. While it is true, a completion that finds no joiner
     * segments gives up early.
     */
    private volatile boolean mMergeVideoing;
    protected Session session;

    SessionProvider cameraSupport;
    protected SessionComponents bootstrap;
    EditorListener mObserver = new EditorListener() {

        @Override
        public void onEditorDataChanged(String state) {
            // Switching between photo and video changes which size set setCameraStreamParams
            // picks, so camera sizes are redone on a mode change only when high-resolution photos
            // are on.
            if (mTaopaiParams.highResPhoto && "state_data_recordModeChange".equals(state)) {
                setCameraStreamParams();
            }
            if ("state_data_recordStateChange".equals(state)) {
                boolean isRecording = editorSession.getScreenComponent().getRecordMessage().equals("record_cap_start");
                if (isRecording && mRatioInterface != null) {
                    return;
                }
            } else if ("state_data_recordListChange".equals(state)) {
                if (mRatioInterface != null && mClipManager.isEmpty()) {
                    return;
                }
            }
        }

        @Override
        public void onPlayStateChanged(String event, Object args) {

        }

        @Override
        public void onCommandResponse(String event, Object args) {
            // Copies the curtain ratio into mRatioPadding only when some entry differs, treating a
            // missing fourth entry as 0; e.g. ratio {10,20,30} against padding {10,20,30,5}
            // differs at index 3, so index 3 becomes 0.
            if (event.equals("plugin_curatain")) {
                if (curtainPlugin.getRatio() != null && (mRatioPadding[0] != curtainPlugin.getRatio()[0]
                        || mRatioPadding[1] != curtainPlugin.getRatio()[1]
                        || mRatioPadding[2] != curtainPlugin.getRatio()[2]
                        || mRatioPadding[3] != ((curtainPlugin.getRatio().length == 3) ? 0 : curtainPlugin.getRatio()[3]))) {
                    mRatioPadding[0] = curtainPlugin.getRatio()[0];
                    mRatioPadding[1] = curtainPlugin.getRatio()[1];
                    mRatioPadding[2] = curtainPlugin.getRatio()[2];
                    if (curtainPlugin.getRatio().length == 3) {
                        mRatioPadding[3] = 0;
                    } else {
                        mRatioPadding[3] = curtainPlugin.getRatio()[3];
                    }
                    // Crop margins follow the padding each time it actually changes.
                    modelRecorder.setCropMargins(mRatioPadding);

                    // Relayout only once the camera has reached configure or preview start; before
                    // that, onConfigure calls onVideoSizeChanged itself, which picks up the new
                    // padding.
                    if (modelRecorder.getTopicName() != null &&
                            (modelRecorder.getTopicName().equals("camera_state_configure") ||
                                    modelRecorder.getTopicName().equals("camera_state_previewStart"))) {
                        onVideoSizeChanged();
                    }
                }
            }
        }
    };
    CurtainPlugin curtainPlugin;
    SessionClientPlugin sessionClientPlugin;
    RatioInterface mRatioInterface;
    /**
     * Receives camera-captured frames (registered through setTargetConfig). Bytes come from a
     * ByteBuffer's backing array or from the first plane of an Image; any other payload is
     * dropped. Decoding runs on the calling thread, while export and cropping run on the UI
     * thread.
     */
    private final EventListener2 pictureCaptureObserver = new EventListener2() {
        @Override
        public void onEvent(@NonNull final FrameSlot<?> frame, @Nullable Object o) {
            byte[] imageArrary = null;
            if (frame.get() instanceof ByteBuffer) {
                // Uses the buffer's backing array as it stands, so the whole array is handed to
                // the decoder rather than only the bytes between position and limit.
                imageArrary = ((ByteBuffer) frame.get()).array();
            } else if (frame.get() instanceof Image) {
                Image image = ((Image) frame.get());
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                imageArrary = new byte[buffer.remaining()];
                buffer.get(imageArrary);
                // Closing the Image hands it back to its source; its bytes were already copied
                // into imageArrary.
                image.close();
            }
            if (imageArrary == null) {
                return;
            }
            //对捕获的bitmap进行处理，或裁剪到目标尺寸
            final Bitmap bitmap = BitmapFactory.decodeByteArray(imageArrary, 0, imageArrary.length);
            // getActivity() must still be non-null when a frame arrives, since export and crop are
            // posted to its UI thread.
            getActivity().runOnUiThread(() -> {
                int bitmapWidth = 0;
                int bitmapHeight = 0;
                // 方向为5~8时宽高互换
                if (frame.getWidth() == 5 || frame.getWidth() == 6 || frame.getWidth() == 7 || frame.getWidth() == 8) {
                    bitmapWidth = bitmap.getHeight();
                    bitmapHeight = bitmap.getWidth();
                } else {
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                }
                int finalBitmapWidth = bitmapWidth;
                int finalBitmapHeight = bitmapHeight;
                // The same width value used for the swap test is passed on as the exporter
                // rotation.
                int defaultRotation = frame.getWidth();
                ImageExporter exporter = ExportParamsFactory.createBuilder(editorSession)
                        .setRotation(defaultRotation)
                        .setCacheKey(authCode)
                        .setSize(finalBitmapWidth, finalBitmapHeight)
                        .setTargetSize(finalBitmapWidth, finalBitmapHeight)
                        .setBitmap(bitmap)
                        .setFlags(-1)
                        .setOpacity(renderTimestamp)
                        .buildWithSession(bootstrap, session);

                // The callback owns clean-up: the decoded bitmap is recycled first, and the
                // exporter is released on both the null-result path and the normal path.
                exporter.setCallback((resultBitmap) -> {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (resultBitmap == null) {
                        exporter.release();
                        return;
                    }
                    // When the frame shape does not match the chosen ratio, the top of the result
                    // is kept at full width and the height comes from the aspect ratio code; e.g.
                    // width 3000 gives bottom 3000 for code 2, 4000 for code 8, 1687 for code 4,
                    // while code 1 keeps the full height.
                    if (isCropNeeded(frame)) {
                        Rect rect = new Rect();
                        rect.left = 0;
                        rect.top = 0;
                        rect.right = finalBitmapWidth;
                        int aspectRatio = modelRecorder.getAspectRatio();
                        switch (aspectRatio) {
                            case 1:
                                rect.bottom = finalBitmapHeight;
                                break;
                            case 8:
                                rect.bottom = (int) (finalBitmapWidth * 4f / 3f);
                                break;
                            case 4:
                                rect.bottom = (int) (finalBitmapWidth * 9f / 16f);
                                break;
                            case 2:
                                rect.bottom = finalBitmapWidth;
                                break;
                        }
                        //处理如果截取超出位图区域问题
                        int resultBitmapH = resultBitmap.getHeight();
                        // Clamp to the result height; e.g. a computed bottom of 4000 on a
                        // 3500-high result becomes 3500.
                        if (rect.bottom > resultBitmapH) {
                            rect.bottom = resultBitmapH;
                        }
                        //根据高宽截取bitmap
                        Bitmap cropBmp = Bitmap.createBitmap(resultBitmap, 0, 0, rect.right, rect.bottom, null, false);
                        // The uncropped result is recycled only after createBitmap has produced
                        // the cropped copy.
                        if (resultBitmap != null) {
                            resultBitmap.recycle();
                        }
                        cahceBitmapAndGoNext(cropBmp);
                    } else {
                        cahceBitmapAndGoNext(resultBitmap);
                    }
                    exporter.release();
                });

                exporter.refresh();
            });
        }
    };
    public RecordComponent recordActionCallback = new RecordComponent() {
    };
    /**
     * Record controller capture events: start runs toggleRecorder, complete runs recorderComplete,
     * which joins the clips.
     */
    private RecordController.CaptureListener recorderModelOperation = new RecordController.CaptureListener() {
        @Override
        public void onCaptureStart() {
            toggleRecorder();
        }

        @Override
        public void onCaptureComplete() {
            recorderComplete();
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SessionProvider or this cast throws ClassCastException;
        // init later takes the camera controller from it.
        cameraSupport = (SessionProvider) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cameraSupport = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SessionFactory receives whatever mTaopaiParams holds at this point; init reassigns the
        // field from the intent afterwards.
        bootstrap = SessionFactory2.createSession(getActivity(), savedInstanceState);
        bootstrap.setFactory(new SessionFactory(mTaopaiParams));
        session = bootstrap.createSession();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_social_recorder_video_activity_forlive, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set-up runs here rather than in onCreate because initView needs getView() to find its
        // views.
        init();
    }

    /**
     * Builds the pipeline in a fixed order: params from the intent, session reset, stage and
     * camera, the dependency component, model settings, record controller and editor hub, plugins,
     * views and an orientation listener. modelCompat.applyRecordMode runs last, after every
     * listener is attached.
     */
    protected void init() {
        //从intent获取参数
        mTaopaiParams = TaopaiParams.from(getActivity().getIntent().getData());
        CustomizerManager.getInstance().updateParams(mTaopaiParams);
        getActivity().setTheme(mTaopaiParams.theme);
        Logger.log("Taopai", "SocialRecordVideoActivity_Module");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Every query parameter of the params URI is copied into the session extras; a repeated
        // name keeps its first value, as getQueryParameter returns the first match.
        if (!TextUtils.isEmpty(mTaopaiParams.uri)) {
            Uri uri = Uri.parse(mTaopaiParams.uri);
            Map<String, String> dic = new HashMap<>();
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String queryParameterName : queryParameterNames) {
                String queryParameter = uri.getQueryParameter(queryParameterName);
                dic.put(queryParameterName, queryParameter);
            }
            session.setExtras(dic);
        }

        // Starts from a fresh project and deletes its files before the mission id is read back
        // into the params.
        session.resetProject();
        ProjectEditUtils.deleteProjectFiles(session.getProject());
        session.setSubmission(SubMission.RECORE);
        mTaopaiParams.missionId = session.getMissionId();

        //启动录制相关的设备

        if (mTaopaiParams.hasFaceDetector()) {
            authCode = getString(R.string.taopai_alinn_face_auth_code);
        }

        // The stage is created before the camera is fetched so that the CameraStage surface holder
        // is ready for onConfigure.
        compositor = bootstrap.createStage2(session, authCode);
        visionExtension = compositor.getEffect(EffectHost.class);

        CameraStage cs = compositor.getEffect(CameraStage.class);
        surfaceHolder = cs.getSurfaceHolder();

        mTPCameraInstance = cameraSupport.getSession();
        // Frames captured by the camera are delivered to pictureCaptureObserver.
        mTPCameraInstance.setTargetConfig(pictureCaptureObserver);

        final MediaTrackEndpoint mediaTrackEndpoint = bootstrap.createHandlerBinding(session, new Handler());
        mTPMediaRecorder = bootstrap.createDevice(session);

        final Project project = session.getProject();
        component = DaggerLiveRecordComponent
                .builder()
                .setRecordConfig(recordActionCallback)
                .setLiveFragment(this)
                .setTrackEndpoint(mediaTrackEndpoint)
                .setMediaSource(mTPCameraInstance)
                .setProject(project)
                .setRatios(mRatioPadding)
                .setStage(compositor)
                .setPreviewSession(mTPMediaRecorder)
                .build();
        // modelRecorder is used right after this call, so it must be set by the time
        // attachFragment returns.
        component.attachFragment(this);

        modelRecorder.addOnPropertyChangedCallback(onModelPropertyChanged);
        // Filters are enabled only if the camera is already open when init runs.
        boolean preview = mTPCameraInstance.isOpen();
        modelRecorder.setFilterEnabled(preview);
        initData();

        if (mTaopaiParams != null && mTaopaiParams.isOnionOrRate()) {
            mTaopaiParams.musicSelectPageChannelId = 256;
        }

        mediaTrackEndpoint.setFormatCallback((medium, format, throwable) -> onConfigureFailed(medium, format, throwable));
        mediaTrackEndpoint.setFormatListener(RecordStateConsumer.create(modelRecorder));
        // Supported ratios come from aspectRatioBitmask; the zoom level is the max duration in
        // milliseconds (60 s gives 60000) and the base duration is 1000; applyAspectRatio runs
        // after all of these.
        modelRecorder.setCycleModes(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
        modelRecorder.setCameraFacing(mTaopaiParams.getDefaultLensFacing());
        modelRecorder.setZoomLevel(1000 * mTaopaiParams.getMaxDurationS());
        modelRecorder.setBaseDuration(1000);
        modelRecorder.applyClipSettings();
        modelRecorder.refreshAudioPermission(getContext());
        modelRecorder.setDeferLayout(mTaopaiParams.autoRotate);
        modelRecorder.applyAspectRatio(mTaopaiParams.defaultAspectRatio, true);

        // RecordHub uses the child fragment manager, so its modules live inside this fragment.
        mCustomModuleManager = new RecordHub(getChildFragmentManager());
        modelCompat = new RecordController(mTaopaiParams, modelRecorder, mTPCameraInstance, session, mClipManager, mMusicManager, mCustomModuleManager);
        modelCompat.setCaptureListener(recorderModelOperation);
        // The record provider is wrapped in a DelegatingProvider, and the editor hub and its
        // editor are built on that wrapper.
        RecordProvider recordProvider = new RecordProvider(modelCompat, compositor, session.getProject());

        DelegatingProvider editProvide = new DelegatingProvider();
        editProvide.setDelegate(recordProvider);
        mediaEditorManager = new EditorPluginHub(session, session.getProject(), editProvide);
        editorSession = mediaEditorManager.createEditor();

        // The hub receives the model and the editor before it shows and attaches its modules.
        mCustomModuleManager.dispatchRecordConfig(modelRecorder);
        mCustomModuleManager.dispatchSession(editorSession);
        mCustomModuleManager.showCustomizerHub();
        mCustomModuleManager.attachModules(getContext(), mediaEditorManager, modelRecorder, mTaopaiParams, session);

        // The curtain plugin added here is read by mObserver and onVideoSizeChanged, so those
        // paths rely on init having reached this point.
        curtainPlugin = new CurtainPlugin();
        mediaEditorManager.addPlugin(curtainPlugin);
        sessionClientPlugin = new SessionClientPlugin(session, mClipManager, mCustomModuleManager);
        mediaEditorManager.addPlugin(sessionClientPlugin);

        editorSession.addListener(mObserver);

        initView();
        // Rotation updates the model and relayouts only when setRotation reports a change, while
        // the effect layer is set on every callback; the null checks skip callbacks when the model
        // or effect host is absent.
        screenOrientationListener = new OrientationListener(getActivity(), new OrientationListener.OrientationCallback() {
            @Override
            public void onRotationChanged(int rotation) {
                if (modelRecorder == null) {
                    return;
                }
                if (visionExtension == null) {
                    return;
                }
                if (modelRecorder.setRotation(rotation)) {
                    onVideoSizeChanged();
                }
                visionExtension.setLayer(rotation);
            }
        });

        downLoadMp3File();
        modelCompat.applyRecordMode();
    }

    /**
     * Caps clips at 10, refreshes hub state and subtitle after each clip delete, checks the cache
     * directory, clears its temp files and prepares the image launcher.
     */
    protected void initData() {
        if (mTaopaiParams == null) {
            return;
        }
        mClipManager.setMaxClipCount(10);
        mClipManager.addListener(new TPClipManager.Listener() {
            @Override
            public void onClipCreate(TPClipManager clipTrack, TPVideoBean clipSegment) {
            }

            @Override
            public void onClipDelete(TPClipManager clipTrack, TPVideoBean clipSegment) {
                updateState("record_state_list_change", mClipManager.getClipCount());
                modelRecorder.notifySubtitleChanged();
            }
        });

        mVideoDir = TaopaiFiles.getTaopaiCacheDirPath(getActivity());
        //检查缓存目录
        if (!TaopaiFiles.isExistingDirectory(mVideoDir)) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }

        //删除缓存目录下临时文件
        TaopaiFiles.deleteTempFiles(mVideoDir);
        initPissaro();
    }

    /**
     * photo_max from the intent sets the image count: missing or empty gives 1, a parse failure
     * keeps 1, values over 9 are capped, and pose mode forces 1; e.g. "12" becomes 9 and "abc"
     * stays 1.
     */
    private void initPissaro() {
        Uri data = getActivity().getIntent().getData();
        int maxImageCount = 1;
        if (data != null) {
            final String photoMax = Uri.decode(data.getQueryParameter("photo_max"));
            try {
                if (photoMax == null || photoMax.equals("")) {
                    maxImageCount = 1;
                } else {
                    maxImageCount = Integer.parseInt(photoMax);
                }
            } catch (Throwable t) {
                t.toString();
            }
        }
        maxImageCount = Math.min(maxImageCount, 9);
        if (mTaopaiParams.isPoseActive()) {
            maxImageCount = 1;
        }
        ImageLauncher.launch(mTaopaiParams, maxImageCount);
    }

    /**
     * Wraps the mask view in a content-area binding with two inset listeners: one moves the
     * curtain view, the other sends the view and its four insets to the editor as a
     * plugin_bindArea command.
     */
    protected void initView() {
        eglExtension = compositor.getEffect(SurfaceOutput.class);
        //预览区域调整
        DelegateLayout delegateLayout = getView().findViewById(R.id.taopai_record_video_mask_view);

        bindingCameraArea = new ContentAreaLayoutBinding(delegateLayout);
        View curtainView = getView().findViewById(R.id.viewfinder_curtain);
        CurtainInsetListener curtainListener = new CurtainInsetListener(curtainView);
        bindingCameraArea.addOnInsetChangeListener(curtainListener);
        ContentAreaLayoutBinding.OnInsetChangeListener insetChangeListener = new ContentAreaLayoutBinding.OnInsetChangeListener() {
            @Override
            public void onInsetChange(View view, int left, int top, int right, int bottom) {
                Map<String, Object> map = new ArrayMap<>();
                map.put("view", view);
                map.put("left", left);
                map.put("top", top);
                map.put("right", right);
                map.put("bottom", bottom);
                editorSession.handleCommand("plugin_bindArea", map);
            }
        };
        bindingCameraArea.addOnInsetChangeListener(insetChangeListener);

    }

    //初始化并下载本地文件
    private void downLoadMp3File() {
        //加载音乐文件
        io.reactivex.Single<File> musicSingle = modelRecorder.getMusicFile();
        if (musicSingle != null) {
            showProgress(R.string.taopai_recorder_loading_music);
            musicSingle.subscribe((music, throwable) -> dismissProgress());
        }
    }

    public void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    /**
     * Does nothing when the activity is finishing or destroyed; the dialog is created once and
     * reused, and an empty message leaves its previous text.
     */
    public void showProgress(@StringRes int resId) {
        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (mLoadingView == null) {
            mLoadingView = new LoadingDialog(getContext());
        }

        mLoadingView.show();
        String msg = getString(resId);
        if (!TextUtils.isEmpty(msg)) {
            mLoadingView.setMessage(msg);
        }
    }

    /**
     * Errors from dismiss are swallowed so completion and error paths can call this at any time.
     */
    public void dismissProgress() {
        if (mLoadingView != null) {
            try {
                mLoadingView.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Lays out the preview from the model's target (content) and output (preview) sizes. When
     * screenRatio equals 0.88709676 the gravity follows the aspect ratio code; in landscape it
     * fills vertically with no padding; in portrait the padding comes from mRatioPadding by code,
     * and the curtain plugin's gravity wins unless it is -1.
     */
    public void onVideoSizeChanged() {
        if (getActivity() == null) {
            return;
        }

        if (mRatioInterface != null) {
            modelRecorder.getAspectRatio();
        }

        int mContentWidth = modelRecorder.getTargetWidth();
        int mContentHeight = modelRecorder.getTargetHeight();
        int mPreviewWidth = modelRecorder.getOutputWidth();
        int mPreviewHeight = modelRecorder.getOutputHeight();
        int ratioPadding = 0;

        float screenRatio = DensityUtil2.getScreenWidth(getActivity().getApplicationContext()) /
                DensityUtil2.getScreenHeight(getActivity().getApplicationContext());
        if (screenRatio == 0.88709676f) {
            int type = modelRecorder.getAspectRatio();
            switch (type) {
                case 1:
                    bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
                    break;
                case 2:
                    ratioPadding = mRatioPadding[1];
                    // Tall previews fill; e.g. 1080x1920 gives 1.78, above 1.5, so FILL, while
                    // 1080x1440 gives 1.33 and centers.
                    if (mPreviewHeight * 1f / mPreviewWidth > 3f / 2f) {
                        bindingCameraArea.setGravity(Gravity.FILL);
                    } else {
                        bindingCameraArea.setGravity(Gravity.CENTER);
                    }
                    break;
                case 4:
                    ratioPadding = mRatioPadding[2];
                    if (mPreviewHeight * 1f / mPreviewWidth > 3f / 2f) {
                        bindingCameraArea.setGravity(Gravity.FILL);
                    } else {
                        bindingCameraArea.setGravity(Gravity.CENTER);
                    }
                    break;
                case 8:
                    bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
                    break;
            }
            bindingCameraArea.setContentArea(mPreviewWidth, mPreviewHeight, mContentWidth, mContentHeight, ratioPadding);
        } else {
            //横屏
            if (DensityUtil2.getScreenWidth(getActivity().getApplicationContext()) > DensityUtil2.getScreenHeight(getActivity().getApplicationContext())) {
                bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
                bindingCameraArea.setContentArea(mPreviewWidth, mPreviewHeight, mContentWidth, mContentHeight, 0);
            } else {
                int type = modelRecorder.getAspectRatio();
                switch (type) {
                    case 1:
                        // Portrait padding index per aspect ratio code: 1 uses index 3, 2 uses 1,
                        // 4 uses 2, 8 uses 0; any other code keeps padding 0.
                        ratioPadding = mRatioPadding[3];
                        break;
                    case 2:
                        ratioPadding = mRatioPadding[1];
                        break;
                    case 4:
                        ratioPadding = mRatioPadding[2];
                        break;
                    case 8:
                        ratioPadding = mRatioPadding[0];
                        break;
                }
                bindingCameraArea.setContentArea(mPreviewWidth, mPreviewHeight, mContentWidth, mContentHeight, ratioPadding);
                // A curtain gravity other than -1 overrides the tall-preview rule and ends the
                // method.
                if (-1 != curtainPlugin.getGravity()) {
                    bindingCameraArea.setGravity(curtainPlugin.getGravity());
                    return;
                }
                if (mPreviewHeight * 1f / mPreviewWidth > 3f / 2f) {
                    bindingCameraArea.setGravity(Gravity.FILL);
                } else {
                    bindingCameraArea.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Picture mode with high-resolution photos computes renderTimestamp and calls release on the
     * camera instance; picture mode otherwise sizes the image-reader renderer from the model and
     * gives it an image path, so its listener from initMediaRecorder gets the bitmap. Video mode
     * toggles recording.
     */
    public void toggleRecorder() {
        if (modelRecorder.isPictureMode()) {
            //拍照模式
            if (mTaopaiParams.highResPhoto) {
                final CameraStage cameraStage = compositor.getEffect(CameraStage.class);
                // getTimeOffset is divided by 1000000 before being subtracted from elapsedRealtime
                // in ms, and the difference becomes seconds; e.g. elapsed 5000 ms and offset
                // 2000000000 give (5000 - 2000) / 1000 = 3.0.
                renderTimestamp = (SystemClock.elapsedRealtime() - cameraStage.getTimeOffset() / 1000000L) / 1000.0f;
                mTPCameraInstance.release();
            } else {
                ImageReaderRenderer imageReaderRenderer = compositor.getEffect(ImageReaderRenderer.class);
                int preWidth = modelRecorder.getSourceWidth();
                int preHeight = modelRecorder.getSourceHeight();
                int width = modelRecorder.getTargetWidth();
                int height = modelRecorder.getTargetHeight();
                imageReaderRenderer.setSourceSize(preWidth, preHeight);
                imageReaderRenderer.resize(width, height);
                imageReaderRenderer.setMatrix(modelRecorder.getTransformMatrix());
                imageReaderRenderer.setImagePath("photo_capture");
                RecordingTracker.trackTakePicture(mTaopaiParams);
            }
        } else {
            toggleRecord();
        }
    }


    /**
     * When idle, starts only if a preview device exists. While recording, refuses to stop while
     * the current clip is under the minimum clip time and shows that minimum in seconds, e.g. 3000
     * ms as 3.0.
     */
    private void toggleRecord() {
        if (!modelRecorder.isRecordingOrPaused()) {
            //开始录制按钮
            if (mTPMediaRecorder == null) {
                return;
            }

            startRecord();
        } else {
            if (mClipManager != null && mClipManager.isLastClipMinTime()) {
                final float seconds = (mClipManager.getMinClipRecordTime()) / 1000.0f;
                ToastUtil.showFormattedToast(getContext(), R.string.taopai_recorder_video_time_limit, seconds);
                return;
            }

            stopRecord();
        }
    }

    /**
     * Checks readiness, then limits: reaching max duration, jump time or clip count completes the
     * recording instead of starting, with a toast for the last two. Music starts at the current
     * total clip duration so it lines up with the timeline.
     */
    public void startRecord() {
        if (!modelRecorder.isReadyToStart()) {
            //还不可以开始录制
            return;
        }
        if (mTPMediaRecorder == null) {
            Logger.log(TAG, "media recorder not initialized");
        }

        RecordingTracker.TRACKER.trackRecordingStart(mTaopaiParams);
        //当前分段数量超出
        if (mClipManager.isMaxDurationReached() || mClipManager.isReachJumpTime() || mClipManager.isMaxClipNumsReached()) {
            if (mClipManager.isReachJumpTime()) {
                final float seconds = (mClipManager.getMinClipRecordTime()) / 1000.0f;
                ToastUtil.showFormattedToast(getActivity(), R.string.taopai_recorder_video_remain_time_limit, seconds);
            }

            if (mClipManager.isMaxClipNumsReached()) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
            }

            freedomRecordComplete();
            return;
        }

        if (!modelRecorder.startRecording()) {
            Logger.log(TAG, "failed to start recording");
            return;
        }

        // e.g. two clips of 4000 ms and 3000 ms start the music at 7000.
        int startPosition = mClipManager.getDuration();
        mMusicManager.setStartPosition(startPosition);
        mMusicManager.play();

        modelRecorder.setSubtitle("record_cap_start");
    }

    public void stopRecord() {
        if (!modelRecorder.isRecordingOrPaused()) {
            return;
        }
        // Read before onRecordPaused so the too-short test applies to the clip being closed. A
        // too-short clip is removed unless max duration has been reached, and a removed clip is
        // not tracked as a recording end.
        mIsLastClipMinTime = mClipManager.isLastClipMinTime();
        mClipManager.onRecordPaused();

        if (mIsLastClipMinTime && !mClipManager.isMaxDurationReached()) {
            deleteLastClip();
        }

        modelRecorder.stopRecording();
        modelRecorder.setSubtitle("record_cap_pause");
        if (!(mIsLastClipMinTime && !mClipManager.isMaxDurationReached())) {
            RecordingTracker.TRACKER.trackRecordingEnd(mClipManager, mTaopaiParams);
        }
        if (mMusicManager != null) {
            mMusicManager.stop();
        }
        // Hub modules and subtitle are refreshed with the clip count after removal, so a dropped
        // clip is not counted.
        updateState("record_state_list_change", mClipManager.getClipCount());
        modelRecorder.notifySubtitleChanged();
    }

    /**
     * Shows the loading dialog first; the join path dismisses it at each of its exits.
     */
    private void freedomRecordComplete() {
        //程序自动完成，弹出提示框
        showProgress();
        tryFreedomRecordComplete();
    }

    /**
     * Completes at once when capture has stopped, else posts TRYRECORDCOMPLETE again after 200 ms;
     * a stop that takes 450 ms is seen on the fourth check, at 600 ms.
     */
    private void tryFreedomRecordComplete() {
        if (!modelRecorder.isCapturing()) {
            onFreedomRecordComplete();
            return;
        }
        //未完成录制，延时200毫秒重试
        final Message msg = new Message();
        msg.what = TRYRECORDCOMPLETE;
        handler.sendMessageDelayed(msg, 200);
    }

    /**
     * Builds a joiner targeting temp_merge in the output directory and lets hub modules add
     * segments first; the clip manager's list is used only when they add none. Clips must total at
     * least minDuration seconds and every file must be valid. On success the hub gets the path and
     * a cloned clip list, and when video is allowed each joined segment is added to the project
     * before the editor opens.
     */
    private void onFreedomRecordComplete() {
        if (!TextUtils.isEmpty(mTaopaiParams.outPutDir)) {
            mVideoDir = mTaopaiParams.outPutDir;
        }
        final String videoPath = TaopaiFiles.buildFilePath(mVideoDir, "temp_merge");

        final Project project = session.getProject();
        final JoinPlan mediaJoiner = SegmentJoiner.create(videoPath);

        mCustomModuleManager.dispatchMedia(mediaJoiner);

        FrameInfo[] segments = mediaJoiner.getSegments();
        int segmentCount = segments.length;
        if (segmentCount == 0) {
            // Gives up when the clip list is empty or absent or a join is already running,
            // reporting failure code 4.
            if (mClipManager != null && mClipManager.isEmpty() || mClipManager.getClipList() == null || mClipManager.getClipList().size() == 0 || mMergeVideoing) {
                //当前无录制片段
                ImportMonitor.reportImportFailure("", "4", "recordComplete but video info error");
                dismissProgress();
                return;
            }
            //校验是否达到最小时长
            float videoDuration = mClipManager.getDuration();
            //最小时长过滤
            if (videoDuration < mTaopaiParams.minDuration * 1000) {
                ToastUtil.showFormattedToast(getActivity(), R.string.taopai_social_recorder_min_duration, mTaopaiParams.minDuration);
                dismissProgress();
                return;
            }

            // Each clip is checked before it is added; the first invalid file stops the whole join
            // with code 5 and resets the join flag.
            for (TPVideoBean clipSegment : mClipManager.getClipList()) {
                if (verifyVideoFileValid(clipSegment.videoFile)) {
                    mediaJoiner.addSegment(clipSegment.videoFile, clipSegment.getDurationMicros());
                } else {
                    ImportMonitor.reportImportFailure("", "5", "record cliplist has empty file");
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.taopai_recorder_videofile_fail));
                    dismissProgress();
                    mMergeVideoing = false;
                    return;
                }
            }
            mMergeVideoing = true;
        } else {
            mMergeVideoing = true;
        }
        // The project's video track is emptied before joining; segments are added back only in the
        // success callback.
        ProjectEditUtils.clearVideoTrack(project);
        if (!mMergeVideoing) {
            return;
        }

        // The success callback and onMediaJoinError both clear mMergeVideoing and dismiss the
        // dialog.
        mediaJoiner.toSingle().subscribe((targetPath) -> {
            mMergeVideoing = false;
            dismissProgress();
            Map<Object, Object> map = new ArrayMap<Object, Object>();
            map.put("path", targetPath);
            map.put("clip", mClipManager.getCloneClipList());
            updateState("record_state_video_complate", map);
            // When InterceptorManager disallows video, the hub still gets the result but no clips
            // are added and the editor is not opened.
            if (InterceptorManager.getInstance().isVideoAllowed()) {
                FrameInfo[] frameInfos = mediaJoiner.getSegments();
                int index = 0;
                for (FrameInfo frameInfo : frameInfos) {
                    // The clip start passed is offset minus durationUs; e.g. offset 5000000 and
                    // duration 2000000 give 3000000.
                    ProjectEditUtils.addVideoClip(project, index, frameInfo.name, frameInfo.offset - frameInfo.durationUs);
                    index++;
                }
                onMediaJoinComplete(targetPath);
            }
        }, SocialRecordVideoFragmentForLive.this::onMediaJoinError);
    }

    /**
     * A path counts as valid if it is non-empty and either readable or accepted by
     * renameSingleMatchingFile within the video directory.
     */
    private boolean verifyVideoFileValid(String path) {
        return !TextUtils.isEmpty(path)
                && (MediaFiles.isReadableFile(path)
                || MediaFiles.renameSingleMatchingFile(mVideoDir, path));
    }

    private void onMediaJoinComplete(String path) {
        openEditActivity(path);
    }

    private void onMediaJoinError(Throwable err) {
        RecordingTracker.TRACKER.reportJoinError(err);
        dismissProgress();
        mMergeVideoing = false;
    }

    /**
     * Saves the session and record settings into a bundle. Unless edit is forced by
     * BeautyValueConverter.isEditEnabled, the router's videoEdit route may take it; when no route
     * handled it, the post-recording page URL is opened.
     */
    protected void openEditActivity(String outPutPath) {
        Logger.log(TAG, "openEditActivity");
        final Project project = session.getProject();

        modelRecorder.applyProjectDefaults(project);

        Bundle b = new Bundle();
        session.saveToBundle(b);
        //拼接参数用于管理URI
        mTaopaiParams.uri = mTaopaiParams.uri + "&is_from_record=1";

        b.putString("PASTER_ID", modelCompat.getRecordMode());
        b.putInt("SPEED_LEVEL", modelRecorder.getSpeedLevel());
        b.putSerializable("taopai_enter_param", mTaopaiParams);
        b.putString("record_output_path", outPutPath);

        boolean forceEnterTaopai = BeautyValueConverter.isEditEnabled();
        boolean handled = false;
        if (!forceEnterTaopai) {
            handled = RouterHolder.getRouter(getActivity()).hasRouteWithTag(b, "videoEdit");
        }
        if (!handled || forceEnterTaopai) {
            String nextPageUrl = mTaopaiParams.getPostRecordingPageUrl();
            RouterHolder.getRouter(getActivity()).open(nextPageUrl, b);
        }
    }

    private void deleteLastClip() {
        mClipManager.removeLastClip();
    }

    private void recorderComplete() {
        RecordingTracker.trackConfirmClick(mTaopaiParams);

        freedomRecordComplete();
    }

    /**
     * Called from onOpen; bitmaps from the image-reader renderer take the same save-and-route path
     * as exported photos.
     */
    @SuppressLint("WrongThreadInterprocedural")
    private void initMediaRecorder() {
        ImageReaderRenderer imageReaderRenderer = compositor.getEffect(ImageReaderRenderer.class);
        imageReaderRenderer.setListener(new ImageReaderRenderer.Listener() {
            @Override
            public void onBitmap(Bitmap bmp) {
                cahceBitmapAndGoNext(bmp);
            }
        });
    }

    @SuppressLint("WrongThreadInterprocedural")
    private void cahceBitmapAndGoNext(final Bitmap bmp) {
        //Cache Bitmap to disk, it is easy to go forward
        final String key = String.valueOf(System.currentTimeMillis() + hashCode());
        final String imagePath = ImageFileStore.saveBitmap(getContext(), bmp, key);
        // The bitmap is recycled right after saving, so callers must not use it afterwards.
        if (null != bmp) {
            bmp.recycle();
        }
        goNext(imagePath);
    }

    /**
     * Sets the saved image as the project background, then opens the scene's image edit route with
     * the image path, params and session; the onion fitting-room scene opens the legacy image edit
     * URL instead.
     */
    private void goNext(final String imagePath) {
        /* jump to next page */
        ProjectEditUtils.setBackgroundImage(session.getProject(), imagePath);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_record_page", true);
        bundle.putString("IMAGE_PATH", imagePath);
        bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
        session.saveToBundle(bundle);
        final String defaultPostUrl = RouteConstants.imageEditLegacyUrl;
        if (!mTaopaiParams.isOnionFittingRoomBizScene()) {
            String bizRouter = RouteConstants.getImageEditUrl(mTaopaiParams.bizScene, getContext());
            RouterHolder.getRouter(getActivity()).openWithTag(bizRouter, bundle, "imageEdit");
        } else {
            //本地图片编辑
            RouterHolder.getRouter(getActivity()).open(defaultPostUrl, bundle);
        }
    }

    /**
     * Compares the slot size, swapped for width values 5 to 8 as in pictureCaptureObserver, with
     * the ratio for the current aspect ratio and returns true when they do not match; a ratio not
     * listed leaves the target at 0.
     */
    private boolean isCropNeeded(FrameSlot<?> slot) {
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        if (slot.getWidth() == 5 || slot.getWidth() == 6 || slot.getWidth() == 7 || slot.getWidth() == 8) {
            bitmapWidth = slot.getHeight();
            bitmapHeight = slot.getWidth();
        } else {
            bitmapWidth = slot.getWidth();
            bitmapHeight = slot.getHeight();
        }
        float targetRatio = 0.0f;
        switch (modelRecorder.getAspectRatio()) {
            case VideoRatio.VIDEO_RATIO_9_16:
                targetRatio = 9f / 16f;
                break;
            case VideoRatio.VIDEO_RATIO_1_1:
                targetRatio = 1f;
                break;
            case VideoRatio.VIDEO_RATIO_16_9:
                targetRatio = 16f / 9f;
                break;
            case VideoRatio.VIDEO_RATIO_3_4:
                targetRatio = 3f / 4f;
                break;
        }
        int[] targetSize = new int[2];
        targetSize[0] = bitmapWidth;
        targetSize[1] = bitmapHeight;
        boolean matchRatio = SizeUtils.isAspectRatioMatch(targetSize, targetRatio);
        return !matchRatio;
    }

    /**
     * Any format failure from the track endpoint shows the audio failure toast; its arguments are
     * not inspected.
     */
    private void onConfigureFailed(MediaTrack medium, MediaFormat mediaFormat, Throwable throwable) {
        ToastUtil.showToast(getContext(), R.string.taopai_recorder_audio_fail);
    }

    /**
     * Starts the stage, calls release on the model and enables orientation detection where
     * supported; any exception shows the camera permission toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Logger.log(TAG, "onResume");

            if (compositor != null) {
                compositor.start();
            }

            modelRecorder.release();
            RecordingTracker.TRACKER.onActivityResume(getActivity(), mTaopaiParams);

            //屏幕发生旋转时，component切换Layout
            if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }
        } catch (Exception e) {
            ToastUtil.showToast(getActivity(), R.string.taopai_recorder_camera_permission_deny);
        }
    }

    /**
     * Disables orientation, stops a running clip (stopRecord returns early when idle), finishes
     * the model's recording and stops the stage.
     */
    @Override
    public void onPause() {
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();
        stopRecord();
        modelRecorder.finishRecording();

        if (compositor != null) {
            compositor.stop();
        }
        RecordingTracker.TRACKER.onActivityPause(getActivity());
    }

    /**
     * Releases the hub, customizer, session, stage, editor hub, effect host, model, preview
     * device, pending handler messages, shared cleaners and music, in that order; most fields are
     * nulled after release.
     */
    @Override
    public void onDestroy() {
        if (mCustomModuleManager != null) {
            mCustomModuleManager.release();
            mCustomModuleManager = null;
        }

        CustomizerManager.getInstance().release();

        if (visionExtension != null) {
            mTPCameraInstance.addPreviewCallback(visionExtension.getParameters());
        }

        if (session != null) {
            session.close();
            session = null;
        }

        if (compositor != null) {
            compositor.close();
            compositor = null;
        }

        if (mediaEditorManager != null) {
            mediaEditorManager.release();
            mediaEditorManager = null;
        }

        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }

        if (null != modelRecorder) {
            modelRecorder.closeRecorder();
        }

        if (mTPMediaRecorder != null) {
            mTPMediaRecorder.close();
        }

        if (handler != null) {
            // Pending TRYRECORDCOMPLETE retries are dropped so none fires after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        ResourceCleaner.cleanUp();
        if (mMusicManager != null) {
            mMusicManager.release();
        }
        super.onDestroy();
    }

    /**
     * Hooks the image-reader listener, sets countdown from focus lock, publishes camera_state_open
     * and chooses stream sizes. The fps cap applies only with the 1500kb preset and the
     * adjustFPSByVideoPreset flag, which defaults to true.
     */
    @Override
    public void onOpen(CameraController controller) {
        initMediaRecorder();

        modelRecorder.setCountdownOn(controller.isFocusLocked());
        modelRecorder.setTopicName("camera_state_open");
        //设置分辨率
        setCameraStreamParams();

        //1500kb预设时将相机预览帧率限制为25
        if ("1500kb".equals(mTaopaiParams.videoPreset) && BeautyValueConverter.getFlag("adjustFPSByVideoPreset", true)) {
            mTPCameraInstance.getParameters().applyFpsRange(1, 25);
        }
    }

    @Override
    public void onPreviewStart(CameraController controller) {
        if (visionExtension != null) {
            mTPCameraInstance.removePreviewCallback(visionExtension.getParameters());
        }
    }

    @Override
    public void onStop(CameraController controller) {
        modelRecorder.setTopicName("camera_state_stop");
    }

    /**
     * Binds the preview surface, refreshes the stage's surface texture, resizes stage and model
     * with sensor and display orientation, relayouts, then publishes camera_state_configure so
     * later curtain changes relayout too.
     */
    @Override
    public void onConfigure(CameraController controller) {
        int sensorOrientation = controller.getSensorOrientation();
        int displayOrientation = controller.getDisplayOrientation();

        mTPCameraInstance.setPreviewDisplay(surfaceHolder);
        final CameraStage cameraStage = compositor.getEffect(CameraStage.class);
        cameraStage.refreshSurfaceTexture();
        compositor.resize(sensorOrientation, displayOrientation);
        modelRecorder.setTargetSize(sensorOrientation, displayOrientation);

        onVideoSizeChanged();
        modelRecorder.setTopicName("camera_state_configure");
    }

    /**
     * Forwards to the hub; it does nothing once onDestroy has nulled the hub.
     */
    @Deprecated
    private void updateState(String state, Object extra) {
        if (mCustomModuleManager != null) {
            mCustomModuleManager.dispatchStateUpdate(state, extra);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        setDisplayRotation(rotation);
    }

    /**
     * Passes the display rotation to the camera, then relayouts with the new orientation.
     */
    private void setDisplayRotation(int rotation) {
        mTPCameraInstance.setDisplayRotation(rotation);
        onVideoSizeChanged();
    }

    @Override
    public void onError(CameraController controller, int type, @NonNull Exception e) {
        Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        String errorMsg = e.getMessage();
        int errorType = TYPE_OPEN_CAMERA_ERROR_UNKNOWN;
        // Classification is by message text only: a message containing "permission" marks
        // permission disabled, while null or empty messages stay unknown.
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("permission")) {
            errorType = TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE;
        }
        intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, errorType);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Serves the component for com.taobao.taopai.business.RecordCallback and the params for
     * TaopaiParams by exact class match; any other type gives null.
     */
    @Override
    public <T> T locate(Void consumer, Class<T> type) {
        if (com.taobao.taopai.business.RecordCallback.class == type) {
            return type.cast(component);
        }
        if (TaopaiParams.class == type) {
            return type.cast(mTaopaiParams);
        }

        return null;
    }

    /**
     * The model resumes before the permission result is handled, and mirroring is turned on after
     * every result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (modelRecorder != null) {
            modelRecorder.onResume(getActivity());
        }
        PermissionUtil.handlePermissionResult(getActivity(), requestCode, permissions, grantResults);
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setMirrored(true);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Activity results go to the hub modules before the fragment's own handling.
        mCustomModuleManager.dispatchActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setRecordCallBack(RecordCallback recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    /**
     * Chooses sizes from the preview characteristics. In picture mode with high-resolution photos,
     * sizes under key 256 (optional list, then required list) are ranked against
     * cameraPictureSize, and the preview size is then chosen with the picked picture's aspect
     * ratio so both match; otherwise picture sizing is enabled and the preview size follows
     * cameraVideoSize and its own ratio. Any exception drops the change.
     */
    private void setCameraStreamParams() {
        try {
            String mode = editorSession.getScreenComponent().getRecordStatus();
            CameraMetadataReader previewCharacteristics = (CameraMetadataReader) mTPCameraInstance.getPreviewSize().getValue(5);
            CameraControl pictureSize = mTPCameraInstance.getPictureSize();
            if (pictureSize == null) {
                return;
            }
            int[][] sizes = previewCharacteristics.getClassArray(SurfaceTexture.class);
            int[] selected;
            if (mTaopaiParams.highResPhoto && "record_mode_pic".equals(mode)) {
                List<int[]> list = new ArrayList<>();
                int[][] force = previewCharacteristics.getOptionalIntArray(256);
                if (force != null) {
                    for (int[] size : force) {
                        list.add(new int[]{size[0], size[1]});
                    }
                }
                int[][] photo = previewCharacteristics.getIntArray(256);
                if (photo != null) {
                    for (int[] size : photo) {
                        list.add(new int[]{size[0], size[1]});
                    }
                }
                int[][] pictures = new int[list.size()][2];
                // e.g. cameraPictureSize 4000x3000 gives ratio 1.333; a picked 4032x3024 then
                // makes the preview search use 1.333 as well.
                selected = SizeUtils.selectBestSize(list.toArray(pictures), mTaopaiParams.cameraPictureSize, (mTaopaiParams.cameraPictureSize[0] * 1.0f / mTaopaiParams.cameraPictureSize[1]));
                pictureSize.setRanges(selected);
                pictureSize.setEnabled(false);

                selected = SizeUtils.selectBestSize(sizes, mTaopaiParams.cameraVideoSize, (selected[0] * 1.0f / selected[1]));
            } else {
                pictureSize.setEnabled(true);
                selected = SizeUtils.selectBestSize(sizes, mTaopaiParams.cameraVideoSize, (mTaopaiParams.cameraVideoSize[0] * 1.0f / mTaopaiParams.cameraVideoSize[1]));
            }

            pictureSize.setValues(selected);
            pictureSize.reset();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * EGL surface calls from the host reach the stage's SurfaceOutput once initView has fetched
     * it; before that this call and the size change are only logged.
     */
    public void eglSurfaceCreated(EGLSurface eglSurface) {
        if (eglExtension != null) {
            eglExtension.setSurface(eglSurface);
        } else {
            Logger.log(TAG, "eglExtension = null");
        }
    }

    public void eglSurfaceSizeChanged(EGLSurface eglSurface, int width, int height) {
        if (eglExtension != null) {
            eglExtension.setSurfaceSize(eglSurface, width, height);
        } else {
            Logger.log(TAG, "eglExtension = null");
        }
    }

    public void eglSurfaceDestroyed(EGLSurface eglSurface) {
        if (eglExtension != null) {
            eglExtension.setSurface(null);
        }
    }

    public interface RecordCallback {

    }

    public interface RatioInterface {
    }

    public void setRatioInterface(RatioInterface ratioInterface) {
        this.mRatioInterface = ratioInterface;
    }
}
