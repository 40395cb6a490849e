/*
 * Paste is handled here instead of by the platform. The text is read from the legacy
 * android.text.ClipboardManager and passed to appendTextToInputText. That method tells an optional
 * listener, rejects results over 500 characters with a toast, splices the text over the current
 * selection, re-renders expressions across the whole content and puts the cursor after the pasted
 * part. Other menu actions go to EditText; a BadTokenException from them is swallowed and reported
 * as not handled.
 */
package com.taobao.message.chat.component.chatinput.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.EditText;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

@SuppressLint("AppCompatCustomView")
public class ClipboardEditText extends EditText {

    /**
     * Optional listener; it stays null until setOnClipboardEventLisenter is called.
     */
    private OnClipboardEventLisenter clipboardEventLisenter;

    public interface OnClipboardEventLisenter {
        void onClipboard(String text, EditText editText);
    }

    public ClipboardEditText(Context context) {
        super(context);
    }

    public ClipboardEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ClipboardEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if(id == android.R.id.paste){
            handleClipboardEvent();
            // Paste is always reported as handled, even when the clipboard is empty and nothing is
            // inserted.
            return true;
        }else{
            try{
                return super.onTextContextMenuItem(id);
            }catch (WindowManager.BadTokenException exception){
                // the menu window may already be gone; treat as not handled
            }
        }
        return false;
    }

    @Nullable
    private void handleClipboardEvent() {
        ClipboardManager clipboardManager = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Empty or missing clipboard content is dropped here, so appendTextToInputText is only
        // reached with non-empty text on a paste.
        if (clipboardManager.hasText()) {
            String clipboardString = clipboardManager.getText().toString();
            if (!TextUtils.isEmpty(clipboardString)) {
                this.appendTextToInputText(clipboardString, this);
            }
        }
    }
    /**
     * Public, so text can be inserted into any EditText, not just this one. The listener is called
     * first with the raw text, even when that text is empty or later rejected for length.
     */
    public void appendTextToInputText(String text, EditText editText) {
        if (this.clipboardEventLisenter != null) {
            this.clipboardEventLisenter.onClipboard(text, editText);
        }

        if (editText != null && !TextUtils.isEmpty(text)) {
            String originalText = editText.getText().toString();
            // The selection being replaced still counts toward the cap. For example, 480 existing
            // characters plus 30 pasted gives 510, which is over 500, so only the toast shows and
            // the text stays unchanged.
            if (originalText.length() + text.length() > 500) {
                TBToast.makeText(this.getContext(), Env.getApplication().getString(R.string.alimp_text_length_not_long)).show();
            } else {
                int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
                int length = text.length();
                // Assumes start and end are valid offsets; a negative selection makes substring
                // throw.
                String newText = originalText.substring(0, start) + text + originalText.substring(end);
                // The whole new string is re-rendered, not just the pasted part. setText replaces
                // all content; if rendering returns null, the plain string is used.
                SpannableString spannableString = ExpressionTable.getExpressionStringWithCache(this.getContext(), newText);
                if (spannableString != null) {
                    editText.setText(spannableString);
                } else {
                    editText.setText(newText);
                }
                // The cursor goes right after the pasted text. For example, start 3 with 4 pasted
                // characters gives 7; the position is clamped to the final length if the rendered
                // text is shorter.
                if (start + length <= editText.getText().length()) {
                    editText.setSelection(start + length);
                } else {
                    editText.setSelection(editText.getText().length());
                }

            }
        }
    }
    /**
     * Passing null removes the listener.
     */
    public void setOnClipboardEventLisenter(OnClipboardEventLisenter clipboardEventLisenter) {
        this.clipboardEventLisenter = clipboardEventLisenter;
    }
}
