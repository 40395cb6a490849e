package com.taobao.pelrerix_opensdk.publish4;

import android.net.Uri;
import android.opengl.EGLSurface;
import android.support.v4.app.Fragment;

import com.taobao.living.camera.CameraController;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.tblive_opensdk.publish4.PluginPage;

/**
 * A top page of the anchor's push screen ({@code PelreRixPushCenter4}): the create-live page or
 * the live page ({@link LiveMidFragment4}). The push center hands it the push control and the
 * page token, and relays the camera, EGL surface, beauty and interactive-card events to whichever
 * page is on top; a page that has no use for an event leaves it as it is here. The push center
 * keeps its create-live page in its tab list, so a top page is also a tab page; the live page is
 * never a tab and keeps the defaults here (no tab id, title or tracking name).
 */
public class BaseLiveFragment4 extends Fragment implements PluginPage {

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

    @Override
    public int getTabId() {
        return 0;
    }

    @Override
    public Fragment getPluginFragment() {
        return this;
    }

    @Override
    public boolean onPluginStop() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTrack() {
        return null;
    }

    @Override
    public String getHitTag() {
        return null;
    }
}
