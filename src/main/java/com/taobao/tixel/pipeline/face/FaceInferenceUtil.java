/*
 * Turns one image buffer into a FaceRigBuffer of detected faces. detect maps the pixel format,
 * derives detection and output rotation angles from the image orientation and the extra rotation,
 * and runs the face net on either a direct buffer or a heap array. It then hands the reports to
 * buildResult, swapping width and height for quarter-turn images. buildResult packs each report's
 * id, score, key points, rectangle and pose into one row of a native-order buffer, flipping x
 * coordinates and pose signs when the input was mirrored.
 */
package com.taobao.tixel.pipeline.face;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.android.alinnkit.net.FaceDetectionNet.FacePixelFormat;
import com.taobao.taopai.stage.content.FaceRigBuffer;
import com.taobao.taopai.stage.content.FaceRigTable;
import com.taobao.taopai.stage.content.SkeletonInterop;
import com.taobao.taopai.vision.STMobileHumanAction;
import com.taobao.tixel.graphics.ImageOrientation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FaceInferenceUtil
{
    public static FaceRigBuffer detect(@NonNull FaceDetectionNet faceNet, ByteBuffer buffer, int srcFormat, int srcWidth, int srcHeight, int orientation, int rotation, NativeFaceInfo faceInfo) throws Exception
    {
        final FacePixelFormat pixelFormat;
        // Only RGBA/RGBX, YUV_420_888, YV12 and NV21 are accepted, and both YUV_420_888 and YV12
        // are handed over as the Y format. Anything else throws before the net is touched.
        switch (srcFormat) {
        case PixelFormat.RGBA_8888:
        case PixelFormat.RGBX_8888:
            pixelFormat = FacePixelFormat.FACE_PIXEL_FORMAT_RGBA8888;
            break;

        case ImageFormat.YUV_420_888:
        case ImageFormat.YV12:
            pixelFormat = FacePixelFormat.FACE_PIXEL_FORMAT_Y;
            break;
        case ImageFormat.NV21:
            pixelFormat = FacePixelFormat.FACE_PIXEL_FORMAT_NV21;
            break;

        default:
            throw new IllegalArgumentException("unsupported format: " + srcFormat);
        }

        // rotation and flipping
        final int inputRotationAngle = ImageOrientation.getRotation(orientation);
        final boolean mirrored = ImageOrientation.isMirrored(orientation);
        // The extra rotation is subtracted instead of added for mirrored input. Example: an
        // orientation rotation of 90 with rotation 90 gives 180 when not mirrored, and 0 when
        // mirrored.
        final int detectRotationAngle = inputRotationAngle + (mirrored ? -rotation : rotation);
        final int processPerferRotation = ImageOrientation.combine(ImageOrientation.normalize(detectRotationAngle), orientation);
        // (360 - r) % 360 inverts the combined rotation and keeps 0 at 0 rather than 360; for
        // example, a combined rotation of 90 gives 270.
        final int outputRotationAngle = (360 - ImageOrientation.getRotation(processPerferRotation)) % 360;

        final AliNNFlipType flipType;
        if (mirrored) {
            flipType = AliNNFlipType.FLIP_Y;
        }
        else {
            flipType = AliNNFlipType.FLIP_NONE;
        }

        final AliNNFlipType outputFlipType = AliNNFlipType.FLIP_NONE;

        FaceDetectionReport[] reports = null;

        // With no net, reports stays null and buildResult returns FaceRigBuffer.EMPTY, so frames
        // that arrive before the model loads still get a result.
        if (null != faceNet) {
            final boolean forPreview = true;

            if (null != faceInfo) {
                // Direct buffers go to inferenceByteBuffer. A heap buffer must expose its backing
                // array, because ByteBuffer.array() throws for read-only or array-less buffers.
                if (buffer.isDirect()) {
                    reports = faceNet.inferenceByteBuffer(buffer, pixelFormat, srcWidth, srcHeight, detectRotationAngle, 0, outputRotationAngle, outputFlipType, forPreview, faceInfo);
                }
                else {
                    reports = faceNet.inference(buffer.array(), srcWidth, srcHeight, detectRotationAngle, 0, outputRotationAngle, outputFlipType, forPreview, faceInfo);
                }
            }
            else {
                if (buffer.isDirect()) {
                    reports = faceNet.inferenceByteBuffer(buffer, pixelFormat, srcWidth, srcHeight, detectRotationAngle, 0, outputRotationAngle, outputFlipType, forPreview, null);
                }
                else {
                    reports = faceNet.inference(buffer.array(), srcWidth, srcHeight, detectRotationAngle, 0, outputRotationAngle, outputFlipType, forPreview, null);
                }
            }
        }

        // A quarter turn swaps the dimensions, so a 1280x720 source yields coordinates in a
        // 720x1280 space.
        final boolean isVirticalImage = ImageOrientation.isQuarterTurn(orientation);
        final int imageWidth = isVirticalImage ? srcHeight : srcWidth;
        final int imageHeight = isVirticalImage ? srcWidth : srcHeight;

        final FaceRigBuffer result = buildResult(reports, imageWidth, imageHeight, mirrored, faceInfo);
        // set/reuse image
        result.setExtraBuffer(buffer);
        return result;
    }

    /**
     * Returns the shared EMPTY when there are no reports. When a native face-info handle is in
     * use, only the face count and attribute table are recorded: there is no Java buffer and no
     * per-face data is written here.
     */
    static FaceRigBuffer buildResult(FaceDetectionReport[] reports, int vWidth, int vHeight, boolean mirrored, NativeFaceInfo handle)
    {
        if (null == reports || 0 == reports.length) {
            return FaceRigBuffer.EMPTY;
        }

        if (null != handle) {
            return new FaceRigBuffer(null, reports.length, STMobileHumanAction.faceAttributes);
        }

        final FaceRigTable faceAttributes = STMobileHumanAction.faceAttributes;
        // There is one row per face. The size is the face count times the table's getVersion()
        // value, and the buffer is allocated direct in native byte order.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(reports.length * faceAttributes.getVersion());
        buffer.order(ByteOrder.nativeOrder());

        final FaceRigBuffer result = new FaceRigBuffer(buffer, reports.length, faceAttributes);

        // Column indices are looked up once by numeric id, so every face row writes to the same
        // columns.
        final int idIndex = result.indexOfId(256);
        final int scoreIndex = result.indexOfId(259);
        final int keyPointsIndex = result.indexOfId(272);
        final int poseIndex = result.indexOfId(258);

        final int rectIndex = result.indexOfId(257);

        final float[] poseArray = new float[3];

        for (int i = 0; i < reports.length; ++i) {
            FaceDetectionReport region = reports[i];
            int trackID = region.faceID;
            result.putInt(idIndex, i, trackID);

            // The flip edits region.keyPoints in place, so the putFloatRange below stores the
            // flipped values. With vWidth 720, an x of 100 becomes 620; the odd-index values are
            // left alone.
            if (mirrored) {
                // mirrored points
                final float[] sourceKeyPoints = region.keyPoints;
                for (int k = 0; k < sourceKeyPoints.length; k += 2) {
                    sourceKeyPoints[k] = vWidth - sourceKeyPoints[k];
                }

                SkeletonInterop.mirrorFace(sourceKeyPoints);
            }

            result.putFloatRange(keyPointsIndex, i, region.keyPoints, 0, 212);
            final float score = region.score;
            result.putFloat(scoreIndex, i, score);

            final Rect rect = region.rect;
            result.putIntQuad(rectIndex, i, rect.left, rect.top, rect.right, rect.bottom);

            // mirror yaw and roll
            final float yaw = - region.yaw;
            final float pitch = region.pitch;
            final float roll = mirrored ? region.roll : - region.roll;

            // The net sign effect is that unmirrored faces store -yaw, -pitch and -roll, while
            // mirrored faces keep yaw and roll as reported but still negate pitch. Example: yaw
            // 10, pitch 5, roll 3 gives (-10, -5, -3), or (10, -5, 3) when mirrored.
            poseArray[0] = mirrored ? -yaw : yaw;
            poseArray[1] = -pitch;
            poseArray[2] = roll;
            result.putFloats(poseIndex, i, poseArray);
        }

        return result;
    }
}
