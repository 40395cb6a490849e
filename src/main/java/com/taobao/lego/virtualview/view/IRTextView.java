/*
 * Renders styled text into an ARGB bitmap with an Android Drawable and shows it as a GL texture.
 * Each setter changes the nested TextDrawable2, which rebuilds a StaticLayout from its text,
 * paint, width, alignment and line spacing, and raises mTextureUpdated. The bitmap is redrawn and
 * uploaded lazily, either in onDraw or right after a layout change. onMeasure sizes the view from
 * the layout plus paddings, shadow, skew and stroke. onLayout recreates the bitmap when the size
 * changes, and detaching from the surface frees the bitmap and the texture. The helper classes
 * hold shadow, background and stroke settings.
 */
package com.taobao.lego.virtualview.view;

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

import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.texture.BitmapTexture;

public class IRTextView extends IRView {

    private TextDrawable2 mTextDrawable;
    /**
     * Created on the first successful redraw and attached to GL; later redraws upload into it.
     */
    private BitmapTexture mTexture;
    /**
     * Sized to the view, and recreated whenever layout reports a change.
     */
    private Bitmap mCanvasBitmap;

    private CharSequence mText;

    /**
     * Dirty flag: set by every setter and by layout, cleared only after a redraw into mCanvas
     * succeeds.
     */
    private boolean mTextureUpdated = false;

    private Canvas mCanvas;

    public IRTextView(DisplayMetrics dm) {
        super();
        mTextDrawable = new TextDrawable2(dm);
    }

    public void setText(CharSequence text) {
        // Returns early for equal text, so no layout or texture work is repeated.
        if (TextUtils.equals(text, mText)) {
            return;
        }
        mText = text;
        mTextDrawable.setText2(text);
        mTextureUpdated = true;
        requestLayout();
        invalidate();
    }

    /**
     * Treats the size as SP, through setTextSize3.
     */
    public void setTextSize(float size) {
        mTextDrawable.setTextSize3(size);
        mTextureUpdated = true;
        requestLayout();
    }

    public void setTextSize(int unit, float size) {
        mTextDrawable.setTextSize2(unit, size);
        mTextureUpdated = true;
        requestLayout();
    }

    public void setColor(int color) {
        mTextDrawable.setColor2(color);
        mTextureUpdated = true;
        invalidate();
    }

    public void setStroke(int color, float width, boolean overText) {
        mTextDrawable.setStroke2(color, width, overText);
        mTextureUpdated = true;
        invalidate();
    }

    public void setStyle(int style) {
        // Always pairs the style with the monospace typeface.
        mTextDrawable.setStyle2(Typeface.MONOSPACE, style);
        mTextureUpdated = true;
        invalidate();
    }

    public void setStyle(Typeface typeface, int style) {
        mTextDrawable.setStyle2(typeface, style);
        mTextureUpdated = true;
        invalidate();
    }

    public void setShadow(float dx, float dy, int color, float radius, int alpha) {
        // A positive radius selects the blurred shadow, and any other radius the offset shadow;
        // each call replaces only the shadow of its own kind, so both can be drawn together.
        if (radius > 0) {
            mTextDrawable.setBlurShadow(radius, dx, dy, color, alpha);
        } else {
            mTextDrawable.setShadow2(dx, dy, color, alpha);
        }
        mTextureUpdated = true;
        invalidate();
    }

    /**
     * Strings are parsed at draw time by parseDimension and Color.parseColor, so a malformed value
     * fails during draw, not here.
     */
    public void setBackGround(String color, String radius,String[] paddings) {
        mTextDrawable.setBackground(color,radius,paddings);
        mTextureUpdated = true;
        invalidate();
    }

    /**
     * Adds spaces to the text, so the width changes and a new measure is requested.
     */
    public void setLetterTracking(float size) {
        mTextDrawable.setLetterTracking2(size);
        mTextureUpdated = true;
        requestLayout();
        invalidate();
    }

    public void setTextAlign(Layout.Alignment align) {
        mTextDrawable.setAlignment(align);
        mTextureUpdated = true;
        invalidate();
    }

