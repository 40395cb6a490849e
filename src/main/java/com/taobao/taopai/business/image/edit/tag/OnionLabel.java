/*
 * Draws one movable photo tag: a translucent circle with a smaller white circle on top, a short
 * connector line, and a rounded box holding the text, with the box on the left or right of the
 * dot. Setting the text or direction requests layout. onMeasure then sizes the view from the text
 * width, and onLayout calls reLayout, which fills the Values holders and rectangles that onDraw
 * paints with a 24 px padding offset. Touch handling uses the system touch slop to tell a tap from
 * a drag: a drag moves the view, a tap near the dot flips the side, and any other tap reports a
 * click to the ILabelListener. Positions it reports are fractions of outerWidth and outerHeight.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.taopai.utils.TPViewUtil;

public class OnionLabel extends View {
    private final String TAG = "OnionLabel";
    private int mIndex;
    private String mLabelText;
    /**
     * Full text exactly as given to setLabelText; mLabelText may be a shortened copy of it for
     * display.
     */
    private String mRealLabelText;
    private Paint mTextPaint;
    /**
     * Pixel width of mLabelText, recomputed in onMeasure; it is zero for empty text, which still
     * leaves room for the box's rounded ends.
     */
    private float mTextsWidth;
    private float mTextHeight;
    private Paint mBackgroundPaint;

    private Paint mForegroundPaint;
    private Paint mForegroundStrokePaint;

    /**
     * Tag position as fractions of outerWidth and outerHeight, written by updatePos from the
     * view's left and top minus the dot offset.
     */
    private float mLabelPosX, mLabelPosY;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private int mLayoutDirection;
    /**
     * Filled box behind the text and its 1 px inset outline; unlike the Values holders, these
     * already include olPadding.
     */
    private RectF mRoundRectPos;
    private RectF mRoundRectPosOut;

    /**
     * Blank margin on every side; coordinates in the Values holders leave it out, and onDraw adds
     * it back.
     */
    public float olPadding = 24.0f;

    private static final float mTwinkleMaxRadius = 16.0f;
    private static final float mWhiteCircleRadius = 6.0f;
    private static final float mLineWidth = 31.0f;
    private static final float mRoundRectRadius = 24.0f;

    /**
     * Results of reLayout: each circle is centre x, centre y and radius, the line is its two end
     * points, and the text is start x and baseline y.
     */
    private Values vTwinkleCircle, vWhiteCircle, vLine, vText;
    private float mScaleFactor;

    private int lastX;
    private int lastY;

    private ILabelListener listener;
    /**
     * Id of the pointer that went down while the gesture can still be a tap; it becomes -1 once a
     * drag begins or the gesture is cancelled.
     */
    private int mActivePointerId;
    private int mTouchSlop;

    /**
     * Size of the area that label positions are measured against; these defaults apply until the
     * constructor or the setters replace them.
     */
    private int outerWidth = 800;
    private int outerHeight = 1066;
    private Rect rect;

    /**
     * Shared by every label: -1 means no limit, otherwise it is the number of characters shown
     * before an ellipsis.
     */
    public static int maxTagLen = -1;
    private boolean isGuideLabel;

    public OnionLabel(Context context, int textSize, int outerWidth, int outerHeight) {
        super(context);

        mLabelText = "";
        mRealLabelText = "";
        // A textSize of 0 gives 0 here, so init then keeps the paint's default text size.
        mTextHeight = TPViewUtil.dip2px(getContext(), textSize);
        this.outerWidth = outerWidth;
        this.outerHeight = outerHeight;

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        init();
    }

    public void setOuterWidth(int width) {
        this.outerWidth = width;
    }
    public void setOuterHeight(int height) {
        this.outerHeight =height;
    }

    public String getLabelText() {
        return mLabelText;
    }

    public String getRealLabelText() {
        return mRealLabelText;
    }

    /**
     * With maxTagLen 4, "handbag" is shown as "hand..." while getRealLabelText still returns
     * "handbag". requestLayout makes onMeasure measure the new text and onLayout place the parts
     * again.
     */
    public void setLabelText(String content) {
        if (maxTagLen == -1) {
            mLabelText = content;
        } else {
            if (content != null && content.length() > maxTagLen) {
                mLabelText = content.substring(0, maxTagLen) + "...";
            } else {
                mLabelText = content;
            }
        }
        mRealLabelText = content;

        requestLayout();
    }

    /**
     * Any value other than "right", including "left", selects LEFT, where the box sits to the left
     * of the dot.
     */
    public void setLabelDirection(String direction) {
        if (direction.equals("right")) {
            mLayoutDirection = RIGHT;
        } else {
            mLayoutDirection = LEFT;
        }

        requestLayout();
    }

    public void setGuideLabel(boolean flag){
        isGuideLabel = flag;
    }

    public String getDirection() {
        return mLayoutDirection == RIGHT ? "right" : "left";
    }

    /**
     * Scales only the drawing, about the view centre; the measured size, layout values and hit
     * testing stay unchanged.
     */
    public void setScale(float s) {
        mScaleFactor = s;
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public float getLabelPosX() {
        return mLabelPosX;
    }

    /**
     * Adds (2 × dot x + 16) / outerWidth to the stored fraction; with the dot at 159 and
     * outerWidth 800, that adds (318 + 16) / 800 = 0.4175.
     */
    public float getAdjustedPosX() {
        return mLabelPosX + ((vTwinkleCircle.first*2+ mTwinkleMaxRadius) / outerWidth);
    }

    /**
     * Vertical counterpart of getAdjustedPosX: the dot y is always 24, so with outerHeight 1066 it
     * adds (48 + 16) / 1066, about 0.06.
     */
    public float getAdjustedPosY() {
        return mLabelPosY + ((vTwinkleCircle.second*2 + mTwinkleMaxRadius) / outerHeight);
    }

    public void setLabelPosX(float x) {
        mLabelPosX = x;
    }

    public float getLabelPosY() {
        return mLabelPosY;
    }

    public void setLabelPosY(float y) {
        mLabelPosY = y;
    }

    public void setListener(ILabelListener l) {
        listener = l;
    }

    private void init() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        // When the constructor got textSize 0, the paint keeps its own default size and that size
        // is recorded as the text height.
        if (mTextHeight == 0) {
            mTextHeight = mTextPaint.getTextSize();
        } else {
            mTextPaint.setTextSize(mTextHeight);
        }
        if (!mLabelText.isEmpty()) {
            mTextsWidth = mTextPaint.measureText(mLabelText);
        } else {
            mTextsWidth = 0;
        }

        // Translucent fill shared by the outer dot circle and the text box.
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(0x4d666666);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundPaint.setColor(Color.WHITE);
        mForegroundPaint.setStyle(Paint.Style.FILL);

        // A 2 px white stroke used for the connector line and the box outline.
        mForegroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundStrokePaint.setColor(Color.WHITE);
        mForegroundStrokePaint.setStyle(Paint.Style.STROKE);
        mForegroundStrokePaint.setStrokeWidth(2);

        mRoundRectPos = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        mRoundRectPosOut = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

        vTwinkleCircle = new Values();
        vWhiteCircle = new Values();
        vLine = new Values();
        vText = new Values();

        // New labels start with the box on the left and at scale 1.
        mLayoutDirection = LEFT;
        mScaleFactor = 1.0f;
    }

    // Measure Content = Twinkle Circle + Line + Rect - Stroke needed
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int mw = measuredWidth;
        int mh = measuredHeight;

        // Recomputed here because setLabelText only requests layout and never measures.
        if (!mLabelText.isEmpty()) {
            mTextsWidth = mTextPaint.measureText(mLabelText);
        } else {
            mTextsWidth = 0;
        }

        if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            mw = (int) (mTwinkleMaxRadius*2 + mLineWidth + (mRoundRectRadius * 2) + mTextsWidth + 2 * olPadding);
            mh = (int) (3 * olPadding + mRoundRectRadius +  olPadding);
        } else if (wMode == MeasureSpec.AT_MOST) {
            mw = (int) (mTwinkleMaxRadius*2 + mLineWidth + (mRoundRectRadius * 2) + mTextsWidth + 2 * olPadding);
        } else if (hMode == MeasureSpec.AT_MOST) {
            mh = (int) (3 * olPadding + mRoundRectRadius +  olPadding);
        }
        setMeasuredDimension(mw, mh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The layout values depend on mTextsWidth from onMeasure, so they are rebuilt on every
        // layout pass.
        reLayout(mLayoutDirection);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep the scale from affecting later drawing on the same canvas.
        canvas.save();
        canvas.scale(mScaleFactor, mScaleFactor, getWidth() / 2, getHeight() / 2);
        // The Values hold unpadded coordinates, so olPadding is added to each point here; the two
        // rectangles already include it.
        canvas.drawCircle(vTwinkleCircle.first + olPadding, vTwinkleCircle.second + olPadding, vTwinkleCircle.third, mBackgroundPaint);
        canvas.drawCircle(vWhiteCircle.first + olPadding, vWhiteCircle.second + olPadding, vWhiteCircle.third, mForegroundPaint);
        canvas.drawLine(vLine.first + olPadding, vLine.second + olPadding, vLine.third + olPadding, vLine.fourth + olPadding, mForegroundStrokePaint);
        canvas.drawRoundRect(mRoundRectPos, mRoundRectRadius, mRoundRectRadius, mBackgroundPaint);
        canvas.drawRoundRect(mRoundRectPosOut, mRoundRectRadius, mRoundRectRadius, mForegroundStrokePaint);
        canvas.drawText(mLabelText, vText.first + olPadding, vText.second + olPadding, mTextPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views from intercepting the rest of the gesture once the label is
                // touched.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                mActivePointerId = event.getPointerId(0);

                // Down point in view coordinates. It is not updated during moves; because the view
                // itself shifts by each offset, the difference to this point is that event's
                // movement.
                lastX = (int) event.getX(0);
                lastY = (int) event.getY(0);

                break;

            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);

                // Until the finger moves farther than the touch slop from the down point, the
                // gesture may still be a tap and the view stays put.
                if (mActivePointerId != -1) {
                    double dis = Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2));
                    if (dis <= mTouchSlop) {
                        break;
                    }
                }

                // From here the gesture is a drag, so later moves skip the slop check and
                // ACTION_UP takes the release path.
                mActivePointerId = -1;

                if (listener != null) {
                    listener.onLabelMove(this, x, y);
                }

                dragView(x - lastX, y - lastY);
                break;

            case MotionEvent.ACTION_UP:
                // A pointer id that is still set means no drag happened. A tap near the dot flips
                // the box to the other side, and any other tap reports a click; guide labels
                // report empty text.
                if (-1 != mActivePointerId) {
                    int index = event.findPointerIndex(mActivePointerId);
                    float lastX = event.getX(index);
                    float lastY = event.getY(index);

                    if (hitTest(lastX, lastY)) {
                        changeLabelOrientation();

                        // 4. update pos
                        updatePos();
                    }else{
                        if(listener != null)
                        {
                            listener.onLabelClicked(getIndex(), isGuideLabel ? "" : getRealLabelText());
                        }
                    }
                } else {
                    // After a drag, the new left and top are turned into fractions before the
                    // listener is told.
                    updatePos();

                    // callback
                    if (listener != null) {
                        listener.onLabelMoveRelease(this);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Clearing the pointer makes a later ACTION_UP in this gesture take the
                // drag-release path.
                mActivePointerId = -1;
                break;

            default:
                break;
        }

        return true;
    }

    private void changeDirection() {
        if (mLayoutDirection == LEFT) {
            mLayoutDirection = RIGHT;
        } else {
            mLayoutDirection = LEFT;
        }

        reLayout(mLayoutDirection);
    }

    private void reLayout(int direction) {
        if (direction == LEFT) {
            // LEFT puts the box at the origin and the dot after it. With 80 px of text, the box
            // spans 24 to 152 after padding, the line runs 128 to 159, and the dot centre is at
            // 159, drawn at 183.
            float baseX = mTextsWidth + mRoundRectRadius * 2;
            float baseX2 = baseX + mLineWidth;
            vTwinkleCircle.first = baseX2;
            vTwinkleCircle.second = mRoundRectRadius;
            vTwinkleCircle.third = mTwinkleMaxRadius;
            vWhiteCircle.first = baseX2;
            vWhiteCircle.second = mRoundRectRadius;
            vWhiteCircle.third = mWhiteCircleRadius;
            vLine.first = baseX2 - mLineWidth;
            vLine.second = mRoundRectRadius;
            vLine.third = baseX2;
            vLine.fourth = mRoundRectRadius;
            mRoundRectPos.set(0.0f + olPadding, 0.0f + olPadding, mTextsWidth + (mRoundRectRadius * 2) + olPadding, olPadding + mRoundRectRadius * 2);
            mRoundRectPosOut.set(1.0f + olPadding, 1.0f + olPadding, mTextsWidth + mRoundRectRadius * 2 - 1.0f + olPadding, olPadding + mRoundRectRadius * 2 - 1.0f);

            Paint.FontMetrics mFontMetrics = mTextPaint.getFontMetrics();
            // Centres the text on y = 24, the box's middle before padding. FontMetrics top is
            // negative and bottom is positive, so subtracting their half sum gives the baseline.
            int offY = (int) (mRoundRectRadius - mFontMetrics.top / 2 - mFontMetrics.bottom / 2);
            vText.first = mRoundRectRadius;
            vText.second = offY;
        } else {
            // RIGHT puts the dot at x 16 and the box after the 31 px line. With 80 px of text, the
            // line runs 16 to 47, the box spans 71 to 199 after padding, and the text starts at
            // 71, drawn at 95.
            vTwinkleCircle.first = mTwinkleMaxRadius;
            vTwinkleCircle.second = mRoundRectRadius;
            vTwinkleCircle.third = mTwinkleMaxRadius;

            vWhiteCircle.first = mTwinkleMaxRadius;
            vWhiteCircle.second = mRoundRectRadius;
            vWhiteCircle.third = mWhiteCircleRadius;

            vLine.first = mTwinkleMaxRadius;
            vLine.second = mRoundRectRadius;
            vLine.third = mTwinkleMaxRadius + mLineWidth;
            vLine.fourth = mRoundRectRadius;

            mRoundRectPos.set(mTwinkleMaxRadius + mLineWidth + olPadding, 0.0f + olPadding, mTextsWidth + mTwinkleMaxRadius + mLineWidth + mRoundRectRadius * 2 + olPadding, olPadding + mRoundRectRadius * 2);
            mRoundRectPosOut.set(mTwinkleMaxRadius + mLineWidth + 1.0f + olPadding, 1.0f + olPadding, mTextsWidth + mTwinkleMaxRadius + mLineWidth + mRoundRectRadius * 2 - 1.0f + olPadding, olPadding + mRoundRectRadius * 2 - 1.0f);

            Paint.FontMetrics mFontMetrics = mTextPaint.getFontMetrics();
            int offY = (int) (mRoundRectRadius - mFontMetrics.top / 2 - mFontMetrics.bottom / 2);
            vText.first = mTwinkleMaxRadius + mLineWidth + mRoundRectRadius;
            vText.second = offY;
        }
    }

    public boolean hitTest(float x, float y) {
        // Only horizontal distance is checked: any x within 64 px of the dot's unpadded centre
        // counts as a hit, whatever y is.
        if (x >= vTwinkleCircle.first - 64.0f
            && x <= vTwinkleCircle.first + 64.0f) {
            return true;
        }

        return false;
    }

    /**
     * Distance the left edge must shift so the dot stays put when the side flips. For example, the
     * dot at 95 in a 175 px view gives 95*2+(2*24+16)-175 = 79.
     */
    public int getLeftLength() {
        return (int) (vTwinkleCircle.first * 2 + 2 * olPadding + mTwinkleMaxRadius) - getWidth();
    }

    public int getLeftX() {
        // Dot centre without olPadding, for the current direction.
        return (int)vTwinkleCircle.first;
    }

    public int getLeftY() {
        return (int)vTwinkleCircle.second;
    }

    /**
     * Holder of up to four floats whose meaning depends on the part being laid out, as set in
     * reLayout.
     */
    private class Values {
        private float first = 0.0f;
        private float second = 0.0f;
        private float third = 0.0f;
        private float fourth = 0.0f;
    }

    /**
     * Moves the view by setting its bounds directly and keeps its size; the listener may clamp the
     * new left and top first. Left 100 with dx 30 gives left 130 and right 130 + width.
     */
    private void dragView(int dx, int dy) {
        int l = getLeft();
        int t = getTop();
        int w = getWidth();
        int h = getHeight();

        int x = l + dx;
        int y = t + dy;

        if (listener != null) {
            x = listener.onClampLeft(this, x);
            y = listener.onClampTop(this, y);
        }

        this.setLeft(x);
        this.setRight(x + w);

        this.setTop(y);
        this.setBottom(y + h);
    }

    private void updatePos() {
        // The dot's unpadded centre is subtracted from left and top, and the result is divided by
        // the outer size; left 300, dot x 159 and outerWidth 800 give (300 − 159) / 800, about
        // 0.176.
        int x = getLeft();
        int y = getTop();

        float dx = x - vTwinkleCircle.first;
        float dy = y - vTwinkleCircle.second;

        setLabelPosX(dx / outerWidth);
        setLabelPosY(dy / outerHeight);
    }

    private void changeLabelOrientation() {
        int left = getLeft();
        int w = getWidth();

        // Must be read before changeDirection, because reLayout moves the dot that getLeftLength
        // is based on.
        int length = getLeftLength();
        int cur_x = left + length;

        if (listener != null) {
            // 1. clamp the new left
            cur_x = listener.onClampLeft(this, cur_x);
        }

        // 2. change direction and re-layout
        changeDirection();

        // 3. re-position
        this.setLeft(cur_x);
        // Width is kept, and top is left alone because both sides use the same vertical layout.
        this.setRight(cur_x + w);
    }

    public void updateImageRect(Rect rect){
        this.rect = rect;
    }
}
