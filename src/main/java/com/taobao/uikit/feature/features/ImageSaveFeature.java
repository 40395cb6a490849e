package com.taobao.uikit.feature.features;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * A feature of an image view that saves the picture it shows to the phone's gallery
 * (saveImageView; the group QR page calls it by reflection on a view it builds).
 */
public class ImageSaveFeature extends AbsFeature<ImageView> {

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    /** Puts the view's bitmap into the gallery; throws when it shows no bitmap or the gallery refuses it. */
    private void saveImageView(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            throw new IllegalStateException("no bitmap to save");
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Context context = view.getContext();
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        if (uri == null) {
            throw new IllegalStateException("gallery refused the image");
        }
        Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
    }
}
