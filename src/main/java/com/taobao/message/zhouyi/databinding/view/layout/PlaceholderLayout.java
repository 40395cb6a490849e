/*
 * A RelativeLayout subclass that adds no behaviour. Its three constructors forward unchanged to
 * RelativeLayout, so it can be created in code or inflated from XML with attributes and a style.
 */
package com.taobao.message.zhouyi.databinding.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlaceholderLayout extends RelativeLayout {

  public PlaceholderLayout(Context context) {
    super(context);
  }

  public PlaceholderLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PlaceholderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

}
