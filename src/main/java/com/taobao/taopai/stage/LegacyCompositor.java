/*
 * Renders frames on a GL thread by combining an input texture, supplied through an attached
 * ParamBuffer, with what the current project holds: filter, sticker, skin beautifier, face shaper,
 * effect, text, image and main drawing tracks. Project changes are looked up on the caller's
 * thread and their results are posted to the GL thread. There, setters store them and push them
 * into the StageComposition pipeline once it exists, and initialize replays the stored values when
 * the pipeline is built. A small layout state machine (idle, posted, laying out, waiting,
 * rendering) makes sure only one frame is in flight. It parks while the stage or inputs are not
 * ready and resumes from Stage.ReadyListener or the host. Each frame then runs through up to four
 * passes, chosen per frame and chained through FrameTarget, and the last pass targets the output
 * surface.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.jni2.MessageQueue;
import com.taobao.taopai.jni.NativeLibraryLoader;
import com.taobao.taopai.media.cache.FallbackImageCache;
import com.taobao.taopai.media.cache.MediaImageCache;
import com.taobao.taopai.mediafw.GlRenderable;
import com.taobao.taopai.mediafw.Observer;
import com.taobao.taopai.opengl.Draw2DContext;
import com.taobao.taopai.opengl.FrameBufferCache;
import com.taobao.taopai.opengl.GLRenderer;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlUtils;
import com.taobao.taopai.opengl.MatrixUtils;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.opengl.TextureSampler;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.taopai.tracking.CompositorHooks;
import com.taobao.taopai.tracking.CompositorObserver;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.ErrorReporters;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.android.graphics.FontResolver;
import com.taobao.tixel.api.content.MaterialLoader;
import com.taobao.tixel.api.effect.EffectMarker;
import com.taobao.tixel.api.session.cache.ImageCache;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.nle.impl.DefaultFaceShaperTrack;
import com.taobao.tixel.dom.nle.impl.DefaultSkinBeautifierTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.nle.TrackFinder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Registered as the stage's ready listener in initialize, so a layout parked in state 4 is resumed
 * when the stage reports it is ready.
 */
public final
class LegacyCompositor extends StageSession implements Stage.ReadyListener {

    static {
        // Runs once when the class is initialized, so the default native libraries are loaded
        // before any instance is constructed.
        NativeLibraryLoader.loadDefaultLibraries();
    }

    private Context context;
    protected final GLThreadProxy glThread;
    private final FontResolver imageFactory;
    private final ErrorReporter errorReporter;
    private final ImageCache mediaFactory;
    private FrameBufferCache textureCache; // we should also have a matching counterpart for attachTexture
    private RenderOutput renderOutput;
    protected StageComposition pipeline;
    protected Stage stage;
    private Draw2DContext drawContext;
    private TrackGroup effectGroup = null;
    private TextTrack[] textTracks;
    private ImageTrack[] imageTracks;
    private Track mainTrack;
    private DefaultSkinBeautifierTrack skinBeautifierTrack;
    private DefaultFaceShaperTrack faceShaperTrack;
    protected FilterTrack filterTrack;
    protected StickerRenderer timeline;
    private String stickerPath;
    private MessageQueue messageQueue;
    private EffectRenderer overlay;
    private ByteBuffer scratchBuffer;
    /**
     * -1 means no rotation was set; any other value forces the final blit pass (bit 8) in
     * renderFrame.
     */
    private int rotation = -1;
    private ContentObserver2 eventLoop;
    // 0: idle, 2: layout posted, 3: laying out, 4: waiting for stage, 5: rendering
    private int layoutState = 0;

    protected int outputWidth;
    protected int outputHeight;
    private int previewWidth;
    private int previewHeight;

    private int mode;
    /**
     * level is read as seconds for the stage and sticker times; timestamp is what the host reports
     * from getCurrentTime.
     */
    private final Keyframe2 keyframe = new Keyframe2();

    private CompositorObserver listener;

    private CompositorHooks frameListener;

    /**
     * The single host object handed to every component factory; it exposes this compositor's
     * context, GL thread, caches and layout controls.
     */
    private final CompositorHost stageHost = new CompositorHost();

    /**
     * Components receive lifecycle calls in insertion order: onInitialize,
     * onLayoutStart/onLayoutEnd around each layout, onRelease and onClose.
     */
    private final ArrayList<StageOutput> components = new ArrayList<>();
    /**
     * Volatile because apply* methods read it on the caller's thread while setLayer writes it; -1
     * is the initial selection.
     */
    private volatile int selectedIndex = -1;

    /**
     * pipeline sink
     */
    protected GlRenderable frameSink;

    /**
     * Optional: when attached, layout waits until it has content; when null, it imposes no
     * condition.
     */
    private ContentSlot contentSlot;

    /**
     * Required for layout and rendering; it supplies the input texture and its transform for every
     * frame.
     */
    private ParamBuffer paramBuffer;

