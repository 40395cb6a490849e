/*
 * Creates an untitled export loading dialog whose image is loaded through Glide, so an animated
 * drawable can play. The caller shows the returned dialog and is told through the listener when it
 * is dismissed.
 */
package com.taobao.tixel.himalaya.business.common.view.dialog.hint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.himalaya.business.R;

public class HintDialogManager {
    public static Dialog createSpeechExportDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        Dialog dialog = new Dialog(context, R.style.DialogCommonTheme);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.speech_fast_cut_export_loading_dialog_layout);

        ImageView imageView = dialog.findViewById(R.id.common_dialog_im);
        Glide.with(imageView).load(R.drawable.loading).into(imageView);

        // Only outside touches are blocked, so the back key can still cancel the dialog and fire
        // the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onDismissListener);

        return dialog;
    }
}
