/*
 * Component holding a text input. onCreateView inflates the input layout into the given ViewStub
 * and finds the EditText, and show and hide toggle the component together with the soft keyboard.
 * onCreateView must run with a non-null stub before show or hide, or inputText stays null.
 */
package com.taobao.tblive_opensdk.widget.input;

import android.content.Context;
import android.view.ViewStub;
import android.widget.EditText;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_common.utils.KeyboardUtils2;
import com.taobao.tblive_opensdk.R;

public class InputFrameView extends BaseComponent2 {

    public EditText inputText;

    public InputFrameView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_input_frame);
            mContainer = viewStub.inflate();
            inputText = (EditText) mContainer.findViewById(R.id.input_text);
        }

    }

    @Override
    public void show() {
        super.show();
        KeyboardUtils2.showSoftInput(inputText, 0);
    }

    @Override
    public void hide() {
        super.hide();
        KeyboardUtils2.hideSoftInput(inputText, null);
    }

    public boolean isInputVisible() {
        // isShown is true only when the container and all its ancestors are visible and attached
        // to a window.
        return mContainer != null && mContainer.isShown();
    }
}