    /**
     * Reused for every frame; renderFrame resets its size, surface, timestamp and pass count
     * before each use.
     */
    private final FrameTarget frameTarget = new FrameTarget();

    /**
     * Only stores collaborators; no GL work happens here, so initAsync or start must run later on
     * the GL thread.
     */
    public
    LegacyCompositor(
        Context context,
        GLThreadProxy glThread,
        FontResolver imageFactory,
        int mode,
        CompositorObserver listener,
        CompositorHooks frameListener
    ) {
        this.context = context;
        this.glThread = glThread;
        this.context = context;
        this.imageFactory = imageFactory;
        this.mode = mode;
        this.errorReporter = ErrorReporters.getDefault();
        this.mediaFactory = createMediaFactory();
        this.listener = listener;
        if (null != frameListener) {
            this.frameListener = frameListener;
            // A hooks object that also implements ErrorReporter is registered to receive reports
            // from the default error reporter.
            if (this.frameListener instanceof ErrorReporter) {
                errorReporter.addListener((ErrorReporter) this.frameListener);
            }
        }
    }

    /**
     * The factory receives the shared stageHost; the created component is kept so it gets
     * lifecycle and layout callbacks.
     */
    @Override
    public <T extends StageOutput>
    T
    createComponent(Factory<StageHost, T> factory) {
        T component = factory.create(stageHost);
        components.add(component);
        return component;
    }

    /**
     * Returns the first registered component that is an instance of the class, or null when none
     * matches.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends EffectMarker> T
    getEffect(Class<T> compnentClass) {
        for (StageOutput component : components) {
            if (compnentClass.isInstance(component)) {
                return compnentClass.cast(component);
            }
        }
        return null;
    }

    /**
     * Posted, so release runs on the GL thread after any work already queued there.
     */
    public void
    releaseAsync() {
        this.runOnGlThread(this::release);
    }

    public void
    initAsync() {
        this.runOnGlThread(this::initOnGlContext);
    }

    @Override
    public void
    close() {
        // Closing only clears components on the GL thread; GL resources are freed by release.
        this.runOnGlThread(this::clearComponents);
    }

    /**
     * The lookup uses the current selectedIndex on the calling thread; only the found group
     * crosses to the GL thread.
     */
    private void
    applyEffects(Project project) {
        TrackGroup group = TrackFinder.findEffectTrackGroup(project, selectedIndex);
        this.runOnGlThread(() -> {
            this.setEffectTrackGroup(group);
            if (null != frameListener) {
                // The hook fires only when the group exists and has children, so clearing effects
                // does not report them as applied.
                if (null != group && group.hasChildNodes()) {
                    this.frameListener.onEffectsApplied();
                }
            }
        });
    }

    private void
    applyTextTracks(Project project) {
        TextTrack[] tracks = TrackFinder.findTextTracks(project.getDocument());
        this.runOnGlThread(() -> {
            this.setTextTracks(tracks);
            if (null != frameListener) {
                if (null != tracks && tracks.length != 0) {
                    this.frameListener.onTextTracksApplied();
                }
            }
        });
    }

    private void
    applyImageTracks(Project project) {
        ImageTrack[] tracks = TrackFinder.findImageTracks(project, selectedIndex);
        this.runOnGlThread(() -> this.setImageTracks(tracks));
    }

    private void
    applyMainTrack(Project project) {
        Track track = TrackFinder.findDrawingTrackGroup(project);
        this.runOnGlThread(() -> this.setMainTrack(track));
    }

    /**
     * Each set bit triggers one lookup-and-post; for example kind 0x41 applies the filter and the
     * text tracks only. The posted setters run on the GL thread in the order they were posted
     * here.
     */
    @Override
    public void
    onProjectChanged(Project project, int kind) {
        // kind is a bit mask of the changed parts of the project
        if ((kind & 1) != 0) {
            applyFilter(project);
        }

        if ((kind & 8) != 0) {
            applySticker(project);
        }

        if ((kind & 2) != 0) {
            applySkinBeautifier(project);
        }

        if ((kind & 4) != 0) {
            applyFaceShaper(project);
        }

        if ((kind & 0x80) != 0) {
            applyEffects(project);
        }

        if ((kind & 0x40) != 0) {
            applyTextTracks(project);
        }

        if ((kind & 0x100) != 0) {
            applyImageTracks(project);
        }

        if ((kind & 0x400) != 0) {
            applyMainTrack(project);
        }
    }

    /**
     * Finds the skin beautifier track for the selected layer in the document root and posts it
     * with its hook.
     */
    private void
    applySkinBeautifier(Project project) {
        DefaultSkinBeautifierTrack nleTrack = TrackFinder.findTrackByMask(
            project.getDocument().getDocumentElement(), DefaultSkinBeautifierTrack.class, selectedIndex);
        this.runOnGlThread(()->this.postSkinBeautifier(nleTrack));
    }

