package com.taobao.pelrerix_opensdk.publish4;

import android.net.Uri;
import android.opengl.EGLSurface;
import android.support.v4.app.Fragment;

import com.taobao.living.camera.CameraController;
import com.taobao.tblive_opensdk.common.LivePushControl;

/**
 * A top page of the anchor's push screen ({@code PelreRixPushCenter4}): the create-live page or
 * the live page ({@link LiveMidFragment4}). The push center hands it the push control and the
 * page token, and relays the camera, EGL surface, beauty and interactive-card events to whichever
 * page is on top; a page that has no use for an event leaves it as it is here.
 */
public class BaseLiveFragment4 extends Fragment {

    protected LivePushControl mTBOpenCallBack;
    protected String mToken;

    public void setOpenCallback(LivePushControl callback) {
        mTBOpenCallBack = callback;
    }

    /**
     * @return true when the page handled the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onInteractiveCardClick(String name) {
    }

    public void onBeautySwitch() {
    }

    public void onAddCustomFile(String type, String fileName, Uri uri) {
    }

    public void onBeautyReset() {
    }

    public void eglSurfaceCreated(EGLSurface surface) {
    }

    public void eglSurfaceSizeChanged(EGLSurface surface, int width, int height) {
    }

    public void onOpen(CameraController camera) {
    }

    public void onConfigure(CameraController camera) {
    }

    public void onPreviewStart(CameraController camera) {
    }

    public void onError(CameraController camera, int error, Exception e) {
    }
}
