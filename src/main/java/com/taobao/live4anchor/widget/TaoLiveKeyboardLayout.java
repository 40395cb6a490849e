/*
 * A RelativeLayout that can keep measuring itself at full height while the soft keyboard covers
 * part of the window. On every measure it compares the visible display frame with the root view
 * height. It learns that the keyboard was opened from KeyboardUtils.mbKeyboardShown, a static flag
 * that it resets after reading.
 */
package com.taobao.live4anchor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.pelrerix_common.utils.KeyboardUtils;

public class TaoLiveKeyboardLayout extends RelativeLayout {
    protected boolean mHasKeybord;
    private Rect mRect = new Rect();
    
    public TaoLiveKeyboardLayout(Context context) {
        super(context);
    }
    
    public TaoLiveKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TaoLiveKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getWindowVisibleDisplayFrame(mRect);
        int  heightTotal =  getRootView().getHeight();
        final int heightNow = mRect.bottom - mRect.top;
        // The keyboard is treated as open when more than a fifth of the root height is hidden: a
        // 2000 px root with 1200 px visible hides 800, which is above the 400 limit.
        if (heightTotal - heightNow > heightTotal/5) {
            if (!mHasKeybord) {
                if(KeyboardUtils.mbKeyboardShown){
                    mHasKeybord = true;
                    // Consumes the shared flag; from here mHasKeybord holds the state until the
                    // hidden part drops back to a fifth or less.
                    KeyboardUtils.mbKeyboardShown = false;
                }
            }
            if(mHasKeybord){
                // Forces an exact height from the visible top to the root bottom, for example 2000
                // - 60 = 1940 px, in place of the height the parent offered.
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(heightTotal - mRect.top, MeasureSpec.EXACTLY));
            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            if (mHasKeybord) {
                mHasKeybord = false;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    public void onDestory(){
    }
}