    private void
    postSkinBeautifier(DefaultSkinBeautifierTrack track) {
        this.setSkinBeautifier(track);
        if (null != frameListener) {
            this.frameListener.onSkinBeautifierApplied();
        }
    }

    private void
    applyFaceShaper(Project project) {
        DefaultFaceShaperTrack nleTrack = TrackFinder.findTrackByMask(
            project.getDocument().getDocumentElement(), DefaultFaceShaperTrack.class, selectedIndex);
        this.runOnGlThread(()->this.postFaceShaper(nleTrack));
    }

    private void postFaceShaper(DefaultFaceShaperTrack track) {
        this.setFaceShaper(track);
        if (null != frameListener) {
            this.frameListener.onFaceShaperApplied();
        }
    }

    private void
    applyFilter(Project project) {
        FilterTrack nleTrack = TrackFinder.findFilterTrack(project.getDocument(), selectedIndex);
        this.runOnGlThread(()->this.postFilter(nleTrack));
    }

    private void
    postFilter(FilterTrack track) {
        this.setFilter(track);
        if (null != frameListener) {
            this.frameListener.onFilterApplied();
        }
    }

    /**
     * Only the sticker path is passed to the GL thread; a missing track posts null.
     */
    private void
    applySticker(Project project) {
        StickerTrack stickerTrack = TrackFinder.findStickerTrack(project, selectedIndex);
        String path = null != stickerTrack ? stickerTrack.getPath() : null;
        this.runOnGlThread(()->this.postSticker(path));
    }

    private void
    postSticker(String path) {
        setStickerPath(path);
        if (null != frameListener) {
            this.frameListener.onStickerApplied();
        }
    }

    /**
     * Sets the preview (view) size used by the sticker renderer, not the output size, which the
     * host sets through resize2.
     */
    @Override
    public void
    resize(int width, int height) {
        runOnGlThread(
            new Runnable() {
                @Override
                public void
                run() {
                    setPreviewSize(width, height);
                }
            });
    }

    /**
     * Re-selecting the same index does nothing; otherwise only text tracks are reapplied with the
     * new index, and other tracks keep the layer they were looked up with until the next project
     * change.
     */
    @Override
    public void
    setLayer(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        this.runOnGlThread(this::refreshAll);
    }

    private void
    refreshAll() {
        reapplyTextTracks();
    }

    private void
    reapplyTextTracks() {
        setTextTracks(textTracks);
    }

    /**
     * All GL-side state changes go through this queue, so they run one at a time and in posting
     * order.
     */
    protected void
    runOnGlThread(Runnable command) {
        glThread.post(command);
    }

    /**
     * Calls initialization directly, so it must run on the GL thread with a context current;
     * initAsync posts the same work instead.
     */
    @Override
    public void
    start() {
        this.initOnGlContext();
    }

    @Override
    public void
    stop() {
        this.release();
    }

    /**
     * Propagates the output size to the stage, pipeline and effect renderer when they exist; the
     * size is kept either way so initialize can apply it later.
     */
    private void
    resize2(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        if (null != this.stage) {
            this.stage.setSize(width, height);
        }
        if (null != this.pipeline) {
            this.pipeline.resize(width, height);
        }
        if (null != this.overlay) {
            this.overlay.setSize(width, height);
        }
        // Reapplies the stored text tracks to the pipeline, which also schedules a layout when
        // allowed.
        this.setTextTracks(this.textTracks);
    }

    /**
     * Not posted to the GL thread; the value is read at the next renderFrame.
     */
    public void
    setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Passive modes, as decided by CompositorPolicySupport, never start a layout from track
     * changes; layouts then start only through applyTransform.
     */
    private void
    scheduleLayoutIfNeeded() {
        if (shouldSkipLayout()) {
            return;
        }
        this.startLayout();
    }

    /**
     * Only an idle compositor moves to state 2, so repeated requests before the posted layout runs
     * collapse into one.
     */
    protected void
    startLayout() {
        if (0 != layoutState) {
            return;
        }
        layoutState = 2;
        this.runOnGlThread(this::performLayout);
    }

    /**
     * Runs on the GL thread and enters state 3, the only state runLayout accepts.
     */
    private void
    performLayout() {
        // notify components before layout
        for (StageOutput tool : components) {
            tool.onLayoutStart();
        }
        layoutState = 3;
        runLayout(true);
    }

    private void
    finishLayout() {
        runLayout(false);
    }

