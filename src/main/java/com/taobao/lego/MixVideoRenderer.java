/*
 * Composes camera, remote and mixed video into one tree of IR views and fans the result out to
 * several output surfaces, each registered under a tag in an AgentManager. When an agent binds,
 * onAgentBindSuccess builds that tag's layer once; updateMix, called per frame, then adjusts the
 * two-region layout, feeds remote YUV buffers, points each output texture at its source texture
 * and invalidates decorView. The render callbacks run per tagged surface: with a source URL set
 * they switch which of mainMediaView and mainTexture is shown for the default and bside passes,
 * and copy the default pass into overlayTexture for the outputs drawn after it. A RaceViewHandler
 * adapter sits on innerLayout or on mainMediaView depending on whether the app is debuggable, and
 * can be moved to the auxiliary media view. captureBitmap blocks on a shared lock until
 * onBitmapCaptured delivers a frame or one second passes.
 */
package com.taobao.lego;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.MixMode;
import com.taobao.lego.base.VideoLayout;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.utils.AgentRegistry;
import com.taobao.lego.utils.OrderList;
import com.taobao.lego.utils.PerfLogger;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.surface.AgentListener;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.surface.EglAgent;
import com.taobao.lego.virtualview.surface.SurfaceAgent;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.lego.virtualview.view.IRYUVMediaView;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Acts as the render-process callback of its own IRDecorView, the listener of its AgentManager and
 * the capture callback of its AgentRegistry, so all three drive the same shared fields below.
 */
public class MixVideoRenderer implements IRDecorView.RenderProcessCallback, AgentListener, AgentRegistry.CaptureCallback {
    /**
     * Agent tags; each output surface and its view layer are looked up by these strings, so a tag
     * passed to renderAgent must match the one tested in onAgentBindSuccess and the render
     * callbacks.
     */
    private static String pushTag = "push";
    private static String screenTag = "screen";
    private static String scalePushTag = "scale_push";
    private static String remoteTag = "remote";
    private static String purityPushTag = "purity_push";
    private static String bsideTag = "bside";
    private AgentManager renderAgent;
    private Context context;
    private IRDecorView decorView;
    /**
     * Start at the canvas size in initSizes; setVideoLayout later overwrites mixWidth, mixHeight,
     * subWidth and subHeight but not the half sizes.
     */
    private int mixWidth, mixHeight, halfWidth, halfHeight;
    private int subWidth, subHeight;
    private Handler handler;
    private RenderThread renderDispatcher;
    private int canvasWidth, canvasHeight;
    private IRFrameLayout pushLayout, innerLayout, baseLayout, scalePushLayer, purityPushLayer, screenLayout;
    private IRYUVMediaView remoteView;
    private IRTextureView subTexture, pushTexture, pushBottomTexture, scalePushTexture, purityPushTexture, screenTexture;

    private IRMediaView mainMediaView, auxMediaView;
    private Bitmap snapshot;
    /**
     * Monitor shared by captureBitmap and onBitmapCaptured; snapshot is read and written only
     * while holding it.
     */
    private final Object lock = new Object();
    private VideoLayout.Region primaryRect = null;
    private VideoLayout.Region subRect = null;
    /**
     * layoutPending marks a layout change not yet applied; layoutDeferred lets updateMix skip
     * exactly one call after a change before applying it.
     */
    private boolean layoutPending = false;
    private boolean layoutDeferred = false;
    String sourceUrl = "";
    /**
     * True while the bside copy of the default surface exists, so bindPushSurface creates it at
     * most once until releaseMainTexture clears the flag.
     */
    private boolean sourceBound = false;
    private EglCore configProvider;
    /**
     * When true, the adapter is created as soon as the default agent builds its views; otherwise
     * it waits for attachAdapter.
     */
    private boolean autoAttachAdapter = true;
    private RaceViewHandler mediaAdapter;
    private AgentRegistry frameMixer;
    /**
     * Receives onReset after the main texture is released and onFrame for each rendered frame;
     * destroy drops it.
     */
    FrameListener listener;
    private SurfaceTexture mainSurfaceTexture, auxSurfaceTexture;
    /**
     * Filter list from the latest updateMix call, kept so switchSource can tell each external
     * processor which source is being drawn.
     */
    private OrderList<VideoProcessor> processors;

