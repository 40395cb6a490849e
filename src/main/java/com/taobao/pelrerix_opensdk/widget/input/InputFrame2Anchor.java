/*
 * Anchor-side frame that inflates a text-input layout into a ViewStub and ties the soft keyboard
 * to the frame's visibility: showing the frame opens the keyboard on its EditText, and hiding it
 * closes the keyboard.
 */
package com.taobao.pelrerix_opensdk.widget.input;

import android.content.Context;
import android.view.ViewStub;
import android.widget.EditText;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_common.utils.KeyboardUtils;
import com.taobao.pelrerix_opensdk.R;

/**
 * Desc: 主播键盘frame
 */
public class InputFrame2Anchor extends AnchorBaseFrame {

    public EditText mEditText;


    public InputFrame2Anchor(Context context) {
        super(context);
    }


    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated, and mContainer and mEditText are not assigned
        // here.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_input_frame);
            mContainer = viewStub.inflate();
            mEditText = mContainer.findViewById(R.id.input_text);
        }
    }

    @Override
    public void show() {
        super.show();
        KeyboardUtils.showKeyboard(mEditText, 0);
    }

    @Override
    public void hide() {
        super.hide();
        KeyboardUtils.hideKeyboard(mEditText, null);
    }

    /**
     * Returns false before the view has been created, rather than failing on the null container.
     */
    public boolean isShown() {
        if (mContainer == null) {
            return false;
        }
        return mContainer.isShown();
    }
}
