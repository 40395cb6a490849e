package com.taobao.gardelix.framework.frame;

import android.content.Context;

/**
 * Base of the anchor-side frames that are built from components: the component tree, the
 * lifecycle fan-out and show/hide of the frame's container are those of AnchorBaseFrame.
 */
public abstract class BaseFrame extends AnchorBaseFrame {

    public BaseFrame(Context context) {
        super(context);
    }

    public BaseFrame(Context context, boolean landscape) {
        super(context, landscape);
    }
}
