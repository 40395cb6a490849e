/*
 * ListView whose height measure ignores the parent's height limit, so it asks for enough room to
 * lay out all of its rows at once instead of scrolling within a bounded height.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewNest extends ListView {
  public ListViewNest(Context context) {
    super(context);
  }

  public ListViewNest(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ListViewNest(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 bits a MeasureSpec keeps for
    // size, since the top two bits hold the mode; with AT_MOST, ListView sums its row heights
    // rather than clipping to the parent's height.
    int ex = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, ex);
  }
}