    /**
     * Runs on the GL thread with state 3. If inputs are not ready it parks in state 4 until
     * onReady or the host's renderFrame resumes it with first == false. It returns to 0 only
     * after a frame is rendered.
     */
    private void
    runLayout(boolean first) {
        // Any other state means the layout was not started through performLayout or
        // scheduleLayout, so the call is logged and ignored.
        if (3 != layoutState) {
            TixelLog.errorFormat("LegacyCompositor", "doLayoutChecked: unexpected state %d", layoutState);
            return;
        }
        if (!prepareLayout(first)) {
            // Parks the layout; onReady or the host's renderFrame will call scheduleLayout, which
            // accepts only state 4.
            layoutState = 4;
            return; // not ready to layout
        }

        layoutState = 5;

        // layout & rendering
        renderFrame();
        // Back to idle before onLayoutEnd, so a component may start a new layout from that
        // callback.
        layoutState = 0;

        // notify components after layout
        for (StageOutput tool : components) {
            tool.onLayoutEnd();
        }
    }

    /**
     * do pending update
     */
    private boolean
    prepareLayout(boolean first) {
        // Each missing piece makes the layout wait in state 4 instead of failing.
        if (null == stage) {
            return false;
        }
        if (null == paramBuffer) {
            return false;
        }
        if (null == pipeline) {
            return false;
        }

        if (null == timeline) {
            return false;
        }

        // Time is pushed only on the first attempt, so a resumed layout does not reset it; level
        // 1.5 gives stage time 1.5 and sticker timestamp 1500 ms.
        if (first) {
            final float sec = keyframe.level;
            stage.setTime(sec);
            if (null != this.timeline) {
                timeline.setTimestamp((long) (sec * 1e3F));
            }
        }
        if (!paramBuffer.isReady()) {
            return false;
        }

        if (null != this.contentSlot) {
            if (!contentSlot.hasContent()) {
                return false;
            }
        }

        // The stage is checked last, after the time was set, so its readiness reflects the new
        // time.
        return stage.isReady();
    }

    private void
    scheduleLayout() {
        // Accepts only a parked layout; host.renderFrame calls made at other times are logged and
        // ignored.
        if (4 != layoutState) {
            TixelLog.errorFormat("LegacyCompositor", "doScheduleLayoutChecked: unexpected state %d", layoutState);
            return;
        }
        this.runOnGlThread(this::finishLayout);
        // The state becomes 3 at once, while finishLayout runs later on the GL thread and needs 3;
        // a second call before then is therefore rejected.
        layoutState = 3;
    }

    /**
     * Makes the output surface current and clears array buffer and framebuffer bindings so passes
     * start from the default framebuffer; the observer's onStart marks the beginning of the frame.
     */
    private void
    resetGlState() {
        glThread.makeCurrent(renderOutput);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (null != this.listener) {
            this.listener.onStart();
        }
    }

    private void
    finishFrame() {
        if (null != this.listener) {
            this.listener.onStop();
        }
        if (null != eventLoop) {
            SystemClock.uptimeMillis();
        }
    }

    /**
     * Reports progress through the frame: steps 0 and 1 after the capture pass, 2 after the stage
     * pass, 3 after all passes.
     */
    private final void
    notifyStage(int step) {
        if (null != this.listener) {
            this.listener.onStep(step);
        }
    }

