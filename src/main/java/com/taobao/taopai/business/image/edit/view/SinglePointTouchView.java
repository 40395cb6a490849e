package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.tag.LabelListener;

/**
 * A sticker on the edit page, moved, turned and sized with one finger. The view is as large as the
 * turned image plus a handle margin and sits with its middle on mCenterPoint. While editable it
 * shows a frame with two handles: top-left deletes the sticker, bottom-right turns and sizes it
 * about the middle; a drag anywhere else on the image moves it, and a drag that takes the middle
 * out of the parent is reported to the region listener.
 */
public class SinglePointTouchView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE_ZOOM = 2;

    public Point mCenterPoint = new Point();
    public float mDegree;
    public float mCurrentSacle = 1.0f;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Point[] corners = {new Point(), new Point(), new Point(), new Point()};
    private final int handleRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewWidth;
    private int viewHeight;
    private boolean editable;

    private int mode = MODE_NONE;
    private final PointF lastPoint = new PointF();
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startDegree;

    private LabelListener labelListener;
    private OnStickerDeleteListener deleteListener;
    private OnStickerRegionDetectListener regionDetectListener;

    public interface OnStickerDeleteListener {
        void onDelete(View view);
    }

    public interface OnStickerRegionDetectListener {
        void onRegionDetected();
    }

    public SinglePointTouchView(Context context) {
        super(context);
        handleRadius = (int) (12 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    /**
     * Shows the bitmap at its own size, unturned, with its middle on the given point of the parent.
     */
    public void setImageBitmap(Bitmap bitmap, Point centerPoint) {
        mBitmap = bitmap;
        mCenterPoint = centerPoint;
        transform();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /**
     * Maps the bitmap into this view's own coordinates.
     */
    public Matrix getImageMatrix() {
        return matrix;
    }

    /**
     * This view's top-left corner in its parent's coordinates.
     */
    public Point getLeftTopCoordinate() {
        return new Point((int) getX(), (int) getY());
    }

    public void setSacle(float scale) {
        mCurrentSacle = scale;
        transform();
    }

    public void setDegree(float degree) {
        mDegree = degree;
        transform();
    }

    /**
     * A passing size of the whole view about its middle, as when it is held over the delete area;
     * the sticker's own scale is kept.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public void setILabelListener(LabelListener listener) {
        labelListener = listener;
    }

    public void setOnDeleteListener(OnStickerDeleteListener listener) {
        deleteListener = listener;
    }

    public OnStickerDeleteListener getOnDeleteListener() {
        return deleteListener;
    }

    public void setOnRegionDetectListener(OnStickerRegionDetectListener listener) {
        regionDetectListener = listener;
    }

    /**
     * Turns point around center by degree degrees (clockwise on screen).
     */
    public static Point roationPoint(Point center, Point point, float degree) {
        double radian = Math.toRadians(degree);
        double dx = point.x - center.x;
        double dy = point.y - center.y;
        int x = (int) Math.round(center.x + dx * Math.cos(radian) - dy * Math.sin(radian));
        int y = (int) Math.round(center.y + dx * Math.sin(radian) + dy * Math.cos(radian));
        return new Point(x, y);
    }

    /**
     * Scales, then turns about the scaled image's middle; the turned corners' box, with a handle
     * margin on each side, is the view's size, and the matrix is moved into it.
     */
    private void transform() {
        if (mBitmap == null) {
            return;
        }
        int w = (int) (mBitmap.getWidth() * mCurrentSacle);
        int h = (int) (mBitmap.getHeight() * mCurrentSacle);
        Point middle = new Point(w / 2, h / 2);
        Point[] turned = {
                roationPoint(middle, new Point(0, 0), mDegree),
                roationPoint(middle, new Point(w, 0), mDegree),
                roationPoint(middle, new Point(w, h), mDegree),
                roationPoint(middle, new Point(0, h), mDegree)};
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (Point p : turned) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        int dx = handleRadius - minX;
        int dy = handleRadius - minY;
        for (int i = 0; i < 4; i++) {
            corners[i].set(turned[i].x + dx, turned[i].y + dy);
        }
        matrix.setScale(mCurrentSacle, mCurrentSacle);
        matrix.postRotate(mDegree, middle.x, middle.y);
        matrix.postTranslate(dx, dy);

        viewWidth = maxX - minX + 2 * handleRadius;
        viewHeight = maxY - minY + 2 * handleRadius;
        adjustPosition();
        requestLayout();
        invalidate();
    }

    private void adjustPosition() {
        setTranslationX(mCenterPoint.x - viewWidth / 2f - getLeft());
        setTranslationY(mCenterPoint.y - viewHeight / 2f - getTop());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, paint);
        if (editable) {
            for (int i = 0; i < 4; i++) {
                Point a = corners[i];
                Point b = corners[(i + 1) % 4];
                canvas.drawLine(a.x, a.y, b.x, b.y, framePaint);
            }
            canvas.drawCircle(corners[0].x, corners[0].y, handleRadius, framePaint);
            canvas.drawCircle(corners[2].x, corners[2].y, handleRadius, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (editable && near(x, y, corners[0])) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(this);
                    }
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (editable && near(x, y, corners[2])) {
                    mode = MODE_ROTATE_ZOOM;
                    float cx = viewWidth / 2f;
                    float cy = viewHeight / 2f;
                    startDistance = distance(x - cx, y - cy);
                    startAngle = angle(x - cx, y - cy);
                    startScale = mCurrentSacle;
                    startDegree = mDegree;
                    return true;
                }
                if (!onImage(x, y)) {
                    // a touch beside the image, inside the view's box, is not the sticker's
                    return false;
                }
                mode = MODE_DRAG;
                setEditable(true);
                lastPoint.set(event.getRawX(), event.getRawY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    int dx = (int) (event.getRawX() - lastPoint.x);
                    int dy = (int) (event.getRawY() - lastPoint.y);
                    lastPoint.offset(dx, dy);
                    mCenterPoint.offset(dx, dy);
                    adjustPosition();
                    if (labelListener != null) {
                        labelListener.onLabelDrag(this, dx, dy);
                    }
                    if (regionDetectListener != null && isOutOfParent()) {
                        regionDetectListener.onRegionDetected();
                    }
                } else if (mode == MODE_ROTATE_ZOOM && startDistance > 0) {
                    float cx = viewWidth / 2f;
                    float cy = viewHeight / 2f;
                    mCurrentSacle = startScale * distance(x - cx, y - cy) / startDistance;
                    mDegree = startDegree + angle(x - cx, y - cy) - startAngle;
                    transform();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == MODE_DRAG && labelListener != null) {
                    labelListener.onLabelRemove(this);
                }
                mode = MODE_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfParent() {
        View parent = (View) getParent();
        return mCenterPoint.x < 0 || mCenterPoint.y < 0
                || mCenterPoint.x > parent.getWidth() || mCenterPoint.y > parent.getHeight();
    }

    private boolean near(float x, float y, Point p) {
        return distance(x - p.x, y - p.y) <= handleRadius * 2;
    }

    /**
     * Whether the point falls on the turned image: it is on the inner side of all four edges.
     */
    private boolean onImage(float x, float y) {
        for (int i = 0; i < 4; i++) {
            Point a = corners[i];
            Point b = corners[(i + 1) % 4];
            if ((b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x) < 0) {
                return false;
            }
        }
        return true;
    }

    private static float distance(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
