/*
 * Helpers for Weex screens: one joins a localized string resource and a label with a colon. The
 * other renders an icon-font glyph into a bitmap drawable by setting up an off-screen text view
 * and capturing it through ViewBitmapUtils.
 */
package com.taobao.live4anchor.weex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.weex.utils.WXLogUtils;

public class WeexIconUtils {
  private static final String TAG = "h";

  /**
   * Resolves resId against the application-wide resources, so no Activity is needed; a resource
   * value "Name" with label "x" yields "Name:x".
   */
  public static String formatLabel(String label, int resId) {
    String resVal = SystemUtils.sApplication.getString(resId);
    return new StringBuilder().append(resVal).append(":").append(label).toString();
  }

  public static BitmapDrawable createIconDrawable(final Activity activity, final int icon) {
    TIconFontTextView fontTextView = new TIconFontTextView(activity);
    fontTextView.setText(icon);
    fontTextView.setTextSize(24f);
    fontTextView.getPaint().setFakeBoldText(true);
    // If the font asset fails to load, the error is only logged and the bitmap is still produced
    // with the view's default typeface.
    try {
      fontTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(),
          "uik_iconfont.ttf"));
    } catch (RuntimeException e) {
      WXLogUtils.e(TAG, WXLogUtils.getStackTrace(e));
    }

    Bitmap bitmap = ViewBitmapUtils.getBitmapFromView(fontTextView);
    return new BitmapDrawable(activity.getResources(), bitmap);
  }
}
