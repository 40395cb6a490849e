// Stand-in for the MNN kit's face detection net com.taobao.android.alinnkit.net.FaceDetectionNet (downloads
// the face model, then runs face and landmark inference natively). No model or native engine is in this
// build, so preparing a net fails the way a missing model does and no net is ever handed out.
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.callback.NetCallback;
import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

/**
 * Both prepare methods call onFailed synchronously on the caller's thread before returning, so no
 * onSucceeded ever comes; setters ignore their values, and the inference calls throw
 * IllegalStateException instead of returning reports.
 */
public class FaceDetectionNet extends AliNNKitBaseNet {

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_VIDEO,
        MOBILE_DETECT_MODE_IMAGE
    }

    public enum FacePixelFormat {
        FACE_PIXEL_FORMAT_RGBA8888,
        FACE_PIXEL_FORMAT_NV21,
        FACE_PIXEL_FORMAT_Y
    }

    public enum DetectParamType {
        FACE_PARAM_DETECT_INTERVAL
    }

    public static class FaceCreateConfig {
        public FaceDetectMode mode;
    }

    private FaceDetectionNet() {
    }

    public static void prepareFaceNet(Context context, FaceCreateConfig config, String authCode,
                                      NetCallback<FaceDetectionNet> callback) {
        callback.onFailed(new FileNotFoundException("face model not available"));
    }

    public static void prepareNet(Context context, FaceDetectMode mode, String authCode,
                                  NetCallback<FaceDetectionNet> callback) {
        callback.onFailed(new FileNotFoundException("face model not available"));
    }

    public void setSmoothThreshold(float threshold) {
    }

    public void setSmileThreshold(float threshold) {
    }

    public void setParamThreshold(DetectParamType type, float value) {
    }

    public FaceDetectionReport[] inference(byte[] data, int width, int height, int inAngle, long flags,
                                           int outAngle, AliNNFlipType flipType, boolean forPreview, NativeFaceInfo info) {
        throw new IllegalStateException("face net not loaded");
    }

    public FaceDetectionReport[] inferenceByteBuffer(ByteBuffer data, FacePixelFormat format, int width, int height,
                                                     int inAngle, int flags, int outAngle, AliNNFlipType flipType,
                                                     boolean forPreview, NativeFaceInfo info) {
        throw new IllegalStateException("face net not loaded");
    }

    @Override
    public void release() {
    }
}
