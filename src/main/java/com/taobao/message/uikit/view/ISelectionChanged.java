package com.taobao.message.uikit.view;

/**
 * A text view that tells a callback when its text selection changes.
 */
public interface ISelectionChanged {

    void setOnSelectionChanged(SelectionChangedCallback callback);

    interface SelectionChangedCallback {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
