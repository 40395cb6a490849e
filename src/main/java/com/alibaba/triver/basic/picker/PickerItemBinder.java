/*
 * Binds PickerItem values into rows of the picker item layout for PickerDialog. It puts the text
 * into tv_content and stores the item itself in the row's tag, which PickerDialog's selection
 * listeners read back to report text and index.
 */
package com.alibaba.triver.basic.picker;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.library.ItemBinder;

public class PickerItemBinder implements ItemBinder<PickerItem> {
    @Override
    public int getLayoutId() {
        return R.layout.my_scroll_picker_item_layout;
    }

    @Override
    public void bindView(@NonNull View itemView, @Nullable PickerItem data) {
        TextView tv = (TextView) itemView.findViewById(R.id.tv_content);

        if (data != null) {
            tv.setText(data.text);
            itemView.setTag(data);
        } else {
            // A null item leaves the row with empty text and no tag, so PickerDialog's
            // single-column listener skips it.
            tv.setText("");
            itemView.setTag(null);
        }
    }

    @Override
    public void updateSelected(@NonNull View itemView, boolean isSelected) {
        TextView tv = (TextView) itemView.findViewById(R.id.tv_content);
        // 根据是否选中改变文字颜色
        tv.setTextColor(Color.parseColor(isSelected ? "#589AAA" : "#342434"));
    }
}
