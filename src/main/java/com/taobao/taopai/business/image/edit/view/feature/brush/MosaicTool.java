/*
 * Paints a pixelated copy of a source bitmap wherever the user brushes, while the host view is in
 * mosaic mode. The source is scaled to the view width and divided into square cells, each filled
 * with the colour of its top-left pixel. Brush strokes are drawn into an alpha mask, and the
 * mosaic is clipped by that mask into an overlay bitmap that draw() paints at the view origin.
 * Strokes are kept in a drawn list and an undo list, and each change rebuilds the overlay from
 * every remaining stroke. The tool recycles all of its bitmaps, including the source, in
 * release().
 */
package com.taobao.taopai.business.image.edit.view.feature.brush;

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
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.BitmapListener;
import com.taobao.taopai.business.image.edit.view.feature.CanvasDrawable;
import com.taobao.taopai.business.image.edit.view.feature.ReleaseListener;
import com.taobao.taopai.business.image.edit.view.feature.TouchListener;
import com.taobao.taopai.business.image.edit.view.feature.ViewTool;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.ArrayList;
import java.util.List;

public class MosaicTool extends ViewTool<FeatureGPUImageView>
        implements BitmapListener, CanvasDrawable, TouchListener, ReleaseListener {

    /**
     * Replaced by its copy scaled to the view width the first time the mosaic is built.
     */
    private Bitmap sourceBitmap;
    /**
     * Full-size pixelated image; built lazily from the source and recycled when the source
     * changes.
     */
    private Bitmap mosaicBitmap;
    /**
     * Mosaic clipped to the brushed areas; this is what gets drawn and returned as the result.
     */
    private Bitmap overlayBitmap;
    /**
     * Alpha mask of brushed areas. It is kept across moves within one stroke and dropped on
     * release, so the next rebuild starts from a blank mask.
     */
    private Bitmap strokeMask;
    private Paint paint;
    private Path currentPath = new Path();

    private List<MosaicStroke> strokes = new ArrayList<>();
    private List<MosaicStroke> undoStrokes = new ArrayList<>();
    private List<MosaicStroke.MosaicPoint> currentPoints = new ArrayList<>();

    private MosaicChangeListener listener;

    public interface MosaicChangeListener {
        void onMosaicChanged(List<MosaicStroke> undoStrokes);
    }

    public void setOnMosaicChangeListener(MosaicChangeListener listener) {
        this.listener = listener;
    }

    private long startTime;
    /**
     * Side length in pixels of a mosaic cell, read from resources in init.
     */
    private int gridWidth;

    public MosaicTool() {
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The corner effect rounds the joins of the jagged touch polyline.
        paint.setPathEffect(new CornerPathEffect(10));
        Resources resources = context.getResources();
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.taopai_mosaic_default_touch_stroke_width);
        paint.setStrokeWidth(strokeWidth);
        // The colour never shows, because only the mask's alpha is used.
        paint.setColor(Color.BLUE);
        gridWidth = resources.getDimensionPixelSize(R.dimen.taopai_mosaic_default_grid_width);
    }

    @Override
    public void draw(Canvas canvas) {
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Ignores every event unless the view is in mosaic mode.
        if (getView().getMode() != FeatureGPUImageView.Mode.MOSAIC) {
            return;
        }
        // The mosaic is built first because building it replaces sourceBitmap with the scaled
        // copy, and the overlay then takes its size from that copy. If the view or source is not
        // ready the mosaic stays null and applyMask does nothing.
        ensureMosaicBitmap();
        ensureOverlayBitmap();

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath.reset();
                currentPath.moveTo(x, y);
                currentPoints = new ArrayList<>();
                startTime = event.getEventTime();
                currentPoints.add(new MosaicStroke.MosaicPoint(new Point(x, y), 0));
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(x, y);
                currentPoints.add(new MosaicStroke.MosaicPoint(new Point(x, y), event.getEventTime() - startTime));
                // Keeps the mask during the stroke, so each move adds the current path onto what
                // is already there.
                applyMask(false);
                getView().postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                Path pathCopy = new Path();
                pathCopy.addPath(currentPath);
                Paint paintCopy = new Paint(paint);
                MosaicStroke stroke = new MosaicStroke(pathCopy, paintCopy);
                stroke.setPoints(currentPoints);
                strokes.add(stroke);
                undoStrokes.add(stroke);
                notifyMosaicChanged(undoStrokes);
                currentPath.reset();
                // Release drops the mask once the stroke is stored, so undo or clear can later
                // rebuild it from the remaining strokes only.
                applyMask(true);
                getView().postInvalidate();
                break;
        }
    }

    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        // Stored without scaling; the scaling happens in createMosaic.
        sourceBitmap = bitmap;
        // The mosaic and overlay are rebuilt from the new source on next use.
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
    }

    private void applyMask(boolean release) {
        // Without a mosaic there is nothing to reveal, so the overlay is left unchanged.
        if (isInvalid(mosaicBitmap)) {
            return;
        }
        if (isInvalid(strokeMask)) {
            strokeMask = Bitmap.createBitmap(mosaicBitmap.getWidth(), mosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas maskCanvas = new Canvas(strokeMask);
        // Draws every stored stroke and then the one in progress, each with its stroke width, into
        // the mask.
        for (MosaicStroke stroke : strokes) {
            maskCanvas.drawPath(stroke.path, stroke.paint);
        }
        maskCanvas.drawPath(currentPath, paint);

        ensureOverlayBitmap();
        ensureMosaicBitmap();

        // Reuses the canvas on the overlay, clears it to transparent and copies the whole mosaic
        // onto it.
        maskCanvas.setBitmap(overlayBitmap);
        maskCanvas.drawARGB(0, 0, 0, 0);
        maskCanvas.drawBitmap(mosaicBitmap, 0, 0, paint);
        // DST_IN keeps overlay pixels only where the mask has alpha, which leaves the mosaic
        // visible just under the brushed paths. The xfermode is then cleared so later stroke
        // drawing uses the paint normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskCanvas.drawBitmap(strokeMask, 0, 0, paint);
        paint.setXfermode(null);
        maskCanvas.save();
        // A rebuild with release set ends with the mask gone, so the next call draws all strokes
        // into a fresh mask.
        if (release) {
            strokeMask.recycle();
            strokeMask = null;
        }
    }

    private Bitmap ensureMosaicBitmap() {
        if (mosaicBitmap == null || isInvalid(mosaicBitmap)) {
            mosaicBitmap = createMosaic();
        }
        return mosaicBitmap;
    }

    /**
     * Needs a non-null sourceBitmap, since the new bitmap takes its size.
     */
    private Bitmap ensureOverlayBitmap() {
        if (overlayBitmap == null || isInvalid(overlayBitmap)) {
            overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return overlayBitmap;
    }

    public void undo() {
        if (undoStrokes.isEmpty()) {
            return;
        }
        MosaicStroke remove = undoStrokes.remove(undoStrokes.size() - 1);
        strokes.remove(remove);
        // Rebuilds the overlay from the strokes that remain, which no longer include the removed
        // one.
        applyMask(true);
        getView().postInvalidate();
        notifyMosaicChanged(undoStrokes);
    }

    public void clearUndoable() {
        if (undoStrokes.isEmpty()) {
            return;
        }
        strokes.removeAll(undoStrokes);
        undoStrokes.clear();
        applyMask(true);
        getView().postInvalidate();
        notifyMosaicChanged(undoStrokes);
    }

    public void setStrokeWidth(int strokeSize) {
        // Applies only to strokes drawn later; stored strokes keep their own paint copies.
        paint.setStrokeWidth(strokeSize);
    }

    private boolean isInvalid(Bitmap bitmap) {
        return  bitmap == null || bitmap.isRecycled();
    }

    /**
     * Removes all strokes, including the undoable ones; the mosaic stays cached.
     */
    public void clearAll() {
        strokes.clear();
        undoStrokes.clear();
        // The overlay is recycled so draw() shows nothing until the next touch rebuilds it. The
        // mosaic is kept. Listeners are not notified.
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        getView().postInvalidate();
    }

    public Bitmap getResultBitmap() {
        // With no strokes there is no result, even if an overlay bitmap still exists.
        if (strokes.isEmpty()) {
            return null;
        }
        // Returns the tool's own overlay, which release() recycles.
        return overlayBitmap;
    }

    public List<MosaicStroke> getStrokes() {
        return strokes;
    }

    public void loadFromTrack(Project project, DrawingTrack track) {
        for (Node2 node2 : track.getChildNodes()) {
            if (node2 instanceof PathShape2D) {
                PathShape2D pathFigure = (PathShape2D) node2;
                // Sets the template paint's width for each shape, so after loading it keeps the
                // width of the last shape.
                paint.setStrokeWidth(pathFigure.getStrokeWidth());
                float[] property1 = (float[]) pathFigure.getPath().getObjectProperty(256);
                Paint copy = new Paint(paint);
                Path path1 = new Path();
                List<MosaicStroke.MosaicPoint> timedPoints = new ArrayList<>();
                if (property1 != null && property1.length > 0) {
                    // points are stored as (x, y, time) triples
                    for (int i = 0; i < property1.length / 3; i++) {
                        if (i == 0) {
                            path1.moveTo(property1[i * 3], property1[i * 3 + 1]);
                        } else {
                            path1.lineTo(property1[i * 3], property1[i * 3 + 1]);
                        }
                        timedPoints.add(new MosaicStroke.MosaicPoint(new Point((int) property1[i * 3], (int) property1[i * 3 + 1]), (long) property1[i * 3 + 2]));
                    }
                }
                MosaicStroke stroke = new MosaicStroke(path1, copy);
                stroke.setPoints(timedPoints);
                strokes.add(stroke);
                undoStrokes.add(stroke);
            }
        }
        // The mosaic is built before the overlay so that the overlay is sized from the scaled
        // source.
        if (isInvalid(mosaicBitmap)) {
            mosaicBitmap = createMosaic();
        }
        if (isInvalid(overlayBitmap)) {
            overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Draws all loaded strokes into a fresh mask and then drops it.
        applyMask(true);
        getView().postInvalidate();
    }

    private void notifyMosaicChanged(List<MosaicStroke> strokes) {
        // Passes the live undo list rather than a copy.
        if (listener != null) {
            listener.onMosaicChanged(strokes);
        }
    }

    private Bitmap createMosaic() {
        try {
            // Returns null if the view has no size yet or the source is missing, and callers then
            // skip the mosaic.
            int targetWidth = getView().getWidth();
            int targetHeight = getView().getHeight();
            if (targetWidth <= 0 || targetHeight <= 0) {
                return null;
            }
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            // The scale factor comes from the width alone and is applied to both axes, e.g. a 1080
            // x 1440 source in a 540 px wide view scales by 0.5 to 540 x 720.
            float zoom = targetWidth * 1f / sourceBitmap.getWidth();
            if (zoom != 1f) {
                Matrix matrix = new Matrix();
                matrix.postScale(zoom, zoom);
                // Replaces the field with the scaled copy, so later calls find a zoom of 1 and
                // skip scaling.
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
            }
            int originWidth = sourceBitmap.getWidth();
            int originHeight = sourceBitmap.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            // Number of cells across the width, rounded up, e.g. 540 px with 20 px cells gives 27.
            int columnCount = (int) Math.ceil(originWidth * 1f / gridWidth);
            // Rows are rounded up too, e.g. a height of 710 with 20 px cells gives ceil(35.5) = 36
            // rows, and the last row is 10 px tall.
            int rowCount = (int) Math.ceil(originHeight * 1f / gridWidth);

            for (int i = 0; i < columnCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    int startX = i * gridWidth;
                    int startY = j * gridWidth;
                    int endX = startX + gridWidth;
                    // Edge cells are clipped to the bitmap bounds.
                    if (endX > originWidth) {
                        endX = originWidth;
                    }
                    int endY = startY + gridWidth;
                    if (endY > originHeight) {
                        endY = originHeight;
                    }
                    // Each cell takes the colour of its top-left pixel, which always lies inside
                    // the bitmap because startX < width and startY < height.
                    int color = sourceBitmap.getPixel(startX, startY);

                    Rect re = new Rect(startX, startY, endX, endY);
                    mPaint.setColor(color);
                    canvas.drawRect(re, mPaint);
                }
            }
            return bitmap;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }

    @Override
    public void release() {
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (strokeMask != null) {
            strokeMask.recycle();
            strokeMask = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * A finished mosaic stroke: its path, a copy of the paint used (mainly for the stroke width)
     * and its timed points.
     */
    public static class MosaicStroke {

        public void setPoints(List<MosaicPoint> points) {
            this.points = points;
        }

        public Paint paint;
        public Path path;
        public List<MosaicPoint> points;

        public MosaicStroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        /**
         * A touch point with its time in milliseconds from the start of the stroke.
         */
        public static class MosaicPoint {

            public Point point;
            public long time;

            public MosaicPoint(Point point, long time) {
                this.point = point;
                this.time = time;
            }
        }
    }
}
