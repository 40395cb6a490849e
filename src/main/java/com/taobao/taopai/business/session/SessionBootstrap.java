/*
 * Builds the objects one editing or recording session needs: the session client, preview and edit
 * render stages, exporters, transcoders, the camera recorder, clip importers and thumbnail
 * sources. Nearly every factory casts the incoming Session to SessionClient and gets one
 * GlContext, which is stored on that client as a closeable and built on first use with two GL
 * threads. Stage factories choose between RaceCompositor and LegacyCompositor per call by
 * re-reading config merged with the client's extras, then attach components in order through
 * createComponent. The base SessionConfig is computed once in the constructor, and setFactory
 * should run before createOutput because the export path calls renderHook directly.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.retrovk.opengl.GlVersion;
import com.taobao.taopai.business.edit.EditPlayerController;
import com.taobao.taopai.business.media.CompositionExporter;
import com.taobao.taopai.business.media.FrameBitmapLoader;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.media.FrameThumbnailProvider;
import com.taobao.taopai.media.MediaCodecRecorder;
import com.taobao.taopai.media.MediaTranscoder;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.media.export.ClipExporter;
import com.taobao.taopai.mediafw.impl.audio.AudioPipeline;
import com.taobao.taopai.opengl.Draw2DContextFactory;
import com.taobao.taopai.opengl.EGLContextManager;
import com.taobao.taopai.opengl.EGLHost;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.opengl.GlContextBuilder;
import com.taobao.taopai.stage.BitmapOutputRenderer;
import com.taobao.taopai.stage.BitmapRenderer;
import com.taobao.taopai.stage.CameraStage;
import com.taobao.taopai.stage.FrameSynchronizer;
import com.taobao.taopai.stage.ImageReaderRenderer;
import com.taobao.taopai.stage.LegacyCompositor;
import com.taobao.taopai.stage.OutputDataType;
import com.taobao.taopai.stage.RaceCompositor;
import com.taobao.taopai.stage.RenderComponent;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.taopai.stage.StageHost;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.taopai.stage.StageRenderer;
import com.taobao.taopai.stage.StageSession;
import com.taobao.taopai.stage.SurfaceHolderOutput;
import com.taobao.taopai.stage.SurfaceOutput;
import com.taobao.taopai.tracking.MissionTracker;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.mission.Mission;
import com.taobao.taopai.tracking.ProjectInfo;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.taopai.tracking.render.RenderTracker;
import com.taobao.tixel.android.assets.AssetLoader;
import com.taobao.tixel.android.graphics.FontResolver;
import com.taobao.tixel.android.graphics.FontTypefaceProvider;
import com.taobao.tixel.android.media.DefaultMediaPlayer;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.api.config.EditorConfigKeys;
import com.taobao.tixel.api.function.ValueFunction;
import com.taobao.tixel.api.recorder.ExportJob;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.api.recorder.ProgressCallback;
import com.taobao.tixel.api.recorder.PreviewSession;
import com.taobao.tixel.api.session.resource.ResourceLoader;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.concurrent.Executors2;
import com.taobao.tixel.device.report.GlReporter;
import com.taobao.tixel.device.report.SystemReporter;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.media.MediaFlags;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.TrackFinder;
import com.taobao.tixel.option.BooleanOption;
import com.taobao.tixel.option.device.DeviceVariables;
import com.taobao.tixel.pipeline.FrameProcessor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Implements SessionComponents by wiring concrete media, GL and stage classes together; it holds
 * only lazily created per-bootstrap state (mission, last built stage), while GL resources live on
 * each SessionClient.
 */
public class SessionBootstrap implements SessionComponents {
    /**
     * Kept after construction so isRaceRenderEnabled can build a fresh SessionConfig from the base
     * options merged with a client's extras.
     */
    private final ValueFunction<Map<String, Object>, SessionConfig> configFactory;
    /**
     * Built once from the constructor options, without any per-session extras; it supplies every
     * flag here except the race-render decision.
     */
    private final SessionConfig config;
    private final Context context;
    private final Intent intent;
    /**
     * Base options held by reference; isRaceRenderEnabled copies them into a new map on each call,
     * so this map itself is never modified here.
     */
    private final Map<String, Object> options;
    /**
     * Shared reporter passed to SystemReporter at construction, to each NativeDraw2D and to the GL
     * device report.
     */
    private final ErrorReporter tracker;
    /**
     * Null until setFactory is called; while null, render stages get no RenderTracker, and the
     * recorder and clip exporter get no listener or callback.
     */
    private TrackerFactory renderHook;
    /**
     * Created on first createSession by getMission and reused by every later session from this
     * bootstrap.
     */
    private Mission mission;
    /**
     * Overwritten by every bindOutputStage call, so it refers only to the most recently built
     * texture stage.
     */
    private StageSession currentStage;

