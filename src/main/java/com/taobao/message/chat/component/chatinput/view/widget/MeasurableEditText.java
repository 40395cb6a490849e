/*
 * A plain EditText subclass whose only change is that onMeasure is declared public; it still just
 * calls the superclass.
 */
package com.taobao.message.chat.component.chatinput.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MeasurableEditText extends EditText {
    public MeasurableEditText(Context context) {
        super(context);
    }

    public MeasurableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MeasurableEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * View declares onMeasure as protected; this override widens it to public without changing
     * measurement.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
