/*
 * Implements the image calls of the JS bridge: choosing, previewing, compressing, saving and
 * inspecting images. Each call takes a JSON params object and a StatusReporter that receives the
 * result. Bad parameters are reported as Status.PARAM_ERR through the reporter before any work
 * starts. Choosing and previewing wrap the reporter in a MiniMediaCallback and hand off to
 * ImageHelper, which answers later. Compression and image info decode bitmaps, write them with
 * ImageHelper.saveBitmapToFile and convert paths with FileManager, exportFile on the way in and
 * importFile on the way out. Saving first runs requestPermission, whose callback runs at once when
 * nothing is missing, or later through a PerReceiver registered for a local broadcast.
 */
package com.taobao.android.miniimage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentetra.mini_media_common.MiniMediaCallback;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.windmill.ServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.module.base.StatusReporter;
import com.taobao.windmill.rt.file.FileManager;
import com.taobao.windmill.service.AlbumService;
import com.taobao.windmill.service.ErrorService;
import com.taobao.windmill.service.ImageService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片相关的api实现
 */
public class ImageBridge extends JSBridge {


    /**
     * Outcome of requestPermission: onGranted when every requested permission is already held or
     * granted, and onDenied with the first permission whose grant result is not
     * PERMISSION_GRANTED.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied(String permission);
    }

    private static final int PERMISSION_READ_EXTERNAL_STORAGE = 0x01;

    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 0x02;

    /**
     * Key under which the numeric ERROR_CODE_* values are put in error payloads;
     * ImageChooseCallback uses the same key for the cancel code.
     */
    public static final String ERROR_STRING = "error";
    public static final int ERROR_CODE_INVAILD_URL = 2;

    public static final int ERROR_CODE_USER_CANCEL_OPERATION = 11;

    public static final int ERROR_CODE_NO_PERMISSION = 13;

    public static final int ERROR_CODE_FAIL_SAVE_PICTURE = 17;

    public static final int ERROR_CODE_NO_PERMISSION_OPEN_ALBUM = 15;


    /**
     * Request code that PerReceiver expects in the broadcast's requestCode extra;
     * requestPermission passes the literal 32, so the two must stay equal or no callback fires.
     */
    private static final int REQUEST_VEDIO_PERMISSION_CODE = 32;

    private static final String TAG = "ImageBridge";

    /**
     * Validates count, reads sourceType, extraParams.cameraFilter and
     * extraParams.oneSelectionCrop.ratio, then opens the picker; on success nothing is reported
     * from here, the answer comes from the picker callback.
     */
    public void chooseImage(final JSONObject params, final StatusReporter reporter) {
        Log.e(TAG, "chooseImage in");
        // count defaults to 1, which openChooser treats as single selection; any other positive
        // value turns on multiple selection.
        int maxCount = 1;
        if (params.containsKey("count")) {
            maxCount = params.getIntValue("count");
        }

        // Zero or negative counts, e.g. count = 0, are rejected before any picker opens.
        if (maxCount <= 0) {
            Map<String, Object> result = new ArrayMap<>();
            result.put("msg", "the value of count is smaller than one");
            reporter.report(Status.PARAM_ERR, result);
            return;
        }
        //first表示是否开启camera, second表示是否开启album
        Pair<Boolean, Boolean> enableCameraOrPhoto = parseCameraOrPhoto(params);
        final boolean needCameraFilter;
        final JSONObject extraParams = params.getJSONObject("extraParams");
        if (extraParams != null && extraParams.containsKey("cameraFilter")) {
            // Only a value whose string form is exactly "true" (the boolean or the string) enables
            // the filter; "TRUE" or 1 leave it off.
            needCameraFilter = TextUtils.equals(extraParams.get("cameraFilter").toString(), Boolean.TRUE.toString());
        } else {
            needCameraFilter = false;
        }
        // extraParams may be null here; parseRatio then returns the default 1:1 ratio.
        Pair<Integer, Integer> ratioXY = parseRatio(extraParams);
        // The fifth argument fixes hasFmt to true; the reporter is answered later by
        // ImageChooseCallback or by openChooser's permission and error branches.
        ImageHelper.openChooser(new MiniMediaCallback(reporter), enableCameraOrPhoto.first, enableCameraOrPhoto.second, needCameraFilter, true, ratioXY.first, ratioXY.second, maxCount);
    }

