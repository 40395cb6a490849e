/*
 * Renders paster tracks into a new ARGB bitmap of the requested size, loading each track's image
 * asynchronously and drawing it with the track's scale, rotation and position. A shared counter
 * hands the bitmap to the callback once every track has either drawn or failed to load, so
 * delivery happens in the last load callback rather than in merge itself. For each track, drawRect
 * finds the rotated bounding box of the scaled, padded image and shifts the matrix into it. The
 * returned box size then centres the drawing on the track position.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.dom.v1.PasterTrack;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PasterOverlayModule extends CustomModule {

    private PasterModuleGroup mModuleGroup;

    @Override
    protected CustomFragment createFragment() {
        return new PasterOverlayFragment();
    }

    public void setModuleGroup(PasterModuleGroup group){
        mModuleGroup = group;
    }

    public PasterModuleGroup getModuleGroup(){
        return mModuleGroup;
    }

    @Override
    public void merge(int mode, Context context, int width, int height, Object extra, ImageMergeCallback callback) {
        // Guards both the canvas and the finish count, because the load callbacks for different
        // tracks may run on different threads.
        final Object obj = new Object();
        synchronized (obj) {
            // When extra is not a non-empty list starting with a PasterTrack, merge returns and
            // never calls the callback.
            if(extra instanceof List){
                List list = (List) extra;
                if(list.size() > 0 && list.get(0) instanceof PasterTrack){
                    Bitmap bitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    Drawable deleteDrawable = context.getResources().getDrawable(R.drawable.taopai_icon_delete);
                    Drawable opertationDrawable = context.getResources().getDrawable(R.drawable.taopai_icon_scale);
                    // The smaller icon dimensions are passed to drawRect as an extra offset inside
                    // the bounding box.
                    int mWidth = Math.min(deleteDrawable.getIntrinsicWidth(), opertationDrawable.getIntrinsicWidth());
                    int mHeight = Math.min(deleteDrawable.getIntrinsicHeight(), opertationDrawable.getIntrinsicHeight());

                    // Counts finished tracks; the merged bitmap is delivered only after every track
                    // has drawn or failed to load, and a track that fails to load is left out.
                    AtomicInteger i = new AtomicInteger();
                    Runnable trackDone = () -> {
                        i.getAndIncrement();
                        // With three tracks, the third finish triggers onMerged, whatever order
                        // the loads complete in.
                        if(i.get() == list.size()) {
                            if(callback != null) {
                                callback.onMerged(bitmap);
                            }
                        }
                    };
                    for(PasterTrack track : (List<PasterTrack>)extra){
                        ImageOptions mOptions = new ImageOptions.Builder().build();
                        ImageSupport.getImageBitmap(track.getSourceUri(), mOptions).subscribe(result -> {
                            synchronized (obj) {
                                canvas.save();
                                Matrix matrix = new Matrix();
                                matrix.setScale(track.getScale(), track.getScale());
                                // Scales first, then rotates about the centre of the scaled image;
                                // the angle is taken mod 360, so 450 becomes 90.
                                matrix.postRotate(track.getRotationZValue()%360, result.getBitmap().getWidth() * track.getScale() / 2, result.getBitmap().getHeight() * track.getScale() / 2);
                                // The box is the scaled image padded by 10 on each side. For a
                                // 100×50 bitmap at scale 2, that is (-10, -10, 210, 110).
                                Point point = drawRect(-10, -10, (int)(result.getBitmap().getWidth() * track.getScale()) + 10, (int)(result.getBitmap().getHeight() * track.getScale()) + 10, track.getRotationZValue(), mWidth, mHeight, matrix);
                                // Subtracting half the box size places the box centre at the track
                                // position, shifted by a further 35 on each axis.
                                canvas.translate(track.getPosition().x - point.x / 2 - 35, track.getPosition().y - point.y / 2 - 35);
                                canvas.drawBitmap(result.getBitmap(), matrix, null);
                                canvas.restore();

                                trackDone.run();
                            }
                        }, error -> {
                            synchronized (obj) {
                                trackDone.run();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Rotates the four corners about the rectangle's centre and takes their min and max to get the
     * rotated bounding box. Unrotated (-10, -10, 210, 110) gives a 220×120 box centred at (100,
     * 50), so dx = 110 - 100 = 10 and dy = 60 - 50 = 10. The matrix is then moved by (width/2 +
     * 10, height/2 + 10), and the method returns (220, 120).
     */
    private Point drawRect(final int left, final int top, final int right, final int bottom, float degree, final int width, final int height, Matrix mMatrix) {
        Point lt = new Point(left, top);
        Point rt = new Point(right, top);
        Point rb = new Point(right, bottom);
        Point lb = new Point(left, bottom);

        Point centerPoint = new Point((left + right) / 2, (top + bottom) / 2);
        Point mLTPoint = SinglePointTouchView.roationPoint(centerPoint, lt, degree);
        Point mRTPoint = SinglePointTouchView.roationPoint(centerPoint, rt, degree);
        Point mRBPoint = SinglePointTouchView.roationPoint(centerPoint, rb, degree);
        Point mLBPoint = SinglePointTouchView.roationPoint(centerPoint, lb, degree);

        int maxCoordinateX = getMaxValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int minCoordinateX = getMinValue(mLTPoint.x, mRTPoint.x, mRBPoint.x, mLBPoint.x);
        int mViewWidth = maxCoordinateX - minCoordinateX;

        int maxCoordinateY = getMaxValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        int minCoordinateY = getMinValue(mLTPoint.y, mRTPoint.y, mRBPoint.y, mLBPoint.y);
        int mViewHeight = maxCoordinateY - minCoordinateY;

        Point newCenterPoint = new Point((maxCoordinateX + minCoordinateX) / 2, (maxCoordinateY + minCoordinateY) / 2);

        int dx = (mViewWidth / 2) - newCenterPoint.x;
        int dy = (mViewHeight / 2) - newCenterPoint.y;
        mMatrix.postTranslate(width / 2 + dx, dy + height / 2);
        return new Point(mViewWidth, mViewHeight);
    }

    /**
     * Sorts a list backed by the varargs array and takes its last element. With no arguments,
     * get(-1) throws IndexOutOfBoundsException; getMinValue behaves the same way with get(0).
     */
    public int getMaxValue(Integer... array) {
        List<Integer> mList = Arrays.asList(array);
        Collections.sort(mList);
        return mList.get(mList.size() - 1);
    }

    public int getMinValue(Integer... array) {
        List<Integer> mList = Arrays.asList(array);
        Collections.sort(mList);
        return mList.get(0);
    }
}
