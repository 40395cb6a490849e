/*
 * A view that covers itself with a half-transparent black rounded sheet and cuts holes in it: a
 * rectangle for each Rect region, an oval for each RectF region. At most one region is edited at a
 * time. Tapping with no region being edited creates one, and later touches drag it, grow it from
 * its bottom-right handle, save it with the top-right icon or drop it with the top-left icon.
 * Saved regions are kept in mUnMarkDataList and written through GreenSettingValueUtils as ratio
 * JSON. restoreData reloads that list on every size change and is the only place the list is
 * created, so drawing, touching and clear() depend on a size having been set first. The mode
 * picked on ACTION_DOWN decides what ACTION_MOVE does.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew.unMark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.GreenSettingValueUtils;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Describe: 免扣区操作View
 */

public class UnMarkSingleView extends View {
    private static final String TAG = "UnMarkSingleView";

    /**
     * Set by positionToMode on ACTION_DOWN, read on ACTION_MOVE and reset to MODE_NONE when a
     * finger lifts; ACTION_MOVE has no branch for MODE_OUT_FRAME or MODE_NONE, so in those modes
     * the box does not move.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM_OR_ROTATE = 2;
    public static final int MODE_OUT_FRAME = 3;

    private Paint paint;
    private Paint mPaintPath;
    private Drawable operateDrawable;
    private Drawable delDrawable;
    private Drawable saveDrawable;
    private int mIconWidth;
    private int mIconHeight;

    /**
     * Chooses the shape attachOperate builds: true gives a Rect cut as a rectangle, false gives a
     * RectF cut as an oval.
     */
    private boolean mSquareType = true; // true：方形，false：圆形

    /**
     * The gap between the finger and the box corner being moved, taken on ACTION_DOWN: the
     * top-left corner for dragging, the bottom-right for resizing. This keeps the box from jumping
     * under the finger.
     */
    private float offsetX;
    private float offsetY;
    //当前操作的免扣区
    private UnMarkData mOperateUnMarkData;
    private List<UnMarkData> mUnMarkDataList;
    private OnUnMarkOperateInterface mOnUnMarkOperateInterface;

    //当前的操作mode
    private int mCurrentMode = 0;//0-无，1-拖动，2-旋转缩放，3-框外

    private Path mPath = new Path();
    private Region region = new Region();

    /**
     * Rebuilt by updateData from the box being edited; used for the outline, the hit test in
     * touchPhotoArea and the icon positions.
     */
    PointF mLTPoint;
    PointF mRTPoint;
    PointF mRBPoint;
    PointF mLBPoint;

    /**
     * These are the same PointF objects as the corners: the operate handle is RB, save is RT and
     * delete is LT.
     */
    private PointF mOperationPoint;
    private PointF mSavePoint;
    private PointF mDelPoint;

    public UnMarkSingleView(Context context) {
        super(context);
        init();
    }

    public UnMarkSingleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnMarkSingleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        // 设置画笔的抗锯齿效果。
        paint.setAntiAlias(true);
        // 设置用以堆填充图形的画笔样式。
        paint.setStyle(Paint.Style.FILL);

        //绘制边框的画笔
        mPaintPath = new Paint();
        // 设置画笔的抗锯齿效果。
        mPaintPath.setAntiAlias(true);
        mPaintPath.setColor(Color.WHITE);
        mPaintPath.setStrokeWidth(2);
        mPaintPath.setStyle(Paint.Style.STROKE);

        operateDrawable = getContext().getResources().getDrawable(R.drawable.icon_unmask_operate);
        delDrawable = getContext().getResources().getDrawable(R.drawable.icon_unmask_del);
        saveDrawable = getContext().getResources().getDrawable(R.drawable.icon_unmask_save);

