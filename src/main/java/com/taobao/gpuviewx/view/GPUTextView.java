/*
 * Renders text into a view-sized ARGB bitmap through an inner Drawable, then uploads that bitmap
 * as a GL texture that is drawn on each render. Every setter forwards to TextDrawable and sets
 * mTextureUpdated. Setters that can change the text's size also request layout, and the others
 * only invalidate. onMeasure sizes the view from a StaticLayout. onLayout gives the drawable its
 * bounds and, when the frame changed, recreates the bitmap and canvas. onRender redraws the bitmap
 * and re-uploads the texture only while the flag is set. Detaching recycles the bitmap and hands
 * the texture back for GL release.
 */
package com.taobao.gpuviewx.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.texture.GLBitmapTexture;

public class GPUTextView extends GPUView {
    private TextDrawable mTextDrawable;

    private CharSequence mText;
    /**
     * Dirty flag shared by all setters, onLayout and updateTextureIfNeeded. It is cleared after a
     * redraw and on detach.
     */
    private boolean mTextureUpdated = false;

    /**
     * Sized to the view and reallocated in onLayout when the frame changes. mCanvas draws into it,
     * and mTexture carries its pixels to GL.
     */
    private Bitmap mCanvasBitmap;
    private Canvas mCanvas;
    private GLBitmapTexture mTexture;

    public GPUTextView(DisplayMetrics dispm){
        mTextDrawable = new TextDrawable(dispm);
    }

    public void setText(CharSequence text) {
        // TextUtils.equals compares content and treats two nulls as equal, so setting the same
        // text again skips relayout and re-upload.
        if (TextUtils.equals(text, mText)) {
            return;
        }
        mText = text;
        mTextDrawable.setText(mText);
        mTextureUpdated = true;
        requestLayout();
        invalidate();
    }

    /**
     * The size is taken as sp, because TextDrawable converts it with COMPLEX_UNIT_SP.
     */
    public void setTextSize(float size){
        mTextDrawable.setTextSize(size);
        mTextureUpdated = true;
        requestLayout();
    }

    public void setTextSize(int unit, float size){
        mTextDrawable.setTextSize(unit, size);
        mTextureUpdated = true;
        requestLayout();
    }

    public void setColor(int color){
        mTextDrawable.setTextColor(color);
        mTextureUpdated = true;
        invalidate();
    }

    public void setStroke(int strokeColor, float strokeWidth, boolean isOverFill) {
        mTextDrawable.setStroke(strokeColor, strokeWidth, isOverFill);
        mTextureUpdated = true;
        invalidate();
    }

    public void setStyle(int style){
        // The style is always applied to the monospace face here. The overload below takes any
        // face.
        mTextDrawable.setTypeface(Typeface.MONOSPACE, style);
        mTextureUpdated = true;
        invalidate();
    }

    public void setStyle(Typeface typeface, int style){
        mTextDrawable.setTypeface(typeface, style);
        mTextureUpdated = true;
        invalidate();
    }

    public void setShadow(float dx, float dy, int color, float radius, int alpha) {
        // A positive radius installs the blurred shadow drawn with a paint shadow layer. Zero or a
        // negative radius installs the sharp offset copy instead. Each call replaces only the
        // shadow of its own kind, so both kinds can be active together.
        if (radius > 0) {
            mTextDrawable.setOuterShadow(radius, dx, dy, color, alpha);
        } else {
            mTextDrawable.setSharpShadow(dx, dy, color, alpha);
        }
        mTextureUpdated = true;
        invalidate();
    }

    /**
     * The strings are parsed at draw time by getFloatValue, for example "#80000000" for the colour
     * and "0.1H" for 0.1 times the layout height. padding needs four entries: left, top, right,
     * bottom.
     */
    public void setBackGround(String color, String radiusArray, String[] padding){
        mTextDrawable.setBackGround(color, radiusArray, padding);
        mTextureUpdated = true;
        invalidate();
    }

    public void setLetterTracking(float letterSpacing){
        mTextDrawable.setLetterTracking(letterSpacing);
        mTextureUpdated = true;
        requestLayout();
        invalidate();
    }

