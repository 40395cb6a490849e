/*
 * Shows a guide popup: onCreateContentView inflates the layout, loads a fixed remote image, wires
 * a copy button that puts a fixed link on the clipboard and toasts on success, and wires a button
 * that dismisses the popup.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class DecorateGuidePopWindow extends LiveBasePopupWindow {


  public DecorateGuidePopWindow(Context context) {
    super(context);
  }

  private FrameLayout mContentView;

  @Override
  public View onCreateContentView() {
    // Inflated with a null parent; the cast requires the layout root to be a FrameLayout.
    mContentView =
        (FrameLayout)LayoutInflater.from(mContext)
            .inflate(R.layout.popwindow_decorate_guide, null);

    mContentView.findViewById(R.id.title_copy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A failed copy shows nothing; the toast appears only when copy returns true.
        if(copy("https://download.example/app/live-portal/download/index.html")){
          ToastUtils2.showToast(getContext(), "复制成功");
        }
      }
    });

    TUrlImageView imageView = mContentView.findViewById(R.id.guide_image);
    imageView.setImageUrl("https://cdn.example/imgextra/i3/O1CN0116FBzA221zJA6VaFs_!!6000000007061-2-tps-572-1192.png");

    mContentView.findViewById(R.id.notice_go_setting).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return mContentView;
  }

  /**
   * Any exception, such as a null clipboard service, is caught and reported as false instead of
   * propagating.
   */
  private boolean copy(String str) {
    try {
      ClipboardManager cm =
          (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData mClipData = ClipData.newPlainText("Label", str);
      cm.setPrimaryClip(mClipData);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
