/*
 * Builds a virtual view tree on a decor view as surface agents bind. The decor agent gets a
 * full-screen frame layout holding the camera media view. The "push" agent gets a layout that
 * shows that frame layout's drawing texture, and the "scale" agent gets a view that reuses the
 * camera texture and transform. Each branch builds its views once, behind a null check, and the
 * push and scale branches read views made by the decor branch, so the decor agent has to bind
 * first. Drawing-cache snapshots arrive on a separate callback and are handed over under a lock.
 */
package com.taobao.lego;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.lego.utils.DrawingCacheUtils;
import com.taobao.lego.virtualview.effect.EffectHelper;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRTexturMediaView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.lego.virtualview.viewagent.IAgentObserver;
import com.taobao.lego.virtualview.viewagent.SurfaceAgentMananger;

public class TBLegoProcess implements DrawingCacheUtils.IDrawCacheObserver, IAgentObserver {
    private IRDecorView mDecorView;
    private IRFrameLayout mScreenFrameLayout;
    private IRMediaView mCameraView;
    private SurfaceTexture mCameraSurfaceTexture;
    private IRFrameLayout mPushFrameLayout;
    private IRTextureView mPushScreenView;
    private IRTexturMediaView mScaleCameraView;
    private EffectHelper mEffectHelper;

    private boolean mMirror;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int scaleWidth;
    private int scaleHeight;

    private Bitmap mSnapshotBitmap;
    /**
     * Guards mSnapshotBitmap; onDrawCacheSuccess notifies on it so threads waiting on this lock
     * can pick up the new snapshot.
     */
    private Object mSnapshotLock = new Object();

    @Override
    public void onDrawCacheSuccess(Bitmap srcBitmap) {
        synchronized (mSnapshotLock) {
            mSnapshotBitmap = srcBitmap;
            // Wakes every thread waiting on mSnapshotLock after the bitmap is stored, so a woken
            // thread reads the new value.
            mSnapshotLock.notifyAll();
        }
    }

    @Override
    public void onAgentBindSuccess(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {
        if (agentInfo.isDecorAgent()) {
            // The null check turns repeated binds of the decor agent into no-ops, so the camera
            // view and effect helper are created only once.
            if (mScreenFrameLayout == null) {
                FrameLayout.LayoutParams bglp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mScreenFrameLayout = new IRFrameLayout();
                mScreenFrameLayout.setId(2);
                mDecorView.addView(mScreenFrameLayout, bglp, agentInfo);

                // The camera view hands back its SurfaceTexture through this callback, and the
                // texture is kept in mCameraSurfaceTexture.
                mCameraView = new IRMediaView(1, surfaceTexture -> { mCameraSurfaceTexture = surfaceTexture; });
                mCameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mCameraView.setBackgroundColor(Color.RED);
                mCameraView.setId(4);
                mScreenFrameLayout.addView(mCameraView, bglp, agentInfo);
                // Uses whatever preview size the fields hold when the decor agent binds; this
                // method never applies later changes to them.
                mCameraView.updateSize(mPreviewWidth, mPreviewHeight);
                // 镜像时水平翻转(1)，否则不翻转(0)
                mScreenFrameLayout.setFlipType(mMirror ? 1 : 0);

                // Bound to the camera view created just above, so the effect helper exists only
                // after the decor agent has bound.
                mEffectHelper = new EffectHelper(mCameraView);
            }
        } else if (agentInfo.getAgentName().equals("push")) {
            if (mPushScreenView == null) {
                // Unlike the decor layout, the push layout is fixed at the preview size instead of
                // matching its parent.
                FrameLayout.LayoutParams bglp = new FrameLayout.LayoutParams(mPreviewWidth, mPreviewHeight);
                mPushFrameLayout = new IRFrameLayout();
                mDecorView.addView(mPushFrameLayout, bglp, agentInfo);

                // Shows the drawing texture of mScreenFrameLayout, so this needs the decor agent
                // to have bound first.
                mPushScreenView = new IRTextureView(mScreenFrameLayout.obtainDraingTexture());
                mPushFrameLayout.addView(mPushScreenView, bglp, agentInfo);
            }
        } else if (agentInfo.getAgentName().equals("scale")) {
            if (mScaleCameraView == null) {
                // Shares the camera view's texture and transform instead of creating new ones,
                // with the media size copied from the camera view; mCameraView has to exist
                // already.
                mScaleCameraView = new IRTexturMediaView(mCameraView.getTexture(), mCameraView.getTransform(), (Integer)mCameraView.getMediaSize().width, (Integer)mCameraView.getMediaSize().height);
                // The scale view is laid out at scaleWidth by scaleHeight, independent of the
                // preview size.
                FrameLayout.LayoutParams bglp = new FrameLayout.LayoutParams(scaleWidth, scaleHeight);
                mDecorView.addView(mScaleCameraView, bglp, agentInfo);
            }
        } else if (agentInfo.getAgentName().equals("remote")) {

        }
    }

    @Override
    public void onAgentRemoved(SurfaceAgentMananger.SurfaceAgentInfo agentInfo) {

    }
}
