/*
 * Loads a drawable resource through Activity.getDrawable on Lollipop and newer, and through the
 * older Resources.getDrawable call on earlier releases.
 */
package com.taobao.taopai.business.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableUtil {

    public static Drawable getDrawable(Activity activity, int id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return activity.getDrawable(id);
        } else {
            return activity.getResources().getDrawable(id);
        }
    }
}