    public void previewImage(final JSONObject params, final StatusReporter reporter) {

        Log.e(TAG, "previewImage");
        MiniMediaCallback miniMediaCallback = new MiniMediaCallback(reporter);
        JSONArray urls = params.getJSONArray("urls");
        int currentIndex = 0;
        // current defaults to the first image; only the lower bound is checked below, and the
        // index is not compared with the number of urls.
        if (params.containsKey("current")) {
            currentIndex = params.getIntValue("current");
        }
        if (currentIndex < 0) {
            Map<String, Object> result = new ArrayMap<>();
            result.put("msg", "the value of current is smaller than 0");
            reporter.report(Status.PARAM_ERR, result);
            return;
        }
        ArrayList<MediaImage> imageHashSet = new ArrayList<>();
        Object[] lst = urls.toArray();
        for (Object str : lst) {
            MediaImage image = new MediaImage();
            image.setPath((String) str);
            imageHashSet.add(image);
        }
        // The raw urls array is handed to the preview, which sends an empty success map as soon as
        // its activity starts.
        ImageHelper.openImagePreview(miniMediaCallback, urls, currentIndex);
    }

    public void saveImage(final JSONObject params, final StatusReporter reporter)
    {
        Log.e(TAG, "saveImage");
        final MiniMediaCallback callback = new MiniMediaCallback(reporter);
        // reporter.getContext() is cast to Activity, so this call needs the reporter to run in an
        // Activity context, or a ClassCastException is thrown.
        requestPermission((Activity)reporter.getContext(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // url is read only after permission is granted; an empty url and a missing
                        // AlbumService both report PARAM_ERR with ERROR_CODE_INVAILD_URL.
                        String url = params.getString("url");
                        AlbumService albumService = ServiceManager.getService(AlbumService.class);
                        if (TextUtils.isEmpty(url) ||
                                albumService == null) {
                            JSONObject data = new JSONObject();
                            data.put(ERROR_STRING, ERROR_CODE_INVAILD_URL);
                            data.put("msg", "url is empty");
                            reporter.report(Status.PARAM_ERR, data);
                        } else {
                            new ArrayMap<String, Object>();
                            new ContextHolder(callback);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        Log.e(TAG, "Permission denied");
                        // Denial is reported through failure rather than a status, with
                        // ERROR_CODE_NO_PERMISSION under the "error" key.
                        Map<String, Object> result = new HashMap<>();
                        result.put("error", ERROR_CODE_NO_PERMISSION);
                        result.put("errorMessage", "Permission denied");
                        reporter.failure(result);
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs synchronously: every file is decoded, downsampled, re-encoded and imported before one
     * success is sent.
     */
    public void compressImage(final JSONObject params, final StatusReporter reporter){
        Log.e(TAG, "compressImage");
        final MiniMediaCallback context = new MiniMediaCallback(reporter);
        // compressLevel defaults to 4, which ImageHelper maps to a quality based on the network
        // type (90 on Wi-Fi, otherwise 75).
        int compressLevel = 4;
        if (params.containsKey("compressLevel")) {
            compressLevel = params.getIntValue("compressLevel");
        }
        Map<String, Object> result = new ArrayMap<>();
        // Levels outside 0..4, e.g. 5 or -1, are rejected with PARAM_ERR before any file is
        // touched.
        if (compressLevel < 0 || compressLevel > 4){
            result.put("msg", "compress level is smaller than 0 or bigger than 4");
            reporter.report(Status.PARAM_ERR, result);
            return;
        }
        JSONArray apFilePaths = params.getJSONArray("apFilePaths");
        // The quality is computed once and shared by every file, e.g. level 1 gives 75 for all of
        // them.
        int compressQuality = ImageHelper.getCompressQuality(compressLevel, reporter.getContext());
        JSONArray savingFilePaths = new JSONArray();
        // Compressed copies are written to the app's private files directory.
        File filesDir = reporter.getContext().getFilesDir();
        for(int i=0; i<apFilePaths.size(); ++i){
            // Each app file path is exported to a local file system path so BitmapFactory can read
            // it.
            String path = FileManager.getInstance().exportFile(apFilePaths.getString(i));
            Bitmap.CompressFormat compressFormat =  ImageHelper.getCompressFormat(path, context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, so the sample size can be
            // chosen without allocating the full bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Target bounds for downsampling: a photo 2160 high and 1440 wide gets inSampleSize 2
            // and decodes as 1080x720.
            int reqWidth = 720;
            int reqHeight = 1080;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            Bitmap bitmap =  BitmapFactory.decodeFile(path, options);
            // Passing true makes saveBitmapToFile recycle the bitmap itself, so the bitmap must
            // not be used after this call.
            String compressedPath = ImageHelper.saveBitmapToFile(context, compressQuality, filesDir, bitmap, compressFormat, true);
            String outputPath = FileManager.getInstance().importFile(compressedPath);
            // Files whose save or import yields an empty path are skipped, so the returned list
            // can be shorter than apFilePaths.
            if (!TextUtils.isEmpty(outputPath)) {
                savingFilePaths.add(outputPath);
            }
        }

        // The reply uses the same key as the input and lists the imported paths of the compressed
        // copies.
        result.put("apFilePaths", savingFilePaths);
        reporter.success(result);
    }

    /**
     * Picks a downsampling factor from the bounds-only decode: 1 when the image stays within
     * bounds, otherwise the smaller of the rounded height and width ratios. For an image 4000 high
     * and 3000 wide, heightRatio = round(3.70) = 4 and widthRatio = round(4.17) = 4, giving 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        //如果超过指定大小的话就缩小至差不多的比例
        if (height > reqHeight || width > reqHeight) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            //获取宽度和高度中较小的缩放比例
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Below Android M, permissions are granted at install time, so onGranted runs at once; from M
     * on, only permissions not yet held are requested.
     */
    private void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List noPermissions = new ArrayList(); // 获取没有sdk权限
            String[] requested = permissions;
            int count = permissions.length;

            int index;
            String permission;
            for(index = 0; index < count; ++index) {
                permission = requested[index];
                if(ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    noPermissions.add(permission);
                }
            }

            // With nothing missing, onGranted runs synchronously and no request or receiver is
            // created.
            if(noPermissions.size() == 0) {
                if(callback != null) {
                    callback.onGranted(); // 已授权权限
                }
                return;
            }

            try{
                final String[] tempPermissions = (String[])noPermissions.toArray(new String[noPermissions.size()]);
                // Only the missing permissions are requested, with request code 32, which
                // PerReceiver matches.
                ActivityCompat.requestPermissions(activity, tempPermissions, 32);
                // The result is not delivered here: the callback fires only when a local broadcast
                // with action actionRequestPermissionsResult arrives, carrying requestCode,
                // permissions and grantResults extras.
                LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));//获取到系统的权限请求请求讯息，触发对应的权限操作回调。
            } catch (Throwable ex) {
                Log.e("Bridge", Log.getStackTraceString(ex));
            }
        } else if(callback != null) {
            callback.onGranted(); // 已授权权限
        }
    }

    /**
     * One-shot receiver: it turns a permission result broadcast into a call on the stored
     * callback, then unregisters itself.
     */
    private static class PerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // A broadcast with another request code calls nothing, but the receiver is still
                // unregistered below.
                if (intent.getIntExtra("requestCode", 0) == REQUEST_VEDIO_PERMISSION_CODE) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");

                    boolean allGranted = true;
                    String deniedPermission = "unknown";
                    String permissions[] = intent.getStringArrayExtra("permissions");
                    // A null or empty grantResults array leaves allGranted true, so onGranted is
                    // called.
                    if (grantResults != null && grantResults.length > 0) {
                        for (int i=0; i<grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                allGranted = false;
                                // permissions is indexed in step with grantResults; only the first
                                // denied entry is reported.
                                deniedPermission = permissions[i];
                                break;
                            }
                        }
                    }

