/*
 * Records freehand strokes from touch events while the host FeatureGPUImageView is in graffiti
 * mode and draws them onto the view's canvas. A down event starts a path, each move extends it and
 * records a point timed from the down event, and an up event freezes copies of the path and paint
 * into a Stroke. Every recorded or loaded stroke goes into both the drawn list and the undo list.
 * undo and clearUndoable remove strokes from both lists and pass the live undo list to the
 * listener. setView and init must run before touches or drawing, since they supply the view and
 * the paint.
 */
package com.taobao.taopai.business.image.edit.view.feature.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.CanvasDrawable;
import com.taobao.taopai.business.image.edit.view.feature.TouchListener;
import com.taobao.taopai.business.image.edit.view.feature.ViewTool;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.shape.SolidColor;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.paint.Paint2;
import com.taobao.tixel.dom.v1.paint.PropertySet;

import java.util.ArrayList;
import java.util.List;

public class GraffitiTool extends ViewTool<FeatureGPUImageView> implements CanvasDrawable, TouchListener {

    /**
     * Template paint for new strokes; created in init and copied into each stroke when it is
     * finished.
     */
    private Paint paint;
    /**
     * Path of the stroke in progress; reset on touch down and again after it is stored.
     */
    private Path currentPath;
    private long startTime;
    private List<Stroke> strokes;
    /**
     * Strokes that undo and clearUndoable can still remove; always a subset of strokes.
     */
    private List<Stroke> undoStrokes;
    private List<Stroke.TimedPoint> currentPoints;

    public GraffitiTool() {
        strokes = new ArrayList<>();
        currentPath = new Path();
        undoStrokes = new ArrayList<>();
        currentPoints = new ArrayList<>();
    }

    private SegmentChangeListener segmentListener;

    public interface SegmentChangeListener {
        /**
         * Receives the tool's own undo list, not a copy, so later edits show through it.
         */
        void onSegmentChanged(List<Stroke> strokes);
    }

    public void setOnSegmentChangeListener(SegmentChangeListener listener) {
        segmentListener = listener;
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the finished strokes, each with its own paint, then the stroke in progress with
        // the current paint.
        canvas.save();
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
        canvas.drawPath(currentPath, paint);
        canvas.restore();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Ignores every event unless the view is in graffiti mode.
        if (getView().getMode() != FeatureGPUImageView.Mode.GRAFFITI) {
            return;
        }
        // Coordinates are truncated to whole pixels for both the path and the recorded points.
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only down, move and up are handled. Other actions, such as cancel or extra pointers,
        // leave the path as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath.reset();
                currentPath.moveTo(x, y);
                currentPoints = new ArrayList<>();
                // Point times are measured from this event, so the first point has time 0 and a
                // move 40 ms later has time 40.
                startTime = event.getEventTime();
                currentPoints.add(new Stroke.TimedPoint(new Point(x, y), 0));
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(x, y);
                getView().postInvalidate();
                currentPoints.add(new Stroke.TimedPoint(new Point(x, y), event.getEventTime() - startTime));
                break;
            case MotionEvent.ACTION_UP:
                // Copies path and paint so that resetting currentPath or changing the colour later
                // leaves the stored stroke unchanged.
                Path pathCopy = new Path();
                pathCopy.addPath(currentPath);
                Paint paintCopy = new Paint(paint);
                Stroke stroke = new Stroke(paintCopy, pathCopy);
                stroke.setPoints(currentPoints);
                strokes.add(stroke);
                undoStrokes.add(stroke);
                notifySegmentChanged(undoStrokes);
                currentPath.reset();
                getView().postInvalidate();
                break;
        }
    }

    public void undo() {
        if (undoStrokes.isEmpty()) {
            return;
        }
        // Removes the most recent undoable stroke, i.e. undo works last in, first out.
        Stroke remove = undoStrokes.remove(undoStrokes.size() - 1);
        strokes.remove(remove);
        getView().postInvalidate();
        notifySegmentChanged(undoStrokes);
    }

    public void clearUndoable() {
        if (undoStrokes.isEmpty()) {
            return;
        }
        // Strokes not in the undo list stay drawn.
        strokes.removeAll(undoStrokes);
        undoStrokes.clear();
        getView().postInvalidate();
        notifySegmentChanged(undoStrokes);
    }

    private void notifySegmentChanged(List<Stroke> undoStrokes) {
        if (segmentListener != null) {
            segmentListener.onSegmentChanged(undoStrokes);
        }
    }

    /**
     * Removes all strokes, including the undoable ones.
     */
    public void clearAll() {
        // Unlike undo and clearUndoable, this does not notify the listener.
        strokes.clear();
        undoStrokes.clear();
        getView().postInvalidate();
    }

    public void loadFromTrack(Project project, DrawingTrack track) {
        // Only PathShape2D children become strokes, and children without a path are skipped.
        for (Node2 node2 : track.getChildNodes()) {
            if (node2 instanceof PathShape2D) {
                PathShape2D pathFigure = (PathShape2D) node2;
                PropertySet path = pathFigure.getPath();
                if (path == null) {
                    continue;
                }
                Paint2 strokePaint = pathFigure.getStrokePaint();
                if (strokePaint instanceof SolidColor) {
                    SolidColor colorNode = (SolidColor) strokePaint;
                    // Changes the shared template paint, so the colour of the last solid-colour
                    // shape loaded carries over to strokes drawn afterwards.
                    paint.setColor(colorNode.getColor());
                }
                Paint copy = new Paint(paint);
                float[] property1 = (float[]) path.getObjectProperty(256);
                Path path1 = new Path();
                List<Stroke.TimedPoint> timedPoints = new ArrayList<>();
                if (property1 != null && property1.length > 0) {
                    // points are stored as (x, y, time) triples
                    for (int i = 0; i < property1.length / 3; i++) {
                        if (i == 0) {
                            path1.moveTo(property1[i * 3], property1[i * 3 + 1]);
                        } else {
                            path1.lineTo(property1[i * 3], property1[i * 3 + 1]);
                        }
                        // Times are truncated from float to long milliseconds.
                        timedPoints.add(new Stroke.TimedPoint(new Point((int) property1[i * 3], (int) property1[i * 3 + 1]), (long) property1[i * 3 + 2]));
                    }
                }
                Stroke stroke = new Stroke(copy, path1);
                stroke.setPoints(timedPoints);
                strokes.add(stroke);
                // Loaded strokes are undoable just like drawn ones, but loading does not notify
                // the listener.
                undoStrokes.add(stroke);
            }
        }
        getView().postInvalidate();
    }

    public List<Stroke> getStrokes() {
        // Returns the live list, not a copy.
        return strokes;
    }

    public void setColor(int color) {
        // Affects only strokes finished later; strokes already stored keep their own paint copies.
        this.paint.setColor(color);
    }

    public static class Stroke {

        public Paint paint;
        public Path path;
        public List<TimedPoint> points;

        public void setPoints(List<TimedPoint> points) {
            this.points = points;
        }

        public Stroke(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }

        public static class TimedPoint {

            public Point point;
            public long time;

            public TimedPoint(Point point, long time) {
                this.point = point;
                this.time = time;
            }
        }
    }
}
