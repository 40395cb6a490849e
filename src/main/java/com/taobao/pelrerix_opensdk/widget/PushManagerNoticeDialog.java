/*
 * Shows a fixed-size modal notice with a title, a message and a single button that closes it. The
 * constructor builds the whole dialog once. Callers then fill both texts with setMsg and call
 * show. The button or a dismiss call hides it again.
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
import com.taobao.pelrerix_opensdk.util.PushViewUtils;

public class PushManagerNoticeDialog {

    private Context mContext;
    private AlertDialog mDialog;
    private TextView mNoticeTitle;
    private TextView mNoticeMsg;
    private Button mButtonOK;

    public PushManagerNoticeDialog(Context context) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The view is inflated without a parent, so it gets no root layout params; the dialog
        // window's size is set explicitly below instead.
        View dialogView = inflater.inflate(R.layout.kb_pushmanager_notice_dialog_layout, null);
        mDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        // 控制弹窗的样式
        mDialog.setCancelable(false);
        // With both cancel paths off, neither the back key nor a touch outside closes the dialog;
        // only the OK button or dismiss can.
        mDialog.setCanceledOnTouchOutside(false);
        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            if (layoutParams != null) {
                // Width and height are given in dip and converted to pixels by
                // PushViewUtils.dip2px, so the window keeps the same physical size across screen
                // densities.
                layoutParams.width = PushViewUtils.dip2px(mContext, 300);
                layoutParams.height = PushViewUtils.dip2px(mContext, 216);
                mDialog.getWindow().setAttributes(layoutParams);
            }
        }

        // 初始化控件
        mNoticeTitle = (TextView) dialogView.findViewById(R.id.kb_pushmanager_notice_title);
        mNoticeMsg = (TextView) dialogView.findViewById(R.id.kb_pushmanager_notice_detail);
        mButtonOK = (Button) dialogView.findViewById(R.id.kb_pushmanager_notice_btn);
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setMsg(String noticeTitle, String noticeContent) {
        // The views exist from the constructor on, so this may be called before or after show;
        // each call replaces the previous texts.
        mNoticeTitle.setText(noticeTitle);
        mNoticeMsg.setText(noticeContent);
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // Any exception thrown by AlertDialog.dismiss is swallowed, so calling this on a dialog
        // that is not showing has no effect for the caller.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception exception) {
        }
    }

}
