// Stand-in for the flexbox layout engine's list-header node (com.taobao.tao.flexbox.layoutmanager.resolver.HeaderResolver;
// the engine core is not in the tree): plain, a container whose inner resolver is its first child.
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;

public class HeaderResolver extends ViewGroupResolver {
    public HeaderResolver(Context context) {
        super(context);
    }

    public BaseViewResolver getInternalViewResolver() {
        return children.isEmpty() ? null : children.get(0);
    }
}
