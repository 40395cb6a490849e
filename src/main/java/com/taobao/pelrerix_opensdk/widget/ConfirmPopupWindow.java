package com.taobao.pelrerix_opensdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

/**
 * The live SDK's confirm popup: a title, a description, and up to two buttons (negative on the
 * left, positive on the right) with a close mark. A button shows once its text and listener are
 * set; the close mark dismisses the popup unless hideCloseView hid it.
 */
public class ConfirmPopupWindow extends Dialog {

    /** A button listener written as onBtnClicked; it is a View.OnClickListener like any other. */
    public abstract static class ButtonClickListener implements View.OnClickListener {
        public abstract void onBtnClicked(View v);

        @Override
        public void onClick(View v) {
            onBtnClicked(v);
        }
    }

    /** The same listener under the name other screens use. */
    public abstract static class OnBtnClickListener extends ButtonClickListener {
    }

    private final View mRoot;
    private final TextView mTitleView;
    private final TextView mDescView;
    private final View mCloseView;
    private final Button mNegativeBtn;
    private final Button mPositiveBtn;

    public ConfirmPopupWindow(Context context) {
        super(context, R.style.talent_daren_dialog);
        mRoot = LayoutInflater.from(context).inflate(R.layout.tb_anchor_confirm_popup, null);
        mTitleView = mRoot.findViewById(R.id.confirm_popup_title);
        mDescView = mRoot.findViewById(R.id.confirm_popup_desc);
        mCloseView = mRoot.findViewById(R.id.confirm_popup_close);
        mNegativeBtn = mRoot.findViewById(R.id.confirm_popup_negative);
        mPositiveBtn = mRoot.findViewById(R.id.confirm_popup_positive);
        mCloseView.setOnClickListener(v -> dismiss());
        setContentView(mRoot);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setDesc(CharSequence desc) {
        mDescView.setText(desc);
        mDescView.setVisibility(desc == null || desc.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setDesc(CharSequence desc, int gravity) {
        setDesc(desc);
        mDescView.setGravity(gravity);
    }

    public void setPositiveBtn(CharSequence text, View.OnClickListener listener) {
        setButton(mPositiveBtn, text, listener);
    }

    public void setNegativeBtn(CharSequence text, View.OnClickListener listener) {
        setButton(mNegativeBtn, text, listener);
    }

    /** The close mark's listener, in place of the plain dismiss. */
    public void setClose(View.OnClickListener listener) {
        mCloseView.setOnClickListener(listener);
    }

    public void hideCloseView() {
        mCloseView.setVisibility(View.GONE);
    }

    private static void setButton(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
