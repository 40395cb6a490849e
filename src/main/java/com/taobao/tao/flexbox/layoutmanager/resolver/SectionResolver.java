/*
 * Groups child resolvers with no view, drawable or yoga node of its own: needNode and
 * needAddYogaNodeChild return false and both create methods return null.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

@Keep
public class SectionResolver extends ViewGroupResolver {

    @Keep
    public SectionResolver(Context context) {
        super(context);
    }

    @Override
    public boolean needNode() {
        return false;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }
}
