/*
 * Builds the virtual view tree as render agents bind to the decor view. The default agent gets a
 * full-size container holding an IRMediaView and an EffectManager on it, the "push" agent gets a
 * texture view built from that container's texture, and the "scale" agent gets a media view
 * sharing the main view's texture and transform. The push and scale branches read mediaContainer
 * and mediaView, so they rely on the default agent having bound first. Each branch builds its
 * views once, guarded by a null check, and bitmap callbacks store the latest bitmap under a lock
 * and wake waiting threads.
 */
package com.taobao.lego;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.lego.utils.BitmapReader;
import com.taobao.lego.virtualview.agent.AgentListener;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.effect.EffectManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRTexturMediaView;
import com.taobao.lego.virtualview.view.IRTextureView;

public class MediaViewBinder implements BitmapReader.Callback, AgentListener {

    private IRDecorView decorView;
    private Bitmap latestBitmap;
    private IRFrameLayout mediaContainer;
    private IRMediaView mediaView;
    private IRFrameLayout textureContainer;
    private IRTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Object surfaceLock = new Object();
    private int viewWidth;
    private int viewHeight;
    private IRTexturMediaView scaledMediaView;
    private EffectManager mediaRenderer;
    private int scaleWidth;
    private int scaleHeight;
    private boolean flipped;

    public MediaViewBinder(IRDecorView decorView) {
        this.decorView = decorView;
    }

    @Override
    public void onAgentBindSuccess(AgentManager.AgentEntry entry) {
        if (entry.isDefault()) {
            if (mediaContainer == null) {
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaContainer = new IRFrameLayout();
                mediaContainer.setId(2);
                decorView.addView(mediaContainer, layoutParams, entry);

                // The media view reports its SurfaceTexture through this callback, which stores it
                // in surfaceTexture.
                mediaView = new IRMediaView(1, surfaceTexture -> setSurfaceTexture(surfaceTexture));
                mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mediaView.setBackgroundColor(0xffff0000);
                mediaView.setId(4);
                mediaContainer.addView(mediaView, layoutParams, entry);
                mediaView.updateSize(viewWidth, viewHeight);
                // The container's flip type is 1 when flipped is set and 0 otherwise.
                mediaContainer.setFlipType(flipped ? 1 : 0);
                mediaRenderer = new EffectManager(mediaView);
            }
        } else if (entry.getName().equals("push")) {
            if (textureView == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth,
                        viewHeight);
                textureContainer = new IRFrameLayout();
                decorView.addView(textureContainer, layoutParams, entry);

                // Needs mediaContainer from the default agent's bind; the texture view is built
                // from that container's texture.
                textureView = new IRTextureView(mediaContainer.obtainDraingTexture());
                textureContainer.addView(textureView, layoutParams, entry);

            }
        } else if (entry.getName().equals("scale")) {
            if (scaledMediaView == null) {
                // The source size comes from the main media view, while the layout uses scaleWidth
                // and scaleHeight.
                scaledMediaView = new IRTexturMediaView(mediaView.getTexture(), mediaView
                        .getTransform(), mediaView.getMediaSize().a, mediaView.getMediaSize().b);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaleWidth,
                        scaleHeight);
                decorView.addView(scaledMediaView, layoutParams, entry);

            }
        } else if (entry.getName().equals("remote")) {

        }
    }

    private void setSurfaceTexture(SurfaceTexture texture) {
        this.surfaceTexture = texture;
    }

    @Override
    public void onAgentRemoved(AgentManager.AgentEntry agentEntry) {

    }

    @Override
    public void onBitmap(Bitmap b) {
        // Each call replaces the previous bitmap, and notifyAll wakes every thread waiting on
        // surfaceLock.
        synchronized (surfaceLock) {
            this.latestBitmap = b;
            surfaceLock.notifyAll();
        }
    }
}
