/*
 * Modal loading dialog built from an inflated layout. Touching outside never dismisses it.
 * updateProgressText shows the progress label and sets its text. With the key-listener
 * constructor, Back is consumed, so Back cannot close the dialog.
 */
package com.taobao.taopai.business.view.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public class LoadingView extends Dialog implements DialogInterface.OnKeyListener {

    private final TextView mTvProgress;

    public LoadingView(Context context) {
        // Without the listener, Back follows the default Dialog behaviour.
        this(context, false);
    }

    public LoadingView(Context context, boolean withKeyListener) {
        super(context, R.style.taopaiLoadingProgressDialog);

        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because setContentView attaches it to the dialog window.
        View view = inflater.inflate(R.layout.taopai_dialog_share_loading, null);
        mTvProgress = (TextView) view.findViewById(R.id.tv_taopai_share_loading_progress);

        setContentView(view);

        if (withKeyListener) {
            setOnKeyListener(this);
        }
    }

    public void updateProgressText(String progressText) {
        mTvProgress.setVisibility(View.VISIBLE);
        mTvProgress.setText(progressText);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes both the down and the up events for Back; every other key is
        // passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
