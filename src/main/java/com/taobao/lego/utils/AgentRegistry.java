/*
 * Captures one frame of an IRView as a Bitmap by rendering it into an ImageReader surface. The
 * constructor registers this object as an AgentManager listener and starts a background handler
 * thread. bindView creates the reader at the view's size and registers a surface agent named
 * "drawingCache". When the manager reports that agent bound, onAgentBindSuccess adds an
 * IRTextureView over the view's drawing texture to the decor view. The first image delivered on
 * the handler thread becomes a bitmap for the callback, and then the texture view, agent and
 * reader are torn down. A callback set after that frame arrives receives nothing.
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

import com.taobao.lego.virtualview.surface.AgentListener;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.lego.virtualview.view.IRView;

import java.nio.ByteBuffer;

public class AgentRegistry implements ImageReader.OnImageAvailableListener, AgentListener {
    private AgentManager agent;
    private IRDecorView decorView;

    private ImageReader imageReader;
    private IRView view;
    private DrawingCacheCallback callback;

    private HandlerThread handlerThread;
    private Handler handler;

    private IRTextureView textureView;

    public interface DrawingCacheCallback {
        void onBitmapAvailable(Bitmap bitmap);
    }

    public AgentRegistry(IRDecorView decorView, AgentManager agent) {
        this.agent = agent;
        this.agent.addListener(this);
        this.decorView = decorView;
        // Image callbacks and the pixel copy run on this thread rather than the caller's thread.
        handlerThread = new HandlerThread("DrawingCacheIO");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    public void bindView(IRView view) {
        this.view = view;
        // RGBA_8888 bytes line up with an ARGB_8888 Bitmap for copyPixelsFromBuffer. ImageReader
        // rejects a width or height below 1, so the view must already be laid out.
        imageReader = ImageReader.newInstance(view.getWidth(), view.getHeight(), PixelFormat.RGBA_8888, 20);
        imageReader.setOnImageAvailableListener(this, handler);
        // The agent name must match the checks in onAgentBindSuccess and removeAgent.
        agent.addSurfaceAgent("drawingCache", imageReader.getSurface())
                .bindSurface(imageReader.getSurface(), view.getWidth(), view.getHeight());
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {

        try {
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                // A null image returns before the teardown below, so the agent and reader stay
                // bound.
                return;
            }
            final int w = image.getWidth(), h = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer byteBuffer = planes[0].getBuffer();
            int per = planes[0].getPixelStride();
            int rowPadding = planes[0].getRowStride() - per * w;
            Bitmap field = Bitmap.createBitmap(w + rowPadding / per, h, Bitmap.Config.ARGB_8888);
            field.copyPixelsFromBuffer(byteBuffer);

            Bitmap bitmap = Bitmap.createBitmap(field, 0, 0, w, h);
            if (callback != null) {
                callback.onBitmapAvailable(bitmap);
            }
            byteBuffer.clear();
            image.close();

        } catch (UnsupportedOperationException e) {
            // A plane or format the reader cannot expose is reported to the callback as a null
            // bitmap.
            if (callback != null) {
                callback.onBitmapAvailable(null);
            }
        }
        // Teardown runs after success or failure, so each bindView yields at most one captured
        // frame.
        decorView.removeView(textureView);
        agent.removeAgent("drawingCache");
        if (this.imageReader != null) {
            // The listener is detached before close so no further callbacks reach this object.
            this.imageReader.setOnImageAvailableListener(null, handler);
            this.imageReader.close();
            this.imageReader = null;
        }
    }

    @Override
    public void onAgentBindSuccess(AgentManager.AgentEntry agentEntry) {
        // Only the entry registered by bindView adds the texture view. Other agents on the same
        // manager are ignored.
        if (agentEntry.getName().equals("drawingCache")) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
            textureView = new IRTextureView(view.obtainDraingTexture());
            decorView.addView(textureView, lp, agentEntry);
        }
    }

    @Override
    public void onAgentRemoved(AgentManager.AgentEntry agentEntry) {
        // ignore
    }

    public void setCallback(DrawingCacheCallback callback) {
        this.callback = callback;
    }

}
