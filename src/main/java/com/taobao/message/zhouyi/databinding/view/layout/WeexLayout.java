/*
 * A FrameLayout subclass that adds no behaviour. Its constructors pass the context, the optional
 * attribute set and the default style attribute straight to FrameLayout, so it can be built in
 * code or inflated from layout XML.
 */
package com.taobao.message.zhouyi.databinding.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WeexLayout extends FrameLayout {

  public WeexLayout(@NonNull Context context) {
    super(context);
  }

  public WeexLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public WeexLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

}
