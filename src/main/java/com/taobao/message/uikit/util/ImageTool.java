/*
 * Works out display and thumbnail sizes for chat images and prepares local media files for
 * sending. Size parsing reads width and height from an image URL and falls back to caller sizes or
 * a 100 dp square. It accepts a "-W-H." segment, width and height query fields on interface.im
 * hosts, or a trailing "&WxH" part. The decideImageSize overloads clamp the layout size between a
 * minimum and maximum dp, set it on the view, and rewrite the URL for the thumbnail size.
 * preloadImageItem works on a background pool, copying unreadable files and re-encoding
 * undecodable images as cached JPEG files through convertImage, which can block for up to one
 * second.
 */
package com.taobao.message.uikit.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.message.uikit.R;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.phenix.g.a.a_2;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageTool {
    static final String TAG = "ImageTool";

    /**
     * Shared static config passed to ImageStrategyDecider.decideUrl for every non-detail URL; it
     * is public and not final, so replacing it changes all later URL decisions.
     */
    public static ImageStrategyConfig imageStrategyConfig = ImageStrategyConfig.a("default",72).a();

    public static final String IMAGE_MODULE_NAME = "wangxin-chat";
    public static final String CHAT_BIZ_NAME = "chat";
    public static final int CHAT_BIZ_ID = 10062;

    /**
     * True when a "-digits-digits." run appears anywhere in the path, e.g. ".../a-300-200.jpg";
     * the pattern is compiled again on each call.
     */
    private static boolean isNewTypePicUrl(String origPath) {
        Pattern pattern=Pattern.compile("-(\\d+)-(\\d+)\\.");
        Matcher m=pattern.matcher(origPath);
        return m.find();
    }
    @NonNull
    public static ImageInfo getImageInfoFromUrl(String origPath,int... size) {
        if (TextUtils.isEmpty(origPath)) {
            return new ImageInfo();
        }
        int width = 0;
        int height = 0;

        boolean detailFlag = false;
        String subStr = null;
        try {
            if(ImageTool.isNewTypePicUrl(origPath)){
                Pattern pattern=Pattern.compile("-(\\d+)-(\\d+)\\.");
                Matcher m=pattern.matcher(origPath);
                if(m.find()) {
                    detailFlag = false;
                    width = Integer.parseInt(m.group(1));
                    height= Integer.parseInt(m.group(2));
                }
                // Returning here keeps "-W-H." URLs out of the '&' parsing below.
                return getImageInfo(size, origPath, detailFlag, width, height);
            }

            String[] strings = origPath.split("&");
            // A path without '&' keeps its full text and zero sizes, so getImageInfo supplies the
            // fallback size.
            if (strings.length > 1) {
                if(origPath.toLowerCase().startsWith("http://interface.im")||origPath.toLowerCase().startsWith("https://interface.im")
                        ){
                    // A detail URL with no '?' throws here; the catch then keeps the whole path
                    // because subStr is still null.
                    subStr = origPath.split("\\?")[1];
                    strings = subStr.split("&");
                    for(int i = 0;i<strings.length;i++){
                        if(strings[i].startsWith("width")){
                            width = Integer.parseInt(strings[i].split("=")[1]);
                        }
                        if(strings[i].startsWith("height")){
                            height = Integer.parseInt(strings[i].split("=")[1]);
                        }
                    }
                    detailFlag = true;
                }
                else{
                    // Other hosts must end with a "WxH" part after the last '&'; a part that does
                    // not parse throws before width is set, so width stays zero, the path stays
                    // whole and the fallback size applies.
                    height = Integer.parseInt(strings[strings.length - 1].split("x")[1]);
                    width = Integer.parseInt(strings[strings.length - 1].split("x")[0]);
                }
                // Detail URLs keep their query for the thumbnail fields appended later; other URLs
                // drop everything from the first '&'.
                if(!detailFlag){
                    origPath = strings[0];
                }
            }
        } catch (Exception e) {
            // a query whose size fields cannot be parsed leaves only the part after '?'
            if (subStr != null) {
                origPath = subStr;
            }
            MessageLog.e(TAG, "Parse Error Img Load DefaultSize " + e.getMessage());
        }
        return getImageInfo(size, origPath, detailFlag, width, height);
    }
    /**
     * Fills an ImageInfo, replacing the size when either side is non-positive: the caller's two
     * sizes are used when exactly two positive values are given, otherwise a 100 dp square. E.g.
     * width 0 with size {120, 80} gives 120x80, while size {120} gives 100 dp on both sides. The
     * detail flag is stored in other as "1" or "0".
     */
    @NonNull
    private static ImageInfo getImageInfo(int[] size, String origPath, boolean detailFlag, int width, int height) {
        if (width <= 0 || height <= 0) {
            if(size.length == 2 && size[0] > 0 && size[1] > 0 ){
                width = size[0];
                height = size[1];
            } else {
                width = dip2px(Env.getApplication(), 100);
                height = width;
            }
        }

        ImageInfo imageInfo = new ImageInfo();
        imageInfo.origPath = origPath;
        imageInfo.origWidth = width;
        imageInfo.origHeight = height;
        imageInfo.other = "" + (detailFlag ? 1 : 0);
        return imageInfo;
    }

    /**
     * 决策图片展示的尺寸
     * @param width
     * @param height
     * @param imgUrl
     */
    public static int[] decideImageSize(int width,int height,@Nullable String imgUrl) {
        Application application = Env.getApplication();
        // Non-positive sizes fall back to a 100 dp square before scaling.
        if (width <= 0 || height <= 0) {
            width = dip2px(application, 100);
            height = dip2px(application, 100);
        }
        boolean isGif = false;
        if(null != imgUrl){
            // Any URL containing "gif" anywhere, not only as an extension, gets the smaller 119 dp
            // maximum.
            isGif =  imgUrl.contains("gif");
        }
        float scale;
        int definiteWidth;
        int definiteHeight;
        //特殊图片处理，gif的尺寸相对小一些。
        int MAX_WIDTH = dip2px(application,isGif? 119:189);
        //最小尺寸为106.5dp
        int MIN_WIDTH = dip2px(application,106.5f);
        // The longer side is clamped to [106.5 dp, max], the other side follows the ratio and is
        // clamped too, so extreme ratios lose their aspect. At density 1 a 400x100 image gives
        // scale 0.25, width 189, height 47 raised to 107. A square image takes the else branch.
        scale = height*1.0f/width;
        if(scale > 1){
            definiteHeight = constrain(height,MIN_WIDTH,MAX_WIDTH);
            definiteWidth =  constrain((int)(definiteHeight*(1/scale)),MIN_WIDTH,MAX_WIDTH);
        } else{
            definiteWidth = constrain(width,MIN_WIDTH,MAX_WIDTH);
            definiteHeight =  constrain((int)(definiteWidth*scale),MIN_WIDTH,MAX_WIDTH);
        }
        return new int[]{definiteWidth,definiteHeight};
    }

    /**
     * 确定图片layout类型
     * @param imageView
     * @param width
     * @param height
     * @param imgUrl
     * @param other
     * @return
     */
    public static ImageInfo decideImageSize(@NonNull View imageView, int width, int height, @Nullable String imgUrl, @Nullable String other) {
        float MAX_WIDTH_DP =  189f;
        float MIN_WIDTH_DP = 106.5f;
        boolean isGif = false;
        if(null != imgUrl){
            isGif =  imgUrl.contains("gif");
        }
        // Picks dp limits of 119 for URLs containing "gif" and 189 otherwise, with a 106.5
        // minimum, and leaves the rest to the full overload.
        float maxWidthDp = !isGif?MAX_WIDTH_DP:119f;
        float minWidthDp = MIN_WIDTH_DP;
        return decideImageSize(imageView,width,height,imgUrl,other,maxWidthDp,minWidthDp);
    }
    /**
     * 确定图片layout类型
     * @param imageView
     * @param width
     * @param height
     * @param imgUrl
     * @param other
     * @return imageInfo
     */
    @NonNull
    public static ImageInfo decideImageSize(@NonNull View imageView, int width, int height, @Nullable String imgUrl, @Nullable String other, float MAX_WIDTH_DP, float MIN_WIDTH_DP) {
        Application application = Env.getApplication();
        int definiteWidth;
        int definiteHeight;
        int thumbWidth;
        int thumbHeight;
        // Same fallback and clamping as the size-only overload, but this one also writes the
        // view's layout params and rewrites the URL.
        if (width <= 0 || height <= 0) {
            width = dip2px(application, 100);
            height = width;
        }
        int MAX_WIDTH = dip2px(application,MAX_WIDTH_DP);
        int MIN_WIDTH = dip2px(application,MIN_WIDTH_DP);
        float scale;
        scale = height*1.0f/width;
        // the layout size is constrained, the thumbnail size keeps the unconstrained side
        if(scale > 1){
            definiteHeight = constrain(height,MIN_WIDTH,MAX_WIDTH);
            // The thumbnail keeps the scaled short side before clamping. At density 1 and a 189 dp
            // max, a 100x400 image gives definiteHeight 189, thumbWidth 47, definiteWidth 107, so
            // the view is 107x189 and the thumbnail 47x189.
            thumbWidth = (int)(definiteHeight*(1/scale));
            definiteWidth =  constrain(thumbWidth,MIN_WIDTH,MAX_WIDTH);
            thumbHeight = definiteHeight;
        } else{
            definiteWidth = constrain(width,MIN_WIDTH,MAX_WIDTH);
            thumbHeight = (int)(definiteWidth*scale);
            definiteHeight =  constrain(thumbHeight,MIN_WIDTH,MAX_WIDTH);
            thumbWidth = definiteWidth;
        }

        // A view with no layout params makes this throw, so params must be set before the call.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = definiteHeight;
        layoutParams.width = definiteWidth;
        imageView.setLayoutParams(layoutParams);
        if(!TextUtils.isEmpty(imgUrl)){
            // Detail URLs, marked by other "1", get thumb_width and thumb_height appended. Others
            // first lose a trailing "&WxH" part, e.g. "u?k=v&640x480" becomes "u?k=v", and then
            // ImageStrategyDecider rewrites them for the thumbnail size.
            if("1".equals(other)){
                imgUrl = imgUrl + "&thumb_width=" + thumbWidth + "&thumb_height=" + thumbHeight;
            } else {
                if(!TextUtils.isEmpty(imgUrl)){
                    Pattern pattern=Pattern.compile("(&\\d+x\\d+$)");
                    Matcher m=pattern.matcher(imgUrl);
                    if(m.find()) {
                        imgUrl=m.replaceFirst("");
                    }
                }
                imgUrl = ImageStrategyDecider.decideUrl(imgUrl, thumbWidth, thumbHeight, imageStrategyConfig);
            }
        }
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.origPath = imgUrl;
        imageInfo.origWidth = thumbWidth;
        imageInfo.origHeight = thumbHeight;
        // A null other is stored as the string "null".
        imageInfo.other = "" + other;
        return imageInfo;
    }

    /**
     * 决策图片展示的尺寸,返回URL和尺寸
     * @param imageView
     * @param imageInfo
     */
    @Nullable
    public static void decideImageSize(@NonNull View imageView, @NonNull ImageInfo imageInfo) {
        // Missing sizes and the detail flag are filled from the URL first; the final result is
        // then copied into the given ImageInfo, so the caller's object carries the rewritten URL
        // and thumbnail size.
        if (imageInfo.origWidth <= 0 || imageInfo.origHeight <= 0) {
            //根据url获取长宽和标记
            ImageInfo finalImageInfo = getImageInfoFromUrl(imageInfo.origPath);
            imageInfo.copy(finalImageInfo);
        }
        ImageInfo finalImageInfo = decideImageSize(imageView,imageInfo.origWidth,imageInfo.origHeight,imageInfo.origPath,imageInfo.other);
        imageInfo.copy(finalImageInfo);
    }

    /**
     * Converts dp to pixels with the display density, rounded to nearest, e.g. 106.5 dp at density
     * 2 gives (int) 213.5 = 213.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void preloadImageItem(ImageItem imageItem, boolean isOriginal){
        if(imageItem == null) {
            return;
        }
        // The work runs later on the thread pool, so the item's paths may change after this method
        // returns; a null item does nothing.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // For a video, an unreadable video file is replaced by the copy when copyVideo
                // returns a path. The thumbnail is decoded with true where images pass isOriginal.
                // If decoding yields no result or no positive size, the default image from
                // convertImage(null) becomes the image path.
                if(imageItem instanceof VideoItem){
                    VideoItem videoItem = (VideoItem) imageItem;
                    File file = new File(videoItem.getVideoPath());
                    if(!file.exists() || !file.canRead()) {
                        String path = ThumbnailUtils.copyVideo(videoItem.getVideoPath());
                        if (!TextUtils.isEmpty(path)) {
                            videoItem.setVideoPath(path);
                        }
                    }
                    String imgPath = ThumbnailUtils.getThumbailByVideoPath(videoItem.getImagePath());
                    BitmapFactory.Options decodeOp = new BitmapFactory.Options();
                    String decodeResult =ThumbnailUtils.decodePath(imgPath,decodeOp,true, RequestBuilder.MAX_IMAGE_SIZE);
                    if(!TextUtils.isEmpty(decodeResult) && decodeOp.outWidth > 0 && decodeOp.outHeight > 0){
                        //success
                    }else {
                        String path = convertImage(null);
                        if (!TextUtils.isEmpty(path)) {
                            videoItem.setImagePath(path);
                        }
                    }
                    return;
                }
                // Images take the same copy step; if decoding then fails, convertImage re-encodes
                // the image as a cached JPEG and decoding is retried on that path.
                File file = new File(imageItem.getImagePath());
                if(!file.exists() || !file.canRead()) {
                    String path = ThumbnailUtils.copyImage(imageItem.getImagePath());
                    if (!TextUtils.isEmpty(path)) {
                        imageItem.setImagePath(path);
                    }
                }
                BitmapFactory.Options decodeOp = new BitmapFactory.Options();
                String decodeResult =ThumbnailUtils.decodePath(imageItem.getImagePath(),decodeOp,isOriginal, RequestBuilder.MAX_IMAGE_SIZE);
                if(!TextUtils.isEmpty(decodeResult)){
                    //success
                }else {
                    String path = convertImage(imageItem.getImagePath());
                    if (!TextUtils.isEmpty(path)) {
                        imageItem.setImagePath(path);
                        ThumbnailUtils.decodePath(imageItem.getImagePath(),decodeOp,isOriginal, RequestBuilder.MAX_IMAGE_SIZE);
                    }
                }
            }
        });

    }

    private static String convertImage(String path){
        // Returns a JPEG in the "image" disk cache dir, named by the MD5 of the source path, or of
        // the default drawable's resource id for an empty path; a non-empty cached file is reused.
        // On any failure the input path comes back unchanged, which in the default-image case is
        // the empty or null input.
        try {
            if(TextUtils.isEmpty(path)){
                File file = new File(FileUtil.getDiskCacheDir(Env.getApplication(),"image"));
                File desFile = new File(file,MD5Util.getInstance().getMD5String(String.valueOf(R.drawable.aliwx_default_image)));
                if(desFile.exists() && desFile.length() > 0){
                    return desFile.getAbsolutePath();
                } else {
                    Bitmap bitmap = null;
                    try{
                        bitmap = BitmapFactory.decodeResource(Env.getApplication().getResources(), R.drawable.aliwx_default_image);
                        BufferedOutputStream bos;
                        try {
                            bos = new BufferedOutputStream(new FileOutputStream(desFile));
                            boolean compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
                            if (compressSuccess) {
                                bos.flush();
                            }
                            bos.close();
                        } catch (IOException e) {
                            MessageLog.e(TAG,Log.getStackTraceString(e));
                        }
                    }catch (Throwable throwable){
                        MessageLog.e(TAG,Log.getStackTraceString(throwable));
                    } finally {
                        if(bitmap!=null){
                            bitmap.recycle();
                        }
                    }
                    // Success is judged only by a non-empty file on disk, not by the compress
                    // result.
                    if(desFile.exists() && desFile.length() > 0){
                        return desFile.getAbsolutePath();
                    }
                }
                return path;
            }
            File file = new File(FileUtil.getDiskCacheDir(Env.getApplication(),"image"));
            File desFile = new File(file,MD5Util.getInstance().getMD5String(path));
            if(desFile.exists() && desFile.length() > 0){
                return desFile.getAbsolutePath();
            } else {
                final File finalDesFile = desFile;
                // The image request completes asynchronously; the latch lets this thread wait for
                // either listener, and the file check after the wait decides the result.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final String finalPath = path;
                com.taobao.phenix.g.b_2.h().a(finalPath).b(34).b(new b_2<g>() {
                    @Override
                    public boolean onHappen(g successEvent) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = successEvent.a().getBitmap();
                            BufferedOutputStream bos;
                            try {
                                bos = new BufferedOutputStream(new FileOutputStream(finalDesFile));
                                boolean compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
                                if (compressSuccess) {
                                    bos.flush();
                                }
                                bos.close();
                            } catch (IOException e) {
                                MessageLog.e(TAG,Log.getStackTraceString(e));
                            }
                        }catch (Throwable throwable){
                            MessageLog.e(TAG,Log.getStackTraceString(throwable));
                        } finally {
                            if(bitmap!=null){
                                bitmap.recycle();
                            }
                        }
                        // Counted down only after the write and recycle, so a waiting thread that
                        // wakes here sees the finished file.
                        countDownLatch.countDown();
                        return false;
                    }
                }).a(new b_2<a_2>() {
                    @Override
                    public boolean onHappen(a_2 o) {
                        countDownLatch.countDown();
                        return false;
                    }
                }).g();
                // Waits at most one second; on timeout the file may not exist yet, so the input
                // path is returned even if a write finishes later.
                countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                if(finalDesFile.exists() && finalDesFile.length() > 0){
                    return finalDesFile.getAbsolutePath();
                }
                return path;
            }
        }catch (Throwable throwable){
            MessageLog.e(TAG,Log.getStackTraceString(throwable));
        }
        return path;
    }

    /**
     * Clamps amount into [low, high], testing low first, e.g. constrain(47, 107, 189) gives 107
     * and constrain(400, 107, 189) gives 189.
     */
    private static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }


}