    public void setLineSpace(float lineSpace) {
        mTextDrawable.setLineSpacing(lineSpace);
        mTextureUpdated = true;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        final int want;
        final int height;
        // An exact width wraps the text to the drawable's bounds; otherwise the 10000 px unwrapped
        // layout measures the text on as few lines as possible.
        final Layout layout = widthMode == View.MeasureSpec.EXACTLY
                ? mTextDrawable.getLayout() : mTextDrawable.unwrappedLayout();
        if (widthMode == View.MeasureSpec.EXACTLY) {
            want = widthSize;
        } else {
            want = desiredWidth(layout);
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else{
            height = getDesiredHeight(layout);
        }
        setMeasuredDimension(
                resolveSizeAndState(want, widthMeasureSpec),
                resolveSizeAndState(height, heightMeasureSpec));
    }

    private int desiredWidth(Layout layout) {
        if (layout.getLineCount() == 0) {
            return 0;
        }
        // Only the first line's width is used, widened by padding, shadow offset, italic skew and
        // stroke width, so that none of these is clipped.
        int desired = (int) (layout.getLineWidth(0) + v_paddings.left + v_paddings.right
                + mTextDrawable.getShadowWidth() + mTextDrawable.getSkewOffset() + mTextDrawable.getStrokeWidth());
        // Odd sizes are rounded up to even: 101 becomes 102.
        return desired % 2 != 0 ? 1 + desired : desired;
    }

    private int getDesiredHeight(Layout layout) {
        if (layout == null) {
            return 0;
        }

        // Adds the vertical shadow extent and paddings to the text height, rounded up to even as
        // for the width.
        int desired = (int) (layout.getHeight() + v_paddings.top + v_paddings.bottom
                + mTextDrawable.getShadowHeight());
        return desired % 2 != 0 ? 1 + desired : desired;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Setting the bounds triggers onBoundsChange, which rebuilds the StaticLayout at the view
        // width.
        mTextDrawable.setBounds(0, 0, v_size.width, v_size.height);
        if (changed) {
            // The old bitmap is recycled before it is replaced, and mCanvas is cleared with it so
            // nothing draws into a recycled bitmap.
            if (mCanvasBitmap != null) {
                mCanvasBitmap.recycle();
                mCanvasBitmap = null;
                mCanvas = null;
            }

            // A zero-sized view leaves mCanvas null; the dirty flag then stays set until a later
            // layout provides a canvas.
            if (v_size.width > 0 && v_size.height > 0) {
                mCanvasBitmap = Bitmap.createBitmap(v_size.width, v_size.height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mCanvasBitmap);
                mTextureUpdated = true;
                updateTextureIfNeeded();
            }
        }
    }

    @Override
    protected void onDraw(Canvas2 canvas, String context, long tick, boolean offScreen) {
        updateTextureIfNeeded();
        // The bitmap check means nothing is drawn after detaching, even if a texture object is
        // still held.
        if (mTexture != null && mCanvasBitmap != null) {
            canvas.drawTexture(0, 0, v_size.width, v_size.height, getFlipType(), mTexture);
        }
    }

    private void updateTextureIfNeeded() {
        // Empty text is drawn as well, so the old texture content is cleared.
        if (!mTextureUpdated) {
            return;
        }

        if (mCanvas != null) {
            mCanvas.save();
            // CLEAR mode wipes the pixels to transparent, so earlier text does not show through
            // the new frame.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            mTextDrawable.draw(mCanvas);
            mCanvas.restore();
            mTextureUpdated = false;

            // The first upload wraps the bitmap in a new texture; later ones pass the result of
            // uploadBitmap to be attached again.
            if (mTexture == null) {
                mTexture = new BitmapTexture(mCanvasBitmap);
                requestAttachToGL(mTexture);
            } else {
                requestAttachToGL(mTexture.uploadBitmap(mCanvasBitmap));
            }
        }
    }

    @Override
    protected void onDetachedFromSurface() {
        super.onDetachedFromSurface();
        // Clearing the flag means nothing is redrawn after reattaching until a setter or a changed
        // layout raises it again.
        mTextureUpdated = false;
        if (mCanvasBitmap != null) {
            mCanvasBitmap.recycle();
            mCanvasBitmap = null;
            mCanvas = null;
        }
        if (mTexture != null) {
            requestDetachFromGL(mTexture);
            mTexture = null;
        }
    }

    /**
     * Holds all text styling on one TextPaint and one StaticLayout, and draws the background,
     * shadows, fill and stroke in that order. Its state is shared with draw, which changes the
     * paint's color, alpha and style temporarily and restores them.
     */
    private static final class TextDrawable2 extends Drawable {
        private Rect bounds;
        private StaticLayout layout;
        private TextPaint paint;

        /**
         * Text starts centered, with line spacing multiplier 1 and empty text.
         */
        private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        private CharSequence text = "";
        private float lineSpacing = 1;

        private ColorStateList colorStates;
        private int currentColor;

        private OffsetShadow shadow;
        private BlurShadow blurShadow;

        private BackgroundSpec background;

        private Paint backgroundPaint;
        private RectF backgroundRect;

        private Stroke stroke;

        private final DisplayMetrics metrics;

        public TextDrawable2(DisplayMetrics metrics) {
            this.metrics = metrics;
            bounds = new Rect();
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.density = metrics.density;
            paint.setDither(true);
            setColorStateList(ColorStateList.valueOf(0xFF000000));
            applyTextSize(12);
            // A negative style takes the plain branch of setStyle2, so the paint starts neither
            // bold nor skewed.
            setStyle2(Typeface.MONOSPACE, -1);

            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundRect = new RectF();
        }

        public void setText2(CharSequence text) {
            this.text = text == null ? "" : text;
            updateLayout();
        }

        public final Layout getLayout() {
            return this.layout;
        }

        private Layout unwrappedLayout() {
            // A fixed 10000 px width is used so that normal text stays on one line when measuring
            // the wanted width.
            return new StaticLayout(text, paint, 10000, alignment, lineSpacing, 0f, false);
        }

        public void setTextSize3(float textSize) {
            setTextSize2(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        public void setTextSize2(int unit, float textSize) {
            float px = TypedValue.applyDimension(unit, textSize, metrics);
            applyTextSize(px);
        }

        /**
         * Updates the spread of any existing shadow to half the stroke width, so the shadow clears
         * the stroke's outer edge.
         */
        public void setStroke2(int color, float width, boolean overText) {
            if (stroke == null) {
                stroke = new Stroke();
            }
            stroke.color = color;
            stroke.width = width;
            stroke.overText = overText;
            if (shadow != null) {
                shadow.spread = stroke.width / 2;
            }
            if (blurShadow != null) {
                blurShadow.spread = stroke.width / 2;
            }
        }

        private void applyTextSize(float px) {
            // The layout is rebuilt only when the size in pixels actually changes.
            if (px != paint.getTextSize()) {
                paint.setTextSize(px);
                updateLayout();
            }
        }

        public void setAlignment(Layout.Alignment a) {
            if (alignment != a) {
                this.alignment = a;
                updateLayout();
            }
        }

        public void setTypeface(Typeface typeface) {
            if (paint.getTypeface() != typeface) {
                paint.setTypeface(typeface);
                updateLayout();
            }
        }

        public void setStyle2(Typeface typeface, int style) {
            // A positive style takes the default typeface for that style when none is given, and
            // is emulated with fake bold and a skew of -0.25 for italic. Zero or negative styles
            // reset both and use the typeface as given.
            if (style > 0) {
                setTypeface(typeface == null ? Typeface.defaultFromStyle(style) : typeface);

                paint.setFakeBoldText(style == Typeface.BOLD || style == Typeface.BOLD_ITALIC);
                paint.setTextSkewX(style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC ? -0.25f : 0);
            } else {
                paint.setFakeBoldText(false);
                paint.setTextSkewX(0);
                setTypeface(typeface);
            }
        }

        public void setColor2(int color) {
            setColorStateList(ColorStateList.valueOf(color));
        }

        public void setColorStateList(ColorStateList colors) {
            this.colorStates = colors;
            applyState(getState());
        }

        public void setShadow2(float dx, float dy, int color, int alpha) {
            // A new shadow takes half of the current stroke width as spread, matching setStroke2.
            shadow = new OffsetShadow(dx, dy, color, alpha);
            if (getStrokeWidth() > 0) {
                shadow.spread = getStrokeWidth() / 2;
            }
        }

        public void setBlurShadow(float radius, float dx, float dy, int color, int alpha) {
            blurShadow = new BlurShadow(radius, dx, dy, color, alpha);
            if (getStrokeWidth() > 0) {
                blurShadow.spread = getStrokeWidth() / 2;
            }
        }

        public void setBackground(String color, String radius, String[] paddings) {
            background = new BackgroundSpec(color, radius, paddings);
        }

        public void setLetterTracking2(float letterSpacing) {
            // Spaces are inserted into the current text, so calling this again adds further spaces
            // to text that is already spaced.
            this.text = spacedText(text, letterSpacing);
            updateLayout();
        }

        public void setLineSpacing(float lineSpacing) {
            // Stored only; it is used the next time the layout is rebuilt.
            this.lineSpacing = lineSpacing;
        }

        public float getShadowWidth() {
            float w = 0;
            if (shadow != null) {
                // The horizontal extent is offset plus spread; for example dx 3 with a 4 px stroke
                // gives 5. The larger of the two shadows wins.
                w = Math.max(Math.abs(shadow.dx + shadow.spread), w);
            }
            if (blurShadow != null) {
                w = Math.max(Math.abs(blurShadow.dx + blurShadow.spread), w);
            }
            return w;
        }

        public float getShadowHeight() {
            float h = 0;
            if (shadow != null) {
                h = Math.max(Math.abs(shadow.dy + shadow.spread), h);
            }
            if (blurShadow != null) {
                h = Math.max(Math.abs(blurShadow.dy + blurShadow.spread), h);
            }
            return h;
        }

        public float getSkewOffset() {
            // Horizontal overhang of skewed text: with skew -0.25 and size 40, atan gives about
            // -0.245 and the result is ceil(9.70), so 10. Unskewed text gives 0.
            double th = Math.atan(paint.getTextSkewX());
            return (float) Math.ceil(-getTextSize() * Math.sin(th));
        }

        public float getTextSize() {
            return paint.getTextSize();
        }

        public float getStrokeWidth() {
            if (stroke == null) {
                return 0f;
            }
            return stroke.width;
        }

        // widens letter spacing by inserting a horizontally scaled no-break space between characters
        public static Spannable spacedText(CharSequence text, float letterSpacing) {
            if (text == null) {
                return null;
            }

            // Text with fewer than two characters has no gap to widen, so it is returned unchanged
            // as a Spannable.
            if (text.length() < 2) {
                return text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            }

            SpannableStringBuilder s;
            if (text instanceof SpannableStringBuilder) {
                s = (SpannableStringBuilder) text;
            } else {
                s = new SpannableStringBuilder(text);
            }

            for (int i = text.length() - 1; i > 0; i--) {
                s.insert(i, "\u00A0");
                s.setSpan(new ScaleXSpan(letterSpacing), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return s;
        }

        private void updateLayout() {
            // Before the first setBounds, a 10000 px square stands in for the bounds, so the
            // layout never gets zero width.
            if (bounds.isEmpty()) {
                bounds.set(0, 0, 10000, 10000);
            }

            layout = new StaticLayout(text, paint,
                    bounds.width(), alignment, lineSpacing, 0f, false);
        }

        private boolean applyState(int[] state) {
            // Resolves the color for the drawable state; the paint is changed only when the color
            // differs, and a change is reported through the return value.
            final int color = colorStates.getColorForState(state, -1);
            if (color != currentColor) {
                currentColor = color;
            }
            if (paint.getColor() != color) {
                paint.setColor(color);
                return true;
            }
            return false;
        }

        public int getColor() {
            return currentColor;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            this.bounds.set(bounds);
            // Rebuilds the layout at the new width, so text wraps to the view width after
            // IRTextView.onLayout.
            layout = new StaticLayout(text, paint,
                    bounds.width(), alignment, lineSpacing, 0f, false);
        }

        @Override
        public boolean isStateful() {
            return colorStates.isStateful();
        }

        @Override
        protected boolean onStateChange(int[] state) {
            return applyState(state);
        }

        @Override
        public int getIntrinsicHeight() {
            if (bounds.isEmpty()) {
                return -1;
            }
            return bounds.bottom - bounds.top;
        }

        @Override
        public int getIntrinsicWidth() {
            if (bounds.isEmpty()) {
                return -1;
            }
            return bounds.right - bounds.left;
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws everything with the layout's own paint, so the temporary color, alpha and
            // style changes below must be undone before the final pass.
            TextPaint paint = layout.getPaint();
            int color = getColor();
            int alpha = paint.getAlpha();

            if (background != null) {
                // The rectangle starts from the first line's left and right edges and the layout
                // height; paddings 0 to 3 are left, top, right and bottom, added at the left and
                // top and subtracted at the right and bottom.
                backgroundPaint.setColor(Color.parseColor(background.colorValue));
                backgroundRect.left = (int) (layout.getLineLeft(0) + parseDimension(background.paddings[0]));
                backgroundRect.top = (int) (layout.getLineTop(0) + parseDimension(background.paddings[1]));
                backgroundRect.right = (int) (layout.getLineRight(0) - parseDimension(background.paddings[2]));
                backgroundRect.bottom = (int) (layout.getHeight() - parseDimension(background.paddings[3]));
                canvas.drawRoundRect(backgroundRect, parseDimension(background.radius),
                        parseDimension(background.radius),
                        backgroundPaint);

            }

            if (shadow != null) {
                canvas.save();
                // The offset shadow is a second copy of the text, shifted by offset plus spread,
                // drawn in the shadow color and alpha, after which the text color and alpha are
                // restored.
                canvas.translate(shadow.dx + shadow.spread, shadow.dy + shadow.spread);
                setColor2(shadow.color);
                paint.setAlpha(shadow.alpha);
                layout.draw(canvas);
                setColor2(color);
                paint.setAlpha(alpha);
                canvas.restore();
            }

            if (blurShadow != null) {
                // The blurred shadow uses the paint's shadow layer for one pass, and the layer is
                // cleared afterwards so the normal fill is drawn without it.
                paint.setShadowLayer(blurShadow.radius, blurShadow.dx + blurShadow.spread,
                        blurShadow.dy + blurShadow.spread,
                        blurShadow.color);

                paint.setAlpha(blurShadow.alpha);
                layout.draw(canvas);
                paint.setShadowLayer(0, 0, 0, 0);
                paint.setAlpha(alpha);
            }

            layout.draw(canvas);
            // With a stroke, the outline is drawn in the stroke color, and the fill is drawn once
            // more on top so the stroke only shows outside the glyphs.
            if (stroke != null && stroke.width > 0) {
                float strokeWidth = paint.getStrokeWidth();
                paint.setStyle(Paint.Style.STROKE);
                setColor2(stroke.color);
                paint.setStrokeWidth(stroke.width);
                layout.draw(canvas);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(strokeWidth);
                setColor2(color);
                layout.draw(canvas);
            }
        }

        // a value such as "0.5H" or "2W" is multiplied by the layout height or width
        private float parseDimension(String expression) {
            if (expression.contains("H") || expression.contains("W")) {
                StringBuilder sb = new StringBuilder(expression.replace("H", "*" + layout.getHeight()));
                sb = new StringBuilder(sb.toString().replace("W", "*" + layout.getWidth()));
                String[] es = sb.toString().split("\\*");
                return Float.parseFloat(es[0]) * Float.parseFloat(es[1]);
            } else {
                return Float.parseFloat(expression);
            }

        }

        @Override
        public void setAlpha(int alpha) {
            if (paint.getAlpha() != alpha) {
                paint.setAlpha(alpha);
            }
        }

        @Override
        public int getOpacity() {
            return paint.getAlpha();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            if (paint.getColorFilter() != cf) {
                paint.setColorFilter(cf);
            }
        }
    }

    /**
     * Settings for the offset shadow; spread is half the stroke width and is added to both
     * offsets.
     */
    static class OffsetShadow {
        final float dx;
        final float dy;
        final int color;
        final int alpha;
        float spread;

        public OffsetShadow(float dx, float dy, int color, int alpha) {
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.alpha = alpha;
        }
    }

    /**
     * Settings for the shadow layer; spread is added to both offsets, as in OffsetShadow.
     */
    static class BlurShadow {
        final float radius;
        final float dx;
        final float dy;
        final int color;
        final int alpha;
        float spread;

        public BlurShadow(float radius, float dx, float dy, int color, int alpha) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.alpha = alpha;
        }
    }

    /**
     * Raw strings for the background rectangle, resolved at draw time.
     */
    static class BackgroundSpec {
        final String radius;
        final String colorValue;
        final String[] paddings;

        public BackgroundSpec(String color, String radius, String[] paddings) {
            this.radius = radius;
            this.colorValue = color;
            this.paddings = paddings;
        }
    }

    static class Stroke {
        public boolean overText;
        public float width;
        public int color;
    }
}
