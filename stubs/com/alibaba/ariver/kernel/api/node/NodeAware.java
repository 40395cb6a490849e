// Stand-in for the mini program kernel's com.alibaba.ariver.kernel.api.node.NodeAware: an extension that is given
// the node (app or page) it is registered on.
package com.alibaba.ariver.kernel.api.node;

import java.lang.ref.WeakReference;

public interface NodeAware<T> {
    void setNode(WeakReference<T> node);

    Class<T> getNodeType();
}
