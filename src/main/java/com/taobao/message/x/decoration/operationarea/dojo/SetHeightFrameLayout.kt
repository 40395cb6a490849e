package com.taobao.message.x.decoration.operationarea.dojo

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class SetHeightFrameLayout(context: Context) : FrameLayout(context) {
    /**
     * -1 means no fixed height; normal FrameLayout measuring is used.
     */
    var mFixHeight = -1

    fun setHeight(height:Int) {
        mFixHeight = height
    }

    fun resetHeight() {
        mFixHeight = -1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
           if (mFixHeight == -1) {
               super.onMeasure(widthMeasureSpec, heightMeasureSpec)
           } else {
               // With a fixed height the width is measured normally, and the
               // height is the stored value, ignoring what the parent offers.
               super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mFixHeight, View.MeasureSpec.EXACTLY))
           }
    }
}
