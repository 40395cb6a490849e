/*
 * Hosts the camera preview inflated from a layout and draws a tap-to-focus indicator over it,
 * while also driving the camera's focus for a touched or central point. A tap or a delayed center
 * request first places and animates the indicator with drawFocusArea, then converts the same view
 * point into the camera's -1000..1000 area space and starts auto focus. The isFocusing flag is
 * shared between these paths: it is set when the indicator is shown and cleared by the auto focus
 * callback or a failure, and while it is set new taps are swallowed. Focus work is skipped
 * whenever the controller reports the front camera.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.TPCameraInstance;
import com.taobao.taopai.camera.CameraController;

import java.util.ArrayList;
import java.util.List;

public class CameraMaskView extends FrameLayout{

    /**
     * Side length of the focus area in camera coordinates, whose axes each span 2000 units, so the
     * area covers a quarter of each axis.
     */
    private static final int FOCUS_AREA_SIZE = 500;
    private Context mContext;

    protected int mRatioWidth = 0;
    protected int mRatioHeight = 0;
    private TPCameraInstance mTPCameraInstance;

    private ImageView mFocus;
    private Handler mHandler = new Handler();
    private ScaleAnimation mFocusAnim;
    private boolean isFocusing;

    public TPCameraInstance getTPCameraInstance() {
        return mTPCameraInstance;
    }

    /**
     * A zero in either argument switches the ratio off, and onMeasure then uses the full measured
     * size.
     */
    public void setAspectRatio(int aspectWidth, int aspectRatio) {
        if (aspectWidth < 0 || aspectRatio < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = aspectWidth;
        mRatioHeight = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the unadjusted specs first; only this view's own measured
        // size is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Fits the largest box of the requested ratio inside the given size: for ratio 3:4
            // with 1080x1920, 1920*3/4=1440 is not less than 1080, so the result is 1080x1440.
            if (width > height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            } else {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            }
        }
    }


    public void onResume(){

    }

    public void onPause(){

    }

    public CameraMaskView(Context context) {
        this(context, null);
    }

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void init(){
        inflate(mContext, R.layout.taopai_camera_previewer,this);
        mTPCameraInstance = (TPCameraInstance) findViewById(R.id.camera_view);
        mFocus = (ImageView) findViewById(R.id.img_focus);
    }

    /**
     * Runs only for the back camera, after a 500 ms delay, using the view's width and height at
     * the time the runnable runs.
     */
    public void focusInCenter() {
        if (!CameraController.getInstance().isCameraFacingFront()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int x = getWidth()/2;
                    int y = getHeight()/2;
                    drawFocusArea(x,y);
                    focusOnTouch(x, y);
                }
            },500);
        }
    }

    /**
     * Centers the indicator on the point but shifts it back inside the view at the edges: with a
     * 200 px indicator and x=50, left -50 becomes 0 and right becomes 200.
     */
    public void drawFocusArea(int x, int y) {
        if (!CameraController.getInstance().isCameraFacingFront() && mFocus != null) {
            // Set before any camera call so that taps arriving during the focus are ignored until
            // the callback or the error path clears it.
            this.isFocusing = true;
            final int mWidth = getWidth();
            final int mHeight = getHeight();
            final int mFocusWidth = mFocus.getWidth();
            final int mFocusHeight = mFocus.getHeight();
            int left = (x - mFocusWidth / 2);
            int top = (y - mFocusHeight / 2);
            int right = (x + mFocusWidth / 2);
            int bottom = (y + mFocusHeight / 2);
            if (left < 0) {
                left = 0;
                right = mFocusWidth;
            }
            if (right > mWidth) {
                right = mWidth;
                left = right - mFocusWidth;
            }
            if (top < 0) {
                top = 0;
                bottom = mFocusHeight;
            }
            if (bottom > mHeight) {
                bottom = mHeight;
                top = bottom - mFocusHeight;
            }

            mFocus.layout(left, top, right, bottom);
            // The animation is built once and reused; it shrinks the indicator from twice its size
            // to normal about its own center in 100 ms.
            if (mFocusAnim == null) {
                mFocusAnim = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mFocusAnim.setInterpolator(new AccelerateInterpolator());
                mFocusAnim.setDuration(100);
            }
            mFocus.setVisibility(View.VISIBLE);
            mFocus.startAnimation(mFocusAnim);
        }
    }

    // Touch focus here
    private void focusOnTouch(int x,int y) {
        if (!CameraController.getInstance().isCameraFacingFront()) {
            try {
                final Camera mCamera = CameraController.getInstance().getCamera();
                Log.i("fxj","focusOnTouch: "+mCamera.getParameters().getFocusMode());
                Camera.Parameters params = mCamera.getParameters();
                // Only cameras that report metering areas get an explicit auto focus mode and
                // focus area; others just run auto focus with their current settings.
                if (params.getMaxNumMeteringAreas() > 0) {
                    Rect focusRect = calculateFocusArea(x, y);
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    List<Camera.Area> meteringAreas = new ArrayList();
                    // The weight 800 lies within the 1..1000 range that Camera.Area accepts.
                    meteringAreas.add(new Camera.Area(focusRect, 800));
                    params.setFocusAreas(meteringAreas);
                    mCamera.setParameters(params);
                    mCamera.autoFocus(autoFocusCallback);
                } else {
                    mCamera.autoFocus(autoFocusCallback);
                }
            } catch (Exception e){
                Log.e("Taopai","focusOnTouch: ",e);
                isFocusing = false;
                if (mFocus != null) {
                    mFocus.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Convert touch position x:y to {@link Camera.Area} position -1000:-1000 to 1000:1000.
     */
    private Rect calculateFocusArea(float x, float y) {
        // Maps the view position linearly onto -1000..1000: x=500 in a 1000 px wide view gives 0,
        // which clamp turns into left -250, so the area spans -250..250.
        int left = clamp(Float.valueOf(x / getWidth() * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf(y / getHeight() * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * Returns the area's starting edge: centered on the touch when it fits, otherwise pinned to a
     * bound; 900 gives 500 (area 500..1000) and -900 gives -1000 (area -1000..-500).
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper)+focusAreaSize/2>1000){
            if (touchCoordinateInCameraReper>0){
                result = 1000 - focusAreaSize;
            } else {
                result = -1000;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize/2;
        }
        return result;
    }

    /**
     * Hides the indicator through mHandler, created with this view, rather than touching the view
     * directly from the camera callback, then clears the busy flag whether focus succeeded or not.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mHandler.removeCallbacks(null, null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFocus != null) {
                        mFocus.setVisibility(View.INVISIBLE);
                    }
                }
            });
            isFocusing = false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press acts; always returning true keeps the rest of each gesture
        // delivered to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFocusing) {
                // Focusing lets stop it
                return true;
            }
            try {
                drawFocusArea((int) event.getX(), (int) event.getY());
                focusOnTouch((int) event.getX(), (int) event.getY());
            } catch (Exception e) {
                if (mFocus != null) {
                    mFocus.setVisibility(View.INVISIBLE);
                }
                Log.e("View", "focusError", e);
            }
        }
        return true;
    }
}
