/*
 * Captures one frame of an IRView into a Bitmap by routing its texture into an ImageReader surface
 * through a surface agent. The constructor registers as agent observer and starts a background
 * HandlerThread. getDrawingCache creates the reader and attaches the "drawingCache" agent. When
 * that agent binds, onAgentBindSuccess adds a texture view of the source to the decor view. The
 * first image then arrives on the background thread, is turned into a Bitmap for the observer, and
 * everything is torn down; getDrawingCache must run before the bind callback, since that callback
 * reads mCacheView.
 */
package com.taobao.lego.utils;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.lego.virtualview.view.IRView;
import com.taobao.lego.virtualview.viewagent.IAgentObserver;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;

import java.nio.ByteBuffer;

/**
 *
 * IO模型，获取View的DrawingCache
 *
 */
public class DrawingCacheUtils implements ImageReader.OnImageAvailableListener, IAgentObserver {
    private IRView mCacheView;
    private IRTextureView mDrawingCacheView;
    private IRDecorView mDecorView;
    private ImageReader mImageReader;
    private HandlerThread thread;
    private Handler handler;
    private SurfaceAgentMananger mAgentManager;
    private IDrawCacheObserver drawCacheObserver;

    public DrawingCacheUtils(IRDecorView decorView, SurfaceAgentMananger agentManager) {
        this.mAgentManager = agentManager;
        mAgentManager.addAgentObserver(this);
        this.mDecorView = decorView;
        thread = new HandlerThread("DrawingCacheIO");
        thread.start();
        Looper looper = thread.getLooper();
        handler = new Handler(looper);
    }

    public void getDrawingCache(IRView sourceView) {
        mCacheView = sourceView;
        // The reader matches the source view's size and can hold up to 20 images at once.
        mImageReader = ImageReader.newInstance(mCacheView.getWidth(), mCacheView.getHeight(),
                PixelFormat.RGBA_8888, 20);
        // Callbacks run on the DrawingCacheIO thread, so the observer is also called on that
        // thread, not on the main thread.
        mImageReader.setOnImageAvailableListener(this, handler);
        mAgentManager.attachSurfaceAgent("drawingCache", mImageReader.getSurface())
                .onSurfaceAvailable(mImageReader.getSurface(), mCacheView.getWidth(), mCacheView.getHeight());
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        try {
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be wider than the image: with width 100, pixelStride 4 and rowStride 416,
            // rowPadding is 16 bytes, which is 4 extra pixels.
            int rowPadding = rowStride - pixelStride * width;

            // The bitmap is made as wide as one padded row (104 in that example), so the buffer
            // copy lines up row for row.
            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride,
                    height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // Crops the padding columns away, leaving exactly width by height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            if (drawCacheObserver != null) {
                drawCacheObserver.onDrawCacheSuccess(bitmap);
            }
            buffer.clear();
            image.close();
        } catch (UnsupportedOperationException e) {
            //格式不行
            if (drawCacheObserver != null) {
                // An unsupported image format is reported as a null bitmap through the same
                // success callback.
                drawCacheObserver.onDrawCacheSuccess(null);
            }
        }

        // Teardown runs after the first image whether or not it succeeded, so each getDrawingCache
        // call delivers at most one image.
        mDecorView.removeView(mDrawingCacheView);
        mAgentManager.detachSurfaceAgent("drawingCache");
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, handler);
            mImageReader.close();
            mImageReader = null;
        }
    }

    @Override
    public void onAgentBindSuccess(SurfaceAgentMananger.SurfaceAgentInfo info) {
        // Only the agent attached in getDrawingCache is handled; other agents are ignored.
        if (info.getAgentName().equals("drawingCache")) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mCacheView.getWidth(), mCacheView.getHeight());
            mDrawingCacheView = new IRTextureView(mCacheView.obtainDraingTexture());
            mDecorView.addView(mDrawingCacheView, params, info);
        }
    }

    @Override
    public void onAgentRemoved(SurfaceAgentMananger.SurfaceAgentInfo info) {

    }

    public void setDrawCacheObserver(IDrawCacheObserver drawCacheObserver) {
        this.drawCacheObserver = drawCacheObserver;
    }

    /**
     * Receives the captured frame, or null when the image format could not be read.
     */
    public interface IDrawCacheObserver {
        void onDrawCacheSuccess(Bitmap bitmap);
    }
}
