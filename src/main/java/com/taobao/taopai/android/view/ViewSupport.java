/*
 * Static helpers that set a ConstraintLayout child's dimensionRatio string, either from a single
 * float such as "1.5" or as "width:height" such as "16:9". The View overload casts the view's
 * layout params, so the view must sit inside a ConstraintLayout.
 */
package com.taobao.taopai.android.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;

public class ViewSupport {
    
    public static void setConstraintDimensionRatio(View view, float ratio) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)view.getLayoutParams();
        ViewSupport.setConstraintDimensionRatio(lp, ratio);
    }

    public static void setConstraintDimensionRatio(ConstraintLayout.LayoutParams lp, float ratio) {
        lp.dimensionRatio = String.valueOf(ratio);
    }
    
    public static void setConstraintDimensionRatio(ConstraintLayout.LayoutParams lp, int width,
            int height) {
        lp.dimensionRatio = width + ":" + height;
    }

}
