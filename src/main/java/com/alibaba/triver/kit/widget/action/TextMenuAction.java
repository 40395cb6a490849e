/*
 * Exposes the inherited menu button, which is null until getView runs.
 */
package com.alibaba.triver.kit.widget.action;

import android.view.View;

public class TextMenuAction extends MenuAction {
    public View getTextView() {
        return textView;
    }
}
