/*
 * Positions itself inside a FrameLayout by rewriting its own layout params. Every change of
 * bitmap, scale or centre goes through place(), which sizes the view to the scaled bitmap plus one
 * control's width and sets top-left margins so the box is centred on centerPoint. onMeasure and
 * onDraw use the same size, with the image inset by half a control. Touch handling drags the
 * centre by raw screen deltas and re-places the view; dragging and clicking work whether or not
 * the view is editable, and only the delete control depends on it.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A text label laid over the video: the bitmap at a scale, centred on a point of its parent (a
 * FrameLayout). Its box is the scaled image with half a control on each side; while editable it
 * shows a frame and the delete control on the top-left corner. Dragging moves the label, a tap
 * clicks it, a tap on the delete control tells the delete listener (the owner removes the view).
 */
public class TPSingleTouchView extends View {

    public interface OnDeleteListener {
        void onDelete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int controlSize;
    private final int touchSlop;
    private final PointF centerPoint = new PointF();
    private final PointF lastPoint = new PointF();
    private Bitmap bitmap;
    private float imageScale = 1f;
    private boolean editable = true;
    private boolean moved;
    private OnDeleteListener deleteListener;

    public TPSingleTouchView(Context context) {
        super(context);
        // 24dp in pixels; the image is inset by half of this on every side, leaving room for the
        // delete circle on the corner.
        controlSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
    }

    public void setImageScale(float scale) {
        imageScale = scale;
        place();
    }

    public void setCenterPoint(PointF point) {
        centerPoint.set(point);
        place();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public int getControlWidth() {
        return controlSize;
    }

    public int getControlHeight() {
        return controlSize;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    private int boxWidth() {
        // A 200x100 bitmap at scale 0.5 with a 48px control gives a 148x98 box; no bitmap gives
        // 0x0.
        return bitmap == null ? 0 : (int) (bitmap.getWidth() * imageScale) + controlSize;
    }

    private int boxHeight() {
        return bitmap == null ? 0 : (int) (bitmap.getHeight() * imageScale) + controlSize;
    }

    private void place() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(boxWidth(), boxHeight(), Gravity.LEFT | Gravity.TOP);
        // Puts the box's centre on centerPoint: centre (300,400) with a 148x98 box gives margins
        // 226 and 351. The margins go negative when the centre is nearer a parent edge than half
        // the box.
        params.leftMargin = (int) (centerPoint.x - boxWidth() / 2f);
        params.topMargin = (int) (centerPoint.y - boxHeight() / 2f);
        setLayoutParams(params);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the size always comes from bitmap and scale, matching the
        // layout params place() set.
        setMeasuredDimension(boxWidth(), boxHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float half = controlSize / 2f;
        RectF image = new RectF(half, half, getWidth() - half, getHeight() - half);
        canvas.drawBitmap(bitmap, null, image, paint);
        if (editable) {
            canvas.drawRect(image, framePaint);
            // The radius is one less than half the control, so the 2px stroke of the delete circle
            // stays inside the view's corner.
            canvas.drawCircle(half, half, half - 1, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete control is the top-left controlSize square in view coordinates. A hit
                // there consumes the event and starts no drag.
                if (editable && event.getX() < controlSize && event.getY() < controlSize) {
                    if (deleteListener != null) {
                        deleteListener.onDelete();
                    }
                    return true;
                }
                moved = false;
                // Raw screen coordinates are used because the view itself moves under the finger;
                // view-local positions would shift with each re-placement.
                lastPoint.set(event.getRawX(), event.getRawY());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastPoint.x;
                float dy = event.getRawY() - lastPoint.y;
                // Until the slop is passed, lastPoint stays at the down position, so small moves
                // accumulate. Once moved is set, every later move follows the finger.
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    lastPoint.set(event.getRawX(), event.getRawY());
                    centerPoint.offset(dx, dy);
                    place();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a click.
                if (!moved) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
