/*
 * Shows a dialog whose only content is a QR code image of the given string, 300 dp in size; if
 * encoding throws, the dialog dismisses itself.
 */
package com.taobao.tblive_opensdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.tblive_opensdk.util.encoding.EncodingHandler;

public class QrCodeDialog extends Dialog {
    private String content;

    public QrCodeDialog(Context context,String content) {
        super(context, R.style.QrDialogStyle);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The bitmap is built when the dialog is created, so the content passed to the
            // constructor is what gets encoded.
            Bitmap b = EncodingHandler.createQRCode(content, PushViewUtils.dip2px(getContext(),300));
            ImageView iv = new ImageView(getContext());
            iv.setImageBitmap(b);
            setContentView(iv);
        }catch (Exception e){
            dismiss();
        }
    }
}
