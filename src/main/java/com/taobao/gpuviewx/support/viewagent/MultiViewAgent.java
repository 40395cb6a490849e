/*
 * Adapts either a TextureView or a raw Surface into the native window used by GLSurfaceAgent, and
 * reports surface lifecycle through doSurfaceValid, doSurfaceSizeChanged and doSurfaceDestroyed.
 * setSurface switches the mode, first reporting the old surface destroyed, and getNativeWindow
 * returns the SurfaceTexture or Surface that matches the current mode. In TextureView mode,
 * lifecycle and touch events come from listeners installed on the view.
 */
package com.taobao.gpuviewx.support.viewagent;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.taobao.gpuviewx.base.gl.GLSurfaceAgent;

public class MultiViewAgent extends GLSurfaceAgent<MultiViewAgent.MultiSurface, Object> implements TextureView.SurfaceTextureListener
{

    public static final int MODE_UNKNOWN = -1;

    public static final int MODE_TEXTURE_VIEW = 0;
    
    public static final int MODE_SURFACE = 1;

    private int mMode = MODE_UNKNOWN;

    private MultiSurface mMultiSurface;

    /**
     * The stored size is passed on only in Surface mode; TextureView mode reports the view's own
     * size.
     */
    private int mWidth;

    private int mHeight;

    public MultiViewAgent(MultiSurface multiSurface)
    {
        super(multiSurface);
        mMultiSurface = multiSurface;
    }

    @Override
    protected Object getNativeWindow()
    {
        return getSurfaceByMode();
    }

    /**
     * 设置支持的view和surface尺寸，如果想要更新尺寸，可以设置surface为null，再设置新的尺寸
     */
    public <T> void setSurface(T surface, int width, int height)
    {
        this.mWidth = width;
        this.mHeight = height;
        if (surface instanceof TextureView)
        {
            // The current surface is reported destroyed before the mode and holder fields change,
            // so the old one is torn down before the new one is reported.
            doSurfaceDestroyed();
            mMode = MODE_TEXTURE_VIEW;
            mMultiSurface.mTextureView = (TextureView) surface;
            mMultiSurface.mTextureView.setSurfaceTextureListener(this);
            mMultiSurface.mTextureView.setOnTouchListener((v, event) -> doDispatchTouchEvent(event));
            // Reports validity at once when the view already has its SurfaceTexture, instead of
            // waiting for the listener.
            if (mMultiSurface.mTextureView.isAvailable())
            {
                doSurfaceValid(getNativeWindow(), mMultiSurface.mTextureView.getWidth(), mMultiSurface.mTextureView.getHeight());
            }
        }
        else if (surface instanceof Surface)
        {
            doSurfaceDestroyed();
            mMode = MODE_SURFACE;
            mMultiSurface.mSurface = (Surface) surface;
            doSurfaceValid(getNativeWindow(), mWidth, mHeight);
        }
    }

    public int getMode()
    {
        return mMode;
    }

    public static class MultiSurface
    {
        TextureView mTextureView;

        Surface mSurface;
    }

    /**
     * Returns null in MODE_UNKNOWN, before any TextureView or Surface has been set.
     */
    private Object getSurfaceByMode()
    {
        switch (mMode)
        {
        case MODE_TEXTURE_VIEW:
            return mMultiSurface.mTextureView.getSurfaceTexture();

        case MODE_SURFACE:
            return mMultiSurface.mSurface;

        default:
            break;
        }
        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        // Ignored outside TextureView mode because the listener stays registered on a TextureView
        // after a switch to Surface mode.
        if (mMode == MODE_TEXTURE_VIEW)
        {
            doSurfaceValid(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        if (mMode == MODE_TEXTURE_VIEW)
        {
            doSurfaceSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        if (mMode == MODE_TEXTURE_VIEW)
        {
            doSurfaceDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {

    }

}
