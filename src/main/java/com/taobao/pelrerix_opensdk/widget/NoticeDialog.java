/*
 * Wraps an AlertDialog showing a title, a detail text and a single confirm button that closes it.
 * Back presses and outside touches cannot dismiss it, so the button or dismiss() are the only ways
 * to close it.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;

public class NoticeDialog {
    private Context context;
    /**
     * Created once in the constructor and reused by every show and dismiss.
     */
    private AlertDialog dialog;
    private TextView titleView;
    private TextView detailView;
    private Button confirmButton;

    public NoticeDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.kb_pushmanager_notice_dialog_layout, null);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        //通过点击键返回时不能关闭弹窗
        dialog.setCancelable(false);
        //触碰Dialog对话框之外的区域，使得Dialog对话框不消失
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if (params != null) {
                // Sizes the window to 300 by 216 dp, converted to pixels for this context.
                params.width = DisplayUtils2.dpToPx(this.context, 300);
                params.height = DisplayUtils2.dpToPx(this.context, 216);
                dialog.getWindow().setAttributes(params);
            }
        }
        titleView = view.findViewById(R.id.kb_pushmanager_notice_title);
        detailView = view.findViewById(R.id.kb_pushmanager_notice_detail);
        confirmButton = view.findViewById(R.id.kb_pushmanager_notice_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The views are found in the constructor, so content can be set before or after show().
     */
    public void setContent(String title, String detail) {
        titleView.setText(title);
        detailView.setText(detail);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            if (dialog.getWindow() != null) {
                // Reapplies the 300 by 216 dp size through setLayout once the dialog is showing.
                dialog.getWindow().setLayout(DisplayUtils2.dpToPx(this.context, 300),
                        DisplayUtils2.dpToPx(this.context, 216));
            }
        }
    }

    public void dismiss() {
        // Any exception thrown while dismissing is swallowed and not reported.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }
}
