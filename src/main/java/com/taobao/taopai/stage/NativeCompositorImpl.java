/*
 * Composites each camera or video frame on the GPU through a native scene of master video, effect,
 * text, image, 2D drawing, beautifier and color palette elements, then sends the result to an
 * output surface and an optional capture link. Public notify and setter calls read tracks from the
 * project on the caller's thread and queue tasks on the command queue, where most do* methods
 * cache the value in a field and, once a composition exists, push it into NativeComposition and
 * invalidate. A frame moves through frameState: 0 idle, 2 entry queued, 3 laying out, 4 waiting
 * for readiness, 5 rendering. doRender chains one or two layers through FrameContext, and
 * ensureStage and doRelease build and tear down the stage, composition and GL helpers, replaying
 * the cached fields on every rebuild.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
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
import com.taobao.taopai.stage.content.ContentCompat;
import com.taobao.taopai.stage.content.FaceActionDetector0;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.stage.fx.BeautifierShaperEffect;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.api.stage.Extension;
import com.taobao.tixel.content.image.ColorPaletteDescription;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.nle.impl.DefaultFaceShaperTrack;
import com.taobao.tixel.dom.nle.impl.DefaultSkinBeautifierTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The #MessageQueue and #Stage object shall have the same life cycle with the OpenGL ES context.
 */
