/*
 * A SeekBar whose new thumb drawable keeps the bounds of the one it replaces. It also keeps its
 * own reference to the thumb, so the thumb can be returned on releases where SeekBar has no
 * getThumb.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.taobao.taopai.business.R;

public class PlayerSeekBar extends SeekBar {

    private Drawable thumbDrawable;

    private int degree = 0;
    private Matrix matrix = new Matrix();

    public PlayerSeekBar(Context context) {
        super(context);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructor installs the resource thumb; the context-only constructor
        // keeps the default thumb.
        setThumb(getContext().getResources().getDrawable(R.drawable.tp_music_sound_seek_bar));
    }

    /**
     * The new thumb inherits the previous thumb's bounds when both exist.
     */
    @Override
    public void setThumb(Drawable thumb) {
        // The old bounds are read before super.setThumb, which swaps in the new drawable.
        Rect localRect = null;
        if (thumbDrawable != null) {
            localRect = thumbDrawable.getBounds();
        }
        super.setThumb(thumb);
        this.thumbDrawable = thumb;
        // Copying the bounds makes the new thumb appear at the old thumb's position until the bar
        // lays it out again.
        if (localRect != null && thumbDrawable != null) {
            this.thumbDrawable.setBounds(localRect);
        }
    }

    @Override
    public Drawable getThumb() {
        // AbsSeekBar.getThumb exists only from Jelly Bean on, so earlier releases fall back to the
        // field set in setThumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getThumb();
        } else {
            return thumbDrawable;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
