// Stand-in for the mini program kernel's extension manager (com.alibaba.ariver.kernel.api.extension.ExtensionManager):
// registers an extension at an extension point for one scope (an app or a page).
package com.alibaba.ariver.kernel.api.extension;

public interface ExtensionManager {
    void registerExtensionByPoint(Object node, Class<? extends Extension> point, Extension extension);
}
