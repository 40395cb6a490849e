/*
 * Hosts the camera preview surface, a CameraGLSurfaceView looked up by id once inflation finishes,
 * and forwards GL work to it: queued events, pause and resume, render requests, the renderer and
 * visibility. Most forwarders skip the call while no surface is bound, but setRenderer,
 * setVisibility and adjustSurfaceLayout use it directly, so they need onFinishInflate to have run
 * first. adjustSurfaceLayout sizes the surface to the configured preview circle and places it from
 * the top.
 */
package com.alibaba.security.realidentity.ui.widgets;

import biometrics.common.base.ui.utils.FastCutHeaderConfig;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alibaba.security.realidentity.R;
import com.alibaba.security.realidentity.ui.view.CameraGLSurfaceView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 相机界面基类
 *
 * */

public abstract class BaseCameraWidgetParent extends FrameLayout {

    public static final String TAG = "BaseCameraWidgetParent";

    /** 相机渲染view */
    public CameraGLSurfaceView cameraSurfaceView;

    public BaseCameraWidgetParent(Context context) {
        super(context);
    }

    public BaseCameraWidgetParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCameraWidgetParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The runnable goes to the GL thread's queue; if no surface is bound it is silently dropped.
     */
    public void queueGlEvent(Runnable event) {
        if (null != cameraSurfaceView) {
            cameraSurfaceView.queueEvent(event);
        }
    }

    /**
     * 计算 CameraGLSurfaceView 的宽度高度
     *
     * @param width camera 预览画面宽度
     * @param height camera 预览画面高度
     * @param facePupilDistanceY 预览区域中心的 Y 坐标
     */
    public void adjustSurfaceLayout(int width, int height, int facePupilDistanceY) {

        DecimalFormat df = new DecimalFormat("#0", new DecimalFormatSymbols(Locale.US));
        // Width is the preview diameter rounded to a whole number; Locale.US keeps the formatted
        // digits parseable by Float.parseFloat. For example, radius 150.4 gives 300.8, formatted
        // "301".
        float glSurfaceMinWidth = Float.parseFloat(df.format(FastCutHeaderConfig.getPreviewRadius(getContext()) * 2.0F));

        // No null check here, so this needs the surface bound by onFinishInflate.
        LayoutParams flp = (LayoutParams) cameraSurfaceView.getLayoutParams();

        int surfaceWidth = (int) glSurfaceMinWidth;

        float wRatio = Float.parseFloat(df.format(width)) / Float.parseFloat(df.format(height));
        // Height keeps the camera's width/height ratio against the fixed width: 1280x720 with
        // width 301 gives ratio 1.778 and height 535.
        int surfaceHeight = (int) (wRatio * glSurfaceMinWidth);

        flp.width = surfaceWidth;
        flp.height = surfaceHeight;

        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        // Integer halving puts the top half a width above the given Y: with Y 400 and width 301,
        // the margin is 400 - 150 = 250.
        flp.topMargin = facePupilDistanceY - surfaceWidth / 2;

        cameraSurfaceView.setLayoutParams(flp);

    }

    public void pauseRendering() {
        if (null != cameraSurfaceView) {
            cameraSurfaceView.onPause();
        }
    }

    public void resumeRendering() {
        if (null != cameraSurfaceView) {
            cameraSurfaceView.onResume();
        }
    }

    public void requestRender() {
        if (null != cameraSurfaceView) {
            cameraSurfaceView.requestRender();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 绑定相机预览视图
        cameraSurfaceView = (CameraGLSurfaceView) findViewById(R.id.abfl_widget_camera_surface);
    }

    /**
     * Empty hook that subclasses may override when the camera is ready.
     */
    public void onCameraReady() {

    }

    // ==========================================================================
    // methods delegating to CameraGLSurfaceView
    // ==========================================================================

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // GLSurfaceView accepts a renderer only once per view, so this must run a single time,
        // after inflation.
        cameraSurfaceView.setRenderer(renderer);
    }

    @Override
    public void setVisibility(int visibility) {
        // The child's visibility changes before the parent's own.
        cameraSurfaceView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

}
