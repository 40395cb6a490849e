// Stand-in for the mini program kernel's extension manager (com.alibaba.ariver.kernel.api.extension.ExtensionManager):
// registers an extension at an extension point for one scope (an app or a page). The kernel's own
// (Registry) registers it for every scope: ExtensionPoint then calls it.
package com.alibaba.ariver.kernel.api.extension;

public interface ExtensionManager {
    void registerExtensionByPoint(Object node, Class<? extends Extension> point, Extension extension);

    class Registry implements ExtensionManager {
        @Override
        public void registerExtensionByPoint(Object node, Class<? extends Extension> point, Extension extension) {
            ExtensionPoint.register(point, extension);
        }
    }
}
