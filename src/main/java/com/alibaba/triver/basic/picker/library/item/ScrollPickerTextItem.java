/*
 * Turns each String entry of a scroll picker into a text row: getLayoutId names the row layout,
 * bind writes the string into the row's text view and its view tag, and setHighlighted switches
 * the text between a selected and a plain style.
 */
package com.alibaba.triver.basic.picker.library.item;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.library.CameraManualFocusCompat;

public class ScrollPickerTextItem implements CameraManualFocusCompat<String> {
    @Override
    public int getLayoutId() {
        return R.layout.scroll_picker_default_item_layout;
    }

    @Override
    public void bind(@NonNull View itemView, @Nullable String data) {
        TextView tv = itemView.findViewById(R.id.tv_content);
        tv.setText(data);
        // Stores the bound string on the row view, so it can be read back from the view by its
        // tag.
        itemView.setTag(data);
        // Every bound row starts at 18, the highlighted size, until setHighlighted restyles it;
        // bind sets no colour.
        tv.setTextSize(18);
    }

    @Override
    public void setHighlighted(@NonNull View itemView, boolean highlighted) {
        TextView tv = itemView.findViewById(R.id.tv_content);
        // Highlighted text is 18 sp in pink-red, other rows are 14 sp in black.
        tv.setTextSize(highlighted ? 18 : 14);
        tv.setTextColor(Color.parseColor(highlighted ? "#ED5275" : "#000000"));
    }
}
