/*
 * Draws a guide overlay that GuideData describes and decides which touches reach the views beneath
 * it. onDraw dims the view on an offscreen layer and cuts the clear areas out of it. It then draws
 * stroke outlines and drawable resources above that layer. onTouchEvent acts only on touch-down,
 * using the same clear areas to choose whether to consume the touch and whether to notify the
 * OnGuideListener. attachGuideData must be called before the first draw or touch, because both
 * read mGuideData without a null check.
 */
package com.taobao.pelrerix_opensdk.publish4.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GuideView extends View {

    private Paint mPaint;
    private Paint mPaintPath;
    OnGuideListener onGuideInterface;
    private GuideData mGuideData;

    public GuideView(Context context) {
        super(context);
        init();
    }

    public GuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * postInvalidate allows this to be called off the UI thread, and the redraw follows on the UI
     * thread.
     */
    public void attachGuideData(GuideData guideData){
        mGuideData = guideData;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer limits the CLEAR cut-outs to the dim fill. Drawing on the window
        // canvas directly would also erase whatever lies behind this view.
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if(mGuideData.needBackground){
            // Semi-transparent black, with alpha 0x80 out of 0xFF.
            mPaint.setColor(0x80000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        // CLEAR sets the covered pixels of the layer to fully transparent, which makes holes in
        // the dim fill.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (GuideData.ClearArea area : mGuideData.clearAreaList){
            canvas.drawRoundRect(area.left,area.top,area.right,area.bottom, area.topLeftRadius, area.bottomRightRadius,mPaint);
        }
        // The xfermode is reset before the strokes so they paint normally and do not erase.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveLayer);

        // Strokes are drawn after restoring, so they sit on the window canvas above the holes.
        for (GuideData.Stroke stroke : mGuideData.strokeList){
            mPaint.setColor(stroke.color);
            mPaint.setStrokeWidth(stroke.width);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(stroke.left, stroke.top, stroke.right, stroke.bottom, stroke.topLeftRadius,stroke.bottomRightRadius, mPaint);
        }
        // Style goes back to FILL so the background fill on the next onDraw is not drawn as an
        // outline.
        mPaint.setStyle(Paint.Style.FILL);
        for (GuideData.Drawable drawable : mGuideData.drawableList){
            if(drawable.drawableId != -1){
                // The drawable is loaded from resources again on every draw.
                android.graphics.drawable.Drawable mdrawable = this.getContext().getResources().getDrawable(drawable.drawableId);
                mdrawable.setBounds(drawable.drawableLeft, drawable.drawableTop, drawable.drawableRight, drawable.drawableBottom);
                mdrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            // Only ACTION_DOWN is handled here. Move and up events fall to super unless an earlier
            // false return already stopped them reaching this view.
            case MotionEvent.ACTION_DOWN:
                if(mGuideData.needInterceptTouch){
                    boolean res = true;
                    // With a clear area of (100,100,300,200), a tap at (150,150) is inside it, so
                    // res becomes false. The listener fires and the tap passes to the view below.
                    // A tap at (50,50) is consumed without notifying. Rect.contains excludes the
                    // right and bottom edges.
                    for (GuideData.ClearArea area : mGuideData.clearAreaList){
                        Rect rect = new Rect(area.left, area.top, area.right, area.bottom);
                        if (rect.contains((int) x,  (int) y)){
                            res = false;
                        }
                    }
                    if(!res){
                        if(onGuideInterface !=null){
                            onGuideInterface.onGuideClicked();
                        }
                    }
                    return res;
                }else {
                    if(onGuideInterface !=null){
                        onGuideInterface.onGuideClicked();
                    }
                    return false;
                }
        }

        return super.onTouchEvent(event);
    }

    public void setOnGuideInterface(OnGuideListener listener){
        this.onGuideInterface = listener;
    }

    public interface OnGuideListener{
        void onGuideClicked();
    }
}
