/*
 * Registers four embedded view tag names with the render provider each time an app starts, mapping
 * each tag to a view class name; the initialize and finalize hooks do nothing.
 */
package com.alibaba.triver.embed.camera;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

public class CameraInitPoint implements AppStartPoint, Serializable {

    @Override
    public void onAppStart(App app) {
        WVEmbedViewProvider.registerEmebedView("artry", "com.taobao.android.artry.EmbedARTryView");
        WVEmbedViewProvider.registerEmebedView("ar-camera", "com.taobao.cameralink.miniapp.arcamera.EmbedARCameraView");
        WVEmbedViewProvider.registerEmebedView("iskin-camera", "com.taobao.cameralink.miniapp.skincamera.EmbedSkinCameraView");
        // Only this class is named through a class reference; the other three are plain strings,
        // so this code needs no compile-time reference to them.
        WVEmbedViewProvider.registerEmebedView("camera", EmbedUniversalCameraView.class.getCanonicalName());

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
