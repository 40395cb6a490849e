/*
 * Draws a badge's text layout, held by a BadgeContent, inside the drawable's bounds minus padding,
 * placed according to a gravity value. setContent and setText invalidate the drawable. draw moves
 * the canvas to the computed offset and clips it to the content's own size before drawing the
 * layout. Intrinsic size follows the last bounds, while alpha and opacity are passed to the
 * content.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {
    /**
     * The default 3 matches none of the placement cases in draw, so the content starts at the
     * padded top-left corner.
     */
    private int gravity = 3;
    private BadgeContent content;
    /**
     * Copy of the last bounds received in onBoundsChange; it is read only by the intrinsic size
     * getters.
     */
    private Rect bounds;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public BadgeDrawable() {
        this.bounds = new Rect();
    }

    public void setContent(BadgeContent content) {
        this.content = content;
        this.invalidateSelf();
    }

    public void setText(CharSequence text) {
        if(this.content != null) {
            this.content.setText(text);
            this.invalidateSelf();
        }

    }

    public void setGravity(int gravity) {
        if(this.gravity != gravity) {
            this.gravity = gravity;
        }

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
    }

    @Override
    public int getIntrinsicHeight() {
        // Reports -1 (no intrinsic size) until non-empty bounds have been set, and the bounds
        // height after that.
        return this.bounds.isEmpty()?-1:this.bounds.bottom - this.bounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.bounds.isEmpty()?-1:this.bounds.right - this.bounds.left;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn without both content and a layout. save/restore keep the translate and
        // clip from affecting later drawing on the canvas.
        if(this.content != null && this.content.getLayout() != null) {
            canvas.save();
            int width = this.content.getWidth();
            int height = this.content.getHeight();
            // The space left after padding. Example: bounds 100 wide, padding 10 on each side,
            // content 40 wide, gravity 17: boundWidth 80, x = 20, and the canvas moves 30 right.
            // Content wider than the space gives a negative offset.
            int boundWidth = this.getBounds().width() - this.paddingLeft - this.paddingRight;
            int boundHeight = this.getBounds().height() - this.paddingTop - this.paddingBottom;
            int x = 0;
            int y = 0;
            // Case 1 centres horizontally, 16 centres vertically, 17 does both, and 8388613 aligns
            // with the right edge of the padded space. Any other value leaves x and y at 0.
            switch(this.gravity) {
                case 1:
                    x = (boundWidth - width) / 2;
                    break;
                case 8388611:
                default:
                    break;
                case 16:
                    y = (boundHeight - height) / 2;
                    break;
                case 17:
                    x = (boundWidth - width) / 2;
                    y = (boundHeight - height) / 2;
                    break;
                case 8388613:
                    x = boundWidth - width;
            }

            canvas.translate((float)(this.paddingLeft + x), (float)(this.paddingTop + y));
            // Clipping to the content's reported size cuts off any layout drawing beyond it.
            canvas.clipRect(0, 0, width, height);
            this.content.getLayout().draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void setAlpha(int alpha) {
        if(this.content != null) {
            this.content.setAlpha(alpha);
        }

    }

    /**
     * Color filters are ignored.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return this.content == null?-1:this.content.getOpacity();
    }

    /**
     * The new padding takes effect at the next draw, because this setter does not invalidate.
     */
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public int getContentCount() {
        // Returns 1 when there is no content.
        return this.content == null?1:this.content.getContentCount();
    }
}
