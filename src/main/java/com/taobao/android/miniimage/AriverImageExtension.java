/*
 * Exposes the mini-program image bridge calls: choosing images, previewing them, compressing
 * files, saving a remote image to the photo album, and reading an image's size while saving a
 * local copy. Each bridge method wraps the BridgeCallback in a MiniMediaCallback, does its work
 * through ImageHelper, PathResolver or the platform media APIs, and reports success or a status
 * map through that wrapper. Saving to the album first goes through requestPermission. That method
 * either calls the PermissionCallback at once or registers a PerReceiver, which waits for a local
 * broadcast carrying request code 32, dispatches the result and then unregisters itself. Failure
 * payloads put one of the numeric error constants below under the "error" key.
 */
package com.taobao.android.miniimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.utils.PathResolver;
import com.alibaba.triver.kit.api.util.AppFilter;
import com.alibaba.triver.kit.api.common.UrlPermissionChecker;
import com.fentetra.mini_media_common.MiniMediaCallback;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.ErrorService;
import com.taobao.windmill.service.ImageService;
import com.taobao.windmill.ServiceManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序 Image 插件。
 *
 */
public class AriverImageExtension implements BridgeExtension {
    /**
     * Error codes sent under the ERROR_STRING key of failure payloads: 2 for an empty url, 13 when
     * the storage permission is denied, 15 when the album directory cannot be written, 17 when the
     * download, decode or write fails, and 11 for a cancelled operation.
     */
    public static final int ERROR_CODE_INVAILD_URL = 2;
    public static final int ERROR_CODE_NO_PERMISSION = 13;
    public static final int ERROR_CODE_NO_PERMISSION_OPEN_ALBUM = 15;

    public static final int ERROR_CODE_FAIL_SAVE_PICTURE = 17;

    public static final String ERROR_STRING = "error";

    public static final int ERROR_CODE_USER_CANCEL_OPERATION = 11;

    /**
     * Validates the arguments and hands the choice to ImageHelper.openChooser, which sends its
     * result through the MiniMediaCallback built here. The camera and album flags come from
     * parseSourceTypes, the crop aspect from parseCropRatio (default 1:1), and cameraFilter from
     * the raw request.
     */
    @ActionFilter
    @Remote
    public void chooseImage(@BindingApiContext ApiContext context, @BindingParam(value = {"sourceType"}) String[] sourceTypes,
                            @BindingParam(value = {"sizeType"}) String[] sizeTypes, @BindingParam(value = {"count"}) int count,
                            @BindingParam(value = {"isClipped"}, booleanDefault = true) boolean isClipped, @BindingRequest
                            JSONObject param, @BindingCallback BridgeCallback callback) {
        Log.e("ImageBridge", "chooseImage in");

        // A count of 0 is treated as one image, so only negative values reach the error below;
        // count -2, for example, gets error code 1.
        if (0 == count) {
            count = 1;
        }
        if (count <= 0) {
            callback.sendBridgeResponse(BridgeResponse.newError(1, "the value of count is smaller than one"));
            return;
        }
        // first is the camera flag and second is the album flag; both are true when sourceTypes is
        // null or empty.
        Pair<Boolean, Boolean> boolPair = parseSourceTypes(sourceTypes);

        boolean cameraFilter = false;
        if (null != param) {
            try {
                if (param.has("cameraFilter")) {
                    // Compares the string form of the value with "true", so a JSON true or the
                    // string "true" turns the filter on, while "TRUE" or "yes" leave it off.
                    cameraFilter = TextUtils.equals(param.getString("cameraFilter"), Boolean.TRUE.toString());
                }
            } catch (JSONException e) {
                // A value that cannot be read leaves cameraFilter false, and the chooser still
                // opens.
                e.printStackTrace();
            }
        }

        // An unusable oneSelectionCrop entry still yields a pair, 1:1, so pair.first and
        // pair.second can be unboxed without a null check.
        Pair<Integer, Integer> pair = parseCropRatio(param);
        ImageHelper.openChooser(new MiniMediaCallback(callback, context.getActivity(), context.getAppContext()),
                boolPair.first, boolPair.second, cameraFilter, isClipped, pair.first, pair.second, count);
    }

