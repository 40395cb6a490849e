/*
 * Takes a photo through the system camera app and turns it into a downsampled, upright JPEG for an
 * OnCaptureImageListener. doTakePhotoV2 and doTakePhoto both build a capture intent that writes
 * image.jpg into the directory from getImageCachePath, using request code 102. doTakePhotoV2
 * routes the result back through ActivityResultHelper, while doTakePhoto relies on the host
 * activity passing its result into onActivityResult. onActivityResult decodes the file with a
 * sample size, rotates it by its EXIF orientation and hands it to AsyncSaveFileTask, which writes
 * it into the resource cache off the main thread and reports to the listener.
 */
package com.taobao.message.uikit.media.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.uikit.atyresult.ActivityResultHelper;
import com.taobao.message.uikit.atyresult.ActivityResultResponseData;
import com.taobao.message.uikit.media.Camera;
import com.taobao.message.uikit.media.CameraV2;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.util.BitmapUtil;
import com.taobao.message.uikit.util.ThrowableExtKt;
import com.taobao.message.uikit.util.UIEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SystemCamera implements CameraV2 {
    private static final String TAG = "SystemCamera";
    private Activity mActivity;
    private Camera.OnCaptureImageListener mListener;
    /**
     * Target width in pixels; with oHeight it sets the sample size used when decoding the captured
     * photo.
     */
    private final int oWidth = 800;
    private final int oHeight = 1400;
    /**
     * Free-space threshold, in whatever unit FileUtil.getFreeMSpace returns, that the app cache
     * directory must exceed before it is used.
     */
    public static final float MIN_IMAGECACHE_SIZE = 10;

    public SystemCamera(Activity activity, Camera.OnCaptureImageListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    public boolean doTakePhotoV2() {
        // With no activity nothing can be launched, so false tells the caller the capture did not
        // start.
        if (mActivity == null) {
            return false;
        }
        Intent intent = generateCameraIntent();
        if (mActivity instanceof FragmentActivity) {
            // Request code 102 is the only code onActivityResult acts on.
            ActivityResultHelper.of((FragmentActivity) mActivity).startActivityForResult(intent, 102, new Function1<ActivityResultResponseData, Unit>() {
                @Override
                public Unit invoke(ActivityResultResponseData activityResultResponseData) {
                    // Feeds the result into the same handler that doTakePhoto expects the host
                    // activity to call.
                    SystemCamera.this.onActivityResult(activityResultResponseData.getRequestCode(), activityResultResponseData.getResultCode(), activityResultResponseData.getData());
                    return null;
                }
            });
            return true;
        } else {
            // ActivityResultHelper needs a FragmentActivity; any other activity is reported
            // through throwOrLog under the "imgSend" tag and the capture is not started.
            ThrowableExtKt.throwOrLog(mActivity.getClass().getName() + "is Not SupportActivity", "imgSend");
            return false;
        }
    }

    @Override
    public boolean doTakePhoto() {
        // Unlike doTakePhotoV2 there is no null check, and the result arrives at the host
        // activity, which must pass it to onActivityResult.
        Intent intent = generateCameraIntent();
        mActivity.startActivityForResult(intent, 102);
        return true;
    }

    private Intent generateCameraIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String cachePath = getImageCachePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The authority is the package name plus the suffix from UIEnv, and it has to match a
            // provider the app declares.
            Uri imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + UIEnv.getFileProviderAuthority(), new File(cachePath, "image.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cachePath, "image.jpg")));
        }
        // A value of 1 asks the camera for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return intent;
    }

    private String getImageCachePath() {
        String path;
        // The cache directory is chosen only above Android Q and with enough free space; otherwise
        // the "image" disk cache directory is used. The intent and onActivityResult both call
        // this, so both must resolve to the same directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && FileUtil.getFreeMSpace(Env.getApplication().getCacheDir()) > MIN_IMAGECACHE_SIZE) {
            path = Env.getApplication().getCacheDir().getAbsolutePath();
        } else {
            path = FileUtil.getDiskCacheDir(Env.getApplication().getApplicationContext(), "image");
        }
        return path;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures and other request codes are ignored; the method returns
        // false in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {
                File imgfile = new File(getImageCachePath(), "image.jpg");
                String imgFilePath = imgfile.getAbsolutePath();
                // get picture width and height
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode returns no bitmap but fills outWidth and outHeight.
                opts.inJustDecodeBounds = true;
                Bitmap bmp = BitmapFactory.decodeFile(imgFilePath, opts);
                // The locals shadow the fields, hence this.oHeight. Example: a 3000x4000 photo
                // gives ceil(4000/1400)=3 and ceil(3000/800)=4, so the sample size is 4.
                int oHeight = (int) Math.ceil((float) opts.outHeight / (float) this.oHeight);
                int oWidth = (int) Math.ceil((float) opts.outWidth / (float) this.oWidth);
                // Downsampling happens only when both ratios exceed 1. An 800x3000 photo gives a
                // width ratio of 1, so it is decoded at full size.
                if (oHeight > 1 && oWidth > 1) {
                    if (oHeight > oWidth) {
                        opts.inSampleSize = oHeight;
                    } else {
                        opts.inSampleSize = oWidth;
                    }
                }
                // The orientation is read from the file's EXIF data because decoding does not
                // apply it.
                int degree = readPictureDegree(imgFilePath);
                opts.inJustDecodeBounds = false;
                bmp = BitmapFactory.decodeFile(imgFilePath, opts);
                Bitmap resBmp = BitmapUtil.rotate(bmp, degree);
                // The new name is the current time in milliseconds plus ".jpg". imgfile is passed
                // along so a null bitmap can still be checked against the capture file.
                new AsyncSaveFileTask(resBmp, imgfile, "" + System.currentTimeMillis() + ".jpg", mListener).execute();
            }
        }
        return false;
    }

    /**
     * 旋转角度
     */
    private int readPictureDegree(String imgPath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orien = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Normal, mirrored or missing
            // orientations, and an IOException while reading, all leave 0.
            switch (orien) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Runs the disk write on a background thread, then registers the path and notifies the
     * callback on the main thread in onPostExecute.
     */
    private class AsyncSaveFileTask extends AsyncTask<Object, Void, Integer> {
        private Bitmap bmp;
        private String filename;
        private Camera.OnCaptureImageListener callback;
        /**
         * Starts as the captured image.jpg; it is replaced by the cache path in doInBackground
         * whenever a bitmap is present.
         */
        File file;
        /**
         * 保存成功
         */
        private static final int SUCCESS_SAVE = 0;
        /**
         * 获取路径失败
         */
        private static final int FAIL_GET = 1;
        /**
         * 空间不够
         */
        private static final int FAIL_FULL = 2;

        public AsyncSaveFileTask(Bitmap bmp, File file, String filename, Camera.OnCaptureImageListener callback) {
            this.bmp = bmp;
            this.filename = filename;
            this.callback = callback;
            this.file = file;
        }

        /**
         * 将图片压缩保存到ResourceCacheHelper生成的本地路径
         */
        @Override
        protected Integer doInBackground(Object... params) {
            if (bmp != null) {
                FileOutputStream fOutputStream = null;
                try {
                    // The bitmap is written to a fresh cache path under "common"/"photo", so the
                    // temporary capture file is left in place.
                    file = new File(ResourceCacheHelper.getInstance().makeLocalPath("common", "photo", filename));
                    file.createNewFile();
                    fOutputStream = new FileOutputStream(file);
                    // JPEG at quality 70.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, fOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, whatever its cause, is reported as FAIL_FULL; the finally
                    // block still flushes and closes the stream.
                    return FAIL_FULL;
                } finally {
                    if (fOutputStream != null) {
                        try {
                            fOutputStream.flush();
                            fOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return SUCCESS_SAVE;
            } else {
                // Without a bitmap, the result is a success only if the original capture file
                // exists; the callback then receives a null item.
                if (file == null || !file.exists()) {
                    return FAIL_GET;
                }
                return SUCCESS_SAVE;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            switch (result) {
                case SUCCESS_SAVE:
                    // The same absolute path is passed twice, once where the listener later
                    // receives remoteUrl and once for the local path.
                    ResourceCacheHelper.getInstance().asyncSaveLocalPath("common", "photo", file.getAbsolutePath(), file.getAbsolutePath(),
                            new ResourceCacheHelper.CacheListener() {
                                @Override
                                public void onGetFinished(@NonNull String remoteUrl, @Nullable String localPathToDisk) {

                                    // Only the reference is tested here, so it does not matter
                                    // that the bitmap is recycled below before this listener runs.
                                    if (bmp != null) {

                                        if (callback != null) {
                                            ImageItem item = new ImageItem();
                                            item.setImagePath(file.getAbsolutePath());
                                            callback.onCaptureImageSaveFinish(item, true);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onCaptureImageSaveFinish(null, true);
                                        }
                                    }

                                }
                            });

                    break;
                // FAIL_GET and FAIL_FULL both end in the same onCaptureImageSaveError callback;
                // only the log text differs.
                case FAIL_GET:
                    Log.e(TAG, "Fail_Get Image.");
                    if (callback != null) {
                        callback.onCaptureImageSaveError();
                    }
                    break;

                case FAIL_FULL:
                    Log.e(TAG, "Fail_Full Image.");
                    if (callback != null) {
                        callback.onCaptureImageSaveError();
                    }
                    break;
            }

            // Recycling happens right after the save is scheduled, in every result case.
            if (bmp != null) {
                bmp.recycle();
            }

        }
    }
}
