// Stand-in for the UI kit's com.taobao.uikit.feature.features.RoundRectFeature: an image view feature that shows
// its host with rounded corners; the host is clipped to a round rect of the given corner radius.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class RoundRectFeature extends AbsFeature<ImageView> {
    private float mRadiusX;
    private float mRadiusY;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setRadiusX(float radiusX) {
        mRadiusX = radiusX;
    }

    public void setRadiusY(float radiusY) {
        mRadiusY = radiusY;
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (host != null) {
            host.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(mRadiusX, mRadiusY));
                }
            });
            host.setClipToOutline(true);
        }
    }
}
