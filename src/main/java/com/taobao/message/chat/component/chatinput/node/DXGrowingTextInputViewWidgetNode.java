/*
 * A DinamicX widget node that creates a plain EditText and lets the input's event handlers drive
 * it through IGrowingTextInput. The EditText is made in onCreateView and copied across in onClone,
 * so a cloned node works on the same view as its source. Until one of those two has run the node
 * holds no view, and every IGrowingTextInput call then does nothing.
 */
package com.taobao.message.chat.component.chatinput.node;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The chat input's text field as a DinamicX widget: an edit text that grows with its lines; the
 * input's UI event handlers find it by its user id and set, insert or show/hide its keyboard.
 */
public class DXGrowingTextInputViewWidgetNode extends DXWidgetNode implements IGrowingTextInput {
    /**
     * Set only by onCreateView or by onClone from another node of this class. Each method checks
     * it for null before touching it.
     */
    private EditText editText;

    @Override
    public DXWidgetNode build(Object tag) {
        // The new node has no view yet; it gets one from onCreateView or from onClone.
        return new DXGrowingTextInputViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isOnlyCloneDiff) {
        super.onClone(widgetNode, isOnlyCloneDiff);
        // A source of another node type leaves editText as it was. A source of this type whose
        // view is still null sets it back to null.
        if (widgetNode instanceof DXGrowingTextInputViewWidgetNode) {
            editText = ((DXGrowingTextInputViewWidgetNode) widgetNode).editText;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        editText = new EditText(context);
        // The field grows in height up to four lines and stops there.
        editText.setMaxLines(4);
        return editText;
    }

    @Override
    public void hideSoftInput() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may return null, and then the keyboard is left as it is.
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void showSoftInput() {
        if (editText != null) {
            // Focus is requested first so that showSoftInput has a focused view to attach the
            // keyboard to.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
            // Puts the cursor at the end of the new text; for "hello" it lands at 5.
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void insertText(String text) {
        if (editText != null && text != null) {
            Editable editable = editText.getText();
            // The selection ends are ordered and clamped to 0. For a backward selection of 7 to 3
            // the range 3..7 is replaced, and with no cursor (-1, -1) the text goes in at 0.
            int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
            int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
            editable.replace(start, end, text);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            // Builds the same bare node as build() above.
            return new DXGrowingTextInputViewWidgetNode();
        }
    }
}
