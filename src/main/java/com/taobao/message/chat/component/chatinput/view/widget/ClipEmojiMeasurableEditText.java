/*
 * Intercepts the paste action: clipboard text is turned into an expression-rendered span sized to
 * the view's line height, then inserted over the selection or appended. Any other menu action, and
 * a paste when the clipboard has no text, goes to the normal EditText handling.
 */
package com.taobao.message.chat.component.chatinput.view.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.taobao.android.dinamicx.az;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.util.DisplayUtil;

public class ClipEmojiMeasurableEditText extends MeasurableEditText {

    public ClipEmojiMeasurableEditText(Context context) {
        super(context);
    }

    public ClipEmojiMeasurableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ClipEmojiMeasurableEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {//粘贴,就会将粘贴板的内容设置。
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager.getText() != null) {
                // The icon size is the line height in pixels divided by screen density; for
                // example, a 48px line at density 3 gives 16.
                SpannableString spannableString = ExpressionTable.getExpressionString(az.g(), clipboardManager.getText().toString(), true, (int) (getLineHeight() / DisplayUtil.getScreenDensity()));
                Editable editable = getEditableText();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                int idx = Math.min(start, end);
                // The selection is replaced only when its lower bound lies inside the text. A
                // cursor at the very end (idx equal to length) or a negative selection falls
                // through to append instead.
                if (idx >= 0 && idx < editable.length()) {
                    editable.replace(idx, Math.max(start, end), spannableString);
                } else {
                    editable.append(spannableString);
                }
                // Returning true stops the default paste, which would otherwise insert the
                // clipboard text a second time as plain text.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
