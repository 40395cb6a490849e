/*
 * Gives access to a frame configuration, held in a ValueHolder, from a surface holder.
 * Implementations may return null.
 */
package com.taobao.device.camera.frame;

import android.support.annotation.Nullable;

import com.taobao.device.utils.ValueHolder;

public interface ReleasableSurfaceHolder {

    @Nullable
    ValueHolder<FrameConfig> getFrameSource();
}