    public void setTextAlign(Alignment align){
        mTextDrawable.setTextAlign(align);
        mTextureUpdated = true;
        invalidate();
    }

    public void setLineSpace(float lineSpacing){
        mTextDrawable.setLineSpace(lineSpacing);
        mTextureUpdated = true;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // With an EXACTLY width the current layout, already wrapped at the bounds width, is
        // reused. AT_MOST wraps at the limit. UNSPECIFIED wraps at 10000 px, so lines break only
        // at explicit newlines.
        Layout layout = widthSpecMode == View.MeasureSpec.EXACTLY
                ? mTextDrawable.getLayout()
                : mTextDrawable.getMeasureLayout(widthSpecMode == View.MeasureSpec.AT_MOST ? widthSpecSize : 10000);
        int width;
        if (widthSpecMode == View.MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = desiredWidth(layout);
        }

        int height;
        if (heightSpecMode == View.MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = getDesiredHeight(layout);
        }

        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec), resolveSizeAndState(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Drawable.setBounds calls onBoundsChange only when the rectangle differs, and that
        // rebuilds the StaticLayout at the new view width.
        mTextDrawable.setBounds(0, 0, v_size.width, v_size.height);
        // The bitmap is reallocated only when the frame changed. The texture is redrawn at once so
        // its content matches the new size. A zero-sized view keeps no bitmap.
        if (changed) {
            if (mCanvasBitmap != null) {
                mCanvasBitmap.recycle();
                mCanvasBitmap = null;
            }
            if (v_size.width > 0 && v_size.height > 0) {
                mCanvasBitmap = Bitmap.createBitmap(v_size.width, v_size.height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mCanvasBitmap);
                mTextureUpdated = true;
                updateTextureIfNeeded();
            }
        }
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean changed) {
        // Redrawing here also covers setters that only invalidate, so their changes reach the
        // texture on the next frame.
        updateTextureIfNeeded();
        if (mTexture != null && null != mCanvasBitmap) {
            canvas.drawTexture(mTexture, 0, 0, v_size.width, v_size.height);
        }
    }

    @Override
    protected void onDetachFromRootView(GLRootView rootView) {
        super.onDetachFromRootView(rootView);
        mTextureUpdated = false;
        if (mCanvasBitmap != null) {
            mCanvasBitmap.recycle();
            mCanvasBitmap = null;
        }
        if (mTexture != null) {
            // The texture is queued for release on the GL side. updateTextureIfNeeded creates a
            // fresh one after a later attach.
            requestDetachFromGL(mTexture);
            mTexture = null;
        }
    }

    /**
     * Runs only when something changed and a canvas exists. Empty text is drawn only to clear a
     * texture that already exists. Otherwise the texture keeps its previous content.
     */
    private void updateTextureIfNeeded() {
        if (mTextureUpdated && (!TextUtils.isEmpty(mText) || mTexture != null)
                && mCanvas != null) {
            mCanvas.save();
            // CLEAR mode wipes the bitmap to transparent, so glyphs from the previous text do not
            // show through the new ones.
            mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            mTextDrawable.draw(mCanvas);
            mCanvas.restore();
            mTextureUpdated = false;
            // The first upload wraps the bitmap in a new texture. Later uploads reuse it through
            // updateImage, and whatever that returns is attached.
            if (mTexture == null) {
                mTexture = new GLBitmapTexture(mCanvasBitmap);
                attachToGL(mTexture);
            } else {
                attachToGL(mTexture.updateImage(mCanvasBitmap));
            }
        }
    }

