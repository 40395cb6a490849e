/*
 * Builds a progress dialog from a fixed style and layout that ignores touches outside it;
 * setMessage writes into the layout's message text view.
 */
package com.taobao.taopai.business.image.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public class ProgressDialog2 extends Dialog {

    private TextView messageView;

    /**
     * Works only after construction, since messageView is looked up from the inflated layout.
     */
    public void setMessage(CharSequence msg) {
        messageView.setText(msg);
    }

    public ProgressDialog2(Context context) {
        super(context, R.style.Widget_Progress_Dialog);
        setContentView(R.layout.taopai_progress_dialog);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.message);
    }
}
