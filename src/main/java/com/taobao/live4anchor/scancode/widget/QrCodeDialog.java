/*
 * Dialog that turns its content string into a QR code image and uses that image as its whole
 * content view.
 */
package com.taobao.live4anchor.scancode.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.QrCodeEncoder;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;

/**
 * 展示生成二维码
 *
 *  {@link com.taobao.live4anchor.QrCodeEncoder}
 */
public class QrCodeDialog extends Dialog {

    /** 二维码的内容 */
    private String content;

    public QrCodeDialog(Context context, String content) {
        super(context, R.style.QrDialogStyle);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The bitmap is built when the dialog is created, with 300 dp passed through dpToPx as
            // its size.
            Bitmap bitmap = QrCodeEncoder.createQrBitmap(content, DisplayUtils2.dpToPx(getContext(), 300.0F));
            ImageView contentView = new ImageView(getContext());
            contentView.setImageBitmap(bitmap);
            setContentView(contentView);
        } catch (Exception e) {
            dismiss();
        }
    }
}