    public SessionBootstrap(
        @NonNull Context context, @Nullable Intent intent, @Nullable Bundle extras,
        @NonNull Map<String, Object> options,
        @NonNull ValueFunction<Map<String, Object>, SessionConfig> facoryFactory,
        @NonNull ErrorReporter tracker) {
        this.context = context;
        this.intent = intent;
        this.options = options;
        this.configFactory = facoryFactory;
        // The factory is applied right away, so config reflects the options map as it is at
        // construction time.
        this.config = facoryFactory.apply(this.options);
        this.tracker = tracker;
        // Reports system information as soon as the bootstrap exists, before any session is
        // created.
        SystemReporter.report(context, this.tracker);
    }

    @Override
    public void setFactory(TrackerFactory factory) {
        this.renderHook = factory;
    }

    @Override
    public Project getProject() {
        // Returns a new DefaultProject on every call; callers do not share one instance.
        return new DefaultProject(null);
    }

    @Override
    public Session createSession() {
        // All sessions from this bootstrap share one Mission, so they carry the same id and
        // sequence.
        final Mission mission = getMission();
        SessionClient session = new SessionClient(context, mission,
            new FontTypefaceProvider(context, TrackerConstants.TRACKER), this);
        // The intent may be null here and is passed to loadIntent unchanged.
        session.loadIntent(intent);
        return session;
    }

    private StageSession createTextureStage(Session session, int mode) {
        return bindOutputStage(session, mode, OutputDataType.TYPE_TEXTURE);
    }

    private StageSession bindOutputStage(Session session, int stageMode, OutputDataType outputDataType) {
        // The cast requires the session to be a SessionClient; any other Session implementation
        // throws ClassCastException.
        StageSession stage = createRenderStage((SessionClient) session, stageMode, null, outputDataType);
        currentStage = stage;
        return currentStage;
    }

    private StageSession createRenderStage(SessionClient session, int stageMode, IVoiceListener voiceListener, OutputDataType outputDataType) {
        // Renders on queue 0 of the client's shared GlContext, creating that context if the client
        // has none yet.
        GLThreadProxy graphicsQueue = obtainGraphicsContext(session).getQueue(0);
        FontResolver fontResolver = session.getGraphics();
        // The tracker is built from the session, not from renderHook; renderHook only decides
        // whether a tracker exists at all.
        RenderTracker renderListener = renderHook != null ? new RenderTracker(session) : null;
        StageSession stage;
        // Decided per call from config plus this client's extras, so two sessions from one
        // bootstrap can get different compositors.
        if (isRaceRenderEnabled(session)) {
            TixelLog.error("Bootstrap", "--------> race Render");
            stage = new RaceCompositor(this.context, session, graphicsQueue, fontResolver, stageMode, session.getTracker(), renderListener, outputDataType);
            // The voice listener applies only to the race compositor; the one caller shown here
            // always passes null.
            if (voiceListener != null) {
                ((RaceCompositor) stage).setVoiceListener(voiceListener);
            }

        } else {
            TixelLog.error("Bootstrap", "--------> old Render");
            // The legacy compositor takes neither the session nor the output data type, so
            // TYPE_TEXTURE has no effect on this branch.
            stage = new LegacyCompositor(this.context, graphicsQueue, fontResolver, stageMode, session.getTracker(), renderListener);
        }
        return stage;
    }

    @Override
    public StageOutput2 createStage(Session session, @Nullable String modelName) {
        return buildEditStage(session, modelName, false);
    }

