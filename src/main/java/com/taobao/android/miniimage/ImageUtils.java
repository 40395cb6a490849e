/*
 * Static helpers that carry out image requests coming from a JS context and report results through
 * the JSContextAdapter's success and failed methods. They open an image preview screen, launch
 * camera or album picking through the image service, choose compression quality and format, write
 * bitmaps to cache files, and turn drawables into bitmaps. getImageType and getImageQuality supply
 * the format and quality that writeImageToFile takes. A null format from getImageType, which has
 * already reported PARAM_ERR, makes writeImageToFile do nothing and return null.
 */
package com.taobao.android.miniimage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentetra.mini_media_common.JSContextAdapter;
import com.taobao.android.miniimage.ui.SimpleImagePreviewActivity;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.tao.pissarro.WrapperPissarroService;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.runtimepermission.PermissionProposer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageUtils {

    /**
     * The index and path list are packed into JSON and appended as is as the imgData query value
     * of the preview URI, which becomes the Intent data. Success is reported right after the
     * activity launches, not when the preview closes.
     */
    static void startImagePreview(JSContextAdapter context, JSONArray imgPathList, int index) {
        JSONObject data = new JSONObject();
        data.put("imgIndex", index);
        data.put("imgPath", imgPathList);
        String dataString = data.toJSONString();
        String protocol = "http://h5.shop.example/rate/imagepreview.htm?imgData=" + dataString;
        Intent intent = new Intent(context.getContext(), SimpleImagePreviewActivity.class);
        Uri uriData = Uri.parse(protocol);
        intent.setData(uriData);
        context.getContext().startActivity(intent);
        context.success(new HashMap());
    }

    /**
     * i and i2 form the crop aspect ratio; a count of 1 turns off multiple selection, and count
     * also caps how many images can be picked.
     */
    static void startImageChooser(final JSContextAdapter context, boolean needPermission, final boolean openAlbum, boolean enableFilter, boolean enableClip, int i, int i2, int count) {
        final IService mService = new WrapperPissarroService(context.getContext());
        final Config config = new Config.Builder()
                .setMultiple(count != 1)
                .setDefinitionMode(2)
                .setEnableFilter(enableFilter)
                .setAspectRatio(new AspectRatio(i, i2))
                .setEnableSticker(false)
                .setEnableGraffiti(false)
                .setEnableMosaic(false)
                .setEnableClip(enableClip)
                .setMaxSelectCount(count)
                .build();

        // When needPermission is true, camera permission is asked for first; once granted,
        // openAlbum chooses between camera-or-album and camera only.
        if (needPermission) {
            PermissionProposer.buildPermissionTask(
                    context.getContext(),
                    new String[]{Manifest.permission.CAMERA})
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            if (openAlbum) {
                                mService.openCameraOrAlbum(config, new ImageChooseCallback(context));
                            } else {
                                mService.openCamera(config, new ImageChooseCallback(context));
                            }
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            // A denied permission fails the call with NO_PERMISSION and an empty
                            // JSON payload.
                            context.failed(Status.NO_PERMISSION, new JSONObject());
                        }
                    })
                    .execute();
        } else if (openAlbum) {
            // Without a permission request only the album can be opened; asking for the camera
            // here fails with PARAM_ERR.
            mService.openAlbum(config, new ImageChooseCallback(context));
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("msg", "sourceType is wrong, neither of camera or album is detected");
            context.failed(Status.PARAM_ERR, map);
        }
    }

    /**
     * Levels 0 to 3 map to 50, 75, 90 and 100. Any other level, such as -1 or 4, falls back to the
     * network check.
     */
    static int getImageQuality(int desiredLevel, Context context) {
        switch (desiredLevel) {
            case 0: {
                return 50;
            }
            case 1: {
                return 75;
            }
            case 2: {
                return 90;
            }
            case 3: {
                return 100;
            }
            default: {
                return getImageQualityAccordingToNetwork(context);
            }
        }
    }

    /**
     * The suffix match is case-sensitive, so "a.JPG" fails. On no match it reports PARAM_ERR
     * itself and returns null, so the caller should not report the error again.
     */
    @Nullable
    static Bitmap.CompressFormat getImageType(String targetFile, JSContextAdapter context) {
        Bitmap.CompressFormat compressFormat = null;
        if (targetFile.endsWith(".jpg") || targetFile.endsWith(".jpeg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (targetFile.endsWith(".png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (targetFile.endsWith(".webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("msg", "image type is none of jpeg/jpg/web/png .");
            context.failed(Status.PARAM_ERR, map);
        }
        return compressFormat;
    }

    @Nullable
    static String writeImageToFile(JSContextAdapter context, int cacheQuality, File cacheDir, Bitmap bitmap, Bitmap.CompressFormat compressFormat, boolean recycle) {
        String resultPath = null;
        if (compressFormat != null) {
            try {
                // The cache file gets a random UUID name with no extension, so each write makes a
                // new file.
                File file = new File(cacheDir, UUID.randomUUID().toString());
                BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bitmap.compress(compressFormat, cacheQuality, outStream);
                    resultPath = file.getAbsolutePath();
                } finally {
                    // Closing in the inner finally frees the stream even if compress throws. The
                    // outer catch then reports EXCEPTION with the stack trace, and resultPath
                    // stays null.
                    outStream.close();
                }
            } catch (IOException | RuntimeException e) {
                Map<String, Object> map = new HashMap<>();
                map.put("msg", Log.getStackTraceString(e));
                context.failed(Status.EXCEPTION, map);
            } finally {
                // With recycle set, the bitmap is recycled on success and on failure, but not when
                // compressFormat is null.
                if (recycle) {
                    bitmap.recycle();
                }
            }
        }
        return resultPath;
    }

    private static int getImageQualityAccordingToNetwork(Context context) {
        // A connected or connecting Wi-Fi network gives 90. No manager, no active network, or any
        // other network type gives 75.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 90;
                }
            }
        }
        return 75;
    }

    /**
     * Returns null after logging if drawing fails; for example, createBitmap rejects a drawable
     * whose intrinsic size is -1 or 0.
     */
    @Nullable
    static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        try {
            int width = drawable.getIntrinsicWidth();// 取drawable的长宽
            int height = drawable.getIntrinsicHeight();
            // Drawables that are not opaque get ARGB_8888 to keep alpha, while opaque ones use
            // RGB_565, which takes half the memory per pixel.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
            // The bounds are set to the full bitmap size so the drawable fills the whole canvas
            // when drawn.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
            Log.e("ImageUtils", "drawableToBitmap e:", e);
        }
        return bitmap;
    }
}
