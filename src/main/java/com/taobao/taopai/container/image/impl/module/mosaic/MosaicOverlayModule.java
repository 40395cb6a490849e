/*
 * Module behind the overlay fragment that also renders a saved DrawingTrack into a bitmap for
 * merging. merge loads the page image asynchronously, turns each PathShape2D child into a stroked
 * Path, builds a pixelated copy of the image scaled to the output width, then masks that copy with
 * the strokes so only stroked areas keep the mosaic over a transparent background. The result goes
 * to the callback; input that is not a DrawingTrack produces nothing.
 */
package com.taobao.taopai.container.image.impl.module.mosaic;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.ArrayList;
import java.util.List;

public class MosaicOverlayModule extends CustomModule {

    /**
     * Set by MosaicModuleGroup when it creates this module; fragments reach the group's commands
     * through getModuleGroup.
     */
    MosaicModuleGroup mModuleGroup;

    @Override
    protected CustomFragment createFragment() {
        return new MosaicOverlayFragment();
    }

    public MosaicModuleGroup getModuleGroup() {
        return mModuleGroup;
    }

    public void setModuleGroup(MosaicModuleGroup moduleGroup) {
        this.mModuleGroup = moduleGroup;
    }

    @Override
    public void merge(int page, Context context, int width, int height, Object image, final ImageMergeCallback mergeCallback) {
        if (image instanceof DrawingTrack) {
            // Output sized exactly to the requested width and height; the masked mosaic is drawn
            // into it.
            final Bitmap finalbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


            // The source is loaded at the size from ImageUtils2.getSize, not the output size;
            // generateMosaicBitmap rescales it afterwards.
            BitmapSize mLoadedSize = ImageUtils2.getSize(context);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.size(mLoadedSize.getWidth(), mLoadedSize.getHeight());
            ImageOptions load = builder.build();
            // Everything after this runs in the subscriber, so the callback can arrive after merge
            // returns, and only when a non-null bitmap is delivered.
            ImageSupport.getImageBitmap(getSession().getImageEditor().getImagePath(page), load).subscribe(bitmapDrawable -> {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap == null) {
                    return;
                }
                List<Segment> segments = new ArrayList<Segment>();
                // Round joins and caps plus a corner effect of 10 soften the polyline corners of
                // each stroke.
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setAntiAlias(true);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setPathEffect(new CornerPathEffect(10));

                DomNodeList<?> nodeList = ((DrawingTrack) image).getChildNodes();
                for (Node2 node : nodeList) {
                    if (node instanceof PathShape2D) {
                        PathShape2D pathShape2D = (PathShape2D) node;
                        mPaint.setStrokeWidth(pathShape2D.getStrokeWidth());
                        // Each segment gets its own copy because mPaint is reused and its width
                        // changes per shape.
                        Paint paint = new Paint(mPaint);
                        // Points are stored flat, three floats per point, and only the first two
                        // are used as x and y; 9 floats give moveTo(p[0],p[1]), lineTo(p[3],p[4]),
                        // lineTo(p[6],p[7]), and floats past a multiple of three are skipped.
                        float[] path = (float[]) pathShape2D.getPath().getObjectProperty(256);
                        Path path1 = new Path();
                        if (path != null && path.length > 0) {
                            for (int i = 0; i < path.length / 3; i++) {
                                if (i == 0) {
                                    path1.moveTo(path[i * 3], path[i * 3 + 1]);
                                } else {
                                    path1.lineTo(path[i * 3], path[i * 3 + 1]);
                                }
                            }
                        }
                        Segment segment = new Segment(path1, paint);
                        segments.add(segment);
                    }
                }
                // Grid cell width comes from a dimension resource, in pixels.
                Bitmap mosaicMap = generateMosaicBitmap(width, height, bitmap, context.getResources().getDimensionPixelSize(R.dimen.taopai_mosaic_default_grid_width));
                // Stroke mask of the same size as the mosaic; paths are drawn with the paint's
                // default opaque color, so their alpha marks where the mosaic stays.
                Bitmap mTouchBitmap = Bitmap.createBitmap(mosaicMap.getWidth(), mosaicMap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(mTouchBitmap);
                for (Segment segment : segments) {
                    canvas1.drawPath(segment.path, segment.paint);
                }
                Canvas canvas = new Canvas(finalbitmap);
                canvas.drawARGB(0, 0, 0, 0);
                canvas.drawBitmap(mosaicMap, 0, 0, mPaint);
                // DST_IN keeps mosaic pixels only where the mask has alpha, scaled by that alpha,
                // so unstroked areas become transparent.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(mTouchBitmap, 0, 0, mPaint);
                mPaint.setXfermode(null);

                canvas.save();
                // Intermediate bitmaps are recycled here; only finalbitmap is handed on, and the
                // callback owns it.
                mTouchBitmap.recycle();
                mosaicMap.recycle();
                if (mergeCallback != null) {
                    mergeCallback.onMerged(finalbitmap);
                }
            });
        }
    }

    /**
     * Returns null for a non-positive output size, a null or recycled source, or when memory runs
     * out.
     */
    private Bitmap generateMosaicBitmap(int mOutWidth, int mOutHeight, Bitmap mBitmap, int mMosaicGridWidth) {
        try {
            if (mOutWidth <= 0 || mOutHeight <= 0 || mBitmap == null || mBitmap.isRecycled()) {
                return null;
            }
            // scale the image to the output width
            float scale = mOutWidth * 1.0f / mBitmap.getWidth();
            // The width ratio scales both axes, keeping the aspect ratio: a 540×960 source for a
            // 1080 output becomes 1080×1920, so the height need not match mOutHeight.
            if (scale != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
            }
            int mWidth = mBitmap.getWidth();
            int mHeight = mBitmap.getHeight();
            Bitmap mOutBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mOutBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // columnCount counts grid columns across the width; rowCount counts cells down
            // the height. Ceil covers partial edge cells: a width of 100 with a grid of 30 gives
            // 4.
            final int columnCount = (int) Math.ceil(mWidth * 1.0f / mMosaicGridWidth);
            int rowCount = (int) Math.ceil(mHeight * 1.0f / mMosaicGridWidth);
            for (int i = 0; i < columnCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    int left = i * (mMosaicGridWidth);
                    int top = j * (mMosaicGridWidth);
                    int right = left + mMosaicGridWidth;
                    int bottom = top + mMosaicGridWidth;
                    // Edge cells are clipped: width 100 with grid 30 makes the last column run
                    // from 90 to 100.
                    if (right > mWidth) {
                        right = mWidth;
                    }
                    if (bottom > mHeight) {
                        bottom = mHeight;
                    }
                    // Each cell takes the color of its top-left pixel, which is always inside the
                    // bitmap because left and top stay below the width and height.
                    int color = mBitmap.getPixel(left, top);
                    Rect someRect = new Rect(left, top, right, bottom);
                    paint.setColor(color);
                    canvas.drawRect(someRect, paint);
                }
            }
            return mOutBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs a stroke path with the paint that draws it, so each stroke keeps its own width.
     */
    public static class Segment {
        public Path path;
        public Paint paint;

        public Segment(Path p, Paint paint) {
            this.path = p;
            this.paint = paint;
        }
    }
}
