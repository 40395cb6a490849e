/*
 * Hosts a camera screen that records video clips or takes photos, then hands the result to an edit
 * page. onCreate builds the session, and init wires the render stage, camera controller, recorder
 * model, clip and music managers and editor plugins around it. Camera callbacks (onOpen,
 * onConfigure and the rest) size the preview and record camera state in the model, and
 * onVideoSizeChanged lays out the viewfinder from that state. Completing a recording joins the
 * clip segments on an IO thread and routes the joined file to video editing, while photos are
 * saved as bitmaps and routed to image editing. onResume starts the stage and preview, onPause
 * stops recording, preview and stage, and onDestroy closes everything.
 */
package com.taobao.taopai.business.record.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taobao.android.debug.FeatureSwitch2;
import com.taobao.android.taopai.charge.data.TpChargeBean;
import com.taobao.android.taopai.charge.manager.ChargeManager;
import com.taobao.android.taopai.tracker.BizTracker;
import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.business.DaggerSocialRecordComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.SocialRecordComponent;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.AnalyticsReporter;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.export.ExportParamsFactory;
import com.taobao.taopai.business.image.export.ImageExporter;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.taopai.business.report.InfoCollector;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.record.CurtainInsetListener;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.preview.MaterialPreviewController;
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
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.dialog.LoadingDialog;
import com.taobao.taopai.util2.ResourceCleaner;
import com.taobao.taopai.camera.SizeSelector;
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
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.media.FrameInfo;
import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.media.export.JoinPlan;
import com.taobao.taopai.media.export.SegmentJoiner;
import com.taobao.taopai.social.RecordingTracker;
import com.taobao.taopai.stage.CameraStage;
import com.taobao.taopai.stage.ImageReaderRenderer;
import com.taobao.taopai.stage.SurfaceHolderOutput;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrack;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.effect.EffectHost;
import com.taobao.tixel.api.recorder.EventListener2;
import com.taobao.tixel.api.recorder.PreviewSession;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class SocialRecordVideoFragment extends Fragment implements ObjectLocator<Void>, CameraController.Callback {
    private final String TAG = "SocialRecordVideoFragment";

    /**
     * Public and set by init from the fragment arguments. onCreate passes this field to
     * SessionFactory before init runs, so the factory sees only what the field holds at that
     * moment.
     */
    public TaopaiParams mTaopaiParams;
    /**
     * Never assigned in this class; init uses it right after component.inject(this), so it must be
     * filled by then. Every camera callback, layout pass and record action reads it.
     */
    RecorderModel modelRecorder;

    /**
     * Session bootstrap from SessionFactory2; it creates the session, the stage, the recording
     * device and the handler-bound track endpoint.
     */
    protected SessionComponents bootstrap;

    /**
     * Owns the project that recording fills; closed and set to null in onDestroy.
     */
    protected Session session;

    /**
     * Render stage; its effects (CameraStage, ImageReaderRenderer, SurfaceHolderOutput,
     * EffectHost) are looked up by class wherever they are needed.
     */
    private StageOutput2 compositor;

    /**
     * Custom module hub; receives state updates, media join plans and activity results, and is set
     * to null in onDestroy so later updateState calls do nothing.
     */
    private RecordHub mCustomModuleManager;

    private EditorPluginHub mediaEditorManager;

    private EditorController editorSession;

    /**
     * Record controller that routes capture start and complete events back into this fragment
     * through recorderModelOperation.
     */
    private RecordController modelCompat;
    /**
     * Starts as the cache directory from initData; onFreedomRecordComplete replaces it with the
     * params output directory when that is non-empty.
     */
    private String mVideoDir;

    MusicPlayerManager mMusicManager;

    /**
     * Not assigned in this class, like modelRecorder; it tracks recorded clips, their total
     * duration in milliseconds and the clip and duration limits.
     */
    TPClipManager mClipManager;

    /**
     * Created lazily by showProgress and reused for every later progress display.
     */
    private LoadingDialog mLoadingView;

    /**
     * Dagger component built in init; other code can reach it through locate.
     */
    private SocialRecordComponent component;

    /**
     * Supplies the crop padding array read in mObserver and the gravity read in
     * onVideoSizeChanged.
     */
    CurtainPlugin curtainPlugin;
    SessionClientPlugin sessionClientPlugin;
    /**
     * 视频拍摄预览器
     */
    private SurfaceView cameraPreviewView;
    /**
     * Wraps the mask layout; receives content area, gravity and inset listeners.
     */
    private ContentAreaLayoutBinding bindingCameraArea;
    private OrientationListener screenOrientationListener;
    /**
     * Four crop paddings indexed by aspect ratio in onVideoSizeChanged: 0 for 3:4, 1 for 1:1, 2
     * for 16:9, 3 for 9:16. The same array goes to the component builder and to setCropMargins and
     * is only written in place, so every holder of the reference sees the updates.
     */
    private int[] mRatioPadding = new int[4];
    private CameraController mTPCameraInstance;
    private PreviewSession mTPMediaRecorder;
    private EffectHost visionExtension;
    private MaterialPreviewController mPreviewApply;


    /**
     * Message code for the 200 ms retry in tryFreedomRecordComplete.
     */
    private static final int TRYRECORDCOMPLETE = 1000;


    //record complete result flag
    private boolean mIsLastClipMinTime;
    /**
     * Guards against joining twice. It is written in the join callbacks, which may run off the
     * main thread because the join is subscribed on the IO scheduler, hence volatile.
     */
    private volatile boolean mMergeVideoing;

    /**
     * Set only when the params request a face detector; used to create the stage and as the
     * exporter cache key.
     */
    String authCode = null;

    /**
     * Capture time in seconds, set by the high-resolution branch of takePicture and passed to the
     * exporter as its opacity value.
     */
    private float renderTimestamp = 0.f;
    /**
     * Handles only the completion retry message. Returning false lets the Handler run its own
     * handleMessage as well.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is created here, before the view exists, because init reads it to reset the
        // project and create the stage.
        bootstrap = SessionFactory2.createSession(getActivity(), savedInstanceState);
        bootstrap.setFactory(new SessionFactory(mTaopaiParams));
        session = bootstrap.createSession();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view must exist before init runs, since initView looks up views through
        // getView().
        return inflater.inflate(R.layout.taopai_social_recorder_video_activity_refector, container, false);
    }

    /**
     * Receives captured frames from the camera target config. It turns the frame into JPEG bytes,
     * decodes a bitmap, then on the UI thread runs it through an exporter and saves and routes the
     * result.
     */
    private final EventListener2 pictureCaptureObserver = new EventListener2() {
        @Override
        public void onEvent(@NonNull FrameSlot<?> slot, @Nullable Object data) {

            byte[] byteArray = null;

            // array() returns the whole backing array regardless of the buffer position, so the
            // buffer must be backed by an array that holds exactly the encoded image.
            if (slot.get() instanceof ByteBuffer) {
                byteArray = ((ByteBuffer) slot.get()).array();
            } else if (slot.get() instanceof Image) {
                Image image = (Image) slot.get();
                // Only plane 0 is copied, from position to limit; the image is closed right after
                // the copy so the reader can reuse it.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byteArray = new byte[buffer.remaining()];
                buffer.get(byteArray);
                image.close();
            }

            // Frames of any other type are dropped without a callback.
            if (byteArray == null) {
                return;
            }
            final Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

            // Exporter setup and the later routing use the activity, so they run on the UI thread.
            getActivity().runOnUiThread(() -> {

                int frameWidth;
                int frameHeight;

                // orientations 5 to 8 swap width and height
                if (slot.getWidth() == 5 || slot.getWidth() == 6 ||
                    slot.getWidth() == 7 || slot.getWidth() == 8) {
                    frameWidth = bitmap.getHeight();
                    frameHeight = bitmap.getWidth();
                } else {
                    frameWidth = bitmap.getWidth();
                    frameHeight = bitmap.getHeight();
                }

                // Rotation comes from the slot's getWidth value, and source and target sizes both
                // use the orientation-corrected frame size, so the exporter does not rescale.
                ImageExporter exporter = ExportParamsFactory.createBuilder(editorSession)
                        .setRotation(slot.getWidth())
                        .setCacheKey(authCode)
                        .setSize(frameWidth, frameHeight)
                        .setTargetSize(frameWidth, frameHeight)
                        .setBitmap(bitmap)
                        .setFlags(-1)
                        .setOpacity(renderTimestamp)
                        .buildWithSession(bootstrap, session);
                // The decoded source bitmap is recycled as soon as the export result arrives.
                exporter.setCallback(exportedBitmap -> {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    // A null export ends the capture with no save and no navigation.
                    if (exportedBitmap == null) {
                        exporter.release();
                        return;
                    }
                    Bitmap cahceBitmap;

                    // When the helper reports that the slot matches the current aspect ratio, the
                    // export is cropped to that ratio first; either way the result is saved and
                    // the edit page opened.
                    if (SocialRecordVideoHelper.isPreviewSizeMatchingRatio(slot, modelRecorder.getAspectRatio())) {
                        cahceBitmap = SocialRecordVideoHelper.cropBitmapToRatio(frameWidth, frameHeight, modelRecorder.getAspectRatio(), exportedBitmap);
                        cahceBitmapAndGoNext(cahceBitmap);
                    } else {
                        cahceBitmap = exportedBitmap;
                        cahceBitmapAndGoNext(cahceBitmap);
                    }
                    // The exporter is released only after saving and routing have started.
                    exporter.release();
                });
                exporter.refresh();
            });
        }
    };


    /**
     * Stored by setRecordCallBack; it declares no methods.
     */
    public interface RecordCallback {


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the view, so it runs here rather than in onCreate.
        init();
    }

    //init module
    protected void init() {
        // Arguments must hold the params under this key; the uri check below dereferences the
        // result.
        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Logger.info("Taopai", "SocialRecordVideoActivity_Module");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Copies every query parameter of the params uri into session extras, e.g. "x?a=1&b=2"
        // gives {a=1, b=2}; for a repeated key, getQueryParameter keeps only the first value.
        if (!TextUtils.isEmpty(mTaopaiParams.uri)) {
            Map<String, String> extras = new HashMap<>();
            Uri builder = Uri.parse(mTaopaiParams.uri);
            for (String key : builder.getQueryParameterNames()) {
                extras.put(key, builder.getQueryParameter(key));
            }
            session.setExtras(extras);
        }
        //mission
        session.resetProject();
        Project project = session.getProject();
        ProjectEditUtils.deleteProjectFiles(project);

        session.setSubmission(SubMission.RECORE);
        // The mission id is copied into the params, so every bundle built later carries it.
        mTaopaiParams.missionId = session.getMissionId();
        if (mTaopaiParams.hasFaceDetector()) {
            authCode = getString(R.string.taopai_alinn_face_auth_code);
        }

        // Stage creation takes the optional face auth code; visionExtension can be null and is
        // checked before use.
        compositor = bootstrap.createStage(session, authCode);
        visionExtension = compositor.getEffect(EffectHost.class);
        CameraStage cameraStage = compositor.getEffect(CameraStage.class);

        // The camera previews into the stage's CameraStage holder; the on-screen SurfaceView is
        // bound to the stage separately in initView.
        SurfaceHolder holder = cameraStage.getSurfaceHolder();
        // The fragment is the controller's callback, so onOpen, onConfigure, onPreviewStart,
        // onStop and onError arrive here.
        mTPCameraInstance = SessionFactory2.createEditor(
                getContext(),
                this,
                mTaopaiParams.isDegradationCamera1(),
                mTaopaiParams.isAsyncCamera2()
        );

        mTPCameraInstance.setPreviewDisplay(holder);
        // Registers pictureCaptureObserver as the camera's capture target.
        mTPCameraInstance.setTargetConfig(pictureCaptureObserver);
        if (visionExtension != null) {
            mTPCameraInstance.setPreviewCallback(visionExtension.getParameters());
        }

        // A local handler, separate from the field of the same name, bound to the looper of the
        // calling thread for the track endpoint.
        Handler handler = new Handler();
        MediaTrackEndpoint recorder = bootstrap.createHandlerBinding(session, handler);
        mTPMediaRecorder = bootstrap.createDevice(session);
        project = session.getProject();

        // Builds the component from the shared pieces; inject must run before modelRecorder,
        // mClipManager and mMusicManager are read below.
        component = DaggerSocialRecordComponent.builder()
                .withContainer(recordActionCallback)
                .withFragment(this)
                .withApiService(recorder)
                .withApiClient(mTPCameraInstance)
                .withProject(project)
                .withIntArray(mRatioPadding)
                .withStage(compositor)
                .withMediaSource(mTPMediaRecorder)
                .build();

        component.inject(this);

        // Property 18 on the model triggers a relayout; filter state starts from whether the
        // camera is already open.
        modelRecorder.addOnPropertyChangedCallback(onModelPropertyChanged);
        modelRecorder.setFilterEnabled(mTPCameraInstance.isOpen());
        // initData needs mTPCameraInstance and mClipManager, so it runs after creation and
        // injection.
        initData();

        if (mTaopaiParams != null && mTaopaiParams.isOnionOrRate()) {
            mTaopaiParams.musicSelectPageChannelId = 256;
        }

        // Format failures go to onConfigureFailed, and recorder state changes feed the model
        // through RecordStateConsumer.
        recorder.setFormatCallback((mediaTrack, format, exception) -> onConfigureFailed(mediaTrack, format, exception));
        recorder.setFormatListener(RecordStateConsumer.create(modelRecorder));

        // Ratios allowed by the bitmask become the cycle modes; the zoom level receives the
        // maximum duration in milliseconds, e.g. 60 s gives 60000, with a base of 1000.
        modelRecorder.setCycleModes(TaopaiParams.getRatioSupported(
                mTaopaiParams.aspectRatioBitmask));
        modelRecorder.setCameraFacing(mTaopaiParams.getDefaultLensFacing());
        modelRecorder.setZoomLevel(mTaopaiParams.getMaxDurationS() * 1000);
        modelRecorder.setBaseDuration(1000);
        modelRecorder.applyClipSettings();

        modelRecorder.refreshAudioPermission(getContext());
        modelRecorder.setDeferLayout(mTaopaiParams.autoRotate);
        modelRecorder.applyAspectRatio(mTaopaiParams.defaultAspectRatio, true);

        mCustomModuleManager = new RecordHub(getChildFragmentManager());

        // Built after the model, camera and managers exist, since it receives all of them.
        modelCompat = new RecordController(mTaopaiParams, modelRecorder, mTPCameraInstance,
                session, mClipManager, mMusicManager, mCustomModuleManager);

        // Capture start and complete from the controller route to toggleRecorder and
        // recorderComplete.
        modelCompat.setCaptureListener(recorderModelOperation);

        // The editor hub reads record data through a DelegatingProvider wrapping this
        // RecordProvider.
        RecordProvider source = new RecordProvider(modelCompat, compositor, session.getProject());

        DelegatingProvider dataProvider = new DelegatingProvider();
        dataProvider.setDelegate(source);

        mediaEditorManager = new EditorPluginHub(session, session.getProject(), dataProvider);

        editorSession = mediaEditorManager.createEditor();

        // Modules receive the record config and editor before attachModules runs.
        mCustomModuleManager.dispatchRecordConfig(modelRecorder);
        mCustomModuleManager.dispatchSession(editorSession);

        mCustomModuleManager.showCustomizerHub();
        mCustomModuleManager.attachModules(getContext(), mediaEditorManager, modelRecorder, mTaopaiParams, session);

        // The curtain plugin's ratio and gravity feed mRatioPadding and the viewfinder gravity.
        curtainPlugin = new CurtainPlugin();
        mediaEditorManager.addPlugin(curtainPlugin);
        sessionClientPlugin = new SessionClientPlugin(session, mClipManager, mCustomModuleManager);
        mediaEditorManager.addPlugin(sessionClientPlugin);


        // mObserver reacts to plugin command responses, including curtain padding changes.
        editorSession.addListener(mObserver);

        // initView comes after editorSession exists because its inset listener sends commands to
        // it.
        initView();

        // Orientation changes do nothing until both model and effect host exist; a rotation the
        // model accepts as new triggers a relayout, and each rotation is forwarded to the effect
        // host.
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

        // Music download, the record mode and any material preview start only after all wiring
        // above is done.
        downLoadMp3File();
        modelCompat.applyRecordMode();

        checkPreviewMaterial();

        AnalyticsReporter.reportPageView(mTaopaiParams);

        BizTracker.setBizParams(getContext().getApplicationContext(), mTaopaiParams.bizLine, mTaopaiParams.bizScene);
    }

    /**
     * Starts a material preview only when the feature switch is on and the scene is
     * "material_preview"; onDestroy stops it.
     */
    private void checkPreviewMaterial() {
        // check if is preview mode
        if (!FeatureSwitch2.isEnabled()) {
            return;
        }
        if (!TextUtils.equals(mTaopaiParams.bizScene, "material_preview")) {
            return;
        }
        mPreviewApply = new MaterialPreviewController(getActivity(), modelRecorder, mTaopaiParams);
        mPreviewApply.start();
    }

    //初始化数据
    protected void initData() {
        if (mTaopaiParams == null) {
            return;
        }

        // The camera picks its preview size using the desired video width from the params.
        mTPCameraInstance.setSizeChooser(new SizeSelector(mTaopaiParams.desiredVideoWidth));

        // At most 10 clips. A deleted clip pushes the new clip count to modules and refreshes the
        // subtitle; created clips are ignored here.
        mClipManager.setMaxClipCount(10);
        mClipManager.addListener(new TPClipManager.Listener() {
            @Override
            public void onClipDelete(TPClipManager clipSequenceController, TPVideoBean clipInfo) {
                updateState("record_state_list_change", mClipManager.getClipCount());
                modelRecorder.notifySubtitleChanged();
            }

            @Override
            public void onClipCreate(TPClipManager clipSequenceController, TPVideoBean clipInfo) {
            }
        });

        // If the helper reports no existing directory, a toast is shown and the host activity
        // finishes.
        mVideoDir = TaopaiFiles.getTaopaiCacheDirPath(getActivity());
        if (!TaopaiFiles.isExistingDirectory(mVideoDir)) {
            ToastUtil.showToast(getActivity(), getResources()
                    .getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }
        //create output dir if needed
        new File(mVideoDir).mkdirs();

        //configure highres photo capture
        SocialRecordVideoHelper.applyPhotoMaxParam(getActivity().getIntent().getData(), mTaopaiParams);

    }

    protected void initView() {
        // The preview stays invisible until onConfigure sets its fixed size and shows it.
        cameraPreviewView = (SurfaceView) getView().findViewById(R.id.camera_view);
        cameraPreviewView.setVisibility(View.INVISIBLE);
        // The stage renders to the screen through this SurfaceView's holder.
        SurfaceHolderOutput preview = compositor.getEffect(SurfaceHolderOutput.class);
        preview.setSurfaceHolder(cameraPreviewView.getHolder());

        DelegateLayout maskView = (DelegateLayout) getView().findViewById(R.id.taopai_record_video_mask_view);
        // The curtain listener and an editor forwarder both follow inset changes of the mask view.
        bindingCameraArea = new ContentAreaLayoutBinding(maskView);

        View curtainView = getView().findViewById(R.id.viewfinder_curtain);

        CurtainInsetListener lsn = new CurtainInsetListener(curtainView);

        bindingCameraArea.addOnInsetChangeListener(lsn);
        bindingCameraArea.addOnInsetChangeListener(new ContentAreaLayoutBinding.OnInsetChangeListener() {
            @Override
            public void onInsetChange(View view, int left, int top, int right, int bottom) {
                // Insets reach the editor as a map with keys view, left, top, right and bottom
                // under the command "plugin_bindArea".
                Map<String, Object> map = new ArrayMap<>();
                map.put("view", view);
                map.put("left", left);
                map.put("top", top);
                map.put("right", right);
                map.put("bottom", bottom);
                editorSession.handleCommand("plugin_bindArea", map);
            }
        });

        // The float zoom is truncated to an int for the camera.
        if (modelRecorder.isFilterEnabled()) {
            mTPCameraInstance.setZoomLevel((int) modelRecorder.getZoom());
        }
    }

    /**
     * When the model returns a music download, progress shows until it completes or fails, since
     * the BiConsumer runs in both cases; a null result skips the dialog.
     */
    private void downLoadMp3File() {
        Single<File> downLoadMusicMp3Obserable = modelRecorder.getMusicFile();
        if (downLoadMusicMp3Obserable != null) {
            showProgress(R.string.taopai_recorder_loading_music);
            downLoadMusicMp3Obserable.subscribe((file, throwable) -> {
                dismissProgress();
            });
        }
    }

    public void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    public void showProgress(@StringRes int msgId) {
        // No dialog is shown for a destroyed or finishing activity.
        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingView == null) {
            mLoadingView = new LoadingDialog(getContext());
        }
        mLoadingView.show();
        String msg = getString(msgId);
        // An empty message leaves the dialog's previous tip in place.
        if (!TextUtils.isEmpty(msg)) {
            mLoadingView.setTip(msg);
        }
    }

    public void dismissProgress() {
        // Does nothing when no dialog was ever created.
        if (mLoadingView != null) {
            try {
                // it may be dismissed
                mLoadingView.dismiss();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Fits the viewfinder to the output size through three branches: the special screen ratio, a
     * landscape screen, and the portrait default. Only the portrait branch consults the curtain
     * plugin's gravity. Example: output 720x1280 gives 1280/720 ≈ 1.78 > 1.5, so FILL; 1080x1080
     * gives 1.0, so CENTER.
     */
    public void onVideoSizeChanged() {
        // Returns when the fragment is detached, since screen size needs the activity.
        if (getActivity() == null) {
            return;
        }
        //view 布局使用
        int viewTargetWidth = modelRecorder.getTargetWidth();
        int viewTargetHeight = modelRecorder.getTargetHeight();

        int videoWidth = modelRecorder.getOutputWidth();
        int videoHeight = modelRecorder.getOutputHeight();
        int maskBoundYoffset = 0;
        // screens with a width to height ratio of 0.88709676
        if(DensityUtil2.getScreenWidth(getActivity().getApplicationContext())/DensityUtil2.getScreenHeight(getActivity().getApplicationContext()) == 0.88709676f){
            // 9:16 and 3:4 use FILL_VERTICAL with offset 0; 1:1 and 16:9 take padding 1 or 2 and
            // choose gravity from the height/width ratio; other ratios keep the previous gravity.
            int currentRatio = modelRecorder.getAspectRatio();
            if(currentRatio == VideoRatio.VIDEO_RATIO_9_16) {
                bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
            }
            else if(currentRatio == VideoRatio.VIDEO_RATIO_1_1) {
                if((float)videoHeight/(float)videoWidth > 1.5f) {
                    bindingCameraArea.setGravity(Gravity.FILL);
                }else{
                    bindingCameraArea.setGravity(Gravity.CENTER);
                }
                maskBoundYoffset = mRatioPadding[1];
            }else if(currentRatio == VideoRatio.VIDEO_RATIO_16_9) {
                if((float)videoHeight/(float)videoWidth > 1.5f) {
                    bindingCameraArea.setGravity(Gravity.FILL);
                }else{
                    bindingCameraArea.setGravity(Gravity.CENTER);
                }
                maskBoundYoffset = mRatioPadding[2];
            }else if(currentRatio == VideoRatio.VIDEO_RATIO_3_4) {
                bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
            }

            bindingCameraArea.setContentArea(
                    videoWidth,
                    videoHeight,
                    viewTargetWidth,
                    viewTargetHeight,
                    maskBoundYoffset);
            return;
        }
        // screen wider than tall
        if(DensityUtil2.getScreenWidth(getActivity().getApplicationContext()) > DensityUtil2.getScreenHeight(getActivity().getApplicationContext())){
            // A landscape screen always uses FILL_VERTICAL with a zero offset.
            bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
            bindingCameraArea.setContentArea(
                    videoWidth,
                    videoHeight,
                    viewTargetWidth,
                    viewTargetHeight,
                    maskBoundYoffset);
            return;
        }
        // Portrait: the offset is the padding slot for the current ratio, and any other ratio
        // keeps offset 0.
        int currentRatio = modelRecorder.getAspectRatio();
        if (currentRatio == VideoRatio.VIDEO_RATIO_9_16) {
            maskBoundYoffset = mRatioPadding[3];
        } else if (currentRatio == VideoRatio.VIDEO_RATIO_1_1) {
            maskBoundYoffset = mRatioPadding[1];
        } else if (currentRatio == VideoRatio.VIDEO_RATIO_16_9) {
            maskBoundYoffset = mRatioPadding[2];
        } else if (currentRatio == VideoRatio.VIDEO_RATIO_3_4) {
            maskBoundYoffset = mRatioPadding[0];
        }
        bindingCameraArea.setContentArea(
                videoWidth,
                videoHeight,
                viewTargetWidth,
                viewTargetHeight,
                maskBoundYoffset);

        // -1 means the curtain plugin sets no gravity, so the 1.5 height/width rule decides
        // instead.
        if (-1 != curtainPlugin.getGravity()) {
            bindingCameraArea.setGravity(curtainPlugin.getGravity());
        } else {
            if((float)videoHeight/(float)videoWidth > 1.5f) {
                bindingCameraArea.setGravity(Gravity.FILL);
            }else{
                bindingCameraArea.setGravity(Gravity.CENTER);
            }
        }
    }

    public void toggleRecorder() {
        // Reached from the record controller's capture start; picture mode takes a photo,
        // otherwise recording is toggled.
        if (modelRecorder.isPictureMode()) {
            takePicture();
        } else {
            //record vedio
            toggleRecord();
        }
    }

    private void takePicture() {
        // Nothing happens without a camera, and the activity finishes when the stage is gone.
        if (mTPCameraInstance == null) {
            return;
        }
        if (compositor == null) {
            getActivity().finish();
            return;
        }
        // High-resolution path, used only when the params ask for it, the converter allows it and
        // the editor has no paster. It stores the capture time for the exporter in
        // pictureCaptureObserver and skips the ImageReader path.
        if (mTaopaiParams.highResPhoto &&
                !BeautyValueConverter.isHighResDisabled() &&
                !SocialRecordVideoHelper.hasPaster(editorSession)) {
            CameraStage cameraStage = compositor.getEffect(CameraStage.class);
            // Elapsed ms minus the stage offset converted from ns to ms, stored in seconds: 120000
            // ms minus 20000000000 ns (20000 ms) gives 100000 ms, so 100.0.
            long ts = SystemClock.elapsedRealtime() - (cameraStage.getTimeOffset() / 1000000L);
            renderTimestamp = ts / 1000.f;
            mTPCameraInstance.release();
            return;
        }

        // Normal path: the ImageReaderRenderer is set up with source and target sizes, the model
        // transform and a path; its listener from initMediaRecorder saves the bitmap and routes.
        ImageReaderRenderer imageReaderRenderer = compositor.getEffect(ImageReaderRenderer.class);
        int cameraWidth = modelRecorder.getSourceWidth();
        int cameraHeight = modelRecorder.getSourceHeight();
        int imageWidth = modelRecorder.getTargetWidth();
        int imageHeight = modelRecorder.getTargetHeight();
        imageReaderRenderer.setSourceSize(cameraWidth, cameraHeight);
        imageReaderRenderer.resize(imageWidth, imageHeight);
        imageReaderRenderer.setMatrix(modelRecorder.getTransformMatrix());
        imageReaderRenderer.setImagePath("photo_capture");

        RecordingTracker.trackTakePicture(mTaopaiParams);
    }

    private void toggleRecord() {

        // Not recording: start, but only if the recording device exists.
        if (!modelRecorder.isRecordingOrPaused()) {
            if (mTPMediaRecorder == null) {
                return;
            }
            startRecord();
            return;
        }

        // A clip still under the minimum is not stopped; the toast shows the minimum in seconds,
        // e.g. 3000 ms as 3.0.
        if (mClipManager != null && mClipManager.isLastClipMinTime()) {
            float minClipTimeSecond = mClipManager.getMinClipRecordTime() / 1000.f;
            ToastUtil.showFormattedToast(getContext(),
                    R.string.taopai_recorder_video_time_limit,
                    minClipTimeSecond);
            return;
        }

        stopRecord();
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // Returns silently until the model is ready.
        if (!modelRecorder.isReadyToStart()) {
            return;
        }

        // A missing recorder is logged only; the start attempt continues.
        if (mTPMediaRecorder == null) {
            Logger.info(TAG, "media recorder not initialized");
        }

        RecordingTracker.TRACKER.trackRecordingStart(mTaopaiParams);
        // Any limit sends the flow straight to completion instead of a new clip; jump time and
        // clip count show toasts, while reaching the maximum duration alone completes silently.
        if (mClipManager.isMaxDurationReached() || mClipManager.isReachJumpTime() || mClipManager.isMaxClipNumsReached()) {
            if (mClipManager.isReachJumpTime()) {
                float minClipTimeSecond = mClipManager.getMinClipRecordTime() / 1000.f;
                ToastUtil.showFormattedToast(getActivity(),
                        R.string.taopai_recorder_video_remain_time_limit,
                        minClipTimeSecond);
            }
            if (mClipManager.isMaxClipNumsReached()) {
                //剪辑已达上限
                ToastUtil.showToast(getActivity(), getResources()
                        .getString(R.string.taopai_recorder_video_clip_number_limit));
            }
            freedomRecordComplete();
            return;
        }

        // If the model cannot start, music stays stopped and no subtitle is set.
        if (!modelRecorder.startRecording()) {
            Logger.info(TAG, "failed to start recording");
            return;
        }

        // Music resumes at the total recorded duration so audio lines up with the new segment,
        // e.g. clips totalling 4500 ms start music at 4500.
        int startPosition = mClipManager.getDuration();
        mMusicManager.setStartPosition(startPosition);
        mMusicManager.play();
        modelRecorder.setSubtitle("record_cap_start");
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Does nothing when not recording, which lets onPause call it unconditionally.
        if (!modelRecorder.isRecordingOrPaused()) {
            return;
        }
        // Read before onRecordPaused so the check applies to the clip just recorded.
        mIsLastClipMinTime = mClipManager.isLastClipMinTime();
        mClipManager.onRecordPaused();

        // A too-short clip is removed unless the maximum duration is reached, in which case it is
        // kept.
        if (mIsLastClipMinTime && !mClipManager.isMaxDurationReached()) {
            deleteLastClip();
        }

        modelRecorder.stopRecording();

        modelRecorder.setSubtitle("record_cap_pause");
        // The recording end is tracked only when the last clip is kept.
        if (!mIsLastClipMinTime || mClipManager.isMaxDurationReached()) {
            RecordingTracker.TRACKER.trackRecordingEnd(mClipManager, mTaopaiParams);
        }

        if (mMusicManager != null) {
            mMusicManager.stop();
        }

        // Modules learn the new clip count and the subtitle is refreshed after every stop.
        updateState("record_state_list_change", mClipManager.getClipCount());
        modelRecorder.notifySubtitleChanged();
    }

    private void freedomRecordComplete() {
        // The progress dialog stays up until the join succeeds, fails or is rejected.
        showProgress();

        tryFreedomRecordComplete();
    }


    private void tryFreedomRecordComplete() {
        // Completion waits until the model stops capturing, polling every 200 ms through the
        // handler; onDestroy clears pending polls.
        if (!modelRecorder.isCapturing()) {
            onFreedomRecordComplete();
            return;
        }

        // retry once the recorder is no longer busy
        Message message = new Message();
        message.what = TRYRECORDCOMPLETE;
        handler.sendMessageDelayed(message, 200);
    }


    private void onFreedomRecordComplete() {
        // A non-empty output dir in the params replaces the cache dir for the joined file.
        if (!TextUtils.isEmpty(mTaopaiParams.outPutDir)) {
            mVideoDir = mTaopaiParams.outPutDir;
        }
        String position = TaopaiFiles.buildFilePath(mVideoDir, "temp_merge");
        Project project = session.getProject();
        // The join plan targets "temp_merge" in the video dir, and modules may add segments to it
        // through dispatchMedia.
        JoinPlan joiner = SegmentJoiner.create(position);
        mCustomModuleManager.dispatchMedia(joiner);

        // no joiner setting, use clip list
        if (joiner.getSegments().length == 0) {
            // With no clips or a join already running, a failure is reported and the dialog
            // closed.
            if ((mClipManager != null && mClipManager.isEmpty()) || mClipManager.getClipList() == null ||
                    mClipManager.getClipList().size() == 0 || mMergeVideoing) {
                ImportMonitor.reportImportFailure("", "4", "recordComplete but video info error");
                dismissProgress();
                return;
            }

            // minDuration is in seconds and the clip total in ms: minDuration 3 needs 3000 ms, so
            // 2500 ms shows the toast and stops.
            if (mClipManager.getDuration() < mTaopaiParams.minDuration * 1000) {
                ToastUtil.showFormattedToast(getActivity(), R.string.taopai_social_recorder_min_duration, mTaopaiParams.minDuration);
                dismissProgress();
                return;
            }

            // Each clip is checked with the helper; a false result aborts the whole join,
            // otherwise the clip is added with its duration in microseconds.
            for (TPVideoBean clip : mClipManager.getClipList()) {
                if (!SocialRecordVideoHelper.isPermissionDenied(clip.videoFile, mVideoDir)) {
                    ImportMonitor.reportImportFailure("", "5", "record cliplist has empty file");
                    ToastUtil.showToast(getActivity(), getResources()
                            .getString(R.string.taopai_recorder_videofile_fail));
                    dismissProgress();
                    mMergeVideoing = false;
                    return;
                }
                joiner.addSegment(clip.videoFile, clip.getDurationMicros());
            }

            // update status, prevent multi thread repeat
            mMergeVideoing = true;
        } else {
            // update status, prevent multi thread repeat
            mMergeVideoing = true;
        }

        // The project's video track is cleared before the joined segments are added back.
        ProjectEditUtils.clearVideoTrack(project);


        if (!mMergeVideoing) {
            return;
        }

        // The join runs on the IO scheduler. On success the flag is reset, the path and cloned
        // clip list go to modules, and, if the interceptor allows video, each segment is added to
        // the project before routing.
        Single<String> single = joiner.toSingle();
        single.subscribeOn(Schedulers.io())
            .subscribe(s -> {
                mMergeVideoing = false;
                dismissProgress();
                Map<String, Object> map = new ArrayMap<>();
                map.put("path", s);
                map.put("clip", mClipManager.getCloneClipList());
                updateState("record_state_video_complate", map);

                if (!InterceptorManager.getInstance().isVideoAllowed()) {
                    return;
                }

                int clipIndex = 0;

                for (FrameInfo frameInfo : joiner.getSegments()) {
                    // The start offset is the segment offset minus its duration, e.g. offset
                    // 5000000 and durationUs 2000000 give 3000000.
                    long clipOffset = frameInfo.offset - frameInfo.durationUs;
                    ProjectEditUtils.addVideoClip(project, clipIndex, frameInfo.name, clipOffset);
                    clipIndex++;
                }

                onMediaJoinComplete(s);
            }, this::onMediaJoinError);
    }

    private void onMediaJoinComplete(String string) {
        // Charging is reported once per completed join, after the edit page is opened.
        openEditActivity(string);
        chargeReport("video");
    }

    private void onMediaJoinError(Throwable throwable) {
        // Resetting the flag lets the user try completion again.
        RecordingTracker.TRACKER.reportJoinError(throwable);
        dismissProgress();
        mMergeVideoing = false;
    }

    /**
     * 分段视频合并完成后回调，跳转至视频编辑页面
     *
     * @param path 合成后视频地址
     */
    protected void openEditActivity(String path) {
        // Records project info and model defaults, saves the session into the bundle and adds
        // record mode, speed level, params and output path for the edit page.
        Logger.info("SocialRecordVideoFragment", "openEditActivity");
        Project project = session.getProject();
        InfoCollector.getInstance().setRecordInfo(project, path);
        modelRecorder.applyProjectDefaults(project);

        Bundle bundle = new Bundle();
        bundle.putBoolean("from_record_page", true);
        session.saveToBundle(bundle);

        // The edit page receives the params uri with is_from_record=1 appended.
        mTaopaiParams.uri += "&is_from_record=1";

        bundle.putString("PASTER_ID", modelCompat.getRecordMode());
        bundle.putInt("SPEED_LEVEL", modelRecorder.getSpeedLevel());
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        bundle.putString("record_output_path", path);

        //开关打开
        boolean custom = BeautyValueConverter.isEditEnabled();
        // the custom route is only tried when the switch is off
        if (custom || !RouterHolder.getRouter(getActivity()).hasRouteWithTag(bundle, "videoEdit")) {
            //走内置路由
            RouterHolder.getRouter(getActivity()).open(mTaopaiParams.getPostRecordingPageUrl(), bundle);
        }
    }

    private void deleteLastClip() {
        // Removes the most recent clip; stopRecord uses it for clips under the minimum.
        mClipManager.removeLastClip();
    }

    private void recorderComplete() {

        // Reached from the record controller's capture complete; tracks the click, then runs the
        // same completion as reaching a limit.
        RecordingTracker.trackConfirmClick(mTaopaiParams);

        freedomRecordComplete();
    }

    @SuppressLint("WrongThreadInterprocedural")
    private void initMediaRecorder() {
        // Runs on each camera open, and sends every bitmap the ImageReaderRenderer delivers to
        // save-and-route.
        final ImageReaderRenderer renderer = compositor.getEffect(ImageReaderRenderer.class);
            renderer.setListener(bitmap -> {
                cahceBitmapAndGoNext(bitmap);
            });
    }

    @SuppressLint("WrongThreadInterprocedural")
    private void cahceBitmapAndGoNext(Bitmap bitmap) {
        // The name is the sum of the millis and hashCode as a long, e.g. 1000 + 24 gives "1024".
        String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
        String path = ImageFileStore.saveBitmap(getContext(), bitmap, fileName);
        // The bitmap is recycled once saved, before routing with the stored path.
        if (bitmap != null) {
            bitmap.recycle();
        }
        goNext(path);
        chargeReport("image");
    }

    private void goNext(String path) {
        //拍照
        ProjectEditUtils.setBackgroundImage(session.getProject(), path);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_record_page", true);
        bundle.putString("IMAGE_PATH", path);
        bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
        session.saveToBundle(bundle);
        // The "pissarro" scene routes to the encrypted or plain edit page per image config,
        // fitting room scenes to their own page, and any other scene to the image edit URL tagged
        // "imageEdit".
        if (TextUtils.equals("pissarro", mTaopaiParams.bizScene)) {
            if (ImageManager.getInstance().getConfig().isEncryptedRouteEnabled()) {
                //加密路由开启
                RouterHolder.getRouter(getActivity()).open(RouteConstants.PISSARRO_ENCRYPTED_EDIT, bundle);
            } else {
                RouterHolder.getRouter(getActivity()).open(RouteConstants.PISSARRO_EDIT, bundle);
            }
        } else if (mTaopaiParams.isOnionFittingRoomBizScene()) {
            RouterHolder.getRouter(getActivity()).open(RouteConstants.FITTING_ROOM_EDIT, bundle);
        } else {
            RouterHolder.getRouter(getActivity())
                .openWithTag(RouteConstants.getImageEditUrl(mTaopaiParams.bizScene, getContext()), bundle, "imageEdit");
        }

    }

    /**
     * Reports one unit per call under domain "base_shoot", with type "video" or "image".
     */
    private void chargeReport(String type) {
        //Charge domain
        TpChargeBean tpChargeBean =
                new TpChargeBean.Builder()
                        .setDomain("base_shoot")
                        .setType(type)
                        .setCount(String.valueOf(1))
                        .build();
        ChargeManager.getInstance().report(tpChargeBean);
    }

    private void onConfigureFailed(final MediaTrack track, MediaFormat format, Throwable exception) {
        RecordingTracker tracker = RecordingTracker.TRACKER;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stage starts before the camera preview; any exception shows the camera permission
        // toast, and tracking still runs afterwards.
        try {
            Logger.info(TAG, "onResume");
            if (compositor != null) {
                compositor.start();
            }

            if (mTPCameraInstance != null) {
                mTPCameraInstance.startPreview(); // onResume start preview
            }
            modelRecorder.release();

            // Orientation tracking is enabled only when the listener can detect orientation.
            if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }
        } catch (Exception exception) {
            ToastUtil.showToast(getActivity(), R.string.taopai_recorder_camera_permission_deny);
        }

        handleTrackOnResume();
    }

    protected void handleTrackOnResume() {
        RecordingTracker.TRACKER.onActivityResume(getActivity(), mTaopaiParams);
    }

    @Override
    public void onPause() {
        // Orientation stops first so no relayout runs while the camera and stage are stopping.
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();
        // A recording in progress is paused as a clip, with short-clip removal and music stop,
        // before the preview stops.
        stopRecord();

        if (mTPCameraInstance != null) {
            mTPCameraInstance.stopPreview();
        }

        modelRecorder.finishRecording();

        if (compositor != null) {
            compositor.stop();
        }

        handleTrackOnPause();
    }

    protected void handleTrackOnPause() {
        RecordingTracker.TRACKER.onActivityPause(getActivity());
    }


    @Override
    public void onDestroy() {

        // Modules are released first and the field set to null, so later updateState and dispatch
        // calls from pending callbacks skip them.
        if (mCustomModuleManager != null) {
            mCustomModuleManager.release();
            mCustomModuleManager = null;
        }

        CustomizerManager.getInstance().release();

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

        if (modelRecorder != null) {
            modelRecorder.closeRecorder();
        }

        if (mTPMediaRecorder != null) {
            mTPMediaRecorder.close();
        }

        // Removing all messages drops any pending completion retry before the handler is cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        ResourceCleaner.cleanUp();

        if (mMusicManager != null) {
            mMusicManager.release();
        }

        if (mPreviewApply != null) {
            mPreviewApply.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onOpen(CameraController cameraController) {
        // Each camera open re-registers the renderer listener and records the facing and open
        // state in the model.
        initMediaRecorder();
        modelRecorder.setCameraFacing(cameraController.getCameraId());
        modelRecorder.setTopicName("camera_state_open");
        SocialRecordVideoHelper.configureHighResPhoto(mTPCameraInstance, mTaopaiParams);

        // 设置帧率为25
        if (null != mTPCameraInstance && "1500kb".equals(mTaopaiParams.videoPreset) && BeautyValueConverter.getFlag("adjustFPSByVideoPreset", true)) {
            mTPCameraInstance.getParameters().applyFpsRange(1, 25);
        }
    }

    @Override
    public void onPreviewStart(CameraController cameraController) {
        // The previewStart and configure topic names let mObserver decide whether a padding change
        // needs a relayout.
        modelRecorder.setTopicName("camera_state_previewStart");
    }

    @Override
    public void onStop(CameraController cameraController) {
        modelRecorder.setTopicName("camera_state_stop");
    }

    @Override
    public void onConfigure(CameraController cameraController) {
        // Without a stage the activity finishes instead of configuring.
        if (compositor == null) {
            getActivity().finish();
            return;
        }
        // The two values from the controller size the preview surface, the stage and the model
        // target.
        int vWidth = cameraController.getSensorOrientation();
        int vHeight = cameraController.getDisplayOrientation();
        cameraPreviewView.getHolder().setFixedSize(vWidth, vHeight);
        cameraPreviewView.setVisibility(View.VISIBLE);
        compositor.resize(vWidth, vHeight);

        modelRecorder.setTargetSize(vWidth, vHeight);

        onVideoSizeChanged();

        // The topic is set last, so relayouts from mObserver happen only after sizes are applied.
        modelRecorder.setTopicName("camera_state_configure");
    }


    @Deprecated
    private void updateState(String key, Object object) {
        // Does nothing once onDestroy has cleared the module hub.
        if (mCustomModuleManager != null) {
            mCustomModuleManager.dispatchStateUpdate(key, object);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The current display rotation goes to the camera, then the viewfinder is laid out again.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        setDisplayRotation(display.getRotation());
    }


    private void setDisplayRotation(int rotation) {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setDisplayRotation(rotation);
        }

        onVideoSizeChanged();
    }

    @Override
    public void onError(CameraController cameraController, int what, @NonNull Exception e) {
        // Camera errors are only broadcast through the helper; the screen stays open.
        SocialRecordVideoHelper.sendCameraOpenErrorBroadcast(getContext(), e);
    }

    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 18 is the video size property
            if (propertyId == 18) {
                onVideoSizeChanged();
            }

        }
    };


    @Override
    public <T> T locate(Void aVoid, Class<T> type) {
        if (SocialRecordComponent.class == type) {
            return type.cast(component);
        } else if (TaopaiParams.class == type) {
            return type.cast(mTaopaiParams);
        }
        return null;
    }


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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The model refreshes on any permission result, then mirroring is set and a permission
        // change broadcast sent before super.
        if (null != modelRecorder) {
            modelRecorder.onResume(getActivity());
        }
        PermissionUtil.handlePermissionResult(getActivity(), requestCode, permissions, grantResults);
        if (null != mTPCameraInstance) {
            mTPCameraInstance.setMirrored(true);
        }
        SocialRecordVideoHelper.sendRecordPermissionChangeBroadcast(getContext());

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach custom modules before the default handling.
        mCustomModuleManager.dispatchActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    EditorListener mObserver = new EditorListener() {
        @Override
        public void onEditorDataChanged(String key) {
            if (mTaopaiParams.highResPhoto) {
                "state_data_recordModeChange".equals(key);
            }
        }

        @Override
        public void onCommandResponse(String event, Object params) {
            // On a curtain response, the plugin ratio is compared with mRatioPadding, with a
            // three-element ratio treated as having 0 fourth. Example: current [0,100,200,50]
            // against [0,100,200] differs at index 3, so the copy becomes [0,100,200,0].
            if (event.equals("plugin_curatain")) {
                if (curtainPlugin.getRatio() != null) {
                    // a three-element padding has no fourth value, which counts as 0
                    if (mRatioPadding[0] != curtainPlugin.getRatio()[0] || mRatioPadding[1] != curtainPlugin.getRatio()[1]
                            || mRatioPadding[2] != curtainPlugin.getRatio()[2] || mRatioPadding[3] != (curtainPlugin.getRatio().length == 3 ? 0 : curtainPlugin.getRatio()[3])) {
                        // Only a changed padding is copied into the shared array and pushed to the
                        // model as crop margins.
                        mRatioPadding[0] = curtainPlugin.getRatio()[0];
                        mRatioPadding[1] = curtainPlugin.getRatio()[1];
                        mRatioPadding[2] = curtainPlugin.getRatio()[2];
                        if (curtainPlugin.getRatio().length == 3) {
                            mRatioPadding[3] = 0;
                        } else {
                            mRatioPadding[3] = curtainPlugin.getRatio()[3];
                        }

                        modelRecorder.setCropMargins(mRatioPadding);
                        // A relayout happens only after the camera has reached configure or
                        // previewStart, since sizes are unknown before that.
                        if (modelRecorder.getTopicName() != null && (modelRecorder.getTopicName().equals("camera_state_configure")
                                || modelRecorder.getTopicName().equals("camera_state_previewStart"))) {
                            onVideoSizeChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onPlayStateChanged(String event, Object model) {

        }
    };

    /**
     * 录制监听器
     */
    public RecordComponent recordActionCallback = new RecordComponent() {

    };

    public void setRecordCallBack(RecordCallback recordCallBack) {
        this.recordCallBack = recordCallBack;
    }


    RecordCallback recordCallBack;


}
