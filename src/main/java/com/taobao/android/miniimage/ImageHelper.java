/*
 * Static helpers behind ImageBridge: they launch the preview activity and the picker, choose
 * compression quality and format, and write bitmaps to disk. Helpers report through the
 * MiniMediaCallback they are given, so a caller can get a status from a helper even when the
 * helper also returns a value, as with saveBitmapToFile and getCompressFormat. openChooser's
 * answer arrives later, through ImageChooseCallback or the permission runnables.
 */
package com.taobao.android.miniimage;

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
import com.fentetra.mini_media_common.MiniMediaCallback;
import com.taobao.android.miniimage.ui.SimpleImagePreviewActivity;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.PissarroService;
import com.taobao.android.tao.pissarro.WrapperPissarroService;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.runtimepermission.PermissionHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageHelper {
    /**
     * Packs the index and the url array into JSON and appends it to the preview URL as imgData. It
     * starts SimpleImagePreviewActivity with that URL as the intent data and then sends an empty
     * result at once, so success means the activity was launched, not that the preview closed.
     */
    static void openImagePreview(MiniMediaCallback context, JSONArray urls, int currentIndex) {
        final JSONObject pickerParam = new JSONObject();
        pickerParam.put("imgIndex", currentIndex);
        pickerParam.put("imgPath", urls);
        final String url = "http://h5.preview.example/rate/imagepreview.htm?imgData=" + pickerParam.toJSONString();
        Intent i = new Intent(context.getContext(), SimpleImagePreviewActivity.class);
        Uri u = Uri.parse(url);
        i.setData(u);
        context.getContext().startActivity(i);
        Map<String, Object> result = new HashMap<>();
        context.sendMap(result);
    }

    /**
     * Builds the picker Config and chooses the entry point from the two source flags; a maxCount
     * of 1 turns multiple selection off.
     */
    static void openChooser(MiniMediaCallback context,
                            boolean enableCamera, boolean enableAlbum,
                            boolean showCameraFilter,
                            boolean hasFmt,
                            int aspectX, int aspectY, int maxCount) {
        PissarroService service = new WrapperPissarroService(context.getContext());
        final Config options = new Config.Builder()
                .setMultiple(maxCount != 1)
                .setMode(2)
                .enableCameraFilter(showCameraFilter/*是否打开相机时显示滤镜*/)
                .setAspectRatio(new AspectRatio(aspectX, aspectY))
                .enableClip(false)
                .enableGraffiti(false)
                .enableMosaic(false)
                .enableFmt(hasFmt).setMaxCount(maxCount).build();

        // The camera branch goes through PermissionHelper: on grant it opens the combined
        // camera/album picker when album is also enabled, otherwise the camera alone, and on
        // denial it reports NO_PERMISSION with an empty object.
        if (enableCamera) {
            PermissionHelper.buildRequest(context.getContext(), /*要判断的权限*/new String[]{
            })
                    .setTaskOnGranted(new Runnable() {
                        @Override
                        public void run() {
                            if (enableAlbum) {
                                service.openCameraOrAlbum(options, new ImageChooseCallback(context));
                            } else {
                                service.openCamera(options, new ImageChooseCallback(context));
                            }
                        }
                            }).setTaskOnDenied(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = new JSONObject();
                    context.sendStatus(Status.NO_PERMISSION, data);
                }
            }).execute();
        } else if (enableAlbum) {
            service.openAlbum(options, new ImageChooseCallback(context));
        } else {
            // Reached when sourceType listed neither source.
            Map<String, Object> result = new HashMap<>();
            result.put("msg", "sourceType is wrong, neither of camera or album is detected");
            context.sendStatusMap(Status.PARAM_ERR, result);
        }

    }

    /**
     * Maps levels 0, 1, 2 and 3 to compress quality 50, 75, 90 and 100; level 4 and any other
     * level fall through to the network-based choice.
     */
    static int getCompressQuality(int compressLevel, Context context) {
        switch(compressLevel){
            case 0:
                return 50;
            case 1:
                return 75;
            case 2:
                return 90;
            case 3:
                return 100;
            case 4:
            default:
                return getNetworkQuality(context);
        }
    }

    /**
     * Returns 90 on an active Wi-Fi connection and 75 otherwise, including mobile data, a missing
     * connectivity service or no connected network.
     */
    private static int getNetworkQuality(Context context){

        int quality = 75;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager == null){
            return quality;
        }

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()){
            return quality;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            quality = 90;
        }

        return quality;
    }

    @Nullable
    static Bitmap.CompressFormat getCompressFormat(String savingPath, MiniMediaCallback context) {
        Bitmap.CompressFormat compressFormat = null;

        if (savingPath.endsWith(".jpg") || savingPath.endsWith(".jpeg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (savingPath.endsWith(".png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (savingPath.endsWith("")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            Map<String, Object> result = new HashMap<>();
            result.put("msg", "image type is none of jpeg/jpg/web/png .");
            context.sendStatusMap(Status.PARAM_ERR, result);
        }
        return compressFormat;
    }

    @Nullable
    static String saveBitmapToFile(MiniMediaCallback context, int compressQuality, File savingDir, Bitmap bitmap, Bitmap.CompressFormat compressFormat, boolean needRecycledAfterSaving){
        // Returns null without writing anything when compressFormat is null.
        String savePath = null;
        if (compressFormat != null) {
           try
            {
                // The file name is a random UUID with no extension, so repeated saves get distinct
                // files.
                File file = new File(savingDir, UUID.randomUUID().toString());
                OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                try
                {
                    bitmap.compress(compressFormat, compressQuality, stream);
                    // savePath is set only after compress returns, so an exception leaves it null.
                    savePath = file.getAbsolutePath();
                } finally {
                    stream.close();
                }
            } catch (IOException | RuntimeException ex){
               Map<String, Object> fail = new HashMap<>();
               fail.put("msg", Log.getStackTraceString(ex));
               context.sendStatusMap(Status.EXCEPTION, fail);
           } finally {
               // With the flag set, the bitmap is recycled even when saving fails, so callers
               // passing true must not touch it afterward.
               if (needRecycledAfterSaving) {
                   bitmap.recycle();
               }
            }
        }

        return savePath;
    }

    @Nullable
    static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            // Drawables without an intrinsic size return -1 here, which makes createBitmap throw,
            // so the method returns null.
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();
            // Translucent drawables get ARGB_8888 to keep alpha; opaque ones use the smaller
            // RGB_565.
            Bitmap.Config config =
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            // The bounds match the bitmap so the drawable fills it exactly.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            Log.e("ImageUtils", "drawableToBitmap e:", e);
            return null;
        }
    }


}
