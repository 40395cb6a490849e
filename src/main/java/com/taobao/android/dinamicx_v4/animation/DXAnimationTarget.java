/*
 * Holds a widget node through a weak reference, together with the names of the properties to
 * animate on it. getTarget resolves the node's native view through its runtime context on each
 * call, and returns null once the node has been collected or has no runtime context.
 */
package com.taobao.android.dinamicx_v4.animation;

import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.lang.ref.WeakReference;
import java.util.List;

public class DXAnimationTarget {
    private final WeakReference<DXWidgetNode> mTarget;
    private final List<String>                mProperties;

    public DXAnimationTarget(WeakReference<DXWidgetNode> target, List<String> properties) {
        mTarget = target;
        mProperties = properties;
    }

    @Nullable
    public List<String> getProperties() {
        return mProperties;
    }

    @Nullable
    public View getTarget() {
        DXWidgetNode node = mTarget.get();
        if (node != null && node.getDXRuntimeContext() != null) {
            return node.getDXRuntimeContext().getNativeView();
        }
        return null;
    }
}
