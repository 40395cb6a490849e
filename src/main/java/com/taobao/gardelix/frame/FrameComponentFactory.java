/*
 * Factory contract that builds a FrameComponent2 from a context and a flag.
 */
package com.taobao.gardelix.frame;

import android.content.Context;

public interface FrameComponentFactory {
    FrameComponent2 createInstance(Context context, boolean flag);
}
