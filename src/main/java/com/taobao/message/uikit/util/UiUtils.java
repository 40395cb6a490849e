package com.taobao.message.uikit.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/** View helpers of the message UI: image urls, icon-font glyphs, colours and touch checks. */
public class UiUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /** Loads url into the view; answers whether a load starts (so a load listener will be told). */
    public static boolean setImageUrl(TUrlImageView view, String url) {
        if (view == null) {
            return false;
        }
        view.setImageUrl(url);
        return !TextUtils.isEmpty(url);
    }

    public static boolean setImageUrl(TUrlImageView view, String url, int placeHolderResId, int errorResId) {
        if (view == null) {
            return false;
        }
        if (placeHolderResId > 0) {
            view.setPlaceHoldImageResId(placeHolderResId);
        }
        if (errorResId > 0) {
            view.setErrorImageResId(errorResId);
        }
        return setImageUrl(view, url);
    }

    /** As above; isAsync loads through the view's asyncSetImageUrl (as ZyImageServiceSupport's same form). */
    public static boolean setImageUrl(TUrlImageView view, String url, boolean isAsync, int placeHolderResId, int errorResId) {
        if (view == null || !isAsync) {
            return setImageUrl(view, url, placeHolderResId, errorResId);
        }
        if (placeHolderResId > 0) {
            view.setPlaceHoldImageResId(placeHolderResId);
        }
        if (errorResId > 0) {
            view.setErrorImageResId(errorResId);
        }
        view.asyncSetImageUrl(url);
        return !TextUtils.isEmpty(url);
    }

    /** Loads url only when the view does not already show it. */
    public static void setImageUrlIfShould(TUrlImageView view, String url) {
        if (view == null || TextUtils.equals(view.getImageUrl(), url)) {
            return;
        }
        view.setImageUrl(url);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(Env.getApplication(), colorResId);
    }

    /** The glyph of an icon font as a drawable of the given colour and size (dp). */
    public static Drawable getIconFont(Context context, int color, int sizeDp, String icon) {
        return new GlyphDrawable(icon, color, DisplayUtil.dip2px(context, sizeDp));
    }

    /** The height the input panels take: the one of a soft keyboard. */
    public static int getKeyBoardHeight() {
        return DisplayUtil.dip2px(250);
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_INTERVAL);
    }

    /** True when the last click was less than interval ms ago. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        long last = sLastClickTime;
        sLastClickTime = now;
        return last != 0 && now - last < interval;
    }

    /**
     * Whether a touch at (x, y), relative to a view of the given size, lies outside it, widened
     * by horizontalRangeDp at the sides and verticalRangeDp above and below.
     */
    public static boolean isTouchOutOfRange(int x, int y, int width, int height, int horizontalRangeDp, int verticalRangeDp) {
        int h = DisplayUtil.dip2px(horizontalRangeDp);
        int v = DisplayUtil.dip2px(verticalRangeDp);
        return x < -h || x > width + h || y < -v || y > height + v;
    }

    private static class GlyphDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        GlyphDrawable(String text, int color, int size) {
            this.text = text == null ? "" : text;
            this.size = size;
            paint.setColor(color);
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            float y = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getBounds().exactCenterX(), y, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