    public StageOutput2 buildEditStage(Session session, String modelName, boolean raceCompositorMode) {
        SessionClient sessionClient = (SessionClient) session;

        // Stage mode 0 is used here, unlike createSurfaceOutput, which reads the resizable-stage
        // flag.
        StageSession stage = createTextureStage(sessionClient, 0);
        // Checked after the stage is built because the compositor choice is made inside
        // createRenderStage; it decides the ImageReaderRenderer flag and whether a mission stage
        // is attached.
        boolean raceCompositor = stage instanceof RaceCompositor;
        // Components are attached in this order: preview surface, camera, image reader, render
        // component, renderer, environment. Any order the stage relies on among them is set by
        // these calls.
        stage.createComponent(SessionBootstrap::newPreviewSurface);
        stage.createComponent(SessionBootstrap::newCameraStage);
        stage.createComponent((stageHost -> newImageReaderRenderer(raceCompositor, stageHost)));
        stage.createComponent(SessionBootstrap::newRenderComponent);
        stage.createComponent(SessionBootstrap::newStageRenderer);
        stage.createComponent(StageEnvironment::new);

        // the race compositor handles the model itself
        if (!raceCompositor) {
            // Even for the legacy compositor, createMissionStage attaches a FrameSynchronizer only
            // when modelName is non-null and the basic-compositor option is off.
            createMissionStage(sessionClient, stage, modelName);
        }

        return stage;
    }

    private static SurfaceHolderOutput newPreviewSurface(StageHost stageHost) {
        return new SurfaceHolderOutput(stageHost);
    }

    private static CameraStage newCameraStage(StageHost stageHost) {
        return new CameraStage(stageHost);
    }

    private static ImageReaderRenderer newImageReaderRenderer(boolean raceCompositor, final StageHost host) {
        return new ImageReaderRenderer(host,false, raceCompositor);
    }

    private static RenderComponent newRenderComponent(StageHost stageHost) {
        return new RenderComponent(stageHost);
    }

    private static StageRenderer newStageRenderer(StageHost stageHost) {
        return new StageRenderer(stageHost);
    }

    @Override
    public StageOutput2 createStage2(Session session, @Nullable String modelName) {
        // Unlike buildEditStage, this variant uses a SurfaceOutput instead of a
        // SurfaceHolderOutput and always calls createMissionStage, even when the race compositor
        // was chosen.
        SessionClient client = (SessionClient) session;

        StageSession stage = createTextureStage(client, 0);
        stage.createComponent(SessionBootstrap::newSurfaceOutput);
        stage.createComponent(SessionBootstrap::newCameraStage2);
        // The lambda captures the stage itself, and newImageReaderRenderer2 tests its type when
        // the component is built.
        stage.createComponent(stageHost -> newImageReaderRenderer2(stage, stageHost));
        stage.createComponent(SessionBootstrap::newRenderComponent2);
        stage.createComponent(SessionBootstrap::newStageRenderer2);
        stage.createComponent(StageEnvironment::new);


        createMissionStage(client, stage, modelName);

        return stage;
    }

    private static SurfaceOutput newSurfaceOutput(StageHost stageHost) {
        return new SurfaceOutput(stageHost);
    }

    private static CameraStage newCameraStage2(StageHost stageHost) {
        return new CameraStage(stageHost);
    }

    private static ImageReaderRenderer newImageReaderRenderer2(StageSession stage, StageHost host) {
        return new ImageReaderRenderer(host,false, stage instanceof RaceCompositor);
    }

    private static RenderComponent newRenderComponent2(StageHost stageHost) {
        return new RenderComponent(stageHost);
    }

    private static StageRenderer newStageRenderer2(StageHost stageHost) {
        return new StageRenderer(stageHost);
    }

    @Override
    public ExportJob createOutput(Session session, boolean original) {
        // Passes modelType -1 and keeps the caller's original flag.
        return buildExportTask(session, original, -1);
    }

    @Override
    public ExportJob createOutput(Session session, int modelType) {
        // Forces original to true whenever a model type is given.
        return buildExportTask(session, true, modelType);
    }

    private ExportJob buildExportTask(Session session, boolean original, int modelType) {
        SessionClient sessionClient = (SessionClient) session;
        // The exporter works from the client's prepared project instead of the live document.
        DefaultProject project = sessionClient.getPreparedProject();
        // Dereferences renderHook without a null check, so setFactory must have been called before
        // exporting.
        final ProjectInfo meta = renderHook.createProjectInfo(sessionClient);
        EncoderFactory encoderFactory = SessionHelper.buildExportConfig(
            config, 1, EditorConfigKeys.KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS, original, modelType,
            isFromRecord(session)
        );
        // Exporter flags from config go through DeviceCompat before reaching the exporter, so
        // device rules can change them.
        int conversionFlags = DeviceCompat.getExportConfig(config.getFlags(EditorConfigKeys.EXPORTER_FLAGS));
        // Gives 2 when the resizable-stage option is on and 0 otherwise; buildStageWithOptions
        // later ORs in 1.
        final int stageMode = resolveStageMode(this.config);
        GlContext graphicsContext = obtainGraphicsContext(sessionClient);
        FontResolver fontResolver = sessionClient.getGraphics();
        // No stage is built here; stageFactory builds one for whatever GL queue it receives,
        // through buildStageWithOptions, without a tracker or render listener.
        ValueFunction<GLThreadProxy, StageSession> stageFactory = (queue) -> createStageFrom(sessionClient, fontResolver, stageMode, queue);

        return new CompositionExporter(graphicsContext, project, stageFactory, meta, encoderFactory, conversionFlags);
    }

