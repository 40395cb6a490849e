/*
 * When ExtendsCompat.isDianTao() is true, hides two views and halves the container's width once it
 * has been laid out; otherwise it does nothing.
 */
package com.taobao.tblive_opensdk.layout;

import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;

public class LayoutHelper {

    public static void applyDianTaoLayout(View tempView , View headLayout, View container) {
        if (ExtendsCompat.isDianTao()) {
            tempView.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);
            // Posted so that getWidth returns the laid-out width; read right away it could still
            // be 0.
            container.post(new Runnable() {
                @Override
                public void run() {
                    // The container's parent must give it FrameLayout params, or this cast throws.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                    params.width = container.getWidth()/2;
                    container.setLayoutParams(params);
                }
            });
        }
    }
}
