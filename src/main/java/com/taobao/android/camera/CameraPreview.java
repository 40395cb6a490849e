/*
 * Common contract of the two preview back ends, GRenderPreview and SurfaceViewPreview.
 * CameraManager2 holds one implementation and forwards each of its calls to the matching method
 * here.
 */
package com.taobao.android.camera;

import android.hardware.Camera;
import android.widget.FrameLayout;

public interface CameraPreview {

    //开启相机并在view上启动预览
    void openAndStartPreview();

    //关闭相机
    void closeCamera();

    //释放资源
    void destroy();

    //仅仅打开相机
    void openCamera();

    //切换前后置摄像头
    void openCameraFacing(boolean isFront);

    //绑定view
    void attachToLayout(FrameLayout container);

    //开始预览
    void startPreview();

    //停止预览
    void stopPreview();

    //添加帧回调
    void addFrameCallback(FrameCallback frameCallback);

    //添加相机状态回调
    void addListener(CameraWrapper.CameraListener listener);

    //取得当前相机实例
    Camera getCamera();

    //是否前置摄像头
    boolean isFrontFacing();
}