    private StageSession createStageFrom(SessionClient client, FontResolver fontResolver, int stageMode, GLThreadProxy queue) {
        final StageSession stage = createStageWithOptions(client, queue, fontResolver, stageMode);

        return stage;
    }


    @Override
    public MediaTranscoder createRecorder(Session session, File outputPath, MediaTranscoder.Listener listener, ProgressCallback<MediaTranscoder> progressListener, boolean chooseProfile) {
        // Passes specialExport false and modelType -1; the chooseProfile argument does not reach
        // buildImportTask.
        return buildImportTask(session, outputPath, listener, progressListener, false, -1);
    }

    @Override
    public MediaTranscoder createRecorder(Session session, File outputPath, MediaTranscoder.Listener listener, ProgressCallback<MediaTranscoder> progressListener, int modelType) {
        return buildImportTask(session, outputPath, listener, progressListener, true, modelType);
    }

    private MediaTranscoder buildImportTask(Session session, File target, MediaTranscoder.Listener listener, ProgressCallback<MediaTranscoder> progressListener, boolean specialExport, int modelType) {
        // The video track found in the session's current document supplies both the source file
        // and the trim length.
        final VideoTrack videoTrack = TrackFinder.findVideoTrack(session.getProject().getDocument());
        EncoderFactory encoderFactory = SessionHelper.buildExportConfig(config, 1, EditorConfigKeys.KEY_IMPORTER_MEDIA_POLICIES, specialExport, modelType, isFromRecord(session));
        // Listener callbacks are given a Handler on the main looper, and drawing uses a
        // NativeDraw2D loaded from the session context's assets.
        MediaTranscoder transcoder = new MediaTranscoder(
            obtainGraphicsContext(session), createDrawSurface(((SessionClient) session).getContext().getAssets())
            , new Handler(Looper.getMainLooper()), encoderFactory, config.getFlags(EditorConfigKeys.KEY_IMPORTER_MEDIA_POLICIES));
        transcoder.setSource(new File(videoTrack.getPath()));
        transcoder.setOutput(target);
        transcoder.setListener(listener);
        transcoder.setProgressListener(progressListener);
        // Trims from 0 to the full duration, converted from milliseconds to microseconds: 2500 ms
        // gives an end of 2,500,000 µs. If the duration cannot be read, the default 0 gives a
        // range of 0 to 0.
        transcoder.setTrimRange(0L,
            TimeUnit.MILLISECONDS.toMicros(MediaMetadataUtils.getDurationOrDefault(videoTrack.getPath(), 0L)));
        return transcoder;
    }

    @Override
    public PreviewSession createDevice(Session session) {
        return createMediaCodecRecorder(session);
    }

    public MediaCodecRecorder createMediaCodecRecorder(Session session) {
        final GlContext graphicsContext = this.obtainGraphicsContext(session);
        // The device description can be null when it is not available within the wait, and the
        // branch below handles that case.
        final GlVersion gpuDeviceInfo = graphicsContext.waitForDevice(100);
        boolean multiThreadRender = this.config.getBoolean(EditorConfigKeys.RECORDER_MULTI_THREAD_RENDER);
        //如果打开录制加速场景，并且本次调用在录制体场景内，则使用多线程渲染
        multiThreadRender = multiThreadRender && DeviceCompat.isRecordMultiThreadAllowed(SessionHelper.getBizScene(session));

        // Multi-threaded rendering also needs a known device, fence sync support and at least two
        // GL queues; if any check fails, it is turned off with a warning.
        if (null == gpuDeviceInfo) {
            multiThreadRender = false;
            TixelLog.warn("Bootstrap", "no graphics device desc");
        } else if (!gpuDeviceInfo.isFenceSyncSupported() || graphicsContext.getQueueCount() < 2) {
            multiThreadRender = false;
            TixelLog.warn("Bootstrap", "the device does not support mt rendering");
        }

        TixelLog.infoFormat("Bootstrap", "recorder multi-threaded rendering: %b", multiThreadRender);

        // The encoder strategy is 1 by default and 3 when the real-frame-rate option is on.
        int strategy = 1;
        if (this.config.getBoolean(EditorConfigKeys.RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE)) {
            strategy = 3;
        }

        final EncoderFactory format = new EncoderFactory(2, strategy);

        // A configured codec options string is applied after construction, so it takes precedence
        // over the defaults of the factory built just above.
        final String formatOverride = this.config.getString(EditorConfigKeys.RECORDER_VIDEO_MEDIA_CODEC_OPTIONS);
        if (null != formatOverride) {
            format.setFormatFromString(formatOverride);
        }
        // multi-threaded rendering records on the second queue
        final MediaCodecRecorder recorder = new MediaCodecRecorder(graphicsContext.getQueue
            (multiThreadRender ? 1 : 0), this.context, format);
        // Read once into a local, so the null check and the createListener call use the same
        // value.
        final TrackerFactory hook = this.renderHook;
        if (null != hook) {
            recorder.setListener(hook.createListener(session));
        }

        return recorder;
    }

