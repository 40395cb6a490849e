/*
 * A modal message dialog with a message TextView whose text callers set through setMsg. It centers
 * itself and ignores outside touches and the first back press.
 */
package com.taobao.live4anchor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.live4anchor.R;

public class AnchorRecordNewDialog extends Dialog {

    private TextView mTvMsg;

    public AnchorRecordNewDialog(Activity context) {
        super(context, R.style.anchor_record_upload_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.taolive_anchor_recorder_dialog_layout, null);
        mTvMsg = view.findViewById(R.id.tv_msg);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The centered gravity is written into the window's existing attributes object.
        attributes.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
    }

    public void setMsg(String tip){
        mTvMsg.setText(tip);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the first back press keeps the dialog open. Repeated key events (repeatCount >
        // 0) fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
