/*
 * Shows a gift PK start animation: onCreateView inflates its layout from the stub, then loads a
 * remote animated image into the image view with a success listener.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewStub;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PKStartGiftAnimationView extends BaseComponent2 {
    public PKStartGiftAnimationView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub, nothing is inflated and mContainer keeps the value set by the base,
        // which the lookup below then uses.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.tb_anchor_pk_start_gift_animation);
            mContainer = viewStub.inflate();
        }

        TUrlImageView animationView = (TUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_animation_img);
        animationView.setSkipAutoSize(true);
        animationView.setImageUrl("https://img.example/imgextra/i3/O1CN01YEQGYw1XYjVSlcWGQ_!!6000000002936-54-tps-450-350.apng");
        // On success, a drawable of the checked type gets a(1) and then b(), where the gift
        // progress view passes Integer.MAX_VALUE instead. The listener returns false in every
        // case.
        animationView.succListener(new com.taobao.phenix.g.a.b_2() {
            @Override
            public boolean onHappen(com.taobao.phenix.g.a.e event) {
                com.taobao.phenix.g.a.g successEvent = (com.taobao.phenix.g.a.g) event;
                if (successEvent != null) {
                    Drawable drawable = successEvent.a();
                    if (drawable instanceof com.taobao.phenix.animate.b_2) {
                        ((com.taobao.phenix.animate.b_2) drawable).a(1);
                        ((com.taobao.phenix.animate.b_2) drawable).b();
                    }
                }
                return false;
            }
        });

    }
}
