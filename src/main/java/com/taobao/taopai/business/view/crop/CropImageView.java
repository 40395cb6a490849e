/*
 * Drawing and cropping both compute the frame with frameIn: once over the image as mapped into
 * view coordinates, and once over the bitmap's own pixels, so the saved region matches what the
 * mask leaves clear. Loading decodes the whole stream on the calling thread and keeps the bitmap
 * only when decoding succeeds. Cropping cuts the frame from that bitmap and compresses it at
 * quality 100. Every outcome is reported through post.
 */
package com.taobao.taopai.business.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.taopai.business.view.crop.callback.CropCallback;
import com.taobao.taopai.business.view.crop.callback.LoadCallback;
import com.taobao.taopai.business.view.crop.callback.SaveCallback;
import com.taobao.taopai.business.view.crop.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image with the crop frame: the largest frame of the set width:height ratio (the whole
 * image without one) centred on it, the rest dimmed. A crop cuts that frame out of the image and
 * saves it as JPEG to the given uri. Callbacks come on the main thread after the call returns, so a
 * caller's progress dialog, committed just before, is there to be removed.
 */
public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";

    private Bitmap bitmap;
    private int ratioX = -1;
    private int ratioY = -1;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        maskPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Width:height of the frame; a value of 0 or less frees it. */
    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        invalidate();
    }

    public void startLoad(Uri uri, LoadCallback callback) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            // A stream that is not an image decodes to null. Turning that into an IOException
            // sends it down the same error path as a failed open, and the previous bitmap stays
            // shown.
            if (decoded == null) {
                throw new IOException("not an image: " + uri);
            }
            bitmap = decoded;
            setImageBitmap(decoded);
            if (callback != null) {
                post(callback::onSuccess);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
            if (callback != null) {
                post(() -> callback.onError(e));
            }
        }
    }

    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        try {
            if (bitmap == null) {
                throw new IllegalStateException("no image loaded");
            }
            RectF f = frameIn(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            Bitmap cropped = Bitmap.createBitmap(bitmap, (int) f.left, (int) f.top,
                    Math.max(1, (int) f.width()), Math.max(1, (int) f.height()));
            if (cropCallback != null) {
                // The crop callback's dismiss is queued before the file is written; the save
                // callbacks follow only after the stream is closed.
                post(cropCallback::onDismiss);
            }
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            post(() -> saveCallback.onSuccess(saveUri));
        } catch (Exception e) {
            Logger.e(TAG, e);
            post(() -> saveCallback.onError(e));
        }
    }

    private RectF frameIn(RectF image) {
        float w = image.width();
        float h = image.height();
        if (ratioX > 0 && ratioY > 0) {
            // Cross-multiplying compares the image's width:height with the ratio without dividing.
            // A 400x300 image at 1:1 has 400 > 300, so the width shrinks to 300. At 16:9 it has
            // 3600 < 4800, so the height becomes 400 * 9 / 16 = 225.
            if (w * ratioY > h * ratioX) {
                w = h * ratioX / ratioY;
            } else {
                h = w * ratioY / ratioX;
            }
        }
        return new RectF(image.centerX() - w / 2, image.centerY() - h / 2,
                image.centerX() + w / 2, image.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image matrix maps bitmap pixels into the content area and excludes padding, so the
        // padding is added to reach view coordinates.
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        RectF f = frameIn(image);
        // The four mask bands do not overlap, so the dimming is even: full width above and below
        // the frame, then left and right of it between its top and bottom. They cover only the
        // image, not the empty space around it.
        canvas.drawRect(image.left, image.top, image.right, f.top, maskPaint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, maskPaint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, maskPaint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, maskPaint);
        canvas.drawRect(f, framePaint);
    }
}
