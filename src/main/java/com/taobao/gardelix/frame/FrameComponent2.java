/*
 * Frame component contract: it builds its view from a ViewStub and releases it on destroy.
 */
package com.taobao.gardelix.frame;

import android.view.View;
import android.view.ViewStub;

public interface FrameComponent2 {
    public static final String NAME = "follow";

    void destroy();

    View initView(ViewStub viewStub);
}
