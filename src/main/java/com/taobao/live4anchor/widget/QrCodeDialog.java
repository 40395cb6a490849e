/*
 * Shows a dialog whose whole content is a QR code image of the string given at construction, drawn
 * by EncodingHandler at 300dp converted to pixels.
 */
package com.taobao.live4anchor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.taobao.tblive_opensdk.util.encoding.EncodingHandler;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.ViewUtils;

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
            Bitmap b = EncodingHandler.createQRCode(content, ViewUtils.dip2px(getContext(),300.0F));
            ImageView iv = new ImageView(getContext());
            iv.setImageBitmap(b);
            setContentView(iv);
        } catch (Exception e) {
            // If encoding throws any exception, the dialog dismisses itself rather than staying
            // open without content.
            dismiss();
        }
    }
}