    /**
     * Copies the entries into this object's own map, so later changes to the caller's map are not
     * seen by the PerfLogger calls that receive extraParams.
     */
    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams.clear();
        this.extraParams.putAll(extraParams);
    }

    /**
     * Passed to every PerfLogger call as context for the logged start, stop and frame events.
     */
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    private boolean hasAuxView = false;
    /**
     * Chooses the decorView and main media view modes and makes onScreenSurfaceReady ignore screen
     * surfaces.
     */
    private boolean offscreenMode = false;
    /**
     * Read only when the push layer is built without a source URL: the push layer then takes the
     * push agent's own size instead of the canvas size.
     */
    private boolean halfSizePush = false;
    private IRFrameLayout cropLayout;
    /**
     * Set by detachAdapter so getAdapterOutput reports no output; cleared by attachAdapter and
     * createAdapter.
     */
    private boolean adapterDetached = false;

    /**
     * The render thread is created before initRender because the decor view is built around it;
     * sizes are set afterwards from the canvas size.
     */
    public MixVideoRenderer(Context context, EglCore configProvider, Handler handler, boolean offscreenMode, boolean halfSizePush, int canvasWidth, int canvasHeight, boolean autoAttachAdapter, boolean hasAuxView) {
        this.autoAttachAdapter = autoAttachAdapter;
        this.hasAuxView = hasAuxView;
        this.context = context;
        this.configProvider = configProvider;
        this.handler = handler;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.offscreenMode = offscreenMode;
        this.halfSizePush = halfSizePush;
        renderDispatcher = new RenderThread(this.handler, this.configProvider);
        initRender();
        initSizes();

    }

    public void setSourceUrl(String url) {
        sourceUrl = url;
    }


    /**
     * Example: a 720x1280 canvas gives a 720x1280 mix size and 360x640 for both the sub and half
     * sizes.
     */
    private void initSizes() {
        mixWidth = canvasWidth;
        mixHeight = canvasHeight;
        subWidth = canvasWidth / 2;
        subHeight = canvasHeight / 2;
        halfWidth = canvasWidth / 2;
        halfHeight = canvasHeight / 2;
    }

    /**
     * Registers this object as agent listener before the default agent is attached, so the bind of
     * the default agent reaches onAgentBindSuccess and builds the base view tree.
     */
    private void initRender() {
        renderAgent = new AgentManager(context, configProvider.getEglSurface());
        renderAgent.addListener(this);
        // The last argument depends only on offscreenMode.
        decorView = new IRDecorView(renderAgent, renderDispatcher, true, offscreenMode ? 3 : 1);
        // The default agent draws into configProvider's EGL surface at canvas size; if it is
        // missing no surface is attached here.
        AgentManager.AgentEntry mainE = renderAgent.getAgent("default");
        if (mainE != null) {
            ((EglAgent) mainE.getAgent()).attachSurface(configProvider.getEglSurface(), canvasWidth, canvasHeight);
        }
        // Makes onSurfaceRenderStart and onSurfaceRenderEnd run for each tagged surface pass.
        decorView.addRenderProcessCallback(this);
    }

    /**
     * Registers the on-screen EGL surface as the screen agent and resizes screenTexture to the
     * surface size, unless both fixedWidth and fixedHeight tags are set; for example a 1080x1920
     * surface with tags 720 and 1280 gives 720x1280 params.
     */
    public void onScreenSurfaceReady(EGLSurface surface, int width, int height) {
        // Offscreen renderers have no screen output, so the screen agent and layer are never
        // created in that mode.
        if (offscreenMode)
            return;
        renderAgent.addEglAgent(screenTag, surface);
        AgentManager.AgentEntry screen = renderAgent.getAgent(screenTag);
        if (screen != null)
            ((EglAgent) screen.getAgent()).updateSurface(surface, width, height);
        // Before the screen agent first binds, screenTexture is still null and only the agent is
        // registered; its layer is then built at canvas-matching size in onAgentBindSuccess.
        if (screenTexture != null && screenTexture.getLayoutParameter() != null) {
            ViewGroup.LayoutParams params = screenTexture.getLayoutParameter();
            if (params == null)
                params = new FrameLayout.LayoutParams(width, height);
            else {
                params.width = width;
                params.height = height;
                if (screenTexture.getTag("fixedWidth") != null && screenTexture.getTag("fixedHeight") != null) {
                    params.width = (int) screenTexture.getTag("fixedWidth");
                    params.height = (int) screenTexture.getTag("fixedHeight");
                }
            }
            screenTexture.setLayoutParams(params);
        }
    }

    /**
     * Registers the push encoder surface; when a source URL is set, the default surface is first
     * duplicated under the bside tag so a second pass renders for the other source.
     */
    public SurfaceAgent bindPushSurface(Surface surface) {
        PerfLogger.logPushStart(extraParams);
        // The bside copy of the default surface is bound once until the main texture is released,
        // on the first push bind with a source URL.
        if (!TextUtils.isEmpty(sourceUrl)) {
            if (!sourceBound) {
                decorView.copyEGLBindSurface(bsideTag, "default");
                sourceBound = true;
            }

        }
        // Binding triggers onAgentBindSuccess for the push tag, which builds the push layer only
        // if none exists yet.
        return renderAgent.addSurfaceAgent(pushTag, surface);

    }


    /**
     * Only the agent is removed; pushLayout and its textures stay, so a later bind reuses the
     * layout built for the first bind.
     */
    public void releasePush() {
        PerfLogger.logPushStop(extraParams);
        renderAgent.removeAgent(pushTag);
    }

    public SurfaceAgent bindScalePushSurface(Surface surface) {
        PerfLogger.logScalePushStart(extraParams);
        return renderAgent.addSurfaceAgent(scalePushTag, surface);
    }

    /**
     * Unlike the other outputs, the scale push layer is torn down, so a later bind rebuilds it
     * from the new agent's size.
     */
    public void releaseScalePush() {
        PerfLogger.logScalePushStop(extraParams);
        renderAgent.removeAgent(scalePushTag);
        // View removal is posted through decorView instead of done here, so it is queued with
        // decorView's render work rather than run on the caller's thread.
        decorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                if (scalePushTexture != null) {
                    scalePushLayer.removeView(scalePushTexture);
                    scalePushTexture = null;
                }

                if (scalePushLayer != null) {
                    decorView.removeView(scalePushLayer);
                    scalePushLayer = null;
                }
            }
        });

    }

    /**
     * The purity output receives innerLayout's texture in updateMix, which excludes auxLayout
     * because that layer is a sibling of innerLayout inside baseLayout.
     */
    public SurfaceAgent bindPurityPushSurface(Surface surface) {
        PerfLogger.logPurityPushStart(extraParams);


        return renderAgent.addSurfaceAgent(purityPushTag, surface);
    }

    public void releasePurityPush() {
        PerfLogger.logPurityPushStop(extraParams);
        renderAgent.removeAgent(purityPushTag);

    }

    /**
     * The remote agent's size is what ensureRemoteView and the layout code use to size remoteView.
     */
    public SurfaceAgent bindRemoteSurface(Surface surface) {
        PerfLogger.logRemoteStart(extraParams);
        return renderAgent.addSurfaceAgent(remoteTag, surface);
    }

    public void releaseRemote() {
        PerfLogger.logRemoteStop(extraParams);
        renderAgent.removeAgent(remoteTag);
    }


    /**
     * Tears down in order: the default EGL agent is told its surface is gone, the decor view's
     * threaded renderer is released, then the capture callback and frame listener are dropped so
     * late callbacks reach nothing.
     */
    public void destroy() {
        if (renderAgent != null) {
            AgentManager.AgentEntry main = renderAgent.getAgent("default");
            if (null != main)
                ((EglAgent) main.getAgent()).notifyDestroyed();

        }
        if (decorView != null) {
            decorView.releaseThreadedRenderer();
        }
        // frameMixer is null after this, so captureBitmap must not be called after destroy.
        if (frameMixer != null) {
            frameMixer.setCallback(null);
            frameMixer = null;

        }
        if (listener != null) {
            listener = null;
        }
    }

    public AgentManager getRenderAgent() {
        return renderAgent;
    }

    public IRDecorView getDecorView() {
        return decorView;
    }

    /**
     * Counts updateMix calls that invalidated decorView; onSurfaceRenderEnd samples it to thin out
     * frame logging.
     */
    private int frameCounter = 0;
    /**
     * volatile so the flag written by releaseMainTexture is seen by onSurfaceRenderStart even if
     * the two run on different threads.
     */
    volatile private boolean pendingRelease = false;
    /**
     * Last mix mode seen by updateMix; a different mode marks the layout as pending.
     */
    private MixMode currentMixMode = null;

    /**
     * Per-frame entry point: updates layout state, creates or removes the remote and main
     * textures, uploads remote YUV data, wires each output texture to its source and finally
     * invalidates decorView to trigger a render.
     */
    public void updateMix(boolean mixInit, MixMode mixMode, ByteBuffer[] buffers, int[] lineSizes, int width, int height, OrderList<VideoProcessor> filters) {
        processors = filters;
        // When mixing is off, the remote view and sub texture are removed and both regions
        // cleared, so mixing again needs a new setVideoLayout because ensureRemoteView requires
        // subRect.
        if (mixInit) {
            ensureRemoteView();
            // Non-scale modes only resize remoteView to the remote agent's size; the two scale
            // modes run the full two-region layout.
            if (mixMode != MixMode.NEED_SCALE && mixMode != MixMode.NEED_MIX_SCALE) {
                // Trace for a change from null to mode A: the first call sets layoutPending and
                // layoutDeferred; the second call with A finds both set and applies the layout,
                // one frame after the change.
                if (currentMixMode == null || currentMixMode != mixMode) {
                    layoutPending = true;
                    currentMixMode = mixMode;
                }
                if (layoutPending && !layoutDeferred) {
                    layoutDeferred = true;
                } else if (remoteView != null && layoutPending) {
                    AgentManager.AgentEntry remote = renderAgent.getAgent(remoteTag);
                    if (remote != null) {
                        FrameLayout.LayoutParams remoteParams = new FrameLayout.LayoutParams(remote.getSize().first, remote.getSize().second);
                        remoteView.setLayoutParams(remoteParams);
                        layoutPending = false;
                        layoutDeferred = false;
                    }
                }
            } else {
                // Same one-call deferral as the branch above.
                if (currentMixMode == null || currentMixMode != mixMode) {
                    layoutPending = true;
                    currentMixMode = mixMode;
                }
                if (layoutPending && !layoutDeferred) {
                    layoutDeferred = true;
                } else {
                    // Runs on every call after the deferral; applyPrimaryLayout does nothing
                    // unless layoutPending is set and both regions are known.
                    applyPrimaryLayout();
                    layoutDeferred = false;
                }
            }
        } else {
            removeRemoteView();
            removeSubTexture();
            primaryRect = null;
            subRect = null;
        }
        // mainTexture exists only while a source URL is set; clearing the URL releases it and
        // removes the bside surface.
        if (!TextUtils.isEmpty(sourceUrl)) {
            ensureMainTexture();
        } else {
            releaseMainTexture();
        }

        // remoteView leaves visibility 1, the value setAuxVisible uses for hidden, only once
        // buffers arrive, so no empty frame is shown before the first remote data.
        if (remoteView != null) {
            if (buffers != null) {
                remoteView.updateData(buffers, lineSizes, width, height);
                if (remoteView.getVisibility() == 1)
                    remoteView.setVisibility(0);
            }

        }

        // The sub texture mirrors remoteView's drawing texture only while remoteView has
        // visibility 0.
        if (subTexture != null) {
            if (remoteView != null && remoteView.getVisibility() == 0) {
                subTexture.setTexture(remoteView.obtainDraingTexture());
                if (subTexture.getVisibility() == 1)
                    subTexture.setVisibility(0);
            }

        }

        // Without a source URL every output except the purity one reads baseLayout's texture,
        // which includes auxLayout; the purity output reads innerLayout, which does not.
        if (TextUtils.isEmpty(sourceUrl)) {
            if (screenTexture != null) {
                screenTexture.setTexture(baseLayout.obtainDraingTexture());
            }
            if (pushTexture != null) {
                pushTexture.setTexture(baseLayout.obtainDraingTexture());
            }
            if (pushBottomTexture != null) {
                pushBottomTexture.setTexture(baseLayout.obtainDraingTexture());
            }

            if (scalePushTexture != null) {
                scalePushTexture.setTexture(baseLayout.obtainDraingTexture());
            }

            if (purityPushTexture != null) {
                purityPushTexture.setTexture(innerLayout.obtainDraingTexture());
            }
        } else {
            // With a source URL, screen, push and scale push read overlayTexture once
            // onSurfaceRenderEnd has created it, falling back to baseLayout before the first
            // default pass ends; the purity texture is not updated here.
            if (mainTexture != null) {
                mainTexture.setTexture(mainMediaView.obtainDraingTexture());
            }
            if (screenTexture != null) {
                if (overlayTexture != null)
                    screenTexture.setTexture(overlayTexture);
                else
                    screenTexture.setTexture(baseLayout.obtainDraingTexture());
            }
            if (pushTexture != null) {
                if (overlayTexture != null)
                    pushTexture.setTexture(overlayTexture);
                else
                    pushTexture.setTexture(baseLayout.obtainDraingTexture());
            }

            if (scalePushTexture != null) {
                if (overlayTexture != null)
                    scalePushTexture.setTexture(overlayTexture);
                else
                    scalePushTexture.setTexture(baseLayout.obtainDraingTexture());
            }

            // The bottom half of the double-height push layer keeps reading baseLayout directly,
            // while the top half reads the overlay copy.
            if (pushBottomTexture != null) {
                pushBottomTexture.setTexture(baseLayout.obtainDraingTexture());
            }

        }


        // frameCounter only advances when decorView exists, so it counts invalidated frames.
        if (decorView != null) {
            decorView.invalidate();
            frameCounter += 1;
        }
    }


    /**
     * Places pushTexture at primaryRect and subTexture at subRect inside pushLayout: the region
     * with the higher z gets right gravity and is brought to front, the other gets left gravity
     * with its x ignored; both use y as top margin.
     */
    private void applyPrimaryLayout() {
        if (layoutPending && primaryRect != null && subRect != null) { // 需要刷新layoutparams
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(primaryRect.width, primaryRect.height);

            // Example with a 720-wide canvas: primary {x 360, w 360, z 1} and sub {w 360, z 0}
            // have equal widths, so no margin is set; with sub width 240, rightMargin is 720 - 360
            // - 360 = 0.
            if (primaryRect.z > subRect.z) {
                params.gravity = Gravity.RIGHT;
                if (subRect.width != primaryRect.width) {
                    params.rightMargin = canvasWidth - primaryRect.width - primaryRect.x;
                }
            } else {
                params.gravity = Gravity.LEFT;
            }
            params.topMargin = primaryRect.y;
            pushTexture.setLayoutParams(params);

            // The sub texture is created on first use and added to pushLayout under the push
            // agent, starting at visibility 1 until updateMix sees remote data.
            if (subTexture == null) {
                subTexture = new IRTextureView();
                FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(subRect.width, subRect.height);
                if (subRect.z > primaryRect.z) {
                    subParams.gravity = Gravity.RIGHT;
                    if (subRect.width != primaryRect.width) {
                        subParams.rightMargin = canvasWidth - subRect.width - subRect.x;
                    }
                } else {
                    subParams.gravity = Gravity.LEFT;
                }
                subParams.topMargin = subRect.y;
                subTexture.setVisibility(1);
                subTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Requires pushLayout and pushTexture, which exist only after the push agent has
                // bound.
                pushLayout.addView(subTexture, subParams, renderAgent.getAgent(pushTag));
            } else {
                // Example: canvas 720, sub {x 480, w 240, z 1} above primary {w 720, z 0} gives
                // right gravity and rightMargin 720 - 240 - 480 = 0.
                FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(subRect.width, subRect.height);
                if (subRect.z > primaryRect.z) {
                    subParams.gravity = Gravity.RIGHT;
                    if (subRect.width != primaryRect.width) {
                        subParams.rightMargin = canvasWidth - subRect.width - subRect.x;
                    }
                } else {
                    subParams.gravity = Gravity.LEFT;
                }
                subParams.topMargin = subRect.y;
                subTexture.setLayoutParams(subParams);
            }
            // bringToFront settles draw order, so the region with the higher z is drawn over the
            // other.
            if (primaryRect.z > subRect.z) {
                pushLayout.bringToFront(pushTexture);
            } else {
                pushLayout.bringToFront(subTexture);
            }

            // remoteView is hidden again with visibility 1 and resized; updateMix shows it once
            // the next buffers arrive.
            if (remoteView != null) {
                AgentManager.AgentEntry remote = renderAgent.getAgent(remoteTag);
                if (remote != null) {
                    FrameLayout.LayoutParams remoteParams = new FrameLayout.LayoutParams(remote.getSize().first, remote.getSize().second);
                    remoteView.setVisibility(1);
                    remoteView.setLayoutParams(remoteParams);
                }
            }

            // Cleared only when the layout was applied; layoutDeferred is cleared by the caller.
            layoutPending = false;
        }
    }

    /**
     * Removing the sub texture also restores pushTexture to the full canvas size, undoing the
     * primary-region params.
     */
    private void removeSubTexture() {
        if (subTexture != null) {
            pushLayout.removeView(subTexture);
            subTexture = null;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
            pushTexture.setLayoutParams(params);
        }
    }

    /**
     * Creates remoteView lazily once a sub region exists and the remote agent is bound with a
     * known size; otherwise it returns and updateMix retries on the next call.
     */
    private void ensureRemoteView() {
        if (remoteView == null && subRect != null) {
            if (renderAgent != null) {
                AgentManager.AgentEntry remote = renderAgent.getAgent(remoteTag);
                if (remote != null) {

                    if (remote.getSize() == null) {
                        return;
                    }
                    remoteView = new IRYUVMediaView();
                    remoteView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    FrameLayout.LayoutParams remoteParams = new FrameLayout.LayoutParams(remote.getSize().first, remote.getSize().second);
                    // Starts at visibility 1 so nothing is drawn until updateMix uploads the first
                    // buffers.
                    remoteView.setVisibility(1);
                    decorView.addView(remoteView, remoteParams, remote);
                }
            }
        }
    }

    /**
     * Only the view is removed; the remote agent stays registered until releaseRemote.
     */
    private void removeRemoteView() {
        if (remoteView != null) {
            decorView.removeView(remoteView);
            remoteView = null;
        }
    }


    /**
     * Full-size texture in innerLayout that mirrors mainMediaView's drawing texture while a source
     * URL is set; switchSource toggles its visibility against mainMediaView.
     */
    IRTextureView mainTexture;

    private void ensureMainTexture() {

        if (mainTexture == null) {
            mainTexture = new IRTextureView();
            mainTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Bound to the default agent and hidden at first; onSurfaceRenderStart sets
            // visibilities per pass.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            innerLayout.addView(mainTexture, params, renderAgent.getAgent("default"));
            mainTexture.setVisibility(1);
        }
    }

    /**
     * Returns to source 0 before the texture goes, so mainMediaView is left with visibility 0 and
     * external processors are told the default source is active.
     */
    private void releaseMainTexture() {
        if (mainTexture != null) {
            switchSource(0);
            innerLayout.removeView(mainTexture);
            mainTexture = null;
            // Dropping the bside copy and clearing sourceBound lets the next bindPushSurface with
            // a URL create it again.
            decorView.removeEGLBindSurface(bsideTag);
            sourceBound = false;

            // Makes the next push-tag render start call listener.onReset once.
            pendingRelease = true;
        }
    }


    /**
     * Canvas-sized copy of baseLayout taken at the end of each default pass while a source URL is
     * set; created lazily on the first such pass.
     */
    SizedTexture overlayTexture = null;

    /**
     * Null until mainMediaView reports its surface texture through its observer.
     */
    public SurfaceTexture getMainSurfaceTexture() {
        return mainSurfaceTexture;
    }

    /**
     * Uses visibility 0 for shown and 1 for hidden; hiding also moves the adapter back to the main
     * media view so it is not left on a hidden view.
     */
    public void setAuxVisible(boolean visible) {
        if (auxLayout != null) {
            auxLayout.setVisibility(visible ? 0 : 1);
        }
        if (!visible)
            swapToMain();
    }

    /**
     * Stays null when the renderer was built without an auxiliary view.
     */
    public SurfaceTexture getAuxSurfaceTexture() {
        return auxSurfaceTexture;
    }


    public void resetMainSurfaceTexture() {
        if (mainMediaView != null)
            mainMediaView.resetSurfaceTexture();
    }

    /**
     * Position 0 sets facing 0 and a flip type of 1 or 0 from selected; any other position sets
     * facing 1 with flip type 0.
     */
    public void setMainFlip(int selectedItemPosition, boolean selected) {
        if (selectedItemPosition == 0) {
            if (selected)
                mainMediaView.setFlipType(1);
            else
                mainMediaView.setFlipType(0);
            mainMediaView.setCameraFacing(0);

        } else {
            mainMediaView.setFlipType(0);
            mainMediaView.setCameraFacing(1);
        }
    }

    /**
     * Same mapping as setMainFlip for the aux view, and it also moves the adapter: position 0
     * moves it to the aux view, other positions back to the main view.
     */
    public void setAuxFlip(int selectedItemPosition, boolean selected) {
        if (auxMediaView == null)
            return;
        if (selectedItemPosition == 0) {
            if (selected)
                auxMediaView.setFlipType(1);
            else
                auxMediaView.setFlipType(0);
            auxMediaView.setCameraFacing(0);
            swapToAux();

        } else {
            auxMediaView.setFlipType(0);
            auxMediaView.setCameraFacing(1);
            swapToMain();

        }
    }

    /**
     * Auxiliary layer inside baseLayout, created only when hasAuxView is set; starts with
     * zero-size params and visibility 1.
     */
    IRFrameLayout auxLayout;

    /**
     * Builds the view layer for whichever agent just bound; each branch checks its layer field
     * first, so a repeated bind of a tag reuses the existing views instead of adding them again.
     */
    @Override
    public void onAgentBindSuccess(AgentManager.AgentEntry entry) {

        // The default agent gets the base tree: baseLayout holds innerLayout, which holds
        // mainMediaView, with cropLayout in between on debuggable builds, plus auxLayout as a
        // sibling of innerLayout.
        if (entry.isDefault()) {
            if (baseLayout == null) {

                FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(-1, -1);
                baseLayout = new IRFrameLayout();
                baseLayout.setId(2);
                decorView.addView(baseLayout, baseParams, entry);

                innerLayout = new IRFrameLayout();
                innerLayout.setId(3);
                baseLayout.addView(innerLayout, baseParams, entry);

                // The observer stores the surface texture for getMainSurfaceTexture once the media
                // view creates it.
                mainMediaView = new IRMediaView(offscreenMode ? 2 : 1, new IRMediaView.SurfaceTextureObserver() {
                    @Override
                    public void onSurfaceTextureRdy(SurfaceTexture surfaceTexture) {
                        mainSurfaceTexture = surfaceTexture;
                    }
                });

                mainMediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mainMediaView.setId(4);


                // This branch decides where the adapter goes: innerLayout on debuggable builds,
                // mainMediaView otherwise; every adapter method repeats the same test.
                if (isAppDebuggable(context)) {
                    cropLayout = new IRFrameLayout();
                    cropLayout.setId(5);
                    innerLayout.addView(cropLayout, baseParams, entry);
                    cropLayout.addView(mainMediaView, baseParams, entry);
                } else
                    innerLayout.addView(mainMediaView, baseParams, entry);

                mainMediaView.updateSize(canvasWidth, canvasHeight);


                if (hasAuxView) {
                    auxLayout = new IRFrameLayout();
                    auxLayout.setId(7);
                    auxMediaView = new IRMediaView(1, new IRMediaView.SurfaceTextureObserver() {
                        @Override
                        public void onSurfaceTextureRdy(SurfaceTexture surfaceTexture) {
                            auxSurfaceTexture = surfaceTexture;
                        }
                    });
                    auxMediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    auxMediaView.setId(6);
                    // The aux child params are 0x0 at the origin while its media view uses
                    // full-size params inside auxLayout.
                    FrameLayout.LayoutParams auxChildParams = new FrameLayout.LayoutParams(0, 0);
                    auxChildParams.leftMargin = 0;
                    auxChildParams.topMargin = 0;

                    auxLayout.addView(auxMediaView, baseParams, entry);
                    baseLayout.addView(auxLayout, auxChildParams, entry);
                    auxMediaView.updateSize(canvasWidth, canvasHeight);
                    auxLayout.setVisibility(1);
                }

                // createAdapter needs innerLayout and mainMediaView, which exist from this point
                // on.
                if (autoAttachAdapter) {
                    createAdapter();
                }
                // The capture registry is created only here, so captureBitmap depends on the
                // default agent having bound.
                frameMixer = new AgentRegistry(decorView, renderAgent);
                frameMixer.setCallback(this);
            }

        } else if (entry.getName().equals(screenTag)) {
            if (screenLayout == null) {
                FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(-1, -1);
                screenLayout = new IRFrameLayout();
                screenLayout.setId(17);
                decorView.addView(screenLayout, screenParams, entry);
                FrameLayout.LayoutParams screenChildParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                screenTexture = new IRTextureView();
                screenTexture.setId(18);
                screenTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                screenLayout.addView(screenTexture, screenChildParams, entry);
            }
        } else if (entry.getName().equals(pushTag)) {
            // The push layer shape is fixed by the state at first bind; setting or clearing the
            // source URL later does not rebuild it.
            if (pushLayout == null) {
                if (TextUtils.isEmpty(sourceUrl)) {
                    // Half-size push takes the push agent's reported size, for example 360x640,
                    // instead of the canvas size.
                    if (halfSizePush) {
                        FrameLayout.LayoutParams pushParams = new FrameLayout.LayoutParams(entry.getSize().first, entry.getSize().second);
                        pushLayout = new IRFrameLayout();
                        pushLayout.setId(19);
                        decorView.addView(pushLayout, pushParams, entry);
                        FrameLayout.LayoutParams pushChildParams = new FrameLayout.LayoutParams(entry.getSize().first, entry.getSize().second);
                        pushTexture = new IRTextureView();
                        pushTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        pushLayout.addView(pushTexture, pushChildParams, entry);
                    } else {
                        FrameLayout.LayoutParams pushParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                        pushLayout = new IRFrameLayout();
                        pushLayout.setId(19);
                        decorView.addView(pushLayout, pushParams, entry);
                        FrameLayout.LayoutParams pushChildParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                        pushTexture = new IRTextureView();
                        pushTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        pushLayout.addView(pushTexture, pushChildParams, entry);
                    }
                } else {
                    // With a source URL the push layer is twice the canvas height: pushTexture is
                    // pinned to the top and pushBottomTexture to the bottom, each canvas-sized, so
                    // both images go out in one frame.
                    FrameLayout.LayoutParams pushParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight * 2);
                    pushLayout = new IRFrameLayout();
                    pushLayout.setId(19);
                    decorView.addView(pushLayout, pushParams, entry);
                    FrameLayout.LayoutParams pushChildParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                    pushChildParams.gravity = Gravity.TOP;
                    pushTexture = new IRTextureView();
                    pushTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pushLayout.addView(pushTexture, pushChildParams, entry);
                    FrameLayout.LayoutParams pushBottomChildParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                    pushBottomChildParams.gravity = Gravity.BOTTOM;
                    pushBottomTexture = new IRTextureView();
                    pushBottomTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pushLayout.addView(pushBottomTexture, pushBottomChildParams, entry);
                }


            }
        } else if (entry.getName().equals(scalePushTag)) {
            if (scalePushLayer == null) {
                FrameLayout.LayoutParams ppParams = new FrameLayout.LayoutParams(entry.getSize().first, entry.getSize().second);
                scalePushLayer = new IRFrameLayout();
                decorView.addView(scalePushLayer, ppParams, entry);

                scalePushTexture = new IRTextureView();
                scalePushTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                scalePushLayer.addView(scalePushTexture, ppParams, entry);
            }
        } else if (entry.getName().equals(purityPushTag)) {
            if (purityPushLayer == null) {

                FrameLayout.LayoutParams ppParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                purityPushLayer = new IRFrameLayout();
                decorView.addView(purityPushLayer, ppParams, entry);

                FrameLayout.LayoutParams purityChildParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                purityPushTexture = new IRTextureView();
                purityPushTexture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                purityPushLayer.addView(purityPushTexture, purityChildParams, entry);
            }
        }
    }

    /**
     * Requests a capture of baseLayout and waits up to one second for onBitmapCaptured; wait
     * releases the lock so the callback can enter and notify.
     */
    public Bitmap captureBitmap() {
        synchronized (lock) {
            frameMixer.requestCapture(baseLayout);
            try {

                // On timeout the wait ends quietly and the method returns whatever snapshot holds,
                // which may be a previous capture or null.
                lock.wait(1000l);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and returns null.
                Thread.currentThread().interrupt();
                return null;
            }
            return snapshot;
        }
    }


    /**
     * Creates the adapter if none exists, otherwise re-attaches it to the same target
     * createAdapter chose, only when that target currently has no adapter.
     */
    public void attachAdapter() {
        if (mediaAdapter == null) {
            createAdapter();
        } else if (isAppDebuggable(context)) {
            if (innerLayout != null && innerLayout.getAdapter() == null)
                innerLayout.setAdapter(mediaAdapter);
        } else {
            if (mainMediaView != null && mainMediaView.getAdapter() == null)
                mainMediaView.setAdapter(mediaAdapter);
        }
        adapterDetached = false;

    }

    /**
     * Removes the adapter from its target but keeps mediaAdapter, so attachAdapter can put the
     * same instance back.
     */
    public void detachAdapter() {
        if (mediaAdapter != null) {
            if (isAppDebuggable(context)) {
                if (innerLayout != null && innerLayout.getAdapter() != null)
                    innerLayout.setAdapter(null);
            } else {
                if (mainMediaView != null && mainMediaView.getAdapter() != null)
                    mainMediaView.setAdapter(null);
            }
            adapterDetached = true;


        }
    }

    /**
     * Any exception while reading the flags counts as not debuggable.
     */
    public static boolean isAppDebuggable(Context context) {
        boolean result = false;
        try {
            result = 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Detaches the adapter from the main target, points it and its race handler at auxMediaView,
     * then attaches it there; the aux view's drawing cache is cleared so no stale frame is shown.
     */
    private void swapToAux() {
        if (mediaAdapter == null || auxMediaView == null || innerLayout == null)
            return;
        if (isAppDebuggable(context)) {
            if (innerLayout != null && innerLayout.getAdapter() != null)
                innerLayout.setAdapter(null);
        } else {
            if (mainMediaView != null && mainMediaView.getAdapter() != null)
                mainMediaView.setAdapter(null);
        }

        mediaAdapter.setMediaView(auxMediaView);
        if (mediaAdapter.getRaceHandler() != null) {
            mediaAdapter.getRaceHandler().attachMediaView(auxMediaView);
        }
        auxMediaView.setAdapter(mediaAdapter);
        auxMediaView.clearDrawingCacheTexture();
    }

    /**
     * Reverse of swapToAux; the media view and target are reassigned and the cache cleared only
     * when they differ, so repeated calls do not reset the adapter.
     */
    private void swapToMain() {
        if (mediaAdapter == null || auxMediaView == null || innerLayout == null) {
            return;
        }
        auxMediaView.setAdapter(null);
        if (mediaAdapter.getMediaView() != mainMediaView) {
            mediaAdapter.setMediaView(mainMediaView);
            if (mediaAdapter.getRaceHandler() != null) {
                mediaAdapter.getRaceHandler().attachMediaView(mainMediaView);
            }
        }

        if (isAppDebuggable(context)) {


            if (innerLayout.getAdapter() != mediaAdapter) {
                innerLayout.setAdapter(mediaAdapter);
                innerLayout.clearDrawingCacheTexture();
            }


        } else {
            if (mainMediaView.getAdapter() != mediaAdapter) {
                mainMediaView.setAdapter(mediaAdapter);
                mainMediaView.clearDrawingCacheTexture();
            }
        }

    }

    /**
     * Builds a RaceViewHandler with the default effect and an empty parameter map, bound to
     * mainMediaView and attached to the target chosen by the debuggable check.
     */
    private void createAdapter() {

        mediaAdapter = new RaceViewHandler();
        mediaAdapter.getEffects().add(new EffectConfig(RaceViewHandler.DEFAULT_EFFECT, new HashMap<String, String>()));
        mediaAdapter.setMediaView(mainMediaView);

        if (isAppDebuggable(context)) {
            innerLayout.setAdapter(mediaAdapter);
        } else {
            mainMediaView.setAdapter(mediaAdapter);
        }
        adapterDetached = false;

    }

    /**
     * Returns null while detached or before any adapter exists; otherwise the adapter's race
     * handler, which may itself be null.
     */
    public BeautyRenderer getAdapterOutput() {
        if (adapterDetached)
            return null;
        if (mediaAdapter != null) {
            return mediaAdapter.getRaceHandler();
        }
        return null;
    }

    @Override
    public void onAgentRemoved(AgentManager.AgentEntry entry) {

    }


    /**
     * Stores the mix and sub sizes and the first two regions; the regions are applied later by
     * updateMix through applyPrimaryLayout.
     */
    public void setVideoLayout(VideoLayout layout, int mixer_width, int mixer_height) {

        Log.e(MixVideoRenderer.class.getName(), "setVideoLayout mixW:" + mixer_width + " mixH:" + mixer_height + " subW:" + layout.subWidth + " subH:" + layout.subHeight + " bg_color:" + layout.backgroundColor);

        // Any zero size rejects the whole call and leaves earlier values in place.
        if (mixer_width == 0 || mixer_height == 0 || layout.subWidth == 0 || layout.subHeight == 0) {
            Log.e(MixVideoRenderer.class.getName(), "setVideoLayout param is invalid");
            return;
        }
        mixWidth = mixer_width;
        mixHeight = mixer_height;
        subWidth = layout.subWidth;
        subHeight = layout.subHeight;
        // Example: backgroundColor 0x336699 gives R 51, G 102, B 153; only the low 24 bits are
        // used, and the channels are only logged.
        int bgColorR = (layout.backgroundColor >> 16) & 0xFF;
        int bgColorG = (layout.backgroundColor >> 8) & 0xFF;
        int bgColorB = layout.backgroundColor & 0xFF;
        Log.e(MediaViewBinder.class.getName(), "bgColorR:" + bgColorR + " bgColorG:" + bgColorG + " bgColorB:" + bgColorB);
        // Regions beyond the second are ignored; setting layoutPending here makes the next
        // updateMix defer once before applying when layoutDeferred is clear.
        if (layout.regions.size() >= 2) {
            //这里确认一下是否只有两个区域.
            primaryRect = layout.regions.get(0);
            subRect = layout.regions.get(1);

            Log.e(MediaViewBinder.class.getName(), "pri x:" + primaryRect.x + " y:" + primaryRect.y + " z:" + primaryRect.z + " w:" + primaryRect.width + " h:" + primaryRect.height);
            Log.e(MediaViewBinder.class.getName(), "sub x:" + subRect.x + " y:" + subRect.y + " z:" + subRect.z + " w:" + subRect.width + " h:" + subRect.height);

            layoutPending = true;
        } else {
            // With fewer than two regions the old regions stay stored but no layout is pending.
            layoutPending = false;
        }

    }

    /**
     * Called by the AgentRegistry with the captured bitmap; notifyAll wakes the thread waiting in
     * captureBitmap.
     */
    @Override
    public void onBitmapCaptured(Bitmap bmp) {
        synchronized (lock) {
            snapshot = bmp;
            lock.notifyAll();
        }
    }


    /**
     * With a source URL, the default pass draws mainMediaView (source 0) and the bside pass draws
     * mainTexture (source 1); without one, the first push pass after releaseMainTexture reports
     * the reset.
     */
    @Override
    public void onSurfaceRenderStart(String tag) {
        if (!TextUtils.isEmpty(sourceUrl)) {
            if (tag.equals("default"))
                switchSource(0);
            else if (tag.equals(bsideTag))
                switchSource(1);
            return;
        } else {
            // pendingRelease is cleared only on a push-tag pass, so onReset fires once even if
            // other tags render first.
            if (pendingRelease) {
                if (tag.equals(pushTag)) {
                    if (listener != null)
                        listener.onReset();
                    pendingRelease = false;
                }
            }
        }
    }


    /**
     * After the default pass with a source URL, baseLayout's image is copied into overlayTexture,
     * keeping that pass's result apart from baseLayout's texture, which later passes may redraw.
     */
    @Override
    public void onSurfaceRenderEnd(String tag) {
        if (!TextUtils.isEmpty(sourceUrl) && tag.equals("default")) {
            if (overlayTexture == null) {
                overlayTexture = new SizedTexture(new DimensionPair<Integer>(canvasWidth, canvasHeight));
                decorView.requestAttachToGL(overlayTexture);
            }
            // The target is cleared to transparent black before the copy, so nothing from the
            // previous frame remains.
            decorView.getCanvas().bindTarget(overlayTexture);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            decorView.getCanvas().drawTexture(0, 0, overlayTexture.size.first, overlayTexture.size.second, 0, baseLayout.obtainDraingTexture());
            decorView.getCanvas().unbindTarget();
        }

        // Example with 3 agents: logging happens when frameCounter is 0, 300, 600 and so on, for
        // every tag that ends a pass during such a frame.
        if (renderAgent != null && renderAgent.getAgents() != null && renderAgent.getAgents().size() > 0) {
            if (frameCounter % (renderAgent.getAgents().size() * 100) == 0) {
                // log once every 100 frames per agent
                PerfLogger.logFrame(extraParams, tag);
            }
        }


    }

    /**
     * Forwards the rendered frame value to the listener, if one is set.
     */
    @Override
    public void onFrameRendered(long l) {
        if (listener != null) {
            listener.onFrame(l);
        }
    }

    /**
     * Tells each external processor whether source 0 is active, then, if mainTexture exists, gives
     * visibility 0 to the chosen view and 1 to the other.
     */
    private void switchSource(int i) {
        if (decorView == null)
            return;
        if (processors != null)
            for (VideoProcessor f : processors) {
                if (f.getExternalVideoLegoProcessor() != null)
                    f.getExternalVideoLegoProcessor().onSourceSwitch(i == 0, sourceUrl);
            }
        if (mainTexture != null) {
            if (i == 0) {
                mainMediaView.setVisibility(0);
                mainTexture.setVisibility(1);
            } else {
                mainMediaView.setVisibility(1);
                mainTexture.setVisibility(0);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops both callbacks.
     */
    public void setListener(FrameListener fs) {
        this.listener = fs;
    }


    /**
     * Callbacks invoked from the render callbacks of MixVideoRenderer.
     */
    public interface FrameListener {
        /**
         * Called once on the first push-tag render start after the main texture is released while
         * no source URL is set.
         */
        void onReset();

        /**
         * Receives the value passed to onFrameRendered for each frame.
         */
        void onFrame(long frame);
    }

}
