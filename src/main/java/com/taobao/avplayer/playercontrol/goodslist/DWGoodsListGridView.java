/*
 * A GridView whose dispatchTouchEvent returns false for every ACTION_MOVE before the grid sees it.
 * Down, up and other actions still go through normal dispatch, so taps on cells keep working.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DWGoodsListGridView extends GridView {

    public DWGoodsListGridView(Context context) {
        super(context);
    }

    public DWGoodsListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DWGoodsListGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Swallow move events so the grid does not scroll.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