    private void
    renderFrame() {
        // The same objects are checked in prepareLayout; these checks guard direct calls when any
        // was released in between.
        if (null == stage) {
            return;
        }
        if (null == pipeline) {
            return;
        }
        if (null == paramBuffer) {
            return;
        }

        // cast to nano
        long nanos = (long) (keyframe.level * 1e9f);

        resetGlState();

        // Pass bits: 1 draws the input through the effect renderer and stickers, 2 renders the
        // stage, 4 redraws without blending for the color palette, 8 blits the result to the
        // output with drawContext.
        int passes = 0;
        if (pipeline.beautifier.enabled || pipeline.faceShaper.enabled) {
            // capture input frame
            passes |= 1;
        }
        if (timeline.isLoaded()) {
            // capture input frame
            passes |= 1;
        }
        boolean hasBackground = (null != pipeline.overlay.nullValue());

        // check other pipeline
        if (hasEffects() || hasTextTracks() || hasImageTracks() || hasBackground) {
            passes |= 2;
        }
        if (hasColorPalette()) {
            // capture input frame
            passes |= 4;
        }
        // A frame sink needs a rendered texture, so when no offscreen pass was chosen the stage
        // pass is added.
        if (frameSink != null && 0 == (passes & 7)) {
            // we have a frame sink
            passes |= 2;
        }

        if (-1 != this.rotation) {
            passes |= 8;
        }

        if (null != frameSink) {
            passes |= 8;
        }

        // With nothing else to do, the input is still drawn once so the surface gets a frame.
        if (0 == passes) {
            passes |= 1;
        }

        // Pass 8 alone would blit the raw input texture, so the stage pass is added in front of
        // it.
        if ((8 == passes)) {
            passes |= 2;
        }

        // number of offscreen passes before the final one
        int passCount = Integer.bitCount(passes) - 1;

        // render
        frameTarget.width = outputWidth;
        frameTarget.height = outputHeight;
        frameTarget.glThread = glThread;
        frameTarget.surface = renderOutput;
        frameTarget.timestamp = nanos;
        frameTarget.setPasses(passCount);

        // The input texture becomes the first pass's source; each offscreen pass then replaces it
        // with its own output in releaseFrame.
        frameTarget.bindTexture(paramBuffer.getTexture(), paramBuffer.getTransform());

        if ((passes & 1) != 0) {
            frameTarget.acquire();

            this.drawToTarget(frameTarget);

            frameTarget.releaseFrame();
        }

        notifyStage(0);

        notifyStage(1);

        // Passes always run in bit order 1, 2, 4, 8, each reading the previous pass's output.
        if ((passes & 2) != 0) {
            frameTarget.acquire();

            // The background element is given the current texture, the input or the capture pass
            // output, before the stage renders into the acquired target.
            if (pipeline.background != null) {
                RefCounted<Texture> current = frameTarget.texture;
                Texture texture = current.get();
                pipeline.background.setTexture(texture.target, texture.id, frameTarget.transform);
            }

            stage.render(frameTarget.getFramebufferId());

            frameTarget.releaseFrame();
        }

        notifyStage(2);

        if ((passes & 4) != 0) {
            frameTarget.acquire();

            drawToTargetNoBlend(frameTarget);

            frameTarget.releaseFrame();
        }

        // Framebuffers attached to pass textures are only needed during the passes and are
        // detached once they are done.
        textureCache.detachAll();

        // Runs before pass 8, so the sink receives the last offscreen result; the retained
        // reference is handed to the sink.
        if (null != frameSink) {
            RefCounted<Texture> fo = frameTarget.texture.retain();
            frameSink.render(glThread, fo, nanos);
        }

        // The final blit: the buffer is filled with texture target, output size and full-size
        // rectangles, configured by the rotation value, then drawn with an identity matrix.
        if ((passes & 8) != 0) {
            frameTarget.acquire();

            RefCounted<Texture> current = frameTarget.texture;
            Texture texture = current.get();

            ByteBuffer buffer = scratchBuffer;
            Draw2DContext.putIntTriple(buffer, texture.target, outputWidth, outputHeight);

            switch (this.rotation) {
                case -1:
                    drawContext.configure(1, outputWidth, outputHeight);
                    Draw2DContext.putFirstVector(
                        buffer,
                        0, 0,
                        outputWidth, outputHeight
                    );
                    Draw2DContext.putSecondVector(
                        buffer,
                        0, 0,
                        outputWidth, outputHeight
                    );
                    break;

                case 25:
                    drawContext.configure(2, outputWidth, outputHeight);
                    Draw2DContext.putFirstVector(
                        buffer,
                        0, 0,
                        outputWidth, outputHeight
                    );
                    Draw2DContext.putSecondVector(
                        buffer,
                        0, 0,
                        outputWidth, outputHeight
                    );
                    break;
            }

            Draw2DContext.putFloatsAt(buffer, 0, texture.id, MatrixUtils.IDENTITY);
            drawContext.drawImage(buffer);

            frameTarget.releaseFrame();
        }

        GLRenderer.unbindAll();

        notifyStage(3);

        // Releases the texture still held by the frame target once all passes are done.
        frameTarget.recycle();

        finishFrame();
    }

    /**
     * Draws the input through the effect renderer with blending, then draws stickers into the same
     * framebuffer.
     */
    private void
    drawToTarget(FrameTarget target) {
        GLRenderer.bindTexture(target.texture.get(), TextureSampler.LINEAR_CLAMP_TO_EDGE);

        int framebufferId = 0;

        // An offscreen target is a texture and needs a framebuffer from the cache; the final pass
        // uses its framebuffer id directly, which is 0 for the surface.
        switch (target.getFramebufferTarget()) {
            case GLES20.GL_FRAMEBUFFER:
                framebufferId = target.getFramebufferId();
                break;

            case GLES20.GL_TEXTURE_2D:
                framebufferId = textureCache.attachTexture(
                    outputWidth,
                    outputHeight,
                    target.getFramebufferId()
                );
                break;
        }
        boolean blend = true;

        overlay.render(blend,
            target.getTextureTarget(), target.getTextureId(),
            GLES20.GL_FRAMEBUFFER, framebufferId, paramBuffer.getTransform(), pipeline
        );

        // The framebuffer is bound again before drawing stickers, since the sticker renderer draws
        // into whatever is bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

        timeline.draw();
        GLRenderer.unbindAll();
    }

    /**
     * A filter with a non-empty palette path makes renderFrame add pass 4.
     */
    private boolean
    hasColorPalette() {
        if (null == this.filterTrack) {
            return false;
        }
        return !TextUtils.isEmpty(this.filterTrack.getColorPalettePath());
    }

