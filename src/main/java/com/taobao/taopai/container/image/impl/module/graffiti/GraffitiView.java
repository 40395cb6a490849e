/*
 * Records finger strokes as paths and replays them on screen. Each touch from down to up builds
 * one path plus a list of points stamped with milliseconds since the down event. On up, the path
 * and a copy of the current paint become a Segment. All segments live in mSegments and are drawn
 * in order with the in-progress path on top. mCurrentSegments tracks those added since the last
 * setIntercept call, so resetCurrent can drop just them; touches are ignored until
 * setIntercept(false).
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.shape.SolidColor;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.paint.PaintFactory;
import com.taobao.tixel.dom.v1.paint.Paint2;
import com.taobao.tixel.dom.v1.paint.PropertySet;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {


    /**
     * Paint for the stroke in progress; setColor and restore change its color, and each finished
     * stroke takes a copy.
     */
    private Paint mPaint;

    public GraffitiView(Context context) {
        super(context);
        init();
    }

    public GraffitiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraffitiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12.0f);
        /*减小锯齿*/
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private Path mCurrentPath = new Path();

    private List<Segment> mSegments = new ArrayList<>();

    private List<Segment.PointAndTime> pointAndTimes = new ArrayList<>();

    /**
     * Starts true, so touches fall through until setIntercept(false) is called.
     */
    private boolean intercept = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercept) {
            // Returning false lets the event go to views beneath.
            return false;
        }


        // Coordinates are truncated to whole pixels for both the path and the recorded points.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath.reset();
                /*每次down下去重新设置初始位置*/
                mCurrentPath.moveTo(x, y);

                // A fresh list for each stroke, so the segment built on up keeps its own points.
                pointAndTimes = new ArrayList<>();
                downTime = event.getEventTime();
                pointAndTimes.add(new Segment.PointAndTime(new Point(x, y), 0));
                break;
            case MotionEvent.ACTION_MOVE:
                /*手指移动的时候连接当前位置，这样在up操作之前会一直显示绘制的状态*/
                mCurrentPath.lineTo(x, y);
                postInvalidate();

                pointAndTimes.add(new Segment.PointAndTime(new Point(x, y), event.getEventTime() - downTime));
                break;
            case MotionEvent.ACTION_UP:
                /*up操作的时候我们将当前的path保存到mSegments中*/
                Path removeCache = new Path();
                removeCache.addPath(mCurrentPath);

                // The copy fixes this stroke's color against later setColor calls.
                Paint newPaint = new Paint(mPaint);
                Segment segment = new Segment(newPaint, removeCache);
                segment.setPointAndTimes(pointAndTimes);
                mSegments.add(segment);
                mCurrentSegments.add(segment);
                mCurrentPath.reset();

                postInvalidate();
                break;
        }

        // Consuming the down event is what keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Finished strokes are drawn in the order they were added, so later strokes cover earlier
        // ones.
        for (Segment segment : mSegments) {
            canvas.drawPath(segment.getPath(), segment.getPaint());
        }
        canvas.drawPath(mCurrentPath, mPaint);
    }


    public void setColor(int color) {
        mPaint.setColor(color);
    }


    /**
     * Strokes added by touch or by restore since the last setIntercept call; always a subset of
     * mSegments.
     */
    private List<Segment> mCurrentSegments = new ArrayList<>();

    public void resetCurrent() {
        if (mCurrentSegments.isEmpty()) {
            return;
        }
        // Removes exactly these objects from mSegments; earlier strokes stay.
        mSegments.removeAll(mCurrentSegments);

        mCurrentSegments.clear();

        postInvalidate();
    }

    public void undo() {
        if (mSegments.isEmpty()) {
            return;
        }
        // Whenever mCurrentSegments is non-empty, its last entry is also the last of mSegments,
        // because every add goes to both lists together; so the two removals stay in step.
        mSegments.remove(mSegments.size() - 1);

        if (!mCurrentSegments.isEmpty()) {
            mCurrentSegments.remove(mCurrentSegments.size() - 1);
        }

        postInvalidate();
    }

    public void setIntercept(boolean value) {
        intercept = value;
        // Every lock change, on or off, forgets the current set, so a later resetCurrent removes
        // nothing drawn before it.
        if (mCurrentSegments != null) {
            mCurrentSegments.clear();
        }
    }

    public List<Segment> getSegments() {
        // The live list is returned, so later drawing or undo changes what a caller holds.
        return mSegments;
    }

    private long downTime;

    /**
     * Appends to any strokes already present rather than replacing them.
     */
    public void restore(DrawingTrack drawingTrack, PaintFactory canvasMake) {
        DomNodeList<?> nodeList = drawingTrack.getChildNodes();
        for (Node2 node : nodeList) {
            if (!(node instanceof PathShape2D)) {
                continue;
            }
            PathShape2D pathShape2D = (PathShape2D) node;
            PropertySet path2D = pathShape2D.getPath();
            if (path2D == null) {
                continue;
            }
            Paint2 paint2D = pathShape2D.getStrokePaint();
            if (paint2D instanceof SolidColor) {
                // The shared paint takes each stroke's color, so after restore new strokes use the
                // last restored color; a non-SolidColor stroke keeps the color before it.
                mPaint.setColor(((SolidColor) paint2D).getColor());
            }
            Paint newPaint = new Paint(mPaint);
            /*每三个数为一组：x, y, 时间*/
            float[] datas = (float[]) path2D.getObjectProperty(256);
            Path path = new android.graphics.Path();
            List<Segment.PointAndTime> pointAndTimeList = new ArrayList<>();
            if (datas != null && datas.length > 0) {

                for (int i = 0; i < datas.length / 3; i++) {

                    if (i == 0) {
                        path.moveTo(datas[i * 3], datas[i * 3 + 1]);
                    } else {
                        path.lineTo(datas[i * 3], datas[i * 3 + 1]);
                    }
                    // Times come from the third float of each triple and are truncated to long, as
                    // the coordinates are to int.
                    pointAndTimeList.add(new Segment.PointAndTime(new Point((int) datas[i * 3], (int) datas[i * 3 + 1]), (long) datas[i * 3 + 2]));
                }
            }

            // A shape with no point data still becomes an empty segment.
            Segment segment = new Segment(newPaint, path);
            segment.setPointAndTimes(pointAndTimeList);
            mSegments.add(segment);
            mCurrentSegments.add(segment);
        }

        postInvalidate();
    }

    public static class Segment {
        public Paint paint;
        public Path path;
        public List<PointAndTime> pointAndTimes;

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }

        public void setPointAndTimes(List<PointAndTime> pointAndTimes) {
            this.pointAndTimes = pointAndTimes;
        }

        public Segment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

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
