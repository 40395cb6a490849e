/*
 * Draws and manipulates one on-canvas bubble whose geometry lives in a shared BubbleBean:
 * position, unscaled content size, scale factor, rotation and selection. Before each draw, the
 * scaled content rectangle is recomputed into one RectF that the transform, close and edit icon
 * drawers also hold, so their positions and hit tests follow the bubble. Touches go first to the
 * enabled icons and then to a double-tap check on the content. Rotation and scaling arrive through
 * the ITransformDrawerCallBack methods. Every change is posted to the host view and reported
 * through IBubbleDrawerCallBack.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.util.constdef.UIConst;

/**
 * 1 2 3 6         1、删除按钮 2、旋转伸缩按钮 3、编辑按钮
 * 6、通用内容布局
 * 4 5 7           7、框线 xxx px宽白线，外延一定距离后，再四个角画arc
 * 1、父容器xml编写，各种button 子view，在某项目去注册
 * 2、内容的布局，直接有各个项目自己覆盖，气泡本身不管
 * 每个气泡 数据结构 如何
 * size、旋转角度、位置、内容实体、业务对应的其他实体（id）
 */

public class BubbleDrawer implements IDrawer, ITransformDrawerCallBack {
    /**
     * Edge length in pixels of each icon; CloseIconDrawer uses half of it to center its icon on a
     * content corner.
     */
    public static final int DRAWABLE_SIZE = UIConst.dp20;

    private BubbleBean mBubbleBean;
    private BubbleConfig mBubbleConfig;
    private Paint mSelectOutRectPaint;
    private RectF mContentRectF;

    private IBubbleDrawerCallBack mCallBack;
    private Rect mLimitRect;

    private BaseIconDrawer mTransformDrawer;
    private BaseIconDrawer mCloseIconDrawer;
    private BaseIconDrawer mEditIconDrawer;
    /**
     * Unsnapped running rotation. The bean holds the snapped value, so small rotations near 0 do
     * not stay stuck at 0.
     */
    private float mLastRotateDegree = 0;
    private View mHost;

    /**
     * 如果有内部内容的touch，比方说，气泡手势的支持，在这里，控制其他子元素的穿透，也可以单独传递进去。
     */

    //为了方便 内容实例
    private ContentTouchHelper mContentTouchHelper;

    BubbleDrawer(View host, BubbleBean bubbleBean, BubbleConfig config, IBubbleDrawerCallBack callBack) {
        mHost = host;
        mBubbleBean = bubbleBean;
        // Seeded from the bean so that incremental rotation continues from the stored angle.
        mLastRotateDegree = bubbleBean.mRotateDegree;
        mBubbleConfig = config;
        mCallBack = callBack;
        mContentRectF = new RectF();
        mContentTouchHelper = new ContentTouchHelper();
        initSelectRectPaint();
        initIconDrawer();
    }


    /**
     * Uses the upright content rectangle from the last draw, without applying the bubble's
     * rotation.
     */
    boolean isContainPoint(float x, float y) {
        // 判断点是否在内容方框内
        return mContentRectF.contains(x, y);
    }

    boolean isTouchPoint(MotionEvent event) {
        // 内容方框或任一按钮区域命中即算触摸到气泡
        if (isContainPoint(event.getX(), event.getY()) || mCloseIconDrawer.isContainerPoint(event) || mEditIconDrawer.isContainerPoint(event) ||
            mTransformDrawer.isContainerPoint(event)) {
            return true;
        }
        return false;
    }

    void setSelected(boolean select) {
        mBubbleBean.mIsSelected = select;
    }

    boolean isSelected() {
        return mBubbleBean.mIsSelected;
    }

    /**
     * 设置移动范围
     */
    void setLimitRect(Rect rect) {
        this.mLimitRect = rect;
    }

