/*
 * Runs face detection on one image buffer and packs the results into a ResourceView laid out as
 * STMobileHumanAction.LAYOUT. forward maps the Android pixel format to the net's input format,
 * derives rotation values from the image and device orientations, and calls the net with either a
 * direct buffer or a heap array. toResourceView writes the per-face fields. Front-camera mirroring
 * is applied to the results, not during inference. With a null net or no faces, the result is a
 * zero-count view that still carries the source buffer.
 */
package com.taobao.tixel.vision.android;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.stage.content.ResourceLayout;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.stage.content.SkeletonInterop;
import com.taobao.taopai.vision.STMobileHumanAction;
import com.taobao.tixel.graphics.OrientationSupport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FaceDetectionSupport
{
    public static ResourceView forward(@NonNull FaceDetectionNet net, ByteBuffer buffer,
      int pixelFormat, int stride, int height, int imageClockwiseOrientation, int deviceOrientation, NativeFaceInfo nativeFaceInfo)
      throws Exception
    {
        FaceDetectionNet.FacePixelFormat nativePixelFormat;

        switch (pixelFormat) {
        case ImageFormat.NV21:
            nativePixelFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_NV21;
            break;
        case ImageFormat.YUV_420_888:
        // Both YUV layouts pass only the luma plane to the net.
        case 0x32315659: // YV12
            nativePixelFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_Y;
            break;
        case 1:
        case 2:
            nativePixelFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_RGBA8888;
            break;
        default:
            throw new IllegalArgumentException("unsupported format: " + pixelFormat);
        }

        int adjustedOrientation = OrientationSupport.getRotationBeforeHorizontalFlip(imageClockwiseOrientation);
        // Adds the device rotation to the image's pre-flip rotation, or subtracts it when the
        // image is mirrored. The sum may leave the 0 to 359 range, so it is normalized through
        // getOrientationByRotation before relativize.
        adjustedOrientation += OrientationSupport.isMirrored(imageClockwiseOrientation) ? -deviceOrientation : deviceOrientation;
        // 360 minus a clockwise rotation, modulo 360, reverses its direction within 0 to 359: 90
        // gives 270, and 0 gives 0 rather than 360.
        final int alinnOrientation = (360
                - OrientationSupport.getRotationBeforeHorizontalFlip(
                        OrientationSupport.relativize(
                                OrientationSupport.getOrientationByRotation(adjustedOrientation), imageClockwiseOrientation)))
                % 360;

        // mirroring is applied to the results in toResourceView instead
        final AliNNFlipType flip = AliNNFlipType.FLIP_NONE;
        FaceDetectionReport[] reports = null;
        // With a null net, reports stays null, and the result is a zero-count view.
        if (net != null)
            if (nativeFaceInfo != null) {
                // A direct buffer goes to inferenceByteBuffer with the pixel format. A heap
                // buffer's backing array goes to inference, which takes no format argument.
                reports = (buffer.isDirect()
                          ? net.inferenceByteBuffer(buffer, nativePixelFormat, stride, height, adjustedOrientation, 0L, alinnOrientation, flip, true, nativeFaceInfo)
                          : net.inference(buffer.array(), stride, height, adjustedOrientation, 0L, alinnOrientation, flip, true, nativeFaceInfo));
            } else {
            	reports = (buffer.isDirect()
                        ? net.inferenceByteBuffer(buffer, nativePixelFormat, stride, height, adjustedOrientation, 0L, alinnOrientation, flip, true, null)
                        : net.inference(buffer.array(), stride, height, adjustedOrientation, 0L, alinnOrientation, flip, true, null));
        }

        // For orientations that swap axes, width and height are exchanged so results use the
        // rotated image size.
        final boolean swapped = OrientationSupport.shouldSwapWidthAndHeight(imageClockwiseOrientation);
        ResourceView res = toResourceView(reports, swapped ? height : stride, swapped ? stride : height,
                OrientationSupport.isMirrored(imageClockwiseOrientation), nativeFaceInfo);
        // A fresh zero-count view replaces EMPTY, so setOriginal never touches the shared EMPTY
        // instance.
        if (res == ResourceView.EMPTY) {
            res = new ResourceView(null, 0, STMobileHumanAction.LAYOUT);
        }
        res.setOriginal(buffer);
        return res;
    }

    @NonNull
    static ResourceView toResourceView(
      @Nullable FaceDetectionReport[] reports, int width, int height, boolean frontCamera,
      NativeFaceInfo nativeFaceInfo)
    {
        // A null or zero-length report array yields the shared EMPTY view.
        if (null == reports || 0 == reports.length) {
            return ResourceView.EMPTY;
        }

        // With native info requested, only the face count is recorded, and no per-face fields are
        // written.
        if (nativeFaceInfo != null) {
            return new ResourceView(null, reports.length, STMobileHumanAction.LAYOUT);
        }

        ResourceLayout layout = STMobileHumanAction.LAYOUT;
        // Allocates one layout stride per face, in native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(layout.getStride() * reports.length);
        buffer.order(ByteOrder.nativeOrder());
        ResourceView res = new ResourceView(buffer, reports.length, layout);

        int rangeFaceID = res.findAccessor(256);
        int rangeFaceScore = res.findAccessor(259);
        int rangeKeyPoints = res.findAccessor(272);
        int rangeAngles = res.findAccessor(258);
        int rangeRect = res.findAccessor(257);

        final float[] tyaw = new float[3];
        for (int index = 0; index < reports.length; ++index) {
            final FaceDetectionReport report = reports[index];

            res.write1i(rangeFaceID, index, report.faceID);

            if (frontCamera) {
                // Key points are interleaved x,y pairs. Each x is mirrored in place across the
                // width, e.g. 100 with width 720 becomes 620, and the array is then passed to
                // SkeletonInterop.mirrorFace.
                for (int i = 0; i < report.keyPoints.length; i += 2) {
                    report.keyPoints[i] = width - report.keyPoints[i];
                }
                SkeletonInterop.mirrorFace(report.keyPoints);
            }
            // Writes the first 212 floats (106 x,y points), so keyPoints must hold at least that
            // many.
            res.writefv(rangeKeyPoints, index, report.keyPoints, 0, 212);

            res.write1f(rangeFaceScore, index, (float) report.score);
            final Rect rect = report.rect;
            // The rectangle is written as reported and is not mirrored.
            res.write4i(rangeRect, index, rect.left, rect.top, rect.right, rect.bottom);

            final float yaw = -report.yaw;
            final float pitch = report.pitch;
            final float roll = report.roll;
            // Net sign effect: yaw keeps the report's sign on the front camera and is negated on
            // the back one. Pitch is always negated. Roll is negated only on the back camera.
            tyaw[0] = frontCamera ? -yaw : yaw;
            tyaw[1] = -pitch;
            tyaw[2] = frontCamera ? roll : -roll;
            res.writefv(rangeAngles, index, tyaw);
        }

        return res;
    }
}
