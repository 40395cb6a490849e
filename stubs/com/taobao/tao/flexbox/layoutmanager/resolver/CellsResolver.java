// Stand-in for the flexbox layout engine's node for a group of list cells (com.taobao.tao.flexbox.layoutmanager.resolver.CellsResolver;
// the engine core is not in the tree): plain, a container of child resolvers.
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;

public class CellsResolver extends ViewGroupResolver {
    public CellsResolver(Context context) {
        super(context);
    }
}