    /**
     * 通过文字等外部 数据改变，内容变化了。至少需要内容长宽,注意，有的内部内容是通过外部transform已缩放好了，有的自身还没有 重绘 boolean
     * scaled内部scaleFactor放大多少
     */
    void updateContent(int width, int height, boolean scaled) {
        // A report is ignored only when both sizes are zero. A single zero dimension is still
        // stored and then blocks drawing through isNeedDraw.
        if (height == 0 && width == 0) {
            return;
        }
        // TODO: 确认下外边transform 是否自带了外边的factor，进行了内容的放大还是缩小了。
        if (scaled) {
            width = (int) (width / mBubbleBean.mScaleFactor);
        }
        if (scaled) {
            height = (int) (height / mBubbleBean.mScaleFactor);
        }

        // Negative left and top mark a bubble that has not been placed yet, so only the size is
        // stored.
        if (mBubbleBean.mLeft < 0 && mBubbleBean.mTop < 0) {
            mBubbleBean.mContentWidth = width;
            mBubbleBean.mContentHeight = height;
        } else {
            // 内容变化，保持原来方框中心位置不动
            float centerX = mBubbleBean.mLeft + mBubbleBean.mContentWidth / 2;
            float centerY = mBubbleBean.mTop + mBubbleBean.mContentHeight / 2;
            mBubbleBean.mContentWidth = width;
            mBubbleBean.mContentHeight = height;
            mBubbleBean.mLeft = centerX - mBubbleBean.mContentWidth / 2;
            mBubbleBean.mTop = centerY - mBubbleBean.mContentHeight / 2;
        }

        // Movement limits depend on the new size. setLimitRect must have been called first, since
        // mLimitRect is read here without a null check.
        mBubbleBean.mMinLeft = 0;
        mBubbleBean.mMaxLeft = mLimitRect.right - mBubbleBean.mContentWidth;
        mBubbleBean.mMinTop = mLimitRect.top - mBubbleBean.mContentHeight;
        mBubbleBean.mMinTop = Math.max(mBubbleBean.mMinTop, 0);
        mBubbleBean.mMaxTop = mLimitRect.bottom - mBubbleBean.mContentHeight;
    }

    public BubbleBean getBubbleBean() {
        return mBubbleBean;
    }

    @Override
    public void handleDraw(Canvas canvas) {
        if (isNeedDraw()) {
            canvas.save();
            doDraw(canvas);
            canvas.restore();
        }
    }

    /**
     * Icons are tried in a fixed order, transform then close then edit, each only if enabled, and
     * the first one that claims the event stops the chain. The method returns true only when an
     * icon took the event; otherwise the content double-tap check runs and the event is left for
     * the caller.
     */
    public boolean handleTouch(MotionEvent event) {
        boolean close = false;
        // 按钮touch
        if (mBubbleConfig.isShowTranslateBtn() && mTransformDrawer.handleTouch(event)) {
            close = true;
        } else if (mBubbleConfig.isShowCloseBtn() && mCloseIconDrawer.handleTouch(event)) {
            close = true;
        } else if (mBubbleConfig.isShowEditBtn() && mEditIconDrawer.handleTouch(event)) {
            close = true;
        }
        // 内容touch 否则未处理的touch 全部透传到外部
        if (!close) {
            handleContentTouch(event);
        }
        return close;
    }

    @Override
    public void doRotate(float degreeDelta) {
        if(mBubbleConfig.isSupportRotate()) {
            // The running angle wraps using Java's sign-keeping remainder, then snaps to 0 when
            // within 5 degrees. For example, 358 plus 4 gives 2, stored as 0, and a further 4
            // gives 6, stored as 6.
            mLastRotateDegree = (mLastRotateDegree + degreeDelta) % 360;
            if (Math.abs(mLastRotateDegree) < 5) {
                mBubbleBean.mRotateDegree = 0;
            } else {
                mBubbleBean.mRotateDegree = mLastRotateDegree;
            }
            mHost.postInvalidate();
            mCallBack.onBubbleChange(this);
        }
    }