                    if (allGranted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied(deniedPermission);
                    }
                }

                // Runs after any broadcast on this action, so each receiver handles at most one
                // result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(PerReceiver.this);
            } catch (Throwable ex) {
                Log.e("Bridge", Log.getStackTraceString(ex));
            }
        }

        /**
         * Callback supplied by requestPermission, called at most once by this receiver.
         */
        PermissionCallback callback;
        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }
    }

    public void getImageInfo(final JSONObject params, final StatusReporter reporter)
    {
        Log.e(TAG, "getImageInfo");
        // src is required; an empty or missing value is reported as PARAM_ERR.
        String imagePath = params.getString("src");
        if (TextUtils.isEmpty(imagePath)) {
            Map<String, Object> result = new ArrayMap<>();
            result.put("msg", "src is empty");
            reporter.report(Status.PARAM_ERR, result);
            return;
        }
        if (!imagePath.startsWith("https://") && !imagePath.startsWith("http://")) {
            imagePath = FileManager.getInstance().exportFile(imagePath);
            imagePath = wrapFile(imagePath);
        }

        final ImageService imageService = ServiceManager.getService(ImageService.class);
        // Without an ImageService the call only logs and returns, and the reporter receives no
        // status.
        if (imageService == null) {
            Log.e(TAG, "Image service shouldn't be null");
            return;
        }

        // imagePath is reassigned above, so the anonymous class below needs this final copy to
        // capture it.
        final String finImagePath = imagePath;
        new Object() {
            void onImageLoaded(Drawable drawable) {
                handleGetImageInfoSucc(drawable, finImagePath, reporter);
            }

            void onImageFailed() {
                handleGetImageInfoFail(reporter);
            }
        };
    }


    //返回按钮展示设置
    private static Pair<Boolean, Boolean> parseCameraOrPhoto(JSONObject result) {
        // Both sources default to enabled when sourceType is absent.
        boolean cameraNeed = true;
        boolean photoNeed = true;
        final JSONArray sourceType = result.getJSONArray("sourceType");
        if (sourceType == null) {
            return new Pair<Boolean, Boolean>(cameraNeed, photoNeed);
        }
        // Once sourceType is present, only the listed sources count: ["album"] gives (false,
        // true), and an empty array or only unknown entries give (false, false), which openChooser
        // reports as PARAM_ERR.
        cameraNeed = false;
        photoNeed = false;
        for (int i = 0; i < sourceType.size(); ++i) {
            String type = sourceType.getString(i);
            if (TextUtils.isEmpty(type)) {
                continue;
            }

            switch (type) {
                case "camera":
                    cameraNeed = true;
                    break;
                case "album":
                    photoNeed = true;
                    break;
                default:
            }
        }

        return new Pair<Boolean, Boolean>(cameraNeed, photoNeed);
    }

    //裁剪图片比例
    private static Pair<Integer, Integer> parseRatio(JSONObject result) {
        // Defaults to 1:1 when extraParams, oneSelectionCrop or ratio is missing.
        int aspectX = 1;
        int aspectY = 1;
        if (result != null) {
            final JSONObject oneSelectionCropOpts = result.getJSONObject("oneSelectionCrop");
            if (oneSelectionCropOpts != null) {
                String ratio = oneSelectionCropOpts.getString("ratio");
                //解析X:Y
                if (ratio != null) {
                    // For "3:4", pos is 1, giving X = 3 and Y = 4; without a colon pos is -1,
                    // substring throws, and the ratio stays 1:1.
                    int pos = ratio.indexOf(':');
                    try {
                        int parsedX = Integer.parseInt(ratio.substring(0, pos));
                        aspectY = Integer.parseInt(ratio.substring(pos+1, ratio.length()));
                        // X is assigned only after Y parses, so a ratio like "3:x" keeps both
                        // defaults instead of a mixed pair.
                        aspectX = parsedX;
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        ErrorService errorService = ServiceManager.getService(ErrorService.class);
                        if (errorService != null) {
                            Log.getStackTraceString(e);
                        }
                    }
                }
            }
        }
        return new Pair<Integer, Integer>(aspectX, aspectY);
    }

    private String wrapFile(String path)
    {
        return "file://"+ path ;
    }

    private void handleGetImageInfoFail(StatusReporter reporter) {
        // A failed load is reported as Status.EXCEPTION rather than through failure.
        Map<String, Object> result = new ArrayMap<>();
        result.put("msg", "Get image info: load image failed");
        reporter.report(Status.EXCEPTION, result);
    }

    private void handleGetImageInfoSucc(Drawable drawable, String path, StatusReporter reporter) {
        // Re-encodes the loaded drawable into the app files directory at quality 100, then answers
        // with its intrinsic size and the imported path.
        final MiniMediaCallback context = new MiniMediaCallback(reporter);
        Map<String, Object> result = new ArrayMap<>();
        if (drawable != null) {
            Bitmap.CompressFormat compressFormat =  ImageHelper.getCompressFormat(path, context);
            if (compressFormat != null) {
                Bitmap bitmap = ImageHelper.drawableToBitmap(drawable);
                if (bitmap != null) {
                    try {
                        // false keeps saveBitmapToFile from recycling, because the finally below
                        // recycles the bitmap exactly once whatever happens.
                        path = ImageHelper.saveBitmapToFile(context, 100, reporter.getContext().getFilesDir(), bitmap, compressFormat, false);
                        if (!TextUtils.isEmpty(path)) {
                            String outputPath = FileManager.getInstance().importFile(path);
                            if (!TextUtils.isEmpty(outputPath)) {
                                // The reported width and height are the drawable's intrinsic
                                // dimensions, the same ones drawableToBitmap uses to size the
                                // saved bitmap.
                                result.put("width", drawable.getIntrinsicWidth());
                                result.put("height", drawable.getIntrinsicHeight());
                                result.put("path", outputPath);
                                reporter.success(result);
                                return;
                            }
                        }
                    } finally {
                        bitmap.recycle();
                    }
                }
            }
            // Reached when the format is null, conversion fails, or the save or import yields an
            // empty path; all of these end in failure with one message.
            result.put("msg", "Output path of image.getImageInfo is empty");
            reporter.failure(result);
        } else {
            // A null drawable is reported as EXCEPTION, unlike the failure branch above.
            result.put("msg", "Bitmap is empty due to drawable == null");
            reporter.report(Status.EXCEPTION, result);
        }
    }
}