        // Only the operate icon's size is read; all three icons are drawn and hit-tested with it.
        mIconWidth = operateDrawable.getIntrinsicWidth();
        mIconHeight = operateDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TLiveLogger.logError(TAG, "UnMarkSingleView 宽高发生变化：width: " + getWidth() + ", height: " + getHeight());
        //宽高改变，刷新本地sp保存的免扣区配置数据
        restoreData();
    }

    /**
     * 恢复配置
     */
    private void restoreData() {
        mUnMarkDataList = new LinkedList<>();
        TLiveLogger.logError(TAG, "UnMarkSingleView 恢复配置：width: " + getWidth() + ", height: " + getHeight());
        String msg = GreenSettingValueUtils.getUnMaskData(getContext(),getWidth(), getHeight());
        if (!TextUtils.isEmpty(msg)) {
            // Parsed directly as pixel UnMarkData objects, the form radio2RealConfig produces, not
            // the ratio form that saveData writes.
            List<UnMarkData> unMarkDatas = JSON.parseObject(msg, new TypeReference<List<UnMarkData>>() {
            });
            mUnMarkDataList.addAll(unMarkDatas);
        }
    }

    /**
     * 保存数据
     */
    private void saveData() {
        TLiveLogger.logError(TAG, "UnMarkSingleView 保存配置: width: " + getWidth() + ", height: " + getHeight());

        // The whole list is written each time, converted to fractions of the current size; if the
        // conversion fails, its null is passed to setUnMaskData.
        String ratioConfig = UnMarkDataRatio.real2RadioConfig(mUnMarkDataList, getWidth(), getHeight());
        GreenSettingValueUtils.setUnMaskData(getContext(), ratioConfig);
        if (mOnUnMarkOperateInterface != null) {
            // true reports a save; the delete path reports false.
            mOnUnMarkOperateInterface.onChange(true);
        }
    }

    public void setOperateType(boolean type) {
        mSquareType = type;
    }

    public void attachOperate(float touchX, float touchY) {
        //居中的操作框位置
        int centerOffsetX = 100;
        int centerOffsetY = 100;
        float size = 200f;
        float left = touchX - centerOffsetX;
        float top = touchY - centerOffsetY;
        float right = touchX + centerOffsetX;
        float bottom = touchY + centerOffsetY;

        //越界修正
        if (left < 0) {
            left = 0;
            right = size;
        } else if (right > getWidth()) {
            right = getWidth();
            left = right - size;
        }
        if (top < 0) {
            top = 0;
            bottom = size;
        } else if (bottom > getHeight()) {
            bottom = getHeight();
            top = bottom - size;
        }

        if (mSquareType) {
            mOperateUnMarkData = new UnMarkData(new Rect((int) left, (int) top, (int) right, (int) bottom), new UnMarkData.Size(getWidth(), getHeight()));
        } else {
            mOperateUnMarkData = new UnMarkData(new RectF(left, top, right, bottom), new UnMarkData.Size(getWidth(), getHeight()));
        }
        // The corners have to be rebuilt before the next onDraw, because the outline and the icons
        // read them and not the box.
        updateData();
        postInvalidate();
    }

    public void clear() {
        // Stores an empty string, which restoreData treats as no regions.
        GreenSettingValueUtils.setUnMaskData(getContext(), "");
        mOperateUnMarkData = null;
        mUnMarkDataList.clear();
        postInvalidate();
    }

    public void updateData() {
        // Assumes a box is being edited; both callers set or check mOperateUnMarkData first.
        if (mOperateUnMarkData.rect != null) {
            mLTPoint = new PointF(mOperateUnMarkData.rect.left, mOperateUnMarkData.rect.top);
            mRTPoint = new PointF(mOperateUnMarkData.rect.right, mOperateUnMarkData.rect.top);
            mRBPoint = new PointF(mOperateUnMarkData.rect.right, mOperateUnMarkData.rect.bottom);
            mLBPoint = new PointF(mOperateUnMarkData.rect.left, mOperateUnMarkData.rect.bottom);
        } else if (mOperateUnMarkData.rectF != null) {
            mLTPoint = new PointF(mOperateUnMarkData.rectF.left, mOperateUnMarkData.rectF.top);
            mRTPoint = new PointF(mOperateUnMarkData.rectF.right, mOperateUnMarkData.rectF.top);
            mRBPoint = new PointF(mOperateUnMarkData.rectF.right, mOperateUnMarkData.rectF.bottom);
            mLBPoint = new PointF(mOperateUnMarkData.rectF.left, mOperateUnMarkData.rectF.bottom);
        }

        mOperationPoint = mRBPoint;
        mSavePoint = mRTPoint;
        mDelPoint = mLTPoint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TLiveLogger.logError(TAG, "UnMarkSingleView 绘制开始，width: " + getWidth() + ", height: " + getHeight());
        // A. 指定图像绘制区域（画布图层可以理解为一块独立于View的画布）。
        int saveLayer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // B. 绘制半透明黑色圆角背景，后面在其上钻孔。
        paint.setColor(0x80000000);
        canvas.drawRoundRect(
                0,
                0,
                getWidth(),
                getHeight(),
                dpToPx(getContext(), 8),
                dpToPx(getContext(), 8),
                paint
        );
        // C. 指定绘制图形之间的重叠模式。
        // PorterDuff.Mode.CLEAR 会清除所绘制区域的背景。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // D. 绘制 区域（钻孔） 的形状
        for (UnMarkData unMarkData : mUnMarkDataList) {
            if (unMarkData.rect != null) {
                canvas.drawRect(unMarkData.rect, paint);
            } else if (unMarkData.rectF != null) {
                canvas.drawOval(unMarkData.rectF, paint);
            }
        }

        // The box being edited is cut out too, so the area shows through while it is edited.
        if (mOperateUnMarkData != null) {
            if (mOperateUnMarkData.rect != null) {
                canvas.drawRect(mOperateUnMarkData.rect, paint);
            } else if (mOperateUnMarkData.rectF != null) {
                canvas.drawOval(mOperateUnMarkData.rectF, paint);
            }
        }
        // E. 清除重叠模式，避免影响后续绘制。
        paint.setXfermode(null);
        // 恢复离屏绘制
        canvas.restoreToCount(saveLayer);

        // Drawn after the layer is restored, so the white outline and icons are not erased by
        // CLEAR.
        if (mOperateUnMarkData != null) {
            mPath.reset();
            mPath.moveTo(mLTPoint.x, mLTPoint.y);
            mPath.lineTo(mRTPoint.x, mRTPoint.y);
            mPath.lineTo(mRBPoint.x, mRBPoint.y);
            mPath.lineTo(mLBPoint.x, mLBPoint.y);
            mPath.lineTo(mLTPoint.x, mLTPoint.y);
            mPath.lineTo(mRTPoint.x, mRTPoint.y);
            mPath.close();
            canvas.drawPath(mPath, mPaintPath);

            // Each icon is centred on its corner and sized to the operate icon's intrinsic size.
            operateDrawable.setBounds((int) mOperationPoint.x - mIconWidth / 2
                    , (int) mOperationPoint.y - mIconHeight / 2
                    , (int) mOperationPoint.x + mIconWidth / 2
                    , (int) mOperationPoint.y + mIconHeight / 2);
            operateDrawable.draw(canvas);

            delDrawable.setBounds((int) mDelPoint.x - mIconWidth / 2
                    , (int) mDelPoint.y - mIconHeight / 2
                    , (int) mDelPoint.x + mIconWidth / 2
                    , (int) mDelPoint.y + mIconHeight / 2);
            delDrawable.draw(canvas);

            saveDrawable.setBounds((int) mSavePoint.x - mIconWidth / 2
                    , (int) mSavePoint.y - mIconHeight / 2
                    , (int) mSavePoint.x + mIconWidth / 2
                    , (int) mSavePoint.y + mIconHeight / 2);
            saveDrawable.draw(canvas);
        }

        TLiveLogger.logError(TAG, "UnMarkSingleView 绘制完成，width: " + getWidth() + ", height: " + getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mOperateUnMarkData == null) {
                    // Only creates the box; no mode is set on this touch, so the box moves only on
                    // a later touch.
                    attachOperate(event.getX(), event.getY());
                } else {
                    // Save is tested before delete and before the mode, so where hit areas
                    // overlap, save wins.
                    if (positionToSave(event.getX(), event.getY())) {
                        if (mOperateUnMarkData != null) {
                            if (mOperateUnMarkData.rect != null) {
                                // Stores a copy, stamped with the current view size, and then
                                // clears the box being edited.
                                mUnMarkDataList.add(new UnMarkData(new Rect(mOperateUnMarkData.rect.left, mOperateUnMarkData.rect.top, mOperateUnMarkData.rect.right, mOperateUnMarkData.rect.bottom), new UnMarkData.Size(getWidth(), getHeight())));
                            } else {
                                mUnMarkDataList.add(new UnMarkData(new RectF(mOperateUnMarkData.rectF.left, mOperateUnMarkData.rectF.top, mOperateUnMarkData.rectF.right, mOperateUnMarkData.rectF.bottom), new UnMarkData.Size(getWidth(), getHeight())));
                            }
                            saveData();
                        }
                        //保存
                        mOperateUnMarkData = null;
                        invalidate();
                    } else if (positionToDel(event.getX(), event.getY())) {
                        //删除
                        mOperateUnMarkData = null;
                        invalidate();
                        if (mOnUnMarkOperateInterface != null) {
                            mOnUnMarkOperateInterface.onChange(false);
                        }
                    } else {
                        positionToMode(event.getX(), event.getY());
                    }
                    // After a save or delete, mOperateUnMarkData is null and no offset is taken.
                    if (mOperateUnMarkData != null) {
                        if (mCurrentMode == MODE_DRAG) {
                            // For example, with the box's left at 100 and a touch at 150, offsetX
                            // is 50; moving to x=300 then puts left at 250.
                            offsetX = event.getX() - (mOperateUnMarkData.rectF == null ? mOperateUnMarkData.rect.left : mOperateUnMarkData.rectF.left);
                            offsetY = event.getY() - (mOperateUnMarkData.rectF == null ? mOperateUnMarkData.rect.top : mOperateUnMarkData.rectF.top);
                        }
                        if (mCurrentMode == MODE_ZOOM_OR_ROTATE) {
                            offsetX = event.getX() - (mOperateUnMarkData.rectF == null ? mOperateUnMarkData.rect.right : mOperateUnMarkData.rectF.right);
                            offsetY = event.getY() - (mOperateUnMarkData.rectF == null ? mOperateUnMarkData.rect.bottom : mOperateUnMarkData.rectF.bottom);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                // Resizing moves only right and bottom. A value left of left or above top is
                // ignored, so width and height never go below zero. RectF edges are truncated to
                // whole pixels by the (int) casts.
                if (mCurrentMode == MODE_ZOOM_OR_ROTATE && mOperateUnMarkData != null) {
                    if (mOperateUnMarkData.rect != null) {
                        float right = (int) event.getX() - offsetX;
                        float bottom = (int) event.getY() - offsetY;
                        if (right >= mOperateUnMarkData.rect.left) {
                            mOperateUnMarkData.rect.right = (int) right;
                        }
                        if (bottom >= mOperateUnMarkData.rect.top) {
                            mOperateUnMarkData.rect.bottom = (int) bottom;
                        }
                    } else if (mOperateUnMarkData.rectF != null) {
                        float right = (int) event.getX() - offsetX;
                        float bottom = (int) event.getY() - offsetY;
                        if (right >= mOperateUnMarkData.rectF.left) {
                            mOperateUnMarkData.rectF.right = (int) right;
                        }
                        if (bottom >= mOperateUnMarkData.rectF.top) {
                            mOperateUnMarkData.rectF.bottom = (int) bottom;
                        }
                    }
                    updateData();
                    invalidate();
                }

                if (mCurrentMode == MODE_DRAG && mOperateUnMarkData != null) {
                    if (mOperateUnMarkData.rect != null) {
                        // Dragging keeps the width and height as they are, and the new position is
                        // not clamped to the view.
                        int left = (int) (event.getX() - offsetX);
                        int top = (int) (event.getY() - offsetY);
                        mOperateUnMarkData.rect.set(left, top, left + mOperateUnMarkData.rect.width(), top + mOperateUnMarkData.rect.height());
                    } else if (mOperateUnMarkData.rectF != null) {
                        float left = event.getX() - offsetX;
                        float top = event.getY() - offsetY;
                        mOperateUnMarkData.rectF.set(left, top, left + mOperateUnMarkData.rectF.width(), top + mOperateUnMarkData.rectF.height());
                    }
                    updateData();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger, not only the last, ends the gesture.
                mCurrentMode = MODE_NONE;
                break;
        }

        // Every event is consumed, so the view keeps receiving ACTION_MOVE and ACTION_UP for the
        // gesture.
        return true;
    }

    public boolean positionToSave(float touchX, float touchY) {
        if (mSavePoint != null) {
            // Compares the squared distance with integer mIconWidth/2*mIconHeight/2, evaluated
            // left to right: for a 60x60 icon that is 900, a hit radius of 30 pixels.
            if ((touchX - mSavePoint.x) * (touchX - mSavePoint.x) + (touchY - mSavePoint.y) * (touchY - mSavePoint.y)
                    < mIconWidth / 2 * mIconHeight / 2) {
                return true;
            }
        }
        return false;
    }

    public boolean positionToDel(float touchX, float touchY) {
        if (mDelPoint != null) {
            if ((touchX - mDelPoint.x) * (touchX - mDelPoint.x) + (touchY - mDelPoint.y) * (touchY - mDelPoint.y)
                    < mIconWidth / 2 * mIconHeight / 2) {
                return true;
            }
        }
        return false;
    }

    public int positionToMode(float touchX, float touchY) {
        if (mOperationPoint != null) {
            //区域判断
            if ((touchX - mOperationPoint.x) * (touchX - mOperationPoint.x) + (touchY - mOperationPoint.y) * (touchY - mOperationPoint.y)
                    < mIconWidth / 2 * mIconWidth / 2) {
                mCurrentMode = MODE_ZOOM_OR_ROTATE;
                return MODE_ZOOM_OR_ROTATE;
            } else if (touchPhotoArea(touchX, touchY)) {
                return mCurrentMode = MODE_DRAG;
            } else {
                return mCurrentMode = MODE_OUT_FRAME;
            }
        }
        // If no box has been set up yet, there are no handle points, and dragging is the default.
        return mCurrentMode = MODE_DRAG;
    }

    private boolean touchPhotoArea(float touchX, float touchY) {
        if (mPath == null) {
            return false;
        }

        RectF bound = new RectF();

        // Rebuilds the shared mPath from the corners, replacing the path onDraw built; onDraw
        // rebuilds it before each use.
        mPath.reset();
        mPath.moveTo(mLTPoint.x, mLTPoint.y);
        mPath.lineTo(mRTPoint.x, mRTPoint.y);
        mPath.lineTo(mRBPoint.x, mRBPoint.y);
        mPath.lineTo(mLBPoint.x, mLBPoint.y);
        mPath.lineTo(mLTPoint.x, mLTPoint.y);
        mPath.lineTo(mRTPoint.x, mRTPoint.y);
        mPath.computeBounds(bound, true);

        // The path is turned into a Region clipped to its own bounds; the touch point is truncated
        // to whole pixels before the test.
        region.setPath(mPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
        return region.contains((int) touchX, (int) touchY);
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the horizontal dpi over 160, so 8dp at an xdpi of 480 gives 24 pixels.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public interface OnUnMarkOperateInterface {
        /**
         * isAdd is true after a region is saved and false after the box being edited is discarded.
         */
        void onChange(boolean isAdd);
    }

    public void setOnUnMarkOperateInterface(OnUnMarkOperateInterface onUnMarkOperateInterface) {
        mOnUnMarkOperateInterface = onUnMarkOperateInterface;
    }
}
