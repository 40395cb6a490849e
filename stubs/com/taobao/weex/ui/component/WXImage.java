// Stand-in for the weex engine's image component (com.taobao.weex.ui.component.WXImage): its view is
// an ImageView; the resize mode and quality are what a subclass may change. No renderer lays it out
// here, so it loads nothing itself.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXImageView;

public class WXImage extends WXComponent<ImageView> {

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        return new WXImageView(context);
    }

    /** The scale type of the "resize" attribute: "cover" crops, "contain" fits, else stretches. */
    protected ImageView.ScaleType getResizeMode(String resizeMode) {
        if ("cover".equals(resizeMode)) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if ("contain".equals(resizeMode)) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        return ImageView.ScaleType.FIT_XY;
    }

    protected WXImageQuality getImageQuality() {
        return WXImageQuality.ORIGINAL;
    }

    /** A host view that knows the natural size of what it shows. */
    public interface Measurable {
        int getNaturalWidth();

        int getNaturalHeight();
    }
}
