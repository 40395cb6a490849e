/*
 * Renders frames on a GL command queue. Extensions reach it through an ExtensionHost, which gives
 * them a source image, outputs and frame scheduling. scheduleFrame stores the timestamps and
 * queues doEnterFrame, which notifies the extensions, lays out the frame by setting the stage
 * time, then renders. If layout cannot proceed, the frame waits in FRAME_LAYOUT_SUSPEND until
 * onReady or notifyProgress re-queues it. ensureStage creates the stage, Draw2D, framebuffer
 * cache, composition and message queue only when an EGL context is current, and doRelease tears
 * them down. onResume and onPause queue these two steps, while realize and unrealize call them
 * directly.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.media.android.DefaultBitmapLoader;
import com.taobao.taopai.media.android.PhenixBitmapLoader;
import com.taobao.taopai.mediafw.AlgorithmOutputLink;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Draw2DContext;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.FramebufferCache;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.device.utils.AtomicRefCounted;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.api.stage.Extension;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final
class BasicCompositorImpl extends AbstractCompositor implements Stage.Callback {
	static {
		// Runs once when the class loads, so the engine is initialized before this class
		// constructs any Stage.
		EngineModule.initialize();
	}

	/**
	 * the context this compositor was created with
	 */
	private final Context context;
	/**
	 * cached tracker reference, used for error reporting
	 */
	private final Tracker tracker;
	/**
	 * cached {@link BitmapLoader} reference,
	 * exposed to the extensions
	 */
	private final BitmapLoader bitmapLoader;

	/**
	 * binding to the GPU
	 */
	protected final DefaultCommandQueue commandQueue;
	/**
	 * texture output sink
	 */
	protected TextureOutputLink textureOutput;
	/**
	 * the current render output
	 */
	@Nullable
	private RenderOutput currentOutput;

	/**
	 * -1 means no format was set. In that case doRender adds the present phase only for a texture
	 * output and uses output layout 1. The value 25 selects output layout 2.
	 */
	private int surfacePixelFormat = -1;

	// extensions
	private final ExtensionHostImpl extensionHost = new ExtensionHostImpl();
	/**
	 * Extension callbacks run in the order the extensions were added, and getExtension returns the
	 * first match in that order.
	 */
	private final ArrayList<AbstractExtension> extensions = new ArrayList<>();
	/**
	 * doRender multiplies outTimestamp by 1e9 to get the long frame timestamp, so 0.5 becomes
	 * 500000000.
	 */
	private final ScheduleData scheduleData = new ScheduleData();

	// rendering context
	private int videoWidth;
	private int videoHeight;
	protected int videoRotation;
	/**
	 * Only stored here, so that doInitialize can re-apply it through doSetVideoTransform.
	 */
	private float[] videoTransform;
	private boolean videoMirrored;
	/**
	 * Derived from the mirrored flag by setCameraId.
	 */
	protected int facing;
	protected int surfaceWidth;
	protected int surfaceHeight;

	protected Stage stage;
	protected FramebufferCache framebufferCache;
	protected BasicComposition composition;
	private Draw2DContext draw2D;
	private ByteBuffer draw2DParameterSet;
	private DeviceImageHost sourceImage;
	/**
	 * Reused for every frame; doRender resets its fields before each render.
	 */
	private final FrameContext frameContext = new FrameContext();

	private MessageQueue messageQueue;

	/**
	 * Only stores references. The GL-backed resources are created later by ensureStage.
	 */
	public
	BasicCompositorImpl(
		final Context context,
		final DefaultCommandQueue commandQueue,
		boolean passive)
	{
		this.context = context;
		this.commandQueue = commandQueue;
		this.tracker = TrackerFactory.newTracker();
		// getBitmapLoader falls back to the built-in loader when Phenix is unavailable.
		this.bitmapLoader = getBitmapLoader();	
	}

	@Override
	public <T extends AbstractExtension> T
	addExtension(ObjectFactory1<ExtensionHost, T> factory) {
		// There is no duplicate check. An extension added after doInitialize gets onCreate only at
		// the next initialization.
		final T extension = factory.create(extensionHost);
		extensions.add(extension);
		return extension;
	}

	@Override
	public <T extends Extension> T
	getExtension(Class<T> variant) {
		// Returns the first extension that is an instance of variant, or null when none is.
		for (AbstractExtension extension : extensions) {
			if (variant.isInstance(extension)) {
				return variant.cast(extension);
			}
		}
		return null;
	}

	@Override
	public Composition0 getComposition() {
		return this;
	}

	@Override
	public void
	onPause() {
		// Queued so that GL teardown runs on the command queue rather than on the caller's thread.
		enqueueTask(this::doRelease);
	}

	@Override
	public void
	onResume() {
		enqueueTask(this::ensureStage);
	}

	@Override
	public void
	close() {
	}

	@Override
	public void
	notifyContentChanged(final Project project, final int mask) {
	}

	@Override
	public void
	setVideoFrame(int width, int height) {
		// Resets rotation to 0, mirrored to false and the transform to null.
		setVideoTransform(width, height, 0, false, null);
	}

	public void
	setVideoTransform(
		final int width,
		final int height,
		final int rotation,
		final boolean mirrored,
		final float transform[])
	{
		// The arguments are captured now and applied when the task runs, so facing changes only
		// after that.
		enqueueTask(new Runnable() {
			@Override
			public void run() {
				doSetVideoTransform(width, height, rotation, mirrored, transform);
			}
		});
	}

	@Override
	public void
	setShardMask(int mask) {
	}

	protected void
	enqueueTask(final Runnable task) {
		commandQueue.enqueue(task);
	}
	
	@Override
	public void
	realize() {
		// Unlike onResume, this runs on the caller's thread, so the caller's EGL context must be
		// current.
		ensureStage();
	}

	@Override
	public void
	unrealize() {
		doRelease();
	}

	private void
	doSetCanvasSize(int width, int height) {
		// publish the state
		surfaceWidth = width;
		surfaceHeight = height;
		// update renderer(s)
		if (null != stage) {
			stage.setSize(width, height);
		}
		// update image host(s)
		if (null != sourceImage) {
			sourceImage.setImageSize(width, height);
		}
	}

	@Override
	public void
	setCanvasPixelFormat(int pixfmt) {
		surfacePixelFormat = pixfmt;
	}

	/**
	 * Frames move IDLE, then ENTER (queued), then LAYOUT. From LAYOUT they either wait in
	 * LAYOUT_SUSPEND or go to RENDER and back to IDLE.
	 */
	private static final int
	FRAME_IDLE = 0;
	private static final int
	FRAME_ENTER = 2;
	private static final int
	FRAME_LAYOUT = 3;
	private static final int
	FRAME_LAYOUT_SUSPEND = 4;
	private static final int
	FRAME_RENDER = 5;
	private int frameState = FRAME_IDLE;

	protected void
	doEnterFrameChecked() {
		// Keeps at most one frame in flight; a second request while busy is dropped.
		if (frameState != FRAME_IDLE) {
			return;
		}
		frameState = FRAME_ENTER;
		enqueueTask(this::doEnterFrame);
	}

	private void
	doEnterFrame() {
		for (AbstractExtension extension : extensions) {
			extension.onFrameEnter();
		}
		frameState = FRAME_LAYOUT;
		doLayoutChecked();
	}

	private void
	doLayoutChecked() {
		if (frameState != FRAME_LAYOUT) {
			Log.fe("LegacyCompositor", "doLayoutChecked: unexpected state %d", frameState );
			return;
		}
		// doLayout fails while the stage, source image or composition is missing, or while the
		// image is not ready.
		if (!doLayout()) {
			// wait until the layout can proceed
			frameState = FRAME_LAYOUT_SUSPEND;
			return;
		}
		frameState = FRAME_RENDER;
		doRender();
		// IDLE is restored before onFrameExit, so an extension may schedule the next frame from
		// that callback.
		frameState = FRAME_IDLE;
		for (AbstractExtension extension : extensions) {
			extension.onFrameExit();
		}
	}

	private boolean
	doLayout() {
		if (null == stage) {
			return false;
		}
		if (null == sourceImage) {
			return false;
		}
		if (null == composition) {
			return false;
		}
		if (!sourceImage.isReady()) {
			return false;
		}
		// The stage time is the scheduled output timestamp, in the same unit that doRender scales
		// by 1e9.
		final float timeOrigin = scheduleData.outTimestamp;
		final float logicalTimestamp = timeOrigin;
		stage.setTime(logicalTimestamp);
		return true;
	}

	private void
	doScheduleLayoutChecked() {
		// Only a suspended layout can be resumed; repeated notifications are logged and ignored.
		if (FRAME_LAYOUT_SUSPEND != frameState) {
			Log.fe("LegacyCompositor", "doScheduleLayoutChecked: unexpected state %d", frameState );
			return;
		}
		enqueueTask(this::doLayoutChecked);
		// The queued doLayoutChecked requires FRAME_LAYOUT when it runs.
		frameState = FRAME_LAYOUT;
	}

	private void
	onBeginRender() {
		// Points the queue at the current output and resets the buffer and framebuffer bindings,
		// so drawing starts from the default framebuffer.
		commandQueue.setCurrentSurface(currentOutput);
		// reset buffer bindings to zero
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	private void
	onRenderEnd() {}

	private void
	onRenderProgress(int step) {}

	private void
	doRender() {
		if (null == stage) {
			return;
		}
		if (null == composition) {
			return;
		}
		if (null == sourceImage) {
			return;
		}

		final long timestamp = (long)(scheduleData.outTimestamp * 1e9f);

		onBeginRender();

		// The phases are chosen as follows. With a texture output, both STAGE and PRESENT run.
		// With format 25 and no texture output, PRESENT alone is widened to STAGE|PRESENT. With
		// neither, STAGE runs alone.
		int targets = 0;
		if (null != textureOutput) {
			if (0 == (targets & PHASE_MASK_STAGE)) {
				targets |= PHASE_MASK_STAGE;
			}
		}
		if (-1 != surfacePixelFormat) {
			targets |= PHASE_MASK_PRESENT;
		}
		if (null != textureOutput) {
			targets |= PHASE_MASK_PRESENT;
		}
		if (0 == targets) {
			targets = PHASE_MASK_STAGE;
		}
		if (targets == PHASE_MASK_PRESENT) {
			targets |= PHASE_MASK_STAGE;
		}

		// Counts intermediate textures, since only the last phase draws to the surface. For
		// example, bitCount(STAGE|PRESENT) is 2, giving 1 layer; STAGE alone gives 0 layers, so
		// the stage renders straight into the surface.
		int layers = Integer.bitCount(targets) - 1;
		frameContext.width = surfaceWidth;
		frameContext.height = surfaceHeight;
		frameContext.commandQueue = commandQueue;
		frameContext.last = this.currentOutput;
		frameContext.timestamp = timestamp;
		frameContext.initialize(layers);

		// frameContext takes the acquired image and releases it in setIn or finish.
		frameContext.setIn(sourceImage.acquireImage(), sourceImage.getMatrix());
		onRenderProgress(0);

		onRenderProgress(1);
		if (0 != (targets & PHASE_MASK_STAGE)) {
			frameContext.newLayer();
			final Texture inTexture = frameContext.in.get();
			// The source texture and its matrix feed the master video element of the scene.
			composition.masterVideoElement.setTexture(inTexture.target, inTexture.id, frameContext.inTransform);
			// getOutName returns 0 on the final layer, which targets the default framebuffer.
			stage.render(frameContext.getOutName());
			frameContext.finishLayer();
		}
		onRenderProgress(2);

		framebufferCache.reset();

		if (null != textureOutput) {
			// addRef gives the link its own reference, so the texture survives the release in
			// frameContext.finish. Here in is the stage result, because a texture output always
			// adds the STAGE pass.
			AtomicRefCounted<Texture> texture = frameContext.in.addRef();
			textureOutput.write(commandQueue, texture, timestamp);
		}

		if (0 != (targets & PHASE_MASK_PRESENT)) {
			frameContext.newLayer();
			final Texture inTexture = frameContext.in.get();
			ByteBuffer parameterSet = draw2DParameterSet;
			Draw2DContext.setImage(parameterSet, inTexture.target, surfaceWidth, surfaceHeight);
			// Other formats skip the layout and rectangle setup and keep whatever the shared
			// parameter set held.
			switch (surfacePixelFormat) {
			case -1:
				draw2D.doSetOutputLayout(1, surfaceWidth, surfaceHeight);
				Draw2DContext.setSrcRect(parameterSet, 0, 0, surfaceWidth, surfaceHeight);
				Draw2DContext.setDstRect(parameterSet, 0, 0, surfaceWidth, surfaceHeight);
				break;
			case 25:
				draw2D.doSetOutputLayout(2, surfaceWidth, surfaceHeight);
				Draw2DContext.setSrcRect(parameterSet, 0, 0, surfaceWidth, surfaceHeight);
				Draw2DContext.setDstRect(parameterSet, 0, 0, surfaceWidth, surfaceHeight);
				break;
			}
			// finishLayer stored a null transform for the stage result, so it is sampled with the
			// identity matrix.
			Draw2DContext.setImageTexture(parameterSet, 0, inTexture.id, Matrix4.IDENTITY);
			draw2D.doDrawImage(parameterSet);
			frameContext.finishLayer();
		}
		DrawPass.doClear();

		onRenderProgress(3);

		// Releases the last input texture of the frame.
		frameContext.finish();
		onRenderEnd();
	}

	protected void
	ensureStage() {
		// Does nothing without a current EGL context, so a later onResume or realize retries. A
		// non-null stage means initialization already happened.
		if (!EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT) ) {
			if (null != stage) {
				return;
			}
			doInitialize();
		}
	}

	private void
	doInitialize() {
		try {
			// Balanced by the device release in doRelease. On failure nothing is created, stage
			// stays null, and layouts keep suspending.
			commandQueue.getDevice().acquire();
		} catch (IllegalStateException ex) {
			tracker.sendError(ex);
			return;
		}
		messageQueue = new MessageQueue(); 
		// allow extensions to create their own resources
		for (AbstractExtension extension : extensions) {
			// Extensions create their resources before the engine's, and doRelease destroys them
			// after the engine's.
			extension.onCreate();
		}
		// create engine resources
		final AssetManager assets = context.getApplicationContext().getAssets();
		draw2D = new Draw2DContext(assets);
		draw2DParameterSet = Draw2DContext.createParameterSet();
		framebufferCache = new FramebufferCache();
		stage = new Stage(messageQueue, context.getAssets());
		stage.setRenderer(1);
		stage.setCallback(this);
		composition = new BasicComposition();
		// apply current canvas size
		doSetCanvasSize(surfaceWidth, surfaceHeight);

		stage.setScene(composition.scene);
		doSetVideoTransform(videoWidth, videoHeight, videoRotation, videoMirrored, videoTransform);
		stage.setTime(0);
	}

	private void
	doSetVideoTransform(
		int width,
		int height,
		int rotation,
		boolean mirrored,
		float transform[])
	{
		this.videoWidth = width;
		this.videoHeight = height;
		this.videoRotation = rotation;
		this.videoMirrored = mirrored;
		this.videoTransform = transform;
		setCameraId(mirrored);
	}

	protected void
	doRelease() {
		// A null stage means nothing was initialized, so a release without a prior initialize does
		// nothing.
		if (null == stage) {
			return;
		}

		if (null != draw2D) {
			draw2D.close();
			draw2D = null;
		}

		stage.release();
		stage = null;

		framebufferCache.close();

		composition.release();
		composition = null;

		for (AbstractExtension extension : extensions) {
			extension.onDestroy();
		}

		messageQueue.release();
		messageQueue = null;

		try {
			// Balances the acquire in doInitialize.
			commandQueue.getDevice().release();
		} catch (IllegalStateException ex) {
			tracker.sendError(ex);
		}
	}

	@Override
	public void
	onRendered(Stage stage) {
	}

	@Override
	public final void
	onReady(Stage stage) {
		// Resumes a layout that was waiting for the stage.
		doScheduleLayoutChecked();
	}

	/**
	 * The compositor as extensions see it: it shares the compositor's fields and frame state.
	 */
	private class
	ExtensionHostImpl extends ExtensionHost {
		@Override
		public Context
		getContext() {
			return context;
		}

		@Override
		public DefaultCommandQueue
		getCommandQueue() {
			return commandQueue;
		}

		@Override
		public BitmapLoader
		getBitmapLoader() {
			return bitmapLoader;
		}

		@Override
		public Tracker
		getTracker() {
			return tracker;
		}

		@Override
		public void
		setCanvasSize(
			final int with,
			final int height)
		{
			doSetCanvasSize(with, height);
		}

		@Override
		public void
		setRenderOutput(
			@Nullable
			final RenderOutput output,
			final int width,
			final int height)
		{
			// ThreadCompat.threadGuard checks the caller against the command queue's handler.
			ThreadCompat.threadGuard(commandQueue.getHandler());

			// publish
			currentOutput= output;
			// NOTE: the canvas size is only updated when an output is set
			if (null == currentOutput) {
				// Clearing the output unbinds the surface but keeps the previous canvas size.
				commandQueue.setCurrentSurface(null);
			} else {
				doSetCanvasSize(width, height);
			}
		}

		@Override
		public void
		setRenderOutput(
			@Nullable
			final RenderOutput output,
			final int index,
			final int width,
			final int height)
		{
			// N/A
		}

		@Override
		public void
		setCaptureOutput(
			final TextureOutputLink output)
		{
			ThreadCompat.threadGuard(commandQueue.getHandler());

			textureOutput = output;
		}

		@Override
		public void
		setAlgorithmOutput(
			AlgorithmOutputLink output)
		{
			// N/A
		}

		@Override
		public void
		setRenderStateOutput(
			RenderStateOutputLink output)
		{
			// N/A
		}

		@Override
		public void
		setSourceImage(
			final DeviceImageHost port)
		{
			// Readiness is not checked here; doLayout checks it on every frame.
			sourceImage = port;
		}

		@Override
		public void
		setVisionData(
			DataHost port)
		{
		}

		@Override
		public void
		notifyProgress() {
			// Lets an extension resume a layout that was suspended, for example while the source
			// image was not ready.
			doScheduleLayoutChecked();
		}

		@Override
		public boolean
		hasPendingFrame() {
			return frameState != FRAME_IDLE;
		}

		@Override
		public long
		getScheduleInTimestamp() {
			return scheduleData.inTimestamp;
		}

		@Override
		public boolean
		scheduleFrame(final ScheduleData data) {
			// Returns false while a frame is pending, so the caller can retry after onFrameExit.
			if (frameState != FRAME_IDLE) {
				return false;
			}
			scheduleData.outTimestamp = data.outTimestamp;
			scheduleData.inTimestamp = data.inTimestamp;
			doEnterFrameChecked();
			return true;
		}
	};

	/**
	 * render the stage
	 */
	private static final int
	PHASE_MASK_STAGE = 1 << 1;
	/**
	 * draw the result to the output
	 */
	private static final int
	PHASE_MASK_PRESENT = 1 << 3;

	/**
	 * A mirrored video is treated as coming from the front-facing camera.
	 */
	private void
	setCameraId(boolean mirrored) {
		if (mirrored) {
			facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
	}

	/**
	 * Chains render layers. Each non-final layer draws into a fresh texture that becomes in for
	 * the next layer, and the final layer draws into the last surface.
	 */
	private static class
	FrameContext {
		public DefaultCommandQueue commandQueue;
		public @Nullable RenderOutput last;
		public int depth;
		public int width;
		public int height;
		public long timestamp;
		public AtomicRefCounted<Texture> in;
		public AtomicRefCounted<Texture> out;
		public float[] inTransform;

		public void
		initialize(int layers) {
			depth = layers;
		}

        void
        newLayer() {
			// With 1 layer, the first call creates a texture and drops depth to 0, and the second
			// call targets the surface, which is cleared to transparent.
			if (depth > 0) {
				final Texture texture = GlUtil.createTexture2D(width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
				out = new AtomicRefCounted<>(texture, Texture.RECYCLER);
			} else {
				commandQueue.setCurrentSurface(last);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				GLES20.glClearColor(0, 0, 0, 0);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
			depth--;
        }

        void
        finishLayer() {
			if (out != null) {
				// The layer output becomes the next input, releasing the previous input, and it
				// carries no transform.
				setIn(out, null);
				out = null;
			} else {
				if (null != last) {
					// The final layer is stamped with the frame timestamp and committed to its
					// surface.
					last.setTimestamp(timestamp);
					commandQueue.commit(last);
				}
            }
        }

		public void
		finish() {
			clearIn();
		}

        private void
        clearIn() {
			if (in != null) {
				in.release();
				in = null;
			}
        }

		public void
		setIn(AtomicRefCounted<Texture> value, float matrix[]) {
			clearIn();
			this.in = value;
			this.inTransform = matrix;
		}

        public int
        getOutName() {
            // 0 selects the default framebuffer, which is the current surface.
            return out != null ? out.get().id : 0;
        }
	};

	static
	class BasicComposition {
		BasicComposition() {
			scene.appendChild(masterVideoElement);
			masterVideoElement.setAlpha(Float.NaN);
		}

		public void release() {
			scene.release();
		}

		final SceneElement scene = new SceneElement();
		final TextureElement masterVideoElement = new TextureElement();
	}

	private static
	BitmapLoader getBitmapLoader() {
		// We first try Phenix. If Phenix is missing, an error will be raised
		// and the built-in loader is used instead.
		try {
			// Catches Throwable rather than Exception, because a missing class surfaces as an
			// Error.
			return PhenixBitmapLoader.getInstance();
		} catch (Throwable ex) {
			return DefaultBitmapLoader.getInstance();
		}
	}
}
