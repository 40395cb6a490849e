/*
 * Runs face detection on camera frames and turns the results into a ResourceView that carries head
 * pose. prepare starts an asynchronous network setup, and its success callback stores the network
 * in forwardNet and sets its thresholds. Until that has happened, detect returns null. release
 * frees the network and clears the field, so a later prepare builds a new one. detect passes the
 * frame's NV21 bytes to the network and hands the reports to toResourceView, which writes one
 * record per face into a direct buffer laid out by STMobileHumanAction.LAYOUT.
 */
package com.taobao.artc.video;

import android.content.Context;
import android.graphics.Rect;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.callback.NetCallback;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.android.face3d.Face3d;
import com.taobao.artc.internal.ArtcGlobal;
import com.taobao.taopai.stage.content.ResourceLayout;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.vision.STMobileHumanAction;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.webrtc.Logging;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;

public class AliFaceDetector {
    private final String TAG = "AliFaceDetector";
    /**
     * Null before prepare's success callback and after release; detect tests it to decide whether
     * a network is available.
     */
    private FaceDetectionNet forwardNet = null;

    public AliFaceDetector() {

    }

    public void prepare(Context context) {
        // This runs on every prepare call, including when a network is already present and no new
        // setup starts.
        Face3d.initialize();

        if (forwardNet == null) {
            String authCode = ArtcGlobal.alinnAuthCode;
            //0、准备
            FaceDetectionNet.prepareNet(context, FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO, authCode,
                    new NetCallback<FaceDetectionNet>() {
                        @Override
                        public void onSucceeded(FaceDetectionNet faceDetectionNet) {
                            Logging.w(TAG, "[facedetect]prepare onSucceeded");
                            // The field is set only here, so a failed preparation leaves detection
                            // off and detect keeps returning null.
                            forwardNet = faceDetectionNet;
                            forwardNet.setSmileThreshold(0.1f);
                            forwardNet.setParamThreshold(FaceDetectionNet.DetectParamType.FACE_PARAM_DETECT_INTERVAL, 5);
                        }

                        @Override
                        public void onProgressUpdate(int i) {
                            Logging.w(TAG, "[facedetect]prepare onProgressUpdate");
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            Logging.w(TAG, "[facedetect]prepare onFailed, " + throwable.toString());
                        }
                    });
        }
    }

    public void release() {
        if (forwardNet != null) {
            forwardNet.release();
            forwardNet = null;
        }
    }

    /**
     * Returns null when no network is ready, ResourceView.EMPTY when the network reports no faces,
     * and otherwise one record per face; width and height are passed to the network as the frame
     * size.
     */
    public ResourceView detect(VideoFrame frame, int width, int height) {
        if (forwardNet != null) {
            Logging.w(TAG, "raw frame captured for face detection");
            // The frame buffer must be an NV21Buffer, otherwise this cast throws
            // ClassCastException.
            NV21Buffer buffer = (NV21Buffer) frame.getBuffer();
            byte[] data = buffer.getData();

            int orientation = frame.getRotation();
            int cameraType = 0;
            // mirror is fixed to true, so the inference call always receives FLIP_Y.
            boolean mirror = true;
            // detection action flags
            long progressFlag = 62L;

            long start_ms = System.currentTimeMillis();
            FaceDetectionReport[] faceInfo = forwardNet.inference(data, width, height, orientation, progressFlag,
                    cameraType, mirror ? AliNNFlipType.FLIP_Y : AliNNFlipType.FLIP_NONE,
                    true, null);
            long stop_ms = System.currentTimeMillis();
            Logging.w(TAG, "face detect cost:" + (stop_ms - start_ms) + "ms");
            if (null != faceInfo && faceInfo.length > 0) {
                for (FaceDetectionReport report : faceInfo) {
                    Logging.w(TAG, "face id:" + report.faceID + ", score:" + report.score +
                            ", rect(" + report.rect.top + "|" + report.rect.left + "|" + report.rect.bottom + "|" + report.rect.right +
                            ")");
                }
            }

            return toResourceView(faceInfo, frame.getRotation());
        } else {
            return null;
        }
    }

    private static ResourceView toResourceView(FaceDetectionReport[] faces, int rotation) {
        ResourceView view;
        if (faces != null && faces.length != 0) {
            ResourceLayout layout = STMobileHumanAction.LAYOUT;
            // One stride is allocated per face, so three faces take three times layout.getStride()
            // bytes; native byte order is set before any value is written.
            ByteBuffer buffer = ByteBuffer.allocateDirect(layout.getStride() * faces.length);
            buffer.order(ByteOrder.nativeOrder());
            view = new ResourceView(buffer, faces.length, layout);
            // Accessor ids are looked up once and reused for every face in the loop.
            int idAcc = view.findAccessor(256);
            int scoreAcc = view.findAccessor(259);
            int keypointsAcc = view.findAccessor(272);
            int pae3Acc = view.findAccessor(258);
            int rectAcc = view.findAccessor(257);

            float[] pae = new float[3];

            for (int i = 0; i < faces.length; ++i) {
                FaceDetectionReport face = faces[i];
                view.write1i(idAcc, i, face.faceID);
                view.writefv(keypointsAcc, i, face.keyPoints);
                view.write1f(scoreAcc, i, face.score);
                Rect r = face.rect;
                view.write4i(rectAcc, i, r.left, r.top, r.right, r.bottom);

                // Keypoints were written into the shared storage just above, so estimateHeadPose
                // reads them from that buffer at this face's offset; moving this call before
                // writefv would feed it unwritten bytes.
                ByteBuffer st = view.getStorage();
                int offset = view.getOffset(keypointsAcc, i);
                Face3d.estimateHeadPose(st, offset, rotation, pae);

                // wrap the first angle into (-PI, PI]
                pae[0] = (float) ((pae[0] + Math.PI) % (2 * Math.PI));
                if (pae[0] > Math.PI) {
                    pae[0] -= 2 * Math.PI;
                }

                // The three pose values are written into the same face's record.
                view.writefv(pae3Acc, i, pae);
            }
        } else {
            // A null or zero-length report array yields the shared empty view instead of
            // allocating a buffer.
            view = ResourceView.EMPTY;
        }
        return view;
    }
}
