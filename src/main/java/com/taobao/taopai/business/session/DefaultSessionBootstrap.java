/*
 * Builds the per-session media objects (camera, player, image and export compositors, recorder,
 * transcoders, thumbnailers, media players) from one SessionConfiguration that the constructor
 * derives from the session description. Most factories cast the client to DefaultSessionClient and
 * share one GraphicsDevice, which is stored as a shared instance on that client and created on
 * demand with two command queues. Each compositor is built as either the race or the legacy
 * implementation, chosen per call by isRaceOpen, and then receives the output and vision
 * extensions that its use needs. setTrackerFactory must be called before createExporter, which
 * uses the factory without a null check; the other paths simply skip tracking when no factory is
 * set.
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
import com.taobao.retrovk.opengl.GraphicsDeviceDescription;
import com.taobao.taopai.business.edit.DefaultCompositingPlayer;
import com.taobao.taopai.business.media.DefaultCompositionExporter;
import com.taobao.taopai.business.media.VideoThumbnailer;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.DefaultTimelineThumbnailer;
import com.taobao.taopai.media.MediaCodecRecorderAdapter;
import com.taobao.taopai.media.task.DefaultMediaJoinTaskBuilder;
import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Driver;
import com.taobao.taopai.opengl.DriverEGL;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.opengl.LegacyDraw2D;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.AlgorithOutputExtension;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.BitmapOutputExtension2;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.DefaultVisionExtension;
import com.taobao.taopai.stage.EglSurfaceOutputExtension;
import com.taobao.taopai.stage.LegacyCompositorImpl;
import com.taobao.taopai.stage.LegacyCompositorRaceImpl;
import com.taobao.taopai.stage.OutputDataType;
import com.taobao.taopai.stage.RenderStateOutputExtension;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.mission.Mission;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.DefaultMediaPlayer;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.android.media.SimpleMediaPlayer;
import com.taobao.tixel.android.res.AssetUtil;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.media.IAudioCapture;
import com.taobao.tixel.api.config.Keys;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.android.ConfigurationSupport;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.media.MediaPolicySupport;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;
import com.taobao.tixel.tracking.android.GraphicsDeviceReportSupport;
import com.taobao.tixel.tracking.android.SystemReportSupport;
import com.taobao.tixel.vision.VisionWorker;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class DefaultSessionBootstrap
	implements
		SessionBootstrap {

	/**
	 * Application context handed to compositors, the recorder and the system and graphics device
	 * reports.
	 */
	private final Context context;

	/**
	 * May be null; getMission reads the mission id and sequence extras from it, and
	 * createSessionClient passes it to the client's initialize.
	 */
	private final Intent intent;

	/**
	 * Kept so that isRaceOpen can rebuild a configuration from this description merged with the
	 * client's biz info.
	 */
	private final Map<String, Object> mSessionDescription;

	/**
	 * Applied once in the constructor and again on every isRaceOpen call that does not take the
	 * remote-config shortcut.
	 */
	private final Function<Map<String, Object>, SessionConfiguration> mConfigurationFactory;

	/**
	 * Derived once from the description; every Keys lookup in this class except USE_RACE_RENDER
	 * reads it.
	 */
	private final SessionConfiguration config;

	/**
	 * Built lazily by getMission and then reused, so every session client created by this
	 * bootstrap shares the same mission.
	 */
	private Mission mission;
	/**
	 * Receives the system report, the graphics device reports and the NativeDraw2D events.
	 */
	private final Tracker tracker;

	/**
	 * Optional. When it is null, no compositor, recorder or importer tracker is created;
	 * createExporter needs it to be set.
	 */
	private SessionTrackerFactory trackerFactory;

	/**
	 * The configuration is built eagerly here, so any exception from the config factory propagates
	 * out of the constructor; the system report is only queued, through its async send.
	 */
	public DefaultSessionBootstrap(
		@NonNull final Context context,
		@Nullable final Intent intent,
		@Nullable final Bundle arguments,
		@NonNull final Map<String, Object> description,
		@NonNull final Function<Map<String, Object>, SessionConfiguration> configFactory,
		@NonNull final Tracker tracker
	) {
		this.context = context;
		this.intent = intent;
		this.mSessionDescription = description;
		this.mConfigurationFactory = configFactory;
		this.config = this.mConfigurationFactory.apply(description);
		this.tracker = tracker;

		SystemReportSupport.sendSystemReportAsync(context, tracker);
	}

	@Override
	public void setTrackerFactory(final SessionTrackerFactory factory) {
		this.trackerFactory = factory;
	}

	@Override
	public Project createProject() {
		return new DefaultProject(null);
	}

	/**
	 * Uses the cached mission from getMission, so two clients created by this bootstrap report
	 * under the same mission id and sequence.
	 */
	@Override
	public SessionClient createSessionClient() {
		final Mission mission = getMission();
		final DefaultTypefaceResolver typefaceResolver = new DefaultTypefaceResolver(this.context, Trackers.TRACKER);
		DefaultSessionClient client = new DefaultSessionClient(context, mission, typefaceResolver, this);
		client.initialize(intent);
		return client;
	}

	/**
	 * Compositors built through this overload output textures.
	 */
	private AbstractCompositor createCompositor(
		final SessionClient client,
		final int compositionType
	) {
		return createCompositor(client, compositionType, OutputDataType.TYPE_TEXTURE);
	}

	/**
	 * Overwritten by every createCompositor call, so it only ever refers to the most recently
	 * built compositor.
	 */
	private AbstractCompositor mCompositor;
	private AbstractCompositor createCompositor(
		final SessionClient client,
		final int compositionType,
		final OutputDataType dataType
	) {
		mCompositor = createLegacyCompositorForPlayer((DefaultSessionClient) client, compositionType, null, dataType);
		return mCompositor;
	}

	/**
	 * Takes command queue 0 of the shared graphics device, which is created on first use. A
	 * CompositorTrackerImpl is built only when a tracker factory has been set. The race branch
	 * also receives the client, the output data type and the optional voice listener; the legacy
	 * branch uses neither the data type nor the listener.
	 */
	private AbstractCompositor createLegacyCompositorForPlayer(
		final DefaultSessionClient client,
		final int compositionType,
		final IVoiceListener voiceListener,
		final OutputDataType dataType
	) {
		final DefaultCommandQueue commandQueue = getOrCreateGraphicsDevice(client).getCommandQueue(0);
		final TypefaceResolver typefaceResolver = client.getTypefaceResolver();
		final CompositorTrackerImpl tracker = (this.trackerFactory != null) ? new CompositorTrackerImpl(client) : null;
		final AbstractCompositor compositor;

		if (isRaceOpen(client)) {
			Log.e("Bootstrap", "--------> race Render");
			compositor = new LegacyCompositorRaceImpl(
				this.context,
				client,
				commandQueue,
				typefaceResolver,
				compositionType,
				client.getCompositorCollector(),
				tracker,
				dataType
			);
			if (voiceListener != null) {
				((LegacyCompositorRaceImpl) compositor).setVoiceListener(voiceListener);
			}
		} else {
			Log.e("Bootstrap", "--------> old Render");
			compositor = new LegacyCompositorImpl(
				this.context,
				commandQueue,
				typefaceResolver,
				compositionType,
				client.getCompositorCollector(),
				tracker
			);
		}

		return compositor;
	}

	@Override
	public Compositor createCameraCompositor(
		final SessionClient client,
		@Nullable final String faceBizScene
	) {
		return createCameraCompositor(client, faceBizScene,false);
	}


	/**
	 * Adds surface, surface-texture, bitmap, algorithm, render-state and video outputs in that
	 * order. A face-detection extension is added only when the compositor is the legacy
	 * implementation and a face scene makes getFaceVisionWorker return a worker.
	 */
	public Compositor createCameraCompositor(
		final SessionClient client,
		final String faceBizScene,
		final  boolean needVoiceData) {
		final DefaultSessionClient swClient = (DefaultSessionClient) client;

		final AbstractCompositor compositor = createCompositor(client, 0);
		// This flag goes both to BitmapOutputExtension and to the choice of whether to attach the
		// DefaultVisionExtension.
		final boolean isRaceLegacyCompositor = compositor instanceof LegacyCompositorRaceImpl;

		compositor.addExtension(host -> new SurfaceOutputExtension(host));
		compositor.addExtension(host -> new SurfaceTextureExtension(host));
		compositor.addExtension(host -> new BitmapOutputExtension(host, false,isRaceLegacyCompositor));
		compositor.addExtension(host-> new AlgorithOutputExtension(host));
		compositor.addExtension(host-> new RenderStateOutputExtension(host));
		compositor.addExtension(host -> new VideoOutputExtension(host));
		if(!isRaceLegacyCompositor){
			addFaceDetector(swClient, compositor, faceBizScene);
		}
		return compositor;
	}

	/**
	 * Differs from the camera compositor in two ways: it uses an EGL surface output instead of
	 * SurfaceOutputExtension, and it calls addFaceDetector whichever implementation was chosen.
	 */
	@Override
	public Compositor createCameraCompositorForLive(
		final SessionClient client,
		@Nullable final String faceBizScene
	) {
		final DefaultSessionClient swClient = (DefaultSessionClient) client;

		final AbstractCompositor compositor = createCompositor(client,0);
		compositor.addExtension(host -> new EglSurfaceOutputExtension(host));
		compositor.addExtension(host -> new SurfaceTextureExtension(host));
		final boolean isRaceLegacyCompositor = compositor instanceof LegacyCompositorRaceImpl;
		compositor.addExtension(host->new BitmapOutputExtension(host, false,isRaceLegacyCompositor));
		compositor.addExtension(host -> new AlgorithOutputExtension(host));
		compositor.addExtension(host-> new RenderStateOutputExtension(host));
		compositor.addExtension(host -> new VideoOutputExtension(host));

		addFaceDetector(swClient,compositor,faceBizScene);

		return compositor;
	}


	/**
	 * Passes -1 as the fallback level, the same value the createExportTranscoder overload passes
	 * for its policy.
	 */
	@Override
	public CompositionExporter createExporter(
		final SessionClient client,
		final boolean shouldFallbackIfHardwareEncoderIsUnavailable
	) {
		return createExporter(client, shouldFallbackIfHardwareEncoderIsUnavailable, -1);
	}

	/**
	 * Callers that give an explicit fallback level always get hardware-encoder fallback enabled.
	 */
	@Override
	public CompositionExporter createExporter(SessionClient sessionClient, int fallbackLevel) {
		return createExporter(sessionClient, true, fallbackLevel);
	}

	/**
	 * Assembles an exporter from the shared graphics device, the client's project, which must be a
	 * DefaultProject, an encoder factory driven by the exporter flags, and a compositor factory
	 * that the exporter calls later.
	 */
	private CompositionExporter createExporter(SessionClient client, boolean shouldFallbackIfHardwareEncoderIsUnavailable, int fallbackLevel) {
		final DefaultSessionClient swClient = (DefaultSessionClient) client;
		final Project project = swClient.getProject();
		// Throws if setTrackerFactory was never called, since trackerFactory is used here without
		// a check.
		final VideoExportStatisticsCollector tracker = this.trackerFactory.createExporterTracker(swClient);
		final DefaultEncoderFactory encoderFactory = DefaultSessionBootstrapHelper.createDefaultEncoderFactory(this.config,
			1,
			Keys.KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS,
			shouldFallbackIfHardwareEncoderIsUnavailable,
			fallbackLevel,
			isExportUseMediaCodeC(client));
		// The exporter flag bits are passed through the remote-config helper before they reach the
		// exporter.
		final int videoExportConfig = TpSdkOrangeHelper.getVideoExportConfig(this.config.getBitSet32(Keys.EXPORTER_FLAGS));
		final int compositorPolicySet = getVideoCompositorPolicySet(this.config);
		final GraphicsDevice graphicsDevice = getOrCreateGraphicsDevice(swClient);
		final TypefaceResolver typefaceResolver = swClient.getTypefaceResolver();

		// Nothing is built here: the exporter calls this lambda with a command queue of its
		// choice, and each call creates a fresh export compositor with the captured resolver and
		// policy set.
		Function<DefaultCommandQueue, AbstractCompositor> factory = commandQueue -> createCompositorForVideoExporter(swClient, commandQueue, typefaceResolver, compositorPolicySet);

		return new DefaultCompositionExporter(
			graphicsDevice,
			(DefaultProject) project,
			factory,
			tracker,
			encoderFactory,
			videoExportConfig
		);
	}

	@Override
	public DefaultMediaTranscoder createExportTranscoder (
		final SessionClient client,
		final File destination,
		final DefaultMediaTranscoder.Callback callback,
		final OnProgressCallback<DefaultMediaTranscoder> progressCallback,
		final boolean shouldFallbackIfHardwareEncoderIsUnavailable
	) {
		// Passes -1 as the policy when the caller gives only the fallback switch.
		return createExportTranscoder(client, destination, callback, progressCallback, shouldFallbackIfHardwareEncoderIsUnavailable, -1);
	}

	@Override
	public DefaultMediaTranscoder createExportTranscoder (
		SessionClient client, File destination, DefaultMediaTranscoder.Callback callback, OnProgressCallback<DefaultMediaTranscoder> progressCallback, int policy) {
		// Callers that give an explicit policy always get hardware-encoder fallback enabled.
		return createExportTranscoder(client, destination, callback, progressCallback, true, policy);
	}

	/**
	 * Transcodes the first video track of the project into destination over the track's full
	 * length. Callbacks are posted through a Handler on the main looper. Both the encoder flags
	 * key and the decoder policy bits come from KEY_IMPORTER_MEDIA_POLICIES.
	 */
	private DefaultMediaTranscoder createExportTranscoder(
		final SessionClient client,
		final File destination,
		final DefaultMediaTranscoder.Callback callback,
		final OnProgressCallback<DefaultMediaTranscoder> progressCallback,
		final boolean shouldFallbackIfHardwareEncoderIsUnavailable,
		final int policy
	) {
		VideoTrack videoTrack = ProjectCompat.findFirstVideoTrack(client.getProject().getDocument());
		final DefaultEncoderFactory encoderFactory = DefaultSessionBootstrapHelper.createDefaultEncoderFactory(this.config,
			1,
			Keys.KEY_IMPORTER_MEDIA_POLICIES,
			shouldFallbackIfHardwareEncoderIsUnavailable,
			policy, isExportUseMediaCodeC(client));

		final DefaultMediaTranscoder transcoder = new DefaultMediaTranscoder(
			getOrCreateGraphicsDevice(client),
			createNativeDraw2D(((DefaultSessionClient) client).getContext().getAssets()),
			new Handler(Looper.getMainLooper()),
			encoderFactory,
			this.config.getBitSet32(Keys.KEY_IMPORTER_MEDIA_POLICIES)
		);

		transcoder.setInputPath(new File(videoTrack.getPath()));
		transcoder.setOutputPath(destination);
		transcoder.setCallback(callback);
		transcoder.setProgressCallback(progressCallback);
		// The range runs from 0 to the track duration converted from milliseconds to microseconds;
		// a 2500 ms clip gives the range 0 to 2,500,000.
		transcoder.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(MediaMetadataSupport.getDurationMillis(videoTrack.getPath(), 0)));

		return transcoder;
	}

	/**
	 * Records on command queue 1 only when both switches are on and the device qualifies;
	 * otherwise it records on queue 0. The device description is awaited for at most 100 ms, so a
	 * device still initializing counts as having no description and forces single-threaded
	 * recording.
	 */
	@Override
	public MediaCodecRecorderAdapter createRecorder(SessionClient client) {
		final GraphicsDevice graphicsDevice = getOrCreateGraphicsDevice(client);
		final GraphicsDeviceDescription deviceDescription = graphicsDevice.getDescriptionWithTimeout(100);
		//两个条件：1.外部传入开关打开，2.远程配置开关打开
		final boolean enableMt = this.config.getBoolean(Keys.RECORDER_MULTI_THREAD_RENDER)
			&& TpSdkOrangeHelper.isMulThreadRecordOpen(SessionHelper.getBizScene(client))
			;
		// This is only a first choice; the device checks below can still force it back to 0.
		int taskQueueId = enableMt ? 1 : 0;

		boolean needMt = enableMt;
		{
			if (null == deviceDescription) {
				needMt = false;
				Log.w("Bootstrap", "no graphics device desc");
			} else if (!deviceDescription.hasFenceSyncES3() || graphicsDevice.getCommandQueueCount() < 2) {
				needMt = false;
				Log.w("Bootstrap", "the device does not support mt rendering");
			}
			Log.fi("Bootstrap", "recorder multi-threaded rendering: %b", needMt);
		}
		if (!needMt) {
			taskQueueId = 0;
		}
		// The mode is 1 unless RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE is set, in which case it
		// is 3.
		int frameRateMode = 1;
		if (this.config.getBoolean(Keys.RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE)) {
			frameRateMode = 3;
		}
		DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(
			2,
			frameRateMode
		);

		final String encoderOptions = config.getString(Keys.RECORDER_VIDEO_MEDIA_CODEC_OPTIONS);
		// Options are applied only when the configuration has a value; otherwise the encoder
		// factory keeps its own settings.
		if (null != encoderOptions) {
			encoderFactory.setVideoMediaCodecOptions(encoderOptions);
		}
		final MediaCodecRecorderAdapter adapter = new MediaCodecRecorderAdapter(
			graphicsDevice.getCommandQueue(taskQueueId),
			this.context,
			encoderFactory
		);
		if (null != this.trackerFactory) {
			adapter.setMediaRecorderTracker(this.trackerFactory.createRecorderTracker(client));
		}

		return adapter;
	}

	/**
	 * Returns a join-task builder, not a transcoder. It uses the importer encoder flags, the
	 * importer decoder policies and the shared graphics device.
	 */
	@Override
	public MediaJoinTaskBuilder createMediaTranscoder(SessionClient client) {
		final DefaultSessionClient swClient = (DefaultSessionClient) client;
		final DefaultEncoderFactory encoderFactory = DefaultSessionBootstrapHelper.createDefaultEncoderFactory(this.config, 0, Keys.KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS);
		final int decoderPolicies = this.config.getBitSet32(Keys.KEY_IMPORTER_MEDIA_POLICIES);
		final DefaultMediaJoinTaskBuilder factory = new DefaultMediaJoinTaskBuilder(encoderFactory, decoderPolicies);
		factory.setGraphicsDevice(getOrCreateGraphicsDevice(swClient));
		final AssetManager assets = swClient.getContext().getAssets();
		// The decoder policy bits decide the drawing backend: the native Draw2D when they call for
		// fixing decoder color description, otherwise LegacyDraw2D.
		if (MediaPolicySupport.shouldFixDecoderColorDescription(decoderPolicies)) {
			factory.setDraw2D(createNativeDraw2D(assets));
		} else {
			factory.setDraw2D(new LegacyDraw2D(assets));
		}
		if (null != this.trackerFactory) {
			factory.setTracker(this.trackerFactory.createImporterTracker(swClient));
		}
		return factory;
	}

	/**
	 * The compositor's policy set comes from getVideoCompositorPolicySet, and the holder is
	 * attached to the surface output. new Handler() binds to the calling thread's Looper, so this
	 * must run on a thread that has one.
	 */
	@Override
	public CompositingPlayer createPlayer(
		final SessionClient client,
		final SurfaceHolder holder
	) {
		final DefaultSessionClient swClient = (DefaultSessionClient) client;

		final AbstractCompositor compositor = createCompositor(client, getVideoCompositorPolicySet(this.config));
		compositor.addExtension(host -> new SurfaceOutputExtension(host)).setSurfaceHolder(holder);
		compositor.addExtension(host -> new SurfaceTextureExtension(host));
		compositor.addExtension(host-> new RenderStateOutputExtension(host));

		Context context = swClient.getContext();
		return new DefaultCompositingPlayer(context, new Handler(), compositor);
	}

	@Override
	public Compositor createImageCompositor(
		final SessionClient client
	) {
		return createImageCompositor(client, null);
	}

	/**
	 * The vision worker is requested in mode 1 before the compositor is built. It is null when
	 * faceBizScene is null or the basic compositor is configured, and BitmapExtension then
	 * receives null.
	 */
	public Compositor createImageCompositor(
		final SessionClient client,
		@Nullable final String faceBizScene
	) {
		final VisionWorker visionWorker = getFaceVisionWorker((DefaultSessionClient) client, 1, faceBizScene);
		final AbstractCompositor compositor = createCompositor(client, 0);
		final boolean isRaceLegacyCompositor = compositor instanceof LegacyCompositorRaceImpl;
		compositor.addExtension(host -> new BitmapExtension(host, visionWorker));
		compositor.addExtension(host -> new SurfaceOutputExtension(host));
		compositor.addExtension(host -> new BitmapOutputExtension(host, false, isRaceLegacyCompositor));
		return compositor;
	}

	@Override
	public Compositor createImageExporter(
		final SessionClient client,
		final int width,
		final int height
	) {
		return createImageExporter(client, width, height, null);
	}

	/**
	 * The composition type is 4 for a resizable stage and 0 otherwise. Output goes through
	 * BitmapOutputExtension2 instead of the surface and bitmap outputs the image compositor uses.
	 */
	public Compositor createImageExporter(
		@NonNull final SessionClient client,
		final int width,
		final int height,
		@Nullable final String faceBizScene,
		final boolean isResizableStage
	) {
		final DefaultSessionClient swClient = (DefaultSessionClient) client;
		final AbstractCompositor compositor = createCompositor(client,
			isResizableStage ? 4 : 0
		);

		final VisionWorker visionWorker = getFaceVisionWorker(swClient, 1, faceBizScene);
		compositor.addExtension(host -> new BitmapExtension(host, visionWorker));
		compositor.addExtension(host -> new BitmapOutputExtension2(host));

		return compositor;
	}

	@NonNull
	@Override
	public Compositor createImageExporter(
		@NonNull final SessionClient client,
		final int width,
		final int height,
		@Nullable final String faceBizScene
	) {
		return createImageExporter(client, width, height, faceBizScene, false);
	}

	/**
	 * Reuses the client's shared device when it has a command queue 0. A device without one is
	 * removed and replaced by a new one with two queues and the default 2D config chooser, and the
	 * new device runs onGraphicsDeviceInitialized once it is initialized. Every compositor,
	 * recorder and transcoder from one client therefore shares the same device.
	 */
	private GraphicsDevice getOrCreateGraphicsDevice(final SessionClient client) {
		final DefaultSessionClient swClient = (DefaultSessionClient) client;
		GraphicsDevice graphicsDevice = swClient.getSharedInstance(GraphicsDevice.class);
		if ((null == graphicsDevice) || (null == graphicsDevice.getCommandQueue(0))) {
			if (null != graphicsDevice) {
				swClient.removeSharedInstance(graphicsDevice);
			}
			graphicsDevice = new GraphicsDeviceFactory()
				.setCommandQueueCount(2)
				.setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser())
				.setDeviceInitializedCallback(device -> onGraphicsDeviceInitialized(device))
				.newInstance();
			swClient.addSharedInstance(graphicsDevice);
		}
		return graphicsDevice;
	}

	/**
	 * The video path is not read here: it stays a Single over the project's snapshot video track,
	 * resolved when the thumbnailer subscribes.
	 */
	@Override
	public Thumbnailer createThumbnailer(SessionClient client) {
		VideoThumbnailer videoThumbnailer = new VideoThumbnailer();
		DefaultSessionClient defaultSessionClient = (DefaultSessionClient) client;
		Single<String> videoPath = ProjectCompat.<VideoTrack>getSnapshotVideoTrack(defaultSessionClient.getProject())
			.map(VideoTrack::getPath);
		videoThumbnailer.setVideoPath(videoPath);
		return videoThumbnailer;
	}

	/**
	 * Uses the given path and uri with the client's context; the other overload builds its locator
	 * from the snapshot track path alone.
	 */
	@Override
	public TimelineThumbnailer createTimelineThumbnailer(SessionClient client, String path, Uri uri) {
		DefaultSessionClient defaultSessionClient = (DefaultSessionClient) client;
		Single<DefaultDataLocator> dataSource = Single.just(new DefaultDataLocator(path, defaultSessionClient.getContext(), uri));
		return createTimelineThumbnailer(defaultSessionClient, dataSource);
	}

	@Override
	public TimelineThumbnailer createTimelineThumbnailer(SessionClient client) {
		DefaultSessionClient defaultSessionClient = (DefaultSessionClient) client;
		Single<DefaultDataLocator> dataSource = ProjectCompat.<VideoTrack>getSnapshotVideoTrack(defaultSessionClient.getProject())
			.map(path -> new DefaultDataLocator(path.getPath()));
		return createTimelineThumbnailer(defaultSessionClient, dataSource);
	}

	private TimelineThumbnailer createTimelineThumbnailer(SessionClient client, Single<DefaultDataLocator> dataSource) {
		return new DefaultTimelineThumbnailer().setSource(dataSource);
	}

	/**
	 * Loads the poster on the async thread pool and delivers the result on the Android main
	 * thread.
	 */
	@Override
	public Single<Bitmap> getPosterImage(SessionClient client) {
		return DefaultSessionBootstrapHelper.getPosterImageInternal(client)
			.subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
			.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public IAudioCapture createAudioCaptureDevice(SessionClient sessionClient, Handler captureHandler) {
		return new AudioCaptureManager(sessionClient, captureHandler);
	}

	@Override
	public TixelMission createMission(SessionClient client) {
		return new DefaultTixelMission(client, Trackers.TRACKER);
	}

	/**
	 * Returns DefaultMediaPlayer when seek-mode support is configured, otherwise the taopai
	 * SimpleMediaPlayer, written fully qualified because the imported SimpleMediaPlayer is the
	 * tixel return type.
	 */
	@Override
	public SimpleMediaPlayer createMediaPlayer() {
		if (this.config.getBoolean(Keys.MEDIA_PLAYER_SEEK_MODE_SUPPORT)) {
			return new DefaultMediaPlayer();
		}
		return new com.taobao.taopai.media.SimpleMediaPlayer();
	}

	/**
	 * A BooleanKey is built from the raw key and default on each call, so any string can be looked
	 * up against the configuration.
	 */
	@Override
	public boolean getSessionConfig(String key, boolean defaultValue) {
		return this.config.getBoolean(BooleanKey.of(key, defaultValue));
	}

	/**
	 * Runs as the device-initialized callback. Reports are sent only when
	 * KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT is on: the device report only if a description exists,
	 * and the driver report only for an EGL driver.
	 */
	private void onGraphicsDeviceInitialized(final GraphicsDevice graphicsDevice) {
		if (this.config.getBoolean(Keys.KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT)) {
			GraphicsDeviceDescription description = graphicsDevice.getDescription();
			if (null != description) {
				GraphicsDeviceReportSupport.sendGraphicsDeviceReport(this.context, this.tracker, description);
			}
			final Driver driver = graphicsDevice.getDriver();
			if (driver instanceof DriverEGL) {
				DriverEGL driverEGL = (DriverEGL) driver;
				GraphicsDeviceReportSupport.sendReport(this.context, this.tracker, driverEGL.getDescription());
			}
		}
	}

	private AbstractCompositor createCompositorForVideoExporter(
		final DefaultSessionClient client,
		final DefaultCommandQueue commandQueue,
		final TypefaceResolver typefaceResolver,
		final int flags
	) {
		return createLegacyCompositorForVideoExporter(client, commandQueue, typefaceResolver, flags);
	}

	/**
	 * Export compositors get no compositor collector and no tracker. The race variant always
	 * outputs textures and receives the client; the legacy variant does not receive the client.
	 */
	private AbstractCompositor createLegacyCompositorForVideoExporter(
		final DefaultSessionClient client,
		final DefaultCommandQueue commandQueue,
		final TypefaceResolver typefaceResolver,
		final int compositorPolicySet
	) {
		// bit 1 marks the export composition
		final int policySet = compositorPolicySet | 1;
		final AbstractCompositor compositor;

		if (isRaceOpen(client)) {
			Log.e("Bootstrap", "--------> race Render");

			compositor = new LegacyCompositorRaceImpl(
				this.context,
				client,
				commandQueue,
				typefaceResolver,
				policySet,
				null,
				null,
				OutputDataType.TYPE_TEXTURE
			);
		} else {
			Log.e("Bootstrap", "--------> old Render");
			compositor = new LegacyCompositorImpl(
				this.context,
				commandQueue,
				typefaceResolver,
				policySet,
				null,
				null
			);
		}

		return compositor;
	}

	/**
	 * Returns the added extension, or null when getFaceVisionWorker gives no worker. The worker
	 * runs in mode 2 on the client's vision executor.
	 */
	@Nullable
	private DefaultVisionExtension addFaceDetector(
		final DefaultSessionClient client,
		final AbstractCompositor compositor,
		final String faceBizScene
	) {
		final VisionWorker visionWorker = getFaceVisionWorker(client, 2, faceBizScene);

		if (null != visionWorker) {
			final Executor visionExecutor = client.getVisionExecutor();
			return compositor.addExtension(host -> new DefaultVisionExtension(host, visionWorker, visionExecutor));
		} else {
			return null;
		}
	}

	/**
	 * Returns null, despite the annotation, when shouldCreateVisionModule is false. Otherwise the
	 * client returns or creates a worker keyed by the scene string, and native info is requested
	 * only when the client has biz info and race rendering is on.
	 */
	@NonNull
	private VisionWorker getFaceVisionWorker(
		final @NonNull DefaultSessionClient client,
		final int mode,
		final @Nullable String faceBizScene
	) {

		final VisionWorker visionWorker;
		if (shouldCreateVisionModule(faceBizScene)) {
			final VisionWorker.CreateInfo visionWorkerCreateInfo = new VisionWorker.CreateInfo();
			visionWorkerCreateInfo.secret = faceBizScene;
			visionWorkerCreateInfo.mode = mode;
			visionWorkerCreateInfo.needNativeInfo = client.getBizInfo() != null && isRaceOpen(client);
			visionWorker = client.getOrCreateVisionWorker(visionWorkerCreateInfo);
		} else {
			visionWorker = null;
		}
		return visionWorker;
	}

	/**
	 * Both conditions are needed: a non-null scene, and USE_BASIC_COMPOSITOR_IMPL switched off.
	 */
	private boolean shouldCreateVisionModule(final @Nullable String faceBizScene) {
		return (null != faceBizScene)
			&& !this.config.getBoolean(Keys.USE_BASIC_COMPOSITOR_IMPL);
	}

	/**
	 * The asset is read through a supplier, so the buffer is loaded only when NativeDraw2D asks
	 * for it.
	 */
	private Draw2D createNativeDraw2D(AssetManager assets) {
		return new NativeDraw2D(
			() -> AssetUtil.getByteBuffer(assets, "tixel/draw2d.txl1"),
			1,
			0,
			tracker
		);
	}

	/**
	 * Decides race rendering on each call. With biz info and the remote removeXpath switch on, the
	 * remote helper decides from biz_scene. Otherwise the description and the biz info are merged,
	 * with biz info applied second so it wins on shared keys, the scenario is filled in, and the
	 * configuration is rebuilt to read USE_RACE_RENDER. Example: description a=x and biz info a=y
	 * merge to a=y.
	 */
	private boolean isRaceOpen(DefaultSessionClient client) {
		if (client.getBizInfo() != null && TpSdkOrangeHelper.isRemoveXpathConfig()) {
			boolean raceOpen = TpSdkOrangeHelper.isRaceOpen(client.getBizInfo().get("biz_scene"));
			return raceOpen;
		}
		Map<String, Object> allParam = new HashMap<>();
		allParam.putAll(mSessionDescription);

		Map<String, String> bizInfo = client.getBizInfo();
		if (bizInfo != null) {
			allParam.putAll(bizInfo);
			ConfigurationSupport.fillScenario(allParam, bizInfo);
		}

		final SessionConfiguration configuration = mConfigurationFactory.apply(allParam);
		final boolean userRace = configuration.getBoolean(Keys.USE_RACE_RENDER);
		return userRace;
	}

	/**
	 * Returns 2 when the resizable-stage key is set and 0 otherwise; the export path then ORs in
	 * 1, so a resizable export gets 3.
	 */
	private static int getVideoCompositorPolicySet(final SessionConfiguration configuration) {
		int policySet = 0;
		if (configuration.getBoolean(Keys.VIDEO_COMPOSITOR_RESIZABLE_STAGE)) {
			policySet |= 2;
		}
		return policySet;
	}

	/**
	 * Without an intent the seq is 0 and a generated id is used; an intent without the id extra
	 * also gets a generated id, but keeps its seq extra.
	 */
	private Mission getMission() {
		if (null == this.mission) {
			final String missionId = (null == this.intent) ? null : this.intent.getStringExtra("taopai-mission-id");
			final int missionSeq = (null == this.intent) ? 0 : this.intent.getIntExtra("taopai-mission-seq", 0);
			this.mission = new Mission((null == missionId) ? DefaultSessionBootstrapHelper.generateMissionId() : missionId, missionSeq);
		}
		return this.mission;
	}

	/**
	 * True only for a DefaultSessionClient with the remote switch on and biz info mapping
	 * is_from_record to exactly "1"; for example, "true" or a missing key gives false.
	 */
	private boolean isExportUseMediaCodeC(SessionClient sessionClient) {
		if (sessionClient instanceof DefaultSessionClient) {
			boolean exportForceMediaCForRecordVideo = TpSdkOrangeHelper.isExportForceMediaCForRecordVideo();
			if (exportForceMediaCForRecordVideo) {
				DefaultSessionClient defaultSessionClient = (DefaultSessionClient) sessionClient;
				Map<String, String> bizInfo = defaultSessionClient.getBizInfo();
				if (bizInfo != null && bizInfo.containsKey("is_from_record")) {
					String s = bizInfo.get("is_from_record");
					return TextUtils.equals(s, "1");
				}
			}
		}
		return false;
	}
}
