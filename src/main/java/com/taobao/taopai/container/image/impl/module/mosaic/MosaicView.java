/*
 * Lets the user smear a block-mosaic version of a loaded image with a finger and shows the result.
 * The image loads asynchronously and is scaled to the view width. A mosaic bitmap is built from
 * it. Strokes are kept as MosaicSegment records and drawn, with the stroke in progress, into an
 * alpha mask. The mask is combined with the mosaic by DST_IN into the composite bitmap that onDraw
 * paints. Strokes are recorded only while intercept is false, and restore rebuilds segments from a
 * DrawingTrack, waiting if no image has been loaded yet.
 */
package com.taobao.taopai.container.image.impl.module.mosaic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.paint.PaintFactory;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View {
    /**
     * Source image; the first mosaic build replaces it with a copy scaled to the view width.
     */
    private Bitmap mBitmap;
    /**
     * Same size as the scaled mBitmap; rebuilt lazily whenever it is null or recycled.
     */
    private Bitmap mMosaicBitmap;
    /**
     * What onDraw shows: the mosaic cut down to the area covered by strokes.
     */
    private Bitmap mCompositeBitmap;
    private Paint mPaint;
    private Path mCurrentPath = new Path();
    /**
     * Alpha mask of strokes; kept across ACTION_MOVE updates, then dropped so the next update
     * repaints only the segments still listed.
     */
    private Bitmap mTouchBitmap;
    /**
     * Every stroke, drawn by hand or restored, in drawing order; undo removes from its end.
     */
    private List<MosaicSegment> mMosaicSegments = new ArrayList<>();
    private int mMosaicGridWidth;
    /**
     * Points of the stroke in progress; a new list is made on each ACTION_DOWN, so a list handed
     * to a finished segment is never appended to again.
     */
    private List<MosaicSegment.PointAndTime> pointAndTimes = new ArrayList<>();
    /**
     * Strokes added since the last setIntercept call; resetCurrent removes exactly these.
     */
    private List<MosaicSegment> mCurrentMosaicSegments = new ArrayList<>();
    private ImageOptions options;
    /**
     * Event time of the latest ACTION_DOWN; point times are offsets from it.
     */
    private long downTime;

    /**
     * While true, touches are not consumed and nothing is painted.
     */
    private boolean intercept = true;

    public MosaicView(Context context) {
        super(context);
        init();
    }

    public MosaicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MosaicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the corners where the recorded straight pieces of a stroke meet, with a 10 pixel
        // radius.
        mPaint.setPathEffect(new CornerPathEffect(10));
        Resources resources = getResources();
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.taopai_mosaic_default_touch_stroke_width);
        mPaint.setStrokeWidth(strokeWidth);
        // Only this colour's alpha reaches the screen, because the mask is applied with DST_IN,
        // which keeps the mosaic's own colours.
        mPaint.setColor(Color.BLUE);
        // 马赛克块的大小
        mMosaicGridWidth = resources.getDimensionPixelSize(R.dimen.taopai_mosaic_default_grid_width);

        //最大可载入的大小
        BitmapSize bitmapSize = ImageUtils2.getSize(getContext());
        // Caps the decoded size at what ImageUtils2 reports; used for every setImagePath load.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.size(bitmapSize.getWidth(), bitmapSize.getHeight());
        options = builder.build();
    }

    public void setImagePath(String path) {
        // The result arrives in a callback; a null bitmap leaves the current image and strokes as
        // they were.
        ImageSupport.getImageBitmap(path, options).subscribe(result -> {
            Bitmap resource = result.getBitmap();
            if (null == resource) {
                return;
            }
            mBitmap = resource;

            // The old mosaic came from the previous image, so it is dropped and rebuilt lazily
            // from the new one.
            if (mMosaicBitmap != null) {
                mMosaicBitmap.recycle();
                mMosaicBitmap = null;
            }
            //合成恢复信息
            if (null != mDrawingTrack) {
                // A restore that arrived before any image is applied now, then cleared so it runs
                // only once.
                restore(mDrawingTrack, mCanvasMake);
                mDrawingTrack = null;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mCompositeBitmap && !mCompositeBitmap.isRecycled()) {
            canvas.drawBitmap(mCompositeBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!intercept) {
            // The mosaic is built first because building it may rescale mBitmap, whose size the
            // composite then takes.
            genMosaicBitmap();
            genCompositeBitmap();
            int curX = (int) event.getX();
            int curY = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mCurrentPath.reset();
                    mCurrentPath.moveTo(curX, curY);
                    pointAndTimes = new ArrayList<>();
                    // Times are milliseconds since this down event, so the first point gets 0 and
                    // a move 16 ms later gets 16.
                    downTime = event.getEventTime();
                    pointAndTimes.add(new MosaicSegment.PointAndTime(new Point(curX, curY), 0));
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentPath.lineTo(curX, curY);
                    MosaicSegment.PointAndTime pointAndTime = new MosaicSegment.PointAndTime(new Point(curX, curY), event.getEventTime() - downTime);
                    pointAndTimes.add(pointAndTime);
                    // false keeps the mask, so each move draws the growing path over what is
                    // already there.
                    updateMosaic(false);
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Copies are stored because mCurrentPath is reset next, and mPaint's width can
                    // later change through setStrokeWidth or restore.
                    Path path = new Path();
                    path.addPath(mCurrentPath);
                    Paint paint = new Paint(mPaint);
                    MosaicSegment mosaicSegment = new MosaicSegment(path, paint);
                    mosaicSegment.setPointAndTimes(pointAndTimes);
                    mMosaicSegments.add(mosaicSegment);
                    mCurrentMosaicSegments.add(mosaicSegment);
                    mCurrentPath.reset();
                    // true recycles the mask, so the next update redraws it from mMosaicSegments
                    // alone.
                    updateMosaic(true);
                    postInvalidate();
                    break;
            }
            return true;
        } else {
            return false;
        }

    }

    public void setIntercept(boolean blo) {
        intercept = blo;
        // Each call starts a new group of current strokes, whichever value the flag takes.
        if (null != mCurrentMosaicSegments) {
            mCurrentMosaicSegments.clear();
        }

    }

    private void updateMosaic(boolean flag) {
        // Returns early until a mosaic exists, i.e. before an image has loaded and the view has a
        // size.
        if (isBitmapRecycled(mMosaicBitmap)) {
            return;
        }
        if (isBitmapRecycled(mTouchBitmap)) {
            mTouchBitmap = Bitmap.createBitmap(mMosaicBitmap.getWidth(), mMosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Strokes are drawn opaque onto a transparent mask; only where they land will the mosaic
        // show.
        Canvas canvas = new Canvas(mTouchBitmap);
        // 遍历绘制所有已完成的线条路径
        for (MosaicSegment mosaicSegment : mMosaicSegments) {
            canvas.drawPath(mosaicSegment.path, mosaicSegment.paint);
        }
        // 绘制当前单指操作的线条路径
        canvas.drawPath(mCurrentPath, mPaint);

        genCompositeBitmap();
        genMosaicBitmap();
        canvas.setBitmap(mCompositeBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        // 在canvas上绘制马赛克bitmap
        canvas.drawBitmap(mMosaicBitmap, 0, 0, mPaint);
        // 在canvas上继续绘制混合模式为DST_IN的touchBitmap, 该图和mMosaicBitmap会合成后显示出来
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // With DST_IN the mosaic already on the canvas is kept only where the mask has alpha, so
        // areas no stroke touched stay transparent.
        canvas.drawBitmap(mTouchBitmap, 0, 0, mPaint);
        // Cleared so later stroke drawing with mPaint is not masked.
        mPaint.setXfermode(null);
        canvas.save();
        // Finished strokes, undo and reset pass true, forcing a full rebuild of the mask next
        // time; otherwise removed strokes would stay in it.
        if (flag) {
            mTouchBitmap.recycle();
            mTouchBitmap = null;
        }
    }

    private Bitmap genMosaicBitmap() {
        if (null == mMosaicBitmap || isBitmapRecycled(mMosaicBitmap)) {
            mMosaicBitmap = generateMosaicBitmap();
        }
        return mMosaicBitmap;
    }

    private Bitmap genCompositeBitmap() {
        if ((null == mCompositeBitmap || isBitmapRecycled(mCompositeBitmap)) && mBitmap != null) {
            mCompositeBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return mCompositeBitmap;
    }

    /**
     * Returns null while the view has no size, without an image, or on OutOfMemoryError; callers
     * simply try again on their next call.
     */
    private Bitmap generateMosaicBitmap() {
        try {
            int width = getWidth();
            int height = getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            if (mBitmap == null || mBitmap.isRecycled()) {
                return null;
            }
            // Example: a 720 px wide image in a 1080 px wide view gives scale 1.5 and becomes a
            // 1080 px wide copy; height scales by the same factor, so it need not match the view
            // height.
            float scale = width * 1.0f / mBitmap.getWidth();
            if (scale != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
                        matrix, false);
            }
            // With a 40 px grid, 1080 px wide gives 27 columns and 1010 px high gives ceil(25.25)
            // = 26 rows, the last row clipped to 10 px by the bounds checks below.
            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint mosaicPaint = new Paint();
            mosaicPaint.setAntiAlias(true);
            // 计算一行有多少个小马赛克块
            int col = (int) Math.ceil(bitmapWidth * 1.0f / mMosaicGridWidth);
            // 计算一列有多少个小马赛克块
            int row = (int) Math.ceil(bitmapHeight * 1.0f / mMosaicGridWidth);

            // 下面两个for循环,就是普通的绘图了, 大家不用纠结
            for (int x = 0; x < col; x++) {
                for (int y = 0; y < row; y++) {
                    int left = x * mMosaicGridWidth;
                    int top = y * mMosaicGridWidth;
                    int right = left + mMosaicGridWidth;
                    if (right > bitmapWidth) {
                        right = bitmapWidth;
                    }
                    int bottom = top + mMosaicGridWidth;
                    if (bottom > bitmapHeight) {
                        bottom = bitmapHeight;
                    }
                    // Each block takes the colour of its top-left pixel, not an average of the
                    // block.
                    int pixel = mBitmap.getPixel(left, top);
                    Rect blockRect = new Rect(left, top, right, bottom);
                    mosaicPaint.setColor(pixel);
                    canvas.drawRect(blockRect, mosaicPaint);
                }
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isBitmapRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * 设置涂抹画笔宽度
     */
    public void setStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    /**
     * 回退
     */
    public void undo() {
        // Removes the latest stroke, restored ones included; updateMosaic(true) then rebuilds the
        // mask from the strokes that remain.
        if (mMosaicSegments.isEmpty()) {
            return;
        }

        // 删除最后一个绘制的路径
        mMosaicSegments.remove(mMosaicSegments.size() - 1);

        // The current group may already be empty after setIntercept, so only a non-empty group
        // loses its last entry.
        if (!mCurrentMosaicSegments.isEmpty()) {
            mCurrentMosaicSegments.remove(mCurrentMosaicSegments.size() - 1);
        }

        updateMosaic(true);
        postInvalidate();
    }

    public void resetCurrent() {
        if (mCurrentMosaicSegments.isEmpty()) {
            return;
        }
        // Drops every stroke added since the last setIntercept call, restored strokes included,
        // then redraws from the rest.
        mMosaicSegments.removeAll(mCurrentMosaicSegments);
        mCurrentMosaicSegments.clear();

        updateMosaic(true);
        postInvalidate();
    }

    /**
     * Returns the live list, so changes made by callers change what updateMosaic draws.
     */
    public List<MosaicSegment> getMosaicSegments() {
        return mMosaicSegments;
    }

    /**
     * Arguments of a restore that came before any image; setImagePath applies them once a bitmap
     * arrives.
     */
    DrawingTrack mDrawingTrack = null;
    PaintFactory mCanvasMake = null;

    public void restore(DrawingTrack drawingTrack, PaintFactory canvasMake) {
        // Without an image the segments could not be drawn, so the request is stored and replayed
        // after loading.
        if (null == mBitmap) {
            mDrawingTrack = drawingTrack;
            mCanvasMake = canvasMake;
            return;
        }
        DomNodeList<?> nodeList = drawingTrack.getChildNodes();
        for (Node2 node : nodeList
        ) {
            if (node instanceof PathShape2D) {
                PathShape2D shape2D = ((PathShape2D) node);
                // This sets the shared paint, so strokes drawn after a restore use the last
                // shape's width.
                mPaint.setStrokeWidth(shape2D.getStrokeWidth());
                // 每个点占三个值: x, y, 相对时间
                float[] points = (float[]) shape2D.getPath().getObjectProperty(256);
                Paint paint = new Paint(mPaint);
                Path path = new Path();
                List<MosaicSegment.PointAndTime> pointAndTimes = new ArrayList<>();
                if (null != points && points.length > 0) {
                    // Values come in x, y, time triples: 9 floats give 3 points, and a leftover
                    // one or two values are ignored.
                    for (int i = 0; i < points.length / 3; i++) {
                        if (i == 0) {
                            // The first point starts the path; each later point adds a straight
                            // line to it.
                            path.moveTo(points[i * 3], points[i * 3 + 1]);
                        } else {
                            path.lineTo(points[i * 3], points[i * 3 + 1]);
                        }
                        MosaicSegment.PointAndTime pointAndTime = new MosaicSegment.PointAndTime(
                                new Point((int) points[i * 3], (int) points[i * 3 + 1]), (long) points[i * 3 + 2]);
                        pointAndTimes.add(pointAndTime);
                    }
                }
                MosaicSegment mosaicSegment = new MosaicSegment(path, paint);
                mosaicSegment.setPointAndTimes(pointAndTimes);
                mMosaicSegments.add(mosaicSegment);
                mCurrentMosaicSegments.add(mosaicSegment);
            }
        }

        // The redraw goes through the UI thread's queue; the mosaic is only built once the view
        // has a width and height, and updateMosaic returns early until then.
        post(() -> {
            genMosaicBitmap();
            genCompositeBitmap();
            updateMosaic(true);
            postInvalidate();
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every bitmap is freed, the source image included, so the view draws nothing again until
        // setImagePath loads a new image.
        if (mMosaicBitmap != null) {
            mMosaicBitmap.recycle();
            mMosaicBitmap = null;
        }

        if (null != mCompositeBitmap) {
            mCompositeBitmap.recycle();
            mCompositeBitmap = null;
        }

        if (mTouchBitmap != null) {
            mTouchBitmap.recycle();
            mTouchBitmap = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * One finished stroke: the path and a paint copy as drawn, plus its sampled points with times.
     */
    public static class MosaicSegment {
        public Path path;
        public Paint paint;
        public List<PointAndTime> pointAndTimes;

        public void setPointAndTimes(List<PointAndTime> pointAndTimes) {
            this.pointAndTimes = pointAndTimes;
        }

        public MosaicSegment(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        /**
         * A touch point in view pixels with its offset in milliseconds from the stroke's down
         * event; restored points are truncated to whole pixels.
         */
        public static class PointAndTime {
            public Point point;
            public long time;

            public PointAndTime(Point point, long time) {
                this.point = point;
                this.time = time;
            }
        }
    }

}