    /**
     * Same target choice as drawToTarget, but with blending off and no sticker drawing.
     */
    private void
    drawToTargetNoBlend(FrameTarget target) {
        GLRenderer.bindTexture(target.texture.get(), TextureSampler.LINEAR_CLAMP_TO_EDGE);

        int framebufferId = 0;

        switch (target.getFramebufferTarget()) {
            case GLES20.GL_FRAMEBUFFER:
                framebufferId = target.getFramebufferId();
                break;

            case GLES20.GL_TEXTURE_2D:
                framebufferId = textureCache.attachTexture(
                    outputWidth,
                    outputHeight,
                    target.getFramebufferId()
                );
                break;
        }
        boolean blend = false;
        overlay.render(blend,
            target.getTextureTarget(), target.getTextureId(),
            GLES20.GL_FRAMEBUFFER, framebufferId, paramBuffer.getTransform(), pipeline
        );
    }

    /**
     * Does nothing without a current EGL context or when already initialized, so repeated start or
     * initAsync calls are harmless.
     */
    protected void
    initOnGlContext() {
        if (!EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            if (null != this.stage) {
                return;
            }
            this.initialize();
            return;
        }
    }

    /**
     * When the GL capabilities cannot be acquired the error is reported and nothing is built, so
     * stage stays null and layout, render and release stay no-ops.
     */
    private void
    initialize() {
        try {
            glThread.getCapabilities().acquire();
        } catch (IllegalStateException ex) {
            errorReporter.reportException(ex);
            return;
        }

        // Components are initialized after the message queue exists and before the stage and
        // pipeline are created.
        this.messageQueue = new MessageQueue();
        for (StageOutput component : components) {
            component.onInitialize();
        }

        AssetManager assetManager = context.getApplicationContext().getAssets();
        drawContext = new Draw2DContext(assetManager);
        scratchBuffer = Draw2DContext.allocateParamBuffer();
        textureCache = new FrameBufferCache();
        timeline = new StickerRenderer(assetManager, this.mediaFactory);
        timeline.setupPrograms();

        this.stage = new Stage(this.messageQueue, context.getAssets());
        stage.setRenderer(1);
        stage.setListener(this);

        this.pipeline = new StageComposition();
        pipeline.overlay.setGraphic(imageFactory);

        this.overlay = new EffectRenderer(this.context);

        // Applies the output size stored before initialization, for example by the host's
        // setOutputSurface.
        this.resize2(outputWidth, outputHeight);
        stage.setScene(pipeline.scene);

        // Replays every value set while the pipeline did not exist, so changes made before
        // initialization are not lost.
        this.setPreviewSize(this.previewWidth, this.previewHeight);
        this.setEffectTrackGroup(this.effectGroup);
        this.setTextTracks(this.textTracks);
        this.setImageTracks(this.imageTracks);
        this.setStickerPath(this.stickerPath);
        this.setSkinBeautifier(this.skinBeautifierTrack);
        this.setFaceShaper(this.faceShaperTrack);
        this.setFilter(filterTrack);
        this.setMainTrack(this.mainTrack);

        stage.setTime(0);
    }