    /**
     * The widest line's width is used. An empty layout gives 0.
     */
    private int desiredWidth(Layout layout) {
        if (layout.getLineCount() == 0) return 0;
        float maxLineWidth = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(i));
        }
        return (int)(maxLineWidth
                + v_paddings.left + v_paddings.right
                + mTextDrawable.getMaxShadowDx()
                + mTextDrawable.getItalicOffset()
                + mTextDrawable.getStrokeWidth());
    }

    private int getDesiredHeight(Layout layout) {
        if (layout == null) return 0;
        // layout.getHeight already includes the line-spacing multiplier. Only the vertical shadow
        // reach is added, not stroke or italic extents.
        return (int)(layout.getHeight()
                + v_paddings.top + v_paddings.bottom
                + mTextDrawable.getMaxShadowDy());
    }

    /**
     * Draws styled text onto a Canvas through a StaticLayout. The layout is rebuilt whenever text,
     * size, alignment, typeface, line spacing or bounds change. On each draw the same layout is
     * painted several times with the paint reconfigured between passes.
     */
    private static final class TextDrawable extends Drawable {
        private Alignment mTextAlignment = Alignment.ALIGN_CENTER;
        private int mCurTextColor;
        private ColorStateList mTextColors;
        private TextPaint mTextPaint;
        private Rect mTextBounds;
        private CharSequence mText = "";
        /**
         * Keeps the text exactly as given to setText. mText may be a copy with letter spacing
         * inserted, and setText resets mText to the plain text, dropping that spacing.
         */
        private CharSequence mSourceText = "";
        private StaticLayout mTextLayout;
        /**
         * Passed to StaticLayout as the spacing multiplier. Extra spacing is always 0.
         */
        private float mLineSpacingmult = 1.0f;
        private final DisplayMetrics mDisplayMetrics;

        private Shadow mOuterShadow;
        private SharpShadow mSharpShadow;
        private StrokeInfo mStrokeInfo;
        private BackGround mBackGround;

        private Paint mBgPaint;
        private RectF mBgBounds;

        public TextDrawable(DisplayMetrics dispm) {
            mDisplayMetrics = dispm;
            mTextBounds = new Rect();

            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.density = dispm.density;
            mTextPaint.setDither(true);

            setTextColor(ColorStateList.valueOf(0xFF000000));
            // The default is a raw 12 px, not sp, because setRawTextSize bypasses the unit
            // conversion.
            setRawTextSize(12);
            // Style -1 takes the else branch, so the default face has no fake bold and no skew.
            setTypeface(Typeface.MONOSPACE, -1);

            mBgPaint = new Paint();
            mBgPaint.setAntiAlias(true);
            mBgBounds = new RectF();
        }

        public void setText(CharSequence text) {
            mText = text == null ? "" : text;
            mSourceText = mText;
            measureContent();
        }

        public void setTextSize(float size) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public void setTextSize(int unit, float size) {
            // Example: 14 sp with a scaledDensity of 2 becomes 28 px.
            size = TypedValue.applyDimension(unit, size, mDisplayMetrics);
            setRawTextSize(size);
        }

        public void setStroke(int strokeColor, float strokeWidth, boolean isOverFill) {
            if (mStrokeInfo == null) {
                mStrokeInfo = new StrokeInfo();
            }
            mStrokeInfo.strokeColor = strokeColor;
            mStrokeInfo.strokeWidth = strokeWidth;
            mStrokeInfo.isOverFill = isOverFill;

            if (mSharpShadow != null) {
                // A stroke is centred on the glyph outline, so it reaches half its width past it.
                // Shadows already set are pushed out by that half-width on both axes.
                mSharpShadow.extraOffset = mStrokeInfo.strokeWidth / 2;
            }
            if (mOuterShadow != null) {
                mOuterShadow.extraOffset = mStrokeInfo.strokeWidth / 2;
            }
        }

        private void setRawTextSize(float size) {
            // An unchanged size returns early, avoiding a needless StaticLayout rebuild.
            if (size != mTextPaint.getTextSize()) {
                mTextPaint.setTextSize(size);
                measureContent();
            }
        }

        public void setTextAlign(Alignment align) {
            if (mTextAlignment != align) {
                mTextAlignment = align;
                measureContent();
            }
        }

        public void setTypeface(Typeface tf) {
            if (mTextPaint.getTypeface() != tf) {
                mTextPaint.setTypeface(tf);
                measureContent();
            }
        }

        public void setTypeface(Typeface tf, int style) {
            // A style above 0 is BOLD, ITALIC or BOLD_ITALIC. Those are synthesized on the given
            // face with fake bold and a -0.25 skew that leans glyphs right. A null face falls back
            // to Typeface.defaultFromStyle. Style 0 or below clears both effects and uses tf as
            // given.
            if (style > 0) {
                if (tf == null) {
                    tf = Typeface.defaultFromStyle(style);
                }
                setTypeface(tf);

                mTextPaint.setFakeBoldText(style == Typeface.BOLD || style == Typeface.BOLD_ITALIC);
                mTextPaint.setTextSkewX(style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC ? -0.25f : 0);
            } else {
                mTextPaint.setFakeBoldText(false);
                mTextPaint.setTextSkewX(0);
                setTypeface(tf);
            }
        }

        public void setTextColor(int color) {
            setTextColor(ColorStateList.valueOf(color));
        }

        public void setTextColor(ColorStateList colorStateList) {
            mTextColors = colorStateList;
            // The colour is resolved for the drawable's current state and written into the paint.
            updateTextColors(getState());
        }

        public void setSharpShadow(float dx, float dy, int color, int alpha){
            // Replaces any earlier sharp shadow. The stroke offset is copied here because
            // setStroke only updates shadows that already exist.
            mSharpShadow = new SharpShadow(dx, dy, color, alpha);
            if (getStrokeWidth() > 0) {
                mSharpShadow.extraOffset = getStrokeWidth() / 2;
            }
        }

        public void setOuterShadow(float r, float dx, float dy, int color, int alpha){
            mOuterShadow = new Shadow(r, dx, dy, color, alpha);
            if (getStrokeWidth() > 0) {
                mOuterShadow.extraOffset = getStrokeWidth() / 2;
            }
        }

        public void setBackGround(String color, String radiusArray, String[] padding) {
            mBackGround = new BackGround(color, radiusArray, padding);
        }

        public void setLetterTracking(float letterSpacing) {
            // The spacing is applied to a copy of the text last passed to setText, so repeated
            // calls replace the spacing rather than add to it.
            mText = applyKerning(new SpannableStringBuilder(mSourceText), letterSpacing);
            measureContent();
        }

        public void setLineSpace(float lineSpacing) {
            mLineSpacingmult = lineSpacing;
            measureContent();
        }

        public float getMaxShadowDx() {
            float dx = 0;
            if (mSharpShadow != null) {
                dx = Math.max(Math.abs(mSharpShadow.dx + mSharpShadow.extraOffset), dx);
            }
            if (mOuterShadow != null) {
                dx = Math.max(Math.abs(mOuterShadow.dx + mOuterShadow.extraOffset), dx);
            }
            return dx;
        }

        public float getMaxShadowDy() {
            float dy = 0;
            if (mSharpShadow != null) {
                dy = Math.max(Math.abs(mSharpShadow.dy + mSharpShadow.extraOffset), dy);
            }
            if (mOuterShadow != null) {
                dy = Math.max(Math.abs(mOuterShadow.dy + mOuterShadow.extraOffset), dy);
            }
            return dy;
        }

        public float getItalicOffset() {
            // The skew is a tangent, so atan gives the lean angle. Example: skew -0.25 gives about
            // -0.245 rad and a sine of about -0.2425. At 28 px that is 6.79, rounded up to 7 px of
            // extra width. With no skew the result is 0.
            double alpha = Math.atan(mTextPaint.getTextSkewX());
            return (float) Math.ceil(-getTextSize() * Math.sin(alpha));
        }

        public float getTextSize() {
            return mTextPaint.getTextSize();
        }

        public float getStrokeWidth() {
            if (mStrokeInfo == null) {
                return 0;
            } else {
                return mStrokeInfo.strokeWidth;
            }
        }

        /**
         * Puts a non-breaking space between every pair of characters and scales each one
         * horizontally by kerning with ScaleXSpan. A value of 0 removes the gap, and 1 leaves a
         * full space. A SpannableStringBuilder argument is changed in place.
         */
        public static Spannable applyKerning(CharSequence source,
                                             float kerning) {
            if (source == null) return null;
            // shortcut
            if (source.length() < 2) {
                return source instanceof Spannable ? (Spannable)source : new SpannableString(source);
            }
            SpannableStringBuilder builder;
            if (source instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder)source;
            } else {
                builder = new SpannableStringBuilder(source);
            }
            for (int i = source.length() - 1; i >= 1; i--) {
                builder.insert(i, "\u00A0");
                builder.setSpan(new ScaleXSpan(kerning), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }

        private void measureContent() {
            if (mTextBounds.isEmpty()) {
                // Before the first real bounds arrive, text wraps at 10000 px, which gives
                // effectively unbounded width.
                mTextBounds.set(0, 0, 10000, 10000);
            }
            mTextLayout = new StaticLayout(mText, mTextPaint, mTextBounds.width(), mTextAlignment, mLineSpacingmult, 0.0f, false);
        }

        private boolean updateTextColors(int[] stateSet) {
            // -1 is 0xFFFFFFFF, opaque white, returned when the colour list has nothing for this
            // state.
            final int color = mTextColors.getColorForState(stateSet, -1);
            if (color != mCurTextColor) {
                mCurTextColor = color;
            }

            // Returns true only when the paint colour really changed, which onStateChange reports
            // as the need to redraw.
            if (mTextPaint.getColor() != color) {
                mTextPaint.setColor(color);
                return true;
            }
            return false;
        }

        public int getCurrentTextColor() {
            return mCurTextColor;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            mTextBounds.set(bounds);
            mTextLayout = new StaticLayout(mText, mTextPaint, mTextBounds.width(), mTextAlignment, mLineSpacingmult, 0.0f, false);
        }

        @Override
        public boolean isStateful() {
            return mTextColors.isStateful();
        }

        @Override
        protected boolean onStateChange(int[] state) {
            return updateTextColors(state);
        }

        @Override
        public int getIntrinsicHeight() {
            // -1 is the Drawable convention for having no intrinsic size. It is used until bounds
            // are set.
            return mTextBounds.isEmpty() ? -1 : mTextBounds.bottom - mTextBounds.top;
        }

        @Override
        public int getIntrinsicWidth() {
            return mTextBounds.isEmpty() ? -1 : mTextBounds.right - mTextBounds.left;
        }

        @Override
        public void draw(Canvas canvas) {
            // The paint is the layout's own paint, so every colour, alpha, style and shadow-layer
            // change below affects the next layout.draw. Each pass restores what it changed.
            final Paint paint = mTextLayout.getPaint();
            final int originColor = this.getCurrentTextColor();
            final int originAlpha = paint.getAlpha();

            if(null != mBackGround){
                mBgPaint.setColor(Color.parseColor(mBackGround.color));
                // The background spans the first line's left and right edges and the whole layout
                // height. It is inset by padding: left and top are added, right and bottom are
                // subtracted.
                mBgBounds.left = (int) (mTextLayout.getLineLeft(0) + getFloatValue(mBackGround.padding[0]));
                mBgBounds.top = (int) (mTextLayout.getLineTop(0) + getFloatValue(mBackGround.padding[1]));
                mBgBounds.right = (int) (mTextLayout.getLineRight(0) - getFloatValue(mBackGround.padding[2]));
                mBgBounds.bottom = (int) (mTextLayout.getHeight() - getFloatValue(mBackGround.padding[3]));
                canvas.drawRoundRect(mBgBounds, getFloatValue(mBackGround.radius), getFloatValue(mBackGround.radius), mBgPaint);
            }

            if (mSharpShadow != null) {
                canvas.save();
                // The shadow is a full copy of the text shifted by dx and dy plus the stroke
                // half-width. restore undoes the translation before the next pass.
                canvas.translate(mSharpShadow.dx + mSharpShadow.extraOffset,
                        mSharpShadow.dy + mSharpShadow.extraOffset);
                setTextColor(mSharpShadow.color);
                paint.setAlpha(mSharpShadow.alpha);
                mTextLayout.draw(canvas);
                setTextColor(originColor);
                paint.setAlpha(originAlpha);
                canvas.restore();
            }

            if (mOuterShadow != null) {
                // This pass draws the text together with its blurred shadow. The shadow layer is
                // cleared afterward so later passes do not repeat it.
                paint.setShadowLayer(mOuterShadow.r, mOuterShadow.dx + mOuterShadow.extraOffset,
                        mOuterShadow.dy + mOuterShadow.extraOffset, mOuterShadow.color);
                paint.setAlpha(mOuterShadow.alpha);
                mTextLayout.draw(canvas);
                paint.setShadowLayer(0, 0, 0, 0);
                paint.setAlpha(originAlpha);
            }

            mTextLayout.draw(canvas);

            // The outline is stroked over the fill, and then the fill is drawn once more on top.
            // That covers the inner half of the stroke, so the outline shows only outside the
            // glyphs.
            if (mStrokeInfo != null && mStrokeInfo.strokeWidth > 0) {
                float oldWidth = paint.getStrokeWidth();
                paint.setStyle(Paint.Style.STROKE);
                setTextColor(mStrokeInfo.strokeColor);
                paint.setStrokeWidth(mStrokeInfo.strokeWidth);
                mTextLayout.draw(canvas);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(oldWidth);
                setTextColor(originColor);
                mTextLayout.draw(canvas);
            }
        }

        private float getFloatValue(String param){
            float floatValue;
            // "H" and "W" become "*height" and "*width" of the layout, and the string is then
            // split on "*". Example: "0.5H" with height 60 becomes "0.5*60", giving 30. A value
            // without a leading factor throws NumberFormatException.
            if(param.contains("H") || param.contains("W")){
                String temp = param.replace("H", "*" + String.valueOf(mTextLayout.getHeight())).replace("W", "*" + String.valueOf(mTextLayout.getWidth()));
                String[] tempPadding = temp.split("\\*");
                floatValue = Float.parseFloat(tempPadding[0]) * Float.parseFloat(tempPadding[1]);
            }else {
                floatValue = Float.parseFloat(param);
            }
            return floatValue;
        }

        @Override
        public void setAlpha(int alpha) {
            // Only the text paint's alpha changes. The background paint keeps its own colour
            // alpha.
            if (mTextPaint.getAlpha() != alpha) {
                mTextPaint.setAlpha(alpha);
            }
        }

        @Override
        public int getOpacity() {
            return mTextPaint.getAlpha();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            if (mTextPaint.getColorFilter() != cf) {
                mTextPaint.setColorFilter(cf);
            }
        }

        public final Layout getLayout() {
            return mTextLayout;
        }

        /**
         * Layout wrapped at maxWidth rather than at the current bounds, so the measured size is not
         * limited by the last layout: onMeasure passes the AT_MOST size, else the same 10000px
         * measureContent assumes before bounds exist.
         */
        public Layout getMeasureLayout(int maxWidth) {
            return new StaticLayout(mText, mTextPaint, maxWidth, mTextAlignment, mLineSpacingmult, 0.0f, false);
        }
    }

    /**
     * Settings for the blurred shadow. extraOffset is added to both dx and dy at draw and measure
     * time.
     */
    static class Shadow {
        final float r;
        final float dx, dy;
        final int color;
        final int alpha;
        float extraOffset;

        public Shadow(float radius, float dx, float dy, int color, int alpha) {
            this.r = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.alpha = alpha;
        }
    }

    static class SharpShadow {
        final float dx, dy;
        final int color;
        final int alpha;
        float extraOffset;

        public SharpShadow(float dx, float dy, int color, int alpha) {
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.alpha = alpha;
        }
    }

    /**
     * Raw strings kept unparsed. They are converted on every draw, so relative "H" and "W" values
     * follow the current layout size.
     */
    static class BackGround{
        final String radius;
        final String color;
        final String[] padding;

        public BackGround(String color, String radius, String[] padding){
            this.radius = radius;
            this.color = color;
            this.padding = padding;
        }
    }

    /**
     * Mutable so that setStroke can update one shared instance in place.
     */
    static class StrokeInfo {
        public int strokeColor;
        public float strokeWidth;
        public boolean isOverFill;
    }

}
