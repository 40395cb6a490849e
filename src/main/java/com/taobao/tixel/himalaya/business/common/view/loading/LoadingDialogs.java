/*
 * Builds a modal, title-less dialog whose image view shows the loading drawable through Glide. A
 * tap outside the dialog does not dismiss it, and the caller's listener is told when it is
 * dismissed.
 */
package com.taobao.tixel.himalaya.business.common.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.himalaya.business.R;

/**
 * Inflate progress dialog
 *
 */

public class LoadingDialogs {

  /**
   * 创建 Loading 样式
   */
  public static Dialog createDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
    Dialog dialog = new Dialog(context, R.style.DialogCommonTheme);
    // The no-title feature has to be requested before setContentView, because Android throws once
    // content has been added.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.speech_fast_cut_export_loading_dialog_layout);
    ImageView nologinImg = (ImageView)dialog.findViewById(R.id.common_dialog_im);
    // Glide is tied to the image view, so the load follows that view's lifecycle, and the drawable
    // id is boxed to select the resource-id load.
    Glide
      .with(nologinImg)
      .load(Integer.valueOf(R.drawable.loading))
      .into(nologinImg);
    // 点击外部区域不关闭
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnDismissListener(onDismissListener);
    return dialog;
  }
}