    @Override
    public ResourceLoader createDecoder(Session session) {
        SessionClient client = (SessionClient) session;
        // Uses the importer's default encoder factory flags with first argument 0, unlike the
        // export paths, which pass 1.
        EncoderFactory encoderFactory = SessionHelper.buildExportConfig(config, 0, EditorConfigKeys.KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS);
        int policies = config.getFlags(EditorConfigKeys.KEY_IMPORTER_MEDIA_POLICIES);
        final ClipExporter exporter = new ClipExporter(encoderFactory, policies);
        exporter.setGlSurface(this.obtainGraphicsContext(client));
        AssetManager assets = client.getContext().getAssets();
        // When policies carry the flag MediaFlags.hasFlagFour checks, drawing uses NativeDraw2D;
        // otherwise it uses a Draw2DContextFactory over the same assets.
        exporter.setGlContext(MediaFlags.hasFlagFour(policies) ? createDrawSurface(assets) : new Draw2DContextFactory(assets));
        final TrackerFactory hook = this.renderHook;
        if (null != hook) {
            exporter.setCallback(hook.createCallback(client));
        }
        return exporter;
    }

    @Override
    public MediaExportSession createSurfaceOutput(Session session, SurfaceHolder holder) {
        SessionClient sessionClient = (SessionClient) session;
        int stageMode = resolveStageMode(this.config);
        // Stage mode here follows the resizable-stage option, so the preview stage may be
        // resizable even though the edit stages use 0.
        StageSession stage = createTextureStage(sessionClient, stageMode);

        // createComponent returns the component built by newPreviewSurface2.
        SurfaceHolderOutput outputComponent = stage.createComponent(
            SessionBootstrap::newPreviewSurface2);
        // The caller's SurfaceHolder is bound right after creation, before the camera and renderer
        // components are attached.
        outputComponent.setSurfaceHolder(holder);
        stage.createComponent(SessionBootstrap::newCameraStage3);
        stage.createComponent(SessionBootstrap::newStageRenderer3);

        Context context = sessionClient.getContext();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; Android throws otherwise.
        return new EditPlayerController(context, new Handler(), stage);
    }

    private static SurfaceHolderOutput newPreviewSurface2(StageHost stageHost) {
        return new SurfaceHolderOutput(stageHost);
    }

    private static CameraStage newCameraStage3(StageHost stageHost) {
        return new CameraStage(stageHost);
    }

    private static StageRenderer newStageRenderer3(StageHost stageHost) {
        return new StageRenderer(stageHost);
    }

    @Override
    public StageOutput2 createStage(Session session) {
        // Passes a null model name, so openSessionInfo returns null and the BitmapRenderer is
        // built without a frame processor.
        return createDecoratedStage(session, null);
    }

    public StageOutput2 createDecoratedStage(Session session, @Nullable String modelName) {
        SessionClient sessionClient = (SessionClient) session;
        // Mode 1 asks for a processor for this bitmap path; the result is null unless a model name
        // is given and the basic-compositor option is off.
        FrameProcessor new1v2SessionInfo = this.openSessionInfo(sessionClient, 1, modelName);

        StageSession stage = createTextureStage(session, 0);
        // Captured before the lambdas so the image reader component gets the compositor type
        // chosen for this stage.
        boolean raceCompositor = stage instanceof RaceCompositor;
        stage.createComponent(host -> newBitmapRenderer(new1v2SessionInfo, host));
        stage.createComponent(SessionBootstrap::newPreviewSurface3);
        stage.createComponent(host -> newImageReaderRenderer3(raceCompositor, host));

        return stage;
    }

