/*
 * Static helpers for the record video screen: local broadcasts for camera-open errors and
 * permission changes, aspect checks and crops keyed by ratio flags, photo-picker limits read from
 * a URI, high-resolution camera size selection, and a check for paster items. The methods share no
 * state, and the ratio flags 1, 2, 4 and 8 mean the same in the aspect check and the crop.
 */
package com.taobao.taopai.business.record.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageLauncher;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.SizeUtils;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.component.EffectComponent;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.taopai.file.TemplateTypes;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.media.FrameSlot;
import com.taobao.tixel.android.camera.CameraControl;
import com.taobao.tixel.android.camera.CameraMetadataReader;
import com.taobao.tixel.api.camera.CameraController;

import java.util.ArrayList;
import java.util.List;

public class SocialRecordVideoHelper {

    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";

    public static final String BROADCAST_ACTION_RECORD_PERMISSION_CHANGE = "RECORD_PERMISSION_CHANGE";

    /**
     * 相机打开失败，由于没有权限 TYPE_OPEN_CAMERA_ERROR_TYPE = 1，由于其他原因 TYPE_OPEN_CAMERA_ERROR_TYPE = 0
     */
    static void sendCameraOpenErrorBroadcast(Context context, Exception e) {
        Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        // The type is 1 only when the message contains the exact lowercase text permission; a null
        // or empty message gives 0.
        String error = e.getMessage();
        if(TextUtils.isEmpty(error)) {
            intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, 0);
        } else {
            intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, error.contains("permission")?1: 0);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    static void sendRecordPermissionChangeBroadcast(Context context){
        Intent intent = new Intent(BROADCAST_ACTION_RECORD_PERMISSION_CHANGE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Returns true when the preview proportion differs from the recording ratio.
     */
    static boolean isPreviewSizeMatchingRatio(FrameSlot<?> slot, int ratio) {
        float recordRatio = 0.0F;
        int previewWidth;
        int previewHeight;
        // When the slot width equals one of the four transposing EXIF orientation constants, depth
        // is taken as preview width and height as preview height; otherwise the two are swapped.
        if(slot.getWidth() == ExifInterface.ORIENTATION_TRANSPOSE || slot.getWidth() == ExifInterface.ORIENTATION_ROTATE_90 || slot.getWidth() == ExifInterface.ORIENTATION_TRANSVERSE || slot.getWidth() == ExifInterface.ORIENTATION_ROTATE_270) {
            previewWidth = slot.getDepth();
            previewHeight = slot.getHeight();
        } else {
            previewWidth = slot.getHeight();
            previewHeight = slot.getDepth();
        }
        // ratio flags: 1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4
        switch(ratio) {
            case 8:
                recordRatio = 3F/4;
                break;
            case 4:
                recordRatio = 16F/9;
                break;
            case 2:
                recordRatio = 1F;
                break;
            // Any flag other than 1, 2, 4 or 8 leaves recordRatio at 0.
            case 1:
                recordRatio = 9F/16;
        }
        return !SizeUtils.isAspectRatioMatch(new int[]{previewWidth,previewHeight},recordRatio);
    }

    static boolean isPermissionDenied(String mCurrentResultPath, String mFileName) {
        // True only for a non-empty path that is already readable or, failing that, for which
        // MediaFiles.renameSingleMatchingFile returns true; short-circuiting means the rename is
        // tried only after the readable check fails.
        return !TextUtils.isEmpty(mCurrentResultPath)&&(MediaFiles.isReadableFile(mCurrentResultPath)|| MediaFiles.renameSingleMatchingFile(mFileName,mCurrentResultPath));

    }

    static void applyPhotoMaxParam(Uri uri, TaopaiParams mTaopaiParams){
        // Defaults to one photo; an absent or empty photo_max, or one that fails to parse, leaves
        // it at 1.
        int maxCount = 1;
        if(uri!=null){
            String value = Uri.decode(uri.getQueryParameter("photo_max"));
            if(value!=null){
                try {
                    if(!value.equals(""))
                        maxCount = Integer.parseInt(value);
                } catch (Throwable e) {
                    // Parse failures are swallowed, so maxCount keeps its earlier value.
                    String stackTrace = e.toString();
                }
            }
        }
        // Caps the count at 9, so photo_max=12 launches with 9; a parsed value below 1 passes
        // through unchanged.
        maxCount = Math.min(maxCount, 9);
        // An active pose forces a single-photo launch regardless of photo_max.
        ImageLauncher.launch(mTaopaiParams,mTaopaiParams.isPoseActive()? 1: maxCount);
    }

    static void configureHighResPhoto(CameraController session, TaopaiParams mTaopaiParams){
        // Runs only with a session, highResPhoto requested and high resolution not disabled; any
        // exception along the way is logged and not rethrown.
        try {
            // specify high resolution photo if applicable
            if (session != null && (mTaopaiParams.highResPhoto && !BeautyValueConverter.isHighResDisabled())) {
                CameraControl cameraControlPictureSize = session.getPictureSize();
                // Without a picture size control there is nothing to configure, so the method
                // returns early.
                if(cameraControlPictureSize==null)
                    return;
                CameraMetadataReader reader = (CameraMetadataReader) session.getPreviewSize().getValue(5);
                int[][] maxVideoSizes = reader.getClassArray(SurfaceTexture.class);
                List<int[]> maxPictureSizes = new ArrayList<>();
                // Picture candidates combine the optional JPEG sizes and the regular JPEG sizes,
                // copying the first two entries of each; a null array from either source is
                // skipped.
                int[][] tempSizes = reader.getOptionalIntArray(ImageFormat.JPEG);
                if (tempSizes != null){
                    for (int[] size : tempSizes) {
                        maxPictureSizes.add(new int[]{size[0],size[1]});
                    }
                }
                tempSizes = reader.getIntArray(ImageFormat.JPEG);
                if (tempSizes != null){
                    for (int[] size : tempSizes) {
                        maxPictureSizes.add(new int[]{size[0],size[1]});
                    }
                }
                int[][] sizes = maxPictureSizes.toArray(new int[maxPictureSizes.size()][2]);
                // Falls back to the template default when no picture size is configured.
                int[] targetPictureSize = !isCameraPictureSizeUnset(mTaopaiParams)?mTaopaiParams.cameraPictureSize:TemplateTypes.DEFAULT_CAMERA_PICTURE_SIZE;
                // The best size is picked with the target's own aspect ratio; for example, 4000 by
                // 3000 gives 1.333.
                targetPictureSize = SizeUtils.selectBestSize(sizes,targetPictureSize,1.0f*targetPictureSize[0]/targetPictureSize[1]);
                cameraControlPictureSize.setRanges(targetPictureSize);

                cameraControlPictureSize.setEnabled(false);
                // change the current session.
                int[] targetVideoSize = !isCameraVideoSizeUnset(mTaopaiParams)?mTaopaiParams.cameraVideoSize:TemplateTypes.DEFAULT_CAMERA_VIDEO_SIZE;
                // The video size is matched to the chosen picture size's aspect ratio, not the
                // video target's own, so both outputs share one shape.
                targetVideoSize = SizeUtils.selectBestSize(maxVideoSizes,targetVideoSize,1.0f*targetPictureSize[0]/targetPictureSize[1]);
                cameraControlPictureSize.setValues(targetVideoSize);
                cameraControlPictureSize.reset();
            }
        } catch(Exception e) {
            Logger.errorWithCause("SocialRecordVideoHelper", "", e);
        }
    }
    /**
     * Unset only when both entries are zero or negative, so a size of 0 by 1080 counts as set.
     */
    private static boolean isCameraVideoSizeUnset(TaopaiParams mTaopaiParams){
        return mTaopaiParams.cameraVideoSize[0]<=0&&mTaopaiParams.cameraVideoSize[1]<=0;
    }
    private static boolean isCameraPictureSizeUnset(TaopaiParams mTaopaiParams){
        return mTaopaiParams.cameraPictureSize[0]<=0&&mTaopaiParams.cameraPictureSize[1]<=0;
    }

    /**
     * Crops from the top-left corner to the ratio's height at full width, clamped to the bitmap
     * height, and recycles the source bitmap unless it is the one returned. For example, width
     * 720 with ratio 8 gives a height of 960.
     */
    static Bitmap cropBitmapToRatio(int mVideoWidth, int mVideoHeight, int ratio,Bitmap mPreviewBitmap){
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = mVideoWidth;
        // ratio flags: 1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4
        switch (ratio){
            case 8:
                rect.bottom = (int)(mVideoWidth*4.0f/3);
                break;
            case 4:
                // With width 720 this gives (int) 405.0, a bottom of 405.
                rect.bottom = (int)(mVideoWidth*9.0f/16);
                break;
            case 2:
                rect.bottom = mVideoWidth;
                break;
            // Flag 1 takes the video height as is; any flag other than 1, 2, 4 or 8 leaves the
            // bottom at 0, which Bitmap.createBitmap rejects.
            case 1:
                rect.bottom = mVideoHeight;
        }
        int bitmapHeight = mPreviewBitmap.getHeight();
        // Clamping keeps the crop inside the source, so a 720 by 900 bitmap with ratio 8 is cut to
        // 900 rows, not 960.
        if(rect.bottom>bitmapHeight)
            rect.bottom = bitmapHeight;
        Bitmap bitmapCropped = Bitmap.createBitmap(mPreviewBitmap, 0, 0, rect.right, rect.bottom,null,false);
        // Bitmap.createBitmap may return the source itself when the region covers all of it, so
        // recycling is skipped in that case.
        if(mPreviewBitmap!=null && bitmapCropped!=mPreviewBitmap)
            mPreviewBitmap.recycle();
        return bitmapCropped;
    }

    static boolean hasPaster(EditorController controller){
        // True when the effect component lists at least one item under type_paster; a null list
        // counts as none.
        List<EffectComponent.TrackItem> trackItems = controller.getEffectComponent().getItems("type_paster");

        return trackItems!=null&&!trackItems.isEmpty();

    }
}
