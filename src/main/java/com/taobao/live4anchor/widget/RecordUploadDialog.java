/*
 * Centered modal dialog with a themed layout and one message line, which the caller updates
 * through setMessage. Outside touches are ignored and the first key-down of a back press is
 * consumed, so the dialog normally stays until code dismisses it.
 */
package com.taobao.live4anchor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;

public class RecordUploadDialog extends Dialog {

    private TextView messageView;

    public RecordUploadDialog(Activity context) {
        super(context, R.style.anchor_record_upload_dialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.taolive_anchor_recorder_dialog_layout, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_msg);
        setContentView(contentView);

        // Centers the window by editing its attributes after the content view is set.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial key-down of a back press is consumed; repeat events with a count above
        // 0 fall through to Dialog's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // ignore the back key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * messageView is looked up in the constructor, so this works any time after construction.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