    public void doTranslate(float x, float y) {
        mBubbleBean.mLeft += x;
        mBubbleBean.mTop += y;
        handleXY();
        mHost.postInvalidate();
        mCallBack.onBubbleChange(this);
    }

    /**
     * Clamps only when the bubble is shrunk: the unscaled box may overrun its limits by the shrink
     * margin so the drawn box can reach the edge. For example, width 100 at scale 0.5 gives a
     * margin of 25, so mLeft may drop to -25, where the drawn left edge is exactly 0. At scale 1
     * or more, no clamping happens here.
     */
    private void handleXY() {
        if (mBubbleBean.mScaleFactor < 1) {
            if (mBubbleBean.mLeft < -mBubbleBean.mContentWidth * (1 - mBubbleBean.mScaleFactor) / 2) {
                mBubbleBean.mLeft = -mBubbleBean.mContentWidth * (1 - mBubbleBean.mScaleFactor) / 2;
            }
            if (mBubbleBean.mLeft > mBubbleBean.mMaxLeft + mBubbleBean.mContentWidth * (1 - mBubbleBean.mScaleFactor) / 2) {
                mBubbleBean.mLeft = mBubbleBean.mMaxLeft + mBubbleBean.mContentWidth * (1 - mBubbleBean.mScaleFactor) / 2;
            }
            if (mBubbleBean.mTop < -mBubbleBean.mContentHeight * (1 - mBubbleBean.mScaleFactor) / 2) {
                mBubbleBean.mTop = -mBubbleBean.mContentHeight * (1 - mBubbleBean.mScaleFactor) / 2;
            }
            if (mBubbleBean.mTop > mBubbleBean.mMaxTop + mBubbleBean.mContentHeight * (1 - mBubbleBean.mScaleFactor) / 2) {
                mBubbleBean.mTop = mBubbleBean.mMaxTop + mBubbleBean.mContentHeight * (1 - mBubbleBean.mScaleFactor) / 2;
            }
        }
    }

    @Override
    public void doScale(float scaleFactor) {
        // The gesture factor is applied squared; for example, a current scale of 1.0 with a factor
        // of 1.2 becomes 1.44. Type 0 bubbles reject results above 3 or below 0.3 and keep their
        // current scale.
        float valueTemp = mBubbleBean.mScaleFactor * scaleFactor * scaleFactor;
        if (mBubbleBean.mBubbleType == 0 && (valueTemp > 3f || valueTemp < 0.3f)) {
            return;
        }
        mBubbleBean.mScaleFactor = valueTemp;
        mHost.postInvalidate();
        mCallBack.onScaleChange(this);
    }

    public String getClipId() {
        return mBubbleBean.mClipId;
    }

