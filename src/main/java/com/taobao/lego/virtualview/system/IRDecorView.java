/*
 * Draws a tree of GL-rendered child views onto one or more named EGL surfaces and collects frame
 * timing for them. Each constructor links a Canvas2, a FrameScheduler and an EglRenderer2, then
 * registers this view with the AgentManager as its surface callback. The scheduler reports frames
 * through a FrameListener, which posts the drawing work onto the renderer's queue. Surfaces arrive
 * and leave through onEglSurfaceCreated and onEglSurfaceDestroyed and are kept in a map keyed by
 * name. A frame either walks that map in iteration order or draws only the surface named by an
 * agent entry, and it lays out the tree only on "default". The layout and ready flags, the attach
 * set and the child tree are touched under mDecorLock.
 */
package com.taobao.lego.virtualview.system;

import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.GLResource;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.egl.EglRenderer2;
import com.taobao.lego.base.egl.EglRendererImpl;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.perf.PerfMonitor;
import com.taobao.lego.config.RenderConfig;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.utils.DeviceConfig;
import com.taobao.lego.utils.PerfLogger;
import com.taobao.lego.virtualview.surface.AgentBase;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.view.IRFrameLayout;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class IRDecorView<T> extends IRFrameLayout implements AgentBase.Callback {

  /**
   * Pairs an EGL surface with its size handle and the name it was registered under; drawSurfaces
   * uses that name to decide layout, GPU waits and what draw receives.
   */
  public static class SurfaceInfo {
    private DimensionPair<Integer> handle;
    private EGLSurface surface;
    private String name;

    public SurfaceInfo(EGLSurface surface, DimensionPair<Integer> handle, String name) {
      this.surface = surface;
      this.handle = handle;
      this.name = name;
    }
  }

  /**
   * Start and end are called with the map key around each surface's draw while mDecorLock is held;
   * onFrameRendered receives the milliseconds of a whole pass and is reached only when no single
   * entry was requested.
   */
  public interface RenderProcessCallback {

    public void onFrameRendered(long millis);
    public void onSurfaceRenderStart(String name);
    public void onSurfaceRenderEnd(String name);
  }

  IRDecorView.RenderProcessCallback mRenderProcessCallback;

  /**
   * Stays 1 unless the four-argument constructor sets it; together with mEnableGameOpt, a value of
   * 3 limits the GPU wait to the last surface, and it is passed to PerfLogger as a boolean.
   */
  public int mRenderType = 1;

  private FrameListener mObserver = new FrameListener() {
    @Override
    public void onDrawn() {
      // Marks the view ready; when children exist it also forces a layout, attaches them to the
      // surface and invalidates so that a frame gets scheduled.
      ReentrantLock lock = mDecorLock;
      lock.lock();
      try {
        IRDecorView.class.getName();
        mFlags |= FLAG_READY;
        if (getChildCount() > 0) {
          mFlags |= FLAG_NEED_LAYOUT;
          IRDecorView.class.getName();
          dispatchAttachedToSurface();
          invalidate();
        }
      } finally {
        lock.unlock();
      }
    }

    @Override
    public void onFrame(Canvas2 c, AgentManager.AgentEntry entry, long lastTick) {
      // Drawing is not done on the caller's thread; it runs as a task posted to mContext with
      // priority true.
      mContext.post(()->{
        drawSurfaces(entry, c, lastTick);
      }, true);
    }

    // With a null entry it draws each registered surface and then updates the fps window; with an
    // entry it draws only the surface keyed by entry.getName() and returns before any statistics.
    private void drawSurfaces(AgentManager.AgentEntry entry, Canvas2 c, long surfaceLastTick) {

      long mRenderScreenSurfaceStartCost = SystemClock.uptimeMillis();
      if (entry == null) {
        int idx = 0;
        for (String s : surfaceMap.keySet()) {
          long startMills = SystemClock.uptimeMillis();
          SurfaceInfo info = surfaceMap.get(s);
          // A missing surface ends the whole pass, including the stats, while a failed bind only
          // skips that surface and moves on to the next key.
          if (null == info || null == info.surface) {
            return;
          }else {
            try {
              mContext.bindSurface(info.surface);
            } catch (RuntimeException e) {
              e.printStackTrace();
              continue;
            }
          }
          // Viewport comes from the surface's own handle, and the clear to transparent black keeps
          // the previous frame from showing through before blending.
          c.setViewportSize(info.handle);
          GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
          GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
          GLES20.glViewport(0, 0, c.size.width, c.size.height);

          GLES20.glEnable(GLES20.GL_BLEND);
          c.setBlendFunc(BlendFunc.NORMAL);

          // Held across layout, resource attach and draw, so onDrawn and releaseThreadedRenderer
          // cannot change flags or children in the middle of a surface.
          final ReentrantLock lock = mDecorLock;
          try {
            lock.lock();

            if (mRenderProcessCallback != null) {
              mRenderProcessCallback.onSurfaceRenderStart(s);
            }

            // Returning here still runs the finally block, so the surface is unbound, the GPU wait
            // is applied and the lock is released.
            if (getChildCount() == 0) {
              return;
            }

            // Layout is tied to the default surface; for example, a 1080x1920 surface gives
            // EXACTLY specs of 1080 and 1920 and a layout of (0, 0, 1080, 1920). Clearing the flag
            // first lets a later onRequestLayout set it again.
            if ((mFlags & FLAG_NEED_LAYOUT) != 0 &&
                  // virtualview调度规则只作用在default数据
                info.name.equals("default")) {
              mFlags &= ~FLAG_NEED_LAYOUT;
              measure(View.MeasureSpec.makeMeasureSpec(
                  c.size.width, View.MeasureSpec.EXACTLY),
                  View.MeasureSpec.makeMeasureSpec(c.size.height, View.MeasureSpec.EXACTLY));
              layout(0, 0, c.size.width, c.size.height,
                  c.size.width, c.size.height);
            }

            // Resources queued for GL are attached while a surface is bound and before drawing,
            // and clearing the set afterwards attaches each one once.
            if (!mAttachSet.isEmpty()) {
              Iterator it = mAttachSet.iterator();
              while (it.hasNext()) {
                mContext.attachResource((GLResource) it.next());
              }
              mAttachSet.clear();
            }
            // Children get the canvas together with this surface's registered name and the
            // scheduler's tick.
            draw(c, info.name, surfaceLastTick);

            if (mRenderProcessCallback != null) {
              mRenderProcessCallback.onSurfaceRenderEnd(s);
            }
          } finally {
            // Each wait is a fence, then flush, finish, wait and delete. With game optimization
            // and type 3, or with mergeOnGlThread, it runs only when idx equals size minus one
            // (with three surfaces, only at idx 2); otherwise it runs after every surface.
            mContext.unbindSurface();
            // 游戏优化且渲染类型为3时，只在最后一个surface上阻塞等待
            if (mEnableGameOpt && mRenderType == 3) {
              // 如果是最后的一个SurfaceView，需要进行一次阻塞等待
              if (idx == surfaceMap.keySet().size() - 1) {
                long fence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                GLES20.glFlush();
                GLES20.glFinish();
                GLES30.glWaitSync(fence, 0, GLES30.GL_TIMEOUT_IGNORED);
                GLES30.glDeleteSync(fence);
              }
            } else if (RenderConfig.mergeOnGlThread) {
              // 如果是最后的一个SurfaceView，需要进行一次阻塞等待
              if (idx == surfaceMap.keySet().size() - 1) {
                long fence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                GLES20.glFlush();
                GLES20.glFinish();
                GLES30.glWaitSync(fence, 0, GLES30.GL_TIMEOUT_IGNORED);
                GLES30.glDeleteSync(fence);
              }
            } else {
              long fence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
              GLES20.glFlush();
              GLES20.glFinish();
              GLES30.glWaitSync(fence, 0, GLES30.GL_TIMEOUT_IGNORED);
              GLES30.glDeleteSync(fence);
            }
            // Unlocked only after the GPU wait, so the wait also happens under mDecorLock.
            lock.unlock();
          }
          // Cost per surface adds up bind, draw and wait time, and only the names default, screen
          // and push are tracked.
          if (RenderConfig.recordSurfaceRender) {
            long startEndMills = SystemClock.uptimeMillis();
            if (TextUtils.equals(s, "default")) {
              mRenderDefaultSurfaceCost = mRenderDefaultSurfaceCost + (startEndMills - startMills);
            } else if (TextUtils.equals(s, "screen")) {
              mRenderScreenSurfaceCost = mRenderScreenSurfaceCost + (startEndMills - startMills);
            } else if (TextUtils.equals(s, "push")) {
              mRenderPushSurfaceCost = mRenderPushSurfaceCost + (startEndMills - startMills);
            }
          }
          // Position in the walk, read by the last-surface check in the finally block above.
          idx++;
        }
      }
      else {
        // Unlike the loop, a bind failure here is not caught, and the GPU wait applies only to the
        // default surface.
        SurfaceInfo info = surfaceMap.get(entry.getName());
        if (null == info || null == info.surface ) {
          return;
        }else {
          mContext.bindSurface(info.surface);
        }
        c.setViewportSize(info.handle);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, c.size.width, c.size.height);

        GLES20.glEnable(GLES20.GL_BLEND);
        c.setBlendFunc(BlendFunc.NORMAL);

        final ReentrantLock lock = mDecorLock;
        try {
          lock.lock();

          if (mRenderProcessCallback != null) {
            mRenderProcessCallback.onSurfaceRenderStart(entry.getName());
          }

          if (getChildCount() == 0) {
            return;
          }

          if ((mFlags & FLAG_NEED_LAYOUT) != 0 &&
              // virtualview调度规则只作用在default数据
              info.name.equals("default")) {
            mFlags &= ~FLAG_NEED_LAYOUT;
            measure(View.MeasureSpec.makeMeasureSpec(
                c.size.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(c.size.height, View.MeasureSpec.EXACTLY));
            layout(0, 0, c.size.width, c.size.height,
                c.size.width, c.size.height);
          }

          if (!mAttachSet.isEmpty()) {
            Iterator it = mAttachSet.iterator();
            while (it.hasNext()) {
              mContext.attachResource((GLResource) it.next());
            }
            mAttachSet.clear();
          }
          draw(c, info.name, surfaceLastTick);

          if (mRenderProcessCallback != null) {
            mRenderProcessCallback.onSurfaceRenderEnd(entry.getName());
          }
        } finally {
          mContext.unbindSurface();
          // default surface绘制结束后阻塞等待GPU完成
          if (info.name.equals("default")) {
            long fence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            GLES20.glFlush();
            GLES20.glFinish();
            GLES30.glWaitSync(fence, 0, GLES30.GL_TIMEOUT_IGNORED);
            GLES30.glDeleteSync(fence);
          }
          lock.unlock();
        }
        return;
      }

      // Pass duration runs from before the first surface to here and feeds both the callback and
      // the fps window.
      long mRenderScreenSurfaceEndCost = SystemClock.uptimeMillis();
      if (mRenderProcessCallback != null) {
        mRenderProcessCallback.onFrameRendered(mRenderScreenSurfaceEndCost - mRenderScreenSurfaceStartCost);
      }

      // A zero timestamp means no window has started yet, so the first finished pass opens it.
      if (mLastRecordFpsTime == 0){
        mLastRecordFpsTime = mRenderScreenSurfaceEndCost;
      }

      mScreenFpsCount++;
      mRenderScreenCost = mRenderScreenCost + (mRenderScreenSurfaceEndCost - mRenderScreenSurfaceStartCost);

      // Stats are flushed once per statsInterval seconds. For example, with an interval of 2
      // and 120 frames counted, 60 fps is logged. Average costs are totals divided by the frame
      // count.
      if (mRenderScreenSurfaceEndCost - mLastRecordFpsTime >=
          RenderConfig.statsInterval * 1000L &&
          mScreenFpsCount > 0) {
           PerfLogger.reportRenderFps(mScreenFpsCount / RenderConfig.statsInterval,
              mRenderScreenCost / mScreenFpsCount,
              mRenderType == 3, c.size.height);
        // Averages for each surface are divided by the window's total frame count and are reported
        // only when that surface accumulated time.
        if (mRenderDefaultSurfaceCost > 0) {
          PerfMonitor.getInstance().reportDefaultSurfaceCost(mRenderDefaultSurfaceCost / mScreenFpsCount);
        }
        if (mRenderScreenSurfaceCost > 0) {
          PerfMonitor.getInstance().reportScreenSurfaceCost(mRenderScreenSurfaceCost / mScreenFpsCount);
        }
        if (mRenderPushSurfaceCost > 0) {
          PerfMonitor.getInstance().reportPushSurfaceCost(mRenderPushSurfaceCost / mScreenFpsCount);
        }
        // Window reset: counters go back to zero and the next window starts at this pass's end
        // time.
        mScreenFpsCount = 0;
        mRenderScreenCost = 0;
        mLastRecordFpsTime = mRenderScreenSurfaceEndCost;

        mRenderDefaultSurfaceCost = 0;
        mRenderScreenSurfaceCost = 0;
        mRenderPushSurfaceCost = 0;
      }
    }
  };

  /**
   * A concurrent map lets drawSurfaces iterate while surfaces are added or removed, without
   * ConcurrentModificationException.
   */
  private ConcurrentHashMap<String, SurfaceInfo> surfaceMap = new ConcurrentHashMap<String, SurfaceInfo>();
  private FrameScheduler mRender;
  private Canvas2 mCanvas;
  private EglRenderer2 mContext;
  private final ReentrantLock mDecorLock = new ReentrantLock();
  private AgentManager mAgentMananger;
  private boolean mIsSingleRender = false;

  private long mLastRecordFpsTime = 0;
  private int mScreenFpsCount = 0;
  private long mRenderScreenCost = 0;
  // 是否开启游戏优化
  private boolean mEnableGameOpt = false;

  private long mRenderDefaultSurfaceCost = 0;
  private long mRenderPushSurfaceCost = 0;
  private long mRenderScreenSurfaceCost = 0;

  /**
   * NEED_LAYOUT is set by onRequestLayout and onDrawn and cleared by the default-surface layout;
   * READY is set by onDrawn and cleared by releaseThreadedRenderer.
   */
  private int mFlags;
  private static final int FLAG_NEED_LAYOUT = 0x01;
  private static final int FLAG_READY = 0x02;

  /**
   * Makes sure the default agent is bound only once, on the first default surface.
   */
  private boolean agentAttached = false;

  /**
   * Constructors share one order: make the context current, give it to the canvas and scheduler,
   * install the listener, and bind last with the manager.
   */
  public IRDecorView(AgentManager agentManager) {
    mAgentMananger = agentManager;
    mCanvas = new Canvas2();
    mRender = new FrameScheduler(mCanvas);
    mContext = EglRendererImpl.create();
    mContext.makeCurrent();
    mCanvas.setContext(mContext);
    mRender.attachSource(mContext);
    mRender.setFrameListener(mObserver);
    mAgentMananger.bind(mContext, this);
  }

  public IRDecorView(AgentManager agentManager, EglRenderer2 eglRender) {
    mAgentMananger = agentManager;
    mCanvas = new Canvas2();
    mRender = new FrameScheduler(mCanvas);
    mContext = eglRender;
    mContext.makeCurrent();
    mCanvas.setContext(mContext);
    mRender.attachSource(mContext);
    mRender.setFrameListener(mObserver);
    mAgentMananger.bind(mContext, this);
  }

  /**
   * The flag goes only to the FrameScheduler; mRenderType stays 1 and game optimization stays off.
   */
  public IRDecorView(AgentManager agentManager, EglRenderer2 eglRender, int flag) {
    mAgentMananger = agentManager;
    mCanvas = new Canvas2();
    mRender = new FrameScheduler(mCanvas, flag);
    mContext = eglRender;
    mContext.makeCurrent();
    mCanvas.setContext(mContext);
    mRender.attachSource(mContext);
    mRender.setFrameListener(mObserver);
    mAgentMananger.bind(eglRender, this);
  }

  public IRDecorView(AgentManager agentManager, EglRenderer2 eglRender, boolean isSingle) {
    mAgentMananger = agentManager;
    mIsSingleRender = isSingle;
    mCanvas = new Canvas2();
    mRender = new FrameScheduler(mCanvas);
    mContext = eglRender;
    mContext.makeCurrent();
    mCanvas.setContext(mContext);
    mRender.attachSource(mContext);
    mRender.setFrameListener(mObserver);
    mAgentMananger.bind(eglRender, this);
  }

  /**
   * The only constructor that sets mRenderType and reads the device's game-optimization switch.
   */
  public IRDecorView(AgentManager agentManager, EglRenderer2 eglRender, boolean isSingle, int type) {
    mAgentMananger = agentManager;
    mIsSingleRender = isSingle;
    mRenderType = type;
    mEnableGameOpt = DeviceConfig.isGameLegoOptEnabled();

    mCanvas = new Canvas2();
    mRender = new FrameScheduler(mCanvas, type);
    mContext = eglRender;
    mContext.makeCurrent();
    mCanvas.setContext(mContext);
    mRender.attachSource(mContext);
    mRender.setFrameListener(mObserver);
    mAgentMananger.bind(eglRender, this);
  }

  public Canvas2 getCanvas() {
    return mCanvas;
  }

  public boolean isSingleRender() {
    return mIsSingleRender;
  }

  @Override
  protected void onInvalidate(AgentManager.AgentEntry ae) {
    // Asks the scheduler to draw the given agent entry, which ends up as the entry argument of
    // drawSurfaces.
    mRender.requestDraw(ae);
  }

  @Override
  protected void onRequestLayout() {
    // 只请求default surface重新绘制
    if ((mFlags & FLAG_NEED_LAYOUT) != 0) {
      return;
    } else {
      mFlags |= FLAG_NEED_LAYOUT;
      mRender.requestDraw(getSurfaceAgentInfo("default"));
    }
  }

  @Override
  protected void onDetachFromGL(GLResource res) {
    mContext.detachResource(res);
  }

  @Override
  protected void onAttachToGL(GLResource res) {
    mContext.attachResources(new GLResource[]{res});
  }

  @Override
  protected void onPostGLRunable(Runnable r) {
    // Without an explicit priority, runnables are posted with priority true.
    mContext.post(r, true);
  }

  @Override
  protected void onPostGLRunable(Runnable r, boolean priority) {
    mContext.post(r, priority);
  }

  @Override
  protected <T extends BaseShader> void onBindProgram(T shader) {
    ShaderProgram gl = null;
    // Programs are cached in the canvas by shader name; the first request builds, stores and
    // attaches one, and later requests reuse it.
    if ((gl = mCanvas.getProgram(shader.getName())) == null) {
      gl = new ShaderProgram<>(shader);
      mCanvas.putProgram(shader.getName(), gl);
      onAttachToGL(gl);
    } else {
      IRDecorView.class.getName();
      String msg = "GLProgram cache hit, name: " + shader.getName();
    }
  }

  @Override
  protected ShaderProgram onObtainProgram(String name) {
    return mCanvas.getProgram(name);
  }

  @Override
  protected void onRemoveProgram(String name) {
    mCanvas.removeProgram(name);
  }

  @Override
  public void onEglSurfaceCreated(String name, EGLSurface surface,
                                  DimensionPair<Integer> handle) {

    // The first default surface binds the default agent before the surface is stored.
    if (name.equals("default") && !agentAttached) {
      addBindSurfaceAgent(mAgentMananger.getAgent("default"));
    }

    SurfaceInfo info = new SurfaceInfo(surface, handle, name);
    surfaceMap.put(name, info);

    if (name.equals("default")) {
      // The default surface becomes the current target along with its size.
      mContext.makeCurrentAndSetSize(surface, handle);
    }

  }

  @Override
  public void addBindSurfaceAgent(AgentManager.AgentEntry... entryList) {
    super.addBindSurfaceAgent(entryList);
    agentAttached = true;
  }

  @Override
  public void onEglSurfaceDestroyed(String name, EGLSurface surface,
                                    DimensionPair<Integer> handle) {
    if (surfaceMap.containsKey(name)) {
      // Removed from the map first so that later frames skip it; the surface itself is destroyed
      // by a task posted once makeCurrentAndObserve calls back.
      surfaceMap.remove(name);
      mContext.makeCurrentAndObserve(surface, (s) -> {
         mContext.post(() -> {
           mContext.destroySurface(surface);
        }, true);
      });
    }
  }

  public void releaseThreadedRenderer() {

    final ReentrantLock lock = mDecorLock;
    try {
      lock.lock();
      IRDecorView.class.getName();
      // Clearing READY and detaching the children happen under the lock; the context is released
      // after the lock is dropped.
      mFlags &= ~FLAG_READY;
      if (getChildCount() > 0) {
        IRDecorView.class.getName();
        dispatchDetachedFromSurface();
      }
    } finally {
      lock.unlock();
    }

    if (mContext != null) {
      mContext.release();
    }
  }

  @Override
  public boolean onDispatchTouchEvent(MotionEvent ev, float x, float y) {
    return dispatchTouchEvent(ev, x, y);
  }

  @Deprecated
  public void copyEGLBindSurface(String des, String src) {
    // Both keys then share one SurfaceInfo; drawing under des still passes the source's registered
    // name to layout and draw, because that name lives in the info object.
    if (surfaceMap.containsKey(src)) {
      surfaceMap.put(des, surfaceMap.get(src));
    }
  }

  @Deprecated
  public void removeEGLBindSurface(String des) {
    if (surfaceMap.containsKey(des)) {
      surfaceMap.remove(des);
    }
  }

  public void addRenderProcessCallback(RenderProcessCallback renderProcess) {
    // Only one callback is kept, so adding another one replaces the previous.
    mRenderProcessCallback = renderProcess;
  }

  public void removeRenderProcessCallback() {
    mRenderProcessCallback = null;
  }
}
