/*
 * Shows a green-screen guide popup: onCreateContentView inflates its layout, loads a fixed remote
 * guide image and makes the go-setting button dismiss the popup.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class GreenScreenGuidePopWindow extends LiveBasePopupWindow {


  public GreenScreenGuidePopWindow(Context context) {
    super(context);
  }

  private FrameLayout mContentView;

  @Override
  public View onCreateContentView() {
    // Inflated with a null parent; the layout root must be a FrameLayout or the cast throws.
    mContentView =
        (FrameLayout)LayoutInflater.from(mContext)
            .inflate(R.layout.popwindow_decorate_greenscreen_guide, null);

    // guide_image in this layout must be a TUrlImageView, since the result is assigned without any
    // type check.
    TUrlImageView imageView = mContentView.findViewById(R.id.guide_image);
    imageView.setImageUrl("https://cdn.example/imgextra/i4/O1CN01kz4gZm1FeXTXS8TVl_!!6000000000512-2-tps-572-1192.png");

    mContentView.findViewById(R.id.notice_go_setting).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return mContentView;
  }
}
