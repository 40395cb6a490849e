/*
 * Frame that inflates a gift-PK start layout and loads an animated network image into its image
 * view, then adjusts the decoded drawable once loading succeeds.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.phenix.animate.b_2;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PKStartGiftAnimFrame extends BaseFrame {


    public PKStartGiftAnimFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub container) {
        // Inflation only happens when a stub is supplied; the image lookup below always reads from
        // mContainer.
        if (container != null) {
            container.setLayoutResource(R.layout.tb_anchor_pk_start_gift_animation);
            mContainer = container.inflate();
        }

        TUrlImageView urlImageView = (TUrlImageView) mContainer.findViewById(R.id.taolive_pk_start_animation_img);
        urlImageView.setSkipAutoSize(true);
        //network APNG
        urlImageView.setImageUrl("https://gw.alicdn.com/imgextra/i3/O1CN01YEQGYw1XYjVSlcWGQ_!!6000000002936-54-tps-450-350.apng");

        urlImageView.succListener((IPhenixListener<SuccPhenixEvent>) succPhenixEvent -> {
            // The success event is acted on only when its drawable is the b_2 type; any other
            // drawable is left untouched.
            if (succPhenixEvent != null && succPhenixEvent.getDrawable() instanceof b_2) {
                b_2 animatedImageDrawable = (b_2) succPhenixEvent.getDrawable();
                animatedImageDrawable.a(1);
                animatedImageDrawable.b();
            }
            return false;
        });
    }


}