public final
class NativeCompositorImpl extends AbstractCompositor
implements Stage.Callback
{
    static {
        // Runs once when the class loads, so it precedes creation of any Stage or MessageQueue by
        // this class.
        EngineModule.initialize();
    }

    /**
     * Owns the scene graph handed to the Stage. The constructor attaches a fixed set of children
     * in order (master video, effect group, drawing, combined beautifier/shaper, color palette),
     * and text and image elements are appended after them on each update.
     */
    static class NativeComposition {
        /**
         * One rasterizer is shared by every TextLineElement built in setTextList.
         */
        final TextRasterizer textRasterizer = new TextRasterizer();
        /**
         * These lists track the elements currently attached to the scene, so the next update can
         * detach exactly those before building new ones.
         */
        final ArrayList<TextLineElement> textLineElements = new ArrayList<>();
        final ArrayList<TextureElement> imageElements = new ArrayList<>();
        /**
         * Starting at 1 means text laid out before setCanvasSize keeps its normalized coordinates,
         * because they are multiplied by 1.
         */
        private int canvasWidth = 1;
        private int canvasHeight = 1;

        final SceneElement scene = new SceneElement();
        final TextureElement masterVideoElement;
        final GroupElement effectGroup;
        final DrawingElement drawingElement;
        private final ShaderEffectElement combinedBeautifierShaper;
        private final ColorPaletteElement colorPalette;

        NativeComposition(AssetManager assets) {
            masterVideoElement = new TextureElement();
            masterVideoElement.setAlpha(Float.NaN);

            scene.appendChild(masterVideoElement);

            effectGroup = new GroupElement();
            scene.appendChild(effectGroup);

            drawingElement = new DrawingElement();
            scene.appendChild(drawingElement);

            combinedBeautifierShaper = new ShaderEffectElement();
            // The same effect instance serves both parameter sets; the two setters below cast
            // getEffect back to BeautifierShaperEffect to reach it.
            BeautifierShaperEffect combinedBeautifierShaperEffect = new BeautifierShaperEffect(assets);
            combinedBeautifierShaper.setEffect(combinedBeautifierShaperEffect);
            scene.appendChild(combinedBeautifierShaper);

            colorPalette = new ColorPaletteElement();
            scene.appendChild(colorPalette);

            masterVideoElement.setAlpha(Float.NaN);
        }

        /**
         * Existing text elements are not re-laid out here; the outer doSetCanvasSize calls
         * doSetTextList afterwards to rebuild them at the new scale.
         */
        public
        void setCanvasSize(int width, int height) {
            canvasWidth = width;
            canvasHeight = height;
            drawingElement.setLayerSize(width, height);
        }

        /**
         * Rebuilds every text element from scratch on each call; a null list just clears them. A
         * track is kept when its shard mask shares at least one bit with shardMask, e.g. track
         * mask 0x2 passes filter 0x3 but is skipped with filter 0x1.
         */
        public
        void setTextList(TextTrack[] list, int shardMask) {
            for (TextLineElement el : textLineElements) {
                scene.removeChild(el);
            }
            textLineElements.clear();
            if (null == list) {
                return;
            }
            for (TextTrack item : list) {
                if (0 == (item.getShardMask() & shardMask)) {
                    Log.fv("Composition", "ignored masked TextElement: %s", item.getName());
                    continue;
                }
                TextLineElement el = new TextLineElement(textRasterizer);
                el.setText(item.getText());
                el.setTextStyle(item.getFontSize(), item.getTextColor(), item.getTypeface());
                scene.appendChild(el);
                el.setInPoint(item.getInPoint());
                el.setOutPoint(item.getOutPoint());
                // Track edges are fractions of the canvas, e.g. a left value of 0.25 on a
                // 720-pixel-wide canvas gives 180.
                float scaleX = canvasWidth;
                float scaleY = canvasHeight;
                float left = item.getLeftValue() * scaleX;
                float top = item.getTopValue() * scaleY;
                float right = item.getRightValue() * scaleX;
                float bottom = item.getBottomValue() * scaleY;
                el.setLayout(left, top, right, bottom);
                textLineElements.add(el);
            }
        }

        /**
         * Replaces all image elements; tracks with a null or empty path are skipped, so
         * imageElements can be shorter than the list. Size and position are passed as the track
         * gives them, without the canvas scaling applied to text.
         */
        public
        void setImageLayer(final ImageTrack[] list) {
            for (TextureElement el : imageElements) {
                scene.removeChild(el);
            }
            imageElements.clear();
            if (null == list) {
                return;
            }
            for (ImageTrack image : list) {
                final String path = image.getPath();
                if (!TextUtils.isEmpty(path)) {
                    TextureElement el = new TextureElement();
                    scene.appendChild(el);
                    el.setBitmapPath(path);
                    el.setSize(image.getWidth(), image.getHeight());
                    el.setPosition(image.getPositionX(), image.getPositionY());
                    imageElements.add(el);
                }
            }
        }

        /**
         * The parameter shadows the scene field; the drawing element is shown only while a track
         * is set.
         */
        public
        void setDrawing2D(com.taobao.tixel.dom.nle.Track scene) {
            drawingElement.setDrawing(scene);
            drawingElement.setVisible(null != scene);
        }

        public
        void release() {
            scene.release();
        }

        /**
         * A null set hides the shared element, and only this setter changes its visibility, so the
         * shaper set is drawn only while a beautifier set is present.
         */
        public
        void setBeautifierParameterSet(@Nullable float[] value) {
            ((BeautifierShaperEffect)combinedBeautifierShaper.getEffect()).setBeautifierParameterSet(value);
            combinedBeautifierShaper.setVisible(null != value);
        }

        public
        void setShaperParameterSet(@Nullable float[] value) {
            ((BeautifierShaperEffect)combinedBeautifierShaper.getEffect()).setShaperParameterSet(value);
        }

        /**
         * The path is null when no filter is active; the description is always the default one
         * from ContentCompat.
         */
        public
        void setColorPalettePath(String path, float weight) {
            ColorPaletteDescription desc = ContentCompat.getDefaultColorPaletteDescription64();
            colorPalette.setColorPalettePath(path, desc);
            colorPalette.setWeight(weight);
        }

        public
        void setSticker(StickerRes1 res) {
        }
    }

    /**
     * Chains the layers of one frame. depth counts how many offscreen layers remain: newLayer
     * allocates an RGBA texture while depth is above 0 and otherwise draws to the default
     * framebuffer of the current output, decrementing each time. finishLayer feeds an offscreen
     * result forward as the next layer's input, or commits the surface when the layer went to
     * screen. The instance is reused across frames.
     */
    private static class FrameContext {
        DefaultCommandQueue commandQueue;
        // used for intermediate layer transfer
        AtomicRefCounted<Texture> out;
        /**
         * Reference-counted input of the current layer; setIn and clearIn release the previous
         * reference before replacing it.
         */
        AtomicRefCounted<Texture> in;
        /**
         * Null after finishLayer moves an offscreen result into in, since that texture needs no
         * extra transform.
         */
        float[] inTransform;

        @Nullable
        RenderOutput last;
        int depth;
        int width;
        int height;
        /**
         * Nanoseconds, derived in doRender from scheduleData.outTimestamp.
         */
        long timestamp;

        public
        void initialize(int depth) {
            this.depth = depth;
        }

        /**
         * With initialize(1) the first call gets an offscreen texture and the second goes to
         * screen; with initialize(0) the first call already targets the screen.
         */
        void newLayer() {
            if (depth > 0) {
                Texture texture = GlUtil.createTexture2D(width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
                out = new AtomicRefCounted<>(texture, Texture.RECYCLER);
            } else {
                // The output surface is made current before binding framebuffer 0, so the clear to
                // transparent black lands on that surface.
                commandQueue.setCurrentSurface(last);
                // bind the default framebuffer
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // clear the default framebuffer
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            --depth;
        }

        void finishLayer() {
            if (out != null) {
                // setIn releases the previous input, so the source image reference is dropped once
                // the first offscreen layer finishes.
                setIn(out, null);
                out = null;
            } else {
                if (last != null) {
                    last.setTimestamp(timestamp);
                    commandQueue.commit(last);
                }
            }
        }

        /**
         * Releases the last input; out is already null because every newLayer is paired with
         * finishLayer.
         */
        public
        void finish() {
            clearIn();
        }

        private
        void clearIn() {
            if (in != null) {
                in.release();
                in = null;
            }
        }

        public
        void setIn(AtomicRefCounted<Texture> texture, float[] transform) {
            clearIn();
            in = texture;
            inTransform = transform;
        }

        public
        int getOutName() {
            // Returns 0 when the layer renders to screen, which stage.render receives as its
            // target.
            return null != out ? out.get().id : 0;
        }
    }

    /**
     * Handed to every extension created by addExtension; exposes the compositor's shared objects
     * and lets extensions set canvas size, outputs and sources, and drive frame scheduling.
     */
    private class ExtensionHostImpl extends ExtensionHost {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public DefaultCommandQueue getCommandQueue() {
            return commandQueue;
        }

        @Override
        public BitmapLoader getBitmapLoader() {
            return bitmapLoader;
        }

        @Override
        public Tracker getTracker() {
            return tracker;
        }

        /**
         * Applies the size directly on the calling thread, with no thread guard, unlike
         * setRenderOutput.
         */
        @Override
        public void setCanvasSize(int with, int height) {
            doSetCanvasSize(with, height);
        }

        /**
         * A null output also clears the current surface; the canvas size is only updated for a
         * non-null output.
         */
        @Override
        public void setRenderOutput(@Nullable RenderOutput output, int width, int height) {
            // must be called on the commandQueue thread
            ThreadCompat.threadGuard(commandQueue.getHandler());
            currentOutput = output;
            if (null == currentOutput) {
                commandQueue.setCurrentSurface(null);
            } else {
                doSetCanvasSize(width, height);
            }
        }

        @Override
        public void setRenderOutput(@Nullable RenderOutput output, int index, int width, int height) {

        }

        @Override
        public void setCaptureOutput(TextureOutputLink link) {
            // must be called on the commandQueue thread
            ThreadCompat.threadGuard(commandQueue.getHandler());
            textureOutput = link;
        }

        @Override
        public void setAlgorithmOutput(AlgorithmOutputLink link) {

        }

        @Override
        public void setRenderStateOutput(RenderStateOutputLink link) {

        }

        /**
         * doLayout refuses to render until a source image is set and reports ready.
         */
        @Override
        public void setSourceImage(DeviceImageHost image) {
            sourceImage = image;
        }

        /**
         * Optional; when present, its readiness also gates layout and its data feeds face action
         * detection.
         */
        @Override
        public void setVisionData(DataHost data) {
            sourceData = data;
        }

        /**
         * Only acts while a frame waits in state 4; in any other state doScheduleLayoutChecked
         * logs and returns.
         */
        @Override
        public void notifyProgress() {
            doScheduleLayoutChecked();
        }

        @Override
        public boolean hasPendingFrame() {
            // Any non-zero frameState, from entry queued through rendering, counts as pending.
            return frameState != 0;
        }

        @Override
        public long getScheduleInTimestamp() {
            return scheduleData.inTimestamp;
        }

        /**
         * The timestamps are copied into the compositor's own ScheduleData, so the caller may
         * reuse its object. A request made while a frame is in flight is dropped and returns
         * false.
         */
        @Override
        public boolean scheduleFrame(final ScheduleData scheduleData) {
            if (frameState != 0) {
                // drop
                return false;
            }
            NativeCompositorImpl.this.scheduleData.outTimestamp = scheduleData.outTimestamp;
            NativeCompositorImpl.this.scheduleData.inTimestamp = scheduleData.inTimestamp;
            doEnterFrameChecked();
            return true;
        }
    }

    /**
     * When true, content changes update the scene without starting a frame; frames then start only
     * through scheduleFrame.
     */
    private final boolean passive;
    private Context context;
    private final Tracker tracker;
    private final TypefaceResolver typefaceResolver;

    private final ExtensionHostImpl extensionHost = new ExtensionHostImpl();
    private final ArrayList<AbstractExtension> extensions = new ArrayList<>();
    protected final DefaultCommandQueue commandQueue;

    private final BitmapLoader bitmapLoader;

    /**
     * Written by setShardMask and read by notify methods on caller threads and by doSetTextList on
     * the queue, hence volatile. -1 has every bit set, so any track with a non-zero mask passes.
     */
    private volatile int shardMask = -1;

    protected Stage stage;
    protected NativeComposition composition;
    private MessageQueue messageQueue;

    private DeviceImageHost sourceImage;
    private DataHost sourceData;
    private RenderOutput currentOutput;
    protected FramebufferCache framebufferCache;

    private Draw2DContext draw2D;
    private ByteBuffer draw2DParameterSet;

    /**
     * 0 idle, 2 entry queued, 3 laying out, 4 waiting for readiness, 5 rendering.
     */
    private int frameState = 0;
    /**
     * outTimestamp drives stage time and the output timestamp; inTimestamp is only reported back
     * to extensions.
     */
    private final ScheduleData scheduleData = new ScheduleData();
    private CompositorStatistics statistics;
    private CompositorTracker mCompositorTracker;

    protected int surfaceWidth;
    protected int surfaceHeight;
    /**
     * -1 means no format was set, which leaves the draw2D layer off unless a capture output needs
     * it.
     */
    private int surfacePixelFormat = -1;

    public
    NativeCompositorImpl(Context context, DefaultCommandQueue commandQueue, TypefaceResolver typefaceResolver, boolean passive) {
        this.context = context;
        this.commandQueue = commandQueue;
        this.context = context;
        this.typefaceResolver = typefaceResolver;
        this.passive = passive;
        tracker = TrackerFactory.newTracker();
        // The loader is chosen once per instance and shared with extensions through the host.
        bitmapLoader = getBitmapLoader();
    }

    @Override
    public
    <T extends AbstractExtension> T addExtension(ObjectFactory1<ExtensionHost, T> factory) {
        // Extensions are kept in insertion order, which is the order of every lifecycle and frame
        // callback and of the getExtension lookup.
        T extension = factory.create(extensionHost);
        extensions.add(extension);
        return extension;
    }

    @Override
    public
    <T extends Extension> T getExtension(Class<T> clazz) {
        // Returns the first extension of the requested type, or null when none matches.
        for (AbstractExtension extension : extensions) {
            if (clazz.isInstance(extension)) {
                return clazz.cast(extension);
            }
        }
        return null;
    }

    @Override
    public
    Composition0 getComposition() {
        return this;
    }

    @Override
    public
    void onPause() {
        // Lifecycle work is queued on the command queue instead of running on the caller's thread.
        enqueueTask(this::doRelease);
    }

    @Override
    public
    void onResume() {
        enqueueTask(this::ensureStage);
    }

    @Override
    public
    void close() {
        // Releases and clears the extensions only; stage teardown is left to doRelease through
        // onPause or unrealize.
        enqueueTask(this::doClose);
    }

    public
    void setStatisticsCallback(CompositorStatistics stats) {
        statistics = stats;
    }

    /**
     * When the tracker also implements Tracker, it is chained after the internal tracker so it
     * receives the same events.
     */
    public
    void setCompositorTracker(CompositorTracker compositorTracker) {
        mCompositorTracker = compositorTracker;
        if (mCompositorTracker instanceof Tracker) {
          tracker.setNext((Tracker)mCompositorTracker);
        }
    }

    /**
     * 设置特效（包括滤镜，道具，2D动画，画面合成等效果）
     */
    private
    void notifyEffectChanged(Project project) {
        // The track group is resolved from the project with the current shardMask at call time;
        // the queued task only applies that snapshot.
        final TrackGroup track = ProjectCompat.getEffectTrackGroup(project, shardMask);
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                NativeCompositorImpl.this.doSetEffectTrack(track);
                // track为null或无子节点时表示没有道具，不上报
                if (mCompositorTracker != null && (track != null && track.hasChildNodes())) {
                    mCompositorTracker.onAddEffectTrack();
                }
            }
        });
    }

    /**
     * 设置字幕
     */
    private
    void notifyTextChanged(final Project project) {
        // Unlike images and effects, text is not filtered here; NativeComposition.setTextList
        // filters it with the mask current when the task runs, so setShardMask can re-filter the
        // cached list.
        final TextTrack[] list = ProjectCompat.getTextTrackArray(project.getDocument());
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                NativeCompositorImpl.this.doSetTextList(list);
                if (mCompositorTracker != null && (list != null && list.length != 0)) {
                    mCompositorTracker.onAddCaption();
                }
            }
        });
    }

    /**
     * 设置图案
     */
    private
    void notifyImageChanged(Project project) {
        // Images are filtered by shardMask here, at notify time, so a later mask change does not
        // re-filter them.
        final ImageTrack[] list = ProjectCompat.getImageTrackList(project, shardMask);
        enqueueTask(() -> doSetImageLayer(list));
    }

    /**
     * 设置2D实时绘制数据
     */
    private
    void notifyDrawingChanged(Project project) {
        final Track scene = ProjectCompat.cloneAnimationTrackGroup(project);
        enqueueTask(() -> doSetDrawing2D(scene));
    }

    /**
     * Each set bit triggers its notifier, and each notifier queues its own task in the order
     * below; e.g. flags 0x41 queues the filter update, then the caption update. Bits not tested
     * here are ignored.
     */
    @Override
    public
    void notifyContentChanged(Project project, int flags) {
        // filter
        if (0 != (0x1 & flags)) {
            notifyFilterChanged(project);
        }
        // sticker
        if (0 != (0x8 & flags)) {
            notifyStickerChanged(project);
        }
        // skin beautifier
        if (0 != (0x2 & flags)) {
            notifySkinBeautifierChanged(project);
        }
        // face shaper
        if (0 != (0x4 & flags)) {
            notifyFaceShaperChanged(project);
        }
        // effect
        if (0 != (0x80 & flags)) {
            notifyEffectChanged(project);
        }
        // caption
        if (0 != (0x40 & flags)) {
            notifyTextChanged(project);
        }
        // image
        if (0 != (0x100 & flags)) {
            notifyImageChanged(project);
        }
        // 2D drawing
        if (0 != (0x400 & flags)) {
            notifyDrawingChanged(project);
        }
    }

    private
    void notifySkinBeautifierChanged(Project project) {
        TixelDocument doc = project.getDocument();
        Track root = doc.getDocumentElement();
        // Null when no active beautifier track matches the mask, which hides the combined
        // beautifier element.
        final DefaultSkinBeautifierTrack track = ProjectCompat.findActiveTrackByType(root, DefaultSkinBeautifierTrack.class, shardMask);
        enqueueTask(() -> {
            doUpdateBeautyData(track);
            // Reported on every update, even for a null track, unlike the effect and caption
            // checks.
            if (mCompositorTracker != null) {
                mCompositorTracker.updateBeautyData();
            }
        });
    }

    private
    void notifyFaceShaperChanged(Project project) {
        TixelDocument doc = project.getDocument();
        Track root = doc.getDocumentElement();
        final DefaultFaceShaperTrack track = ProjectCompat.findActiveTrackByType(root, DefaultFaceShaperTrack.class, shardMask);
        enqueueTask(() -> {
            doUpdateShapeData(track);
            if (mCompositorTracker != null) {
                mCompositorTracker.updateShapeData();
            }
        });
    }

    private
    void notifyFilterChanged(Project project) {
        TixelDocument doc = project.getDocument();
        final FilterTrack track = ProjectCompat.getActiveFilter(doc, shardMask);
        enqueueTask(() -> {
            doSetFilterRes(track);
            if (mCompositorTracker != null) {
                mCompositorTracker.onAddFilter();
            }
        });
    }

    private
    void notifyStickerChanged(Project project) {
        // Only the directory path crosses to the queue; it is null when no sticker is active,
        // which clears the sticker.
        final StickerTrack track = ProjectCompat.getActiveStickerTrack(project, shardMask);
        final String path;
        if (null != track) {
            path = track.getPath();
        } else {
            path = null;
        }
        enqueueTask(() -> {
            doSetStickerRes(path);
            if (mCompositorTracker != null) {
                mCompositorTracker.onAddSticker();
            }
        });
    }


    /**
     * The dimensions are only recorded on the queue; doInitialize replays them after every
     * rebuild.
     */
    @Override
    public
    void setVideoFrame(final int width, final int height) {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                NativeCompositorImpl.this.doSetVideoTransform(width, height);
            }
        });
    }


    @Override
    public
    void setShardMask(int newMask) {
        // An unchanged mask queues nothing.
        if (shardMask == newMask) {
            return;
        }
        shardMask = newMask;
        enqueueTask(() -> doShardMaskChanged());
    }

    private
    void doShardMaskChanged() {
        // Only text is re-filtered, because it alone is filtered when applied rather than when
        // notified.
        doSetTextList(textList);
    }

    protected
    void enqueueTask(Runnable task) {
        commandQueue.enqueue(task);
    }

    /**
     * realize and unrealize run on the calling thread, unlike onResume and onPause, which queue
     * the same work.
     */
    @Override
    public
    void realize() {
        ensureStage();
    }

    @Override
    public
    void unrealize() {
        doRelease();
    }

    /**
     * The size is stored even without a stage so doInitialize can replay it. Text is rebuilt last
     * because its layout is scaled by the canvas size, and that rebuild also invalidates.
     */
    private
    void doSetCanvasSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (null != stage) {
            stage.setSize(width, height);
        }
        if (null != composition) {
            composition.setCanvasSize(width, height);
        }
        if (null != sourceImage) {
            sourceImage.setImageSize(width, height);
        }
        // relayout all the text graphics
        doSetTextList(textList);
    }

    /**
     * see PixelFormat.XXX
     */
    @Override
    public
    void setCanvasPixelFormat(int pixfmt) {
        // Stored without queueing; doRender reads it on the next frame to choose the draw2D layer
        // and output layout.
        surfacePixelFormat = pixfmt;
    }

    /**
     * In passive mode the updated scene waits for the next scheduleFrame.
     */
    private
    void doInvalidate() {
        if (passive) {
            return;
        }
        doEnterFrameChecked();
    }


    /**
     * starts a new frame unless one is already pending.
     */
    protected
    void doEnterFrameChecked() {
        // Duplicate requests collapse into one frame. The state is set to 2 before the task is
        // queued, so calls arriving before it runs are dropped.
        if (0 != frameState) {
            return;
        }
        frameState = 2;
        enqueueTask(this::doEnterFrame);
    }

    /**
     * notifies the extensions and updates the frameState
     */
    private
    void doEnterFrame() {
        // Extensions see the frame entry before any readiness check or rendering.
        for (AbstractExtension extension : extensions) {
            extension.onFrameEnter();
        }
        frameState = 3;
        doLayoutChecked();
    }

    private
    void doLayoutChecked() {
        if (3 != frameState) {
            Log.fe("LegacyCompositor", "doLayoutChecked: unexpected state %d", frameState);
            return;
        }

        // Not ready parks the frame in state 4; Stage.onReady or an extension's notifyProgress
        // moves it back to layout through doScheduleLayoutChecked.
        if (!doLayout()) {
            frameState = 4;
            return;
        }

        frameState = 5;
        doRender();
        // Reset to 0 before onFrameExit, so a scheduleFrame made from that callback is accepted.
        frameState = 0;

        for (AbstractExtension extension : extensions) {
            extension.onFrameExit();
        }
    }

    /**
     * check whether all the necessary components are probably ready or not
     * @return whether the subsequent doRender is allowed to continue or not.
     *
     */
    private
    boolean doLayout() {
        // Missing components fail first; stage time is only advanced once every source reports
        // ready.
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

        if (null != sourceData) {
            if (!sourceData.isReady()) {
                return false;
            }
        }

        // Stage readiness is checked for this new time, so content tied to the frame time is
        // considered.
        final float timestamp = scheduleData.outTimestamp;
        stage.setTime(timestamp);

        return stage.isReady();
    }

    /**
     * timestamp and features are available.
     */
    private
    void doScheduleLayoutChecked() {
        // Valid only in state 4. The state becomes 3 right after queueing, so the queued
        // doLayoutChecked finds the state it expects.
        if (4 != frameState) {
            Log.fe("LegacyCompositor", "doScheduleLayoutChecked: unexpected state %d", frameState);
            return;
        }
        enqueueTask(this::doLayoutChecked);
        frameState = 3;
    }


    @Override
    public final
    void onReady(Stage stage) {
        // Called by the stage when content it waited for is ready.
        doScheduleLayoutChecked();
    }

    @Override
    public
    void onRendered(Stage stage) {
    }

    private
    void onBeginRender() {
        // Binds the output surface and resets the array buffer and framebuffer bindings to 0
        // before the stage draws.
        commandQueue.setCurrentSurface(currentOutput);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (null != statistics) {
            statistics.onBeginFrame();
        }
    }

    private
    void onRenderEnd() {
        if (null != statistics) {
            statistics.onEndFrame();
        }
    }

    private
    void onRenderProgress(int flag) {
        if (null != statistics) {
            statistics.onRenderProgress(flag);
        }
    }

    private final
    FrameContext frameContext = new FrameContext();

    private
    void doRender() {
        if (null == stage || null == composition || null == sourceImage) {
            return;
        }
        // outTimestamp scaled by 10^9, e.g. 0.04 becomes 40000000.
        final long timestamp = (long)(scheduleData.outTimestamp * 1000000000);
        onBeginRender();

        // 0x2: compose layer, 0x8: draw2d layer
        int layerFlags = 0;
        boolean hasDrawing2D = composition.drawingElement.getDrawing() != null;
        // The compose layer is needed whenever anything besides the master video may draw.
        if (hasEffectTrack() || hasTextLayer() || hasImageLayer() || hasDrawing2D) {
            layerFlags |= 0x2;
        }

        if (textureOutput != null) {
            if (0 == (layerFlags & 0x2)) {
                layerFlags |= 0x2;
            }
        }

        // A set pixel format or a capture output requires the draw2D pass that copies an offscreen
        // result to the surface.
        if (-1 != surfacePixelFormat) {
            layerFlags |= 0x8;
        }

        if (textureOutput != null) {
            layerFlags |= 0x8;
        }

        // With nothing else requested, the compose layer alone renders straight to the screen.
        if (0 == layerFlags) {
            layerFlags = 0x2;
        }

        // 保底COMPOSE 层
        if ((layerFlags & 0x8) == 0x8) {
            layerFlags |= 0x2;
        }

        // 0x2 alone gives depth 0, so the stage renders directly to the surface; 0xA gives depth
        // 1, so the stage renders offscreen and draw2D copies that texture to the surface.
        final int layerDepth = Integer.bitCount(layerFlags) - 1;

        if (sourceData != null) {
            final ResourceView value = sourceData.getData();
            // Face actions are updated from the vision data before the stage renders this frame.
            faceAction.update(value);
        }

        final FrameContext frameContext = this.frameContext;
        frameContext.width = surfaceWidth;
        frameContext.height = surfaceHeight;
        frameContext.commandQueue = commandQueue;
        frameContext.last = currentOutput;
        frameContext.timestamp = timestamp;
        frameContext.initialize(layerDepth);
        // frameContext owns the acquired source image reference and releases it through setIn or
        // finish.
        frameContext.setIn(sourceImage.acquireImage(), sourceImage.getMatrix());

        onRenderProgress(0);

        onRenderProgress(1);

        if (0 != (layerFlags & 0x2)) {
            frameContext.newLayer();
            if (null != composition.masterVideoElement) {
                // On this first layer, in is the source image and inTransform its matrix.
                Texture in = frameContext.in.get();
                composition.masterVideoElement.setTexture(in.target, in.id, frameContext.inTransform);
            }
            // Renders into the offscreen texture, or to the current surface when getOutName
            // returns 0.
            stage.render(frameContext.getOutName());
            frameContext.finishLayer();
        }

        onRenderProgress(2);
        // Runs after the compose layer, whether or not that layer was rendered.
        framebufferCache.reset();

        // A capture output always forces 0x8, so the compose layer rendered offscreen and in holds
        // its result. addRef gives the link its own reference, separate from the one finish
        // releases.
        if (textureOutput != null) {
            AtomicRefCounted<Texture> texture = frameContext.in.addRef();
            textureOutput.write(commandQueue, texture, timestamp);
        }

        if ((layerFlags & 0x8) == 0x8) {
            frameContext.newLayer();
            Texture in = frameContext.in.get();
            // render to surface
            ByteBuffer pb = draw2DParameterSet;
            // The draw2D pass copies the input texture onto the surface at full canvas size.
            Draw2DContext.setImage(pb, in.target, surfaceWidth, surfaceHeight);

            // Only the unset format (-1) and format 25 set a layout mode and source and
            // destination rectangles here.
            if (-1 == surfacePixelFormat) {
                draw2D.doSetOutputLayout(1, surfaceWidth, surfaceHeight);
                Draw2DContext.setSrcRect(pb, 0, 0, surfaceWidth, surfaceHeight);
                Draw2DContext.setDstRect(pb, 0, 0, surfaceWidth, surfaceHeight);
            } else if (25 == surfacePixelFormat) {
                draw2D.doSetOutputLayout(2, surfaceWidth, surfaceHeight);
                Draw2DContext.setSrcRect(pb, 0, 0, surfaceWidth, surfaceHeight);
                Draw2DContext.setDstRect(pb, 0, 0, surfaceWidth, surfaceHeight);
            }
            // The identity matrix is used because the source transform was already passed to
            // masterVideoElement in the compose layer.
            Draw2DContext.setImageTexture(pb, 0, in.id, Matrix4.IDENTITY);
            draw2D.doDrawImage(pb);

            frameContext.finishLayer();
        }

        DrawPass.doClear();

        onRenderProgress(3);
        // Releases the last input texture held for this frame.
        frameContext.finish();

        onRenderEnd();
    }


    /**
     * These fields keep the last content applied on the queue, so doInitialize can replay it into
     * a newly built composition.
     */
    private
    ImageTrack[] imageList;

    private
    TextTrack[] textList;

    private
    String stickerDir;

    private
    Track drawing2D;

    private
    TrackGroup effectTrack = null;

    private
    int videoWidth;

    private
    int videoHeight;

    private
    DefaultSkinBeautifierTrack skinBeautifierTrack;

    private
    DefaultFaceShaperTrack faceShaperTrack;

    protected
    FilterTrack filterTrack;

    protected
    TextureOutputLink textureOutput;

    /**
     * Updated each frame from the vision data in doRender.
     */
    private final FaceActionDetector0 faceAction = new FaceActionDetector0();

    /**
     * Builds nothing unless an EGL context is current; once a stage exists further calls return
     * immediately.
     */
    protected
    void ensureStage() {
        if (EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            return;
        }

        if (null != stage) {
            return;
        }

        doInitialize();
    }

    /**
     * If the device cannot be acquired, the error is reported and nothing is built; stage stays
     * null, so a later ensureStage tries again. Extensions get onCreate before the stage exists,
     * and cached content is replayed only after the scene is attached.
     */
    private
    void doInitialize() {
        try {
            commandQueue.getDevice().acquire();
        } catch (IllegalStateException ex) {
            tracker.sendError(ex);
            return;
        }

        messageQueue = new MessageQueue();

        for (AbstractExtension extension : extensions) {
            extension.onCreate();
        }

        final Context context = this.context;

        AssetManager am = context.getApplicationContext().getAssets();
        draw2D = new Draw2DContext(am);
        draw2DParameterSet = Draw2DContext.createParameterSet();
        framebufferCache = new FramebufferCache();

        stage = new Stage(messageQueue, context.getAssets());
        stage.setRenderer(1);
        stage.setCallback(this);

        composition = new NativeComposition(am);
        composition.drawingElement.setTypefaceResolver(typefaceResolver);

        // Applies the surface size set before initialization to stage, composition and source
        // image.
        doSetCanvasSize(surfaceWidth, surfaceHeight);

        stage.setScene(composition.scene);
        // Replays every cached value into the new composition, then starts stage time at 0.
        doSetVideoTransform(videoWidth, videoHeight);
        doSetEffectTrack(effectTrack);
        doSetTextList(textList);
        doSetImageLayer(imageList);
        doSetStickerRes(stickerDir);
        doUpdateBeautyData(skinBeautifierTrack);
        doUpdateShapeData(faceShaperTrack);
        doSetFilterRes(filterTrack);
        doSetDrawing2D(drawing2D);
        stage.setTime(0);
    }

    /**
     * Only records the size; nothing else in this class reads these two fields.
     */
    private
    void doSetVideoTransform(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    private
    boolean hasEffectTrack() {
        // A group with no children counts as no effect, so it does not force the compose layer.
        return null != effectTrack && effectTrack.hasChildNodes();
    }

    /**
     * Removes every effect element and builds one LegacyEffectElement per child track with that
     * track's in and out points.
     */
    private
    void doSetEffectTrack(TrackGroup group) {
        effectTrack = group;
        if (null == composition) {
            return;
        }

        GroupElement ge = composition.effectGroup;
        ge.removeChildren();

        if (null != group) {
            for (final EffectTrack node : (NodeList<EffectTrack>) (NodeList) group.getChildNodes()) {
                LegacyEffectElement lee = new LegacyEffectElement();
                ge.addChild(lee);
                lee.setEffect(node.getEffect());
                lee.setInPoint(node.getInPoint());
                lee.setOutPoint(node.getOutPoint());
            }
        }

        doInvalidate();
    }

    private
    boolean hasTextLayer() {
        return null != textList && textList.length > 0;
    }

    private
    void doSetTextList(TextTrack[] list) {
        this.textList = list;
        if (null == composition) {
            return;
        }

        composition.setTextList(list, shardMask);

        doInvalidate();
    }

    private
    boolean hasImageLayer() {
        return null != imageList && imageList.length > 0;
    }

    private
    void doSetImageLayer(ImageTrack[] list) {
        this.imageList = list;
        if (null == composition) {
            return;
        }

        composition.setImageLayer(list);

        doInvalidate();
    }

    private
    void doSetDrawing2D(Track scene) {
        this.drawing2D = scene;
        if (null == composition) {
            return;
        }

        composition.setDrawing2D(scene);
        doInvalidate();
    }

    /**
     * Beautifier and shaper updates do not invalidate, so they take effect on the next frame
     * started by some other cause.
     */
    private
    void doUpdateBeautyData(DefaultSkinBeautifierTrack track) {
        this.skinBeautifierTrack = track;
        if (null == composition) {
            return;
        }

        final float[] ps;

        if (null != this.skinBeautifierTrack) {
            ps = this.skinBeautifierTrack.getParameterSet();
        } else {
            ps = null;
        }

        composition.setBeautifierParameterSet(ps);
    }

    private
    void doUpdateShapeData(DefaultFaceShaperTrack track) {
        this.faceShaperTrack = track;
        if (null == composition) {
            return;
        }

        final float[] ps;

        if (null != this.faceShaperTrack) {
            ps = this.faceShaperTrack.getParameterSet();
        } else {
            ps = null;
        }

        composition.setShaperParameterSet(ps);
    }

    private
    void doSetFilterRes(FilterTrack track) {
        this.filterTrack = track;
        if (null == composition) {
            return;
        }

        String path = null;
        // With no active filter the path is null and the weight defaults to 1.
        float weight = 1.f;

        if (null != filterTrack) {
            path = filterTrack.getColorPalettePath();
            weight = filterTrack.getWeight();
        }

        composition.setColorPalettePath(path, weight);
        doInvalidate();
    }

    /**
     * The path is cached before parsing, so a failing parse still leaves it to be replayed on the
     * next rebuild. Any failure, including errors, is reported instead of propagating into the
     * command queue.
     */
    private
    void doSetStickerRes(String xml) {
        this.stickerDir = xml;
        try {
            guardedSetStickerRes(xml);
        } catch (Throwable e) {
            TrackerFactory.newTracker().sendError(0, e);
        }
    }

    private
    void guardedSetStickerRes(String dirPath) throws Exception {
        if (null != composition) {
            StickerRes1 res = null;
            if (null != dirPath) {
                // The directory is parsed into a sticker document on the calling thread.
                res = (StickerRes1)StickerDocuments.parse(new File(dirPath));
            }
            composition.setSticker(res);
        }
    }

    /**
     * Does nothing without a stage. Teardown runs draw2D, stage, framebuffer cache, composition,
     * extension onDestroy, message queue, then the device; the cached content fields are kept for
     * the next ensureStage.
     */
    protected
    void doRelease() {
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
            commandQueue.getDevice().release();
        } catch (IllegalStateException ex) {
            tracker.sendError(ex);
            return;
        }
    }

    /**
     * Only the extensions are released; a later addExtension can register new ones.
     */
    private
    void doClose() {
        for (AbstractExtension extension : extensions) {
            extension.release();
        }
        extensions.clear();
    }

    /**
     * Any Throwable, including a class loading error when the preferred loader is absent, falls
     * back to the default loader.
     */
    private static
    BitmapLoader getBitmapLoader() {
        try {
            // prefer the Phenix bitmap loader when it is available
            return PhenixBitmapLoader.getInstance();
        } catch (Throwable ex) {
            return DefaultBitmapLoader.getInstance();
        }
    }
}
