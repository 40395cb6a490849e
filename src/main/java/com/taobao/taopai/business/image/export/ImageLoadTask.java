/*
 * Prepares one picked image for export in the background. Images that are small, in a supported
 * format and unrotated keep their file, and so do GIFs when one config flag is set. The rest are
 * decoded with subsampling, rotated upright by their EXIF angle and saved as a new cache file. In
 * every case copyToCache then copies the file into the app's cache directory when LegacyCompat is
 * available.
 */
package com.taobao.taopai.business.image.export;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.mira.core.utils.ImgUtils;
import com.taobao.android.ugcvision.template.util.FileUtil;
import com.taobao.taopai.business.util.FileUtil2;
import com.taobao.taopai.file.LegacyCompat;

import java.io.File;

/**
 * 执行图片的加载 压缩以及生成缓存图片
 */
public class ImageLoadTask extends AsyncTask<MediaImage, Void, Image> {

    private ImageOptions config;
    private Context context;

    @Override
    protected Image doInBackground(MediaImage... params) {
        return processImage(params);
    }


    public ImageLoadTask(Context context) {
        this.context = context;
        // The config is read once from the ImageManager singleton when the task is created.
        this.config = ImageManager.getInstance().getConfig();
    }

    protected Image processImage(MediaImage... images) {
        MediaImage mediaImage = images[0];
        String path = mediaImage.getPath();

        Image externalImage = new Image();
        externalImage.setPath(path);
        externalImage.setSequence(mediaImage.getSequence());
        // Sequence and id are carried over so results can be matched and sorted after parallel
        // processing.
        externalImage.id = mediaImage.getId()+"";

        // EXIF rotation in degrees; a nonzero value forces a decode and rotation even for small
        // images.
        int degree = FileUtil.readExifInterface(path);

        // 如果是gif图，并且满足配置条件，则直接使用原图，不进行后续处理
        if (config.isShowCamera() && ImageFormats.isGif(mediaImage.getMimeType())) {
            return copyToCache(externalImage);
        }

        //根据设备计算出要解码的大小
        BitmapSize size = ImageUtils2.getSize(context);
        //获取宽图的配置
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 判断是否需要缩放或者旋转
        boolean scaleNeeded = options.outWidth > size.getWidth() || options.outHeight > size.getHeight();
        boolean supported = ImageFormats.isSupportedFormat(mediaImage.getMimeType());
        if (!scaleNeeded && supported && degree == 0) {
            return copyToCache(externalImage);
        }

        // inSampleSize shrinks the decode by the factor ImgUtils picks for the target size, and
        // then the real pixel decode is switched on.
        options.inSampleSize = ImgUtils.calculateInSampleSize(options, size.getWidth(), size.getHeight());
        options.inJustDecodeBounds = false;

        try {
            Bitmap decodedBitmap = BitmapFactory.decodeFile(path, options);

            //处理图片旋转
            if (degree != 0) {
                Matrix m = new Matrix();
                m.reset();
                m.setRotate(degree);
                // The rotation is applied with filtering on; a 90 or 270 degree angle swaps the
                // width and height.
                decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), m, true);
            }

            //存储图片为缓存文件
            String fileName = String.valueOf((System.currentTimeMillis() + hashCode()));
            // The rotated or subsampled bitmap is saved as a new cache file, whose path replaces
            // the original.
            String pathName = ImageFileStore.saveBitmap(context, decodedBitmap, fileName);
            externalImage.setPath(pathName);

        }catch(OutOfMemoryError e){
            // On out of memory the path still points at the original file, which copyToCache then
            // uses.
            e.printStackTrace();
        }

        return copyToCache(externalImage);
    }

    private Image copyToCache(Image externalImage) {
        // Without LegacyCompat the path is returned unchanged.
        if (!LegacyCompat.isAvailable()) {
            return externalImage;
        }

        //压缩完成后将图片copy到临时目录
        try {
            ContentResolver contentResolver = context.getContentResolver();

            // The path is parsed as a URI and opened read-only through the content resolver.
            AssetFileDescriptor action = contentResolver.openAssetFileDescriptor(
                Uri.parse(externalImage.getPath()), "r");

            // Copies go under cache/q_copy, named by the current time; mkdirs creates the folder
            // on first use.
            File file = new File(context.getCacheDir(), "q_copy/" + System.currentTimeMillis());
            file.getParentFile().mkdirs();

            FileUtil2.copyFileDescriptor(file, action.getParcelFileDescriptor());

            externalImage.setPath(file.getAbsolutePath());
        }catch (Throwable throwable) {
            //如果拷贝文件失败不影响使用, 返回原文件
            throwable.toString();
        }

        return externalImage;
    }

}
