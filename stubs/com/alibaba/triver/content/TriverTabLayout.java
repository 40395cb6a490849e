// Stand-in for the mini-app container SDK's tab bar com.alibaba.triver.content.TriverTabLayout (outside code): the
// support library's TabLayout does the work (tabs, Tab, OnTabSelectedListener, ViewPager set-up).
package com.alibaba.triver.content;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class TriverTabLayout extends TabLayout {

    public TriverTabLayout(Context context) {
        super(context);
    }

    public TriverTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
