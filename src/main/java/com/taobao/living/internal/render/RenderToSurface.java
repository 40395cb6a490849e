/*
 * Presents frames onto an Android Surface through EGL by pairing an EglManager with one drawer,
 * either RenderOesDrawer or RenderToYuvDrawer as chosen at construction. setSurface or
 * setEglSurface installs the target EGLSurface, setDrawer and setScreenSize configure the drawer,
 * and draw makes the surface current, runs the drawer and swaps buffers. mRenderLock guards
 * mRenderSurface so surface changes and frames never overlap, and each locked section brackets its
 * EGL calls with makeEGLContext and releaseEGLContext.
 */
package com.taobao.living.internal.render;

import android.opengl.EGLSurface;
import android.view.Surface;

import java.util.concurrent.locks.ReentrantLock;

public class RenderToSurface {
    private RenderOesDrawer mRenderOesDrawer;
    private RenderToYuvDrawer mRenderYuvDrawer;

    private EglManager mEglManager;
    private EGLSurface mRenderSurface;
    private ReentrantLock mRenderLock;

    private boolean isOes;

    /**
     * Always OES mode; the YUV drawer stays null, which holds together because isOes routes every
     * call to the OES drawer.
     */
    public RenderToSurface(EglManager manager) {
        this.isOes = true;
        this.mEglManager = manager;
        this.mRenderLock = new ReentrantLock();
        this.mRenderOesDrawer = new RenderOesDrawer();
    }

    /**
     * Only the drawer for the chosen mode is created; setDrawer, setScreenSize and draw branch on
     * isOes, so the other field is never touched.
     */
    public RenderToSurface(EglManager manager, boolean isOes) {
        this.mEglManager = manager;
        this.mRenderLock = new ReentrantLock();
        if (isOes) {
            this.mRenderOesDrawer = new RenderOesDrawer();
        } else {
            this.mRenderYuvDrawer = new RenderToYuvDrawer();
        }
        this.isOes = isOes;

    }

    public void setSurface(Surface surface) {
        // A null surface only takes and drops the lock and context; the surface already installed
        // stays in place.
        EGLSurface eglSurface = null;
        this.mRenderLock.lock();
        this.mEglManager.makeEGLContext();
        if (surface != null) {
            // This read and release happen under mRenderLock, so they cannot race with draw.
            EGLSurface eglSurface2 = this.mRenderSurface;
            if (eglSurface2 != null) {
                this.mEglManager.releaseEGLSurface(eglSurface2);
                this.mRenderSurface = null;
            }
            eglSurface = this.mEglManager.makeEGLSurface(surface);
        }
        this.mEglManager.releaseEGLContext();
        this.mRenderLock.unlock();
        // The lock is dropped between the two steps, so a draw landing in this gap sees
        // mRenderSurface null and skips the frame; setEglSurface then finds no old surface to
        // release.
        if (eglSurface == null) {
            return;
        }
        setEglSurface(eglSurface);
    }

    public void setEglSurface(EGLSurface eglSurface) {
        this.mRenderLock.lock();
        this.mEglManager.makeEGLContext();
        EGLSurface eglSurface2 = this.mRenderSurface;
        if (eglSurface2 != null) {
            this.mEglManager.releaseEGLSurface(eglSurface2);
        }
        this.mRenderSurface = eglSurface;
        this.mEglManager.releaseEGLContext();
        this.mRenderLock.unlock();
    }

    public void setDrawer(Drawer drawer) {
        if (isOes) {
            this.mRenderOesDrawer.setDrawer(drawer);
        } else {
            this.mRenderYuvDrawer.setDrawer(drawer);
        }


    }

    public void setScreenSize(int width, int height) {
        if (isOes) {
            this.mRenderOesDrawer.setScreenSize(width, height);
        } else {
            this.mRenderYuvDrawer.setScreenSize(width, height);
        }

    }

    public void draw() {
        // -1 fails the costTime >= 0 test below, so no timestamp is set on the surface; draw(33),
        // for example, would pass 33 to setSurfacePts.
        draw(-1);
    }

    public void draw(long costTime) {
        this.mRenderLock.lock();
        try {
            if (this.mRenderSurface != null) {
                this.mEglManager.makeEGLContext();
                try {
                    // If the surface cannot be made current the frame is dropped: the context is
                    // released here and the finally block still unlocks.
                    this.mEglManager.makeCurrentSurface(this.mRenderSurface);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.mEglManager.releaseEGLContext();
                    return;
                }
                // The finally block below releases the lock even if the drawer or a swap throws.
                if (isOes) {
                    this.mRenderOesDrawer.draw();
                } else {
                    this.mRenderYuvDrawer.draw();
                }
                if (costTime >= 0) {
                    this.mEglManager.setSurfacePts(this.mRenderSurface, costTime);
                }
                this.mEglManager.swapSurfaceBuffers(this.mRenderSurface);
                this.mEglManager.releaseEGLContext();
            }
        } finally {
            this.mRenderLock.unlock();
        }
    }
}
