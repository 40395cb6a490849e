/*
 * A centered 14dp text item that shows a category name in white when selected and in 30% white
 * otherwise.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

class CommonSecondClassifyTitleItemView extends TextView {

    CommonSecondClassifyTitleItemView(@NonNull Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.CENTER);
    }


    /**
     * The long argument carries the selected category id; the text turns white only when it equals
     * this bean's id.
     */
    void bindData(MaterialCategoryBean bean, long position) {
        setText(bean.getName());
        setTextColor(bean.getCategoryId() == position ? Color.WHITE : UiConstants.percent_30_white);
    }
}
