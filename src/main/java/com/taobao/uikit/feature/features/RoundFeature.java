package com.taobao.uikit.feature.features;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Shows the host image as a circle (app logos in the mini program title bar and dialogs): the
 * host is clipped to the oval of its bounds.
 */
public class RoundFeature extends AbsFeature<ImageView> {

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (host != null) {
            host.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            host.setClipToOutline(true);
        }
    }
}