    /**
     * handleTouch ACTION_DOWN ACTION_UP
     */
    private void handleContentTouch(MotionEvent event) {
        // DOWN records the tap for double-tap detection. On UP or CANCEL, a double tap that lands
        // on the bubble or one of its icons opens editing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mContentTouchHelper.handleTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (isTouchPoint(event) && mContentTouchHelper.isDoubleClick(event)) {
                    mCallBack.onEditClick(mBubbleBean);
                }
                break;
            }
            default:
        }

    }

    /**
     * 内容宽高都不为0时才绘制
     */
    private boolean isNeedDraw() {
        if (mBubbleBean.mContentHeight == 0 || mBubbleBean.mContentWidth == 0) {
            return false;
        }
        return true;
    }


    /**
     * The rectangle is refreshed just before drawing, so icon drawers and hit tests use the
     * geometry from the latest draw.
     */
    private void doDraw(Canvas canvas) {
        updateContentRectF();
        drawWidgetISelected(canvas);
    }

    private void initSelectRectPaint() {
        mSelectOutRectPaint = new Paint();
        mSelectOutRectPaint.setAntiAlias(true);
        mSelectOutRectPaint.setStyle(Paint.Style.STROKE);
        mSelectOutRectPaint.setStrokeWidth(UIConst.dp1);
        mSelectOutRectPaint.setColor(Color.WHITE);
        // Dash and gap are each dp2, which gives the dotted white selection frame.
        float intervals[] = {UIConst.dp2, UIConst.dp2}; // 间隔值
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        mSelectOutRectPaint.setPathEffect(dashPathEffect);
    }

    private void initIconDrawer() {
        //注意，这里的Drawable 是所有操作的drawable公用的。如果需要有同一个drawable其中一个改变颜色或其他效果，就可以在此改变。
        //如果不需要，可以都在CloseIconDrawer 中单独mutate处理
        mCloseIconDrawer = new CloseIconDrawer(mHost.getContext().getResources().getDrawable(R.drawable.text_edit_cancel), mBubbleBean,
            mContentRectF, new IIconDrawerCallBack() {
            @Override
            public void onIconClick() {
                mCallBack.onCloseClick(BubbleDrawer.this);
            }
        });

        mEditIconDrawer = new EditIconDrawer(mHost.getContext().getResources().getDrawable(R.drawable.text_edit_input), mBubbleBean,
            mContentRectF, new IIconDrawerCallBack() {
            @Override
            public void onIconClick() {
                mCallBack.onEditClick(mBubbleBean);
            }
        }
        );
        // Passing this as the callback ties the transform icon to the doRotate and doScale methods
        // here.
        mTransformDrawer = new TransformIconDrawer(mHost.getContext().getResources().getDrawable(R.drawable.text_edit_scale), mBubbleBean,
            mContentRectF, this);
    }

    void updateContentRectF() {
        // The content is scaled about the box center; for example, 100x40 at left 10, top 20 and
        // scale 1.5 becomes 150x60 at left -15, top 10. Type 0 bubbles are then widened by dp5 on
        // each side.
        float width = mBubbleBean.mContentWidth * mBubbleBean.mScaleFactor;
        float height = mBubbleBean.mContentHeight * mBubbleBean.mScaleFactor;
        float left = mBubbleBean.mLeft - (width - mBubbleBean.mContentWidth) / 2;
        float top = mBubbleBean.mTop - (height - mBubbleBean.mContentHeight) / 2;
        float right = left + width;
        float bottom = top + height;
        // 文字气泡左右各留出一点边距
        if (mBubbleBean.mBubbleType == 0) {
            left -= UIConst.dp5;
            right += UIConst.dp5;
        }
        mContentRectF.set(left, top, right, bottom);
        // TODO: mLeft mTop 还要考虑0 以外不能超过NBaseClip 编辑区域。
    }

    private void drawWidgetISelected(Canvas canvas) {
        if (mBubbleBean.mIsSelected) {
            // The rotation about the content center applies to the frame and to every icon, and
            // the canvas restore in handleDraw undoes it. BaseIconDrawer maps icon centers through
            // the same rotation for hit testing.
            canvas.rotate(mBubbleBean.mRotateDegree, mContentRectF.centerX(), mContentRectF.centerY());
            canvas.drawRect(mContentRectF, mSelectOutRectPaint);
            if (mBubbleConfig.isShowTranslateBtn()) {
                mTransformDrawer.handleDraw(canvas);
            }
            if (mBubbleConfig.isShowCloseBtn()) {
                mCloseIconDrawer.handleDraw(canvas);
            }
            // The edit icon is drawn only for type 0 bubbles.
            if (mBubbleConfig.isShowEditBtn() && mBubbleBean.mBubbleType == 0) {
                mEditIconDrawer.handleDraw(canvas);
            }
        }
    }

    public int getContentWidth() {
        return mBubbleBean.mContentWidth;
    }

    public int getContentHeight() {
        return mBubbleBean.mContentHeight;
    }

    interface IBubbleDrawerCallBack {
        void onBubbleChange(BubbleDrawer bubbleDrawer);

        void onEditClick(BubbleBean bubbleBean);

        void onCloseClick(BubbleDrawer bubbleDrawer);

        void onScaleChange(BubbleDrawer bubbleDrawer);
    }
}
