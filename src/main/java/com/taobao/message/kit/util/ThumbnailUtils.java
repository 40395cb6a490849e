/*
 * Static helpers that turn local image and video paths into files ready to send. They copy
 * MediaStore content into a disk cache, make video thumbnails, and shrink images by decoding at a
 * sample size and then scaling. decodePath is the main entry: it reads the image bounds into the
 * caller's options, then goes to getThumailFile for a screen-sized thumbnail or to
 * compressOriginFile for an original capped by byte size, and finally rejects any result above the
 * byte limit. Derived files live in disk cache directories and are named by the MD5 of the source
 * path, so a repeated call returns the cached file instead of redoing the work. The screen-size
 * fields are read once from the system display metrics when the class loads, and they feed both
 * the decode cap and the thumbnail bounds.
 */
package com.taobao.message.kit.util;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailUtils {
    private static final String TAG = "ThumbnailUtils";

    /**
     * Sentinel that computeInitialSampleSize accepts for either constraint, meaning that
     * constraint is ignored.
     */
    private static final int UNCONSTRAINED = -1;

    /**
     * Labels that getType returns for recognized header bytes.
     */
    public static final String PNG = "PNG";
    public static final String GIF = "GIF";
    public static final String JPG = "JPG";

    /**
     * 获取屏幕的宽度
     */
    private static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * 获取实际的图片展示区域高度，去除actionbar区域
     */
    private static final int screenHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels
            - Resources.getSystem().getDisplayMetrics().density * 32);

    /**
     * 获取屏幕的最小边长度度
     */
    private static final int minScreenWidth = (int) (60 * Resources.getSystem().getDisplayMetrics().density);
    /**
     * 服务端的图片最小边长度度
     */
    private static final int minServerWidth = 60;

    /**
     * 服务端的图片最大边长度度
     */
    private static final int maxServerWidth = 4096;
    /**
     * 服务端的图片最大边长度度
     */
    private static final int maxServerHeight = 4096;

    /**
     * 根据file路径，压缩图片并保存为bitmap
     *
     * @param fileName        图片路径
     * @param requireWidth    需要的宽度
     * @param requireHeight   需要的高度
     * @return bitmap
     */
    private static Bitmap compressFileToBitmap(final String fileName, final int requireWidth, final int requireHeight) {
        // Returns null for a null path, a missing file or an unreadable header, and also when
        // every sample size from the first guess upward fails.
        if (fileName == null) {
            return null;
        }
        // The requested box supplies both constraints for computeSampleSize: its shorter side
        // becomes the minimum side and its area becomes the pixel budget.
        final int minSideLength = Math.min(requireWidth, requireHeight);
        final int maxNumOfPixels = requireWidth * requireHeight;

        if (!new File(fileName).exists()) {
            MessageLog.w(TAG,
                    "compressFileToBitmap file not exist");
            return null;
        }
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and the
        // catch blocks turn any decoder failure into null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(fileName, options);
        } catch (final Exception e) {
            MessageLog.w(TAG, e);
            return null;
        } catch (final Throwable e) {
            MessageLog.w(TAG, e);
            return null;
        }

        // An outWidth or outHeight of -1 means the decoder could not read the header.
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            return null;
        }

        // Example: a 4000x3000 image with a 1080x2000 request gives minimum side 1080 and a budget
        // of 2,160,000 pixels. computeInitialSampleSize returns 3 and rounding makes it 4. The
        // loop ceiling is at least 20, so larger factors can still be tried.
        int sampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int maxSampleSize = Math.max(sampleSize, 20);
        // The loop below first probes each sample size with a bounds-only decode.
        // inJustDecodeBounds is cleared only just before the single real decode.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Each pass reports the sampled size for factor k. The first k whose longer side is at
        // most 1280 and whose height is at most 960 gets a real decode, and the last k is decoded
        // regardless. In the 4000x3000 example, k=4 gives about 1000x750, which passes at once.
        for (int k = sampleSize; k <= maxSampleSize; k++) {
            Bitmap bitmap = null;
            try {
                options.inSampleSize = k;
                BitmapFactory.decodeFile(fileName, options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                int maxBitmapSize = outWidth > outHeight ? outWidth : outHeight;
                if (maxBitmapSize <= 1280 && outHeight <= 960 || k >= maxSampleSize) {
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(fileName, options);
                    return bitmap;
                }
            } catch (OutOfMemoryError e) {
                // Errors are logged and swallowed, so the loop moves on to a larger factor that
                // needs less memory.
                MessageLog.w(TAG, e);
            } catch (final Exception e) {
                MessageLog.w(TAG, e);
            } catch (final Throwable e) {
                MessageLog.w(TAG, e);
            }
        }
        // Reached only when the decode at the final factor also threw.
        return null;
    }

    /**
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     * <p>
     * The function returns a sample size based on the constraints.
     * Both size and minSideLength can be passed in as UNCONSTRAINED,
     * which indicates no care of the corresponding constraint.
     * The functions prefers returning a sample size that
     * generates a smaller bitmap, unless minSideLength = UNCONSTRAINED.
     * <p>
     * Also, the function rounds up the sample size to a power of 2 or multiple
     * of 8 because BitmapFactory only honors sample size this way.
     * For example, BitmapFactory downsamples an image by 2 even though the
     * request is 3. So we round up the sample size to avoid OOM.
     */
    public static int computeSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
        // Example: a raw factor of 3 becomes 4, 8 stays 8, and 9 becomes (9+7)/8*8 = 16.
        final int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInitialSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
        final double w = options.outWidth;
        final double h = options.outHeight;

        // lowerBound is the smallest factor whose sampled area fits maxNumOfPixels. upperBound is
        // the largest factor that keeps both sides at or above minSideLength, or 128 when that
        // side is unconstrained.
        final int lowerBound = maxNumOfPixels == UNCONSTRAINED ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        final int upperBound = minSideLength == UNCONSTRAINED ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // With 4000x3000, a budget of 2,160,000 and a minimum side of 1080, lowerBound is
        // ceil(sqrt(5.56)) = 3 and upperBound is min(3, 2) = 2. The budget wins and 3 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When the ranges overlap, a set minimum side picks upperBound, which gives the smallest
        // bitmap. A pixel budget alone picks lowerBound, and with neither constraint set the
        // answer is 1.
        if ((maxNumOfPixels == UNCONSTRAINED) &&
                (minSideLength == UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Variant that uses only the pixel budget, with a long budget; its rounding matches the
     * two-constraint overload.
     */
    public static int computeSampleSize(final BitmapFactory.Options options, final long maxNumOfPixels) {
        final int initialSize = computeInitialSampleSize(options, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Example: 4000x3000 with a budget of 4,000,000 gives ceil(sqrt(3)) = 2.
     */
    private static int computeInitialSampleSize(final BitmapFactory.Options options, final long maxNumOfPixels) {
        final double w = options.outWidth;
        final double h = options.outHeight;

        return maxNumOfPixels == UNCONSTRAINED ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
    }

    /**
     * 判断二进制文件是否是gif,jpg,png otherwise null
     *
     * @param source source
     * @return type
     */
    public static String getType(final byte[] source) {
        // More than nine bytes are required because the JFIF test reads index 9. The checks run in
        // order: PNG letters at offsets 1 to 3, GIF letters at 0 to 2, then the JFIF letters at 6
        // to 9.
        if (source != null && source.length > 9) {
            try {
                if (source[1] == 'P' && source[2] == 'N' && source[3] == 'G') {
                    return PNG;
                }
                if (source[0] == 'G' && source[1] == 'I' && source[2] == 'F') {
                    return GIF;
                }
                if (source[6] == 'J' && source[7] == 'F' && source[8] == 'I'
                        && source[9] == 'F') {
                    return JPG;
                }
            } catch (final Exception e) {
            }
        }
        return null;
    }


    /**
     * minImageSize is the larger of 60dp in pixels and 60. The width cap is half the screen width,
     * clamped between minImageSize and 4096. The height cap is half the usable screen height,
     * clamped the same way but never below the width cap. Example: density 3 on a 1080x2340 screen
     * gives usable height 2244, minImageSize 180, width cap 540 and height cap 1122.
     */
    public static int[] calculateThumailSize(final int winidth, final int orgheight) {

        final int minImageHeight = minServerWidth;
        final int minImageWidth = minScreenWidth;
        final int minImageSize = Math.max(minImageWidth, minImageHeight);
        int minScreenRequireWidth = Math.max(minImageSize, Math.min(screenWidth / 2,
                maxServerWidth));
        int minScreenRequireHeight = Math.max(minScreenRequireWidth, Math.max(minImageSize,
                Math.min(screenHeight / 2, maxServerHeight)));

        // calculateScaleSize takes height before width, so the arguments are swapped back here.
        // The returned array is still {width, height}.
        return calculateScaleSize(orgheight, winidth, minScreenRequireHeight, minScreenRequireWidth, minImageSize);
    }

    /**
     * result starts as the original {width, height} and is overwritten by whichever case applies
     * below.
     */
    private static int[] calculateScaleSize(final int orgheight, final int winidth, final int maxscreenheight, final int maxscreenwidth, final int minImageSize) {
        final int result[] = {winidth, orgheight};

        int maxImageHeight = maxscreenheight;
        int maxImageWidth = maxscreenwidth;

        //原始剪切大小
        final float originImageWidth = winidth * 1f;
        final float originImageHeight = orgheight * 1f;

        // originScale is height over width. The allowed range runs from minImageSize/widthCap for
        // the widest strip to heightCap/minImageSize for the tallest. With the example caps, that
        // range is 180/540 = 0.33 to 1122/180 = 6.23.
        final float originScale = originImageHeight / originImageWidth;

        final float minImageScale = minImageSize * 1f / maxImageWidth;
        final float maxImageScale = maxImageHeight * 1f / minImageSize;

        //原始比例不在调整后的宽高范围
        if (originScale < minImageScale || originScale > maxImageScale) {
            // A ratio outside the range gets a fixed box whatever the size, without keeping the
            // aspect ratio. A 100x1000 image (ratio 10) becomes 180x1122, and a very wide image
            // becomes widthCap by minImageSize.
            if (originScale > maxImageScale) {//过高
                result[0] = minImageSize;
                result[1] = maxImageHeight;
                return result;
            } else {

                result[0] = maxImageWidth;
                result[1] = minImageSize;
                return result;
            }
        } else {
            // Inside the range the ratio is kept. A portrait image grows until its width reaches
            // minImageSize, or shrinks so that its height equals the height cap when either side
            // is over its cap. Example: 400x1500 has height over 1122, so it becomes 400*1122/1500
            // = 299 by 1122.
            if (orgheight > winidth) {//竖屏，宽度为基准
                if (winidth < minImageSize) {//裁剪图小于保留图片最小边
                    result[0] = minImageSize;
                    result[1] = (int) ((minImageSize * 1f / originImageWidth) * originImageHeight);
                } else if (winidth > maxImageWidth) {//裁剪图大于保留图片宽
                    result[0] = (int) ((1f * winidth * maxImageHeight) / orgheight);
                    result[1] = maxImageHeight;
                } else if (orgheight > maxImageHeight) {//裁剪图大于保留图片高
                    result[0] = (int) ((1f * winidth * maxImageHeight) / orgheight);
                    result[1] = maxImageHeight;
                } else {
                    result[0] = winidth;
                    result[1] = orgheight;
                }

            } else {//横屏，高度为基准
                // Landscape and square images mirror this with height as the base, and shrinking
                // sets the width to the width cap. Example: 3000x2000 has height over 1122, so it
                // becomes 540 by 2000*540/3000 = 360.
                if (orgheight < minImageSize) {//裁剪图小于保留图片最小边
                    result[0] = (int) ((minImageSize * 1f / originImageHeight) * originImageWidth);
                    result[1] = minImageSize;
                } else if (orgheight > maxImageHeight) {//裁剪图大于保留图片高
                    result[0] = maxImageWidth;
                    result[1] = (int) ((1f * orgheight * maxImageWidth) / winidth);
                } else if (winidth > maxImageWidth) {//裁剪图大于保留图片宽
                    result[0] = maxImageWidth;
                    result[1] = (int) ((1f * orgheight * maxImageWidth) / winidth);
                } else {
                    result[0] = winidth;
                    result[1] = orgheight;
                }
            }
            return result;
        }
    }

    /**
     * 压缩本地图片并返回压缩处理后的压缩回来
     *
     * @param originPath    原图本地地址
     * @param compressPath  压缩后的地址
     * @param options       图像参数
     * @return String 真实赋值为压缩后图片地址。
     */
    public static String getThumailFile(final String originPath, final String compressPath, final BitmapFactory.Options options) {
        //小图
        Bitmap bitmap = null;
        Bitmap dstBitmap = null;
        FileOutputStream fos = null;
        // options must already hold the bounds of originPath, which decodePath fills in. Its mime
        // type, outWidth and outHeight drive everything below.
        final String type = ImageUtil.getMimeType(options);

        final int imageWidth = options.outWidth;
        final int imageHeight = options.outHeight;

        // GIFs and empty targets pass through untouched. An existing file at compressPath is
        // reused as a cached result without checking its content.
        if (android.text.TextUtils
                .equals(type, "gif")) {
            return originPath;
        } else if (android.text.TextUtils
                .isEmpty(compressPath)) {
            return originPath;
        } else if (new File(compressPath)
                .exists()) {
            return compressPath;
        }

        try {
            // The source is first decoded at a reduced sample size capped by the screen
            // dimensions. It is then scaled to the exact thumbnail size computed from the original
            // dimensions.
            bitmap = compressFileToBitmap(originPath, screenWidth, screenHeight);

            int[] thumaiSizes = calculateThumailSize(imageWidth, imageHeight);

            dstBitmap = ImageUtil.getScaledBitmap(bitmap, thumaiSizes[0], thumaiSizes[1]);
            if (dstBitmap != null) {
                // The intermediate bitmap is recycled only when scaling produced a different
                // object, since the two may be the same.
                if (bitmap != dstBitmap) {
                    bitmap.recycle();
                }

            }
            if (dstBitmap == null) {
                return originPath;
            }

            // Only jpg and png are re-encoded, both at quality 100. For any other type the output
            // file is opened, but nothing is written to it.
            fos = new FileOutputStream(compressPath);

            if (android.text.TextUtils.equals(type, "jpg")) {
                dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else if (android.text.TextUtils.equals(type, "png")) {
                dstBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            dstBitmap.recycle();
            return compressPath;
        } catch (final FileNotFoundException e) {
            // Any failure falls through to returning the original path, after the finally block
            // has closed the stream.
            MessageLog.w(TAG, e);
        } catch (final Throwable e) {
            MessageLog.w(TAG, e);
        } finally {
            // 关闭输出流
            if (null != fos) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    // nothing
                }
                fos = null;
            }
        }
        return originPath;
    }

    /**
     * 原图压缩操作
     *
     * @param originPath    原图地址
     * @param compressPath  压缩的地址
     * @param options       图片参数
     * @param ZipMAXLength  图片最大的体积
     * @return 真实赋值为压缩后图片地址。
     */
    public static String compressOriginFile(final String originPath, final String compressPath, final BitmapFactory.Options options, final long ZipMAXLength) {

        BitmapFactory.Options opt;
        BitmapFactory.Options opt2;
        final long maxNumOfPixels;
        int sampleSize;
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        // The same preconditions and early exits as getThumailFile apply: options must hold the
        // bounds of originPath, and an existing compressPath counts as a cached result.
        final String type = ImageUtil.getMimeType(options);

        if (android.text.TextUtils
                .equals(type, "gif")) {
            return originPath;
        } else if (android.text.TextUtils
                .isEmpty(compressPath)) {
            return originPath;
        } else if (new File(compressPath)
                .exists()) {
            return compressPath;
        }

        try {
            opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originPath, opt);
            // Unlike the other failure paths, an unreadable header returns null rather than
            // originPath. decodePath checks the result with isEmpty before using it.
            if (opt.mCancel || opt.outWidth == -1
                    || opt.outHeight == -1) {
                return null;
            }

            //压缩图片操作
            maxNumOfPixels = ZipMAXLength * 2;
            // The pixel budget is twice the allowed byte size. Example: a 2,000,000-byte limit
            // allows 4,000,000 pixels, so a 4000x3000 image starts at factor ceil(sqrt(3)) = 2.
            sampleSize = computeSampleSize(opt, maxNumOfPixels);
            // opt2 is the same object as opt, so the probes below overwrite the bounds read above.
            opt2 = opt;
            opt2.inJustDecodeBounds = true;
            opt2.inDither = false;
            opt2.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Each factor up to 20 is probed, and the first one whose sampled area is under the
            // budget is decoded and written. The file is kept only if its length is under the byte
            // limit; otherwise it is deleted and the next factor is tried. In the example, k=2
            // gives 2000x1500 = 3,000,000 pixels, which is under budget.
            for (int k = sampleSize; k <= 20; k++) {
                try {
                    opt2.inSampleSize = k;
                    BitmapFactory.decodeFile(originPath, opt2);
                    if (opt2.outHeight * opt2.outWidth < maxNumOfPixels) {
                        opt2.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(originPath, opt2);

                        if (null != bitmap) {
                            fos = new FileOutputStream(compressPath);
                            if (android.text.TextUtils.equals(type, "jpg")) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                        fos);
                            } else if (android.text.TextUtils.equals(type, "png")) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                        fos);
                            }
                            bitmap.recycle();
                            // The stream is closed before the file is measured, so the length
                            // covers every written byte. fos is then cleared so the finally block
                            // does not close it again.
                            closeSliently(fos);
                            fos = null;

                            File file = new File(compressPath);
                            if (file.length() < ZipMAXLength) {
                                return compressPath;
                            } else {
                                file.delete();
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // A failure at one factor is logged, and the loop continues with a coarser
                    // factor.
                    MessageLog.w(TAG,
                            e);
                } catch (final Exception e) {
                    MessageLog.w(TAG,
                            e);
                } catch (final Throwable e) {
                    MessageLog.w(TAG,
                            e);
                }
            }

        } catch (final Throwable e) {
            MessageLog.w(TAG, e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    // ignore
                }
                fos = null;
            }
        }
        // Reached when no factor up to 20 produced a small enough file, so the original is sent
        // unchanged.
        return originPath;
    }

    /**
     * Opens a stream for an image path. A video scheme is served from its cached or newly made
     * thumbnail file. Any other path is treated as a MediaStore image whose id comes from the id
     * query parameter. Returns null on any failure, and the caller is left to close the returned
     * stream.
     */
    @WorkerThread
    public static InputStream getThumbnailByPath(String imagePath) {
        try {
            Uri uri = Uri.parse(imagePath);

            String id = uri.getQueryParameter("id");
            if (android.text.TextUtils.equals("video", uri.getScheme())) {
                File thumbnailFile = createThumbnailByVideoPath(imagePath);
                if (thumbnailFile != null) {
                    try {
                        return new FileInputStream(thumbnailFile);
                    } catch (FileNotFoundException e) {
                        MessageLog.w(TAG, Log.getStackTraceString(e));
                    }
                }
            } else {
                ContentResolver resolver = Env.getApplication().getContentResolver();
                return resolver.openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , id));
            }

        } catch (Throwable throwable) {
            MessageLog.w(TAG, Log.getStackTraceString(throwable));
        }
        return null;
    }

    /**
     * Returns the path itself when it is empty or already a readable, non-empty local file.
     * Otherwise it looks for a cached PNG thumbnail, creates one if needed, and falls back to the
     * input path when none can be made.
     */
    @WorkerThread
    public static String getThumbailByVideoPath(String videoPath) {

        if (android.text.TextUtils.isEmpty(videoPath)) {
            return videoPath;
        }

        File originFile = new File(videoPath);
        if (originFile.exists() && originFile.canRead() && originFile.length() > 0) {
            return videoPath;
        }

        File file = new File(FileUtil.getDiskCacheDir(Env.getApplication()
                , "thumbnails"));
        // The cache name is the MD5 of the full input path inside the thumbnails cache directory.
        // createThumbnailByVideoPath builds the same name, so the two must change together.
        File compressFile = new File(file.getAbsolutePath(), MD5Util.getInstance().getMD5String(videoPath));

        if (compressFile.exists() && compressFile.length() > 0) {
            return compressFile.getAbsolutePath();
        }

        File thumbnailFile = createThumbnailByVideoPath(videoPath);
        if (thumbnailFile != null && thumbnailFile.exists() && thumbnailFile.length() > 0) {
            return thumbnailFile.getAbsolutePath();
        }

        return videoPath;
    }

    /**
     * Creates the cached thumbnail for a video-scheme URI by asking MediaStore for the MINI_KIND
     * thumbnail of its numeric id, then saving it as PNG. For other schemes nothing is written,
     * yet the File is still returned, so callers must check that it exists and is non-empty.
     */
    @WorkerThread
    public static File createThumbnailByVideoPath(String videoLocalPath) {
        Bitmap bitmap = null;
        File file = null;
        try {
            File cacheFile = new File(FileUtil.getDiskCacheDir(Env.getApplication()
                    , "thumbnails"));
            file = new File(cacheFile.getAbsolutePath(), MD5Util.getInstance().getMD5String(videoLocalPath));

            if (file.exists() && file.length() > 0) {
                return file;
            }

            Uri parseUri = Uri.parse(videoLocalPath);
            String id = parseUri.getQueryParameter("id");
            if (android.text.TextUtils.equals("video", parseUri.getScheme())) {
                // A missing or non-numeric id makes parseLong throw, and the generic catch turns
                // that into null.
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(Env.getApplication().getContentResolver(), Long.parseLong(id), MediaStore.Video.Thumbnails.MINI_KIND, null);

                if (bitmap != null) {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.close();
                }

            }

        } catch (FileNotFoundException e) {
            MessageLog.w(TAG, Log.getStackTraceString(e));
            return null;
        } catch (Exception e) {
            MessageLog.w(TAG, Log.getStackTraceString(e));
            return null;
        } finally {
            // The bitmap is recycled once it has been written, and also when the attempt failed.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return file;
    }

    /**
     * Copies a MediaStore or content image into the image cache directory under the MD5 of its
     * path, so it can be read as a plain file. Local files and existing non-empty cached copies
     * are returned directly. Because the method is static synchronized, copyImage, copyVideo and
     * decodePath share the class lock and run one at a time.
     */
    public synchronized static String copyImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return imagePath;
        File originFile = new File(imagePath);
        if (originFile.exists() && originFile.canRead() && originFile.length() >= 0) {
            return imagePath;
        }
        File dir = new File(FileUtil.getDiskCacheDir(Env.getApplication(), "image"));
        File originfile = new File(dir, MD5Util.getInstance().getMD5String(imagePath));
        if (originfile.exists() && originfile.length() > 0) {
            return originfile.getAbsolutePath();
        }

        InputStream in = null;
        FileOutputStream fos = null;
        try {
            Uri uri = Uri.parse(imagePath);
            String id = uri.getQueryParameter("id");
            Uri targetUri = uri;
            // An image scheme is mapped to the MediaStore images table through its id query
            // parameter. Any other URI is opened by the content resolver as it is.
            if (TextUtils.equals(uri.getScheme(), "image")) {
                targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
            in = Env.getApplication().getContentResolver().openInputStream(targetUri);
            fos = new FileOutputStream(originfile);
            int length = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1.
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            MessageLog.e(TAG, "image写入完成");
            return originfile.getAbsolutePath();
        } catch (Exception e) {
            // On failure the input path is returned. The finally block closes both streams either
            // way.
            MessageLog.e(TAG, e);
        } finally {
            closeSliently(in);
            closeSliently(fos);
        }
        return imagePath;
    }

    /**
     * A close that accepts null and logs instead of throwing, so it can sit in finally blocks
     * without replacing the method's result.
     */
    public static void closeSliently(Closeable in) {
        if (in != null) {
            try {
                in.close();
            } catch (Throwable e) {
                MessageLog.e(TAG, e);
            }
        }
    }

    /**
     * Follows the same steps as copyImage, but uses the video cache directory and maps a video
     * scheme to the MediaStore video table.
     */
    public synchronized static String copyVideo(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return imagePath;
        File originFile = new File(imagePath);
        if (originFile.exists() && originFile.canRead() && originFile.length() >= 0) {
            return imagePath;
        }
        File dir = new File(FileUtil.getDiskCacheDir(Env.getApplication(), "video"));
        File originfile = new File(dir, MD5Util.getInstance().getMD5String(imagePath));
        if (originfile.exists() && originfile.length() > 0) {
            return originfile.getAbsolutePath();
        }
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            Uri uri = Uri.parse(imagePath);
            String id = uri.getQueryParameter("id");
            Uri targetUri = uri;
            if (TextUtils.equals(uri.getScheme(), "video")) {
                targetUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            }
            in = Env.getApplication().getContentResolver().openInputStream(targetUri);
            fos = new FileOutputStream(originfile);
            int length = 0;
            byte[] buffer = new byte[1024];
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            MessageLog.e(TAG, "video写入完成");
            return originfile.getAbsolutePath();
        } catch (Exception e) {
            MessageLog.e(TAG, e);
        } finally {
            closeSliently(in);
            closeSliently(fos);
        }
        return imagePath;
    }

    /**
     * Chooses the file to send for an image and fills options with bounds. It returns an empty
     * string when the image has no valid size or the chosen file is still over maxZipFileLength,
     * and the original path if decoding throws. options is modified and left with
     * inJustDecodeBounds set.
     */
    public synchronized static String decodePath(String originPath, BitmapFactory.Options options, boolean original, long maxZipFileLength) {
        if (TextUtils.isEmpty(originPath)) {
            return originPath;
        }
        String copyFile;
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originPath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            if (imageWidth <= 0 || imageHeight <= 0) {
                MessageLog.e(TAG, "文件宽高无效!");
                return "";
            }

            // A non-original send gets a screen-sized thumbnail. The thumbnail counts only if it
            // exists and is non-empty; otherwise the original is used.
            if (!original) {
                final String thumbnailPath = getThumailFile(originPath,
                        ofCompressPath(originPath), options);
                if (!TextUtils.isEmpty(thumbnailPath)) {
                    File cfile = new File(thumbnailPath);
                    if (cfile.exists() && cfile.length() > 0) {
                        copyFile = thumbnailPath;
                        // Reads the original's bounds again, so options end up holding the source
                        // image's dimensions.
                        BitmapFactory.decodeFile(originPath, options);
                    } else {
                        MessageLog.w(TAG,
                                "create thumbnaiFail: " + originPath);
                        copyFile = originPath;
                    }
                } else {
                    copyFile = originPath;
                }
            } else {
                // 超过最大体积时压缩
                if (new File(originPath)
                        .length() > maxZipFileLength) {
                    // The _ori suffix keeps the size-capped copy apart from the thumbnail that
                    // ofCompressPath names for the same source, so both can be cached side by
                    // side.
                    final String thumbnailPath = compressOriginFile(
                            originPath, ofCompressPath(originPath)
                                    + "_ori", options, maxZipFileLength);
                    if (!TextUtils.isEmpty(thumbnailPath)) {
                        File cfile = new File(thumbnailPath);
                        if (cfile.exists() && cfile.length() > 0) {
                            copyFile = thumbnailPath;
                            BitmapFactory.decodeFile(originPath, options);
                        } else {
                            MessageLog.w(TAG,
                                    "create thumbnaiFail: " + originPath);
                            copyFile = originPath;
                        }
                    } else {
                        copyFile = originPath;
                    }
                } else {
                    copyFile = originPath;
                }
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
            return originPath;
        }
        try {
            // The final cap applies to whichever file was chosen, thumbnails and uncompressed
            // originals included. A failure to read the length is logged and the path is still
            // returned.
            if (new File(copyFile).length() > maxZipFileLength) {
                MessageLog.e(TAG, "文件过大!");
                return "";
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
        return copyFile;
    }

    /**
     * Maps a source path to its derived-file location in the thumnail cache directory, named by
     * the MD5 of the path; an empty name is returned unchanged. This directory differs from the
     * thumbnails directory used for video thumbnails.
     */
    private static String ofCompressPath(String compressName) {
        String cpath;
        if (!TextUtils.isEmpty(compressName)) {
            final File cfile = new File(FileUtil.getDiskCacheDir(Env.getApplication()
                    , "thumnail"), MD5Util
                    .getInstance().getMD5String(compressName));
            cpath = cfile.getAbsolutePath();
        } else {
            cpath = compressName;
        }
        return cpath;
    }
}