    /**
     * Opens the image preview at index current. A negative index is answered with PARAM_ERR and no
     * preview is opened.
     */
    @ActionFilter
    public void imageViewer(@BindingApiContext ApiContext context, @BindingParam(value = {"images"}) String[] imgs,
                          @BindingParam(value = {"init"}) int current, @BindingRequest JSONObject param, @BindingCallback BridgeCallback callback) {
        Log.e("ImageBridge", "previewImage");
        MiniMediaCallback contextTmp = new MiniMediaCallback(callback, context.getActivity(), context.getAppContext());
        if (current < 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("msg", "the value of current is smaller than 0");
            contextTmp.sendStatusMap(Status.PARAM_ERR, map);
            return;
        }

        List<MediaImage> photos = new ArrayList<>();
        for (String img : imgs) {
            MediaImage photo = new MediaImage();
            photo.setPath(img);
            photos.add(photo);
        }
        // Round-trips the String[] through fastjson to get a JSONArray holding the same url
        // strings, which is the form openImagePreview takes.
        JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(imgs));
        ImageHelper.openImagePreview(contextTmp, jsonArray, current);
    }

    /**
     * Compresses each file: it resolves the path, decodes the file downsampled toward 720x1080 in
     * RGB_565, re-encodes it at the quality mapped from compressLevel, and writes it under the app
     * files directory. The response carries the new paths in apFilePaths. Levels outside 0..4 are
     * rejected before any file is touched.
     */
    @ActionFilter
    public void compressImage(@BindingApiContext ApiContext context, @BindingParam(value = {"apFilePaths"}) String[] src,
                               @BindingParam(value = {"compressLevel"}) int quality, @BindingRequest JSONObject param, @BindingCallback BridgeCallback callback) {
        Log.e("ImageBridge", "compressImage");
        MiniMediaCallback contextTmp = new MiniMediaCallback(callback, context.getActivity(), context.getAppContext());
        Map<String, Object> map = new HashMap<>();
        if (quality < 0 || quality > 4) {
            map.put("msg", "compress level is smaller than 0 or bigger than 4");
            contextTmp.sendStatusMap(Status.PARAM_ERR, map);
            return;
        }
        // Turns the 0..4 level into the encoder quality that ImageHelper.saveBitmapToFile uses.
        quality = ImageHelper.getCompressQuality(quality, contextTmp.getContext());
        JSONArray array = new JSONArray();
        Context mContext = contextTmp.getContext();
        File target = mContext.getFilesDir();
        for (int i = 0; i < src.length; i++) {
            String path = PathResolver.toLocalPath(src[i]);
            // The output format follows the source path, so each file keeps its own encoding
            // rather than all being forced to one format.
            Bitmap.CompressFormat compressFormat = ImageHelper.getCompressFormat(path, contextTmp);

            //获取Bitmap大小
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: fills outWidth and outHeight without allocating pixels, so
            // computeSampleSize can run before the full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            //先按期望尺寸压缩得到Bitmap
            final int mReqWidth = 720;
            final int mReqHeight = 1080;
            int inSampleSize = computeSampleSize(options, mReqWidth, mReqHeight);
            options.inSampleSize = inSampleSize;
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves memory
            // for large photos.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);


            // 再按压缩质量保存bitmap
            String tmpPath = ImageHelper.saveBitmapToFile(contextTmp, quality, target, bitmap, compressFormat, true);
            String realPath = PathResolver.toApFilePath(tmpPath, "image");
            // Files that fail to save are skipped, so apFilePaths can be shorter than the input
            // and its positions need not match the source indexes.
            if (!TextUtils.isEmpty(realPath)) {
                array.add(realPath);
            }
        }
        map.put("apFilePaths", array);
        contextTmp.sendMap(map);
    }

    /**
     * Picks the power-free integer downsampling factor for BitmapFactory. Example: a 4000x3000
     * image gives heightRatio round(3000/1080)=3 and widthRatio round(4000/720)=6. The smaller
     * value, 3, is taken, so the decode is about 1333x1000 and neither side falls far below the
     * request. Images whose sides are both at most reqHeight keep 1.
     */
    private int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        int heightRatio = 1;
        int widthRatio = 1;

        int inSampleSize = 1;

        if (imageHeight > reqHeight || imageWidth > reqHeight) {
            heightRatio = Math.round((float) imageHeight / (float) reqHeight);
            widthRatio = Math.round((float) imageWidth / (float) reqWidth);

            // A lopsided image such as 100x1100 gives ratios 1 and 0, so 0 can come back;
            // BitmapFactory treats values below 1 as no sampling.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Saves the image at src to the device album once WRITE_EXTERNAL_STORAGE is granted. Exactly
     * one of onGranted or onDenied sends the reply. onGranted may run synchronously inside
     * requestPermission, or later from PerReceiver.
     */
    @ActionFilter
    public void saveImageToPhotosAlbum(@BindingApiContext ApiContext context, @BindingParam(value = "filePath") String src, @BindingRequest final JSONObject param, @BindingCallback BridgeCallback callback) {
        Log.e("ImageBridge", "saveImage");
        final Activity activity = context.getActivity();
        final MiniMediaCallback contextTmp = new MiniMediaCallback(callback, activity, context.getAppContext());
        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (!TextUtils.isEmpty(src)) {
                    RVHttpRequest httpRequest = null;
                    try {
                        httpRequest = RVHttpRequest.newBuilder()
                                .url(src).build();
                        RVDownloadRequest request = new RVDownloadRequest();
                        request.setDownloadUrl(src);
                        // Reads the whole HTTP response into memory; the same bytes feed both the
                        // API 29+ branch and the older file branch.
                        InputStream inputStream = RVProxy.get(RVTransportService.class).httpRequest(httpRequest).getResStream();
                        byte[] data = IOUtils.readToByte(inputStream);

                        // From Android Q the bytes are decoded and re-encoded as JPEG through
                        // MediaStore in saveImageQ. Older versions write the downloaded bytes
                        // unchanged, keeping their original format.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                            saveImageQ(activity, bmp, contextTmp);
                        } else {
                            if (isExternalStorageWritable()) {
                                if (contextTmp.getContext() == null) {
                                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                    jsonObject.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                                    jsonObject.put("msg", "Http response is null or Android Context is null");
                                    contextTmp.sendStatus(Status.EXCEPTION, jsonObject);
                                    return;
                                }

                                // A new directory named by the current millisecond is created
                                // under the public Pictures folder, and writeToFile places the
                                // image file inside it.
                                final File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()));
                                if (!image.exists()) {
                                    // A failed mkdir is reported as the no-permission error 15
                                    // with NO_PERMISSION status, the same payload as unmounted
                                    // storage below.
                                    if (!image.mkdir()) {
                                        MediaScannerConnection.scanFile(activity, new String[]{image.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                        jsonObject.put(ERROR_STRING, ERROR_CODE_NO_PERMISSION_OPEN_ALBUM);
                                        jsonObject.put("msg", "No permission to write" +
                                                " during image.saveImage");
                                        contextTmp.sendStatus(Status.NO_PERMISSION, jsonObject);
                                        return;
                                    }
                                }
                                writeToFile(data, image, contextTmp);
                            } else {
                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                jsonObject.put(ERROR_STRING, ERROR_CODE_NO_PERMISSION_OPEN_ALBUM);
                                jsonObject.put("msg", "No permission to write" +
                                        " during image.saveImage");
                                contextTmp.sendStatus(Status.NO_PERMISSION, jsonObject);
                            }
                        }

                    } catch (Throwable e) {
                        e.toString();
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                        jsonObject.put("msg", Log.getStackTraceString(e));
                        contextTmp.sendStatus(Status.EXCEPTION, jsonObject);
                    }
                } else {
                    //返回异常
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put(ERROR_STRING, ERROR_CODE_INVAILD_URL);
                    jsonObject.put("msg", "url is empty");
                    contextTmp.sendStatus(Status.PARAM_ERR, jsonObject);
                }
            }

            @Override
            public void onDenied(String permission) {
                Log.e("ImageBridge", "Permission denied");

                Map<String, Object> result = new HashMap<>();
                result.put(ERROR_STRING, ERROR_CODE_NO_PERMISSION);
                result.put("errorMessage", "Permission denied");
                contextTmp.sendMapResponse(result);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Publishes bmp as a JPEG under Pictures/miniApp through MediaStore, following the
     * pending-item protocol. The row is inserted with IS_PENDING=1, the bytes are written through
     * a file descriptor, and IS_PENDING is then cleared so the image becomes visible. The null-uri
     * and encode-failure cases send FAILED with error 17. An IOException deletes the row and is
     * reported only through the return value.
     */
    @SuppressLint("NewApi")
    protected static boolean saveImageQ(Context context, Bitmap bmp, MiniMediaCallback contextTmp) {
        String outputUrl = Environment.DIRECTORY_PICTURES + File.separator + "miniApp";//TO save picture in a directory your choice.
        ContentValues values = new ContentValues();
        String fileName = String.valueOf(System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // While IS_PENDING is 1 the item is hidden from other apps, so a half-written file is
        // never listed in the gallery.
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, outputUrl);
        // Inserts into the primary external volume's image collection; RELATIVE_PATH above puts
        // the file in the miniApp folder under Pictures.
        Uri insertUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        final ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(insertUri, values);
        FileOutputStream fos = null;
        ParcelFileDescriptor pfd = null;
        try {
            if (uri == null) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                jsonObject.put("msg", "android Q: save image error for uri is null");
                contextTmp.sendStatus(Status.FAILED, jsonObject);
                Throwable throwable = new AndroidRuntimeException("android Q: save image error for uri is null");
                throwable.printStackTrace();
                return false;
            }

            pfd = resolver.openFileDescriptor(uri, "w", null);
            fos = new FileOutputStream(pfd.getFileDescriptor());
            // bmp is null when the downloaded bytes could not be decoded. In that case, or when
            // encoding fails, the inserted row is removed so no empty entry stays behind.
            if (bmp == null || !bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                resolver.delete(uri, null, null);
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
                jsonObject.put("msg", "android Q: save image failed");
                contextTmp.sendStatus(Status.FAILED, jsonObject);
                Throwable throwable = new AndroidRuntimeException("android Q: save image failed");
                throwable.printStackTrace();
                return false;
            }
            // The values are cleared so the update changes only IS_PENDING and does not resend the
            // name, type and path.
            values.clear();
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            if (contextTmp != null) {
                contextTmp.sendEmpty();
            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            //aim to delete when failed to insert the image.
            resolver.delete(uri, null, null);
            return false;
        } finally {
            // Runs on every path, including the early returns, so the stream is flushed and both
            // the stream and the descriptor are closed; errors while closing are only logged.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (pfd != null) {
                    pfd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED; read-only media (MEDIA_MOUNTED_READ_ONLY) and removed
     * media return false.
     */
    protected static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * When AppFilter requires a domain check, src must be in both the official domain list and the
     * permission model list; otherwise the call fails with code -1 and nothing is downloaded. If
     * it passes, the work is delegated to saveImageToPhotosAlbum.
     */
    @ActionFilter
    public void saveImage(@BindingApiContext ApiContext context, @BindingParam(value = "src") String src, @BindingRequest final JSONObject param, @BindingCallback BridgeCallback callback, @BindingNode(App.class) App app) {
        if (AppFilter.shouldCheckDomain(app)) {
            boolean inDomainList = UrlPermissionChecker.urlBothInOfficialDomainListAndPermissionModelList(src, app);
            if (!inDomainList) {
                callback.sendBridgeResponse(new BridgeResponse.Error(-1, "please insure your url  is in domain whitelist"));
                return;
            }
        }
        saveImageToPhotosAlbum(context, src, param, callback);

    }

    //创建图片，写入图片内容，获取图片路径，发送广播
    protected void writeToFile(byte[] data, final File album, MiniMediaCallback contextTmp) {
        // The file name is the current millisecond plus the extension read from the bytes, for
        // example "<millis>.png", or no extension when the bytes are not a decodable image.
        final File image = new File(album, System.currentTimeMillis() + getImageExtension(data));
        BufferedOutputStream bos = null;
        try {
            final FileOutputStream fos = new FileOutputStream(image);
            try {
                bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                // insertImageToAlbum catches its own exceptions, so success is sent once the bytes
                // are flushed, even if the album registration failed.
                insertImageToAlbum(contextTmp, image);
                contextTmp.sendMap(new HashMap<String, Object>());
            } finally {
                // Closing the buffered stream also closes the FileOutputStream it wraps.
                bos.close();
            }
        } catch (IOException e) {
            // An IOException from creating, writing or closing the file is reported as error 17,
            // with the stack trace as msg.
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put(ERROR_STRING, ERROR_CODE_FAIL_SAVE_PICTURE);
            jsonObject.put("msg", Log.getStackTraceString(e));
            contextTmp.sendStatus(Status.EXCEPTION, jsonObject);
        }
    }

    /**
     * Registers the written file with MediaStore by its absolute path, always tagged image/jpeg
     * whatever its extension, then sends the media-scan broadcast for the file uri. Any exception
     * is only logged and does not change the reply.
     */
    private void insertImageToAlbum(MiniMediaCallback contextTmp, final File image) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, image.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            contextTmp.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Uri data = Uri.fromFile(image);
            contextTmp.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data));
        } catch (Exception e) {
            Log.e("ImageBridge", "insertPicToAlbum fail:", e);
        }
    }

    /**
     * Parses oneSelectionCrop.ratio in "W:H" form; "16:9" gives (16, 9). Every failure falls back
     * to (1, 1). A missing key makes getJSONObject or getString throw JSONException. "169" with no
     * colon makes substring(0, -1) throw StringIndexOutOfBounds. "3:" makes parseInt("") throw
     * NumberFormatException. The only return builds a new Pair, so the result is never null.
     */
    @Nullable
    private static Pair<Integer, Integer> parseCropRatio(JSONObject param) {
        int width = 1;
        int height = 1;

        try {
            JSONObject crop = null;
            if (param != null) {
                crop = param.getJSONObject("oneSelectionCrop");
                if (crop != null) {
                    String ratio = crop.getString("ratio");
                    if (ratio != null) {
                        int index = ratio.indexOf(':');
                        try {
                            int parsedWidth = Integer.parseInt(ratio.substring(0, index));
                            int parsedHeight = Integer.parseInt(ratio.substring(index + 1, ratio.length()));
                            // Both values are assigned only after both parse, so a half-valid
                            // ratio such as "4:x" leaves 1:1 rather than 4:1.
                            width = parsedWidth;
                            height = parsedHeight;
                        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                            ErrorService errorService = ServiceManager.getService(ErrorService.class);
                            if (errorService != null) {
                                Log.getStackTraceString(e);
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Pair<>(width, height);
    }

    /**
     * Below Android M, or when every permission is already granted, onGranted runs synchronously.
     * Otherwise only the missing permissions are requested with request code 32, and a PerReceiver
     * is registered for the local action "actionRequestPermissionsResult". The callback then fires
     * only when such a local broadcast reaches that receiver. Exceptions here are logged, and in
     * that case no callback fires.
     */
    protected void requestPermission(Activity activity, PermissionCallback permissionCallback,
                                     String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android 6.0以上才需要动态申请权限
            ArrayList<String> list = new ArrayList<String>();
            for (String perm : permissions) {//将需要申请的权限加入列表
                if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    list.add(perm);
                }
            }
            if (list.size() == 0) { //认为该权限已申请
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(activity, list.toArray(new String[list.size()]), 32);
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
                    PerReceiver receiver = new PerReceiver(permissionCallback);
                    IntentFilter intentFilter = new IntentFilter("actionRequestPermissionsResult");
                    localBroadcastManager.registerReceiver(receiver, intentFilter);
                } catch (Throwable e) {
                    Log.e("Bridge", Log.getStackTraceString(e));
                }
            }
        } else { //认为该权限已申请
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        }
    }

    /**
     * 权限申请回调
     */
    public interface PermissionCallback {
        /**
         * Called once every requested permission is granted, or at once when nothing needed
         * requesting.
         */
        void onGranted();

        /**
         * Receives the first permission whose grant result is not PERMISSION_GRANTED; onGranted is
         * not called afterwards.
         */
        void onDenied(String permission);
    }

    /**
     * Turns sourceTypes into (camera, album) flags. A null or empty array enables both. Otherwise
     * only the exact strings "camera" and "album" set a flag, because each case is confirmed with
     * equals. ["camera", "video"] gives (true, false), and ["video"] gives (false, false), which
     * is passed on unchanged.
     */
    private static Pair<Boolean, Boolean> parseSourceTypes(String[] sourceTypes) {
        boolean shouldCamera;
        boolean shouldAlbum;
        if (sourceTypes != null && sourceTypes.length != 0) {
            shouldCamera = false;
            shouldAlbum = false;

            for (int i = 0; i < sourceTypes.length; ++i) {
                String type = sourceTypes[i];
                if (!TextUtils.isEmpty(type)) {
                    switch (type.hashCode()) {
                        case -1367751899:
                            if (type.equals("camera")) {
                                shouldCamera = true;
                            }
                            break;
                        case 92896879:
                            if (type.equals("album")) {
                                shouldAlbum = true;
                            }
                    }

                }
            }
        } else {
            shouldCamera = true;
            shouldAlbum = true;
        }

        return new Pair<>(shouldCamera, shouldAlbum);
    }

    /**
     * Loads src asynchronously through the ImageService. On success it saves a copy at full
     * quality and replies with its width, height and path; on failure it replies with EXCEPTION.
     * Local paths are resolved first, while http and https urls go to the service as they are. If
     * no ImageService is registered, the method only logs and returns.
     */
    @ActionFilter
    public void getImageInfo(@BindingApiContext ApiContext context, @BindingParam String src, @BindingRequest JSONObject param, @BindingCallback BridgeCallback callback) {
        Log.e("ImageBridge", "getImageInfo");

        final MiniMediaCallback contextTmp = new MiniMediaCallback(callback, context.getActivity());
        if (TextUtils.isEmpty(src)) {
            Map<String, Object> map = new HashMap<>();
            map.put("msg", "src is empty");
            contextTmp.sendStatusMap(Status.PARAM_ERR, map);
            return;
        }
        if (!src.startsWith("https://") && !src.startsWith("http://")) {
            src = PathResolver.toLocalPath(src);
        }

        ImageService imageService = ServiceManager.getService(ImageService.class);
        if(imageService == null) {
            Log.e("ImageBridge", "Image service shouldn't be null");
            return;
        }
        // src is reassigned above, so it is not effectively final; this final copy is what the
        // anonymous LoadOption may capture.
        final String url = src;
        // Double-brace initialization: an anonymous LoadOption subclass whose initializer sets the
        // inherited result and imageUrl fields before load is called.
        ImageService.LoadOption loadOption = new ImageService.LoadOption() {{
            result = new ImageService.Result() {
                @Override
                public void onFail(String errorMSg) {
                    sendLoadFailure(contextTmp);
                }

                @Override
                public void onSuccess(Drawable drawable, String contentType) {
                    Log.e("ImageBridge", "Get image info: load image success");
                    // Maps the content type to the suffix that picks the save format: "image/png"
                    // gives ".png" and "image/jpeg" gives ".jpg". Any other type gives "", which
                    // sendImageInfo reports as an empty output path if no format can be derived.
                    final String path = contentType.endsWith("png") ? ".png" : (contentType.endsWith("jpeg") ? ".jpg" : "");
                    sendImageInfo(drawable, path, contextTmp);
                }
            };
            imageUrl = url;
        }};
        imageService.load(loadOption);
    }

    private void sendLoadFailure(MiniMediaCallback contextTmp) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", "Get image info: load image failed");
        contextTmp.sendStatusMap(Status.EXCEPTION, map);
    }

    /**
     * Reads only the header through a bounds decode and takes outMimeType after the 6-character
     * "image/" prefix. "image/jpeg" becomes ".jpg" (that case is confirmed by equals), and others
     * become "." plus the subtype, for example "image/webp" becomes ".webp". Null, empty or
     * undecodable data, and any exception, give "".
     */
    private String getImageExtension(byte[] data) {
        try {
            if (null != data && data.length != 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                String outMimeType = options.outMimeType;

                if (!TextUtils.isEmpty(outMimeType)) {
                    String suffix = outMimeType.substring(6);
                    switch (suffix.hashCode()) {
                        case 3268712:
                            if (suffix.equals("jpeg")) {
                                return ".jpg";
                            }
                            break;
                        default:
                    }
                    return "." + suffix;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replies with the drawable's intrinsic size and the ap path of a quality-100 copy written
     * under the app files directory. A null drawable gets EXCEPTION. A missing format, a failed
     * bitmap conversion or an empty saved path gets a "msg" map through sendMapResponse.
     */
    private void sendImageInfo(Drawable drawable, String path, MiniMediaCallback contextTmp) {
        Map<String, Object> map = new HashMap<>();
        if (drawable == null) {
            map.put("msg", "Bitmap is empty due to drawable == null");
            contextTmp.sendStatusMap(Status.EXCEPTION, map);
            return;
        }
        Bitmap.CompressFormat compressFormat = ImageHelper.getCompressFormat(path, contextTmp);
        if (compressFormat == null) {
            map.put("msg", "Output path of image.getImageInfo is empty");
            contextTmp.sendMapResponse(map);
            return;
        }
        Bitmap bitmap = ImageHelper.drawableToBitmap(drawable);
        if(bitmap == null) {
            map.put("msg", "Output path of image.getImageInfo is empty");
            contextTmp.sendMapResponse(map);
            return;
        }
        try {
            String tmpPath = ImageHelper.saveBitmapToFile(contextTmp, 100, contextTmp.getContext().getFilesDir(), bitmap, compressFormat, false);
            if (!TextUtils.isEmpty(tmpPath)) {
                String realPath = PathResolver.toApFilePath(tmpPath, "image");
                if (!TextUtils.isEmpty(realPath)) {
                    // Intrinsic sizes come from the drawable, not from the saved bitmap; drawables
                    // without an intrinsic size report -1.
                    map.put("width", drawable.getIntrinsicWidth());
                    map.put("height", drawable.getIntrinsicHeight());
                    map.put("path", realPath);
                    contextTmp.sendMap(map);
                    return;
                }
            }

            map.put("msg", "Output path of image.getImageInfo is empty");
            contextTmp.sendMapResponse(map);
        } finally {
            // The bitmap is recycled on every exit after conversion, so it must not be used once
            // this method returns.
            bitmap.recycle();
        }
    }

    /**
     * Declares no permission object for this extension; the lifecycle hooks below do nothing.
     */
    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * 权限申请后回调
     */
    private static class PerReceiver extends BroadcastReceiver {
        /**
         * The callback to notify; set once in the constructor.
         */
        PermissionCallback listener;

        PerReceiver(PermissionCallback listener) {
            this.listener = listener;
        }

        /**
         * Handles only request code 32 and stops at the first grant result other than 0
         * (PERMISSION_GRANTED). For permissions [A, B] with results [0, -1], onDenied(B) runs and
         * onGranted does not. A null grantResults counts as granted. The receiver unregisters
         * itself after any broadcast it receives, even one with another request code, so each
         * registration fires at most one callback.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == 32) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean granted = true;
                    if (grantResults != null) {
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != 0) {
                                granted = false;
                                listener.onDenied(permissions[i]);
                                break;
                            }
                        }
                    }
                    if (granted) {
                        listener.onGranted();
                    }
                }
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.unregisterReceiver(this);
            } catch (Throwable e) {
                Log.e("Bridge", Log.getStackTraceString(e));
            }

        }
    }
}
