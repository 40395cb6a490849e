// Stand-in for the mini program kernel's extension service (com.alibaba.ariver.kernel.common.service.RVExtensionService):
// gives the kernel's extension manager, where extensions are registered at their points.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVExtensionService extends Proxiable {
    ExtensionManager getExtensionManager();
}
