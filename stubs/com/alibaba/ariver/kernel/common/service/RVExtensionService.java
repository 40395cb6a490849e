// Stand-in for the mini program kernel's extension service (com.alibaba.ariver.kernel.common.service.RVExtensionService):
// gives the kernel's extension manager, where extensions are registered at their points (the kernel's
// own unless a host sets another).
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.kernel.common.service.RVExtensionService$Default")
public interface RVExtensionService extends Proxiable {
    ExtensionManager getExtensionManager();

    class Default implements RVExtensionService {
        private final ExtensionManager manager = new ExtensionManager.Registry();

        @Override
        public ExtensionManager getExtensionManager() {
            return manager;
        }
    }
}
