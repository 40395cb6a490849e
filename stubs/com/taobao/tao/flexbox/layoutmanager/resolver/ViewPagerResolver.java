// Stand-in for the flexbox layout engine's node for the pager (com.taobao.tao.flexbox.layoutmanager.resolver.ViewPagerResolver;
// the engine core is not in the tree): plain, a container of child resolvers.
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;

public class ViewPagerResolver extends ViewGroupResolver {
    public ViewPagerResolver(Context context) {
        super(context);
    }
}
