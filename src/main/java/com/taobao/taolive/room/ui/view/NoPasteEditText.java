package com.taobao.taolive.room.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The live room's comment field: comments are typed, so the paste item of the text menu does
 * nothing. onResume is called each time the input frame comes back, and puts the cursor after the
 * text kept from before.
 */
@SuppressLint("AppCompatCustomView")
public class NoPasteEditText extends EditText {

    public NoPasteEditText(Context context) {
        super(context);
    }

    public NoPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }

    public void onResume() {
        setSelection(length());
    }
}
