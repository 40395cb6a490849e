package com.taobao.taopai.business.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;

/**
 * The recorder's loading dialog: a spinner with one line of text (set by setMessage or setTip),
 * not dismissed by touches outside it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.taopaiLoadingProgressDialog);
        setCanceledOnTouchOutside(false);
        View view = getLayoutInflater().inflate(R.layout.taopai_dialog_share_loading, null);
        messageView = (TextView) view.findViewById(R.id.tv_taopai_share_loading_progress);
        setContentView(view);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTip(String tip) {
        messageView.setText(tip);
    }
}
