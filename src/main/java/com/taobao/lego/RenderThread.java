/*
 * Implements EglRenderer2 over a shared EglCore. GL work runs on the looper of the supplied
 * handler, and other posted work runs on a HandlerThread of its own. Calls made on the handler
 * thread run inline, while surface activation, switching and resource acquire or release from
 * other threads are posted there. currentSurface tracks which EGL surface the context is bound to,
 * so swapBuffers knows where to present. When the bound window surface is given up, the context
 * falls back to the core's pbuffer. After release, the surface, swap and post calls return early.
 */
package com.taobao.lego;

import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.GLResource;
import com.taobao.lego.base.egl.EglRenderer2;
import com.taobao.lego.base.egl.RenderListener;
import com.taobao.lego.base.observer.ValueObserver;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class RenderThread implements EglRenderer2 {
    /**
     * Counts work threads across all instances so that each one gets a distinct name.
     */
    private static final AtomicInteger threadCount = new AtomicInteger(0);
    /**
     * volatile so that a release on one thread is seen by calls on the others.
     */
    private volatile boolean released = false;
    /**
     * Iterated on the handler thread for each notification; a HashSet ignores a second add of the
     * same listener.
     */
    private final HashSet<RenderListener> listeners = new HashSet<>();
    /**
     * The surface this class last bound; it is compared by reference to decide whether a rebind is
     * needed.
     */
    private EGLSurface currentSurface;
    /**
     * Handler for the GL thread; every makeCurrent this class issues is routed through it.
     */
    private Handler handler;

    /**
     * Handler behind post(action, false); this class never makes an EGL context current on its
     * thread.
     */
    private final Handler workHandler;
    private final HandlerThread workThread;
    private EglCore eglCore;

    public RenderThread(Handler handler,EglCore eglCore){
        this.handler =handler;
        this.eglCore=eglCore;
        workThread=new HandlerThread("IR_WorkThread-"+threadCount.getAndIncrement());
        workThread.start();
        workHandler=new Handler(workThread.getLooper());
    }

    @Override
    public void makeCurrent() {
        // Deferred to the handler thread because an EGL context is current per thread.
        handler.post(this::initGl);
    }

    private void initGl(){
        // Listeners are notified while the pbuffer is current so they can use GL, and then the
        // context is unbound; currentSurface still records the pbuffer afterward.
        eglCore.makeEglSurfaceCurrent();
        currentSurface = eglCore.getEglSurface();
        notifyAttached();
        eglCore.makeNothingCurrent();
    }


    /**
     * Runs on the calling thread; creating a surface does not need a current context.
     */
    @Override
    public EGLSurface createSurface(Object surface) {
        return eglCore.createWindowSurfaceFor(surface);
    }

    @Override
    public void destroySurface(EGLSurface surface) {
        if(released)
            return;
        eglCore.destroySurface(surface);
    }

    /**
     * The size reaches listeners only after the surface is current on the handler thread.
     */
    @Override
    public void makeCurrentAndSetSize(EGLSurface surface, DimensionPair<Integer> size) {
        if(released)
            return;
        handler.post(()->activateSurface(surface,size));
    }
    private void activateSurface(EGLSurface surface,DimensionPair size){
        // Exceptions such as a failed eglMakeCurrent are printed and swallowed, so listeners are
        // not notified and currentSurface stays unchanged.
        try {
            eglCore.makeCurrent(surface);
            currentSurface=surface;
            // Depth testing and face culling are turned off and blending is turned on, so
            // overlapping 2D draws are not discarded and can blend.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glEnable(GLES20.GL_BLEND);
            notifyActivated(size);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If the surface being given up is the bound one, the context falls back to the pbuffer first,
     * so the observer always receives a surface that is no longer bound. Either way, this runs on
     * the handler thread.
     */
    @Override
    final public void makeCurrentAndObserve(EGLSurface surface, ValueObserver<EGLSurface> observer) {
        if (released)
            return;
        if (isOnHandlerThread()) {
            if (currentSurface == surface) {
                eglCore.makeCurrent(eglCore.getEglSurface());
                currentSurface = eglCore.getEglSurface();
                clearListeners();
            }
            observer.observe(surface);
        }else{
            handler.post(()->releaseSurfaceNow(surface,observer));
        }
    }

    private void releaseSurfaceNow(EGLSurface surface,ValueObserver observer){
        if (currentSurface == surface) {
            eglCore.makeCurrent(eglCore.getEglSurface());
            currentSurface = eglCore.getEglSurface();
            clearListeners();
        }
        observer.observe(surface);
    }

    /**
     * On the handler thread it always rebinds, going through the pbuffer first; a posted switch is
     * skipped when the surface is already current.
     */
    @Override
    public void switchSurface(EGLSurface surface) {
        if(released)
            return;
        if(isOnHandlerThread()){
            eglCore.makeEglSurfaceCurrent();
            eglCore.makeCurrent(surface);
            currentSurface = surface;
        }else{
            handler.post(()->makeCurrentNow(surface));
        }
    }

    private void makeCurrentNow(EGLSurface surface){
        if (currentSurface != surface) {
            eglCore.makeEglSurfaceCurrent();
            eglCore.makeCurrent(surface);
            currentSurface = surface;
        }
    }
    protected boolean isOnHandlerThread(){
        return Looper.myLooper()==handler.getLooper();
    }

    @Override
    public void addListener(RenderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void swapBuffers() {
        if(released)
            return;
        eglCore.swapBuffers(currentSurface);
    }

    /**
     * true runs the action on the GL handler thread and false on the work thread; it returns false
     * after release or when the looper refuses the message.
     */
    @Override
    public boolean post(Runnable action, boolean inHandlerThread) {
        if(released){
            return false;
        }
        if(inHandlerThread){
            return handler.post(action);
        }else{
            return workHandler.post(action);
        }
    }

    /**
     * Listeners are told first; the GL handler's queue is left alone because that handler is
     * passed in, not created here.
     */
    @Override
    public void release() {
        for(RenderListener listener:listeners){
            listener.onRendererReleased(this);
        }
        // A null token removes all pending callbacks and messages, so no queued work runs after
        // release.
        workHandler.removeCallbacksAndMessages(null);
        // quitSafely lets the message that is already running finish and then stops the looper.
        workThread.quitSafely();
        // The flag is set last, so calls made while listeners are being notified still run.
        released=true;
    }

    /**
     * On the GL thread it acquires inline; elsewhere it posts the acquire there, which does
     * nothing after release.
     */
    @Override
    public <T extends GLResource> void acquireAll(T... resources) {
        if(Looper.myLooper()==handler.getLooper()){
            tryAcquireAll(resources);
        }else{
            post(()->acquireOnHandler(resources),true);
        }
    }

    private void acquireOnHandler(GLResource[] resources){
        tryAcquireAll(resources);
    }

    @Override
    public <T extends GLResource> void releaseAll(T... resources) {
        if(Looper.myLooper()==handler.getLooper()){
            releaseNow(resources);
        }else{
            post(()->releaseOnHandler(resources),true);
        }
    }

    private void releaseOnHandler(GLResource[] resources){
        releaseNow(resources);
    }

    /**
     * On the first failed acquire it calls releaseAll over the whole array. With three resources
     * and a failure at the second, all three get release called, at once on the GL thread or
     * posted from elsewhere.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean tryAcquireAll(GLResource... resources) {
        for(int i=0;i<resources.length;i++){
            if(!resources[i].acquire()){
                releaseAll(resources);
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public void releaseNow(GLResource... resources){
        for(int i=0;i<resources.length;i++){
            if(null!=resources[i]){
                resources[i].release();
            }
        }
    }

    private void notifyAttached(){
        for(RenderListener listener:listeners){
            listener.onRendererReady(this);
        }
    }

    /**
     * Called after every successful activation, so listeners get the size each time, even when it
     * has not changed.
     */
    private void notifyActivated(DimensionPair<Integer> size){
        for(RenderListener listener:listeners){
            listener.onFrameSizeChanged(size);
        }
    }
    private void clearListeners(){
        for(RenderListener listener:listeners){

        }
    }
}
