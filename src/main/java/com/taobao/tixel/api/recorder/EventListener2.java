/*
 * Abstract callback receiving a frame slot together with an optional, possibly null, event object.
 */
package com.taobao.tixel.api.recorder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.media.FrameSlot;

public abstract class EventListener2 {
    public abstract void onEvent(@NonNull FrameSlot<?> frame, @Nullable Object event);
}
