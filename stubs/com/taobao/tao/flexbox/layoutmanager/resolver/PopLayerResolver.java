// Stand-in for the flexbox layout engine's pop-up layer node (com.taobao.tao.flexbox.layoutmanager.resolver.PopLayerResolver;
// the engine core is not in the tree): plain, a container with the resolver it is anchored to; show and dismiss
// have no window to open or close here.
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.view.View;

public class PopLayerResolver extends ViewGroupResolver {
    private BaseViewResolver anchorResolver;

    public PopLayerResolver(Context context) {
        super(context);
    }

    public BaseViewResolver getAnchorResolver() {
        return anchorResolver;
    }

    public void setAnchorResolver(BaseViewResolver anchorResolver) {
        this.anchorResolver = anchorResolver;
    }

    public void show(View anchor, boolean animated) {
    }

    public void dismiss() {
    }
}
