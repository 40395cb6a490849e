/*
 * An EditText that, while empty, draws its own centred hint: an icon followed by a hint string.
 * The hint attributes are read from the FontEditText styleable when the view is constructed, and
 * the paint is set up from them. The icon is loaded when the view is attached to a window and
 * released when it is detached. onDraw calls drawSearchIcon after the normal drawing, which
 * centres icon and text horizontally as one group and then shifts them 10dp left.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.DensityUtil2;

public class FontEditText extends AppCompatEditText {
    Context mContext;
    Drawable mDrawable;
    String eidtHintText;
    Paint paint;
    int editHintSrc;
    int eidtHintTextColor;
    float editHintTextSize;

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initResource(context, attrs);
        initPaint();
    }

    private void initResource(Context context, AttributeSet attrs) {
        // Defaults apply when an attribute is absent: colour 0xff848484, and -1 for size and
        // resource. The TypedArray is recycled once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontEditText);
        eidtHintText = typedArray.getString(R.styleable.FontEditText_eidtHintText);
        eidtHintTextColor = typedArray.getColor(R.styleable.FontEditText_eidtHintTextColor, 0xff848484);
        editHintTextSize = typedArray.getDimension(R.styleable.FontEditText_editHintTextSize, -1);
        editHintSrc = typedArray.getResourceId(R.styleable.FontEditText_editHintSrc, -1);
        typedArray.recycle();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setTextSize(editHintTextSize);//文字大小

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSearchIcon(canvas);
    }

    private void drawSearchIcon(Canvas canvas) {
        // Draws only while the field holds no text; once the user types, only the typed text
        // shows.
        if (getText().toString().length() == 0) {

            // Needs the hint text attribute and a loaded mDrawable by the time the view draws,
            // since both are used in the layout math.
            float textLength = paint.measureText(eidtHintText);

            // Full line height from the top to the bottom of the font metrics, used to centre the
            // text vertically.
            float fontHeight = getFontLeading(paint);
            //绘制搜索图标
            float bitmapLeft = (getWidth() - mDrawable.getMinimumWidth() - textLength - 8) / 2;
            // 绘制图标的坐标
            float bitmapTop = (getHeight() - mDrawable.getMinimumWidth()) / 2;
            // 绘制起始坐标
            float canvasLeft = getScrollX() + bitmapLeft - DensityUtil2.dpToPx(mContext, 10);
            float canvasTop = getScrollY() + bitmapTop;

            // 绘制Hint位置和大小
            canvas.save();
            // Example: width 300, icon 20 wide and text 100 wide give bitmapLeft (300 - 20 - 100 -
            // 8) / 2 = 86, and the icon origin is 86 px minus 10dp, plus the scroll offset.
            canvas.translate(canvasLeft, canvasTop);
            if (mDrawable != null) mDrawable.draw(canvas);
            // The text x is the icon width plus the same 8 px gap used in bitmapLeft. bitmapTop is
            // subtracted from y because the canvas has already been moved down by it.
            canvas.drawText(eidtHintText, getScrollX() + mDrawable.getMinimumWidth() + 8, getScrollY() + ((getHeight() - (getHeight() - fontHeight) / 2) - paint.getFontMetrics().bottom - bitmapTop), paint);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the icon once per attach, with square bounds of the drawable's minimum width, the
        // size the layout math in drawSearchIcon assumes. A failed load is ignored and leaves
        // mDrawable null.
        if (mDrawable == null) {
            try {
                mDrawable = getContext().getResources().getDrawable(R.drawable.tp_edit_font_hintimage);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
                    mDrawable.getMinimumWidth());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the callback and the reference means the next attach loads a fresh drawable.
        if (mDrawable != null) {
            mDrawable.setCallback(null);
            mDrawable = null;
        }
        super.onDetachedFromWindow();
    }

    public float getFontLeading(Paint p) {

        Paint.FontMetrics fm = p.getFontMetrics();

        return fm.bottom - fm.top;

    }
}
