/*
 * Drives a native MediaChainEngine that composites a texture or YUV source with filters, skin and
 * face beautification, stickers, text, drawings and timed effects, and presents the result on up
 * to two render outputs. Project changes are read on the caller's thread into track snapshots and
 * posted to the GL command queue, where setters store them and raise dirty flags. Each rendered
 * frame pushes the dirty state into the engine. Frames follow a small layout state machine:
 * scheduleLayout posts beginLayout, doLayoutChecked parks when the source is not ready, and the
 * host's renderFrame or onReady resumes it. The engine is created on the first rendered frame;
 * initializeStages replays cached state through the setters and releaseResources tears everything
 * down.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.StickerMaterial;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.business.session.BizInfo;
import com.taobao.taopai.config.CompositorConfig;
import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.jni.NativeLibraryLoader;
import com.taobao.taopai.jni2.MessageQueue;
import com.taobao.taopai.mediafw.GlRenderable;
import com.taobao.taopai.mediafw.Observer;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.opengl.GlUtils;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.taopai.stage.race.RaceBizCallbackHandler;
import com.taobao.taopai.stage.text.TextBitmapRenderer;
import com.taobao.taopai.tracking.CompositorHooks;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.ErrorReporters;
import com.taobao.taopai.tracking.CompositorObserver;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.android.graphics.FontResolver;
import com.taobao.tixel.android.render.AnimatedDocumentDrawable;
import com.taobao.tixel.api.effect.EffectMarker;
import com.taobao.tixel.api.session.cache.ImageCache;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.impl.fx.DefaultSideBlurEffectElement;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.graphics.effect.StageEffectParams;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.nle.TrackFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the StageSession for stages made through createComponent and as their ReadyListener.
 * Engine calls and track setters run as tasks that enqueueTask posts to the GL command queue,
 * while the load methods read the project on the caller's thread.
 */
