/*
 * Shows which banner page is selected by swapping dot images. On each selection the selected dot
 * gets dotResIds[0] and every other dot gets dotResIds[1], then an optional chained listener is
 * told the same position.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.listener;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * description：页面指示器
 */
public class PageIndicator implements OnPageChangeListener{
    private ArrayList<ImageView> indicatorViews;
    private OnPageChangeListener onPageChangeListener;
    private int[] dotResIds;  // 0:当前点 1:默认点

    public PageIndicator(ArrayList<ImageView> indocatorViews,int[] dotResIds) {
        this.indicatorViews = indocatorViews;
        this.dotResIds = dotResIds;
    }

    @Override
    public void onPageSelected(int position) {

        // position must be below the number of dots. For example, with 3 dots and position 1, dot
        // 1 shows the current image and dots 0 and 2 show the default.
        for(int i = 0; i < indicatorViews.size() ; i++){
            indicatorViews.get(position).setImageResource(dotResIds[0]);
            if(position != i) {
                indicatorViews.get(i).setImageResource(dotResIds[1]);
            }
        }

        if(onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }
}