    /**
     * Stored even before initialization; initialize replays it into the sticker renderer.
     */
    private void
    setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
        if (null != timeline) {
            this.timeline.setViewSize(width, height);
        }
    }

    private boolean
    hasEffects() {
        return effectGroup != null && effectGroup.hasChildNodes();
    }

    /**
     * The group is kept even without a pipeline; otherwise the pipeline's extra group is rebuilt
     * from scratch.
     */
    private void
    setEffectTrackGroup(TrackGroup group) {
        effectGroup = group;
        if (null == pipeline) {
            return;
        }
        GroupElement host = pipeline.extraGroup;
        host.detachAllChildren();

        if (null != group) {
            // One effect element per child, each with its effect and in and out points; every
            // child must be an EffectTrack or the cast throws ClassCastException.
            for (Node2 node : group.getChildNodes()) {
                EffectTrack track = (EffectTrack) node;
                LegacyEffectElement element = new LegacyEffectElement();
                host.addChild(element);

                element.setEffect(track.getEffect());

                element.setInPoint(track.getInPoint());
                element.setOutPoint(track.getOutPoint());
            }
        }

        this.scheduleLayoutIfNeeded();
    }

    private boolean
    hasTextTracks() {
        return textTracks != null && textTracks.length > 0;
    }

    /**
     * The selected layer index is passed along so the pipeline can tell which text tracks belong
     * to that layer.
     */
    private void
    setTextTracks(TextTrack[] tracks) {
        textTracks = tracks;

        if (null == pipeline) {
            return;
        }

        pipeline.setTextTracks(tracks, selectedIndex);

        this.scheduleLayoutIfNeeded();
    }

    private boolean
    hasImageTracks() {
        return imageTracks != null && imageTracks.length > 0;
    }

    private void
    setImageTracks(ImageTrack[] tracks) {
        imageTracks = tracks;

        if (null == pipeline) {
            return;
        }
        pipeline.setImageTracks(tracks);

        this.scheduleLayoutIfNeeded();
    }

    /**
     * Stores the main drawing track and hands it to the pipeline as its drawing track when the
     * pipeline exists.
     */
    private void
    setMainTrack(Track mainTrack) {
        this.mainTrack = mainTrack;

        if (null == pipeline) {
            return;
        }
        pipeline.setDrawingTrack(mainTrack);

        this.scheduleLayoutIfNeeded();
    }

    /**
     * Unlike the effect, text, image, main and filter setters, this does not schedule a layout;
     * the new track shows at the next frame.
     */
    private void
    setSkinBeautifier(DefaultSkinBeautifierTrack track) {
        this.skinBeautifierTrack = track;
        if (null == pipeline) {
            return;
        }
        // render with lastest skinBeautifier layer
        pipeline.beautifier.applyTrack(skinBeautifierTrack);

    }

    private void
    setFaceShaper(DefaultFaceShaperTrack track) {
        this.faceShaperTrack = track;
        if (null == pipeline) {
            return;
        }
        // render with lastest faceShaper layer
        pipeline.faceShaper.setTrack(faceShaperTrack);

    }

    /**
     * A null track yields a null palette path and weight 1, leaving the pipeline with no palette.
     */
    private void
    setFilter(FilterTrack track) {
        filterTrack = track;
        if (null == pipeline) {
            return;
        }

        String colorPalettePath = null;
        float filterWeight = 1f;
        if (null != track) {
            colorPalettePath = track.getColorPalettePath();
            filterWeight = track.getWeight();
        }

        // it's for filter, the big lut one.
        pipeline.textHolder.setText(colorPalettePath);
        pipeline.textHolder.setFontSize(filterWeight);
        this.scheduleLayoutIfNeeded();
    }

    /**
     * The path is stored even when loading fails; any failure is reported with code 0 and not
     * rethrown.
     */
    private void
    setStickerPath(String path) {
        this.stickerPath = path;
        try {
            loadSticker(path);
        } catch (Throwable ex) {
            ErrorReporters.getDefault().reportErrorCode(0, ex);
        }
    }

    /**
     * Before initialization there is no sticker renderer, so only the stored path survives for the
     * replay; a null path passes null to the renderer's load.
     */
    private void
    loadSticker(String path)
        throws Exception {
        if (null == timeline) {
            return;
        }
        StickerRes1 pack = null;
        if (null != path) {
            pack = (StickerRes1) MaterialLoader.loadStickerPack(new File(path));
        }
        timeline.load(pack);
    }

    /**
     * A no-op when never initialized or already released; otherwise it frees GL objects, notifies
     * components, releases the message queue, and releases the capabilities acquired in
     * initialize.
     */
    protected void
    release() {
        if (null == stage) {
            return;
        }

        if (null != drawContext) {
            drawContext.close();
            drawContext = null;
        }

        stage.release();
        stage = null;
        textureCache.close();
        timeline.close();
        pipeline.dispose();
        pipeline = null;
        if (null != overlay) {
            overlay.invalidate();
            overlay = null;
        }

        for (StageOutput component : components) {
            component.onRelease();
        }

        messageQueue.release();
        messageQueue = null;

        try {
            glThread.getCapabilities().release();
        } catch (IllegalStateException ex) {
            errorReporter.reportException(ex);
        }
        eventLoop = null;
    }

    /**
     * Components are dropped after onClose, so later lifecycle calls no longer reach them.
     */
    private void
    clearComponents() {
        for (StageOutput component : components) {
            component.onClose();
        }
        components.clear();
    }

    /**
     * Called by the stage; only a parked layout is resumed.
     */
    @Override
    public final void
    onReady(Stage stage) {
        if (4 == layoutState) {
            this.scheduleLayout();
        }
    }

    private boolean
    shouldSkipLayout() {
        return CompositorPolicySupport.isPassive(this.mode);
    }

    /**
     * Any failure creating the media cache, including errors, falls back to the alternative cache.
     */
    private static ImageCache
    createMediaFactory() {
        try {
            return MediaImageCache.create();
        } catch (Throwable ex) {
            return FallbackImageCache.create();
        }
    }

    /**
     * This session itself serves as the content types.
     */
    @Override
    public ContentTypes getContentTypes() {
        return this;
    }

    /**
     * Per-frame pass chain: texture is the current source, framebuffer is the pass output being
     * drawn, and remaining counts offscreen passes still to acquire.
     */
    private static class FrameTarget {
        int width;
        int height;
        int remaining;
        GLThreadProxy glThread;
        @Nullable
        RenderOutput surface;
        long timestamp;

        RefCounted<Texture> texture;
        float[] transform;
        RefCounted<Texture> framebuffer;

        public void
        setPasses(int passes) {
            remaining = passes;
        }

        /**
         * While offscreen passes remain, a new RGBA texture of the output size becomes the target;
         * afterwards the output surface is made current, the default framebuffer bound and cleared
         * to transparent.
         */
        void
        acquire() {
            if (0 < remaining) {
                Texture texture = GlUtils.createTextureImage(
                    width,
                    height,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE
                );
                framebuffer = new RefCounted<>(texture, Texture.RECYCLER);
            } else {
                // restores framebuffer as output surface
                glThread.makeCurrent(surface);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                GLES20.glClearColor(
                    0,
                    0,
                    0,
                    0
                );
                GLES20.glClear(
                    GLES20.GL_COLOR_BUFFER_BIT
                );
            }
            // Counted on every acquire, so after passCount offscreen passes the next acquire
            // always targets the surface.
            --remaining;
        }

        /**
         * An offscreen result becomes the next source texture, with a null transform; for the
         * final pass the surface gets the frame timestamp and its buffers are swapped.
         */
        void
        releaseFrame() {
            if (null != framebuffer) {
                bindTexture(framebuffer, null);

                framebuffer = null;
            } else if (null != surface) {
                // commit surface
                surface.setTimestamp(timestamp);
                glThread.swapBuffers(surface);
            }
        }

        public void
        recycle() {
            releaseTexture();
        }

        private void
        releaseTexture() {
            if (null != this.texture) {
                this.texture.release();
                this.texture = null;
            }
        }

        /**
         * Releases the previously held texture before taking the new one, so each source is
         * released once when replaced.
         */
        public void
        bindTexture(RefCounted<Texture> texture, float[] transform) {
            this.releaseTexture();

            this.texture = texture;
            this.transform = transform;
        }

        public int
        getTextureTarget() {
            return this.texture.get().target;
        }

        public int
        getTextureId() {
            return this.texture.get().id;
        }

        /**
         * With no offscreen target, the default framebuffer is reported with id 0.
         */
        public int
        getFramebufferTarget() {
            if (null != framebuffer) {
                return framebuffer.get().target;
            }
            return GLES20.GL_FRAMEBUFFER;
        }

        public int
        getFramebufferId() {
            if (null != framebuffer) {
                return framebuffer.get().id;
            }
            return 0;
        }

    }

    /**
     * The interface components use to reach the compositor; its size, surface and attach methods
     * change the fields read by renderFrame.
     */
    private class CompositorHost extends StageHost {
        @Override
        public Context
        getContext() {
            return context;
        }

        @Override
        public GLThreadProxy
        getGlContext() {
            return glThread;
        }

        @Override
        public ImageCache
        getPipeline() {
            return mediaFactory;
        }

        @Override
        public ErrorReporter
        getErrorReporter() {
            return errorReporter;
        }

        @Override
        public void
        resize(int width, int height) {
            resize2(width, height);
        }

        /**
         * Must run on the GL thread; a null surface detaches the current output and leaves the
         * output size unchanged.
         */
        @Override
        public void
        setOutputSurface(@Nullable RenderOutput renderable, int width, int height) {
            ThreadUtils.ensureThread(glThread.getHandler());

            renderOutput = renderable;
            if (null == renderOutput) {
                glThread.makeCurrent((RenderOutput) null);
            } else {
                resize2(width, height);
            }
        }

        @Override
        public void
        setOutputSurfaceRect(@Nullable RenderOutput renderable, int rotation, int width, int height) {
            ThreadUtils.ensureThread(glThread.getHandler());

            renderOutput = renderable;
            if (null == renderOutput) {
                glThread.makeCurrent((RenderOutput) null);
            } else {
                resize2(width, height);
            }
        }

        /**
         * Must run on the GL thread; a non-null sink adds the final pass and at least one
         * offscreen pass to each frame.
         */
        @Override
        public void
        attachSource(GlRenderable frameSink) {
            ThreadUtils.ensureThread(glThread.getHandler());
            LegacyCompositor.this.frameSink = frameSink;
        }

        @Override
        public void
        attachParams(ParamBuffer params) {
            paramBuffer = params;
        }

        @Override
        public void
        attachContent(ContentSlot content) {
            contentSlot = content;
        }

        /**
         * Resumes a layout parked in state 4; calls at other times are logged and ignored by
         * scheduleLayout.
         */
        @Override
        public void
        renderFrame() {
            scheduleLayout();
        }

        /**
         * True whenever a layout is posted, running, parked or rendering.
         */
        @Override
        public boolean
        isActive() {
            return 0 != layoutState;
        }

        @Override
        public long
        getCurrentTime() {
            return keyframe.timestamp;
        }

        /**
         * Accepted only when idle, and false otherwise, so callers can try again later; the
         * keyframe's values are copied and a new layout is started.
         */
        @Override
        public boolean
        applyTransform(Keyframe2 keyframe) {
            if (0 != layoutState) {
                return false;
            }
            LegacyCompositor.this.keyframe.level = keyframe.level;
            LegacyCompositor.this.keyframe.timestamp = keyframe.timestamp;
            startLayout();
            return true;
        }

        @Override
        public void
        attachObserver(Observer owner) {
        }
    }
}
