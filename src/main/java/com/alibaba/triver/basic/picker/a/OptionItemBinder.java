/*
 * Binds OptionItem values into rows of the option-select item layout. It puts the text into
 * tv_content and stores the item in the row tag, from which OptionPickerDialog's listener reads
 * the text and index. updateSelected switches the text colour between two fixed values.
 */
package com.alibaba.triver.basic.picker.a;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.library.ItemBinder;

public class OptionItemBinder implements ItemBinder<OptionItem> {
    @Override
    public int getLayoutId() {
        return R.layout.view_tb_option_select_item;
    }

    @Override
    public void bindView(@NonNull View itemView, @Nullable OptionItem data) {
        TextView tv = (TextView) itemView.findViewById(R.id.tv_content);

        if (data != null) {
            tv.setText(data.text);
            itemView.setTag(data);
        } else {
            // With a null item the row has no tag, so OptionPickerDialog's listener reads null and
            // the resulting exception is caught and printed there.
            tv.setText("");
            itemView.setTag(null);
        }
    }

    @Override
    public void updateSelected(@NonNull View itemView, boolean isSelected) {
        TextView tv = (TextView) itemView.findViewById(R.id.tv_content);
        // 根据是否选中改变文字颜色
        tv.setTextColor(Color.parseColor(isSelected ?  "#FF111111" : "#FF999999"));
    }
}
