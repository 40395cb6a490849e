// Stand-in for the mini program kernel's com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension: an
// extension whose @ActionFilter methods are JS APIs.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension extends Extension {
    Permission permit();
}
