/*
 * Raises the capture activity's zoom in ten equal steps on the main thread, posting each step 20
 * ms after the previous one. startAutoZoom starts the chain, then scheduleZoomStep and
 * applyZoomStep call each other until the step count reaches maxSteps. The volatile zooming flag
 * stops a second ramp from starting while one is running.
 */
package com.taobao.live4anchor.scancode.d;

import android.os.Handler;
import android.os.Looper;

import com.taobao.live4anchor.scancode.as.tool.ToolsCaptureActivity;

/**
 * 自动变焦控制器，分10步变焦，每次间隔20ms
 *
 * {@link com.taobao.live4anchor.scancode.as.tool.ToolsCaptureActivity}
 */

public class AutoZoomController {

    private final int maxSteps = 10;

    private volatile boolean zooming;

    private ToolsCaptureActivity captureActivity;

    /**
     * Handler 定时调度变焦
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public AutoZoomController(ToolsCaptureActivity captureActivity) {
        this.captureActivity = captureActivity;
    }

    /**
     * Clearing the activity makes any pending step return early in applyZoomStep, which ends the
     * chain.
     */
    public void release() {
        //防止内存泄露
        captureActivity = null;
    }

    public void startAutoZoom(final float rate, int maxZoom) {
        String message = "startAutoZoom : rate is " + rate + ", curIndex is " + maxZoom;
        if (rate < 0 || zooming || maxZoom >= maxSteps) {
            zooming = false;
            return ;
        }

        zooming = true;
        // The rate is cut to an int and used as the final zoom.
        scheduleZoomStep(0, (int) rate);
    }

    /**
     * 调整变焦
     *
     * @param zoom 目标放大倍率
     * @param curStep 当前步数
     * @param finalZoom 最终需要调整至多大
     */
    private void applyZoomStep(int zoom, int curStep, int finalZoom) {
        ToolsCaptureActivity captureActivity = this.captureActivity;
        if (captureActivity == null) {
            return;
        }

        captureActivity.setZoom(zoom);

        scheduleZoomStep(curStep + 1, finalZoom);
    }

    /**
     * 调度
     *
     * @param curStep 当前步数
     * @param finalZoom 最终需要调整至多大
     */
    private void scheduleZoomStep(final int curStep, final int finalZoom) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //最多分 maxSteps 步放大
                if (curStep < maxSteps) {
                    // Each step sets an absolute zoom rather than an increment. For example, with
                    // finalZoom 30 the step size is 3, giving 3, 6, and so on up to 30 over steps
                    // 0 to 9.
                    applyZoomStep((int) (finalZoom * 1.0f / maxSteps) * (curStep + 1), curStep, finalZoom);
                } else {
                    zooming = false;
                }
            }
        }, 20);
    }
}