public final class RaceCompositor
    extends StageSession
    implements Stage.ReadyListener
{
  private static final String TAG = "LegacyCompositorImplRace";

  static {
    // Runs once when the class is loaded, so native libraries are loaded before any engine or
    // sticker material is constructed.
    NativeLibraryLoader.loadDefaultLibraries();
  }

  /**
   * Host handed to every stage by createComponent. It exposes this compositor's context, GL proxy,
   * image cache and error reporter, and routes stage requests for surfaces, sources and frames
   * back into the compositor's fields.
   */
  private class CompositorHost
      extends StageHost
  {
    @Override
    public Context getContext() {
      return RaceCompositor.this.context;
    }

    @Override
    public GLThreadProxy getGlContext() {
      return RaceCompositor.this.commandQueue;
    }

    @Override
    public ImageCache getPipeline() {
      return RaceCompositor.this.resourceProvider;
    }

    @Override
    public ErrorReporter getErrorReporter() {
      return RaceCompositor.this.errorReporter;
    }

    @Override
    public void resize(final int width, final int height) {
      RaceCompositor.this.setOutputSize(width, height);
    }

    @Override
    public void setOutputSurface(@Nullable final RenderOutput surface, final int width, final int height) {
      // Without a command queue there is no GL thread to check or make current, so the surface is
      // not stored.
      if( null == RaceCompositor.this.commandQueue){
       TixelLog.error(TAG,"setRenderOutput commandQueue is null");
        return;
      }
      // Surfaces must be set on the GL thread, because that same thread later calls makeCurrent
      // and swapBuffers on them.
      ThreadUtils.ensureThread(RaceCompositor.this.commandQueue.getHandler());
      RaceCompositor.this.renderTargets[0] = surface;
      if (RaceCompositor.this.renderTargets[0] == null) {
        // Clearing the main surface also clears the current surface, so no later draw targets a
        // surface that was taken away; the stored output size is kept.
        RaceCompositor.this.commandQueue.makeCurrent((RenderOutput) null);
        return;
      }
      RaceCompositor.this.setOutputSize(width, height);
    }

    @Override
    public void setOutputSurfaceRect(@Nullable final RenderOutput surface, final int index, final int width, final int height) {
      TixelLog.info(TAG,"setRenderOutput " + index + ", width = " + width + ", height = " + height);
      // renderTargets has only slots 0 and 1: slot 0 is the main output and slot 1 receives the
      // sticker being edited.
      if(( 0 > index) || (2 <= index)){
        return;
      }
      if( null == RaceCompositor.this.commandQueue){
        return;
      }
      ThreadUtils.ensureThread(RaceCompositor.this.commandQueue.getHandler());
      RaceCompositor.this.renderTargets[index] = surface;
      // Only the main slot drives the output size; for slot 1 the width and height are only
      // logged.
      if( 0 == index ){
        if (RaceCompositor.this.renderTargets[index] == null) {
          RaceCompositor.this.commandQueue.makeCurrent((RenderOutput) null);
          return;
        }
        RaceCompositor.this.setOutputSize(width, height);
      }
    }

    @Override
    public void attachSource(final GlRenderable source) {
      if( null == RaceCompositor.this.commandQueue){
        TixelLog.error(TAG,"setGlRenderable commandQueue is null");
        return;
      }
      ThreadUtils.ensureThread(RaceCompositor.this.commandQueue.getHandler());
      // A null source marks the capture as detached, so acquireCaptureFrame can drop the engine's
      // out texture.
      RaceCompositor.this.captureSource = source;
      RaceCompositor.this.captureDetached = (null == source);
    }

    @Override
    public void attachObserver(final Observer source) {
      RaceCompositor.this.mediaSource = source;
    }

    @Override
    public void attachParams(final ParamBuffer source) {
      RaceCompositor.this.sourceImage = source;
    }

    @Override
    public void renderFrame() {
      // Resumes a layout that is waiting for its source; scheduleLayoutChecked ignores the call
      // unless layoutState is 4.
      RaceCompositor.this.scheduleLayoutChecked();
    }

    @Override
    public boolean isActive() {
      // Non-zero means a layout is scheduled, running, or waiting for the source.
      return layoutState != 0;
    }

    @Override
    public long getCurrentTime() {
      return RaceCompositor.this.frameTimestamp.timestamp;
    }

    @Override
    public boolean applyTransform(final Keyframe2 timestamp) {
      // A new time is accepted only while idle, so a frame in progress keeps the timestamp it
      // started with; false tells the caller the time was not taken.
      if (RaceCompositor.this.layoutState != 0) {
        return false;
      }
      // level is what renderFrame turns into the frame pts; timestamp is only reported back
      // through getCurrentTime.
      RaceCompositor.this.frameTimestamp.level = timestamp.level;
      RaceCompositor.this.frameTimestamp.timestamp = timestamp.timestamp;
      RaceCompositor.this.scheduleLayout();
      return true;
    }

    @Override
    public void attachContent(final ContentSlot slot) {
    }

  }

  private class Viewport {
    /**
     * X-coordinate
     */
    public int x;
    /**
     * Y-coordinate
     */
    public int y;
    /**
     * Width
     */
    public int width;
    /**
     * Height
     */
    public int height;
  }

  /**
   * Layout state: 0 idle, 2 scheduled, 3 laying out, 4 waiting for a ready source, 5 rendering. It
   * is changed only in scheduleLayout, beginLayout, doLayoutChecked and scheduleLayoutChecked.
   */
  private int layoutState = 0;

  private Context context;

  private final CompositorHost callbackHost;

  private int outputWidth;

  private int outputHeight;

  // for race offset renderLayout
  private int offsetX;
  private int offsetY;
  private int rotation;
  private boolean mirrored;
  /**
   * The offsets, rotation, mirror flag and matrix are stored by setRenderLayout and passed back to
   * it by initializeStages.
   */
  private float[] matrix;

  private TrackGroup effectGroup = null;

  private ImageTrack[] imageTracks;

  /**
   * Group whose children are DrawingTrack nodes; each visible child becomes an engine bitmap named
   * after the child.
   */
  private Track drawingTrack;

  /**
   * Text tracks in document order. Their positions in this array name their engine bitmaps, so the
   * bitmap for a track depends on where it sits in the array.
   */
  private TextTrack[] textTracks;
  /**
   * Written by loadStickerTrack on the thread that calls onProjectChanged, and read on the GL
   * thread by applyStickerIfDirty.
   */
  private StickerTrack stickerTrack;
  /**
   * Group of EditableMaterialTrack children, rebuilt into StickerMaterial objects whenever
   * stickerGroupDirty is set.
   */
  private TrackGroup stickerGroup = null;

  private SkinBeautifierTrack skinTrack;

  private FaceShaperTrack faceTrack;

  private FilterTrack filterTrack;

  private final ArrayList<StageOutput> stages;

  private GlRenderable captureSource;

  private Viewport inputViewport;

  private Viewport outputViewport;

  /**
   * Slot 0 is the main output presented each frame; slot 1 receives only the editing sticker.
   */
  private RenderOutput[] renderTargets;

  private Observer mediaSource;

  private SceneRecognizer sceneRecognizer;

  /**
   * Created by startEngine on the first rendered frame and set back to null by releaseResources.
   * Callers on the render path check for null first, because frames can be laid out before the
   * engine exists.
   */
  private MediaChainEngine engine;

  private final ErrorReporter errorReporter;

  private final ImageCache resourceProvider;

  private MessageQueue messageQueue;

  /**
   * Palette of the filter currently loaded in the engine. Null means none, which makes
   * applyFilterIfDirty load the next filter from scratch.
   */
  private String colorPalettePath;

  /**
   * Sticker material last added to the engine; applyStickerIfDirty removes it before adding the
   * next one.
   */
  private String lastStickerPath;
  private String stickerPath;

  /**
   * Material of the track in edit state, drawn on its own into renderTargets[1] by
   * drawEditingSticker.
   */
  private StickerMaterial editingMaterial;

  private StickerMaterial pendingMaterial;

  /**
   * Kept so that an engine created later by startEngine gets the same listener.
   */
  private IVoiceListener voiceListener;

  private RaceBizCallbackHandler effectBridge;

  private ContentObserver2 frameClock;

  private StickerListener stickerListener;

  /**
   * -1 leaves the engine at its default; applyBeautyLevel sends only values from 0 to 100.
   */
  private int beautyLevel;

  /**
   * Source texture id currently bound as engine input; a different id from the source makes
   * initializeTextureEngine rebind it.
   */
  private int textureId;

  /**
   * When false, a dirty skin track turns the skin beauty types off instead of applying its
   * parameters.
   */
  private boolean useSkinParams;

  /**
   * Set when the capture source is removed and cleared once the engine's out texture has been
   * dropped, when external detection is enabled.
   */
  private boolean captureDetached;

  /**
   * Flags given to the constructor and tested through StageFlags and CompositorPolicySupport to
   * turn features on or off.
   */
  private int bizFlags;

  /**
   * These flags are raised by the setters and cleared by the matching apply methods during a
   * frame, but only once an engine exists to receive the change.
   */
  private boolean filterDirty;
  private boolean skinDirty;
  private boolean faceDirty;
  private boolean stickerPathDirty;

  /**
   * Three slots, reset to zero at the start of every applyEffectFlags call.
   */
  private int[] effectFlags;

  private boolean stickerGroupDirty = false;
  /**
   * Materials keyed by track mask, so each mask gets at most one StickerMaterial until the group
   * is marked dirty or resources are released.
   */
  private Map<String, StickerMaterial> stickerMaterials;

  /**
   * GL thread proxy: enqueueTask posts to it, and rendering makes the outputs current and swaps
   * them through it.
   */
  private final GLThreadProxy commandQueue;
  /**
   * Chooses between texture input, which needs a ready source texture, and YUV input, which does
   * not.
   */
  private OutputDataType outputType;

  /**
   * Time of the next frame, set by applyTransform; its level drives the pts used for effects,
   * text, drawings and outputs.
   */
  private final Keyframe2 frameTimestamp = new Keyframe2();
  private CompositorObserver lifecycleListener;
  private CompositorHooks renderListener;
  private StageEffectParams effectParams;

  private final TextBitmapRenderer textCanvas;

  /**
   * trackView and canvas are shared by all drawing tracks; renderDrawingTracks resets the
   * document, progress, bitmap and bounds before each draw.
   */
  private final AnimatedDocumentDrawable trackView;

  private final Canvas canvas;

  private final FontResolver fontResolver;

  /**
   * Elapsed-realtime stamp taken each time a sticker path is set.
   */
  private long stickerLoadTime;

  /**
   * -1 is the default. Scene 25 makes startEngine start audio detection, and only -1 lets
   * acquireCaptureFrame remove the engine's out texture.
   */
  private int sceneMode = -1;

  /**
   * Only stores collaborators and builds empty containers; no GL or engine call is made here.
   */
  public RaceCompositor(Context context, SessionClient configuration, GLThreadProxy commandQueue, FontResolver fontResolver, int flags, CompositorObserver listener, CompositorHooks renderListener, OutputDataType type) {
    this.context = context;
    this.configuration  = configuration;
    this.commandQueue = commandQueue;
    this.canvas = new Canvas();
    this.callbackHost = new CompositorHost();
    this.stages = new ArrayList<>();
    this.offsetX = 0;
    this.offsetY = 0;
    this.rotation = 0;
    this.mirrored = false;
    this.matrix = null;
    this.effectGroup = null;
    this.effectBridge = new RaceBizCallbackHandler();
    this.beautyLevel = -1;
    // A mask of -1 has every bit set, so any track whose own mask is non-zero passes the
    // shard-mask tests until setLayer narrows it.
    this.shardMask = -1;
    this.useSkinParams = true;
    this.effectFlags = new int[3];
    this.stickerMaterials = new HashMap<>();
    // Two slots: index 0 for the main output and index 1 for the editing sticker.
    this.renderTargets = new RenderOutput[2];
    this.trackView = new AnimatedDocumentDrawable();
    this.textCanvas = new TextBitmapRenderer();

    this.context = context;
    this.fontResolver = fontResolver;
    this.bizFlags = flags;
    this.lifecycleListener = listener;
    this.outputType = type; 
    // Render listeners that also implement ErrorReporter are added to the default reporter as
    // listeners.
    this.errorReporter = ErrorReporters.getDefault();
    this.resourceProvider = MediaSourceFactory.createImageCache();
    if (renderListener != null) {
      this.renderListener = renderListener;
      if (renderListener instanceof ErrorReporter ) {
        this.errorReporter.addListener((ErrorReporter)renderListener);
      }
    }
    TixelLog.info(TAG, "Race Create");

  }

  @Override
  public <T extends StageOutput> T createComponent(final Factory<StageHost, T> factory) {
    // Every stage gets the same host and is kept in stages, so initializeStages, layout, close and
    // releaseResources reach it.
    StageOutput component = factory.create(this.callbackHost);
    this.stages.add(component);
    @SuppressWarnings("unchecked")
    T result = (T)component;
    return result;
  }

  @Override
  public <T extends EffectMarker> T getEffect(final Class<T> type) {
    // Returns the first stage, in creation order, that is an instance of type, or null when none
    // is.
    for (StageOutput stage : this.stages) {
      if (type.isInstance(stage))
        return type.cast(stage);
    }
    return null;
  }

  public void release() {
    // Posted to the GL queue so the engine, materials and capabilities are released on the GL
    // thread; stop runs the same work directly.
    this.enqueueTask(this::releaseResources);
  }

  public void enterForeground() {
    // Posted so that onEnterForeground runs on the GL thread, where it looks for a current EGL
    // context.
    this.enqueueTask(this::onEnterForeground);
  }

  @Override
  public void close() {
    // Closes and forgets every stage on the GL thread; the engine itself is left for
    // releaseResources.
    this.enqueueTask(this::releaseStages);
  }

  public void setVoiceListener(final IVoiceListener listener) {
    // The listener is both handed to the current engine on the GL thread and stored for engines
    // created later.
    this.enqueueTask(() -> {
      this.applyVoiceListener(listener);
    });
    this.voiceListener = listener;
  }

  private void applyVoiceListener( final IVoiceListener listener ){
    if (this.engine != null) {
      this.engine.setVoiceListener(listener);
    }
  }

  private void releaseStages() {

    for (StageOutput stage : this.stages) {
      stage.close();
    }

    this.stages.clear();
  }

  private void loadEffectGroup(final Project project) {
    final TrackGroup _effectGroup = TrackFinder.findEffectTrackGroup(project, this.shardMask);
 
    this.enqueueTask(() -> {
      this.applyEffectGroup(_effectGroup);
    });
  }

  private void applyEffectGroup( final TrackGroup _effectGroup )
  {
    this.setEffectGroup(_effectGroup);
 
    if (this.renderListener != null) {
      // Effect listeners are notified only when the group has children; the filter, skin, face and
      // sticker paths notify on every apply.
      if (_effectGroup != null && _effectGroup.hasChildNodes()) {
        this.renderListener.onEffectsApplied();
      }
    }
  }

  private void loadTextTracks( final Project project) {

    final TextTrack[] _textTracks = TrackFinder.findTextTracks(project.getDocument());

    this.enqueueTask( new Runnable() {
      @Override
      public void run() {
        // Setting the tracks removes the old text bitmaps first, so the next frame rasterizes the
        // new texts.
        RaceCompositor.this.setTextTracks(_textTracks);
        if (RaceCompositor.this.renderListener != null) {
          if (_textTracks != null && _textTracks.length != 0) {
            RaceCompositor.this.renderListener.onTextTracksApplied();
          }
        }
      }
    });
  }

  private void loadImageTracks(final Project project) {
    final ImageTrack[] _imageTracks = TrackFinder.findImageTracks(project, this.shardMask);
 
    this.enqueueTask(() -> {
      this.applyImageTracks(_imageTracks);
    });
  }

  private void applyImageTracks(final ImageTrack[] _imageTracks)
  {
    this.setImageTracks(_imageTracks);
  }

  private void loadDrawingTrack(final Project project) {
 
    final Track _drawingTrack = TrackFinder.findDrawingTrackGroup(project);
 
    this.enqueueTask(() -> {
      this.applyDrawingTrack(_drawingTrack);
    });
  }

  private void applyDrawingTrack(final Track _drawingTrack) {

    this.setDrawingTrack(_drawingTrack);
  }

  private void notifyCameraState( final Project project )
  {
    this.enqueueTask(() -> {
      this.dispatchCameraState(project);
    });
  }

  private void dispatchCameraState( final Project project ){

    // Without an engine the state is dropped; it is not replayed when the engine starts.
    if( null == this.engine ){
      return;
    }

    // Camera state 0 sends RecordStart and 1 sends RecordPause; any other state sends nothing.
    if( project.getCameraState() == 0 ){
      this.engine.setEnvVar("AppEvent", "RecordStart");
    }else{
      if( project.getCameraState() == 1 ){
        this.engine.setEnvVar("AppEvent", "RecordPause");
      }
    }
  }

  @Override
  public void onProjectChanged(final Project project, final int diffFlags) {

    if( 0 != ( diffFlags & 1 )){
      this.loadFilterTrack(project);
    }
    if( 0 != ( diffFlags & 8 )){
      this.loadStickerTrack(project);
    }
    if( 0 != ( diffFlags & 0x4000 )){
      this.loadStickerGroup(project);
    }
    if( 0 != ( diffFlags & 2 )){
      this.loadSkinTrack(project);
    }
    if( 0 != ( diffFlags & 4 )){
      this.loadFaceTrack(project);
    }

    if( 0 != ( diffFlags & 0x80 )){
      this.loadEffectGroup(project);
    }

    if( 0 != ( diffFlags & 0x40 )){
      this.loadTextTracks(project);
    }

    if( 0 != ( diffFlags & 0x100 )){
      this.loadImageTracks(project);
    }
    if( 0 != ( diffFlags & 0x400 )){
      this.loadDrawingTrack(project);
    }

    if( 0 != ( diffFlags & 0x8000 )){
      this.notifyCameraState(project);
    }

    // When effect params are enabled they are rebuilt on every call, whatever bits are set.
    if (StageFlags.isEffectParamsEnabled(bizFlags)) {
      // 加载特效
      TixelDocument document = project.getDocument();
      TrackGroup trackGroup = document.getDocumentElement();

      final StageEffectParams stageEffectParams = new StageEffectParams();
      stageEffectParams.diffFlags = diffFlags;
      DefaultVideoTrack videoTrack = TrackFinder.findTrackByMask(trackGroup, DefaultVideoTrack.class, this.shardMask);
      if (videoTrack!= null ){
        stageEffectParams.contentWidth = videoTrack.getContentWidth();
        stageEffectParams.contentHeight = videoTrack.getContentHeight();
        stageEffectParams.contentObjectFit = videoTrack.getObjectFit();
      }
      // Falls back to the document size when there is no video track or it reports zero size; a
      // 720 by 1280 document without a video track gives contentWidth 720 and contentHeight 1280.
      if(stageEffectParams.contentWidth==0 &&stageEffectParams.contentHeight==0 ){
        stageEffectParams.contentWidth =  document.getWidth();
        stageEffectParams.contentHeight =  document.getHeight();
      }
      DefaultSideBlurEffectElement defaultSideBlurEffectElement = TrackFinder.findTrackByMask(trackGroup, DefaultSideBlurEffectElement.class, this.shardMask);
      
      // Side blur is turned on only when the document has a side-blur element for the current
      // shard mask.
      if (defaultSideBlurEffectElement != null) {
        stageEffectParams.sideBlurEnabled = true;
        stageEffectParams.blurRadius = defaultSideBlurEffectElement.getBlurRadius();
        stageEffectParams.blurObjectFit = defaultSideBlurEffectElement.getObjectFit();
      }
      this.enqueueTask(() -> {
          this.applyEffectParams(stageEffectParams);
      });
    }
  }

  private void applyEffectParams(final StageEffectParams _effectParams)
  {
    this.setEffectParams(_effectParams);
  }

  private void loadSkinTrack(final Project project)
  {
    final SkinBeautifierTrack _skinTrack = TrackFinder.findTrackByMask(project.getDocument().getDocumentElement(), SkinBeautifierTrack.class, this.shardMask);
 
    this.enqueueTask(() -> {
      this.applySkinTrack(_skinTrack);
    });
  }

  private void applySkinTrack(final SkinBeautifierTrack _skinTrack)
  {
    this.setSkinTrack(_skinTrack);
    if( null != this.renderListener ){
      this.renderListener.onSkinBeautifierApplied();
    }
  }

  private void loadFaceTrack(final Project project)
  {
    final FaceShaperTrack _faceTrack = TrackFinder.findTrackByMask(project.getDocument().getDocumentElement(), FaceShaperTrack.class, this.shardMask);

    this.enqueueTask(() -> {
      this.applyFaceTrack(_faceTrack);
    });
  }

  private void applyFaceTrack(final FaceShaperTrack _faceTrack)
  {
    this.setFaceTrack(_faceTrack);
    if( null != this.renderListener ){
      this.renderListener.onFaceShaperApplied();
    }
  }

  private void loadFilterTrack(final Project project) {
    final FilterTrack _filterTrack = TrackFinder.findFilterTrack(project.getDocument(), this.shardMask);
 
    this.enqueueTask(() -> {
      this.applyFilterTrack(_filterTrack);
    });
  }

  private void applyFilterTrack(final FilterTrack _filterTrack) {

    this.setFilterTrack(_filterTrack);
    if( null != this.renderListener ){
      this.renderListener.onFilterApplied();
    }
  }

  private void loadStickerTrack(final Project _project)
  {
    // Unlike the other load methods, the sticker track field is written here directly, before the
    // path is posted.
    this.stickerTrack = TrackFinder.findStickerTrack(_project, this.shardMask);

    String _stickerPath;
    if (null != this.stickerTrack) {
      _stickerPath = this.stickerTrack.getPath();
    } else {
      _stickerPath = null;
    }

    final String stickerPathToApply = _stickerPath;
    this.enqueueTask(() -> {
      this.applyStickerPath(stickerPathToApply);
    });
  }

  private void applyStickerPath(final String _stickerPath)
  {
    this.setStickerPath(_stickerPath);
    if( null != this.renderListener ){
      this.renderListener.onStickerApplied();
    }
  }
 
  private void loadStickerGroup(final Project project) {
    final TrackGroup _stickerGroup = TrackFinder.findMaterialTrackGroup(project, this.shardMask);
 
    this.enqueueTask(new Runnable() {
      @Override
      public void run() {
        RaceCompositor.this.setStickerGroup(_stickerGroup);
        if (RaceCompositor.this.renderListener != null) {
          if (_stickerGroup != null && _stickerGroup.hasChildNodes()) {
            // Listeners hear about the sticker group only when it has children.
            RaceCompositor.this.renderListener.onStickerGroupApplied();
          }
        }
      }
    });
  }
 
  @Override
  public void resize(final int width, final int height) {
    // When the policy says to ignore external video sizes, the call is dropped.
    if (CompositorPolicySupport.shouldIgnoreExternalVideoSize(this.bizFlags))
      return;

    // The width and height are stored by setRenderLayout as the offset fields, with rotation 0, no
    // mirroring and no matrix.
    this.queueRenderLayout(width, height, 0, false, null);
  }

  private void applyRenderLayout(final int _width, final int _height, final int _rotation, final boolean _mirrored, final float[] _matrix)
  {
    this.setRenderLayout(_width, _height, _rotation, _mirrored, _matrix);
  }

  public void queueRenderLayout(final int width, final int height, final int rotation, final boolean mirrored, final float[] matrix) {
    this.enqueueTask(() -> {
      this.applyRenderLayout(width, height, rotation, mirrored, matrix);
    });
  }
 
  /**
   * Stores the size and gives an existing engine a full-size screen viewport; onOutputSizeChanged
   * then refreshes text and side blur for the new size.
   */
  private void setOutputSize(final int width, final int height) {
    this.outputWidth = width;
    this.outputHeight = height;
    if (this.engine != null) {
      this.engine.setScreenViewport(0, 0, this.outputWidth, this.outputHeight);
    }

    this.onOutputSizeChanged(width, height);
  }

  /**
   * Volatile because setLayer and the load methods read it on the caller's thread while text and
   * drawing rendering read it on the GL thread.
   */
  private volatile int shardMask;

  @Override
  public void setLayer(final int shardMask) {
    // Setting the same mask again posts nothing.
    if (this.shardMask == shardMask)
      return;

    this.shardMask = shardMask;
 
    this.enqueueTask(()->{
      this.applyShardMask();
    });
  }

  private void applyShardMask(){

    // Only text tracks are reset here; drawing bitmaps already added stay until their time range
    // ends or the drawing track is replaced.
    this.reapplyTextTracks();
  }

  private void reapplyTextTracks() {
    if( null == this.engine ){
      return;
    }
    this.setTextTracks(this.textTracks);
  }



  /**
   * Invoked when the output frame size was changed.
   *
   * @param width The new frame width.
   * @param height The new frame height.
   */
  private void onOutputSizeChanged(int width, int height) {

    // Setting the same text tracks again removes their bitmaps, so the next frame rasterizes them
    // with bounds scaled to the new size.
    this.setTextTracks(this.textTracks);
    if (StageFlags.isEffectParamsEnabled(this.bizFlags)) {
      setEffectParams(effectParams);
    }
  }

  public void setSceneMode(int scene){
    // Stored directly without posting; it is read when the engine starts and on every frame by
    // acquireCaptureFrame.
    this.sceneMode = scene;
  }

  private void requestLayoutIfNeeded() {

    // Passive policies do not start a layout when tracks change.
    if (this.isLayoutDisabled())
      return;
    this.scheduleLayout();
  }
 
  protected void enqueueTask(final Runnable runnable) {

    // Tasks run later on the GL thread; without a command queue the task is dropped and only
    // logged.
    GLThreadProxy commandQueue = this.commandQueue;
    if (null == commandQueue){
      TixelLog.error(TAG,"enqueueTask commandQueue is null");
      return;
    }
    commandQueue.post(runnable);
  }

  @Override
  public void start() {

    // Runs on the calling thread, unlike enterForeground, which posts the same work.
    this.onEnterForeground();
  }

  @Override
  public void stop() {

    this.releaseResources();
  }

  /**
   * Initializes the stages and notifies the engine, provided a GL context is current.
   */
  protected void onEnterForeground() {

    // Without a current EGL context nothing is initialized: no capabilities are acquired and no
    // engine event is sent.
    if (!EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
      this.initializeStages();
      this.notifyEnterForeground();
    }

  }

  private void notifyEnterForeground() {
    MediaChainEngine engine = this.engine;
    if (engine != null) {
      engine.setEnvVar("AppEvent", "EnterForeground");
    }
  }

  private void initializeStages() {
    GLThreadProxy commandQueue = this.commandQueue;
    if (null == commandQueue) {
      TixelLog.error(TAG, "doInitialize commandQueue is null");
      return;
    }
    try {
      // Capabilities acquired here are released in releaseResources; if acquiring fails the
      // exception is reported and no stage is initialized.
      commandQueue.getCapabilities().acquire();
    } catch (IllegalStateException e) {
      this.errorReporter.reportException(e);
      return;
    }
    this.messageQueue = new MessageQueue();
    for (StageOutput stage : this.stages) {
      stage.initialize();
    }
    // Forgetting the loaded palette makes the next dirty filter load fully into the engine instead
    // of only updating its weight.
    this.colorPalettePath = null;
    // Cached values are replayed through their setters, which raise the dirty flags again so the
    // engine, once created, receives the full state.
    this.setOutputSize(this.outputWidth, this.outputHeight);
    this.setRenderLayout(this.offsetX, this.offsetY, this.rotation, this.mirrored, this.matrix);
    this.setEffectGroup(this.effectGroup);
    this.setTextTracks(this.textTracks);
    this.setSkinTrack(this.skinTrack);
    this.setFaceTrack(this.faceTrack);
    this.setFilterTrack(this.filterTrack);
    this.setDrawingTrack(this.drawingTrack);
    this.setImageTracks(this.imageTracks);
    this.setStickerPath(this.stickerPath);
    if (StageFlags.isEffectParamsEnabled(this.bizFlags)) {
      this.setEffectParams(this.effectParams);
    }
  }

  /**
   * Runs on the GL thread after scheduleLayout. Every stage gets beforeLayout here, while
   * afterLayout comes only when doLayoutChecked finishes the frame.
   */
  private void beginLayout() {
    for (StageOutput stage : this.stages) {
      stage.beforeLayout();
    }

    this.layoutState = 3;
    this.doLayoutChecked();
  }

  private void doLayoutChecked() {

    if (this.layoutState != 3) {
      TixelLog.errorFormat(TAG, "doLayoutChecked: unexpected state %d", this.layoutState);
      return;
    }
 
    // When the source is not ready the frame waits in state 4 until the host calls renderFrame or
    // onReady fires.
    if (!isSourceReady()) {
      this.layoutState = 4;
      return;
    }
    this.layoutState = 5;

    // A zero-sized output skips drawing but still finishes the layout, so the state machine
    // returns to idle.
    if (this.outputWidth > 0 && this.outputHeight > 0) {
      this.beginRender();
      this.doRaceRender();
      this.endRender();
    }
    this.layoutState = 0;
    for (StageOutput stage : this.stages) {
      stage.afterLayout();
    }
  }

  /**
   * Texture output needs an acquired source texture before the engine can be created or fed; YUV
   * output skips that check.
   */
  private void doRaceRender() {

    if( null == this.commandQueue ){
      TixelLog.error(TAG,"doRaceRender commandQueue is null");
      return;
    }
 
    if (this.outputType == OutputDataType.TYPE_TEXTURE ) {
      if( null == this.sourceImage ){
        TixelLog.debug(TAG, "sourceImage is null");
        return;
      }
      if( null == this.sourceImage.acquireTexture() ){
        TixelLog.debug(TAG, "sourceImage acquireImage is null");
        return;
      }
    }

    this.initializeForOutputType();
    this.renderFrame();
  }

  /**
   * Pushes all frame state into the engine, renders, presents the main output, then draws the
   * editing sticker and hands the capture texture to the capture source.
   */
  private void renderFrame() {

    if (this.engine == null) {
      return;
    }

    // pts is level times 1e9 in float: level 1.5 gives 1500000000, and setCurrentPts then receives
    // 1500 after dividing by 1000000.
    final long pts = (long)( 1e9f*this.frameTimestamp.level );
    this.commandQueue.makeCurrent(this.renderTargets[0]);
    this.engine.setCurrentPts(pts / 1000000L);
    // Effects, text, beauty, filter, stickers and drawings are all pushed before engine.render so
    // they apply to this frame.
    this.applyEffectFlags(pts);
    final float frameTime = pts;
    this.renderTextTracks( frameTime );
    this.applySkinIfDirty();
    this.applyFilterIfDirty();
    this.applyFaceIfDirty();
    this.applyStickerIfDirty();
    this.applyStickerMaterials();
    this.renderDrawingTracks(frameTime);
    // The capture texture is bound as the engine's out texture before render so this frame's
    // result can be passed to captureSource afterward.
    RefCounted<Texture> captureFrame = this.acquireCaptureFrame();
    this.engine.render();

    this.engine.setFrameParams(this.sourceImage.getTransform());
    if( null != this.renderTargets[0] ){
      this.renderTargets[0].setTimestamp(pts);
      this.commandQueue.swapBuffers(this.renderTargets[0]);
    }
    // The editing sticker is drawn after the main swap and leaves renderTargets[1] as the current
    // surface.
    this.drawEditingSticker(pts);
    if (this.captureSource != null) {
      this.captureSource.render(this.commandQueue, captureFrame, pts);
    }
  }

  // Renders into a new texture while a capture output is attached, otherwise presents the engine output.
  private RefCounted<Texture> acquireCaptureFrame() {

    // With external detection, a detach sets captureDetached, so the next frame with sceneMode -1
    // removes the out texture once and clears the flag. Without it, every frame with no capture
    // source and sceneMode -1 removes the out texture.
    if( CompositorConfig.isExternalDetectionEnabled() ){
      if( this.captureSource != null) {
          return createOutputTexture();
      } else if (  this.sceneMode == -1 && this.captureDetached ){
        this.engine.removeOutTexture();
        this.captureDetached = false;
      }
    } else { 
      if( this.captureSource != null) {
          return createOutputTexture();
      } else if (  this.sceneMode == -1  ){
        this.engine.removeOutTexture();
      }
    }
    return null;
  }

  private RefCounted<Texture> createOutputTexture() {
    // A new RGBA texture at output size is made for every captured frame, with linear filtering
    // and edge clamping, and wrapped with Texture.RECYCLER as its recycler.
    Texture texture = GlUtils.createTextureImage(this.outputWidth, this.outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
    GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    RefCounted<Texture> outputTexture = new RefCounted<>(texture, Texture.RECYCLER);
    this.engine.updateOutTexture(outputTexture.get().id, this.outputWidth, this.outputHeight);
    return outputTexture;
  }

  private void initializeForOutputType() {
    if (this.outputType == OutputDataType.TYPE_YUV) {
      initializeYuvEngine();
    } else {
      initializeTextureEngine();
    }

  }

  private void initializeTextureEngine() {
    // The engine is created only once the source texture id is positive; when the source later
    // switches texture, the input is rebound instead of recreating the engine.
    if (this.engine == null && this.sourceImage.acquireTexture().get().id > 0) {
      this.startEngine();
      this.attachSceneRecognizer();
      this.applyBeautyLevel();
      this.attachEffectBridge();
      TLog.logi(TAG, "init RACE success " + (this.engine != null));
    } else if (this.engine != null && this.sourceImage != null && this.sourceImage.acquireTexture().get().id != this.textureId) {
      this.updateTextureId();
    }
  }

  private void initializeYuvEngine() {
    // YUV input needs no texture, so the engine is created on the first frame; no effect bridge is
    // attached on this path.
    if (this.engine == null) {
      this.startEngine();
      this.attachSceneRecognizer();
      this.applyBeautyLevel();
      TLog.logi(TAG, "init RACE success " + (this.engine != null));
    }
  }

  private void updateTextureId() {

    this.textureId = this.sourceImage.acquireTexture().get().id;
    // The input size is taken from the output size, not from the source texture.
    this.engine.setInputTexture(this.textureId, this.outputWidth, this.outputHeight, true);
  }

  /**
   * Setup order matters: the engine must exist before settings, texture input, scene mode and
   * viewports are applied. An InitializationException is only logged; the engine then stays null
   * and the next frame tries again.
   */
  private void startEngine() {

    try {
      this.downloadRaceResources();
      this.createMediaChainEngine();
      this.applyEngineSettings();
      this.applyTextureOutput();
      this.applySceneMode();
      this.applyViewports();
      this.engine.enableBeautyType(6, true);

      if (StageFlags.isEffectParamsEnabled(this.bizFlags)) {
        this.setEffectParams(effectParams);
      }

      if (this.voiceListener != null) {
        this.engine.setVoiceListener(this.voiceListener);
      }
    } catch (InitializationException e) {
      TixelLog.error(TAG, e.getMessage());
    }
  }

  private void createMediaChainEngine() throws InitializationException {

    RaceInitParam param = new RaceInitParam();
    // Business line and scene come from the session configuration.
    param.bizLine = BizInfo.getBizLine(this.configuration);
    param.bizScene = BizInfo.getBizScene(this.configuration);
    param.toScreen =true;
    param.withContext = false;
    this.engine = new MediaChainEngine(this.context, param);
  }

  private void applySceneMode() {
    // Only scene 25 starts audio detection, and only when it is not already running.
    if( this.sceneMode == 25 ){
      MediaChainEngine engine = this.engine;
      if( null != engine ){
        if( !engine.isAudioDetectionStarted() ){
          engine.startAudioDetection();
        }
      }
    }

  }

  private void applyEngineSettings() {

    // Edit support selects the sticker alignment value; otherwise the value is set to empty.
    boolean supportEdit = StageFlags.isEditSupported(this.bizFlags);
    if (supportEdit) {
      this.engine.setEnvVar( "taopai_sticker", "align_top");
    } else {
      this.engine.setEnvVar( "taopai_sticker", "");
    }
 
    if ( StageFlags.isInternalReadyEnabled(this.bizFlags) ) {
      this.engine.setEngineParam(1, "true");
    }

    // External detection selects option 0, otherwise option 2.
    int flag = CompositorConfig.isExternalDetectionEnabled() ? 0 : 2;
    this.engine.setOption( flag, 0 );

    this.engine.setEngineParam(5, "0");
  }

  private void applyTextureOutput() {
    if( this.outputType == OutputDataType.TYPE_TEXTURE){
      this.updateTextureId();
    }
  }

  private void applyViewports() {

    // An output viewport, when set, replaces the full-output default.
    if (null != this.inputViewport) {
      this.engine.setInputViewport(this.inputViewport.x, this.inputViewport.y, this.inputViewport.width, this.inputViewport.height);
    }

    if (null != this.outputViewport) {
      this.engine.setScreenViewport(this.outputViewport.x, this.outputViewport.y, this.outputViewport.width, this.outputViewport.height);
    } else {
      this.engine.setScreenViewport(0, 0, this.outputWidth, this.outputHeight);
    }
  }

  private void downloadRaceResources() {

    // The finish callback ignores the success flag and message, so engine creation goes ahead
    // whatever the outcome.
    RaceResourceManager.downloadBuildInResource(this.context, new RaceResourceManager.RaceDownLoaderListener() {
      @Override
      public void onRaceDownLoaderFinish(boolean isSuccess, String msg) {
      }
    });
  }

  private void drawEditingSticker(final long pts) {

    // Drawn only when a material is in edit state and a second output is attached; the main output
    // is touched only for its timestamp.
    if (this.editingMaterial != null && renderTargets[1] != null && this.commandQueue != null) {

      // 调用此命令后，To Draw的命令，都会渲染到指定的图片上，直到流程结束
      this.commandQueue.makeCurrent(renderTargets[1]);
      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

      // 绘制贴纸
      GLES20.glViewport(0, 0, this.editingMaterial.getImageSize().x, this.editingMaterial.getImageSize().y);

      // Visibility is turned on only for this draw; applyStickerMaterials hides the editing
      // material again on the next frame.
      this.editingMaterial.setVisible(true);
      this.editingMaterial.draw();
      if( renderTargets[0] != null) {
        renderTargets[0].setTimestamp(pts);
      }

      this.commandQueue.swapBuffers(renderTargets[1]);
    }
  }

  private boolean isSourceReady() {
    // YUV output is always ready; texture output needs a source that reports ready.
    if( this.outputType == OutputDataType.TYPE_TEXTURE ){
      if (this.sourceImage == null) {
        TixelLog.warn(TAG,"sourceImage is null!");
        return false;
      }

      if (!this.sourceImage.isReady()) {
        TixelLog.warn(TAG,"sourceImage.is not ready!");
        return false;
      }

    }
    return true;
  }

  private void scheduleLayoutChecked() {

    // Valid only in state 4; it posts a retry of doLayoutChecked and moves to state 3, which that
    // retry requires.
    if (this.layoutState != 4) {
      TixelLog.errorFormat(TAG, "doScheduleLayoutChecked: unexpected state %d", this.layoutState);
      return;
    }

    this.enqueueTask(() -> {
      this.doLayoutChecked();
    });
    this.layoutState = 3;
  }

  @Override
  public final void onReady(final Stage component) {
    this.scheduleLayoutChecked();
  }

  protected void scheduleLayout() {

    // Merges requests: while a layout is scheduled, running or waiting, further calls are ignored,
    // so several track changes in a row give one frame.
    if (this.layoutState != 0)
      return;
    this.layoutState = 2;

    this.enqueueTask(() -> {
      this.beginLayout();
    });

  }

  private boolean isCurrentColorPalette(final String colorPalettePath) {
    return TextUtils.equals(colorPalettePath, this.colorPalettePath);
  }

  private boolean isLayoutDisabled() {
    return CompositorPolicySupport.isPassive(this.bizFlags);
  }

  private void beginRender() {
    GLThreadProxy  opengl  = this.commandQueue;
    if( null ==  opengl ){
     TixelLog.error(TAG, "onBeginRender commandQueue is null");
      return;
    }
    opengl.makeCurrent(renderTargets[0]);

    // Unbinding the array buffer and framebuffer left by other GL users makes engine drawing go to
    // the current surface's default framebuffer.
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    final MediaChainEngine engine = this.engine;
    // The surface is cleared to transparent only when an engine exists to draw over it.
    if (engine != null) {
      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    CompositorObserver lifecycleListener = this.lifecycleListener;
    if (lifecycleListener != null) {
      lifecycleListener.onStart();
    }
  }

  private void endRender() {
    CompositorObserver lifecycleListener = this.lifecycleListener;
    // Paired with onStart in beginRender; both are called only for frames with a positive output
    // size.
    if (lifecycleListener != null) {
      lifecycleListener.onStop();
    }
 
    if (this.frameClock != null) {
      SystemClock.uptimeMillis();
    }
  }

  private void attachSceneRecognizer() {
    SceneRecognizer sceneRecognizer = this.sceneRecognizer;
    // The recognizer is attached to each new engine here and detached in releaseResources.
    if (sceneRecognizer != null) {
      MediaChainEngine engine = this.engine;
      if (engine != null) {
        sceneRecognizer.attach(engine);
      }
    }
  }

  private void applyBeautyLevel() {
    int beautyLevel = this.beautyLevel;
    // The level is sent as a decimal string, for example 40 becomes "40"; -1 and values above 100
    // are not sent.
    if (beautyLevel >= 0 && beautyLevel <= 100) {
      MediaChainEngine engine = this.engine;
      if (engine != null) {
        engine.setEngineParam(2, "" + this.beautyLevel);
      }
    }
  }

  private void attachEffectBridge() {
    MediaChainEngine engine = this.engine;
    if (engine != null) {
      // The bridge gets the engine and is registered as its business callback; releaseResources
      // resets it.
      this.effectBridge.setEngine(engine);
      this.engine.setBizCallBack(this.effectBridge);
    }
  }

  /**
   * pts and track points are compared in nanoseconds with open bounds, so a track from 1.0 to 2.0
   * is active only for pts strictly between 1000000000 and 2000000000. When several tracks are
   * active, the last child wins.
   */
  private void applyEffectFlags(long pts) {

    for (int i = 0; i < 3; i++) {
      this.effectFlags[i] = 0;
    }

    // 找到应该生效的特效
    int effectIndex = -1;
    if (null != this.effectGroup && this.engine != null) {
      for (Node2 track : this.effectGroup.getChildNodes()) {
        EffectTrack effectTrack = (EffectTrack)track;
        if( ( pts <= (long) ( effectTrack.getInPoint() * 1e9f ) ) ||( pts >= (long) ( effectTrack.getOutPoint() * 1e9f ) ) ){
          continue;
        }

        // Effect values 401 to 403 map to indices 0 to 2 and the engine gets index plus one, so
        // 402 selects effect 2, while no active track selects 0.
        int effectId = effectTrack.getEffect() - 401;
        if (effectId >= 0 && effectId < 3) {
          effectIndex = effectId;
        } else {
          TixelLog.error(TAG, "effectId is wrong! effctId=" + effectId);
        }
      }
    }

    if (effectIndex == -1) {
      this.engine.setEffect(0);
    } else {
      this.engine.setEffect(effectIndex + 1);
    }

  }

  /**
   * Only stores the values; nothing here reaches the engine.
   */
  private void setRenderLayout(int x, int y, int rotation, boolean mirrored, float[] matrix) {
    this.offsetX = x;
    this.offsetY = y;
    this.rotation = rotation;
    this.mirrored = mirrored;
    this.matrix = matrix;
  }

  private void setEffectGroup(final TrackGroup effectGroup) {
    // Effects are read from the group on every frame, so storing it and requesting a layout is
    // enough.
    this.effectGroup = effectGroup;
    this.requestLayoutIfNeeded();
  }

  private void setStickerGroup(final TrackGroup stickerGroup) {
    this.stickerGroup = stickerGroup;
    // The dirty flag makes the next frame drop all cached materials and rebuild them from this
    // group.
    this.stickerGroupDirty = true;
    this.requestLayoutIfNeeded();
  }

  private void applyStickerMaterials() {

    // 删除标记为待删除的贴纸
    if (this.stickerGroupDirty) {
      // A dirty group drops every cached material, including the editing one, so all materials are
      // rebuilt from the new group below.
      for (String key : this.stickerMaterials.keySet()) {
        this.stickerMaterials.get(key).release();
      }

      this.stickerMaterials.clear();

      if( null != this.editingMaterial ){
        this.editingMaterial.release();
      }
      this.editingMaterial = null;
      this.stickerGroupDirty = false;
    }

    // 遍历所有贴纸
    if (null != this.stickerGroup && null != this.engine) {
      for (Node2 item : this.stickerGroup.getChildNodes()) {

        EditableMaterialTrack materialTrack = (EditableMaterialTrack)item;
        StickerMaterial material = this.obtainStickerMaterial(materialTrack);

        // Only one editing material is kept; if several tracks are in edit state, the last one
        // wins.
        if (materialTrack.isEditState()) {
          this.editingMaterial = material;
          this.editingMaterial.setVisible(false);
          // The editing material gets an orthographic camera the size of its image and sits at the
          // image centre, for example 200 by 100 pixels puts it at 100, 50, so drawEditingSticker
          // renders it whole.
          this.editingMaterial.setCameraOrthographicOffCenter(0.0f, material.getImageSize().x, material.getImageSize().y, 0.0f);
          this.editingMaterial.setPosition((float) (material.getImageSize().x / 2), (float) (material.getImageSize().y / 2));
          this.editingMaterial.setRotation(0.0f);
          this.editingMaterial.setScale(1.0f, 1.0f);
          this.editingMaterial.setFollowEnable(false);
          this.editingMaterial.setPtsEnable(false);
        } else {
          material.setVisible(true);
          // Other materials use the built-in camera and take rotation, scale, position and time
          // range from their track.
          material.useBuiltInCamera();
          material.setRotation(materialTrack.getRotation());
          material.setScale(materialTrack.getScale()[0], materialTrack.getScale()[1]);
          material.setPosition(materialTrack.getPosition()[0], materialTrack.getPosition()[1]);
          // In and out points are scaled by 1000 before being cast to long, so fractional parts
          // are kept; for example, 1.9 becomes 1900.
          material.setPtsRange((long) (materialTrack.getInPoint() * 1000L), (long) (materialTrack.getOutPoint() * 1000L));
          material.setFollowEnable(true);
          material.setPtsEnable(true);
        }
      }
    }
  }

  /**
   * Materials are created from the engine pointer and cached by track mask, so tracks sharing a
   * mask share one material. On creation, track values still at -1 are filled from the material's
   * defaults and written back into the track; a pair is filled only when both parts are -1.
   */
  private StickerMaterial obtainStickerMaterial(EditableMaterialTrack materialTrack) {
    if (!this.stickerMaterials.containsKey(materialTrack.getMask())) {
      StickerMaterial material = new StickerMaterial(this.engine.getEnginePtr());
      material.initWithPath(materialTrack.getPath(), false);
      material.setFitMode(0);

      this.stickerMaterials.put(materialTrack.getMask(), material);

      if (materialTrack.getPosition()[0] == -1 && materialTrack.getPosition()[1] == -1) {
        materialTrack.setPosition(material.getPosition().x, material.getPosition().y);
      }
      if (materialTrack.getRotation() == -1) {
        materialTrack.setRotatio(material.getRotation());
      }
      if (materialTrack.getScale()[0] == -1 && materialTrack.getScale()[1] == -1) {
        materialTrack.setScale(material.getScale().x, material.getScale().y);
      }
      if (materialTrack.getSize()[0] == -1 && materialTrack.getSize()[1] == -1) {
        materialTrack.setSize(material.getImageSize().x, material.getImageSize().y);
      }
      if (materialTrack.getFollowAnchor()[0] == -1 && materialTrack.getFollowAnchor()[1] == -1) {
        materialTrack.setFollowAnchor(material.getFollowAnchor().x, material.getFollowAnchor().y);
      }
    }

    return this.stickerMaterials.get(materialTrack.getMask());
  }


  /**
   * Old bitmaps are removed using the old array before it is replaced, since bitmap names depend
   * on positions in that array.
   */
  private void setTextTracks(final TextTrack[] tracks) {
    if( null != this.engine ){
      removeTextEntries();
    }
    this.textTracks = tracks;
    this.requestLayoutIfNeeded();
  }

  private void renderTextTracks( final float frameTime ) {

    if (null == this.engine ) {
      return;
    }

    if (null == this.textTracks ) {
      return;
    }

    // Ids start at 1 and count every track, masked or not, so the third track is named "name_3".
    int textTrackId = 0;
    for (TextTrack t : this.textTracks) {
      textTrackId++;
      if ((t.getShardMask() & this.shardMask) == 0) {
        final String name = t.getName();
        TixelLog.debugFormat(TAG, "ignored masked TextElement: %s", name);
        continue;
      }
 
      final String trackName = "name_" + textTrackId;

      // Bounds are inclusive here, unlike applyEffectFlags; a bitmap outside its range is removed
      // so it is rebuilt when the range is entered again.
      if( ( frameTime  <  ( t.getInPoint() * 1e9f ) ) ||( frameTime > ( t.getOutPoint() * 1e9f ) ) ){ 

        if (this.engine.isBitmapExit(trackName)) {
          this.engine.removeBitmap(trackName);
        }
        continue;
      }

      // Each text is rasterized once while visible; later frames reuse the engine's bitmap until
      // it is removed.
      if (!this.engine.isBitmapExit(trackName)) {
        TextRasterizer textContent = new TextRasterizer(this.textCanvas);
        textContent.setText(t.getText());
        textContent.setStyle(t.getFontSize(), t.getTypeface(), t.getTextColor());
        // Track bounds are fractions of the output size: left 0.1 and right 0.5 on a
        // 1000-pixel-wide output give x from 100 to 500, a centre at 300 and a width of 400.
        float textViewX = t.getLeftValue() * this.outputWidth;
        float textViewY = t.getTopValue() * this.outputHeight;
        float textViewMaxX = t.getRightValue() * this.outputWidth;
        float textViewMaxY = t.getBottomValue() * this.outputHeight;
        textContent.setBounds(textViewX, textViewY, textViewMaxX, textViewMaxY);
        Bitmap bitmap = textContent.rasterize();
        this.engine.addBitmapSticker( bitmap, trackName,
            (textViewX + textViewMaxX) / 2, (textViewY + textViewMaxY) / 2,
            textViewMaxX - textViewX, textViewMaxY - textViewY);
      }
    }
  }

  private void removeTextEntries() {

    // Uses the same position-based names as renderTextTracks, so it must run against the same
    // array that produced the bitmaps.
    if (null == this.engine || null == this.textTracks) {
      return;
    }

    int textTrackId = 0;
    for(int i=0,n=this.textTracks.length;i<n;++i ) {
      textTrackId++;
      final String textVisualId = "name_" + textTrackId;
 
      if (this.engine.isBitmapExit(textVisualId)) {
        this.engine.removeBitmap(textVisualId);
      }
    }
  }

  private void renderDrawingTracks( final float frameTime ) {

    if (null == this.drawingTrack || null == this.engine ) {
      return;
    }

    for (Node2 track : this.drawingTrack.getChildNodes()) {
        DrawingTrack drawingTrack = (DrawingTrack)track;
        if ((drawingTrack.getShardMask() & this.shardMask) == 0) {
          final String name = drawingTrack.getName();
          TixelLog.debugFormat(TAG, "ignored masked TextElement: %s", name);
          continue;
        }
        // Names come from the track name, so two drawing tracks with the same name share one
        // engine bitmap.
        final String trackName = "name_editablecard_" + drawingTrack.getName();
        if( ( frameTime  <  ( drawingTrack.getInPoint() * 1e9f ) ) ||( frameTime > ( drawingTrack.getOutPoint() * 1e9f ) ) ){
          if (this.engine.isBitmapExit(trackName)) {
            this.engine.removeBitmap(trackName);
          }
          continue;
        }

        if( !this.engine.isBitmapExit(trackName)) {
          this.trackView.setDocument(track);
          // Progress is the frame time in seconds; a frame time of 2500000000 gives 2.5.
          this.trackView.setProgress(frameTime / 1e9f);
          this.trackView.setFontProvider(this.fontResolver);
          final int width = this.outputWidth;
          final int height = this.outputHeight;
          final int x0 = (int) drawingTrack.getViewBoxX();
          final int y0 = (int) drawingTrack.getViewBoxY();
          // Each drawing gets a full-output ARGB bitmap, cleared to transparent before the track
          // is drawn.
          final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          canvas.setBitmap(bitmap);
          this.trackView.setBounds(0, 0, this.outputWidth, this.outputHeight);
          canvas.drawColor(0x000000, PorterDuff.Mode.CLEAR);
          this.trackView.draw(canvas);
          // The sticker centre is the output centre moved by the view box origin; a 1080 by 1920
          // output with origin 10, 20 gives a centre of 550, 980.
          this.engine.addBitmapSticker( bitmap, trackName, x0 + width / 2, y0 + height / 2, width, height );
        }
      }
  }

  public void removeDrawingEntries() {
    // Uses the same track-name based names as renderDrawingTracks.
    if (null != this.engine && null != this.drawingTrack) {

      Iterator innerIterator = this.drawingTrack.getChildNodes().iterator();
      while(innerIterator.hasNext()) {
        DrawingTrack node = (DrawingTrack)innerIterator.next();
        final String textVisualId = "name_editablecard_" + node.getName();
        if (this.engine.isBitmapExit(textVisualId)) {
          this.engine.removeBitmap(textVisualId);
        }
      }
    }
  }

  private void setImageTracks( final ImageTrack[] tracks ) {
    // Old image bitmaps are removed only when a new non-null array arrives; passing null just
    // forgets the array.
    if( null != tracks ){
      removeImageEntries();
    }
    this.imageTracks = tracks;
    this.requestLayoutIfNeeded();
  }

  private void removeImageEntries() {
    if( null == this.engine || null == this.imageTracks ){
      return;
    }

    for(int i=0,n=this.imageTracks.length;i<n;++i ){

      // Image bitmaps are named from the track name, unlike text bitmaps, which use positions.
      final String trackName = "name_" +  this.imageTracks[i].getName();

      if (this.engine.isBitmapExit(trackName)) {
        this.engine.removeBitmap(trackName);
      }
    }
  }

  private void setDrawingTrack(final Track track) {
    // Old drawing bitmaps are removed only when a new non-null track arrives.
    if( null != track ){
      removeDrawingEntries();
    }
    this.drawingTrack = track;
    this.requestLayoutIfNeeded();
  }

  private void setSkinTrack(final SkinBeautifierTrack skinTrack) {

    // A null track keeps the previous skin settings; nothing is turned off.
    if (skinTrack == null)
      return;

    this.skinTrack = skinTrack;
    this.skinDirty = true;
  }

  private void applySkinIfDirty() {
    if (this.skinDirty) {
      // The flag stays set until an engine exists, so a change made before the engine starts is
      // applied on its first frame.
      if (this.engine != null && this.skinTrack != null) {
        if (this.useSkinParams) {
          applySkinParameters();
        } else {
          disableSkinEffects();
        }
        this.skinDirty = false;
      }
    }
  }

  private void applySkinParameters() {

    // A device map enables each listed type whose value is 1 and disables the others; without a
    // map a fixed default set is enabled.
    Map<Integer, Integer> resIdMap = DeviceCompat.getDefaultBeautySwitch();
    if (resIdMap != null) {
      for (Integer key : resIdMap.keySet()) {
        this.engine.enableBeautyType(key, resIdMap.get(key) == 1);
      }
    } else {
      // 默认使用这几个类型的美颜
      this.engine.enableBeautyType(0, true);
      this.engine.enableBeautyType(4, true);
      this.engine.enableBeautyType(1, true);
      this.engine.enableBeautyType(9, true);
    }

    if (CompositorConfig.isParameterSetEnabled()) {
      float[] parameters = this.skinTrack.getParameterSet();
      // Parameter indices sent to the engine start at 1: a three-value set sends indices 1, 2 and
      // 3.
      for (int i = 1; i <= parameters.length; i++) {
        this.engine.setBeautyParams( i, parameters[i - 1]);
      }
    } else {
      // Without a parameter set only smoothing and colour factors are sent, and parameter 2 is set
      // to zero.
      this.engine.setBeautyParams(1, this.skinTrack.getAttribute(SkinBeautifierTrack.I_SKIN_SMOOTH_FACTOR));
      this.engine.setBeautyParams(3, this.skinTrack.getAttribute(SkinBeautifierTrack.I_SKIN_COLOR_FACTOR));
      this.engine.setBeautyParams(2, 0.f);
    }
  }

  private void disableSkinEffects() {
    // 和 applySkinParameters 保持对称，启用哪些阈值就同步禁用对应阈值
    Map<Integer, Integer> resIdMap = DeviceCompat.getDefaultBeautySwitch();
    if (resIdMap != null) {
      for (Integer key : resIdMap.keySet()) {
        this.engine.enableBeautyType(key, false);
      }
    } else {
      this.engine.enableBeautyType(0, false);
      this.engine.enableBeautyType(4, false);
      this.engine.enableBeautyType(1, false);
      this.engine.enableBeautyType(9, false);
    }
  }

  private void setFaceTrack(final FaceShaperTrack faceTrack) {

    if (faceTrack == null)
      return;
    this.faceTrack = faceTrack;
    this.faceDirty = true;
  }

  private void applyFaceIfDirty() {
    if (this.faceDirty) {

      if (this.engine != null && this.faceTrack != null) {
        // Face shaping is enabled before its parameters are sent.
        this.engine.enableBeautyType( 3, true);
        this.applyFaceParameters();
        this.faceDirty = false;
      }
    }
  }

  private void applyFaceParameters() {
    float[] parameters = this.faceTrack.getParameterSet();
    // Face shape indices start at 0, unlike skin beauty parameters.
    for (int i = 0; i < parameters.length; i++) {
      this.engine.updateFaceShape(i, parameters[i]);
    }
  }

  /**
   * Format of the filter last loaded or updated; clearFilter uses it to undo that filter even
   * after filterTrack has changed.
   */
  private int materialFormat;

  /**
   * A null track matters only when a filter was set; the next frame then clears it.
   */
  private void setFilterTrack(final FilterTrack filterTrack) {
    if (filterTrack != null) {
      this.filterTrack = filterTrack;
      this.filterDirty = true;
      this.requestLayoutIfNeeded();
    } else if (this.filterTrack != null) {
      this.filterDirty = true;
      this.filterTrack = null;
      this.requestLayoutIfNeeded();
    }
  }

  private void applyFilterIfDirty() {
    if (this.filterDirty) {

      if (this.engine != null) {

        // With the same palette already loaded only the weight is refreshed; otherwise the
        // previous filter is cleared by its recorded format and the new one is loaded.
        if (this.filterTrack != null && this.isCurrentColorPalette(this.filterTrack.getColorPalettePath())) {
          applyLoadedFilter();
        } else {
          clearFilter();
          if (null != this.filterTrack) {
            applyNewFilter();
          }
        }

        this.filterDirty = false;
      }
    }
  }

  private void applyNewFilter() {
    // An empty palette path loads nothing and leaves colorPalettePath null.
    if (TextUtils.isEmpty(this.filterTrack.getColorPalettePath())) {
      TixelLog.error(TAG, "setNewFilter colorPath is null");
      return;
    }
    this.colorPalettePath = this.filterTrack.getColorPalettePath();

    switch (this.filterTrack.getMaterialFormat()) {

      // Format 2 is added as a material; format 1 becomes the engine filter with beauty type 6
      // enabled. Both send the weight as beauty parameter 6.
      case 2:
        this.engine.addMaterial(this.colorPalettePath);
        this.engine.setBeautyParams(6, this.filterTrack.getWeight());
        this.recordMaterialFormat();
        break;
      case 1:
        this.engine.enableBeautyType(6, true);
        this.engine.setBeautyParams(6, this.filterTrack.getWeight());
        this.engine.setFilter(this.colorPalettePath, true);
        this.recordMaterialFormat();
        break;
      default:
        TixelLog.error(TAG, "error material format = " + this.filterTrack.getMaterialFormat());
    }
  }

  private void recordMaterialFormat() {
    this.materialFormat = this.filterTrack.getMaterialFormat();
  }

  private void applyLoadedFilter() {
    // The palette is already in the engine, so only the weight and type are refreshed; unknown
    // formats do nothing.
    switch (this.filterTrack.getMaterialFormat()) {

      case 2:
        this.engine.setBeautyParams(6, this.filterTrack.getWeight());
        this.recordMaterialFormat();
        break;
      case 1:
        this.engine.enableBeautyType(6, true);
        this.engine.setBeautyParams(6, this.filterTrack.getWeight());
        this.recordMaterialFormat();
        break;
    }
  }

  private void clearFilter() {
    // Format 2 removes the loaded material. Format 1 resets the engine filter to none but keeps
    // type 6 enabled, with the current weight or 0 when no filter track remains. The palette is
    // forgotten in every case.
    switch (this.materialFormat) {
       case 2: {
         if (!TextUtils.isEmpty(this.colorPalettePath)) {
           this.engine.removeMaterial(this.colorPalettePath);
         }
         break;
      }
     case 1: {
        this.engine.enableBeautyType(6, true);
        this.engine.setBeautyParams(6, this.filterTrack == null ? 0.0f : this.filterTrack.getWeight());
        this.engine.setFilter(null, true);
       break;
      }
      default:
        break;
    }

    this.colorPalettePath = null;
  }

  private void setStickerPath(final String stickerPath) {

    // Only records the path; the engine change happens in applyStickerIfDirty. The effect bridge
    // gets the path as its guide name at once.
    this.stickerPath = stickerPath;
    this.stickerPathDirty = true;
    this.effectBridge.setGuideName(this.stickerPath);
    this.stickerLoadTime = SystemClock.elapsedRealtime();
  }

  private void applyStickerIfDirty() {
    if (this.stickerPathDirty) {
      MediaChainEngine engine = this.engine;
      if (null != engine) {
        // The previous material is removed before the new one is added; an empty or null path adds
        // no sticker.
        engine.removeMaterial(this.lastStickerPath);
        if (!TextUtils.isEmpty(this.stickerPath)) {
          this.engine.addMaterial(this.stickerPath);
          this.lastStickerPath = this.stickerPath;
        }

        this.stickerPathDirty = false;

        if (null != this.stickerListener && null != this.stickerTrack) {
          this.stickerTrack.getTid();
          SystemClock.elapsedRealtime();
        }
      }
    }
  }

  private void setEffectParams(StageEffectParams params) {

    // The output size is read at call time, which is why onOutputSizeChanged and startEngine call
    // this again with the stored params.
    this.effectParams = params;
    MediaChainEngine engine = this.engine;
    if (null != engine && null != params) {
      engine.enableFitBlur(params.sideBlurEnabled, params.contentWidth, params.contentHeight, this.outputWidth, this.outputHeight);
    }
  }

  /**
   * Materials are released while the engine they were created from still exists, then the engine,
   * stages, message queue and the capabilities acquired in initializeStages. Cached tracks and
   * paths are kept, so initializeStages can replay them later.
   */
  protected void releaseResources() {

    if (this.pendingMaterial != null) {
      this.pendingMaterial.release();
      this.pendingMaterial = null;
    }

    for (String key : this.stickerMaterials.keySet()) {
      this.stickerMaterials.get(key).release();
    }
    this.stickerMaterials.clear();

    if (this.editingMaterial != null) {
      this.editingMaterial.release();
      this.editingMaterial = null;
    }

    if (null != this.sceneRecognizer) {
      this.sceneRecognizer.detach();
    }

    this.effectBridge.reset();

    if (null != this.engine) {
      this.engine.release();
      this.engine = null;
    }

    for (StageOutput stage : this.stages) {
      stage.release();
    }
    if (null != this.messageQueue) {
      this.messageQueue.release();
      this.messageQueue = null;
    }

    try {
      // A failure here is reported, not thrown, so the release still completes.
      this.commandQueue.getCapabilities().release();
    } catch (IllegalStateException e) {
      this.errorReporter.reportException(e);
    }

    TixelLog.info(TAG, "Race Release");
  }

  /**
   * Set by stages through attachParams. For texture output it supplies the input texture and
   * readiness, and each frame passes its transform to the engine.
   */
  private ParamBuffer sourceImage;

  private SessionClient configuration;

  @Override
  public ContentTypes getContentTypes() {
    // Returns the session itself as its ContentTypes.
    return this;
  }
}
