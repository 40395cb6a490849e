/*
 * Draws a bitmap, or fills with a solid color, inside the bounds. The bitmap can be clipped to one
 * corner radius, to per-corner radii or to a centred circle, and can carry a stroked border.
 * setBitmap builds a clamped BitmapShader, and updateShaderMatrix scales and centres the bitmap so
 * it covers the bounds. When the dirty flag is set, draw calls updatePaths, which places the
 * destination rect by gravity, insets it for the border, rebuilds the paths and attaches the
 * matrix to the shader. loadUrl decodes data URIs in place or hands the url to the image loader,
 * which calls back into onImageLoaded or onImageLoadFailed. reset clears the bitmap, shape,
 * border, tint, listener and url.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;

import java.util.Arrays;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.image.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;

public class RoundedImageDrawable extends Drawable implements ImageLoader2.ImageLoadListener {
    private Bitmap bitmap;
    private BitmapShader shader;
    private int intrinsicWidth;
    private int intrinsicHeight;

    /**
     * Used by drawRoundRect when there are no per-corner radii. A value of 0.05 or less counts as
     * no rounding.
     */
    private float cornerRadius;
    private boolean circle;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    /**
     * tintApplied, tintColor and appliedTintMode record the filter last set by applyTint, so an
     * unchanged tint is not applied again.
     */
    private boolean tintApplied;
    private int tintColor;
    private PorterDuff.Mode appliedTintMode;
    private int borderColor;
    private int borderWidth;
    /**
     * A nonzero color takes priority over the bitmap in draw; 0 means no solid color.
     */
    private int solidColor;
    /** Gravity used to place the bitmap within the bounds. */
    private int gravity = Gravity.FILL;

    /** Target density used for scaling the bitmap */
    private int targetDensity = DisplayMetrics.DENSITY_DEFAULT;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Where the bitmap is drawn. updatePaths recomputes it from gravity and bounds, then insets it
     * by the border width.
     */
    final Rect destRect = new Rect();
    private Paint borderPaint;
    private Path clipPath = new Path();
    private Path borderPath = new Path();
    private float[] cornerRadii;
    private final RectF contentRect = new RectF();
    private final RectF borderRect = new RectF();
    /**
     * Set by changes to bounds, bitmap, radii and border width. draw rebuilds the rects and paths
     * only while it is set.
     */
    private boolean dirty = true;
    private ImageLoader2.ImageLoadListener loadListener;
    private String url;
    /**
     * While true, images delivered by the loader are discarded.
     */
    private boolean loadLocked;
    private ImageLoader2 imageLoader;

    public RoundedImageDrawable(Resources res) {
        if(res != null) {
            // Without resources the bitmap is scaled against the default density.
            targetDensity = res.getDisplayMetrics().densityDpi;
        }
        bitmap = null;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only called with a non-null bitmap. It scales the bitmap's own density to targetDensity.
     */
    private void updateIntrinsicSize() {
        intrinsicWidth = bitmap.getScaledWidth(targetDensity);
        intrinsicHeight = bitmap.getScaledHeight(targetDensity);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    void applyGravity(int gravity, int dx, int dy, Rect bounds, Rect outRect) {
        // Places a box dx by dy inside bounds according to gravity, using layout direction 0.
        GravityCompat.apply(gravity, dx, dy, bounds, outRect, 0);
    }

    void updatePaths() {
        if(this.dirty) {
            if(this.circle) {
                // Circle: the square is centred inside the placed rect. Example: a placed rect of
                // 100x60 gives minSize 60, dx 20 and dy 0, so destRect becomes 60x60 and the
                // radius 30.
                int d = Math.min(this.intrinsicWidth, this.intrinsicHeight);
                this.applyGravity(this.gravity, d, d, this.getBounds(), this.destRect);
                int minSize = Math.min(this.destRect.width(), this.destRect.height());
                int dx = Math.max(0, (this.destRect.width() - minSize) / 2);
                int dy = Math.max(0, (this.destRect.height() - minSize) / 2);
                this.destRect.inset(dx, dy);
                this.cornerRadius = (float)minSize * 0.5F;
            } else {
                this.applyGravity(this.gravity, this.intrinsicWidth, this.intrinsicHeight, this.getBounds(), this.destRect);
            }

            this.contentRect.set(this.destRect);
            // The stroke is centred on borderRect, so insetting by half the width keeps it inside
            // destRect. Example: a width of 4 on a 0..100 rect gives borderRect 2..98 and
            // contentRect 4..96.
            if(this.borderWidth > 0) {
                this.borderRect.set(this.destRect);
                this.borderRect.inset(this.borderWidth / 2, this.borderWidth / 2);
                this.destRect.inset(this.borderWidth, this.borderWidth);
                this.contentRect.set(this.destRect);
            }

            // addRoundRect reads x and y radii for each of the four corners from the array.
            if(this.cornerRadii != null) {
                this.borderPath.reset();
                this.clipPath.reset();
                this.borderPath.addRoundRect(this.borderRect, this.cornerRadii, Path.Direction.CW);
                this.clipPath.addRoundRect(this.contentRect, this.cornerRadii, Path.Direction.CW);
            }

            // The crop matrix from updateShaderMatrix reaches the shader only here, and the shader
            // is put back on the paint whenever the paths are rebuilt.
            if(this.shader != null) {
                this.shader.setLocalMatrix(this.matrix);
                this.paint.setShader(this.shader);
            }

            this.dirty = false;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // A solid color fills the whole canvas clip, not only the bounds, and ignores shape and
        // border.
        if(this.bitmap != null || this.solidColor != 0) {
            if(this.solidColor != 0) {
                canvas.drawColor(this.solidColor);
            } else {
                this.updatePaths();
                // Without a shader the bitmap is stretched into destRect, with no crop matrix and
                // no rounding.
                if(this.paint.getShader() == null) {
                    canvas.drawBitmap(this.bitmap, null, this.destRect, this.paint);
                } else {
                    if(this.cornerRadii != null) {
                        if(this.borderWidth > 0) {
                            canvas.drawPath(this.clipPath, this.paint);
                            canvas.drawPath(this.borderPath, this.borderPaint);
                        } else {
                            canvas.drawPath(this.clipPath, this.paint);
                        }
                    } else if(this.borderWidth > 0) {
                        // The inner radius is smaller by the border width so the image corners
                        // follow the stroke's inner edge. Example: radius 10 and border 4 give an
                        // image radius of 6.
                        canvas.drawRoundRect(this.contentRect, this.cornerRadius - (float)this.borderWidth, this.cornerRadius - (float)this.borderWidth, this.paint);
                        canvas.drawRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, this.borderPaint);
                    } else {
                        canvas.drawRoundRect(this.contentRect, this.cornerRadius, this.cornerRadius, this.paint);
                    }

                }
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates only when the alpha actually changes.
        if(alpha != this.paint.getAlpha()) {
            this.paint.setAlpha(alpha);
            this.invalidateSelf();
        }

    }

    @Override
    public int getAlpha() {
        return this.paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        this.invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return this.paint.getColorFilter();
    }

    private void updateCornerRadius() {
        // The integer division happens before the cast. Example: min(31, 45) / 2 gives 15.0.
        this.cornerRadius = (float)(Math.min(this.intrinsicHeight, this.intrinsicWidth) / 2);
    }

    public void setCornerRadius(float cornerRadius) {
        if(this.cornerRadius != cornerRadius) {
            // One uniform radius replaces any per-corner radii. This setter does not set dirty, so
            // the rects are not rebuilt here.
            this.cornerRadii = null;
            this.circle = false;
            // A radius at or below the threshold removes the shader, so draw falls back to drawing
            // the bitmap as a plain rect.
            if(isRadiusVisible(cornerRadius)) {
                this.paint.setShader(this.shader);
            } else {
                this.paint.setShader(null);
            }

            this.cornerRadius = cornerRadius;
            this.invalidateSelf();
        }
    }

    public void setCornerRadii(float[] radii) {
        // All entries are compared, so a change in any corner is applied.
        if(!Arrays.equals(radii, this.cornerRadii)) {
            this.circle = false;
            this.cornerRadius = 0.0F;
            this.cornerRadii = radii;
            this.dirty = true;
            this.paint.setShader(this.shader);
            this.invalidateSelf();
        }
    }

    public void setBorderWidth(int borderWidth) {
        // The rects depend on the width, so they must be rebuilt. The border paint is created on
        // first use and shared with setBorderColor.
        if(this.borderWidth != borderWidth) {
            this.circle = false;
            this.borderWidth = borderWidth;
            this.dirty = true;
            if(this.borderPaint == null) {
                this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                this.borderPaint.setStyle(Paint.Style.STROKE);
            }

            this.borderPaint.setStrokeWidth((float)borderWidth);
            this.invalidateSelf();
        }
    }

    public void setBorderColor(int borderColor) {
        // Only the paint color changes, so the rects stay valid and dirty is left alone.
        if(this.borderColor != borderColor) {
            this.circle = false;
            this.borderColor = borderColor;
            if(this.borderPaint == null) {
                this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                this.borderPaint.setStyle(Paint.Style.STROKE);
            }

            this.borderPaint.setColor(borderColor);
            this.invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The crop matrix depends on the bounds, so it is recomputed whenever a bitmap is set.
        // dirty makes the next draw rebuild the rects.
        if(this.circle) {
            this.updateCornerRadius();
        }

        if(this.bitmap != null) {
            this.updateShaderMatrix();
        }

        this.dirty = true;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getOpacity() {
        // Returns -1 only when gravity is 119, no circle is used, the bitmap has no alpha channel,
        // the paint alpha is full and the radius is not visible. Otherwise it returns -3.
        return this.gravity == 119 && !this.circle && this.bitmap != null && !this.bitmap.hasAlpha() && this.paint.getAlpha() >= 255 && !isRadiusVisible(this.cornerRadius)?-1:-3;
    }

    public void setBitmap(Bitmap bitmap) {
        // Compared by identity, so passing the same bitmap again does nothing. A new bitmap also
        // cancels any solid color.
        if(this.bitmap != bitmap) {
            this.solidColor = 0;
            this.bitmap = bitmap;
            if(this.bitmap != null) {
                this.updateIntrinsicSize();
                this.updateShaderMatrix();
                this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            } else {
                // A null bitmap reports -1 for both intrinsic dimensions and drops the shader.
                this.intrinsicHeight = this.intrinsicWidth = -1;
                this.shader = null;
            }

            this.dirty = true;
            this.invalidateSelf();
        }
    }

    private void updateShaderMatrix() {
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        int boundsWidth = this.getBounds().width();
        int boundsHeight = this.getBounds().height();
        float dx = 0.0F;
        float dy = 0.0F;
        float scale;
        // Compares aspect ratios by cross-multiplying. The side that overflows is centred and
        // cropped. Example: a 200x100 bitmap in 100x100 bounds gives scale 1, dx -100 and a shift
        // of -50.
        if(width * boundsHeight > boundsWidth * height) {
            // Uses the current bounds; a bounds change recomputes this matrix.
            scale = (float)boundsHeight / (float)height;
            dx = (float)boundsWidth - (float)width * scale;
        } else {
            scale = (float)boundsWidth / (float)width;
            dy = (float)boundsHeight - (float)height * scale;
        }

        this.matrix.setScale(scale, scale);
        // Half of each overflow is applied, rounded to whole pixels, so the crop is centred.
        this.matrix.postTranslate((float)Math.round(dx * 0.5F), (float)Math.round(dy * 0.5F));
    }

    public void setLoadState(int state) {
        // The loader comes from the AdapterManager singleton on first use, as it does in loadUrl.
        if(this.imageLoader == null) {
            this.imageLoader = AdapterManager.getInstance().getImageLoader();
        }

        // state 2 pauses the loader; back at state 0 the current url is loaded again if the loader reports 1
        this.imageLoader.setPaused(state == 2);
        if(state == 0 && this.imageLoader.getState() == 1) {
            this.loadUrl(this.url);
        }

    }

    public void loadUrl(String url) {
        this.url = url;
        // Data URIs are decoded at once without the loader. If decoding fails, the bitmap is kept
        // and the listener is not called.
        if(url != null && url.startsWith("data:image")) {
            Bitmap bitmap = DensityUtils.decodeDataUri(url);
            if(bitmap != null) {
                this.setBitmap(bitmap);
            }

        } else {
            if(this.imageLoader == null) {
                this.imageLoader = AdapterManager.getInstance().getImageLoader();
            }

            // Any other url, null included, goes to the loader with -1 sizes, and this drawable
            // receives the callbacks.
            this.imageLoader.load(AppContext2.getContext(), url, -1, -1, this);
        }
    }

    @Override
    public void onImageLoaded(BitmapDrawable bitmap) {
        // While locked the image is dropped and the listener is not told. Failures are still
        // passed on.
        if(!this.loadLocked) {
            this.setBitmap(bitmap.getBitmap());
            if(this.loadListener != null) {
                this.loadListener.onImageLoaded(bitmap);
            }
        }

    }

    @Override
    public void onImageLoadFailed() {
        if(this.loadListener != null) {
            this.loadListener.onImageLoadFailed();
        }

    }

    public void setLoadLocked(boolean loadLocked) {
        this.loadLocked = loadLocked;
        // Locking clears the url, so a later reload from setLoadState passes null.
        if(loadLocked) {
            this.url = null;
        }

    }

    public void setLoadListener(ImageLoader2.ImageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public String getUrl() {
        return this.url;
    }

    private static boolean isRadiusVisible(float radius) {
        // Radii at or below 0.05 count as zero.
        return radius > 0.05F;
    }

    public void setSolidColor(int color) {
        // The bitmap is cleared, but the shader and intrinsic size are kept. Setting color 0 here
        // leaves draw with nothing to draw.
        this.solidColor = color;
        this.bitmap = null;
        this.invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tintList = tint;
        this.applyTint(this.getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.applyTint(this.getState());
    }

    private boolean applyTint(int[] state) {
        if(this.tintList != null && this.tintMode != null) {
            // Uses the color for the current state, or the list's default color when the state has
            // no entry.
            int color = this.tintList.getColorForState(state, this.tintList.getDefaultColor());
            PorterDuff.Mode tintMode = this.tintMode;
            if(this.tintApplied && color == this.tintColor && tintMode == this.appliedTintMode) {
                return false;
            } else {
                // Goes through Drawable's color-and-mode helper, which ends in setColorFilter
                // above and so in the paint.
                this.setColorFilter(color, tintMode);
                this.tintColor = color;
                this.appliedTintMode = tintMode;
                this.tintApplied = true;
                return true;
            }
        } else {
            // A missing list or mode removes any filter on the paint.
            this.tintApplied = false;
            this.clearColorFilter();
            return false;
        }
    }

    public void reset() {
        this.tintList = null;
        this.appliedTintMode = null;
        this.tintColor = 0;
        this.tintApplied = false;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.solidColor = 0;
        this.bitmap = null;
        this.destRect.setEmpty();
        this.borderRect.setEmpty();
        this.contentRect.setEmpty();
        this.matrix.reset();
        this.cornerRadii = null;
        this.cornerRadius = 0.0F;
        this.borderWidth = 0;
        this.intrinsicHeight = this.intrinsicWidth = -1;
        this.shader = null;
        // Paint.reset also clears the anti-alias and bitmap-filter flags set at construction,
        // along with alpha, shader and color filter. The border paint gets its stroke style back
        // after its reset.
        this.paint.reset();
        this.borderColor = 0;
        if(this.borderPaint != null) {
            this.borderPaint.reset();
            this.borderPaint.setStyle(Paint.Style.STROKE);
        }

        this.dirty = true;
        this.loadListener = null;
        this.url = null;
        this.clipPath.reset();
        this.borderPath.reset();
        this.invalidateSelf();
    }
}
