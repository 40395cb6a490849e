/*
 * ImageView that draws its bitmap in a middle band and pads it above and below with one-pixel
 * strips cut from the bitmap's first and last rows, optionally blurred, then stretched to fill the
 * bands. When a new bitmap arrives, the strips are rebuilt. The most frequent pixel of the bottom
 * strip becomes the theme color, which is converted to HSV and fired as a "color" event on the
 * owning component. onDraw overlays theme-color gradients, a solid bottom band and a translucent
 * black shade. WXBlueImage supplies the band heights and the blur radius.
 */
package com.alibaba.aliweex.adapter.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.a.d;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.view.IRenderResult;
import com.taobao.weex.ui.view.IRenderStatus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class WXBlueImageView extends ImageView implements WXImage.Measurable, IRenderResult<WXBlueImage>, IRenderStatus<WXBlueImage> {

  /**
   * Weak, so the view does not keep the component alive.
   */
  private WeakReference<WXBlueImage> mWeakReference;

  private int topHeight = 0;
  private int bottomHeight = 0;
  /**
   * Always 30% of bottomHeight, truncated; the rest of the bottom area is painted solid.
   */
  private int bottomGradientHeight;

  private Bitmap mainBitmap;
  private Bitmap topBitmap;
  private Bitmap bottomBitmap;

  /**
   * Stays black until a non-zero dominant color is found.
   */
  private int mThemeColor = Color.BLACK;
  /**
   * Null until a theme color is found; onDraw checks it before use.
   */
  private float[] mThemeColorHSV;

  private BlurBitmapProcessor blurBitmapProcessor;

  public WXBlueImageView(Context context) {
    super(context);
  }

  @Override
  public void setImageDrawable(@Nullable Drawable drawable) {

    if (drawable != null) {
      // Only a BitmapDrawable is expected here, since the drawable is cast without a check.
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

      // Comparing by identity skips rebuilding the strips and refiring the color event when the
      // same bitmap is set again, as onLayout does.
      if (mainBitmap != bitmap) {
        mainBitmap = ((BitmapDrawable) drawable).getBitmap();

        topBitmap = setTopBitmap();
        bottomBitmap = setBottomBitmap();
      }
    }

    super.setImageDrawable(drawable);
  }

  /**
   * Sorts the entries by count in ascending order and returns the key of the last entry. The sort
   * is stable, so among equal counts the entry seen last in HashMap order wins. An empty map fails
   * at list.get(-1).
   */
  public int getMostCommonColour(Map<Integer, Integer> map) {
    List<Map.Entry<Integer, Integer>> list = new LinkedList<>(map.entrySet());
    Collections.sort(list, new Comparator<Object>() {
      @SuppressWarnings("unchecked")
      @Override
      public int compare(Object o1, Object o2) {
        return ((Comparable<Integer>) ((Map.Entry<Integer, Integer>) (o1)).getValue())
                .compareTo(((Map.Entry<Integer, Integer>) (o2)).getValue());
      }
    });

    Map.Entry<Integer, Integer> me = list.get(list.size() - 1);
    return me.getKey();
  }

  /**
   * Takes channels on a 0–255 scale and returns hue in degrees [0,360), saturation 0–1 and value
   * on the input scale. Blue is tested first, so ties prefer blue over green over red. Example:
   * (0,0,255) gives h=(4+0)*60=240, s=1, v=255.
   */
  public static float[] RGB2HSV(float r, float g, float b) {
    float m_max = Math.max(Math.max(r, g), b);
    float m_min = Math.min(Math.min(r, g), b);

    float h, s, v;
    if (m_max == m_min) {
      h = 0;
    } else if (b == m_max) {
      h = 4 + (r - g) / (m_max - m_min);
    } else if (g == m_max) {
      h = 2 + (b - r) / (m_max - m_min);
    } else if (r == m_max) {
      h = (g - b) / (m_max - m_min);
    } else {
      h = 0;
    }

    h *= 60;

    s = m_max == 0 ? 0 : (m_max - m_min) / m_max;

    v = m_max;

    if (h < 0) {
      h += 360;
    }

    return new float[]{h, s, v};
  }

  /**
   * Splits an ARGB int into 8-bit red, green and blue and ignores alpha; 0xFF3366CC gives 51, 102,
   * 204.
   */
  public static int[] getRGBArr(int pixel) {
    int red, green, blue;
    red = (pixel >> 16) & 0xff;
    green = (pixel >> 8) & 0xff;
    blue = (pixel) & 0xff;

    return new int[]{red, green, blue};
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Re-applies the current drawable; the bitmap identity check means the strips are not rebuilt
    // for the new size.
    if (changed) {
      setImageDrawable(getDrawable());
    }
  }

  public void setTopHeight(int height) {
    // The guard avoids a redundant layout and redraw when the height is unchanged.
    if (height != topHeight) {
      topHeight = height;
      requestLayout();
      invalidate();
    }
  }

  public void setBottomHeight(int height) {
    if (height != bottomHeight) {
      bottomHeight = height;
      // Example: a height of 100 gives a 30-pixel gradient band.
      bottomGradientHeight = (int) (height * 0.3);
      requestLayout();
      invalidate();
    }
  }

  public void setBlurRadius(float radius) {
    blurBitmapProcessor = new BlurBitmapProcessor(getContext(), (int) radius);
  }

  private Bitmap setTopBitmap(){

    if (mainBitmap != null) {
      // Full-width first row, one pixel tall.
      Bitmap tempTopBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), 1);
      if (blurBitmapProcessor != null) {
        tempTopBitmap = blurBitmapProcessor.process("", new d(), tempTopBitmap);
      }
      return tempTopBitmap;
    }

    return null;
  }

  /**
   * Counts each full ARGB pixel value in the bitmap and returns the most frequent one, or 0 for a
   * null bitmap.
   */
  private int getDomainColor(Bitmap bitmap) {

    if (bitmap != null) {
      Integer count;
      Map<Integer, Integer> countColorMap = new HashMap<>();

      for (int y = 0; y < bitmap.getHeight(); y++) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
          int pixel = bitmap.getPixel(x, y);
          count = countColorMap.get(pixel);
          if (count == null) {
            count = 0;
          }
          countColorMap.put(pixel, count + 1);
        }
      }
      return getMostCommonColour(countColorMap);
    }

    return 0;
  }

  private Bitmap setBottomBitmap(){

    if (mainBitmap != null) {
      // Full-width last row, one pixel tall.
      Bitmap tempBottomBitmap = Bitmap.createBitmap(mainBitmap, 0, mainBitmap.getHeight() - 1, mainBitmap.getWidth(), 1);
      if (blurBitmapProcessor != null) {
        tempBottomBitmap = blurBitmapProcessor.process("", new d(), tempBottomBitmap);
      }

      int domainColor = getDomainColor(tempBottomBitmap);
      // A result of 0 means either no bitmap or a dominant fully transparent black; the previous
      // theme color is then kept and no event fires.
      if (domainColor != 0) {
        mThemeColor = domainColor;

        int[] rgbArr = getRGBArr(mThemeColor);
        mThemeColorHSV = RGB2HSV(rgbArr[0], rgbArr[1], rgbArr[2]);
        if (mWeakReference != null && mThemeColorHSV != null) {
          WXComponent component = mWeakReference.get();
          Map<String,Object> params = new HashMap<>();
          // Values are floats: hue in degrees, saturation 0–1, and value 0–255.
          params.put("h", mThemeColorHSV[0]);
          params.put("s", mThemeColorHSV[1]);
          params.put("v", mThemeColorHSV[2]);
          if (component != null) {
            component.fireEvent("color", params);
          }
        }
      }

      return tempBottomBitmap;
    }

    return null;
  }

  @Override
  protected void onDraw(Canvas canvas) {

    ViewGroup.LayoutParams params = getLayoutParams();
    // super.onDraw is never called, so content is drawn only through these bands; without layout
    // params or a bitmap, nothing is painted.
    if (params != null && mainBitmap != null) {

      Rect topRect = new Rect(0, 0, params.width, topHeight);
      // The bands use layout-param sizes. Example: height 600, topHeight 100, bottomHeight 200
      // gives top 0–100, main 100–400, gradient 400–460, and solid 460–600.
      Rect mainRect = new Rect(0, topHeight, params.width, topHeight + (params.height - topHeight - bottomHeight));
      Rect bottomGradientRect = new Rect(0, topHeight + (params.height - topHeight - bottomHeight), params.width, topHeight + (params.height - topHeight - bottomHeight) + bottomGradientHeight);
      Rect bottomRect = new Rect(0, topHeight + (params.height - topHeight - bottomHeight) + bottomGradientHeight, params.width, params.height);

      Rect top = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
      // The one-row strip is stretched over the whole top band.
      canvas.drawBitmap(topBitmap, top, topRect, null);
      Rect main = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
      canvas.drawBitmap(mainBitmap, main, mainRect, null);
      Rect bottom = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
      // The bottom strip fills only the gradient band; the solid band below is painted with the
      // theme color.
      canvas.drawBitmap(bottomBitmap, bottom, bottomGradientRect, null);

      //top
      int itemColor = mThemeColor;
      Paint p = new Paint();
      // Fades from the theme color at the top edge to transparent at topHeight, over the top
      // strip.
      p.setShader(new LinearGradient(0,
              0,
              0,
              topHeight,
              itemColor,
              0,
              Shader.TileMode.CLAMP));

      canvas.drawRect(topRect, p);

      //bottom gradient
      p.setShader(new LinearGradient(0,
              topHeight + (params.height - topHeight - bottomHeight),
              0,
              topHeight + (params.height - topHeight - bottomHeight) + bottomGradientHeight,
              0,
              itemColor,
              Shader.TileMode.CLAMP));
      // Fades from transparent to the theme color, blending into the solid band below.
      canvas.drawRect(bottomGradientRect, p);

      //bottom
      itemColor = mThemeColor;
      p = new Paint();
      p.setColor(itemColor);
      canvas.drawRect(bottomRect, p);

      //black shadow
      int alpha = 76;
      //判断主题色明度值是否大于10
      if (mThemeColorHSV != null && mThemeColorHSV[2] > 10) {
        // v is on a 0–255 scale, so any theme that is not near-black gets the lighter 20% shade
        // instead of about 30%.
        alpha = 51;
      }


      p = new Paint();
      p.setColor(Color.BLACK);
      p.setAlpha(alpha);
      // The shade covers every band except the main image.
      canvas.drawRect(topRect, p);
      canvas.drawRect(bottomGradientRect, p);
      canvas.drawRect(bottomRect, p);
    }
  }

  @Override
  public WXBlueImage getComponent() {
    // Null before holdComponent or once the component has been collected.
    return mWeakReference != null ? mWeakReference.get() : null;
  }

  @Override
  public void holdComponent(WXBlueImage component) {
    mWeakReference = new WeakReference<>(component);
  }

  @Override
  public int getNaturalWidth() {
    // Natural size comes from the layout params, not the bitmap, and is 0 when there are none.
    ViewGroup.LayoutParams params = getLayoutParams();
    return params != null ? params.width : 0;
  }

  @Override
  public int getNaturalHeight() {
    ViewGroup.LayoutParams params = getLayoutParams();
    return params != null ? params.height : 0;
  }
}
