/*
 * Plays a gift PK start animation: the frame inflates its own layout from the stub and loads a
 * remote animated image into it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.phenix.animate.b_2;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PKStartGiftAnimFrameAnchor extends AnchorBaseFrame {

    public PKStartGiftAnimFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        if (null != parent) {
            parent.setLayoutResource(R.layout.tb_anchor_pk_start_gift_animation);
            mContainer = parent.inflate();
        }

        TUrlImageView pkStartAnimImg = mContainer.findViewById(R.id.taolive_pk_start_animation_img);
        pkStartAnimImg.setSkipAutoSize(true);//缩放开关 防止anim失效
        // The image is fetched remotely; playback settings are applied only after a successful
        // load, in the listener below.
        pkStartAnimImg.setImageUrl("https://gw.alicdn.com/imgextra/i3/O1CN01YEQGYw1XYjVSlcWGQ_!!6000000002936-54-tps-450-350.apng");
        pkStartAnimImg.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent paramSuccPhenixEvent) {
                if (null != paramSuccPhenixEvent) {
                    // Only a b_2 drawable is adjusted, by calling a(1) and then b() on it; any
                    // other drawable or a null event is left as loaded, and the listener returns
                    // false in every case.
                    if (paramSuccPhenixEvent.getDrawable() instanceof b_2) {
                        b_2 drawable = (b_2) paramSuccPhenixEvent.getDrawable();
                        drawable.a(1);
                        drawable.b();
                    }
                }
                return false;
            }
        });
    }
}
