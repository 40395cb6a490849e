/*
 * A TextView that draws its text with an icon font, loaded once from the app assets and shared by
 * every instance through a static field. The font is applied when the view attaches and cleared
 * when it detaches. Each background setter is redirected: it clears the text and shows the given
 * image as the left compound drawable, so the view shows either a glyph or an image.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CeIconFontTextView extends TextView {

    private static final String TAG = "CeIconFontTextView";
    /**
     * Shared by all instances and null until a load succeeds, so a failed load is tried again on
     * the next call.
     */
    private static Typeface sIconFont;
    private Context mContext;

    public CeIconFontTextView(Context context) {
        this(context, null);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public Typeface getTypeface() {
        if (sIconFont == null) {
            try {
                // Loads through the application context's assets. Any exception is swallowed,
                // which leaves the field null, so this call returns null.
                sIconFont = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),
                                                     "iconfont/iconfont.ttf");
            } catch (Exception e) {
            }
        }
        return sIconFont;
    }

    @Override
    protected void onAttachedToWindow() {
        setTypeface(getTypeface());
        super.onAttachedToWindow();
        // Runs after attach and removes the extra top and bottom space that TextView adds for
        // accents, so the glyph sits within the font's own bounds.
        super.setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        setTypeface(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setBackgroundResource(int resid) {
        setText(null);
        // A resid of 0 removes the left drawable, and with the text already cleared the view shows
        // nothing.
        setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
    }

    @Override
    public void setBackground(Drawable background) {
        setText(null);
        setCompoundDrawablesWithIntrinsicBounds(background, null, null, null);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        setText(null);
        setCompoundDrawablesWithIntrinsicBounds(background, null, null, null);
    }
}
