/*
 * Sets the dimensionRatio string of ConstraintLayout child params, either from one float or from a
 * width:height pair.
 */
package com.taobao.taopai.android.layout;

import android.support.constraint.ConstraintLayout;
import android.view.View;

public class LayoutRatios {

    public static void setDimensionRatio(View view, float ratio){
        // Throws ClassCastException if the view's params are not ConstraintLayout.LayoutParams,
        // meaning its parent is not a ConstraintLayout.
        setDimensionRatio((ConstraintLayout.LayoutParams)view.getLayoutParams(), ratio);
    }

    public static void setDimensionRatio(ConstraintLayout.LayoutParams params, float ratio){
       // A ratio of 1.5f becomes the string "1.5".
       params.dimensionRatio = ""+ratio;
    }

    public static void setAspectRatio(ConstraintLayout.LayoutParams params, int width, int height){
        // Width 16 and height 9 give "16:9".
        params.dimensionRatio = ""+width+":"+height;
    }
}