    private static BitmapRenderer newBitmapRenderer(FrameProcessor new1v2SessionInfo, StageHost stageHost) {
        return new BitmapRenderer(stageHost, new1v2SessionInfo);
    }

    private static SurfaceHolderOutput newPreviewSurface3(StageHost stageHost) {
        return new SurfaceHolderOutput(stageHost);
    }

    private static ImageReaderRenderer newImageReaderRenderer3(boolean raceCompositor, StageHost host) {
        return new ImageReaderRenderer(host,false, raceCompositor);
    }

    @Override
    public StageOutput2 createStage(Session session, int width, int height) {
        // Delegates to the four-argument overload with no model name, which in turn uses
        // buildSizedStage with raceMode false.
        return createStage(session, width, height, null);
    }

    public StageOutput2 buildSizedStage(@NonNull Session session, int width, int height, @Nullable String modelName, boolean raceMode) {
        SessionClient client = (SessionClient) session;

        // Despite its name, this value is the stage mode: 4 in race mode and 0 otherwise. The
        // width and height are not passed to the stage here.
        int policies = raceMode ? 4 : 0;
        StageSession stage = createTextureStage(client, policies);

        FrameProcessor new1v2SessionInfo = this.openSessionInfo(client, 1, modelName);

        // The bitmap renderer is attached before the bitmap output component, and the processor
        // may be null as described in openSessionInfo.
        stage.createComponent(host -> newBitmapRenderer2(new1v2SessionInfo, host));

        stage.createComponent((host -> {
            return new BitmapOutputRenderer(host);
        }));

        return stage;
    }

    private static BitmapRenderer newBitmapRenderer2(FrameProcessor new1v2SessionInfo, StageHost stageHost) {
        return new BitmapRenderer(stageHost, new1v2SessionInfo);
    }

    @Override
    @NonNull
    public StageOutput2 createStage(@NonNull Session session, int width, int height, @Nullable String modelName) {
        // The public sized entry point always asks for non-race mode.
        return buildSizedStage(session, width, height, modelName, false);
    }

    private GlContext obtainGraphicsContext(Session session) {
        final SessionClient client = (SessionClient) session;
        // Reuses the GlContext registered on the client, so the recorder, stages, exporters and
        // importers of one session share its GL threads.
        GlContext graphicsContext = client.findCloseable(GlContext.class);
        // A context whose queue 0 is null counts as unusable; it is unregistered before a
        // replacement is made, so the client tracks only one context.
        if (graphicsContext == null || graphicsContext.getQueue(0) == null) {
            if (graphicsContext != null) {
                client.removeCloseable(graphicsContext);
            }
            // Two GL threads give queue 0 for rendering and queue 1, which the recorder uses when
            // multi-threaded rendering is allowed; when the context is ready, device details are
            // reported.
            graphicsContext = new GlContextBuilder()
                .setThreadCount(2)
                .setConfigChooser(GlContextBuilder.defaultConfigChooser())
                .setReadyCallback(m -> reportGraphicsDevice(m))
                .build();
            // Registered as a closeable, so the client owns the context and releases it with its
            // other resources.
            client.addCloseable(graphicsContext);
        }
        return graphicsContext;
    }

    @Override
    public ThumbnailSource createExporter(Session session) {
        SessionClient client = (SessionClient) session;
        FrameBitmapLoader loader = new FrameBitmapLoader();
        // The track is taken from a snapshot of the prepared project and mapped to its file path
        // lazily, when the Single is subscribed.
        Single<VideoTrack> videoTrack = TrackFinder.getSnapshotVideoTrack2(client.getPreparedProject());
        loader.setThumbnailSource(videoTrack.map(SessionBootstrap::trackPath));
        return loader;
    }

    private static String trackPath(VideoTrack videoTrack) throws Exception {
        return videoTrack.getPath();
    }

    @Override
    public ThumbnailSession createSource(Session session, String path, Uri uri) {
        SessionClient client = (SessionClient) session;
        final MediaSourceSpec spec = new MediaSourceSpec(path, client.getContext(), uri);
        // Wraps a spec built from the explicit path, context and URI in an already completed
        // Single.
        return createSourceFromStream(client, Single.just(spec));
    }

