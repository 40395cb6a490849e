// Stand-in for the flexbox layout engine's node for the pull-to-refresh header (com.taobao.tao.flexbox.layoutmanager.resolver.RefreshResolver;
// the engine core is not in the tree): plain, a container of child resolvers.
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;

public class RefreshResolver extends ViewGroupResolver {
    public RefreshResolver(Context context) {
        super(context);
    }
}
