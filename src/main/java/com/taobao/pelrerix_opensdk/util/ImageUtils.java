/*
 * Runs a pick-then-crop flow for an image. byCamera or byAlbum requests permissions, prepares an
 * output file and starts a picker for ACTIVITY_RESULT_PHOTO. The host then calls cutImage, which
 * starts the in-app crop screen or the system crop action for ACTIVITY_RESULT_CROP, and finally
 * calls getPath to locate the result. All methods share tempUri and picFile, so each flow replaces
 * the previous target. Results go to the fragment when one was given; otherwise context must be an
 * Activity.
 */
package com.taobao.pelrerix_opensdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.taobao.pelrerix_opensdk.publish4.crop.PelreRixCropActivity;
import com.taobao.pelrerix_opensdk.publish4.crop.disk.DiskLruCacheHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * 相册
     */
    public static final int ACTIVITY_RESULT_PHOTO = 8;
    /**
     * 裁剪
     */
    public static final int ACTIVITY_RESULT_CROP = 9;

    private Context context;
    private Fragment fragment;
    /**
     * Crop ratio and output size used by cutImage; the defaults are a 1:1 ratio and a 100 by 100
     * output until setSize changes them.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 100;
    private int outputY = 100;
    /**
     * Current source or target of the flow. It is set by getPhotoUri, getCameraUri or cutBitmap,
     * and read by cutImage and getPath.
     */
    private Uri tempUri;
    /**
     * Chooses the in-app cropper over the system crop action; it is read once in the constructor
     * from OrangeUtils config and defaults to true.
     */
    private boolean useLiveCut;
    public File picFile;

    public ImageUtils(Context context) {
        this(context, null);
    }

    public ImageUtils(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        useLiveCut = OrangeUtils.getBooleanConfig("useLiveCut", true);
    }

    /**
     * Prepares a file Uri in the cache's cover subfolder after deleting any files already there,
     * so only one pending cover file exists. The name uses SystemClock.currentThreadTimeMillis,
     * which is the thread's running time, not wall-clock time.
     */
    private Uri getPhotoUri() {
        String dir = com.taobao.pelrerix_common.utils.FileUtils.getCacheFile(context) + File.separator + "cover";
        File out = new File(dir);
        if (!out.exists()) {
            out.mkdirs();
        } else {
            deleteDirWihtFile(out);
        }
        picFile = new File(out, SystemClock.currentThreadTimeMillis() + ".png");
        tempUri = Uri.fromFile(picFile);
        return tempUri;
    }

    /**
     * Works like getPhotoUri but uses the cache root, whose files are cleared, including those
     * under cover. The file is exposed as a content Uri through the FileProvider authority so the
     * camera app can write to it.
     */
    private Uri getCameraUri(){
        String dir = com.taobao.pelrerix_common.utils.FileUtils.getCacheFile(context);
        File out = new File(dir);
        if (!out.exists()) {
            out.mkdirs();
        } else {
            deleteDirWihtFile(out);
        }

        picFile = new File(out, SystemClock.currentThreadTimeMillis() + ".png");
        tempUri = FileProvider.getUriForFile(context, "com.taobao.live4anchor.interactProvider", picFile);

        return tempUri;
    }

    /**
     * Deletes every file under dir and recurses into subdirectories, but keeps the directories
     * themselves. Any exception, such as a failed listing, is swallowed and stops the walk.
     */
    private void deleteDirWihtFile(File dir) {
        try {
            if (dir == null || !dir.exists() || !dir.isDirectory()){
                return;
            }
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete(); // 删除所有文件
                }else if (file.isDirectory()) {
                    deleteDirWihtFile(file); // 递规的方式删除文件夹
                }
            }
        }catch (Exception e){
            // ignore
        }
    }

    public void cutBitmap(Bitmap bitmap) {
        try {
            // The time and hashCode are added as numbers before String.valueOf, so the name is
            // their sum, not the two values joined.
            String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
            // DiskLruCacheHelper writes the bitmap synchronously; the returned path becomes
            // picFile and the file Uri handed to the crop screen. On any failure the error is
            // logged and no crop starts.
            String path = DiskLruCacheHelper.syncStoreBitmap(context, bitmap, fileName);

            picFile = new File(path);
            tempUri = Uri.fromFile(picFile);
            cutImage(tempUri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start camera
     */
    public void byCamera() {
        try {
            // From TIRAMISU on, READ_MEDIA_IMAGES replaces the external storage pair; CAMERA is
            // requested in both cases.
            com.taobao.runtimepermission.PermissionUtil.buildPermissionTask(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES} :
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {

                            // The output Uri is created only after the permissions are granted,
                            // and the camera writes the photo into it; the write grant flag lets
                            // the camera app use the content Uri.
                            tempUri = getCameraUri();

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            if (fragment != null) {
                                fragment.startActivityForResult(intent, ACTIVITY_RESULT_PHOTO);
                            } else {
                                ((Activity) context).startActivityForResult(intent, ACTIVITY_RESULT_PHOTO);
                            }
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, "没有相机/文件读写权限");
                        }
                    })
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start photo album
     */
    public void byAlbum() {
        try {
            com.taobao.runtimepermission.PermissionUtil.buildPermissionTask(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setTaskOnPermissionGranted(() -> {
                        // tempUri is only prepared here. The picked image's Uri arrives in the
                        // result intent, and tempUri later serves as the system crop's output.
                        tempUri = getPhotoUri();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, ACTIVITY_RESULT_PHOTO);
                        } else {
                            ((Activity) context).startActivityForResult(intent, ACTIVITY_RESULT_PHOTO);
                        }
                    })
                    .setTaskOnPermissionDenied(() -> ToastUtils.showToast(context, "没有文件读写权限"))
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cut image when need
     */
    public void cutImage(Uri uri) {
        // Passing null crops tempUri, as after a camera shot was written to it.
        if (uri == null) {
            uri = tempUri;
        }

        Intent intent = null;
        if (useLiveCut) {
            intent = new Intent(context, PelreRixCropActivity.class);
            intent.putExtra(PelreRixCropActivity.CROP_URI, uri);
            // Ratios are compared by cross-multiplying, so scaled pairs also match. setSize(32,
            // 18, ...) gives 288 == 288 and ratio16_9, and (3, 4) gives 12 == 12 and ratio3_4;
            // anything else, including the default 1:1, falls back to ratio1_1.
            if (aspectX * 9 == aspectY * 16) {
                intent.putExtra(PelreRixCropActivity.CROP_RATIO, "ratio16_9");
            } else if (aspectX * 16 == aspectY * 9) {
                intent.putExtra(PelreRixCropActivity.CROP_RATIO, "ratio9_16");
            } else if (aspectX * 4 == aspectY * 3) {
                intent.putExtra(PelreRixCropActivity.CROP_RATIO, "ratio3_4");
            } else {
                intent.putExtra(PelreRixCropActivity.CROP_RATIO, "ratio1_1");
            }

            intent.putExtra(PelreRixCropActivity.CROP_WIDTH, outputX);
            intent.putExtra(PelreRixCropActivity.CROP_HEIGHT, outputY);
        } else {
            // The system crop action writes its JPEG into tempUri instead of returning data, so
            // tempUri must already point at a writable file.
            intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
        }

        // The grant flags let the crop activity read the source and write the output when these
        // are content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (fragment != null) {
            fragment.startActivityForResult(intent, ACTIVITY_RESULT_CROP);
        } else {
            ((Activity) context).startActivityForResult(intent, ACTIVITY_RESULT_CROP);
        }
    }

    /**
     * Stores the ratio and output size for the next cutImage call; the values persist across
     * flows.
     */
    public void setSize(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    /**
     * With the in-app cropper, the path comes from the result intent; otherwise it is the file path
     * behind tempUri, which throws if no flow has set tempUri.
     */
    public String getPath(Intent data) {
        if (useLiveCut && data != null) {
            return data.getStringExtra(PelreRixCropActivity.CROP_RESULT_PATH);
        }

        // A content Uri from the camera flow carries no filesystem path, so picFile's path is
        // returned instead.
        if ("content".equals(tempUri.getScheme()) && picFile != null) {
            return picFile.getPath();
        }
        return tempUri.getPath();
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request;
     * options must already hold outWidth and outHeight. For a 4000 by 3000 image and a 1000 by
     * 1000 request, the halves 2000 and 1500 allow 2, then 1000 and 750 stop the loop, giving 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a fixed subfolder of the app cache, not the
     * system gallery. It returns the file path, or null when opening or writing fails.
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        String dir = com.taobao.pelrerix_common.utils.FileUtils.getCacheFile(context);
        // 首先保存图片
        // 生成路径
        File file = new File(dir, "taoliveAnchor");
        if (!file.exists()) {
            file.mkdirs();
        }
        // 生成图片名称
        long mCurrentTime = System.currentTimeMillis();
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        String strDate = simpleDateFormat.format(new Date(mCurrentTime));
        // File names have one-second resolution, so two saves within the same second write to the
        // same file.
        String fileName = strDate + ".jpg";
        File currentFile = new File(file, fileName);
        //将要保存图片的路径
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return currentFile.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