    @Override
    public ThumbnailSession createSource(Session session) {
        SessionClient client = (SessionClient) session;
        Single<VideoTrack> videoTrack = TrackFinder.getSnapshotVideoTrack2(client.getPreparedProject());
        // Takes the source from the prepared project's snapshot video track, using only its path
        // and no context or URI.
        return createSourceFromStream(client, videoTrack.map(SessionBootstrap::toSource));
    }

    private static MediaSourceSpec toSource(VideoTrack videoTrack) throws Exception {
        return new MediaSourceSpec(videoTrack.getPath());
    }

    private ThumbnailSession createSourceFromStream(Session session, Single<MediaSourceSpec> stream) {
        final FrameThumbnailProvider mediaSource = new FrameThumbnailProvider();
        // The session argument is not used; the returned session comes from the provider's
        // setRequest.
        return mediaSource.setRequest(stream);
    }

    @Override
    public Single<Bitmap> createThumbnail(Session session) {
        // The thumbnail is produced on the Executors2 thread pool and delivered on the Android
        // main thread.
        return SessionHelper.createThumbnail(session).subscribeOn(Executors2.THREAD_POOL).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public MediaTrackEndpoint createHandlerBinding(Session session, Handler handler) {
        return new AudioPipeline(session, handler);
    }

    @Override
    public com.taobao.taopai.tracking.Mission createMonitor(Session session) {
        return new MissionTracker(session, TrackerConstants.TRACKER);
    }

    @Override
    public com.taobao.tixel.android.media.SurfaceOutput getRenderer() {
        // The seek-mode option chooses DefaultMediaPlayer; without it a SimpleMediaPlayer is
        // returned.
        if (config.getBoolean(EditorConfigKeys.MEDIA_PLAYER_SEEK_MODE_SUPPORT)) {
            return new DefaultMediaPlayer();
        }
        return new SimpleMediaPlayer();
    }

    @Override
    public boolean isEnabled(String key, boolean enable) {
        // Builds an option from the key with enable as its default and reads it from the bootstrap
        // config, which does not include per-session extras.
        BooleanOption option = BooleanOption.create(key, enable);
        return this.config.getBoolean(option);
    }

    private Draw2D createDrawSurface(AssetManager assets) {
        // Reading the draw program asset is deferred into a Callable instead of being done here,
        // so building the NativeDraw2D does not read the file itself.
        Callable<ByteBuffer> initializer = () -> loadDrawProgram(assets);

        return new NativeDraw2D(initializer, 1, 0, tracker);
    }

    private static ByteBuffer loadDrawProgram(AssetManager assets) throws Exception {
        // Reads the asset into a direct ByteBuffer; any I/O failure is thrown from the Callable.
        return AssetLoader.readDirectBuffer(assets, "tixel/draw2d.txl1");
    }

    private void reportGraphicsDevice(GlContext graphicsContext) {
        // Runs as the GlContext ready callback and does nothing unless the graphics device report
        // option is on.
        if (this.config.getBoolean(EditorConfigKeys.KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT)) {
            final GlVersion gpuDeviceInfo = graphicsContext.getDevice();
            if (null != gpuDeviceInfo) {
                GlReporter.reportGlVersion(context, tracker, gpuDeviceInfo);
            }
            final EGLHost factory = graphicsContext.getFactory();
            // When the EGL host is an EGLContextManager, a second report is made for the context
            // returned by createRetroContext.
            if (factory instanceof EGLContextManager) {
                EGLContextManager mgr = (EGLContextManager) factory;
                GlReporter.reportGlVersion(context, tracker, mgr.createRetroContext());
            }
        }
    }

    private StageSession createStageWithOptions(SessionClient client, GLThreadProxy queue, FontResolver fontResolver, int stageMode) {
        return buildStageWithOptions(client, queue, fontResolver, stageMode);
    }

    private boolean isRaceRenderEnabled(SessionClient client) {
        // Shortcut: when extras exist and DeviceCompat's flag is on, only the "biz_scene" extra
        // decides, and config is not consulted.
        if (client.getExtras() != null && DeviceCompat.isRemoveXpathConfig()) {
            return DeviceCompat.isRaceOpenFor(client.getExtras().get("biz_scene"));
        }
        // Otherwise the base options are copied and extras are put on top, so an extra overrides a
        // base option with the same key. A new SessionConfig is built on every call.
        Map<String, Object> options = new HashMap<>();
        options.putAll(SessionBootstrap.this.options);
        Map<String, String> extras = client.getExtras();
        if (extras != null) {
            options.putAll(extras);
            DeviceVariables.putScenarioFromParams(options, extras);
        }
        SessionConfig factory = configFactory.apply(options);
        return factory.getBoolean(EditorConfigKeys.USE_RACE_RENDER);
    }

    private StageSession buildStageWithOptions(SessionClient client, GLThreadProxy queue, FontResolver fontResolver, int modelType) {
        // Always sets bit 1 on the export stage mode: mode 0 becomes 1 and mode 2 becomes 3.
        modelType |= 1;
        StageSession stageSession;

        if (isRaceRenderEnabled(client)) {
            TixelLog.error("Bootstrap", "--------> race Render");
            OutputDataType outputDataType = OutputDataType.TYPE_TEXTURE;
            // Export stages always get TYPE_TEXTURE output and, unlike createRenderStage, no
            // tracker and no render listener.
            stageSession = new RaceCompositor(SessionBootstrap.this.context, client, queue, fontResolver, modelType, null, null, outputDataType);
        } else {
            TixelLog.error("Bootstrap", "--------> old Render");
            stageSession = new LegacyCompositor(SessionBootstrap.this.context, queue, fontResolver, modelType, null, null);
        }
        return stageSession;
    }

    @Nullable
    private FrameSynchronizer createMissionStage(SessionClient client, StageSession stage, final String modelName) {
        // Mode 2 is used for the mission stage, while the bitmap stage paths use mode 1.
        final FrameProcessor new1v2Context = this.openSessionInfo(client, 2, modelName);
        if (null != new1v2Context) {
            final Executor executor = client.getExecutor();
            // The FrameSynchronizer runs processing on the client's executor; the returned
            // component is null when no processor was created.
            return stage.createComponent(host -> newMissionStage(new1v2Context, executor, host));
        }
        return null;
    }

    private static FrameSynchronizer newMissionStage(FrameProcessor new1v2Context, Executor executor, StageHost stageHost) {
        return new FrameSynchronizer(stageHost, new1v2Context, executor);
    }

    @NonNull
    private FrameProcessor openSessionInfo(@NonNull SessionClient client, int mode, @Nullable String modelName) {
        FrameProcessor context = null;
        // A processor is created only for a non-null model name with the basic-compositor option
        // off; in every other case the result is null.
        if (isBasicCompositor(modelName)) {
            final FrameProcessor.ProcessorOptions options = new FrameProcessor.ProcessorOptions();
            options.modelName = modelName;
            options.mode = mode;
            // Face tracking is requested only when the client has extras and the race compositor
            // is enabled for it; isRaceRenderEnabled is skipped when extras are null.
            options.trackFaces = client.getExtras() != null && isRaceRenderEnabled(client);
            context = client.createSessionTask(options);
        }
        return context;
    }

    private boolean isBasicCompositor(@Nullable String modelName) {
        final boolean modelNameSpecified = modelName != null;
        if (modelNameSpecified && !this.config.getBoolean(EditorConfigKeys.USE_BASIC_COMPOSITOR_IMPL)) {
            return true;
        } else {
            return false;
        }
    }

    private static int resolveStageMode(SessionConfig config) {
        final boolean resizable = config.getBoolean(EditorConfigKeys.VIDEO_COMPOSITOR_RESIZABLE_STAGE);
        // A resizable stage maps to mode 2 and a fixed one to 0; callers may add other bits later.
        return resizable ? 2 : 0;
    }

    private Mission getMission() {
        if (null == mission) {
            // The mission id comes from the "taopai-mission-id" extra or is generated when absent,
            // and the sequence defaults to 0 with a missing intent or extra.
            final String name = intent != null ? intent.getStringExtra("taopai-mission-id") : null;
            int sequence = intent != null ? intent.getIntExtra("taopai-mission-seq", 0) : 0;
            final String id = null == name ? SessionHelper.createSessionId() : name;
            mission = new Mission(id, sequence);
        }
        return mission;
    }

    /**
     * This is true only when the force-MediaCodec switch is on, the session is a SessionClient, and
     * the "is_from_record" extra is exactly "1". A missing key or any other value gives false.
     */
    private boolean isFromRecord(Session session) {
        if (session instanceof SessionClient && DeviceCompat.isForceMediaCodec()) {
            Map<String, String> extras = ((SessionClient) session).getExtras();
            if (extras != null && extras.containsKey("is_from_record")) {
                return TextUtils.equals(extras.get("is_from_record"), "1");
            }
        }

        return false;
    }
}
